package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptFPMap;
import com.alvoto.vcrypt.bean.VCryptFPNameValue;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptSystemMessage;
import com.alvoto.vcrypt.bean.VRunStatus;
import com.alvoto.vcrypt.bean.VRunStatusHist;
import com.alvoto.vcrypt.bean.VSystemLogs;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.bean.VValueListHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.bean.VCryptDBPatch;
import com.alvoto.vcrypt.bean.VReportQuery;
import com.alvoto.vcrypt.bean.VReportQueryHist;
import com.alvoto.vcrypt.bean.VReportSchedule;
import com.alvoto.vcrypt.bean.VReportScheduleHist;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptScoringPolicyHist;
import com.alvoto.vcrypt.bean.VReportSaved;
import com.alvoto.vcrypt.bean.VReportSavedHist;
import com.alvoto.vcrypt.bean.VSessionTraceLog;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoreAttributesHist;
import com.alvoto.vcrypt.bean.VMonitorData;
import com.alvoto.vcrypt.bean.VAlvotoConfigHist;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttributeHist;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VAlvotoConfigRB;
import com.alvoto.vcrypt.bean.VAlvotoLocaleHist;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VGlobalLookupHist;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;
import com.alvoto.vcrypt.bean.VJavaBinaryClassHist;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupHist;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.bean.VSchedulerTaskPropertyHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupQueued;

/**
 * Concrete data-access class on top of DataAccessBaseImpl. It declares no instance state of its
 * own and does all storage through the databaseMgr field it inherits, so the session and
 * transaction used are whatever that manager has current when a method runs.
 */
public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	/**
	 * One logger is shared by every instance. Its warnings flag count queries that returned
	 * nothing, update or delete paths that found no open history row or more than one, and null
	 * ids passed to the point-in-time lookups.
	 */
	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

	/**
	 * Hands the manager to the superclass, which owns the databaseMgr field that every method
	 * below uses. When debug logging is on, the next line calls getDatabaseName on it, so a null
	 * manager throws NullPointerException there at the latest.
	 */
	public VCryptSystemDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
	}

	/**
	 * Fingerprint create stamps only createTime. It takes the value from getTransactionBeginTime,
	 * so every row written in one transaction gets the same instant; updateTime is not touched,
	 * and no history row or cache flag follows.
	 */
	public VCryptFingerPrint createVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// The cast assumes insert hands back an object of the bean's own class. Callers receive
		// that returned object, which is the one to keep using afterwards.
		VCryptFingerPrint obj = (VCryptFingerPrint) databaseMgr.insert(bean);

		return obj;
	}

	/**
	 * Deletes the row mapped by the bean. Fingerprints keep no history table, so nothing records
	 * the removed values.
	 */
	public void deleteVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/**
	 * The same delete keyed by class and primary key, for callers that hold only the id and not a
	 * loaded bean.
	 */
	public void deleteVCryptFingerPrint(Long fingerPrintId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFingerPrint.class, fingerPrintId);
	}

	/**
	 * Plain update. No timestamp is refreshed here, so any time field on the bean keeps the value
	 * the caller set.
	 */
	public VCryptFingerPrint setVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		VCryptFingerPrint obj = (VCryptFingerPrint) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup. Whatever databaseMgr.get returns for an unknown id is passed through
	 * unchecked apart from the cast.
	 */
	public VCryptFingerPrint getVCryptFingerPrint(Long fingerPrintId) throws AlvotoDBException
	{
		return (VCryptFingerPrint) databaseMgr.get(VCryptFingerPrint.class, fingerPrintId);
	}


    /**
     * Count pattern shared by every type below: run a count query, take element 0 of the result as
     * a Number and narrow it with intValue. Reading it as Number works whichever numeric class the
     * query layer returns. A count above Integer.MAX_VALUE would wrap under that narrowing.
     */
    public int getAllVCryptFingerPrintsCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCryptFingerPrint obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	// The count arrives as the single element of a result list, not as a scalar return value.
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        // Both a null list and an empty one reach the warning and return 0, so a 0 here can mean
        // an empty table or a query that returned no row at all.
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCryptFingerPrintsCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


	/**
	 * Loads every fingerprint at once, with no paging or ordering applied in this class. On large
	 * tables the ranged variant below keeps memory bounded.
	 */
	public List getAllVCryptFingerPrints() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFingerPrints");
		return databaseMgr.getAll(VCryptFingerPrint.class);
	}

    /**
     * Passes fromIndex and numberOfObjects straight to getAllInRange; for example 20 and 10 ask
     * for a window that begins at position 20 and holds at most 10 rows. Whether positions count
     * from 0 or 1, and the ordering, are decided there.
     */
    public List getAllVCryptFingerPrintsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFingerPrintsByRange");
		return databaseMgr.getAllInRange(VCryptFingerPrint.class,fromIndex,numberOfObjects);
    }



	/**
	 * Name-value rows are inserted exactly as given: no timestamps, no globalId and no history
	 * copy.
	 */
	public VCryptFPNameValue createVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		VCryptFPNameValue obj = (VCryptFPNameValue) databaseMgr.insert(bean);

		return obj;
	}

	/**
	 * Removes the given name-value row. No other table is touched and no cache is flagged.
	 */
	public void deleteVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by id, for callers that only know nameValueId.
	 */
	public void deleteVCryptFPNameValue(Long nameValueId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFPNameValue.class, nameValueId);
	}

	/**
	 * Update with no timestamp handling; the bean's fields are written as the caller left them.
	 */
	public VCryptFPNameValue setVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		VCryptFPNameValue obj = (VCryptFPNameValue) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Returns the stored name-value row for the id, cast to its bean class.
	 */
	public VCryptFPNameValue getVCryptFPNameValue(Long nameValueId) throws AlvotoDBException
	{
		return (VCryptFPNameValue) databaseMgr.get(VCryptFPNameValue.class, nameValueId);
	}


    /**
     * Counts all name-value rows using the single-element count pattern described at the
     * fingerprint count.
     */
    public int getAllVCryptFPNameValuesCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCryptFPNameValue obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCryptFPNameValuesCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


	/**
	 * Whole-table load of name-value rows, without paging.
	 */
	public List getAllVCryptFPNameValues() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPNameValues");
		return databaseMgr.getAll(VCryptFPNameValue.class);
	}

    /**
     * Ranged read of name-value rows delegated to getAllInRange.
     */
    public List getAllVCryptFPNameValuesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPNameValuesByRange");
		return databaseMgr.getAllInRange(VCryptFPNameValue.class,fromIndex,numberOfObjects);
    }



	/**
	 * Map rows follow the plain pattern: the bean is inserted untouched and the cast result of
	 * insert is returned.
	 */
	public VCryptFPMap createVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		VCryptFPMap obj = (VCryptFPMap) databaseMgr.insert(bean);

		return obj;
	}

	/**
	 * Deletes the map row mapped by the bean; no history is kept for maps.
	 */
	public void deleteVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by mapId without needing the bean.
	 */
	public void deleteVCryptFPMap(Long mapId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFPMap.class, mapId);
	}

	/**
	 * Plain update of a map row; no timestamp or globalId logic.
	 */
	public VCryptFPMap setVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		VCryptFPMap obj = (VCryptFPMap) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a map row.
	 */
	public VCryptFPMap getVCryptFPMap(Long mapId) throws AlvotoDBException
	{
		return (VCryptFPMap) databaseMgr.get(VCryptFPMap.class, mapId);
	}


    /**
     * Counts every map row; an empty or null result is reported as 0 with a warning.
     */
    public int getAllVCryptFPMapsCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCryptFPMap obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCryptFPMapsCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


	/**
	 * Loads all map rows in a single call.
	 */
	public List getAllVCryptFPMaps() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPMaps");
		return databaseMgr.getAll(VCryptFPMap.class);
	}

    /**
     * Ranged map read; the window is passed through unchanged.
     */
    public List getAllVCryptFPMapsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPMapsByRange");
		return databaseMgr.getAllInRange(VCryptFPMap.class,fromIndex,numberOfObjects);
    }



    /**
     * Cache-status rows get no timestamps on create. Only setVCacheStatus stamps updateTime, so a
     * freshly created row carries whatever time values the caller put in the bean.
     */
    public VCacheStatus createVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		VCacheStatus obj = (VCacheStatus) databaseMgr.insert(bean);

		return obj;
    }

    /**
     * Deletes the cache-status row; no history and no dirty flag follow.
     */
    public void deleteVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }

    /**
     * Delete by cacheId for callers holding only the key.
     */
    public void deleteVCacheStatus(Long cacheId) throws AlvotoDBException {
		databaseMgr.delete(VCacheStatus.class, cacheId);
    }

    /**
     * Each update refreshes updateTime from the transaction begin time before writing, so two
     * updates in the same transaction record the same instant.
     */
    public VCacheStatus setVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VCacheStatus obj = (VCacheStatus) databaseMgr.update(bean);

		return obj;
    }

    /**
     * Primary-key lookup for a cache-status row.
     */
    public VCacheStatus getVCacheStatus(Long cacheId) throws AlvotoDBException {
		return (VCacheStatus) databaseMgr.get(VCacheStatus.class, cacheId );
    }


    /**
     * Counts cache-status rows through the shared count pattern.
     */
    public int getAllVCacheStatussCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCacheStatus obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCacheStatussCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


    /**
     * Loads every cache-status row at once.
     */
    public List getAllVCacheStatuss() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCacheStatuss");
		return databaseMgr.getAll(VCacheStatus.class);
    }

    /**
     * Ranged cache-status read delegated to getAllInRange.
     */
    public List getAllVCacheStatussByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCacheStatussByRange");
		return databaseMgr.getAllInRange(VCacheStatus.class,fromIndex,numberOfObjects);
    }


    /**
     * Create stamps createTime from the transaction begin time and copies it into updateTime, so a
     * new row starts with both equal. That createTime later becomes the fromTime of the object's
     * first history row.
     */
    public VRunStatus createVRunStatus(VRunStatus bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		// Insert runs before shadowing so the history copy is built from the object the insert
		// returned.
		VRunStatus obj = (VRunStatus) databaseMgr.insert(bean);

		// Action 1 opens the first history row, starting at the createTime set above and left open
		// with a null toTime.
		shadowVRunStatus(obj, null, 1);

        // The cache flag is raised only after the row and its history are written. If either step
        // throws, the method exits before this line and the run-status cache type is not marked.
        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);

		return obj;
    }

    /**
     * Deletes the row, then closes its open history row with action 3, which inserts no new row.
     * The bean is used there only to read runStatusId.
     */
    public void deleteVRunStatus(VRunStatus bean) throws AlvotoDBException {
		databaseMgr.delete(bean);

		shadowVRunStatus(bean, null, 3);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);
    }

    /**
     * Delete by id passes obj as null. This works because the delete path of shadowVRunStatus
     * reads only the id and never touches obj.
     */
    public void deleteVRunStatus(Long runStatusId) throws AlvotoDBException {
		databaseMgr.delete(VRunStatus.class, runStatusId);

		shadowVRunStatus(null, runStatusId, 3);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);
    }

    /**
     * Update stamps updateTime, writes the row, then closes the current history row and opens a
     * new one that carries the updated values.
     */
    public VRunStatus setVRunStatus(VRunStatus bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VRunStatus obj = (VRunStatus) databaseMgr.update(bean);

		// With action 2, the old row's toTime and the new row's fromTime are the same wall-clock
		// instant, taken inside the shadow method. That instant is not the transaction begin time
		// used for updateTime, so the two can differ by the time elapsed since the transaction
		// began.
		shadowVRunStatus(obj, null, 2);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);

		return obj;
    }

    /**
     * Primary-key lookup of the current run-status row; history versions are read through
     * getVRunStatusHistByObjectId instead.
     */
    public VRunStatus getVRunStatus(Long runStatusId) throws AlvotoDBException {
		return (VRunStatus) databaseMgr.get(VRunStatus.class, runStatusId );
    }


    /**
     * Counts current run-status rows only; history rows live in their own table and are counted
     * separately.
     */
    public int getAllVRunStatussCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VRunStatus obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVRunStatussCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


    /**
     * Loads every current run-status row.
     */
    public List getAllVRunStatuss() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatuss");
		return databaseMgr.getAll(VRunStatus.class);
    }

    /**
     * Ranged run-status read delegated to getAllInRange.
     */
    public List getAllVRunStatussByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatussByRange");
		return databaseMgr.getAllInRange(VRunStatus.class,fromIndex,numberOfObjects);
    }


    /**
     * Plain insert into the run-status history table. shadowVRunStatus uses it for every new
     * version; no globalId or timestamp is set here.
     */
    public VRunStatusHist createVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		VRunStatusHist obj = (VRunStatusHist) databaseMgr.insert(bean);

		return obj;
    }

    /**
     * Deleting history rows directly removes versions from the timeline, and nothing adjusts the
     * neighbouring rows' fromTime or toTime.
     */
    public void deleteVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }

    /**
     * Delete of one history row by its own logId, not by the runStatusId it describes.
     */
    public void deleteVRunStatusHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VRunStatusHist.class, logId);
    }

    /**
     * Plain update, which shadowVRunStatus uses to write a closed row's toTime.
     */
    public VRunStatusHist setVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		VRunStatusHist obj = (VRunStatusHist) databaseMgr.update(bean);

		return obj;
    }

    /**
     * Fetches one history row by logId, independent of time.
     */
    public VRunStatusHist getVRunStatusHist(Long logId) throws AlvotoDBException {
		return (VRunStatusHist) databaseMgr.get(VRunStatusHist.class, logId );
    }


    /**
     * Counts all history rows across all run statuses.
     */
    public int getAllVRunStatusHistsCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VRunStatusHist obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVRunStatusHistsCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


    /**
     * Loads the whole run-status history table.
     */
    public List getAllVRunStatusHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatusHists");
		return databaseMgr.getAll(VRunStatusHist.class);
    }

    /**
     * Ranged history read, useful because history grows with every update.
     */
    public List getAllVRunStatusHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatusHistsByRange");
		return databaseMgr.getAllInRange(VRunStatusHist.class,fromIndex,numberOfObjects);
    }


	/**
	 *
	 * Rebuild the shadow table for given table.
     *
     * This method goes through the current rows in the table and just create
     * the shadow rows that are not present in the shadow table.
     *
     * It does *not* check the VALUES of current rows with the shadow rows.
	 *
	 */
	public void rebuildShadowVRunStatus() throws AlvotoDBException {
		// Rerunning only touches objects that still lack an open row, as selected by the subquery
		// below. Objects already covered are left alone.
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRunStatus");
	    // The outer query selects whole VRunStatus objects so each one can be copied into a
	    // history row.
	    String queryString = "select obj from VRunStatus obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Following subquery is identifying records in current table obj that are
		// present and active in shadow table hist.
	    String subQueryString = "select subobj.runStatusId from VRunStatus subobj, VRunStatusHist hist";
		// The subquery joins current rows to history rows on the id and keeps only open history
		// rows, which yields the ids that already have one.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		// 1 is passed as the comparison operator joining current ids to shadow ids; the meaning of
		// these numeric operator codes lives in AlvotoDBQuery.
		subQuery.addCompareAttributes("subobj.runStatusId",1,"hist.runStatusId");
		subQuery.addCompare("hist.toTime",5,null);

		// Only rows that have no active shadow row
		dbQuery.addInSubquery("obj.runStatusId",12, subQuery);

		// The result is iterated directly. If the shadow call throws for one object, the exception
		// leaves this method and later objects stay unprocessed in this run.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while( iter.hasNext() )
		{
			VRunStatus obj = (VRunStatus) iter.next();
			// Action 4 takes the create branch, so each rebuilt row starts at the object's
			// createTime and holds today's values. For example, an object created at 09:00 and
			// last changed at 11:00 gets one row from 09:00 carrying the 11:00 values.
			shadowVRunStatus(obj, null, 4);
		}
	}


    /**
     *
     * This implement concept of shadow table. The life cycle of an object of VRunStatus java bean is that
     * it is constructed, maybe updated few times and eventually deleted. The flow of information includes creation
     * of object followed by update or delete operations of that object.
     *
     * The shadow table keeps the old records which were created, updated or deleted and preserves the
     * statement of truth about the activity on the table in a single table instead of multiple tables.
     *
     * This method is responsible for creating *shadow* record. The active shadow record is indicated by the
     * timestamp of "hist.toTime = null".
     *
     * Where no active shadow row exists for an update, a new one is constructed.
     *
	 * @param obj
	 * @param runStatusId
	 * @param action 1 create, 2 update, 3 delete, 4 rebuild
	 * @throws AlvotoDBException
	 */
	VRunStatusHist shadowVRunStatus(VRunStatus obj, Long runStatusId, int action) throws AlvotoDBException
	{
		// A delete by id passes obj null plus the id; every other caller passes the bean and a
		// null id, so the id is read from the bean. Passing both as null throws
		// NullPointerException here.
		if ( runStatusId == null )
			runStatusId = obj.getRunStatusId();

		// Wall-clock time that closes the old row and opens the new one on update or delete. For
		// create and rebuild it is replaced by the bean's createTime below.
		Date currTime = new Date();

		// Stays null on a delete that finds no open row, and that null is what the method then
		// returns.
		VRunStatusHist objHist = null;

		// Create and rebuild have no predecessor row to close, so they skip the lookup and only
		// choose the start time.
		if ( action == 1
			|| action == 4 ) {

            // A new object is being created.
            // The toTime is null, Old Obj is NULL

			currTime = obj.getCreateTime();
			// If createTime is null, the bean's own createTime is set to now, which changes the
			// caller's object. This method does not write that change back to the main table.
			if ( currTime == null ) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			// object is being updated which requires one of the following actions:
			// A) "updating" the active shadow row e.g. the row with hist.toTime = null.
			// B) Logging error if there is no active shadow row

			String queryString = "select obj from VRunStatusHist obj";
			// Query over the history table alone, filtered to this id's rows that are still open.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.runStatusId",1, runStatusId);
	    	dbQuery.addCompare("obj.toTime",5,null);
	    	List retList = databaseMgr.executeDBQuery(dbQuery);
	        // Normal path: every open row is closed, not just the first, so no open row remains
	        // for this id before any new one is inserted.
	        if ( retList != null && retList.size() != 0 ) {

	            // Safe side: Warn in case we find more than one active shadow row
	            if( retList.size() > 1 ) {
	            	// Two or more open rows mean the history was left inconsistent. They are all
	            	// closed below and replaced by one new row, which repairs the duplication on
	            	// the next update.
	            	logger.warn("shadowVRunStatus: Got more then one active shadow rows for runStatusId=" + runStatusId
	                		+ ". Got " + retList.size() + " objects.");
	            }

				Iterator iter = retList.iterator();
			    while ( iter.hasNext() ) {
			        objHist = (VRunStatusHist) iter.next();
			        // The closing time equals the new row's fromTime below, so consecutive
			        // versions meet with no gap. An update at 10:05 ends the old row at 10:05 and
			        // starts the new one at 10:05.
			        objHist.setToTime(currTime);

			        // Written through setVRunStatusHist, the plain update, so closing a row
			        // produces no further history of its own.
			        setVRunStatusHist(objHist);
			    }
	        }
	        else {
	        	// No open row: an update switches to action 4 so a fresh row is still inserted.
	        	// Because the create branch was already skipped, that row starts at the wall-clock
	        	// time taken above, not at createTime. A delete keeps action 3, creates nothing,
	        	// and returns null.
	        	logger.warn("shadowVRunStatus: No shadow row found for runStatusId=" + runStatusId);
	        	// In order to leave the shadow table in proper state, treat the
	        	// request as a shadow rebuild and create a shadow entry.

	        	if ( action != 3 )
	        		action = 4;
	        }
		}

		// Reached for create, update and rebuild, including an update switched to 4. A delete
		// stops after closing rows.
		if ( action != 3 ) {

            // Create a new shadow row

            // In case this is *create* flow then currTime is set to createTime, else
            // currTime is set to toTime of old shadow row

			objHist = new VRunStatusHist(obj);
			// The copy is taken from obj after the insert or update, so it holds the values just
			// written to the main table.
			objHist.setFromTime(currTime);

			// Logged at info level because a rebuild means a version is being recorded without a
			// matching earlier history row.
			if ( action == 4 )
				logger.info("Rebuilding shadow row for VRunStatus:" + obj.toString());

			// Leaving toTime null makes this the row that the next update or delete of the same id
			// will find and close.
			objHist.setToTime(null);

	        // Inserted through createVRunStatusHist, the plain insert without further shadowing.
	        createVRunStatusHist(objHist);
		}

		// Returns the new open row. On delete it returns the last row closed, or null if none was
		// open.
		return objHist;
	}

    /**
     * This method retrieve the valid shadow record for given id for given time.
     *
     * @param runStatusId
     * @param atTime
     * @return VRunStatusHist
     * @throws AlvotoDBException
     */
    public VRunStatusHist getVRunStatusHistByObjectId(Long runStatusId, Date atTime) throws AlvotoDBException {

   		// A null id returns null with a warning instead of running a query. atTime itself is not
   		// checked here.
   		if ( runStatusId == null ) {
			logger.warn("getVRunStatusHistByObjectId: nulll id passed to the method");
			return null;
   		}

 		// Worked case under the time conditions the comments describe: create at 10:00, update at
 		// 10:05, delete at 10:09. An atTime of 10:07 matches the row from 10:05 to 10:09; 09:59
 		// and 10:10 match nothing.
 		String queryString = "select obj from VRunStatusHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Restricts the search to this object's versions before the time conditions are applied.
		dbQuery.addCompare("obj.runStatusId",1, runStatusId);

    	// atTime is placed on the left of the fromTime comparison, the same arrangement every
    	// ...ByObjectId method in this class uses.
    	dbQuery.addCompareLeftIsValue(atTime,10,"obj.fromTime");

    	// toTime is after atTime, or the row is still active
    	AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    	// The two toTime tests sit in their own expression so they combine with each other first;
    	// that group then joins the id and fromTime filters.
    	toTimeCond.addCompareLeftIsValue(atTime,8,"obj.toTime");
    	toTimeCond.addCompare("obj.toTime",5,null);

    	// Adds the grouped toTime test as one more condition on the query.
    	dbQuery.addCondition(toTimeCond,100);

    	List retList = databaseMgr.executeDBQuery(dbQuery);
        // No match means the object had no version at atTime: before its first row, after a delete
        // closed the last one, or its history was never written.
        if ( retList == null || retList.size() == 0 ) {
        	logger.warn("getVRunStatusHistByObjectId: No shadow row found for runStatusId=" + runStatusId
        			+ ", atTime=" + atTime);
        	return null;
        }

        // Only the first match is returned. If duplicate open rows ever overlapped, which one
        // comes first depends on the order of the query result.
        return (VRunStatusHist) retList.get(0);
	}


	/**
	 * System messages are inserted as given, with no timestamps, globalId or history.
	 */
	public VCryptSystemMessage createVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		VCryptSystemMessage obj = (VCryptSystemMessage) databaseMgr.insert(bean);

		return obj;
	}

	/**
	 * Deletes the message row mapped by the bean.
	 */
	public void deleteVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by messageId alone.
	 */
	public void deleteVCryptSystemMessage(Long messageId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptSystemMessage.class, messageId);
	}

	/**
	 * Plain update of a message row.
	 */
	public VCryptSystemMessage setVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		VCryptSystemMessage obj = (VCryptSystemMessage) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a message.
	 */
	public VCryptSystemMessage getVCryptSystemMessage(Long messageId) throws AlvotoDBException
	{
		return (VCryptSystemMessage) databaseMgr.get(VCryptSystemMessage.class, messageId);
	}


    /**
     * Counts every message row, returning 0 with a warning when the result is null or empty.
     */
    public int getAllVCryptSystemMessagesCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCryptSystemMessage obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCryptSystemMessagesCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


	/**
	 * Loads every message at once.
	 */
	public List getAllVCryptSystemMessages() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptSystemMessages");
		return databaseMgr.getAll(VCryptSystemMessage.class);
	}

    /**
     * Ranged message read delegated to getAllInRange.
     */
    public List getAllVCryptSystemMessagesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptSystemMessagesByRange");
		return databaseMgr.getAllInRange(VCryptSystemMessage.class,fromIndex,numberOfObjects);
    }



    /**
     * System-log create sets createTime from the transaction begin time and updateTime to the same
     * value. No history table is kept for logs.
     */
    public VSystemLogs createVSystemLogs(VSystemLogs bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VSystemLogs obj = (VSystemLogs) databaseMgr.insert(bean);

		return obj;
    }

    /**
     * Deletes the log row mapped by the bean.
     */
    public void deleteVSystemLogs(VSystemLogs bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }


	/////////////////////////////////////////////////////////////////////////
	// - VSystemLogs

	public void deleteVSystemLogs(Long logId) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VSystemLogs.Delete
		databaseMgr.delete(VSystemLogs.class, logId);
	}

	/**
	 * Update refreshes updateTime from the transaction begin time; createTime keeps its original
	 * value.
	 */
	public VSystemLogs setVSystemLogs(VSystemLogs bean) throws AlvotoDBException
	{
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		//@BndryObjLifecycle : VSystemLogs.Update
		VSystemLogs obj = (VSystemLogs) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a log entry.
	 */
	public VSystemLogs getVSystemLogs(Long logId) throws AlvotoDBException
	{
		return (VSystemLogs) databaseMgr.get(VSystemLogs.class, logId);
	}

	/**
	 * Counts all log rows with the shared count pattern.
	 */
	public int getAllVSystemLogssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VSystemLogs obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null and empty results are treated alike and both lead to 0.
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVSystemLogssCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads every log row; the table can be large, so the ranged form below is the bounded
	 * alternative.
	 */
	public List getAllVSystemLogss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVSystemLogss");

		return databaseMgr.getAll(VSystemLogs.class);
	}

	/**
	 * Ranged log read delegated to getAllInRange.
	 */
	public List getAllVSystemLogssByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVSystemLogssByRange");

		return databaseMgr.getAllInRange(VSystemLogs.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VValueList

	public VValueList createVValueList(VValueList bean) throws AlvotoDBException
	{
		// An empty globalId gets one before any timestamps are set, by handing the bean's hashCode
		// as a decimal string to generateUID. A globalId the caller already supplied is kept.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Create and update times both come from the transaction begin time, so they are equal on
		// a new list.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());			
		//@BndryObjLifecycle : VValueList.Insert
		VValueList obj = (VValueList) databaseMgr.insert(bean);
		// add to shadow row 
		shadowVValueList(obj, null, 1);
		// The list cache type is marked dirty only after the insert and its first history row have
		// succeeded.
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
		return obj;
	}

	/**
	 * Removes the list row, then closes its open history row. The dirty mark comes last, so an
	 * exception from either earlier call leaves the cache unmarked.
	 */
	public void deleteVValueList(VValueList bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VValueList.Delete
		databaseMgr.delete(bean);
		// update shadow row 
		shadowVValueList(bean, null, 3);
		// Deleting a list still marks the list cache dirty, just as create and update do.
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
	}

	/**
	 * Delete by listId. The shadow call gets a null obj and works from the id, since its delete
	 * path never reads obj.
	 */
	public void deleteVValueList(Long listId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VValueList.Delete
		databaseMgr.delete(VValueList.class, listId);
		// update shadow row 
		shadowVValueList(null, listId, 3);
		// Cache flag raised after the history row is closed.
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
	}

	/**
	 * Update also back-fills a missing globalId, so a row stored without one gains it on its first
	 * save through this method.
	 */
	public VValueList setVValueList(VValueList bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// updateTime takes the transaction begin time, while the history boundary set in
		// shadowVValueList uses the wall clock at shadow time.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		//@BndryObjLifecycle : VValueList.Update
		VValueList obj = (VValueList) databaseMgr.update(bean);
		// update shadow row 
		shadowVValueList(obj, null, 2);
		// Marked dirty after the update and the new history row.
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
		return obj;
	}

	/**
	 * Primary-key lookup of the current list row.
	 */
	public VValueList getVValueList(Long listId) throws AlvotoDBException
	{
		return (VValueList) databaseMgr.get(VValueList.class, listId);
	}

	/**
	 * Counts current list rows; history rows are not included.
	 */
	public int getAllVValueListsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VValueList obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVValueListsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads every list row in one call.
	 */
	public List getAllVValueLists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueLists");

		return databaseMgr.getAll(VValueList.class);
	}

	/**
	 * Ranged list read delegated to getAllInRange.
	 */
	public List getAllVValueListsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListsByRange");

		return databaseMgr.getAllInRange(VValueList.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VValueListHist

	//@CreateShadowMethod
	public VValueListHist createVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		// History rows get their own globalId when theirs is empty, made the same way as for the
		// list itself. This runs for every row shadowVValueList inserts.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		//@BndryObjLifecycle : VValueListHist.Insert
		VValueListHist obj = (VValueListHist) databaseMgr.insert(bean);
		// Returns the inserted history object to the shadow method.
		return obj;
	}

	//@DeleteShadowMethod
	public void deleteVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VValueListHist.Delete
		databaseMgr.delete(bean);
	}

	//@DeleteShadowMethod
	public void deleteVValueListHist(Long logId) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VValueListHist.Delete
		databaseMgr.delete(VValueListHist.class, logId);
	}

	//@UpdateShadowMethod
	public VValueListHist setVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		// Closing a history row goes through this update, so a closed row lacking a globalId gains
		// one at that moment.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		//@BndryObjLifecycle : VValueListHist.Update
		VValueListHist obj = (VValueListHist) databaseMgr.update(bean);
		// Returns the updated history row; the shadow method ignores it and keeps its own
		// reference.
		return obj;
	}

	/**
	 * Fetches one history row by its logId.
	 */
	public VValueListHist getVValueListHist(Long logId) throws AlvotoDBException
	{
		return (VValueListHist) databaseMgr.get(VValueListHist.class, logId);
	}

	/**
	 * Counts every list history row across all lists.
	 */
	public int getAllVValueListHistsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VValueListHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVValueListHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads the whole list history table.
	 */
	public List getAllVValueListHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListHists");

		return databaseMgr.getAll(VValueListHist.class);
	}

	/**
	 * Ranged read of list history.
	 */
	public List getAllVValueListHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListHistsByRange");

		return databaseMgr.getAllInRange(VValueListHist.class, fromIndex, numberOfObjects);
	}

	//Inserts a new shadow row for every VValueList that has no active shadow row
	public void rebuildShadowVValueList() throws AlvotoDBException {
		// Only lists without an open history row are selected, so running this again after a full
		// pass finds nothing to do.
		if (logger.isDebugEnabled()) 
			logger.debug("rebuildShadowVValueList");


		// The outer query returns whole VValueList objects, which the loop copies into history
		// rows.
		String queryString = "select obj from VValueList obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		//add condition to select ONLY objects that do not have SHADOW
		String subQueryString = "select subobj.listId from VValueList subobj, VValueListHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.listId", 1, "hist.listId");
		subQuery.addCompare("hist.toTime", 5, null);
		// Excludes the covered ids from the outer query, leaving only lists that need a row.
		dbQuery.addInSubquery("obj.listId", 12, subQuery); 
		
		// An exception from a shadow call inside the loop ends the rebuild, and lists after that
		// point are left for a later run.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		for (Iterator iter = retList.iterator(); iter.hasNext();) {
			VValueList obj = (VValueList)iter.next();
			// Rebuilt rows start at each list's createTime, because action 4 shares the create
			// branch of shadowVValueList.
			shadowVValueList(obj, null, 4);
		}
	}

 	/**
 	* Must be called whenever the object has been modified: closes the active
 	* shadow row and, unless deleting, inserts a new one.
 	* @param obj may be null for a delete by id
 	* @param listId can be null if it's specified via parameter {@code obj}
 	* @param action 1 insert, 2 update, 3 delete, 4 rebuild shadow
 	*/
	VValueListHist shadowVValueList(VValueList obj, Long listId, int action) throws AlvotoDBException {		 
		// Holds the row to return: the new open row, or on delete the last row closed.
		VValueListHist objHist = null;		
		// Delete by id supplies listId; all other callers supply obj and have the id read from it.
		if (listId == null)
			listId = obj.getListId();

		// Wall-clock time used as the boundary on update and delete.
		Date currTime = new Date();
		// Create and rebuild start the new row at the bean's createTime instead of now, since
		// there is no earlier version to close.
		if (action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			// A missing createTime is filled with now on the bean itself; the main row is not
			// rewritten here.
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			//Find old record and update its ToTime
			String queryString = "select obj from VValueListHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Restricts the lookup to this list's history rows.
			dbQuery.addCompare("obj.listId", 1, listId);
			// Combined with the id filter, this selects only rows not yet closed.
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			// Normally exactly one open row exists; all of them are closed so that only one open
			// row can remain afterwards.
			if (retList != null && retList.size() != 0) {
				if (retList.size() > 1) {
					// More than one open row is logged but not treated as an error; closing them
					// all repairs the state.
					logger.warn("shadowVValueList: Got more then one active shadow rows for listId=" + listId + ". Got " + retList.size() + " objects.");
				}

				for (Iterator iter = retList.iterator(); iter.hasNext();) 
				{
					objHist = (VValueListHist) iter.next();
					// Old toTime and the following new fromTime share currTime, so versions meet
					// end to start with no gap.
					objHist.setToTime(currTime);
					// Writes the closed row back through the plain history update.
					setVValueListHist(objHist);
				}
			} else {
				//no shadow record found, so a new one is inserted as in a rebuild
				logger.warn("shadowVValueList: No shadow row found for listId=" + listId);
				// On update the missing row is treated as a rebuild, and the new row starts at the
				// wall-clock currTime rather than createTime. On delete nothing further happens
				// and null is returned.
				if (action != 3) { 
					action = 4;
				}
			}
		}
		//Insert new shadow record
		if (action != 3) {
			// The copy is built from the bean after its own write, so it holds the current values.
			objHist = new VValueListHist(obj);
			// fromTime is either createTime (create, rebuild) or the same instant that closed the
			// previous row (update).
			objHist.setFromTime(currTime);
			if (action == 4) 
				logger.info("Rebuilding shadow row for VValueList:" + obj.toString());
			// A null toTime marks the row as open so the next change can find it.
			objHist.setToTime(null);
			// Plain insert, which also fills a missing history globalId.
			createVValueListHist(objHist);
		}
		// On delete the returned row is the closed one, or null if no open row existed.
		return objHist;			
	}

 	/**
 	* @return shadow record or null
	 */
	public VValueListHist getVValueListHistByObjectId(Long listId, Date atTime) throws AlvotoDBException 
	{
		// A null id is answered with null and a warning; no query runs.
		if (listId == null) {
			logger.warn("getVValueListHistByObjectId: nulll id passed to the method");
			return null;
		}
			
		String queryString = "select obj from VValueListHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Limits the search to the versions of this list.
		dbQuery.addCompare("obj.listId", 1, listId);
		// atTime is compared against the row's start; it is not checked for null in this method.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		// The toTime tests form their own group so the open-row alternative only applies within
		// it.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The toTime group is joined to the id and fromTime filters as one condition.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Worked case: a list created at 08:00 and updated at 09:30 has rows 08:00 to 09:30 and
		// 09:30 to open. An atTime of 09:00 returns the first of these, and 10:00 returns the open
		// one.
		if (retList != null && retList.size() != 0) {
			//If more than one record is returned, the first one is used.
			return (VValueListHist) retList.get(0);
		} else  {
			// Null signals that the list had no recorded version at atTime.
			logger.warn("getVValueListHistByObjectId: No shadow row found for listId=" + listId + ", atTime=" + atTime);
			return null;
		}
			
	}	

	/////////////////////////////////////////////////////////////////////////
	// - VStringValueElement

	public VStringValueElement createVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VStringValueElement.Insert
		VStringValueElement obj = (VStringValueElement) databaseMgr.insert(bean);
		// Unlike VValueList, string element writes set no timestamp or globalId, write no history
		// row and mark no cache dirty, so changing an element does not raise the list cache flag.
		return obj;
	}

	/**
	 * Deletes the string element row; nothing else is updated.
	 */
	public void deleteVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VStringValueElement.Delete
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by elementId alone.
	 */
	public void deleteVStringValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VStringValueElement.Delete
		databaseMgr.delete(VStringValueElement.class, elementId);
	}

	/**
	 * Plain update of a string element.
	 */
	public VStringValueElement setVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VStringValueElement.Update
		VStringValueElement obj = (VStringValueElement) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a string element.
	 */
	public VStringValueElement getVStringValueElement(Long elementId) throws AlvotoDBException
	{
		return (VStringValueElement) databaseMgr.get(VStringValueElement.class, elementId);
	}

	/**
	 * Counts every string element row in the table, whatever list each one belongs to.
	 */
	public int getAllVStringValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VStringValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// Null or empty result leads to the warning and 0.
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVStringValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads all string elements of all lists; there is no per-list filter here.
	 */
	public List getAllVStringValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVStringValueElements");

		return databaseMgr.getAll(VStringValueElement.class);
	}

	/**
	 * Ranged read of string elements.
	 */
	public List getAllVStringValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVStringValueElementsByRange");

		return databaseMgr.getAllInRange(VStringValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VLongValueElement

	public VLongValueElement createVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VLongValueElement.Insert
		VLongValueElement obj = (VLongValueElement) databaseMgr.insert(bean);
		// Long elements are stored as given, with no timestamps, globalId, history or cache flag.
		return obj;
	}

	/**
	 * Deletes the long element row.
	 */
	public void deleteVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VLongValueElement.Delete
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by elementId for long elements.
	 */
	public void deleteVLongValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VLongValueElement.Delete
		databaseMgr.delete(VLongValueElement.class, elementId);
	}

	/**
	 * Plain update of a long element.
	 */
	public VLongValueElement setVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VLongValueElement.Update
		VLongValueElement obj = (VLongValueElement) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a long element.
	 */
	public VLongValueElement getVLongValueElement(Long elementId) throws AlvotoDBException
	{
		return (VLongValueElement) databaseMgr.get(VLongValueElement.class, elementId);
	}

	/**
	 * Counts every long element row across all lists.
	 */
	public int getAllVLongValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VLongValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVLongValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads all long elements at once.
	 */
	public List getAllVLongValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVLongValueElements");

		return databaseMgr.getAll(VLongValueElement.class);
	}

	/**
	 * Ranged read of long elements.
	 */
	public List getAllVLongValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVLongValueElementsByRange");

		return databaseMgr.getAllInRange(VLongValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VIntValueElement

	public VIntValueElement createVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VIntValueElement.Insert
		VIntValueElement obj = (VIntValueElement) databaseMgr.insert(bean);
		// Int elements follow the same plain pattern, with no timestamps, history or cache flag.
		return obj;
	}

	/**
	 * Deletes the int element row.
	 */
	public void deleteVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VIntValueElement.Delete
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by elementId for int elements.
	 */
	public void deleteVIntValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VIntValueElement.Delete
		databaseMgr.delete(VIntValueElement.class, elementId);
	}

	/**
	 * Plain update of an int element.
	 */
	public VIntValueElement setVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VIntValueElement.Update
		VIntValueElement obj = (VIntValueElement) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for an int element.
	 */
	public VIntValueElement getVIntValueElement(Long elementId) throws AlvotoDBException
	{
		return (VIntValueElement) databaseMgr.get(VIntValueElement.class, elementId);
	}

	/**
	 * Counts every int element row across all lists.
	 */
	public int getAllVIntValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VIntValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVIntValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads all int elements in one call.
	 */
	public List getAllVIntValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVIntValueElements");

		return databaseMgr.getAll(VIntValueElement.class);
	}

	/**
	 * Ranged read of int elements.
	 */
	public List getAllVIntValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVIntValueElementsByRange");

		return databaseMgr.getAllInRange(VIntValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VDateValueElement

	public VDateValueElement createVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VDateValueElement.Insert
		VDateValueElement obj = (VDateValueElement) databaseMgr.insert(bean);
		// Date elements are inserted untouched, with no history and no cache flag.
		return obj;
	}

	/**
	 * Deletes the date element row.
	 */
	public void deleteVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VDateValueElement.Delete
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by elementId for date elements.
	 */
	public void deleteVDateValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VDateValueElement.Delete
		databaseMgr.delete(VDateValueElement.class, elementId);
	}

	/**
	 * Plain update of a date element.
	 */
	public VDateValueElement setVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VDateValueElement.Update
		VDateValueElement obj = (VDateValueElement) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for a date element.
	 */
	public VDateValueElement getVDateValueElement(Long elementId) throws AlvotoDBException
	{
		return (VDateValueElement) databaseMgr.get(VDateValueElement.class, elementId);
	}

	/**
	 * Counts every date element row.
	 */
	public int getAllVDateValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VDateValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVDateValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads all date elements.
	 */
	public List getAllVDateValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVDateValueElements");

		return databaseMgr.getAll(VDateValueElement.class);
	}

	/**
	 * Ranged read of date elements.
	 */
	public List getAllVDateValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVDateValueElementsByRange");

		return databaseMgr.getAllInRange(VDateValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VEntityValueElement

	public VEntityValueElement createVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VEntityValueElement.Insert
		VEntityValueElement obj = (VEntityValueElement) databaseMgr.insert(bean);
		// Entity elements are inserted untouched, like the other element kinds.
		return obj;
	}

	/**
	 * Deletes the entity element row.
	 */
	public void deleteVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VEntityValueElement.Delete
		databaseMgr.delete(bean);
	}

	/**
	 * Delete by elementId for entity elements.
	 */
	public void deleteVEntityValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VEntityValueElement.Delete
		databaseMgr.delete(VEntityValueElement.class, elementId);
	}

	/**
	 * Plain update of an entity element.
	 */
	public VEntityValueElement setVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VEntityValueElement.Update
		VEntityValueElement obj = (VEntityValueElement) databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Primary-key lookup for an entity element.
	 */
	public VEntityValueElement getVEntityValueElement(Long elementId) throws AlvotoDBException
	{
		return (VEntityValueElement) databaseMgr.get(VEntityValueElement.class, elementId);
	}

	/**
	 * Counts every entity element row across all lists.
	 */
	public int getAllVEntityValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VEntityValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVEntityValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	/**
	 * Loads all entity elements of every list.
	 */
	public List getAllVEntityValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVEntityValueElements");

		return databaseMgr.getAll(VEntityValueElement.class);
	}

    /**
     * Ranged read of entity elements.
     */
    public List getAllVEntityValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVEntityValueElementsByRange");
        return databaseMgr.getAllInRange(VEntityValueElement.class, fromIndex, numberOfObjects);
    }

	// VEntityValueElement related methods

	public List getAllVEntityValueElementByListId(Long listId) throws AlvotoDBException {
		// The only filtered element query here. It returns null, never an empty list, for both a
		// null listId and a list with no entity elements, so callers must check for null before
		// iterating.
		if (logger.isDebugEnabled()) logger.debug("getAllVEntityValueElementByListId");
		if (listId == null) {
			logger.warn("getAllVEntityValueElementByListId: null list id passed to the method");
			return null;
		}
		String queryString = "select obj from VEntityValueElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Matches element rows whose listId equals the argument.
		dbQuery.addCompare("obj.listId", 1, listId);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// An empty result is logged as a warning and becomes null, which differs from the plain
		// load methods that return the list unchanged.
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVEntityValueElementByListId: No row found for listId="+listId);
			return null;
		}
		// Returns the query's own list of VEntityValueElement objects.
		return retList;
	}

    // VCryptDBPatch related methods

    public VCryptDBPatch createVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        // DB patch rows are inserted as given, without timestamps or history.
        VCryptDBPatch obj = (VCryptDBPatch)
                      databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the patch row mapped by the bean.
     */
    public void deleteVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by patchId alone.
     */
    public void deleteVCryptDBPatch(Long patchId) throws AlvotoDBException {
        databaseMgr.delete(VCryptDBPatch.class, patchId);
    }

    /**
     * Plain update of a patch row.
     */
    public VCryptDBPatch setVCryptDBPatch(VCryptDBPatch bean) throws AlvotoDBException {
        VCryptDBPatch obj = (VCryptDBPatch)
                      databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup for a patch.
     */
    public VCryptDBPatch getVCryptDBPatch(Long patchId) throws AlvotoDBException {
        return (VCryptDBPatch) databaseMgr.get(VCryptDBPatch.class, patchId);
    }

    /**
     * Counts all patch rows; this version checks for the empty case first, with the same outcome
     * as the other counts.
     */
    public int getAllVCryptDBPatchsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VCryptDBPatch obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVCryptDBPatchsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Loads every patch row.
     */
    public List getAllVCryptDBPatchs() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVCryptDBPatchs");
        return databaseMgr.getAll(VCryptDBPatch.class);
    }

    /**
     * Ranged read of patch rows.
     */
    public List getAllVCryptDBPatchsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVCryptDBPatchsByRange");
        return databaseMgr.getAllInRange(VCryptDBPatch.class, fromIndex, numberOfObjects);
    }

	// VReportQuery related methods

    public VReportQuery createVReportQuery(VReportQuery bean) throws AlvotoDBException {
        // Report queries get createTime from the transaction begin time and an equal updateTime,
        // and are then shadowed. No globalId is generated and no cache is flagged for this type.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VReportQuery obj = (VReportQuery)
                      databaseMgr.insert(bean);
        // Opens the first history row at the createTime just set.
        shadowVReportQuery(obj, null, 1);
        return obj;
    }

    /**
     * Deletes the query row, then closes its open history row; no new version is written.
     */
    public void deleteVReportQuery(VReportQuery bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        shadowVReportQuery(bean, null, 3);
    }

    /**
     * Delete by queryId; the shadow call works from the id with obj null.
     */
    public void deleteVReportQuery(Long queryId) throws AlvotoDBException {
        databaseMgr.delete(VReportQuery.class, queryId);
        shadowVReportQuery(null, queryId, 3);
    }

    /**
     * Update stamps updateTime, writes the row, then replaces its open history row with a new one.
     */
    public VReportQuery setVReportQuery(VReportQuery bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VReportQuery obj = (VReportQuery)
                      databaseMgr.update(bean);
        // Action 2 closes and reopens history at the same wall-clock instant.
        shadowVReportQuery(obj, null, 2);
        return obj;
    }

    /**
     * Lookup of the current report query only.
     */
    public VReportQuery getVReportQuery(Long queryId) throws AlvotoDBException {
        return (VReportQuery) databaseMgr.get(VReportQuery.class, queryId);
    }

    /**
     * Counts current report queries.
     */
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

    /**
     * Loads every current report query.
     */
    public List getAllVReportQuerys() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQuerys");
        return databaseMgr.getAll(VReportQuery.class);
    }

    /**
     * Ranged read of report queries.
     */
    public List getAllVReportQuerysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQuerysByRange");
        return databaseMgr.getAllInRange(VReportQuery.class, fromIndex, numberOfObjects);
    }

    // VReportQueryHist related methods

    public VReportQueryHist createVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        // Plain history insert, used by shadowVReportQuery for each new version.
        VReportQueryHist obj = (VReportQueryHist)
                      databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Removing a history row directly leaves a gap in that query's timeline.
     */
    public void deleteVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete of one history row by logId.
     */
    public void deleteVReportQueryHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VReportQueryHist.class, logId);
    }

    /**
     * Plain history update, through which shadowVReportQuery writes closing times.
     */
    public VReportQueryHist setVReportQueryHist(VReportQueryHist bean) throws AlvotoDBException {
        VReportQueryHist obj = (VReportQueryHist)
                      databaseMgr.update(bean);
        return obj;
    }

    /**
     * Fetches one history row by logId.
     */
    public VReportQueryHist getVReportQueryHist(Long logId) throws AlvotoDBException {
        return (VReportQueryHist) databaseMgr.get(VReportQueryHist.class, logId);
    }

    /**
     * Counts all report query history rows.
     */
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

    /**
     * Loads the whole report query history.
     */
    public List getAllVReportQueryHists() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQueryHists");
        return databaseMgr.getAll(VReportQueryHist.class);
    }

    /**
     * Ranged read of report query history.
     */
    public List getAllVReportQueryHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportQueryHistsByRange");
        return databaseMgr.getAllInRange(VReportQueryHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Gives an open history row to every report query that lacks one; queries already covered are
     * skipped by the subquery.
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
        // Keeps only the queries not in that list.
        dbQuery.addInSubquery("obj.queryId", 12, subQuery);

        // A throw from a shadow call ends the loop with the remaining queries left for a later
        // run.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while(iter.hasNext()) {
            VReportQuery obj = (VReportQuery) iter.next();
            // Rebuild rows start at each query's createTime, not at the time of the rebuild.
            shadowVReportQuery(obj, null, 4);
        }

    }

    // action: 1 create, 2 update, 3 delete, 4 rebuild
    VReportQueryHist shadowVReportQuery(VReportQuery obj, Long queryId,
                                         int action) throws AlvotoDBException {
        // Delete by id passes the id; the other paths read queryId from the bean.
        if (queryId == null) {
            queryId = obj.getQueryId();
        }
        Date currTime = new Date(); // b/w now and to-time of the prev. version
        VReportQueryHist objHist = null;
        // Create and rebuild take the start time from createTime rather than the clock.
        if(action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            // When createTime is missing, the bean gets the current time, which also becomes
            // fromTime.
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
             // Selects this query's history rows that are still open.
             dbQuery.addCompare("obj.queryId", 1, queryId);
             dbQuery.addCompare("obj.toTime", 5, null);


             List retList = databaseMgr.executeDBQuery(dbQuery);
             // Missing open row on update becomes a rebuild whose fromTime is the wall-clock time
             // taken at entry, not createTime. A delete ends here with nothing to close and
             // returns null.
             if (retList == null || retList.size() == 0) {
                 logger.warn("shadowVReportQuery: No shadow row found for queryId="+queryId);
                 if (action != 3) action = 4;
             } else {
                 // Several open rows are logged, then all closed by the loop.
                 if (retList.size() > 1) {
                     logger.warn("shadowVReportQuery: Got more then one active shadow rows for queryId="+queryId +". Got "+ retList.size() + " objects.");
                 }
                 Iterator iter = retList.iterator();
                 while(iter.hasNext()) {
                     objHist = (VReportQueryHist) iter.next();
                     // The closing time doubles as the next row's fromTime.
                     objHist.setToTime(currTime);
                     setVReportQueryHist(objHist);
                 }
             }
        }
        // Create, update and rebuild insert the new open row; delete does not.
        if(action != 3) {
            objHist = new VReportQueryHist(obj);
            // Example: created at 14:00 and updated at 14:20, the query's rows run 14:00 to 14:20
            // and 14:20 to open.
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VReportQuery:" + obj.toString());
            }
            // Null toTime keeps this row findable as the open one.
            objHist.setToTime(null);
            createVReportQueryHist(objHist);
        }
        // Returns the new open row, or for delete the last closed row (null if none).
        return objHist;
    }

    public VReportQueryHist getVReportQueryHistByObjectId(
            Long queryId, Date atTime) throws AlvotoDBException {
        // Null queryId returns null with a warning.
        if (queryId == null) {
            logger.warn("getVReportQueryHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VReportQueryHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Limits the lookup to this query's versions.
        dbQuery.addCompare("obj.queryId", 1, queryId);
        // atTime is compared with each row's fromTime; the toTime group follows.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The toTime alternatives are added as one grouped condition.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No matching row means the query had no version at atTime.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVReportQueryHistByObjectId: No shadow row found for queryId="+
                        queryId + ", atTime=" + atTime);
            return null;
        }

        // First match only; ordering of several matches is not specified by the query.
        return (VReportQueryHist)retList.get(0);
    }

	// VReportSchedule related methods

    public VReportSchedule createVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        // Report schedules get matching createTime and updateTime from the transaction begin time,
        // then a first history row; no globalId and no cache flag.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VReportSchedule obj = (VReportSchedule)
                      databaseMgr.insert(bean);
        // History starts at createTime for a new schedule.
        shadowVReportSchedule(obj, null, 1);
        return obj;
    }

    /**
     * Deletes the schedule row, then closes its open history row without opening another.
     */
    public void deleteVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        shadowVReportSchedule(bean, null, 3);
    }

    /**
     * Delete by scheduleId passes a null bean to the shadow method, whose delete path only needs
     * the id.
     */
    public void deleteVReportSchedule(Long scheduleId) throws AlvotoDBException {
        databaseMgr.delete(VReportSchedule.class, scheduleId);
        shadowVReportSchedule(null, scheduleId, 3);
    }

    /**
     * Update stamps updateTime, writes, then records a new version in history.
     */
    public VReportSchedule setVReportSchedule(VReportSchedule bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VReportSchedule obj = (VReportSchedule)
                      databaseMgr.update(bean);
        // Closing and reopening history share one wall-clock instant.
        shadowVReportSchedule(obj, null, 2);
        return obj;
    }

    /**
     * Lookup of the current schedule row.
     */
    public VReportSchedule getVReportSchedule(Long scheduleId) throws AlvotoDBException {
        return (VReportSchedule) databaseMgr.get(VReportSchedule.class, scheduleId);
    }

    /**
     * Counts current schedules only.
     */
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

    /**
     * Loads every schedule.
     */
    public List getAllVReportSchedules() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportSchedules");
        return databaseMgr.getAll(VReportSchedule.class);
    }

    /**
     * Ranged read of schedules.
     */
    public List getAllVReportSchedulesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportSchedulesByRange");
        return databaseMgr.getAllInRange(VReportSchedule.class, fromIndex, numberOfObjects);
    }

    // VReportScheduleHist related methods

    public VReportScheduleHist createVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        // Plain history insert used for each new schedule version.
        VReportScheduleHist obj = (VReportScheduleHist)
                      databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Direct delete of a history row, outside the shadow bookkeeping.
     */
    public void deleteVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete of one schedule history row by logId.
     */
    public void deleteVReportScheduleHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VReportScheduleHist.class, logId);
    }

    /**
     * Plain history update used to write closing times.
     */
    public VReportScheduleHist setVReportScheduleHist(VReportScheduleHist bean) throws AlvotoDBException {
        VReportScheduleHist obj = (VReportScheduleHist)
                      databaseMgr.update(bean);
        return obj;
    }

    /**
     * Fetches one schedule history row by logId.
     */
    public VReportScheduleHist getVReportScheduleHist(Long logId) throws AlvotoDBException {
        return (VReportScheduleHist) databaseMgr.get(VReportScheduleHist.class, logId);
    }

    /**
     * Counts all schedule history rows.
     */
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

    /**
     * Loads the whole schedule history.
     */
    public List getAllVReportScheduleHists() throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportScheduleHists");
        return databaseMgr.getAll(VReportScheduleHist.class);
    }

    /**
     * Ranged read of schedule history.
     */
    public List getAllVReportScheduleHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    	if (logger.isDebugEnabled()) logger.debug("getAllVReportScheduleHistsByRange");
        return databaseMgr.getAllInRange(VReportScheduleHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates an open history row for each schedule lacking one; covered schedules are excluded by
     * the subquery.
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
        // Keeps only schedules without such a row.
        dbQuery.addInSubquery("obj.scheduleId", 12, subQuery);

        // An exception in the loop stops the rebuild for the schedules not yet reached.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while(iter.hasNext()) {
            VReportSchedule obj = (VReportSchedule) iter.next();
            // Each rebuilt row starts at the schedule's createTime.
            shadowVReportSchedule(obj, null, 4);
        }

    }

    // action: 1 create, 2 update, 3 delete, 4 rebuild
    VReportScheduleHist shadowVReportSchedule(VReportSchedule obj, Long scheduleId,
                                         int action) throws AlvotoDBException {
        // The id comes from the bean unless a delete by id supplied it.
        if (scheduleId == null) {
            scheduleId = obj.getScheduleId();
        }
        Date currTime = new Date(); // b/w now and to-time of the prev. version
        VReportScheduleHist objHist = null;
        // Create and rebuild use createTime as the start of the new row.
        if(action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            // A null createTime is replaced on the bean by the current time.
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
             // Looks for this schedule's open history rows.
             dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
             dbQuery.addCompare("obj.toTime", 5, null);


             List retList = databaseMgr.executeDBQuery(dbQuery);
             // On update with no open row, action becomes 4 and the new row starts at the
             // wall-clock entry time. A delete creates nothing and returns null.
             if (retList == null || retList.size() == 0) {
                 logger.warn("shadowVReportSchedule: No shadow row found for scheduleId="+scheduleId);
                 if (action != 3) action = 4;
             } else {
                 // Duplicate open rows are logged and then all closed below.
                 if (retList.size() > 1) {
                     logger.warn("shadowVReportSchedule: Got more then one active shadow rows for scheduleId="+scheduleId +". Got "+ retList.size() + " objects.");
                 }
                 Iterator iter = retList.iterator();
                 while(iter.hasNext()) {
                     objHist = (VReportScheduleHist) iter.next();
                     // The close time and the new fromTime are the same value, so versions meet
                     // without a gap.
                     objHist.setToTime(currTime);
                     setVReportScheduleHist(objHist);
                 }
             }
        }
        // Skipped on delete, which only closes the open row.
        if(action != 3) {
            objHist = new VReportScheduleHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VReportSchedule:" + obj.toString());
            }
            // The new row stays open until the next change.
            objHist.setToTime(null);
            createVReportScheduleHist(objHist);
        }
        // Returns the new open row, or on delete the last closed row.
        return objHist;
    }

    public VReportScheduleHist getVReportScheduleHistByObjectId(
            Long scheduleId, Date atTime) throws AlvotoDBException {
        // Null scheduleId returns null without querying.
        if (scheduleId == null) {
            logger.warn("getVReportScheduleHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VReportScheduleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Filters to this schedule's history.
        dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The toTime group covers both a closed row ending after atTime and the open row, as the
        // other lookups describe.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null return means no version was valid at atTime.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVReportScheduleHistByObjectId: No shadow row found for scheduleId="+
                        scheduleId + ", atTime=" + atTime);
            return null;
        }

        // Returns the first matching version.
        return (VReportScheduleHist)retList.get(0);
    }

	/*
	 * System data access operations: create, delete, update, get and count/list for
	 * saved reports, action logs, session trace logs and scoring policies, along with
	 * their history shadow rows.
	 */

	// ------------------------ vcrypt_report_saveds ------------------------

	public VReportSaved createVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		// Saved reports get createTime from the transaction begin time and an equal updateTime
		// before the insert.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VReportSaved obj = (VReportSaved)databaseMgr.insert( bean );

		// Records the first history row for the saved report; no cache type is marked for this
		// type.
		shadowVReportSaved( obj, null, 1 );

        return obj;
    }

	/**
	 * Removes the saved report and closes its open history row.
	 */
	public void deleteVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
		shadowVReportSaved( bean, null, 3 );
	}

    /**
     * Delete by savedId, passing a null bean that the shadow delete path never reads.
     */
    public void deleteVReportSaved( java.lang.Long savedId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VReportSaved.class, savedId );
		shadowVReportSaved( null, savedId, 3 );
    }

	/**
	 * Update stamps updateTime, writes the row, and replaces the open history row.
	 */
	public VReportSaved setVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VReportSaved obj = (VReportSaved)databaseMgr.update( bean );

		// Action 2 closes the previous version and opens the next at the same instant.
		shadowVReportSaved( obj, null, 2 );		
        return obj;
	}

	/**
	 * Lookup of the current saved report, returned through an Object variable and cast.
	 */
	public VReportSaved getVReportSaved( java.lang.Long savedId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VReportSaved.class, savedId );
		return ( VReportSaved ) obj;
	}

	/**
	 * Counts current saved reports with the shared count pattern.
	 */
	public int getAllVReportSavedsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VReportSaved obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVReportSavedsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    // The count is read as a Number so the numeric class returned by the query does not
	    // matter.
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads every saved report.
	 */
	public List getAllVReportSaveds( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVReportSaveds" );

		return databaseMgr.getAll( VReportSaved.class );
	}

    /**
     * Ranged read of saved reports.
     */
    public List getAllVReportSavedsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVReportSavedsByRange" );

        return databaseMgr.getAllInRange( VReportSaved.class, fromIndex, numberOfObjects );
    }

	// ------------------------ vcrypt_report_saved_hists ------------------------

	public VReportSavedHist createVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		// Plain insert of a history row, used by shadowVReportSaved.
		VReportSavedHist obj = (VReportSavedHist)databaseMgr.insert( bean );

        return obj;
    }

	/**
	 * Direct delete of a saved report history row, with no timeline adjustment.
	 */
	public void deleteVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    /**
     * Delete of one history row by logId.
     */
    public void deleteVReportSavedHist( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VReportSavedHist.class, logId );
    }

	/**
	 * Plain update, through which the shadow method stores closing times.
	 */
	public VReportSavedHist setVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		VReportSavedHist obj = (VReportSavedHist)databaseMgr.update( bean );
        return obj;
	}

	/**
	 * Fetches one saved report history row by logId.
	 */
	public VReportSavedHist getVReportSavedHist( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VReportSavedHist.class, logId );
		return ( VReportSavedHist ) obj;
	}

	/**
	 * Counts all saved report history rows.
	 */
	public int getAllVReportSavedHistsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VReportSavedHist obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVReportSavedHistsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads the whole saved report history.
	 */
	public List getAllVReportSavedHists( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVReportSavedHists" );

		return databaseMgr.getAll( VReportSavedHist.class );
	}

    /**
     * Ranged read of saved report history.
     */
    public List getAllVReportSavedHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVReportSavedHistsByRange" );

        return databaseMgr.getAllInRange( VReportSavedHist.class, fromIndex, numberOfObjects );
    }

	// -------------------- end of vcrypt_report_saved_hists --------------------

	// ------------------------ end of vcrypt_report_saveds ------------------------

	public void rebuildShadowVReportSaved( ) throws AlvotoDBException 
	{
		// Rebuild selects saved reports without an open history row and gives each one a row.
		if( logger.isDebugEnabled() )
			logger.debug( "rebuildShadowVReportSaved" );

		// Outer query over whole saved report objects.
		String queryString = "select obj from VReportSaved obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	

		// get the details of those whose shadow rows are lost
		String subQueryString = "select subobj.savedId from VReportSaved subobj, VReportSavedHist hist";
		
		// The subquery lists ids that already have an open history row.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		
		// Joins each saved report to its history rows by savedId.
		subQuery.addCompareAttributes( "subobj.savedId", 1, "hist.savedId" );
		subQuery.addCompare( "hist.toTime", 5, null );
		dbQuery.addInSubquery( "obj.savedId", 12, subQuery ); // 12 is the NOT_IN

		// now execute the query
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// A throw from a shadow call ends the loop; the rest wait for the next run.
		Iterator iter = retList.iterator();
		while( iter.hasNext() )
		{
			VReportSaved obj = (VReportSaved)iter.next();
			// rebuild so that it will create a corresponding shadow row
			shadowVReportSaved( obj, null, 4 ); 
		}
	}

	VReportSavedHist shadowVReportSaved( VReportSaved obj, Long savedId, int action ) throws AlvotoDBException
	{
		// Id from the bean unless a delete by id passed it in.
		if ( savedId == null ) {
        	savedId = obj.getSavedId();
        }
        // Wall-clock boundary time for update and delete.
        Date currTime = new Date();
        VReportSavedHist objHist = null;

		// Create and rebuild have nothing to close and only choose the start time.
		if( action == 1 || 
			action == 4 )
		{
			currTime = obj.getCreateTime(); // base the time on the createTime
            // A missing createTime is set on the bean to the current time and used as fromTime.
            if( currTime == null ) {
                obj.setCreateTime( new Date() );
                currTime = obj.getCreateTime();
            }
		}
		else
		{
			// For update or delete, expire the active shadow rows
			String queryString = "select obj from VReportSavedHist obj";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString( queryString );	
			// Matches history rows of this saved report.
			dbQuery.addCompare( "obj.savedId", 1, savedId ); 
			// Narrows them to the rows still open.
			dbQuery.addCompare( "obj.toTime", 5, null ); 
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
	
			// On update with no open row, a rebuild row starting at the wall-clock entry time is
			// inserted; a delete with no open row changes nothing and returns null.
			if( retList == null || retList.size() == 0 ) {	
	           	logger.warn( "shadowVReportSaved: No shadow row found for savedId=" + 
						savedId );
               	
				if( action != 3 )
	           		action = 4;
			}
			else
			{
				// More than one open row is logged; the loop closes all of them.
				if( retList.size() > 1 )
	           		logger.warn( "shadowVReportSaved: Got more then one active " +
					"shadow rows for savedId=" + savedId + ". Got " + retList.size() + 
					" objects." );
				
				// Expire all rows that have the same ID
				Iterator iter = retList.iterator();
				while( iter.hasNext() ) {
	            	objHist = (VReportSavedHist) iter.next();
  	            	// Each open row ends at currTime, the same instant the new row starts.
  	            	objHist.setToTime( currTime );
					setVReportSavedHist( objHist ); // need to expire it here!!
				}
			}
		}
		// The new version is inserted for every action except delete.
		if( action != 3 )
		{
			objHist = new VReportSavedHist( obj );
	        // fromTime is createTime for create and rebuild, otherwise the closing instant.
	        objHist.setFromTime( currTime );
			if( action == 4 ) {
	            logger.info( "Rebuilding shadow row for VReportSaved:" + obj.toString() );
	        }
	        // Open rows are recognised by their null toTime.
	        objHist.setToTime( null );
			createVReportSavedHist( objHist );
		}

		// Returns the new open row, or on delete the last row closed.
		return objHist;
	}

	public VReportSavedHist getVReportSavedHistByObjectId( java.lang.Long savedId, 
		java.util.Date atTime ) throws AlvotoDBException 
	{
		// A null savedId is answered with null and a warning.
		if( savedId == null ) {
           	logger.warn( "getVReportSavedHistByObjectId: nulll id passed to the method" );
		    return null;
		}
		
		String queryString = "select obj from VReportSavedHist obj";
				
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		// Only this saved report's versions are considered.
		dbQuery.addCompare( "obj.savedId", 1, savedId );
		// atTime is compared with fromTime; it is not null-checked here.
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
		
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
		toTimeCond.addCompare( "obj.toTime", 5, null );
		// The grouped toTime test joins the other filters as one condition.
		dbQuery.addCondition( toTimeCond, 100 );
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
	
		// The first matching version is returned when any exists.
		if( retList != null && retList.size() != 0 ) {	
	    	return ( VReportSavedHist ) retList.get( 0 );
		}
		
       	// Reaching here means no version of the saved report was valid at atTime.
       	logger.warn( "getVReportSavedHistByObjectId: No shadow row found for savedId=" + savedId + ", atTime=" + atTime );
		return null;
	}    

	// ------------------------ vcrypt_action_log_sessions ------------------------

	public VActionLogSession createVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		// Action log sessions get createTime from the transaction begin time and an equal
		// updateTime; they have no history table.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VActionLogSession obj = (VActionLogSession)databaseMgr.insert( bean );
        return obj;
    }

	/**
	 * Deletes the session row mapped by the bean.
	 */
	public void deleteVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    /**
     * Delete by sessionId alone.
     */
    public void deleteVActionLogSession( java.lang.Long sessionId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VActionLogSession.class, sessionId );
    }

	/**
	 * Update refreshes updateTime from the transaction begin time only.
	 */
	public VActionLogSession setVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VActionLogSession obj = (VActionLogSession)databaseMgr.update( bean );

        return obj;
	}

	/**
	 * Primary-key lookup for a session.
	 */
	public VActionLogSession getVActionLogSession( java.lang.Long sessionId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VActionLogSession.class, sessionId );
		return ( VActionLogSession ) obj;
	}

	/**
	 * Counts all action log sessions.
	 */
	public int getAllVActionLogSessionsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VActionLogSession obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVActionLogSessionsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads every session row.
	 */
	public List getAllVActionLogSessions( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVActionLogSessions" );

		return databaseMgr.getAll( VActionLogSession.class );
	}

    /**
     * Ranged read of sessions.
     */
    public List getAllVActionLogSessionsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVActionLogSessionsByRange" );

        return databaseMgr.getAllInRange( VActionLogSession.class, fromIndex, numberOfObjects );
    }

	// ------------------------ end of vcrypt_action_log_sessions ------------------------

	// ------------------------ vcrypt_action_log ------------------------

	public VActionLog createVActionLog( VActionLog bean ) throws AlvotoDBException 
	{
		// Action log entries get createTime from the transaction begin time and a matching
		// updateTime; no history or cache flag.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VActionLog obj = (VActionLog)databaseMgr.insert( bean );

        return obj;
    }

	/**
	 * Deletes the action log row.
	 */
	public void deleteVActionLog( VActionLog bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    /**
     * Delete by logId.
     */
    public void deleteVActionLog( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VActionLog.class, logId );
    }

	/**
	 * Update stamps updateTime only.
	 */
	public VActionLog setVActionLog( VActionLog bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VActionLog obj = (VActionLog)databaseMgr.update( bean );

        return obj;
	}

	/**
	 * Primary-key lookup for an action log entry.
	 */
	public VActionLog getVActionLog( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VActionLog.class, logId );
		return ( VActionLog ) obj;
	}

	/**
	 * Counts every action log row.
	 */
	public int getAllVActionLogsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VActionLog obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVActionLogsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads all action log rows; the table can grow large.
	 */
	public List getAllVActionLogs( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVActionLogs" );

		return databaseMgr.getAll( VActionLog.class );
	}

    /**
     * Ranged read of action log rows.
     */
    public List getAllVActionLogsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVActionLogsByRange" );

        return databaseMgr.getAllInRange( VActionLog.class, fromIndex, numberOfObjects );
    }

	// ------------------------ end of vcrypt_action_log ------------------------

	// ------------------------ vcrypt_session_trace_log ------------------------

	public VSessionTraceLog createVSessionTraceLog( VSessionTraceLog bean ) throws AlvotoDBException 
	{
		// Session trace logs follow the same pattern: equal createTime and updateTime from the
		// transaction begin time, no history.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VSessionTraceLog obj = (VSessionTraceLog)databaseMgr.insert( bean );

        return obj;
    }

	/**
	 * Deletes the trace log row.
	 */
	public void deleteVSessionTraceLog( VSessionTraceLog bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    /**
     * Delete by logId.
     */
    public void deleteVSessionTraceLog( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VSessionTraceLog.class, logId );
    }

	/**
	 * Update refreshes updateTime from the transaction begin time.
	 */
	public VSessionTraceLog setVSessionTraceLog( VSessionTraceLog bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VSessionTraceLog obj = (VSessionTraceLog)databaseMgr.update( bean );

        return obj;
	}

	/**
	 * Primary-key lookup for a trace log.
	 */
	public VSessionTraceLog getVSessionTraceLog( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VSessionTraceLog.class, logId );
		return ( VSessionTraceLog ) obj;
	}

	/**
	 * Counts every trace log row.
	 */
	public int getAllVSessionTraceLogsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VSessionTraceLog obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVSessionTraceLogsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads all trace log rows.
	 */
	public List getAllVSessionTraceLogs( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVSessionTraceLogs" );

		return databaseMgr.getAll( VSessionTraceLog.class );
	}

    /**
     * Ranged read of trace logs.
     */
    public List getAllVSessionTraceLogsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVSessionTraceLogsByRange" );

        return databaseMgr.getAllInRange( VSessionTraceLog.class, fromIndex, numberOfObjects );
    }

	// ------------------------ end of vcrypt_session_trace_log ------------------------

	// ------------------------ vcrypt_scoring_policies ------------------------

	public VCryptScoringPolicy createVCryptScoringPolicy( VCryptScoringPolicy bean ) throws AlvotoDBException 
	{
		// An empty policy globalId is filled from the bean's hashCode via generateUID before the
		// timestamps are set.
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        // Create and update times both come from the transaction begin time.
        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VCryptScoringPolicy obj = (VCryptScoringPolicy)databaseMgr.insert( bean );

		// Opens the first policy history row at createTime.
		shadowVCryptScoringPolicy( obj, null, 1 );

        // The scoring policy cache type is marked only after insert and history succeed; score
        // attribute writes below mark the same type.
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
        
        return obj;
    }

	/**
	 * Deletes the policy, closes its open history row, then marks the scoring policy cache dirty.
	 */
	public void deleteVCryptScoringPolicy( VCryptScoringPolicy bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
		shadowVCryptScoringPolicy( bean, null, 3 );
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
	}

    /**
     * Delete by policyId; the shadow step uses the id alone.
     */
    public void deleteVCryptScoringPolicy( java.lang.Long policyId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VCryptScoringPolicy.class, policyId );
		shadowVCryptScoringPolicy( null, policyId, 3 );
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
    }

	/**
	 * Update back-fills a missing globalId, stamps updateTime, writes, records a new version, then
	 * marks the cache dirty.
	 */
	public VCryptScoringPolicy setVCryptScoringPolicy( VCryptScoringPolicy bean ) throws AlvotoDBException 
	{
        if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VCryptScoringPolicy obj = (VCryptScoringPolicy)databaseMgr.update( bean );

		// Action 2 closes the previous version and opens the next at one wall-clock instant.
		shadowVCryptScoringPolicy( obj, null, 2 );		
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
        return obj;
	}

	/**
	 * Lookup of the current policy row.
	 */
	public VCryptScoringPolicy getVCryptScoringPolicy( java.lang.Long policyId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VCryptScoringPolicy.class, policyId );
		return ( VCryptScoringPolicy ) obj;
	}

	/**
	 * Counts current policies only.
	 */
	public int getAllVCryptScoringPolicysCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VCryptScoringPolicy obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVCryptScoringPolicysCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

	/**
	 * Loads every current policy.
	 */
	public List getAllVCryptScoringPolicys( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVCryptScoringPolicys" );

		return databaseMgr.getAll( VCryptScoringPolicy.class );
	}

    /**
     * Ranged read of policies.
     */
    public List getAllVCryptScoringPolicysByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVCryptScoringPolicysByRange" );

        return databaseMgr.getAllInRange( VCryptScoringPolicy.class, fromIndex, numberOfObjects );
    }

	// ------------------------ vcrypt_scoring_policy_hists ------------------------

	public VCryptScoringPolicyHist createVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		// Policy history rows get their own globalId when empty, in the same way as the policy.
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        VCryptScoringPolicyHist obj = (VCryptScoringPolicyHist)databaseMgr.insert( bean );

        return obj;
    }

	/**
	 * Direct delete of a policy history row.
	 */
	public void deleteVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    /**
     * Delete of one policy history row by logId.
     */
    public void deleteVCryptScoringPolicyHist( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VCryptScoringPolicyHist.class, logId );
    }

	/**
	 * History update used by the shadow method to close rows; it also fills a missing globalId.
	 */
	public VCryptScoringPolicyHist setVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        VCryptScoringPolicyHist obj = (VCryptScoringPolicyHist)databaseMgr.update( bean );
        return obj;
	}

	/**
	 * Fetches one policy history row by logId.
	 */
	public VCryptScoringPolicyHist getVCryptScoringPolicyHist( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VCryptScoringPolicyHist.class, logId );
		return ( VCryptScoringPolicyHist ) obj;
	}

	/**
	 * Counts every policy history row.
	 */
	public int getAllVCryptScoringPolicyHistsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VCryptScoringPolicyHist obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVCryptScoringPolicyHistsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    return cnt.intValue();
	}

    // System data access: CRUD, counting, ranged listing and shadow-history maintenance for
    // scoring policies, score attributes, monitor data and Alvoto configuration.

    public List getAllVCryptScoringPolicyHists() throws AlvotoDBException
    {
        // Loads the whole policy history table.
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoringPolicyHists");
        return databaseMgr.getAll(VCryptScoringPolicyHist.class);
    }

    /**
     * Ranged read of policy history.
     */
    public List getAllVCryptScoringPolicyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoringPolicyHistsByRange");
        return databaseMgr.getAllInRange(VCryptScoringPolicyHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Gives an open history row to each policy lacking one. It marks no cache dirty, unlike the
     * normal policy writes.
     */
    public void rebuildShadowVCryptScoringPolicy() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVCryptScoringPolicy");
        String queryString = "select obj from VCryptScoringPolicy obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Ids of policies that already have an open history row.
        String subQueryString = "select subobj.policyId from VCryptScoringPolicy subobj, VCryptScoringPolicyHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.policyId", 1, "hist.policyId");
        subQuery.addCompare("hist.toTime", 5, null);
        // Keeps only policies outside that set.
        dbQuery.addInSubquery("obj.policyId", 12, subQuery);
        // An exception from a shadow call stops the loop for the remaining policies.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VCryptScoringPolicy obj = (VCryptScoringPolicy)iter.next();
            // Rebuilt rows start at each policy's createTime.
            shadowVCryptScoringPolicy(obj, null, 4);
        }
    } 

    // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
    VCryptScoringPolicyHist shadowVCryptScoringPolicy(VCryptScoringPolicy obj, Long policyId, int action) throws AlvotoDBException {
        // A delete by id supplies policyId; otherwise it is read from the bean.
        if (policyId == null)
            policyId = obj.getPolicyId();
        // Boundary time for update and delete.
        Date currTime = new Date();
        VCryptScoringPolicyHist objHist = null;
        // Create and rebuild use createTime as the start of the version.
        if ((action == 1) || (action == 4)) {
            currTime = obj.getCreateTime();
            // A null createTime becomes now on the bean itself.
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else {
            String queryString = "select obj from VCryptScoringPolicyHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Finds this policy's history rows.
            dbQuery.addCompare("obj.policyId", 1, policyId);
            // Keeps only open ones.
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // On update with no open row, a rebuild row starts at the wall-clock entry time; on
            // delete nothing is written and null is returned.
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVCryptScoringPolicy: No shadow row found for policyId=" + policyId);
                if (action != 3)
                    action = 4;
            }
            else {
                // Several open rows are logged and then all closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVCryptScoringPolicy: Got more then one active shadow rows for policyId="
                                + policyId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VCryptScoringPolicyHist)iter.next();
                    // The close instant equals the next version's fromTime.
                    objHist.setToTime(currTime);
                    setVCryptScoringPolicyHist(objHist);
                }
            }
        }
        
        // New version written for every action except delete.
        if (action != 3) {
            objHist = new VCryptScoringPolicyHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
                logger.info("Rebuilding shadow row for VCryptScoringPolicy:" + obj.toString());
            // Null toTime marks the new open row.
            objHist.setToTime(null);
            createVCryptScoringPolicyHist(objHist);
        }
        // Returns the new open row, or for delete the last closed row.
        return objHist;
    }

    public VCryptScoringPolicyHist getVCryptScoringPolicyHistByObjectId(Long policyId, Date atTime) throws AlvotoDBException
    {
        // Null policyId returns null and logs a warning.
        if (policyId == null)
        {
            logger.warn("getVCryptScoringPolicyHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VCryptScoringPolicyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Filters to this policy's versions.
        dbQuery.addCompare("obj.policyId", 1, policyId);
        // atTime is compared with each row's start time.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The grouped toTime test is added as one condition.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No version of the policy was valid at atTime.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVCryptScoringPolicyHistByObjectId: No shadow row found for policyId=" + policyId + ", atTime=" + atTime);
            return null;
        }
        // Only the first match is returned.
        return (VCryptScoringPolicyHist)retList.get(0);
    }

    /**
     * Score attributes get a globalId when empty, equal create and update times, a first history
     * row, and a scoring policy cache mark.
     */
    public VCryptScoreAttributes createVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    { 
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());        
        // Insert first, so the history copy comes from the stored object.
        VCryptScoreAttributes obj = (VCryptScoreAttributes)databaseMgr.insert(bean);
        shadowVCryptScoreAttributes(obj, null, 1);
        // Marks the same cache type as policy writes, so changing an attribute also flags scoring
        // policy data dirty.
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    return obj; 

    }

    /**
     * Deletes the attribute, closes its open history row, then marks the cache dirty.
     */
    public void deleteVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        shadowVCryptScoreAttributes(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    
    }

    /**
     * Delete by attrId with a null bean for the shadow step.
     */
    public void deleteVCryptScoreAttributes(Long attrId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptScoreAttributes.class, attrId);
        shadowVCryptScoreAttributes(null, attrId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    }

    /**
     * Update fills a missing globalId, stamps updateTime, writes, records a new version and marks
     * the cache.
     */
    public VCryptScoreAttributes setVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptScoreAttributes obj = (VCryptScoreAttributes)databaseMgr.update(bean);
        // Closes the old attribute version and opens the next at one instant.
        shadowVCryptScoreAttributes(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
        return obj;
    
    }

    /**
     * Lookup of the current attribute row.
     */
    public VCryptScoreAttributes getVCryptScoreAttributes(Long attrId) throws AlvotoDBException
    {
        return (VCryptScoreAttributes)databaseMgr.get(VCryptScoreAttributes.class, attrId);
    
    }

    /**
     * Counts current attribute rows.
     */
    public int getAllVCryptScoreAttributessCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VCryptScoreAttributes obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVCryptScoreAttributessCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    
    }

    /**
     * Loads every current attribute row.
     */
    public List getAllVCryptScoreAttributess() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributess");
        return databaseMgr.getAll(VCryptScoreAttributes.class);
    
    }

    /**
     * Ranged read of attributes.
     */
    public List getAllVCryptScoreAttributessByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributessByRange");
        return databaseMgr.getAllInRange(VCryptScoreAttributes.class, fromIndex, numberOfObjects);
    }

    /**
     * Attribute history rows get a globalId when theirs is empty.
     */
    public VCryptScoreAttributesHist createVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    { 
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VCryptScoreAttributesHist obj = (VCryptScoreAttributesHist)databaseMgr.insert(bean);
        return obj; 

    }

    /**
     * Direct delete of an attribute history row.
     */
    public void deleteVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    /**
     * Delete of one attribute history row by logId.
     */
    public void deleteVCryptScoreAttributesHist(Long logId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptScoreAttributesHist.class, logId);
    
    }

    /**
     * History update used to write closing times; it also fills a missing globalId.
     */
    public VCryptScoreAttributesHist setVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VCryptScoreAttributesHist obj = (VCryptScoreAttributesHist)databaseMgr.update(bean);
        return obj;
    }

    /**
     * Fetches one attribute history row by logId.
     */
    public VCryptScoreAttributesHist getVCryptScoreAttributesHist(Long logId) throws AlvotoDBException
    {
        return (VCryptScoreAttributesHist)databaseMgr.get(VCryptScoreAttributesHist.class, logId);
    
    }

    /**
     * Counts all attribute history rows.
     */
    public int getAllVCryptScoreAttributesHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VCryptScoreAttributesHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVCryptScoreAttributesHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    
    }

    /**
     * Loads the whole attribute history.
     */
    public List getAllVCryptScoreAttributesHists() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributesHists");
        return databaseMgr.getAll(VCryptScoreAttributesHist.class);
    
    }

    /**
     * Ranged read of attribute history.
     */
    public List getAllVCryptScoreAttributesHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributesHistsByRange");
        return databaseMgr.getAllInRange(VCryptScoreAttributesHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuild covers attributes without an open history row and marks no cache dirty.
     */
    public void rebuildShadowVCryptScoreAttributes() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVCryptScoreAttributes");
        String queryString = "select obj from VCryptScoreAttributes obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Subquery listing attribute ids already covered by an open row.
        String subQueryString = "select subobj.attrId from VCryptScoreAttributes subobj, VCryptScoreAttributesHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.attrId", 1, "hist.attrId");
        subQuery.addCompare("hist.toTime", 5, null);
        // Outer query keeps only uncovered attributes.
        dbQuery.addInSubquery("obj.attrId", 12, subQuery);
        // A throw from one shadow call ends the pass for the rest.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VCryptScoreAttributes obj = (VCryptScoreAttributes)iter.next();
            // Each rebuilt row starts at the attribute's createTime.
            shadowVCryptScoreAttributes(obj, null, 4);
        }
    } 

    // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
    VCryptScoreAttributesHist shadowVCryptScoreAttributes(VCryptScoreAttributes obj, Long attrId, int action) throws AlvotoDBException {
        // Id from the bean unless a delete by id passed it.
        if (attrId == null)
            attrId = obj.getAttrId();
        // Boundary time for update and delete paths.
        Date currTime = new Date();
        VCryptScoreAttributesHist objHist = null;
        // Create and rebuild start at createTime.
        if ((action == 1) || (action == 4)) {
            currTime = obj.getCreateTime();
            // A missing createTime is filled on the bean with the current time.
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else {
            String queryString = "select obj from VCryptScoreAttributesHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Limits the lookup to this attribute's history.
            dbQuery.addCompare("obj.attrId", 1, attrId);
            // Only open rows are returned.
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // On update with no open row, a row starting at the wall-clock entry time is inserted;
            // a delete returns null with nothing written.
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVCryptScoreAttributes: No shadow row found for attrId=" + attrId);
                if (action != 3)
                    action = 4;
            }
            else {
                // Duplicate open rows are logged and then all closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVCryptScoreAttributes: Got more then one active shadow rows for attrId="
                                + attrId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VCryptScoreAttributesHist)iter.next();
                    // The closing time is reused as the next row's fromTime.
                    objHist.setToTime(currTime);
                    setVCryptScoreAttributesHist(objHist);
                }
            }
        }
        
        // Insert of the new version is skipped only on delete.
        if (action != 3) {
            objHist = new VCryptScoreAttributesHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
                logger.info("Rebuilding shadow row for VCryptScoreAttributes:" + obj.toString());
            // The new row stays open until the next change.
            objHist.setToTime(null);
            createVCryptScoreAttributesHist(objHist);
        }
        // Returns the new open row, or the last closed row on delete.
        return objHist;
    }

    public VCryptScoreAttributesHist getVCryptScoreAttributesHistByObjectId(Long attrId, Date atTime) throws AlvotoDBException
    {
        // Null attrId returns null without a query.
        if (attrId == null)
        {
            logger.warn("getVCryptScoreAttributesHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VCryptScoreAttributesHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Restricts to this attribute's versions.
        dbQuery.addCompare("obj.attrId", 1, attrId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The toTime alternatives join as one grouped condition.
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No version was valid at atTime.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVCryptScoreAttributesHistByObjectId: No shadow row found for attrId=" + attrId + ", atTime=" + atTime);
            return null;
        }
        // Returns the first match.
        return (VCryptScoreAttributesHist)retList.get(0);
    }

    /**
     * Monitor data gets equal create and update times from the transaction begin time; it has no
     * history and no cache flag.
     */
    public VMonitorData createVMonitorData(VMonitorData bean) throws AlvotoDBException
    { 
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());        
        VMonitorData obj = (VMonitorData)databaseMgr.insert(bean);
        return obj; 

    }

    /**
     * Deletes the monitor data row.
     */
    public void deleteVMonitorData(VMonitorData bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by logId.
     */
    public void deleteVMonitorData(Long logId) throws AlvotoDBException
    {
        databaseMgr.delete(VMonitorData.class, logId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VMonitorData setVMonitorData(VMonitorData bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VMonitorData obj = (VMonitorData)databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup for monitor data.
     */
    public VMonitorData getVMonitorData(Long logId) throws AlvotoDBException
    {
        return (VMonitorData)databaseMgr.get(VMonitorData.class, logId);
    }

    /**
     * Counts all monitor data rows.
     */
    public int getAllVMonitorDatasCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VMonitorData obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVMonitorDatasCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Loads every monitor data row.
     */
    public List getAllVMonitorDatas() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVMonitorDatas");
        return databaseMgr.getAll(VMonitorData.class);
    }

    /**
     * Ranged read of monitor data.
     */
    public List getAllVMonitorDatasByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVMonitorDatasByRange");
        return databaseMgr.getAllInRange(VMonitorData.class, fromIndex, numberOfObjects);
    }

    /**
     * Config create sets createTime first, then fills an empty globalId, then copies createTime
     * into updateTime. The bean's hashCode is read after createTime is set.
     */
    public VAlvotoConfig createVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    { 
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setUpdateTime(bean.getCreateTime());        
        // Insert before shadowing so the history copy reflects the stored config.
        VAlvotoConfig obj = (VAlvotoConfig)databaseMgr.insert(bean);
        // First history row starts at createTime.
        shadowVAlvotoConfig(obj, null, 1);
        // Config writes mark the config cache type; enum, enum element and element attribute
        // writes below mark the same type.
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj; 

    }

    /**
     * Deletes the config row, closes its open history row, then marks the config cache dirty.
     */
    public void deleteVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        shadowVAlvotoConfig(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
     * Delete by configId; the shadow delete path needs only the id.
     */
    public void deleteVAlvotoConfig(Long configId) throws AlvotoDBException
    {
        databaseMgr.delete(VAlvotoConfig.class, configId);
        shadowVAlvotoConfig(null, configId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
     * Update stamps updateTime, fills a missing globalId, writes, records a new version, and marks
     * the cache.
     */
    public VAlvotoConfig setVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VAlvotoConfig obj = (VAlvotoConfig)databaseMgr.update(bean);
        // Action 2 closes the previous version and opens a new one at the same instant.
        shadowVAlvotoConfig(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    /**
     * Lookup of the current config row.
     */
    public VAlvotoConfig getVAlvotoConfig(Long configId) throws AlvotoDBException
    {
        return (VAlvotoConfig)databaseMgr.get(VAlvotoConfig.class, configId);
    }

    /**
     * Counts current config rows.
     */
    public int getAllVAlvotoConfigsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VAlvotoConfig obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVAlvotoConfigsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Loads every config row.
     */
    public List getAllVAlvotoConfigs() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigs");
        return databaseMgr.getAll(VAlvotoConfig.class);
    }

	/*
	 * Data access methods for the configuration, enum, and enum element entities
	 * and their history tables.
	 */

	public List getAllVAlvotoConfigsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		// Ranged read of config rows.
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigsByRange");
		return databaseMgr.getAllInRange(VAlvotoConfig.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoConfigsByRange

	public VAlvotoConfigHist createVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		// Config history rows receive their own globalId when empty.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Plain insert of the history row.
		VAlvotoConfigHist obj = (VAlvotoConfigHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoConfigHist

	public void deleteVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		// Direct delete of a config history row.
		databaseMgr.delete(bean);

	}	//end - deleteVAlvotoConfigHist

	public void deleteVAlvotoConfigHist (Long logId)
		throws AlvotoDBException
	{
		// Delete of one config history row by logId.
		databaseMgr.delete(VAlvotoConfigHist.class, logId);

	}	//end - deleteVAlvotoConfigHist

	public VAlvotoConfigHist setVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		// Update path used to close history rows; it also fills a missing globalId.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoConfigHist obj = (VAlvotoConfigHist)databaseMgr.update(bean);
		return obj;

	}	//end - setVAlvotoConfigHist

	public VAlvotoConfigHist getVAlvotoConfigHist (Long logId)
		throws AlvotoDBException
	{
		// Fetches one config history row by logId.
		return (VAlvotoConfigHist)databaseMgr.get(VAlvotoConfigHist.class, logId);

	}	//end - getVAlvotoConfigHist

	public int getAllVAlvotoConfigHistsCount ()
		throws AlvotoDBException
	{
		// Counts all config history rows.
		String queryString = "select count(*) from VAlvotoConfigHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoConfigHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoConfigHistsCount

	public List getAllVAlvotoConfigHists()
		throws AlvotoDBException
	{
		// Loads the whole config history.
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigHists");
		return databaseMgr.getAll(VAlvotoConfigHist.class);

	}	//end - getAllVAlvotoConfigHists

	public List getAllVAlvotoConfigHistsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		// Ranged read of config history.
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigHistsByRange");
		return databaseMgr.getAllInRange(VAlvotoConfigHist.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoConfigHistsByRange

	public void rebuildShadowVAlvotoConfig ()
		throws AlvotoDBException
	{
		// Rebuild gives every config without an open history row a new one; no cache is flagged.
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVAlvotoConfig");
		String queryString 		= "select obj from VAlvotoConfig obj";
		AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Subquery listing config ids that already have an open row.
		String subQueryString 		= "select subobj.configId from VAlvotoConfig subobj, VAlvotoConfigHist hist";
		AlvotoDBQuery subQuery 	= new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.configId", 1, "hist.configId");
		subQuery.addCompare("hist.toTime", 5, null);
		// Keeps only configs outside that list.
		dbQuery.addInSubquery("obj.configId", 12, subQuery);
		// An exception from a shadow call stops the loop for the rest.
		List retList 			= databaseMgr.executeDBQuery(dbQuery);
		Iterator iter 		= retList.iterator();
		while (iter.hasNext()) {
			VAlvotoConfig obj = (VAlvotoConfig)iter.next();
			// Rebuilt rows start at each config's createTime.
			shadowVAlvotoConfig(obj, null, 4);
		}

	}	//end - rebuildShadowVAlvotoConfig

	VAlvotoConfigHist shadowVAlvotoConfig (VAlvotoConfig obj, Long configId,
			int action)
		throws AlvotoDBException
	{
		// A delete by id supplies configId; the other paths read it from the bean.
		if (null == configId) configId = obj.getConfigId();
		// Boundary time for update and delete.
		Date currTime = new Date();
		VAlvotoConfigHist objHist = null;
		// Create and rebuild take createTime as fromTime.
		if ((action == 1) || (action == 4)) {
			currTime = obj.getCreateTime();
			// A null createTime is replaced on the bean with the current time.
			if (null == currTime) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			String queryString 		= "select obj from VAlvotoConfigHist obj";
			AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Limits to this config's history rows.
			dbQuery.addCompare("obj.configId", 1, configId);
			// Keeps only open rows.
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList 			= databaseMgr.executeDBQuery(dbQuery);
			// On update with no open row, a rebuild row starts at the wall-clock entry time; a
			// delete with none writes nothing and returns null.
			if ((retList == null) || (retList.size() == 0)) {
				logger.warn("shadowVAlvotoConfig: No shadow row found for configId="+ configId);
				if (action != 3) {
					action = 4;
				}
			} else {
				// More than one open row is logged and all are closed.
				if (retList.size() > 1) {
					logger.warn("shadowVAlvotoConfig: Got more then one active shadow rows for configId="+ configId+ ". Got "+ retList.size()+ " objects.");
				}
				Iterator iter 		= retList.iterator();
				while (iter.hasNext()) {
					objHist = (VAlvotoConfigHist)iter.next();
					// The closing time matches the next version's fromTime.
					objHist.setToTime(currTime);
					setVAlvotoConfigHist(objHist);
				}
			}
		}
		// Every action except delete inserts the new open row.
		if (action != 3) {
			objHist = new VAlvotoConfigHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4)
				logger.info("Rebuilding shadow row for VAlvotoConfig:"+obj.toString());
			// Null toTime marks this row as the open one.
			objHist.setToTime(null);
			createVAlvotoConfigHist(objHist);
		}
		// Returns the new open row, or for delete the last closed row.
		return objHist;

	}	//end - shadowVAlvotoConfig

	public VAlvotoConfigHist getVAlvotoConfigHistByObjectId (Long configId,
			Date atTime)
		throws AlvotoDBException
	{
		// Null configId returns null and a warning.
		if (null == configId) {
			logger.warn("getVAlvotoConfigHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString 	= "select obj from VAlvotoConfigHist obj";
		AlvotoDBQuery dbQuery 	= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Filters history to this config.
		dbQuery.addCompare("obj.configId", 1, configId);
		// atTime is compared with the row's fromTime.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The grouped toTime test is added as one condition.
		dbQuery.addCondition(toTimeCond, 100);
		List retList 		= databaseMgr.executeDBQuery(dbQuery);
		// No config version was valid at atTime.
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getVAlvotoConfigHistByObjectId: No shadow row found for configId="+ configId+ ", atTime="+ atTime);
			return null;
		}
		// Only the first match is returned.
		return (VAlvotoConfigHist)retList.get(0);

	}	//end - getVAlvotoConfigHistByObjectId

	public VAlvotoEnum createVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		// Enum create follows the config order: createTime, then globalId if empty, then an equal
		// updateTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VAlvotoEnum obj = (VAlvotoEnum)databaseMgr.insert(bean);
		// Opens the first enum history row at createTime.
		shadowVAlvotoEnum(obj, null, 1);
		// Marks the config cache type, the same one config and enum element writes use.
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - createVAlvotoEnum

	/**
	 * Deletes the enum, closes its open history row, marks the config cache.
	 */
	public void deleteVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		shadowVAlvotoEnum(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnum

	/**
	 * Delete by enumId with a null bean for the shadow step.
	 */
	public void deleteVAlvotoEnum (Long enumId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnum.class, enumId);
		shadowVAlvotoEnum(null, enumId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnum

	/**
	 * Update stamps updateTime, fills a missing globalId, writes, versions history and marks the
	 * cache.
	 */
	public VAlvotoEnum setVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnum obj = (VAlvotoEnum)databaseMgr.update(bean);
		// Closes and reopens enum history at one instant.
		shadowVAlvotoEnum(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - setVAlvotoEnum

	/**
	 * Lookup of the current enum.
	 */
	public VAlvotoEnum getVAlvotoEnum (Long enumId)
		throws AlvotoDBException
	{
		return (VAlvotoEnum)databaseMgr.get(VAlvotoEnum.class, enumId);

	}	//end - getVAlvotoEnum

	/**
	 * Counts current enums.
	 */
	public int getAllVAlvotoEnumsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnum obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumsCount

	/**
	 * Loads every enum row.
	 */
	public List getAllVAlvotoEnums()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnums");
		return databaseMgr.getAll(VAlvotoEnum.class);

	}	//end - getAllVAlvotoEnums

	/**
	 * Ranged read of enums.
	 */
	public List getAllVAlvotoEnumsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnum.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumsByRange

	public VAlvotoEnumHist createVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		// Enum history rows get their own globalId when empty.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumHist obj = (VAlvotoEnumHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoEnumHist

	/**
	 * Direct delete of an enum history row.
	 */
	public void deleteVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);

	}	//end - deleteVAlvotoEnumHist

	/**
	 * Delete of one enum history row by logId.
	 */
	public void deleteVAlvotoEnumHist (Long logId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnumHist.class, logId);

	}	//end - deleteVAlvotoEnumHist

	/**
	 * History update used to close rows; it also fills a missing globalId.
	 */
	public VAlvotoEnumHist setVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumHist obj = (VAlvotoEnumHist)databaseMgr.update(bean);
		return obj;

	}	//end - setVAlvotoEnumHist

	/**
	 * Fetches one enum history row by logId.
	 */
	public VAlvotoEnumHist getVAlvotoEnumHist (Long logId)
		throws AlvotoDBException
	{
		return (VAlvotoEnumHist)databaseMgr.get(VAlvotoEnumHist.class, logId);

	}	//end - getVAlvotoEnumHist

	/**
	 * Counts all enum history rows.
	 */
	public int getAllVAlvotoEnumHistsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnumHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumHistsCount

	/**
	 * Loads the whole enum history.
	 */
	public List getAllVAlvotoEnumHists()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumHists");
		return databaseMgr.getAll(VAlvotoEnumHist.class);

	}	//end - getAllVAlvotoEnumHists

	/**
	 * Ranged read of enum history.
	 */
	public List getAllVAlvotoEnumHistsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumHistsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnumHist.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumHistsByRange

	public void rebuildShadowVAlvotoEnum ()
		throws AlvotoDBException
	{
		// Rebuild gives enums without an open history row a new one; no cache is marked.
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVAlvotoEnum");
		String queryString 		= "select obj from VAlvotoEnum obj";
		AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Ids of enums already covered by an open history row.
		String subQueryString 		= "select subobj.enumId from VAlvotoEnum subobj, VAlvotoEnumHist hist";
		AlvotoDBQuery subQuery 	= new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.enumId", 1, "hist.enumId");
		subQuery.addCompare("hist.toTime", 5, null);
		// Keeps only uncovered enums.
		dbQuery.addInSubquery("obj.enumId", 12, subQuery);
		// A shadow call that throws ends the pass for the remaining enums.
		List retList 			= databaseMgr.executeDBQuery(dbQuery);
		Iterator iter 		= retList.iterator();
		while (iter.hasNext()) {
			VAlvotoEnum obj = (VAlvotoEnum)iter.next();
			// Rebuilt rows start at the enum's createTime.
			shadowVAlvotoEnum(obj, null, 4);
		}

	}	//end - rebuildShadowVAlvotoEnum

	VAlvotoEnumHist shadowVAlvotoEnum (VAlvotoEnum obj, Long enumId,
			int action)
		throws AlvotoDBException
	{
		// Id from the bean unless a delete by id supplied it.
		if (null == enumId) enumId = obj.getEnumId();
		// Boundary time for update and delete.
		Date currTime = new Date();
		VAlvotoEnumHist objHist = null;
		// Create and rebuild use createTime as the start.
		if ((action == 1) || (action == 4)) {
			currTime = obj.getCreateTime();
			// A null createTime becomes now on the bean.
			if (null == currTime) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			String queryString 		= "select obj from VAlvotoEnumHist obj";
			AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Selects this enum's history rows.
			dbQuery.addCompare("obj.enumId", 1, enumId);
			// Keeps only the open ones.
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList 			= databaseMgr.executeDBQuery(dbQuery);
			// On update with no open row, a rebuild row starts at the wall-clock entry time; a
			// delete returns null without writes.
			if ((retList == null) || (retList.size() == 0)) {
				logger.warn("shadowVAlvotoEnum: No shadow row found for enumId="+ enumId);
				if (action != 3) {
					action = 4;
				}
			} else {
				// Several open rows are logged and all closed.
				if (retList.size() > 1) {
					logger.warn("shadowVAlvotoEnum: Got more then one active shadow rows for enumId="+ enumId+ ". Got "+ retList.size()+ " objects.");
				}
				Iterator iter 		= retList.iterator();
				while (iter.hasNext()) {
					objHist = (VAlvotoEnumHist)iter.next();
					// The close instant is the next row's fromTime.
					objHist.setToTime(currTime);
					setVAlvotoEnumHist(objHist);
				}
			}
		}
		// The new version is written for all actions but delete.
		if (action != 3) {
			objHist = new VAlvotoEnumHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4)
				logger.info("Rebuilding shadow row for VAlvotoEnum:"+obj.toString());
			// Null toTime leaves the row open.
			objHist.setToTime(null);
			createVAlvotoEnumHist(objHist);
		}
		// Returns the new open row, or on delete the last closed row.
		return objHist;

	}	//end - shadowVAlvotoEnum

	public VAlvotoEnumHist getVAlvotoEnumHistByObjectId (Long enumId,
			Date atTime)
		throws AlvotoDBException
	{
		// Null enumId returns null without querying.
		if (null == enumId) {
			logger.warn("getVAlvotoEnumHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString 	= "select obj from VAlvotoEnumHist obj";
		AlvotoDBQuery dbQuery 	= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Restricts to this enum's versions.
		dbQuery.addCompare("obj.enumId", 1, enumId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// Grouped toTime test joined as one condition.
		dbQuery.addCondition(toTimeCond, 100);
		List retList 		= databaseMgr.executeDBQuery(dbQuery);
		// No enum version valid at atTime.
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getVAlvotoEnumHistByObjectId: No shadow row found for enumId="+ enumId+ ", atTime="+ atTime);
			return null;
		}
		// First match returned.
		return (VAlvotoEnumHist)retList.get(0);

	}	//end - getVAlvotoEnumHistByObjectId

	/**
	 * Enum element create: createTime, then globalId if empty, then an equal updateTime, before
	 * the insert.
	 */
	public VAlvotoEnumElement createVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VAlvotoEnumElement obj = (VAlvotoEnumElement)databaseMgr.insert(bean);
		// First element history row begins at createTime.
		shadowVAlvotoEnumElement(obj, null, 1);
		// Element writes mark the config cache type too.
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - createVAlvotoEnumElement

	/**
	 * Deletes the element, closes its open history row, and marks the config cache.
	 */
	public void deleteVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		shadowVAlvotoEnumElement(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnumElement

	/**
	 * Delete by elementId; the shadow step needs only the id.
	 */
	public void deleteVAlvotoEnumElement (Long elementId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnumElement.class, elementId);
		shadowVAlvotoEnumElement(null, elementId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnumElement

	/**
	 * Update stamps updateTime, fills a missing globalId, writes, versions history and marks the
	 * cache.
	 */
	public VAlvotoEnumElement setVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumElement obj = (VAlvotoEnumElement)databaseMgr.update(bean);
		// Action 2 closes the old element version and opens the new one.
		shadowVAlvotoEnumElement(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - setVAlvotoEnumElement

	/**
	 * Lookup of the current element.
	 */
	public VAlvotoEnumElement getVAlvotoEnumElement (Long elementId)
		throws AlvotoDBException
	{
		return (VAlvotoEnumElement)databaseMgr.get(VAlvotoEnumElement.class, elementId);

	}	//end - getVAlvotoEnumElement

	/**
	 * Counts current enum elements.
	 */
	public int getAllVAlvotoEnumElementsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnumElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumElementsCount

	/**
	 * Loads every enum element.
	 */
	public List getAllVAlvotoEnumElements()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElements");
		return databaseMgr.getAll(VAlvotoEnumElement.class);

	}	//end - getAllVAlvotoEnumElements

	/**
	 * Ranged read of enum elements.
	 */
	public List getAllVAlvotoEnumElementsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnumElement.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumElementsByRange

	public VAlvotoEnumElementHist createVAlvotoEnumElementHist (VAlvotoEnumElementHist bean)
		throws AlvotoDBException
	{
		// Element history rows receive a globalId when empty.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		// Plain insert of the element history row.
		VAlvotoEnumElementHist obj = (VAlvotoEnumElementHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoEnumElementHist

    /**
     * Deletes the given VAlvotoEnumElementHist object from the database
     * @param bean VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
    */
    public void deleteVAlvotoEnumElementHist(VAlvotoEnumElementHist bean) throws AlvotoDBException {
        // Direct delete of an element history row, with no adjustment to the surrounding versions.
        databaseMgr.delete(bean);
    }

    /**
     * Deletes VAlvotoEnumElementHist object from the database for a given logId
     * @param    Long logId
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void deleteVAlvotoEnumElementHist(Long logId) throws AlvotoDBException {
        // Delete by logId, the history row's own key.
        databaseMgr.delete(VAlvotoEnumElementHist.class, logId);
    }

    /**
     * Creates (or modifies) VAlvotoEnumElementHist object
     * @param bean VAlvotoEnumElementHist
     * @return VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementHist setVAlvotoEnumElementHist(VAlvotoEnumElementHist bean)
    throws AlvotoDBException {
        
        // Closing rows goes through this update, so a closed row lacking a globalId gets one here.
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain update of the history row.
        VAlvotoEnumElementHist obj = (VAlvotoEnumElementHist)databaseMgr.update(bean);
        return obj;
    }

    /**
     * Returns an object for a given primary key
     * @param    Long logId
     * @return VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementHist getVAlvotoEnumElementHist(Long logId) throws
        AlvotoDBException {
        // Fetches one element history row by logId.
        return (VAlvotoEnumElementHist)databaseMgr.get(
            VAlvotoEnumElementHist.class, logId);
    }

    /**
     * Returns total number of objects in the database
     * @return int
     * @throws AlvotoDBException If there is an error updating the database
     */
    public int getAllVAlvotoEnumElementHistsCount() throws
        AlvotoDBException {

        // Counts every element history row across all elements.
        String queryString =
            "select count(*) from VAlvotoEnumElementHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null and empty results both lead to 0.
        if (retList != null && retList.size() != 0) {

            // Get the first attribute of the first row
            return ( (Number)retList.get(0)).intValue();
        } else {
            logger.warn(
                "getAllVAlvotoEnumElementHistsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }
    }

    /**
     * Returns all the objects from the database.
     *
     * @return a List of VAlvotoEnumElementHist objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementHists() throws AlvotoDBException {

        // Loads the whole element history.
        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementHists");

        return databaseMgr.getAll(VAlvotoEnumElementHist.class);
    }

    /**
     * Returns VAlvotoEnumElementHist objects from the database in the given range.
     * @param    theOrder  Not used.
     * @return List of objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementHistsByRange(int fromRow,
        int numRows, boolean theOrder) throws AlvotoDBException {

        // Ranged read of element history.
        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementHistsByRange");

        return databaseMgr.getAllInRange(VAlvotoEnumElementHist.class,
            fromRow, numRows);
    }

    /**
     * Creates an active shadow row for every VAlvotoEnumElement object
     * that does not have one.
     *
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void rebuildShadowVAlvotoEnumElement()
        throws AlvotoDBException {
        // Rebuild marks no cache dirty, unlike normal element writes.
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoEnumElement");
        }

        // Outer query over whole enum elements.
        String queryString =
            "select obj from VAlvotoEnumElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Subquery joining elements to their history rows.
        String subQueryString =
            "select subobj.elementId from " +
            "VAlvotoEnumElement subobj, VAlvotoEnumElementHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.elementId",
                                      1,
                                      "hist.elementId");
        // Keeps only open history rows in the join.
        subQuery.addCompare("hist.toTime", 5, null);

        // Selects elements not covered by an open row.
        dbQuery.addInSubquery("obj.elementId", 12, subQuery);

        // A throw from the shadow call in the loop leaves the remaining elements for a later run.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoEnumElement obj = (VAlvotoEnumElement) iter.next();
            // Call the shadow method
            shadowVAlvotoEnumElement(obj, null, 4);

        }
    }

    /**
     * Creates (or modifies) an object and a shadow object
     *
     * @param obj VAlvotoEnumElement
     * @param objectId Object id
     * @param action action
     *
     * @return VAlvotoEnumElementHist object that was edited
     *
     * @throws AlvotoDBException if there is an error interacting with the database.
     */

    VAlvotoEnumElementHist shadowVAlvotoEnumElement(VAlvotoEnumElement obj, Long objectId, int action)
        throws AlvotoDBException {

    	// objectId here is the element id; it is read from the bean unless a delete by id passed
    	// it.
    	if (objectId == null) {
        	objectId = obj.getElementId();
    	}

        // Boundary time for update and delete.
        Date currTime = new Date();
        VAlvotoEnumElementHist objHist = null;

        if (action == 1 || action == 4){
        	//Use the object's create time as the start of the shadow row.
        	currTime = obj.getCreateTime();
        	// A missing createTime is set on the bean to the current time.
        	if(currTime==null){
	            obj.setCreateTime(new Date());
	            currTime = obj.getCreateTime();
	        }
        } else {

	        String queryString =
	            "select obj from VAlvotoEnumElementHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryString);
	        // Finds this element's history rows.
	        dbQuery.addCompare("obj.elementId",
	                           1, objectId);
	        // Restricted to open rows.
	        dbQuery.addCompare("obj.toTime", 5, null);
	        List retList = databaseMgr.executeDBQuery(dbQuery);

	        // Normal update or delete path: close all open rows found.
	        if (retList != null && retList.size() != 0) {

	            // Duplicate open rows are logged, then all closed.
	            if ( retList.size() > 1) {
	                logger.warn(
	                    "shadowVAlvotoEnumElement: Got more then one active shadow rows for elementId=" +
	                    objectId + ". Got " + retList.size() + " objects.");
	            }
	
	            Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	               //set toTime
                    objHist = (VAlvotoEnumElementHist)iter.next();
                    // Each closed row ends at currTime, where the next version starts.
                    objHist.setToTime(currTime);
	                // Written back through the plain history update.
	                setVAlvotoEnumElementHist(objHist);
	            }
	
	        } else {
	            logger.warn(
	                "shadowVAlvotoEnumElement: No shadow row found for elementId=" +
	                objectId);
	            // On update the new row starts at the wall-clock entry time, not createTime,
	            // because the create branch was skipped; a delete stays at action 3 and writes
	            // nothing.
	            if (action != 3) {
		            // Always rebuild the shadow row. Just switch the action
		            // type
	            	action = 4;
	            }
	        }
        }

        // Delete ends after closing; the other actions insert a new open row.
        if (action != 3) {
            // Make a History representation
        	objHist = new VAlvotoEnumElementHist(obj);
        	//Set the fromTime to the current time
        	objHist.setFromTime(currTime);
        	
        	// A rebuild, whether requested or forced by a missing row, is logged at info level.
        	if(action== 4){
        		logger.info("Rebuilding shadow row for VAlvotoEnumElement:"+obj.toString());
        	}
            // Set the toTime = null for the new shadow object
            objHist.setToTime(null);
            // Insert also fills a missing history globalId.
            createVAlvotoEnumElementHist(objHist);
        }

        // Returns the new open row, or on delete the last closed row.
        return objHist;
    }

    /**
     * Returns the shadow row of the given element that was active at the
     * given time. If several match, the first one is returned.
     *
     * @param objectId element id
     * @param atTime time
     * @throws AlvotoDBException If there is an error updating the database
     */

    public VAlvotoEnumElementHist getVAlvotoEnumElementHistByObjectId(Long objectId, Date atTime)
        throws AlvotoDBException {
        // Null objectId returns null with a warning.
        if (objectId == null) {
            logger.warn(
                "getVAlvotoEnumElementHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString =
            "select obj from VAlvotoEnumElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Limits the lookup to this element's versions.
        dbQuery.addCompare("obj.elementId",
                           1, objectId);
        // atTime is compared with the row's fromTime.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The grouped toTime test joins as one condition.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // When several rows match, the first is returned.
        if (retList != null && retList.size() != 0) {
            return (VAlvotoEnumElementHist) retList.get(0);
        } else {

            // Null means no element version was valid at atTime.
            logger.warn("getVAlvotoEnumElementHistByObjectId: No shadow row found for elementId=" +
                        objectId + ", atTime=" + atTime);
            return null;
        }

    }

    /**
		  * Creates a new VAlvotoEnumElementAttribute object in the database.
 		  * @param bean VAlvotoEnumElementAttribute - ObjectBean of type VAlvotoEnumElementAttribute
		  * @return VAlvotoEnumElementAttribute
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public VAlvotoEnumElementAttribute createVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // Attribute create sets createTime before checking the globalId, then copies createTime
        // into updateTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

//        Initialize the updateTime to the createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Insert before shadowing so history copies the stored attribute.
        VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) databaseMgr.insert(bean);
        // First attribute history row starts at createTime.
        shadowVAlvotoEnumElementAttribute(obj, null, 1);
        // Attribute writes also mark the config cache type.
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    /**
		  * Deletes the db-object associated with the Java bean
		  * @param bean ObjectBean of type VAlvotoEnumElementAttribute
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public void deleteVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // Deletes the attribute row before closing its history.
        databaseMgr.delete(bean);
        // Closes the open history row; no new version follows.
        shadowVAlvotoEnumElementAttribute(bean, null, 3);
     // Marks the config cache after the history step.
     DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
		 * Deletes db-object associated with the given key (Long attributeId)
		 * @param attributeId  The object's primary key 
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public void deleteVAlvotoEnumElementAttribute(Long attributeId) throws AlvotoDBException {
        // Delete by attributeId with a null bean for the shadow step.
        databaseMgr.delete(VAlvotoEnumElementAttribute.class, attributeId);
        // The shadow delete path needs only the id.
        shadowVAlvotoEnumElementAttribute(null, attributeId, 3);
     DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
		 * Updates VAlvotoEnumElementAttribute object in the database
		 * @param bean VAlvotoEnumElementAttribute - ObjectBean of type VAlvotoEnumElementAttribute
		 * @return VAlvotoEnumElementAttribute
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoEnumElementAttribute setVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // Update stamps updateTime and back-fills a missing globalId.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

        VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) databaseMgr.update(bean);
        // Closes the previous version and opens a new one at the same instant.
        shadowVAlvotoEnumElementAttribute(obj, null, 2);
        // Cache flag raised after the history change.
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    /**
		 * Returns an object for a given primary key
		 * @param    Long attributeId  primary key.
		 * @return VAlvotoEnumElementAttribute
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoEnumElementAttribute getVAlvotoEnumElementAttribute(Long attributeId) throws AlvotoDBException {
        // Lookup of the current attribute row.
        return (VAlvotoEnumElementAttribute) databaseMgr.get(VAlvotoEnumElementAttribute.class, attributeId);
    }

    /**
		 * Returns total number of objects in the database
		 * @return int
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public int getAllVAlvotoEnumElementAttributesCount() throws AlvotoDBException {
        // Counts current attribute rows.
        String queryString = "select count(*) from VAlvotoEnumElementAttribute obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        // A null or empty result is reported as 0.
        if (retList != null && retList.size() != 0) {
        	// Get the first attribute of the first row
            return ((Number) retList.get(0)).intValue();
        } else {
            logger.warn("getAllVAlvotoEnumElementAttributesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
		 * Returns all the objects from the database.
		 *
		 * @return a List of VAlvotoEnumElementAttribute objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoEnumElementAttributes() throws AlvotoDBException {
        // Loads every attribute row.
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementAttributes");
        return databaseMgr.getAll(VAlvotoEnumElementAttribute.class);
    }

    /**
		 * Returns all objects from the database, using beginIndex and numRows to
		 * limit the number of objects returned
		 *
		 * This calls the DatabaseMgr method of the same signature to retrieve a List
		 * of the objects in the specified range.
		 *
		 * @param beginIndex the index of the first row that gets returned.
		 * @param numRows	 the number of rows that gets returned.
		 * @param  theOrder  not used.
		 * @return List of objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoEnumElementAttributesByRange(int beginIndex, int numRows, boolean theOrder)
        throws AlvotoDBException {
        // Ranged read of attributes.
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementAttributesByRange");
        return databaseMgr.getAllInRange(
            VAlvotoEnumElementAttribute.class, beginIndex, numRows);
    }

    /**
     * Creates VAlvotoEnumElementAttributeHist object
     * @param bean VAlvotoEnumElementAttributeHist
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist createVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean)
    throws AlvotoDBException {
        
        // Attribute history rows get their own globalId when theirs is empty.
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain insert of the history row.
        VAlvotoEnumElementAttributeHist obj = (VAlvotoEnumElementAttributeHist)databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the given VAlvotoEnumElementAttributeHist object from the database
     * @param bean VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
    */
    public void deleteVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean) throws AlvotoDBException {
        // Direct delete of an attribute history row, without adjusting its neighbours.
        databaseMgr.delete(bean);
    }

    /**
     * Deletes VAlvotoEnumElementAttributeHist object from the database for a given logId
     * @param    Long logId
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void deleteVAlvotoEnumElementAttributeHist(Long logId) throws AlvotoDBException {
        // Delete by the history row's own logId.
        databaseMgr.delete(VAlvotoEnumElementAttributeHist.class, logId);
    }

    /**
     * Creates (or modifies) VAlvotoEnumElementAttributeHist object
     * @param bean VAlvotoEnumElementAttributeHist
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist setVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean)
    throws AlvotoDBException {
        
        // The update used to close history rows also fills a missing globalId.
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain update of the history row.
        VAlvotoEnumElementAttributeHist obj = (VAlvotoEnumElementAttributeHist)databaseMgr.update(bean);
        return obj;
    }

    /**
     * Returns an object for a given primary key
     * @param    Long logId
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHist(Long logId) throws
        AlvotoDBException {
        // Fetches one attribute history row by logId.
        return (VAlvotoEnumElementAttributeHist)databaseMgr.get(
            VAlvotoEnumElementAttributeHist.class, logId);
    }

    /**
     * Returns total number of objects in the database
     * @return int
     * @throws AlvotoDBException If there is an error updating the database
     */
    public int getAllVAlvotoEnumElementAttributeHistsCount() throws
        AlvotoDBException {

        // Counts every attribute history row.
        String queryString =
            "select count(*) from VAlvotoEnumElementAttributeHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // Null and empty results lead to 0.
        if (retList != null && retList.size() != 0) {

            // Get the first attribute of the first row
            return ( (Number)retList.get(0)).intValue();
        } else {
            logger.warn(
                "getAllVAlvotoEnumElementAttributeHistsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }
    }

    /**
     * Returns all the objects from the database.
     *
     * @return a List of VAlvotoEnumElementAttributeHist objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementAttributeHists() throws AlvotoDBException {

        // Loads the whole attribute history.
        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementAttributeHists");

        return databaseMgr.getAll(VAlvotoEnumElementAttributeHist.class);
    }

    /**
     * Returns VAlvotoEnumElementAttributeHist objects from the database in the given range.
     * @param    theOrder  Not used.
     * @return List of objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementAttributeHistsByRange(int fromRow,
        int numRows, boolean theOrder) throws AlvotoDBException {

        // Ranged read of attribute history.
        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementAttributeHistsByRange");

        return databaseMgr.getAllInRange(VAlvotoEnumElementAttributeHist.class,
            fromRow, numRows);
    }

    /**
     * Creates an active shadow row for every VAlvotoEnumElementAttribute
     * object that does not have one.
     *
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void rebuildShadowVAlvotoEnumElementAttribute()
        throws AlvotoDBException {
        // Rebuild marks no cache dirty, unlike normal attribute writes.
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoEnumElementAttribute");
        }

        // Outer query over whole attribute objects.
        String queryString =
            "select obj from VAlvotoEnumElementAttribute obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Subquery joining attributes to their history rows.
        String subQueryString =
            "select subobj.attributeId from " +
            "VAlvotoEnumElementAttribute subobj, VAlvotoEnumElementAttributeHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.attributeId",
                                      1,
                                      "hist.attributeId");
        // Keeps only open history rows in the join.
        subQuery.addCompare("hist.toTime", 5, null);

        // Selects attributes without such a row.
        dbQuery.addInSubquery("obj.attributeId", 12, subQuery);

        // An exception in the loop stops the pass for the rest.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) iter.next();
            // Call the shadow method
            shadowVAlvotoEnumElementAttribute(obj, null, 4);

        }
    }

    /**
     * Creates (or modifies) an object and a shadow object
     *
     * @param obj VAlvotoEnumElementAttribute
     * @param objectId Object id
     * @param action action
     *
     * @return VAlvotoEnumElementAttributeHist object that was edited
     *
     * @throws AlvotoDBException if there is an error interacting with the database.
     */

    VAlvotoEnumElementAttributeHist shadowVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute obj, Long objectId, int action)
        throws AlvotoDBException {

    	// objectId is the attribute id, taken from the bean unless a delete by id supplied it.
    	if (objectId == null) {
        	objectId = obj.getAttributeId();
    	}

        // Boundary time for update and delete.
        Date currTime = new Date();
        VAlvotoEnumElementAttributeHist objHist = null;

        if (action == 1 || action == 4){
        	//Use the object's create time as the start of the shadow row.
        	currTime = obj.getCreateTime();
        	// A missing createTime is filled on the bean with the current time.
        	if(currTime==null){
	            obj.setCreateTime(new Date());
	            currTime = obj.getCreateTime();
	        }
        } else {

	        String queryString =
	            "select obj from VAlvotoEnumElementAttributeHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryString);
	        // Finds this attribute's history rows.
	        dbQuery.addCompare("obj.attributeId",
	                           1, objectId);
	        // Only the open ones.
	        dbQuery.addCompare("obj.toTime", 5, null);
	        List retList = databaseMgr.executeDBQuery(dbQuery);

	        // Update or delete with an open row present closes every open row found.
	        if (retList != null && retList.size() != 0) {

	            // Duplicate open rows are logged, then closed.
	            if ( retList.size() > 1) {
	                logger.warn(
	                    "shadowVAlvotoEnumElementAttribute: Got more then one active shadow rows for attributeId=" +
	                    objectId + ". Got " + retList.size() + " objects.");
	            }
	
	            Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	               //set toTime
                    objHist = (VAlvotoEnumElementAttributeHist)iter.next();
                    // The closed row ends where the new version starts.
                    objHist.setToTime(currTime);
	                // Saved through the plain history update.
	                setVAlvotoEnumElementAttributeHist(objHist);
	            }
	
	        } else {
	            logger.warn(
	                "shadowVAlvotoEnumElementAttribute: No shadow row found for attributeId=" +
	                objectId);
	            // On update the missing row is replaced by a row starting at the wall-clock entry
	            // time; a delete writes nothing.
	            if (action != 3) {
		            // Always rebuild the shadow row. Just switch the action
		            // type
	            	action = 4;
	            }
	        }
        }

        // Skipped on delete.
        if (action != 3) {
            // Make a History representation
        	objHist = new VAlvotoEnumElementAttributeHist(obj);
        	//Set the fromTime to the current time
        	objHist.setFromTime(currTime);
        	
        	// Rebuilds are logged at info level.
        	if(action== 4){
        		logger.info("Rebuilding shadow row for VAlvotoEnumElementAttribute:"+obj.toString());
        	}
            // Set the toTime = null for the new shadow object
            objHist.setToTime(null);
            // Plain insert of the new open row.
            createVAlvotoEnumElementAttributeHist(objHist);
        }

        // Returns the new open row, or for delete the last closed row.
        return objHist;
    }

    /**
     * Returns the shadow row of the given attribute that was active at the
     * given time. If several match, the first one is returned.
     *
     * @param objectId attribute id
     * @param atTime time
     * @throws AlvotoDBException If there is an error updating the database
     */

    public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHistByObjectId(Long objectId, Date atTime)
        throws AlvotoDBException {
        // Null objectId returns null and a warning.
        if (objectId == null) {
            logger.warn(
                "getVAlvotoEnumElementAttributeHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString =
            "select obj from VAlvotoEnumElementAttributeHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Limits the lookup to this attribute's versions.
        dbQuery.addCompare("obj.attributeId",
                           1, objectId);
        // atTime is compared with fromTime.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // Grouped toTime test added as one condition.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // First matching version returned.
        if (retList != null && retList.size() != 0) {
            return (VAlvotoEnumElementAttributeHist) retList.get(0);
        } else {

            // No attribute version was valid at atTime.
            logger.warn("getVAlvotoEnumElementAttributeHistByObjectId: No shadow row found for attributeId=" +
                        objectId + ", atTime=" + atTime);
            return null;
        }

    }

    /**
		  * Creates a new VAlvotoLocale object in the database.
 		  * @param bean VAlvotoLocale - ObjectBean of type VAlvotoLocale
		  * @return VAlvotoLocale
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public VAlvotoLocale createVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        // Locale create sets createTime, fills an empty globalId, then copies createTime into
        // updateTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

//        Initialize the updateTime to the createTime.
        bean.setUpdateTime(bean.getCreateTime());
        // Insert before shadowing, so history copies the stored locale.
        VAlvotoLocale obj = (VAlvotoLocale) databaseMgr.insert(bean);
        // First locale history row starts at createTime.
        shadowVAlvotoLocale(obj, null, 1);
        // Locale writes mark their own locale cache type, not the config one.
        DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
        return obj;
    }

    /**
		  * Deletes the db-object associated with the Java bean
		  * @param bean ObjectBean of type VAlvotoLocale
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public void deleteVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        // Deletes the locale row before its history is closed.
        databaseMgr.delete(bean);
        // Closes the open locale history row.
        shadowVAlvotoLocale(bean, null, 3);
     // Marks the locale cache dirty last.
     DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
    }

    /**
		 * Deletes db-object associated with the given key (Long localeId)
		 * @param localeId  The object's primary key 
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public void deleteVAlvotoLocale(Long localeId) throws AlvotoDBException {
        // Delete by localeId; the shadow step uses only the id.
        databaseMgr.delete(VAlvotoLocale.class, localeId);
        // The shadow delete path never reads the null bean.
        shadowVAlvotoLocale(null, localeId, 3);
     DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
    }

    /**
		 * Updates VAlvotoLocale object in the database
		 * @param bean VAlvotoLocale - ObjectBean of type VAlvotoLocale
		 * @return VAlvotoLocale
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoLocale setVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        // Update stamps updateTime and back-fills a missing globalId.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

        VAlvotoLocale obj = (VAlvotoLocale) databaseMgr.update(bean);
        // Closes the previous locale version and opens the next.
        shadowVAlvotoLocale(obj, null, 2);
        // Cache flag raised after the history step.
        DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
        return obj;
    }

    /**
		 * Returns an object for a given primary key
		 * @param    Long localeId  primary key.
		 * @return VAlvotoLocale
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoLocale getVAlvotoLocale(Long localeId) throws AlvotoDBException {
        // Lookup of the current locale row.
        return (VAlvotoLocale) databaseMgr.get(VAlvotoLocale.class, localeId);
    }

    /**
		 * Returns total number of objects in the database
		 * @return int
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public int getAllVAlvotoLocalesCount() throws AlvotoDBException {
        // Counts current locale rows.
        String queryString = "select count(*) from VAlvotoLocale obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        // A null or empty result is reported as 0.
        if (retList != null && retList.size() != 0) {
        	// Get the first attribute of the first row
            return ((Number) retList.get(0)).intValue();
        } else {
            logger.warn("getAllVAlvotoLocalesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
		 * Returns all the objects from the database.
		 *
		 * @return a List of VAlvotoLocale objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoLocales() throws AlvotoDBException {
        // Loads every locale row.
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoLocales");
        return databaseMgr.getAll(VAlvotoLocale.class);
    }

    //
    // Operations for VAlvotoLocale
    //

    public List getAllVAlvotoLocalesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        // Ranged read of locales.
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocalesByRange");
        }
        return databaseMgr.getAllInRange(VAlvotoLocale.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VAlvotoLocaleHist
    //

    public VAlvotoLocaleHist createVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // Locale history rows receive a globalId when empty.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain insert of the locale history row.
        VAlvotoLocaleHist obj = (VAlvotoLocaleHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Direct delete of a locale history row.
     */
    public void deleteVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by the history row's logId.
     */
    public void deleteVAlvotoLocaleHist(Long logId)
        throws AlvotoDBException {
        databaseMgr.delete(VAlvotoLocaleHist.class, logId);
    }

    public VAlvotoLocaleHist setVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // The update that closes history rows also fills a missing globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain update of the history row.
        VAlvotoLocaleHist obj = (VAlvotoLocaleHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Fetches one locale history row by logId.
     */
    public VAlvotoLocaleHist getVAlvotoLocaleHist(Long logId)
        throws AlvotoDBException {
        return (VAlvotoLocaleHist) databaseMgr.get(VAlvotoLocaleHist.class, logId);
    }

    /**
     * Counts every locale history row.
     */
    public int getAllVAlvotoLocaleHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoLocaleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVAlvotoLocaleHistsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    /**
     * Loads the whole locale history.
     */
    public List getAllVAlvotoLocaleHists()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocaleHists");
        }
        return databaseMgr.getAll(VAlvotoLocaleHist.class);
    }

    /**
     * Ranged read of locale history.
     */
    public List getAllVAlvotoLocaleHistsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocaleHistsByRange");
        }
        return databaseMgr.getAllInRange(
            VAlvotoLocaleHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuild gives each locale without an open row a new one; the locale cache is not marked.
     */
    public void rebuildShadowVAlvotoLocale()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoLocale");
        }

        // Get all the shadowed rows of vxList
        // Remove all those objects for which there exists a toTime=null entry
        // in VxHist
        // i.e. delete from vxList where localeId in (select localeId from
        //      vxList, vxHist where vxList.localeId=vxHist.localeId and
        //      vxHist.toTime=NULL;

        String queryString = "select obj from VAlvotoLocale obj";
        // Outer query over whole locales.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Subquery listing locales already covered by an open history row.
        String subQueryString
            = "select subobj.localeId from VAlvotoLocale subobj, VAlvotoLocaleHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add conditions for join
        subQuery.addCompareAttributes("subobj.localeId",
            1, "hist.localeId");
        subQuery.addCompare("hist.toTime",
            5, null);

        // Add sub-query condition
        dbQuery.addInSubquery("obj.localeId",
            12, subQuery);

        // A throw inside the loop stops processing of later locales.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        // For all the rows returned, shadow them through shadowVx()
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoLocale obj = (VAlvotoLocale) iter.next();
            // Rebuilt rows start at each locale's createTime.
            shadowVAlvotoLocale(obj, null, 4);
        }
    }

    /**
     * action: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
     */
    VAlvotoLocaleHist shadowVAlvotoLocale(VAlvotoLocale obj,
                                            Long localeId, int action)
        throws AlvotoDBException {

        // Id from the bean unless a delete by id passed it.
        if (localeId == null) {
            localeId = obj.getLocaleId();
        }
        // Boundary time for update and delete.
        Date currTime = new Date();
        VAlvotoLocaleHist objHist = null;

        if (action == 1
            || action == 4) {
            // Use createTime as currTime
            currTime = obj.getCreateTime();
            // A null createTime is replaced on the bean by now.
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // Get existing Hist (toTime=null) objects
            String queryString = "select obj from VAlvotoLocaleHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Restricts the lookup to this locale.
            dbQuery.addCompare("obj.localeId",
                                1, localeId);
            dbQuery.addCompare("obj.toTime",
                                5, null);

            // Fetches its open history rows.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVAlvotoLocale: No shadow row found for "
                    + "localeId=" + localeId);

                // Assign rebuild action as active shadow row was not found
                if (action != 3) {
                    // An update with no open row inserts a row starting at the wall-clock entry
                    // time; a delete returns null.
                    action = 4;
                }
            } else {
                // Several open rows are logged, then all closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVAlvotoLocale: Got more then one "
                                + "active shadow rows for localeId="
                                + localeId + ". Got " + retList.size()
                                + " objects.");
                }
                // Update toTime field
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VAlvotoLocaleHist) iter.next();
                    // The close time equals the next version's fromTime.
                    objHist.setToTime(currTime);

                    // Written back through the plain history update.
                    setVAlvotoLocaleHist(objHist);
                }
            }
        }
        if (action != 3) {
            // Create new shadow row
            objHist = new VAlvotoLocaleHist(obj);
            // fromTime is createTime for create and rebuild, otherwise the close instant.
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VAlvotoLocale:"
                            + obj.toString());
            }
            // The new row stays open.
            objHist.setToTime(null);

            // Plain insert of the new version.
            createVAlvotoLocaleHist(objHist);
        }
        // Returns the new open row, or the last closed row on delete.
        return objHist;
    }

    public VAlvotoLocaleHist getVAlvotoLocaleHistByObjectId(Long localeId, Date atTime)
        throws AlvotoDBException {

        // Null localeId returns null without a query.
        if (localeId == null) {
            logger.warn("getVAlvotoLocaleHistByObjectId: "
                        + "nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VAlvotoLocaleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Filters to this locale's versions.
        dbQuery.addCompare("obj.localeId", 1, localeId);
        // atTime is compared with the row's start.
        dbQuery.addCompareLeftIsValue(atTime,
                                      10,
                                      "obj.fromTime");

        // Add (toTime > atTime OR toTime IS NULL)
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime,
                                         8,
                                         "obj.toTime");
        toTimeCond.addCompare("obj.toTime",
                              5, null);
        // The grouped toTime condition joins the others.
        dbQuery.addCondition(toTimeCond,
                             100);

        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        // No locale version was valid at atTime.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVAlvotoLocaleHistByObjectId: No shadow row found for "
                        + "localeId=" + localeId + ", atTime=" + atTime);
            return null;
        }

        // Returns the first match.
        return (VAlvotoLocaleHist) retList.get(0);
    }

    //
    // Operations for VAlvotoConfigRB
    //

    public VAlvotoConfigRB createVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        // Config RB rows get equal create and update times, but no globalId, no history row and no
        // cache mark, unlike VAlvotoConfig.
        bean.setUpdateTime(bean.getCreateTime());

        // Plain insert.
        VAlvotoConfigRB obj = (VAlvotoConfigRB) databaseMgr.insert(bean);

        return obj;
    }

    /**
     * Deletes the row; nothing else is updated.
     */
    public void deleteVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by configId for this type.
     */
    public void deleteVAlvotoConfigRB(Long configId)
        throws AlvotoDBException {
        databaseMgr.delete(VAlvotoConfigRB.class, configId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VAlvotoConfigRB setVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        // Set updateTime
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // Plain update with no history step.
        VAlvotoConfigRB obj = (VAlvotoConfigRB) databaseMgr.update(bean);

        return obj;
    }

    /**
     * Primary-key lookup.
     */
    public VAlvotoConfigRB getVAlvotoConfigRB(Long configId)
        throws AlvotoDBException {
        return (VAlvotoConfigRB) databaseMgr.get(VAlvotoConfigRB.class, configId);
    }

    /**
     * Counts all config RB rows.
     */
    public int getAllVAlvotoConfigRBsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoConfigRB obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVAlvotoConfigRBsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    /**
     * Loads every config RB row.
     */
    public List getAllVAlvotoConfigRBs()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoConfigRBs");
        }
        return databaseMgr.getAll(VAlvotoConfigRB.class);
    }

    /**
     * Ranged read of config RB rows.
     */
    public List getAllVAlvotoConfigRBsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoConfigRBsByRange");
        }
        return databaseMgr.getAllInRange(
            VAlvotoConfigRB.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VGlobalLookup
    //

    public VGlobalLookup createVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // Global lookups get a globalId before the timestamps, unlike config and locale, which
            // set createTime first.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        // updateTime starts equal to createTime.
        bean.setUpdateTime(bean.getCreateTime());

        VGlobalLookup obj = (VGlobalLookup) databaseMgr.insert(bean);

        // Opens the first history row; no cache type is marked for lookups.
        shadowVGlobalLookup(obj, null, 1);
        return obj;
    }

    /**
     * Deletes the lookup row before closing its history.
     */
    public void deleteVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);

        // Closes the open history row without creating a new one.
        shadowVGlobalLookup(bean, null, 3);
    }

    /**
     * Delete by lookupId; obj is null in the shadow call.
     */
    public void deleteVGlobalLookup(Long lookupId)
        throws AlvotoDBException {
        databaseMgr.delete(VGlobalLookup.class, lookupId);

        // The shadow delete path works from the id alone.
        shadowVGlobalLookup(null, lookupId, 3);
    }

    /**
     * Update fills a missing globalId, then stamps updateTime.
     */
    public VGlobalLookup setVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Set updateTime
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VGlobalLookup obj = (VGlobalLookup) databaseMgr.update(bean);

        // Closes the previous version and opens the next at one instant.
        shadowVGlobalLookup(obj, null, 2);
        return obj;
    }

    public VGlobalLookup getVGlobalLookup(Long lookupId)
        throws AlvotoDBException {
        // Lookup of the current lookup row.
        return (VGlobalLookup) databaseMgr.get(VGlobalLookup.class, lookupId);
    }

    /**
     * Counts current lookup rows.
     */
    public int getAllVGlobalLookupsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VGlobalLookup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVGlobalLookupsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    /**
     * Loads every lookup row.
     */
    public List getAllVGlobalLookups()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookups");
        }
        return databaseMgr.getAll(VGlobalLookup.class);
    }

    /**
     * Ranged read of lookups.
     */
    public List getAllVGlobalLookupsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupsByRange");
        }
        return databaseMgr.getAllInRange(
            VGlobalLookup.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VGlobalLookupHist
    //

    public VGlobalLookupHist createVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // Lookup history rows get a globalId when empty.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain insert of the history row.
        VGlobalLookupHist obj = (VGlobalLookupHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Direct delete of a lookup history row.
     */
    public void deleteVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by the history row's logId.
     */
    public void deleteVGlobalLookupHist(Long logId)
        throws AlvotoDBException {
        databaseMgr.delete(VGlobalLookupHist.class, logId);
    }

    public VGlobalLookupHist setVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // The update that closes history rows fills a missing globalId.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Plain update of the history row.
        VGlobalLookupHist obj = (VGlobalLookupHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Fetches one lookup history row by logId.
     */
    public VGlobalLookupHist getVGlobalLookupHist(Long logId)
        throws AlvotoDBException {
        return (VGlobalLookupHist) databaseMgr.get(VGlobalLookupHist.class, logId);
    }

    /**
     * Counts every lookup history row.
     */
    public int getAllVGlobalLookupHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VGlobalLookupHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVGlobalLookupHistsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    /**
     * Loads the whole lookup history.
     */
    public List getAllVGlobalLookupHists()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupHists");
        }
        return databaseMgr.getAll(VGlobalLookupHist.class);
    }

    /**
     * Ranged read of lookup history.
     */
    public List getAllVGlobalLookupHistsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupHistsByRange");
        }
        return databaseMgr.getAllInRange(
            VGlobalLookupHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuild creates open history rows for lookups that have none.
     */
    public void rebuildShadowVGlobalLookup()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVGlobalLookup");
        }

        // Get all the shadowed rows of vxList
        // Remove all those objects for which there exists a toTime=null entry
        // in VxHist
        // i.e. delete from vxList where lookupId in (select lookupId from
        //      vxList, vxHist where vxList.lookupId=vxHist.lookupId and
        //      vxHist.toTime=NULL;

        String queryString = "select obj from VGlobalLookup obj";
        // Outer query over whole lookup objects.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Subquery listing lookups already covered by an open row.
        String subQueryString
            = "select subobj.lookupId from VGlobalLookup subobj, VGlobalLookupHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add conditions for join
        subQuery.addCompareAttributes("subobj.lookupId",
            1, "hist.lookupId");
        subQuery.addCompare("hist.toTime",
            5, null);

        // Add sub-query condition
        dbQuery.addInSubquery("obj.lookupId",
            12, subQuery);

        // An exception in the loop leaves the remaining lookups without rows until a later run.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        // For all the rows returned, shadow them through shadowVx()
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VGlobalLookup obj = (VGlobalLookup) iter.next();
            // Each rebuilt row starts at the lookup's createTime.
            shadowVGlobalLookup(obj, null, 4);
        }
    }

    /**
     * action: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
     */
    VGlobalLookupHist shadowVGlobalLookup(VGlobalLookup obj,
                                          Long lookupId, int action)
        throws AlvotoDBException {

        // Id from the bean unless a delete by id passed it.
        if (lookupId == null) {
            lookupId = obj.getLookupId();
        }
        // Boundary time for update and delete.
        Date currTime = new Date();
        VGlobalLookupHist objHist = null;

        if (action == 1
            || action == 4) {
            // Use createTime as currTime
            currTime = obj.getCreateTime();
            // A null createTime is set on the bean to now.
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // Get existing Hist (toTime=null) objects
            String queryString = "select obj from VGlobalLookupHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Restricts to this lookup's history.
            dbQuery.addCompare("obj.lookupId",
                                1, lookupId);
            dbQuery.addCompare("obj.toTime",
                                5, null);

            // Fetches its open rows.
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVGlobalLookup: No shadow row found for "
                    + "lookupId=" + lookupId);

                // Assign rebuild action as active shadow row was not found
                if (action != 3) {
                    // An update with no open row inserts one starting at the wall-clock entry
                    // time; a delete returns null.
                    action = 4;
                }
            } else {
                // Several open rows are logged, then closed.
                if (retList.size() > 1) {
                    logger.warn("shadowVGlobalLookup: Got more then one "
                                + "active shadow rows for lookupId="
                                + lookupId + ". Got " + retList.size()
                                + " objects.");
                }
                // Update toTime field
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VGlobalLookupHist) iter.next();
                    // The close time becomes the next version's start.
                    objHist.setToTime(currTime);

                    // Written back through the plain history update.
                    setVGlobalLookupHist(objHist);
                }
            }
        }
        if (action != 3) {
            // Create new shadow row
            objHist = new VGlobalLookupHist(obj);
            // fromTime is createTime or the close instant, depending on the action.
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VGlobalLookup:"
                            + obj.toString());
            }
            // Null toTime keeps this row open.
            objHist.setToTime(null);

            // Plain insert of the new version.
            createVGlobalLookupHist(objHist);
        }
        // Returns the new open row, or the last closed row on delete.
        return objHist;
    }

    public VGlobalLookupHist getVGlobalLookupHistByObjectId(Long lookupId, Date atTime)
        throws AlvotoDBException {

        // Null lookupId returns null and a warning.
        if (lookupId == null) {
            logger.warn("getVGlobalLookupHistByObjectId: "
                        + "nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VGlobalLookupHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Filters to this lookup's versions.
        dbQuery.addCompare("obj.lookupId", 1, lookupId);
        // atTime is compared with fromTime.
        dbQuery.addCompareLeftIsValue(atTime,
                                      10,
                                      "obj.fromTime");

        // Add (toTime > atTime OR toTime IS NULL)
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime,
                                         8,
                                         "obj.toTime");
        toTimeCond.addCompare("obj.toTime",
                              5, null);
        // The grouped toTime condition is added.
        dbQuery.addCondition(toTimeCond,
                             100);

        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        // No lookup version was valid at atTime.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVGlobalLookupHistByObjectId: No shadow row found for "
                        + "lookupId=" + lookupId + ", atTime=" + atTime);
            return null;
        }

        // Returns the first match.
        return (VGlobalLookupHist) retList.get(0);
    }

    //
    // Operations for VJavaBinaryClass
    //

    public VJavaBinaryClass createVJavaBinaryClass(VJavaBinaryClass bean)
        throws AlvotoDBException {
        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // Java class create sets createTime first, then fills an empty globalId, then copies
            // the time into updateTime.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        bean.setUpdateTime(bean.getCreateTime());

        // Insert before shadowing so history copies the stored class.
        VJavaBinaryClass obj = (VJavaBinaryClass) databaseMgr.insert(bean);

        // First history row starts at createTime.
        shadowVJavaBinaryClass(obj, null, 1);
        // Mark jclass cached data as dirty as creating a new object changes
        // the data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        // Returned after the metadata cache type has been marked dirty.
        return obj;
    }

    /**
     * Deletes the class row first.
     */
    public void deleteVJavaBinaryClass(VJavaBinaryClass bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);

        // Closes its open history row without writing a new one.
        shadowVJavaBinaryClass(bean, null, 3);
        // Mark jclass cached data as dirty as deleting an object changes
        // data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    /**
     * Delete by javaClassId; the shadow step uses the id and a null bean.
     */
    public void deleteVJavaBinaryClass(Long javaClassId)
        throws AlvotoDBException {
        databaseMgr.delete(VJavaBinaryClass.class, javaClassId);

        // The delete path of the shadow method never reads obj.
        shadowVJavaBinaryClass(null, javaClassId, 3);
        // Mark jclass cached data as dirty as deleting an object changes
        // data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    /////////////////////////////////////////
	// OPERATIONS ON VJavaBinaryClass
	/////////////////////////////////////////
	
	/**
	 * 
	 * Save the VJavaBinaryClass bean and return the updated
	 * VJavaBinaryClass object.
	 * The VJavaBinaryClass must not be null.
	 * 
	 * @param bean the VJavaBinaryClass  to save
	 * @return the saved VJavaBinaryClass
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClass setVJavaBinaryClass(VJavaBinaryClass bean) throws AlvotoDBException {
		 
		// Assigned from update below; the initial null is never returned.
		VJavaBinaryClass obj = null;
		 // updateTime takes the transaction begin time.
		 bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // A missing globalId is back-filled on update.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Writes the row before history is versioned.
		obj = (VJavaBinaryClass)databaseMgr.update(bean);
        // Closes the old version and opens the next.
        shadowVJavaBinaryClass(obj, null, 2);
        // Marks the metadata cache after the history step.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	/**
	 * 
	 * Get the VJavaBinaryClass. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClass getVJavaBinaryClass(java.lang.Long javaClassId) throws AlvotoDBException {
		
		// Assigned from get below.
		VJavaBinaryClass obj = null;
		// Primary-key lookup of the current class row.
		obj = (VJavaBinaryClass)databaseMgr.get(VJavaBinaryClass.class,javaClassId);
		
		return obj;
	}

	public int getAllVJavaBinaryClasssCount() throws AlvotoDBException {

		// Stays 0 when the count query returns nothing.
		int retVal = 0;
		String queryString = "select count(*) from VJavaBinaryClass obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// Reads element 0 only when the list exists and is non-empty.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVJavaBinaryClasssCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}

	public List getAllVJavaBinaryClasss() throws AlvotoDBException {
		
		// Replaced by the result of getAll.
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClasss");
		// Loads every class row, with whatever the bean holds for each.
		objects = databaseMgr.getAll(VJavaBinaryClass.class);
		return objects;
	}

	public List getAllVJavaBinaryClasssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		// Replaced by the result of getAllInRange.
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClasssByRange");
		
		// Ranged read of class rows.
		objects = databaseMgr.getAllInRange(VJavaBinaryClass.class, fromIndex, numberOfObjects);
		return objects;
	}

	/////////////////////////////////////////
	// OPERATIONS ON VJavaBinaryClassHist
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VJavaBinaryClassHist bean in the database.
	 * 
	 * The VJavaBinaryClassHist should not be null. The saved VJavaBinaryClassHist object is returned.
	 * 
	 * @param bean the VJavaBinaryClassHist  to save
	 * @return the saved VJavaBinaryClassHist
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist createVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {

        // History rows get a globalId when theirs is empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VJavaBinaryClassHist obj = null;
		// Plain insert of the history row.
		obj = (VJavaBinaryClassHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * 
	 * Delete the VJavaBinaryClassHist bean from the database.
	 * 
	 * <p>
	 * The VJavaBinaryClassHist should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VJavaBinaryClassHist  to delete
	 */
	public void deleteVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {
		
		 // Direct delete of a class history row.
		 databaseMgr.delete(bean);
	}

	/**
	 * 
	 * Delete the VJavaBinaryClassHist bean from the database.
	 * 
	 * <p>
	 * The VJavaBinaryClassHist bean should exist in the database.
	 * </p>
	 * 
	 * @param logId
	 */
	public void deleteVJavaBinaryClassHist(java.lang.Long logId) throws AlvotoDBException {
		
		 // Delete by the history row's logId.
		 databaseMgr.delete(VJavaBinaryClassHist.class, logId);
	}

	/**
	 * 
	 * Save the VJavaBinaryClassHist bean and return the updated
	 * VJavaBinaryClassHist object.
	 * VJavaBinaryClassHist must not be null.
	 * 
	 * @param bean the VJavaBinaryClassHist  to save
	 * 
	 * @return the saved VJavaBinaryClassHist
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist setVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {

		VJavaBinaryClassHist obj = null;

        // The update that closes history rows also fills a missing globalId.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Plain update of the history row.
		obj = (VJavaBinaryClassHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * 
	 * Get the VJavaBinaryClassHist. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist getVJavaBinaryClassHist(java.lang.Long logId) throws AlvotoDBException {
		VJavaBinaryClassHist obj = null;
		// Fetches one class history row by logId.
		obj = (VJavaBinaryClassHist)databaseMgr.get(VJavaBinaryClassHist.class,logId);
		
		return obj;
	}

	public int getAllVJavaBinaryClassHistsCount() throws AlvotoDBException {

		// Stays 0 when the count returns nothing.
		int retVal = 0;
		String queryString = "select count(*) from VJavaBinaryClassHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// Element 0 is read only for a non-empty list.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVJavaBinaryClassHistsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}

	public List getAllVJavaBinaryClassHists() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClassHists");
		// Loads the whole class history.
		objects = databaseMgr.getAll(VJavaBinaryClassHist.class);
		return objects;
	}

	public List getAllVJavaBinaryClassHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClassHistsByRange");
		
		// Ranged read of class history.
		objects = databaseMgr.getAllInRange(VJavaBinaryClassHist.class, fromIndex, numberOfObjects);
		return objects;
	}

	/**
	 * Rebuilds all shadow rows for all of the VJavaBinaryClass objects.
     * Checks if all the objects in the VJavaBinaryClass table has shadow rows.
     * If any object does not have a shadow record, a shadow row is created.
	 * @throws AlvotoDBException
	 */
	 
	public void rebuildShadowVJavaBinaryClass() throws AlvotoDBException {
		// Rebuild marks no metadata cache dirty, unlike normal class writes.
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVJavaBinaryClass");

        // Select all the VJavaBinaryClass objs
        String queryString = "select obj from VJavaBinaryClass obj";
        // Outer query over whole class objects.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
		
        // subquery
        String subQueryString = "select subobj.javaClassId from VJavaBinaryClass subobj, VJavaBinaryClassHist hist";
		// Subquery joining classes to their history rows.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
        // Join condition on javaClassId.
        subQuery.addCompareAttributes("subobj.javaClassId", 1, "hist.javaClassId");
        subQuery.addCompare("hist.toTime", 5, null); // "hist.toTime is null"
 		
        // not in
        dbQuery.addInSubquery("obj.javaClassId", 12, subQuery);
		
        // An exception in the loop stops the pass.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VJavaBinaryClass obj = (VJavaBinaryClass) iter.next();
            // Rebuilt rows start at the class's createTime.
            shadowVJavaBinaryClass(obj, null, 4);
		}
	}

	// action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
	VJavaBinaryClassHist shadowVJavaBinaryClass(VJavaBinaryClass obj, java.lang.Long javaClassId, int action) throws AlvotoDBException {
		// Id from the bean unless a delete by id passed it.
		if(javaClassId == null)
			javaClassId = obj.getJavaClassId();
		
		// Boundary time for update and delete.
		Date currTime = new Date();
		VJavaBinaryClassHist objHist = null;
		// Create and rebuild use createTime.
		if(action == 1 || action == 4){
            currTime = obj.getCreateTime(); 
            // A missing createTime is set on the bean.
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime(); 
            }
        }else{
            // Query the shadow object for the appropriate row
            String queryString = "select obj from VJavaBinaryClassHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Restricts the lookup to this class.
            dbQuery.addCompare("obj.javaClassId", 1, javaClassId);
            dbQuery.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
            List retList = databaseMgr.executeDBQuery(dbQuery);

            // An update with no open row inserts one starting at the wall-clock entry time; a
            // delete returns null.
            if(retList == null || retList.size() == 0 ){
	                logger.warn("shadowVJavaBinaryClass: No shadow row found for javaClassId=" + javaClassId);
    	            if(action != 3)
        	        action = 4;
            }else {
    	            // Several open rows are logged and all closed.
    	            if(retList.size() > 1) {
    	            logger.warn("shadowVJavaBinaryClass: Got more then one active shadow rows for javaClassId=" + javaClassId + ". Got " + retList.size() + " objects.");
                }
	
                // Each open row is closed at currTime.
                Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	                    objHist = (VJavaBinaryClassHist) iter.next();
	                    // set the toTime
                        objHist.setToTime(currTime);
                        // save it back
                        setVJavaBinaryClassHist(objHist);
                    }
            }
		}

        // Skipped on delete.
        if(action != 3){
	            objHist = new VJavaBinaryClassHist(obj);
                // fromTime is createTime or the close instant.
                objHist.setFromTime(currTime);
                if(action == 4) 
    	        logger.info("Rebuilding shadow row for VJavaBinaryClass:" + obj.toString());
            // The active shadow row has no toTime
                objHist.setToTime(null);
                // Plain insert of the new open row.
                createVJavaBinaryClassHist(objHist);
        }
			
		// Returns the new open row, or the last closed row on delete.
		return objHist;
	}

	public VJavaBinaryClassHist getVJavaBinaryClassHistByObjectId(java.lang.Long javaClassId, java.util.Date atTime) throws AlvotoDBException {
		
		// Returned as null when the id is null or nothing matches.
		VJavaBinaryClassHist objHist = null;
		// A null id skips the query.
		if (javaClassId == null) {
			logger.warn("getVJavaBinaryClassHistByObjectId: nulll id passed to the method");
			return objHist;
		}
		
		// Query the shadow object for the appropriate row
		String queryString = "select obj from VJavaBinaryClassHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// Filters to this class's versions.
		dbQuery.addCompare("obj.javaClassId", 1, javaClassId);

        // atTime is compared with fromTime.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

   	    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // First half of the toTime group; the null test below completes it.
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");

   	    toTimeCond.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
   		// The group joins the query as one condition.
   		dbQuery.addCondition(toTimeCond, 100);
   		
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// No match leaves objHist null, with a warning.
		if(retList == null || retList.size() == 0) {
			logger.warn("getVJavaBinaryClassHistByObjectId: No shadow row found for javaClassId=" + javaClassId + ", atTime="+atTime);
		}else {
			// The first match is returned.
			objHist = (VJavaBinaryClassHist)retList.get(0);
	    }
		return objHist;
	}

	/////////////////////////////////////////
	// OPERATIONS ON VLock
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VLock bean in the database.
	 * 
	 * The VLock should not be null. The saved VLock object is returned.
	 * 
	 * @param bean the VLock  to save
	 * @return the saved VLock
	 * @throws AlvotoDBException
	 */
	 
	public VLock createVLock(VLock bean) throws AlvotoDBException {

        // Locks get equal create and update times from the transaction begin time, with no history
        // or cache flag.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

		VLock obj = null;
		// Plain insert of the lock row.
		obj = (VLock)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * 
	 * Delete the VLock bean from the database.
	 * 
	 * <p>
	 * The VLock should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VLock  to delete
	 */
	public void deleteVLock(VLock bean) throws AlvotoDBException {
		
		 // Deletes the lock row; nothing else is touched.
		 databaseMgr.delete(bean);
	}

	/**
	 * 
	 * Delete the VLock bean from the database.
	 * 
	 * <p>
	 * The VLock bean should exist in the database.
	 * </p>
	 * 
	 * @param lockId
	 */
	public void deleteVLock(java.lang.Long lockId) throws AlvotoDBException {
		
		 // Delete by lockId.
		 databaseMgr.delete(VLock.class, lockId);
	}

	/**
	 * 
	 * Save the VLock bean and return the updated VLock object.
	 * VLock must not be null.
	 * 
	 * @param bean the VLock  to save
	 * 
	 * @return the saved VLock
	 * @throws AlvotoDBException
	 */
	public VLock setVLock(VLock bean) throws AlvotoDBException {

	    // Update refreshes updateTime only.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VLock obj = null;
		// Plain update of the lock row.
		obj = (VLock)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * 
	 * Get the VLock. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VLock getVLock(java.lang.Long lockId) throws AlvotoDBException {
		VLock obj = null;
		// Primary-key lookup of a lock.
		obj = (VLock)databaseMgr.get(VLock.class,lockId);
		
		return obj;
	}

	public int getAllVLocksCount() throws AlvotoDBException {

		// Stays 0 if the count returns nothing.
		int retVal = 0;
		String queryString = "select count(*) from VLock obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// Element 0 is read only when the list is non-empty.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVLocksCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}

	public List getAllVLocks() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVLocks");
		// Loads every lock row.
		objects = databaseMgr.getAll(VLock.class);
		return objects;
	}

	public List getAllVLocksByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVLocksByRange");
		
		// Ranged read of locks.
		objects = databaseMgr.getAllInRange(VLock.class, fromIndex, numberOfObjects);
		return objects;
	}

	/////////////////////////////////////////
	// OPERATIONS ON VSchedulerTaskGroup
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VSchedulerTaskGroup bean in the database.
	 * 
	 * The VSchedulerTaskGroup should not be null. The saved VSchedulerTaskGroup object is returned.
	 * 
	 * @param bean the VSchedulerTaskGroup  to save
	 * @return the saved VSchedulerTaskGroup
	 * @throws AlvotoDBException
	 */
	 
	public VSchedulerTaskGroup createVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {

        // Task group create sets createTime, fills an empty globalId, then copies createTime into
        // updateTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        bean.setUpdateTime(bean.getCreateTime());

		VSchedulerTaskGroup obj = null;
		// Plain insert before shadowing.
		obj = (VSchedulerTaskGroup)databaseMgr.insert(bean);
        // Opens the first group history row; no cache type is marked for scheduler data.
        shadowVSchedulerTaskGroup(obj, null, 1);
		return obj;
	}

	/**
	 * 
	 * Delete the VSchedulerTaskGroup bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroup should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VSchedulerTaskGroup  to delete
	 */
	public void deleteVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {
		
		 // Deletes the group row first.
		 databaseMgr.delete(bean);
        // Closes its open history row without adding a new one.
        shadowVSchedulerTaskGroup(bean, null, 3);
	}

	/**
	 * 
	 * Delete the VSchedulerTaskGroup bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroup bean should exist in the database.
	 * </p>
	 * 
	 * @param groupId
	 */
	public void deleteVSchedulerTaskGroup(java.lang.Long groupId) throws AlvotoDBException {
		
		 // Delete by groupId with a null bean for the shadow step.
		 databaseMgr.delete(VSchedulerTaskGroup.class, groupId);
        // The shadow delete path needs only the id.
        shadowVSchedulerTaskGroup(null, groupId, 3);
	}

	/**
	 * 
	 * Save the VSchedulerTaskGroup bean and return the updated
	 * VSchedulerTaskGroup object.
	 * VSchedulerTaskGroup must not be null.
	 * 
	 * @param bean the VSchedulerTaskGroup  to save
	 * 
	 * @return the saved VSchedulerTaskGroup
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroup setVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {

        // Update stamps updateTime and back-fills a missing globalId.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroup obj = null;
		// Writes the row before history is versioned.
		obj = (VSchedulerTaskGroup)databaseMgr.update(bean);
        // Closes the old version and opens the next at one instant.
        shadowVSchedulerTaskGroup(obj, null, 2);
		return obj;
	}

	/**
	 * 
	 * Get the VSchedulerTaskGroup. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroup getVSchedulerTaskGroup(java.lang.Long groupId) throws AlvotoDBException {
		VSchedulerTaskGroup obj = null;
		// Primary-key lookup of the current group.
		obj = (VSchedulerTaskGroup)databaseMgr.get(VSchedulerTaskGroup.class,groupId);
		
		return obj;
	}

	public int getAllVSchedulerTaskGroupsCount() throws AlvotoDBException {

		// Stays 0 when no count row comes back.
		int retVal = 0;
		String queryString = "select count(*) from VSchedulerTaskGroup obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// Element 0 is read only when present.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVSchedulerTaskGroupsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}

	public List getAllVSchedulerTaskGroups() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroups");
		// Loads every task group.
		objects = databaseMgr.getAll(VSchedulerTaskGroup.class);
		return objects;
	}

	public List getAllVSchedulerTaskGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupsByRange");
		
		// Ranged read of task groups.
		objects = databaseMgr.getAllInRange(VSchedulerTaskGroup.class, fromIndex, numberOfObjects);
		return objects;
	}

	/////////////////////////////////////////
	// OPERATIONS ON VSchedulerTaskGroupHist
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VSchedulerTaskGroupHist bean in the database.
	 * 
	 * The VSchedulerTaskGroupHist should not be null. The saved VSchedulerTaskGroupHist object is returned.
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to save
	 * @return the saved VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist createVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {

        // Group history rows get a globalId when empty.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroupHist obj = null;
		// Plain insert of the history row.
		obj = (VSchedulerTaskGroupHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * 
	 * Delete the VSchedulerTaskGroupHist bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroupHist should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to delete
	 */
	public void deleteVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {
		
		 // Direct delete of a group history row.
		 databaseMgr.delete(bean);
	}

	/**
	 * 
	 * Delete the VSchedulerTaskGroupHist bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroupHist bean should exist in the database.
	 * </p>
	 * 
	 * @param logId
	 */
	public void deleteVSchedulerTaskGroupHist(java.lang.Long logId) throws AlvotoDBException {
		
		 // Delete by the history row's logId.
		 databaseMgr.delete(VSchedulerTaskGroupHist.class, logId);
	}

	/**
	 * 
	 * Save the VSchedulerTaskGroupHist bean and return the updated
	 * VSchedulerTaskGroupHist object.
	 * VSchedulerTaskGroupHist must not be null.
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to save
	 * 
	 * @return the saved VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist setVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {

        // The update that closes history rows fills a missing globalId.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroupHist obj = null;
		// Plain update of the history row.
		obj = (VSchedulerTaskGroupHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * 
	 * Get the VSchedulerTaskGroupHist. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist getVSchedulerTaskGroupHist(java.lang.Long logId) throws AlvotoDBException {
		VSchedulerTaskGroupHist obj = null;
		// Fetches one group history row by logId.
		obj = (VSchedulerTaskGroupHist)databaseMgr.get(VSchedulerTaskGroupHist.class,logId);
		
		return obj;
	}

	public int getAllVSchedulerTaskGroupHistsCount() throws AlvotoDBException {

		// Stays 0 when nothing comes back.
		int retVal = 0;
		String queryString = "select count(*) from VSchedulerTaskGroupHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// Element 0 is read only for a non-empty list.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else {
            logger.warn("getAllVSchedulerTaskGroupHistsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}

	public List getAllVSchedulerTaskGroupHists() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupHists");
		// Loads the whole group history.
		objects = databaseMgr.getAll(VSchedulerTaskGroupHist.class);
		return objects;
	}

	public List getAllVSchedulerTaskGroupHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupHistsByRange");
		
		// Ranged read of group history.
		objects = databaseMgr.getAllInRange(VSchedulerTaskGroupHist.class, fromIndex, numberOfObjects);
		return objects;
	}

	/**
	 * Rebuilds all shadow rows for all of the VSchedulerTaskGroup objects.
     * Checks if all the objects in the VSchedulerTaskGroup table has shadow rows.
     * If any object does not have a shadow record, a shadow row is created.
	 * @throws AlvotoDBException
	 */
	 
	public void rebuildShadowVSchedulerTaskGroup() throws AlvotoDBException {
		// Rebuild creates open rows only for groups that lack one.
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVSchedulerTaskGroup");

        // Select all the VSchedulerTaskGroup objs
        String queryString = "select obj from VSchedulerTaskGroup obj";
        // Outer query over whole group objects.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
		
        // subquery
        String subQueryString = "select subobj.groupId from VSchedulerTaskGroup subobj, VSchedulerTaskGroupHist hist";
		// Subquery joining groups to their history rows.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
        // Join condition on groupId.
        subQuery.addCompareAttributes("subobj.groupId", 1, "hist.groupId");
        subQuery.addCompare("hist.toTime", 5, null); // "hist.toTime is null"
 		
        // not in
        dbQuery.addInSubquery("obj.groupId", 12, subQuery);
		
        // An exception in the loop stops the pass.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VSchedulerTaskGroup obj = (VSchedulerTaskGroup) iter.next();
            // Rebuilt rows start at each group's createTime.
            shadowVSchedulerTaskGroup(obj, null, 4);
		}
	}

	// action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
	VSchedulerTaskGroupHist shadowVSchedulerTaskGroup(VSchedulerTaskGroup obj, java.lang.Long groupId, int action) throws AlvotoDBException {
		// Id from the bean unless a delete by id passed it.
		if(groupId == null)
			groupId = obj.getGroupId();
		
		// Boundary time for update and delete.
		Date currTime = new Date();
		VSchedulerTaskGroupHist objHist = null;
		// Create and rebuild use createTime.
		if(action == 1 || action == 4){
            currTime = obj.getCreateTime(); 
            // A missing createTime is set on the bean.
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime(); 
            }
        }else{
            // Query the shadow object for the appropriate row
            String queryString = "select obj from VSchedulerTaskGroupHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // Restricts to this group's history.
            dbQuery.addCompare("obj.groupId", 1, groupId);
            dbQuery.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
            List retList = databaseMgr.executeDBQuery(dbQuery);

            // An update with no open row inserts one starting at the wall-clock entry time; a
            // delete returns null.
            if(retList == null || retList.size() == 0 ){
	                logger.warn("shadowVSchedulerTaskGroup: No shadow row found for groupId=" + groupId);
    	            if(action != 3)
        	        action = 4;
            }else {
    	            // Duplicates are logged and all closed.
    	            if(retList.size() > 1) {
    	            logger.warn("shadowVSchedulerTaskGroup: Got more then one active shadow rows for groupId=" + groupId + ". Got " + retList.size() + " objects.");
                }
	
                // Each open row is closed at currTime.
                Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	                    objHist = (VSchedulerTaskGroupHist) iter.next();
	                    // set the toTime
                        objHist.setToTime(currTime);
                        // save it back
                        setVSchedulerTaskGroupHist(objHist);
                    }
            }
		}

        // Skipped on delete.
        if(action != 3){
	            objHist = new VSchedulerTaskGroupHist(obj);
                // fromTime is createTime or the close instant.
                objHist.setFromTime(currTime);
                if(action == 4) 
    	        logger.info("Rebuilding shadow row for VSchedulerTaskGroup:" + obj.toString());
            // The active shadow row has no toTime
                objHist.setToTime(null);
                // Plain insert of the new open row.
                createVSchedulerTaskGroupHist(objHist);
        }
			
		// Returns the new open row, or on delete the last closed row.
		return objHist;
	}

	/**
	 * Access method to get the shadow row of VSchedulerTaskGroup by groupId and timestamp
	 * @param groupId object id
	 * @param atTime timestamp
	 * @return VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist getVSchedulerTaskGroupHistByObjectId(Long groupId, Date atTime) throws AlvotoDBException {
		// Null groupId returns null without a query.
		if(groupId == null) {
			logger.warn("getVSchedulerTaskGroupHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VSchedulerTaskGroupHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// select * from [hist] where groupId == 100010000089341 and fromTime <= atTime and ( toTime > atTime or toTime == null) 
		dbQuery.setQueryString(queryString);
		// Filters to this group's versions.
		dbQuery.addCompare("obj.groupId", 1, groupId);
		// atTime is compared with fromTime.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The grouped toTime condition joins the query.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No group version was valid at atTime.
		if(retList == null || retList.size() == 0) {
			logger.warn("getVSchedulerTaskGroupHistByObjectId: No shadow row found for groupId=" + groupId + ", atTime=" + atTime); 
			return null;
		}
		// Returns the first match.
		return (VSchedulerTaskGroupHist)retList.get(0);
	}

	/**
	 * Create new entry in the VSchedulerTask table
	 * @param bean object of VSchedulerTask
	 * @return new saved instance of the VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask createVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// Task create sets createTime, fills an empty globalId, then copies createTime into
		// updateTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(bean.getCreateTime());
		// Plain insert before shadowing.
		VSchedulerTask obj = (VSchedulerTask)databaseMgr.insert(bean);
		// Opens the first task history row at createTime.
		shadowVSchedulerTask(obj, null, 1);
		return obj;
	}

	/**
	 * delete row from VSchedulerTask for given object
	 * @param bean object of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// Deletes the task row first.
		databaseMgr.delete(bean);
		// Closes the open history row; nothing new is inserted.
		shadowVSchedulerTask(bean, null, 3);
	}

	/**
	 * delete row from VSchedulerTask for given primary key
	 * @param taskId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTask(Long taskId) throws AlvotoDBException {
		// Delete by taskId with a null bean.
		databaseMgr.delete(VSchedulerTask.class, taskId);
		// The shadow delete path uses only the id.
		shadowVSchedulerTask(null, taskId, 3);
	}

	/**
	 * Store an instance of VSchedulerTask into DB
	 * @param bean object of VSchedulerTask
	 * @return saved instance of the VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask setVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// Update stamps updateTime and back-fills a missing globalId.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Writes the row before the history step.
		VSchedulerTask obj = (VSchedulerTask)databaseMgr.update(bean);
		// Closes the old version and opens the next.
		shadowVSchedulerTask(obj, null, 2);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTask based on taskId
	 * @param taskId primary key
	 * @return VSchedulerTask with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask getVSchedulerTask(Long taskId) throws AlvotoDBException {
		// Lookup of the current task row.
		return (VSchedulerTask) databaseMgr.get(VSchedulerTask.class, taskId);
	}

	/**
	 * Get the count of VSchedulerTask
	 * @return number of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTasksCount() throws AlvotoDBException {
		// Counts current task rows.
		String queryString = "select count(*) from VSchedulerTask obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// A null or empty result gives 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTasksCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTask from DB
	 * @return list of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTasks( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTasks");
		}
		// Loads every task row.
		return databaseMgr.getAll(VSchedulerTask.class);
	}

	/**
	 * Get list of all VSchedulerTask which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTasksByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTasksByRange");
		}
		// Ranged read of tasks.
		return databaseMgr.getAllInRange(VSchedulerTask.class, fromIndex, numberOfObjects);
	}

	/**
	 * Create new entry in the VSchedulerTaskHist table
	 * @param bean object of VSchedulerTaskHist
	 * @return new saved instance of the VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist createVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {
		// Task history rows get a globalId when empty.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Plain insert of the history row.
		VSchedulerTaskHist obj = (VSchedulerTaskHist)databaseMgr.insert(bean);
		return obj;

	}

	/**
	 * delete row from VSchedulerTaskHist for given object
	 * @param bean object of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {
		// Direct delete of a task history row.
		databaseMgr.delete(bean);
	}

	/**
	 * delete row from VSchedulerTaskHist for given primary key
	 * @param logId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskHist(Long logId) throws AlvotoDBException {
		// Delete by the history row's logId.
		databaseMgr.delete(VSchedulerTaskHist.class, logId);
	}

	/**
	 * Store an instance of VSchedulerTaskHist into DB
	 * @param bean object of VSchedulerTaskHist
	 * @return saved instance of the VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist setVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {

		// The update that closes history rows fills a missing globalId.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Plain update of the history row.
		VSchedulerTaskHist obj = (VSchedulerTaskHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskHist based on logId
	 * @param logId primary key
	 * @return VSchedulerTaskHist with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist getVSchedulerTaskHist(Long logId) throws AlvotoDBException {
		// Fetches one task history row by logId.
		return (VSchedulerTaskHist) databaseMgr.get(VSchedulerTaskHist.class, logId);
	}

	/**
	 * Get the count of VSchedulerTaskHist
	 * @return number of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskHistsCount() throws AlvotoDBException {
		// Counts every task history row.
		String queryString = "select count(*) from VSchedulerTaskHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskHistsCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTaskHist from DB
	 * @return list of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskHists( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskHists");
		}
		// Loads the whole task history.
		return databaseMgr.getAll(VSchedulerTaskHist.class);
	}

	/**
	 * Get list of all VSchedulerTaskHist which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskHistsByRange");
		}
		// Ranged read of task history.
		return databaseMgr.getAllInRange(VSchedulerTaskHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Re-shadow all VSchedulerTask which does not have an active shadow row.
	 */
	public void rebuildShadowVSchedulerTask() throws AlvotoDBException {
		// Rebuild gives tasks without an open history row a new one.
		if(logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVSchedulerTask");
		}
		// Outer query over whole task objects.
		String queryString = "select obj from VSchedulerTask obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.setQueryString(queryString);

		// Subquery joining tasks to their history rows.
		String subQueryString = "select subobj.taskId from VSchedulerTask subobj, VSchedulerTaskHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.taskId", 1, "hist.taskId");
		subQuery.addCompare("hist.toTime", 5, null);
		// Keeps only tasks outside the covered set.
		dbQuery.addInSubquery("obj.taskId", 12, subQuery);

		// An exception in the loop stops the pass.
		List retList = databaseMgr.executeDBQuery(dbQuery);

		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VSchedulerTask obj = (VSchedulerTask)iter.next();
			// Rebuilt rows start at each task's createTime.
			shadowVSchedulerTask(obj, null, 4);
		}
	} 

	/**
	 * Maintains the shadow rows of VSchedulerTask.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild
	 */
	VSchedulerTaskHist shadowVSchedulerTask(VSchedulerTask obj, Long taskId, int action) throws AlvotoDBException {
		// Id from the bean unless a delete by id passed it.
		if(taskId == null) {
			taskId = obj.getTaskId();
		}
		// Boundary time for update and delete.
		Date currTime = new Date();
		VSchedulerTaskHist objHist = null;
		// Same rules as the other shadow methods with the branches swapped: update and delete look
		// up open rows here, while create and rebuild take createTime in the else branch.
		if((action != 1) && (action != 4)) {
			// get active shadow rows from history. End them if any. 
			// select * from [hist] where taskId == 100010000089341 and toTime == null
			String queryString = "select obj from VSchedulerTaskHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Restricts to this task's history.
			dbQuery.addCompare("obj.taskId", 1, taskId);
			// Keeps only open rows.
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no open row inserts one starting at the wall-clock entry time; a
			// delete returns null.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVSchedulerTask: No shadow row found for taskId=" + taskId); 
				// Unexpected situation. Thus rebuild the shadow row
				if(action != 3) {
					action = 4;
				}
			} else {
				// Duplicates are logged and all closed.
				if(retList.size() > 1) {
					logger.warn("shadowVSchedulerTask: Got more then one active shadow rows for taskId=" + taskId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VSchedulerTaskHist)iter.next();
					// Each open row ends at currTime, where the next version begins.
					objHist.setToTime(currTime);
					setVSchedulerTaskHist(objHist);
				}
			}
		} else {
			// Insert or rebuild operation
			currTime = obj.getCreateTime();
			// A missing createTime is set on the bean to now.
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		// Skipped on delete.
		if(action != 3) {
			// create new shadow row
			objHist = new VSchedulerTaskHist(obj);
			// fromTime is createTime or the close instant.
			objHist.setFromTime(currTime);
			if(action == 4) {
				logger.info("Rebuilding shadow row for VSchedulerTask:" + obj.toString());
			}
			objHist.setToTime(null);
			// Plain insert of the new open row.
			createVSchedulerTaskHist(objHist);
		}
		// Returns the new open row, or on delete the last closed row.
		return objHist;
	}

	/**
	 * Access method to get the shadow row of VSchedulerTask by taskId and timestamp
	 * @param taskId object id
	 * @param atTime timestamp
	 * @return VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist getVSchedulerTaskHistByObjectId(Long taskId, Date atTime) throws AlvotoDBException {
		// Null taskId returns null without a query.
		if(taskId == null) {
			logger.warn("getVSchedulerTaskHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VSchedulerTaskHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// select * from [hist] where taskId == 100010000089341 and fromTime <= atTime and ( toTime > atTime or toTime == null) 
		dbQuery.setQueryString(queryString);
		// Filters to this task's versions.
		dbQuery.addCompare("obj.taskId", 1, taskId);
		// atTime is compared with fromTime.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The grouped toTime condition joins the query.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// No task version was valid at atTime.
		if(retList == null || retList.size() == 0) {
			logger.warn("getVSchedulerTaskHistByObjectId: No shadow row found for taskId=" + taskId + ", atTime=" + atTime); 
			return null;
		}
		// Returns the first match.
		return (VSchedulerTaskHist)retList.get(0);
	}

	/**
	 * Create new entry in the VSchedulerTaskProperty table
	 * @param bean object of VSchedulerTaskProperty
	 * @return new saved instance of the VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty createVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		// Property create sets createTime, fills an empty globalId, then copies createTime into
		// updateTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(bean.getCreateTime());
		// Plain insert before shadowing.
		VSchedulerTaskProperty obj = (VSchedulerTaskProperty)databaseMgr.insert(bean);
		// Opens the first property history row at createTime.
		shadowVSchedulerTaskProperty(obj, null, 1);
		return obj;
	}

	/**
	 * delete row from VSchedulerTaskProperty for given object
	 * @param bean object of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		// Deletes the property row first.
		databaseMgr.delete(bean);
		// Closes its open history row.
		shadowVSchedulerTaskProperty(bean, null, 3);
	}

	/**
	 * delete row from VSchedulerTaskProperty for given primary key
	 * @param propertyId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskProperty(Long propertyId) throws AlvotoDBException {
		// Delete by propertyId with a null bean.
		databaseMgr.delete(VSchedulerTaskProperty.class, propertyId);
		// The shadow delete path reads only the id.
		shadowVSchedulerTaskProperty(null, propertyId, 3);
	}

	/**
	 * Store an instance of VSchedulerTaskProperty into DB
	 * @param bean object of VSchedulerTaskProperty
	 * @return saved instance of the VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty setVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		// Update stamps updateTime and back-fills a missing globalId.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Writes the row before the history step.
		VSchedulerTaskProperty obj = (VSchedulerTaskProperty)databaseMgr.update(bean);
		// Closes the old version and opens the next.
		shadowVSchedulerTaskProperty(obj, null, 2);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskProperty based on propertyId
	 * @param propertyId primary key
	 * @return VSchedulerTaskProperty with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty getVSchedulerTaskProperty(Long propertyId) throws AlvotoDBException {
		// Lookup of the current property row.
		return (VSchedulerTaskProperty) databaseMgr.get(VSchedulerTaskProperty.class, propertyId);
	}

	/**
	 * Get the count of VSchedulerTaskProperty
	 * @return number of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskPropertysCount() throws AlvotoDBException {
		// Counts current property rows.
		String queryString = "select count(*) from VSchedulerTaskProperty obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		// A null or empty result gives 0.
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskPropertysCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTaskProperty from DB
	 * @return list of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertys( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertys");
		}
		// Loads every property row.
		return databaseMgr.getAll(VSchedulerTaskProperty.class);
	}

	/**
	 * Get list of all VSchedulerTaskProperty which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertysByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertysByRange");
		}
		// Ranged read of properties.
		return databaseMgr.getAllInRange(VSchedulerTaskProperty.class, fromIndex, numberOfObjects);
	}

	/**
	 * Create new entry in the VSchedulerTaskPropertyHist table
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @return new saved instance of the VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist createVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {
		// Property history rows get a globalId when empty.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Plain insert of the history row.
		VSchedulerTaskPropertyHist obj = (VSchedulerTaskPropertyHist)databaseMgr.insert(bean);
		return obj;

	}

	/**
	 * delete row from VSchedulerTaskPropertyHist for given object
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {
		// Direct delete of a property history row.
		databaseMgr.delete(bean);
	}

	/**
	 * delete row from VSchedulerTaskPropertyHist for given primary key
	 * @param logId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskPropertyHist(Long logId) throws AlvotoDBException {
		// Delete by the history row's logId.
		databaseMgr.delete(VSchedulerTaskPropertyHist.class, logId);
	}

	/**
	 * Store an instance of VSchedulerTaskPropertyHist into DB
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @return saved instance of the VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist setVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {

		// The update that closes history rows fills a missing globalId.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Plain update of the history row.
		VSchedulerTaskPropertyHist obj = (VSchedulerTaskPropertyHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskPropertyHist based on logId
	 * @param logId primary key
	 * @return VSchedulerTaskPropertyHist with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHist(Long logId) throws AlvotoDBException {
		// Fetches one property history row by logId.
		return (VSchedulerTaskPropertyHist) databaseMgr.get(VSchedulerTaskPropertyHist.class, logId);
	}

	/**
	 * Get the count of VSchedulerTaskPropertyHist
	 * @return number of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskPropertyHistsCount() throws AlvotoDBException {
		// Counts every property history row.
		String queryString = "select count(*) from VSchedulerTaskPropertyHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskPropertyHistsCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTaskPropertyHist from DB
	 * @return list of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertyHists( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertyHists");
		}
		// Loads the whole property history.
		return databaseMgr.getAll(VSchedulerTaskPropertyHist.class);
	}

	/**
	 * Get list of all VSchedulerTaskPropertyHist which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertyHistsByRange");
		}
		// Ranged read of property history.
		return databaseMgr.getAllInRange(VSchedulerTaskPropertyHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Re-shadow all VSchedulerTaskProperty which does not have an active shadow row.
	 */
	public void rebuildShadowVSchedulerTaskProperty() throws AlvotoDBException {
		// Rebuild gives properties without an open history row a new one.
		if(logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVSchedulerTaskProperty");
		}
		// Outer query over whole property objects.
		String queryString = "select obj from VSchedulerTaskProperty obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.setQueryString(queryString);

		// Subquery joining properties to their history rows.
		String subQueryString = "select subobj.propertyId from VSchedulerTaskProperty subobj, VSchedulerTaskPropertyHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.propertyId", 1, "hist.propertyId");
		subQuery.addCompare("hist.toTime", 5, null);
		// Keeps only properties outside the covered set.
		dbQuery.addInSubquery("obj.propertyId", 12, subQuery);

		// An exception in the loop stops the pass.
		List retList = databaseMgr.executeDBQuery(dbQuery);

		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VSchedulerTaskProperty obj = (VSchedulerTaskProperty)iter.next();
			// Rebuilt rows start at each property's createTime.
			shadowVSchedulerTaskProperty(obj, null, 4);
		}
	} 

	/**
	 * Maintains the shadow rows of VSchedulerTaskProperty.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild
	 */
	VSchedulerTaskPropertyHist shadowVSchedulerTaskProperty(VSchedulerTaskProperty obj, Long propertyId, int action) throws AlvotoDBException {
		// Id from the bean unless a delete by id passed it.
		if(propertyId == null) {
			propertyId = obj.getPropertyId();
		}
		// Boundary time for update and delete.
		Date currTime = new Date();
		VSchedulerTaskPropertyHist objHist = null;
		// Update and delete take this branch first, as in shadowVSchedulerTask.
		if((action != 1) && (action != 4)) {
			// get active shadow rows from history. End them if any. 
			// select * from [hist] where propertyId == 100010000089341 and toTime == null
			String queryString = "select obj from VSchedulerTaskPropertyHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			// Restricts to this property's history.
			dbQuery.addCompare("obj.propertyId", 1, propertyId);
			// Keeps only open rows.
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no open row inserts one starting at the wall-clock entry time; a
			// delete returns null.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVSchedulerTaskProperty: No shadow row found for propertyId=" + propertyId); 
				// Unexpected situation. Thus rebuild the shadow row
				if(action != 3) {
					action = 4;
				}
			} else {
				// Duplicates are logged and all closed.
				if(retList.size() > 1) {
					logger.warn("shadowVSchedulerTaskProperty: Got more then one active shadow rows for propertyId=" + propertyId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VSchedulerTaskPropertyHist)iter.next();
					// Each open row ends at currTime.
					objHist.setToTime(currTime);
					setVSchedulerTaskPropertyHist(objHist);
				}
			}
		} else {
			// Insert or rebuild operation
			currTime = obj.getCreateTime();
			// A missing createTime is set on the bean to now.
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		// Skipped on delete.
		if(action != 3) {
			// create new shadow row
			objHist = new VSchedulerTaskPropertyHist(obj);
			// fromTime is createTime or the close instant.
			objHist.setFromTime(currTime);
			if(action == 4) {
				logger.info("Rebuilding shadow row for VSchedulerTaskProperty:" + obj.toString());
			}
			objHist.setToTime(null);
			// Plain insert of the new open row.
			createVSchedulerTaskPropertyHist(objHist);
		}
		// Returns the new open row, or on delete the last closed row.
		return objHist;
	}

	public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHistByObjectId(Long propertyId, Date atTime) throws AlvotoDBException {
        // Null propertyId returns null without a query.
        if (propertyId == null) {
            logger.warn("getVSchedulerTaskPropertyHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VSchedulerTaskPropertyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // Filters to this property's versions.
        dbQuery.addCompare("obj.propertyId", 1, propertyId);

        // Row valid at atTime: started at or before it, and either ended after it or still open
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // Groups the toTime alternatives so they combine with each other first.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        // The group joins the query as one condition.
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No property version was valid at atTime.
        if (retList == null || retList.size() == 0) {
            logger.warn("getVSchedulerTaskPropertyHistByObjectId: No shadow row found for propertyId=" + propertyId + ", atTime=" + atTime);
            return null;
        }
        // Returns the first match.
        return (VSchedulerTaskPropertyHist) retList.get(0);
    }

    /**
     * Queued group rows get equal create and update times from the transaction begin time, with no
     * history or cache flag.
     */
    public VSchedulerTaskGroupQueued createVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupQueued obj = (VSchedulerTaskGroupQueued) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the queued row.
     */
    public void deleteVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by queuedId.
     */
    public void deleteVSchedulerTaskGroupQueued(Long queuedId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupQueued.class, queuedId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VSchedulerTaskGroupQueued setVSchedulerTaskGroupQueued(VSchedulerTaskGroupQueued bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupQueued obj = (VSchedulerTaskGroupQueued) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup of a queued row.
     */
    public VSchedulerTaskGroupQueued getVSchedulerTaskGroupQueued(Long queuedId) throws AlvotoDBException {
        return (VSchedulerTaskGroupQueued) databaseMgr.get(VSchedulerTaskGroupQueued.class, queuedId);
    }

    /**
     * Counts all queued rows.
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
        return ((Number)retList.get(0)).intValue();
    }

    /**
     * Loads every queued row.
     */
    public List getAllVSchedulerTaskGroupQueueds() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupQueueds" );
        return databaseMgr.getAll(VSchedulerTaskGroupQueued.class);
    }

    /**
     * Ranged read of queued rows.
     */
    public List getAllVSchedulerTaskGroupQueuedsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupQueuedsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupQueued.class, fromIndex, numberOfObjects);
    }

    /**
     * Group exec records get equal create and update times from the transaction begin time, with
     * no history.
     */
    public VSchedulerTaskGroupExecRecord createVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupExecRecord obj = (VSchedulerTaskGroupExecRecord) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the exec record.
     */
    public void deleteVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by groupExecRecordId.
     */
    public void deleteVSchedulerTaskGroupExecRecord(Long groupExecRecordId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupExecRecord.class, groupExecRecordId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VSchedulerTaskGroupExecRecord setVSchedulerTaskGroupExecRecord(VSchedulerTaskGroupExecRecord bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupExecRecord obj = (VSchedulerTaskGroupExecRecord) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup of an exec record.
     */
    public VSchedulerTaskGroupExecRecord getVSchedulerTaskGroupExecRecord(Long groupExecRecordId) throws AlvotoDBException {
        return (VSchedulerTaskGroupExecRecord) databaseMgr.get(VSchedulerTaskGroupExecRecord.class, groupExecRecordId);
    }

    /**
     * Counts all group exec records.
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

    /**
     * Loads every group exec record.
     */
    public List getAllVSchedulerTaskGroupExecRecords() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecRecords" );
        return databaseMgr.getAll(VSchedulerTaskGroupExecRecord.class);
    }

    /**
     * Ranged read of group exec records.
     */
    public List getAllVSchedulerTaskGroupExecRecordsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecRecordsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupExecRecord.class, fromIndex, numberOfObjects);
    }

    /**
     * Group exec logs get equal create and update times from the transaction begin time, with no
     * history.
     */
    public VSchedulerTaskGroupExecLog createVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskGroupExecLog obj = (VSchedulerTaskGroupExecLog) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the exec log row.
     */
    public void deleteVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by groupExecLogId.
     */
    public void deleteVSchedulerTaskGroupExecLog(Long groupExecLogId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskGroupExecLog.class, groupExecLogId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VSchedulerTaskGroupExecLog setVSchedulerTaskGroupExecLog(VSchedulerTaskGroupExecLog bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskGroupExecLog obj = (VSchedulerTaskGroupExecLog) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup of a group exec log.
     */
    public VSchedulerTaskGroupExecLog getVSchedulerTaskGroupExecLog(Long groupExecLogId) throws AlvotoDBException {
        return (VSchedulerTaskGroupExecLog) databaseMgr.get(VSchedulerTaskGroupExecLog.class, groupExecLogId);
    }

    /**
     * Counts all group exec logs.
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

    /**
     * Loads every group exec log.
     */
    public List getAllVSchedulerTaskGroupExecLogs() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecLogs" );
        return databaseMgr.getAll(VSchedulerTaskGroupExecLog.class);
    }

    /**
     * Ranged read of group exec logs.
     */
    public List getAllVSchedulerTaskGroupExecLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskGroupExecLogsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskGroupExecLog.class, fromIndex, numberOfObjects);
    }

    /**
     * Task exec records get equal create and update times from the transaction begin time, with no
     * history.
     */
    public VSchedulerTaskExecRecord createVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskExecRecord obj = (VSchedulerTaskExecRecord) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the task exec record.
     */
    public void deleteVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by taskExecRecordId.
     */
    public void deleteVSchedulerTaskExecRecord(Long taskExecRecordId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskExecRecord.class, taskExecRecordId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VSchedulerTaskExecRecord setVSchedulerTaskExecRecord(VSchedulerTaskExecRecord bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskExecRecord obj = (VSchedulerTaskExecRecord) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup of a task exec record.
     */
    public VSchedulerTaskExecRecord getVSchedulerTaskExecRecord(Long taskExecRecordId) throws AlvotoDBException {
        return (VSchedulerTaskExecRecord) databaseMgr.get(VSchedulerTaskExecRecord.class, taskExecRecordId);
    }

    /**
     * Counts all task exec records.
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

    /**
     * Loads every task exec record.
     */
    public List getAllVSchedulerTaskExecRecords() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecRecords" );
        return databaseMgr.getAll(VSchedulerTaskExecRecord.class);
    }

    /**
     * Ranged read of task exec records.
     */
    public List getAllVSchedulerTaskExecRecordsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecRecordsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskExecRecord.class, fromIndex, numberOfObjects);
    }

    /**
     * Task exec logs get equal create and update times from the transaction begin time, with no
     * history.
     */
    public VSchedulerTaskExecLog createVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VSchedulerTaskExecLog obj = (VSchedulerTaskExecLog) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the task exec log row.
     */
    public void deleteVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Delete by taskExecLogId.
     */
    public void deleteVSchedulerTaskExecLog(Long taskExecLogId) throws AlvotoDBException {
        databaseMgr.delete(VSchedulerTaskExecLog.class, taskExecLogId);
    }

    /**
     * Update stamps updateTime only.
     */
    public VSchedulerTaskExecLog setVSchedulerTaskExecLog(VSchedulerTaskExecLog bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VSchedulerTaskExecLog obj = (VSchedulerTaskExecLog) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Primary-key lookup of a task exec log.
     */
    public VSchedulerTaskExecLog getVSchedulerTaskExecLog(Long taskExecLogId) throws AlvotoDBException {
        return (VSchedulerTaskExecLog) databaseMgr.get(VSchedulerTaskExecLog.class, taskExecLogId);
    }

    /**
     * Counts all task exec logs.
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

    /**
     * Loads every task exec log.
     */
    public List getAllVSchedulerTaskExecLogs() throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecLogs" );
        return databaseMgr.getAll(VSchedulerTaskExecLog.class);
    }

    /**
     * Ranged read of task exec logs.
     */
    public List getAllVSchedulerTaskExecLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled())
            logger.debug("getAllVSchedulerTaskExecLogsByRange" );
        return databaseMgr.getAllInRange(VSchedulerTaskExecLog.class, fromIndex, numberOfObjects);
    }

    // Each shadow table is rebuilt in its own session so one failure does not stop the rest
    public void rebuildAllShadowTables() throws AlvotoDBException {
        // Runs one rebuild for each type that has a shadow method in this class, seventeen in all.
        // Any exception a rebuild throws is logged and not rethrown, so the method goes on to the
        // next type.
        logger.info("rebuildAllShadowTables()");
        // Each line opens a session, runs one rebuild, and closes the session in finally even when
        // the rebuild failed. An exception thrown by endSession itself is not caught and would
        // skip the rebuilds that follow.
        try {databaseMgr.beginNewSession(); rebuildShadowVRunStatus();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        // Rebuilds mark no cache dirty, so value list data cached before this pass stays flagged
        // as it was.
        try {databaseMgr.beginNewSession(); rebuildShadowVValueList();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportQuery();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportSchedule();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVReportSaved();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        // The scoring policy and score attribute passes leave the scoring policy cache unmarked.
        try {databaseMgr.beginNewSession(); rebuildShadowVCryptScoringPolicy();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVCryptScoreAttributes();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        // The config, enum, enum element and element attribute passes leave the config cache
        // unmarked.
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoConfig();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnum();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnumElement();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoEnumElementAttribute();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVAlvotoLocale();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVGlobalLookup();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        // The Java class pass leaves the metadata cache unmarked.
        try {databaseMgr.beginNewSession(); rebuildShadowVJavaBinaryClass();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTaskGroup();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTask();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
        // Last pass; the method returns normally even if every rebuild failed.
        try {databaseMgr.beginNewSession(); rebuildShadowVSchedulerTaskProperty();} catch(Exception ex) {logger.error("Error rebuilding shadow table", ex);} finally {databaseMgr.endSession();}
    }
}
