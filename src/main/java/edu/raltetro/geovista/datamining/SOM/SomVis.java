package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The map of a trained SOM: each data cell goes to its nearest node, and each node is drawn in
 * its place on the grid, in its colour, with its count of data cells.
 */
public class SomVis extends JPanel {
	private String[] attNames;
	private BasicInstance[] dataCells;
	private SOMClassification classification;
	private SOMCell[] cells;
	private transient Vector changeListeners;

	public void setAttNames(String[] names) {
		attNames = names;
	}

	public String[] getAttNames() {
		return attNames;
	}

	public void setDataCells(BasicInstance[] cells) {
		dataCells = cells;
	}

	/**
	 * Assigns the data cells to the nodes the SOM has just trained, then tells the listeners.
	 */
	public void setSomUmat(SomUmat s) {
		if (s.getSOMCells() == null || dataCells == null) {
			return;
		}
		cells = s.getSOMCells();
		classification = new SOMClassification();
		classification.setDataCells(dataCells);
		classification.setSOMCells(cells);
		repaint();
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			ChangeEvent e = new ChangeEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}
		}
	}

	/**
	 * The nodes that hold data cells, null before the first SOM.
	 */
	public BasicCell[] getDenseSOMCellsAsBasicCells() {
		return classification == null ? null : classification.getDenseSOMCellsAsBasicCells();
	}

	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (cells == null) {
			g.drawString("no SOM yet", 10, 20);
			return;
		}
		paintCells(g, cells, null, getWidth(), getHeight());
	}

	/**
	 * Draws each node in its grid place, in its colour with its count, and outlines the nodes
	 * marked in outlined (which may be null).
	 */
	static void paintCells(Graphics g, SOMCell[] cells, boolean[] outlined, int width, int height) {
		int xlen = 0;
		int ylen = 0;
		for (int i = 0; i < cells.length; i++) {
			xlen = Math.max(xlen, cells[i].getX() + 1);
			ylen = Math.max(ylen, cells[i].getY() + 1);
		}
		int w = width / xlen;
		int h = height / ylen;
		for (int i = 0; i < cells.length; i++) {
			int x = cells[i].getX() * w;
			int y = cells[i].getY() * h;
			g.setColor(cells[i].getCountOfInstances() > 0 ? cells[i].color : Color.white);
			g.fillRect(x, y, w - 1, h - 1);
			g.setColor(Color.darkGray);
			if (cells[i].getCountOfInstances() > 0) {
				g.drawString(String.valueOf(cells[i].getCountOfInstances()), x + 2, y + h / 2 + 5);
			}
			if (outlined != null && outlined[i]) {
				g.setColor(Color.black);
				g.drawRect(x, y, w - 2, h - 2);
				g.drawRect(x + 1, y + 1, w - 4, h - 4);
			}
		}
	}
}
