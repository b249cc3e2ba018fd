/*
 * Gives create, delete, update, lookup, count and list methods for the tracker beans, all
 * delegated to the databaseMgr that the base class holds. Create and update methods stamp time
 * fields from databaseMgr.getTransactionBeginTime() before they write. The definition beans
 * (transaction, entity, data, translation and pattern definitions and their maps) also keep a
 * history table: after each write, a package-level shadow method closes the open history rows
 * (toTime set) and inserts a new open one (toTime null), and then the metadata cache is marked
 * dirty through DBCacheMonitor. The HistByObjectId methods read the history row in force at a
 * given time. The rebuildShadow methods insert open rows for objects that have none, and
 * rebuildAllShadowTables runs every rebuild in its own session.
 */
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
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTInvalidUser;
import com.alvoto.vcrypt.bean.VTSessionAuthResultMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.bean.VTBaseIPProfile;
import com.alvoto.vcrypt.bean.VTCountryProfile;
import com.alvoto.vcrypt.bean.VTDeviceProfile;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTIPProfile;
import com.alvoto.vcrypt.bean.VTStateProfile;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTCityProfile;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefHist;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VTTrxInputDefHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import java.util.Date;
import java.util.Iterator;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefHist;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefHist;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementHist;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefMapHist;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslationHist;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTDataDefTranslationHist;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTranslationSourceElementHist;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityHist;
import com.alvoto.vcrypt.bean.VPatternHist;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VPatternParamHist;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternEntityOperationHist;

/**
 * Every method reaches the database through the databaseMgr passed to the base constructor. The
 * cache-type fields used with DBCacheMonitor also come from the base class. Apart from the static
 * logger, the class holds no fields of its own, so any state kept between calls lives in
 * databaseMgr or in the database.
 */
public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {

    /**
     * One logger is shared by every instance. Each count method warns through it when its query
     * returns no rows, and each shadow method logs missing, duplicate or rebuilt history rows
     * through it.
     */
    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

    public VCryptTrackerDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
        // The manager goes to the base class first; the inherited databaseMgr field that every
        // method here reads is set from this argument.
        super(databaseMgr);
        // The debug line calls getDatabaseName on the argument, so a null manager fails here only
        // when debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
        }
    }

    /**
     * Create method for VTUserSession.
     **/
    public VTUserSession createVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        // The create time is taken from the manager's transaction begin time, not the JVM clock.
        // Rows created while that value stays the same therefore carry one shared timestamp.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // A new session row starts with its update time equal to its create time. Later calls to
        // setVTUserSession move only updateTime forward.
        bean.setUpdateTime(bean.getCreateTime());

        // The object that insert returns is cast and handed back, not the argument. Callers should
        // keep using the returned object, since it is what databaseMgr produced for the stored
        // row.
        VTUserSession obj = (VTUserSession) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTUserSession.
     **/
    public void deleteVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        // Deletes through the loaded bean. The overload below deletes by key when only the id is
        // known.
        databaseMgr.delete(bean);
    }

    /**
     * Deletes by class and primary key, so the caller does not have to load the session before
     * removing it.
     */
    public void deleteVTUserSession(Long userSessionId) throws AlvotoDBException
    {
        databaseMgr.delete(VTUserSession.class, userSessionId);
    }

    /**
     * Update method for VTUserSession.
     **/
    public VTUserSession setVTUserSession(VTUserSession bean) throws AlvotoDBException
    {
        // Only updateTime is refreshed on update. createTime keeps whatever value the bean already
        // holds, so a bean built by hand with a null createTime is written with that null.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserSession obj = (VTUserSession) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserSession.
     **/
    public VTUserSession getVTUserSession(Long userSessionId) throws AlvotoDBException
    {
        // Primary-key lookup. What comes back for an unknown id is decided by databaseMgr.get; no
        // check is made here.
        return (VTUserSession) databaseMgr.get(VTUserSession.class, userSessionId);
    }

    /**
     * Count method for VTUserSession.
     **/
    public int getAllVTUserSessionsCount() throws AlvotoDBException
    {
        // The query string names the mapped bean, not a table, and selects one aggregate value.
        String queryString = "select count(*) from VTUserSession obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // executeDBQuery returns a list. For a count(*) query the first element holds the count.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Guards against both a null list and an empty one before the first element is read;
        // either case falls through to the warning and a result of 0.
        if ((retList != null) && (retList.size() != 0))
        {
            // Cast to Number, not to a concrete type, so the value works whatever numeric class
            // the query layer returns; intValue then narrows it, and a count above
            // Integer.MAX_VALUE would wrap.
            return (((Number) retList.get(0)).intValue());
        }
        // Reached only for a null or empty result list. The caller gets 0, the same value as a
        // genuinely empty table, and only the warning tells the two apart.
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
        // Loads every session row in one call. On a large table this materialises the whole table
        // in memory; use the range variant for paging.
        return databaseMgr.getAll(VTUserSession.class);
    }

    /**
     * FindAll method for VTUserSession in a range.
     **/
    public List getAllVTUserSessionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserSessionsByRange");
        // Asks the manager for up to numberOfObjects rows starting at fromIndex; for example
        // fromIndex 20 and numberOfObjects 10 asks for rows 20 to 29 if positions start at zero.
        return databaseMgr.getAllInRange(VTUserSession.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog createVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        // Unlike the session create, no create or update time is stamped here. The node log keeps
        // whatever time fields the caller set before the insert.
        VCryptTrackerUserNodeLog obj = (VCryptTrackerUserNodeLog) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerUserNodeLog.
     **/
    public void deleteVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        // Removes the given log row through the manager. Nothing else in this class is touched.
        databaseMgr.delete(bean);
    }

    /**
     * Key-based delete for when only userNodeLogId is at hand.
     */
    public void deleteVCryptTrackerUserNodeLog(Long userNodeLogId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptTrackerUserNodeLog.class, userNodeLogId);
    }

    /**
     * Update method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog setVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException
    {
        // The update does stamp updateTime, even though the create above does not; a log row first
        // gets a time from this class on its first update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptTrackerUserNodeLog obj = (VCryptTrackerUserNodeLog) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerUserNodeLog.
     **/
    public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(Long userNodeLogId) throws AlvotoDBException
    {
        // Returns the log row for the id as databaseMgr.get supplies it, cast to the bean type.
        return (VCryptTrackerUserNodeLog) databaseMgr.get(VCryptTrackerUserNodeLog.class, userNodeLogId);
    }

    /**
     * Count method for VCryptTrackerUserNodeLog.
     **/
    public int getAllVCryptTrackerUserNodeLogsCount() throws AlvotoDBException
    {
        // Counts all node-log rows with a single aggregate query.
        String queryString = "select count(*) from VCryptTrackerUserNodeLog obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A null or empty result skips the cast and goes to the warning path.
        if ((retList != null) && (retList.size() != 0))
        {
            // The first element is read as a Number and narrowed to int.
            return (((Number) retList.get(0)).intValue());
        }
        // The caller sees 0 after this warning, the same as a real zero count.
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
        // Full load of every node-log row.
        return databaseMgr.getAll(VCryptTrackerUserNodeLog.class);
    }

    /**
     * FindAll method for VCryptTrackerUserNodeLog in a range.
     **/
    public List getAllVCryptTrackerUserNodeLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerUserNodeLogsByRange");
        // Paged load. fromIndex and numberOfObjects are forwarded to the manager unchanged.
        return databaseMgr.getAllInRange(VCryptTrackerUserNodeLog.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap createVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        // Map rows get both time fields from the transaction begin time, so createTime and
        // updateTime are equal right after the insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // The returned object, not the argument, is what the caller should keep.
        VTSesssionFPMap obj = (VTSesssionFPMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTSesssionFPMap.
     **/
    public void deleteVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        // Bean-based delete for a session fingerprint map row.
        databaseMgr.delete(bean);
    }

    /**
     * Id-based delete; mapId is the primary key of VTSesssionFPMap.
     */
    public void deleteVTSesssionFPMap(Long mapId) throws AlvotoDBException
    {
        databaseMgr.delete(VTSesssionFPMap.class, mapId);
    }

    /**
     * Update method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap setVTSesssionFPMap(VTSesssionFPMap bean) throws AlvotoDBException
    {
        // Update moves updateTime to the current transaction begin time and leaves createTime as
        // it is.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTSesssionFPMap obj = (VTSesssionFPMap) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTSesssionFPMap.
     **/
    public VTSesssionFPMap getVTSesssionFPMap(Long mapId) throws AlvotoDBException
    {
        // Lookup of a map row by mapId through the manager.
        return (VTSesssionFPMap) databaseMgr.get(VTSesssionFPMap.class, mapId);
    }

    /**
     * Count method for VTSesssionFPMap.
     **/
    public int getAllVTSesssionFPMapsCount() throws AlvotoDBException
    {
        // Counts every VTSesssionFPMap row.
        String queryString = "select count(*) from VTSesssionFPMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Only a non-empty, non-null list reaches the cast below.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        // An empty result is logged and reported as 0.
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
        // Loads every map row at once.
        return databaseMgr.getAll(VTSesssionFPMap.class);
    }

    /**
     * FindAll method for VTSesssionFPMap in a range.
     **/
    public List getAllVTSesssionFPMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTSesssionFPMapsByRange");
        // Range read with the index and size passed straight through.
        return databaseMgr.getAllInRange(VTSesssionFPMap.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode createVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        // Tracker nodes get both time fields from the transaction begin time on create.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // The insert result is cast back to VCryptTrackerNode and returned to the caller.
        VCryptTrackerNode obj = (VCryptTrackerNode) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerNode.
     **/
    public void deleteVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        // Deletes the node bean. Rows in other tables that refer to it are not handled here.
        databaseMgr.delete(bean);
    }

    /**
     * Deletes a node by nodeId without loading it first in this class.
     */
    public void deleteVCryptTrackerNode(Long nodeId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptTrackerNode.class, nodeId);
    }

    /**
     * Update method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode setVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException
    {
        // Stamps updateTime before the update so the stored row shows when it last changed.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptTrackerNode obj = (VCryptTrackerNode) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerNode.
     **/
    public VCryptTrackerNode getVCryptTrackerNode(Long nodeId) throws AlvotoDBException
    {
        // Node lookup by primary key.
        return (VCryptTrackerNode) databaseMgr.get(VCryptTrackerNode.class, nodeId);
    }

    /**
     * Count method for VCryptTrackerNode.
     **/
    public int getAllVCryptTrackerNodesCount() throws AlvotoDBException
    {
        // One aggregate query counting all node rows.
        String queryString = "select count(*) from VCryptTrackerNode obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null and empty results are both treated as no rows.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVCryptTrackerNodesCount( ) now rows returned. queryString=" + queryString);
        // The fallback result of 0 follows the warning.
        return 0;
    }

    /**
     * FindAll method for VCryptTrackerNode.
     **/
    public List getAllVCryptTrackerNodes() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodes");
        // Returns the full node list as the manager supplies it.
        return databaseMgr.getAll(VCryptTrackerNode.class);
    }

    /**
     * FindAll method for VCryptTrackerNode in a range.
     **/
    public List getAllVCryptTrackerNodesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodesByRange");
        // Paged node read; the two int arguments go to getAllInRange unchanged.
        return databaseMgr.getAllInRange(VCryptTrackerNode.class, fromIndex, numberOfObjects);
    }


    /**
     * Create method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory createVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        // Only createTime is set for a node history row; no updateTime is stamped on create or on
        // update.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        // The stored history row is returned as the manager produced it.
        VCryptTrackerNodeHistory obj = (VCryptTrackerNodeHistory) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VCryptTrackerNodeHistory.
     **/
    public void deleteVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        // Removes one node history row.
        databaseMgr.delete(bean);
    }

    public void deleteVCryptTrackerNodeHistory(Long nodeHistoryId) throws AlvotoDBException
    {
        // Removes a node history row by nodeHistoryId.
        databaseMgr.delete(VCryptTrackerNodeHistory.class, nodeHistoryId);
    }

    /**
     * Update method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory setVCryptTrackerNodeHistory(VCryptTrackerNodeHistory bean) throws AlvotoDBException
    {
        // The update writes the bean as given, with no time stamping, so any time fields stay as
        // the caller left them.
        VCryptTrackerNodeHistory obj = (VCryptTrackerNodeHistory) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VCryptTrackerNodeHistory.
     **/
    public VCryptTrackerNodeHistory getVCryptTrackerNodeHistory(Long nodeHistoryId) throws AlvotoDBException
    {
        // Looks up a history row by nodeHistoryId.
        return (VCryptTrackerNodeHistory) databaseMgr.get(VCryptTrackerNodeHistory.class, nodeHistoryId);
    }

    /**
     * Count method for VCryptTrackerNodeHistory.
     **/
    public int getAllVCryptTrackerNodeHistorysCount() throws AlvotoDBException
    {
        // Counts all node history rows.
        String queryString = "select count(*) from VCryptTrackerNodeHistory obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList != null) && (retList.size() != 0))
        {
            // Reads the single count value and narrows it to int.
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVCryptTrackerNodeHistorysCount( ) now rows returned. queryString=" + queryString);
        // A missing result yields 0 after the warning.
        return 0;
    }

    /**
     * FindAll method for VCryptTrackerNodeHistory.
     **/
    public List getAllVCryptTrackerNodeHistorys() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodeHistorys");
        // Loads all node history rows in one list.
        return databaseMgr.getAll(VCryptTrackerNodeHistory.class);
    }

    /**
     * FindAll method for VCryptTrackerNodeHistory in a range.
     **/
    public List getAllVCryptTrackerNodeHistorysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVCryptTrackerNodeHistorysByRange");
        // Returns a slice of node history rows selected by fromIndex and numberOfObjects.
        return databaseMgr.getAllInRange(VCryptTrackerNodeHistory.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTUser.
     **/
    public VTUser createVTUser(VTUser bean) throws AlvotoDBException
    {
        // Users get createTime and updateTime from the transaction begin time, equal on insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // The inserted user is taken from the manager's return value.
        VTUser obj = (VTUser) databaseMgr.insert(bean);

        return obj;
    }

    /**
     * Delete method for VTUser.
     **/
    public void deleteVTUser(VTUser bean) throws AlvotoDBException
    {
        // Deletes the given user bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTUser(Long localUserId) throws AlvotoDBException
    {
        // Deletes a user by localUserId, the primary key used by getVTUser as well.
        databaseMgr.delete(VTUser.class, localUserId);
    }

    /**
     * Update method for VTUser.
     **/
    public VTUser setVTUser(VTUser bean) throws AlvotoDBException
    {
        // Update stamps updateTime only; createTime stays as first written.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUser obj = (VTUser) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUser.
     **/
    public VTUser getVTUser(Long localUserId) throws AlvotoDBException
    {
        // User lookup by localUserId.
        return (VTUser) databaseMgr.get(VTUser.class, localUserId);
    }

    /**
     * Count method for VTUser.
     **/
    public int getAllVTUsersCount() throws AlvotoDBException
    {
        // Counts all user rows.
        String queryString = "select count(*) from VTUser obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList != null) && (retList.size() != 0))
        {
            // The first list element carries the count; it is narrowed to int.
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUsersCount( ) now rows returned. queryString=" + queryString);
        // No rows returned leads to this warning and a count of 0.
        return 0;
    }

    /**
     * FindAll method for VTUser.
     **/
    public List getAllVTUsers() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUsers");
        // Loads every user in one call.
        return databaseMgr.getAll(VTUser.class);
    }

    /**
     * FindAll method for VTUser in a range.
     **/
    public List getAllVTUsersByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUsersByRange");
        // Paged user read through getAllInRange.
        return databaseMgr.getAllInRange(VTUser.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTUserGroup.
     **/
    public VTUserGroup createVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        // Groups are stamped the same way as users: both times from the transaction begin time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // The insert happens before the cache is flagged, so a failed insert throws before the
        // cache is marked.
        VTUserGroup obj = (VTUserGroup) databaseMgr.insert(bean);
        // Creating a group marks the list cache type dirty through DBCacheMonitor, so readers of
        // that cache know to reload it. This happens only on create; the delete and update methods
        // for groups leave the cache flag alone.
        DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
        return obj;
    }

    /**
     * Delete method for VTUserGroup.
     **/
    public void deleteVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        // Bean-based group delete; no cache flag is set here.
        databaseMgr.delete(bean);
    }

    public void deleteVTUserGroup(Long localUserGroupId) throws AlvotoDBException
    {
        // Id-based group delete; no cache flag is set here either.
        databaseMgr.delete(VTUserGroup.class, localUserGroupId);
    }

    /**
     * Update method for VTUserGroup.
     **/
    public VTUserGroup setVTUserGroup(VTUserGroup bean) throws AlvotoDBException
    {
        // Group update stamps updateTime and writes through the manager without touching the cache
        // flag.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserGroup obj = (VTUserGroup) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserGroup.
     **/
    public VTUserGroup getVTUserGroup(Long localUserGroupId) throws AlvotoDBException
    {
        // Group lookup by localUserGroupId.
        return (VTUserGroup) databaseMgr.get(VTUserGroup.class, localUserGroupId);
    }

    /**
     * Count method for VTUserGroup.
     **/
    public int getAllVTUserGroupsCount() throws AlvotoDBException
    {
        // Counts all groups.
        String queryString = "select count(*) from VTUserGroup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList != null) && (retList.size() != 0))
        {
            // Reads the group count from the first result element.
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUserGroupsCount( ) now rows returned. queryString=" + queryString);
        // Zero is returned, with a warning, when the count query gives no rows.
        return 0;
    }

    /**
     * FindAll method for VTUserGroup.
     **/
    public List getAllVTUserGroups() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserGroups");
        // Full group list.
        return databaseMgr.getAll(VTUserGroup.class);
    }

    /**
     * FindAll method for VTUserGroup in a range.
     **/
    public List getAllVTUserGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserGroupsByRange");
        // Paged group list.
        return databaseMgr.getAllInRange(VTUserGroup.class, fromIndex, numberOfObjects);
    }



    /**
     * Create method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap createVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        // User-device map rows get equal create and update times at insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Returns the stored map row from the manager.
        VTUserDeviceMap obj = (VTUserDeviceMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTUserDeviceMap.
     **/
    public void deleteVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        // Removes one user-device map row.
        databaseMgr.delete(bean);
    }

    public void deleteVTUserDeviceMap(Long mapId) throws AlvotoDBException
    {
        // Removes a user-device map row by mapId.
        databaseMgr.delete(VTUserDeviceMap.class, mapId);
    }

    /**
     * Update method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap setVTUserDeviceMap(VTUserDeviceMap bean) throws AlvotoDBException
    {
        // Refreshes updateTime before writing the map row back.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VTUserDeviceMap obj = (VTUserDeviceMap) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Find method for VTUserDeviceMap.
     **/
    public VTUserDeviceMap getVTUserDeviceMap(Long mapId) throws AlvotoDBException
    {
        // Looks up a user-device map row by mapId.
        return (VTUserDeviceMap) databaseMgr.get(VTUserDeviceMap.class, mapId);
    }

    /**
     * Count method for VTUserDeviceMap.
     **/
    public int getAllVTUserDeviceMapsCount() throws AlvotoDBException
    {
        // Counts all user-device map rows.
        String queryString = "select count(*) from VTUserDeviceMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // The cast below runs only when the result list has at least one element.
        if ((retList != null) && (retList.size() != 0))
        {
            return (((Number) retList.get(0)).intValue());
        }
        logger.warn("getAllVTUserDeviceMapsCount( ) now rows returned. queryString=" + queryString);
        // The empty case reports 0 after logging.
        return 0;
    }

    /**
     * FindAll method for VTUserDeviceMap.
     **/
    public List getAllVTUserDeviceMaps() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserDeviceMaps");
        // Loads all user-device map rows.
        return databaseMgr.getAll(VTUserDeviceMap.class);
    }

    /**
     * FindAll method for VTUserDeviceMap in a range.
     **/
    public List getAllVTUserDeviceMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("getAllVTUserDeviceMapsByRange");
        // Loads a range of user-device map rows.
        return databaseMgr.getAllInRange(VTUserDeviceMap.class, fromIndex, numberOfObjects);
    }

    /**
     * Create method for VTSessionActionMap.
     **/
    public VTSessionActionMap createVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {

        // No time fields are stamped for session action maps; the bean is inserted exactly as
        // passed in.
        VTSessionActionMap obj = (VTSessionActionMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Delete method for VTSessionActionMap.
     **/
    public void deleteVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {
        // Deletes one session action map row.
        databaseMgr.delete(bean);
    }

    public void deleteVTSessionActionMap(Long mapId) throws AlvotoDBException
    {
        // Deletes a session action map row by mapId.
        databaseMgr.delete(VTSessionActionMap.class, mapId);
    }

    /**
     * Update method for VTSessionActionMap.
     **/
    public VTSessionActionMap setVTSessionActionMap(VTSessionActionMap bean) throws AlvotoDBException
    {
        // Update without time stamping; the row keeps the time values the caller set.
        VTSessionActionMap obj = (VTSessionActionMap) databaseMgr.update(bean);
        return obj;
    }

	/*
	 * Data access methods for the tracker entities: get, create, update, delete,
	 * count and list operations, which delegate to the shared database manager.
	 */

	/*----------------------------------------------------------------
	 * Manage VTSessionActionMaps
	 *-----------------------------------------------------------------*/
	/**
	 * Get a VTSessionActionMap (VTSessionActionMap) by mapId
	 * @param  mapId
	 * @return VTSessionActionMap bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTSessionActionMap getVTSessionActionMap(Long mapId) throws AlvotoDBException
	{
		// Looks up a session action map by mapId.
		return (VTSessionActionMap) databaseMgr.get(VTSessionActionMap.class, mapId);
	}

	/**
	 * Get count of all VTSessionActionMap (VTSessionActionMap).
	 * @return int  Count of All VTSessionActionMap
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTSessionActionMapsCount() throws AlvotoDBException
	{
		// Counts all session action map rows.
		String queryString = "select count(*) from VTSessionActionMap obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // This block tests for the empty case first and returns early. The result is the same as
        // the positive check used in the methods above.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTSessionActionMapsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Only a non-empty list reaches this cast.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTSessionActionMap(VTSessionActionMap)
	 * @return a list of VTSessionActionMap
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTSessionActionMaps() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTSessionActionMaps");
		// Loads all session action maps.
		return databaseMgr.getAll(VTSessionActionMap.class);
	}

	/**
	 * List all VTSessionActionMap matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTSessionActionMap matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTSessionActionMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTSessionActionMapsByRange");
	      // Reads a range of session action maps.
	      return  databaseMgr.getAllInRange(VTSessionActionMap.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * Manage VTSessionAuthResultMaps
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTSessionAuthResultMap (VTSessionAuthResultMap)
	 * @param  bean VTSessionAuthResultMap - VTSessionAuthResultMap bean
	 * @return VTSessionAuthResultMap - VTSessionAuthResultMap bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTSessionAuthResultMap createVTSessionAuthResultMap(VTSessionAuthResultMap  bean)
		throws AlvotoDBException
	{
	   // The auth-result map is inserted with no time stamping.
	   VTSessionAuthResultMap obj = (VTSessionAuthResultMap) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTSessionAuthResultMap bean in database.
	 * @param  bean VTSessionAuthResultMap bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTSessionAuthResultMap(VTSessionAuthResultMap bean)
		throws AlvotoDBException
	{
        // Deletes the given auth-result map bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTSessionAuthResultMap (VTSessionAuthResultMap) by mapId
	 * @param  mapId  VTSessionAuthResultMap id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTSessionAuthResultMap(Long mapId)
		throws AlvotoDBException
	{
		// Deletes an auth-result map by mapId.
		databaseMgr.delete(VTSessionAuthResultMap.class, mapId);
	}

	/**
	 * Update/Set current VTSessionAuthResultMap bean back in database.
	 * @param bean VTSessionAuthResultMap bean to be updated
	 * @return VTSessionAuthResultMap bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTSessionAuthResultMap setVTSessionAuthResultMap(VTSessionAuthResultMap bean)
		throws AlvotoDBException
	{
	    // Writes the auth-result map back with no change to its fields.
	    VTSessionAuthResultMap obj = (VTSessionAuthResultMap)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTSessionAuthResultMap (VTSessionAuthResultMap) by mapId
	 * @param  mapId
	 * @return VTSessionAuthResultMap bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTSessionAuthResultMap getVTSessionAuthResultMap(Long mapId) throws AlvotoDBException
	{
		// Auth-result map lookup by mapId.
		return (VTSessionAuthResultMap) databaseMgr.get(VTSessionAuthResultMap.class, mapId);
	}

	/**
	 * Get count of all VTSessionAuthResultMap (VTSessionAuthResultMap).
	 * @return int  Count of All VTSessionAuthResultMap
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTSessionAuthResultMapsCount() throws AlvotoDBException
	{
		// Counts all auth-result map rows.
		String queryString = "select count(*) from VTSessionAuthResultMap obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results take the warning path and give 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTSessionAuthResultMapsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTSessionAuthResultMap(VTSessionAuthResultMap)
	 * @return a list of VTSessionAuthResultMap
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTSessionAuthResultMaps() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTSessionAuthResultMaps");
		// Full auth-result map list.
		return databaseMgr.getAll(VTSessionAuthResultMap.class);
	}

	/**
	 * List all VTSessionAuthResultMap matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTSessionAuthResultMap matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTSessionAuthResultMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTSessionAuthResultMapsByRange");
	      // Paged auth-result map list.
	      return  databaseMgr.getAllInRange(VTSessionAuthResultMap.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTWFYearss
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTWFYears (VTWFYears)
	 * @param  bean VTWFYears - VTWFYears bean
	 * @return VTWFYears - VTWFYears bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFYears createVTWFYears(VTWFYears  bean)
		throws AlvotoDBException
	{
	   // VTWFYears rows are inserted with no time stamping.
	   VTWFYears obj = (VTWFYears) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTWFYears bean in database.
	 * @param  bean VTWFYears bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFYears(VTWFYears bean)
		throws AlvotoDBException
	{
        // Deletes a VTWFYears bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTWFYears (VTWFYears) by wfId
	 * @param  wfId  VTWFYears id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFYears(Long wfId)
		throws AlvotoDBException
	{
		// Deletes a VTWFYears row by wfId.
		databaseMgr.delete(VTWFYears.class, wfId);
	}

	/**
	 * Update/Set current VTWFYears bean back in database.
	 * @param bean VTWFYears bean to be updated
	 * @return VTWFYears bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFYears setVTWFYears(VTWFYears bean)
		throws AlvotoDBException
	{
	    // Updates a VTWFYears row as given.
	    VTWFYears obj = (VTWFYears)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTWFYears (VTWFYears) by wfId
	 * @param  wfId
	 * @return VTWFYears bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFYears getVTWFYears(Long wfId) throws AlvotoDBException
	{
		// Looks up a VTWFYears row by wfId.
		return (VTWFYears) databaseMgr.get(VTWFYears.class, wfId);
	}

	/**
	 * Get count of all VTWFYears (VTWFYears).
	 * @return int  Count of All VTWFYears
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFYearssCount() throws AlvotoDBException
	{
		// Counts all VTWFYears rows.
		String queryString = "select count(*) from VTWFYears obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Early return with 0 when the count query yields nothing.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFYearssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The count value is narrowed to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTWFYears(VTWFYears)
	 * @return a list of VTWFYears
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFYearss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTWFYearss");
		// Loads every VTWFYears row.
		return databaseMgr.getAll(VTWFYears.class);
	}

	/**
	 * List all VTWFYears matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTWFYears matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFYearssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTWFYearssByRange");
	      // Paged VTWFYears read.
	      return  databaseMgr.getAllInRange(VTWFYears.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTWFMonthss
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTWFMonths (VTWFMonths)
	 * @param  bean VTWFMonths - VTWFMonths bean
	 * @return VTWFMonths - VTWFMonths bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFMonths createVTWFMonths(VTWFMonths  bean)
		throws AlvotoDBException
	{
	   // VTWFMonths rows are inserted as passed, with no time stamping.
	   VTWFMonths obj = (VTWFMonths) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTWFMonths bean in database.
	 * @param  bean VTWFMonths bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFMonths(VTWFMonths bean)
		throws AlvotoDBException
	{
        // Deletes a VTWFMonths bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTWFMonths (VTWFMonths) by wfId
	 * @param  wfId  VTWFMonths id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFMonths(Long wfId)
		throws AlvotoDBException
	{
		// Deletes a VTWFMonths row by wfId.
		databaseMgr.delete(VTWFMonths.class, wfId);
	}

	/**
	 * Update/Set current VTWFMonths bean back in database.
	 * @param bean VTWFMonths bean to be updated
	 * @return VTWFMonths bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFMonths setVTWFMonths(VTWFMonths bean)
		throws AlvotoDBException
	{
	    // Updates a VTWFMonths row with no field changes.
	    VTWFMonths obj = (VTWFMonths)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTWFMonths (VTWFMonths) by wfId
	 * @param  wfId
	 * @return VTWFMonths bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFMonths getVTWFMonths(Long wfId) throws AlvotoDBException
	{
		// VTWFMonths lookup by wfId.
		return (VTWFMonths) databaseMgr.get(VTWFMonths.class, wfId);
	}

	/**
	 * Get count of all VTWFMonths (VTWFMonths).
	 * @return int  Count of All VTWFMonths
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFMonthssCount() throws AlvotoDBException
	{
		// Counts all VTWFMonths rows.
		String queryString = "select count(*) from VTWFMonths obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result gives 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFMonthssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Reads and narrows the count.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTWFMonths(VTWFMonths)
	 * @return a list of VTWFMonths
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFMonthss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTWFMonthss");
		// Full VTWFMonths list.
		return databaseMgr.getAll(VTWFMonths.class);
	}

	/**
	 * List all VTWFMonths matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTWFMonths matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFMonthssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTWFMonthssByRange");
	      // Range read of VTWFMonths rows.
	      return  databaseMgr.getAllInRange(VTWFMonths.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTWFDayss
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTWFDays (VTWFDays)
	 * @param  bean VTWFDays - VTWFDays bean
	 * @return VTWFDays - VTWFDays bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFDays createVTWFDays(VTWFDays  bean)
		throws AlvotoDBException
	{
	   // VTWFDays rows are inserted with no time stamping.
	   VTWFDays obj = (VTWFDays) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTWFDays bean in database.
	 * @param  bean VTWFDays bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFDays(VTWFDays bean)
		throws AlvotoDBException
	{
        // Deletes a VTWFDays bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTWFDays (VTWFDays) by wfId
	 * @param  wfId  VTWFDays id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFDays(Long wfId)
		throws AlvotoDBException
	{
		// Deletes a VTWFDays row by wfId.
		databaseMgr.delete(VTWFDays.class, wfId);
	}

	/**
	 * Update/Set current VTWFDays bean back in database.
	 * @param bean VTWFDays bean to be updated
	 * @return VTWFDays bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFDays setVTWFDays(VTWFDays bean)
		throws AlvotoDBException
	{
	    // Writes a VTWFDays bean back unchanged.
	    VTWFDays obj = (VTWFDays)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTWFDays (VTWFDays) by wfId
	 * @param  wfId
	 * @return VTWFDays bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFDays getVTWFDays(Long wfId) throws AlvotoDBException
	{
		// VTWFDays lookup by wfId.
		return (VTWFDays) databaseMgr.get(VTWFDays.class, wfId);
	}

	/**
	 * Get count of all VTWFDays (VTWFDays).
	 * @return int  Count of All VTWFDays
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFDayssCount() throws AlvotoDBException
	{
		// Counts all VTWFDays rows.
		String queryString = "select count(*) from VTWFDays obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No rows means a warning and 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFDayssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Count narrowed to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTWFDays(VTWFDays)
	 * @return a list of VTWFDays
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFDayss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTWFDayss");
		// Loads every VTWFDays row.
		return databaseMgr.getAll(VTWFDays.class);
	}

	/**
	 * List all VTWFDays matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTWFDays matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFDayssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTWFDayssByRange");
	      // Paged VTWFDays read.
	      return  databaseMgr.getAllInRange(VTWFDays.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTWFHourss
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTWFHours (VTWFHours)
	 * @param  bean VTWFHours - VTWFHours bean
	 * @return VTWFHours - VTWFHours bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFHours createVTWFHours(VTWFHours  bean)
		throws AlvotoDBException
	{
	   // VTWFHours rows are inserted with no time stamping.
	   VTWFHours obj = (VTWFHours) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTWFHours bean in database.
	 * @param  bean VTWFHours bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFHours(VTWFHours bean)
		throws AlvotoDBException
	{
        // Deletes a VTWFHours bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTWFHours (VTWFHours) by wfId
	 * @param  wfId  VTWFHours id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTWFHours(Long wfId)
		throws AlvotoDBException
	{
		// Deletes a VTWFHours row by wfId.
		databaseMgr.delete(VTWFHours.class, wfId);
	}

	/**
	 * Update/Set current VTWFHours bean back in database.
	 * @param bean VTWFHours bean to be updated
	 * @return VTWFHours bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFHours setVTWFHours(VTWFHours bean)
		throws AlvotoDBException
	{
	    // Writes a VTWFHours bean back as given.
	    VTWFHours obj = (VTWFHours)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTWFHours (VTWFHours) by wfId
	 * @param  wfId
	 * @return VTWFHours bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTWFHours getVTWFHours(Long wfId) throws AlvotoDBException
	{
		// VTWFHours lookup by wfId.
		return (VTWFHours) databaseMgr.get(VTWFHours.class, wfId);
	}

	/**
	 * Get count of all VTWFHours (VTWFHours).
	 * @return int  Count of All VTWFHours
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFHourssCount() throws AlvotoDBException
	{
		// Counts all VTWFHours rows.
		String queryString = "select count(*) from VTWFHours obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result is reported as 0 after a warning.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFHourssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Count narrowed to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTWFHours(VTWFHours)
	 * @return a list of VTWFHours
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFHourss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTWFHourss");
		// Loads every VTWFHours row.
		return databaseMgr.getAll(VTWFHours.class);
	}

	/**
	 * List all VTWFHours matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTWFHours matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTWFHourssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTWFHourssByRange");
	      // Range read of VTWFHours rows.
	      return  databaseMgr.getAllInRange(VTWFHours.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTransactionLogs
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTransactionLog (VTransactionLog)
	 * @param  bean VTransactionLog - VTransactionLog bean
	 * @return VTransactionLog - VTransactionLog bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTransactionLog createVTransactionLog(VTransactionLog  bean)
		throws AlvotoDBException
	{
		// The times are filled in only when the caller left createTime null. A log written with
		// its own createTime keeps both of its time fields untouched, even a null updateTime.
		if (bean.getCreateTime() == null) {
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// updateTime is copied from createTime only inside this branch, so both come from the
			// same transaction begin time.
			bean.setUpdateTime(bean.getCreateTime());
	   }
	   // Inserts and returns the stored transaction log.
	   VTransactionLog obj = (VTransactionLog) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTransactionLog bean in database.
	 * @param  bean VTransactionLog bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTransactionLog(VTransactionLog bean)
		throws AlvotoDBException
	{
        // Deletes one transaction log row.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTransactionLog (VTransactionLog) by logId
	 * @param  logId  VTransactionLog id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTransactionLog(Long logId)
		throws AlvotoDBException
	{
		// Deletes a transaction log by logId.
		databaseMgr.delete(VTransactionLog.class, logId);
	}

	/**
	 * Update/Set current VTransactionLog bean back in database.
	 * @param bean VTransactionLog bean to be updated
	 * @return VTransactionLog bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTransactionLog setVTransactionLog(VTransactionLog bean)
		throws AlvotoDBException
	{
	    // Each update moves updateTime to the current transaction begin time.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
	    VTransactionLog obj = (VTransactionLog)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTransactionLog (VTransactionLog) by logId
	 * @param  logId
	 * @return VTransactionLog bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTransactionLog getVTransactionLog(Long logId) throws AlvotoDBException
	{
		// Transaction log lookup by logId.
		return (VTransactionLog) databaseMgr.get(VTransactionLog.class, logId);
	}

	/**
	 * Get count of all VTransactionLog (VTransactionLog).
	 * @return int  Count of All VTransactionLog
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTransactionLogsCount() throws AlvotoDBException
	{
		// Counts all transaction log rows.
		String queryString = "select count(*) from VTransactionLog obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // The early-return guard covers both null and empty lists.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTransactionLogsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTransactionLog(VTransactionLog)
	 * @return a list of VTransactionLog
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTransactionLogs() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTransactionLogs");
		// Loads every transaction log; this can be a large list.
		return databaseMgr.getAll(VTransactionLog.class);
	}

	/**
	 * List all VTransactionLog matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTransactionLog matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTransactionLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTransactionLogsByRange");
	      // Paged transaction log read.
	      return  databaseMgr.getAllInRange(VTransactionLog.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * CRUD VTTrxDatas
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTTrxData (VTTrxData)
	 * @param  bean VTTrxData - VTTrxData bean
	 * @return VTTrxData - VTTrxData bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTTrxData createVTTrxData(VTTrxData  bean)
		throws AlvotoDBException
	{
		// As with transaction logs, time fields are set only when createTime is null, so a
		// caller-supplied createTime is kept.
		if (bean.getCreateTime() == null) {
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// Sets updateTime equal to the freshly assigned createTime.
			bean.setUpdateTime(bean.getCreateTime());
	   }
	   // Inserts and returns the stored transaction data row.
	   VTTrxData obj = (VTTrxData) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTTrxData bean in database.
	 * @param  bean VTTrxData bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTTrxData(VTTrxData bean)
		throws AlvotoDBException
	{
        // Deletes a transaction data bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTTrxData (VTTrxData) by trxDataId
	 * @param  trxDataId  VTTrxData id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTTrxData(Long trxDataId)
		throws AlvotoDBException
	{
		// Deletes transaction data by trxDataId.
		databaseMgr.delete(VTTrxData.class, trxDataId);
	}

	/**
	 * Update/Set current VTTrxData bean back in database.
	 * @param bean VTTrxData bean to be updated
	 * @return VTTrxData bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTTrxData setVTTrxData(VTTrxData bean)
		throws AlvotoDBException
	{
	    // Refreshes updateTime before the update.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
	    VTTrxData obj = (VTTrxData)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTTrxData (VTTrxData) by trxDataId
	 * @param  trxDataId
	 * @return VTTrxData bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTTrxData getVTTrxData(Long trxDataId) throws AlvotoDBException
	{
		// Transaction data lookup by trxDataId.
		return (VTTrxData) databaseMgr.get(VTTrxData.class, trxDataId);
	}

	/**
	 * Get count of all VTTrxData (VTTrxData).
	 * @return int  Count of All VTTrxData
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTTrxDatasCount() throws AlvotoDBException
	{
		// Counts all transaction data rows.
		String queryString = "select count(*) from VTTrxData obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results yield 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTTrxDatasCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTTrxData(VTTrxData)
	 * @return a list of VTTrxData
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTTrxDatas() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTTrxDatas");
		// Loads all transaction data rows.
		return databaseMgr.getAll(VTTrxData.class);
	}

	/**
	 * List all VTTrxData matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTTrxData matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTTrxDatasByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTTrxDatasByRange");
	      // Paged transaction data read.
	      return  databaseMgr.getAllInRange(VTTrxData.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * Manage VTInvalidUsers
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTInvalidUser (VTInvalidUser)
	 * @param  bean VTInvalidUser - VTInvalidUser bean
	 * @return VTInvalidUser - VTInvalidUser bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTInvalidUser createVTInvalidUser(VTInvalidUser  bean)
		throws AlvotoDBException
	{
		// Invalid-user rows always get createTime from the transaction begin time, even when one
		// was already set.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// updateTime matches createTime on a new row.
		bean.setUpdateTime(bean.getCreateTime());
	   // Inserts and returns the stored invalid-user row.
	   VTInvalidUser obj = (VTInvalidUser) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTInvalidUser bean in database.
	 * @param  bean VTInvalidUser bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTInvalidUser(VTInvalidUser bean)
		throws AlvotoDBException
	{
        // Deletes an invalid-user bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTInvalidUser (VTInvalidUser) by userId
	 * @param  userId  VTInvalidUser id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTInvalidUser(Long userId)
		throws AlvotoDBException
	{
		// Deletes an invalid-user row by userId.
		databaseMgr.delete(VTInvalidUser.class, userId);
	}

	/**
	 * Update/Set current VTInvalidUser bean back in database.
	 * @param bean VTInvalidUser bean to be updated
	 * @return VTInvalidUser bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTInvalidUser setVTInvalidUser(VTInvalidUser bean)
		throws AlvotoDBException
	{
	    // Refreshes updateTime before the update.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
	    VTInvalidUser obj = (VTInvalidUser)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTInvalidUser (VTInvalidUser) by userId
	 * @param  userId
	 * @return VTInvalidUser bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTInvalidUser getVTInvalidUser(Long userId) throws AlvotoDBException
	{
		// Invalid-user lookup by userId.
		return (VTInvalidUser) databaseMgr.get(VTInvalidUser.class, userId);
	}

	/**
	 * Get count of all VTInvalidUser (VTInvalidUser).
	 * @return int  Count of All VTInvalidUser
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTInvalidUsersCount() throws AlvotoDBException
	{
		// Counts all invalid-user rows.
		String queryString = "select count(*) from VTInvalidUser obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result is logged and reported as 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTInvalidUsersCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTInvalidUser(VTInvalidUser)
	 * @return a list of VTInvalidUser
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTInvalidUsers() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTInvalidUsers");
		// Loads all invalid-user rows.
		return databaseMgr.getAll(VTInvalidUser.class);
	}

	/**
	 * List all VTInvalidUser matching startIndex and numRecords 
	 * @param  fromIndex
	 * @param  numberOfObjects
	 * @param  isDescending
	 * @return List of VTInvalidUser matching the range
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTInvalidUsersByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		  if (logger.isDebugEnabled()) logger.debug("getAllVTInvalidUsersByRange");
	      // Paged invalid-user read.
	      return  databaseMgr.getAllInRange(VTInvalidUser.class, fromIndex, numberOfObjects);
	}

	/*----------------------------------------------------------------
	 * Management VTEntityOnes
	 *-----------------------------------------------------------------*/
	/**
	 * Create a VTEntityOne (VTEntityOne)
	 * @param  bean VTEntityOne - VTEntityOne bean
	 * @return VTEntityOne - VTEntityOne bean
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTEntityOne createVTEntityOne(VTEntityOne  bean)
		throws AlvotoDBException
	{
		// Time fields are filled only when createTime is null, so an imported entity can keep its
		// original createTime.
		if (bean.getCreateTime() == null) {
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// updateTime copies the new createTime, keeping the pair equal on a fresh row.
			bean.setUpdateTime(bean.getCreateTime());
		}
	   // Inserts and returns the stored entity.
	   VTEntityOne obj = (VTEntityOne) databaseMgr.insert(bean);
	   return obj;
	}

	/**
	 * Delete this current VTEntityOne bean in database.
	 * @param  bean VTEntityOne bean 
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTEntityOne(VTEntityOne bean)
		throws AlvotoDBException
	{
        // Deletes a VTEntityOne bean.
        databaseMgr.delete(bean);
	}

	/**
	 * Delete a VTEntityOne (VTEntityOne) by entityId
	 * @param  entityId  VTEntityOne id
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public void deleteVTEntityOne(Long entityId)
		throws AlvotoDBException
	{
		// Deletes a VTEntityOne by entityId.
		databaseMgr.delete(VTEntityOne.class, entityId);
	}

	/**
	 * Update/Set current VTEntityOne bean back in database.
	 * @param bean VTEntityOne bean to be updated
	 * @return VTEntityOne bean
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public VTEntityOne setVTEntityOne(VTEntityOne bean)
		throws AlvotoDBException
	{
	    // Update refreshes updateTime and writes the bean back.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
	    VTEntityOne obj = (VTEntityOne)databaseMgr.update(bean);
	    return obj;
	}

	/**
	 * Get a VTEntityOne (VTEntityOne) by entityId
	 * @param  entityId
	 * @return VTEntityOne bean 
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public VTEntityOne getVTEntityOne(Long entityId) throws AlvotoDBException
	{
		// VTEntityOne lookup by entityId.
		return (VTEntityOne) databaseMgr.get(VTEntityOne.class, entityId);
	}

	/**
	 * Get count of all VTEntityOne (VTEntityOne).
	 * @return int  Count of All VTEntityOne
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTEntityOnesCount() throws AlvotoDBException
	{
		// Counts all VTEntityOne rows.
		String queryString = "select count(*) from VTEntityOne obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTEntityOnesCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
	}

	/**
	 * List all VTEntityOne(VTEntityOne)
	 * @return a list of VTEntityOne
	 * @throws  com.alvoto.common.exception.AlvotoDBException
	 */
	public List getAllVTEntityOnes() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVTEntityOnes");
		// Loads all VTEntityOne rows.
		return databaseMgr.getAll(VTEntityOne.class);
	}

    public List getAllVTEntityOnesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOnesByRange");
        }

        // The cast to List is redundant; getAllInRange already returns a List, as the other range
        // methods show.
        return (List) databaseMgr.getAllInRange(VTEntityOne.class, fromIndex,
            numberOfObjects);
    }

    public VTEntityOneMap createVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        // Same conditional stamping as VTEntityOne: only a null createTime is replaced.
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        // Inserts and returns the stored entity map.
        VTEntityOneMap obj = (VTEntityOneMap) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        // Deletes an entity map bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTEntityOneMap(java.lang.Long mapId)
        throws AlvotoDBException {
        // Deletes an entity map by mapId; the fully qualified Long is the same type as the Long
        // used elsewhere.
        databaseMgr.delete(VTEntityOneMap.class, mapId);
    }

    public VTEntityOneMap setVTEntityOneMap(VTEntityOneMap bean)
        throws AlvotoDBException {
        // Update stamps updateTime from the transaction begin time.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // Writes the entity map and returns the manager's result.
        VTEntityOneMap obj = (VTEntityOneMap) databaseMgr.update(bean);

        return obj;
    }

    public VTEntityOneMap getVTEntityOneMap(java.lang.Long mapId)
        throws AlvotoDBException {
        // Entity map lookup by mapId.
        return (VTEntityOneMap) databaseMgr.get(VTEntityOneMap.class, mapId);
    }

    public int getAllVTEntityOneMapsCount() throws AlvotoDBException {
        // Counts all entity map rows.
        String queryString = "select count(*) from VTEntityOneMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // No rows means the warning below and 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityOneMapsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityOneMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneMaps");
        }

        // Loads all entity map rows.
        return (List) databaseMgr.getAll(VTEntityOneMap.class);
    }

    public List getAllVTEntityOneMapsByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneMapsByRange");
        }

        // Paged entity map read.
        return (List) databaseMgr.getAllInRange(VTEntityOneMap.class,
            fromIndex, numberOfObjects);
    }

    public VTEntityTrxMap createVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        // Entity-transaction maps keep a caller-supplied createTime; only a null one is filled.
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        // Inserts and returns the stored entity-transaction map.
        VTEntityTrxMap obj = (VTEntityTrxMap) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        // Deletes an entity-transaction map bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTEntityTrxMap(java.lang.Long mapId)
        throws AlvotoDBException {
        // Deletes an entity-transaction map by mapId.
        databaseMgr.delete(VTEntityTrxMap.class, mapId);
    }

    public VTEntityTrxMap setVTEntityTrxMap(VTEntityTrxMap bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // Returns the updated map as produced by the manager.
        VTEntityTrxMap obj = (VTEntityTrxMap) databaseMgr.update(bean);

        return obj;
    }

    public VTEntityTrxMap getVTEntityTrxMap(java.lang.Long mapId)
        throws AlvotoDBException {
        // Entity-transaction map lookup by mapId.
        return (VTEntityTrxMap) databaseMgr.get(VTEntityTrxMap.class, mapId);
    }

    public int getAllVTEntityTrxMapsCount() throws AlvotoDBException {
        // Counts all entity-transaction map rows.
        String queryString = "select count(*) from VTEntityTrxMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityTrxMapsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityTrxMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityTrxMaps");
        }

        // Loads all entity-transaction map rows.
        return (List) databaseMgr.getAll(VTEntityTrxMap.class);
    }

    public List getAllVTEntityTrxMapsByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityTrxMapsByRange");
        }

        // Paged entity-transaction map read.
        return (List) databaseMgr.getAllInRange(VTEntityTrxMap.class,
            fromIndex, numberOfObjects);
    }

    public VTEntityOneProfile createVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        // Entity profiles also keep a caller-supplied createTime and fill it only when null.
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(databaseMgr.getTransactionBeginTime());
            bean.setUpdateTime(bean.getCreateTime());
        }

        // Inserts and returns the stored entity profile.
        VTEntityOneProfile obj = (VTEntityOneProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        // Deletes an entity profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTEntityOneProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes an entity profile by profileId.
        databaseMgr.delete(VTEntityOneProfile.class, profileId);
    }

    public VTEntityOneProfile setVTEntityOneProfile(VTEntityOneProfile bean)
        throws AlvotoDBException {
        // Update stamps updateTime and leaves createTime.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTEntityOneProfile obj = (VTEntityOneProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTEntityOneProfile getVTEntityOneProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Entity profile lookup by profileId.
        return (VTEntityOneProfile) databaseMgr.get(VTEntityOneProfile.class,
            profileId);
    }

    public int getAllVTEntityOneProfilesCount() throws AlvotoDBException {
        // Counts all entity profile rows.
        String queryString = "select count(*) from VTEntityOneProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is logged and returned as 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTEntityOneProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTEntityOneProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneProfiles");
        }

        // Loads all entity profiles.
        return (List) databaseMgr.getAll(VTEntityOneProfile.class);
    }

    public List getAllVTEntityOneProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTEntityOneProfilesByRange");
        }

        // Paged entity profile read.
        return (List) databaseMgr.getAllInRange(VTEntityOneProfile.class,
            fromIndex, numberOfObjects);
    }

    public VTUserProfile createVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        // User profiles always get createTime from the transaction begin time, overwriting any
        // earlier value.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // updateTime starts equal to createTime.
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored user profile.
        VTUserProfile obj = (VTUserProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        // Deletes a user profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTUserProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes a user profile by profileId.
        databaseMgr.delete(VTUserProfile.class, profileId);
    }

    public VTUserProfile setVTUserProfile(VTUserProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // Returns the updated user profile from the manager.
        VTUserProfile obj = (VTUserProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTUserProfile getVTUserProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // User profile lookup by profileId.
        return (VTUserProfile) databaseMgr.get(VTUserProfile.class, profileId);
    }

    public int getAllVTUserProfilesCount() throws AlvotoDBException {
        // Counts all user profile rows.
        String queryString = "select count(*) from VTUserProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTUserProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTUserProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTUserProfiles");
        }

        // Loads all user profiles.
        return (List) databaseMgr.getAll(VTUserProfile.class);
    }

    public List getAllVTUserProfilesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTUserProfilesByRange");
        }

        // Paged user profile read.
        return (List) databaseMgr.getAllInRange(VTUserProfile.class, fromIndex,
            numberOfObjects);
    }

    public VTDeviceProfile createVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        // Device profiles get both times from the transaction begin time on every create.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored device profile.
        VTDeviceProfile obj = (VTDeviceProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        // Deletes a device profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTDeviceProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes a device profile by profileId.
        databaseMgr.delete(VTDeviceProfile.class, profileId);
    }

    public VTDeviceProfile setVTDeviceProfile(VTDeviceProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTDeviceProfile obj = (VTDeviceProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTDeviceProfile getVTDeviceProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Device profile lookup by profileId.
        return (VTDeviceProfile) databaseMgr.get(VTDeviceProfile.class,
            profileId);
    }

    public int getAllVTDeviceProfilesCount() throws AlvotoDBException {
        // Counts all device profile rows.
        String queryString = "select count(*) from VTDeviceProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTDeviceProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDeviceProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDeviceProfiles");
        }

        // Loads all device profiles.
        return (List) databaseMgr.getAll(VTDeviceProfile.class);
    }

    public List getAllVTDeviceProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDeviceProfilesByRange");
        }

        // Paged device profile read.
        return (List) databaseMgr.getAllInRange(VTDeviceProfile.class,
            fromIndex, numberOfObjects);
    }

    public VTIPProfile createVTIPProfile(VTIPProfile bean)
        throws AlvotoDBException {
        // IP profiles get createTime from the transaction begin time on every create.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored IP profile.
        VTIPProfile obj = (VTIPProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTIPProfile(VTIPProfile bean) throws AlvotoDBException {
        // Deletes an IP profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes an IP profile by profileId.
        databaseMgr.delete(VTIPProfile.class, profileId);
    }

    public VTIPProfile setVTIPProfile(VTIPProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTIPProfile obj = (VTIPProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTIPProfile getVTIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // IP profile lookup by profileId.
        return (VTIPProfile) databaseMgr.get(VTIPProfile.class, profileId);
    }

    public int getAllVTIPProfilesCount() throws AlvotoDBException {
        // Counts all IP profile rows.
        String queryString = "select count(*) from VTIPProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is logged and returned as 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTIPProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTIPProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTIPProfiles");
        }

        // Loads all IP profiles.
        return (List) databaseMgr.getAll(VTIPProfile.class);
    }

    public List getAllVTIPProfilesByRange(int fromIndex, int numberOfObjects,
        boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTIPProfilesByRange");
        }

        // Paged IP profile read.
        return (List) databaseMgr.getAllInRange(VTIPProfile.class, fromIndex,
            numberOfObjects);
    }

    public VTBaseIPProfile createVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        // Base IP profiles always get both times from the transaction begin time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored base IP profile.
        VTBaseIPProfile obj = (VTBaseIPProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        // Deletes a base IP profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTBaseIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes a base IP profile by profileId.
        databaseMgr.delete(VTBaseIPProfile.class, profileId);
    }

    public VTBaseIPProfile setVTBaseIPProfile(VTBaseIPProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTBaseIPProfile obj = (VTBaseIPProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTBaseIPProfile getVTBaseIPProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Base IP profile lookup by profileId.
        return (VTBaseIPProfile) databaseMgr.get(VTBaseIPProfile.class,
            profileId);
    }

    public int getAllVTBaseIPProfilesCount() throws AlvotoDBException {
        // Counts all base IP profile rows.
        String queryString = "select count(*) from VTBaseIPProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTBaseIPProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTBaseIPProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTBaseIPProfiles");
        }

        // Loads all base IP profiles.
        return (List) databaseMgr.getAll(VTBaseIPProfile.class);
    }

    public List getAllVTBaseIPProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTBaseIPProfilesByRange");
        }

        // Paged base IP profile read.
        return (List) databaseMgr.getAllInRange(VTBaseIPProfile.class,
            fromIndex, numberOfObjects);
    }

    public VTCountryProfile createVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        // Country profiles always get both times from the transaction begin time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored country profile.
        VTCountryProfile obj = (VTCountryProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        // Deletes a country profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTCountryProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes a country profile by profileId.
        databaseMgr.delete(VTCountryProfile.class, profileId);
    }

    public VTCountryProfile setVTCountryProfile(VTCountryProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTCountryProfile obj = (VTCountryProfile) databaseMgr.update(bean);

        return obj;
    }

    public VTCountryProfile getVTCountryProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Country profile lookup by profileId.
        return (VTCountryProfile) databaseMgr.get(VTCountryProfile.class,
            profileId);
    }

    public int getAllVTCountryProfilesCount() throws AlvotoDBException {
        // Counts all country profile rows.
        String queryString = "select count(*) from VTCountryProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        java.util.List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn(
                "getAllVTCountryProfilesCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }

        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTCountryProfiles() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTCountryProfiles");
        }

        // Loads all country profiles.
        return (List) databaseMgr.getAll(VTCountryProfile.class);
    }

    public List getAllVTCountryProfilesByRange(int fromIndex,
        int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTCountryProfilesByRange");
        }

        // Paged country profile read.
        return (List) databaseMgr.getAllInRange(VTCountryProfile.class,
            fromIndex, numberOfObjects);
    }

    public VTStateProfile createVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        // State profiles always get both times from the transaction begin time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

        // Inserts and returns the stored state profile.
        VTStateProfile obj = (VTStateProfile) databaseMgr.insert(bean);

        return obj;
    }

    public void deleteVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        // Deletes a state profile bean.
        databaseMgr.delete(bean);
    }

    public void deleteVTStateProfile(java.lang.Long profileId)
        throws AlvotoDBException {
        // Deletes a state profile by profileId.
        databaseMgr.delete(VTStateProfile.class, profileId);
    }

    public VTStateProfile setVTStateProfile(VTStateProfile bean)
        throws AlvotoDBException {
        // Refreshes updateTime before the update.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VTStateProfile obj = (VTStateProfile) databaseMgr.update(bean);

        return obj;
    }

   // Bean: VTStateProfile
   public VTStateProfile getVTStateProfile(Long profileId)
      throws AlvotoDBException
   {
      // State profile lookup by profileId.
      return (VTStateProfile) databaseMgr.get(VTStateProfile.class, profileId);
   }

   // Bean: VTStateProfile
   public int getAllVTStateProfilesCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTStateProfile obj";

      // A fresh query object is built for each call, so no query state is shared between calls.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // A null or empty result gives the warning and 0.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTStateProfilesCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Reads the count from the first element and narrows it to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTStateProfile
   public List getAllVTStateProfiles()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTStateProfiles");

      // Loads all state profiles.
      return databaseMgr.getAll(VTStateProfile.class);
   }

   // Bean: VTStateProfile
   public List getAllVTStateProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTStateProfilesByRange");

      // Paged state profile read.
      return databaseMgr.getAllInRange(VTStateProfile.class, fromIndex, numberOfObjects);
   }

   // Bean: VTCityProfile
   public VTCityProfile createVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException 
   {
      // Initializing time info
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // City profiles copy the just-assigned createTime into updateTime, so both match on insert.
      bean.setUpdateTime(bean.getCreateTime());
      // Inserts the city profile; the manager's result is what is returned.
      VTCityProfile obj = (VTCityProfile) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTCityProfile
   public void deleteVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException
   {
      // Deletes a city profile bean.
      databaseMgr.delete(bean);
   }

   // Bean: VTCityProfile
   public void deleteVTCityProfile(Long profileId)
      throws AlvotoDBException
   {
      // Deletes a city profile by profileId.
      databaseMgr.delete(VTCityProfile.class, profileId);
   }

   // Bean: VTCityProfile
   public VTCityProfile setVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException
   {
      // Refreshes updateTime before the update.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      // Writes the city profile and keeps the manager's result.
      VTCityProfile obj = (VTCityProfile) databaseMgr.update(bean);

      return obj;
   }

   // Bean: VTCityProfile
   public VTCityProfile getVTCityProfile(Long profileId)
      throws AlvotoDBException
   {
      // City profile lookup by profileId.
      return (VTCityProfile) databaseMgr.get(VTCityProfile.class, profileId);
   }

   // Bean: VTCityProfile
   public int getAllVTCityProfilesCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTCityProfile obj";

      // Builds the count query for city profiles.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // A null or empty result gives 0 after a warning.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTCityProfilesCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Narrows the count to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTCityProfile
   public List getAllVTCityProfiles()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTCityProfiles");

      // Loads all city profiles.
      return databaseMgr.getAll(VTCityProfile.class);
   }

   // Bean: VTCityProfile
   public List getAllVTCityProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTCityProfilesByRange");

      // Paged city profile read.
      return databaseMgr.getAllInRange(VTCityProfile.class, fromIndex, numberOfObjects);
   }

   // Bean: VTTrxDef
   public VTTrxDef createVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException 
   {
      // Initializing time info and global id if not specified
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // A global id is generated only when StringUtil.isEmpty reports the current one empty, so an
      // id supplied by the caller survives the insert.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         // The UID seed is the bean's hashCode turned into a decimal string by concatenation with
         // an empty string; a hashCode of -42 gives the seed "-42".
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // updateTime is set after the global id but from the same createTime, so both time fields
      // match.
      bean.setUpdateTime(bean.getCreateTime());
      // The insert comes first because the shadow call just below copies the returned object,
      // including its trxDefId, into the history row.
      VTTrxDef obj = (VTTrxDef) databaseMgr.insert(bean);

      // Add shadow row.
      shadowVTTrxDef(obj, null, 1);
      
      // The metadata cache is marked dirty only after both the insert and the shadow row succeed.
      // If either throws AlvotoDBException, this line is never reached and the flag is not set.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);

      return obj;

   }

   // Bean: VTTrxDef
   public void deleteVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException
   {
      // The row is deleted first; the shadow call then closes its open history rows. It reads the
      // id from the bean, so the bean must still carry its trxDefId.
      databaseMgr.delete(bean);

      // Action 3 closes open history rows without inserting a new one.
      shadowVTTrxDef(bean, null, 3);

      // Deleting a definition also marks the metadata cache dirty, but only after the history
      // close has succeeded.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
   }

   // Bean: VTTrxDef
   public void deleteVTTrxDef(Long trxDefId)
      throws AlvotoDBException
   {
      // Deletes by key; the history step below gets the id directly, because no object is
      // available.
      databaseMgr.delete(VTTrxDef.class, trxDefId);
      // The object argument is null, so the shadow method must take trxDefId from this argument. A
      // null id here would make it call getTrxDefId on the null object.
      shadowVTTrxDef(null, trxDefId, 3);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   
   }

   // Bean: VTTrxDef
   public VTTrxDef setVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException
   {
      // updateTime is stamped from the transaction begin time. The history boundary written by the
      // shadow call comes from the JVM clock instead, so the two can differ.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      // Beans updated without a global id get one here, in the same way as on create.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // The update must finish before the shadow call, which copies the updated object into the
      // new open history row.
      VTTrxDef obj = (VTTrxDef) databaseMgr.update(bean);
      // Action 2 closes each open history row at the current clock time and then opens a new one
      // from that same time.
      shadowVTTrxDef(obj, null, 2);

      // Marks the metadata cache dirty after the update and its history step both succeed.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
      return obj;
   }

   // Bean: VTTrxDef
   public VTTrxDef getVTTrxDef(Long trxDefId)
      throws AlvotoDBException
   {
      // Transaction definition lookup by trxDefId; no history table is consulted.
      return (VTTrxDef) databaseMgr.get(VTTrxDef.class, trxDefId);
   }

   // Bean: VTTrxDef
   public int getAllVTTrxDefsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxDef obj";

      // Counts all transaction definitions.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // A null or empty result gives 0 after the warning.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Narrows the count to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTTrxDef
   public List getAllVTTrxDefs()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefs");

      // Loads every transaction definition row.
      return databaseMgr.getAll(VTTrxDef.class);
   }

   // Bean: VTTrxDef
   public List getAllVTTrxDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefsByRange");

      // Paged read of transaction definitions.
      return databaseMgr.getAllInRange(VTTrxDef.class, fromIndex, numberOfObjects);
   }

   // Bean: VTTrxDefHist
   public VTTrxDefHist createVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException 
   {
      // Initializing global id if not specified
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         // History rows get a generated global id when theirs is empty; the seed is again the
         // bean's hashCode as text.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // Plain insert with no time stamping; fromTime and toTime are set by the shadow method
      // before it calls this.
      VTTrxDefHist obj = (VTTrxDefHist) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTTrxDefHist
   public void deleteVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException
   {
      // Deletes a history row directly, with no effect on other history rows.
      databaseMgr.delete(bean);
   }

   // Bean: VTTrxDefHist
   public void deleteVTTrxDefHist(Long logId)
      throws AlvotoDBException
   {
      // Deletes a history row by logId.
      databaseMgr.delete(VTTrxDefHist.class, logId);
   }

   // Bean: VTTrxDefHist
   public VTTrxDefHist setVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException
   {
      // The global id is filled on update as well, so a history row closed by the shadow method
      // leaves with a non-empty global id.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // Writes the history row, typically one whose toTime the shadow method has just set.
      VTTrxDefHist obj = (VTTrxDefHist) databaseMgr.update(bean);
      return obj;
   }

   // Bean: VTTrxDefHist
   public VTTrxDefHist getVTTrxDefHist(Long logId)
      throws AlvotoDBException
   {
      // History row lookup by logId.
      return (VTTrxDefHist) databaseMgr.get(VTTrxDefHist.class, logId);
   }

   // Bean: VTTrxDefHist
   public int getAllVTTrxDefHistsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxDefHist obj";

      // Counts all transaction definition history rows.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // A null or empty result gives 0.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxDefHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Narrows the count to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTTrxDefHist
   public List getAllVTTrxDefHists()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefHists");

      // Loads every history row.
      return databaseMgr.getAll(VTTrxDefHist.class);
   }

   // Bean: VTTrxDefHist
   public List getAllVTTrxDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefHistsByRange");

      // Paged history read.
      return databaseMgr.getAllInRange(VTTrxDefHist.class, fromIndex, numberOfObjects);
   }

   /**
    * Rebuild active shadow rows. Loop over all VTTrxDef objects.
    * Select those objects which don't have valid
    * shadow rows and rebuild for those objects.
    * 
    *  @exception AlvotoDBException
    */
   public void rebuildShadowVTTrxDef()
      throws AlvotoDBException
   {
      // Rebuilding never closes rows; it only adds an open history row to objects that lack one.
      if (logger.isDebugEnabled()) logger.debug ("rebuildShadowVTTrxDef");

      // Get all VTTrxDef objects which don't have active corresponding shadow rows.
      // Using subquery feature.

      // First get all objects.
      String queryString = "select obj from VTTrxDef obj";
      // The outer query selects whole VTTrxDef objects.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // Build the subquery. Get object ids of all the active shadow rows. Add it to main query
      // on VTTrxDef object.
      String subQueryString = "select subobj.trxDefId from VTTrxDef subobj, VTTrxDefHist hist";
      // The subquery joins each definition to its history rows and returns trxDefIds.
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      // Operator 1 here links the two trxDefId attributes, so only history rows of the same
      // definition are paired.
      subQuery.addCompareAttributes("subobj.trxDefId", 1, "hist.trxDefId");   // Join object to its shadow rows
      // Restricts the pairs to history rows whose toTime passes the null test, that is the open
      // rows.
      subQuery.addCompare("hist.toTime", 5, null);      // Pick only active shadow rows.
      // Add sub query
      dbQuery.addInSubquery("obj.trxDefId", 12, subQuery);  // Gets object for which there are no active shadow rows.

      // With the subquery attached through operator 12, the result is the set of definitions the
      // rebuild still has to shadow.
      List retList = databaseMgr.executeDBQuery(dbQuery);
      // The list is iterated directly; for each definition one shadow call is made, inside
      // whatever session the caller opened.
      Iterator iter = retList.iterator();
       
      while(iter.hasNext()){
         VTTrxDef obj = (VTTrxDef) iter.next();
         // Action 4 skips the search for open rows and opens a new row from the object's
         // createTime.
         shadowVTTrxDef(obj, null, 4);
      }
   }

   // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
   VTTrxDefHist shadowVTTrxDef(VTTrxDef obj, Long trxDefId, int action)
      throws AlvotoDBException
   {
      // caller can provide either id or object.
      if(trxDefId == null) {
         // Callers pass either the object or the id. With a null id the object must be non-null,
         // since its trxDefId is read here.
         trxDefId = obj.getTrxDefId();
      }
      // Wall-clock time used as the close time for old rows and the start of the new one on update
      // and delete; insert and rebuild replace it with createTime below.
      Date currTime = new Date();
      
      // Stays null if a delete finds nothing to close, and that null is what gets returned.
      VTTrxDefHist objHist = null;
      // Update toTime of current active shadow rows if it is not an INSERT or REBUILD operation.
      if (action != 1 && action != 4) {
         // Get hold of all active shadow rows for the object
         String queryString = "select obj from VTTrxDefHist obj";
         // Selects the history rows of this definition that are still open.
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         // Operator 1 matches the history rows' trxDefId against the id resolved above.
         dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
         // Operator 5 with a null value picks rows whose toTime is null, the open ones.
         dbQuery.addCompare("obj.toTime", 5, null);  

         // Normally exactly one row comes back; the branches below handle zero and several.
         List retList = databaseMgr.executeDBQuery(dbQuery);

         // There should be only one active shadow row. Still loop over all of them and update.
         if (retList == null || retList.size() == 0) {
            // No open row exists. For an update the action becomes 4, so a new open row is still
            // written, with fromTime set to the wall-clock currTime, not createTime. For a delete,
            // action stays 3 and nothing is written.
            logger.warn("shadowVTTrxDef: No shadow row found for trxDefId=" + trxDefId);
            // If this is not a DELETE operation then still create a shadow row going
            // by the REBUILD operation.
            if (action != 3)
               action = 4;
         }else{

           // Several open rows should not happen; they are all closed anyway, and the count is
           // logged.
           if (retList.size() > 1) {
              logger.warn("shadowVTTrxDef: Got more then one active shadow rows for trxDefId=" + trxDefId +  ". Got " + retList.size() + " objects.");
           }

           // Every open row is closed at the same currTime, so after this loop none remain open.
           Iterator iter = retList.iterator();

           while(iter.hasNext()){
              // objHist ends up holding the last closed row, which a delete returns.
              objHist = (VTTrxDefHist) iter.next();
              // Set the toTime to currentTime. 
              objHist.setToTime(currTime);         

              // Writes the closed row back; the global id is filled in there if it is empty.
              setVTTrxDefHist(objHist);  // Update the shadow object
           }
         }
      }else {   
         // in case of inserts fromTime is set to object creation time.
         currTime = obj.getCreateTime();
         // On insert or rebuild a missing createTime is replaced with the clock time. The object
         // is changed in memory, and the new history row starts from that moment.
         if (currTime == null) {
            // Sets createTime on the passed object itself; whether that change reaches the
            // database depends on databaseMgr and the caller.
            obj.setCreateTime(new Date());
            // Re-reads createTime so currTime holds the exact value now on the object.
            currTime = obj.getCreateTime();
         }
      }

      // Any action other than 3, including an update turned into 4, writes a new open history row.
      if (action != 3) {  // if not a DELETE operation.
         // Create a new active shadow row for this object starting at currTime.
         objHist = new VTTrxDefHist(obj);
         // fromTime equals the previous row's toTime on update, so the rows meet with no gap.
         // Example: created at T1 gives row A from T1, open. An update at T2 closes A at T2 and
         // opens B from T2. A delete at T3 closes B at T3 and adds nothing.
         objHist.setFromTime(currTime);
         // The rebuild message is logged for every row opened under action 4, including an update
         // that found no open row.
         if(action == 4)
            logger.info("Rebuilding shadow row for VTTrxDef:"+obj.toString());    
         // A null toTime marks this row as the open one that later updates and deletes will search
         // for.
         objHist.setToTime(null);
         // Inserts the new history row through the create method, which adds a global id if it is
         // missing.
         createVTTrxDefHist(objHist);
      }

      // Returns the new open row, or for a delete the last row closed (null if none). Every caller
      // in this class ignores the returned row.
      return objHist;

   }

   /**
    * This method works slightly differently wrt other methods. If there are multiple shadow rows which 
    * satisfy the criteria it does NOT throw exception. It return the first object in the list.
    * If there are no rows it does NOT throw exception, rather logs a warning and returns null.
    */
   public VTTrxDefHist getVTTrxDefHistByObjectId(Long trxDefId, Date atTime)
      throws AlvotoDBException
   {
      // A null id is answered with null and a warning; no query runs.
      if (trxDefId == null) {
         // The warning text is kept as written; it goes to the log only.
         logger.warn("getVTTrxDefHistByObjectId: nulll id passed to the method");
         // Null here means the id was absent, the same return as when no history row matches.
         return null;
      }
      
      // Get hold of the shadow rows valid at atTime
      String queryString = "select obj from VTTrxDefHist obj";
      // Builds a query over the history rows of one definition.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      // Restricts to rows of the requested trxDefId.
      dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
      // Adds the condition between atTime and fromTime with operator 10; atTime is the left-hand
      // value.
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
      // Groups two toTime tests into one expression built with code 101.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      // Per the comment on this line, this test passes when toTime is later than atTime.
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");   // obj.toTime > atTime
      // This second test passes open rows, whose toTime is null, so the current row matches any
      // later atTime.
      toTimeCond.addCompare("obj.toTime", 5, null);    // obj.toTime is null
      // Adds the toTime group to the main query with combining code 100. For rows A (T1 to T2) and
      // B (T2, open), an atTime before T2 passes A's toTime test, and B passes always; the
      // fromTime condition is what separates them.
      dbQuery.addCondition(toTimeCond, 100) ;

      // Runs the time-window query and keeps all matches.
      List retList = databaseMgr.executeDBQuery(dbQuery);

      // No match gives a warning and null, not an exception.
      if (retList == null || retList.size() == 0) {
         logger.warn("getVTTrxDefHistByObjectId: No shadow row found for trxDefId=" + trxDefId + ", atTime=" + atTime);
         return null;
      }
      
      // When several rows match, the first in the list is returned; the query sets no ordering, so
      // which one comes first is up to the manager.
      return (VTTrxDefHist) retList.get(0);
   }

   // Bean: VTTrxInputDef
   public VTTrxInputDef createVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException 
   {
      // Initializing time info and global id if not specified
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // Input definitions get a global id only when theirs is empty, seeded from hashCode as text.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         // Generates the global id for an input definition that has none.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // updateTime copies createTime, which was just set from the transaction begin time.
      bean.setUpdateTime(bean.getCreateTime());
      // Insert runs before the shadow call, which needs the stored object and its trxDefId.
      VTTrxInputDef obj = (VTTrxInputDef) databaseMgr.insert(bean);

      // Add shadow row.
      shadowVTTrxInputDef(obj, null, 1);
      
      // The cache flag follows the insert and the history row; a failure in either skips it.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);

      return obj;

   }

   // Bean: VTTrxInputDef
   public void deleteVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException
   {
      // Deletes the input definition, then closes its open history rows.
      databaseMgr.delete(bean);

      // Action 3 only closes rows; the bean's trxDefId identifies them.
      shadowVTTrxInputDef(bean, null, 3);

      // Marks the metadata cache dirty after the history close succeeds.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
   }

   // Bean: VTTrxInputDef
   public void deleteVTTrxInputDef(Long trxDefId)
      throws AlvotoDBException
   {
      // The input definition's key is also named trxDefId.
      databaseMgr.delete(VTTrxInputDef.class, trxDefId);
      // A null object with the id given; the id must not be null here.
      shadowVTTrxInputDef(null, trxDefId, 3);

      // Marks the metadata cache dirty after a delete by id.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   
   }

   // Bean: VTTrxInputDef
   public VTTrxInputDef setVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException
   {
      // Stamps updateTime; the history boundary uses the clock instead.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      // Supplies a global id for an input definition that has none.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // The update result is what the history copy is made from.
      VTTrxInputDef obj = (VTTrxInputDef) databaseMgr.update(bean);
      // Closes the open history row and opens a new one from the same instant.
      shadowVTTrxInputDef(obj, null, 2);

      // Marks the metadata cache dirty after the update and its history step.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
      return obj;
   }

   // Bean: VTTrxInputDef
   public VTTrxInputDef getVTTrxInputDef(Long trxDefId)
      throws AlvotoDBException
   {
      // Input definition lookup by trxDefId.
      return (VTTrxInputDef) databaseMgr.get(VTTrxInputDef.class, trxDefId);
   }

   // Bean: VTTrxInputDef
   public int getAllVTTrxInputDefsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxInputDef obj";

      // Counts all input definitions.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Null or empty results give 0.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxInputDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Narrows the count to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTTrxInputDef
   public List getAllVTTrxInputDefs()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefs");

      // Loads all input definitions.
      return databaseMgr.getAll(VTTrxInputDef.class);
   }

   // Bean: VTTrxInputDef
   public List getAllVTTrxInputDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefsByRange");

      // Paged input definition read.
      return databaseMgr.getAllInRange(VTTrxInputDef.class, fromIndex, numberOfObjects);
   }

   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist createVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException 
   {
      // Initializing global id if not specified
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         // Fills an empty global id on input definition history rows.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // Plain insert; the shadow method has already set the row's time window.
      VTTrxInputDefHist obj = (VTTrxInputDefHist) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTTrxInputDefHist
   public void deleteVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException
   {
      // Deletes an input history row.
      databaseMgr.delete(bean);
   }

   // Bean: VTTrxInputDefHist
   public void deleteVTTrxInputDefHist(Long logId)
      throws AlvotoDBException
   {
      // Deletes an input history row by logId.
      databaseMgr.delete(VTTrxInputDefHist.class, logId);
   }

   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist setVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException
   {
      // Supplies a global id on update when it is empty.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      // Writes back a history row, usually one just closed.
      VTTrxInputDefHist obj = (VTTrxInputDefHist) databaseMgr.update(bean);
      return obj;
   }

   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist getVTTrxInputDefHist(Long logId)
      throws AlvotoDBException
   {
      // Input history lookup by logId.
      return (VTTrxInputDefHist) databaseMgr.get(VTTrxInputDefHist.class, logId);
   }

   // Bean: VTTrxInputDefHist
   public int getAllVTTrxInputDefHistsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxInputDefHist obj";

      // Counts all input history rows.
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Null or empty results give 0.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxInputDefHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // Narrows the count to int.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }

   // Bean: VTTrxInputDefHist
   public List getAllVTTrxInputDefHists()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefHists");

      // Loads all input history rows.
      return databaseMgr.getAll(VTTrxInputDefHist.class);
   }

   // Bean: VTTrxInputDefHist
   public List getAllVTTrxInputDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefHistsByRange");

      // Paged input history read.
      return databaseMgr.getAllInRange(VTTrxInputDefHist.class, fromIndex, numberOfObjects);
   }

	/**
	 * Same pattern as the transaction definition rebuild, applied to input definitions.
	 */
	public void rebuildShadowVTTrxInputDef() throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("rebuildShadowVTTrxInputDef");

		// Outer query over whole input definitions.
		String queryString = "select obj from VTTrxInputDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// objects that have no active shadow row
		String subQueryString = "select subobj.trxDefId from VTTrxInputDef subobj, VTTrxInputDefHist hist";
		// Subquery pairing input definitions with their history rows by trxDefId.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Operator 1 links the ids of the two aliases.
		subQuery.addCompareAttributes("subobj.trxDefId", 1, "hist.trxDefId");
		// Keeps only the open history rows, whose toTime is null.
		subQuery.addCompare("hist.toTime", 5, null);

		// Operator 12 applies the subquery's id list to the outer trxDefId.
		dbQuery.addInSubquery("obj.trxDefId", 12, subQuery);

		// Input definitions that still need an open history row.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTTrxInputDef obj = (VTTrxInputDef) iter.next();
			// The (Long) cast on null selects the overload with a Long id; action 4 opens a row
			// from createTime.
			shadowVTTrxInputDef(obj, (Long)null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild
	VTTrxInputDefHist shadowVTTrxInputDef(VTTrxInputDef obj, Long trxDefId, int action) throws AlvotoDBException {
		// With no id given, the object must be present to supply trxDefId.
		if(trxDefId == null)
			trxDefId = obj.getTrxDefId();

		// Clock time used for closing and opening rows on update or delete.
		Date currTime = new Date();
		VTTrxInputDefHist objHist = null;

		// Insert and rebuild skip the search for open rows and start the new row at the object's
		// createTime.
		if(action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			// A null createTime is replaced in memory by the clock time before it is used.
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {

			// Update and delete look up the open history rows of this input definition.
			String queryString = "select obj from VTTrxInputDefHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Matches history rows by trxDefId.
			dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
			// Keeps rows whose toTime is null.
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// None open: an update becomes a rebuild, with fromTime at the clock time; a delete
			// writes nothing.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVTTrxInputDef: No shadow row found for trxDefId=" + trxDefId);
				if(action != 3)
					action = 4;
			} else {
				// More than one open row is logged; all are closed below.
				if(retList.size() > 1)
					logger.warn("shadowVTTrxInputDef: Got more then one active shadow rows for trxDefId=" + trxDefId + "." +
								" Got " + retList.size() + " objects.");

				Iterator iter = retList.iterator();
				// Each open row gets the same toTime, so none stay open.
				while(iter.hasNext()) {
					objHist = (VTTrxInputDefHist) iter.next();
					objHist.setToTime(currTime);
					// Persists the closed row; a missing global id is filled there.
					setVTTrxInputDefHist(objHist);
				}
			}
		}

		// Actions 1, 2 and 4 each add one new open row.
		if(action != 3) {
			objHist = new VTTrxInputDefHist(obj);
			// The new row starts where the closed ones ended, or at createTime on insert or
			// rebuild.
			objHist.setFromTime(currTime);
			if(action == 4)
				logger.info("Rebuilding shadow row for VTTrxInputDef:" + obj.toString());

			// Null toTime makes it the open row for later searches.
			objHist.setToTime(null);
			// Inserts through the history create method.
			createVTTrxInputDefHist(objHist);
		}

		// New open row, or for a delete the last row closed (null if none).
		return objHist;
	}

	/**
	 * Returns the input history row valid at atTime, or null.
	 */
	public VTTrxInputDefHist getVTTrxInputDefHistByObjectId(Long trxDefId, Date atTime) throws AlvotoDBException {
		// A null id gives a warning and null without querying.
		if(trxDefId == null) {
			logger.warn("getVTTrxInputDefHistByObjectId: nulll id passed to the method");
			return null;
		}

		// Query over input definition history rows.
		String queryString = "select obj from VTTrxInputDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Restricts to the given trxDefId.
		dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
		// fromTime condition against atTime with operator 10.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// Groups the two toTime tests in a code-101 expression.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		// Per the operator comment on the transaction definition version, toTime later than
		// atTime.
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		// Or toTime null, for the row that is still open.
		toTimeCond.addCompare("obj.toTime", 5, null);
		// Attaches the group with code 100.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No match means a warning and null.
		if(retList == null || retList.size() == 0) {
			logger.warn("getVTTrxInputDefHistByObjectId: No shadow row found for trxDefId=" + trxDefId + ", atTime=" + atTime);
			return null;
		}
		// First match returned; no ordering is requested.
		return (VTTrxInputDefHist)retList.get(0);
	}

	/**
	 * Entity definitions follow the same create pattern: time stamps, a global id if missing,
	 * insert, history row, cache flag.
	 */
	public VTEntityDef createVTEntityDef(VTEntityDef bean) throws AlvotoDBException{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Generates a global id from the bean's hashCode when the current one is empty.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// updateTime starts equal to createTime.
		bean.setUpdateTime(bean.getCreateTime());

		// The inserted object, with its entityDefId, is what the history copy uses.
		VTEntityDef obj = (VTEntityDef) databaseMgr.insert(bean);
		// Action 1 opens the first history row at the object's createTime.
		shadowVTEntityDef(obj, (Long)null, 1);

		// The cache is marked only after both writes succeed.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVTEntityDef(VTEntityDef bean) throws AlvotoDBException {
		// Removes the entity definition row first.
		databaseMgr.delete(bean);
		// Then closes its open history rows, identified by the bean's entityDefId.
		shadowVTEntityDef(bean, (Long)null, 3);
		// Marks the metadata cache dirty after the delete.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVTEntityDef(Long entityDefId) throws AlvotoDBException {
		// Deletes by entityDefId without an object.
		databaseMgr.delete(VTEntityDef.class, entityDefId);
		// Passes a null object and the id; entityDefId must be non-null here.
		shadowVTEntityDef((VTEntityDef)null, entityDefId, 3);
		// Marks the metadata cache dirty after the delete by id.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VTEntityDef setVTEntityDef(VTEntityDef bean) throws AlvotoDBException {
		// Stamps updateTime from the transaction begin time.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// Fills a missing global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Writes the entity definition and keeps the manager's result.
		VTEntityDef obj = (VTEntityDef) databaseMgr.update(bean);
		// Closes the open history row and opens a new one from the copy.
		shadowVTEntityDef(obj, (Long)null, 2);
		// Marks the metadata cache dirty once the history step has succeeded.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VTEntityDef getVTEntityDef(Long entityDefId) throws AlvotoDBException {
		// Entity definition lookup by entityDefId.
		return (VTEntityDef) databaseMgr.get(VTEntityDef.class, entityDefId);
	}

	public int getAllVTEntityDefsCount() throws AlvotoDBException {
		// Counts all entity definitions.
		String queryString = "select count(*) from VTEntityDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTEntityDefsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTEntityDefs()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefs");
		// Loads all entity definitions.
		return databaseMgr.getAll(VTEntityDef.class);
	}

	public List getAllVTEntityDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefsByRange");
		// Paged entity definition read.
		return databaseMgr.getAllInRange(VTEntityDef.class, fromIndex, numberOfObjects);
	}

	public VTEntityDefHist createVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException{
		// Fills a missing global id on entity definition history rows.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Inserts the history row as prepared by the caller.
		VTEntityDefHist obj = (VTEntityDefHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException {
		// Deletes an entity history row.
		databaseMgr.delete(bean);
	}

	public void deleteVTEntityDefHist(Long logId) throws AlvotoDBException {
		// Deletes an entity history row by logId.
		databaseMgr.delete(VTEntityDefHist.class, logId);
	}

	public VTEntityDefHist setVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException {
		// Fills a missing global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Writes back an entity history row.
		VTEntityDefHist obj = (VTEntityDefHist) databaseMgr.update(bean);
		return obj;
	}

	public VTEntityDefHist getVTEntityDefHist(Long logId) throws AlvotoDBException {
		// Entity history lookup by logId.
		return (VTEntityDefHist) databaseMgr.get(VTEntityDefHist.class, logId);
	}

	public int getAllVTEntityDefHistsCount() throws AlvotoDBException {
		// Counts all entity history rows.
		String queryString = "select count(*) from VTEntityDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTEntityDefHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTEntityDefHists()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefHists");
		// Loads all entity history rows.
		return databaseMgr.getAll(VTEntityDefHist.class);
	}

	public List getAllVTEntityDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefHistsByRange");
		// Paged entity history read.
		return databaseMgr.getAllInRange(VTEntityDefHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Opens history rows for entity definitions that have no open one; existing rows are left
	 * alone.
	 */
	public void rebuildShadowVTEntityDef() throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("rebuildShadowVTEntityDef");

		// Outer query over whole entity definitions.
		String queryString = "select obj from VTEntityDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// objects that have no active shadow row
		String subQueryString = "select subobj.entityDefId from VTEntityDef subobj, VTEntityDefHist hist";
		// Subquery pairing definitions with their history rows.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Links entityDefId on both sides with operator 1.
		subQuery.addCompareAttributes("subobj.entityDefId", 1, "hist.entityDefId");
		// Keeps only open history rows.
		subQuery.addCompare("hist.toTime", 5, null);

		// Operator 12 filters the outer ids by the subquery's list.
		dbQuery.addInSubquery("obj.entityDefId", 12, subQuery);

		// Entity definitions that still lack an open row.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTEntityDef obj = (VTEntityDef) iter.next();
			// Opens a row for each, starting at its createTime.
			shadowVTEntityDef(obj, (Long)null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild
	VTEntityDefHist shadowVTEntityDef(VTEntityDef obj, Long entityDefId, int action) throws AlvotoDBException {
		// A null id means the object must be present to supply entityDefId.
		if(entityDefId == null)
			entityDefId = obj.getEntityDefId();

		// Clock time for closing and opening rows on update and delete.
		Date currTime = new Date();
		VTEntityDefHist objHist = null;

		// Insert and rebuild use createTime and skip the search for open rows.
		if(action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			// A missing createTime is set to the clock time on the object in memory.
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {

			// Update and delete look up this definition's open history rows.
			String queryString = "select obj from VTEntityDefHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Matches by entityDefId.
			dbQuery.addCompare("obj.entityDefId", 1, entityDefId);
			// Keeps rows with a null toTime.
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// None open: an update becomes 4 and still opens a row at the clock time; a delete
			// stops with nothing written.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVTEntityDef: No shadow row found for entityDefId=" + entityDefId);
				if(action != 3)
					action = 4;
			} else {
				// Several open rows are logged and then all closed.
				if(retList.size() > 1)
					logger.warn("shadowVTEntityDef: Got more then one active shadow rows for entityDefId=" + entityDefId + "." +
								" Got " + retList.size() + " objects.");

				Iterator iter = retList.iterator();
				// Sets the same toTime on every open row.
				while(iter.hasNext()) {
					objHist = (VTEntityDefHist) iter.next();
					objHist.setToTime(currTime);
					// Persists each closed row.
					setVTEntityDefHist(objHist);
				}
			}
		}

		// Any action but delete opens a new row.
		if(action != 3) {
			objHist = new VTEntityDefHist(obj);
			// fromTime matches the closed rows' toTime or the createTime.
			objHist.setFromTime(currTime);
			if(action == 4)
				logger.info("Rebuilding shadow row for VTEntityDef:" + obj.toString());

			// Null toTime marks the new open row.
			objHist.setToTime(null);
			// Inserts it through the entity history create method.
			createVTEntityDefHist(objHist);
		}

		// New open row, or the last row closed on delete, or null.
		return objHist;
	}

	/**
	 * Returns the entity history row valid at atTime, or null.
	 */
	public VTEntityDefHist getVTEntityDefHistByObjectId(Long entityDefId, Date atTime) throws AlvotoDBException {
		// Null id: warning and null, with no query.
		if(entityDefId == null) {
			logger.warn("getVTEntityDefHistByObjectId: nulll id passed to the method");
			return null;
		}

		// Query over entity definition history rows.
		String queryString = "select obj from VTEntityDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Restricts to the requested entityDefId.
		dbQuery.addCompare("obj.entityDefId", 1, entityDefId);
		// fromTime condition with operator 10 against atTime.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// Code-101 group holding the two toTime tests.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		// toTime compared with atTime using operator 8.
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		// Or toTime null, for the open row.
		toTimeCond.addCompare("obj.toTime", 5, null);
		// Attached to the main query with code 100.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No match: warning and null.
		if(retList == null || retList.size() == 0) {
			logger.warn("getVTEntityDefHistByObjectId: No shadow row found for entityDefId=" + entityDefId + ", atTime=" + atTime);
			return null;
		}
		// First of possibly several matches.
		return (VTEntityDefHist)retList.get(0);
	}

	/**
	 * Maps between transaction and entity definitions are versioned in the same way as the
	 * definitions themselves.
	 */
	public VTTrxDefEntityDefMap createVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Generates a global id when the map has none.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// updateTime mirrors the createTime just set.
		bean.setUpdateTime(bean.getCreateTime());

		// Insert first; the shadow call reads mapId from the returned object.
		VTTrxDefEntityDefMap obj = (VTTrxDefEntityDefMap) databaseMgr.insert(bean);
		// Opens the first history row at createTime.
		shadowVTTrxDefEntityDefMap(obj, (Long)null, 1);

		// Cache flagged only after both writes succeed.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException {
		// Deletes the map row, then closes its history.
		databaseMgr.delete(bean);
		// Action 3 closes the open rows for the bean's mapId.
		shadowVTTrxDefEntityDefMap(bean, (Long)null, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVTTrxDefEntityDefMap(Long mapId) throws AlvotoDBException {
		// Deletes the map by mapId.
		databaseMgr.delete(VTTrxDefEntityDefMap.class, mapId);
		// Null object with the id; mapId must be set.
		shadowVTTrxDefEntityDefMap((VTTrxDefEntityDefMap)null, mapId, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VTTrxDefEntityDefMap setVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException {
		// Stamps updateTime from the transaction begin time.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// Fills an empty global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Writes the map and keeps the returned object for the history copy.
		VTTrxDefEntityDefMap obj = (VTTrxDefEntityDefMap) databaseMgr.update(bean);
		// Closes the open row and opens one reflecting the update.
		shadowVTTrxDefEntityDefMap(obj, (Long)null, 2);
		// Marks the metadata cache dirty after the history step.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VTTrxDefEntityDefMap getVTTrxDefEntityDefMap(Long mapId) throws AlvotoDBException {
		// Map lookup by mapId.
		return (VTTrxDefEntityDefMap) databaseMgr.get(VTTrxDefEntityDefMap.class, mapId);
	}

	public int getAllVTTrxDefEntityDefMapsCount() throws AlvotoDBException {
		// Counts all transaction-entity definition maps.
		String queryString = "select count(*) from VTTrxDefEntityDefMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTTrxDefEntityDefMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTTrxDefEntityDefMaps()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTTrxDefEntityDefMaps");
		// Loads all such maps.
		return databaseMgr.getAll(VTTrxDefEntityDefMap.class);
	}

	public List getAllVTTrxDefEntityDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTTrxDefEntityDefMapsByRange");
		// Paged map read.
		return databaseMgr.getAllInRange(VTTrxDefEntityDefMap.class, fromIndex, numberOfObjects);
	}

	public VTTrxDefEntityDefMapHist createVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException{
		// Fills an empty global id on map history rows.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Inserts the prepared history row.
		VTTrxDefEntityDefMapHist obj = (VTTrxDefEntityDefMapHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException {
		// Deletes a map history row.
		databaseMgr.delete(bean);
	}

	public void deleteVTTrxDefEntityDefMapHist(Long logId) throws AlvotoDBException {
		// Deletes a map history row by logId.
		databaseMgr.delete(VTTrxDefEntityDefMapHist.class, logId);
	}

	public VTTrxDefEntityDefMapHist setVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException {
		// Fills an empty global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Writes back a map history row.
		VTTrxDefEntityDefMapHist obj = (VTTrxDefEntityDefMapHist) databaseMgr.update(bean);
		return obj;
	}

	public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHist(Long logId) throws AlvotoDBException {
		// Map history lookup by logId.
		return (VTTrxDefEntityDefMapHist) databaseMgr.get(VTTrxDefEntityDefMapHist.class, logId);
	}

	public int getAllVTTrxDefEntityDefMapHistsCount() throws AlvotoDBException {
		// Counts all map history rows.
		String queryString = "select count(*) from VTTrxDefEntityDefMapHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTTrxDefEntityDefMapHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

   public List getAllVTTrxDefEntityDefMapHists() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTTrxDefEntityDefMapHists");
      // Loads all map history rows.
      return databaseMgr.getAll(VTTrxDefEntityDefMapHist.class);
   }

   public List getAllVTTrxDefEntityDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTTrxDefEntityDefMapHistsByRange");
      // Paged map history read.
      return databaseMgr.getAllInRange(VTTrxDefEntityDefMapHist.class, fromIndex, numberOfObjects);
   }

   // Creates an active shadow row for every VTTrxDefEntityDefMap row that has none.
   public void rebuildShadowVTTrxDefEntityDefMap() throws AlvotoDBException {
      // Debug trace for the rebuild start.
      if(logger.isDebugEnabled())
         logger.debug("rebuildShadowVTTrxDefEntityDefMap");
      
      // Outer query over all maps.
      String queryString = "select obj from VTTrxDefEntityDefMap obj"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // build the subquery of mapIds that already have an active shadow row, for the NOT IN condition.
      String subQueryString = "select subobj.mapId from VTTrxDefEntityDefMap subobj, VTTrxDefEntityDefMapHist hist";
      // Subquery over maps joined to their history rows.
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      // Operator 1 links mapId on both sides.
      subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
      // Limits the subquery to open history rows.
      subQuery.addCompare("hist.toTime", 5, null);
   
      // Operator 12 applies the subquery's id list to the outer mapId.
      dbQuery.addInSubquery("obj.mapId",  12, subQuery);
   

      // Maps that still need an open history row.
      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Now create shadow rows as active with the rebuild action, with toTime=null
      Iterator iter = retList.iterator();
      while(iter.hasNext()){
         // One rebuild-action shadow call is made per listed map.
         VTTrxDefEntityDefMap obj = (VTTrxDefEntityDefMap)iter.next();
         // this marks it 'active' with toTime='null'
         shadowVTTrxDefEntityDefMap(obj, null, 4);
      }
   }

   /* Creates a shadow row in the shadow table every time the actual row is
      created/updated, and closes the active shadow rows on update/delete.
      Actions: 1 = create, 2 = update, 3 = delete, 4 = rebuild. */
       
   VTTrxDefEntityDefMapHist shadowVTTrxDefEntityDefMap(VTTrxDefEntityDefMap obj, Long mapId, int action)
                throws AlvotoDBException{
      // With no id argument, mapId comes from the object, which then must be non-null.
      if(mapId==null) {
            mapId=obj.getMapId();
      }
      
      // get the current time.
      Date currTime = new Date();
      
      // Remains null when a delete finds nothing to close.
      VTTrxDefEntityDefMapHist objHist=null;
      
      // Create and rebuild do not search for open rows; they begin at createTime.
      if( action==1 || action==4){
         // use the create time as the shadow row's fromTime.
         currTime = obj.getCreateTime();
         // A null createTime is replaced by the clock time on the in-memory object.
         if(currTime==null) {
            obj.setCreateTime( new Date());
            currTime = obj.getCreateTime();
         }
      }
      else {// update OR delete
         // set the toTime for all active shadow rows associated with this id.
         String queryString = "select obj from VTTrxDefEntityDefMapHist obj"; 
         // Update and delete query this map's open history rows.
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         // Matches history rows on mapId.
         dbQuery.addCompare("obj.mapId", 1, mapId);
         // Keeps rows whose toTime is null.
         dbQuery.addCompare("obj.toTime", 5, null);

         // Runs the open-row query.
         List retList = databaseMgr.executeDBQuery(dbQuery);
         
         if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
	            // No open row: the action is switched to 4 unless it is a delete, so an update
	            // still leaves an open row starting at the clock time.
	            logger.warn("shadowVTTrxDefEntityDefMap: No shadow row found for mapId=" + mapId);
	            
	            // If the delete action ends here, then don't do anything.
	            if( action != 3 ) 
	            	action = 4;
	      } else {
	         // Duplicate open rows are reported; the loop below closes them all.
	         if(retList.size()>1) {
	             logger.warn("shadowVTTrxDefEntityDefMap: Got more then one active shadow rows for "+
	                          "mapId=" + mapId + ". Got " + retList.size() + " objects.");
	         }
	         Iterator iter = retList.iterator();
	         // Each open row is closed at the same instant.
	         while(iter.hasNext()) {
	            objHist = (VTTrxDefEntityDefMapHist)iter.next();
	            objHist.setToTime(currTime);
	            // Persists the closed row, filling its global id if needed.
	            setVTTrxDefEntityDefMapHist(objHist);
	         }
	      }
      }
      
      // Don't need to create a shadow row for deleted object 
      if( action != 3 ){
         // The copy constructor takes its field values from the map object; that object must be
         // non-null on this path.
         objHist = new VTTrxDefEntityDefMapHist(obj);
         // Starts the new row at the close instant or at createTime.
         objHist.setFromTime(currTime);
         // Logs the rebuild whenever the action is 4.
         if(action==4 ){
            logger.info("Rebuilding shadow row for VTTrxDefEntityDefMap:" + obj.toString());
         }
            
         // Null toTime marks the open row.
         objHist.setToTime(null);
         // Inserts the new history row.
         createVTTrxDefEntityDefMapHist( objHist );
      }
      
      // New open row, last closed row, or null.
      return objHist;
   }

   /* This getter method gets the snapshot of an object as per the Shadow Table by
      passing the Id of the object and the time when you need the snapshot. */
      

   public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException  {
      // Null mapId: warning and null.
      if(mapId == null){
         logger.warn("getVTTrxDefEntityDefMapHistByObjectId: nulll id passed to the method");
         return null;
      }
      
	// Query over map history rows.
	String queryString = "select obj from VTTrxDefEntityDefMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      // Restricts to the requested mapId.
      dbQuery.addCompare("obj.mapId", 1, mapId);     
      // fromTime condition with operator 10.
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

      // Code-101 group for the toTime tests.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      // toTime compared with atTime using operator 8.
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
      // Or toTime null, for the current row.
      toTimeCond.addCompare("obj.toTime", 5, null);
      // Attached with code 100.
      dbQuery.addCondition(toTimeCond, 100);

      // Runs the time-window query.
      List retList = databaseMgr.executeDBQuery(dbQuery);
      
      // No match: warning and null.
      if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
            logger.warn("getVTTrxDefEntityDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
      }
      // First match returned.
      return ((VTTrxDefEntityDefMapHist)retList.get(0));
   }

   /**
    * Maps between entity definitions get the full versioned create sequence.
    */
   public VTEntityDefEntityDefMap createVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // Generates a global id if the map has none.
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // updateTime mirrors createTime on insert.
      bean.setUpdateTime(bean.getCreateTime());

      // Insert, then the history row built from the result.
      VTEntityDefEntityDefMap obj = (VTEntityDefEntityDefMap)databaseMgr.insert(bean);
      // Opens the first history row at createTime.
      shadowVTEntityDefEntityDefMap(obj, null, 1);
      // Cache marked only after both writes succeed.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public void deleteVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      // Deletes the map row.
      databaseMgr.delete(bean);
      // Closes the map's open history rows.
      shadowVTEntityDefEntityDefMap(bean, null, 3);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public void deleteVTEntityDefEntityDefMap(Long mapId) throws AlvotoDBException {
      // Deletes the map by mapId.
      databaseMgr.delete(VTEntityDefEntityDefMap.class, mapId);
      // Null object, id supplied; mapId must not be null.
      shadowVTEntityDefEntityDefMap(null, mapId, 3);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public VTEntityDefEntityDefMap setVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      // Stamps updateTime.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      // Fills an empty global id.
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // Writes the map; the result is copied into history below.
      VTEntityDefEntityDefMap obj = (VTEntityDefEntityDefMap)databaseMgr.update(bean);
      // Closes the old history row and opens a new one.
      shadowVTEntityDefEntityDefMap(obj, null, 2);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public VTEntityDefEntityDefMap getVTEntityDefEntityDefMap(Long mapId) throws AlvotoDBException {
      // Entity-entity map lookup by mapId.
      return (VTEntityDefEntityDefMap)databaseMgr.get(VTEntityDefEntityDefMap.class, mapId );
   }

   public int getAllVTEntityDefEntityDefMapsCount() throws AlvotoDBException {
      // Counts all entity-entity maps.
      String queryString = "select count(*) from VTEntityDefEntityDefMap obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      // Null or empty results give 0.
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTEntityDefEntityDefMapsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      // Narrows the count to int.
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTEntityDefEntityDefMaps() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMaps");
      // Loads all entity-entity maps.
      return databaseMgr.getAll(VTEntityDefEntityDefMap.class);
   }

   public List getAllVTEntityDefEntityDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapsByRange");
      // Paged read.
      return databaseMgr.getAllInRange(VTEntityDefEntityDefMap.class, fromIndex, numberOfObjects);
   }

   public VTEntityDefEntityDefMapHist createVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      // Fills an empty global id on history rows.
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // Inserts the prepared history row.
      VTEntityDefEntityDefMapHist obj = (VTEntityDefEntityDefMapHist)databaseMgr.insert(bean);
      return obj;
   }

   public void deleteVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      // Deletes a history row.
      databaseMgr.delete(bean);
   }

   public void deleteVTEntityDefEntityDefMapHist(Long logId) throws AlvotoDBException {
      // Deletes a history row by logId.
      databaseMgr.delete(VTEntityDefEntityDefMapHist.class, logId);
   }

   public VTEntityDefEntityDefMapHist setVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      // Fills an empty global id on update.
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // Writes back a history row.
      VTEntityDefEntityDefMapHist obj = (VTEntityDefEntityDefMapHist)databaseMgr.update(bean);
      return obj;
   }

   public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHist(Long logId) throws AlvotoDBException {
      // History lookup by logId.
      return (VTEntityDefEntityDefMapHist)databaseMgr.get(VTEntityDefEntityDefMapHist.class, logId );
   }

   public int getAllVTEntityDefEntityDefMapHistsCount() throws AlvotoDBException {
      // Counts all entity-entity map history rows.
      String queryString = "select count(*) from VTEntityDefEntityDefMapHist obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      // Null or empty results give 0.
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTEntityDefEntityDefMapHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      // Narrows the count to int.
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTEntityDefEntityDefMapHists() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapHists");
      // Loads all history rows.
      return databaseMgr.getAll(VTEntityDefEntityDefMapHist.class);
   }

   public List getAllVTEntityDefEntityDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapHistsByRange");
      // Paged history read.
      return databaseMgr.getAllInRange(VTEntityDefEntityDefMapHist.class, fromIndex, numberOfObjects);
   }

   // Creates an active shadow row for every VTEntityDefEntityDefMap row that has none.
   public void rebuildShadowVTEntityDefEntityDefMap() throws AlvotoDBException {
      // Debug trace for the rebuild start.
      if(logger.isDebugEnabled())
         logger.debug("rebuildShadowVTEntityDefEntityDefMap");
      
      // Outer query over all entity-entity maps.
      String queryString = "select obj from VTEntityDefEntityDefMap obj"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // build the subquery of mapIds that already have an active shadow row, for the NOT IN condition.
      String subQueryString = "select subobj.mapId from VTEntityDefEntityDefMap subobj, VTEntityDefEntityDefMapHist hist";
      // Subquery joining maps to their history rows.
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      // Operator 1 links mapId on both sides.
      subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
      // Keeps only open history rows.
      subQuery.addCompare("hist.toTime", 5, null);
   
      // Operator 12 filters the outer mapIds with the subquery.
      dbQuery.addInSubquery("obj.mapId",  12, subQuery);
   

      // Maps needing an open history row.
      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Now create shadow rows as active with the rebuild action, with toTime=null
      Iterator iter = retList.iterator();
      while(iter.hasNext()){
         // Each listed map is passed to the shadow method with action 4.
         VTEntityDefEntityDefMap obj = (VTEntityDefEntityDefMap)iter.next();
         // this marks it 'active' with toTime='null'
         shadowVTEntityDefEntityDefMap(obj, null, 4);
      }
   }

   /* Creates a shadow row in the shadow table every time the actual row is
      created/updated, and closes the active shadow rows on update/delete.
      Actions: 1 = create, 2 = update, 3 = delete, 4 = rebuild. */
       
   VTEntityDefEntityDefMapHist shadowVTEntityDefEntityDefMap(VTEntityDefEntityDefMap obj, Long mapId, int action)
                throws AlvotoDBException{
      // The id falls back to the object's mapId when not supplied.
      if(mapId==null) {
            mapId=obj.getMapId();
      }
      
      // get the current time.
      Date currTime = new Date();
      
      // Null unless a row is closed or created below.
      VTEntityDefEntityDefMapHist objHist=null;
      
      // Create and rebuild take createTime as the start.
      if( action==1 || action==4){
         // use the create time as the shadow row's fromTime.
         currTime = obj.getCreateTime();
         // A missing createTime becomes the clock time on the object.
         if(currTime==null) {
            obj.setCreateTime( new Date());
            currTime = obj.getCreateTime();
         }
      }
      else {// update OR delete
         // set the toTime for all active shadow rows associated with this id.
         String queryString = "select obj from VTEntityDefEntityDefMapHist obj"; 
         // Update and delete fetch the open history rows.
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         // Matches on mapId.
         dbQuery.addCompare("obj.mapId", 1, mapId);
         // Keeps rows with a null toTime.
         dbQuery.addCompare("obj.toTime", 5, null);

         // Runs the open-row query.
         List retList = databaseMgr.executeDBQuery(dbQuery);
         
         if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
	            // No open row: an update turns into a rebuild starting at the clock time; a delete
	            // ends with nothing written.
	            logger.warn("shadowVTEntityDefEntityDefMap: No shadow row found for mapId=" + mapId);
	            
	            // If the delete action ends here, then don't do anything.
	            if( action != 3 ) 
	            	action = 4;
	      } else {
	         // Duplicate open rows are logged before being closed.
	         if(retList.size()>1) {
	             logger.warn("shadowVTEntityDefEntityDefMap: Got more then one active shadow rows for "+
	                          "mapId=" + mapId + ". Got " + retList.size() + " objects.");
	         }
	         Iterator iter = retList.iterator();
	         // Closes every open row at one instant.
	         while(iter.hasNext()) {
	            objHist = (VTEntityDefEntityDefMapHist)iter.next();
	            objHist.setToTime(currTime);
	            // Persists each closed row.
	            setVTEntityDefEntityDefMapHist(objHist);
	         }
	      }
      }
      
      // Don't need to create a shadow row for deleted object 
      if( action != 3 ){
         // Builds the new row from the object; non-null on this path.
         objHist = new VTEntityDefEntityDefMapHist(obj);
         // fromTime equals the close instant or createTime.
         objHist.setFromTime(currTime);
         // Rebuild logging for action 4.
         if(action==4 ){
            logger.info("Rebuilding shadow row for VTEntityDefEntityDefMap:" + obj.toString());
         }
            
         // Null toTime marks the open row.
         objHist.setToTime(null);
         // Inserts the new history row.
         createVTEntityDefEntityDefMapHist( objHist );
      }
      
      // Returns the relevant history row, or null.
      return objHist;
   }

   /* This getter method gets the snapshot of an object as per the Shadow Table by
      passing the Id of the object and the time when you need the snapshot. */
      

   public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException  {
      // Null mapId: warning and null.
      if(mapId == null){
         logger.warn("getVTEntityDefEntityDefMapHistByObjectId: nulll id passed to the method");
         return null;
      }
      
	// Query over entity-entity map history rows.
	String queryString = "select obj from VTEntityDefEntityDefMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      // Restricts to the given mapId.
      dbQuery.addCompare("obj.mapId", 1, mapId);     
      // fromTime condition with operator 10.
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

      // Code-101 group for the toTime tests.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      // toTime against atTime with operator 8.
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
      // Or the open row with a null toTime.
      toTimeCond.addCompare("obj.toTime", 5, null);
      // Attached with code 100.
      dbQuery.addCondition(toTimeCond, 100);

      // Runs the query.
      List retList = databaseMgr.executeDBQuery(dbQuery);
      
      // No match: warning and null.
      if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
            logger.warn("getVTEntityDefEntityDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
      }
      // First match returned.
      return ((VTEntityDefEntityDefMapHist)retList.get(0));
   }

   /**
    * Data definitions: stamp times, ensure a global id, insert, open history, flag the cache.
    */
   public VTDataDef createVTDataDef(VTDataDef bean) throws AlvotoDBException {
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // Generates a global id when empty.
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // updateTime mirrors createTime.
      bean.setUpdateTime(bean.getCreateTime());

      // Insert first so the history copy has the stored dataDefId.
      VTDataDef obj = (VTDataDef)databaseMgr.insert(bean);
      // Opens the first history row at createTime.
      shadowVTDataDef(obj, null, 1);
      // Cache flagged after both writes.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public void deleteVTDataDef(VTDataDef bean) throws AlvotoDBException {
      // Deletes the data definition.
      databaseMgr.delete(bean);
      // Closes its open history rows.
      shadowVTDataDef(bean, null, 3);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public void deleteVTDataDef(Long dataDefId) throws AlvotoDBException {
      // Deletes by dataDefId.
      databaseMgr.delete(VTDataDef.class, dataDefId);
      // Null object, id supplied; dataDefId must be set.
      shadowVTDataDef(null, dataDefId, 3);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public VTDataDef setVTDataDef(VTDataDef bean) throws AlvotoDBException {
      // Stamps updateTime.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      // Fills an empty global id.
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // Writes the definition; its result feeds the history copy.
      VTDataDef obj = (VTDataDef)databaseMgr.update(bean);
      // Closes the old row and opens a new one.
      shadowVTDataDef(obj, null, 2);
      // Marks the metadata cache dirty.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public VTDataDef getVTDataDef(Long dataDefId) throws AlvotoDBException {
      // Data definition lookup by dataDefId.
      return (VTDataDef)databaseMgr.get(VTDataDef.class, dataDefId );
   }

   public int getAllVTDataDefsCount() throws AlvotoDBException {
      // Counts all data definitions.
      String queryString = "select count(*) from VTDataDef obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      // Null or empty results give 0.
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTDataDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      // Narrows the count to int.
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTDataDefs() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTDataDefs");
      // Loads all data definitions.
      return databaseMgr.getAll(VTDataDef.class);
   }

   public List getAllVTDataDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTDataDefsByRange");
      // Paged read.
      return databaseMgr.getAllInRange(VTDataDef.class, fromIndex, numberOfObjects);
   }

   public VTDataDefHist createVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
      // Fills an empty global id on data definition history rows.
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      // Inserts the prepared history row.
      VTDataDefHist obj = (VTDataDefHist)databaseMgr.insert(bean);
      return obj;
   }

   public void deleteVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
      // Deletes a history row.
      databaseMgr.delete(bean);
   }

    public void deleteVTDataDefHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VTDataDefHist.class, logId);
    }

    public VTDataDefHist setVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VTDataDefHist obj = (VTDataDefHist) databaseMgr.update(bean);
        return obj;
    }

    public VTDataDefHist getVTDataDefHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VTDataDefHist) databaseMgr.get(VTDataDefHist.class, logId);
    }

    public int getAllVTDataDefHistsCount() throws AlvotoDBException {
        // Counts all data definition history rows.
        String queryString = "select count(*) from VTDataDefHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefHists");
        }
        // Loads all history rows.
        return databaseMgr.getAll(VTDataDefHist.class);
    }

    public List getAllVTDataDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefHistsByRange");
        }
        // Paged history read.
        return databaseMgr.getAllInRange(VTDataDefHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VTDataDef objects that have no active shadow row.
     */    
    public void rebuildShadowVTDataDef() throws AlvotoDBException {
        // Debug trace for the rebuild.
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVTDataDef");
        }    
        
        // Outer query over all data definitions.
        String queryString = "select obj from VTDataDef obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        String subQueryString = "select subobj.dataDefId from VTDataDef subobj, VTDataDefHist hist";
        // Subquery joining definitions to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);

        // Add compare between the sub query and the main query
        subQuery.addCompareAttributes("subobj.dataDefId", 1, "hist.dataDefId");
        // Keeps only history rows with a null toTime.
        subQuery.addCompare("hist.toTime", 5, null);        

        // Only objects whose id is not among those with an active shadow row
        dbQuery.addInSubquery("obj.dataDefId", 12, subQuery );

        // Definitions that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();  
        while (iter.hasNext()) {
            VTDataDef obj = (VTDataDef) iter.next();
            // Opens a row for each one, starting at its createTime.
            shadowVTDataDef(obj, null, 4);
        }
    }

//    ----------------------------------------------------------------------------------------------    
    /**
     * Create or Update VTDataDefHist object. This method is called at save time to make a shadow copy of VTDataDef object
     * @param obj VTDataDef to shadow
     * @param dataDefId the dataDefId of shadow row to be found. If this is null then it's picked in method 
     * @param action 1 = create, 2 = update, 3 = delete, 4 = rebuild
     * @return VTDataDefHist object that has been created/updated
     */
    VTDataDefHist shadowVTDataDef(VTDataDef obj, Long dataDefId, int action) throws AlvotoDBException {
        // Falls back to the object's dataDefId when no id is given.
        if (dataDefId == null) {
            dataDefId = obj.getDataDefId();
        }
        // Clock time used on update and delete.
        Date currTime = new Date();
        // Null unless a row is closed or created.
        VTDataDefHist objHist = null;
        
        // On create or rebuild there is no active shadow row to close
        if ((action == 1) || (action == 4)) {
            // Create and rebuild begin at createTime.
            currTime = obj.getCreateTime();
            if (currTime == null) {
                // A null createTime becomes the clock time on the object.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }

        } else {
            // Update and delete look up the open history rows.
            String queryString = "select obj from VTDataDefHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            
            // Compare conditions 
        	dbQuery.addCompare("obj.dataDefId", 1, dataDefId);
        	// Operator 5 with null keeps only the open rows.
        	dbQuery.addCompare("obj.toTime", 5, null);       

        	
            // Runs the open-row query.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                // No open row: an update becomes a rebuild starting at the clock time; a delete
                // writes nothing.
                logger.warn("shadowVTDataDef: No shadow row found for dataDefId=" + dataDefId);
                if (action != 3) {
                    action = 4;
                }
            } else {
                // Duplicates are logged, then all closed.
                if (retList.size() > 1) { 
                    logger.warn("shadowVTDataDef: Got more then one active shadow rows for dataDefId=" + dataDefId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();  
                while (iter.hasNext()) {
                    // We are modifying the current active object so need to set toTime
                    objHist = (VTDataDefHist) iter.next();
                    // Closes each open row at the same instant.
                    objHist.setToTime(currTime);
                    // Persists the closed row.
                    setVTDataDefHist(objHist);
                }
            }
        }
        
        // Any action but delete writes a new open row.
        if (action != 3) {
            // Create a new VTDataDefHist to log this event
            objHist = new VTDataDefHist(obj);
               
            // Starts at the close instant or at createTime.
            objHist.setFromTime(currTime);
            if (action == 4) {
                // Rebuild log line for action 4.
                logger.info("Rebuilding shadow row for VTDataDef:" + obj.toString());
            }
            
            // Persist this object. This is a copy of what the object will be in DB
            objHist.setToTime(null);
            // Inserts the new history row after its toTime has been set to null.
            createVTDataDefHist(objHist);
        }
        // Returns the new row, the last closed row, or null.
        return objHist;
    }

    /**
     * Returns the data definition history row valid at atTime.
     */
    public VTDataDefHist getVTDataDefHistByObjectId(Long dataDefId, Date atTime) throws AlvotoDBException {
        // Null id: warning and null.
        if (dataDefId == null) {
            logger.warn("getVTDataDefHistByObjectId: nulll id passed to the method");
            return null;
        }
            
        // Query over data definition history rows.
        String queryString = "select obj from VTDataDefHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the dataDefId.
        dbQuery.addCompare("obj.dataDefId", 1, dataDefId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or a null toTime, for the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);        

        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match: warning and null.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVTDataDefHistByObjectId: No shadow row found for dataDefId=" + dataDefId + ", atTime=" + atTime);
            return null;
        } else {
            // First match returned.
            return (VTDataDefHist) retList.get(0);
        }    
    
    }

    /**
     * Data definition elements get the versioned create sequence.
     */
    public VTDataDefElement createVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // updateTime mirrors createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Inserts the element; the result supplies dataDefElementId to the history copy.
        VTDataDefElement obj = (VTDataDefElement) databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVTDataDefElement(obj, null, 1);
        // Cache flagged after both writes.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        // Deletes the element.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVTDataDefElement(bean, null, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVTDataDefElement(Long dataDefElementId) throws AlvotoDBException {
        // Deletes by dataDefElementId.
        databaseMgr.delete(VTDataDefElement.class, dataDefElementId);
        // Null object, id supplied; it must be non-null.
        shadowVTDataDefElement(null, dataDefElementId, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VTDataDefElement setVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        // Stamps updateTime.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes the element and keeps the result.
        VTDataDefElement obj = (VTDataDefElement) databaseMgr.update(bean);
        // Closes the old row and opens a new one.
        shadowVTDataDefElement(obj, null, 2);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VTDataDefElement getVTDataDefElement(Long dataDefElementId) throws AlvotoDBException {
        // Element lookup by dataDefElementId.
        return (VTDataDefElement) databaseMgr.get(VTDataDefElement.class, dataDefElementId);
    }

    public int getAllVTDataDefElementsCount() throws AlvotoDBException {
        // Counts all elements.
        String queryString = "select count(*) from VTDataDefElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefElementsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefElements() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElements");
        }
        // Loads all elements.
        return databaseMgr.getAll(VTDataDefElement.class);
    }

    public List getAllVTDataDefElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementsByRange");
        }
        // Paged read.
        return databaseMgr.getAllInRange(VTDataDefElement.class, fromIndex, numberOfObjects);
    }

    public VTDataDefElementHist createVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        // Fills an empty global id on element history rows.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VTDataDefElementHist obj = (VTDataDefElementHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefElementHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VTDataDefElementHist.class, logId);
    }

    public VTDataDefElementHist setVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VTDataDefElementHist obj = (VTDataDefElementHist) databaseMgr.update(bean);
        return obj;
    }

    public VTDataDefElementHist getVTDataDefElementHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VTDataDefElementHist) databaseMgr.get(VTDataDefElementHist.class, logId);
    }

    public int getAllVTDataDefElementHistsCount() throws AlvotoDBException {
        // Counts all element history rows.
        String queryString = "select count(*) from VTDataDefElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefElementHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefElementHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementHists");
        }
        // Loads all element history rows.
        return databaseMgr.getAll(VTDataDefElementHist.class);
    }

    public List getAllVTDataDefElementHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementHistsByRange");
        }
        // Paged history read.
        return databaseMgr.getAllInRange(VTDataDefElementHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VTDataDefElement objects that have no active shadow row.
     */    
    public void rebuildShadowVTDataDefElement() throws AlvotoDBException {
        // Debug trace for the rebuild.
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVTDataDefElement");
        }    
        
        // Outer query over all elements.
        String queryString = "select obj from VTDataDefElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        String subQueryString = "select subobj.dataDefElementId from VTDataDefElement subobj, VTDataDefElementHist hist";
        // Subquery joining elements to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);

        // Add compare between the sub query and the main query
        subQuery.addCompareAttributes("subobj.dataDefElementId", 1, "hist.dataDefElementId");
        // Keeps only history rows with a null toTime.
        subQuery.addCompare("hist.toTime", 5, null);        

        // Only objects whose id is not among those with an active shadow row
        dbQuery.addInSubquery("obj.dataDefElementId", 12, subQuery );

        // Elements that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();  
        while (iter.hasNext()) {
            VTDataDefElement obj = (VTDataDefElement) iter.next();
            // Opens one row per element, starting at its createTime.
            shadowVTDataDefElement(obj, null, 4);
        }
    }

//    ----------------------------------------------------------------------------------------------    
    /**
     * Create or Update VTDataDefElementHist object. This method is called at any insert, delete, update to a tracked table. This actually updates the tracking table and allows 
     * the user to query the history of objects from tracking table
     * @param obj VTDataDefElement to shadow
     * @param dataDefElementId the dataDefElementId of shadow row to be found. If this is null then it's picked in method 
     * @param action 1 = create, 2 = update, 3 = delete, 4 = rebuild
     * @return VTDataDefElementHist object that has been created/updated
     */
    VTDataDefElementHist shadowVTDataDefElement(VTDataDefElement obj, Long dataDefElementId, int action) throws AlvotoDBException {
        // Falls back to the object's id when none is given.
        if (dataDefElementId == null) {
            dataDefElementId = obj.getDataDefElementId();
        }
        // Clock time for update and delete.
        Date currTime = new Date();
        // Null unless a row is closed or created.
        VTDataDefElementHist objHist = null;
        
        // On create or rebuild there is no active shadow row to close
        if ((action == 1) || (action == 4)) {
            // Create and rebuild begin at createTime.
            currTime = obj.getCreateTime();
            if (currTime == null) {
                // A null createTime becomes the clock time on the object.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }

        } else {
            // Update and delete fetch the open history rows.
            String queryString = "select obj from VTDataDefElementHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            
            // Compare conditions 
        	dbQuery.addCompare("obj.dataDefElementId", 1, dataDefElementId);
        	// Keeps rows with a null toTime.
        	dbQuery.addCompare("obj.toTime", 5, null);       

        	
            // Runs the open-row query.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                // No open row: an update becomes a rebuild; a delete writes nothing.
                logger.warn("shadowVTDataDefElement: No shadow row found for dataDefElementId=" + dataDefElementId);
                if (action != 3) {
                    action = 4;
                }
            } else {
                // Duplicates are logged, then all closed.
                if (retList.size() > 1) { 
                    logger.warn("shadowVTDataDefElement: Got more then one active shadow rows for dataDefElementId=" + dataDefElementId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();  
                while (iter.hasNext()) {
                    // We are modifying the current active object so need to set toTime
                    objHist = (VTDataDefElementHist) iter.next();
                    // Closes each open row at one instant.
                    objHist.setToTime(currTime);
                    // Persists the closed row.
                    setVTDataDefElementHist(objHist);
                }
            }
        }
        
        // Any action but delete writes a new open row.
        if (action != 3) {
            // Create a new VTDataDefElementHist to log this event
            objHist = new VTDataDefElementHist(obj);
               
            // Starts at the close instant or at createTime.
            objHist.setFromTime(currTime);
            if (action == 4) {
                // Rebuild log line.
                logger.info("Rebuilding shadow row for VTDataDefElement:" + obj.toString());
            }
            
            // Persist this object. This is a copy of what the object will be in DB
            objHist.setToTime(null);
            // Inserts the new open history row.
            createVTDataDefElementHist(objHist);
        }
        // Returns the new row, the last closed row, or null.
        return objHist;
    }

    /**
     * Returns the element history row valid at atTime.
     */
    public VTDataDefElementHist getVTDataDefElementHistByObjectId(Long dataDefElementId, Date atTime) throws AlvotoDBException {
        // Null id: warning and null.
        if (dataDefElementId == null) {
            logger.warn("getVTDataDefElementHistByObjectId: nulll id passed to the method");
            return null;
        }
            
        // Query over element history rows.
        String queryString = "select obj from VTDataDefElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the element id.
        dbQuery.addCompare("obj.dataDefElementId", 1, dataDefElementId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);        

        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match: warning and null.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVTDataDefElementHistByObjectId: No shadow row found for dataDefElementId=" + dataDefElementId + ", atTime=" + atTime);
            return null;
        } else {
            // First match returned.
            return (VTDataDefElementHist) retList.get(0);
        }    
    
    }

    /**
     * Data definition maps follow the versioned create sequence.
     */
    public VTDataDefMap createVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // updateTime mirrors createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Inserts the map; the result supplies mapId for history.
        VTDataDefMap obj = (VTDataDefMap) databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVTDataDefMap(obj, null, 1);
        // Cache flagged after both writes.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        // Deletes the map.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVTDataDefMap(bean, null, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVTDataDefMap(Long mapId) throws AlvotoDBException {
        // Deletes by mapId.
        databaseMgr.delete(VTDataDefMap.class, mapId);
        // Null object, id supplied; mapId must be set.
        shadowVTDataDefMap(null, mapId, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VTDataDefMap setVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        // Stamps updateTime.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes the map and keeps the result.
        VTDataDefMap obj = (VTDataDefMap) databaseMgr.update(bean);
        // Closes the old row and opens a new one.
        shadowVTDataDefMap(obj, null, 2);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VTDataDefMap getVTDataDefMap(Long mapId) throws AlvotoDBException {
        // Map lookup by mapId.
        return (VTDataDefMap) databaseMgr.get(VTDataDefMap.class, mapId);
    }

    public int getAllVTDataDefMapsCount() throws AlvotoDBException {
        // Counts all data definition maps.
        String queryString = "select count(*) from VTDataDefMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // Narrows the count to int.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefMaps");
        }
        // Loads all maps.
        return databaseMgr.getAll(VTDataDefMap.class);
    }

    public List getAllVTDataDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefMapsByRange");
        }
        // Paged read.
        return databaseMgr.getAllInRange(VTDataDefMap.class, fromIndex, numberOfObjects);
    }

    public VTDataDefMapHist createVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException {
        // Fills an empty global id on map history rows.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VTDataDefMapHist obj = (VTDataDefMapHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefMapHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VTDataDefMapHist.class, logId);
    }

    public VTDataDefMapHist setVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException
    {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        // Writes back a history row.
        VTDataDefMapHist obj = (VTDataDefMapHist)databaseMgr.update(bean);
        return(obj);
    }

    public VTDataDefMapHist getVTDataDefMapHist(Long logId) throws AlvotoDBException
    {
        // History lookup by logId.
        return ( (VTDataDefMapHist)databaseMgr.get(VTDataDefMapHist.class, logId) );
    }

    public int getAllVTDataDefMapHistsCount() throws AlvotoDBException
    {
        // Counts all map history rows.
        String queryString = "select count(*) from VTDataDefMapHist obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefMapHistsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        // Narrows the count to int.
        return ( ((Number)retList.get(0)).intValue() );
    }

    public List getAllVTDataDefMapHists() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefMapHists" );
        }

        // Loads all map history rows.
        return (databaseMgr.getAll(VTDataDefMapHist.class));
    }

    public List getAllVTDataDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefMapHistsByRange" );
        }

        // Paged history read.
        return (databaseMgr.getAllInRange(VTDataDefMapHist.class, fromIndex, numberOfObjects));
    }

    public void rebuildShadowVTDataDefMap() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            // Debug trace for the rebuild.
            logger.debug("rebuildShadowVTDataDefMap");
        }
        
        // Outer query over all data definition maps.
        String queryString = "select obj from VTDataDefMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        String subQueryString = "select subobj.mapId from VTDataDefMap subobj, VTDataDefMapHist hist";
        // Subquery joining maps to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery() ;
        subQuery.setQueryString( subQueryString );
        // Operator 1 links mapId on both sides.
        subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId" );
        // Keeps only open history rows.
        subQuery.addCompare( "hist.toTime", 5, null );
        // Operator 12 filters the outer mapIds.
        dbQuery.addInSubquery("obj.mapId", 12, subQuery);
        
        // Maps that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VTDataDefMap obj = (VTDataDefMap)iter.next();
            // Opens one row per map, starting at its createTime.
            shadowVTDataDefMap( obj, null, 4);
        }
    }

    // action: 1 insert, 2 update, 3 delete, 4 rebuild
    VTDataDefMapHist shadowVTDataDefMap( VTDataDefMap obj, Long mapId, int action ) throws AlvotoDBException
    {
    	// Falls back to the object's mapId when no id is given.
    	if (mapId == null)
    	{
    		mapId = obj.getMapId();
    	}
        
        // Clock time used on update and delete.
        Date currTime = new Date();
        // Null unless a row is closed or created.
        VTDataDefMapHist objHist = null ;
        
        //Get the rows which were shadowed to toTime null i.e. the active row
        if (action != 1 && action != 4) // skip for insert and rebuild
        {
	        // Update and delete query the open history rows; the branches here are in the reverse
	        // order of the other shadow methods but have the same effect.
	        String queryString = "select obj from VTDataDefMapHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
	        dbQuery.setQueryString( queryString );
	        
	        // Matches on mapId.
	        dbQuery.addCompare( "obj.mapId", 1, mapId );
	        // Keeps rows with a null toTime.
	        dbQuery.addCompare( "obj.toTime", 5, null );
	        
	        // Runs the open-row query.
	        List retList = databaseMgr.executeDBQuery(dbQuery);
            // At least one open row: close them all.
            if (retList != null && retList.size() != 0)
	        {
	            // Duplicates are logged.
	            if (retList.size() > 1)
	            {
	                logger.warn("shadowVTDataDefMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects." );
	            }
	            
	            Iterator iter = retList.iterator();
	            // Closes each open row at the same instant.
	            while (iter.hasNext())
	            {
	                objHist = (VTDataDefMapHist)iter.next();
	                objHist.setToTime( currTime );
	                // Persists the closed row.
	                setVTDataDefMapHist( objHist );
	            }
	        }
			else
			{
                // No open row: logged, then an update becomes a rebuild starting at the clock
                // time.
                logger.warn("shadowVTDataDefMap: No shadow row found for mapId=" + mapId );
				// A delete leaves the action at 3 and writes nothing.
				if (action != 3)
				{
					// If action is not delete or insert, then update the state to REBUILD
					action = 4 ;
				}
			}	        
        }
        else
        {
            // Take the create time from the bean ...
            currTime = obj.getCreateTime();
            // Create and rebuild use createTime; a null one is replaced by the clock time.
            if ( currTime == null )
            {
                // Sets the clock time on the object in memory.
                obj.setCreateTime( new Date() );
                currTime = obj.getCreateTime();
            }            
        }
        
        // Any action but delete writes a new open row.
        if (action != 3)
        {
	        // Copies the map into a new history row.
	        objHist = new VTDataDefMapHist(obj);
	        // Starts at the close instant or at createTime.
	        objHist.setFromTime( currTime );
	        // Rebuild log line.
	        if ( action == 4 )
	        {
	            logger.info("Rebuilding shadow row for VTDataDefMap:" + obj.toString() );
	        }
	        //putting toTime null. This is the current active row
	        objHist.setToTime( null ); 
	        // Inserts the new row after its toTime has been set to null.
	        createVTDataDefMapHist( objHist );
        }
        
        // Returns the new row, the last closed row, or null.
        return (objHist);
    }

    public VTDataDefMapHist getVTDataDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException
    {
        // Null mapId: warning and null.
        if ( mapId == null )
        {
            logger.warn("getVTDataDefMapHistByObjectId: nulll id passed to the method");
            return(null);
        }
        
        // Query over data definition map history rows.
        String queryString = "select obj from VTDataDefMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        // Restricts to the mapId.
        dbQuery.addCompare("obj.mapId", 1, mapId );
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null );
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A non-empty result returns its first row.
        if (retList != null && retList.size() != 0)
        {
            // Return the first matching object
            return( (VTDataDefMapHist)retList.get( 0 ) );
        }
        
        // No match: warning and null.
        logger.warn("getVTDataDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime );
        return ( null );    
    	
    }

    /**
     * Element translations follow the versioned create sequence.
     */
    public VTDataDefElementTranslation createVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {
        // createTime comes from the transaction begin time.
        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        
        // If the object is a new one, then set last update time to as the created time
        bean.setUpdateTime( bean.getCreateTime() );
        
        // Inserts the translation; the result supplies destMapId for history.
        VTDataDefElementTranslation obj = (VTDataDefElementTranslation)databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVTDataDefElementTranslation( obj, null, 1 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
        
        // Returned after the cache has been flagged.
        return(obj);
    }

    public void deleteVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {        
        // Deletes the translation.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVTDataDefElementTranslation( bean, null, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }

    public void deleteVTDataDefElementTranslation(Long destMapId) throws AlvotoDBException
    {        
        // Deletes by destMapId.
        databaseMgr.delete(VTDataDefElementTranslation.class, destMapId);
        // Null object, id supplied; destMapId must be set.
        shadowVTDataDefElementTranslation( null, destMapId, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }    

    public VTDataDefElementTranslation setVTDataDefElementTranslation(VTDataDefElementTranslation bean) throws AlvotoDBException
    {
        // Stamps updateTime.
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        // Writes the translation and keeps the result.
        VTDataDefElementTranslation obj = (VTDataDefElementTranslation)databaseMgr.update(bean);
        // Closes the old row and opens a new one.
        shadowVTDataDefElementTranslation( obj, null, 2 );

		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
        // Returned after the cache has been flagged.
        return(obj);
    }

    public VTDataDefElementTranslation getVTDataDefElementTranslation(Long destMapId) throws AlvotoDBException
    {
        // Translation lookup by destMapId.
        return ( (VTDataDefElementTranslation)databaseMgr.get(VTDataDefElementTranslation.class, destMapId) );
    }

    public int getAllVTDataDefElementTranslationsCount() throws AlvotoDBException
    {
        // Counts all element translations.
        String queryString = "select count(*) from VTDataDefElementTranslation obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefElementTranslationsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        // Narrows the count to int.
        return ( ((Number)retList.get(0)).intValue() );
    }

    public List getAllVTDataDefElementTranslations() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslations" );
        }

        // Loads all element translations.
        return (databaseMgr.getAll(VTDataDefElementTranslation.class));
    }

    public List getAllVTDataDefElementTranslationsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationsByRange" );
        }

        // Paged read.
        return (databaseMgr.getAllInRange(VTDataDefElementTranslation.class, fromIndex, numberOfObjects));
    }

    public VTDataDefElementTranslationHist createVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {
        // Fills an empty global id on history rows.
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        // Inserts the prepared history row.
        VTDataDefElementTranslationHist obj = (VTDataDefElementTranslationHist)databaseMgr.insert(bean);
        return(obj);
    }

    public void deleteVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {        
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefElementTranslationHist(Long logId) throws AlvotoDBException
    {        
        // Deletes a history row by logId.
        databaseMgr.delete(VTDataDefElementTranslationHist.class, logId);
    }    

    public VTDataDefElementTranslationHist setVTDataDefElementTranslationHist(VTDataDefElementTranslationHist bean) throws AlvotoDBException
    {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        // Writes back a history row.
        VTDataDefElementTranslationHist obj = (VTDataDefElementTranslationHist)databaseMgr.update(bean);
        return(obj);
    }

    public VTDataDefElementTranslationHist getVTDataDefElementTranslationHist(Long logId) throws AlvotoDBException
    {
        // History lookup by logId.
        return ( (VTDataDefElementTranslationHist)databaseMgr.get(VTDataDefElementTranslationHist.class, logId) );
    }

    public int getAllVTDataDefElementTranslationHistsCount() throws AlvotoDBException
    {
        // Counts all element translation history rows.
        String queryString = "select count(*) from VTDataDefElementTranslationHist obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefElementTranslationHistsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        // Narrows the count to int.
        return ( ((Number)retList.get(0)).intValue() );
    }

    public List getAllVTDataDefElementTranslationHists() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationHists" );
        }

        // Loads all history rows.
        return (databaseMgr.getAll(VTDataDefElementTranslationHist.class));
    }

    public List getAllVTDataDefElementTranslationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefElementTranslationHistsByRange" );
        }

        // Paged history read.
        return (databaseMgr.getAllInRange(VTDataDefElementTranslationHist.class, fromIndex, numberOfObjects));
    }

    public void rebuildShadowVTDataDefElementTranslation() throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            // Debug trace for the rebuild.
            logger.debug("rebuildShadowVTDataDefElementTranslation");
        }
        
        // Outer query over all element translations.
        String queryString = "select obj from VTDataDefElementTranslation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        String subQueryString = "select subobj.destMapId from VTDataDefElementTranslation subobj, VTDataDefElementTranslationHist hist";
        // Subquery joining translations to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery() ;
        subQuery.setQueryString( subQueryString );
        // Operator 1 links destMapId on both sides.
        subQuery.addCompareAttributes( "subobj.destMapId", 1, "hist.destMapId" );
        // Keeps only open history rows.
        subQuery.addCompare( "hist.toTime", 5, null );
        // Operator 12 filters the outer destMapIds.
        dbQuery.addInSubquery("obj.destMapId", 12, subQuery);
        
        // Translations that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while (iter.hasNext())
        {
            VTDataDefElementTranslation obj = (VTDataDefElementTranslation)iter.next();
            // Opens one row per translation.
            shadowVTDataDefElementTranslation( obj, null, 4);
        }
    }

    // action: 1 insert, 2 update, 3 delete, 4 rebuild
    VTDataDefElementTranslationHist shadowVTDataDefElementTranslation( VTDataDefElementTranslation obj, Long destMapId, int action ) throws AlvotoDBException
    {
    	// Falls back to the object's destMapId when none is given.
    	if (destMapId == null)
    	{
    		destMapId = obj.getDestMapId();
    	}
        
        // Clock time used on update and delete.
        Date currTime = new Date();
        // Null unless a row is closed or created.
        VTDataDefElementTranslationHist objHist = null ;
        
        //Get the rows which were shadowed to toTime null i.e. the active row
        if (action != 1 && action != 4) // skip for insert and rebuild
        {
	        // Update and delete fetch the open history rows.
	        String queryString = "select obj from VTDataDefElementTranslationHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
	        dbQuery.setQueryString( queryString );
	        
	        // Matches on destMapId.
	        dbQuery.addCompare( "obj.destMapId", 1, destMapId );
	        // Keeps rows with a null toTime.
	        dbQuery.addCompare( "obj.toTime", 5, null );
	        
	        // Runs the open-row query.
	        List retList = databaseMgr.executeDBQuery(dbQuery);
            // Open rows found: close them all.
            if (retList != null && retList.size() != 0)
	        {
	            // Duplicates are logged.
	            if (retList.size() > 1)
	            {
	                logger.warn("shadowVTDataDefElementTranslation: Got more then one active shadow rows for destMapId=" + destMapId + ". Got " + retList.size() + " objects." );
	            }
	            
	            Iterator iter = retList.iterator();
	            // Closes each open row at one instant.
	            while (iter.hasNext())
	            {
	                objHist = (VTDataDefElementTranslationHist)iter.next();
	                objHist.setToTime( currTime );
	                // Persists the closed row.
	                setVTDataDefElementTranslationHist( objHist );
	            }
	        }
			else
			{
                // No open row: an update becomes a rebuild; a delete writes nothing.
                logger.warn("shadowVTDataDefElementTranslation: No shadow row found for destMapId=" + destMapId );
				if (action != 3)
				{
					// If action is not delete or insert, then update the state to REBUILD
					action = 4 ;
				}
			}	        
        }
        else
        {
            // Take the create time from the bean ...
            currTime = obj.getCreateTime();
            // Create and rebuild use createTime; a null one becomes the clock time.
            if ( currTime == null )
            {
                // Sets the clock time on the in-memory object.
                obj.setCreateTime( new Date() );
                currTime = obj.getCreateTime();
            }            
        }
        
        // Any action but delete writes a new open row.
        if (action != 3)
        {
	        // Copies the translation into a history row.
	        objHist = new VTDataDefElementTranslationHist(obj);
	        // Starts at the close instant or at createTime.
	        objHist.setFromTime( currTime );
	        // Rebuild log line.
	        if ( action == 4 )
	        {
	            logger.info("Rebuilding shadow row for VTDataDefElementTranslation:" + obj.toString() );
	        }
	        //putting toTime null. This is the current active row
	        objHist.setToTime( null ); 
	        // Inserts the new open history row.
	        createVTDataDefElementTranslationHist( objHist );
        }
        
        // Returns the new row, the last closed row, or null.
        return (objHist);
    }

    public VTDataDefElementTranslationHist getVTDataDefElementTranslationHistByObjectId(Long destMapId, Date atTime) throws AlvotoDBException
    {
        // Null id: warning and null.
        if ( destMapId == null )
        {
            logger.warn("getVTDataDefElementTranslationHistByObjectId: nulll id passed to the method");
            return(null);
        }
        
        // Query over element translation history rows.
        String queryString = "select obj from VTDataDefElementTranslationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        // Restricts to the destMapId.
        dbQuery.addCompare("obj.destMapId", 1, destMapId );
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null );
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A non-empty result returns its first row.
        if (retList != null && retList.size() != 0)
        {
            // Return the first matching object
            return( (VTDataDefElementTranslationHist)retList.get( 0 ) );
        }
        
        // No match: warning and null.
        logger.warn("getVTDataDefElementTranslationHistByObjectId: No shadow row found for destMapId=" + destMapId + ", atTime=" + atTime );
        return ( null );    
    	
    }

    /**
     * Data definition translations follow the versioned create sequence.
     */
    public VTDataDefTranslation createVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {
        // createTime comes from the transaction begin time.
        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId()) )
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        
        // If the object is a new one, then set last update time to as the created time
        bean.setUpdateTime( bean.getCreateTime() );
        
        // Inserts the translation; the result supplies translationId for history.
        VTDataDefTranslation obj = (VTDataDefTranslation)databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVTDataDefTranslation( obj, null, 1 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
        
        // Returned after the cache has been flagged.
        return(obj);
    }

    public void deleteVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {        
        // Deletes the translation.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVTDataDefTranslation( bean, null, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }

    public void deleteVTDataDefTranslation(Long translationId) throws AlvotoDBException
    {        
        // Deletes by translationId.
        databaseMgr.delete(VTDataDefTranslation.class, translationId);
        // Null object, id supplied; translationId must be set.
        shadowVTDataDefTranslation( null, translationId, 3 );
        
		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
    }    

    public VTDataDefTranslation setVTDataDefTranslation(VTDataDefTranslation bean) throws AlvotoDBException
    {
        // Stamps updateTime.
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            bean.setGlobalId( VCryptCommonUtil.generateUID("" + bean.hashCode()) );
        }
        // Writes the translation and keeps the result.
        VTDataDefTranslation obj = (VTDataDefTranslation)databaseMgr.update(bean);
        // Closes the old row and opens a new one.
        shadowVTDataDefTranslation( obj, null, 2 );

		// Mark cache dirty
		DBCacheMonitor.getInstance().markCacheDirty( metaDataCacheType );    	
		
        // Returned after the cache has been flagged.
        return(obj);
    }

    public VTDataDefTranslation getVTDataDefTranslation(Long translationId) throws AlvotoDBException
    {
        // Lookup by translationId.
        return ( (VTDataDefTranslation)databaseMgr.get(VTDataDefTranslation.class, translationId) );
    }

    public int getAllVTDataDefTranslationsCount() throws AlvotoDBException
    {
        // Counts all data definition translations.
        String queryString = "select count(*) from VTDataDefTranslation obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery() ;
        dbQuery.setQueryString( queryString );
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results give 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVTDataDefTranslationsCount( ) now rows returned. queryString=" + queryString );
            return 0 ;
        }
        
        // Narrows the count to int.
        return ( ((Number)retList.get(0)).intValue() );
    }

    public List getAllVTDataDefTranslations() throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefTranslations" );
        }

        // Loads all translations.
        return (databaseMgr.getAll(VTDataDefTranslation.class));
    }

    public List getAllVTDataDefTranslationsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "getAllVTDataDefTranslationsByRange" );
        }

        // Paged read.
        return (databaseMgr.getAllInRange(VTDataDefTranslation.class, fromIndex, numberOfObjects));
    }

	public VTDataDefTranslationHist createVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		// Fills an empty global id on history rows.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Inserts the prepared history row.
		VTDataDefTranslationHist obj = (VTDataDefTranslationHist)databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		// Deletes a history row.
		databaseMgr.delete(bean);
	}

	public void deleteVTDataDefTranslationHist(Long logId) throws AlvotoDBException {
		// Deletes a history row by logId.
		databaseMgr.delete(VTDataDefTranslationHist.class, logId);
	}

	public VTDataDefTranslationHist setVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		// Fills an empty global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Writes back a history row.
		VTDataDefTranslationHist obj = (VTDataDefTranslationHist) databaseMgr.update(bean);
		return obj;
	}

	public VTDataDefTranslationHist getVTDataDefTranslationHist(Long logId) throws AlvotoDBException {
		// History lookup by logId.
		return (VTDataDefTranslationHist)databaseMgr.get(VTDataDefTranslationHist.class, logId);
	}

	public int getAllVTDataDefTranslationHistsCount( ) throws AlvotoDBException{
		// Counts all translation history rows.
		String queryString = "select count(*) from VTDataDefTranslationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTDataDefTranslationHistsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTDataDefTranslationHists( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTDataDefTranslationHists");
		// Loads all history rows.
		return databaseMgr.getAll(VTDataDefTranslationHist.class);
	}

	public List getAllVTDataDefTranslationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTDataDefTranslationHistsByRange");
		// Paged history read.
		return databaseMgr.getAllInRange(VTDataDefTranslationHist.class, fromIndex, numberOfObjects);
	}

	public void rebuildShadowVTDataDefTranslation() throws AlvotoDBException {
		// Debug trace for the rebuild.
		if(logger.isDebugEnabled()) logger.debug("rebuildShadowVTDataDefTranslation");
		// Outer query over all translations.
		String queryString = "select obj from VTDataDefTranslation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// the subquery lists the objects that have an active shadow row; the main query takes the rest
		String subQueryString = "select subobj.translationId from VTDataDefTranslation subobj, VTDataDefTranslationHist hist";
		// Builds the subquery described above.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		// Operator 1 links translationId on both sides.
		subQuery.addCompareAttributes("subobj.translationId",1,"hist.translationId");
		// Keeps only open history rows.
		subQuery.addCompare("hist.toTime", 5, null);
		// Operator 12 filters the outer translationIds.
		dbQuery.addInSubquery("obj.translationId", 12, subQuery);
		// Translations that need an open history row.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTDataDefTranslation obj = (VTDataDefTranslation)iter.next();
			// Opens one row per translation, starting at its createTime.
			shadowVTDataDefTranslation(obj, null, 4);
		}
	}

	// action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VTDataDefTranslationHist shadowVTDataDefTranslation(VTDataDefTranslation obj, Long translationId, int action) throws AlvotoDBException {
		// Falls back to the object's translationId when none is given.
		if(translationId==null) translationId = obj.getTranslationId();
		// Clock time used on update and delete.
		Date currTime = new Date();
		// Null unless a row is closed or created.
		VTDataDefTranslationHist objHist = null;
		// Create and rebuild skip the open-row search.
		if(action==1||action==4) {
			// in case of shadow row create, use original createTime as from time
			currTime = obj.getCreateTime();
			// A null createTime becomes the clock time on the object.
			if(currTime==null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			// get the original hist objects that has a null toTime, then set its toTime
			// to the current time
			String queryString = "select obj from VTDataDefTranslationHist obj";
			// Update and delete query the open history rows.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Matches on translationId.
			dbQuery.addCompare("obj.translationId", 1, translationId);
			// toTime is null means for the object, this hist object is still active
			dbQuery.addCompare("obj.toTime", 5, null);
			// Runs the open-row query.
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No open row: logged, then handled below.
			if(retList==null||retList.size()==0) {
				logger.warn("shadowVTDataDefTranslation: No shadow row found for translationId="+translationId);
				// An update becomes a rebuild starting at the clock time; a delete writes nothing.
				if(action!=3) action = 4;
			} else {
				// Duplicates are logged before being closed.
				if(retList.size()>1) {
					logger.warn("shadowVTDataDefTranslation: Got more then one active shadow rows for translationId="+translationId
						+". Got "+retList.size()+" objects.");
				}
				Iterator iter = retList.iterator();
				// Closes each open row at one instant.
				while(iter.hasNext()) {
					objHist = (VTDataDefTranslationHist)iter.next();
					objHist.setToTime(currTime);
					// Persists the closed row.
					setVTDataDefTranslationHist(objHist);
				}
			}
		}
		// Any action but delete writes a new open row.
		if(action!=3) {
			objHist = new VTDataDefTranslationHist(obj);
			// Starts at the close instant or at createTime.
			objHist.setFromTime(currTime);
			if(action==4) {
				// Rebuild log line.
				logger.info("Rebuilding shadow row for VTDataDefTranslation:"+obj.toString());
			}
			// toTime is null means for the object, this hist object is still active
			objHist.setToTime(null);
			// Inserts the new history row.
			createVTDataDefTranslationHist(objHist);
		}
		// Returns the new row, the last closed row, or null.
		return objHist;
	}

	public VTDataDefTranslationHist getVTDataDefTranslationHistByObjectId(Long translationId, Date atTime) throws AlvotoDBException {
		// Null id: warning and null.
		if(translationId == null){
			logger.warn("getVTDataDefTranslationHistByObjectId: nulll id passed to the method");
			return null;
		}
		// Query over translation history rows.
		String queryString = "select obj from VTDataDefTranslationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Restricts to the translationId.
		dbQuery.addCompare("obj.translationId", 1, translationId);
		// fromTime condition with operator 10.
		dbQuery.addCompareLeftIsValue(atTime, 10,"obj.fromTime");
		// toTime compared with atTime, or still active
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
			// toTime against atTime with operator 8.
			toTimeCond.addCompareLeftIsValue(atTime, 8,"obj.toTime");
			// Or the open row.
			toTimeCond.addCompare("obj.toTime", 5, null);
		// Attaches the group with code 100.
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No match: warning and null.
		if(retList==null||retList.size()==0) {
			logger.warn("getVTDataDefTranslationHistByObjectId: No shadow row found for translationId="
				+translationId+", atTime="+atTime );
			return null;
		}
		// First match returned.
		return ((VTDataDefTranslationHist)retList.get(0));
	}

	/**
	 * Translation source elements follow the versioned create sequence.
	 */
	public VTTranslationSourceElement createVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Generates a global id when empty.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// updateTime mirrors createTime.
		bean.setUpdateTime(bean.getCreateTime());
		// Inserts the element; the result supplies srcElementId for history.
		VTTranslationSourceElement obj = (VTTranslationSourceElement)databaseMgr.insert(bean);
		// Opens the first history row.
		shadowVTTranslationSourceElement(obj, null, 1);
		// Cache flagged after both writes.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		// Deletes the source element.
		databaseMgr.delete(bean);
		// Closes its open history rows.
		shadowVTTranslationSourceElement(bean, null, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVTTranslationSourceElement(Long srcElementId) throws AlvotoDBException {
		// Deletes by srcElementId.
		databaseMgr.delete(VTTranslationSourceElement.class, srcElementId);
		// Null object, id supplied; srcElementId must be set.
		shadowVTTranslationSourceElement(null, srcElementId, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VTTranslationSourceElement setVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		// Stamps updateTime.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// Fills an empty global id.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Writes the element and keeps the result.
		VTTranslationSourceElement obj = (VTTranslationSourceElement) databaseMgr.update(bean);
		// Closes the old row and opens a new one.
		shadowVTTranslationSourceElement(obj, null, 2);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VTTranslationSourceElement getVTTranslationSourceElement(Long srcElementId) throws AlvotoDBException {
		// Lookup by srcElementId.
		return (VTTranslationSourceElement)databaseMgr.get(VTTranslationSourceElement.class, srcElementId);
	}

	public int getAllVTTranslationSourceElementsCount( ) throws AlvotoDBException{
		// Counts all source elements.
		String queryString = "select count(*) from VTTranslationSourceElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTTranslationSourceElementsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTTranslationSourceElements( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElements");
		// Loads all source elements.
		return databaseMgr.getAll(VTTranslationSourceElement.class);
	}

	public List getAllVTTranslationSourceElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementsByRange");
		// Paged read.
		return databaseMgr.getAllInRange(VTTranslationSourceElement.class, fromIndex, numberOfObjects);
	}

	public VTTranslationSourceElementHist createVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		// Fills an empty global id on history rows.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Inserts the prepared history row.
		VTTranslationSourceElementHist obj = (VTTranslationSourceElementHist)databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		// Deletes a history row.
		databaseMgr.delete(bean);
	}

	public void deleteVTTranslationSourceElementHist(Long logId) throws AlvotoDBException {
		// Deletes a history row by logId.
		databaseMgr.delete(VTTranslationSourceElementHist.class, logId);
	}

	public VTTranslationSourceElementHist setVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		// Fills an empty global id on update.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Writes back a history row.
		VTTranslationSourceElementHist obj = (VTTranslationSourceElementHist) databaseMgr.update(bean);
		return obj;
	}

	public VTTranslationSourceElementHist getVTTranslationSourceElementHist(Long logId) throws AlvotoDBException {
		// History lookup by logId.
		return (VTTranslationSourceElementHist)databaseMgr.get(VTTranslationSourceElementHist.class, logId);
	}

	public int getAllVTTranslationSourceElementHistsCount( ) throws AlvotoDBException{
		// Counts all source element history rows.
		String queryString = "select count(*) from VTTranslationSourceElementHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTTranslationSourceElementHistsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTTranslationSourceElementHists( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementHists");
		// Loads all history rows.
		return databaseMgr.getAll(VTTranslationSourceElementHist.class);
	}

	public List getAllVTTranslationSourceElementHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementHistsByRange");
		// Paged history read.
		return databaseMgr.getAllInRange(VTTranslationSourceElementHist.class, fromIndex, numberOfObjects);
	}

	public void rebuildShadowVTTranslationSourceElement() throws AlvotoDBException {
		// Debug trace for the rebuild.
		if(logger.isDebugEnabled()) logger.debug("rebuildShadowVTTranslationSourceElement");
		// Outer query over all source elements.
		String queryString = "select obj from VTTranslationSourceElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// the subquery lists the objects that have an active shadow row; the main query takes the rest
		String subQueryString = "select subobj.srcElementId from VTTranslationSourceElement subobj, VTTranslationSourceElementHist hist";
		// Builds the subquery described above.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		// Operator 1 links srcElementId on both sides.
		subQuery.addCompareAttributes("subobj.srcElementId",1,"hist.srcElementId");
		// Keeps only open history rows.
		subQuery.addCompare("hist.toTime", 5, null);
		// Operator 12 filters the outer srcElementIds.
		dbQuery.addInSubquery("obj.srcElementId", 12, subQuery);
		// Source elements that need an open history row.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTTranslationSourceElement obj = (VTTranslationSourceElement)iter.next();
			// Opens one row per element.
			shadowVTTranslationSourceElement(obj, null, 4);
		}
	}

	// action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VTTranslationSourceElementHist shadowVTTranslationSourceElement(VTTranslationSourceElement obj, Long srcElementId, int action) throws AlvotoDBException {
		// Falls back to the object's srcElementId when none is given.
		if(srcElementId==null) srcElementId = obj.getSrcElementId();
		// Clock time used on update and delete.
		Date currTime = new Date();
		// Null unless a row is closed or created.
		VTTranslationSourceElementHist objHist = null;
		// Create and rebuild skip the open-row search.
		if(action==1||action==4) {
			// in case of shadow row create, use original createTime as from time
			currTime = obj.getCreateTime();
			// A null createTime becomes the clock time on the object.
			if(currTime==null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			// get the original hist objects that has a null toTime, then set its toTime
			// to the current time
			String queryString = "select obj from VTTranslationSourceElementHist obj";
			// Update and delete query the open history rows.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Matches on srcElementId.
			dbQuery.addCompare("obj.srcElementId", 1, srcElementId);
			// toTime is null means for the object, this hist object is still active
			dbQuery.addCompare("obj.toTime", 5, null);
			// Runs the open-row query.
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No open row: logged, then handled below.
			if(retList==null||retList.size()==0) {
				logger.warn("shadowVTTranslationSourceElement: No shadow row found for srcElementId="+srcElementId);
				// An update becomes a rebuild; a delete writes nothing.
				if(action!=3) action = 4;
			} else {
				// Duplicates are logged before being closed.
				if(retList.size()>1) {
					logger.warn("shadowVTTranslationSourceElement: Got more then one active shadow rows for srcElementId="+srcElementId
						+". Got "+retList.size()+" objects.");
				}
				Iterator iter = retList.iterator();
				// Closes each open row at one instant.
				while(iter.hasNext()) {
					objHist = (VTTranslationSourceElementHist)iter.next();
					objHist.setToTime(currTime);
					// Persists the closed row.
					setVTTranslationSourceElementHist(objHist);
				}
			}
		}
		// Any action but delete writes a new open row.
		if(action!=3) {
			objHist = new VTTranslationSourceElementHist(obj);
			// Starts at the close instant or at createTime.
			objHist.setFromTime(currTime);
			if(action==4) {
				// Rebuild log line.
				logger.info("Rebuilding shadow row for VTTranslationSourceElement:"+obj.toString());
			}
			// toTime is null means for the object, this hist object is still active
			objHist.setToTime(null);
			// Inserts the new history row.
			createVTTranslationSourceElementHist(objHist);
		}
		// Returns the new row, the last closed row, or null.
		return objHist;
	}

	public VTTranslationSourceElementHist getVTTranslationSourceElementHistByObjectId(Long srcElementId, Date atTime) throws AlvotoDBException {
		// Null id: warning and null.
		if(srcElementId == null){
			logger.warn("getVTTranslationSourceElementHistByObjectId: nulll id passed to the method");
			return null;
		}
		// Query over source element history rows.
		String queryString = "select obj from VTTranslationSourceElementHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Restricts to the srcElementId.
		dbQuery.addCompare("obj.srcElementId", 1, srcElementId);
		// fromTime condition with operator 10.
		dbQuery.addCompareLeftIsValue(atTime, 10,"obj.fromTime");
		// toTime compared with atTime, or still active
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
			// toTime against atTime with operator 8.
			toTimeCond.addCompareLeftIsValue(atTime, 8,"obj.toTime");
			// Or the open row.
			toTimeCond.addCompare("obj.toTime", 5, null);
		// Attaches the group with code 100.
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No match: warning and null.
		if(retList==null||retList.size()==0) {
			logger.warn("getVTTranslationSourceElementHistByObjectId: No shadow row found for srcElementId="
				+srcElementId+", atTime="+atTime );
			return null;
		}
		// First match returned.
		return ((VTTranslationSourceElementHist)retList.get(0));
	}

	/**
	 * Patterns follow the versioned create sequence.
	 */
	public VPattern createVPattern(VPattern bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Generates a global id when empty.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// updateTime mirrors createTime.
		bean.setUpdateTime(bean.getCreateTime());
		// Inserts the pattern; the result supplies patternId for history.
		VPattern obj = (VPattern)databaseMgr.insert(bean);
		// Opens the first history row.
		shadowVPattern(obj, null, 1);
		// Cache flagged after both writes.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVPattern(VPattern bean) throws AlvotoDBException {
		// Deletes the pattern.
		databaseMgr.delete(bean);
		// Closes its open history rows.
		shadowVPattern(bean, null, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVPattern(Long patternId) throws AlvotoDBException {
		// Deletes by patternId.
		databaseMgr.delete(VPattern.class, patternId);
		// Null object, id supplied; patternId must be set.
		shadowVPattern(null, patternId, 3);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VPattern setVPattern(VPattern bean) throws AlvotoDBException {
		// Stamps updateTime.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// Fills an empty global id.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Writes the pattern and keeps the result.
		VPattern obj = (VPattern) databaseMgr.update(bean);
		// Closes the old row and opens a new one.
		shadowVPattern(obj, null, 2);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VPattern getVPattern(Long patternId) throws AlvotoDBException {
		// Pattern lookup by patternId.
		return (VPattern)databaseMgr.get(VPattern.class, patternId);
	}

	public int getAllVPatternsCount( ) throws AlvotoDBException{
		// Counts all patterns.
		String queryString = "select count(*) from VPattern obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty results give 0.
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVPatternsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		// Narrows the count to int.
		return ((Number)retList.get(0)).intValue();
	}

    public List getAllVPatterns() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatterns");
        }
        // Loads all patterns.
        return databaseMgr.getAll(VPattern.class);
    }

    public List getAllVPatternsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternsByRange");
        }
        // Paged read.
        return databaseMgr.getAllInRange(VPattern.class, fromIndex, numberOfObjects);
    }

    public VPatternHist createVPatternHist(VPatternHist bean) throws AlvotoDBException {
        // Fills an empty global id on pattern history rows.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VPatternHist obj = (VPatternHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVPatternHist(VPatternHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVPatternHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VPatternHist.class, logId);
    }

    public VPatternHist setVPatternHist(VPatternHist bean) throws AlvotoDBException {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VPatternHist obj = (VPatternHist) databaseMgr.update(bean);
        return obj;
    }

    public VPatternHist getVPatternHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VPatternHist) databaseMgr.get(VPatternHist.class, logId);
    }

    public int getAllVPatternHistsCount() throws AlvotoDBException {
        // Counts all pattern history rows.
        String queryString = "select count(*) from VPatternHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Non-empty results return the count directly.
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        // Empty or null results: warning and 0.
        logger.warn("getAllVPatternHistsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternHists");
        }
        // Loads all pattern history rows.
        return databaseMgr.getAll(VPatternHist.class);
    }

    public List getAllVPatternHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternHistsByRange");
        }
        // Paged history read.
        return databaseMgr.getAllInRange(VPatternHist.class, fromIndex, numberOfObjects);
    }

    public void rebuildShadowVPattern() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVPattern");
        }
        // Select the patterns that have no active shadow row.
        String queryString = "select obj from VPattern obj";
        // Builds the outer query over all patterns.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // The subquery joins patterns to their history rows.
        String subQueryString = "select subobj.patternId from VPattern subobj, VPatternHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Operator 1 links patternId on both sides.
        subQuery.addCompareAttributes("subobj.patternId", 1, "hist.patternId");
        // Keeps only open history rows.
        subQuery.addCompare("hist.toTime", 5, null);
        // Operator 12 filters the outer patternIds.
        dbQuery.addInSubquery("obj.patternId", 12, subQuery);
        // Patterns that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VPattern obj = (VPattern) iter.next();
            // Opens one row per pattern.
            shadowVPattern(obj, null, 4);
        }
    }

    // action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VPatternHist shadowVPattern(VPattern obj, Long patternId, int action) throws AlvotoDBException {
		// Falls back to the object's patternId when none is given.
		if (patternId == null) {
			patternId = obj.getPatternId();
		}
		// Clock time used on update and delete.
		Date currTime = new Date();
		// Null unless a row is closed or created.
		VPatternHist objHist = null;
		// Update and delete take this branch; create and rebuild go to the else branch.
		if (action != 1 && action != 4) {
			// Try to set the toTime to the current time of the active row.
			String queryString = "select obj from VPatternHist obj";
			// Query over this pattern's history rows.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Matches on patternId.
			dbQuery.addCompare("obj.patternId", 1, patternId);
			// Keeps rows with a null toTime.
			dbQuery.addCompare("obj.toTime" , 5, null);
			// Runs the open-row query.
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No open row: logged, then an update becomes a rebuild.
			if (retList == null || retList.size() == 0) {
                logger.warn("shadowVPattern: No shadow row found for "
	                + "patternId=" + patternId);
                // A delete stays a delete and writes nothing.
                if (action != 3) {
					action = 4;
				}
            } else {
                // Duplicates are logged before being closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVPattern: Got more then one active shadow rows for "
		                + "patternId=" + patternId
                        + ". Got " + retList.size() + " objects.");
                }
				Iterator iter = retList.iterator();
				// Closes each open row at one instant.
				while (iter.hasNext()) {
					objHist = (VPatternHist) iter.next();
					objHist.setToTime(currTime);
					// Persists the closed row.
					setVPatternHist(objHist);
				}
			}
		} else {
	       // On add or rebuild use the create time of the VPattern object.
		   currTime = obj.getCreateTime();
           // Create and rebuild replace a null createTime with the clock time.
           if (currTime == null) {
              // No create time set. Set it to current date.
              obj.setCreateTime(new Date());
		      // Uses the value just set on the object.
		      currTime = obj.getCreateTime();
           }
		}

		// Any action but delete writes a new open row.
		if (action != 3) {
			objHist = new VPatternHist(obj);
			// Starts at the close instant or at createTime.
			objHist.setFromTime(currTime);
			if (action == 4) {
                // Rebuild log line.
                logger.info("Rebuilding shadow row for VPattern:" + obj.toString());
			}
			// Null toTime marks the open row.
			objHist.setToTime(null);
			// Inserts the new history row.
			createVPatternHist(objHist);
		}
		// Returns the new row, the last closed row, or null.
		return objHist;
	}

    public VPatternHist getVPatternHistByObjectId(Long patternId, Date atTime) throws AlvotoDBException {
        // Null id: warning and null.
        if (patternId == null) {
            logger.warn("getVPatternHistByObjectId: nulll id passed to the method");
            return null;
        }
        // Query over pattern history rows.
        String queryString = "select obj from VPatternHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the patternId.
        dbQuery.addCompare("obj.patternId", 1, patternId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A non-empty result returns its first row.
        if (retList != null && retList.size() != 0) {
            return (VPatternHist) retList.get(0);
        }
        // No match: warning and null.
        logger.warn("getVPatternHistByObjectId: No shadow row found for patternId=" + patternId + ", atTime=" + atTime);
        return null;
    }

    /**
     * Pattern entities follow the versioned create sequence.
     */
    public VPatternEntity createVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // updateTime mirrors createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Inserts the pattern entity; the result supplies its id for history.
        VPatternEntity obj = (VPatternEntity) databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVPatternEntity(obj, null, 1);
        // Cache flagged after both writes.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
        // Deletes the pattern entity.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVPatternEntity(bean, null, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVPatternEntity(Long patternEntityId) throws AlvotoDBException {
        // Deletes by patternEntityId.
        databaseMgr.delete(VPatternEntity.class, patternEntityId);
        // Null object, id supplied; the id must be set.
        shadowVPatternEntity(null, patternEntityId, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VPatternEntity setVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
		// Stamps updateTime.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes the pattern entity and keeps the result.
        VPatternEntity obj = (VPatternEntity) databaseMgr.update(bean);
		// Closes the old row and opens a new one.
		shadowVPatternEntity(obj, null, 2);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VPatternEntity getVPatternEntity(Long patternEntityId) throws AlvotoDBException {
        // Lookup by patternEntityId.
        VPatternEntity obj = (VPatternEntity) databaseMgr.get(VPatternEntity.class, patternEntityId);
        return obj;
    }

    public int getAllVPatternEntitysCount() throws AlvotoDBException {
        // Counts all pattern entities.
        String queryString = "select count(*) from VPatternEntity obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Non-empty results return the count.
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        // Empty or null results: warning and 0.
        logger.warn("getAllVPatternEntitysCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternEntitys() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntitys");
        }
        // Loads all pattern entities.
        return databaseMgr.getAll(VPatternEntity.class);
    }

    public List getAllVPatternEntitysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntitysByRange");
        }
        // Paged read.
        return databaseMgr.getAllInRange(VPatternEntity.class, fromIndex, numberOfObjects);
    }

    public VPatternEntityHist createVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        // Fills an empty global id on history rows.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VPatternEntityHist obj = (VPatternEntityHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVPatternEntityHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VPatternEntityHist.class, logId);
    }

    public VPatternEntityHist setVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VPatternEntityHist obj = (VPatternEntityHist) databaseMgr.update(bean);
        return obj;
    }

    public VPatternEntityHist getVPatternEntityHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VPatternEntityHist) databaseMgr.get(VPatternEntityHist.class, logId);
    }

    public int getAllVPatternEntityHistsCount() throws AlvotoDBException {
        // Counts all pattern entity history rows.
        String queryString = "select count(*) from VPatternEntityHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Non-empty results return the count.
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        // Empty or null results: warning and 0.
        logger.warn("getAllVPatternEntityHistsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternEntityHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntityHists");
        }
        // Loads all history rows.
        return databaseMgr.getAll(VPatternEntityHist.class);
    }

    public List getAllVPatternEntityHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntityHistsByRange");
        }
        // Paged history read.
        return databaseMgr.getAllInRange(VPatternEntityHist.class, fromIndex, numberOfObjects);
    }

    public void rebuildShadowVPatternEntity() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVPatternEntity");
        }
        // Select the pattern entities that have no active shadow row.
        String queryString = "select obj from VPatternEntity obj";
        // Builds the outer query over all pattern entities.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // The subquery joins pattern entities to their history rows.
        String subQueryString = "select subobj.patternEntityId from VPatternEntity subobj, VPatternEntityHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Operator 1 links patternEntityId on both sides.
        subQuery.addCompareAttributes("subobj.patternEntityId", 1, "hist.patternEntityId");
        // Keeps only open history rows.
        subQuery.addCompare("hist.toTime", 5, null);
        // Operator 12 filters the outer ids.
        dbQuery.addInSubquery("obj.patternEntityId", 12, subQuery);
        // Pattern entities that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VPatternEntity obj = (VPatternEntity) iter.next();
            // Opens one row per pattern entity.
            shadowVPatternEntity(obj, null, 4);
        }
    }

    // action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VPatternEntityHist shadowVPatternEntity(VPatternEntity obj, Long patternEntityId, int action) throws AlvotoDBException {
		// Falls back to the object's id when none is given.
		if (patternEntityId == null) {
			patternEntityId = obj.getPatternEntityId();
		}
		// Clock time used on update and delete.
		Date currTime = new Date();
		// Null unless a row is closed or created.
		VPatternEntityHist objHist = null;
		// Update and delete search for open rows; create and rebuild skip the search.
		if (action != 1 && action != 4) {
			// Try to set the toTime to the current time of the active row.
			String queryString = "select obj from VPatternEntityHist obj";
			// Query over this entity's history rows.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Matches on patternEntityId.
			dbQuery.addCompare("obj.patternEntityId", 1, patternEntityId);
			// Keeps rows with a null toTime.
			dbQuery.addCompare("obj.toTime" , 5, null);
			// Runs the open-row query.
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No open row: logged, then an update becomes a rebuild.
			if (retList == null || retList.size() == 0) {
                logger.warn("shadowVPatternEntity: No shadow row found for "
	                + "patternEntityId=" + patternEntityId);
                // A delete writes nothing in this case.
                if (action != 3) {
					action = 4;
				}
            } else {
                // Duplicates are logged before being closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVPatternEntity: Got more then one active shadow rows for "
		                + "patternEntityId=" + patternEntityId
                        + ". Got " + retList.size() + " objects.");
                }
				Iterator iter = retList.iterator();
				// Closes each open row at one instant.
				while (iter.hasNext()) {
					objHist = (VPatternEntityHist) iter.next();
					objHist.setToTime(currTime);
					// Persists the closed row.
					setVPatternEntityHist(objHist);
				}
			}
		} else {
	       // On add or rebuild use the create time of the VPatternEntity object.
		   currTime = obj.getCreateTime();
           // Create and rebuild replace a null createTime with the clock time.
           if (currTime == null) {
              // No create time set. Set it to current date.
              obj.setCreateTime(new Date());
		      // Uses the value just set on the object.
		      currTime = obj.getCreateTime();
           }
		}

		// Any action but delete writes a new open row.
		if (action != 3) {
			objHist = new VPatternEntityHist(obj);
			// Starts at the close instant or at createTime.
			objHist.setFromTime(currTime);
			if (action == 4) {
                // Rebuild log line.
                logger.info("Rebuilding shadow row for VPatternEntity:" + obj.toString());
			}
			// Null toTime marks the open row.
			objHist.setToTime(null);
			// Inserts the new history row.
			createVPatternEntityHist(objHist);
		}
		// Returns the new row, the last closed row, or null.
		return objHist;
	}

    public VPatternEntityHist getVPatternEntityHistByObjectId(Long patternEntityId, Date atTime) throws AlvotoDBException {
        // Null id: warning and null.
        if (patternEntityId == null) {
            logger.warn("getVPatternEntityHistByObjectId: nulll id passed to the method");
            return null;
        }
        // Query over pattern entity history rows.
        String queryString = "select obj from VPatternEntityHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the patternEntityId.
        dbQuery.addCompare("obj.patternEntityId", 1, patternEntityId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Code-101 group for the toTime tests.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A non-empty result returns its first row.
        if (retList != null && retList.size() != 0) {
            return (VPatternEntityHist) retList.get(0);
        }
        // No match: warning and null.
        logger.warn("getVPatternEntityHistByObjectId: No shadow row found for patternEntityId=" + patternEntityId
                + ", atTime=" + atTime);
        return null;
    }

    /**
     * Pattern parameters follow the versioned create sequence.
     */
    public VPatternParam createVPatternParam(VPatternParam bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // updateTime mirrors createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Inserts the parameter; the result supplies paramId for history.
        VPatternParam obj = (VPatternParam) databaseMgr.insert(bean);
        // Opens the first history row.
        shadowVPatternParam(obj, null, 1);
        // Cache flagged after both writes.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVPatternParam(VPatternParam bean) throws AlvotoDBException {
        // Deletes the parameter.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVPatternParam(bean, null, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVPatternParam(Long paramId) throws AlvotoDBException {
        // Deletes by paramId.
        databaseMgr.delete(VPatternParam.class, paramId);
        // Null object, id supplied; paramId must be set.
        shadowVPatternParam(null, paramId, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VPatternParam setVPatternParam(VPatternParam bean) throws AlvotoDBException {
		// Stamps updateTime.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes the parameter and keeps the result.
        VPatternParam obj = (VPatternParam) databaseMgr.update(bean);
		// Closes the old row and opens a new one.
		shadowVPatternParam(obj, null, 2);
		// Marks the metadata cache dirty.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VPatternParam getVPatternParam(Long paramId) throws AlvotoDBException {
        // Lookup by paramId.
        VPatternParam obj = (VPatternParam) databaseMgr.get(VPatternParam.class, paramId);
        return obj;
    }

    public int getAllVPatternParamsCount() throws AlvotoDBException {
        // Counts all pattern parameters.
        String queryString = "select count(*) from VPatternParam obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Non-empty results return the count.
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        // Empty or null results: warning and 0.
        logger.warn("getAllVPatternParamsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternParams() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternParams");
        }
        // Loads all parameters.
        return databaseMgr.getAll(VPatternParam.class);
    }

    public List getAllVPatternParamsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternParamsByRange");
        }
        // Paged read.
        return databaseMgr.getAllInRange(VPatternParam.class, fromIndex, numberOfObjects);
    }

    public VPatternParamHist createVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        // Fills an empty global id on history rows.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VPatternParamHist obj = (VPatternParamHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVPatternParamHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VPatternParamHist.class, logId);
    }

    public VPatternParamHist setVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        // Generates a global id from the bean's hashCode only when it is empty.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VPatternParamHist obj = (VPatternParamHist)databaseMgr.update(bean); 
        return obj; 
    }

    public VPatternParamHist getVPatternParamHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VPatternParamHist)databaseMgr.get(VPatternParamHist.class, logId);
    }

    public int getAllVPatternParamHistsCount() throws AlvotoDBException {
        // Counts all parameter history rows.
        String queryString = "select count(*) from VPatternParamHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Empty or null results: warning and 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternParamHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            // Narrows the count to int.
            return ((Number)retList.get(0)).intValue();
        }
    }

    public List getAllVPatternParamHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternParamHists");
        // Loads all parameter history rows.
        return databaseMgr.getAll(VPatternParamHist.class);
    }

    public List getAllVPatternParamHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        // Debug trace; the range read that follows forwards fromIndex and numberOfObjects.
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternParamHistsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternParamHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuild shadow table VPatternParam.
     * 
     * @throws AlvotoDBException
     */
    public void rebuildShadowVPatternParam() throws AlvotoDBException
    {
        // Debug trace for the rebuild.
        if (logger.isDebugEnabled()) logger.debug( "rebuildShadowVPatternParam");
        // Outer query over all parameters.
        String queryString = "select obj from VPatternParam obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Do not process objects which shadow history entry is already up-to-date.
        // 1. check if there exists a shadow history entry for the object
        String subQueryString = "select subobj.paramId from VPatternParam subobj, VPatternParamHist hist";
        // The subquery joins parameters to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add compare attributes.
        subQuery.addCompareAttributes( "subobj.paramId", 1, "hist.paramId" );
        // Order should not matter because these are attribute compare
        // 2. check if its active
        subQuery.addCompare("hist.toTime", 5, null);
        // Operator 12 filters the outer paramIds with the subquery's list.
        dbQuery.addInSubquery("obj.paramId", 12, subQuery);

        // Parameters that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) 
        {
            VPatternParam obj = (VPatternParam)iter.next();
            // Opens one row per parameter.
            shadowVPatternParam(obj, null, 4);
        }
    }

    /**
     * @param obj - may be null if action is DELETE.
     * @param paramId - if action is DELETE.
     * @param action - 1 create, 2 update, 3 delete, 4 shadow rebuild.
     */
    VPatternParamHist shadowVPatternParam(VPatternParam obj, Long paramId, int action) throws AlvotoDBException
    {
        // Falls back to the object's paramId when none is given.
        if (paramId == null) paramId = obj.getParamId();
        // Clock time used on update and delete.
        java.util.Date currTime = new java.util.Date();
        // Null unless a row is closed or created.
        VPatternParamHist objHist = null;
        // Create and rebuild skip the open-row search.
        if (action == 1 || action == 4)
        {
            // Use creationTime for CREATION and REBUILD operations
            currTime = obj.getCreateTime();
            // A null createTime is replaced with the clock time.
            if (currTime == null) 
            {
                // Sets it on the in-memory object.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // UPDATE or DELETE.
            // close the active history records
            String queryString = "select obj from VPatternParamHist obj";
            // Query over this parameter's history rows.
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Matches on paramId.
            dbQuery.addCompare("obj.paramId", 1, paramId);
            // Keeps rows with a null toTime.
            dbQuery.addCompare("obj.toTime", 5, null);
            // Runs the open-row query.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // No open row: handled below.
            if (retList == null || retList.size() == 0) 
            {
                // No active shadow row found. Continue with creation of a new active shadow entry.
                logger.warn("shadowVPatternParam: No shadow row found for paramId=" + paramId);
                // A delete stays 3 and writes nothing.
                if (action != 3)
                {
                    // An update becomes a rebuild starting at the clock time.
                    action = 4;
                }
            }
            else
            {
                // Duplicates are logged before being closed.
                if (retList.size() > 1)
                {
                    logger.warn("shadowVPatternParam: Got more then one active shadow rows for paramId=" + paramId + ". Got " + retList.size() + " objects.");
                }                    
                Iterator iter = retList.iterator();
                // Closes each open row at one instant.
                while (iter.hasNext())
                {
                    
                    objHist = (VPatternParamHist)iter.next();
                    objHist.setToTime(currTime);
                    // Persists the closed row.
                    this.setVPatternParamHist(objHist);
                }
            }
        }
        // Any action but delete writes a new open row.
        if (action != 3)
        {
            // Create new history entry.
            objHist = new VPatternParamHist(obj);
            // Starts at the close instant or at createTime.
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                // Rebuild log line.
                logger.info("Rebuilding shadow row for VPatternParam:" + obj.toString() );
            }
            // Mark as active shadow entry.
            objHist.setToTime(null);
            // Inserts the new history row.
            this.createVPatternParamHist(objHist);
        }
        // Returns the new row, the last closed row, or null.
        return objHist;
    }

    /**
     * Get a shadow object of VPatternParam at a set time.
     * 
     * @param paramId
     * @param atTime
     * @return
     * @throws AlvotoDBException
     */
    public VPatternParamHist getVPatternParamHistByObjectId(Long paramId, Date atTime) throws AlvotoDBException 
    {
        // Null id: warning and null.
        if (paramId == null)
        {
            logger.warn("getVPatternParamHistByObjectId: nulll id passed to the method");
            return null;
        }
        // Query over parameter history rows.
        String queryString = "select obj from VPatternParamHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the paramId.
        dbQuery.addCompare("obj.paramId", 1, paramId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Also check that it's not expired at the given time.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);

        // Runs the query.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match: warning and null.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getVPatternParamHistByObjectId: No shadow row found for paramId=" + paramId + ", atTime=" + atTime);
            return null;
        }
        else
        {
            // First match returned.
            return (VPatternParamHist)retList.get(0);
        }
    }

    public VPatternEntityOperation createVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        // Pattern entity operations follow the versioned create sequence.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Generates a global id when empty.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // updateTime mirrors createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Inserts the operation; the result supplies operationId for history.
        VPatternEntityOperation obj = (VPatternEntityOperation)databaseMgr.insert(bean); 
        // Opens the first history row.
        shadowVPatternEntityOperation(obj, null, 1);
        // Cache flagged after both writes.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj; 
    }

    public void deleteVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        // Deletes the operation.
        databaseMgr.delete(bean);
        // Closes its open history rows.
        shadowVPatternEntityOperation(bean, null, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVPatternEntityOperation(Long operationId) throws AlvotoDBException {
        // Deletes by operationId.
        databaseMgr.delete(VPatternEntityOperation.class, operationId);
        // Null object, id supplied; operationId must be set.
        shadowVPatternEntityOperation(null, operationId, 3);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VPatternEntityOperation setVPatternEntityOperation(VPatternEntityOperation bean) throws AlvotoDBException {
        // Stamps updateTime.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        // Fills an empty global id.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes the operation and keeps the result.
        VPatternEntityOperation obj = (VPatternEntityOperation)databaseMgr.update(bean); 
        // Closes the old row and opens a new one.
        shadowVPatternEntityOperation(obj, null, 2);
        // Marks the metadata cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj; 
    }

    public VPatternEntityOperation getVPatternEntityOperation(Long operationId) throws AlvotoDBException {
        // Lookup by operationId.
        return (VPatternEntityOperation)databaseMgr.get(VPatternEntityOperation.class, operationId);
    }

    public int getAllVPatternEntityOperationsCount() throws AlvotoDBException {
        // Counts all operations.
        String queryString = "select count(*) from VPatternEntityOperation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Empty or null results: warning and 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternEntityOperationsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            // Narrows the count to int.
            return ((Number)retList.get(0)).intValue();
        }
    }

    public List getAllVPatternEntityOperations() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperations");
        // Loads all operations.
        return databaseMgr.getAll(VPatternEntityOperation.class);
    }

    public List getAllVPatternEntityOperationsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        // Debug trace; the range read forwards fromIndex and numberOfObjects.
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternEntityOperation.class, fromIndex, numberOfObjects);
    }

    public VPatternEntityOperationHist createVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        // Fills an empty global id on history rows.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Inserts the prepared history row.
        VPatternEntityOperationHist obj = (VPatternEntityOperationHist)databaseMgr.insert(bean); 
        return obj; 
    }

    public void deleteVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        // Deletes a history row.
        databaseMgr.delete(bean);
    }

    public void deleteVPatternEntityOperationHist(Long logId) throws AlvotoDBException {
        // Deletes a history row by logId.
        databaseMgr.delete(VPatternEntityOperationHist.class, logId);
    }

    public VPatternEntityOperationHist setVPatternEntityOperationHist(VPatternEntityOperationHist bean) throws AlvotoDBException {
        // Fills an empty global id on update.
        if (StringUtil.isEmpty(bean.getGlobalId()))
        {
            // Generate globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // Writes back a history row.
        VPatternEntityOperationHist obj = (VPatternEntityOperationHist)databaseMgr.update(bean); 
        return obj; 
    }

    public VPatternEntityOperationHist getVPatternEntityOperationHist(Long logId) throws AlvotoDBException {
        // History lookup by logId.
        return (VPatternEntityOperationHist)databaseMgr.get(VPatternEntityOperationHist.class, logId);
    }

    public int getAllVPatternEntityOperationHistsCount() throws AlvotoDBException {
        // Counts all operation history rows.
        String queryString = "select count(*) from VPatternEntityOperationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Empty or null results: warning and 0.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getAllVPatternEntityOperationHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        } 
        else
        {
            // Narrows the count to int.
            return ((Number)retList.get(0)).intValue();
        }
    }

    public List getAllVPatternEntityOperationHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationHists");
        // Loads all operation history rows.
        return databaseMgr.getAll(VPatternEntityOperationHist.class);
    }

    public List getAllVPatternEntityOperationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
        // Debug trace before the paged history read.
        if (logger.isDebugEnabled()) logger.debug( "getAllVPatternEntityOperationHistsByRange");
        // TODO: implement ordering.
        return databaseMgr.getAllInRange(VPatternEntityOperationHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuild shadow table VPatternEntityOperation.
     * 
     * @throws AlvotoDBException
     */
    public void rebuildShadowVPatternEntityOperation() throws AlvotoDBException
    {
        // Debug trace for the rebuild.
        if (logger.isDebugEnabled()) logger.debug( "rebuildShadowVPatternEntityOperation");
        // Outer query over all operations.
        String queryString = "select obj from VPatternEntityOperation obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Do not process objects which shadow history entry is already up-to-date.
        // 1. check if there exists a shadow history entry for the object
        String subQueryString = "select subobj.operationId from VPatternEntityOperation subobj, VPatternEntityOperationHist hist";
        // The subquery joins operations to their history rows.
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add compare attributes.
        subQuery.addCompareAttributes( "subobj.operationId", 1, "hist.operationId" );
        // Order should not matter because these are attribute compare
        // 2. check if its active
        subQuery.addCompare("hist.toTime", 5, null);
        // Operator 12 filters the outer operationIds with the subquery's list.
        dbQuery.addInSubquery("obj.operationId", 12, subQuery);

        // Operations that need an open history row.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) 
        {
            VPatternEntityOperation obj = (VPatternEntityOperation)iter.next();
            // Opens one row per operation.
            shadowVPatternEntityOperation(obj, null, 4);
        }
    }

    /**
     * @param obj - may be null if action is DELETE.
     * @param operationId - if action is DELETE.
     * @param action - 1 create, 2 update, 3 delete, 4 shadow rebuild.
     */
    VPatternEntityOperationHist shadowVPatternEntityOperation(VPatternEntityOperation obj, Long operationId, int action) throws AlvotoDBException
    {
        // Falls back to the object's operationId when none is given.
        if (operationId == null) operationId = obj.getOperationId();
        // Clock time used on update and delete.
        java.util.Date currTime = new java.util.Date();
        // Null unless a row is closed or created.
        VPatternEntityOperationHist objHist = null;
        // Create and rebuild skip the open-row search.
        if (action == 1 || action == 4)
        {
            // Use creationTime for CREATION and REBUILD operations
            currTime = obj.getCreateTime();
            // A null createTime is replaced with the clock time.
            if (currTime == null) 
            {
                // Sets it on the in-memory object.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // UPDATE or DELETE.
            // close the active history records
            String queryString = "select obj from VPatternEntityOperationHist obj";
            // Query over this operation's history rows.
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Matches on operationId.
            dbQuery.addCompare("obj.operationId", 1, operationId);
            // Keeps rows with a null toTime.
            dbQuery.addCompare("obj.toTime", 5, null);
            // Runs the open-row query.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // No open row: handled below.
            if (retList == null || retList.size() == 0) 
            {
                // No active shadow row found. Continue with creation of a new active shadow entry.
                logger.warn("shadowVPatternEntityOperation: No shadow row found for operationId=" + operationId);
                // A delete stays 3 and writes nothing.
                if (action != 3)
                {
                    // An update becomes a rebuild starting at the clock time.
                    action = 4;
                }
            }
            else
            {
                // Duplicates are logged before being closed.
                if (retList.size() > 1)
                {
                    logger.warn("shadowVPatternEntityOperation: Got more then one active shadow rows for operationId=" + operationId + ". Got " + retList.size() + " objects.");
                }                    
                Iterator iter = retList.iterator();
                // Closes each open row at one instant.
                while (iter.hasNext())
                {
                    
                    objHist = (VPatternEntityOperationHist)iter.next();
                    objHist.setToTime(currTime);
                    // Persists the closed row.
                    this.setVPatternEntityOperationHist(objHist);
                }
            }
        }
        // Any action but delete writes a new open row.
        if (action != 3)
        {
            // Create new history entry.
            objHist = new VPatternEntityOperationHist(obj);
            // Starts at the close instant or at createTime.
            objHist.setFromTime(currTime);
            if (action == 4)
            {
                // Rebuild log line.
                logger.info("Rebuilding shadow row for VPatternEntityOperation:" + obj.toString() );
            }
            // Mark as active shadow entry.
            objHist.setToTime(null);
            // Inserts the new history row.
            this.createVPatternEntityOperationHist(objHist);
        }
        // Returns the new row, the last closed row, or null.
        return objHist;
    }

    /**
     * Get a shadow object of VPatternEntityOperation at a set time.
     * 
     * @param operationId
     * @param atTime
     * @return
     * @throws AlvotoDBException
     */
    public VPatternEntityOperationHist getVPatternEntityOperationHistByObjectId(Long operationId, Date atTime) throws AlvotoDBException 
    {
        // Null id: warning and null.
        if (operationId == null)
        {
            logger.warn("getVPatternEntityOperationHistByObjectId: nulll id passed to the method");
            return null;
        }
        // Query over operation history rows.
        String queryString = "select obj from VPatternEntityOperationHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to the operationId.
        dbQuery.addCompare("obj.operationId", 1, operationId);
        // fromTime condition with operator 10.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // Also check that it's not expired at the given time.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // toTime against atTime with operator 8.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Or the open row.
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Attaches the group with code 100.
        dbQuery.addCondition(toTimeCond, 100);

        // Runs the query.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match: warning and null.
        if (retList == null || retList.size() == 0)
        {
            logger.warn("getVPatternEntityOperationHistByObjectId: No shadow row found for operationId=" + operationId + ", atTime=" + atTime);
            return null;
        }
        else
        {
            // First match returned.
            return (VPatternEntityOperationHist)retList.get(0);
        }
    }

    /**
     * Runs each history rebuild in turn, from transaction definitions through to pattern entity
     * operations. Each step has its own session, so one failing step does not stop the rest.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException {
        // Logged at info level, not debug, so each full rebuild is recorded.
        logger.info("rebuildAllShadowTables()");
        
        // Each try block below opens a fresh session, runs one rebuild, and closes the session in
        // finally.
        try
        {
            // beginNewSession is inside the try, so endSession runs in finally even when opening
            // the session fails.
            databaseMgr.beginNewSession();
            // Transaction definitions are rebuilt first.
            rebuildShadowVTTrxDef();
        }
        catch (Exception ex)  
        {
            // Any Exception, including runtime ones, is logged and swallowed, and the method moves
            // on to the next table.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Runs on success and failure alike. An exception thrown by endSession itself is not
            // caught and leaves the method.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Input definitions, in a session of their own.
            rebuildShadowVTTrxInputDef();
        }
        catch (Exception ex)  
        {
            // A failure here is logged and the run continues.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes the input definition session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Entity definitions.
            rebuildShadowVTEntityDef();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes the entity definition session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Transaction-entity definition maps.
            rebuildShadowVTTrxDefEntityDefMap();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Entity-entity definition maps.
            rebuildShadowVTEntityDefEntityDefMap();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        
        try
        {
            databaseMgr.beginNewSession();
            // Data definitions.
            rebuildShadowVTDataDef();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Data definition elements.
            rebuildShadowVTDataDefElement();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Data definition maps.
            rebuildShadowVTDataDefMap();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Element translations.
            rebuildShadowVTDataDefElementTranslation();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Data definition translations.
            rebuildShadowVTDataDefTranslation();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Translation source elements.
            rebuildShadowVTTranslationSourceElement();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Patterns.
            rebuildShadowVPattern();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Pattern entities.
            rebuildShadowVPatternEntity();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Pattern parameters.
            rebuildShadowVPatternParam();
        }
        catch (Exception ex)  
        {
            // Logs and continues on failure.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes this session.
            databaseMgr.endSession();
        }
        
        try
        {
            databaseMgr.beginNewSession();
            // Pattern entity operations are rebuilt last.
            rebuildShadowVPatternEntityOperation();
        }
        catch (Exception ex)  
        {
            // Logs the last step's failure; nothing is rethrown to the caller.
            logger.error("Error rebuilding shadow table", ex);
        }
        finally
        {
            // Closes the final session before the method returns.
            databaseMgr.endSession();
        }
        
        
    }
}
