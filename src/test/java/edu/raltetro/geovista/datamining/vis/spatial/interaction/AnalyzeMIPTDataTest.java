/*
 * Starts AnalyzeMIPTData through main with an incident table and a country shapefile given to the
 * next two file choosers, and captures its console output. It then inspects the
 * "Space-Time-Attribute Analysis" frame: one SpaceTimeMatrix, one master and six cloned maplets, a
 * histogram control with six breaks, and a SOM without dense cells yet. After that it submits
 * target types from the list. Selecting one type must bring up the two-variable message, and
 * selecting three must train the SOM so that its dense cells exist and the first cell's color
 * shows in the profile view.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Console;
import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

class AnalyzeMIPTDataTest {
    @Test
    void showsTheCountryYearViewsAndSubmittingTargetTypesTrainsTheSom() throws Exception {
        // Closing all earlier windows keeps frames left by other tests out of the lookups by title
        // and type.
        Gui.disposeAll();
        Dialogs.answerFileChoosers(Dialogs.sample("incidents.csv"), Dialogs.sample("countries.shp"));
        String out = Console.capture(() -> SwingUtilities.invokeAndWait(() -> AnalyzeMIPTData.main(new String[0])));
        assertTrue(out.contains("mrow=80"), out);
        Frame frame = Gui.frame("Space-Time-Attribute Analysis");

        assertEquals(1, Gui.all(frame, SpaceTimeMatrix.class, m -> true).size());
        MapMatrixMIPT maps = Gui.find(frame, MapMatrixMIPT.class);
        assertEquals(1, Gui.all(maps, MapletMaster.class, m -> true).size());
        assertEquals(6, Gui.all(maps, MapletCloned.class, m -> true).size(), "one map per year, 1998 to 2004");
        assertEquals(6, Gui.find(frame, HistogramControl.class).getBreaks().length);
        SomVis som = Gui.find(frame, SomVis.class);
        // The SOM has no dense cells until a selection has been submitted.
        assertNull(som.getDenseSOMCellsAsBasicCells());

        JList targets = Gui.find(frame, JList.class);
        JButton submit = Gui.all(frame, JButton.class, b -> b.getText().equals("Submit Selection")).get(0);
        targets.setSelectedIndex(0);
        // The answer to the message is set up before the click, because the dialog appears during
        // the click.
        CompletableFuture<String> message = Dialogs.answerNextMessage();
        SwingUtilities.invokeAndWait(submit::doClick);
        assertEquals("You need to select at least TWO variables!", message.get(10, TimeUnit.SECONDS));

        targets.setSelectedIndices(new int[] {0, 2, 4});
        SwingUtilities.invokeAndWait(submit::doClick);
        assertNotNull(som.getDenseSOMCellsAsBasicCells());
        assertTrue(som.getDenseSOMCellsAsBasicCells().length > 1);
        HDClusterViewer_New profiles = Gui.find(frame, HDClusterViewer_New.class);
        // The first dense cell's color must appear in the rendered profile view, which links the
        // trained SOM to that view.
        assertTrue(Gui.spots(Gui.image(profiles), som.getDenseSOMCellsAsBasicCells()[0].color) > 0);
        StateProgramsTest.checkUmatShows(frame);
    }
}
