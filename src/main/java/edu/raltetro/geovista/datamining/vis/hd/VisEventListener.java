/*
 * Callback contract for clustering, selection and indication changes, each passing a
 * VisEventEvent.
 */
package edu.raltetro.geovista.datamining.vis.hd;

import java.util.EventListener;

public abstract interface VisEventListener extends EventListener
{
	public void clusteringChanged(VisEventEvent event);

	public void selectionChanged(VisEventEvent event);

	public void indicationChanged(VisEventEvent event);
}
