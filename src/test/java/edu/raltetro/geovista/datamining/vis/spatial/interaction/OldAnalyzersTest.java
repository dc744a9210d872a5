/*
 * Starts each of the two older analyzers on the moving sample, with the file choosers primed
 * beforehand. Each test runs loadData through invokeAndWait, so every window exists by the time
 * the assertions look it up by title and check the view it holds.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.SOM.SomUmat;

class OldAnalyzersTest {
    @Test
    void spaceTimeAnalyzerOpensItsWindowsOnTheMovingData() throws Exception {
        // Windows left by another test would upset the exact title counts below, so all of them
        // are disposed first.
        Gui.disposeAll();
        // Two answers are given, the data and then the base map; the space-space analyzer below
        // gets only the data file.
        Dialogs.answerFileChoosers(Dialogs.sample("moving.csv"), Dialogs.sample("us_states.shp"));
        SwingUtilities.invokeAndWait(() -> new Z_OLD_spaceTimeAttributeAnalyzer().loadData());
        assertNotNull(Gui.find(Gui.windows("Matrix (").get(0), SpaceTimeMatrix.class));
        assertEquals(1, Gui.windows("Classification").size());
        assertEquals(1, Gui.windows("Profile: INDUSTRY").size());
        assertNotNull(Gui.find(Gui.windows("Self-Organizing Map").get(0), SomUmat.class));
        assertEquals(3, Gui.all(Gui.windows("Moving (label=").get(0), Maplet.class, m -> true).size(), "a map per year");
    }

    @Test
    void spaceSpaceAnalyzerOpensItsWindowsOnTheMovingData() throws Exception {
        Gui.disposeAll();
        Dialogs.answerNextFileChooser(Dialogs.sample("moving.csv"));
        SwingUtilities.invokeAndWait(() -> new Z_OLD_spacespaceanalyzer().loadData());
        // The test asks for at least one matrix, not exactly one, so further matrix views in that
        // window do not fail it.
        assertTrue(Gui.all(Gui.windows("Spatial Interaction Visualization").get(0), SpaceTimeMatrix.class, m -> true).size() >= 1);
        assertEquals(1, Gui.windows("Histogram").size());
        assertEquals(1, Gui.windows("Space-Space Interaction (Industry Profile)").size());
        assertEquals(1, Gui.windows("SOM").size());
        assertNotNull(Gui.find(Gui.windows("UMAT").get(0), SomUmat.class));
    }
}
