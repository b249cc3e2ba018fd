package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionHist;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VMaxBlockHist;
import com.alvoto.vcrypt.bean.VMaxBlockLogs;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.bean.VScoreActionHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl{
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);
	/**
	 * Same history scheme as shadowVDynamicAction, applied to VScoreAction and keyed by
	 * scoreActionId. 1 creates, 3 deletes, 4 rebuilds, and any other value closes the active rows
	 * and opens a new one.
	 */
	VScoreActionHist shadowVScoreAction(VScoreAction obj, java.lang.Long scoreActionId, int action) throws AlvotoDBException{
		if(scoreActionId == null){
			scoreActionId = obj.getScoreActionId();
		}
		//set the current date
		Date currTime = new Date();
		VScoreActionHist objHist = null;
		//if action is not create or rebuild then retrieve existing objects and set the to_time to currTime
		if(action != 1 && action != 4){
			String queryString = "select obj from VScoreActionHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.scoreActionId", 1, scoreActionId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList != null
					&& retList.size() != 0){
				// Several active rows are only logged, and every one of them is closed in the loop
				// below.
				if(retList.size() > 1){
					logger.warn("shadowVScoreAction: Got more then one active shadow rows for scoreActionId=" + scoreActionId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()){
					objHist = (VScoreActionHist)iter.next();
					objHist.setToTime(currTime);
					setVScoreActionHist(objHist);
				}
			}else{
				logger.warn("shadowVScoreAction: No shadow row found for scoreActionId=" + scoreActionId);
				//If not found and action is not delete then it data integrity must have been compromised
				if(action != 3){
					//then change the action to rebuild
					action = 4;
				}
			}
		}else{
			//use the create time as from time
			currTime = obj.getCreateTime();
			// A missing create time is set on obj itself, so the object and its first history row
			// carry the same time.
			if(currTime == null){
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		//unless deleted, add a new active shadow row
		if(action != 3){
			objHist = new VScoreActionHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4){
				logger.info("Rebuilding shadow row for VScoreAction:" + obj.toString());
			}
			objHist.setToTime(null);
			createVScoreActionHist(objHist);
		}
		return objHist;
	}
	/**
	 * Point-in-time lookup: fromTime is at or before atTime, and toTime is after atTime or null. A
	 * null id, or no matching row, returns null.
	 */
	public VScoreActionHist getVScoreActionHistByObjectId(java.lang.Long scoreActionId, Date atTime) throws AlvotoDBException{
		if(scoreActionId == null){
			logger.warn("getVScoreActionHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VScoreActionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.scoreActionId", 1, scoreActionId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		//to_time > atTime or to_time is null
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		//atTime < to_time
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		//to_time is null
		toTimeCond.addCompare("obj.toTime", 5, null);
		//add it to main query
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return (VScoreActionHist)retList.get(0);
		}else{
			logger.warn("getVScoreActionHistByObjectId: No shadow row found for scoreActionId=" + scoreActionId + ", atTime=" + atTime);
			return null;
		}
	}
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlock createVMaxBlock(com.alvoto.vcrypt.bean.VMaxBlock bean) throws AlvotoDBException{
		//populate create time
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());

		//generate the block name if not provided
		if(StringUtil.isEmpty(bean.getBlockName())){
			// The UID is seeded from the hash code, and only a blank name gets one, so a name the
			// caller supplied is never replaced.
			bean.setBlockName(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}

		//update the updateTime as well
		bean.setUpdateTime(bean.getCreateTime());
		
		//create it in the database
		com.alvoto.vcrypt.bean.VMaxBlock obj = (com.alvoto.vcrypt.bean.VMaxBlock)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlock(com.alvoto.vcrypt.bean.VMaxBlock bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);
	}

	/**
	 * Deletes the given id object from the database
	 * @param blockId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlock(java.lang.Long blockId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VMaxBlock.class, blockId);
	}

	/**
	 * Updates the given object in the database
	 * @param bean Input object to update
	 * @return	Returns the input object will updated attributes populated
	 * @throws AlvotoDBException	Throw if any error occurs in updating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlock setVMaxBlock(com.alvoto.vcrypt.bean.VMaxBlock bean) throws AlvotoDBException{
		
		//update the updateTime as well
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		
		//update it in the database
		com.alvoto.vcrypt.bean.VMaxBlock obj = (com.alvoto.vcrypt.bean.VMaxBlock)databaseMgr.update(bean);
		
		//return the result
		return obj;

	}

	/**
	 * Finds the given object id information from the database
	 * @param blockId	ID of the object to find
	 * @return		Returns the object's read only copy
	 * @throws AlvotoDBException	Throw if any error occurs in finding the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlock getVMaxBlock(java.lang.Long blockId) throws AlvotoDBException{
		//find it in the database
		return (com.alvoto.vcrypt.bean.VMaxBlock)databaseMgr.get(com.alvoto.vcrypt.bean.VMaxBlock.class, blockId);
	}


	/**
	 * Returns the count of all the objects in Max Block table.
	 * @return VMaxBlock count
	 * @throws AlvotoDBException
	 */
	public int getAllVMaxBlocksCount() throws AlvotoDBException{

		String queryString = "select count(*) from VMaxBlock obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			// count(*) comes back as some Number subtype, so it is read through Number. A count
			// above the int range would be cut down by intValue().
			return ((Number) retList.get(0)).intValue();
		}else{
			// An empty result is reported as a count of 0 instead of an error.
			logger.warn("getAllVMaxBlocksCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}	
	
	/**
	 * Returns the list of all the objects in Max Block table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlocks() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlocks");
		}
		
		return databaseMgr.getAll(com.alvoto.vcrypt.bean.VMaxBlock.class);
	}		

	/**
	 * Returns the list of all the objects in given range of indexes from Max Block table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlocksByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlocksByRange");
		}
		
		// Paging is left entirely to getAllInRange. The ordering flag is not passed on to it.
		return databaseMgr.getAllInRange(com.alvoto.vcrypt.bean.VMaxBlock.class, fromIndex, numberOfObjects);
	}	
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockHist createVMaxBlockHist(com.alvoto.vcrypt.bean.VMaxBlockHist bean) throws AlvotoDBException{
	
		//create it in the database
		com.alvoto.vcrypt.bean.VMaxBlockHist obj = (com.alvoto.vcrypt.bean.VMaxBlockHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlockHist(com.alvoto.vcrypt.bean.VMaxBlockHist bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);
	}

	/**
	 * Deletes the given id object from the database
	 * @param logId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlockHist(java.lang.Long logId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VMaxBlockHist.class, logId);
	}

	/**
	 * Updates the given object in the database
	 * @param bean Input object to update
	 * @return	Returns the input object will updated attributes populated
	 * @throws AlvotoDBException	Throw if any error occurs in updating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockHist setVMaxBlockHist(com.alvoto.vcrypt.bean.VMaxBlockHist bean) throws AlvotoDBException{		
		//update it in the database
		com.alvoto.vcrypt.bean.VMaxBlockHist obj = (com.alvoto.vcrypt.bean.VMaxBlockHist)databaseMgr.update(bean);
		
		//return the result
		return obj;

	}

	/**
	 * Finds the given object id information from the database
	 * @param logId	ID of the object to find
	 * @return		Returns the object's read only copy
	 * @throws AlvotoDBException	Throw if any error occurs in finding the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockHist getVMaxBlockHist(java.lang.Long logId) throws AlvotoDBException{
		//find it in the database
		return (com.alvoto.vcrypt.bean.VMaxBlockHist)databaseMgr.get(com.alvoto.vcrypt.bean.VMaxBlockHist.class, logId);
	}


	/**
	 * Returns the count of all the objects in Max Block History table.
	 * @return VMaxBlockHist count
	 * @throws AlvotoDBException
	 */
	public int getAllVMaxBlockHistsCount() throws AlvotoDBException{
		
		String queryString = "select count(*) from VMaxBlockHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return ((Number) retList.get(0)).intValue();
		}else{
			logger.warn("getAllVMaxBlockHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}	

	
	
	/**
	 * Returns the list of all the objects in Max Block History table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlockHists() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlockHists");
		}
		
		return databaseMgr.getAll(com.alvoto.vcrypt.bean.VMaxBlockHist.class);
	}		

	/**
	 * Returns the list of all the objects in given range of indexes from Max Block History table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlockHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlockHistsByRange");
		}
		
		return databaseMgr.getAllInRange(com.alvoto.vcrypt.bean.VMaxBlockHist.class, fromIndex, numberOfObjects);
	}	
	
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockLogs createVMaxBlockLogs(com.alvoto.vcrypt.bean.VMaxBlockLogs bean) throws AlvotoDBException{
		//populate create time
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());


		//create it in the database
		com.alvoto.vcrypt.bean.VMaxBlockLogs obj = (com.alvoto.vcrypt.bean.VMaxBlockLogs)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlockLogs(com.alvoto.vcrypt.bean.VMaxBlockLogs bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);
	}

	/**
	 * Deletes the given id object from the database
	 * @param logId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVMaxBlockLogs(java.lang.Long logId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VMaxBlockLogs.class, logId);
	}

	/**
	 * Updates the given object in the database
	 * @param bean Input object to update
	 * @return	Returns the input object will updated attributes populated
	 * @throws AlvotoDBException	Throw if any error occurs in updating the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockLogs setVMaxBlockLogs(com.alvoto.vcrypt.bean.VMaxBlockLogs bean) throws AlvotoDBException{
		//update it in the database
		com.alvoto.vcrypt.bean.VMaxBlockLogs obj = (com.alvoto.vcrypt.bean.VMaxBlockLogs)databaseMgr.update(bean);
		
		//return the result
		return obj;

	}

	/**
	 * Finds the given object id information from the database
	 * @param logId	ID of the object to find
	 * @return		Returns the object's read only copy
	 * @throws AlvotoDBException	Throw if any error occurs in finding the object
	 */
	public com.alvoto.vcrypt.bean.VMaxBlockLogs getVMaxBlockLogs(java.lang.Long logId) throws AlvotoDBException{
		//find it in the database
		return (com.alvoto.vcrypt.bean.VMaxBlockLogs)databaseMgr.get(com.alvoto.vcrypt.bean.VMaxBlockLogs.class, logId);
	}


	/**
	 * Returns the count of all the objects in Block Logs table.
	 * @return VMaxBlockLogs count
	 * @throws AlvotoDBException
	 */
	public int getAllVMaxBlockLogssCount() throws AlvotoDBException{

		String queryString = "select count(*) from VMaxBlockLogs obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return ((Number) retList.get(0)).intValue();
		}else{
			logger.warn("getAllVMaxBlockLogssCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}	

	
	/**
	 * Returns the list of all the objects in Max Block Logs table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlockLogss() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlockLogss");
		}
		
		return databaseMgr.getAll(com.alvoto.vcrypt.bean.VMaxBlockLogs.class);
	}		

	/**
	 * Returns the list of all the objects in given range of indexes from Max Block Logs table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVMaxBlockLogssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVMaxBlockLogssByRange");
		}
		
		return databaseMgr.getAllInRange(com.alvoto.vcrypt.bean.VMaxBlockLogs.class, fromIndex, numberOfObjects);
	}	
	
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicAction createVDynamicAction(com.alvoto.vcrypt.bean.VDynamicAction bean) throws AlvotoDBException{
		//populate create time
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());

		//generate the global uid if not provided
		if(StringUtil.isEmpty(bean.getGlobalId())){
			// The globalId is generated before the insert, so it is stored in the same row and
			// does not need a second write.
			bean.setGlobalId(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}

		//update the updateTime as well
		bean.setUpdateTime(bean.getCreateTime());
		//create it in the database
		com.alvoto.vcrypt.bean.VDynamicAction obj = (com.alvoto.vcrypt.bean.VDynamicAction)databaseMgr.insert(bean);
		//shadow the object created
		shadowVDynamicAction(obj, null, 1);

		// Marked dirty only after both the row and its history are written, so cached rule data
		// gets reloaded.
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicAction(com.alvoto.vcrypt.bean.VDynamicAction bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);
		//shadow the object 
		shadowVDynamicAction(bean, null, 3);

		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
	}

	/**
	 * Deletes the given id object from the database
	 * @param actionId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicAction(java.lang.Long actionId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VDynamicAction.class, actionId);
		
		//shadow the object 
		shadowVDynamicAction(null, actionId, 3);
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
	}

	/**
	 * Updates the given object in the database
	 * @param bean Input object to update
	 * @return	Returns the input object will updated attributes populated
	 * @throws AlvotoDBException	Throw if any error occurs in updating the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicAction setVDynamicAction(com.alvoto.vcrypt.bean.VDynamicAction bean) throws AlvotoDBException{

		//update the updateTime as well
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		
		//generate the global uid if not provided
		if(StringUtil.isEmpty(bean.getGlobalId())){
			bean.setGlobalId(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}

		//update it in the database
		com.alvoto.vcrypt.bean.VDynamicAction obj = (com.alvoto.vcrypt.bean.VDynamicAction)databaseMgr.update(bean);
		
		//shadow the object updated
		shadowVDynamicAction(obj, null, 2);
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
		//return the result
		return obj;

	}

	/**
	 * Finds the given object id information from the database
	 * @param actionId	ID of the object to find
	 * @return		Returns the object's read only copy
	 * @throws AlvotoDBException	Throw if any error occurs in finding the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicAction getVDynamicAction(java.lang.Long actionId) throws AlvotoDBException{
		//find it in the database
		return (com.alvoto.vcrypt.bean.VDynamicAction)databaseMgr.get(com.alvoto.vcrypt.bean.VDynamicAction.class, actionId);
	}


	/**
	 * Returns the count of all the objects in Dynamic Action table.
	 * @return Dynamic Action count
	 * @throws AlvotoDBException
	 */
	public int getAllVDynamicActionsCount() throws AlvotoDBException{
		
		String queryString = "select count(*) from VDynamicAction obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return ((Number) retList.get(0)).intValue();
		}else{
			logger.warn("getAllVDynamicActionsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}	

	
	/**
	 * Returns the list of all the objects in Dynamic Action table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVDynamicActions() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVDynamicActions");
		}
		
		return databaseMgr.getAll(com.alvoto.vcrypt.bean.VDynamicAction.class);
	}		

	/**
	 * Returns the list of all the objects in given range of indexes from Dynamic Action table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVDynamicActionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVDynamicActionsByRange");
		}
		
		return databaseMgr.getAllInRange(com.alvoto.vcrypt.bean.VDynamicAction.class, fromIndex, numberOfObjects);
	}	
	
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicActionHist createVDynamicActionHist(com.alvoto.vcrypt.bean.VDynamicActionHist bean) throws AlvotoDBException{
				

		//generate the global uid if not provided
		if(StringUtil.isEmpty(bean.getGlobalId())){
			bean.setGlobalId(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}

		//create it in the database
		com.alvoto.vcrypt.bean.VDynamicActionHist obj = (com.alvoto.vcrypt.bean.VDynamicActionHist)databaseMgr.insert(bean);
		
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicActionHist(com.alvoto.vcrypt.bean.VDynamicActionHist bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);

	}

	/**
	 * Deletes the given id object from the database
	 * @param logId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicActionHist(java.lang.Long logId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VDynamicActionHist.class, logId);
		
	}

	/**
	 * Updates the given object in the database
	 * @param bean Input object to update
	 * @return	Returns the input object will updated attributes populated
	 * @throws AlvotoDBException	Throw if any error occurs in updating the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicActionHist setVDynamicActionHist(com.alvoto.vcrypt.bean.VDynamicActionHist bean) throws AlvotoDBException{
		
		//generate the global uid if not provided
		if(StringUtil.isEmpty(bean.getGlobalId())){
			bean.setGlobalId(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}

		//update it in the database
		com.alvoto.vcrypt.bean.VDynamicActionHist obj = (com.alvoto.vcrypt.bean.VDynamicActionHist)databaseMgr.update(bean);
		
		return obj;

	}

	/**
	 * Finds the given object id information from the database
	 * @param logId	ID of the object to find
	 * @return		Returns the object's read only copy
	 * @throws AlvotoDBException	Throw if any error occurs in finding the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicActionHist getVDynamicActionHist(java.lang.Long logId) throws AlvotoDBException{
		//find it in the database
		return (com.alvoto.vcrypt.bean.VDynamicActionHist)databaseMgr.get(com.alvoto.vcrypt.bean.VDynamicActionHist.class, logId);
	}


	/**
	 * Returns the count of all the objects in Dynamic Action History table.
	 * @return Dynamic Action History count
	 * @throws AlvotoDBException
	 */
	public int getAllVDynamicActionHistsCount() throws AlvotoDBException{
		
		String queryString = "select count(*) from VDynamicActionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return ((Number) retList.get(0)).intValue();
		}else{
			logger.warn("getAllVDynamicActionHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}	
	
	/**
	 * Returns the list of all the objects in Dynamic Action History table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVDynamicActionHists() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVDynamicActionHists");
		}
		
		return databaseMgr.getAll(com.alvoto.vcrypt.bean.VDynamicActionHist.class);
	}		

	/**
	 * Returns the list of all the objects in given range of indexes from Dynamic Action History table.
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAllVDynamicActionHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("getAllVDynamicActionHistsByRange");
		}
		
		return databaseMgr.getAllInRange(com.alvoto.vcrypt.bean.VDynamicActionHist.class, fromIndex, numberOfObjects);
	}	
	
	
	/**
	 * Gives a new active history row to every VDynamicAction that has none, for example rows
	 * written without going through the create path.
	 */
	public void rebuildShadowVDynamicAction() throws AlvotoDBException{
		if(logger.isDebugEnabled()){
			logger.debug("rebuildShadowVDynamicAction");
		}
		//shadow is created if the object exist in the table but does not have
		//an active record in its history table.
		String queryString = "select obj from VDynamicAction obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		
		//query string for sub query
		String subQueryString = "select subobj.actionId from VDynamicAction subobj, VDynamicActionHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		//subobj.actionId = hist.actionId
		subQuery.addCompareAttributes("subobj.actionId", 1, "hist.actionId");
		//hist.toTime is null
		subQuery.addCompare("hist.toTime", 5, null);
		
		//Now add the object in the main query
		//obj.actionId not in (sub query)
		dbQuery.addInSubquery("obj.actionId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()){
			com.alvoto.vcrypt.bean.VDynamicAction obj = (com.alvoto.vcrypt.bean.VDynamicAction)iter.next();
			// Action 4 skips the close step and starts the row at the object's createTime. If that
			// is null, it is set to now.
			shadowVDynamicAction(obj, null, 4);
		}
		
	}
	/**
	 * Keeps the history table in step with VDynamicAction: each live action has exactly one active
	 * history row, meaning toTime is null. Action 1 (create) and 4 (rebuild) open a row, action 3
	 * (delete) only closes the active ones, and any other value, such as the 2 that
	 * setVDynamicAction passes, closes the active rows and opens a new one. Returns the last row
	 * touched, or null when a delete finds no active row.
	 */
	VDynamicActionHist shadowVDynamicAction(VDynamicAction obj, java.lang.Long actionId, int action) throws AlvotoDBException{
		// The delete-by-id callers pass a null obj with an id, so the id is taken from obj only
		// when none is given. With both null this line throws a NullPointerException.
		if(actionId == null){
			actionId = obj.getActionId();
		}
		//set the current date
		Date currTime = new Date();
		VDynamicActionHist objHist = null;
		//if action is not create or rebuild then retrieve existing objects and set the to_time to currTime
		if(action != 1 && action != 4){
			String queryString = "select obj from VDynamicActionHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.actionId", 1, actionId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList != null
					&& retList.size() != 0){
				// More than one active row breaks the invariant. It is only logged, and the loop
				// below still closes every one of them, so the history heals itself.
				if(retList.size() > 1){
					logger.warn("shadowVDynamicAction: Got more then one active shadow rows for actionId=" + actionId + ". Got " + retList.size() + " objects.");
				}
				Iterator iter = retList.iterator();
				while(iter.hasNext()){
					objHist = (VDynamicActionHist)iter.next();
					objHist.setToTime(currTime);
					// This goes through setVDynamicActionHist so a missing globalId gets generated
					// before the update.
					setVDynamicActionHist(objHist);
				}
			}else{
				logger.warn("shadowVDynamicAction: No shadow row found for actionId=" + actionId);
				//If not found and action is not delete then it data integrity must have been compromised
				if(action != 3){
					//then change the action to rebuild
					action = 4;
				}
			}
		}else{
			//use the create time as from time
			currTime = obj.getCreateTime();
			// A null create time is filled in on the caller's object as well. That keeps fromTime
			// and the object's createTime identical for whoever saves the object later.
			if(currTime == null){
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		//unless deleted, add a new active shadow row
		if(action != 3){
			// On a delete (3) no row is opened, so the last closed row is the final record for the
			// id.
			objHist = new VDynamicActionHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4){
				logger.info("Rebuilding shadow row for VDynamicAction:" + obj.toString());
			}
			// A null toTime is what marks the row as active. Both the lookups above and
			// getVDynamicActionHistByObjectId depend on it.
			objHist.setToTime(null);
			createVDynamicActionHist(objHist);
		}
		return objHist;
	}
	/**
	 * Returns the history row that was in effect at atTime: fromTime is at or before atTime, and
	 * toTime is after it or null. Because a closed row's toTime equals the next row's fromTime, at
	 * most one row should match. If several do, the first one returned is used. A null id returns
	 * null without querying.
	 */
	public VDynamicActionHist getVDynamicActionHistByObjectId(java.lang.Long actionId, Date atTime) throws AlvotoDBException{
		if(actionId == null){
			logger.warn("getVDynamicActionHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VDynamicActionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.actionId", 1, actionId);
		// With a close at time T, a query at exactly T matches only the newer row, because the old
		// row needs atTime to be strictly before its toTime.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		//to_time > atTime or to_time is null
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		//atTime < to_time
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		//to_time is null
		toTimeCond.addCompare("obj.toTime", 5, null);
		//add it to main query
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null
				&& retList.size() != 0){
			return (VDynamicActionHist)retList.get(0);
		}else{
			logger.warn("getVDynamicActionHistByObjectId: No shadow row found for actionId=" + actionId + ", atTime=" + atTime);
			return null;
		}
	}
	
	/**
	 * Inserts the input object in the database
	 * @param bean	Input object to store
	 * @return		Returns the input object with additional attributes populated by the database
	 * @throws AlvotoDBException	Throw if any error occurs in creating the object
	 */
	public com.alvoto.vcrypt.bean.VDynamicActionParam createVDynamicActionParam(com.alvoto.vcrypt.bean.VDynamicActionParam bean) throws AlvotoDBException{

		//generate the global uid if not provided
		if(StringUtil.isEmpty(bean.getGlobalId())){
			bean.setGlobalId(VCryptCommonUtil.generateUID(
					"" + bean.hashCode()));
		}
		

		//populate create time
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());

		//update the updateTime as well
		bean.setUpdateTime(bean.getCreateTime());

		//create it in the database
		com.alvoto.vcrypt.bean.VDynamicActionParam obj = (com.alvoto.vcrypt.bean.VDynamicActionParam)databaseMgr.insert(bean);
		//shadow the object created
		shadowVDynamicActionParam(obj, null, 1);

		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
		return obj;
	}

	/**
	 * Deletes the input object from the database
	 * @param bean	Input object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicActionParam(com.alvoto.vcrypt.bean.VDynamicActionParam bean) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(bean);
		//shadow the object 
		shadowVDynamicActionParam(bean, null, 3);
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
	}

	/**
	 * Deletes the given id object from the database
	 * @param paramId	ID of the object to delete
	 * @throws AlvotoDBException	Throw if any error occurs in deleting the object
	 */
	public void deleteVDynamicActionParam(java.lang.Long paramId) throws AlvotoDBException{
		//delete it from the database
		databaseMgr.delete(com.alvoto.vcrypt.bean.VDynamicActionParam.class, paramId);
		
		//shadow the object 
		shadowVDynamicActionParam(null, paramId, 3);
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
	}

}
