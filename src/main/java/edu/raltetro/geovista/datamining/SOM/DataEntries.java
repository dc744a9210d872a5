package edu.raltetro.geovista.datamining.SOM;

import jh9gpz.ai.neural.som_lvq.MtEntries;

/**
 * The training vectors of a self-organizing map, one row per entry.
 */
public class DataEntries extends MtEntries {
	private float[][] vectors;

	/**
	 * The rows are copied.
	 */
	public void setVectors(float[][] v) {
		vectors = new float[v.length][];
		for (int i = 0; i < v.length; i++) {
			vectors[i] = v[i].clone();
		}
	}

	public void setVectors(double[][] v) {
		vectors = new float[v.length][];
		for (int i = 0; i < v.length; i++) {
			vectors[i] = new float[v[i].length];
			for (int d = 0; d < v[i].length; d++) {
				vectors[i][d] = (float) v[i][d];
			}
		}
	}

	float[][] getVectors() {
		return vectors;
	}
}
