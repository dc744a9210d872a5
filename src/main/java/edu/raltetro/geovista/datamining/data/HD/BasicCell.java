package edu.raltetro.geovista.datamining.data.HD;

import java.awt.Color;
import java.util.Vector;

/**
 * A group of high-dimensional instances over the given dimensions, drawn in its colour.
 */
public class BasicCell {
	public Color color = Color.gray;

	private int id;
	private int[] dimensions;
	private boolean keepInstances;
	private Vector instances = new Vector();
	private int count;

	/**
	 * instances are the first members (null for none); with keepInstances the members are kept,
	 * otherwise only counted.
	 */
	public BasicCell(int id, int[] dimensions, BasicInstance[] instances, boolean keepInstances) {
		this.id = id;
		this.dimensions = dimensions;
		this.keepInstances = keepInstances;
		if (instances != null) {
			for (int i = 0; i < instances.length; i++) {
				addInstance(instances[i]);
			}
		}
	}

	public int[] getDimensions() {
		return dimensions;
	}

	public int getDimensionality() {
		return dimensions.length;
	}

	public void addInstance(BasicInstance inst) {
		count++;
		if (keepInstances) {
			instances.addElement(inst);
		}
	}

	public int getCountOfInstances() {
		return count;
	}

	/**
	 * The mean of element d over the kept members, NaN when there are none.
	 */
	public double getAverage(int d) {
		double sum = 0;
		for (int i = 0; i < instances.size(); i++) {
			sum += ((BasicInstance) instances.elementAt(i)).getElement(d);
		}
		return sum / instances.size();
	}

	/**
	 * The kept members.
	 */
	public BasicInstance[] getInstances() {
		return (BasicInstance[]) instances.toArray(new BasicInstance[instances.size()]);
	}

	public void setHDColor(Color c) {
		this.color = c;
	}
}
