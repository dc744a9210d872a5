package edu.raltetro.geovista.datamining.vis.hd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Frame;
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
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.ui.event.SelectionEvent;

class PCPMatrixTest {
    @Test
    void titlesCountTheStageNineRowsOfEachCell() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("patients.csv"));
        SwingUtilities.invokeAndWait(() -> PCPMatrix.main(new String[0]));
        PCPMatrix matrix = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && !Gui.all(f, PCPMatrix.class, m -> true).isEmpty()) {
                matrix = Gui.find(f, PCPMatrix.class);
            }
        }
        JSlider first = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.HORIZONTAL).get(0);
        SwingUtilities.invokeAndWait(() -> first.setValue(first.getValue() + 1));
        List<JComponent> cells = Gui.all(matrix, JComponent.class,
            c -> c.getBorder() instanceof TitledBorder && ((TitledBorder) c.getBorder()).getTitle().contains("count="));
        assertEquals(12, cells.size());
        int total = 0;
        Pattern count = Pattern.compile("\\[count=(\\d+)\\]");
        for (JComponent c : cells) {
            Matcher m = count.matcher(((TitledBorder) c.getBorder()).getTitle());
            m.find();
            total += Integer.parseInt(m.group(1));
        }
        assertEquals(30, total, "the 30 of 40 rows whose STAGE is 9");
    }

    @Test
    void aSelectionMarksTheCellsHoldingItsInstancesWithTheirShare() {
        BasicCell[] cells = new BasicCell[3];
        for (int c = 0; c < 3; c++) {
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
        assertArrayEquals(new int[] {0, 2}, canvas.getHighLevelSelection());
        assertArrayEquals(new double[] {0.25, 0.75}, canvas.getSelectedPortions(), 1e-12);
        canvas.selectionChanged(new SelectionEvent(this, null));
        assertEquals(0, canvas.getHighLevelSelection().length);
    }
}
