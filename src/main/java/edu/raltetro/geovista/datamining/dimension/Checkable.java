package edu.raltetro.geovista.datamining.dimension;

/**
 * For dimensions that can be ticked on or off. Implementers only store the state.
 */
public interface Checkable {

	// to set the check state of the Dimension
	public void setChecked(boolean checked);
	
	// to obtain the current check state of the Dimension
	public boolean isChecked();
	
}
