/*
 * Drives the TestEntropyMap program. Loading the sample cities file through a scripted file
 * chooser fills the scatter plot and enables the entropy button. The entropy click opens a second
 * scatter plot window, and a rectangle dragged on the map selects cities and narrows what that
 * plot shows.
 */
package edu.raltetro.geovista.datamining.entropy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;

class TestEntropyMapTest {
    /** The points a scatter plot draws away from its labels. */
    private static int points(SimpleScatterPlot plot) throws Exception {
        // Renders the plot into an image.
        BufferedImage image = Gui.image(plot);
        // Crops 60 pixels on the left, 53 on the right and 53 at the top and bottom, leaving the
        // plotting area without labels.
        BufferedImage inside = image.getSubimage(60, 53, image.getWidth() - 113, image.getHeight() - 106);
        // Counts the black spots left in that area.
        return Gui.spots(inside, Color.black);
    }

    @Test
    void loadingFillsTheViewsAndAMapSelectionNarrowsTheScatterPlots() throws Exception {
        TestEntropyMap[] program = new TestEntropyMap[1];
        // Built on the event thread and handed out through a one-element array.
        SwingUtilities.invokeAndWait(() -> program[0] = new TestEntropyMap());
        TestEntropyMap m = program[0];
        // The entropy button stays disabled until data is loaded.
        assertFalse(m.calEntropy.isEnabled());
        Dialogs.answerNextFileChooser(Dialogs.sample("cities.csv"));
        SwingUtilities.invokeAndWait(m.openFile::doClick);
        // Waits for pending work to finish before checking.
        Gui.settle();
        assertTrue(m.calEntropy.isEnabled());
        int all = points(m.scatter);
        // Overlapping points can merge, so at least 8 of the 12 cities are expected.
        assertTrue(all >= 8, "the first two attributes of the 12 cities: " + all);

        SwingUtilities.invokeAndWait(m.calEntropy::doClick);
        Window nm = Gui.windows("ScatterPlot-NM").get(0);
        SimpleScatterPlot entropyPlot = Gui.find(nm, SimpleScatterPlot.class);
        // Before any selection, the entropy plot shows as many points as the main plot.
        assertEquals(all, points(entropyPlot));

        // Drags from the top-left corner to the middle of the bottom edge, covering the left half
        // of the map.
        Gui.drag(m.map, 0, 0, m.map.getWidth() / 2, m.map.getHeight(), 0);
        // Selected cities are drawn yellow on the map.
        int selected = Gui.spots(Gui.image(m.map), Color.yellow);
        assertTrue(selected > 0 && selected < 12);
        int shown = points(entropyPlot);
        // The entropy plot shows some points, but no more than were selected.
        assertTrue(shown > 0 && shown <= selected, shown + " of " + selected);
    }
}
