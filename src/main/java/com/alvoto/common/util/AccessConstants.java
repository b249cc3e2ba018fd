package com.alvoto.common.util;

/**
 * Provides access level information.
 */
public interface AccessConstants {
	
	/**
	 * Type value for which AccessTag writes a hidden input field.
	 */
	static final int HIDDEN = 1;
}
