package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.bean.VDynamicActionParamValueHist;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteria;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteriaHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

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

}
