package edu.raltetro.geovista.datamining.dimension;

import java.awt.Color;

/**
 * One cell of a matrix view: its value, the largest value of the matrix, its colour and whether
 * it is selected.
 */
public class MatrixCellLight {
	private Matrix matrix;
	private double value;
	private double maxvalue;
	private Color color = Color.gray;
	private boolean selected;

	public MatrixCellLight(Matrix matrix, double value, double maxvalue) {
		this.matrix = matrix;
		this.value = value;
		this.maxvalue = maxvalue;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMaxvalue() {
		return maxvalue;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The matrix the cell belongs to.
	 */
	public Matrix getMatrix() {
		return matrix;
	}
}
