package edu.raltetro.geovista.datamining.SOM;

import java.awt.Color;

/**
 * Colour tables for the grid of a self-organizing map.
 */
public class ColorSchemeGenerator {
	private static final int SIZE = 100;

	/**
	 * A smooth 2-D field of colours, [row][column]: the hue turns around the centre and the
	 * colours grow stronger away from it, so near cells get similar colours and far cells differ.
	 */
	public static Color[][] get2dColors_Globe() {
		Color[][] colors = new Color[SIZE][SIZE];
		double c = (SIZE - 1) / 2.0;
		for (int r = 0; r < SIZE; r++) {
			for (int k = 0; k < SIZE; k++) {
				double hue = (Math.atan2(r - c, k - c) / (2 * Math.PI) + 1) % 1;
				double saturation = Math.min(1, Math.hypot(r - c, k - c) / c);
				colors[r][k] = Color.getHSBColor((float) hue, (float) (0.15 + 0.85 * saturation), 1f);
			}
		}
		return colors;
	}
}
