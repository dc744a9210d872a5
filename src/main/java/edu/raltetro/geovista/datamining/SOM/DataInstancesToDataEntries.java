/*
 * Turns a DataSetByInstances into weighted SOM training vectors, with one user-set weight for each
 * chosen attribute in a Swing panel. Callers set the data set first, then the selected attribute
 * indices, which rebuild the panel with one text field per attribute; pressing the button runs
 * weightsSet. weightsSet drops each instance that has a NaN original value in any selected
 * attribute and multiplies the remaining values by their weights. It stores the results both as
 * DataEntries vectors and as BasicInstance cells, in the same order. Change listeners are told
 * once the new entries exist.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.InstanceData;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtEntries;

public class DataInstancesToDataEntries extends JPanel {
	public boolean debug = true;
	/**
	 * Range of the last selected column after weighting; it is tracked only while debug is true
	 * and printed at the end of weightsSet.
	 */
	private double maxvalueforlastcolumn = Integer.MIN_VALUE;
	private double minvalueforlastcolumn = Integer.MAX_VALUE;

	public DataSetByInstances datainstances;
	public BasicInstance[] data_cells;
	public DataEntries dataentries;
	public String[] attnames;
	/**
	 * Attribute indices into the data set, in the same order as attnames and weightFields.
	 */
	private int[] selectedDims;
	private transient Vector changeListeners;
	
	private JTextField[] weightFields = null;
	
	private JPanel mainPanel = new JPanel();
	public DataInstancesToDataEntries(){
	  this.setLayout(new BorderLayout());
	  
	  mainPanel.setLayout(new BorderLayout());
	}

	/**
	 * Clears the names and entries built for the previous data set, so the getters return null
	 * until setSelectedDimensions and weightsSet run again.
	 */
	public void setDataInstances(DataSetByInstances data) {
		datainstances = data;
		attnames = null;
		dataentries = null;
	}

	/**
	 * @param sd indices of the selected attributes
	 */
	public void setSelectedDimensions(int[] sd) {
		// Requires setDataInstances first, because the names are looked up in datainstances; each
		// entry of sd must be a valid attribute index.
		selectedDims = sd;
		int sdlen = sd.length;
		attnames = new String[sd.length];
		String[] names = datainstances.getAttNames();
		int actuald = -1;
		for(int i=0; i< sdlen; i++){
			actuald = sd[i];
			attnames[i] = names[actuald];
		}
		

		JPanel wpanel = new JPanel();
		wpanel.setLayout(new GridLayout(sdlen, 2));
		weightFields = new JTextField[sdlen];

		for(int i=0; i<sdlen; i++){
			// Every weight starts at 1, so without edits the vectors hold the unweighted element
			// values.
			weightFields[i] = new JTextField("1", 5);
			wpanel.add(new JLabel(attnames[i]));
			wpanel.add(weightFields[i]);
		}
		
		JButton okButton = new JButton("Set Attribute Weights");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				weightsSet();
			}
			
		});
		// The panel is cleared and rebuilt on each call, so weight fields from a previous
		// selection are discarded.
		mainPanel.removeAll();
		mainPanel.add(wpanel,BorderLayout.CENTER);
				
		JScrollPane sp = new JScrollPane(mainPanel);
		this.removeAll();
		this.add(sp,BorderLayout.CENTER);
		this.add(okButton,BorderLayout.SOUTH);

		this.validate();
		this.repaint();
	}

	public void weightsSet() {
		maxvalueforlastcolumn = Integer.MIN_VALUE;
		
		int n = datainstances.getInstSize();
		int sdlen = attnames.length;
		int actuald = -1;
		
		float[][] values = new float[n][sdlen];
		float[] originalvals = new float[sdlen];
		double v;
		double originalv;
		float[] weights = new float[sdlen];
		for(int i=0; i<sdlen; i++){
			// Parsed with Double.valueOf, so text that is not a number throws
			// NumberFormatException and nothing is built.
			weights[i] = Double.valueOf(weightFields[i].getText()).floatValue();
		}
		
		data_cells = new BasicInstance[n];

		InstanceData[] instances = datainstances.getInstances();
		int count = 0;
		boolean nullvalue = false;

		// count is the index of the next kept row; a skipped instance may leave a partly written
		// row at that index, which the next kept instance overwrites.
		for(int ins=0; ins< n; ins++){
				nullvalue = false;
			for(int dim=0; dim< sdlen; dim++){
			    actuald = selectedDims[dim];
			    v = instances[ins].getElement(actuald);
			    originalv = instances[ins].getOriginalElementValue(actuald);
			    // instances with a missing value are skipped
			    if(Double.isNaN(originalv)){
			    	nullvalue = true;
			    	break;
			    }
			    // Only the getElement value is weighted, e.g. weight 2 and element 0.3 give 0.6;
			    // the original value is kept unweighted.
			    values[count][dim] = (float) (v * weights[dim]);
			    originalvals[dim] = (float)originalv;
			}
			if(nullvalue){
				continue;
			}
			if(this.debug){
				if(values[count][sdlen-1]>maxvalueforlastcolumn){
					maxvalueforlastcolumn = values[count][sdlen-1];
				}
			}
			if(this.debug){
				if(values[count][sdlen-1]<minvalueforlastcolumn){
					minvalueforlastcolumn = values[count][sdlen-1];
				}
			}
			data_cells[count] = new BasicInstance(n-1, instances[ins].getId(), values[count], originalvals);
			count++;
		}
		// Example: n = 5 with 2 instances skipped gives count = 3, so both arrays are cut to their
		// first three rows, which hold the kept instances in input order.
		if(count<n){
			float[][] temp = new float[count][sdlen];
			System.arraycopy(values, 0, temp, 0, count);
			values = temp;
			
			BasicInstance[] cells = new BasicInstance[count];
			System.arraycopy(data_cells, 0, cells, 0, count);
			data_cells = cells;
			
		}
		if(this.debug){
			System.out.println("Max of last column (before getting to SOM) is: " + maxvalueforlastcolumn);
			System.out.println("Min of last column (before getting to SOM) is: " + minvalueforlastcolumn);
		}
		dataentries = new DataEntries();
		dataentries.setVectors(values);
		// Listeners are notified only after dataentries and data_cells hold the new result.
		this.fireStateChanged(new ChangeEvent(this));
	}

	public DataEntries getDataEntries(){
		return dataentries;
	}
	public BasicInstance[] getDataCells(){
		return data_cells;
	}
	
	/**
	 * The cast succeeds only when the stored DataEntries is also an MtEntries; before weightsSet
	 * has run it returns null.
	 */
	public MtEntries getMtEntries(){
		return (MtEntries)dataentries;
	}
	
	public String[] getAttNames(){
		return attnames;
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
		// A listener already present is not added a second time.
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
			}
		}
	/**
    * Sends a <code>ChangeEvent</code> whose source
    * is this object.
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
