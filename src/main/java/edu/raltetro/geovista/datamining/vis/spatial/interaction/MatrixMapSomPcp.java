/*
 * Loads a CSV table the user picks, builds a state-by-year grid of summed values and a
 * state-by-year-by-industry profile cube from it, and shows them in linked views inside one
 * desktop window. loadData drives everything in a fixed order: unique category values, grouped
 * variables, the value grid, MST-based reordering of the state rows, the space-time matrix, the
 * optional map matrix, the histogram, then profile instances that feed the SOM and the
 * parallel-coordinate view. The shared uniqueValues arrays must be built first, because every
 * later step finds a cell's position by binary search in them. Histogram events push breaks and
 * colours into the matrix and map views, and SOM changes flow on to the parallel-coordinate view.
 * The coordination manager links the registered views.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.dimension.ClassificationEvent;
import edu.raltetro.geovista.datamining.dimension.ClassificationListener;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatrixMapSomPcp extends JPanel {
	/**
	 * Type codes stored in columnTypes; only categorical and nominal columns get unique values and
	 * grouped variables.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;

	/**
	 * Column indexes into each CSV row. ORIGIN and DEST are both 0, so every "ORIGIN or DEST" test
	 * matches only column 0, the state column.
	 */
	private static final int ORIGIN = 0;
	private static final int DEST = 0;
	private static final int YEAR = 1;
	private static final int IND = 2;
	private static final int SALES = 4;
	private static final int EMPL = 5;
	private static final int COUNT = 3;
	/**
	 * Choose the columns behind the views: rows of the value grid, its columns, the profile
	 * dimension for SOM and parallel coordinates, and the summed value; a valueColId of -1 counts
	 * records instead.
	 */
	int primaryVerticalId = ORIGIN;
	int secondaryHorizontalId = YEAR;
	int profileColId = IND;
	int valueColId = COUNT;
	/**
	 * A cell enters the SOM and becomes selectable only when its profile sum is strictly greater
	 * than this; changeClassification may replace it.
	 */
	float threshold = 9;
	boolean usethreshold = false;
	boolean usecellsize = false;
	boolean logtranformation = true;
	boolean groupspatialvars = false; // if we want to subgroup the states into
	// regions
	boolean sortingvaluesmallerbetter = false;
	/**
	 * Only sets the starting directory and preselected file of the open dialog; the user may pick
	 * any other file.
	 */
	File f = new File(
			"c:\\_zDATA\\infovis\\data\\ivstateyearindustry19922003.csv");

	/**
	 * Parallel to columnTypes, one entry per CSV column in order; the names also appear in window
	 * titles.
	 */
	String[] columnNames = { "STATE", "YEAR", "INDUSTRY", "COUNT", "SALES",
			"EMPLOYEE" };
	int[] columnTypes = { VAR_TYPE_CATEGORICAL, VAR_TYPE_NOMINAL,
			VAR_TYPE_CATEGORICAL, VAR_TYPE_NUMERICAL, VAR_TYPE_NUMERICAL,
			VAR_TYPE_NUMERICAL };
	/**
	 * regionStates is parallel to regionNames and lists each region's states; both are used only
	 * when groupspatialvars is true.
	 */
	String[] regionNames = { "Pac", "SW", "MID", "NE", "SE" };
	/**
	 * Used in place of the file's own state column, so the state axis always holds these codes,
	 * sorted alphabetically, even for states absent from the data.
	 */
	String[] stateNames = { "WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT",
			"CO", "AZ", "NM", "TX", "OK", "ND", "SD", "NE", "KS", "MN", "IA",
			"MO", "WI", "IL", "IN", "MI", "OH", "PA", "DC", "MD", "DE", "NJ",
			"NY", "CT", "RI", "MA", "VT", "NH", "ME", "AR", "LA", "MS", "KY",
			"TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV" };
	String[][] regionStates = {
			{ "WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT", "CO" },
			{ "AZ", "NM", "TX", "OK" },
			{ "ND", "SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL", "IN", "MI",
					"OH" },
			{ "PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT", "NH",
					"ME" },
			{ "AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA",
					"WV" } };

	/**
	 * Per column, the sorted distinct non-empty values, null for numerical columns; grid and cube
	 * indexes are positions in these arrays.
	 */
	String[][] uniqueValues;
	Variable[][] uniqueValuesAsVariables;
	GroupedVariables[] grouppedVars;

	// SOM
	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;

	// coordination manager
	CoordinationManagerGUI cm;

	SpaceTimeMatrix ssMatrix;
	HistogramControl histogram;
	MapMatrixMIPT mm;
	/**
	 * True when the map matrix receives the transposed grid, with years as rows and states as
	 * columns.
	 */
	boolean mapmatrixFlipped;

	/**
	 * One row per cell kept by dataToBasicInstances, holding its standardized profile; this is the
	 * SOM's input.
	 */
	double[][] dataentries;

	protected JDesktopPane desktop;

	/**
	 * Opens the file dialog and builds every view at once; cancelling the dialog returns early, so
	 * no window is shown.
	 */
	public MatrixMapSomPcp() {
		cm = new CoordinationManagerGUI();
		mapmatrixFlipped = false;
		loadData();
	}

	public static void main(String[] args) {
		new MatrixMapSomPcp();
	}

	/**
	 * Needs uniqueValues from loadData. Each distinct value becomes a Variable indexed by its
	 * position, and the values are grouped by region for the state column when groupspatialvars is
	 * set, otherwise into one group named after the column; numerical columns keep null slots in
	 * both arrays.
	 */
	public void configureGroupedVaraiables() {
		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		for (int c = 0; c < columnNames.length; c++) {
			System.out.println("column " + c + ": " + columnNames[c]);
			if ((columnTypes[c] == VAR_TYPE_CATEGORICAL)
					|| (columnTypes[c] == VAR_TYPE_NOMINAL)) {
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for (int v = 0; v < uniqueValuesAsVariables[c].length; v++) {
					uniqueValuesAsVariables[c][v] = new Variable(
							uniqueValues[c][v], v);
				}

				if (groupspatialvars && ((c == ORIGIN || c == DEST))) {
					grouppedVars[c] = new GroupedVariables(
							uniqueValuesAsVariables[c], "States", regionNames,
							regionStates, null);
				} else {
					grouppedVars[c] = new GroupedVariables(
							uniqueValuesAsVariables[c], columnNames[c], null,
							null, uniqueValues[c]);
				} // end if
			} // end outer if
		} // end for c
	} // end configureGroupedVaraiables

	public void loadData() {
		// load csv
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(f);
		fileChooser.setSelectedFile(f);
		int fopen = fileChooser.showOpenDialog(this);
		if (fopen != JFileChooser.APPROVE_OPTION) {
			return;
		}

		ReadCSVFile csv = new ReadCSVFile(fileChooser.getSelectedFile()
				.getAbsolutePath(), true);

		// get unique values for each column
		uniqueValues = new String[columnNames.length][];
		// One scratch slot per CSV row, reused for each categorical column.
		String[] tempValues = new String[csv.rowCount];

		for (int c = 0; c < columnNames.length; c++) {
			if ((columnTypes[c] == VAR_TYPE_CATEGORICAL)
					|| (columnTypes[c] == VAR_TYPE_NOMINAL)) {

				// Null cells become "" so they sort first and are dropped below.
				for (int r = 0; r < csv.rowCount; r++) {
					if (csv.values[r][c] == null) {
						tempValues[r] = "";
					} else {
						tempValues[r] = csv.values[r][c];
					}
				}

				// For the state column the file's values are discarded: the buffer is blanked and
				// then filled with the fixed state list.
				if (c == ORIGIN || c == DEST) {
					for (int kk = 0; kk < tempValues.length; kk++) {
						tempValues[kk] = "";
					}
					System.arraycopy(stateNames, 0, tempValues, 0,
							stateNames.length);
				}

				// compute unique values
				Arrays.sort(tempValues);
				// The distinct values are compacted to the front of the sorted buffer; e.g. ["",
				// "", "1992", "1992", "1993"] leaves ["", "1992", "1993"] at the front with count
				// 3.
				String temp = tempValues[0];
				int count = 1;
				for (int t = 1; t < tempValues.length; t++) {
					if (tempValues[t].compareTo(temp) != 0) {
						tempValues[count] = tempValues[t];
						temp = tempValues[count];
						count = count + 1;
					}
				}

				// "" is the smallest string, so any empty entry sits at index 0 after sorting and
				// is skipped here; in the example above uniqueValues becomes ["1992", "1993"].
				if (tempValues[0].compareTo("") == 0) {
					uniqueValues[c] = new String[count - 1];
					System.arraycopy(tempValues, 1, uniqueValues[c], 0,
							count - 1);
				} else {
					uniqueValues[c] = new String[count];
					System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
				}

			} // end if

		} // end for c

		configureGroupedVaraiables();
		// configure displayed dims

		double[][] dataMatrix = createValueMatrix(csv.values, secondaryHorizontalId,
				primaryVerticalId, valueColId);
		// sort it
		// sort states by Euclidean distance between their rows in the SS matrix
		if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {

			// init sorting values
			int count = uniqueValues[ORIGIN].length;
			// Symmetric matrix of Euclidean distances between state rows of the grid, whose rows
			// are states and columns years; the diagonal stays 0. Rows [1, 2] and [4, 6] give 5.
			double[][] sortingValues = new double[count][count];
			// Only the upper triangle is computed; each value is mirrored into the lower one.
			for (int r = 0; r < count - 1; r++) {
				for (int c = r + 1; c < count; c++) {
					sortingValues[r][c] = MathUtil.getEuclideanDistance(
							dataMatrix[r], dataMatrix[c]);
					sortingValues[c][r] = sortingValues[r][c];
				}
			}

			// use MST based sorting method
			MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two series",
					uniqueValuesAsVariables[ORIGIN], sortingValues,
					true);

			// The MST-based method takes the distance measure, flagged smaller-is-better, and the
			// state group, and returns reordered dimensions that replace the state group used for
			// the matrix rows.
			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure, grouppedVars[ORIGIN]);
			grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();

			grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();

		} //

		// ***************************************************************************
		// Finish creating the space-time matrix
		// ***************************************************************************
		ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId],
				grouppedVars[secondaryHorizontalId], dataMatrix, usecellsize,
				logtranformation);

		// ***************************************************************************
		// create the map matrix
		// ***************************************************************************
		// check MM flipped

		if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {

			// bothgeog tells the map matrix whether its other axis is geographic as well.
			boolean bothgeog = false;
			if (secondaryHorizontalId == ORIGIN
					|| secondaryHorizontalId == DEST) {
				bothgeog = true;
			}

			// Transposes the grid so states become columns; a 49 x 12 state-by-year grid becomes
			// 12 x 49. mapmatrixFlipped records this for selection and the window title.
			double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
			for (int r = 0; r < flippedData.length; r++) {
				for (int c = 0; c < flippedData[0].length; c++) {
					flippedData[r][c] = dataMatrix[c][r];
				}
			}

			mapmatrixFlipped = true;
			mm = new MapMatrixMIPT(uniqueValuesAsVariables[secondaryHorizontalId],
					flippedData, uniqueValues[primaryVerticalId], bothgeog);

		} else if (secondaryHorizontalId == ORIGIN
				|| secondaryHorizontalId == DEST) {

			boolean bothgeog = false;
			if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {
				bothgeog = true;
			}

			// Here the grid's columns are already states, so it is passed unchanged.
			mm = new MapMatrixMIPT(uniqueValuesAsVariables[primaryVerticalId],
					dataMatrix, uniqueValues[secondaryHorizontalId], bothgeog);
			mapmatrixFlipped = false;

		} else {
			// Without a state axis there is no map view; dataToBasicInstances, the bean
			// registration and setLayouts skip it when null.
			mm = null;
		}

		// create histogram
		histogram = new HistogramControl();
		// Histogram events forward new breaks and colours to the matrix and map views.
		histogram.addClassificationListener(new ClassificationListener() {
			public void classificationChangedEvent(ClassificationEvent e) {
				changeClassification(e.getBreaks());
			}

			public void colorChangedEvent(ClassificationEvent e) {
				changeColors(e.getColors());
			}
		});
		// The histogram classifies the same summed grid the space-time matrix shows.
		histogram.setData(dataMatrix);

		// create data for som and pcp
		double[][][][] alldata = new double[1][][][];
		// Cube indexed [state][year][industry] of summed counts, wrapped in one-element arrays
		// because dataToBasicInstances accepts several data sets.
		alldata[0] = createValueMatrix(csv.values, secondaryHorizontalId,
				primaryVerticalId, profileColId, valueColId);
		SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
		allmatrix[0] = ssMatrix;
		// Must run before setVectors below: it fills dataentries and marks the selectable cells in
		// ssMatrix and mm.
		BasicInstance[] instances = dataToBasicInstances(alldata, allmatrix,
				threshold, uniqueValues[profileColId]);

		// create som
		DataEntries dentries = new DataEntries();
		dentries.setVectors(dataentries);

		somumat = new SomUmat();
		somumat.setInputData(dentries);
		somvis = new SomVis();
		somvis.setAttNames(uniqueValues[profileColId]);
		somvis.setDataCells(instances);

		pcp = new HDClusterViewer_New();

		// A recomputed SOM is handed to the visual; a change in the visual pushes its attribute
		// names and dense SOM cells into the parallel-coordinate view and repaints it.
		somumat.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				somvis.setSomUmat(somumat.getThis());
			}
		});

		somvis.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}
		});

		// The coordination manager links the registered beans; the map matrix is added only when
		// it exists.
		cm.addBean(somvis);
		cm.addBean(ssMatrix);
		cm.addBean(pcp);
		if (mm != null) {
			cm.addBean(mm);
		}
		cm.addBean(this);

		// The window is built last, once every view exists.
		setLayouts();

	}

	/**
	 * Turns each grid cell whose profile sum exceeds threshold into one SOM row and one instance,
	 * numbered in row-major order across data sets, and tells the matrices which cells are
	 * selectable in that same order.
	 */
	private BasicInstance[] dataToBasicInstances(double[][][][] data,
			SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames) {

		// get how many cells need to be created
		int numOfDataSets = data.length;
		int[] counts = new int[numOfDataSets];
		double sum;
		// The first pass only counts kept cells per data set, so the output arrays can be sized
		// exactly.
		for (int i = 0; i < numOfDataSets; i++) { // for each data set
			int width = data[i][0].length;
			int height = data[i].length;

			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					sum = MathUtil.getSum(data[i][row][col]);
					if (sum > threshold) {
						counts[i]++;
					}
				}
			}
		}

		// create basic instance
		int sdlen = data[0][0][0].length; // profile dimensions
		int[] selecteddims = new int[sdlen];
		for (int d = 0; d < sdlen; d++) {
			selecteddims[d] = d;
		}

		// One dataentries row and one instance per kept cell across all data sets.
		dataentries = new double[MathUtil.getSum(counts)][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];

		// loop through to create instances
		int totalcount = MathUtil.getSum(counts);
		// Every kept cell's (row, col) across all data sets, in the same order as the instances.
		int[][] totalcell2Did = new int[totalcount][];

		int count = 0; // total cell index
		for (int i = 0; i < numOfDataSets; i++) { // for each data set
			int width = data[i][0].length;
			int height = data[i].length;
			int[][] cell2Did = new int[counts[i]][2];

			double[] normalizedData = new double[sdlen];

			sum = 0.0;
			int localcount = 0;
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					sum = MathUtil.getSum(data[i][row][col]);
					// Profile [2, 3, 5] has sum 10 > 9 and becomes shares [0.2, 0.3, 0.5]; a
					// profile summing to exactly 9 is dropped.
					if (sum > threshold) {
						// normalize
						for (int d = 0; d < sdlen; d++) {
							// A NaN sum never passes the test above, but a zero sum can once
							// threshold is negative, e.g. Integer.MIN_VALUE from
							// changeClassification; such profiles become all zeros.
							if (Double.isNaN(sum) || sum == 0) {
								data[i][row][col][d] = 0.0;
							} else {
								// The division writes back into the cube, so afterwards data holds
								// shares rather than counts.
								data[i][row][col][d] = data[i][row][col][d]
										/ sum;
							} // end if nan
						} // end for d

						// copy value

						System.arraycopy(data[i][row][col], 0, normalizedData,
								0, sdlen);
						// Copied first, so the standardization applies only to the copy and the
						// shares in data stay as they are.
						MathUtil.normalizingMeanStdDev(normalizedData);
						System.arraycopy(normalizedData, 0, dataentries[count],
								0, sdlen);

						// The instance number equals the dataentries row it was copied to.
						data_cells[count] = new BasicInstance(
								data_cells.length,
								count, normalizedData, data[i][row][col]);

						// cell2Did maps this data set's instance order back to grid coordinates.
						cell2Did[localcount][0] = row;
						cell2Did[localcount][1] = col;

						count++;
						localcount++;

					} // end if sum > threshold
				} // end for col
			} // end for row

			// add to spacetimematrix
			if (i == 0) {
				// The first data set's selection indexes start at 0; later sets are offset by
				// counts[i - 1].
				matrix[i].setSelectableCells(cell2Did, 0);
				System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
			} else {
				matrix[i].setSelectableCells(cell2Did, counts[i - 1]);
				System.arraycopy(cell2Did, 0, totalcell2Did, counts[i - 1],
						cell2Did.length);
			}
		} // for i: numofdataset

		// add to mapmatrix
		if (mm != null) {
			// The map matrix receives every kept cell together with the flip flag, since its
			// layout is transposed when mapmatrixFlipped is true.
			mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
		}

		return data_cells;
	} // end data to basic dataset

	/**
	 * Builds a [distinct dy][distinct dx] grid: each CSV row whose keys are found in uniqueValues
	 * adds its valued field to its cell, or 1 when valued is negative. Rows with null or unknown
	 * keys, or a null or NaN value, are skipped; non-numeric text throws NumberFormatException.
	 * Rows (CA, 1992, 3) and (CA, 1992, 4) give 7 in CA's row and 1992's column.
	 */
	private double[][] createValueMatrix(String[][] valuesRowCol, int dx,
			int dy, int valued) {

		int lenx = uniqueValues[dx].length;
		int leny = uniqueValues[dy].length;

		double[][] interactionValues = new double[leny][lenx];

		int xid, yid;
		double value;

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][dx] == null || valuesRowCol[r][dy] == null) {
				continue;
			}

			// binarySearch needs sorted arrays, which loadData produces; a value not in the list
			// returns a negative index.
			xid = Arrays.binarySearch(uniqueValues[dx], valuesRowCol[r][dx]);
			yid = Arrays.binarySearch(uniqueValues[dy], valuesRowCol[r][dy]);

			if (xid < 0 || yid < 0) {
				continue;
			}

			if (valued >= 0) { // if >=0 use value field
				if (valuesRowCol[r][valued] == null) {
					continue;
				}
				value = Double.parseDouble(valuesRowCol[r][valued]);
				if (Double.isNaN(value)) {
					continue;
				}
				interactionValues[yid][xid] = interactionValues[yid][xid]
						+ value;

			} else { // count records
				interactionValues[yid][xid] = interactionValues[yid][xid] + 1;
			}

		} // end for r

		return interactionValues;
	} // end create value matrix

	/**
	 * Same accumulation with a third key dz as the innermost index, so cell [y][x] holds a profile
	 * over dz's distinct values.
	 */
	private double[][][] createValueMatrix(String[][] valuesRowCol, int dx,
			int dy, int dz, int valued) {

		int lenx = uniqueValues[dx].length;
		int leny = uniqueValues[dy].length;
		int lenz = uniqueValues[dz].length;

		double[][][] interactionValues = new double[leny][lenx][lenz];

		int xid, yid;
		int zid;
		double value;

		for (int r = 0; r < valuesRowCol.length; r++) {
			if (valuesRowCol[r][dx] == null || valuesRowCol[r][dy] == null
					|| valuesRowCol[r][dz] == null) {
				continue;
			}

			xid = Arrays.binarySearch(uniqueValues[dx], valuesRowCol[r][dx]);
			yid = Arrays.binarySearch(uniqueValues[dy], valuesRowCol[r][dy]);
			zid = Arrays.binarySearch(uniqueValues[dz], valuesRowCol[r][dz]);

			if (xid < 0 || yid < 0 || zid < 0) {
				continue;
			}

			if (valued >= 0) { // if >=0 use value field
				if (valuesRowCol[r][valued] == null) {
					continue;
				}
				value = Double.parseDouble(valuesRowCol[r][valued]);
				if (Double.isNaN(value)) {
					continue;
				}
				interactionValues[yid][xid][zid] = interactionValues[yid][xid][zid]
						+ value;

			} else { // count records
				interactionValues[yid][xid][zid] = interactionValues[yid][xid][zid] + 1;
			}

		} // end for r

		return interactionValues;
	} // end create value matrix

	/*
	 * applies new class breaks to the Space Time Matrix and the Map Matrix
	 */
	private void changeClassification(double[] breaks) {

		ssMatrix.setBreaks(breaks);
		if (usethreshold) {
			// Uses the third break, so breaks needs at least three entries.
			threshold = (float) breaks[2];
			System.out.println("Threshold = " + threshold);
		} else {
			threshold = Integer.MIN_VALUE;
		}

		mm.setBreaks(breaks);

	} // end changeClassification

	/*
	 * changes colors of Space Time Matrix and Map Matrix
	 */
	private void changeColors(Color[] cs) {

		ssMatrix.setColors(cs);
		mm.setColors(cs);

	} // end changeColors

	/**
	 * Builds a 1600 x 1200 frame holding a scrolling desktop and places the internal frames at
	 * fixed pixel positions: matrix top-left, histogram and SOM on its right, profile view along
	 * the bottom, map matrix over the middle.
	 */
	protected void setLayouts() {
		JFrame mf = new JFrame("Space-Time-Attribute Analysis");

		desktop = new JDesktopPane();

		Container container = mf.getRootPane().getContentPane();
		JScrollPane sp = new JScrollPane(desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.add(sp);

		mf.setSize(1600, 1200);
		mf.setVisible(true);

		mf.repaint();

		// ***************************************************************************
		// datamatrix frame
		// ***************************************************************************

		String title = "Matrix [" + columnNames[primaryVerticalId] + " / "
				+ columnNames[secondaryHorizontalId] + "; VALUE = ";
		// valueColId -1 means records are counted.
		if (valueColId == -1) {
			title += "RAW COUNT)";
		} else {
			title += columnNames[valueColId] + "]";
		}

		MyInternalFrame datamatrixFrame = createComponentFrame(ssMatrix, title,
				new Dimension(1100, 750));
		datamatrixFrame.setLocation(0, 0);

		// ***************************************************************************
		// histogram frame
		// ***************************************************************************
		MyInternalFrame histogramFrame = createComponentFrame(histogram,
				"Classification (changing colors and breaks)", new Dimension(
						500, 250));
		histogramFrame.setLocation(1100, 0);

		// ***************************************************************************
		// pcp frame
		// ***************************************************************************
		MyInternalFrame pcpFrame = createComponentFrame(pcp, "Profile: "
				+ columnNames[profileColId]
				+ " [normalized to percentage data]", new Dimension(1600, 400));
		pcpFrame.setLocation(0, 750);

		// ***************************************************************************
		// som frame
		// ***************************************************************************
		JPanel somPanel = new JPanel(new BorderLayout());
		// The SOM view sits above the U-matrix component in one frame.
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);
		MyInternalFrame somFrame = createComponentFrame(somPanel,
				"Self-Organizing Map", new Dimension(500, 550));
		somFrame.setLocation(1100, 200);

		// ***************************************************************************
		// map matrix
		// ***************************************************************************
		if (mm != null) {
			// Label and map dimensions swap with mapmatrixFlipped, matching the transposed data.
			if (!mapmatrixFlipped) {
				title = "Moving (label=" + columnNames[primaryVerticalId]
						+ "; map=" + columnNames[secondaryHorizontalId] + ")";
			} else {
				title = "Moving (label="
						+ columnNames[secondaryHorizontalId] + "; map="
						+ columnNames[primaryVerticalId] + ")";
			}
			MyInternalFrame mapmatrixFrame = createComponentFrame(mm,
					title, new Dimension(1000, 800));
			mapmatrixFrame.setLocation(600, 350);

			// Enlarging the desktop beyond the frame lets the scroll pane reach the map frame,
			// which extends to x 1600 and y 1150.
			Dimension size = mf.getSize();
			desktop.setPreferredSize(new Dimension(size.width + 200,
					size.height + 200));

		}

	}

	/**
	 * Wraps a component in a non-closable internal frame, defaults to 850 x 600 when size is null,
	 * adds it to the desktop and selects it; a vetoed selection is ignored. Callers set the final
	 * location, replacing the constructor's cascade position.
	 */
	protected MyInternalFrame createComponentFrame(JComponent c, String name,
			Dimension size) {
		MyInternalFrame frame = new MyInternalFrame(c);
		frame.setClosable(false);
		frame.setTitle(name);
		if (size == null) {
			size = new Dimension(850, 600);
		}
		frame.setPreferredSize(size);
		frame.setSize(size);
		frame.setVisible(true);
		desktop.add(frame);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
		}

		return frame;
	}

	/**
	 * My special inner frame class to track if row based etc.
	 */
	static class MyInternalFrame extends JInternalFrame implements Comparable {
		/**
		 * Counts frames constructed across all instances; it numbers default titles and sets the
		 * 30-pixel cascade offset.
		 */
		static int openFrameCount = 0;
		static final int xOffset = 30, yOffset = 30;

		// If in row mode then compare based upon horizontal position without
		// regard for vertical position
		private boolean rowBased = false;
		/**
		 * -1 means no explicit order, so compareTo falls back to desktop location.
		 */
		private int displayIndex = -1; // For use with a TileLayout if user
		// controlled layout order is desired

		public MyInternalFrame(JComponent c) {
			super("Document #" + (++openFrameCount), true, // resizable
					true, // closable
					true, // maximizable
					true);// iconifiable
			setSize(800, 600);

			getContentPane().add(c);

			// Set the window's location.
			setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
		}

		/**
		 * Compares the frames based first upon their explicit display index,
		 * then secondly based upon row or column presentation position.
		 */
		public int compareTo(Object o) {
			// If either frame lacks an index, location decides: row-based compares x then y,
			// otherwise y then x. Row-based, a frame at (100, 0) against one at (50, 300) returns
			// 1.
			MyInternalFrame another = (MyInternalFrame) o;
			if (another.getDisplayIndex() < 0 || getDisplayIndex() < 0) {
				// Has no display index to do a first sort upon
				// then sort based upon their location in the desktop
				final Point al = ((JInternalFrame) (another)).getLocation();
				final Point tl = this.getLocation();
				if (isRowBased()) {
					// Row based so compare upon column position
					// then secondly compare upon row position
					if (tl.x < al.x) {
						return -1;
					}
					if (tl.x > al.x) {
						return 1;
					} else {
						if (tl.y < al.y) {
							return -1;
						}
						if (tl.y > al.y) {
							return 1;
						}
						return 0; // Equality
					}
				} else {
					// Column based so compare upon row position
					// then secondly compare upon column position
					if (tl.y < al.y) {
						return -1;
					}
					if (tl.y > al.y) {
						return 1;
					} else {
						if (tl.x < al.x) {
							return -1;
						}
						if (tl.x > al.x) {
							return 1;
						}
						return 0; // Equality
					}
				}
			} else {
				// Compare based upon explicit display index
				if (getDisplayIndex() < another.getDisplayIndex()) {
					return -1;
				}
				if (getDisplayIndex() > another.getDisplayIndex()) {
					return 1;
				}
				return 0; // Equality
			}
		}

		public boolean isRowBased() {
			return rowBased;
		}

		public void setRowBased(boolean rowBased) {
			this.rowBased = rowBased;
		}

		public int getDisplayIndex() {
			return displayIndex;
		}

		public void setDisplayIndex(int displayIndex) {
			this.displayIndex = displayIndex;
		}
	} // end MyInternalFrame

} // end class MatrixMapSomPcp
