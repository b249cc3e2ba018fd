/*
 * Pairs a native database session object with the moment it was wrapped; the manager keeps one per
 * thread and reports that moment as the transaction begin time.
 */
package com.alvoto.common.db;

public class AlvotoDBSession {

	Object nativeSessionObject = null;

	/**
	 * Stamped at construction and replaced only through setBeginTime.
	 */
	java.util.Date beginTime = new java.util.Date();

	public AlvotoDBSession(Object nativeSessionObject) {
		this.nativeSessionObject = nativeSessionObject;
	}

	public Object getNativeSessionObject() {
		return nativeSessionObject;
	}

	public void setNativeSessionObject(Object nativeSessionObject) {
		this.nativeSessionObject = nativeSessionObject;
	}

	public java.util.Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(java.util.Date beginTime) {
		this.beginTime = beginTime;
	}
}
