package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionEvent;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A check box for a variable: ticking it checks the variable, and it follows the variable, so
 * every box of the same variable shows the same state.
 */
public class ObjectCheckBox extends JCheckBox implements VariableSelectionListener {
	private int id;
	private Variable var;

	public ObjectCheckBox(int id, Variable var, boolean checked) {
		super(var.getName(), checked);
		this.id = id;
		this.var = var;
		var.addVariableSelectionListener(this);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ObjectCheckBox.this.var.setChecked(isSelected());
			}
		});
	}

	/**
	 * Another box of the same variable, since a component has only one parent.
	 */
	public ObjectCheckBox cloneACopy() {
		return new ObjectCheckBox(id, var, var.isChecked());
	}

	public void variableSelectionChanged(VariableSelectionEvent e) {
		setSelected(var.isChecked());
	}
}
