package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.util.Arrays;

/**
 * Aggregates the rows of a table into matrices by the distinct values of its columns. The lists
 * of distinct values must be sorted; a row whose value is missing or not in a list is skipped.
 */
public class DataMatrixAggregation {

	/**
	 * [y][x]: the sum of column valueCol over the rows of each pair of values of colY and colX,
	 * or their count when valueCol is negative. Missing and NaN values are skipped; text throws
	 * NumberFormatException.
	 */
	public static double[][] createValueMatrix(String[][] values, int colX, String[] uniqueX, int colY,
			String[] uniqueY, int valueCol) {
		double[][] m = new double[uniqueY.length][uniqueX.length];
		for (int r = 0; r < values.length; r++) {
			int x = find(uniqueX, values[r][colX]);
			int y = find(uniqueY, values[r][colY]);
			double v = value(values[r], valueCol);
			if (x >= 0 && y >= 0 && !Double.isNaN(v)) {
				m[y][x] += v;
			}
		}
		return m;
	}

	/**
	 * [y][x][z], by the same rules, with the values of colZ as the third axis.
	 */
	public static double[][][] createValueMatrix(String[][] values, int colX, String[] uniqueX, int colY,
			String[] uniqueY, int colZ, String[] uniqueZ, int valueCol) {
		double[][][] m = new double[uniqueY.length][uniqueX.length][uniqueZ.length];
		for (int r = 0; r < values.length; r++) {
			int x = find(uniqueX, values[r][colX]);
			int y = find(uniqueY, values[r][colY]);
			int z = find(uniqueZ, values[r][colZ]);
			double v = value(values[r], valueCol);
			if (x >= 0 && y >= 0 && z >= 0 && !Double.isNaN(v)) {
				m[y][x][z] += v;
			}
		}
		return m;
	}

	private static int find(String[] sorted, String value) {
		return value == null ? -1 : Arrays.binarySearch(sorted, value);
	}

	/**
	 * 1 for a count, else the value in the column, NaN when it is missing.
	 */
	private static double value(String[] row, int valueCol) {
		if (valueCol < 0) {
			return 1;
		}
		return row[valueCol] == null ? Double.NaN : Double.parseDouble(row[valueCol]);
	}
}
