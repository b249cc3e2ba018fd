package com.alvoto.common.monitoring;

/**
 * Contract between a monitored counter and whatever collects its data and decides when to discard
 * it.
 */
public interface Monitorable {

    /**
     * Method getMonitorData.
     * @return MonitorData
     */
    public MonitorData getMonitorData();

    /**
     * Method shouldRecall.
     * @return boolean
     */
    public boolean shouldRecall();

    /**
     * Method recall.  Forcefully get rid of the monitoring object here.
     */
    public void recall();
}
