/*
 * Checked exception shaped like CaseException but a separate type, so a catch of one does not
 * catch the other. It carries a message, an optional cause and an error code.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.logger.Logger;

public class CustomerCareCaseException extends Exception{

	static Logger logger = Logger.getLogger(CustomerCareCaseException.class);
	
	/**
	 * Stays -1 unless a constructor that takes a code, or setErrorCode, sets it.
	 */
	private int errorCode = -1;
	
	public CustomerCareCaseException(String errorMessage){
		super(errorMessage);
	}	

	public CustomerCareCaseException(int errorCode, String errorMessage){
		super(errorMessage);
		this.errorCode = errorCode;
	}
	
	public CustomerCareCaseException(String errorMessage, Throwable causeException){		
		super(errorMessage, causeException);
	}

	public CustomerCareCaseException(int errorCode, String errorMessage, Throwable causeException){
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
