package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VSystemLogs;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.bean.VValueListHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptSystemDataAccessBaseImpl extends DataAccessBaseImpl
{
	static Logger logger = Logger.getLogger(VCryptSystemDataAccessBaseImpl.class);

	/////////////////////////////////////////////////////////////////////////
	// - VSystemLogs

	public void deleteVSystemLogs(Long logId) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VSystemLogs.Delete
		databaseMgr.delete(VSystemLogs.class, logId);
	}

	public VSystemLogs setVSystemLogs(VSystemLogs bean) throws AlvotoDBException
	{
		// The time comes from the transaction begin time, so every write in one transaction gets
		// the same timestamp.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		//@BndryObjLifecycle : VSystemLogs.Update
		VSystemLogs obj = (VSystemLogs) databaseMgr.update(bean);
		return obj;
	}

	public VSystemLogs getVSystemLogs(Long logId) throws AlvotoDBException
	{
		return (VSystemLogs) databaseMgr.get(VSystemLogs.class, logId);
	}

	public int getAllVSystemLogssCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VSystemLogs obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// A count query yields a single Number. A null or empty result is logged and reported as 0
		// instead of throwing.
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			// The count is narrowed to int with intValue, so totals above Integer.MAX_VALUE would
			// wrap.
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVSystemLogssCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVSystemLogss() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVSystemLogss");

		return databaseMgr.getAll(VSystemLogs.class);
	}

	public List getAllVSystemLogssByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVSystemLogssByRange");

		// Only the start index and object count are passed to the range lookup.
		return databaseMgr.getAllInRange(VSystemLogs.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VValueList

	public VValueList createVValueList(VValueList bean) throws AlvotoDBException
	{
		// A missing global id is generated from the bean's hash code. A caller-supplied id is
		// never overwritten.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Create and update times both come from the transaction begin time. A new list therefore
		// starts with updateTime equal to createTime, and its history row starts at that same
		// moment.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());			
		//@BndryObjLifecycle : VValueList.Insert
		VValueList obj = (VValueList) databaseMgr.insert(bean);
		// add to shadow row 
		shadowVValueList(obj, null, 1);
		// The cache is marked dirty only after both the row and its shadow are written. If either
		// step throws, the cache is not marked.
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
		return obj;
	}

	public void deleteVValueList(VValueList bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VValueList.Delete
		databaseMgr.delete(bean);
		// update shadow row 
		shadowVValueList(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
	}

	public void deleteVValueList(Long listId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VValueList.Delete
		databaseMgr.delete(VValueList.class, listId);
		// update shadow row 
		shadowVValueList(null, listId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
	}

	public VValueList setVValueList(VValueList bean) throws AlvotoDBException
	{
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		// Only updateTime is restamped here; createTime is kept as loaded.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		//@BndryObjLifecycle : VValueList.Update
		VValueList obj = (VValueList) databaseMgr.update(bean);
		// update shadow row 
		shadowVValueList(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(listCacheType);
		return obj;
	}
	
	public VValueList getVValueList(Long listId) throws AlvotoDBException
	{
		return (VValueList) databaseMgr.get(VValueList.class, listId);
	}

	public int getAllVValueListsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VValueList obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVValueListsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVValueLists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueLists");

		return databaseMgr.getAll(VValueList.class);
	}

	public List getAllVValueListsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListsByRange");

		return databaseMgr.getAllInRange(VValueList.class, fromIndex, numberOfObjects);
	}
	
	
	/////////////////////////////////////////////////////////////////////////
	// - VValueListHist

	//@CreateShadowMethod
	public VValueListHist createVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		// The history bean is inserted as given, apart from a global id generated when it has
		// none. Its from and to times are set by the caller.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		//@BndryObjLifecycle : VValueListHist.Insert
		VValueListHist obj = (VValueListHist) databaseMgr.insert(bean);
		return obj;
	}

	//@DeleteShadowMethod
	public void deleteVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VValueListHist.Delete
		databaseMgr.delete(bean);
	}

	//@DeleteShadowMethod
	public void deleteVValueListHist(Long logId) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VValueListHist.Delete
		databaseMgr.delete(VValueListHist.class, logId);
	}

	//@UpdateShadowMethod
	public VValueListHist setVValueListHist(VValueListHist bean) throws AlvotoDBException
	{
		// This is the path used to close history rows. It also fills in a missing global id before
		// the update.
		if (StringUtil.isEmpty(bean.getGlobalId()))
			bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));

		//@BndryObjLifecycle : VValueListHist.Update
		VValueListHist obj = (VValueListHist) databaseMgr.update(bean);
		return obj;
	}

	public VValueListHist getVValueListHist(Long logId) throws AlvotoDBException
	{
		return (VValueListHist) databaseMgr.get(VValueListHist.class, logId);
	}

	public int getAllVValueListHistsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VValueListHist obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVValueListHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVValueListHists() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListHists");

		return databaseMgr.getAll(VValueListHist.class);
	}

	public List getAllVValueListHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVValueListHistsByRange");

		return databaseMgr.getAllInRange(VValueListHist.class, fromIndex, numberOfObjects);
	}


	//Inserts a new shadow row for every VValueList that has no active shadow row
	public void rebuildShadowVValueList() throws AlvotoDBException {
		if (logger.isDebugEnabled()) 
			logger.debug("rebuildShadowVValueList");


		// Selects lists filtered by the subquery on their listIds, so only lists without an active
		// history row get one. Running it again should not add duplicates for lists that already
		// have one.
		String queryString = "select obj from VValueList obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		//add condition to select ONLY objects that do not have SHADOW
		String subQueryString = "select subobj.listId from VValueList subobj, VValueListHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.listId", 1, "hist.listId");
		subQuery.addCompare("hist.toTime", 5, null);
		// The outer query is limited by this subquery on obj.listId.
		dbQuery.addInSubquery("obj.listId", 12, subQuery); 
		
		List retList = databaseMgr.executeDBQuery(dbQuery);
		for (Iterator iter = retList.iterator(); iter.hasNext();) {
			VValueList obj = (VValueList)iter.next();
			// Action 4 never looks up existing history rows, so this method relies entirely on the
			// query filter to avoid a second active row.
			shadowVValueList(obj, null, 4);
		}
	}


 	/**
 	* Must be called whenever the object has been modified: closes the active
 	* shadow row and, unless deleting, inserts a new one.
 	* @param obj may be null for a delete by id
 	* @param listId can be null if it's specified via parameter {@code obj}
 	* @param action 1 insert, 2 update, 3 delete, 4 rebuild shadow
 	*/
	VValueListHist shadowVValueList(VValueList obj, Long listId, int action) throws AlvotoDBException {		 
		VValueListHist objHist = null;		
		if (listId == null)
			listId = obj.getListId();

		// Updates and deletes close the old row at the current wall-clock time, not at the
		// transaction begin time that the callers stamp on the bean.
		Date currTime = new Date();
		// Inserts and rebuilds start the history at the list's create time. For a rebuild, that
		// means the new row covers the list's whole life.
		if (action == 1 || action == 4) {
			currTime = obj.getCreateTime();
			// A missing create time is filled in on the list itself, so the bean and its history
			// row end up with the same value.
			if (currTime == null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			//Find old record and update its ToTime
			String queryString = "select obj from VValueListHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			dbQuery.addCompare("obj.listId", 1, listId);
			dbQuery.addCompare("obj.toTime", 5, null);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if (retList != null && retList.size() != 0) {
				// Normally there is at most one active row. If there are several, all of them are
				// closed with the same time, and objHist ends up as the last one.
				if (retList.size() > 1) {
					logger.warn("shadowVValueList: Got more then one active shadow rows for listId=" + listId + ". Got " + retList.size() + " objects.");
				}

				// Each closed row is saved through setVValueListHist, which also assigns a global
				// id if the row has none.
				for (Iterator iter = retList.iterator(); iter.hasNext();) 
				{
					objHist = (VValueListHist) iter.next();
					objHist.setToTime(currTime);
					setVValueListHist(objHist);
				}
			} else {
				//no shadow record found, so a new one is inserted as in a rebuild
				logger.warn("shadowVValueList: No shadow row found for listId=" + listId);
				// An update with no open row becomes a rebuild, so a fresh active row is still
				// written. Its fromTime stays at the current time, because currTime was set before
				// this branch. A delete with no open row writes nothing.
				if (action != 3) { 
					action = 4;
				}
			}
		}
		//Insert new shadow record
		if (action != 3) {
			// The new row is built from obj. Every path that reaches here has a non-null obj:
			// insert, update and rebuild all pass one.
			objHist = new VValueListHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) 
				logger.info("Rebuilding shadow row for VValueList:" + obj.toString());
			// A null toTime marks the active row. Both the lookup above and the rebuild subquery
			// depend on this.
			objHist.setToTime(null);
			createVValueListHist(objHist);
		}
		// Returns the newly opened row. On delete it returns the last closed row, or null if none
		// was found.
		return objHist;			
	}

 	/**
 	* @return shadow record or null
	 */
	public VValueListHist getVValueListHistByObjectId(Long listId, Date atTime) throws AlvotoDBException 
	{
		// A null id returns null right away instead of running a query with a null compare value.
		if (listId == null) {
			logger.warn("getVValueListHistByObjectId: nulll id passed to the method");
			return null;
		}
			
		String queryString = "select obj from VValueListHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.listId", 1, listId);
		// The row returned is the one whose fromTime and toTime bracket atTime. A null toTime,
		// meaning the still-active row, also counts as a match.
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		// The toTime alternatives are grouped into one nested condition. This keeps them from
		// combining loosely with the listId and fromTime compares.
		dbQuery.addCondition(toTimeCond, 100);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0) {
			//If more than one record is returned, the first one is used.
			return (VValueListHist) retList.get(0);
		} else  {
			// No matching row, for example when atTime falls before the first history row, gives
			// null rather than an exception.
			logger.warn("getVValueListHistByObjectId: No shadow row found for listId=" + listId + ", atTime=" + atTime);
			return null;
		}
			
	}	
	
	/////////////////////////////////////////////////////////////////////////
	// - VStringValueElement

	public VStringValueElement createVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VStringValueElement.Insert
		VStringValueElement obj = (VStringValueElement) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VStringValueElement.Delete
		databaseMgr.delete(bean);
	}

	public void deleteVStringValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VStringValueElement.Delete
		databaseMgr.delete(VStringValueElement.class, elementId);
	}

	public VStringValueElement setVStringValueElement(VStringValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VStringValueElement.Update
		VStringValueElement obj = (VStringValueElement) databaseMgr.update(bean);
		return obj;
	}
	
	public VStringValueElement getVStringValueElement(Long elementId) throws AlvotoDBException
	{
		return (VStringValueElement) databaseMgr.get(VStringValueElement.class, elementId);
	}

	public int getAllVStringValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VStringValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVStringValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVStringValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVStringValueElements");

		return databaseMgr.getAll(VStringValueElement.class);
	}

	public List getAllVStringValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVStringValueElementsByRange");

		return databaseMgr.getAllInRange(VStringValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VLongValueElement

	public VLongValueElement createVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VLongValueElement.Insert
		VLongValueElement obj = (VLongValueElement) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VLongValueElement.Delete
		databaseMgr.delete(bean);
	}

	public void deleteVLongValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VLongValueElement.Delete
		databaseMgr.delete(VLongValueElement.class, elementId);
	}

	public VLongValueElement setVLongValueElement(VLongValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VLongValueElement.Update
		VLongValueElement obj = (VLongValueElement) databaseMgr.update(bean);
		return obj;
	}
	
	public VLongValueElement getVLongValueElement(Long elementId) throws AlvotoDBException
	{
		return (VLongValueElement) databaseMgr.get(VLongValueElement.class, elementId);
	}

	public int getAllVLongValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VLongValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVLongValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVLongValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVLongValueElements");

		return databaseMgr.getAll(VLongValueElement.class);
	}

	public List getAllVLongValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVLongValueElementsByRange");

		return databaseMgr.getAllInRange(VLongValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VIntValueElement

	public VIntValueElement createVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VIntValueElement.Insert
		VIntValueElement obj = (VIntValueElement) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VIntValueElement.Delete
		databaseMgr.delete(bean);
	}

	public void deleteVIntValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VIntValueElement.Delete
		databaseMgr.delete(VIntValueElement.class, elementId);
	}

	public VIntValueElement setVIntValueElement(VIntValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VIntValueElement.Update
		VIntValueElement obj = (VIntValueElement) databaseMgr.update(bean);
		return obj;
	}
	
	public VIntValueElement getVIntValueElement(Long elementId) throws AlvotoDBException
	{
		return (VIntValueElement) databaseMgr.get(VIntValueElement.class, elementId);
	}

	public int getAllVIntValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VIntValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVIntValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVIntValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVIntValueElements");

		return databaseMgr.getAll(VIntValueElement.class);
	}

	public List getAllVIntValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVIntValueElementsByRange");

		return databaseMgr.getAllInRange(VIntValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VDateValueElement

	public VDateValueElement createVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VDateValueElement.Insert
		VDateValueElement obj = (VDateValueElement) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VDateValueElement.Delete
		databaseMgr.delete(bean);
	}

	public void deleteVDateValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VDateValueElement.Delete
		databaseMgr.delete(VDateValueElement.class, elementId);
	}

	public VDateValueElement setVDateValueElement(VDateValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VDateValueElement.Update
		VDateValueElement obj = (VDateValueElement) databaseMgr.update(bean);
		return obj;
	}
	
	public VDateValueElement getVDateValueElement(Long elementId) throws AlvotoDBException
	{
		return (VDateValueElement) databaseMgr.get(VDateValueElement.class, elementId);
	}

	public int getAllVDateValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VDateValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVDateValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVDateValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVDateValueElements");

		return databaseMgr.getAll(VDateValueElement.class);
	}

	public List getAllVDateValueElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending)
		throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVDateValueElementsByRange");

		return databaseMgr.getAllInRange(VDateValueElement.class, fromIndex, numberOfObjects);
	}

	/////////////////////////////////////////////////////////////////////////
	// - VEntityValueElement

	public VEntityValueElement createVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VEntityValueElement.Insert
		VEntityValueElement obj = (VEntityValueElement) databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VEntityValueElement.Delete
		databaseMgr.delete(bean);
	}

	public void deleteVEntityValueElement(Long elementId) throws AlvotoDBException
	{
		
		//@BndryObjLifecycle : VEntityValueElement.Delete
		databaseMgr.delete(VEntityValueElement.class, elementId);
	}

	public VEntityValueElement setVEntityValueElement(VEntityValueElement bean) throws AlvotoDBException
	{
		//@BndryObjLifecycle : VEntityValueElement.Update
		VEntityValueElement obj = (VEntityValueElement) databaseMgr.update(bean);
		return obj;
	}
	
	public VEntityValueElement getVEntityValueElement(Long elementId) throws AlvotoDBException
	{
		return (VEntityValueElement) databaseMgr.get(VEntityValueElement.class, elementId);
	}

	public int getAllVEntityValueElementsCount() throws AlvotoDBException
	{
		String queryString = "select count(*) from VEntityValueElement obj";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList != null && retList.size() != 0)
		{
			return ((Number) retList.get(0)).intValue();
		}
		else
		{
			logger.warn("getAllVEntityValueElementsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}
	}

	public List getAllVEntityValueElements() throws AlvotoDBException
	{
		if (logger.isDebugEnabled())
			logger.debug("getAllVEntityValueElements");

		return databaseMgr.getAll(VEntityValueElement.class);
	}

}
