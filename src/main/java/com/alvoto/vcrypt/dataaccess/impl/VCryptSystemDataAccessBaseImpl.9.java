package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;
import com.alvoto.vcrypt.bean.VJavaBinaryClassHist;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

    /////////////////////////////////////////
	// OPERATIONS ON VJavaBinaryClass
	/////////////////////////////////////////
	
	/**
	 * 
	 * Save the VJavaBinaryClass bean and return the updated
	 * VJavaBinaryClass object.
	 * The VJavaBinaryClass must not be null.
	 * 
	 * @param bean the VJavaBinaryClass  to save
	 * @return the saved VJavaBinaryClass
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClass setVJavaBinaryClass(VJavaBinaryClass bean) throws AlvotoDBException {
		 
		VJavaBinaryClass obj = null;
		 // The update time comes from the transaction begin, so every write in one transaction
		 // gets the same timestamp.
		 bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

        // The globalId is filled in before the update so that the stored row has one. It is
        // derived from the bean's hashCode string.
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		obj = (VJavaBinaryClass)databaseMgr.update(bean);
        // Records the new state in the history table. The update time set above is not used as the
        // history time here.
        shadowVJavaBinaryClass(obj, null, 2);
        // The metadata cache is marked dirty after every save, so that cached copies get reloaded.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}
	
	/**
	 * 
	 * Get the VJavaBinaryClass. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClass getVJavaBinaryClass(java.lang.Long javaClassId) throws AlvotoDBException {
		
		VJavaBinaryClass obj = null;
		obj = (VJavaBinaryClass)databaseMgr.get(VJavaBinaryClass.class,javaClassId);
		
		return obj;
	}
	
	public int getAllVJavaBinaryClasssCount() throws AlvotoDBException {

		int retVal = 0;
		String queryString = "select count(*) from VJavaBinaryClass obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		// An empty result is logged and counted as 0.
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVJavaBinaryClasssCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}
	

	public List getAllVJavaBinaryClasss() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClasss");
		objects = databaseMgr.getAll(VJavaBinaryClass.class);
		return objects;
	}
	 
	
	public List getAllVJavaBinaryClasssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClasssByRange");
		
		// The range uses only fromIndex and numberOfObjects. The sort flag is not passed on.
		objects = databaseMgr.getAllInRange(VJavaBinaryClass.class, fromIndex, numberOfObjects);
		return objects;
	}
	 
	/////////////////////////////////////////
	// OPERATIONS ON VJavaBinaryClassHist
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VJavaBinaryClassHist bean in the database.
	 * 
	 * The VJavaBinaryClassHist should not be null. The saved VJavaBinaryClassHist object is returned.
	 * 
	 * @param bean the VJavaBinaryClassHist  to save
	 * @return the saved VJavaBinaryClassHist
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist createVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {

        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VJavaBinaryClassHist obj = null;
		obj = (VJavaBinaryClassHist)databaseMgr.insert(bean);
		return obj;
	}
	   
	
	/**
	 * 
	 * Delete the VJavaBinaryClassHist bean from the database.
	 * 
	 * <p>
	 * The VJavaBinaryClassHist should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VJavaBinaryClassHist  to delete
	 */
	public void deleteVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {
		
		 databaseMgr.delete(bean);
	}
	
	/**
	 * 
	 * Delete the VJavaBinaryClassHist bean from the database.
	 * 
	 * <p>
	 * The VJavaBinaryClassHist bean should exist in the database.
	 * </p>
	 * 
	 * @param logId
	 */
	public void deleteVJavaBinaryClassHist(java.lang.Long logId) throws AlvotoDBException {
		
		 databaseMgr.delete(VJavaBinaryClassHist.class, logId);
	}
	
	/**
	 * 
	 * Save the VJavaBinaryClassHist bean and return the updated
	 * VJavaBinaryClassHist object.
	 * VJavaBinaryClassHist must not be null.
	 * 
	 * @param bean the VJavaBinaryClassHist  to save
	 * 
	 * @return the saved VJavaBinaryClassHist
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist setVJavaBinaryClassHist(VJavaBinaryClassHist bean) throws AlvotoDBException {

		VJavaBinaryClassHist obj = null;

        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		obj = (VJavaBinaryClassHist)databaseMgr.update(bean);
		return obj;
	}

	
	/**
	 * 
	 * Get the VJavaBinaryClassHist. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VJavaBinaryClassHist getVJavaBinaryClassHist(java.lang.Long logId) throws AlvotoDBException {
		VJavaBinaryClassHist obj = null;
		obj = (VJavaBinaryClassHist)databaseMgr.get(VJavaBinaryClassHist.class,logId);
		
		return obj;
	}
	
	public int getAllVJavaBinaryClassHistsCount() throws AlvotoDBException {

		int retVal = 0;
		String queryString = "select count(*) from VJavaBinaryClassHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVJavaBinaryClassHistsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}
	

	public List getAllVJavaBinaryClassHists() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClassHists");
		objects = databaseMgr.getAll(VJavaBinaryClassHist.class);
		return objects;
	}
	 
	
	public List getAllVJavaBinaryClassHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVJavaBinaryClassHistsByRange");
		
		objects = databaseMgr.getAllInRange(VJavaBinaryClassHist.class, fromIndex, numberOfObjects);
		return objects;
	}
	
	 
	/**
	 * Rebuilds all shadow rows for all of the VJavaBinaryClass objects.
     * Checks if all the objects in the VJavaBinaryClass table has shadow rows.
     * If any object does not have a shadow record, a shadow row is created.
	 * @throws AlvotoDBException
	 */
	 
	public void rebuildShadowVJavaBinaryClass() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVJavaBinaryClass");

        // Select all the VJavaBinaryClass objs
        String queryString = "select obj from VJavaBinaryClass obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
		
        // subquery
        String subQueryString = "select subobj.javaClassId from VJavaBinaryClass subobj, VJavaBinaryClassHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.javaClassId", 1, "hist.javaClassId");
        subQuery.addCompare("hist.toTime", 5, null); // "hist.toTime is null"
 		
        // not in
        dbQuery.addInSubquery("obj.javaClassId", 12, subQuery);
		
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VJavaBinaryClass obj = (VJavaBinaryClass) iter.next();
            shadowVJavaBinaryClass(obj, null, 4);
		}
	}
	
	 
	// action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
	VJavaBinaryClassHist shadowVJavaBinaryClass(VJavaBinaryClass obj, java.lang.Long javaClassId, int action) throws AlvotoDBException {
		// On delete by id, obj is null and only javaClassId is given. Action 3 never touches obj,
		// so that call is allowed, but actions 1, 2 and 4 need a non-null obj.
		if(javaClassId == null)
			javaClassId = obj.getJavaClassId();
		
		// Updates and deletes stamp the change with the current wall-clock time, not the
		// transaction begin time that the setters use.
		Date currTime = new Date();
		VJavaBinaryClassHist objHist = null;
		// An inserted or rebuilt row starts at the object's createTime, so its history covers the
		// object's whole life. A missing createTime is filled in on the object itself, and that
		// change lands only if the object is saved later.
		if(action == 1 || action == 4){
            currTime = obj.getCreateTime(); 
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime(); 
            }
        }else{
            // Query the shadow object for the appropriate row
            String queryString = "select obj from VJavaBinaryClassHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.javaClassId", 1, javaClassId);
            dbQuery.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
            List retList = databaseMgr.executeDBQuery(dbQuery);

            // If an update finds no active row, it turns into a rebuild. The new row then starts
            // at createTime, not at the current time, and no toTime is set anywhere.
            if(retList == null || retList.size() == 0 ){
	                logger.warn("shadowVJavaBinaryClass: No shadow row found for javaClassId=" + javaClassId);
    	            if(action != 3)
        	        action = 4;
            }else {
    	            // Every active row is closed with the same time, so the invariant holds again
    	            // even if duplicates were found.
    	            if(retList.size() > 1) {
    	            logger.warn("shadowVJavaBinaryClass: Got more then one active shadow rows for javaClassId=" + javaClassId + ". Got " + retList.size() + " objects.");
                }
	
                Iterator iter = retList.iterator();
	            // Each closed row goes through setVJavaBinaryClassHist, which also gives it a
	            // globalId if it has none.
	            while (iter.hasNext()) {
	                    objHist = (VJavaBinaryClassHist) iter.next();
	                    // set the toTime
                        objHist.setToTime(currTime);
                        // save it back
                        setVJavaBinaryClassHist(objHist);
                    }
            }
		}

        // A delete leaves no active row. As a result, the next rebuild does not bring the object
        // back, because it is gone from VJavaBinaryClass.
        if(action != 3){
	            objHist = new VJavaBinaryClassHist(obj);
                objHist.setFromTime(currTime);
                if(action == 4) 
    	        logger.info("Rebuilding shadow row for VJavaBinaryClass:" + obj.toString());
            // The active shadow row has no toTime
                objHist.setToTime(null);
                createVJavaBinaryClassHist(objHist);
        }
			
		return objHist;
	}
 

	/**
	 * Finds the history row valid at atTime, meaning fromTime is compared with atTime and toTime
	 * is either compared with atTime or null. A null id returns null without a query. If several
	 * rows match, only the first is returned, in the order the query gives.
	 */
	public VJavaBinaryClassHist getVJavaBinaryClassHistByObjectId(java.lang.Long javaClassId, java.util.Date atTime) throws AlvotoDBException {
		
		VJavaBinaryClassHist objHist = null;
		if (javaClassId == null) {
			logger.warn("getVJavaBinaryClassHistByObjectId: nulll id passed to the method");
			return objHist;
		}
		
		// Query the shadow object for the appropriate row
		String queryString = "select obj from VJavaBinaryClassHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.javaClassId", 1, javaClassId);

        // In this call the value comes first and the column second, so atTime is the left operand.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

   	    // The two toTime tests are grouped into one sub-condition. This keeps the "is null"
   	    // alternative from loosening the id and fromTime filters.
   	    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");

   	    toTimeCond.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
   		dbQuery.addCondition(toTimeCond, 100);
   		
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getVJavaBinaryClassHistByObjectId: No shadow row found for javaClassId=" + javaClassId + ", atTime="+atTime);
		}else {
			objHist = (VJavaBinaryClassHist)retList.get(0);
	    }
		return objHist;
	}
	 

	/////////////////////////////////////////
	// OPERATIONS ON VLock
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VLock bean in the database.
	 * 
	 * The VLock should not be null. The saved VLock object is returned.
	 * 
	 * @param bean the VLock  to save
	 * @return the saved VLock
	 * @throws AlvotoDBException
	 */
	 
	public VLock createVLock(VLock bean) throws AlvotoDBException {

        // createTime and updateTime are equal on insert, both being the transaction begin time.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());

		VLock obj = null;
		obj = (VLock)databaseMgr.insert(bean);
		return obj;
	}
	   
	
	/**
	 * 
	 * Delete the VLock bean from the database.
	 * 
	 * <p>
	 * The VLock should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VLock  to delete
	 */
	public void deleteVLock(VLock bean) throws AlvotoDBException {
		
		 databaseMgr.delete(bean);
	}
	
	/**
	 * 
	 * Delete the VLock bean from the database.
	 * 
	 * <p>
	 * The VLock bean should exist in the database.
	 * </p>
	 * 
	 * @param lockId
	 */
	public void deleteVLock(java.lang.Long lockId) throws AlvotoDBException {
		
		 databaseMgr.delete(VLock.class, lockId);
	}
	
	/**
	 * 
	 * Save the VLock bean and return the updated VLock object.
	 * VLock must not be null.
	 * 
	 * @param bean the VLock  to save
	 * 
	 * @return the saved VLock
	 * @throws AlvotoDBException
	 */
	public VLock setVLock(VLock bean) throws AlvotoDBException {

	    // Only updateTime changes here. VLock has no history table, so no shadow step follows.
	    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		VLock obj = null;
		obj = (VLock)databaseMgr.update(bean);
		return obj;
	}

	
	/**
	 * 
	 * Get the VLock. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VLock getVLock(java.lang.Long lockId) throws AlvotoDBException {
		VLock obj = null;
		obj = (VLock)databaseMgr.get(VLock.class,lockId);
		
		return obj;
	}
	
	public int getAllVLocksCount() throws AlvotoDBException {

		int retVal = 0;
		String queryString = "select count(*) from VLock obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVLocksCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}
	

	public List getAllVLocks() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVLocks");
		objects = databaseMgr.getAll(VLock.class);
		return objects;
	}
	 
	
	public List getAllVLocksByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVLocksByRange");
		
		objects = databaseMgr.getAllInRange(VLock.class, fromIndex, numberOfObjects);
		return objects;
	}
	 
	/////////////////////////////////////////
	// OPERATIONS ON VSchedulerTaskGroup
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VSchedulerTaskGroup bean in the database.
	 * 
	 * The VSchedulerTaskGroup should not be null. The saved VSchedulerTaskGroup object is returned.
	 * 
	 * @param bean the VSchedulerTaskGroup  to save
	 * @return the saved VSchedulerTaskGroup
	 * @throws AlvotoDBException
	 */
	 
	public VSchedulerTaskGroup createVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {

        // createTime is set before the globalId and updateTime, because updateTime copies it.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        bean.setUpdateTime(bean.getCreateTime());

		VSchedulerTaskGroup obj = null;
		obj = (VSchedulerTaskGroup)databaseMgr.insert(bean);
        // History is written after the insert, so the row copies the saved object and its
        // generated groupId. Its fromTime equals the createTime set above, which is the
        // transaction begin time.
        shadowVSchedulerTaskGroup(obj, null, 1);
		return obj;
	}
	   
	
	/**
	 * 
	 * Delete the VSchedulerTaskGroup bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroup should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VSchedulerTaskGroup  to delete
	 */
	public void deleteVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {
		
		 // The group row is deleted first and its active history rows are closed afterwards. The
		 // history is kept, not deleted.
		 databaseMgr.delete(bean);
        shadowVSchedulerTaskGroup(bean, null, 3);
	}
	
	/**
	 * 
	 * Delete the VSchedulerTaskGroup bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroup bean should exist in the database.
	 * </p>
	 * 
	 * @param groupId
	 */
	public void deleteVSchedulerTaskGroup(java.lang.Long groupId) throws AlvotoDBException {
		
		 databaseMgr.delete(VSchedulerTaskGroup.class, groupId);
        // Only the id is known here, so the shadow method looks up the active rows by groupId with
        // a null obj.
        shadowVSchedulerTaskGroup(null, groupId, 3);
	}
	
	/**
	 * 
	 * Save the VSchedulerTaskGroup bean and return the updated
	 * VSchedulerTaskGroup object.
	 * VSchedulerTaskGroup must not be null.
	 * 
	 * @param bean the VSchedulerTaskGroup  to save
	 * 
	 * @return the saved VSchedulerTaskGroup
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroup setVSchedulerTaskGroup(VSchedulerTaskGroup bean) throws AlvotoDBException {

        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroup obj = null;
		obj = (VSchedulerTaskGroup)databaseMgr.update(bean);
        // Closes the previous history row and opens a new one from the saved state.
        shadowVSchedulerTaskGroup(obj, null, 2);
		return obj;
	}

	
	/**
	 * 
	 * Get the VSchedulerTaskGroup. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroup getVSchedulerTaskGroup(java.lang.Long groupId) throws AlvotoDBException {
		VSchedulerTaskGroup obj = null;
		obj = (VSchedulerTaskGroup)databaseMgr.get(VSchedulerTaskGroup.class,groupId);
		
		return obj;
	}
	
	public int getAllVSchedulerTaskGroupsCount() throws AlvotoDBException {

		int retVal = 0;
		String queryString = "select count(*) from VSchedulerTaskGroup obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else{
            logger.warn("getAllVSchedulerTaskGroupsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}
	

	public List getAllVSchedulerTaskGroups() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroups");
		objects = databaseMgr.getAll(VSchedulerTaskGroup.class);
		return objects;
	}
	 
	
	public List getAllVSchedulerTaskGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupsByRange");
		
		objects = databaseMgr.getAllInRange(VSchedulerTaskGroup.class, fromIndex, numberOfObjects);
		return objects;
	}
	 
	/////////////////////////////////////////
	// OPERATIONS ON VSchedulerTaskGroupHist
	/////////////////////////////////////////
	
	/**
	 * 
	 * Create the VSchedulerTaskGroupHist bean in the database.
	 * 
	 * The VSchedulerTaskGroupHist should not be null. The saved VSchedulerTaskGroupHist object is returned.
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to save
	 * @return the saved VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist createVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {

        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroupHist obj = null;
		obj = (VSchedulerTaskGroupHist)databaseMgr.insert(bean);
		return obj;
	}
	   
	
	/**
	 * 
	 * Delete the VSchedulerTaskGroupHist bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroupHist should not be null, and should exist in the database.
	 * </p>
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to delete
	 */
	public void deleteVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {
		
		 databaseMgr.delete(bean);
	}
	
	/**
	 * 
	 * Delete the VSchedulerTaskGroupHist bean from the database.
	 * 
	 * <p>
	 * The VSchedulerTaskGroupHist bean should exist in the database.
	 * </p>
	 * 
	 * @param logId
	 */
	public void deleteVSchedulerTaskGroupHist(java.lang.Long logId) throws AlvotoDBException {
		
		 databaseMgr.delete(VSchedulerTaskGroupHist.class, logId);
	}
	
	/**
	 * 
	 * Save the VSchedulerTaskGroupHist bean and return the updated
	 * VSchedulerTaskGroupHist object.
	 * VSchedulerTaskGroupHist must not be null.
	 * 
	 * @param bean the VSchedulerTaskGroupHist  to save
	 * 
	 * @return the saved VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist setVSchedulerTaskGroupHist(VSchedulerTaskGroupHist bean) throws AlvotoDBException {

        if (StringUtil.isEmpty(bean.getGlobalId())) 
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VSchedulerTaskGroupHist obj = null;
		obj = (VSchedulerTaskGroupHist)databaseMgr.update(bean);
		return obj;
	}

	
	/**
	 * 
	 * Get the VSchedulerTaskGroupHist. 
	 * 
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist getVSchedulerTaskGroupHist(java.lang.Long logId) throws AlvotoDBException {
		VSchedulerTaskGroupHist obj = null;
		obj = (VSchedulerTaskGroupHist)databaseMgr.get(VSchedulerTaskGroupHist.class,logId);
		
		return obj;
	}
	
	public int getAllVSchedulerTaskGroupHistsCount() throws AlvotoDBException {

		int retVal = 0;
		String queryString = "select count(*) from VSchedulerTaskGroupHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List  retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList != null && retList.size() != 0) {
			retVal = ((Number)retList.get(0)).intValue();
		}else {
            logger.warn("getAllVSchedulerTaskGroupHistsCount( ) now rows returned. queryString="+queryString);
        }
		return retVal;
	}
	

	public List getAllVSchedulerTaskGroupHists() throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupHists");
		objects = databaseMgr.getAll(VSchedulerTaskGroupHist.class);
		return objects;
	}
	 
	
	public List getAllVSchedulerTaskGroupHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		
		List objects = null;
		if (logger.isDebugEnabled())
			logger.debug("getAllVSchedulerTaskGroupHistsByRange");
		
		objects = databaseMgr.getAllInRange(VSchedulerTaskGroupHist.class, fromIndex, numberOfObjects);
		return objects;
	}
	
	 
	/**
	 * Rebuilds all shadow rows for all of the VSchedulerTaskGroup objects.
     * Checks if all the objects in the VSchedulerTaskGroup table has shadow rows.
     * If any object does not have a shadow record, a shadow row is created.
	 * @throws AlvotoDBException
	 */
	 
	public void rebuildShadowVSchedulerTaskGroup() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVSchedulerTaskGroup");

        // Select all the VSchedulerTaskGroup objs
        String queryString = "select obj from VSchedulerTaskGroup obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
		
        // subquery
        String subQueryString = "select subobj.groupId from VSchedulerTaskGroup subobj, VSchedulerTaskGroupHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.groupId", 1, "hist.groupId");
        subQuery.addCompare("hist.toTime", 5, null); // "hist.toTime is null"
 		
        // not in
        dbQuery.addInSubquery("obj.groupId", 12, subQuery);
		
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VSchedulerTaskGroup obj = (VSchedulerTaskGroup) iter.next();
            shadowVSchedulerTaskGroup(obj, null, 4);
		}
	}
	
	 
	// action: 1 = insert, 2 = update, 3 = delete, 4 = rebuild
	VSchedulerTaskGroupHist shadowVSchedulerTaskGroup(VSchedulerTaskGroup obj, java.lang.Long groupId, int action) throws AlvotoDBException {
		if(groupId == null)
			groupId = obj.getGroupId();
		
		// Updates and deletes stamp the change with the current wall-clock time. Inserts and
		// rebuilds use the object's createTime instead.
		Date currTime = new Date();
		VSchedulerTaskGroupHist objHist = null;
		if(action == 1 || action == 4){
            currTime = obj.getCreateTime(); 
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime(); 
            }
        }else{
            // Query the shadow object for the appropriate row
            String queryString = "select obj from VSchedulerTaskGroupHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("obj.groupId", 1, groupId);
            dbQuery.addCompare("obj.toTime", 5, null); // "obj.toTime is null"
            List retList = databaseMgr.executeDBQuery(dbQuery);

            // If an update finds no active row, it becomes a rebuild, and the new row's fromTime
            // falls back to createTime.
            if(retList == null || retList.size() == 0 ){
	                logger.warn("shadowVSchedulerTaskGroup: No shadow row found for groupId=" + groupId);
    	            if(action != 3)
        	        action = 4;
            }else {
    	            // Duplicate active rows are all closed with the same time.
    	            if(retList.size() > 1) {
    	            logger.warn("shadowVSchedulerTaskGroup: Got more then one active shadow rows for groupId=" + groupId + ". Got " + retList.size() + " objects.");
                }
	
                Iterator iter = retList.iterator();
	            while (iter.hasNext()) {
	                    objHist = (VSchedulerTaskGroupHist) iter.next();
	                    // set the toTime
                        objHist.setToTime(currTime);
                        // save it back
                        setVSchedulerTaskGroupHist(objHist);
                    }
            }
		}

        // Deletes stop here and only close rows. Every other action opens exactly one row with a
        // null toTime.
        if(action != 3){
	            objHist = new VSchedulerTaskGroupHist(obj);
                objHist.setFromTime(currTime);
                if(action == 4) 
    	        logger.info("Rebuilding shadow row for VSchedulerTaskGroup:" + obj.toString());
            // The active shadow row has no toTime
                objHist.setToTime(null);
                createVSchedulerTaskGroupHist(objHist);
        }
			
		return objHist;
	}
 

}
