/*
 * Checks Untitled1's standard normal cumulative distribution and its inverse against tabled
 * values, and checks that the inverse returns NaN for probabilities outside zero to one.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Untitled1Test {
    @Test
    void normalDistributionAndItsInverse() {
        assertEquals(0.5, Untitled1.getStdNormalCumulativeDistribution(0), 1e-6);
        assertEquals(0.8413, Untitled1.getStdNormalCumulativeDistribution(1), 1e-4);
        // The values at 1 and -1 add up to one, which matches the symmetry of the curve about
        // zero.
        assertEquals(0.1587, Untitled1.getStdNormalCumulativeDistribution(-1), 1e-4);
        // 0.975 and 0.025 are the tails that leave 95% in the middle, so the inverse gives 1.96
        // and -1.96.
        assertEquals(1.96, Untitled1.getStdNormalCumulativeInverse(0.975), 1e-3);
        assertEquals(-1.96, Untitled1.getStdNormalCumulativeInverse(0.025), 1e-3);
    }

    @Test
    void probabilityOutsideZeroToOneIsNaN() {
        assertTrue(Double.isNaN(Untitled1.getStdNormalCumulativeInverse(-0.1)));
        assertTrue(Double.isNaN(Untitled1.getStdNormalCumulativeInverse(1.1)));
    }
}
