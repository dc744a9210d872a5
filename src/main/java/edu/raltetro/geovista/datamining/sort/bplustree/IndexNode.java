package edu.raltetro.geovista.datamining.sort.bplustree;

/**
 * Interior node holding up to size IndexKeys in indexKeys[0..count). Adjacent keys share a child:
 * the right child of key i is the left child of key i+1, so a node with count keys has count+1
 * children. Children sit at level-1.
 */
public class IndexNode implements Node {
    private BPlusTree tree;
    
    private IndexNode parent;
    private int level;
    private int size;
    private int count;
    private IndexKey[] indexKeys;
    
    /**
     * Set by combineWithSiblingLeftOrRight and read by the parent's updateNode right after; -1 in
     * newupdatevalue marks a merge.
     */
    private int oldupdatevalue;
    private int newupdatevalue;

  public IndexNode(BPlusTree tree, IndexNode parent, int level, int size){
      this.parent = parent;
      this.tree = tree;
      this.level = level;
      this.size = size;
      indexKeys = new IndexKey[size];
      count = 0;
  }

  public void insert(int key, AccessCounter counter) {
     int i = -1;
     // Descends to the first key greater than key; a key equal to a separator goes right. Needs
     // count >= 1, otherwise indexKeys[count-1] throws.
     for (i=0; i<count; i++){
         if (key < indexKeys[i].getKey()) break;
     }
     if (i<count) indexKeys[i].getLeftSmallNode().insert(key,counter);
     else if (i==count) indexKeys[count-1].getRightLargeNode().insert(key,counter);
  }

  public void delete(int key, AccessCounter counter) {
     int i = -1;
     for (i=0; i<count; i++){
         if (key < indexKeys[i].getKey()) break;
     }
     if (i<count) indexKeys[i].getLeftSmallNode().delete(key,counter);
     else if (i==count) indexKeys[count-1].getRightLargeNode().delete(key,counter);
  }

  public LeafNode lookup(int key, AccessCounter counter) {
      int i = 0;
      for ( i=0; i<count; i++){
          if (key < indexKeys[i].getValue()) {
              return indexKeys[i].getLeftSmallNode().lookup(key,counter);
          }
      }
      // Reached only when key is at or above every separator; with count 0 the index -1 throws.
      return indexKeys[i-1].getRightLargeNode().lookup(key,counter);
  }
  // remove the index key that points to an emptied child node,
  // then rebalance this node with its siblings if it became too small
  protected void updateNode(int newvalue, Node node, int oldvalue) {
      
      // A child that is not empty shared out its keys with a sibling: the separator that held
      // oldvalue now holds newvalue.
      if (node.getCount() != 0) { updateSmallestBoundValue(newvalue, oldvalue); return; }
      
      // i is the first key above oldvalue, so i == count means the emptied child was the rightmost
      // one.
      int i = -1;
      for (i=0; i<count; i++){
          if (oldvalue < indexKeys[i].getKey()) break;
      }
      
      Node son = null;
      // Taken before any key is removed. If this single-key root empties, its other child becomes
      // the new root.
      if (count == 1 && parent == null) {
          if (node == indexKeys[0].getLeftSmallNode()) son = indexKeys[0].getRightLargeNode();
          else son = indexKeys[0].getLeftSmallNode();
          son.setParent(null);
      }
      if (i==0){
          // Dropping key 0 changes the smallest bound of this branch, so the ancestor separator
          // equal to oldvalue takes the smallest key below the remaining first child.
          if (parent != null)
              parent.updateSmallestBoundValue(indexKeys[0].getRightLargeNode().findSmallestValueInThisBranch(),oldvalue);
          // it is always the leftSmallNode that has the num of keys < the value
          // so just remove this indexKey, the leftSmallNode is the empty one
          count--;
          // Shifts keys left by one; the slot at count keeps a stale reference.
          System.arraycopy(indexKeys,1,indexKeys,0,count);
          
          // Underflow test, e.g. size 4 and factor 0.5 rebalances below 2 keys.
          if (count < size * tree.factor){
              // Must run before the parent call, because it sets oldupdatevalue and
              // newupdatevalue, which are passed up. The parent only removes a key if updatenode
              // came back empty.
              Node updatenode = combineWithSiblingLeftOrRight();
              if (parent != null) parent.updateNode(newupdatevalue, updatenode, oldupdatevalue);
              else if (count == 0) tree.root = son;
          }
      }
      else if (i<count) {
          // bad performance, but let it be ...
          // bring the right indexkey to the left
          // at the position of the one with the old value
          indexKeys[i].setLeftSmallNode(indexKeys[i-1].getLeftSmallNode());
          // Key i has taken over key i-1's left child, so overwriting key i-1 drops the emptied
          // child it shared with key i.
          System.arraycopy(indexKeys,i,indexKeys,i-1,count-i);
          count--;
          if (count < size * tree.factor){
             Node updatenode = combineWithSiblingLeftOrRight();
              if (parent != null) parent.updateNode(newupdatevalue, updatenode, oldupdatevalue);
              else if (count == 0) tree.root = son;
          }
      }
      else { // i==count, smallest key is in leaf node, just remove it
          // The emptied child was the last key's right child, so dropping the last key removes it.
          count--;
          if (count < size * tree.factor){
              Node updatenode = combineWithSiblingLeftOrRight();
              if (parent != null) parent.updateNode(newupdatevalue, updatenode, oldupdatevalue);
              else if (count == 0) tree.root = son;
          }
      }
  }
  // find this old value in the node array
  // replace it with the new value
  protected void updateSmallestBoundValue(int newvalue, int oldvalue){
      // Matches on getKey and writes through setValue. If no key here equals oldvalue, the search
      // climbs to the ancestors and stops silently at the root.
      int i = 0;
      for (i=0; i<count; i++) {
          if (oldvalue == indexKeys[i].getKey())break;
      }
      if (i<count) {
          indexKeys[i].setValue(newvalue);
      }
      else if (parent!=null) parent.updateSmallestBoundValue(newvalue,oldvalue);
  }
  // split an overfull leaf child and insert the new separating key into this node
  protected void splitLeafChild(LeafNode child, int[] allSortedKeys){
      // find the median
      int midPosition = allSortedKeys.length/2;
      // For 5 sorted keys, midPosition is 2: child keeps 0..1 and the new leaf gets 2..4. Key 2 is
      // copied up and also stays in the leaf.
      int midValue = allSortedKeys[midPosition];
      // copy all keys to the child node left node part
      child.clearAllKeys();
      child.copyKeys(allSortedKeys, 0, midPosition-1);
      // create a new leaf node to store the other half of a node
      LeafNode newLeaf = new LeafNode(tree,this,level-1,size);
      newLeaf.copyKeys(allSortedKeys, midPosition, allSortedKeys.length-1);
      // The child's smallest key places the new separator among this node's keys.
      int value = child.leftSmallestKey();
      
      IndexKey newIndexKey = new IndexKey(midValue);
      newIndexKey.setLeftSmallNode(child);
      newIndexKey.setRightLargeNode(newLeaf);
      
      if (count<size){
          // find the place in this node where the new node should be inserted
          int i = -1;
          for ( i=0; i<count; i++){
              if (value < indexKeys[i].getKey()) break;
          }
          if (i<count) {
              // The new leaf now lies between the new key and key i, so key i's left pointer must
              // move to it before shifting.
              indexKeys[i].setLeftSmallNode(newLeaf); // set the original one's left pointer to the new node
                                            // since the new node is on the left
              // copy all next right keys
              System.arraycopy(indexKeys,i,indexKeys,i+1,count-i);
          }
          // When i == count the new key is appended after all existing keys.
          indexKeys[i] = newIndexKey;
          count++;
      }
      else if (count==size){ // count == size
          // find the place in this node where the new node should be inserted
          int i = -1;
          for ( i=0; i<count; i++){
              if (value < indexKeys[i].getKey()) break;
          }
          if (i<count) {
              indexKeys[i].setLeftSmallNode(newLeaf); // set the original one's left pointer to the new node
                                            // since the new node is on the left
          }
          // sort all the array including the new indexKey
          IndexKey[] tempIndexKeys = new IndexKey[size+1];
          System.arraycopy(indexKeys,0,tempIndexKeys,0,size);
          tempIndexKeys[size] = newIndexKey;
          // The high bound is inclusive, so all size+1 entries are sorted.
          QuickSortIndexKeys.sort(tempIndexKeys, 0,size);
          // if the parent is null, create a new root for the tree
          if (parent == null) parent = tree.newRoot();
          parent.splitIndexChild(this, tempIndexKeys);
      }
  }
    // split an overfull index child and insert the new separating key into this node
    protected void splitIndexChild(IndexNode child, IndexKey[] allSortedIndexKeys){
        // child is the node that needs to be split (the overloaded one)
        // find the median
        int midPosition = allSortedIndexKeys.length/2;
        // For 5 keys, midPosition is 2: child keeps 0..1 and the new node gets 3..4. Only key 2's
        // value moves up; the key object itself is dropped.
        int midValue = allSortedIndexKeys[midPosition].getValue();
        // copy the left keys to the child node left node part
        child.clearAllKeys();
        child.copyKeys(allSortedIndexKeys, 0, midPosition-1);
        // the key at midPosition is not used, just dropped.
        // create a new index node to store the other half of a node
        IndexNode newChildNode = new IndexNode(tree,this,level-1,size);
        newChildNode.copyKeys(allSortedIndexKeys, midPosition+1, allSortedIndexKeys.length-1);
        int value = child.leftSmallestKey();
        
        IndexKey newIndexKey = new IndexKey(midValue);
        newIndexKey.setLeftSmallNode(child);
        newIndexKey.setRightLargeNode(newChildNode);
        
        if (count<size){
            int i = -1;
            // find the place in this node where the new node should be inserted
            for ( i=0; i<count; i++){
                if (value < indexKeys[i].getKey()) break;
            }
            if (i<count) {
                indexKeys[i].setLeftSmallNode(newChildNode); // set the original one's left pointer to the new node
                // since the new node is on the left
                // copy all next right keys
                System.arraycopy(indexKeys,i,indexKeys,i+1,count-i);
            }
            indexKeys[i] = newIndexKey;
            count++;
        }
        else if (count==size){
            int i = -1;
            // find the place in this node where the new node should be inserted
            for ( i=0; i<count; i++){
                if (value < indexKeys[i].getKey()) break;
            }
            if (i<count) {
                indexKeys[i].setLeftSmallNode(newChildNode); // set the original one's left pointer to the new node
                // since the new node is on the left
            }
            
            // sort all the array including the new indexKey
            IndexKey[] tempIndexKeys = new IndexKey[size+1];
            System.arraycopy(indexKeys,0,tempIndexKeys,0,size);
            tempIndexKeys[size] = newIndexKey;
            QuickSortIndexKeys.sort(tempIndexKeys, 0,size);
            
            // if the parent is null, create a new root for the tree
            if (parent == null) parent = tree.newRoot();
            parent.splitIndexChild(this, tempIndexKeys);
        }
    }
    /**
     * Follows leftmost children down to a leaf and returns its smallest key.
     */
    public int findSmallestValueInThisBranch() {
        Node node = indexKeys[0].getLeftSmallNode();
        if (node.isLeaf()==false) return ((IndexNode)node).findSmallestValueInThisBranch();
        else return node.leftSmallestKey();
    }
    // if the node can not steal from the left or right sibling
    // then combine the node with the left or right sibling
    // but, if the sibling's corresponding indexKey should be replaced by a new value in another indexKey
    protected Node combineWithSiblingLeftOrRight() {
        // The root has no siblings; callers then decide on count alone.
        if (parent == null) return null;
        IndexNode sibling = (IndexNode) parent.findLeftSibling(this);
        int midpos = 0;
        
        if (sibling == null){ // this node has no left sibling
            sibling = (IndexNode) parent.findRightSibling(this);
            if (sibling == null){
                System.out.println("#####NO siblings. ");
                // Returns this without changing oldupdatevalue or newupdatevalue.
                return this;
            }
            // The sibling's smallest value is the separator the parent keeps for it; the parent
            // removes that separator if the sibling empties.
            oldupdatevalue = sibling.findSmallestValueInThisBranch();
            
            int count2 = sibling.getCount();
            int count1 = this.getCount();
            
            // The separator is pulled down too, so merging needs count1+count2+1 <= size. With
            // size 4, 1+2 keys merge into 4.
            if (count1+count2 < size){ // size > count1+count2
                int newkey = sibling.findSmallestValueInThisBranch();
                appendIndexKeys(sibling.getKeys(), sibling.getCount(), newkey);
                sibling.clearAllKeys();
                newupdatevalue = -1;
            }
            else { // reallocate the nodes, and update the keys
                // The separator is placed between the two runs and the result is split at midpos.
                // For counts 1 and 4: 6 entries, midpos 3, this gets 0..2, sibling 4..5, iks[3]
                // moves up.
                midpos = (count1+count2+1)/2;
                IndexKey[] iks = new IndexKey[count1+count2+1];
                System.arraycopy(this.getKeys(), 0, iks, 0, this.getCount());
                System.arraycopy(sibling.getKeys(), 0, iks, this.getCount()+1, sibling.getCount());
                
                IndexKey newkey = new IndexKey(sibling.findSmallestValueInThisBranch());
                // The pulled-down separator shares children with its neighbours, so both counts
                // must be at least 1.
                newkey.setLeftSmallNode(iks[this.getCount()-1].getRightLargeNode());
                newkey.setRightLargeNode(iks[this.getCount()+1].getLeftSmallNode());
                iks[this.getCount()] = newkey;
                
                this.copyKeys(iks,0,midpos-1);
                sibling.copyKeys(iks,midpos+1, iks.length-1);
                newupdatevalue = iks[midpos].getValue();
            }
            // After a merge the returned sibling is empty, which tells the parent to drop its
            // separator.
            return sibling;
        }
        // this node has a left sibling node
        oldupdatevalue = this.findSmallestValueInThisBranch();
        
        int count1 = sibling.getCount();
        int count2 = this.getCount();
        
        if (count1+count2 < size){ // size > count1+count2
            // combine left and right
            sibling.appendIndexKeys(this.getKeys(), this.getCount(), this.findSmallestValueInThisBranch());
            this.clearAllKeys();
            newupdatevalue = -1;
        }
        else { // reallocate and update the keys
            midpos = (count1+count2+1)/2;
            IndexKey[] iks = new IndexKey[count1+count2+1];
            System.arraycopy(sibling.getKeys(), 0, iks, 0, sibling.getCount());
            System.arraycopy(this.getKeys(), 0, iks, sibling.getCount()+1, this.getCount());
            
            IndexKey newkey = new IndexKey(this.findSmallestValueInThisBranch());
            newkey.setLeftSmallNode(iks[sibling.getCount()-1].getRightLargeNode());
            newkey.setRightLargeNode(iks[sibling.getCount()+1].getLeftSmallNode());
            iks[sibling.getCount()] = newkey;
            
            sibling.copyKeys(iks,0,midpos-1);
            this.copyKeys(iks,midpos+1, iks.length-1);
            newupdatevalue = iks[midpos].getValue();
        }
        return this;
    }
    /**
     * Appends a right neighbour's keys behind a new separator that links this node's last child to
     * their first child. Reparents the moved children. Needs count >= 1, num >= 1 and count+num+1
     * <= size.
     */
    public void appendIndexKeys(IndexKey[] iks, int num, int parentkey){
        for (int i=0;i<num; i++) iks[i].getLeftSmallNode().setParent(this);
        iks[num-1].getRightLargeNode().setParent(this);
        IndexKey newKey = new IndexKey(parentkey);
        newKey.setLeftSmallNode(indexKeys[count-1].getRightLargeNode());
        newKey.setRightLargeNode(iks[0].getLeftSmallNode());
        indexKeys[count] = newKey;
        count++;
        System.arraycopy(iks,0,indexKeys,count,num);
        count += num;
    }
    /**
     * Mirror of appendIndexKeys: puts num keys and a separator in front of the existing ones.
     * Needs the same room.
     */
    public void pushinIndexKeys(IndexKey[] iks, int num, int parentkey){
        for (int i=0;i<num; i++) iks[i].getLeftSmallNode().setParent(this);
        iks[num-1].getRightLargeNode().setParent(this);
        IndexKey newKey = new IndexKey(parentkey);
        newKey.setLeftSmallNode(iks[num-1].getRightLargeNode());
        newKey.setRightLargeNode(indexKeys[0].getLeftSmallNode());
        System.arraycopy(indexKeys,0,indexKeys,num+1,count);
        indexKeys[num] = newKey;
        count++;
        System.arraycopy(iks,0,indexKeys,0,num);
        count += num;
    }
    /**
     * Removes and returns the last num keys; their children keep their old parent pointer.
     */
    public IndexKey[] getLastKeys(int num){
        IndexKey[] k = new IndexKey[num];
        count -= num;
        System.arraycopy(indexKeys,count, k, 0,num);
        return k;
    }
    public IndexKey[] getFirstKeys(int num){
        IndexKey[] k = new IndexKey[num];
        System.arraycopy(indexKeys, 0, k, 0,num);
        count -= num;
        System.arraycopy(indexKeys,num, indexKeys, 0,count);
        return k;
    }
    /**
     * Backing array; entries from count on are stale.
     */
    public IndexKey[] getKeys(){
        return indexKeys;
    }
    public int getCount(){
        return count;
    }
    /**
     * Finds the node on node's level whose keys follow node's. It climbs to the parent when node
     * lies beyond every key here and descends again when the node found sits higher. Returns null
     * at the right edge of the tree.
     */
    public Node findRightSibling(Node node){
        int value = node.rightLargestKey();
        int i = 0;
        Node sibling = null;
        for (i=0; i<count; i++){
            if (value < indexKeys[i].getValue()) break;
        }
        if (i==count){ // the right largest key of this node is the largest in the whole branch
            // go to the right side of the parent node, and return the smallest one there
            if (parent!=null) sibling = parent.findRightSibling(node);
            else sibling = null;  // already reach the root, and there is no right bigger siblings
        }
        else if (i==0){ // the node needs to go to the index(i-1) node, which is down one level
            if (value < indexKeys[0].getLeftSmallNode().leftSmallestKey()) sibling = indexKeys[0].getLeftSmallNode();
            else sibling = indexKeys[0].getRightLargeNode();
        }
        else { // i is bigger than 0 (the return node should one level down).
            sibling = indexKeys[i-1].getRightLargeNode();
        }
        
        if (sibling!=null && sibling.getLevel()>node.getLevel()) sibling = ((IndexNode)sibling).findRightSibling(node);
        return sibling;
    }
    /**
     * Mirror of findRightSibling toward smaller keys; returns null at the left edge.
     */
    public Node findLeftSibling(Node node) {
        int value = node.leftSmallestKey();
        Node sibling = null;
        int i = 0;
        for (i=0; i<count; i++){
            if (value < indexKeys[i].getValue()) break;
        }
        if (i==0){ // the left smallest key of this node is the smallest in the whole branch
            // go to the left side of the parent node, and return the smallest one there
            if (parent!=null) sibling = parent.findLeftSibling(node);
            else sibling = null;
        }
        else if (i==count){ // the node needs to go to the index(i-1) node, which is down one level
            // the largest one is in the right side
            if (value > indexKeys[count-1].getRightLargeNode().rightLargestKey()) sibling = indexKeys[count-1].getRightLargeNode();
            else sibling = indexKeys[count-1].getLeftSmallNode();
        }
        else { // i bigger than 0 (the return node should be in the smaller key's right node).
            sibling = indexKeys[i-1].getLeftSmallNode();
        }
        
        if (sibling!=null && sibling.getLevel()>node.getLevel()) sibling = ((IndexNode)sibling).findLeftSibling(node);
        return sibling;
    }
    /**
     * Resets count only; the array still holds the old references.
     */
    public void clearAllKeys(){
        count = 0;
    }
    /**
     * Both children are reparented because neighbouring keys share them. Needs end-start+1 <=
     * size.
     */
    public void copyKeys(IndexKey[] allSortedKeys, int start_inclusive, int end_inclusive){
        count = end_inclusive - start_inclusive+1;
        for (int i=start_inclusive; i<=end_inclusive; i++){
            indexKeys[i-start_inclusive] = allSortedKeys[i];
            indexKeys[i-start_inclusive].getLeftSmallNode().setParent(this);
            indexKeys[i-start_inclusive].getRightLargeNode().setParent(this);
        }
    }
    /**
     * Returns the first separator, not the smallest leaf key below it;
     * findSmallestValueInThisBranch gives that.
     */
    public int leftSmallestKey(){ return indexKeys[0].getValue();}
    public int rightLargestKey(){ return indexKeys[count-1].getValue();}
    public void setParent(IndexNode node){ parent = node; }
	public IndexNode getParent(){ return parent; }
	public BPlusTree getTree(){ return tree; }
	public boolean isLeaf(){ return false;}
	public int getLevel(){ return level; }
        
    /**
     * Indents by distance from the root level, then prints each left child and finally the last
     * right child, recursively.
     */
    public String toString(){
        int max = tree.root.getLevel();
        String text = "\n";
        for (int i=0; i<max-level; i++) text = text + "\t";
        text = text + level + "th index: ";
        for (int i=0; i<count; i++){
            text = text + indexKeys[i].getKey()+",   ";
        }
        for (int i=0; i<count; i++) {
            text = text + "\n"+indexKeys[i].getLeftSmallNode();
        }
        if (count>0) text = text + "\n"+indexKeys[count-1].getRightLargeNode();
        return text;
    }
}
