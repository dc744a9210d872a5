package edu.raltetro.geovista.datamining.ordering;

/**
 * A path through points, built while GenericMST merges its chains; p1 and p2 are its two free
 * ends. A merge joins the closest pair of ends of two chains, so that every point keeps at most
 * two chain neighbours and the finished chain can be walked from p1.
 */
public class GenericChain {
	public GenericOrderableInstance p1;
	public GenericOrderableInstance p2;
	private GenericChain parent;

	/**
	 * A chain of one point.
	 */
	public GenericChain(GenericOrderableInstance p) {
		p1 = p;
		p2 = p;
	}

	/**
	 * Joins c1 and c2 by the pair of their ends that is closest by e's distance rule (the first
	 * pair tried on a tie), recording e as the link between them.
	 */
	public GenericChain(GenericChain c1, GenericChain c2, GenericEdge e) {
		GenericOrderableInstance[] ends1 = {c1.p1, c1.p2};
		GenericOrderableInstance[] ends2 = {c2.p1, c2.p2};
		int best1 = 0;
		int best2 = 0;
		double min = e.getDistanceBetweenTwoInstances(ends1[0], ends2[0]);
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < 2; k++) {
				double d = e.getDistanceBetweenTwoInstances(ends1[i], ends2[k]);
				if (d < min) {
					min = d;
					best1 = i;
					best2 = k;
				}
			}
		}
		GenericOrderableInstance a = ends1[best1];
		GenericOrderableInstance b = ends2[best2];
		((GenericOrderableInstanceInfo) a.getInfoObject()).addChainNeighbor(b, e);
		((GenericOrderableInstanceInfo) b.getInfoObject()).addChainNeighbor(a, e);
		p1 = ends1[1 - best1];
		p2 = ends2[1 - best2];
		c1.parent = this;
		c2.parent = this;
	}

	/**
	 * The merge that may drop points for a split; o, d and splitFactor are not used, so it joins
	 * as the merge above.
	 */
	public GenericChain(GenericChain c1, GenericChain c2, GenericOrderableInstance o,
			GenericOrderableInstance d, GenericEdge e, float splitFactor) {
		this(c1, c2, e);
	}

	/**
	 * The chain this one was merged into, null for a top chain.
	 */
	public GenericChain getParent() {
		return parent;
	}
}
