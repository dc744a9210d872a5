/*
 * Tests the spatial spanning tree: sorted edges go in, the tree is built, its points are ordered,
 * and each point is encoded by path length. Listener events report each stage.
 */
package edu.raltetro.geovista.datamining.clustering.mst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class SpatialMSTTest {
    @Test
    void buildsTheTreeFiresItsEventsAndOrdersTheClustersTogether() {
        // cluster B (ids 0, 2) hangs off the far end of cluster A (ids 1, 3, 4, 5)
        double[][] xy = {{12, 0}, {0, 0}, {13, 0}, {1, 0}, {2, 0}, {0, 1.2}};
        SpatialPoint[] p = new SpatialPoint[xy.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new SpatialPoint(xy[i][0], xy[i][1], i);
        }
        List<SpatialEdge> edges = new ArrayList<>();
        // All 15 point pairs become edges, which are sorted by the edges' own ordering before
        // being passed in.
        for (int i = 0; i < p.length; i++) {
            for (int k = i + 1; k < p.length; k++) {
                edges.add(new SpatialEdge(p[i], p[k]));
            }
        }
        SpatialEdge[] sorted = edges.toArray(new SpatialEdge[0]);
        Arrays.sort(sorted);

        SpatialMST mst = new SpatialMST();
        List<String> events = new ArrayList<>();
        mst.addSpatialMSTListener(new SpatialMSTListener() {
            public void SpatialMSTIsReady(SpatialMSTEvent e) {
                events.add("mst");
            }

            public void SpatialOrderingIsReady(SpatialMSTEvent e) {
                events.add("ordering:" + mst.getOrderedPoints().length);
            }

            public void SpatialEncodingIsReady(SpatialMSTEvent e) {
                events.add("encoding");
            }
        });
        mst.setEdges(sorted);

        // Events fire in the order tree, ordering, encoding, and all six points are ordered by the
        // time the ordering event fires.
        assertEquals(List.of("mst", "ordering:6", "encoding"), events);
        assertEquals(5, mst.getMSTEdges().length);
        assertEquals(1, mst.getMinDist());
        // The shortest tree edge has length 1, and point 1 at (0, 0) becomes the root.
        assertSame(p[1], mst.getRoot());
        SpatialPoint[] ordered = mst.getOrderedPoints();
        String clusters = "";
        double path = 0;
        for (int i = 0; i < ordered.length; i++) {
            clusters += ordered[i].getId() == 0 || ordered[i].getId() == 2 ? "B" : "A";
            // Each point's ordering equals its position, and its encoding is the running path
            // length along the order.
            assertEquals(i, ordered[i].getOrdering());
            path += i == 0 ? 0 : new SpatialEdge(ordered[i - 1], ordered[i]).getDistance();
            assertEquals(path, ordered[i].getEncoding(), 1e-12);
        }
        // Each cluster stays together in the order, whichever end comes first.
        assertTrue(clusters.equals("AAAABB") || clusters.equals("BBAAAA"), clusters);
        // The parent links remain after ordering: point 3 still hangs from the root.
        assertSame(mst.getRoot(), ((MSTPointInfo) p[3].getInfoObject()).getParent(), "the tree stays");
    }

    @Test
    void replacementEdgesForAnOutlierAreAllJoined() {
        // X is an outlier hung on A; the edges B-X and C-X are replaced by B-A and then the shorter C-A
        SpatialPoint a = new SpatialPoint(0, 0, 0);
        SpatialPoint x = new SpatialPoint(1, 1, 1);
        SpatialPoint b = new SpatialPoint(5, 0, 2);
        SpatialPoint c = new SpatialPoint(0, 3, 3);
        x.setSpecial(true);
        SpatialMST mst = new SpatialMST();
        // Lengths are given explicitly here and are not taken from the coordinates.
        mst.setEdges(new SpatialEdge[] {new SpatialEdge(a, x, 1), new SpatialEdge(b, x, 2), new SpatialEdge(c, x, 6)});

        assertEquals(3, mst.getMSTEdges().length);
        assertEquals(4, mst.getOrderedPoints().length);
    }
}
