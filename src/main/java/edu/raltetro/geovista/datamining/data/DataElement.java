package edu.raltetro.geovista.datamining.data;

/**
 * One attribute value of an instance: the original value as read (NaN when missing) and the
 * normalised value that DataSetByInstances computes from it.
 */
public class DataElement {
	private double value;
	private double normalized;

	public DataElement(double value) {
		this.value = value;
		this.normalized = value;
	}

	double getValue() {
		return value;
	}

	double getNormalized() {
		return normalized;
	}

	void setNormalized(double normalized) {
		this.normalized = normalized;
	}
}
