/*
 * An XML utility error that passes its message string to the AlvotoException constructor as the
 * error id.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class XMLUtilException extends AlvotoException 
{
	static Logger logger = Logger.getLogger(XMLUtilException.class);
	public XMLUtilException(String errormsg) 
	{
		super(errormsg);
	}
}
