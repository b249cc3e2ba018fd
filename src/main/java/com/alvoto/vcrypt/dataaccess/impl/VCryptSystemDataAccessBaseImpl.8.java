package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoConfigRB;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VAlvotoLocaleHist;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VGlobalLookupHist;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

    static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

    //
    // Operations for VAlvotoLocale
    //

    public List getAllVAlvotoLocalesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocalesByRange");
        }
        return databaseMgr.getAllInRange(VAlvotoLocale.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VAlvotoLocaleHist
    //

    public VAlvotoLocaleHist createVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // The seed for the UID is the bean's hashCode, so two beans with equal hashCodes give
            // the UID generator the same input.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VAlvotoLocaleHist obj = (VAlvotoLocaleHist) databaseMgr.insert(bean);
        return obj;
    }


    public void deleteVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }


    public void deleteVAlvotoLocaleHist(Long logId)
        throws AlvotoDBException {
        databaseMgr.delete(VAlvotoLocaleHist.class, logId);
    }


    /**
     * This is also used when shadowing closes history rows, so it must stay free of further
     * shadowing to avoid recursion.
     */
    public VAlvotoLocaleHist setVAlvotoLocaleHist(VAlvotoLocaleHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VAlvotoLocaleHist obj = (VAlvotoLocaleHist) databaseMgr.update(bean);
        return obj;
    }


    public VAlvotoLocaleHist getVAlvotoLocaleHist(Long logId)
        throws AlvotoDBException {
        return (VAlvotoLocaleHist) databaseMgr.get(VAlvotoLocaleHist.class, logId);
    }


    /**
     * An empty or null result is reported as 0 instead of failing; the count comes back as a
     * Number whose concrete type depends on the query layer.
     */
    public int getAllVAlvotoLocaleHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoLocaleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVAlvotoLocaleHistsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }


    public List getAllVAlvotoLocaleHists()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocaleHists");
        }
        return databaseMgr.getAll(VAlvotoLocaleHist.class);
    }


    /**
     * isDescending is ignored here as well.
     */
    public List getAllVAlvotoLocaleHistsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoLocaleHistsByRange");
        }
        return databaseMgr.getAllInRange(
            VAlvotoLocaleHist.class, fromIndex, numberOfObjects);
    }

    /**
     * This reopens history for locales that have no open history row, for example rows written
     * before shadowing existed. The subquery picks ids that already have an open row, and the
     * operator passed to addInSubquery decides whether those ids are kept or dropped.
     */
    public void rebuildShadowVAlvotoLocale()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoLocale");
        }

        // Get all the shadowed rows of vxList
        // Remove all those objects for which there exists a toTime=null entry
        // in VxHist
        // i.e. delete from vxList where localeId in (select localeId from
        //      vxList, vxHist where vxList.localeId=vxHist.localeId and
        //      vxHist.toTime=NULL;

        String queryString = "select obj from VAlvotoLocale obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        String subQueryString
            = "select subobj.localeId from VAlvotoLocale subobj, VAlvotoLocaleHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add conditions for join
        subQuery.addCompareAttributes("subobj.localeId",
            1, "hist.localeId");
        subQuery.addCompare("hist.toTime",
            5, null);

        // Add sub-query condition
        dbQuery.addInSubquery("obj.localeId",
            12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // For all the rows returned, shadow them through shadowVx()
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoLocale obj = (VAlvotoLocale) iter.next();
            // Action 4 takes the create branch, so the rebuilt row's fromTime is the locale's
            // createTime and no existing history row is touched.
            shadowVAlvotoLocale(obj, null, 4);
        }
    }

    /**
     * action: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
     */
    VAlvotoLocaleHist shadowVAlvotoLocale(VAlvotoLocale obj,
                                            Long localeId, int action)
        throws AlvotoDBException {

        // Delete paths call this with obj == null and an explicit id, so obj is dereferenced only
        // when no id is given; passing both null throws NullPointerException.
        if (localeId == null) {
            localeId = obj.getLocaleId();
        }
        Date currTime = new Date();
        VAlvotoLocaleHist objHist = null;

        // Create and rebuild open a fresh history row whose fromTime is the entity's createTime,
        // not the wall clock, so the history starts when the row itself started.
        if (action == 1
            || action == 4) {
            // Use createTime as currTime
            currTime = obj.getCreateTime();
            // A missing createTime is filled in on obj itself, so the caller's object is changed
            // as a side effect before the history row copies it.
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // Get existing Hist (toTime=null) objects
            String queryString = "select obj from VAlvotoLocaleHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.localeId",
                                1, localeId);
            dbQuery.addCompare("obj.toTime",
                                5, null);

            List retList = databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVAlvotoLocale: No shadow row found for "
                    + "localeId=" + localeId);

                // Assign rebuild action as active shadow row was not found
                if (action != 3) {
                    action = 4;
                }
            } else {
                if (retList.size() > 1) {
                    logger.warn("shadowVAlvotoLocale: Got more then one "
                                + "active shadow rows for localeId="
                                + localeId + ". Got " + retList.size()
                                + " objects.");
                }
                // Update toTime field
                Iterator iter = retList.iterator();
                // Every open row is closed at the same currTime, so duplicate open rows left by
                // earlier runs are repaired here rather than only reported.
                while (iter.hasNext()) {
                    objHist = (VAlvotoLocaleHist) iter.next();
                    objHist.setToTime(currTime);

                    setVAlvotoLocaleHist(objHist);
                }
            }
        }
        // Only delete leaves the entity with no open history row; every other action ends with
        // exactly one row whose toTime is null.
        if (action != 3) {
            // Create new shadow row
            objHist = new VAlvotoLocaleHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VAlvotoLocale:"
                            + obj.toString());
            }
            // A null toTime marks the row as current; the rebuild subquery and the time-point
            // lookup both depend on this marker.
            objHist.setToTime(null);

            createVAlvotoLocaleHist(objHist);
        }
        return objHist;
    }

    /**
     * Returns null, after logging a warning, when the id is null or when no row covers atTime.
     */
    public VAlvotoLocaleHist getVAlvotoLocaleHistByObjectId(Long localeId, Date atTime)
        throws AlvotoDBException {

        if (localeId == null) {
            logger.warn("getVAlvotoLocaleHistByObjectId: "
                        + "nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VAlvotoLocaleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.localeId", 1, localeId);
        // This looks up the history row valid at atTime, meaning fromTime is at or before atTime
        // and toTime is after atTime or null. For example, rows [t1,t5) and [t5,null) give the
        // second row for atTime=t5.
        dbQuery.addCompareLeftIsValue(atTime,
                                      10,
                                      "obj.fromTime");

        // Add (toTime > atTime OR toTime IS NULL)
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime,
                                         8,
                                         "obj.toTime");
        toTimeCond.addCompare("obj.toTime",
                              5, null);
        dbQuery.addCondition(toTimeCond,
                             100);

        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVAlvotoLocaleHistByObjectId: No shadow row found for "
                        + "localeId=" + localeId + ", atTime=" + atTime);
            return null;
        }

        // Only the first match is returned; if duplicate open rows exist, which row comes first
        // depends on the query order.
        return (VAlvotoLocaleHist) retList.get(0);
    }

    //
    // Operations for VAlvotoConfigRB
    //

    public VAlvotoConfigRB createVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        bean.setUpdateTime(bean.getCreateTime());

        VAlvotoConfigRB obj = (VAlvotoConfigRB) databaseMgr.insert(bean);

        return obj;
    }


    public void deleteVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }


    public void deleteVAlvotoConfigRB(Long configId)
        throws AlvotoDBException {
        databaseMgr.delete(VAlvotoConfigRB.class, configId);
    }


    public VAlvotoConfigRB setVAlvotoConfigRB(VAlvotoConfigRB bean)
        throws AlvotoDBException {
        // Set updateTime
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VAlvotoConfigRB obj = (VAlvotoConfigRB) databaseMgr.update(bean);

        return obj;
    }


    public VAlvotoConfigRB getVAlvotoConfigRB(Long configId)
        throws AlvotoDBException {
        return (VAlvotoConfigRB) databaseMgr.get(VAlvotoConfigRB.class, configId);
    }


    public int getAllVAlvotoConfigRBsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoConfigRB obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVAlvotoConfigRBsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }


    public List getAllVAlvotoConfigRBs()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoConfigRBs");
        }
        return databaseMgr.getAll(VAlvotoConfigRB.class);
    }


    /**
     * isDescending is not used.
     */
    public List getAllVAlvotoConfigRBsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlvotoConfigRBsByRange");
        }
        return databaseMgr.getAllInRange(
            VAlvotoConfigRB.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VGlobalLookup
    //

    public VGlobalLookup createVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        bean.setUpdateTime(bean.getCreateTime());

        VGlobalLookup obj = (VGlobalLookup) databaseMgr.insert(bean);

        // Shadowing runs after insert so obj carries the generated lookupId that the history row
        // copies.
        shadowVGlobalLookup(obj, null, 1);
        return obj;
    }


    public void deleteVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        // The entity row is removed first; the shadow call then only closes the open history row,
        // keyed by the bean's id.
        databaseMgr.delete(bean);

        shadowVGlobalLookup(bean, null, 3);
    }


    public void deleteVGlobalLookup(Long lookupId)
        throws AlvotoDBException {
        databaseMgr.delete(VGlobalLookup.class, lookupId);

        // The bean is unknown here, so the shadow call gets a null object and the explicit id.
        // This works only because delete never builds a new history row.
        shadowVGlobalLookup(null, lookupId, 3);
    }


    public VGlobalLookup setVGlobalLookup(VGlobalLookup bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // Set updateTime
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        VGlobalLookup obj = (VGlobalLookup) databaseMgr.update(bean);

        // With action 2, a missing open row is turned into a rebuild, which sets the new row's
        // fromTime to createTime instead of now.
        shadowVGlobalLookup(obj, null, 2);
        return obj;
    }


    public VGlobalLookup getVGlobalLookup(Long lookupId)
        throws AlvotoDBException {
        return (VGlobalLookup) databaseMgr.get(VGlobalLookup.class, lookupId);
    }


    public int getAllVGlobalLookupsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VGlobalLookup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVGlobalLookupsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }


    public List getAllVGlobalLookups()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookups");
        }
        return databaseMgr.getAll(VGlobalLookup.class);
    }


    /**
     * isDescending is not used.
     */
    public List getAllVGlobalLookupsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupsByRange");
        }
        return databaseMgr.getAllInRange(
            VGlobalLookup.class, fromIndex, numberOfObjects);
    }

    //
    // Operations for VGlobalLookupHist
    //

    public VGlobalLookupHist createVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VGlobalLookupHist obj = (VGlobalLookupHist) databaseMgr.insert(bean);
        return obj;
    }


    public void deleteVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);
    }


    public void deleteVGlobalLookupHist(Long logId)
        throws AlvotoDBException {
        databaseMgr.delete(VGlobalLookupHist.class, logId);
    }


    public VGlobalLookupHist setVGlobalLookupHist(VGlobalLookupHist bean)
        throws AlvotoDBException {
        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VGlobalLookupHist obj = (VGlobalLookupHist) databaseMgr.update(bean);
        return obj;
    }


    public VGlobalLookupHist getVGlobalLookupHist(Long logId)
        throws AlvotoDBException {
        return (VGlobalLookupHist) databaseMgr.get(VGlobalLookupHist.class, logId);
    }


    public int getAllVGlobalLookupHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VGlobalLookupHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getAllVGlobalLookupHistsCount( ) now rows returned. "
                + "queryString=" + queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }


    public List getAllVGlobalLookupHists()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupHists");
        }
        return databaseMgr.getAll(VGlobalLookupHist.class);
    }


    public List getAllVGlobalLookupHistsByRange(
        int fromIndex, int numberOfObjects, boolean isDescending)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVGlobalLookupHistsByRange");
        }
        return databaseMgr.getAllInRange(
            VGlobalLookupHist.class, fromIndex, numberOfObjects);
    }

    /**
     * This does the same as the locale rebuild, but for lookups: each selected lookup gets a fresh
     * open history row dated from its createTime.
     */
    public void rebuildShadowVGlobalLookup()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVGlobalLookup");
        }

        // Get all the shadowed rows of vxList
        // Remove all those objects for which there exists a toTime=null entry
        // in VxHist
        // i.e. delete from vxList where lookupId in (select lookupId from
        //      vxList, vxHist where vxList.lookupId=vxHist.lookupId and
        //      vxHist.toTime=NULL;

        String queryString = "select obj from VGlobalLookup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        String subQueryString
            = "select subobj.lookupId from VGlobalLookup subobj, VGlobalLookupHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // Add conditions for join
        subQuery.addCompareAttributes("subobj.lookupId",
            1, "hist.lookupId");
        subQuery.addCompare("hist.toTime",
            5, null);

        // Add sub-query condition
        dbQuery.addInSubquery("obj.lookupId",
            12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // For all the rows returned, shadow them through shadowVx()
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VGlobalLookup obj = (VGlobalLookup) iter.next();
            shadowVGlobalLookup(obj, null, 4);
        }
    }

    /**
     * action: 1 = create, 2 = update, 3 = delete, 4 = rebuild.
     */
    VGlobalLookupHist shadowVGlobalLookup(VGlobalLookup obj,
                                          Long lookupId, int action)
        throws AlvotoDBException {

        // Callers of delete by id pass obj as null, so lookupId must be non-null in that case.
        if (lookupId == null) {
            lookupId = obj.getLookupId();
        }
        Date currTime = new Date();
        VGlobalLookupHist objHist = null;

        if (action == 1
            || action == 4) {
            // Use createTime as currTime
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // Get existing Hist (toTime=null) objects
            String queryString = "select obj from VGlobalLookupHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.lookupId",
                                1, lookupId);
            dbQuery.addCompare("obj.toTime",
                                5, null);

            List retList = databaseMgr.executeDBQuery(dbQuery);
            // Create-type actions skip this query entirely, so a create never closes an older open
            // row for the same id.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVGlobalLookup: No shadow row found for "
                    + "lookupId=" + lookupId);

                // Assign rebuild action as active shadow row was not found
                if (action != 3) {
                    action = 4;
                }
            } else {
                if (retList.size() > 1) {
                    logger.warn("shadowVGlobalLookup: Got more then one "
                                + "active shadow rows for lookupId="
                                + lookupId + ". Got " + retList.size()
                                + " objects.");
                }
                // Update toTime field
                Iterator iter = retList.iterator();
                // Closing goes through setVGlobalLookupHist, which also gives a globalId to legacy
                // rows that have none.
                while (iter.hasNext()) {
                    objHist = (VGlobalLookupHist) iter.next();
                    objHist.setToTime(currTime);

                    setVGlobalLookupHist(objHist);
                }
            }
        }
        // Delete returns the last closed row, or null if none was found; the other actions return
        // the newly created row.
        if (action != 3) {
            // Create new shadow row
            objHist = new VGlobalLookupHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VGlobalLookup:"
                            + obj.toString());
            }
            objHist.setToTime(null);

            createVGlobalLookupHist(objHist);
        }
        return objHist;
    }

    public VGlobalLookupHist getVGlobalLookupHistByObjectId(Long lookupId, Date atTime)
        throws AlvotoDBException {

        if (lookupId == null) {
            logger.warn("getVGlobalLookupHistByObjectId: "
                        + "nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VGlobalLookupHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.lookupId", 1, lookupId);
        // A null atTime goes into both comparisons unchanged; how it matches is up to the query
        // layer.
        dbQuery.addCompareLeftIsValue(atTime,
                                      10,
                                      "obj.fromTime");

        // Add (toTime > atTime OR toTime IS NULL)
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime,
                                         8,
                                         "obj.toTime");
        toTimeCond.addCompare("obj.toTime",
                              5, null);
        dbQuery.addCondition(toTimeCond,
                             100);

        List retList;
        retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVGlobalLookupHistByObjectId: No shadow row found for "
                        + "lookupId=" + lookupId + ", atTime=" + atTime);
            return null;
        }

        // The first row is returned when overlapping history produces several matches.
        return (VGlobalLookupHist) retList.get(0);
    }

    //
    // Operations for VJavaBinaryClass
    //

    public VJavaBinaryClass createVJavaBinaryClass(VJavaBinaryClass bean)
        throws AlvotoDBException {
        // Set createTime
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());

        // Generate globalId
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        bean.setUpdateTime(bean.getCreateTime());

        VJavaBinaryClass obj = (VJavaBinaryClass) databaseMgr.insert(bean);

        // Shadowing comes before cache invalidation, so the cache is marked dirty only after both
        // the entity and its history are written.
        shadowVJavaBinaryClass(obj, null, 1);
        // Mark jclass cached data as dirty as creating a new object changes
        // the data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }


    public void deleteVJavaBinaryClass(VJavaBinaryClass bean)
        throws AlvotoDBException {
        databaseMgr.delete(bean);

        // The cache is marked dirty only if the delete and the history close both succeed without
        // an exception.
        shadowVJavaBinaryClass(bean, null, 3);
        // Mark jclass cached data as dirty as deleting an object changes
        // data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }


    public void deleteVJavaBinaryClass(Long javaClassId)
        throws AlvotoDBException {
        databaseMgr.delete(VJavaBinaryClass.class, javaClassId);

        // The bean is not loaded, so history is closed by id alone.
        shadowVJavaBinaryClass(null, javaClassId, 3);
        // Mark jclass cached data as dirty as deleting an object changes
        // data set
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

}
