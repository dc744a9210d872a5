/*
 * Stand-in for the outside class edu.raltetro.geovista.data.shapefile.ShapeFileToShape, which no
 * registry serves: it gives each observation a shape, a point at its location.
 */
package edu.raltetro.geovista.data.shapefile;

import edu.raltetro.geovista.data.DataSetForApps;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class ShapeFileToShape {
	private DataSetForApps input;
	private DataSetForApps output;
	private transient Vector dataSetListeners;

	/**
	 * Keeps the data set, makes the copy with shapes and sends it to the listeners in the order
	 * they were added.
	 */
	public void setInputDataSet(DataSetForApps input) {
		this.input = input;
		int n = input.getNumObservations();
		Shape[] shapes = new Shape[n];
		for (int i = 0; i < n; i++) {
			shapes[i] = new Rectangle2D.Double(input.getX()[i], input.getY()[i], 0, 0);
		}
		output = input.relocated(input.getX(), input.getY(), shapes, input.getSpatialType());
		if (dataSetListeners != null) {
			Vector listeners = dataSetListeners;
			DataSetEvent e = new DataSetEvent(this, output);
			for (int i = 0; i < listeners.size(); i++) {
				((DataSetListener) listeners.elementAt(i)).dataSetChanged(e);
			}
		}
	}

	public DataSetForApps getInputDataSetForApps() {
		return input;
	}

	public DataSetForApps getOutputDataSetForApps() {
		return output;
	}

	public synchronized void addDataSetListener(DataSetListener l) {
		Vector v = dataSetListeners == null ? new Vector(2) : (Vector) dataSetListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			dataSetListeners = v;
		}
	}
}
