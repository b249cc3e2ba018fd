package com.alvoto.common.util;

/**
 * Turns a password into its stored form and back. The password converter of the entity beans
 * uses it on the way to and from the database.
 */
public interface Password {

	public String encrypt(String value);

	/**
	 * Should undo encrypt, since the converter reads back what it stored.
	 */
	public String decrypt(String value);
}
