/*
 * Checks IPUtil, IPAddress, OARMIp and TOPLinkIPAttributeTransformer against one IPv4 numbering,
 * where an address's number is its four octets read in base 256, then checks how IPUtil compares
 * and copies location rows. The nested Location bean stands in as the row, and the location helper
 * builds rows for the update cases, with a null id for a loaded row and a set id for a stored one.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import oracle.oaam.server.admin.common.data.OARMIp;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The IPv4 rules the location loaders, queries and beans rest on: dotted text and stored number,
 * 256-address sets, partial addresses of the group searches, and the bean converter.
 */
class IPAddressRulesTest {

	@Test
	void adminIpHoldsTextAndNumberOfOneAddress() throws Exception {
		// Blanks around the text are trimmed before parsing; 167772161 is 10 * 16777216 + 1.
		assertEquals(167772161L, new OARMIp(" 10.0.0.1 ").getIPLong());
		assertEquals("10.0.0.1", new OARMIp(167772161L).getIPString());
	}

	@Nested
	class TextAndNumber {
		@Test
		void numberIsOctetsInBase256() throws Exception {
			assertEquals(0L, IPUtil.ip2long("0.0.0.0"));
			assertEquals(16777216L, IPUtil.ip2long("1.0.0.0"));
			// Traced: 192 * 16777216 + 168 * 65536 + 1 * 256 + 10 = 3232235786, and the top
			// address 4294967295 is past int range, so the number is a long.
			assertEquals(3232235786L, IPUtil.ip2long("192.168.1.10"));
			assertEquals(4294967295L, IPUtil.ip2long("255.255.255.255"));
		}

		@Test
		void numberGivesBackTheText() throws Exception {
			for (String ip : new String[] { "0.0.0.0", "1.0.0.255", "10.20.30.40", "255.255.255.255" }) {
				// The lowest, highest and a mixed address all convert back to exactly the same
				// dotted text.
				assertEquals(ip, IPUtil.long2ip(IPUtil.ip2long(ip)));
			}
			assertEquals("1.0.0.0", IPUtil.long2ip(16777216L));
		}

		@Test
		void blanksAroundAreIgnored() throws Exception {
			assertEquals(IPUtil.ip2long("10.1.2.3"), IPUtil.ip2long("  10.1.2.3\t"));
			assertTrue(IPUtil.isValidIP(" 10.1.2.3 "));
		}

		@Test
		void malformedTextIsRefused() {
			// Each case breaks one rule: wrong octet count, octet over 255, empty or negative
			// octet, letters, trailing dot, IPv6 text, null or empty input; isValidIP answers
			// false while ip2long throws ValidationException for the same text.
			for (String bad : new String[] { null, "", "1.2.3", "1.2.3.4.5", "256.1.1.1", "1..2.3",
					"-1.2.3.4", "a.b.c.d", "1.2.3.4.", "::1", "1.2.3.1000" }) {
				assertFalse(IPUtil.isValidIP(bad), String.valueOf(bad));
				assertThrows(ValidationException.class, () -> IPUtil.ip2long(bad), String.valueOf(bad));
			}
		}

		@Test
		void addressObjectFromTextAndFromNumberAreEqual() throws Exception {
			IPAddress fromText = new IPAddress("192.168.1.10");
			IPAddress fromNumber = new IPAddress(3232235786L);
			// Equality and hash code follow the numeric value, so an address built from text
			// matches one built from its number.
			assertEquals(fromText, fromNumber);
			assertEquals(fromText.hashCode(), fromNumber.hashCode());
			assertEquals("192.168.1.10", fromNumber.toString());
			assertEquals(3232235786L, fromText.getIPLong());
			// getTLQueryValue gives the dotted text, not the number.
			assertEquals("192.168.1.10", fromNumber.getTLQueryValue());
			assertThrows(ValidationException.class, () -> new IPAddress("192.168.1"));
		}
	}

	@Nested
	class Sets {
		@Test
		void setRunsFromDotZeroToDot255() {
			// A set is the 256 addresses sharing the first three octets: the last octet becomes 0
			// for the start and 255 for the end.
			assertEquals("10.1.2.0", IPUtil.getSetAddress("10.1.2.77"));
			assertEquals("10.1.2.255", IPUtil.getSetEndAddress("10.1.2.77"));
			assertEquals("10.1.2.0", IPUtil.getSetAddress("10.1.2.0"));
			assertEquals("255.255.255.255", IPUtil.getSetEndAddress("255.255.255.1"));
		}

		@Test
		void setSpans256Addresses() throws Exception {
			long start = IPUtil.ip2long(IPUtil.getSetAddress("172.16.9.200"));
			long end = IPUtil.ip2long(IPUtil.getSetEndAddress("172.16.9.200"));
			assertEquals(255L, end - start);
			assertEquals(start + 256, IPUtil.ip2long(IPUtil.getSetAddress("172.16.10.3")));
		}

		@Test
		void setOfMalformedAddressIsAnError() {
			// Unlike ip2long, a malformed address here gives IllegalArgumentException rather than
			// ValidationException.
			assertThrows(IllegalArgumentException.class, () -> IPUtil.getSetAddress("10.1.2"));
		}
	}

	@Nested
	class PartialAddresses {
		@Test
		void oneToThreeLeadingOctetsArePartial() {
			assertTrue(IPUtil.isValidPartialIP("10"));
			assertTrue(IPUtil.isValidPartialIP("10.1"));
			// A trailing dot after up to three octets still counts as partial; four full octets,
			// an octet over 255 or empty text do not.
			assertTrue(IPUtil.isValidPartialIP("10.1.2."));
			assertFalse(IPUtil.isValidPartialIP("10.1.2.3"));
			assertFalse(IPUtil.isValidPartialIP("10.300"));
			assertFalse(IPUtil.isValidPartialIP(""));
		}

		@Test
		void partialAddressCoversItsWholeRange() {
			// Missing octets are filled with 0 for the minimum and 255 for the maximum, and '10.'
			// gives the same range as '10'.
			assertEquals("10.1.0.0", IPUtil.partialIpMin("10.1"));
			assertEquals("10.1.255.255", IPUtil.partialIpMax("10.1"));
			assertEquals("10.0.0.0", IPUtil.partialIpMin("10."));
			assertEquals("10.255.255.255", IPUtil.partialIpMax("10"));
		}
	}

	@Nested
	class BeanConverter {
		/**
		 * The second argument of each converter call is null throughout these tests.
		 */
		final TOPLinkIPAttributeTransformer converter = new TOPLinkIPAttributeTransformer();

		@Test
		void attributeTextIsStoredAsNumber() {
			// Dotted text becomes its base-256 number as a Long; a Long passes through unchanged.
			assertEquals(Long.valueOf(3232235786L), converter.convertObjectValueToDataValue("192.168.1.10", null));
			assertEquals(Long.valueOf(16777216L), converter.convertObjectValueToDataValue(Long.valueOf(16777216L), null));
		}

		@Test
		void storedNumberIsReadAsText() {
			// Reading accepts different numeric types from the row, BigDecimal as well as Integer;
			// 1 becomes 0.0.0.1.
			assertEquals("192.168.1.10", converter.convertDataValueToObjectValue(new BigDecimal("3232235786"), null));
			assertEquals("0.0.0.1", converter.convertDataValueToObjectValue(Integer.valueOf(1), null));
		}

		@Test
		void missingOrMalformedAddressIsStoredAsNull() {
			// Null, empty and IPv6 text are stored as null instead of throwing.
			assertNull(converter.convertObjectValueToDataValue(null, null));
			assertNull(converter.convertObjectValueToDataValue("", null));
			assertNull(converter.convertObjectValueToDataValue("0:0:0:0:0:0:0:1", null));
			assertNull(converter.convertDataValueToObjectValue(null, null));
		}
	}

	/** A location row as the loaders compare and copy it (id and time stamps are not data). */
	public static class Location {
		private Long ipRangeId;
		private String fromIPAddr;
		private String toIPAddr;
		private Long countryId;
		private String notes;
		private boolean isSplit;

		public Long getIpRangeId() { return ipRangeId; }
		public void setIpRangeId(Long v) { ipRangeId = v; }
		public String getFromIPAddr() { return fromIPAddr; }
		public void setFromIPAddr(String v) { fromIPAddr = v; }
		public String getToIPAddr() { return toIPAddr; }
		public void setToIPAddr(String v) { toIPAddr = v; }
		public Long getCountryId() { return countryId; }
		public void setCountryId(Long v) { countryId = v; }
		public String getNotes() { return notes; }
		public void setNotes(String v) { notes = v; }
		public boolean getIsSplit() { return isSplit; }
		public void setIsSplit(boolean v) { isSplit = v; }
	}

	/**
	 * Leaves isSplit false; tests that need the flag set it afterwards.
	 */
	static Location location(Long id, String from, String to, Long country, String notes) {
		Location l = new Location();
		l.setIpRangeId(id);
		l.setFromIPAddr(from);
		l.setToIPAddr(to);
		l.setCountryId(country);
		l.setNotes(notes);
		return l;
	}

	@Nested
	class LocationUpdates {
		@Test
		void sameDataUnderAnotherIdIsNoUpdate() {
			Location stored = location(7L, "1.0.0.0", "1.0.0.255", 5L, null);
			Location loaded = location(null, "1.0.0.0", "1.0.0.255", 5L, "");
			// Only data fields count: the ids differ and notes null against empty still compare as
			// no change.
			assertFalse(IPUtil.isUpdate(stored, loaded));
		}

		@Test
		void changedDataIsAnUpdate() {
			Location stored = location(7L, "1.0.0.0", "1.0.0.255", 5L, null);
			// A different country or a different end address each count as a change.
			assertTrue(IPUtil.isUpdate(stored, location(null, "1.0.0.0", "1.0.0.255", 6L, null)));
			assertTrue(IPUtil.isUpdate(stored, location(null, "1.0.0.0", "1.0.0.127", 5L, null)));
		}

		@Test
		void copyTakesTheDataAndKeepsTheTargetsId() {
			Location stored = location(7L, "1.0.0.0", "1.0.0.255", 5L, null);
			Location loaded = location(null, "1.0.0.0", "1.0.0.200", 6L, "new");
			loaded.setIsSplit(true);
			// The first argument receives the data, split flag included, while its id stays 7;
			// afterwards isUpdate sees no difference.
			IPUtil.copyVIPLocationMap(stored, loaded);
			assertEquals(Long.valueOf(7L), stored.getIpRangeId());
			assertEquals("1.0.0.200", stored.getToIPAddr());
			assertEquals(Long.valueOf(6L), stored.getCountryId());
			assertTrue(stored.getIsSplit());
			assertFalse(IPUtil.isUpdate(stored, loaded));

			// The one-argument form returns a new object whose data equals its source's.
			Location copy = IPUtil.copyVIPLocationMap(loaded);
			assertNotSame(loaded, copy);
			assertFalse(IPUtil.isUpdate(loaded, copy));
		}

		@Test
		void splitListsDifferInCountOrInAnyPair() {
			Location a = location(1L, "2.0.0.0", "2.0.0.9", null, null);
			Location b = location(2L, "2.0.0.10", "2.0.0.255", null, null);
			// Same count and equal data in each pair means no update, even though ids differ.
			assertFalse(IPUtil.isUpdate(Arrays.asList(a, b), Arrays.asList(
					location(null, "2.0.0.0", "2.0.0.9", null, null), location(null, "2.0.0.10", "2.0.0.255", null, null))));
			assertTrue(IPUtil.isUpdate(Arrays.asList(a, b), Collections.singletonList(a)));
			assertTrue(IPUtil.isUpdate(Arrays.asList(a, b), Arrays.asList(a, location(null, "2.0.0.11", "2.0.0.255", null, null))));
			assertFalse(IPUtil.isUpdate(null, Collections.emptyList()));
		}
	}
}
