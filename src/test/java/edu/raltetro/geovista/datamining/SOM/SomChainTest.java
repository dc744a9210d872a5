/*
 * Tests the map chain end to end: data rows become training entries, a map is trained on them, its
 * nodes are classified against the data cells, and the nodes that hold data feed a profile viewer.
 * The first test links the stages with change listeners, so one click on the map's train button
 * pushes results down the whole chain. The second test checks training on its own, by measuring
 * how close the nearest node lies to each row. The third places nodes by hand to check
 * nearest-node classification and the density threshold.
 */
package edu.raltetro.geovista.datamining.SOM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

class SomChainTest {
    /** Two well separated groups of rows in three attributes; row 5 misses a value. */
    private static DataSetByInstances data() {
        // The fixed seed makes every run produce the same rows. A spread of 0.3 around centres 1
        // and 9 keeps the two groups far apart.
        Random random = new Random(5);
        InstanceData[] rows = new InstanceData[60];
        for (int i = 0; i < rows.length; i++) {
            // Even rows centre on 1 and odd rows on 9, which gives 30 rows in each group.
            double base = i % 2 == 0 ? 1 : 9;
            DataElement[] e = new DataElement[3];
            for (int d = 0; d < 3; d++) {
                // Only attribute 1 of row 5 is NaN. The row count checked further down depends on
                // this single gap.
                e[d] = new DataElement(i == 5 && d == 1 ? Double.NaN : base + random.nextGaussian() * 0.3);
            }
            rows[i] = new InstanceData(e, Double.NaN, Double.NaN, i);
        }
        return new DataSetByInstances(rows, new String[] {"a", "b", "c"});
    }

    @Test
    void trainingTheMapFeedsTheMapViewAndTheClusterProfiles() throws Exception {
        DataInstancesToDataEntries toEntries = new DataInstancesToDataEntries();
        toEntries.setDataInstances(data());
        toEntries.setSelectedDimensions(new int[] {0, 1, 2});
        // The cell counts and entry getters below are read only after this call, once the data and
        // the selected dimensions are in place.
        toEntries.weightsSet();
        // The 60 rows lose the one with a NaN value, which leaves 59 data cells.
        assertEquals(59, toEntries.getDataCells().length);
        // Both getters return the same object, not two equal copies.
        assertSame(toEntries.getDataEntries(), toEntries.getMtEntries());

        SomUmat som = new SomUmat();
        SomVis vis = new SomVis();
        HDClusterViewer_New profiles = new HDClusterViewer_New();
        som.setInputData(toEntries.getDataEntries());
        vis.setAttNames(toEntries.getAttNames());
        vis.setDataCells(toEntries.getDataCells());
        // The stages are joined only through these listeners: a change in the map passes the map
        // to the view, and a change in the view re-feeds the profile viewer.
        som.addChangeListener(e -> vis.setSomUmat(som.getThis()));
        vis.addChangeListener(e -> {
            profiles.setAttributeNames(vis.getAttNames());
            profiles.setCells(vis.getDenseSOMCellsAsBasicCells());
        });
        // The view has no dense cells until a trained map has reached it.
        assertNull(vis.getDenseSOMCellsAsBasicCells());
        JButton train = Gui.find(som, JButton.class);
        // invokeAndWait returns only after the click handler has run on the event thread. The
        // checks below rely on training and the listener chain finishing inside that handler.
        SwingUtilities.invokeAndWait(train::doClick);

        BasicCell[] dense = vis.getDenseSOMCellsAsBasicCells();
        assertNotNull(dense);
        int members = 0;
        for (BasicCell cell : dense) {
            // Every dense node holds at least one instance, and together they account for all 59
            // rows.
            assertTrue(cell.getCountOfInstances() >= 1);
            members += cell.getCountOfInstances();
        }
        assertEquals(59, members);
        // one profile line per dense node, in the node's colour
        assertTrue(Gui.spots(profilesImage(profiles), dense[0].color) >= 1);
    }

    private static java.awt.image.BufferedImage profilesImage(HDClusterViewer_New profiles) throws Exception {
        // The viewer is given a size so that it has an area to paint before it is captured.
        profiles.setSize(400, 300);
        return Gui.image(profiles);
    }

    @Test
    void trainingPullsTheNodesTowardsTheData() {
        DataEntries entries = new DataEntries();
        double[][] v = new double[40][];
        Random random = new Random(2);
        for (int i = 0; i < v.length; i++) {
            // The 40 rows alternate between centres at x = 0 and x = 10, with noise of 0.2 on both
            // axes.
            v[i] = new double[] {i % 2 * 10 + random.nextGaussian() * 0.2, random.nextGaussian() * 0.2};
        }
        entries.setVectors(v);
        SomUmat som = new SomUmat();
        som.setInputData(entries);
        som.startTraining();
        SOMCell[] nodes = som.getSOMCells();
        // The map builds 100 nodes for this input.
        assertEquals(100, nodes.length);
        double error = 0;
        for (double[] x : v) {
            // Each vector is wrapped as an instance so that the node's own distance method can be
            // used on it.
            BasicInstance inst = new BasicInstance(40, 0, x, x);
            double best = Double.MAX_VALUE;
            for (SOMCell node : nodes) {
                best = Math.min(best, node.getEuclideanDistanceTo(inst));
            }
            // The root of each nearest-node value is averaged over the 40 rows, giving the mean
            // quantisation error.
            error += Math.sqrt(best) / v.length;
        }
        // the codebook starts spread over 10 x 0.8; trained, each row has a node close by
        assertTrue(error < 0.5, "quantisation error " + error);
    }

    @Test
    void classificationGivesEachInstanceToItsNearestNodeAndKeepsTheDenseOnes() {
        SOMCell left = new SOMCell(0, 0, 0, new int[] {0, 1}, new float[] {0, 0});
        SOMCell right = new SOMCell(1, 0, 1, new int[] {0, 1}, new float[] {10, 0});
        SOMCell far = new SOMCell(2, 0, 2, new int[] {0, 1}, new float[] {50, 50});
        // The squared distances to the left node are 2, 81 and 16, and to the right node 82, 1 and
        // 36. So rows 0 and 2 go to the left node, row 1 goes to the right node, and the far node
        // gets none.
        BasicInstance[] data = {new BasicInstance(3, 0, new double[] {1, 1}, new double[] {1, 1}),
            new BasicInstance(3, 1, new double[] {9, 0}, new double[] {9, 0}),
            new BasicInstance(3, 2, new double[] {4, 0}, new double[] {4, 0})};
        SOMClassification c = new SOMClassification();
        int[] fired = new int[1];
        c.addChangeListener(e -> fired[0]++);
        c.setDataCells(data);
        c.setSOMCells(new SOMCell[] {left, right, far});
        // Setting the cells and the nodes together fires exactly one change event.
        assertEquals(1, fired[0]);
        assertEquals(2, left.getCountOfInstances());
        assertEquals(1, right.getCountOfInstances());
        // The empty far node is left out, so with the default threshold a node holding one
        // instance already counts as dense.
        assertEquals(2, c.getDenseSOMCellsAsBasicCells().length);
        // Data cell 2, at (4, 0), takes the colour of the node it was given to.
        assertEquals(left.color, c.getDataCellsAsBasicCells()[2].color);

        SOMClassification strict = new SOMClassification();
        // With a threshold of 2, the left node's two instances are enough to keep it. The right
        // node holds none here, so only one node stays, which shows that a count equal to the
        // threshold passes.
        strict.setDensityThreshold(2);
        strict.setDataCells(new BasicInstance[] {data[0], data[2]});
        strict.setSOMCells(new SOMCell[] {new SOMCell(0, 0, 0, new int[] {0, 1}, new float[] {0, 0}),
            new SOMCell(1, 0, 1, new int[] {0, 1}, new float[] {10, 0})});
        assertEquals(1, strict.getDenseSOMCellsAsBasicCells().length);
        assertEquals(2, strict.getDenseSOMCellsAsBasicCells()[0].getCountOfInstances());
    }
}
