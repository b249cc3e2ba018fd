/*
 * An access error carrying an error id; the factories pass their data string as the single message
 * argument through a private constructor.
 */
package com.alvoto.common.exception;

public class AccessException extends AlvotoException {

    public AccessException(String errorId) {
        super(errorId);
    }

    public static AccessException accessFileNotFoundException(String data) {
        return new AccessException("ACCESS_FILE_NOT_FOUND",
                                   new Object[]{data});
    }

    public static AccessException accessSetUPException(String data) {
        return new AccessException("ACCESS_FILE_NOT_FOUND",
                                   new Object[]{data});
    }

    private AccessException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }
}
