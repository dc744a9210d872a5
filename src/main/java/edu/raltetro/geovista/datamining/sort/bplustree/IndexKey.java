/*
 * Holds an int key value with a left and a right Node link, each set and read through its own
 * accessor. getKey and getValue both return the same value field.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

public class IndexKey{
  
  private int value; 
  private Node leftSmallNode;
  private Node rightLargeNode;
  
  public IndexKey(int value){
    this.value=value;
  }
  public void setValue(int value){
    this.value=value;
  }
  public void setLeftSmallNode(Node node){
    leftSmallNode=node;
  }
  public void setRightLargeNode(Node node){
    rightLargeNode=node;
  }
  public Node getLeftSmallNode(){
    return leftSmallNode;
  }
  public Node getRightLargeNode(){
    return rightLargeNode;
  }
  public int getValue(){
    return value;
  }
  
  public int getKey(){
    return value;
  }

}
