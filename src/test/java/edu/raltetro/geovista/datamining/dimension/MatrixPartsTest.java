/*
 * Tests two parts of the measure matrix. ObjectCheckBox ties its check state to a Variable and to
 * copies made by cloneACopy. HistogramControl splits the data range into five equal class
 * intervals, maps values to colours and tells classification listeners when breaks or colours
 * change, including after a mouse drag on a shown control.
 */
package edu.raltetro.geovista.datamining.dimension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

class MatrixPartsTest {
    @Test
    void checkBoxesAndTheirVariableStayInStep() throws Exception {
        Variable v = new Variable("a", 0);
        // The box is created unchecked, with index 0, for variable a.
        ObjectCheckBox box = new ObjectCheckBox(0, v, false);
        ObjectCheckBox copy = box.cloneACopy();
        assertEquals("a", copy.getText());
        // Clicking the original box checks the variable, and the copy follows.
        SwingUtilities.invokeAndWait(box::doClick);
        assertTrue(v.isChecked());
        assertTrue(copy.isSelected());
        // Changing the variable directly unticks both boxes.
        v.setChecked(false);
        assertFalse(box.isSelected());
        assertFalse(copy.isSelected());
    }

    @Test
    void histogramControlClassifiesIntoFiveIntervalsAndReportsChanges() throws Exception {
        HistogramControl his = new HistogramControl();
        List<String> events = new ArrayList<>();
        his.addClassificationListener(new ClassificationListener() {
            public void classificationChangedEvent(ClassificationEvent e) {
                // Records the second break so the test can see where it moved.
                events.add("breaks " + e.getBreaks()[1]);
                assertSame(his, e.getSource());
            }

            public void colorChangedEvent(ClassificationEvent e) {
                events.add("colours " + e.getColors().length);
            }
        });
        // The NaN leaves the breaks unaffected, and the range 0 to 10 across both rows, with 5
        // inside it, is split into five equal intervals of width 2.
        his.setData(new double[][] {{0, Double.NaN, 10}, {5}});
        assertArrayEquals(new double[] {0, 2, 4, 6, 8, 10}, his.getBreaks(), 1e-12);
        // setData fires one break event and then one colour event carrying five colours.
        assertEquals(List.of("breaks 2.0", "colours 5"), events);
        Color[] colours = his.getColors();
        // -1, below the first break, maps to the first colour; 2, exactly on a break, maps to the
        // second colour, so a break opens the upper class; 10, the top break, stays in the last
        // class.
        assertEquals(colours[0], HistogramControl.getColor(-1, his.getBreaks(), colours));
        assertEquals(colours[1], HistogramControl.getColor(2, his.getBreaks(), colours));
        assertEquals(colours[4], HistogramControl.getColor(10, his.getBreaks(), colours));
        Color[] ramp = new Color[10];
        for (int i = 0; i < 10; i++) {
            ramp[i] = new Color(i, i, i);
        }
        // With ten colours for five intervals, 9 in the last interval maps to ramp[8].
        assertEquals(ramp[8], HistogramControl.getColor(9, his.getBreaks(), ramp));

        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(his);
            frame.pack();
            frame.setVisible(true);
        });
        // The setData events are cleared so only the drag's events are counted.
        events.clear();
        // the break at 2 sits at x = 10 + 0.2 * (width - 20); dragging it right moves it
        int x = 10 + (his.getWidth() - 20) / 5;
        // The drag covers a tenth of the axis, one value unit, moving the break from 2 toward 3.
        Gui.drag(his, x, 50, x + (his.getWidth() - 20) / 10, 50, 0);
        // A tolerance of 0.2 absorbs pixel rounding.
        assertEquals(3, his.getBreaks()[1], 0.2);
        // One drag gives a single breaks event and no colour event.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("breaks 3"));
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
