package edu.raltetro.geovista.datamining.ordering;

/**
 * GenericOrderableInstanceInfo class 
 * 
 * NOTE:
 * This class is intended for internal use in the linear ordering package,
 * The programmer should not need to use this class directly.
 * 
 */
public class GenericOrderableInstanceInfo {
  
  public GenericOrderableInstance point = null;
  public GenericChain chain = null;

  /**
   * n1/n2 are the chain neighbours. e1 is the edge to n1 and e2 the edge to n2, and the ordering
   * walk relies on that pairing.
   */
  public GenericOrderableInstance n1;
  public GenericOrderableInstance n2;

  public GenericEdge e1;
  public GenericEdge e2;

  public GenericOrderableInstanceInfo(GenericOrderableInstance point) {
    this.point = point;
    // Every new info starts with its own single-point chain.
    this.chain = new GenericChain( point );
  }

  /**
   * add the chain neighbor to slot n1 or n2, n1, n2 is not overwritten. 
   * 
   * @param p (neighbor point to be added).  
   * @param e (specified edge for the neighbor). 
   */
  public void addChainNeighbor( GenericOrderableInstance p, GenericEdge e ) {

    // Fills the first empty slot. A third neighbour is not stored; only a message is printed.
    if ( n1 == null ) {
      n1 = p;
      e1 = e;

      return;
    }

    if ( n2 == null ) {
      n2 = p;
      e2 = e;

      return;
    }

    System.out.println("More than 2 chain neighbors.");

  } /** end of addChainNeighbor()*/

  /**
   * Matches oldp by reference and checks n1 first. If neither slot holds oldp, nothing changes.
   */
  public void replaceChainNeighbor( GenericOrderableInstance oldp, GenericOrderableInstance newp, GenericEdge e ) {

    if ( n1 == oldp ) {
      
      n1 = newp;
      e1 = e;
      return;

    }

    if ( n2 == oldp ) {
 
      n2 = newp;
      e2 = e;
      return;
    }
    
    System.out.println("Cannot find the old chain neighbor." );

  }  /** end of replaceChainNeighbor()*/

} /** end of GenericOrderableInstanceInfo class*/
