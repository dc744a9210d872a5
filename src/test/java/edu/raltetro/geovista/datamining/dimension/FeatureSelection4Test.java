/*
 * Drives the FeatureSelection4 panel in two ways. The first test starts it through main, with a
 * scripted file chooser answering with the sample attributes file. It reads the variable order
 * from the check boxes of the entropy matrix, checks that clicking a box reports the checked
 * variables to subspace listeners, and checks that dragging a histogram break in the colour dialog
 * recolours a matrix cell. The second test builds the panel in a shown frame, registers the data,
 * a measure and the sorting method in that order, and checks that the matrix is filled. It then
 * unregisters and re-registers on the event thread.
 */
package edu.raltetro.geovista.datamining.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.dimension.measure.ConditionalEntropyCalculator;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.SortingVariables;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

class FeatureSelection4Test {
    @Test
    void showsTheEntropyMatrixInMstOrderReportsCheckedVariablesAndRecolours() throws Exception {
        // The file chooser answer must be queued before main runs, because main asks for the file
        // while starting.
        Dialogs.answerNextFileChooser(Dialogs.sample("attributes.csv"));
        SwingUtilities.invokeAndWait(() -> FeatureSelection4.main(new String[0]));
        // The top-level window is found by its title, and the panel is then looked up inside it.
        Frame frame = Gui.frame("MaxSubspace Selection");
        FeatureSelection4 selection = Gui.find(frame, FeatureSelection4.class);
        MeasureMatrixGroupedLight matrix = selection.matrix;

        // a, b = 2a + noise and d = -a depend on each other; c is independent and ends the order
        List<String> order = new ArrayList<>();
        // The predicate accepts every check box, so order gets one label per variable, in the
        // order the helper finds them.
        Gui.all(matrix, ObjectCheckBox.class, b -> true).forEach(b -> order.add(b.getText()));
        assertEquals(4, order.size());
        // a, b and d are close under the measure, so an MST order keeps them together and c can
        // only sit at one end.
        assertTrue(order.get(0).equals("c") || order.get(3).equals("c"), order.toString());
        // Four variables give 4 * 3 / 2 = 6 pairs below the diagonal.
        assertEquals(6, matrix.getDataBottomleft().length);
        // Nothing is checked yet, so there is no selection.
        assertNull(matrix.getSelectedDimensions());

        List<String> selected = new ArrayList<>();
        selection.addSubspaceChooserListener(new SubspaceChooserListener() {
            public void subspaceSelected(SubspaceChooserEvent e) {
                for (Variable v : selection.getSelectedDimensions()) {
                    selected.add(v.getName());
                }
            }

            public void subspaceConstructed(SubspaceChooserEvent e) {
            }
        });
        // The box for c is located by its label.
        ObjectCheckBox c = Gui.all(matrix, ObjectCheckBox.class, b -> b.getText().equals("c")).get(0);
        SwingUtilities.invokeAndWait(c::doClick);
        // The listener reads getSelectedDimensions on each subspaceSelected event, so one click on
        // c yields exactly ["c"].
        assertEquals(List.of("c"), selected);

        // the colour dialog: moving the bottom-left histogram's highest inner break to the top
        // puts every value but the largest in a lower class, which recolours the matrix
        JButton change = Gui.all(selection, JButton.class, b -> b.getText().equals("Change Color")).get(0);
        SwingUtilities.invokeAndWait(change::doClick);
        // The colour dialog is a separate window found by its title; bl is the histogram control
        // inside it.
        HistogramControl bl = Gui.find(Gui.windows("Configure Color Scheme").get(0), HistogramControl.class);
        // The colour is sampled after the dialog has opened and before any drag.
        Color before = cellColour(matrix, order.indexOf("c"));
        // The breaks are cloned so the old positions survive the drag.
        double[] breaks = bl.getBreaks().clone();
        // Maps breaks[4] onto the control's pixel axis, which runs from x = 10 to width - 10; with
        // breaks from 0 to 10 and a width of 220, a break at 8 lands at 10 + 0.8 * 200 = 170.
        int x = 10 + (int) ((breaks[4] - breaks[0]) / (breaks[5] - breaks[0]) * (bl.getWidth() - 20));
        // The drag ends at width - 11, one pixel inside the right end of the axis, at height 50.
        Gui.drag(bl, x, 50, bl.getWidth() - 11, 50, 0);
        assertTrue(bl.getBreaks()[4] > breaks[4]);
        Color after = cellColour(matrix, order.indexOf("c"));
        assertNotEquals(before, after);
        // The sampled cell now shows the histogram's colour at index 3.
        assertEquals(bl.getColors()[3], after);
    }

    @Test
    void buildsTheShownMatrixWhenTheSortingMethodComesLastAndTakesUnregistering() throws Exception {
        InstanceData[] rows = new InstanceData[50];
        // The fixed seed 3 keeps the rows repeatable; b is a plus up to 0.1 of noise, c is
        // independent and d = -a.
        java.util.Random random = new java.util.Random(3);
        for (int i = 0; i < rows.length; i++) {
            double a = random.nextDouble();
            rows[i] = new InstanceData(new DataElement[] {new DataElement(a), new DataElement(a + random.nextDouble() / 10),
                new DataElement(random.nextDouble()), new DataElement(-a)}, 0, 0, i);
        }
        FeatureSelection4 selection = new FeatureSelection4();
        JFrame frame = new JFrame();
        MeasureCalculator measure = new ConditionalEntropyCalculator();
        SortingVariables sort = new MSTBasedSorting();
        // A one-element array lets the lambda on the event thread hand the width back.
        int[] width = new int[1];
        // The panel is packed and shown first, so it has a size before the matrix is built.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(selection);
            frame.pack();
            frame.setVisible(true);
        });
        // The data, the measure and then the sorting method are registered in one event-thread
        // task, with the sorting method last.
        SwingUtilities.invokeAndWait(() -> {
            selection.setData(new DataSetByInstances(rows, new String[] {"a", "b", "c", "d"}));
            selection.registerMeasure(measure);
            selection.registerSortingMethod(sort);
            // The width is read inside the same task, right after registering.
            width[0] = selection.matrix.getWidth();
        });
        assertEquals(6, selection.matrix.getDataBottomleft().length);
        assertTrue(width[0] > 0, "the matrix is laid out in the shown panel");

        SwingUtilities.invokeAndWait(() -> {
            // The sorting method is unregistered and registered again, then the measure is
            // unregistered; an exception from any of these calls would fail the test.
            selection.unregisterSortingMethod(sort);
            selection.registerSortingMethod(sort);
            selection.unregisterMeasure(measure);
            frame.dispose();
        });
    }

    /** The colour shown below the diagonal in the column of the variable at that position. */
    private static Color cellColour(MeasureMatrixGroupedLight matrix, int position) throws Exception {
        // The matrix is painted into an off-screen image of its own size.
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting runs on the event thread and completes before the pixel is read.
        SwingUtilities.invokeAndWait(() -> matrix.paint(image.getGraphics()));
        // Assumes a 4 x 4 grid of equal cells: positions 0 to 2 use the cell one row below the
        // diagonal in the same column, and position 3, with no row below, uses column 2, row 3.
        int column = position == 3 ? 2 : position;
        int row = position == 3 ? 3 : position + 1;
        // The sample point is the cell centre; for column 1, x = width * 3 / 8, the middle of the
        // second quarter.
        return new Color(image.getRGB(matrix.getWidth() * (2 * column + 1) / 8, matrix.getHeight() * (2 * row + 1) / 8));
    }
}
