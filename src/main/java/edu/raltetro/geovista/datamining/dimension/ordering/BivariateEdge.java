package edu.raltetro.geovista.datamining.dimension.ordering;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;

/**
 * An edge between two variables whose length comes from a pairwise measure, indexed by the
 * variables' ids: the value itself when smaller is better, else 2 - |value|, as CovarianceAsEdge
 * does, so that strong relations are short.
 */
public class BivariateEdge implements GenericEdge {
	private double[][] values;
	private Variable org;
	private Variable dest;
	private boolean smallerIsBetter;

	public BivariateEdge(double[][] values, Variable org, Variable dest, boolean smallerIsBetter) {
		this.values = values;
		this.org = org;
		this.dest = dest;
		this.smallerIsBetter = smallerIsBetter;
	}

	public GenericOrderableInstance getOrg() {
		return org;
	}

	public GenericOrderableInstance getDest() {
		return dest;
	}

	public double getLength() {
		return getDistanceBetweenTwoInstances(org, dest);
	}

	public double getDistanceBetweenTwoInstances(GenericOrderableInstance a, GenericOrderableInstance b) {
		double v = values[a.getId()][b.getId()];
		return smallerIsBetter ? v : 2.0 - Math.abs(v);
	}

	public int compareTo(Object o) {
		return Double.compare(getLength(), ((GenericEdge) o).getLength());
	}
}
