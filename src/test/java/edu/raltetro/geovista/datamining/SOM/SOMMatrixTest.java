/*
 * Runs the SOMMatrix program on a sample CSV and checks its printed quadrant counts and the room
 * given to its vertical sliders. It then hands the program a SOM trained on the same rows, moves a
 * threshold slider, and checks that the viewers mark and outline nodes. Finally it gives new data
 * and checks that the sliders are rebuilt for its range.
 */
package edu.raltetro.geovista.datamining.SOM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Console;
import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

class SOMMatrixTest {
    @Test
    void slidersSplitTheRowsIntoFourQuadrantsAndTheViewersMarkTheirNodes() throws Exception {
        // Queued before main runs; it answers the program's file dialog with the sample.
        Dialogs.answerNextFileChooser(Dialogs.sample("attributes.csv"));
        String out = Console.capture(() -> SwingUtilities.invokeAndWait(() -> SOMMatrix.main(new String[0])));
        // Each printed count is one quadrant's row count. Every group of four, closed when
        // quadrants reaches a multiple of four, must total the 100 rows, e.g. 30 + 20 + 25 + 25.
        Matcher counts = Pattern.compile("count \\((\\d)\\) = (\\d+)").matcher(out);
        int quadrants = 0;
        int total = 0;
        while (counts.find()) {
            total += Integer.parseInt(counts.group(2));
            if (++quadrants % 4 == 0) {
                assertEquals(100, total, "each split counts every row once");
                total = 0;
            }
        }
        assertTrue(quadrants >= 4 && quadrants % 4 == 0, out);

        SOMMatrix matrix = null;
        // The last showing frame that holds a SOMMatrix wins.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && !Gui.all(f, SOMMatrix.class, m -> true).isEmpty()) {
                matrix = Gui.find(f, SOMMatrix.class);
            }
        }
        List<JSlider> right = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.VERTICAL);
        assertEquals(2, right.size());
        for (JSlider s : right) {
            assertTrue(s.getWidth() >= s.getPreferredSize().width, "room for each right-hand thumb");
        }
        // a SOM of the same rows, handed in
        Dialogs.answerNextFileChooser(Dialogs.sample("attributes.csv"));
        DataSetByInstances data = DataCenter.loadDataFromCSV();
        DataInstancesToDataEntries entries = new DataInstancesToDataEntries();
        entries.setDataInstances(data);
        // Only attributes 0 and 3 are used for training.
        entries.setSelectedDimensions(new int[] {0, 3});
        entries.weightsSet();
        SomUmat som = new SomUmat();
        som.setInputData(entries.getDataEntries());
        som.startTraining();
        SOMClassification classification = new SOMClassification();
        classification.setDataCells(entries.getDataCells());
        classification.setSOMCells(som.getSOMCells());
        matrix.setSOMCells(som.getSOMCells());

        // moving the bottom thresholds sends each viewer its rows
        List<JSlider> sliders = Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.HORIZONTAL);
        JSlider first = sliders.get(0);
        // Sets the first bottom slider to a third of its range, on the event thread as Swing
        // requires.
        SwingUtilities.invokeAndWait(() -> first.setValue((first.getMinimum() + first.getMaximum()) / 3));
        List<SOMViewer> viewers = Gui.all(matrix, SOMViewer.class, v -> true);
        int marked = 0;
        for (SOMViewer v : viewers) {
            marked += v.getHighLevelSelection().length;
        }
        assertTrue(marked > 0);
        // Outlines are counted as separate black spots in each of the first four viewers' images.
        assertTrue(Gui.spots(Gui.image(viewers.get(0)), java.awt.Color.black) + Gui.spots(Gui.image(viewers.get(1)), java.awt.Color.black)
            + Gui.spots(Gui.image(viewers.get(2)), java.awt.Color.black) + Gui.spots(Gui.image(viewers.get(3)), java.awt.Color.black) > 0,
            "the nodes of the selection are outlined");

        // new data, with the first attribute chosen again, rebuilds the sliders for its ranges
        InstanceData[] rows = new InstanceData[3];
        for (int i = 0; i < 3; i++) {
            // Both attributes of row i hold 500 * i, so the values are 0, 500 and 1000.
            rows[i] = new InstanceData(new DataElement[] {new DataElement(500 * i), new DataElement(500 * i)}, 0, 0, i);
        }
        // A final copy for the lambda, since matrix is reassigned above.
        SOMMatrix shown = matrix;
        SwingUtilities.invokeAndWait(() -> shown.setData(new DataSetByInstances(rows, new String[] {"u", "v"})));
        // The first slider's maximum follows the largest value of the new first attribute, 1000.
        assertEquals(1000, Gui.all(matrix, JSlider.class, s -> s.getOrientation() == JSlider.HORIZONTAL).get(0).getMaximum());
    }
}
