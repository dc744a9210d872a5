/*
 * Derives a linear ordering of points from a minimum spanning tree built by GenericMST, either
 * over every pair in a square dissimilarity matrix or over a caller's edge list. Each setter fills
 * the shared fields and then calls deriveOrdering. That method sorts the edges by ascending
 * length, runs the MST, and copies the visited points' ids into ordering. It then sorts the points
 * by their ordering, links neighbours with edges, and stores running path lengths as encodings.
 * Listeners are told once the result fields are set.
 */
package edu.raltetro.geovista.datamining.ordering;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class is used to apply the Minimum Spanning Tree cluster method to derive a linear
 * ordering of a set of given points.
 * 
 */
public class MSTBasedLinearOrdering
	implements LinearOrderingInterface
{
	private float[][] dissimilarities;// the pre-computed dissimilarities between points
	private SpatialPoint[] points;// all the points to be orderred
	private int[] ordering;// the result ordering

	private SpatialEdge[] orderredEdges;// orderredEdges
	
	private SpatialEdge [] originalEdges;  // use the needed original mst edges
	
	private transient Vector actionListeners;// uses to notify the listeners
											 // when the ordering is done

	
	/**
	 * set the dissimilarities
	 * 
	 * @param matrix
	 */
	public void setDissimilarityMatrix(float[][] matrix) {
		if (matrix != null) {
			// Only the first row's length is checked against the row count, so a ragged matrix can
			// still pass.
			if (matrix.length > 0 && matrix.length == matrix[0].length) {
				dissimilarities = matrix;
				// The matrix path is taken only while originalEdges is null. Point i, with the id i,
				// stands for row i.
				deriveOrdering();
			}
		}
	}

	
	public void setSpatialEdges(SpatialEdge[] eds) {

		// Ids are used directly as indexes, so they must fall below eds.length+1. For example, 3
		// tree edges over ids 0 to 3 need 4 slots; an id of 4 would throw
		// ArrayIndexOutOfBoundsException.
		SpatialPoint[] pts = new SpatialPoint [eds.length+1]; // (+1->add the start point)
		
		int maxId=-1;
		for (int i=0;i<eds.length;i++) {
			int id = eds[i].getOrigin().getId();
			if (pts[id]==null) {
				pts[id] = new SpatialPoint( eds[i].getOrigin().getX(), eds[i].getOrigin().getY(), eds[i].getOrigin().getId() );
			    if (id > maxId) maxId=id;
			}

			id = eds[i].getDestination().getId();
			if (pts[id]==null) {
				pts[id] = new SpatialPoint( eds[i].getDestination().getX(), eds[i].getDestination().getY(), eds[i].getDestination().getId() );
			    if (id > maxId) maxId=id;
			}

		}
		
		// The array is trimmed to the highest id seen. Any id below it that no edge touches leaves
		// a null slot.
		points = new SpatialPoint [maxId+1]; // start point
		System.arraycopy( pts, 0, points, 0, points.length );   

		originalEdges = new SpatialEdge[ eds.length ];
		for (int i=0;i<eds.length;i++) {
			int oid = eds[i].getOrigin().getId();
			int did = eds[i].getDestination().getId();
			// The edges are rebuilt over the copied points, so the MST writes ordering onto these
			// copies rather than onto the caller's points.
			originalEdges[ i ] = new SpatialEdge( points[oid], points[did] );
		}

        deriveOrdering();

        return;

	}  /** end of setSpatialEdges()*/ 
	
	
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
		return "MST-Based Linear Ordering";
	}

	public String getOrderingDesc() {
		return "MST-Based Linear Ordering";
	}

	public SpatialEdge[] getOrderredEdges() {
		if (points == null || ordering==null)
			return null;
		if (points.length != ordering.length) {
			System.out.println("not all points orderred !?!");
			return null;
		}
		return orderredEdges;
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
	


	private void deriveOrdering() {

		GenericMST mst = new GenericMST(); //  considerSplit defaults to false

		int i;
		GenericOrderableInstance[] orderredPoints;

		if (originalEdges == null) {  // using dissimilarity data

            int numofpoints = dissimilarities.length;

		    SimplePoint[] ps = new SimplePoint[numofpoints];
		    points = new SpatialPoint[numofpoints];
		    for (i = 0; i < numofpoints; i++) {
			   points[i] = new SpatialPoint(i);
			   ps[i] = new SimplePoint(points[i].getId(), points[i].getX(), points[i].getY());
		    }

		    // Holds n(n-1)/2 upper-triangle pairs with i < k; for example, 4 points give 6 edges.
		    // Only dissimilarities[i][k] is read, never [k][i].
		    SimpleEdge[] edges = new SimpleEdge[ numofpoints*(numofpoints-1)/2 ];
		    i = 0;
		    int k = i+1;
		    int count = 0;
		    while ( i < numofpoints-1 ) {
			while ( k < numofpoints ) {
			    edges[ count ] = new SimpleEdge( ps[i], ps[k], dissimilarities[i][k], dissimilarities );
			    count++;
			    k++;
			}
			i++;
			k = i+1;
		    }

		    // GenericMST.setEdges prints an error and returns without building anything when
		    // lengths are not ascending, so this sort must come first.
		    java.util.Arrays.sort(edges, 0, edges.length ); // default from low to high

		    // Passing the point count lets the MST loop stop after n-1 accepted edges.
		    mst.setEdges( edges, numofpoints );
		    for (i = 0; i < numofpoints; i++) {
			   points[i].setOrdering(ps[i].getOrdering());
		    }

		} else {  // using original mst edges 

        
		// Same ascending-length precondition as the matrix path.
		java.util.Arrays.sort(originalEdges, 0, originalEdges.length );

		mst.setEdges( originalEdges, points.length );

		}

		orderredPoints = mst.getOrderedPoints();

		// The MST returns one more point than it kept edges, so this length is smaller than
		// points.length when the graph was not connected.
		ordering = new int[orderredPoints.length];

		System.out.println("orderred points: " + orderredPoints.length);
	
		for (i = 0; i < ordering.length; i++) {
			ordering[i] = orderredPoints[i].getId();
		}

		for (i = 0; i < points.length; i++) {
			// Keying each point by its MST position before the sort makes array order follow the
			// ordering.
			points[i].setKey(points[i].getOrdering());
			points[i].color = Color.red;
		}



		java.util.Arrays.sort(points, 0, points.length);
		
		SpatialEdge [] edges = new SpatialEdge[ points.length-1 ];
	
		// 				for encoding data
		points[0].color = Color.GREEN;
		points[points.length-1].color = Color.yellow;                        


		points[0].setEncoding(0.);


		// Encoding adds up the lengths along the sequence. For example, links of length 2 and 3
		// give encodings 0, 2 and 5.
		for (i=0;i<points.length-1;i++) {

			SpatialPoint p1 = points[i];
			SpatialPoint p2 = points[i+1];



			// If the sorted position disagrees with the MST order, the loop stops and the
			// remaining edges stay null.
			if (p1.getId() != ordering[i] || p2.getId() != ordering[i+1] ) {
				System.out.println("mis-matched id ...");

				break;
			}



			edges[i] = new SpatialEdge( p1, p2 );

           	p2.setEncoding( p1.getEncoding() + edges[i].getLength() );


		}

		orderredEdges = edges;

		// Fired only after orderredEdges is assigned, so listeners see the full result.
		fireActionPerformed(new ActionEvent(this,0,""));
	}

	public synchronized void removeActionListener(ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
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
			// add and remove swap in a new Vector instead of changing this one, so the loop walks
			// a fixed snapshot even if a listener changes the list.
			Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ActionListener) listeners.elementAt(i)).actionPerformed(e);
			}
		}
	}

} /** end of MSTBasedLinearOrdering class*/
