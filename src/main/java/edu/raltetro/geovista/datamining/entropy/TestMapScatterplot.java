/*
 * Wires a test harness that loads a data set by CSV file name, projects it, turns it into shapes
 * and shows a map and a scatter plot. Choosing a file triggers the reader, whose action event
 * always sends the data through the projection; the projection's output goes to the shape
 * converter, and every converter update is passed to the wrapper. No listener here hands data to
 * the map or scatter plot directly; they are only registered, with the converter, as beans of a
 * coordination manager.
 */
package edu.raltetro.geovista.datamining.entropy;

import edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI;
import edu.raltetro.geovista.app.map.GeoMap;
import edu.raltetro.geovista.app.scatterplot.SingleScatterPlot;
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

public class TestMapScatterplot{

	JButton openFile = new JButton("Load Data Set");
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
	ShapeFileProjection proj = new ShapeFileProjection();
	SingleScatterPlot scatter = new SingleScatterPlot();
	GeoMap map = new GeoMap();

	
	public TestMapScatterplot(){
		openFile.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						int i = TestMapScatterplot.this.fileChooser.showOpenDialog(dummyFrame);
						// Only an approved choice reaches the reader; cancelling leaves the
						// current data set as it was.
						if (i == JFileChooser.APPROVE_OPTION){
							TestMapScatterplot.this.shapeFileReader.setFileNameCSV(TestMapScatterplot.this.fileChooser.getSelectedFile().getAbsolutePath());
						}
					}
				}
		);
		
		shapeFileReader.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Unlike the entropy harness, every data set is projected, whatever its spatial
				// type.
				proj.setInputDataSet(TestMapScatterplot.this.shapeFileReader.getDataSet());
			}
		});
		
		proj.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The projection's output is the only input the shape converter receives here.
				fileToShape.setInputDataSet(TestMapScatterplot.this.proj.getOutputDataSet());
			}
		});
		
		fileToShape.addDataSetListener(new DataSetListener(){
			public void dataSetChanged(DataSetEvent e){
					// Forwarded on every change, with no spatial-type check.
					dataWrapper.setDataSetForApps(TestMapScatterplot.this.fileToShape.getOutputDataSetForApps());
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
				
			}
			
			public void spatialOrderingChanged(DataCenterEvent e){
			}
		});
		
		// Only these three beans are registered; the wrapper is not among them.
		cm.addBean(fileToShape);
		cm.addBean(map);
		cm.addBean(scatter);
		
		initGUI();
	}
	
	private void initGUI(){
    	// The control window keeps the title "Entropy Map" but holds only the load button.
    	JFrame f = new JFrame("Entropy Map");
        f.getContentPane().setLayout(new GridLayout(1,1));
    	configurePanel.add(openFile,BorderLayout.NORTH);
    	f.getContentPane().add(configurePanel);
        f.setSize(500, 250);
        f.setVisible(true);
        
        // The map sits to the right of the control window, and the scatter plot is placed below
        // it.
        f = new JFrame("Map");
        f.getContentPane().add(map);
        f.setSize(700, 420);
        f.setLocation(500,0);
        f.setVisible(true);
        
        f = new JFrame("Scatter Plot");
        f.getContentPane().add(scatter);
        f.setSize(800, 550);
        f.setLocation(400,420);
        f.setVisible(true);
        
	}
	
	public static void main(String[] args){
		TestMapScatterplot m = new TestMapScatterplot();
		// Setting the directory after construction still works, because the chooser is shown only
		// when the load button is pressed.
		m.fileChooser.setCurrentDirectory(new File("C:\\_zDATA\\"));
	}
}
