package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionInstanceHist;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamHist;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

// Shadow action codes used below: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl{

	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class); 

	//--------
	// VDynamicActionParam related methods.
	//--------

	public VDynamicActionParam setVDynamicActionParam( VDynamicActionParam bean ) throws AlvotoDBException {
		// A global id is generated only when none is set, so an existing id is kept across
		// updates.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		// The transaction begin time is used, so every row written in one transaction carries the
		// same update time.
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime()); 
		VDynamicActionParam obj = (VDynamicActionParam)databaseMgr.update( bean);

		// Close the current shadow row and write a new one.
		shadowVDynamicActionParam( obj, null, 2 );
		// The cache is marked dirty only after the shadow row is written. If shadowing throws,
		// this line is not reached.
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VDynamicActionParam getVDynamicActionParam( Long paramId ) throws AlvotoDBException {
		return (VDynamicActionParam)databaseMgr.get( VDynamicActionParam.class, paramId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionParamsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParam obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		// An empty or null result is treated as a count of zero and logged as a warning.
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionParamsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}
	
	public List getAllVDynamicActionParams() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParams"); 
		}

		return databaseMgr.getAll( VDynamicActionParam.class);
	}
	
	
	/**
	 * Rows are selected by start index and count through getAllInRange.
	 */
	public List getAllVDynamicActionParamsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionParam.class, fromIndex, numberOfObjects );
	}

	//--------
	// VDynamicActionParamHist related methods.
	//--------
	
	public VDynamicActionParamHist createVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		// A history row gets its own global id when none is set, generated the same way as for
		// master rows.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionParamHist obj = (VDynamicActionParamHist)databaseMgr.insert( bean);
		return obj;
	}

	public void deleteVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
	}

	public void deleteVDynamicActionParamHist( Long logId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionParamHist.class, logId );
	}

	public VDynamicActionParamHist setVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		// Updating a history row also fills in a missing global id.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionParamHist obj = (VDynamicActionParamHist)databaseMgr.update( bean);
		return obj;
	}

	public VDynamicActionParamHist getVDynamicActionParamHist( Long logId ) throws AlvotoDBException {
		return (VDynamicActionParamHist)databaseMgr.get( VDynamicActionParamHist.class, logId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionParamHistsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParamHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionParamHistsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}
	
	public List getAllVDynamicActionParamHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamHists"); 
		}

		return databaseMgr.getAll( VDynamicActionParamHist.class);
	}
	
	
	public List getAllVDynamicActionParamHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamHistsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionParamHist.class, fromIndex, numberOfObjects );
	}

	//
	// Rebuilds the Shadow for the VDynamicActionParam table.
	// Writes a new shadow row for every master record that has no active shadow row.
	//
	public void rebuildShadowVDynamicActionParam( ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVDynamicActionParam"); 
		}

		String queryString = "select obj from VDynamicActionParam obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );

		String subQueryString = "select subobj.paramId from VDynamicActionParam subobj, VDynamicActionParamHist hist";		
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		

		// The subquery pairs each master row with its history rows by id, restricted by the toTime
		// condition below.
		subQuery.addCompareAttributes("subobj.paramId", 1, "hist.paramId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		dbQuery.addInSubquery("obj.paramId", 12, subQuery);
		
	
		// Each master row returned is shadowed with action 4. That writes a new open row starting
		// at its create time without closing anything.
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		for( Iterator iter = retList.iterator(); iter.hasNext(); ){
			VDynamicActionParam obj = (VDynamicActionParam)iter.next();

			shadowVDynamicActionParam( obj, null, 4 );  
		}
	}

	// 
	// Called to check if we need to maintain a Shadow copy and if so, maintain it.
	// Use paramId if the obj is not set !
	//
	// Note:
	// Be very very careful what you do here ...
	//
	VDynamicActionParamHist shadowVDynamicActionParam( VDynamicActionParam obj, Long paramId, int action ) throws AlvotoDBException {
		// Take the id from the object when none is passed.
		if( paramId == null ) paramId = obj.getParamId();

		
		// One timestamp is used both to close the active shadow rows and to start the new one, so
		// a closed row's toTime equals its successor's fromTime and the history has no gap or
		// overlap.
		Date currTime = new Date(); 
		VDynamicActionParamHist objHist = null;

		// Are we updating or deleting the record ?
		if( action != 1 && action != 4 ){
			// Only update and delete look up the active shadow rows. Create and rebuild skip this
			// lookup and always write a new row.
			String queryString = "select obj from VDynamicActionParamHist obj";		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString( queryString );
			
			dbQuery.addCompare( "obj.paramId", 1, paramId );
			dbQuery.addCompare( "obj.toTime", 5, null );
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
			
			// With no active row, an update falls through as a rebuild and writes a fresh row. A
			// delete writes nothing and the method returns null.
			if( retList == null || retList.size() == 0 ){
			  	 logger.warn("shadowVDynamicActionParam: No shadow row found for paramId="+paramId);				 
				 
				 // Unless deleting, write a fresh shadow row as in a rebuild.
				 if( action != 3 ) action = 4;
			}
			else {
				// Every active row is closed, not just the first. After the loop objHist holds the
				// last closed row, which is what a delete returns.
				if( retList.size() > 1 ){
				 	 logger.warn("shadowVDynamicActionParam: Got more then one active shadow rows for paramId="+paramId+". Got "+retList.size()+" objects."); 
				}
				
				for( Iterator iter = retList.iterator(); iter.hasNext(); ){
					objHist = (VDynamicActionParamHist)iter.next();
					
					// Closing goes through setVDynamicActionParamHist, so a row without a global
					// id also gets one here.
					objHist.setToTime( currTime ); 
					setVDynamicActionParamHist( objHist );
				}
			}
		}
		// Special processing for CREATE and REBUILD.
		else {
			// The shadow row starts at the create time.
			currTime = obj.getCreateTime();
			// A master row with no create time gets the current time in memory, so the new shadow
			// row never starts at null.
			if( currTime == null ){
				obj.setCreateTime( new Date());
				currTime = obj.getCreateTime();
			}
		}		
		
		// This happens also if action was set to REBUILD because no current row was found.
		if( action != 3 ){
			// Update and rebuild both end here. The new row copies the current master state,
			// starts at currTime and is left open with a null toTime.
			objHist = new VDynamicActionParamHist( obj ); 
			objHist.setFromTime( currTime );
			
			if( action == 4 ) logger.info("Rebuilding shadow row for VDynamicActionParam:"+obj.toString()); 
			
			objHist.setToTime( null ); 
			createVDynamicActionParamHist( objHist );
		}
		
		// Returns the newly written row, or for a delete the last row closed, or null if none was
		// active.
		return objHist;
	}
	
	
	public VDynamicActionParamHist getVDynamicActionParamHistByObjectId( Long paramId, Date atTime ) throws AlvotoDBException {
		// A null id returns null without querying.
		if( paramId == null ){
		  	 logger.warn("getVDynamicActionParamHistByObjectId: nulll id passed to the method");				 
		  	 return null;
		}
		
		String queryString = "select obj from VDynamicActionParamHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		dbQuery.addCompare( "obj.paramId", 1, paramId ); 
		
		// Get the history row that was valid at atTime
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" ); 
		// The two toTime conditions are grouped in one expression, then attached to the query
		// alongside the id and fromTime conditions.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" ); 
		toTimeCond.addCompare("obj.toTime", 5, null); 
		dbQuery.addCondition( toTimeCond, 100 );
		 
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// If several rows match, the first one returned by the query is used.
		if( retList != null && retList.size() != 0 ){
			return (VDynamicActionParamHist)retList.get(0);
		}
		else{
		  	 logger.warn("getVDynamicActionParamHistByObjectId: No shadow row found for paramId="+paramId+", atTime="+atTime);				 
		}
		
		return null;
	}

	

	//--------
	// VDynamicActionInstance related methods.
	//--------
	
	public VDynamicActionInstance createVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		// The create time is set before insert, so the shadow row written for action 1 starts at
		// this same time. The update time is made equal to it.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime()); 
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		bean.setUpdateTime( bean.getCreateTime() );
		
		VDynamicActionInstance obj = (VDynamicActionInstance)databaseMgr.insert( bean);
		// Shadowing runs after the insert so the history copy has the stored object's id.
		shadowVDynamicActionInstance( obj, null, 1 );
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
		return obj;
	}

	/**
	 * The master row is removed first. The shadow step then only closes the active history rows
	 * and adds none.
	 */
	public void deleteVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
		shadowVDynamicActionInstance( bean, null, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionInstance( Long instanceId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionInstance.class, instanceId );
		// Only the id is passed. Delete shadowing never reads the object, so null is accepted
		// here.
		shadowVDynamicActionInstance( null, instanceId, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public VDynamicActionInstance setVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		// The update time comes from the transaction begin, while the shadow row timestamps come
		// from the clock at shadowing time.
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime()); 
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstance obj = (VDynamicActionInstance)databaseMgr.update( bean);
		
		// Close the current shadow row and write a new one.
		shadowVDynamicActionInstance( obj, null, 2 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VDynamicActionInstance getVDynamicActionInstance( Long instanceId ) throws AlvotoDBException {
		return (VDynamicActionInstance)databaseMgr.get( VDynamicActionInstance.class, instanceId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionInstancesCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionInstance obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionInstancesCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}
	
	public List getAllVDynamicActionInstances() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstances"); 
		}

		return databaseMgr.getAll( VDynamicActionInstance.class);
	}
	
	
	public List getAllVDynamicActionInstancesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstancesByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionInstance.class, fromIndex, numberOfObjects );
	}

	//--------
	// VDynamicActionInstanceHist related methods.
	//--------
	
	public VDynamicActionInstanceHist createVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		// A missing global id is generated before insert.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstanceHist obj = (VDynamicActionInstanceHist)databaseMgr.insert( bean);
		return obj;
	}

	public void deleteVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
	}

	public void deleteVDynamicActionInstanceHist( Long logId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionInstanceHist.class, logId );
	}

	public VDynamicActionInstanceHist setVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		// A missing global id is filled in before the update.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstanceHist obj = (VDynamicActionInstanceHist)databaseMgr.update( bean);
		return obj;
	}

	public VDynamicActionInstanceHist getVDynamicActionInstanceHist( Long logId ) throws AlvotoDBException {
		return (VDynamicActionInstanceHist)databaseMgr.get( VDynamicActionInstanceHist.class, logId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionInstanceHistsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionInstanceHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionInstanceHistsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}
	
	public List getAllVDynamicActionInstanceHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstanceHists"); 
		}

		return databaseMgr.getAll( VDynamicActionInstanceHist.class);
	}
	
	
	public List getAllVDynamicActionInstanceHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstanceHistsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionInstanceHist.class, fromIndex, numberOfObjects );
	}

	//
	// Rebuilds the Shadow for the VDynamicActionInstance table.
	// Writes a new shadow row for every master record that has no active shadow row.
	//
	public void rebuildShadowVDynamicActionInstance( ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVDynamicActionInstance"); 
		}

		String queryString = "select obj from VDynamicActionInstance obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );

		String subQueryString = "select subobj.instanceId from VDynamicActionInstance subobj, VDynamicActionInstanceHist hist";		
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		

		subQuery.addCompareAttributes("subobj.instanceId", 1, "hist.instanceId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		// The master rows are filtered by the instanceId subquery, as described in the method
		// comment above.
		dbQuery.addInSubquery("obj.instanceId", 12, subQuery);
		
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// Each returned master row gets a new open shadow row starting at its create time. No
		// existing row is closed.
		for( Iterator iter = retList.iterator(); iter.hasNext(); ){
			VDynamicActionInstance obj = (VDynamicActionInstance)iter.next();

			shadowVDynamicActionInstance( obj, null, 4 );  
		}
	}

	// 
	// Called to check if we need to maintain a Shadow copy and if so, maintain it.
	// Use instanceId if the obj is not set !
	//
	// Note:
	// Be very very careful what you do here ...
	//
	VDynamicActionInstanceHist shadowVDynamicActionInstance( VDynamicActionInstance obj, Long instanceId, int action ) throws AlvotoDBException {
		// Take the id from the object when none is passed.
		if( instanceId == null ) instanceId = obj.getInstanceId();

		
		// One timestamp is used both to close the active shadow rows and to start the new one, so
		// consecutive history rows meet exactly.
		Date currTime = new Date(); 
		VDynamicActionInstanceHist objHist = null;

		// Are we updating or deleting the record ?
		if( action != 1 && action != 4 ){
			String queryString = "select obj from VDynamicActionInstanceHist obj";		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString( queryString );
			
			dbQuery.addCompare( "obj.instanceId", 1, instanceId );
			dbQuery.addCompare( "obj.toTime", 5, null );
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
			
			// With no active row, an update falls through as a rebuild. A delete writes nothing
			// and returns null.
			if( retList == null || retList.size() == 0 ){
			  	 logger.warn("shadowVDynamicActionInstance: No shadow row found for instanceId="+instanceId);				 
				 
				 // Unless deleting, write a fresh shadow row as in a rebuild.
				 if( action != 3 ) action = 4;
			}
			else {
				// All active rows are closed. objHist ends as the last one closed.
				if( retList.size() > 1 ){
				 	 logger.warn("shadowVDynamicActionInstance: Got more then one active shadow rows for instanceId="+instanceId+". Got "+retList.size()+" objects."); 
				}
				
				for( Iterator iter = retList.iterator(); iter.hasNext(); ){
					objHist = (VDynamicActionInstanceHist)iter.next();
					
					objHist.setToTime( currTime ); 
					setVDynamicActionInstanceHist( objHist );
				}
			}
		}
		// Special processing for CREATE and REBUILD.
		else {
			// The shadow row starts at the create time.
			currTime = obj.getCreateTime();
			// A missing create time is filled in on the master object so the shadow row has a
			// start time.
			if( currTime == null ){
				obj.setCreateTime( new Date());
				currTime = obj.getCreateTime();
			}
		}		
		
		// This happens also if action was set to REBUILD because no current row was found.
		if( action != 3 ){
			// For a delete, obj may be null. Only the create-time branch and this branch read obj,
			// and action 3 reaches neither.
			objHist = new VDynamicActionInstanceHist( obj ); 
			objHist.setFromTime( currTime );
			
			if( action == 4 ) logger.info("Rebuilding shadow row for VDynamicActionInstance:"+obj.toString()); 
			
			objHist.setToTime( null ); 
			createVDynamicActionInstanceHist( objHist );
		}
		
		// Returns the new row, the last closed row for a delete, or null.
		return objHist;
	}
	
	
	public VDynamicActionInstanceHist getVDynamicActionInstanceHistByObjectId( Long instanceId, Date atTime ) throws AlvotoDBException {
		// A null id returns null without querying.
		if( instanceId == null ){
		  	 logger.warn("getVDynamicActionInstanceHistByObjectId: nulll id passed to the method");				 
		  	 return null;
		}
		
		String queryString = "select obj from VDynamicActionInstanceHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		dbQuery.addCompare( "obj.instanceId", 1, instanceId ); 
		
		// Get the history row that was valid at atTime
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" ); 
		// The two toTime conditions form one grouped expression, combined with the id and fromTime
		// conditions.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" ); 
		toTimeCond.addCompare("obj.toTime", 5, null); 
		dbQuery.addCondition( toTimeCond, 100 );
		 
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// Only the first matching history row is returned.
		if( retList != null && retList.size() != 0 ){
			return (VDynamicActionInstanceHist)retList.get(0);
		}
		else{
		  	 logger.warn("getVDynamicActionInstanceHistByObjectId: No shadow row found for instanceId="+instanceId+", atTime="+atTime);				 
		}
		
		return null;
	}

	

	//--------
	// VDynamicActionParamValue related methods.
	//--------
	
	public VDynamicActionParamValue createVDynamicActionParamValue( VDynamicActionParamValue bean ) throws AlvotoDBException {
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		// The create time is set before insert so the action 1 shadow row can start at it. The
		// update time starts equal to it.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime( bean.getCreateTime() );
		
		VDynamicActionParamValue obj = (VDynamicActionParamValue)databaseMgr.insert( bean);
		shadowVDynamicActionParamValue( obj, null, 1 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public void deleteVDynamicActionParamValue( VDynamicActionParamValue bean ) throws AlvotoDBException {
		// The master row is deleted before its history rows are closed. Both happen in the same
		// call.
		databaseMgr.delete( bean );
		shadowVDynamicActionParamValue( bean, null, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionParamValue( Long paramValueId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionParamValue.class, paramValueId );
		// Only the id is available here, so the object argument is null.
		shadowVDynamicActionParamValue( null, paramValueId, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

}
