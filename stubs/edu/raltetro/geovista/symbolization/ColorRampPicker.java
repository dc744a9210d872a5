/*
 * Stand-in for the outside class edu.raltetro.geovista.symbolization.ColorRampPicker, which no
 * registry serves: colour ramps between two colours.
 */
package edu.raltetro.geovista.symbolization;

import java.awt.Color;

public class ColorRampPicker {

	/**
	 * n colours from the first to the last, linear in RGB.
	 */
	public Color[] getInterpolatedColorsOfAnyNumber(Color from, Color to, int n) {
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 0 : (double) i / (n - 1);
			colors[i] = new Color((int) Math.round(from.getRed() + t * (to.getRed() - from.getRed())),
					(int) Math.round(from.getGreen() + t * (to.getGreen() - from.getGreen())),
					(int) Math.round(from.getBlue() + t * (to.getBlue() - from.getBlue())));
		}
		return colors;
	}
}
