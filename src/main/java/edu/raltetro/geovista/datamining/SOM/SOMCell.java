/*
 * Models one SOM grid cell as a BasicCell with an x,y grid position and its own weight vector. The
 * two distance methods compare that vector with a data instance or with another cell, using
 * squared Euclidean distance.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

public class SOMCell extends BasicCell {
	private int xpos;
	private int ypos;
	public float[] vector;

	public int getX() {
		return xpos;
	}
	public int getY() {
		return ypos;
	}
	public SOMCell(int xpos, int ypos, int id, int[] dims, float[] def_vector){
		super(id, dims, null, true);
		// On a length mismatch the constructor returns early, leaving the position at 0,0 and
		// vector null.
		if(dims.length != def_vector.length){
			System.out.println("dims.length != def_vector.length in SOMCell constructor!");
			return;
		}
		this.xpos = xpos;
		this.ypos = ypos;
		
		vector = new float[def_vector.length];
		// The vector is copied, so later changes to def_vector do not affect the cell.
		System.arraycopy(def_vector, 0, vector, 0, vector.length);
	}
	
	/**
	 * @param data
	 * @return the squared euclidean distance to the given instance
	 */
	public double getEuclideanDistanceTo(BasicInstance data) {
		float difference = 0;
		int[] dimensions = super.getDimensions();
		int dim = super.getDimensionality();
		double diff;
		int d;
		float[] vs = data.getVector();
		// Cell entry i is compared with instance entry dimensions[i]; e.g. dims {0,2}, cell {1,3}
		// and instance {4,9,5} give 9 + 4 = 13, with no square root taken.
		for(int i=0; i< dim; i++){
			d = dimensions[i];
			diff = (vs[d] - vector[i]);
			difference += (diff * diff);
		}
		return difference;
	}
	/**
	 * @param somcell
	 * @return the squared euclidean distance to the given cell, or -1 if the dimensionalities differ
	 */
	public double getEuclideanDistanceTo(SOMCell somcell) {
		int dim = super.getDimensionality();
		if(dim != somcell.getDimensionality()){
			System.out.println("Two som cells have different dimensionalities. ");	
			return -1;
		}
		float difference = 0;

		double diff;
		int d;
		int[] dimensions = super.getDimensions();
		float[] vs = somcell.vector;
		
		// Both vectors are compared entry by entry at the same index i.
		for(int i=0; i< dim; i++){
			d = dimensions[i];
			diff = (vs[i] - vector[i]);
			difference += (diff * diff);
		}
		return difference;

	}
}
