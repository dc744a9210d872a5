/*
 * Runs each state-data program on a sample CSV and the US states base map, then checks its
 * analysis window. The checks cover the titled matrix blocks and the maps in the map matrix and,
 * after training, that the SOM's profile viewer and U-matrix have drawn. start disposes old
 * windows, primes both file choosers and runs the program on the event thread;
 * trainAndCheckProfiles and checkUmatShows then inspect the frame it returns.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

class StateProgramsTest {
    /** Starts a program on the sample and the US base map; its analysis window. */
    private static Frame start(Runnable main, String csv) throws Exception {
        // Disposing first keeps Gui.frame from finding a window left by an earlier test.
        Gui.disposeAll();
        Dialogs.answerFileChoosers(Dialogs.sample(csv), Dialogs.sample("us_states.shp"));
        // invokeAndWait returns only after the program has run on the event thread, so the frame
        // can be looked up right away.
        SwingUtilities.invokeAndWait(main);
        return Gui.frame("Space-Time-Attribute Analysis");
    }

    /**
     * Trains the SOM with its button; the profile viewer then shows a line per dense node, and the
     * U-matrix shows above the button.
     */
    private static void trainAndCheckProfiles(Frame frame) throws Exception {
        // The button clicked is the first JButton inside the SomUmat; the click runs on the event
        // thread and finishes before the dense nodes are read.
        SwingUtilities.invokeAndWait(Gui.find(Gui.find(frame, SomUmat.class), JButton.class)::doClick);
        SomVis som = Gui.find(frame, SomVis.class);
        assertNotNull(som.getDenseSOMCellsAsBasicCells());
        HDClusterViewer_New profiles = Gui.find(frame, HDClusterViewer_New.class);
        // The first dense node's colour must appear in the profile image, which shows that node's
        // line was drawn.
        assertTrue(Gui.spots(Gui.image(profiles), som.getDenseSOMCellsAsBasicCells()[0].color) > 0);
        checkUmatShows(frame);
    }

    /** The node farthest from its neighbours is drawn black above the Train button. */
    static void checkUmatShows(Frame frame) throws Exception {
        SomUmat umat = Gui.find(frame, SomUmat.class);
        // The area checked ends at the button's top edge; the floor of 1 keeps getSubimage from
        // getting a zero height when the button sits at y 0.
        int top = Math.max(1, Gui.find(umat, JButton.class).getY());
        assertTrue(Gui.spots(Gui.image(umat).getSubimage(0, 0, umat.getWidth(), top), Color.black) > 0);
    }

    private static List<String> blockTitles(Frame frame) {
        List<String> titles = new ArrayList<>();
        // Only matrix panels with a titled border count as blocks, and their titles name the row
        // and column groups.
        for (MatrixPanel p : Gui.all(frame, MatrixPanel.class, p -> p.getBorder() instanceof TitledBorder)) {
            titles.add(((TitledBorder) p.getBorder()).getTitle());
        }
        return titles;
    }

    @Test
    void spaceTimeAttributeAnalyzerShowsStatesByProductWithAMapPerProduct() throws Exception {
        Frame frame = start(() -> SpaceTimeAttributeAnalyzer2.main(new String[0]), "state_products.csv");
        // rows are the five regions of states, columns the products cut to two digits
        assertEquals(List.of("Pac / PRODUCT", "SW / PRODUCT", "MID / PRODUCT", "NE / PRODUCT", "SE / PRODUCT"), blockTitles(frame));
        MapMatrixMIPT maps = Gui.find(frame, MapMatrixMIPT.class);
        assertEquals(2, Gui.all(maps, MapletCloned.class, m -> true).size(), "one map each for 31, 44 and 52");
        // Six breaks bound five classes.
        assertEquals(6, Gui.find(frame, HistogramControl.class).getBreaks().length);
        trainAndCheckProfiles(frame);
    }

    @Test
    void matrixMapSomPcpShowsStatesByYearWithAMapPerYear() throws Exception {
        Frame frame = start(() -> MatrixMapSomPcp.main(new String[0]), "state_industries.csv");
        assertTrue(blockTitles(frame).isEmpty(), "no region groups");
        assertEquals(1, Gui.all(frame, MatrixPanel.class, p -> true).size());
        assertEquals(2, Gui.all(Gui.find(frame, MapMatrixMIPT.class), MapletCloned.class, m -> true).size());
        trainAndCheckProfiles(frame);
    }

    @Test
    void temporalTrendDemoGroupsTheStatesByRegionAndReordersWithItsButtons() throws Exception {
        Frame frame = start(() -> _Demo_Moving_TemporalTrend.main(new String[0]), "moving.csv");
        List<String> titles = blockTitles(frame);
        // There are 25 blocks, five regions by five regions.
        assertEquals(25, titles.size());
        assertTrue(titles.containsAll(List.of("Pac / Pac", "SW / MID", "SE / NE", "NE / SE")), titles.toString());
        assertEquals(49, Gui.all(Gui.find(frame, MapMatrixMIPT.class), Maplet.class, m -> true).size());

        // The matrix window's title carries the ordering tag; the frame whose title ends in Panel
        // is a different one and is left out.
        JInternalFrame matrixFrame = Gui.all(frame, JInternalFrame.class,
            f -> f.getTitle().startsWith("Matrix [") && !f.getTitle().endsWith("Panel")).get(0);
        // Each row pairs a button's text with the tag that the matrix title must end with after
        // that button is clicked.
        String[][] buttons = {{"MST-Based Ordering (Vertical)", "<SingleLinkage Ordering>"},
            {"CompleteLinkage Ordering (Vertical)", "<CompleteLinkage Ordering>"},
            {"MST-Based Ordering (Horizontal)", "<SingleLinkage Ordering>"},
            {"CompleteLinkage Ordering (Horizontal)", "<CompleteLinkage Ordering>"}};
        for (String[] b : buttons) {
            JButton button = Gui.all(frame, JButton.class, x -> x.getText().equals(b[0])).get(0);
            SwingUtilities.invokeAndWait(button::doClick);
            assertTrue(matrixFrame.getTitle().endsWith(b[1]), matrixFrame.getTitle());
            // Counting the pieces split at '<' counts the tags, so each ordering must replace the
            // previous tag rather than add a second one.
            assertEquals(1, matrixFrame.getTitle().split("<").length - 1, "one ordering tag");
            // Reordering may move the blocks, but all 25 must remain.
            assertEquals(25, blockTitles(frame).size(), "the regions stay");
        }
        trainAndCheckProfiles(frame);
    }

    @Test
    void theAnalyzerWithItsDefaultsProfilesTheCellsAboveItsThreshold() throws Exception {
        // ten columns, and a threshold of 100 on the cell totals
        Frame frame = start(() -> new SpaceSpaceAttributeAnalyzer2().loadData(), "moving.csv");
        trainAndCheckProfiles(frame);
    }

    @Test
    void industryCompositionDemoProfilesTheIndustries() throws Exception {
        Frame frame = start(() -> _Demo_Moving_IndustryComposition.main(new String[0]), "moving.csv");
        // Exactly one profile window opens for the industry attribute.
        assertEquals(1, Gui.all(frame, JInternalFrame.class, f -> f.getTitle().startsWith("Profile: INDUSTRY")).size());
        trainAndCheckProfiles(frame);
    }
}
