/*
 * Configures the inherited analyzer for the moving-firms CSV, with the industry column as the
 * profile column and the employee column as the value, and main builds one instance and calls
 * loadData.
 */
package edu.raltetro.geovista.datamining.vis.spatial.interaction;

import java.io.File;

public class _Demo_Moving_IndustryComposition extends SpaceSpaceAttributeAnalyzer2 {

	public _Demo_Moving_IndustryComposition (){
		//information about the data file
		 CID = 0;
		 // These column indexes follow the order of the names in columnNames.
		 ORIGIN = 1;
		 DEST = 2;
		 YEAR = 3;
		 IND = 4;
		 SALES = 5;
		 EMPL = 6;
		 primaryVerticalId = ORIGIN;
		 secondaryHorizontalId = DEST;
		 // Differs from the temporal-trend demo only here, where the profile column is IND instead
		 // of YEAR.
		 profileColId = IND;
		 valueColId = EMPL;
		 threshold = 0;
		 usethreshold = true;
		 usecellsize = false;
		 logtranformation = false;
		 groupspatialvars = true;
		 sortingvaluesmallerbetter = false;
		 f = new File("D:/_DATA/InfoVis/data/ivmovingdetails.csv");
		 columnNames  = new String[]{"CID","ORIGIN","DESTINATION","YEARMOVED","INDUSTRY","SALES","EMPLOYEE","NAICS","ZIP","YFOUND"};
		 columnTypes  = new int[]{11,0,0,1,0,2,2,0,0,1};
	}
	
	public static void main (String[] args){
		_Demo_Moving_IndustryComposition analyzemovingData = new _Demo_Moving_IndustryComposition();
		analyzemovingData.loadData();
	}

}
