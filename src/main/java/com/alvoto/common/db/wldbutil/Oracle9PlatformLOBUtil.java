/*
 * Writes BLOB and CLOB values through WebLogic's thin LOB locators when those classes are
 * available, and defers to Oracle9Platform otherwise. The static initializer loads each WebLogic
 * class in its own try block and uses the lookup helpers to store reflected write and
 * getBufferSize handles in static fields shared by every instance. writeLOB reads the column's
 * locator from the result set and picks the BLOB or CLOB path by field type. It then invokes
 * putBytes or putString followed by getBufferSize, and passes any other locator to the superclass.
 */
package com.alvoto.common.db.wldbutil;

import com.alvoto.common.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.toplink.internal.helper.DatabaseField;
import oracle.toplink.platform.database.oracle.Oracle9Platform;
import oracle.toplink.publicinterface.Session;

/**
 * Supports writing LOBs through the WebLogic OracleThinBlob/OracleThinClob
 * classes, whose methods are looked up by reflection. Locator types that are not
 * WebLogic thin LOBs are handled by the superclass's writeLOB(...).
 */
public class Oracle9PlatformLOBUtil extends Oracle9Platform {
	/**
	 * Declared above the static block because static initializers run in textual order, and the
	 * block and its helpers log through this field.
	 */
	static Logger logger = 
		Logger.getLogger(Oracle9PlatformLOBUtil.class);

	/**
	 * Each stays null when its class fails to load, and writeLOB tests for null before calling
	 * isInstance.
	 */
	static Class oThinBlobClass = null;
	static Class oThinClobClass = null;

	static Method lobPutBytes = null;
	static Method lobGetBufferSize = null;

	static Method clobPutString = null;
	static Method clobGetBufferSize = null;

	static {
		// The BLOB and CLOB lookups sit in separate try blocks, so a failure loading one class
		// does not stop the other's class and methods from being set.
		try {
				oThinBlobClass = Class.forName("weblogic.jdbc.vendor.oracle.OracleThinBlob");
				lobGetBufferSize = getBufferSizeMethod(oThinBlobClass);
				lobPutBytes = getLobPutBytes(oThinBlobClass);
		} catch (Throwable t ) {
			logger.warn("Oracle10PlatformLOBUtil: Weblogic class not found. If you are working under other servers please ignore this warning.", t);
		}
		try {
				oThinClobClass = Class.forName("weblogic.jdbc.vendor.oracle.OracleThinClob");
				clobGetBufferSize = getBufferSizeMethod(oThinClobClass);
				clobPutString = getClobPutString(oThinClobClass);
		} catch (Throwable t ) {
			logger.warn("Oracle10PlatformLOBUtil: Weblogic class not found. If you are working under other servers please ignore this warning.", t);
		}
	}

	/**
	 * Returns the public no-argument getBufferSize, or null for a null class or a failed lookup; a
	 * null parameter array means no parameters.
	 */
	public static Method getBufferSizeMethod (Class myClass) {
		Method retMethod = null;
		if(myClass == null) return null;
		try {
			retMethod = myClass.getMethod("getBufferSize", null);
		} catch (SecurityException e) {
			logger.warn("Oracle10PlatformLOBUtil: (Security Exception) getBufferSize not found for class = " + myClass.getName(), e);
		} catch (NoSuchMethodException e) {
			logger.warn("Oracle10PlatformLOBUtil: (No Such Method Exception) getBufferSize not found for class = " + myClass.getName(), e);
		}
       return retMethod;
	}

	/**
	 * Needs an exact match on putBytes(long, byte[]), so a Long parameter would not match the
	 * primitive long; it logs and returns null when nothing is found.
	 */
	public static Method getLobPutBytes (Class myClass) {
		Method retMethod = null;
		if(myClass == null) return retMethod;

		try {
			retMethod = myClass.getMethod("putBytes", new Class[] {long.class, (new byte[] {}).getClass()});
		} catch (SecurityException e) {
			logger.warn("Oracle10PlatformLOBUtil: (Security Exception) putBytes not found for class = " + myClass.getName(), e);
		} catch (NoSuchMethodException e) {
			logger.warn("Oracle10PlatformLOBUtil: (Security Exception) putBytes not found for class = " + myClass.getName(), e);
		}
		return retMethod;
	}

	/**
	 * Same lookup for putString(long, String); the static block stores the result in
	 * clobPutString.
	 */
	public static Method getClobPutString (Class myClass) {
		Method retMethod = null;
		if(myClass == null) return retMethod;
		
		try {
			retMethod = myClass.getMethod("putString", new Class[] {long.class, String.class});
		} catch (SecurityException e) {
			logger.warn("Oracle10PlatformLOBUtil: (Security Exception) putString not found for class = " + myClass.getName(), e);
		} catch (NoSuchMethodException e) {
			logger.warn("Oracle10PlatformLOBUtil: (Security Exception) putString not found for class = " + myClass.getName(), e);
		}
		return retMethod;
	}
	/**
	 * Overrides Oracle9Platform's writeLOB method. WebLogic thin LOB locators are
	 * written through their own putBytes/putString methods; all other locators are
	 * passed on to the superclass.
	*/

	public void writeLOB(DatabaseField field, Object value, ResultSet resultSet, Session session) throws SQLException {
		// Reads the locator by column name from the row the result set is positioned on.
		Object lobObject = resultSet.getObject(field.getName());
		long blobLength = 0l;
		long clobLength = 0l;
		
		// With && binding tighter than ||, this reads as (blob class loaded and locator an
		// instance) or (clob class loaded and locator an instance). isInstance is false for null,
		// so a NULL column goes to the superclass.
		if(oThinBlobClass != null && oThinBlobClass.isInstance(lobObject)
			|| oThinClobClass != null && oThinClobClass.isInstance(lobObject) ) {
				// The field type, not the locator class, picks the branch; a field that is neither
				// BLOB nor CLOB gets no write.
				if (isBlob(field.getType())) {
					if(oThinBlobClass.isInstance(lobObject)) {
						try {
							// Writes the array from position 1, with invoke unboxing the Long to
							// the long parameter. A value that is not a byte[] throws
							// ClassCastException, which no catch handles, so it reaches the
							// caller.
							if(lobPutBytes != null) lobPutBytes.invoke(lobObject, new Object[] {new Long(1), (byte[]) value} );
						} catch (SecurityException e) {
							logger.error("Oracle10PlatformLOBUtil: (Security Exception) putBytes for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalArgumentException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalArgument Exception) putBytes for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalAccessException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalAccess Exception) putBytes for class = " + lobObject.getClass().getName(), e);
						} catch (InvocationTargetException e) {
							logger.error("Oracle10PlatformLOBUtil: (InvocationTarget Exception) putBytes for class = " + lobObject.getClass().getName(), e);
							// A driver SQLException is rethrown unchanged. Any other target
							// exception, like the three reflection errors above, is only logged,
							// and the method goes on to getBufferSize.
							if (e.getTargetException() instanceof SQLException) throw (SQLException) e.getTargetException();
						}

						try {
							// invoke boxes the int result as an Integer, which is widened here to
							// long. This runs after putBytes returns, and its failures are logged,
							// not thrown.
							if(lobGetBufferSize != null) blobLength = ((Integer)lobGetBufferSize.invoke(lobObject, null)).longValue();
						} catch (SecurityException e) {
							logger.error("Oracle10PlatformLOBUtil: (Security Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalArgumentException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalArgument Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalAccessException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalAccess Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (InvocationTargetException e) {
							logger.error("Oracle10PlatformLOBUtil: (InvocationTarget Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						}
						
					}
				} else if(isClob(field.getType())) { 
						if(oThinClobClass.isInstance(lobObject)) {
						try {
							
							// Writes the whole string from position 1. A value that is not a
							// String throws ClassCastException, which no catch here handles.
							if(clobPutString != null) clobPutString.invoke(lobObject, new Object[] {new Long(1), (String) value} );
						} catch (SecurityException e) {
							logger.error("Oracle10PlatformLOBUtil: (Security Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalArgumentException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalArgument Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalAccessException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalAccess Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (InvocationTargetException e) {
							logger.error("Oracle10PlatformLOBUtil: (InvocationTarget Exception) putString for class = " + lobObject.getClass().getName(), e);
							if (e.getTargetException() instanceof SQLException) throw (SQLException) e.getTargetException();
						}
						// A database error from the driver is thrown to the caller; other
						// reflection errors here are logged and swallowed.
						try {
							// Same getBufferSize read as on the BLOB path, and failures here are
							// likewise logged.
							if(clobGetBufferSize != null) clobLength = ((Integer)clobGetBufferSize.invoke(lobObject, null)).longValue();
						} catch (SecurityException e) {
							logger.error("Oracle10PlatformLOBUtil: (Security Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalArgumentException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalArgument Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalAccessException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalAccess Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						} catch (InvocationTargetException e) {
							logger.error("Oracle10PlatformLOBUtil: (InvocationTarget Exception) getBufferSize for class = " + lobObject.getClass().getName(), e);
						}
					}
				}
		} else {
			// Any other locator, a NULL column included, is written by Oracle9Platform with the
			// same arguments.
			super.writeLOB(field, value, resultSet, session);
		}
	}
}
