package com.alvoto.common.util;

/**
 * A name and a value, both of any type, e.g. the end date of a trend interval and its count.
 */
public class ObjectNameValuePair {

	Object name = null;
	Object value = null;

	/**
	 * Either value may be null.
	 */
	public ObjectNameValuePair(Object name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Null prints as "null".
	 */
	public String toString() {
		return name + "=" + value;
	}
}
