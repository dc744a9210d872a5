package edu.raltetro.geovista.datamining.vis.hd;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.ui.event.SelectionEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Parallel coordinates of cells: one axis per dimension, each cell a line through the means of
 * its instances, in the cell's colour. A selection of instances marks the cells holding them.
 */
public class PCPCanvas extends JPanel {
	private static final int MARGIN = 25;
	protected BasicCell[] cells;
	private String[] names;
	/**
	 * Per cell, whether it holds selected instances.
	 */
	protected boolean[] touched = new boolean[0];
	private int[] highLevelSelection = new int[0];
	private double[] selectedPortions = new double[0];

	public PCPCanvas() {
		setBackground(Color.white);
	}

	public void setCells(BasicCell[] c) {
		cells = c;
		touched = new boolean[0];
		repaint();
	}

	public void setAttributeNames(String[] n) {
		names = n;
		repaint();
	}

	/**
	 * The selection holds instance ids; the cells holding any of them are marked.
	 */
	public void selectionChanged(SelectionEvent e) {
		Set<Integer> selected = new HashSet<Integer>();
		for (int i = 0; e.getSelection() != null && i < e.getSelection().length; i++) {
			selected.add(e.getSelection()[i]);
		}
		int n = cells == null ? 0 : cells.length;
		touched = new boolean[n];
		int[] hit = new int[n];
		double[] portions = new double[n];
		int count = 0;
		for (int i = 0; i < n; i++) {
			BasicInstance[] members = cells[i].getInstances();
			int hits = 0;
			for (int k = 0; k < members.length; k++) {
				hits += selected.contains(members[k].getId()) ? 1 : 0;
			}
			if (hits > 0) {
				touched[i] = true;
				hit[count] = i;
				portions[count++] = (double) hits / members.length;
			}
		}
		highLevelSelection = new int[count];
		selectedPortions = new double[count];
		System.arraycopy(hit, 0, highLevelSelection, 0, count);
		System.arraycopy(portions, 0, selectedPortions, 0, count);
		repaint();
	}

	/**
	 * The cells holding selected instances.
	 */
	public int[] getHighLevelSelection() {
		return highLevelSelection;
	}

	/**
	 * For each of those cells, the share of its instances that is selected.
	 */
	public double[] getSelectedPortions() {
		return selectedPortions;
	}

	/**
	 * The dimension drawn on each axis, from left to right.
	 */
	protected int[] axisOrder(int dims) {
		int[] order = new int[dims];
		for (int d = 0; d < dims; d++) {
			order[d] = d;
		}
		return order;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (cells == null || cells.length == 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		int dims = cells[0].getDimensionality();
		int[] order = axisOrder(dims);
		double[] min = new double[dims];
		double[] max = new double[dims];
		for (int d = 0; d < dims; d++) {
			min[d] = Double.MAX_VALUE;
			max[d] = -Double.MAX_VALUE;
			for (int c = 0; c < cells.length; c++) {
				min[d] = Math.min(min[d], cells[c].getAverage(d));
				max[d] = Math.max(max[d], cells[c].getAverage(d));
			}
		}
		int top = MARGIN;
		int bottom = getHeight() - MARGIN;
		double step = dims > 1 ? (getWidth() - 2.0 * MARGIN) / (dims - 1) : 0;
		g2.setColor(Color.gray);
		for (int k = 0; k < dims; k++) {
			int x = (int) (MARGIN + k * step);
			g2.drawLine(x, top, x, bottom);
			if (names != null && order[k] < names.length) {
				g2.drawString(names[order[k]], x - 10, bottom + 15);
			}
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int c = 0; c < cells.length; c++) {
				boolean marked = c < touched.length && touched[c];
				if (marked != (pass == 1)) {
					continue;
				}
				g2.setStroke(new BasicStroke(marked ? 3 : 1));
				g2.setColor(cells[c].color);
				int px = 0;
				int py = 0;
				for (int k = 0; k < dims; k++) {
					int d = order[k];
					double span = max[d] - min[d];
					int x = (int) (MARGIN + k * step);
					int y = (int) (bottom - (span == 0 ? 0.5 : (cells[c].getAverage(d) - min[d]) / span) * (bottom - top));
					if (k > 0) {
						g2.drawLine(px, py, x, y);
					}
					px = x;
					py = y;
				}
			}
		}
		g2.setStroke(new BasicStroke(1));
	}
}
