package edu.raltetro.geovista.datamining.data;

import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

/**
 * A data set held as instances. The constructor scales every attribute to [0,1] by its minimum
 * and maximum (0 for a constant attribute); missing values stay NaN and the original values are
 * kept beside the scaled ones.
 */
public class DataSetByInstances {
	/**
	 * A grouping of the attributes, when the data has one.
	 */
	public GroupedVariables groupedVariables;

	private InstanceData[] instances;
	private String[] attNames;
	private double[] originalMin;
	private double[] originalMax;
	private boolean[] activeAttributes;

	public DataSetByInstances(InstanceData[] instances, String[] attNames) {
		this.instances = instances;
		this.attNames = attNames;
		int dims = attNames.length;
		originalMin = new double[dims];
		originalMax = new double[dims];
		activeAttributes = new boolean[dims];
		for (int d = 0; d < dims; d++) {
			activeAttributes[d] = true;
			double min = Double.NaN;
			double max = Double.NaN;
			for (InstanceData inst : instances) {
				double v = inst.getOriginalElementValue(d);
				if (Double.isNaN(v)) {
					continue;
				}
				if (Double.isNaN(min) || v < min) {
					min = v;
				}
				if (Double.isNaN(max) || v > max) {
					max = v;
				}
			}
			originalMin[d] = min;
			originalMax[d] = max;
			for (InstanceData inst : instances) {
				DataElement e = inst.getDataElement(d);
				double v = e.getValue();
				e.setNormalized(Double.isNaN(v) ? v : max == min ? 0 : (v - min) / (max - min));
			}
		}
	}

	public int getInstSize() {
		return instances.length;
	}

	public int getDimSize() {
		return attNames.length;
	}

	public InstanceData getInstance(int i) {
		return instances[i];
	}

	public InstanceData[] getInstances() {
		return instances;
	}

	public String[] getAttNames() {
		return attNames;
	}

	/**
	 * The smallest scaled value of attribute d: 0, or NaN when the attribute has no value.
	 */
	public double getMin(int d) {
		return Double.isNaN(originalMin[d]) ? Double.NaN : 0;
	}

	/**
	 * The largest scaled value of attribute d: 1, 0 for a constant attribute, NaN when it has
	 * no value.
	 */
	public double getMax(int d) {
		return Double.isNaN(originalMax[d]) ? Double.NaN : originalMax[d] == originalMin[d] ? 0 : 1;
	}

	public double getOriginalMin(int d) {
		return originalMin[d];
	}

	public double getOriginalMax(int d) {
		return originalMax[d];
	}

	/**
	 * The nested means of the scaled values of attribute d that are present.
	 */
	public NestedMean getNestedMean(int d) {
		double[] values = new double[instances.length];
		int count = 0;
		for (InstanceData inst : instances) {
			double v = inst.getElement(d);
			if (!Double.isNaN(v)) {
				values[count++] = v;
			}
		}
		double[] present = new double[count];
		System.arraycopy(values, 0, present, 0, count);
		return new NestedMean(present);
	}

	public void setActiveAttribute(int d, boolean active) {
		activeAttributes[d] = active;
	}
}
