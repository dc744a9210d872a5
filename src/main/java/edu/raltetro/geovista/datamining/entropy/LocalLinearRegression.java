package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.util.MathUtil;

import java.util.Arrays;

public class LocalLinearRegression {

	public static void main(String[] args) {
	}

	/**
	 * For each instance, do a regression within its k nearest neighbours,
	 * drop the kOutliers neighbours with the largest residuals, then compute
	 * the R2 of the regression again without them.
	 */
	public static double[] localLLineareRegressionKNInstanceByInstance(
			double[] dataX, double[] dataY, int kOutliers, int[][] kNN) {
		int datasize = dataX.length;
		double[] localR2 = new double[datasize];
		int K = kNN[0].length;
		double[] kdataX = new double[K];
		double[] kdataY = new double[K];
		double[] residuals = new double[K];
		for (int cp = 0; cp < datasize; cp++) {
			for (int i = 0; i < K; i++) {
				int id = kNN[cp][i];
				kdataX[i] = dataX[id];
				kdataY[i] = dataY[id];
			}
			// regression over the k nearest neighbours
			double[] coefficients = MathUtil.regression(kdataY, kdataX);
			double a = coefficients[0];
			double b = coefficients[1];

			for (int i = 0; i < K; i++) {
				residuals[i] = kdataY[i] - (a * kdataX[i] + b);
			}
			Arrays.sort(residuals);
			// The residuals are signed. Only values strictly above the (kOutliers+1)-th largest
			// are dropped, so ties may leave fewer than kOutliers removed. For K=10 and
			// kOutliers=2 the threshold is residuals[7].
			double threshold = residuals[K - kOutliers - 1];

			for (int i = 0; i < K; i++) {
				// Residuals are recomputed here because sorting lost their pairing with the
				// points.
				double r = kdataY[i] - (a * kdataX[i] + b);
				if (r > threshold) {
					// Dropped points are marked NaN rather than removed, which keeps the arrays at
					// length K. The next instance overwrites them.
					kdataY[i] = Double.NaN;
					kdataX[i] = Double.NaN;
				}
			}

			// get the local regression
			double R2 = MathUtil.regressionR2(kdataY, kdataX);
			localR2[cp] = R2;
		}
		System.out.println();
		return localR2;
	}

}
