/*
 * A cell of the Hilbert tree holds points until full, then either splits into four quadrant
 * children or, at the required level, grows its array. Each cell's type (UP, LEFT, DOWN, RIGHT)
 * sets the types of its children and the order assignOrderingNumber visits them in, so the
 * numbering runs along one continuous curve. Level and capacity limits come from the shared
 * HilbertCurve.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

public class HilbertCurveCell {
    // hilbert curve orientation
     //  |<
    //   | |
    //   v->

    // hilbert curve cell types, by using
    // initial orientation and level shift
    public static final int UP = 10;
    public static final int LEFT = 11;
    public static final int DOWN = 12;
    public static final int RIGHT = 13;


    //column/row id of 2^2
    public static final int TOPLEFT = 0;
    public static final int TOPRIGHT = 1;
    public static final int BOTTOMLEFT = 2;
    public static final int BOTTOMRIGHT = 3;

    // min and max in long/lat
    public double x_min,
                  y_min,
                  x_max,
                  y_max;

    private HilbertCurve tree = null;
    private int level;
    private int SpatialPoint_count = 0;
    /**
     * Null once the cell has branched; in a leaf a null slot means no point.
     */
    private SpatialPoint[] points = null;
    private HilbertCurveCell children[] = null;
    private int type;

    public HilbertCurveCell(HilbertCurve tree,
       int level,
       double x_min, double y_min,
       double x_max, double y_max,
       int type){
        this.tree = tree;
        this.type = type;
        this.level = level;
        this.x_min = x_min;
        this.x_max = x_max;
        this.y_min = y_min;
        this.y_max = y_max;

        // Cells above the required level hold one point, so a second point forces a split; cells
        // at the required level start with the configured capacity.
        if (level < tree.getRequiredLevel()){
            points = new SpatialPoint[1];
        }else{
            points = new SpatialPoint[tree.getMaxPointsInOneCell()];
        }
    }

    public void addPoint(SpatialPoint p){
        // The box is closed, so a point on a shared edge is accepted by either neighbour and
        // addPointToChildren makes the choice.
        if (p.getX()<x_min || p.getX()>x_max || p.getY()<y_min || p.getY()>y_max){
            System.out.println("### SpatialPoint " + p + " should not be in cell " + this);
            return;
        }
        if (points == null && children != null){
            // SpatialPoint has already been branched, so the point must be added to
            // the children
            addPointToChildren(p);
            return;
        }
        if (SpatialPoint_count < points.length && points[SpatialPoint_count]==null){
            // if there is still space in this cell
            points[SpatialPoint_count++] = p;
        }else{
            // branch only when a new level is required
            // this cell has no space for the SpatialPoint
            if (level < tree.getRequiredLevel()){
                branchThisCell();
                addPointToChildren(p);
            }else{
                // at maximum level, add to an unlimited size table
                SpatialPoint[] temp = new SpatialPoint[points.length * 2];
                System.arraycopy(points, 0, temp, 0, points.length);
                points = temp;
                points[SpatialPoint_count++] = p;
            }
        }
    }

    private void addPointToChildren(SpatialPoint p){
        int chosen = 0;
        // Index 0 is low x and low y, plus 1 for high x and plus 2 for high y; a coordinate equal
        // to the midpoint stays low. Box 0..10 on both axes and point (5, 7) gives 0 + 2 = 2.
        if (p.getX()>(x_min+x_max)/2) chosen++;
        if (p.getY()>(y_min+y_max)/2) chosen+=2;
        children[chosen].addPoint(p);
    }

    private void branchThisCell(){
        children = new HilbertCurveCell[4];
        double x_med = (x_min+x_max)/2;
        double y_med = (y_min+y_max)/2;
        // Child types come from this cell's type, and assignOrderingNumber must visit the children
        // in the sequence that matches this table.
        int types[] = new int[4];

        //    0   1
        //    2   3
        //
        switch (type){
            case UP:
                types[TOPLEFT] = LEFT;
                types[BOTTOMLEFT] = UP;
                types[BOTTOMRIGHT] = UP;
                types[TOPRIGHT] = RIGHT;
                break;
            case LEFT:
                types[TOPLEFT] = UP;
                types[TOPRIGHT] = LEFT;
                types[BOTTOMRIGHT] = LEFT;
                types[BOTTOMLEFT] = DOWN;
                break;
            case DOWN:
                types[BOTTOMRIGHT] = RIGHT;
                types[TOPRIGHT] = DOWN;
                types[TOPLEFT] = DOWN;
                types[BOTTOMLEFT] = LEFT;
                break;
            case RIGHT:
                types[BOTTOMRIGHT] = DOWN;
                types[BOTTOMLEFT] = RIGHT;
                types[TOPLEFT] = RIGHT;
                types[TOPRIGHT] = UP;
                break;
        }


        children[TOPLEFT] = new HilbertCurveCell(tree, level+1,
               x_min, y_min, x_med, y_med, types[TOPLEFT]);
        children[TOPRIGHT] = new HilbertCurveCell(tree, level+1,
               x_med, y_min, x_max, y_med, types[TOPRIGHT]);
        children[BOTTOMLEFT] = new HilbertCurveCell(tree, level+1,
               x_min, y_med, x_med, y_max, types[BOTTOMLEFT]);
        children[BOTTOMRIGHT] = new HilbertCurveCell(tree, level+1,
               x_med, y_med, x_max, y_max, types[BOTTOMRIGHT]);

        // This runs when the array is full, so every slot holds a point; points is nulled
        // afterwards so later inserts are routed to the children.
        for (int i=0; i< points.length; i++){
            addPointToChildren(points[i]);
        }
        points = null;
    }

    /**
     * Depth-first numbering: a leaf numbers its non-null points from base_number and returns the
     * next free number, and an inner cell threads that number through its children. For an UP cell
     * whose children 0,1,2,3 hold 2,1,0,3 points and base 0, child 0 gets 0-1, child 2 none, child
     * 3 gets 2-4, child 1 gets 5, and 6 is returned.
     */
    public int assignOrderingNumber(int base_number){
        if (points!=null){
            int num = base_number;
            for (int i=0; i<points.length; i++){
                if (points[i]!=null){
                    points[i].setOrdering(num++);
                }
            }
            return num;
        }
        int num = base_number;
        switch (type){
            case UP:
                num = children[TOPLEFT].assignOrderingNumber(num);
                num = children[BOTTOMLEFT].assignOrderingNumber(num);
                num = children[BOTTOMRIGHT].assignOrderingNumber(num);
                num = children[TOPRIGHT].assignOrderingNumber(num);
                return num;
            case LEFT:
                num = children[TOPLEFT].assignOrderingNumber(num);
                num = children[TOPRIGHT].assignOrderingNumber(num);
                num = children[BOTTOMRIGHT].assignOrderingNumber(num);
                num = children[BOTTOMLEFT].assignOrderingNumber(num);
                return num;
           case DOWN:
                num = children[BOTTOMRIGHT].assignOrderingNumber(num);
                num = children[TOPRIGHT].assignOrderingNumber(num);
                num = children[TOPLEFT].assignOrderingNumber(num);
                num = children[BOTTOMLEFT].assignOrderingNumber(num);
                return num;
           case RIGHT:
                num = children[BOTTOMRIGHT].assignOrderingNumber(num);
                num = children[BOTTOMLEFT].assignOrderingNumber(num);
                num = children[TOPLEFT].assignOrderingNumber(num);
                num = children[TOPRIGHT].assignOrderingNumber(num);
                return num;
        }
        // Reached only when type is none of the four orientation constants.
        return -9999;
    }


    public String toString(){
        return "HilbertCurveCell (" + "l="   + level +
                                   ", xmin=" + x_min +
                                   ", ymin=" + y_min +
                                   ", xmax=" + x_max +
                                   ", ymax=" + y_max + ")";
    }
    /**
     * Counts points stored in this cell's own array; after branching it keeps its last value and
     * excludes points sent to children.
     */
    public int getPointCount(){
        return SpatialPoint_count;
    }
    public SpatialPoint[] getPoints(){
        return points;
    }
    public HilbertCurveCell[] getChildren(){
        return children;
    }

}
