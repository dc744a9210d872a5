/*
 * Holds instance cells, attribute names and a listener list as private fields, with no methods.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.util.Vector;

public class EntriesToDataCells {
	private BasicInstance[] data_cells;
	private String[] attnames;
	private transient Vector changeListeners;

}
