package com.alvoto.common.monitoring;

import com.alvoto.common.logger.Logger;

import java.util.Date;

/**
 * Per-key counter that accumulates timings between collections and is discarded by its factory
 * once idle.
 */
public class MonitorableAdapter implements Monitorable, NamedObjectFactoryProduct {

    private static final Logger LOG = Logger.getLogger(MonitorableAdapter.class);

    MonitorableAdapterFactory factory;
    int type;
    MonitoredProcessCacheKey name;

    /**
     * int count represents the number of times that the time has been set on the counter.
     */
    int count;

    /*
     * This is to keep track of how many other threads are referencing this.
     */
    int accessCount = 0;

    /**
     * This lets us work with counters who report count == 0.
     */
    int unusedCount = 0;
    /**
     * With 3, the counter becomes recallable only on the fourth consecutive empty collection while
     * no thread holds it.
     */
    int timesToAllowReturnZeroCountBeforeGC = 3;

    Long fingerprintId;

    long runtimeInMicroseconds;

    /**
     * Both hold -1 between resets to mean no sample yet; they are not passed into MonitorData.
     */
    long minMicroseconds;
    long maxMicroseconds;

    long startTimeInMicroseconds;
    long startTimeInMilliseconds;


    ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor MonitorableAdapter.
     * @param aType the monitor type
     * @param cacheKey data point and fingerprint of the monitored process
     * @param aFactory the factory that produced this adapter
     */
    public MonitorableAdapter(int aType, MonitoredProcessCacheKey cacheKey, MonitorableAdapterFactory aFactory) {
        type = aType;
        name = cacheKey;
        fingerprintId = cacheKey.getFingerprintId();
        factory = aFactory;
        reset();
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Called by the instrumented process to register the time it took
     * to process an action.
     *
     * @param microseconds the number of microseconds it took to perform the action
     */
    public void noteTimePerOperation(long microseconds) {
        noteTimePerOperation(microseconds, 1);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Called by the instrumented process to register the time it took
     * to process a certain number of actions.
     *
     * @param microseconds the number of microseconds it took to perform the action
     * @param delta the number of actions processed in that time
     */
    public synchronized void noteTimePerOperation(long microseconds, int delta) {
        // Calls with delta greater than 1 add one microseconds total but count several operations,
        // so min and max compare batch totals, not per-operation times.
        count += delta;
        runtimeInMicroseconds += microseconds;

        if (minMicroseconds == -1 || microseconds < minMicroseconds) {
            minMicroseconds = microseconds;
        }

        if (maxMicroseconds == -1 || microseconds > maxMicroseconds) {
            maxMicroseconds = microseconds;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Method used by factory to indication that instrumentation is active in a thread.
     */
    public synchronized void accessed() {
        // Paired with returned(); while the count is above zero shouldRecall stays false.
        accessCount++;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Method used by factory to indication that instrumentation thread has ended.
     */
    public synchronized void returned() {
        accessCount--;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Method reset.
     */
    private void reset() {
        count = 0;
        runtimeInMicroseconds = 0;
        // Marks the start of the next period; getMonitorData reports elapsed time as now minus
        // this value.
        startTimeInMilliseconds = System.currentTimeMillis();

        minMicroseconds = -1;
        maxMicroseconds = -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * @return The MonitorData for the time period
     * @see com.alvoto.common.monitoring.Monitorable#getMonitorData()
     */
    public MonitorData getMonitorData() {
        // Reading and resetting under one lock keeps a concurrent noteTimePerOperation from
        // landing between the snapshot and the reset.
        synchronized (this) {
            try {
                Date date = new Date();

                // Counts consecutive empty periods; any period with activity restarts the count at
                // zero.
                if (count == 0) {
                    unusedCount++;
                } else {
                    unusedCount = 0;
                }

                return
                    new MonitorData(
                        type,
                        name.getDataPoint(),
                        fingerprintId,
                        count,
                        runtimeInMicroseconds,
                        date.getTime() - startTimeInMilliseconds,
                        date);

            } finally {
                // Runs in finally, so the counters are cleared for the next period even if
                // building MonitorData throws.
                reset();
            }
        }
    }

    public String toString() {
        return "Monitor{" + type + "." + name + "}";
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * @return true if this counter has not been updated in 'a while'
     * @see com.alvoto.common.monitoring.Monitorable#shouldRecall()
     */
    public boolean shouldRecall() {
        // Unsynchronized read; the factory re-checks it while holding its map lock before removing
        // the counter.
        return (accessCount <= 0 && unusedCount > timesToAllowReturnZeroCountBeforeGC);
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Causes this object to be recalled if necessary.
     */
    public void recall() {
        if (shouldRecall()) {
            factory.recall(this, name);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /** @see com.alvoto.common.monitoring.NamedObjectFactoryProduct#produced() */
    public void produced() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(toString() + " produced.");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /** @see com.alvoto.common.monitoring.NamedObjectFactoryProduct#recalled() */
    public void recalled() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(toString() + " recalled.");
        }
    }
}
