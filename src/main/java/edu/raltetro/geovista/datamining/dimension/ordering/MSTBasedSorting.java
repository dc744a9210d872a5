/*
 * Reorders variables by a pairwise measure matrix indexed by variable id, writing the result into
 * the group's own arrays, so the group passed in is changed and then kept. order walks the group
 * tree: a group without subgroups is reordered by orderGroup, and a parent is refilled with its
 * subgroups' variables in turn. orderGroup takes the point order GenericMST gives to all pairwise
 * edges; subclasses may replace it.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.measure.MeasureCalculator;
import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.ordering.GenericMST;
import edu.raltetro.geovista.datamining.ordering.GenericOrderableInstance;

import java.util.Arrays;

/**
 * Orders the variables of each group along the minimum spanning tree of their pairwise measure
 * (single linkage); a group with subgroups lists them in turn.
 */
public class MSTBasedSorting implements SortingVariables {
	private GroupedVariables ordered;

	public void setMeasure(MeasureCalculator measure) {
		Variable[] vars = measure.getActiveVariables();
		// Without active variables, there is one Variable per data attribute, its id the attribute
		// index, which is its row and column in the measure's values.
		if (vars == null) {
			DataSetByInstances data = measure.getData();
			vars = new Variable[data.getDimSize()];
			for (int i = 0; i < vars.length; i++) {
				vars[i] = new Variable(data.getAttNames()[i], i);
			}
		}
		setMeasure(measure, new GroupedVariables(vars, null, null, null, null));
	}

	public void setMeasure(MeasureCalculator measure, GroupedVariables group) {
		order(group, measure.getValues(), measure.isSmallerIsBetter());
		ordered = group;
	}

	public GroupedVariables getOrderedDimensions() {
		return ordered;
	}

	private void order(GroupedVariables group, double[][] values, boolean smallerIsBetter) {
		Variable[] vars = group.getVariables();
		if (!group.hasSubgroups()) {
			// Zero or one variable needs no ordering and would give no edges.
			if (vars.length > 1) {
				Variable[] o = orderGroup(vars, values, smallerIsBetter);
				System.arraycopy(o, 0, vars, 0, vars.length);
			}
			return;
		}
		int count = 0;
		GroupedVariables[] subgroups = group.getSubgroups();
		for (int g = 0; g < subgroups.length; g++) {
			order(subgroups[g], values, smallerIsBetter);
			Variable[] vs = subgroups[g].getVariables();
			// Subgroups stay in their order; variables move only within their own subgroup.
			System.arraycopy(vs, 0, vars, count, vs.length);
			count += vs.length;
		}
	}

	/**
	 * The variables of one group in their new order.
	 */
	protected Variable[] orderGroup(Variable[] vars, double[][] values, boolean smallerIsBetter) {
		int n = vars.length;
		// One edge per unordered pair, so 4 variables give 6.
		BivariateEdge[] edges = new BivariateEdge[n * (n - 1) / 2];
		int count = 0;
		for (int i = 0; i < n; i++) {
			for (int k = i + 1; k < n; k++) {
				edges[count++] = new BivariateEdge(values, vars[i], vars[k], smallerIsBetter);
			}
		}
		// Shortest edges first, by length.
		Arrays.sort(edges);
		GenericMST mst = new GenericMST();
		mst.setEdges(edges, n);
		GenericOrderableInstance[] points = mst.getOrderedPoints();
		Variable[] result = new Variable[n];
		for (int i = 0; i < n; i++) {
			result[i] = (Variable) points[i];
		}
		return result;
	}

	public String toString() {
		return "MST (single linkage)";
	}
}
