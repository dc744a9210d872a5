/*
 * Draws a Swing histogram of a set of numbers, with optional vertical marker lines for named
 * critical values and a mean and standard deviation note. setData drops NaN values, sorts what is
 * left and calls init. init computes the mean and standard deviation, splits the x range into 100
 * equal bins and counts the values per bin. paintComponent then scales the bins to the panel size
 * and draws the bars, the axis frame and the labels, in that order. The critical values are copied
 * in the constructors and are read only when painting.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.util.ColorSetting;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.JPanel;

public class DistributionHistogram extends JPanel {
	public boolean debug = false;

	NumberFormat nf = NumberFormat.getInstance();

	public final static int CLASSFICATION_EQUAL_INTERVAL = 0;

	public final static int CLASSFICATION_NESTED_MEANS = 1;

	/**
	 * Number of equal-width bins; constructBackgroundBreaks makes one more break than this.
	 */
	public final static int NUMBER_BACKGROUND_COLUMNS = 100;

	private Color labelColor;

	private Color backgroundColor = Color.white;

	private double[] sortedvalues;

	// critical values: could be null
	double[] criticalbreaks;
	String[] criticalbreakNames;

	// to generate background histogram
	private double[] backgroundbreaks;

	private int[] backgroundcounts;

	// for critical values
	double mean;

	double stddev;

	/**
	 * Replaced in init by the largest bin count, which sets the vertical scale.
	 */
	private double yMax = Integer.MIN_VALUE;

	private double yMin = 0;

	private double xMax = 1;

	private double xMin = 0;

	private String title = "Values";

	private double xratio;

	private double yratio;
	
	private int left_margin = 20;

	private int right_margin = 20;

	private int top_margin = 20;

	private int bottom_margin = 25;

	/**
	 * In display coordinates.
	 */
	private int left_x, bottom_y, top_y, right_x;

	private boolean drawlabel = false;

	/**
	 * While true, the x range stays at the 0..1 defaults, and values outside it are drawn off the
	 * bins.
	 */
	private boolean fixedMinMax = true;

	public DistributionHistogram(String title, double[][] values,
			double[] criticalvalues, String[] criticalvaluenames) {
		// A null title keeps the default "Values".
		setTitle(title);
		setData(values);
		setBackground(backgroundColor);

		if (criticalvalues != null) {
			// The critical values and names are copied into new arrays, so later changes to the
			// caller's arrays do not move the markers.
			criticalbreaks = new double[criticalvalues.length];
			System.arraycopy(criticalvalues, 0, criticalbreaks, 0,
					criticalvalues.length);
		}
		if (criticalvaluenames != null) {
			criticalbreakNames = new String[criticalvaluenames.length];
			System.arraycopy(criticalvaluenames, 0, criticalbreakNames, 0,
					criticalvaluenames.length);
		}
	}

	public DistributionHistogram(String name, double[] values,
			double[] criticalvalues, String[] criticalvaluenames) {
		setTitle(name);
		setData(values);
		setBackground(backgroundColor);

		if (criticalvalues != null) {
			criticalbreaks = new double[criticalvalues.length];
			System.arraycopy(criticalvalues, 0, criticalbreaks, 0,
					criticalvalues.length);
		}
		if (criticalvaluenames != null) {
			criticalbreakNames = new String[criticalvaluenames.length];
			System.arraycopy(criticalvaluenames, 0, criticalbreakNames, 0,
					criticalvaluenames.length);
		}
	}

	public void setData(double[] values) {
		// NaN entries are skipped and their index printed; temp is then trimmed to the count of
		// kept values before sorting.
		int n = values.length;
		int count = 0;
		double[] temp = new double[n];
		for (int c = 0; c < n; c++) {
			if (Double.isNaN(values[c])) {
				System.out.println("NaN value...(" + c + ")");
			} else {
				temp[count] = values[c];
				count++;
			}
		}
		sortedvalues = new double[count];
		System.arraycopy(temp, 0, sortedvalues, 0, count);
		init();
	}

	public void setData(double[][] values) {
		// Reads column by column and takes the column count from row 0, so every row needs at
		// least that many entries; the order does not matter because init sorts.
		int cn = values[0].length;
		int rn = values.length;
		int count = 0;
		double[] temp = new double[cn * rn];
		for (int c = 0; c < cn; c++) {
			for (int r = 0; r < rn; r++) {
				if (Double.isNaN(values[r][c])) {
					System.out.println("NaN value...(" + r + ", " + c + ")");
				} else {
					temp[count] = values[r][c];
					count++;
				}
			}
		}
		sortedvalues = new double[count];
		System.arraycopy(temp, 0, sortedvalues, 0, count);
		init();
	}

	public void setTitle(String title) {
		if (title == null) {
			return;
		}
		this.title = title;
		repaint();
	}

	private void init() {
		if (nf instanceof DecimalFormat) {
			((DecimalFormat) nf).applyPattern("####.000");
		}
		Arrays.sort(sortedvalues);
		
		
		// When the range comes from the data, at least one value is needed. The range is widened
		// on both sides by 1% of |xMin|, e.g. -50..80 becomes -50.5..80.5; with xMin of 0 there is
		// no widening.
		if (fixedMinMax == false){
			xMin = sortedvalues[0];
			xMax = sortedvalues[sortedvalues.length-1];
			double cusion = Math.abs(xMin) * 0.01;
			xMin = xMin - cusion;
			xMax = xMax + cusion;
		} 

		mean = MathUtil.getMean(sortedvalues);
		stddev = MathUtil.getStdDev(sortedvalues);
	
		// Breaks must be built before counting, and the counts before yMax is taken from them.
		constructBackgroundBreaks();
		constructBackgroundHistogram();
		yMax = MathUtil.getMax(backgroundcounts);
		
		repaint();
	}

	private void constructBackgroundHistogram() {
		// Makes one pass over the sorted values. Each bin takes values from begin onward while
		// they are below its right break, then leaves the first larger value for the next bin. A
		// value equal to a break lands in the upper bin, values below xMin fall into bin 0, and
		// values at or above xMax are not counted.
		int len = sortedvalues.length;
		backgroundcounts = new int[backgroundbreaks.length - 1];
		int begin = 0;
		int c = 0;
		for (int i = 0; i < backgroundbreaks.length - 1; i++) {
			// Stops once every value has been placed, leaving the remaining bins at zero.
			if (c >= len) {
				break;
			}
			for (c = begin; c < len; c++) {
				double v = sortedvalues[c];
				if (v < backgroundbreaks[i + 1]) {
					backgroundcounts[i]++;
				} else {
					begin = c;
					break;
				}
			}
		}
	}

	private void constructBackgroundBreaks() {
		backgroundbreaks = new double[NUMBER_BACKGROUND_COLUMNS + 1];
		backgroundbreaks[0] = xMin;
		// The last break is set to xMax directly, so the rounding in the summed intervals cannot
		// shift the right edge.
		backgroundbreaks[backgroundbreaks.length - 1] = xMax;
		// With the 0..1 default, interval is 0.01, giving breaks 0, 0.01, ..., 0.99, 1.
		double interval = (xMax - xMin) / NUMBER_BACKGROUND_COLUMNS;
		for (int i = 1; i < backgroundbreaks.length - 1; i++) {
			backgroundbreaks[i] = backgroundbreaks[i - 1] + interval;
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); 

		Dimension size = this.getSize();
		double w = size.getWidth();
		double h = size.getHeight();

		// Pixels per data unit after the margins and a 6-pixel inset. For example, a 446-pixel
		// width gives 400 pixels over the range 0..1, so 400 per unit.
		xratio = (w - 6 - left_margin - right_margin) / (xMax - xMin);
		yratio = (h - 6 - top_margin - bottom_margin) / (yMax - yMin);

		left_x = left_margin;
		bottom_y = (int) (h - 6 - bottom_margin);
		right_x = (int) (w - 6 - right_margin);
		top_y = top_margin;

		// The bars are drawn first, so the frame and labels are painted over them.
		drawValues(g, xratio, yratio);
		drawBaseline(g,xratio,yratio);
		drawLabels(g);
	}

	private void drawLabels(Graphics g) {
		Color temp = g.getColor();
		Font originalfont = g.getFont();
		g.setPaintMode();
		g.setColor(Color.blue);
		g
				.setFont(new Font(Font.SERIF, Font.BOLD, 14));
		// The title is roughly centred by moving it left by its character count.
		g.drawString(title, (left_x + right_x) / 2
				- title.length() , bottom_y + (bottom_margin * 2 /3) );
		
		g.setColor(labelColor);
		g.setFont(originalfont);
		// Range labels are cut to the first four characters of String.valueOf, e.g. 0.125 shows as
		// "0.12" and 12345.0 as "1234".
		g.drawString(String.valueOf(xMin).length() > 4 ? String.valueOf(xMin)
				.substring(0, 4) : String.valueOf(xMin), left_x - left_margin / 2, bottom_y
				+ bottom_margin / 2);
		g.drawString(String.valueOf(xMax).length() > 4 ? String.valueOf(xMax)
				.substring(0, 4) : String.valueOf(xMax),
				right_x - 7, bottom_y + bottom_margin / 2);

		g.setColor(temp);
	}

	private void drawBaseline(Graphics g, double xratio, double yratio) {
		Color temp = g.getColor();
		// The frame colour comes from the background colour, so it follows any change to
		// backgroundColor.
		g.setColor(ColorSetting.getShifted(backgroundColor, 102));
		g.drawLine(left_x, bottom_y, right_x, bottom_y);
		g.drawLine(left_x, bottom_y, left_x, top_y);
		g.drawLine(right_x, bottom_y, right_x, top_y);
		g.setColor(temp);
	}

	private void drawValues(Graphics g, double xratio, double yratio) {
		 Color temp = g.getColor();

		int x = NUMBER_BACKGROUND_COLUMNS;
		int y = 1;
		int px = (int) ((backgroundbreaks[0] - xMin) * xratio) + left_x;
		
		g.setColor(Color.gray);		
		// Bin i-1 spans breaks i-1..i in pixels, and its height is count times yratio, measured up
		// from bottom_y.
		for (int i = 1; i < backgroundbreaks.length; i++) {

			x = (int) ((backgroundbreaks[i] - xMin) * xratio) + left_x;
			y = bottom_y
					- (int) ((backgroundcounts[i-1] - yMin) * yratio);

			g.fillRect(px, y, x - px, bottom_y - y);
			px = x;
		}

		px = (int) ((backgroundbreaks[0] - xMin) * xratio) + left_x;
		int py = bottom_y
		- (int) ((backgroundcounts[0] - yMin) * yratio);
		int bidx = 1;
		for (int i = 1; i < backgroundbreaks.length; i++) {
			if (backgroundbreaks[i] > backgroundbreaks[bidx]) {
				bidx++;
			}
			x = (int) ((backgroundbreaks[i] - xMin) * xratio) + left_x;
			y = bottom_y
					- (int) ((backgroundcounts[i-1] - yMin) * yratio);

			g.fillRect(px, y, x - px, bottom_y - y);
			px = x;
		}
		
		// draw the count of each non-empty bin above it
		if (drawlabel) {
			px = left_x;
			g.setColor(labelColor);
			// px moves only past non-empty bins, so each label is centred between the right edge
			// of the previous non-empty bin and this bin's right edge.
			for (int i = 1; i < backgroundbreaks.length; i++) {
				if (backgroundcounts[i-1] > 0) {
					x = (int) ((backgroundbreaks[i] - xMin) * xratio) + left_x;
					y = bottom_y
							- (int) ((backgroundcounts[i-1] - yMin) * yratio);
					String txt = String.valueOf(backgroundcounts[i-1]);
					g.drawString(txt, (px + x) / 2 - txt.length() / 2 - 2, y - 1);
					px = x;
				}
			}
		}

		// draw the critical breaks, staggered vertically, with their names
		if (criticalbreaks != null) {
			g.setColor(Color.blue);
			for (int i = 0; i < criticalbreaks.length; i++) {
				x = (int) ((criticalbreaks[i] - xMin) * xratio) + left_x;
				// Starts at the top of the plot (the height of yMax). Lines near the middle of the
				// array are dropped least: with 4 values, indices 0..3 start 60, 30, 30 and 60
				// pixels lower. Names in the first half are drawn to the left of their line and
				// the rest to the right.
				y = bottom_y
						- (int) ((yMax - yMin) * yratio);
				if (i < criticalbreaks.length/2) {
					y = y + (criticalbreaks.length/2-i)*30;
				} else {
					y = y + (i-criticalbreaks.length/2+1)*30;
				}

				g.drawLine(x, y, x, bottom_y);
				// The names are indexed like the breaks, so the names array needs at least as many
				// entries as there are breaks.
				if (criticalbreakNames != null) {
					if (i < criticalbreaks.length/2) {
						g.drawString(criticalbreakNames[i], x - 40, y - 5);
					} else {
						g.drawString(criticalbreakNames[i], x, y - 5);
					}
				}
			}

			// draw mean
			x = (int) ((mean - xMin) * xratio) + left_x;
			y = bottom_y
					- (int) ((yMax - yMin) * yratio);
			g.drawLine(x, y, x, y + 20);
			// Uses the "####.000" pattern set in init, so 3.14159 is shown as 3.142. The mean note
			// is drawn only when critical values exist.
			String text = "Mean = " + nf.format(mean) + ", StdDev = "
					+ nf.format(stddev);
			g.drawString(text, x - 50, y - 5);
		}
		g.setColor(temp);
	}

	private int getHigherSideCount(int breakidx) {
		// Returns the larger count of the two bins on either side of break breakidx. Break 1 has
		// only bin 0 to its left, so that count is returned. Any other index, including 0 and
		// backgroundcounts.length, gives 0.
		if (breakidx < backgroundcounts.length && breakidx > 1) { 
		 return backgroundcounts[breakidx] > backgroundcounts[breakidx - 1] ? backgroundcounts[breakidx]
				: backgroundcounts[breakidx - 1];
		} else if (breakidx == 1){
			return backgroundcounts[breakidx-1];
		} else {
			return 0;
		}
	}
}
