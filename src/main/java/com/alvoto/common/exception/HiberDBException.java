/*
 * Configuration, session factory and session errors created through four static factories, each
 * wrapping a single error string as the only message argument under a fixed error id. The
 * constructors are private, so the factories are the only entry point.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class HiberDBException extends AlvotoException {
    static Logger logger = Logger.getLogger(HiberDBException.class);

    public static HiberDBException createConfigException(String errorString) {
        return new HiberDBException("HIBER_CONFIG_ERROR", new Object[]{
                                    errorString});
    }

    public static HiberDBException createSessionFactoryException(String errorString) {
        return new HiberDBException("HIBER_SESS_FACTORY_ERROR", new Object[]{
                                    errorString});
    }

    public static HiberDBException createSessionException(String errorString) {
        return new HiberDBException("HIBER_SESS_ERROR", new Object[]{
                                    errorString});
    }

    /**
     * Close failures get their own id, separate from the id used when a session cannot be
     * obtained.
     */
    public static HiberDBException createSessionCloseException(String errorString) {
        return new HiberDBException("HIBER_SESS_CLOSE_ERROR",
                                    new Object[]{errorString});
    }

    private HiberDBException(String errorId) {
        super(errorId);
    }

    private HiberDBException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    private HiberDBException(String errorId, Object[] varArray,
                             Exception cause) {
        super(errorId, varArray);
    }

}
