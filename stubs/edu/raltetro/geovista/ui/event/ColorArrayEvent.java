/*
 * Stand-in for the outside class edu.raltetro.geovista.ui.event.ColorArrayEvent, which no registry
 * serves: one colour per observation, sent from one view to the others.
 */
package edu.raltetro.geovista.ui.event;

import java.awt.Color;
import java.util.EventObject;

public class ColorArrayEvent extends EventObject {
	private Color[] colors;

	public ColorArrayEvent(Object source, Color[] colors) {
		super(source);
		this.colors = colors;
	}

	public Color[] getColors() {
		return colors;
	}
}
