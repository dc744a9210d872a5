package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Basic interface for measures computed between each pair of attributes.
 */

public interface MeasureCalculator {

    public void setData(DataSetByInstances data);

    /**
     * Pair-wise results with one row and one column per attribute.
     */
    public double[][] getValues();

    public String getName();


    public String getDescription();

    /**
     * if a measure is smaller is better, it should be ordered in rendering.
     * @return boolean
     */
    public boolean isSmallerIsBetter();


    public DataSetByInstances getData();

	/**
	 * Implementations that work from a data set return null here.
	 */
	public Variable[] getActiveVariables();
}
