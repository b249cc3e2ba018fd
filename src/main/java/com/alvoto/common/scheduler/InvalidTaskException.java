package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoException;

/**
 * Thrown if a task is requested to execute and it is not loadable (e.g. because the jar is not
 * available, or because the record loaded from the database is inconsistent.
 */
public class InvalidTaskException extends AlvotoException {

    /**
     * Fixed serial version; keep it unchanged so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 885349556334465487L;

    /**
     * Constructors mirror AlvotoException: an error id, optional message arguments and an
     * optional cause.
     */
    public InvalidTaskException(String errorId, Object[] varArray, Exception cause) {
        super(errorId, varArray, cause);
    }

    public InvalidTaskException(String errorId, Object[] varArray, Throwable cause) {
        super(errorId, varArray, cause);
    }

    public InvalidTaskException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    public InvalidTaskException(String errorId) {
        super(errorId);
    }

}
