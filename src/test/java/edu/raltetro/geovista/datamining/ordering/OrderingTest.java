/*
 * Checks the linear orderings: MSTBasedLinearOrdering built from given tree edges or from a
 * dissimilarity matrix, HilbertCurveBasedLinearOrdering over points, and GenericMST over weighted
 * edges that are sorted first. A chain can be walked from either end, so a result that starts at
 * the far end is reversed with the reverse helper before it is compared.
 */
package edu.raltetro.geovista.datamining.ordering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class OrderingTest {
    /**
     * Points 0 to 3 lie close together along a short path and point 4 lies far off; each id equals
     * the point's array index.
     */
    private static SpatialPoint[] points() {
        return new SpatialPoint[] {new SpatialPoint(0, 0, 0), new SpatialPoint(1, 0, 1), new SpatialPoint(2, 0, 2),
            new SpatialPoint(2, 1, 3), new SpatialPoint(5, 5, 4)};
    }

    @Test
    void mstBasedLinearOrderingFollowsTheTree() {
        SpatialPoint[] p = points();
        // The edges are given out of path order, so the ordering must follow the tree's links
        // rather than the array.
        SpatialEdge[] edges = {new SpatialEdge(p[2], p[3]), new SpatialEdge(p[0], p[1]), new SpatialEdge(p[3], p[4]),
            new SpatialEdge(p[1], p[2])};
        MSTBasedLinearOrdering ordering = new MSTBasedLinearOrdering();
        int[] fired = new int[1];
        // The listener counts action events, and setting the edges must fire exactly one.
        ordering.addActionListener(e -> fired[0]++);
        ordering.setSpatialEdges(edges);
        int[] result = ordering.getOrderingResult();
        if (result[0] == 4) {
            result = reverse(result);
        }
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, result);
        assertEquals(1, fired[0]);
        assertEquals(4, ordering.getOrderredEdges().length);
    }

    @Test
    void mstBasedLinearOrderingFollowsADissimilarityMatrix() {
        // With the points on a line at 0, 10, 1 and 11, the tree links 0–2 (1), 2–1 (9) and 1–3
        // (1), which gives the chain 0, 2, 1, 3.
        float[] xs = {0, 10, 1, 11};
        float[][] matrix = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                matrix[i][k] = Math.abs(xs[i] - xs[k]);
            }
        }
        MSTBasedLinearOrdering ordering = new MSTBasedLinearOrdering();
        ordering.setDissimilarityMatrix(matrix);
        int[] result = ordering.getOrderingResult();
        if (result[0] == 3) {
            result = reverse(result);
        }
        assertArrayEquals(new int[] {0, 2, 1, 3}, result);
        SpatialPoint[] ordered = ordering.getOrderredPoints();
        for (int i = 0; i < 4; i++) {
            // Each ordered point carries the id found at the same position of the ordering result.
            assertEquals(ordering.getOrderingResult()[i], ordered[i].getId());
        }
    }

    @Test
    void hilbertCurveOrderingVisitsEachPointOnce() {
        HilbertCurveBasedLinearOrdering ordering = new HilbertCurveBasedLinearOrdering();
        ordering.setSpatialPoints(points());
        // Only a copy is sorted, and a sorted permutation of 0 to 4 proves each point is visited
        // exactly once.
        int[] result = ordering.getOrderingResult().clone();
        Arrays.sort(result);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, result);
    }

    @Test
    void genericMstChainsThePointsAndEncodesThePathLength() {
        SimplePoint[] ps = new SimplePoint[5];
        double[] xs = {0, 10, 1, 11, 2};
        for (int i = 0; i < ps.length; i++) {
            ps[i] = new SimplePoint(i, xs[i], 0);
        }
        SimpleEdge[] edges = new SimpleEdge[10];
        int count = 0;
        for (int i = 0; i < 5; i++) {
            for (int k = i + 1; k < 5; k++) {
                edges[count++] = new SimpleEdge(ps[i], ps[k], Math.abs(xs[i] - xs[k]), null);
            }
        }
        // The edges are put in SimpleEdge's natural order before setEdges, and the expected tree
        // below assumes that order is by weight.
        Arrays.sort(edges);
        GenericMST mst = new GenericMST();
        mst.setEdges(edges, 5);
        assertEquals(4, mst.getMSTEdges().length);
        // With xs 0, 10, 1, 11 and 2, the tree edges are 0–2 (1), 2–4 (1), 4–1 (8) and 1–3 (1),
        // which gives a minimum of 1 and a maximum of 8.
        assertEquals(1, mst.getMinDist());
        assertEquals(8, mst.getMaxDist());
        GenericOrderableInstance[] ordered = mst.getOrderedPoints();
        int[] ids = new int[5];
        // The encoding is the path length walked from the first point; for 0, 2, 4, 1, 3 it runs
        // 0, 1, 2, 10, 11.
        assertEquals(0, ordered[0].getEncoding());
        for (int i = 0; i < 5; i++) {
            ids[i] = ordered[i].getId();
            assertEquals(i, ordered[i].getOrdering());
            if (i > 0) {
                double step = Math.abs(xs[ids[i]] - xs[ids[i - 1]]);
                assertEquals(ordered[i - 1].getEncoding() + step, ordered[i].getEncoding(), 1e-12);
            }
        }
        if (ids[0] != 0) {
            ids = reverse(ids);
        }
        assertArrayEquals(new int[] {0, 2, 4, 1, 3}, ids);
    }

    private static int[] reverse(int[] a) {
        int[] r = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = a[a.length - 1 - i];
        }
        return r;
    }
}
