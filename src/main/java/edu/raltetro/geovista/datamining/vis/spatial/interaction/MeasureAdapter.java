/*
 * Serves a precomputed square matrix of pairwise values through the MeasureCalculator interface,
 * so an ordering method can use values computed elsewhere. The constructor only calls the setters;
 * the variables are expected in the same order as the matrix rows and columns, as MatrixMapSomPcp
 * passes them.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class MeasureAdapter implements MeasureCalculator {

	double[][] sortingValues; // values for sorting
	Variable[] variables;
	boolean smallerIsBetter = true;
	String description = "";
	String name = "";

	public MeasureAdapter() {

	}

	public MeasureAdapter(String name, String desc, Variable[] vars,
			double[][] values, boolean smallerBetter) {

		setName(name);
		setDescription(desc);
		setVariables(vars);
		setValues(values);
		setSmallerIsBetter(smallerBetter);
	}

	public void setName(String n) {
		this.name = n;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public void setVariables(Variable[] vars) {
		this.variables = vars;
	}

	public void setValues(double[][] vs) {
		// Keeps the caller's array itself, so later changes to it show through getValues.
		this.sortingValues = vs;
	}

	public void setSmallerIsBetter(boolean smallerBetter) {
		this.smallerIsBetter = smallerBetter;
	}

	public double[][] getValues() {
		return this.sortingValues;
	}

	/**
	 * Data is ignored here and getData returns null, because the values come fully computed.
	 */
	public void setData( DataSetByInstances data ) {
	}
	
	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public boolean isSmallerIsBetter() {
		return this.smallerIsBetter;
	}

	public Variable[] getActiveVariables() {
		return this.variables;
	}

	public DataSetByInstances getData() {
		return null;
	}


}
