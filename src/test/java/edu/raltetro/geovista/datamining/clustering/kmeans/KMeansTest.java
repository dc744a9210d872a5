package edu.raltetro.geovista.datamining.clustering.kmeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;

class KMeansTest {
    @Test
    void clustersTheChosenFileAndWritesOneResultPerRow() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("kmeans_points.csv"));
        KMeans.main(new String[0]);

        List<String> lines = Files.readAllLines(Paths.get("F:\\_Data\\_Gene\\KMeans5cancers\\kmeansresults.csv"));
        assertEquals("RID,CID", lines.get(0));
        assertEquals(1101, lines.size());
        for (int i = 1; i < lines.size(); i++) {
            String[] f = lines.get(i).split(",");
            assertEquals(999 + i, Integer.parseInt(f[0]));
            int cluster = Integer.parseInt(f[1]);
            assertTrue(cluster >= 0 && cluster < 1000, lines.get(i));
        }
    }
}
