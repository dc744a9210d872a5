/*
 * Builds six state variables in two groups of three, West and East, and a 6×6 grid of
 * MatrixCellLight cells that bump a shared counter when they report an update.
 * GroupedVariablesPanelLight, GenericMatrix and MatrixPanel are each shown over them in a 600×600
 * frame. Each panel must lay out four group blocks. The tests click check boxes, set a variable,
 * double-click a block to open and close the zoom dialog, and drag rectangles to select cells,
 * checking the selection and the update count. Each test's frame is disposed after it.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.dimension.MatrixCellLight;
import edu.raltetro.geovista.datamining.dimension.ObjectCheckBox;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariablesPanelLight;

class MatrixPanelsTest {
    /**
     * JUnit creates a new instance for each test, so the count starts at zero in every test.
     */
    private final AtomicInteger updates = new AtomicInteger();
    /**
     * The variables, boxes and cell rows are indexed in name order: WA, NY, OR, PA, CA, NJ.
     */
    private final Variable[] vars = new Variable[6];
    private final MatrixCellLight[][] cells = new MatrixCellLight[6][6];
    private final ObjectCheckBox[] boxes = new ObjectCheckBox[6];
    private JFrame frame;

    private GroupedVariables group() {
        String[] names = {"WA", "NY", "OR", "PA", "CA", "NJ"};
        for (int i = 0; i < 6; i++) {
            vars[i] = new Variable(names[i], i);
            boxes[i] = new ObjectCheckBox(i, vars[i], false);
            for (int k = 0; k < 6; k++) {
                // Cell [i][k] gets id i * 6 + k, with i as its row variable and k as its column
                // variable.
                cells[i][k] = new MatrixCellLight(updates::incrementAndGet, i * 6 + k, 35);
            }
        }
        // The members are listed by name, so West holds indices 0, 2 and 4 and East holds 1, 3 and
        // 5.
        return new GroupedVariables(vars, "States", new String[] {"West", "East"},
            new String[][] {{"WA", "OR", "CA"}, {"NY", "PA", "NJ"}}, null);
    }

    private void show(JComponent panel) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("matrix");
            frame.getContentPane().add(panel);
            frame.setSize(600, 600);
            frame.setVisible(true);
        });
        Gui.settle();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Double-clicks the leaf block, checks the zoom dialog's boxes and closes it. */
    private void zoomInto(Component leaf, int boxes) throws Exception {
        Gui.click(leaf, 20, 20, 2);
        Window zoom = null;
        // The dialog may open after the click returns, so the lookup is polled up to 100 times at
        // 50 ms, about five seconds.
        for (int i = 0; i < 100 && zoom == null; i++) {
            Thread.sleep(50);
            zoom = Gui.windows("West / East").stream().findFirst().orElse(null);
        }
        assertTrue(zoom != null, "the zoom dialog opens");
        // The zoom dialog shows one box for each of the three West and three East variables.
        assertEquals(boxes, Gui.all(zoom, ObjectCheckBox.class, b -> true).size());
        JButton close = Gui.all(zoom, JButton.class, b -> b.getText().equals("CLOSE")).get(0);
        SwingUtilities.invokeAndWait(close::doClick);
        assertFalse(zoom.isShowing());
    }

    @Test
    void groupedVariablesPanelShowsBlocksWithCheckBoxesAndZooms() throws Exception {
        GroupedVariablesPanelLight panel = new GroupedVariablesPanelLight(group(), cells, boxes, 0);
        show(panel);
        assertEquals(4, panel.getComponentCount());
        List<ObjectCheckBox> shown = Gui.all(panel, ObjectCheckBox.class, b -> true);
        assertEquals(6, shown.size());
        ObjectCheckBox or = shown.stream().filter(b -> b.getText().equals("OR")).findFirst().get();
        SwingUtilities.invokeAndWait(or::doClick);
        assertTrue(vars[2].isChecked());
        // Clicking the OR box checks variable 2, and the box in the array follows that variable.
        assertTrue(boxes[2].isSelected(), "every box of the variable follows it");
        // The tooltip at (1,1) must not be null.
        assertTrue(panel.getToolTipText(new java.awt.event.MouseEvent(panel, 0, 0, 0, 1, 1, 0, false)) != null);
        // the block of the West columns against the East rows
        zoomInto(panel.getComponent(2), 6);
    }

    @Test
    void genericMatrixShowsTheSameBlocksAndRepaintsOnUpdate() throws Exception {
        GenericMatrix matrix = new GenericMatrix(group(), cells, boxes, 0);
        show(matrix);
        assertEquals(4, matrix.getComponentCount());
        assertEquals(6, Gui.all(matrix, ObjectCheckBox.class, b -> true).size());
        // Checking the variable directly, without touching a box, must also select the CA box
        // shown in the panel.
        vars[4].setChecked(true);
        assertTrue(Gui.all(matrix, ObjectCheckBox.class, b -> b.getText().equals("CA")).get(0).isSelected());
        zoomInto(matrix.getComponent(2), 6);
    }

    @Test
    void matrixPanelSelectsTheCellsUnderADraggedRectangle() throws Exception {
        GroupedVariables group = group();
        // The same group serves as both rows and columns, which makes each block a pair of groups.
        MatrixPanel panel = new MatrixPanel(group, group, cells, 0, true, true, false);
        show(panel);
        assertEquals(4, panel.getComponentCount());
        // Block 0 is the West-by-West block, and it is a MatrixPanel itself.
        MatrixPanel westWest = (MatrixPanel) panel.getComponent(0);
        Gui.drag(westWest, westWest.getWidth() / 2, westWest.getHeight() / 2, westWest.getWidth() / 2 + 2,
            westWest.getHeight() / 2 + 2, 0);
        // the middle cell of the West block: OR against OR
        assertTrue(cells[2][2].isSelected());
        // The small drag must select only the cell under it; WA against WA, at the block's corner,
        // stays unselected.
        assertFalse(cells[0][0].isSelected());
        // One drag must report exactly one update, not one per cell.
        assertEquals(1, updates.get());
        // With shift held, a drag over the whole West block adds to the selection, so WA against
        // CA (cells[0][4]) joins and OR against OR stays selected.
        Gui.drag(westWest, 1, 1, westWest.getWidth() - 1, westWest.getHeight() - 1, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        assertTrue(cells[0][4].isSelected() && cells[2][2].isSelected());
        // NY against NY is an East pair outside this block, so it stays unselected.
        assertFalse(cells[1][1].isSelected());
        // a right press that is the popup trigger opens the options
        SwingUtilities.invokeAndWait(() -> westWest.dispatchEvent(new java.awt.event.MouseEvent(westWest,
            java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, java.awt.event.MouseEvent.BUTTON3)));
        // A press flagged as the popup trigger must show the options menu, whatever the platform's
        // usual trigger is.
        assertTrue(westWest.pmenu.isVisible());
    }
}
