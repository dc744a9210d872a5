/*
 * Holds the Euclidean distance and the absolute value difference between two located readings.
 * Pairs sort by distance through both getKey and compareTo. r_h is filled in later by Variogram.
 */
package edu.raltetro.geovista.datamining.kriging;

import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.sort.Sortable;

public class PointPair implements Sortable, Comparable{
	public double distance;
	public double difference;
	public double r_h;
	public double c_h;
	
	public boolean breakPoint = false;
	
	public PointPair(SpatialPoint p1, double v1, SpatialPoint p2, double v2){
		double temp = (p1.getX()-p2.getX())*(p1.getX()-p2.getX()) + (p1.getY()-p2.getY())*(p1.getY()-p2.getY());
		this.distance = Math.sqrt(temp);
		
		this.difference = Math.abs(v1-v2);
	}
	
	public double getKey(){
		return this.distance;
	}
	
	/**
	 * The key comes from the distance, so the value passed here is ignored.
	 */
	public void setKey(double k){
		;
	}
	
	public String toString(){
		return "PointPair("+distance+","+ difference+ ")"+" r(h)=" + r_h;
	}
	
	/**
	 * Pairs at equal distance compare as 0.
	 */
	public int compareTo(Object o){
		PointPair e = (PointPair)o;
		int val=0;
		if (this.getKey()<e.getKey())
			val=-1;
		else  if (this.getKey()>e.getKey())
			val=1;
		return val;
	}
	
}
