/*
 * Parses a whitespace-separated text file into Instances, where each record is dimension numbers
 * followed by one word used as its label. The constructor opens the file, fills the instances
 * field through buildInstances and closes the reader. getInstances therefore returns the parsed
 * set as soon as construction finishes.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

public class FileReader{
    Instances instances = null;
    public FileReader(String filename,int dimension) throws Exception {
        Reader r = null;
        try{
            r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(filename)));
        }catch(FileNotFoundException fnee){
            throw fnee;
        }
        buildInstances(r,dimension);
        r.close();
    }

    public void buildInstances(Reader r,int dimension){
        // Character 130 is added to the tokenizer's whitespace, while the default number and word
        // parsing stays in place.
        StreamTokenizer st = new StreamTokenizer(r);
        st.whitespaceChars(130,130);
        instances = new Instances();
        Instance instance;
        int count = 0;
        try{
            // Reads records until a token breaks the expected pattern. At end of input nextToken
            // yields TT_EOF, which is neither a number nor a word, so the method prints a read
            // error and returns. All complete records are kept and the partial one is dropped.
            while(true){
                instance = new Instance(dimension);
                for(int i=0;i<dimension;i++){
                    try{
                        st.nextToken();
                        if(st.ttype==StreamTokenizer.TT_NUMBER){
                            instance.setDataCell(i,st.nval);
                        }else{
                            System.out.println("Data reading error: not number!");
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // get label;
                st.nextToken();
                if(st.ttype==StreamTokenizer.TT_WORD){
                    instance.setLabel(st.sval);
                }else{
                    System.out.println("Data reading error: not label!");
                    return;
                }
                instances.addInstance(instance);
                count++;
            }
        }catch(Exception ee){
            System.out.println("Probabaly it's the end of file: count:" + count);
            return;
        }
    }

    public Instances getInstances(){
        return instances;
    }
}
