package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleConditionMapHist;
import com.alvoto.vcrypt.bean.VRuleConditionScope;
import com.alvoto.vcrypt.bean.VRuleConditionScopeHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {
   static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class); 

   public VRuleConditionScope getVRuleConditionScope(Long scopeId) throws AlvotoDBException {
      return (VRuleConditionScope) databaseMgr.get( VRuleConditionScope.class, scopeId );
   }

   /**
    * Returns 0, with a warning, when the count query gives no rows.
    */
   public int getAllVRuleConditionScopesCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionScope obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionScopesCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      // The count comes back as a Number, whose type depends on the query layer, so it is read
      // through Number.
      return ((Number)retList.get(0)).intValue();
   } 

   public List getAllVRuleConditionScopes() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopes" ); }

      return databaseMgr.getAll( VRuleConditionScope.class );
   }

   /**
    * Returns up to numberOfObjects rows starting at fromIndex; isDescending is not passed on.
    */
   public List getAllVRuleConditionScopesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopesByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionScope.class, fromIndex, numberOfObjects );
   }

   public VRuleConditionScopeHist createVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      // The global id is made only when none is set, so an id that already exists is kept.
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         // The id is made from the bean's hash code as a string.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionScopeHist obj = (VRuleConditionScopeHist) databaseMgr.insert( bean );

      return obj;
   }

   public void deleteVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
   }

   public void deleteVRuleConditionScopeHist( Long logId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionScopeHist.class, logId );
   }

   /**
    * The global id check also runs on update, so a row stored without one gets one here.
    */
   public VRuleConditionScopeHist setVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionScopeHist obj = (VRuleConditionScopeHist) databaseMgr.update( bean );

      return obj;
   }	

   public VRuleConditionScopeHist getVRuleConditionScopeHist( Long logId ) throws AlvotoDBException {
      return (VRuleConditionScopeHist) databaseMgr.get( VRuleConditionScopeHist.class, logId );
   }

   public int getAllVRuleConditionScopeHistsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionScopeHist obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionScopeHistsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionScopeHists() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopeHists" ); }

      return databaseMgr.getAll( VRuleConditionScopeHist.class );
   }

   public List getAllVRuleConditionScopeHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopeHistsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionScopeHist.class, fromIndex, numberOfObjects );
   }

   /**
    * Walks the scopes that the subquery selects and writes each one a new open history row dated
    * from its create time.
    */
   public void rebuildShadowVRuleConditionScope() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "rebuildShadowVRuleConditionScope" ); }

      String queryString = "select obj from VRuleConditionScope obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      String subQueryString = "select subobj.scopeId from VRuleConditionScope subobj, VRuleConditionScopeHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString( subQueryString );
      subQuery.addCompareAttributes( "subobj.scopeId", 1, "hist.scopeId" );
      subQuery.addCompare( "hist.toTime", 5, null );
      dbQuery.addInSubquery( "obj.scopeId", 12, subQuery );

      // The rows come back as whole VRuleConditionScope objects because the query selects obj
      // itself.
      List retList = databaseMgr.executeDBQuery( dbQuery );

      Iterator iter = retList.iterator();
      while( iter.hasNext() ) {
         VRuleConditionScope obj = (VRuleConditionScope) iter.next();
         shadowVRuleConditionScope( obj, null, 4 );
      }
   }

   /**
    * Writes the history row for one scope. Callers here pass action 4 from the rebuild; for
    * actions 1 and 4 the new row starts at the object's create time, otherwise at the current
    * time.
    */
   VRuleConditionScopeHist shadowVRuleConditionScope( VRuleConditionScope obj, Long scopeId, int action ) throws AlvotoDBException {		
      if( scopeId == null ) {
         scopeId = obj.getScopeId();			
      }

      VRuleConditionScopeHist objHist = null;

      Date currTime = new Date();
      // For actions 1 and 4 no open row is looked up or closed, so the new row is added next to
      // whatever open rows already exist.
      if( action == 1 || action == 4 ) {
         currTime = obj.getCreateTime(); 				
         // A missing create time is filled in on the passed object itself, so the caller sees the
         // change and the history row gets the same start time.
         if( currTime == null ) {
            obj.setCreateTime( new Date() );
            currTime = obj.getCreateTime();
         }
      }
      else {
         String queryString = "select obj from VRuleConditionScopeHist obj";

         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString( queryString );
         dbQuery.addCompare( "obj.scopeId", 1, scopeId  );
       	dbQuery.addCompare( "obj.toTime", 5, null );

         List retList = databaseMgr.executeDBQuery( dbQuery );

         // With no open row to close, any action other than 3 is turned into 4, so the history is
         // rebuilt from the object rather than failing.
         if( retList == null || retList.size() == 0 ) {
            logger.warn( "shadowVRuleConditionScope: No shadow row found for scopeId=" + scopeId );
            // Action 3 must stay as it is: it skips adding a new row, which is what leaves the
            // history closed once the object is gone.
            if( action != 3 ) {
               action = 4;
            }
         }
         else {
            // More than one open row is only logged; the loop below still closes every one of
            // them, so this call leaves them all closed.
            if( retList.size() > 1 ) {
               logger.warn( "shadowVRuleConditionScope: Got more then one active shadow rows for scopeId=" + scopeId + ". Got " + retList.size() + " objects." );
            }

            //first close oprn row by setting it's toTime
            Iterator iter = retList.iterator();
            // Each row is closed at the same currTime that the new row uses as its fromTime, so
            // the old row's end and the new row's start match.
            while( iter.hasNext() ) {
               // objHist holds the last closed row, so for action 3 the method returns that row,
               // or null if none was found.
               objHist = (VRuleConditionScopeHist) iter.next();
               objHist.setToTime( currTime );
               this.setVRuleConditionScopeHist( objHist );
            }
         }
      }

      // Rows are always closed before the new one is added, so the new row is never among the rows
      // this call closes.
      if( action != 3 ) {
         //add new row in history
         objHist = new VRuleConditionScopeHist(obj);

         objHist.setFromTime( currTime );

         if( action == 4 ) {
            logger.info( "Rebuilding shadow row for VRuleConditionScope:" + obj.toString() );
         }

         // A null toTime marks the row as the open one; the close step and the lookups by object
         // id depend on it.
         objHist.setToTime( null );

         this.createVRuleConditionScopeHist( objHist );
      }

      return objHist;
   }	

   /**
    * Returns the history row for the scope at atTime: its fromTime is compared to atTime, and its
    * toTime is either compared to atTime or is null.
    */
   public VRuleConditionScopeHist getVRuleConditionScopeHistByObjectId( Long scopeId, Date atTime ) throws AlvotoDBException {		
      // A null id gives null at once, with no query run.
      if( scopeId == null ) {
         logger.warn( "getVRuleConditionScopeHistByObjectId: nulll id passed to the method" );
      	return null;
      }

      String queryString = "select obj from VRuleConditionScopeHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );
      dbQuery.addCompare( "obj.scopeId", 1, scopeId  );
      dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );

      // The two toTime tests are grouped in one condition, so the open row with a null toTime can
      // also match.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
      toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
      toTimeCond.addCompare( "obj.toTime", 5, null );

		dbQuery.addCondition( toTimeCond, 100 );

      List retList = databaseMgr.executeDBQuery( dbQuery );
		// If several rows match, only the first is returned.
		if( retList != null && retList.size() != 0 ) {
         return (VRuleConditionScopeHist) retList.get(0);
		}

		logger.warn( "getVRuleConditionScopeHistByObjectId: No shadow row found for scopeId=" + scopeId + ", atTime=" + atTime );
		return null;
	}

   /**
    * The create and update times both take the transaction begin time, so every row written in one
    * transaction carries the same time.
    */
   public VRuleConditionMap createVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      bean.setCreateTime( databaseMgr.getTransactionBeginTime() );

      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      // The update time is copied from the create time after it is set, so a new map starts with
      // both equal.
      bean.setUpdateTime(bean.getCreateTime());

      VRuleConditionMap obj = (VRuleConditionMap) databaseMgr.insert( bean );

      // The history row is written after the insert, so it records the stored object and its
      // create time.
      shadowVRuleConditionMap( obj, null, 1 );
      // The rule instance cache is marked dirty after every change to a map, so cached rule data
      // gets reloaded.
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }

   public void deleteVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      // The row is deleted first, then its open history row is closed; no new history row is
      // added.
      databaseMgr.delete( bean );

      shadowVRuleConditionMap( bean, null, 3 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public void deleteVRuleConditionMap( Long mapId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionMap.class, mapId );

      // Only the id is known here, so null is passed for the object.
      shadowVRuleConditionMap( null, mapId, 3 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public VRuleConditionMap setVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      // Only the update time changes; the create time kept on the bean is left as it is.
      bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );

      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMap obj = (VRuleConditionMap) databaseMgr.update( bean );

      // Action 2 closes the current open history row at the time of this call and opens a new one.
      shadowVRuleConditionMap( obj, null, 2 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }	

   public VRuleConditionMap getVRuleConditionMap( Long mapId ) throws AlvotoDBException {
      return (VRuleConditionMap) databaseMgr.get( VRuleConditionMap.class, mapId );
   }

   public int getAllVRuleConditionMapsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionMap obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionMapsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionMaps() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMaps" ); }

      return databaseMgr.getAll( VRuleConditionMap.class );
   }

   public List getAllVRuleConditionMapsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionMap.class, fromIndex, numberOfObjects );
   }

   public VRuleConditionMapHist createVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMapHist obj = (VRuleConditionMapHist) databaseMgr.insert( bean );

      return obj;
   }

   public void deleteVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
   }

   public void deleteVRuleConditionMapHist( Long logId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionMapHist.class, logId );
   }

   public VRuleConditionMapHist setVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMapHist obj = (VRuleConditionMapHist) databaseMgr.update( bean );

      return obj;
   }	

   public VRuleConditionMapHist getVRuleConditionMapHist( Long logId ) throws AlvotoDBException {
      return (VRuleConditionMapHist) databaseMgr.get( VRuleConditionMapHist.class, logId );
   }

   public int getAllVRuleConditionMapHistsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionMapHist obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionMapHistsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionMapHists() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapHists" ); }

      return databaseMgr.getAll( VRuleConditionMapHist.class );
   }

   public List getAllVRuleConditionMapHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapHistsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionMapHist.class, fromIndex, numberOfObjects );
   }

   /**
    * Walks the maps that the subquery selects and writes each one a new open history row.
    */
   public void rebuildShadowVRuleConditionMap() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "rebuildShadowVRuleConditionMap" ); }

      String queryString = "select obj from VRuleConditionMap obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      String subQueryString = "select subobj.mapId from VRuleConditionMap subobj, VRuleConditionMapHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString( subQueryString );
      subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId" );
      subQuery.addCompare( "hist.toTime", 5, null );
      dbQuery.addInSubquery( "obj.mapId", 12, subQuery );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      Iterator iter = retList.iterator();
      while( iter.hasNext() ) {
         VRuleConditionMap obj = (VRuleConditionMap) iter.next();
         shadowVRuleConditionMap( obj, null, 4 );
      }
   }

   /**
    * Same steps as shadowVRuleConditionScope, keyed by mapId. Create passes 1, update 2, delete 3
    * and rebuild 4.
    */
   VRuleConditionMapHist shadowVRuleConditionMap( VRuleConditionMap obj, Long mapId, int action ) throws AlvotoDBException {		
      // The delete by id passes a null obj with only mapId; that only works because action 3 never
      // reads obj.
      if( mapId == null ) {
         mapId = obj.getMapId();			
      }

      VRuleConditionMapHist objHist = null;

      Date currTime = new Date();
      if( action == 1 || action == 4 ) {
         currTime = obj.getCreateTime(); 				
         if( currTime == null ) {
            obj.setCreateTime( new Date() );
            currTime = obj.getCreateTime();
         }
      }
      else {
         String queryString = "select obj from VRuleConditionMapHist obj";

         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString( queryString );
         dbQuery.addCompare( "obj.mapId", 1, mapId  );
       	dbQuery.addCompare( "obj.toTime", 5, null );

         List retList = databaseMgr.executeDBQuery( dbQuery );

         // No open row: a delete just logs, and an update falls back to a rebuild from the object.
         if( retList == null || retList.size() == 0 ) {
            logger.warn( "shadowVRuleConditionMap: No shadow row found for mapId=" + mapId );
            if( action != 3 ) {
               action = 4;
            }
         }
         else {
            if( retList.size() > 1 ) {
               logger.warn( "shadowVRuleConditionMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects." );
            }

            //first close oprn row by setting it's toTime
            Iterator iter = retList.iterator();
            while( iter.hasNext() ) {
               objHist = (VRuleConditionMapHist) iter.next();
               // currTime is the new Date taken above, so the close time is the time of this call,
               // not the transaction time.
               objHist.setToTime( currTime );
               this.setVRuleConditionMapHist( objHist );
            }
         }
      }

      // Action 3 stops after closing the rows, so nothing new is written for a deleted map.
      if( action != 3 ) {
         //add new row in history
         objHist = new VRuleConditionMapHist(obj);

         objHist.setFromTime( currTime );

         if( action == 4 ) {
            logger.info( "Rebuilding shadow row for VRuleConditionMap:" + obj.toString() );
         }

         objHist.setToTime( null );

         this.createVRuleConditionMapHist( objHist );
      }

      return objHist;
   }	

   /**
    * Looks up the map's history row at atTime; a null id returns null without a query.
    */
   public VRuleConditionMapHist getVRuleConditionMapHistByObjectId( Long mapId, Date atTime ) throws AlvotoDBException {		
      if( mapId == null ) {
         logger.warn( "getVRuleConditionMapHistByObjectId: nulll id passed to the method" );
      	return null;
      }

      String queryString = "select obj from VRuleConditionMapHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );
      dbQuery.addCompare( "obj.mapId", 1, mapId  );
      dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );

      // The toTime tests are grouped so the open row with a null toTime matches as well.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
      toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
      toTimeCond.addCompare( "obj.toTime", 5, null );

		dbQuery.addCondition( toTimeCond, 100 );

      List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ) {
         return (VRuleConditionMapHist) retList.get(0);
		}

		logger.warn( "getVRuleConditionMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime );
		return null;
	}


   /**
    * Same as createVRuleConditionMap, but the global id is set before the times.
    */
   public VProfile createVProfile( VProfile bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
      bean.setUpdateTime( bean.getCreateTime() );

      VProfile obj = (VProfile) databaseMgr.insert( bean );

      shadowVProfile( obj, null, 1 );
   // Any change to a profile also marks the rule instance cache dirty.
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }

   public void deleteVProfile( VProfile bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
      // The profile is deleted first; action 3 then closes its open history row.
      shadowVProfile( bean, null, 3 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public void deleteVProfile( Long profileId ) throws AlvotoDBException {
      databaseMgr.delete( VProfile.class, profileId );
      shadowVProfile( null, profileId, 3 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public VProfile setVProfile( VProfile bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
      VProfile obj = (VProfile) databaseMgr.update( bean );

      // The history is updated with the object returned by update, not the bean passed in.
      shadowVProfile( obj, null, 2 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }	

   public VProfile getVProfile( Long profileId ) throws AlvotoDBException {
      return (VProfile) databaseMgr.get( VProfile.class, profileId );
   }

   /**
    * Counts every profile; 0 comes back, with a warning, when no row is returned.
    */
   public int getAllVProfilesCount() throws AlvotoDBException {
      String queryString = "select count(*) from VProfile obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVProfilesCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

}
