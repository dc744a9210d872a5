/*
 * A quadtree cell that stores points until full, then splits into four equal children and pushes
 * its points down. assignMortonNumber numbers points depth-first in child index order 0 to 3.
 * Limits come from the shared QuadTree, and the public min_level flag decides whether a full cell
 * splits or grows.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

public class QuadTreeCell {
    public static final int NB_E  = 0;
    public static final int NB_S  = 1;
    public static final int NB_NE = 2;
    public static final int NB_SE = 3;
    public static final int NB_N  = 4;
    public static final int NB_W  = 5;
    public static final int NB_NW = 6;
    public static final int NB_SW = 7;


    public double x_min,
                  y_min,
                  x_max,
                  y_max;
    
    /**
     * While true, a full cell always branches, whatever its level.
     */
    public boolean min_level = true;

    private QuadTree tree = null;
    private int level;
    private int SpatialPoint_count = 0;
    private SpatialPoint[] points = null;
    private QuadTreeCell children[] = null;

    public QuadTreeCell(QuadTree tree,
       int level, double x_min, double y_min, double x_max, double y_max){
        this.tree = tree;
        this.level = level;
        this.x_min = x_min;
        this.x_max = x_max;
        this.y_min = y_min;
        this.y_max = y_max;


        // Field initialisers run first, so min_level is true here and the test reduces to the
        // level check.
        if (level < tree.getRequiredLevel() && min_level){
            points = new SpatialPoint[1];
        }else{
            points = new SpatialPoint[tree.getMaxPointsInOneCell()];
        }
    }

    public void addPoint(SpatialPoint p){
        if (p.getX()<x_min || p.getX()>x_max || p.getY()<(y_min) || p.getY()>(y_max)){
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
            if (min_level || level < tree.getRequiredLevel()){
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

    //     quad     Morton
    //   +---+---+  +---+---+ --> 2*size
    //   |   |   |  |   |   |
    //   | 2 | 3 |  | 1 | 3 |
    //   +---+---+  +---+---+ --> 1*size
    //   |   |   |  |   |   |
    //   | 0 | 1 |  | 0 | 2 |
    //   0,0       2*size    4*size

    private void addPointToChildren(SpatialPoint p){
        int chosen = 0;
        // Index 0 is low x and low y, 1 high x, 2 high y, 3 both, matching the quad diagram with y
        // growing upward; midpoint values go to the low side.
        if (p.getX()>(x_min+x_max)/2) chosen++;
        if (p.getY()>(y_min+y_max)/2) chosen+=2;
        children[chosen].addPoint(p);
    }

    private void branchThisCell(){
        children = new QuadTreeCell[4];
        double x_med = (x_min+x_max)/2;
        double y_med = (y_min+y_max)/2;

        children[0] = new QuadTreeCell(tree, level+1, x_min, y_min, x_med, y_med);
        children[1] = new QuadTreeCell(tree, level+1, x_med, y_min, x_max, y_med);
        children[2] = new QuadTreeCell(tree, level+1, x_min, y_med, x_med, y_max);
        children[3] = new QuadTreeCell(tree, level+1, x_med, y_med, x_max, y_max);

        // Run only when the array is full, so each slot holds a point.
        for (int i=0; i< points.length; i++){
            addPointToChildren(points[i]);
        }
        points = null;
    }

    /**
     * Children are visited in index order 0, 1, 2, 3. With 1, 0, 2, 1 points and base 10, child 0
     * gets 10, child 2 gets 11-12, child 3 gets 13, and 14 is returned.
     */
    public int assignMortonNumber(int base_number){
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
        num = children[0].assignMortonNumber(num);
        num = children[1].assignMortonNumber(num);
        num = children[2].assignMortonNumber(num);
        num = children[3].assignMortonNumber(num);
        return num;
    }


    public String toString(){
        return "QuadTreeCell (" + "l="   + level +
                                   ", xmin=" + x_min +
                                   ", ymin=" + y_min +
                                   ", xmax=" + x_max +
                                   ", ymax=" + y_max + ")";
    }
    public int getPointCount(){
        return SpatialPoint_count;
    }
    public SpatialPoint[] getPoints(){
        return points;
    }
    public QuadTreeCell[] getChildren(){
        return children;
    }

}
