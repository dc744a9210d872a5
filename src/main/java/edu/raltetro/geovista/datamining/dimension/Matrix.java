package edu.raltetro.geovista.datamining.dimension;

/**
 * A matrix view whose cells are MatrixCellLight objects; it redraws when a cell changes.
 */
public interface Matrix {

	public void updateMatrix();
}
