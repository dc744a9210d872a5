/*
 * Runs two synthetic data generators through their main methods and reads back the files they
 * write to fixed paths.
 */
package edu.raltetro.geovista.datamining.data.synthetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeneratorsTest {
    @Test
    void mbrGeneratorWrites500Rectangles() throws IOException {
        MBRgenerator.main(new String[0]);
        List<String> lines = Files.readAllLines(Paths.get("f:\\_TA\\MBR\\mbr500.csv"));
        assertEquals(500, lines.size());
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).split(",");
            // Each line has five fields: an index equal to the line number, then the lower and
            // upper x and the lower and upper y.
            assertEquals(5, f.length);
            assertEquals(i, Integer.parseInt(f[0]));
            double xs = Double.parseDouble(f[2]) - Double.parseDouble(f[1]);
            double ys = Double.parseDouble(f[4]) - Double.parseDouble(f[3]);
            // Width and height must both fall between 2 and 25, with 0.1 of tolerance at each end.
            assertTrue(xs > 1.9 && xs < 25.1 && ys > 1.9 && ys < 25.1, lines.get(i));
        }
    }

    @Test
    void normalDistribution1DWritesTitleAnd3000Values() throws IOException {
        NormalDistribution1D.main(new String[0]);
        List<String> lines = Files.readAllLines(Paths.get("f:\\data\\NormalDistribution\\random_data_3000.csv"));
        // The file holds a title line followed by 3000 values, each within [0, 1).
        assertEquals(3001, lines.size());
        assertEquals("random data", lines.get(0));
        for (String line : lines.subList(1, lines.size())) {
            double v = Double.parseDouble(line);
            assertTrue(v >= 0 && v < 1, line);
        }
    }
}
