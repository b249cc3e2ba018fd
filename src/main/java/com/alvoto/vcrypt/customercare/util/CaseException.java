/*
 * Checked exception for case handling that pairs a message and an optional cause with an integer
 * error code. Constructors without a code leave it at -1, and setErrorCode can change it after
 * construction.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.logger.Logger;

public class CaseException extends Exception{

	static Logger logger = Logger.getLogger(CaseException.class);
	
	/**
	 * -1 marks that no code was given.
	 */
	private int errorCode = -1;
	
	public CaseException(String errorMessage){
		super(errorMessage);
	}	

	public CaseException(int errorCode, String errorMessage){
		super(errorMessage);
		this.errorCode = errorCode;
	}
	
	public CaseException(String errorMessage, Throwable causeException){		
		super(errorMessage, causeException);
	}

	public CaseException(int errorCode, String errorMessage, Throwable causeException){
		super(errorMessage, causeException);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}	

}
