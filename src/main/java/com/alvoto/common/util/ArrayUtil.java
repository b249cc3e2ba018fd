package com.alvoto.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over arrays.
 */
public class ArrayUtil {

	/**
	 * The first element of the array that is an instance of the class (or implements the
	 * interface); null if none is, or the array is null.
	 */
	public static Object findObject(Object[] array, Class aClass) {
		if (array == null || aClass == null) {
			return null;
		}
		for (int i = 0; i < array.length; i++) {
			// isInstance is false for null, so null elements are skipped; subclasses match.
			if (aClass.isInstance(array[i])) {
				return array[i];
			}
		}
		return null;
	}

	/**
	 * A new list holding the elements of the array in order; an empty list for a null array.
	 */
	public static List toList(Object[] array) {
		List list = new ArrayList();
		toList(list, array);
		return list;
	}

	/**
	 * Adds the elements of the array in order to the list.
	 */
	public static void toList(List list, Object[] array) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length; i++) {
			// The list must accept additions; null elements are added as they are.
			list.add(array[i]);
		}
	}
}
