package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTInvalidUser;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTSessionAuthResultMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.vcrypt.bean.VTransactionLog;
import java.util.List;

/**
 * Data access methods for the tracker entities: get, create, update, delete,
 * count and list operations, which delegate to the shared database manager.
 */
public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {
    /**
	 * logger
	 */
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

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
		return (VTSessionActionMap) databaseMgr.get(VTSessionActionMap.class, mapId);
	}
	
	/**
	 * Get count of all VTSessionActionMap (VTSessionActionMap).
	 * @return int  Count of All VTSessionActionMap
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTSessionActionMapsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTSessionActionMap obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A null or empty result is treated as a count of zero and logged instead of failing.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTSessionActionMapsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The count comes back as a generic Number whose concrete type depends on the driver;
        // intValue truncates counts above the int range.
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
		// Loads every row at once; on a large table prefer the count and range methods.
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
	      // Only the start index and page size reach the range query; the result order is whatever
	      // the database manager applies.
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
	   // The object returned by insert is handed back, and callers should use it rather than the
	   // bean they passed in.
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
	    // Callers should keep the returned object, which is what the database manager produced
	    // from the update.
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
		return (VTSessionAuthResultMap) databaseMgr.get(VTSessionAuthResultMap.class, mapId);
	}
	
	/**
	 * Get count of all VTSessionAuthResultMap (VTSessionAuthResultMap).
	 * @return int  Count of All VTSessionAuthResultMap
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTSessionAuthResultMapsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTSessionAuthResultMap obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // No result is reported as zero rows, with a warning, rather than as an error.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTSessionAuthResultMapsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The cast goes through Number because the driver's numeric type for count(*) is not
        // fixed; counts beyond int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		return (VTWFYears) databaseMgr.get(VTWFYears.class, wfId);
	}
	
	/**
	 * Get count of all VTWFYears (VTWFYears).
	 * @return int  Count of All VTWFYears
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFYearssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTWFYears obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result yields 0 so callers always get a number.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFYearssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is read as a Number and narrowed to int, which truncates counts past the int
        // maximum.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		return (VTWFMonths) databaseMgr.get(VTWFMonths.class, wfId);
	}
	
	/**
	 * Get count of all VTWFMonths (VTWFMonths).
	 * @return int  Count of All VTWFMonths
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFMonthssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTWFMonths obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Missing rows are reported as a zero count after a warning.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFMonthssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int; very large counts do not fit.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		return (VTWFDays) databaseMgr.get(VTWFDays.class, wfId);
	}
	
	/**
	 * Get count of all VTWFDays (VTWFDays).
	 * @return int  Count of All VTWFDays
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFDayssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTWFDays obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFDayssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		return (VTWFHours) databaseMgr.get(VTWFHours.class, wfId);
	}
	
	/**
	 * Get count of all VTWFHours (VTWFHours).
	 * @return int  Count of All VTWFHours
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTWFHourssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTWFHours obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTWFHourssCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		// Caller-supplied create times are kept; only a null create time is filled, so imported or
		// replayed logs keep their original timestamp.
		if (bean.getCreateTime() == null) {
			// The transaction begin time is used instead of the current clock, so every row
			// written in the same transaction carries the same timestamp.
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// Update time starts equal to create time, so a new row never shows an update time
			// that precedes its creation.
			bean.setUpdateTime(bean.getCreateTime());
	   }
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
	    // Update time is set before the update call so the stored row carries it; every update in
	    // one transaction gets the same value.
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
		return (VTransactionLog) databaseMgr.get(VTransactionLog.class, logId);
	}
	
	/**
	 * Get count of all VTransactionLog (VTransactionLog).
	 * @return int  Count of All VTransactionLog
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTransactionLogsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTransactionLog obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTransactionLogsCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		// As with transaction logs, a create time already set by the caller is left untouched;
		// only a null one is filled.
		if (bean.getCreateTime() == null) {
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// Create and update times start equal on a new row.
			bean.setUpdateTime(bean.getCreateTime());
	   }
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
	    // The update time is stamped from the transaction begin time before the row is written,
	    // overwriting any value the caller set.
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
		return (VTTrxData) databaseMgr.get(VTTrxData.class, trxDataId);
	}
	
	/**
	 * Get count of all VTTrxData (VTTrxData).
	 * @return int  Count of All VTTrxData
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTTrxDatasCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTTrxData obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTTrxDatasCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		// Unlike the other create methods, this one always overwrites the create time, even if the
		// caller already set it.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Update time is copied from the create time just set, so both hold the transaction begin
		// time.
		bean.setUpdateTime(bean.getCreateTime());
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
	    // Update time is refreshed on every update, whatever the caller put in the bean.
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
		return (VTInvalidUser) databaseMgr.get(VTInvalidUser.class, userId);
	}
	
	/**
	 * Get count of all VTInvalidUser (VTInvalidUser).
	 * @return int  Count of All VTInvalidUser
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTInvalidUsersCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTInvalidUser obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTInvalidUsersCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
	      // Only the start index and page size are passed on; the ordering is left to the database
	      // manager.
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
		// Only a null create time is filled; a value set by the caller is kept.
		if (bean.getCreateTime() == null) {
			bean.setCreateTime(databaseMgr.getTransactionBeginTime());
			// A new row starts with update time equal to create time.
			bean.setUpdateTime(bean.getCreateTime());
		}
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
	    // The update time always comes from the transaction begin time, so the caller cannot
	    // control it through this method.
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
		return (VTEntityOne) databaseMgr.get(VTEntityOne.class, entityId);
	}
	
	/**
	 * Get count of all VTEntityOne (VTEntityOne).
	 * @return int  Count of All VTEntityOne
	 * @throws com.alvoto.common.exception.AlvotoDBException
	 */
	public int getAllVTEntityOnesCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VTEntityOne obj" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Null or empty results map to zero.
        if ((retList == null) || (retList.size() == 0)) {
        	logger.warn("getAllVTEntityOnesCount( ) now rows returned. queryString="+queryString);
        	return 0;
        }
        // The value is narrowed from Number to int, so counts beyond the int range are truncated.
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
		// Loads every row at once; on a large table use the count method first.
		return databaseMgr.getAll(VTEntityOne.class);
	}
}
