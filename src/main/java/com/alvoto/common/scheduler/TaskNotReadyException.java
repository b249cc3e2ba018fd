package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoException;

/**
 * This class implements TaskNotReadyException
 */
public class TaskNotReadyException extends AlvotoException {
    private static final long serialVersionUID = 921529174103174923L;


    /**
     * Constructor..
     *
     * @param errorId
     * @param varArray
     * @param cause
     */
    public TaskNotReadyException(String errorId, Object[] varArray, Exception cause) {
        // The message key and arguments are passed through unchanged, so lookup and formatting
        // follow the base exception's rules.
        super(errorId, varArray, cause);
    }

    /**
     * Constructor..
     *
     * @param errorId
     * @param varArray
     * @param cause
     */
    public TaskNotReadyException(String errorId, Object[] varArray, Throwable cause) {
        super(errorId, varArray, cause);
    }

    /**
     * Constructor..
     *
     * @param errorId
     * @param varArray
     */
    public TaskNotReadyException(String errorId, Object[] varArray) {
        // Use this form when there is no underlying cause to chain.
        super(errorId, varArray);
    }

    /**
     * Constructor..
     *
     * @param errorId
     */
    public TaskNotReadyException(String errorId) {
        super(errorId);
    }
}
