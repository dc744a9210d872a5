package edu.raltetro.geovista.datamining.vis.hd;

/**
 * The profiles of clusters in parallel coordinates, with the axes in a chosen order.
 */
public class HDClusterViewer_New extends PCPCanvas {
	private int[] order;

	/**
	 * order[k] is the dimension drawn on axis k.
	 */
	public void setOrderredDimensions(int[] order) {
		this.order = order;
		repaint();
	}

	protected int[] axisOrder(int dims) {
		return order != null && order.length == dims ? order : super.axisOrder(dims);
	}
}
