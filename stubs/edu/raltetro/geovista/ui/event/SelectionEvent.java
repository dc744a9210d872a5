/*
 * Stand-in for the outside class edu.raltetro.geovista.ui.event.SelectionEvent, which no registry
 * serves: a selection of observations, by index, sent from one view to the others.
 */
package edu.raltetro.geovista.ui.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
	private int[] selection;
	private int[] highLevelSelection;
	private double[] selectedPortions;

	public SelectionEvent(Object source, int[] selection) {
		super(source);
		this.selection = selection;
	}

	/**
	 * With the groups (cells) the selection touches and the selected share of each.
	 */
	public SelectionEvent(Object source, int[] selection, int[] highLevelSelection, double[] selectedPortions) {
		this(source, selection);
		this.highLevelSelection = highLevelSelection;
		this.selectedPortions = selectedPortions;
	}

	/**
	 * The selected indices; null or empty clears the selection.
	 */
	public int[] getSelection() {
		return selection;
	}
}
