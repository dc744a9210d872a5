package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceStaticFunctions;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * The normalised conditional entropy of each pair of attributes, the larger of its two
 * directions, over intervals at the nested means. A low value means a strong dependence.
 */
public class ConditionalEntropyCalculator implements MeasureCalculator {
	private DataSetByInstances data;
	private double[][] values;
	private boolean notcalculatedyet = true;

	public void setData(DataSetByInstances data) {
		this.data = data;
		notcalculatedyet = true;
	}

	/**
	 * Null without data; otherwise computed once per data set.
	 */
	public double[][] getValues() {
		if (data == null) {
			return null;
		}
		if (notcalculatedyet) {
			int n = data.getDimSize();
			OneDRange[] ranges = Util.constructRanges(data, -1000);
			values = new double[n][n];
			for (int d0 = 0; d0 < n - 1; d0++) {
				for (int d1 = d0 + 1; d1 < n; d1++) {
					values[d0][d1] = SubspaceStaticFunctions.constructCellsAndCalculateEntropy(data, d0, d1, ranges);
					values[d1][d0] = values[d0][d1];
				}
			}
			notcalculatedyet = false;
		}
		return values;
	}

	public String getName() {
		return "ConditionalEntropy";
	}

	public String getDescription() {
		return "Pair-wised normalized conditional entropy of each pair of attributes in the data.";
	}

	public boolean isSmallerIsBetter() {
		return true;
	}

	public DataSetByInstances getData() {
		return data;
	}

	public Variable[] getActiveVariables() {
		return null;
	}

	public String toString() {
		return getName();
	}
}
