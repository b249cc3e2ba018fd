package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefHist;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMapHist;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VTTrxInputDefHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl
{
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

	public void rebuildShadowVTTrxInputDef() throws AlvotoDBException {
		// Creates an opening history row for every transaction input definition left without one,
		// using each object's create time as the start.
		if(logger.isDebugEnabled())
			logger.debug("rebuildShadowVTTrxInputDef");

		String queryString = "select obj from VTTrxInputDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// objects that have no active shadow row
		String subQueryString = "select subobj.trxDefId from VTTrxInputDef subobj, VTTrxInputDefHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.trxDefId", 1, "hist.trxDefId");
		subQuery.addCompare("hist.toTime", 5, null);

		dbQuery.addInSubquery("obj.trxDefId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTTrxInputDef obj = (VTTrxInputDef) iter.next();
			// Passing a null id makes the id come from the object. Action 4 uses the create time
			// as the row start.
			shadowVTTrxInputDef(obj, (Long)null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild
	VTTrxInputDefHist shadowVTTrxInputDef(VTTrxInputDef obj, Long trxDefId, int action) throws AlvotoDBException {
		// The delete-by-id callers pass a null object and an explicit id, so the id must be
		// resolved before obj is touched.
		if(trxDefId == null)
			trxDefId = obj.getTrxDefId();

		Date currTime = new Date();
		VTTrxInputDefHist objHist = null;

		// Insert and rebuild use the stored create time, not now, so the first row starts when the
		// object came into existence. A missing create time is filled in on the object itself.
		if(action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {

			String queryString = "select obj from VTTrxInputDefHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// An update with no open row is handled as a rebuild, so history is restarted rather
			// than chained. A delete with nothing to close just returns null.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVTTrxInputDef: No shadow row found for trxDefId=" + trxDefId);
				if(action != 3)
					action = 4;
			} else {
				// More than one open row is logged but not rejected. All of them are closed at the
				// same time, so the id is left with a single open row again.
				if(retList.size() > 1)
					logger.warn("shadowVTTrxInputDef: Got more then one active shadow rows for trxDefId=" + trxDefId + "." +
								" Got " + retList.size() + " objects.");

				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VTTrxInputDefHist) iter.next();
					// Each closed row ends at the same instant the replacement row starts, so the
					// ranges meet with no gap.
					objHist.setToTime(currTime);
					setVTTrxInputDefHist(objHist);
				}
			}
		}

		if(action != 3) {
			// The row is copied from the object's current state. For updates this is the state
			// after the change.
			objHist = new VTTrxInputDefHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4)
				logger.info("Rebuilding shadow row for VTTrxInputDef:" + obj.toString());

			// An open row has no end time. Lookups and later updates find the current row through
			// this.
			objHist.setToTime(null);
			createVTTrxInputDefHist(objHist);
		}

		return objHist;
	}

	/**
	 * Returns the history row whose time range covers atTime, or null when the id is null or no
	 * row matches. If ranges overlap, the first row returned by the query is used.
	 */
	public VTTrxInputDefHist getVTTrxInputDefHistByObjectId(Long trxDefId, Date atTime) throws AlvotoDBException {
		if(trxDefId == null) {
			logger.warn("getVTTrxInputDefHistByObjectId: nulll id passed to the method");
			return null;
		}

		String queryString = "select obj from VTTrxInputDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.trxDefId", 1, trxDefId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// The end-time test is grouped on its own so that open rows, which have no end time, also
		// match.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getVTTrxInputDefHistByObjectId: No shadow row found for trxDefId=" + trxDefId + ", atTime=" + atTime);
			return null;
		}
		return (VTTrxInputDefHist)retList.get(0);
	}



	
	/**
	 * The create and update times both take the transaction begin time, so every write in one
	 * transaction shares one timestamp.
	 */
	public VTEntityDef createVTEntityDef(VTEntityDef bean) throws AlvotoDBException{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		// A global id is generated only when none is set. An existing one is kept.
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		bean.setUpdateTime(bean.getCreateTime());

		VTEntityDef obj = (VTEntityDef) databaseMgr.insert(bean);
		// History is written from the inserted object so that it carries the assigned key. The
		// cache is marked dirty only after both writes succeed; if either throws, the cache flag
		// is left unchanged.
		shadowVTEntityDef(obj, (Long)null, 1);

		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}
	


	
	public void deleteVTEntityDef(VTEntityDef bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		// Deletion closes the open history row but creates no new one, so the last copy stays
		// available for time-based lookups.
		shadowVTEntityDef(bean, (Long)null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}



	
	public void deleteVTEntityDef(Long entityDefId) throws AlvotoDBException {
		databaseMgr.delete(VTEntityDef.class, entityDefId);
		// Only the id is known here, and the shadow helper gets it from this argument.
		shadowVTEntityDef((VTEntityDef)null, entityDefId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}




	
	public VTEntityDef setVTEntityDef(VTEntityDef bean) throws AlvotoDBException {
		// Only the update time moves. The create time stays as stored on the bean.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTEntityDef obj = (VTEntityDef) databaseMgr.update(bean);
		// This closes the previous history row at the current time and opens one holding the
		// updated state.
		shadowVTEntityDef(obj, (Long)null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}




	
	public VTEntityDef getVTEntityDef(Long entityDefId) throws AlvotoDBException {
		return (VTEntityDef) databaseMgr.get(VTEntityDef.class, entityDefId);
	}



	
	public int getAllVTEntityDefsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VTEntityDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTEntityDefsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		// The count query gives one numeric row, and Number keeps this independent of the exact
		// type the driver returns.
		return ((Number)retList.get(0)).intValue();
	}



	
	public List getAllVTEntityDefs()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefs");
		return databaseMgr.getAll(VTEntityDef.class);
	}




	
	/**
	 * isDescending is not passed on, so the order is whatever getAllInRange returns.
	 */
	public List getAllVTEntityDefsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefsByRange");
		return databaseMgr.getAllInRange(VTEntityDef.class, fromIndex, numberOfObjects);
	}

	
	/**
	 * History rows get a global id the same way as live rows but do not mark the metadata cache
	 * dirty.
	 */
	public VTEntityDefHist createVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException{
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTEntityDefHist obj = (VTEntityDefHist) databaseMgr.insert(bean);
		return obj;
	}
	


	
	public void deleteVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}



	
	public void deleteVTEntityDefHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VTEntityDefHist.class, logId);
	}




	
	public VTEntityDefHist setVTEntityDefHist(VTEntityDefHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTEntityDefHist obj = (VTEntityDefHist) databaseMgr.update(bean);
		return obj;
	}




	
	public VTEntityDefHist getVTEntityDefHist(Long logId) throws AlvotoDBException {
		return (VTEntityDefHist) databaseMgr.get(VTEntityDefHist.class, logId);
	}



	
	public int getAllVTEntityDefHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VTEntityDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTEntityDefHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}



	
	public List getAllVTEntityDefHists()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefHists");
		return databaseMgr.getAll(VTEntityDefHist.class);
	}




	
	public List getAllVTEntityDefHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTEntityDefHistsByRange");
		return databaseMgr.getAllInRange(VTEntityDefHist.class, fromIndex, numberOfObjects);
	}


	/**
	 * Same repair as for transaction input definitions, applied to entity definitions.
	 */
	public void rebuildShadowVTEntityDef() throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("rebuildShadowVTEntityDef");

		String queryString = "select obj from VTEntityDef obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// objects that have no active shadow row
		String subQueryString = "select subobj.entityDefId from VTEntityDef subobj, VTEntityDefHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		subQuery.addCompareAttributes("subobj.entityDefId", 1, "hist.entityDefId");
		subQuery.addCompare("hist.toTime", 5, null);

		dbQuery.addInSubquery("obj.entityDefId", 12, subQuery);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTEntityDef obj = (VTEntityDef) iter.next();
			shadowVTEntityDef(obj, (Long)null, 4);
		}
	}

	// action: 1 insert, 2 update, 3 delete, 4 rebuild
	VTEntityDefHist shadowVTEntityDef(VTEntityDef obj, Long entityDefId, int action) throws AlvotoDBException {
		if(entityDefId == null)
			entityDefId = obj.getEntityDefId();

		Date currTime = new Date();
		VTEntityDefHist objHist = null;

		if(action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			if(currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {

			String queryString = "select obj from VTEntityDefHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.entityDefId", 1, entityDefId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);
			// A missing open row turns an update into a rebuild. A delete with nothing to close
			// returns null.
			if(retList == null || retList.size() == 0) {
				logger.warn("shadowVTEntityDef: No shadow row found for entityDefId=" + entityDefId);
				if(action != 3)
					action = 4;
			} else {
				if(retList.size() > 1)
					logger.warn("shadowVTEntityDef: Got more then one active shadow rows for entityDefId=" + entityDefId + "." +
								" Got " + retList.size() + " objects.");

				Iterator iter = retList.iterator();
				while(iter.hasNext()) {
					objHist = (VTEntityDefHist) iter.next();
					// Closing at currTime makes the new row's start line up exactly with the old
					// row's end.
					objHist.setToTime(currTime);
					setVTEntityDefHist(objHist);
				}
			}
		}

		if(action != 3) {
			objHist = new VTEntityDefHist(obj);
			objHist.setFromTime(currTime);
			if(action == 4)
				logger.info("Rebuilding shadow row for VTEntityDef:" + obj.toString());

			objHist.setToTime(null);
			createVTEntityDefHist(objHist);
		}

		return objHist;
	}

	/**
	 * Finds the entity definition history row in force at atTime. Returns null for a null id or no
	 * match, and the first row if several match.
	 */
	public VTEntityDefHist getVTEntityDefHistByObjectId(Long entityDefId, Date atTime) throws AlvotoDBException {
		if(entityDefId == null) {
			logger.warn("getVTEntityDefHistByObjectId: nulll id passed to the method");
			return null;
		}

		String queryString = "select obj from VTEntityDefHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.entityDefId", 1, entityDefId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");

		// Grouping keeps open rows, which have no end time, among the matches.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getVTEntityDefHistByObjectId: No shadow row found for entityDefId=" + entityDefId + ", atTime=" + atTime);
			return null;
		}
		return (VTEntityDefHist)retList.get(0);
	}








	
	/**
	 * Timestamps come from the transaction begin time. History and the cache flag follow the
	 * insert, as for entity definitions.
	 */
	public VTTrxDefEntityDefMap createVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		bean.setUpdateTime(bean.getCreateTime());

		VTTrxDefEntityDefMap obj = (VTTrxDefEntityDefMap) databaseMgr.insert(bean);
		shadowVTTrxDefEntityDefMap(obj, (Long)null, 1);

		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}
	


	
	public void deleteVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		// Only closes the open history row for the map. No new row is written.
		shadowVTTrxDefEntityDefMap(bean, (Long)null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}



	
	public void deleteVTTrxDefEntityDefMap(Long mapId) throws AlvotoDBException {
		databaseMgr.delete(VTTrxDefEntityDefMap.class, mapId);
		// The bean is null here, so the map id given is the key used to find open history rows.
		shadowVTTrxDefEntityDefMap((VTTrxDefEntityDefMap)null, mapId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}




	
	public VTTrxDefEntityDefMap setVTTrxDefEntityDefMap(VTTrxDefEntityDefMap bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTTrxDefEntityDefMap obj = (VTTrxDefEntityDefMap) databaseMgr.update(bean);
		// The previous history row is closed and a new one holds the updated mapping.
		shadowVTTrxDefEntityDefMap(obj, (Long)null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}




	
	public VTTrxDefEntityDefMap getVTTrxDefEntityDefMap(Long mapId) throws AlvotoDBException {
		return (VTTrxDefEntityDefMap) databaseMgr.get(VTTrxDefEntityDefMap.class, mapId);
	}



	
	public int getAllVTTrxDefEntityDefMapsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VTTrxDefEntityDefMap obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTTrxDefEntityDefMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}



	
	public List getAllVTTrxDefEntityDefMaps()  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTTrxDefEntityDefMaps");
		return databaseMgr.getAll(VTTrxDefEntityDefMap.class);
	}




	
	/**
	 * The isDescending flag has no effect on the range returned.
	 */
	public List getAllVTTrxDefEntityDefMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending)  throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("getAllVTTrxDefEntityDefMapsByRange");
		return databaseMgr.getAllInRange(VTTrxDefEntityDefMap.class, fromIndex, numberOfObjects);
	}

	
	public VTTrxDefEntityDefMapHist createVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException{
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTTrxDefEntityDefMapHist obj = (VTTrxDefEntityDefMapHist) databaseMgr.insert(bean);
		return obj;
	}
	


	
	public void deleteVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}



	
	public void deleteVTTrxDefEntityDefMapHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VTTrxDefEntityDefMapHist.class, logId);
	}




	
	public VTTrxDefEntityDefMapHist setVTTrxDefEntityDefMapHist(VTTrxDefEntityDefMapHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		VTTrxDefEntityDefMapHist obj = (VTTrxDefEntityDefMapHist) databaseMgr.update(bean);
		return obj;
	}




	
	public VTTrxDefEntityDefMapHist getVTTrxDefEntityDefMapHist(Long logId) throws AlvotoDBException {
		return (VTTrxDefEntityDefMapHist) databaseMgr.get(VTTrxDefEntityDefMapHist.class, logId);
	}



	
	public int getAllVTTrxDefEntityDefMapHistsCount() throws AlvotoDBException {
		String queryString = "select count(*) from VTTrxDefEntityDefMapHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList == null || retList.size() == 0) {
			logger.warn("getAllVTTrxDefEntityDefMapHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

}
