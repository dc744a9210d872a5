/*
 * Serves a fixed land cover matrix as a symmetric measure. The constructor mirrors the lower
 * triangle of the LowerDisTranspose table from OlaLandCoverMatrices into both halves and builds
 * one Variable per name, indexed by position. setData ignores its argument, getData returns null,
 * and smaller values rank as better.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Symmetric measure built from the lower triangle of the
 * LowerDisTranspose land cover matrix.
 */

public class OlaLowerDisTranspose implements MeasureCalculator {
	private double[][] values;
	private Variable[] vars;

	public OlaLowerDisTranspose() {
		double[][] temp = OlaLandCoverMatrices.getLowerDisTranpose();
		values = new double[temp.length][temp[0].length];

		for (int i = 0; i < temp.length; i++){
			// Only j < i is copied, so the diagonal stays 0; for example, temp[2][0] fills both
			// values[2][0] and values[0][2].
			for (int j = 0; j < i; j++){
			values[i][j] = temp[i][j];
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
		return "LowerDisTranspose";
	}

	public String getDescription() {
		return "LowerDisTranspose";
	}

	public boolean isSmallerIsBetter() {
		return true;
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
