package edu.raltetro.geovista.datamining.data;

import edu.raltetro.geovista.data.DataSetForApps;

import java.util.Vector;

/**
 * Turns the data sets of the map applications into data sets by instances for the mining code.
 */
public class DataSetForAppsWrapper {
	private DataSetByInstances data;
	private transient Vector dataCenterListeners;

	/**
	 * One instance per observation at its location, one element per numeric attribute; then the
	 * listeners are told that spatial data has been added.
	 */
	public void setDataSetForApps(DataSetForApps d) {
		String[] names = d.getAttributeNames();
		InstanceData[] instances = new InstanceData[d.getNumObservations()];
		for (int i = 0; i < instances.length; i++) {
			DataElement[] elements = new DataElement[names.length];
			for (int a = 0; a < names.length; a++) {
				elements[a] = new DataElement(d.getColumn(a)[i]);
			}
			instances[i] = new InstanceData(elements, d.getX()[i], d.getY()[i], i);
		}
		data = new DataSetByInstances(instances, names);
		if (dataCenterListeners != null) {
			Vector listeners = dataCenterListeners;
			DataCenterEvent e = new DataCenterEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((DataCenterListener) listeners.elementAt(i)).spatialOrderingAdded(e);
			}
		}
	}

	/**
	 * The last data set converted, null before the first.
	 */
	public DataSetByInstances getData() {
		return data;
	}

	public synchronized void addDataCenterListener(DataCenterListener l) {
		Vector v = dataCenterListeners == null ? new Vector(2) : (Vector) dataCenterListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			dataCenterListeners = v;
		}
	}
}
