/*
 * Checks local linear regression over each instance's nearest neighbours, which gives one R² per
 * instance, with and without dropping a point from each neighbourhood.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocalLinearRegressionTest {
    private static final double[] X = {1, 2, 3, 4, 5, 6};
    /**
     * Y is about 2X except for the last value, 30.
     */
    private static final double[] Y = {2.1, 3.9, 6.2, 8.0, 9.9, 30};
    /**
     * Row i lists instance i followed by three neighbours, nearest first.
     */
    private static final int[][] KNN = {{0, 1, 2, 3}, {1, 0, 2, 3}, {2, 1, 3, 0}, {3, 2, 4, 1}, {4, 3, 5, 2}, {5, 4, 3, 2}};

    @Test
    void givesOneR2PerInstanceAfterDroppingTheOutlier() {
        // With 1 as the third argument the outlier is dropped from the neighbourhoods, so every
        // fit stays close to linear.
        double[] r2 = LocalLinearRegression.localLLineareRegressionKNInstanceByInstance(X, Y, 1, KNN);
        assertEquals(6, r2.length);
        for (double v : r2) {
            assertTrue(v > 0.99, "R2 " + v);
        }
        double[] kept = LocalLinearRegression.localLLineareRegressionKNInstanceByInstance(X, Y, 0, KNN);
        // With 0, the neighbourhoods of instances 4 and 5 contain the 30 and fit poorly, while
        // instance 0's does not.
        assertTrue(kept[4] < 0.8 && kept[5] < 0.8, "the outlier 30 stays without dropping");
        assertTrue(kept[0] > 0.99);
    }
}
