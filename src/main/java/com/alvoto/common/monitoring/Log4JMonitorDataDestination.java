package com.alvoto.common.monitoring;

import com.alvoto.common.logger.Logger;

/**
 * A {@link MonitorDataDestination} that writes monitor data to the debug log.
 *
 **/
public class Log4JMonitorDataDestination implements MonitorDataDestination {
    final static Logger LOGGER = Logger.getLogger(Log4JMonitorDataDestination.class);

    public void accept(MonitorData someData) {
        // Monitor data is written only when debug logging is enabled for this class. Otherwise it
        // is dropped.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(someData);
        }
    }

    public String toString(){
        return "Log4JMonitorDataDestination";
    }
}
