package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoreAttributesHist;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptScoringPolicyHist;
import com.alvoto.vcrypt.bean.VMonitorData;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

// System data access: CRUD, counting, ranged listing and shadow-history maintenance for
// scoring policies, score attributes, monitor data and Alvoto configuration.
public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

    static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

    public List getAllVCryptScoringPolicyHists() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoringPolicyHists");
        return databaseMgr.getAll(VCryptScoringPolicyHist.class);
    }

    public List getAllVCryptScoringPolicyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoringPolicyHistsByRange");
        return databaseMgr.getAllInRange(VCryptScoringPolicyHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Runs the shadow step in rebuild mode for every policy the query returns, opening a new
     * history row for each; no existing row is closed here.
     */
    public void rebuildShadowVCryptScoringPolicy() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVCryptScoringPolicy");
        String queryString = "select obj from VCryptScoringPolicy obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        String subQueryString = "select subobj.policyId from VCryptScoringPolicy subobj, VCryptScoringPolicyHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.policyId", 1, "hist.policyId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.policyId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VCryptScoringPolicy obj = (VCryptScoringPolicy)iter.next();
            shadowVCryptScoringPolicy(obj, null, 4);
        }
    } 

    // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
    VCryptScoringPolicyHist shadowVCryptScoringPolicy(VCryptScoringPolicy obj, Long policyId, int action) throws AlvotoDBException {
        // The delete-by-id path passes a null obj with an id, so the id must come first; any other
        // call with a null obj fails on this line.
        if (policyId == null)
            policyId = obj.getPolicyId();
        // Update and delete stamp with the wall clock, not the transaction begin time used for
        // updateTime, so the history boundary can differ slightly from updateTime.
        Date currTime = new Date();
        VCryptScoringPolicyHist objHist = null;
        // Insert and rebuild take fromTime from the object's create time so the first history row
        // starts when the object does.
        if ((action == 1) || (action == 4)) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                // If the object has no create time yet, it is set here as a side effect on the
                // caller's object.
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else {
            String queryString = "select obj from VCryptScoringPolicyHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.policyId", 1, policyId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVCryptScoringPolicy: No shadow row found for policyId=" + policyId);
                // With no open row to close, an update falls back to rebuild so the history is
                // reopened; a delete just has nothing to close.
                if (action != 3)
                    action = 4;
            }
            else {
                // More than one open row breaks the expected one-open-row-per-id rule; all of them
                // are closed rather than guessing which is current.
                if (retList.size() > 1) {
                    logger.warn("shadowVCryptScoringPolicy: Got more then one active shadow rows for policyId="
                                + policyId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VCryptScoringPolicyHist)iter.next();
                    objHist.setToTime(currTime);
                    setVCryptScoringPolicyHist(objHist);
                }
            }
        }
        
        // Delete leaves no open row, so lookups after the delete time find nothing for this id.
        if (action != 3) {
            objHist = new VCryptScoringPolicyHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
                logger.info("Rebuilding shadow row for VCryptScoringPolicy:" + obj.toString());
            // A null toTime marks the row as the open, current one that later updates and deletes
            // look for.
            objHist.setToTime(null);
            createVCryptScoringPolicyHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the history row for the given policy that applies at atTime, matching on fromTime
     * and on toTime or a null toTime. Returns null for a null id or when nothing matches; with
     * several matches only the first is returned.
     */
    public VCryptScoringPolicyHist getVCryptScoringPolicyHistByObjectId(Long policyId, Date atTime) throws AlvotoDBException
    {
        if (policyId == null)
        {
            logger.warn("getVCryptScoringPolicyHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VCryptScoringPolicyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.policyId", 1, policyId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // The toTime tests are grouped into one sub-expression so both alternatives count as one
        // condition of the outer query.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVCryptScoringPolicyHistByObjectId: No shadow row found for policyId=" + policyId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptScoringPolicyHist)retList.get(0);
    }

    /**
     * A missing globalId is generated before insert. createTime and updateTime both take the
     * transaction begin time, so every row written in one transaction has the same stamp.
     */
    public VCryptScoreAttributes createVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    { 
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());        
        VCryptScoreAttributes obj = (VCryptScoreAttributes)databaseMgr.insert(bean);
        // The history row is opened from the inserted object so it carries the stored id and
        // create time.
        shadowVCryptScoreAttributes(obj, null, 1);
        // Score attributes mark the scoring policy cache dirty, so cached policies are reloaded
        // after any attribute change.
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    return obj; 

    }

    /**
     * The row is deleted before its history is closed; both steps run in the caller's transaction,
     * so a failure in either leaves the commit to the caller.
     */
    public void deleteVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        shadowVCryptScoreAttributes(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    
    }

    /**
     * Delete by id has no bean, so the shadow step gets a null object and only the id; in delete
     * mode it never reads the object.
     */
    public void deleteVCryptScoreAttributes(Long attrId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptScoreAttributes.class, attrId);
        shadowVCryptScoreAttributes(null, attrId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
    }

    /**
     * updateTime is refreshed and createTime is left unchanged; the new history row then starts at
     * wall-clock time, not at updateTime.
     */
    public VCryptScoreAttributes setVCryptScoreAttributes(VCryptScoreAttributes bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VCryptScoreAttributes obj = (VCryptScoreAttributes)databaseMgr.update(bean);
        shadowVCryptScoreAttributes(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(scoringPolicyCacheType);
        return obj;
    
    }

    public VCryptScoreAttributes getVCryptScoreAttributes(Long attrId) throws AlvotoDBException
    {
        return (VCryptScoreAttributes)databaseMgr.get(VCryptScoreAttributes.class, attrId);
    
    }

    /**
     * Returns 0 when the count query gives no row; the result is read as a Number because the
     * driver may return Long or Integer. Counts above Integer.MAX_VALUE are cut short by intValue.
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

    public List getAllVCryptScoreAttributess() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributess");
        return databaseMgr.getAll(VCryptScoreAttributes.class);
    
    }

    public List getAllVCryptScoreAttributessByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributessByRange");
        return databaseMgr.getAllInRange(VCryptScoreAttributes.class, fromIndex, numberOfObjects);
    }

    /**
     * History rows are written without timestamps or shadow handling of their own; fromTime and
     * toTime are set by the shadow step.
     */
    public VCryptScoreAttributesHist createVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    { 
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VCryptScoreAttributesHist obj = (VCryptScoreAttributesHist)databaseMgr.insert(bean);
        return obj; 

    }

    public void deleteVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVCryptScoreAttributesHist(Long logId) throws AlvotoDBException
    {
        databaseMgr.delete(VCryptScoreAttributesHist.class, logId);
    
    }

    public VCryptScoreAttributesHist setVCryptScoreAttributesHist(VCryptScoreAttributesHist bean) throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VCryptScoreAttributesHist obj = (VCryptScoreAttributesHist)databaseMgr.update(bean);
        return obj;
    }

    public VCryptScoreAttributesHist getVCryptScoreAttributesHist(Long logId) throws AlvotoDBException
    {
        return (VCryptScoreAttributesHist)databaseMgr.get(VCryptScoreAttributesHist.class, logId);
    
    }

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

    public List getAllVCryptScoreAttributesHists() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributesHists");
        return databaseMgr.getAll(VCryptScoreAttributesHist.class);
    
    }

    public List getAllVCryptScoreAttributesHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVCryptScoreAttributesHistsByRange");
        return databaseMgr.getAllInRange(VCryptScoreAttributesHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Same as the policy rebuild, for score attributes: each returned attribute gets a new open
     * history row.
     */
    public void rebuildShadowVCryptScoreAttributes() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVCryptScoreAttributes");
        String queryString = "select obj from VCryptScoreAttributes obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        String subQueryString = "select subobj.attrId from VCryptScoreAttributes subobj, VCryptScoreAttributesHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.attrId", 1, "hist.attrId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.attrId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VCryptScoreAttributes obj = (VCryptScoreAttributes)iter.next();
            shadowVCryptScoreAttributes(obj, null, 4);
        }
    } 

    // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
    VCryptScoreAttributesHist shadowVCryptScoreAttributes(VCryptScoreAttributes obj, Long attrId, int action) throws AlvotoDBException {
        // A null obj is only allowed with an explicit id on delete; otherwise this dereference
        // fails.
        if (attrId == null)
            attrId = obj.getAttrId();
        Date currTime = new Date();
        VCryptScoreAttributesHist objHist = null;
        if ((action == 1) || (action == 4)) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else {
            String queryString = "select obj from VCryptScoreAttributesHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.attrId", 1, attrId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // With no open row, an update falls back to rebuild and a delete does nothing.
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVCryptScoreAttributes: No shadow row found for attrId=" + attrId);
                if (action != 3)
                    action = 4;
            }
            else {
                if (retList.size() > 1) {
                    logger.warn("shadowVCryptScoreAttributes: Got more then one active shadow rows for attrId="
                                + attrId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VCryptScoreAttributesHist)iter.next();
                    objHist.setToTime(currTime);
                    setVCryptScoreAttributesHist(objHist);
                }
            }
        }
        
        // Only delete skips opening a new row, so a deleted attribute has no current history row.
        if (action != 3) {
            objHist = new VCryptScoreAttributesHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4)
                logger.info("Rebuilding shadow row for VCryptScoreAttributes:" + obj.toString());
            objHist.setToTime(null);
            createVCryptScoreAttributesHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns the attribute history row in effect at atTime, or null for a null id or no match;
     * only the first of several matches is returned.
     */
    public VCryptScoreAttributesHist getVCryptScoreAttributesHistByObjectId(Long attrId, Date atTime) throws AlvotoDBException
    {
        if (attrId == null)
        {
            logger.warn("getVCryptScoreAttributesHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VCryptScoreAttributesHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.attrId", 1, attrId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVCryptScoreAttributesHistByObjectId: No shadow row found for attrId=" + attrId + ", atTime=" + atTime);
            return null;
        }
        return (VCryptScoreAttributesHist)retList.get(0);
    }

    /**
     * Monitor data has no history and no cache flag; only the timestamps are set from the
     * transaction begin time.
     */
    public VMonitorData createVMonitorData(VMonitorData bean) throws AlvotoDBException
    { 
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());        
        VMonitorData obj = (VMonitorData)databaseMgr.insert(bean);
        return obj; 

    }

    public void deleteVMonitorData(VMonitorData bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }

    public void deleteVMonitorData(Long logId) throws AlvotoDBException
    {
        databaseMgr.delete(VMonitorData.class, logId);
    }

    public VMonitorData setVMonitorData(VMonitorData bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VMonitorData obj = (VMonitorData)databaseMgr.update(bean);
        return obj;
    }

    public VMonitorData getVMonitorData(Long logId) throws AlvotoDBException
    {
        return (VMonitorData)databaseMgr.get(VMonitorData.class, logId);
    }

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

    public List getAllVMonitorDatas() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVMonitorDatas");
        return databaseMgr.getAll(VMonitorData.class);
    }

    public List getAllVMonitorDatasByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVMonitorDatasByRange");
        return databaseMgr.getAllInRange(VMonitorData.class, fromIndex, numberOfObjects);
    }

    /**
     * Config changes keep history like policies and mark the config cache dirty so readers reload.
     */
    public VAlvotoConfig createVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    { 
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        bean.setUpdateTime(bean.getCreateTime());        
        VAlvotoConfig obj = (VAlvotoConfig)databaseMgr.insert(bean);
        // This step needs the object's create time, set above, as the fromTime of the first
        // history row.
        shadowVAlvotoConfig(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj; 

    }

    public void deleteVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        shadowVAlvotoConfig(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
     * Delete by id passes a null object; only the id is used to close the open history rows.
     */
    public void deleteVAlvotoConfig(Long configId) throws AlvotoDBException
    {
        databaseMgr.delete(VAlvotoConfig.class, configId);
        shadowVAlvotoConfig(null, configId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
     * updateTime is set before the globalId check; the shadow step closes the current config
     * history row and opens one from the updated object.
     */
    public VAlvotoConfig setVAlvotoConfig(VAlvotoConfig bean) throws AlvotoDBException
    {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode() + ""));
        }
        VAlvotoConfig obj = (VAlvotoConfig)databaseMgr.update(bean);
        shadowVAlvotoConfig(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    public VAlvotoConfig getVAlvotoConfig(Long configId) throws AlvotoDBException
    {
        return (VAlvotoConfig)databaseMgr.get(VAlvotoConfig.class, configId);
    }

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

    public List getAllVAlvotoConfigs() throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigs");
        return databaseMgr.getAll(VAlvotoConfig.class);
    }
}
