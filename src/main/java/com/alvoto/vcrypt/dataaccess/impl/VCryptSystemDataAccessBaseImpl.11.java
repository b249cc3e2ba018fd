package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupQueued;
import com.alvoto.vcrypt.bean.VSchedulerTaskPropertyHist;

import java.util.Date;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {
	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

	/**
	 * Returns the history row for propertyId that was in effect at atTime, or null when the id is
	 * null or no row matches. A miss is logged as a warning rather than thrown.
	 */
	public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHistByObjectId(Long propertyId, Date atTime) throws AlvotoDBException {
        if (propertyId == null) {
            logger.warn("getVSchedulerTaskPropertyHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VSchedulerTaskPropertyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.propertyId", 1, propertyId);

        // Row valid at atTime: started at or before it, and either ended after it or still open
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // The inner group joins its two clauses with code 101 and is added to the outer query with
        // code 100. Judging by the comment above, that makes the group an OR of the two clauses
        // ANDed into the query. If both codes were the same, an open row with a null toTime could
        // be dropped.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // Code 8 is used here, unlike code 10 on fromTime. This means a row whose toTime equals
        // atTime is not counted, so an interval that ends at a given instant does not also match
        // that instant.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // Comparing toTime with null (code 5) is what matches a still-open row with no end time.
        // Without this clause, only rows that have already closed would be found.
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        // When atTime is null, the time comparisons are built with a null value, and what happens
        // then depends on the query layer.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVSchedulerTaskPropertyHistByObjectId: No shadow row found for propertyId=" + propertyId + ", atTime=" + atTime);
            return null;
        }
        // If more than one row overlaps atTime, only the first is returned, and the query gives no
        // ordering. The result therefore depends on intervals for one propertyId not overlapping.
        return (VSchedulerTaskPropertyHist) retList.get(0);
    }
    public VSchedulerTaskGroupQueued createVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        // Both timestamps come from the transaction begin time, not the wall clock. Every row
        // written in one transaction therefore carries the same instant. Setting updateTime from
        // createTime makes the two equal on insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupQueued obj = (VSchedulerTaskGroupQueued) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes by primary key without loading the bean first.
     */
    public void deleteVSchedulerTaskGroupQueued(Long queuedId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupQueued.class, queuedId);
    }

    public VSchedulerTaskGroupQueued setVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        // Only updateTime is set here, so the createTime held in the bean is written back
        // unchanged. A bean with no createTime would store none.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupQueued obj = (VSchedulerTaskGroupQueued) databaseMgr.update(bean);
        return obj;
    }

    public VSchedulerTaskGroupQueued getVSchedulerTaskGroupQueued(Long queuedId) throws AlvotoDBException {
        return (VSchedulerTaskGroupQueued) databaseMgr.get(VSchedulerTaskGroupQueued.class, queuedId);
    }

    /**
     * Returns 0 if the count query yields no rows. The count is narrowed from a Number to int.
     */
    public int getAllVSchedulerTaskGroupQueuedsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VSchedulerTaskGroupQueued obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVSchedulerTaskGroupQueuedsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // The aggregate may come back as Long or Integer depending on the query layer, so it is
        // read through Number rather than cast directly.
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVSchedulerTaskGroupQueueds() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupQueueds" );
        return databaseMgr.getAll(VSchedulerTaskGroupQueued.class);
    }

    /**
     * isDescending is accepted but not passed to getAllInRange, so the ordering is whatever that
     * call applies. fromIndex and numberOfObjects are passed through unchanged.
     */
    public List getAllVSchedulerTaskGroupQueuedsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupQueuedsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupQueued.class, fromIndex, numberOfObjects);
    }

    public VSchedulerTaskGroupExecRecord createVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        // Both timestamps come from the transaction begin time, so rows created in one transaction
        // share the same instant.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupExecRecord obj = (VSchedulerTaskGroupExecRecord) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVSchedulerTaskGroupExecRecord(Long groupExecRecordId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupExecRecord.class, groupExecRecordId);
    }

    public VSchedulerTaskGroupExecRecord setVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        // Only updateTime is refreshed. createTime keeps whatever value the bean holds.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupExecRecord obj = (VSchedulerTaskGroupExecRecord) databaseMgr.update(bean);
        return obj;
    }

    public VSchedulerTaskGroupExecRecord getVSchedulerTaskGroupExecRecord(Long groupExecRecordId) throws AlvotoDBException {
        return (VSchedulerTaskGroupExecRecord) databaseMgr.get(VSchedulerTaskGroupExecRecord.class, groupExecRecordId);
    }

    /**
     * Returns 0 when no rows come back. The count is narrowed from a Number to int.
     */
    public int getAllVSchedulerTaskGroupExecRecordsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VSchedulerTaskGroupExecRecord obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVSchedulerTaskGroupExecRecordsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVSchedulerTaskGroupExecRecords() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecRecords" );
        return databaseMgr.getAll(VSchedulerTaskGroupExecRecord.class);
    }

    /**
     * isDescending is not used, and ordering is left to getAllInRange.
     */
    public List getAllVSchedulerTaskGroupExecRecordsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecRecordsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupExecRecord.class, fromIndex, numberOfObjects);
    }

    public VSchedulerTaskGroupExecLog createVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        // Both timestamps are taken from the transaction begin time, and updateTime matches
        // createTime on insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupExecLog obj = (VSchedulerTaskGroupExecLog) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVSchedulerTaskGroupExecLog(Long groupExecLogId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupExecLog.class, groupExecLogId);
    }

    public VSchedulerTaskGroupExecLog setVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        // Only updateTime is refreshed. createTime comes from the bean as supplied.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupExecLog obj = (VSchedulerTaskGroupExecLog) databaseMgr.update(bean);
        return obj;
    }

    public VSchedulerTaskGroupExecLog getVSchedulerTaskGroupExecLog(Long groupExecLogId) throws AlvotoDBException {
        return (VSchedulerTaskGroupExecLog) databaseMgr.get(VSchedulerTaskGroupExecLog.class, groupExecLogId);
    }

    /**
     * Returns 0 when no rows come back. The count is narrowed from a Number to int.
     */
    public int getAllVSchedulerTaskGroupExecLogsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VSchedulerTaskGroupExecLog obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVSchedulerTaskGroupExecLogsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVSchedulerTaskGroupExecLogs() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecLogs" );
        return databaseMgr.getAll(VSchedulerTaskGroupExecLog.class);
    }

    /**
     * isDescending is not used, and ordering is left to getAllInRange.
     */
    public List getAllVSchedulerTaskGroupExecLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecLogsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupExecLog.class, fromIndex, numberOfObjects);
    }

    public VSchedulerTaskExecRecord createVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        // Both timestamps are taken from the transaction begin time, and updateTime matches
        // createTime on insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskExecRecord obj = (VSchedulerTaskExecRecord) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVSchedulerTaskExecRecord(Long taskExecRecordId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskExecRecord.class, taskExecRecordId);
    }

    public VSchedulerTaskExecRecord setVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        // Only updateTime is refreshed. createTime comes from the bean as supplied.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskExecRecord obj = (VSchedulerTaskExecRecord) databaseMgr.update(bean);
        return obj;
    }

    public VSchedulerTaskExecRecord getVSchedulerTaskExecRecord(Long taskExecRecordId) throws AlvotoDBException {
        return (VSchedulerTaskExecRecord) databaseMgr.get(VSchedulerTaskExecRecord.class, taskExecRecordId);
    }

    /**
     * Returns 0 when no rows come back. The count is narrowed from a Number to int.
     */
    public int getAllVSchedulerTaskExecRecordsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VSchedulerTaskExecRecord obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVSchedulerTaskExecRecordsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVSchedulerTaskExecRecords() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecRecords" );
        return databaseMgr.getAll(VSchedulerTaskExecRecord.class);
    }

    /**
     * isDescending is not used, and ordering is left to getAllInRange.
     */
    public List getAllVSchedulerTaskExecRecordsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecRecordsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskExecRecord.class, fromIndex, numberOfObjects);
    }

    public VSchedulerTaskExecLog createVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        // Both timestamps are taken from the transaction begin time, and updateTime matches
        // createTime on insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskExecLog obj = (VSchedulerTaskExecLog) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVSchedulerTaskExecLog(Long taskExecLogId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskExecLog.class, taskExecLogId);
    }

    public VSchedulerTaskExecLog setVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        // Only updateTime is refreshed. createTime comes from the bean as supplied.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskExecLog obj = (VSchedulerTaskExecLog) databaseMgr.update(bean);
        return obj;
    }

    public VSchedulerTaskExecLog getVSchedulerTaskExecLog(Long taskExecLogId) throws AlvotoDBException {
        return (VSchedulerTaskExecLog) databaseMgr.get(VSchedulerTaskExecLog.class, taskExecLogId);
    }

    /**
     * Returns 0 when no rows come back. The count is narrowed from a Number to int.
     */
    public int getAllVSchedulerTaskExecLogsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VSchedulerTaskExecLog obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVSchedulerTaskExecLogsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVSchedulerTaskExecLogs() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecLogs" );
        return databaseMgr.getAll(VSchedulerTaskExecLog.class);
    }

    /**
     * isDescending is not used, and ordering is left to getAllInRange.
     */
    public List getAllVSchedulerTaskExecLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecLogsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskExecLog.class, fromIndex, numberOfObjects);
    }

    // Each shadow table is rebuilt in its own session so one failure does not stop the rest
    public void rebuildAllShadowTables() throws AlvotoDBException {
        logger.info("rebuildAllShadowTables()");
        // Each call gets its own session and its own catch, so a failure in one rebuild is logged
        // and the following rebuilds still run. The finally always ends the session, even when the
        // rebuild throws. Errors are only logged, so this method does not throw when an individual
        // rebuild fails.
        try {databaseMgr.beginNewSession(); rebuildShadowVRunStatus();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVValueList();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportQuery();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportSchedule();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportSaved();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVCryptScoringPolicy();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVCryptScoreAttributes();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoConfig();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnum();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnumElement();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnumElementAttribute();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoLocale();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVGlobalLookup();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVJavaBinaryClass();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTaskGroup();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTask();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTaskProperty();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
    }

}
