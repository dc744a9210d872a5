/*
 * Event carrying a selection color for visualization listeners, using yellow whenever the color
 * passed in is null.
 */
package edu.raltetro.geovista.datamining.vis.hd;

import java.awt.Color;
import java.util.EventObject;

//fixme, put this in a listener package
public class VisEventEvent extends EventObject
{
	private Color selectionColor;

	public VisEventEvent(Object source, Color selColor)
	{
		super(source);
		selectionColor = Color.yellow;
		if (selColor != null)
		{
			selectionColor = selColor;
		}
	}

	public Color getSelectionColor()
	{
		return selectionColor;
	}
}
