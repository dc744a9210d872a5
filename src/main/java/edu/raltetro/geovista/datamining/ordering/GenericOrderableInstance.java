package edu.raltetro.geovista.datamining.ordering;

/**
 * class <code>GenericOrderableInstance</code>
 * 
 * An interface for a generic point instance. The instance could <br>be a
 * spatial point, a sequence or anything which is represented as a<br> vector in
 * the high dimensional space.
 * 
 */
public interface GenericOrderableInstance  {
 
  /**
   * If your implementation of the GenericOrderableInstance interface has
   * multiple fields that can be used to store data structures you can use
   * them. But, you may also use this field to store your data so that
   * the orderingEngine can use it.
   * @param e an object.
   * @return void has no return value.
   * @exception No exception thrown. 
   */
  public void setInfoObject( Object e );

  /**
   * GenericMST overwrites this slot during setEdges and sets it to null as points are ordered, so
   * anything stored here beforehand is lost.
   */
  public Object getInfoObject();
  
  /**
   * Assign a ordering to a orderable object (an instance).
   * This ordering can be used as an index in a data array.
   */
  public void setOrdering(int ordering);

  /**
   * For MST ordering, this is the cumulative distance from the first ordered point.
   */
  public void setEncoding(double coding);

  /**
   * Get the orderable object's (an instance's) ordering if it
   * has been orderred. Ordering can be used as an index in a 
   * data array.
   */
  public int getOrdering();

  /**
   * Returns the value passed to setEncoding.
   */
  public double getEncoding();

  /**
   * get the id of the instance.
   * 
   * The classifier may create a temp copy of your instance object 
   * and you may use the the ID field to match your original 
   * instance object.
   */
  public int getId();

} /** end of GenericOrderableInstance interface*/
