package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionEvent;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionListener;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariablesPanelLight;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A matrix of two pairwise measures over the same variables, one in the bottom-left triangle
 * and one in the top-right, each coloured by its own classification, with a check box per
 * variable on the diagonal. Checking a variable is sent to the action listeners.
 */
public class MeasureMatrixGroupedLight extends JPanel implements Matrix, VariableSelectionListener {
	private MatrixCellLight[][] cells;
	private ObjectCheckBox[] boxes;
	private Variable[] variables;
	private GroupedVariables dims;
	private GroupedVariablesPanelLight panel;
	private double[] breaksBottomleft;
	private double[] breaksTopright;
	private Color[] colorsBottomleft;
	private Color[] colorsTopright;
	private transient Vector actionListeners;

	public MeasureMatrixGroupedLight() {
		super(new BorderLayout());
	}

	/**
	 * dims holds the variables, with ids 0..n-1, in the order shown; cell [r][c] shows bl[r][c]
	 * below the diagonal and tr[r][c] above it.
	 */
	public void init(GroupedVariables dims, double[][] bl, double[][] tr) {
		int n = bl.length;
		double max = 0;
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				max = Math.max(max, r < c ? tr[r][c] : bl[r][c]);
			}
		}
		cells = new MatrixCellLight[n][n];
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				cells[r][c] = new MatrixCellLight(this, r < c ? tr[r][c] : bl[r][c], max);
			}
		}
		variables = new Variable[n];
		Variable[] vs = dims.getVariables();
		for (int i = 0; i < vs.length; i++) {
			variables[vs[i].getId()] = vs[i];
			vs[i].addVariableSelectionListener(this);
		}
		boxes = new ObjectCheckBox[n];
		for (int id = 0; id < n; id++) {
			boxes[id] = new ObjectCheckBox(id, variables[id], variables[id].isChecked());
		}
		updateDimensionOrdering(dims);
	}

	/**
	 * Shows the variables in the order of dims.
	 */
	public void updateDimensionOrdering(GroupedVariables dims) {
		this.dims = dims;
		if (panel != null) {
			panel.clearDummyFrame();
			remove(panel);
		}
		panel = new GroupedVariablesPanelLight(dims, cells, boxes, 0);
		add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * Replaces the values of a triangle whose argument is not null and recolours it.
	 */
	public void updateValues(double[][] bl, double[][] tr) {
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells.length; c++) {
				if (r > c && bl != null) {
					cells[r][c].setValue(bl[r][c]);
				} else if (r < c && tr != null) {
					cells[r][c].setValue(tr[r][c]);
				}
			}
		}
		recolor(bl != null, tr != null);
	}

	public void setBreaksBottomleft(double[] breaks) {
		breaksBottomleft = breaks;
		recolor(true, false);
	}

	public void setBreaksTopright(double[] breaks) {
		breaksTopright = breaks;
		recolor(false, true);
	}

	public void setColorsBottomleft(Color[] colors) {
		colorsBottomleft = colors;
		recolor(true, false);
	}

	public void setColorsTopright(Color[] colors) {
		colorsTopright = colors;
		recolor(false, true);
	}

	/**
	 * Colours the cells of the chosen triangles whose breaks and colours are both known.
	 */
	private void recolor(boolean bottomleft, boolean topright) {
		bottomleft = bottomleft && breaksBottomleft != null && colorsBottomleft != null;
		topright = topright && breaksTopright != null && colorsTopright != null;
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells.length; c++) {
				if (r > c && bottomleft) {
					cells[r][c].setColor(HistogramControl.getColor(cells[r][c].getValue(), breaksBottomleft, colorsBottomleft));
				} else if (r < c && topright) {
					cells[r][c].setColor(HistogramControl.getColor(cells[r][c].getValue(), breaksTopright, colorsTopright));
				}
			}
		}
		repaint();
	}

	/**
	 * The values below the diagonal.
	 */
	public double[] getDataBottomleft() {
		return getTriangle(true);
	}

	/**
	 * The values above the diagonal.
	 */
	public double[] getDataTopright() {
		return getTriangle(false);
	}

	private double[] getTriangle(boolean bottomleft) {
		int n = cells.length;
		double[] data = new double[n * (n - 1) / 2];
		int count = 0;
		for (int r = 0; r < n; r++) {
			for (int c = r + 1; c < n; c++) {
				data[count++] = bottomleft ? cells[c][r].getValue() : cells[r][c].getValue();
			}
		}
		return data;
	}

	/**
	 * The checked variables in the order shown, null when none is checked.
	 */
	public Variable[] getSelectedDimensions() {
		Vector selected = new Vector();
		Variable[] vs = dims.getVariables();
		for (int i = 0; i < vs.length; i++) {
			if (variables[vs[i].getId()].isChecked()) {
				selected.addElement(variables[vs[i].getId()]);
			}
		}
		return selected.isEmpty() ? null : (Variable[]) selected.toArray(new Variable[selected.size()]);
	}

	/**
	 * Checks the variables whose ids are among sel and unchecks the others.
	 */
	public void dimensionsSelected(Variable[] sel) {
		for (int id = 0; id < variables.length; id++) {
			boolean checked = false;
			for (int i = 0; sel != null && i < sel.length; i++) {
				checked = checked || sel[i].getId() == id;
			}
			variables[id].setChecked(checked);
		}
		repaint();
	}

	public void clearAllFrames() {
		panel.clearDummyFrame();
	}

	public void updateMatrix() {
		repaint();
	}

	public void variableSelectionChanged(VariableSelectionEvent e) {
		repaint();
		if (actionListeners != null) {
			Vector listeners = actionListeners;
			ActionEvent a = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "variableSelectionChanged");
			for (int i = 0; i < listeners.size(); i++) {
				((ActionListener) listeners.elementAt(i)).actionPerformed(a);
			}
		}
	}

	public synchronized void addActionListener(ActionListener l) {
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}
}
