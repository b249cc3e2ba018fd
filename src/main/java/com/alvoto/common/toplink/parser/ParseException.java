package com.alvoto.common.toplink.parser;

/**
 * Thrown when a query text cannot be parsed or turned into a report query.
 */
public class ParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so parse errors pass through callers without throws clauses.
	 */
	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
