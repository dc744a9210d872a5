/*
 * Wires a test harness that loads a data set by CSV file name, turns it into shapes and, on
 * request, computes entropy and plots two attributes. Choosing a file triggers the reader, whose
 * action event sends the data either through the projection or straight to the shape converter,
 * and the converter's output feeds the wrapper. Once the wrapper reports a spatial ordering, the
 * entropy button is enabled and the scatter plot receives the data. The converter, entropy map,
 * scatter plot and map are registered as beans with a coordination manager.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.app.map.GeoMap;
import edu.raltetro.geovista.data.shapefile.ShapeFileDataReader;
import edu.raltetro.geovista.data.shapefile.ShapeFileProjection;
import edu.raltetro.geovista.data.shapefile.ShapeFileToShape;
import edu.raltetro.geovista.datamining.data.DataCenterEvent;
import edu.raltetro.geovista.datamining.data.DataCenterListener;
import edu.raltetro.geovista.datamining.data.DataSetForAppsWrapper;
import edu.raltetro.geovista.ui.event.DataSetEvent;
import edu.raltetro.geovista.ui.event.DataSetListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestEntropyMap{

	JButton openFile = new JButton("Load Data Set");
	JButton calEntropy = new JButton("Calculate Entropy");
	JFileChooser fileChooser = new JFileChooser();
	ShapeFileDataReader shapeFileReader = new ShapeFileDataReader();
	ShapeFileToShape fileToShape = new ShapeFileToShape();
	DataSetForAppsWrapper dataWrapper = new DataSetForAppsWrapper();
	CoordinationManagerGUI cm = new CoordinationManagerGUI();
	JPanel configurePanel = new JPanel(new BorderLayout());
	/**
	 * Serves only as the parent of the open dialog and is never made visible.
	 */
	JFrame dummyFrame = new JFrame("Dummy");
	EntropyMapUI entropymap = new EntropyMapUI();
	/**
	 * Replaced by a new plot each time entropy is calculated, so later data updates reach the
	 * newest plot rather than the one in the initial window.
	 */
	SimpleScatterPlot scatter = new SimpleScatterPlot();
	GeoMap map = new GeoMap(false);
	ShapeFileProjection proj = new ShapeFileProjection();

	
	public TestEntropyMap(){
		openFile.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						int i = TestEntropyMap.this.fileChooser.showOpenDialog(dummyFrame);
						// Only an approved choice reaches the reader; cancelling leaves the
						// current data set as it was.
						if (i == JFileChooser.APPROVE_OPTION){
							TestEntropyMap.this.shapeFileReader.setFileNameCSV(TestEntropyMap.this.fileChooser.getSelectedFile().getAbsolutePath());
						}
					}
				}
		);
		
		shapeFileReader.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// data of a spatial type other than 0 is projected before it is turned into shapes
				if (TestEntropyMap.this.shapeFileReader.getDataForApps().getSpatialType() != 0){
					proj.setInputDataSet(TestEntropyMap.this.shapeFileReader.getDataSet());
				}else{
					fileToShape.setInputDataSet(TestEntropyMap.this.shapeFileReader.getDataSet());
				}	
			}
		});
		
		// Projected data joins the chain here, so both routes from the reader end at the shape
		// converter.
		proj.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				fileToShape.setInputDataSet(TestEntropyMap.this.proj.getOutputDataSet());
			}
		});
		
		fileToShape.addDataSetListener(new DataSetListener(){
			public void dataSetChanged(DataSetEvent e){
				// Only input of spatial type 0 is passed on to the wrapper; for any other type the
				// converter's output is not forwarded by this listener.
				if (fileToShape.getInputDataSetForApps().getSpatialType() == 0){
					dataWrapper.setDataSetForApps(TestEntropyMap.this.fileToShape.getOutputDataSetForApps());
				}
			}
		});
		
		dataWrapper.addDataCenterListener(new DataCenterListener(){
			public void dataChanged(edu.raltetro.geovista.datamining.data.DataCenterEvent e){
			}
			public void spatialOrderingAdded(DataCenterEvent e){
				int count = dataWrapper.getData().getDimSize();
				int[] seldims = new int[count];
				for (int i=0; i<count; i++)
					seldims[i]=i;
				
				// Entropy can be requested only after the wrapper holds data with a spatial
				// ordering.
				calEntropy.setEnabled(true);
				scatter.setDataSet(dataWrapper.getData());
				
			}
			
			public void spatialOrderingChanged(DataCenterEvent e){
			}
		});
		
		
		
		
		calEntropy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The entropy map must get the data first, because the new plot's two attributes
				// are read from it on the next line.
				entropymap.setDataSet(dataWrapper.getData());
				
				// Each click builds a fresh plot in EI mode from the entropy map's attributes A
				// and B and overwrites the scatter field.
				scatter = new SimpleScatterPlot(entropymap.getAttA(), entropymap.getAttB(), SimpleScatterPlot.EI);
				
				// The new plot is registered in addition to earlier ones, which stay registered.
				cm.addBean(scatter);
				
		    	// Each click opens a further window, at the same size and position as the initial
		    	// scatter plot window.
		    	JFrame f = new JFrame("ScatterPlot-NM");
		    	f.getContentPane().add(scatter);
		        f.setSize(600, 600);
		        f.setLocation(400,420);
		        f.setVisible(true);
		    
			}
		});
		
		
		// Starts disabled; the wrapper's spatial-ordering callback enables it.
		calEntropy.setEnabled(false);

		cm.addBean(fileToShape);
		cm.addBean(entropymap);
		cm.addBean(scatter);
		cm.addBean(map);
		
		// The windows are built last, after all listeners and beans are in place.
		initGUI();
	}
	
	private void initGUI(){
    	// Opens three windows: the control panel with both buttons, the map, and the initial
    	// scatter plot.
    	JFrame f = new JFrame("Entropy Map");
        f.getContentPane().setLayout(new GridLayout(1,1));
    	configurePanel.add(openFile,BorderLayout.NORTH);
    	configurePanel.add(calEntropy,BorderLayout.SOUTH);
    	f.getContentPane().add(configurePanel);
        f.setSize(500, 250);
        f.setVisible(true);
        
        f = new JFrame("Map");
        f.getContentPane().add(map);
        f.setSize(700, 420);
        f.setLocation(500,0);
        f.setVisible(true);
        
        f = new JFrame("ScatterPlot");
        f.getContentPane().add(scatter);
        f.setSize(600, 600);
        f.setLocation(400,420);
        f.setVisible(true);
        
        
        
	}
	
	public static void main(String[] args){
		TestEntropyMap m = new TestEntropyMap();
		// Setting the directory after construction still works, because the chooser is shown only
		// when the load button is pressed.
		m.fileChooser.setCurrentDirectory(new File("C:\\_zDATA\\"));
		
	}

}
