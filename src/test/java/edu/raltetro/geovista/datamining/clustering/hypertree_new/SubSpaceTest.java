/*
 * Tests subspace search over attribute subsets: the chooser panel builds subspaces, lists them by
 * entropy and selects the first one. Further tests cover the divergence measure, the
 * one-dimensional interval codes (from breaks or equal splits) and the combined code of a
 * hyper-cell.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Console;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

class SubSpaceTest {
    /**
     * Builds one instance per array row, with each value wrapped as an element, and takes the
     * attribute names as given.
     */
    static DataSetByInstances data(double[][] rows, String... names) {
        InstanceData[] instances = new InstanceData[rows.length];
        for (int i = 0; i < rows.length; i++) {
            DataElement[] e = new DataElement[rows[i].length];
            for (int d = 0; d < e.length; d++) {
                e[d] = new DataElement(rows[i][d]);
            }
            instances[i] = new InstanceData(e, Double.NaN, Double.NaN, i);
        }
        return new DataSetByInstances(instances, names);
    }

    @Test
    void subSpaceMainPrintsTheMaximumConditionalEntropy() throws Exception {
        String out = Console.capture(() -> SubSpace.main(new String[0]));
        // The printed value is compared with a tolerance of 1e-12.
        assertEquals(0.8120819820528636, Double.parseDouble(out.trim()), 1e-12);
    }

    @Test
    void chooserListsTheSubspacesByEntropyAndSelectsTheFirst() throws Exception {
        // columns a and b repeat each other, c and d are spread independently
        double[][] rows = new double[200][];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < rows.length; i++) {
            double a = random.nextDouble();
            // Column b copies column a, so the pair of dimensions 0 and 1 is expected to list
            // first.
            rows[i] = new double[] {a, a, random.nextDouble(), random.nextDouble(), random.nextDouble()};
        }
        SubSpaceChooser chooser = new SubSpaceChooser();
        List<SubSpace> selected = new ArrayList<>();
        chooser.addSubspaceChooserListener(new SubspaceChooserListener() {
            public void subspaceSelected(SubspaceChooserEvent e) {
                selected.add(chooser.getSelectedSubspace());
            }

            public void subspaceConstructed(SubspaceChooserEvent e) {
            }
        });
        SwingUtilities.invokeAndWait(() -> chooser.setData(data(rows, "a", "b", "c", "d", "e")));
        // The controls are reached by child index: in the top panel, child 1 is the size field and
        // child 2 the build button. A change to the panel layout breaks these casts.
        JPanel top = (JPanel) chooser.getComponent(0);
        ((javax.swing.JTextField) top.getComponent(1)).setText("2");
        SwingUtilities.invokeAndWait(((JButton) top.getComponent(2))::doClick);

        JList list = (JList) ((JScrollPane) chooser.getComponent(1)).getViewport().getView();
        // Five columns taken two at a time give 10 subspaces.
        assertEquals(10, list.getModel().getSize());
        // Each entry's entropy is no greater than the next one's, so the list runs in ascending
        // order.
        for (int i = 1; i < 10; i++) {
            assertTrue(((SubSpace) list.getModel().getElementAt(i - 1)).getEntropy()
                <= ((SubSpace) list.getModel().getElementAt(i)).getEntropy());
        }
        // Building the list fires exactly one selection event, and it is for the first entry.
        assertEquals(1, selected.size());
        SubSpace first = selected.get(0);
        assertEquals(list.getModel().getElementAt(0), first);
        assertEquals(0, first.getDimensions()[0]);
        assertEquals(1, first.getDimensions()[1]);
        assertNotEquals(0, first.getDenseCells().length);
    }

    @Test
    void chooserTakesFewRowsAndASizeAboveTheDimensions() throws Exception {
        // six rows of three dimensions, with the default size of 4
        double[][] rows = {{0, 1, 2}, {1, 2, 0}, {2, 0, 1}, {3, 3, 3}, {4, 5, 4}, {5, 4, 5}};
        SubSpaceChooser chooser = new SubSpaceChooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setData(data(rows, "a", "b", "c"));
            chooser.constructSubspaces();
        });
        JList list = (JList) ((JScrollPane) chooser.getComponent(1)).getViewport().getView();
        // A size above the three columns gives a single subspace that uses all three dimensions.
        assertEquals(1, list.getModel().getSize());
        assertEquals(3, chooser.getSelectedSubspace().getDimensions().length);
    }

    @Test
    void klEntropyIsTheDivergenceOfTheJointFromTheMarginals() {
        // For the table {{2,0},{0,2}} over 4 items, each diagonal cell has p = 0.5 against a
        // marginal product of 0.25, so the sum is 2 · 0.5 · ln 2 = ln 2. The second table equals
        // the product of its marginals (3/9 and 6/9), so the result is 0.
        assertEquals(Math.log(2), SubspaceStaticFunctions.calculateKLEntropy(new int[][] {{2, 0}, {0, 2}}, 4), 1e-12);
        assertEquals(0, SubspaceStaticFunctions.calculateKLEntropy(new int[][] {{1, 2}, {2, 4}}, 9), 1e-12);
    }

    @Test
    void oneDRangeLeavesCoverTheRangeFromTheLowestCodeUp() {
        double[] means = {0.2, 0.4, 0.7};
        OneDRange r = new OneDRange(0, means, 1, 0, means.length - 1, 0, 0, 2, 0);
        // Three breaks give four intervals, coded 0 to 3.
        assertEquals(4, r.getRangesCount());
        assertEquals(0, r.getRange(0).getCode());
        assertEquals(0, r.getRange(0.19).getCode());
        // A break value belongs to the interval above it: 0.19 gives code 0, 0.2 gives 1 and 0.4
        // gives 2.
        assertEquals(1, r.getRange(0.2).getCode());
        assertEquals(2, r.getRange(0.4).getCode());
        assertEquals(3, r.getRange(1).getCode());
        // Values outside the range fall into the end codes, so -5 gives 0 and 5 gives 3.
        assertEquals(0, r.getRange(-5).getCode());
        assertEquals(3, r.getRange(5).getCode());
        assertEquals(2, r.getRange(0.5).getLevel());

        // Level 3 splits 0 to 1 into eight equal parts. So 0.49 · 8 = 3.92 gives code 3, 0.5 gives
        // 4, and 1 is held at the last code, 7.
        OneDRange equal = new OneDRange(0, 1, 0, 0, 3, 0);
        assertEquals(3, equal.getRange(0.49).getCode());
        assertEquals(4, equal.getRange(0.5).getCode());
        assertEquals(7, equal.getRange(1).getCode());
        // fewer breaks than the levels need: the rest split in the middle
        OneDRange few = new OneDRange(0, new double[] {0.8}, 1, 0, 0, 0, 0, 2, 0);
        // 0.5 lands in code 1 and 0.85 in code 2, so codes 1 and 2 meet at the given break 0.8.
        assertEquals(1, few.getRange(0.5).getCode());
        assertEquals(2, few.getRange(0.85).getCode());
    }

    @Test
    void hyperCellCodeIsUniquePerCombinationOfIntervals() {
        OneDRange x = new OneDRange(0, 1, 0, 0, 2, 0);
        OneDRange y = new OneDRange(0, 1, 0, 0, 2, 1);
        // At level 2 each axis has four codes. x at 0.6 gives code 2 and y at 0.1 gives code 0.
        OneDRange[] ranges = {x.getRange(0.6), y.getRange(0.1)};
        HyperCell_new cell = new HyperCell_new(ranges, true);
        ranges[1] = y.getRange(0.9);
        // The cell's code is fixed when it is built: replacing ranges[1] later leaves it at 2 · 4
        // + 0 = 8. The static method applied to the changed array gives 2 · 4 + 3 = 11.
        assertEquals(2 * 4 + 0, cell.getCode());
        assertEquals(2 * 4 + 3, HyperCell_new.getHyperCode(ranges));
        assertEquals(2, cell.getLevel());
        // A null instance is accepted. After one added instance the cell compares above a fresh
        // cell, and its key reads 1.0.
        cell.addInstance(null);
        HyperCell_new other = new HyperCell_new(ranges, false);
        assertTrue(cell.compareTo(other) > 0);
        assertEquals(1.0, cell.getKey());
    }
}
