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

/**
 * Data access for VRule, VRuleCondition and VRuleConditionScope, plus the history tables VRuleHist
 * and VRuleConditionHist. Every create, update or delete of a live object also writes its history
 * through the shadow methods, and then marks the rule instance cache dirty. For each object id,
 * the history holds at most one open row (toTime null) at a time.
 */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {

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
	
}
