package edu.raltetro.geovista.datamining.dimension.measure;

import edu.raltetro.geovista.datamining.clustering.hypertree_new.OneDRange;
import edu.raltetro.geovista.datamining.data.DataSetByInstances;
import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

public class KullbackLeiblerDivergenceCalculator implements MeasureCalculator {

    private String name = "KullbackLeiblerDivergence";
    private String description = "Pair-wised KullbackLeiblerDivergence measures of each pair of attributes in the data.";

    /**
     * Passed unchanged to Util.constructRanges. There is no setter, so this value is always the
     * one used.
     */
    private int discretizationtype = -1000;

    private DataSetByInstances data;

    /**
     * The divergence results, numdims by numdims, filled by calculateValues.
     */
    private double[][] ChisqareMatrix;

    private boolean notcalculatedyet = true;


    public KullbackLeiblerDivergenceCalculator() {
        notcalculatedyet = true;

    }

    public void setData(DataSetByInstances data) {
        this.data = data;
        notcalculatedyet = true;
    }

    /**
     * if a measure is smaller is better, it should be ordered in rendering.
     * @return boolean
     */
    public boolean isSmallerIsBetter(){
        // The divergence grows with the dependence, so a larger one ranks as better.
        return false;
    }

    /**
     * Returns null without data. Otherwise the matrix is computed once per data set, and setData
     * forces a recomputation.
     */
    public double[][] getValues() {
        if (data == null) {
            return null;
        } else {
            if (notcalculatedyet) {
                calculateValues(data, discretizationtype);
                notcalculatedyet = false;
            }
            return this.ChisqareMatrix;
        }
    }

    public String getName() {
        return this.name;
    }

    public DataSetByInstances getData() {
        return this.data;
    }

    public String getDescription() {
        return this.description;
    }

    //--------------------------------------------------------------------------
    // Purpose: This function calculates kullback leibler divergence matrix with discretized data
    // in term of the given attributes. ChisqareMatrix is a symmetric matrix holding
    // the divergence of each pair of attributes; the diagonal and pairs without
    // ranges stay 0.
    //--------------------------------------------------------------------------
    private void calculateValues(DataSetByInstances data, int discretizationtype) {

        int numdims = data.getDimSize();
        int numdata = data.getInstSize();

        this.ChisqareMatrix = new double[numdims][numdims];
        OneDRange[] ranges = Util.constructRanges(data, discretizationtype);

        // Each unordered pair is computed once and copied to the mirrored cell.
        for (int outerd = 0; outerd < numdims - 1; outerd++) {
            for (int innerd = outerd + 1; innerd < numdims; innerd++) {
                //skip pairs where a dimension has no ranges
                if ((ranges[outerd] != null) && (ranges[innerd] != null)){
                    this.ChisqareMatrix[outerd][innerd] = this.
                        calculateKLEntropy(
                        Util.constructCells(data, outerd, innerd, ranges), numdata);
                    this.ChisqareMatrix[innerd][outerd] = this.ChisqareMatrix[
                        outerd][innerd];
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // Purpose: This function calculates Kullback Leibler Divergence from the given field matrix.
    // The "cells" parameter is the raw field matrix:
    // The "totaldatapoints" == the total number of data
    //--------------------------------------------------------------------------
    private double calculateKLEntropy(int[][] cells, int totaldatapoints) {

        int cellCountX;
        int cellCountY;

        //lack of data
        if (cells == null) {
            // -1 is returned when there is no cell matrix, and it is stored in the result like any
            // other value.
            return -1;
        }

        cellCountX = cells.length;
        // Needs at least one row. Every row is taken to be as long as the first.
        cellCountY = cells[0].length;

        //locals
        double total_cells = cellCountX * cellCountY;

        // The sums are long so that large cell totals do not overflow int.
        long[] sumX = new long[cellCountX];
        long[] sumY = new long[cellCountY];

        //summary calculation
        for (int x = 0; x < cellCountX; x++) {
            for (int y = 0; y < cellCountY; y++) {
                sumX[x] += cells[x][y];
                sumY[y] += cells[x][y];
            }
        }

        //divergence calculation
        double value = 0;
        double pxpy = 0.0;
        double KL = 0;
        for (int x = 0; x < cellCountX; x++) {
            for (int y = 0; y < cellCountY; y++) {
                // pxpy is the product of the two marginal shares. With 100 points, sumX[x] = 20
                // and sumY[y] = 50 give 0.2 * 0.5 = 0.1.
                pxpy = sumX[x]/(double)totaldatapoints;
                pxpy = pxpy * (sumY[y]/(double)totaldatapoints);

                // Empty marginals and empty cells add 0, which keeps log and division away from
                // zero.
                if(pxpy == 0.0){
                    KL = 0.0;
                }
                else if(cells[x][y] == 0){
                    KL = 0.0;
                }
                else{
                    // The joint share pxy is weighed against pxpy. With 5 in the cell of 100 points
                    // and pxpy = 0.1, the term is 0.05 * ln(0.5), about -0.035.
                    KL = Math.log(cells[x][y]/(pxpy*totaldatapoints));
                    // The message only reports a joint share below pxpy. The negative term is
                    // still added.
                    if(KL < 0)
                    System.out.println("KL < 0 !! "+KL);
                    KL = ((double)cells[x][y]/totaldatapoints) * KL;
                }
                value += KL;
            }
        }

        return value;
    }

    public String toString() {
        return this.name;
    }

	public Variable[] getActiveVariables() {
		return null;
	}
}
