package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetColumnHist;
import com.alvoto.vcrypt.bean.VRuleSetRowHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl
        extends DataAccessBaseImpl 
{
    static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

    /**
     * Returns the history row of a rule set row that was in force at atTime. That is a row whose
     * fromTime is compared with atTime and whose toTime is either null (still open) or compared
     * with atTime. A null rowId returns null without querying. If several rows match, only the
     * first returned is used.
     */
    public VRuleSetRowHist getVRuleSetRowHistByObjectId(Long rowId, Date atTime)
            throws AlvotoDBException
    {
        if (rowId == null) {
            logger.warn("getVRuleSetRowHistByObjectId: nulll id passed to the method");
            return null;
        }
        
        String queryString = 
            "select obj from VRuleSetRowHist obj";
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        dbQuery.addCompare("obj.rowId", 1, rowId);
        
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101); // and (object.toTime is null or atTime compared to object.toTime)
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRuleSetRowHistByObjectId: No shadow row found for rowId=" + rowId + ", atTime=" + atTime);
            return null;
        }
        
        VRuleSetRowHist obj = ((VRuleSetRowHist)retList.get(0));
        return obj;
    }
    
    /**
     * Inserts first so the stored object, with its key, is what gets copied into history. The
     * cache is marked dirty only after the history row exists.
     */
    public VRuleSetColumn createVRuleSetColumn(VRuleSetColumn bean)
        throws AlvotoDBException
    {
        // An empty globalId is filled with a generated UID seeded from the bean's hash code. A
        // globalId already set is kept.
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        // Create and update times both take the transaction begin time, so every write in one
        // transaction carries the same timestamp.
        bean.setCreateTime( databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRuleSetColumn obj = (VRuleSetColumn) databaseMgr.insert(bean);
        
        shadowVRuleSetColumn(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;   
    }
    
    /**
     * The row is deleted before its open history row is closed. The bean is still passed along so
     * its id can be read.
     */
    public void deleteVRuleSetColumn(VRuleSetColumn bean)
        throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        
        shadowVRuleSetColumn(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

    }
    
    /**
     * There is no bean here, so the history is closed by id alone.
     */
    public void deleteVRuleSetColumn(Long columnId)
        throws AlvotoDBException
    {
        databaseMgr.delete(VRuleSetColumn.class, columnId);
        
        shadowVRuleSetColumn(null, columnId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }
    
    
    /**
     * Updates the row, then closes the old history row and opens a new one holding the updated
     * values.
     */
    public VRuleSetColumn setVRuleSetColumn(VRuleSetColumn bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime());
        VRuleSetColumn obj = (VRuleSetColumn) databaseMgr.update(bean);
        
        shadowVRuleSetColumn(obj, null, 2);
         
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

        return obj;
    }
        
    public VRuleSetColumn getVRuleSetColumn(Long columnId)
        throws AlvotoDBException
    {
        return (VRuleSetColumn) databaseMgr.get(VRuleSetColumn.class, columnId);
    }
    
    
    /**
     * Returns 0 when the query yields no rows. A count above the int range would be truncated by
     * intValue.
     */
    public int getAllVRuleSetColumnsCount() 
        throws AlvotoDBException
    {
        String queryStr = "select count(*) from VRuleSetColumn obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVRuleSetColumnsCount( ) now rows returned. queryString=" + queryStr);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVRuleSetColumns()
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVRuleSetColumns" );
        return databaseMgr.getAll(VRuleSetColumn.class);
    }
    
    public List getAllVRuleSetColumnsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVRuleSetColumnsByRange" );
        return databaseMgr.getAllInRange(VRuleSetColumn.class, fromIndex, numberOfObjects);
    }
    
    
    /**
     * History rows are written as given. Their from and to times are not touched here, and no
     * further shadowing is done.
     */
    public VRuleSetColumnHist createVRuleSetColumnHist(VRuleSetColumnHist bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        VRuleSetColumnHist obj = (VRuleSetColumnHist) databaseMgr.insert(bean);
        return obj;
    }
    
    public void deleteVRuleSetColumnHist(VRuleSetColumnHist bean)
        throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVRuleSetColumnHist(Long logId)
        throws AlvotoDBException
    {
        databaseMgr.delete(VRuleSetColumnHist.class, logId);
    }
    
    
    public VRuleSetColumnHist setVRuleSetColumnHist(VRuleSetColumnHist bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        VRuleSetColumnHist obj = (VRuleSetColumnHist) databaseMgr.update(bean);
        return obj;
    }
        
    public VRuleSetColumnHist getVRuleSetColumnHist(Long logId)
        throws AlvotoDBException
    {
        return (VRuleSetColumnHist) databaseMgr.get(VRuleSetColumnHist.class, logId);
    }
    
    
    public int getAllVRuleSetColumnHistsCount() 
        throws AlvotoDBException
    {
        String queryStr = "select count(*) from VRuleSetColumnHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVRuleSetColumnHistsCount( ) now rows returned. queryString=" + queryStr);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVRuleSetColumnHists()
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVRuleSetColumnHists" );
        return databaseMgr.getAll(VRuleSetColumnHist.class);
    }
    
    public List getAllVRuleSetColumnHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVRuleSetColumnHistsByRange" );
        return databaseMgr.getAllInRange(VRuleSetColumnHist.class, fromIndex, numberOfObjects);
    }
    
    /* 
    Rebuild shadow table for VRuleSetColumn.
     */
    
    public void rebuildShadowVRuleSetColumn()
       throws AlvotoDBException
    {
       if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleSetColumn" );
       
       String queryString = 
               "select obj from VRuleSetColumn obj";
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       dbQuery.setQueryString(queryString);
       
       /*
        * select objects for which we don't have an active shadow row
        * 
        * select obj.<pklist> from ObjectTable obj where
        * obj.<pklist> not in (select subobj.<pklist> from ObjectTable subobj, HistTable hist where subobj.<pklist> = hist.<pklist>
        *                         and hist.toTime is null)
        */
       
       String subQueryString
       		=  "select subobj.columnId from VRuleSetColumn subobj, VRuleSetColumnHist hist";
       AlvotoDBQuery subQuery = new AlvotoDBQuery();
       subQuery.setQueryString(subQueryString);
       // Per the query outline above, the subquery lists the columns that already have an open
       // history row. The outer query keeps the columns not in that list.
       subQuery.addCompareAttributes("subobj.columnId", 1, "hist.columnId");
       subQuery.addCompare("hist.toTime", 5, null); 
       
       dbQuery.addInSubquery("obj.columnId", 12, subQuery);
       
       List retList = databaseMgr.executeDBQuery(dbQuery);
       Iterator iter = retList.iterator();
       while (iter.hasNext()) {
           VRuleSetColumn obj = (VRuleSetColumn) iter.next();
           shadowVRuleSetColumn(obj, null, 4);
       }
    }
    
    
    
    /**
     * Writes the history ("shadow") rows for one VRuleSetColumn change. Action 1 is insert, 2
     * update, 3 delete and 4 rebuild of a missing shadow row. Actions 1 and 4 need a non-null obj.
     * Action 3 may pass a null obj with columnId set. If both obj and columnId are null, this
     * throws a NullPointerException. Returns the newly opened history row, the last row closed on
     * delete, or null when a delete found nothing to close.
     */
    VRuleSetColumnHist shadowVRuleSetColumn(VRuleSetColumn obj, Long columnId, int action)
        throws AlvotoDBException
    {
        // An explicit columnId wins over obj. This lets a delete by id shadow the row with no bean
        // at hand.
        if (columnId == null) {
            columnId = obj.getColumnId();
        }
        // Update and delete stamp the closing time with the wall clock, not the transaction begin
        // time the bean got. The closed and new rows share this one instant, so the intervals meet
        // without a gap.
        Date currTime = new Date();
        VRuleSetColumnHist objHist = null;
        
        // action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild missing shadow row
        if (action == 1 || action == 4) {
            // Inserts and rebuilds open their row at the object's create time. So the history
            // starts when the object does, e.g. a column created at 10:00 gets fromTime 10:00, not
            // the moment of this call.
            currTime = obj.getCreateTime();
            if (currTime == null) {
               obj.setCreateTime(new Date());
               currTime = obj.getCreateTime();
            }
        } else {
        
            String queryString = 
                "select obj from VRuleSetColumnHist obj";
            
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            
            dbQuery.addCompare("obj.columnId", 1, columnId);
            dbQuery.addCompare("obj.toTime", 5, null); // select only active shadow object
            
            List retList = databaseMgr.executeDBQuery(dbQuery);
            
            // No open history row exists. An update then falls back to a rebuild so the object
            // regains an open row. A delete has nothing to close and creates nothing.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRuleSetColumn: No shadow row found for columnId=" + columnId);
                if (action != 3) {
                    action = 4;
                }
            } else {
                // There should be at most one open row per column. Every open row found is closed
                // so the invariant is restored rather than kept broken.
                if (retList.size() > 1) {
                    logger.warn("shadowVRuleSetColumn: Got more then one active shadow rows for columnId=" +
                             columnId + ". Got " + retList.size() + " objects.");
                }
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRuleSetColumnHist)iter.next();
                    objHist.setToTime(currTime);
                    // This goes through setVRuleSetColumnHist, which only updates. It does not
                    // shadow again, so there is no recursion.
                    setVRuleSetColumnHist(objHist);
                }
            }
        }
        
        // Deletes only close the open row. Every other action leaves exactly one row with a null
        // toTime, which marks it as current.
        if (action != 3) {
            objHist = new VRuleSetColumnHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRuleSetColumn:" + obj.toString());
            }
            // A null toTime marks the open row. Both the lookups by time and the rebuild query
            // depend on this.
            objHist.setToTime(null);
            createVRuleSetColumnHist(objHist);
         }
        return objHist;
    }
    
    /**
     * Same time-slice lookup as getVRuleSetRowHistByObjectId, for column history. It returns null
     * for a null id or when no row covers atTime.
     */
    public VRuleSetColumnHist getVRuleSetColumnHistByObjectId(Long columnId, Date atTime)
            throws AlvotoDBException
    {
        if (columnId == null) {
            logger.warn("getVRuleSetColumnHistByObjectId: nulll id passed to the method");
            return null;
        }
        
        String queryString = 
            "select obj from VRuleSetColumnHist obj";
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        
        dbQuery.addCompare("obj.columnId", 1, columnId);
        
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101); // and (object.toTime is null or atTime compared to object.toTime)
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRuleSetColumnHistByObjectId: No shadow row found for columnId=" + columnId + ", atTime=" + atTime);
            return null;
        }
        
        VRuleSetColumnHist obj = ((VRuleSetColumnHist)retList.get(0));
        return obj;
    }
    /**
     * Policy set packages get timestamps and a globalId but no history rows and no cache
     * invalidation. Their create time is set before the globalId check, which does not depend on
     * it.
     */
    public VPolicySetPkg createVPolicySetPkg(VPolicySetPkg bean)
        throws AlvotoDBException
    {
        bean.setCreateTime( databaseMgr.getTransactionBeginTime());
        
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        
        bean.setUpdateTime(bean.getCreateTime());
        VPolicySetPkg obj = (VPolicySetPkg) databaseMgr.insert(bean);
        return obj;   
    }
    
    public void deleteVPolicySetPkg(VPolicySetPkg bean)
        throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVPolicySetPkg(Long policySetId)
        throws AlvotoDBException
    {
        databaseMgr.delete(VPolicySetPkg.class, policySetId);
    }
    
    
    /**
     * The update time is set before the update. No history is kept for packages.
     */
    public VPolicySetPkg setVPolicySetPkg(VPolicySetPkg bean)
        throws AlvotoDBException
    {
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime());
        
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        
        VPolicySetPkg obj = (VPolicySetPkg) databaseMgr.update(bean);
        return obj;
    }
        
    public VPolicySetPkg getVPolicySetPkg(Long policySetId)
        throws AlvotoDBException
    {
        return (VPolicySetPkg) databaseMgr.get(VPolicySetPkg.class, policySetId);
    }
    
    public int getAllVPolicySetPkgsCount() 
        throws AlvotoDBException
    {
        String queryStr = "select count(*) from VPolicySetPkg obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVPolicySetPkgsCount( ) now rows returned. queryString=" + queryStr);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVPolicySetPkgs()
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySetPkgs" );
        return databaseMgr.getAll(VPolicySetPkg.class);
    }
    
    public List getAllVPolicySetPkgsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySetPkgsByRange" );
        return databaseMgr.getAllInRange(VPolicySetPkg.class, fromIndex, numberOfObjects);
    }
    
    
    /**
     * Same order as for columns: insert, then open the history row, then mark the rule instance
     * cache dirty.
     */
    public VPolicySet createVPolicySet(VPolicySet bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        bean.setCreateTime( databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VPolicySet obj = (VPolicySet) databaseMgr.insert(bean);
        
        shadowVPolicySet(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;   
    }
    
    /**
     * Deletes the row, then closes its open history through shadowVPolicySet, then marks the cache
     * dirty.
     */
    public void deleteVPolicySet(VPolicySet bean)
        throws AlvotoDBException
    {
        databaseMgr.delete(bean);
        
        shadowVPolicySet(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

    }
    
    public void deleteVPolicySet(Long policySetId)
        throws AlvotoDBException
    {
        databaseMgr.delete(VPolicySet.class, policySetId);
        
        shadowVPolicySet(null, policySetId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }
    
    
    /**
     * Updates the row, then rotates its history row. The cache is marked dirty so readers reload
     * the new values.
     */
    public VPolicySet setVPolicySet(VPolicySet bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        bean.setUpdateTime( databaseMgr.getTransactionBeginTime());
        VPolicySet obj = (VPolicySet) databaseMgr.update(bean);
        
        shadowVPolicySet(obj, null, 2);
         
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

        return obj;
    }
        
    public VPolicySet getVPolicySet(Long policySetId)
        throws AlvotoDBException
    {
        return (VPolicySet) databaseMgr.get(VPolicySet.class, policySetId);
    }
    
    
    public int getAllVPolicySetsCount() 
        throws AlvotoDBException
    {
        String queryStr = "select count(*) from VPolicySet obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVPolicySetsCount( ) now rows returned. queryString=" + queryStr);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVPolicySets()
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySets" );
        return databaseMgr.getAll(VPolicySet.class);
    }
    
    public List getAllVPolicySetsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySetsByRange" );
        return databaseMgr.getAllInRange(VPolicySet.class, fromIndex, numberOfObjects);
    }
    
    
    /**
     * Writes the policy set history row unchanged apart from a generated globalId when it is
     * empty.
     */
    public VPolicySetHist createVPolicySetHist(VPolicySetHist bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        VPolicySetHist obj = (VPolicySetHist) databaseMgr.insert(bean);
        return obj;
    }
    
    public void deleteVPolicySetHist(VPolicySetHist bean)
        throws AlvotoDBException
    {
        databaseMgr.delete(bean);
    }
    
    public void deleteVPolicySetHist(Long logId)
        throws AlvotoDBException
    {
        databaseMgr.delete(VPolicySetHist.class, logId);
    }
    
    
    public VPolicySetHist setVPolicySetHist(VPolicySetHist bean)
        throws AlvotoDBException
    {
        if (StringUtil.isEmpty(bean.getGlobalId()))
            bean.setGlobalId( VCryptCommonUtil.generateUID(""+ bean.hashCode()));
        VPolicySetHist obj = (VPolicySetHist) databaseMgr.update(bean);
        return obj;
    }
        
    public VPolicySetHist getVPolicySetHist(Long logId)
        throws AlvotoDBException
    {
        return (VPolicySetHist) databaseMgr.get(VPolicySetHist.class, logId);
    }
    
    
    public int getAllVPolicySetHistsCount() 
        throws AlvotoDBException
    {
        String queryStr = "select count(*) from VPolicySetHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVPolicySetHistsCount( ) now rows returned. queryString=" + queryStr);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }
    
    public List getAllVPolicySetHists()
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySetHists" );
        return databaseMgr.getAll(VPolicySetHist.class);
    }
    
    public List getAllVPolicySetHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getAllVPolicySetHistsByRange" );
        return databaseMgr.getAllInRange(VPolicySetHist.class, fromIndex, numberOfObjects);
    }
    
    /* 
    Rebuild shadow table for VPolicySet.
     */
    
    public void rebuildShadowVPolicySet()
       throws AlvotoDBException
    {
       if (logger.isDebugEnabled()) logger.debug("rebuildShadowVPolicySet" );
       
       String queryString = 
               "select obj from VPolicySet obj";
       AlvotoDBQuery dbQuery = new AlvotoDBQuery();
       dbQuery.setQueryString(queryString);
       
       /*
        * select objects for which we don't have an active shadow row
        * 
        * select obj.<pklist> from ObjectTable obj where
        * obj.<pklist> not in (select subobj.<pklist> from ObjectTable subobj, HistTable hist where subobj.<pklist> = hist.<pklist>
        *                         and hist.toTime is null)
        */
       
       String subQueryString
       		=  "select subobj.policySetId from VPolicySet subobj, VPolicySetHist hist";
       AlvotoDBQuery subQuery = new AlvotoDBQuery();
       subQuery.setQueryString(subQueryString);
       // The subquery lists the policy sets that already have an open history row. The outer query
       // keeps the rest.
       subQuery.addCompareAttributes("subobj.policySetId", 1, "hist.policySetId");
       subQuery.addCompare("hist.toTime", 5, null); 
       
       dbQuery.addInSubquery("obj.policySetId", 12, subQuery);
       
       List retList = databaseMgr.executeDBQuery(dbQuery);
       Iterator iter = retList.iterator();
       while (iter.hasNext()) {
           VPolicySet obj = (VPolicySet) iter.next();
           shadowVPolicySet(obj, null, 4);
       }
    }
}
