/*
 * Receives the event a Variable sends when its check state changes.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

import java.util.EventListener;

public interface VariableSelectionListener extends EventListener {

	public void variableSelectionChanged(VariableSelectionEvent e);
}
