/*
 * Lets the JPA conversion layer move IPAddress values to and from numeric columns. convertObject
 * tries the superclass first and, only when that fails and the target is IPAddress, builds one
 * from a number or a string. The Long, BigInteger and BigDecimal converters turn an IPAddress into
 * a number by passing its string form to IPUtil.ip2long. For other inputs they use the superclass,
 * retry the input's string as an address if that fails, and keep the superclass error if both
 * fail.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.eclipse.persistence.exceptions.ConversionException;
import org.eclipse.persistence.internal.helper.ClassConstants;
import org.eclipse.persistence.internal.helper.JPAConversionManager;

public class VCrypt11gTypeConversionManager extends JPAConversionManager {
	private static final long serialVersionUID = -7818806594875345939L;
    /**
     * Compared with ==, so only exact IPAddress instances and targets match, not subclasses.
     */
    Class IPADDRESS = IPAddress.class;
    
    @Override
    public Object convertObject(Object obj, Class javaClass) throws ConversionException {
		try {
			return super.convertObject(obj, javaClass);
		} catch(ConversionException cex) {
			// Any other target rethrows the superclass's exception unchanged.
			if(javaClass == IPADDRESS) return convertObjectToIPAddress(obj);
			throw cex;
		}
    }

    protected Long convertObjectToLong(Object obj) throws ConversionException {
    	
    	if(obj.getClass() == IPADDRESS) {
    		try {
    			return new Long(IPUtil.ip2long(obj.toString()));
    		} catch(ValidationException ex) {
    			throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
    		}
    	}
    	
    	try {
			return super.convertObjectToLong(obj);
		} catch(ConversionException cex) {
			try {
				// A string the superclass can't read as a number is retried as an address.
				return new Long(IPUtil.ip2long(obj.toString()));
			} catch(ValidationException vex) {
				// Rethrows the numeric failure, not the address one, so the caller sees the
				// original conversion error.
				throw cex;
			}
		}
    }

    protected BigInteger convertObjectToBigInteger(Object obj) throws ConversionException {
		
        if(obj.getClass() == IPADDRESS) {
    		try {
    			return BigInteger.valueOf(IPUtil.ip2long(obj.toString()));
    		} catch(ValidationException ex) {
    			throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
    		}
    	}
    	
    	try {
			return super.convertObjectToBigInteger(obj);
		} catch(ConversionException cex) {
			try {
				return BigInteger.valueOf(IPUtil.ip2long(obj.toString()));
			} catch(ValidationException vex) {
				throw cex;
			}
		}
    }
   
    protected BigDecimal convertObjectToBigDecimal(Object obj) throws ConversionException {
		
        if(obj.getClass() == IPADDRESS) {
    		try {
    			return BigDecimal.valueOf(IPUtil.ip2long(obj.toString()));
    		} catch(ValidationException ex) {
    			throw ConversionException.couldNotBeConverted(obj, ClassConstants.LONG, ex);
    		}
    	}
    	
    	try {
			return super.convertObjectToBigDecimal(obj);
		} catch(ConversionException cex) {
			try {
				return BigDecimal.valueOf(IPUtil.ip2long(obj.toString()));
			} catch(ValidationException vex) {
				throw cex;
			}
		}
    }
   
    protected IPAddress convertObjectToIPAddress(Object obj) throws ConversionException {
    	try {
    		// Numbers go through IPUtil.long2ip first, and anything else reaches IPAddress as its
    		// string. A ValidationException from either becomes a ConversionException naming
    		// IPAddress.
    		if(obj instanceof Number) return new IPAddress(IPUtil.long2ip(((Number)obj).longValue()));
    		return new IPAddress(obj.toString());
    	} catch(ValidationException ex) {
    		throw ConversionException.couldNotBeConverted(obj, IPADDRESS, ex);
    	}
    }
}
