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
import edu.raltetro.geovista.datamining.dimension.ordering.CompleteLinkageSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel loads a CSV file and builds a vertical-by-horizontal value matrix, a profile per
 * cell, a SOM of the profiles and a map matrix. All of these views are linked through a
 * CoordinationManagerGUI.
 */
public class SpaceSpaceAttributeAnalyzer2 extends JPanel {
	
	// TYPES OF THE COLUMNS IN THE CSV FILE
	public static final int VAR_TYPE_CATEGORICAL = 0;
	public static final int VAR_TYPE_NOMINAL = 1;
	public static final int VAR_TYPE_NUMERICAL = 2;
	public static final int VAR_TYPE_ID = 11;

	
	// COLUMN INDICES IN THE CSV FILE
	int COUNT=3;
	/**
	 * These indices must match the positions in columnNames.
	 */
	int CID = 0;
	int ORIGIN= 1;
	int DEST = 2;
	int YEAR = 3;
	int IND = 4;
	int SALES = 5;
	int EMPL = 6;
	
	// THE COLUMNS FOR THE PRIMARY VERTICAL, SECONDARY HORIZONTAL, AND PROFILE DIMENSIONS
	// EACH CELL IN THE [VERTICAL x HORIZONTAL] MATRIX WILL BE PROFILED BY THE PROFILE COLUMN
	int primaryVerticalId = ORIGIN;   
	int secondaryHorizontalId = DEST;  
	int profileColId = IND;            

	// THE COLUMN WHOSE VALUES ARE AGGREGATED INTO THE MATRIX CELLS
	// -1 MEANS RAW COUNT
	int valueColId = EMPL;              
	
	// MINIMUM CELL TOTAL FOR A CELL TO BE USED IN THE SOM AND PROFILE VIEWS
	float threshold = 100;
	// IF FALSE, THE THRESHOLD IS RESET TO THE MINIMUM VALUE WHEN THE CLASSIFICATION CHANGES
	boolean usethreshold = true;
	
	// TRUE MEANS CELL SIZE CORRESPONDS TO DATA VALUE. FALSE MEANS ALL CELLS HAVE THE SAME SIZE
	boolean usecellsize = false;
	
	// PUT LOGRITHM TRANSFORMATION ON THE DATA FOR DISPLAY BUT NOT FOR THRESHOLD
	// TRUE MEANS PERFORM LOGRITHM TRANSFORMATION. FALSE MEANS DO NOT PERFORM
	boolean logtranformation = false;

	// IF GROUPSPATIALVARS == TRUE, THEN GROUP THE SPATIAL VARIABLES (BY ASSIGNING REGIONNAMES AND REGIONSTATES (SEE BELOW))
	// IF GROUPSPATIALVARS == FALSE, THEN THERE WILL BE NO GROUPING FOR SPATIAL VARIABLES
	boolean groupspatialvars = true;
	
	// WHETHER SMALLER SORTING VALUES ARE BETTER FOR THE INITIAL MOVING VOLUME ORDERING
	boolean sortingvaluesmallerbetter = false;
	
		// DEFAULT INPUT CSV DATA FILE
		File f = new File("c:\\_DATA\\infovis\\data\\ivmovingdetails.csv");
		
	// HEADER FOR THE CSV FILE
	String[] columnNames = {"CID", "ORIGIN", "DESTINATION", "YEARAFTER", "INDUSTRY", "SALES", "EMPLOYEE", "NAICS", "ZIP", "YFOUND"};
	
	// TYPE OF DATA FOR THE CSV FILE
	// EXPECT CATEGORICAL, NOMINAL, NUMERICAL, and ID
	int[] columnTypes;
	
	// LIST THE DIFFERENT GROUPINGS (SHOULD LIST ALL THE STATES AS WELL)
	String[] regionNames;
	String[] stateNames;
	
	// A WAY TO GROUPING THE SPATIAL VARIABLES
	String[][] regionStates;

	// UNIQUE VALES FOR EACH COLUMN IN THE CSV FILE
	String[][] uniqueValues;
	
	// UNIQUE VALUES FOR EACH COLUMN AS Variable OBJECTS
	Variable[][] uniqueValuesAsVariables;
	
	// THE DIMENSIONS HIERARCHY REPRESENTATIONS
	GroupedVariables[] grouppedVars;
	
	// THE SOM
	SomUmat somumat;
	SomVis somvis;

	// THE PROFILE PLOT
	HDClusterViewer_New pcp;

	CoordinationManagerGUI cm;
		
		// THE VISUALIZATION MATRIX
		SpaceTimeMatrix ssMatrix;
		
		// SECOND VISUALIZATION MATRIX
		SpaceTimeMatrix ssMatrix2;
		
		// THIRD VISUALIZATION MATRIX
		SpaceTimeMatrix ssMatrix3;
		
		// THE VISUALIZATION USING HISTOGRAM
		HistogramControl histogram;
		
		// THE MAP-ENABLED MATRIX VISUALIZATION
		MapMatrixMIPT mm;
		boolean mapmatrixFlipped;

		MyInternalFrame datamatrixFrame;
		JPanel configurationPanel;
		private double [][] sortingValuesVertical;
		private double [][] sortingValuesHorizontal;
	    
	    /**
	     * This is filled by dataToBasicInstances, with one row per cell that passes the threshold.
	     */
	    double [][] dataentries;
		
		// FRAME STUFF
		protected JDesktopPane desktop;

	
	// DEFAULT CONSTRUCTOR
	public SpaceSpaceAttributeAnalyzer2(){	
		
		// TYPE OF DATA FOR EACH COLUMN
		columnTypes = new int[columnNames.length];
		// Entries that are not set stay at 0, which is VAR_TYPE_CATEGORICAL. That applies to
		// origin, destination, industry, zip code and founding year.
		columnTypes[0] = VAR_TYPE_ID;
		columnTypes[3] = VAR_TYPE_NOMINAL;
		columnTypes[5] = VAR_TYPE_NUMERICAL;
		columnTypes[6] = VAR_TYPE_NUMERICAL;
		columnTypes[7] = VAR_TYPE_NUMERICAL;

		regionNames = new String[] {"Pac", "SW", "MID", "NE", "SE"};
		// stateNames is the states of regionStates concatenated in region order, 49 entries. Each
		// row of regionStates belongs to the region name at the same index.
		stateNames = new String[] {"WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT", "CO", "AZ", "NM", "TX", "OK", "ND", "SD", "NE", "KS",
				"MN", "IA", "MO", "WI", "IL", "IN", "MI", "OH", "PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT", "NH",
				"ME", "AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV"};	

		regionStates = new String[][]{
				{"WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT", "CO"},
				{"AZ", "NM", "TX", "OK"},
				{"ND", "SD", "NE", "KS", "MN", "IA", "MO", "WI", "IL", "IN", "MI", "OH"},
				{"PA", "DC", "MD", "DE", "NJ", "NY", "CT", "RI", "MA", "VT", "NH", "ME"},
				{"AR", "LA", "MS", "KY", "TN", "AL", "GA", "FL", "SC", "NC", "VA", "WV"}
				};
				
		// SET THE MAIN OBJECTS
		cm = new CoordinationManagerGUI();
		
		mapmatrixFlipped = false;

	}
	
	// CREATE THE HIERARCHY STRUCTURE OF THE VARIABLES
	// BASED ON THE TYPE OF VARIABLE, THEN CREATING ITS OWN HIERARCHY REPRESENTATION
	public void configureGroupedVaraiables() {
		uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		for(int c = 0; c <columnNames.length; c++){
			System.out.println("column "+c +": "+columnNames[c]);
			// Other column types get no Variables or groups, and their entries stay null.
			if(columnTypes[c]== VAR_TYPE_CATEGORICAL || columnTypes[c]==VAR_TYPE_NOMINAL){
				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];
				for(int v = 0; v < uniqueValuesAsVariables[c].length; v++){
					uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
				}
				// Spatial columns are grouped by region. Every other column gets a flat group
				// labelled with its own values.
				if(groupspatialvars==true && (c == ORIGIN || c == DEST)){
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], "States", regionNames, regionStates, null);
				} else {
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c],  null, null, uniqueValues[c]);
				}

			}
		}
	}
	
	// LOAD DATA FROM CSV FILE
	public void loadData(){
		
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setCurrentDirectory(f);
			fileChooser.setSelectedFile(f);

			int fopen = fileChooser.showOpenDialog(this);
	
			if (fopen == JFileChooser.APPROVE_OPTION) {
				ReadCSVFile csv = new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(), true);
				uniqueValues = new String[columnNames.length][];
				// The buffer is reused for every categorical column. Each pass overwrites all rows
				// before sorting, so no values carry over between columns.
				String [] tempValues = new String[csv.rowCount];

				for(int c = 0; c <columnNames.length; c++){
					if(columnTypes[c]== VAR_TYPE_CATEGORICAL || columnTypes[c]==VAR_TYPE_NOMINAL){
						//copy values
						for(int r = 0; r <csv.rowCount; r++){
							if(csv.values[r][c]==null){
								tempValues[r]="";
							} else {
								tempValues[r]=csv.values[r][c];
							}
						}
						// SPATIAL COLUMNS ALWAYS USE THE FULL LIST OF STATES
						if(c == ORIGIN || c == DEST) {
							for (int kk = 0; kk < tempValues.length; kk++) {
								tempValues[kk] = "";
							}
							// Origin and destination columns take their values from stateNames
							// instead of the CSV. The buffer is blanked first so that no CSV
							// values remain past the state list. This needs at least 49 rows (the
							// length of stateNames). The blanks sort to the front and are dropped
							// below.
							System.arraycopy(stateNames,0,tempValues,0,stateNames.length);
						}
						Arrays.sort(tempValues);
						//filter out duplicates
						String temp = tempValues[0];
						int count = 1;
						for(int t = 1; t <tempValues.length; t++){
							if(tempValues[t].compareTo(temp)==0){
								continue;
							} else {
								tempValues[count] = tempValues[t];
								temp = tempValues[count];
								count++;
							}
						}
						
						// An empty string sorts before every other value, so a blank entry can
						// only sit at index 0 after deduplication. It comes from null cells or
						// from blanking, and it is dropped here. Example: sorted {"", "", "CA",
						// "CA", "WA"} dedups to {"", "CA", "WA"} with count 3, which gives {"CA",
						// "WA"}.
						if(tempValues[0].compareTo("")==0){
							uniqueValues[c] = new String[count-1];
							System.arraycopy(tempValues, 1, uniqueValues[c], 0, count-1);
						} else {
							uniqueValues[c] = new String[count];
							System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
						}
									
					}
				}
		
				// CREATE THE HIERARCHY STRUCTURE OF THE VARIABLES 
				configureGroupedVaraiables();

				// This is indexed [vertical][horizontal], which matches the row and column use in
				// the code below.
				double[][] dataMatrix = DataMatrixAggregation.createValueMatrix(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
						primaryVerticalId, uniqueValues[primaryVerticalId],
						valueColId);
		
		// CREATE THE PROFILE MATRIX
		double[][][] spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix
				(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
				primaryVerticalId, uniqueValues[primaryVerticalId],
				profileColId, uniqueValues[profileColId],
						valueColId);

		// The profile percentages feed the Euclidean distances below. The raw totals are rebuilt
		// before the threshold is applied.
		MathUtil.convertToPercentageData(spacetimeindustryMatrix);
		
		//
		// ORDER THE GROUPED VARIABLES ACCORDING TO THE HIERARCHY STRUCTURE
		//
		if ((primaryVerticalId == DEST && secondaryHorizontalId == ORIGIN) || (primaryVerticalId == ORIGIN && secondaryHorizontalId == DEST)) {
			// USE THE MEASURE OF MOVING (IN AND OUT)	
			int count = uniqueValues[DEST].length;
			double [][] sortingValues = new double[count][count];
			for(int r=0; r < count-1; r++) {
				for(int c=r+1; c<count; c++){
					// The volume between two states counts moves in both directions. Example: 30
					// moves A to B and 20 moves B to A give 50. The diagonal stays 0.
					sortingValues[r][c] = dataMatrix[r][c] + dataMatrix[c][r]; 	
					sortingValues[c][r] = sortingValues[r][c]; 	
				}
			}
			System.out.println("Ordering based on moving volume between two states. ");
		    MeasureAdapter measure = new MeasureAdapter ("MovingInOutVolume","Measure volume of moving between two states",uniqueValuesAsVariables[DEST],sortingValues,sortingvaluesmallerbetter);
			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure,grouppedVars[DEST]);
			// The same ordered result is assigned to both spatial axes, so rows and columns of the
			// matrix share one state order.
			grouppedVars[DEST] = sortingMethod.getOrderedDimensions();
			
			grouppedVars[ORIGIN] = sortingMethod.getOrderedDimensions();
		} if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN) {
			// USE THE MEASURE OF SERIES SIMILARITY
			int count = uniqueValues[DEST].length;
			sortingValuesVertical = new double[count][count];
			for(int r=0; r < count-1; r++) {
				for(int c=r+1; c<count; c++){
					sortingValuesVertical[r][c] = MathUtil.getEuclideanDistance(spacetimeindustryMatrix[r], spacetimeindustryMatrix[c]); 	
					sortingValuesVertical[c][r] = sortingValuesVertical[r][c];
				}
			}
			
			count = uniqueValues[secondaryHorizontalId].length;
			sortingValuesHorizontal = new double[count][count];
			int yCount = spacetimeindustryMatrix.length;
			// The profile depth is read from cell [0][0], so the matrix must have at least one row
			// and one column.
			int zCount = spacetimeindustryMatrix[0][0].length;
			// This swaps the first two axes, so that each horizontal value gets its own [vertical
			// x profile] slab to compare. Example: 49 verticals, 10 horizontals and 20 profile
			// values give a 10 x 49 x 20 array.
			double[][][] transposed = new double[count][yCount][zCount];
			for (int x = 0; x < count; x++)
				for (int y = 0; y < yCount; y++)
					for (int z = 0; z < zCount; z++)
						transposed[x][y][z] = spacetimeindustryMatrix[y][x][z];
			for(int r=0; r < count-1; r++) {
				for(int c=r+1; c<count; c++){
					sortingValuesHorizontal[r][c] = MathUtil.getEuclideanDistance(transposed[r], transposed[c]); 	
					sortingValuesHorizontal[c][r] = sortingValuesHorizontal[r][c];	
				}
			}
			
		}
		
		ssMatrix = new SpaceTimeMatrix (grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], dataMatrix, usecellsize, logtranformation);
		
		// CREATE THE MAP MATRIX
		if (primaryVerticalId == DEST || primaryVerticalId == ORIGIN)
		{
			// The map is geographic only when both axes are spatial.
			boolean isgeographic = false;
			if ((secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN))
				isgeographic = true;

			// The map matrix takes the spatial axis as its rows, so when the vertical axis is
			// spatial the value matrix is transposed. mapmatrixFlipped records this for cell
			// selection and for the frame title.
			double [][] flippedData = new double[dataMatrix[0].length][dataMatrix.length];
			for ( int r=0; r < flippedData.length; r++)
				for ( int c=0; c< flippedData[0].length; c++)
					flippedData[r][c] = dataMatrix[c][r];
			mapmatrixFlipped = true;
			mm = new MapMatrixMIPT(uniqueValuesAsVariables[secondaryHorizontalId],flippedData,uniqueValues[primaryVerticalId],isgeographic);

		} else if (secondaryHorizontalId == DEST || secondaryHorizontalId == ORIGIN) {
			boolean isgeographic = false;
			if ((primaryVerticalId == DEST || primaryVerticalId == ORIGIN))
				isgeographic = true;

			mm = new MapMatrixMIPT(uniqueValuesAsVariables[primaryVerticalId],dataMatrix,uniqueValues[secondaryHorizontalId],isgeographic);
			mapmatrixFlipped = false;
		} else {
			// When neither axis is spatial there is no map, and every later use of mm is guarded
			// against null.
			mm = null;
		}
		
		// CREATE HISTOGRAM TO ASSIGN THRESHOLD
		histogram = new HistogramControl();
			
		// The listener is registered before setData, so the initial classification also reaches
		// the matrix and the map.
		histogram.addClassificationListener(new ClassificationListener() {
			@Override
			public void classificationChangedEvent(ClassificationEvent e) {
				changeClassification(e.getBreaks());
			}
			@Override
			public void colorChangedEvent(ClassificationEvent e) {
				changeColors(e.getColors());
			}
		});	
	
			histogram.setData(dataMatrix);
			
			// RECOMPUTE THE PROFILE MATRIX (THE PREVIOUS ONE WAS CONVERTED TO PERCENTAGES)
			spacetimeindustryMatrix = DataMatrixAggregation.createValueMatrix
					(csv.values, secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
							primaryVerticalId, uniqueValues[primaryVerticalId],
							profileColId, uniqueValues[profileColId],
							valueColId);
			
			BasicInstance[] instances;
			double[][][][] alldata = new double[1][][][];
			alldata[0] = spacetimeindustryMatrix;
			SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
			allmatrix[0] = ssMatrix;
			// This call also fills the dataentries field, which must happen before the DataEntries
			// below are handed to the SOM.
			instances = dataToBasicInstances (spacetimeindustryMatrix, allmatrix, threshold, uniqueValues[profileColId]);
			
			DataEntries dentries = new DataEntries();
			dentries.setVectors(dataentries);

			//Som matrix
		    somumat = new SomUmat();
		    somumat.setInputData(dentries);
		    
		    //SOM Vis
		    somvis = new SomVis();
		    somvis.setAttNames(uniqueValues[profileColId]);
		    somvis.setDataCells(instances);
		    pcp = new HDClusterViewer_New ();

		    // Change events flow from the SOM training to the SOM display and then to the profile
		    // plot.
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

		    
			//alternative ordering
			JButton mstButton = new JButton("MST-Based Ordering (Vertical)");
			mstButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mstOrderingVertical();
				}
			});
			
			JButton completeLinkageButton = new JButton("CompleteLinkage Ordering (Vertical)");
			completeLinkageButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					completeLinkageOrderingVertical();
				}
			});
			
			JButton mstButtonH = new JButton("MST-Based Ordering (Horizontal)");
			mstButtonH.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mstOrderingHorizontal();
				}
			});
			
			JButton completeLinkageButtonH = new JButton("CompleteLinkage Ordering (Horizontal)");
			completeLinkageButtonH.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					completeLinkageOrderingHorizontal();
				}
			});
			
			configurationPanel = new JPanel(new GridLayout(2,2));
			configurationPanel.add(mstButton);
			configurationPanel.add(completeLinkageButton);
			configurationPanel.add(mstButtonH);
			configurationPanel.add(completeLinkageButtonH);

			// ADD EACH COMPONENT TO THE COORDINATION MANAGER
			cm.addBean(somvis);
			cm.addBean(ssMatrix);
			cm.addBean(ssMatrix2);

			cm.addBean(pcp);
			if(mm!=null)
				cm.addBean(mm);

			// ADD THIS CLASS IN CASE YOU WANT TO READ ANYTHING RELATED TO DATA
			cm.addBean(this);
			
		    // This creates datamatrixFrame, which the ordering buttons use to retitle the matrix.
		    setLayouts();
			}
	}
	

	
	private void mstOrderingVertical() {
		System.out.println("Ordering based on similarity between two series. ");
	    // The passed flag is true because these are distances, where a smaller value means more
	    // similar series. Both spatial axes are reordered together.
	    MeasureAdapter measure = new MeasureAdapter ("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[DEST],sortingValuesVertical,true);
		GroupedVariables gvar = grouppedVars[DEST];
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure,grouppedVars[DEST]);
		grouppedVars[DEST] = clsMethod.getOrderedDimensions();
		grouppedVars[ORIGIN] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		
		String title = datamatrixFrame.getTitle();
		// This strips a previous " <...>" ordering tag, including the space before it, so tags do
		// not pile up. Example: "T <A>" has idx 2, becomes "T", and then "T <B>". The base title
		// itself contains no "<".
		int idx = title.lastIndexOf("<");
		if (idx > 1)
			title = title.substring(0,idx-1);
		// MST-based ordering is labelled as single linkage in the title.
		title += " <SingleLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		return;				
	}
	private void completeLinkageOrderingVertical() {
		System.out.println("Ordering based on similarity between two series. ");
	    MeasureAdapter measure = new MeasureAdapter ("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[DEST],sortingValuesVertical,true);
		GroupedVariables gvar = grouppedVars[DEST];
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure,grouppedVars[DEST]);
		grouppedVars[DEST] = clsMethod.getOrderedDimensions();
		grouppedVars[ORIGIN] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();

		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1)
			title = title.substring(0,idx-1);
		title += " <CompleteLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		return;				
	}

	
	private void mstOrderingHorizontal() {
		System.out.println("Ordering based on similarity between two series. ");
	    // Only the horizontal axis is reordered here. The vertical order is left as it is.
	    MeasureAdapter measure = new MeasureAdapter ("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[secondaryHorizontalId],sortingValuesHorizontal,true);
		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
		MSTBasedSorting clsMethod = new MSTBasedSorting();
		clsMethod.setMeasure(measure,grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();
		
		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1)
			title = title.substring(0,idx-1);
		title += " <SingleLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		return;				
	}
	private void completeLinkageOrderingHorizontal() {
		System.out.println("Ordering based on similarity between two series. ");
	    MeasureAdapter measure = new MeasureAdapter ("SeriesSimilarity","Measure similarity between two series",uniqueValuesAsVariables[secondaryHorizontalId],sortingValuesHorizontal,true);
		GroupedVariables gvar = grouppedVars[secondaryHorizontalId];
		CompleteLinkageSorting clsMethod = new CompleteLinkageSorting();
		clsMethod.setMeasure(measure,grouppedVars[secondaryHorizontalId]);
		grouppedVars[secondaryHorizontalId] = clsMethod.getOrderedDimensions();
		ssMatrix.updateOrdering();

		String title = datamatrixFrame.getTitle();
		int idx = title.lastIndexOf("<");
		if (idx > 1)
			title = title.substring(0,idx-1);
		title += " <CompleteLinkage Ordering>";
		datamatrixFrame.setTitle(title);
		return;				
	}

	
	private BasicInstance[] dataToBasicInstances(double[][][] data, SpaceTimeMatrix[] matrix, float threshold, String [] profileDimNames){
		// COUNT THE NUMBER OF CELLS IN THE 3D MATRIX THAT EXCEED THE THRESHOLD
		// THESE ARE THE CELLS TO RENDER
		int count = 0;
		int width = data[0].length;
		int height = data.length;
		// The cells are chosen on their totals, before the conversion to percentages below.
		boolean[][] aboveThreshold = new boolean[height][width];
		for(int row=0; row<height; row++){
			for(int col=0; col<width; col++){
				// IF CELL EXCEEDS THRESHOLD, INCREMENT COUNT
				if(MathUtil.getSum(data[row][col]) > threshold) {
					count++;
					aboveThreshold[row][col] = true;
				}
			}
		}

		// CREATE A SERIES OF DATA OBJECTS OBTAINED FROM 3D MATRIX
		int sdlen = data[0][0].length;
		int selecteddims[] = new int[sdlen];
		for (int d=0; d < sdlen; d++)
			selecteddims[d] = d;
		dataentries = new double[count][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];
		MathUtil.convertToPercentageData(data);
		double [][][] normalizedData = new double[height][width][sdlen];
		
		int[][] totalcell2Did = new int[count][];
		int[][] cell2Did = new int[count][2];
		int localcount = 0;
		count =0;
		for(int row=0; row<height; row++){
			for(int col=0; col<width; col++){
				if(aboveThreshold[row][col]){
					System.arraycopy(data[row][col],0,normalizedData[row][col],0,data[row][col].length);
					System.arraycopy(normalizedData[row][col],0,dataentries[count],0,sdlen);
					data_cells[count] = new BasicInstance(data_cells.length,count,normalizedData[row][col],data[row][col]);
					// cell2Did[i] holds the [row, col] of instance i, and both are filled in the
					// same row-major order. The matrix and the map rely on this index match to
					// link selections.
					cell2Did[localcount][0]=row;
					cell2Did[localcount][1]=col;
					count++;
					localcount++;
				}
				else 
					continue;		
			}
		}
		
		matrix[0].setSelectableCells(cell2Did, 0);
		if(ssMatrix2!=null)
			ssMatrix2.setSelectableCells(cell2Did, 0);

		// This copies row references, so both arrays share the same [row, col] pairs.
		System.arraycopy(cell2Did, 0, totalcell2Did, 0, cell2Did.length);

		if(mm!=null)
			mm.setSelectableCells(totalcell2Did, mapmatrixFlipped);
		
		return data_cells;
	}
	
	
	private void changeClassification(double[] breaks){
		ssMatrix.setBreaks(breaks);
		if(usethreshold){
			System.out.println("Threshold = "+threshold);
		} else {
			// The threshold is a float, so it becomes -2147483648. Any later threshold test then
			// keeps every cell whose sum is finite.
			threshold = Integer.MIN_VALUE;
		}
		if(mm!=null)
			mm.setBreaks(breaks);
	}
	
	private void changeColors(Color[] cs){
		ssMatrix.setColors(cs);
		if(mm!=null)
			mm.setColors(cs);
	}
	
	protected void setLayouts(){
		
		JFrame mf = new JFrame("Space-Time-Attribute Analysis");
		desktop = new JDesktopPane();
		Container container = mf.getRootPane().getContentPane();
		JScrollPane sp = new JScrollPane(desktop);
	    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.add(sp);
		mf.setSize(1467,1117);
		mf.setVisible(true);
		mf.repaint();

		// ADD THE MATRIX
		String title = "Matrix ["+columnNames[primaryVerticalId]+" / "+columnNames[secondaryHorizontalId]+"]";
		String value = " [VALUE = ";
		// A value column of -1 means cells hold raw counts.
		if(valueColId==-1){
			value += "RAW COUNT] ";
		} else {
			value += columnNames[valueColId]+"] ";
		}
		title += value;
		datamatrixFrame = createComponentFrame(ssMatrix, title, new Dimension(1000, 750));
		datamatrixFrame.setLocation(0,0);

		// CONFIGURATION FRAME
		MyInternalFrame configurationFrame = createComponentFrame(configurationPanel, title+"Configuration Panel", new Dimension(100, 200));
		configurationFrame.setLocation(1000,0);
		
		//ADD THRESHOLD HISTOGRAM
		MyInternalFrame histogramFrame = createComponentFrame(histogram, "Classification (changing colors and breaks)", new Dimension(500, 250));
		histogramFrame.setLocation(1100, 0);
		
		// ADD DETAILS PLOT FOR THE MATRIX
		MyInternalFrame pcpFrame = createComponentFrame(pcp,"Profile: "+columnNames[profileColId]+value+" [Converted to Percentage]",new Dimension(1600,400));
		pcpFrame.setLocation(0,750);

		// ADD SOM VIZ
		JPanel somPanel = new JPanel(new BorderLayout());
		somPanel.add(somvis,"Center");
		somPanel.add(somumat,"South");

		MyInternalFrame somFrame = createComponentFrame(somPanel,"Self-Organizing Map", new Dimension(500,550));
		somFrame.setLocation(1100, 200);
		
		if(mm!=null){
				if (mapmatrixFlipped == false) 
					title = "Moving (label="+columnNames[primaryVerticalId]+"; map="+columnNames[secondaryHorizontalId]+")";
				else
					title = "Moving (label="+columnNames[secondaryHorizontalId]+"; map="+columnNames[primaryVerticalId]+")";					
			title += value;
				MyInternalFrame mapmatrixFrame = createComponentFrame(mm, title, new Dimension(1000, 800));
				mapmatrixFrame.setLocation(600,350);		
			
			// EXPAND THE DESKTOP SO THAT FRAMES PAST THE WINDOW EDGE CAN BE SCROLLED TO
			Dimension size = mf.getSize();
			// The desktop is made larger than the window, so frames placed past the edge can be
			// scrolled to.
			desktop.setPreferredSize(new Dimension(size.width+200, size.height+200));
		}
	}
	
	protected MyInternalFrame createComponentFrame(JComponent c, String name, Dimension size) {
		
		// Create a new internal frame.
		MyInternalFrame frame = new MyInternalFrame(c);
		// Frames cannot be closed
		frame.setClosable(false);
		frame.setTitle(name);
		if(size==null)
			size = new Dimension(850,600);
		frame.setPreferredSize(size);
		frame.setSize(size);
		frame.setVisible(true);
		desktop.add(frame);
		// The selection can be vetoed. In that case the frame simply stays unselected.
		try {
		    frame.setSelected(true);
		} catch (PropertyVetoException e) {}

		return frame;
	}
	

    /**
     * Frames sort by display index when both have one that is zero or above. Otherwise they sort
     * by location, x first when row-based and y first when not.
     */
    static class MyInternalFrame extends JInternalFrame implements Comparable {
        static int openFrameCount = 0;
        static final int xOffset = 30, yOffset = 30;
        
        private boolean rowBased = false;
        private int displayIndex = -1;

        public MyInternalFrame(JComponent c){
            // The counter is static and shared by all frames, so it numbers the titles and
            // cascades their positions. Example: the third frame starts at (90, 90) unless it is
            // moved later.
            super("Document #" + (++openFrameCount),
                  true, //resizable
                  true, //closable
                  true, //maximizable
                  true);//iconifiable
            
            // createComponentFrame replaces this size and the location with its own values.
            setSize(800, 600); 
            getContentPane().add(c);

            //Set the window's location.
            setLocation(xOffset*openFrameCount, yOffset*openFrameCount);
        }
        
        public int compareTo (Object o) {
        	MyInternalFrame another = (MyInternalFrame) o; 
        	if (another.getDisplayIndex() >= 0 && getDisplayIndex() >= 0){
        		if(getDisplayIndex() < another.getDisplayIndex())
        			return -1;
        		else if (getDisplayIndex() > another.getDisplayIndex())
        			return 1;
        		else
        			return 0;
        	}
        	Point al = another.getLocation();
        	Point tl = getLocation();
        	
        	if(isRowBased()){
	        //determine which is greater lexically -- will order left to right, then top down
	        	if (tl.x < al.x){
	    			return -1;
	    		} else if(tl.x > al.x){
	    			return 1;
	    		} else if (tl.y < al.y){
	    			return -1;
	    		} else if (tl.y > al.y){
	    			return 1;
	    		} else {
	    			return 0;
	    		}
        	} else {
		        //determine which is greater lexically -- will order top down, then left to right
	        	if (tl.y < al.y){
	    			return -1;
	    		} else if(tl.y > al.y){
	    			return 1;
	    		} else if (tl.x < al.x){
	    			return -1;
	    		} else if (tl.x > al.x){
	    			return 1;
	    		} else {
	    			return 0;
	    		}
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
    }
}
