package edu.raltetro.geovista.datamining.data;

import java.util.EventObject;

/**
 * Tells listeners that the data of its source has changed.
 */
public class DataCenterEvent extends EventObject {

	public DataCenterEvent(Object source) {
		super(source);
	}
}
