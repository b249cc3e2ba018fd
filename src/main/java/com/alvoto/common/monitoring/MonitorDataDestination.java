package com.alvoto.common.monitoring;

/**
 * A class that implements this interface handles output for monitoring data. At minimum, an implementing class should
 * override toString() to provide a descriptive name of the destination such as "File: /usr/local/alvoto/vcrypt/logs/monitor.csv"
 * or "Database: vcrypt". This is used in logging.
 */
public interface MonitorDataDestination {

    /**
     * Called once for each MonitorData record with a non-zero count; any Throwable it throws is
     * caught and logged by Monitor.
     */
    public void accept(MonitorData someMonitorData);

}
