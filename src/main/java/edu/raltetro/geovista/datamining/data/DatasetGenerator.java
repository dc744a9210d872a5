package edu.raltetro.geovista.datamining.data;

import edu.raltetro.geovista.datamining.data.synthetic.NormalDistribution1D;

/**
 * Synthetic data sets, used when no data file is chosen.
 */
public class DatasetGenerator {
	/**
	 * 2000 rows with attributes ID, V1, V2, V3. Row i belongs to cluster i % 3, and its V1..V3
	 * are normal with mean 10 * cluster and standard deviation 1.
	 */
	public static final int CLUSTER_NOMRAL_1 = 1;

	public static DataSetByInstances generateSyntheticData(int type) {
		int n = 2000;
		String[] names = {"ID", "V1", "V2", "V3"};
		NormalDistribution1D normal = new NormalDistribution1D();
		InstanceData[] instances = new InstanceData[n];
		for (int i = 0; i < n; i++) {
			DataElement[] elements = new DataElement[names.length];
			elements[0] = new DataElement(i);
			for (int d = 1; d < names.length; d++) {
				elements[d] = new DataElement(normal.nextNormalValue(10 * (i % 3), 1));
			}
			instances[i] = new InstanceData(elements, Double.NaN, Double.NaN, i);
		}
		return new DataSetByInstances(instances, names);
	}
}
