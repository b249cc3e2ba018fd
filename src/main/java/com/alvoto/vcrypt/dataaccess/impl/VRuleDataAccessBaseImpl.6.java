package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRuleException;
import com.alvoto.vcrypt.bean.VRuleExceptionHist;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VRuleOverRideHist;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleSetRowHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {


	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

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

}
