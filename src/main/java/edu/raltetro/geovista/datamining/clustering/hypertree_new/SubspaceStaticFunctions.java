/*
 * Scores how strongly two dimensions of a data set depend on each other. Instances are binned into
 * a 2-D grid of cell counts, and one of three statistics is computed over it: a normalized maximum
 * conditional entropy, a chi-square sum, or a KL-style sum of observed against independent cell
 * probabilities. The three constructCells methods share the static counts buffer: each resizes it
 * if needed, zeroes it, fills it, then passes it to its calculator. constructRanges builds the
 * per-dimension intervals used for binning, and getCellLevelAccordingToDimensions picks their
 * level.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;

public class SubspaceStaticFunctions {
	private static int count = 0;
	
	/**
	 * The lower bound is always 0, so in the entropy loops any non-zero cell at or below the upper
	 * bound counts on its own.
	 */
	public static double getLowerBound(double mean, long min, long max){
		return 0;
	}
	/**
	 * Cells above ten times the row or column mean are merged into runs. With 30 cells summing to
	 * 300, the mean is 10 and the bound is 100. A cell can only exceed it when there are more than
	 * ten cells.
	 */
	public static double getUpperBound(double mean, long min, long max){
		return mean * 10;
	}
	// Normalized conditional entropy in both directions (y given x, x given y); returns the larger one.
	public static double calculateMaxConditionalEntropy(int[][] cells, int totaldatapoints){
		// A non-null grid must have at least one row, because cells[0] is read to get the column
		// count.
		if (cells == null) return -1;
		int cellCountX = cells.length;
		int cellCountY = cells[0].length;
		double total_cells = cellCountX * cellCountY;
		
		double [] condentro_yX = new double[cellCountX];
		double [] condentro_xY = new double[cellCountY];
		
		long[] sumy = new long[cellCountX];
		long[] miny = new long[cellCountX];
		long[] maxy = new long[cellCountX];
		
		long[] sumx = new long[cellCountY];
		long[] minx = new long[cellCountY];
		long[] maxx = new long[cellCountY];
		// Minimums start at totaldatapoints and maximums at 0, so the first cell scanned replaces
		// them whenever it differs.
		for (int x = 0; x < cellCountX; x++){
			miny[x] = totaldatapoints;
		}
		for (int y = 0; y < cellCountY; y++){
			minx[y] = totaldatapoints;
		}
		for (int x = 0; x < cellCountX; x++){
			for (int y = 0; y < cellCountY; y++){
				if (cells[x][y] < miny[x]){
					miny[x] = cells[x][y];
				}
				if (cells[x][y] < minx[y]){
					minx[y] = cells[x][y];
				}
				if (cells[x][y] > maxy[x]){
					maxy[x] = cells[x][y];
				}
				if (cells[x][y] > maxx[y]){
					maxx[y] = cells[x][y];
				}
				sumy[x] += cells[x][y];
				sumx[y] += cells[x][y];
				
			}
		}
		double lower_bounds, upper_bounds, mean, value;
		double density = 0;
		mean = 0;
		// For each row, adjacent cells above the upper bound add up into one run. A zero cell or a
		// bounded cell closes the run as a single probability term. Example: 30 cells summing to
		// 300, with adjacent cells of 120 and 110, give one term with density 230/300.
		for (int x = 0; x < cellCountX; x++){
			mean = (double)sumy[x]/cellCountY;
			lower_bounds = getLowerBound(mean, miny[x], maxy[x]);
			upper_bounds = getUpperBound(mean, miny[x], maxy[x]);
			value = 0;
			for (int y = 0; y < cellCountY; y++){
				if (cells[x][y] == 0){
					// An empty cell ends any open run but adds no term of its own.
					if (value > 0.0){
						//cell with data
						density = value / sumy[x];
						condentro_yX[x] += density * Math.log(density);
						
						value = 0;
					}
				}
				else if (cells[x][y] > upper_bounds) {
					value +=cells[x][y]; // This data point is greater than upper bound so add 
											//it to the sum
					
				} else{
					// The run built so far is closed before this cell is handled, so the cell
					// never joins it.
					if (value > 0.0){
						//cell with data
						density = value / sumy[x];
						condentro_yX[x] += density * Math.log(density);
					}	
					//the current cell counts on its own, and only if it is above the lower bound
					
						value = cells[x][y];
						
						if (value > lower_bounds) {
							//cell with data
							density = value / sumy[x];
							condentro_yX[x] += density * Math.log(density);
						}	
					
							// Resetting here keeps this cell from being added again by the flush
							// after the row.
							value = 0;
				} 
			}
			//last value add to the conditional entropy.
			if (value > 0.0){
				//cell with data
				density = value / sumy[x];
				// Closes a run that reached the end of the row. Each density*log(density) term is
				// zero or negative, which is why the totals are negated later.
				condentro_yX[x] += density * Math.log(density);
			}
		}
		mean = 0;
		density = 0;
		// The same run-merging pass, done down each column to get the entropy of x given y.
		for (int y = 0; y < cellCountY; y++){
			mean = (double)sumx[y]/cellCountX;
			lower_bounds = getLowerBound(mean, minx[y], maxx[y]);
			upper_bounds = getUpperBound(mean, minx[y], maxx[y]);
			value = 0;
			for (int x = 0; x < cellCountX; x++){
				if (cells[x][y] == 0){
					if (value > 0.0){	
						//cell with data
                        density = value / sumx[y];
                        condentro_xY[y] += density * Math.log(density);

						value = 0;
					}
				}
				else if (cells[x][y] > upper_bounds) {
					value +=cells[x][y]; // This data point is greater than upper bound so add 
											//it to the sum
						
				} else{
					if (value > 0.0){
						//cell with data
						density = value / sumx[y];
						condentro_xY[y] += density * Math.log(density);
					}	
					//the current cell counts on its own, and only if it is above the lower bound
					
						value = cells[x][y];
						
						if (value > lower_bounds) {
							//cell with data
							density = value / sumx[y];
							condentro_xY[y] += density * Math.log(density);
						}	
					
							value = 0;
				} 
			}
			//last value add to the conditional entropy.
			if (value > 0.0){
				//cell with data
				density = value / sumx[y];
				condentro_xY[y] += density * Math.log(density);
			}
		}
		double totalEntropy_yX = 0;
		double totalEntropy_xY = 0;
		
		// Each row's entropy is weighted by its share of totaldatapoints. Rows skipped for NaN are
		// still counted in that total, so the weights then add up to less than 1.
		for (int i = 0; i < cellCountX; i++){
			totalEntropy_yX += condentro_yX[i] * ((double)sumy[i]/(double)totaldatapoints);
		}
		
		for (int i = 0; i < cellCountY; i++){
			totalEntropy_xY += condentro_xY[i] * ((double)sumx[i]/(double)totaldatapoints);
		}
		
		totalEntropy_yX = -totalEntropy_yX;
		
		// Divided by the natural log of the row count. With a single row the divisor is zero.
		double eyX = totalEntropy_yX / Math.log(cellCountX);
		
		totalEntropy_xY =-totalEntropy_xY;
		
		double exY = totalEntropy_xY/ Math.log(cellCountY);
		
		double cond_entropy = 0;
		// Returns the stronger of the two directions.
		cond_entropy = eyX > exY?eyX:exY;
		
		return cond_entropy;
	}
	
	public static double calculateChisquare(int[][] cells, int totaldatapoints){
		if (cells == null) return -1;
		int cellCountX = cells.length;
		int cellCountY = cells[0].length;
		double total_cells = cellCountX * cellCountY;
		
		long[] sumX = new long[cellCountX];
		long[] sumY = new long[cellCountY];
		
		for (int x = 0; x < cellCountX; x++){
			for (int y = 0; y < cellCountY; y++){
				
				sumX[x] += cells[x][y];
				sumY[y] += cells[x][y];
				
			}
		}
		double value = 0.0;
		double e = 0.0;
		double chi = 0.0;
		for (int x = 0; x < cellCountX; x++){
			for (int y = 0; y < cellCountY; y++){
				// Expected count under independence is rowSum*colSum/total. With row 40, column 50
				// and total 200, e is 10, and an observed 16 adds 36/10 = 3.6.
				e = (double)(sumX[x] * sumY[y]) / totaldatapoints;
				// Cells in an empty row or column have e of 0 and add nothing, which avoids
				// dividing by zero.
				if (e == 0){
					chi = 0;
				}else{
					chi = (cells[x][y] - e)*(cells[x][y] - e)/e;
				}
				value += chi;
			}
		}
		
		return value;
	}
	
	// shared cell count buffer, reused between calls
	private static int[][] counts = new int[1][1];
	/**
	 * Bins every instance by its interval code on d0 and d1, then scores the grid with
	 * calculateMaxConditionalEntropy.
	 */
	public static double constructCellsAndCalculateEntropy(DataSetByInstances data, int d0, int d1, OneDRange[] ranges){
		int datasize = data.getInstSize();
		int intervalCount0 = ranges[d0].getRangesCount(); 
		int intervalCount1 = ranges[d1].getRangesCount(); 
		// A new array is made only when the grid shape changes. Otherwise the buffer still holds
		// the last call's counts, so the loop below must zero it.
		if (counts.length != intervalCount0 || counts[0].length != intervalCount1) {
			counts = new int[intervalCount0][intervalCount1];
		}
		for (int i = 0; i < intervalCount0; i++) {
			for (int k = 0; k < intervalCount1; k++) {
				counts[i][k] = 0;
			}
		}
		OneDRange[] instRanges= new OneDRange[2];
		InstanceData instance = null;
		for (int row = 0; row < datasize; row++) {
			instance = data.getInstance(row);
			double value0 = instance.getElement(d0);
			double value1 = instance.getElement(d1);
			// Rows with a NaN in either dimension are left out of the grid but stay in datasize.
			if (Double.isNaN(value0) || Double.isNaN(value1)) {
				continue;
			}
			instRanges[0] = ranges[d0].getRange(value0);
			instRanges[1] = ranges[d1].getRange(value1);
			// getCode is used directly as an index, so it must lie in 0..getRangesCount()-1 for
			// that dimension.
			counts[instRanges[0].getCode()][instRanges[1].getCode()] ++;
		}
		// The statistic is computed before returning, because the next call overwrites the shared
		// buffer.
		return calculateMaxConditionalEntropy(counts, datasize);
	}
	/**
	 * Same binning as the entropy version, scored with calculateChisquare.
	 */
	public static double constructCellsAndCalculateChisqare(DataSetByInstances data, int d0, int d1, OneDRange[] ranges){
		int datasize = data.getInstSize();
		int intervalCount0 = ranges[d0].getRangesCount(); 
		int intervalCount1 = ranges[d1].getRangesCount(); 
		if (counts.length != intervalCount0 || counts[0].length != intervalCount1) {
			counts = new int[intervalCount0][intervalCount1];
		}
		for (int i = 0; i < intervalCount0; i++) {
			for (int k = 0; k < intervalCount1; k++) {
				counts[i][k] = 0;
			}
		}
		OneDRange[] instRanges= new OneDRange[2];
		InstanceData instance = null;
		for (int row = 0; row < datasize; row++) {
			instance = data.getInstance(row);
			double value0 = instance.getElement(d0);
			double value1 = instance.getElement(d1);
			if (Double.isNaN(value0) || Double.isNaN(value1)) {
				continue;
			}
			instRanges[0] = ranges[d0].getRange(value0);
			instRanges[1] = ranges[d1].getRange(value1);
			counts[instRanges[0].getCode()][instRanges[1].getCode()] ++;
		}
		return calculateChisquare(counts, datasize);
	}
	/**
	 * Same binning again, scored with calculateKLEntropy.
	 */
	public static double constructCellsAndCalculateKLEntropy(DataSetByInstances data, int d0, int d1, OneDRange[] ranges){
		int datasize = data.getInstSize();
		int intervalCount0 = ranges[d0].getRangesCount(); 
		int intervalCount1 = ranges[d1].getRangesCount(); 
		if (counts.length != intervalCount0 || counts[0].length != intervalCount1) {
			counts = new int[intervalCount0][intervalCount1];
		}
		for (int i = 0; i < intervalCount0; i++) {
			for (int k = 0; k < intervalCount1; k++) {
				counts[i][k] = 0;
			}
		}
		OneDRange[] instRanges= new OneDRange[2];
		InstanceData instance = null;
		for (int row = 0; row < datasize; row++) {
			instance = data.getInstance(row);
			double value0 = instance.getElement(d0);
			double value1 = instance.getElement(d1);
			if (Double.isNaN(value0) || Double.isNaN(value1)) {
				continue;
			}
			instRanges[0] = ranges[d0].getRange(value0);
			instRanges[1] = ranges[d1].getRange(value1);
			counts[instRanges[0].getCode()][instRanges[1].getCode()] ++;
		}
		return calculateKLEntropy(counts, datasize);
	}
	/**
	 * Sums p(x,y)*log(p(x,y)/(p(x)p(y))) over the non-empty cells, which is the mutual information
	 * of the grid.
	 */
	public static double calculateKLEntropy(int[][] cells, int totaldatapoints){
		if (cells == null) return -1;
		int cellCountX = cells.length;
		int cellCountY = cells[0].length;
		double total_cells = cellCountX * cellCountY;
		
		long[] sumX = new long[cellCountX];
		long[] sumY = new long[cellCountY];
		
		for (int x = 0; x < cellCountX; x++){
			for (int y = 0; y < cellCountY; y++){
				sumX[x] += cells[x][y];
				sumY[y] += cells[x][y];
			}
		}
		double value = 0.0;
		double pxpy = 0.0;
		double KL = 0.0;
		for (int x = 0; x < cellCountX; x++){
			for (int y = 0; y < cellCountY; y++){
				// Product of the row and column marginal probabilities.
				pxpy = (double)sumX[x]/totaldatapoints;
				pxpy *= (double)sumY[y]/totaldatapoints;
				// Cells with a zero marginal or zero count contribute nothing, which keeps log(0)
				// and division by zero out of the sum.
				if (pxpy == 0.0){
					KL = 0;
				}else if (cells[x][y] == 0){
					KL = 0;
				}else{
					// Observed count over expected count. With total 100, row 20 and column 25,
					// pxpy is 0.05 and expected is 5; an observed 10 gives log 2, then weighted by
					// 10/100.
					KL = Math.log(cells[x][y]/(pxpy*totaldatapoints));
					// A single term is negative whenever the observed count is below the expected
					// one. Only the whole sum is non-negative.
					if (KL < 0){
						System.out.println("KL < 0 !! "+KL);
					}
					KL *= (double)cells[x][y]/totaldatapoints;
				}
				value += KL;
			}
		}

		return value;
	}

	/**
	 * Builds the intervals for the chosen dimensions, then hands them to a new SubSpace.
	 */
	public static SubSpace constructSubspace(
		DataSetByInstances data, 
		int[] dims, 
		int discretization_type,
		boolean keepinstancesInCells
	){
		OneDRange[] ranges = constructRanges(data, dims, discretization_type);
		return new SubSpace(data, dims, ranges, keepinstancesInCells);
	}
	
	/**
	 * Returns an array indexed by dimension number across all of the data set's dimensions. Only
	 * the entries for dims are filled, and the rest stay null. An unknown discretization_type
	 * returns all nulls.
	 */
	public static OneDRange[] constructRanges(
		DataSetByInstances data, 
		int[] dims, 
		int discretization_type
	){
		int totalDims = data.getDimSize(); 
		int numDims = dims.length;
		// The level depends on how many dimensions are binned together and on the instance count.
		int cell_level = getCellLevelAccordingToDimensions(numDims, data.getInstSize());
		
		OneDRange[] ranges = new OneDRange[totalDims];
		// nested means discretization
		if (discretization_type == -1000) {
			
			for (int i = 0; i < numDims; i++) {
				// Nested-means breakpoints are asked for at cell_level+1.
				double[] means = data.getNestedMean(dims[i]).getMeans(cell_level + 1);
				ranges[dims[i]] = 
					new OneDRange(data.getMin(dims[i]),	means, data.getMax(dims[i]), 
						0, means.length-1, 0, 0, cell_level, dims[i]);
			}
			return ranges;
		}
		// equal interval discretization
		if (discretization_type == -1001){
			for (int i = 0; i < numDims; i++){
				ranges[dims[i]] = 
					new OneDRange(data.getMin(dims[i]), data.getMax(dims[i]), 
						0, 0, cell_level, dims[i]);
			}
			return ranges;
		}
		
		return ranges;
	}

	// Picks the discretization level from the number of dimensions and observations.
	public static int getCellLevelAccordingToDimensions(int dims, int observations){
  		// Truncates half of log2(observations/35) toward zero. For 50000 observations, 50000/35 ≈
  		// 1428.6, log2 ≈ 10.48 and half is 5.24, so level is 5. This value is only used above
  		// 10000 observations.
  		int level = (int)(Math.log(observations/35.0) / Math.log(2.0) / 2.0);
  		
  		// Each band of observation counts maps a dimension count to a fixed level. A dims value
  		// below 1 always yields -1. Above 10000, more than one dimension uses level-1, which is 4
  		// in the example above.
  		if (observations > 10000) {
  			if (dims < 1) {
  				return -1;
  			}
  			if (dims == 1) {
  				return 6;
  			}
  			if (dims == 2) {
  				return level-1;
  			}
  			return level-1;
  		}
  		if (observations > 5120) {
  			if (dims < 1) {
  				return -1;
  			}
  			if (dims == 1) {
  				return 5;
  			}
  			if (dims == 2) {
  				return 4;
  			}
  			return 3;	
  		}
  		if (observations > 2000) {
  			if (dims < 1) {
  				return -1;
  			}
  			if (dims == 1) {
  				return 5;
  			}
  			if (dims == 2) {
  				return 3;
  			}
  			return 3;
  		}
  		if (observations > 600) {
  			if (dims < 1) {
  				return -1;
  			}
  			if (dims == 1) {
  				return 5;
  			}
  			if (dims == 2) {
  				return 3;
  			}
  			return 3;
  		}
  		
  		// Up to 600 observations, which includes zero or negative counts.
  		if (dims < 1) {
  			return -1;
  		}
  		if (dims == 1) {
  			return 5;
  		}
  		if (dims == 2) {
  			return 2;
  		}
  		return 2;
  		
  	}
}
