package com.alvoto.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers. Name/value data (fingerprints, filter keys, duration descriptors) is kept as one
 * string of alternating names and values joined by getDelimiter(); concat(Map) writes that form and
 * split/splitAsMap read it back. CSV here means a plain comma-separated list, elements trimmed.
 */
public class StringUtil {

	/** Joins names and values in one string; chosen so that header values (with , ; =) pass. */
	static final String DELIMITER = "#^#";

	/** Null or of length 0. */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String getDelimiter() {
		return DELIMITER;
	}

	/**
	 * The part after the last '.' of the class name, e.g. "VCryptUser" for
	 * com.alvoto.vcrypt.bean.VCryptUser; "Outer$Inner" for an inner class.
	 */
	public static String getSimpleClassName(Class aClass) {
		if (aClass == null) {
			return "";
		}
		String name = aClass.getName();
		// lastIndexOf gives -1 for a class in the default package, so the whole name is kept.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * The trimmed elements of a comma-separated list; null for null, an empty array for a blank
	 * string.
	 */
	public static String[] splitCSV(String csv) {
		if (csv == null) {
			return null;
		}
		// Without this check a blank string would give one empty element, because split never
		// returns an empty array for non-empty input.
		if (csv.trim().length() == 0) {
			return new String[0];
		}
		// The -1 limit keeps empty elements, trailing ones too, so positions hold: "a,,b," gives
		// a, "", b, "".
		String[] parts = csv.split(",", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * The non-empty trimmed elements of a comma-separated list; an empty array for null or blank.
	 */
	public static String[] getStringsFromCSV(String csv) {
		List list = splitCSVtoList(csv);
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * The non-empty trimmed elements of a comma-separated list; an empty list for null or blank.
	 */
	public static List splitCSVtoList(String csv) {
		List list = new ArrayList();
		if (csv == null) {
			return list;
		}
		// Unlike splitCSV, empty elements are dropped here: "a, ,b," gives [a, b].
		String[] parts = csv.split(",");
		for (int i = 0; i < parts.length; i++) {
			String each = parts[i].trim();
			if (each.length() > 0) {
				list.add(each);
			}
		}
		return list;
	}

	/**
	 * A map from a comma-separated list of name=value pairs, e.g. "win=Windows,mac=Mac OS"; names
	 * and values trimmed, an element without '=' maps to itself. An empty map for null or blank.
	 */
	public static Map splitCSVtoMap(String csv) {
		Map map = new LinkedHashMap();
		List elements = splitCSVtoList(csv);
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			String each = (String) iter.next();
			// The split is at the first '=' only, so a value may hold '=': "k=a=b" maps k to
			// "a=b". A repeated name overwrites the value but keeps its first position.
			int pos = each.indexOf('=');
			if (pos < 0) {
				map.put(each, each);
			} else {
				map.put(each.substring(0, pos).trim(), each.substring(pos + 1).trim());
			}
		}
		return map;
	}

	/** Equal strings; two nulls are equal. */
	public static boolean isEqual(String first, String second) {
		if (first == null) {
			return second == null;
		}
		return first.equals(second);
	}

	/** Equal ignoring case; two nulls are equal. */
	public static boolean equalsIgnoreCase(String first, String second) {
		if (first == null) {
			return second == null;
		}
		return first.equalsIgnoreCase(second);
	}

	/**
	 * Equal stored values: as isEqual, but null and the empty string count as the same value.
	 */
	public static boolean compareStrings(String first, String second) {
		return isEqual(first == null ? "" : first, second == null ? "" : second);
	}

	/**
	 * Splits a delimited name/value string (see getDelimiter) into its elements. A leading
	 * delimiter is ignored; an empty array for null or empty.
	 */
	public static String[] split(String value) {
		if (value == null || value.length() == 0) {
			return new String[0];
		}
		// Only one leading delimiter is dropped: "#^#a#^#b" gives [a, b].
		if (value.startsWith(DELIMITER)) {
			value = value.substring(DELIMITER.length());
		}
		// Quoting is needed because '^' is a regex anchor. The -1 limit keeps trailing empty
		// values: the map {b=""} is written as "b#^#" and read back as [b, ""], so splitAsMap
		// still sees b with value "".
		return value.split(Pattern.quote(DELIMITER), -1);
	}

	/**
	 * Splits around the regular expression; an empty array for null or empty.
	 */
	public static String[] split(String value, String regex) {
		if (value == null || value.length() == 0) {
			return new String[0];
		}
		// Unlike split(String), trailing empty elements are dropped here.
		return value.split(regex);
	}

	/**
	 * A map from a delimited string of alternating names and values, as concat(Map) writes it. A
	 * name without value is left out.
	 */
	public static Map splitAsMap(String value) {
		Map map = new HashMap();
		String[] list = split(value);
		// Elements are taken two at a time, so an odd last element is a name without value. A
		// repeated name keeps its last value, and the HashMap does not keep the written order.
		for (int i = 0; i + 1 < list.length; i += 2) {
			map.put(list[i], list[i + 1]);
		}
		return map;
	}

	/** Non-empty and only the digits 0-9. */
	public static boolean isAllNumeric(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, and a long run of digits can
			// still overflow when parsed.
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes every character that is not a letter, digit, blank or one of _ - . , : ( ) / @ , so
	 * imported names and notes carry no markup or control characters. Null stays null.
	 */
	public static String removeAllSpecialCharacters(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only the plain space counts as blank, so tabs and line breaks are removed.
			// isLetterOrDigit accepts letters of any script.
			if (Character.isLetterOrDigit(c) || c == ' ' || "_-.,:()/@".indexOf(c) >= 0) {
				result.append(c);
			}
		}
		return result.toString();
	}

	/** The elements joined by the delimiter (see getDelimiter); nulls as empty strings. */
	public static String concat(String[] values) {
		if (values == null) {
			return "";
		}
		return concat(java.util.Arrays.asList(values), DELIMITER);
	}

	/** The elements joined by the delimiter (see getDelimiter); nulls as empty strings. */
	public static String concat(List values) {
		return concat(values, DELIMITER);
	}

	/** The elements joined by the given delimiter; nulls as empty strings. */
	public static String concat(Collection values, String delimiter) {
		StringBuffer result = new StringBuffer();
		if (values == null) {
			return "";
		}
		boolean first = true;
		for (Iterator iter = values.iterator(); iter.hasNext();) {
			Object each = iter.next();
			if (!first) {
				result.append(delimiter);
			}
			// A null element is written as "", so it reads back as "" rather than null.
			result.append(each == null ? "" : each.toString());
			first = false;
		}
		return result.toString();
	}

	/**
	 * Names and values of the map in its iteration order, alternating and joined by the delimiter
	 * (see getDelimiter); splitAsMap reads it back.
	 */
	public static String concat(Map map) {
		List list = new ArrayList();
		if (map != null) {
			for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				// A key or value that holds the delimiter itself shifts the pairs when it is read
				// back.
				list.add(entry.getKey());
				list.add(entry.getValue());
			}
		}
		return concat(list, DELIMITER);
	}

	/**
	 * The elements joined by ","; an element that is an array adds its items. Empty for null.
	 */
	public static String toCSV(Collection values) {
		List list = new ArrayList();
		if (values != null) {
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				Object each = iter.next();
				if (each != null && each.getClass().isArray()) {
					// Array.get boxes primitive items, so an int[] works as well as an Object[].
					for (int i = 0; i < Array.getLength(each); i++) {
						list.add(Array.get(each, i));
					}
				} else {
					list.add(each);
				}
			}
		}
		// Items are not quoted, so one that holds a comma splits into two when read back with
		// splitCSV.
		return concat(list, ",");
	}

	/**
	 * The int value of the trimmed text; 0 for null or blank.
	 * @throws NumberFormatException for other text that is not a number
	 */
	public static int toIntValue(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		// Trimmed because parseInt rejects surrounding blanks; text out of int range also throws.
		return Integer.parseInt(value.trim());
	}

	/**
	 * The double value of the trimmed text; 0 for null or blank.
	 * @throws NumberFormatException for other text that is not a number
	 */
	public static double toDoubleValue(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0d;
		}
		return Double.parseDouble(value.trim());
	}

	/**
	 * The trimmed text, or "" for null.
	 */
	public static String format(Object value) {
		return value == null ? "" : value.toString().trim();
	}

	/** Whether the list holds the value (for numbers, one of equal value). */
	public static boolean isInList(List list, Object value) {
		if (list == null) {
			return false;
		}
		// contains covers equal objects; the loop then asks ObjectUtil.compareObjects about values
		// that equals() alone does not match.
		if (list.contains(value)) {
			return true;
		}
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			if (ObjectUtil.compareObjects(iter.next(), value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the value matches one of the comma-separated inclusion patterns and none of the
	 * exclusion patterns (regular expressions, whole value). No inclusion list includes nothing;
	 * no exclusion list excludes nothing.
	 */
	public static boolean matchRegex(String value, String inclusionCSV, String exclusionCSV) {
		if (value == null) {
			return false;
		}
		// A pattern must match the whole value (String.matches). A pattern cannot contain a comma,
		// as in a{1,3}, because the list is split on commas first; an invalid pattern throws
		// PatternSyntaxException.
		return matchesAny(value, inclusionCSV) && !matchesAny(value, exclusionCSV);
	}

	private static boolean matchesAny(String value, String regexCSV) {
		List patterns = splitCSVtoList(regexCSV);
		for (Iterator iter = patterns.iterator(); iter.hasNext();) {
			if (value.matches((String) iter.next())) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsDigit(String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (Character.isDigit(value.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the escapes backslash-u followed by four hex digits with their characters, as in
	 * properties files; other text is kept.
	 */
	public static String replaceUnicodeEscapes(String value) {
		// When there is no escape, the same instance is returned.
		if (value == null || value.indexOf("\\u") < 0) {
			return value;
		}
		StringBuffer result = new StringBuffer(value.length());
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'u' && isHex(value, i + 2, 4)) {
				result.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				result.append(c);
				i++;
			}
		}
		return result.toString();
	}

	private static boolean isHex(String value, int start, int length) {
		if (start + length > value.length()) {
			return false;
		}
		for (int i = start; i < start + length; i++) {
			if (Character.digit(value.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** The text without any occurrence of the substring; null stays null. */
	public static String removeSubString(String value, String subString) {
		if (value == null || subString == null || subString.length() == 0) {
			return value;
		}
		return value.replace(subString, "");
	}

	/** The text without any occurrence of the character; null stays null. */
	public static String remove(String value, char c) {
		if (value == null) {
			return null;
		}
		return value.replace(String.valueOf(c), "");
	}

	/** The text without any whitespace character; null stays null. */
	public static String removeAllWhiteSpaces(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			// isWhitespace does not count the no-break space U+00A0, so that character is kept.
			if (!Character.isWhitespace(value.charAt(i))) {
				result.append(value.charAt(i));
			}
		}
		return result.toString();
	}
}
