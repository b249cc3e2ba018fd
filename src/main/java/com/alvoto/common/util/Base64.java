package com.alvoto.common.util;

/**
 * Base64 of bytes, standard alphabet with padding. Hands on to java.util.Base64; decoding skips
 * line breaks and other characters outside the alphabet, as stored text may carry them.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		// The encoded output has no line breaks.
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		// Invalid padding still throws IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
