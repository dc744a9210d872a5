/*
 * Checks two sources of measures. The first is CorrelationCalculator's main, which is fed the
 * sample attributes file through a scripted file chooser and whose console output is parsed back
 * into a matrix. The second is the pair of Ola measures, whose values must mirror the fixed
 * land-cover matrices.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Console;
import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

class MeasuresTest {
    @Test
    void correlationCalculatorPrintsThePearsonMatrixOfTheChosenFile() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("attributes.csv"));
        // Captures everything main prints and splits it into lines.
        String[] lines = Console.capture(() -> CorrelationCalculator.main(new String[0])).trim().split("\n");
        assertEquals("Calculating CORRELATION...", lines[0].trim());
        double[][] r = new double[4][];
        for (int i = 0; i < 4; i++) {
            // The matrix rows are tab separated and start on the third line; the second line is
            // skipped.
            r[i] = java.util.Arrays.stream(lines[i + 2].trim().split("\t")).mapToDouble(Double::parseDouble).toArray();
        }
        assertEquals(1, r[0][0], 1e-9);
        // Because d = -a, the correlation of a with d is -1.
        assertEquals(-1, r[0][3], 1e-9);
        assertTrue(r[0][1] > 0.95, "a and b = 2a + noise");
        assertTrue(Math.abs(r[0][2]) < 0.3, "c is independent");
        // The matrix is symmetric.
        assertEquals(r[1][2], r[2][1]);
    }

    @Test
    void olaMeasuresMirrorTheirTriangleOfTheLandCoverMatrix() {
        // lower is read below its diagonal and upper above it.
        double[][] lower = OlaLandCoverMatrices.getLowerDissemblance();
        double[][] upper = OlaLandCoverMatrices.getUpperSatTranpose();
        String[] names = OlaLandCoverMatrices.getNames();
        MeasureCalculator l = new OlaLowerDissemblance();
        MeasureCalculator u = new OlaUpperSatTranspose();
        double[][] lv = l.getValues();
        double[][] uv = u.getValues();
        assertEquals(names.length, lv.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(0, lv[i][i]);
            for (int j = 0; j < i; j++) {
                // lv takes lower[i][j] on both sides of its zero diagonal, and uv takes
                // upper[j][i] on both sides.
                assertEquals(lower[i][j], lv[i][j]);
                assertEquals(lower[i][j], lv[j][i]);
                assertEquals(upper[j][i], uv[i][j]);
                assertEquals(upper[j][i], uv[j][i]);
            }
        }
        Variable[] vars = l.getActiveVariables();
        assertEquals(names.length, vars.length);
        assertEquals(names[2], vars[2].getName());
        // Each active variable carries its position as its id.
        assertEquals(2, vars[2].getId());
        // The dissemblance ranks small values as better, and the upper matrix ranks large values
        // as better.
        assertTrue(l.isSmallerIsBetter());
        assertTrue(!u.isSmallerIsBetter());
    }
}
