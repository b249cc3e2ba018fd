/*
 * Feeds small in-memory texts to CSVReader with a chosen separator and compares each readNext
 * result as a field array; null from readNext marks the end of input.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * Parsing of the location data files (comma and '|' separated, fields possibly quoted) and of
 * the '*' separated override lists.
 */
class CSVReaderTest {

	@Test
	void quotedLocationBlockLine() throws Exception {
		CSVReader reader = new CSVReader(new StringReader(
				"\"16777216\",\"16777471\",\"AU\",\"Australia\"\n\"16777472\",\"16778239\",\"CN\",\"China\"\n"), ',');
		assertArrayEquals(new String[] { "16777216", "16777471", "AU", "Australia" }, reader.readNext());
		assertArrayEquals(new String[] { "16777472", "16778239", "CN", "China" }, reader.readNext());
		// The newline ending the last record does not produce another record.
		assertNull(reader.readNext());
		reader.close();
	}

	@Test
	void quotesKeepDelimitersAndDoubledQuotes() throws Exception {
		CSVReader reader = new CSVReader(new StringReader("a,\"Washington, D.C.\",\"say \"\"hi\"\"\",,x"), ',');
		// Traced: the quoted comma stays inside its field, each doubled quote becomes one, and the
		// two adjacent commas give an empty fourth field.
		assertArrayEquals(new String[] { "a", "Washington, D.C.", "say \"hi\"", "", "x" }, reader.readNext());
	}

	@Test
	void emptyFieldsAtEitherEndAreKept() throws Exception {
		CSVReader reader = new CSVReader(new StringReader(",b,\n\n"), ',');
		assertArrayEquals(new String[] { "", "b", "" }, reader.readNext());
		// A blank line reads as one empty field, not as an empty array.
		assertArrayEquals(new String[] { "" }, reader.readNext());
		assertNull(reader.readNext());
	}

	@Test
	void quotedFieldMaySpanLines() throws Exception {
		CSVReader reader = new CSVReader(new StringReader("1|\"first\nsecond\"|3\n4|5|6"), '|');
		// The newline inside quotes stays in the value instead of ending the record.
		assertArrayEquals(new String[] { "1", "first\nsecond", "3" }, reader.readNext());
		assertArrayEquals(new String[] { "4", "5", "6" }, reader.readNext());
	}

	@Test
	void otherSeparators() throws Exception {
		// A trailing separator yields a last empty field with '|' as well.
		assertArrayEquals(new String[] { "1.0.0.0", "1.0.0.255", "au", "" },
				new CSVReader(new StringReader("1.0.0.0|1.0.0.255|au|"), '|').readNext());
		assertArrayEquals(new String[] { "block", "alert", "challenge" },
				new CSVReader(new StringReader("block*alert*challenge"), '*').readNext());
	}
}
