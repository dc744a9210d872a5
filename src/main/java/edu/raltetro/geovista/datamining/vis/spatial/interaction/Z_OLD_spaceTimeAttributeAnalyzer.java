/*
 * Loads a CSV of relocation records and builds a set of linked views: a matrix, a histogram, a
 * self-organizing map, a profile plot and, when needed, a map matrix. loadData drives the flow. It
 * finds the distinct values of the categorical and nominal columns, wraps them in grouped
 * variables, and aggregates a value matrix over the vertical and horizontal columns. When a state
 * column is involved, it reorders the states by an MST-based sorting. It then builds per-cell
 * profile vectors that feed the SOM, and registers the views with a coordination manager.
 * Histogram class breaks and colours are pushed back into the matrix and map views through
 * changeClassification and changeColors.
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
import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that holds the analysis state; loadData must run before any of the view fields are
 * non-null.
 */
public class Z_OLD_spaceTimeAttributeAnalyzer extends JPanel {
	/**
	 * Type codes for columnTypes; any column not set in the constructor keeps the int default 0
	 * and so counts as categorical.
	 */
	public final static int VAR_TYPE_CATEGORICAL = 0;
	public final static int VAR_TYPE_NOMINAL = 1;
	public final static int VAR_TYPE_NUMERICAL = 2;
	public final static int VAR_TYPE_ID = 11;
	
	/**
	 * @uml.property  name="primaryVerticalId"
	 */
	int primaryVerticalId = 2;
	/**
	 * @uml.property  name="secondaryHorizontalId"
	 */
	int secondaryHorizontalId = 3;
	/**
	 * @uml.property  name="profileColId"
	 */
	int profileColId = 4;
	/**
	 * @uml.property  name="valueColId"
	 */
	int valueColId = 6;
	/**
	 * @uml.property  name="threshold"
	 */
	float threshold = 100;
	/**
	 * @uml.property  name="usethreshold"
	 */
	boolean usethreshold = true;
	/**
	 * @uml.property  name="usecellsize"
	 */
	boolean usecellsize = true; 
	/**
	 * @uml.property  name="logtranformation"
	 */
	boolean logtranformation = false;
	/**
	 * @uml.property  name="groupspatialvars"
	 */
	boolean groupspatialvars = true;	//false: no grouping; true: group states into 5 regions
	/**
	 * @uml.property  name="sortingvaluesmallerbetter"
	 */
	boolean sortingvaluesmallerbetter = true;
	
	
	/**
	 * @uml.property  name="f"
	 */
	File f = new File("c:\\_zDATA\\infovis\\data\\ivmovingdetails.csv");
	
	/**
	 * Indexes into columnNames and into the columns of the parsed CSV rows; they must match the
	 * order of the names below.
	 */
	private static final int CID = 0;
	private static final int ORIGIN = 1;
	private static final int DEST = 2; 
	private static final int YEAR = 3;
	private static final int IND = 4;
	private static final int SALES = 5;
	private static final int EMPL = 6;
	
	/**
	 * @uml.property  name="columnNames"
	 */
	String[] columnNames = new String[] {
			"CID",		//company ID, primary key
			"ORIGIN",	//state
			"DESTINATION", //state
			"YEARAFTER", //year (new location)
			"INDUSTRY", //naics (2-digit)
			"SALES",	//sales
			"EMPLOYEE", //number of employees
			"NAICS",	//naics (6-digit)
			"ZIP", //zipcode
			"YFOUND"}; //year founded
	
	/**
	 * @uml.property  name="columnTypes"
	 */
	int[] columnTypes = new int[columnNames.length]; 
	
	/**
	 * @uml.property  name="regionNames"
	 */
	String[] regionNames = new String[]{//5 regions
			"Pac",
			"SW",
			"MID",
			"NE",
			"SE"
	};
	
	/**
	 * @uml.property  name="stateNames"
	 */
	String[] stateNames = new String[]{//states
			"WA","OR","CA","NV","ID","MT","WY","UT","CO",
			"AZ","NM",
			"TX","OK","ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH","PA",
			"DC","MD","DE","NJ","NY", "CT","RI","MA","VT","NH","ME",
			"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"
	};
	
	/**
	 * @uml.property  name="regionStates"
	 */
	String[][] regionStates = new String[][]{//5 regions
			{"WA","OR","CA","NV","ID","MT","WY","UT","CO"},//MountainPacific
			{"AZ","NM","TX","OK"},//southwest
			{"ND","SD","NE","KS","MN","IA","MO","WI","IL","IN","MI","OH"}, //middlewest
			{"PA","DC","MD","DE","NJ","NY", "CT","RI","MA","VT","NH","ME"},//east coast
			{"AR","LA","MS","KY","TN","AL","GA","FL","SC","NC","VA","WV"}//southeast
	};
	
	/**
	 * @uml.property  name="uniqueValues"
	 */
	String[][] uniqueValues;
	
	//GroupableVariables
	/**
	 * @uml.property  name="uniqueValuesAsVariables"
	 */
	Variable[][] uniqueValuesAsVariables;
	/**
	 * @uml.property  name="grouppedVars"
	 */
	GroupedVariables[] grouppedVars;
	
	//UMAT+SOMVis
	/**
	 * @uml.property  name="somumat"
	 */
	SomUmat somumat;
	/**
	 * @uml.property  name="somvis"
	 */
	SomVis somvis;
	/**
	 * @uml.property  name="pcp"
	 */
	HDClusterViewer_New pcp;
	/**
	 * @uml.property  name="cm"
	 */
	CoordinationManagerGUI cm;
	/**
	 * @uml.property  name="ssMatrix"
	 */
	SpaceTimeMatrix ssMatrix;
	/**
	 * @uml.property  name="histogram"
	 */
	HistogramControl histogram;
	/**
	 * @uml.property  name="mm"
	 */
	MapMatrixMIPT mm;
	/**
	 * @uml.property  name="mapmatrixFlipped"
	 */
	boolean mapmatrixFlipped = false;
	
	/**
	 * Only the non-categorical columns need an explicit type here; ORIGIN, DEST, INDUSTRY and
	 * columns 7 and 8 stay categorical through the array default, and column 9 (YFOUND) is
	 * nominal.
	 */
	public Z_OLD_spaceTimeAttributeAnalyzer() {
		columnTypes[CID] = VAR_TYPE_ID;
		columnTypes[YEAR] = VAR_TYPE_NOMINAL;
		columnTypes[SALES] = VAR_TYPE_NUMERICAL;
		columnTypes[EMPL] = VAR_TYPE_NUMERICAL;
		columnTypes[9] = VAR_TYPE_NOMINAL;
				
		cm = new CoordinationManagerGUI();
	}

	
	//*************************************************************************************************
	public void loadData() {
		// The dialog starts at the default path held in field f; nothing happens unless the user
		// approves a file.
		JFileChooser fileChooser = new JFileChooser();
	    fileChooser.setCurrentDirectory(this.f);
	    fileChooser.setSelectedFile(this.f);
	    int fopen = fileChooser.showOpenDialog(this);
	    if (fopen == JFileChooser.APPROVE_OPTION) {
	    	ReadCSVFile csv = new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(),true);
	    	
	    	// uniqueValues is indexed by column, and entries for ID and numerical columns stay
	    	// null.
	    	uniqueValues = new String[columnNames.length][];
	    	// One scratch buffer is reused for every column; each row slot is overwritten before
	    	// sorting, so values from the previous column never leak through.
	    	String[] tempValues = new String[csv.rowCount]; 
	    	
	    	//-----------------------------First find unique values and put them into uniqueValues
	    	for (int c = 0; c < columnNames.length; c++){
	    		//ONLY when categorical or nominal
	    		if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL) {
	    			for (int r = 0; r < csv.rowCount; r++){
	    				if (csv.values[r][c] == null){
	    					// Nulls become empty strings so the sort never compares a null, and an
	    					// empty string sorts first, where the later check can drop it.
	    					tempValues[r] = ""; //need this, because later we, e.g. will sort (quicksort) the list of temp values for all rows
	    				}
	    				else{
	    					tempValues[r] = csv.values[r][c];
	    				}
	    			}
	    			//make sure spatial groupping later
	    			if (c == ORIGIN || c == DEST)   {
	    				// For the state columns the data values are discarded and replaced by the
	    				// fixed stateNames list, padded with blanks. ORIGIN and DEST therefore
	    				// share the same sorted set regardless of which states occur, and
	    				// arraycopy needs at least stateNames.length rows.
	    				for (int kk = 0; kk < tempValues.length; kk++){tempValues[kk] = "";}
	    				System.arraycopy (stateNames, 0, tempValues, 0, stateNames.length);
	    			}
	    			
	    			Arrays.sort(tempValues);
	    			
	    			// In-place dedup of the sorted buffer, which needs at least one row. For
	    			// example, ["", "", "A", "A", "B"] leaves "", "A", "B" at the front with count
	    			// 3. Since blanks sort first, a leading "" is then skipped and two values are
	    			// kept.
	    			String temp = tempValues[0];
	    			int count = 1;
	    			for (int t = 1; t < tempValues.length; t++){
	    				if (tempValues[t].compareTo(temp) != 0){
	    					tempValues[count] = tempValues[t];
	    					temp = tempValues[count];
	    					count ++;
	    				}
	    			}
	    			if (tempValues[0].compareTo("") == 0){
	    				uniqueValues[c] = new String[count-1];
	    				System.arraycopy (tempValues, 1, uniqueValues[c], 0, count-1);
	    			}
	    			else{
	    				uniqueValues[c] = new String[count];
	    				System.arraycopy (tempValues, 0, uniqueValues[c], 0, count);
	    			}
	    		}
	    	}
	    	
	    	
	    	//-----------------------------connect the unique values with group structure
	    	configureGroupedVaraiables();
	    	
			// Aggregates valueColId over pairs of horizontal and vertical categories. The rows and
			// columns of the result follow the sorted uniqueValues order, which the Variable
			// indexes also use.
			double[][] dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, 
					secondaryHorizontalId,
					uniqueValues[secondaryHorizontalId],
					primaryVerticalId,
					uniqueValues[primaryVerticalId],
					this.valueColId);
			 
			// Both axes are states, so the distance between states i and j is their total flow in
			// both directions. For example, 5 moves one way and 3 the other give 8; the diagonal
			// stays 0.
			if ((primaryVerticalId == ORIGIN && secondaryHorizontalId == DEST) || (primaryVerticalId == DEST && secondaryHorizontalId == ORIGIN)) {
		    	int count = uniqueValues[DEST].length;
		    	double[][] sortingValues = new double[count][count];
				for (int r = 0; r < count -1; r++){
					for (int c = r+1; c < count; c++){
						sortingValues[r][c] = dataMatrix[r][c]+dataMatrix[c][r];
						sortingValues[c][r] = sortingValues[r][c];
					}
				}
				System.out.println("Ordering based on moving volume between two states. ");
				MeasureAdapter measure = new MeasureAdapter("MovingInOutVolume", "Measure volume of moving between two states", this.uniqueValuesAsVariables[DEST], sortingValues, this.sortingvaluesmallerbetter);
				MSTBasedSorting sortingMethod = new MSTBasedSorting ();
				sortingMethod.setMeasure(measure, this.grouppedVars[DEST]);
				
				// Both state columns get the same ordering, which works because they share one
				// unique-value list.
				this.grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
				this.grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
			}
			else if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {
				//using profile data
				int count = uniqueValues[DEST].length;
				double[][] sortingValues = new double[count][count];
				for (int r = 0; r < count -1; r++){
		    		for (int c = r+1; c < count; c++){
		    			sortingValues[r][c] = MathUtil.getEuclideanDistance(dataMatrix[r],dataMatrix[c]);
		    			sortingValues[c][r] = sortingValues[r][c];
		    		}
		    	}
				System.out.println("Ordering based on similarity between two series. ");
				MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity", "Measure similarity between two series", this.uniqueValuesAsVariables[DEST], sortingValues, true);
				MSTBasedSorting sortingMethod = new MSTBasedSorting ();
				sortingMethod.setMeasure(measure, this.grouppedVars[DEST]);
				
				this.grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
				this.grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
			}
			
			//map matrix (especially if other variable in x- or y-axis are also spatial)
			ssMatrix = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], dataMatrix, usecellsize, logtranformation);
			
			if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {
				boolean bothgeog = false;
				if (secondaryHorizontalId == ORIGIN || secondaryHorizontalId == DEST) {bothgeog = true;}
				
				// The matrix is transposed so the spatial dimension lies along the second index,
				// as in the unflipped branch. mapmatrixFlipped records this so later selection and
				// titles can swap the axes back.
				double[][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
				for (int r = 0; r < flippedData.length; r++){
					for (int c = 0; c < flippedData[0].length; c++){
						flippedData[r][c] = dataMatrix[c][r];
					}
				}
				this.mapmatrixFlipped = true;
				this.mm = new MapMatrixMIPT(uniqueValuesAsVariables[secondaryHorizontalId], 
						flippedData,
						uniqueValues[primaryVerticalId],
						bothgeog);
			}
			else if (secondaryHorizontalId == ORIGIN || secondaryHorizontalId == DEST) {
				boolean bothgeog = false;
				if (primaryVerticalId == ORIGIN || primaryVerticalId == DEST) {bothgeog = true;}
				
				this.mm = new MapMatrixMIPT(uniqueValuesAsVariables[primaryVerticalId], 
						dataMatrix,
						uniqueValues[secondaryHorizontalId],
						bothgeog);
				this.mapmatrixFlipped = false;
			}
			else{
				// No spatial axis means no map view; later code checks mm for null.
				this.mm = null;
			}
			
			
			//histogram
			histogram = new HistogramControl();
			// Histogram edits flow back into the matrix and map views through the two handlers
			// below.
			histogram.addClassificationListener(new ClassificationListener(){
	            public void classificationChangedEvent(ClassificationEvent e){
	                changeClassification(e.getBreaks());
	            }//classificationChangedEvent
	            public void colorChangedEvent(ClassificationEvent e){
	                changeColors(e.getColors());
	            }//colorChangedEvent
	        });
	        histogram.setData(dataMatrix);
	        
	        //generating the som data
	        double[][][][] alldata = new double[1][][][];
	        // A four-dimensional variant of the aggregation in which each matrix cell holds a
	        // vector over the profile column's distinct values; the single dataset sits at index
	        // 0.
	        alldata[0] = DataMatrixAggregation.createValueMatrix(csv.values, 
					secondaryHorizontalId,
					uniqueValues[secondaryHorizontalId],
					primaryVerticalId,
					uniqueValues[primaryVerticalId],
					this.profileColId,
					uniqueValues[this.profileColId],
					this.valueColId);
	        SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
			allmatrix[0] = ssMatrix;
			
			// Also fills the dataentries field and the selectable cells of ssMatrix and mm, so it
			// must run before the entries are handed to the SOM.
			BasicInstance[] instances = dataToBasicInstances(alldata, allmatrix, threshold, uniqueValues[this.profileColId]);

			DataEntries dentries = new DataEntries();
			dentries.setVectors(dataentries);
			
			this.somumat = new SomUmat();
			somumat.setInputData(dentries);
			
			this.somvis = new SomVis();
			somvis.setAttNames(uniqueValues[this.profileColId]);
			somvis.setDataCells(instances);
			
			this.pcp = new HDClusterViewer_New();
			// When the U-matrix changes, the SOM view is refreshed, and its own change event then
			// updates the profile plot below.
			somumat.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					somvis.setSomUmat(somumat.getThis());
				}
			});
			
			
			somvis.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
		
					pcp.setAttributeNames(somvis.getAttNames());
					pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
					pcp.repaint();
				}
			});

			// Registering the views with the coordination manager lets them share selections; this
			// panel is registered too.
			cm.addBean(somvis);
			cm.addBean(ssMatrix);
			cm.addBean(pcp);
			
			if (mm != null) {
				cm.addBean(mm);
			}
			cm.addBean(this);
		
			// Frames are opened only after every view exists, because setLayouts adds each of
			// them.
			setLayouts();
	    }
	}
	
	
	
	//------------------------------------------------------------------------create the values of grouppedVars
	public void configureGroupedVaraiables(){
		// Arrays are sized for every column, but only categorical and nominal columns get entries;
		// the others stay null.
		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		
		for (int c = 0; c < columnNames.length; c++){
			System.out.println("column " + c +": " + columnNames[c]);
			if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL) {
				//create the unique Variables
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for (int v = 0; v < uniqueValuesAsVariables[c].length; v++){
					// Each Variable takes its position in the sorted unique list as its index,
					// which matches the row or column index in the aggregated matrices.
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
				} 
				
				if (this.groupspatialvars && (c == ORIGIN || c == DEST)) {
					// With grouping on, the state columns are grouped into the five regions by the
					// state codes in regionStates.
					grouppedVars[c] = new GroupedVariables (uniqueValuesAsVariables[c],
									"States", 
									regionNames,
									regionStates, 
									null);
				}
				else {
					// Other columns form a single group titled by the column name, with the unique
					// values passed as labels.
					grouppedVars[c] = new GroupedVariables (uniqueValuesAsVariables[c], 
									columnNames[c], //name of the title
									null, 
									null,
									uniqueValues[c]);
				}
			}
		}
	}
	
	
	
	//***************************************************************************************************************************
	//***************************************************************************************************************************
	  protected void setLayouts(){
	        // A valueColId of -1 marks a plain count instead of a summed column.
	        String title = "Matrix (" + columnNames[this.primaryVerticalId] + " / " + columnNames[this.secondaryHorizontalId] +  "; value= ";
			title = (valueColId == -1) ? title + "raw count)" : title + columnNames[valueColId];
			// This local frame hides the File field f within this method.
			JFrame f = new JFrame(title);
			f.getContentPane().setLayout(new GridLayout(1, 1));
			f.setLocation(0, 0);
			f.setSize(1100, 750);
			f.getContentPane().add(ssMatrix);
			f.setVisible(true);
			f.repaint();
			
			f = new JFrame("Classification (changing colors and breaks)");
			f.getContentPane().setLayout(new GridLayout(1, 1));
			f.setLocation(1100, 0);
			f.setSize(500, 250);
			f.getContentPane().add(histogram);
			f.setVisible(true);
			f.repaint();
  
			
			f = new JFrame("Profile: " + columnNames[this.profileColId] + " <normalized to percentage data>");
			f.getContentPane().setLayout(new GridLayout(1, 1));
			f.setLocation(0, 750);
			f.setSize(1600, 400);
			f.getContentPane().add(pcp);
			f.setVisible(true);
			f.repaint();
			
			f = new JFrame("Self-Organizing Map");
			f.getContentPane().setLayout(new BorderLayout());
			f.setLocation(1100, 200);
			f.setSize(500, 550);
			f.getContentPane().add(somvis, BorderLayout.CENTER);
			f.getContentPane().add(somumat, BorderLayout.SOUTH);
			f.setVisible(true);
			f.repaint();
			// The title names which column supplies the labels and which supplies the map,
			// depending on whether the data was transposed.
			if (this.mm != null){
				if (this.mapmatrixFlipped == false)  //normal, matrix label is y-axis value
					f = new JFrame("Moving (label=" + columnNames[this.primaryVerticalId] + "; map=" + columnNames[this.secondaryHorizontalId] + ")");
				else  //label is flipped to x-axis, map is flipped to be y-axis
					f = new JFrame("Moving (label=" + columnNames[this.secondaryHorizontalId] + "; map=" + columnNames[this.primaryVerticalId] + ")");
				f.getContentPane().setLayout(new GridLayout(1, 1));
				f.getContentPane().add(mm);
				f.setSize(1000, 800);
	        f.setLocation(600,350);
				f.setVisible(true);
				f.repaint();
			}
	  }

	  
	  /**
	   * @uml.property  name="dataentries"
	   */
	  double[][] dataentries;
	  
	  /**
	   * Turns each matrix cell whose profile total exceeds threshold into one SOM input. The first
	   * pass counts qualifying cells so that the arrays can be sized. The second pass normalizes
	   * and records them, and each cell's row and column are passed to the matrix views so they
	   * can be selected.
	   */
	  private BasicInstance[] dataToBasicInstances(final double[][][][] data, final SpaceTimeMatrix[] matrix, final float threshold, final String[] profileDimNames) {
	        int numOfDataSets = data.length;
	        int[] counts = new int[numOfDataSets];
	        for (int i=0; i<numOfDataSets; i++) {
	            int width = data[i][0].length;
	            int height = data[i].length;
	            for (int row=0; row < height; row++) {
	                for (int col=0; col < width; col++) {
	                    // The comparison is strict; a cell whose sum equals threshold is left out.
	                    if (MathUtil.getSum(data[i][row][col]) > threshold) {
	                        ++counts[i];
	                    }
	                }
	            }
	        }
	        
	        //selected dims
	        int sdlen = data[0][0][0].length;
	        // Every profile dimension is used.
	        int[] selecteddims = new int[sdlen];
	        for (int d = 0; d < sdlen; d++){
	        	selecteddims[d] = d;
	        }

	        dataentries = new double[MathUtil.getSum(counts)][sdlen];
	        
	        BasicInstance[] data_cells = new BasicInstance[dataentries.length];
	        int totalcount = MathUtil.getSum(counts);
	        int[][] totalcell2Did = new int[totalcount][];
	        int count = 0;
	        for (int i=0; i<numOfDataSets; i++) {
	            int width = data[i][0].length;
	            int height = data[i].length;
	            int[][] cell2Did = new int[counts[i]][2];
	            double[] normalizedData = new double[sdlen]; 
	            
	            double sum = 0.0;
	            int localcount = 0;
	            for (int row=0; row < height; row++) {
	                for (int col=0; col < width; col++) {       
	                	sum = MathUtil.getSum(data[i][row][col]);
	                	if (sum > threshold) {
	                		for (int d = 0; d < sdlen; d++){
	                			// Each profile is turned into shares of its total, in place, so
	                			// the caller's array changes too. For example, with a threshold of
	                			// 100, [60, 30, 20] sums to 110 and becomes about [0.545, 0.273,
	                			// 0.182].
	                			data[i][row][col][d] = data[i][row][col][d] / sum; 
	                		}
	                		    
	                		System.arraycopy(data[i][row][col], 0, normalizedData, 0, sdlen);
	                		// The SOM input additionally gets mean and standard deviation
	                		// normalization, while the instance also keeps the share vector.
	                		MathUtil.normalizingMeanStdDev(normalizedData);
	                		System.arraycopy(normalizedData, 0, dataentries[count], 0, sdlen);
	                		data_cells[count] = new BasicInstance(data_cells.length, count, normalizedData, data[i][row][col]);
	                		// Maps the instance number back to its matrix cell, in the same
	                		// row-major order as the instances.
	                		cell2Did[localcount][0] = row;
	                		cell2Did[localcount][1] = col;
	                		++count;
	                		++localcount;
	                	}
	                }
	            }
	            
	            if (i == 0) {
	                matrix[i].setSelectableCells(cell2Did, 0);
	                System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);
	            } else {
	                // Later datasets are offset by the previous dataset's count so their indexes
	                // continue after it.
	                matrix[i].setSelectableCells(cell2Did, counts[i-1]);
	                System.arraycopy(cell2Did, 0, totalcell2Did, counts[i-1], cell2Did.length);
	            }
	        }
	        
	        if (this.mm != null){
	        	// The map matrix receives all cell positions plus the flip flag, so it can
	        	// interpret rows and columns.
	        	this.mm.setSelectableCells(totalcell2Did, this.mapmatrixFlipped);
	        }
	        return data_cells;
		}

	  
	private void changeClassification(double[] breaks){

        this.ssMatrix.setBreaks(breaks);
        if (this.usethreshold){
            System.out.println("Threshold = " + this.threshold);
        }
        else{
            // With the threshold turned off, the minimum int value is stored as the float
            // threshold so that every cell passes; within this class threshold is read only by
            // loadData.
            this.threshold = Integer.MIN_VALUE; 
        }
        
        if (mm!= null){
            this.mm.setBreaks(breaks);
        }
    }//changeClassification

    private void changeColors(Color[] cs){

        // The same colour array goes to both views so they stay consistent.
        this.ssMatrix.setColors(cs);
        if (this.mm != null){
            this.mm.setColors(cs);
        }
    }//changeColors
  
}
