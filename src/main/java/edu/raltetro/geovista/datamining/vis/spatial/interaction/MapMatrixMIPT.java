/*
 * Shows a grid of small maps, one per variable, each coloring the shapes of one shared geography
 * by that variable's values. The constructor copies its inputs and calls init1D, which lays out
 * the panels, matches data geography names to shape names in indexconverter, and paints a first
 * grayscale ramp on one common value range. After that, setBreaks and setColors together recolor
 * by class breaks, colorArrayChanged paints per-cell colors, and selectionChanged marks or hides
 * maps. Both event handlers look up positions in the pairs from setSelectableCells, so it must run
 * before any colorArrayChanged or non-empty selection.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.dimension.Matrix;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.symbolization.ColorRampPicker;
import edu.raltetro.geovista.ui.event.ColorArrayEvent;
import edu.raltetro.geovista.ui.event.ColorArrayListener;
import edu.raltetro.geovista.ui.event.SelectionEvent;
import edu.raltetro.geovista.ui.event.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

public class MapMatrixMIPT extends JPanel
  implements Matrix, ColorArrayListener, SelectionListener
{
  /**
   * Swing's shared tooltip manager, so these delays apply to every component in the application;
   * constructing the maplets in init1D runs Maplet's constructor, which then changes the initial
   * delay to 50 ms.
   */
  private ToolTipManager ttm;



	  // Variables
  private Variable[] verticalVars;
  private Variable[] secondaryHlVars;
  private Color[] colors;

  /**
   * For each geography column of data1D, the index of the shape with the same name, or -1 when no
   * shape matches; built in init1D and read by every recoloring and selection method.
   */
  private int[] indexconverter;
  private String[] geographyNames;
  /**
   * Shape count of the master map; every color array handed to a maplet has this length so it can
   * be indexed by shape.
   */
  private int numofshapes;

  /**
   * When true, maps are placed by matching variable names to stateNames in a fixed 7 by 8 grid,
   * and the geography whose name equals a map's variable name is painted yellow.
   */
  private boolean bothgeography = false;

  //1 d data
  private double[][] data1D;

  private JLabel[] maplabels1D;
  private Maplet[] cells1D;
  private JPanel[] mappanels1D;

  private Color disabledcolor = Color.gray;

  File file = new File("C:/_zdata/start/shape/");

  // matrix axis breaks
  private double[] breaksbl;

  /**
   * Pairs of map index (column 0) and data geography column (column 1); position i is what
   * colorArrayChanged pairs with incoming color i and what selectionChanged's selection values
   * point at.
   */
  private int[][] selectableCells;

	  /**
	  Builds one map per variable; data1D is indexed by variable id, then by geography.
	  **/

	  public MapMatrixMIPT( Variable[] vars, double[][] data1D, String[] geographyNames, boolean bothgeography)
	  {
		ttm = ToolTipManager.sharedInstance();

		ttm.setDismissDelay(400000);
                ttm.setInitialDelay(100);

		ttm.setEnabled (true);
		this.setLayout( new BorderLayout() );
		ColorRampPicker clrpck = new ColorRampPicker();
		// The field is still null here, so this always installs a 21-step black-to-white ramp;
		// colororbreaksChanged still waits until setBreaks supplies breaks.
		if (colors == null) colors= clrpck.getInterpolatedColorsOfAnyNumber(Color.BLACK, Color.white, 21);

		this.data1D = data1D;

		// Copies the array, not the Variable objects, so the caller can't change the layout
		// afterwards; data1D is kept as the caller's own array.
		verticalVars = new Variable[vars.length];
		System.arraycopy(vars, 0, verticalVars, 0, verticalVars.length);

		this.bothgeography = bothgeography ;

		this.geographyNames = new String[geographyNames.length];
		System.arraycopy(geographyNames, 0, this.geographyNames, 0, geographyNames.length);

		init1D();

}

	  /**
	   * Compares names case-insensitively after trimming, and the first matching shape wins: data
	   * name " Alpha " matches shape "ALPHA", while a name with no match yields -1 so later code
	   * skips that column.
	   */
	  private int[] translateIndex(String[] geographyNamesInData, String[]
		  shapenames)
	  {
		int[] index = new int[geographyNamesInData.length];
		for (int i = 0; i < index.length; i++)
		{
		  String currname = geographyNamesInData[i].toLowerCase().trim();
		  int idx = -1;
		  for (int shape = 0; shape < shapenames.length; shape++)
		  {
			if (shapenames[shape].toLowerCase().trim().compareTo(currname) == 0)
			{
			  idx = shape;
			  break;
			}
		  }
		  index[i] = idx;
		}
		return index;
	  }

	  private void init1D()
	  {

		int sdNumber = verticalVars.length;
		this.removeAll();
		// Rows are the ceiling of the square root and columns the ceiling of count over rows: 10
		// variables give 3*3 < 10, so 4 rows, and 10/4 = 2 with a remainder, so 3 columns, on an
		// 800 by 480 canvas at 200 by 160 per map.
		int squareroot = (int) Math.sqrt(sdNumber);

                if (squareroot*squareroot< sdNumber) {
                    squareroot++;
                }
                int h = sdNumber/squareroot;

                if ((sdNumber%squareroot)> 0) {
                    h++;
                }

		GridLayout gridlayout = new GridLayout(squareroot,h);
		this.setLayout(gridlayout);

		//now we decide the size of the whole matrix canvas
		this.setSize(200*squareroot, 160*h);
		this.setPreferredSize(new Dimension(200*squareroot, 160*h));

                ColorRampPicker clrpck = new ColorRampPicker();
		// This local ramp, not the colors field, drives the first coloring below; its 21 entries
		// match the positions 0 to 20 computed there.
		Color[] colors = clrpck.getInterpolatedColorsOfAnyNumber(
			Color.BLACK,
			Color.white, 21);
		try
		{

		  //construct maplet and other screen objects
		  new CoordinationManagerGUI();

		  // The first map is the master, which owns the shapes; every other variable gets a clone
		  // that paints the master's buffer, so all maps show the same geography.
		  MapletMaster master = new MapletMaster();

		  String[] shapenames = master.getShapeNames();
		  numofshapes = shapenames.length;
		  indexconverter = translateIndex(geographyNames,
										  shapenames);
        // One all-gray array is given to every maplet as a placeholder until the coloring loop
        // below gives each map its own array.
        Color[] cs = new Color[numofshapes];
        for (int i=0; i<cs.length;i++)
          cs[i] = Color.gray;

	    cells1D = new Maplet[sdNumber];
	    mappanels1D = new JPanel[sdNumber];

	    maplabels1D = new JLabel[sdNumber];
	    for (int s=0; s<verticalVars.length;s++)
	    {
	      Maplet mc;
	      if (s==0) mc  = master;
	      else mc = master.getMapletCloned();
	      mc.setObservationColors(cs);
	      cells1D[s] = mc;
	      maplabels1D[s] =  new JLabel(verticalVars[s].getName(),JLabel.CENTER);
	      mappanels1D[s] = new JPanel(new BorderLayout());

		  mappanels1D[s].setBorder(this.selBorder);
	      mappanels1D[s].add(maplabels1D[s], BorderLayout.NORTH);
	      mappanels1D[s].add(cells1D[s], BorderLayout.CENTER);

	      // With bothgeography the panels are added later in stateNames order instead of variable
	      // order.
	      if (bothgeography==false) this.add(mappanels1D[s]);

	    }


	    if (bothgeography)
	    {
		  this.removeAll();

		  gridlayout = new GridLayout(7, 8);
		  this.setLayout(gridlayout);

		  //now we decide the size of the whole matrix canvas
		  this.setSize(1200, 1000);
		  this.setPreferredSize(new Dimension(200*8, 160*7));


		// Fills the grid in stateNames order; a variable whose name matches no entry is never
		// added, and an entry with no variable is printed and leaves no gap.
		for (int state = 0; state < stateNames.length; state++)
		{
		  int idx = -1;


		  for (int map = 0; map < maplabels1D.length; map++)
		  {
			if (stateNames[state].toLowerCase().compareTo(verticalVars[map].getName().toLowerCase()) == 0)
			{
			  idx = map;
			  break;
			}
		  }
		  if (idx == -1)
			System.out.println(stateNames[state] + "not found");
		  else
		  {
          // Before the last entry's map, seven empty panels push it seven cells further along the
          // grid.
          if (state >= stateNames.length-1) {
              // pad the last row so the final map lands in its place
              for (int dummy =0; dummy<7; dummy++)
                  this.add(new JPanel());
              this.add(mappanels1D[idx]);
            }
          else
				this.add(mappanels1D[idx]);

          idx = -1;
		  }

		}
        }

	    // A single minimum and maximum over all shown variables, so equal values get the same gray
	    // on every map.
	    double lb_min =  Double.MAX_VALUE;
		  double lb_max =  -Double.MAX_VALUE;

		  for (int r = 0; r < verticalVars.length; r++)
		  {
			int row = verticalVars[r].getId();
			for (int s = 0; s < data1D[0].length; s++)
			{
			  double lbv = data1D[row][s];

			  if (lb_min > lbv) lb_min = lbv;
			  if (lb_max < lbv) lb_max = lbv;

			}
		  }

	    for (int sp=0; sp<verticalVars.length;sp++)
	    {
	     cs = new Color[numofshapes];
	      int row = verticalVars[sp].getId();
	      for (int g = 0; g < data1D[0].length; g++)
	      {
			double value = data1D[row][g];
			try
			{
			  // Scales the value linearly onto 0..20 with rounding: with range 0 to 100, a value
			  // of 37 gives 7.4 + 0.5 = 7.9, truncated to 7; columns whose geography has no shape
			  // are skipped.
			  int colorpos = (int) (((value - lb_min) / (lb_max - lb_min) * 20) + .5);
			  int idx = 0;

			  if ((idx = indexconverter[g]) >= 0)
			  {
				cs[idx] = colors[colorpos];
			  }
			}
			catch (Exception ee)
			{
			  ee.printStackTrace();
			}
		  }
	      // Shapes that no data column matched keep a null entry in this fresh array.
	      cells1D[sp].setObservationColors(cs);

	    }

		}
		catch (Exception ee)
		{
		  ee.printStackTrace();
		}

		this.repaint();
	}



	  /**
	   * Recoloring runs only once both breaks and colors are set, so whichever of setBreaks or
	   * setColors comes second triggers it.
	   */
	  public void setBreaks(double[] breaks)
	  {
		breaksbl = breaks;
		colororbreaksChanged();
	  }

	  public void setColors(Color[] cs)
	  {
		colors = cs;
		colororbreaksChanged();
	  }

	  //typically called twice, one for color change another for break change
	  private void colororbreaksChanged()
	  {
		if (breaksbl == null ||  colors == null) return;
		// n + 1 break values bound n classes.
		int numbreaksbl = breaksbl.length -1;
                int idx = -1;

		for (int s=0;s<verticalVars.length;s++)
		{
		 Color[] cs = new Color[numofshapes];
		 int varId = verticalVars[s].getId();
		 String varvaluename = verticalVars[s].getName().toLowerCase().trim();
		 for (int g = 0; g < data1D[0].length; g++)
		 {
		   double value = data1D[varId][g];
		   String geoname = geographyNames[g].toLowerCase().trim();
		   // A value's class is the first b with value < breaks[b+1].
		   for (int b = 0; b < numbreaksbl; b++)
		   {
			 if ( value < breaksbl[b+1] )  {  idx = b; break; }
		   }

		   // No class found means the value is at or above the last break, which puts it in the
		   // top class.
		   if (idx==-1)
		   {
			 if (value >= breaksbl[numbreaksbl]) idx = numbreaksbl-1;
			 else idx = 0; //less than breaks[0]
		   }

		   // Scales the class onto the color array: with breaks {0,10,20,30,40} and 8 colors,
		   // value 15 is class 1 and gets color 1/4*8 = 2.
		   idx = (int) (((double)(idx) / (double)(numbreaksbl)) * (double)(colors.length));

		   if (indexconverter[g] >= 0) {
			// White is stored as null, which drawTopLayer treats as no symbol for that shape.
			cs[this.indexconverter[g]] =  (colors[idx].equals(Color.white) ? null : colors[idx] );
			if (bothgeography && varvaluename.compareTo(geoname)==0)
			{
			  cs[indexconverter[g]] = Color.yellow;
			}
		   }

		   // idx lives outside the loop, so without this reset the next geography would keep a
		   // stale class instead of reaching the fallback.
		   idx = -1;
		 }
		 cells1D[s].setObservationColors(cs);
		 this.repaint();
	  }
	}


	  public void updateMatrix()
	  {
		this.repaint();
	  }

	/**
	 * Stores each pair with the map index first; flipped means the caller's pairs come in the
	 * opposite order and are swapped.
	 */
	public void setSelectableCells(int[][] densecellsRowCol, boolean flipped) {
		selectableCells = new int[densecellsRowCol.length][2];

		if (flipped) {
			for (int i = 0; i < selectableCells.length; i++) {
				selectableCells[i][0] = densecellsRowCol[i][1];
				selectableCells[i][1] = densecellsRowCol[i][0];
			}
		}
		else {
			for (int i = 0; i < selectableCells.length; i++) {
				selectableCells[i][0] = densecellsRowCol[i][0];
				selectableCells[i][1] = densecellsRowCol[i][1];
			}
		}

	}

	/**
	 * Every map starts with all-null colors, then cell i gets incoming color i on the shape for
	 * its geography column; a geography not covered by any cell for a map shows no symbol there.
	 */
	public void colorArrayChanged(ColorArrayEvent e) {
		Color[] incomingColors = null;
		if (e.getColors() != null) {
			incomingColors = e.getColors();
		}
		Color[][] mapcolors = new Color[cells1D.length][numofshapes];
		for (int i=0; i<mapcolors.length;i++) {
			for (int k=0; k<mapcolors[0].length;k++) {
			  mapcolors[i][k] = null;

			}
		}

		for (int i = 0; i < selectableCells.length; i++) {
			int row = selectableCells[i][0];
			int col = selectableCells[i][1];
			col = indexconverter[col];
			//We are assuming no equal records so this should suffice fine
			//for distinguishing states
			if (col >=0)
			  mapcolors[row][col] = incomingColors[i];
		}

		for (int i=0; i<cells1D.length; i++) {
		  // As in colororbreaksChanged, the geography named like this map's variable is yellow.
		  if (bothgeography)
			for (int g = 0; g < geographyNames.length; g++)
			  if (indexconverter[g] >= 0 && geographyNames[g].toLowerCase().trim().compareTo(verticalVars[i].getName().toLowerCase().trim()) == 0)
				mapcolors[i][indexconverter[g]] = Color.yellow;

		  cells1D[i].setObservationColors(mapcolors[i]);

		}
		this.repaint();
	}


	  /**
	   * A field initializer, so it is already set when the constructor body calls init1D, although
	   * it is declared down here.
	   */
	  private Border selBorder = BorderFactory.createRaisedBevelBorder();

	  /**
	   * A null or empty selection shows every map and clears its highlight; otherwise each value
	   * in sel is an index into selectableCells.
	   */
	  public void selectionChanged(SelectionEvent e)
	  {
		int[] sel = e.getSelection();
		if (sel==null || sel.length<1)
		{
		  for (int i=0; i<this.cells1D.length;i++)
		  {
			cells1D[i].setVisible(true);
			cells1D[i].setSelectedObservationsInt(null);
		  }
		  this.repaint();
		  return;
		}
		else {
		  // Two passes per map, counting then filling, build an exactly sized array of the shapes
		  // selected on it: if the selected cells point to maps 0, 0 and 2, map 0 gets two shapes,
		  // map 2 gets one, and map 1 gets an empty array and is hidden.
		  for (int i = 0; i < this.cells1D.length; i++)
		  {
			//do this per array
			int count = 0;
			for (int s = 0; s < sel.length; s++)
			{
			  int row = selectableCells[sel[s]][0];
			  int col = selectableCells[sel[s]][1];
			  col = indexconverter[col];
			  if (row == i && col >-1) count++;
			}

			int[] mapsel = new int[count];

			count = 0;
			for (int s = 0; s < sel.length; s++)
			{

			  int row = selectableCells[sel[s]][0];
			  int col = selectableCells[sel[s]][1];
			  col = indexconverter[col];
			  if (row == i && col >-1)
			  { mapsel[count] = col; count++;}
			}
			cells1D[i].setSelectedObservationsInt(mapsel);

			// A map with no selected shapes is hidden; drawTopLayer also draws no circles for an
			// empty array, while null draws all of them.
			if (mapsel.length > 0) cells1D[i].setVisible(true);
			else if (sel.length > 0) cells1D[i].setVisible(false);
			else cells1D[i].setVisible(true);

		  }
		  this.repaint();
		}
	  }

	/**
	 * Order in which maps fill the bothgeography grid row by row; a variable is placed by matching
	 * its name, case-insensitively, to an entry.
	 */
	public final String[] stateNames = {
		"WA",
		"MT",
		"ND",
		"MN",
		"MI",
		"NY",
		"VT",
		"ME",
		"ID",
		"WY",
		"SD",
		"WI",
		"IN",
		"PA",
		"MA",
		"NH",
		"OR",
		"UT",
		"NE",
		"IA",
		"OH",
		"NJ",
		"CT",
		"RI",
		"NV",
		"CO",
		"KS",
		"IL",
		"WV",
		"MD",
		"DC",
		"DE",
		"CA",
		"NM",
		"OK",
		"MO",
		"KY",
		"VA",
		"NC",
		"SC",
		"AZ",
		"TX",
		"LA",
		"AR",
		"TN",
		"MS",
		"AL",
		"GA",
		"FL"
	};
  }
