/*
 * Treats the covariance between two dimensions as an edge whose length shrinks as the value's
 * magnitude grows. Both ends index the shared matrix by their ids, and edges compare by that
 * length.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.sort.Sortable;

public class CovarianceAsEdge implements GenericEdge, Sortable {
	
	private DimensionAsInstance org;
	private DimensionAsInstance dest;	
	// matrix of covariances;
	private double[][] covars;	
	private double covariance; 
	private double key;
	
	/**
	 * Both ids must be valid row and column indexes of cov, or the lookup throws
	 * ArrayIndexOutOfBoundsException; the key starts equal to the length.
	 */
	public CovarianceAsEdge(double[][] cov, DimensionAsInstance o, DimensionAsInstance d)
	{
		this.covars = cov;
		this.org = o;
		this.dest = d;
		this.covariance = covars[this.org.getId()][this.dest.getId()];
		this.key = getLength();
	}
	
	public GenericOrderableInstance getOrg() {
		return this.org;
	}

	public GenericOrderableInstance getDest() {
		return this.dest;
	}

	/**
	 * Works out to 2 minus the magnitude: 0.8 and -0.8 both give 1.2, and 0 gives 2.0.
	 */
	public double getLength(){  // correlation
		if (this.covariance > 0){
			return 2.0 - this.covariance;
		}
		else {
			return 2.0 + this.covariance;
		}
	}

	
	private double getCoVariance()
	{
		return this.covariance;
	}
	
	/**
	 * Applies the same rule to any two ids in the matrix, not just this edge's ends.
	 */
	public double getDistanceBetweenTwoInstances(GenericOrderableInstance org,
			GenericOrderableInstance dest) {
		double var = this.covars[((DimensionAsInstance)org).getId()][((DimensionAsInstance)dest).getId()];
		if (var > 0){  // correlation
			return 2.0 - var;
		}
		else {
			return 2.0 + var;
		}
	}

	public double getKey() {
		return this.key;
	}

	public void setKey(double k) {
		this.key = k;
	}
	
	
	public String toString()
	{
		return this.org.getName()+"--"+this.dest.getName()+":"+this.getCoVariance();
	}

	/**
	 * Compares by getLength, not by the key, so setKey does not change this order.
	 */
	public int compareTo(Object o) {
		if (this.getLength() < ((GenericEdge)o).getLength()){
			return -1;
		}
		else if (this.getLength() > ((GenericEdge)o).getLength()){
			return 1;
		}
		else {
			return 0;
		}
	}
}
