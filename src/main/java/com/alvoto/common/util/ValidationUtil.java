/*
 * Static checks for email syntax and for plain ASCII alphanumeric text, sharing one precompiled
 * email pattern; the private constructor keeps the class from being instantiated.
 */
package com.alvoto.common.util;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ValidationUtil {
    static Logger logger = Logger.getLogger(ValidationUtil.class);

    private static Pattern regxEmail = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+)|(\\_\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z]{2,5}$");

    private static String ALPHA_NUM = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isValidEmailSyntax(String email) {
        if (logger.isDebugEnabled()) {
            logger.debug("Accessing isValidEmailSyntax()....email address: " + email);
        }
        if (StringUtil.isEmpty(email)) {
            return false;
        }

        // Only outer whitespace is trimmed here, so an inner space makes the match fail, unlike
        // getValidEmail.
        return regxEmail.matcher(email.trim()).matches();
    }

    /**
     * This method will check for all the valid Email format And will validate them, and will throw
     * ValidationException
     * instance if email address is not valid.
     *
     * @throws ValidationException
     */
    public static String getValidEmail(String addr) throws ValidationException {

        if (addr == null) {
            throw ValidationException.createNullValueException("Email Address");
        }

        addr = addr.trim();

        if (addr.equals("")) {
            throw ValidationException.createEmptyValueException("Email Address");
        }

        try {
            addr = addr.replaceAll("(\\s)+", "");
        } catch (PatternSyntaxException e) {
            logger.warn("Invalid Pattern Specified....");
        }

        if (!(regxEmail.matcher(addr).matches())) {
            throw ValidationException.createInvalidEmailAddress(addr, "Invalid Email Pattern");
        }
        addr = addr.toLowerCase();
        if (logger.isDebugEnabled()) {
            logger.debug("Validated email address...." + addr);
        }

        return addr;
    }

    /**
     * Returns false only for empty input; otherwise it returns true or throws the invalid-PIN
     * ValidationException at the first character outside ALPHA_NUM, so "ab-1" throws while " ab1 "
     * passes after trimming.
     */
    public static boolean isAlphaNumeric(String str) throws ValidationException {

        if (logger.isDebugEnabled()) {
            logger.debug("Check if the string is alpha-numeric.");
        }
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        str = str.trim();

        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (ALPHA_NUM.indexOf(str.charAt(i)) == -1) {
                throw ValidationException.createInvalidPin();
            }
        }
        return true;
    }

    private ValidationUtil() {
        /*
         * no reason to create an instance of this class
         */
    }

}
