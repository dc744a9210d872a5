package edu.raltetro.geovista.datamining.dimension.ordering;

import java.util.Vector;

import edu.raltetro.geovista.datamining.dimension.DimensionAsInstance;

/**
 * A variable (dimension) that tells its listeners when it is checked or unchecked. Its id is
 * its row and column in the measure matrices.
 */
public class Variable extends DimensionAsInstance {
	private transient Vector variableSelectionListeners;

	public Variable(String name, int id) {
		super(name, id);
	}

	/**
	 * A change of the check state is sent to every listener.
	 */
	public void setChecked(boolean checked) {
		if (checked == isChecked()) {
			return;
		}
		super.setChecked(checked);
		if (variableSelectionListeners != null) {
			Vector listeners = variableSelectionListeners;
			VariableSelectionEvent e = new VariableSelectionEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((VariableSelectionListener) listeners.elementAt(i)).variableSelectionChanged(e);
			}
		}
	}

	public synchronized void addVariableSelectionListener(VariableSelectionListener l) {
		Vector v = variableSelectionListeners == null ? new Vector(2)
				: (Vector) variableSelectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			variableSelectionListeners = v;
		}
	}
}
