/*
 * Holds per-point state set from outside: the info object, ordering and encoding are only stored
 * and returned, and compareTo sorts points by ordering, ascending.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * A point with an id and coordinates that GenericMST can order; points compare by ordering.
 */
public class SimplePoint implements GenericOrderableInstance, Comparable {
	/**
	 * SimpleEdge reads these for the Euclidean distance when it has no dissimilarity matrix.
	 */
	public double x;
	public double y;
	private int id;
	private Object infoObject;
	private int ordering;
	private double encoding;

	public SimplePoint(int id, double x, double y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	/**
	 * Indexes SimpleEdge's dissimilarity matrix.
	 */
	public int getId() {
		return id;
	}

	public void setInfoObject(Object e) {
		infoObject = e;
	}

	public Object getInfoObject() {
		return infoObject;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setEncoding(double coding) {
		encoding = coding;
	}

	public double getEncoding() {
		return encoding;
	}

	public int compareTo(Object o) {
		return Integer.compare(ordering, ((SimplePoint) o).ordering);
	}
}
