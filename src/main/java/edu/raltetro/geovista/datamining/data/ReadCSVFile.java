package edu.raltetro.geovista.datamining.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a comma-separated file into strings. Blank lines are skipped, fields are trimmed and
 * lose one pair of enclosing quotes, and an empty field is null. Every row has colCount fields:
 * a short row is padded with null, extra fields are dropped.
 */
public class ReadCSVFile {
	/**
	 * The header fields, when the file has a header.
	 */
	public String[] colName = new String[0];
	/**
	 * The data cells, [rowCount][colCount]; the header is not among them.
	 */
	public String[][] values = new String[0][0];
	public int rowCount;
	public int colCount;

	public ReadCSVFile(String path, boolean hasHeader) {
		this(new File(path), hasHeader);
	}

	/**
	 * With hasHeader the first line gives the column names and count; otherwise the first line
	 * is data and gives the count. A read error is printed and leaves the file empty.
	 */
	public ReadCSVFile(File file, boolean hasHeader) {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			boolean first = true;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] fields = line.split(",", -1);
				for (int i = 0; i < fields.length; i++) {
					fields[i] = clean(fields[i]);
				}
				if (first) {
					first = false;
					colCount = fields.length;
					if (hasHeader) {
						colName = fields;
						continue;
					}
				}
				rows.add(Arrays.copyOf(fields, colCount));
			}
		} catch (IOException e) {
			e.printStackTrace();
			rows.clear();
			colName = new String[0];
			colCount = 0;
		}
		values = rows.toArray(new String[rows.size()][]);
		rowCount = values.length;
	}

	private static String clean(String field) {
		String s = field.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s.length() == 0 ? null : s;
	}
}
