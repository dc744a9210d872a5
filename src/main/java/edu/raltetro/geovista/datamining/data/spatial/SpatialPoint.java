/*
 * Holds a 2-D point that data-mining code can order, encode, cluster and flag. Its sort key
 * follows the ordering whenever setOrdering is called, and compareTo ranks points by that key.
 * Identity checks compare ids only.
 */
package edu.raltetro.geovista.datamining.data.spatial;

import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;
import edu.raltetro.geovista.datamining.sort.Sortable;

import java.awt.Color;

public class SpatialPoint implements Sortable,Comparable, GenericOrderableInstance{
    
    /**
     * Shared counter that hands out the ids of points made from coordinates alone; it starts at 0
     * and grows by one per such point.
     */
    private static int MAX_ID = 0;
    private static int MAX_CID = 0;
    
    private int id;
    private double x;
    private double y;
    
    // sort key, follows the ordering when it is set
    private double key; 
    private int ordering;
    private double encoding;

    /**
     * Both cluster ids stay -1 until a setter assigns one.
     */
    private int majorClusterId = -1;
    private int minorClusterId = -1;
    private Object infoObject = null;
    
    public Object peer = null;
    
    public Color color;   
    private boolean special = false;
    public boolean selected = false;
    public boolean showSpecial = false;
    
  public SpatialPoint(double xx, double yy){
    x = xx; y = yy;
    
    id = MAX_ID;
    MAX_ID++;
  }
  
  /**
   * Explicit ids don't advance MAX_ID, so they can equal ids given out automatically.
   */
  public SpatialPoint(double xx, double yy, int id){
	    x = xx; y = yy;
	    this.id = id;
  }
  /**
   * Coordinates stay at 0.0 until setX and setY are called.
   */
  public SpatialPoint(int id){
	    this.id = id;
  }
      
  public int getId(){ 
	  return id;     
  }
  
  public double getX(){ 
	  return x;     
  }
  
  public double getY(){ 
  	return y;     
  }
  
  public void setY(double y) {
	this.y = y;
}

public void setX(double x) {
	this.x = x;
}

public Object getInfoObject() {
		return infoObject;
	}

	public void setInfoObject(Object infoObject) {
		this.infoObject = infoObject;
	}

public int getOrdering() {
		return ordering;
	}

	public double getEncoding() {
		return encoding;
	}
	
	public boolean isOutlier(){
		return special;
	}
	 public int getMajorClusterId(){
		 return this.majorClusterId;
	 }

	 public int getMinorClusterId(){
		 return this.minorClusterId;
	 }
	 
    
	
	/**
	 * Also copies the ordering into the key, e.g. ordering 7 gives key 7.0, so a later sort
	 * follows the ordering until setKey replaces it.
	 */
	public void setOrdering(int ordering) {
		this.ordering = ordering;
		this.key = ordering;
	}
	
	public void setEncoding(double encoding) {
		this.encoding = encoding;
	}
	
	public void setSpecial(boolean special){
		this.special = special;
	}

	   public void setMajorClusterId(int cid){
		   this.majorClusterId = cid;
	   }

	   public void setMinorClusterId(int cid){
		   this.minorClusterId = cid;
	   }
	    	
	  /**
	   * Two points with the same id count as equal here even if their coordinates differ.
	   */
	  public boolean equalTo(SpatialPoint anotherP){
		  if (anotherP.getId() == id){
			  return true;
		  }
		  return false;
	  }
	  
	  /**
	   * Casts the coordinates to int, so (12.9, 3.2) prints as (12, 3).
	   */
	  public String toString(){
			return "spoint_"+id + "("+(int)x+", "+(int)y+") [" + encoding + "]";
	  }
	  
	  public double getKey() {
		return key;
	}

	public void setKey(double keyvalue) {
		key = keyvalue;
	}

	public int compareTo(Object o) {
			if (this.getKey() > ((SpatialPoint)o).getKey()){
				return 1;
			}
			else if (this.getKey() < ((SpatialPoint)o).getKey()){
				return -1;
			}
			else {
				return 0;
			}
		}
}
