/*
 * Shared contract that lets index and leaf nodes be walked alike when inserting, deleting, looking
 * up, splitting and rebalancing the tree.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

public interface Node {
 	void insert(int key, AccessCounter counter);
	void delete(int key, AccessCounter counter);
	LeafNode lookup(int key, AccessCounter counter);
	
	int leftSmallestKey();
	int rightLargestKey();
	int findSmallestValueInThisBranch();
	
	IndexNode getParent();
	public void setParent(IndexNode node);
	public BPlusTree getTree();
	
	public int getLevel();
	public int getCount();
	
	public boolean isLeaf();
}
