/*
 * Stand-in for the outside class edu.raltetro.geovista.data.shapefile.ShapeFileDataReader, which
 * no registry serves: it reads observations from a CSV file.
 */
package edu.raltetro.geovista.data.shapefile;

import edu.raltetro.geovista.data.DataSetForApps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ShapeFileDataReader {
	private DataSetForApps data;
	private transient Vector actionListeners;

	/**
	 * Reads a CSV with a header row, one observation a row. The columns X and Y give planar
	 * coordinates, or LON... and LAT... longitude and latitude; every other column whose values
	 * are all numbers is an attribute. Then the action listeners are told.
	 */
	public void setFileNameCSV(String path) {
		try {
			List<String[]> rows = new ArrayList<String[]>();
			for (String line : Files.readAllLines(Paths.get(path))) {
				if (line.trim().length() > 0) {
					rows.add(line.split(",", -1));
				}
			}
			String[] header = rows.remove(0);
			int n = rows.size();
			double[] x = null, y = null;
			int type = 0;
			List<String> names = new ArrayList<String>();
			List<double[]> columns = new ArrayList<double[]>();
			for (int c = 0; c < header.length; c++) {
				String name = header[c].trim();
				String upper = name.toUpperCase();
				double[] values = new double[n];
				try {
					for (int r = 0; r < n; r++) {
						values[r] = Double.parseDouble(rows.get(r)[c].trim());
					}
				} catch (RuntimeException e) {
					continue; // a text column, such as a name
				}
				if (upper.equals("X") || upper.startsWith("LON")) {
					x = values;
					type = upper.equals("X") ? 0 : 1;
				} else if (upper.equals("Y") || upper.startsWith("LAT")) {
					y = values;
				} else {
					names.add(name);
					columns.add(values);
				}
			}
			if (x == null || y == null) {
				System.out.println(path + ": no X and Y or LON and LAT columns");
				return;
			}
			data = new DataSetForApps(names.toArray(new String[0]), columns.toArray(new double[0][]), x, y, null, type);
		} catch (Exception e) {
			System.out.println("cannot read " + path + ": " + e);
			return;
		}
		fireActionPerformed(this, actionListeners);
	}

	public DataSetForApps getDataSet() {
		return data;
	}

	public DataSetForApps getDataForApps() {
		return data;
	}

	public synchronized void addActionListener(ActionListener l) {
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}

	static void fireActionPerformed(Object source, Vector listeners) {
		if (listeners != null) {
			ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "data");
			for (int i = 0; i < listeners.size(); i++) {
				((ActionListener) listeners.elementAt(i)).actionPerformed(e);
			}
		}
	}
}
