package edu.raltetro.geovista.datamining.data;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Loads the data sets that the programs work on.
 */
public class DataCenter {

	/**
	 * Asks for a CSV file with a header row; every column becomes an attribute, and an empty or
	 * non-numeric cell a missing value. Without a file, synthetic data is returned.
	 */
	public static DataSetByInstances loadDataFromCSV() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setDialogTitle("Load Data File");
		chooser.setApproveButtonText("Load");
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION
				|| !chooser.getSelectedFile().isFile()) {
			return DatasetGenerator.generateSyntheticData(DatasetGenerator.CLUSTER_NOMRAL_1);
		}
		ReadCSVFile csv = new ReadCSVFile(chooser.getSelectedFile(), true);
		InstanceData[] instances = new InstanceData[csv.rowCount];
		for (int i = 0; i < csv.rowCount; i++) {
			DataElement[] elements = new DataElement[csv.colCount];
			for (int j = 0; j < csv.colCount; j++) {
				elements[j] = new DataElement(toDouble(csv.values[i][j]));
			}
			instances[i] = new InstanceData(elements, Double.NaN, Double.NaN, i);
		}
		return new DataSetByInstances(instances, csv.colName);
	}

	private static double toDouble(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
