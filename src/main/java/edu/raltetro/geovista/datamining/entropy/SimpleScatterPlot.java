/*
 * Draws a Swing scatter plot of two parallel value arrays and splits each axis into 8 classes. The
 * split uses either equal intervals (EI) or nested means (NM), giving 7 break values per axis. The
 * data comes from either constructor or from setDataSet; init takes the ranges from the data, and
 * initialize then builds the breaks and counts the points per 8×8 cell. Painting draws the frame,
 * the grid lines at the breaks, their labels and the points. After selectionChanged, only the
 * selected indices are plotted.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JPanel;

public class SimpleScatterPlot extends JPanel implements SelectionListener {

	public static final int EI = 0;

	public static final int NM = 1;

	private int discretization = NM;

	/**
	 * These are starting points for the min/max scan in init; the explicit-range constructor
	 * overwrites them.
	 */
	private double xmin = Integer.MAX_VALUE;

	private double xmax = Integer.MIN_VALUE;

	private double ymin = Integer.MAX_VALUE;

	private double ymax = Integer.MIN_VALUE;

	private double[] xdata;

	private double[] ydata;

	private double[] xmean;

	private double[] ymean;

	/**
	 * Point counts per cell, indexed [x class][y class], each class from 0 to 7.
	 */
	private int[][] count;

	private int datasize = 0;

	private int margin = 50;
	
	private boolean labelCount = false;
	
	private boolean drawGrids = true;

	DecimalFormat df = new DecimalFormat("####0.00", new DecimalFormatSymbols(
			Locale.US));

	public SimpleScatterPlot() {
		super();
	}
	

	public SimpleScatterPlot(double[] x, double[] y, int discretization) {
		super();
		this.discretization = discretization;
		init(x, y);
	}

	private void init(double[] x, double[] y) {
		// Keeps references to the caller's arrays, so later changes to them show on the next
		// repaint but do not update the breaks.
		xdata = x;
		ydata = y;
		datasize = x.length;

		xmin = Integer.MAX_VALUE;
		ymin = xmin;
		xmax = Integer.MIN_VALUE;
		ymax = xmax;
		for (int i = 0; i < datasize; i++) {
			if (xdata[i] > xmax) {
				xmax = xdata[i];
			}
			if (ydata[i] > ymax) {
				ymax = ydata[i];
			}
			if (xdata[i] < xmin) {
				xmin = xdata[i];
			}
			if (ydata[i] < ymin) {
				ymin = ydata[i];
			}
		}
		initialize();
	}

	public void setDataSet(DataSetByInstances data) {
		// This local shadows the field; init sets the field. The data set needs at least two
		// attributes, and attributes 0 and 1 become x and y.
		int datasize = data.getInstSize();
		double[] attA = new double[datasize];
		double[] attB = new double[datasize];
		String[] names = data.getAttNames();
		System.out.println("simple scatter plot: " + names[0] + ", "
				+ names[1]);
		for (int i = 0; i < datasize; i++) {
			attA[i] = data.getInstance(i).getOriginalElementValue(0);
			attB[i] = data.getInstance(i).getOriginalElementValue(1);
		}
		init(attA, attB);
		repaint();
	}

	public SimpleScatterPlot(double[] x, double[] y, int discretization,
			double minx, double miny, double maxx, double maxy) {
		super();
		xdata = x;
		ydata = y;
		datasize = x.length;
		this.discretization = discretization;
		xmin = minx;
		ymin = miny;
		xmax = maxx;
		ymax = maxy;
		initialize();
	}

	/**
	 * Seven breaks per axis define 8 classes, which is why count is 8×8.
	 */
	private void initialize() {
		xmean = new double[7];
		ymean = new double[7];
		count = new int[8][8];

		if (discretization == EI) {
			for (int i = 0; i < xmean.length; i++) {
				// Break i is at xmin + (i+1)/8 of the range; for 0..80 the breaks are 10, 20, ...,
				// 70.
				xmean[i] = (xmax - xmin) / 8 * (i + 1) + xmin;
				ymean[i] = (ymax - ymin) / 8 * (i + 1) + ymin;
			}
		} else if (discretization == NM) {
			// nested means: split at the mean, then at the means of each half
			xmean[3] = calculateMean(xdata, xmin, xmax + 1);
			xmean[1] = calculateMean(xdata, xmin, xmean[3]);
			xmean[5] = calculateMean(xdata, xmean[3], xmax + 1);
			xmean[0] = calculateMean(xdata, xmin, xmean[1]);
			xmean[2] = calculateMean(xdata, xmean[1], xmean[3]);
			xmean[4] = calculateMean(xdata, xmean[3], xmean[5]);
			xmean[6] = calculateMean(xdata, xmean[5], xmax + 1);
			ymean[3] = calculateMean(ydata, ymin, ymax + 1);
			ymean[1] = calculateMean(ydata, ymin, ymean[3]);
			ymean[5] = calculateMean(ydata, ymean[3], ymax + 1);
			ymean[0] = calculateMean(ydata, ymin, ymean[1]);
			ymean[2] = calculateMean(ydata, ymean[1], ymean[3]);
			ymean[4] = calculateMean(ydata, ymean[3], ymean[5]);
			ymean[6] = calculateMean(ydata, ymean[5], ymax + 1);
		}
		countPoints();

		setBackground(Color.white);
	}

	private void countPoints() {
		int xpos = 0;
		int ypos = 0;
		for (int i = 0; i < datasize; i++) {
			// The class index is the number of breaks at or below the value, so a value equal to a
			// break goes into the upper class. With breaks 10..70, the value 25 gets class 2.
			for (int m = 0; m < xmean.length; m++) {
				if (xdata[i] < xmean[m]) {
					break;
				} else {
					xpos++;
				}
			}
			for (int m = 0; m < ymean.length; m++) {
				if (ydata[i] < ymean[m]) {
					break;
				} else {
					ypos++;
				}
			}
			count[xpos][ypos]++;
			xpos = 0;
			ypos = 0;
		}
	}

	private static double calculateMean(double[] data, double min, double max) {
		double mean = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] >= min && data[i] < max) {
				mean += data[i];
				count++;
			}

		}
		// An interval with no values gives 0.0/0, which is NaN.
		mean = mean / count;

		return mean;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // Paint background
		if (datasize <= 0) {
			return;
		}

		// Uses a 50-pixel margin on every side. The y axis is flipped, so ymax is drawn at the
		// top.
		int w = getWidth() - margin*2;
		int h = getHeight() - margin*2;

		double xratio = w / (xmax - xmin);
		double yratio = h / (ymax - ymin);

		g.setColor(Color.lightGray);
		g.drawRect(margin - 1, margin - 1, w + 1, h + 1);
		if (drawGrids) {
			for (int i = 0; i < xmean.length; i++) {
				int x = (int) ((xmean[i] - xmin) * xratio) + margin;
				int y = (int) ((ymax - ymean[i]) * yratio) + margin;
				g.drawLine(x, margin - 1, x, h + margin);
				g.drawLine(margin - 1, y, w + margin, y);
				
				
				g.setColor(Color.black);
				// Alternate grid labels are offset, x labels by 15 pixels lower and y labels by 10
				// pixels further left, so neighbouring breaks do not overlap.
				g.drawString(df.format(xmean[i]), x - 10, h + margin
						+ 15 + i % 2 * 15);
				g
						.drawString(df.format(ymean[i]), margin - 30 - i % 2
								* 10, y + 5);
				
				g.setColor(Color.lightGray);
			}
		}

		g.setColor(Color.black);
		g.drawString(df.format(xmin), margin - 10, h + margin + 15);
		g.drawString(df.format(xmax), w + margin - 10, h + margin
				+ 15);
		g.drawString(df.format(ymin), margin - 30, h + margin);
		g.drawString(df.format(ymax), margin - 30, margin);

		g.setColor(Color.black);
		if (selection == null) {
			for (int i = 0; i < datasize; i++) {
				int x = (int) ((xdata[i] - xmin) * xratio) + margin;
				int y = (int) ((ymax - ydata[i]) * yratio) + margin;
				g.fillRect(x - 2, y - 2, 4, 4);
			}
		} else {
			int id = -1;
			// Selected ids index directly into xdata and ydata, so each one must be below
			// datasize.
			for (int i = 0; i < selection.length; i++) {
				id = selection[i];
				int x = (int) ((xdata[id] - xmin) * xratio) + margin;
				int y = (int) ((ymax - ydata[id]) * yratio) + margin;
				g.fillRect(x - 2, y - 2, 4, 4);
			}
		}

	}

	private int[] selection = null;

	public void selectionChanged(SelectionEvent e) {
		// The selection is copied; a null or empty selection returns to plotting all points.
		int[] temp = e.getSelection();
		if (temp != null && temp.length > 0) {
			selection = new int[temp.length];
			System.arraycopy(temp, 0, selection, 0, temp.length);
		} else {
			selection = null;
		}
		repaint();
	}

}
