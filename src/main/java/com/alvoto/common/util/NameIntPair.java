/*
 * Mutable pair of a string name and an int value.
 */
package com.alvoto.common.util;

public class NameIntPair {
	public String name = null;
	public int    value = 0;
}
