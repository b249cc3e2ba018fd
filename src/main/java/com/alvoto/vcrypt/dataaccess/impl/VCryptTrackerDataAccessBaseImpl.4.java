package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTCityProfile;
import com.alvoto.vcrypt.bean.VTStateProfile;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefHist;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VTTrxInputDefHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl
{
   /**
    * One logger is shared by all instances. Debug text is only built when debug is enabled.
    */
   static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);
 
   // Bean: VTStateProfile
   public VTStateProfile getVTStateProfile(Long profileId)
      throws AlvotoDBException
   {
      return (VTStateProfile) databaseMgr.get(VTStateProfile.class, profileId);
   }

   // Bean: VTStateProfile
   public int getAllVTStateProfilesCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTStateProfile obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      // A null or empty result is reported as 0 rather than as an error.
      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTStateProfilesCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      // The count comes back as a Number and is narrowed to int. A value above Integer.MAX_VALUE
      // would not fit.
      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTStateProfile
   public List getAllVTStateProfiles()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTStateProfiles");

      return databaseMgr.getAll(VTStateProfile.class);
   }
   
   // Bean: VTStateProfile
   public List getAllVTStateProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTStateProfilesByRange");

      // fromIndex and numberOfObjects are passed straight to getAllInRange. isDescending is not
      // passed on.
      return databaseMgr.getAllInRange(VTStateProfile.class, fromIndex, numberOfObjects);
   }
 
   // Bean: VTCityProfile
   public VTCityProfile createVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException 
   {
      // Initializing time info
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      bean.setUpdateTime(bean.getCreateTime());
      VTCityProfile obj = (VTCityProfile) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTCityProfile
   public void deleteVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException
   {
      databaseMgr.delete(bean);
   }

   // Bean: VTCityProfile
   public void deleteVTCityProfile(Long profileId)
      throws AlvotoDBException
   {
      databaseMgr.delete(VTCityProfile.class, profileId);
   }

   // Bean: VTCityProfile
   public VTCityProfile setVTCityProfile(VTCityProfile bean)
      throws AlvotoDBException
   {
      // Only updateTime is refreshed. createTime keeps the value the bean already carries.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      VTCityProfile obj = (VTCityProfile) databaseMgr.update(bean);

      return obj;
   }

   // Bean: VTCityProfile
   public VTCityProfile getVTCityProfile(Long profileId)
      throws AlvotoDBException
   {
      return (VTCityProfile) databaseMgr.get(VTCityProfile.class, profileId);
   }

   // Bean: VTCityProfile
   public int getAllVTCityProfilesCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTCityProfile obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         // An empty or null result is logged and counted as zero.
         logger.warn("getAllVTCityProfilesCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTCityProfile
   public List getAllVTCityProfiles()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTCityProfiles");

      // Returns every row of the table in one list, with no paging.
      return databaseMgr.getAll(VTCityProfile.class);
   }
   
   // Bean: VTCityProfile
   public List getAllVTCityProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTCityProfilesByRange");

      return databaseMgr.getAllInRange(VTCityProfile.class, fromIndex, numberOfObjects);
   }
 
   // Bean: VTTrxDef
   public VTTrxDef createVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException 
   {
      // Initializing time info and global id if not specified
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // A global id is made only when none is set, so ids that were already given, for example
      // imported ones, are kept. The seed is the bean's hashCode.
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      bean.setUpdateTime(bean.getCreateTime());
      VTTrxDef obj = (VTTrxDef) databaseMgr.insert(bean);

      // Add shadow row.
      shadowVTTrxDef(obj, null, 1);
      
      // Cached metadata is marked dirty only after the row and its shadow row are written, so a
      // reload sees both.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);

      return obj;

   }

   // Bean: VTTrxDef
   public void deleteVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException
   {
      databaseMgr.delete(bean);

      // The shadow row is closed after the delete, using the bean's own id. No new active row is
      // made.
      shadowVTTrxDef(bean, null, 3);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
   }

   // Bean: VTTrxDef
   public void deleteVTTrxDef(Long trxDefId)
      throws AlvotoDBException
   {
      databaseMgr.delete(VTTrxDef.class, trxDefId);
      // With only the id known, the shadow step is given the id and a null object.
      shadowVTTrxDef(null, trxDefId, 3);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   
   }

   // Bean: VTTrxDef
   public VTTrxDef setVTTrxDef(VTTrxDef bean)
      throws AlvotoDBException
   {
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxDef obj = (VTTrxDef) databaseMgr.update(bean);
      // The shadow row is written from the object returned by update, so history records the
      // stored state.
      shadowVTTrxDef(obj, null, 2);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
      return obj;
   }

   // Bean: VTTrxDef
   public VTTrxDef getVTTrxDef(Long trxDefId)
      throws AlvotoDBException
   {
      return (VTTrxDef) databaseMgr.get(VTTrxDef.class, trxDefId);
   }

   // Bean: VTTrxDef
   public int getAllVTTrxDefsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxDef obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTTrxDef
   public List getAllVTTrxDefs()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefs");

      return databaseMgr.getAll(VTTrxDef.class);
   }
   
   // Bean: VTTrxDef
   public List getAllVTTrxDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefsByRange");

      return databaseMgr.getAllInRange(VTTrxDef.class, fromIndex, numberOfObjects);
   }
 
   // Bean: VTTrxDefHist
   public VTTrxDefHist createVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException 
   {
      // Initializing global id if not specified
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxDefHist obj = (VTTrxDefHist) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTTrxDefHist
   public void deleteVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException
   {
      databaseMgr.delete(bean);
   }

   // Bean: VTTrxDefHist
   public void deleteVTTrxDefHist(Long logId)
      throws AlvotoDBException
   {
      databaseMgr.delete(VTTrxDefHist.class, logId);
   }

   // Bean: VTTrxDefHist
   public VTTrxDefHist setVTTrxDefHist(VTTrxDefHist bean)
      throws AlvotoDBException
   {
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxDefHist obj = (VTTrxDefHist) databaseMgr.update(bean);
      return obj;
   }

   // Bean: VTTrxDefHist
   public VTTrxDefHist getVTTrxDefHist(Long logId)
      throws AlvotoDBException
   {
      return (VTTrxDefHist) databaseMgr.get(VTTrxDefHist.class, logId);
   }

   // Bean: VTTrxDefHist
   public int getAllVTTrxDefHistsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxDefHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxDefHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTTrxDefHist
   public List getAllVTTrxDefHists()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefHists");

      return databaseMgr.getAll(VTTrxDefHist.class);
   }
   
   // Bean: VTTrxDefHist
   public List getAllVTTrxDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxDefHistsByRange");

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
      if (logger.isDebugEnabled()) logger.debug ("rebuildShadowVTTrxDef");

      // Get all VTTrxDef objects which don't have active corresponding shadow rows.
      // Using subquery feature.

      // First get all objects.
      String queryString = "select obj from VTTrxDef obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // Build the subquery. Get object ids of all the active shadow rows. Add it to main query
      // on VTTrxDef object.
      String subQueryString = "select subobj.trxDefId from VTTrxDef subobj, VTTrxDefHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      subQuery.addCompareAttributes("subobj.trxDefId", 1, "hist.trxDefId");   // Join object to its shadow rows
      subQuery.addCompare("hist.toTime", 5, null);      // Pick only active shadow rows.
      // Add sub query
      dbQuery.addInSubquery("obj.trxDefId", 12, subQuery);  // Gets object for which there are no active shadow rows.

      List retList = databaseMgr.executeDBQuery(dbQuery);
      Iterator iter = retList.iterator();
       
      while(iter.hasNext()){
         VTTrxDef obj = (VTTrxDef) iter.next();
         // Action 4 creates rows without first looking for open ones. Calling this repeatedly adds
         // nothing for objects that were already repaired.
         shadowVTTrxDef(obj, null, 4);
      }
   }

  
   // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
   VTTrxDefHist shadowVTTrxDef(VTTrxDef obj, Long trxDefId, int action)
      throws AlvotoDBException
   {
      // caller can provide either id or object.
      if(trxDefId == null) {
         // When an id is passed, obj may be null. That is only done with action 3, which never
         // reads obj.
         trxDefId = obj.getTrxDefId();
      }
      Date currTime = new Date();
      
      VTTrxDefHist objHist = null;
      // Update toTime of current active shadow rows if it is not an INSERT or REBUILD operation.
      if (action != 1 && action != 4) {
         // Get hold of all active shadow rows for the object
         String queryString = "select obj from VTTrxDefHist obj";
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
         dbQuery.addCompare("obj.toTime", 5, null);  

         List retList = databaseMgr.executeDBQuery(dbQuery);

         // There should be only one active shadow row. Still loop over all of them and update.
         if (retList == null || retList.size() == 0) {
            logger.warn("shadowVTTrxDef: No shadow row found for trxDefId=" + trxDefId);
            // If this is not a DELETE operation then still create a shadow row going
            // by the REBUILD operation.
            if (action != 3)
               action = 4;
         }else{

           // Duplicate active rows are tolerated: each one is closed at the same currTime, so the
           // object again ends with a single open row.
           if (retList.size() > 1) {
              logger.warn("shadowVTTrxDef: Got more then one active shadow rows for trxDefId=" + trxDefId +  ". Got " + retList.size() + " objects.");
           }

           Iterator iter = retList.iterator();

           while(iter.hasNext()){
              objHist = (VTTrxDefHist) iter.next();
              // Set the toTime to currentTime. 
              objHist.setToTime(currTime);         

              // The close is saved through setVTTrxDefHist, which also gives the row a global id
              // if it lacks one.
              setVTTrxDefHist(objHist);  // Update the shadow object
           }
         }
      }else {   
         // in case of inserts fromTime is set to object creation time.
         currTime = obj.getCreateTime();
         if (currTime == null) {
            obj.setCreateTime(new Date());
            currTime = obj.getCreateTime();
         }
      }

      // Only a delete ends without an active row. Every other action leaves exactly one open row
      // starting at currTime.
      if (action != 3) {  // if not a DELETE operation.
         // Create a new active shadow row for this object starting at currTime.
         objHist = new VTTrxDefHist(obj);
         objHist.setFromTime(currTime);
         if(action == 4)
            logger.info("Rebuilding shadow row for VTTrxDef:"+obj.toString());    
         objHist.setToTime(null);
         // createVTTrxDefHist does not touch fromTime or toTime, so the values set here are stored
         // as they are.
         createVTTrxDefHist(objHist);
      }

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
      if (trxDefId == null) {
         logger.warn("getVTTrxDefHistByObjectId: nulll id passed to the method");
         return null;
      }
      
      // Get hold of the shadow rows valid at atTime
      String queryString = "select obj from VTTrxDefHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
      // The two toTime tests below are alternatives: a row counts if its toTime is after atTime,
      // or if it is still open with a null toTime.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");   // obj.toTime > atTime
      toTimeCond.addCompare("obj.toTime", 5, null);    // obj.toTime is null
      dbQuery.addCondition(toTimeCond, 100) ;

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         logger.warn("getVTTrxDefHistByObjectId: No shadow row found for trxDefId=" + trxDefId + ", atTime=" + atTime);
         return null;
      }
      
      // If the windows overlap, the first row from the query is returned, in whatever order the
      // database returns it.
      return (VTTrxDefHist) retList.get(0);
   }
 
   // Bean: VTTrxInputDef
   public VTTrxInputDef createVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException 
   {
      // Initializing time info and global id if not specified
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      bean.setUpdateTime(bean.getCreateTime());
      VTTrxInputDef obj = (VTTrxInputDef) databaseMgr.insert(bean);

      // Add shadow row.
      shadowVTTrxInputDef(obj, null, 1);
      
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);

      return obj;

   }

   // Bean: VTTrxInputDef
   public void deleteVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException
   {
      databaseMgr.delete(bean);

      // The shadow row is closed after the row itself is deleted. The cache is marked dirty last.
      shadowVTTrxInputDef(bean, null, 3);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
   }

   // Bean: VTTrxInputDef
   public void deleteVTTrxInputDef(Long trxDefId)
      throws AlvotoDBException
   {
      databaseMgr.delete(VTTrxInputDef.class, trxDefId);
      // Only the id is known here, so the shadow step receives the id and a null object.
      shadowVTTrxInputDef(null, trxDefId, 3);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   
   }

   // Bean: VTTrxInputDef
   public VTTrxInputDef setVTTrxInputDef(VTTrxInputDef bean)
      throws AlvotoDBException
   {
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxInputDef obj = (VTTrxInputDef) databaseMgr.update(bean);
      // History for input definitions is written after the update, from the returned object.
      shadowVTTrxInputDef(obj, null, 2);

      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      
      return obj;
   }

   // Bean: VTTrxInputDef
   public VTTrxInputDef getVTTrxInputDef(Long trxDefId)
      throws AlvotoDBException
   {
      return (VTTrxInputDef) databaseMgr.get(VTTrxInputDef.class, trxDefId);
   }

   // Bean: VTTrxInputDef
   public int getAllVTTrxInputDefsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxInputDef obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxInputDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTTrxInputDef
   public List getAllVTTrxInputDefs()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefs");

      return databaseMgr.getAll(VTTrxInputDef.class);
   }
   
   // Bean: VTTrxInputDef
   public List getAllVTTrxInputDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefsByRange");

      return databaseMgr.getAllInRange(VTTrxInputDef.class, fromIndex, numberOfObjects);
   }
 
   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist createVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException 
   {
      // Initializing global id if not specified
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         // As with VTTrxDefHist, a global id is assigned only when the bean has none. Times are
         // left as the caller set them.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxInputDefHist obj = (VTTrxInputDefHist) databaseMgr.insert(bean);

      return obj;

   }

   // Bean: VTTrxInputDefHist
   public void deleteVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException
   {
      databaseMgr.delete(bean);
   }

   // Bean: VTTrxInputDefHist
   public void deleteVTTrxInputDefHist(Long logId)
      throws AlvotoDBException
   {
      databaseMgr.delete(VTTrxInputDefHist.class, logId);
   }

   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist setVTTrxInputDefHist(VTTrxInputDefHist bean)
      throws AlvotoDBException
   {
      if(StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
      }
      VTTrxInputDefHist obj = (VTTrxInputDefHist) databaseMgr.update(bean);
      return obj;
   }

   // Bean: VTTrxInputDefHist
   public VTTrxInputDefHist getVTTrxInputDefHist(Long logId)
      throws AlvotoDBException
   {
      return (VTTrxInputDefHist) databaseMgr.get(VTTrxInputDefHist.class, logId);
   }

   // Bean: VTTrxInputDefHist
   public int getAllVTTrxInputDefHistsCount()
      throws AlvotoDBException
   {
      //  Count all objects
      String queryString = "select count(*) from VTTrxInputDefHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      List retList = databaseMgr.executeDBQuery(dbQuery);

      if (retList == null || retList.size() == 0) {
         logger.warn("getAllVTTrxInputDefHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }

      int count = ((Number)retList.get(0)).intValue();
      return count;
   }
 
   // Bean: VTTrxInputDefHist
   public List getAllVTTrxInputDefHists()
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefHists");

      return databaseMgr.getAll(VTTrxInputDefHist.class);
   }
   
   // Bean: VTTrxInputDefHist
   public List getAllVTTrxInputDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
      throws AlvotoDBException
   {
      if (logger.isDebugEnabled()) logger.debug ("getAllVTTrxInputDefHistsByRange");

      return databaseMgr.getAllInRange(VTTrxInputDefHist.class, fromIndex, numberOfObjects);
   }


}
