/*
 * Fits a three-component Gaussian mixture with MLE to a labelled, four-feature data file read by
 * FileReader. It then prints the log-likelihood history and how the known labels spread across
 * each fitted cluster. Each component starts from one randomly drawn row as its mean, an identity
 * covariance and a prior of one third.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

/***************************************************************************************************
 * A test class for the Probability and Matrix Package
 *
 **************************************************************************************************/
public class BuildMLE{

    public static void main(String args[]){
        String filename = "V:\\Data_Mining_Data\\C4_5\\UCI\\iris_data.txt";
        FileReader fr = null;
        int dimension = 4;
        String[] classNames = {"Iris-setosa","Iris-versicolor","Iris-virginica"};
        double[] initPriors = {1./3,1./3,1./3};
        Matrix[] initMeans = new Matrix[3];
        Matrix[] initVars = new Matrix[3];
        try {
            fr = new FileReader(filename,dimension);
            Instances instances = fr.getInstances();

            int[] xs = {6,65,105};
            int fix = -1;
            for(int i=0;i<3;i++){
                //randomly select mean vectors for each class.
                double random = Math.random();
                random = random*50;
                xs[i] = (int)random;
                // Draws one row from each block of 50 with index = floor(random*50) + i*50, so i=2
                // with random 0.3 gives 15+100=115. getInstance is therefore called with indices
                // up to 149.
                xs[i] = xs[i]+i*50;
                if(fix==-1) fix=xs[i];
                System.out.println("Random sample number: "+xs[i]);
                Instance ins = instances.getInstance(xs[i]);
                Matrix Xk = ins.getDataMatrix();
                System.out.println("Initial mean: "+Xk);
                initMeans[i] = Xk;

                // initialize the variance;
                Matrix vars = new Matrix(dimension,dimension);
                // Builds a dimension-by-dimension identity matrix, setting every cell explicitly,
                // including the zeros.
                for(int d=0;d<dimension;d++){
                  for(int dd=0;dd<dimension;dd++){
                    if(dd==d)
                        vars.setCell(d,d,1.);
                    else
                        vars.setCell(d,dd,0.);
                  }
                }
                initVars[i] = vars;
            }

            MLE mle = new MLE(instances, 3, initPriors, initMeans, initVars,false);
            // The class names must match the label words in the file exactly, since
            // ClassDistribution counts labels only by exact name.
            ClassDistribution[] dis = mle.classifyData(classNames);
            System.out.println("LnLikelihood History: "+mle.getLikelihoodHistory());
            for(int i=0;i<dis.length;i++){
                System.out.println("Cluster "+i + dis[i]);
            }
        } catch (Exception ee){
                ee.printStackTrace();
        }
    }

}
