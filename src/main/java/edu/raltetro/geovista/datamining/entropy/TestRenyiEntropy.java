/*
 * Runs a Monte Carlo test of a minimum-spanning-tree based Renyi entropy estimate on synthetic
 * bivariate spatial data and maps local entropy in Swing windows. The driver generates data and
 * locations, then draws many random samples without replacement to build a reference distribution
 * of entropy values for each sample size. It then computes entropy over the K spatially nearest
 * points of each grid cell. Every entropy value comes from the same pipeline: a pairwise
 * dissimilarity matrix, then an MST ordering, then weighted gaps between ordered encodings.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.hse.HSENode;
import edu.raltetro.geovista.datamining.hse.HSESplitEdge;
import edu.raltetro.geovista.datamining.hse.SplitInfo;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.ordering.SimpleEdge;
import edu.raltetro.geovista.datamining.ordering.SimplePoint;
import edu.raltetro.geovista.datamining.test.LocalEntropyMatrix;
import edu.raltetro.geovista.datamining.util.MathUtil;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.swing.JFrame;

public class TestRenyiEntropy{
	
	/**
	 * US symbols force a '.' decimal separator whatever the default locale, so printed tables
	 * always show four decimals in the same format.
	 */
	DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));

	/**
	 * All work happens inside the constructor, so creating the object runs the whole experiment
	 * and opens its windows.
	 */
	public static void main(String[] args) {
		new TestRenyiEntropy();
	}

	public TestRenyiEntropy(){
		detectMultivariateSpatialPatterns();
	}
	
	/**
	 * The fixed seed makes every run draw the same data and the same permutation samples, so
	 * printed statistics and maps are reproducible.
	 */
	private void detectMultivariateSpatialPatterns(){
		//fix random number
		Random rand = new Random(598328935L);
		
		// test the distributions of RenyiEntropy of permutations
		double[] locX = new double[PROBLEM_SIZE];
		// All four arrays must have the same length, because later code indexes data and location
		// arrays with the same point index.
		double[] locY = new double[PROBLEM_SIZE];
		double[] dataX = new double[PROBLEM_SIZE];
		double[] dataY = new double[PROBLEM_SIZE];
		
		int[][] polyXY = new int[2][];
		// The four arrays are allocated empty and handed in. The two rows of polyXY are later
		// passed to showEntropyData as polygon x and y coordinates.
		DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);
		
		//define a color table
		Color[] colors = new Color[7];
		// There are seven colours, one per entry of the seven-element breaks array built below,
		// matched by index.
		colors[6] = new Color(33, 102, 172);
		colors[5] = new Color(103, 169, 207);
		colors[4] = new Color(209, 229, 240);
		colors[3] = new Color(247, 247, 247);
		colors[2] = new Color(253, 219, 199);
		colors[1] = new Color(239, 138, 98);
		colors[0] = new Color(178, 24, 43);
		
		
		// With alpha 1, raising a distance to the power alpha leaves it unchanged, and the final
		// divisor in estimateRenyiEtnropy becomes the square root of the gap count.
		float alpha = 1.0f;
		// Zero outliers means estimateRenyiEtnropy never splits and weights every gap by 1.
		int kOutliers = 0;
		
		// Each size serves both as the permutation sample size and as K for the local
		// neighbourhoods, so the local values are judged against a reference built from samples of
		// the same size.
		int[] sampleSizes = {35, 50, 75};
		double[][] results = new double[sampleSizes.length][];
		
		showData (dataX, dataY);
		showData (locX, locY);
		
		int iterations = 1000;
		
		// The same Random is shared across passes, so later sample sizes continue the sequence
		// rather than restart it.
		for (int s = 0; s < sampleSizes.length; s++){
			results[s] = calculatePermutationEntroy(rand, dataX, dataY, iterations, sampleSizes[s], alpha, kOutliers);
		
			System.out.print(
				"\n*** [Iterations=" + iterations +", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha + ", kOutliers=" + kOutliers + "] ***"+
				"\n\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV\n");
			double avg = MathUtil.getMean(results[s]);
			double dev = MathUtil.getStdDev(results[s]);
			double max = MathUtil.getMax(results[s]);
			double min = MathUtil.getMin(results[s]);
			System.out.println( 
				"\t"+df.format(avg) + "\t" + df.format(dev) + "\t"
				+ df.format(min) + "\t" + df.format(max));
					
			//define breaks
			double[] breaks = new double[7];
			// Breaks sit at multiples of the reference deviation below the mean; for example, avg
			// 2.0 and dev 0.1 give 1.0, 1.2, 1.4, 1.6, 1.8, 2.2 and a top break of 10000.
			breaks[0] = avg - 10*dev;
			breaks[1] = avg - 8*dev;
			breaks[2] = avg - 6*dev;
			breaks[3] = avg - 4*dev;
			breaks[4] = avg - 2*dev;
			breaks[5] = avg + 2*dev;
			breaks[6] = 10000;
								
			double[][] localEntropy = searchLocalPatternKN(dataX, dataY, locX, locY, sampleSizes[s], alpha, kOutliers);
			showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);
		}
		
	}
	
	/**
	 * Performs the same sequence as detectMultivariateSpatialPatterns: a seeded generation,
	 * permutation statistics, breaks and local maps for each sample size.
	 */
	private void detectMultivariateSpatialPatterns_old(){
		//fix random number
		Random rand = new Random(598328935L);
		
		// test the distributions of RenyiEntropy of permutations
		double[] locX = new double[PROBLEM_SIZE];
		double[] locY = new double[PROBLEM_SIZE];
		double[] dataX = new double[PROBLEM_SIZE];
		double[] dataY = new double[PROBLEM_SIZE];
		
		int[][] polyXY = new int[2][];
		DataGenerator.generateMultivariateSpatialPatterns(rand, dataX, dataY, locX, locY, polyXY);
		
		//define a color table
		Color[] colors = new Color[7];
		colors[6] = new Color(33, 102, 172);
		colors[5] = new Color(103, 169, 207);
		colors[4] = new Color(209, 229, 240);
		colors[3] = new Color(247, 247, 247);
		colors[2] = new Color(253, 219, 199);
		colors[1] = new Color(239, 138, 98);
		colors[0] = new Color(178, 24, 43);
		
		
		float alpha = 1.0f;
		int kOutliers = 0;
		
		int[] sampleSizes = {35, 50, 75};
		double[][] results = new double[sampleSizes.length][];
		
		showData (dataX, dataY);
		showData (locX, locY);
		
		int iterations = 1000;
		
		for (int s = 0; s < sampleSizes.length; s++){
			results[s] = calculatePermutationEntroy(rand, dataX, dataY, iterations, sampleSizes[s], alpha, kOutliers);
		
			System.out.print(
				"\n*** [Iterations=" + iterations +", samplingSize=" + sampleSizes[s] + ", alpha=" + alpha + ", kOutliers=" + kOutliers + "] ***"+
				"\n\tAVG\tSDDEV\tMIN\tMAX\tTheoretical DEV\n");
			double avg = MathUtil.getMean(results[s]);
			double dev = MathUtil.getStdDev(results[s]);
			double max = MathUtil.getMax(results[s]);
			double min = MathUtil.getMin(results[s]);
			System.out.println( 
				"\t"+df.format(avg) + "\t" + df.format(dev) + "\t"
				+ df.format(min) + "\t" + df.format(max));
					
			//define breaks
			double[] breaks = new double[7];
			breaks[0] = avg - 10*dev;
			breaks[1] = avg - 8*dev;
			breaks[2] = avg - 6*dev;
			breaks[3] = avg - 4*dev;
			breaks[4] = avg - 2*dev;
			breaks[5] = avg + 2*dev;
			breaks[6] = 10000;
								
			double[][] localEntropy = searchLocalPatternKN(dataX, dataY, locX, locY, sampleSizes[s], alpha, kOutliers);
			showEntropyData(localEntropy, breaks, colors, polyXY[0], polyXY[1]);
		}
		
	}
	
	/**
	 * Returns one entropy value per iteration. Each iteration draws sampleSize distinct indices
	 * and copies the matching data values into sampleX and sampleY. It then builds their
	 * dissimilarity matrix and estimates entropy.
	 */
	static public double[] calculatePermutationEntroy(Random rand, double[] dataX, double[] dataY, int iterations, int sampleSize, float alpha, int kOutliers){
		double[] sampleX = new double[sampleSize];
		double[] sampleY = new double[sampleSize];
		
		double[] entropyValues = new double[iterations];
		int[] sampleIds = new int[sampleSize];
		
		System.out.println("\n\nGenerating " + sampleSize + 
				"samples WITHOUT REPLACEMENT for " + iterations + " itereations");
		for ( int i = 0 ; i < iterations; i++ ){
			//*****generates random sample WITHOUT replacement 
			int start = 0;
			int end = dataX.length;
			DataGenerator.generateRandomIntegersWithoutReplacement(sampleIds, rand, start, end, sampleSize);
			// The sample buffers are reused across iterations; each pass overwrites every slot, so
			// no values leak between iterations.
			for ( int s = 0; s < sampleSize; s++){
				sampleX[s] = dataX[ sampleIds[s] ];
				sampleY[s] = dataY[ sampleIds[s] ];
			}
			//*****
			
			float[][] dissimilarities = constructDissimilarityMatrix(sampleX, sampleY, alpha);
			entropyValues[i] = estimateRenyiEtnropy(dissimilarities, sampleX, sampleY, alpha, kOutliers);
		}
		return entropyValues;
				 
	}
	
	/**
	 * Builds a symmetric n-by-n matrix of Euclidean distances raised to the power alpha, stored as
	 * floats. It returns null when the two arrays differ in length.
	 */
	private static float[][] constructDissimilarityMatrix(double[] xs, double[] ys, float alpha){
		
		if (xs.length != ys.length){
			System.out.println("Two variables have different number of instances");
			return null;
		}
		
		double mindistance = Integer.MAX_VALUE;
		double maxdistance = Integer.MIN_VALUE;
		
		float [][] dissimilarities = new float[xs.length][ys.length];
		for (int i = 0; i < xs.length; i++){
			// Only the upper triangle including the diagonal is computed, and each value is
			// mirrored below. Diagonal entries are pow(0, alpha), which is 0 for positive alpha
			// and 1 when alpha is 0.
			for (int j = i; j < ys.length; j++){
				//calculate euclidean distance			
				dissimilarities[i][j] = (float)Math.sqrt((xs[i]-xs[j])*(xs[i]-xs[j]) + (ys[i]-ys[j])*(ys[i]-ys[j]));
				//calculate appropriate power
				dissimilarities[i][j] = (float)Math.pow((double)dissimilarities[i][j], (double)alpha);
				
				// Mirroring keeps the matrix symmetric, so estimateRenyiEtnropy can read only the
				// [i][k] entries with i less than k.
				dissimilarities[j][i] = dissimilarities[i][j];
				
				if((i!=j) && mindistance > dissimilarities[j][i]) 
						mindistance = dissimilarities[j][i];
				
				if((i!=j) && maxdistance < dissimilarities[j][i]) 
						maxdistance = dissimilarities[j][i];
				
			}
		}		
		return dissimilarities;
		
	}
	
	
	/**
	 * Each window takes its title from the static fId counter, which increments per window. All
	 * windows share the same size and position, so they open stacked.
	 */
	private void showData(double[] xs, double[] ys){
		SimpleScatterPlot sp = new SimpleScatterPlot(xs, ys, SimpleScatterPlot.EI);
		JFrame frame = new JFrame("No." + (fId++));
		frame.setSize(500,500);
		frame.setLocation(300,300);
		frame.getContentPane().setLayout(new GridLayout(1,1));
		frame.getContentPane().add(sp);
		frame.setVisible(true);
	}
	
	/**
	 * Note the argument order: this method takes xMin, xMax, yMin, yMax, but passes them to the
	 * plot as xMin, yMin, xMax, yMax.
	 */
	private void showData(double[] xs, double[] ys, double xMin, double xMax, double yMin, double yMax){
		SimpleScatterPlot sp = new SimpleScatterPlot(xs, ys, SimpleScatterPlot.EI, xMin, yMin, xMax, yMax);
		JFrame frame = new JFrame("No." + (fId++));
		frame.setSize(500,500);
		frame.setLocation(300,300);
		frame.getContentPane().setLayout(new GridLayout(1,1));
		frame.getContentPane().add(sp);
		frame.setVisible(true);
	}
	//global variable
	public static int fId = 0;
	/**
	 * The generated data and location arrays use this length.
	 */
	private static final int PROBLEM_SIZE = 1500;
	
	/**
	 * Wraps the grid of local entropies in a LocalEntropyMatrix with the given breaks and colours.
	 * It overlays the supplied polygon plus a fixed circle and line segment, then shows it in a
	 * numbered window.
	 */
	private void showEntropyData(double[][] data, double[] breaks, Color[] colors, int[] x, int[] y){
		LocalEntropyMatrix sp = new LocalEntropyMatrix(data, breaks, colors, 1, 1, 8);
		sp.setPolygonToDraw(x, y);
		sp.setCircleToDraw(30, 30, 25);
		sp.setLineSegmentToDraw(60, 90, 90, 30);
		
		JFrame frame = new JFrame("No." + (fId++));
		frame.setSize(500,500);
		frame.setLocation(300,300);
		frame.getContentPane().setLayout(new GridLayout(1,1));
		frame.getContentPane().add(sp);
		frame.setVisible(true);
	}
	
	

	/**
	 * Returns a 50-by-50 grid of entropy values. Each cell is computed from the attribute values
	 * of the K points whose locations come first after sorting by distance to that cell's centre.
	 * K must not exceed the number of points.
	 */
	public static double[][] searchLocalPatternKN(double[] dataX, double[]dataY, double[]locX, double[]locY,int K, float alpha, int kOutliers){	
		final int NUM_INTERVAL = 50;
		
		double[] kX = new double[K];
		double[] kY = new double[K];
		
		double minX = Integer.MAX_VALUE;
		double minY = Integer.MAX_VALUE;
		double maxX = Integer.MIN_VALUE;
		double maxY = Integer.MIN_VALUE;
		for (int i = 0; i < locX.length; i++){
			if (locX[i] < minX) minX = locX[i];
			if (locX[i] > maxX) maxX = locX[i];
			if (locY[i] < minY) minY = locY[i];
			if (locY[i] > maxY) maxY = locY[i];
		}
				
				
		// The cell size is the location range divided by 50; for example, minX 0 and maxX 100 give
		// 2.0.
		final double intervalX = (maxX - minX) / NUM_INTERVAL;
		final double intervalY = (maxY - minY) / NUM_INTERVAL;
		// Points carry their array index as id, so sorted edges can map back to dataX and dataY.
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for (int i = 0; i < datapoints.length; i++){
			datapoints[i] = new SimplePoint(i, dataX[i], dataY[i]);
		}
		SimpleEdge[] distances = new SimpleEdge[dataX.length];
		double[][] localEntropy = new double[NUM_INTERVAL][NUM_INTERVAL];
		
		
		int countRow = 0;
		int countCol = 0;
		for(int row=1; row<=NUM_INTERVAL;row++){
			for(int col=1;col<=NUM_INTERVAL;col++){
				// The cell centre is half a cell in from the lower edge; with minX 0 and an
				// interval of 2, column 1 is centred at x 1.0 and column 50 at x 99.0.
				SimplePoint gridpoint = new SimplePoint(-1, minX+(col-0.5)*intervalX, minY+(row-0.5)*intervalY); 
				
				// sort the neighbors
				for (int i = 0; i < datapoints.length; i++){
					float tempval = (float)Point.distance(gridpoint.x, gridpoint.y, locX[i], locY[i]);
					distances[i] = new SimpleEdge(gridpoint, datapoints[i], tempval, null);
				}
				// After sorting, the first K edges are read as the neighbourhood.
				Arrays.sort(distances);
				
				//finding the values of neighbors
				kX = new double[K];
				kY = new double[K];
				for (int i = 0; i < K; i++){
					kX[i] = dataX[distances[i].getDest().getId()];
					kY[i] = dataY[distances[i].getDest().getId()];
				}
				
				float [][] diss = constructDissimilarityMatrix(kX, kY, alpha);
				float tempval = (float)estimateRenyiEtnropy(diss, kX, kY, alpha, kOutliers);

				// Row and column counters start at zero, whereas the loop variables start at one,
				// so the counters index the result array.
				localEntropy[countRow][countCol] = tempval;
				countCol++;
			}
			countRow++;
			countCol = 0;
		}
		
		return localEntropy;
	}
	
	/**
	 * Computes one entropy for each point from its K spatial neighbours, as ordered by the sort.
	 * It records their ids in row cp of kNN, which must hold at least dataX.length rows.
	 * Optionally, it divides the value by the neighbourhood's standard deviations.
	 */
	public static double[] searchLocalPatternKNInstanceByInstance(double[] dataX, double[]dataY, double[]locX, double[]locY,int K, float alpha, int kOutliers, boolean adjustWithUnivariateVariance, int[][] kNN, double XoverallStdDev, double YoverallStdDev){	
		
		int datasize = dataX.length;
		
		double[] localEntropy = new double[datasize];
		
		SimpleEdge[] distances = new SimpleEdge[datasize];
		
		
		SimplePoint[] datapoints = new SimplePoint[dataX.length];
		for (int i = 0; i < datasize; i++){
			datapoints[i] = new SimplePoint(i, locX[i], locY[i]);
		}
		
		for (int cp = 0; cp < datasize; cp++){
			// Prints progress every 100 points.
			if (cp % 100 == 0) System.out.print("..." + cp);
			
			SimplePoint currentpoint = datapoints[cp];
			float tempval = Float.MAX_VALUE;
			
			// sort the neighbors
			for (int p = 0; p < datasize; p++){
				tempval = (float)Point.distance(currentpoint.x, currentpoint.y, datapoints[p].x, datapoints[p].y);
				distances[p] = new SimpleEdge(currentpoint, datapoints[p], tempval, null);
			}
			Arrays.sort(distances);//sort distances 
			
			//finding the values of neighbors
			double[] kdataX = new double[K];
			double[] kdataY = new double[K];
			kNN[cp] = new int[K];
			for (int i = 0; i < K; i++){
				int id = distances[i].getDest().getId();
				kNN[cp][i] = id;
				kdataX[i] = dataX[id];
				kdataY[i] = dataY[id];
			}
			
			float [][] diss = constructDissimilarityMatrix(kdataX, kdataY, alpha);
			tempval = (float)estimateRenyiEtnropy(diss, kdataX, kdataY, alpha, kOutliers);
			
			// When both local deviations fall below the overall ones, the overall ones are used
			// instead. For example, entropy 4 with local deviations 0.5 and 0.5 against overall
			// deviations 1 and 1 gives 4 / 1 = 4. Local deviations 2 and 0.5 are kept and also
			// give 4.
			if (adjustWithUnivariateVariance){
				double stddevX = MathUtil.getStdDev(kdataX);
				double stddevY = MathUtil.getStdDev(kdataY);
				
				if ((stddevX < XoverallStdDev) && (stddevY < YoverallStdDev) // abnoral, too small
					){// neighbors are all similar
					stddevX = XoverallStdDev;
					stddevY = YoverallStdDev;
				}
				
				tempval = tempval / (float)(stddevX * stddevY);
			}
			
			localEntropy[cp] = tempval;
		}
		
		System.out.println();
		return localEntropy;
	}
	
	
	/**
	 * Samples a 50-by-50 lattice at odd coordinates from 1 to 99. It takes every point located
	 * within radius 12 and prints each value together with its neighbour count.
	 */
	private double[][] searchLocalPatternFixedNeighborhood(double[] dataX, double[]dataY, double[]locX, double[]locY, float alpha, int kOutliers){
		double radius = 12;
		
		// The buffers hold at most 500 neighbours for any single lattice point.
		double[] kX = new double[500];
		double[] kY = new double[500];
		
		double[][] localEntropy = new double[50][50];
		
		int countRow = 0;
		int countCol = 0;
		int countOfData = 0;
		
		for(int row=1; row<100;row+=2){
			System.out.print("\n");
			for(int col=1;col<100;col+=2){
				
				countOfData = 0;
				//find points in distance and construct kX, kY
				for(int i=0; i<dataX.length;i++){
					float tempval = (float)Point.distance(col, row, locX[i], locY[i]);
					if (tempval < radius){ kX[countOfData] = dataX[i]; kY[countOfData] = dataY[i]; countOfData++;}
				}
				
				float tempval;
				// Neighbourhoods with fewer than 50 points get a fixed value instead of an
				// estimate.
				if (countOfData < 50){ tempval = 1.00001f; }
				else {	double[] neighborsX = new double[countOfData];
						double[] neighborsY = new double[countOfData];
						System.arraycopy(kX, 0,neighborsX, 0, countOfData);
						System.arraycopy(kY, 0,neighborsY, 0, countOfData);
						
						float [][] diss = constructDissimilarityMatrix(neighborsX, neighborsY, alpha);
						tempval = (float)estimateRenyiEtnropy(diss, neighborsX, neighborsY, alpha, kOutliers);
				}
				
				System.out.print(df.format(tempval) + "(" + countOfData + ")" + "\t"); 
				localEntropy[countRow][countCol] = tempval;
				countCol++;
			}
			countRow++;
			countCol = 0;
		}
		
		return localEntropy;
	}
	
	/**
	 * Builds every pairwise edge and passes the sorted edges to GenericMST to get an ordering. It
	 * sorts the points, checks their ids against that ordering, and sums weighted gaps between
	 * consecutive encodings. The sample needs at least two points.
	 */
	private static double estimateRenyiEtnropy(float [][] dissimilarities, double[] xs, double[] ys, float alpha, int kOutliers){
		GenericMST mst = new GenericMST(false);
		
		//now add points to the minimum spanning tree
		int numofpoints = dissimilarities.length;
		
		SimplePoint[] ps = new SimplePoint[numofpoints];
		
		for (int i = 0; i < numofpoints; i++){
			SimplePoint p = new SimplePoint(i, xs[i], ys[i]);
			ps[i] = p;
		}
		
		// A complete graph on n points has n(n-1)/2 edges; for example, 35 points give 595.
		SimpleEdge[] edges = new SimpleEdge [numofpoints*(numofpoints-1)/2];
		int count = 0;
		for(int i=0; i<numofpoints-1;i++){
			
			for(int k=i+1; k<numofpoints;k++){
				
				SimpleEdge ed = new SimpleEdge(ps[i], ps[k], dissimilarities[i][k], dissimilarities);
				edges[count] = ed;
				count++;
			}
		}
		
		
		Arrays.sort(edges, 0, edges.length);
		
		mst.setEdges(edges,numofpoints);
		
		GenericOrderableInstance[] orderredPoints = mst.getOrderedPoints();
		
		int[] ordering = new int[orderredPoints.length];
		for(int i = 0; i< ordering.length; i++){
			ordering[i] = orderredPoints[i].getId();
		}
		
		//sort ps
		
		Arrays.sort(ps, 0, ps.length);
		
		//check id
		
		for(int i=0; i<ps.length-1; i++){
			// A mismatch only prints a message; the calculation continues regardless.
			if(ps[i].getId()!=ordering[i] || ps[i+1].getId()!=ordering[i+1]){
				System.out.println("mis-matched id ...");
				break;
			}
		}
		
		// There are ps.length-1 gaps, each tagged with the index of its left point, so
		// splitAtRootLevel can locate it.
		HSESplitEdge[] hseEdges = new HSESplitEdge[ps.length-1];
		for(int i=1; i<ps.length; i++){
			double len = ps[i].getEncoding() - ps[i-1].getEncoding();
			hseEdges[i-1] = new HSESplitEdge(len,i-1);
			
		}
		Arrays.sort(hseEdges);
		
		HSENode root;
		double hsEntropy;
		double deltaH;
		double sum = 0;
		int cc = 1;
		double temp = 1;
		int n = hseEdges.length;
		double removedOutlierSoFar = 0.0;
		
		// The root node spans all points, from index 0 to ps.length-1.
		root= new HSENode(ps.length,0,ps.length-1);
				
		// Walks the gaps from the last sorted index down to 1; index 0 is added after the loop.
		// Once removedOutlierSoFar reaches kOutliers, every gap has weight 1.
		for (int i = n-1; i > 0 ; i--) {
            
			cc++;
            
			deltaH = hseEdges[i].getLength();
            
            if (removedOutlierSoFar < kOutliers){
                //do the split
                SplitInfo si = root.splitAtRootLevel(hseEdges[i]);
                double leftPortion = si.newPercentageLeft/si.oldPercentage;
                double rightPortion = si.newPercentageRight/si.oldPercentage;

                // This is the binary entropy in bits of the split; for example, portions 0.25 and
                // 0.75 give about 0.811, which counts as about 0.189 of an outlier removed.
                hsEntropy = -( ( leftPortion* Math.log(leftPortion) ) + (rightPortion*Math.log(rightPortion)) )/ Math.log(2.0) ;
                temp = hsEntropy;
                // The clamp caps the removed amount at the remaining outlier budget, so the
                // running total never exceeds kOutliers.
                if ((1 - temp) > (kOutliers - removedOutlierSoFar))
                	temp = 1 - (kOutliers - removedOutlierSoFar);
            } else
            	temp = 1;
            
            sum += temp * deltaH;
            removedOutlierSoFar = removedOutlierSoFar + (1-temp);
        }
		cc++;
		// The gap at sorted index 0 always has weight 1.
		deltaH = hseEdges[0].getLength();
        temp = 1;
        sum += temp * deltaH;
 		
  	    // With alpha 1 and no outliers, the divisor is the square root of the gap count; for
  	    // example, 35 points give 34 gaps and a divisor of about 5.83.
  	    sum /= Math.pow((double)(n-kOutliers),(2.0-alpha)/2.0);

        return sum;
	}
	
}
