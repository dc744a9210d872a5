/*
 * Lets the user pick which attributes of a loaded data set take part in analysis and tells
 * registered listeners about it. Each settled change in the attribute list marks the chosen
 * attributes active in the data and fires a data-changed event. The submit button turns the chosen
 * attributes into Variable objects and fires a subspace-selected event. Listener lists are copied
 * on every add or remove, so a fire loop walks a snapshot that later registrations can't alter.
 */
package edu.raltetro.geovista.datamining.dimension;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserEvent;
import edu.raltetro.geovista.datamining.clustering.hypertree_new.SubspaceChooserListener;
import edu.raltetro.geovista.datamining.data.DataCenterEvent;
import edu.raltetro.geovista.datamining.data.DataCenterListener;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.util.ColorSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataPreprocessing extends JPanel{
	
	/**
	 * Null until setData; both selection handlers read from it.
	 */
	private DataSetByInstances data;
	// distribution of attribute values		
	private DefaultListModel valueListModel = new DefaultListModel();
	/**
	 * Holds one entry per attribute name in the data set's dimension order, so list indexes are
	 * dimension indexes.
	 */
	private JList activeAttList = new JList(valueListModel);
	private JScrollPane valueScrollPane = new JScrollPane(activeAttList);
	// Once the list is filled, each settled change of its selection updates the active attributes.
	private ListSelectionListener activeAttListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) activeAttList_valueChanged();
		}
	};

	public DataSetByInstances getData() {
		return data;
	}

	public void setData(final DataSetByInstances data) {
		this.data = data;
				
		// Clears the old list and button so repeated calls don't stack components.
		this.removeAll();
		// Detached so that clearing, refilling and selecting every entry below don't run the
		// handler once per change; it is attached again after the direct call.
		activeAttList.removeListSelectionListener(activeAttListener);
		
		activeAttList.setBackground(ColorSetting.background);
		activeAttList.setForeground(ColorSetting.labelcolor);
		
		activeAttList.setSelectionForeground(Color.blue);		
		
		valueListModel.removeAllElements();
		// Selects every index, e.g. 0 to 4 for five attributes, so all start active.
		int[] dims = new int[data.getDimSize()];		
		for (int i = 0; i < data.getDimSize(); i++){ 
			dims[i] = i;
			valueListModel.addElement(data.getAttNames()[i]);
		}
		activeAttList.setSelectedIndices(dims);
		// It applies the all-selected state at load time and fires dataChanged; later selections
		// reach it through the listener.
		activeAttList_valueChanged();
		activeAttList.addListSelectionListener(activeAttListener);
		
		JButton SubspaceButton = new JButton("Submit Selection");
		SubspaceButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) {
					subspaceChanged();
				}
			}
		);		
		
		setLayout(new BorderLayout());
		add(valueScrollPane, BorderLayout.CENTER);
		add(SubspaceButton, BorderLayout.SOUTH);		
		
		setPreferredSize(new Dimension(200,500));
		this.validate();
	}
	
	/**
	 * Needs at least three selected attributes; with fewer it returns without touching the data or
	 * firing, e.g. a two-attribute set loads with no event.
	 */
	private void activeAttList_valueChanged(){
		int[] selectedAttributes = activeAttList.getSelectedIndices();

		// at least there are 3 dimensions; however, it might not be meaningful to just choose 3 or 4...
		if (selectedAttributes.length <3) return;		
		
		// those that are not selected are set to FALSE
		for (int i=0; i < data.getDimSize(); i++){
			data.setActiveAttribute(i, false);
		}

		// those that are selected are set to TRUE
		for (int i = 0; i < selectedAttributes.length; i++){
			data.setActiveAttribute(selectedAttributes[i], true);
		}

		fireDataChanged(new DataCenterEvent((Object)this));
	}


	// ------------------------
	// the data is subject to the update if
	// the selected variables/dimensions are changed
	// ------------------------
	private Variable[] selectedVariables = null;

	
	/**
	 * Needs only two selections, one fewer than the active-attribute rule, and warns in a dialog
	 * otherwise; the previous variables then stay in place.
	 */
	private void subspaceChanged(){
		int[] selectedAttributes = activeAttList.getSelectedIndices();

		if (selectedAttributes.length <2) {
			JOptionPane.showMessageDialog(this, "You need to select at least TWO variables!");			
			return;
		}
		
		// getSelectedValues and getSelectedIndices both list in ascending index order, so names[i]
		// matches selectedAttributes[i].
		Object[] names = activeAttList.getSelectedValues();
		
		// one variable per selected attribute
		selectedVariables = new Variable[selectedAttributes.length];
		for (int i=0; i < selectedVariables.length; i++){
			selectedVariables[i] = new Variable((String)names[i], selectedAttributes[i]);
		}

		fireSubspaceSelected(new SubspaceChooserEvent((Object)this));
	}

	public Variable[] getSelectedVariables()
	{
		return selectedVariables;
	}
	
	/**
	 * Returns null until the first accepted submit, then the attribute indexes of the chosen
	 * variables, e.g. selecting rows 1, 3 and 4 gives {1, 3, 4}.
	 */
	public int[] getSelectedVariableIdx(){
		if (selectedVariables == null) {return null;}

		int[] dims = new int[selectedVariables.length];
		for (int i = 0; i < dims.length; i++){
			dims[i] = selectedVariables[i].getId();
		}
		return dims;		
	}
	
	///////////////////////////////////////
	// Listeners
	///////////////////////////////////////
	// the data is changed
	private transient Vector dataCenterListeners;	
	// the subspace is chosen
	private transient Vector subspaceChooserListeners;

	/**
	 * Replaces the list with a copy that lacks l, leaving any snapshot an ongoing fire holds
	 * unchanged; unknown listeners are ignored.
	 */
	public synchronized void removeDataCenterListener(DataCenterListener l) {
		if (dataCenterListeners != null && dataCenterListeners.contains(l)) {
			Vector v = (Vector) dataCenterListeners.clone();
			v.removeElement(l);
			dataCenterListeners = v;
		}
	}

	/**
	 * Duplicates are ignored, and the list is created with room for two on first use.
	 */
	public synchronized void addDataCenterListener(DataCenterListener l) {
		
		Vector v = dataCenterListeners == null ? new Vector(2)
				: (Vector) dataCenterListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			dataCenterListeners = v;
		}
	}

	/**
	 * Runs listeners on the calling thread in registration order; an exception from one stops the
	 * rest.
	 */
	protected void fireDataChanged(DataCenterEvent e) {
		if (dataCenterListeners != null) {
			Vector listeners = dataCenterListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((DataCenterListener) listeners.elementAt(i)).dataChanged(e);

		}
	}
	
	// ===========================================
	// events on the subspace
	// ===========================================	
	
	public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
		if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
			Vector v = (Vector) subspaceChooserListeners.clone();
			v.removeElement(l);
			subspaceChooserListeners = v;
		}
	}

	/**
	 * Uses the same copy-on-write rule as addDataCenterListener.
	 */
	public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) {
		Vector v = subspaceChooserListeners == null ? new Vector(2)
				: (Vector) subspaceChooserListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			subspaceChooserListeners = v;
		}
	}


	protected void fireSubspaceSelected(SubspaceChooserEvent e) {
		
		if (subspaceChooserListeners != null) {
			Vector listeners = subspaceChooserListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((SubspaceChooserListener) listeners.elementAt(i)).subspaceSelected(e);
		}
	}

	
	/**
	 * Same snapshot loop as fireSubspaceSelected, but calls subspaceConstructed.
	 */
	protected void fireSubspaceConstructed(SubspaceChooserEvent e) {
		
		if (subspaceChooserListeners != null) {
			Vector listeners = subspaceChooserListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((SubspaceChooserListener) listeners.elementAt(i)).subspaceConstructed(e);
		}
	}		

}
