/*
 * Builds 500 random axis-aligned rectangles and writes them as CSV rows of index, xmin, xmax, ymin
 * and ymax. The constructor fills the four parallel arrays and then saves them, so creating an
 * instance is the whole run.
 */
package edu.raltetro.geovista.datamining.data.synthetic;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class MBRgenerator {
    public final double MIN = 0.0;
    public final double MAX = 5000.0;
    public final double SMIN = 2.0;
    public final double SMAX = 25.0;
    double[] xmin;
    double[] ymin;
    double[] xmax;
    double[] ymax;
    private int n = 500; // number of instances


    public static void main(String[] args) {
        new MBRgenerator();
    }

    public MBRgenerator() 
    {
	    xmin = new double[n];
	    xmax = new double[n];
        ymin = new double[n];
        ymax = new double[n];
            
        for (int i = 0; i < n; i++) {
            // simulate spatial coordinates
            double x = Math.random() * MAX + MIN;
            double y = Math.random() * MAX + MIN;

            // simulate side lengths
            double xs = Math.random() * (SMAX - SMIN) + SMIN;
            double ys = Math.random() * (SMAX - SMIN) + SMIN;

            // assign, truncated to two decimals
            xmin[i] = ((int)(100.0*x))/100.0;
            xmax[i] = ((int)(100.0*(x + xs)))/100.0;
            ymin[i] = ((int)(100.0*y))/100.0;
            ymax[i] = ((int)(100.0*(y + ys)))/100.0;
        }

        
 	     savetoFile();
    }


    /**
     * Builds one string and writes the low byte of each character; any I/O failure is printed, not
     * thrown.
     */
    public void savetoFile(){
	    try {
	        FileOutputStream fostream = new FileOutputStream("f:\\_TA\\MBR\\mbr500.csv");
	        DataOutputStream p = new DataOutputStream(fostream);

	        String dataStr ="";
	        for(int i = 0; i < n; i++){
		         dataStr += i +","+   xmin[i] +","+xmax[i]+","+ymin[i]+","+ymax[i]+"\n";
	        } 

	        p.writeBytes(dataStr);
	        p.flush();
	        fostream.close();
	        p.close();
    	}
	    catch (Exception ee) { ee.printStackTrace();}
    }
}
