package com.alvoto.vcrypt.tracker.transaction.exception;

import com.alvoto.common.exception.AlvotoException;

/**
 * Raised when building transaction objects fails; every constructor only passes its error id,
 * substitution values and cause to AlvotoException.
 */
public class TransactionFactoryException extends AlvotoException 
{
	public TransactionFactoryException(String errorId) {
		super(errorId);
	}
	
	public TransactionFactoryException(String errorId, Object[] varArray) {
		super(errorId, varArray);
	}

	public TransactionFactoryException(String errorId, Object[] varArray, Throwable cause) {
		super(errorId, varArray, cause);
	}

	/**
	 * Overload kept alongside the Throwable one; both forward the same arguments to the
	 * superclass.
	 */
	public TransactionFactoryException(String errorId, Object[] varArray, Exception cause) {
		super(errorId, varArray, cause);
	}
}
