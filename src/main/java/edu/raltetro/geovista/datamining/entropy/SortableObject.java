/*
 * Pairs an integer id with a double value and orders the pairs by ascending value, so sorting them
 * gives the ids in value order.
 */
package edu.raltetro.geovista.datamining.entropy;

public class SortableObject implements Comparable {
	public static void main(String[] args) {
	}

	private int id;

	private double val;

	public SortableObject(int _id, double _val) {
		id = _id;
		val = _val;
	}

	public int getId() {
		return id;
	}

	public double getValue() {
		return val;
	}

	public int compareTo(Object o) {
		// Equal values compare as 0 whatever their ids; objects of any other type throw
		// ClassCastException.
		SortableObject so = (SortableObject) o;
		if (so.getValue() > getValue()) {
			return -1;
		} else if (so.getValue() < getValue()) {
			return 1;
		} else {
			return 0;
		}

	}

}
