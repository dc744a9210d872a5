/*
 * Tests the attribute-selection panel DataPreprocessing end to end. It builds a two-row,
 * three-attribute data set and loads it with setData. It then reads the attribute list and the
 * submit button out of the panel's child components and records listener callbacks in a shared
 * event log. setData comes first so the list has entries to select. Each submit click runs on the
 * event thread through invokeAndWait, so the listeners have already fired when the log is checked.
 */
package edu.raltetro.geovista.datamining.dimension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataCenterEvent;
import edu.raltetro.geovista.datamining.data.DataCenterListener;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

class DataPreprocessingTest {
    /**
     * Log of listener callbacks in arrival order; JUnit creates a new test instance per test
     * method, so it starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    void listsTheAttributesAndSubmitsTheSelectedOnes() throws Exception {
        InstanceData[] rows = new InstanceData[2];
        for (int i = 0; i < 2; i++) {
            // Row i holds i, 2i and 3i, so row 0 is all zeros and row 1 is 1, 2, 3; the last
            // argument is the row index.
            rows[i] = new InstanceData(new DataElement[] {new DataElement(i), new DataElement(2 * i),
                new DataElement(3 * i)}, 0, 0, i);
        }
        DataSetByInstances data = new DataSetByInstances(rows, new String[] {"a", "b", "c"});
        DataPreprocessing panel = new DataPreprocessing();
        panel.addDataCenterListener(new DataCenterListener() {
            public void dataChanged(DataCenterEvent e) {
                events.add("dataChanged");
            }

            public void spatialOrderingAdded(DataCenterEvent e) {
            }

            public void spatialOrderingChanged(DataCenterEvent e) {
            }
        });
        panel.addSubspaceChooserListener(new SubspaceChooserListener() {
            public void subspaceSelected(SubspaceChooserEvent e) {
                events.add("subspaceSelected");
            }

            public void subspaceConstructed(SubspaceChooserEvent e) {
            }
        });
        panel.setData(data);
        // Loading data fires exactly one dataChanged and no subspaceSelected.
        assertEquals(List.of("dataChanged"), events);

        // The cast relies on component order: the panel's first child is a scroll pane whose view
        // is the attribute list.
        JList list = (JList) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        assertEquals(3, list.getModel().getSize());
        // Index 2 holds "c", so the list keeps the attribute names in their data-set order.
        assertEquals("c", list.getModel().getElementAt(2));
        // The second child is the submit button.
        JButton submit = (JButton) panel.getComponent(1);

        list.setSelectedIndices(new int[] {0, 2});
        // doClick runs on the event thread and invokeAndWait blocks until it returns, so the
        // listeners have fired before the next assertion.
        SwingUtilities.invokeAndWait(submit::doClick);
        assertEquals(List.of("dataChanged", "subspaceSelected"), events);
        // The selected list indices 0 and 2 come back as variable indices, and the second selected
        // variable is named "c".
        assertArrayEquals(new int[] {0, 2}, panel.getSelectedVariableIdx());
        assertEquals("c", panel.getSelectedVariables()[1].getName());

        list.setSelectedIndex(1);
        // The message answer is queued before the click, because submitting a single selection is
        // rejected with a message dialog.
        CompletableFuture<String> message = Dialogs.answerNextMessage();
        SwingUtilities.invokeAndWait(submit::doClick);
        assertEquals("You need to select at least TWO variables!", message.get(10, TimeUnit.SECONDS));
        // The rejected submit adds no event, so the log stays at two entries.
        assertEquals(2, events.size());

        // three selected again: the selection is applied
        list.setSelectionInterval(0, 2);
        // The selection change alone, with no click on submit, is what adds the second
        // dataChanged.
        assertEquals(List.of("dataChanged", "subspaceSelected", "dataChanged"), events);
    }
}
