package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigHist;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VRAConfigPropertyHist;
import com.alvoto.vcrypt.bean.VRADeviceMap;
import com.alvoto.vcrypt.bean.VRAReports;
import com.alvoto.vcrypt.bean.VRARunLogs;
import com.alvoto.vcrypt.bean.VRARunSession;
import com.alvoto.vcrypt.bean.VRARunSessionHist;
import com.alvoto.vcrypt.bean.VRASchedule;
import com.alvoto.vcrypt.bean.VRAScheduleHist;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VRASessionSetHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for the VRA tables. Tables with a Hist counterpart (Config, ConfigProperty,
 * SessionSet, RunSession, Schedule) keep a shadow history through the shadow* methods. In that
 * history, each change closes the active row (toTime null) and opens a new one. RunLogs, Reports
 * and DeviceMap writes keep no history.
 */
public class VRADataAccessBaseImpl extends DataAccessBaseImpl {

    static Logger logger = Logger.getLogger(VRADataAccessBaseImpl.class);

    /**
     * databaseMgr is only dereferenced here when debug logging is on. Every other method uses it
     * unguarded, so it must be non-null.
     */
    public VRADataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);
        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
        }
    }

    /**
     * Creates a row in VRAConfig table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRAConfig createVRAConfig(VRAConfig bean) throws AlvotoDBException {
        // Create time is the transaction begin time, not the wall clock. The shadow row created
        // below uses this same value as its fromTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // The global id is filled in only when empty, and before the insert, so it is
            // persisted with the row. A caller-supplied id is kept.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // A fresh row starts with update time equal to create time.
        bean.setUpdateTime(bean.getCreateTime());
        VRAConfig obj = (VRAConfig) databaseMgr.insert(bean);
        // Shadowing runs after the insert so the returned object carries its primary key. Action 1
        // opens the first history row at the create time.
        shadowVRAConfig(obj, null, 1);
        return obj;
    }

    /**
     * Deletes an instance in the VRAConfig table.
     *  The instance withthe same configId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRAConfig(VRAConfig bean) throws AlvotoDBException {
        // The row is removed first. The shadow call then only closes the active history row and
        // opens no new one.
        databaseMgr.delete(bean);
        shadowVRAConfig(bean, null, 3);
    }

    /**
     * Deletes an instance in the VRAConfig table
     *  identified by the primary key
     */

    public void deleteVRAConfig(Long configId) throws AlvotoDBException {
        databaseMgr.delete(VRAConfig.class, configId);
        // No bean is available here, so the shadow call works from configId alone. This works
        // because action 3 never reads the bean when an id is given.
        shadowVRAConfig(null, configId, 3);
    }

    /**
     * Sets or updates a row in VRAConfig table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRAConfig setVRAConfig(VRAConfig bean) throws AlvotoDBException {
        // Only the update time moves. Create time is left as the caller's bean has it.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRAConfig obj = (VRAConfig) databaseMgr.update(bean);
        // Action 2 closes the active history row at the current wall-clock time and opens a new
        // one from that same instant. If no active row exists, it falls back to rebuild.
        shadowVRAConfig(obj, null, 2);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRAConfig getVRAConfig(Long configId) throws AlvotoDBException {
        return (VRAConfig)databaseMgr.get(VRAConfig.class, configId);
    }

    /**
     * Returns the number of rows in table VRAConfig
     */

    public int getAllVRAConfigsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAConfig obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty or null result is reported as a count of 0 with a warning rather than an
        // exception.
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAConfigsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAConfig in the database
     */

    public List getAllVRAConfigs() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigs");
        return databaseMgr.getAll(VRAConfig.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAConfig in the database,
     * starting from index.
     */

    public List getAllVRAConfigsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigsByRange");
        return databaseMgr.getAllInRange(VRAConfig.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRAConfigHist table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRAConfigHist createVRAConfigHist(VRAConfigHist bean) throws AlvotoDBException {
        // History rows get a global id like their source rows. No timestamps are set here;
        // fromTime and toTime are set by the caller.
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRAConfigHist obj = (VRAConfigHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRAConfigHist table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRAConfigHist(VRAConfigHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRAConfigHist table
     *  identified by the primary key
     */

    public void deleteVRAConfigHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRAConfigHist.class, logId);
    }

    /**
     * Sets or updates a row in VRAConfigHist table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRAConfigHist setVRAConfigHist(VRAConfigHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        // This is also how shadowVRAConfig closes a history row after setting its toTime.
        VRAConfigHist obj = (VRAConfigHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRAConfigHist getVRAConfigHist(Long logId) throws AlvotoDBException {
        return (VRAConfigHist)databaseMgr.get(VRAConfigHist.class, logId);
    }

    /**
     * Returns the number of rows in table VRAConfigHist
     */

    public int getAllVRAConfigHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAConfigHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAConfigHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAConfigHist in the database
     */

    public List getAllVRAConfigHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigHists");
        return databaseMgr.getAll(VRAConfigHist.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAConfigHist in the database,
     * starting from index.
     */

    public List getAllVRAConfigHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigHistsByRange");
        return databaseMgr.getAllInRange(VRAConfigHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VRAConfig rows that have no active shadow row.
     */
    public void rebuildShadowVRAConfig()
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRAConfig");
        String queryString = "select obj from VRAConfig obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // The subquery yields the ids that still have an active shadow row, one whose toTime is
        // null. Per the method contract, the outer query keeps the VRAConfig rows outside that
        // set.
        String subQueryString = "select subobj.configId from VRAConfig subobj, VRAConfigHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.configId", 1, "hist.configId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.configId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VRAConfig obj = (VRAConfig) iter.next();
            // Action 4 opens a history row starting at the object's create time, the same as a
            // create.
            shadowVRAConfig(obj, null, 4);
        }
    }

    /**
     * Records a change in the VRAConfigHist shadow table.
     * action: 1 create, 2 update, 3 delete, 4 rebuild
     */
    VRAConfigHist shadowVRAConfig(VRAConfig obj, Long configId, int action)
            throws AlvotoDBException {
        // Delete-by-id passes a null obj and a non-null id. Every other caller passes obj and a
        // null id, so the id is always derived from obj in that case.
        if (configId == null) {
            configId = obj.getConfigId();
        }
        // This wall-clock time is used only for update and delete. For create and rebuild it is
        // replaced by the create time.
        Date currTime = new Date();
        VRAConfigHist objHist = null;
        // For create and rebuild, history starts at the row's create time. If that time is null,
        // it is set on obj first, so obj is modified as a side effect.
        if (action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // update or delete
            String queryString = "select obj from VRAConfigHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            // This selects the active shadow rows for this id, meaning those whose toTime is null.
            dbQuery.addCompare("obj.configId", 1, configId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update with no active history is turned into a rebuild, so history still gets an
            // open row. A delete with no active history records nothing.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRAConfig: No shadow row found for configId=" + configId);
                if (action != 3){
                    action = 4;
                }
            }
            else {
                // There should be at most one active row. Extra rows are logged, and all of them
                // are still closed so that only the new row stays active.
                if (retList.size() > 1) {
                    logger.warn("shadowVRAConfig: Got more then one active shadow rows for configId=" + configId + ". Got " + retList.size() + " objects.");
                }
                // mark the existing shadow rows as history by updating the toTime
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRAConfigHist) iter.next();
                    // Closing uses the same currTime that the new row takes as fromTime, so the
                    // intervals abut. Example: created at 10:00 gives [10:00, null). An update at
                    // 11:00 turns this into [10:00, 11:00) and [11:00, null).
                    objHist.setToTime(currTime);
                    setVRAConfigHist(objHist);
                }
            }
        }
        // After a delete, the last history row stays closed. The object therefore has no active
        // version from then on.
        if (action != 3) { // not delete
            // The history row copies the bean's current state. For updates this is the state after
            // the database write.
            objHist = new VRAConfigHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRAConfig:" + obj.toString());
            }
            objHist.setToTime(null);
            createVRAConfigHist(objHist);
        }
        // This returns the newly opened row, or the last closed row for a delete. It is null for a
        // delete that found no active row.
        return objHist;
    }

    /**
     * Retrieves the history row of the object that was active at the given time
     */

    public VRAConfigHist getVRAConfigHistByObjectId(Long configId, Date atTime) throws AlvotoDBException {
        // A null id returns null without querying.
        if (configId == null) {
            logger.warn("getVRAConfigHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VRAConfigHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.configId", 1, configId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // A row matches if it starts at or before atTime, subject to the compare codes used, and
        // its toTime either lies after atTime or is null, meaning still active.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // now look for toTime
        // case 1. atTime is between fromTime and toTime if toTime is set
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // - OR -
        // case 2. toTime is null
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRAConfigHistByObjectId: No shadow row found for configId=" + configId
                    + ", atTime=" + atTime);
            return null;
        }
        // If several history rows match, only the first one the query returns is used.
        return (VRAConfigHist) retList.get(0);
    }

    /**
     * Creates a row in VRAConfigProperty table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRAConfigProperty createVRAConfigProperty(VRAConfigProperty bean) throws AlvotoDBException {
        // Create time comes from the transaction begin and is reused as the update time and as the
        // first history row's fromTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VRAConfigProperty obj = (VRAConfigProperty) databaseMgr.insert(bean);
        // The row is shadowed after the insert so the property id is assigned before the history
        // row copies it.
        shadowVRAConfigProperty(obj, null, 1);
        return obj;
    }

    /**
     * Deletes an instance in the VRAConfigProperty table.
     *  The instance withthe same propertyId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRAConfigProperty(VRAConfigProperty bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // The row is deleted first. Shadowing only closes the active history row and adds none.
        shadowVRAConfigProperty(bean, null, 3);
    }

    /**
     * Deletes an instance in the VRAConfigProperty table
     *  identified by the primary key
     */

    public void deleteVRAConfigProperty(Long propertyId) throws AlvotoDBException {
        databaseMgr.delete(VRAConfigProperty.class, propertyId);
        // No bean is available, so shadowing relies on propertyId alone.
        shadowVRAConfigProperty(null, propertyId, 3);
    }

    /**
     * Sets or updates a row in VRAConfigProperty table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRAConfigProperty setVRAConfigProperty(VRAConfigProperty bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRAConfigProperty obj = (VRAConfigProperty) databaseMgr.update(bean);
        // This closes the active property history row and opens a new one at the same wall-clock
        // instant. With no active row, it falls back to rebuild.
        shadowVRAConfigProperty(obj, null, 2);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRAConfigProperty getVRAConfigProperty(Long propertyId) throws AlvotoDBException {
        return (VRAConfigProperty)databaseMgr.get(VRAConfigProperty.class, propertyId);
    }

    /**
     * Returns the number of rows in table VRAConfigProperty
     */

    public int getAllVRAConfigPropertysCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAConfigProperty obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result gives 0 and a warning.
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAConfigPropertysCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAConfigProperty in the database
     */

    public List getAllVRAConfigPropertys() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigPropertys");
        return databaseMgr.getAll(VRAConfigProperty.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAConfigProperty in the database,
     * starting from index.
     */

    public List getAllVRAConfigPropertysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigPropertysByRange");
        return databaseMgr.getAllInRange(VRAConfigProperty.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRAConfigPropertyHist table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRAConfigPropertyHist createVRAConfigPropertyHist(VRAConfigPropertyHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRAConfigPropertyHist obj = (VRAConfigPropertyHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRAConfigPropertyHist table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRAConfigPropertyHist(VRAConfigPropertyHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRAConfigPropertyHist table
     *  identified by the primary key
     */

    public void deleteVRAConfigPropertyHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRAConfigPropertyHist.class, logId);
    }

    /**
     * Sets or updates a row in VRAConfigPropertyHist table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRAConfigPropertyHist setVRAConfigPropertyHist(VRAConfigPropertyHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRAConfigPropertyHist obj = (VRAConfigPropertyHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRAConfigPropertyHist getVRAConfigPropertyHist(Long logId) throws AlvotoDBException {
        return (VRAConfigPropertyHist)databaseMgr.get(VRAConfigPropertyHist.class, logId);
    }

    /**
     * Returns the number of rows in table VRAConfigPropertyHist
     */

    public int getAllVRAConfigPropertyHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAConfigPropertyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAConfigPropertyHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAConfigPropertyHist in the database
     */

    public List getAllVRAConfigPropertyHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigPropertyHists");
        return databaseMgr.getAll(VRAConfigPropertyHist.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAConfigPropertyHist in the database,
     * starting from index.
     */

    public List getAllVRAConfigPropertyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAConfigPropertyHistsByRange");
        return databaseMgr.getAllInRange(VRAConfigPropertyHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VRAConfigProperty rows that have no active shadow row.
     */
    public void rebuildShadowVRAConfigProperty()
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRAConfigProperty");
        String queryString = "select obj from VRAConfigProperty obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // The ids returned here have an active property history row. Per the contract, rows
        // outside this set get a new one.
        String subQueryString = "select subobj.propertyId from VRAConfigProperty subobj, VRAConfigPropertyHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.propertyId", 1, "hist.propertyId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.propertyId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VRAConfigProperty obj = (VRAConfigProperty) iter.next();
            shadowVRAConfigProperty(obj, null, 4);
        }
    }

    /**
     * Records a change in the VRAConfigPropertyHist shadow table.
     * action: 1 create, 2 update, 3 delete, 4 rebuild
     */
    VRAConfigPropertyHist shadowVRAConfigProperty(VRAConfigProperty obj, Long propertyId, int action)
            throws AlvotoDBException {
        // Delete-by-id supplies only propertyId, and all other callers supply only obj.
        if (propertyId == null) {
            propertyId = obj.getPropertyId();
        }
        Date currTime = new Date();
        VRAConfigPropertyHist objHist = null;
        // Create and rebuild start history at the create time. A missing create time is filled
        // with now on obj.
        if (action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // update or delete
            String queryString = "select obj from VRAConfigPropertyHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.propertyId", 1, propertyId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update without active history is recorded as a rebuild. A delete without it
            // records nothing.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRAConfigProperty: No shadow row found for propertyId=" + propertyId);
                if (action != 3){
                    action = 4;
                }
            }
            else {
                // All active rows are closed, even duplicates, so that only the new row remains
                // open.
                if (retList.size() > 1) {
                    logger.warn("shadowVRAConfigProperty: Got more then one active shadow rows for propertyId=" + propertyId + ". Got " + retList.size() + " objects.");
                }
                // mark the existing shadow rows as history by updating the toTime
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRAConfigPropertyHist) iter.next();
                    // The closing time equals the new row's fromTime, so no gap or overlap appears
                    // between versions.
                    objHist.setToTime(currTime);
                    setVRAConfigPropertyHist(objHist);
                }
            }
        }
        // A delete leaves no open history row.
        if (action != 3) { // not delete
            objHist = new VRAConfigPropertyHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRAConfigProperty:" + obj.toString());
            }
            objHist.setToTime(null);
            createVRAConfigPropertyHist(objHist);
        }
        return objHist;
    }

    /**
     * Retrieves the history row of the object that was active at the given time
     */

    public VRAConfigPropertyHist getVRAConfigPropertyHistByObjectId(Long propertyId, Date atTime) throws AlvotoDBException {
        if (propertyId == null) {
            logger.warn("getVRAConfigPropertyHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VRAConfigPropertyHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.propertyId", 1, propertyId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // This matches a history row whose span covers atTime, or one still open with a null
        // toTime.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // now look for toTime
        // case 1. atTime is between fromTime and toTime if toTime is set
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // - OR -
        // case 2. toTime is null
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRAConfigPropertyHistByObjectId: No shadow row found for propertyId=" + propertyId
                    + ", atTime=" + atTime);
            return null;
        }
        // If several rows match, the first returned is used.
        return (VRAConfigPropertyHist) retList.get(0);
    }

    /**
     * Creates a row in VRARunLogs table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRARunLogs createVRARunLogs(VRARunLogs bean) throws AlvotoDBException {
        // Run logs have no history and no global id. Only the timestamps are set before the
        // insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRARunLogs obj = (VRARunLogs) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRARunLogs table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRARunLogs(VRARunLogs bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRARunLogs table
     *  identified by the primary key
     */

    public void deleteVRARunLogs(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRARunLogs.class, logId);
    }

    /**
     * Sets or updates a row in VRARunLogs table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRARunLogs setVRARunLogs(VRARunLogs bean) throws AlvotoDBException {
        // Only the update time changes. No history is written for run logs.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VRARunLogs obj = (VRARunLogs) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRARunLogs getVRARunLogs(Long logId) throws AlvotoDBException {
        return (VRARunLogs)databaseMgr.get(VRARunLogs.class, logId);
    }

    /**
     * Returns the number of rows in table VRARunLogs
     */

    public int getAllVRARunLogssCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRARunLogs obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRARunLogssCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRARunLogs in the database
     */

    public List getAllVRARunLogss() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunLogss");
        return databaseMgr.getAll(VRARunLogs.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRARunLogs in the database,
     * starting from index.
     */

    public List getAllVRARunLogssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunLogssByRange");
        return databaseMgr.getAllInRange(VRARunLogs.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRASessionSet table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRASessionSet createVRASessionSet(VRASessionSet bean) throws AlvotoDBException {
        // Create time comes from the transaction begin and also becomes the update time and the
        // first history fromTime.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VRASessionSet obj = (VRASessionSet) databaseMgr.insert(bean);
        // Shadowing follows the insert so setId is available to the history row.
        shadowVRASessionSet(obj, null, 1);
        return obj;
    }

    /**
     * Deletes an instance in the VRASessionSet table.
     *  The instance withthe same setId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRASessionSet(VRASessionSet bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // Delete first, then close the active history row without opening a new one.
        shadowVRASessionSet(bean, null, 3);
    }

    /**
     * Deletes an instance in the VRASessionSet table
     *  identified by the primary key
     */

    public void deleteVRASessionSet(Long setId) throws AlvotoDBException {
        databaseMgr.delete(VRASessionSet.class, setId);
        // Only setId is known here, and shadowing works from it.
        shadowVRASessionSet(null, setId, 3);
    }

    /**
     * Sets or updates a row in VRASessionSet table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRASessionSet setVRASessionSet(VRASessionSet bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRASessionSet obj = (VRASessionSet) databaseMgr.update(bean);
        // This closes the active session-set history row and opens one at the same instant, or
        // falls back to rebuild if none is active.
        shadowVRASessionSet(obj, null, 2);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRASessionSet getVRASessionSet(Long setId) throws AlvotoDBException {
        return (VRASessionSet)databaseMgr.get(VRASessionSet.class, setId);
    }

    /**
     * Returns the number of rows in table VRASessionSet
     */

    public int getAllVRASessionSetsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRASessionSet obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result gives 0 and a warning.
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRASessionSetsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRASessionSet in the database
     */

    public List getAllVRASessionSets() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASessionSets");
        return databaseMgr.getAll(VRASessionSet.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRASessionSet in the database,
     * starting from index.
     */

    public List getAllVRASessionSetsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASessionSetsByRange");
        return databaseMgr.getAllInRange(VRASessionSet.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRASessionSetHist table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRASessionSetHist createVRASessionSetHist(VRASessionSetHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRASessionSetHist obj = (VRASessionSetHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRASessionSetHist table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRASessionSetHist(VRASessionSetHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRASessionSetHist table
     *  identified by the primary key
     */

    public void deleteVRASessionSetHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRASessionSetHist.class, logId);
    }

    /**
     * Sets or updates a row in VRASessionSetHist table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRASessionSetHist setVRASessionSetHist(VRASessionSetHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VRASessionSetHist obj = (VRASessionSetHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRASessionSetHist getVRASessionSetHist(Long logId) throws AlvotoDBException {
        return (VRASessionSetHist)databaseMgr.get(VRASessionSetHist.class, logId);
    }

    /**
     * Returns the number of rows in table VRASessionSetHist
     */

    public int getAllVRASessionSetHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRASessionSetHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRASessionSetHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRASessionSetHist in the database
     */

    public List getAllVRASessionSetHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASessionSetHists");
        return databaseMgr.getAll(VRASessionSetHist.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRASessionSetHist in the database,
     * starting from index.
     */

    public List getAllVRASessionSetHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASessionSetHistsByRange");
        return databaseMgr.getAllInRange(VRASessionSetHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VRASessionSet rows that have no active shadow row.
     */
    public void rebuildShadowVRASessionSet()
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRASessionSet");
        String queryString = "select obj from VRASessionSet obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // This selects the session-set ids that still have an open history row. Per the contract,
        // the others are rebuilt.
        String subQueryString = "select subobj.setId from VRASessionSet subobj, VRASessionSetHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.setId", 1, "hist.setId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.setId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VRASessionSet obj = (VRASessionSet) iter.next();
            shadowVRASessionSet(obj, null, 4);
        }
    }

    /**
     * Records a change in the VRASessionSetHist shadow table.
     * action: 1 create, 2 update, 3 delete, 4 rebuild
     */
    VRASessionSetHist shadowVRASessionSet(VRASessionSet obj, Long setId, int action)
            throws AlvotoDBException {
        // A null obj is only passed together with a setId, from delete-by-id.
        if (setId == null) {
            setId = obj.getSetId();
        }
        Date currTime = new Date();
        VRASessionSetHist objHist = null;
        // Create and rebuild begin history at the create time, setting it on obj if missing.
        if (action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // update or delete
            String queryString = "select obj from VRASessionSetHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.setId", 1, setId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update without active history is turned into a rebuild. A delete without it
            // leaves history unchanged.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRASessionSet: No shadow row found for setId=" + setId);
                if (action != 3){
                    action = 4;
                }
            }
            else {
                // Every active row is closed, duplicates included.
                if (retList.size() > 1) {
                    logger.warn("shadowVRASessionSet: Got more then one active shadow rows for setId=" + setId + ". Got " + retList.size() + " objects.");
                }
                // mark the existing shadow rows as history by updating the toTime
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRASessionSetHist) iter.next();
                    // Because the close time equals the new fromTime, consecutive versions abut
                    // exactly.
                    objHist.setToTime(currTime);
                    setVRASessionSetHist(objHist);
                }
            }
        }
        if (action != 3) { // not delete
            objHist = new VRASessionSetHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRASessionSet:" + obj.toString());
            }
            objHist.setToTime(null);
            createVRASessionSetHist(objHist);
        }
        return objHist;
    }

    /**
     * Retrieves the history row of the object that was active at the given time
     */

    public VRASessionSetHist getVRASessionSetHistByObjectId(Long setId, Date atTime) throws AlvotoDBException {
        if (setId == null) {
            logger.warn("getVRASessionSetHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VRASessionSetHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.setId", 1, setId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // The result is a row covering atTime, or one still open.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // now look for toTime
        // case 1. atTime is between fromTime and toTime if toTime is set
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // - OR -
        // case 2. toTime is null
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRASessionSetHistByObjectId: No shadow row found for setId=" + setId
                    + ", atTime=" + atTime);
            return null;
        }
        // The first match is returned if several qualify.
        return (VRASessionSetHist) retList.get(0);
    }

    /**
     * Creates a row in VRARunSession table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRARunSession createVRARunSession(VRARunSession bean) throws AlvotoDBException {
        // Run sessions get timestamps from the transaction begin but no global id here.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRARunSession obj = (VRARunSession) databaseMgr.insert(bean);
        // Shadowing happens after the insert so runSessionId is set on the history copy.
        shadowVRARunSession(obj, null, 1);
        return obj;
    }

    /**
     * Deletes an instance in the VRARunSession table.
     *  The instance withthe same runSessionId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRARunSession(VRARunSession bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // Delete first, then close the open history row.
        shadowVRARunSession(bean, null, 3);
    }

    /**
     * Deletes an instance in the VRARunSession table
     *  identified by the primary key
     */

    public void deleteVRARunSession(Long runSessionId) throws AlvotoDBException {
        databaseMgr.delete(VRARunSession.class, runSessionId);
        // Only runSessionId is available, and shadowing works from it.
        shadowVRARunSession(null, runSessionId, 3);
    }

    /**
     * Sets or updates a row in VRARunSession table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRARunSession setVRARunSession(VRARunSession bean) throws AlvotoDBException {
        // Unlike the config and session-set setters, no global id is filled in here.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VRARunSession obj = (VRARunSession) databaseMgr.update(bean);
        // This closes the open run-session history row and opens a new one at the same instant, or
        // rebuilds if none is open.
        shadowVRARunSession(obj, null, 2);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRARunSession getVRARunSession(Long runSessionId) throws AlvotoDBException {
        return (VRARunSession)databaseMgr.get(VRARunSession.class, runSessionId);
    }

    /**
     * Returns the number of rows in table VRARunSession
     */

    public int getAllVRARunSessionsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRARunSession obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRARunSessionsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRARunSession in the database
     */

    public List getAllVRARunSessions() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunSessions");
        return databaseMgr.getAll(VRARunSession.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRARunSession in the database,
     * starting from index.
     */

    public List getAllVRARunSessionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunSessionsByRange");
        return databaseMgr.getAllInRange(VRARunSession.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRARunSessionHist table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRARunSessionHist createVRARunSessionHist(VRARunSessionHist bean) throws AlvotoDBException {
        // The insert is done as given, with no global id or timestamps filled in.
        VRARunSessionHist obj = (VRARunSessionHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRARunSessionHist table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRARunSessionHist(VRARunSessionHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRARunSessionHist table
     *  identified by the primary key
     */

    public void deleteVRARunSessionHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRARunSessionHist.class, logId);
    }

    /**
     * Sets or updates a row in VRARunSessionHist table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRARunSessionHist setVRARunSessionHist(VRARunSessionHist bean) throws AlvotoDBException {
        // This is used to close history rows once the shadow method has set their toTime.
        VRARunSessionHist obj = (VRARunSessionHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRARunSessionHist getVRARunSessionHist(Long logId) throws AlvotoDBException {
        return (VRARunSessionHist)databaseMgr.get(VRARunSessionHist.class, logId);
    }

    /**
     * Returns the number of rows in table VRARunSessionHist
     */

    public int getAllVRARunSessionHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRARunSessionHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRARunSessionHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRARunSessionHist in the database
     */

    public List getAllVRARunSessionHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunSessionHists");
        return databaseMgr.getAll(VRARunSessionHist.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRARunSessionHist in the database,
     * starting from index.
     */

    public List getAllVRARunSessionHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRARunSessionHistsByRange");
        return databaseMgr.getAllInRange(VRARunSessionHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VRARunSession rows that have no active shadow row.
     */
    public void rebuildShadowVRARunSession()
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRARunSession");
        String queryString = "select obj from VRARunSession obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // This selects the run-session ids with an open history row. Per the contract, the
        // remaining rows are rebuilt.
        String subQueryString = "select subobj.runSessionId from VRARunSession subobj, VRARunSessionHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.runSessionId", 1, "hist.runSessionId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.runSessionId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VRARunSession obj = (VRARunSession) iter.next();
            shadowVRARunSession(obj, null, 4);
        }
    }

    /**
     * Records a change in the VRARunSessionHist shadow table.
     * action: 1 create, 2 update, 3 delete, 4 rebuild
     */
    VRARunSessionHist shadowVRARunSession(VRARunSession obj, Long runSessionId, int action)
            throws AlvotoDBException {
        // The id comes from obj unless delete-by-id supplied it.
        if (runSessionId == null) {
            runSessionId = obj.getRunSessionId();
        }
        Date currTime = new Date();
        VRARunSessionHist objHist = null;
        // Create and rebuild use the create time as fromTime, filling it on obj if null.
        if (action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // update or delete
            String queryString = "select obj from VRARunSessionHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.runSessionId", 1, runSessionId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update without open history becomes a rebuild. A delete without it records
            // nothing.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRARunSession: No shadow row found for runSessionId=" + runSessionId);
                if (action != 3){
                    action = 4;
                }
            }
            else {
                if (retList.size() > 1) {
                    logger.warn("shadowVRARunSession: Got more then one active shadow rows for runSessionId=" + runSessionId + ". Got " + retList.size() + " objects.");
                }
                // mark the existing shadow rows as history by updating the toTime
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRARunSessionHist) iter.next();
                    // The close time matches the new row's fromTime.
                    objHist.setToTime(currTime);
                    setVRARunSessionHist(objHist);
                }
            }
        }
        if (action != 3) { // not delete
            objHist = new VRARunSessionHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRARunSession:" + obj.toString());
            }
            objHist.setToTime(null);
            createVRARunSessionHist(objHist);
        }
        return objHist;
    }

    /**
     * Retrieves the history row of the object that was active at the given time
     */

    public VRARunSessionHist getVRARunSessionHistByObjectId(Long runSessionId, Date atTime) throws AlvotoDBException {
        if (runSessionId == null) {
            logger.warn("getVRARunSessionHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VRARunSessionHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.runSessionId", 1, runSessionId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // This matches the row covering atTime or the open row.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // now look for toTime
        // case 1. atTime is between fromTime and toTime if toTime is set
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // - OR -
        // case 2. toTime is null
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRARunSessionHistByObjectId: No shadow row found for runSessionId=" + runSessionId
                    + ", atTime=" + atTime);
            return null;
        }
        return (VRARunSessionHist) retList.get(0);
    }

    /**
     * Creates a row in VRAReports table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */
    public VRAReports createVRAReports(VRAReports bean) throws AlvotoDBException {
        // Reports keep no history. Only the timestamps are set.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRAReports obj = (VRAReports) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRAReports table.
     *  The instance withthe same reportId as the primary identifier of the passed in bean will be deleted
     */
    public void deleteVRAReports(VRAReports bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRAReports table
     *  identified by the primary key
     */
    public void deleteVRAReports(Long reportId) throws AlvotoDBException {
        databaseMgr.delete(VRAReports.class, reportId);
    }

    /**
     * Sets or updates a row in VRAReports table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */
    public VRAReports setVRAReports(VRAReports bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VRAReports obj = (VRAReports) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */
    public VRAReports getVRAReports(Long reportId) throws AlvotoDBException {
        return (VRAReports)databaseMgr.get(VRAReports.class, reportId);
    }

    /**
     * Returns the number of rows in table VRAReports
     */
    public int getAllVRAReportssCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAReports obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAReportssCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAReports in the database
     */
    public List getAllVRAReportss() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAReportss");
        return databaseMgr.getAll(VRAReports.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAReports in the database,
     * starting from index.
     */
    public List getAllVRAReportssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAReportssByRange");
        return databaseMgr.getAllInRange(VRAReports.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRASchedule table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRASchedule createVRASchedule(VRASchedule bean) throws AlvotoDBException {
        // Schedules get transaction-begin timestamps and no global id here.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRASchedule obj = (VRASchedule) databaseMgr.insert(bean);
        // Shadowing follows the insert so scheduleId is present on the history copy.
        shadowVRASchedule(obj, null, 1);
        return obj;
    }

    /**
     * Deletes an instance in the VRASchedule table.
     *  The instance withthe same scheduleId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRASchedule(VRASchedule bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // Delete first, then close the open schedule history row.
        shadowVRASchedule(bean, null, 3);
    }

    /**
     * Deletes an instance in the VRASchedule table
     *  identified by the primary key
     */

    public void deleteVRASchedule(Long scheduleId) throws AlvotoDBException {
        databaseMgr.delete(VRASchedule.class, scheduleId);
        // Only scheduleId is available for shadowing.
        shadowVRASchedule(null, scheduleId, 3);
    }

    /**
     * Sets or updates a row in VRASchedule table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRASchedule setVRASchedule(VRASchedule bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VRASchedule obj = (VRASchedule) databaseMgr.update(bean);
        // This closes the open schedule history row and opens a new one at the same instant, or
        // rebuilds if none is open.
        shadowVRASchedule(obj, null, 2);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRASchedule getVRASchedule(Long scheduleId) throws AlvotoDBException {
        return (VRASchedule)databaseMgr.get(VRASchedule.class, scheduleId);
    }

    /**
     * Returns the number of rows in table VRASchedule
     */

    public int getAllVRASchedulesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRASchedule obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRASchedulesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRASchedule in the database
     */

    public List getAllVRASchedules() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASchedules");
        return databaseMgr.getAll(VRASchedule.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRASchedule in the database,
     * starting from index.
     */

    public List getAllVRASchedulesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRASchedulesByRange");
        return databaseMgr.getAllInRange(VRASchedule.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates a row in VRAScheduleHist table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */

    public VRAScheduleHist createVRAScheduleHist(VRAScheduleHist bean) throws AlvotoDBException {
        // The bean is inserted as given, with no global id or timestamp handling.
        VRAScheduleHist obj = (VRAScheduleHist) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRAScheduleHist table.
     *  The instance withthe same logId as the primary identifier of the passed in bean will be deleted
     */

    public void deleteVRAScheduleHist(VRAScheduleHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRAScheduleHist table
     *  identified by the primary key
     */

    public void deleteVRAScheduleHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VRAScheduleHist.class, logId);
    }

    /**
     * Sets or updates a row in VRAScheduleHist table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */

    public VRAScheduleHist setVRAScheduleHist(VRAScheduleHist bean) throws AlvotoDBException {
        VRAScheduleHist obj = (VRAScheduleHist) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */

    public VRAScheduleHist getVRAScheduleHist(Long logId) throws AlvotoDBException {
        return (VRAScheduleHist)databaseMgr.get(VRAScheduleHist.class, logId);
    }

    /**
     * Returns the number of rows in table VRAScheduleHist
     */

    public int getAllVRAScheduleHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRAScheduleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRAScheduleHistsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRAScheduleHist in the database
     */

    public List getAllVRAScheduleHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAScheduleHists");
        return databaseMgr.getAll(VRAScheduleHist.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRAScheduleHist in the database,
     * starting from index.
     */

    public List getAllVRAScheduleHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRAScheduleHistsByRange");
        return databaseMgr.getAllInRange(VRAScheduleHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Creates shadow rows for all VRASchedule rows that have no active shadow row.
     */
    public void rebuildShadowVRASchedule()
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRASchedule");
        String queryString = "select obj from VRASchedule obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // This selects schedule ids with an open history row. Per the contract, the remaining rows
        // are rebuilt.
        String subQueryString = "select subobj.scheduleId from VRASchedule subobj, VRAScheduleHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.scheduleId", 1, "hist.scheduleId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.scheduleId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VRASchedule obj = (VRASchedule) iter.next();
            shadowVRASchedule(obj, null, 4);
        }
    }

    /**
     * Records a change in the VRAScheduleHist shadow table.
     * action: 1 create, 2 update, 3 delete, 4 rebuild
     */
    VRAScheduleHist shadowVRASchedule(VRASchedule obj, Long scheduleId, int action)
            throws AlvotoDBException {
        // The id comes from obj unless delete-by-id supplied it.
        if (scheduleId == null) {
            scheduleId = obj.getScheduleId();
        }
        Date currTime = new Date();
        VRAScheduleHist objHist = null;
        // Create and rebuild start history at the create time, setting it on obj if missing.
        if (action == 1 || action == 4) {
            currTime = obj.getCreateTime();
            if (currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // update or delete
            String queryString = "select obj from VRAScheduleHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // An update without open history becomes a rebuild. A delete without it records
            // nothing.
            if (retList == null || retList.size() == 0) {
                logger.warn("shadowVRASchedule: No shadow row found for scheduleId=" + scheduleId);
                if (action != 3){
                    action = 4;
                }
            }
            else {
                if (retList.size() > 1) {
                    logger.warn("shadowVRASchedule: Got more then one active shadow rows for scheduleId=" + scheduleId + ". Got " + retList.size() + " objects.");
                }
                // mark the existing shadow rows as history by updating the toTime
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VRAScheduleHist) iter.next();
                    // The close time equals the new fromTime, so versions abut.
                    objHist.setToTime(currTime);
                    setVRAScheduleHist(objHist);
                }
            }
        }
        if (action != 3) { // not delete
            objHist = new VRAScheduleHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VRASchedule:" + obj.toString());
            }
            objHist.setToTime(null);
            createVRAScheduleHist(objHist);
        }
        return objHist;
    }

    /**
     * Retrieves the history row of the object that was active at the given time
     */

    public VRAScheduleHist getVRAScheduleHistByObjectId(Long scheduleId, Date atTime) throws AlvotoDBException {
        if (scheduleId == null) {
            logger.warn("getVRAScheduleHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VRAScheduleHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.scheduleId", 1, scheduleId);
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // This matches the row covering atTime or the open row.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        // now look for toTime
        // case 1. atTime is between fromTime and toTime if toTime is set
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        // - OR -
        // case 2. toTime is null
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            logger.warn("getVRAScheduleHistByObjectId: No shadow row found for scheduleId=" + scheduleId
                    + ", atTime=" + atTime);
            return null;
        }
        return (VRAScheduleHist) retList.get(0);
    }

    /**
     * Creates a row in VRADeviceMap table with data from the passedIn bean
     * All attributes except primary identifier is taken from the passedIn bean.
     */
    public VRADeviceMap createVRADeviceMap(VRADeviceMap bean) throws AlvotoDBException {
        // Device maps keep no history. Only the timestamps are set.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        VRADeviceMap obj = (VRADeviceMap) databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes an instance in the VRADeviceMap table.
     *  The instance withthe same mapId as the primary identifier of the passed in bean will be deleted
     */
    public void deleteVRADeviceMap(VRADeviceMap bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes an instance in the VRADeviceMap table
     *  identified by the primary key
     */
    public void deleteVRADeviceMap(Long mapId) throws AlvotoDBException {
        databaseMgr.delete(VRADeviceMap.class, mapId);
    }

    /**
     * Sets or updates a row in VRADeviceMap table with data from the passedIn bean
     * based on the primary identifier. All attributes except primary identifier is taken
     * from the passedIn bean.
     */
    public VRADeviceMap setVRADeviceMap(VRADeviceMap bean) throws AlvotoDBException {
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        VRADeviceMap obj = (VRADeviceMap) databaseMgr.update(bean);
        return obj;
    }

    /**
     * Retrieves an object from the database based on the primary key
     */
    public VRADeviceMap getVRADeviceMap(Long mapId) throws AlvotoDBException {
        return (VRADeviceMap)databaseMgr.get(VRADeviceMap.class, mapId);
    }

    /**
     * Returns the number of rows in table VRADeviceMap
     */
    public int getAllVRADeviceMapsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VRADeviceMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number)retList.get(0)).intValue();
        } else {
            logger.warn("getAllVRADeviceMapsCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
     * Returns a list of all instances of class VRADeviceMap in the database
     */
    public List getAllVRADeviceMaps() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRADeviceMaps");
        return databaseMgr.getAll(VRADeviceMap.class);
    }

    /**
     * Return a list of at most objectCount instances of class VRADeviceMap in the database,
     * starting from index.
     */
    public List getAllVRADeviceMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVRADeviceMapsByRange");
        return databaseMgr.getAllInRange(VRADeviceMap.class, fromIndex, numberOfObjects);
    }

    /**
     * Rebuilds the shadow tables one at a time, each in its own session. A failure in one table is
     * logged and does not stop the others. Its work is not carried into the next session.
     */
    public void rebuildAllShadowTables()
            throws AlvotoDBException {
        logger.info("rebuildAllShadowTables()");

        try {
            databaseMgr.beginNewSession();
            rebuildShadowVRAConfig();
        } catch (Exception ex) {
            logger.error("Error rebuilding shadow table", ex);
        } finally {
            // The session is ended in finally, so it is released even when the rebuild throws.
            databaseMgr.endSession();
        }
        try {
            databaseMgr.beginNewSession();
            rebuildShadowVRAConfigProperty();
        } catch (Exception ex) {
            logger.error("Error rebuilding shadow table", ex);
        } finally {
            databaseMgr.endSession();
        }
        try {
            databaseMgr.beginNewSession();
            rebuildShadowVRASessionSet();
        } catch (Exception ex) {
            logger.error("Error rebuilding shadow table", ex);
        } finally {
            databaseMgr.endSession();
        }
        try {
            databaseMgr.beginNewSession();
            rebuildShadowVRARunSession();
        } catch (Exception ex) {
            logger.error("Error rebuilding shadow table", ex);
        } finally {
            databaseMgr.endSession();
        }
        try {
            databaseMgr.beginNewSession();
            rebuildShadowVRASchedule();
        } catch (Exception ex) {
            logger.error("Error rebuilding shadow table", ex);
        } finally {
            databaseMgr.endSession();
        }
    }

}
