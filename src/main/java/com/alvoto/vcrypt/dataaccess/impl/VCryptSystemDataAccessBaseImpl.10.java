package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroupHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskHist;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.bean.VSchedulerTaskPropertyHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);
	/**
	 * Access method to get the shadow row of VSchedulerTaskGroup by groupId and timestamp
	 * @param groupId object id
	 * @param atTime timestamp
	 * @return VSchedulerTaskGroupHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskGroupHist getVSchedulerTaskGroupHistByObjectId(Long groupId, Date atTime) throws AlvotoDBException {
		if(groupId == null) {
			logger.warn("getVSchedulerTaskGroupHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VSchedulerTaskGroupHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// select * from [hist] where groupId == 100010000089341 and fromTime <= atTime and ( toTime > atTime or toTime == null) 
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.groupId", 1, groupId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getVSchedulerTaskGroupHistByObjectId: No shadow row found for groupId=" + groupId + ", atTime=" + atTime); 
			return null;
		}
		return (VSchedulerTaskGroupHist)retList.get(0);
	}

	/**
	 * Create new entry in the VSchedulerTask table
	 * @param bean object of VSchedulerTask
	 * @return new saved instance of the VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask createVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// Create and update time share the transaction begin time, so every row written in one
		// transaction carries the same timestamp. Through the shadow step, this also becomes the
		// fromTime of the first history row.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// A global id is generated only when the caller left it empty, so a caller-supplied id is
		// kept as is. The seed is the bean's hash code as a string.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(bean.getCreateTime());
		// The history row is built from the object returned by insert rather than from the
		// argument. Any key assigned during insert therefore reaches the shadow row.
		VSchedulerTask obj = (VSchedulerTask)databaseMgr.insert(bean);
		// Action 1 skips the lookup of open history rows and opens the first one directly.
		shadowVSchedulerTask(obj, null, 1);
		return obj;
	}

	/**
	 * delete row from VSchedulerTask for given object
	 * @param bean object of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// The row is removed first and its open history row is closed afterwards. Action 3 only
		// ends open rows and never writes a new one.
		databaseMgr.delete(bean);
		shadowVSchedulerTask(bean, null, 3);
	}
	/**
	 * delete row from VSchedulerTask for given primary key
	 * @param taskId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTask(Long taskId) throws AlvotoDBException {
		databaseMgr.delete(VSchedulerTask.class, taskId);
		// No bean exists here, so the key is passed explicitly. With action 3 the shadow step
		// never reads the null object.
		shadowVSchedulerTask(null, taskId, 3);
	}


	/**
	 * Store an instance of VSchedulerTask into DB
	 * @param bean object of VSchedulerTask
	 * @return saved instance of the VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask setVSchedulerTask(VSchedulerTask bean) throws AlvotoDBException {
		// Only the update time moves. The create time stays whatever the bean already holds.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VSchedulerTask obj = (VSchedulerTask)databaseMgr.update(bean);
		// Action 2 closes the current open history row and opens a new one from this saved state.
		shadowVSchedulerTask(obj, null, 2);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTask based on taskId
	 * @param taskId primary key
	 * @return VSchedulerTask with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTask getVSchedulerTask(Long taskId) throws AlvotoDBException {
		return (VSchedulerTask) databaseMgr.get(VSchedulerTask.class, taskId);
	}

	/**
	 * Get the count of VSchedulerTask
	 * @return number of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTasksCount() throws AlvotoDBException {
		String queryString = "select count(*) from VSchedulerTask obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTasksCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	
	/**
	 * list of all VSchedulerTask from DB
	 * @return list of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTasks( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTasks");
		}
		return databaseMgr.getAll(VSchedulerTask.class);
	}

	/**
	 * Get list of all VSchedulerTask which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTask
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTasksByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTasksByRange");
		}
		// isDescending is ignored, so the order is whatever getAllInRange returns.
		return databaseMgr.getAllInRange(VSchedulerTask.class, fromIndex, numberOfObjects);
	}
	
	/**
	 * Create new entry in the VSchedulerTaskHist table
	 * @param bean object of VSchedulerTaskHist
	 * @return new saved instance of the VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist createVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {
		// History rows get no create or update time here. Their validity is carried by fromTime
		// and toTime, set in the shadow step.
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VSchedulerTaskHist obj = (VSchedulerTaskHist)databaseMgr.insert(bean);
		return obj;

	}

	/**
	 * delete row from VSchedulerTaskHist for given object
	 * @param bean object of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	/**
	 * delete row from VSchedulerTaskHist for given primary key
	 * @param logId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VSchedulerTaskHist.class, logId);
	}


	/**
	 * Store an instance of VSchedulerTaskHist into DB
	 * @param bean object of VSchedulerTaskHist
	 * @return saved instance of the VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist setVSchedulerTaskHist(VSchedulerTaskHist bean) throws AlvotoDBException {

		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Called from the shadow step to store the new toTime on a history row being closed.
		VSchedulerTaskHist obj = (VSchedulerTaskHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskHist based on logId
	 * @param logId primary key
	 * @return VSchedulerTaskHist with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist getVSchedulerTaskHist(Long logId) throws AlvotoDBException {
		return (VSchedulerTaskHist) databaseMgr.get(VSchedulerTaskHist.class, logId);
	}

	/**
	 * Get the count of VSchedulerTaskHist
	 * @return number of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VSchedulerTaskHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskHistsCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTaskHist from DB
	 * @return list of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskHists( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskHists");
		}
		return databaseMgr.getAll(VSchedulerTaskHist.class);
	}

	/**
	 * Get list of all VSchedulerTaskHist which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskHistsByRange");
		}
		return databaseMgr.getAllInRange(VSchedulerTaskHist.class, fromIndex, numberOfObjects);
	}
	/**
	 * Re-shadow all VSchedulerTask which does not have an active shadow row.
	 */
	public void rebuildShadowVSchedulerTask() throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVSchedulerTask");
		}
		// This selects the tasks whose taskId is not in the subquery result. That result holds the
		// ids that have a history row with a null toTime, so only tasks without an open shadow row
		// are selected.
		String queryString = "select obj from VSchedulerTask obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.taskId from VSchedulerTask subobj, VSchedulerTaskHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.taskId", 1, "hist.taskId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.taskId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VSchedulerTask obj = (VSchedulerTask)iter.next();
			// Action 4 opens a new history row without looking for open rows first. This is
			// correct here only because the query above already excluded tasks that have one.
			shadowVSchedulerTask(obj, null, 4);
		}
	} 

	/**
	 * Maintains the shadow rows of VSchedulerTask.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild
	 */
	VSchedulerTaskHist shadowVSchedulerTask(VSchedulerTask obj, Long taskId, int action) throws AlvotoDBException {
		if(taskId == null) {
			taskId = obj.getTaskId();
		}
		// For updates and deletes, this one instant becomes both the toTime of the closed rows and
		// the fromTime of the new row. The intervals therefore meet without a gap or overlap. For
		// example, an update at 10:00 closes the old row at 10:00 and opens the new one at 10:00.
		// A lookup at exactly 10:00 then matches only the new row, and a lookup at 09:59 matches
		// only the old one.
		Date currTime = new Date();
		VSchedulerTaskHist objHist = null;
		// Updates and deletes must first close whatever history row is still open for this id.
		if((action != 1) && (action != 4)) {
			// get active shadow rows from history. End them if any. 
			// select * from [hist] where taskId == 100010000089341 and toTime == null
			String queryString = "select obj from VSchedulerTaskHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.taskId", 1, taskId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVSchedulerTask: No shadow row found for taskId=" + taskId); 
				// Unexpected situation. Thus rebuild the shadow row
				if(action != 3) {
					action = 4;
				}
			} else {
				// More than one open row is logged but not refused. Every open row found is closed
				// with the same toTime, which leaves at most the new row open afterwards.
				if(retList.size() > 1) {
					logger.warn("shadowVSchedulerTask: Got more then one active shadow rows for taskId=" + taskId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VSchedulerTaskHist)iter.next();
					objHist.setToTime(currTime);
					setVSchedulerTaskHist(objHist);
				}
			}
		} else {
			// Insert or rebuild operation
			currTime = obj.getCreateTime();
			if(currTime == null) {
				// A missing create time is filled in on the object itself with the current clock.
				// The history row and the in-memory bean then agree.
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		if(action != 3) {
			// create new shadow row
			objHist = new VSchedulerTaskHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4) {
				logger.info("Rebuilding shadow row for VSchedulerTask:" + obj.toString());
			}
			// A null toTime marks this as the open row. Both the close lookup above and the
			// null-toTime branch of the point-in-time lookup depend on this marker.
			objHist.setToTime(null);
			createVSchedulerTaskHist(objHist);
		}
		// For action 3, this returns the last row closed, or null if none was open.
		return objHist;
	}
	/**
	 * Access method to get the shadow row of VSchedulerTask by taskId and timestamp
	 * @param taskId object id
	 * @param atTime timestamp
	 * @return VSchedulerTaskHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskHist getVSchedulerTaskHistByObjectId(Long taskId, Date atTime) throws AlvotoDBException {
		// A null id returns null with a warning instead of querying.
		if(taskId == null) {
			logger.warn("getVSchedulerTaskHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VSchedulerTaskHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// select * from [hist] where taskId == 100010000089341 and fromTime <= atTime and ( toTime > atTime or toTime == null) 
		dbQuery.setQueryString(queryString);
		// The row found is the one whose interval from fromTime to toTime contains atTime, with an
		// open row counting as unbounded. Because the shadow step makes the intervals meet at
		// shared instants, normally at most one row matches. If the data holds more than one, the
		// first returned wins.
		dbQuery.addCompare("obj.taskId", 1, taskId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getVSchedulerTaskHistByObjectId: No shadow row found for taskId=" + taskId + ", atTime=" + atTime); 
			return null;
		}
		return (VSchedulerTaskHist)retList.get(0);
	}

	/**
	 * Create new entry in the VSchedulerTaskProperty table
	 * @param bean object of VSchedulerTaskProperty
	 * @return new saved instance of the VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty createVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		// Same stamping as for tasks: create and update time are equal, and both become the first
		// history row's fromTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(bean.getCreateTime());
		VSchedulerTaskProperty obj = (VSchedulerTaskProperty)databaseMgr.insert(bean);
		shadowVSchedulerTaskProperty(obj, null, 1);
		return obj;
	}

	/**
	 * delete row from VSchedulerTaskProperty for given object
	 * @param bean object of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		// The property row is deleted before its open history row is closed. Nothing new is
		// opened.
		shadowVSchedulerTaskProperty(bean, null, 3);
	}
	/**
	 * delete row from VSchedulerTaskProperty for given primary key
	 * @param propertyId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskProperty(Long propertyId) throws AlvotoDBException {
		databaseMgr.delete(VSchedulerTaskProperty.class, propertyId);
		// Only the key is known here, so the shadow step must not read the null object. Action 3
		// guarantees that.
		shadowVSchedulerTaskProperty(null, propertyId, 3);
	}


	/**
	 * Store an instance of VSchedulerTaskProperty into DB
	 * @param bean object of VSchedulerTaskProperty
	 * @return saved instance of the VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty setVSchedulerTaskProperty(VSchedulerTaskProperty bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VSchedulerTaskProperty obj = (VSchedulerTaskProperty)databaseMgr.update(bean);
		shadowVSchedulerTaskProperty(obj, null, 2);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskProperty based on propertyId
	 * @param propertyId primary key
	 * @return VSchedulerTaskProperty with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskProperty getVSchedulerTaskProperty(Long propertyId) throws AlvotoDBException {
		return (VSchedulerTaskProperty) databaseMgr.get(VSchedulerTaskProperty.class, propertyId);
	}

	/**
	 * Get the count of VSchedulerTaskProperty
	 * @return number of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskPropertysCount() throws AlvotoDBException {
		String queryString = "select count(*) from VSchedulerTaskProperty obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskPropertysCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	
	/**
	 * list of all VSchedulerTaskProperty from DB
	 * @return list of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertys( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertys");
		}
		return databaseMgr.getAll(VSchedulerTaskProperty.class);
	}

	/**
	 * Get list of all VSchedulerTaskProperty which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskProperty
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertysByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertysByRange");
		}
		return databaseMgr.getAllInRange(VSchedulerTaskProperty.class, fromIndex, numberOfObjects);
	}
	
	/**
	 * Create new entry in the VSchedulerTaskPropertyHist table
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @return new saved instance of the VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist createVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VSchedulerTaskPropertyHist obj = (VSchedulerTaskPropertyHist)databaseMgr.insert(bean);
		return obj;

	}

	/**
	 * delete row from VSchedulerTaskPropertyHist for given object
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	/**
	 * delete row from VSchedulerTaskPropertyHist for given primary key
	 * @param logId primary key
	 * @throws AlvotoDBException
	 */
	public void deleteVSchedulerTaskPropertyHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VSchedulerTaskPropertyHist.class, logId);
	}


	/**
	 * Store an instance of VSchedulerTaskPropertyHist into DB
	 * @param bean object of VSchedulerTaskPropertyHist
	 * @return saved instance of the VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist setVSchedulerTaskPropertyHist(VSchedulerTaskPropertyHist bean) throws AlvotoDBException {

		if(StringUtil.isEmpty(bean.getGlobalId())) {
 			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VSchedulerTaskPropertyHist obj = (VSchedulerTaskPropertyHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * Get an instance of VSchedulerTaskPropertyHist based on logId
	 * @param logId primary key
	 * @return VSchedulerTaskPropertyHist with the given primary key
	 * @throws AlvotoDBException
	 */
	public VSchedulerTaskPropertyHist getVSchedulerTaskPropertyHist(Long logId) throws AlvotoDBException {
		return (VSchedulerTaskPropertyHist) databaseMgr.get(VSchedulerTaskPropertyHist.class, logId);
	}

	/**
	 * Get the count of VSchedulerTaskPropertyHist
	 * @return number of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public int getAllVSchedulerTaskPropertyHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VSchedulerTaskPropertyHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVSchedulerTaskPropertyHistsCount( ) now rows returned. queryString=" + queryString); 
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * list of all VSchedulerTaskPropertyHist from DB
	 * @return list of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertyHists( ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertyHists");
		}
		return databaseMgr.getAll(VSchedulerTaskPropertyHist.class);
	}

	/**
	 * Get list of all VSchedulerTaskPropertyHist which are within the range specified by fromIndex and numberOfObjects
	 * @param fromIndex list starting position
	 * @param numberOfObjects number of objects need to return
	 * @param isDescending not used
	 * @return list of VSchedulerTaskPropertyHist
	 * @throws AlvotoDBException
	 */
	public List getAllVSchedulerTaskPropertyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVSchedulerTaskPropertyHistsByRange");
		}
		return databaseMgr.getAllInRange(VSchedulerTaskPropertyHist.class, fromIndex, numberOfObjects);
	}
	/**
	 * Re-shadow all VSchedulerTaskProperty which does not have an active shadow row.
	 */
	public void rebuildShadowVSchedulerTaskProperty() throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVSchedulerTaskProperty");
		}
		// Selects properties with no history row whose toTime is null. Each one then gets a fresh
		// open row starting at its create time.
		String queryString = "select obj from VSchedulerTaskProperty obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.propertyId from VSchedulerTaskProperty subobj, VSchedulerTaskPropertyHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.propertyId", 1, "hist.propertyId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.propertyId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VSchedulerTaskProperty obj = (VSchedulerTaskProperty)iter.next();
			shadowVSchedulerTaskProperty(obj, null, 4);
		}
	} 

	/**
	 * Maintains the shadow rows of VSchedulerTaskProperty.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild
	 */
	VSchedulerTaskPropertyHist shadowVSchedulerTaskProperty(VSchedulerTaskProperty obj, Long propertyId, int action) throws AlvotoDBException {
		// At least one of obj and propertyId must be non-null. Only action 3 tolerates obj being
		// null.
		if(propertyId == null) {
			propertyId = obj.getPropertyId();
		}
		// For action 2, this one instant closes the old row and opens the new one, so consecutive
		// history rows share a boundary.
		Date currTime = new Date();
		VSchedulerTaskPropertyHist objHist = null;
		if((action != 1) && (action != 4)) {
			// get active shadow rows from history. End them if any. 
			// select * from [hist] where propertyId == 100010000089341 and toTime == null
			String queryString = "select obj from VSchedulerTaskPropertyHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.propertyId", 1, propertyId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVSchedulerTaskProperty: No shadow row found for propertyId=" + propertyId); 
				// Unexpected situation. Thus rebuild the shadow row
				if(action != 3) {
					action = 4;
				}
			} else {
				if(retList.size() > 1) {
					logger.warn("shadowVSchedulerTaskProperty: Got more then one active shadow rows for propertyId=" + propertyId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VSchedulerTaskPropertyHist)iter.next();
					objHist.setToTime(currTime);
					setVSchedulerTaskPropertyHist(objHist);
				}
			}
		} else {
			// Insert or rebuild operation
			currTime = obj.getCreateTime();
			if(currTime == null) {
				// The create time is written onto the caller's object so the object and its first
				// history row carry the same instant.
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		if(action != 3) {
			// create new shadow row
			objHist = new VSchedulerTaskPropertyHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4) {
				logger.info("Rebuilding shadow row for VSchedulerTaskProperty:" + obj.toString());
			}
			objHist.setToTime(null);
			createVSchedulerTaskPropertyHist(objHist);
		}
		return objHist;
	}
}
