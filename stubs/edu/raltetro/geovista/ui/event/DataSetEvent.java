/*
 * Stand-in for the outside class edu.raltetro.geovista.ui.event.DataSetEvent, which no registry
 * serves: a new data set, sent by its source to the views.
 */
package edu.raltetro.geovista.ui.event;

import edu.raltetro.geovista.data.DataSetForApps;

import java.util.EventObject;

public class DataSetEvent extends EventObject {
	private DataSetForApps data;

	public DataSetEvent(Object source, DataSetForApps data) {
		super(source);
		this.data = data;
	}

	public DataSetForApps getDataSetForApps() {
		return data;
	}
}
