/*
 * Reads a whitespace-separated text resource once, on the first call to any getter, and then hands
 * out copies of its class names and its named square matrices. In the file a "names" line must
 * come before every matrix, and each matrix header line is followed by one row per name. Any read
 * or parse failure becomes an IllegalStateException.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The land-cover class names and the eight class-to-class matrices that the Ola* measures use.
 * They are read from the data file landcover_matrices.txt beside this class; the file that ships
 * holds sample figures, to be replaced by the real ones.
 */
class OlaLandCoverMatrices {
	private static final String FILE = "landcover_matrices.txt";
	private static String[] names;
	/**
	 * Maps each matrix name to its rows; it stays null until a load succeeds, which is what load
	 * checks.
	 */
	private static Map matrices;

	static String[] getNames() {
		load();
		return names.clone();
	}

	static double[][] getLowerDissemblance() {
		return getMatrix("LowerDissemblance");
	}

	static double[][] getLowerDisTranpose() {
		return getMatrix("LowerDisTranpose");
	}

	static double[][] getLowerSatisfiability() {
		return getMatrix("LowerSatisfiability");
	}

	static double[][] getLowerSatTranpose() {
		return getMatrix("LowerSatTranpose");
	}

	static double[][] getUpperDissemblance() {
		return getMatrix("UpperDissemblance");
	}

	static double[][] getUpperDisTranpose() {
		return getMatrix("UpperDisTranpose");
	}

	static double[][] getUpperSatisfiability() {
		return getMatrix("UpperSatisfiability");
	}

	static double[][] getUpperSatTranpose() {
		return getMatrix("UpperSatTranpose");
	}

	/**
	 * A fresh copy of the named matrix.
	 */
	private static double[][] getMatrix(String name) {
		load();
		double[][] m = (double[][]) matrices.get(name);
		if (m == null) {
			throw new IllegalStateException(FILE + " has no matrix " + name);
		}
		double[][] copy = new double[m.length][];
		for (int i = 0; i < m.length; i++) {
			// Rows are cloned so that a caller's edits never reach the cached matrix that later
			// calls share.
			copy[i] = m[i].clone();
		}
		return copy;
	}

	/**
	 * Synchronized so that threads calling at the same time read the file only once.
	 */
	private static synchronized void load() {
		if (matrices != null) {
			return;
		}
		InputStream in = OlaLandCoverMatrices.class.getResourceAsStream(FILE);
		if (in == null) {
			throw new IllegalStateException(FILE + " is missing");
		}
		Map read = new HashMap();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				// Trimming and splitting a blank line gives one empty field, so an empty f[0]
				// marks a blank line.
				if (f[0].length() == 0 || f[0].startsWith("#")) {
					continue;
				}
				if (f[0].equals("names")) {
					names = new String[f.length - 1];
					System.arraycopy(f, 1, names, 0, names.length);
				} else {
					// Sized by the names read earlier; for example, with 3 names the next 3 lines
					// become a 3x3 matrix, and a short row or the end of the file throws.
					double[][] m = new double[names.length][names.length];
					for (int i = 0; i < m.length; i++) {
						String[] row = r.readLine().trim().split("\\s+");
						for (int j = 0; j < m.length; j++) {
							m[i][j] = Double.parseDouble(row[j]);
						}
					}
					read.put(f[0], m);
				}
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("cannot read " + FILE + ": " + e, e);
		}
		// Set last, so after a failure matrices stays null and the next call reads the file again.
		matrices = read;
	}
}
