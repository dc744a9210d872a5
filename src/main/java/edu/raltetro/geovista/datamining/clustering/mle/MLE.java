package edu.raltetro.geovista.datamining.clustering.mle;

import java.util.Vector;

/**
 * Maximum likelihood fit of a mixture of k Gaussians by expectation maximisation, starting from
 * the given priors, means and covariances.
 */
public class MLE {
	private static final int MAX_ITERATIONS = 100;
	private static final double TOLERANCE = 1e-6;

	private Instances data;
	private int k;
	private double[] priors;
	private Matrix[] means;
	private Matrix[] vars;
	private boolean verbose;
	private Vector likelihoods = new Vector();
	private boolean fitted = false;

	/**
	 * The arrays are copied. With verbose, each iteration's log likelihood is printed.
	 */
	public MLE(Instances data, int k, double[] priors, Matrix[] means, Matrix[] vars, boolean verbose) {
		this.data = data;
		this.k = k;
		this.priors = priors.clone();
		this.means = means.clone();
		this.vars = vars.clone();
		this.verbose = verbose;
	}

	/**
	 * Fits the mixture if it is not fitted yet, then gives each instance to the component of the
	 * largest prior times density and counts the labels in each component.
	 */
	public ClassDistribution[] classifyData(String[] classNames) throws Exception {
		if (!fitted) {
			fit();
		}
		ClassDistribution[] dis = new ClassDistribution[k];
		for (int c = 0; c < k; c++) {
			dis[c] = new ClassDistribution(classNames);
		}
		for (int n = 0; n < data.size(); n++) {
			double[] p = weightedDensities(data.getInstance(n).getDataMatrix());
			int best = 0;
			for (int c = 1; c < k; c++) {
				if (p[c] > p[best]) {
					best = c;
				}
			}
			dis[best].addInstance(data.getInstance(n).getLabel());
		}
		return dis;
	}

	/**
	 * The log likelihood of every iteration.
	 */
	public String getLikelihoodHistory() {
		return likelihoods.toString();
	}

	private double[] weightedDensities(Matrix x) throws Exception {
		double[] p = new double[k];
		for (int c = 0; c < k; c++) {
			p[c] = priors[c] * GaussianDistribution.getGaussianProbM(means[c], vars[c], x);
		}
		return p;
	}

	/**
	 * Alternates the expectation step (each instance's share in each component, and the log
	 * likelihood) with the maximisation step (priors, means and covariances from the shares),
	 * until the log likelihood changes by less than the tolerance or the iterations run out.
	 */
	private void fit() throws Exception {
		int size = data.size();
		Matrix[] xs = new Matrix[size];
		for (int n = 0; n < size; n++) {
			xs[n] = data.getInstance(n).getDataMatrix();
		}
		int dim = xs[0].getRow();
		double previous = Double.NaN;
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			double[][] share = new double[size][];
			double lnL = 0;
			for (int n = 0; n < size; n++) {
				share[n] = weightedDensities(xs[n]);
				double total = 0;
				for (int c = 0; c < k; c++) {
					total += share[n][c];
				}
				for (int c = 0; c < k; c++) {
					share[n][c] /= total;
				}
				lnL += Math.log(total);
			}
			likelihoods.addElement(Double.valueOf(lnL));
			if (verbose) {
				System.out.println("iteration " + iteration + ": lnL = " + lnL);
			}
			if (Math.abs(lnL - previous) < TOLERANCE) {
				break;
			}
			previous = lnL;
			for (int c = 0; c < k; c++) {
				double weight = 0;
				Matrix mean = new Matrix(dim, 1);
				for (int n = 0; n < size; n++) {
					weight += share[n][c];
					for (int d = 0; d < dim; d++) {
						mean.setCell(d, 0, mean.getCell(d, 0) + share[n][c] * xs[n].getCell(d, 0));
					}
				}
				for (int d = 0; d < dim; d++) {
					mean.setCell(d, 0, mean.getCell(d, 0) / weight);
				}
				Matrix var = new Matrix(dim, dim);
				for (int n = 0; n < size; n++) {
					for (int d = 0; d < dim; d++) {
						for (int e = 0; e < dim; e++) {
							double v = share[n][c] * (xs[n].getCell(d, 0) - mean.getCell(d, 0))
									* (xs[n].getCell(e, 0) - mean.getCell(e, 0));
							var.setCell(d, e, var.getCell(d, e) + v / weight);
						}
					}
				}
				priors[c] = weight / size;
				means[c] = mean;
				vars[c] = var;
			}
		}
		fitted = true;
	}
}
