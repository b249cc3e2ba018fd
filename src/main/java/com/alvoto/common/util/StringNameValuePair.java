package com.alvoto.common.util;

/**
 * A name and a value as strings, e.g. one choice of a scheduler task property's list.
 */
public class StringNameValuePair {

	String name = null;
	String value = null;

	/**
	 * Either value may be null.
	 */
	public StringNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Null prints as "null".
	 */
	public String toString() {
		return name + "=" + value;
	}
}
