/*
 * Stand-in for the outside class edu.raltetro.geovista.io.geog.ShapeFile, which no registry
 * serves: it reads the polygon and polyline records of an ESRI shapefile (.shp).
 */
package edu.raltetro.geovista.io.geog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

public class ShapeFile {
	private static final int FILE_CODE = 9994;
	private static final int POLYLINE = 3;
	private static final int POLYGON = 5;
	private Vector data = new Vector();

	/**
	 * Reads the file at path; name is its bare name. Records of other shape types are skipped.
	 */
	public ShapeFile(String path, String name) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
		if (b.getInt(0) != FILE_CODE) {
			throw new IOException(name + " is not a shapefile");
		}
		int position = 100;
		while (position + 8 <= b.limit()) {
			b.order(ByteOrder.BIG_ENDIAN);
			int length = b.getInt(position + 4) * 2;
			b.order(ByteOrder.LITTLE_ENDIAN);
			b.position(position + 8);
			int type = b.getInt();
			if (type == POLYGON || type == POLYLINE) {
				double[] box = {b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble()};
				int[] parts = new int[b.getInt()];
				double[][] points = new double[b.getInt()][2];
				for (int i = 0; i < parts.length; i++) {
					parts[i] = b.getInt();
				}
				for (int i = 0; i < points.length; i++) {
					points[i][0] = b.getDouble();
					points[i][1] = b.getDouble();
				}
				data.addElement(new ShapeFileRecordPolygon(box, parts, points));
			}
			position += 8 + length;
		}
	}

	/**
	 * The records, as ShapeFileRecordPolygon, in file order.
	 */
	public Vector getData() {
		return data;
	}
}
