package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTDataDefTranslationHist;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTranslationSourceElementHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {

	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

	public VTDataDefTranslationHist createVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		// The globalId is filled before the insert when empty, derived from the bean's hashCode,
		// so every shadow row carries one.
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VTDataDefTranslationHist obj = (VTDataDefTranslationHist)databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVTDataDefTranslationHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VTDataDefTranslationHist.class, logId);
	}

	public VTDataDefTranslationHist setVTDataDefTranslationHist(VTDataDefTranslationHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VTDataDefTranslationHist obj = (VTDataDefTranslationHist) databaseMgr.update(bean);
		return obj;
	}

	public VTDataDefTranslationHist getVTDataDefTranslationHist(Long logId) throws AlvotoDBException {
		return (VTDataDefTranslationHist)databaseMgr.get(VTDataDefTranslationHist.class, logId);
	}

	public int getAllVTDataDefTranslationHistsCount( ) throws AlvotoDBException{
		String queryString = "select count(*) from VTDataDefTranslationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTDataDefTranslationHistsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		// count(*) comes back as a Number whose concrete type depends on the database layer, so it
		// is read through Number; counts above Integer.MAX_VALUE would be truncated by intValue.
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTDataDefTranslationHists( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTDataDefTranslationHists");
		return databaseMgr.getAll(VTDataDefTranslationHist.class);
	}

	public List getAllVTDataDefTranslationHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTDataDefTranslationHistsByRange");
		// isDescending is passed through nowhere; order is whatever getAllInRange gives.
		return databaseMgr.getAllInRange(VTDataDefTranslationHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Writes an open shadow row for each translation with none, using its createTime as fromTime.
	 * Translations that already have an open row are left alone, so running this twice adds
	 * nothing.
	 */
	public void rebuildShadowVTDataDefTranslation() throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("rebuildShadowVTDataDefTranslation");
		String queryString = "select obj from VTDataDefTranslation obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// the subquery lists the objects that have an active shadow row; the main query takes the rest
		String subQueryString = "select subobj.translationId from VTDataDefTranslation subobj, VTDataDefTranslationHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.translationId",1,"hist.translationId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.translationId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTDataDefTranslation obj = (VTDataDefTranslation)iter.next();
			shadowVTDataDefTranslation(obj, null, 4);
		}
	}

	// action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VTDataDefTranslationHist shadowVTDataDefTranslation(VTDataDefTranslation obj, Long translationId, int action) throws AlvotoDBException {
		// On a delete by id, obj is null and translationId is passed in; for every other action
		// obj must be non-null, since its id and fields are read.
		if(translationId==null) translationId = obj.getTranslationId();
		Date currTime = new Date();
		VTDataDefTranslationHist objHist = null;
		if(action==1||action==4) {
			// in case of shadow row create, use original createTime as from time
			currTime = obj.getCreateTime();
			if(currTime==null) {
				// The missing createTime is written back to obj as well, so the object and its new
				// shadow row carry the same time.
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			// get the original hist objects that has a null toTime, then set its toTime
			// to the current time
			String queryString = "select obj from VTDataDefTranslationHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.translationId", 1, translationId);
			// toTime is null means for the object, this hist object is still active
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList==null||retList.size()==0) {
				logger.warn("shadowVTDataDefTranslation: No shadow row found for translationId="+translationId);
				// An update with no open row is turned into a rebuild, so a new open row is still
				// written. A delete with nothing to close simply ends here.
				if(action!=3) action = 4;
			} else {
				if(retList.size()>1) {
					logger.warn("shadowVTDataDefTranslation: Got more then one active shadow rows for translationId="+translationId
						+". Got "+retList.size()+" objects.");
				}
				Iterator iter = retList.iterator();
				// Every open row is closed, not only the first, so a duplicate left from earlier
				// runs is repaired here. objHist ends as the last row closed.
				while(iter.hasNext()) {
					objHist = (VTDataDefTranslationHist)iter.next();
					// All rows closed in one call share one currTime, so their toTime equals the
					// fromTime of the row opened below.
					objHist.setToTime(currTime);
					setVTDataDefTranslationHist(objHist);
				}
			}
		}
		if(action!=3) {
			// objHist is replaced by the new row, so the return value is the open row for actions
			// 1, 2 and 4, and the last closed row, or null, for action 3.
			objHist = new VTDataDefTranslationHist(obj);
			objHist.setFromTime(currTime);
			if(action==4) {
				logger.info("Rebuilding shadow row for VTDataDefTranslation:"+obj.toString());
			}
			// toTime is null means for the object, this hist object is still active
			objHist.setToTime(null);
			// The new row gets a globalId from createVTDataDefTranslationHist when it has none.
			createVTDataDefTranslationHist(objHist);
		}
		return objHist;
	}

	/**
	 * Returns the shadow row in effect at atTime: fromTime is compared against atTime, and toTime
	 * is compared against it or is null. If several rows match, the first returned is used, with
	 * no ordering applied. A null id or no match gives null.
	 */
	public VTDataDefTranslationHist getVTDataDefTranslationHistByObjectId(Long translationId, Date atTime) throws AlvotoDBException {
		if(translationId == null){
			logger.warn("getVTDataDefTranslationHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VTDataDefTranslationHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.translationId", 1, translationId);
		dbQuery.addCompareLeftIsValue(atTime, 10,"obj.fromTime");
		// toTime compared with atTime, or still active
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
			toTimeCond.addCompareLeftIsValue(atTime, 8,"obj.toTime");
			toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getVTDataDefTranslationHistByObjectId: No shadow row found for translationId="
				+translationId+", atTime="+atTime );
			return null;
		}
		// Only the first match is returned; overlapping rows for one id would make the choice
		// depend on the query's order.
		return ((VTDataDefTranslationHist)retList.get(0));
	}

	public VTTranslationSourceElement createVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		// Create and update times come from the transaction begin time, so all writes in one
		// transaction share a timestamp. That createTime also becomes the fromTime of the first
		// shadow row.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VTTranslationSourceElement obj = (VTTranslationSourceElement)databaseMgr.insert(bean);
		// Shadowing runs after the insert, so the generated srcElementId is available to the
		// history row.
		shadowVTTranslationSourceElement(obj, null, 1);
		// Marks the metadata cache dirty after every change so that cached copies are reloaded.
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		// The row is deleted first and its open shadow row closed after. Both run under one
		// transaction begin time only if the caller provides one.
		shadowVTTranslationSourceElement(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVTTranslationSourceElement(Long srcElementId) throws AlvotoDBException {
		databaseMgr.delete(VTTranslationSourceElement.class, srcElementId);
		// Only the id is known here, so obj is null; action 3 never reads obj.
		shadowVTTranslationSourceElement(null, srcElementId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VTTranslationSourceElement setVTTranslationSourceElement(VTTranslationSourceElement bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VTTranslationSourceElement obj = (VTTranslationSourceElement) databaseMgr.update(bean);
		// Update closes the open shadow row at the current time and opens a new one from the
		// updated bean.
		shadowVTTranslationSourceElement(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VTTranslationSourceElement getVTTranslationSourceElement(Long srcElementId) throws AlvotoDBException {
		return (VTTranslationSourceElement)databaseMgr.get(VTTranslationSourceElement.class, srcElementId);
	}

	public int getAllVTTranslationSourceElementsCount( ) throws AlvotoDBException{
		String queryString = "select count(*) from VTTranslationSourceElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTTranslationSourceElementsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTTranslationSourceElements( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElements");
		return databaseMgr.getAll(VTTranslationSourceElement.class);
	}

	public List getAllVTTranslationSourceElementsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementsByRange");
		return databaseMgr.getAllInRange(VTTranslationSourceElement.class, fromIndex, numberOfObjects);
	}

	public VTTranslationSourceElementHist createVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VTTranslationSourceElementHist obj = (VTTranslationSourceElementHist)databaseMgr.insert(bean);
		return obj;
	}

	public void deleteVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
	}

	public void deleteVTTranslationSourceElementHist(Long logId) throws AlvotoDBException {
		databaseMgr.delete(VTTranslationSourceElementHist.class, logId);
	}

	public VTTranslationSourceElementHist setVTTranslationSourceElementHist(VTTranslationSourceElementHist bean) throws AlvotoDBException {
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VTTranslationSourceElementHist obj = (VTTranslationSourceElementHist) databaseMgr.update(bean);
		return obj;
	}

	public VTTranslationSourceElementHist getVTTranslationSourceElementHist(Long logId) throws AlvotoDBException {
		return (VTTranslationSourceElementHist)databaseMgr.get(VTTranslationSourceElementHist.class, logId);
	}

	public int getAllVTTranslationSourceElementHistsCount( ) throws AlvotoDBException{
		String queryString = "select count(*) from VTTranslationSourceElementHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVTTranslationSourceElementHistsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

	public List getAllVTTranslationSourceElementHists( ) throws AlvotoDBException{
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementHists");
		return databaseMgr.getAll(VTTranslationSourceElementHist.class);
	}

	public List getAllVTTranslationSourceElementHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("getAllVTTranslationSourceElementHistsByRange");
		return databaseMgr.getAllInRange(VTTranslationSourceElementHist.class, fromIndex, numberOfObjects);
	}

	/**
	 * Gives each source element without an open shadow row a new one starting at its createTime;
	 * elements that already have one are skipped.
	 */
	public void rebuildShadowVTTranslationSourceElement() throws AlvotoDBException {
		if(logger.isDebugEnabled()) logger.debug("rebuildShadowVTTranslationSourceElement");
		String queryString = "select obj from VTTranslationSourceElement obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		// the subquery lists the objects that have an active shadow row; the main query takes the rest
		String subQueryString = "select subobj.srcElementId from VTTranslationSourceElement subobj, VTTranslationSourceElementHist hist";
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);
		subQuery.addCompareAttributes("subobj.srcElementId",1,"hist.srcElementId");
		subQuery.addCompare("hist.toTime", 5, null);
		dbQuery.addInSubquery("obj.srcElementId", 12, subQuery);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		Iterator iter = retList.iterator();
		while(iter.hasNext()) {
			VTTranslationSourceElement obj = (VTTranslationSourceElement)iter.next();
			shadowVTTranslationSourceElement(obj, null, 4);
		}
	}

	// action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VTTranslationSourceElementHist shadowVTTranslationSourceElement(VTTranslationSourceElement obj, Long srcElementId, int action) throws AlvotoDBException {
		if(srcElementId==null) srcElementId = obj.getSrcElementId();
		Date currTime = new Date();
		VTTranslationSourceElementHist objHist = null;
		if(action==1||action==4) {
			// in case of shadow row create, use original createTime as from time
			currTime = obj.getCreateTime();
			if(currTime==null) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		} else {
			// get the original hist objects that has a null toTime, then set its toTime
			// to the current time
			String queryString = "select obj from VTTranslationSourceElementHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.srcElementId", 1, srcElementId);
			// toTime is null means for the object, this hist object is still active
			dbQuery.addCompare("obj.toTime", 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList==null||retList.size()==0) {
				logger.warn("shadowVTTranslationSourceElement: No shadow row found for srcElementId="+srcElementId);
				// An update with no open row falls back to a rebuild and writes a fresh open row;
				// a delete stops here.
				if(action!=3) action = 4;
			} else {
				if(retList.size()>1) {
					logger.warn("shadowVTTranslationSourceElement: Got more then one active shadow rows for srcElementId="+srcElementId
						+". Got "+retList.size()+" objects.");
				}
				Iterator iter = retList.iterator();
				// All open rows are closed with the same currTime, including duplicates.
				while(iter.hasNext()) {
					objHist = (VTTranslationSourceElementHist)iter.next();
					objHist.setToTime(currTime);
					setVTTranslationSourceElementHist(objHist);
				}
			}
		}
		if(action!=3) {
			// A new open row is created for add, update and rebuild, never for delete.
			objHist = new VTTranslationSourceElementHist(obj);
			objHist.setFromTime(currTime);
			if(action==4) {
				logger.info("Rebuilding shadow row for VTTranslationSourceElement:"+obj.toString());
			}
			// toTime is null means for the object, this hist object is still active
			objHist.setToTime(null);
			createVTTranslationSourceElementHist(objHist);
		}
		return objHist;
	}

	/**
	 * Finds the element's shadow row valid at atTime, or null when the id is null or nothing
	 * matches; with several matches the first is returned.
	 */
	public VTTranslationSourceElementHist getVTTranslationSourceElementHistByObjectId(Long srcElementId, Date atTime) throws AlvotoDBException {
		if(srcElementId == null){
			logger.warn("getVTTranslationSourceElementHistByObjectId: nulll id passed to the method");
			return null;
		}
		String queryString = "select obj from VTTranslationSourceElementHist obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("obj.srcElementId", 1, srcElementId);
		dbQuery.addCompareLeftIsValue(atTime, 10,"obj.fromTime");
		// toTime compared with atTime, or still active
		AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
			toTimeCond.addCompareLeftIsValue(atTime, 8,"obj.toTime");
			toTimeCond.addCompare("obj.toTime", 5, null);
		dbQuery.addCondition(toTimeCond, 100);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getVTTranslationSourceElementHistByObjectId: No shadow row found for srcElementId="
				+srcElementId+", atTime="+atTime );
			return null;
		}
		return ((VTTranslationSourceElementHist)retList.get(0));
	}

	public VPattern createVPattern(VPattern bean) throws AlvotoDBException {
		// The transaction begin time is used, not the clock, so createTime and updateTime match
		// and the first shadow row starts at that instant.
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		bean.setUpdateTime(bean.getCreateTime());
		VPattern obj = (VPattern)databaseMgr.insert(bean);
		// Shadowing follows the insert so that patternId is assigned before the history row copies
		// it.
		shadowVPattern(obj, null, 1);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public void deleteVPattern(VPattern bean) throws AlvotoDBException {
		databaseMgr.delete(bean);
		// Deleting closes the pattern's open shadow row and opens none, leaving history only.
		shadowVPattern(bean, null, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public void deleteVPattern(Long patternId) throws AlvotoDBException {
		databaseMgr.delete(VPattern.class, patternId);
		// Delete by id passes a null bean; the shadow step needs only patternId when action is 3.
		shadowVPattern(null, patternId, 3);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
	}

	public VPattern setVPattern(VPattern bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
		if(StringUtil.isEmpty(bean.getGlobalId())) bean.setGlobalId(VCryptCommonUtil.generateUID(""+bean.hashCode()));
		VPattern obj = (VPattern) databaseMgr.update(bean);
		// Update closes the old open row at the current time and opens one for the new state.
		shadowVPattern(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
		return obj;
	}

	public VPattern getVPattern(Long patternId) throws AlvotoDBException {
		return (VPattern)databaseMgr.get(VPattern.class, patternId);
	}

	public int getAllVPatternsCount( ) throws AlvotoDBException{
		String queryString = "select count(*) from VPattern obj";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if(retList==null||retList.size()==0) {
			logger.warn("getAllVPatternsCount( ) now rows returned. queryString="+queryString );
			return 0;
		}
		return ((Number)retList.get(0)).intValue();
	}

}
