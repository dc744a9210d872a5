/*
 * Stores a rows-by-columns grid of doubles and offers transpose, difference, product, inverse and
 * determinant. Inverse and determinant work on copied rows, pick pivots with pivotRow and exchange
 * rows with swapRows, so the matrix itself is left unchanged. Inversion throws when the matrix is
 * not square or when the best pivot is exactly zero. The determinant returns 0 in that case.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

/**
 * A dense matrix of doubles, zero when created.
 */
public class Matrix {
	private double[][] cells;

	public Matrix(int rows, int cols) {
		cells = new double[rows][cols];
	}

	public void setCell(int r, int c, double v) {
		cells[r][c] = v;
	}

	public double getCell(int r, int c) {
		return cells[r][c];
	}

	public int getRow() {
		return cells.length;
	}

	public int getCol() {
		// A matrix with no rows reports 0 columns, since there is no first row to measure.
		return cells.length == 0 ? 0 : cells[0].length;
	}

	public Matrix getTranpose() {
		Matrix t = new Matrix(getCol(), getRow());
		for (int r = 0; r < getRow(); r++) {
			for (int c = 0; c < getCol(); c++) {
				t.cells[c][r] = cells[r][c];
			}
		}
		return t;
	}

	/**
	 * The inverse, by Gauss-Jordan elimination with partial pivoting.
	 */
	public Matrix getInversion() throws Exception {
		int n = getRow();
		if (n != getCol()) {
			throw new Exception("Only a square matrix has an inverse: " + n + "x" + getCol());
		}
		double[][] a = new double[n][];
		Matrix inv = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			a[i] = cells[i].clone();
			// inv starts as the identity, and every row step on a is repeated on it. Once a
			// becomes the identity, inv holds the inverse.
			inv.cells[i][i] = 1;
		}
		for (int col = 0; col < n; col++) {
			int pivot = pivotRow(a, col);
			// A zero at the largest remaining absolute value means the column has no usable pivot.
			if (a[pivot][col] == 0) {
				throw new Exception("The matrix is singular.");
			}
			swapRows(a, col, pivot);
			swapRows(inv.cells, col, pivot);
			double p = a[col][col];
			// Scaling the pivot row makes the pivot 1; for example, [2 4] with p = 2 becomes [1
			// 2].
			for (int c = 0; c < n; c++) {
				a[col][c] /= p;
				inv.cells[col][c] /= p;
			}
			for (int r = 0; r < n; r++) {
				double f = a[r][col];
				// Skips the pivot row itself and rows that are already zero in this column.
				if (r == col || f == 0) {
					continue;
				}
				for (int c = 0; c < n; c++) {
					a[r][c] -= f * a[col][c];
					inv.cells[r][c] -= f * inv.cells[col][c];
				}
			}
		}
		return inv;
	}

	/**
	 * The row, from col down, with the largest absolute value in column col.
	 */
	private static int pivotRow(double[][] a, int col) {
		int pivot = col;
		for (int r = col + 1; r < a.length; r++) {
			if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
				pivot = r;
			}
		}
		return pivot;
	}

	private static void swapRows(double[][] a, int i, int k) {
		double[] t = a[i];
		a[i] = a[k];
		a[k] = t;
	}

	public static Matrix minus(Matrix a, Matrix b) {
		Matrix m = new Matrix(a.getRow(), a.getCol());
		for (int r = 0; r < a.getRow(); r++) {
			for (int c = 0; c < a.getCol(); c++) {
				// b must be at least as large as a in both directions, or indexing fails.
				m.cells[r][c] = a.cells[r][c] - b.cells[r][c];
			}
		}
		return m;
	}

	public static Matrix multiplyMatrixes(Matrix a, Matrix b) {
		if (a.getCol() != b.getRow()) {
			throw new IllegalArgumentException("Cannot multiply " + a.getRow() + "x" + a.getCol()
					+ " by " + b.getRow() + "x" + b.getCol());
		}
		Matrix m = new Matrix(a.getRow(), b.getCol());
		for (int r = 0; r < a.getRow(); r++) {
			for (int c = 0; c < b.getCol(); c++) {
				double sum = 0;
				for (int k = 0; k < a.getCol(); k++) {
					sum += a.cells[r][k] * b.cells[k][c];
				}
				m.cells[r][c] = sum;
			}
		}
		return m;
	}

	/**
	 * The determinant, by elimination with partial pivoting; 0 for a singular matrix.
	 */
	public static double determinant(Matrix m) {
		int n = m.getRow();
		double[][] a = new double[n][];
		for (int i = 0; i < n; i++) {
			a[i] = m.cells[i].clone();
		}
		double det = 1;
		for (int col = 0; col < n; col++) {
			int pivot = pivotRow(a, col);
			if (a[pivot][col] == 0) {
				return 0;
			}
			if (pivot != col) {
				swapRows(a, col, pivot);
				// Each row exchange flips the sign. For [[0,2],[3,4]], the swap gives det = -1,
				// then the pivots 3 and 2 give -6.
				det = -det;
			}
			det *= a[col][col];
			for (int r = col + 1; r < n; r++) {
				double f = a[r][col] / a[col][col];
				// Starting at col is enough, because the entries left of col in these rows are
				// already zero.
				for (int c = col; c < n; c++) {
					a[r][c] -= f * a[col][c];
				}
			}
		}
		return det;
	}

	/**
	 * One line per row, the cells separated by tabs.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < getRow(); r++) {
			// The newline comes before each row, so the text starts with one and every cell is
			// followed by a tab.
			text.append('\n');
			for (int c = 0; c < getCol(); c++) {
				text.append(cells[r][c]).append('\t');
			}
		}
		return text.toString();
	}
}
