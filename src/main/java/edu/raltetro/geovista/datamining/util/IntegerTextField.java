package edu.raltetro.geovista.datamining.util;

import javax.swing.JTextField;

/**
 * A text field holding an integer.
 */
public class IntegerTextField extends JTextField {
	private int value;

	public IntegerTextField(int value, int columns) {
		super(String.valueOf(value), columns);
		this.value = value;
	}

	/**
	 * The integer in the text; while the text is not one, the last integer it held.
	 */
	public int getValue() {
		try {
			value = Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			// keeps the last value
		}
		return value;
	}

	public void setValue(int v) {
		value = v;
		setText(String.valueOf(v));
	}
}
