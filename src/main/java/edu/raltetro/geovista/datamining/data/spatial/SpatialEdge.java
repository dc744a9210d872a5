/*
 * Represents a straight segment between two SpatialPoint termini whose length is their Euclidean
 * distance, fixed when the edge is built. The edge sorts by that length through getKey and
 * compareTo. Through the GenericEdge view it also exposes its ends, cast to
 * GenericOrderableInstance.
 */
package edu.raltetro.geovista.datamining.data.spatial;

import edu.raltetro.geovista.datamining.ordering.GenericEdge;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.sort.Sortable;

public class SpatialEdge implements Sortable,Comparable,GenericEdge {

	public static final int RIGHT = 1;
	public static final int LEFT = -1;
	public static final int NULL = 0;	

	// termini
    public SpatialPoint org;
    public SpatialPoint dest;
    
    private double distance = -1.0;

    // key === distance
    private double key;


    /**
     * Computes the distance from the coordinates, e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.0, and
     * the key starts equal to it.
     */
    public SpatialEdge(SpatialPoint o, SpatialPoint d){
        org = o;
        dest = d;

        // compute the distance of two points
        distance = ((o.getX()-d.getX())*(o.getX()-d.getX())
        					+(o.getY()-d.getY())*(o.getY()-d.getY()));
        distance = Math.sqrt(distance);
        key = distance;
    }
    
    /**
     * Takes the caller's distance as is, without checking it against the points.
     */
    public SpatialEdge(SpatialPoint o, SpatialPoint d, double distance){
        org = o;
        dest = d;
        this.distance = distance;
        key = distance;
    }

    public double getDistance(){
    	return distance;
    }
    public double getLength(){
    	return distance;
    }
    
    public String toString(){
	    return "sedge: "+org+" --> "+dest+"  ";
    }

	/**
	 * Returns the stored distance, so compareTo ranks edges by length, shortest first.
	 */
	public double getKey() {
		return distance;
	}

	public void setKey(double keyvalue) {
		key = keyvalue;
	}

	public int compareTo(Object o){
		SpatialEdge e = (SpatialEdge)o;
		
		int val = 0;
		
		if (this.getKey() < e.getKey()){
			val = -1;
		}
		else if (this.getKey() > e.getKey()) {
			val = 1;
		}
		return val;
	}

	public SpatialPoint getOrigin() {
		return org;
	}

	public SpatialPoint getDestination() {
		return dest;
	}

	public GenericOrderableInstance getOrg() {
		return (GenericOrderableInstance)org;
	}

	public GenericOrderableInstance getDest() {
		return (GenericOrderableInstance)dest;
	}

	/**
	 * Measures between the two given instances, not this edge's termini; both must be SpatialPoint
	 * or the casts fail with ClassCastException.
	 */
	public double getDistanceBetweenTwoInstances(
			GenericOrderableInstance int1, GenericOrderableInstance int2) {

    	double x1 = ((SpatialPoint)int1).getX();
    	double y1 = ((SpatialPoint)int1).getY();
    	double x2 = ((SpatialPoint)int2).getX();
    	double y2 = ((SpatialPoint)int2).getY();    	
    	double dis = Math.sqrt(
    		((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2)));
    	
		return dis;
	}
}
