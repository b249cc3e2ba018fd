/*
 * Unit tests of the date and string helpers: DateUtil formatting, parsing and interval starts, the
 * delimited name/value form of StringUtil and its CSV and regex helpers, FailureCountData's text
 * form and TypeConverter. The nested classes group the rules by topic and share only the date()
 * helper. All dates are built and read in the JVM's default time zone and calendar, so no test
 * fixes a zone.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.tracker.data.FailureCountData;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Date and string rules the jobs rest on: dates stored as text and read back, the interval
 * starts of the monitor rollups, the delimited name/value form of fingerprints and filter keys,
 * and the CSV settings.
 */
class DateAndStringRulesTest {

	/**
	 * month takes a Calendar constant, which is 0-based. The milliseconds are set separately
	 * because the constructor takes no millisecond value.
	 */
	static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
		cal.set(Calendar.MILLISECOND, millis);
		return cal.getTime();
	}

	@Test
	void failureCounterKeepsCountAndMinuteThroughItsText() {
		Date when = date(2026, Calendar.MARCH, 10, 9, 5, 42, 123);
		// The count and time are written to text with toData and parsed back by the constructor.
		// The minute survives but the seconds and milliseconds do not: 09:05:42.123 reads back as
		// 09:05:00.000.
		FailureCountData read = new FailureCountData(new FailureCountData(3, when).toData());
		assertEquals(3, read.getCount());
		assertEquals(date(2026, Calendar.MARCH, 10, 9, 5, 0, 0), read.getUpdateDate());
	}

	@Test
	void aStringConvertsToTheRequestedBigInteger() {
		assertEquals(BigInteger.valueOf(42), new TypeConverter().toType("42", BigInteger.class));
	}

	@Nested
	class DatesAsText {
		/**
		 * 14:37:12.250 has nonzero seconds and milliseconds, so each format below shows how much
		 * precision it keeps.
		 */
		final Date when = date(2026, Calendar.AUGUST, 19, 14, 37, 12, 250);

		@Test
		void eachWrittenFormIsReadBack() {
			// In order: the plain format keeps minutes, WithSecs keeps seconds, WithMilliSecs
			// keeps everything, WithTZ keeps seconds, the global format keeps everything and
			// getDateString keeps only the date.
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 37, 0, 0), DateUtil.getDate(DateUtil.getFormattedDate(when)));
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 37, 12, 0), DateUtil.getDate(DateUtil.getFormattedDateWithSecs(when)));
			assertEquals(when, DateUtil.getDate(DateUtil.getFormattedDateWithMilliSecs(when)));
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 37, 12, 0), DateUtil.getDate(DateUtil.getFormattedDateWithTZ(when)));
			assertEquals(when, DateUtil.getDateFromString(DateUtil.getDateTimeInGlobalFormat(when)));
			assertEquals(date(2026, Calendar.AUGUST, 19, 0, 0, 0, 0), DateUtil.getDateFromString(DateUtil.getDateString(when)));
		}

		@Test
		void formatsFromElsewhereNeedTheAllFormatsFlag() {
			// The Date.toString() form is not read by the plain getDate, which returns null. It is
			// read only with the all-formats flag, as is the ISO date "2026-08-19", which gives
			// midnight.
			String dateToString = date(2026, Calendar.AUGUST, 19, 14, 37, 12, 0).toString();
			assertNull(DateUtil.getDate(dateToString));
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 37, 12, 0), DateUtil.getDate(dateToString, true));
			assertEquals(date(2026, Calendar.AUGUST, 19, 0, 0, 0, 0), DateUtil.getDate("2026-08-19", true));
		}

		@Test
		void unreadableTextGivesNull() {
			assertNull(DateUtil.getDate(null));
			assertNull(DateUtil.getDate(""));
			// Month 13 and day 45 give null rather than a date rolled over into a later year.
			assertNull(DateUtil.getDateFromString("13/45/2026"));
			assertNull(DateUtil.getDateFromString("yesterday"));
			assertEquals("", DateUtil.getFormattedDate(null));
		}

		@Test
		void noTimeDropsTheTimeOfDay() {
			// The time in the text is dropped, and the result is midnight of that date.
			assertEquals(date(2026, Calendar.AUGUST, 19, 0, 0, 0, 0), DateUtil.getDateFromStringNoTime("08/19/2026 14:37"));
		}

		@Test
		void timeOfDayText() {
			assertEquals("14:37", DateUtil.getTimeString(when.getTime()));
			assertEquals("14:37:12", DateUtil.getTimeStringWithSeconds(when.getTime()));
			// The expected values show the patterns HH:mm, HH:mm:ss and yyyyMMdd_HHmmss.
			assertEquals("20260819_143712", DateUtil.getDateStringForFile(when));
		}
	}

	@Nested
	class IntervalStarts {
		final Date when = date(2026, Calendar.AUGUST, 19, 14, 37, 12, 250);

		@Test
		void hourDayMonthQuarterYear() {
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 0, 0, 0), DateUtil.getBeginHour(when));
			assertEquals(date(2026, Calendar.AUGUST, 19, 0, 0, 0, 0), DateUtil.getBeginDay(when));
			assertEquals(date(2026, Calendar.AUGUST, 1, 0, 0, 0, 0), DateUtil.getBeginMonth(when));
			// August is in the third quarter, so the quarter begins on 1 July. The last
			// millisecond of the year still gives 1 October.
			assertEquals(date(2026, Calendar.JULY, 1, 0, 0, 0, 0), DateUtil.getBeginQuarter(when));
			assertEquals(date(2026, Calendar.JANUARY, 1, 0, 0, 0, 0), DateUtil.getBeginYear(when));
			assertEquals(date(2026, Calendar.OCTOBER, 1, 0, 0, 0, 0),
					DateUtil.getBeginQuarter(date(2026, Calendar.DECEMBER, 31, 23, 59, 59, 999)));
		}

		@Test
		void weekStartsOnTheCalendarsFirstDay() {
			// The first day of the week depends on the locale, so the test checks properties
			// instead of a fixed date. The start falls on the calendar's first weekday, at
			// midnight, 0 to 6 days before the day of when.
			Date begin = DateUtil.getBeginWeek(when);
			Calendar cal = DateUtil.getCalendarFromDate(begin);
			assertEquals(cal.getFirstDayOfWeek(), cal.get(Calendar.DAY_OF_WEEK));
			assertEquals(begin, DateUtil.getBeginDay(begin));
			long days = (DateUtil.getBeginDay(when).getTime() - begin.getTime()) / (24L * 3600 * 1000);
			assertTrue(days >= 0 && days < 7);
		}

		@Test
		void minutesRoundDownToTheirMultiple() {
			// 37 minutes rounds down to 35 for a multiple of 5, and to 30 for a multiple of 15.
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 35, 0, 0), DateUtil.getMinutesBeginDate(when, 5));
			assertEquals(date(2026, Calendar.AUGUST, 19, 14, 30, 0, 0), DateUtil.getMinutesBeginDate(when, 15));
		}

		@Test
		void calendarFieldsAndDayArithmetic() {
			// getMonth returns Calendar's 0-based month constant.
			assertEquals(Calendar.AUGUST, DateUtil.getMonth(when));
			assertEquals(19, DateUtil.getDayOfMonth(when));
			assertEquals(14, DateUtil.getHourOfDay(when));
			// Adding 14 days crosses into the next month, 19 August to 2 September, and keeps the
			// time of day. Minus 7 gives 12 August.
			assertEquals(date(2026, Calendar.SEPTEMBER, 2, 14, 37, 12, 250), DateUtil.addDays(when, 14));
			assertEquals(date(2026, Calendar.AUGUST, 12, 14, 37, 12, 250), DateUtil.addDays(when, -7));
		}
	}

	@Nested
	class NameValueStrings {
		@Test
		void mapGoesThroughTheDelimitedFormAndBack() {
			// A LinkedHashMap keeps insertion order, so the flat array from split can be compared.
			// Values with commas, semicolons, spaces and parentheses, and the empty value, must
			// all come back unchanged.
			Map<String, String> headers = new LinkedHashMap<String, String>();
			headers.put("accept-language", "en-US,en;q=0.9");
			headers.put("user-agent", "Mozilla/5.0 (X11; Linux x86_64)");
			headers.put("empty", "");
			String text = StringUtil.concat(headers);
			assertEquals(headers, StringUtil.splitAsMap(text));
			assertArrayEquals(new String[] { "accept-language", "en-US,en;q=0.9", "user-agent",
					"Mozilla/5.0 (X11; Linux x86_64)", "empty", "" }, StringUtil.split(text));
		}

		@Test
		void pairsWrittenWithLeadingDelimiterStayAligned() {
			String sep = StringUtil.getDelimiter();
			String fp = "patternId" + sep + 12 + (sep + "amount" + sep + "100" + sep + "currency" + sep + "USD");
			Map<?, ?> map = StringUtil.splitAsMap(fp);
			assertEquals("12", map.get("patternId"));
			assertEquals("100", map.get("amount"));
			assertEquals("USD", map.get("currency"));
			// With a leading delimiter, the empty first piece is skipped, so "k" still maps to
			// "x".
			assertEquals("x", StringUtil.splitAsMap(sep + "k" + sep + "x").get("k"));
		}

		@Test
		void arrayAndListJoinWithTheDelimiter() {
			assertEquals("unknown" + StringUtil.getDelimiter() + "unknown", StringUtil.concat(new String[] { "unknown", "unknown" }));
			assertEquals("a;b;c", StringUtil.concat(Arrays.asList("a", "b", "c"), ";"));
		}
	}

	@Nested
	class CommaSeparatedSettings {
		@Test
		void splitCSVTrimsAndKeepsPositions() {
			// splitCSV trims each piece and keeps an empty piece in its place, and null gives
			// null. getStringsFromCSV drops empty and trailing pieces and gives an empty array for
			// null.
			assertArrayEquals(new String[] { "a", "b", "", "c" }, StringUtil.splitCSV(" a, b ,, c"));
			assertNull(StringUtil.splitCSV(null));
			assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.getStringsFromCSV(" a, b ,, c,"));
			assertEquals(Arrays.asList("x", "y"), StringUtil.splitCSVtoList("x , y"));
			assertEquals(0, StringUtil.getStringsFromCSV(null).length);
		}

		@Test
		void nameValueListBecomesMap() {
			// Names and values are trimmed around "=". An item without "=", such as "linux", maps
			// to itself.
			Map<?, ?> map = StringUtil.splitCSVtoMap("win = Windows, mac=Mac OS X,linux");
			assertEquals("Windows", map.get("win"));
			assertEquals("Mac OS X", map.get("mac"));
			assertEquals("linux", map.get("linux"));
			assertTrue(StringUtil.splitCSVtoMap(null).isEmpty());
		}

		@Test
		void csvOfCollectionSpreadsArrays() {
			// The list holds one int array, and toCSV writes out its elements rather than the
			// array object.
			List<Object> values = Arrays.<Object>asList(new int[] { 1, 2, 3 });
			assertEquals("1,2,3", StringUtil.toCSV(values));
			assertEquals("alert1,alert2", StringUtil.toCSV(Arrays.asList("alert1", "alert2")));
		}

		@Test
		void regexFilterIncludesThenExcludes() {
			// Patterns are comma-separated. A name must match an include pattern and no exclude
			// pattern, and a null exclude list excludes nothing. "getUser" matches get.* and does
			// not equal the exclude pattern "getUserPassword", so it passes.
			assertTrue(StringUtil.matchRegex("oracle.oaam.server.admin.UserManager", ".*", null));
			assertFalse(StringUtil.matchRegex("oracle.oaam.server.admin.UserManager", ".*", ".*Manager,.*Helper"));
			assertTrue(StringUtil.matchRegex("getUser", "get.*,find.*", "getUserPassword"));
			assertFalse(StringUtil.matchRegex("setUser", "get.*,find.*", null));
		}
	}

	@Nested
	class Comparisons {
		@Test
		void storedValuesTreatNullAndEmptyAlike() {
			// compareStrings treats null and "" as equal and is case-sensitive. isEqual tells null
			// from "" but finds two nulls equal.
			assertTrue(StringUtil.compareStrings(null, ""));
			assertFalse(StringUtil.isEqual(null, ""));
			assertTrue(StringUtil.isEqual(null, null));
			assertTrue(StringUtil.equalsIgnoreCase("TRUE", "true"));
			assertFalse(StringUtil.compareStrings("a", "A"));
		}

		@Test
		void numbersAndCleaning() {
			// Only digits count, so leading zeros pass while a sign or an empty string does not.
			assertTrue(StringUtil.isAllNumeric("0123"));
			assertFalse(StringUtil.isAllNumeric("-1"));
			assertFalse(StringUtil.isAllNumeric(""));
			assertEquals(42, StringUtil.toIntValue(" 42 "));
			// Angle brackets and the semicolon are removed. Slashes, spaces, parentheses, commas
			// and dots stay.
			assertEquals("bRule1/b", StringUtil.removeAllSpecialCharacters("<b>Rule;1</b>"));
			assertEquals("Rule 1 (copy), v2.0", StringUtil.removeAllSpecialCharacters("Rule 1 (copy), v2.0"));
			assertEquals("abc", StringUtil.removeAllWhiteSpaces(" a b\tc\n"));
			assertEquals("caf\u00e9 \\x", StringUtil.replaceUnicodeEscapes("caf\\u00e9 \\x"));
			assertTrue(StringUtil.isInList(Arrays.asList(1, 2, 3), Integer.valueOf(2)));
		}
	}
}
