/*
 * Stand-in for the outside data set type that the shapefile classes of edu.raltetro.geovista.data
 * pass along, which no registry serves: numeric attributes of observations with their locations.
 */
package edu.raltetro.geovista.data;

import java.awt.Shape;

public class DataSetForApps {
	private String[] attributeNames;
	private double[][] columns;
	private double[] x;
	private double[] y;
	private Shape[] shapes;
	private int spatialType;

	/**
	 * columns are [attribute][observation]; shapes may be null; spatial type 0 is planar
	 * coordinates, 1 longitude and latitude in degrees.
	 */
	public DataSetForApps(String[] attributeNames, double[][] columns, double[] x, double[] y,
			Shape[] shapes, int spatialType) {
		this.attributeNames = attributeNames;
		this.columns = columns;
		this.x = x;
		this.y = y;
		this.shapes = shapes;
		this.spatialType = spatialType;
	}

	/**
	 * The same attributes at other locations.
	 */
	public DataSetForApps relocated(double[] x, double[] y, Shape[] shapes, int spatialType) {
		return new DataSetForApps(attributeNames, columns, x, y, shapes, spatialType);
	}

	public int getSpatialType() {
		return spatialType;
	}

	public String[] getAttributeNames() {
		return attributeNames;
	}

	public double[] getColumn(int a) {
		return columns[a];
	}

	public int getNumObservations() {
		return x.length;
	}

	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

	public Shape[] getShapes() {
		return shapes;
	}
}
