/*
 * Shows a grid of PCPCanvas views, 4 rows by 3 columns, with one range slider on the left and one
 * along the bottom, each bound to an attribute picked in a combo box. setData fills both boxes
 * with the attribute names. Picking an attribute rebuilds that side's slider, scaled by a divisor.
 * Moving a slider calls sliderValueChanged, which puts each instance in one cell by testing its
 * bottom-attribute value against the column thresholds and its right-attribute value against the
 * row thresholds. It then gives each canvas its instance indices and passes the focused cell's
 * selection to registered SelectionListeners. Nothing is bucketed until both attributes have been
 * picked.
 */
package edu.raltetro.geovista.datamining.vis.hd;

import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.HD.BasicCell;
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

public class PCPMatrix extends JPanel
{
	/**
	 * Grid size; sliderValueChanged reads numofcols-1 bottom thresholds and numofrows-1 right
	 * thresholds.
	 */
	private int numofrows=4;
	private int numofcols=3;
	private PCPCanvas[] soms;
	private JPanel[] sompanels;

	private DataSetByInstances data = null;
	private JComboBox rightBox = null;
	private JComboBox bottomBox = null;
	private RangeSlider bottomslider = null;
	private RangeSlider rightslider = null;
	private JPanel somspanel;
	private JPanel bottompanel = new JPanel(new BorderLayout());
	private JPanel rightpanel = new JPanel(new BorderLayout());

	public PCPMatrix()
	{

		// Cells are stored row-major: index i is row i / numofcols and column i % numofcols, with
		// row 0 at the top.
		soms = new PCPCanvas[numofrows * numofcols];
		sompanels = new JPanel[numofrows * numofcols];

		somspanel = new JPanel(new GridLayout(numofrows, numofcols));
		for (int i = 0; i < soms.length; i++)
		{
			soms[i] = new PCPCanvas();
			sompanels[i] = new JPanel(new GridLayout(1, 1));
			sompanels[i].add(soms[i]);
			// The label counts rows from the bottom, so i=0 gives "4 / 0" and i=11 gives "1 / 2".
			sompanels[i].setBorder(BorderFactory.createTitledBorder((numofrows - i / numofcols) + " / " + i % numofcols));
			somspanel.add(sompanels[i]);
		}

		// create rightslider
		rightslider = new RangeSlider("", 1, numofrows - 1, 0, 100, 100, 10, 10.0);
		// create bottomslider
		bottomslider = new RangeSlider("", 0, numofcols - 1, 0, 100, 100, 10, 10.0);


		// create rightBox
		rightBox = new JComboBox(new String[]
		{
			"attribute"
		});
		final JPanel toppanel = new JPanel(new BorderLayout());
		rightBox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				rightBoxChanged();
			}
			});

			// create bottomBox
			bottomBox = new JComboBox(new String[]
			{
				"attribute"
			});
			bottomBox.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					bottomBoxChanged();
				}
				});

				JPanel bottomrightcorner = new JPanel();
				bottomrightcorner.setPreferredSize(new Dimension(80, 70));
				bottompanel.add(bottomBox, BorderLayout.EAST);
				bottompanel.add(bottomslider, BorderLayout.CENTER);
				bottompanel.add(bottomrightcorner, BorderLayout.WEST);
				rightpanel.add(rightslider, BorderLayout.CENTER);

				toppanel.add(rightBox, BorderLayout.WEST);

				// preferred size should be set such that
				// w:h = totalbarnumber:soms.length
				rightpanel.setPreferredSize(new Dimension(80, 500));
				bottompanel.setPreferredSize(new Dimension(500, 80));
				this.setLayout(new BorderLayout());
				this.add(toppanel, BorderLayout.NORTH);
				this.add(bottompanel, BorderLayout.SOUTH);
				this.add(rightpanel, BorderLayout.WEST);
				this.add(somspanel, BorderLayout.CENTER);
			}

			/**
			 * Also clears the previous indices, so the first selection in the refilled boxes
			 * always rebuilds both sliders, even at an index that was used before.
			 */
			public void setData(DataSetByInstances d)
			{
				data = d;
				// New data rebuilds both sliders and looks for its own COUNT and STAGE columns.
				preRightIdx = -1; preBottomIdx = -1; countIdx = -1; stageIdx = -1;
				// Adding the first item to an emptied combo box selects it and fires its action
				// listener, so data must be assigned before this loop runs.
				String[] names = data.getAttNames();
				rightBox.removeAllItems();
				bottomBox.removeAllItems();
				for (int i = 0; i < names.length; i++)
				{
					rightBox.addItem(names[i]);
					bottomBox.addItem(names[i]);
					// Names are matched without regard to case; if several match, the last one
					// wins.
					if (names[i].toUpperCase().compareTo("COUNT") == 0)
					{
						countIdx = i;
					}
					if (names[i].toUpperCase().compareTo("STAGE") == 0)
					{
						stageIdx = i;
					}
				}
			}

			private int countIdx = -1;
			private int stageIdx = -1;

			/**
			 * Factors that turn attribute values into slider units; thresholds are divided by them
			 * again before they are compared with original values.
			 */
			private double rightDivisor;
			private double bottomDivisor;
			/**
			 * Slider values from the last bucketing, used to skip recomputing when nothing has
			 * moved.
			 */
			private double[] preBottomValue;
			private double[] preRightValue;

			public void setBasicCells(BasicCell[] somcells)
			{
				// Every canvas gets the same cells array.
				for (int i = 0; i < soms.length; i++)
				{
					soms[i].setCells(somcells);
				}
			}

			public void setAttributeNames(String[] names)
			{
				for (int i = 0; i < soms.length; i++)
				{
					soms[i].setAttributeNames(names);
				}
			}

			private void rightBoxChanged()
			{
				// detect index
				int idx = rightBox.getSelectedIndex();
				if (idx < 0)
				{
					return;
				}
				System.out.println("right: idx= " + idx);
				// Re-selecting the current attribute leaves the existing slider and its thumbs
				// alone.
				if (idx == preRightIdx)
				{
					return;
				}

				preRightIdx = idx;

				double min = data.getOriginalMin(idx);
				double max = data.getOriginalMax(idx);
				String name = (String) rightBox.getSelectedItem();
				double range = max - min;
				double divisor = 1;
				// The base-10 exponent of a tenth of the range; a range of 10 or more keeps the
				// divisor at 1. Example: range 0.5 gives log10(0.05) = -1.30, which truncates to
				// -1, so the divisor is 1/10^-3 = 1000. A range of 5 gives -0.30, which truncates
				// to 0, so the divisor is 100.
				double magnitude = Math.log(range / 10.0) / Math.log(10.0);
				if (magnitude < 0)
				{
					divisor = 1.0 / Math.pow(10.0, (int) (magnitude) - 2);
				}

				// remember divisor
				rightDivisor = divisor;

				// re-create rightslider
				rightpanel.remove(rightslider);
				// Min is truncated and max is rounded to the nearest integer. With divisor 1000,
				// min 0.2 and max 0.7 give 200 and 700.
				int minrs = (int) (min * divisor);
				int maxrs = (int) (max * divisor + 0.5);
				// Major ticks fall every tenth of the range and minor ticks every twentieth, so
				// range 0.5 with divisor 1000 gives 50 and 25.
				int majorspace = (int) (range / 10.0 * divisor);
				int minorspace = (int) (range / 20.0 * divisor);
				rightslider = new RangeSlider(name, 1, numofrows - 1, minrs, maxrs, majorspace, minorspace,
						divisor);
				rightslider.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						sliderValueChanged();
					}
					});

					rightslider.setTitle("/");

					double[] minmax = new double[numofrows - 1];
					for (int i = 0; i < (numofrows - 1); i++)
					{
						minmax[i] = min + (max - min) * (i + 1) / (numofrows);
					}


					// The new slider is added where the old one was removed, then validated so the
					// layout shows it.
					rightpanel.add(rightslider, BorderLayout.CENTER);
					rightslider.validate();
					rightpanel.validate();

				}

				private void bottomBoxChanged()
				{
					// detect index
					int idx = bottomBox.getSelectedIndex();
					if (idx < 0)
					{
						return;
					}
					System.out.println("bottome: idx= " + idx);
					// Same guard as the right box: repeating the current index does not rebuild
					// the slider.
					if (idx == preBottomIdx)
					{
						return;
					}

					preBottomIdx = idx;

					double min = data.getOriginalMin(idx);
					double max = data.getOriginalMax(idx);
					String name = (String) bottomBox.getSelectedItem();

					// TODO detemine a proper pixel2value ratio here
					double range = max - min;
					double divisor = 1;
					double magnitude = Math.log(range / 10.0) / Math.log(10.0);
					if (magnitude < 0)
					{
						divisor = 1.0 / Math.pow(10.0, (int) (magnitude) - 2);
					}
					bottomDivisor = divisor;

					// re-create bottomslider
					bottompanel.remove(bottomslider);
					// TODO first two parameters here should not be fixed
					int minrs = (int) (min * divisor);
					// Same scaling as the right slider, using this attribute's own divisor.
					int maxrs = (int) (max * divisor + 0.5);
					int majorspace = (int) (range / 10.0 * divisor);
					int minorspace = (int) (range / 20.0 * divisor);
					bottomslider = new RangeSlider(name, 0, numofcols - 1, minrs, maxrs, majorspace, minorspace,
							divisor);
					bottomslider.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							sliderValueChanged();
						}
						});
						bottomslider.setTitle(name);

						bottompanel.add(bottomslider, BorderLayout.CENTER);
						bottomslider.validate();
						bottompanel.validate();
					}

					private int preBottomIdx = -1;
					private int preRightIdx = -1;

					private void sliderValueChanged()
					{
						// re-evaluating rows for axiss-aligned screen

						// get values from slider
						double[] bottomvalues = bottomslider.getValueDoubles();
						double[] rightvalues = rightslider.getValueDoubles();

						System.out.print("bIdx=" + preBottomIdx + ", rIdx=" + preRightIdx + ", bVal=" + bottomvalues[0]
								+ ", rVal=" + rightvalues[0]);
						System.out.println();
						// Nothing is bucketed until both combo boxes have picked an attribute.
						if (preBottomIdx < 0 || preRightIdx < 0)
						{
							return;
						}
						// compare with previous values
						if (preBottomValue == null || preBottomValue.length != bottomvalues.length)
						{
							;
						}
						else
						{
							int b = 0, r = 0;
							// Each loop stops at the first value that differs; if both run to the
							// end, the thumbs have not moved and the method returns.
							for (b = 0; b < bottomvalues.length; b++)
							{
								if (Double.compare(bottomvalues[b], preBottomValue[b]) != 0)
								{
									break;
								}
							}
							for (r = 0; r < rightvalues.length; r++)
							{
								if (Double.compare(rightvalues[r], preRightValue[r]) != 0)
								{
									break;
								}
							}
							if (b == bottomvalues.length && r == rightvalues.length)
							{
								return;
							}
						}


						if (data == null)
						{
							return;
						}

						// These are stored only after the data check, so a call made before data
						// arrives does not count as already applied.
						preBottomValue = bottomvalues;
						preRightValue = rightvalues;

						// evaluate instances and set compute selection for each pcp
						// select

						int n = data.getInstSize();
						// Each row is sized for the worst case in which every instance lands in
						// one cell; count[k] tracks how much of row k is filled.
						int[][] selection = new int[soms.length][n];
						int[] count = new int[soms.length];
						int column, row;
						int category;
						InstanceData inst;
						for (int i = 0; i < n; i++)
						{
							category = 0;
							inst = data.getInstance(i);

							// When a STAGE column exists, only instances whose original STAGE
							// value is 9 are bucketed; the rest are skipped.
							if (stageIdx == -1 || inst.getOriginalElementValue(stageIdx) == 9)
							{
								;
							}
							else
							{
								continue;
							}

							// bottom
							for (column = 0; column < (numofcols - 1); column++)
							{
								if (inst.getOriginalElementValue(preBottomIdx) <= preBottomValue[column]
										/ bottomDivisor)
								{
									break;
								}
							}
							category += column;
							for (row = 0; row < (numofrows - 1); row++)
							{
								if (inst.getOriginalElementValue(preRightIdx) <= preRightValue[row] / rightDivisor)
								{
									break;
								}
							}
							// Rows are flipped so low values land in the bottom row. Row 0 (at or
							// below the first threshold) maps to (4-1-0)*3 = 9, so with column 1
							// the category is 10.
							category += (numofrows - 1 - row) * numofcols;

							selection[category][count[category]] = i;
							count[category]++;

						}

						// connect
						for (int i = 0; i < soms.length; i++)
						{
							// Trims the cell's indices to the number actually filled before they
							// go to the canvas.
							int[] temp = new int[count[i]];
							System.arraycopy(selection[i], 0, temp, 0, count[i]);
							soms[i].selectionChanged(new SelectionEvent(this, temp));

							// The title is rebuilt with the cell's instance count, using the same
							// row and column labels as the constructor.
							sompanels[i].setBorder(BorderFactory.createTitledBorder((numofrows - i / numofcols) + " / " + i
									% numofcols + " [count=" + count[i] + "]"));


							// broadcase focused cell
							if (i == somBeingFocused)
							{
								fireSelectionChanged(new SelectionEvent(this, temp, soms[i].getHighLevelSelection(),
										soms[i].getSelectedPortions()));
							}
						}
					}

					/**
					 * Index of the cell whose selection is passed to listeners; 1 is the middle
					 * cell of the top row.
					 */
					private int somBeingFocused = 1;

					public static void main(String[] args)
					{
						PCPMatrix pcpMatrix = new PCPMatrix();
						JFrame f = new JFrame();
						f.getContentPane().add(pcpMatrix);
						f.setSize(600, 500);
						f.setVisible(true);
						f.repaint();

						// Data is set after the frame is shown, so the empty grid and placeholder
						// sliders show first.
						pcpMatrix.setData(DataCenter.loadDataFromCSV());

					}

					// ========event hanlding============================
					// ========================================================
					// ========================================================
					private transient Vector selectionListeners;

					// -----------------------------------------------------------
					public synchronized void removeSelectionListener(SelectionListener l)
					{
						// Listeners are changed copy-on-write: a clone is edited and then swapped
						// in, so the Vector being fired is never changed in place.
						if (selectionListeners != null && selectionListeners.contains(l))
						{
							Vector v = (Vector) selectionListeners.clone();
							v.removeElement(l);
							selectionListeners = v;
						}
					}

					// -----------------------------------------------------------
					public synchronized void addSelectionListener(SelectionListener l)
					{
						Vector v = (selectionListeners == null) ? new Vector(2)
								: (Vector) selectionListeners.clone();
						// A listener that is already registered is not added a second time.
						if (!v.contains(l))
						{
							v.addElement(l);
							selectionListeners = v;
						}
					}

					// -----------------------------------------------------------
					protected void fireSelectionChanged(SelectionEvent e)
					{
						if (selectionListeners != null)
						{
							// Takes a snapshot of the current Vector, so adding or removing
							// listeners during the loop has no effect on this pass, which also
							// runs without the lock.
							Vector listeners = selectionListeners;
							int count = listeners.size();
							for (int i = 0; i < count; i++)
							{
								((SelectionListener) listeners.elementAt(i)).selectionChanged(e);
							}
						}
					}

				}
