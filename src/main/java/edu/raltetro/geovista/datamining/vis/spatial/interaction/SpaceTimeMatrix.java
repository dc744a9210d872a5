package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.dimension.Matrix;
import edu.raltetro.geovista.datamining.dimension.MatrixCellLight;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The matrix of a group of row variables by a group of column variables, drawn by a
 * MatrixPanel: cell [r][c] holds data[r][c] of the row and column variables' ids. Cells start in
 * a grey ramp of their values and take the class colours once breaks and colours are set. Cells
 * selected with the mouse are sent to the selection listeners as the indices of the selectable
 * cells among them.
 */
public class SpaceTimeMatrix extends JPanel implements Matrix {
	private GroupedVariables rows;
	private GroupedVariables cols;
	private MatrixCellLight[][] cells;
	private boolean usecellsize;
	private boolean logtransformation;
	private double[] breaks;
	private Color[] colors;
	private int[][] selectableCells;
	private int offset;
	private MatrixPanel panel;
	private transient Vector selectionListeners;

	public SpaceTimeMatrix(GroupedVariables rows, GroupedVariables cols, double[][] data, boolean usecellsize,
			boolean logtransformation) {
		super(new BorderLayout());
		this.usecellsize = usecellsize;
		this.logtransformation = logtransformation;
		update(rows, cols, data);
	}

	/**
	 * Shows new groups and data with the current classification.
	 */
	public void update(GroupedVariables rows, GroupedVariables cols, double[][] data) {
		this.rows = rows;
		this.cols = cols;
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < data[r].length; c++) {
				min = Math.min(min, data[r][c]);
				max = Math.max(max, data[r][c]);
			}
		}
		cells = new MatrixCellLight[data.length][];
		for (int r = 0; r < data.length; r++) {
			cells[r] = new MatrixCellLight[data[r].length];
			for (int c = 0; c < data[r].length; c++) {
				cells[r][c] = new MatrixCellLight(this, data[r][c], max);
				int grey = max == min ? 128 : (int) (255 * (data[r][c] - min) / (max - min));
				cells[r][c].setColor(new Color(grey, grey, grey));
			}
		}
		recolor();
		updateOrdering();
	}

	/**
	 * Shows the variables in the current order of the groups.
	 */
	public void updateOrdering() {
		if (panel != null) {
			remove(panel);
		}
		panel = new MatrixPanel(cols, rows, cells, 0, true, usecellsize, logtransformation);
		add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void setBreaks(double[] breaks) {
		this.breaks = breaks;
		recolor();
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
		recolor();
	}

	private void recolor() {
		if (breaks == null || colors == null) {
			return;
		}
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < cells[r].length; c++) {
				cells[r][c].setColor(HistogramControl.getColor(cells[r][c].getValue(), breaks, colors));
			}
		}
		repaint();
	}

	/**
	 * cellRowCol[i] is the row and column of the item offset + i.
	 */
	public void setSelectableCells(int[][] cellRowCol, int offset) {
		this.selectableCells = cellRowCol;
		this.offset = offset;
	}

	/**
	 * Redraws and sends the items whose cells are selected.
	 */
	public void updateMatrix() {
		repaint();
		if (selectableCells == null || selectionListeners == null) {
			return;
		}
		int[] ids = new int[selectableCells.length];
		int count = 0;
		for (int i = 0; i < selectableCells.length; i++) {
			if (cells[selectableCells[i][0]][selectableCells[i][1]].isSelected()) {
				ids[count++] = offset + i;
			}
		}
		int[] selection = new int[count];
		System.arraycopy(ids, 0, selection, 0, count);
		Vector listeners = selectionListeners;
		SelectionEvent e = new SelectionEvent(this, selection);
		for (int i = 0; i < listeners.size(); i++) {
			((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
		}
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}
}
