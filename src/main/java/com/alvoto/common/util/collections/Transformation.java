package com.alvoto.common.util.collections;

import java.io.Serializable;

public interface Transformation extends Serializable {
	/**
	 * Maps null to the string "null" rather than failing.
	 */
	public Transformation STRING_TRANSFORMATION = new Transformation() {
		public Object transform(Object obj) {
			return String.valueOf(obj);
		}
	};

	/**
	 * Maps an object to a second object.
	 */
	public Object transform(Object obj);
}
