package edu.raltetro.geovista.datamining.dimension.ordering;

import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

/**
 * Orders variables by a pairwise measure.
 */
public interface SortingVariables {

	/**
	 * Orders the measure's variables, or the data's attributes when it names none, as one group.
	 */
	public void setMeasure(MeasureCalculator measure);

	/**
	 * Reorders the given group in place, each group of variables within itself.
	 */
	public void setMeasure(MeasureCalculator measure, GroupedVariables group);

	public GroupedVariables getOrderedDimensions();
}
