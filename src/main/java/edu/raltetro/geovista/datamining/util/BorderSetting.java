/*
 * One gray line border instance, held statically so the views reuse it.
 */
package edu.raltetro.geovista.datamining.util;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The borders the views share.
 */
public class BorderSetting {
	public static final Border mainBorder = BorderFactory.createLineBorder(Color.gray);
}
