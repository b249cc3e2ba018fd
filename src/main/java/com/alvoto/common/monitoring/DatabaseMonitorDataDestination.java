/*
 * Writes each monitor data item to the database by turning it into a VMonitorData and passing it
 * to a system data access object that the constructor builds.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

/**
 * A {@link MonitorDataDestination} that stores monitor data in the database.
 *
 **/
public class DatabaseMonitorDataDestination implements MonitorDataDestination {
    static Logger log = Logger.getLogger(DatabaseMonitorDataDestination.class);
    VCryptSystemDataAccess systemDataAccess;

    public DatabaseMonitorDataDestination() {
        // A setup failure is only logged and leaves systemDataAccess null. Each later accept call
        // then fails inside its own try and only logs.
        try {
            DataAccessMgr dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
            systemDataAccess = new VCryptSystemDataAccessImpl(dataAccessMgr.getDatabaseMgr());
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Persists given monitor data to the database.
     *
     * @param someData the monitor data to store
     */
    public void accept(MonitorData someData) {
        // Errors are logged together with the item and not rethrown, so the caller carries on.
        try {
            systemDataAccess.createVMonitorData(someData.toVMonitorData());
        } catch (Exception e) {
            log.error("Couldn't log " + someData, e);
        }
    }

    public String toString() {
        return "DatabaseMonitorDataDestination";
    }
}
