/*
 * Models a binary partition of a range of integer ordering positions, where each split records the
 * fraction of all points on each side. Each node covers an inclusive range of positions out of
 * totalPointsInTheData. A split inside that range divides the node into a lower child [min, pos]
 * and an upper child [pos+1, max]. Later splits are sent down to whichever child holds their
 * position. Each successful split returns its fractions as a SplitInfo.
 */
package edu.raltetro.geovista.datamining.hse;

public class HSENode {
	private HSESplitEdge splitEdge;
	private int minInclusiveBound;
	private int maxInclusiveBound;
	
	private HSENode minNode;
	private HSENode maxNode;
	
	private int totalPointsInTheData;
	
	public HSENode(int countDataPoints, int minInclusiveBound, int maxInclusiveBound){
		totalPointsInTheData = countDataPoints;
		this.minInclusiveBound = minInclusiveBound;
		this.maxInclusiveBound = maxInclusiveBound;
	}
	
	/**
	 * 
	 * @param split_edge
	 * @return
	 *    null: --> the given edge is out of the current node's bounding boundary  
	 *    else, the proposed output new percentages
	 *         [old_percentage, new_percentage_left_child, new_percentage_right_child]
	 */
	public SplitInfo split(HSESplitEdge split_edge){
		// The position must lie in [min, max-1]; a split at max would leave the upper child empty,
		// so it returns null instead.
		if (split_edge.getOrderingPos()<this.minInclusiveBound ||
				split_edge.getOrderingPos()>=this.maxInclusiveBound)
			return null;
		
		// An already split node hands the edge to the child on its side. A repeat of the stored
		// position goes to maxNode, whose range starts at pos+1, so it returns null.
		if (this.splitEdge!=null){
			if (split_edge.getOrderingPos()<this.splitEdge.getOrderingPos())
				return minNode.split(split_edge);
			else
				return maxNode.split(split_edge);
		}
		
		// this is a new split
		this.splitEdge = split_edge;
		int pos = splitEdge.getOrderingPos();
		
		SplitInfo splitInfo = new SplitInfo();;
		// Each fraction is a count of positions divided by the total. Example: total 10, range
		// 0..9, pos 3 gives old 10/10 = 1.0, left 4/10 = 0.4 and right 6/10 = 0.6, so left plus
		// right always equals old.
		splitInfo.oldPercentage = (double)this.maxInclusiveBound-(double)this.minInclusiveBound + 1;
		splitInfo.oldPercentage /= totalPointsInTheData;
		
		splitInfo.newPercentageLeft = (double)pos-(double)this.minInclusiveBound + 1;
		splitInfo.newPercentageLeft /= totalPointsInTheData;
		
		splitInfo.newPercentageRight = (double)this.maxInclusiveBound-(double)pos;
		splitInfo.newPercentageRight /= totalPointsInTheData;
		
		// The two children share the total and together cover the parent's range exactly, with no
		// overlap.
		this.minNode = new HSENode(totalPointsInTheData, this.minInclusiveBound, pos);
		this.maxNode = new HSENode(totalPointsInTheData, pos+1, this.maxInclusiveBound);
		
		return splitInfo;
	}
	
	/**
	 * Gives the same bounds check and fractions as split, but stores nothing and creates no
	 * children, so calling it twice gives the same answer.
	 */
	public SplitInfo splitAtRootLevel(HSESplitEdge split_edge){
		if (split_edge.getOrderingPos()<this.minInclusiveBound ||
				split_edge.getOrderingPos()>=this.maxInclusiveBound)
			return null;
		
		// this is a new split
		int pos = split_edge.getOrderingPos();
		
		SplitInfo splitInfo = new SplitInfo();
		splitInfo.oldPercentage = (double)this.maxInclusiveBound-(double)this.minInclusiveBound + 1;
		splitInfo.oldPercentage /= totalPointsInTheData;
		
		splitInfo.newPercentageLeft = (double)pos-(double)this.minInclusiveBound + 1;
		splitInfo.newPercentageLeft /= totalPointsInTheData;
		
		splitInfo.newPercentageRight = (double)this.maxInclusiveBound-(double)pos;
		splitInfo.newPercentageRight /= totalPointsInTheData;
		
		return splitInfo;
	}

}
