/*
 * Evaluates normal probability densities, both in one dimension and for a Matrix mean and
 * covariance, and provides console checks of those formulas. testDensity compares the multivariate
 * value at the mean with a hand-computed constant. The two total-probability tests sum density
 * times small lengths or areas to see whether the result comes near one. main runs only
 * testDensity.
 */
package edu.raltetro.geovista.datamining.clustering.mle;

public class GaussianDistribution{
        public GaussianDistribution(){
        }

    // probability of a point x, given a mean and variance
    public static double getGaussianProb(double mean, double variance, double x){
        // Computes exp(-(x-mean)^2/(2*variance)) / (sqrt(variance)*sqrt(2*pi)), where variance is
        // a variance, not a standard deviation. With mean 0, variance 2 and x 0 this gives
        // 1/sqrt(4*pi), about 0.282.
        double value = x-mean;
        value = Math.pow(value,2);
        value = 0-value;
        value = value/(2*variance);
        value = Math.exp(value);

        double rootVar = Math.pow(variance,1.0/2);
        double root2Pi = Math.pow(2*Math.PI, 1.0/2);
        value = value /(rootVar*root2Pi);
        return value;
    }

    // probabaility of a point X, given a mean vector and a variance matrix;
    public static double getGaussianProbM(Matrix mean,Matrix variance, Matrix x) throws Exception {
        // Requires mean and x to be column vectors of the same length d and variance to be d by d;
        // otherwise an Exception is thrown.
        if(mean.getCol()==1&&x.getCol()==1&&mean.getRow()==x.getRow()
            &&variance.getRow()==variance.getCol()&&variance.getRow()==mean.getRow()){

            int dim = x.getRow();
            double value = 0;
            Matrix result = null;
            // Forms the quadratic form (x-mean)^T * inverse(variance) * (x-mean), which must come
            // out 1 by 1.
            result = Matrix.minus(x,mean).getTranpose();
            result = Matrix.multiplyMatrixes(result,variance.getInversion());
            result = Matrix.multiplyMatrixes(result,Matrix.minus(x,mean));
            if(result.getRow()==1&&result.getCol()==1){
                value = result.getCell(0, 0);
                value = -0.5*value;
                value = Math.exp(value);

                // Normalises by sqrt(det(variance)) * (2*pi)^(d/2); for d=4 the second factor is
                // (2*pi)^2.
                double determinantVar = Matrix.determinant(variance);
                double rootDet = Math.pow(determinantVar, 1.0/2);
                double halfDim = (double)dim/2;
                double root2Pi = Math.pow(2*Math.PI, halfDim);
                value = value /(rootDet*root2Pi);
                return value;
            }else{
                throw new Exception("Result of the multiply is not a scalar value.");
            }
        }else{
            throw new Exception("Parameters for Gaussian distribution is bad.");
        }
    }

    public static void main(String args[]){
       testDensity();
    }
    public static void testDensity(){
        Matrix variance = new Matrix(4,4);
        variance.setCell(0,0,0.3184);
        variance.setCell(1,1,0.0818);
        variance.setCell(2,2,0.3380);
        variance.setCell(3,3,0.0911);

        Matrix mean = new Matrix(4,1);
        mean.setCell(0,0,6.6176);
        mean.setCell(1,0,3.0166);
        mean.setCell(2,0,5.4580);
        mean.setCell(3,0,1.9730);

        double pr = 0.025330295910584444; // 1/(2*pi)^2
        // At x equal to the mean the exponent is zero, so the density is just the normalising
        // constant. With only diagonal cells set, the determinant is the product of the four
        // variances, and pr should match the printed MultiGaussian value.
        double tt = Math.pow(0.3184*0.0818*0.338*0.0911, 0.5);
        pr = pr*(1/tt);
        System.out.println(pr);
        double value = 0;
        try{
          value = GaussianDistribution.getGaussianProbM(mean,variance,mean);
        }catch(Exception ee){
            ee.printStackTrace();
        }
        System.out.println("In testDensityM: MultiGaussian value: "+value);
    }

    public static void testTotalProbM(){
        double interval = 0.01;
        double x0 = 0;
        double totalProb=0;
        Matrix mean = new Matrix(2,1);
        Matrix variance = new Matrix(2,2);
        Matrix x = new Matrix(2,1);
        mean.setCell(0,0,0.);
        mean.setCell(1,0,0.);
        variance.setCell(0,0,1.);
        variance.setCell(1,1,1.);
        x.setCell(0,0,0.);
        x.setCell(1,0,0.);

        double value = 0;
        try{
          value = GaussianDistribution.getGaussianProbM(mean,variance,x);
        }catch(Exception ee){
            ee.printStackTrace();
        }
        System.out.println("In testTotalProbM: MultiGaussian value: "+value);
        // count totalProb
        try{
            while(value>0.001){
                // Steps x along the diagonal to (-r,-r) around the zero mean, a point at distance
                // r*sqrt(2).
                x.setCell(0,0,mean.getCell(0,0)-interval);
                x.setCell(1,0,mean.getCell(1,0)-interval);
                value = GaussianDistribution.getGaussianProbM(mean,variance,x);
                // 2*pi*r^2 - 2*pi*(r-0.01)^2 is the area of the ring between radii
                // sqrt(2)*(r-0.01) and sqrt(2)*r. Each term is therefore the density times that
                // ring's area, and the running sum approximates the integral over the plane.
                double prob = value*(Math.PI*interval*interval*2-2*Math.PI*(interval-0.01)*(interval-0.01));
                totalProb = totalProb+prob;
                interval = interval+0.01;
            }
        }catch(Exception ee){
            ee.printStackTrace();
        }
        System.out.println("In testTotalProbM: Total Prob:"+totalProb);
    }

    public static void testTotalProb(){
        double interval = 0.01;
        double x0 = 0;
        double totalProb=0;
        double value = GaussianDistribution.getGaussianProb(0,2,0);
        System.out.println("In testTotalProb: "+value);
        // Adds rectangles of width 0.01 at -interval and +interval on each pass. It stops once the
        // larger of the two densities falls to 0.001 or below.
        while(value>0.001){
            double v1 = GaussianDistribution.getGaussianProb(0,2,x0-interval); //-p
            double v2 = GaussianDistribution.getGaussianProb(0,2,x0+interval); //+p
            totalProb = totalProb +v1*0.01+v2*0.01;
            interval = interval+0.01;
            value = (v1>v2)? v1:v2;
        }
        System.out.println("In testTotalProb: Total Prob:"+totalProb);
    }
}
