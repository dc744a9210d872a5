/*
 * Swing panel with two integer fields, labelled for tree level and points per cell, whose text
 * getLevel and getPoints parse into ints.
 */
package edu.raltetro.geovista.datamining.clustering.morton;

import edu.raltetro.geovista.datamining.util.IntegerTextField;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class QuadTreeControlPanel extends JPanel {
    private IntegerTextField levelField = new IntegerTextField(4, 5);
    private IntegerTextField pointField = new IntegerTextField(3, 5);

    public QuadTreeControlPanel(){
        super();

        setLayout(new GridLayout(1, 4));
        add(new JLabel("Level:"));
        add(levelField);
        add(new JLabel("points/cell"));
        add(pointField);
    }
    public int getLevel(){
        // Integer.valueOf throws NumberFormatException when the trimmed text is empty or not a
        // whole number.
        return Integer.valueOf(levelField.getText().trim()).intValue();
    }
    public int getPoints(){
        return Integer.valueOf(pointField.getText().trim()).intValue();
    }
}
