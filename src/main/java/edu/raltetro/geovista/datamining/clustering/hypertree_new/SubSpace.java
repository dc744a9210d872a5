package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.sort.QuickSort;
import edu.raltetro.geovista.datamining.sort.Sortable;
import edu.raltetro.geovista.datamining.util.ColorSetting;

import java.util.Arrays;

/**
 * Orders subspaces by entropy, low to high, through getKey and compareTo. The cells are counted
 * over only the chosen dimensions, and a dense subset is derived from them.
 */
public class SubSpace implements Sortable, Comparable {

  private static boolean debug = false;

  private DataSetByInstances data = null;

  /**
   * dimensions contains all dimensions forming this subspace
   */
  private int[] dimensions;

  private double entropy;

  public int data_size = 0;

  /**
   * dim_size: number of dimensions forming this subspace
   */
  public int dim_size = 0;

  /**
   * cell_level: option 1: ranges covering a dimension has divided subintervals:
   * 2^0, 2^1, 2^2, ... cell_level: 0, =1, =2, ... option 2: ranges covering a
   * dimension has divided subintervals: 1, 3, uptolevel*2+1...
   */
  public int cell_level = 0;

  private HyperCell_new[] cells = null;

  /**
   * cells of high density in the subspace, empty if there are none
   */
  private HyperCell_new[] dense_cells = null;

  public int cell_count = 0;
  // density threshold at x% percentage of data

  private double density_threshold = 2.0;

  /**
   * ranges is indexed by data dimension, so it needs one entry per dimension of data. Otherwise
   * the constructor returns before any cell is built.
   */
  public SubSpace(DataSetByInstances data, int[] dims, OneDRange[] ranges,
      boolean keepinstancesInCells) {
    if (data.getDimSize() != ranges.length) {
      System.out
          .println("### The number of data dimensions is not equal to the the length of OneDRange(s)");
      return;
    }
    this.data = data;

    data_size = data.getInstSize();

    dim_size = dims.length;
    
    // cell_level is read from the first non-null range only.
    for (int i=0;i<ranges.length;i++) {
      if (ranges[i]!=null) {
        cell_level = ranges[i].getMaxLevel();
        break;
      }
    }

    dimensions = new int[dims.length];
    System.arraycopy(dims, 0, dimensions, 0, dims.length);

    constructCells(data, dimensions, ranges, keepinstancesInCells);

    // order cells from the most to the least populated
    Arrays.sort(cells, 0, cell_count);
    QuickSort.reverse(cells, 0, cell_count - 1);

    // Find the first cell, in descending count order, at which the running total passes half the
    // rows. For example, with 100 rows and counts 30, 25, 20, the total reaches 55 at index 1. The
    // threshold then becomes 25 percent. If no cell passes half, index 0 is used.
    int total = 0;
    int threshold_pos = 0;
    for (int i = 0; i < cell_count; i++) {
      total = total + cells[i].getCount();
      if (total > data_size / 2) {
        threshold_pos = i;
        break;
      }
    }
    
    setDensityThreshold(((double)cells[threshold_pos].getCount())/data_size*100);


    extractDenseCells();

    // Trim to cell_count so that getAllCells returns no trailing null slots.
    HyperCell_new[] tempcells = new HyperCell_new[cell_count];
    System.arraycopy(cells, 0, tempcells, 0, cell_count);
    cells = tempcells;
  }

  private void constructCells(DataSetByInstances data, int[] dims,
      OneDRange[] ranges, boolean keepinstances) {
    int count = data.getInstSize();
    int dim = dims.length;
    HyperCell_new tempcell = null;
    // Capacity starts at one eighth of the rows, plus one, and doubles when fewer than two free
    // slots remain.
    cells = new HyperCell_new[count / 8 + 1];

    int d = 0;
    OneDRange[] instRanges = new OneDRange[dims.length];
    InstanceData instance = null;
    for (int row = 0; row < count; row++) {
      instance = data.getInstance(row);
      for (d = 0; d < dims.length; d++) {
        double value = instance.getElement(dims[d]);
        // A row with NaN on any chosen dimension goes into no cell, but it still counts in
        // data_size.
        if (Double.isNaN(value)) {
          instance = null;// abandon this one
          break;// from for d loop
        }
        
        // ranges is indexed by the original dimension number, and instRanges by position within
        // this subspace.
        instRanges[d] = ranges[dims[d]].getRange(value);
                       
      }
      // Growth happens before insertion, so addToCell always has a free slot to shift into.
      if (cell_count > cells.length - 2) {// keep two more empty cells
        HyperCell_new[] temp = new HyperCell_new[cells.length * 2];
        System.arraycopy(cells, 0, temp, 0, cell_count);
        cells = temp;
      }
      if (instance != null) {
        tempcell = addToCell(instance, instRanges, keepinstances);
      }
    }// end for row

    entropy = calculateEntropy(cells);

  }// end method constructCells

  /**
   * Keeps cells[0..cell_count) sorted ascending by hyper code, either inserting a new cell in
   * order or appending one. It returns the new cell, or null when the row joined an existing cell.
   */
  private HyperCell_new addToCell(InstanceData inst,
      OneDRange[] ranges, boolean keepinstances) {
    int i = 0;
    long code = HyperCell_new.getHyperCode(ranges);
    for (i = 0; i < cell_count; i++) {
      if (cells[i].getCode() >= code) {
        break;
      }
    }

    if (i < cell_count) {// there is a cell
      if (cells[i].getCode() > code) {
        // insert a new cell here
        System.arraycopy(cells, i, cells, i + 1, cell_count - i);
        HyperCell_new cell = new HyperCell_new(ranges, keepinstances);
        cell.addInstance(inst);
        cells[i] = cell;
        cell_count++;
        return cell;
      }

      // add to the i-th cell
      cells[i].addInstance(inst);
      return null;
    }// end if i<cell_count

    // the new inst is in a new cell
    HyperCell_new cell = new HyperCell_new(ranges, keepinstances);
    cell.addInstance(inst);

    cells[cell_count] = cell;
    cell_count++;
    return cell;

  }// end method addToCell

  /**
   * Calculate the entropy of the cell densities of this subspace, normalized
   * by the log of the total possible number of cells
   * 
   */
  public double calculateEntropy(HyperCell_new[] cells) {
    double entropy = 0;
    double density = 0;
    
    int level = cells[0].getLevel();
    int dims = this.getDimensions().length;
    
    // The normaliser is (2^level)^dims possible cells. For level 3 and 2 dims that is 64 cells, so
    // a uniform spread over all 64 gives 1. Only non-empty cells are stored, so log(0) never
    // occurs.
    double total_cells = Math.pow(Math.pow(2, level), dims);
    
    for (int c = 0; c < cell_count; c++) {
        density = ((double) cells[c].getCount()) / data_size;
        entropy = entropy + density * Math.log(density);        
    }
    return -entropy / Math.log(total_cells);
  }

  public void extractDenseCells() {
    // The percentage is turned into a truncated row count, and a cell is dense only when its count
    // is strictly greater. For example, 2.0 percent of 150 rows gives 3, so a cell needs 4 or more
    // rows.
    int threshold_number = (int) (density_threshold * data_size / 100);
    int dense_count = 0;
    for (int i = 0; i < cell_count; i++) {
      cells[i].setDense(cells[i].getCount() > threshold_number);
      cells[i].setHDColor(ColorSetting.disabled);
      if (cells[i].isDense()) {
        dense_count++;
      }
    }

    dense_cells = new HyperCell_new[dense_count];
    dense_count = 0;
    for (int i = 0; i < cell_count; i++) {
      if (cells[i].isDense()) {
        dense_cells[dense_count] = cells[i];
        dense_count++;
      }
    }
  }

  public double getAccumulatedPercentage() {

    int count = 0;
    for (int i = 0; i < dense_cells.length; i++) {
      count += dense_cells[i].getCount();
    }
    // This is a fraction between 0 and 1, not a percentage.
    return ((double) count) / data_size;
  }

  public double getMaxDensity() {
    // cells[0] is the most populated cell after the descending sort in the constructor.
    double val = cells[0].getCount() * 100.0 / data_size;
    return ((int) (val * 100)) / 100.0;// 4.523456===>4.52
  }

  public DataSetByInstances getData() {
    return data;
  }

  /**
   * returns the dimension looked after
   */
  public int[] getDimensions() {
    return dimensions;
  }

  public double getDensityThreshold() {
    return density_threshold;
  }

  public void setDensityThreshold(double th) {
    density_threshold = th;
    extractDenseCells();//update the dense cells
  }

  /**
   * Use entropy as key for sorting.
   */
  public double getKey() {
    return entropy;
  }

  public double getEntropy() {
    return entropy;
  }

  /**
   * The key is always the entropy, so this setter has no effect.
   */
  public void setKey(double k) {
  }

  public HyperCell_new[] getDenseCells() {
    return dense_cells;
  }

  public HyperCell_new[] getAllCells() {
    return cells;
  }

  @Override
  public String toString() {
    String text = " SubSpace" + "{";
    String[] names = data.getAttNames();
    int i = 0;
    double entropy_short = ((int) (entropy * 10000)) / 10000.0;// 0.723447 ==>
    // 0.7234;
    for (i = 0; i < dimensions.length - 1; i++) {
      text = text + names[dimensions[i]] + ", ";
    }
    text = text + names[dimensions[i]] + " (entropy=" + entropy_short + ")" + "}";
    return text;
  }

  public static void main(String[] args) {
    int[][] cells = { 
                  {0,1,3,0,0,0},
                  {1,9,1,0,1,2},
                  {7,14,3,7,6,0},
                  {7,6,13,19,12,5},
                  {0,4,14,5,1,1},
                  {1,2,3,2,0,0}};
    double val = SubspaceStaticFunctions.calculateMaxConditionalEntropy(cells,150);
    System.out.println(val);
  }// end main

  /**
   * Equal entropies compare as 0.
   */
  public int compareTo(Object o) {
    SubSpace e = (SubSpace) o;
    int val = 0;
    if (this.getKey() < e.getKey()) {
      val = -1;
    } else if (this.getKey() > e.getKey()) {
      val = 1;
    }
    return val;
  }
}
