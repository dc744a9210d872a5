/*
 * Holds the root node and the size settings of a tree built from LeafNode and IndexNode objects,
 * and drives it from main. Keys come from a chosen CSV file or, failing that, from 999 random
 * values in 0 to 999 that are also saved to a fixed path. Each key is passed to root.insert along
 * with a shared AccessCounter, which is reset after every call. The tree is then printed. Three
 * rounds follow, each deleting three random keys in 0 to 99 and printing the tree again.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.io.StreamTokenizer;

import javax.swing.JFileChooser;

public class BPlusTree{

  public Node root;
  public int nodeSize;   //maximum number of keys in each node
  public double factor;  //0-1, minimum=factor*maximum
  public IndexNode dumyParent;
  
  /**
   * The tree starts as a single empty LeafNode at level 0 with no parent.
   */
  public BPlusTree(int nodeSize, double factor){
    this.nodeSize=nodeSize;
    this.factor=factor;
    root = new LeafNode(this, null,0,nodeSize);   
  }


  /**
   * Creates an IndexNode with no parent one level above the current root and installs it as both
   * root and dumyParent. The old root is not linked under it here, so a caller needs its own
   * reference to the old root before calling.
   */
  public IndexNode newRoot(){
    dumyParent = new IndexNode(this,null,root.getLevel()+1,nodeSize);
    root = dumyParent;
    return dumyParent;
  }
  
  /**
   * Returns null when the dialog is cancelled, the choice is not a file, or opening or reading
   * fails. An empty file gives a zero-length array instead.
   */
  public int[] loadDataFromCSV(){
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle("Load Data File");
    chooser.setCurrentDirectory(new File("c:\\"));
    chooser.setApproveButtonText("Load");
    int returnVal = chooser.showOpenDialog(null);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
       if (file.isFile()){
         //read data from this file
          Reader r = null;
          try {
                r = new FileReader(file);  
          }   
          catch(Exception ee){
            ee.printStackTrace();
            return null;
          }
          StreamTokenizer st = new StreamTokenizer(r);
          // Fixed capacity. A 1001st number throws ArrayIndexOutOfBoundsException inside the try,
          // and the catch then returns null.
          int[] keys=new int[1000];
          int count=0;
          try{
            
            st.nextToken();
            while (st.ttype != StreamTokenizer.TT_EOF){
              // Only numeric tokens are kept, truncated toward zero, so 12.7 becomes 12. Commas
              // and all other tokens are skipped.
              if (st.ttype == StreamTokenizer.TT_NUMBER){
                keys[count]=(int) st.nval;
                count++;
              }
              else if (st.ttype == ','){
                //do nothing
              }
              else{
                st.ttype=st.ttype;
              }
              st.nextToken();
            } 
            r.close(); 
          }
          catch(Exception ee){
            ee.printStackTrace();
            try { r.close(); } catch (Exception ce) { }
            return null;
          }
          // Trims the buffer to the number of values read; three numbers give a length-3 array.
          int[] temp=new int[count];
          System.arraycopy(keys,0,temp,0,count);
          return temp;
       }
       else{
        System.out.println("\nThis is not a file: " + file );
        return null;
      }
     }
     else{
       System.out.println("\nno file selected." );
       return null;
     }     
     
  }

 /**
  * Writes every key followed by a comma on a single line at a fixed path, so {3, 7} becomes
  * "3,7,". Errors are printed, not thrown.
  */
 public void savetoFile(int[] keys){
  try {
    FileOutputStream fostream = new FileOutputStream("c:\\bplustreedata.csv");
    DataOutputStream p=new DataOutputStream(fostream);
    String dataStr;
    dataStr="";
    for (int i=0;i<keys.length;i++){
      dataStr+=keys[i]+",";
           
    }
    dataStr+=("\n");
    p.writeBytes(dataStr);   
    p.flush();
    fostream.close();
    p.close();
  }
  catch(Exception ee) {
    ee.printStackTrace();
  }
}
  
  public static void main(String[] args){
    BPlusTree tree=new BPlusTree(4,0.5);
    AccessCounter counter=new AccessCounter();
    int[] keys=tree.loadDataFromCSV();
   
    if (keys==null){
      System.out.println("-----No data from file----");
      // Fallback keys are random values from 0 to 999, saved so the same input can be loaded on a
      // later run.
      keys=new int[999];    
      for (int i=0;i<999;i++){
         keys[i]=(int)(1000*Math.random());  
      }
      tree.savetoFile(keys); 
    }
    
    for (int i=0;i<keys.length;i++){
      tree.root.insert(keys[i],counter);
      // Resetting after each insert makes the count cover one call only.
      counter.reset();
    }       
    
    System.out.println("-----FINAL TREE----");
    System.out.println(tree.root);   
    
    System.out.println("---------------------------------");
    
    
    
    // The keys to delete are random values from 0 to 99, so they may repeat or may not be in the
    // tree.
    for (int i=0;i<3;i++){
      
      keys=new int[3];
        System.out.println("\n\n---------------------------------");
      System.out.println("Deleting keys: ");
      for (int k=0;k<keys.length;k++){
        
        keys[k]=(int)(100.0*Math.random());;
        System.out.print("\t"+keys[k]+",");
        tree.root.delete(keys[k],counter);
        
        counter.reset();
      }       
      System.out.println("\n-----------------------------------");
      System.out.println(tree.root);    
      System.out.println("\n--------------END OF TREE-------------------");
      
      
    }
  }
  
}
