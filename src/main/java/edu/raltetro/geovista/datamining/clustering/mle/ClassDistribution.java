/*
 * Counts how many instances carry each name in a fixed list of labels and reports the counts as
 * text.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

public class ClassDistribution{
    private String[] names;
    private int[] frequency;
    public ClassDistribution(String[] names){

        // class names;
        int len = names.length;
        // The names are copied into a new array, so later changes to the caller's array leave this
        // list alone.
        this.names = new String[len];
        frequency = new int[len];
        for(int i=0;i<len;i++){
            this.names[i] = names[i];
            this.frequency[i] = 0;
        }
    }

    /**
     * Increments only the first entry whose name equals name exactly. Names not in the list are
     * ignored, and a null name throws NullPointerException from compareTo.
     */
    public void addInstance(String name){
        for(int i=0;i<names.length;i++){
            if(name.compareTo(names[i])==0){
                frequency[i]++;
                break;
            }
        }
    }

    public String toString(){
        String text = "";
        text +=("\nInstance Label Distribution:\n");
        for(int i=0;i<names.length;i++){
            text +=("\t"+names[i]+" :  "+frequency[i] + "\n");
        }
        return text;
    }
}
