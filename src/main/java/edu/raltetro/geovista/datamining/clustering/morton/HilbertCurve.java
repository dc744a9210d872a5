/*
 * Builds a four-way spatial tree over an array of points and numbers every point along a
 * Hilbert-style walk of its cells. setPoints finds the bounding box, makes an UP-oriented root,
 * inserts each point and then assigns ordering numbers. The level and per-cell limits are read by
 * cells as they are built and filled, so set them before calling setPoints.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

public class HilbertCurve {
    private SpatialPoint points[];
    private int required_level=4;
    private int max_SpatialPoint_in_one_cell=3;
    private double xmin,
                   ymin,
                   xmax,
                   ymax;
    private HilbertCurveCell root;

    public void setMaxLevel(int lvl){
        required_level = lvl;
    }

    public void setMaxPointsInOneCell(int num){
        max_SpatialPoint_in_one_cell = num;
    }
    public int getMaxPointsInOneCell(){
        return max_SpatialPoint_in_one_cell;
    }
    public int getRequiredLevel(){
        return required_level;
    }

    public void setPoints(SpatialPoint pts[]){
        points = pts;
        // Integer sentinels seed the box; with an empty array the root ends up with xmin above
        // xmax.
        xmin = Integer.MAX_VALUE;
        xmax = Integer.MIN_VALUE;
        ymin = Integer.MAX_VALUE;
        ymax = Integer.MIN_VALUE;
        for (int i=0; i<points.length; i++){
            double x = points[i].getX();
            double y = points[i].getY();

            if (x<xmin) xmin = x;
            if (x>xmax) xmax = x;
            if (y<ymin) ymin = y;
            if (y>ymax) ymax = y;
        }
        // The root box is the exact bounding box, so every point passes the cell's range check.
        root = new HilbertCurveCell(this, 0, xmin, ymin, xmax, ymax, HilbertCurveCell.UP);
        for(int i=0; i<points.length; i++){
            addPoint(points[i]);
        }
        deriveOrderingNumber();
    }
    public void addPoint(SpatialPoint p){
        root.addPoint(p);
    }

    public void deriveOrderingNumber(){
        root.assignOrderingNumber(0);
    }


    public HilbertCurveCell getRoot(){
        return root;
    }
}
