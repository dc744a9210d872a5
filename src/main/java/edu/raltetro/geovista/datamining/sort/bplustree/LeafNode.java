package edu.raltetro.geovista.datamining.sort.bplustree;

import edu.raltetro.geovista.datamining.sort.QuickSortInt;

/**
 * Leaf holding up to size distinct ints, kept ascending in keys[0..count).
 */
public class LeafNode implements Node {
    private BPlusTree tree;
    
    private IndexNode parent;
    private int level;
    private int size;
    private int count;
    private int[] keys;
    
    public LeafNode(BPlusTree tree, IndexNode parent, int level, int size){
        this.parent = parent;
        this.tree = tree;
        this.level = level;
        this.size = size;
        keys = new int[size];
        count = 0;
    }
    /**
     * Every call counts one access; duplicates are ignored.
     */
    public void insert(int key, AccessCounter counter) {
        counter.countThisAccess();
        int pos = findIt(key);
        if (pos != -1) return;
        
        if (count<size){
            keys[count] = key;
            // The high bound is inclusive, so the new key at count is sorted in.
            QuickSortInt.sort(keys,0,count);
            count++;
        }
        else if (count==size) {
            int[] temp = new int[size+1];
            System.arraycopy(keys,0,temp,0,size);
            temp[size] = key;
            QuickSortInt.sort(temp,0,size);
            
            if (parent == null) parent = tree.newRoot();
            parent.splitLeafChild(this,temp);
        }
    }
    // if once key is deleted, and there is one or more empty nodes
    //    then need to combine or re-allocate nodes between this node and its siblings
    // any way, there there are at least two nodes in the same branch
    // because for the parent node, each indexKey should have a non-empty leaf node or index node
    public void delete(int key, AccessCounter counter) {
        counter.countThisAccess();
        int i = 0;
        for (i=0; i<count; i++){
            if (keys[i] == key) break;
        }
        // Read before removal: the old smallest key is the value a parent separator may hold.
        int oldvalue = keys[0];
        if (i<count) {
            System.arraycopy(keys, i+1, keys, i, count-i-1);
            count--;
            // A root leaf (parent null) never rebalances, whatever its count.
            if (count < size * tree.factor && parent != null){
                LeafNode sibling = (LeafNode)parent.findLeftSibling(this);
                if (sibling != null){ // re-allocate or combine with the left sibling
                    combineSiblings(sibling,this);
                    // here this node and sibling node might have a new smallest key
                    // so update the corresponding index if necessary
                    if (this.getCount() != 0) parent.updateSmallestBoundValue(keys[0], oldvalue);
                    else parent.updateNode(-1,this,oldvalue);
                }
                else { // re-allocate or combine with the right sibling
                    sibling = (LeafNode)parent.findRightSibling(this);
                    if (sibling != null){
                        // The separator between this node and its right sibling is the sibling's
                        // smallest key.
                        oldvalue = sibling.leftSmallestKey();
                        combineSiblings(this,sibling);
                        if (sibling.getCount() != 0) sibling.parent.updateSmallestBoundValue(sibling.leftSmallestKey(), oldvalue);
                        else {   // the sibling became empty
                            // should notify its parent and recursively rebalance
                            sibling.getParent().updateNode(sibling.getKeys()[0],sibling, oldvalue);
                        }
                    }
                }
            }
            else if (i==0 && parent != null){
                // because the oldvalue has been change, the corresponding
                // keys in parent should also change
                parent.updateSmallestBoundValue(keys[0],oldvalue);
            }
        }
    }
    public LeafNode lookup(int key, AccessCounter counter) {
        counter.countThisAccess();
        for (int i=0; i<count; i++){
            if (keys[i] == key) return this;
        }
        return null;
    }
    // all leaf nodes has a sibling
    public void combineSiblings(LeafNode leftsibling, LeafNode node) {
        int count1 = leftsibling.getCount();
        int count2 = node.getCount();
        int midpos = (count1+count2)/2;
        if (count1+count2>size){
            if (count1>count2){
                // sometimes count1, count2 = 2 && size = 3, then need 1 moves from left to right
                // in this case, count1 = count2 = midpos = 2
                for (int i=count1; i>midpos; i--){
                    // A fresh counter keeps these moves out of the caller's access count.
                    node.insert(leftsibling.getLastKey(), new AccessCounter());
                }
            }
            else { // count1 < count2
                for (int i=count2; i>midpos; i--){
                    leftsibling.insert(node.getFirstKey(), new AccessCounter());
                }
            }
        }
        else {
            leftsibling.appendKeys(node.getKeys(),node.getCount());
            node.clearAllKeys(); // to avoid re-insert again by update()
        }
    }
    /**
     * Linear scan; -1 when absent.
     */
    private int findIt(int key){
        int i = 0;
        for (i=0; i<count; i++){
            if (keys[i] == key) break;
        }
        if (i<count) return i;
        else return -1;
    }
	public boolean isLeaf() { return true;}
    public int getLevel() { return level;}
    public int getCount(){ return count;}
    /**
     * Removes and returns the largest key.
     */
    protected int getLastKey(){
        count--;
        return keys[count];
    }
    /**
     * Removes and returns the smallest key, shifting the rest left.
     */
    protected int getFirstKey(){
        int value = keys[0];
        count--;
        System.arraycopy(keys,1,keys, 0,count);
        return value;
    }
    protected int[] getKeys(){
        return keys;
    }
    /**
     * No bound or order check: newkeys must all exceed the current keys and fit within size.
     */
    protected void appendKeys(int[] newkeys,int num){
        int base = count;
        count += num;
        for (int i=0; i<num; i++) keys[i+base] = newkeys[i]; // make sure base+num <= size
    }
    public void clearAllKeys(){
        count = 0;
    }
    public void copyKeys(int[] allSortedKeys, int start_inclusive, int end_inclusive){
        count = end_inclusive - start_inclusive+1;
        for (int i=start_inclusive; i<=end_inclusive; i++){
            keys[i-start_inclusive] = allSortedKeys[i];
        }
    }
    /**
     * Reads keys[0] even when count is 0.
     */
    public int leftSmallestKey(){ return keys[0];}
   public int findSmallestValueInThisBranch(){return keys[0];}
	public int rightLargestKey(){ return keys[count-1];}
	public void setParent(IndexNode node){ parent = node; }
	public IndexNode getParent(){ return parent; }
	public BPlusTree getTree(){ return tree; }
    
    public String toString(){
        int max = tree.root.getLevel();
        String text = "";
        for (int i=0; i<max-level; i++) text = text + "\t";
        text = text + "leaf:  ";
        for (int i=0; i<count; i++) text = text + keys[i]+",  ";
        return text;
    }
}
