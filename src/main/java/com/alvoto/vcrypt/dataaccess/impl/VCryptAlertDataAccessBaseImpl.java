package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the base interface for VCryptAlertDataAccess.
 * AlvotoDBMgr is an object for accessing a single database from some consumer(a.k.a. database client)
 * The client passes in the DBMgr instance to use.
 */
public class VCryptAlertDataAccessBaseImpl extends DataAccessBaseImpl {
    static Logger logger = Logger.getLogger(VCryptAlertDataAccessBaseImpl.class);
    
       /**
     * Constructs a new instance of the class, using the passed in dbMgr.
     */
    public VCryptAlertDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
        super(databaseMgr);

        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of " +
                databaseMgr.getDatabaseName());
        }
    }    
    
    //--------------------------------------------------
    // CURD METHODS FOR VAlert OBJECTS
    //--------------------------------------------------
    /**
     * Creates VAlert object in the database.
     * @param bean object to be inserted
     * @return inserted VAlert object
    */
    public VAlert createVAlert(VAlert bean) throws AlvotoDBException {

        // A missing global id is filled from the bean's identity hash. This means create and set
        // both ensure the id exists before the database call.
        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        //
        // Insert into VAlert
        //
        VAlert obj = (VAlert)databaseMgr.insert(bean);

        return obj;
    }
    
    /**
     * Deletes VAlert object from the database.
     * @param bean object to be deleted
     * @return none
    */
    public void deleteVAlert(VAlert bean) throws AlvotoDBException {

        //
        // Delete from VAlert 
        //

        databaseMgr.delete(bean);
        
    }
    
    /**
     * Deletes VAlert object from the database.
     * @param alertId object to be deleted
     * @return none
    */
    public void deleteVAlert(Long alertId) throws AlvotoDBException {

        //
        // Delete from VAlert 
        //

        databaseMgr.delete(VAlert.class, alertId);
     
    }
    
    /**
     * SAVE VAlert object into the database.
     * Note: this saves the VAlert object into the database. If you just want
     * to make sure the object is in the database, use create instead. If you
     * are going to change any attribute of the object anyway, use the set.
     * @param bean object to be saved
     * @return saved VAlert object
    */
    public VAlert setVAlert(VAlert bean) throws AlvotoDBException {

        // The global id is filled in here as well, so a bean that was never created through
        // createVAlert still gets one on save.
        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        
        // Update the modify time on the object.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        //
        // Update changes in VAlert changed by application
        //

        VAlert obj = (VAlert)databaseMgr.update(bean);                        
        
        return obj;

    }
    
    /**
     * Retrieve VAlert object from the database.
     * @param alertId primary key of VAlert
     * @return retrieved VAlert object
    */
     public VAlert getVAlert(Long alertId) throws AlvotoDBException {
        
        //
        // Retrieve from VAlert
        //

        return (VAlert)(databaseMgr.get(VAlert.class, alertId));
            
    }
     
     
     /**
      * provides count of all the VAlert objects in the system of this type
      * @param None
      * @return int - number of VAlert objects of this type
      * @throws AlvotoDBException
      */
     public int getAllVAlertsCount() throws AlvotoDBException{
         String queryString = "select count(*) from VAlert obj";
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         List retList = databaseMgr.executeDBQuery(dbQuery);
         // A count query should always return one row. An empty or null result is logged and
         // treated as zero, not as an error.
         if ((retList == null) || (retList.size() == 0)) {
             logger.warn("getAllVAlertsCount( ) now rows returned. queryString=" + queryString);
             return 0;
        }
        // The count comes back as some Number subtype, so it is converted through Number. A count
        // above Integer.MAX_VALUE would wrap when turned into an int.
        return ((Number)(retList.get(0))).intValue();

     }

    /**
     * Retrieve list of VAlert objects from the database.
     * @param None
     * @return retrieved list of VAlert objects
     * @throws AlvotoDBException
    */
    public List getAllVAlerts() throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlerts");
        }
        //
        // Retrieve all from VAlert
        //
        return(databaseMgr.getAll(VAlert.class));

    }

    /**
     * Retrieve list of VAlert objects from the database.
     * Use this method for getting large number of records.
     * Note: the order in which the records are returned depends on the database and the query execution plan. If 
     * Order of results is critical and mandatory then the developer should develop the findByDBQuery method 
     * with the orderBy parameters and use that instead.
     * @param fromIndex - start row to return
     * @param numberOfObjects - number of rows to return
     * @param isDescending - not used
     * @return retrieved list of VAlert objects
     * @throws AlvotoDBException
    */
    public List getAllVAlertsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        // The isDescending flag is ignored, so the row order depends on the database.
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlertsByRange");
        }
        //
        // Retrieve all from VAlert in a range
        //
        return(databaseMgr.getAllInRange(VAlert.class, fromIndex, numberOfObjects));
        
    }
    
    
    //--------------------------------------------------
    // CURD METHODS FOR VAlertTemplate OBJECTS
    //--------------------------------------------------
    /**
     * Creates VAlertTemplate object in the database.
     * @param bean object to be inserted
     * @return inserted VAlertTemplate object
    */
    public VAlertTemplate createVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException {

        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        // Use the start of the transaction as the creation time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // Make sure that the updateTime is the same as creation time
        bean.setUpdateTime(bean.getCreateTime());
        //
        // Insert into VAlertTemplate
        //
        VAlertTemplate obj = (VAlertTemplate)databaseMgr.insert(bean);

        // Create shadow row for this object.
        shadowVAlertTemplate(obj, null, 1);

        // The cache is marked dirty only after the insert and the shadow row have both succeeded.
        // A failure throws before this line and leaves the cache marked clean.
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;
    }
    
    /**
     * Deletes VAlertTemplate object from the database.
     * @param bean object to be deleted
     * @return none
    */
    public void deleteVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException {

        //
        // Delete from VAlertTemplate 
        //

        databaseMgr.delete(bean);
        // The base row is deleted first, and only then is the active history row closed. The bean
        // is still used to supply the template id.
        shadowVAlertTemplate(bean, null, 3);

        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
    }
    
    /**
     * Deletes VAlertTemplate object from the database.
     * @param templateId object to be deleted
     * @return none
    */
    public void deleteVAlertTemplate(Long templateId) throws AlvotoDBException {

        //
        // Delete from VAlertTemplate 
        //

        databaseMgr.delete(VAlertTemplate.class, templateId);
     
        // No bean is passed here, so the shadow lookup runs on templateId alone. This only works
        // because action 3 never reads obj.
        shadowVAlertTemplate(null, templateId, 3);
                
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
    }
    
    /**
     * SAVE VAlertTemplate object into the database.
     * Note: this saves the VAlertTemplate object into the database. If you
     * just want to make sure the object is in the database, use create
     * instead. If you are going to change any attribute of the object anyway,
     * use the set.
     * @param bean object to be saved
     * @return saved VAlertTemplate object
    */
    public VAlertTemplate setVAlertTemplate(VAlertTemplate bean) throws AlvotoDBException {

        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        
        // Update the modify time on the object.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        //
        // Update changes in VAlertTemplate changed by application
        //

        VAlertTemplate obj = (VAlertTemplate)databaseMgr.update(bean);                        
        
        // The shadow row is written after the update, so the history snapshot holds the saved
        // values. Action 2 closes the previous active row and opens a new one.
        shadowVAlertTemplate(obj, null, 2);

        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;

    }
    
    /**
     * Retrieve VAlertTemplate object from the database.
     * @param templateId primary key of VAlertTemplate
     * @return retrieved VAlertTemplate object
    */
     public VAlertTemplate getVAlertTemplate(Long templateId) throws AlvotoDBException {
        
        //
        // Retrieve from VAlertTemplate
        //

        return (VAlertTemplate)(databaseMgr.get(VAlertTemplate.class, templateId));
            
    }
     
     
     /**
      * provides count of all the VAlertTemplate objects in the system of this type
      * @param None
      * @return int - number of VAlertTemplate objects of this type
      * @throws AlvotoDBException
      */
     public int getAllVAlertTemplatesCount() throws AlvotoDBException{
         String queryString = "select count(*) from VAlertTemplate obj";
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         List retList = databaseMgr.executeDBQuery(dbQuery);
         if ((retList == null) || (retList.size() == 0)) {
             logger.warn("getAllVAlertTemplatesCount( ) now rows returned. queryString=" + queryString);
             return 0;
        }
        return ((Number)(retList.get(0))).intValue();

     }

    /**
     * Retrieve list of VAlertTemplate objects from the database.
     * @param None
     * @return retrieved list of VAlertTemplate objects
     * @throws AlvotoDBException
    */
    public List getAllVAlertTemplates() throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlertTemplates");
        }
        //
        // Retrieve all from VAlertTemplate
        //
        return(databaseMgr.getAll(VAlertTemplate.class));

    }

    /**
     * Retrieve list of VAlertTemplate objects from the database.
     * Use this method for getting large number of records.
     * Note: the order in which the records are returned depends on the database and the query execution plan. If 
     * Order of results is critical and mandatory then the developer should develop the findByDBQuery method 
     * with the orderBy parameters and use that instead.
     * @param fromIndex - start row to return
     * @param numberOfObjects - number of rows to return
     * @param isDescending - not used
     * @return retrieved list of VAlertTemplate objects
     * @throws AlvotoDBException
    */
    public List getAllVAlertTemplatesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlertTemplatesByRange");
        }
        //
        // Retrieve all from VAlertTemplate in a range
        //
        return(databaseMgr.getAllInRange(VAlertTemplate.class, fromIndex, numberOfObjects));
        
    }
    
    
    //--------------------------------------------------
    // CURD METHODS FOR VAlertTemplateHist OBJECTS
    //--------------------------------------------------
    /**
     * Creates VAlertTemplateHist object in the database.
     * @param bean object to be inserted
     * @return inserted VAlertTemplateHist object
    */
    public VAlertTemplateHist createVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException {

        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        //
        // Insert into VAlertTemplateHist
        //
        VAlertTemplateHist obj = (VAlertTemplateHist)databaseMgr.insert(bean);

        return obj;
    }
    
    /**
     * Deletes VAlertTemplateHist object from the database.
     * @param bean object to be deleted
     * @return none
    */
    public void deleteVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException {

        //
        // Delete from VAlertTemplateHist 
        //

        databaseMgr.delete(bean);
        
    }
    
    /**
     * Deletes VAlertTemplateHist object from the database.
     * @param logId object to be deleted
     * @return none
    */
    public void deleteVAlertTemplateHist(Long logId) throws AlvotoDBException {

        //
        // Delete from VAlertTemplateHist 
        //

        databaseMgr.delete(VAlertTemplateHist.class, logId);
     
    }
    
    /**
     * SAVE VAlertTemplateHist object into the database.
     * Note: this saves the VAlertTemplateHist object into the database. If you
     * just want to make sure the object is in the database, use create
     * instead. If you are going to change any attribute of the object anyway,
     * use the set.
     * @param bean object to be saved
     * @return saved VAlertTemplateHist object
    */
    public VAlertTemplateHist setVAlertTemplateHist(VAlertTemplateHist bean) throws AlvotoDBException {

        // History rows get no update timestamp. Their time span is carried by fromTime and toTime
        // alone.
        if(StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }
        
        //
        // Update changes in VAlertTemplateHist changed by application
        //

        VAlertTemplateHist obj = (VAlertTemplateHist)databaseMgr.update(bean);                        
        
        return obj;

    }
    
    /**
     * Retrieve VAlertTemplateHist object from the database.
     * @param logId primary key of VAlertTemplateHist
     * @return retrieved VAlertTemplateHist object
    */
     public VAlertTemplateHist getVAlertTemplateHist(Long logId) throws AlvotoDBException {
        
        //
        // Retrieve from VAlertTemplateHist
        //

        return (VAlertTemplateHist)(databaseMgr.get(VAlertTemplateHist.class, logId));
            
    }
     
     
     /**
      * provides count of all the VAlertTemplateHist objects in the system of this type
      * @param None
      * @return int - number of VAlertTemplateHist objects of this type
      * @throws AlvotoDBException
      */
     public int getAllVAlertTemplateHistsCount() throws AlvotoDBException{
         String queryString = "select count(*) from VAlertTemplateHist obj";
         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString(queryString);
         List retList = databaseMgr.executeDBQuery(dbQuery);
         if ((retList == null) || (retList.size() == 0)) {
             logger.warn("getAllVAlertTemplateHistsCount( ) now rows returned. queryString=" + queryString);
             return 0;
        }
        return ((Number)(retList.get(0))).intValue();

     }

    /**
     * Retrieve list of VAlertTemplateHist objects from the database.
     * @param None
     * @return retrieved list of VAlertTemplateHist objects
     * @throws AlvotoDBException
    */
    public List getAllVAlertTemplateHists() throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlertTemplateHists");
        }
        //
        // Retrieve all from VAlertTemplateHist
        //
        return(databaseMgr.getAll(VAlertTemplateHist.class));

    }

    /**
     * Retrieve list of VAlertTemplateHist objects from the database.
     * Use this method for getting large number of records.
     * Note: the order in which the records are returned depends on the database and the query execution plan. If 
     * Order of results is critical and mandatory then the developer should develop the findByDBQuery method 
     * with the orderBy parameters and use that instead.
     * @param fromIndex - start row to return
     * @param numberOfObjects - number of rows to return
     * @param isDescending - not used
     * @return retrieved list of VAlertTemplateHist objects
     * @throws AlvotoDBException
    */
    public List getAllVAlertTemplateHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVAlertTemplateHistsByRange");
        }
        //
        // Retrieve all from VAlertTemplateHist in a range
        //
        return(databaseMgr.getAllInRange(VAlertTemplateHist.class, fromIndex, numberOfObjects));
        
    }
    
    
    
    //--------------------------------------------------
    // SHADOW TABLE METHODS FOR VAlertTemplate
    //--------------------------------------------------
    /**
     * Utility to rebuild the shadow table from the base. Every VAlertTemplate that has no
     * active shadow row gets a new one.
     * @throws AlvotoDBException
     */
    public void rebuildShadowVAlertTemplate() throws AlvotoDBException{
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlertTemplate");
        }
        String queryString = "select obj from VAlertTemplate obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        //subquery for checking the hist
        String subQueryString = "select subobj.templateId from VAlertTemplate subobj, VAlertTemplateHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        // The subquery collects templates that already have an active (open-ended) shadow row. The
        // outer query combines obj.templateId with that set, so only templates still missing a row
        // should come back.
        subQuery.addCompareAttributes("subobj.templateId", 1, "hist.templateId");
        subQuery.addCompare("hist.toTime", 5, null);
        
        dbQuery.addInSubquery("obj.templateId", 12, subQuery);
        
        // Each template returned here gets a new open row that starts at its create time.
        List retList = databaseMgr.executeDBQuery(dbQuery);

        // There is no null check here, unlike the count methods.
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlertTemplate obj = (VAlertTemplate)iter.next();
            shadowVAlertTemplate(obj, null, 4);
        }
        
    }

    /**
     * This method handles shadowing of objects in the VAlertTemplate table. The following scenarios exist:
     * <OL>
     * <LI>Base object has just been created in the database. (1)</LI>
     * <LI>Base object has just been modified in the database. (2)</LI>
     * <LI>Base object has just been deleted from the database. (3)</LI>
     * <LI>Rebuilding the shadow object for this base object. (4)</LI>
     * </OL>
     * @param obj VAlertTemplate object in the base table.
     * @param templateId Id of the object.
     * @param action int One of the shadow actions defined above.
     * @return Just created (or modified) shadow object.
     * @exception AlvotoDBException Thrown if there is a problem in accessing the database.
     */
    VAlertTemplateHist shadowVAlertTemplate(VAlertTemplate obj, Long templateId, int action) throws AlvotoDBException {
        // When only an id is given, obj may be null. That is fine for a delete (action 3), because
        // the else branch uses only templateId. Any other action with a null obj fails further
        // down, at the create-time read or at the VAlertTemplateHist constructor.
        if (templateId == null) {
            templateId = obj.getTemplateId();
        }
        
        // The same timestamp closes the old shadow rows and opens the new one. This leaves no gap
        // or overlap between consecutive history rows for one template.
        Date currTime = new Date();
        VAlertTemplateHist objHist = null;
        // Create and rebuild start the history at the object's create time, not at now. This lets
        // a point-in-time lookup for any moment after creation find the row.
        if ((action == 1) || (action == 4)){
            // use the object's create time.
            currTime = obj.getCreateTime();
            // Here the bean itself is changed. A caller that passed an object with no create time
            // gets one set as a side effect.
            if (currTime == null) {
                // If createTime has not been set, init to current time.
                obj.setCreateTime(new java.util.Date());
                currTime = obj.getCreateTime();
            }
        } else {
            // Retrieve the latest entry for this object in 
            // the shadow table. Holds only one row probably, but there can be
            // multiple.
            String queryString = "select obj from VAlertTemplateHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.templateId", 1, templateId);
            dbQuery.addCompare("obj.toTime", 5, null);
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // With no active row there is nothing to close. An update is then turned into a
            // rebuild (action 4), so a new open row is still written. A delete with no active row
            // writes nothing and returns null.
            if ((retList == null) || (retList.size() == 0)) {
                logger.warn("shadowVAlertTemplate: No shadow row found for templateId=" + templateId);
                // No active shadow row exists, so rebuild one unless the object is being deleted.
                if (action != 3) {
                    // The action becomes 4 only after the branch that reads the create time has
                    // been passed. So this rebuilt row starts at the current time, not at the
                    // object's create time.
                    action = 4;
                }
            } else {
                // More than one open row breaks the rule that each template has at most one row
                // with a null toTime. All of them are closed here, which brings the rule back.
                if (retList.size() > 1) {
                    logger.warn("shadowVAlertTemplate: Got more then one active shadow rows for templateId=" + templateId + ". Got " + retList.size() + " objects.");
                }
                // Close the active entries by setting their toTime to the current time
                Iterator iter = retList.iterator();
                while (iter.hasNext()) {
                    objHist = (VAlertTemplateHist)iter.next();
                    // The toTime is set to the current time. Point-in-time lookups treat it as
                    // exclusive, so a lookup at exactly this moment matches the new row and not
                    // the closed one.
                    objHist.setToTime(currTime);
                    // Each closed row is saved separately through setVAlertTemplateHist, so one
                    // update is run per active row found.
                    setVAlertTemplateHist(objHist);
                }
            }
        }
        // Every action except a delete opens a new history row. For a delete, the rows closed
        // above are the final history, and objHist is the last row closed, or null if there was
        // none.
        if (action != 3) {
            // The shadow row is a snapshot of obj as it is now. For an update, obj must already
            // hold the saved values.
            objHist = new VAlertTemplateHist(obj);
            objHist.setFromTime(currTime);
            if (action == 4) {
                logger.info("Rebuilding shadow row for VAlertTemplate:" + obj.toString());
            }
            // A null toTime marks this as the one active shadow row. Both the rebuild subquery and
            // the active-row lookup depend on that.
            objHist.setToTime(null);
            createVAlertTemplateHist(objHist);
        }   
        // This returns the newly created row, or, for a delete, the last closed row or null.
        return objHist;
    }

    /**
     * Returns value for the shadow field for the object at the specified time.
     * @param templateId
     * @param atTime
     * @return Object value for the shadow row.
     */
    public VAlertTemplateHist getVAlertTemplateHistByObjectId(Long templateId, Date atTime) throws AlvotoDBException {
        if (templateId == null) {
            logger.warn("getVAlertTemplateHistByObjectId: nulll id passed to the method");
            return null;
        }
        // Rows match when fromTime is at or before atTime, and toTime is after atTime or null.
        // With a null atTime the comparisons get a null value.
        String queryString = "select obj from VAlertTemplateHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.templateId", 1, templateId);
        // at time equivalent to: 
        // fromTime <= atTime and toTime is null or toTime > atTime
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        // This groups the two toTime tests, so that "toTime after atTime" and "toTime is null" are
        // combined as alternatives before being joined to the rest of the query.
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList == null) || (retList.size() == 0)) {
            logger.warn("getVAlertTemplateHistByObjectId: No shadow row found for templateId=" + templateId + ", atTime=" + atTime);
            return null;
        }
        // Return the first entry found.
        return (VAlertTemplateHist)retList.get(0);
    }

    //--------------------------------------------------
    // UTILITY METHODS FOR SHADOW TABLE
    //--------------------------------------------------
    /**
    * Rebuilds shadow tables in the DB. Any inconsistencies in the shadow table (missing rows..etc) will be fixed.
    * Note: Please use this method with care.
     * @throws AlvotoDBException
     */
    public void rebuildAllShadowTables() throws AlvotoDBException{
        logger.info("rebuildAllShadowTables()");
        // The whole rebuild runs in its own session. Any exception is logged and swallowed, so
        // callers never see a failure, and the session is always ended.
        try{
            databaseMgr.beginNewSession(); //start a new session to do shadow rebuilding
            
            //call the rebuild method for all the shadowtables
            //actual fixing of the shadow is done by its appropriate shadowMethod, e.g. shadowVAlertTemplate
            rebuildShadowVAlertTemplate();
            
        }catch(Exception ex){
            logger.error("Error rebuilding shadow table", ex);
        }finally{
            databaseMgr.endSession();
        }
    }
    
}
