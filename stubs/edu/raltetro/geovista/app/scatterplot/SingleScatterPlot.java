/*
 * Stand-in for the outside class edu.raltetro.geovista.app.scatterplot.SingleScatterPlot, which no
 * registry serves: a scatter plot of the first two attributes of the data set it receives, with
 * the selection of the map stand-in it extends.
 */
package edu.raltetro.geovista.app.scatterplot;

import edu.raltetro.geovista.app.map.GeoMap;
import edu.raltetro.geovista.data.DataSetForApps;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class SingleScatterPlot extends GeoMap {
	private String xName = "";
	private String yName = "";

	public SingleScatterPlot() {
		keepAspect = false;
	}

	protected Shape[] shapesOf(DataSetForApps data) {
		xName = data.getAttributeNames()[0];
		yName = data.getAttributeNames()[1];
		double[] x = data.getColumn(0);
		double[] y = data.getColumn(1);
		Shape[] points = new Shape[x.length];
		for (int i = 0; i < x.length; i++) {
			points[i] = new Rectangle2D.Double(x[i], y[i], 0, 0);
		}
		return points;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.black);
		g.drawLine(MARGIN / 2, getHeight() - MARGIN / 2, getWidth() - MARGIN / 2, getHeight() - MARGIN / 2);
		g.drawLine(MARGIN / 2, MARGIN / 2, MARGIN / 2, getHeight() - MARGIN / 2);
		g.drawString(xName, getWidth() / 2, getHeight() - 2);
		g.drawString(yName, 2, MARGIN / 3 + 8);
	}
}
