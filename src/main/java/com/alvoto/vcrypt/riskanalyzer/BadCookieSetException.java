/*
 * Exception in the AlvotoException hierarchy that carries only an error identifier, passed
 * unchanged to its parent.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.exception.AlvotoException;

public class BadCookieSetException extends AlvotoException
{
    private static final long serialVersionUID = 1L;

	public BadCookieSetException(String errorId)
    {
        super(errorId);
    }

}
