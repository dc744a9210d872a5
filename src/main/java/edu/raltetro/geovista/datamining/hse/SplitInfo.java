/*
 * Holds the fractions of all points covered by a node before and after one split.
 */
package edu.raltetro.geovista.datamining.hse;

public class SplitInfo{
	public double oldPercentage;
	public double newPercentageLeft;
	public double newPercentageRight;
	
	public String toString(){
		return oldPercentage+"--> (" + newPercentageLeft+","+newPercentageRight+")";
	}
}
