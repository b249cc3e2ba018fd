package com.alvoto.common.monitoring;

/**
 * This interface represents an arbitrary action that can
 * be performed by the monitoring system.  Presumably this
 * action is something we care to monitor.
 */
public interface MonitoredAction {

    /**
     * This method represents the action that the monitoring system performs.
     * Any parameters needed by this action should be stored in the implementation class
     * storage.
     */
    public Object perform();

}
