package edu.raltetro.geovista.datamining.clustering.hypertree_new;

/**
 * A binary tree of intervals over one dimension, maxLevel levels deep. A node's code is its
 * index among the intervals of its level, so the leaves have codes 0 to 2^maxLevel - 1 from the
 * lowest values up.
 */
public class OneDRange {
	private double min;
	private double max;
	private double split;
	private int level;
	private int code;
	private int maxLevel;
	private int dim;
	private OneDRange lower;
	private OneDRange upper;

	/**
	 * Splits at the nested means: a node splits at means[(start+end)/2] and hands each side its
	 * half of means[start..end]; once that part is empty it splits at the middle of its interval.
	 */
	public OneDRange(double min, double[] means, double max, int start, int end, int level,
			int code, int maxLevel, int dim) {
		this.min = min;
		this.max = max;
		this.level = level;
		this.code = code;
		this.maxLevel = maxLevel;
		this.dim = dim;
		if (level >= maxLevel) {
			return;
		}
		int mid = (start + end) / 2;
		split = start <= end ? means[mid] : (min + max) / 2;
		lower = new OneDRange(min, means, split, start, mid - 1, level + 1, code * 2, maxLevel, dim);
		upper = new OneDRange(split, means, max, mid + 1, end, level + 1, code * 2 + 1, maxLevel, dim);
	}

	/**
	 * Splits into equal intervals.
	 */
	public OneDRange(double min, double max, int level, int code, int maxLevel, int dim) {
		this(min, new double[0], max, 0, -1, level, code, maxLevel, dim);
	}

	/**
	 * The leaf interval that holds v; values below or above the range fall into the first or
	 * the last leaf.
	 */
	public OneDRange getRange(double v) {
		OneDRange r = this;
		while (r.level < r.maxLevel) {
			r = v < r.split ? r.lower : r.upper;
		}
		return r;
	}

	public int getCode() {
		return code;
	}

	public int getLevel() {
		return level;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/**
	 * The number of leaf intervals.
	 */
	public int getRangesCount() {
		return 1 << maxLevel;
	}
}
