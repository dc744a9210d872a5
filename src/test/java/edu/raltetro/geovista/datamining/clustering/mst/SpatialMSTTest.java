package edu.raltetro.geovista.datamining.clustering.mst;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class SpatialMSTTest {
    @Test
    void buildsTheTreeFiresItsEventsAndOrdersTheClustersTogether() {
        double[][] xy = {{5, 5}, {0, 0}, {5.5, 5}, {1, 0}, {0, 1.5}, {5, 6}};
        SpatialPoint[] p = new SpatialPoint[xy.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = new SpatialPoint(xy[i][0], xy[i][1], i);
        }
        List<SpatialEdge> edges = new ArrayList<>();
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

        assertEquals(List.of("mst", "ordering:6", "encoding"), events);
        assertEquals(5, mst.getMSTEdges().length);
        assertEquals(0.5, mst.getMinDist());
        assertSame(p[1], mst.getRoot());
        SpatialPoint[] ordered = mst.getOrderedPoints();
        int[] ids = new int[ordered.length];
        for (int i = 0; i < ordered.length; i++) {
            ids[i] = ordered[i].getId();
            assertEquals(i, ordered[i].getOrdering());
        }
        assertArrayEquals(new int[] {1, 3, 4, 0, 2, 5}, ids);
        assertEquals(0, ordered[0].getEncoding());
        assertEquals(1, ordered[1].getEncoding(), 1e-12);
        assertEquals(1 + Math.sqrt(1 + 2.25), ordered[2].getEncoding(), 1e-12);
    }
}
