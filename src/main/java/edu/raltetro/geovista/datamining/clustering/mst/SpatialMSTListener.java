/*
 * Receives SpatialMST's three notifications in order: tree built, point ordering stored, then
 * encoding ready.
 */
package edu.raltetro.geovista.datamining.clustering.mst;

import java.util.EventListener;

public interface SpatialMSTListener extends EventListener
{

	public void SpatialMSTIsReady(SpatialMSTEvent e);



	public void SpatialOrderingIsReady(SpatialMSTEvent e);



	public void SpatialEncodingIsReady(SpatialMSTEvent e);

}
