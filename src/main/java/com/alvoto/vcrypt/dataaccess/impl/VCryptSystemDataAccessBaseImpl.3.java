package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptDBPatch;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VReportQuery;
import com.alvoto.vcrypt.bean.VReportQueryHist;
import com.alvoto.vcrypt.bean.VReportSchedule;
import com.alvoto.vcrypt.bean.VReportScheduleHist;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {
    static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);
    public List getAllVEntityValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVEntityValueElementsByRange");
        return databaseMgr.getAllInRange(VEntityValueElement.class, fromIndex, numberOfObjects);
    }
	// VEntityValueElement related methods

	public List getAllVEntityValueElementByListId(Long listId) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVEntityValueElementByListId");
		// A null list id returns null without running a query.
		if (listId == null) {
			logger.warn("getAllVEntityValueElementByListId: null list id passed to the method");
			return null;
		}
		String queryString = "select obj from VEntityValueElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.listId", 1, listId);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// An empty result gives null here, not an empty list, so callers must check for null.
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVEntityValueElementByListId: No row found for listId="+listId);
			return null;
		}
		return retList;
	}

    // VCryptDBPatch related methods

    public VCryptDBPatch createVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        VCryptDBPatch obj = (VCryptDBPatch)
                      databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVCryptDBPatch(Long patchId) throws AlvotoDBException {
        databaseMgr.delete(VCryptDBPatch.class, patchId);
    }

    public VCryptDBPatch setVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        VCryptDBPatch obj = (VCryptDBPatch)
                      databaseMgr.update(bean);
        return obj;
    }

    public VCryptDBPatch getVCryptDBPatch(Long patchId) throws AlvotoDBException {
        return (VCryptDBPatch) databaseMgr.get(VCryptDBPatch.class, patchId);
    }

    public int getAllVCryptDBPatchsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VCryptDBPatch obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // With no rows returned, the count is reported as 0 and only a warning is logged.
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVCryptDBPatchsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // The count is narrowed to int, so a count above Integer.MAX_VALUE would not fit.
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVCryptDBPatchs() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVCryptDBPatchs");
        return databaseMgr.getAll(VCryptDBPatch.class);
    }
    public List getAllVCryptDBPatchsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVCryptDBPatchsByRange");
        return databaseMgr.getAllInRange(VCryptDBPatch.class, fromIndex, numberOfObjects);
    }


	// VReportQuery related methods

    public VReportQuery createVReportQuery(VReportQuery bean) throws AlvotoDBException {
        // The create time is taken from the transaction start, so every row written in one
        // transaction shares it. The update time starts out equal to the create time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VReportQuery obj = (VReportQuery)
                      databaseMgr.insert(bean);
        // The shadow row is written after the insert so that it copies the stored object and its
        // id. The history therefore begins at the create time set above.
        shadowVReportQuery(obj, null, 1);
        return obj;
    }

    public void deleteVReportQuery(VReportQuery bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // The main row is deleted first, and then its open shadow row is closed. The history rows
        // themselves are kept.
        shadowVReportQuery(bean, null, 3);
    }

    public void deleteVReportQuery(Long queryId) throws AlvotoDBException {
        databaseMgr.delete(VReportQuery.class, queryId);
        shadowVReportQuery(null, queryId, 3);
    }

    public VReportQuery setVReportQuery(VReportQuery bean) throws AlvotoDBException {
        // The update time comes from the transaction start, in step with the create time.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VReportQuery obj = (VReportQuery)
                      databaseMgr.update(bean);
        // This closes the previous open shadow row and opens a new one holding the updated values.
        shadowVReportQuery(obj, null, 2);
        return obj;
    }

    public VReportQuery getVReportQuery(Long queryId) throws AlvotoDBException {
        return (VReportQuery) databaseMgr.get(VReportQuery.class, queryId);
    }

    public int getAllVReportQuerysCount() throws AlvotoDBException {
        String queryString = "select count(*) from VReportQuery obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVReportQuerysCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVReportQuerys() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQuerys");
        return databaseMgr.getAll(VReportQuery.class);
    }
    public List getAllVReportQuerysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQuerysByRange");
        return databaseMgr.getAllInRange(VReportQuery.class, fromIndex, numberOfObjects);
    }

    // VReportQueryHist related methods

    public VReportQueryHist createVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        VReportQueryHist obj = (VReportQueryHist)
                      databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVReportQueryHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VReportQueryHist.class, logId);
    }

    /**
     * Used by shadowVReportQuery to save the toTime it sets when closing a row.
     */
    public VReportQueryHist setVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        VReportQueryHist obj = (VReportQueryHist)
                      databaseMgr.update(bean);
        return obj;
    }

    public VReportQueryHist getVReportQueryHist(Long logId) throws AlvotoDBException {
        return (VReportQueryHist) databaseMgr.get(VReportQueryHist.class, logId);
    }

    public int getAllVReportQueryHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VReportQueryHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVReportQueryHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVReportQueryHists() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQueryHists");
        return databaseMgr.getAll(VReportQueryHist.class);
    }
    public List getAllVReportQueryHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQueryHistsByRange");
        return databaseMgr.getAllInRange(VReportQueryHist.class, fromIndex, numberOfObjects);
    }


    /**
     * Creates a fresh shadow row for each VReportQuery that the subquery picks out. Each row goes
     * through the rebuild action, so its history starts at the create time.
     */
    public void rebuildShadowVReportQuery() throws AlvotoDBException {
        if(logger.isDebugEnabled()) logger.debug("rebuildShadowVReportQuery");
        String queryString = "select obj from VReportQuery obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // select those which does not have an active shadow
        String subQueryString = "select subobj.queryId from VReportQuery subobj, VReportQueryHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.queryId", 1, "hist.queryId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.queryId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while(iter.hasNext()) {
            VReportQuery obj = (VReportQuery) iter.next();
            shadowVReportQuery(obj, null, 4);
        }

    }

    // action: 1 create, 2 update, 3 delete, 4 rebuild
    VReportQueryHist shadowVReportQuery(VReportQuery obj, Long queryId,
                                         int action) throws AlvotoDBException {
        // Delete by id passes a null obj along with the id, so obj is read only when no id is
        // given. Action 3 never touches obj after this point, which is what keeps delete-by-id
        // working.
        if (queryId == null) {
            queryId = obj.getQueryId();
        }
        // Update and delete close the active shadow row at this instant. Create and rebuild
        // replace this value with the object's create time so that the history starts when the
        // object was created.
        Date currTime = new Date(); // b/w now and to-time of the prev. version
        VReportQueryHist objHist = null;
        // Create and rebuild do not look up an existing shadow row. They only open a new one in
        // the block further down.
        if(action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            // A stored row may have no create time. Stamping it here keeps fromTime non-null on
            // the new shadow row and makes the object carry the same value.
            if (currTime == null) {
                // to cure rebuild shadow when there are null createTimes
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
             // find the latest shadow row, which has NULL to-time,
             // mark it history, and create the new shadow object
             String queryString = "select obj from VReportQueryHist obj";
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
             dbQuery.setQueryString(queryString);
             dbQuery.addCompare("obj.queryId", 1, queryId);
             dbQuery.addCompare("obj.toTime", 5, null);


             // This lookup has to run before the new shadow row is inserted. Otherwise the new row
             // would also match a null toTime and be closed straight away.
             List retList = databaseMgr.executeDBQuery(dbQuery);
             if (retList == null || retList.size() == 0) {
                 logger.warn("shadowVReportQuery: No shadow row found for queryId="+queryId);
                 // An update with no active shadow row is treated as a rebuild, so it is logged as
                 // one. The new row still starts at the current time, not at the create time. A
                 // delete with no shadow row closes nothing and inserts nothing.
                 if (action != 3) action = 4;
             } else {
                 // Normally there is at most one open row per id. If several are found, every one
                 // is closed at the same instant so no stale row stays open.
                 if (retList.size() > 1) {
                     logger.warn("shadowVReportQuery: Got more then one active shadow rows for queryId="+queryId +". Got "+ retList.size() + " objects.");
                 }
                 Iterator iter = retList.iterator();
                 while(iter.hasNext()) {
                     objHist = (VReportQueryHist) iter.next();
                     objHist.setToTime(currTime);
                     setVReportQueryHist(objHist);
                 }
             }
        }
        // Every action except delete leaves exactly one new open row, with toTime null, as the
        // current version.
        if(action != 3) {
            objHist = new VReportQueryHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VReportQuery:" + obj.toString());
            }
            objHist.setToTime(null);
            createVReportQueryHist(objHist);
        }
        // For a delete this is the last row closed, or null if none was found. For the other
        // actions it is the newly inserted row.
        return objHist;
    }

    /**
     * Finds the version of a query that was in force at atTime, matched against both the fromTime
     * and toTime bounds. An open row, with toTime null, also qualifies. A null id or no match
     * returns null. If several rows match, the first one is returned.
     */
    public VReportQueryHist getVReportQueryHistByObjectId(
            Long queryId, Date atTime) throws AlvotoDBException {
        if (queryId == null) {
            logger.warn("getVReportQueryHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VReportQueryHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.queryId", 1, queryId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVReportQueryHistByObjectId: No shadow row found for queryId="+
                        queryId + ", atTime=" + atTime);
            return null;
        }

        return (VReportQueryHist)retList.get(0);
    }

	// VReportSchedule related methods

    public VReportSchedule createVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        // The create time is taken from the transaction start. The update time starts out equal to
        // it.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VReportSchedule obj = (VReportSchedule)
                      databaseMgr.insert(bean);
        // The shadow row is written after the insert so it copies the stored object and its id.
        shadowVReportSchedule(obj, null, 1);
        return obj;
    }

    public void deleteVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // The main row is deleted first, and then its open shadow row is closed. The history rows
        // are kept.
        shadowVReportSchedule(bean, null, 3);
    }

    public void deleteVReportSchedule(Long scheduleId) throws AlvotoDBException {
        databaseMgr.delete(VReportSchedule.class, scheduleId);
        shadowVReportSchedule(null, scheduleId, 3);
    }

    public VReportSchedule setVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VReportSchedule obj = (VReportSchedule)
                      databaseMgr.update(bean);
        // This closes the previous open shadow row and opens a new one holding the updated values.
        shadowVReportSchedule(obj, null, 2);
        return obj;
    }

    public VReportSchedule getVReportSchedule(Long scheduleId) throws AlvotoDBException {
        return (VReportSchedule) databaseMgr.get(VReportSchedule.class, scheduleId);
    }

    public int getAllVReportSchedulesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VReportSchedule obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVReportSchedulesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVReportSchedules() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportSchedules");
        return databaseMgr.getAll(VReportSchedule.class);
    }
    public List getAllVReportSchedulesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportSchedulesByRange");
        return databaseMgr.getAllInRange(VReportSchedule.class, fromIndex, numberOfObjects);
    }

    // VReportScheduleHist related methods

    public VReportScheduleHist createVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        VReportScheduleHist obj = (VReportScheduleHist)
                      databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVReportScheduleHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VReportScheduleHist.class, logId);
    }

    /**
     * Used by shadowVReportSchedule to save the toTime it sets when closing a row.
     */
    public VReportScheduleHist setVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        VReportScheduleHist obj = (VReportScheduleHist)
                      databaseMgr.update(bean);
        return obj;
    }

    public VReportScheduleHist getVReportScheduleHist(Long logId) throws AlvotoDBException {
        return (VReportScheduleHist) databaseMgr.get(VReportScheduleHist.class, logId);
    }

    public int getAllVReportScheduleHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VReportScheduleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVReportScheduleHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    public List getAllVReportScheduleHists() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportScheduleHists");
        return databaseMgr.getAll(VReportScheduleHist.class);
    }
    public List getAllVReportScheduleHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportScheduleHistsByRange");
        return databaseMgr.getAllInRange(VReportScheduleHist.class, fromIndex, numberOfObjects);
    }


    /**
     * Creates a fresh shadow row for each VReportSchedule that the subquery picks out. Each row
     * goes through the rebuild action, so its history starts at the create time.
     */
    public void rebuildShadowVReportSchedule() throws AlvotoDBException {
        if(logger.isDebugEnabled()) logger.debug("rebuildShadowVReportSchedule");
        String queryString = "select obj from VReportSchedule obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // select those which does not have an active shadow
        String subQueryString = "select subobj.scheduleId from VReportSchedule subobj, VReportScheduleHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.scheduleId", 1, "hist.scheduleId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.scheduleId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while(iter.hasNext()) {
            VReportSchedule obj = (VReportSchedule) iter.next();
            shadowVReportSchedule(obj, null, 4);
        }

    }

    // action: 1 create, 2 update, 3 delete, 4 rebuild
    VReportScheduleHist shadowVReportSchedule(VReportSchedule obj, Long scheduleId,
                                         int action) throws AlvotoDBException {
        // Delete by id passes a null obj along with the id, so obj is read only when no id is
        // given. Action 3 never touches obj after this point.
        if (scheduleId == null) {
            scheduleId = obj.getScheduleId();
        }
        // Update and delete close the active shadow row at this instant. Create and rebuild use
        // the object's create time instead.
        Date currTime = new Date(); // b/w now and to-time of the prev. version
        VReportScheduleHist objHist = null;
        if(action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            // A stored row may have no create time. Stamping it here keeps fromTime non-null on
            // the new shadow row.
            if (currTime == null) {
                // to cure rebuild shadow when there are null createTimes
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
             // find the latest shadow row, which has NULL to-time,
             // mark it history, and create the new shadow object
             String queryString = "select obj from VReportScheduleHist obj";
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
             dbQuery.setQueryString(queryString);
             dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
             dbQuery.addCompare("obj.toTime", 5, null);


             // This lookup must run before the new shadow row is inserted. Otherwise the new open
             // row would be found and closed as well.
             List retList = databaseMgr.executeDBQuery(dbQuery);
             if (retList == null || retList.size() == 0) {
                 logger.warn("shadowVReportSchedule: No shadow row found for scheduleId="+scheduleId);
                 // An update with no active shadow row is logged as a rebuild, but the new row
                 // starts at the current time. A delete with no shadow row closes nothing and
                 // inserts nothing.
                 if (action != 3) action = 4;
             } else {
                 // Every open row that is found is closed at the same instant, even when more than
                 // one exists.
                 if (retList.size() > 1) {
                     logger.warn("shadowVReportSchedule: Got more then one active shadow rows for scheduleId="+scheduleId +". Got "+ retList.size() + " objects.");
                 }
                 Iterator iter = retList.iterator();
                 while(iter.hasNext()) {
                     objHist = (VReportScheduleHist) iter.next();
                     objHist.setToTime(currTime);
                     setVReportScheduleHist(objHist);
                 }
             }
        }
        // Every action except delete leaves exactly one new open row, with toTime null.
        if(action != 3) {
            objHist = new VReportScheduleHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VReportSchedule:" + obj.toString());
            }
            objHist.setToTime(null);
            createVReportScheduleHist(objHist);
        }
        return objHist;
    }

    /**
     * Finds the version of a schedule that was in force at atTime, matched against both the
     * fromTime and toTime bounds. An open row also qualifies. A null id or no match returns null.
     * If several rows match, the first one is returned.
     */
    public VReportScheduleHist getVReportScheduleHistByObjectId(
            Long scheduleId, Date atTime) throws AlvotoDBException {
        if (scheduleId == null) {
            logger.warn("getVReportScheduleHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VReportScheduleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVReportScheduleHistByObjectId: No shadow row found for scheduleId="+
                        scheduleId + ", atTime=" + atTime);
            return null;
        }

        return (VReportScheduleHist)retList.get(0);
    }

}
