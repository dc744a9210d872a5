/*
 * Computes a matrix of Pearson correlation coefficients between every pair of attributes of a
 * DataSetByInstances. setData stores the data set and marks the result stale. The first getValues
 * call after that runs calculateValues once and caches the matrix, and later calls return the same
 * array until setData is called again. calculateValues makes two passes per attribute, one for the
 * mean and one for the sample standard deviation, then one pass per attribute pair for the
 * covariance, skipping NaN entries.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.data.DataCenter;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.data.InstanceData;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Class <code>CorrelationCalculator</code> measures the pair-wised
 * correlation coefficient of each pair of attributes in the data.
 */
public class CorrelationCalculator implements MeasureCalculator {

    protected String name;

    protected DataSetByInstances data;

    /**
     * The analysis results.
     */
    protected double[][] values;

    /**
     * True until a matrix has been computed for the current data; setData sets it back to true.
     */
    private boolean notcalculatedyet;

    //constructor building
    public CorrelationCalculator() {
        name = "CORRELATION";
        notcalculatedyet = true;
    }

    //small interface public methods

    public void setData(DataSetByInstances data) {
        this.data = data;
        notcalculatedyet = true;
    }

    public boolean isSmallerIsBetter(){
        return false;
    }

    public double[][] getValues() {

        // Returns null until setData has supplied a data set.
        if (data == null) {
            return null;
        }
        else {
            if (notcalculatedyet) {
                calculateValues();
                notcalculatedyet = false;
            }
            return values;
        }
    }

    public String getName() {
        return this.name;
    }

    public DataSetByInstances getData() {
        return data;
    }

    public String getDescription() {
        return "Pair-wised correlation measures of each pair of attributes in the data.";
    }


    //most central part, computing

    private void calculateValues() {

        System.out.println("Calculating CORRELATION...");

        int dimsize = data.getDimSize();
        int datasize = data.getInstSize();
        InstanceData[] rows = data.getInstances();

        values = new double[dimsize][dimsize];

        double[] means, variances;
        means = new double[dimsize];
        variances = new double[dimsize];
        double sum=0;
        int countNotNaN=0;
        //Calculate the means for each dimension
        for (int dim=0;dim<dimsize;dim++) {
            sum=0;
            double var=0;
            countNotNaN=0;
            for (int i=0;i<datasize;i++) {
                double v = rows[i].getElement(dim);
                if (!Double.isNaN(v)) {
                    sum+=v;
                    countNotNaN++;
                }
            }
            // A column with no non-NaN value gives 0/0 here, so its mean, and every coefficient
            // involving that column, become NaN.
            means[dim] = sum/countNotNaN;
            sum =0.0;

            // Calculate standard deviations for all variables:

            for (int i=0;i<datasize;i++)
            {
                double v = rows[i].getElement(dim);
                if (!Double.isNaN(v))
                    sum+=(v-means[dim])*(v-means[dim]);
            }
            // The value is a standard deviation, not a variance; with one row or none it stays 0.
            if (datasize>1) var = Math.sqrt(sum/(datasize-1));
            variances[dim]=var;
        }

        // Calculate correlations:

        //the correlation matrix is symmetric, so we only need to
        //go along half the matrix.
        for (int dim1=0;dim1<dimsize;dim1++) {
            // The diagonal and upper half are computed here, and each entry is mirrored into the
            // lower half.
            for (int dim2=dim1;dim2<dimsize;dim2++) {
                sum=0;
                double cov = 0;

                for (int i=0;i<datasize;i++) {
                    double v1 = rows[i].getElement(dim1);
                    double v2 = rows[i].getElement(dim2);
                    if (!(Double.isNaN(v2)|Double.isNaN(v1))) {
                        sum+=(v1-means[dim1])*(v2-means[dim2]);
                    }
                }
                cov = sum/(datasize-1);
                // Example: rows (1,2), (2,4), (3,6) give means 2 and 4 and standard deviations 1
                // and 2, covariance (2+0+2)/2 = 2, so the coefficient is 2/(1*2) = 1.
                values[dim1][dim2] = cov/(variances[dim1]*variances[dim2]);
                values[dim2][dim1] = values[dim1][dim2];
            }

        }
    }
    public String toString()
    {
        return name;
    }
    //example of use

    public static void main(String[] args) {

        final DataSetByInstances data = DataCenter.loadDataFromCSV();

        CorrelationCalculator cor = new CorrelationCalculator();
        cor.setData(data);

        final double[][] vs = cor.getValues();
        for (int i =0;i<vs.length;i++)
        {
            System.out.println();
            for (int k = 0;k<vs[0].length;k++) System.out.print(vs[i][k]+"\t");
        }


    }
	public Variable[] getActiveVariables() {
		// Returns null, so this calculator offers no variable list.
		return null;
	}



}
