/*
 * Carries class break values and their colors from a source to classification listeners; the
 * arrays passed in are held and returned as given.
 */
package edu.raltetro.geovista.datamining.dimension;

import java.awt.Color;
import java.util.EventObject;

public class ClassificationEvent extends EventObject{

    private double[] breaks;
    private Color[] colors;

    public ClassificationEvent(Object source, double[] breaks, Color[] cs) {
        super(source);
        this.breaks = breaks;
        this.colors = cs;
    }

    public double[] getBreaks(){
    	return this.breaks;
    }

    public Color[] getColors(){
    	return this.colors;
    }

}
