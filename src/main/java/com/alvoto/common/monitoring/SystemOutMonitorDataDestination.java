/*
 * Prints each accepted MonitorData on its own line of standard output, using its toString.
 */
package com.alvoto.common.monitoring;

public class SystemOutMonitorDataDestination implements MonitorDataDestination {

    public void accept(MonitorData someData) {
        System.out.println(someData);
    }
    
    public String toString() {
        return "SystemOutMonitorDataDestination";
    }

}
