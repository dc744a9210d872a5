package edu.raltetro.geovista.datamining.ordering;

/**
 * An edge between two orderable instances, compared by length, for GenericMST.
 */
public interface GenericEdge extends Comparable {

	public GenericOrderableInstance getOrg();

	public GenericOrderableInstance getDest();

	/**
	 * The weight of the edge, which orders it for the MST.
	 */
	public double getLength();

	/**
	 * The distance between any two instances by the rule this edge's length follows.
	 */
	public double getDistanceBetweenTwoInstances(GenericOrderableInstance a, GenericOrderableInstance b);
}
