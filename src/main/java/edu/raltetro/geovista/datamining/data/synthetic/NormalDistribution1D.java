/*
 * Draws normally or uniformly distributed numbers and writes a series of them to a CSV file under
 * a title line. All instances share one static Random, so each new instance replaces the
 * generator, and its seed, for every earlier one.
 */
package edu.raltetro.geovista.datamining.data.synthetic;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class NormalDistribution1D {
	private static Random normal; 
	
	public NormalDistribution1D(){
		 normal = new Random();
	}
	
	public NormalDistribution1D(long seed){
		 normal = new Random(seed);
	}
	
	public double nextNormalValue(double mean, double stddev){
		// With a zero spread it reports an error and returns a draw with standard deviation 1
		// around the mean.
		if (stddev == 0.0){
			System.out.println("###error: stddev = 0 !");
			return normal.nextGaussian()+mean;
		}
        // Scales a standard normal draw, e.g. a draw of 1.2 with mean 2.5 and stddev 0.5 gives
        // 3.1.
        return normal.nextGaussian()*stddev+mean;
	}	
	
	public double nextRandomValue(){
        return normal.nextDouble();
	}	

	public static void main_old(String[] args) {
		
		NormalDistribution1D normal = new NormalDistribution1D();
		
		for (int i = 0; i < 100; i++){
			double value = normal.nextNormalValue(2.5, 0.5);
			System.out.println("\t"+value);			
		}
	}

	/**
	 * Writes 3000 uniform values from [0, 1) under the title "random data".
	 */
	public static void main(String[] args) {
		int n = 3000;
		double[] values = new double[n];
		NormalDistribution1D normal = new NormalDistribution1D();		
		
		for (int i = 0; i < n; i++){
			values[i] = normal.nextRandomValue();
		}
		savetoFile("random data",values,"random_data_3000");
	}
	
	
	/***
	 * save to .csv file
	 * 
	 */
	public static void savetoFile(String title,double[] values, String filename){
	    try {
	        FileOutputStream fostream = 
	        	new FileOutputStream("f:\\data\\NormalDistribution\\"+filename+".csv");
	        DataOutputStream p = new DataOutputStream(fostream);

	        String dataStr ="";
	        dataStr +=  title+"\n";
	        for(int i = 0; i < values.length; i++){
		         dataStr +=  values[i] +"\n";
	        } 

	        p.writeBytes(dataStr);
	        p.flush();
	        fostream.close();
	        p.close();
    	}
	    catch (Exception ee) { ee.printStackTrace();}
	}
}
