package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoException;

/**
 * Raised for a task state transition that is not allowed; the constructors only pass the error id,
 * message arguments and optional cause to AlvotoException.
 */
public class IllegalTaskStateChangeException extends AlvotoException  {

    /**
     * Default version id
     */
    private static final long serialVersionUID = 1L;

    public IllegalTaskStateChangeException (String errorId, Object[] varArray, Exception cause) {
        super(errorId, varArray, cause);
    }

    public IllegalTaskStateChangeException (String errorId, Object[] varArray, Throwable cause) {
        super(errorId, varArray, cause);
    }

    public IllegalTaskStateChangeException (String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    public IllegalTaskStateChangeException (String errorId) {
        super(errorId);
    }

}
