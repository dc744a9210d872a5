/*
 * Checks the space-time views one by one: the aggregation of string rows into country-by-year sums
 * or counts, the class colours and selection events of SpaceTimeMatrix, the per-shape colours of
 * MapMatrixMIPT, and what MapletMaster reads from a shapefile. Components are built on the event
 * thread through invokeAndWait, and file choosers are answered before the constructor that opens
 * them.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

class SpaceTimeViewsTest {
    @Test
    void aggregationSumsOrCountsTheRowsAndSkipsMissingCells() {
        // Rows are country, year, target and value; the IT row and the row with a null country
        // fall outside the label sets and must drop out.
        String[][] rows = {{"FR", "1999", "Business", "2"}, {"FR", "1999", "Business", "3"},
            {"GM", "2000", "Government", null}, {"IT", "1999", "Business", "4"}, {null, "1999", "Business", "5"},
            {"FR", "2000", "Government", "NaN"}, {"GM", "1999", "Government", "1"}};
        String[] countries = {"FR", "GM"};
        String[] years = {"1999", "2000"};
        String[] targets = {"Business", "Government"};
        // The arguments are the year column, the year labels, the country column, the country
        // labels and the value column, and the result is indexed [country][year]. FR in 1999 is 2
        // + 3 = 5, while FR in 2000 holds NaN and GM in 2000 holds null, so both stay 0.
        double[][] sums = DataMatrixAggregation.createValueMatrix(rows, 1, years, 0, countries, 3);
        assertArrayEquals(new double[] {5, 0}, sums[0]);
        assertArrayEquals(new double[] {1, 0}, sums[1]);
        // A value column of -1 counts rows instead: FR in 2000 and GM in 2000 each count 1
        // although their values are missing, so only the sums skip those cells.
        double[][] counts = DataMatrixAggregation.createValueMatrix(rows, 1, years, 0, countries, -1);
        assertArrayEquals(new double[] {2, 1}, counts[0]);
        assertArrayEquals(new double[] {1, 1}, counts[1]);
        // The cube is indexed [country][year][target]: cube[1][0] is GM in 1999, with 0 for
        // Business and 1 for Government.
        double[][][] cube = DataMatrixAggregation.createValueMatrix(rows, 1, years, 0, countries, 2, targets, 3);
        assertArrayEquals(new double[] {5, 0}, cube[0][0]);
        assertArrayEquals(new double[] {0, 1}, cube[1][0]);
    }

    @Test
    void spaceTimeMatrixColoursItsCellsByClassAndSendsTheSelectedItems() throws Exception {
        Variable[] rows = {new Variable("FR", 0), new Variable("GM", 1)};
        Variable[] cols = {new Variable("1999", 0), new Variable("2000", 1)};
        SpaceTimeMatrix matrix = new SpaceTimeMatrix(new GroupedVariables(rows, "CNTR", null, null, null),
            new GroupedVariables(cols, "YEAR", null, null, null), new double[][] {{1, 9}, {9, 9}}, false, false);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(matrix);
            frame.setSize(400, 400);
            frame.setVisible(true);
        });
        Gui.settle();
        // No red shows before classes are set, and, per the message below, none with breaks alone.
        assertEquals(0, Gui.spots(Gui.image(matrix), Color.red));
        matrix.setBreaks(new double[] {0, 5, 10});
        assertEquals(0, Gui.spots(Gui.image(matrix), Color.red), "colours come with both breaks and colours");
        matrix.setColors(new Color[] {Color.red, Color.blue});
        BufferedImage image = Gui.image(matrix);
        // There is one red spot for the one cell valued 1; the three 9s give the blue.
        assertEquals(1, Gui.spots(image, Color.red));
        assertTrue(Gui.spots(image, Color.blue) >= 1);

        List<int[]> sent = new ArrayList<>();
        matrix.addSelectionListener(e -> sent.add(e.getSelection()));
        // The top-left cell, FR in 1999, is entry 1 of this list, so with the offset 10 the
        // selection expected below is 11.
        matrix.setSelectableCells(new int[][] {{1, 1}, {0, 0}, {0, 1}}, 10);
        MatrixPanel panel = Gui.find(matrix, MatrixPanel.class);
        // a small rectangle in the top-left cell, FR in 1999
        Gui.drag(panel, 20, 40, 24, 44, 0);
        assertEquals(1, sent.size());
        assertArrayEquals(new int[] {11}, sent.get(0));
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void mapMatrixColoursTheMapsOfItsVariablesAndMarksEachMapsOwnGeography() throws Exception {
        // one of two variables, and both axes geographic: the map of OR marks OR
        Dialogs.answerNextFileChooser(Dialogs.sample("us_states.shp"));
        MapMatrixMIPT[] maps = new MapMatrixMIPT[1];
        SwingUtilities.invokeAndWait(() -> maps[0] = new MapMatrixMIPT(new Variable[] {new Variable("OR", 1)},
            new double[][] {{1, 2}, {3, 4}}, new String[] {"WA", "OR"}, true));
        // observationColors is private in Maplet, so reflection reads the colour of each shape
        // directly.
        java.lang.reflect.Field colours = Maplet.class.getDeclaredField("observationColors");
        colours.setAccessible(true);
        MapletMaster map = Gui.find(maps[0], MapletMaster.class);
        List<String> shapes = List.of(map.getShapeNames());
        int wa = shapes.indexOf("WA");
        int or = shapes.indexOf("OR");
        assertEquals(Color.BLACK, ((Color[]) colours.get(map))[wa]);
        maps[0].setSelectableCells(new int[][] {{0, 0}, {0, 1}}, false);
        maps[0].colorArrayChanged(new edu.raltetro.geovista.ui.event.ColorArrayEvent(this, new Color[] {Color.red, Color.blue}));
        // After the colour event WA takes the event's first colour, while OR turns yellow, a
        // colour that is not in the event.
        assertEquals(Color.red, ((Color[]) colours.get(map))[wa]);
        assertEquals(Color.yellow, ((Color[]) colours.get(map))[or]);
    }

    @Test
    void baseMapNamesAndShapesComeFromTheShapefileAndItsDbf() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("countries.shp"));
        MapletMaster[] master = new MapletMaster[1];
        SwingUtilities.invokeAndWait(() -> master[0] = new MapletMaster());
        // The names come in record order, not sorted: UK comes before TU.
        assertArrayEquals(new String[] {"AU", "BE", "FR", "GM", "IT", "SP", "UK", "TU", "GR", "PL"},
            master[0].getShapeNames());
        assertEquals(10, master[0].getLayerShapes(0).length);
        assertArrayEquals(new String[] {"FIPS", "NAME"}, master[0].getLayerAttributesStr(0));
        assertEquals("United Kingdom", master[0].getLayerAttValuesStr(0)[6][1]);
        // shapes fill the 800 x 800 map, north up: the UK lies above Italy
        assertTrue(master[0].getLayerShapes(0)[6].getBounds().getCenterY() < master[0].getLayerShapes(0)[4].getBounds().getCenterY());

        // A null answer, as from a cancelled chooser, gives a map with no shapes rather than an
        // error.
        Dialogs.answerNextFileChooser(null);
        SwingUtilities.invokeAndWait(() -> master[0] = new MapletMaster());
        assertEquals(0, master[0].getShapeNames().length);
    }
}
