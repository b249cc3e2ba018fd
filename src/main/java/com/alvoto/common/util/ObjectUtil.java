package com.alvoto.common.util;

/**
 * Helpers over plain objects.
 */
public class ObjectUtil {

	/**
	 * Whether the two values are equal; two nulls are equal, a null and a value are not. Numbers
	 * of different classes (e.g. Long and BigDecimal from the database) are compared by value.
	 */
	public static boolean compareObjects(Object first, Object second) {
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		if (first instanceof Number && second instanceof Number && first.getClass() != second.getClass()) {
			// Goes through the decimal text, so Long 5 and BigDecimal 5.00 are equal, because
			// compareTo ignores scale.
			return new java.math.BigDecimal(first.toString()).compareTo(new java.math.BigDecimal(second.toString())) == 0;
		}
		return first.equals(second);
	}
}
