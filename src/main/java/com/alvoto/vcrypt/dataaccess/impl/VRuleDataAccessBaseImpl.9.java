package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRuleOverRideLog;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VRuleVersionHist;
import com.alvoto.vcrypt.bean.VRuleVersionMap;
import com.alvoto.vcrypt.bean.VRuleVersionTree;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.bean.VScoreActionHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {
	static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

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

}
