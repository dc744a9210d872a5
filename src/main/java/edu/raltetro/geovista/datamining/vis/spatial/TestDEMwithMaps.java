/*
 * Draws a Swing panel that shows background polygons loaded from a shapefile, an image and
 * coloured sample points on top. setStates and setPoints each recompute the shared bounds
 * xmin..ymax and mapwidth/mapheight, so whichever runs last sets the scale for both drawings.
 * paintComponent turns the panel size into x and y ratios and passes them to the drawing helpers.
 * drawSelectedPoints paints directly through getGraphics, outside a paint cycle, and needs
 * setPoints to have run first with a non-empty array.
 */
package edu.raltetro.geovista.datamining.vis.spatial;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.util.BorderSetting;
import edu.raltetro.geovista.datamining.util.ColorSetting;
import edu.raltetro.geovista.datamining.util.MyFileFilter;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Description: Draw scatterplot to show the selected samples.</p>
 *
 */
public class TestDEMwithMaps extends JPanel
{
    private transient boolean debug = false;

    private transient SpatialPoint[] points = null;
    /**
     * Bounds start at opposite extremes so that the first coordinate compared replaces each of
     * them; setPoints and setStates reset them the same way.
     */
    private transient double xmax = Integer.MIN_VALUE;
    private transient double xmin = Integer.MAX_VALUE;
    private transient double ymax = Integer.MIN_VALUE;
    private transient double ymin = Integer.MAX_VALUE;
    /**
     * Data-space extent; the drawing code divides the panel size by it, so while it is still 0.0
     * the ratios come out infinite rather than throwing.
     */
    private transient double mapheight;
    private transient double mapwidth;

    /**
     * Reusable buffer sized to points.length; only the first selection_count entries are current
     * after drawSelectedPoints.
     */
    private transient SpatialPoint[] selectedPoints = null;
    private transient int selection_count = 0;
    /**
     * Clip region of the last highlight, kept so the next call can repaint that area before
     * drawing the new selection.
     */
    private transient GeneralPath selectedPath = null;
    private transient Color selectionColor = Color.yellow;

    private RenderedImage              img;


    public static void main(String[] args)
    {
    	// Building the panel opens the modal file chooser, so the frame appears only after a
    	// shapefile is picked or the dialog is cancelled.
    	TestDEMwithMaps map = new TestDEMwithMaps();
    	JFrame f = new JFrame();
    	f.getContentPane().add(map);
    	f.setVisible(true);
    	// The frame takes the 600x600 size of bi, which matches the preferred panel size.
    	f.setSize(map.bi.getWidth(), map.bi.getHeight());
    	f.validate();
    }

    public BufferedImage bi = new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB);
    /******************************************************************
     * Constructor
     */
    public TestDEMwithMaps()
    {
        this.setBorder(BorderSetting.mainBorder);
        this.setPreferredSize(new Dimension(600, 600));
        this.setBackground(ColorSetting.background);

// let the user pick a shapefile to show as background map
MyFileFilter filter = new MyFileFilter("shp");
JFileChooser chooser = new JFileChooser();
chooser.setDialogTitle("Load Background Map");
// The chooser starts in a fixed directory and lists only files accepted by the "shp" filter.
chooser.setCurrentDirectory(new File("F:\\data\\"));
chooser.setApproveButtonText("Load background map");
chooser.setFileFilter(filter);
int returnVal = chooser.showOpenDialog(null);
// On cancel nothing is loaded, states stays null and drawPolygons draws nothing.
if (returnVal == JFileChooser.APPROVE_OPTION)
{
    File file = chooser.getSelectedFile();
    if (!file.isFile())
    {
        System.out.println("\nThis is not a file: " + file);
    }
    else
    {
        try
        {
            String path = file.getPath();
            String filename = file.getName();
            ShapeFile shapeFile = new ShapeFile(path, filename);
            // The polygons replace any earlier bounds; a failure only prints a message and leaves
            // the panel without a map.
            this.setStates(shapeFile.getData());
        }
        catch (Exception ee)
        {
            System.out.println("shape reading error");
        }
    }
}

    }

    /******************************************************************
     * set spatial points and repaint
     */
    public void setPoints(SpatialPoint[] points)
    {
        this.points = points;
        // A null or empty array is stored but the bounds and selectedPoints are left as they were.
        if (points == null || points.length == 0)
            return;

        selectedPoints = new SpatialPoint[points.length];
        xmax = Integer.MIN_VALUE;
        xmin = Integer.MAX_VALUE;
        ymax = Integer.MIN_VALUE;
        ymin = Integer.MAX_VALUE;
        // The bounds come only from the point coordinates, overriding any bounds computed from the
        // shapefile.
        for (int i = 0; i < this.points.length; i++)
        {
            double tempx = this.points[i].getX();
            double tempy = this.points[i].getY();
            if (tempx > xmax)
                xmax = tempx;
            if (tempx < xmin)
                xmin = tempx;
            if (tempy > ymax)
                ymax = tempy;
            if (tempy < ymin)
                ymin = tempy;
        }
        mapheight = ymax - ymin;
        mapwidth = xmax - xmin;

        this.repaint();
    }

    /******************************************************************
     * get spatial points
     */
    public SpatialPoint[] getPoints()
    {
        return points;
    }


    /**
     * Paint scatter plot
     */
    @Override
	public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2=(Graphics2D)g;
        Dimension d=getSize();
        g2.setBackground(getBackground());
        g2.clearRect(0,0,d.width,d.height);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
        int w=  d.width ;
      int h = d.height;
      
      // The image is drawn from a fixed source rectangle of bi stretched over the whole panel,
      // before the polygons and points.
      int y = (int) (bi.getHeight() * 0.05);
      // draw the source region (17,39)-(1559,878) of the image scaled to the whole panel
      g2.drawImage(bi, 0,0, this.getWidth(), this.getHeight(), 17, 39, 1559,878, this);

    	Dimension size = this.getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        // Six pixels are kept back so the three-pixel offset used when drawing polygons fits on
        // both sides; e.g. a 600-pixel panel over a mapwidth of 100 gives 5.94 pixels per unit.
        double xratio = (width - 6) / mapwidth;
        double yratio = (height - 6) / mapheight;


        drawPolygons(g, xratio, yratio);

        if (points == null || points.length == 0)
            return;



        // The first point's showSpecial flag decides the drawing mode for the whole set.
        if (points[0].showSpecial)
        {
            drawSpecialPoints(g, xratio, yratio);
        }
        else
        {
            drawPoints(g, xratio, yratio);
        }
    }

    /******************************************************************
     * print points in selected area
     * 1. erase the points formerly drawn in selected region
     * 2. reset selectionPath with new selection
     * 3. draw out points within new region
     */
    public void drawSelectedPoints()
    {
        if (points == null) return;

        // reset selection_count
        selection_count = 0;
        // Selected points are copied into the buffer in array order; this needs selectedPoints to
        // have been allocated by setPoints.
        for (int i = 0; i < points.length; i++)
            if (points[i].selected)
            {
                selectedPoints[selection_count] = points[i];
                selection_count++;
            }

        Dimension size = this.getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        double xratio = (width - 6) / mapwidth;
        double yratio = (height - 6) / mapheight;

        Graphics g = this.getGraphics();

        Color oldcolor = g.getColor();
        // Clipping to the old region and redrawing every point restores the normal colours of
        // points that are no longer selected.
        if (selectedPath != null)
        {
            g.setClip(selectedPath);
            drawPoints(g, xratio, yratio);
        }
        selectedPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, selection_count);

        // When more than a quarter of the points are selected, one panel-sized rectangle replaces
        // the per-point shapes; e.g. 30 of 100 points gives a full-panel clip.
        if (selection_count > points.length * 0.25)
        {
            Rectangle rect = new Rectangle(this.getSize());
            selectedPath.append(rect, false);
        }
        else
        {
            for (int i = 0; i < selection_count; i++)
            {
                SpatialPoint p = selectedPoints[i];
                if (!p.selected)
                {
                    continue;
                }
                else
                {
                    int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
                    int y = (int) ( (p.getY() - ymin) * yratio + 0.5);

                    // Each 7x7 square covers the 5x5 square filled at (x+1, y+1) with a one-pixel
                    // margin around it.
                    Rectangle rect = new Rectangle(x, y, 7, 7);
                    selectedPath.append(rect, false);
                }
            }
        }

        // With nothing selected the old area has already been redrawn, so the path is cleared and
        // no highlight is drawn.
        if (selection_count <= 0)
        {
            selectedPath = null;
            g.dispose();
            return;
        }
        // Only pixels inside the new region are touched, so the highlight is drawn without a full
        // repaint.
        g.setClip(selectedPath);
        drawSelectedPointsOnly(g, xratio, yratio);
        g.dispose();
    }

    /******************************************************************
     * Draw special points. They are Outlier or Non-outlier
     * Two points groups
     */
    private void drawSpecialPoints(Graphics g, double xratio, double yratio)
    {
        Color oldcolor = g.getColor();

        g.setColor(Color.yellow);

        int n = points.length;
        SpatialPoint p = null;

        // draw outliers
        g.setColor(ColorSetting.getNonCorepointcolor());
        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (!p.isOutlier())
                continue;

            // Point y grows downwards from ymin, unlike the flipped y used for the polygons.
            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

        // draw non-outliers
        g.setColor(ColorSetting.corepointcolor);
        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (p.isOutlier())
                continue;

            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

    }


    /******************************************************************
     * print points
     */
    private void drawPoints(Graphics g, double xratio, double yratio)
    {
        Color oldcolor = g.getColor();

        g.setColor(Color.yellow);

        int n = points.length;
        SpatialPoint p = null;

        g.setColor(ColorSetting.getNonCorepointcolor());

        // give color disabled not correspond to any pattern
        Color disabled = ColorSetting.disabled;

        // Points whose colour is the same object as ColorSetting.disabled are drawn first, so
        // every other colour is painted over them; the test compares references, not colour
        // values.
        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (p.color != disabled)
                continue;

            g.setColor(p.color);
            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (p.color == disabled)
                continue;

            g.setColor(p.color);
            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

        // The third pass paints selected points in the selection colour over their pattern colour.
        g.setColor(selectionColor);

        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (!p.selected)
                continue;

            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

        g.setColor(oldcolor);
    }

    /******************************************************************
     * print selected points only
     *
     */
    private void drawSelectedPointsOnly(Graphics g, double xratio, double yratio)
    {
        Color oldcolor = g.getColor();

        g.setColor(Color.yellow);

        int n = points.length;
        SpatialPoint p = null;

        g.setColor(ColorSetting.getNonCorepointcolor());

        g.setColor(selectionColor);

        for (int i = 0; i < n; i++)
        {
            p = points[i];
            if (!p.selected)
                continue;

            int x = (int) ( (p.getX() - xmin) * xratio + 0.5);
            int y = (int) ( (p.getY() - ymin) * yratio + 0.5);
            g.fillRect(x+1, y+1, 5, 5);
        }

        g.setColor(oldcolor);
    }


    private ShapeFileRecordPolygon[] states = null;

    /**
     * Set a vector of polygons to plot as background.
     */
    public void setStates(Vector vec)
    {
        int n = vec.size();
        states = new ShapeFileRecordPolygon[n];

        xmax = Integer.MIN_VALUE;
        xmin = Integer.MAX_VALUE;
        ymax = Integer.MIN_VALUE;
        ymin = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++)
        {
            // Every element must be a ShapeFileRecordPolygon, or the cast throws.
            states[i] = (ShapeFileRecordPolygon) vec.elementAt(i);
            //to get the minimum/maximum x and y
            double[] box = states[i].getBox();

            for (int b = 0; b < box.length; b++)
            {
                // The box is read as min x, min y, max x, max y, and the bounds grow to cover
                // every polygon's box.
                if (box[0] < xmin)
                {
                    xmin = box[0];
                }
                if (box[1] < ymin)
                {
                    ymin = box[1];
                }
                if (box[2] > xmax)
                {
                    xmax = box[2];
                }
                if (box[3] > ymax)
                {
                    ymax = box[3];
                }
            }
        }
        // No repaint is requested here; the new scale shows up at the next paint.
        mapheight = ymax - ymin;
        mapwidth = xmax - xmin ;
    }

    /**
     * Draw all background polygons.
     */
    private void drawPolygons(Graphics graphics, double xratio, double yratio)
    {
        if (states == null)
            return;
        Graphics2D g = (Graphics2D) graphics;
        Color c = g.getColor();
        // Negating y and measuring from -ymax maps y to (ymax - y), so larger y appears higher;
        // e.g. ymax 50, y 40, yratio 2 gives 20 pixels, drawn at 23.
        double ymin = -this.ymax; // the flipped y runs from -ymax

        ShapeFileRecordPolygon poly = null;
        double[][] poly_points = (double[][]) null;
        int[] parts = (int[]) null;

        // polygon information
        int totalpoints = 0;
        int part_end = 0;

        int i = 0;

        g.setColor(Color.darkGray);

        // Outlines are drawn as line segments in dark grey; polygons are not filled.
        for (i = 0; i < states.length; i++)
        {
            poly = states[i];
            parts = poly.getParts();
            poly_points = poly.getPoints();
            totalpoints = poly.getNumPoints();

            // handle disconnected parts
            int part = 0;
            // parts holds the start index of each part; segments join consecutive points within a
            // part, never across a part boundary.
            for (part = 0; part < poly.getNumParts() - 1; part++)//disconnected parts final
            {
                // For parts {0, 5}, the first part draws segments 0-1 up to 3-4 here, and the
                // final loop draws 5-6 up to 7-8 when there are 9 points.
                for (int pidx = parts[part]; pidx < parts[part + 1] - 1;//number of points in the current disconnected part
                        pidx++)
                {
                    // remember to flip the y coordinate to service (0,0) which is top left
                    double realx = poly_points[pidx][0];
                    double realy = -poly_points[pidx][1];

                    int x1 = (int) ( ( (realx - xmin) * xratio) + 0.5);//+0.5 is for rounding, and 3 is min_x
                    int y1 = (int) ( ( (realy - ymin) * yratio) + 0.5);//

                    realx = poly_points[pidx+1][0];
                    realy = -poly_points[pidx+1][1];

                    int x2 = (int) ( ( (realx - xmin) * xratio) + 0.5);//+0.5 is for rounding, and 3 is min_x
                    int y2 = (int) ( ( (realy - ymin) * yratio) + 0.5);//

                    // The three-pixel shift matches the six pixels subtracted when the ratios were
                    // computed.
                    g.drawLine(x1+3, y1+3, x2+3, y2+3);
                }
            }


            // patch the last disconnected part

            for (int pidx = parts[part]; pidx < totalpoints - 1; pidx++)
            {
                // remember to flip the y coordinate to service (0,0) which is top left
                double realx = poly_points[pidx][0];
                double realy = -poly_points[pidx][1];

                int x1 = (int) ( ( (realx - xmin) * xratio) + 0.5);//+0.5 is for rounding, and 3 is min_x
                int y1 = (int) ( ( (realy - ymin) * yratio) + 0.5);

                realx = poly_points[pidx+1][0];
                realy = -poly_points[pidx+1][1];

                int x2 = (int) ( ( (realx - xmin) * xratio) + 0.5);//+0.5 is for rounding, and 3 is min_x
                int y2 = (int) ( ( (realy - ymin) * yratio) + 0.5);//

                g.drawLine(x1+3, y1+3, x2+3, y2+3);
            }
        }

        // Paint mode and the caller's colour are restored before the points are drawn with the
        // same Graphics.
        g.setPaintMode();
        g.setColor(c);

    }


}
