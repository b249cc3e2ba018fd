/*
 * Sorts versions parsed from four-part dotted text by their natural order, rebuilds each from its
 * four getters so the check covers parsing and order together, then checks the three comparison
 * methods against version text.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** AlvotoVersion (its main sorts versions and compares one): numeric order part by part. */
public class AlvotoVersionTest {

	@Test
	void versionsOrderNumericallyPartByPart() {
		List<AlvotoVersion> list = new ArrayList<AlvotoVersion>();
		for (String v : new String[] { "10.1.2.3", "11.1.2.3", "10.2.1.1", "10.1.2.5", "10.0.0.9", "10.9.1.1", "10.10.0.0" }) {
			list.add(new AlvotoVersion(v));
		}
		Collections.sort(list);
		List<String> sorted = new ArrayList<String>();
		for (AlvotoVersion v : list) {
			sorted.add(v.getMajor() + "." + v.getMinor() + "." + v.getBuild() + "." + v.getRevision());
		}
		assertEquals("[10.0.0.9, 10.1.2.3, 10.1.2.5, 10.2.1.1, 10.9.1.1, 10.10.0.0, 11.1.2.3]", sorted.toString());
		AlvotoVersion v = new AlvotoVersion("10.1.2.3");
		assertTrue(v.isLessThan("10.3.2.3"));
		assertTrue(v.isGreaterThan("10.1.2.2"));
		assertTrue(v.isEqualTo("10.1.2.3"));
		// Equal versions are not less than each other, so isLessThan is strict.
		assertFalse(v.isLessThan("10.1.2.3"));
	}
}
