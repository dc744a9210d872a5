package edu.raltetro.geovista.datamining.util;

import java.awt.Color;

/**
 * The colours the views share.
 */
public class ColorSetting {
	public static final Color background = Color.white;
	public static final Color labelcolor = Color.darkGray;
	/**
	 * For items that belong to no pattern; compared by reference.
	 */
	public static final Color disabled = new Color(128, 128, 128);
	public static final Color corepointcolor = Color.red;

	/**
	 * The colour of outliers.
	 */
	public static Color getNonCorepointcolor() {
		return Color.lightGray;
	}

	/**
	 * A colour that stands out against c: each component moves by amount towards the middle of
	 * its range (down from 128 and above, up below it).
	 */
	public static Color getShifted(Color c, int amount) {
		return new Color(shift(c.getRed(), amount), shift(c.getGreen(), amount), shift(c.getBlue(), amount));
	}

	private static int shift(int component, int amount) {
		int v = component >= 128 ? component - amount : component + amount;
		return Math.max(0, Math.min(255, v));
	}
}
