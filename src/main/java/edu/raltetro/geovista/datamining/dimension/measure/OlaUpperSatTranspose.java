/*
 * Serves the UpperSatTranspose land cover table as a symmetric measure. The constructor mirrors
 * its upper triangle into both halves and makes one Variable per name, indexed by position.
 * setData does nothing, getData returns null, and larger values rank as better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Symmetric measure built from the upper triangle of the
 * UpperSatTranspose land cover matrix.
 */

public class OlaUpperSatTranspose implements MeasureCalculator {
	private double[][] values;
	private Variable[] vars;

	public OlaUpperSatTranspose() {
		double[][] temp = OlaLandCoverMatrices.getUpperSatTranpose();
		values = new double[temp.length][temp[0].length];

		for (int i = 0; i < temp.length; i++){
			for (int j = 0; j < i; j++){
			// temp[j][i] with j < i lies above the diagonal; for example, temp[0][1] fills both
			// values[1][0] and values[0][1], and the diagonal stays 0.
			values[i][j] = temp[j][i];
			values[j][i] = values[i][j];
			}
		}

		String[] names=OlaLandCoverMatrices.getNames();
		vars = new Variable[names.length];
		for (int i=0;i<vars.length;i++){
			vars[i] = new Variable(names[i], i);
		}
	}
	public void setData(DataSetByInstances data) {
	}

	public double[][] getValues() {
		return values;
	}

	public String getName() {
		return "UpperSatTranspose";
	}

	public String getDescription() {
		return "UpperSatTranspose";
	}

	public boolean isSmallerIsBetter() {
		return false;
	}

	public DataSetByInstances getData() {
		return null;
	}

	public Variable[] getActiveVariables() {
		return vars;
	}

	public String toString() {
		return getName();
	}
}
