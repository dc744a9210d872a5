package edu.raltetro.geovista.datamining.data;

import java.util.Arrays;

/**
 * Nested means of the values of one attribute: the mean splits the values in two, the mean of
 * each part splits it again, and so on.
 */
public class NestedMean {
	private double[] sorted;

	public NestedMean(double[] values) {
		sorted = values.clone();
		Arrays.sort(sorted);
	}

	/**
	 * The 2^(levels-1)-1 breaks of levels-1 nested splits, ascending, so that the middle index
	 * of any index range is that range's split. A part with no values takes its parent's mean.
	 */
	public double[] getMeans(int levels) {
		if (levels <= 1) {
			return new double[0];
		}
		double[] means = new double[(1 << (levels - 1)) - 1];
		fill(0, sorted.length, means, 0, means.length - 1, Double.NaN);
		return means;
	}

	private void fill(int from, int to, double[] means, int start, int end, double parent) {
		if (start > end) {
			return;
		}
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += sorted[i];
		}
		double mean = from < to ? sum / (to - from) : parent;
		int mid = (start + end) / 2;
		means[mid] = mean;
		int split = from;
		while (split < to && sorted[split] < mean) {
			split++;
		}
		fill(from, split, means, start, mid - 1, mean);
		fill(split, to, means, mid + 1, end, mean);
	}
}
