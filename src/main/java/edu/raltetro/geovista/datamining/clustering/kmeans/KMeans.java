/*
 * Runs k-means clustering on rows picked through a file dialog and writes each row's cluster to a
 * CSV file. loadDataFromCSV builds the data set. main then draws distinct seed rows as the
 * starting means and repeats assign-and-average passes with findBestFit until the means settle or
 * 50 passes have run. Column 0 of each row is kept out of the features and used as the row id in
 * the output, while column 3 is tracked per cluster as a minimum and maximum age. Each cluster's
 * last shift, size and age range are printed before saving.
 */
package edu.raltetro.geovista.datamining.clustering.kmeans;

import edu.raltetro.geovista.datamining.data.DataElement;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.DatasetGenerator;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.util.MyFileFilter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

public class KMeans {

	public KMeans() {
	}

	public static void main(String[] args) {
		new KMeans();
		int numberofclusters = 1000;
		// data load and get dimension
		DataSetByInstances data = loadDataFromCSV();
        // The feature count leaves out column 0, so the features are columns 1 through dim, read
        // with getElement(d+1).
        int dim = data.getInstance(1).getNumOfDimensions() - 1;
		int datasize = data.getInstSize();
        // There are no more clusters than rows, so every row can be a seed.
        numberofclusters = Math.min(numberofclusters, datasize);
        // Marks chosen seed rows with 1.
        int[] seedIds = new int[datasize];
        
        // Counts distinct seeds. A row that is already marked is simply drawn again, and the loop
        // ends because the cluster count never exceeds the number of rows.
        int count = 0;
        // randomly chooses seeds.
        while(count<numberofclusters){
        	// gets a random seed.
        	int seed = (int) (Math.random()*datasize);
        	if(seedIds[seed]!=1){
        		seedIds[seed]=1;
        		count ++;
        	}
        }
        // get mean vecctor of the intialized mean vectors.
        double[][] meansvector  = new double[numberofclusters][dim];
        double differences[]  = new double[numberofclusters];
        count = 0;
        // Seeds become clusters in row order, so the lowest-indexed seed row is cluster 0.
        for(int i=0;i<datasize;i++){
        	if(seedIds[i] == 1){ // this is a seed, get its mean vector;
        		InstanceData inst = data.getInstance(i);
        		for(int d = 0;d<dim;d++){
               	 meansvector[count][d] = inst.getElement(d+1);
                }
        		count++;
        	}
        }
        
        int[] itemcount = null;
        int[] maxage = null;
        int[] minage = null;

		double maxdiff = 1; // count to terminal the iterations.
        // Stops after 50 passes or once the largest shift of any mean between two passes is at
        // most 0.00001.
        for (int iteration = 0; iteration<50 && maxdiff>0.00001; iteration++){
        	// Starts below any real distance so that the first cluster's shift, which is at least
        	// zero, replaces it.
        	maxdiff = Integer.MIN_VALUE;
        	System.out.println("\n\n..iteration "+iteration);
        	double [] values =  new double[dim];
            InstanceData inst = null;
            int  bestId = -1;
            // Sums go into a fresh array while assignment uses the old means, so every row in a
            // pass is compared against the same centroids.
            double[][] newmeanvector = new double[numberofclusters][dim];
            
            itemcount = new int[numberofclusters];
            maxage = new int[numberofclusters];
            minage = new int[numberofclusters];
            for(int i=0;i<numberofclusters;i++){
            	// minage starts at Integer.MAX_VALUE and maxage at 0. A cluster that receives no
            	// rows keeps both values and prints a negative range.
            	minage[i] = Integer.MAX_VALUE;
            }
            
            int age = 50;
            for(int i=0;i<datasize;i++){
            	inst = data.getInstance(i);
            	for(int d = 0;d<dim;d++){
            		values[d] = inst.getElement(d+1);
            	}
            	// Find the best fit cluster.
            	bestId = findBestFit(values, meansvector);
            	// A row with a missing feature fits no cluster and stays out of the means.
            	if (bestId < 0) continue;
            	
            	// update the mean vector.
                for(int d = 0;d<values.length;d++){
                	newmeanvector[bestId][d] += values[d];
                }
                itemcount[bestId] ++;
                
                // Age comes from column 3 through getOriginalElementValue and is truncated to int
                // before the min and max checks.
                age = (int)inst.getOriginalElementValue(3);
                if(age < minage[bestId]){
                	minage[bestId] = age;
                }

                if(age > maxage[bestId]){
                	maxage[bestId] = age;
                }
            }
    	   for (int i = 0; i < numberofclusters; i++) {
				double sum = 0;
				for (int d = 0; d < dim; d++) {
					// An empty cluster keeps its old mean, nudged by a random factor of up to 0.5
					// percent of each coordinate. For example, a coordinate of 2.0 moves by less
					// than 0.01. The nudge is then measured as that cluster's shift, like any
					// other.
					if (itemcount[i] == 0) {
						System.out.println("\t" + i + "empty, ");
						newmeanvector[i][d] = meansvector[i][d] + meansvector[i][d]*(Math.random()-0.5)*0.01;
				   } else {
				     newmeanvector[i][d] = (newmeanvector[i][d] / itemcount[i]);
				   }
				   sum += (newmeanvector[i][d] - meansvector[i][d])
				   * (newmeanvector[i][d] - meansvector[i][d]);
				}
				// The Euclidean distance between the old and new mean is this cluster's shift for
				// the pass.
				differences[i] = Math.sqrt(sum);
			}
    	   // find the maximum difference of all of clusters.
    	   for (int i = 0; i < numberofclusters; i++) {
				if (differences[i] > maxdiff) {
					maxdiff = differences[i];
				}
    	   }
    	   // New means replace the old ones only after every shift has been measured.
    	   meansvector = newmeanvector;
        } // end of iteration
        
        for (int i = 0; i < numberofclusters; i++) {
        	// The shift is truncated to four decimals, so 0.123456 becomes 1234 and then 0.1234.
        	System.out.println(i + ":\t" + ((int) (differences[i] * 10000)) / 10000.0 + ",\t" + itemcount[i]
        	+ "| minage=" + minage[i] + ", maxage = " + maxage[i]+ ", range= "+ (maxage[i]-minage[i]));
        }
    	   // save the data into file.
    	   long[][] kmeansresult = new long[datasize][2]; // {RID,CID}
    	   for(int i= 0; i<datasize; i++){
    		   kmeansresult[i][1] = -1;
    	   }
    	   InstanceData inst = null;
    	   double [] values =  new double[dim];
    	   int  bestId = -1;
    	   // Assigns every row once more against the final means. A row that findBestFit cannot
    	   // place is written with cluster id -1.
    	   for(int i=0;i<datasize;i++){
           	inst = data.getInstance(i);
           	for(int d = 0;d<dim;d++){
           		values[d] = inst.getElement(d+1);
           	}
           	// Find the best fit cluster.
           	bestId = findBestFit(values, meansvector);
           	// Original column 0 is cast to long and used as the row id.
           	kmeansresult[i][0] = (long)inst.getOriginalElementValue(0);
            kmeansresult[i][1] = bestId;
    		}   
    	   try{
    		   FileOutputStream fostream = new FileOutputStream(
    		     "F:\\_Data\\_Gene\\KMeans5cancers\\kmeansresults.csv");
    		   DataOutputStream dataOut = new DataOutputStream(fostream);
    		   // Writes a header, then one RID,CID line per row, with each character output as a
    		   // single byte by writeBytes.
    		   String dataStr = "RID,CID"+"\n";
    		   dataOut.writeBytes(dataStr);
    		   for (int i = 0; i < datasize; i++) {
            dataStr = kmeansresult[i][0]+","+kmeansresult[i][1]+"\n";
    		   	dataOut.writeBytes(dataStr);
    		   }
    		   dataOut.flush();
    		   fostream.close();
    		   dataOut.close();
    	   }catch(Exception ee){
    		   // Any failure while writing is printed, and main ends without rethrowing.
    		   ee.printStackTrace();
    	   }
	}
    
         /**
          * Returns the index of the mean nearest to values by Euclidean distance. On ties it keeps
          * the first mean, since only a strictly smaller distance wins. If values holds a NaN,
          * every distance is NaN and no comparison succeeds, so -1 is returned; an empty
          * meanvectors also returns -1. Only the first values.length coordinates of each mean are
          * read.
          */
         public static int findBestFit(double[] values, double[][] meanvectors){
            int bestfit = -1;
            double mindiff = Integer.MAX_VALUE;
            double sum = 0;
            double diff = 0;
            for(int i=0;i<meanvectors.length;i++){
                sum = 0;
                for(int d = 0;d<values.length;d++){
                	sum += (values[d]-meanvectors[i][d])*(values[d]-meanvectors[i][d]);
                }
                diff = Math.sqrt(sum);
                if (diff < mindiff){
                    bestfit = i;
                    mindiff = diff;
                }
            }
            return bestfit;
         }
	
	public void saveDataToFile (String folder, String filename, DataSetByInstances data){
	}
                  
    // get CSV format raw data set;
	public static DataSetByInstances loadDataFromCSV(){
		// Lets the user pick a .csv or .txt file. Cancelling the dialog, or choosing something
		// that is not a plain file, returns a synthetic data set instead.
		MyFileFilter filter = new MyFileFilter(new String[] {
		"csv", "txt" });

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Load Data File");
        chooser.setCurrentDirectory(new File(
        "F:\\_Data\\_Gene\\KMeans5cancers\\")); // default dir.
        chooser.setApproveButtonText("Load");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	File file = chooser.getSelectedFile();
        	if (!file.isFile()) {
        		System.out
				.println("\nThis is not a file: automatic generate data now...." + file);
        		return DatasetGenerator
				.generateSyntheticData(DatasetGenerator.CLUSTER_NOMRAL_1);
        	}
		// got a file name, start to open the file now;
        	ReadCSVFile csv = new ReadCSVFile(file, true);
		// start to load the data into file;

        	InstanceData[] instances = new InstanceData[csv.rowCount];
        	int dim = csv.colCount;
        	int x_idx = 1;
        	int y_idx = 2;
        	System.out.println("dim = " + dim + ", row=" + csv.rowCount);
        	for (int i = 0; i < csv.rowCount; i++) {
        		DataElement[] elements = new DataElement[dim];
            /*load x and y, doesn't include it into the element;*/
        		String strValue = csv.values[i][x_idx];
        		double x,y,value;
        		if (strValue != null) {
        			x = Double.valueOf(strValue).doubleValue();
        		} else {
        			x = Double.NaN;
        		}
        		strValue = csv.values[i][y_idx];
        		if (strValue != null) {
        	/*it'd better to revert y - thus it looks right */
        			y = -Double.valueOf(strValue).doubleValue();
        		} else {
        			y = Double.NaN;
        		}
        		for (int j = 0; j < dim; j++) {
        			// An empty cell becomes NaN, but non-numeric text makes Double.valueOf throw
        			// NumberFormatException, which this method does not catch.
        			strValue = csv.values[i][j];
        			if (strValue != null) {
        				value = Double.valueOf(strValue).doubleValue();
        			} else {
        				value = Double.NaN;
        			}
        			elements[j] = new DataElement(value);
        		}
        		// The row index i is passed to the instance as its id.
        		instances[i] = new InstanceData(elements, x, y, i);

        	}
        	System.out.print("end\n");
        	String[] names = new String[dim];
        	// Column names are copied for the first dim columns only.
        	System.arraycopy(csv.colName, 0, names, 0, dim);
        	DataSetByInstances dataset = new DataSetByInstances(instances,
			names);
        	System.out.print("dataset ready\n");
        	for (int i = 0; i < dim; i++) {
        		System.out.print("\t" + names[i]);
        		System.out.println("\t" + dataset.getMax(i) + ", " + dataset.getMin(i));
        	}
        	return dataset;
        } else {
        	return DatasetGenerator
			.generateSyntheticData(DatasetGenerator.CLUSTER_NOMRAL_1);
        }
	}
}
