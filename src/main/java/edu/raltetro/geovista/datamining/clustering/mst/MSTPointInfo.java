package edu.raltetro.geovista.datamining.clustering.mst;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A point's node in the spanning tree that SpatialMST builds: its parent and the edge to it,
 * its children and the edges to them, and its core neighbour, the core point an outlier hangs
 * on. A core point starts as its own core neighbour, an outlier without one.
 */
public class MSTPointInfo {
	private SpatialPoint parent;
	private SpatialEdge parentEdge;
	private Vector children = new Vector();
	private Vector childEdges = new Vector();
	private SpatialPoint coreNeighbor;
	private SpatialPoint neighbor;

	public MSTPointInfo(SpatialPoint p) {
		coreNeighbor = p.isOutlier() ? null : p;
	}

	public SpatialPoint getParent() {
		return parent;
	}

	/**
	 * null makes the point a root.
	 */
	public void setParent(SpatialPoint parent) {
		this.parent = parent;
	}

	public SpatialEdge getParentEdge() {
		return parentEdge;
	}

	public void setParentEdge(SpatialEdge e) {
		parentEdge = e;
	}

	public void addChild(SpatialPoint p) {
		children.addElement(p);
	}

	public void removeChild(SpatialPoint p) {
		children.removeElement(p);
	}

	/**
	 * The children, as SpatialPoints.
	 */
	public Enumeration getChildren() {
		return children.elements();
	}

	public void addChildEdge(SpatialEdge e) {
		childEdges.addElement(e);
	}

	public void removeChildEdge(SpatialEdge e) {
		childEdges.removeElement(e);
	}

	public SpatialPoint getCoreNeighbor() {
		return coreNeighbor;
	}

	public void setCoreNeighbor(SpatialPoint p) {
		coreNeighbor = p;
	}

	public SpatialPoint getNeighbor() {
		return neighbor;
	}

	public void setNeighbor(SpatialPoint p) {
		neighbor = p;
	}

	/**
	 * Prints the subtree below this point, one point a line, indented by depth.
	 */
	public void printChildren(String indent) {
		for (int i = 0; i < children.size(); i++) {
			SpatialPoint child = (SpatialPoint) children.elementAt(i);
			System.out.println(indent + child);
			((MSTPointInfo) child.getInfoObject()).printChildren(indent + "\t");
		}
	}
}
