/*
 * A validation failure carrying a message, optionally paired with a localized message, both passed
 * unchanged to DataException.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class DataValidationException extends DataException {

    static Logger logger = Logger.getLogger(DataValidationException.class);

    public DataValidationException(String errormsg) {
        super(errormsg);
    }

    public DataValidationException(String errorMsg, String localizedErrorMsg) {
        super(errorMsg, localizedErrorMsg);
    }
}
