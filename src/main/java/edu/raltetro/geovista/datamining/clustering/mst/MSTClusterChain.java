package edu.raltetro.geovista.datamining.clustering.mst;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;
import edu.raltetro.geovista.datamining.ordering.MSTBasedLinearOrdering;

/**
 * Orders the points of a spanning tree so that tight clusters stay together: the tree's edges,
 * shortest first, merge chains of points (MSTBasedLinearOrdering), so that a cluster is one chain
 * before a longer edge joins it to another.
 */
public class MSTClusterChain {

	/**
	 * The i-th point gets ordering i and, as encoding, the length of the path through the points
	 * before it. The points' ids must be 0 to the number of tree edges; their info objects, which
	 * hold the tree, are left as they are, since the chains are merged on copies of the points.
	 */
	public static SpatialPoint[] spatialClusterOrdering(SpatialMST mst) {
		SpatialEdge[] edges = mst.getMSTEdges();
		SpatialPoint[] byId = new SpatialPoint[edges.length + 1];
		for (int i = 0; i < edges.length; i++) {
			byId[edges[i].org.getId()] = edges[i].org;
			byId[edges[i].dest.getId()] = edges[i].dest;
		}
		MSTBasedLinearOrdering linear = new MSTBasedLinearOrdering();
		linear.setSpatialEdges(edges);
		SpatialPoint[] copies = linear.getOrderredPoints();
		SpatialPoint[] ordered = new SpatialPoint[copies.length];
		for (int i = 0; i < copies.length; i++) {
			ordered[i] = byId[copies[i].getId()];
			ordered[i].setOrdering(i);
			ordered[i].setEncoding(copies[i].getEncoding());
		}
		return ordered;
	}
}
