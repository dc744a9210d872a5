package edu.raltetro.geovista.datamining.kriging;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Arrays;
import java.util.Vector;

/**
 * Empirical variogram pooled over the station pairs of many point sets, fitted by a straight
 * line r(h)=b0+b1·h once all sets are added, as Variogram does for one set.
 */
public class VariogramTwo {
	private Vector pairs = new Vector();
	private boolean fitted = false;

	// y=b0+b1*x
	private double b0 = 0;
	private double b1 = 1;

	public VariogramTwo() {
	}

	/**
	 * Adds one pair for each unordered pair of the first len points.
	 */
	public void addMorePoints(SpatialPoint[] points, double[] values, int len) {
		for (int i = 0; i < len - 1; i++) {
			for (int j = i + 1; j < len; j++) {
				pairs.addElement(new PointPair(points[i], values[i], points[j], values[j]));
			}
		}
	}

	/**
	 * Fits the line to all pairs added: r(h) of the i-th shortest pair is half the mean squared
	 * value difference over the pairs up to it. Only the first call fits.
	 */
	public void finalize() {
		if (fitted) {
			return;
		}
		fitted = true;
		PointPair[] sorted = (PointPair[]) pairs.toArray(new PointPair[pairs.size()]);
		Arrays.sort(sorted);
		int n = sorted.length;
		double squares = 0, sum_h = 0, sum_rh = 0;
		System.out.println("Variogram:\t h\t\t r(h)");
		for (int i = 0; i < n; i++) {
			squares += sorted[i].difference * sorted[i].difference;
			sorted[i].r_h = squares / (i + 1) / 2;
			sum_h += sorted[i].distance;
			sum_rh += sorted[i].r_h;
			System.out.println(sorted[i].distance + "\t" + sorted[i].r_h);
		}
		double average_h = sum_h / n, average_rh = sum_rh / n;
		double sum_h_residual_2 = 0, sum_mix_residual = 0;
		for (int i = 0; i < n; i++) {
			sum_h_residual_2 += (sorted[i].distance - average_h) * (sorted[i].distance - average_h);
			sum_mix_residual += (sorted[i].distance - average_h) * (sorted[i].r_h - average_rh);
		}
		b1 = sum_mix_residual / sum_h_residual_2;
		b0 = average_rh - b1 * average_h;
		System.out.print("\nr(h) = " + b0 + " + " + b1 + " h ");
	}

	public double getRH(double h) {
		return b0 + b1 * h;
	}
}
