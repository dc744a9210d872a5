package edu.raltetro.geovista.datamining.clustering.mle;

import java.util.Vector;

/**
 * The rows of a data file, in the order read.
 */
public class Instances {
	private Vector instances = new Vector();

	public void addInstance(Instance instance) {
		instances.addElement(instance);
	}

	public Instance getInstance(int index) {
		return (Instance) instances.elementAt(index);
	}

	public int size() {
		return instances.size();
	}
}
