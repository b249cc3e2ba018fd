/*
 * Singleton factory that supplies Monitor objects by name through
 * NamedObjectFactory.acquireObjectInstance, which calls createNewInstance whenever a new Monitor
 * must be built.
 */
package com.alvoto.common.monitoring;

public class MonitorFactory extends NamedObjectFactory<String,Monitor> {

    private static final MonitorFactory INSTANCE = new MonitorFactory();

    public static MonitorFactory getInstance() {
        return INSTANCE;
    }
    
    private MonitorFactory() { }

    public Monitor acquireMonitor( String monitorName ) {
        return acquireObjectInstance( monitorName );
    }

    @Override
    protected Monitor createNewInstance( String aName ) {
        return new Monitor( aName.toString() );
    }
}
