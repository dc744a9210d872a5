/*
 * Stand-in for the outside class edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon, which no
 * registry serves: one polygon (or polyline) record of an ESRI shapefile.
 */
package edu.raltetro.geovista.io.geog;

public class ShapeFileRecordPolygon {
	private double[] box;
	private int[] parts;
	private double[][] points;

	/**
	 * box is {xmin, ymin, xmax, ymax}; parts holds the index of the first point of each ring.
	 */
	ShapeFileRecordPolygon(double[] box, int[] parts, double[][] points) {
		this.box = box;
		this.parts = parts;
		this.points = points;
	}

	public double[] getBox() {
		return box;
	}

	public int[] getParts() {
		return parts;
	}

	/**
	 * The points, [i][0] = x and [i][1] = y.
	 */
	public double[][] getPoints() {
		return points;
	}

	public int getNumPoints() {
		return points.length;
	}

	public int getNumParts() {
		return parts.length;
	}
}
