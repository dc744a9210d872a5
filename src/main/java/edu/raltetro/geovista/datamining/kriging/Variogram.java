/*
 * Builds an empirical variogram from every pair of the given points and fits a straight line of
 * semivariance against distance. Pairs are sorted by distance first, each pair's r(h) is computed
 * cumulatively over that order, and then least squares fits b0 and b1. getRH evaluates the fitted
 * line.
 */
package edu.raltetro.geovista.datamining.kriging;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Arrays;

public class Variogram {
	PointPair[] pairs = null;
	
	// y=b0+b1*x
	private double b0 = 0;
	private double b1 = 1;
	
	// intercept of the fitted line
	double nugget = 0;
	
	
	public Variogram(SpatialPoint[] points, double[] values, int len){
		
		// For len points there are len*(len-1)/2 unordered pairs, so 4 points give 6.
		int length = len*(len-1)/2;
		int count =0;
		pairs = new PointPair[length];
		
		for (int i=0;i<len-1;i++){
			for(int j=i+1;j<len; j++){
				pairs[count] = new PointPair(points[i], values[i], points[j], values[j]);
				count++;
			}
		}
		
		// The sort must come before calculateRH, because each r(h) averages over the pairs that
		// come before it in distance order.
		Arrays.sort(pairs);
		
		calculateRH();
		
		linearRegression();
	}
	
	// r(h) of pair i: half the mean squared value difference over pairs 0..i (sorted by distance)
	private void calculateRH(){
		double val = 0;
		
		System.out.println("Variogram:\t h\t\t r(h)");
		// Example: sorted differences 2 and 4 give r(h) = 4/1/2 = 2 for the first pair and
		// (4+16)/2/2 = 5 for the second.
		for(int i=0;i<pairs.length;i++){
			val=0;
			for (int j=0;j<=i;j++){
				val+=pairs[j].difference*pairs[j].difference;
			}
			pairs[i].r_h = val/(i+1)/2;
			System.out.println(pairs[i].distance + "\t" + pairs[i].r_h);
		}
	}
	
	// y=b0 + b1 * x
	private void linearRegression(){
		// r(h) is y, and h is x
		// x_bar
		double average_h=0, average_rh=0;
		double temp;
		// Computes the means of distance and r(h) over all pairs.
		for(int i=0;i<pairs.length;i++){
			average_h += pairs[i].distance;
			average_rh += pairs[i].r_h;
		}
		average_h /= pairs.length;
		average_rh /= pairs.length;
	
		double sum_h_residual_2 = 0;
		double sum_mix_residual = 0;
		for (int i=0;i<pairs.length;i++){
			temp = (pairs[i].distance-average_h)*(pairs[i].distance-average_h);
			sum_h_residual_2 += temp;
			
			temp = (pairs[i].distance-average_h)*(pairs[i].r_h-average_rh);
			sum_mix_residual+=temp;
		}
		
		// The slope is the sum of the cross residuals divided by the sum of squared distance
		// residuals, and the line passes through the two means.
		b1 = sum_mix_residual/sum_h_residual_2;
		b0 = average_rh - b1*average_h;
		
		this.nugget = b0;
		
		System.out.print("\nr(h) = " + b0 + " + "+ b1+" h ");
	}
	
	/**
	 * Gives the fitted semivariance at distance h. Used both between stations and from a station
	 * to the patient.
	 */
	public double getRH(double h){
		return b0+b1*h;
	}
}
