package edu.raltetro.geovista.datamining.ordering;

/**
 * An edge between two SimplePoints with a given length. Distances between points come from the
 * dissimilarity matrix, indexed by point id, or without one from the coordinates.
 */
public class SimpleEdge implements GenericEdge {
	private SimplePoint org;
	private SimplePoint dest;
	private double length;
	private float[][] dissimilarities;

	public SimpleEdge(SimplePoint org, SimplePoint dest, double length, float[][] dissimilarities) {
		this.org = org;
		this.dest = dest;
		this.length = length;
		this.dissimilarities = dissimilarities;
	}

	public GenericOrderableInstance getOrg() {
		return org;
	}

	public GenericOrderableInstance getDest() {
		return dest;
	}

	public double getLength() {
		return length;
	}

	public double getDistanceBetweenTwoInstances(GenericOrderableInstance a, GenericOrderableInstance b) {
		if (dissimilarities != null) {
			return dissimilarities[a.getId()][b.getId()];
		}
		SimplePoint p = (SimplePoint) a;
		SimplePoint q = (SimplePoint) b;
		return Math.sqrt((p.x - q.x) * (p.x - q.x) + (p.y - q.y) * (p.y - q.y));
	}

	/**
	 * Shorter edges first.
	 */
	public int compareTo(Object o) {
		return Double.compare(length, ((GenericEdge) o).getLength());
	}
}
