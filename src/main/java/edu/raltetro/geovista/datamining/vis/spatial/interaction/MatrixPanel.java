/*
 * Draws a Swing matrix of colored cells, one for each pair of row and column variables, and splits
 * into a grid of child panels when either grouping has subgroups; only leaf panels (those without
 * subpanels) plot cells. Every panel in the tree shares one cell array, looked up by variable ids
 * rather than screen positions. componentResized computes cellWidth, cellHeight and the adjusted
 * base offsets, and paintComponent, getCurrentTip, doSelection and updateOrdering all read them,
 * so a panel has no usable geometry until it has been sized once. A mouse drag draws an XOR rubber
 * band, and on release marks the overlapped cells selected and refreshes the matrix reached
 * through cell [0][0]. A double click on a leaf opens a modal dialog holding a zoomed copy with
 * checkboxes.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.dimension.MatrixCellLight;
import edu.raltetro.geovista.datamining.dimension.ObjectCheckBox;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionEvent;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionListener;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;


public class MatrixPanel extends JPanel implements
ComponentListener,	MouseListener, MouseMotionListener,
VariableSelectionListener{

	/**
	 * Shared by reference with every child and zoom copy, and indexed [row variable id][column
	 * variable id]; reordering variables changes which entry a screen cell reads, not the array.
	 */
	private MatrixCellLight[][] allcells_originalorder;
	private ObjectCheckBox[] checkboxes_originalorder;
	/**
	 * Grid of children indexed [row group][column group]; null marks a leaf, and most methods
	 * branch on that.
	 */
	private MatrixPanel[][] subpanels;
	private GroupedVariables groupedvariablesCOL;
	private GroupedVariables groupedvariablesROW;
	/**
	 * Filled only by initPanel when it is handed a non-null array; componentResized checks for
	 * null before placing them.
	 */
	private transient ObjectCheckBox[] checkboxes;
	private TitledBorder border;
	/**
	 * baseX/baseY are the left and top offsets of the plot area, and marginX/marginY are space
	 * kept free at the right and bottom; setZoomIn and setShowLabel overwrite them, and
	 * componentResized zeroes them for a root container.
	 */
	private int baseX = 5;
	private int baseY = 15;
	private int marginX = 5;
	private int marginY = 5;
	private int colorincrease = 0;
	private int colorbase = 0;
	/**
	 * Nesting depth: 0 for the root, one more per level of subgrouping; a zoom copy reuses its
	 * source's level.
	 */
	private int level = 0;

	/**
	 * True only for the copy built by createZoomInPanel; it switches layout to checkboxes and
	 * turns off hover highlighting and nested zooming.
	 */
	private boolean zoomin = false;

	//the cellsize can verying depending on cellcount
	protected boolean varyingcellsize = false;
	/**
	 * When varyingcellsize is on, cell side lengths follow sqrt(log2(v+1)) instead of sqrt(v).
	 */
	protected boolean logtransformation = false;


	/**
	 * Each panel owns its own popup, so a toggle changes only the panel it was opened on.
	 */
	JPopupMenu pmenu = new JPopupMenu();
	JCheckBoxMenuItem cbMenuItem_cellsize = new
	    JCheckBoxMenuItem("Use varying cell sizes", false);

	JCheckBoxMenuItem cbMenuItem_logtrans = new
	    JCheckBoxMenuItem("Use log transformation", false);


	/**
	 * The manager is a process-wide singleton, so settings made in initPanel affect every tooltip
	 * in the application.
	 */
	ToolTipManager  ttm      = ToolTipManager.sharedInstance();

	private Color plotbackground = Color.black;
	private Color highlightcolor =  Color.darkGray;
	private Color background = Color.lightGray;
	private Color labelcolor = Color.darkGray;
	private Color bordercolor = Color.blue;;

	/**
	 * Formats cell values for tooltips; the constructor narrows it to at most two decimals when it
	 * is a DecimalFormat.
	 */
	NumberFormat f = NumberFormat.getInstance();

  public MatrixPanel( GroupedVariables col,
		  GroupedVariables row,
		  MatrixCellLight[][] allcells_original,
          int lvl, boolean showLabel,
          boolean varyCellsize,	boolean logTransformation) {

	  // Only nested panels get a titled "row / column" border; the root has none, so it gets no
	  // hover highlight and its dialog title is empty.
	  if ( lvl > 0) {
      border = BorderFactory.createTitledBorder(row.getGroupName()+" / "+col.getGroupName());
      border.setTitleColor(bordercolor);
    }else {
    	border = null;
    }

      // The flags start from the arguments, and each menu item's listener later copies its checked
      // state back and repaints.
      varyingcellsize = varyCellsize;
      logtransformation = logTransformation;

              cbMenuItem_cellsize.setState(varyingcellsize );

              cbMenuItem_cellsize.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    varyingcellsize = cbMenuItem_cellsize.getState();
                    repaint();
                  }
                });


              cbMenuItem_logtrans.setState(logtransformation );

              cbMenuItem_logtrans.addActionListener(new java.awt.event.ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    logtransformation = cbMenuItem_logtrans.getState();
                    repaint();
                  }
                });

              pmenu.add(cbMenuItem_cellsize);
              pmenu.add(cbMenuItem_logtrans);

      level = lvl;
      this.setBorder(border);
      this.setBackground(background);
      // No layout manager: componentResized sets every child's bounds by hand.
      this.setLayout(null);
      //for responding to real-time resizing of parent window.

      this.addComponentListener(this);

      //change the decimal pattern
      if (f instanceof DecimalFormat) { // if it is decimal, we further narrow it down
          ((DecimalFormat)f).applyPattern("##########.##");
      }

      // The same array reference is passed down, so a selection made in one leaf is visible to
      // all.
      allcells_originalorder = allcells_original;
      checkboxes_originalorder = null;

      groupedvariablesCOL = col;
      groupedvariablesROW = row;

      // Four cases: both groupings subdivided gives a rows-by-columns grid, only columns gives
      // 1×n, only rows gives n×1, and neither makes this a leaf. For example, 3 column subgroups
      // and 2 row subgroups give a 2×3 grid, built column by column.
      if ( col.hasSubgroups() && row.hasSubgroups()){
    	  int groupscol = col.getSubgroups().length;
    	  int groupsrow = row.getSubgroups().length;
    	  this.subpanels = new MatrixPanel[groupsrow][groupscol];
    	  GroupedVariables[]gc = col.getSubgroups();
    	  GroupedVariables[]gr = row.getSubgroups();

    	  for (int c = 0; c<groupscol;c++){
    		  for (int r = 0; r<groupsrow;r++){
    		  this.subpanels[r][c] = new MatrixPanel(gc[c],gr[r],
    		  	allcells_original,
                  lvl + 1, showLabel, varyCellsize, logTransformation);

    		  }
    	  }


      }else if ( col.hasSubgroups() ) {

    	  GroupedVariables[]gc = col.getSubgroups();
    	  this.subpanels = new MatrixPanel[1][gc.length];

    	  for (int c = 0; c<gc.length; c++){

    		  this.subpanels[0][c] = new MatrixPanel(gc[c],row,
    		  	allcells_original,
                  lvl + 1, showLabel, varyCellsize, logTransformation);
    	  }

      }else if ( row.hasSubgroups() ) {

    	  GroupedVariables[]gr = row.getSubgroups();
    	  this.subpanels = new MatrixPanel[gr.length][1];

    	  for (int r = 0; r<gr.length; r++){
    		  this.subpanels[r][0] = new MatrixPanel(col,gr[r],
    		  	allcells_original,
                  lvl + 1, showLabel, varyCellsize, logTransformation);
          }

      }else {  // this is the leaf panel.  This panel is for real ploting
          // A leaf gets no checkboxes here; initPanel only registers tooltips and variable
          // listeners.
          initPanel(null);
      }

      // Children are added row by row, and subpanels[0].length is used as the width of every row
      // because each constructor branch builds a rectangular grid.
      if (subpanels != null) {
    	  for (int  i = 0; i < subpanels.length; i++){
    		  for (int  j = 0; j < subpanels[0].length; j++){
    			  this.add(subpanels[i][j]);
    		  }
    	  }
      }

      this.addMouseListener(this);
      this.addMouseMotionListener(this);

      // Runs after the children exist. For a container it only stores the flag, which
      // componentResized uses to pad child sizes; for a leaf with labels it builds the labels.
      this.setShowLabel(showLabel);

}



    /**
     * Gives null for a container. Otherwise it builds a new leaf over the same groupings and cell
     * array, without labels or border, in zoom mode.
     */
    private MatrixPanel createZoomInPanel() {
    	if (subpanels!=null){
    		return null;
    	}

    // Passing showLabel false keeps setShowLabel a no-op, so setZoomIn alone sets up this copy's
    // children.
    MatrixPanel leafpanel = new MatrixPanel(groupedvariablesCOL,groupedvariablesROW,
    		allcells_originalorder, level,false,varyingcellsize,logtransformation );
    leafpanel.setBorder(null);
    leafpanel.setZoomIn(true);
    return leafpanel;

}

     /**
      * A marginX of 100 leaves room at the right of the grid for the row checkboxes.
      */
     private int zoomInBaseX = 6;
     private int zoomInBaseY = 60;
     private int zoomInMarginX = 100;
     private int zoomInMarginY = 6;

    /**
     * Created only in zoom mode and positioned by componentResized.
     */
    private ObjectCheckBox[] colboxes = null;
    private ObjectCheckBox[] rowboxes = null;

    /**
     * Ignores false. Switches to zoom geometry and adds one checkbox per column and per row
     * variable, each starting from the variable's checked state. Column boxes start staggered
     * upward in three tiers of 20 px (i=0 at y 50, i=1 at 30, i=2 at 10, i=3 back at 50) so
     * neighbouring names don't overlap; componentResized replaces these bounds.
     */
    private void setZoomIn(boolean zoomiiin){
      if (!zoomiiin) {
          return;
      }
      this.zoomin = zoomiiin;
      this.showLabel = false;
      setBackground(Color.lightGray);
      this.baseX = zoomInBaseX;
      this.baseY = zoomInBaseY;
      this.marginX = zoomInMarginX;
      this.marginY = zoomInMarginY;

      Variable[] dimscol = groupedvariablesCOL.getVariables();
      Variable[] dimsrow = groupedvariablesROW.getVariables();

      colboxes = new ObjectCheckBox[dimscol.length];
      rowboxes = new ObjectCheckBox[dimsrow.length];

      for (int i=0; i<dimscol.length; i++) {
          Variable var = dimscol[i];
          int id = var.getId();
          colboxes[i] = new ObjectCheckBox(id, var, var.isChecked());
          colboxes[i].setOpaque(false);
          colboxes[i].setBounds(i*50+35, 50-(i%3)*20, 150, 50);
          add(colboxes[i]);
      }
      for (int i=0; i<dimsrow.length; i++) {
          Variable var  = dimsrow[i];
          int id = var.getId();
          rowboxes[i] = new ObjectCheckBox(id, var, var.isChecked());
          rowboxes[i].setOpaque(false);
          // Row boxes start to the right of the last column, one per 50 px.
          rowboxes[i].setBounds(dimscol.length*50+35,  i*50+85,  200, 50);
          add(rowboxes[i]);
      }


  }


 /**
  * Geometry used by leaves that show variable names.
  */
 private int showLabelBaseX = 5;
 private int showLabelBaseY = 21;
 private int showLabelMarginX = 17;
 private int showLabelMarginY = 6;

    private boolean showLabel = false;

    private JLabel[] collabels = null;
    private JLabel[] rowlabels = null;

    /**
     * Does nothing when the value is unchanged. Turning labels off switches to zoom geometry and
     * removes all children; turning them on records the flag and, on a leaf, builds one label per
     * column and row variable.
     */
    private void setShowLabel( boolean showLabel) {
      if (this.showLabel == showLabel) {
          return;
      }
      this.showLabel = showLabel;
      if (!showLabel) {
          this.baseX = zoomInBaseX;
          this.baseY = zoomInBaseY;
          this.marginX = zoomInMarginX;
          this.marginY = zoomInMarginY;
          this.removeAll();
      } else {
      	// A container keeps only the flag; its children build their own labels.
      	if ( subpanels != null) {
      		return;
      	}

      	this.zoomin = false;
          Font font = new Font(null, Font.PLAIN, 10);
          this.baseX = showLabelBaseX;
          this.baseY = showLabelBaseY;
          this.marginX = showLabelMarginX;
          this.marginY = showLabelMarginY;
          Variable[] dimscol = groupedvariablesCOL.getVariables();
          Variable[] dimsrow = groupedvariablesROW.getVariables();

          collabels = new JLabel[dimscol.length] ;
          rowlabels =  new JLabel[dimsrow.length] ;
          for (int i=0; i<dimscol.length; i++) {
            Variable var  = dimscol[i];
            JLabel label = new JLabel(var.getName(), javax.swing.SwingConstants.LEFT);
            label.setBounds(i*50+35, 50-(i%3)*20, 150, 50);
            label.setFont(font);
            label.setForeground(labelcolor);
            collabels[i] = label;
            this.add(collabels[i]);
          }

          for (int i=0; i<dimsrow.length; i++) {
              Variable var  = dimsrow[i];
              String name =  var.getName();
              //calculting margin
              if (name.length()>15) {
                  marginX = 60;
              }else {
              if (name.length()>7 && marginX<36) {
                  marginX = 36;
              }
            }

              JLabel label = new JLabel(name, javax.swing.SwingConstants.LEFT);
              label.setFont(font);
              label.setForeground(labelcolor);
              label.setBounds(dimscol.length*50+35,  i*50+85,  200, 50);
              rowlabels[i] = label;
              this.add(rowlabels[i]);

          }

      }

  }

/**
 * Resets this panel to a leaf, registers it for tooltips, optionally clones one checkbox per
 * column variable, and listens to every row and column variable so selection changes repaint it.
 */
private void initPanel(ObjectCheckBox[] allboxes) {
  removeAll();
  setLayout(null);
  subpanels = null;

  // Because the manager is shared, the 50 ms delay applies to all tooltips.
  ttm.setInitialDelay(50);
  ttm.setEnabled(true);
  ttm.setLightWeightPopupEnabled(true);
  ttm.registerComponent(this);

  if (allboxes != null) {
      Variable[] vs = groupedvariablesCOL.getVariables();
      int numOfDimensions = vs.length;
      checkboxes = new ObjectCheckBox[ numOfDimensions ];

      for (int i=0; i<numOfDimensions; i++) {
          // allboxes is indexed by variable id, not by the variable's position in this grouping.
          checkboxes[i] = allboxes[vs[i].getId()].cloneACopy();
          checkboxes[i].setBounds( i*50+20, i*50+20,
                  checkboxes[i].getPreferredSize().width,  50);
          add( checkboxes[i]);
      }
  }

  //listen for selection changes on the row and column variables
  Variable[] vs = groupedvariablesCOL.getVariables();
  for (int i = 0; i<vs.length; i++) {
      vs[i].addVariableSelectionListener(this);
  }
  // When both axes are the same grouping object, each variable gets the listener only once.
  if (groupedvariablesCOL  != groupedvariablesROW) {
      vs = groupedvariablesROW.getVariables();
      for (int i = 0; i<vs.length; i++) {
          vs[i].addVariableSelectionListener(this);
      }
  }
}

    /**
     * Call this method after a user has reordered the axes, and this
     * panel must now update its plotting.
     */

public void updateOrdering() {
	Variable[] dimscol = groupedvariablesCOL.getVariables();
    Variable[] dimsrow = groupedvariablesROW.getVariables();

      for (int i=0; i<dimscol.length; i++) {
          this.collabels[i].setText(dimscol[i].getName());
          this.collabels[i].setBounds(i*cellWidth+adjustedBaseX, adjustedBaseY / 3,  cellWidth, 20);
      }

      for (int i=0; i<dimsrow.length; i++) {
          this.rowlabels[i].setText(dimsrow[i].getName());
          this.rowlabels[i].setBounds(dimscol.length*cellWidth+adjustedBaseX,
                  i*cellHeight+adjustedBaseY+cellHeight/5,  marginX*2, cellHeight);
      }
      this.repaint();

}


  /**
   * Off-screen image, reallocated only when the panel grows past it; it never shrinks.
   */
  private Image drawingBuff = null;

  /**
   * Zoom dialog, created on the first double click and reused until clearDummyFrame disposes it.
   */
  private  JDialog frame ;

  /**
   * Set by componentResized and zero until the first resize.
   */
  private int adjustedBaseX;
  private int adjustedBaseY;
  private int cellWidth;
  private int cellHeight;

  @Override
  public void paintComponent(Graphics g){

    super.paintComponent(g);

    // Width is 1 + floor(sqrt(min side/20)) using integer division; cells of 80×45 give sqrt(4)=2
    // and sqrt(2)≈1.41, so the stroke is 2.
    int strokesize = (int)Math.min(Math.sqrt(cellHeight/20), Math.sqrt(cellWidth/20)    );
    Stroke stroke = new BasicStroke(1+strokesize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    // A container paints only its background; its children paint themselves.
    if ( subpanels != null) {
    	return;
    }
    Graphics2D	g2d;
    // The buffer is replaced only when either panel dimension exceeds it.
    if (drawingBuff == null ||  this.getWidth() >  drawingBuff.getWidth(this) ||
            this.getHeight() > drawingBuff.getHeight(this)){

      drawingBuff = createImage(	this.getWidth(), this.getHeight());
    }

	g2d = (Graphics2D)drawingBuff.getGraphics();
	g2d.setColor(this.getBackground());
	g2d.setStroke(stroke);
	g2d.fillRect(0, 0, this.getWidth()+20, this.getHeight()+20);


	Variable[] dimscol = groupedvariablesCOL.getVariables();
    Variable[] dimsrow = groupedvariablesROW.getVariables();

	// Scans the whole shared array, not just this panel's cells, so a selection anywhere dims
	// unselected cells in every leaf; the loops stop at the first hit.
	boolean hasselection = false;   // whether the matrix has selection
	for (int c = 0; c<allcells_originalorder[0].length && !hasselection; c++) {
		for (int r = 0; r<allcells_originalorder.length && !hasselection; r++) {
			if ( allcells_originalorder[r][c].isSelected()) {
				hasselection = true;
			}
		}
	}


	{ //draw the plot background
		g2d.setColor(plotbackground);
		g2d.fillRect(adjustedBaseX, adjustedBaseY, cellWidth*dimscol.length , cellHeight*dimsrow.length);
	}

	int xsize = 0;
	int ysize = 0;
	float maxsize;
	float cellsize;
    float maxvalue;
    float overbookFactor = 1.0f;
	// Cells are looked up by variable id. With varying sizes, each side is proportional to the
	// value's root, so area tracks the value: cellWidth 40, max 100, value 25 gives (40-1)/10*5 =
	// 19.5, then 19+1 = 20 px. Log mode uses sqrt(log2(v+1)) for both value and max.
	for (int c = 0; c<dimscol.length; c++) {
		for (int r = 0; r<dimsrow.length; r++) {
			int col = dimscol[c].getId();
			int row = dimsrow[r].getId();
			boolean sel = allcells_originalorder[row][col].isSelected();
			Color color = allcells_originalorder[row][col].getColor();

                      if (varyingcellsize) {
                          maxvalue = (float) allcells_originalorder[row][col].getMaxvalue();
                          cellsize = (float) allcells_originalorder[row][col].getValue();

                          if (logtransformation ) {
                              maxsize = (float)Math.sqrt(Math.log(maxvalue+1) / Math.log(2));
                              cellsize =(float) Math.sqrt(Math.log(cellsize+1) / Math.log(2));

                          } else {
                          	maxsize =  (float)Math.sqrt(maxvalue);
                              cellsize =(float) Math.sqrt(cellsize);
                          }
                          xsize = (int)((cellWidth*overbookFactor-1) / maxsize*cellsize)+1;
                          ysize = (int)((cellHeight*overbookFactor-1) / maxsize*cellsize)+1;
                      }else {
                          xsize = cellWidth*1;
                          ysize = cellHeight*1;
                      }


			// Rectangles are anchored at the bottom-left of their cell by offsetting y by the
			// unused height.
			int x = c*cellWidth+adjustedBaseX;
			int y = r*cellHeight+adjustedBaseY;
			g2d.setColor(color);
			// Selected cells are drawn full size (varying) or at 90%. When something is selected,
			// unselected cells shrink to half size, or in varying mode are filled with the plot
			// background so they vanish. With no selection, all cells are 90%.
			if (sel) {          //draw selected cells
			    //patterns of the square shape
			    if (varyingcellsize) {
			        g2d.fillRect(x, y+(cellHeight-ysize), xsize, ysize);
			    }else {
			        // The y offset uses 95% of the height while the rectangle is 90% tall; with
			        // cellHeight 40 it starts at y+2 and is 36 high, leaving 2 px below and 4
			        // above.
			        g2d.fillRect(x, y+(cellHeight-(int)(ysize*0.95)), (int)(xsize*0.9), (int)(ysize*0.9));
			    }

			}else { //un-selected cells
				if ( hasselection ) {    //if this matrix has selection, draw un-selected cells differently
                    if (varyingcellsize) {
				        g2d.setColor(plotbackground);
                        g2d.fillRect(x, y+(cellHeight-ysize), xsize, ysize);
                    }else {
                        g2d.fillRect(x, y+(cellHeight-(int)(ysize*0.5)), (int)(xsize*0.5), (int)(ysize*0.5));
                    }

				}else {
					g2d.fillRect(x, y+(cellHeight-(int)(ysize*0.95)), (int)(xsize*0.9), (int)(ysize*0.9)); //not selection, no difference on un-selected cells
				}
			}
		}
	}

    // The buffer's graphics is released before the finished image is copied to the screen.
    g2d.dispose();
    Graphics2D gg = (Graphics2D)g;
    gg.drawImage(drawingBuff, 0,0, drawingBuff.getWidth(this), drawingBuff.getHeight(this), this);

	// An open zoom dialog is repainted too, so it mirrors selection changes.
	if ( (frame!=null) && frame.isVisible()) {
		frame.repaint();
	}
}

//owner frame for the zoom-in dialog
private  JFrame dummyFrame = new JFrame();

/**
 * preColor and preFont hold the title style from before the hover highlight, so mouseExited can
 * restore it.
 */
private   Color preColor ;

private  Font preFont;

/**
 * Disposes the zoom dialogs of this panel and its whole subtree; setting frame to null makes the
 * next double click rebuild one.
 */
public void clearDummyFrame() {

	if (this.subpanels != null) {
	for (int i=0; i<this.subpanels.length; i++) {
		for (int  k=0; k<this.subpanels[0].length; k++) {
			this.subpanels[i][k].clearDummyFrame();
		}
	}
	}
	if ( frame != null) {
		frame.dispose();
		frame=null;
	}
}

/**
 * Builds the modal dialog once, with a 600×600 zoom copy and a button that only hides it. Because
 * the dialog is modal, setVisible(true) blocks until it is hidden.
 */
private void showDummyFrame() {
	if ( frame == null) {
	if ( border !=null) {
		frame = new JDialog( dummyFrame, border.getTitle(), true);
	}else {
		frame = new JDialog( dummyFrame, "", true);
	}

	MatrixPanel p = this.createZoomInPanel();
	p.setPreferredSize(new Dimension(600, 600));
	JButton OK = new JButton("CLOSE");
	OK.addActionListener(new	ActionListener()  {
	  	public void actionPerformed(ActionEvent e) {
	  		frame.setVisible(false);
	  	}
  	});
	frame.getContentPane().setLayout(new BorderLayout());
	frame.getContentPane().add(p, BorderLayout.CENTER);
	JPanel panel = new JPanel(new BorderLayout());
	JLabel label = new JLabel("Selected attributes will appear in the SubspaceList window.");
	panel.add(OK,  BorderLayout.EAST);
	panel.add(label, BorderLayout.CENTER);
	frame.getContentPane().add(panel, BorderLayout.SOUTH);

	frame.pack();
	}
	frame.setVisible(true);
}

/**
 * A container divides its size among its children in proportion to their variable counts. A leaf
 * computes integer cell sizes, spreads the leftover pixels, and positions its checkboxes or
 * labels.
 */
public void componentResized(ComponentEvent e) {
	int height = this.getSize().height;
	int width  = this.getSize().width;

	int numcol =groupedvariablesCOL.getNumberOfVariables();
	int numrow =groupedvariablesROW.getNumberOfVariables();


	// Only the root container drops all offsets; nested containers keep theirs for their titled
	// border.
	if (
	(level==0) && (subpanels != null)) {
		baseX=0;
		baseY=0;
		marginX=0;
		marginY=0;
	}

	if (subpanels != null) {
		// xsofar moves right across columns, and ysofar restarts at the top of each column.
		int xsofar = baseX;
		int ysofar = baseY;

		int colsubpanels = this.subpanels[0].length;
		for ( int c = 0; c<this.subpanels[0].length;c++){

			int subcols;
			ysofar = baseY;

      // Width share comes from this column group's count, or from the whole count when columns
      // aren't subdivided.
      if ( groupedvariablesCOL.hasSubgroups() ){
      	subcols = groupedvariablesCOL.getSubgroups()[c].getNumberOfVariables();
      }else {
      	subcols = groupedvariablesCOL.getNumberOfVariables();
      }
			int subwidth;
			if (this.showLabel) {
              // Example without labels: width 600, numcol 10, subcols 4, 2 child columns, base and
              // margin 5: 600-10*3 = 570, 0.4*570 = 228, +11 gives 239. With labels each slot
              // reserves 10 px more: (600-20*3)*0.4+21 = 237.
              subwidth = (int) ((float) subcols / (float)numcol * (width -( baseX + marginX+10) * (colsubpanels + 1))) + baseX + marginX + 11;
          } else {
              subwidth =  (int) ((float) subcols /(float) numcol * (width - (baseX + marginX) * (colsubpanels + 1))) + baseX + marginX + 1;
          }

			int rowsubpanels = this.subpanels.length;
			for ( int r = 0; r<rowsubpanels;r++){
				int subrows;
				if ( groupedvariablesROW.hasSubgroups() ){
      			subrows = groupedvariablesROW.getSubgroups()[r].getNumberOfVariables();
      		}else{
      			subrows = groupedvariablesROW.getNumberOfVariables();
      		}
				int subheight;
				if (this.showLabel) {
                      subheight =  (int) ((float) subrows / (float)numrow * (height - (baseY + marginY+10) * (rowsubpanels + 1))) + baseY+ marginY + 11;
                  } else {
                      subheight =   (int) ((float) subrows / (float)numrow * (height - (baseY + marginY) * (rowsubpanels + 1))) + baseY + marginY + 1;
                  }

				// Bounds that change a child's size fire its own componentResized, so layout
				// recurses down the tree.
				subpanels[r][c].setBounds(xsofar, ysofar, subwidth, subheight);
				ysofar += subheight;

			}
			xsofar += subwidth;
		}
	}else {
		// Integer division leaves a remainder: width 200, base and margin 5, 7 columns gives
		// cellWidth 27 and deficitX 200-189-10 = 1.
		int deficitX = 0;
      int deficitY = 0;

      int actualusablewidth = width - baseX - marginX;
      int actualuseableheight = height - baseY - marginY;

      cellWidth = actualusablewidth/numcol ;
      cellHeight = actualuseableheight/numrow;
      deficitX = width - cellWidth * numcol - marginX - baseX; // the width to be corrected
      deficitY = height - cellHeight * numrow - marginY - baseY; // the height to be corrected

      // For non-zoom leaves whose column count differs from the full matrix, a leftover below 2%
      // of the size shrinks each cell by 1 px and adds numcol to the leftover, leaving a grey gap.
      // From the example, 1 < 4, so cellWidth becomes 26 and deficitX 8.
      if ( (!zoomin) && ( (groupedvariablesCOL.getNumberOfVariables()) != allcells_originalorder.length)) {
//      	reduce the cell size  so that there's more grey shade on the background
      	if ( (deficitX ) < (width/50)) {
      		cellWidth -=1;
      		deficitX += numcol;
      		}
      	if ( (deficitY ) < (height/50)) {
      		cellHeight -=1;
      		deficitY += numrow;
      		}
      }


      // Half the horizontal leftover goes to the left, rounded. Vertically deficit/1.2 is used, so
      // most of it goes above the grid: deficitY 12 gives 10.5, truncated to 10.
      adjustedBaseX =  (int)( deficitX/2.0+0.5) + baseX;
      adjustedBaseY =  (int)( deficitY/1.2+0.5) + baseY;



      // Checkboxes are placed along the diagonal. When cells are under 20 px tall they fill the
      // cell; otherwise they are 20 px tall and centred, so cellHeight 50 gives a 15 px offset.
      if ( (!zoomin) && (this.showLabel==false)) {
      	if (cellHeight<20 ) {
      		for (int r=0; r<numrow; r++) {
          		if (  checkboxes != null) {
      			checkboxes[r].setBounds( r*cellWidth+adjustedBaseX, r*cellHeight+adjustedBaseY, cellWidth, cellHeight);
          		}
      			}
      	}else
          for (int r=0; r<numrow; r++) {
            if (  checkboxes != null) {
          checkboxes[r].setBounds( r*cellWidth+adjustedBaseX, r*cellHeight+adjustedBaseY + (cellHeight>20?(cellHeight-20)/2:0),
                  checkboxes[r].getPreferredSize().width,
                  (cellHeight>20?20:cellHeight));
            }
      }


      } else if ( zoomin) {

          // Column boxes step up above the grid in three tiers of 20 px and span three cells so
          // names can run on; row boxes sit right of the grid, a fifth of a cell down.
          Variable[] dimscol = groupedvariablesCOL.getVariables();
          Variable[] dimsrow = groupedvariablesROW.getVariables();

          for (int i=0; i<dimscol.length; i++) {

              colboxes[i].setBounds(i*cellWidth+adjustedBaseX, adjustedBaseY-(i%3+1)*20,    3*cellWidth, 20);

          }

          for (int i=0; i<dimsrow.length; i++) {

              rowboxes[i].setBounds(dimscol.length*cellWidth+adjustedBaseX,
                      i*cellHeight+adjustedBaseY+cellHeight/5, marginX,  cellHeight);

          }

      }else if (this.showLabel) {

          // Labels use the same layout as the zoom boxes, except that column labels sit at a third
          // of the top offset and row labels are 2*marginX wide.
          Variable[] dimscol = groupedvariablesCOL.getVariables();
          Variable[] dimsrow = groupedvariablesROW.getVariables();
          for (int i=0; i<dimscol.length; i++) {
              this.collabels[i].setBounds(i*cellWidth+adjustedBaseX,adjustedBaseY/3,  cellWidth, 20);
          }

          for (int i=0; i<dimsrow.length; i++) {

              rowlabels[i].setBounds(dimscol.length*cellWidth+adjustedBaseX,
                      i*cellHeight+adjustedBaseY+cellHeight/5, marginX*2,  cellHeight);

          }

      }

	}

	this.repaint();
}
public void componentMoved(ComponentEvent e) {}
public void componentShown(ComponentEvent e) {}
public void componentHidden(ComponentEvent e) {}

/**
 * A single click does nothing. A double click opens the zoom dialog only on a leaf that is not
 * itself a zoom copy, so zooms never nest.
 */
public void mouseClicked(MouseEvent e) {
	int count = e.getClickCount();
    if (count==1) {

    } else if (count > 1) {
	    //open the zoom-in window for a leaf panel
	    if (this.zoomin) {
	    	return;
	    }else if (this.subpanels !=null) {
	    	return;
	    }else {
	    	this.showDummyFrame();
		}
	}
}
/**
 * The destination is seeded with the press point, so the first drag erases a zero-size rectangle
 * at the origin.
 */
public void mousePressed(MouseEvent e) {
	mouseDragOriginX = e.getX();
	mouseDragOriginY = e.getY();
	mouseDragDestinationX = e.getX();
	mouseDragDestinationY = e.getY();
	// Some platforms report the popup trigger on the press, others on the release.
	if ( e.isPopupTrigger()) pmenu.show(e.getComponent(), e.getX(), e.getY());
}
/**
 * After a drag, a leaf applies the selection (Shift adds to it) and the coordinates return to the
 * -1 sentinel; without a drag, the release may open the popup.
 */
public void mouseReleased(MouseEvent e) {
	if ( mouseDragging ) {
		mouseDragDestinationX = e.getX();
		mouseDragDestinationY = e.getY();
		if ( this.subpanels == null) {
		    this.doSelection(mouseDragOriginX, mouseDragOriginY, mouseDragDestinationX,mouseDragDestinationY,
		e.isShiftDown());
		}
		mouseDragOriginX = -1;
		mouseDragOriginY = -1;
		mouseDragDestinationX = -1;
		mouseDragDestinationY = -1;
	    mouseDragging=false;

	}else 	if ( e.isPopupTrigger()) {
	  	pmenu.show(e.getComponent(), e.getX(), e.getY());
		}
}

/**
 * Title font used while the mouse is over the panel.
 */
private Font selFont = new Font("Dialog", Font.ITALIC, 14);


/**
 * Skipped for zoom copies and for panels whose column count equals the full matrix size; otherwise
 * the border title turns red and italic, saving the old style first.
 */
public void mouseEntered(MouseEvent e) {

	if  (zoomin ) {
		return;
	}else if (groupedvariablesCOL.getNumberOfVariables()==allcells_originalorder.length) {
		return;
	} else  {
		if (border != null) {
			this.preColor = border.getTitleColor();
			border.setTitleColor(Color.red);
			this.preFont =border.getTitleFont();
			border.setTitleFont( selFont);
		}
		repaint();
		return;

	}
}

/**
 * Restores only if a style was saved, which happens only on a bordered panel.
 */
public void mouseExited(MouseEvent e) {
	if ((preFont !=null) && (border != null)) {
		border.setTitleFont(preFont);
		border.setTitleColor(preColor);
		this.repaint();
	}
}


@Override
public String getToolTipText(MouseEvent event) {
	if ( this.subpanels == null) {
		return getCurrentTip(event.getX(), event.getY());
	}else {
		return "tip";
	}
}

/**
 * Inside the grid, integer division finds the cell: adjustedBaseX 10, cellWidth 27, x 70 gives
 * 60/27 = column 2. The HTML shows the row name, column name and formatted value; null outside the
 * grid shows no tooltip.
 */
private String getCurrentTip(int x, int y)  {
	Variable[] dimscol = groupedvariablesCOL.getVariables();
    Variable[] dimsrow = groupedvariablesROW.getVariables();

  	if (x >= adjustedBaseX && y >= adjustedBaseY &&
          x < cellWidth*dimscol.length+adjustedBaseX &&
          y < cellHeight*dimsrow.length +adjustedBaseY) {

          int c = (x-adjustedBaseX) / cellWidth;
		int r = (y-adjustedBaseY) / cellHeight;

          int col = dimscol[c].getId();
          int row = dimsrow[r].getId();

		double value  = allcells_originalorder[row][col].getValue();

		return "<html>"+dimsrow[r].getName()+"<br>"+dimscol[c].getName()+"<br><b>"+f.format(value)+"</b></html> ";
    }


	return null;
}


  /**
   * Without union, every cell in the shared array, not just this panel's, is cleared first. Cells
   * overlapping the normalized rectangle are then set selected; this never deselects. Afterwards
   * the matrix reached through cell [0][0] is updated.
   */
  private void doSelection( int x1, int y1, int x2, int y2, boolean union) {
  	Variable[] dimscol = groupedvariablesCOL.getVariables();
      Variable[] dimsrow = groupedvariablesROW.getVariables();


	int xmin = Math.min(x1, x2);
	int xmax = Math.max(x1, x2);
	int ymin = Math.min(y1, y2);
	int ymax = Math.max(y1, y2);

    if (! union) {
    	for (int r = 0; r<allcells_originalorder.length;r++){
	    	for (int c = 0; c<allcells_originalorder[0].length;c++){
	    	allcells_originalorder[r][c].setSelected(false);
	    	}
    	}
    }

    for ( int r=0; r<dimsrow.length; r++ ) {
    	for ( int c=0; c<dimscol.length; c++) {

			int x = c*	    	cellWidth+			    	adjustedBaseX;
			int y = r*cellHeight+adjustedBaseY;

    	  	int col = dimscol[c].getId();
    	  	int row = dimsrow[r].getId();

    	  	// Strict overlap test: a cell spanning x 30..50 is selected by a drag from 45 to 60,
    	  	// but not by one starting exactly at 50.
    	  	boolean sel = (x < xmax) && (x + cellWidth > xmin) && (y < ymax) && (y+cellHeight  > ymin);

    	  	if (sel) {
    	  			allcells_originalorder[row][col].setSelected(sel);
    	  	}
    	}

    }

	allcells_originalorder[0][0].getMatrix().updateMatrix();
}


/**
 * Any variable selection change refreshes the shared matrix and repaints this panel.
 */
public void variableSelectionChanged(VariableSelectionEvent e) {

	allcells_originalorder[0][0].getMatrix().updateMatrix();
	this.repaint();

	}



	/**
	 * Drag coordinates use -1 to mean "no point yet".
	 */
	private boolean mouseDragging=false;

	private int mouseDragOriginX = -1;
	private int mouseDragOriginY = -1;
	private int mouseDragDestinationX = -1;
	private int mouseDragDestinationY = -1;
	/**
	 * Previous corner, kept so the last rectangle can be erased.
	 */
	private int mouseDragPreX, mouseDragPreY;



    /**
     * Draws on the component directly in XOR mode: drawing the previous rectangle again restores
     * those pixels, then the new one is drawn. This drawing is outside paintComponent, so any
     * repaint erases it.
     */
    public void mouseDragged(MouseEvent mouseEvent) {
    	mouseDragging=true;
		mouseDragPreX = mouseDragDestinationX;
		mouseDragPreY = mouseDragDestinationY;
		mouseDragDestinationX = mouseEvent.getX();
		mouseDragDestinationY = mouseEvent.getY();
		Graphics g = this.getGraphics();
		g.setXORMode(Color.white);
		//	undraw the old one.
		int minx, miny, w, h;
		if (mouseDragPreX != -1)  {
    		minx = (mouseDragOriginX < mouseDragPreX ) ? mouseDragOriginX : mouseDragPreX;
    		miny = (mouseDragOriginY < mouseDragPreY ) ? mouseDragOriginY : mouseDragPreY;
    		w = Math.abs( mouseDragOriginX - mouseDragPreX);
    		h = Math.abs( mouseDragOriginY - mouseDragPreY);
    		g.drawRect(minx, miny, w, h);
    	}
    	//draw the new one

    	    		minx = (mouseDragOriginX < mouseDragDestinationX ) ? mouseDragOriginX : mouseDragDestinationX;
    	    		miny = (mouseDragOriginY < mouseDragDestinationY ) ? mouseDragOriginY : mouseDragDestinationY;
    	    		w = Math.abs( mouseDragOriginX - mouseDragDestinationX);
    	    		h = Math.abs( mouseDragOriginY - mouseDragDestinationY);
    	    		g.drawRect(minx, miny, w, h);


			// Paint mode is restored before the graphics is released.
			g.setPaintMode();
			g.dispose();


    }


    /**
     * Nothing is needed on move; tooltips come through getToolTipText.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
    }



}
