package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.clustering.morton.HilbertCurve;
import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class is used to apply the Hilbert Curve cluster method to derive a linear
 * ordering of a set of given points.
 */
public class HilbertCurveBasedLinearOrdering
	implements LinearOrderingInterface
{
	private int[] ordering;// the result ordering
	private SpatialPoint[] points;// all the points to be orderred

	private SpatialEdge[] orderredEdges;// orderredEdges

	private transient Vector actionListeners;// uses to notify the listeners
											 // when the ordering is done

	private boolean usesampledata=false; // if true, generate a sample data set and run 
		// Hilbert curve linear ordering algorithm through the sample data set: 16x16 points. 

	/**
	 * set the spatial points
	 * 
	 */
	public void setSpatialPoints(SpatialPoint[] pts) {
		
		// When set, pts is ignored and a 16x16 grid of 256 points replaces it.
		if (usesampledata) { // using the sample data
		


			int len = 16;
			
	        points = new SpatialPoint[len*len];

			for (int i = 0; i < len; i++) {
				for (int k = 0; k < len; k++) {

					// Id is row*16+column, e.g. (2,3) gets id 35.
					points[i * len + k] = new SpatialPoint(i, k, i * len + k);

				}
			}



		

		} else {  // using the original input data
	

			// Works on copies, so the caller's points keep their own keys, colours and encodings.
			this.points = new SpatialPoint[pts.length];
			for (int i = 0; i < pts.length; i++) {
				this.points[i] = new SpatialPoint(pts[i].getX(), pts[i].getY(), pts[i].getId());
			}


		}
		
		this.deriveOrdering();

	}

	public HilbertCurveBasedLinearOrdering() {

	}



	/**
	 * @see LinearOrderingInterface#getOrderingResult()
	 */
	public int[] getOrderingResult() {
		return ordering;
	}

	/**
	 * @see LinearOrderingInterface#getOrderingMethodName()
	 */
	public String getOrderingMethodName() {
		return "Hilbert Curve Linear Ordering";
	}

	public String getOrderingDesc() {
		return "Hilbert Curve Linear Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		return orderredEdges;
	}

	private void deriveOrdering() {
		int numofpoints = points.length;

		HilbertCurve tree = new HilbertCurve();
		tree.setMaxLevel(8);
		tree.setMaxPointsInOneCell(3);
		// The loop below reads each point's ordering as its sort key, so it must run after
		// setPoints.
		tree.setPoints(points);

		for (int i = 0; i < points.length; i++) {
			points[i].setKey(points[i].getOrdering());
			points[i].color = Color.red;
		}



		java.util.Arrays.sort(points, 0, points.length);


		// ordering lists point ids in sorted sequence, so ordering[i] is the id at position i.
		ordering = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			this.ordering[i] = points[i].getId();
		}

        // Needs at least one point: zero points gives a negative array size, and one point gives
        // no edges.
        orderredEdges = new SpatialEdge[points.length-1];


		// 				for encoding data
		points[0].color = Color.GREEN;

		points[points.length-1].color = Color.yellow;


		points[0].setEncoding(0.);


		for (int i=0;i<points.length-1;i++) {

			SpatialPoint p1 = points[i];
			SpatialPoint p2 = points[i+1];



			if (p1.getId() != ordering[i] || p2.getId() != ordering[i+1] ) {
				System.out.println("mis-matched id ...");

				break;
			}



			orderredEdges[i] = new SpatialEdge( p1, p2 );

           	// Encoding accumulates straight-line distance along the sequence, e.g. lengths 1 and 2
           	// give 0, 1, 3.
           	p2.setEncoding( p1.getEncoding() + orderredEdges[i].getLength() );


		}



		// Listeners are notified only after ordering, edges and encodings are all in place.
		fireActionPerformed(new ActionEvent(this,0,""));
	}

	public SpatialPoint[] getOrderredPoints() {
		if (points == null || ordering==null)
			return null;
		if (points.length != ordering.length) {
			System.out.println("not all points orderred !?!");
			return null;
		}
		return points;
	}


	public synchronized void removeActionListener(ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
			// Copy-on-write: a firing loop keeps iterating its own snapshot while listeners are
			// added or removed.
			Vector v = (Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}

	public synchronized void addActionListener(ActionListener l) {
		Vector v = (actionListeners == null) ? new Vector(2)
											 : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}

	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			// Reads the reference once, so an add or remove during firing does not change this
			// pass.
			Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ActionListener) listeners.elementAt(i)).actionPerformed(e);
			}
		}
	}
} /** end of HilbertCurveBasedLinearOrdering.java*/
