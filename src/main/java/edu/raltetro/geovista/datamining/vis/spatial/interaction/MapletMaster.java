/*
 * Loads a polygon shapefile chosen in a file dialog, plus the attribute table of a .dbf of the
 * same name, and keeps the polygons in map coordinates. On each resize, render fits them into the
 * panel with a margin and flips the y axis so that larger map y is drawn higher. It stores the
 * fitted shapes as layer 0, draws them into a new buffer image, then repaints this map and every
 * clone made by getMapletCloned. The layer getters read per-layer arrays indexed by layer id.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * The map that owns the base map: it asks for a polygon shapefile (.shp with its .dbf beside
 * it), fits the polygons into the panel, north up, and renders them into the buffer that its
 * clones share. Without a base map it has one empty layer.
 */
public class MapletMaster extends Maplet {
	private static final int MARGIN = 5;

	Image drawingBuff;
	/**
	 * Every per-layer array below has numOfLayers entries, indexed by layer id; layer 0 holds the
	 * base map.
	 */
	int numOfLayers = 1;
	Shape[][] mapLayers = {new Shape[0]};
	int[] mapLayerTypes = {5};
	boolean[] visible = {true};
	String[][] mapAttStrNames = {new String[0]};
	String[][] mapAttNumNames = {new String[0]};
	String[][][] mapAttStrData = {new String[0][]};
	double[][][] mapAttNumData = {new double[0][]};

	/**
	 * The polygons in map coordinates.
	 */
	private Shape[] polygons = new Shape[0];
	/**
	 * The clones to repaint whenever render replaces the shared buffer.
	 */
	private Vector clones = new Vector();

	public MapletMaster() {
		JFileChooser chooser = new JFileChooser(new File("C:/_zdata/start/shape/"));
		chooser.setDialogTitle("Load base map (.shp)");
		chooser.setFileFilter(new MyFileFilter("shp"));
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			try {
				load(chooser.getSelectedFile());
			} catch (Exception e) {
				System.out.println("base map not read: " + e);
			}
		} else {
			System.out.println("no base map chosen");
		}
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				render();
			}
		});
		// render returns at once while the width or height is zero; the resize listener draws the
		// map once the panel has a size.
		render();
	}

	private void load(File shp) throws IOException {
		Vector records = new ShapeFile(shp.getPath(), shp.getName()).getData();
		Shape[] shapes = new Shape[records.size()];
		for (int i = 0; i < shapes.length; i++) {
			ShapeFileRecordPolygon record = (ShapeFileRecordPolygon) records.elementAt(i);
			GeneralPath path = new GeneralPath();
			double[][] points = record.getPoints();
			int[] parts = record.getParts();
			for (int p = 0; p < parts.length; p++) {
				// parts[p] is the index of the first point of ring p, and the ring ends where the
				// next ring starts; for parts {0, 5} and 9 points, ring 0 takes points 0 to 4 and
				// ring 1 takes points 5 to 8.
				int end = p + 1 < parts.length ? parts[p + 1] : points.length;
				path.moveTo(points[parts[p]][0], points[parts[p]][1]);
				for (int k = parts[p] + 1; k < end; k++) {
					path.lineTo(points[k][0], points[k][1]);
				}
				path.closePath();
			}
			shapes[i] = path;
		}
		// Drops the last four characters, the .shp extension, to reach the .dbf of the same name;
		// without that file the attribute arrays stay empty.
		String name = shp.getPath().substring(0, shp.getPath().length() - 4);
		File dbf = new File(name + ".dbf");
		if (dbf.isFile()) {
			readAttributes(Files.readAllBytes(dbf.toPath()), shapes.length);
		}
		// Set last, so an exception while reading leaves the earlier polygons and attributes in
		// place.
		polygons = shapes;
	}

	/**
	 * Reads the records of a dBase file: character fields as text, the others as numbers.
	 */
	private void readAttributes(byte[] bytes, int count) {
		ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int headerLength = b.getShort(8);
		int recordLength = b.getShort(10);
		// Each field descriptor takes 32 bytes after the first 32; the one extra byte after the
		// descriptors is left out of the count.
		int fields = (headerLength - 33) / 32;
		char[] types = new char[fields];
		int[] lengths = new int[fields];
		Vector strNames = new Vector();
		Vector numNames = new Vector();
		for (int f = 0; f < fields; f++) {
			String fieldName = new String(bytes, 32 + 32 * f, 11).replace("\0", "").trim();
			types[f] = (char) bytes[32 + 32 * f + 11];
			// The mask reads the length as unsigned, so lengths of 128 to 255 don't turn negative.
			lengths[f] = bytes[32 + 32 * f + 16] & 0xFF;
			(types[f] == 'C' ? strNames : numNames).addElement(fieldName);
		}
		String[][] str = new String[count][strNames.size()];
		double[][] num = new double[count][numNames.size()];
		for (int r = 0; r < count; r++) {
			// Skips the first byte of each record; the fields follow in descriptor order with no
			// separators.
			int position = headerLength + r * recordLength + 1;
			int s = 0;
			int n = 0;
			for (int f = 0; f < fields; f++) {
				String text = new String(bytes, position, lengths[f]).trim();
				position += lengths[f];
				if (types[f] == 'C') {
					str[r][s++] = text;
				} else {
					double v;
					try {
						v = Double.parseDouble(text);
					} catch (NumberFormatException e) {
						// Blank or non-numeric text becomes NaN instead of failing the whole
						// table.
						v = Double.NaN;
					}
					num[r][n++] = v;
				}
			}
		}
		// Only layer 0 gets attributes; row r of str and num belongs to polygon r, as
		// getShapeNames assumes.
		mapAttStrNames[0] = (String[]) strNames.toArray(new String[0]);
		mapAttNumNames[0] = (String[]) numNames.toArray(new String[0]);
		mapAttStrData[0] = str;
		mapAttNumData[0] = num;
	}

	/**
	 * The name of each shape: its first text attribute, or "" without one.
	 */
	public String[] getShapeNames() {
		String[] names = new String[polygons.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = mapAttStrNames[0].length > 0 ? mapAttStrData[0][i][0] : "";
		}
		return names;
	}

	/**
	 * A map that shows this one's base map with its own colours.
	 */
	public MapletCloned getMapletCloned() {
		MapletCloned clone = new MapletCloned(this);
		clones.addElement(clone);
		return clone;
	}

	/**
	 * Fits the polygons into the panel and draws them into the shared buffer.
	 */
	private void render() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		Rectangle2D bounds = null;
		for (int i = 0; i < polygons.length; i++) {
			bounds = bounds == null ? polygons[i].getBounds2D() : bounds.createUnion(polygons[i].getBounds2D());
		}
		Shape[] shapes = new Shape[polygons.length];
		if (bounds != null) {
			// The smaller of the two scales keeps the aspect ratio: for bounds 100 by 50 in a 210
			// by 110 panel, scale = min(200 / 100, 100 / 50) = 2.
			double scale = Math.min((w - 2 * MARGIN) / bounds.getWidth(), (h - 2 * MARGIN) / bounds.getHeight());
			AffineTransform t = new AffineTransform();
			// The steps apply right to left: shift the bounds' corner to the origin, scale with y
			// negated, then move to the bottom-left margin. In that example (minX, minY) lands at
			// (5, 105) and (minX + 100, minY + 50) at (205, 5).
			t.translate(MARGIN, h - MARGIN);
			t.scale(scale, -scale);
			t.translate(-bounds.getMinX(), -bounds.getMinY());
			for (int i = 0; i < shapes.length; i++) {
				shapes[i] = t.createTransformedShape(polygons[i]);
			}
		}
		mapLayers[0] = shapes;
		BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffer.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		drawShapeLayer(shapes, mapLayerTypes[0], g, Color.gray, null);
		g.dispose();
		drawingBuff = buffer;
		repaint();
		for (int i = 0; i < clones.size(); i++) {
			((MapletCloned) clones.elementAt(i)).repaint();
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawImage(drawingBuff, 0, 0, this);
		drawTopLayer(mapLayers[numOfLayers - 1], mapLayerTypes[numOfLayers - 1], g2d, null, null);
	}

	public int findTopVisibleLayer() {
		// Searches from the highest layer id down and returns -1 when no layer is visible.
		for (int i = numOfLayers - 1; i >= 0; i--) {
			if (visible[i]) {
				return i;
			}
		}
		return -1;
	}

	public Shape[] getLayerShapes(int layerid) {
		return mapLayers[layerid];
	}

	public int getLayerType(int layerid) {
		return mapLayerTypes[layerid];
	}

	public String[] getLayerAttributesStr(int layerid) {
		return mapAttStrNames[layerid];
	}

	public String[] getLayerAttributesNum(int layerid) {
		return mapAttNumNames[layerid];
	}

	public String[][] getLayerAttValuesStr(int layerid) {
		return mapAttStrData[layerid];
	}

	public double[][] getLayerAttValuesNum(int layerid) {
		return mapAttNumData[layerid];
	}
}
