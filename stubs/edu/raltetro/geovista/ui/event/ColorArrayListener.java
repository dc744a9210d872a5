/*
 * Stand-in for the outside interface edu.raltetro.geovista.ui.event.ColorArrayListener, which no
 * registry serves.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventListener;

public interface ColorArrayListener extends EventListener {

	public void colorArrayChanged(ColorArrayEvent e);
}
