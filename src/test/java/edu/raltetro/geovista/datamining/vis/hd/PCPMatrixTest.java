/*
 * Launches PCPMatrix through main on a sample patient table. It totals the per-cell row counts
 * found in the "[count=n]" part of titled borders three times: after nudging a horizontal slider,
 * after dragging the lowest vertical slider's thumb with the mouse, and after setData with a
 * two-column table. A second test gives PCPCanvas hand-made cells and checks which cells a
 * selection event marks and what share of each cell's instances is selected.
 */
package edu.raltetro.geovista.datamining.vis.hd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.ui.event.SelectionEvent;

class PCPMatrixTest {
    @Test
    void titlesCountTheStageNineRowsOfEachCellAsTheThumbsMove() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("patients.csv"));
        SwingUtilities.invokeAndWait(() -> PCPMatrix.main(new String[0]));
        PCPMatrix matrix = null;
        Frame frame = null;
        // The frame that main opened is found among the showing frames that hold a PCPMatrix; if
        // there are several, the last one found is used.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && !Gui.all(f, PCPMatrix.class, m -> true).isEmpty()) {
                matrix = Gui.find(f, PCPMatrix.class);
                frame = f;
            }
        }
        JSlider first = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.HORIZONTAL).get(0);
        SwingUtilities.invokeAndWait(() -> first.setValue(first.getValue() + 1));
        List<String> before = counts(matrix);
        // The matrix shows 12 titled cells.
        assertEquals(12, before.size());
        assertEquals(30, total(before), "the 30 of 40 rows whose STAGE is 9");

        // each of the three right-hand thumbs has the room it asks for; the lowest is dragged down
        List<JSlider> right = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.VERTICAL);
        assertEquals(3, right.size());
        for (JSlider s : right) {
            assertTrue(s.getWidth() >= s.getPreferredSize().width, "room for the thumb and labels");
        }
        JSlider lowest = right.get(0);
        Point thumb = null;
        // The first y at which the frame's hit test lands on the slider marks its top edge, and 8
        // pixels lower is taken as the thumb.
        for (int y = 0; y < lowest.getHeight() && thumb == null; y++) {
            // the thumb runs left of the ticks and labels
            Point p = SwingUtilities.convertPoint(lowest, 10, y, frame);
            if (SwingUtilities.getDeepestComponentAt(frame, p.x, p.y) == lowest) {
                thumb = new Point(p.x, p.y + 8);
            }
        }
        int value = lowest.getValue();
        Gui.drag(frame, thumb.x, thumb.y, thumb.x, thumb.y + 80, InputEvent.BUTTON1_DOWN_MASK);
        // An 80-pixel drag downward must lower the value by more than a tenth of the slider's
        // range, so a thumb that does not follow the mouse fails.
        assertTrue(lowest.getValue() < value - (lowest.getMaximum() - lowest.getMinimum()) / 10, "the thumb follows the mouse");
        List<String> after = counts(matrix);
        // The counts must change while the total stays at 30, so moving one thumb moves rows
        // between cells without dropping any of the STAGE 9 rows.
        assertNotEquals(before, after);
        assertEquals(30, total(after));

        // new data without a STAGE column: the sliders take its ranges and every row counts
        InstanceData[] rows = new InstanceData[3];
        for (int i = 0; i < 3; i++) {
            // The three rows hold 0, 500 and 1000 in both columns.
            rows[i] = new InstanceData(new DataElement[] {new DataElement(500 * i), new DataElement(500 * i)}, 0, 0, i);
        }
        PCPMatrix shown = matrix;
        SwingUtilities.invokeAndWait(() -> shown.setData(new DataSetByInstances(rows, new String[] {"u", "v"})));
        JSlider rebuilt = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.HORIZONTAL).get(0);
        // The rebuilt slider's maximum is the largest new value, 1000, which shows the ranges come
        // from the new data.
        assertEquals(1000, rebuilt.getMaximum());
        SwingUtilities.invokeAndWait(() -> rebuilt.setValue(rebuilt.getValue() + 1));
        // The new table has no STAGE column, so every one of the 3 rows is counted.
        assertEquals(3, total(counts(matrix)));
    }

    private static List<String> counts(PCPMatrix matrix) {
        List<String> titles = new ArrayList<>();
        // Only titled borders whose titles contain "count=" are collected, and all other borders
        // are ignored.
        for (JComponent c : Gui.all(matrix, JComponent.class,
            c -> c.getBorder() instanceof TitledBorder && ((TitledBorder) c.getBorder()).getTitle().contains("count="))) {
            titles.add(((TitledBorder) c.getBorder()).getTitle());
        }
        return titles;
    }

    private static int total(List<String> titles) {
        int total = 0;
        // Only the first bracketed count in each title is added to the total.
        Pattern count = Pattern.compile("\\[count=(\\d+)\\]");
        for (String title : titles) {
            Matcher m = count.matcher(title);
            m.find();
            total += Integer.parseInt(m.group(1));
        }
        return total;
    }

    @Test
    void aSelectionMarksTheCellsHoldingItsInstancesWithTheirShare() {
        BasicCell[] cells = new BasicCell[3];
        for (int c = 0; c < 3; c++) {
            // The three cells hold four instances each, with ids c * 4 + i, so cell 0 holds ids
            // 0–3, cell 1 ids 4–7 and cell 2 ids 8–11.
            cells[c] = new BasicCell(c, new int[] {0, 1}, null, true);
            for (int i = 0; i < 4; i++) {
                int id = c * 4 + i;
                cells[c].addInstance(new BasicInstance(12, id, new double[] {c, i}, new double[] {c, i}));
            }
        }
        cells[2].setHDColor(Color.red);
        PCPCanvas canvas = new PCPCanvas();
        canvas.setCells(cells);
        canvas.selectionChanged(new SelectionEvent(this, new int[] {1, 9, 10, 11}));
        // Ids 1, 9, 10 and 11 touch cell 0 (one of four, 0.25) and cell 2 (three of four, 0.75),
        // and cell 1 not at all.
        assertArrayEquals(new int[] {0, 2}, canvas.getHighLevelSelection());
        assertArrayEquals(new double[] {0.25, 0.75}, canvas.getSelectedPortions(), 1e-12);
        // A null selection leaves no cell marked.
        canvas.selectionChanged(new SelectionEvent(this, null));
        assertEquals(0, canvas.getHighLevelSelection().length);
    }
}
