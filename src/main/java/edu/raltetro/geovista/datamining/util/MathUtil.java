package edu.raltetro.geovista.datamining.util;

/**
 * Statistics and vector arithmetic on arrays.
 */
public class MathUtil {

	public static double getSum(double[] v) {
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += v[i];
		}
		return sum;
	}

	public static int getSum(int[] v) {
		int sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += v[i];
		}
		return sum;
	}

	/**
	 * The sum of v over the given indices.
	 */
	public static double getPartialSum(double[] v, int[] idx) {
		double sum = 0;
		for (int i = 0; i < idx.length; i++) {
			sum += v[idx[i]];
		}
		return sum;
	}

	public static double getMean(double[] v) {
		return getSum(v) / v.length;
	}

	/**
	 * The population standard deviation, sqrt(sum((x-mean)^2)/n).
	 */
	public static double getStdDev(double[] v) {
		double mean = getMean(v);
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += (v[i] - mean) * (v[i] - mean);
		}
		return Math.sqrt(sum / v.length);
	}

	public static double getMax(double[] v) {
		double max = v[0];
		for (int i = 1; i < v.length; i++) {
			max = Math.max(max, v[i]);
		}
		return max;
	}

	public static int getMax(int[] v) {
		int max = v[0];
		for (int i = 1; i < v.length; i++) {
			max = Math.max(max, v[i]);
		}
		return max;
	}

	public static double getMin(double[] v) {
		double min = v[0];
		for (int i = 1; i < v.length; i++) {
			min = Math.min(min, v[i]);
		}
		return min;
	}

	public static double getEuclideanDistance(double[] a, double[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			sum += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return Math.sqrt(sum);
	}

	/**
	 * The distance between two arrays of the same shape, taken as flat vectors.
	 */
	public static double getEuclideanDistance(double[][] a, double[][] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++) {
			double d = getEuclideanDistance(a[i], b[i]);
			sum += d * d;
		}
		return Math.sqrt(sum);
	}

	/**
	 * Scales v in place to [0,1]; a constant v becomes all 0.
	 */
	public static void normalizingMinMax(double[] v) {
		double min = getMin(v);
		double range = getMax(v) - min;
		for (int i = 0; i < v.length; i++) {
			v[i] = range == 0 ? 0 : (v[i] - min) / range;
		}
	}

	/**
	 * Turns v in place into z-scores; a constant v becomes all 0.
	 */
	public static void normalizingMeanStdDev(double[] v) {
		double mean = getMean(v);
		double sd = getStdDev(v);
		for (int i = 0; i < v.length; i++) {
			v[i] = sd == 0 ? 0 : (v[i] - mean) / sd;
		}
	}

	/**
	 * Divides each row in place by its sum, so a row becomes shares summing to 1. A row that
	 * sums to 0 stays 0.
	 */
	public static void convertToPercentageData(double[][] m) {
		for (int r = 0; r < m.length; r++) {
			double sum = getSum(m[r]);
			for (int c = 0; c < m[r].length; c++) {
				m[r][c] = sum == 0 ? 0 : m[r][c] / sum;
			}
		}
	}

	/**
	 * Divides each cell's profile (the last axis) in place by its sum.
	 */
	public static void convertToPercentageData(double[][][] m) {
		for (int r = 0; r < m.length; r++) {
			convertToPercentageData(m[r]);
		}
	}

	/**
	 * Pearson's correlation of a and b.
	 */
	public static double getLinearCorrelation(double[] a, double[] b) {
		double ma = getMean(a);
		double mb = getMean(b);
		double sab = 0, saa = 0, sbb = 0;
		for (int i = 0; i < a.length; i++) {
			sab += (a[i] - ma) * (b[i] - mb);
			saa += (a[i] - ma) * (a[i] - ma);
			sbb += (b[i] - mb) * (b[i] - mb);
		}
		return sab / Math.sqrt(saa * sbb);
	}

	/**
	 * The least-squares line of y on x, {slope, intercept}. Pairs with a NaN are left out.
	 */
	public static double[] regression(double[] y, double[] x) {
		double n = 0, sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(x[i]) || Double.isNaN(y[i])) {
				continue;
			}
			n++;
			sx += x[i];
			sy += y[i];
			sxx += x[i] * x[i];
			sxy += x[i] * y[i];
		}
		double slope = (n * sxy - sx * sy) / (n * sxx - sx * sx);
		return new double[] {slope, (sy - slope * sx) / n};
	}

	/**
	 * R2 = 1 - SSres/SStot of the least-squares line of y on x. Pairs with a NaN are left out.
	 */
	public static double regressionR2(double[] y, double[] x) {
		double[] line = regression(y, x);
		double n = 0, sy = 0;
		for (int i = 0; i < x.length; i++) {
			if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
				n++;
				sy += y[i];
			}
		}
		double mean = sy / n;
		double res = 0, tot = 0;
		for (int i = 0; i < x.length; i++) {
			if (Double.isNaN(x[i]) || Double.isNaN(y[i])) {
				continue;
			}
			double e = y[i] - (line[0] * x[i] + line[1]);
			res += e * e;
			tot += (y[i] - mean) * (y[i] - mean);
		}
		return 1 - res / tot;
	}
}
