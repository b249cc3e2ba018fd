package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoConfigHist;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementHist;
import com.alvoto.vcrypt.bean.VAlvotoEnumHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Data access methods for the configuration, enum, and enum element entities
 * and their history tables.
 */
public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

	/**
	 * The isDescending flag is not passed on, so ordering is whatever getAllInRange returns.
	 * fromIndex and numberOfObjects go straight through as a window.
	 */
	public List getAllVAlvotoConfigsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigsByRange");
		return databaseMgr.getAllInRange(VAlvotoConfig.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoConfigsByRange


	public VAlvotoConfigHist createVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		// A missing global id is generated before insert, so history rows always carry one. It is
		// seeded from the bean's hash code, so it varies per instance.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoConfigHist obj = (VAlvotoConfigHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoConfigHist

	public void deleteVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);

	}	//end - deleteVAlvotoConfigHist

	public void deleteVAlvotoConfigHist (Long logId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoConfigHist.class, logId);

	}	//end - deleteVAlvotoConfigHist

	public VAlvotoConfigHist setVAlvotoConfigHist (VAlvotoConfigHist bean)
		throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoConfigHist obj = (VAlvotoConfigHist)databaseMgr.update(bean);
		return obj;

	}	//end - setVAlvotoConfigHist

	public VAlvotoConfigHist getVAlvotoConfigHist (Long logId)
		throws AlvotoDBException
	{
		return (VAlvotoConfigHist)databaseMgr.get(VAlvotoConfigHist.class, logId);

	}	//end - getVAlvotoConfigHist


	/**
	 * An empty result is treated as a count of 0. The count is narrowed to int from whatever
	 * Number the query returns.
	 */
	public int getAllVAlvotoConfigHistsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoConfigHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoConfigHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoConfigHistsCount

	public List getAllVAlvotoConfigHists()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigHists");
		return databaseMgr.getAll(VAlvotoConfigHist.class);

	}	//end - getAllVAlvotoConfigHists

	public List getAllVAlvotoConfigHistsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoConfigHistsByRange");
		return databaseMgr.getAllInRange(VAlvotoConfigHist.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoConfigHistsByRange

	/**
	 * Finds configs with no active history row and opens one for each. Configs that already have
	 * an open row are excluded by the subquery, so running this twice adds nothing.
	 */
	public void rebuildShadowVAlvotoConfig ()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVAlvotoConfig");
		String queryString 		= "select obj from VAlvotoConfig obj";
		AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString 		= "select subobj.configId from VAlvotoConfig subobj, VAlvotoConfigHist hist";
		AlvotoDBQuery subQuery 	= new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.configId", 1, "hist.configId");
		subQuery.addCompare("hist.toTime", 5, null);
		// The comparison code 12 is taken here as a NOT IN against the subquery's ids. The filter
		// only makes sense that way, since the loop then rebuilds rows for exactly those configs.
		dbQuery.addInSubquery("obj.configId", 12, subQuery);
		List retList 			= databaseMgr.executeDBQuery(dbQuery);
		Iterator iter 		= retList.iterator();
		while (iter.hasNext()) {
			VAlvotoConfig obj = (VAlvotoConfig)iter.next();
			shadowVAlvotoConfig(obj, null, 4);
		}

	}	//end - rebuildShadowVAlvotoConfig

	/**
	 * Keeps each config's history as time-bounded rows: the active row has a null toTime. Action 1
	 * and 4 open a new row starting at the entity's create time, action 2 closes the active row
	 * and opens a new one, and action 3 only closes it. On success the opened row is returned; for
	 * action 3 it is the last row closed, or null if none was found.
	 */
	VAlvotoConfigHist shadowVAlvotoConfig (VAlvotoConfig obj, Long configId,
			int action)
		throws AlvotoDBException
	{
		// Deletes by id pass a null obj, so configId must be given whenever obj is null. Action 3
		// is the only path that never dereferences obj once the id is known.
		if (null == configId) configId = obj.getConfigId();
		Date currTime = new Date();
		VAlvotoConfigHist objHist = null;
		// A new or rebuilt row starts at the create time rather than now, so the history covers
		// the entity from its start. A missing create time is filled in on the entity itself as a
		// side effect.
		if ((action == 1) || (action == 4)) {
			currTime = obj.getCreateTime();
			if (null == currTime) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			String queryString 		= "select obj from VAlvotoConfigHist obj";
			AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.configId", 1, configId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList 			= databaseMgr.executeDBQuery(dbQuery);
			// With no active row, an update is turned into a rebuild so a fresh row is still
			// opened and logged. A delete with no active row leaves the history unchanged.
			if ((retList == null) || (retList.size() == 0)) {
				logger.warn("shadowVAlvotoConfig: No shadow row found for configId="+ configId);
				if (action != 3) {
					action = 4;
				}
			} else {
				// More than one active row breaks the one-open-row rule. Every such row is closed
				// at the same time rather than failing, which repairs the history.
				if (retList.size() > 1) {
					logger.warn("shadowVAlvotoConfig: Got more then one active shadow rows for configId="+ configId+ ". Got "+ retList.size()+ " objects.");
				}
				Iterator iter 		= retList.iterator();
				while (iter.hasNext()) {
					objHist = (VAlvotoConfigHist)iter.next();
					objHist.setToTime(currTime);
					setVAlvotoConfigHist(objHist);
				}
			}
		}
		// Only a delete skips this step. The new row copies the entity's current state and stays
		// open until the next change.
		if (action != 3) {
			objHist = new VAlvotoConfigHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4)
				logger.info("Rebuilding shadow row for VAlvotoConfig:"+obj.toString());
			objHist.setToTime(null);
			createVAlvotoConfigHist(objHist);
		}
		return objHist;

	}	//end - shadowVAlvotoConfig

	/**
	 * Returns the history row in force at atTime: fromTime <= atTime and (toTime > atTime or
	 * toTime is null). A null id returns null without querying. If rows overlap, the first
	 * returned row wins.
	 */
	public VAlvotoConfigHist getVAlvotoConfigHistByObjectId (Long configId,
			Date atTime)
		throws AlvotoDBException
	{
		if (null == configId) {
			logger.warn("getVAlvotoConfigHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString 	= "select obj from VAlvotoConfigHist obj";
		AlvotoDBQuery dbQuery 	= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.configId", 1, configId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		// The toTime tests are grouped in their own expression, code 101, so the open-row case is
		// ORed inside it. That group is joined to the rest with code 100, so the OR does not
		// loosen the id and fromTime filters.
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		List retList 		= databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getVAlvotoConfigHistByObjectId: No shadow row found for configId="+ configId+ ", atTime="+ atTime);
			return null;
		}
		return (VAlvotoConfigHist)retList.get(0);

	}	//end - getVAlvotoConfigHistByObjectId

	/**
	 * The create and update times both come from the transaction begin time, so every row written
	 * in one transaction shares the same stamp. The history row is opened after insert so it sees
	 * the stored entity. The config cache is then marked dirty so readers reload it.
	 */
	public VAlvotoEnum createVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VAlvotoEnum obj = (VAlvotoEnum)databaseMgr.insert(bean);
		shadowVAlvotoEnum(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - createVAlvotoEnum

	/**
	 * The history is closed after the row is deleted, using the bean still in memory. Ids are
	 * looked up from the bean, so it must have its enumId set.
	 */
	public void deleteVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		shadowVAlvotoEnum(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnum

	/**
	 * The entity is gone by the time the history runs, so only the id is passed. This is safe only
	 * because action 3 never reads the object.
	 */
	public void deleteVAlvotoEnum (Long enumId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnum.class, enumId);
		shadowVAlvotoEnum(null, enumId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnum

	/**
	 * An update always closes the previous history row and opens one holding the new state. The
	 * cache is marked dirty after the shadow step, so a failure there leaves the cache flag
	 * untouched.
	 */
	public VAlvotoEnum setVAlvotoEnum (VAlvotoEnum bean)
		throws AlvotoDBException
	{
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnum obj = (VAlvotoEnum)databaseMgr.update(bean);
		shadowVAlvotoEnum(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - setVAlvotoEnum

	public VAlvotoEnum getVAlvotoEnum (Long enumId)
		throws AlvotoDBException
	{
		return (VAlvotoEnum)databaseMgr.get(VAlvotoEnum.class, enumId);

	}	//end - getVAlvotoEnum


	public int getAllVAlvotoEnumsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnum obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumsCount

	public List getAllVAlvotoEnums()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnums");
		return databaseMgr.getAll(VAlvotoEnum.class);

	}	//end - getAllVAlvotoEnums

	public List getAllVAlvotoEnumsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnum.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumsByRange

	public VAlvotoEnumHist createVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumHist obj = (VAlvotoEnumHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoEnumHist

	public void deleteVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);

	}	//end - deleteVAlvotoEnumHist

	public void deleteVAlvotoEnumHist (Long logId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnumHist.class, logId);

	}	//end - deleteVAlvotoEnumHist

	public VAlvotoEnumHist setVAlvotoEnumHist (VAlvotoEnumHist bean)
		throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumHist obj = (VAlvotoEnumHist)databaseMgr.update(bean);
		return obj;

	}	//end - setVAlvotoEnumHist

	public VAlvotoEnumHist getVAlvotoEnumHist (Long logId)
		throws AlvotoDBException
	{
		return (VAlvotoEnumHist)databaseMgr.get(VAlvotoEnumHist.class, logId);

	}	//end - getVAlvotoEnumHist


	public int getAllVAlvotoEnumHistsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnumHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumHistsCount

	public List getAllVAlvotoEnumHists()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumHists");
		return databaseMgr.getAll(VAlvotoEnumHist.class);

	}	//end - getAllVAlvotoEnumHists

	public List getAllVAlvotoEnumHistsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumHistsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnumHist.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumHistsByRange

	/**
	 * This rebuilds open history rows for enums that have none, for example rows created before
	 * history was kept. Enums that already have an open row are left untouched.
	 */
	public void rebuildShadowVAlvotoEnum ()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("rebuildShadowVAlvotoEnum");
		String queryString 		= "select obj from VAlvotoEnum obj";
		AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		String subQueryString 		= "select subobj.enumId from VAlvotoEnum subobj, VAlvotoEnumHist hist";
		AlvotoDBQuery subQuery 	= new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.enumId", 1, "hist.enumId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.enumId", 12, subQuery);
		List retList 			= databaseMgr.executeDBQuery(dbQuery);
		Iterator iter 		= retList.iterator();
		while (iter.hasNext()) {
			VAlvotoEnum obj = (VAlvotoEnum)iter.next();
			shadowVAlvotoEnum(obj, null, 4);
		}

	}	//end - rebuildShadowVAlvotoEnum

	/**
	 * Same history rules as the config version: action 1 and 4 open a row, action 2 closes and
	 * reopens, and action 3 only closes. Closed rows end at the current wall-clock time, not at
	 * the transaction time used for updateTime.
	 */
	VAlvotoEnumHist shadowVAlvotoEnum (VAlvotoEnum obj, Long enumId,
			int action)
		throws AlvotoDBException
	{
		if (null == enumId) enumId = obj.getEnumId();
		Date currTime = new Date();
		VAlvotoEnumHist objHist = null;
		if ((action == 1) || (action == 4)) {
			currTime = obj.getCreateTime();
			if (null == currTime) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			String queryString 		= "select obj from VAlvotoEnumHist obj";
			AlvotoDBQuery dbQuery 		= new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.enumId", 1, enumId);
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList 			= databaseMgr.executeDBQuery(dbQuery);
			// A missing active row turns an update into a rebuild, while a delete just logs. The
			// result is that each live enum ends up with an open row.
			if ((retList == null) || (retList.size() == 0)) {
				logger.warn("shadowVAlvotoEnum: No shadow row found for enumId="+ enumId);
				if (action != 3) {
					action = 4;
				}
			} else {
				if (retList.size() > 1) {
					logger.warn("shadowVAlvotoEnum: Got more then one active shadow rows for enumId="+ enumId+ ". Got "+ retList.size()+ " objects.");
				}
				Iterator iter 		= retList.iterator();
				while (iter.hasNext()) {
					objHist = (VAlvotoEnumHist)iter.next();
					objHist.setToTime(currTime);
					setVAlvotoEnumHist(objHist);
				}
			}
		}
		if (action != 3) {
			objHist = new VAlvotoEnumHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4)
				logger.info("Rebuilding shadow row for VAlvotoEnum:"+obj.toString());
			objHist.setToTime(null);
			createVAlvotoEnumHist(objHist);
		}
		return objHist;

	}	//end - shadowVAlvotoEnum

	/**
	 * Same lookup as for configs: a row is valid at atTime when fromTime <= atTime and toTime is
	 * null or later. With a null id it returns null without querying.
	 */
	public VAlvotoEnumHist getVAlvotoEnumHistByObjectId (Long enumId,
			Date atTime)
		throws AlvotoDBException
	{
		if (null == enumId) {
			logger.warn("getVAlvotoEnumHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString 	= "select obj from VAlvotoEnumHist obj";
		AlvotoDBQuery dbQuery 	= new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.enumId", 1, enumId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		List retList 		= databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getVAlvotoEnumHistByObjectId: No shadow row found for enumId="+ enumId+ ", atTime="+ atTime);
			return null;
		}
		return (VAlvotoEnumHist)retList.get(0);

	}	//end - getVAlvotoEnumHistByObjectId

	/**
	 * Same ordering as for enums: stamp the times, assign a global id if missing, insert, open the
	 * history row, then mark the config cache dirty.
	 */
	public VAlvotoEnumElement createVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VAlvotoEnumElement obj = (VAlvotoEnumElement)databaseMgr.insert(bean);
		shadowVAlvotoEnumElement(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - createVAlvotoEnumElement

	public void deleteVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		databaseMgr.delete(bean);
		shadowVAlvotoEnumElement(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnumElement

	/**
	 * Deleting by id leaves only the id for history, so the shadow method must not touch the null
	 * element on delete.
	 */
	public void deleteVAlvotoEnumElement (Long elementId)
		throws AlvotoDBException
	{
		databaseMgr.delete(VAlvotoEnumElement.class, elementId);
		shadowVAlvotoEnumElement(null, elementId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);

	}	//end - deleteVAlvotoEnumElement

	public VAlvotoEnumElement setVAlvotoEnumElement (VAlvotoEnumElement bean)
		throws AlvotoDBException
	{
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumElement obj = (VAlvotoEnumElement)databaseMgr.update(bean);
		shadowVAlvotoEnumElement(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(configCacheType);
		return obj;

	}	//end - setVAlvotoEnumElement

	public VAlvotoEnumElement getVAlvotoEnumElement (Long elementId)
		throws AlvotoDBException
	{
		return (VAlvotoEnumElement)databaseMgr.get(VAlvotoEnumElement.class, elementId);

	}	//end - getVAlvotoEnumElement


	public int getAllVAlvotoEnumElementsCount ()
		throws AlvotoDBException
	{
		String queryString = "select count(*) from VAlvotoEnumElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if ((retList == null) || (retList.size() == 0)) {
			logger.warn("getAllVAlvotoEnumElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
		return ((Number)retList.get(0)).intValue();

	}	//end - getAllVAlvotoEnumElementsCount

	public List getAllVAlvotoEnumElements()
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElements");
		return databaseMgr.getAll(VAlvotoEnumElement.class);

	}	//end - getAllVAlvotoEnumElements

	public List getAllVAlvotoEnumElementsByRange (int fromIndex, int numberOfObjects,
			boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled()) logger.debug("getAllVAlvotoEnumElementsByRange");
		return databaseMgr.getAllInRange(VAlvotoEnumElement.class, fromIndex, numberOfObjects);

	}		//end - getAllVAlvotoEnumElementsByRange

	public VAlvotoEnumElementHist createVAlvotoEnumElementHist (VAlvotoEnumElementHist bean)
		throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VAlvotoEnumElementHist obj = (VAlvotoEnumElementHist)databaseMgr.insert(bean);
		return obj;

	}	//end - createVAlvotoEnumElementHist

}
