/*
 * Tests the Rényi entropy tools. The data generator plants spatial patterns, permutations give the
 * entropy expected when there is no dependence, and the local search maps entropy on a grid of
 * cells. The first test compares grid cells inside and outside the planted regions with the
 * permutations' mean and standard deviation. The others check that the generator repeats for a
 * seed and that a dependent pair scores lower.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.util.MathUtil;

class RenyiEntropyTest {
    @Test
    void theLocalEntropyMapShowsThePlantedRegionsFarBelowThePermutations() {
        // One Random drives both the generator and the permutations, so the seed fixes the whole
        // outcome.
        Random rand = new Random(598328935L);
        double[] locX = new double[1500];
        double[] locY = new double[1500];
        double[] dataX = new double[1500];
        double[] dataY = new double[1500];
        // The generator fills both arrays of polyXY.
        int[][] polyXY = new int[2][];
        DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);
        // 200 permutations with the same 35, 1f, 0 settings as the local search below, so the
        // values are comparable.
        double[] permutations = TestRenyiEntropy.calculatePermutationEntroy(rand, dataX, dataY, 200, 35, 1f, 0);
        double avg = MathUtil.getMean(permutations);
        double dev = MathUtil.getStdDev(permutations);

        double[][] local = TestRenyiEntropy.searchLocalPatternKN(dataX, dataY, locX, locY, 35, 1f, 0);
        // The grid has 50 rows.
        assertEquals(50, local.length);
        // cells are 2 units wide: (30,30) is the circle's centre, (30,80) inside the polygon,
        // (75,60) on the band, (85,85) and (70,10) outside every region
        assertTrue(local[15][15] < avg - 6 * dev, "circle " + local[15][15] + " against " + avg);
        // Cells are indexed [y / 2][x / 2], so (30, 80) is local[40][15].
        assertTrue(local[40][15] < avg - 6 * dev, "polygon " + local[40][15]);
        // The band is held to two standard deviations below the mean, not six.
        assertTrue(local[30][37] < avg - 2 * dev, "band " + local[30][37]);
        // Cells outside every region stay within four standard deviations of the mean, in either
        // direction.
        assertTrue(Math.abs(local[42][42] - avg) < 4 * dev, "outside " + local[42][42]);
        assertTrue(Math.abs(local[5][35] - avg) < 4 * dev, "outside " + local[5][35]);
    }

    @Test
    void theGeneratorRepeatsForASeedAndDrawsDistinctIntegers() {
        // The four rows receive dataX, dataY, locX and locY.
        double[][] first = new double[4][300];
        double[][] second = new double[4][300];
        int[][] poly = new int[2][];
        DataGenerator.generateMultivariateSpatialPatterns(new Random(7), first[0], first[1], first[2], first[3], poly);
        DataGenerator.generateMultivariateSpatialPatterns(new Random(7), second[0], second[1], second[2], second[3], poly);
        // The same seed gives identical data.
        assertArrayEquals(first, second);
        for (double v : first[2]) {
            // first[2] is locX, which stays between 0 and 100.
            assertTrue(v >= 0 && v <= 100);
        }
        assertEquals(poly[0].length, poly[1].length);

        int[] ids = new int[50];
        // 50 draws from the 50 integers of [10, 60) must use every one of them.
        DataGenerator.generateRandomIntegersWithoutReplacement(ids, new Random(3), 10, 60, 50);
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < 50; i++) {
            assertEquals(10 + i, sorted[i], "every integer of [10, 60) once");
        }
        int[] again = new int[50];
        DataGenerator.generateRandomIntegersWithoutReplacement(again, new Random(3), 10, 60, 50);
        // The same seed gives the same order.
        assertArrayEquals(ids, again);
    }

    @Test
    void permutationEntropyIsLowerForADependentPair() {
        Random rand = new Random(11);
        double[] x = new double[300];
        double[] dependent = new double[300];
        double[] independent = new double[300];
        for (int i = 0; i < x.length; i++) {
            x[i] = rand.nextDouble();
            // dependent follows x with Gaussian noise whose standard deviation is 0.02.
            dependent[i] = x[i] + rand.nextGaussian() * 0.02;
            independent[i] = rand.nextDouble();
        }
        double d = MathUtil.getMean(TestRenyiEntropy.calculatePermutationEntroy(rand, x, dependent, 50, 35, 1f, 0));
        double i = MathUtil.getMean(TestRenyiEntropy.calculatePermutationEntroy(rand, x, independent, 50, 35, 1f, 0));
        // The dependent pair's mean entropy must fall below 70% of the independent pair's.
        assertTrue(d < 0.7 * i, d + " against " + i);
    }
}
