/*
 * Pairs an edge length with an ordering position. compareTo uses only the length, so sorting
 * orders edges from shortest to longest and ties keep a 0 result whatever their positions.
 */
package edu.raltetro.geovista.datamining.hse;

public class HSESplitEdge implements Comparable{
	private double length;
	private int orderingPos;
	
	public HSESplitEdge(double len, int ordering_pos){
		this.length = len;
		this.orderingPos = ordering_pos;
	}
	
	public double getLength(){
		return this.length;		
	}
	public int getOrderingPos(){
		return this.orderingPos;
	}
	
	public String toString(){
		return "order:"+ orderingPos + ", len:" + this.getLength();
	}
	
	public int compareTo(Object o){
		if (this.length>((HSESplitEdge)o).length)
			return 1;
		else if (this.length<((HSESplitEdge)o).length)
			return -1;
		else
			return 0;
	}
}
