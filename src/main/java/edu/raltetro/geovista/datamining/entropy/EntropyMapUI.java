package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;

import javax.swing.JPanel;

/**
 * The entropy map's choice of the pair of attributes to compare: the first two attributes of
 * the data set, in their original values.
 */
public class EntropyMapUI extends JPanel {
	private double[] attA = new double[0];
	private double[] attB = new double[0];

	public void setDataSet(DataSetByInstances d) {
		int n = d.getInstSize();
		attA = new double[n];
		attB = new double[n];
		for (int i = 0; i < n; i++) {
			attA[i] = d.getInstance(i).getOriginalElementValue(0);
			attB[i] = d.getInstance(i).getOriginalElementValue(1);
		}
	}

	public double[] getAttA() {
		return attA;
	}

	public double[] getAttB() {
		return attB;
	}
}
