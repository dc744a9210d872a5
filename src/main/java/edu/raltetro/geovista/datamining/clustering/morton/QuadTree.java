package edu.raltetro.geovista.datamining.clustering.morton;

/**
 * The settings of a quad tree that its cells read: the level down to which cells split and the
 * number of points a cell at that level holds, by default the same as HilbertCurve's.
 */
public class QuadTree {
	private int requiredLevel = 4;
	private int maxPointsInOneCell = 3;

	public int getRequiredLevel() {
		return requiredLevel;
	}

	public int getMaxPointsInOneCell() {
		return maxPointsInOneCell;
	}
}
