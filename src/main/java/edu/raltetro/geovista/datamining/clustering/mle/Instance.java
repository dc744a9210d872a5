/*
 * Holds one labelled row of values at fixed positions and turns them into a new n-by-1 column
 * Matrix.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

/**
 * One labelled data row.
 */
public class Instance {
	private double[] data;
	private String label;

	public Instance(int dimension) {
		// This length bounds every setDataCell index.
		data = new double[dimension];
	}

	public void setDataCell(int i, double v) {
		data[i] = v;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A new column vector of the values.
	 */
	public Matrix getDataMatrix() {
		Matrix m = new Matrix(data.length, 1);
		for (int i = 0; i < data.length; i++) {
			m.setCell(i, 0, data[i]);
		}
		return m;
	}
}
