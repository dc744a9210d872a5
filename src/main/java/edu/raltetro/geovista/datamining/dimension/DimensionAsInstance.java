/*
 * Represents one dimension of a data set as an orderable, checkable instance, named and identified
 * by its index. CovarianceAsEdge uses the id as the row and column of its covariance matrix, so
 * ids must match that matrix.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.sort.Sortable;

public class DimensionAsInstance implements GenericOrderableInstance, Checkable, Sortable{

	// extra information for the dimension
	private Object infoObject;
	
	// id of the dimension
	private int id;
	
	// name of the dimension
	private String name;
	private int ordering;	
	private double encoding;
	/**
	 * Public, so it can also be set directly without setChecked.
	 */
	public boolean checked = false;
	
	/**
	 * Zero until setKey is called.
	 */
	private double key;
	
	public DimensionAsInstance(String dim_name, int dim_id)
	{
		this.id = dim_id;
		this.name = dim_name;		
	}

	public double getKey() {
		return key;
	}

	public void setKey(double k) {
		this.key = k;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public Object getInfoObject() {
		return infoObject;
	}

	public void setInfoObject(Object obj) {
		this.infoObject = obj;
	}
	
	public int getOrdering() {
		return ordering;
	}

	public double getEncoding() {
		return encoding;
	}	
	
	/**
	 * Unlike SpatialPoint, setting the ordering leaves the sort key unchanged.
	 */
	public void setOrdering(int o) {
		this.ordering = o;
	}

	public void setEncoding(double code) {
		this.encoding = code;
	}
	
	public String toString()
	{
		return this.name;
	}

	public boolean isChecked() {
		return checked;
	}
}
