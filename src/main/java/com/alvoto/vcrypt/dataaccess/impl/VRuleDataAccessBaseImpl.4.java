package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileListMapHist;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamCustomHist;
import com.alvoto.vcrypt.bean.VRuleParamHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VRuleDataAccessBaseImpl extends DataAccessBaseImpl {
  static Logger logger = Logger.getLogger(VRuleDataAccessBaseImpl.class);

  public VProfileListMapHist setVProfileListMapHist(VProfileListMapHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      // The globalId comes from the bean's hash code and is only filled in when empty, so an
      // existing id is never replaced.
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VProfileListMapHist obj = (VProfileListMapHist)databaseMgr.update(bean);

    return obj;
  }

  public VProfileListMapHist getVProfileListMapHist(Long logId) throws AlvotoDBException {
    return (VProfileListMapHist)databaseMgr.get(VProfileListMapHist.class, logId);
  }

  public int getAllVProfileListMapHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VProfileListMapHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    // An empty or null result counts as zero rows. It is logged, not thrown.
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVProfileListMapHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVProfileListMapHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVProfileListMapHists");
    }
    return databaseMgr.getAll(VProfileListMapHist.class);
  }

  /**
   * isDescending is not passed on; fromIndex and numberOfObjects go straight to getAllInRange.
   */
  public List getAllVProfileListMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVProfileListMapHistsByRange");
    }
    return databaseMgr.getAllInRange(VProfileListMapHist.class, fromIndex, numberOfObjects);
  }

  /**
   * Walks the master rows picked by the subquery and opens a new history row for each one through
   * the rebuild action. Each row is logged at info level.
   */
  public void rebuildShadowVProfileListMap() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("rebuildShadowVProfileListMap");
    }

    String queryString = "select obj from VProfileListMap obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);

    // Get the objects those do not have have without shadow row
    queryString = "select subobj.mapId from VProfileListMap subobj, VProfileListMapHist hist";
    AlvotoDBQuery subQuery = new AlvotoDBQuery();
    subQuery.setQueryString(queryString);
    subQuery.addCompareAttributes("subobj.mapId", 1, "hist.mapId");
    subQuery.addCompare("hist.toTime", 5, null);
    // The subquery pairs master rows with history rows whose toTime matches the condition above.
    // The outer query filters masters by mapId against that set.
    dbQuery.addInSubquery("obj.mapId", 12, subQuery);

    List retList = databaseMgr.executeDBQuery(dbQuery);

    Iterator iter = retList.iterator();

    while (iter.hasNext()) {
      VProfileListMap obj = (VProfileListMap) iter.next();
      shadowVProfileListMap(obj, null, 4);
    }
  }

  /**
   * This method can take the original object or just the original object id for which the shadow to be made. This can be used for the master data for which no
   * object construction is required.
   * Action codes: 1 insert, 2 update, 3 delete, 4 rebuild.
   */
  VProfileListMapHist shadowVProfileListMap(VProfileListMap obj, Long mapId, int action) throws AlvotoDBException {

    // When only the id is passed, obj must not be null, or this line throws.
    if ( mapId == null ) {
      mapId = obj.getMapId();
    }

    Date currTime = new Date();
    VProfileListMapHist objHist = null;
    // Set the shadow row to close
    if ( action == 1
         || action == 4) {
      // Assume create time is same as current time
      currTime = obj.getCreateTime();
      if ( currTime == null ) {
        // Writing the create time back onto the master bean keeps it equal to the fromTime of the
        // history row opened below.
        obj.setCreateTime(new Date());
        currTime = obj.getCreateTime();
      }
    } else {
      String queryString = "select obj from VProfileListMapHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare( "obj.mapId", 1, mapId);
      dbQuery.addCompare("obj.toTime", 5, null);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0) {
        logger.warn("shadowVProfileListMap: No shadow row found for mapId=" + mapId);
        // No shadow row found. Change the action to rebuild
        if ( action != 3 ) {
          // An update with no open row falls through to the insert step below as a rebuild, so the
          // gap gets logged. A delete with no open row leaves the history untouched.
          action = 4;
        }
      } else {
        if ( retList.size() > 1 ) {
            logger.warn("shadowVProfileListMap: Got more then one active shadow rows for mapId=" + mapId + ". Got "+retList.size()+" objects.");
        }
        // Every open row is closed, not just the first, so a duplicate open row does not remain
        // after this call.
        for ( Iterator iter = retList.iterator(); iter.hasNext(); ) {
          objHist = (VProfileListMapHist)iter.next();
          // Set the ending time for this record
          objHist.setToTime(currTime);
          setVProfileListMapHist( objHist );
        }
      }
    }

    // Insert the new shadow row if the action is not delete
    if ( action != 3 ) {
      // Copy all values from master to history row.
      objHist = new VProfileListMapHist(obj);
      objHist.setFromTime(currTime);
      if ( action == 4 ) {
        logger.info("Rebuilding shadow row for VProfileListMap:" + obj.toString());
      }
      // Clearing toTime marks this copy as the open row that later updates and deletes will look
      // up.
      objHist.setToTime( null );
      createVProfileListMapHist( objHist );
    }
    return objHist;
  }

  /**
   * Returns the history row whose time range covers atTime, or null if no row matches or mapId is
   * null. atTime is checked against fromTime, and toTime may also be unset, which means the row is
   * still open.
   */
  public VProfileListMapHist getVProfileListMapHistByObjectId(Long mapId, Date atTime) throws AlvotoDBException {
    if (mapId == null) {
        logger.warn("getVProfileListMapHistByObjectId: nulll id passed to the method");
      return null;
    }
    String queryString = "select obj from VProfileListMapHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare( "obj.mapId", 1, mapId);
    dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
    toTimeCond.addCompare("obj.toTime", 5, null);
    // Both toTime checks sit in one grouped condition, so a row passes on either one together with
    // the mapId and fromTime checks.
    dbQuery.addCondition(toTimeCond, 100);

    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getVProfileListMapHistByObjectId: No shadow row found for mapId=" + mapId+", atTime="+atTime);
      return null;
    }
    // If more than one row matches, only the first one the query returns is used.
    return (VProfileListMapHist)retList.get(0);
  }

  /**
   * The create and update times both take the transaction start time, so every row written in one
   * transaction shares a timestamp. The history row then picks up this create time as its
   * fromTime.
   */
  public VRuleParam createVRuleParam(VRuleParam bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    bean.setUpdateTime(bean.getCreateTime());
    VRuleParam obj = (VRuleParam)databaseMgr.insert(bean);
    // The history row is written after the insert, so it copies the state as stored, including any
    // generated id.
    shadowVRuleParam(obj, null, 1);
    // Rule parameter changes mark the rule instance cache dirty, so cached rules get reloaded.
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public void deleteVRuleParam(VRuleParam bean) throws AlvotoDBException {
    // The master row is deleted first, and then its open history row is closed. No new history row
    // is opened.
    databaseMgr.delete(bean);
    shadowVRuleParam(bean, null, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public void deleteVRuleParam(Long paramId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParam.class, paramId);
    // Only the id is known here, so a null bean is passed. The shadow method then works from
    // paramId alone.
    shadowVRuleParam(null, paramId, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public VRuleParam setVRuleParam(VRuleParam bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    // Only the update time moves; the create time stays as it was stored.
    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VRuleParam obj = (VRuleParam)databaseMgr.update(bean);
    // Action 2 closes the open history row at the current time and opens a new one from the
    // updated state.
    shadowVRuleParam(obj, null, 2);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public VRuleParam getVRuleParam(Long paramId) throws AlvotoDBException {
    return (VRuleParam)databaseMgr.get(VRuleParam.class, paramId);
  }

  public int getAllVRuleParamsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParam obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParams() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParams");
    }
    return databaseMgr.getAll(VRuleParam.class);
  }

  public List getAllVRuleParamsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParam.class, fromIndex, numberOfObjects);
  }

  public VRuleParamHist createVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VRuleParamHist obj = (VRuleParamHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleParamHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamHist.class, logId);
  }

  public VRuleParamHist setVRuleParamHist(VRuleParamHist bean) throws AlvotoDBException {
    if (StringUtil.isEmpty(bean.getGlobalId())) {
      bean.setGlobalId(VCryptCommonUtil.generateUID("" + bean.hashCode()));
    }
    VRuleParamHist obj = (VRuleParamHist)databaseMgr.update(bean);

    return obj;
  }

  public VRuleParamHist getVRuleParamHist(Long logId) throws AlvotoDBException {
    return (VRuleParamHist)databaseMgr.get(VRuleParamHist.class, logId);
  }

  public int getAllVRuleParamHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamHists");
    }
    return databaseMgr.getAll(VRuleParamHist.class);
  }

  public List getAllVRuleParamHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamHistsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamHist.class, fromIndex, numberOfObjects);
  }

  /**
   * Opens a history row for each VRuleParam picked by the subquery, using the rebuild action.
   */
  public void rebuildShadowVRuleParam() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("rebuildShadowVRuleParam");
    }

    String queryString = "select obj from VRuleParam obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);

    // Get the objects those do not have have without shadow row
    queryString = "select subobj.paramId from VRuleParam subobj, VRuleParamHist hist";
    AlvotoDBQuery subQuery = new AlvotoDBQuery();
    subQuery.setQueryString(queryString);
    subQuery.addCompareAttributes("subobj.paramId", 1, "hist.paramId");
    subQuery.addCompare("hist.toTime", 5, null);
    dbQuery.addInSubquery("obj.paramId", 12, subQuery);

    List retList = databaseMgr.executeDBQuery(dbQuery);

    Iterator iter = retList.iterator();

    while (iter.hasNext()) {
      VRuleParam obj = (VRuleParam) iter.next();
      shadowVRuleParam(obj, null, 4);
    }
  }

  /**
   * This method can take the original object or just the original object id for which the shadow to be made. This can be used for the master data for which no
   * object construction is required.
   * Action codes: 1 insert, 2 update, 3 delete, 4 rebuild.
   */
  VRuleParamHist shadowVRuleParam(VRuleParam obj, Long paramId, int action) throws AlvotoDBException {

    if ( paramId == null ) {
      paramId = obj.getParamId();
    }

    Date currTime = new Date();
    VRuleParamHist objHist = null;
    // Set the shadow row to close
    if ( action == 1
         || action == 4) {
      // Assume create time is same as current time
      currTime = obj.getCreateTime();
      if ( currTime == null ) {
        obj.setCreateTime(new Date());
        currTime = obj.getCreateTime();
      }
    } else {
      String queryString = "select obj from VRuleParamHist obj";
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString(queryString);
      dbQuery.addCompare( "obj.paramId", 1, paramId);
      dbQuery.addCompare("obj.toTime", 5, null);
      List retList = databaseMgr.executeDBQuery(dbQuery);
      if (retList == null || retList.size() == 0) {
        logger.warn("shadowVRuleParam: No shadow row found for paramId=" + paramId);
        // No shadow row found. Change the action to rebuild
        if ( action != 3 ) {
          // An update with no open row becomes a rebuild, so a fresh open row is still created.
          action = 4;
        }
      } else {
        if ( retList.size() > 1 ) {
            logger.warn("shadowVRuleParam: Got more then one active shadow rows for paramId=" + paramId + ". Got "+retList.size()+" objects.");
        }
        // All open rows are closed, including duplicates, using the same currTime.
        for ( Iterator iter = retList.iterator(); iter.hasNext(); ) {
          objHist = (VRuleParamHist)iter.next();
          // Set the ending time for this record
          objHist.setToTime(currTime);
          setVRuleParamHist( objHist );
        }
      }
    }

    // Insert the new shadow row if the action is not delete
    if ( action != 3 ) {
      // Copy all values from master to history row.
      objHist = new VRuleParamHist(obj);
      objHist.setFromTime(currTime);
      if ( action == 4 ) {
        logger.info("Rebuilding shadow row for VRuleParam:" + obj.toString());
      }
      objHist.setToTime( null );
      createVRuleParamHist( objHist );
    }
    return objHist;
  }

  /**
   * Returns the VRuleParam history row in effect at atTime, or the first of several. It returns
   * null for a null id or when no row matches.
   */
  public VRuleParamHist getVRuleParamHistByObjectId(Long paramId, Date atTime) throws AlvotoDBException {
    if (paramId == null) {
        logger.warn("getVRuleParamHistByObjectId: nulll id passed to the method");
      return null;
    }
    String queryString = "select obj from VRuleParamHist obj";
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    dbQuery.addCompare( "obj.paramId", 1, paramId);
    dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
    AlvotoConditionExpr toTimeCond = new AlvotoConditionExpr(101);
    toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
    toTimeCond.addCompare("obj.toTime", 5, null);
    dbQuery.addCondition(toTimeCond, 100);

    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList == null || retList.size() == 0) {
      logger.warn("getVRuleParamHistByObjectId: No shadow row found for paramId=" + paramId+", atTime="+atTime);
      return null;
    }
    return (VRuleParamHist)retList.get(0);
  }

  /**
   * Unlike VRuleParam, no globalId is assigned here.
   */
  public VRuleParamCustom createVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {

    bean.setCreateTime(databaseMgr.getTransactionBeginTime());
    bean.setUpdateTime(bean.getCreateTime());
    VRuleParamCustom obj = (VRuleParamCustom)databaseMgr.insert(bean);
    // History is kept through shadowVRuleParamCustom, which is called with the same action codes
    // as above.
    shadowVRuleParamCustom(obj, null, 1);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
    return obj;
  }

  public void deleteVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
    shadowVRuleParamCustom(bean, null, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public void deleteVRuleParamCustom(Long customId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamCustom.class, customId);
    // Only the id is passed; the shadow method then works from customId.
    shadowVRuleParamCustom(null, customId, 3);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
  }

  public VRuleParamCustom setVRuleParamCustom(VRuleParamCustom bean) throws AlvotoDBException {

    bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
    VRuleParamCustom obj = (VRuleParamCustom)databaseMgr.update(bean);
    shadowVRuleParamCustom(obj, null, 2);
    DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);

    return obj;
  }

  public VRuleParamCustom getVRuleParamCustom(Long customId) throws AlvotoDBException {
    return (VRuleParamCustom)databaseMgr.get(VRuleParamCustom.class, customId);
  }

  public int getAllVRuleParamCustomsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamCustom obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamCustomsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamCustoms() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustoms");
    }
    return databaseMgr.getAll(VRuleParamCustom.class);
  }

  public List getAllVRuleParamCustomsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamCustom.class, fromIndex, numberOfObjects);
  }

  public VRuleParamCustomHist createVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {

    VRuleParamCustomHist obj = (VRuleParamCustomHist)databaseMgr.insert(bean);
    return obj;
  }

  public void deleteVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {
    databaseMgr.delete(bean);
  }

  public void deleteVRuleParamCustomHist(Long logId) throws AlvotoDBException {
    databaseMgr.delete(VRuleParamCustomHist.class, logId);
  }

  public VRuleParamCustomHist setVRuleParamCustomHist(VRuleParamCustomHist bean) throws AlvotoDBException {
    VRuleParamCustomHist obj = (VRuleParamCustomHist)databaseMgr.update(bean);

    return obj;
  }

  public VRuleParamCustomHist getVRuleParamCustomHist(Long logId) throws AlvotoDBException {
    return (VRuleParamCustomHist)databaseMgr.get(VRuleParamCustomHist.class, logId);
  }

  public int getAllVRuleParamCustomHistsCount() throws AlvotoDBException {
    // Creating HQL string
    String queryString = "select count(*) from VRuleParamCustomHist obj";

    // preparing the db query
    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString(queryString);
    List retList = databaseMgr.executeDBQuery(dbQuery);
    if (retList != null && retList.size() != 0) {
      return ((Number)retList.get(0)).intValue();
    } else {
      logger.warn("getAllVRuleParamCustomHistsCount( ) now rows returned. queryString="+queryString);
      return 0;
    }

  }

  public List getAllVRuleParamCustomHists() throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomHists");
    }
    return databaseMgr.getAll(VRuleParamCustomHist.class);
  }

  public List getAllVRuleParamCustomHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException {
    if (logger.isDebugEnabled()) {
      logger.debug("getAllVRuleParamCustomHistsByRange");
    }
    return databaseMgr.getAllInRange(VRuleParamCustomHist.class, fromIndex, numberOfObjects);
  }

}
