package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.sort.Sortable;

import java.awt.Color;
import java.util.Vector;

/**
 * A cell of a subspace: one leaf interval on each of its dimensions, and the instances in it.
 * Cells compare by their count of instances.
 */
public class HyperCell_new implements Sortable, Comparable {
	private OneDRange[] ranges;
	private long code;
	private int count;
	private boolean keepInstances;
	private Vector instances = new Vector();
	private boolean dense;
	private Color color;

	/**
	 * ranges is copied, since callers reuse the array.
	 */
	public HyperCell_new(OneDRange[] ranges, boolean keepInstances) {
		this.ranges = ranges.clone();
		this.code = getHyperCode(ranges);
		this.keepInstances = keepInstances;
	}

	/**
	 * A code unique for each combination of leaf intervals: the interval codes as the digits of
	 * a mixed-radix number.
	 */
	public static long getHyperCode(OneDRange[] ranges) {
		long c = 0;
		for (int i = 0; i < ranges.length; i++) {
			c = c * ranges[i].getRangesCount() + ranges[i].getCode();
		}
		return c;
	}

	public long getCode() {
		return code;
	}

	public void addInstance(InstanceData inst) {
		count++;
		if (keepInstances) {
			instances.addElement(inst);
		}
	}

	public int getCount() {
		return count;
	}

	/**
	 * The level of the cell's intervals.
	 */
	public int getLevel() {
		return ranges[0].getLevel();
	}

	public void setDense(boolean dense) {
		this.dense = dense;
	}

	public boolean isDense() {
		return dense;
	}

	public void setHDColor(Color c) {
		color = c;
	}

	public double getKey() {
		return count;
	}

	/**
	 * The key is always the count.
	 */
	public void setKey(double k) {
	}

	public int compareTo(Object o) {
		return Integer.compare(count, ((HyperCell_new) o).count);
	}
}
