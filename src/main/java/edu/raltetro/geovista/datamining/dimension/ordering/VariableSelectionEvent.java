package edu.raltetro.geovista.datamining.dimension.ordering;

import java.util.EventObject;

/**
 * Tells that its source, a Variable, has been checked or unchecked.
 */
public class VariableSelectionEvent extends EventObject {

	public VariableSelectionEvent(Object source) {
		super(source);
	}
}
