/*
 * Event whose source is the SpatialMST that fires all three listener callbacks.
 */
package edu.raltetro.geovista.datamining.clustering.mst;

import java.util.EventObject;

public class SpatialMSTEvent extends EventObject
{

	public SpatialMSTEvent(Object source)
	{

		super(source);

	}

}
