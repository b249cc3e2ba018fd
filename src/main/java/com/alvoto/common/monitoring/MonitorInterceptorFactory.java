/*
 * Singleton factory that hands out MonitorInterceptor instances by name through the inherited
 * acquireObjectInstance.
 */
package com.alvoto.common.monitoring;

public class MonitorInterceptorFactory extends NamedObjectFactory<String, MonitorInterceptor>{
	private static final MonitorInterceptorFactory INSTANCE = new MonitorInterceptorFactory();
	
	public static MonitorInterceptorFactory getInstance() {
		return INSTANCE;
	}

	private MonitorInterceptorFactory() {
		
	}
	
	public MonitorInterceptor acquireMonitorInterceptor(String interceptorName) {
		return acquireObjectInstance(interceptorName);
	}
	
	/**
	 * Used to create the object instance.
	 */
	protected MonitorInterceptor createNewInstance(String aName) {
		// Runs the configuration-driven constructor, which decides whether the new interceptor
		// starts bound.
		return new MonitorInterceptor(aName);
	}

}
