/*
 * Tests the data loading and scaling helpers: CSV parsing with a header, min-max scaling per
 * attribute in the instance data set, and nested means.
 */
package edu.raltetro.geovista.datamining.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSetTest {
    @Test
    void readCsvFileTakesTheHeaderAndGivesNullForEmptyAndMissingCells(@TempDir File dir) throws Exception {
        File f = new File(dir, "t.csv");
        // The header cells have spaces and quotes trimmed. The blank line is skipped, a short row
        // is padded with null, and a long row is cut to the header's three columns.
        Files.writeString(f.toPath(), "a, \"b\" ,c\n1,,3\n\n4,5\n6,7,8,9\n");
        ReadCSVFile csv = new ReadCSVFile(f.getPath(), true);
        assertArrayEquals(new String[] {"a", "b", "c"}, csv.colName);
        assertEquals(3, csv.colCount);
        assertEquals(3, csv.rowCount);
        assertArrayEquals(new String[] {"1", null, "3"}, csv.values[0]);
        assertArrayEquals(new String[] {"4", "5", null}, csv.values[1]);
        assertArrayEquals(new String[] {"6", "7", "8"}, csv.values[2]);

        // A missing file gives zero rows and zero columns and throws no exception.
        ReadCSVFile missing = new ReadCSVFile(new File(dir, "none.csv"), true);
        assertEquals(0, missing.rowCount);
        assertEquals(0, missing.colCount);
    }

    @Test
    void dataSetScalesEachAttributeByMinAndMaxAndKeepsOriginalsAndMissingValues() {
        // Column x spans 10 to 30. Column y spans 5 to 7 once NaN is ignored. The third column is
        // constant.
        double[][] rows = {{10, 5, 1}, {20, Double.NaN, 1}, {30, 7, 1}};
        InstanceData[] instances = new InstanceData[rows.length];
        for (int i = 0; i < rows.length; i++) {
            DataElement[] e = new DataElement[3];
            for (int d = 0; d < 3; d++) {
                e[d] = new DataElement(rows[i][d]);
            }
            instances[i] = new InstanceData(e, Double.NaN, Double.NaN, i);
        }
        DataSetByInstances data = new DataSetByInstances(instances, new String[] {"x", "y", "const"});
        // (20 − 10) / (30 − 10) = 0.5, and the unscaled 20 is still kept.
        assertEquals(0.5, data.getInstance(1).getElement(0));
        assertEquals(20, data.getInstance(1).getOriginalElementValue(0));
        assertTrue(Double.isNaN(data.getInstance(1).getElement(1)));
        assertEquals(1, data.getInstance(2).getElement(1));
        // A constant column scales to 0, and its min and max both read 0.
        assertEquals(0, data.getInstance(0).getElement(2));
        assertEquals(5, data.getOriginalMin(1));
        assertEquals(7, data.getOriginalMax(1));
        assertEquals(1, data.getMax(0));
        assertEquals(0, data.getMax(2));
        assertEquals(0, data.getMin(2));
    }

    @Test
    void nestedMeansSplitEachPartAtItsMean() {
        NestedMean means = new NestedMean(new double[] {8, 1, 2, 3, 4, 5, 6, 7});
        // The input is sorted before splitting. Level 2 gives the overall mean 4.5, level 3 adds
        // the halves' means 2.5 and 6.5, and level k gives 2^(k−1) − 1 values.
        assertArrayEquals(new double[] {4.5}, means.getMeans(2));
        assertArrayEquals(new double[] {2.5, 4.5, 6.5}, means.getMeans(3));
        assertArrayEquals(new double[] {1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5}, means.getMeans(4));
        assertEquals(0, means.getMeans(1).length);
        // Identical values give the same mean at every split point.
        assertArrayEquals(new double[] {2, 2, 2}, new NestedMean(new double[] {2, 2}).getMeans(3));
    }
}
