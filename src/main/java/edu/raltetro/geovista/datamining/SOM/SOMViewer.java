/*
 * Draws the SOM nodes on a canvas cleared to its background colour, using SomVis.paintCells. It
 * outlines the nodes flagged in the inherited touched array.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.vis.hd.PCPCanvas;

import java.awt.Graphics;

import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

/**
 * A SOM map that marks the nodes holding the instances of a selection.
 */
public class SOMViewer extends PCPCanvas {
	private MtUmatInfo umatInfo;

	public void setSOMCells(SOMCell[] c) {
		setCells(c);
	}

	public void setUmatInfo(MtUmatInfo u) {
		umatInfo = u;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (cells != null) {
			// touched is passed only when it has exactly one flag per cell; otherwise no node is
			// outlined.
			SomVis.paintCells(g, (SOMCell[]) cells, touched.length == cells.length ? touched : null, getWidth(), getHeight());
		}
	}
}
