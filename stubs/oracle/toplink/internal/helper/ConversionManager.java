/*
 * Stand-in for the older persistence library's conversion manager (oracle.toplink), which cannot
 * be had. It is EclipseLink's ConversionManager; the conversions that subclasses override are
 * passed on to EclipseLink and its errors come back as oracle.toplink ConversionExceptions, the
 * type those subclasses catch.
 */
package oracle.toplink.internal.helper;

import java.math.BigDecimal;
import java.math.BigInteger;

import oracle.toplink.exceptions.ConversionException;

public class ConversionManager extends org.eclipse.persistence.internal.helper.ConversionManager {

    public Object convertObject(Object sourceObject, Class javaClass) throws ConversionException {
        try {
            return super.convertObject(sourceObject, javaClass);
        } catch (org.eclipse.persistence.exceptions.ConversionException e) {
            throw ConversionException.from(e);
        }
    }

    protected Long convertObjectToLong(Object sourceObject) throws ConversionException {
        try {
            return super.convertObjectToLong(sourceObject);
        } catch (org.eclipse.persistence.exceptions.ConversionException e) {
            throw ConversionException.from(e);
        }
    }

    protected BigInteger convertObjectToBigInteger(Object sourceObject) throws ConversionException {
        try {
            return super.convertObjectToBigInteger(sourceObject);
        } catch (org.eclipse.persistence.exceptions.ConversionException e) {
            throw ConversionException.from(e);
        }
    }

    protected BigDecimal convertObjectToBigDecimal(Object sourceObject) throws ConversionException {
        try {
            return super.convertObjectToBigDecimal(sourceObject);
        } catch (org.eclipse.persistence.exceptions.ConversionException e) {
            throw ConversionException.from(e);
        }
    }
}
