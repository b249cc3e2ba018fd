/*
 * Gathers what is known about one logged transaction. That covers the VTransactionLog row, its
 * data rows keyed by row order, the entities involved, and the lists that link those entities to
 * definition mappings. Callers fill it through the add and set methods, then read values either by
 * DataElemDef (row id plus column index) or by fully qualified key through TransactionHandler. The
 * transaction definition and session data are fetched from shared singletons using ids on the log,
 * so the log must be set before those calls.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data structure to hold the TransactionLog for the request and its relavent data.
 */
public class TransactionLogData {
    /**
     * Stays null after the no-arg constructor until setVTransactionLog is called.
     * getTransactionDef, getCreateTime and getUpdateTime dereference it directly.
     */
    private VTransactionLog log;
    /**
     * Keyed by each row's row order. Two rows with the same order cannot both be kept; the later
     * one wins.
     */
    private Map<Integer, VTTrxData> trxDataListByRowId;

    /**
     * In this class this list is only appended to and printed by toString.
     */
    private List<VTEntityOneMap> entityMap = null;
    private List<Entity> entityList;
    private List<VTEntityTrxMap> trxEntityMapList;
    /**
     * This map and the next stay null until set. Their getters then return an immutable empty map
     * rather than null.
     */
    private Map<Long, Entity> entityOneMap = null;
    private Map<Long, TransactionEntityMapDef> trxEntityDefMapList = null;

    private static Logger logger = Logger.getLogger(TransactionLogData.class);

    public TransactionLogData() {
        entityMap = new ArrayList<VTEntityOneMap>();
        entityList = new ArrayList<Entity>();
        trxDataListByRowId = new HashMap<Integer, VTTrxData>();
        trxEntityMapList = new ArrayList<VTEntityTrxMap>();
    }

    public TransactionLogData(VTransactionLog log) {
        this.log = log;
        entityMap = new ArrayList<VTEntityOneMap>();
        entityList = new ArrayList<Entity>();
        trxDataListByRowId = new HashMap<Integer, VTTrxData>();
        trxEntityMapList = new ArrayList<VTEntityTrxMap>();
    }

    /**
     * Null is ignored, but duplicates are kept. Lookups by id return the first match in insertion
     * order.
     */
    public void addEntity(Entity entity) {
        if (entity != null)
            entityList.add(entity);
    }

    public void addEntityMap(VTEntityOneMap vtEntityOneMap) {
        if (vtEntityOneMap != null)
            entityMap.add(vtEntityOneMap);
    }

    public void addTrxEntityMap(VTEntityTrxMap vtEntityTrxMap) {
        if (vtEntityTrxMap != null)
            trxEntityMapList.add(vtEntityTrxMap);
    }

    public void addEntityMapList(List<VTEntityOneMap> vtEntityOneMapList) {
        if (vtEntityOneMapList != null)
            entityMap.addAll(vtEntityOneMapList);
    }


    public VTransactionLog getVTransactionLog() {
        return log;
    }

    public void setVTransactionLog(VTransactionLog vTransactionLog) {
        this.log = vTransactionLog;
    }


      /**
       * Null is replaced with a new list so that later addEntity calls and scans still work. A
       * non-null list is kept by reference.
       */
      public void setEntityList(List<Entity> entityList) {
          this.entityList = entityList == null ? new ArrayList<Entity>(): entityList;
      }

    public List<Entity> getEntityList() {
        return entityList == null ? Collections.<Entity>emptyList() : entityList;
    }

    public void setEntityOneMap(Map<Long, Entity> entityOneMap) {
        this.entityOneMap = entityOneMap;
    }

    public Map<Long, Entity> getEntityOneMap() {
        return entityOneMap == null ? Collections.<Long, Entity>emptyMap() : entityOneMap;
    }

    public void setTrxEntityDefMapList(Map<Long, TransactionEntityMapDef> trxEntityDefMapList) {
        this.trxEntityDefMapList = trxEntityDefMapList;
    }

    public Map<Long, TransactionEntityMapDef> getTrxEntityDefMapList() {
        return trxEntityDefMapList == null ? Collections.<Long, TransactionEntityMapDef>emptyMap() : trxEntityDefMapList;
    }

    /**
     * Despite the name, this matches on the id of each Entity's underlying bean. It scans linearly
     * and returns the first match, or null. Every listed Entity must have a non-null bean and id.
     */
    public Entity getEntityByType(Long entityId) {
        Iterator<Entity> itr = entityList.iterator();
        while (itr.hasNext()) {
            Entity entity = (Entity) itr.next();
            if (entity.getEntity().getEntityId().equals(entityId))
                return entity;
        }
        return null;
    }

    /**
     * Takes the object id from the first link whose defMapId equals mapId, ignoring any later
     * links, and resolves it through getEntityByType. For example, with links 5→10 and 5→11, mapId
     * 5 gives entity 10. Every link must have a non-null defMapId.
     */
    public Entity getEntityByDefMapId(Long mapId) {
        Long entId = null;
        Iterator<VTEntityTrxMap> it = trxEntityMapList.iterator();
        while (it.hasNext()) {
            VTEntityTrxMap entTrxMap = (VTEntityTrxMap) it.next();

            if (entTrxMap.getDefMapId().equals(mapId)) {
                entId = entTrxMap.getObjectId(); // Assumes only 1
                break;
            }
        }
        if (entId != null)
            return getEntityByType(entId);
        else
            return null;
    }

    /**
     * Unlike getEntityByDefMapId, this follows every matching link and silently skips ids with no
     * loaded entity. For example, links 5→10 and 5→11 with only entity 10 loaded give a
     * one-element list. The result is never null; it is empty when nothing matches.
     */
    public List<Entity> getEntitiesByDefMapId(Long mapId) {
        List<Entity> retList = new ArrayList<Entity>();
        String lLogMsg = "getEntitiesByDefMapId: DefMapId [" + mapId + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(lLogMsg);
        }
        Long entId = null;
        Iterator<VTEntityTrxMap> it = trxEntityMapList.iterator();
        while (it.hasNext()) {
            VTEntityTrxMap entTrxMap = (VTEntityTrxMap) it.next();

            if (entTrxMap.getDefMapId().equals(mapId)) {
                entId = entTrxMap.getObjectId();
                Entity lEnt = getEntityByType(entId);
                if (lEnt != null)
                    retList.add(lEnt);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(lLogMsg + " retList [" + (retList == null ? retList : "Size:" + retList.size()) + "]");
        }
        return retList;
    }

    /**
     * A row whose row order is already present replaces the stored row.
     */
    public void addTrxData(VTTrxData vtTrxData) {
        if (vtTrxData != null)
            trxDataListByRowId.put(new Integer(vtTrxData.getRowOrder()), vtTrxData);
    }


    /**
     * Clears the map first, so this replaces the data rather than merging. A null or empty list
     * leaves no rows.
     */
    public void setVTTrxDataList(List<VTTrxData> trxDataList) {
        trxDataListByRowId.clear();
        if (trxDataList != null && trxDataList.size() > 0) {
            for (int i = 0; i < trxDataList.size(); i++) {
                VTTrxData trxData = (VTTrxData) trxDataList.get(i);
                trxDataListByRowId.put(new Integer(trxData.getRowOrder()), trxData);
            }

        }
    }

    /**
     * Returns a new list each call, in HashMap iteration order rather than sorted by row order.
     * Changing the list does not affect this object.
     */
    public List<VTTrxData> getVTTrxDataList() {
        List<VTTrxData> trxDataList = new ArrayList<VTTrxData>();
        trxDataList.addAll(trxDataListByRowId.values());
        return trxDataList;
    }

    public List<VTEntityTrxMap> getTrxEntityMapList() {
        return trxEntityMapList;
    }

    /**
     * The lookup methods iterate this list without a null check, so it must not be set to null.
     */
    public void setTrxEntityMapList(List<VTEntityTrxMap> trxEntityMapList) {
        this.trxEntityMapList = trxEntityMapList;
    }

    /**
     * Resolved again on every call from the log's trxDefId, through the shared TransactionDefUtil
     * instance.
     */
    public TransactionDef getTransactionDef() {
        return TransactionDefUtil.getInstance().getTransactionDef(this.log.getTrxDefId());
    }

    /**
     * Any exception, including a null log, is turned into null. A null result therefore means
     * either no session was found or the lookup failed.
     */
    public VCryptTrackerUserNodeLog getSessionData() {
        try {
            return RuleCache.getInstance().getVCryptTrackerUserNodeLog(log.getRequestId());
        } catch (Exception e) {
            return null;
        }
    }

    public TransactionDTO getDataByFQKey(String fqKey) {
        return TransactionHandler.getInstance().getData(this, fqKey);
    }


    /**
     * The row is found by the element's row id, and then the field by its column index. The row
     * must be present for indexes 1 to 13, because the field getters are called on it directly.
     */
    public Object getData(DataElemDef elemDef) {
        VTTrxData trxData = (VTTrxData) trxDataListByRowId.get(new Integer(elemDef.getRowId()));
        return getDataValue(trxData, elemDef.getIndex());
    }

    /**
     * Columns 1 to 10 map to data1 through data10. Any other column returns null.
     */
    public static String getDataStringValue(VTTrxData trxData, int column) {
        switch (column) {
            case 1:
                return ((VTTrxData) trxData).getData1();
            case 2:
                return ((VTTrxData) trxData).getData2();
            case 3:
                return ((VTTrxData) trxData).getData3();
            case 4:
                return ((VTTrxData) trxData).getData4();
            case 5:
                return ((VTTrxData) trxData).getData5();
            case 6:
                return ((VTTrxData) trxData).getData6();
            case 7:
                return ((VTTrxData) trxData).getData7();
            case 8:
                return ((VTTrxData) trxData).getData8();
            case 9:
                return ((VTTrxData) trxData).getData9();
            case 10:
                return ((VTTrxData) trxData).getData10();
        }
        return null;
    }

    /**
     * Columns 11 to 13 map to numData0 through numData2, which are stored as unscaled integers.
     * They are read back with scale NUMERIC_DATA_DECIMALS; for instance, if that scale were 2, a
     * stored 12345 would come out as 123.45. Other columns, or a null field, give null.
     */
    public static BigDecimal getDataNumberValue(VTTrxData trxData, int column) {
        BigInteger longValue = null;

        switch (column) {
            case 11:
                longValue = ((VTTrxData) trxData).getNumData0();
                break;
            case 12:
                longValue = ((VTTrxData) trxData).getNumData1();
                break;
            case 13:
                longValue = ((VTTrxData) trxData).getNumData2();
                break;
        }

        if (longValue == null)
            return null;
        return new BigDecimal(longValue, TrackerEntityFactory.NUMERIC_DATA_DECIMALS);
    }

    /**
     * Dispatches on the index range, so column 12 reads numData1. Column 0, negative indexes and
     * anything above 13 return null without touching the row.
     */
    public static Object getDataValue(VTTrxData trxData, int column) {

        if ((column >= 1) && (column <= 10)) {
            return getDataStringValue(trxData, column);
        }


        if ((column >= 11) && (column <= 13)) {
            return getDataNumberValue(trxData, column);
        }

        return null;
    }


    public Date getCreateTime() {
        return log.getCreateTime();
    }

    public Date getUpdateTime() {
        return log.getUpdateTime();
    }

    /**
     * Prints every field, including the maps that may still be null.
     */
    public String toString() {
        String retValue = "";

        retValue =
                "TransactionLogData = ( log = [" + this.log + "], trxDataListByRowId = [" + this.trxDataListByRowId +
                  "], entityMap = [" + this.entityMap + "], entityList = [" + this.entityList + "], trxEntityMapList = [" + this.trxEntityMapList +
                  "], entityOneMap = [" + this.entityOneMap + "], trxEntityDefMapList = [" + this.trxEntityDefMapList + "] )";

        return retValue;
    }
}
