package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VRuleLog;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for the rule and policy entities: shadow-history handling and the
 * CRUD, count and range-listing operations for policies, policy sets, models,
 * rules and rule versions.
 */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

	
	/**
	 * Maintains the shadow (history) rows of a VPolicySet.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild.
	 */
	VPolicySetHist shadowVPolicySet(VPolicySet obj, Long policySetId, int action) throws AlvotoDBException
	{
		//use the policySetId only for DELETE action
		if(policySetId == null)
		{
			// A delete by id passes a null obj, so the caller must then supply the id; otherwise
			// obj must be non-null and its own id is used.
			policySetId = obj.getPolicySetId();
		}

		Date currTime = new Date();
		VPolicySetHist objHist = null;

		// Insert and rebuild open the history row at the object's create time, so a rebuilt row
		// covers the object's whole life. If the create time is missing, it is stamped on obj
		// itself as well as used here.
		if ((action == 1 || action == 4))
		{
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else
		{
			// get the current active shadow rows
			String queryString = "select obj from VPolicySetHist obj";

			// Update and delete first close every open shadow row for this id, using the current
			// time as the end of that row's validity.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.policySetId", 1, policySetId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVPolicySet: No shadow row found for policySetId=" + policySetId);
				// With no open row to close, an update turns into a rebuild so a row is still
				// written. currTime stays the current time here, not the create time, because the
				// insert/rebuild branch was already skipped. A delete with nothing to close writes
				// nothing.
				if(action != 3)
					action = 4;
			} else {
				// More than one open row is only logged. The loop below closes all of them, so
				// afterwards at most the newly created row is open.
				if(retList.size() > 1) {
					logger.warn("shadowVPolicySet: Got more then one active shadow rows for policySetId="+ policySetId + ". Got " + retList.size() + " objects.");
				}

				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VPolicySetHist)iter.next();
					objHist.setToTime(currTime);
					// Each closed row is saved on its own before the new row is created.
					// Reordering this would leave two open rows visible at once.
					setVPolicySetHist(objHist);
				}
			}
		}

		// A delete creates no new row, so the method returns the last row it closed, or null if
		// none was open.
		if(action != 3)
		{
			objHist = new VPolicySetHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
				logger.info("Rebuilding shadow row for VPolicySet:" + obj.toString());
			}
			// A null toTime marks this as the open row that the update and delete lookups above
			// search for.
			objHist.setToTime(null);
			createVPolicySetHist(objHist);
		}

		// The returned row is the newly created open row, except after a delete.
		return objHist;
	}

	/**
	 * Returns the shadow row valid at atTime, with its open end counted as still valid. It returns
	 * null for a null id or when nothing matches. If several rows match, the first one the query
	 * returns wins.
	 */
	public VPolicySetHist getVPolicySetHistByObjectId(Long policySetId, Date atTime) throws AlvotoDBException
	{
		if (policySetId == null) {
			logger.warn("getVPolicySetHistByObjectId: nulll id passed to the method");
			return null;
		}

		String queryString = "select obj from VPolicySetHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.policySetId", 1, policySetId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// The toTime test is grouped separately so that either a bound at atTime or an open end
		// satisfies it, while the id and fromTime tests still apply.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVPolicySetHistByObjectId: No shadow row found for policySetId=" + policySetId + ", atTime=" + atTime);
			return null;
		}

		return (VPolicySetHist) retList.get(0);
	}

	
	/**
	 * This method creates VPolicy in the data store.
	 *
	 * @param bean - VPolicy instance that is created in the data store
	 * @return VPolicy instance after persisting in the data store.
	 */
	public VPolicy createVPolicy(VPolicy bean) throws AlvotoDBException {
		// A missing global id is derived from the bean's hash code, so two calls on different
		// beans can give different ids for equal content.
		if (StringUtil.isEmpty(bean.getGlobalId()))  { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }

		// Get the created date
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Create and update time are both the transaction's begin time, so every row written in
		// one transaction carries the same timestamp.
		bean.setUpdateTime(bean.getCreateTime());

		VPolicy obj = (VPolicy)databaseMgr.insert(bean);
		// Shadowing runs after the insert so the stored object, with its assigned id, is what the
		// history row copies.
		shadowVPolicy(obj, null, 1);
	
		// reload the cache
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	
		// The cache is marked dirty only after both the insert and the shadow row succeed. If
		// either throws, the cache is left untouched.
		return obj;
	}

	/**
	 * This method deletes VPolicy in the data store.
	 * @param bean - VPolicy instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVPolicy(VPolicy bean) throws AlvotoDBException {
		// The history row is closed after the delete. The bean still holds its id, which the
		// shadow step uses for the lookup.
		databaseMgr.delete(bean);
		shadowVPolicy(bean,null, 3);
		// reload the cache
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

  /**
   * This method deletes VPolicy in the data store.
   *
   * @param policyId - Identifier for the VPolicy
   * @return void.
   */
  public void deleteVPolicy(Long policyId) throws AlvotoDBException {
    // Only the id is known here, so shadowing gets a null object. Delete never creates a new row,
    // so no object is needed.
    databaseMgr.delete(VPolicy.class, policyId);
    // Shadow the object in the vPolicyHist table
    shadowVPolicy(null, policyId, 3);
	// reload the cache
	DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

	/**
	 * This method updates VPolicy in the data store.
	 * @param bean - VPolicy instance that is updated in the data store
	 * @return VPolicy instance after persisting in the data store.
	 */
	public VPolicy setVPolicy(VPolicy bean) throws AlvotoDBException {
		// Only the update time moves forward. The create time stays as stored in the bean.
		if (StringUtil.isEmpty(bean.getGlobalId()))  { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }

		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		// The update is written before the open shadow row is closed and replaced, so the new
		// history row copies the saved state.
		VPolicy obj = (VPolicy)databaseMgr.update(bean);
		shadowVPolicy(obj,null, 2);
		// reload the cache
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	/**
	 * This method retrieves VPolicy with the matching id from the data store.
	 *
	 * @param policyId - Identifier for the VPolicy
	 * @return VPolicy instance matching the id
	 */
	public VPolicy getVPolicy(Long policyId)
	throws AlvotoDBException {
		// The result may be null when no row has this id, depending on the data manager.
		return (VPolicy)databaseMgr.get(VPolicy.class, policyId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VPolicy instances
	 */ 
	public int getAllVPolicysCount() throws AlvotoDBException {

		// A count query normally returns one row. Only an empty or null result falls back to 0.
		String queryString = "select count(*) from VPolicy obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPolicysCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		// The count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VPolicy instances
	 */ 
	public List getAllVPolicys() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicys");
		}
		return databaseMgr.getAll(VPolicy.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VPolicy instances in the given range
	 */ 
	public List getAllVPolicysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		// isDescending is accepted but ignored. Order is whatever getAllInRange returns.
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicysByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VPolicy.class, fromIndex, numberOfObjects);
	}

	/**
	 * This method creates VPolicyHist in the data store.
	 *
	 * @param bean - VPolicyHist instance that is created in the data store
	 * @return VPolicyHist instance after persisting in the data store.
	 */
	public VPolicyHist createVPolicyHist(VPolicyHist bean) throws AlvotoDBException {
		// History rows get a global id in the same way as the main rows. The log entities below
		// get none.
		if (StringUtil.isEmpty(bean.getGlobalId()))  { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
		// History rows take no create or update time here. Their validity comes only from fromTime
		// and toTime, set by the shadow methods.
		VPolicyHist obj = (VPolicyHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * This method deletes VPolicyHist in the data store.
	 * @param bean - VPolicyHist instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVPolicyHist(VPolicyHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

  /**
   * This method deletes VPolicyHist in the data store.
   *
   * @param logId - Identifier for the VPolicyHist
   * @return void.
   */
  public void deleteVPolicyHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VPolicyHist.class, logId);
  }

	/**
	 * This method updates VPolicyHist in the data store.
	 * @param bean - VPolicyHist instance that is updated in the data store
	 * @return VPolicyHist instance after persisting in the data store.
	 */
	public VPolicyHist setVPolicyHist(VPolicyHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId()))  { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
		VPolicyHist obj = (VPolicyHist)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * This method retrieves VPolicyHist with the matching id from the data store.
	 *
	 * @param logId - Identifier for the VPolicyHist
	 * @return VPolicyHist instance matching the id
	 */
	public VPolicyHist getVPolicyHist(Long logId)
	throws AlvotoDBException {
		return (VPolicyHist)databaseMgr.get(VPolicyHist.class, logId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VPolicyHist instances
	 */ 
	public int getAllVPolicyHistsCount() throws AlvotoDBException {

		String queryString = "select count(*) from VPolicyHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPolicyHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VPolicyHist instances
	 */ 
	public List getAllVPolicyHists() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicyHists");
		}
		return databaseMgr.getAll(VPolicyHist.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VPolicyHist instances in the given range
	 */ 
	public List getAllVPolicyHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicyHistsByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VPolicyHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Creates shadow rows for the policies that have no active shadow row.
	 */
	public void rebuildShadowVPolicy() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("rebuildShadowVPolicy");
		}

		// The outer query tests each policy id against a subquery of policy ids joined to an open
		// history row. Policies selected by it each get a rebuild.
		String queryString = "select obj from VPolicy obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString =  "select subobj.policyId from VPolicy subobj, VPolicyHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.policyId", 1, "hist.policyId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.policyId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);

		// The result is iterated without a null check, unlike the count methods.
		Iterator iter = retList.iterator();
		while (iter.hasNext()) 
		{
			VPolicy obj = (VPolicy)iter.next();
			// A rebuild opens the new row at the policy's create time. A policy with no create
			// time has it stamped on the bean while being shadowed.
			shadowVPolicy(obj, null, 4);
		}
	}

	/**
	 * Maintains the shadow (history) rows of a VPolicy.
	 * action: 1 insert, 2 update, 3 delete, 4 rebuild.
	 */
	VPolicyHist shadowVPolicy(VPolicy obj, Long policyId,  int action) throws AlvotoDBException
	{
		//use the policyId only for DELETE action
		if(policyId == null)
		{
			// Same contract as shadowVPolicySet: obj may be null only when a policyId is passed
			// for a delete.
			policyId = obj.getPolicyId();
		}

		Date currTime = new Date();
		VPolicyHist objHist = null;

		// Insert and rebuild start the row at the create time rather than now.
		if ((action == 1 || action == 4))
		{
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else
		{
			// get the current active shadow rows
			String queryString = "select obj from VPolicyHist obj";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.policyId", 1, policyId);
			dbQuery.addCompare("obj.toTime", 5, null);
			// Looks up the open rows: those for this policy whose toTime is still empty.
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVPolicy: No shadow row found for policyId=" + policyId);
				// An update with no open row degrades to a rebuild but keeps the current time as
				// fromTime. Examples: update at 10:05 of a policy created at 09:00 with no history
				// gives fromTime 10:05, while a rebuild gives 09:00.
				if(action != 3)
					action = 4;
			} else {
				if(retList.size() > 1) {
					logger.warn("shadowVPolicy: Got more then one active shadow rows for policyId="+ policyId + ". Got " + retList.size() + " objects.");
				}

				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VPolicyHist)iter.next();
					objHist.setToTime(currTime);
					// Closed rows go through setVPolicyHist, which also fills a missing global id.
					setVPolicyHist(objHist);
				}
			}
		}

		// Delete leaves no open row, so later lookups by atTime after the delete find nothing.
		if(action != 3)
		{
			objHist = new VPolicyHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
				logger.info("Rebuilding shadow row for VPolicy:" + obj.toString());
			}
			objHist.setToTime(null);
			createVPolicyHist(objHist);
		}

		return objHist;
	}

	/**
	 * With atTime at an instant where one row closes and the next opens, the matches depend on how
	 * the query's bounds compare. Only the first match is returned.
	 */
	public VPolicyHist getVPolicyHistByObjectId(Long policyId, Date atTime) throws AlvotoDBException
	{
		if (policyId == null) {
			logger.warn("getVPolicyHistByObjectId: nulll id passed to the method");
			return null;
		}

		String queryString = "select obj from VPolicyHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.policyId", 1, policyId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// The grouped toTime condition lets the currently open row match any atTime at or after
		// its fromTime.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVPolicyHistByObjectId: No shadow row found for policyId=" + policyId + ", atTime=" + atTime);
			return null;
		}

		return (VPolicyHist) retList.get(0);
	}

	/**
	 * This method creates VPolicySetLog in the data store.
	 *
	 * @param bean - VPolicySetLog instance that is created in the data store
	 * @return VPolicySetLog instance after persisting in the data store.
	 */
	public VPolicySetLog createVPolicySetLog(VPolicySetLog bean) throws AlvotoDBException {
		// Log rows are written as given: no global id, timestamps or shadowing, and no cache
		// change.
		VPolicySetLog obj = (VPolicySetLog)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * This method deletes VPolicySetLog in the data store.
	 * @param bean - VPolicySetLog instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVPolicySetLog(VPolicySetLog bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

  /**
   * This method deletes VPolicySetLog in the data store.
   *
   * @param policySetLogId - Identifier for the VPolicySetLog
   * @return void.
   */
  public void deleteVPolicySetLog(Long policySetLogId) throws AlvotoDBException {
    databaseMgr.delete(VPolicySetLog.class, policySetLogId);
  }

	/**
	 * This method updates VPolicySetLog in the data store.
	 * @param bean - VPolicySetLog instance that is updated in the data store
	 * @return VPolicySetLog instance after persisting in the data store.
	 */
	public VPolicySetLog setVPolicySetLog(VPolicySetLog bean) throws AlvotoDBException {
		VPolicySetLog obj = (VPolicySetLog)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * This method retrieves VPolicySetLog with the matching id from the data store.
	 *
	 * @param policySetLogId - Identifier for the VPolicySetLog
	 * @return VPolicySetLog instance matching the id
	 */
	public VPolicySetLog getVPolicySetLog(Long policySetLogId)
	throws AlvotoDBException {
		return (VPolicySetLog)databaseMgr.get(VPolicySetLog.class, policySetLogId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VPolicySetLog instances
	 */ 
	public int getAllVPolicySetLogsCount() throws AlvotoDBException {

		String queryString = "select count(*) from VPolicySetLog obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPolicySetLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		// Same int narrowing as the other count methods.
		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VPolicySetLog instances
	 */ 
	public List getAllVPolicySetLogs() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicySetLogs");
		}
		return databaseMgr.getAll(VPolicySetLog.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VPolicySetLog instances in the given range
	 */ 
	public List getAllVPolicySetLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicySetLogsByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VPolicySetLog.class, fromIndex, numberOfObjects);
	}

	/**
	 * This method creates VPolicyLog in the data store.
	 *
	 * @param bean - VPolicyLog instance that is created in the data store
	 * @return VPolicyLog instance after persisting in the data store.
	 */
	public VPolicyLog createVPolicyLog(VPolicyLog bean) throws AlvotoDBException {
		VPolicyLog obj = (VPolicyLog)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * This method deletes VPolicyLog in the data store.
	 * @param bean - VPolicyLog instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVPolicyLog(VPolicyLog bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

  /**
   * This method deletes VPolicyLog in the data store.
   *
   * @param policyLogId - Identifier for the VPolicyLog
   * @return void.
   */
  public void deleteVPolicyLog(Long policyLogId) throws AlvotoDBException {
    databaseMgr.delete(VPolicyLog.class, policyLogId);
  }

	/**
	 * This method updates VPolicyLog in the data store.
	 * @param bean - VPolicyLog instance that is updated in the data store
	 * @return VPolicyLog instance after persisting in the data store.
	 */
	public VPolicyLog setVPolicyLog(VPolicyLog bean) throws AlvotoDBException {
		VPolicyLog obj = (VPolicyLog)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * This method retrieves VPolicyLog with the matching id from the data store.
	 *
	 * @param policyLogId - Identifier for the VPolicyLog
	 * @return VPolicyLog instance matching the id
	 */
	public VPolicyLog getVPolicyLog(Long policyLogId)
	throws AlvotoDBException {
		return (VPolicyLog)databaseMgr.get(VPolicyLog.class, policyLogId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VPolicyLog instances
	 */ 
	public int getAllVPolicyLogsCount() throws AlvotoDBException {

		String queryString = "select count(*) from VPolicyLog obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPolicyLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VPolicyLog instances
	 */ 
	public List getAllVPolicyLogs() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicyLogs");
		}
		return databaseMgr.getAll(VPolicyLog.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VPolicyLog instances in the given range
	 */ 
	public List getAllVPolicyLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVPolicyLogsByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VPolicyLog.class, fromIndex, numberOfObjects);
	}

	/**
	 * This method creates VModelLog in the data store.
	 *
	 * @param bean - VModelLog instance that is created in the data store
	 * @return VModelLog instance after persisting in the data store.
	 */
	public VModelLog createVModelLog(VModelLog bean) throws AlvotoDBException {
		VModelLog obj = (VModelLog)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * This method deletes VModelLog in the data store.
	 * @param bean - VModelLog instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVModelLog(VModelLog bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

  /**
   * This method deletes VModelLog in the data store.
   *
   * @param modelLogId - Identifier for the VModelLog
   * @return void.
   */
  public void deleteVModelLog(Long modelLogId) throws AlvotoDBException {
    databaseMgr.delete(VModelLog.class, modelLogId);
  }

	/**
	 * This method updates VModelLog in the data store.
	 * @param bean - VModelLog instance that is updated in the data store
	 * @return VModelLog instance after persisting in the data store.
	 */
	public VModelLog setVModelLog(VModelLog bean) throws AlvotoDBException {
		VModelLog obj = (VModelLog)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * This method retrieves VModelLog with the matching id from the data store.
	 *
	 * @param modelLogId - Identifier for the VModelLog
	 * @return VModelLog instance matching the id
	 */
	public VModelLog getVModelLog(Long modelLogId)
	throws AlvotoDBException {
		return (VModelLog)databaseMgr.get(VModelLog.class, modelLogId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VModelLog instances
	 */ 
	public int getAllVModelLogsCount() throws AlvotoDBException {

		String queryString = "select count(*) from VModelLog obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVModelLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VModelLog instances
	 */ 
	public List getAllVModelLogs() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVModelLogs");
		}
		return databaseMgr.getAll(VModelLog.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VModelLog instances in the given range
	 */ 
	public List getAllVModelLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVModelLogsByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VModelLog.class, fromIndex, numberOfObjects);
	}

	/**
	 * This method creates VRuleLog in the data store.
	 *
	 * @param bean - VRuleLog instance that is created in the data store
	 * @return VRuleLog instance after persisting in the data store.
	 */
	public VRuleLog createVRuleLog(VRuleLog bean) throws AlvotoDBException {
		VRuleLog obj = (VRuleLog)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * This method deletes VRuleLog in the data store.
	 * @param bean - VRuleLog instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVRuleLog(VRuleLog bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

  /**
   * This method deletes VRuleLog in the data store.
   *
   * @param ruleLogId - Identifier for the VRuleLog
   * @return void.
   */
  public void deleteVRuleLog(Long ruleLogId) throws AlvotoDBException {
    databaseMgr.delete(VRuleLog.class, ruleLogId);
  }

	/**
	 * This method updates VRuleLog in the data store.
	 * @param bean - VRuleLog instance that is updated in the data store
	 * @return VRuleLog instance after persisting in the data store.
	 */
	public VRuleLog setVRuleLog(VRuleLog bean) throws AlvotoDBException {
		VRuleLog obj = (VRuleLog)databaseMgr.update(bean);
		return obj;
	}

	/**
	 * This method retrieves VRuleLog with the matching id from the data store.
	 *
	 * @param ruleLogId - Identifier for the VRuleLog
	 * @return VRuleLog instance matching the id
	 */
	public VRuleLog getVRuleLog(Long ruleLogId)
	throws AlvotoDBException {
		return (VRuleLog)databaseMgr.get(VRuleLog.class, ruleLogId);
	}

	/**
	 * This method counts all objects.
	 *
	 * @return number of VRuleLog instances
	 */ 
	public int getAllVRuleLogsCount() throws AlvotoDBException {

		String queryString = "select count(*) from VRuleLog obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number)retList.get(0)).intValue();
	}

	/**
	 * This method is to list all objects.
	 *
	 * @return all VRuleLog instances
	 */ 
	public List getAllVRuleLogs() throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVRuleLogs");
		}
		return databaseMgr.getAll(VRuleLog.class);
	}

	/**
	 * This method is to list a range of objects.
	 *
	 * @return VRuleLog instances in the given range
	 */ 
	public List getAllVRuleLogsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
		{
			logger.debug("getAllVRuleLogsByRange");
		}
		//Sorting is not supported currently.
		return databaseMgr.getAllInRange(VRuleLog.class, fromIndex, numberOfObjects);
	}

	/**
	 * This method creates VRuleVersion in the data store.
	 *
	 * @param bean - VRuleVersion instance that is created in the data store
	 * @return VRuleVersion instance after persisting in the data store.
	 */
	public VRuleVersion createVRuleVersion(VRuleVersion bean) throws AlvotoDBException {

		// Get the created date
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// Update time equals create time on insert, both being the transaction begin time.
		bean.setUpdateTime(bean.getCreateTime());

		VRuleVersion obj = (VRuleVersion)databaseMgr.insert(bean);
		// A rule version is shadowed but, unlike a policy, does not mark the rule instance cache
		// dirty.
		shadowVRuleVersion(obj, null, 1);
		return obj;
	}

	/**
	 * This method deletes VRuleVersion in the data store.
	 * @param bean - VRuleVersion instance that is deleted from the data store
	 * @return void.
	 */
	public void deleteVRuleVersion(VRuleVersion bean) throws AlvotoDBException {
		// The row is deleted before its history is closed, matching the policy delete order.
		databaseMgr.delete(bean);
		shadowVRuleVersion(bean, null, 3);
	}

}
