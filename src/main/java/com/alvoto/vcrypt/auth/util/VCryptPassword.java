package com.alvoto.vcrypt.auth.util;

import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.Password;

/**
 * The reversible encryption the "Password" converter (TOPLinkPasswordAttributeTransformer)
 * applies to passwords, PINs and answers on their way to and from the database: the
 * application cipher (AlvotoCipher.getCipher()) both ways, so that a stored value can be read back
 * and compared with what the user enters.
 */
public class VCryptPassword implements Password {

	public String encrypt(String value) {
		// Null passes through unchanged here and in decrypt, so a null column value is never
		// handed to the cipher.
		if (value == null) {
			return null;
		}
		return AlvotoCipher.getCipher().encrypt(value);
	}

	public String decrypt(String value) {
		if (value == null) {
			return null;
		}
		return AlvotoCipher.getCipher().decrypt(value);
	}
}
