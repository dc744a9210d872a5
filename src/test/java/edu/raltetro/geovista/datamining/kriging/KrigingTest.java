/*
 * Writes sample PM10 tables to the fixed input paths, runs the kriging application's main and
 * reads the text file it writes. That file must hold one line per data row, made of the original
 * line plus an appended estimate. The estimate must equal the mean of station fields 1 to 8 when
 * field 25 is empty or the row's system is made unsolvable. Otherwise it must lie within ten units
 * of those stations' range. A separate test checks VariogramTwo's pooled line fit against
 * hand-computed pairs.
 */
package edu.raltetro.geovista.datamining.kriging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class KrigingTest {
    @Test
    void hersheyApplicationAppendsAnEstimateToEachOriginalLine() throws Exception {
        Path sample = Dialogs.sample("hershey_pm10.csv").toPath();
        // Both input files get the same sample, so the expected output can be derived from one
        // list of lines.
        Files.copy(sample, Paths.get("u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_34_57.csv"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(sample, Paths.get("u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_original.csv"), StandardCopyOption.REPLACE_EXISTING);
        HersheyApplication.main(new String[0]);
        checkOutput(Files.readAllLines(sample), -1);
    }

    @Test
    void aRowWhoseSystemCannotBeSolvedTakesTheMeanAndKeepsTheLinesInStep() throws Exception {
        // the first row's second station stands where its first does
        List<String> original = Files.readAllLines(Dialogs.sample("hershey_pm10.csv").toPath());
        String[] f = original.get(1).split(",", -1);
        // Copying field 9 onto 10 and field 17 onto 18 gives the first data row a duplicated
        // station location, which the test expects to make that row's system unsolvable.
        f[10] = f[9];
        f[18] = f[17];
        original.set(1, String.join(",", f));
        Files.write(Paths.get("u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_34_57.csv"), original);
        Files.write(Paths.get("u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_original.csv"), original);
        HersheyApplication.main(new String[0]);
        checkOutput(original, 0);
    }

    /**
     * Output line i is checked against original line i+1. Passing -1 as meanLine means no row is
     * forced to the mean.
     */
    private static void checkOutput(List<String> original, int meanLine) throws Exception {
        List<String> out = Files.readAllLines(Paths.get("u:\\analyst\\data\\Hershey\\v4m_pm10_day1_B_krigingTwoFinal.txt"));
        // The output has one line fewer than the input because the header line produces none.
        assertEquals(original.size() - 1, out.size());
        for (int i = 0; i < out.size(); i++) {
            String line = out.get(i);
            assertTrue(line.startsWith(original.get(i + 1) + ","), line);
            double estimate = Double.parseDouble(line.substring(line.lastIndexOf(',') + 1));
            String[] f = original.get(i + 1).split(",", -1);
            // min starts at MAX_VALUE and max at -MAX_VALUE, so the first reading sets both.
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            double sum = 0;
            int n = 0;
            for (int s = 1; s <= 8; s++) {
                // Empty station fields are skipped, so n counts only the readings that are
                // present.
                if (!f[s].isEmpty()) {
                    double v = Double.parseDouble(f[s]);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                    sum += v;
                    n++;
                }
            }
            // An empty field 25 marks a row without a patient, and that row, like the unsolvable
            // one, must get exactly the mean of its readings.
            if (f[25].isEmpty() || i == meanLine) {
                assertEquals(sum / n, estimate, 1e-9, "without a patient or a solvable system the estimate is the mean");
            } else {
                // The estimate may overshoot the station range by up to ten units before the test
                // fails.
                assertTrue(estimate > min - 10 && estimate < max + 10, line);
            }
        }
    }

    @Test
    void pooledVariogramFitsALineToTheRunningSemivariance() {
        VariogramTwo vg = new VariogramTwo();
        SpatialPoint[] ps = {new SpatialPoint(0, 0, 0), new SpatialPoint(1, 0, 1), new SpatialPoint(3, 0, 2)};
        // Each batch is paired only within itself, so the two sets contribute separate pairs and
        // no pairs across sets.
        vg.addMorePoints(ps, new double[] {0, 2, 6}, 3);
        vg.addMorePoints(new SpatialPoint[] {new SpatialPoint(10, 10, 3), new SpatialPoint(10, 12, 4)}, new double[] {1, 3}, 2);
        // The second call must leave the fitted line unchanged, since the assertions read the same
        // values afterwards.
        vg.finalize();
        vg.finalize();
        // pairs by distance: h=1 d=2, h=2 d=4, h=2 d=2, h=3 d=6; r(h) = running mean of d^2 / 2
        // gives 2, 5, 4, 7.5, and the least-squares line through (1,2),(2,5),(2,4),(3,7.5) is
        // r = -0.875 + 2.75 h
        assertEquals(-0.875, vg.getRH(0), 1e-12);
        // The fit at distance 1 is -0.875 + 2.75 = 1.875, so getRH(0) is the line's intercept.
        assertEquals(1.875, vg.getRH(1), 1e-12);
    }
}
