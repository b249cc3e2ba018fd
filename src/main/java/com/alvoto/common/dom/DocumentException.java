package com.alvoto.common.dom;

/**
 * Thrown by DocumentHelper when a text cannot be parsed into a Document; the parser's
 * exception is the cause.
 */
public class DocumentException extends Exception {

	/**
	 * Only a cause is kept, so getMessage is the cause's toString, or null for a null cause.
	 */
	public DocumentException(Throwable cause) {
		super(cause);
	}
}
