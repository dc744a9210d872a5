package edu.raltetro.geovista.datamining.ordering;

/**
 * This class implements a graph-spanning algorithm for the input sorted
 * graph edges.
 * 
 * The sorted graph edges are being bubbled up and formed chains as they are
 * removed or merged. After the graph spanning (MST construction) is completed, 
 * we obtain one chains that contains all points (assuming the graph was connected).
 *
 *  NOTE: if graph edges consist of n-vertices then the MST has to have (n-1) edges.
 * 
 */
public class GenericMST {

	/*
	 * @param public boolean debug -- print the operations 
	 */
	public static boolean debug = false;

	/**
	 * Number of MST edges accepted so far; after setEdges it is also the length of the trimmed
	 * MSTedges.
	 */
	private transient int count = 0;
	/** MST edge array*/
	private transient GenericEdge [] MSTedges = null;
	/** MST spatially orderred points */
	private transient GenericOrderableInstance [] orderredPoints = null;
	/**
	 * Chain made by the most recent merge. After the last accepted edge it holds every joined
	 * point, and it is where the ordering walk starts.
	 */
	private transient GenericChain root_chain = null;
	/** longest edge among all MST edges */
	private transient double max_distance;
	/** shortest edge among all MST edges */
	private transient double min_distance;
	private transient GenericChain root = null;

  /** 
   * boolean flag for whether or not do split during merge in Chain update, 
   * 
   * if it's not set as true, then simply merge in the merge process; 
   * 
   */
  public boolean considerSplit = false;

  /** split factor used when considerSplit is true
   */
  public float splitFactor = 1.2f;
    

	public GenericMST() {
	}

	/** constructor w/ considerSplit as a parameter, pass in a flag to indicate 
   * whether or not consider dropping data points for splitting issues;
   *
   * @param considerSplit: whether or not drop some points for final merge process.
   */
	public GenericMST(boolean considerSplit) {

    this.considerSplit = considerSplit;

	} /** end of constructor GenericMST(considerSplit)*/

	/**
	 * setEdges method,
	 * Prepare the MST-construction algorithm,
	 * Create the neccessary data structure for vertices and edges, 
	 * start the main loop (iteratively pick the shortest edges from the graph.
	 * 
	 * @param sorted_edges (the edges of the input graph), 
	 * @param int: numPoints (total point numbers: n, because graph edges consist of n-vertices). 
	 * 
	 */
	public void setEdges( GenericEdge [] sorted_edges, int numPoints ) {

    // Locks the caller's edge array while the endpoints' info objects are cleared and rebuilt. The
    // instance fields themselves are not guarded by this lock.
    synchronized(sorted_edges) {
     
      int i=1;
      
      try {

        // Each length must be >= the one before; equal lengths are allowed. On the first drop,
        // setEdges prints the trace and returns before any field is changed, so earlier results
        // stay in place.
        while (i<sorted_edges.length) {
          if (sorted_edges[i].getLength() <
    	  sorted_edges[i-1].getLength() ) {
    	    throw new Exception("ERROR: The input edges are not sorted (or not in incremental order)!");
          }
          i++;
        }

      }  catch(Exception ee) {  
    
        ee.printStackTrace();  return; 
    
      }
      
      if (debug) {
    	System.out.println("Construct MST: edges count = "+sorted_edges.length);
      }
      
      final int n = sorted_edges.length;
      // Starts with room for every input edge. The check after each accepted edge doubles the
      // array whenever it fills.
      MSTedges = new GenericEdge[n];
     
      // Clear every endpoint before building, so the null test below creates exactly one info per
      // distinct point, even if a point still carries info from an earlier run.
      for(  i=0; i<n;  i++ ) {
        sorted_edges[i].getDest().setInfoObject(null);
    	sorted_edges[i].getOrg().setInfoObject(null);
      }
     
      /* initial a chain for each (source, destination) point of all edges */
      GenericOrderableInstanceInfo pinfo = null;
      GenericOrderableInstance p = null;
      int cc=0;
     
      // cc counts distinct points found in the edges. A point that is in no edge gets no chain and
      // never appears in the ordering.
      for(  i=0; i<n;  i++ ) {
    
    	p = sorted_edges[i].getDest();
    
    	if (p.getInfoObject() == null) {
    	  pinfo = new GenericOrderableInstanceInfo( p );        
    	  pinfo.chain = new GenericChain( p );
    	  p.setInfoObject( pinfo );
    	  cc++;
    	}
    
    	p = sorted_edges[i].getOrg();
    
    	if (p.getInfoObject() == null) {
    	  pinfo = new GenericOrderableInstanceInfo( p );        
    	  pinfo.chain = new GenericChain( p );
    	  p.setInfoObject( pinfo );
    	  cc++;
    	}
    
      }

      if (debug) {
    	System.out.println("number of points in MST = "+cc);
      }

      GenericEdge e;
      GenericOrderableInstance o;
      GenericOrderableInstance d;
      GenericChain po;
      GenericChain pd;
   
      count = 0;
      int new_GenericEdge_idx = 0;
      boolean this_is_new_GenericEdge = false;
     
      // Stops once numPoints-1 edges are accepted, which spans a connected graph. If the graph is
      // disconnected, every edge is examined instead.
      for( i=0; i<n && count<(numPoints-1);  i++ ) {
    
    	e = sorted_edges[i];

    	o = e.getOrg();
    	d = e.getDest();

    	// Endpoints that already share a top chain are connected, so accepting this edge would
    	// close a cycle. Such edges are skipped.
    	po = findTopParent(o);
    	pd = findTopParent(d);

    	if (po != pd) {
    
    	  if (debug) {
    	    System.out.println(e);
    	  }
    
    	  MSTedges[count] = e;
    	  count++;
    
    	  if (!considerSplit) {
    	    this.root_chain = new GenericChain(po, pd, e);
    	  } else {
    	    this.root_chain = new GenericChain( po, pd, o, d, e, splitFactor );
    	  }
    
    	  // Keeps a free slot for the next write, e.g. capacity 4 with count 4 grows to 8.
    	  if ( count >= MSTedges.length ) {
    	    GenericEdge [] temp = new GenericEdge [2*MSTedges.length];
    	    System.arraycopy( MSTedges, 0, temp, 0, MSTedges.length );
    	    MSTedges = temp;
    	  }
    
    	}
     
      }
      
      if (debug) {
    	System.out.println("mst edge count = "+count);
      }
      
      // Trim to the accepted edges. At least one edge must be accepted, because index 0 is read
      // next.
      GenericEdge [] temp = new GenericEdge [ count ];
      System.arraycopy( MSTedges, 0, temp, 0, count );
      MSTedges = temp;
      
      // Edges were accepted in input order, which is ascending, so the first is the shortest and
      // the last is the longest.
      this.min_distance = MSTedges[0].getLength();
      this.max_distance = MSTedges[count-1].getLength();
     
      // A spanning tree with k edges has k+1 points, e.g. 4 edges give 5 ordered points.
      orderredPoints = deriveOrderingAndEncoding( root_chain, MSTedges.length+1);
     
    }  //synchronized(sorted_edges)
   
	} /** end of setEdges() function*/

	/**
	 * 
	 * deriveOrderingAndEncoding method,
	 * 
	 * get all points recorded by the root_chain => the final chain, from the 
	 * end of current formed MST graph in the setEdges() graph partition step, 
	 * to the single or starting point (a point, or a MST chain formed yet) before the 
	 * starting or bootstrap moment. 
	 * 
	 * @param  root_chain (the final chain at the end of current formed MST graph),  
	 * @param  point_count (total points number, n).
	 * 
	 * @default: private  method can not be accessed by
	 *          subclasses.
	 */

	private GenericOrderableInstance [] deriveOrderingAndEncoding( GenericChain root_chain, int point_count) {
      
	  // Local counter for the walk, separate from the field of the same name.
	  int count = 0;
	  double coding = 0.;
	  GenericOrderableInstance n1 = null;
	  GenericOrderableInstance n2 = null;

	  GenericOrderableInstance [] orderredPoints = new GenericOrderableInstance[point_count];
      
	  GenericChain parent;
      
	  GenericOrderableInstance prePoint = null;
	  GenericOrderableInstance currentPoint = null;
	  GenericOrderableInstance nextPoint = null;
      
	  GenericEdge e1=null;
	  GenericEdge e2=null;
	  GenericEdge e=null;

	  parent = root_chain;
	  
	  // Walk from root_chain.p1. Each point's info must hold at most two chain neighbours (n1/n2),
	  // with e1/e2 the matching edges.
	  prePoint = root_chain.p1;

	  n1 = ((GenericOrderableInstanceInfo) prePoint.getInfoObject()).n1;
      
	  n2 = ((GenericOrderableInstanceInfo) prePoint.getInfoObject()).n2;

	  nextPoint = null;

	  // The start point has a single neighbour, in whichever slot is filled.
	  if ( n1 != null ) {
	     nextPoint = n1;
	  } else if ( n2 != null ) {
	      nextPoint = n2;
	    } else {
	        System.out.println("##### no neighbor point... ");
	      }

	  e1 = null;
	  e2 = null;
	  e = null;

	  // Nulling the info marks a point as visited. Point 0 gets ordering 0 and encoding 0.
	  prePoint.setInfoObject( null );
	  prePoint.setOrdering  ( count );
	  prePoint.setEncoding  ( coding );
	  orderredPoints[0] = prePoint;
      
	  while( nextPoint != null ) {
	    
		// Read the neighbour slots before this point's info is nulled below.
		e1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e1;
	    e2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).e2;

	    n1 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n1;
	    n2 = ((GenericOrderableInstanceInfo) nextPoint.getInfoObject()).n2;

	    currentPoint = nextPoint;

	    // Continue to the neighbour that is not the previous point. e is the edge back to the
	    // previous point, since e1 pairs with n1 and e2 with n2. The walk ends when the other slot
	    // is null.
	    if ( n1 == prePoint ) {
	      
	      nextPoint = n2;
	      e = e1;
	      
	    } else if ( n2 == prePoint ) {
	        
	    	nextPoint = n1;
	        e = e2;
	        
	      } else {
	    	  System.out.println("##### it's not my neighbor point... :(" + "count = " + count);
	        }
	    
	        if ( currentPoint.getInfoObject() == null)  
	          System.out.println("##### This point has been processed already");
	    
	        count++;
	        orderredPoints[count] = currentPoint;
	    
	        currentPoint.setOrdering( count );
	    
	        currentPoint.setInfoObject(null);

	        // Encoding is the running path length, e.g. edge lengths 2.0 then 3.5 give encodings
	        // 0, 2.0, 5.5.
	        coding += e.getLength();
	    
	        currentPoint.setEncoding( coding );

	        prePoint = currentPoint;
			    
	     }
      
	     return (orderredPoints);
      
	} /** end of deriveOrderingAndEncoding()*/ 

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public GenericEdge [] getMSTEdges() {

	    return this.MSTedges;

	}   /** end of getMSTEdges()*/ 

	public GenericOrderableInstance [] getOrderedPoints() {

	    return this.orderredPoints;
	}   /** end of getOrderedPoints()*/ 

	/**
	 * find top parent node (only element in current MST graph or chain) of 
	 * the chain: one element or multiple points (possibly several chains or chains 
	 * involve merge several points operations) during graph partition or spanning operations.
	 * return top parent node (chain)
	 */
	private GenericChain findTopParent( GenericOrderableInstance p ) {
      
	  // Requires p's info to have been set by setEdges; otherwise the cast target is null.
	  GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;

	  // The topmost chain identifies the connected group that p belongs to.
	  while (parent.getParent() != null)
	    parent = parent.getParent();

	  return (parent);

	}  /** end of findTopParent()*/ 

	public double getMaxDist() {
	    return this.max_distance;
	} /** end of getMaxDist()*/ 

	public double getMinDist() {
	    return this.min_distance;
	} /** end of getMinDist()*/ 

	public float getSplitFactor() {
    	return this.splitFactor;
	} /** end of getSplitFactor()*/ 
  
	public void setSplitFactor(float f) {
        this.splitFactor = f;
	} /** end of setSplitFactor()*/ 
  
} /** end of GenericMST class*/
