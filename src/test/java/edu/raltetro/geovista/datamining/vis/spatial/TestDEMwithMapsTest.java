/*
 * Launches TestDEMwithMaps through main with a sample states shapefile given to the pre-answered
 * chooser and renders the panel. The bounding box of the dark gray outline pixels must fill the
 * panel from top to bottom and reach the left edge. Outline must also appear in the top-left
 * eighth, which holds only when north is up. Last, an empty point array is set and the panel is
 * rendered again, which must not throw.
 */
package edu.raltetro.geovista.datamining.vis.spatial;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.datamining.Gui;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

class TestDEMwithMapsTest {
    @Test
    void drawsTheOutlinesOfTheChosenShapefileNorthUp() throws Exception {
        Dialogs.answerNextFileChooser(Dialogs.sample("us_states.shp"));
        SwingUtilities.invokeAndWait(() -> TestDEMwithMaps.main(new String[0]));
        TestDEMwithMaps map = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && !Gui.all(f, TestDEMwithMaps.class, p -> true).isEmpty()) {
                map = Gui.find(f, TestDEMwithMaps.class);
            }
        }
        Gui.settle();
        BufferedImage image = Gui.image(map);
        // top starts at the image height and bottom at 0, so the first outline pixel found sets
        // both.
        int top = image.getHeight();
        int bottom = 0;
        int left = image.getWidth();
        for (int y = 1; y < image.getHeight() - 1; y++) {
            for (int x = 1; x < image.getWidth() - 1; x++) {
                if (image.getRGB(x, y) == Color.darkGray.getRGB()) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                }
            }
        }
        // the map fills the panel: northern states at the top, Florida at the bottom
        assertTrue(top < image.getHeight() / 10 && bottom > image.getHeight() * 9 / 10, top + " " + bottom);
        assertTrue(left < image.getWidth() / 10);
        // Washington, the north-west corner, is drawn at the top left
        boolean northWest = false;
        // Outline pixels fall in the top-left eighth only when north is up and west is on the
        // left; a flipped map would leave this area empty.
        for (int y = 0; y < image.getHeight() / 8; y++) {
            for (int x = 0; x < image.getWidth() / 8; x++) {
                northWest |= image.getRGB(x, y) == Color.darkGray.getRGB();
            }
        }
        assertTrue(northWest);

        TestDEMwithMaps shown = map;
        SwingUtilities.invokeAndWait(() -> shown.setPoints(new SpatialPoint[0]));
        // The image itself is not checked; the call passes as long as painting with no points does
        // not throw.
        Gui.image(map);
    }
}
