/*
 * Loads a CSV with state, year, product and numeric columns, builds a value matrix over two
 * category columns (state by product by default) and a year series for each cell, and wires
 * several linked views over them. loadData drives everything in order: it extracts sorted unique
 * category values, wraps them as grouped variables, aggregates the value matrix, reorders states
 * with an MST-based sort, then builds the matrix, map matrix, histogram, SOM and profile
 * components. Histogram classification events are forwarded to the matrix and map matrix. SOM
 * changes flow from the U-matrix to the SOM view to the profile plot. dataToBasicInstances fills
 * the dataentries field that the SOM input is built from, and setLayouts places every view in
 * internal frames on a desktop.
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

/*
 * Space-time-attribute analysis: a data matrix, a map matrix, a histogram
 * classification control, a self-organizing map and a profile plot, all
 * coordinated through a CoordinationManagerGUI.
 */
public class SpaceTimeAttributeAnalyzer2 extends javax.swing.JPanel {
	/**
	 * Column type codes used in columnTypes; only categorical and nominal columns get unique
	 * values and grouped variables.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;

	// Column indexes.
	int ORIGIN, DEST, YEAR, PRODUCT, COUNT, SALES, EMPL;
	{
		// ORIGIN and DEST both name column 0, so any check against either one matches the single
		// state column.
		ORIGIN = 0;
		DEST = 0;
		YEAR = 1;
		PRODUCT = 2;
		COUNT = 3;
		SALES = 4;
		EMPL = 5;
	}
	/**
	 * These initializers read the indexes set by the block above, which works because Java runs
	 * field initializers and instance blocks in textual order; placed above the block they would
	 * all read 0. By default primary is the state column (0) and secondary the product column (2).
	 */
	int primaryVerticalId = ORIGIN; // For data matrix. For map matrix, this is labels.
	int secondaryHorizontalId = PRODUCT; // For data matrix. For map matrix, this is maps.
	int profileColId = YEAR; // For series aggregation colId. One value for one series. Values are from years
	int valueColId = SALES; // -1 means raw count
	 
	/**
	 * A cell's series becomes a SOM instance only when its total exceeds this; at 0, cells with
	 * zero or negative totals are dropped, which also keeps the later division by the total away
	 * from zero.
	 */
	float threshold = 0;
	boolean usecellsize = false;
	boolean logtranformation = false;
	
	
	boolean groupspatialvars = true;
	boolean sortingvaluesmallerbetter = false;
	/**
	 * When set, each matrix cell holds SALES divided by EMPLOYEE instead of the valueColId column.
	 */
	boolean salesperemployee = false;
	
	File f;
	{
		f = new File("c:\\_zDATA\\infovis\\data\\ivstateyearNAICS.csv");
	}

	String[] columnNames = new String[] {"STATE", "YEAR", "PRODUCT", "COUNT", "SALES", "EMPLOYEE"};
	
	/**
	 * Parallel to columnNames: STATE and PRODUCT are categorical, YEAR nominal, and COUNT, SALES
	 * and EMPLOYEE numerical.
	 */
	int[] columnTypes = new int[]{0, 1, 0, 2, 2, 2};
	
	String[] regionNames = new String[] {"Pac", "SW", "MID", "NE", "SE"};
	String[] stateNames = new String[] {"WA", "OR", "CA",
			 		"NV", "ID", "MT", "WY", "UT", "CO",
			 		"AZ", "NM", "TX", "OK",
			 		"ND", "SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL", "IN", "MI", "OH",
			 		"PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT", "NH", "ME",
			 		"AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV"};

	/**
	 * One row per entry of regionNames, in the same order; used to group the state variables by
	 * region when groupspatialvars is set.
	 */
	String[][] regionStates = new String[][] {{"WA", "OR", "CA",
												"NV", "ID", "MT", "WY", "UT", "CO"},
												{"AZ", "NM", "TX", "OK"},
												{"ND", "SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL",
												"IN", "MI", "OH"},
												{"PA", "DC", "MD", "DE", "NJ", "NY",
												"CT", "RI", "MA", "VT", "NH", "ME"},
												{"AR", "LA", "MS", "KY", "TN", "AL",
												"GA", "FL", "SC", "NC", "VA", "WV"}};
	
	/**
	 * Sorted distinct values per column; entries for numerical columns stay null.
	 */
	String[][] uniqueValues;
	Variable[][] uniqueValuesAsVariables;
	/**
	 * Grouped variables per column; the state entry is replaced by the MST-ordered grouping in
	 * loadData.
	 */
	GroupedVariables[] grouppedVars;

	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;
	CoordinationManagerGUI cm;
	SpaceTimeMatrix ssMatrix;
	HistogramControl histogram;
	MapMatrixMIPT mm; // For moving flow.
	/**
	 * True when the map matrix received the transposed data matrix, so its labels are the
	 * secondary values and its maps the primary ones.
	 */
	boolean mapmatrixFlipped;
	
	/**
	 * Normalized cell series, one row per kept cell, filled by dataToBasicInstances and used as
	 * the SOM input vectors.
	 */
	double[][] dataentries;
	
	/**
	 * Only the file dialog and loading start here; the window itself is built by setLayouts once a
	 * file is chosen.
	 */
	public static void main(String[] args) {
		SpaceTimeAttributeAnalyzer2 analyzer = new SpaceTimeAttributeAnalyzer2();
		analyzer.loadData();
	}
	
	public SpaceTimeAttributeAnalyzer2() {
		cm = new CoordinationManagerGUI();
		mapmatrixFlipped = false;
		
	}
	
	/**
	 * Must run after loadData has filled uniqueValues. Each distinct value becomes a Variable
	 * carrying its index in the sorted list; numerical columns keep null entries, so only
	 * categorical or nominal columns can serve as matrix dimensions.
	 */
	public void configureGroupedVaraiables() {
		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		
		for (int c=0; c<columnNames.length; c++) {			
			System.out.println("column " + c + ": " + columnNames[c]);
			if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL) {
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for (int v=0; v<uniqueValuesAsVariables[c].length; v++)
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
				
				// The state column is grouped under the fixed regions; every other column forms
				// one ungrouped set named after the column.
				if (groupspatialvars && (c == ORIGIN || c == DEST)) // States
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c],
							"States",
							regionNames,
							regionStates,
							null);
				else
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c],
							columnNames[c],
							null,
							null,
							uniqueValues[c]);
			}
		}

	}
	
	public void loadData() {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(f);
		fileChooser.setSelectedFile(f);
		// If the dialog is cancelled nothing further happens and no components are created.
		int fopen = fileChooser.showOpenDialog(this);
		 
		if (fopen == JFileChooser.APPROVE_OPTION) {
			ReadCSVFile csv = new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(), true);
			
			// Parse out all of the unique values and sort them.
			uniqueValues = new String[columnNames.length][];
			// One buffer is reused for every column; each column overwrites all rowCount entries
			// before sorting, so no values carry over between columns.
			String[] tempValues = new String[csv.rowCount];
			
			for (int c=0; c<columnNames.length; c++) {
				if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL) {
					// Product codes are truncated to their first two characters.
					for (int r=0; r<csv.rowCount; r++) {
						if (csv.values[r][c] == null)				
							tempValues[r] = "";
						else {
							// The truncation is written back into csv.values, so the aggregation
							// calls below match rows against the same two-character codes that
							// uniqueValues holds.
							if (c == PRODUCT) {
								if (csv.values[r][c].length() > 2)
									csv.values[r][c] = csv.values[r][c].substring(0, 2);
							}							
							tempValues[r] = csv.values[r][c];
						}
					}
					
					// The state list always comes from stateNames, not the data, so the file needs
					// at least as many rows as stateNames has entries for this copy to fit.
					if ((c == ORIGIN || c == DEST)) {
						// Use the fixed list of state names.
						for (int kk=0; kk<tempValues.length; kk++)
							tempValues[kk] = "";
						
						System.arraycopy(stateNames, 0, tempValues, 0, stateNames.length);
					}

					// Empty values sort first and are skipped below.
					Arrays.sort(tempValues);

					// Remove the duplicate entries.
					String temp = tempValues[0];
					// Compacts in place, assuming at least one row: count is the number of
					// distinct values kept at the front. For sorted ["", "", "AZ", "AZ", "CA"] the
					// loop writes "AZ" to index 1 and "CA" to index 2, ending with count 3.
					int count = 1;
					for (int t=1; t<tempValues.length; t++) {
						if (tempValues[t].compareTo(temp) != 0) {
							tempValues[count] = tempValues[t];
							temp = tempValues[count];
							count++;
						}
					}
										
					// After sorting an empty string can only sit at index 0, so skipping it drops
					// the placeholder for null cells; the example above yields ["AZ", "CA"].
					if (tempValues[0].compareTo("") == 0) {
						// Here we need to skip the first one.
						uniqueValues[c] = new String[count-1];
						System.arraycopy(tempValues, 1, uniqueValues[c], 0, count-1);
					} else {
						uniqueValues[c] = new String[count];
						System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
					}
				
				}
			}

			// Configure grouped variables from data and column information.
			configureGroupedVaraiables();
			
			// First, create matrix data.
			int count = 0;
			double[][] dataMatrix = null;			
			if (salesperemployee) {
				double[][] sales = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], SALES);
				double[][] empl = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], EMPL);
				for (int i=0; i<sales.length; i++) {
					for (int co=0; co<sales[0].length; co++) {
						// A cell keeps a value only when both its sales and employee totals are
						// positive, which avoids dividing by zero; 500 sales and 20 employees give
						// 25.
						if (sales[i][co] > 0 && empl[i][co] > 0)
							sales[i][co] = sales[i][co] / empl[i][co];
						else
							sales[i][co] = 0;
					}
					dataMatrix = sales;
				}
			} else
				dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], valueColId);
			
			// For sorting, create a series for each cell.
			double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);
			// The result is not assigned, so this converts the array in place; only the ordering
			// below uses these percentage series.
			MathUtil.convertToPercentageData(spacetimeindustryMatrix);

			// Since ORIGIN and DEST are both column 0, this branch runs only when both dimensions
			// are the state column; with the defaults (0 and 2) the else branch orders states by
			// series similarity instead.
			if ((primaryVerticalId == DEST && secondaryHorizontalId == ORIGIN) || (primaryVerticalId == ORIGIN && secondaryHorizontalId == DEST)) {
				count = uniqueValues[DEST].length;
				double[][] sortingValues = new double[count][count];
				for (int r=0; r<count-1; r++)
					for (int c=r+1; c<count; c++) {
						// Total flow in both directions, e.g. 120 one way and 30 back give 150;
						// the matrix is symmetric and its diagonal stays 0.
						sortingValues[r][c] = (dataMatrix[r][c] + dataMatrix[c][r]);
						sortingValues[c][r] = sortingValues[r][c];
					}
				
				System.out.println("Ordering based on moving volume between two states. ");
				MeasureAdapter measure = new MeasureAdapter("MovingInOutVolume", 
						"Measure volume of moving between two states", 
						uniqueValuesAsVariables[DEST], 
						sortingValues, 
						sortingvaluesmallerbetter);
				MSTBasedSorting sortingMethod = new MSTBasedSorting();
				sortingMethod.setMeasure(measure, grouppedVars[DEST]);

				// Both state indexes receive the reordered grouping, so the matrix and map matrix
				// list states in MST order.
				grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
				grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
			} else {
				if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN) {
					count = uniqueValues[DEST].length;
					double[][] sortingValues = new double[count][count];
					for (int r=0; r<count-1; r++)
						for (int c=r+1; c<count; c++) {
							// Euclidean distance between two states' percentage series over all
							// secondary values; the argument that takes sortingvaluesmallerbetter
							// above gets true here, since a smaller distance means more similar
							// series.
							sortingValues[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]);
							sortingValues[c][r] = sortingValues[r][c];
						}
					
					System.out.println("Ordering based on similarity between two series. ");
					MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", 
							"Measure similarity between two series", 
							uniqueValuesAsVariables[DEST], 
							sortingValues, 
							true);
					MSTBasedSorting sortingMethod = new MSTBasedSorting();
					sortingMethod.setMeasure(measure, grouppedVars[DEST]);

					grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
					grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
				}
			}
			
			// Both dimension columns must be categorical or nominal, because numerical columns
			// have null grouped variables.
			ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], dataMatrix, usecellsize, logtranformation);
					
			// Map matrix: one map per value of the non-geographic dimension, if any dimension is geographic.
			if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN) {
				boolean bothgeog = false;
				if (secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN)
					bothgeog = true;
				
				// Transposes so the first index runs over the secondary values; in both branches
				// the map matrix receives the state values as its third argument.
				double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
				for (int r=0; r<flippedData.length; r++)
					for (int c=0; c<flippedData[0].length; c++)
						flippedData[r][c] = dataMatrix[c][r];
				
				mapmatrixFlipped = true;
				mm = new MapMatrixMIPT(uniqueValuesAsVariables[secondaryHorizontalId], flippedData, uniqueValues[primaryVerticalId], bothgeog);
			} else {
				if (secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN) {
					boolean bothgeog = false;
					if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN)
						bothgeog = true;
					// No transpose is needed here because the primary, non-geographic values
					// already index the first dimension.
					mm = new MapMatrixMIPT(uniqueValuesAsVariables[primaryVerticalId], dataMatrix, uniqueValues[secondaryHorizontalId], bothgeog);
					mapmatrixFlipped = false;
				} else 
					mm = null;
			}
			
			histogram = new HistogramControl();
			// Breaks and colors chosen in the histogram reach both matrix views through
			// changeClassification and changeColors.
			histogram.addClassificationListener(new ClassificationListener() {
				public void classificationChangedEvent(ClassificationEvent e) {
					SpaceTimeAttributeAnalyzer2.this.changeClassification(e.getBreaks());
				}
				public void colorChangedEvent(ClassificationEvent e) {
					SpaceTimeAttributeAnalyzer2.this.changeColors(e.getColors());
				}
			});
			histogram.setData(dataMatrix);

			// Recreate the raw series for the data instances.
			spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId], primaryVerticalId, uniqueValues[primaryVerticalId], profileColId, uniqueValues[profileColId], valueColId);
					
			// Wrapped as a single data set; dataToBasicInstances accepts several, each paired with
			// the matrix at the same index.
			double[][][][] alldata = new double[1][][][];
			alldata[0] = spacetimeindustryMatrix;
			
			SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
			allmatrix[0] = ssMatrix;
			
			// Besides building instances this fills dataentries and tells ssMatrix and mm which
			// cells are selectable, so it must come before the SOM setup that reads dataentries.
			BasicInstance[] instances = dataToBasicInstances(alldata, allmatrix, threshold, uniqueValues[profileColId]);

			// Create a data set for SOM
			DataEntries dentries = new DataEntries();
			dentries.setVectors(dataentries);
			
			// Create som umatrix component.
			somumat = new SomUmat();
			somumat.setInputData(dentries);

			// Create som visualization component.
			somvis = new SomVis();
			somvis.setAttNames(uniqueValues[profileColId]);
			somvis.setDataCells(instances);
			
			// Create the profile plot.
			pcp = new HDClusterViewer_New();
			
			// Register the listeners.			
			somumat.addChangeListener(new ChangeListener() {
				// A U-matrix change hands it to somvis, and a somvis change then refreshes the
				// profile plot's attribute names and cells.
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
			
			 // Register each component.
			cm.addBean(somvis);
			cm.addBean(ssMatrix);
			cm.addBean(pcp);
			if (mm != null)
				cm.addBean(mm);
			
			cm.addBean(this);
			
			setLayouts();
		}
	}
	

	/**
	 * Turns each cell whose series total exceeds threshold into a BasicInstance with the series
	 * scaled to sum to one. A first pass counts kept cells per data set to size the arrays; a
	 * second pass normalizes, fills dataentries and records each kept cell's (row, col), so
	 * instance index, dataentries row and selectable-cell entry all follow one order. The series
	 * arrays in data are overwritten with their normalized values.
	 */
	private BasicInstance[] dataToBasicInstances(double[][][][] data, SpaceTimeMatrix[] matrix, float threshold, String[] profileDimNames) {
		int numOfDataSets = data.length;
		int[] counts = new int[numOfDataSets];
		for (int i=0; i<numOfDataSets; i++) {
			int width = data[i][0].length;
			int height = data[i].length;
			for (int row = 0; row < height; row++) {  //row loop
				for (int col = 0; col < width; col++) { //col loop
					if (MathUtil.getSum(data[i][row][col]) > threshold) {
						counts[i]++;
					}	
				}
			}
		}	

		// The series length, the number of profile values, is taken from the first cell and
		// assumed the same for every cell.
		int sdlen = data[0][0][0].length;
		int[] selecteddims = new int[sdlen];
		for (int d=0; d<sdlen; d++)
			selecteddims[d] = d;
		dataentries = new double[MathUtil.getSum(counts)][sdlen];
        BasicInstance[] data_cells = new BasicInstance[dataentries.length];

        int totalcount = MathUtil.getSum(counts);
        int[][] totalcell2Did = new int[totalcount][];
        
        // Initialize
		int count = 0;
		for (int i=0; i<numOfDataSets; i++) {
			int width = data[i][0].length;
			int height = data[i].length;
			int[][] cell2Did = new int[counts[i]][2];
			
			double[] normalizedData = new double[sdlen];
			double sum = 0;
			int localcount=0;
			for (int row = 0; row < height; row++) {  //row loop
				for (int col = 0; col < width; col++) { //col loop
					sum = MathUtil.getSum(data[i][row][col]);
					// The same test as the counting pass, so exactly counts[i] cells land here; a
					// series [2, 6, 2] has sum 10 and becomes [0.2, 0.6, 0.2].
					if (sum > threshold) {
						// Normalize the cell's series so that it sums to one.
						for (int d=0; d<sdlen; d++)
							data[i][row][col][d] = data[i][row][col][d] / sum;
						
						System.arraycopy(data[i][row][col], 0, normalizedData, 0, sdlen);
						System.arraycopy(normalizedData, 0, dataentries[count], 0, sdlen);
						data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData, data[i][row][col]);
						
						cell2Did[localcount][0] = row;
						cell2Did[localcount++][1] = col;
						
						count++;
					}	
				}
			}
			
			// Each matrix gets its own cells plus the index of its first instance; for the first
			// data set that offset is 0.
			if (i==0) {
				matrix[i].setSelectableCells(cell2Did, 0);
		        System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);

			} else {			
				matrix[i].setSelectableCells(cell2Did, counts[i-1]);
		        System.arraycopy(cell2Did, 0, totalcell2Did, counts[i-1], cell2Did.length);
			}
		
		} // for loop: all
		
		// The map matrix gets every kept cell, together with mapmatrixFlipped because its data was
		// transposed when the flag is set.
		if (mm != null)
			mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);

		return data_cells;
	}
	
	/**
	 * Called from the histogram listener; the map matrix is skipped when no dimension is
	 * geographic, because mm is null then.
	 */
	private void changeClassification(double[] breaks) {
		ssMatrix.setBreaks(breaks);
		if (mm != null)
			mm.setBreaks(breaks);
	}
	
	private void changeColors(Color[] cs) {
		ssMatrix.setColors(cs);
		if (mm != null)
			mm.setColors(cs);
	}
	
	protected JDesktopPane desktop;

	/**
	 * Builds a separate 1600x1200 frame holding a scrollable desktop; each view goes into an
	 * internal frame at a fixed position, with the matrix top left, histogram and SOM to its right
	 * and the profile plot along the bottom from y 750.
	 */
	protected void setLayouts() {		
		JFrame mf = new JFrame("Space-Time-Attribute Analysis");

		desktop = new JDesktopPane();

		Container container  = mf.getRootPane().getContentPane();
		JScrollPane sp = new JScrollPane(desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.add(sp);

		mf.setSize(1600, 1200);
		mf.setVisible(true);
		mf.repaint();

		// With the defaults the title reads "Matrix [STATE / PRODUCT; VALUE = SALES]".
		String title = "Matrix [" + columnNames[primaryVerticalId] + " / " + columnNames[secondaryHorizontalId] + "; VALUE = ";
		if (valueColId == -1)
			title += "RAW COUNT)";
		else {
			if (salesperemployee)
				title += "SALES PER EMPLOYEE]";
			else
				title += columnNames[valueColId] + "]";
		}
		MyInternalFrame ssMatrixFrame = createComponentFrame(ssMatrix, 
				title,
				new Dimension(1100, 750));
		ssMatrixFrame.setLocation(0, 0);
		
		MyInternalFrame histogramFrame = createComponentFrame(histogram, 
				"Classification (changing colors and breaks)",
				new Dimension(500, 250));
		histogramFrame.setLocation(1100, 0);
		
		MyInternalFrame pcpFrame = createComponentFrame(pcp, 
				"Profile: " + columnNames[profileColId] + " [normalized to percentage data]",
				
				new Dimension(1600, 400));
		pcpFrame.setLocation(0, 750);
		
		JPanel somPanel = new JPanel(new BorderLayout());
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);

		MyInternalFrame somFrame = createComponentFrame(somPanel, 
				"Self-Organizing Map", 
				new Dimension(500, 550));
		somFrame.setLocation(1100, 200);

        if (mm != null) {
        	// Label and map swap when the data was transposed, following which dimension was
        	// passed to the map matrix as the state values.
        	if (mapmatrixFlipped == false)
        		title = "Moving (label=" + columnNames[primaryVerticalId] + "; map=" + columnNames[secondaryHorizontalId] + ")";
        	else
        		title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map=" + columnNames[primaryVerticalId] + ")";
        	
        	MyInternalFrame mapmatrixFrame = createComponentFrame(mm,
        			title,
        			new Dimension(1000, 800));
        	mapmatrixFrame.setLocation(600, 350);

	        // The frame is already visible, so this is its 1600x1200 size; the resulting 1800x1400
	        // preferred size lets the scroll pane reach the map matrix frame, which extends to
	        // 1600 by 1150.
	        Dimension size = mf.getSize();
	        desktop.setPreferredSize(new Dimension(size.width + 200, size.height + 200));

        }
		
	}
	
	/**
	 * Wraps a component in a MyInternalFrame, sizes it (850x600 when size is null) and adds it to
	 * desktop, so setLayouts must create desktop first. Closing is turned off here although the
	 * constructor enables it, and a veto on selection is ignored.
	 */
	protected MyInternalFrame createComponentFrame(JComponent c, String name, Dimension size) {
		JInternalFrame f = new MyInternalFrame(c);
		f.setClosable(false);
		f.setTitle(name);
		if (size == null) {
			size = new Dimension(850, 600);
		}
		f.setPreferredSize(size);
		f.setSize(size);
		f.setVisible(true);		
		desktop.add(f);

		try {
			f.setSelected(true);
		} catch (PropertyVetoException e) {}		

			return (MyInternalFrame)f;
	}	
	
	
	/**
	 * Internal frame that cascades by construction count and can be ordered by an explicit display
	 * index or by its position.
	 */
	static class MyInternalFrame extends JInternalFrame implements Comparable {
		/**
		 * Shared by all instances; each construction increments it, so the n-th frame starts at
		 * (30n, 30n) until a caller moves it.
		 */
		static int openFrameCount = 0;
		static final int xOffset = 30, yOffset = 30;
		
		// Ordering hints used by compareTo.
		private boolean rowBased = false;
		/**
		 * -1 means unset, which makes compareTo fall back to location.
		 */
		private int displayIndex = -1;

		public MyInternalFrame(JComponent c) {
			super("Document #" + (++openFrameCount),
					true, //resizable
					true, //closable
					true, //maximizable
					true);//iconifiable
			setSize(800, 600);
			getContentPane().add(c);
			setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
		}

		/**
		 * When both frames have a display index of 0 or more, that index decides; otherwise
		 * position decides, row based comparing x then y and column based y then x, using only
		 * this frame's flag. Column based, a frame at (1100, 0) comes before one at (0, 750); row
		 * based, the order reverses.
		 */
		public int compareTo(Object o) {
			MyInternalFrame another = (MyInternalFrame)o;
			if (another.getDisplayIndex() >= 0 && this.getDisplayIndex() >= 0) {	
				if (this.getDisplayIndex() < another.getDisplayIndex())
					return -1;
				else if (this.getDisplayIndex() > another.getDisplayIndex())
					return 1;
				else
					return 0;
				
			} else {
				Point al = another.getLocation();
				Point tl = this.getLocation();
				
				if (this.isRowBased() == true) {
					if (tl.x < al.x)
						return -1;
					else if (tl.x > al.x)
						return 1;
					else {
						if (tl.y < al.y)
							return -1;
						else if (tl.y > al.y)
							return 1;
						else
							return 0;
					}
				} else {				
					// Column based
					if (tl.y < al.y)
						return -1;
					else if (tl.y > al.y)
						return 1;
					else {
						if (tl.x < al.x)
							return -1;
						else if (tl.x > al.x)
							return 1;
						else
							return 0;
					}
				}				
			} // else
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
	} // End of class
	
}
