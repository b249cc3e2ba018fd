package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteriaHist;
import com.alvoto.vcrypt.bean.VPostProcessActions;
import com.alvoto.vcrypt.bean.VPostProcessActionsHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/* Definitions and general implementation of data access for VRule object */
public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl
{
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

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


} // End public class
