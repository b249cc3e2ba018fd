package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityHist;
import com.alvoto.vcrypt.bean.VPatternHist;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VPatternParamHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptTrackerDataAccessBaseImpl extends DataAccessBaseImpl {
    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessBaseImpl.class);

    public List getAllVPatterns() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatterns");
        }
        return databaseMgr.getAll(VPattern.class);
    }

    public List getAllVPatternsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternsByRange");
        }
        // isDescending is accepted but not passed on, so the order comes from getAllInRange alone.
        return databaseMgr.getAllInRange(VPattern.class, fromIndex, numberOfObjects);
    }

    public VPatternHist createVPatternHist(VPatternHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            // A global id is generated only when empty, so an id already set is kept on insert and
            // on update. The hash code is only the seed passed to generateUID.
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternHist obj = (VPatternHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVPatternHist(VPatternHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVPatternHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VPatternHist.class, logId);
    }

    public VPatternHist setVPatternHist(VPatternHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternHist obj = (VPatternHist) databaseMgr.update(bean);
        return obj;
    }

    public VPatternHist getVPatternHist(Long logId) throws AlvotoDBException {
        return (VPatternHist) databaseMgr.get(VPatternHist.class, logId);
    }

    public int getAllVPatternHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            // count(*) comes back as a Number whose exact type varies, so intValue is used; above
            // Integer.MAX_VALUE it would wrap. An empty result gives 0.
            return ((Number) retList.get(0)).intValue();
        }
        logger.warn("getAllVPatternHistsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternHists");
        }
        return databaseMgr.getAll(VPatternHist.class);
    }

    public List getAllVPatternHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternHistsByRange");
        }
        return databaseMgr.getAllInRange(VPatternHist.class, fromIndex, numberOfObjects);
    }

    public void rebuildShadowVPattern() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVPattern");
        }
        // Select the patterns that have no active shadow row.
        String queryString = "select obj from VPattern obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        String subQueryString = "select subobj.patternId from VPattern subobj, VPatternHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.patternId", 1, "hist.patternId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.patternId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VPattern obj = (VPattern) iter.next();
            shadowVPattern(obj, null, 4);
        }
    }

    // action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VPatternHist shadowVPattern(VPattern obj, Long patternId, int action) throws AlvotoDBException {
		// The id is taken from obj only when none is passed, so a delete by id may pass a null
		// obj. Any action other than delete then needs a non-null obj.
		if (patternId == null) {
			patternId = obj.getPatternId();
		}
		Date currTime = new Date();
		VPatternHist objHist = null;
		if (action != 1 && action != 4) {
			// Try to set the toTime to the current time of the active row.
			String queryString = "select obj from VPatternHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.patternId", 1, patternId);
			dbQuery.addCompare("obj.toTime" , 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
                logger.warn("shadowVPattern: No shadow row found for "
	                + "patternId=" + patternId);
                // A missing open row on update is treated as a rebuild, so the new row starts at
                // the pattern's create time instead of now. A delete with nothing to close does
                // nothing more.
                if (action != 3) {
					action = 4;
				}
            } else {
                // More than one open row is logged but all of them are closed, which brings the
                // pattern back to a single open row.
                if (retList.size() > 1) {
                    logger.warn("shadowVPattern: Got more then one active shadow rows for "
		                + "patternId=" + patternId
                        + ". Got " + retList.size() + " objects.");
                }
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VPatternHist) iter.next();
					// The same currTime closes the old rows here and opens the new row below, so
					// the periods meet with no gap and no overlap.
					objHist.setToTime(currTime);
					setVPatternHist(objHist);
				}
			}
		} else {
	       // On add or rebuild use the create time of the VPattern object.
		   currTime = obj.getCreateTime();
           if (currTime == null) {
              // No create time set. Set it to current date.
              obj.setCreateTime(new Date());
		      currTime = obj.getCreateTime();
           }
		}

		if (action != 3) {
			objHist = new VPatternHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
                logger.info("Rebuilding shadow row for VPattern:" + obj.toString());
			}
			objHist.setToTime(null);
			createVPatternHist(objHist);
		}
		return objHist;
	}

    public VPatternHist getVPatternHistByObjectId(Long patternId, Date atTime) throws AlvotoDBException {
        // A null id returns null at once instead of querying for a null patternId.
        if (patternId == null) {
            logger.warn("getVPatternHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VPatternHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.patternId", 1, patternId);
        // Matches the row whose fromTime is at or before atTime (code 10), and whose toTime is
        // after atTime (code 8) or null. The two toTime tests are joined by condition group 101
        // and added with 100. For example, a row running from 10:00 to 11:00 matches atTime 10:30,
        // and the open row from 11:00 matches 11:30.
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // If rows overlap, the first one returned is used, and the order is not fixed by the
        // query.
        if (retList != null && retList.size() != 0) {
            return (VPatternHist) retList.get(0);
        }
        logger.warn("getVPatternHistByObjectId: No shadow row found for patternId=" + patternId + ", atTime=" + atTime);
        return null;
    }

    public VPatternEntity createVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
        // Create and update times both come from the transaction begin time, so every row written
        // in one transaction carries the same stamp. The history row is written after the insert
        // so the generated id is present.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VPatternEntity obj = (VPatternEntity) databaseMgr.insert(bean);
        shadowVPatternEntity(obj, null, 1);
        // Entity, param and pattern changes mark the metadata cache dirty so cached copies are
        // reloaded.
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // The bean is deleted first, then its open history row is closed. No new row is opened, so
        // no time after this resolves to the entity.
        shadowVPatternEntity(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVPatternEntity(Long patternEntityId) throws AlvotoDBException {
        databaseMgr.delete(VPatternEntity.class, patternEntityId);
        // Delete by id passes a null object; shadowVPatternEntity reads only the id for action 3.
        shadowVPatternEntity(null, patternEntityId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VPatternEntity setVPatternEntity(VPatternEntity bean) throws AlvotoDBException {
		// Only the update time changes on update; the create time is left as loaded, and the
		// history uses it only when rebuilding.
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntity obj = (VPatternEntity) databaseMgr.update(bean);
		shadowVPatternEntity(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VPatternEntity getVPatternEntity(Long patternEntityId) throws AlvotoDBException {
        VPatternEntity obj = (VPatternEntity) databaseMgr.get(VPatternEntity.class, patternEntityId);
        return obj;
    }

    public int getAllVPatternEntitysCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternEntity obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        logger.warn("getAllVPatternEntitysCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternEntitys() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntitys");
        }
        return databaseMgr.getAll(VPatternEntity.class);
    }

    public List getAllVPatternEntitysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntitysByRange");
        }
        return databaseMgr.getAllInRange(VPatternEntity.class, fromIndex, numberOfObjects);
    }

    public VPatternEntityHist createVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntityHist obj = (VPatternEntityHist) databaseMgr.insert(bean);
        return obj;
    }

    public void deleteVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
    }

    public void deleteVPatternEntityHist(Long logId) throws AlvotoDBException {
        databaseMgr.delete(VPatternEntityHist.class, logId);
    }

    public VPatternEntityHist setVPatternEntityHist(VPatternEntityHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternEntityHist obj = (VPatternEntityHist) databaseMgr.update(bean);
        return obj;
    }

    public VPatternEntityHist getVPatternEntityHist(Long logId) throws AlvotoDBException {
        return (VPatternEntityHist) databaseMgr.get(VPatternEntityHist.class, logId);
    }

    public int getAllVPatternEntityHistsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternEntityHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        logger.warn("getAllVPatternEntityHistsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternEntityHists() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntityHists");
        }
        return databaseMgr.getAll(VPatternEntityHist.class);
    }

    public List getAllVPatternEntityHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternEntityHistsByRange");
        }
        return databaseMgr.getAllInRange(VPatternEntityHist.class, fromIndex, numberOfObjects);
    }

    public void rebuildShadowVPatternEntity() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("rebuildShadowVPatternEntity");
        }
        // Select the pattern entities that have no active shadow row.
        String queryString = "select obj from VPatternEntity obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        String subQueryString = "select subobj.patternEntityId from VPatternEntity subobj, VPatternEntityHist hist";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString(subQueryString);
        subQuery.addCompareAttributes("subobj.patternEntityId", 1, "hist.patternEntityId");
        subQuery.addCompare("hist.toTime", 5, null);
        dbQuery.addInSubquery("obj.patternEntityId", 12, subQuery);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        Iterator iter = retList.iterator();
        while (iter.hasNext()) {
            VPatternEntity obj = (VPatternEntity) iter.next();
            shadowVPatternEntity(obj, null, 4);
        }
    }

    // action: 1 = add, 2 = update, 3 = delete, 4 = rebuild
	VPatternEntityHist shadowVPatternEntity(VPatternEntity obj, Long patternEntityId, int action) throws AlvotoDBException {
		if (patternEntityId == null) {
			patternEntityId = obj.getPatternEntityId();
		}
		Date currTime = new Date();
		VPatternEntityHist objHist = null;
		if (action != 1 && action != 4) {
			// Try to set the toTime to the current time of the active row.
			String queryString = "select obj from VPatternEntityHist obj";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);
			dbQuery.addCompare("obj.patternEntityId", 1, patternEntityId);
			dbQuery.addCompare("obj.toTime" , 5, null);
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList == null || retList.size() == 0) {
                logger.warn("shadowVPatternEntity: No shadow row found for "
	                + "patternEntityId=" + patternEntityId);
                // With no open row found, an update falls back to a rebuild so history still gets
                // a row; a delete just stops.
                if (action != 3) {
					action = 4;
				}
            } else {
                if (retList.size() > 1) {
                    logger.warn("shadowVPatternEntity: Got more then one active shadow rows for "
		                + "patternEntityId=" + patternEntityId
                        + ". Got " + retList.size() + " objects.");
                }
				Iterator iter = retList.iterator();
				while (iter.hasNext()) {
					objHist = (VPatternEntityHist) iter.next();
					// Closing and the next fromTime share currTime, so consecutive periods meet
					// exactly.
					objHist.setToTime(currTime);
					setVPatternEntityHist(objHist);
				}
			}
		} else {
	       // On add or rebuild use the create time of the VPatternEntity object.
		   currTime = obj.getCreateTime();
           if (currTime == null) {
              // No create time set. Set it to current date.
              obj.setCreateTime(new Date());
		      currTime = obj.getCreateTime();
           }
		}

		if (action != 3) {
			objHist = new VPatternEntityHist(obj);
			objHist.setFromTime(currTime);
			if (action == 4) {
                logger.info("Rebuilding shadow row for VPatternEntity:" + obj.toString());
			}
			objHist.setToTime(null);
			createVPatternEntityHist(objHist);
		}
		return objHist;
	}

    public VPatternEntityHist getVPatternEntityHistByObjectId(Long patternEntityId, Date atTime) throws AlvotoDBException {
        if (patternEntityId == null) {
            logger.warn("getVPatternEntityHistByObjectId: nulll id passed to the method");
            return null;
        }
        String queryString = "select obj from VPatternEntityHist obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.patternEntityId", 1, patternEntityId);
        // Finds the row whose period holds atTime: fromTime at or before it, and toTime after it
        // or null (still open).
        dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
        AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
        toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
        toTimeCond.addCompare("obj.toTime", 5, null);
        dbQuery.addCondition(toTimeCond, 100);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return (VPatternEntityHist) retList.get(0);
        }
        logger.warn("getVPatternEntityHistByObjectId: No shadow row found for patternEntityId=" + patternEntityId
                + ", atTime=" + atTime);
        return null;
    }

    public VPatternParam createVPatternParam(VPatternParam bean) throws AlvotoDBException {
        // The history row copies the inserted object, so the times and global id must be set
        // before insert.
        bean.setCreateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        bean.setUpdateTime(bean.getCreateTime());
        VPatternParam obj = (VPatternParam) databaseMgr.insert(bean);
        shadowVPatternParam(obj, null, 1);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public void deleteVPatternParam(VPatternParam bean) throws AlvotoDBException {
        databaseMgr.delete(bean);
        // Deleting a param closes its open history row and opens no new one.
        shadowVPatternParam(bean, null, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public void deleteVPatternParam(Long paramId) throws AlvotoDBException {
        databaseMgr.delete(VPatternParam.class, paramId);
        shadowVPatternParam(null, paramId, 3);
        DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
    }

    public VPatternParam setVPatternParam(VPatternParam bean) throws AlvotoDBException {
		bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternParam obj = (VPatternParam) databaseMgr.update(bean);
		shadowVPatternParam(obj, null, 2);
		DBCacheMonitor.getInstance().markCacheDirty(metaDataCacheType);
        return obj;
    }

    public VPatternParam getVPatternParam(Long paramId) throws AlvotoDBException {
        VPatternParam obj = (VPatternParam) databaseMgr.get(VPatternParam.class, paramId);
        return obj;
    }

    public int getAllVPatternParamsCount() throws AlvotoDBException {
        String queryString = "select count(*) from VPatternParam obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() != 0) {
            return ((Number) retList.get(0)).intValue();
        }
        logger.warn("getAllVPatternParamsCount( ) now rows returned. queryString=" + queryString);
        return 0;
    }

    public List getAllVPatternParams() throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternParams");
        }
        return databaseMgr.getAll(VPatternParam.class);
    }

    public List getAllVPatternParamsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVPatternParamsByRange");
        }
        return databaseMgr.getAllInRange(VPatternParam.class, fromIndex, numberOfObjects);
    }

    public VPatternParamHist createVPatternParamHist(VPatternParamHist bean) throws AlvotoDBException {
        if (StringUtil.isEmpty(bean.getGlobalId())) {
            bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
        }
        VPatternParamHist obj = (VPatternParamHist) databaseMgr.insert(bean);
        return obj;
    }
}
