package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttributeHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementHist;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

    static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

    /**
     * Deletes the given VAlvotoEnumElementHist object from the database
     * @param bean VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
    */
    public void deleteVAlvotoEnumElementHist(VAlvotoEnumElementHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes VAlvotoEnumElementHist object from the database for a given logId
     * @param    Long logId
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void deleteVAlvotoEnumElementHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VAlvotoEnumElementHist.class, logId);
    }

    
    /**
     * Creates (or modifies) VAlvotoEnumElementHist object
     * @param bean VAlvotoEnumElementHist
     * @return VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementHist setVAlvotoEnumElementHist(VAlvotoEnumElementHist bean)
    throws AlvotoDBException {
        
        // A hist row saved without a globalId gets one generated from its hash code, so every
        // persisted row carries a globalId even when the caller never set one.
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VAlvotoEnumElementHist obj = (VAlvotoEnumElementHist)databaseMgr.update(bean);
        return obj;
    }

    
    /**
     * Returns an object for a given primary key
     * @param    Long logId
     * @return VAlvotoEnumElementHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementHist getVAlvotoEnumElementHist(Long logId) throws
        AlvotoDBException {
        return (VAlvotoEnumElementHist)databaseMgr.get(
            VAlvotoEnumElementHist.class, logId);
    }

    /**
     * Returns total number of objects in the database
     * @return int
     * @throws AlvotoDBException If there is an error updating the database
     */
    public int getAllVAlvotoEnumElementHistsCount() throws
        AlvotoDBException {

        String queryString =
            "select count(*) from VAlvotoEnumElementHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {

            // Get the first attribute of the first row
            return ( (Number)retList.get(0)).intValue();
        } else {
            logger.warn(
                "getAllVAlvotoEnumElementHistsCount( ) now rows returned. queryString=" +
                queryString);

            // An empty or null result is reported as zero after a warning.
            return 0;
        }
    }

    /**
     * Returns all the objects from the database.
     *
     * @return a List of VAlvotoEnumElementHist objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementHists() throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementHists");

        return databaseMgr.getAll(VAlvotoEnumElementHist.class);
    }

    /**
     * Returns VAlvotoEnumElementHist objects from the database in the given range.
     * @param    theOrder  Not used.
     * @return List of objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementHistsByRange(int fromRow,
        int numRows, boolean theOrder) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementHistsByRange");

        // theOrder is ignored, and the range is passed through unchanged.
        return databaseMgr.getAllInRange(VAlvotoEnumElementHist.class,
            fromRow, numRows);
    }

    /**
     * Creates an active shadow row for every VAlvotoEnumElement object
     * that does not have one.
     *
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void rebuildShadowVAlvotoEnumElement()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoEnumElement");
        }

        // Only elements whose id is not returned by the subquery are picked up. The subquery pairs
        // each element with its history rows and keeps those whose toTime compares against null,
        // meaning they still have an open row.
        String queryString =
            "select obj from VAlvotoEnumElement obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        String subQueryString =
            "select subobj.elementId from " +
            "VAlvotoEnumElement subobj, VAlvotoEnumElementHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.elementId",
                                      1,
                                      "hist.elementId");
        subQuery.addCompare("hist.toTime", 5, null);

        // Each element without an open row gets one through action 4. Its fromTime is the
        // element's create time, or now if that is missing.
        dbQuery.addInSubquery("obj.elementId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoEnumElement obj = (VAlvotoEnumElement) iter.next();
            // Call the shadow method
            shadowVAlvotoEnumElement(obj, null, 4);

        }
    }

    /**
     * Creates (or modifies) an object and a shadow object
     *
     * @param obj VAlvotoEnumElement
     * @param objectId Object id
     * @param action action
     *
     * @return VAlvotoEnumElementHist object that was edited
     *
     * @throws AlvotoDBException if there is an error interacting with the database.
     */

    VAlvotoEnumElementHist shadowVAlvotoEnumElement(VAlvotoEnumElement obj, Long objectId, int action)
        throws AlvotoDBException {

    	// Delete by key passes a null object and only the id. That works because delete uses
    	// action 3, which never builds a new history row from the object. Actions 1, 2 and 4 read
    	// the object and need a non-null one.
    	if (objectId == null) {
        	objectId = obj.getElementId();
    	}

        Date currTime = new Date();
        VAlvotoEnumElementHist objHist = null;

        // The callers show the action codes. Create passes 1, update passes 2, delete passes 3 and
        // rebuild passes 4. A create or rebuild has no earlier row to close, so the new shadow row
        // starts at the object's create time rather than now.
        if (action == 1 || action == 4){
        	//Use the object's create time as the start of the shadow row.
        	currTime = obj.getCreateTime();
        	// A missing create time is filled in on the object itself, so the object and its first
        	// shadow row hold the same start time.
        	if(currTime==null){
	            obj.setCreateTime(new Date());
	            currTime = obj.getCreateTime();
	        }
        } else {

	        // For updates and deletes, the open shadow rows of this element are looked up so they
	        // can be closed first. A row counts as open when its toTime is compared against null.
	        String queryString =
	            "select obj from VAlvotoEnumElementHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryString);
	        dbQuery.addCompare("obj.elementId",
	                           1, objectId);
	        dbQuery.addCompare("obj.toTime", 5, null);
	        List retList = databaseMgr.executeDBQuery(dbQuery);

	        if (retList != null && retList.size() != 0) {

	            // There should be one open row per element. When there are several, all of them
	            // are closed in the loop below, so the duplicates are resolved as a side effect.
	            // Only a warning is logged.
	            if ( retList.size() > 1) {
	                logger.warn(
	                    "shadowVAlvotoEnumElement: Got more then one active shadow rows for elementId=" +
	                    objectId + ". Got " + retList.size() + " objects.");
	            }
	
	            Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	               //set toTime
                    objHist = (VAlvotoEnumElementHist)iter.next();
                    // Each open row is closed at the same currTime that the new row will use as
                    // its fromTime, so consecutive rows meet with no gap. For example, a row
                    // opened at 10:00 and updated at 10:05 ends at 10:05, and the next row runs
                    // from 10:05 onward.
                    objHist.setToTime(currTime);
	                setVAlvotoEnumElementHist(objHist);
	            }
	
	        } else {
	            logger.warn(
	                "shadowVAlvotoEnumElement: No shadow row found for elementId=" +
	                objectId);
	            // An update that finds no open row is turned into a rebuild, so a fresh open row
	            // is still written. A delete with no open row writes nothing and returns null.
	            if (action != 3) {
		            // Always rebuild the shadow row. Just switch the action
		            // type
	            	action = 4;
	            }
	        }
        }

        // Deletes only close rows. Every other action ends with exactly one new open row whose
        // toTime is null.
        if (action != 3) {
            // Make a History representation
        	objHist = new VAlvotoEnumElementHist(obj);
        	//Set the fromTime to the current time
        	objHist.setFromTime(currTime);
        	
        	if(action== 4){
        		logger.info("Rebuilding shadow row for VAlvotoEnumElement:"+obj.toString());
        	}
            // Set the toTime = null for the new shadow object
            objHist.setToTime(null);
            // The returned objHist is the newly created row for create, update and rebuild. For a
            // delete, it is the last row closed, or null if none was found.
            createVAlvotoEnumElementHist(objHist);
        }

        return objHist;
    }

    /**
     * Returns the shadow row of the given element that was active at the
     * given time. If several match, the first one is returned.
     *
     * @param objectId element id
     * @param atTime time
     * @throws AlvotoDBException If there is an error updating the database
     */

    public VAlvotoEnumElementHist getVAlvotoEnumElementHistByObjectId(Long objectId, Date atTime)
        throws AlvotoDBException {
        // A null id returns null without running a query. Callers must treat null as "no row" both
        // here and when nothing matches.
        if (objectId == null) {
            logger.warn(
                "getVAlvotoEnumElementHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString =
            "select obj from VAlvotoEnumElementHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.elementId",
                           1, objectId);
        // The time test is split in two. fromTime is compared with atTime directly. The toTime
        // tests are grouped into one condition, so a row that is still open, with a null toTime,
        // can match alongside closed rows.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {
            // When the history has overlapping rows, several may match. The first row in result
            // order is returned, and no ordering is set on the query.
            return (VAlvotoEnumElementHist) retList.get(0);
        } else {

            logger.warn("getVAlvotoEnumElementHistByObjectId: No shadow row found for elementId=" +
                        objectId + ", atTime=" + atTime);
            return null;
        }

    }

    /**
		  * Creates a new VAlvotoEnumElementAttribute object in the database.
 		  * @param bean VAlvotoEnumElementAttribute - ObjectBean of type VAlvotoEnumElementAttribute
		  * @return VAlvotoEnumElementAttribute
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public VAlvotoEnumElementAttribute createVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // The create time is taken from the transaction begin time rather than the clock, so every
        // row written in one transaction shares a timestamp. The shadow row then starts at that
        // same time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

//        Initialize the updateTime to the createTime.
        bean.setUpdateTime(bean.getCreateTime());
        VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) databaseMgr.insert(bean);
        // The shadow row is written after the insert, so it is built from the persisted object
        // returned by the insert.
        shadowVAlvotoEnumElementAttribute(obj, null, 1);
        // Every change marks the config cache dirty, so readers reload after create, update or
        // delete.
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    /**
		  * Deletes the db-object associated with the Java bean
		  * @param bean ObjectBean of type VAlvotoEnumElementAttribute
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public void deleteVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // The row is deleted before its shadow rows are closed. Both happen through the same data
        // manager, and the history lookup uses only the id.
        databaseMgr.delete(bean);
        shadowVAlvotoEnumElementAttribute(bean, null, 3);
     DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
		 * Deletes db-object associated with the given key (Long attributeId)
		 * @param attributeId  The object's primary key 
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public void deleteVAlvotoEnumElementAttribute(Long attributeId) throws AlvotoDBException {
        databaseMgr.delete(VAlvotoEnumElementAttribute.class, attributeId);
        // No object is available here, so the id is passed explicitly and the shadow method does
        // not read the object for a delete.
        shadowVAlvotoEnumElementAttribute(null, attributeId, 3);
     DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
    }

    /**
		 * Updates VAlvotoEnumElementAttribute object in the database
		 * @param bean VAlvotoEnumElementAttribute - ObjectBean of type VAlvotoEnumElementAttribute
		 * @return VAlvotoEnumElementAttribute
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoEnumElementAttribute setVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute bean) throws AlvotoDBException {
        // Only updateTime moves forward, and createTime is kept. The update closes the open shadow
        // row and starts a new one from now.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

        VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) databaseMgr.update(bean);
        shadowVAlvotoEnumElementAttribute(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
        return obj;
    }

    /**
		 * Returns an object for a given primary key
		 * @param    Long attributeId  primary key.
		 * @return VAlvotoEnumElementAttribute
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoEnumElementAttribute getVAlvotoEnumElementAttribute(Long attributeId) throws AlvotoDBException {
        return (VAlvotoEnumElementAttribute) databaseMgr.get(VAlvotoEnumElementAttribute.class, attributeId);
    }

    /**
		 * Returns total number of objects in the database
		 * @return int
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public int getAllVAlvotoEnumElementAttributesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoEnumElementAttribute obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {
        	// Get the first attribute of the first row
            return ((Number) retList.get(0)).intValue();
        } else {
            logger.warn("getAllVAlvotoEnumElementAttributesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
		 * Returns all the objects from the database.
		 *
		 * @return a List of VAlvotoEnumElementAttribute objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoEnumElementAttributes() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementAttributes");
        return databaseMgr.getAll(VAlvotoEnumElementAttribute.class);
    }

    /**
		 * Returns all objects from the database, using beginIndex and numRows to
		 * limit the number of objects returned
		 *
		 * This calls the DatabaseMgr method of the same signature to retrieve a List
		 * of the objects in the specified range.
		 *
		 * @param beginIndex the index of the first row that gets returned.
		 * @param numRows	 the number of rows that gets returned.
		 * @param  theOrder  not used.
		 * @return List of objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoEnumElementAttributesByRange(int beginIndex, int numRows, boolean theOrder)
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementAttributesByRange");
        return databaseMgr.getAllInRange(
            VAlvotoEnumElementAttribute.class, beginIndex, numRows);
    }

    /**
     * Creates VAlvotoEnumElementAttributeHist object
     * @param bean VAlvotoEnumElementAttributeHist
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist createVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean)
    throws AlvotoDBException {
        
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        // History rows are only inserted here. Closing a row goes through the set method below.
        VAlvotoEnumElementAttributeHist obj = (VAlvotoEnumElementAttributeHist)databaseMgr.insert(bean);
        return obj;
    }

    /**
     * Deletes the given VAlvotoEnumElementAttributeHist object from the database
     * @param bean VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
    */
    public void deleteVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    /**
     * Deletes VAlvotoEnumElementAttributeHist object from the database for a given logId
     * @param    Long logId
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void deleteVAlvotoEnumElementAttributeHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VAlvotoEnumElementAttributeHist.class, logId);
    }

    
    /**
     * Creates (or modifies) VAlvotoEnumElementAttributeHist object
     * @param bean VAlvotoEnumElementAttributeHist
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist setVAlvotoEnumElementAttributeHist(VAlvotoEnumElementAttributeHist bean)
    throws AlvotoDBException {
        
        if(StringUtil.isEmpty(bean.getGlobalId())){
        	//Generate a globalId from the bean's hash code.
            bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
        }

        VAlvotoEnumElementAttributeHist obj = (VAlvotoEnumElementAttributeHist)databaseMgr.update(bean);
        return obj;
    }

    
    /**
     * Returns an object for a given primary key
     * @param    Long logId
     * @return VAlvotoEnumElementAttributeHist
     * @throws AlvotoDBException If there is an error updating the database
     */
    public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHist(Long logId) throws
        AlvotoDBException {
        return (VAlvotoEnumElementAttributeHist)databaseMgr.get(
            VAlvotoEnumElementAttributeHist.class, logId);
    }

    /**
     * Returns total number of objects in the database
     * @return int
     * @throws AlvotoDBException If there is an error updating the database
     */
    public int getAllVAlvotoEnumElementAttributeHistsCount() throws
        AlvotoDBException {

        String queryString =
            "select count(*) from VAlvotoEnumElementAttributeHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {

            // Get the first attribute of the first row
            return ( (Number)retList.get(0)).intValue();
        } else {
            logger.warn(
                "getAllVAlvotoEnumElementAttributeHistsCount( ) now rows returned. queryString=" +
                queryString);

            return 0;
        }
    }

    /**
     * Returns all the objects from the database.
     *
     * @return a List of VAlvotoEnumElementAttributeHist objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementAttributeHists() throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementAttributeHists");

        return databaseMgr.getAll(VAlvotoEnumElementAttributeHist.class);
    }

    /**
     * Returns VAlvotoEnumElementAttributeHist objects from the database in the given range.
     * @param    theOrder  Not used.
     * @return List of objects
     * @throws AlvotoDBException If there is an error updating the database
     */
    public List getAllVAlvotoEnumElementAttributeHistsByRange(int fromRow,
        int numRows, boolean theOrder) throws AlvotoDBException {

        if (logger.isDebugEnabled())
            logger.debug("getAllVAlvotoEnumElementAttributeHistsByRange");

        return databaseMgr.getAllInRange(VAlvotoEnumElementAttributeHist.class,
            fromRow, numRows);
    }

    /**
     * Creates an active shadow row for every VAlvotoEnumElementAttribute
     * object that does not have one.
     *
     * @throws AlvotoDBException If there is an error updating the database
     */
    public void rebuildShadowVAlvotoEnumElementAttribute()
        throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVAlvotoEnumElementAttribute");
        }

        // Same rebuild as for elements, keyed on attributeId. Attributes without an open history
        // row get one starting at their create time.
        String queryString =
            "select obj from VAlvotoEnumElementAttribute obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        String subQueryString =
            "select subobj.attributeId from " +
            "VAlvotoEnumElementAttribute subobj, VAlvotoEnumElementAttributeHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.attributeId",
                                      1,
                                      "hist.attributeId");
        subQuery.addCompare("hist.toTime", 5, null);

        dbQuery.addInSubquery("obj.attributeId", 12, subQuery);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VAlvotoEnumElementAttribute obj = (VAlvotoEnumElementAttribute) iter.next();
            // Call the shadow method
            shadowVAlvotoEnumElementAttribute(obj, null, 4);

        }
    }

    /**
     * Creates (or modifies) an object and a shadow object
     *
     * @param obj VAlvotoEnumElementAttribute
     * @param objectId Object id
     * @param action action
     *
     * @return VAlvotoEnumElementAttributeHist object that was edited
     *
     * @throws AlvotoDBException if there is an error interacting with the database.
     */

    VAlvotoEnumElementAttributeHist shadowVAlvotoEnumElementAttribute(VAlvotoEnumElementAttribute obj, Long objectId, int action)
        throws AlvotoDBException {

    	// For attributes, the same action codes apply as for elements. A null object is only valid
    	// together with action 3.
    	if (objectId == null) {
        	objectId = obj.getAttributeId();
    	}

        Date currTime = new Date();
        VAlvotoEnumElementAttributeHist objHist = null;

        if (action == 1 || action == 4){
        	//Use the object's create time as the start of the shadow row.
        	currTime = obj.getCreateTime();
        	if(currTime==null){
	            obj.setCreateTime(new Date());
	            currTime = obj.getCreateTime();
	        }
        } else {

	        String queryString =
	            "select obj from VAlvotoEnumElementAttributeHist obj";
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryString);
	        dbQuery.addCompare("obj.attributeId",
	                           1, objectId);
	        dbQuery.addCompare("obj.toTime", 5, null);
	        List retList = databaseMgr.executeDBQuery(dbQuery);

	        if (retList != null && retList.size() != 0) {

	            if ( retList.size() > 1) {
	                logger.warn(
	                    "shadowVAlvotoEnumElementAttribute: Got more then one active shadow rows for attributeId=" +
	                    objectId + ". Got " + retList.size() + " objects.");
	            }
	
	            Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	               //set toTime
                    objHist = (VAlvotoEnumElementAttributeHist)iter.next();
                    // Closed rows end at the same instant the replacement row begins.
                    objHist.setToTime(currTime);
	                setVAlvotoEnumElementAttributeHist(objHist);
	            }
	
	        } else {
	            logger.warn(
	                "shadowVAlvotoEnumElementAttribute: No shadow row found for attributeId=" +
	                objectId);
	            // An update with no open row is treated as a rebuild. A delete with none leaves
	            // the history unchanged.
	            if (action != 3) {
		            // Always rebuild the shadow row. Just switch the action
		            // type
	            	action = 4;
	            }
	        }
        }

        if (action != 3) {
            // Make a History representation
        	objHist = new VAlvotoEnumElementAttributeHist(obj);
        	//Set the fromTime to the current time
        	objHist.setFromTime(currTime);
        	
        	if(action== 4){
        		logger.info("Rebuilding shadow row for VAlvotoEnumElementAttribute:"+obj.toString());
        	}
            // Set the toTime = null for the new shadow object
            objHist.setToTime(null);
            createVAlvotoEnumElementAttributeHist(objHist);
        }

        return objHist;
    }

    /**
     * Returns the shadow row of the given attribute that was active at the
     * given time. If several match, the first one is returned.
     *
     * @param objectId attribute id
     * @param atTime time
     * @throws AlvotoDBException If there is an error updating the database
     */

    public VAlvotoEnumElementAttributeHist getVAlvotoEnumElementAttributeHistByObjectId(Long objectId, Date atTime)
        throws AlvotoDBException {
        if (objectId == null) {
            logger.warn(
                "getVAlvotoEnumElementAttributeHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString =
            "select obj from VAlvotoEnumElementAttributeHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.attributeId",
                           1, objectId);
        // An attribute row matches when atTime falls within its fromTime and its toTime, or its
        // open end. The first match is returned.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {
            return (VAlvotoEnumElementAttributeHist) retList.get(0);
        } else {

            logger.warn("getVAlvotoEnumElementAttributeHistByObjectId: No shadow row found for attributeId=" +
                        objectId + ", atTime=" + atTime);
            return null;
        }

    }

    /**
		  * Creates a new VAlvotoLocale object in the database.
 		  * @param bean VAlvotoLocale - ObjectBean of type VAlvotoLocale
		  * @return VAlvotoLocale
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public VAlvotoLocale createVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        // The locale create time is the transaction begin time. The shadow row starts at that same
        // time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

//        Initialize the updateTime to the createTime.
        bean.setUpdateTime(bean.getCreateTime());
        VAlvotoLocale obj = (VAlvotoLocale) databaseMgr.insert(bean);
        shadowVAlvotoLocale(obj, null, 1);
        // Locale changes mark the locale cache dirty, not the config cache.
        DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
        return obj;
    }

    /**
		  * Deletes the db-object associated with the Java bean
		  * @param bean ObjectBean of type VAlvotoLocale
		  * @throws AlvotoDBException If there is an error updating the database
		  */
    public void deleteVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        shadowVAlvotoLocale(bean, null, 3);
     DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
    }

    /**
		 * Deletes db-object associated with the given key (Long localeId)
		 * @param localeId  The object's primary key 
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public void deleteVAlvotoLocale(Long localeId) throws AlvotoDBException {
        databaseMgr.delete(VAlvotoLocale.class, localeId);
        // The delete by key hands only the id to the shadow method, which closes the locale's open
        // rows.
        shadowVAlvotoLocale(null, localeId, 3);
     DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
    }

    /**
		 * Updates VAlvotoLocale object in the database
		 * @param bean VAlvotoLocale - ObjectBean of type VAlvotoLocale
		 * @return VAlvotoLocale
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoLocale setVAlvotoLocale(VAlvotoLocale bean) throws AlvotoDBException {
        // A locale update closes its open shadow row and opens a new one, and marks the locale
        // cache dirty.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }

        VAlvotoLocale obj = (VAlvotoLocale) databaseMgr.update(bean);
        shadowVAlvotoLocale(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(localeCacheType);
        return obj;
    }

    /**
		 * Returns an object for a given primary key
		 * @param    Long localeId  primary key.
		 * @return VAlvotoLocale
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public VAlvotoLocale getVAlvotoLocale(Long localeId) throws AlvotoDBException {
        return (VAlvotoLocale) databaseMgr.get(VAlvotoLocale.class, localeId);
    }

    /**
		 * Returns total number of objects in the database
		 * @return int
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public int getAllVAlvotoLocalesCount() throws AlvotoDBException {
        String queryString = "select count(*) from VAlvotoLocale obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if (retList != null && retList.size() != 0) {
        	// Get the first attribute of the first row
            return ((Number) retList.get(0)).intValue();
        } else {
            logger.warn("getAllVAlvotoLocalesCount( ) now rows returned. queryString=" + queryString);
            return 0;
        }
    }

    /**
		 * Returns all the objects from the database.
		 *
		 * @return a List of VAlvotoLocale objects
		 * @throws AlvotoDBException If there is an error updating the database
		 */
    public List getAllVAlvotoLocales() throws AlvotoDBException {
        if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoLocales");
        return databaseMgr.getAll(VAlvotoLocale.class);
    }

}
