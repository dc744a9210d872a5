package edu.raltetro.geovista.datamining.entropy;

public class Untitled1 {
    // set min and max to some negative and positive numbers with large absolute value, respectively
    public static final double MIN = -9999999;
    public static final double MAX = 9999999;
    
    public static void main(String[] args) {

    	System.out.println(getStdNormalCumulativeDistribution(-1.645));
    	
    	System.out.println(getStdNormalCumulativeDistribution(-1));
    	System.out.println(getStdNormalCumulativeDistribution(0));
    	System.out.println(getStdNormalCumulativeDistribution(1));
    	System.out.println(getStdNormalCumulativeDistribution(1.645));

    	System.out.println(getStdNormalCumulativeInverse(0.005));
    	System.out.println(getStdNormalCumulativeInverse(0.01));
    	System.out.println(getStdNormalCumulativeInverse(0.025));
    	System.out.println(getStdNormalCumulativeInverse(0.05));
    	System.out.println(getStdNormalCumulativeInverse(0.1));
       	System.out.println(getStdNormalCumulativeInverse(0.5));
       	System.out.println(getStdNormalCumulativeInverse(0.9));
       	System.out.println(getStdNormalCumulativeInverse(0.95));
       	System.out.println(getStdNormalCumulativeInverse(0.975));
       	System.out.println(getStdNormalCumulativeInverse(0.99));
       	System.out.println(getStdNormalCumulativeInverse(0.995));
       	
    }
	
	
    
	/**
	 * Returns NaN for probabilities outside [0,1]. Probabilities beyond the values reached at MIN
	 * or MAX return those bounds.
	 */
	public static double getStdNormalCumulativeInverse(double prob){
		if((prob < 0) || (prob > 1))
			return Double.NaN;
		
		double min_prob = getStdNormalCumulativeDistribution(MIN);
		double max_prob = getStdNormalCumulativeDistribution(MAX);
		
		//take care of undefined boundaries		
		if( prob <= min_prob) return MIN;
		if( prob >= max_prob) return MAX;		
		
		
		return getStdNormalCumulativeInverseDivideAndConconquer(prob, MIN, MAX); 
	}
	
    /**PSEUDOCODE
     * 1. x = (min + max)/2
     * 2. if p(x) = f ==> return x (the Z value you want)
     * 3. if p(x) < f ==> min = x
     * 4. if p(x) > f ==> max = x
     * 5. go to step 1
     */
    private static double epsilon = (float)1E-6;
    
	/**
	 * Bisection: each call halves [min,max] until the distribution at the midpoint is within
	 * epsilon of prob. The recursion depth grows with the starting width of about 2e7.
	 */
	private static double getStdNormalCumulativeInverseDivideAndConconquer(double prob, double min, double max){
		double midpoint = (min+max)/2.0;
		double val = getStdNormalCumulativeDistribution(midpoint);
		
		if (Math.abs(prob - val) < epsilon)  return midpoint;
		if(val < prob) return getStdNormalCumulativeInverseDivideAndConconquer(prob, midpoint, max);
		return getStdNormalCumulativeInverseDivideAndConconquer(prob, min, midpoint);
	}
	
	
	//approximate the std normal cumulative distribution function with a polynomial in t = 1/(1+p*|y|)
	
	public static double getStdNormalCumulativeDistribution(double y)
	{
		double x = Math.abs(y);
		
		//calculate Z
		
		double Z = 1/(Math.sqrt(2*Math.PI) * (Math.exp((Math.pow(-x,2))/2)));
		
		double p = 0.2316419;
		double b1 = 0.319381530;
		double b2 = -0.356563782;
		double b3 = 1.781477937;
		double b4 = -1.821255978;
		double b5 = 1.330274429;
		double t = 1/(1+p*x);
		
		double result = 1 - Z*  (  b1*t + b2*Math.pow(t, 2) + b3*Math.pow(t, 3) + b4*Math.pow(t, 4) + b5*Math.pow(t, 5) );
		
		// The value is computed for |y| and reflected for negative y. At y=0, 0/0 is NaN, the test
		// fails, and the result is about 0.5.
		if(x/y < 0 ){
			return 1 - result;
		}

		return result;
	}
    
}
