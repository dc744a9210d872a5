/*
 * Stand-in for the outside class edu.raltetro.geovista.app.map.GeoMap, which no registry serves:
 * a map of the shapes of the data set it receives. Dragging a rectangle selects the shapes it
 * touches and sends the selection to the listeners; a selection received is shown, not sent on.
 */
package edu.raltetro.geovista.app.map;

import edu.raltetro.geovista.data.DataSetForApps;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

public class GeoMap extends JPanel implements DataSetListener, SelectionListener {
	protected static final int MARGIN = 30;
	private Shape[] shapes = new Shape[0];
	private boolean[] selected = new boolean[0];
	private int pressX;
	private int pressY;
	/**
	 * Whether x and y share one scale, as on a map.
	 */
	protected boolean keepAspect = true;
	private transient Vector selectionListeners;

	public GeoMap() {
		setBackground(Color.white);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressX = e.getX();
				pressY = e.getY();
			}

			public void mouseReleased(MouseEvent e) {
				Rectangle r = new Rectangle(Math.min(pressX, e.getX()) - 2, Math.min(pressY, e.getY()) - 2,
						Math.abs(pressX - e.getX()) + 4, Math.abs(pressY - e.getY()) + 4);
				select(r);
			}
		};
		addMouseListener(mouse);
	}

	/**
	 * The flag of the outside map is not used here.
	 */
	public GeoMap(boolean flag) {
		this();
	}

	public void dataSetChanged(DataSetEvent e) {
		shapes = shapesOf(e.getDataSetForApps());
		selected = new boolean[shapes.length];
		repaint();
	}

	/**
	 * The shapes to draw for the data set.
	 */
	protected Shape[] shapesOf(DataSetForApps data) {
		return data.getShapes();
	}

	public void selectionChanged(SelectionEvent e) {
		selected = new boolean[shapes.length];
		int[] ids = e.getSelection();
		for (int i = 0; ids != null && i < ids.length; i++) {
			selected[ids[i]] = true;
		}
		repaint();
	}

	private int[] getSelection() {
		int count = 0;
		int[] ids = new int[selected.length];
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				ids[count++] = i;
			}
		}
		int[] result = new int[count];
		System.arraycopy(ids, 0, result, 0, count);
		return result;
	}

	private void select(Rectangle screen) {
		AffineTransform t = toScreen();
		for (int i = 0; i < shapes.length; i++) {
			Rectangle2D b = t.createTransformedShape(shapes[i]).getBounds2D();
			selected[i] = screen.intersects(b.getX() - 3, b.getY() - 3, b.getWidth() + 6, b.getHeight() + 6);
		}
		repaint();
		if (selectionListeners != null) {
			Vector listeners = selectionListeners;
			SelectionEvent e = new SelectionEvent(this, getSelection());
			for (int i = 0; i < listeners.size(); i++) {
				((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
			}
		}
	}

	/**
	 * Fits the bounds of all shapes into the panel, north up.
	 */
	protected AffineTransform toScreen() {
		Rectangle2D bounds = null;
		for (int i = 0; i < shapes.length; i++) {
			Rectangle2D b = shapes[i].getBounds2D();
			bounds = bounds == null ? b : bounds.createUnion(b);
		}
		AffineTransform t = new AffineTransform();
		if (bounds == null) {
			return t;
		}
		double sx = (getWidth() - 2 * MARGIN) / Math.max(bounds.getWidth(), 1e-9);
		double sy = (getHeight() - 2 * MARGIN) / Math.max(bounds.getHeight(), 1e-9);
		if (keepAspect) {
			sx = sy = Math.min(sx, sy);
		}
		t.translate(MARGIN, getHeight() - MARGIN);
		t.scale(sx, -sy);
		t.translate(-bounds.getMinX(), -bounds.getMinY());
		return t;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform t = toScreen();
		for (int i = 0; i < shapes.length; i++) {
			Shape s = t.createTransformedShape(shapes[i]);
			Rectangle2D b = s.getBounds2D();
			if (b.getWidth() < 2 && b.getHeight() < 2) {
				s = new java.awt.geom.Ellipse2D.Double(b.getCenterX() - 3, b.getCenterY() - 3, 6, 6);
			}
			g2.setColor(selected[i] ? Color.yellow : Color.lightGray);
			g2.fill(s);
			g2.setColor(Color.darkGray);
			g2.draw(s);
		}
	}

	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	public synchronized void removeSelectionListener(SelectionListener l) {
		if (selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}
	}
}
