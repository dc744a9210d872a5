package edu.raltetro.geovista.datamining.ordering;

/**
 * Interface for the LinearOrdering algorithms.
 * 
 * 
 */
public interface LinearOrderingInterface {
	/**
	 * Get the orderring result
	 */
	public int[] getOrderingResult();

	/**
	 * Get the method name of this ordering method, this name must be unique for
	 * a specific ordering method.
	 */
	public String getOrderingMethodName();
	
	/**
	 * Get description of a this ordering method  
	 */
	
	public String getOrderingDesc ();

}
