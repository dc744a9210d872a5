/*
 * Assigns each data instance to its nearest SOM cell, colours the cells by grid position and keeps
 * the cells that hold enough instances. setDataCells must be called before setSOMCells, because
 * setSOMCells does the work only when data cells are present. That run measures the grid, colours
 * the cells, assigns the instances, filters by the density threshold and then notifies change
 * listeners. The getters return null until such a run has happened.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.HD.BasicCell;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;

import java.awt.Color;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SOMClassification {
	public static boolean debug = false;
	/**
	 * Minimum instance count for a cell to count as dense; the default 1 keeps every cell that won
	 * at least one instance.
	 */
	private int densitythreshold = 1;
	private BasicInstance[] datacells = null;
	private BasicCell[] dataAsBasicCells = null;
	
	private SOMCell[] somcells = null;
	private SOMCell[] densecells = null;
	private transient Vector changeListeners;
	
	private int xlen;
	private int ylen;
	
	/**
	 * @param thr
	 */
	public void setDensityThreshold(int thr) {
		// Takes effect only on the next setSOMCells call, since filtering runs there.
		densitythreshold = thr;
	}
	public int getDensityThreshold(){
		return densitythreshold;
	}
	
	public void setDataCells(BasicInstance[] data){
		datacells = data;
	}
	/**
	 * @param som
	 */
	public void setSOMCells(SOMCell[] som) {
		somcells = som;
		
		// Grid size is the largest coordinate plus one; cells with x from 0 to 9 give xlen 10.
		xlen = 0;
		ylen = 0;
		for(int i=0; i<somcells.length;i++){
			if(somcells[i].getX()>xlen){
				xlen = somcells[i].getX();
			}
			if(somcells[i].getY()>ylen){
				ylen = somcells[i].getY();
			}
		}
		
		xlen++;
		ylen++;
		
		if(datacells != null){

			// Colours must be set before assignment, because each instance's BasicCell copies its
			// winner's colour.
			assignColor();
			
			dataAsBasicCells = new BasicCell[datacells.length];
			assignDataToSOMCells(datacells, somcells, dataAsBasicCells);

			filterDenseCells();
			this.fireStateChanged(new ChangeEvent(this));
		}
		
	}
	/**
	 * @param dcells
	 * @param somcells
	 * @param dataBasicCells
	 */
	public static void assignDataToSOMCells(BasicInstance[] dcells, SOMCell[] somcells, BasicCell[] dataBasicCells) {
		if(dcells == null){
			return;
		}

		int temp = 0;
		
		int datalen = dcells.length;
		int somlen = somcells.length;
		double diff;
		BasicInstance dcell;
		double mindiff = Float.MAX_VALUE;
		SOMCell winner = null;
		
		// The per-instance BasicCells use dimensions numbered 0 to k-1, with k taken from the
		// first instance.
		int[] dims = new int[dcells[0].getNumOfDimensions()];
		for(int i=0; i< dims.length;i++){
			dims[i] = i;
		}
		for(int data=0; data< datalen; data++){
			dcell = dcells[data];
			mindiff = Float.MAX_VALUE;
			winner = null;
				// the closest SOM cell wins the instance
				for(int som =0; som< somlen; som++){
					diff = somcells[som].getEuclideanDistanceTo(dcell);
					// Strict less-than keeps the first cell found on a tie; a distance not below
					// Float.MAX_VALUE never wins.
					if(diff < mindiff){
						mindiff = diff;
						winner = somcells[som];
					}
				}
				// With no winner the instance is neither added to a cell nor given a BasicCell, so
				// its slot in dataBasicCells stays null.
				if(winner == null){
					System.out.println("no winner !!! that's weird. ");
				}else{
					// Prints at most 100 lines in total, and only for instances whose last element
					// is exactly 0 or 1.
					if(debug){
						if(dcell.getElement(dims.length-1)==1){
							if(temp <100){
								System.out.println(winner + "> winnder(1)'s value = "+winner.vector[dims.length-1]);
								temp++;
							}
						}
						if(dcell.getElement(dims.length-1)==0){
							if(temp <100){
								System.out.println(winner + "> winnder(0)'s value = "+winner.vector[dims.length-1]);
								temp++;
							}
						}
					}
					winner.addInstance(dcell);
					// The link goes both ways: the cell lists the instance and the instance
					// records the cell as its parent group.
					dcell.setParentGroup(winner);
					
					dataBasicCells[data] = new BasicCell(dcell.getId(), dims, null, true);
					dataBasicCells[data].addInstance(dcell);
					dataBasicCells[data].setHDColor(winner.color);
				}
		}
		if(debug){
			for(int i=0; i<somlen;i++){
				System.out.println("SOM "+"("+i+")'s average: "+somcells[i].getAverage(dims.length-1)+"; \tcount = "+somcells[i].getCountOfInstances());
			}
		}

	}
	
	private void assignColor(){
		Color[][] colors = ColorSchemeGenerator.get2dColors_Globe();
		int yc = colors.length;
		int xc = colors[0].length;
		
		int y, x;
		int yidx, xidx;
		Color c;
		for(int i=0; i<somcells.length; i++){
			y = somcells[i].getY();
			x = somcells[i].getX();
			
			// Scales the grid position into the colour table; with yc 100, ylen 10 and y 9 the
			// index is 90, and since y < ylen it stays below yc.
			yidx = (int) ((double)yc/(double)ylen * y);
			xidx = (int) ((double)xc/(double)xlen * x);

			c = colors[yidx][xidx];
			somcells[i].setHDColor(c);
		}
	}

	/**
	 * Counts first and then fills, so the array has the exact size and keeps the cells in their
	 * original order.
	 */
	private void filterDenseCells() {
		int count = 0;
		for(int i=0; i<somcells.length; i++){
			if(somcells[i].getCountOfInstances()>=densitythreshold){
				count++;
			}
		}
		densecells = new SOMCell[count];
		count = 0;
		for(int i=0; i<somcells.length; i++){
			if(somcells[i].getCountOfInstances()>=densitythreshold){
				densecells[count] = somcells[i];
				count++;
			}
		}

	}

	public BasicInstance[] getDataCells() {
		return datacells;
	}
	public BasicCell[] getDataCellsAsBasicCells() {
		return dataAsBasicCells;
	}
	public SOMCell[] getDenseSOMCells() {
		return densecells;
	}
	public BasicCell[] getDenseSOMCellsAsBasicCells() {
		// Array covariance lets the SOMCell array be returned as BasicCell[]; storing a plain
		// BasicCell into it would throw ArrayStoreException.
		return (BasicCell[])densecells;
	}
	/**
	 * Removes a listener from the list that's notified each time a change
	 * to the model occurs.
	 *
	 * @param l the ChangeListener to remove
	 * @see #addChangeListener
	 */
	public synchronized void removeChangeListener(ChangeListener l) {
		// The listener list is copied on each change, so a fire already in progress keeps
		// iterating the old list.
		if(changeListeners != null && changeListeners.contains(l)) {
			Vector v = (Vector) changeListeners.clone();
			v.removeElement(l);
			changeListeners = v;
		}
		}

	/**
	 * Adds a listener to the list that's notified each time a change
	 * to the model occurs.
	 *
	 * @param l the ChangeListener to add
	 * @see #removeChangeListener
	 */
	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2)
			: (Vector)changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
			}
		}
	/**
    * Sends a <code>ChangeEvent</code> whose source
    * is this <code>SOMClassification</code>.
    * @param e
    */
	protected void fireStateChanged(ChangeEvent e) {
			if (changeListeners != null) {
					// Iterates a snapshot reference, so listeners added or removed during dispatch
					// take effect from the next event.
					Vector listeners = changeListeners;
					int count = listeners.size();
					for (int i = 0; i < count; i++) {
						((ChangeListener)listeners.elementAt(i)).stateChanged(e);
					}
			}
		}

}
