/*
 * Runs the k-means program end to end: the file chooser is answered with a sample CSV before main
 * runs, main clusters the file, and the results file it writes to a fixed path is read back and
 * checked.
 */
package edu.raltetro.geovista.datamining.clustering.kmeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;

class KMeansTest {
    @Test
    void clustersTheChosenFileAndWritesOneResultPerRow() throws Exception {
        // The answer must be queued before main is called, because the chooser is opened inside
        // main.
        Dialogs.answerNextFileChooser(Dialogs.sample("kmeans_points.csv"));
        KMeans.main(new String[0]);

        List<String> lines = Files.readAllLines(Paths.get("F:\\_Data\\_Gene\\KMeans5cancers\\kmeansresults.csv"));
        assertEquals("RID,CID", lines.get(0));
        // The file has a header plus 1100 rows, and the row ids run from 1000 upward.
        assertEquals(1101, lines.size());
        for (int i = 1; i < lines.size(); i++) {
            String[] f = lines.get(i).split(",");
            assertEquals(999 + i, Integer.parseInt(f[0]));
            int cluster = Integer.parseInt(f[1]);
            assertTrue(cluster >= 0 && cluster < 1000, lines.get(i));
        }
    }

    @Test
    void takesFewerRowsThanClustersAndLeavesARowWithAMissingCellOut() throws Exception {
        File csv = new File("few_points.csv");
        // Four rows, where row 2 has no x value.
        Files.writeString(csv.toPath(), "id,x,y,age\n1,1,1,30\n2,,2,40\n3,5,5,50\n4,9,1,60\n");
        Dialogs.answerNextFileChooser(csv.getAbsoluteFile());
        // The run is stopped after 30 seconds, so a run that never ends fails the test instead of
        // hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> KMeans.main(new String[0]));

        List<String> lines = Files.readAllLines(Paths.get("F:\\_Data\\_Gene\\KMeans5cancers\\kmeansresults.csv"));
        assertEquals(5, lines.size());
        // The row with a missing cell is still written, with cluster -1.
        assertEquals("2,-1", lines.get(2));
        assertTrue(lines.get(1).matches("1,[0-3]") && lines.get(3).matches("3,[0-3]"), lines.toString());
    }
}
