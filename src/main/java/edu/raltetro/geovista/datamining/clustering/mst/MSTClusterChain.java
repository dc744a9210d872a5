package edu.raltetro.geovista.datamining.clustering.mst;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Orders the points of a spanning tree so that tight clusters stay together.
 */
public class MSTClusterChain {

	/**
	 * Walks the tree depth first from its root, each point before its children and the children
	 * by the length of the edge to them, shortest first. The i-th point gets ordering i and, as
	 * encoding, the length of the path through the points before it. Points outside the root's
	 * tree are not ordered.
	 */
	public static SpatialPoint[] spatialClusterOrdering(SpatialMST mst) {
		Vector ordered = new Vector();
		Vector stack = new Vector();
		stack.addElement(mst.getRoot());
		double encoding = 0;
		SpatialPoint previous = null;
		while (!stack.isEmpty()) {
			SpatialPoint p = (SpatialPoint) stack.remove(stack.size() - 1);
			if (previous != null) {
				encoding += new SpatialEdge(previous, p).getDistance();
			}
			p.setOrdering(ordered.size());
			p.setEncoding(encoding);
			ordered.addElement(p);
			previous = p;

			Vector children = new Vector();
			for (Enumeration e = ((MSTPointInfo) p.getInfoObject()).getChildren(); e.hasMoreElements();) {
				SpatialPoint child = (SpatialPoint) e.nextElement();
				int i = 0;
				while (i < children.size() && length((SpatialPoint) children.elementAt(i)) <= length(child)) {
					i++;
				}
				children.insertElementAt(child, i);
			}
			// the shortest edge is pushed last, so it is visited first
			for (int i = children.size() - 1; i >= 0; i--) {
				stack.addElement(children.elementAt(i));
			}
		}
		return (SpatialPoint[]) ordered.toArray(new SpatialPoint[ordered.size()]);
	}

	private static double length(SpatialPoint child) {
		return ((MSTPointInfo) child.getInfoObject()).getParentEdge().getDistance();
	}
}
