package com.alvoto.common.util;

/**
 * XML helpers that need no parser; XMLUtil adds the DOM ones.
 */
public class LiteXMLUtil {

	/**
	 * The text with the characters that XML reserves (&amp; &lt; &gt; " ') replaced by their
	 * entities; null stays null.
	 */
	public static String encodeSpecialCharacters(String value) {
		if (value == null) {
			return null;
		}
		// Sixteen extra characters leave room for a few entities before the buffer grows.
		StringBuffer result = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each original character is handled once, so an "&" written as part of an entity is
			// never escaped again.
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&apos;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}
}
