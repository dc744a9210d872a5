package edu.raltetro.geovista.datamining.test;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A heat map of local entropies over a grid of locations, row 0 at the bottom, with outlines of
 * the regions to compare it with. The grid covers locations 0..100 on both axes.
 */
public class LocalEntropyMatrix extends JPanel {
	private static final double EXTENT = 100;
	private double[][] data;
	private double[] breaks;
	private Color[] colors;
	private int gapX;
	private int gapY;
	private int cellSize;
	private int[] polygonX;
	private int[] polygonY;
	private int[] circle;
	private int[] segment;

	/**
	 * A cell takes colors[i] for the first break above its value, the last colour at or above
	 * the last break; cells are cellSize pixels with gapX and gapY between them.
	 */
	public LocalEntropyMatrix(double[][] data, double[] breaks, Color[] colors, int gapX, int gapY, int cellSize) {
		this.data = data;
		this.breaks = breaks;
		this.colors = colors;
		this.gapX = gapX;
		this.gapY = gapY;
		this.cellSize = cellSize;
		setBackground(Color.white);
	}

	public void setPolygonToDraw(int[] xs, int[] ys) {
		polygonX = xs;
		polygonY = ys;
		repaint();
	}

	public void setCircleToDraw(int cx, int cy, int r) {
		circle = new int[] {cx, cy, r};
		repaint();
	}

	public void setLineSegmentToDraw(int x1, int y1, int x2, int y2) {
		segment = new int[] {x1, y1, x2, y2};
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int rows = data.length;
		int cols = data[0].length;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int k = 0;
				while (k < breaks.length - 1 && !(data[r][c] < breaks[k])) {
					k++;
				}
				g.setColor(colors[k]);
				g.fillRect(c * (cellSize + gapX), (rows - 1 - r) * (cellSize + gapY), cellSize, cellSize);
			}
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		if (polygonX != null) {
			int[] px = new int[polygonX.length];
			int[] py = new int[polygonY.length];
			for (int i = 0; i < px.length; i++) {
				px[i] = toX(polygonX[i]);
				py[i] = toY(polygonY[i]);
			}
			g2.drawPolygon(px, py, px.length);
		}
		if (circle != null) {
			int rx = toX(circle[0] + circle[2]) - toX(circle[0]);
			int ry = toY(circle[1] - circle[2]) - toY(circle[1]);
			g2.drawOval(toX(circle[0]) - rx, toY(circle[1]) - ry, 2 * rx, 2 * ry);
		}
		if (segment != null) {
			g2.drawLine(toX(segment[0]), toY(segment[1]), toX(segment[2]), toY(segment[3]));
		}
	}

	private int toX(double x) {
		return (int) (x / EXTENT * data[0].length * (cellSize + gapX));
	}

	private int toY(double y) {
		return (int) ((1 - y / EXTENT) * data.length * (cellSize + gapY));
	}
}
