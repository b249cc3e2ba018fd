package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefHist;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMapHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {
   static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

   public List getAllVTTrxDefEntityDefMapHists() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTTrxDefEntityDefMapHists");
      return databaseMgr.getAll(VTTrxDefEntityDefMapHist.class);
   }

   public List getAllVTTrxDefEntityDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTTrxDefEntityDefMapHistsByRange");
      return databaseMgr.getAllInRange(VTTrxDefEntityDefMapHist.class, fromIndex, numberOfObjects);
   }

   // Creates an active shadow row for every VTTrxDefEntityDefMap row that has none.
   public void rebuildShadowVTTrxDefEntityDefMap() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("rebuildShadowVTTrxDefEntityDefMap");
      
      // The query is narrowed by the subquery below, so rows that already have an active shadow
      // row are not given a second one. Running this again after it completes creates nothing.
      String queryString = "select obj from VTTrxDefEntityDefMap obj"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // build the subquery of mapIds that already have an active shadow row, for the NOT IN condition.
      String subQueryString = "select subobj.mapId from VTTrxDefEntityDefMap subobj, VTTrxDefEntityDefMapHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
      subQuery.addCompare("hist.toTime", 5, null);
   
      dbQuery.addInSubquery("obj.mapId",  12, subQuery);
   

      // Each matching row goes through the rebuild action, which uses its createTime as fromTime.
      // A row's createTime is set to now only when it had none.
      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Now create shadow rows as active with the rebuild action, with toTime=null
      Iterator iter = retList.iterator();
      while(iter.hasNext()){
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
      // Delete-by-id passes a null obj with an explicit mapId, so obj is only dereferenced when
      // mapId is null. Callers must supply at least one of the two.
      if(mapId==null) {
            mapId=obj.getMapId();
      }
      
      // get the current time.
      Date currTime = new Date();
      
      VTTrxDefEntityDefMapHist objHist=null;
      
      // For create and rebuild, the new shadow row starts at the row's createTime rather than now.
      // Its history then begins when the row itself was created, so a rebuilt row covers lookups
      // back to its creation.
      if( action==1 || action==4){
         // use the create time as the shadow row's fromTime.
         currTime = obj.getCreateTime();
         // A missing createTime is stamped on the live object as well, so obj and its shadow row
         // carry the same instant.
         if(currTime==null) {
            obj.setCreateTime( new Date());
            currTime = obj.getCreateTime();
         }
      }
      else {// update OR delete
         // set the toTime for all active shadow rows associated with this id.
         String queryString = "select obj from VTTrxDefEntityDefMapHist obj"; 
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         dbQuery.addCompare("obj.mapId", 1, mapId);
         dbQuery.addCompare("obj.toTime", 5, null);

         List retList = databaseMgr.executeDBQuery(dbQuery);
         
         // With no active shadow row, an update is turned into a rebuild so history resumes with
         // an open row. A delete with nothing to close writes nothing.
         if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
	            logger.warn("shadowVTTrxDefEntityDefMap: No shadow row found for mapId=" + mapId);
	            
	            // If the delete action ends here, then don't do anything.
	            if( action != 3 ) 
	            	action = 4;
	      } else {
	         // More than one open row for a mapId is logged but not rejected. Every open row is
	         // closed at the same currTime, so the history returns to one open row at most.
	         if(retList.size()>1) {
	             logger.warn("shadowVTTrxDefEntityDefMap: Got more then one active shadow rows for "+
	                          "mapId=" + mapId + ". Got " + retList.size() + " objects.");
	         }
	         Iterator iter = retList.iterator();
	         while(iter.hasNext()) {
	            objHist = (VTTrxDefEntityDefMapHist)iter.next();
	            // The closing time equals the new row's fromTime, so the old row's toTime meets
	            // the new row's fromTime with no gap.
	            objHist.setToTime(currTime);
	            setVTTrxDefEntityDefMapHist(objHist);
	         }
	      }
      }
      
      // Don't need to create a shadow row for deleted object 
      if( action != 3 ){
         objHist = new VTTrxDefEntityDefMapHist(obj);
         objHist.setFromTime(currTime);
         if(action==4 ){
            logger.info("Rebuilding shadow row for VTTrxDefEntityDefMap:" + obj.toString());
         }
            
         // A null toTime is what marks the shadow row as active. The rebuild subquery and the
         // snapshot lookup both rely on this.
         objHist.setToTime(null);
         createVTTrxDefEntityDefMapHist( objHist );
      }
      
      // Returns the newly created shadow row, or, on delete, the last row that was closed, or null
      // if none was found.
      return objHist;
   }

   /* This getter method gets the snapshot of an object as per the Shadow Table by
      passing the Id of the object and the time when you need the snapshot. */
      

   public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException  {
      // A null id returns null without querying, the same result as when no row matches.
      if(mapId == null){
         logger.warn("getVTTrxDefEntityDefMapHistByObjectId: nulll id passed to the method");
         return null;
      }
      
	String queryString = "select obj from VTTrxDefEntityDefMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare("obj.mapId", 1, mapId);     
      // The snapshot is the shadow row whose fromTime and toTime bound atTime. A still-open row,
      // with a null toTime, also matches.
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

      // The two toTime alternatives are grouped in their own expression, so they combine with each
      // other before being joined to the mapId and fromTime conditions.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
      toTimeCond.addCompare("obj.toTime", 5, null);
      dbQuery.addCondition(toTimeCond, 100);

      List retList = databaseMgr.executeDBQuery(dbQuery);
      
      if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
            logger.warn("getVTTrxDefEntityDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
      }
      // If overlapping rows exist for a mapId, for example after several open rows were closed
      // together, only the first one returned is used.
      return ((VTTrxDefEntityDefMapHist)retList.get(0));
   }

   public VTEntityDefEntityDefMap createVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      // The create time comes from the transaction's begin time, so every row written in one
      // transaction shares the same timestamp. updateTime starts equal to it.
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      // A globalId is generated only when absent, seeded from the bean's hashCode. A
      // caller-supplied globalId is kept.
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      bean.setUpdateTime(bean.getCreateTime());

      // The shadow row is built from the object returned by insert, so it carries the values as
      // stored.
      VTEntityDefEntityDefMap obj = (VTEntityDefEntityDefMap)databaseMgr.insert(bean);
      // Shadowing runs after the live write and before the cache is marked dirty. If it throws,
      // the cache stays unmarked.
      shadowVTEntityDefEntityDefMap(obj, null, 1);
      // Cached metadata is invalidated after every create, update and delete on this table.
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public void deleteVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      // The live row is deleted first. Shadowing then only needs mapId to close the open history
      // rows.
      databaseMgr.delete(bean);
      shadowVTEntityDefEntityDefMap(bean, null, 3);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public void deleteVTEntityDefEntityDefMap(Long mapId) throws AlvotoDBException {
      databaseMgr.delete(VTEntityDefEntityDefMap.class, mapId);
      // Only the id is known here, so the shadow call works from mapId alone and creates no new
      // row.
      shadowVTEntityDefEntityDefMap(null, mapId, 3);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public VTEntityDefEntityDefMap setVTEntityDefEntityDefMap(VTEntityDefEntityDefMap bean) throws AlvotoDBException {
      // Update stamps only updateTime. createTime stays as stored and is not used to close
      // history.
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      VTEntityDefEntityDefMap obj = (VTEntityDefEntityDefMap)databaseMgr.update(bean);
      // The open shadow row is closed at now and a new row is opened with the updated values.
      shadowVTEntityDefEntityDefMap(obj, null, 2);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public VTEntityDefEntityDefMap getVTEntityDefEntityDefMap(Long mapId) throws AlvotoDBException {
      return (VTEntityDefEntityDefMap)databaseMgr.get(VTEntityDefEntityDefMap.class, mapId );
   }

   public int getAllVTEntityDefEntityDefMapsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VTEntityDefEntityDefMap obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      // An empty result is reported as a count of zero.
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTEntityDefEntityDefMapsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      // The count arrives as a Number whose type depends on the query layer, so it is narrowed
      // through intValue.
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTEntityDefEntityDefMaps() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMaps");
      return databaseMgr.getAll(VTEntityDefEntityDefMap.class);
   }

   public List getAllVTEntityDefEntityDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapsByRange");
      return databaseMgr.getAllInRange(VTEntityDefEntityDefMap.class, fromIndex, numberOfObjects);
   }

   /**
    * History rows are written directly with no shadowing or cache invalidation of their own.
    */
   public VTEntityDefEntityDefMapHist createVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      VTEntityDefEntityDefMapHist obj = (VTEntityDefEntityDefMapHist)databaseMgr.insert(bean);
      return obj;
   }

   public void deleteVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      databaseMgr.delete(bean);
   }

   public void deleteVTEntityDefEntityDefMapHist(Long logId) throws AlvotoDBException {
      databaseMgr.delete(VTEntityDefEntityDefMapHist.class, logId);
   }

   public VTEntityDefEntityDefMapHist setVTEntityDefEntityDefMapHist(VTEntityDefEntityDefMapHist bean) throws AlvotoDBException {
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      VTEntityDefEntityDefMapHist obj = (VTEntityDefEntityDefMapHist)databaseMgr.update(bean);
      return obj;
   }

   public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHist(Long logId) throws AlvotoDBException {
      return (VTEntityDefEntityDefMapHist)databaseMgr.get(VTEntityDefEntityDefMapHist.class, logId );
   }

   public int getAllVTEntityDefEntityDefMapHistsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VTEntityDefEntityDefMapHist obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTEntityDefEntityDefMapHistsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTEntityDefEntityDefMapHists() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapHists");
      return databaseMgr.getAll(VTEntityDefEntityDefMapHist.class);
   }

   public List getAllVTEntityDefEntityDefMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTEntityDefEntityDefMapHistsByRange");
      return databaseMgr.getAllInRange(VTEntityDefEntityDefMapHist.class, fromIndex, numberOfObjects);
   }

   // Creates an active shadow row for every VTEntityDefEntityDefMap row that has none.
   public void rebuildShadowVTEntityDefEntityDefMap() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("rebuildShadowVTEntityDefEntityDefMap");
      
      // Same rebuild as for the transaction map. Only rows without an active shadow row are
      // selected.
      String queryString = "select obj from VTEntityDefEntityDefMap obj"; 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);

      // build the subquery of mapIds that already have an active shadow row, for the NOT IN condition.
      String subQueryString = "select subobj.mapId from VTEntityDefEntityDefMap subobj, VTEntityDefEntityDefMapHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString(subQueryString);
      subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
      subQuery.addCompare("hist.toTime", 5, null);
   
      dbQuery.addInSubquery("obj.mapId",  12, subQuery);
   

      // Each selected row is handed to the rebuild action, which opens one active shadow row from
      // its createTime.
      List retList = databaseMgr.executeDBQuery(dbQuery);

      // Now create shadow rows as active with the rebuild action, with toTime=null
      Iterator iter = retList.iterator();
      while(iter.hasNext()){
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
      // Delete-by-id passes a null obj with an explicit mapId. At least one of the two must be
      // supplied.
      if(mapId==null) {
            mapId=obj.getMapId();
      }
      
      // get the current time.
      Date currTime = new Date();
      
      VTEntityDefEntityDefMapHist objHist=null;
      
      // For create and rebuild, the shadow row starts at the row's createTime so its history
      // begins at the row's creation.
      if( action==1 || action==4){
         // use the create time as the shadow row's fromTime.
         currTime = obj.getCreateTime();
         if(currTime==null) {
            obj.setCreateTime( new Date());
            currTime = obj.getCreateTime();
         }
      }
      else {// update OR delete
         // set the toTime for all active shadow rows associated with this id.
         String queryString = "select obj from VTEntityDefEntityDefMapHist obj"; 
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         dbQuery.addCompare("obj.mapId", 1, mapId);
         dbQuery.addCompare("obj.toTime", 5, null);

         List retList = databaseMgr.executeDBQuery(dbQuery);
         
         // With no active shadow row, an update becomes a rebuild. A delete with nothing to close
         // writes nothing.
         if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
	            logger.warn("shadowVTEntityDefEntityDefMap: No shadow row found for mapId=" + mapId);
	            
	            // If the delete action ends here, then don't do anything.
	            if( action != 3 ) 
	            	action = 4;
	      } else {
	         // Duplicate open rows are only logged. All of them are closed at currTime, leaving at
	         // most one open row.
	         if(retList.size()>1) {
	             logger.warn("shadowVTEntityDefEntityDefMap: Got more then one active shadow rows for "+
	                          "mapId=" + mapId + ". Got " + retList.size() + " objects.");
	         }
	         Iterator iter = retList.iterator();
	         while(iter.hasNext()) {
	            objHist = (VTEntityDefEntityDefMapHist)iter.next();
	            // The closing time equals the next row's fromTime, so consecutive shadow rows meet
	            // with no gap.
	            objHist.setToTime(currTime);
	            setVTEntityDefEntityDefMapHist(objHist);
	         }
	      }
      }
      
      // Don't need to create a shadow row for deleted object 
      if( action != 3 ){
         objHist = new VTEntityDefEntityDefMapHist(obj);
         objHist.setFromTime(currTime);
         if(action==4 ){
            logger.info("Rebuilding shadow row for VTEntityDefEntityDefMap:" + obj.toString());
         }
            
         // A null toTime marks this shadow row as the active one for its mapId.
         objHist.setToTime(null);
         createVTEntityDefEntityDefMapHist( objHist );
      }
      
      return objHist;
   }

   /* This getter method gets the snapshot of an object as per the Shadow Table by
      passing the Id of the object and the time when you need the snapshot. */
      

   public VTEntityDefEntityDefMapHist getVTEntityDefEntityDefMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException  {
      // A null id returns null without querying.
      if(mapId == null){
         logger.warn("getVTEntityDefEntityDefMapHistByObjectId: nulll id passed to the method");
         return null;
      }
      
	String queryString = "select obj from VTEntityDefEntityDefMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare("obj.mapId", 1, mapId);     
      // Matches the shadow row whose fromTime and toTime bound atTime. An open row with a null
      // toTime also matches.
      dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
      toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
      toTimeCond.addCompare("obj.toTime", 5, null);
      dbQuery.addCondition(toTimeCond, 100);

      List retList = databaseMgr.executeDBQuery(dbQuery);
      
      if(retList==null || retList.size()==0) {// there is no shadow row for this obj.
            logger.warn("getVTEntityDefEntityDefMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime);
            return null;
      }
      // When several rows match, only the first returned is used.
      return ((VTEntityDefEntityDefMapHist)retList.get(0));
   }

   public VTDataDef createVTDataDef(VTDataDef bean) throws AlvotoDBException {
      // createTime is taken from the transaction begin time and copied into updateTime.
      bean.setCreateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      bean.setUpdateTime(bean.getCreateTime());

      VTDataDef obj = (VTDataDef)databaseMgr.insert(bean);
      // The shadow row is created from the inserted object before the metadata cache is marked
      // dirty.
      shadowVTDataDef(obj, null, 1);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public void deleteVTDataDef(VTDataDef bean) throws AlvotoDBException {
      databaseMgr.delete(bean);
      shadowVTDataDef(bean, null, 3);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public void deleteVTDataDef(Long dataDefId) throws AlvotoDBException {
      databaseMgr.delete(VTDataDef.class, dataDefId);
      // Only the id is known, so the shadow call closes the open rows for dataDefId without
      // creating a new one.
      shadowVTDataDef(null, dataDefId, 3);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
   }

   public VTDataDef setVTDataDef(VTDataDef bean) throws AlvotoDBException {
      bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
      if(StringUtil.isEmpty(bean.getGlobalId())) 
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      VTDataDef obj = (VTDataDef)databaseMgr.update(bean);
      // Closes the open history for this row and opens a new one holding the updated values.
      shadowVTDataDef(obj, null, 2);
      DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
      return obj;
   }

   public VTDataDef getVTDataDef(Long dataDefId) throws AlvotoDBException {
      return (VTDataDef)databaseMgr.get(VTDataDef.class, dataDefId );
   }

   public int getAllVTDataDefsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VTDataDef obj";
      
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      List retList = databaseMgr.executeDBQuery(dbQuery);
         
      // An empty result is reported as zero.
      if(retList==null || retList.size()==0) {
         logger.warn("getAllVTDataDefsCount( ) now rows returned. queryString=" + queryString);
         return 0;
      }
      return ((Number) retList.get(0)).intValue();
   }

   public List getAllVTDataDefs() throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTDataDefs");
      return databaseMgr.getAll(VTDataDef.class);
   }

   public List getAllVTDataDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
      if(logger.isDebugEnabled())
         logger.debug("getAllVTDataDefsByRange");
      return databaseMgr.getAllInRange(VTDataDef.class, fromIndex, numberOfObjects);
   }

   /**
    * A globalId is generated only when the history bean has none.
    */
   public VTDataDefHist createVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
      if(StringUtil.isEmpty(bean.getGlobalId()))
         bean.setGlobalId( VCryptCommonUtil.generateUID(""+bean.hashCode() ));
      VTDataDefHist obj = (VTDataDefHist)databaseMgr.insert(bean);
      return obj;
   }

   public void deleteVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
      databaseMgr.delete(bean);
   }

}
