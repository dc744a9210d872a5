/*
 * Drives the map-and-scatterplot program on the Swing event thread and opens a sample city table
 * through a pre-answered file chooser. It then drags selection rectangles on the map and on the
 * scatter plot. Counting yellow highlight spots in images of both views checks that a selection
 * made on one view marks the same rows on the other.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;

class TestMapScatterplotTest {
    @Test
    void aRectangleOnEitherViewHighlightsTheSameRowsInTheOther() throws Exception {
        // The one-element array lets the lambda that runs on the event thread hand the new program
        // back to the test thread, because a lambda can assign only into an effectively final
        // holder.
        TestMapScatterplot[] program = new TestMapScatterplot[1];
        SwingUtilities.invokeAndWait(() -> program[0] = new TestMapScatterplot());
        TestMapScatterplot m = program[0];
        Dialogs.answerNextFileChooser(Dialogs.sample("cities.csv"));
        SwingUtilities.invokeAndWait(m.openFile::doClick);
        Gui.settle();
        assertEquals(3, m.dataWrapper.getData().getDimSize(), "POP, INCOME and AGE; NAME is text");
        assertEquals(0, Gui.spots(Gui.image(m.map), Color.yellow));

        // the western half of the map
        Gui.drag(m.map, 0, 0, m.map.getWidth() / 2, m.map.getHeight(), 0);
        int onMap = Gui.spots(Gui.image(m.map), Color.yellow);
        // A rectangle over half the map must catch some rows but not all of them; the full-plot
        // drag below shows the sample has 12 in all.
        assertTrue(onMap > 0 && onMap < 12, "selected on the map: " + onMap);
        // The scatter plot must show exactly as many yellow spots as the map, so each selected row
        // is highlighted in both views.
        assertEquals(onMap, Gui.spots(Gui.image(m.scatter), Color.yellow));

        // the whole scatter plot
        Gui.drag(m.scatter, 0, 0, m.scatter.getWidth(), m.scatter.getHeight(), 0);
        // A drag over the whole scatter plot selects every row, so all 12 turn yellow on the map.
        assertEquals(12, Gui.spots(Gui.image(m.map), Color.yellow));
    }
}
