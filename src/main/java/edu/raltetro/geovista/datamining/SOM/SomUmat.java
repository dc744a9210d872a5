package edu.raltetro.geovista.datamining.SOM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Trains a self-organizing map on the entries it is given and shows its U-matrix: each node
 * grey by the mean distance to its neighbours, dark where the map stretches between clusters.
 * The Train button, or startTraining, trains it and tells the change listeners.
 */
public class SomUmat extends JPanel {
	private static final int XDIM = 10;
	private static final int YDIM = 10;
	private static final long SEED = 20070515L;

	private DataEntries entries;
	private SOMCell[] cells;
	private double[] umat;
	private transient Vector changeListeners;

	public SomUmat() {
		super(new BorderLayout());
		JButton train = new JButton("Train");
		train.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startTraining();
			}
		});
		add(train, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(200, 200));
	}

	/**
	 * Keeps the entries; training starts later.
	 */
	public void setInputData(DataEntries d) {
		entries = d;
	}

	/**
	 * Online training on a 10x10 grid from a codebook spread at random over the data's range:
	 * each step pulls the winning node and its neighbours towards a random entry, with a learning
	 * rate falling from 0.5 and a Gaussian neighbourhood shrinking from half the grid to one node.
	 */
	public void startTraining() {
		float[][] v = entries == null ? null : entries.getVectors();
		if (v == null || v.length == 0) {
			System.out.println("SomUmat: no entries to train on");
			return;
		}
		int n = v.length;
		int dims = v[0].length;
		Random random = new Random(SEED);
		float[][] codebook = new float[XDIM * YDIM][dims];
		for (int d = 0; d < dims; d++) {
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				min = Math.min(min, v[i][d]);
				max = Math.max(max, v[i][d]);
			}
			for (int node = 0; node < codebook.length; node++) {
				codebook[node][d] = min + random.nextFloat() * (max - min);
			}
		}
		int steps = Math.max(1000, 50 * n);
		double startRadius = Math.max(XDIM, YDIM) / 2.0;
		for (int t = 0; t < steps; t++) {
			float[] x = v[random.nextInt(n)];
			int winner = nearest(codebook, x);
			double fraction = (double) t / steps;
			double rate = 0.5 * (1 - fraction);
			double radius = Math.max(1, startRadius * (1 - fraction));
			for (int node = 0; node < codebook.length; node++) {
				double gx = node % XDIM - winner % XDIM;
				double gy = node / XDIM - winner / XDIM;
				double h = rate * Math.exp(-(gx * gx + gy * gy) / (2 * radius * radius));
				for (int d = 0; d < dims; d++) {
					codebook[node][d] += h * (x[d] - codebook[node][d]);
				}
			}
		}
		int[] dimensions = new int[dims];
		for (int d = 0; d < dims; d++) {
			dimensions[d] = d;
		}
		cells = new SOMCell[codebook.length];
		umat = new double[codebook.length];
		for (int node = 0; node < codebook.length; node++) {
			int x = node % XDIM;
			int y = node / XDIM;
			cells[node] = new SOMCell(x, y, node, dimensions, codebook[node]);
			int[][] neighbours = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
			int count = 0;
			for (int[] nb : neighbours) {
				if (nb[0] >= 0 && nb[0] < XDIM && nb[1] >= 0 && nb[1] < YDIM) {
					umat[node] += Math.sqrt(distance(codebook[node], codebook[nb[1] * XDIM + nb[0]]));
					count++;
				}
			}
			umat[node] /= count;
		}
		repaint();
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			ChangeEvent e = new ChangeEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}
		}
	}

	private static int nearest(float[][] codebook, float[] x) {
		int best = 0;
		for (int node = 1; node < codebook.length; node++) {
			if (distance(codebook[node], x) < distance(codebook[best], x)) {
				best = node;
			}
		}
		return best;
	}

	private static double distance(float[] a, float[] b) {
		double sum = 0;
		for (int d = 0; d < a.length; d++) {
			sum += (a[d] - b[d]) * (a[d] - b[d]);
		}
		return sum;
	}

	public SomUmat getThis() {
		return this;
	}

	/**
	 * The trained nodes, null before training; each training makes new ones.
	 */
	SOMCell[] getSOMCells() {
		return cells;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (umat == null) {
			g.drawString("not trained yet", 10, 20);
			return;
		}
		double max = 0;
		for (int i = 0; i < umat.length; i++) {
			max = Math.max(max, umat[i]);
		}
		int w = getWidth() / XDIM;
		int h = (getHeight() - 30) / YDIM;
		for (int node = 0; node < umat.length; node++) {
			int grey = max == 0 ? 255 : (int) (255 * (1 - umat[node] / max));
			g.setColor(new Color(grey, grey, grey));
			g.fillRect(node % XDIM * w, node / XDIM * h, w, h);
		}
	}

	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}
}
