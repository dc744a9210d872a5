package edu.raltetro.geovista.datamining.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the files with one of the given extensions (given without the dot,
 * matched ignoring case).
 */
public class MyFileFilter extends FileFilter {
	private String[] extensions;

	public MyFileFilter(String extension) {
		this(new String[] {extension});
	}

	public MyFileFilter(String[] extensions) {
		this.extensions = extensions;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			if (name.endsWith("." + extensions[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		String text = "";
		for (int i = 0; i < extensions.length; i++) {
			text += (i == 0 ? "*." : ", *.") + extensions[i];
		}
		return text;
	}
}
