package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileListMapHist;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access methods for VProfile, VProfileRuleMap and VProfileListMap records and their history rows,
 * including the shadow-row handling that keeps history in step with the live rows.
 */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl
{
    static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

    
    /**
     * Gets All VProfile Objects without filter
      *
     * @return List<VProfile>
     * @throws AlvotoDBException
     */
    public List getAllVProfiles( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfiles"); }

        return databaseMgr.getAll(VProfile.class);
    }

    /**
     * Gets All VProfile Objects without filter, by rows value
      *
     * @param fromIndex - the invoker wants items starting at this index of result list
     * @param numberOfObjects - number of object requesed
     * @param isDescending - is the search should be descending order
     * @return List<VProfile>
     * @throws AlvotoDBException
     */
    public List getAllVProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfilesByRange"); }

        // Only the start index and the row count are passed on to getAllInRange.
        return databaseMgr.getAllInRange(VProfile.class, fromIndex, numberOfObjects);
    }
    
    public VProfileHist createVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        // A missing global id is generated from the bean's hash code before the insert. The same
        // rule is applied in every create and set method below.
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileHist obj = (VProfileHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVProfileHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileHist.class, logId);
    }
    
    /**
     * Updates a history row as given. It is also used by shadowVProfile to close open rows.
     */
    public VProfileHist setVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileHist obj = (VProfileHist)databaseMgr.update(bean);
        
        return obj;
    }
    
    public VProfileHist getVProfileHist(Long logId) throws AlvotoDBException 
    {
        return (VProfileHist) databaseMgr.get(VProfileHist.class, logId);
    }

    public int getAllVProfileHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is reported as a count of zero rather than as an error.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileHistsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        // The count is returned as a Number whose exact type depends on the query layer, so it is
        // narrowed through intValue.
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVProfileHists() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileHists"); }

        return databaseMgr.getAll(VProfileHist.class);
    }

    public List getAllVProfileHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileHistsByRange"); }

        return databaseMgr.getAllInRange(VProfileHist.class, fromIndex, numberOfObjects);
    }
    
    /**
     * Writes a history row for each live VProfile that is selected by the subquery below; each one
     * is handled as a rebuild, starting at its create time.
     */
    public void rebuildShadowVProfile( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("rebuildShadowVProfile"); }

        String queryString = "select obj from VProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // get those with missing record in Hist table
        String subQueryString = "select subobj.profileId from VProfile subobj, VProfileHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        
        subQuery.addCompareAttributes("subobj.profileId", 1, "hist.profileId");
        subQuery.addCompare("hist.toTime", 5, null);
        
        // The subquery joins each profile to its history rows whose toTime is null.
        dbQuery.addInSubquery("obj.profileId", 12, subQuery);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while(iter.hasNext())
        {
            VProfile obj = (VProfile)iter.next();
            
            // action 4 = rebuild
            shadowVProfile(obj, null, 4);
        }
    }

    /**
     * This method is not called from outside of the DataAccess
     * 
     * @param obj
     * @param profileId
     * @param action - 1 create, 2 update, 3 delete, 4 rebuild
     * @return
     * @throws AlvotoDBException
     */
    VProfileHist shadowVProfile(VProfile obj, Long profileId, int action) throws AlvotoDBException 
    {
        // The delete-by-id overloads pass a null object with an id, so the id is taken from the
        // object only when none was given; with both null this throws a NullPointerException.
        if(profileId == null) { profileId = obj.getProfileId(); }

        // we need to mark the previous Hist row TO value, no matter it's delete event or update event
        Date currTime = new Date();
        VProfileHist objHist = null;
        
        // Create and rebuild have no open history row to close, so the new row starts at the
        // record's create time rather than now. A missing create time is stamped onto the live
        // object too, so the record and its history agree.
        if(action == 1 || action == 4)
        {
            currTime = obj.getCreateTime();
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // Update and delete look up the open history rows for this id (those whose toTime is
            // still null) so they can be closed at the current time.
            String queryString = "select obj from VProfileHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);

            dbQuery.addCompare("obj.profileId", 1, profileId);
            dbQuery.addCompare("obj.toTime", 5, null);
        
            List retList = databaseMgr.executeDBQuery(dbQuery);
        
            // with different action we take with these found result
            if(retList == null || retList.size() == 0)
            {
                logger.warn("shadowVProfile: No shadow row found for profileId="+profileId);
                // will rebuild shadow row, if it's not a delete request
                if(action != 3) { action = 4; }
            }
            else
            {
                // More than one open row should not exist, but each is closed anyway, so
                // afterwards at most the new row is open.
                if(retList.size() > 1)
                {
                    logger.warn("shadowVProfile: Got more then one active shadow rows for profileId="+profileId+". Got "+retList.size()+" objects.");
                }
                
                Iterator iter = retList.iterator();
                while( iter.hasNext() )
                {
                    objHist = (VProfileHist)iter.next();
    
                    // mark the to_time    
                    
                    objHist.setToTime(currTime);
                    // Closing goes through setVProfileHist, so a history row that lacks a global
                    // id gets one here.
                    setVProfileHist(objHist);
                }
            }
        }
        
        // insert object to Hist DB, if it's not a delete request
        if( action != 3 )
        {
            objHist = new VProfileHist(obj);
            // The new row's fromTime equals the time just used to close the previous row, so
            // consecutive rows meet without a gap. For example, a row closed at 10:00 is followed
            // by one open from 10:00.
            objHist.setFromTime(currTime);
            
            if(action == 4) { logger.info("Rebuilding shadow row for VProfile:"+obj.toString()); }
            
            // A null toTime marks this as the current row. Lookups and rebuilds rely on this.
            objHist.setToTime(null);
            
            createVProfileHist(objHist);
        }
        // for a delete request this is the last closed row (or null), otherwise the newly created row
        return objHist;
    }
    
    
    /**
     * This method only allows search through primary key (business key in some case)
      *
     * @param profileId   - identifer
     * @param atTime - search time
     * @return VProfileHist
     * @throws AlvotoDBException
     */
    public VProfileHist getVProfileHistByObjectId(Long profileId, Date atTime) throws AlvotoDBException 
    {
        if(profileId == null)
        {
            logger.warn("getVProfileHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VProfileHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        dbQuery.addCompare("obj.profileId", 1, profileId);

        // from time is always set, so a plain value comparison is enough
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // to_time is NULL for the current row, so match either a later to_time or NULL
        
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        
        // The to-time pair is added as one grouped condition, so the null-or-later choice does not
        // bind with the id and from-time tests.
        dbQuery.addCondition(toTimeCond, 100);

        // execute
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0)
        {
            logger.warn("getVProfileHistByObjectId: No shadow row found for profileId="+profileId+", atTime="+atTime);
            return null;
        }
        // If overlapping rows match, only the first in result order is returned.
        return (VProfileHist)retList.get(0);
    }
    
    public VProfileRuleMap createVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Create and update times come from the transaction begin time, so every record written in
        // one transaction carries the same timestamp.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // A new record starts with update time equal to create time.
        bean.setUpdateTime(bean.getCreateTime());
        
        VProfileRuleMap obj = (VProfileRuleMap)databaseMgr.insert(bean);
        
        // History is written after the insert, so the id assigned by the insert is the one
        // recorded.
        shadowVProfileRuleMap(obj, null, 1);
        // Profile rule map changes mark the rule instance cache dirty so cached data is reloaded.
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;
    }

    public void deleteVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        // The history row is closed after the live row is deleted. The bean is used only to read
        // the id.
        databaseMgr.delete(bean);
        
        shadowVProfileRuleMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }
    
    public void deleteVProfileRuleMap(Long profileRuleMapId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileRuleMap.class, profileRuleMapId);
        
        // Only the id is known here, so the shadow method is given a null object. This works for
        // delete because no new row is built.
        shadowVProfileRuleMap(null, profileRuleMapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }
    
    public VProfileRuleMap setVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Only the update time is refreshed; the create time stays as stored.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        VProfileRuleMap obj = (VProfileRuleMap)databaseMgr.update(bean);
        
        // For an update, the open history row is closed at the current time, and a copy of the
        // updated record opens at that same time.
        shadowVProfileRuleMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;
    }
    
    public VProfileRuleMap getVProfileRuleMap(Long profileRuleMapId) throws AlvotoDBException 
    {
        return (VProfileRuleMap) databaseMgr.get(VProfileRuleMap.class, profileRuleMapId);
    }

    public int getAllVProfileRuleMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileRuleMap obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is taken as zero rows.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileRuleMapsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVProfileRuleMaps() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMaps"); }

        return databaseMgr.getAll(VProfileRuleMap.class);
    }

    public List getAllVProfileRuleMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapsByRange"); }

        return databaseMgr.getAllInRange(VProfileRuleMap.class, fromIndex, numberOfObjects);
    }
    
    public VProfileRuleMapHist createVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileRuleMapHist obj = (VProfileRuleMapHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVProfileRuleMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileRuleMapHist.class, logId);
    }
    
    public VProfileRuleMapHist setVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileRuleMapHist obj = (VProfileRuleMapHist)databaseMgr.update(bean);
        
        return obj;
    }
    
    public VProfileRuleMapHist getVProfileRuleMapHist(Long logId) throws AlvotoDBException 
    {
        return (VProfileRuleMapHist) databaseMgr.get(VProfileRuleMapHist.class, logId);
    }

    public int getAllVProfileRuleMapHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileRuleMapHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result gives zero.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileRuleMapHistsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVProfileRuleMapHists() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapHists"); }

        return databaseMgr.getAll(VProfileRuleMapHist.class);
    }

    public List getAllVProfileRuleMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapHistsByRange"); }

        return databaseMgr.getAllInRange(VProfileRuleMapHist.class, fromIndex, numberOfObjects);
    }
    
    /**
     * Adds history rows for profile rule maps, in the same way as rebuildShadowVProfile.
     */
    public void rebuildShadowVProfileRuleMap( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("rebuildShadowVProfileRuleMap"); }

        String queryString = "select obj from VProfileRuleMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // get those with missing record in Hist table
        String subQueryString = "select subobj.profileRuleMapId from VProfileRuleMap subobj, VProfileRuleMapHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        
        subQuery.addCompareAttributes("subobj.profileRuleMapId", 1, "hist.profileRuleMapId");
        subQuery.addCompare("hist.toTime", 5, null);
        
        dbQuery.addInSubquery("obj.profileRuleMapId", 12, subQuery);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while(iter.hasNext())
        {
            VProfileRuleMap obj = (VProfileRuleMap)iter.next();
            
            // action 4 = rebuild
            shadowVProfileRuleMap(obj, null, 4);
        }
    }

    /**
     * This method is not called from outside of the DataAccess
     * 
     * @param obj
     * @param profileRuleMapId
     * @param action - 1 create, 2 update, 3 delete, 4 rebuild
     * @return
     * @throws AlvotoDBException
     */
    VProfileRuleMapHist shadowVProfileRuleMap(VProfileRuleMap obj, Long profileRuleMapId, int action) throws AlvotoDBException 
    {
        // When no id is passed, obj must be non-null.
        if(profileRuleMapId == null) { profileRuleMapId = obj.getProfileRuleMapId(); }

        // we need to mark the previous Hist row TO value, no matter it's delete event or update event
        Date currTime = new Date();
        VProfileRuleMapHist objHist = null;
        
        if(action == 1 || action == 4)
        {
            // The history row starts at the record's create time; a null create time is filled
            // with now on the live object.
            currTime = obj.getCreateTime();
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            String queryString = "select obj from VProfileRuleMapHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);

            dbQuery.addCompare("obj.profileRuleMapId", 1, profileRuleMapId);
            dbQuery.addCompare("obj.toTime", 5, null);
        
            List retList = databaseMgr.executeDBQuery(dbQuery);
        
            // with different action we take with these found result
            if(retList == null || retList.size() == 0)
            {
                logger.warn("shadowVProfileRuleMap: No shadow row found for profileRuleMapId="+profileRuleMapId);
                // will rebuild shadow row, if it's not a delete request
                if(action != 3) { action = 4; }
            }
            else
            {
                if(retList.size() > 1)
                {
                    logger.warn("shadowVProfileRuleMap: Got more then one active shadow rows for profileRuleMapId="+profileRuleMapId+". Got "+retList.size()+" objects.");
                }
                
                Iterator iter = retList.iterator();
                while( iter.hasNext() )
                {
                    objHist = (VProfileRuleMapHist)iter.next();
    
                    // mark the to_time    
                    
                    objHist.setToTime(currTime);
                    // Every open row found is closed, even when the warning above reports
                    // duplicates.
                    setVProfileRuleMapHist(objHist);
                }
            }
        }
        
        // insert object to Hist DB, if it's not a delete request
        if( action != 3 )
        {
            objHist = new VProfileRuleMapHist(obj);
            objHist.setFromTime(currTime);
            
            if(action == 4) { logger.info("Rebuilding shadow row for VProfileRuleMap:"+obj.toString()); }
            
            objHist.setToTime(null);
            
            // The new row stays open, with a null toTime, until the next update or delete for this
            // id.
            createVProfileRuleMapHist(objHist);
        }
        // for a delete request this is the last closed row (or null), otherwise the newly created row
        return objHist;
    }
    
    
    /**
     * This method only allows search through primary key (business key in some case)
      *
     * @param profileRuleMapId   - identifer
     * @param atTime - search time
     * @return VProfileRuleMapHist
     * @throws AlvotoDBException
     */
    public VProfileRuleMapHist getVProfileRuleMapHistByObjectId(Long profileRuleMapId, Date atTime) throws AlvotoDBException 
    {
        if(profileRuleMapId == null)
        {
            logger.warn("getVProfileRuleMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VProfileRuleMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        dbQuery.addCompare("obj.profileRuleMapId", 1, profileRuleMapId);

        // from time is always set, so a plain value comparison is enough
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // to_time is NULL for the current row, so match either a later to_time or NULL
        
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        
        dbQuery.addCondition(toTimeCond, 100);

        // execute
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0)
        {
            logger.warn("getVProfileRuleMapHistByObjectId: No shadow row found for profileRuleMapId="+profileRuleMapId+", atTime="+atTime);
            return null;
        }
        // When several rows match, the first in result order is returned.
        return (VProfileRuleMapHist)retList.get(0);
    }
    
    public VProfileListMap createVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Timestamps come from the transaction begin time, so records written in one transaction
        // share one timestamp.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        
        VProfileListMap obj = (VProfileListMap)databaseMgr.insert(bean);
        
        // The history row is written after the insert so that it carries the stored id.
        shadowVProfileListMap(obj, null, 1);
        // List map changes mark the group id profile link cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
        
        return obj;
    }

    public void deleteVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        
        // Deleting closes the open history row and inserts no new one.
        shadowVProfileListMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType); 
    }
    
    public void deleteVProfileListMap(Long mapId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileListMap.class, mapId);
        
        // Only the id is available, so a null object is passed; the delete path never reads it.
        shadowVProfileListMap(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
    }
    
    public VProfileListMap setVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        VProfileListMap obj = (VProfileListMap)databaseMgr.update(bean);
        
        // Closes the previous history row at the current time and opens a new one from that time.
        shadowVProfileListMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
        
        return obj;
    }
    
    public VProfileListMap getVProfileListMap(Long mapId) throws AlvotoDBException 
    {
        return (VProfileListMap) databaseMgr.get(VProfileListMap.class, mapId);
    }

    public int getAllVProfileListMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileListMap obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result gives zero.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileListMapsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVProfileListMaps() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileListMaps"); }

        return databaseMgr.getAll(VProfileListMap.class);
    }

    public List getAllVProfileListMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileListMapsByRange"); }

        return databaseMgr.getAllInRange(VProfileListMap.class, fromIndex, numberOfObjects);
    }
    
    public VProfileListMapHist createVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileListMapHist obj = (VProfileListMapHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVProfileListMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileListMapHist.class, logId);
    }
    
}
