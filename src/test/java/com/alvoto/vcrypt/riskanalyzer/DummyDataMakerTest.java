/*
 * Runs DummyDataMaker's main with standard output redirected into a UTF-8 buffer, then checks that
 * exactly 10000 lines were printed and that the first and middle insert statements match character
 * for character.
 */
package com.alvoto.vcrypt.riskanalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** DummyDataMaker from its main prints one login insert per generated row. */
public class DummyDataMakerTest {

	@Test
	void printsTenThousandLoginInserts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DummyDataMaker.main(new String[0]);
		} finally {
			// Restored in finally, so if main throws, later tests do not go on writing into this
			// buffer.
			System.setOut(old);
		}
		// String.split drops trailing empty strings, so a final newline adds no empty element, and
		// a length of 10000 means 10000 printed rows.
		String[] lines = out.toString("UTF-8").split("\n");
		assertEquals(10000, lines.length);
		assertEquals("insert into logins2 values (TO_DATE('13-JUN-07') + 0.0, 'ee20000', '1fafa', '1.0.1.1', "
				+ "'localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Linux i686 MSIE 7.0');", lines[0]);
		assertEquals("insert into logins2 values (TO_DATE('13-JUN-07') + 0.5, 'ee21388', '20e82', '120.156.239.194', "
				+ "'localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Linux i686 Gecko/20061201 Firefox/2.0.0.4');", lines[5000]);
	}
}
