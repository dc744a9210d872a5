/*
 * Stand-in for the outside class edu.raltetro.geovista.data.shapefile.ShapeFileProjection, which
 * no registry serves: it projects longitude and latitude to planar metres, by proj4j.
 */
package edu.raltetro.geovista.data.shapefile;

import edu.raltetro.geovista.data.DataSetForApps;

import java.awt.event.ActionListener;
import java.util.Vector;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class ShapeFileProjection {
	private DataSetForApps output;
	private transient Vector actionListeners;

	/**
	 * Longitude and latitude (spatial type 1) become an equidistant cylindrical projection true
	 * at the data's mean latitude, spatial type 0; planar data passes as it is. Then the action
	 * listeners are told.
	 */
	public void setInputDataSet(DataSetForApps input) {
		output = input;
		if (input.getSpatialType() != 0) {
			int n = input.getNumObservations();
			double meanLat = 0;
			for (int i = 0; i < n; i++) {
				meanLat += input.getY()[i] / n;
			}
			CRSFactory crs = new CRSFactory();
			CoordinateTransform transform = new CoordinateTransformFactory().createTransform(
					crs.createFromParameters("lonlat", "+proj=longlat +datum=WGS84"),
					crs.createFromParameters("eqc", "+proj=eqc +lat_ts=" + meanLat + " +datum=WGS84"));
			double[] x = new double[n];
			double[] y = new double[n];
			for (int i = 0; i < n; i++) {
				ProjCoordinate p = transform.transform(new ProjCoordinate(input.getX()[i], input.getY()[i]), new ProjCoordinate());
				x[i] = p.x;
				y[i] = p.y;
			}
			output = input.relocated(x, y, null, 0);
		}
		ShapeFileDataReader.fireActionPerformed(this, actionListeners);
	}

	public DataSetForApps getOutputDataSet() {
		return output;
	}

	public synchronized void addActionListener(ActionListener l) {
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}
}
