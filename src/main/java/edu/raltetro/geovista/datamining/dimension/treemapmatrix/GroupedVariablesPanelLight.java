/*
 * Draws a nested block matrix of pairwise variable cells. Each panel covers one column group
 * against one row group. It either splits into a grid of child panels, one per subgroup pair, or,
 * as a leaf, paints its cells from a shared matrix indexed by variable id. The diagonal
 * constructor builds the tree, placing diagonal children on the main diagonal and region-tagged
 * off-diagonal children elsewhere. Layout is absolute: componentResized sizes children by their
 * variable counts and leaf cells by the space left. Leaves paint through an offscreen image, show
 * both directed values of a pair as a tooltip, repaint on variable selection events and, on
 * double-click, open a modal enlarged copy with per-variable checkboxes.
 */
package edu.raltetro.geovista.datamining.dimension.treemapmatrix;

import edu.raltetro.geovista.datamining.dimension.MatrixCellLight;
import edu.raltetro.geovista.datamining.dimension.ObjectCheckBox;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionEvent;
import edu.raltetro.geovista.datamining.dimension.ordering.VariableSelectionListener;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Listens to its own resize and mouse events and to the variables it shows, so each panel handles
 * its own layout, hover, double-click and repaint.
 */
public class GroupedVariablesPanelLight extends JPanel implements ComponentListener,MouseListener, VariableSelectionListener{


	/**
	 * Region tags stored in bl_tr_di. BOTTOM_LEFT reads the matrix entry whose row id exceeds its
	 * column id, and TOP_RIGHT the reverse. Painting treats any other value, DIAGONAL included, as
	 * a diagonal block.
	 */
	public static final int BOTTOM_LEFT=1;
	public static final int TOP_RIGHT=2;
	public static final int DIAGONAL=3;

	/**
	 * Full cell matrix shared by the whole tree, indexed [row id][column id]; its length is taken
	 * as the total number of variables.
	 */
	private MatrixCellLight[][] allcells_originalorder;
	/**
	 * Full checkbox array indexed by variable id; only diagonal panels receive it, and
	 * off-diagonal ones keep null.
	 */
	private ObjectCheckBox[] checkboxes_originalorder;
	/**
	 * Child grid indexed [row subgroup][column subgroup]; null marks a leaf that paints its own
	 * cells.
	 */
	private GroupedVariablesPanelLight[][] subpanels;
	private GroupedVariables groupedvariablesCOL;
	private GroupedVariables groupedvariablesROW;
	/**
	 * Copies of a diagonal leaf's variable checkboxes, one per variable in group order, placed on
	 * the diagonal cells.
	 */
	private transient ObjectCheckBox[] checkboxes;
	private TitledBorder border;
	private Border highlightBorder=BorderFactory.createRaisedBevelBorder();
	/**
	 * Region of this block, one of the three constants above.
	 */
	private int bl_tr_di;
	/**
	 * Left and top offsets of the content; baseY leaves room for the titled border's caption, and
	 * both drop to 3 when there is no border.
	 */
	private int baseX=5;
	private int baseY=15;
	/**
	 * Right and bottom margins; zoom mode widens marginX to hold the row labels.
	 */
	private int marginX=5;
	private int marginY=5;
	/**
	 * The background gray level is level*colorincrease+colorbase, capped at 255, so nesting depth
	 * can shade blocks differently.
	 */
	private int colorincrease=0;
	private int colorbase=0;
	private int level=0;
	/**
	 * True only for the enlarged copy shown in the dialog.
	 */
	private boolean zoomin=false;
	/**
	 * Shared Swing tooltip manager; settings made on it apply to every component.
	 */
	ToolTipManager ttm=ToolTipManager.sharedInstance();



	//diagonal block: the same group on both axes
	public GroupedVariablesPanelLight(GroupedVariables dgroup,
			MatrixCellLight[][] allcells_original,
			ObjectCheckBox[] checkboxes_original, int lvl){

		// A named group gets a titled border; an unnamed one keeps its offsets at 3, since no
		// caption needs space.
		if (dgroup.getGroupName()!=null){
			border = BorderFactory.createTitledBorder(dgroup.getGroupName());
			border.setTitleColor(Color.pink);
			setBorder(border);
		}else{
			baseX=3;baseY=3;
		}
		level=lvl;
		int v=level*colorincrease+colorbase;
		if(v>255)v=255;
		Color background=new Color(v,v,v);
		setBackground(background);
		setLayout(null);
		bl_tr_di=3;
		addComponentListener(this);
		allcells_originalorder=allcells_original;
		checkboxes_originalorder=checkboxes_original;
		groupedvariablesCOL=dgroup;
		groupedvariablesROW=dgroup;
		// Each diagonal child pairs a subgroup with itself. A child right of the diagonal (column
		// index above row index) is tagged TOP_RIGHT, and one left of it BOTTOM_LEFT. Three
		// subgroups thus give three diagonal, three top-right and three bottom-left children.
		if (dgroup.hasSubgroups()){
			GroupedVariables [] gs=dgroup.getSubgroups();
			int groupcount=gs.length;
			subpanels=new GroupedVariablesPanelLight[groupcount][groupcount];
			for (int c=0; c<groupcount;c++)
				for (int r=0; r<groupcount; r++)
					if (c==r)
						subpanels[r][c]=new GroupedVariablesPanelLight(gs[c],
								allcells_original, checkboxes_original, level+1);
					else if(c>r)
						subpanels[r][c]=new GroupedVariablesPanelLight(gs[c],gs[r],
								allcells_original,GroupedVariablesPanelLight.TOP_RIGHT,level+1);
					else
						subpanels[r][c]=new GroupedVariablesPanelLight(gs[c],gs[r],
								allcells_original,GroupedVariablesPanelLight.BOTTOM_LEFT,level+1);
		}else
			initPanel(checkboxes_original);


		// Children are added only after all are built; with a null layout, componentResized gives
		// them their bounds.
		if (subpanels!=null){
			for (int i=0; i<subpanels.length; i++)
				for (int j=0; j<subpanels[0].length; j++)
					add(subpanels[i][j]);
		}
		addMouseListener(this);
	}

	//off-diagonal block: a column group against a row group
	public GroupedVariablesPanelLight(GroupedVariables col,
			GroupedVariables row,
			MatrixCellLight[][] allcells_original, int region, int lvl){

		// Off-diagonal blocks always carry a titled border, so baseX and baseY keep their
		// defaults.
		border = BorderFactory.createTitledBorder(col.getGroupName()+" / "
				+row.getGroupName());
		border.setTitleColor(Color.pink);
		level=lvl;
		setBorder(border);
		int v=level*colorincrease+colorbase;
		if(v>255)v=255;
		Color background=new Color(v,v,v);
		setBackground(background);
		setLayout(null);
		addComponentListener(this);
		// The region passes unchanged to every descendant.
		bl_tr_di=region;
		allcells_originalorder=allcells_original;
		checkboxes_originalorder=null;
		groupedvariablesCOL=col;
		groupedvariablesROW=row;
		// Splits along whichever axes have subgroups. Both axes give a full grid, only columns
		// give a single row of children, and only rows give a single column. A block with neither
		// becomes a leaf.
		if (col.hasSubgroups()&&row.hasSubgroups()){
			int groupscol=col.getSubgroups().length;
			int groupsrow=row.getSubgroups().length;
			subpanels=new GroupedVariablesPanelLight[groupsrow][groupscol];
			GroupedVariables [] gc=col.getSubgroups();
			GroupedVariables [] gr=row.getSubgroups();
			for (int c=0; c<groupscol;c++)
				for (int r=0; r<groupsrow; r++)
					subpanels[r][c]=new GroupedVariablesPanelLight(gc[c],gr[r],allcells_original,region, level+1);
		}else if (col.hasSubgroups()){
			GroupedVariables [] gc=col.getSubgroups();
			subpanels=new GroupedVariablesPanelLight[1][gc.length];
			for (int c=0; c<gc.length; c++)
				subpanels[0][c]=new GroupedVariablesPanelLight(gc[c],row,allcells_original,region, level+1);
		}else if (row.hasSubgroups()){
			GroupedVariables [] gr=row.getSubgroups();
			subpanels=new GroupedVariablesPanelLight[gr.length][1];
			for (int r=0; r<gr.length; r++)
				subpanels[r][0]=new GroupedVariablesPanelLight(col,gr[r],allcells_original,region, level+1);
		}else
			initPanel(null);

		if (subpanels!=null){
			for (int i=0; i<subpanels.length; i++)
				for (int j=0; j<subpanels[0].length; j++)
					add(subpanels[i][j]);
		}
		addMouseListener(this);
	}

	//creates a corresponding panel for zooming in
	private GroupedVariablesPanelLight createZoomInPanel(){
		// Only leaves can be zoomed. The copy is built with the off-diagonal constructor from the
		// same groups and region, so a diagonal leaf keeps its diagonal painting but gets no
		// cloned checkboxes. Its border is removed, and zoom mode adds labels instead.
		if (subpanels!=null) return null;
		GroupedVariablesPanelLight leafpanel=new GroupedVariablesPanelLight(
				groupedvariablesCOL, groupedvariablesROW, allcells_originalorder,
				bl_tr_di,level);
		leafpanel.setBorder(null);
		leafpanel.setZoomIn(true);
		return leafpanel;
	}
	/**
	 * Zoom offsets: a tall top band for the staggered column labels and a wide right margin for
	 * the row labels.
	 */
	private int zoomInBaseX=6;
	private int zoomInBaseY=60;
	private int zoomInMarginX=100;
	private int zoomInMarginY=6;
	private ObjectCheckBox [] colboxes=null;
	private ObjectCheckBox [] rowboxes=null;
	private void setZoomIn(boolean zoomin){
		// A false argument is ignored, so zoom mode can only be switched on.
		if (!zoomin) return;
		this.zoomin=zoomin;
		setBackground(Color.lightGray);
		baseX=zoomInBaseX;
		baseY=zoomInBaseY;
		marginX=zoomInMarginX;
		marginY=zoomInMarginY;
		Variable [] dimscol=groupedvariablesCOL.getVariables();
		Variable [] dimsrow=groupedvariablesROW.getVariables();
		// One new checkbox per column variable and per row variable, built from the variable's id
		// and checked state. These bounds are provisional; componentResized replaces them.
		colboxes=new ObjectCheckBox[dimscol.length];
		rowboxes=new ObjectCheckBox[dimsrow.length];
		for (int i=0; i<dimscol.length; i++){
			Variable var=dimscol[i];
			int id=var.getId();
			colboxes[i]=new ObjectCheckBox(id,var,var.isChecked());
			colboxes[i].setOpaque(false);
			colboxes[i].setBounds(i*50+35,50-i%3*20,150,50);
			add(colboxes[i]);

		}
		for (int i=0; i<dimsrow.length; i++){
			Variable var=dimsrow[i];
			int id=var.getId();
			rowboxes[i]=new ObjectCheckBox(id,var,var.isChecked());
			rowboxes[i].setOpaque(false);
			rowboxes[i].setBounds(dimscol.length*50+35,i*50+85,200,50);
			add(rowboxes[i]);

		}



	}

	private void initPanel(ObjectCheckBox [] allboxes){
		// Clearing children and setting subpanels to null makes this panel a leaf.
		removeAll();
		setLayout(null);
		subpanels=null;
		// Shortens the tooltip delay to 50 ms on the shared manager and registers this panel, so
		// getToolTipText is consulted.
		ttm.setInitialDelay(50);
		ttm.setEnabled(true);
		ttm.setLightWeightPopupEnabled(true);
		ttm.registerComponent(this);

		// Only the diagonal constructor passes boxes. Each copy is taken from allboxes by variable
		// id, so allboxes must be indexed by id. The diagonal bounds set here are provisional.
		if (allboxes!=null){
			Variable [] vs=groupedvariablesCOL.getVariables();
			int numOfDimensions=vs.length;
			checkboxes=new ObjectCheckBox[numOfDimensions];
			for (int i=0; i<numOfDimensions; i++){
				checkboxes[i]=allboxes[vs[i].getId()].cloneACopy();
				checkboxes[i].setBounds(i*50+20,i*50+20,
						checkboxes[i].getPreferredSize().width,50);
				add(checkboxes[i]);
			}
		}

		// Listening to every shown variable makes selection changes trigger a repaint. The row
		// group is skipped when it is the same object as the column group, so no variable gets
		// this listener twice.
		Variable [] vs=groupedvariablesCOL.getVariables();
		for (int i=0;i<vs.length;i++){
			vs[i].addVariableSelectionListener(this);
		}
		if (groupedvariablesCOL!=groupedvariablesROW){
			vs=groupedvariablesROW.getVariables();
			for (int i=0;i<vs.length;i++){
				vs[i].addVariableSelectionListener(this);
			}
		}
	}


	/**
	 * Offscreen image reused across paints and replaced only when the panel grows past it.
	 */
	private Image drawingBuff = null;
	/**
	 * Zoom dialog, created on the first double-click and kept until clearDummyFrame.
	 */
	private JDialog frame;

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		// A panel with children paints only its background; the children draw the cells.
		if (subpanels!=null)return;
		if (drawingBuff == null	|| getWidth() > drawingBuff.getWidth(this) || getHeight() > drawingBuff.getHeight(this)) {
				drawingBuff = createImage(getWidth(), getHeight());
		}

		Graphics2D g2d=(Graphics2D) drawingBuff.getGraphics();
		g2d.setColor(getBackground());
		g2d.fillRect(0,0,getWidth()+20, getHeight()+20);
		Variable [] dimscol=groupedvariablesCOL.getVariables();
		Variable [] dimsrow=groupedvariablesROW.getVariables();
		if (bl_tr_di!=BOTTOM_LEFT && bl_tr_di!=TOP_RIGHT){
			//diagonal block: paint the lower triangle and mirror each cell into the upper one
			for (int c=0; c<dimscol.length; c++)
				for (int r=0; r<dimsrow.length; r++){
					// Only positions with r >= c are visited; each off-diagonal pair is then drawn
					// twice, at (c,r) and transposed at (r,c).
					if (r<c)continue;
					int col=dimscol[c].getId();
					int row=dimsrow[r].getId();
					// A variable paired with itself is drawn as a black cell.
					if (col==row){
						int x=c*cellWidth+adjustedBaseX;
						int y=r*cellHeight+adjustedBaseY;
						g2d.setColor(Color.black);
						g2d.fill3DRect(x, y, cellWidth,  cellHeight,true);
						g2d.setColor(Color.gray);
						g2d.draw3DRect(x, y, cellWidth,  cellHeight,true);

					}else{
						// The swap makes row the larger id. The cell at (c,r) then shows the
						// matrix's lower-triangle entry [row][col], and the mirrored cell shows
						// [col][row], whatever order the ids come in.
						if (row<col){
							int temp=col;
							col=row;
							row=temp;
						}
						boolean sel = allcells_originalorder[row][col].isSelected();
						Color color=allcells_originalorder[row][col].getColor();
						g2d.setColor(color);
						int x=c*cellWidth+adjustedBaseX;
						int y=r*cellHeight+adjustedBaseY;
						g2d.fill3DRect(x, y, cellWidth,  cellHeight,true);
						// Selected cells get three horizontal and three vertical lines at 1/6, 1/2
						// and 5/6 of the cell in a shifted color; a 30-pixel cell gets lines at 5,
						// 15 and 25.
						if (sel){
							g2d.setColor(ColorSetting.getShifted(color, 53));
							g2d.drawLine(x,y+cellHeight/6,x+cellWidth,y+cellHeight/6);
							g2d.drawLine(x,y+cellHeight/2,x+cellWidth,y+cellHeight/2);
							g2d.drawLine(x,y+cellHeight/6*5,x+cellWidth,y+cellHeight/6*5);
							g2d.drawLine(x+cellWidth/6,y,x+cellWidth/6,y+cellHeight);
							g2d.drawLine(x+cellWidth/2,y,x+cellWidth/2,y+cellHeight);
							g2d.drawLine(x+cellWidth/6*5,y,x+cellWidth/6*5,y+cellHeight);
						}

						sel = allcells_originalorder[col][row].isSelected();
						color=allcells_originalorder[col][row].getColor();
						// The mirrored cell swaps the grid position: column slot r, row slot c.
						x=r*cellWidth+adjustedBaseX;
						y=c*cellHeight+adjustedBaseY;
						g2d.setColor(color);
						g2d.fill3DRect(x, y, cellWidth,  cellHeight,true);
						if (sel){
							g2d.setColor(ColorSetting.getShifted(color, 53));
							g2d.drawLine(x,y+cellHeight/6,x+cellWidth,y+cellHeight/6);
							g2d.drawLine(x,y+cellHeight/2,x+cellWidth,y+cellHeight/2);
							g2d.drawLine(x,y+cellHeight/6*5,x+cellWidth,y+cellHeight/6*5);
							g2d.drawLine(x+cellWidth/6,y,x+cellWidth/6,y+cellHeight);
							g2d.drawLine(x+cellWidth/2,y,x+cellWidth/2,y+cellHeight);
							g2d.drawLine(x+cellWidth/6*5,y,x+cellWidth/6*5,y+cellHeight);
						}
					}
				}
		}else{
			for (int c=0; c<dimscol.length; c++)
				for (int r=0; r<dimsrow.length; r++){
					int col=dimscol[c].getId();
					int row=dimsrow[r].getId();
					// Pairs with equal ids are left unpainted, showing the background.
					if (col!=row){
						// BOTTOM_LEFT forces row id above column id, and TOP_RIGHT the reverse, so
						// each block reads one triangle of the matrix. Ids col 7 and row 2 in a
						// BOTTOM_LEFT block read [7][2].
						if (  (bl_tr_di==BOTTOM_LEFT && col>row)
								||(bl_tr_di==TOP_RIGHT && col<row)){
							int temp=col;
							col=row;
							row=temp;
						}
						boolean sel = allcells_originalorder[row][col].isSelected();
						Color color=allcells_originalorder[row][col].getColor();
						g2d.setColor(color);
						int x=c*cellWidth+adjustedBaseX;
						int y=r*cellHeight+adjustedBaseY;
						g2d.fill3DRect(x, y, cellWidth,  cellHeight,true);
						if (sel){
							g2d.setColor(ColorSetting.getShifted(color, 53));
							g2d.drawLine(x,y+cellHeight/6,x+cellWidth,y+cellHeight/6);
							g2d.drawLine(x,y+cellHeight/2,x+cellWidth,y+cellHeight/2);
							g2d.drawLine(x,y+cellHeight/6*5,x+cellWidth,y+cellHeight/6*5);
							g2d.drawLine(x+cellWidth/6,y,x+cellWidth/6,y+cellHeight);
							g2d.drawLine(x+cellWidth/2,y,x+cellWidth/2,y+cellHeight);
							g2d.drawLine(x+cellWidth/6*5,y,x+cellWidth/6*5,y+cellHeight);
						}
					}

				}


		}
		g2d.dispose();
		Graphics2D graphics2d = (Graphics2D) g;

		// Draws the buffer at its full size; the part beyond a shrunken panel is clipped.
		graphics2d.drawImage(drawingBuff, 0, 0, drawingBuff.getWidth(this),
					drawingBuff.getHeight(this), this);
		// Keeps an open zoom dialog current, since its copy reads the same cell matrix.
		if (frame!=null &&frame.isVisible()) frame.repaint();
	}

	/**
	 * Cell layout computed by the last componentResized and used by both painting and tooltips;
	 * before the first resize, cellWidth and cellHeight are 0.
	 */
	private int adjustedBaseX;
	private int adjustedBaseY;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Hidden owner for the zoom dialogs.
	 */
	private JFrame dummyFrame=new JFrame();
	/**
	 * Background saved by mouseEntered and restored by mouseExited.
	 */
	private Color prevBackground;
	public void clearDummyFrame(){
		// Disposes the zoom dialogs of the whole subtree; a later double-click builds a fresh one.
		if (subpanels!=null)
			for (int i=0; i<subpanels.length; i++)
				for (int k=0; k<subpanels[0].length; k++)
					subpanels[i][k].clearDummyFrame();
		if (frame!=null) { frame.dispose(); frame=null; }
	}

	private void showDummyFrame(){
		if (frame==null){
			if (border!=null)
			frame=new JDialog(dummyFrame,
					border.getTitle(), true);
			else
				frame = new JDialog(dummyFrame,
						"", true);

			// Never null here, because mouseClicked reaches this only for leaves.
			GroupedVariablesPanelLight p=createZoomInPanel();
			p.setPreferredSize(new Dimension(600,600));
			JButton OK = new JButton("CLOSE");
			OK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// CLOSE only hides the dialog, so the next double-click shows the same one
					// again.
					frame.setVisible(false);
				}
			});

			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(p, BorderLayout.CENTER);
			JPanel panel=new JPanel(new BorderLayout());
			JLabel label=new JLabel("Selected attributes will appear in the SubspaceList window.");
		   panel.add(OK, BorderLayout.EAST);
		   panel.add(label, BorderLayout.CENTER);

			frame.getContentPane().add(panel, BorderLayout.SOUTH);
			frame.pack();
		}
		// The dialog is modal, so this call blocks until it is hidden.
		frame.setVisible(true);
	}
//--------------component listener methods--------------------------------
	public void componentResized(ComponentEvent e) {
		int height=getSize().height;
		int width=getSize().width;
		int numcol=groupedvariablesCOL.getNumberOfVariables();
		int numrow=groupedvariablesROW.getNumberOfVariables();
		if (subpanels==null){

			int deficitX=0;
			int deficitY=0;
				// Cells split the space inside the offsets evenly; the pixels lost to integer
				// division form the deficit.
				int actualusablewidth=width-baseX-marginX;
				int actualuseableheight=height-baseY-marginY;
				cellWidth=actualusablewidth/numcol;
				cellHeight=actualuseableheight/numrow;
				deficitX=(width-cellWidth*numcol-marginX-baseX);
				deficitY=(height-cellHeight*numrow-marginY-baseY);
			// For a block smaller than the whole matrix, a leftover under 1/50 of the size is
			// widened by shrinking each cell one pixel. For width 200, offsets 5 and 5 and 4
			// columns, cells are 47 and the deficit is 2, under 4, so cells become 46 and the
			// deficit 6.
			if (!zoomin && groupedvariablesCOL.getNumberOfVariables()!=allcells_originalorder.length){
				if ((deficitX)<width/50){
					cellWidth--;
					deficitX=deficitX+numcol;
				}
				if ((deficitY)<height/50){
					cellHeight--;
					deficitY=deficitY+numrow;
				}
			}

			// Half the horizontal deficit goes on the left: a deficit of 6 gives adjustedBaseX 5+3
			// = 8. The vertical split divides by 1.2, so a deficit of 6 puts 5 pixels on top.
			adjustedBaseX=(int) (deficitX/2.0+0.5)+baseX;
			adjustedBaseY=(int) (deficitY/1.2+0.5)+baseY; //1.2 -- to leave more space on top
			if (!zoomin){
				// Checkboxes exist only in diagonal leaves, where both axes share one group, so
				// numrow equals their count. Cells under 20 pixels take the whole cell; taller
				// ones get a 20-pixel box, centered vertically, at its preferred width.
				if	(cellHeight<20){
					for (int r=0; r<numrow; r++)
						if (checkboxes!=null)
							checkboxes[r].setBounds(r*cellWidth+adjustedBaseX,
									r*cellHeight+adjustedBaseY,
									cellWidth, cellHeight);
				}else{
					for (int r=0; r<numrow; r++)
						if (checkboxes!=null)
							checkboxes[r].setBounds(r*cellWidth+adjustedBaseX,
									r*cellHeight+adjustedBaseY+(cellHeight>20?(cellHeight-20)/2:0),
									checkboxes[r].getPreferredSize().width, cellHeight>20?20:cellHeight);
				}
			}else{
				Variable [] dimscol=groupedvariablesCOL.getVariables();
				Variable [] dimsrow=groupedvariablesROW.getVariables();
				// Column labels are staggered over three 20-pixel rows above the cells, each
				// spanning three cells.
				for (int i=0; i<dimscol.length; i++)
					colboxes[i].setBounds(i*cellWidth+adjustedBaseX,
							adjustedBaseY-(i%3+1)*20,
							3*cellWidth,
							20);

				// Row labels sit right of the last column, marginX wide, each slightly lowered
				// within its row.
				for (int i=0; i<dimsrow.length; i++)
					rowboxes[i].setBounds(dimscol.length*cellWidth+adjustedBaseX,
							i*cellHeight+adjustedBaseY+cellHeight/5,
							marginX,
							cellHeight);
			}
		}else{
			int xsofar=baseX;
			int ysofar=baseY;
			int subcols=0;
			int subrows=0;
			for (int c=0; c<subpanels[0].length; c++){
				ysofar=baseY;
				// A column group without subgroups gives one child column spanning all its
				// variables; rows follow the same rule below.
				if (groupedvariablesCOL.hasSubgroups())
					subcols=
						groupedvariablesCOL.getSubgroups()[c].getNumberOfVariables();
				else
					subcols=groupedvariablesCOL.getNumberOfVariables();
				// Each child column gets width in proportion to its variable count. 4 of 10
				// variables in a panel 210 wide with offsets 5 and 5 get (int)(0.4*200) = 80
				// pixels. Truncation may leave a few pixels unused at the right or bottom.
				int subwidth=(int)(((float)subcols)/numcol*(width-baseX-marginX));
				for (int r=0; r<subpanels.length; r++){
					if (groupedvariablesROW.hasSubgroups())
						subrows=
							groupedvariablesROW.getSubgroups()[r].getNumberOfVariables();
					else
						subrows=groupedvariablesROW.getNumberOfVariables();
					int subheight=(int)(((float)subrows)/numrow*(height-baseY-marginY));
					subpanels[r][c].setBounds(xsofar, ysofar, subwidth, subheight);
					ysofar+=subheight;
				}
				xsofar+=subwidth;
			}
		}//else

		repaint();
	}
	public void componentMoved(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	public void componentHidden(ComponentEvent e) {}


//----------------------mouse listener methods---------------------------
	public void mouseClicked(MouseEvent e){
	   // Only a double-click on a leaf in the main view opens the zoom dialog; the zoomed copy and
	   // grouped panels ignore it.
	   int count = e.getClickCount();
	   if (count > 1) {
	   	if (zoomin) return;
	   	if (subpanels!=null) return;
			showDummyFrame();
	   }
	}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){
		// The hover highlight is skipped in the zoomed copy and on a block covering every
		// variable.
		if (zoomin ||
				(groupedvariablesCOL.getNumberOfVariables()==allcells_originalorder.length)) return;
		prevBackground=getBackground();
		setBackground(Color.gray);
		repaint();
	}

	public void mouseExited(MouseEvent e){
		// prevBackground stays null in panels that skip the highlight, so leaving them never
		// changes their color.
		if (prevBackground!=null){
			setBackground(prevBackground);
			repaint();
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
    	// Leaves report the values under the pointer; grouped panels return a fixed placeholder
    	// text.
    	if (subpanels==null)
    		return getCurrentTip(event.getX(), event.getY());
    	else
    		return "tip";
	}

	private String getCurrentTip(int x, int y) {
		Variable [] dimscol=groupedvariablesCOL.getVariables();
		Variable [] dimsrow=groupedvariablesROW.getVariables();
		// Points outside the cell grid get no tip; neither do pairs of a variable with itself,
		// below.
		if (x < adjustedBaseX || y < adjustedBaseY || x >= adjustedBaseX + cellWidth*dimscol.length  || y >= adjustedBaseY + cellHeight*dimsrow.length )
			return null;
		int c=(x-adjustedBaseX)/cellWidth;
		int r=(y-adjustedBaseY)/cellHeight;
		int col=dimscol[c].getId();
		int row=dimsrow[r].getId();
		if (col==row)return null;
		double value;
		// Ids are ordered so the tip reads the entry the painter drew: row above col in
		// BOTTOM_LEFT, col above row in TOP_RIGHT.
		if (bl_tr_di==BOTTOM_LEFT){
				if (  (bl_tr_di==BOTTOM_LEFT && col>row)){
					int temp=col;
					col=row;
					row=temp;
				}
				value=allcells_originalorder[row][col].getValue();
		}else
			if (bl_tr_di==TOP_RIGHT){
				if (  (bl_tr_di==TOP_RIGHT && col<row)){
					int temp=col;
					col=row;
					row=temp;
				}
				value=allcells_originalorder[row][col].getValue();
			}else{
				// In a diagonal block, a cell below the diagonal (r > c) shows a lower-triangle
				// entry, and one above shows an upper-triangle entry. The ids are swapped when
				// their order disagrees with the position; r 3, c 1 with col id 2 and row id 5
				// reads [5][2].
				if (  (row<col)!=(r<c)){
					int temp=col;
					col=row;
					row=temp;
				}
				value=allcells_originalorder[row][col].getValue();
			}
		// The transposed entry gives the other direction; both appear in bold, each labeled by its
		// pair of variable names.
		double v2=allcells_originalorder[col][row].getValue();
		return "<html>"+dimscol[c].getName()+"--"+dimsrow[r].getName()+": <b>"+
				value+"</b><br>"
				+dimsrow[r].getName()+"--"+dimscol[c].getName()+": <b>"+
			  v2 + "</b></html> ";


	}

	/**
	 * Fired by the variables registered in initPanel; repainting re-reads selection and color from
	 * the cell matrix.
	 */
	public void variableSelectionChanged(VariableSelectionEvent e) {
		repaint();

		}


}
