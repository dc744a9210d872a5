package edu.raltetro.geovista.datamining.data;

import java.util.EventListener;

/**
 * Listens to changes of a data set and of its spatial ordering.
 */
public interface DataCenterListener extends EventListener {

	public void dataChanged(DataCenterEvent e);

	public void spatialOrderingAdded(DataCenterEvent e);

	public void spatialOrderingChanged(DataCenterEvent e);
}
