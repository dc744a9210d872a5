package edu.raltetro.geovista.datamining.dimension.ordering;

import java.util.Vector;

/**
 * Orders the variables of each group by complete-linkage clustering: the two clusters whose
 * farthest pair is closest merge, the first's variables before the second's, until one is left.
 */
public class CompleteLinkageSorting extends MSTBasedSorting {

	protected Variable[] orderGroup(Variable[] vars, double[][] values, boolean smallerIsBetter) {
		Vector clusters = new Vector();
		for (int i = 0; i < vars.length; i++) {
			Vector c = new Vector();
			c.addElement(vars[i]);
			clusters.addElement(c);
		}
		BivariateEdge rule = new BivariateEdge(values, vars[0], vars[0], smallerIsBetter);
		while (clusters.size() > 1) {
			int bestA = 0;
			int bestB = 1;
			double best = Double.MAX_VALUE;
			for (int a = 0; a < clusters.size(); a++) {
				for (int b = a + 1; b < clusters.size(); b++) {
					double d = linkage((Vector) clusters.elementAt(a), (Vector) clusters.elementAt(b), rule);
					if (d < best) {
						best = d;
						bestA = a;
						bestB = b;
					}
				}
			}
			((Vector) clusters.elementAt(bestA)).addAll((Vector) clusters.remove(bestB));
		}
		return (Variable[]) ((Vector) clusters.elementAt(0)).toArray(new Variable[vars.length]);
	}

	/**
	 * The largest distance between a variable of a and one of b.
	 */
	private static double linkage(Vector a, Vector b, BivariateEdge rule) {
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < a.size(); i++) {
			for (int k = 0; k < b.size(); k++) {
				max = Math.max(max, rule.getDistanceBetweenTwoInstances((Variable) a.elementAt(i), (Variable) b.elementAt(k)));
			}
		}
		return max;
	}

	public String toString() {
		return "Complete linkage";
	}
}
