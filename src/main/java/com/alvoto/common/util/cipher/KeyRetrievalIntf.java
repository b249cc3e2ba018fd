package com.alvoto.common.util.cipher;

/**
 * A source of the symmetric key of one encryption algorithm (an element of
 * alvoto.cipher.encryption.algorithm.enum).
 */
public interface KeyRetrievalIntf {

	/**
	 * The raw key bytes; null when the key could not be had.
	 */
	public byte[] getKeyBytes();
}
