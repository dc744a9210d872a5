/*
 * Tests the likelihood-based clustering code: a Gaussian density printout, a full run of the
 * clustering program on a sample file, the Matrix helpers, and expectation maximisation on two
 * generated classes. Console output is captured and parsed with regular expressions, so these
 * tests depend on the exact printed format.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Console;
import edu.raltetro.geovista.datamining.Dialogs;

class MleTest {
    @Test
    void gaussianDistributionPrintsTheDensityAtTheMeanTwice() throws Exception {
        // main prints the density twice, once as a plain number and once within a labelled line.
        // Both are checked to six decimals.
        String[] lines = Console.capture(() -> GaussianDistribution.main(new String[0])).trim().split("\n");
        assertEquals(0.894457, Double.parseDouble(lines[0]), 1e-6);
        assertTrue(lines[1].startsWith("In testDensityM: MultiGaussian value: 0.894457"), lines[1]);
    }

    @Test
    void buildMleClustersTheIrisFileIntoThreeClusters() throws Exception {
        // The sample is copied to the fixed path that main reads from, replacing any earlier copy.
        Files.copy(Dialogs.sample("iris_data.txt").toPath(), Paths.get("V:\\Data_Mining_Data\\C4_5\\UCI\\iris_data.txt"),
            StandardCopyOption.REPLACE_EXISTING);
        String out = Console.capture(() -> BuildMLE.main(new String[0]));

        Matcher history = Pattern.compile("LnLikelihood History: \\[(.*)\\]").matcher(out);
        assertTrue(history.find(), out);
        double[] lnL = Arrays.stream(history.group(1).split(", ")).mapToDouble(Double::parseDouble).toArray();
        for (int i = 1; i < lnL.length; i++) {
            // A log-likelihood may not drop by more than 1e-9 from one iteration to the next.
            assertTrue(lnL[i] >= lnL[i - 1] - 1e-9, "EM never lowers the likelihood");
        }
        // Matching starts after the history, so only the label count lines are read.
        Matcher counts = Pattern.compile("Iris-\\w+ :  (\\d+)").matcher(out.substring(history.end()));
        int total = 0;
        int lines = 0;
        while (counts.find()) {
            total += Integer.parseInt(counts.group(1));
            lines++;
        }
        // There are nine label count lines, and their counts add up to 150 rows.
        assertEquals(9, lines);
        assertEquals(150, total);
    }

    @Test
    void matrixProductInverseAndDeterminant() throws Exception {
        Matrix a = matrix(new double[][] {{0, 2, 1}, {1, 1, 0}, {3, 0, 4}});
        Matrix product = Matrix.multiplyMatrixes(a, a.getInversion());
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(r == c ? 1 : 0, product.getCell(r, c), 1e-12);
            }
        }
        // Expanding along row 0 gives 0·4 − 2·4 + 1·(0 − 3) = −11.
        assertEquals(-11, Matrix.determinant(a), 1e-12);
        // The rows are proportional, so the determinant is 0. Inverting this matrix throws, as
        // does inverting a non-square one.
        assertEquals(0, Matrix.determinant(matrix(new double[][] {{1, 2}, {2, 4}})));
        assertThrows(Exception.class, () -> matrix(new double[][] {{1, 2}, {2, 4}}).getInversion());
        assertThrows(Exception.class, () -> new Matrix(2, 3).getInversion());
        // A 2×3 matrix times a 2×3 matrix has mismatched inner sizes, so the multiplication
        // throws.
        assertThrows(RuntimeException.class, () -> Matrix.multiplyMatrixes(new Matrix(2, 3), new Matrix(2, 3)));

        Matrix t = a.getTranpose();
        // Transposing moves a[2][0] = 3 to t[0][2].
        assertEquals(3, t.getCell(0, 2));
        // A 1×3 matrix times a 3×1 matrix gives a 1×1 result.
        Matrix column = Matrix.multiplyMatrixes(new Matrix(1, 3), matrix(new double[][] {{1}, {2}, {3}}));
        assertEquals(1, column.getRow());
        assertEquals(1, column.getCol());
        // Element-wise subtraction gives a[0][0] − 1 = −1.
        assertEquals(-1, Matrix.minus(a, matrix(new double[][] {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}})).getCell(0, 0));
    }

    @Test
    void emSeparatesWellSeparatedClasses() throws Exception {
        Random random = new Random(3);
        Instances data = new Instances();
        for (int i = 0; i < 60; i++) {
            Instance inst = new Instance(2);
            int c = i % 2;
            // Class a centres on (0, 0) and class b on (10, −5), each with unit noise, and the two
            // classes alternate.
            inst.setDataCell(0, 10 * c + random.nextGaussian());
            inst.setDataCell(1, -5 * c + random.nextGaussian());
            inst.setLabel(c == 0 ? "a" : "b");
            data.addInstance(inst);
        }
        // The starting means lie between the two groups and both covariances start as the
        // identity, so the algorithm has to move the means apart.
        Matrix[] means = {matrix(new double[][] {{3}, {0}}), matrix(new double[][] {{6}, {-2}})};
        Matrix[] vars = {matrix(new double[][] {{1, 0}, {0, 1}}), matrix(new double[][] {{1, 0}, {0, 1}})};
        MLE mle = new MLE(data, 2, new double[] {0.5, 0.5}, means, vars, false);
        ClassDistribution[] dis = mle.classifyData(new String[] {"a", "b"});
        // Each resulting distribution holds all 30 rows of one label and none of the other.
        assertTrue(dis[0].toString().contains("a :  30") && dis[0].toString().contains("b :  0"), dis[0].toString());
        assertTrue(dis[1].toString().contains("a :  0") && dis[1].toString().contains("b :  30"), dis[1].toString());
        assertArrayEquals(new double[] {3, 0}, new double[] {means[0].getCell(0, 0), means[0].getCell(1, 0)},
            "the caller's starting means are left as they were");
    }

    private static Matrix matrix(double[][] cells) {
        // All rows must be as long as row 0, since that length sets the column count.
        Matrix m = new Matrix(cells.length, cells[0].length);
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[0].length; c++) {
                m.setCell(r, c, cells[r][c]);
            }
        }
        return m;
    }
}
