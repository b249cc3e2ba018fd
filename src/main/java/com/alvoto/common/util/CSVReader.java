package com.alvoto.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads delimited text one record at a time. Fields are split at the delimiter; a field may be
 * enclosed in double quotes, and then holds delimiters and line breaks as text, with a doubled
 * quote standing for one quote. Each line is a record, except where a quoted field spans lines.
 */
public class CSVReader {

	static final char QUOTE = '"';

	private final BufferedReader reader;
	private final char separator;

	public CSVReader(Reader aReader, char aSeparator) {
		// Wraps the reader only when it is not already buffered.
		reader = (aReader instanceof BufferedReader) ? (BufferedReader) aReader : new BufferedReader(aReader);
		separator = aSeparator;
	}

	/**
	 * The fields of the next record; null at the end of the input.
	 */
	public String[] readNext() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		List fields = new ArrayList();
		StringBuffer field = new StringBuffer();
		boolean inQuotes = false;
		while (true) {
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				if (inQuotes) {
					if (c == QUOTE) {
						// A doubled quote inside quotes gives one quote: "a""b" reads as a"b.
						if (i + 1 < line.length() && line.charAt(i + 1) == QUOTE) {
							field.append(QUOTE);
							i++;
						} else {
							inQuotes = false;
						}
					} else {
						field.append(c);
					}
				} else if (c == separator) {
					fields.add(field.toString());
					field.setLength(0);
				} else if (c == QUOTE && field.toString().trim().length() == 0) {
					field.setLength(0);
					inQuotes = true;
				} else {
					field.append(c);
				}
			}
			if (!inQuotes) {
				break;
			}
			// a quoted field goes on in the next line
			String next = reader.readLine();
			if (next == null) {
				// Input ending inside quotes ends the field with the text read so far, without an
				// error.
				break;
			}
			// readLine drops line endings, so a spanning field always gets "\n".
			field.append('\n');
			line = next;
		}
		// The last field is always added: an empty line gives one empty field, and "a," gives "a"
		// and "".
		fields.add(field.toString());
		return (String[]) fields.toArray(new String[fields.size()]);
	}

	public void close() throws IOException {
		reader.close();
	}
}
