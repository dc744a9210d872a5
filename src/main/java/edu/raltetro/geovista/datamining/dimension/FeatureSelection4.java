/*
 * A Swing panel that shows a MeasureMatrixGroupedLight. The user picks, from combo boxes, one
 * measure for its bottom-left half, one for its top-right half, and a measure and method that
 * order its dimensions. Each selection goes through a setter that calls updateMatrix only once
 * data, a sorting measure and a sorting method all exist. updateMatrix either rebuilds the matrix
 * or updates it in place, then loads the matrix values into two linked histogram controls and
 * notifies DataCenterListeners. The histograms send breaks and colors back to the matrix, and
 * selection events from the matrix are passed on to SubspaceChooserListeners. Measures and sorting
 * methods should be registered before setData, so that setData can build the matrix.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataCenterEvent;
import edu.raltetro.geovista.datamining.data.DataCenterListener;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.measure.ConditionalEntropyCalculator;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.SortingVariables;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

@SuppressWarnings({"unchecked", "rawtypes"})
public class FeatureSelection4 extends JPanel implements ActionListener 
{	
	// Set only by setData, which ignores null. Every setter checks it before it triggers a matrix
	// update.
	private transient DataSetByInstances data;
	private transient ToolTipManager ttm;
	
	// Measures whose values fill the bottom-left and top-right halves of the matrix. Each is
	// chosen through its combo box and is null until that box has a selection.
	private transient MeasureCalculator blMeasure;
	private transient MeasureCalculator trMeasure;
	private transient MeasureCalculator sortingMeasure;
	private transient SortingVariables sortingMethod;
	
	// The three measure boxes get the same items from registerMeasure, so setData can reach every
	// measure by walking blMeasureList alone.
	private transient JComboBox blMeasureList;
	private transient JComboBox trMeasureList;
	private transient JComboBox sortMeasureList;
	private transient JComboBox sortMethodList;
	
	private transient HistogramControl blHis;
	private transient HistogramControl trHis;
	private transient JFrame dummyFrame;
	private transient JDialog histogramDiaglog;
	private transient JPanel listPanel;
	// Replaced by a new instance on every rebuild in updateMatrix. Its action events reach
	// actionPerformed, which compares the source against this field.
	public transient MeasureMatrixGroupedLight matrix;
	 
 	
	public FeatureSelection4() {		
			
		setPreferredSize(new Dimension(1000,600));
		 
		// The tooltip manager is one shared instance, so these delays apply to every component in
		// the application, not just this panel.
		ttm = ToolTipManager.sharedInstance();
		ttm.setDismissDelay(400000);
		ttm.setInitialDelay(100);
		ttm.setEnabled(true);
		 
		// When an item is added to an empty combo box, Swing selects it and fires this listener.
		// The first registered measure therefore becomes the current measure without any user
		// action.
		blMeasureList =  new JComboBox();
		blMeasureList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();      
			    MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
			    setBLMeasure(mc);		    
			}
			}); 
		trMeasureList =  new JComboBox();
		trMeasureList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();      
			    MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
			    setTRMeasure(mc);		    
			}
			}); 
		sortMeasureList =  new JComboBox();
		sortMeasureList.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox)e.getSource();      
				    MeasureCalculator mc = (MeasureCalculator)cb.getSelectedItem();
				    setSortMeasure(mc);		    
				}
				}); 
		sortMethodList =  new JComboBox();
		sortMethodList.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JComboBox cb = (JComboBox)e.getSource();      
					    SortingVariables sv = (SortingVariables)cb.getSelectedItem();
					    setSortingMethod(sv);		    
					}
					}); 
		
		blHis = new HistogramControl();
		trHis = new HistogramControl();

		// The hidden frame only serves as owner of the non-modal dialog that holds both histograms
		// side by side.
		dummyFrame = new JFrame();
		histogramDiaglog = new JDialog(dummyFrame, "Configure Color Scheme", false);
		
		JButton colorButton = new JButton("Change Color");
		colorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				histogramDiaglog.setVisible(true);
			}
			
		});
		
		setLeftHistogramControl(blHis);
		setTRHistogramControl(trHis);
		
		// Each histogram control is linked to the other as its peer.
		blHis.setPeer(trHis);
		trHis.setPeer(blHis);
		
		// Nine cells hold the color button plus four label-and-combo pairs, in the order they are
		// added below.
		listPanel = new JPanel(new GridLayout(1,9));
		listPanel.add(colorButton);
		
		
		JLabel l1 = new JLabel("Bottom-Left: ");
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(l1, BorderLayout.EAST);
		p1.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p1);
		blMeasureList.setForeground(Color.red);
		listPanel.add(blMeasureList);
		
		JLabel l2 = new JLabel("Top-Right: ");
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(l2, BorderLayout.EAST);
		p2.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p2);
		trMeasureList.setForeground(Color.red);
		listPanel.add(trMeasureList);
		
		JLabel l3 = new JLabel("Sorted By: ");
		JPanel p3 = new JPanel(new BorderLayout());
		p3.add(l3, BorderLayout.EAST);
		p3.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p3);
		sortMeasureList.setForeground(Color.red);
		listPanel.add(sortMeasureList);
		
		JLabel l4 = new JLabel("Sort Method: ");
		JPanel p4 = new JPanel(new BorderLayout());
		p4.add(l4, BorderLayout.EAST);
		p4.setBorder(BorderFactory.createEtchedBorder());
		listPanel.add(p4);
		sortMethodList.setForeground(Color.red);
		listPanel.add(sortMethodList);
		
		
		JButton OK = new JButton("CLOSE");
		OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				histogramDiaglog.setVisible(false);
			}
			
		});
		
		histogramDiaglog.getContentPane().setLayout(new BorderLayout());
		JPanel p = new JPanel(new GridLayout(1,2));
		p.add(blHis);
		p.add(trHis);
		histogramDiaglog.getContentPane().add(p, BorderLayout.CENTER);
		histogramDiaglog.getContentPane().add(OK, BorderLayout.SOUTH);
		histogramDiaglog.setSize(680,300);
		histogramDiaglog.setVisible(false);
	}
	
	// A measure registered after setData receives the current data at once, so it never waits for
	// the next setData call. The new measure is also forced to be the top-right selection, so with
	// several registrations the last one wins there.
	public void registerMeasure(MeasureCalculator measure) {
		if(data != null)
			measure.setData(data);
		blMeasureList.addItem(measure);
		trMeasureList.addItem(measure);
		trMeasureList.setSelectedItem(measure);
		sortMeasureList.addItem(measure);
	}
	
	public void unregisterMeasure(MeasureCalculator measure) {
		blMeasureList.removeItem(measure);
		trMeasureList.removeItem(measure);
		sortMeasureList.removeItem(measure);
	}
	
	public void registerSortingMethod(SortingVariables sortingmethod) {
		sortMethodList.addItem(sortingmethod);
	}
	
	public void unregisterSortingMethod(SortingVariables sortingmethod) {
		sortMethodList.removeItem(sortingmethod);
	}
	
	// Wires the bottom-left histogram so that edits to its class breaks or colors are pushed
	// straight into the matrix. setTRHistogramControl does the same for the top-right half.
	private void setLeftHistogramControl(HistogramControl his)  {
		his.addClassificationListener( new ClassificationListener() {
			public void classificationChangedEvent(ClassificationEvent e) {
				changeBLClassification();
			}
			public void colorChangedEvent(ClassificationEvent e) {
				changeBLColors();
			}
		});
	}
	
	private void changeBLClassification() {
		setBreaksBottomleft(blHis.getBreaks());
	}
	
	
	private void changeBLColors() {
		setColorBottomleft(blHis.getColors());
	}
	
	private void setTRHistogramControl(HistogramControl his)  {
		his.addClassificationListener( new ClassificationListener() {
			public void classificationChangedEvent(ClassificationEvent e) {
				changeTRClassification();
			}
			public void colorChangedEvent(ClassificationEvent e) {
				changeTRColors();
			}
		});
	}
	
	private void changeTRClassification() {
		setBreaksTopright(trHis.getBreaks());
	}
	
	private void changeTRColors() {
		setColorTopright(trHis.getColors());
	}		
	
	// Hands the data to every registered measure and gives the current sorting method its measure.
	// It then rebuilds the matrix with DATA_CHANGED and repeats the top-right load with
	// TRMEASURE_CHANGED. If no sorting measure or method is selected yet, nothing is drawn until a
	// later setter supplies it.
	public void setData(DataSetByInstances data) {
		if(data == null)
			return;
		this.data = data;
		
		int itemcount = blMeasureList.getItemCount();
		for(int i=0;i<itemcount;i++) {
			MeasureCalculator mc = (MeasureCalculator) blMeasureList.getItemAt(i);
			mc.setData(data);
		}
		if(sortingMethod != null && sortingMeasure != null) {
			sortingMethod.setMeasure(sortingMeasure);
		}
		if(sortingMeasure != null && sortingMethod != null) {
			updateMatrix(DATA_CHANGED);
			updateMatrix(TRMEASURE_CHANGED);
		}
	}
		
	// change codes passed to updateMatrix
	private static int BLMEASURE_CHANGED = 1;
	private static int TRMEASURE_CHANGED = 2;
	private static int SORTMEASURE_CHANGED = 3;
	private static int SORTMETHOD_CHANGED = 4;
	private static int DATA_CHANGED = 0;
	
	private Color[] colorsbl;
	private Color[] colorstr;
	
	
	// DATA_CHANGED rebuilds the whole panel around a new matrix, and so does any code while there
	// is no matrix yet. Every other code updates the existing matrix in place. An unknown code
	// changes no matrix state but still refreshes the histograms and notifies listeners.
	private void updateMatrix(int change_code) { 
		
		// A missing matrix is treated like new data, so the first call with any code still builds
		// the panel.
		if(change_code == DATA_CHANGED || matrix == null) {		
			// The old matrix is told to clear all its frames before it is dropped.
			if(matrix != null)
				matrix.clearAllFrames();
			// Clearing the panel also removes listPanel, which is added back below the new matrix.
			this.removeAll();
			
			this.setLayout(new BorderLayout());
			
			// With a grouping of the variables, the sorting method receives cloneACopy of it along
			// with the measure. Without one, it is told only the measure.
			if(data.groupedVariables != null) {
				sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
			}
			else {
				System.out.println("groupedVariables is not available. ");
				sortingMethod.setMeasure(sortingMeasure);		
			}
			
			matrix = new MeasureMatrixGroupedLight();
			// The order of the dimensions comes from the sorting method, and the two halves get
			// the current bl and tr measure values. This requires both measures to be selected
			// already.
			matrix.init(sortingMethod.getOrderedDimensions(), blMeasure.getValues(), trMeasure.getValues());
			matrix . addActionListener(this); 
			this.add(matrix, BorderLayout.CENTER);
			this.add(listPanel, BorderLayout.SOUTH);
			validate();
			repaint();
		}
		else if (change_code == BLMEASURE_CHANGED) {
			// Only the bottom-left slot gets new values; the top-right argument is null. The
			// TRMEASURE_CHANGED branch mirrors this.
			matrix.updateValues(blMeasure.getValues(), null);
			validate();
		}
		else if (change_code == TRMEASURE_CHANGED) {
			matrix.updateValues(null, trMeasure.getValues());
			validate();
		}
		else if (change_code == SORTMETHOD_CHANGED || change_code == SORTMEASURE_CHANGED ) {
			// Both a new method and a new sorting measure only reorder the dimensions. The measure
			// values in the two halves stay as they are.
			matrix.updateDimensionOrdering(sortingMethod.getOrderedDimensions());
			validate();
		}	
		
		// The histograms are reloaded after every change, so that their breaks and colors refer to
		// the values now in the matrix.
		blHis.setData(getMatrixDataBottomleft());
		blHis.setTitle(getBottomleftMeasureName());
		trHis.setData(getMatrixDataTopright());
		trHis.setTitle(getToprightMeasureName());
		fireDataChanged(new DataCenterEvent(this)); 
	}
	
	// Keeps the chosen colors and forwards them to the matrix. Like the break setters below, it
	// dereferences matrix, so it needs a matrix that has already been built.
	public void setColorBottomleft(Color [] colors) {
		colorsbl = colors;
		matrix.setColorsBottomleft(colorsbl);
	}
	
	public void setColorTopright(Color [] colors) {
		colorstr = colors;
		matrix.setColorsTopright(colorstr);
	}
	
	public void setBreaksBottomleft(double [] breaks)	{
		matrix.setBreaksBottomleft(breaks);	
	}
	
	public double [] getMatrixDataBottomleft() {
		return matrix.getDataBottomleft();
	}
	
	public void setBreaksTopright(double [] breaks) {
		matrix.setBreaksTopright(breaks);
	}
	
	public double [] getMatrixDataTopright() {
		return matrix.getDataTopright();
	}
	
	// Asks the matrix for the dimensions the user picked in it, and needs a built matrix.
	public Variable[] getSelectedDimensions() {
		return matrix.getSelectedDimensions();
	}
	
	public void setSelectedDimensions(Variable[] dims) {
		matrix.dimensionsSelected(dims);
	}
	
	// Returns the sorting method object itself, whose ordered dimensions drive the layout of the
	// matrix.
	public SortingVariables getSortedDimensions() {
		return sortingMethod;
	}
	
	public String getToprightMeasureName() {
		return trMeasure.getName();
	}
	
	public String getBottomleftMeasureName() {
		return blMeasure.getName();
	}
	
	public String getSortMeasureName() {
		return sortingMeasure.getName();
	}
	
	// The matrix is updated only when data, a sorting measure and a sorting method are all set.
	// Otherwise the measure is just stored for the next rebuild.
	private void setBLMeasure(MeasureCalculator mc) {
		blMeasure = mc;
		if(blMeasure != null && data != null && sortingMeasure != null && sortingMethod != null) 
			updateMatrix(BLMEASURE_CHANGED);
	}
	
	// The new method is given the current sorting measure before the matrix is reordered, because
	// updateMatrix reads getOrderedDimensions from it.
	private void setSortingMethod(SortingVariables sortmethod) {	
		sortingMethod = sortmethod;
		if(data != null && sortingMeasure != null && sortingMethod != null) {
			if(data.groupedVariables != null)
				sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
			else {
				System.out.println("Concept hierarchy is not available. ");
				sortingMethod.setMeasure(sortingMeasure);
			}
			updateMatrix(SORTMETHOD_CHANGED);
		}
		else if(sortingMethod != null && sortingMeasure != null && data != null){
			sortingMethod.setMeasure(sortingMeasure);
		}
	}
	
	private void setTRMeasure(MeasureCalculator mc) {
		trMeasure = mc;
		if(trMeasure != null && data != null && sortingMeasure != null && sortingMethod != null) {
			updateMatrix(TRMEASURE_CHANGED);
		}
	}
	
	// With data present, the method gets the measure plus any variable grouping and the matrix is
	// reordered. Without data, the method still gets the measure, so a later setData finds it
	// ready.
	private void setSortMeasure(MeasureCalculator mc) {
		sortingMeasure = mc;
		if(data != null && sortingMeasure != null && sortingMethod != null) {
			if(data.groupedVariables != null)
				sortingMethod.setMeasure(sortingMeasure, data.groupedVariables.cloneACopy());
			else {
				System.out.println("Concept hierarchy is not available. ");
				sortingMethod.setMeasure(sortingMeasure);
			}
			updateMatrix(SORTMEASURE_CHANGED);
		}
		else if(sortingMethod != null && sortingMeasure != null) {
			sortingMethod.setMeasure(sortingMeasure);
		}
	}
	 
  
	// Runs the panel with one measure and one sorting method. Registering both before setData lets
	// setData build the matrix right away, which the extra histogram below relies on when it reads
	// matrix data.
	public static void main(String[] args) {
		DataSetByInstances data = DataCenter.loadDataFromCSV();
		FeatureSelection4 selection = new FeatureSelection4();	
		selection.registerMeasure(new ConditionalEntropyCalculator());
		selection.registerSortingMethod(new MSTBasedSorting());
		selection.setData(data);
		HistogramControl his = new HistogramControl();
		his.setData(selection.matrix.getDataBottomleft());
		JFrame frame = new JFrame("MaxSubspace Selection");
		frame.getContentPane().setLayout(new BorderLayout());
		
		frame.getContentPane().add(selection, BorderLayout.CENTER);		
		frame.getContentPane().add(his, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
		frame.repaint();
		

	}
	
	// Only events from the current matrix that come with a non-empty selection are forwarded as
	// subspace selections.
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == matrix) {
			if (matrix.getSelectedDimensions() != null) {	  
				fireSubspaceSelected(new SubspaceChooserEvent(this));
			}
		}
	}
   
	// Copy-on-write list: add and remove build a changed clone and swap it in. A fire loop keeps
	// iterating the old vector, unaffected by listeners added or removed during dispatch.
	private transient Vector dataCenterListeners;
	 
	 
	public synchronized void removeDataCenterListener(DataCenterListener l) {
		if (dataCenterListeners != null && dataCenterListeners.contains(l)) {
			Vector v = (Vector) dataCenterListeners.clone();
			v.removeElement(l);
			dataCenterListeners = v;
		}
	}	
	 
	// Adding a listener that is already present leaves the list as it is, so no listener is
	// notified twice.
	public synchronized void addDataCenterListener(DataCenterListener l) {
		Vector v = dataCenterListeners == null ? new Vector(2)
				: (Vector) dataCenterListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			dataCenterListeners = v;
		}
	}
	  
	// Called at the end of every updateMatrix, so listeners learn of each rebuild, in-place update
	// and histogram refresh.
	protected void fireDataChanged(DataCenterEvent e) {
		if (dataCenterListeners != null) {
			Vector listeners = dataCenterListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((DataCenterListener) listeners.elementAt(i)).dataChanged(e);
			}
		}
	}
	
	  
	// Kept with the same copy-on-write scheme as dataCenterListeners.
	private transient Vector subspaceChooserListeners;
	  
	public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
		if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
			Vector v = (Vector) subspaceChooserListeners.clone();
			v.removeElement(l);
			subspaceChooserListeners = v;
		}
	}
	 
	public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) {
		Vector v = subspaceChooserListeners == null ? new Vector(2)
				: (Vector) subspaceChooserListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			subspaceChooserListeners = v;
		}
	}
	 
	
	protected void fireSubspaceConstructed(SubspaceChooserEvent e) {
	
	}
	  
	  
	// Each listener is called in registration order with the same event, whose source is this
	// panel.
	protected void fireSubspaceSelected(SubspaceChooserEvent e) {
		if (subspaceChooserListeners != null) {
			Vector listeners = subspaceChooserListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((SubspaceChooserListener) listeners.elementAt(i))
						.subspaceSelected(e);
			}
		}
	}
	
}
