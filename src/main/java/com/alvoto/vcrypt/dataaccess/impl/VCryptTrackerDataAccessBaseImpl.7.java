package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementHist;
import com.alvoto.vcrypt.bean.VTDataDefHist;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefMapHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {
    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class); 

    public void deleteVTDataDefHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VTDataDefHist.class, logId);
    }

    public VTDataDefHist setVTDataDefHist(VTDataDefHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // A missing global id is filled in from the bean's hash code before the first save.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefHist obj = (VTDataDefHist) databaseMgr.update(bean);
        return obj;
    }

    public VTDataDefHist getVTDataDefHist(Long logId) throws AlvotoDBException {
        return (VTDataDefHist) databaseMgr.get(VTDataDefHist.class, logId);
    }

    public int getAllVTDataDefHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTDataDefHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result is treated as zero instead of an error.
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        // The count comes back as a Number whose exact type may vary, so it is read through
        // Number.intValue().
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefHists");
        }
        return databaseMgr.getAll(VTDataDefHist.class);
    }

    public List getAllVTDataDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefHistsByRange");
        }
        // isDescending is not passed on, so the order is whatever getAllInRange gives.
        return databaseMgr.getAllInRange(VTDataDefHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VTDataDef objects that have no active shadow row.
     */    
    public void rebuildShadowVTDataDef() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVTDataDef");
        }    
        
        String queryString = "select obj from VTDataDef obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        // The subquery collects the ids that already have an open shadow row, meaning a hist row
        // whose toTime is null.
        String subQueryString = "select subobj.dataDefId from VTDataDef subobj, VTDataDefHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);

        // Add compare between the sub query and the main query
        subQuery.addCompareAttributes("subobj.dataDefId", 1, "hist.dataDefId");
        subQuery.addCompare("hist.toTime", 5, null);        

        // Only objects whose id is not among those with an active shadow row
        dbQuery.addInSubquery("obj.dataDefId", 12, subQuery );

        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();  
        while (iter.hasNext()) {
            VTDataDef obj = (VTDataDef) iter.next();
            // Passing action 4 uses the object's create time as fromTime and skips closing older
            // rows, since the query above already ensured none are open.
            shadowVTDataDef(obj, null, 4);
        }
    }

//    ----------------------------------------------------------------------------------------------    
    /**
     * Create or Update VTDataDefHist object. This method is called at save time to make a shadow copy of VTDataDef object
     * @param obj VTDataDef to shadow
     * @param dataDefId the dataDefId of shadow row to be found. If this is null then it's picked in method 
     * @param action 1 = create, 2 = update, 3 = delete, 4 = rebuild
     * @return VTDataDefHist object that has been created/updated
     */
    VTDataDefHist shadowVTDataDef(VTDataDef obj, Long dataDefId, int action) throws AlvotoDBException {
        // A null id is taken from obj, so obj must be non-null whenever dataDefId is null; the
        // delete-by-id callers always pass the id for this reason.
        if (dataDefId == null) {
            dataDefId = obj.getDataDefId();
        }
        Date currTime = new Date();
        VTDataDefHist objHist = null;
        
        // On create or rebuild there is no active shadow row to close
        if ((action == 1) || (action == 4)) {
            // The new shadow row starts at the object's create time rather than now, so a rebuilt
            // row covers the whole life of the object. If the create time is missing it is set on
            // obj itself, which changes the caller's bean.
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }

        } else {
            // Update and delete first close every active shadow row, meaning every row for this id
            // whose toTime is still null.
            String queryString = "select obj from VTDataDefHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            
            // Compare conditions 
        	dbQuery.addCompare("obj.dataDefId", 1, dataDefId);
        	dbQuery.addCompare("obj.toTime", 5, null);       

        	
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVTDataDef: No shadow row found for dataDefId=" + dataDefId);
                // With no active row to close, an update is turned into a rebuild so a fresh row
                // is still written. A delete writes nothing further and returns null.
                if (action != 3) {
                    action = 4;
                }
            } else {
                // Duplicate active rows are all closed at the same time instead of failing, so
                // after this call at most one row for the id stays open.
                if (retList.size() > 1) { 
                    logger.warn("shadowVTDataDef: Got more then one active shadow rows for dataDefId=" + dataDefId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();  
                while (iter.hasNext()) {
                    // We are modifying the current active object so need to set toTime
                    objHist = (VTDataDefHist) iter.next();
                    // The old row ends at exactly the time the new row begins, so the periods meet
                    // with no gap. For example, an update at 10:00 closes the old row at 10:00 and
                    // opens a new row from 10:00.
                    objHist.setToTime(currTime);
                    setVTDataDefHist(objHist);
                }
            }
        }
        
        // A delete leaves the id with no open row, so the history ends at the delete time. The
        // return value is then the last closed row, or null if none was found.
        if (action != 3) {
            // Create a new VTDataDefHist to log this event
            objHist = new VTDataDefHist(obj);
               
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VTDataDef:" + obj.toString());
            }
            
            // Persist this object. This is a copy of what the object will be in DB
            objHist.setToTime(null);
            createVTDataDefHist(objHist);
        }
        return objHist;
    }

    public VTDataDefHist getVTDataDefHistByObjectId(Long dataDefId, Date atTime) throws AlvotoDBException {
        if (dataDefId == null) {
            logger.warn("getVTDataDefHistByObjectId: nulll id passed to the method");
            return null;
        }
            
        // Finds the shadow row whose period contains atTime: fromTime is at or before atTime, and
        // toTime is after atTime or still open.
        String queryString = "select obj from VTDataDefHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.dataDefId", 1, dataDefId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // The toTime conditions are grouped in one sub-expression so the open-row test is combined
        // with the atTime bound as a single group, not with the whole query.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);        

        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVTDataDefHistByObjectId: No shadow row found for dataDefId=" + dataDefId + ", atTime=" + atTime);
            return null;
        } else {
            // If overlapping rows match, only the first one returned is used.
            return (VTDataDefHist) retList.get(0);
        }    
    
    }

    public VTDataDefElement createVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        // All objects written in one transaction share its begin time, so create and update stamps
        // match across them.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // The update time starts out equal to the create time.
        bean.setUpdateTime(bean.getCreateTime());
        VTDataDefElement obj = (VTDataDefElement) databaseMgr.insert(bean);
        // The shadow row is written after the insert, so it takes any values the insert assigned,
        // such as the generated id.
        shadowVTDataDefElement(obj, null, 1);
        // Cached metadata is marked stale after every change so readers reload it.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // The bean is still passed after the delete so the shadow step can read its id.
        shadowVTDataDefElement(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVTDataDefElement(Long dataDefElementId) throws AlvotoDBException {
        databaseMgr.delete(VTDataDefElement.class, dataDefElementId);
        // Only the id is known here, so the shadow step closes the open row by that id and never
        // touches obj.
        shadowVTDataDefElement(null, dataDefElementId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VTDataDefElement setVTDataDefElement(VTDataDefElement bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefElement obj = (VTDataDefElement) databaseMgr.update(bean);
        shadowVTDataDefElement(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VTDataDefElement getVTDataDefElement(Long dataDefElementId) throws AlvotoDBException {
        return (VTDataDefElement) databaseMgr.get(VTDataDefElement.class, dataDefElementId);
    }

    public int getAllVTDataDefElementsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTDataDefElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefElementsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefElements() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElements");
        }
        return databaseMgr.getAll(VTDataDefElement.class);
    }

    public List getAllVTDataDefElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementsByRange");
        }
        return databaseMgr.getAllInRange(VTDataDefElement.class, fromIndex, numberOfObjects);
    }

    public VTDataDefElementHist createVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefElementHist obj = (VTDataDefElementHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefElementHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VTDataDefElementHist.class, logId);
    }

    public VTDataDefElementHist setVTDataDefElementHist(VTDataDefElementHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefElementHist obj = (VTDataDefElementHist) databaseMgr.update(bean);
        return obj;
    }

    public VTDataDefElementHist getVTDataDefElementHist(Long logId) throws AlvotoDBException {
        return (VTDataDefElementHist) databaseMgr.get(VTDataDefElementHist.class, logId);
    }

    public int getAllVTDataDefElementHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTDataDefElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefElementHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefElementHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementHists");
        }
        return databaseMgr.getAll(VTDataDefElementHist.class);
    }

    public List getAllVTDataDefElementHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefElementHistsByRange");
        }
        return databaseMgr.getAllInRange(VTDataDefElementHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VTDataDefElement objects that have no active shadow row.
     */    
    public void rebuildShadowVTDataDefElement() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVTDataDefElement");
        }    
        
        String queryString = "select obj from VTDataDefElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        // Same active-row subquery as for VTDataDef, keyed here on dataDefElementId.
        String subQueryString = "select subobj.dataDefElementId from VTDataDefElement subobj, VTDataDefElementHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);

        // Add compare between the sub query and the main query
        subQuery.addCompareAttributes("subobj.dataDefElementId", 1, "hist.dataDefElementId");
        subQuery.addCompare("hist.toTime", 5, null);        

        // Only objects whose id is not among those with an active shadow row
        dbQuery.addInSubquery("obj.dataDefElementId", 12, subQuery );

        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();  
        while (iter.hasNext()) {
            VTDataDefElement obj = (VTDataDefElement) iter.next();
            shadowVTDataDefElement(obj, null, 4);
        }
    }

//    ----------------------------------------------------------------------------------------------    
    /**
     * Create or Update VTDataDefElementHist object. This method is called at any insert, delete, update to a tracked table. This actually updates the tracking table and allows 
     * the user to query the history of objects from tracking table
     * @param obj VTDataDefElement to shadow
     * @param dataDefElementId the dataDefElementId of shadow row to be found. If this is null then it's picked in method 
     * @param action 1 = create, 2 = update, 3 = delete, 4 = rebuild
     * @return VTDataDefElementHist object that has been created/updated
     */
    VTDataDefElementHist shadowVTDataDefElement(VTDataDefElement obj, Long dataDefElementId, int action) throws AlvotoDBException {
        // obj must be non-null whenever dataDefElementId is null.
        if (dataDefElementId == null) {
            dataDefElementId = obj.getDataDefElementId();
        }
        Date currTime = new Date();
        VTDataDefElementHist objHist = null;
        
        // On create or rebuild there is no active shadow row to close
        if ((action == 1) || (action == 4)) {
            // fromTime is the element's create time, so a rebuilt row covers its whole life. A
            // missing create time is set on the caller's bean.
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }

        } else {
            String queryString = "select obj from VTDataDefElementHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            
            // Compare conditions 
        	dbQuery.addCompare("obj.dataDefElementId", 1, dataDefElementId);
        	dbQuery.addCompare("obj.toTime", 5, null);       

        	
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVTDataDefElement: No shadow row found for dataDefElementId=" + dataDefElementId);
                // An update with no open row becomes a rebuild. A delete with no open row writes
                // nothing and returns null.
                if (action != 3) {
                    action = 4;
                }
            } else {
                if (retList.size() > 1) { 
                    logger.warn("shadowVTDataDefElement: Got more then one active shadow rows for dataDefElementId=" + dataDefElementId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();  
                while (iter.hasNext()) {
                    // We are modifying the current active object so need to set toTime
                    objHist = (VTDataDefElementHist) iter.next();
                    // The closing time equals the new row's fromTime, so consecutive periods
                    // touch.
                    objHist.setToTime(currTime);
                    setVTDataDefElementHist(objHist);
                }
            }
        }
        
        if (action != 3) {
            // Create a new VTDataDefElementHist to log this event
            objHist = new VTDataDefElementHist(obj);
               
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VTDataDefElement:" + obj.toString());
            }
            
            // Persist this object. This is a copy of what the object will be in DB
            objHist.setToTime(null);
            createVTDataDefElementHist(objHist);
        }
        return objHist;
    }

    public VTDataDefElementHist getVTDataDefElementHistByObjectId(Long dataDefElementId, Date atTime) throws AlvotoDBException {
        if (dataDefElementId == null) {
            logger.warn("getVTDataDefElementHistByObjectId: nulll id passed to the method");
            return null;
        }
            
        // Matches the row whose period contains atTime, with fromTime at or before atTime and
        // toTime after atTime or still null.
        String queryString = "select obj from VTDataDefElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.dataDefElementId", 1, dataDefElementId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);        

        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVTDataDefElementHistByObjectId: No shadow row found for dataDefElementId=" + dataDefElementId + ", atTime=" + atTime);
            return null;
        } else {
            return (VTDataDefElementHist) retList.get(0);
        }    
    
    }

    public VTDataDefMap createVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VTDataDefMap obj = (VTDataDefMap) databaseMgr.insert(bean);
        // The map's shadow row is written through shadowVTDataDefMap, which is defined outside
        // this class body.
        shadowVTDataDefMap(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        shadowVTDataDefMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVTDataDefMap(Long mapId) throws AlvotoDBException {
        databaseMgr.delete(VTDataDefMap.class, mapId);
        // Only the id is available, so obj is null and the shadow step must use mapId.
        shadowVTDataDefMap(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VTDataDefMap setVTDataDefMap(VTDataDefMap bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefMap obj = (VTDataDefMap) databaseMgr.update(bean);
        shadowVTDataDefMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VTDataDefMap getVTDataDefMap(Long mapId) throws AlvotoDBException {
        return (VTDataDefMap) databaseMgr.get(VTDataDefMap.class, mapId);
    }

    public int getAllVTDataDefMapsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VTDataDefMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getAllVTDataDefMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVTDataDefMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefMaps");
        }
        return databaseMgr.getAll(VTDataDefMap.class);
    }

    public List getAllVTDataDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVTDataDefMapsByRange");
        }
        return databaseMgr.getAllInRange(VTDataDefMap.class, fromIndex, numberOfObjects);
    }

    public VTDataDefMapHist createVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VTDataDefMapHist obj = (VTDataDefMapHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVTDataDefMapHist(VTDataDefMapHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVTDataDefMapHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VTDataDefMapHist.class, logId);
    }
}
