package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Assorted helpers: list to array conversions, random numbers, URL encoding, percentages and the
 * default page size of queries.
 */
public class AlvotoUtil {

	static Logger logger = Logger.getLogger(AlvotoUtil.class);

	/**
	 * One SecureRandom shared by all threads; it is thread-safe.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** Rows per page when a caller gives none. */
	static final AlvotoPropertyInt maxRecordsPerPage = new AlvotoPropertyInt("alvoto.max.records.per.page", 25);

	public static int getMaxRecordsPerPage() {
		// Read through the typed setting on every call, so a change applies without restart; 25
		// when absent.
		return maxRecordsPerPage.getValue();
	}

	/**
	 * A random int from 0 (inclusive) to pMax (exclusive); 0 when pMax is 0 or less.
	 */
	public static int getRandomInt(int pMax) {
		// SecureRandom.nextInt rejects a bound of 0 or less, hence this guard.
		if (pMax <= 0) {
			return 0;
		}
		return random.nextInt(pMax);
	}

	/**
	 * The value URL-encoded as UTF-8 form data; an empty string for null.
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Form encoding: "a b&c" gives "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback is not reached in practice.
			return value;
		}
	}

	/**
	 * count as a percentage of total with two decimals, e.g. 1 of 3 gives "33.33"; "0.00" when total
	 * is 0.
	 */
	public static String getFormattedPercentValue(double count, double total) {
		// A total of 0 gives 0 rather than NaN or Infinity. DecimalFormat rounds half-even and
		// uses the default locale, so the separator may be a comma; 2 of 3 gives "66.67".
		double percent = total == 0 ? 0d : (count * 100.0d) / total;
		return new DecimalFormat("0.00").format(percent);
	}

	/**
	 * The elements as strings (String.valueOf), nulls kept; null for a null list.
	 */
	public static String[] listToStringArray(List list) {
		if (list == null) {
			return null;
		}
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			Object each = list.get(i);
			result[i] = each == null ? null : String.valueOf(each);
		}
		return result;
	}

	/**
	 * The elements as Longs; numbers by their long value, other values parsed from their text.
	 * Nulls are kept; null for a null list.
	 */
	public static Long[] listToLongArray(List list) {
		if (list == null) {
			return null;
		}
		Long[] result = new Long[list.size()];
		for (int i = 0; i < result.length; i++) {
			Object each = list.get(i);
			if (each == null) {
				result[i] = null;
			} else if (each instanceof Number) {
				// longValue drops fractions: 2.9 gives 2.
				result[i] = Long.valueOf(((Number) each).longValue());
			} else {
				// Text that is not a whole number throws NumberFormatException; "12 " gives 12.
				result[i] = Long.valueOf(each.toString().trim());
			}
		}
		return result;
	}

	/**
	 * The numbers of the list (Long, BigDecimal, Integer...) as Longs; nulls kept.
	 */
	public static Long[] listOfNumberToLongArray(List list) {
		if (list == null) {
			return null;
		}
		Long[] result = new Long[list.size()];
		for (int i = 0; i < result.length; i++) {
			// An element that is not a Number throws ClassCastException.
			Number each = (Number) list.get(i);
			result[i] = each == null ? null : Long.valueOf(each.longValue());
		}
		return result;
	}

	/**
	 * The elements as Integers; numbers by their int value, other values parsed from their text.
	 * Nulls are kept; null for a null list.
	 */
	public static Integer[] listToIntegerArray(List list) {
		if (list == null) {
			return null;
		}
		Integer[] result = new Integer[list.size()];
		for (int i = 0; i < result.length; i++) {
			Object each = list.get(i);
			if (each == null) {
				result[i] = null;
			} else if (each instanceof Number) {
				// intValue wraps values beyond int range: 4294967297L gives 1.
				result[i] = Integer.valueOf(((Number) each).intValue());
			} else {
				result[i] = Integer.valueOf(each.toString().trim());
			}
		}
		return result;
	}
}
