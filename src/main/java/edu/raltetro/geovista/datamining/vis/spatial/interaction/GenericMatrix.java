/*
 * Draws a nested matrix of colored cells holding a value for each pair of variables, reading every
 * cell from one square array indexed by variable id. A panel for a group with subgroups holds a
 * grid of child panels, one per subgroup pair, and componentResized sizes them in proportion to
 * their variable counts; only leaf panels paint cells. Diagonal panels pair a group with itself,
 * while off-diagonal panels carry a TOP_RIGHT or BOTTOM_LEFT tag that decides which side of the
 * array's main diagonal a cell is read from. Double-clicking a leaf opens a modal dialog with an
 * enlarged copy that adds a checkbox per variable, and variable selection events trigger repaints.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.datamining.dimension.Matrix;
import edu.raltetro.geovista.datamining.dimension.MatrixCellLight;
import edu.raltetro.geovista.datamining.dimension.ObjectCheckBox;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionEvent;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionListener;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.util.ColorSetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;

/**
 * Matrix panel that visualizes interaction between (groups of) attributes. For groups with
 * subgroups, this panel contains a number of sub-panels, one per pair of subgroups.
 */
public class GenericMatrix extends JPanel implements ComponentListener,MouseListener, VariableSelectionListener, Matrix {
      /**
       * Region tags kept in bl_tr_di; DIAGONAL marks a group paired with itself, whose cells are
       * read from both sides of the array diagonal.
       */
      public static final int BOTTOM_LEFT=1;
      public static final int TOP_RIGHT=2;
      public static final int DIAGONAL=3;

      /**
       * Square cell array indexed [row id][column id] by Variable.getId(); the same reference is
       * passed down to every child panel and to the zoom copy.
       */
      private MatrixCellLight[][] allcells_originalorder;
      /**
       * Master checkboxes indexed by variable id; only the first constructor receives them, and
       * diagonal leaves take their entries through cloneACopy.
       */
      private ObjectCheckBox[] checkboxes_originalorder;

      private GenericMatrix[][] subpanels; /* If this panel has subpanels, this is not null */
      /**
       * Column and row groups; diagonal panels hold the same object in both, which initPanel tests
       * by identity.
       */
      private GroupedVariables groupedvariablesCOL;
      private GroupedVariables groupedvariablesROW;
      /**
       * Checkboxes of a diagonal leaf, one per column variable, placed on the diagonal slots that
       * paintComponent leaves unpainted; null in every other panel.
       */
      private transient ObjectCheckBox[] checkboxes;

      private TitledBorder border; /* For panels that represent a group of variables */

      /*
      bl=0,0	  tr=1,1
         |<--------->|
         |********** |  ^
         |  ********* |  |
         |  *  ******* |  |
         |  *  * ****  |  |
         |  *  *  *    |  |
         |  *  *  *    |  v
         |<--------->|
      */
      private int bl_tr_di;
      /**
       * Grid offset from the left and top edge, leaving room for the title border; set to 3 when
       * the group has no name and no border, and replaced by the zoom values in setZoomIn.
       */
      private int baseX=5;
      private int baseY=15;
      /**
       * Space kept free at the right and bottom; in zoom mode marginX becomes the width of the
       * row-label column.
       */
      private int marginX=5;
      private int marginY=5;

      /**
       * Background gray is level*colorincrease+colorbase, capped at 255; with both fields at 0,
       * every panel starts black.
       */
      private int colorincrease=0;
      private int colorbase=0;
      private int level=0;
      /**
       * True only for the enlarged copy inside the dialog; it disables the hover highlight, the
       * double-click zoom and the one-pixel cell shrink, and switches the checkbox layout.
       */
      private boolean zoomin=false;

      /**
       * This is Swing's shared tooltip manager, so the settings made in initPanel apply to every
       * registered component.
       */
      ToolTipManager ttm = ToolTipManager.sharedInstance();
      /**
       * Builds a panel for a group paired with itself. With subgroups, child (r,c) on the diagonal
       * recurses into this constructor, while off-diagonal children use the pair constructor,
       * tagged TOP_RIGHT when c>r and BOTTOM_LEFT when c<r. Three subgroups therefore give three
       * diagonal, three top-right and three bottom-left children. Without subgroups the panel
       * becomes a leaf that carries checkboxes.
       */
      public GenericMatrix(GroupedVariables dgroup, MatrixCellLight[][] allcells_original, ObjectCheckBox[] checkboxes_original, int lvl){
            if (dgroup.getGroupName()!=null){
                  border=BorderFactory.createTitledBorder(dgroup.getGroupName());
                  border.setTitleColor(Color.pink);
                  setBorder(border);
            }else {
                  baseX=3;
                  baseY=3;
            }
            level=lvl;
            // The gray level grows with nesting depth, and the cap keeps the Color argument at or
            // below 255.
            int v=level*colorincrease+colorbase;;
            if (v>255) v=255;
            Color background=new Color(v, v, v);
            setBackground(background);
            // With a null layout, children are placed by hand in componentResized, which this
            // panel listens for.
            setLayout(null);
            bl_tr_di=DIAGONAL;
            addComponentListener(this);

            allcells_originalorder=allcells_original;
            checkboxes_originalorder=checkboxes_original;
            groupedvariablesCOL=dgroup;
            groupedvariablesROW=dgroup;
            if (dgroup.hasSubgroups()){
                  GroupedVariables[] gs=dgroup.getSubgroups();
                  int groupcount=gs.length;
                  subpanels=new GenericMatrix[groupcount][groupcount];

                  for (int c=0; c<groupcount; c++){
                        for (int r=0; r<groupcount; r++){
                              if (c==r){
                                    subpanels[r][c]=new GenericMatrix(gs[c], allcells_original, checkboxes_original,level+1);
                              //see each variables as a group
                              }
                              else if (c>r){
                                    subpanels[r][c]=new GenericMatrix(gs[c], gs[r], allcells_original, TOP_RIGHT, level+1);
                              }
                              else{
                                    subpanels[r][c]=new GenericMatrix(gs[c], gs[r], allcells_original, BOTTOM_LEFT, level+1);
                              }
                        }
                  }
            }
            else{
                  //no sublevel
                  initPanel(checkboxes_original);
            }
            //put subpanels in place
            if (subpanels!=null){
                  // Children are added row by row; reading subpanels[0].length is valid because
                  // every row of the array has the same length.
                  for (int i=0; i<subpanels.length; i++){
                        for (int j=0;j<subpanels[0].length; j++){
                              add(subpanels[i][j]);
                        }
                  }
            }
            // Listens for double clicks and hovering on itself; each child panel registers its own
            // listener.
            addMouseListener(this);
      }
      /**
       * Builds a panel for a column group against a different row group, tagged with region.
       * Whichever side has subgroups is split: both sides give a rows-by-columns grid, only the
       * column side gives one row of children, and only the row side gives one column. Each child
       * keeps the same region. With neither side split the panel is a leaf without checkboxes,
       * because initPanel gets null.
       */
      public GenericMatrix(GroupedVariables col, GroupedVariables row, MatrixCellLight[][] allcells_original, int region, int lvl){
            // The panel is always titled here, even for the zoom copy, whose border
            // createZoomInPanel removes afterwards.
            border=BorderFactory.createTitledBorder(col.getGroupName()+" / "+ row.getGroupName());
            border.setTitleColor(Color.pink);
            level=lvl;
            setBorder(border);
            int v=level*colorincrease+colorbase;;
            if (v>255) v=255;
            Color background=new Color(v, v, v);
            setBackground(background);
            setLayout(null);
            addComponentListener(this);

            bl_tr_di=region;
            allcells_originalorder=allcells_original;
            checkboxes_originalorder=null;
            groupedvariablesCOL=col;
            groupedvariablesROW=row;
            if (col.hasSubgroups() && row.hasSubgroups()){
                  int groupscol=col.getSubgroups().length;
                  int groupsrow=row.getSubgroups().length;
                  subpanels=new GenericMatrix[groupsrow][groupscol];
                  GroupedVariables[] gc=col.getSubgroups();
                  GroupedVariables[] gr=row.getSubgroups();
                  for (int c=0; c<groupscol; c++){
                        for (int r=0; r<groupsrow; r++){
                              subpanels[r][c]= new GenericMatrix(gc[c], gr[r], allcells_original, region, level+1);
                        }
                  }
            }
            else if (col.hasSubgroups()){
                  GroupedVariables[] gc=col.getSubgroups();
                  subpanels=new GenericMatrix[1][gc.length];

                  for (int c=0; c<gc.length; c++){
                        subpanels[0][c]=new GenericMatrix(gc[c], row, allcells_original, region, level+1);
                  }
            }
            else if (row.hasSubgroups()){
                  GroupedVariables[] gr=row.getSubgroups();
                  subpanels=new GenericMatrix[gr.length][1];
                  for (int r=0; r<gr.length; r++){
                        subpanels[r][0]=new GenericMatrix(col, gr[r], allcells_original, region, level+1);
                  }
            }
            else{
                  //no sublevel
                  initPanel(null);
            }
            //put subpanels in place
            if (subpanels!=null){
                  for (int i=0; i<subpanels.length; i++){
                        for (int j=0;j<subpanels[0].length; j++){
                              add(subpanels[i][j]);
                        }
                  }
            }
            addMouseListener(this);
      }
      /**
       * Returns a new leaf built by the pair constructor from this panel's groups, region, level
       * and cell array, so it shows the same cells with its own components. It returns null for
       * panels with children, which mouseClicked never zooms.
       */
      private GenericMatrix createZoomInPanel(){
            if (subpanels!=null) return null;
            GenericMatrix leafpanel= new GenericMatrix(groupedvariablesCOL, groupedvariablesROW, allcells_originalorder, bl_tr_di, level);
            leafpanel.setBorder(null);
            leafpanel.setZoomIn(true);
            return leafpanel;
      }
      /**
       * Layout values swapped in by setZoomIn: a deep top offset for the staggered column labels
       * and a wide right margin for the row labels.
       */
      private int zoomInBaseX= 6;
      private int zoomInBaseY= 60;
      private int zoomInMarginX= 100;
      private int zoomInMarginY= 6;
      private ObjectCheckBox[] colboxes=null;
      private ObjectCheckBox[] rowboxes=null;

      /**
       * Set in componentResized as the grid origin after spreading the leftover pixels, and the
       * size of one cell. paintComponent and getCurrentTip both map between pixels and cells with
       * these values, so they hold their meaning only after the first resize.
       */
      private int adjustedBaseX;
      private int adjustedBaseY;
      private int cellWidth;
      private int cellHeight;

      /**
       * Puts a freshly built leaf into dialog mode; false is ignored, so the mode cannot be
       * switched off. It creates one checkbox per column variable and one per row variable, each
       * seeded from Variable.isChecked(). The bounds set here are provisional and are replaced on
       * the first resize.
       */
      private void setZoomIn(boolean zoomin){
            if (!zoomin) return;
            this.zoomin=zoomin;
            setBackground(Color.lightGray);
            baseX=zoomInBaseX;
            baseY=zoomInBaseY;
            marginX=zoomInMarginX;
            marginY=zoomInMarginY;
            //put component in place
            Variable[] dimscol=groupedvariablesCOL.getVariables();
            Variable[] dimsrow=groupedvariablesROW.getVariables();
            colboxes=new ObjectCheckBox[dimscol.length];
            rowboxes=new ObjectCheckBox[dimsrow.length];
            // Column labels are staggered over three heights 20 pixels apart at 50-pixel spacing:
            // i = 0, 1, 2, 3 give y = 50, 30, 10, 50.
            for (int i=0; i<dimscol.length; i++){
                  Variable var=dimscol[i];
                  int id=var.getId();
                  colboxes[i]=new ObjectCheckBox(id, var, var.isChecked());
                  colboxes[i].setOpaque(false);
                  //add at the top
                  colboxes[i].setBounds(i*50+35, 50- (i%3)*20, 150, 50 );

                  add(colboxes[i]);
            }
            for (int i=0; i<dimsrow.length; i++){
                  Variable var=dimsrow[i];
                  int id=var.getId();
                  rowboxes[i]=new ObjectCheckBox(id, var, var.isChecked());
                  rowboxes[i].setOpaque(false);
                  // Row labels sit right of the last column, one every 50 pixels.
                  rowboxes[i].setBounds(dimscol.length*50+35, i*50+85, 200, 50 );
                  add(rowboxes[i]);
            }

      }

      /**
       * Turns the panel into a leaf. It removes all children, registers the panel with the tooltip
       * manager so that getToolTipText is called, and subscribes to the selection events of every
       * variable shown so that changes repaint the cells.
       */
      private void initPanel(ObjectCheckBox[] allboxes){
            removeAll();
            setLayout(null);
            subpanels=null;
            //enabling tooltip
            ttm.setInitialDelay(50);
            ttm.setEnabled(true);
            ttm.setLightWeightPopupEnabled(true);
            ttm.registerComponent(this);

            if (allboxes!=null){
                  Variable[] vs=groupedvariablesCOL.getVariables();
                  int numOfDimensions=vs.length;
                  checkboxes=new ObjectCheckBox[numOfDimensions];
                  for (int i=0; i<numOfDimensions; i++){
                        // Each diagonal slot gets the result of cloneACopy on the master checkbox
                        // at the variable's id. Its bounds follow a fixed 50-pixel diagonal until
                        // componentResized aligns them with the cells.
                        checkboxes[i]=allboxes[vs[i].getId()].cloneACopy();
                        checkboxes[i].setBounds(i*50+20, i*50+20, checkboxes[i].getPreferredSize().width, 50);
                        add(checkboxes[i]);
                  }
            }

            Variable[] vs=groupedvariablesCOL.getVariables();
            for (int i=0; i<vs.length; i++){
                  vs[i].addVariableSelectionListener(this);
            }
            // Diagonal panels share one group object for rows and columns, so returning here
            // avoids registering the listener on the same variables twice.
            if (groupedvariablesCOL==groupedvariablesROW) return;
            vs=groupedvariablesROW.getVariables();
            for (int i=0; i<vs.length; i++){
                  vs[i].addVariableSelectionListener(this);
            }

      }
      /**
       * Off-screen image reused across paints; it is recreated only when the panel grows past it,
       * so after a shrink the larger image is kept.
       */
      private Image drawingBuff=null;
      /**
       * Modal zoom dialog, created on the first double click and reused until clearDummyFrame
       * disposes it.
       */
      private JDialog frame;
      /**
       * A leaf renders every cell into drawingBuff and then copies the image to the screen; panels
       * with children paint only their background. Cell (c,r) sits at c*cellWidth+adjustedBaseX,
       * r*cellHeight+adjustedBaseY. Selected cells get three horizontal and three vertical stripes
       * at 1/6, 1/2 and 5/6 of the cell, in a color shifted from the fill.
       */
      public void paintComponent(Graphics g) {
            super.paintComponent(g);
            //don't paint this component, the sub components paint themeselves
            if (subpanels!=null) return;
            if (drawingBuff==null ||getWidth()>drawingBuff.getWidth(this) || getHeight()>drawingBuff.getHeight(this)){
                  drawingBuff=createImage(getWidth(), getHeight());
            }
            Graphics2D g2d=(Graphics2D)drawingBuff.getGraphics();

            g2d.setColor(getBackground());
            // Anything drawn beyond the image bounds is clipped, so the extra 20 pixels have no
            // effect.
            g2d.fillRect(0,0,getWidth()+20, getHeight()+20);
            int col;
            int row;

            Variable[] dimscol=groupedvariablesCOL.getVariables();
            Variable[] dimsrow=groupedvariablesROW.getVariables();
            boolean sel;
            Color color;
            int x;
            int y;
            int temp;
            // In a diagonal panel the same variables run along both axes, so each pair is visited
            // once with r>c and drawn twice: at (c,r) and mirrored at (r,c).
            if (bl_tr_di!=BOTTOM_LEFT && bl_tr_di!=TOP_RIGHT){
                  for (int c=0; c<dimscol.length; c++){
                        for (int r=0; r<dimsrow.length; r++){
                              //draw the upper diagonal
                              if (r>c){
                                    //map from column and row number to the col number of origional order

                                    col=dimscol[c].getId();
                                    row=dimsrow[r].getId();
                                    if (col==row) continue;
                                    //since we are drawing the upperdiagonal, we'll flip the col and row value if col<row
                                    if (row<col){
                                          temp=col;
                                          col=row;
                                          row=temp;
                                    }
                                    // After the swap row is the larger id, so [row][col] reads the
                                    // entry below the array diagonal and [col][row] its mirror
                                    // above it; ids 7 and 2 become col=2, row=7.
                                    sel=allcells_originalorder[row][col].isSelected();
                                    color=allcells_originalorder[row][col].getColor();
                                    g2d.setColor(color);
                                    x=c*cellWidth+adjustedBaseX;
                                    y=r*cellHeight+adjustedBaseY;
                                    g2d.fill3DRect(x, y,cellWidth, cellHeight, true);
                                    //stripe the cell
                                    if (sel){
                                          // The stripe color is the fill shifted by 53 through
                                          // ColorSetting.
                                          g2d.setColor(ColorSetting.getShifted(color, 53));
                                          g2d.drawLine(x, y+ cellHeight/6, x+ cellWidth, y+ cellHeight/6);
                                          g2d.drawLine(x, y+ cellHeight/2, x+ cellWidth, y+ cellHeight/2);
                                          g2d.drawLine(x, y+ cellHeight/6*5, x+ cellWidth, y+ cellHeight/6*5);
                                          g2d.drawLine(x+ cellWidth/6, y, x+ cellWidth/6, y+ cellHeight);
                                          g2d.drawLine(x+ cellWidth/2, y, x+ cellWidth/2, y+ cellHeight);
                                          g2d.drawLine(x+ cellWidth/6*5, y, x+ cellWidth/6*5, y+ cellHeight);
                                    }
                                    //draw the mirror image (lower diagonal) cell
                                    //find the col num of origional order in allcellsunsel
                                    sel=allcells_originalorder[col][row].isSelected();
                                    color=allcells_originalorder[col][row].getColor();
                                    // The mirror cell goes to the transposed screen position,
                                    // column r and row c.
                                    x=r*cellWidth+adjustedBaseX;
                                    y=c*cellHeight+adjustedBaseY;
                                    g2d.setColor(color);
                                    g2d.fill3DRect(x, y,cellWidth, cellHeight, true);
                                    //stripe the cell
                                    if (sel){
                                          g2d.setColor(ColorSetting.getShifted(color, 53));
                                          g2d.drawLine(x, y+ cellHeight/6, x+ cellWidth, y+ cellHeight/6);
                                          g2d.drawLine(x, y+ cellHeight/2, x+ cellWidth, y+ cellHeight/2);
                                          g2d.drawLine(x, y+ cellHeight/6*5, x+ cellWidth, y+ cellHeight/6*5);
                                          g2d.drawLine(x+ cellWidth/6, y, x+ cellWidth/6, y+ cellHeight);
                                          g2d.drawLine(x+ cellWidth/2, y, x+ cellWidth/2, y+ cellHeight);
                                          g2d.drawLine(x+ cellWidth/6*5, y, x+ cellWidth/6*5, y+ cellHeight);
                                    }
                              }
                        }
                  }
            }
            else{

                  // In an off-diagonal panel each column/row pair is drawn once, from the side of
                  // the array named by the region.
                  for (int c=0; c<dimscol.length; c++){
                        for (int r=0; r<dimsrow.length; r++){
                              col=dimscol[c].getId();
                              row=dimsrow[r].getId();
                              if (col==row) continue;
                              //flip the col and row value so the cell comes from this panel's region
                              if ((bl_tr_di==BOTTOM_LEFT) && col>row
                                    || (bl_tr_di==TOP_RIGHT) && col<row){
                                    // After the swap BOTTOM_LEFT reads [larger id][smaller id] and
                                    // TOP_RIGHT reads [smaller id][larger id]; col=4, row=9 in a
                                    // TOP_RIGHT panel becomes col=9, row=4 and reads [4][9].
                                    temp=col;
                                    col=row;
                                    row=temp;
                              }
                              sel=allcells_originalorder[row][col].isSelected();
                              color=allcells_originalorder[row][col].getColor();
                              g2d.setColor(color);
                              x=c*cellWidth+adjustedBaseX;
                              y=r*cellHeight+adjustedBaseY;
                              g2d.fill3DRect(x, y,cellWidth, cellHeight, true);
                              //stripe the cell
                              if (sel){
                                    g2d.setColor(ColorSetting.getShifted(color, 53));
                                    g2d.drawLine(x, y+ cellHeight/6, x+ cellWidth, y+ cellHeight/6);
                                    g2d.drawLine(x, y+ cellHeight/2, x+ cellWidth, y+ cellHeight/2);
                                    g2d.drawLine(x, y+ cellHeight/6*5, x+ cellWidth, y+ cellHeight/6*5);
                                    g2d.drawLine(x+ cellWidth/6, y, x+ cellWidth/6, y+ cellHeight);
                                    g2d.drawLine(x+ cellWidth/2, y, x+ cellWidth/2, y+ cellHeight);
                                    g2d.drawLine(x+ cellWidth/6*5, y, x+ cellWidth/6*5, y+ cellHeight);
                              }
                        }
                  }
            }
            // The buffer's graphics are released before copying. The image is drawn at its own
            // size, which after a shrink exceeds the panel and is clipped.
            g2d.dispose();
            Graphics2D graphics2d=(Graphics2D)g;
            graphics2d.drawImage(drawingBuff,0,0,drawingBuff.getWidth(this), drawingBuff.getHeight(this), this);
            // Repainting an open zoom dialog keeps it in step with this panel, for example after a
            // selection event.
            if (frame!=null && frame.isVisible()){
                  frame.repaint();
            }

      }
      /**
       * Invisible owner for the modal dialogs.
       */
      private JFrame dummyFrame=new JFrame();
      /**
       * Background saved by mouseEntered and restored by mouseExited.
       */
      private Color prevBackground;
      /**
       * Disposes the zoom dialogs of this panel and all its descendants; the next double click
       * builds a new one.
       */
      public void clearDummyFrame(){
            if (subpanels!=null){
                  for (int i=0; i<subpanels.length; i++){
                        for (int k=0; k<subpanels[0].length; k++){
                              subpanels[i][k].clearDummyFrame();
                        }
                  }
            }
            if (frame!=null){
                  frame.dispose();
                  frame=null;
            }
      }

      /**
       * On first use, builds the zoom copy at a 600x600 preferred size with a note and a CLOSE
       * button that only hides the dialog, so reopening reuses the same copy. Because the dialog
       * is modal, setVisible(true) blocks until it is closed.
       */
      private void showDummyFrame(){
            if (frame==null){
                  if (border!=null){
                        frame=new JDialog(dummyFrame, border.getTitle(),true);
                  }else{
                        frame=new JDialog(dummyFrame, "", true);
                  }
                  GenericMatrix p=createZoomInPanel();
                  p.setPreferredSize(new Dimension (600,600));
                  JButton OK=new JButton("CLOSE");
                  OK.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                              frame.setVisible(false);
                        }
                  });
                  frame.getContentPane().setLayout(new BorderLayout());
                  frame.getContentPane().add(p,BorderLayout.CENTER );
                  JPanel panel =new JPanel(new BorderLayout());
                  JLabel label=new JLabel("Selected attributes will appear in the SubspaceList window.");
                  panel.add(OK, BorderLayout.EAST);
                  panel.add(label, BorderLayout.CENTER);
                  frame.getContentPane().add(panel, BorderLayout.SOUTH);
                  frame.pack();
            }
            frame.setVisible(true);
      }
      /**
       * Recomputes the layout on every resize. A leaf divides the space inside its offsets and
       * margins into equal cells and then places its checkboxes; a parent splits its space among
       * its children. Example leaf: width 200, baseX 5, marginX 5 and 4 columns give usable width
       * 190, cellWidth 47 and deficitX 2.
       */
      public void componentResized(ComponentEvent e){
            int height=getSize().height;
            int width=getSize().width;

            int numcol=groupedvariablesCOL.getNumberOfVariables();
            int numrow=groupedvariablesROW.getNumberOfVariables();
            if (subpanels==null){

                  int deficitX=0;
                  int deficitY=0;
                  int actualusablewidth=width-baseX-marginX;
                  int actualuseableheight=height-baseY-marginY;
                  cellWidth=actualusablewidth/numcol;
                  cellHeight=actualuseableheight/numrow;
                  deficitX=width-cellWidth*numcol-marginX-baseX;
                  deficitY=height-cellHeight*numrow-marginY-baseY;
                  //From here on, beware of variable "zoomin"
                  if (!zoomin &&groupedvariablesCOL.getNumberOfVariables()!=allcells_originalorder.length){
                        if (deficitX<width/50){
                              cellWidth=cellWidth-1;
                              deficitX=deficitX+numcol;
                        }
                        if (deficitY<height/50){
                              cellHeight=cellHeight-1;
                              deficitY=deficitY+numrow;
                        }
                  }
                  // Horizontal leftover is split evenly with rounding: deficitX 6 gives (int)3.5 =
                  // 3 plus baseX. Dividing the vertical leftover by 1.2 puts most of it above the
                  // grid: deficitY 6 gives 5 plus baseY.
                  adjustedBaseX=(int)(deficitX/2.0+0.5)+baseX;
                  adjustedBaseY=(int)(deficitY/1.2+0.5)+baseY;

                  // Only diagonal leaves have checkboxes, and each sits on its diagonal cell.
                  // Under 20 pixels of cell height a checkbox fills the cell; otherwise it is 20
                  // pixels tall, centered vertically, at its preferred width. numrow matches the
                  // checkbox count because both axes use the same group.
                  if (!zoomin){
                        if (cellHeight<20){
                              for (int r=0; r<numrow; r++){
                                    if (checkboxes!=null)
                                          checkboxes[r].setBounds( r*cellWidth+adjustedBaseX, r*cellHeight+adjustedBaseY, cellWidth, cellHeight);
                              }
                        }
                        else{
                              for (int r=0; r<numrow; r++){
                                    if (checkboxes!=null)
                                          checkboxes[r].setBounds( r*cellWidth+adjustedBaseX, r*cellHeight+adjustedBaseY+(cellHeight>20?(cellHeight-20)/2:0),
                                                checkboxes[r].getPreferredSize().width, cellHeight>20?20:cellHeight);
                              }
                        }
                  }
                  else{
                        //arrange the checkboxes for zoomin
                        Variable[] dimscol=groupedvariablesCOL.getVariables();
                        Variable[] dimsrow=groupedvariablesROW.getVariables();
                        for (int i=0; i<dimscol.length; i++){
                              // Column labels rise 20, 40 or 60 pixels above the grid according to
                              // i%3, each three cells wide; row labels sit right of the grid,
                              // marginX wide and shifted down a fifth of a cell.
                              colboxes[i].setBounds(i*cellWidth+adjustedBaseX, adjustedBaseY-(i%3+1)*20, 3*cellWidth, 20 );
                        }
                        for (int i=0; i<dimsrow.length; i++){
                              rowboxes[i].setBounds(dimscol.length*cellWidth+adjustedBaseX, i*cellHeight+adjustedBaseY+cellHeight/5,
                                    marginX, cellHeight);

                        }

                  }

            }
            else{
                  //reposition the subpanels
                  int xsofar=baseX;
                  int ysofar=baseY;
                  // Children are placed column by column from baseX and baseY, each sized by its
                  // share of the variables: 3 of 10 columns in a panel 210 wide with margins of 5
                  // get (int)(0.3*200) = 60. Truncation can leave a few pixels unused at the right
                  // and bottom. When only the rows are split, the single column uses the whole
                  // column count.
                  for (int c=0; c<subpanels[0].length; c++){
                        ysofar=baseY;
                        int subcols;
                        if (groupedvariablesCOL.hasSubgroups()){
                              subcols=groupedvariablesCOL.getSubgroups()[c].getNumberOfVariables();
                        }
                        else{
                              subcols=groupedvariablesCOL.getNumberOfVariables();
                        }
                        int subwidth=(int)((float)subcols/numcol*(width-baseX- marginX));
                        for (int r=0; r<subpanels.length; r++){
                              int subrows;
                              if (groupedvariablesROW.hasSubgroups()){
                                    subrows=groupedvariablesROW.getSubgroups()[r].getNumberOfVariables();
                              }
                              else{
                                    subrows=groupedvariablesROW.getNumberOfVariables();
                              }
                              int subheight=(int)((float)subrows/numrow*(height-baseY-marginY));
                              subpanels[r][c].setBounds(xsofar, ysofar, subwidth, subheight);
                              ysofar=ysofar+subheight;
                        }
                        xsofar=xsofar+subwidth;
                  }
            }
            // Repaint so the cells are redrawn at the new cell size.
            repaint();
      }
      public void componentMoved(ComponentEvent e){};
      public void componentShown(ComponentEvent e){};
      public void componentHidden(ComponentEvent e){};

      /**
       * A double click opens the zoom dialog, but only on a leaf that is not itself the zoom copy.
       */
      public void mouseClicked(MouseEvent e){
            int count= e.getClickCount();
            if (count>1){
                  if (zoomin) return;
                  if (subpanels!=null) return;
                  showDummyFrame();
            }
      }
      public void mousePressed(MouseEvent e){

      }
      public void mouseReleased(MouseEvent e){

      }
      /**
       * Highlights the panel in gray and saves the previous color. Skipped in the zoom copy and
       * when the column group has as many variables as the cell array has rows.
       */
      public void mouseEntered(MouseEvent e){
            if (zoomin) return;
            if (groupedvariablesCOL.getNumberOfVariables()==allcells_originalorder.length) return;

            prevBackground=getBackground();
            setBackground(Color.gray);
            repaint();

      }
      /**
       * Restores the saved color; does nothing until mouseEntered has stored one.
       */
      public void mouseExited(MouseEvent e){
            if (prevBackground!=null){
                  setBackground(prevBackground);
                  repaint();
            }
      }
      /**
       * A leaf shows the value of the cell under the pointer, and returning null outside the grid
       * or on a diagonal slot suppresses the tooltip; panels with children return a fixed text.
       */
      public String getToolTipText(MouseEvent event){
            if (subpanels==null){

                  return getCurrentTip(event.getX(), event.getY());
            }
            return "tip";
      }
      /**
       * Inverts the paint mapping: pixels become cell indices by integer division, then the same
       * region-based swap as paintComponent picks the array entry, so the value shown matches the
       * cell drawn. The bounds test runs first so c and r are valid indices. Example:
       * adjustedBaseX 8, cellWidth 46 and x=100 give c = 92/46 = 2.
       */
      private String getCurrentTip(int x, int y){
            Variable[] dimscol=groupedvariablesCOL.getVariables();
            Variable[] dimsrow=groupedvariablesROW.getVariables();
            if ( x<adjustedBaseX || y< adjustedBaseY || x>=cellWidth*dimscol.length+adjustedBaseX || y>= cellHeight*dimsrow.length+adjustedBaseY)
                  return null;

            int c=(x-adjustedBaseX)/cellWidth;
            int r=(y-adjustedBaseY)/cellHeight;

            int col=dimscol[c].getId();
            int row=dimsrow[r].getId();
            if (col==row) return null;

            double value;
            if (bl_tr_di==BOTTOM_LEFT){
                  if ((bl_tr_di==BOTTOM_LEFT) && col>row){
                        int temp=col;
                        col=row;
                        row=temp;
                  }
                  value=allcells_originalorder[row][col].getValue();
            }
            else if (bl_tr_di==TOP_RIGHT){
                  if ((bl_tr_di==TOP_RIGHT) && col<row){
                        int temp=col;
                        col=row;
                        row=temp;
                  }
                  value=allcells_originalorder[row][col].getValue();

            }
            else{
                  // In a diagonal panel, cells below the screen diagonal (r>c) read below the
                  // array diagonal and the others read above it, matching the two cells
                  // paintComponent draws per pair.
                  if ( (row<col)!=(r<c) ){
                        int temp=col;
                        col=row;
                        row=temp;
                  }
                  value=allcells_originalorder[row][col].getValue();
            }
            // HTML lets the tooltip span three lines: column name, row name and value.
            return "<html>"+dimscol[c].getName()+"<br>"+dimsrow[r].getName()+"<br>"+value+"</html>";
      }
      /**
       * Any selection change on a shown variable repaints the panel; the event's content is not
       * used.
       */
      public void variableSelectionChanged(VariableSelectionEvent e){

            repaint();
      }

      /**
       * Repainting makes the cells reread the shared cell array.
       */
      public void updateMatrix() {
            repaint();
      }

}
