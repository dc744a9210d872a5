/*
 * Checks that MathUtil's least-squares regression and R² skip any pair holding a NaN. It also
 * checks that percentage conversion scales each row in place to sum to one and leaves all-zero
 * rows at zero, in both 2-D and 3-D arrays.
 */
package edu.raltetro.geovista.datamining.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathUtilTest {
    private static final double NaN = Double.NaN;

    @Test
    void regressionOfYOnXLeavesOutPairsWithNaN() {
        double[] x = {1, 2, NaN, 3, 4};
        double[] y = {3, 5, 100, 7, NaN};
        // Dropping the pairs with NaN leaves (1,3), (2,5) and (3,7), which lie exactly on y = 1 +
        // 2x, and the result lists the slope 2 before the intercept 1.
        assertArrayEquals(new double[] {2, 1}, MathUtil.regression(y, x), 1e-12);
        assertEquals(1, MathUtil.regressionR2(y, x), 1e-12);
        // Without the NaN pair, x 1 to 4 and y 1, 3, 2, 4 give Sxy = 4 and Sxx = Syy = 5, so r =
        // 0.8 and R² = 0.64.
        assertEquals(0.64, MathUtil.regressionR2(new double[] {1, 3, 2, 4, NaN}, new double[] {1, 2, 3, 4, 5}), 1e-12);
    }

    @Test
    void percentageConversionMakesEachProfileSumToOneAndLeavesZeroRows() {
        double[][] m = {{1, 3}, {0, 0}};
        // Row {1, 3} sums to 4 and becomes 0.25 and 0.75; the zero row has nothing to divide by
        // and must stay at 0 rather than turning into NaN.
        MathUtil.convertToPercentageData(m);
        assertArrayEquals(new double[] {0.25, 0.75}, m[0]);
        assertArrayEquals(new double[] {0, 0}, m[1]);
        double[][][] cube = {{{2, 2, 4}, {0, 0, 0}}};
        MathUtil.convertToPercentageData(cube);
        assertArrayEquals(new double[] {0.25, 0.25, 0.5}, cube[0][0]);
        assertArrayEquals(new double[] {0, 0, 0}, cube[0][1]);
    }
}
