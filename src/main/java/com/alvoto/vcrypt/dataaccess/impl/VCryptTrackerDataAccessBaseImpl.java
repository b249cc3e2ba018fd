package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTSesssionFPMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import java.util.List;

/**
 * Data access for the tracker beans. Each entity gets create, delete by bean or by id, update,
 * find by id, count, find all and find in range, all delegated to the shared databaseMgr.
 */
public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {

    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

    public VCryptTrackerDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);
        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
        }
    }

    /**
     * Create method for VTUserSession.
     **/
    public VTUserSession createVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        // The transaction begin time is used rather than the current clock, so every row written
        // in one transaction carries the same timestamp. It must be set before the insert so that
        // it is persisted with the row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // The update time is copied from the create time, so a freshly created session has both
        // times equal rather than a few milliseconds apart.
        bean.setUpdateTime(bean.getCreateTime());

        VTUserSession obj = (VTUserSession) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTUserSession.
     **/
    public void deleteVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTUserSession(Long userSessionId) throws AlvotoDBException
    {
        // Deletes by primary key without the caller having to load the bean first.
        databaseMgr.delete(VTUserSession.class, userSessionId);
    }

    /**
     * Update method for VTUserSession.
     **/
    public VTUserSession setVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        // The update time becomes the transaction begin time, so repeated updates in one
        // transaction all record the same instant.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserSession obj = (VTUserSession) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserSession.
     **/
    public VTUserSession getVTUserSession(Long userSessionId) throws AlvotoDBException
    {
        // Looks up by primary key; what is returned for a missing id depends on databaseMgr.get.
        return (VTUserSession) databaseMgr.get(VTUserSession.class, userSessionId);
    }

    /**
     * Count method for VTUserSession.
     **/
    public int getAllVTUserSessionsCount() throws AlvotoDBException
    {
        // The count query runs in the database, so no rows are loaded to count them.
        String queryString = "select count(*) from VTUserSession obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning rather than
        // thrown.
        if ((retList != null) && (retList.size() != 0))
        {
            // The value is cast to Number, so either an Integer or a Long from the query layer is
            // accepted; intValue keeps only the low 32 bits of a larger count.
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUserSessionsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VTUserSession.
     **/
    public List getAllVTUserSessions() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserSessions");
        // Every row of the table is loaded at once; the ByRange variant takes a page instead.
        return databaseMgr.getAll(VTUserSession.class);
    }

    /**
     * FindAll method for VTUserSession in a range.
     **/
    public List getAllVTUserSessionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserSessionsByRange");
        // Rows are fetched from fromIndex for numberOfObjects rows; the ordering is whatever
        // getAllInRange applies.
        return databaseMgr.getAllInRange(VTUserSession.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog createVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        // No timestamps are set on create, so the caller owns any time fields of the log row; its
        // update still stamps the update time.
        VCryptTrackerUserNodeLog obj = (VCryptTrackerUserNodeLog) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerUserNodeLog.
     **/
    public void deleteVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVCryptTrackerUserNodeLog(Long userNodeLogId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptTrackerUserNodeLog.class, userNodeLogId);
    }

    /**
     * Update method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog setVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptTrackerUserNodeLog obj = (VCryptTrackerUserNodeLog) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(Long userNodeLogId) throws AlvotoDBException
    {
        return (VCryptTrackerUserNodeLog) databaseMgr.get(VCryptTrackerUserNodeLog.class, userNodeLogId);
    }

    /**
     * Count method for VCryptTrackerUserNodeLog.
     **/
    public int getAllVCryptTrackerUserNodeLogsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VCryptTrackerUserNodeLog obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVCryptTrackerUserNodeLogsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VCryptTrackerUserNodeLog.
     **/
    public List getAllVCryptTrackerUserNodeLogs() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerUserNodeLogs");
        return databaseMgr.getAll(VCryptTrackerUserNodeLog.class);
    }

    /**
     * FindAll method for VCryptTrackerUserNodeLog in a range.
     **/
    public List getAllVCryptTrackerUserNodeLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerUserNodeLogsByRange");
        return databaseMgr.getAllInRange(VCryptTrackerUserNodeLog.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap createVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        // The create and update times both take the transaction begin time, so they are equal on a
        // new row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTSesssionFPMap obj = (VTSesssionFPMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTSesssionFPMap.
     **/
    public void deleteVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTSesssionFPMap(Long mapId) throws AlvotoDBException
    {
        databaseMgr.delete(VTSesssionFPMap.class, mapId);
    }

    /**
     * Update method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap setVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTSesssionFPMap obj = (VTSesssionFPMap) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap getVTSesssionFPMap(Long mapId) throws AlvotoDBException
    {
        return (VTSesssionFPMap) databaseMgr.get(VTSesssionFPMap.class, mapId);
    }

    /**
     * Count method for VTSesssionFPMap.
     **/
    public int getAllVTSesssionFPMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTSesssionFPMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTSesssionFPMapsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VTSesssionFPMap.
     **/
    public List getAllVTSesssionFPMaps() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTSesssionFPMaps");
        return databaseMgr.getAll(VTSesssionFPMap.class);
    }

    /**
     * FindAll method for VTSesssionFPMap in a range.
     **/
    public List getAllVTSesssionFPMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTSesssionFPMapsByRange");
        return databaseMgr.getAllInRange(VTSesssionFPMap.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode createVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        // The create and update times both take the transaction begin time, so they are equal on a
        // new row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VCryptTrackerNode obj = (VCryptTrackerNode) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerNode.
     **/
    public void deleteVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVCryptTrackerNode(Long nodeId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptTrackerNode.class, nodeId);
    }

    /**
     * Update method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode setVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptTrackerNode obj = (VCryptTrackerNode) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode getVCryptTrackerNode(Long nodeId) throws AlvotoDBException
    {
        return (VCryptTrackerNode) databaseMgr.get(VCryptTrackerNode.class, nodeId);
    }

    /**
     * Count method for VCryptTrackerNode.
     **/
    public int getAllVCryptTrackerNodesCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VCryptTrackerNode obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVCryptTrackerNodesCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VCryptTrackerNode.
     **/
    public List getAllVCryptTrackerNodes() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodes");
        return databaseMgr.getAll(VCryptTrackerNode.class);
    }

    /**
     * FindAll method for VCryptTrackerNode in a range.
     **/
    public List getAllVCryptTrackerNodesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodesByRange");
        return databaseMgr.getAllInRange(VCryptTrackerNode.class, fromIndex, numberOfObjects);
    }


    /**
     * Create method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory createVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        // Only the create time is stamped here, and setVCryptTrackerNodeHistory stamps nothing, so
        // the timestamps of a history row are left as the caller set them.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        VCryptTrackerNodeHistory obj = (VCryptTrackerNodeHistory) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerNodeHistory.
     **/
    public void deleteVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVCryptTrackerNodeHistory(Long nodeHistoryId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptTrackerNodeHistory.class, nodeHistoryId);
    }

    /**
     * Update method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory setVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        // No update time is stamped, unlike the other entities, so the stored times stay as the
        // bean holds them.
        VCryptTrackerNodeHistory obj = (VCryptTrackerNodeHistory) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory getVCryptTrackerNodeHistory(Long nodeHistoryId) throws AlvotoDBException
    {
        return (VCryptTrackerNodeHistory) databaseMgr.get(VCryptTrackerNodeHistory.class, nodeHistoryId);
    }

    /**
     * Count method for VCryptTrackerNodeHistory.
     **/
    public int getAllVCryptTrackerNodeHistorysCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VCryptTrackerNodeHistory obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVCryptTrackerNodeHistorysCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VCryptTrackerNodeHistory.
     **/
    public List getAllVCryptTrackerNodeHistorys() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodeHistorys");
        return databaseMgr.getAll(VCryptTrackerNodeHistory.class);
    }

    /**
     * FindAll method for VCryptTrackerNodeHistory in a range.
     **/
    public List getAllVCryptTrackerNodeHistorysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodeHistorysByRange");
        return databaseMgr.getAllInRange(VCryptTrackerNodeHistory.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTUser.
     **/
    public VTUser createVTUser(VTUser bean) throws AlvotoDBException
    {
        // The create and update times both take the transaction begin time, so they are equal on a
        // new row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTUser obj = (VTUser) databaseMgr.insert(bean);

        return obj;
    }

    /**
     * Delete method for VTUser.
     **/
    public void deleteVTUser(VTUser bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTUser(Long localUserId) throws AlvotoDBException
    {
        databaseMgr.delete(VTUser.class, localUserId);
    }

    /**
     * Update method for VTUser.
     **/
    public VTUser setVTUser(VTUser bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUser obj = (VTUser) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUser.
     **/
    public VTUser getVTUser(Long localUserId) throws AlvotoDBException
    {
        return (VTUser) databaseMgr.get(VTUser.class, localUserId);
    }

    /**
     * Count method for VTUser.
     **/
    public int getAllVTUsersCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTUser obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUsersCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VTUser.
     **/
    public List getAllVTUsers() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUsers");
        return databaseMgr.getAll(VTUser.class);
    }

    /**
     * FindAll method for VTUser in a range.
     **/
    public List getAllVTUsersByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUsersByRange");
        return databaseMgr.getAllInRange(VTUser.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTUserGroup.
     **/
    public VTUserGroup createVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        // The create and update times both take the transaction begin time, so they are equal on a
        // new row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTUserGroup obj = (VTUserGroup) databaseMgr.insert(bean);
        // The list cache is marked dirty only after the insert has returned, so a failed insert
        // throws first and leaves the cache state unchanged; VTUserGroup is the only entity here
        // whose create touches DBCacheMonitor.
        DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
        return obj;
    }

    /**
     * Delete method for VTUserGroup.
     **/
    public void deleteVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTUserGroup(Long localUserGroupId) throws AlvotoDBException
    {
        databaseMgr.delete(VTUserGroup.class, localUserGroupId);
    }

    /**
     * Update method for VTUserGroup.
     **/
    public VTUserGroup setVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserGroup obj = (VTUserGroup) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserGroup.
     **/
    public VTUserGroup getVTUserGroup(Long localUserGroupId) throws AlvotoDBException
    {
        return (VTUserGroup) databaseMgr.get(VTUserGroup.class, localUserGroupId);
    }

    /**
     * Count method for VTUserGroup.
     **/
    public int getAllVTUserGroupsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTUserGroup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUserGroupsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VTUserGroup.
     **/
    public List getAllVTUserGroups() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserGroups");
        return databaseMgr.getAll(VTUserGroup.class);
    }

    /**
     * FindAll method for VTUserGroup in a range.
     **/
    public List getAllVTUserGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserGroupsByRange");
        return databaseMgr.getAllInRange(VTUserGroup.class, fromIndex, numberOfObjects);
    }



    /**
     * Create method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap createVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        // The create and update times both take the transaction begin time, so they are equal on a
        // new row.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        VTUserDeviceMap obj = (VTUserDeviceMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTUserDeviceMap.
     **/
    public void deleteVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTUserDeviceMap(Long mapId) throws AlvotoDBException
    {
        databaseMgr.delete(VTUserDeviceMap.class, mapId);
    }

    /**
     * Update method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap setVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserDeviceMap obj = (VTUserDeviceMap) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap getVTUserDeviceMap(Long mapId) throws AlvotoDBException
    {
        return (VTUserDeviceMap) databaseMgr.get(VTUserDeviceMap.class, mapId);
    }

    /**
     * Count method for VTUserDeviceMap.
     **/
    public int getAllVTUserDeviceMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VTUserDeviceMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is treated as zero rows and logged as a warning.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUserDeviceMapsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    /**
     * FindAll method for VTUserDeviceMap.
     **/
    public List getAllVTUserDeviceMaps() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserDeviceMaps");
        return databaseMgr.getAll(VTUserDeviceMap.class);
    }

    /**
     * FindAll method for VTUserDeviceMap in a range.
     **/
    public List getAllVTUserDeviceMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserDeviceMapsByRange");
        return databaseMgr.getAllInRange(VTUserDeviceMap.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTSessionActionMap.
     **/
    public VTSessionActionMap createVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {

        // No timestamps are set here or in setVTSessionActionMap, so any time fields are left as
        // the caller set them.
        VTSessionActionMap obj = (VTSessionActionMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTSessionActionMap.
     **/
    public void deleteVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVTSessionActionMap(Long mapId) throws AlvotoDBException
    {
        databaseMgr.delete(VTSessionActionMap.class, mapId);
    }

    /**
     * Update method for VTSessionActionMap.
     **/
    public VTSessionActionMap setVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {
        // The bean is passed to update unchanged, with no update time stamped.
        VTSessionActionMap obj = (VTSessionActionMap) databaseMgr.update(bean);
        return obj;
    }
}
