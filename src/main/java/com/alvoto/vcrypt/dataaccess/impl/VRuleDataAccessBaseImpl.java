package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionHist;
import com.alvoto.vcrypt.bean.VRuleConditionScope;
import com.alvoto.vcrypt.bean.VRuleHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleConditionMapHist;
import com.alvoto.vcrypt.bean.VRuleConditionScopeHist;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileListMapHist;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamCustomHist;
import com.alvoto.vcrypt.bean.VRuleParamHist;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VRuleOverRideHist;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleParamValueHist;
import com.alvoto.vcrypt.bean.VRuleException;
import com.alvoto.vcrypt.bean.VRuleExceptionHist;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleSetRowHist;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetColumnHist;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VRuleLog;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VRuleOverRideLog;
import com.alvoto.vcrypt.bean.VRuleVersionHist;
import com.alvoto.vcrypt.bean.VRuleVersionMap;
import com.alvoto.vcrypt.bean.VRuleVersionTree;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.bean.VScoreActionHist;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionHist;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VMaxBlockHist;
import com.alvoto.vcrypt.bean.VMaxBlockLogs;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionInstanceHist;
import com.alvoto.vcrypt.bean.VDynamicActionParamHist;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.bean.VDynamicActionParamValueHist;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteria;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteriaHist;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VPostProcessActions;
import com.alvoto.vcrypt.bean.VPostProcessActionsHist;

/**
 * Data access for VRule, VRuleCondition and VRuleConditionScope, plus the history tables VRuleHist
 * and VRuleConditionHist. Every create, update or delete of a live object also writes its history
 * through the shadow methods, and then marks the rule instance cache dirty. For each object id,
 * the history holds at most one open row (toTime null) at a time.
 */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {

	/**
	 * One logger is shared by all instances. The shadow paths log missing or duplicate open rows
	 * as warnings.
	 */
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);
		
	public VRuleDataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()){
			logger.debug("Constructing with databaseMgr of "+databaseMgr.getDatabaseName());
		}
	}

	/**
	 * Creates the specified VRule bean into a database.
	 * @param bean bean to be persisted into the database.
	 * @return VRule the persisted bean.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRule createVRule(VRule bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			// The generated id is seeded from the bean's hashCode, as a string.
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		// The creation stamp is the transaction begin time, and updateTime starts equal to it.
		// shadowVRule then uses this createTime as the history row's fromTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		// History is written after the insert and from the returned object, which the shadow code
		// reads the ruleId from.
		VRule obj = (VRule)databaseMgr.insert(bean);
		// If the shadow step throws, the exception propagates after the insert has already been
		// issued.
		shadowVRule(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	/**
	 * Deletes the specified VRule bean from a database.
	 * @param bean bean to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRule(VRule bean) throws AlvotoDBException
	{
		// The row is deleted first. The history's open row is closed afterwards, and no new row is
		// written.
		databaseMgr.delete(bean);
		shadowVRule(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}
	
	/**
	 * Deletes the specified VRule from a database based on its identifier.
	 * @param ruleId id of the object to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRule(Long ruleId) throws AlvotoDBException
	{
		databaseMgr.delete(VRule.class, ruleId);
		shadowVRule(null, ruleId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}

	/**
	 * Modifies an existing VRule's attributes in the database with values provided by the bean.
	 * @param bean bean to  be modified.
	 * @return VRule the updates persisted object.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRule setVRule(VRule bean) throws AlvotoDBException
	{
		// Updates also assign a globalId if one is missing, so beans saved without one get it on
		// their next update.
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// History is written after the update, so the new open row copies the updated values.
		VRule obj = (VRule)databaseMgr.update(bean);
		shadowVRule(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}
	
	/**
	 * Retrieves a VRule from a database based on its identifier.
	 * @param ruleId identifier.
	 * @return VRule object requested.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRule getVRule(Long ruleId) throws AlvotoDBException
	{
		return (VRule) databaseMgr.get(VRule.class, ruleId);
	}
	
	/**
	 * Returns the count of VRule objects in the database.
	 * @return int representing the count of VRule objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public int getAllVRulesCount() throws AlvotoDBException
	{
		// count(*) comes back as a Number whose concrete type depends on the database layer, so it
		// is read through Number. intValue truncates counts beyond the int range.
		String queryString = "select count(*) from VRule obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		// An empty or null result is treated as zero rows, not as an error.
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRulesCount( ) now rows returned. queryString="+queryString);
			return 0;
		}
		return (((Number)retList.get(0)).intValue());
	}

	/**
	 * Returns a list of all VRule objects in the database.
	 * @return List of VRule objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRules() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVRules");
		return databaseMgr.getAll(VRule.class);
	}

	/**
	 * Returns a range selection of VRule objects in the database.
	 * @param fromIndex start of range selection.
	 * @param numberOfObjects count of objects in range.
	 * @param isDescending flag that indicates the sort order of the range.
	 * @return List of VRule objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRulesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRulesByRange");
		// Only fromIndex and numberOfObjects are passed on.
		return databaseMgr.getAllInRange(VRule.class, fromIndex, numberOfObjects);
	}
	
	/**
	 * Creates the specified VRuleHist bean into a database.
	 * @param bean bean to be persisted into the database.
	 * @return VRuleHist the persisted bean.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleHist createVRuleHist(VRuleHist bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		VRuleHist obj = (VRuleHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Deletes the specified VRuleHist bean from a database.
	 * @param bean bean to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleHist(VRuleHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
   	}
	
	/**
	 * Deletes the specified VRuleHist from a database based on its identifier.
	 * @param logId id of the object to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleHist.class, logId);
   	}

	/**
	 * Modifies an existing VRuleHist's attributes in the database with values provided by the bean.
	 * @param bean bean to  be modified.
	 * @return VRuleHist the updates persisted object.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleHist setVRuleHist(VRuleHist bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		VRuleHist obj = (VRuleHist)databaseMgr.update(bean);
		return obj;
	}
	
	/**
	 * Retrieves a VRuleHist from a database based on its identifier.
	 * @param logId identifier.
	 * @return VRuleHist object requested.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleHist getVRuleHist(Long logId) throws AlvotoDBException
	{
		return (VRuleHist) databaseMgr.get(VRuleHist.class, logId);
	}
	
	/**
	 * Returns the count of VRuleHist objects in the database.
	 * @return int representing the count of VRuleHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public int getAllVRuleHistsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VRuleHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}
		return (((Number)retList.get(0)).intValue());
	}

	/**
	 * Returns a list of all VRuleHist objects in the database.
	 * @return List of VRuleHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleHists");
		return databaseMgr.getAll(VRuleHist.class);
	}

	/**
	 * Returns a range selection of VRuleHist objects in the database.
	 * @param fromIndex start of range selection.
	 * @param numberOfObjects count of objects in range.
	 * @param isDescending flag that indicates the sort order of the range.
	 * @return List of VRuleHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleHistsByRange");
		return databaseMgr.getAllInRange(VRuleHist.class, fromIndex, numberOfObjects);
	}
	/**
	 * Rebuilds the history rows for VRule objects that have no active history row
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void rebuildShadowVRule() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRule");
		String queryString = "select obj from VRule obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// The subquery joins VRule to VRuleHist on ruleId and keeps only history rows with a null
		// toTime.
		String subQueryString = "select subobj.ruleId from VRule subobj, VRuleHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.ruleId", 1,  "hist.ruleId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.ruleId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()){
			VRule obj = ((VRule)iter.next());
			shadowVRule(obj, null, 4);
		}
	}

	/**
	 * Closes the active rows and creates a new row in the VRuleHist table for the VRule
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	VRuleHist shadowVRule(VRule obj, Long ruleId, int action) throws AlvotoDBException
	{
		// Delete by id passes a null bean and only the id. Because 3 never builds a new row, obj
		// is read only here, to get the id when none was passed.
		if (ruleId == null)
			ruleId = obj.getRuleId();
		// For updates and deletes, the closing time is wall-clock now. It is not the transaction
		// begin time that setVRule stamps into updateTime, so the two can differ slightly.
		Date currTime = new Date();
		VRuleHist objHist = null;
		// For create and rebuild, the new row starts at the object's createTime, so its history
		// reaches back to when it was first saved. A missing createTime is filled with now, and
		// that also changes the bean passed in.
		if (action == 1 || action == 4){
			currTime = obj.getCreateTime();
			if (currTime == null) {
				// createTime is set on obj before it is copied into the history row, so both share
				// the same value.
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}else{
			String queryString = "select obj from VRuleHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.ruleId", 1, ruleId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// No open row means the history is out of step. An update then falls back to rebuild
			// behaviour, so an open row exists afterwards. Its fromTime stays at now, not
			// createTime, because the create-time branch has already been skipped. A delete with
			// no open row only logs.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVRule: No shadow row found for ruleId="+ruleId);
				if (action != 3)
					action = 4;
			}else{
				// Duplicate open rows are tolerated and all are closed, so that after this call at
				// most the new row is open.
				if (retList.size() > 1)
					logger.warn("shadowVRule: Got more then one active shadow rows for ruleId="+ruleId+". Got "+retList.size()+" objects.");
				Iterator iter = retList.iterator();
				while (iter.hasNext()){
					objHist = (VRuleHist)iter.next();
					objHist.setToTime(currTime);
					// This goes through setVRuleHist, which fills in a missing globalId before the
					// update.
					setVRuleHist(objHist);
				}
			}
		}
		// The new row's toTime is null, which makes it the one open row that later updates and
		// deletes will look up and close.
		if (action != 3){
			objHist = new VRuleHist(obj);
			objHist.setFromTime(currTime);
			// The rebuild path includes updates that found no open row, so this info line also
			// appears for those.
			if (action == 4) logger.info("Rebuilding shadow row for VRule:" + obj.toString());
			objHist.setToTime(null);
			createVRuleHist(objHist);
		}
		return objHist;
	}

	/**
	 * Get active history object for the instance
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleHist getVRuleHistByObjectId(Long ruleId, Date atTime) throws AlvotoDBException {
		if (ruleId == null){
			logger.warn("getVRuleHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VRuleHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.ruleId", 1, ruleId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		// either compare on toTime or toTime being null
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		// atTime is the left-hand value compared against toTime. Together with the null check
		// below, this forms the condition described in the comment above.
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		// only the first matching row is returned
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVRuleHistByObjectId: No shadow row found for ruleId="+ruleId+", atTime="+atTime);
			return null;
		}
		// Overlapping rows, such as duplicate open rows, could give more than one match. Only the
		// first in the result order is used.
		return (VRuleHist)retList.get(0);
	}
	
	/**
	 * Creates the specified VRuleCondition bean into a database.
	 * @param bean bean to be persisted into the database.
	 * @return VRuleCondition the persisted bean.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleCondition createVRuleCondition(VRuleCondition bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		// createTime and updateTime start equal, and the condition's history begins at this
		// createTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VRuleCondition obj = (VRuleCondition)databaseMgr.insert(bean);
		shadowVRuleCondition(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	/**
	 * Deletes the specified VRuleCondition bean from a database.
	 * @param bean bean to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleCondition(VRuleCondition bean) throws AlvotoDBException
	{
		// Delete first, then close the open history row. No replacement row is made.
		databaseMgr.delete(bean);
		shadowVRuleCondition(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}
	
	/**
	 * Deletes the specified VRuleCondition from a database based on its identifier.
	 * @param conditionId id of the object to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleCondition(Long conditionId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleCondition.class, conditionId);
		shadowVRuleCondition(null, conditionId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}

	/**
	 * Modifies an existing VRuleCondition's attributes in the database with values provided by the bean.
	 * @param bean bean to  be modified.
	 * @return VRuleCondition the updates persisted object.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleCondition setVRuleCondition(VRuleCondition bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// The shadow step runs on the updated object, so the new history row reflects the change.
		VRuleCondition obj = (VRuleCondition)databaseMgr.update(bean);
		shadowVRuleCondition(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}
	
	/**
	 * Retrieves a VRuleCondition from a database based on its identifier.
	 * @param conditionId identifier.
	 * @return VRuleCondition object requested.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleCondition getVRuleCondition(Long conditionId) throws AlvotoDBException
	{
		return (VRuleCondition) databaseMgr.get(VRuleCondition.class, conditionId);
	}
	
	/**
	 * Returns the count of VRuleCondition objects in the database.
	 * @return int representing the count of VRuleCondition objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public int getAllVRuleConditionsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VRuleCondition obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleConditionsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}
		return (((Number)retList.get(0)).intValue());
	}

	/**
	 * Returns a list of all VRuleCondition objects in the database.
	 * @return List of VRuleCondition objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleConditions() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleConditions");
		return databaseMgr.getAll(VRuleCondition.class);
	}

	/**
	 * Returns a range selection of VRuleCondition objects in the database.
	 * @param fromIndex start of range selection.
	 * @param numberOfObjects count of objects in range.
	 * @param isDescending flag that indicates the sort order of the range.
	 * @return List of VRuleCondition objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleConditionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleConditionsByRange");
		return databaseMgr.getAllInRange(VRuleCondition.class, fromIndex, numberOfObjects);
	}
	
	/**
	 * Creates the specified VRuleConditionHist bean into a database.
	 * @param bean bean to be persisted into the database.
	 * @return VRuleConditionHist the persisted bean.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionHist createVRuleConditionHist(VRuleConditionHist bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		VRuleConditionHist obj = (VRuleConditionHist)databaseMgr.insert(bean);
		return obj;
	}

	/**
	 * Deletes the specified VRuleConditionHist bean from a database.
	 * @param bean bean to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleConditionHist(VRuleConditionHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
   	}
	
	/**
	 * Deletes the specified VRuleConditionHist from a database based on its identifier.
	 * @param logId id of the object to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleConditionHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleConditionHist.class, logId);
   	}

	/**
	 * Modifies an existing VRuleConditionHist's attributes in the database with values provided by the bean.
	 * @param bean bean to  be modified.
	 * @return VRuleConditionHist the updates persisted object.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionHist setVRuleConditionHist(VRuleConditionHist bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		VRuleConditionHist obj = (VRuleConditionHist)databaseMgr.update(bean);
		return obj;
	}
	
	/**
	 * Retrieves a VRuleConditionHist from a database based on its identifier.
	 * @param logId identifier.
	 * @return VRuleConditionHist object requested.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionHist getVRuleConditionHist(Long logId) throws AlvotoDBException
	{
		return (VRuleConditionHist) databaseMgr.get(VRuleConditionHist.class, logId);
	}
	
	/**
	 * Returns the count of VRuleConditionHist objects in the database.
	 * @return int representing the count of VRuleConditionHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public int getAllVRuleConditionHistsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VRuleConditionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleConditionHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}
		return (((Number)retList.get(0)).intValue());
	}

	/**
	 * Returns a list of all VRuleConditionHist objects in the database.
	 * @return List of VRuleConditionHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleConditionHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleConditionHists");
		return databaseMgr.getAll(VRuleConditionHist.class);
	}

	/**
	 * Returns a range selection of VRuleConditionHist objects in the database.
	 * @param fromIndex start of range selection.
	 * @param numberOfObjects count of objects in range.
	 * @param isDescending flag that indicates the sort order of the range.
	 * @return List of VRuleConditionHist objects.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public List getAllVRuleConditionHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleConditionHistsByRange");
		return databaseMgr.getAllInRange(VRuleConditionHist.class, fromIndex, numberOfObjects);
	}
	/**
	 * Rebuilds the history rows for VRuleCondition objects that have no active history row
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void rebuildShadowVRuleCondition() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleCondition");
		String queryString = "select obj from VRuleCondition obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString = "select subobj.conditionId from VRuleCondition subobj, VRuleConditionHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.conditionId", 1,  "hist.conditionId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.conditionId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()){
			VRuleCondition obj = ((VRuleCondition)iter.next());
			shadowVRuleCondition(obj, null, 4);
		}
	}

	/**
	 * Closes the active rows and creates a new row in the VRuleConditionHist table for the VRuleCondition
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	VRuleConditionHist shadowVRuleCondition(VRuleCondition obj, Long conditionId, int action) throws AlvotoDBException
	{
		// On delete by id, obj is null, so an action of 3 must never reach the bean.
		if (conditionId == null)
			conditionId = obj.getConditionId();
		Date currTime = new Date();
		VRuleConditionHist objHist = null;
		// The row for a create or rebuild starts at createTime. A missing createTime is set to now
		// on the caller's bean.
		if (action == 1 || action == 4){
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}else{
			String queryString = "select obj from VRuleConditionHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.conditionId", 1, conditionId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no open row turns into a rebuild with fromTime set to now. A delete
			// just logs.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVRuleCondition: No shadow row found for conditionId="+conditionId);
				if (action != 3)
					action = 4;
			}else{
				if (retList.size() > 1)
					logger.warn("shadowVRuleCondition: Got more then one active shadow rows for conditionId="+conditionId+". Got "+retList.size()+" objects.");
				Iterator iter = retList.iterator();
				// All open rows are closed, even duplicates, so only the row created below stays
				// open.
				while (iter.hasNext()){
					objHist = (VRuleConditionHist)iter.next();
					objHist.setToTime(currTime);
					setVRuleConditionHist(objHist);
				}
			}
		}
		if (action != 3){
			objHist = new VRuleConditionHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) logger.info("Rebuilding shadow row for VRuleCondition:" + obj.toString());
			objHist.setToTime(null);
			createVRuleConditionHist(objHist);
		}
		return objHist;
	}

	/**
	 * Get active history object for the instance
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionHist getVRuleConditionHistByObjectId(Long conditionId, Date atTime) throws AlvotoDBException {
		if (conditionId == null){
			logger.warn("getVRuleConditionHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VRuleConditionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.conditionId", 1, conditionId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		// either compare on toTime or toTime being null
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		// only the first matching row is returned
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVRuleConditionHistByObjectId: No shadow row found for conditionId="+conditionId+", atTime="+atTime);
			return null;
		}
		return (VRuleConditionHist)retList.get(0);
	}
	
	/**
	 * Creates the specified VRuleConditionScope bean into a database.
	 * @param bean bean to be persisted into the database.
	 * @return VRuleConditionScope the persisted bean.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionScope createVRuleConditionScope(VRuleConditionScope bean) throws AlvotoDBException
	{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		bean.setUpdateTime(bean.getCreateTime());
		VRuleConditionScope obj = (VRuleConditionScope)databaseMgr.insert(bean);
		// Scope changes are shadowed and mark the same rule instance cache dirty as rules and
		// conditions.
		shadowVRuleConditionScope(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	/**
	 * Deletes the specified VRuleConditionScope bean from a database.
	 * @param bean bean to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleConditionScope(VRuleConditionScope bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		shadowVRuleConditionScope(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}
	
	/**
	 * Deletes the specified VRuleConditionScope from a database based on its identifier.
	 * @param scopeId id of the object to be removed from the database.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public void deleteVRuleConditionScope(Long scopeId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleConditionScope.class, scopeId);
		// A null bean with the id mirrors the delete-by-id pattern used for rules and conditions.
		shadowVRuleConditionScope(null, scopeId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   	}

	/**
	 * Modifies an existing VRuleConditionScope's attributes in the database with values provided by the bean.
	 * @param bean bean to  be modified.
	 * @return VRuleConditionScope the updates persisted object.
	 * @throws AlvotoDBException is thrown if there is a database problem.
    */
	public VRuleConditionScope setVRuleConditionScope(VRuleConditionScope bean) throws AlvotoDBException
	{
		// updateTime is stamped with the transaction begin time before the update and the shadow
		// step.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
	   	}
		VRuleConditionScope obj = (VRuleConditionScope)databaseMgr.update(bean);
		shadowVRuleConditionScope(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}
	

   public VRuleConditionScope getVRuleConditionScope(Long scopeId) throws AlvotoDBException {
      return (VRuleConditionScope) databaseMgr.get( VRuleConditionScope.class, scopeId );
   }

   /**
    * Returns 0, with a warning, when the count query gives no rows.
    */
   public int getAllVRuleConditionScopesCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionScope obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionScopesCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      // The count comes back as a Number, whose type depends on the query layer, so it is read
      // through Number.
      return ((Number)retList.get(0)).intValue();
   } 

   public List getAllVRuleConditionScopes() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopes" ); }

      return databaseMgr.getAll( VRuleConditionScope.class );
   }

   /**
    * Returns up to numberOfObjects rows starting at fromIndex; isDescending is not passed on.
    */
   public List getAllVRuleConditionScopesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopesByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionScope.class, fromIndex, numberOfObjects );
   }

   public VRuleConditionScopeHist createVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      // The global id is made only when none is set, so an id that already exists is kept.
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         // The id is made from the bean's hash code as a string.
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionScopeHist obj = (VRuleConditionScopeHist) databaseMgr.insert( bean );

      return obj;
   }

   public void deleteVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
   }

   public void deleteVRuleConditionScopeHist( Long logId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionScopeHist.class, logId );
   }

   /**
    * The global id check also runs on update, so a row stored without one gets one here.
    */
   public VRuleConditionScopeHist setVRuleConditionScopeHist( VRuleConditionScopeHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionScopeHist obj = (VRuleConditionScopeHist) databaseMgr.update( bean );

      return obj;
   }	

   public VRuleConditionScopeHist getVRuleConditionScopeHist( Long logId ) throws AlvotoDBException {
      return (VRuleConditionScopeHist) databaseMgr.get( VRuleConditionScopeHist.class, logId );
   }

   public int getAllVRuleConditionScopeHistsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionScopeHist obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionScopeHistsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionScopeHists() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopeHists" ); }

      return databaseMgr.getAll( VRuleConditionScopeHist.class );
   }

   public List getAllVRuleConditionScopeHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionScopeHistsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionScopeHist.class, fromIndex, numberOfObjects );
   }

   /**
    * Walks the scopes that the subquery selects and writes each one a new open history row dated
    * from its create time.
    */
   public void rebuildShadowVRuleConditionScope() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "rebuildShadowVRuleConditionScope" ); }

      String queryString = "select obj from VRuleConditionScope obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      String subQueryString = "select subobj.scopeId from VRuleConditionScope subobj, VRuleConditionScopeHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString( subQueryString );
      subQuery.addCompareAttributes( "subobj.scopeId", 1, "hist.scopeId" );
      subQuery.addCompare( "hist.toTime", 5, null );
      dbQuery.addInSubquery( "obj.scopeId", 12, subQuery );

      // The rows come back as whole VRuleConditionScope objects because the query selects obj
      // itself.
      List retList = databaseMgr.executeDBQuery( dbQuery );

      Iterator iter = retList.iterator();
      while( iter.hasNext() ) {
         VRuleConditionScope obj = (VRuleConditionScope) iter.next();
         shadowVRuleConditionScope( obj, null, 4 );
      }
   }

   /**
    * Writes the history row for one scope. Callers here pass action 4 from the rebuild; for
    * actions 1 and 4 the new row starts at the object's create time, otherwise at the current
    * time.
    */
   VRuleConditionScopeHist shadowVRuleConditionScope( VRuleConditionScope obj, Long scopeId, int action ) throws AlvotoDBException {		
      if( scopeId == null ) {
         scopeId = obj.getScopeId();			
      }

      VRuleConditionScopeHist objHist = null;

      Date currTime = new Date();
      // For actions 1 and 4 no open row is looked up or closed, so the new row is added next to
      // whatever open rows already exist.
      if( action == 1 || action == 4 ) {
         currTime = obj.getCreateTime(); 				
         // A missing create time is filled in on the passed object itself, so the caller sees the
         // change and the history row gets the same start time.
         if( currTime == null ) {
            obj.setCreateTime( new Date() );
            currTime = obj.getCreateTime();
         }
      }
      else {
         String queryString = "select obj from VRuleConditionScopeHist obj";

         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString( queryString );
         dbQuery.addCompare( "obj.scopeId", 1, scopeId  );
       	dbQuery.addCompare( "obj.toTime", 5, null );

         List retList = databaseMgr.executeDBQuery( dbQuery );

         // With no open row to close, any action other than 3 is turned into 4, so the history is
         // rebuilt from the object rather than failing.
         if( retList == null || retList.size() == 0 ) {
            logger.warn( "shadowVRuleConditionScope: No shadow row found for scopeId=" + scopeId );
            // Action 3 must stay as it is: it skips adding a new row, which is what leaves the
            // history closed once the object is gone.
            if( action != 3 ) {
               action = 4;
            }
         }
         else {
            // More than one open row is only logged; the loop below still closes every one of
            // them, so this call leaves them all closed.
            if( retList.size() > 1 ) {
               logger.warn( "shadowVRuleConditionScope: Got more then one active shadow rows for scopeId=" + scopeId + ". Got " + retList.size() + " objects." );
            }

            //first close oprn row by setting it's toTime
            Iterator iter = retList.iterator();
            // Each row is closed at the same currTime that the new row uses as its fromTime, so
            // the old row's end and the new row's start match.
            while( iter.hasNext() ) {
               // objHist holds the last closed row, so for action 3 the method returns that row,
               // or null if none was found.
               objHist = (VRuleConditionScopeHist) iter.next();
               objHist.setToTime( currTime );
               this.setVRuleConditionScopeHist( objHist );
            }
         }
      }

      // Rows are always closed before the new one is added, so the new row is never among the rows
      // this call closes.
      if( action != 3 ) {
         //add new row in history
         objHist = new VRuleConditionScopeHist(obj);

         objHist.setFromTime( currTime );

         if( action == 4 ) {
            logger.info( "Rebuilding shadow row for VRuleConditionScope:" + obj.toString() );
         }

         // A null toTime marks the row as the open one; the close step and the lookups by object
         // id depend on it.
         objHist.setToTime( null );

         this.createVRuleConditionScopeHist( objHist );
      }

      return objHist;
   }	

   /**
    * Returns the history row for the scope at atTime: its fromTime is compared to atTime, and its
    * toTime is either compared to atTime or is null.
    */
   public VRuleConditionScopeHist getVRuleConditionScopeHistByObjectId( Long scopeId, Date atTime ) throws AlvotoDBException {		
      // A null id gives null at once, with no query run.
      if( scopeId == null ) {
         logger.warn( "getVRuleConditionScopeHistByObjectId: nulll id passed to the method" );
      	return null;
      }

      String queryString = "select obj from VRuleConditionScopeHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );
      dbQuery.addCompare( "obj.scopeId", 1, scopeId  );
      dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );

      // The two toTime tests are grouped in one condition, so the open row with a null toTime can
      // also match.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
      toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
      toTimeCond.addCompare( "obj.toTime", 5, null );

		dbQuery.addCondition( toTimeCond, 100 );

      List retList = databaseMgr.executeDBQuery( dbQuery );
		// If several rows match, only the first is returned.
		if( retList != null && retList.size() != 0 ) {
         return (VRuleConditionScopeHist) retList.get(0);
		}

		logger.warn( "getVRuleConditionScopeHistByObjectId: No shadow row found for scopeId=" + scopeId + ", atTime=" + atTime );
		return null;
	}

   /**
    * The create and update times both take the transaction begin time, so every row written in one
    * transaction carries the same time.
    */
   public VRuleConditionMap createVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      bean.setCreateTime( databaseMgr.getTransactionBeginTime() );

      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      // The update time is copied from the create time after it is set, so a new map starts with
      // both equal.
      bean.setUpdateTime(bean.getCreateTime());

      VRuleConditionMap obj = (VRuleConditionMap) databaseMgr.insert( bean );

      // The history row is written after the insert, so it records the stored object and its
      // create time.
      shadowVRuleConditionMap( obj, null, 1 );
      // The rule instance cache is marked dirty after every change to a map, so cached rule data
      // gets reloaded.
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }

   public void deleteVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      // The row is deleted first, then its open history row is closed; no new history row is
      // added.
      databaseMgr.delete( bean );

      shadowVRuleConditionMap( bean, null, 3 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public void deleteVRuleConditionMap( Long mapId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionMap.class, mapId );

      // Only the id is known here, so null is passed for the object.
      shadowVRuleConditionMap( null, mapId, 3 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public VRuleConditionMap setVRuleConditionMap( VRuleConditionMap bean ) throws AlvotoDBException {
      // Only the update time changes; the create time kept on the bean is left as it is.
      bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );

      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMap obj = (VRuleConditionMap) databaseMgr.update( bean );

      // Action 2 closes the current open history row at the time of this call and opens a new one.
      shadowVRuleConditionMap( obj, null, 2 );
      DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }	

   public VRuleConditionMap getVRuleConditionMap( Long mapId ) throws AlvotoDBException {
      return (VRuleConditionMap) databaseMgr.get( VRuleConditionMap.class, mapId );
   }

   public int getAllVRuleConditionMapsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionMap obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionMapsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionMaps() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMaps" ); }

      return databaseMgr.getAll( VRuleConditionMap.class );
   }

   public List getAllVRuleConditionMapsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionMap.class, fromIndex, numberOfObjects );
   }

   public VRuleConditionMapHist createVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMapHist obj = (VRuleConditionMapHist) databaseMgr.insert( bean );

      return obj;
   }

   public void deleteVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
   }

   public void deleteVRuleConditionMapHist( Long logId ) throws AlvotoDBException {
      databaseMgr.delete( VRuleConditionMapHist.class, logId );
   }

   public VRuleConditionMapHist setVRuleConditionMapHist( VRuleConditionMapHist bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      VRuleConditionMapHist obj = (VRuleConditionMapHist) databaseMgr.update( bean );

      return obj;
   }	

   public VRuleConditionMapHist getVRuleConditionMapHist( Long logId ) throws AlvotoDBException {
      return (VRuleConditionMapHist) databaseMgr.get( VRuleConditionMapHist.class, logId );
   }

   public int getAllVRuleConditionMapHistsCount() throws AlvotoDBException {
      String queryString = "select count(*) from VRuleConditionMapHist obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVRuleConditionMapHistsCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

   public List getAllVRuleConditionMapHists() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapHists" ); }

      return databaseMgr.getAll( VRuleConditionMapHist.class );
   }

   public List getAllVRuleConditionMapHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "getAllVRuleConditionMapHistsByRange" ); }

      return databaseMgr.getAllInRange( VRuleConditionMapHist.class, fromIndex, numberOfObjects );
   }

   /**
    * Walks the maps that the subquery selects and writes each one a new open history row.
    */
   public void rebuildShadowVRuleConditionMap() throws AlvotoDBException {
      if( logger.isDebugEnabled() ) { logger.debug( "rebuildShadowVRuleConditionMap" ); }

      String queryString = "select obj from VRuleConditionMap obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      String subQueryString = "select subobj.mapId from VRuleConditionMap subobj, VRuleConditionMapHist hist";
      AlvotoDBQuery subQuery = new AlvotoDBQuery();
      subQuery.setQueryString( subQueryString );
      subQuery.addCompareAttributes( "subobj.mapId", 1, "hist.mapId" );
      subQuery.addCompare( "hist.toTime", 5, null );
      dbQuery.addInSubquery( "obj.mapId", 12, subQuery );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      Iterator iter = retList.iterator();
      while( iter.hasNext() ) {
         VRuleConditionMap obj = (VRuleConditionMap) iter.next();
         shadowVRuleConditionMap( obj, null, 4 );
      }
   }

   /**
    * Same steps as shadowVRuleConditionScope, keyed by mapId. Create passes 1, update 2, delete 3
    * and rebuild 4.
    */
   VRuleConditionMapHist shadowVRuleConditionMap( VRuleConditionMap obj, Long mapId, int action ) throws AlvotoDBException {		
      // The delete by id passes a null obj with only mapId; that only works because action 3 never
      // reads obj.
      if( mapId == null ) {
         mapId = obj.getMapId();			
      }

      VRuleConditionMapHist objHist = null;

      Date currTime = new Date();
      if( action == 1 || action == 4 ) {
         currTime = obj.getCreateTime(); 				
         if( currTime == null ) {
            obj.setCreateTime( new Date() );
            currTime = obj.getCreateTime();
         }
      }
      else {
         String queryString = "select obj from VRuleConditionMapHist obj";

         AlvotoDBQuery dbQuery = new AlvotoDBQuery();
         dbQuery.setQueryString( queryString );
         dbQuery.addCompare( "obj.mapId", 1, mapId  );
       	dbQuery.addCompare( "obj.toTime", 5, null );

         List retList = databaseMgr.executeDBQuery( dbQuery );

         // No open row: a delete just logs, and an update falls back to a rebuild from the object.
         if( retList == null || retList.size() == 0 ) {
            logger.warn( "shadowVRuleConditionMap: No shadow row found for mapId=" + mapId );
            if( action != 3 ) {
               action = 4;
            }
         }
         else {
            if( retList.size() > 1 ) {
               logger.warn( "shadowVRuleConditionMap: Got more then one active shadow rows for mapId=" + mapId + ". Got " + retList.size() + " objects." );
            }

            //first close oprn row by setting it's toTime
            Iterator iter = retList.iterator();
            while( iter.hasNext() ) {
               objHist = (VRuleConditionMapHist) iter.next();
               // currTime is the new Date taken above, so the close time is the time of this call,
               // not the transaction time.
               objHist.setToTime( currTime );
               this.setVRuleConditionMapHist( objHist );
            }
         }
      }

      // Action 3 stops after closing the rows, so nothing new is written for a deleted map.
      if( action != 3 ) {
         //add new row in history
         objHist = new VRuleConditionMapHist(obj);

         objHist.setFromTime( currTime );

         if( action == 4 ) {
            logger.info( "Rebuilding shadow row for VRuleConditionMap:" + obj.toString() );
         }

         objHist.setToTime( null );

         this.createVRuleConditionMapHist( objHist );
      }

      return objHist;
   }	

   /**
    * Looks up the map's history row at atTime; a null id returns null without a query.
    */
   public VRuleConditionMapHist getVRuleConditionMapHistByObjectId( Long mapId, Date atTime ) throws AlvotoDBException {		
      if( mapId == null ) {
         logger.warn( "getVRuleConditionMapHistByObjectId: nulll id passed to the method" );
      	return null;
      }

      String queryString = "select obj from VRuleConditionMapHist obj";

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );
      dbQuery.addCompare( "obj.mapId", 1, mapId  );
      dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" );

      // The toTime tests are grouped so the open row with a null toTime matches as well.
      AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
      toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" );
      toTimeCond.addCompare( "obj.toTime", 5, null );

		dbQuery.addCondition( toTimeCond, 100 );

      List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ) {
         return (VRuleConditionMapHist) retList.get(0);
		}

		logger.warn( "getVRuleConditionMapHistByObjectId: No shadow row found for mapId=" + mapId + ", atTime=" + atTime );
		return null;
	}

   /**
    * Same as createVRuleConditionMap, but the global id is set before the times.
    */
   public VProfile createVProfile( VProfile bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      bean.setCreateTime( databaseMgr.getTransactionBeginTime() );
      bean.setUpdateTime( bean.getCreateTime() );

      VProfile obj = (VProfile) databaseMgr.insert( bean );

      shadowVProfile( obj, null, 1 );
   // Any change to a profile also marks the rule instance cache dirty.
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }

   public void deleteVProfile( VProfile bean ) throws AlvotoDBException {
      databaseMgr.delete( bean );
      // The profile is deleted first; action 3 then closes its open history row.
      shadowVProfile( bean, null, 3 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public void deleteVProfile( Long profileId ) throws AlvotoDBException {
      databaseMgr.delete( VProfile.class, profileId );
      shadowVProfile( null, profileId, 3 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
   }

   public VProfile setVProfile( VProfile bean ) throws AlvotoDBException {
      if (StringUtil.isEmpty(bean.getGlobalId())) {
         bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode())); 
      }

      bean.setUpdateTime( databaseMgr.getTransactionBeginTime() );
      VProfile obj = (VProfile) databaseMgr.update( bean );

      // The history is updated with the object returned by update, not the bean passed in.
      shadowVProfile( obj, null, 2 );
   DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
      return obj;
   }	

   public VProfile getVProfile( Long profileId ) throws AlvotoDBException {
      return (VProfile) databaseMgr.get( VProfile.class, profileId );
   }

   /**
    * Counts every profile; 0 comes back, with a warning, when no row is returned.
    */
   public int getAllVProfilesCount() throws AlvotoDBException {
      String queryString = "select count(*) from VProfile obj";
 
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString( queryString );

      List retList = databaseMgr.executeDBQuery( dbQuery );

      if( retList == null || retList.size() == 0 ) {
         logger.warn( "getAllVProfilesCount( ) now rows returned. queryString=" + queryString );
         return 0;
      }

      return ((Number)retList.get(0)).intValue();
   }

    /*
     * Data access methods for VProfile, VProfileRuleMap and VProfileListMap records and their history rows,
     * including the shadow-row handling that keeps history in step with the live rows.
     */

    /**
     * Gets All VProfile Objects without filter
      *
     * @return List<VProfile>
     * @throws AlvotoDBException
     */
    public List getAllVProfiles( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfiles"); }

        return databaseMgr.getAll(VProfile.class);
    }

    /**
     * Gets All VProfile Objects without filter, by rows value
      *
     * @param fromIndex - the invoker wants items starting at this index of result list
     * @param numberOfObjects - number of object requesed
     * @param isDescending - is the search should be descending order
     * @return List<VProfile>
     * @throws AlvotoDBException
     */
    public List getAllVProfilesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfilesByRange"); }

        // Only the start index and the row count are passed on to getAllInRange.
        return databaseMgr.getAllInRange(VProfile.class, fromIndex, numberOfObjects);
    }

    public VProfileHist createVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        // A missing global id is generated from the bean's hash code before the insert. The same
        // rule is applied in every create and set method below.
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileHist obj = (VProfileHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    public void deleteVProfileHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileHist.class, logId);
    }

    /**
     * Updates a history row as given. It is also used by shadowVProfile to close open rows.
     */
    public VProfileHist setVProfileHist(VProfileHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileHist obj = (VProfileHist)databaseMgr.update(bean);
        
        return obj;
    }

    public VProfileHist getVProfileHist(Long logId) throws AlvotoDBException 
    {
        return (VProfileHist) databaseMgr.get(VProfileHist.class, logId);
    }

    public int getAllVProfileHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is reported as a count of zero rather than as an error.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileHistsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        // The count is returned as a Number whose exact type depends on the query layer, so it is
        // narrowed through intValue.
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVProfileHists() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileHists"); }

        return databaseMgr.getAll(VProfileHist.class);
    }

    public List getAllVProfileHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileHistsByRange"); }

        return databaseMgr.getAllInRange(VProfileHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Writes a history row for each live VProfile that is selected by the subquery below; each one
     * is handled as a rebuild, starting at its create time.
     */
    public void rebuildShadowVProfile( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("rebuildShadowVProfile"); }

        String queryString = "select obj from VProfile obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // get those with missing record in Hist table
        String subQueryString = "select subobj.profileId from VProfile subobj, VProfileHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        
        subQuery.addCompareAttributes("subobj.profileId", 1, "hist.profileId");
        subQuery.addCompare("hist.toTime", 5, null);
        
        // The subquery joins each profile to its history rows whose toTime is null.
        dbQuery.addInSubquery("obj.profileId", 12, subQuery);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while(iter.hasNext())
        {
            VProfile obj = (VProfile)iter.next();
            
            // action 4 = rebuild
            shadowVProfile(obj, null, 4);
        }
    }

    /**
     * This method is not called from outside of the DataAccess
     * 
     * @param obj
     * @param profileId
     * @param action - 1 create, 2 update, 3 delete, 4 rebuild
     * @return
     * @throws AlvotoDBException
     */
    VProfileHist shadowVProfile(VProfile obj, Long profileId, int action) throws AlvotoDBException 
    {
        // The delete-by-id overloads pass a null object with an id, so the id is taken from the
        // object only when none was given; with both null this throws a NullPointerException.
        if(profileId == null) { profileId = obj.getProfileId(); }

        // we need to mark the previous Hist row TO value, no matter it's delete event or update event
        Date currTime = new Date();
        VProfileHist objHist = null;
        
        // Create and rebuild have no open history row to close, so the new row starts at the
        // record's create time rather than now. A missing create time is stamped onto the live
        // object too, so the record and its history agree.
        if(action == 1 || action == 4)
        {
            currTime = obj.getCreateTime();
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            // Update and delete look up the open history rows for this id (those whose toTime is
            // still null) so they can be closed at the current time.
            String queryString = "select obj from VProfileHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);

            dbQuery.addCompare("obj.profileId", 1, profileId);
            dbQuery.addCompare("obj.toTime", 5, null);
        
            List retList = databaseMgr.executeDBQuery(dbQuery);
        
            // with different action we take with these found result
            if(retList == null || retList.size() == 0)
            {
                logger.warn("shadowVProfile: No shadow row found for profileId="+profileId);
                // will rebuild shadow row, if it's not a delete request
                if(action != 3) { action = 4; }
            }
            else
            {
                // More than one open row should not exist, but each is closed anyway, so
                // afterwards at most the new row is open.
                if(retList.size() > 1)
                {
                    logger.warn("shadowVProfile: Got more then one active shadow rows for profileId="+profileId+". Got "+retList.size()+" objects.");
                }
                
                Iterator iter = retList.iterator();
                while( iter.hasNext() )
                {
                    objHist = (VProfileHist)iter.next();
    
                    // mark the to_time    
                    
                    objHist.setToTime(currTime);
                    // Closing goes through setVProfileHist, so a history row that lacks a global
                    // id gets one here.
                    setVProfileHist(objHist);
                }
            }
        }
        
        // insert object to Hist DB, if it's not a delete request
        if( action != 3 )
        {
            objHist = new VProfileHist(obj);
            // The new row's fromTime equals the time just used to close the previous row, so
            // consecutive rows meet without a gap. For example, a row closed at 10:00 is followed
            // by one open from 10:00.
            objHist.setFromTime(currTime);
            
            if(action == 4) { logger.info("Rebuilding shadow row for VProfile:"+obj.toString()); }
            
            // A null toTime marks this as the current row. Lookups and rebuilds rely on this.
            objHist.setToTime(null);
            
            createVProfileHist(objHist);
        }
        // for a delete request this is the last closed row (or null), otherwise the newly created row
        return objHist;
    }

    /**
     * This method only allows search through primary key (business key in some case)
      *
     * @param profileId   - identifer
     * @param atTime - search time
     * @return VProfileHist
     * @throws AlvotoDBException
     */
    public VProfileHist getVProfileHistByObjectId(Long profileId, Date atTime) throws AlvotoDBException 
    {
        if(profileId == null)
        {
            logger.warn("getVProfileHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VProfileHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        dbQuery.addCompare("obj.profileId", 1, profileId);

        // from time is always set, so a plain value comparison is enough
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // to_time is NULL for the current row, so match either a later to_time or NULL
        
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        
        // The to-time pair is added as one grouped condition, so the null-or-later choice does not
        // bind with the id and from-time tests.
        dbQuery.addCondition(toTimeCond, 100);

        // execute
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0)
        {
            logger.warn("getVProfileHistByObjectId: No shadow row found for profileId="+profileId+", atTime="+atTime);
            return null;
        }
        // If overlapping rows match, only the first in result order is returned.
        return (VProfileHist)retList.get(0);
    }

    public VProfileRuleMap createVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Create and update times come from the transaction begin time, so every record written in
        // one transaction carries the same timestamp.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        // A new record starts with update time equal to create time.
        bean.setUpdateTime(bean.getCreateTime());
        
        VProfileRuleMap obj = (VProfileRuleMap)databaseMgr.insert(bean);
        
        // History is written after the insert, so the id assigned by the insert is the one
        // recorded.
        shadowVProfileRuleMap(obj, null, 1);
        // Profile rule map changes mark the rule instance cache dirty so cached data is reloaded.
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;
    }

    public void deleteVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        // The history row is closed after the live row is deleted. The bean is used only to read
        // the id.
        databaseMgr.delete(bean);
        
        shadowVProfileRuleMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }

    public void deleteVProfileRuleMap(Long profileRuleMapId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileRuleMap.class, profileRuleMapId);
        
        // Only the id is known here, so the shadow method is given a null object. This works for
        // delete because no new row is built.
        shadowVProfileRuleMap(null, profileRuleMapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    }

    public VProfileRuleMap setVProfileRuleMap(VProfileRuleMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Only the update time is refreshed; the create time stays as stored.
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        VProfileRuleMap obj = (VProfileRuleMap)databaseMgr.update(bean);
        
        // For an update, the open history row is closed at the current time, and a copy of the
        // updated record opens at that same time.
        shadowVProfileRuleMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        
        return obj;
    }

    public VProfileRuleMap getVProfileRuleMap(Long profileRuleMapId) throws AlvotoDBException 
    {
        return (VProfileRuleMap) databaseMgr.get(VProfileRuleMap.class, profileRuleMapId);
    }

    public int getAllVProfileRuleMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileRuleMap obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result is taken as zero rows.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileRuleMapsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVProfileRuleMaps() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMaps"); }

        return databaseMgr.getAll(VProfileRuleMap.class);
    }

    public List getAllVProfileRuleMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapsByRange"); }

        return databaseMgr.getAllInRange(VProfileRuleMap.class, fromIndex, numberOfObjects);
    }

    public VProfileRuleMapHist createVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileRuleMapHist obj = (VProfileRuleMapHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    public void deleteVProfileRuleMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileRuleMapHist.class, logId);
    }

    public VProfileRuleMapHist setVProfileRuleMapHist(VProfileRuleMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileRuleMapHist obj = (VProfileRuleMapHist)databaseMgr.update(bean);
        
        return obj;
    }

    public VProfileRuleMapHist getVProfileRuleMapHist(Long logId) throws AlvotoDBException 
    {
        return (VProfileRuleMapHist) databaseMgr.get(VProfileRuleMapHist.class, logId);
    }

    public int getAllVProfileRuleMapHistsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileRuleMapHist obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result gives zero.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileRuleMapHistsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVProfileRuleMapHists() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapHists"); }

        return databaseMgr.getAll(VProfileRuleMapHist.class);
    }

    public List getAllVProfileRuleMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileRuleMapHistsByRange"); }

        return databaseMgr.getAllInRange(VProfileRuleMapHist.class, fromIndex, numberOfObjects);
    }

    /**
     * Adds history rows for profile rule maps, in the same way as rebuildShadowVProfile.
     */
    public void rebuildShadowVProfileRuleMap( ) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("rebuildShadowVProfileRuleMap"); }

        String queryString = "select obj from VProfileRuleMap obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // get those with missing record in Hist table
        String subQueryString = "select subobj.profileRuleMapId from VProfileRuleMap subobj, VProfileRuleMapHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        
        subQuery.addCompareAttributes("subobj.profileRuleMapId", 1, "hist.profileRuleMapId");
        subQuery.addCompare("hist.toTime", 5, null);
        
        dbQuery.addInSubquery("obj.profileRuleMapId", 12, subQuery);
        
        List retList = databaseMgr.executeDBQuery(dbQuery);
        
        Iterator iter = retList.iterator();
        while(iter.hasNext())
        {
            VProfileRuleMap obj = (VProfileRuleMap)iter.next();
            
            // action 4 = rebuild
            shadowVProfileRuleMap(obj, null, 4);
        }
    }

    /**
     * This method is not called from outside of the DataAccess
     * 
     * @param obj
     * @param profileRuleMapId
     * @param action - 1 create, 2 update, 3 delete, 4 rebuild
     * @return
     * @throws AlvotoDBException
     */
    VProfileRuleMapHist shadowVProfileRuleMap(VProfileRuleMap obj, Long profileRuleMapId, int action) throws AlvotoDBException 
    {
        // When no id is passed, obj must be non-null.
        if(profileRuleMapId == null) { profileRuleMapId = obj.getProfileRuleMapId(); }

        // we need to mark the previous Hist row TO value, no matter it's delete event or update event
        Date currTime = new Date();
        VProfileRuleMapHist objHist = null;
        
        if(action == 1 || action == 4)
        {
            // The history row starts at the record's create time; a null create time is filled
            // with now on the live object.
            currTime = obj.getCreateTime();
            if(currTime == null) {
                obj.setCreateTime(new Date());
                currTime = obj.getCreateTime();
            }
        }
        else
        {
            String queryString = "select obj from VProfileRuleMapHist obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);

            dbQuery.addCompare("obj.profileRuleMapId", 1, profileRuleMapId);
            dbQuery.addCompare("obj.toTime", 5, null);
        
            List retList = databaseMgr.executeDBQuery(dbQuery);
        
            // with different action we take with these found result
            if(retList == null || retList.size() == 0)
            {
                logger.warn("shadowVProfileRuleMap: No shadow row found for profileRuleMapId="+profileRuleMapId);
                // will rebuild shadow row, if it's not a delete request
                if(action != 3) { action = 4; }
            }
            else
            {
                if(retList.size() > 1)
                {
                    logger.warn("shadowVProfileRuleMap: Got more then one active shadow rows for profileRuleMapId="+profileRuleMapId+". Got "+retList.size()+" objects.");
                }
                
                Iterator iter = retList.iterator();
                while( iter.hasNext() )
                {
                    objHist = (VProfileRuleMapHist)iter.next();
    
                    // mark the to_time    
                    
                    objHist.setToTime(currTime);
                    // Every open row found is closed, even when the warning above reports
                    // duplicates.
                    setVProfileRuleMapHist(objHist);
                }
            }
        }
        
        // insert object to Hist DB, if it's not a delete request
        if( action != 3 )
        {
            objHist = new VProfileRuleMapHist(obj);
            objHist.setFromTime(currTime);
            
            if(action == 4) { logger.info("Rebuilding shadow row for VProfileRuleMap:"+obj.toString()); }
            
            objHist.setToTime(null);
            
            // The new row stays open, with a null toTime, until the next update or delete for this
            // id.
            createVProfileRuleMapHist(objHist);
        }
        // for a delete request this is the last closed row (or null), otherwise the newly created row
        return objHist;
    }

    /**
     * This method only allows search through primary key (business key in some case)
      *
     * @param profileRuleMapId   - identifer
     * @param atTime - search time
     * @return VProfileRuleMapHist
     * @throws AlvotoDBException
     */
    public VProfileRuleMapHist getVProfileRuleMapHistByObjectId(Long profileRuleMapId, Date atTime) throws AlvotoDBException 
    {
        if(profileRuleMapId == null)
        {
            logger.warn("getVProfileRuleMapHistByObjectId: nulll id passed to the method");
            return null;
        }

        String queryString = "select obj from VProfileRuleMapHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        dbQuery.addCompare("obj.profileRuleMapId", 1, profileRuleMapId);

        // from time is always set, so a plain value comparison is enough
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

        // to_time is NULL for the current row, so match either a later to_time or NULL
        
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        
        dbQuery.addCondition(toTimeCond, 100);

        // execute
        List retList = databaseMgr.executeDBQuery(dbQuery);

        if(retList == null || retList.size() == 0)
        {
            logger.warn("getVProfileRuleMapHistByObjectId: No shadow row found for profileRuleMapId="+profileRuleMapId+", atTime="+atTime);
            return null;
        }
        // When several rows match, the first in result order is returned.
        return (VProfileRuleMapHist)retList.get(0);
    }

    public VProfileListMap createVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        // Timestamps come from the transaction begin time, so records written in one transaction
        // share one timestamp.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        bean.setUpdateTime(bean.getCreateTime());
        
        VProfileListMap obj = (VProfileListMap)databaseMgr.insert(bean);
        
        // The history row is written after the insert so that it carries the stored id.
        shadowVProfileListMap(obj, null, 1);
        // List map changes mark the group id profile link cache dirty.
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
        
        return obj;
    }

    public void deleteVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
        
        // Deleting closes the open history row and inserts no new one.
        shadowVProfileListMap(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType); 
    }

    public void deleteVProfileListMap(Long mapId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileListMap.class, mapId);
        
        // Only the id is available, so a null object is passed; the delete path never reads it.
        shadowVProfileListMap(null, mapId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
    }

    public VProfileListMap setVProfileListMap(VProfileListMap bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        
        VProfileListMap obj = (VProfileListMap)databaseMgr.update(bean);
        
        // Closes the previous history row at the current time and opens a new one from that time.
        shadowVProfileListMap(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(groupIdProfileLinkType);
        
        return obj;
    }

    public VProfileListMap getVProfileListMap(Long mapId) throws AlvotoDBException 
    {
        return (VProfileListMap) databaseMgr.get(VProfileListMap.class, mapId);
    }

    public int getAllVProfileListMapsCount() throws AlvotoDBException
    {
        String queryString = "select count(*) from VProfileListMap obj";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        List retList = databaseMgr.executeDBQuery(dbQuery);

        // An empty result gives zero.
        if(retList == null || retList.size() == 0)
        {
            logger.warn("getAllVProfileListMapsCount( ) now rows returned. queryString="+queryString);
            return 0;
        }
        return ((Number) retList.get(0)).intValue();
    }

    public List getAllVProfileListMaps() throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileListMaps"); }

        return databaseMgr.getAll(VProfileListMap.class);
    }

    public List getAllVProfileListMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException 
    {
        if(logger.isDebugEnabled()) { logger.debug("getAllVProfileListMapsByRange"); }

        return databaseMgr.getAllInRange(VProfileListMap.class, fromIndex, numberOfObjects);
    }

    public VProfileListMapHist createVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException 
    {
        if(StringUtil.isEmpty(bean.getGlobalId())) { bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode())); }
        
        VProfileListMapHist obj = (VProfileListMapHist)databaseMgr.insert(bean);
        
        return obj;
    }

    public void deleteVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException 
    {
        databaseMgr.delete(bean);
    }

    public void deleteVProfileListMapHist(Long logId) throws AlvotoDBException 
    {
        databaseMgr.delete(VProfileListMapHist.class, logId);
    }

  public VProfileListMapHist setVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      // The globalId comes from the bean's hash code and is only filled in when empty, so an
      // existing id is never replaced.
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VProfileListMapHist obj = (VProfileListMapHist)databaseMgr.update(bean);

    return obj;
  }

  public VProfileListMapHist getVProfileListMapHist(Long logId) throws AlvotoDBException {
    return (VProfileListMapHist)databaseMgr.get(VProfileListMapHist.class, logId);
  }

  public int getAllVProfileListMapHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VProfileListMapHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    // An empty or null result counts as zero rows. It is logged, not thrown.
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVProfileListMapHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVProfileListMapHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVProfileListMapHists");
    }
    return databaseMgr.getAll(VProfileListMapHist.class);
  }

  /**
   * isDescending is not passed on; fromIndex and numberOfObjects go straight to getAllInRange.
   */
  public List getAllVProfileListMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVProfileListMapHistsByRange");
    }
    return databaseMgr.getAllInRange(VProfileListMapHist.class, fromIndex, numberOfObjects);
  }

  /**
   * Walks the master rows picked by the subquery and opens a new history row for each one through
   * the rebuild action. Each row is logged at info level.
   */
  public void rebuildShadowVProfileListMap() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("rebuildShadowVProfileListMap");
    }

    String queryString = "select obj from VProfileListMap obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);

    // Get the objects those do not have have without shadow row
    queryString = "select subobj.mapId from VProfileListMap subobj, VProfileListMapHist hist";
    AlvotoDBQuery subQuery = new AlvotoDBQuery();
    subQuery.setQueryString(queryString);
    subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
    subQuery.addCompare("hist.toTime", 5, null);
    // The subquery pairs master rows with history rows whose toTime matches the condition above.
    // The outer query filters masters by mapId against that set.
    dbQuery.addInSubquery("obj.mapId", 12, subQuery);

    List retList = databaseMgr.executeDBQuery(dbQuery);

    Iterator iter = retList.iterator();

    while (iter.hasNext()) {
      VProfileListMap obj = (VProfileListMap) iter.next();
      shadowVProfileListMap(obj, null, 4);
    }
  }

  /**
   * This method can take the original object or just the original object id for which the shadow to be made. This can be used for the master data for which no
   * object construction is required.
   * Action codes: 1 insert, 2 update, 3 delete, 4 rebuild.
   */
  VProfileListMapHist shadowVProfileListMap(VProfileListMap obj, Long mapId, int action) throws AlvotoDBException {

    // When only the id is passed, obj must not be null, or this line throws.
    if ( mapId == null ) {
      mapId = obj.getMapId();
    }

    Date currTime = new Date();
    VProfileListMapHist objHist = null;
    // Set the shadow row to close
    if ( action == 1
         || action == 4) {
      // Assume create time is same as current time
      currTime = obj.getCreateTime();
      if ( currTime == null ) {
        // Writing the create time back onto the master bean keeps it equal to the fromTime of the
        // history row opened below.
        obj.setCreateTime(new Date());
        currTime = obj.getCreateTime();
      }
    } else {
      String queryString = "select obj from VProfileListMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare( "obj.mapId", 1, mapId);
      dbQuery.addCompare("obj.toTime", 5, null);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0) {
        logger.warn("shadowVProfileListMap: No shadow row found for mapId=" + mapId);
        // No shadow row found. Change the action to rebuild
        if ( action != 3 ) {
          // An update with no open row falls through to the insert step below as a rebuild, so the
          // gap gets logged. A delete with no open row leaves the history untouched.
          action = 4;
        }
      } else {
        if ( retList.size() > 1 ) {
            logger.warn("shadowVProfileListMap: Got more then one active shadow rows for mapId=" + mapId + ". Got "+retList.size()+" objects.");
        }
        // Every open row is closed, not just the first, so a duplicate open row does not remain
        // after this call.
        for ( Iterator iter = retList.iterator(); iter.hasNext(); ) {
          objHist = (VProfileListMapHist)iter.next();
          // Set the ending time for this record
          objHist.setToTime(currTime);
          setVProfileListMapHist( objHist );
        }
      }
    }

    // Insert the new shadow row if the action is not delete
    if ( action != 3 ) {
      // Copy all values from master to history row.
      objHist = new VProfileListMapHist(obj);
      objHist.setFromTime(currTime);
      if ( action == 4 ) {
        logger.info("Rebuilding shadow row for VProfileListMap:" + obj.toString());
      }
      // Clearing toTime marks this copy as the open row that later updates and deletes will look
      // up.
      objHist.setToTime( null );
      createVProfileListMapHist( objHist );
    }
    return objHist;
  }

  /**
   * Returns the history row whose time range covers atTime, or null if no row matches or mapId is
   * null. atTime is checked against fromTime, and toTime may also be unset, which means the row is
   * still open.
   */
  public VProfileListMapHist getVProfileListMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
    if (mapId == null) {
        logger.warn("getVProfileListMapHistByObjectId: nulll id passed to the method");
      return null;
    }
    String queryString = "select obj from VProfileListMapHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare( "obj.mapId", 1, mapId);
    dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
    toTimeCond.addCompare("obj.toTime", 5, null);
    // Both toTime checks sit in one grouped condition, so a row passes on either one together with
    // the mapId and fromTime checks.
    dbQuery.addCondition(toTimeCond, 100);

    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getVProfileListMapHistByObjectId: No shadow row found for mapId=" + mapId+", atTime="+atTime);
      return null;
    }
    // If more than one row matches, only the first one the query returns is used.
    return (VProfileListMapHist)retList.get(0);
  }

  /**
   * The create and update times both take the transaction start time, so every row written in one
   * transaction shares a timestamp. The history row then picks up this create time as its
   * fromTime.
   */
  public VRuleParam createVRuleParam(VRuleParam bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    bean.setUpdateTime(bean.getCreateTime());
    VRuleParam obj = (VRuleParam)databaseMgr.insert(bean);
    // The history row is written after the insert, so it copies the state as stored, including any
    // generated id.
    shadowVRuleParam(obj, null, 1);
    // Rule parameter changes mark the rule instance cache dirty, so cached rules get reloaded.
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public void deleteVRuleParam(VRuleParam bean) throws AlvotoDBException {
    // The master row is deleted first, and then its open history row is closed. No new history row
    // is opened.
    databaseMgr.delete(bean);
    shadowVRuleParam(bean, null, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public void deleteVRuleParam(Long paramId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParam.class, paramId);
    // Only the id is known here, so a null bean is passed. The shadow method then works from
    // paramId alone.
    shadowVRuleParam(null, paramId, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public VRuleParam setVRuleParam(VRuleParam bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    // Only the update time moves; the create time stays as it was stored.
    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VRuleParam obj = (VRuleParam)databaseMgr.update(bean);
    // Action 2 closes the open history row at the current time and opens a new one from the
    // updated state.
    shadowVRuleParam(obj, null, 2);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public VRuleParam getVRuleParam(Long paramId) throws AlvotoDBException {
    return (VRuleParam)databaseMgr.get(VRuleParam.class, paramId);
  }

  public int getAllVRuleParamsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParam obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParams() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParams");
    }
    return databaseMgr.getAll(VRuleParam.class);
  }

  public List getAllVRuleParamsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParam.class, fromIndex, numberOfObjects);
  }

  public VRuleParamHist createVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VRuleParamHist obj = (VRuleParamHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleParamHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamHist.class, logId);
  }

  public VRuleParamHist setVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VRuleParamHist obj = (VRuleParamHist)databaseMgr.update(bean);

    return obj;
  }

  public VRuleParamHist getVRuleParamHist(Long logId) throws AlvotoDBException {
    return (VRuleParamHist)databaseMgr.get(VRuleParamHist.class, logId);
  }

  public int getAllVRuleParamHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamHists");
    }
    return databaseMgr.getAll(VRuleParamHist.class);
  }

  public List getAllVRuleParamHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamHistsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamHist.class, fromIndex, numberOfObjects);
  }

  /**
   * Opens a history row for each VRuleParam picked by the subquery, using the rebuild action.
   */
  public void rebuildShadowVRuleParam() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("rebuildShadowVRuleParam");
    }

    String queryString = "select obj from VRuleParam obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);

    // Get the objects those do not have have without shadow row
    queryString = "select subobj.paramId from VRuleParam subobj, VRuleParamHist hist";
    AlvotoDBQuery subQuery = new AlvotoDBQuery();
    subQuery.setQueryString(queryString);
    subQuery.addCompareAttributes("subobj.paramId", 1, "hist.paramId");
    subQuery.addCompare("hist.toTime", 5, null);
    dbQuery.addInSubquery("obj.paramId", 12, subQuery);

    List retList = databaseMgr.executeDBQuery(dbQuery);

    Iterator iter = retList.iterator();

    while (iter.hasNext()) {
      VRuleParam obj = (VRuleParam) iter.next();
      shadowVRuleParam(obj, null, 4);
    }
  }

  /**
   * This method can take the original object or just the original object id for which the shadow to be made. This can be used for the master data for which no
   * object construction is required.
   * Action codes: 1 insert, 2 update, 3 delete, 4 rebuild.
   */
  VRuleParamHist shadowVRuleParam(VRuleParam obj, Long paramId, int action) throws AlvotoDBException {

    if ( paramId == null ) {
      paramId = obj.getParamId();
    }

    Date currTime = new Date();
    VRuleParamHist objHist = null;
    // Set the shadow row to close
    if ( action == 1
         || action == 4) {
      // Assume create time is same as current time
      currTime = obj.getCreateTime();
      if ( currTime == null ) {
        obj.setCreateTime(new Date());
        currTime = obj.getCreateTime();
      }
    } else {
      String queryString = "select obj from VRuleParamHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare( "obj.paramId", 1, paramId);
      dbQuery.addCompare("obj.toTime", 5, null);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0) {
        logger.warn("shadowVRuleParam: No shadow row found for paramId=" + paramId);
        // No shadow row found. Change the action to rebuild
        if ( action != 3 ) {
          // An update with no open row becomes a rebuild, so a fresh open row is still created.
          action = 4;
        }
      } else {
        if ( retList.size() > 1 ) {
            logger.warn("shadowVRuleParam: Got more then one active shadow rows for paramId=" + paramId + ". Got "+retList.size()+" objects.");
        }
        // All open rows are closed, including duplicates, using the same currTime.
        for ( Iterator iter = retList.iterator(); iter.hasNext(); ) {
          objHist = (VRuleParamHist)iter.next();
          // Set the ending time for this record
          objHist.setToTime(currTime);
          setVRuleParamHist( objHist );
        }
      }
    }

    // Insert the new shadow row if the action is not delete
    if ( action != 3 ) {
      // Copy all values from master to history row.
      objHist = new VRuleParamHist(obj);
      objHist.setFromTime(currTime);
      if ( action == 4 ) {
        logger.info("Rebuilding shadow row for VRuleParam:" + obj.toString());
      }
      objHist.setToTime( null );
      createVRuleParamHist( objHist );
    }
    return objHist;
  }

  /**
   * Returns the VRuleParam history row in effect at atTime, or the first of several. It returns
   * null for a null id or when no row matches.
   */
  public VRuleParamHist getVRuleParamHistByObjectId(Long paramId, Date atTime) throws AlvotoDBException {
    if (paramId == null) {
        logger.warn("getVRuleParamHistByObjectId: nulll id passed to the method");
      return null;
    }
    String queryString = "select obj from VRuleParamHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare( "obj.paramId", 1, paramId);
    dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
    toTimeCond.addCompare("obj.toTime", 5, null);
    dbQuery.addCondition(toTimeCond, 100);

    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getVRuleParamHistByObjectId: No shadow row found for paramId=" + paramId+", atTime="+atTime);
      return null;
    }
    return (VRuleParamHist)retList.get(0);
  }

  /**
   * Unlike VRuleParam, no globalId is assigned here.
   */
  public VRuleParamCustom createVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {

    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    bean.setUpdateTime(bean.getCreateTime());
    VRuleParamCustom obj = (VRuleParamCustom)databaseMgr.insert(bean);
    // History is kept through shadowVRuleParamCustom, which is called with the same action codes
    // as above.
    shadowVRuleParamCustom(obj, null, 1);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public void deleteVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
    shadowVRuleParamCustom(bean, null, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public void deleteVRuleParamCustom(Long customId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamCustom.class, customId);
    // Only the id is passed; the shadow method then works from customId.
    shadowVRuleParamCustom(null, customId, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public VRuleParamCustom setVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {

    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VRuleParamCustom obj = (VRuleParamCustom)databaseMgr.update(bean);
    shadowVRuleParamCustom(obj, null, 2);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

    return obj;
  }

  public VRuleParamCustom getVRuleParamCustom(Long customId) throws AlvotoDBException {
    return (VRuleParamCustom)databaseMgr.get(VRuleParamCustom.class, customId);
  }

  public int getAllVRuleParamCustomsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamCustom obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamCustomsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamCustoms() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustoms");
    }
    return databaseMgr.getAll(VRuleParamCustom.class);
  }

  public List getAllVRuleParamCustomsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamCustom.class, fromIndex, numberOfObjects);
  }

  public VRuleParamCustomHist createVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {

    VRuleParamCustomHist obj = (VRuleParamCustomHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleParamCustomHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamCustomHist.class, logId);
  }

  public VRuleParamCustomHist setVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {
    VRuleParamCustomHist obj = (VRuleParamCustomHist)databaseMgr.update(bean);

    return obj;
  }

  public VRuleParamCustomHist getVRuleParamCustomHist(Long logId) throws AlvotoDBException {
    return (VRuleParamCustomHist)databaseMgr.get(VRuleParamCustomHist.class, logId);
  }

  public int getAllVRuleParamCustomHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamCustomHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamCustomHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamCustomHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomHists");
    }
    return databaseMgr.getAll(VRuleParamCustomHist.class);
  }

  public List getAllVRuleParamCustomHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomHistsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamCustomHist.class, fromIndex, numberOfObjects);
  }

	/*
	 * Data access for rule param customs, param values and overrides. Each of these is paired with a
	 * Hist table holding one open row, with a null toTime, plus closed rows that give its past values
	 * by time.
	 */

	/*
	<method name="rebuildShadowVRuleParamCustom">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleParamCustom.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleParamCustom() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleParamCustom");
		String queryString="select obj from VRuleParamCustom obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.customId from VRuleParamCustom subobj, VRuleParamCustomHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.customId", 1, "hist.customId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Selects the VRuleParamCustom rows that this subquery test picks out. Each one gets a new
		// shadow row via action 4.
		dbQuery.addInSubquery("obj.customId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleParamCustom obj=(VRuleParamCustom)iter.next();
			// Action 4 skips the lookup of open rows, so no existing history row is closed here. A
			// new row is always inserted with fromTime set to createTime.
			shadowVRuleParamCustom(obj, null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild shadow
	VRuleParamCustomHist shadowVRuleParamCustom(VRuleParamCustom obj, Long customId, int action) throws AlvotoDBException
	{
		// customId must be given when obj is null. Here it is read from obj, so obj must already
		// hold its id, as it does after insert.
		if (customId==null) customId=obj.getCustomId();

		// The clock time closes old rows and opens the new row in an update. It is not the
		// transaction begin time that the create and set methods stamp on the bean.
		Date currTime=new Date();
		VRuleParamCustomHist objHist=null;

		// For insert and rebuild there is no open row to close. The new row starts at the bean's
		// own createTime, so the history covers the object from its creation.
		if (action==1 || action==4)
		{
			currTime=obj.getCreateTime();
			if (currTime==null)
			{
				obj.setCreateTime(new Date());
				currTime=obj.getCreateTime();
			}
		}
		else
		{
			String queryString="select obj from VRuleParamCustomHist obj";
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.customId", 1, customId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList=databaseMgr.executeDBQuery(dbQuery);

			// If an update finds no open row, it is turned into a rebuild, so a fresh open row is
			// still written and logged. currTime stays the clock time, not createTime. A delete
			// with no open row writes nothing and returns null.
			if (retList==null || retList.size()==0)
			{
				logger.warn("shadowVRuleParamCustom: No shadow row found for customId="+customId);
				if (action!=3)
					action=4;
			}
			else
			{
				// Duplicate open rows are tolerated: every one is closed at the same instant, and
				// objHist ends up as the last one closed.
				if (retList.size()>1)
					logger.warn("shadowVRuleParamCustom: Got more then one active shadow rows for customId="+customId+". Got "+retList.size()+" objects.");
				Iterator iter=retList.iterator();
				while (iter.hasNext())
				{
					objHist=(VRuleParamCustomHist)iter.next();
					// The closing toTime equals the fromTime given to the new row below. The
					// intervals abut with no gap. For example, a row open until 10:00 is followed
					// by a row starting at 10:00.
					objHist.setToTime(currTime);
					setVRuleParamCustomHist(objHist);
				}
			}
		}

		// A delete only closes rows. Its return value is the last row closed, or null when none
		// was open.
		if (action!=3)
		{
			objHist=new VRuleParamCustomHist(obj);
			objHist.setFromTime(currTime);

			if (action==4)
				logger.info("Rebuilding shadow row for VRuleParamCustom:"+obj.toString());
			
			// A null toTime marks this row as the open one. The update and delete paths look up
			// the open row by toTime.
			objHist.setToTime(null);
			createVRuleParamCustomHist(objHist);
		}

		// Returns the new open row for actions 1, 2 and 4.
		return objHist;
	}

	/**
	* Returns the appropriate VRuleParamCustomHist object that was active during the period of time specified by atTime
	*/
	public VRuleParamCustomHist getVRuleParamCustomHistByObjectId(Long customId, Date atTime) throws AlvotoDBException
	{
		// A null id returns null with a warning and sends no query.
		if (customId==null)
		{
			logger.warn("getVRuleParamCustomHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString="select obj from VRuleParamCustomHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.customId", 1, customId);
		// The match is bounded by fromTime, and toTime is tested in a separate group below, so
		// both the atTime bound and a null toTime are checked.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		AlvotoConditionExpr toTimeCond=new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The toTime group is joined to the query as one condition, so its two tests stay
		// together.
		dbQuery.addCondition(toTimeCond, 100);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getVRuleParamCustomHistByObjectId: No shadow row found for customId="+customId+", atTime="+atTime);
			return null;
		}

		// If several history rows match, only the first in the returned order is used.
		return (VRuleParamCustomHist)retList.get(0);
	}

	/*
	<method name="createVRuleParamValue" status="supported">
        <comment>
			<para>This method inserts a new VRuleParamValue object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue createVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		
		// The create and update times both take the transaction begin time, so every bean written
		// in one transaction shares it. The shadow row copied from the bean then starts at this
		// createTime.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		// The shadow is written after the insert, using the returned object, so the id it keys
		// history on is present.
		VRuleParamValue obj=(VRuleParamValue)databaseMgr.insert(bean);
		// Action 1 opens the first history row without looking for an earlier one.
		shadowVRuleParamValue(obj, null, 1);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	/*
	<method name="deleteVRuleParamValue" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// The row is removed first, and then its open history row is closed. The history rows stay
		// in place as the record of its life.
		databaseMgr.delete(bean);
		// Action 3 only closes rows, so the deleted bean's fields are not copied again.
		shadowVRuleParamValue(bean, null, 3);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/*
	<method name="deleteVRuleParamValue" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="paramValueId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleParamValue(Long paramValueId) throws AlvotoDBException
	{
		// Only the id is known here, so the shadow step is given a null bean plus the id. A delete
		// never reads the bean.
		databaseMgr.delete(VRuleParamValue.class, paramValueId);
		shadowVRuleParamValue(null, paramValueId, 3);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/*
	<method name="setVRuleParamValue" status="supported">
        <comment>
			<para>This method updates an existing VRuleParamValue object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValue">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue setVRuleParamValue(VRuleParamValue bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// Only updateTime is refreshed. createTime keeps its stored value.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		// The shadow step runs on the object returned by update, so the new history row copies the
		// values as stored.
		VRuleParamValue obj=(VRuleParamValue)databaseMgr.update(bean);
		// Action 2 closes the current open row and opens a new one. If no open row exists, it
		// falls back to a rebuild.
		shadowVRuleParamValue(obj, null, 2);

		// mark rule instance cache dirty
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	/*
	<method name="getVRuleParamValue" status="supported">
        <comment>
			<para>This method retrieves a VRuleParamValue object from database.</para>
		</comment>

        <parameters>
            <parameter name="paramValueId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValue">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValue getVRuleParamValue(Long paramValueId) throws AlvotoDBException
	{
		return (VRuleParamValue)databaseMgr.get(VRuleParamValue.class, paramValueId);
	}

	/*
	<method name="getAllVRuleParamValuesCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleParamValues object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleParamValuesCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleParamValue obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		// An empty or null result is reported as zero, with a warning.
		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleParamValuesCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// The count comes back as a Number whose concrete type is left to the query layer, so it
		// is read through Number. A count over Integer.MAX_VALUE would be cut down by intValue.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleParamValues" status="supported">
        <comment>
			<para>This method retrieves all VRuleParamValue object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValues() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValues");
		return databaseMgr.getAll(VRuleParamValue.class);
	}

	/*
	<method name="getAllVRuleParamValuesByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleParamValue objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValuesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValuesByRange");
		// isDescending is not passed on, so the order is whatever getAllInRange returns.
		return databaseMgr.getAllInRange(VRuleParamValue.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="createVRuleParamValueHist" status="supported">
        <comment>
			<para>This method inserts a new VRuleParamValueHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist createVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// History rows get their own global id when none is set. Copied beans that already carry
		// one keep it.
		VRuleParamValueHist obj=(VRuleParamValueHist)databaseMgr.insert(bean);
		return obj;
	}

	/*
	<method name="deleteVRuleParamValueHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/*
	<method name="deleteVRuleParamValueHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleParamValueHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleParamValueHist.class, logId);
	}

	/*
	<method name="setVRuleParamValueHist" status="supported">
        <comment>
			<para>This method updates an existing VRuleParamValueHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleParamValueHist">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist setVRuleParamValueHist(VRuleParamValueHist bean) throws AlvotoDBException
	{
		// assign a global unique id if the globalid is empty
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));

		// An update also assigns a global id to a row that lacks one, so older rows pick one up
		// the first time they are closed.
		VRuleParamValueHist obj=(VRuleParamValueHist)databaseMgr.update(bean);
		return obj;
	}

	/*
	<method name="getVRuleParamValueHist" status="supported">
        <comment>
			<para>This method retrieves a VRuleParamValueHist object from database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleParamValueHist">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleParamValueHist getVRuleParamValueHist(Long logId) throws AlvotoDBException
	{
		return (VRuleParamValueHist)databaseMgr.get(VRuleParamValueHist.class, logId);
	}

	/*
	<method name="getAllVRuleParamValueHistsCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleParamValueHists object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleParamValueHistsCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleParamValueHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleParamValueHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// A null or empty result becomes 0, and otherwise the first value is narrowed to int.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleParamValueHists" status="supported">
        <comment>
			<para>This method retrieves all VRuleParamValueHist object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValueHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValueHists");
		return databaseMgr.getAll(VRuleParamValueHist.class);
	}

	/*
	<method name="getAllVRuleParamValueHistsByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleParamValueHist objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleParamValueHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleParamValueHistsByRange");
		// isDescending has no effect here.
		return databaseMgr.getAllInRange(VRuleParamValueHist.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="rebuildShadowVRuleParamValue">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleParamValue.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleParamValue() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleParamValue");
		String queryString="select obj from VRuleParamValue obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.paramValueId from VRuleParamValue subobj, VRuleParamValueHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.paramValueId", 1, "hist.paramValueId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Picks the VRuleParamValue rows chosen by this subquery test. Each one is given a rebuilt
		// shadow row.
		dbQuery.addInSubquery("obj.paramValueId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleParamValue obj=(VRuleParamValue)iter.next();
			// Rebuild inserts without closing anything, using each object's createTime as
			// fromTime.
			shadowVRuleParamValue(obj, null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild shadow
	VRuleParamValueHist shadowVRuleParamValue(VRuleParamValue obj, Long paramValueId, int action) throws AlvotoDBException
	{
		// When paramValueId is null, obj supplies it, so callers passing only obj must pass a
		// persisted bean with its id set.
		if (paramValueId==null) paramValueId=obj.getParamValueId();

		Date currTime=new Date();
		VRuleParamValueHist objHist=null;

		// Insert and rebuild take fromTime from createTime, not the clock. Rebuilt rows therefore
		// date from the object's creation.
		if (action==1 || action==4)
		{
			currTime=obj.getCreateTime();
			// Fills a missing createTime on the passed bean itself.
			if (currTime==null)
			{
				obj.setCreateTime(new Date());
				currTime=obj.getCreateTime();
			}
		}
		else
		{
			String queryString="select obj from VRuleParamValueHist obj";
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.paramValueId", 1, paramValueId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList=databaseMgr.executeDBQuery(dbQuery);

			// No open row on update becomes a rebuild, with fromTime set to now. No open row on
			// delete leaves history untouched and returns null.
			if (retList==null || retList.size()==0)
			{
				logger.warn("shadowVRuleParamValue: No shadow row found for paramValueId="+paramValueId);
				if (action!=3)
					action=4;
			}
			else
			{
				// More than one open row is logged, and all of them are closed at currTime.
				if (retList.size()>1)
					logger.warn("shadowVRuleParamValue: Got more then one active shadow rows for paramValueId="+paramValueId+". Got "+retList.size()+" objects.");
				Iterator iter=retList.iterator();
				while (iter.hasNext())
				{
					objHist=(VRuleParamValueHist)iter.next();
					// Closing toTime equals the new row's fromTime, so consecutive rows share
					// their boundary instant.
					objHist.setToTime(currTime);
					setVRuleParamValueHist(objHist);
				}
			}
		}

		// Delete writes no new row, so the object's history ends at the closing time.
		if (action!=3)
		{
			objHist=new VRuleParamValueHist(obj);
			objHist.setFromTime(currTime);

			if (action==4)
				logger.info("Rebuilding shadow row for VRuleParamValue:"+obj.toString());
			
			// A null toTime makes this the row that later updates and deletes will close.
			objHist.setToTime(null);
			createVRuleParamValueHist(objHist);
		}

		return objHist;
	}

	/**
	* Returns the appropriate VRuleParamValueHist object that was active during the period of time specified by atTime
	*/
	public VRuleParamValueHist getVRuleParamValueHistByObjectId(Long paramValueId, Date atTime) throws AlvotoDBException
	{
		// A null id gives null without a query, just as an empty result does.
		if (paramValueId==null)
		{
			logger.warn("getVRuleParamValueHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString="select obj from VRuleParamValueHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.paramValueId", 1, paramValueId);
		// The fromTime test bounds the row's start against atTime. The grouped test below handles
		// the row's end, including an open row.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		AlvotoConditionExpr toTimeCond=new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getVRuleParamValueHistByObjectId: No shadow row found for paramValueId="+paramValueId+", atTime="+atTime);
			return null;
		}

		// Overlapping matches are not detected here: the first row returned wins.
		return (VRuleParamValueHist)retList.get(0);
	}

	/*
	<method name="createVRuleOverRide" status="supported">
        <comment>
			<para>This method inserts a new VRuleOverRide object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide createVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		// Overrides get no generated global id, unlike the param value beans. Only the timestamps
		// are set before the insert.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VRuleOverRide obj=(VRuleOverRide)databaseMgr.insert(bean);
		// The history row starts at the transaction begin time stamped just above.
		shadowVRuleOverRide(obj, null, 1);
		return obj;
	}

	/*
	<method name="deleteVRuleOverRide" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		// The override row is deleted first, and then its open history row is closed. No rule
		// cache is marked, unlike the VRuleParamValue methods.
		shadowVRuleOverRide(bean, null, 3);
	}

	/*
	<method name="deleteVRuleOverRide" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="overRideId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleOverRide(Long overRideId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleOverRide.class, overRideId);
		// The shadow is closed by id alone, with no bean loaded.
		shadowVRuleOverRide(null, overRideId, 3);
	}

	/*
	<method name="setVRuleOverRide" status="supported">
        <comment>
			<para>This method updates an existing VRuleOverRide object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRide">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide setVRuleOverRide(VRuleOverRide bean) throws AlvotoDBException
	{
		// createTime is left as stored, and only updateTime moves to the transaction begin time.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VRuleOverRide obj=(VRuleOverRide)databaseMgr.update(bean);
		// The shadow takes the object returned by update, which closes the previous open row and
		// opens a new one.
		shadowVRuleOverRide(obj, null, 2);
		return obj;
	}

	/*
	<method name="getVRuleOverRide" status="supported">
        <comment>
			<para>This method retrieves a VRuleOverRide object from database.</para>
		</comment>

        <parameters>
            <parameter name="overRideId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRide">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRide getVRuleOverRide(Long overRideId) throws AlvotoDBException
	{
		return (VRuleOverRide)databaseMgr.get(VRuleOverRide.class, overRideId);
	}

	/*
	<method name="getAllVRuleOverRidesCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleOverRides object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleOverRidesCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleOverRide obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleOverRidesCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// Empty results count as 0, and large counts are narrowed by intValue.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleOverRides" status="supported">
        <comment>
			<para>This method retrieves all VRuleOverRide object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRides() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRides");
		return databaseMgr.getAll(VRuleOverRide.class);
	}

	/*
	<method name="getAllVRuleOverRidesByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleOverRide objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRidesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRidesByRange");
		// The descending flag is ignored.
		return databaseMgr.getAllInRange(VRuleOverRide.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="createVRuleOverRideHist" status="supported">
        <comment>
			<para>This method inserts a new VRuleOverRideHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to insert into database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Inserted object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist createVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		// Override history rows are stored as given, with no global id or timestamps added. The
		// shadow step sets fromTime and toTime before calling this.
		VRuleOverRideHist obj=(VRuleOverRideHist)databaseMgr.insert(bean);
		return obj;
	}

	/*
	<method name="deleteVRuleOverRideHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public void deleteVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	/*
	<method name="deleteVRuleOverRideHist" status="supported">
        <comment>
			<para>This method deletes the corrosponding object from the database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to delete</para>
                </comment>
            </parameter>
        </parameters>

        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>

	</method>
	*/
	public void deleteVRuleOverRideHist(Long logId) throws AlvotoDBException
	{
		databaseMgr.delete(VRuleOverRideHist.class, logId);
	}

	/*
	<method name="setVRuleOverRideHist" status="supported">
        <comment>
			<para>This method updates an existing VRuleOverRideHist object into the database.</para>
		</comment>

        <parameters>
            <parameter name="bean" type="VRuleOverRideHist">
                <comment>
                    <para>Object to update in database</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Updated object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist setVRuleOverRideHist(VRuleOverRideHist bean) throws AlvotoDBException
	{
		// Used by the shadow step to write the toTime that closes a row.
		VRuleOverRideHist obj=(VRuleOverRideHist)databaseMgr.update(bean);
		return obj;
	}

	/*
	<method name="getVRuleOverRideHist" status="supported">
        <comment>
			<para>This method retrieves a VRuleOverRideHist object from database.</para>
		</comment>

        <parameters>
            <parameter name="logId" type="Long">
                <comment>
                    <para>Primary key of object to retrieve</para>
                </comment>
            </parameter>
        </parameters>

        <return-value>
            <return-type type="VRuleOverRideHist">
                <comment>
                    <para>Retrieved object</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public VRuleOverRideHist getVRuleOverRideHist(Long logId) throws AlvotoDBException
	{
		return (VRuleOverRideHist)databaseMgr.get(VRuleOverRideHist.class, logId);
	}

	/*
	<method name="getAllVRuleOverRideHistsCount" status="supported">
		<return-value>
			<return-type type="int"/>
            <return-doc>
                <para>count of VRuleOverRideHists object</para>
            </return-doc>
		</return-value>

		<exceptions>
            <exception type="AlvotoDBException">
				<throw-doc>
					<para>This exception is thrown when unable to access the database</para>
				</throw-doc>
			</exception>
        </exceptions>

        <comment>
            <para>This method returns the total count of objects to display</para>
        </comment>
    </method>
	*/
	public int getAllVRuleOverRideHistsCount() throws AlvotoDBException
	{
		String queryString="select count(*) from VRuleOverRideHist obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList=databaseMgr.executeDBQuery(dbQuery);

		if (retList==null || retList.size()==0)
		{
			logger.warn("getAllVRuleOverRideHistsCount( ) now rows returned. queryString="+queryString);
			return 0;
		}

		// A null or empty result gives 0.
		return ((Number)retList.get(0)).intValue();
	}

	/*
	<method name="getAllVRuleOverRideHists" status="supported">
        <comment>
			<para>This method retrieves all VRuleOverRideHist object from database.</para>
		</comment>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRideHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideHists");
		return databaseMgr.getAll(VRuleOverRideHist.class);
	}

	/*
	<method name="getAllVRuleOverRideHistsByRange" status="supported">
        <comment>
			<para>This method retrieves a range of VRuleOverRideHist objects from database.</para>
		</comment>

        <parameters>
            <parameter name="fromIndex" type="int">
                <comment>
                    <para>index of first item to return</para>
                </comment>
            </parameter>
            <parameter name="numberOfObjects" type="int">
                <comment>
                    <para>maximum number of items to return</para>
                </comment>
            </parameter>
			<parameter name="isDescending" type="boolean">
				<comment>
					<para>not used</para>
				</comment>
			</parameter>
        </parameters>

        <return-value>
            <return-type type="List">
                <comment>
                    <para>Retrieved objects</para>
                </comment>
            </return-type>
        </return-value>
		
        <exceptions>
            <exception type="AlvotoDBException">
			</exception>
		</exceptions>
	</method>
	*/
	public List getAllVRuleOverRideHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideHistsByRange");
		// isDescending is not forwarded.
		return databaseMgr.getAllInRange(VRuleOverRideHist.class, fromIndex, numberOfObjects);
	}

	/*
	<method name="rebuildShadowVRuleOverRide">
        <comment>
			<para>Rebuild shadow tables for the bean VRuleOverRide.</para>
		</comment>
	</method>
	*/
	public void rebuildShadowVRuleOverRide() throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleOverRide");
		String queryString="select obj from VRuleOverRide obj";
		AlvotoDBQuery dbQuery=new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString="select subobj.overRideId from VRuleOverRide subobj, VRuleOverRideHist hist";
		AlvotoDBQuery subQuery=new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.overRideId", 1, "hist.overRideId");
		subQuery.addCompare("hist.toTime", 5, null);
		
		// Picks the VRuleOverRide rows chosen by this subquery test for shadow rebuilding.
		dbQuery.addInSubquery("obj.overRideId", 12, subQuery);

		List retList=databaseMgr.executeDBQuery(dbQuery);
		Iterator iter=retList.iterator();
		while (iter.hasNext())
		{
			VRuleOverRide obj=(VRuleOverRide)iter.next();
			// Each selected override gets a new history row through action 4.
			shadowVRuleOverRide(obj, null, 4);
		}
	}

	/**
	 * Keeps the VRuleOverRideHist rows for one override in step with the live row. Action 1 =
	 * create, 2 = modify, 3 = delete, 4 = rebuild. obj may be null only when overRideId is given
	 * and action is 3, because obj is read only on the paths that add a new history row. The
	 * return value is the newly added history row. For a delete it is the last history row closed,
	 * or null if none was open.
	 */
	VRuleOverRideHist shadowVRuleOverRide(VRuleOverRide obj, Long overRideId, int action) throws AlvotoDBException {

		// Maintains the history rows; action 1 = create, 2 = modify, 3 = delete, 4 = rebuild
		if (overRideId == null)
			overRideId = obj.getOverRideId();

		Date currTime = new Date(); // wall clock time
		VRuleOverRideHist objHist = null;
		
		// For create and rebuild, the new history row starts at the object's createTime, not at
		// the current time. That lets a rebuilt row cover the object's whole life.
		if (action == 1 ||
		    action == 4) {
			
			// Use obj.createTime
			currTime = obj.getCreateTime();
			// A missing createTime is filled in on the caller's bean, so obj and its history row
			// share one timestamp.
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}

		} else {

			// find the current shadow record
			String queryString = "select obj from VRuleOverRideHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.overRideId",  1, overRideId);
			// Only the history rows whose toTime is still open are closed below. Rows that were
			// closed earlier stay untouched.
			dbQuery.addCompare("obj.toTime",  5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVRuleOverRide: No shadow row found for overRideId=" + overRideId);
				
				// A modify with no open history row is turned into a rebuild, so the new row
				// starts at createTime and has no gap. A delete with no open row does nothing
				// more.
				if (action != 3)
					// Rebuild missing shadow entry
					action = 4;
			} else {
				// Every open row is closed, not just the first, so an earlier duplicate does not
				// stay open.
				if (retList.size() > 1)
					logger.warn("shadowVRuleOverRide: Got more then one active shadow rows for overRideId=" + overRideId + ". Got " + retList.size() + " objects.");
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VRuleOverRideHist) iter.next();
	
					// Close the shadow entries
					objHist.setToTime(currTime);
					setVRuleOverRideHist(objHist);
				}
			}
		}

		// Deletes only close history. Every other action adds exactly one open row whose toTime is
		// null.
		if (action != 3) {
			// Add new Shadow

			objHist = new VRuleOverRideHist(obj);
			objHist.setFromTime(currTime);

			if (action == 4) // Can be used to rebuild shadow
				logger.info("Rebuilding shadow row for VRuleOverRide:" + obj.toString());

			objHist.setToTime(null);
			createVRuleOverRideHist(objHist);
		}
		return objHist;
	}

	/**
	 * Returns the history row that was active at atTime, or null if there is none or the id is
	 * null. The toTime condition group also accepts a row that is still open. If several rows
	 * match, the first one returned is used.
	 */
	public VRuleOverRideHist getVRuleOverRideHistByObjectId(Long overRideId, Date atTime) throws AlvotoDBException {

		// Lookup the history row of a specific object that was active at atTime

		if (overRideId == null) {
			logger.warn("getVRuleOverRideHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VRuleOverRideHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.overRideId",  1, overRideId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime",  5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVRuleOverRideHistByObjectId: No shadow row found for overRideId=" + overRideId + ", atTime=" + atTime);
			return null;
		}
		return (VRuleOverRideHist) retList.get(0);
	}

	/**
	 * Creation time comes from the transaction begin time, and updateTime is set to the same
	 * value. The history row is written after the insert, so the row it copies is the persisted
	 * object.
	 */
	public VRuleException createVRuleException(VRuleException bean) throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VRuleException obj = (VRuleException) databaseMgr.insert(bean);
		shadowVRuleException(obj, null, 1);
		return obj;
	}

	/**
	 * The history row is closed after the live row is deleted, so a failed delete leaves the
	 * history open.
	 */
	public void deleteVRuleException(VRuleException bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVRuleException(bean, null, 3);
	}

	/**
	 * Only the id is known here, so shadowVRuleException gets a null object. This works only
	 * because action 3 never reads it.
	 */
	public void deleteVRuleException(Long exceptionId) throws AlvotoDBException {
		databaseMgr.delete(VRuleException.class, exceptionId);
		shadowVRuleException(null, exceptionId, 3);
	}

	/**
	 * Each successful update closes the open history row and opens a new one from the updated
	 * object.
	 */
	public VRuleException setVRuleException(VRuleException bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VRuleException obj = (VRuleException) databaseMgr.update(bean);
		shadowVRuleException(obj, null, 2);
		return obj;
	}

	public VRuleException getVRuleException(Long exceptionId) throws AlvotoDBException {
		return (VRuleException) databaseMgr.get(VRuleException.class, exceptionId);
	}

	/**
	 * Returns 0 when the count query gives back no rows.
	 */
	public int getAllVRuleExceptionsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VRuleException obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleExceptionsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVRuleExceptions() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleExceptions");
		return databaseMgr.getAll(VRuleException.class);
	}

	public List getAllVRuleExceptionsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleExceptionsByRange");
		return databaseMgr.getAllInRange(VRuleException.class, fromIndex, numberOfObjects);
	}

	/**
	 * History rows are written as given. Their from and to times are set by the shadow methods.
	 */
	public VRuleExceptionHist createVRuleExceptionHist(VRuleExceptionHist bean) throws AlvotoDBException {
		VRuleExceptionHist obj = (VRuleExceptionHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVRuleExceptionHist(VRuleExceptionHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVRuleExceptionHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VRuleExceptionHist.class, logId);
	}

	public VRuleExceptionHist setVRuleExceptionHist(VRuleExceptionHist bean) throws AlvotoDBException {
		VRuleExceptionHist obj = (VRuleExceptionHist) databaseMgr.update(bean);
		return obj;
	}

	public VRuleExceptionHist getVRuleExceptionHist(Long logId) throws AlvotoDBException {
		return (VRuleExceptionHist) databaseMgr.get(VRuleExceptionHist.class, logId);
	}

	public int getAllVRuleExceptionHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VRuleExceptionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleExceptionHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVRuleExceptionHists() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleExceptionHists");
		return databaseMgr.getAll(VRuleExceptionHist.class);
	}

	public List getAllVRuleExceptionHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleExceptionHistsByRange");
		return databaseMgr.getAllInRange(VRuleExceptionHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Adds an open history row for each VRuleException picked out by the subquery on open history
	 * rows. Each new row starts at the object's createTime.
	 */
	public void rebuildShadowVRuleException() throws AlvotoDBException {

		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVRuleException");

		String queryString = "select obj from VRuleException obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Objects that have no active shadow row
		String subQueryString = "select subobj.exceptionId from VRuleException subobj, VRuleExceptionHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.exceptionId",  1, "hist.exceptionId");
		subQuery.addCompare("hist.toTime",  5, null);
		// The filter is on the exception id, so an object is judged by its own history rows only.
		dbQuery.addInSubquery("obj.exceptionId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VRuleException obj = (VRuleException) iter.next();
			shadowVRuleException(obj, null, 4);
		}

	}

	/**
	 * Same history rules as shadowVRuleOverRide, applied to VRuleException and VRuleExceptionHist.
	 * obj may be null only for action 3 with exceptionId given.
	 */
	VRuleExceptionHist shadowVRuleException(VRuleException obj, Long exceptionId, int action)
			throws AlvotoDBException {

		// Maintains the history rows; action 1 = create, 2 = modify, 3 = delete, 4 = rebuild
		if (exceptionId == null)
			exceptionId = obj.getExceptionId();

		Date currTime = new Date(); // wall clock time
		VRuleExceptionHist objHist = null;
		
		// Create and rebuild start history at createTime, and a missing createTime is set on obj.
		if (action == 1 ||
		    action == 4) {
			
			// Use obj.createTime
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}

		} else {

			// find the current shadow record
			String queryString = "select obj from VRuleExceptionHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.exceptionId",  1, exceptionId);
			dbQuery.addCompare("obj.toTime",  5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// A modify without an open history row becomes a rebuild. A delete without one only
			// logs a warning.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVRuleException: No shadow row found for exceptionId=" + exceptionId);
				
				if (action != 3)
					// Rebuild missing shadow entry
					action = 4;
			} else {
				if (retList.size() > 1)
					logger.warn("shadowVRuleException: Got more then one active shadow rows for exceptionId=" + exceptionId + ". Got " + retList.size() + " objects.");
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VRuleExceptionHist) iter.next();
	
					// Close the shadow entries
					objHist.setToTime(currTime);
					setVRuleExceptionHist(objHist);
				}
			}
		}

		// Every action except delete leaves one new open history row.
		if (action != 3) {
			// Add new Shadow

			objHist = new VRuleExceptionHist(obj);
			objHist.setFromTime(currTime);

			if (action == 4) // Can be used to rebuild shadow
				logger.info("Rebuilding shadow row for VRuleException:" + obj.toString());

			objHist.setToTime(null);
			createVRuleExceptionHist(objHist);
		}
		return objHist;
	}

	/**
	 * Returns the VRuleExceptionHist row active at atTime, or null. A row that is still open
	 * counts as active from its fromTime onward.
	 */
	public VRuleExceptionHist getVRuleExceptionHistByObjectId(Long exceptionId, Date atTime) throws AlvotoDBException {

		// Lookup the history row of a specific object that was active at atTime

		if (exceptionId == null) {
			logger.warn("getVRuleExceptionHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VRuleExceptionHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.exceptionId",  1, exceptionId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime",  5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVRuleExceptionHistByObjectId: No shadow row found for exceptionId=" + exceptionId
					+ ", atTime=" + atTime);
			return null;
		}
		return (VRuleExceptionHist) retList.get(0);
	}

	/**
	 * A rule set row gets a generated globalId only when it has none, seeded from its hashCode. An
	 * existing globalId is kept.
	 */
	public VRuleSetRow createVRuleSetRow(VRuleSetRow bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VRuleSetRow obj = (VRuleSetRow) databaseMgr.insert(bean);
		shadowVRuleSetRow(obj, null, 1);
        // The rule instance cache is marked dirty after the history is written. This happens on
        // every create, update and delete of a rule set row.
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	/**
	 * Delete first, then close the history, then mark the cache dirty.
	 */
	public void deleteVRuleSetRow(VRuleSetRow bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		shadowVRuleSetRow(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/**
	 * Deleting by id passes a null object to shadowVRuleSetRow, which is valid only for action 3.
	 */
	public void deleteVRuleSetRow(Long rowId) throws AlvotoDBException {
		databaseMgr.delete(VRuleSetRow.class, rowId);
		shadowVRuleSetRow(null, rowId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/**
	 * An update also fills in a missing globalId before saving, so rows that had none get one.
	 */
	public VRuleSetRow setVRuleSetRow(VRuleSetRow bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VRuleSetRow obj = (VRuleSetRow) databaseMgr.update(bean);
		shadowVRuleSetRow(obj, null, 2);
        DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VRuleSetRow getVRuleSetRow(Long rowId) throws AlvotoDBException {
		return (VRuleSetRow) databaseMgr.get(VRuleSetRow.class, rowId);
	}

	public int getAllVRuleSetRowsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VRuleSetRow obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleSetRowsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVRuleSetRows() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleSetRows");
		return databaseMgr.getAll(VRuleSetRow.class);
	}

	public List getAllVRuleSetRowsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleSetRowsByRange");
		return databaseMgr.getAllInRange(VRuleSetRow.class, fromIndex, numberOfObjects);
	}

	/**
	 * History rows get their own generated globalId when they have none. They do not reuse the
	 * live row's id through this method.
	 */
	public VRuleSetRowHist createVRuleSetRowHist(VRuleSetRowHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VRuleSetRowHist obj = (VRuleSetRowHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVRuleSetRowHist(VRuleSetRowHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVRuleSetRowHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VRuleSetRowHist.class, logId);
	}

	public VRuleSetRowHist setVRuleSetRowHist(VRuleSetRowHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VRuleSetRowHist obj = (VRuleSetRowHist) databaseMgr.update(bean);
		return obj;
	}

	public VRuleSetRowHist getVRuleSetRowHist(Long logId) throws AlvotoDBException {
		return (VRuleSetRowHist) databaseMgr.get(VRuleSetRowHist.class, logId);
	}

	public int getAllVRuleSetRowHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VRuleSetRowHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVRuleSetRowHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVRuleSetRowHists() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleSetRowHists");
		return databaseMgr.getAll(VRuleSetRowHist.class);
	}

	public List getAllVRuleSetRowHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVRuleSetRowHistsByRange");
		return databaseMgr.getAllInRange(VRuleSetRowHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Adds an open VRuleSetRowHist row for each VRuleSetRow picked out by the subquery on open
	 * history rows. Running it again re-runs that selection before adding rows.
	 */
	public void rebuildShadowVRuleSetRow() throws AlvotoDBException {

		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVRuleSetRow");

		String queryString = "select obj from VRuleSetRow obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Objects that have no active shadow row
		String subQueryString = "select subobj.rowId from VRuleSetRow subobj, VRuleSetRowHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.rowId",  1, "hist.rowId");
		subQuery.addCompare("hist.toTime",  5, null);
		dbQuery.addInSubquery("obj.rowId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VRuleSetRow obj = (VRuleSetRow) iter.next();
			shadowVRuleSetRow(obj, null, 4);
		}

	}

	/**
	 * Same history rules as the other shadow methods, for VRuleSetRow. obj may be null only for
	 * action 3 with rowId given.
	 */
	VRuleSetRowHist shadowVRuleSetRow(VRuleSetRow obj, Long rowId, int action) throws AlvotoDBException {

		// Maintains the history rows; action 1 = create, 2 = modify, 3 = delete, 4 = rebuild
		if (rowId == null)
			rowId = obj.getRowId();

		Date currTime = new Date(); // wall clock time
		VRuleSetRowHist objHist = null;
		
		// For create and rebuild, fromTime is the row's createTime, and it is set on obj if
		// missing.
		if (action == 1 ||
		    action == 4) {
			
			// Use obj.createTime
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}

		} else {

			// find the current shadow record
			String queryString = "select obj from VRuleSetRowHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.rowId",  1, rowId);
			dbQuery.addCompare("obj.toTime",  5, null);
	
			List retList = databaseMgr.executeDBQuery(dbQuery);
			// With no open history row, a modify becomes a rebuild and a delete only logs a
			// warning.
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVRuleSetRow: No shadow row found for rowId=" + rowId);
				
				if (action != 3)
					// Rebuild missing shadow entry
					action = 4;
			} else {
				if (retList.size() > 1)
					logger.warn("shadowVRuleSetRow: Got more then one active shadow rows for rowId=" + rowId + ". Got " + retList.size() + " objects.");
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VRuleSetRowHist) iter.next();
	
					// Close the shadow entries
					objHist.setToTime(currTime);
					setVRuleSetRowHist(objHist);
				}
			}
		}

		// Saving goes through createVRuleSetRowHist, so a history row without a globalId gets one.
		if (action != 3) {
			// Add new Shadow

			objHist = new VRuleSetRowHist(obj);
			objHist.setFromTime(currTime);

			if (action == 4) // Can be used to rebuild shadow
				logger.info("Rebuilding shadow row for VRuleSetRow:" + obj.toString());

			objHist.setToTime(null);
			createVRuleSetRowHist(objHist);
		}
		return objHist;
	}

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

	/*
	 * Data access for the rule and policy entities: shadow-history handling and the
	 * CRUD, count and range-listing operations for policies, policy sets, models,
	 * rules and rule versions.
	 */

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

  /**
   * The history is closed out by id after the row is deleted. No new history row is written for a
   * delete.
   */
  public void deleteVRuleVersion(Long versionId) throws AlvotoDBException {
    databaseMgr.delete(VRuleVersion.class, versionId);
    shadowVRuleVersion(null,versionId, 3);
  }

  /**
   * updateTime is set before the update so that the history row copied from the result carries it.
   */
  public VRuleVersion setVRuleVersion(VRuleVersion bean) throws AlvotoDBException {
    // The transaction begin time is used, so every change in one transaction shares a single
    // timestamp.
    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VRuleVersion obj = (VRuleVersion)databaseMgr.update(bean);
    shadowVRuleVersion(obj, null, 2);
    return obj;
  }

  public VRuleVersion getVRuleVersion(Long versionId)
      throws AlvotoDBException {
    return (VRuleVersion)databaseMgr.get(VRuleVersion.class, versionId);
  }

  /**
   * An empty or null result is reported as 0 and logged. A count larger than an int can hold is
   * cut short by intValue().
   */
  public int getAllVRuleVersionsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VRuleVersion obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVRuleVersionsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      // The query returns a single aggregate row whose first element is the count.
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVRuleVersions() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersions");
    return databaseMgr.getAll(VRuleVersion.class);
  }

  public List getAllVRuleVersionsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionsByRange");
    return databaseMgr.getAllInRange(VRuleVersion.class, fromIndex, numberOfObjects);
  }

	/**
	 * Inserts the row exactly as given. fromTime and toTime must already be set by the caller;
	 * shadowVRuleVersion does this.
	 */
	public VRuleVersionHist createVRuleVersionHist(VRuleVersionHist bean)
      throws AlvotoDBException {
    VRuleVersionHist obj = (VRuleVersionHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleVersionHist(VRuleVersionHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleVersionHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleVersionHist.class, logId);
  }

  /**
   * Used by the shadowing code to close rows. Unlike the main setter, it does not change any
   * timestamp itself.
   */
  public VRuleVersionHist setVRuleVersionHist(VRuleVersionHist bean) throws AlvotoDBException {
    VRuleVersionHist obj = (VRuleVersionHist)databaseMgr.update(bean);
    return obj;
  }

  public VRuleVersionHist getVRuleVersionHist(Long logId)
      throws AlvotoDBException {
    return (VRuleVersionHist)databaseMgr.get(VRuleVersionHist.class, logId);
  }

  public int getAllVRuleVersionHistsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VRuleVersionHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVRuleVersionHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVRuleVersionHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionHists");
    return databaseMgr.getAll(VRuleVersionHist.class);
  }

  public List getAllVRuleVersionHistsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionHistsByRange");
    return databaseMgr.getAllInRange(VRuleVersionHist.class, fromIndex, numberOfObjects);
  }

/**
 * Writes a fresh open history row for each VRuleVersion chosen by the query below. Each object
 * goes through action 4, which never closes existing rows.
 */
public void rebuildShadowVRuleVersion() throws AlvotoDBException {
     if (logger.isDebugEnabled()) logger.debug("rebuildShadowVRuleVersion");
     //The subquery selects the ids that have an active shadow row (toTime is null).
     String queryString = "select obj from VRuleVersion obj";
     AlvotoDBQuery dbQuery = new AlvotoDBQuery();
     dbQuery.setQueryString(queryString);

     String subQueryString = "select subobj.versionId from VRuleVersion subobj, VRuleVersionHist hist";
     AlvotoDBQuery subQuery = new AlvotoDBQuery();
     subQuery.setQueryString(subQueryString);
     subQuery.addCompareAttributes("subobj.versionId",1,"hist.versionId");
     subQuery.addCompare("hist.toTime",5,null);

     dbQuery.addInSubquery("obj.versionId", 12, subQuery);
     // Each result is written in its own call with no batching, so a long result list means one
     // insert per object.
     List retList = databaseMgr.executeDBQuery(dbQuery);
     Iterator iter = retList.iterator();
     while (iter.hasNext()) {
       VRuleVersion obj = (VRuleVersion)iter.next();
       shadowVRuleVersion(obj, null, 4);
     }
}

  /**
   * Writes the history ("shadow") rows for a VRuleVersion. The callers here pass action 1 for a
   * new object, 2 after an update, 3 after a delete and 4 when rebuilding. obj may be null only
   * with action 3 and a non-null versionId; with any other action, obj must be non-null or this
   * throws a NullPointerException. The return value is the new active row, or for a delete the
   * last row that was closed (null if none was found).
   */
  VRuleVersionHist shadowVRuleVersion(VRuleVersion obj, Long versionId, int action) throws AlvotoDBException {
    // A delete passes only the id, because the bean is already gone; every other path takes the id
    // from obj.
    if (versionId == null) {
      versionId = obj.getVersionId();
    }
    Date currTime = new Date();
    VRuleVersionHist objHist = null;
    // For create and rebuild, the new row starts at the object's own create time, so its history
    // begins when the object was created and not when this runs.
    if (action== 1|| action== 4) {
      currTime = obj.getCreateTime();
      // A missing create time is filled in on obj itself, so the caller's bean is changed as a
      // side effect.
      if (currTime == null) {
        obj.setCreateTime(new Date());
        currTime = obj.getCreateTime();
      }
    } else {
      //For update and delete actions the old active shadow row has to be closed.
      String queryString = "select obj from VRuleVersionHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare("obj.versionId", 1, versionId);
      dbQuery.addCompare("obj.toTime", 5, null);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      // An update with no open row cannot be closed, so it is turned into a rebuild and still gets
      // a fresh open row. A delete with no open row writes nothing.
      if (retList == null || retList.size() == 0) {
        logger.warn("shadowVRuleVersion: No shadow row found for versionId=" + versionId);
        if (action != 3) {
          action = 4;
        }
      } else {
        // Every open row is closed, not just one, so after this call at most the newly written row
        // is left open for this id.
        if (retList.size() > 1) {
          logger.warn("shadowVRuleVersion: Got more then one active shadow rows for versionId=" + versionId + ". Got " + retList.size() + " objects.");
        }
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
          objHist = (VRuleVersionHist)iter.next();
          // Closed rows end at the wall-clock time taken at the start of this call, not at the
          // transaction begin time that the setters stamp on the main bean.
          objHist.setToTime(currTime);
          this.setVRuleVersionHist(objHist);
        }
      }

    }
      // Only delete leaves the id without an open row. Every other action ends with exactly one
      // row where toTime is null, which later lookups and rebuilds depend on.
      if (action != 3) {
        // The history row is built from obj, so fields set on the bean before this call, such as
        // updateTime, are carried into the snapshot.
        objHist = new VRuleVersionHist(obj);
        objHist.setFromTime(currTime);
        if (action == 4) {
          logger.info("Rebuilding shadow row for VRuleVersion:" + obj.toString());
        }
        objHist.setToTime(null);
        this.createVRuleVersionHist(objHist);
      }
    return objHist;
  }

  /**
   * Returns the history row that was in effect for versionId at atTime: fromTime has not passed
   * atTime, and toTime either comes after it or is still open. A null id returns null without
   * querying.
   */
  public VRuleVersionHist getVRuleVersionHistByObjectId(Long versionId,
      Date atTime) throws AlvotoDBException {
    if (versionId == null) {
      logger.warn("getVRuleVersionHistByObjectId: nulll id passed to the method");
      return null;
    }
    String queryString = "select obj from VRuleVersionHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare("obj.versionId", 1, versionId);
    dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
    // toTime is checked in a separate grouped condition so that the comparison with atTime and the
    // "still open" test are combined together, apart from the other filters.
    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
    toTimeCond.addCompare("obj.toTime", 5, null);
    dbQuery.addCondition(toTimeCond, 100);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getVRuleVersionHistByObjectId: No shadow row found for versionId=" + versionId + ", atTime=" + atTime);
      return null;
    }

    // If history rows overlap, only the first match is returned, in whatever order the query
    // yields.
    return (VRuleVersionHist) retList.get(0);
  }

	/**
	 * createTime comes from the transaction, not the caller; any value already on the bean is
	 * overwritten.
	 */
	public VRuleVersionTree createVRuleVersionTree(VRuleVersionTree bean) throws AlvotoDBException {
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    VRuleVersionTree obj = (VRuleVersionTree)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleVersionTree(VRuleVersionTree bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleVersionTree(Long treeId) throws AlvotoDBException {
    databaseMgr.delete(VRuleVersionTree.class, treeId);
  }

  public VRuleVersionTree setVRuleVersionTree(VRuleVersionTree bean) throws AlvotoDBException {
    VRuleVersionTree obj = (VRuleVersionTree)databaseMgr.update(bean);
    return obj;
  }

  public VRuleVersionTree getVRuleVersionTree(Long treeId)
      throws AlvotoDBException {
    return (VRuleVersionTree)databaseMgr.get(VRuleVersionTree.class, treeId);
  }

  public int getAllVRuleVersionTreesCount() throws AlvotoDBException {
    String queryString = "select count(*) from VRuleVersionTree obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVRuleVersionTreesCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVRuleVersionTrees() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionTrees");
    return databaseMgr.getAll(VRuleVersionTree.class);
  }

  public List getAllVRuleVersionTreesByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionTreesByRange");
    return databaseMgr.getAllInRange(VRuleVersionTree.class, fromIndex, numberOfObjects);
  }

	/**
	 * createTime is always overwritten with the transaction begin time before the insert.
	 */
	public VRuleVersionMap createVRuleVersionMap(VRuleVersionMap bean) throws AlvotoDBException {
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    VRuleVersionMap obj = (VRuleVersionMap)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleVersionMap(VRuleVersionMap bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleVersionMap(Long mapId) throws AlvotoDBException {
    databaseMgr.delete(VRuleVersionMap.class, mapId);
  }

  public VRuleVersionMap setVRuleVersionMap(VRuleVersionMap bean) throws AlvotoDBException {
    VRuleVersionMap obj = (VRuleVersionMap)databaseMgr.update(bean);
    return obj;
  }

  public VRuleVersionMap getVRuleVersionMap(Long mapId)
      throws AlvotoDBException {
    return (VRuleVersionMap)databaseMgr.get(VRuleVersionMap.class, mapId);
  }

  public int getAllVRuleVersionMapsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VRuleVersionMap obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVRuleVersionMapsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVRuleVersionMaps() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionMaps");
    return databaseMgr.getAll(VRuleVersionMap.class);
  }

  public List getAllVRuleVersionMapsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleVersionMapsByRange");
    return databaseMgr.getAllInRange(VRuleVersionMap.class, fromIndex, numberOfObjects);
  }

	/**
	 * createTime is always overwritten with the transaction begin time, so the log rows of one
	 * transaction share a timestamp.
	 */
	public VRuleOverRideLog createVRuleOverRideLog(VRuleOverRideLog bean) throws AlvotoDBException {
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    VRuleOverRideLog obj = (VRuleOverRideLog)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleOverRideLog(VRuleOverRideLog bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleOverRideLog(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleOverRideLog.class, logId);
  }

  public VRuleOverRideLog setVRuleOverRideLog(VRuleOverRideLog bean) throws AlvotoDBException {
    VRuleOverRideLog obj = (VRuleOverRideLog)databaseMgr.update(bean);
    return obj;
  }

  public VRuleOverRideLog getVRuleOverRideLog(Long logId)
      throws AlvotoDBException {
    return (VRuleOverRideLog)databaseMgr.get(VRuleOverRideLog.class, logId);
  }

  public int getAllVRuleOverRideLogsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VRuleOverRideLog obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVRuleOverRideLogsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVRuleOverRideLogs() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideLogs");
    return databaseMgr.getAll(VRuleOverRideLog.class);
  }

  public List getAllVRuleOverRideLogsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVRuleOverRideLogsByRange");
    return databaseMgr.getAllInRange(VRuleOverRideLog.class, fromIndex, numberOfObjects);
  }

	/**
	 * A new score action is stamped with the transaction begin time, given a name if it has none,
	 * inserted, shadowed, and then the score action cache is marked dirty.
	 */
	public VScoreAction createVScoreAction(VScoreAction bean) throws AlvotoDBException {
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    // A generated name is used when none is given. It is seeded from the bean's hash code, so two
    // inserts of blank-named beans can get different names.
    if (StringUtil.isEmpty(bean.getScoreName())){
      bean.setScoreName(VCryptCommonUtil.generateUID(""+bean.hashCode()));
    }
    // updateTime starts equal to createTime, so a never-updated row shows both values the same.
    bean.setUpdateTime(bean.getCreateTime());
    VScoreAction obj = (VScoreAction)databaseMgr.insert(bean);
    // Shadowing runs after the insert so that the persisted object, with its id, is what gets
    // recorded.
    shadowVScoreAction(obj, null, 1);
    // The cache is marked dirty only after the insert and history steps, so if either step throws,
    // no invalidation happens.
    DBCacheMonitor.getInstance().markCacheDirty(scoreActionCacheType);
    return obj;
  }

  /**
   * Deletes first, then records the delete in history using the bean's id, then invalidates the
   * cache. All three steps run in that order.
   */
  public void deleteVScoreAction(VScoreAction bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
    shadowVScoreAction(bean, null, 3);
    DBCacheMonitor.getInstance().markCacheDirty(scoreActionCacheType);
  }

  public void deleteVScoreAction(Long scoreActionId) throws AlvotoDBException {
    databaseMgr.delete(VScoreAction.class, scoreActionId);
    shadowVScoreAction(null, scoreActionId, 3);
    DBCacheMonitor.getInstance().markCacheDirty(scoreActionCacheType);
  }

  /**
   * The update time is set before the update, so the history row written after it carries the same
   * timestamp.
   */
  public VScoreAction setVScoreAction(VScoreAction bean) throws AlvotoDBException {
    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VScoreAction obj = (VScoreAction)databaseMgr.update(bean);
    shadowVScoreAction(obj, null, 2);
    DBCacheMonitor.getInstance().markCacheDirty(scoreActionCacheType);
    return obj;
  }

  public VScoreAction getVScoreAction(Long scoreActionId)
      throws AlvotoDBException {
    return (VScoreAction)databaseMgr.get(VScoreAction.class, scoreActionId);
  }

  public int getAllVScoreActionsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VScoreAction obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVScoreActionsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVScoreActions() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVScoreActions");
    return databaseMgr.getAll(VScoreAction.class);
  }

  public List getAllVScoreActionsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVScoreActionsByRange");
    return databaseMgr.getAllInRange(VScoreAction.class, fromIndex, numberOfObjects);
  }

	public VScoreActionHist createVScoreActionHist(VScoreActionHist bean) throws AlvotoDBException {
    VScoreActionHist obj = (VScoreActionHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVScoreActionHist(VScoreActionHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVScoreActionHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VScoreActionHist.class, logId);
  }

  public VScoreActionHist setVScoreActionHist(VScoreActionHist bean) throws AlvotoDBException {
    VScoreActionHist obj = (VScoreActionHist)databaseMgr.update(bean);
    return obj;
  }

  public VScoreActionHist getVScoreActionHist(Long logId)
      throws AlvotoDBException {
    return (VScoreActionHist)databaseMgr.get(VScoreActionHist.class, logId);
  }

  public int getAllVScoreActionHistsCount() throws AlvotoDBException {
    String queryString = "select count(*) from VScoreActionHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getAllVScoreActionHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    } else {
      return ( (Number) retList.get(0)).intValue();
    }
  }

  public List getAllVScoreActionHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVScoreActionHists");
    return databaseMgr.getAll(VScoreActionHist.class);
  }

  public List getAllVScoreActionHistsByRange(int fromIndex, int numberOfObjects,
                                 boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) logger.debug("getAllVScoreActionHistsByRange");
    return databaseMgr.getAllInRange(VScoreActionHist.class, fromIndex, numberOfObjects);
  }

/**
 * Same rebuild as for VRuleVersion: each VScoreAction chosen by the query gets a new open history
 * row through action 4.
 */
public void rebuildShadowVScoreAction() throws AlvotoDBException {
     if (logger.isDebugEnabled()) logger.debug("rebuildShadowVScoreAction");
     //The subquery selects the ids that have an active shadow row (toTime is null).
     String queryString = "select obj from VScoreAction obj";
     AlvotoDBQuery dbQuery = new AlvotoDBQuery();
     dbQuery.setQueryString(queryString);

     String subQueryString = "select subobj.scoreActionId from VScoreAction subobj, VScoreActionHist hist";
     AlvotoDBQuery subQuery = new AlvotoDBQuery();
     subQuery.setQueryString(subQueryString);
     subQuery.addCompareAttributes("subobj.scoreActionId",1,"hist.scoreActionId");
     subQuery.addCompare("hist.toTime",5,null);

     dbQuery.addInSubquery("obj.scoreActionId", 12, subQuery);
     List retList = databaseMgr.executeDBQuery(dbQuery);
     Iterator iter = retList.iterator();
     while (iter.hasNext()) {
       VScoreAction obj = (VScoreAction)iter.next();
       shadowVScoreAction(obj, null, 4);
     }
}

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

	// Shadow action codes used below: 1 = create, 2 = update, 3 = delete, 4 = rebuild.

	//--------
	// VDynamicActionParam related methods.
	//--------

	public VDynamicActionParam setVDynamicActionParam( VDynamicActionParam bean ) throws AlvotoDBException {
		// A global id is generated only when none is set, so an existing id is kept across
		// updates.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		// The transaction begin time is used, so every row written in one transaction carries the
		// same update time.
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime()); 
		VDynamicActionParam obj = (VDynamicActionParam)databaseMgr.update( bean);

		// Close the current shadow row and write a new one.
		shadowVDynamicActionParam( obj, null, 2 );
		// The cache is marked dirty only after the shadow row is written. If shadowing throws,
		// this line is not reached.
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VDynamicActionParam getVDynamicActionParam( Long paramId ) throws AlvotoDBException {
		return (VDynamicActionParam)databaseMgr.get( VDynamicActionParam.class, paramId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionParamsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParam obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		// An empty or null result is treated as a count of zero and logged as a warning.
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionParamsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}

	public List getAllVDynamicActionParams() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParams"); 
		}

		return databaseMgr.getAll( VDynamicActionParam.class);
	}

	/**
	 * Rows are selected by start index and count through getAllInRange.
	 */
	public List getAllVDynamicActionParamsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionParam.class, fromIndex, numberOfObjects );
	}

	//--------
	// VDynamicActionParamHist related methods.
	//--------
	
	public VDynamicActionParamHist createVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		// A history row gets its own global id when none is set, generated the same way as for
		// master rows.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionParamHist obj = (VDynamicActionParamHist)databaseMgr.insert( bean);
		return obj;
	}

	public void deleteVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
	}

	public void deleteVDynamicActionParamHist( Long logId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionParamHist.class, logId );
	}

	public VDynamicActionParamHist setVDynamicActionParamHist( VDynamicActionParamHist bean ) throws AlvotoDBException {
		// Updating a history row also fills in a missing global id.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionParamHist obj = (VDynamicActionParamHist)databaseMgr.update( bean);
		return obj;
	}

	public VDynamicActionParamHist getVDynamicActionParamHist( Long logId ) throws AlvotoDBException {
		return (VDynamicActionParamHist)databaseMgr.get( VDynamicActionParamHist.class, logId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionParamHistsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParamHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionParamHistsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}

	public List getAllVDynamicActionParamHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamHists"); 
		}

		return databaseMgr.getAll( VDynamicActionParamHist.class);
	}

	public List getAllVDynamicActionParamHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionParamHistsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionParamHist.class, fromIndex, numberOfObjects );
	}

	//
	// Rebuilds the Shadow for the VDynamicActionParam table.
	// Writes a new shadow row for every master record that has no active shadow row.
	//
	public void rebuildShadowVDynamicActionParam( ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVDynamicActionParam"); 
		}

		String queryString = "select obj from VDynamicActionParam obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );

		String subQueryString = "select subobj.paramId from VDynamicActionParam subobj, VDynamicActionParamHist hist";		
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		

		// The subquery pairs each master row with its history rows by id, restricted by the toTime
		// condition below.
		subQuery.addCompareAttributes("subobj.paramId", 1, "hist.paramId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		dbQuery.addInSubquery("obj.paramId", 12, subQuery);
		
	
		// Each master row returned is shadowed with action 4. That writes a new open row starting
		// at its create time without closing anything.
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		for( Iterator iter = retList.iterator(); iter.hasNext(); ){
			VDynamicActionParam obj = (VDynamicActionParam)iter.next();

			shadowVDynamicActionParam( obj, null, 4 );  
		}
	}

	// 
	// Called to check if we need to maintain a Shadow copy and if so, maintain it.
	// Use paramId if the obj is not set !
	//
	// Note:
	// Be very very careful what you do here ...
	//
	VDynamicActionParamHist shadowVDynamicActionParam( VDynamicActionParam obj, Long paramId, int action ) throws AlvotoDBException {
		// Take the id from the object when none is passed.
		if( paramId == null ) paramId = obj.getParamId();

		
		// One timestamp is used both to close the active shadow rows and to start the new one, so
		// a closed row's toTime equals its successor's fromTime and the history has no gap or
		// overlap.
		Date currTime = new Date(); 
		VDynamicActionParamHist objHist = null;

		// Are we updating or deleting the record ?
		if( action != 1 && action != 4 ){
			// Only update and delete look up the active shadow rows. Create and rebuild skip this
			// lookup and always write a new row.
			String queryString = "select obj from VDynamicActionParamHist obj";		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString( queryString );
			
			dbQuery.addCompare( "obj.paramId", 1, paramId );
			dbQuery.addCompare( "obj.toTime", 5, null );
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
			
			// With no active row, an update falls through as a rebuild and writes a fresh row. A
			// delete writes nothing and the method returns null.
			if( retList == null || retList.size() == 0 ){
			  	 logger.warn("shadowVDynamicActionParam: No shadow row found for paramId="+paramId);				 
				 
				 // Unless deleting, write a fresh shadow row as in a rebuild.
				 if( action != 3 ) action = 4;
			}
			else {
				// Every active row is closed, not just the first. After the loop objHist holds the
				// last closed row, which is what a delete returns.
				if( retList.size() > 1 ){
				 	 logger.warn("shadowVDynamicActionParam: Got more then one active shadow rows for paramId="+paramId+". Got "+retList.size()+" objects."); 
				}
				
				for( Iterator iter = retList.iterator(); iter.hasNext(); ){
					objHist = (VDynamicActionParamHist)iter.next();
					
					// Closing goes through setVDynamicActionParamHist, so a row without a global
					// id also gets one here.
					objHist.setToTime( currTime ); 
					setVDynamicActionParamHist( objHist );
				}
			}
		}
		// Special processing for CREATE and REBUILD.
		else {
			// The shadow row starts at the create time.
			currTime = obj.getCreateTime();
			// A master row with no create time gets the current time in memory, so the new shadow
			// row never starts at null.
			if( currTime == null ){
				obj.setCreateTime( new Date());
				currTime = obj.getCreateTime();
			}
		}		
		
		// This happens also if action was set to REBUILD because no current row was found.
		if( action != 3 ){
			// Update and rebuild both end here. The new row copies the current master state,
			// starts at currTime and is left open with a null toTime.
			objHist = new VDynamicActionParamHist( obj ); 
			objHist.setFromTime( currTime );
			
			if( action == 4 ) logger.info("Rebuilding shadow row for VDynamicActionParam:"+obj.toString()); 
			
			objHist.setToTime( null ); 
			createVDynamicActionParamHist( objHist );
		}
		
		// Returns the newly written row, or for a delete the last row closed, or null if none was
		// active.
		return objHist;
	}

	public VDynamicActionParamHist getVDynamicActionParamHistByObjectId( Long paramId, Date atTime ) throws AlvotoDBException {
		// A null id returns null without querying.
		if( paramId == null ){
		  	 logger.warn("getVDynamicActionParamHistByObjectId: nulll id passed to the method");				 
		  	 return null;
		}
		
		String queryString = "select obj from VDynamicActionParamHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		dbQuery.addCompare( "obj.paramId", 1, paramId ); 
		
		// Get the history row that was valid at atTime
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" ); 
		// The two toTime conditions are grouped in one expression, then attached to the query
		// alongside the id and fromTime conditions.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" ); 
		toTimeCond.addCompare("obj.toTime", 5, null); 
		dbQuery.addCondition( toTimeCond, 100 );
		 
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// If several rows match, the first one returned by the query is used.
		if( retList != null && retList.size() != 0 ){
			return (VDynamicActionParamHist)retList.get(0);
		}
		else{
		  	 logger.warn("getVDynamicActionParamHistByObjectId: No shadow row found for paramId="+paramId+", atTime="+atTime);				 
		}
		
		return null;
	}

	//--------
	// VDynamicActionInstance related methods.
	//--------
	
	public VDynamicActionInstance createVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		// The create time is set before insert, so the shadow row written for action 1 starts at
		// this same time. The update time is made equal to it.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime()); 
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		bean.setUpdateTime( bean.getCreateTime() );
		
		VDynamicActionInstance obj = (VDynamicActionInstance)databaseMgr.insert( bean);
		// Shadowing runs after the insert so the history copy has the stored object's id.
		shadowVDynamicActionInstance( obj, null, 1 );
		
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		
		return obj;
	}

	/**
	 * The master row is removed first. The shadow step then only closes the active history rows
	 * and adds none.
	 */
	public void deleteVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
		shadowVDynamicActionInstance( bean, null, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionInstance( Long instanceId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionInstance.class, instanceId );
		// Only the id is passed. Delete shadowing never reads the object, so null is accepted
		// here.
		shadowVDynamicActionInstance( null, instanceId, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public VDynamicActionInstance setVDynamicActionInstance( VDynamicActionInstance bean ) throws AlvotoDBException {
		// The update time comes from the transaction begin, while the shadow row timestamps come
		// from the clock at shadowing time.
		bean.setUpdateTime( databaseMgr.getTransactionBeginTime()); 
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstance obj = (VDynamicActionInstance)databaseMgr.update( bean);
		
		// Close the current shadow row and write a new one.
		shadowVDynamicActionInstance( obj, null, 2 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VDynamicActionInstance getVDynamicActionInstance( Long instanceId ) throws AlvotoDBException {
		return (VDynamicActionInstance)databaseMgr.get( VDynamicActionInstance.class, instanceId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionInstancesCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionInstance obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionInstancesCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}

	public List getAllVDynamicActionInstances() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstances"); 
		}

		return databaseMgr.getAll( VDynamicActionInstance.class);
	}

	public List getAllVDynamicActionInstancesByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstancesByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionInstance.class, fromIndex, numberOfObjects );
	}

	//--------
	// VDynamicActionInstanceHist related methods.
	//--------
	
	public VDynamicActionInstanceHist createVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		// A missing global id is generated before insert.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstanceHist obj = (VDynamicActionInstanceHist)databaseMgr.insert( bean);
		return obj;
	}

	public void deleteVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		databaseMgr.delete( bean );
	}

	public void deleteVDynamicActionInstanceHist( Long logId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionInstanceHist.class, logId );
	}

	public VDynamicActionInstanceHist setVDynamicActionInstanceHist( VDynamicActionInstanceHist bean ) throws AlvotoDBException {
		// A missing global id is filled in before the update.
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		VDynamicActionInstanceHist obj = (VDynamicActionInstanceHist)databaseMgr.update( bean);
		return obj;
	}

	public VDynamicActionInstanceHist getVDynamicActionInstanceHist( Long logId ) throws AlvotoDBException {
		return (VDynamicActionInstanceHist)databaseMgr.get( VDynamicActionInstanceHist.class, logId );
	}

	/**
	 * Retrieves the total number of object from the repository
	 * 
	 */	
	public int getAllVDynamicActionInstanceHistsCount()throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionInstanceHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		if( retList != null && retList.size() != 0 ){	  	
			return ((Number) retList.get(0)).intValue();
		}
		else{
		  	 logger.warn("getAllVDynamicActionInstanceHistsCount( ) now rows returned. queryString="+queryString);				 
		}
		
		return 0;
	}

	public List getAllVDynamicActionInstanceHists() throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstanceHists"); 
		}

		return databaseMgr.getAll( VDynamicActionInstanceHist.class);
	}

	public List getAllVDynamicActionInstanceHistsByRange( int fromIndex, int numberOfObjects, boolean isDescending ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVDynamicActionInstanceHistsByRange");  
		}

		return databaseMgr.getAllInRange( VDynamicActionInstanceHist.class, fromIndex, numberOfObjects );
	}

	//
	// Rebuilds the Shadow for the VDynamicActionInstance table.
	// Writes a new shadow row for every master record that has no active shadow row.
	//
	public void rebuildShadowVDynamicActionInstance( ) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("rebuildShadowVDynamicActionInstance"); 
		}

		String queryString = "select obj from VDynamicActionInstance obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );

		String subQueryString = "select subobj.instanceId from VDynamicActionInstance subobj, VDynamicActionInstanceHist hist";		
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString( subQueryString );
		

		subQuery.addCompareAttributes("subobj.instanceId", 1, "hist.instanceId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		// The master rows are filtered by the instanceId subquery, as described in the method
		// comment above.
		dbQuery.addInSubquery("obj.instanceId", 12, subQuery);
		
	
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// Each returned master row gets a new open shadow row starting at its create time. No
		// existing row is closed.
		for( Iterator iter = retList.iterator(); iter.hasNext(); ){
			VDynamicActionInstance obj = (VDynamicActionInstance)iter.next();

			shadowVDynamicActionInstance( obj, null, 4 );  
		}
	}

	// 
	// Called to check if we need to maintain a Shadow copy and if so, maintain it.
	// Use instanceId if the obj is not set !
	//
	// Note:
	// Be very very careful what you do here ...
	//
	VDynamicActionInstanceHist shadowVDynamicActionInstance( VDynamicActionInstance obj, Long instanceId, int action ) throws AlvotoDBException {
		// Take the id from the object when none is passed.
		if( instanceId == null ) instanceId = obj.getInstanceId();

		
		// One timestamp is used both to close the active shadow rows and to start the new one, so
		// consecutive history rows meet exactly.
		Date currTime = new Date(); 
		VDynamicActionInstanceHist objHist = null;

		// Are we updating or deleting the record ?
		if( action != 1 && action != 4 ){
			String queryString = "select obj from VDynamicActionInstanceHist obj";		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString( queryString );
			
			dbQuery.addCompare( "obj.instanceId", 1, instanceId );
			dbQuery.addCompare( "obj.toTime", 5, null );
	
			List retList = databaseMgr.executeDBQuery( dbQuery );
			
			// With no active row, an update falls through as a rebuild. A delete writes nothing
			// and returns null.
			if( retList == null || retList.size() == 0 ){
			  	 logger.warn("shadowVDynamicActionInstance: No shadow row found for instanceId="+instanceId);				 
				 
				 // Unless deleting, write a fresh shadow row as in a rebuild.
				 if( action != 3 ) action = 4;
			}
			else {
				// All active rows are closed. objHist ends as the last one closed.
				if( retList.size() > 1 ){
				 	 logger.warn("shadowVDynamicActionInstance: Got more then one active shadow rows for instanceId="+instanceId+". Got "+retList.size()+" objects."); 
				}
				
				for( Iterator iter = retList.iterator(); iter.hasNext(); ){
					objHist = (VDynamicActionInstanceHist)iter.next();
					
					objHist.setToTime( currTime ); 
					setVDynamicActionInstanceHist( objHist );
				}
			}
		}
		// Special processing for CREATE and REBUILD.
		else {
			// The shadow row starts at the create time.
			currTime = obj.getCreateTime();
			// A missing create time is filled in on the master object so the shadow row has a
			// start time.
			if( currTime == null ){
				obj.setCreateTime( new Date());
				currTime = obj.getCreateTime();
			}
		}		
		
		// This happens also if action was set to REBUILD because no current row was found.
		if( action != 3 ){
			// For a delete, obj may be null. Only the create-time branch and this branch read obj,
			// and action 3 reaches neither.
			objHist = new VDynamicActionInstanceHist( obj ); 
			objHist.setFromTime( currTime );
			
			if( action == 4 ) logger.info("Rebuilding shadow row for VDynamicActionInstance:"+obj.toString()); 
			
			objHist.setToTime( null ); 
			createVDynamicActionInstanceHist( objHist );
		}
		
		// Returns the new row, the last closed row for a delete, or null.
		return objHist;
	}

	public VDynamicActionInstanceHist getVDynamicActionInstanceHistByObjectId( Long instanceId, Date atTime ) throws AlvotoDBException {
		// A null id returns null without querying.
		if( instanceId == null ){
		  	 logger.warn("getVDynamicActionInstanceHistByObjectId: nulll id passed to the method");				 
		  	 return null;
		}
		
		String queryString = "select obj from VDynamicActionInstanceHist obj";		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString( queryString );
		
		dbQuery.addCompare( "obj.instanceId", 1, instanceId ); 
		
		// Get the history row that was valid at atTime
		dbQuery.addCompareLeftIsValue( atTime, 10, "obj.fromTime" ); 
		// The two toTime conditions form one grouped expression, combined with the id and fromTime
		// conditions.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr( 101 );
		toTimeCond.addCompareLeftIsValue( atTime, 8, "obj.toTime" ); 
		toTimeCond.addCompare("obj.toTime", 5, null); 
		dbQuery.addCondition( toTimeCond, 100 );
		 
		
		List retList = databaseMgr.executeDBQuery( dbQuery );
		
		// Only the first matching history row is returned.
		if( retList != null && retList.size() != 0 ){
			return (VDynamicActionInstanceHist)retList.get(0);
		}
		else{
		  	 logger.warn("getVDynamicActionInstanceHistByObjectId: No shadow row found for instanceId="+instanceId+", atTime="+atTime);				 
		}
		
		return null;
	}

	//--------
	// VDynamicActionParamValue related methods.
	//--------
	
	public VDynamicActionParamValue createVDynamicActionParamValue( VDynamicActionParamValue bean ) throws AlvotoDBException {
		if( StringUtil.isEmpty(bean.getGlobalId() )) bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		// The create time is set before insert so the action 1 shadow row can start at it. The
		// update time starts equal to it.
		bean.setCreateTime( databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime( bean.getCreateTime() );
		
		VDynamicActionParamValue obj = (VDynamicActionParamValue)databaseMgr.insert( bean);
		shadowVDynamicActionParamValue( obj, null, 1 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public void deleteVDynamicActionParamValue( VDynamicActionParamValue bean ) throws AlvotoDBException {
		// The master row is deleted before its history rows are closed. Both happen in the same
		// call.
		databaseMgr.delete( bean );
		shadowVDynamicActionParamValue( bean, null, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionParamValue( Long paramValueId ) throws AlvotoDBException {
		databaseMgr.delete( VDynamicActionParamValue.class, paramValueId );
		// Only the id is available here, so the object argument is null.
		shadowVDynamicActionParamValue( null, paramValueId, 3 );
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	/**
	 * ----------------------------------------------------------------
	 * --- VDynamicActionParamValue ---------
	 * ----------------------------------------------------------------
	 */
	public VDynamicActionParamValue setVDynamicActionParamValue(VDynamicActionParamValue bean)
			throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			// A missing global id gets a generated one seeded from the bean's hash code. An id
			// that is already set is never replaced.
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VDynamicActionParamValue obj = (VDynamicActionParamValue) databaseMgr.update(bean);
		// Action 2 closes the open history row and opens a new one holding the updated values, so
		// history must be written after the update returns.
		shadowVDynamicActionParamValue(obj, null, 2);
		// Every change here marks the rule instance cache dirty, so the next cache read reloads
		// instead of serving the old value.
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VDynamicActionParamValue getVDynamicActionParamValue(Long paramValueId) throws AlvotoDBException {
		return (VDynamicActionParamValue) databaseMgr.get(VDynamicActionParamValue.class, paramValueId);
	}

	public int getAllVDynamicActionParamValuesCount() throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParamValue obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVDynamicActionParamValuesCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		// count(*) arrives as some Number subtype that depends on the query layer, so it is read
		// through Number. intValue truncates counts above Integer.MAX_VALUE.
		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVDynamicActionParamValues() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionParamValues");

		return databaseMgr.getAll(VDynamicActionParamValue.class);
	}

	public List getAllVDynamicActionParamValuesByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionParamValuesByRange");

		// isDescending is not passed on, so the order of a page is the same whatever the flag
		// says.
		return databaseMgr.getAllInRange(VDynamicActionParamValue.class, fromIndex, numberOfObjects);
	}

	/**
	 * ----------------------------------------------------------------
	 * --- VDynamicActionParamValueHist ---------
	 * ----------------------------------------------------------------
	 */
	public VDynamicActionParamValueHist createVDynamicActionParamValueHist(VDynamicActionParamValueHist bean)
			throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VDynamicActionParamValueHist obj = (VDynamicActionParamValueHist) databaseMgr.insert(bean);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	public void deleteVDynamicActionParamValueHist(VDynamicActionParamValueHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionParamValueHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VDynamicActionParamValueHist.class, logId);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public VDynamicActionParamValueHist setVDynamicActionParamValueHist(VDynamicActionParamValueHist bean)
			throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VDynamicActionParamValueHist obj = (VDynamicActionParamValueHist) databaseMgr.update(bean);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	public VDynamicActionParamValueHist getVDynamicActionParamValueHist(Long logId) throws AlvotoDBException {
		return (VDynamicActionParamValueHist) databaseMgr.get(VDynamicActionParamValueHist.class, logId);
	}

	public int getAllVDynamicActionParamValueHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionParamValueHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVDynamicActionParamValueHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVDynamicActionParamValueHists() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionParamValueHists");

		return databaseMgr.getAll(VDynamicActionParamValueHist.class);
	}

	public List getAllVDynamicActionParamValueHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionParamValueHistsByRange");

		return databaseMgr.getAllInRange(VDynamicActionParamValueHist.class, fromIndex, numberOfObjects);
	}

	/*
	 * START Shadow methods for - VDynamicActionParamValue
	 */
	public void rebuildShadowVDynamicActionParamValue() throws AlvotoDBException {
		// Only objects whose id has no open history row are picked up (note the 12 comparison on
		// the subquery), so running this more than once adds no duplicate open rows.
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVDynamicActionParamValue");

		// Get all the objects with no active Hist row
		String queryString = "select obj from VDynamicActionParamValue obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString = "select subobj.paramValueId from VDynamicActionParamValue subobj, VDynamicActionParamValueHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.paramValueId", 1, "hist.paramValueId");
		subQuery.addCompare("hist.toTime", 5, null);

		dbQuery.addInSubquery("obj.paramValueId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VDynamicActionParamValue obj = (VDynamicActionParamValue) iter.next();
			// Action 4 starts the rebuilt row at the object's create time, so history for an
			// object that lost its rows looks as if it had existed since it was created.
			shadowVDynamicActionParamValue(obj, null, 4);
		}
	}

	VDynamicActionParamValueHist shadowVDynamicActionParamValue(VDynamicActionParamValue obj, Long paramValueId,
			int action) throws AlvotoDBException {
		// Null paramValueId means the id is taken from obj, so callers must pass at least one of
		// the two; with both null the lookup below matches no row.
		if (paramValueId == null)
			paramValueId = obj.getParamValueId();

		Date currTime = new Date();
		VDynamicActionParamValueHist objHist = null;
		// Actions 1 and 4 start a history row at the object's create time, so an object's first
		// row begins when the object was created rather than when the row was written. A missing
		// create time is filled with now and also stored back on obj.
		if (action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else { // set or delete
			// Get the active hist row and set the toTime
			String queryString = "select obj from VDynamicActionParamValueHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.paramValueId", 1, paramValueId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVDynamicActionParamValue: No shadow row found for paramValueId=" + paramValueId);
				// An update with no open history row is turned into action 4, so a fresh open row
				// is still written and its fromTime becomes now. A delete with no open row writes
				// nothing and returns null.
				if (action != 3)
					action = 4; // create a ShadowRow
			} else {
				if (retList.size() > 1)
					logger.warn("shadowVDynamicActionParamValue: Got more then one active shadow rows for paramValueId="
							+ paramValueId + ". Got " + retList.size() + " objects.");

				// Update the toTime for the old shadow row
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VDynamicActionParamValueHist) iter.next();
					objHist.setToTime(currTime);
					setVDynamicActionParamValueHist(objHist);
				}
			}
		}

		// For every action except 3 a new open row is written from the current state of obj, so
		// after a set the closed row's toTime and the new row's fromTime share the same instant
		// and the timeline has no gap.
		if (action != 3) {
			// on delete (3), "objHist" already points to the closed shadow row
			objHist = new VDynamicActionParamValueHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
				logger.info("Rebuilding shadow row for VDynamicActionParamValue:" + obj.toString());
			}
			objHist.setToTime(null);
			createVDynamicActionParamValueHist(objHist);
		}

		return objHist;
	}

	/**
	 * Returns the version in effect at atTime: fromTime at or before atTime, and toTime either
	 * after atTime or still open. Rows that overlap give whichever row the query lists first. A
	 * null id returns null without querying.
	 */
	public VDynamicActionParamValueHist getVDynamicActionParamValueHistByObjectId(Long paramValueId, Date atTime)
			throws AlvotoDBException {
		if (paramValueId == null) {
			logger.warn("getVDynamicActionParamValueHistByObjectId: nulll id passed to the method");
			return null;
		}

		String queryString = "select obj from VDynamicActionParamValueHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.paramValueId", 1, paramValueId);

		// Match atTime against fromTime, and against toTime or an open (null) toTime
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		// Operator 101 groups the two toTime tests as alternatives, and 100 joins the group to the
		// rest of the query, so a still-open row matches any atTime from its fromTime on.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getVDynamicActionParamValueHistByObjectId: No shadow row found for paramValueId="
					+ paramValueId + ", atTime=" + atTime);
			// Null here means the object had no version at atTime, either because atTime comes
			// before its first row or because no history exists.
			return null;
		}

		return (VDynamicActionParamValueHist) retList.get(0);
	}

	/*
	 * END Shadow methods for - VDynamicActionParamValue
	 */

	/**
	 * ----------------------------------------------------------------
	 * --- VDynamicActionRuntimeCriteria ---------
	 * ----------------------------------------------------------------
	 */
	public VDynamicActionRuntimeCriteria createVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria bean)
			throws AlvotoDBException {
		// Create and update times both come from the transaction begin time, so every row written
		// in one transaction carries the same timestamp. The history row then starts at that
		// create time.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		bean.setUpdateTime(bean.getCreateTime());
		VDynamicActionRuntimeCriteria obj = (VDynamicActionRuntimeCriteria) databaseMgr.insert(bean);
		// Action 1 opens the first history row. It must follow the insert so that obj already has
		// its generated criteriaId.
		shadowVDynamicActionRuntimeCriteria(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	public void deleteVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria bean) throws AlvotoDBException {
		// The row is deleted before its history is closed. Action 3 only reads the id from bean,
		// so this order works, and no new history row is opened.
		databaseMgr.delete(bean);
		// Get the active hist row and set the toTime
		shadowVDynamicActionRuntimeCriteria(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVDynamicActionRuntimeCriteria(Long criteriaId) throws AlvotoDBException {
		databaseMgr.delete(VDynamicActionRuntimeCriteria.class, criteriaId);
		// Get the active hist row and set the toTime
		shadowVDynamicActionRuntimeCriteria(null, criteriaId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public VDynamicActionRuntimeCriteria setVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria bean)
			throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VDynamicActionRuntimeCriteria obj = (VDynamicActionRuntimeCriteria) databaseMgr.update(bean);
		shadowVDynamicActionRuntimeCriteria(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

		return obj;
	}

	public VDynamicActionRuntimeCriteria getVDynamicActionRuntimeCriteria(Long criteriaId) throws AlvotoDBException {
		return (VDynamicActionRuntimeCriteria) databaseMgr.get(VDynamicActionRuntimeCriteria.class, criteriaId);
	}

	public int getAllVDynamicActionRuntimeCriteriasCount() throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionRuntimeCriteria obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVDynamicActionRuntimeCriteriasCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}

		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVDynamicActionRuntimeCriteriasByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionRuntimeCriteriasByRange");

		return databaseMgr.getAllInRange(VDynamicActionRuntimeCriteria.class, fromIndex, numberOfObjects);
	}

	public List getAllVDynamicActionRuntimeCriterias() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionRuntimeCriterias");

		return databaseMgr.getAll(VDynamicActionRuntimeCriteria.class);
	}

	/**
	 * ----------------------------------------------------------------
	 * --- VDynamicActionRuntimeCriteriaHist ---------
	 * ----------------------------------------------------------------
	 */
	public VDynamicActionRuntimeCriteriaHist createVDynamicActionRuntimeCriteriaHist(
			VDynamicActionRuntimeCriteriaHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		// Unlike the ParamValue history writes, these history writes leave the rule instance cache
		// alone.
		VDynamicActionRuntimeCriteriaHist obj = (VDynamicActionRuntimeCriteriaHist) databaseMgr.insert(bean);

		return obj;
	}

	public void deleteVDynamicActionRuntimeCriteriaHist(VDynamicActionRuntimeCriteriaHist bean)
			throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVDynamicActionRuntimeCriteriaHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VDynamicActionRuntimeCriteriaHist.class, logId);
	}

	public VDynamicActionRuntimeCriteriaHist setVDynamicActionRuntimeCriteriaHist(
			VDynamicActionRuntimeCriteriaHist bean) throws AlvotoDBException {
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}
		VDynamicActionRuntimeCriteriaHist obj = (VDynamicActionRuntimeCriteriaHist) databaseMgr.update(bean);

		return obj;
	}

	public VDynamicActionRuntimeCriteriaHist getVDynamicActionRuntimeCriteriaHist(Long logId)
			throws AlvotoDBException {
		return (VDynamicActionRuntimeCriteriaHist) databaseMgr.get(VDynamicActionRuntimeCriteriaHist.class, logId);
	}

	public int getAllVDynamicActionRuntimeCriteriaHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionRuntimeCriteriaHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVDynamicActionRuntimeCriteriaHistsCount( ) now rows returned. queryString="
					+ queryString);
			return 0;
		}

		return ((Number) retList.get(0)).intValue();
	}

	public List getAllVDynamicActionRuntimeCriteriaHists() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionRuntimeCriteriaHists");

		return databaseMgr.getAll(VDynamicActionRuntimeCriteriaHist.class);
	}

	public List getAllVDynamicActionRuntimeCriteriaHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getAllVDynamicActionRuntimeCriteriaHistsByRange");

		return databaseMgr.getAllInRange(VDynamicActionRuntimeCriteriaHist.class, fromIndex, numberOfObjects);
	}

	/*
	 * START Shadow methods for - VDynamicActionRuntimeCriteria
	 */
	public void rebuildShadowVDynamicActionRuntimeCriteria() throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVDynamicActionRuntimeCriteria");

		// Get all the objects with no active Hist row
		String queryString = "select obj from VDynamicActionRuntimeCriteria obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString = "select subobj.criteriaId from VDynamicActionRuntimeCriteria subobj, VDynamicActionRuntimeCriteriaHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.criteriaId", 1, "hist.criteriaId");
		subQuery.addCompare("hist.toTime", 5, null);

		dbQuery.addInSubquery("obj.criteriaId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VDynamicActionRuntimeCriteria obj = (VDynamicActionRuntimeCriteria) iter.next();
			shadowVDynamicActionRuntimeCriteria(obj, null, 4);
		}
	}

	VDynamicActionRuntimeCriteriaHist shadowVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria obj,
			Long criteriaId, int action) throws AlvotoDBException {
		// Same contract as the ParamValue shadow method: the id falls back to obj's, actions 1/4
		// open a row at create time, 2/3 close open rows, and only actions other than 3 open a new
		// row.
		if (criteriaId == null)
			criteriaId = obj.getCriteriaId();

		Date currTime = new Date();
		VDynamicActionRuntimeCriteriaHist objHist = null;
		if (action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else { // set or delete
			// Get the active hist row and set the toTime
			String queryString = "select obj from VDynamicActionRuntimeCriteriaHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.criteriaId", 1, criteriaId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVDynamicActionRuntimeCriteria: No shadow row found for criteriaId=" + criteriaId);
				// A set on a criteria with no open history row becomes a rebuild (action 4), so
				// its new open row starts now instead of closing an earlier one.
				if (action != 3)
					action = 4; // create a ShadowRow
			} else {
				if (retList.size() > 1)
					logger
							.warn("shadowVDynamicActionRuntimeCriteria: Got more then one active shadow rows for criteriaId="
									+ criteriaId + ". Got " + retList.size() + " objects.");

				// Update the toTime for the old shadow row
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VDynamicActionRuntimeCriteriaHist) iter.next();
					objHist.setToTime(currTime);
					setVDynamicActionRuntimeCriteriaHist(objHist);
				}
			}
		}

		if (action != 3) {
			// on delete (3), "objHist" already points to the closed shadow row
			objHist = new VDynamicActionRuntimeCriteriaHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
				logger.info("Rebuilding shadow row for VDynamicActionRuntimeCriteria:" + obj.toString());
			}
			objHist.setToTime(null);
			createVDynamicActionRuntimeCriteriaHist(objHist);
		}

		return objHist;
	}

	/*
	 * END Shadow methods for - VDynamicActionRuntimeCriteria
	 */

	/* Definitions and general implementation of data access for VRule object */

	public VDynamicActionRuntimeCriteriaHist getVDynamicActionRuntimeCriteriaHistByObjectId(
			Long criteriaId,
			Date atTime)
					throws AlvotoDBException
	{
		if (criteriaId == null) {
			logger.warn("getVDynamicActionRuntimeCriteriaHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj" + " from VDynamicActionRuntimeCriteriaHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.criteriaId",
				1,
				criteriaId);

		// Add timestamp check conditions 
		dbQuery.addCompareLeftIsValue(atTime,
				10,
				"obj.fromTime");

		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(
				101);

		toTimeCond.addCompareLeftIsValue(atTime,
				8,
				"obj.toTime");
		toTimeCond.addCompare("obj.toTime",
				5,
				null);

		dbQuery.addCondition(toTimeCond,
				100);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		// An empty or null result gives null rather than an exception, so callers must check for
		// it.
		if (retList == null || retList.size() == 0) {
			logger.warn("getVDynamicActionRuntimeCriteriaHistByObjectId: No shadow row found for criteriaId=" + criteriaId + ", atTime=" + atTime);
			return null;
		}
		else {
			return (VDynamicActionRuntimeCriteriaHist) retList.get(0);
		}
	}

	public VDynamicActionExecLog createVDynamicActionExecLog(VDynamicActionExecLog bean)
	throws AlvotoDBException {
		// Create and update times come from the transaction start, so all rows written in one
		// transaction share one timestamp.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		VDynamicActionExecLog obj = (VDynamicActionExecLog) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVDynamicActionExecLog(VDynamicActionExecLog bean)
	throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVDynamicActionExecLog(Long logId)
	throws AlvotoDBException {
		databaseMgr.delete(VDynamicActionExecLog.class, logId);
	}

	public VDynamicActionExecLog setVDynamicActionExecLog(VDynamicActionExecLog bean)
	throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		VDynamicActionExecLog obj = (VDynamicActionExecLog) databaseMgr.update(bean);
		return obj;
	}

	public VDynamicActionExecLog getVDynamicActionExecLog(Long logId)
	throws AlvotoDBException {
		return (VDynamicActionExecLog) databaseMgr.get(VDynamicActionExecLog.class, logId);
	}

	public int getAllVDynamicActionExecLogsCount( )
	throws AlvotoDBException {
		String queryString = "select count(*) from VDynamicActionExecLog obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVDynamicActionExecLogsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		else {
			// count(*) comes back as a Number whose concrete type depends on the database layer,
			// hence the cast through Number.
			return ((Number)retList.get(0)).intValue();
		}
	}

	public List getAllVDynamicActionExecLogs( )
	throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVDynamicActionExecLogs");
		return databaseMgr.getAll(VDynamicActionExecLog.class);
	}

	public List getAllVDynamicActionExecLogsByRange(
			int fromIndex,
			int numberOfObjects,
			boolean isDescending)
					throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVDynamicActionExecLogsByRange");
		// isDescending is accepted but not passed on, so the order is whatever getAllInRange
		// returns.
		return databaseMgr.getAllInRange(VDynamicActionExecLog.class, fromIndex, numberOfObjects);
	}

	public VPostProcessActions createVPostProcessActions(VPostProcessActions bean)
	throws AlvotoDBException {
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());

		if (StringUtil.isEmpty(bean.getGlobalId())) {
			// A global id is only generated when none is set, so an id supplied by the caller is
			// kept across create and update.
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}

		bean.setUpdateTime(bean.getCreateTime());
		VPostProcessActions obj = (VPostProcessActions) databaseMgr.insert(bean);
		// The history row is written after the insert so it can take the generated action id and
		// create time.
		shadowVPostProcessActions(obj, null, 1);
		// Rule instance caches are marked dirty after every create, update and delete so readers
		// reload the changed actions.
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public void deleteVPostProcessActions(VPostProcessActions bean)
	throws AlvotoDBException {
		databaseMgr.delete(bean);
		// The history is closed after the row itself is deleted; if the delete throws, the history
		// stays open.
		shadowVPostProcessActions(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public void deleteVPostProcessActions(Long actionId)
	throws AlvotoDBException {
		databaseMgr.delete(VPostProcessActions.class, actionId);
		// Passing only the id means the shadow step can close the open rows but cannot build a new
		// one, which is fine for a delete.
		shadowVPostProcessActions(null, actionId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
	}

	public VPostProcessActions setVPostProcessActions(VPostProcessActions bean)
	throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());

		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}

		VPostProcessActions obj = (VPostProcessActions) databaseMgr.update(bean);
		shadowVPostProcessActions(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
		return obj;
	}

	public VPostProcessActions getVPostProcessActions(Long actionId)
	throws AlvotoDBException {
		return (VPostProcessActions) databaseMgr.get(VPostProcessActions.class, actionId);
	}

	public int getAllVPostProcessActionssCount( )
	throws AlvotoDBException {
		String queryString = "select count(*) from VPostProcessActions obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPostProcessActionssCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		else {
			return ((Number)retList.get(0)).intValue();
		}
	}

	public List getAllVPostProcessActionss( )
	throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVPostProcessActionss");
		return databaseMgr.getAll(VPostProcessActions.class);
	}

	public List getAllVPostProcessActionssByRange(
			int fromIndex,
			int numberOfObjects,
			boolean isDescending)
					throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("getAllVPostProcessActionssByRange");
		return databaseMgr.getAllInRange(VPostProcessActions.class, fromIndex, numberOfObjects);
	}

	/**
	 * History rows get no create or update time here; their fromTime and toTime are set by the
	 * shadow step.
	 */
	public VPostProcessActionsHist createVPostProcessActionsHist(VPostProcessActionsHist bean)
	throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}

		VPostProcessActionsHist obj = (VPostProcessActionsHist) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVPostProcessActionsHist(VPostProcessActionsHist bean)
	throws AlvotoDBException
	{
		databaseMgr.delete(bean);
	}

	public void deleteVPostProcessActionsHist(Long logId)
	throws AlvotoDBException
	{
		databaseMgr.delete(VPostProcessActionsHist.class, logId);
	}

	public VPostProcessActionsHist setVPostProcessActionsHist(VPostProcessActionsHist bean)
	throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId())) {
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
		}

		VPostProcessActionsHist obj = (VPostProcessActionsHist) databaseMgr.update(bean);
		return obj;
	}

	public VPostProcessActionsHist getVPostProcessActionsHist(Long logId)
	throws AlvotoDBException
	{
		return (VPostProcessActionsHist) databaseMgr.get(VPostProcessActionsHist.class, logId);
	}

	public int getAllVPostProcessActionsHistsCount( )
	throws AlvotoDBException
	{
		String queryString = "select count(*) from VPostProcessActionsHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (retList == null || retList.size() == 0) {
			logger.warn("getAllVPostProcessActionsHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		else {
			return ((Number)retList.get(0)).intValue();
		}
	}

	public List getAllVPostProcessActionsHists( )
	throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVPostProcessActionsHists");
		return databaseMgr.getAll(VPostProcessActionsHist.class);
	}

	public List getAllVPostProcessActionsHistsByRange(
			int fromIndex,
			int numberOfObjects,
			boolean isDescending)
	throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVPostProcessActionsHistsByRange");
		return databaseMgr.getAllInRange(VPostProcessActionsHist.class, fromIndex, numberOfObjects);
	}

	public void rebuildShadowVPostProcessActions()
			throws AlvotoDBException {
		if (logger.isDebugEnabled()) logger.debug("rebuildShadowVPostProcessActions");
		String queryString = "select obj"
			+ " from VPostProcessActions obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		String subQueryString = "select subobj.actionId"
				+ " from VPostProcessActions subobj, VPostProcessActionsHist hist";

		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.actionId", 1, "hist.actionId");
		subQuery.addCompare("hist.toTime", 5, null);

		// Objects that have no active shadow row
		dbQuery.addInSubquery("obj.actionId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			VPostProcessActions obj = (VPostProcessActions) iter.next();
			// Action 4 opens a history row at the object's create time without closing anything.
			shadowVPostProcessActions(obj, null, 4);
		}
	}

	// action: 1 create, 2 update, 3 delete, 4 rebuild (sync)
	VPostProcessActionsHist shadowVPostProcessActions(
			VPostProcessActions obj,
			Long actionId,
			int action)
					throws AlvotoDBException {
		// A delete by id passes a null obj, so the id must come from the argument; every other
		// caller passes obj and a null id.
		if (actionId == null) {
			actionId = obj.getActionId();
		}

		Date currTime = new Date();
		VPostProcessActionsHist objHist = null;

		// Create and rebuild open the new history row at the object's create time rather than now,
		// so a point-in-time lookup at any moment since creation finds it. A missing create time
		// is set to now on the object itself.
		if ((action == 1) ||
				(action == 4)) {
			currTime = obj.getCreateTime();
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		else {
			// Close the active history rows at the current time
			String queryString = "select obj"
				+ " from VPostProcessActionsHist obj";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.actionId",
					1,
					actionId);

			dbQuery.addCompare("obj.toTime",
					5,
					null);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if (retList == null || retList.size() == 0) {
				logger.warn("shadowVPostProcessActions: No shadow row found for actionId=" + actionId);

				// An update with no open history row has nothing to close, so it falls through as
				// a rebuild and still writes a fresh active row. A delete with no open row writes
				// nothing.
				if (action != 3) {
					action = 4;
				}
			}
			else {
				// More than one open row for the same action id is logged but not refused; every
				// one of them is closed at the same time below.
				if (retList.size() > 1) {
					logger.warn("shadowVPostProcessActions: Got more then one active shadow rows for actionId=" + actionId +
							". Got " + retList.size() + " objects.");
				}

				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VPostProcessActionsHist) iter.next();
					// Closing an old row at currTime and opening the new one at the same currTime
					// leaves no gap between the two periods.
					objHist.setToTime(currTime);
					setVPostProcessActionsHist(objHist);
				}
			}
		} // End else - action is update or delete

		// Insert a new active history row unless deleting
		if (action != 3) {
			// On a rebuild reached from a delete-by-id this line is never hit, since action stays
			// 3; obj may be null only on that path.
			objHist = new VPostProcessActionsHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
				logger.info("Rebuilding shadow row for VPostProcessActions:" + obj.toString());
			}
			objHist.setToTime(null);
			createVPostProcessActionsHist(objHist);
		}
		return objHist;
	}

	public VPostProcessActionsHist getVPostProcessActionsHistByObjectId(
			Long actionId,
			Date atTime)
	throws AlvotoDBException
	{
		if (actionId == null) {
			logger.warn("getVPostProcessActionsHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj"
			+ " from VPostProcessActionsHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.actionId",
				1,
				actionId);

		// Add timestamp check conditions
		dbQuery.addCompareLeftIsValue(atTime,
				10,
				"obj.fromTime");

		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(
				101);

		toTimeCond.addCompareLeftIsValue(atTime,
				8,
				"obj.toTime");
		toTimeCond.addCompare("obj.toTime",
				5,
				null);

		dbQuery.addCondition(toTimeCond,
				100);

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (retList == null || retList.size() == 0) {
			logger.warn("getVPostProcessActionsHistByObjectId: No shadow row found for actionId=" + actionId + ", atTime=" + atTime);
			return null;
		}
		else {
			return (VPostProcessActionsHist) retList.get(0);
		}
	}

	/**
	 * Each table is rebuilt in its own session and its own try block, so a failure in one is
	 * logged and the rest still run. Errors are never thrown to the caller.
	 */
	public void rebuildAllShadowTables()
	throws AlvotoDBException {
		logger.info("rebuildAllShadowTables()");
		try {
			// The session is always ended in finally, even when the rebuild fails, so no session
			// leaks into the next step.
			databaseMgr.beginNewSession();
			rebuildShadowVRule();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleCondition();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleConditionScope();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleConditionMap();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVProfile();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVProfileRuleMap();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVProfileListMap();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleParam();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleParamCustom();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleParamValue();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleOverRide();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleException();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleSetRow();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleSetColumn();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVPolicySet();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVPolicy();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVRuleVersion();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVScoreAction();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVDynamicAction();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVDynamicActionParam();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVDynamicActionInstance();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVDynamicActionParamValue();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		try {
			databaseMgr.beginNewSession();
			rebuildShadowVDynamicActionRuntimeCriteria();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}


		try {
			databaseMgr.beginNewSession();
			// Post-process actions are rebuilt last, after the rules and dynamic actions they
			// relate to.
			rebuildShadowVPostProcessActions();
		}
		catch(Exception ex) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}

		return;
	}
}
