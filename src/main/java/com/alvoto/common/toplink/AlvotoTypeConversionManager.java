/*
 * Adds IPAddress support to the TopLink conversion manager. Numeric targets accept IPAddress
 * objects, or other values whose text IPUtil.ip2long accepts. Conversion to IPAddress accepts
 * numbers through IPUtil.long2ip, or text. The base conversion is tried first wherever the source
 * is not an IPAddress, so ordinary values keep their usual handling.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.toplink.exceptions.ConversionException;
import oracle.toplink.internal.helper.ClassConstants;
import oracle.toplink.internal.helper.ConversionManager;

public class AlvotoTypeConversionManager extends ConversionManager {

    /**
     * Compared by identity with getClass(), so only exact IPAddress instances take the direct
     * paths below.
     */
    Class IPADDRESS = IPAddress.class;

    public Object convertObject(Object obj, Class javaClass) throws ConversionException {
        try {
            return super.convertObject(obj, javaClass);
        } catch (ConversionException cex ) {
            // IPAddress conversion is reached only after the base manager rejects the target. Any
            // other failed target rethrows the original exception.
            if (javaClass == IPADDRESS) {
                return convertObjectToIPAddress(obj);
            } else {
                throw cex;
            }
        }
    }

    protected Long convertObjectToLong(Object obj) throws ConversionException {
        // IPAddress sources skip the base conversion. A ValidationException from IPUtil is
        // rewrapped as a ConversionException that names Long as the target.
        if (obj.getClass() == IPADDRESS) {
            try {
                return new Long(IPUtil.ip2long(obj.toString()));
            } catch (ValidationException ex) {
               throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
            }
        } else {
            try {
                return super.convertObjectToLong(obj);
            } catch (ConversionException cex) {
                // As a fallback, a value the base cannot make numeric is tried as IP address text.
                // If that also fails, the base's exception is thrown, not the validation error.
                try {
                    return new Long(IPUtil.ip2long(obj.toString()));
                } catch (ValidationException vex) {
                    throw cex;
                }
            }
        }
    }

    protected BigInteger convertObjectToBigInteger(Object obj) throws ConversionException {
        // Follows the same pattern as convertObjectToLong but returns a BigInteger; the exception
        // still names Long as the target class.
        if (obj.getClass() == IPADDRESS) {
            try {
                return BigInteger.valueOf(IPUtil.ip2long(obj.toString()));
            } catch (ValidationException ex) {
               throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
            }
        } else {
            try {
                return super.convertObjectToBigInteger(obj);
            } catch (ConversionException cex) {
                try {
                    return BigInteger.valueOf(IPUtil.ip2long(obj.toString()));
                } catch (ValidationException vex) {
                    throw cex;
                }
            }
        }
    }

    protected BigDecimal convertObjectToBigDecimal(Object obj) throws ConversionException {
        // Follows the same pattern again, this time producing a BigDecimal.
        if (obj.getClass() == IPADDRESS) {
            try {
                return BigDecimal.valueOf(IPUtil.ip2long(obj.toString()));
            } catch (ValidationException ex) {
               throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
            }
        } else {
            try {
                return super.convertObjectToBigDecimal(obj);
            } catch (ConversionException cex) {
                try {
                    return BigDecimal.valueOf(IPUtil.ip2long(obj.toString()));
                } catch (ValidationException vex) {
                    throw cex;
                }
            }
        }
    }

    protected IPAddress convertObjectToIPAddress(Object obj) throws ConversionException {
        try {
            // Numbers are read as a long and turned into address text by IPUtil.long2ip; anything
            // else goes to IPAddress in its string form. Validation errors surface as a
            // ConversionException that targets IPAddress.
            if (obj instanceof Number) {
                return new IPAddress(IPUtil.long2ip(((Number)obj).longValue()));
            } else {
                return new IPAddress(obj.toString());
            }
        } catch (ValidationException ex) {
           throw ConversionException.couldNotBeConverted(obj, IPADDRESS, ex);
        }
    }
}
