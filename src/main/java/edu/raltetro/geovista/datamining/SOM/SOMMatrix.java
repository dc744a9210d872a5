/*
 * Shows four SOM viewers in a two-by-two grid and splits the data instances among them by two
 * thresholds, one set on a bottom slider and one on a right slider. A combo box picks each
 * slider's attribute, and picking one rebuilds that slider over the attribute's original range.
 * The range is scaled by a divisor so that small ranges fit an integer slider. When a slider
 * moves, each instance goes to one quadrant by comparing its two original values with the
 * thresholds, and each viewer receives its quadrant as a selection. Only the viewer at index
 * somBeingFocused also forwards its selection to this panel's selection listeners.
 */
package edu.raltetro.geovista.datamining.SOM;

import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;
import edu.raltetro.geovista.ui.slider.RangeSlider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jh9gpz.ai.neural.som_lvq.MtUmatInfo;

public class SOMMatrix extends JPanel {

	/**
	 * Viewer i sits in grid row i/2 and column i%2, matching the quadrant numbering in
	 * sliderValueChanged.
	 */
	private SOMViewer[] soms = new SOMViewer[4];
	private JPanel[] sompanels = new JPanel[4];
	
	private DataSetByInstances data = null;
	
	private JComboBox rightBox = null;
	private JComboBox bottomBox = null;
	
	private RangeSlider bottomslider = null;
	private RangeSlider rightslider = null;
	private JPanel somspanel = new JPanel(new GridLayout(2,2));
	private JPanel bottompanel;
	private JPanel rightpanel;
	private double rightDivisor;
	private double bottomDivisor;

	
	public SOMMatrix(){
		for(int i=0; i<soms.length; i++){
			soms[i] = new SOMViewer();
			sompanels[i] = new JPanel(new GridLayout(1,1));
			sompanels[i].add(soms[i]);
			// Titles read row / column: 0 / 0, 0 / 1, 1 / 0, 1 / 1.
			sompanels[i].setBorder(BorderFactory.createTitledBorder(i/2+" / "+i%2));
			somspanel.add(sompanels[i]);
		}
		rightpanel = new JPanel(new BorderLayout());
	    bottompanel = new JPanel(new BorderLayout());
	    
		// Placeholder sliders with no change listener; they are replaced once an attribute is
		// chosen.
		rightslider = new RangeSlider("", 1, 2, 0, 100, 100, 10, 10.0);
		bottomslider = new RangeSlider("", 0, 2, 0, 100, 100, 10, 10.0);
		
		rightBox = new JComboBox(new String[]{"attribute"});
		JPanel toppanel = new JPanel(new BorderLayout());
		rightBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				rightBoxChanged();
			}
		});
		
		bottomBox = new JComboBox(new String[]{"attribute"});
		bottomBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				bottomBoxChanged();
			}
		});
		
	
		JPanel bottomrightcorner = new JPanel();
		bottomrightcorner.setPreferredSize(new Dimension(80,70));
		
		bottompanel.add(bottomBox, BorderLayout.WEST);
		bottompanel.add(bottomslider, BorderLayout.CENTER);
		bottompanel.add(bottomrightcorner, BorderLayout.EAST);
		
		rightpanel.add(rightslider, BorderLayout.CENTER);
		
		toppanel.add(rightBox, BorderLayout.EAST);

		
		rightpanel.setPreferredSize(new Dimension(80, 500));
		bottompanel.setPreferredSize(new Dimension(500, 80));
		
		setLayout(new BorderLayout());
		add(toppanel, BorderLayout.NORTH);
		add(bottompanel, BorderLayout.SOUTH);
		add(rightpanel, BorderLayout.EAST);
		add(somspanel, BorderLayout.CENTER);

	}
	
	public void setData(DataSetByInstances d){
		data = d;
		// New data rebuilds both sliders, even for the attribute index chosen before.
		preRightIdx = -1; preBottomIdx = -1;
		
		// Both boxes list the same attributes, so box index equals attribute index in the data
		// set.
		String[] names = data.getAttNames();
		rightBox.removeAllItems();
		bottomBox.removeAllItems();
		for(int i=0; i< names.length; i++){
			rightBox.addItem(names[i]);
			bottomBox.addItem(names[i]);
		}
	
	}
	/**
	 * Every viewer gets the same cells and U-matrix info.
	 */
	public void setSOMCells(SOMCell[] somcells){
		for(int i=0; i<soms.length; i++){
			soms[i].setSOMCells(somcells);
		}
	}
	public void setUmatInfo(MtUmatInfo umatInfo){
		for(int i=0; i<soms.length; i++){
			soms[i].setUmatInfo(umatInfo);
		}
	}

	// select the attribute for the right slider
	private void rightBoxChanged(){
		int idx = rightBox.getSelectedIndex();
		if(idx <0){
		    return;	
		}
		System.out.println("right: idx= "+idx);
		// Choosing the same attribute again keeps the current slider and its thresholds.
		if(idx == preRightIdx) return;
		preRightIdx = idx;
		
		double min, max;
		min = data.getOriginalMin(idx);
		max = data.getOriginalMax(idx);
		
		String name = (String)rightBox.getSelectedItem();
		double range = max - min;
		
		// small ranges are scaled up so the slider can work on integers
		double magnitude;
		double orderOfMagnitude = 1;
		double divisor = 1d;
		// Example: range 0.5 gives log10(0.05) of about -1.3, truncated to -1, so divisor = 1 /
		// 10^(-3) = 1000; range 5 gives 100, and any range of 10 or more keeps divisor 1.
		magnitude = Math.log(range/10d) / Math.log(10d);
		if(magnitude < 0){
			orderOfMagnitude = Math.pow(10d, (int)magnitude-2);
			orderOfMagnitude = 1d/orderOfMagnitude;
			divisor = orderOfMagnitude;
		}
		
		
		rightDivisor = divisor;
		// The old slider is removed along with its listener, and a new one takes its place.
		rightpanel.remove(rightslider);		
		
	    // With divisor 1000, min 0.2 and max 0.7, the slider runs from 200 to 700, with major
	    // ticks every 50 and minor ticks every 25.
	    int minrs =(int) (min * divisor);
		int maxrs =(int) (max * divisor + 0.5);
		
		int majorspace = (int) (range/10d * divisor);
		int minorspace = (int) (range/20d * divisor);

		rightslider = new RangeSlider(name, 1, 2, minrs, maxrs, majorspace, minorspace, divisor);
	    rightslider.addChangeListener(new ChangeListener(){
	     public void stateChanged(javax.swing.event.ChangeEvent e) {
	      sliderValueChanged();
	     }
	    });
	    rightslider.setTitle("/");
	    rightslider.setMaxValue(max *2);
	    // These two calls pass twice the maximum and the range midpoint (e.g. 0.45 for 0.2 to
	    // 0.7), both in original units.
	    rightslider.setMinValue((min+max)/2d);

		rightpanel.add(rightslider, BorderLayout.CENTER);
		rightslider.validate();
		rightpanel.validate();
	}

	// select the attribute for the bottom slider
	private void bottomBoxChanged(){
		int idx = bottomBox.getSelectedIndex();
		if(idx <0){
		    return;	
		}
		System.out.println("bottome: idx= "+idx);
		if(idx == preBottomIdx) return;
		preBottomIdx = idx;
		
		// Mirrors the right slider's setup; here the slider title is the attribute name, not "/".
		double min, max;
		min = data.getOriginalMin(idx);
		max = data.getOriginalMax(idx);

		String name = (String)bottomBox.getSelectedItem();
		double range = max - min;

		double magnitude;
		double orderOfMagnitude = 1d;
		double divisor = 1d;
		magnitude = Math.log(range/10d) / Math.log(10d);
		if(magnitude < 0){
			orderOfMagnitude = Math.pow(10d, (int)magnitude-2);
			orderOfMagnitude = 1d/orderOfMagnitude;
			divisor = orderOfMagnitude;
		}
		bottomDivisor = divisor;

		bottompanel.remove(bottomslider);
		
		int minrs =(int) (min * divisor);
		int maxrs =(int) (max * divisor + 0.5);
		
		int majorspace = (int) (range/10d * divisor);
		int minorspace = (int) (range/20d * divisor);
		
	    bottomslider = new RangeSlider(name, 0, 2, minrs, maxrs, majorspace, minorspace, divisor);		
	    bottomslider.addChangeListener(new ChangeListener(){
	     public void stateChanged(javax.swing.event.ChangeEvent e) {
	      sliderValueChanged();
	     }
	    });
	    bottomslider.setTitle(name);
	    bottomslider.setMaxValue(max *2);
	    bottomslider.setMinValue((min+max)/2d);
	    bottompanel.add(bottomslider, BorderLayout.CENTER);
	    
	    bottomslider.validate();
	    bottompanel.validate();
	}
	
	/**
	 * Last thresholds and attribute indices used; an index of -1 means that attribute has not been
	 * chosen yet.
	 */
	private double preBottomValue = -1;
	private double preRightValue = -1;
	private int preBottomIdx = -1;
	private int preRightIdx = -1;
	
	private void sliderValueChanged(){
		// Slider values are scaled integers, so dividing by the divisor returns to original units,
		// e.g. 450 / 1000 = 0.45.
		double bottomvalue = bottomslider.getValueDoubles()[0] / bottomDivisor;
		double rightvalue = rightslider.getValueDoubles()[0] / rightDivisor;
		System.out.println("bIdx="+preBottomIdx+", "
						+"rIdx="+preRightIdx+", "
						+"bVal="+bottomvalue+", "
						+"rVal="+rightvalue);
		// Nothing is split until both attributes have been chosen.
		if(preBottomIdx < 0 || preRightIdx < 0){
			return;
		}
		
		// If both thresholds are unchanged, the pass over the data is skipped.
		if(Double.compare(bottomvalue, preBottomValue)==0 && 
				Double.compare(rightvalue, preRightValue)==0)
			return;
		if(data == null) return;
		preBottomValue = bottomvalue;
		preRightValue = rightvalue;
		
		int n=data.getInstSize();
		// Each row is sized n, the most one quadrant can hold, and is trimmed to its count below.
		int[][] selection = new int[4][n];
		int[] count = new int[4];
		InstanceData inst;
		int category = 0;
		// split the instances into four quadrants by the two slider thresholds
		for(int i=0; i< n; i++){
			category=0;
			inst = data.getInstance(i);
	    	// Bit 0 is set when the bottom value is above its threshold and bit 1 when the right
	    	// value is at or below its threshold; e.g. thresholds 5 and 10 with values 7 and 3
	    	// give 1 + 2 = 3, the bottom-right viewer.
	    	if(inst.getOriginalElementValue(preBottomIdx)>preBottomValue)
	    		category++;
	    	
	    	if(inst.getOriginalElementValue(preRightIdx)<=preRightValue)
	    		category+=2;
	    	
	    	selection[category][count[category]]=i;
	    	count[category] ++;
		}
		for(int i=0; i<4;i++){
			System.out.println("count ("+i+") = "+count[i]);
			int[] temp = new int[count[i]];
			System.arraycopy(selection[i], 0, temp, 0, count[i]);
			// Every viewer receives a selection, which is empty for an empty quadrant.
			soms[i].selectionChanged(new SelectionEvent(this, temp));

			// Only the focused viewer's quadrant, with its high-level selection and portions, is
			// passed to outside listeners.
			if(i == somBeingFocused ){
				fireSelectionChanged(new SelectionEvent(this, 
						temp, 
						soms[i].getHighLevelSelection(),
						soms[i].getSelectedPortions()));
			}

		}
	}
	
	/**
	 * Index 1, the viewer in row 0, column 1.
	 */
	private int somBeingFocused = 1;

	/**
	 * Demo entry point: shows the matrix in a 600 by 500 frame and loads a CSV data set after the
	 * frame is visible.
	 */
	public static void main(String[] args) {
		SOMMatrix SOMMatrix1 = new SOMMatrix();
		JFrame f = new JFrame();
		f.getContentPane().add(SOMMatrix1);
		f.setSize(600, 500);
		f.setVisible(true);
		f.repaint();
		SOMMatrix1.setData(DataCenter.loadDataFromCSV());
	}

	private transient Vector selectionListeners;

	public synchronized void removeSelectionListener(SelectionListener l) {
		// The listener list is copied on each change, so a fire already in progress keeps
		// iterating the old list.
		if(selectionListeners != null && selectionListeners.contains(l)) {
			Vector v = (Vector) selectionListeners.clone();
			v.removeElement(l);
			selectionListeners = v;
		}

	}

	public synchronized void addSelectionListener(SelectionListener l) {
		Vector v = selectionListeners == null ? new Vector(2)
			: (Vector)selectionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			selectionListeners = v;
		}
	}

	protected void fireSelectionChanged(SelectionEvent e) {
		if (selectionListeners != null) {
				// Iterates a snapshot reference, so listeners added or removed during dispatch
				// take effect from the next event.
				Vector listeners = selectionListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((SelectionListener)listeners.elementAt(i)).selectionChanged(e);
				}
		}

	}

}
