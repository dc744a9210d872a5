/*
 * Stand-in for the outside interface edu.raltetro.geovista.ui.event.SelectionListener, which no
 * registry serves.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

	public void selectionChanged(SelectionEvent e);
}
