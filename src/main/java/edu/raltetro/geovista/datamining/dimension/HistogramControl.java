package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.symbolization.ColorRampPicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A histogram of values with a classification: breaks that split the values into classes and a
 * colour for each class. New data gets five equal intervals on a light-to-dark ramp. Dragging a
 * break moves it; clicking a class picks its colour. Each change is sent to the listeners.
 */
public class HistogramControl extends JPanel {
	private static final int CLASSES = 5;
	private static final int BINS = 20;
	private static final int MARGIN = 10;
	private static final Color LIGHT = new Color(255, 255, 204);
	private static final Color DARK = new Color(128, 0, 38);

	private double[] values = new double[0];
	private double min;
	private double max;
	private double[] breaks;
	private Color[] colors;
	private String title = "";
	private HistogramControl peer;
	private transient Vector classificationListeners;
	private int draggedBreak = -1;

	public HistogramControl() {
		setPreferredSize(new Dimension(300, 150));
		setBackground(Color.white);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				draggedBreak = -1;
				for (int b = 1; breaks != null && b < breaks.length - 1; b++) {
					if (Math.abs(toX(breaks[b]) - e.getX()) <= 3) {
						draggedBreak = b;
					}
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (draggedBreak > 0) {
					double v = toValue(e.getX());
					breaks[draggedBreak] = Math.max(breaks[draggedBreak - 1], Math.min(breaks[draggedBreak + 1], v));
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (draggedBreak > 0) {
					draggedBreak = -1;
					fireClassificationChanged();
				}
			}

			public void mouseClicked(MouseEvent e) {
				if (colors == null) {
					return;
				}
				int c = getClassIndex(toValue(e.getX()), breaks, colors.length);
				Color picked = JColorChooser.showDialog(HistogramControl.this, "Colour of class " + (c + 1), colors[c]);
				if (picked != null) {
					colors[c] = picked;
					repaint();
					fireColorChanged();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Shows the values that are not NaN with five equal-interval classes, then tells the
	 * listeners of the new breaks and colours.
	 */
	public void setData(double[] v) {
		int count = 0;
		values = new double[v.length];
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (int i = 0; i < v.length; i++) {
			if (!Double.isNaN(v[i])) {
				values[count++] = v[i];
				min = Math.min(min, v[i]);
				max = Math.max(max, v[i]);
			}
		}
		if (count == 0) {
			min = 0;
			max = 0;
		}
		double[] present = new double[count];
		System.arraycopy(values, 0, present, 0, count);
		values = present;
		breaks = new double[CLASSES + 1];
		for (int i = 0; i <= CLASSES; i++) {
			breaks[i] = min + (max - min) * i / CLASSES;
		}
		colors = new ColorRampPicker().getInterpolatedColorsOfAnyNumber(LIGHT, DARK, CLASSES);
		repaint();
		fireClassificationChanged();
		fireColorChanged();
	}

	/**
	 * Shows all the values of the table.
	 */
	public void setData(double[][] v) {
		int n = 0;
		for (int r = 0; r < v.length; r++) {
			n += v[r].length;
		}
		double[] all = new double[n];
		n = 0;
		for (int r = 0; r < v.length; r++) {
			System.arraycopy(v[r], 0, all, n, v[r].length);
			n += v[r].length;
		}
		setData(all);
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	/**
	 * The control shown beside this one.
	 */
	public void setPeer(HistogramControl peer) {
		this.peer = peer;
	}

	public double[] getBreaks() {
		return breaks;
	}

	public Color[] getColors() {
		return colors;
	}

	/**
	 * The class of value: the first class whose upper break is above it, the last class at or
	 * above the last break, the first below the first.
	 */
	private static int getClassIndex(double value, double[] breaks, int classes) {
		int n = breaks.length - 1;
		for (int b = 0; b < n; b++) {
			if (value < breaks[b + 1]) {
				return b * classes / n;
			}
		}
		return (n - 1) * classes / n;
	}

	/**
	 * The colour of value's class; with more colours than classes, the classes spread over them.
	 */
	public static Color getColor(double value, double[] breaks, Color[] colors) {
		return colors[getClassIndex(value, breaks, colors.length)];
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.darkGray);
		g.drawString(title, MARGIN, MARGIN + 10);
		if (breaks == null) {
			return;
		}
		int[] counts = new int[BINS];
		int highest = 1;
		for (int i = 0; i < values.length; i++) {
			int bin = max == min ? 0 : Math.min(BINS - 1, (int) ((values[i] - min) / (max - min) * BINS));
			highest = Math.max(highest, ++counts[bin]);
		}
		int bottom = getHeight() - MARGIN;
		int top = MARGIN + 20;
		for (int bin = 0; bin < BINS; bin++) {
			int x0 = toX(min + (max - min) * bin / BINS);
			int x1 = toX(min + (max - min) * (bin + 1) / BINS);
			int h = counts[bin] * (bottom - top) / highest;
			g.setColor(getColor(min + (max - min) * (bin + 0.5) / BINS, breaks, colors));
			g.fillRect(x0, bottom - h, Math.max(1, x1 - x0 - 1), h);
		}
		g.setColor(Color.black);
		g.drawLine(MARGIN, bottom, getWidth() - MARGIN, bottom);
		for (int b = 0; b < breaks.length; b++) {
			g.drawLine(toX(breaks[b]), top, toX(breaks[b]), bottom + 3);
		}
	}

	private int toX(double value) {
		return max == min ? MARGIN : MARGIN + (int) ((value - min) / (max - min) * (getWidth() - 2 * MARGIN));
	}

	private double toValue(int x) {
		return min + (max - min) * (x - MARGIN) / Math.max(1, getWidth() - 2 * MARGIN);
	}

	public synchronized void addClassificationListener(ClassificationListener l) {
		Vector v = classificationListeners == null ? new Vector(2) : (Vector) classificationListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			classificationListeners = v;
		}
	}

	private void fireClassificationChanged() {
		if (classificationListeners != null) {
			Vector listeners = classificationListeners;
			ClassificationEvent e = new ClassificationEvent(this, breaks, colors);
			for (int i = 0; i < listeners.size(); i++) {
				((ClassificationListener) listeners.elementAt(i)).classificationChangedEvent(e);
			}
		}
	}

	private void fireColorChanged() {
		if (classificationListeners != null) {
			Vector listeners = classificationListeners;
			ClassificationEvent e = new ClassificationEvent(this, breaks, colors);
			for (int i = 0; i < listeners.size(); i++) {
				((ClassificationListener) listeners.elementAt(i)).colorChangedEvent(e);
			}
		}
	}
}
