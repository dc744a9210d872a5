/*
 * Reads a CSV of moves between places, where each row gives an origin, a destination, a year and
 * an industry, and turns it into count arrays and a set of linked views. loadData drives the whole
 * process. It collects the distinct places, industries and years, then tallies each row into
 * space-space, space-time and space-space-industry arrays. Next it orders the places by the
 * Euclidean distance between their yearly move-in series, using an MST-based sorter that also
 * fixes the axes of three SpaceTimeMatrix objects. A histogram pushes class breaks and colors to
 * those matrices. dataToBasicInstances turns the industry profiles of busy origin-destination
 * cells into SOM input, and changes to the SOM are passed on to the profile viewer.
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
import edu.raltetro.geovista.datamining.dimension.ordering.BivariateEdge;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Z_OLD_spacespaceanalyzer extends JPanel{

		
	/**
	 * Move counts indexed [destination][origin], filled by loadData.
	 */
	double [][]interactionValues;// space space
	/**
	 * Counts indexed [destination][origin][industry]; dataToBasicInstances later divides each kept
	 * cell by its own sum in place.
	 */
	double[][][] interactionIndustries; // space space interaction with industry information
	double[][][] interactionYears; // space  space interaction with time information
	/**
	 * Counts indexed [place][year], taking the place as a destination; spacetimeMoveOut does the
	 * same with the place as an origin.
	 */
	double[][] spacetimeMoveIn; //move in space - time
	double[][] spacetimeMoveOut;// move out
	double [][] sortingValues;
	/**
	 * Points to the same array as spacetimeMoveIn; its rows are the series compared when ordering
	 * places.
	 */
	double[][] normalizeddata; // moving in information used for spatial ordering
	double[][][] spacetimeIndustryOut; // move out;
	double[][][] spacetimeIndustryIn; // move in
	
	String[] placeNames;
	String[] industries;
	int[] years;
	GroupedVariables gsvars;
	GroupedVariables gtvars;
	Variable[] svars;
	Variable[] tvars;
	SomUmat somumat;
	SomVis somvis;
	HDClusterViewer_New pcp;
	CoordinationManagerGUI cm = new CoordinationManagerGUI();
	SpaceTimeMatrix stMatrixOut;
	SpaceTimeMatrix stMatrixIn;
	SpaceTimeMatrix spatialinteractionmatrix;
	HistogramControl histogram;
	/**
	 * Row and column of each cell kept by dataToBasicInstances, rebuilt for every data set it
	 * loops over.
	 */
	int[][] cell2Did;
	/**
	 * Industry indexes in MST order, handed to the profile viewer whenever the SOM changes.
	 */
	int[] orderredDims; 
	/**
	 * Z-scored industry profiles of the kept cells, one row per cell, used as SOM input.
	 */
	double[][] dataentries;
	String[] orderredIndustries;
	public void loadData(){//load data from a csv file
		JFileChooser fileChooser = new JFileChooser();
		File f = new File("c:\\_zDATA\\infovis\\data\\ivmovingdetails.csv");
		f  = new File("D:/_DATA/InfoVis/data/ivmovingdetails.csv");
		fileChooser.setCurrentDirectory(f);
		fileChooser.setSelectedFile(f);
		int fopen = fileChooser.showOpenDialog(this);
		boolean hasheader = true;
		if (fopen == JFileChooser.APPROVE_OPTION){
			//get the data if no problems
			ReadCSVFile csv = new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(),hasheader);
			// Each row adds two names (origin from column 1, destination from column 2), so the
			// array is twice the row count until duplicates are removed.
			placeNames = new String[csv.rowCount*2];
			years = new int[csv.rowCount];
			industries = new String[csv.rowCount];
			for (int r = 0; r < csv.rowCount; r++){
				int idx = r*2;
				placeNames[idx] = csv.values[r][1];
				placeNames[idx+1] = csv.values[r][2];
				industries[r] = csv.values[r][4];
				// Missing industries become "" so that sorting and compareTo do not meet a null.
				if (industries[r]==null){
					industries[r] = "";
				}
				// The small offset keeps a parsed year such as 1998.999 from truncating to 1998,
				// since (int)(1999.009) gives 1999.
				years[r] = (int)(Double.parseDouble(csv.values[r][3])+0.01d);
			}// csv.rowcount
			//sort the names and remove duplicates
			Arrays.sort(placeNames);
			Arrays.sort(industries);
			Arrays.sort(years);
			String temp = placeNames[0];
			int count = 1;
			// Each new value is copied down to position count. For example, [CA, CA, NY, TX, TX]
			// leaves CA, NY, TX in front with count 3.
			for (int i = 1; i < placeNames.length; i++){
				if (placeNames[i].compareTo(temp)!=0){
					placeNames[count] = placeNames[i];
					temp = placeNames[i];
					count++;//the pointer for the next not dupliated entyr
				}
			}//end for placenames
			String[] tempnames = new String[count];//with dumplicate entries removed
			System.arraycopy(placeNames, 0, tempnames, 0, count);
			placeNames = tempnames;
			/**************same for industires****************/
			temp = industries[0];
			count = 1;
			for (int i = 1; i < industries.length; i++){
				if (industries[i].compareTo(temp)!=0){
					industries[count] = industries[i];
					temp = industries[i];
					count++;//the pointer for the next not dupliated entyr
				}
			}//end for industries
			// An empty string sorts first, so any row without an industry leaves "" at index 0,
			// and copying from index 1 drops it. For example, ["", A, B] with count 3 becomes [A,
			// B].
			if (industries[0] != null&& industries[0].compareTo("")!=0){
				tempnames = new String[count];//with dumplicate entries removed
				System.arraycopy(industries, 0, tempnames, 0, count);
			}else{
				// drop the empty industry entry
				tempnames = new String[count-1];//with dumplicate entries removed
				System.arraycopy(industries, 1, tempnames, 0, count-1);
			}
			industries = tempnames;
			/******************same for years********************/
			int tempyear = years[0];
			count = 1;
			for (int i = 1; i < years.length; i++){
				if (years[i]!= tempyear){
					years[count] = years[i];
					tempyear = years[i];
					count++;//the pointer for the next not dupliated entyr
				}
			}//end for years
			int[] tempyears = new int[count];//with dumplicate entries removed
			System.arraycopy(years, 0, tempyears, 0, count);
			years = tempyears;
			// Every array is sized by the distinct counts, so it can only be allocated after the
			// three compacting passes.
			interactionValues = new double[placeNames.length][placeNames.length]; // space space interaction
			spacetimeMoveIn = new double[placeNames.length][years.length];
			spacetimeMoveOut = new double[placeNames.length][years.length];
			spacetimeIndustryIn = new double[placeNames.length][years.length][industries.length];
			spacetimeIndustryOut = new double[placeNames.length][years.length][industries.length];
			interactionIndustries = new double[placeNames.length][placeNames.length][industries.length];
			interactionYears =  new double[placeNames.length][placeNames.length][years.length];
			for (int r = 0; r < csv.rowCount; r++){
				// Every place and year in a row survives the compaction, so these searches find a
				// real index. A blank industry gets -1 instead, which skips only the industry
				// tallies.
				int idx1 = Arrays.binarySearch(placeNames,csv.values[r][1]);
				int idx2 = Arrays.binarySearch(placeNames,csv.values[r][2]);	
				int tempy = (int)(Double.parseDouble(csv.values[r][3])+0.01d);
				int idxY = Arrays.binarySearch(years,tempy);
				int ind;
				if (csv.values[r][4]!=null&& csv.values[r][4].compareTo("")!=0){
					ind = Arrays.binarySearch(industries,csv.values[r][4]);
				}else{
					ind = -1;
				}
				// Each row counts as one move, whatever its other columns hold.
				interactionValues[idx2][idx1]++;//destination as row, origin as column
				interactionYears[idx2][idx1][idxY]++;
				spacetimeMoveOut[idx1][idxY]++;
				spacetimeMoveIn[idx2][idxY]++;
				if (ind>=0){
					spacetimeIndustryOut[idx1][idxY][ind]++;
					spacetimeIndustryIn[idx2][idxY][ind]++;
					interactionIndustries[idx2][idx1][ind]++;
				}
				
			}//end for row
			
			//now sorting the spatial region with spatial similarities
			count = placeNames.length;
			// The distance matrix is symmetric with a zero diagonal, so only the upper triangle is
			// computed and then mirrored. For example, in-move series [1,0] and [0,1] are √2
			// apart.
			sortingValues = new double[count][count];
			normalizeddata = spacetimeMoveIn;
			for (int r = 0; r < count-1; r++){
				for (int c = r+1; c < count; c++){
					sortingValues [r][c] = MathUtil.getEuclideanDistance(normalizeddata[r],normalizeddata[c]);
					sortingValues[c][r] = sortingValues[r][c];
				}
			}
			// Both configure methods need the final placeNames and years arrays, and svars must
			// exist before the measure below is built.
			configureGroupedSpaceVaraiables();
			configureGroupedTimeVaraiables();
			MeasureAdapter measure = new MeasureAdapter("TimeSeriesSimilarity",
					"Measure similarity between two time series", svars,sortingValues,true);

			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure, gsvars);
			// All three matrices take the same ordered place dimensions, either on their rows or
			// on both axes, so they share one spatial order.
			stMatrixIn = new SpaceTimeMatrix(sortingMethod.getOrderedDimensions(), gtvars,
					spacetimeMoveIn,false,false);
			stMatrixOut = new SpaceTimeMatrix(sortingMethod.getOrderedDimensions(), gtvars,
					spacetimeMoveOut,false,false);
			spatialinteractionmatrix = new SpaceTimeMatrix(sortingMethod.getOrderedDimensions(),
					sortingMethod.getOrderedDimensions(),
					interactionValues,false,false);
			histogram = new HistogramControl();
			// Breaks and colors chosen in the histogram are forwarded to all three matrices.
			histogram.addClassificationListener(new ClassificationListener() {

				@Override
				public void classificationChangedEvent(ClassificationEvent e) {
					changeClassification(e.getBreaks());
				}//end classifation listene
				@Override
				public void colorChangedEvent(ClassificationEvent e) {
					changeColors(e.getColors());
				}//end color
			});
			// The histogram is built from the raw space-space counts.
			histogram.setData(interactionValues);
			// One-element arrays let dataToBasicInstances work on just the industry data. That
			// call also fills dataentries and orderredDims, which the next lines and the listeners
			// read.
			double[][][][] alldata =  new double[1][][][];
			SpaceTimeMatrix[] allmatrix = new SpaceTimeMatrix[1];
			alldata[0] = interactionIndustries;
			allmatrix[0] = spatialinteractionmatrix;
			// A cell is kept only when its industry counts add up to more than 9.
			BasicInstance[] instances = dataToBasicInstances(alldata,allmatrix,9f); 
			DataEntries dentries = new DataEntries();
			dentries.setVectors(dataentries);
			
			somumat = new SomUmat();
			somumat.setInputData(dentries);
			somvis = new SomVis();
			somvis.setAttNames(industries);
			somvis.setDataCells(instances);
			pcp = new HDClusterViewer_New();
			// Changes flow down a chain: a U-matrix change updates the SOM view, and a SOM view
			// change reloads the profile viewer with the dense SOM cells and the MST industry
			// order.
			somumat.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					somvis.setSomUmat(somumat.getThis());
				
				}
			});
			somvis.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					pcp.setAttributeNames(somvis.getAttNames());
					pcp.setCells( somvis.getDenseSOMCellsAsBasicCells());
					pcp.setOrderredDimensions(orderredDims);
					pcp.repaint();
				
				}
			});
			// Registers the views with the coordination manager.
			cm.addBean(somvis);
			cm.addBean(spatialinteractionmatrix);
			cm.addBean(pcp);
			setLayouts();
		}//end if sucessfully open an input 
	}
	
	/**
	 * Opens five frames at fixed positions and sizes, showing the histogram, the interaction
	 * matrix, the profile viewer, the SOM and the U-matrix. It reads fields set by loadData, so it
	 * must run after loadData.
	 */
	protected void setLayouts(){
		JFrame f = new JFrame("Space Time (Moving Out/In)");
		f = new JFrame("Histogram");
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.setLocation(1100,0);
		f.setSize(500,250);
		f.getContentPane().add(this.histogram);
		f.setVisible(true);
		f.repaint();
		f = new JFrame("Spatial Interaction Visualization");
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.setLocation(0,0);
		f.setSize(1100,750);
		f.getContentPane().add(spatialinteractionmatrix);
		f.getContentPane().invalidate();
		f.setVisible(true);
		f.repaint();
		f = new JFrame("Space-Space Interaction (Industry Profile)");
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.setLocation(0,750);
		f.setSize(1600,400);
		f.getContentPane().add(pcp);
		f.setVisible(true);
		f.repaint();
		f = new JFrame("SOM");
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.setLocation(1100,350);
		f.setSize(500,400);
		f.getContentPane().add(somvis);
		f.setVisible(true);
		f.repaint();
		f= new JFrame("UMAT");
		f.getContentPane().setLayout(new GridLayout(1,1));
		f.getContentPane().add(somumat);
		f.setLocation(1100,250);
		f.setSize(500,100);
		f.setVisible(true);
		f.repaint();
	}
	/**
	 * Reached only through the histogram listener, which is registered after all three matrices
	 * exist.
	 */
	private void changeClassification(double[] breaks) {
		stMatrixIn.setBreaks(breaks);
		stMatrixOut.setBreaks(breaks);
		spatialinteractionmatrix.setBreaks(breaks);
	}

	private void changeColors(Color[] cs) {
		stMatrixIn.setColors(cs);
		stMatrixOut.setColors(cs);
		spatialinteractionmatrix.setColors(cs);
	}
	/**
	 * Builds one Variable per distinct place, carrying its index in placeNames. It passes five
	 * named regions, each listed by state abbreviation, as the grouping for those variables.
	 */
	public void configureGroupedSpaceVaraiables(){
		  String[] regionNames = {"Pac","SW","MID","NE","SE"};
		  String[][] regionStates = {{"WA", "OR", "CA", "NV", "ID", "MT", "WY", "UT",                     
		                       "CO", "AK", "HI"},//PAC
		         {"AZ","NM", "TX","OK"},//SW
		         {"ND","SD", "NE","KS", "MN","IA","MO","WI","IL","IN","MI","OH"},//MID
			     {"PA","DC","MD", "DE","NJ" ,"NY", "CT", "RI", "MA","VT","NH", "ME"},//NE
			   {"AR","LA", "MS", "KY", "TN", "AL", "GA","FL","SC", "NC","VA","WV","PR"}//SE
		  };
		    svars =  new Variable[placeNames.length];
		    for (int i = 0; i < svars.length; i++){
		    	svars[i] = new Variable(placeNames[i],i);
		    }
		    gsvars = new GroupedVariables(svars, "States", regionNames, regionStates,null);
	 }// end configure
	/**
	 * Turns each distinct year into a Variable and a string label, keeping sorted order.
	 */
	public void configureGroupedTimeVaraiables(){
		String[] ystring = new String[years.length];
		Variable[] yvariables = new Variable[years.length];
		for (int i = 0; i < years.length; i++){
			ystring[i] = String.valueOf(years[i]);
			yvariables[i] = new Variable (ystring[i],i);
		}
		tvars = yvariables;
		gtvars = new GroupedVariables(yvariables, "Years", null, null,ystring);
	
	 }// end configure
	/**
	 * Makes two passes over each data set. The first counts cells whose summed profile is above
	 * threshold, which sizes the arrays. The second normalizes those cells, stores them and
	 * records their positions. The method then orders the profile dimensions with an MST over
	 * their pairwise correlations.
	 */
	private BasicInstance[] dataToBasicInstances (double[][][][] data, SpaceTimeMatrix[] matrix,float threshold){
		int numOfDataSets = data.length;
		int[] counts = new int[numOfDataSets];
		for (int i = 0; i < numOfDataSets; i++){
			
			// Takes the width from row 0, so every row is assumed to have the same length.
			int width = data[i][0].length;
			int height = data[i].length;
			for (int row = 0; row< height; row++){
				for (int col = 0; col < width; col++){
					if (MathUtil.getSum(data[i][row][col]) > threshold){
						counts[i]++;
					}
				}
			}
		}//numOfDataSets;
		
		// The profile length, which is the industry count here, is read from the first cell of the
		// first data set.
		int sdlen = data[0][0][0].length;
		int[] selecteddims = new int[sdlen];
		for (int d = 0; d < sdlen; d++){
			selecteddims[d] = d;
		}
		dataentries = new double[MathUtil.getSum(counts)][sdlen];
		BasicInstance[] data_cells = new BasicInstance[dataentries.length];
		//values of each dimension over all selected cells, used for ordering the dimensions
		double [][] dimValues = new double[sdlen][dataentries.length]; 
		int count = 0;
		for (int i = 0; i < numOfDataSets; i++){
			int width = data[i][0].length;
			int height = data[i].length;
			cell2Did = new int[counts[i]][2];//row column information vs. the selected data entries
			double[] normalizedData = new double[sdlen];
			double sum = 0;
			int localcount = 0;
			for (int row = 0; row< height; row++){
				for (int col = 0; col < width; col++){
					sum = MathUtil.getSum(data[i][row][col]);
					if (sum > threshold){
						for (int d = 0; d < sdlen; d++){
							// Dividing in place makes each kept profile sum to 1. For example,
							// counts [6,3,1] with a sum of 10 become [0.6,0.3,0.1]. dimValues
							// keeps these proportions for the correlation step.
							data[i][row][col][d] = data[i][row][col][d]/sum;
							dimValues[d][count] = data[i][row][col][d]; 
						}//end for
						System.arraycopy(data[i][row][col] , 0, normalizedData , 0,  sdlen);
						// The SOM receives a z-scored copy, while the instance also keeps the
						// proportion vector.
						MathUtil.normalizingMeanStdDev(normalizedData);
						System.arraycopy(normalizedData , 0, dataentries[count] , 0,  sdlen);
						data_cells[count] = new BasicInstance(data_cells.length, count,normalizedData, data[i][row][col] );
						cell2Did[localcount][0] = row;
						cell2Did[localcount][1] = col;
						count++;
						localcount++;//local count for details cell data
					}//end if condition for removing cells with low values
				}
			}
			// The second argument is the offset of this data set's first entry in the combined
			// list. With a single data set it is 0.
			if (i == 0){
				matrix[i].setSelectableCells(cell2Did,0);
			}else{
				matrix[i].setSelectableCells(cell2Did, counts[i-1]);
			}
		}//end for 
		orderredIndustries = new String[sdlen];
		Variable[] vars = new Variable[sdlen];
		for (int i = 0; i < sdlen; i++){
			vars[i] = new Variable(industries[i],i);
		}
		//order the dimensions with an MST built on their pairwise correlations
		BivariateEdge[] varEdges = new BivariateEdge[sdlen*(sdlen-1)/2];
		double[][] correlations = new double[sdlen][sdlen];
		double[] values1 = new double[count];
		double[] values2 = new double[count];
		for (int i = 0; i < sdlen-1; i++){
			// Starting k at i also computes each self-correlation, which no edge uses.
			for (int k = i; k < sdlen; k++){
				System.arraycopy(dimValues[i], 0, values1, 0, count);
				System.arraycopy(dimValues[k], 0, values2, 0, count);
				correlations[i][k] = MathUtil.getLinearCorrelation(values1, values2);
				correlations[k][i] = correlations[i][k];
			}//end for k
		}
		count = 0;
		for (int i = 0; i < sdlen-1; i++){
			for (int k = i+1; k < sdlen; k++){
				varEdges[count] = new BivariateEdge(correlations,vars[i],vars[k],false);
				count++;
			}
		}
		// The edges are sorted before the MST is built over sdlen nodes. The order of the
		// resulting points becomes orderredDims.
		Arrays.sort(varEdges);
		GenericMST mst = new GenericMST();
		mst.setEdges(varEdges, sdlen);
		GenericOrderableInstance[] orderredVars = mst.getOrderedPoints();
		orderredDims = new int[orderredVars.length];
		for (int i = 0; i < orderredDims.length; i++){
			orderredDims[i] = orderredVars[i].getId();
		}	
	return data_cells;
	}
	
	
}
