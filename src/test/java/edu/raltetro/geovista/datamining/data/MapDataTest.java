/*
 * Tests the map data path: polygon records read from a shapefile, a CSV of observations turned
 * into a data set of its numeric columns, and the coordinator passing a selection between beans.
 */
package edu.raltetro.geovista.datamining.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.app.map.GeoMap;
import edu.raltetro.geovista.data.shapefile.ShapeFileDataReader;
import edu.raltetro.geovista.datamining.Dialogs;
import edu.raltetro.geovista.io.geog.ShapeFile;
import edu.raltetro.geovista.io.geog.ShapeFileRecordPolygon;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

class MapDataTest {
    @Test
    void shapefileRecordsKeepTheirPartsAndPoints() throws Exception {
        Vector records = new ShapeFile(Dialogs.sample("us_states.shp").getPath(), "us_states.shp").getData();
        // The sample holds 49 records, and the record at index 20 is checked below.
        assertEquals(49, records.size());
        // records are in code order: ..., MD, ME, MI, ...
        ShapeFileRecordPolygon mi = (ShapeFileRecordPolygon) records.elementAt(20);
        assertEquals(2, mi.getNumParts());
        // The record has two parts, starting at points 0 and 5, with ten points in all. Point 4
        // repeats point 0, so the first part closes on itself.
        assertArrayEquals(new int[] {0, 5}, mi.getParts());
        assertEquals(10, mi.getNumPoints());
        assertArrayEquals(mi.getPoints()[0], mi.getPoints()[4]);
        // The box is read as min x, min y, max x, max y.
        assertArrayEquals(new double[] {-87.2, 42.7, -83.7, 46.7}, mi.getBox(), 1e-9);
    }

    @Test
    void csvObservationsBecomeADataSetOfTheirNumericColumns() {
        ShapeFileDataReader reader = new ShapeFileDataReader();
        reader.setFileNameCSV(Dialogs.sample("cities.csv").getPath());
        assertEquals(1, reader.getDataSet().getSpatialType());
        DataSetForAppsWrapper wrapper = new DataSetForAppsWrapper();
        List<String> events = new ArrayList<>();
        wrapper.addDataCenterListener(new DataCenterListener() {
            public void dataChanged(DataCenterEvent e) {
            }

            public void spatialOrderingAdded(DataCenterEvent e) {
                events.add("added");
            }

            public void spatialOrderingChanged(DataCenterEvent e) {
            }
        });
        // Setting the data set fires the ordering-added event exactly once.
        wrapper.setDataSetForApps(reader.getDataSet());
        DataSetByInstances data = wrapper.getData();
        assertEquals(List.of("added"), events);
        assertArrayEquals(new String[] {"POP", "INCOME", "AGE"}, data.getAttNames());
        // Only the three numeric columns are kept. The first row's INCOME keeps its unscaled value
        // of 42.
        assertEquals(12, data.getInstSize());
        assertEquals(42.0, data.getInstance(0).getOriginalElementValue(1));
    }

    @Test
    void coordinatorSendsASelectionToTheOtherBeansButNotBack() {
        CoordinationManagerGUI cm = new CoordinationManagerGUI();
        GeoMap source = new GeoMap();
        List<Object> received = new ArrayList<>();
        SelectionListener listener = e -> received.add(e.getSource());
        cm.addBean(source);
        // A null bean is accepted without failing.
        cm.addBean(null);
        cm.addBean(listener);
        GeoMap other = new GeoMap();
        cm.addBean(other);
        // A selection that reaches a bean from outside is not passed on to the listener.
        other.selectionChanged(new SelectionEvent(this, new int[0]));
        assertTrue(received.isEmpty(), "a received selection is not sent on");
        // A press at (1, 1) followed by a release at (5, 5) on the source map makes the map issue
        // a selection. The listener receives it once, with the map as its source.
        source.dispatchEvent(new java.awt.event.MouseEvent(source, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        source.dispatchEvent(new java.awt.event.MouseEvent(source, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
        assertEquals(List.of(source), received);
    }
}
