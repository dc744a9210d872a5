/*
 * Estimates a value at each patient location by kriging from up to eight station readings per row
 * of a CSV file. Each estimate is appended to the matching line of a second file, which is read in
 * step. KrigingOne fits a variogram separately for each row. KrigingTwo first loads every usable
 * row into one shared VariogramTwo, then runs the same kriging step against it. When a row has no
 * patient point or too few stations, the plain mean of the station values is written instead.
 */
package edu.raltetro.geovista.datamining.kriging;

import edu.raltetro.geovista.datamining.clustering.mle.Matrix;
import edu.raltetro.geovista.datamining.data.ReadCSVFile;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class HersheyApplication {

	public HersheyApplication() {
	}
	
	/**
	 * Only KrigingTwo runs from here.
	 */
	public static void main(String[] args){
		HersheyApplication app = new HersheyApplication();
		KrigingTwo();
	}
	
	// Weights for a kriging system that cannot be solved: every station gets the same weight, so
	// the estimate is the plain mean of the stations.
	private static Matrix meanWeights(int valid_count){
		// The size valid_count+1 matches the kriging solution vector, but the estimate reads only
		// the first valid_count cells.
		Matrix R = new Matrix(valid_count+1, 1);
		for (int i=0;i<valid_count;i++)
			R.setCell(i, 0, 1.0/valid_count);
		return R;
	}
	
	// Kriging with a variogram fitted separately for each row
	public static void KrigingOne(){
		String original_fn = "u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_original.csv";
		String modified_fn = "u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_34_57.csv";
		String output_fn = "u:\\analyst\\data\\Hershey\\v4m_pm10_day1_B_krigingOneFinalCheck.txt";
		
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		ReadCSVFile csv = new ReadCSVFile(modified_fn, true);
		String[][] rows = csv.values; 
		String[] names = csv.colName; 
		int row_count = csv.rowCount;
		
		// Column layout: station i's value is at 1+i, its x at 9+i and its y at 17+i for i from 0
		// to 7. Columns 25 and 26 hold the patient's x and y.
		int vStart = 1, xStart = 9, yStart = 17;
		int X = 25, Y = 26;
		
		int valid_count = 0;
		int valid_rows = 0; 
		
		// These scratch arrays are reused for every row. Stations with an empty value are skipped
		// and the rest are packed from index 0, so only the first valid_count entries belong to
		// the current row.
		SpatialPoint[] ps = new SpatialPoint[8];
		double[] vs = new double[8];
		
		SpatialPoint patient;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(original_fn)));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output_fn)));
			// Skips the header line so that the next readLine returns the line for data row 0.
			br.readLine();
			
			patient = null;
		} catch (FileNotFoundException ee){
			System.out.println("f: " + original_fn + " or " + output_fn + " cannot be opened...");
			try { if (br != null) br.close(); } catch (IOException ce) { }
			return;
		} catch (IOException ee){
			ee.printStackTrace();
			return;
		}
		
		// Every path through this body reads exactly one line from br and writes one line to bw,
		// which keeps the output aligned with the rows.
		for(int r=0;r<row_count;r++){
			if (rows[r][X]!=null && rows[r][Y]!=null)
				patient = new SpatialPoint(Double.valueOf(rows[r][X]), Double.valueOf(rows[r][Y]));
			else
				patient = null;
			
			valid_count=0;
			for (int i=0;i<8;i++){
				if (rows[r][i+vStart]==null)
					continue;
				
				
				double xx = Double.valueOf(rows[r][i+xStart]);
				double yy = Double.valueOf(rows[r][i+yStart]);
				ps[valid_count] = new SpatialPoint(xx, yy);
				vs[valid_count] = Double.valueOf(rows[r][i+vStart]);
				
				valid_count++;
			}
			
			// Three stations give the row's own variogram three pairs to fit its line through.
			// Otherwise the mean of whatever stations are present is used.
			if (valid_count<3 || patient==null){
				double evalue=0;
				for (int station=0;station<valid_count;station++){
					evalue+=vs[station];
				}
				evalue /= valid_count;
				try{
					String buffer = br.readLine();
					buffer += ","+evalue;
					bw.write(buffer);
					bw.newLine();
				} catch(Exception ee){
					ee.printStackTrace();
				}
				
				continue;
			}
			
			// The printed number is r+2 because the header takes the first line and lines are
			// counted from 1.
			System.out.print("\n========row ("+ (r+2)+") ============\n");
			
			Variogram vg = new Variogram(ps, vs, valid_count);
			
			valid_rows++;
			
			PointPair pair=null;
			// Sets up the ordinary kriging system. A holds the fitted semivariances between
			// stations, bordered by a row and a column of ones with 0 in the corner. B holds the
			// semivariances to the patient, then 1. With 3 stations, both A and B have 4 rows. The
			// solution holds 3 weights that sum to one, then a multiplier.
			Matrix A = new Matrix(valid_count+1, valid_count+1);
			Matrix B = new Matrix(valid_count+1, 1);
			
			Matrix R = null;
			
			int rrr, ccc;
			for (rrr=0;rrr<valid_count;rrr++){
				for (ccc=0;ccc<valid_count;ccc++){
					pair = new PointPair(ps[rrr], vs[rrr], ps[ccc], vs[ccc]);
					A.setCell(rrr, ccc, vg.getRH(pair.distance));
				}
				pair = new PointPair(ps[rrr], vs[rrr], patient, 0.0);
				B.setCell(rrr, 0, vg.getRH(pair.distance));
				
				// The inner loop leaves ccc equal to valid_count, so this sets the last column.
				A.setCell(rrr, ccc, 1.0);
			}
			// The outer loop leaves rrr equal to valid_count, so this fills the last row.
			for (ccc=0;ccc<valid_count;ccc++)
				A.setCell(rrr, ccc, 1.0);
			A.setCell(rrr, ccc, 0.0);
			B.setCell(rrr, 0, 1.0);
			
			System.out.println("\n\nA=" + A + "\nB=" +B);
			
			try{
				// Solves A·R = B through the normal equations, R = (AᵀA)⁻¹AᵀB. When A is
				// invertible this equals A⁻¹B.
				Matrix AT = A.getTranpose();
				Matrix ATA = Matrix.multiplyMatrixes(AT, A);
				Matrix ATA_= ATA.getInversion();
				Matrix ATA_AT = Matrix.multiplyMatrixes(ATA_, AT);
				R = Matrix.multiplyMatrixes(ATA_AT, B);
				System.out.println("R= " + R);
			}catch (Exception ee){
				ee.printStackTrace();
				// The row still takes its original line, with the plain mean.
				R = meanWeights(valid_count);
			}
			
			// The estimate is the weighted sum of the station values. The multiplier in the last
			// cell of R is not used.
			double estimated_value=0; 
			for (int i=0;i<valid_count;i++)
				estimated_value += (R.getCell(i, 0)*vs[i]);
			System.out.println("estimated_value= " + estimated_value);
			
			try{
				String data = br.readLine() + "," + estimated_value;
				bw.write(data);
				bw.newLine();
			}catch (Exception ee){
				ee.printStackTrace();
			}
			
		}
		
		try{
			br.close();
			bw.close();
		}catch (Exception ee){
			ee.printStackTrace();
		}
		System.out.println("Valid_rows = " + valid_rows);
	}
	
	
	
	// Kriging with one variogram fitted over the points of all rows
	public static void KrigingTwo(){
		System.out.println("Running KrigingTwo... ");
		String original_fn = "u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_original.csv";
		String modified_fn = "u:\\analyst\\data\\Hershey\\v4_pm10_day1_B_34_57.csv";
		String output_fn = "u:\\analyst\\data\\Hershey\\v4m_pm10_day1_B_krigingTwoFinal.txt";
		
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		ReadCSVFile csv = new ReadCSVFile(modified_fn, true);
		String[][] rows = csv.values; 
		String[] names = csv.colName; 
		int row_count = csv.rowCount;
		
		int vStart = 1, xStart = 9, yStart = 17;
		int X = 25, Y = 26;
		
		int valid_count = 0;
		int valid_rows = 0; 
		
		SpatialPoint[] ps = new SpatialPoint[8];
		double[] vs = new double[8];
		
		SpatialPoint patient;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(original_fn)));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output_fn)));
			br.readLine();
			
			patient = null;
		} catch (FileNotFoundException ee){
			System.out.println("f: " + original_fn + " or " + output_fn + " cannot be opened...");
			try { if (br != null) br.close(); } catch (IOException ce) { }
			return;
		} catch (IOException ee){
			ee.printStackTrace();
			return;
		}
		
		
		// LOADING POINTS TO THE MODEL
		patient = null;
		// This first pass feeds each row that has patient coordinates and at least two stations
		// into a single VariogramTwo. finalize is called once after all rows and before any getRH
		// call in the second pass.
		VariogramTwo vg = new VariogramTwo();
		
		for(int r=0;r<row_count;r++){
			// Rows without patient coordinates add nothing to the shared model.
			if (rows[r][X]==null || rows[r][Y]==null) continue;
			
			valid_count=0;
			for (int i=0;i<8;i++){
				if (rows[r][i+vStart]==null)
					continue;
				if (rows[r][i+xStart]==null){
					System.out.println("####errror: X and Y donnot exist. ");
				}
				double xx = Double.valueOf(rows[r][i+xStart]);
				double yy = Double.valueOf(rows[r][i+yStart]);
				ps[valid_count] = new SpatialPoint(xx, yy);
				vs[valid_count] = Double.valueOf(rows[r][i+vStart]);
				
				valid_count++;
			}
			
			// Two stations give the one pair the model needs from a row.
			if (valid_count<2) continue;
			
			vg.addMorePoints(ps, vs, valid_count);
		}
		vg.finalize();
		
		// This second pass works like KrigingOne's loop, except that it uses the shared model and
		// accepts rows with only two stations.
		for(int r=0;r<row_count;r++){
			System.out.print("\n========row ("+ (r+2)+") ============\n");
			if (rows[r][X]!=null && rows[r][Y]!=null)
				patient = new SpatialPoint(Double.valueOf(rows[r][X]), Double.valueOf(rows[r][Y]));
			else
				patient = null;
			
			valid_count=0;
			for (int i=0;i<8;i++){
				if (rows[r][i+vStart]==null)
					continue;
				
				
				double xx = Double.valueOf(rows[r][i+xStart]);
				double yy = Double.valueOf(rows[r][i+yStart]);
				ps[valid_count] = new SpatialPoint(xx, yy);
				vs[valid_count] = Double.valueOf(rows[r][i+vStart]);
				
				valid_count++;
			}
			
			// A row with no patient point, or with fewer than two stations, is written with the
			// station mean.
			if (valid_count<2 || patient==null){
				// FOR MISSING PATIENT COORDINATES OR TOO FEW RECORDING STATIONS
				double evalue=0;
				for (int station=0;station<valid_count;station++){
					evalue+=vs[station];
				}
				evalue /= valid_count;
				try{
					String buffer = br.readLine();
					buffer += ","+evalue;
					bw.write(buffer);
					bw.newLine();
				} catch(Exception ee){
					ee.printStackTrace();
				}
				
				continue;
			}
			
			valid_rows++;
			
			PointPair pair=null;
			Matrix A = new Matrix(valid_count+1, valid_count+1);
			Matrix B = new Matrix(valid_count+1, 1);
			
			Matrix R = null;
			
			int rrr, ccc;
			for (rrr=0;rrr<valid_count;rrr++){
				for (ccc=0;ccc<valid_count;ccc++){
					pair = new PointPair(ps[rrr], vs[rrr], ps[ccc], vs[ccc]);
					A.setCell(rrr, ccc, vg.getRH(pair.distance));
				}
				pair = new PointPair(ps[rrr], vs[rrr], patient, 0.0);
				B.setCell(rrr, 0, vg.getRH(pair.distance));
				
				A.setCell(rrr, ccc, 1.0);
			}
			for (ccc=0;ccc<valid_count;ccc++)
				A.setCell(rrr, ccc, 1.0);
			A.setCell(rrr, ccc, 0.0);
			B.setCell(rrr, 0, 1.0);
			
			// If solving fails, the row falls back to equal weights and still gets its output
			// line.
			try{
				Matrix AT = A.getTranpose();
				Matrix ATA = Matrix.multiplyMatrixes(AT, A);
				Matrix ATA_= ATA.getInversion();
				Matrix ATA_AT = Matrix.multiplyMatrixes(ATA_, AT);
				R = Matrix.multiplyMatrixes(ATA_AT, B);
			}catch (Exception ee){
				ee.printStackTrace();
				R = meanWeights(valid_count);
			}
			
			double estimated_value=0; 
			for (int i=0;i<valid_count;i++)
				estimated_value += (R.getCell(i, 0)*vs[i]);
			System.out.println("estimated_value= " + estimated_value);
			
			try{
				String data = br.readLine() + "," + estimated_value;
				bw.write(data);
				bw.newLine();
			}catch (Exception ee){
				ee.printStackTrace();
			}
			
		}
		
		try{
			br.close();
			bw.close();
		}catch (Exception ee){
			ee.printStackTrace();
		}
		System.out.println("**** Valid_rows = " + valid_rows+"  ****");
		System.out.println("================= THE END =====================");
	}
	
}
