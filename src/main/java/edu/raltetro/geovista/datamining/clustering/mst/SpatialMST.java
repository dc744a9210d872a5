/*
 * Builds a tree over spatial points from a list of edges in the manner of Kruskal's method: an
 * edge is linked only when its two endpoints have different topmost ancestors, found by walking
 * parent links. Every point gets an MSTPointInfo holding its parent, children, parent edge, child
 * edges and core neighbor, so setEdges must run before findParent, getRoot or printTree give
 * anything useful. An original edge touching an outlier that already has a core neighbor is
 * refused and replaced by an edge to that core neighbor. Replacement edges are queued by distance
 * and merged into the scan. Afterwards the tree is re-rooted at the point with the smallest x + y,
 * and listeners get three events in a fixed order.
 */
package edu.raltetro.geovista.datamining.clustering.mst;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.util.Enumeration;
import java.util.Vector;

public class SpatialMST
{

	/**
	 * When true, setEdges and reverseParent print progress lines to standard output.
	 */
	public static boolean debug = false;

	/**
	 * Number of accepted edges at the front of MSTedges; findTopLeftPoint also uses it as its scan
	 * bound.
	 */
	private int count = 0;

	/**
	 * Accepted edges in the order they were linked; doubled in size during the scan and trimmed to
	 * exactly count entries at its end.
	 */
	private SpatialEdge[] MSTedges = null;

	private SpatialPoint[] orderedPoints = null;

	/**
	 * Topmost point of the tree built so far; after setEdges it is the point with the smallest x +
	 * y.
	 */
	private SpatialPoint root = null;

	/**
	 * Distances of the first and last accepted edges, set at the end of setEdges.
	 */
	private double max_distance, min_distance;



	/**
	 * Queue of replacement edges kept sorted by distance; the slots from new_SpatialEdge_idx up to
	 * new_SpatialEdge_count are still waiting.
	 */
	private SpatialEdge[] new_edges;

	private int new_SpatialEdge_count = 0;

	private int new_SpatialEdge_idx = 0;



	/**
	 * On add and remove the list is replaced rather than changed, so a fire loop keeps iterating
	 * the snapshot it read.
	 */
	private transient Vector spatialMSTListeners;



	/**
	 * Edges are read in array order, but queued edges are merged by distance and min and max are
	 * taken from the first and last accepted edge, so the array is expected in ascending distance.
	 * At least one edge must be accepted, because root and MSTedges[0] are read without a check
	 * after the loop.
	 */
	public void setEdges(SpatialEdge[] edges)

	{

		if (debug)
			System.out.println("Construct MST: edges count = " + edges.length);



		// The queue has the same capacity as the input and is emptied on each call.
		new_edges = new SpatialEdge[edges.length];

		new_SpatialEdge_count = 0;



		int n = edges.length;

		MSTedges = new SpatialEdge[n];



		// Clears state left by an earlier call first, so that the next loop gives each distinct
		// point exactly one fresh MSTPointInfo, even when the point appears in many edges.
		for (int i = 0; i < n; i++)
		{

			edges[i].dest.setInfoObject(null);

			edges[i].org.setInfoObject(null);

		}



		for (int i = 0; i < n; i++)
		{

			if (edges[i].dest.getInfoObject() == null)
				edges[i].dest.setInfoObject(new MSTPointInfo(edges[i].dest));

			if (edges[i].org.getInfoObject() == null)
				edges[i].org.setInfoObject(new MSTPointInfo(edges[i].org));

		}



		SpatialEdge e;

		count = 0;

		SpatialPoint d, o, po, pd;

		new_SpatialEdge_idx = 0;

		boolean this_is_new_SpatialEdge = false;

		// Replacement edges still queued after the last original edge are taken in turn.
		for (int i = 0; i < n || new_SpatialEdge_idx < new_SpatialEdge_count; i++)
		{

			// Null once the original edges are used up; from then on only a queued edge can be
			// taken.
			e = i < n ? edges[i] : null;

			this_is_new_SpatialEdge = false;

			// a shorter inserted edge goes first; the current edge is revisited
			if ((new_SpatialEdge_idx < new_SpatialEdge_count)
					&& (e == null || e.getDistance() > new_edges[new_SpatialEdge_idx]
							.getDistance()))
			{

				e = new_edges[new_SpatialEdge_idx];

				new_SpatialEdge_idx++;

				// Undoes the loop's increment so that edges[i] is compared again with the next
				// queued edge.
				i--;

				this_is_new_SpatialEdge = true;

			}



			o = e.org;

			d = e.dest;



			// Replacement edges skip the outlier rules, so they are never refused or rewritten
			// themselves.
			if (!this_is_new_SpatialEdge)
			{
				if (!enforceOutlierRulesPart1(o, d))
					continue;



				if (debug)
					System.out.println(" after enforcement. ");
			}



			po = findParent(o); // if po is null : o is root or orphan

			pd = findParent(d); // if pd is null : d is root or orphan



			// Both endpoints are parentless, so o is hung under d, which merges o's tree, if it
			// has one, into d's. Example: for isolated points A and B on edge A-B, A.parent
			// becomes B and root becomes B.
			if (po == null && pd == null)
			{

				// new root
				((MSTPointInfo) o.getInfoObject()).setParent(d);

				((MSTPointInfo) d.getInfoObject()).addChild(o);

				((MSTPointInfo) o.getInfoObject()).setParentEdge(e);

				((MSTPointInfo) d.getInfoObject()).addChildEdge(e);

				root = d;

			}
			else if (po == null && pd.equalTo(o) == false)
			{

				((MSTPointInfo) o.getInfoObject()).setParent(d);

				((MSTPointInfo) d.getInfoObject()).addChild(o);

				((MSTPointInfo) o.getInfoObject()).setParentEdge(e);

				((MSTPointInfo) d.getInfoObject()).addChildEdge(e);

				// o had no parent and d's tree is topped by a different point, so o joins under d
				// and that tree's top stays pd.
				root = pd;

			}
			else if (pd == null && po.equalTo(d) == false)
			{

				((MSTPointInfo) d.getInfoObject()).setParent(o);

				((MSTPointInfo) o.getInfoObject()).addChild(d);

				((MSTPointInfo) d.getInfoObject()).setParentEdge(e);

				((MSTPointInfo) o.getInfoObject()).addChildEdge(e);

				// Mirror of the previous case: d joins under o, and the top of o's tree stays po.
				root = po;

			}
			else if ((pd != null && po != null)
					&& (po.equalTo(pd) == false))
			{

				if (debug)
					System.out.println(" before reversing.... ");



				// Both endpoints have parents in different trees, so each is first made the root
				// of its own tree. Then o can be hung under d without any point ending up with two
				// parents.
				reverseParent(o);

				reverseParent(d);



				((MSTPointInfo) o.getInfoObject()).setParent(d);

				((MSTPointInfo) d.getInfoObject()).addChild(o);

				((MSTPointInfo) o.getInfoObject()).setParentEdge(e);

				((MSTPointInfo) d.getInfoObject()).addChildEdge(e);



				((MSTPointInfo) d.getInfoObject()).setParent(null);

				((MSTPointInfo) d.getInfoObject()).setParentEdge(null);

				root = d;

				if (debug)
					System.out.println(" after reversing. ");

			}
			else
			{

				// Both endpoints have the same topmost ancestor, so the edge would close a cycle
				// and is dropped.
				continue;

			}



			MSTedges[count] = e;

			count++;



			// Core-neighbor propagation runs only after the edge is linked, because it walks the
			// new parent links.
			if (!this_is_new_SpatialEdge)
				enforceOutlierRulesPart2(o, d);



			// Doubles as soon as the array is full, so the next write to MSTedges[count] stays in
			// bounds.
			if (count >= MSTedges.length)
			{

				SpatialEdge[] temp = new SpatialEdge[2 * MSTedges.length];

				System.arraycopy(MSTedges, 0, temp, 0, MSTedges.length);

				MSTedges = temp;

			}

		}



		System.out.println("mst edge count = " + count);

		SpatialEdge[] temp = new SpatialEdge[count];

		System.arraycopy(MSTedges, 0, temp, 0, count);

		MSTedges = temp;



		// Re-roots the finished tree at the endpoint with the smallest x + y among the accepted
		// edges.
		SpatialPoint p = findTopLeftPoint();

		reverseParent(p);



		root = p;



		min_distance = MSTedges[0].getDistance();

		max_distance = MSTedges[count - 1].getDistance();



		fireSpatialMSTIsReady(new SpatialMSTEvent(this));



		// The MST event fires before this assignment, so a listener calling getOrderedPoints at
		// that moment still sees the previous value.
		orderedPoints = MSTClusterChain.spatialClusterOrdering(this);

		fireSpatialOrderingIsReady(new SpatialMSTEvent(this));



		fireSpatialEncodingIsReady(new SpatialMSTEvent(this));



		return;

	}



	public SpatialEdge[] getMSTEdges()
	{

		return MSTedges;

	}



	public SpatialPoint[] getOrderedPoints()
	{

		return orderedPoints;

	}



	public SpatialPoint getRoot()
	{

		return root;

	}



	/**
	 * Returns false when an outlier endpoint already has a core neighbor. In that case an edge to
	 * that core neighbor, or an edge between the two core neighbors, is queued instead, unless
	 * both of its ends would be the same point. Returns true when no rule applies, which includes
	 * an outlier that has no core neighbor yet.
	 */
	private boolean enforceOutlierRulesPart1(SpatialPoint o, SpatialPoint d)
	{

		if ((o.isOutlier() == false) && (d.isOutlier() == true)
				&& (((MSTPointInfo) d.getInfoObject()).getCoreNeighbor() != null))
		{

			// No replacement is queued when it would join o to itself.
			if (o.equalTo((((MSTPointInfo) d.getInfoObject()).getCoreNeighbor())))
			{

				return false;

			}

			insertNewEdge(new SpatialEdge(o, ((MSTPointInfo) d.getInfoObject())
					.getCoreNeighbor()));

			return false;

		}

		else if ((d.isOutlier() == false) && (o.isOutlier() == true)
				&& (((MSTPointInfo) o.getInfoObject()).getCoreNeighbor() != null))
		{

			if (d.equalTo((((MSTPointInfo) o.getInfoObject()).getCoreNeighbor())))
			{

				return false;

			}

			insertNewEdge(new SpatialEdge(d, ((MSTPointInfo) o.getInfoObject())
					.getCoreNeighbor()));

			return false;

		}

		else if ((d.isOutlier() == true) && (o.isOutlier() == true)
				&& (((MSTPointInfo) d.getInfoObject()).getCoreNeighbor() != null)
				&& (((MSTPointInfo) o.getInfoObject()).getCoreNeighbor() != null))
		{

			if (((MSTPointInfo) d.getInfoObject()).getCoreNeighbor().equalTo(
					((MSTPointInfo) o.getInfoObject()).getCoreNeighbor()))
			{

				return false;

			}

			insertNewEdge(new SpatialEdge(((MSTPointInfo) o.getInfoObject())
					.getCoreNeighbor(), ((MSTPointInfo) d.getInfoObject())
					.getCoreNeighbor()));

			return false;

		}



		return true;

	}



	/**
	 * The search starts at the first edge not yet taken and stops at the first longer edge, so ties
	 * keep the order they were queued in.
	 */
	private void insertNewEdge(SpatialEdge e)
	{

		int i = 0;

		for (i = new_SpatialEdge_idx; i < new_SpatialEdge_count; i++)
		{

			if (new_edges[i].getDistance() > e.getDistance())
				break;

		}



		// Shifts the waiting tail right by one to open slot i. Example: with distances 2, 5, 7
		// waiting and e at 5, i stops at the 7 and the queue becomes 2, 5, e, 7.
		System.arraycopy(new_edges, i, new_edges, i + 1, new_SpatialEdge_count
				- i);

		new_edges[i] = e;

		new_SpatialEdge_count++;



		return;

	}



	/**
	 * After an edge touching an outlier is linked, a core neighbor is passed across it when
	 * exactly one endpoint has one. It is written from the other endpoint's nearest ancestor that
	 * has a core neighbor, or else that endpoint's topmost ancestor, or else the endpoint itself
	 * if it has no parent, down through the subtree.
	 */
	private void enforceOutlierRulesPart2(SpatialPoint o, SpatialPoint d)
	{

		if ((o.isOutlier() == false) && (d.isOutlier() == false))
			return;



		SpatialPoint rt = null;



		if (((MSTPointInfo) o.getInfoObject()).getCoreNeighbor() != null
				&& ((MSTPointInfo) d.getInfoObject()).getCoreNeighbor() == null)
		{

			rt = findCoreNeighborParent(d);

			if (rt == null)
			{

				rt = d;

			}



			setCoreNeighbor(rt, ((MSTPointInfo) o.getInfoObject())
					.getCoreNeighbor());

		}

		else if (((MSTPointInfo) d.getInfoObject()).getCoreNeighbor() != null
				&& ((MSTPointInfo) o.getInfoObject()).getCoreNeighbor() == null)
		{

			rt = findCoreNeighborParent(o);

			if (rt == null)
			{

				rt = o;

			}



			setCoreNeighbor(rt, ((MSTPointInfo) d.getInfoObject())
					.getCoreNeighbor());

		}



		return;

	}



	/**
	 * Walks up from p and returns the first ancestor that has a core neighbor. If none has one it
	 * returns the topmost ancestor, and it returns null only when p has no parent.
	 */
	private SpatialPoint findCoreNeighborParent(SpatialPoint p)
	{

		SpatialPoint parent = null;



		while ((((MSTPointInfo) p.getInfoObject()).getParent()) != null)
		{

			parent = ((MSTPointInfo) p.getInfoObject()).getParent();

			if (((MSTPointInfo) parent.getInfoObject()).getCoreNeighbor() != null)
			{

				break;

			}



			p = ((MSTPointInfo) p.getInfoObject()).getParent();

		}



		return parent;

	}



	/**
	 * Sets core on rt only if rt has no core neighbor, but always recurses into every child. So
	 * descendants without a core neighbor get core even below a point that kept its own.
	 */
	private void setCoreNeighbor(SpatialPoint rt, SpatialPoint core)
	{

		if (((MSTPointInfo) rt.getInfoObject()).getCoreNeighbor() == null)
			((MSTPointInfo) rt.getInfoObject()).setCoreNeighbor(core);



		Enumeration ee = ((MSTPointInfo) rt.getInfoObject()).getChildren();

		SpatialPoint temp = null;



		while (ee.hasMoreElements())
		{

			temp = (SpatialPoint) ee.nextElement();

			setCoreNeighbor(temp, core);

		}



		return;

	}



	private boolean enforceOutlierRules___1(SpatialPoint o, SpatialPoint d)
	{

		if ((o.isOutlier() == false) && (d.isOutlier() == false))
		{

			return true;

		}



		else if ((o.isOutlier() == false)
				&& (((MSTPointInfo) d.getInfoObject()).getNeighbor() == null))
		{

			return true;

		}

		else if ((d.isOutlier() == false)
				&& (((MSTPointInfo) o.getInfoObject()).getNeighbor() == null))
		{

			return true;

		}



		else if ((o.isOutlier() == false)
				&& (((MSTPointInfo) d.getInfoObject()).getNeighbor() != null))
		{

			new_edges[new_SpatialEdge_count] = new SpatialEdge(o,
					((MSTPointInfo) d.getInfoObject()).getNeighbor());

			new_SpatialEdge_count++;

			return false;

		}

		else if ((d.isOutlier() == false)
				&& (((MSTPointInfo) o.getInfoObject()).getNeighbor() != null))
		{

			new_edges[new_SpatialEdge_count] = new SpatialEdge(d,
					((MSTPointInfo) o.getInfoObject()).getNeighbor());

			new_SpatialEdge_count++;

			return false;

		}



		else if ((((MSTPointInfo) o.getInfoObject()).getNeighbor() == null)
				&& (((MSTPointInfo) d.getInfoObject()).getNeighbor() == null))
		{

			return true;

		}

		else if (((MSTPointInfo) o.getInfoObject()).getNeighbor() == null)
		{

			new_edges[new_SpatialEdge_count] = new SpatialEdge(o,
					((MSTPointInfo) d.getInfoObject()).getNeighbor());

			new_SpatialEdge_count++;



			((MSTPointInfo) o.getInfoObject()).setNeighbor(d);

			return false;

		}

		else if (((MSTPointInfo) d.getInfoObject()).getNeighbor() == null)
		{

			new_edges[new_SpatialEdge_count] = new SpatialEdge(d,
					((MSTPointInfo) o.getInfoObject()).getNeighbor());

			new_SpatialEdge_count++;



			((MSTPointInfo) d.getInfoObject()).setNeighbor(o);

			return false;

		}

		else
		{

			new_edges[new_SpatialEdge_count] = new SpatialEdge(
					((MSTPointInfo) d.getInfoObject()).getNeighbor(),
					((MSTPointInfo) o.getInfoObject()).getNeighbor());

			new_SpatialEdge_count++;

			return false;

		}

	}



	/**
	 * Starts from root and moves to any accepted-edge endpoint whose x + y is strictly smaller, so
	 * on a tie the earlier point stays. Example: from (5,5), a point (1,2) gives (1-5) + (2-5) =
	 * -7 < 0 and takes over.
	 */
	private SpatialPoint findTopLeftPoint()
	{

		SpatialPoint tl_SpatialPoint = root;



		int i;

		double xx, yy;



		for (i = 0; i < count; i++)
		{

			xx = MSTedges[i].org.getX() - tl_SpatialPoint.getX();

			yy = MSTedges[i].org.getY() - tl_SpatialPoint.getY();



			if ((xx + yy) < 0.0)
			{

				tl_SpatialPoint = MSTedges[i].org;

			}



			xx = MSTedges[i].dest.getX() - tl_SpatialPoint.getX();

			yy = MSTedges[i].dest.getY() - tl_SpatialPoint.getY();



			if ((xx + yy) < 0.0)
			{

				tl_SpatialPoint = MSTedges[i].dest;

			}

		}



		return tl_SpatialPoint;

	}



	public double getMaxDist()
	{

		return max_distance;

	}



	public double getMinDist()
	{

		return min_distance;

	}



	/**
	 * Makes o the root of its tree by walking up its old ancestor chain and flipping each link:
	 * each ancestor becomes a child of the point below it and takes over the edge that joined
	 * them. Example: the child-to-parent chain o→a→r becomes r→a→o, with edge o-a as a's parent
	 * edge and edge a-r as r's.
	 */
	private void reverseParent(SpatialPoint o)
	{

		SpatialPoint tempParent = null;

		SpatialPoint temp = ((MSTPointInfo) o.getInfoObject()).getParent();



		SpatialEdge lastParent1 = null;

		SpatialEdge lastParent2 = null;

		lastParent1 = ((MSTPointInfo) o.getInfoObject()).getParentEdge();



		((MSTPointInfo) o.getInfoObject()).setParent(null);

		((MSTPointInfo) o.getInfoObject()).setParentEdge(null);



		while (temp != null)
		{

			tempParent = ((MSTPointInfo) temp.getInfoObject()).getParent();

			((MSTPointInfo) temp.getInfoObject()).setParent(o);



			((MSTPointInfo) temp.getInfoObject()).removeChild(o);

			((MSTPointInfo) o.getInfoObject()).addChild(temp);



			// Saved before it is overwritten, because it is the edge to move at the next step up.
			lastParent2 = ((MSTPointInfo) temp.getInfoObject()).getParentEdge();

			((MSTPointInfo) temp.getInfoObject()).setParentEdge(lastParent1);



			((MSTPointInfo) temp.getInfoObject()).removeChildEdge(lastParent1);

			((MSTPointInfo) o.getInfoObject()).addChildEdge(lastParent1);



			if (debug)
				System.out.println("\t\t" + temp + "-->" + o);



			lastParent1 = lastParent2;

			o = temp;

			temp = tempParent;

		}



		return;

	}



	/**
	 * Follows parent links and returns the topmost ancestor of p, or null when p itself has no
	 * parent; setEdges compares two such results to tell whether two points share a tree.
	 */
	public SpatialPoint findParent(SpatialPoint p)
	{

		SpatialPoint parent = null;



		while ((((MSTPointInfo) p.getInfoObject()).getParent()) != null)
		{

			parent = ((MSTPointInfo) p.getInfoObject()).getParent();

			p = ((MSTPointInfo) p.getInfoObject()).getParent();

		}



		return parent;

	}



	/**
	 * Prints the root, then hands a tab prefix to its MSTPointInfo to print the children; does
	 * nothing while there is no root.
	 */
	public void printTree()
	{

		SpatialPoint p = root;



		if (p == null)
			return;



		System.out.println("SpatialPoint= " + p);



		((MSTPointInfo) p.getInfoObject()).printChildren("\t");



		return;

	}



	/**
	 * A clone without l replaces the list, so a fire loop that is already running keeps its old
	 * snapshot.
	 */
	public synchronized void removeSpatialMSTListener(SpatialMSTListener l)
	{

		if ((spatialMSTListeners != null) && spatialMSTListeners.contains(l))
		{

			Vector v = (Vector) spatialMSTListeners.clone();

			v.removeElement(l);

			spatialMSTListeners = v;

		}

	}



	/**
	 * Adds l only once; a duplicate is ignored and leaves the list untouched.
	 */
	public synchronized void addSpatialMSTListener(SpatialMSTListener l)
	{

		Vector v = (spatialMSTListeners == null) ? new Vector(2)

		: (Vector) spatialMSTListeners.clone();

		if (!v.contains(l))
		{

			v.addElement(l);

			spatialMSTListeners = v;

		}

	}



	/**
	 * Reads the field once, so add or remove calls made during delivery do not change this loop.
	 */
	protected void fireSpatialMSTIsReady(SpatialMSTEvent e)
	{

		if (spatialMSTListeners != null)
		{

			Vector listeners = spatialMSTListeners;

			int count = listeners.size();

			for (int i = 0; i < count; i++)
			{

				((SpatialMSTListener) listeners.elementAt(i))

						.SpatialMSTIsReady(e);

			}

		}

	}



	protected void fireSpatialOrderingIsReady(SpatialMSTEvent e)
	{

		if (spatialMSTListeners != null)
		{

			Vector listeners = spatialMSTListeners;

			int count = listeners.size();

			for (int i = 0; i < count; i++)
			{

				((SpatialMSTListener) listeners.elementAt(i))

						.SpatialOrderingIsReady(e);

			}

		}

	}



	protected void fireSpatialEncodingIsReady(SpatialMSTEvent e)
	{

		if (spatialMSTListeners != null)
		{

			Vector listeners = spatialMSTListeners;

			int count = listeners.size();

			for (int i = 0; i < count; i++)
			{

				((SpatialMSTListener) listeners.elementAt(i))

						.SpatialEncodingIsReady(e);

			}

		}

	}

}
