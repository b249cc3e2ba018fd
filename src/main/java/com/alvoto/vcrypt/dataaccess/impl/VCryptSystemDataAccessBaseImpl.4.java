package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptScoringPolicyHist;
import com.alvoto.vcrypt.bean.VReportSaved;
import com.alvoto.vcrypt.bean.VReportSavedHist;
import com.alvoto.vcrypt.bean.VSessionTraceLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * System data access operations: create, delete, update, get and count/list for
 * saved reports, action logs, session trace logs and scoring policies, along with
 * their history shadow rows.
 */
public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger
			.getLogger(VCryptSystemDataAccessBaseImpl.class);

	// ------------------------ vcrypt_report_saveds ------------------------

	public VReportSaved createVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		// createTime and updateTime both come from the transaction's begin time, so every row
		// written in one transaction gets the same timestamp. The history row later copies this
		// same createTime as its fromTime.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VReportSaved obj = (VReportSaved)databaseMgr.insert( bean );

		// The shadow row is written after the insert so that obj already carries its generated
		// savedId.
		shadowVReportSaved( obj, null, 1 );

        return obj;
    }

	public void deleteVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
		// The delete comes first and the history row is expired after it. If the expiry throws,
		// the caller's transaction decides whether the delete stays.
		shadowVReportSaved( bean, null, 3 );
	}

    public void deleteVReportSaved( java.lang.Long savedId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VReportSaved.class, savedId );
		// Only the id is known here, so the history is expired by savedId and no new row is
		// written.
		shadowVReportSaved( null, savedId, 3 );
    }
    
	public VReportSaved setVReportSaved( VReportSaved bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VReportSaved obj = (VReportSaved)databaseMgr.update( bean );

		// Expires the current history row and opens a new one from the updated values. If no
		// history row was active, a rebuild row is written instead.
		shadowVReportSaved( obj, null, 2 );		
        return obj;
	}

	public VReportSaved getVReportSaved( java.lang.Long savedId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VReportSaved.class, savedId );
		return ( VReportSaved ) obj;
	}

	public int getAllVReportSavedsCount() throws AlvotoDBException 
	{
		String queryString = "select count(*) from VReportSaved obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		// An empty result is treated as a count of 0 and logged, not treated as an error.
		if( retList == null || retList.size() == 0 ) {	
           	logger.warn( "getAllVReportSavedsCount( ) now rows returned. queryString=" + queryString );
		    return 0;
		}
	    Number cnt = ( Number ) retList.get( 0 );
	    
	    // Counts beyond Integer.MAX_VALUE do not fit in an int and are truncated by intValue().
	    return cnt.intValue();
	}

	public List getAllVReportSaveds( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVReportSaveds" );

		return databaseMgr.getAll( VReportSaved.class );
	}

    public List getAllVReportSavedsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVReportSavedsByRange" );

        // isDescending is not passed on, so the order is whatever getAllInRange gives.
        return databaseMgr.getAllInRange( VReportSaved.class, fromIndex, numberOfObjects );
    }

    
	// ------------------------ vcrypt_report_saved_hists ------------------------

	public VReportSavedHist createVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		// History rows get no timestamps here. Their fromTime and toTime are set by
		// shadowVReportSaved.
		VReportSavedHist obj = (VReportSavedHist)databaseMgr.insert( bean );

        return obj;
    }

	public void deleteVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    public void deleteVReportSavedHist( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VReportSavedHist.class, logId );
    }

	public VReportSavedHist setVReportSavedHist( VReportSavedHist bean ) throws AlvotoDBException 
	{
		VReportSavedHist obj = (VReportSavedHist)databaseMgr.update( bean );
        return obj;
	}

	public VReportSavedHist getVReportSavedHist( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VReportSavedHist.class, logId );
		return ( VReportSavedHist ) obj;
	}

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

	public List getAllVReportSavedHists( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVReportSavedHists" );

		return databaseMgr.getAll( VReportSavedHist.class );
	}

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
		if( logger.isDebugEnabled() )
			logger.debug( "rebuildShadowVReportSaved" );

		String queryString = "select obj from VReportSaved obj";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	

		// get the details of those whose shadow rows are lost
		String subQueryString = "select subobj.savedId from VReportSaved subobj, VReportSavedHist hist";
		
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		
		// In the subquery, 1 compares the two savedId columns for equality and 5 with a null value
		// selects open rows (toTime is null). The NOT_IN on top of that keeps only the saved
		// reports that have no open history row.
		subQuery.addCompareAttributes( "subobj.savedId", 1, "hist.savedId" );
		subQuery.addCompare( "hist.toTime", 5, null );
		dbQuery.addInSubquery( "obj.savedId", 12, subQuery ); // 12 is the NOT_IN

		// now execute the query
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// Each match goes through the rebuild path (action 4), so its history row starts at the
		// report's createTime.
		Iterator iter = retList.iterator();
		while( iter.hasNext() )
		{
			VReportSaved obj = (VReportSaved)iter.next();
			// rebuild so that it will create a corresponding shadow row
			shadowVReportSaved( obj, null, 4 ); 
		}
	}

	/**
	 * Writes a history row for a VReportSaved. Actions used here: 1 is create, 2 is update, 3 is
	 * delete and 4 is rebuild. For delete by id, obj is null and savedId must be given; in every
	 * other case obj must be non-null, because savedId is read from it when not passed in. Returns
	 * the newly created history row, or for a delete the last row that was expired, or null if
	 * none was found.
	 */
	VReportSavedHist shadowVReportSaved( VReportSaved obj, Long savedId, int action ) throws AlvotoDBException
	{
		if ( savedId == null ) {
        	savedId = obj.getSavedId();
        }
        Date currTime = new Date();
        VReportSavedHist objHist = null;

		// Create and rebuild start the history row at the bean's createTime, so the active row's
		// fromTime matches the row's creation rather than the moment the shadow is written.
		if( action == 1 || 
			action == 4 )
		{
			currTime = obj.getCreateTime(); // base the time on the createTime
            // A rebuilt row can lack a createTime. One is assigned here so the new history row
            // still gets a non-null fromTime.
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
			// Looks up the active rows for this id: a row is active while its toTime is null.
			dbQuery.addCompare( "obj.savedId", 1, savedId ); 
			dbQuery.addCompare( "obj.toTime", 5, null ); 
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
	
			if( retList == null || retList.size() == 0 ) {	
	           	logger.warn( "shadowVReportSaved: No shadow row found for savedId=" + 
						savedId );
               	
				// An update that finds no active history row turns into a rebuild, so a fresh
				// active row is still written. A delete with no history row has nothing to expire
				// and writes nothing.
				if( action != 3 )
	           		action = 4;
			}
			else
			{
				// Normally there is one active row per id. If there are several, all of them are
				// closed at the same time, so afterwards at most the new row is open.
				if( retList.size() > 1 )
	           		logger.warn( "shadowVReportSaved: Got more then one active " +
					"shadow rows for savedId=" + savedId + ". Got " + retList.size() + 
					" objects." );
				
				// Expire all rows that have the same ID
				Iterator iter = retList.iterator();
				while( iter.hasNext() ) {
	            	objHist = (VReportSavedHist) iter.next();
  	            	// The old row's toTime and the new row's fromTime are both set to currTime.
  	            	// This leaves no gap or overlap between consecutive history rows.
  	            	objHist.setToTime( currTime );
					setVReportSavedHist( objHist ); // need to expire it here!!
				}
			}
		}
		// A delete writes no new row, so after a delete the id has no open history row.
		if( action != 3 )
		{
			// The history row is built from obj. For an update that turned into a rebuild (action
			// 4), obj is the bean that was just updated, so it is not null there.
			objHist = new VReportSavedHist( obj );
	        objHist.setFromTime( currTime );
			if( action == 4 ) {
	            logger.info( "Rebuilding shadow row for VReportSaved:" + obj.toString() );
	        }
	        objHist.setToTime( null );
			createVReportSavedHist( objHist );
		}

		return objHist;
	}

	/**
	 * Returns the history row that was in effect for savedId at atTime: fromTime is at or before
	 * atTime, and toTime is either after atTime or null for the open row. If several rows match,
	 * the first one returned is used. Returns null when the id is null or no row matches.
	 */
	public VReportSavedHist getVReportSavedHistByObjectId( java.lang.Long savedId, 
		java.util.Date atTime ) throws AlvotoDBException 
	{
		if( savedId == null ) {
           	logger.warn( "getVReportSavedHistByObjectId: nulll id passed to the method" );
		    return null;
		}
		
		String queryString = "select obj from VReportSavedHist obj";
				
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );	
	
		dbQuery.addCompare( "obj.savedId", 1, savedId );
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );
		
		// The two toTime tests are grouped in one condition with its own operator code, so that
		// "toTime after atTime" and "toTime is null" are tested together as one term. That term is
		// then joined to the savedId and fromTime tests.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
		toTimeCond.addCompare( "obj.toTime", 5, null );
		dbQuery.addCondition( toTimeCond, 100 );
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
	
		if( retList != null && retList.size() != 0 ) {	
	    	return ( VReportSavedHist ) retList.get( 0 );
		}
		
       	logger.warn( "getVReportSavedHistByObjectId: No shadow row found for savedId=" + savedId + ", atTime=" + atTime );
		return null;
	}    

	// ------------------------ vcrypt_action_log_sessions ------------------------

	public VActionLogSession createVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VActionLogSession obj = (VActionLogSession)databaseMgr.insert( bean );
        return obj;
    }

	public void deleteVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    public void deleteVActionLogSession( java.lang.Long sessionId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VActionLogSession.class, sessionId );
    }
    
	public VActionLogSession setVActionLogSession( VActionLogSession bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VActionLogSession obj = (VActionLogSession)databaseMgr.update( bean );

        return obj;
	}

	public VActionLogSession getVActionLogSession( java.lang.Long sessionId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VActionLogSession.class, sessionId );
		return ( VActionLogSession ) obj;
	}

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

	public List getAllVActionLogSessions( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVActionLogSessions" );

		return databaseMgr.getAll( VActionLogSession.class );
	}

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
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VActionLog obj = (VActionLog)databaseMgr.insert( bean );

        return obj;
    }

	public void deleteVActionLog( VActionLog bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    public void deleteVActionLog( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VActionLog.class, logId );
    }
    
	public VActionLog setVActionLog( VActionLog bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VActionLog obj = (VActionLog)databaseMgr.update( bean );

        return obj;
	}

	public VActionLog getVActionLog( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VActionLog.class, logId );
		return ( VActionLog ) obj;
	}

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

	public List getAllVActionLogs( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVActionLogs" );

		return databaseMgr.getAll( VActionLog.class );
	}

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
		bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VSessionTraceLog obj = (VSessionTraceLog)databaseMgr.insert( bean );

        return obj;
    }

	public void deleteVSessionTraceLog( VSessionTraceLog bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    public void deleteVSessionTraceLog( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VSessionTraceLog.class, logId );
    }
    
	public VSessionTraceLog setVSessionTraceLog( VSessionTraceLog bean ) throws AlvotoDBException 
	{
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VSessionTraceLog obj = (VSessionTraceLog)databaseMgr.update( bean );

        return obj;
	}

	public VSessionTraceLog getVSessionTraceLog( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VSessionTraceLog.class, logId );
		return ( VSessionTraceLog ) obj;
	}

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

	public List getAllVSessionTraceLogs( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVSessionTraceLogs" );

		return databaseMgr.getAll( VSessionTraceLog.class );
	}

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
		// A missing globalId is generated from the bean's hashCode, so a policy always has a
		// globalId before it is inserted.
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
		bean.setUpdateTime( bean.getCreateTime() );
		VCryptScoringPolicy obj = (VCryptScoringPolicy)databaseMgr.insert( bean );

		// The history row is written before the cache is marked dirty, so readers that reload the
		// cache after the change see the updated history.
		shadowVCryptScoringPolicy( obj, null, 1 );

        // Every create, update and delete of a scoring policy marks the scoring-policy cache
        // dirty, so cached policies are reloaded and not served stale.
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
        
        return obj;
    }

	public void deleteVCryptScoringPolicy( VCryptScoringPolicy bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
		shadowVCryptScoringPolicy( bean, null, 3 );
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
	}

    public void deleteVCryptScoringPolicy( java.lang.Long policyId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VCryptScoringPolicy.class, policyId );
		shadowVCryptScoringPolicy( null, policyId, 3 );
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
    }
    
	public VCryptScoringPolicy setVCryptScoringPolicy( VCryptScoringPolicy bean ) throws AlvotoDBException 
	{
        // Updating a policy that has no globalId gives it one, just as creating it does.
        if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
		VCryptScoringPolicy obj = (VCryptScoringPolicy)databaseMgr.update( bean );

		shadowVCryptScoringPolicy( obj, null, 2 );		
        DBCacheMonitor.getInstance().markCacheDirty( scoringPolicyCacheType );
        return obj;
	}

	public VCryptScoringPolicy getVCryptScoringPolicy( java.lang.Long policyId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VCryptScoringPolicy.class, policyId );
		return ( VCryptScoringPolicy ) obj;
	}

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

	public List getAllVCryptScoringPolicys( ) throws AlvotoDBException 
	{
		if( logger.isDebugEnabled() )
			logger.debug( "getAllVCryptScoringPolicys" );

		return databaseMgr.getAll( VCryptScoringPolicy.class );
	}

    public List getAllVCryptScoringPolicysByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException 
    {
        if( logger.isDebugEnabled() )
            logger.debug( "getAllVCryptScoringPolicysByRange" );

        return databaseMgr.getAllInRange( VCryptScoringPolicy.class, fromIndex, numberOfObjects );
    }

	// ------------------------ vcrypt_scoring_policy_hists ------------------------

	public VCryptScoringPolicyHist createVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		// History rows also get a globalId if they have none, because the hashCode of the history
		// bean differs from that of its policy.
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        VCryptScoringPolicyHist obj = (VCryptScoringPolicyHist)databaseMgr.insert( bean );

        return obj;
    }

	public void deleteVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		databaseMgr.delete( bean );
	}

    public void deleteVCryptScoringPolicyHist( java.lang.Long logId ) throws AlvotoDBException 
    {
        databaseMgr.delete( VCryptScoringPolicyHist.class, logId );
    }
    
	public VCryptScoringPolicyHist setVCryptScoringPolicyHist( VCryptScoringPolicyHist bean ) throws AlvotoDBException 
	{
		if( StringUtil.isEmpty( bean.getGlobalId() ) )
			bean.setGlobalId( VCryptCommonUtil.generateUID( "" + bean.hashCode() ) );

        VCryptScoringPolicyHist obj = (VCryptScoringPolicyHist)databaseMgr.update( bean );
        return obj;
	}

	public VCryptScoringPolicyHist getVCryptScoringPolicyHist( java.lang.Long logId ) throws AlvotoDBException 
	{
        Object obj = databaseMgr.get( VCryptScoringPolicyHist.class, logId );
		return ( VCryptScoringPolicyHist ) obj;
	}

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
}
