/*
 * Writes BLOB values through WebLogic's thin BLOB locator when that class is available, and defers
 * to Oracle10Platform otherwise. The static initializer loads the WebLogic class once and uses the
 * lookup helpers to store reflected putBytes and getBufferSize handles in static fields shared by
 * every instance. A failed lookup leaves its field null and is logged. writeLOB reads the column's
 * locator from the result set, then either invokes those handles or passes the whole call to the
 * superclass.
 */
package com.alvoto.common.db.wldbutil;

import com.alvoto.common.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.toplink.internal.helper.DatabaseField;
import oracle.toplink.platform.database.oracle.Oracle10Platform;
import oracle.toplink.publicinterface.Session;

/**
 * Supports writing LOBs through the WebLogic OracleThinBlob/OracleThinClob
 * classes, whose methods are looked up by reflection. Locator types that are not
 * WebLogic thin LOBs are handled by the superclass's writeLOB(...).
 */
public class Oracle10PlatformLOBUtil extends Oracle10Platform {
	/**
	 * Declared above the static block because static initializers run in textual order, and the
	 * block and the helpers it calls log through this field.
	 */
	static Logger logger = 
		Logger.getLogger(Oracle10PlatformLOBUtil.class);

	static Class oThinBlobClass = null;
	static Class oThinClobClass = null;

	static Method lobPutBytes = null;
	static Method lobGetBufferSize = null;

	static Method clobPutString = null;
	static Method clobGetBufferSize = null;

	static {
		try {
				// Throws ClassNotFoundException outside WebLogic, which leaves every reflected
				// field null. If the class loads but a method lookup fails, the helper logs and
				// returns null, so the class field is set while that method field stays null.
				oThinBlobClass = Class.forName("weblogic.jdbc.vendor.oracle.OracleThinBlob");
				lobGetBufferSize = getBufferSizeMethod(oThinBlobClass);
				lobPutBytes = getLobPutBytes(oThinBlobClass);
				// The clob class and methods are left uninitialized
		} catch (Throwable t ) {
			// Catching Throwable keeps a missing class or a linkage error from failing class
			// initialization.
			logger.warn("Weblogic class not found. If you are working under other servers please ignore this warning.", t);
		}
	}

	/**
	 * Returns the public no-argument getBufferSize, or null for a null class or a failed lookup.
	 * getMethod treats the null parameter array as no parameters.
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
	 * Matches putBytes(long, byte[]) exactly, so a method taking Long instead of the primitive
	 * long would not be found; in that case null is returned after logging.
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
	 * Overrides Oracle10Platform's writeLOB method. WebLogic thin LOB locators are
	 * written through their own putBytes/putString methods; all other locators are
	 * passed on to the superclass.
	*/

	public void writeLOB(DatabaseField field, Object value, ResultSet resultSet, Session session) throws SQLException {
		// Reads the locator by column name from the row the result set is positioned on, before
		// any type check.
		Object lobObject = resultSet.getObject(field.getName());
		long blobLength = 0l;
		long clobLength = 0l;
		
		// Since && binds tighter than ||, this reads as (blob class loaded and locator an
		// instance) or (clob class loaded and locator an instance). isInstance is false for null,
		// so a NULL column goes to the superclass.
		if(oThinBlobClass != null && oThinBlobClass.isInstance(lobObject)
			|| oThinClobClass != null && oThinClobClass.isInstance(lobObject) ) {
				// The field type picks the branch; a field that is neither BLOB nor CLOB, or whose
				// locator is of the other LOB class, gets no write.
				if (isBlob(field.getType())) {
					if(oThinBlobClass.isInstance(lobObject)) {
						try {
							// Writes the array from position 1, with invoke unboxing the Long to
							// the long parameter. A value that is not a byte[] throws
							// ClassCastException, which no catch here handles, so it reaches the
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
							// A driver SQLException is rethrown as the same object rather than
							// wrapped, so its SQL state and error code reach the caller unchanged.
							if (e.getTargetException() instanceof SQLException) throw (SQLException) e.getTargetException();
							SQLException sqle = new SQLException("Oracle10PlatformLOBUtil: putBytes failed for class = " + lobObject.getClass().getName());
							sqle.initCause(e.getTargetException());
							throw sqle;
						}

						// An exception thrown by the driver inside putBytes is passed to the caller
						// as an SQLException; other reflection failures are logged and swallowed.
						try {
							// invoke returns the int result boxed as an Integer, widened here to
							// long. This runs only after putBytes has returned, and its failures
							// are logged, not thrown.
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
							// Writes the string from position 1; every exception from this invoke,
							// a database error included, is logged and not passed to the caller.
							if(clobPutString != null) clobPutString.invoke(lobObject, new Object[] {new Long(1), (String) value} );
						} catch (SecurityException e) {
							logger.error("Oracle10PlatformLOBUtil: (Security Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalArgumentException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalArgument Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (IllegalAccessException e) {
							logger.error("Oracle10PlatformLOBUtil: (IllegalAccess Exception) putString for class = " + lobObject.getClass().getName(), e);
						} catch (InvocationTargetException e) {
							logger.error("Oracle10PlatformLOBUtil: (InvocationTarget Exception) putString for class = " + lobObject.getClass().getName(), e);
						}
						try {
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
			// Any other locator, a NULL column included, is written by Oracle10Platform with the
			// same arguments.
			super.writeLOB(field, value, resultSet, session);
		}
	}
}
