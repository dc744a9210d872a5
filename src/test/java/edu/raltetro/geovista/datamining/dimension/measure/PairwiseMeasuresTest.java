/*
 * Checks that the Kullback-Leibler divergence and conditional entropy calculators build symmetric
 * 3 x 3 matrices with zero diagonals from a seeded 300-row data set. Both must score the dependent
 * pair a, b better than the independent pair a, c.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

class PairwiseMeasuresTest {
    /** a, b = a squared and an independent c. */
    private static DataSetByInstances data() {
        // Seed 9 keeps the 300 rows repeatable.
        Random random = new Random(9);
        InstanceData[] rows = new InstanceData[300];
        for (int i = 0; i < rows.length; i++) {
            double a = random.nextDouble();
            rows[i] = new InstanceData(new DataElement[] {new DataElement(a), new DataElement(a * a),
                new DataElement(random.nextDouble())}, Double.NaN, Double.NaN, i);
        }
        return new DataSetByInstances(rows, new String[] {"a", "b", "c"});
    }

    @Test
    void klDivergenceAndConditionalEntropyGiveSymmetricPairwiseMatrices() {
        DataSetByInstances data = data();
        MeasureCalculator kl = new KullbackLeiblerDivergenceCalculator();
        MeasureCalculator ce = new ConditionalEntropyCalculator();
        // Before setData there are no values.
        assertNull(ce.getValues());
        kl.setData(data);
        ce.setData(data);
        double[][] k = kl.getValues();
        double[][] e = ce.getValues();
        // Both matrices go through the same checks: three rows, a zero diagonal and m[i][j] equal
        // to m[j][i].
        for (double[][] m : new double[][][] {k, e}) {
            assertEquals(3, m.length);
            for (int i = 0; i < 3; i++) {
                assertEquals(0, m[i][i]);
                for (int j = 0; j < 3; j++) {
                    assertEquals(m[i][j], m[j][i]);
                }
            }
        }
        // both rank the dependent pair better
        assertTrue(!kl.isSmallerIsBetter() && k[0][1] > 5 * k[0][2], "KL " + k[0][1] + " " + k[0][2]);
        // KL ranks large values as better and gives a, b more than five times the value of a, c;
        // conditional entropy is below 0.5 for a, b and above 0.9 for a, c.
        assertTrue(e[0][1] < 0.5 && e[0][2] > 0.9, "entropy " + e[0][1] + " " + e[0][2]);
        // toString gives the measure's display name.
        assertEquals("ConditionalEntropy", ce.toString());
    }
}
