/*
 * Stand-in for the outside interface edu.raltetro.geovista.ui.event.DataSetListener, which no
 * registry serves.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

public interface DataSetListener extends EventListener {

	public void dataSetChanged(DataSetEvent e);
}
