package com.alvoto.common.db;

/**
 * A named query parameter and the value bound to it.
 */
public class BindField {

	private final String fieldName;
	private final Object value;

	public BindField(String fieldName, Object value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * A null value prints as "name=null", since string concatenation renders null that way.
	 */
	public String toString() {
		return fieldName + "=" + value;
	}
}
