/*
 * Tests that the control panel starts with a new tree's level and point limit, and that a root
 * cell holding one point per quadrant splits and numbers its points in Morton order.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class QuadTreeTest {
    @Test
    void cellsSplitBelowTheTreeLevelAndNumberThePointsInMortonOrder() {
        QuadTreeControlPanel panel = new QuadTreeControlPanel();
        assertEquals(new QuadTree().getRequiredLevel(), panel.getLevel());
        assertEquals(new QuadTree().getMaxPointsInOneCell(), panel.getPoints());

        QuadTreeCell root = new QuadTreeCell(new QuadTree(), 0, 0, 0, 100, 100);
        SpatialPoint[] p = {new SpatialPoint(80, 80, 0), new SpatialPoint(10, 10, 1), new SpatialPoint(80, 10, 2),
            new SpatialPoint(10, 80, 3)};
        for (SpatialPoint point : p) {
            root.addPoint(point);
        }
        // Four points make the root split into four children.
        assertEquals(4, root.getChildren().length);
        // Numbering starts at 0 and returns the next free number, 4.
        assertEquals(4, root.assignMortonNumber(0));
        // The order runs (10,10), then (80,10), then (10,80), then (80,80): x changes before y.
        assertEquals(0, p[1].getOrdering());
        assertEquals(1, p[2].getOrdering());
        assertEquals(2, p[3].getOrdering());
        assertEquals(3, p[0].getOrdering());
    }
}
