package com.alvoto.common.monitoring;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;

/**
 * Hands out one MonitorableAdapter per key and registers each new one with the Monitor.
 */
public class MonitorableAdapterFactory extends NamedObjectFactory<MonitoredProcessCacheKey, MonitorableAdapter> {

    static final Logger LOGGER = Logger.getLogger(MonitorableAdapterFactory.class);
    /**
     * Resolved once when the class loads and used for every fingerprint lookup.
     */
    public static Integer monitorDataFPType = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "monitordata");

    int type;
    Monitor monitor;

    ///////////////////////////////////////////////////////////////////////////
    /**
     * @param aType the monitor type.
     */
    public MonitorableAdapterFactory(int aType, Monitor aMonitor) {
        type = aType;
        monitor = aMonitor;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Method acquireMonitorAdapter.
     * @param keyData MonitoredProcessCacheKey
     * @return MonitorableAdapter
     */
    public MonitorableAdapter acquireMonitorAdapter(MonitoredProcessCacheKey keyData) {
        String fingerprintString = keyData.getFingerprint();

        // An empty fingerprint leaves fingerprintId unset, so the adapter then reports a null id.
        if (!StringUtil.isEmpty(fingerprintString)) {

            Long fingerprintId =
                VFingerPrintUtil.getInstance().getFingerPrintId(monitorDataFPType.intValue(), fingerprintString, true);
            // The id is stored on the caller's key before lookup; an existing adapter keeps the id
            // it was built with, since equality ignores the id.
            keyData.setFingerprintId(fingerprintId);
        }

        LOGGER.debug(this + " finding monitor counter for " + keyData);

        MonitorableAdapter monitoredProcess;

        // We lock on objects (in Parent) so that getting a name and accessing it are atomic.

        synchronized (objects) {
            // Look for name, if it's not there, we create it.
            monitoredProcess = acquireObjectInstance(keyData);
            // Marked accessed inside the same lock as the lookup, so a recall cannot remove the
            // counter between finding it and marking it in use.
            monitoredProcess.accessed();
        }

        return monitoredProcess;
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * @param aName MonitoredProcessCacheKey - data point and fingerprint
     * @return MonitorableAdapter
     * @see com.alvoto.common.monitoring.NamedObjectFactory#createNewInstance(Object)
     */
    protected MonitorableAdapter createNewInstance(MonitoredProcessCacheKey aName) {
        LOGGER.debug(this + " creating monitor counter for " + aName);
        MonitorableAdapter monitorableAdapter = new MonitorableAdapter(type, aName, this);
        // Runs while the parent holds the objects lock, so monitorProcess executes under that
        // lock.
        monitor.monitorProcess(monitorableAdapter);
        return monitorableAdapter;
    }

    public void recall(MonitorableAdapter monitoredProcess, MonitoredProcessCacheKey name) {
        // synchronize on "objects" so that we never get a half-baked recall operation.
        synchronized (objects) {
            // Re-checked under the lock because a thread may have acquired the counter after the
            // caller's unlocked check.
            if (monitoredProcess.shouldRecall()) {
                super.recall(monitoredProcess, name);
            } else {

                // The counter is in use again; hold off recalling it until the next quiet spell.
                return;
            }
        }

        LOGGER.info(this + " recalling monitor counter " + name + " due to lack of use.");
        // Called outside the lock, and only after the counter has left the map.
        monitor.stopMonitoringProcess(monitoredProcess);
    }

    public String toString() {
        return "MonitorCounterFactory-" + type;
    }
}
