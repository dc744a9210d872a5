/*
 * A base panel for one map view: subclasses supply layered shapes, layer types and attribute
 * tables through the abstract accessors, and this class turns mouse movement into tooltips and
 * offers shared drawing helpers. Hit testing takes the top visible layer and picks a method by its
 * type, containment for polygons and distance for points. Colors and selection are stored from
 * outside without copying and read only by drawTopLayer, which draws a colored circle at each
 * polygon's center instead of filling the polygon.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

// Layer types use shapefile codes: 1 = point, 3 = polyline, 5 = polygon
public abstract class Maplet extends JPanel
  implements MouseListener, MouseMotionListener
{
	  public static final int MODE_ZOOM_IN = 1;
	  public static final int MODE_ZOOM_OUT = 2;
	  public static final int MODE_PANNING = 3;
	  public static final int MODE_SELECT = 4;
	  public static final int MODE_NONE = 0;

	  //Color array for observations
	  private Color[] observationColors;
	  /**
	   * Indexes of top-layer shapes that drawTopLayer limits its circles to; null means all
	   * shapes.
	   */
	  private int[] selectedIds;

	  //Default colors
	  protected Color[] colors =
	  {
		Color.darkGray,
		Color.red,
		Color.BLUE,
		Color.green,
		Color.yellow,
		Color.orange,
		Color.magenta,
		Color.black,
		Color.pink,
		Color.cyan};



	  /**
	   * Registering each maplet with the shared manager lets the tooltip text set in mouseMoved
	   * show; the 50 ms delay applies to every component because the manager is shared.
	   */
	  ToolTipManager ttm;
	  public Maplet()
	  {
		this.setBackground(Color.white);

		this.addMouseListener(this);
		this.addMouseMotionListener(this);

		this.setSize(800, 800);

		ttm = ToolTipManager.sharedInstance();
		ttm.setInitialDelay(50);
		ttm.setEnabled (true);
		ttm.setLightWeightPopupEnabled(true);
		ttm.registerComponent(this);
	  }

	  /**
	   * Keeps the caller's array itself, so later edits show at the next repaint; entry k colors
	   * shape k of the top layer and null means no symbol.
	   */
	  public void setObservationColors(Color[] colorsNocopy)
	  {
		observationColors = colorsNocopy;
	  }

	  public void setSelectedObservationsInt(int[] selectionNocopy)
	  {
		selectedIds = selectionNocopy;
	  }



	  // Non-Map specific MouseMotion Listeners

	  public void mouseDragged(MouseEvent mouseEvent)
	  {

	  }

	  /**
	   * Shows the hit shape's first string attribute, or its first numeric one when the layer has
	   * no string attributes; polyline layers never hit, a miss clears the tooltip, and a hit on a
	   * layer with neither kind leaves the old text.
	   */
	  public void mouseMoved(MouseEvent e)
	  {
		//Ask for the top layer

		int layerid = findTopVisibleLayer();
		if (layerid == -1) return;

		Shape[] shapes = getLayerShapes(layerid);
		int type = getLayerType(layerid);
		String[] mapAttStrNames = getLayerAttributesStr(layerid);
		String[] mapAttNumNames = getLayerAttributesNum(layerid);
		String[][] mapAttStrData = getLayerAttValuesStr(layerid);
		double[][] mapAttNumData = getLayerAttValuesNum(layerid);

		int selectionId = -1;
		if (type == 5)
		{
		  selectionId = findPolygonSelection(shapes, e.getX(), e.getY());
		}
		else if (type == 1)
		{
		  selectionId = findPointSelection(shapes, e.getX(), e.getY());
		}
		if (selectionId > -1)
		{
		  if (mapAttStrNames.length > 0)
		  {
			setToolTipText("<html><b>" +
						   mapAttStrData[selectionId][0] + "</b></html>");
		  }
		  else
		  if (mapAttNumNames.length > 0)
		  {
			setToolTipText("<html><b>" +
						   mapAttNumData[selectionId][0] + "</b></html>");
		  }
		}
		else setToolTipText(null);
	  }

	  public void mouseClicked(MouseEvent mouseEvent)
	  {
	  }

	  public void mouseEntered(MouseEvent mouseEvent)
	  {
	  }

	  public void mouseExited(MouseEvent mouseEvent)
	  {
	  }

	  public void mousePressed(MouseEvent mouseEvent)
	  {
	  }

	  public void mouseReleased(MouseEvent mouseEvent)
	  {
	  }

	  /**
	   * Last polygon hit, kept across calls and not reset on a miss, so where polygons overlap the
	   * one hit earlier keeps winning.
	   */
	  private int currentPolySelection = -1;


	  // Non-Map specific Selection/Drawing functions
	  protected int findPolygonSelection(Shape[] shapes, int msX, int msY)
	  {
		// Checks the remembered polygon first, then the others in array order, returning the first
		// that contains the point; any exception is printed and gives -1.
		try
		{
		  Point2D.Float pMouse = new Point2D.Float(msX, msY);

		  //if shapes overlap at this point,
		  //prefer the previous selection

		  if (currentPolySelection != -1 &&
			  shapes.length > currentPolySelection &&
			  shapes[currentPolySelection].contains(pMouse))
		  {
			return currentPolySelection;
		  }
		  for (int i = 0; i < shapes.length; i++)
		  {
			if (shapes[i].contains(pMouse))
			{
			  currentPolySelection = i;
			  return i;
			}
		  }
		  return -1;
		}
		catch (Exception ee)
		{
		  ee.printStackTrace();
		}
		return -1;
	  }

	  protected int findPolylineSelection(Shape[] shapes, int msX, int msY)
	  {
		return -1;
	  }

	  protected int findPointSelection(Shape[] points, int msX, int msY)
	  {
		try
		{
		  // Uses each shape's Rectangle2D corner as the point and returns the nearest one strictly
		  // within 10 pixels: a mouse at (100,100) and a point at (106,108) are exactly 10 apart,
		  // so the result is -1; a non-rectangle shape throws, which is swallowed and also gives
		  // -1.
		  Point2D.Float pMouse = new Point2D.Float(msX, msY);
		  int currentBestId = -1;
		  double minDistance = Integer.MAX_VALUE;
		  for (int i = 0; i < points.length; i++)
		  {
			double originalX = ((Rectangle2D) points[i]).getX();
			double originalY = ((Rectangle2D) points[i]).getY();
			double tempvalue = pMouse.distance(originalX, originalY);
			if (tempvalue < minDistance)
			{
			  minDistance = tempvalue;
			  currentBestId = i;
			}
		  }

		  if (minDistance < 10)
		  {
			return currentBestId;
		  }
		  else
		  {
			return -1;
		  }
		}
		catch (Exception ee)
		{
		}
		return -1;
	  }

	  protected void drawSelectedShape(Shape[] shapes,int type,
									   int featureId,
									   Color color)
	  {
		// Draws on a fresh Graphics from getGraphics, outside paintComponent, with a 3-pixel
		// stroke, and disposes it afterwards; a negative id means nothing is selected.
		if (featureId < 0) return;

		Graphics2D g2d = (Graphics2D) this.getGraphics();


		BasicStroke stroke = new BasicStroke(3.0f);

		g2d.setColor(color);
		g2d.setStroke(stroke);


		if (type == 1)
		{
		  // Points are drawn as 4 by 4 squares centered on the shape's bounds origin, here and in
		  // both layer drawers.
		  int w = 4;
		  int h = 4;
		  Shape shp = shapes[featureId];
		  int x = (int) Math.round(shp.getBounds().getX() - 0.5 * w);
		  int y = (int) Math.round(shp.getBounds().getY() - 0.5 * h);
		  g2d.drawRect(x, y, w, h);
		}
		else if (type == 5 || type == 3)
		{
		  Shape shp = shapes[featureId];
		  g2d.draw(shp);
		}
		g2d.dispose();
	  }

	  protected void drawShapeLayer(Shape[] shapes, int type, Graphics2D g2d,
									Color drawColor, Color fillColor)
	  {
		// Fills before outlining so the outline stays on top; a null fill color gives outlines
		// only, and polylines are always outlined only.
		if (type == 1)
		{
		  int w = 4;
		  int h = 4;
		  for (int i = 0; i < shapes.length; i++)
		  {
			Shape shp = shapes[i];
			int x = (int) Math.round(shp.getBounds().getX() - 0.5 * w);
			int y = (int) Math.round(shp.getBounds().getY() - 0.5 * h);
			if (fillColor != null)
			{
			  g2d.setColor(fillColor);
			  g2d.fillRect(x, y, w, h);
			}
			g2d.setColor(drawColor);
			g2d.drawRect(x, y, w, h);

		  }
		}
		else if (type == 5)
		{
		  for (int i = 0; i < shapes.length; i++)
		  {
			Shape shp = shapes[i];
			if (fillColor != null)
			{
			  g2d.setColor(fillColor);
			  g2d.fill(shp);
			}
			g2d.setColor(drawColor);
			g2d.draw(shp);
		  }
		}
		else if (type == 3)
		{

		  for (int i = 0; i < shapes.length; i++)
		  {
			Shape shp = shapes[i];

			g2d.setColor(drawColor);
			g2d.draw(shp);
		  }
		}
	  }

	  protected void drawTopLayer(Shape[] shapes,int type,
									Graphics2D g2d,
									Color drawColor, Color fillColor)
	  {
		if (type == 1)
		{
		  int w = 4;
		  int h = 4;
		  for (int i = 0; i < shapes.length; i++)
		  {
			Shape shp = shapes[i];
			int x = (int) Math.round(shp.getBounds().getX() - 0.5 * w);
			int y = (int) Math.round(shp.getBounds().getY() - 0.5 * h);
			if (fillColor != null)
			{
			  g2d.setColor(fillColor);
			  g2d.fillRect(x, y, w, h);
			}
			g2d.setColor(drawColor);
			g2d.drawRect(x, y, w, h);

		  }
		}
		else if (type == 5)
		{
		  // This 2-pixel stroke is set on the caller's Graphics2D and stays set after the method
		  // returns.
		  BasicStroke stroke = new BasicStroke(2.0f);
		  g2d.setStroke(stroke);
		  // Only selected polygons get a 12-pixel circle around their bounding-box center: a black
		  // outline, then fill in the shape's color; a null color entry draws nothing, no color
		  // array gives gray circles, and an empty selection draws none.
		  if (this.selectedIds != null)
		  {
			for (int si = 0; si < this.selectedIds.length; si++)
			{
			  int id = selectedIds[si];
			  Shape shp = shapes[id];
			  int x = (int) Math.round(shp.getBounds2D().
									   getCenterX());
			  int y = (int) Math.round(shp.getBounds2D().
									   getCenterY());

			  if (observationColors != null)
			  {
				if (observationColors[id] != null)
				{
				  g2d.setColor(Color.black);
				  g2d.drawOval(x - 6, y - 6, 12, 12);
				  g2d.setColor(observationColors[id]);
				  g2d.fillOval(x - 6, y - 6, 12, 12);
				}
			  }
			  else
			  {
				g2d.setColor(Color.gray);
				g2d.fillOval(x - 6, y - 6, 12, 12);
			  }
			}
		  }
		  else
		  {
			// Without a selection every polygon gets a circle in its color, or blue when no colors
			// were set.
			for (int i = 0; i < shapes.length; i++)
			{
			  Shape shp = shapes[i];
			  int x = (int) Math.round(shp.getBounds2D().
									   getCenterX());
			  int y = (int) Math.round(shp.getBounds2D().
									   getCenterY());

			  if (observationColors != null)
			  {
				if (observationColors[i] != null)
				{
				  g2d.setColor(Color.black);
				  g2d.drawOval(x - 6, y - 6, 12, 12);
				  g2d.setColor(observationColors[i]);
				  g2d.fillOval(x - 6, y - 6, 12, 12);
				}
			  }
			  else
			  {
				g2d.setColor(Color.blue);
				g2d.fillOval(x - 6, y - 6, 12, 12);
			  }
			}

		  }
		}
		else if (type == 3)
		{
		  for (int i = 0; i < shapes.length; i++)
		  {
			Shape shp = shapes[i];
			g2d.setColor(drawColor);
			g2d.draw(shp);
		  }
		}
	  }



	  // Implemented by subclasses
	  public abstract int findTopVisibleLayer();

	  /**
	   * mouseMoved indexes the attribute value tables by the hit shape's index and reads column 0
	   * only, so each table needs a row for every shape of its layer.
	   */
	  public abstract Shape[] getLayerShapes(int layerid);

	  public abstract int getLayerType(int layerid);

	  public abstract String[] getLayerAttributesStr(int layerid);

	  public abstract String[] getLayerAttributesNum(int layerid);

	  public abstract String[][] getLayerAttValuesStr(int layerid);

	  public abstract double[][] getLayerAttValuesNum(int layerid);

  }
