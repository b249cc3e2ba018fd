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

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

	public VCryptSystemDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
	}

	public VCryptFingerPrint createVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		// Create time comes from the transaction begin time, so all fingerprints inserted in one
		// transaction share it.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		VCryptFingerPrint obj = (VCryptFingerPrint) databaseMgr.insert(bean);

		return obj;
	}

	public void deleteVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	public void deleteVCryptFingerPrint(Long fingerPrintId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFingerPrint.class, fingerPrintId);
	}

	public VCryptFingerPrint setVCryptFingerPrint(VCryptFingerPrint bean) throws AlvotoDBException
	{
		VCryptFingerPrint obj = (VCryptFingerPrint) databaseMgr.update(bean);
		return obj;
	}

	public VCryptFingerPrint getVCryptFingerPrint(Long fingerPrintId) throws AlvotoDBException
	{
		return (VCryptFingerPrint) databaseMgr.get(VCryptFingerPrint.class, fingerPrintId);
	}


    /**
     * Returns 0 both when the table is empty and when the query returns no rows; the count is
     * narrowed to int.
     */
    public int getAllVCryptFingerPrintsCount() throws AlvotoDBException {
    	String queryString = "select count(*) from VCryptFingerPrint obj";
    	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    	dbQuery.setQueryString(queryString);
    	
    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
        	return ((Number)retList.get(0)).intValue();
        }

		logger.warn("getAllVCryptFingerPrintsCount( ) now rows returned. queryString=" + queryString);
    	return 0;
    }


	public List getAllVCryptFingerPrints() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFingerPrints");
		return databaseMgr.getAll(VCryptFingerPrint.class);
	}

    /**
     * isDescending is accepted but not passed on, so the order is whatever getAllInRange returns.
     */
    public List getAllVCryptFingerPrintsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFingerPrintsByRange");
		return databaseMgr.getAllInRange(VCryptFingerPrint.class,fromIndex,numberOfObjects);
    }



	public VCryptFPNameValue createVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		VCryptFPNameValue obj = (VCryptFPNameValue) databaseMgr.insert(bean);

		return obj;
	}

	public void deleteVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	public void deleteVCryptFPNameValue(Long nameValueId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFPNameValue.class, nameValueId);
	}

	public VCryptFPNameValue setVCryptFPNameValue(VCryptFPNameValue bean) throws AlvotoDBException
	{
		VCryptFPNameValue obj = (VCryptFPNameValue) databaseMgr.update(bean);
		return obj;
	}

	public VCryptFPNameValue getVCryptFPNameValue(Long nameValueId) throws AlvotoDBException
	{
		return (VCryptFPNameValue) databaseMgr.get(VCryptFPNameValue.class, nameValueId);
	}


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


	public List getAllVCryptFPNameValues() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPNameValues");
		return databaseMgr.getAll(VCryptFPNameValue.class);
	}

    public List getAllVCryptFPNameValuesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPNameValuesByRange");
		return databaseMgr.getAllInRange(VCryptFPNameValue.class,fromIndex,numberOfObjects);
    }



	public VCryptFPMap createVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		VCryptFPMap obj = (VCryptFPMap) databaseMgr.insert(bean);

		return obj;
	}

	public void deleteVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	public void deleteVCryptFPMap(Long mapId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptFPMap.class, mapId);
	}

	public VCryptFPMap setVCryptFPMap(VCryptFPMap bean) throws AlvotoDBException
	{
		VCryptFPMap obj = (VCryptFPMap) databaseMgr.update(bean);
		return obj;
	}

	public VCryptFPMap getVCryptFPMap(Long mapId) throws AlvotoDBException
	{
		return (VCryptFPMap) databaseMgr.get(VCryptFPMap.class, mapId);
	}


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


	public List getAllVCryptFPMaps() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPMaps");
		return databaseMgr.getAll(VCryptFPMap.class);
	}

    public List getAllVCryptFPMapsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptFPMapsByRange");
		return databaseMgr.getAllInRange(VCryptFPMap.class,fromIndex,numberOfObjects);
    }



    public VCacheStatus createVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		VCacheStatus obj = (VCacheStatus) databaseMgr.insert(bean);

		return obj;
    }

    public void deleteVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }

    public void deleteVCacheStatus(Long cacheId) throws AlvotoDBException {
		databaseMgr.delete(VCacheStatus.class, cacheId);
    }

    public VCacheStatus setVCacheStatus(VCacheStatus bean) throws AlvotoDBException {
		// Only update time is stamped on update; create time is left as the caller set it.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VCacheStatus obj = (VCacheStatus) databaseMgr.update(bean);

		return obj;
    }

    public VCacheStatus getVCacheStatus(Long cacheId) throws AlvotoDBException {
		return (VCacheStatus) databaseMgr.get(VCacheStatus.class, cacheId );
    }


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


    public List getAllVCacheStatuss() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCacheStatuss");
		return databaseMgr.getAll(VCacheStatus.class);
    }

    public List getAllVCacheStatussByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCacheStatussByRange");
		return databaseMgr.getAllInRange(VCacheStatus.class,fromIndex,numberOfObjects);
    }


    public VRunStatus createVRunStatus(VRunStatus bean) throws AlvotoDBException {
		// Stamping from the transaction begin time gives every row written in one transaction the
		// same create time, and the shadow row opened below takes this value as its fromTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Update time starts equal to create time so a newly created row never shows an update
		// time before its creation.
		bean.setUpdateTime(bean.getCreateTime());
		VRunStatus obj = (VRunStatus) databaseMgr.insert(bean);

		// The shadow row is written after the insert so it can read the generated runStatusId from
		// the returned object.
		shadowVRunStatus(obj, null, 1);

        // The run-status cache is marked dirty after every create, update and delete so readers
        // reload it; leaving this out would keep stale statuses cached.
        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);

		return obj;
    }

    public void deleteVRunStatus(VRunStatus bean) throws AlvotoDBException {
		databaseMgr.delete(bean);

		// A delete closes the active shadow row without opening a new one, so the history ends at
		// the delete time.
		shadowVRunStatus(bean, null, 3);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);
    }

    public void deleteVRunStatus(Long runStatusId) throws AlvotoDBException {
		databaseMgr.delete(VRunStatus.class, runStatusId);

		// Only the id is known here, so the shadow lookup runs by id with a null bean.
		shadowVRunStatus(null, runStatusId, 3);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);
    }

    public VRunStatus setVRunStatus(VRunStatus bean) throws AlvotoDBException {
		// Update time uses the transaction begin time, but the shadow row closed below uses the
		// wall-clock time taken in shadowVRunStatus, so the two can differ slightly.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VRunStatus obj = (VRunStatus) databaseMgr.update(bean);

		shadowVRunStatus(obj, null, 2);

        DBCacheMonitor.getInstance().markCacheDirty(runStatusCacheType);

		return obj;
    }

    public VRunStatus getVRunStatus(Long runStatusId) throws AlvotoDBException {
		return (VRunStatus) databaseMgr.get(VRunStatus.class, runStatusId );
    }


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


    public List getAllVRunStatuss() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatuss");
		return databaseMgr.getAll(VRunStatus.class);
    }

    public List getAllVRunStatussByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatussByRange");
		return databaseMgr.getAllInRange(VRunStatus.class,fromIndex,numberOfObjects);
    }


    public VRunStatusHist createVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		VRunStatusHist obj = (VRunStatusHist) databaseMgr.insert(bean);

		return obj;
    }

    public void deleteVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }

    public void deleteVRunStatusHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VRunStatusHist.class, logId);
    }

    public VRunStatusHist setVRunStatusHist(VRunStatusHist bean) throws AlvotoDBException {
		VRunStatusHist obj = (VRunStatusHist) databaseMgr.update(bean);

		return obj;
    }

    public VRunStatusHist getVRunStatusHist(Long logId) throws AlvotoDBException {
		return (VRunStatusHist) databaseMgr.get(VRunStatusHist.class, logId );
    }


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


    public List getAllVRunStatusHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVRunStatusHists");
		return databaseMgr.getAll(VRunStatusHist.class);
    }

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
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRunStatus");
	    String queryString = "select obj from VRunStatus obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Following subquery is identifying records in current table obj that are
		// present and active in shadow table hist.
	    String subQueryString = "select subobj.runStatusId from VRunStatus subobj, VRunStatusHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		// 1 is passed as the comparison operator joining current ids to shadow ids; the meaning of
		// these numeric operator codes lives in AlvotoDBQuery.
		subQuery.addCompareAttributes("subobj.runStatusId",1,"hist.runStatusId");
		// Restricts the subquery to active shadow rows, those with a null toTime.
		subQuery.addCompare("hist.toTime",5,null);

		// Only rows that have no active shadow row
		dbQuery.addInSubquery("obj.runStatusId",12, subQuery);

		// Each VRunStatus row selected here has no active shadow row and gets one opened from its
		// create time; existing rows are left untouched even when their values differ.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while( iter.hasNext() )
		{
			VRunStatus obj = (VRunStatus) iter.next();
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
		// Delete-by-id passes a null obj with a non-null id, so the id is only read from obj when
		// none was given; passing both null throws a NullPointerException.
		if ( runStatusId == null )
			runStatusId = obj.getRunStatusId();

		// Wall-clock time, not the transaction begin time, is the default for update and delete;
		// create and rebuild replace it with the bean's create time.
		Date currTime = new Date();

		VRunStatusHist objHist = null;

		// Create (1) and rebuild (4) never look for an existing shadow row; they only open a new
		// one starting at the bean's create time.
		if ( action == 1
			|| action == 4 ) {

            // A new object is being created.
            // The toTime is null, Old Obj is NULL

			currTime = obj.getCreateTime();
			// A bean with no create time gets one here so the new shadow row still has a non-null
			// fromTime; this also mutates the caller's bean.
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
			// Finds the active shadow rows for this id, that is those whose toTime is null; update
			// and delete both close them.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.runStatusId",1, runStatusId);
	    	dbQuery.addCompare("obj.toTime",5,null);
	    	List retList = databaseMgr.executeDBQuery(dbQuery);
	        if ( retList != null && retList.size() != 0 ) {

	            // Safe side: Warn in case we find more than one active shadow row
	            if( retList.size() > 1 ) {
	            	logger.warn("shadowVRunStatus: Got more then one active shadow rows for runStatusId=" + runStatusId
	                		+ ". Got " + retList.size() + " objects.");
	            }

				Iterator iter = retList.iterator();
			    while ( iter.hasNext() ) {
			        objHist = (VRunStatusHist) iter.next();
			        // Each active row is closed at currTime, which for update and delete is the
			        // wall-clock time taken on entry, so the next row's fromTime equals this
			        // toTime.
			        objHist.setToTime(currTime);

			        setVRunStatusHist(objHist);
			    }
	        }
	        else {
	        	logger.warn("shadowVRunStatus: No shadow row found for runStatusId=" + runStatusId);
	        	// In order to leave the shadow table in proper state, treat the
	        	// request as a shadow rebuild and create a shadow entry.

	        	if ( action != 3 )
	        		action = 4;
	        }
		}

		// Delete (3) only closes the active row; every other action opens a new active row from
		// the current bean state.
		if ( action != 3 ) {

            // Create a new shadow row

            // In case this is *create* flow then currTime is set to createTime, else
            // currTime is set to toTime of old shadow row

			objHist = new VRunStatusHist(obj);
			objHist.setFromTime(currTime);

			// action is 4 either for an explicit rebuild or for an update that found no active
			// row.
			if ( action == 4 )
				logger.info("Rebuilding shadow row for VRunStatus:" + obj.toString());

			objHist.setToTime(null);

	        createVRunStatusHist(objHist);
		}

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

   		// A null id returns null instead of querying, so callers must handle null both here and
   		// when no row covers atTime.
   		if ( runStatusId == null ) {
			logger.warn("getVRunStatusHistByObjectId: nulll id passed to the method");
			return null;
   		}

 		String queryString = "select obj from VRunStatusHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.runStatusId",1, runStatusId);

    	// Matches rows whose fromTime is on or relative to atTime as set by operator 10; with the
    	// OR group below this picks the shadow row whose interval covers atTime.
    	dbQuery.addCompareLeftIsValue(atTime,10,"obj.fromTime");

    	// toTime is after atTime, or the row is still active
    	AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    	toTimeCond.addCompareLeftIsValue(atTime,8,"obj.toTime");
    	toTimeCond.addCompare("obj.toTime",5,null);

    	dbQuery.addCondition(toTimeCond,100);

    	List retList = databaseMgr.executeDBQuery(dbQuery);
        if ( retList == null || retList.size() == 0 ) {
        	logger.warn("getVRunStatusHistByObjectId: No shadow row found for runStatusId=" + runStatusId
        			+ ", atTime=" + atTime);
        	return null;
        }

        // Only the first match is returned; if overlapping intervals exist for one id, which one
        // comes first depends on the database.
        return (VRunStatusHist) retList.get(0);
	}


	public VCryptSystemMessage createVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		VCryptSystemMessage obj = (VCryptSystemMessage) databaseMgr.insert(bean);

		return obj;
	}

	public void deleteVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	public void deleteVCryptSystemMessage(Long messageId) throws AlvotoDBException
	{
		databaseMgr.delete(VCryptSystemMessage.class, messageId);
	}

	public VCryptSystemMessage setVCryptSystemMessage(VCryptSystemMessage bean) throws AlvotoDBException
	{
		VCryptSystemMessage obj = (VCryptSystemMessage) databaseMgr.update(bean);
		return obj;
	}

	public VCryptSystemMessage getVCryptSystemMessage(Long messageId) throws AlvotoDBException
	{
		return (VCryptSystemMessage) databaseMgr.get(VCryptSystemMessage.class, messageId);
	}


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


	public List getAllVCryptSystemMessages() throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptSystemMessages");
		return databaseMgr.getAll(VCryptSystemMessage.class);
	}

    public List getAllVCryptSystemMessagesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVCryptSystemMessagesByRange");
		return databaseMgr.getAllInRange(VCryptSystemMessage.class,fromIndex,numberOfObjects);
    }



    public VSystemLogs createVSystemLogs(VSystemLogs bean) throws AlvotoDBException {
		// Create and update times start equal, both taken from the transaction begin time.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VSystemLogs obj = (VSystemLogs) databaseMgr.insert(bean);

		return obj;
    }

    public void deleteVSystemLogs(VSystemLogs bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
    }

}
