package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceStaticFunctions;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;

/**
 * Discretisation of the attributes for the pairwise measures.
 */
class Util {

	/**
	 * One range per attribute, indexed by attribute: -1000 splits at the nested means, -1001 into
	 * equal intervals; other types give none.
	 */
	static OneDRange[] constructRanges(DataSetByInstances data, int discretizationtype) {
		int[] dims = new int[data.getDimSize()];
		for (int d = 0; d < dims.length; d++) {
			dims[d] = d;
		}
		return SubspaceStaticFunctions.constructRanges(data, dims, discretizationtype);
	}

	/**
	 * The table of counts of the instances by their intervals on d0 and d1; instances missing
	 * either value are left out.
	 */
	static int[][] constructCells(DataSetByInstances data, int d0, int d1, OneDRange[] ranges) {
		int[][] cells = new int[ranges[d0].getRangesCount()][ranges[d1].getRangesCount()];
		for (int row = 0; row < data.getInstSize(); row++) {
			double v0 = data.getInstance(row).getElement(d0);
			double v1 = data.getInstance(row).getElement(d1);
			if (!Double.isNaN(v0) && !Double.isNaN(v1)) {
				cells[ranges[d0].getRange(v0).getCode()][ranges[d1].getRange(v1).getCode()]++;
			}
		}
		return cells;
	}
}
