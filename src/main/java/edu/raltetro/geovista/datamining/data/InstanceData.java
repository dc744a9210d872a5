package edu.raltetro.geovista.datamining.data;

/**
 * One instance (row) of a data set: one DataElement per attribute, a position and an id.
 */
public class InstanceData {
	private DataElement[] elements;
	private double x;
	private double y;
	private int id;

	public InstanceData(DataElement[] elements, double x, double y, int id) {
		this.elements = elements;
		this.x = x;
		this.y = y;
		this.id = id;
	}

	/**
	 * The normalised value of attribute d, NaN when it is missing.
	 */
	public double getElement(int d) {
		return elements[d].getNormalized();
	}

	/**
	 * The value of attribute d as it was read, NaN when it is missing.
	 */
	public double getOriginalElementValue(int d) {
		return elements[d].getValue();
	}

	public int getNumOfDimensions() {
		return elements.length;
	}

	public int getId() {
		return id;
	}

	DataElement getDataElement(int d) {
		return elements[d];
	}
}
