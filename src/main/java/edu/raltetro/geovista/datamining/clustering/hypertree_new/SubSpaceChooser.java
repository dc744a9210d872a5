/*
 * Builds every subspace of a chosen size from a data set, orders them by entropy and shows them in
 * a single-selection list whose choice is passed on to registered listeners. setData must run
 * first: it stores the data, rebuilds the size field, the Construct button and the list, and sizes
 * the per-size caches. Construct clamps the size and calls privateConstructSubSpaces. That method
 * splits each dimension into ranges, enumerates each ascending combination of dimension indices
 * through getSubSpaceList, makes a SubSpace for each and fills the list. Selecting the first entry
 * then notifies listeners through the list selection handler.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.util.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that constructs all subspaces of a chosen size, lists them sorted by
 * entropy and notifies listeners about the selected subspace.
 */
public class SubSpaceChooser extends JPanel {

  private boolean debug=false;

  private transient DataSetByInstances data;

  /**
   * Subspace last picked in the list; listeners read it through getSelectedSubspace, because the
   * event carries only its source.
   */
  private transient SubSpace selectedSubspace = null;

  private transient IntegerTextField num_dim_in_subspace_Field;

  /**
   * Indexed by subspace size minus one; holds the array from the latest construction for that
   * size, trailing null slots included.
   */
  private transient SubSpace[][] spaceList = null;

  private transient OneDRange[][] rangeList = null;

  private transient DefaultListModel subspaceListModel = new DefaultListModel(); // For the list box of subspaces

  private transient JList subspaceList = new JList(subspaceListModel); // List box of subspaces

  private transient JScrollPane subspaceScrollPane = new JScrollPane(subspaceList);

  private transient JPanel hdSubspacePanel = null;

  /**
   * Growing array filled by getSubSpaceList; only the first space_count slots are used.
   */
  private transient SubSpace[] spaces = null;

  private transient int space_count = 0;

  private transient  int total_dim = 0;

  /**
   * Ranges of every dimension, shared by all SubSpace objects built in one construction.
   */
  private transient OneDRange[] ranges = null;

  private transient JButton okButton;

  private transient boolean firstTime = true;

  /**
   * Copy-on-write: add and remove swap in a changed clone, so fireSubspaceSelected walks a vector
   * that is not altered while it runs.
   */
  private transient Vector subspaceChooserListeners;
  

  /**
   * Shows the chooser in a screen-sized frame; setData is never called, so the panel stays empty.
   */
  public static void main(String[] args){
    SubSpaceChooser ssc=new SubSpaceChooser();
    JFrame f = new JFrame("Spatial HD Clustering");

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();

    f.getContentPane().add(ssc);

    f.setSize(screenSize.width, screenSize.height);
    f.setLocation(0, 0);
    f.setVisible(true);
    f.repaint();
  }
  public void setData(DataSetByInstances data) {
    // Clears earlier components so that a repeated call rebuilds the panel instead of stacking a
    // second copy.
    removeAll();
    this.data = data;

    subspaceList.setBackground(Color.black);
    subspaceList.setSelectionForeground(Color.darkGray);
    subspaceList.setForeground(Color.pink);
    subspaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The list stays the same over later data, so it is listened to once.
    if (firstTime) subspaceList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        subspaceList_valueChanged(e);
      }
    });
    firstTime = false;

    int dim = data.getDimSize();
    // One slot per possible subspace size, from 1 to the number of dimensions.
    spaceList = new SubSpace[dim][];
    rangeList = new OneDRange[dim][];

    
    num_dim_in_subspace_Field = new IntegerTextField(1, 5);
    num_dim_in_subspace_Field
        .addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            IntegerTextField field = (IntegerTextField) e.getSource();
            field.getValue();
          }
        });
    // Default size 4; constructSubspaces clamps it to the number of dimensions.
    num_dim_in_subspace_Field.setValue(4);

    
    okButton = new JButton("Construct");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        constructSubspaces();
      }
    });

    this.setLayout(new BorderLayout());

    JPanel panel1 = new JPanel(new GridLayout(1,3));
    panel1.add(new JLabel("SubSpace size: "));
    panel1.add(num_dim_in_subspace_Field);
    panel1.add(okButton);
    add(panel1, BorderLayout.NORTH);
    
    add(subspaceScrollPane, BorderLayout.CENTER);
    validate();
    
  }
  public void constructSubspaces(){
    // A size outside 1 to the number of dimensions is taken as the nearest one that exists.
    num_dim_in_subspace_Field.setValue(Math.max(1, Math.min(num_dim_in_subspace_Field.getValue(), data.getDimSize())));
    privateConstructSubSpaces(num_dim_in_subspace_Field.getValue());
    
  }
  /**
   * Recursively fills dims in increasing order; slot k runs from one past slot k-1 up to total_dim
   * - space_size + k, leaving room for the later slots. With total_dim 4 and space_size 2 it
   * yields (0,1), (0,2), (0,3), (1,2), (1,3), (2,3), six subspaces.
   */
  private void getSubSpaceList(int space_size,int num_dim_selected, int[] dims) {
    if (num_dim_selected!= space_size) {
      int start_dim = 0;
      if (num_dim_selected > 0)
        start_dim = dims[num_dim_selected - 1] + 1;

      int end_dim = total_dim - space_size + num_dim_selected;

      for (int i = start_dim; i <= end_dim; i++) {
        dims[num_dim_selected] = i;
        getSubSpaceList(space_size, num_dim_selected+1, dims);
      }
      return;
    }

    // subspace construction
    SubSpace space = new SubSpace(data, dims, ranges,true);
    // dims is reused by later iterations; SubSpace copies it into its own array, so later
    // overwrites do not touch built subspaces.
    if (space_count >= spaces.length) {
      expandSpacesArray();
    }
    spaces[space_count] = space;
    space_count++;
    // Prints a line after every 100000 subspaces, showing space_count divided by 100000.
    if (space_count % 100000 == 0) {
      System.out.println("progress: " + (space_count / 100000) + "%");
    }

  }

  /**
   * Doubles capacity, e.g. from 10000 to 20000, keeping existing entries.
   */
  private void expandSpacesArray() {
    SubSpace[] temp = new SubSpace[spaces.length * 2];
    System.arraycopy(spaces, 0, temp, 0, spaces.length);
    spaces = temp;
  }

  /*
   * @return the cell level used for subspaces with the given number of
   * dimensions, or -1 if dims is less than 1
   */
  public int getCellLevelAccordingToDimensions(int dims) {
    // Fewer dimensions get a finer split: size 1 gives 5, size 2 gives 4, and 3 or more give 3.
    if (dims < 1) {
      return -1;

    } else if (dims == 2) {
      return 4;

    } else if (dims == 1) {
      return 5;

    } else {
      return 3;
    }
  }

  /**
   * Builds the ranges for every dimension, constructs all subspaces of the
   * given size and lists them sorted by entropy.
   * 
   */
  private void privateConstructSubSpaces(int subspace_size) {
    // subspace construction
    spaces = new SubSpace[10000];
    space_count = 0;

    // The size is at least 1 after clamping, so the level here is 3, 4 or 5.
    int cell_level = getCellLevelAccordingToDimensions(subspace_size);

    total_dim = data.getDimSize();

    // ranges
    int dim = data.getDimSize();
    ranges = new OneDRange[dim];
    for (int d = 0; d < dim; d++) {
      // Each dimension is cut at the nested means asked for at cell_level + 1, between its minimum
      // and maximum.
      double[] means = data.getNestedMean(d).getMeans(cell_level + 1);
      ranges[d] = new OneDRange(data.getMin(d), means, data.getMax(d), 0,
          means.length - 1, 0, 0, cell_level, d);      
    }// end for d
    rangeList[subspace_size - 1] = ranges;

    int[] dims = new int[subspace_size];

    // Starts with no dimension chosen; the recursion sets total_dim as its upper bound.
    getSubSpaceList(subspace_size, 0, dims);
    if (debug) {
      System.out.println("total_dim= " + total_dim + ", " + "subspace_size= "
          + subspace_size + ", subspaces= " + space_count);
    }
    if (debug) {
      System.out.println("last space = " + spaces[space_count - 1]);
    }

    spaceList[subspace_size - 1] = spaces;

    // Only the used slots are sorted; SubSpace.compareTo orders by entropy ascending, so the
    // lowest entropy comes first.
    Arrays.sort(spaces, 0, space_count);

    subspaceListModel.removeAllElements();
    // Stops at the first null slot, which is space_count, because the filled part is contiguous.
    for (int i = 0; i < spaces.length; i++) {
      if (spaces[i] == null)
        break;
      subspaceListModel.addElement(spaces[i]);
    }
    // Selecting index 0 fires subspaceList_valueChanged, which notifies listeners.
    subspaceList.setSelectedIndex(0);// triggers the selection event for it
  }

  private void subspaceList_valueChanged(ListSelectionEvent e) {
    // An empty selection, e.g. while the model is cleared, is ignored.
    if (((JList) e.getSource()).isSelectionEmpty())
      return;
    selectedSubspace = (SubSpace) ((JList) e.getSource()).getSelectedValue();
    if (selectedSubspace == null) {
      ((JList) e.getSource()).setSelectedIndex(0);
      selectedSubspace = (SubSpace) ((JList) e.getSource()).getSelectedValue();
    }

    if (selectedSubspace == null) {// clear
      System.out.println("No subspace in the list");
      return;
    }

    System.out.println("subspaceList_valueChanged>>>");  
    fireSubspaceSelected(new SubspaceChooserEvent(this));
  }
  public SubSpace getSelectedSubspace() {
    return selectedSubspace;
  }
  /* listener management for exporting the selected subspace */
  public synchronized void removeSubspaceChooserListener(SubspaceChooserListener l) {
    // The listener is removed from a clone only when present; the stored vector is then replaced.
    if (subspaceChooserListeners != null && subspaceChooserListeners.contains(l)) {
      Vector v = (Vector) subspaceChooserListeners.clone();
      v.removeElement(l);
      subspaceChooserListeners = v;
    }
  }

  /**
   * Creates a two-slot vector on first use; a listener already present is not added again.
   */
  public synchronized void addSubspaceChooserListener(SubspaceChooserListener l) {
    Vector v = subspaceChooserListeners == null ? new Vector(2)
        : (Vector) subspaceChooserListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      subspaceChooserListeners = v;
    }
  }

  /**
   * Calls subspaceSelected on each listener in the order they were added.
   */
  protected void fireSubspaceSelected(SubspaceChooserEvent e) {
    if (subspaceChooserListeners != null) {
      Vector listeners = subspaceChooserListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((SubspaceChooserListener) listeners.elementAt(i)).subspaceSelected(e);
      }
    }
  }


}// end class
