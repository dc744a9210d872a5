/*
 * Reads a CSV of records, turns it into country-by-year matrices and shows them in a set of linked
 * Swing views. loadData asks for the file, collects each categorical column's distinct values and
 * hands off to configureGroupedVaraiables, processData and createUIandVIS in that order, each
 * relying on fields filled by the one before. processData builds the 2D and 3D aggregates and
 * orders the country rows by how alike their series are. createUIandVIS builds the matrix,
 * map-matrix, histogram, SOM and parallel-coordinates views and places them in internal frames.
 * Submitting chosen profile values runs constructDataForSOM, which builds per-cell vectors,
 * reorders the countries, refreshes the matrices and starts SOM training.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.datamining.SOM.DataEntries;
import edu.raltetro.geovista.datamining.SOM.SomUmat;
import edu.raltetro.geovista.datamining.SOM.SomVis;
import edu.raltetro.geovista.datamining.data.HD.BasicInstance;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.dimension.ClassificationEvent;
import edu.raltetro.geovista.datamining.dimension.ClassificationListener;
import edu.raltetro.geovista.datamining.dimension.HistogramControl;
import edu.raltetro.geovista.datamining.dimension.ordering.MSTBasedSorting;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.util.ColorSetting;
import edu.raltetro.geovista.datamining.util.MathUtil;
import edu.raltetro.geovista.datamining.vis.hd.HDClusterViewer_New;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnalyzeMIPTData extends JPanel
{
	/**
	 * Selectors for the normalization field; constructDataForSOM compares against them, and any
	 * other value leaves the vectors unnormalized.
	 */
	public static final int NORM_MIN_MAX = 1000;
	public final static int NORM_MEAN_STDDEV = 2000;

	/**
	 * Type codes stored in columnTypes; only categorical and nominal columns get distinct-value
	 * lists and GroupedVariables.
	 */
	public static final int VAR_TYPE_CATEGORICAL = 0; // -- string variables
	public static final int VAR_TYPE_NOMINAL = 1; // -- ordinal data
	public static final int VAR_TYPE_NUMERICAL = 2; // -- real number
	public static final int VAR_TYPE_ID = 11;

	/**
	 * Positions into columnNames and columnTypes; CNTR is tested against the axis ids to decide
	 * whether countries lie along rows or columns.
	 */
	private final int CNTR = 0;
	private final int YEAR = 1;
	private final int TARGET = 2;
	private final int TACTIC = 3;
	private final int WEAPON = 4;
	private final int FATA = 5;
	private final int INJU = 6;
	private final int FATAINJU = 7;

	private String[] columnNames =
	{ "CNTRFIPS", "INCYEAR", "TARGETTYPE", "TACTIC", "WEAPON", "FATALITIES", "INJURIES", "FATA_INJ" };

	private int[] columnTypes =
	{ VAR_TYPE_CATEGORICAL, VAR_TYPE_NOMINAL, VAR_TYPE_CATEGORICAL, VAR_TYPE_CATEGORICAL, VAR_TYPE_CATEGORICAL,
			VAR_TYPE_NUMERICAL, VAR_TYPE_NUMERICAL, VAR_TYPE_NUMERICAL };

	/**
	 * Column indices picked for the matrix rows, the matrix columns and the third (profile) axis
	 * of data3DMatrix; -1 for valueColId is passed to the aggregation and shown as "RAW COUNT" in
	 * the frame title.
	 */
	private int primaryVerticalId = 0;
	private int secondaryHorizontalId = 1;
	private int profileColId = 2;
	private int valueColId = -1;

	/**
	 * A cell enters the SOM data only if the sum of its selected profile values is strictly
	 * greater than this.
	 */
	private float threshold = 0;
	private boolean usecellsize = false; // grid matrix?
	private boolean logtranformation = false; // for matrix plot
	private boolean groupspatialvars = true; // add semantic meaning to order by
												// in the matrix plot
	private boolean sortingvaluesmallerbetter = false; // grouping variables
	private boolean salesperemployee = true;
	private boolean percentagedata = true;
	private boolean usemapmatrix = true; // using map-matrix design
	private boolean usesmootheddata = true; // smoothing MIPT data values
	/**
	 * Read only in constructDataForSOM, where it picks min-max or mean/std-dev scaling for each
	 * profile dimension.
	 */
	private int normalization = NORM_MIN_MAX;

	ReadCSVFile csv;
	private File f = new File("C:\\_zDATA\\start\\miptinternational.csv");

	/**
	 * Indexed by column; numerical columns keep a null entry because loadData never fills them.
	 */
	private String[][] uniqueValues;
	private Variable[][] uniqueValuesAsVariables;
	private GroupedVariables[] grouppedVars;
	/**
	 * Aggregates indexed [country][year][profile value] and [country][year], in the row order of
	 * uniqueValues.
	 */
	private double[][][] data3DMatrix;
	private double[][] data2DMatrix;
	private BasicInstance[] data_cells;
	private DataEntries dentries;

	private JPanel weightPanel = new JPanel(new GridLayout(1, 1));
	private JPanel matrix2DPanel = new JPanel(new GridLayout(1, 1));
	private JPanel matrixMapPanel = new JPanel(new GridLayout(1, 1));
	private JPanel pcpPanel = new JPanel(new GridLayout(1, 1));
	private JPanel somVisPanel = new JPanel(new GridLayout(1, 1));
	private JPanel somUmatPanel = new JPanel(new GridLayout(1, 1));
	private DefaultListModel valueListModel = new DefaultListModel();
	private JList profileVariableList = new JList(valueListModel);
	private JScrollPane variableSelPane = new JScrollPane(profileVariableList);
	private JButton subspaceButton;
	private SomUmat somumat;
	private SomVis somvis;
	private HDClusterViewer_New pcp;
	private SpaceTimeMatrix matrix2D;
	private HistogramControl histogram;
	private MapMatrixMIPT matrixMap;

	private JTextField[] weightFields;
	private CoordinationManagerGUI cm = new CoordinationManagerGUI();

	private JButton buttonSetWeight;

	private boolean mapmatrixFlipped = false;

	private String[] europeClipNames_OLD =
	{ "AE", "AF", "AG", "AJ", "AL", "AM", "AU", "BA", "BE", "BK", "BO", "BU", "CD", "CY", "DA", "EG", "EI",
			"EN", "EZ", "FI", "FR", "GG", "GI", "GM", "GR", "HR", "HU", "IR", "IS", "IT", "IZ", "JO", "KU", "LE",
			"LG", "LH", "LO", "LU", "LY", "MK", "ML", "MO", "MR", "MT", "NG", "NL", "NO", "PK", "PL", "PO", "QA",
			"RO", "RS", "SA", "SP", "SU", "SW", "SY", "SZ", "TS", "TU", "UK", "UP", "UZ", "WI", "YI" };

	/**
	 * Code and name pairs; their order fixes each country's index, since loadData takes the
	 * country column's values from this table and not from the file.
	 */
	private String[][] europeClipNames =
	{
	{ "AE", "United Arab Emirates" },
	{ "AF", "Afghanistan" },
	{ "AG", "Algeria" },
	{ "AJ", "Azerbaijan" },
	{ "AL", "Albania" },
	{ "AM", "Armenia" },
	{ "AN", "Andorra" },
	{ "AU", "Austria" },
	{ "BA", "Bahrain" },
	{ "BE", "Belgium" },
	{ "BK", "Bosnia & Herzegovina" },
	{ "BO", "Belarus" },
	{ "BU", "Bulgaria" },
	{ "CD", "Chad" },
	{ "CY", "Cyprus" },
	{ "DA", "Denmark" },
	{ "EG", "Egypt" },
	{ "EI", "Ireland" },
	{ "EN", "Estonia" },
	{ "EZ", "Czech Republic" },
	{ "FI", "Finland" },
	{ "FR", "France" },
	{ "GG", "Georgia" },
	{ "GI", "Gibraltar" },
	{ "GK", "Guernsey" },
	{ "GM", "Germany" },
	{ "GR", "Greece" },
	{ "GZ", "Gaza Strip" },
	{ "HR", "Croatia" },
	{ "HU", "Hungary" },
	{ "IR", "Iran" },
	{ "IS", "Israel" },
	{ "IT", "Italy" },
	{ "IZ", "Iraq" },
	{ "JE", "Jersey" },
	{ "JO", "Jordan" },
	{ "KU", "Kuwait" },
	{ "KZ", "Kazakhstan" },
	{ "LE", "Lebanon" },
	{ "LG", "Latvia" },
	{ "LH", "Lithuania" },
	{ "LO", "Slovakia" },
	{ "LS", "Liechtenstein" },
	{ "LU", "Luxembourg" },
	{ "LY", "Libya" },
	{ "MD", "Moldova" },
	{ "MK", "Macedonia" },
	{ "ML", "Mali" },
	{ "MN", "Monaco" },
	{ "MO", "Morocco" },
	{ "MR", "Mauritania" },
	{ "MT", "Malta" },
	{ "MU", "Oman" },
	{ "NG", "Nigeria" },
	{ "NL", "Netherlands" },
	{ "NO", "Norway" },
	{ "PK", "Pakistan" },
	{ "PL", "Poland" },
	{ "PO", "Portugal" },
	{ "QA", "Qatar" },
	{ "RO", "Romania" },
	{ "RS", "Russia" },
	{ "SA", "Saudi Arabia" },
	{ "SI", "Slovenia" },
	{ "SM", "San Marino" },
	{ "SP", "Spain" },
	{ "SU", "Sudan" },
	{ "SW", "Sweden" },
	{ "SY", "Syria" },
	{ "SZ", "Switzerland" },
	{ "TS", "Tunisia" },
	{ "TU", "Turkey" },
	{ "TX", "Turkmenistan" },
	{ "UK", "United Kingdom" },
	{ "UP", "Ukraine" },
	{ "UZ", "Uzbekistan" },
	{ "VT", "Vatican City" },
	{ "WE", "West Bank" },
	{ "WI", "Western Sahara" },
	{ "YI", "Serbia & Montenegro" } };

	// subset of europeClipNames without some of the smaller countries
	private String[][] europeClipNames_SHORTER =
	{
	{ "AE", "United Arab Emirates" },
	{ "AF", "Afghanistan" },
	{ "AG", "Algeria" },
	{ "AJ", "Azerbaijan" },
	{ "AL", "Albania" },
	{ "AM", "Armenia" },
	{ "AU", "Austria" },
	{ "BA", "Bahrain" },
	{ "BE", "Belgium" },
	{ "BK", "Bosnia & Herzegovina" },
	{ "BO", "Belarus" },
	{ "BU", "Bulgaria" },
	{ "CD", "Chad" },
	{ "CY", "Cyprus" },
	{ "DA", "Denmark" },
	{ "EG", "Egypt" },
	{ "EI", "Ireland" },
	{ "EN", "Estonia" },
	{ "EZ", "Czech Republic" },
	{ "FI", "Finland" },
	{ "FR", "France" },
	{ "GG", "Georgia" },
	{ "GI", "Gibraltar" },
	{ "GM", "Germany" },
	{ "GR", "Greece" },
	{ "GZ", "Gaza Strip" },
	{ "HR", "Croatia" },
	{ "HU", "Hungary" },
	{ "IR", "Iran" },
	{ "IS", "Israel" },
	{ "IT", "Italy" },
	{ "IZ", "Iraq" },
	{ "JO", "Jordan" },
	{ "KU", "Kuwait" },
	{ "LE", "Lebanon" },
	{ "LG", "Latvia" },
	{ "LH", "Lithuania" },
	{ "LO", "Slovakia" },
	{ "LU", "Luxembourg" },
	{ "LY", "Libya" },
	{ "MK", "Macedonia" },
	{ "ML", "Mali" },
	{ "MO", "Morocco" },
	{ "MR", "Mauritania" },
	{ "MT", "Malta" },
	{ "NG", "Nigeria" },
	{ "NL", "Netherlands" },
	{ "NO", "Norway" },
	{ "PK", "Pakistan" },
	{ "PL", "Poland" },
	{ "PO", "Portugal" },
	{ "QA", "Qatar" },
	{ "RO", "Romania" },
	{ "RS", "Russia" },
	{ "SA", "Saudi Arabia" },
	{ "SP", "Spain" },
	{ "SU", "Sudan" },
	{ "SW", "Sweden" },
	{ "SY", "Syria" },
	{ "SZ", "Switzerland" },
	{ "TS", "Tunisia" },
	{ "TU", "Turkey" },
	{ "UK", "United Kingdom" },
	{ "UP", "Ukraine" },
	{ "UZ", "Uzbekistan" },
	{ "WE", "West Bank" },
	{ "WI", "Western Sahara" },
	{ "YI", "Serbia & Montenegro" } };

	protected JDesktopPane desktop;

	/**
	 * Construction does all the work: loading, aggregation, view building and showing the frame.
	 * If the file dialog is cancelled, nothing else is built.
	 */
	public AnalyzeMIPTData()
	{
		loadData();
	}

	/**
	 * The constructor opens its own JFrame, so the instance does not need to be kept or added
	 * anywhere.
	 */
	public static void main(String[] args)
	{
		new AnalyzeMIPTData();
	}

	/**
	 * Loads the chosen CSV and fills uniqueValues before the later steps, which all index into it.
	 */
	private void loadData()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(f);
		fileChooser.setSelectedFile(f);
		// Cancelling returns before csv or any matrix is set, so no view is created.
		int fopen = fileChooser.showOpenDialog(this);
		if (fopen == JFileChooser.APPROVE_OPTION)
		{
		} else
		{
			return;
		}
		// The true argument is passed to ReadCSVFile as given; afterwards the code reads only
		// rowCount and values[row][column].
		csv = new ReadCSVFile(fileChooser.getSelectedFile().getAbsolutePath(), true);

		uniqueValues = new String[columnNames.length][];
		// One scratch buffer is reused for every column; it is overwritten for each column before
		// sorting.
		String[] tempValues = new String[csv.rowCount];
		for (int c = 0; c < columnNames.length; c++)
		{
			// Country values come from europeClipNames, so codes missing from the file still get a
			// row, and file codes absent from the table get none.
			if (c == 0) // country column
			{
				uniqueValues[c] = new String[this.europeClipNames.length];
				for (int index = 0; index < this.europeClipNames.length; index++)
				{
					uniqueValues[c][index] = europeClipNames[index][0];
				}
			} else
			{
				// Null cells become "" so sorting works; the sorted array is then compacted in
				// place, each new value copied to the next free slot. Example: ["", "A", "A", "B"]
				// compacts to "", "A", "B" with count 3, and dropping the leading "" leaves ["A",
				// "B"].
				if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL)
				{
					for (int r = 0; r < csv.rowCount; r++)
					{
						if (csv.values[r][c] == null)
						{
							tempValues[r] = "";
						} else
						{
							tempValues[r] = csv.values[r][c];
						}
					}
					Arrays.sort(tempValues);
					String temp = tempValues[0];
					int count = 1;
					for (int t = 1; t < tempValues.length; t++)
					{
						if (tempValues[t].compareTo(temp) != 0)
						{
							tempValues[count] = tempValues[t];
							temp = tempValues[count];
							count++;
						}
					}

					// remove the empty value, which sorts first
					if (tempValues[0].compareTo("") == 0)
					{
						uniqueValues[c] = new String[count - 1];
						System.arraycopy(tempValues, 1, uniqueValues[c], 0, count - 1);
					} else
					{
						uniqueValues[c] = new String[count];
						System.arraycopy(tempValues, 0, uniqueValues[c], 0, count);
					}
				}
			}
		} // end-c

		// Must run after uniqueValues is filled and before processData, which sorts the country
		// group built here.
		configureGroupedVaraiables();

		// processing data
		processData();

		createUIandVIS();
	}

	/**
	 * Wraps each categorical column's distinct values as Variables whose index is their position
	 * in uniqueValues, and groups them under the column name.
	 */
	private void configureGroupedVaraiables()
	{
		this.uniqueValuesAsVariables = new Variable[columnNames.length][];
		grouppedVars = new GroupedVariables[columnNames.length];
		for (int c = 0; c < columnNames.length; c++)
		{
			System.out.println("column " + c + ": " + columnNames[c]);
			if (columnTypes[c] == VAR_TYPE_CATEGORICAL || columnTypes[c] == VAR_TYPE_NOMINAL)
			{

				uniqueValuesAsVariables[c] = new Variable[uniqueValues[c].length];

				// Country labels are the long names taken from the same row of europeClipNames as
				// the code, so label v and uniqueValues[CNTR][v] always refer to the same country.
				if (c == CNTR)
				{
					// country variables are labelled with the long country names
					// from europeClipNames
					String[] uniqueLongCountryNames = new String[uniqueValuesAsVariables[c].length];
					for (int v = 0; v < uniqueValuesAsVariables[c].length; v++)
					{
						uniqueLongCountryNames[v] = europeClipNames[v][1];
						uniqueValuesAsVariables[c][v] = new Variable(uniqueLongCountryNames[v], v);
					}
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null,
							uniqueLongCountryNames);
				} else
				{
					for (int v = 0; v < uniqueValuesAsVariables[c].length; v++)
					{
						uniqueValuesAsVariables[c][v] = new Variable(uniqueValues[c][v], v);
					}
					grouppedVars[c] = new GroupedVariables(uniqueValuesAsVariables[c], columnNames[c], null, null,
							uniqueValues[c]);
				}

			} // end-if
		} // end-for
	}

	/**
	 * Builds the aggregate matrices and, when countries are the rows, reorders the country group
	 * by time-series similarity before optional smoothing.
	 */
	private void processData()
	{
		int count = 0;

		// This first 2D matrix serves only the ordering: percentage conversion changes it in place
		// and it is replaced further down.
		data2DMatrix = DataMatrixAggregation.createValueMatrix(csv.values,
		/**/secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
		/**/primaryVerticalId, uniqueValues[primaryVerticalId],
		/**/valueColId);
		// first level normalization data matrix
		if (percentagedata == true)
			MathUtil.convertToPercentageData(data2DMatrix);

		// ordering data: similarity between two numerical series
		if (primaryVerticalId == CNTR) // order by GeographicRegion
		{
			// sorting country rows by the similarity of their time series;
			// done before smoothing

			count = uniqueValues[primaryVerticalId].length;
			// Symmetric distance matrix with a zero diagonal; only the upper triangle is computed
			// and mirrored.
			double[][] sortingValues = new double[count][count];
			for (int r = 0; r < count - 1; r++)
			{
				for (int c = r + 1; c < count; c++)
				{
					sortingValues[r][c] = getTimeSeriesDistance(data2DMatrix[r], data2DMatrix[c]);
					sortingValues[c][r] = sortingValues[r][c];
				}
			}

			System.out.println("Ordering based on similarity between two time series. ");
			// MeasureAdapter wraps the precomputed distances for MSTBasedSorting, which returns a
			// reordered group of the country variables.
			MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two time arrays",
					/**/uniqueValuesAsVariables[primaryVerticalId], sortingValues, true);
			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure, grouppedVars[primaryVerticalId]);

			// Only the display grouping is reordered; the data matrices keep the uniqueValues row
			// order, and each Variable carries its original index.
			grouppedVars[primaryVerticalId] = sortingMethod.getOrderedDimensions();

		} // end-ordering data

		// creating 2D, 3D matrices

		data2DMatrix = DataMatrixAggregation.createValueMatrix(csv.values,
		/**/secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
		/**/primaryVerticalId, uniqueValues[primaryVerticalId],
		/**/valueColId);

		// The 2D matrix above is rebuilt from the raw values, so the percentage conversion affects
		// only the ordering; the 3D matrix adds the profile column as a third index.
		data3DMatrix = DataMatrixAggregation.createValueMatrix(csv.values,
		/**/secondaryHorizontalId, uniqueValues[secondaryHorizontalId],
		/**/primaryVerticalId, uniqueValues[primaryVerticalId],
		/**/profileColId, uniqueValues[profileColId],
		/**/valueColId);

		// Smoothing touches only data2DMatrix; data3DMatrix, which feeds the SOM, stays
		// unsmoothed.
		if (this.usesmootheddata == true)
			this.smoothData();
	}

	/**
	 * Applies a 1-2-1 moving average along each row, with both end cells set to zero. Example: [4,
	 * 8, 0, 4] becomes [0, 5, 3, 0], since (4+0+16)/4 = 5 and (8+4+0)/4 = 3.
	 */
	private void smoothData()
	{
		int mrows = data2DMatrix.length;
		System.out.println("mrow=" + mrows);
		for (int j = 0; j < mrows; j++)
		{

			// Results go to a separate buffer so each average uses the unsmoothed neighbours, not
			// values already overwritten in this pass.
			double[] tempVector = new double[this.data2DMatrix[j].length];
			tempVector[0] = 0;
			for (int k = 1; k < data2DMatrix[j].length - 1; k++)
			{
				double temp1 = data2DMatrix[j][k - 1];
				double temp2 = data2DMatrix[j][k + 1];
				double sum = temp1 + temp2 + 2 * data2DMatrix[j][k];
				tempVector[k] = sum / 4;
			}
			tempVector[data2DMatrix[j].length - 1] = 0;
			// retrieving smoothed data
			System.arraycopy(tempVector, 0, data2DMatrix[j], 0, tempVector.length);
		}
	}

	/**
	 * Builds every view from the prepared matrices, wires the listeners that link them, and then
	 * lays them out.
	 */
	private void createUIandVIS()
	{
		// The matrix receives the current (possibly reordered) country group together with the
		// smoothed 2D matrix.
		matrix2D = new SpaceTimeMatrix(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId],
				data2DMatrix, this.usecellsize, this.logtranformation);

		// map matrix
		if (this.usemapmatrix == true)
		{
			if (primaryVerticalId == CNTR) // geo region along
												// rows, time along columns;
												// need to
												// flip the data matrix
			{

				boolean bothgeog = false;
				// Transpose so that countries become the columns: a 3 x 5 country-by-year matrix
				// becomes 5 x 3.
				double[][] flippedData = new double[data2DMatrix[0].length][data2DMatrix.length];
				for (int r = 0; r < flippedData.length; r++)
				{
					for (int c = 0; c < flippedData[0].length; c++)
					{ // switch row and column
						flippedData[r][c] = data2DMatrix[c][r];
					}
				}

				// Recorded so that later selections and the frame title can map between the
				// transposed map layout and the matrix layout.
				mapmatrixFlipped = true;
				matrixMap = new MapMatrixMIPT(uniqueValuesAsVariables[secondaryHorizontalId], flippedData,
						uniqueValues[primaryVerticalId], bothgeog);
			} else if (secondaryHorizontalId == CNTR) // geo region along columns,
													// time along rows
			{
				boolean bothgeog = false;
				matrixMap = new MapMatrixMIPT(uniqueValuesAsVariables[primaryVerticalId], data2DMatrix,
						uniqueValues[secondaryHorizontalId], bothgeog);
				mapmatrixFlipped = false;
			}

			// no geographic axis, no map matrix
			else
			{
				matrixMap = null;
			}

		} // end if-usemapmatrix==true

		// create SOM, SOM UMat, and PCP
		somumat = new SomUmat();
		// The three SOM-related views are chained by the listeners below: a U-matrix change is
		// pushed to the SOM view, and a SOM view change refreshes the parallel-coordinates cells.
		somvis = new SomVis();
		pcp = new HDClusterViewer_New();

		somumat.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				somvis.setSomUmat(somumat.getThis());
			}
		});

		somvis.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				pcp.setAttributeNames(somvis.getAttNames());
				pcp.setCells(somvis.getDenseSOMCellsAsBasicCells());
				pcp.repaint();
			}
		});

		histogram = new HistogramControl();
		// Histogram events carry class breaks and colours, which are forwarded to both matrix
		// views.
		histogram.addClassificationListener(new ClassificationListener()
		{
			public void classificationChangedEvent(ClassificationEvent e)
			{
				changeClassification(e.getBreaks());
			}

			public void colorChangedEvent(ClassificationEvent e)
			{
				changeColors(e.getColors());
			}
		});
		// The histogram is fed the 2D matrix as it is after optional smoothing.
		histogram.setData(data2DMatrix);

		// listbox
		profileVariableList.setBackground(ColorSetting.background);
		profileVariableList.setForeground(ColorSetting.labelcolor);
		profileVariableList.setSelectionForeground(Color.blue);

		// List entries follow uniqueValues[profileColId] order, so selected indices can be used
		// directly as the third index of data3DMatrix.
		valueListModel.removeAllElements();
		int sdlen = uniqueValues[profileColId].length;
		for (int i = 0; i < sdlen; i++)
		{
			valueListModel.addElement(uniqueValues[profileColId][i]);
		}

		subspaceButton = new JButton("Submit Selection");
		subspaceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] selectedAttributes = profileVariableList.getSelectedIndices();
				// Fewer than two selected profile values are rejected with a message, and no SOM
				// data is built.
				if (selectedAttributes.length < 2)
				{
					JOptionPane.showMessageDialog(profileVariableList, "You need to select at least TWO variables!");
					return;
				}

				// -- constructing data
				constructDataForSOM(selectedAttributes, threshold);

			}
		});

		// coordinate views
		cm.addBean(somvis);
		// Each view is registered with the coordination manager, the map only when it exists, and
		// this panel too.
		cm.addBean(matrix2D);
		cm.addBean(pcp);
		if (matrixMap != null)
			cm.addBean(matrixMap);
		cm.addBean(this);

		// Layout must come last because it adds the views built above into internal frames.
		setLayouts();
	}// createUIandVIS ends

	private void weightsSet()
	{
		int len = weightFields.length;
		float[] weights = new float[len];
		for (int i = 0; i < len; i++)
		{
			weights[i] = (Double.valueOf(weightFields[i].getText())).floatValue();
		}
	}

	/**
	 * Turns each country-year cell into a vector of selected profile values, normalizes it and
	 * feeds it to the SOM. It also reorders countries by combined time and profile distance and
	 * marks which matrix cells hold SOM data. A null selection means all profile values.
	 */
	private void constructDataForSOM(int[] selectedProfileVariables, float threshold)
	{
		int totalcount = 0;
		// Height counts country rows and width counts year columns of data3DMatrix.
		int width = this.data3DMatrix[0].length;
		int height = this.data3DMatrix.length;

		int sdlen = selectedProfileVariables == null ? this.data3DMatrix[0][0].length : selectedProfileVariables.length;
		int[] selecteddims = new int[sdlen];
		String[] selectedProfileVarNames = new String[sdlen];
		for (int d = 0; d < sdlen; d++)
		{
			selecteddims[d] = selectedProfileVariables == null ? d : selectedProfileVariables[d];
			selectedProfileVarNames[d] = uniqueValues[profileColId][selecteddims[d]];
		}
		// First pass only counts qualifying cells so the arrays below can be sized exactly; the
		// second pass must use the same test in the same order.
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				if (MathUtil.getPartialSum(data3DMatrix[row][col], selecteddims) > threshold)
				{
					totalcount++;
				}
			}
		}
		double[][] dataForEntries = new double[totalcount][sdlen];
		data_cells = new BasicInstance[dataForEntries.length];

		// Stored dimension-first so each profile value's column across all cells can be normalized
		// as one array.
		double[][] normalizedData = new double[sdlen][totalcount];
		double[][] originalData = new double[sdlen][totalcount];
		// Per-country totals of each selected value over all years, later turned into shares for
		// the profile distance.
		double[][] geoNoTimeData = new double[height][sdlen];
		// Per-cell vectors in matrix layout; cells below the threshold stay all-zero vectors.
		double[][][] dataSlices = new double[height][width][sdlen];

		// Maps the k-th SOM vector back to its (row, column) cell in the matrix.
		int[][] idx1D2D = new int[totalcount][2]; // keep track cell -- region +
													// time

		double sum = 0;
		double selSum = 0;
		int localcount = 0;
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				// The percentage divisor is the cell's total over all profile values, not only the
				// selected ones. Example: cell [2, 3, 5] with selection {0, 2} gives 0.2 and 0.5.
				// This sum is at least selSum, which passed a threshold of at least 0, so it is
				// positive.
				sum = MathUtil.getSum(data3DMatrix[row][col]);
				selSum = MathUtil.getPartialSum(data3DMatrix[row][col], selecteddims);
				if (selSum > threshold)
				{
					if (percentagedata == true)
					{
						for (int d = 0; d < sdlen; d++)
						{
							geoNoTimeData[row][d] += data3DMatrix[row][col][selecteddims[d]];
							// geoNoTimeData always accumulates raw counts; only the SOM vectors
							// get the per-cell share.
							originalData[d][localcount] = data3DMatrix[row][col][selecteddims[d]] / sum;
							normalizedData[d][localcount] = originalData[d][localcount];
						}
					} else
					// use original data
					{
						for (int d = 0; d < sdlen; d++)
						{
							geoNoTimeData[row][d] += data3DMatrix[row][col][selecteddims[d]];
							originalData[d][localcount] = data3DMatrix[row][col][selecteddims[d]];
							normalizedData[d][localcount] = originalData[d][localcount];
						}
					}

					// localcount advances only for qualifying cells, so it ends equal to
					// totalcount from the first pass.
					idx1D2D[localcount][0] = row;
					idx1D2D[localcount][1] = col;
					localcount++;
				}

			} // end for: col
		} // end for: row

		// overall normalization
		for (int d = 0; d < sdlen; d++)
		{
			// Each profile dimension is scaled on its own across all qualifying cells.
			if (this.normalization == AnalyzeMIPTData.NORM_MIN_MAX)
			{
				MathUtil.normalizingMinMax(normalizedData[d]);
			} else if (this.normalization == AnalyzeMIPTData.NORM_MEAN_STDDEV)
			{
				MathUtil.normalizingMeanStdDev(normalizedData[d]);
			}
		} // done with normalization

		// per-country totals over all selected variables
		if (this.percentagedata == true) // convert to percentage --
		{
			// Countries whose selected total is below 1 keep their raw sums, which avoids dividing
			// by zero for countries without data.
			for (int country = 0; country < height; country++)
			{
				sum = MathUtil.getSum(geoNoTimeData[country]);
				if (sum < 1)
					continue;

				for (int d = 0; d < sdlen; d++)
				{
					geoNoTimeData[country][d] = geoNoTimeData[country][d] / sum;
				}
			} // done for regions

		} // done for percentagedata == true

		double[] tempdataNorm = new double[sdlen];
		double[] tempdataOrig = new double[sdlen];
		// Copies the dimension-first arrays back into one row per cell for the SOM entries, the
		// matrix-shaped slices and the BasicInstance objects.
		for (int count = 0; count < totalcount; count++)
		{
			for (int d = 0; d < sdlen; d++)
			{
				tempdataNorm[d] = normalizedData[d][count];
				tempdataOrig[d] = originalData[d][count];
			}

			System.arraycopy(tempdataNorm, 0, dataForEntries[count], 0, sdlen);
			// The normalized vector is written into its cell, so dataSlices holds the same values
			// that the SOM sees.
			System.arraycopy(tempdataNorm, 0, dataSlices[idx1D2D[count][0]][idx1D2D[count][1]], 0, sdlen);
			data_cells[count] = new BasicInstance(data_cells.length, count, tempdataNorm, tempdataOrig);
		} // end of for: count

		// determine ordering on profile variables

		if (primaryVerticalId == CNTR) // order by GeographicRegion
		{
			// sorting country rows by their similarity
			int count = uniqueValues[primaryVerticalId].length;
			// Symmetric distance matrix between countries, indexed in uniqueValues order like
			// dataSlices and geoNoTimeData.
			double[][] sortingValues = new double[count][count];

			for (int r = 0; r < count - 1; r++)
			{
				for (int c = r + 1; c < count; c++)
				{
					// sorting values are a weighted sum of the time-profile
					// distance and the overall profile distance
					sortingValues[r][c] = 1 * getTimeMultivariateDistance(dataSlices[r], dataSlices[c])
													* 0.5
								+ 1 * getOverallNoTimeSimilarity(geoNoTimeData[r], geoNoTimeData[c]);
					// Example: a mean per-year distance of 0.4 and a profile distance of 0.3 give
					// 0.4 * 0.5 + 0.3 = 0.5.
					sortingValues[c][r] = sortingValues[r][c];
				}
			} // end for: r

			System.out.println("Ordering based on similarity between two 2D series. ");
			MeasureAdapter measure = new MeasureAdapter("SeriesSimilarity",
					"Measure similarity between two 2D arrays -- time + profile",
					/**/uniqueValuesAsVariables[primaryVerticalId], sortingValues, true);
			MSTBasedSorting sortingMethod = new MSTBasedSorting();
			sortingMethod.setMeasure(measure, grouppedVars[primaryVerticalId]);

			// This replaces the ordering made in processData, so the matrix rows now follow time
			// and profile similarity together.
			grouppedVars[primaryVerticalId] = sortingMethod.getOrderedDimensions();

		} // end-ordering data

		// SpaceTime Matrix
		matrix2D.setVisible(false);
		// Hidden during the update and shown again afterwards; the 2D matrix data is unchanged and
		// only the row grouping is new.
		this.matrix2D.update(grouppedVars[primaryVerticalId], grouppedVars[secondaryHorizontalId], data2DMatrix);
		// Marks the cells that produced SOM vectors, using the (row, column) pairs collected
		// above.
		this.matrix2D.setSelectableCells(idx1D2D, 0);
		this.matrix2D.setVisible(true);

		// mapMatrix
		if (matrixMap != null)
		{
			// The flip flag lets the map matrix read the row/column pairs against its possibly
			// transposed layout.
			this.matrixMap.setSelectableCells(idx1D2D, mapmatrixFlipped);
		}

		// Self-Organizing Map
		dentries = new DataEntries();
		// Input data and the view's names and cells are set before training starts.
		dentries.setVectors(dataForEntries);
		somumat.setInputData(dentries);

		somvis.setAttNames(selectedProfileVarNames);
		somvis.setDataCells(data_cells);

		somumat.startTraining();

	} // end of method: constructDataForSOM

	// 0 if both series are empty, a very large distance if only one is
	private double getTimeSeriesDistance(double[] sliceone, double[] slicetwo)
	{
		double sumone = MathUtil.getSum(sliceone);
		double sumtwo = MathUtil.getSum(slicetwo);
		double varone = MathUtil.getStdDev(sliceone);
		double vartwo = MathUtil.getStdDev(slicetwo);
		boolean zeroone = false;
		boolean zerotwo = false;

		// A series counts as empty when both its sum and its standard deviation fall within 1e-3
		// of zero.
		if (closeToZero(sumone) && closeToZero(varone))
			zeroone = true;
		if (closeToZero(sumtwo) && closeToZero(vartwo))
			zerotwo = true;
		if (zeroone && zerotwo)
			return 0.0;
		if (!zeroone && !zerotwo) // normal situation -- non-zero content
		{
			return MathUtil.getEuclideanDistance(sliceone, slicetwo);
		}
		// Exactly one empty series gets Integer.MAX_VALUE as the distance, which keeps the empty
		// country apart from the others in the ordering.
		return Integer.MAX_VALUE;
	}

	/**
	 * True only for values strictly inside the interval from -0.001 to 0.001.
	 */
	private boolean closeToZero(double value)
	{
		if (value < 0 + 1e-3 && value > 0 - 1e-3)
			return true;
		return false;
	}

	// multiple time plots (variables)
	private double getTimeMultivariateDistance(double[][] sliceone, double[][] slicetwo)
	{
		// Averages over the time steps (rows of each slice). A step where either side has no
		// positive value adds 1, and any other step adds the Euclidean distance of the two
		// vectors. Example: two years, one adding 1 and one adding 0.5, gives 0.75.
		int len = sliceone.length;
		double similarityMultivariate = 0;

		boolean allzeroOne = true;
		boolean allzeroTwo = true;
		int count = 0;
		for (int i = 0; i < len; i++)
		{
			// check for all zero responses for a particular year
			allzeroOne = true;
			allzeroTwo = true;
			for (int d = 0; d < sliceone[0].length; d++)
			{
				if (sliceone[i][d] > 0)
					allzeroOne = false;
				if (slicetwo[i][d] > 0)
					allzeroTwo = false;
			}
			if (allzeroOne || allzeroTwo) // a year without data on either side counts as distance 1
			{
				similarityMultivariate += 1;
			} else
			{
				similarityMultivariate += MathUtil.getEuclideanDistance(sliceone[i], slicetwo[i]);
			}
			count++;
		}

		// Only an empty slice reaches this case, and it returns 1, the same cost as a year with no
		// data.
		if (count == 0)
			return 1.0;

		return (similarityMultivariate / (double) count);
	}

	private double getTimeMultivariateDistance__(double[][] sliceone, double[][] slicetwo)
	{
		int len = sliceone.length;
		double similarityMultivariate = 0;
		for (int i = 0; i < len; i++)
		{
			similarityMultivariate += MathUtil.getEuclideanDistance(sliceone[i], slicetwo[i]);
		}
		return (similarityMultivariate / (double) len);
	}

	// regional profiles
	private double getOverallNoTimeSimilarity(double[] profileone, double[] profiletwo)
	{
		double similarity = 0;
		// Despite the name this is a Euclidean distance, so larger means less alike; it is added
		// directly into the ordering cost.
		similarity = MathUtil.getEuclideanDistance(profileone, profiletwo);
		return similarity;
	}

	/**
	 * Pushes the histogram's class breaks to the 2D matrix and, if present, to the map matrix.
	 */
	private void changeClassification(double[] breaks)
	{
		matrix2D.setBreaks(breaks);
		if (matrixMap != null)
		{
			matrixMap.setBreaks(breaks);
		}
	}

	// TODO: need to add to classification change event.
	private void changeColors(Color[] cs)
	{
		// Same forwarding as for breaks, here for the class colours.
		matrix2D.setColors(cs);
		if (matrixMap != null)
		{
			matrixMap.setColors(cs);
		}
	}

	/**
	 * Creates the main window with a scrolling desktop and places each view in an internal frame
	 * at fixed coordinates.
	 */
	protected void setLayouts()
	{
		JFrame mf = new JFrame("Space-Time-Attribute Analysis");
		mf.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing the main window ends the whole JVM.
				System.exit(0);
			}
		});

		this.desktop = new JDesktopPane();
		final Container container = mf.getRootPane().getContentPane();

		// The scroll pane lets frames placed beyond the window edge stay reachable once the
		// desktop's preferred size is enlarged.
		JScrollPane sp = new JScrollPane(this.desktop);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		container.add(sp);
		mf.setSize(1600, 1200);
		mf.setVisible(true);
		mf.repaint();

		// The title names the row and column variables and the value column, or RAW COUNT when
		// valueColId is -1.
		String title = "Matrix [" + columnNames[primaryVerticalId] + " / " + columnNames[secondaryHorizontalId]
						+ "; VALUE = ";
		if (valueColId == -1)
			title += "RAW COUNT)";
		else
			title += columnNames[valueColId] + "]";
		matrix2DPanel.add(matrix2D);
		// Positions set here override the cascade offset MyInternalFrame applies in its
		// constructor.
		MyInternalFrame datamatrixFrame = createComponentFrame(matrix2DPanel, title, new Dimension(1100, 760));
		datamatrixFrame.setLocation(0, 0); // set datamatrix to the left

		MyInternalFrame histogramFrame = createComponentFrame(histogram,
				"Classification (changing colors and breaks)", new Dimension(500, 250));
		histogramFrame.setLocation(1100, 0); // set histogram to next to matrix

		MyInternalFrame pcpFrame = createComponentFrame(pcp,
				"Profile: " + columnNames[profileColId] + " [normalized to percentage data]", new Dimension(1600, 400));
		pcpFrame.setLocation(0, 760); // set pcp under matrix

		JPanel somPanel = new JPanel(new BorderLayout());
		somPanel.add(somvis, BorderLayout.CENTER);
		somPanel.add(somumat, BorderLayout.SOUTH);

		MyInternalFrame somFrame = createComponentFrame(somPanel, "Self-Organizing Map", new Dimension(500, 500));
		somFrame.setLocation(1100, 300);

		JPanel varPanel = new JPanel(new BorderLayout());
		varPanel.add(variableSelPane, BorderLayout.CENTER);
		varPanel.add(subspaceButton, BorderLayout.SOUTH);

		MyInternalFrame varSelectFrame = createComponentFrame(varPanel, "Select Profile Variables", new Dimension(400,
				400));
		varSelectFrame.setLocation(1100, 0);

		if (matrixMap != null)
		{
			if (!mapmatrixFlipped)
				title = "Moving (label=" + columnNames[primaryVerticalId] + "; map="
						+ columnNames[secondaryHorizontalId] + ")";
			else
				title = "Moving (label=" + columnNames[secondaryHorizontalId] + "; map="
						+ columnNames[primaryVerticalId] + ")";
			MyInternalFrame mapmatrixFrame = createComponentFrame(matrixMap, title, new Dimension(1000, 800));
			mapmatrixFrame.setLocation(600, 350);

			// The desktop is enlarged by 200 pixels in each direction only in this branch, when a
			// map matrix exists.
			Dimension size = mf.getSize();
			desktop.setPreferredSize(new Dimension(size.width + 200, size.height + 200));
		}

	} // end of setLayouts

	/**
	 * Wraps a component in a non-closable internal frame of the given size (850 x 600 when null),
	 * adds it to the desktop and tries to select it. desktop must already exist, so this works
	 * only after setLayouts has created it.
	 */
	protected MyInternalFrame createComponentFrame(JComponent c, String name, Dimension size)
	{
		MyInternalFrame frame = new MyInternalFrame(c);
		frame.setClosable(false);
		frame.setTitle(name);
		if (size == null)
		{
			size = new Dimension(850, 600);
		}
		frame.setPreferredSize(size);
		frame.setSize(size);
		frame.setVisible(true);
		desktop.add(frame);
		// A vetoed selection is ignored, and the frame stays on the desktop unselected.
		try
		{
			frame.setSelected(true);
		} catch (PropertyVetoException e)
		{
		}

		return frame;
	}

	/**
	 * Internal frame that cascades on creation and sorts either by an explicit display index or by
	 * screen position.
	 */
	static class MyInternalFrame extends JInternalFrame implements Comparable
	{
		/**
		 * Shared by all instances and never reset, so titles and cascade offsets keep growing for
		 * every frame created.
		 */
		static int openFrameCount = 0;
		static final int xOffset = 30;
		static final int yOffset = 30;
		private boolean rowBased = false;
		private int displayIndex = -1;

		public MyInternalFrame(JComponent c)
		{
			// The constructor enables closing, but createComponentFrame switches it off again
			// afterwards.
			super("Document #" + (++openFrameCount), true, // resizable
					true, // closable
					true, // maximizable
					true);// iconifiable

			setSize(800, 600);

			getContentPane().add(c);
			setLocation(xOffset * openFrameCount, yOffset * openFrameCount);

		}

		/**
		 * If both frames have a display index of 0 or more, they are ordered by it. Otherwise they
		 * are ordered by location: x then y when this frame is row based, y then x when it is not.
		 * Passing anything other than a MyInternalFrame throws ClassCastException.
		 */
		public int compareTo(Object o)
		{
			MyInternalFrame another = (MyInternalFrame) o;

			if (another.getDisplayIndex() >= 0 && this.getDisplayIndex() >= 0)
			{

				if (this.getDisplayIndex() < another.getDisplayIndex())
					return -1;
				if (this.getDisplayIndex() > another.getDisplayIndex())
					return 1;
				return 0;

			}

			Point al = another.getLocation();
			Point tl = this.getLocation();
			// Only this frame's rowBased flag picks the axis order, so two frames with different
			// flags can compare inconsistently.
			if (this.isRowBased())
			{
				if (tl.x < al.x)
				{
					return -1;
				} else if (tl.x > al.x)
				{
					return 1;
				} else
				{
					if (tl.y < al.y)
					{
						return -1;
					} else if (tl.y > al.y)
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			} else
			{
				if (tl.y < al.y)
				{
					return -1;
				} else if (tl.y > al.y)
				{
					return 1;
				} else
				{
					if (tl.x < al.x)
					{
						return -1;
					} else if (tl.x > al.x)
					{
						return 1;
					} else
					{
						return 0;
					}
				}
			}
		}

		public boolean isRowBased()
		{
			return rowBased;
		}

		public void setRowBased(boolean rowBased)
		{
			this.rowBased = rowBased;
		}

		public int getDisplayIndex()
		{
			return displayIndex;
		}

		public void setDisplayIndex(int displayIndex)
		{
			this.displayIndex = displayIndex;
		}
	}

}
