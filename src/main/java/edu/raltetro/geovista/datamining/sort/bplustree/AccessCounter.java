/*
 * Tallies accesses one at a time through countThisAccess until reset sets the tally back to zero.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

public class AccessCounter{
  
  
  private int count;
  
  
  public AccessCounter(){
    count=0;
  }
  
  public void countThisAccess(){
    count++;
  }
  
  public void reset(){
    count =0;
  }
  
  public int getAccessCount(){
    return count;
  }

}
