package edu.raltetro.geovista.datamining.entropy;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.util.Random;

/**
 * Synthetic data drawn only from the given generator, so a seed repeats it.
 */
public class DataGenerator {
	/**
	 * The quadrilateral region, in location units, whose x and y vertices come back in polyXY.
	 */
	private static final int[] POLYGON_X = {10, 40, 48, 15};
	private static final int[] POLYGON_Y = {65, 62, 90, 95};

	/**
	 * Locations spread evenly over 0..100 on both axes, and a pair of attributes in 0..1 that is
	 * independent except in three regions, where y follows x closely: the polygon returned in
	 * polyXY, the circle of radius 25 around (30,30) and the band within 8 of the segment from
	 * (60,90) to (90,30).
	 */
	public static void generateMultivariateSpatialPatterns(Random rand, double[] dataX, double[] dataY,
			double[] locX, double[] locY, int[][] polyXY) {
		Polygon polygon = new Polygon(POLYGON_X, POLYGON_Y, POLYGON_X.length);
		polyXY[0] = POLYGON_X.clone();
		polyXY[1] = POLYGON_Y.clone();
		Line2D band = new Line2D.Double(60, 90, 90, 30);
		for (int i = 0; i < dataX.length; i++) {
			locX[i] = rand.nextDouble() * 100;
			locY[i] = rand.nextDouble() * 100;
			dataX[i] = rand.nextDouble();
			boolean planted = polygon.contains(locX[i], locY[i])
					|| Math.hypot(locX[i] - 30, locY[i] - 30) < 25
					|| band.ptSegDist(locX[i], locY[i]) < 8;
			dataY[i] = planted ? dataX[i] + rand.nextGaussian() * 0.02 : rand.nextDouble();
		}
	}

	/**
	 * Writes count distinct integers of [start, end), drawn evenly, into out.
	 */
	public static void generateRandomIntegersWithoutReplacement(int[] out, Random rand, int start, int end, int count) {
		int[] pool = new int[end - start];
		for (int i = 0; i < pool.length; i++) {
			pool[i] = start + i;
		}
		for (int i = 0; i < count; i++) {
			int k = i + rand.nextInt(pool.length - i);
			int t = pool[i];
			pool[i] = pool[k];
			pool[k] = t;
			out[i] = pool[i];
		}
	}
}
