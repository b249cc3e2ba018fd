/*
 * Caches transaction definitions, their data profile definitions and their entity definitions, all
 * read through the tracker data access layer, and answers lookups by id, by key or by fully
 * qualified (FQ) key. The constructor creates empty maps, runs loadDefinitions, then registers
 * with DBCacheMonitor so that processRequest reloads everything when a metadata cache event
 * arrives. loadDefinitions first reads all entity defs, then builds each transaction def through
 * instanceTransactionDef, which attaches source elements and transaction data defs and calls
 * loadEntityDef for entity mappings, entity profile defs and entity relations. Both helpers fill
 * the shared loading maps, which loadDefinitions publishes to the volatile fields at the end. The
 * FQ-key helpers split a key with StringUtil.splitAsMap and read its named parts; static helpers
 * build selection flags and comparators.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton cache of transaction metadata:
 *      TXNDef
 *      EntityDef
 *      DataProfileDef
 */
public class TransactionDefUtil implements GenericCallBack<VCacheStatus> {

    private static Logger logger = Logger.getLogger(TransactionDefUtil.class);

    /**
     * Volatile so that a reload's swap of the whole map is seen by reader threads; this class only
     * writes into these maps before they are published.
     */
    private volatile Map<Long, TransactionDef> mTrxDefMapByTrxDefId = null;
    /**
     * Keyed by transaction def key; if two rows share a key, the one later in the loaded list
     * replaces the earlier.
     */
    private volatile Map<String, TransactionDef> mTrxDefMapByTrxDefKey = null;
    /**
     * Holds EntityDef objects built directly from the entity rows; loadEntityDef attaches profile
     * defs to separate per-transaction copies, so the entries here carry no profile defs from that
     * step.
     */
    private volatile Map<Long, EntityDef> mEntityDefMap = null;
    /**
     * Holds both transaction data defs and entity profile defs keyed by data def id; when the same
     * id is built more than once in a load, the last one built is kept.
     */
    private volatile Map<Long, DataDef> mDataDefMap = null;
    /**
     * Maps filled by the load in progress. loadDefinitions publishes them to the fields above when
     * it ends.
     */
    private Map<Long, EntityDef> mLoadingEntityDefMap = null;
    private Map<Long, DataDef> mLoadingDataDefMap = null;
    /**
     * Filled only by loadEntityDef and never cleared, so it grows across cache refreshes. Entries
     * for a map id that is loaded again are overwritten. Synchronized, as it is filled during a
     * refresh while readers use it.
     */
    private Map<Long, TransactionEntityMapDef> transactionEntityMapDefs = Collections.synchronizedMap(new HashMap<Long, TransactionEntityMapDef>()); //map of transactionEntityMapDef with key as TrxEntDefMapId

    private VCryptTrackerDataAccess mTrackerDataAccess = null;
    /**
     * Holds only the "active" status value and filters the data def and element queries of the
     * main load; source element loading builds its own status lists.
     */
    private List<Integer> mActiveStatusList = null;

    /**
     * Compared with each cache event's type in processRequest and passed to DBCacheMonitor when
     * registering.
     */
    private Integer metaDataCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "metaDatas"));

    private static TransactionDefUtil instance;
    /**
     * Creates the single instance lazily with double-checked locking; the first call runs the
     * constructor and therefore the whole database load.
     */
    public static TransactionDefUtil getInstance() {
        if (instance == null) {
            synchronized (TransactionDefUtil.class) {
                if (instance == null) {
                    instance = new TransactionDefUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Registration with the cache monitor comes after the first load, so an event raised during
     * that load does not reach this object. Any exception here is logged as fatal and swallowed,
     * leaving the instance with whatever fields were set before it.
     */
    public TransactionDefUtil() {
        try {
            VCryptDataAccessMgr mDataAccessMgr = new VCryptDataAccessMgr();
            mTrackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
            mTrxDefMapByTrxDefId = new HashMap<Long, TransactionDef>();
            mTrxDefMapByTrxDefKey = new HashMap<String, TransactionDef>();
            mEntityDefMap = new HashMap<Long, EntityDef>();
            mDataDefMap = new HashMap<Long, DataDef>();
            mActiveStatusList = new ArrayList<Integer>();
            mActiveStatusList.add(new Integer(UserDefEnum.getElement("tracker.transaction.objects.status.enum", "active").getValue()));
            loadDefinitions();
            DBCacheMonitor.getInstance().monitorCache(metaDataCacheType, this);
        }
        catch (Exception e) {
            logger.fatal("Exception while loading TransactionDef", e);
        }
    }

    /**
     * Called back by DBCacheMonitor; events for other cache types are only logged, and eventId is
     * used only in the log line.
     */
    public void processRequest(String eventId, VCacheStatus obj) {
        logger.info("Cache update for Transaction definitions. eventId="+eventId+", obj="+obj);
        Integer cacheType = new Integer(obj.getCacheType());
        if (cacheType.equals(metaDataCacheType)) {
            if (logger.isDebugEnabled()){
                logger.debug("Cache refresh, transactionDefinitionsCache");
            }
            // The four maps are rebuilt as new maps and swapped in when loading ends, so a reader
            // during the refresh keeps seeing the previous maps. transactionEntityMapDefs is
            // not cleared, so entries whose map id no longer exists stay after a reload.
            loadDefinitions();
        }
    }

    /**
     * Copies the current values into a new list, so a later reload does not change it; the order
     * follows HashMap iteration, not id order. Returns null only when the map field is null.
     */
    public List<TransactionDef> getTransactionDefList() {
        List<TransactionDef> transactionDefList = null;
        if (mTrxDefMapByTrxDefId != null) {
            transactionDefList = new ArrayList<TransactionDef>();
            transactionDefList.addAll(mTrxDefMapByTrxDefId.values());
        }
        return transactionDefList;
    }

    /**
     * A null or empty key returns null without a lookup; an unknown key also yields null because
     * the instanceof test fails on null.
     */
    public TransactionDef getTransactionDef(String pTransactionDefKey) {
        TransactionDef retObj = null;
        if (!StringUtil.isEmpty(pTransactionDefKey)) {
            Object txnDefObj = mTrxDefMapByTrxDefKey.get(pTransactionDefKey);
            if (txnDefObj instanceof TransactionDef) {
                retObj = (TransactionDef) txnDefObj;
            }
        }
        return retObj;
    }

    /**
     * A null id returns null; otherwise this is a plain lookup on the map current at the time of
     * the call.
     */
    public TransactionDef getTransactionDef(Long pTransactionDefId) {
        TransactionDef retObj = null;
        if (pTransactionDefId != null) {
            return  mTrxDefMapByTrxDefId.get(pTransactionDefId);
        }
        return retObj;
    }
    
    /**
     * Reads the current entity map; a null or unknown id finds nothing and returns null.
     */
    public EntityDef getEntityDef(Long entityDefId) {
        return mEntityDefMap.get(entityDefId);
    }
    
    public DataDef getDataDef(Long dataDefId) {
        return mDataDefMap.get(dataDefId);
    }
    
    /**
     * Reads the map that survives reloads, so it can return a mapping whose transaction def is no
     * longer in the current cache.
     */
    public TransactionEntityMapDef getTransactionEntityMapDef(Long trxEntDefMapId) {
        return transactionEntityMapDefs.get(trxEntDefMapId);
    }
    
    /**
     * Returns the shared immutable empty list when the key is empty or the transaction is unknown,
     * otherwise whatever entity list the TransactionDef holds.
     */
    public List getEntityDefList(String pTransactionDefKey) {
        List retList = Collections.EMPTY_LIST;
        if (!StringUtil.isEmpty(pTransactionDefKey)) {
            TransactionDef txnDef = getTransactionDef(pTransactionDefKey);
            if (txnDef != null) {
                retList = txnDef.getEntityList();
            }
        }
        return retList;
    }

    /**
     * Scans the transaction's entity list in order with an exact, case-sensitive key comparison
     * and returns the first match; null when the entity key is empty, the transaction is unknown
     * or it has no entities.
     */
    public EntityDef getEntityDef(String pTransactionDefKey, String pEntityDefKey) {
        EntityDef lEntityDef;
        EntityDef retValue = null;
        List lEntityDefList = getEntityDefList(pTransactionDefKey);

        if (StringUtil.isEmpty(pEntityDefKey) || lEntityDefList == null || lEntityDefList.isEmpty()) {
            return retValue;
        }

        for (int i=0; i < lEntityDefList.size(); i++) {
            lEntityDef = (EntityDef) lEntityDefList.get(i);
            if (pEntityDefKey.equals(lEntityDef.getEntityDefKey())) {
                retValue = lEntityDef;
                return retValue;
            }
        }

        return retValue;

    }

    /**
     * Null when the entity key is null or no such entity exists for the transaction.
     */
    public Map getProfileDefMap(String pTransactionDefKey, String pEntityDefKey) {
        Map retList = null;
        if (pEntityDefKey != null) {
            EntityDef lEntityDef = getEntityDef(pTransactionDefKey, pEntityDefKey);
            if (lEntityDef != null) {
                retList = lEntityDef.getProfileDefMap();
            }
        }
        return retList;
    }

    /**
     * Looks the profile key up in the entity's profile map; the cast assumes that map's values are
     * DataDef objects.
     */
    public DataDef getProfileDef(String pTransactionDefKey, String pEntityDefKey, String pProfileDefKey) {
        DataDef retValue = null;
        Map lProfileDefMap = getProfileDefMap(pTransactionDefKey, pEntityDefKey);
        if (pProfileDefKey != null && lProfileDefMap != null) {
            retValue = (DataDef) lProfileDefMap.get(pProfileDefKey);
        }
        return retValue;
    }


    /**
     * Null for a null key or an unknown transaction; otherwise the transaction def's own data def
     * map.
     */
    public Map getTransactionDataDefMap(String pTransactionDefKey) {
        Map retMap = null;
        if (pTransactionDefKey != null) {
            TransactionDef txnDef = getTransactionDef(pTransactionDefKey);
            if (txnDef != null) {
                retMap = txnDef.getTransactionDataDefMap();
            }
        }
        return retMap;
    }

    /**
     * Chains transaction, entity and profile lookups; null when the profile key is null or any
     * step finds nothing.
     */
    public Map getProfileDataDefMap(String pTransactionDefKey, String pEntityDefKey, String pProfileDefKey) {
        Map retMap = null;
        if (pProfileDefKey != null) {
            DataDef lProfileDef = getProfileDef(pTransactionDefKey,pEntityDefKey,pProfileDefKey);
            if (lProfileDef != null) {
                retMap = lProfileDef.getProfileDataDefMap();
            }
        }
        return retMap;
    }

    /**
     * Synchronized so the constructor's load and cache-event reloads never share the loading maps
     * at the same time. If an exception stops the load part way, it is logged and the partly
     * filled maps are still published, replacing the previous cache.
     */
    private synchronized void loadDefinitions()  {
        if(logger.isDebugEnabled()) {
            logger.debug("Loading Transaction Definitions.....");
        }
        Map<Long, TransactionDef> lTrxDefMapByTrxDefId = new HashMap<Long, TransactionDef>();
        Map<String, TransactionDef> lTrxDefMapByTrxDefKey = new HashMap<String, TransactionDef>();
        // These are fields rather than locals because instanceTransactionDef and loadEntityDef add
        // to them while this method runs.
        mLoadingEntityDefMap = new HashMap<Long, EntityDef>();
        mLoadingDataDefMap = new HashMap<Long, DataDef>();
        try {
            VTEntityDef lVTEntityDef;
            EntityDef lEntityDef;

            // Entity defs are loaded before any transaction because loadEntityDef finds each
            // mapped entity in mLoadingEntityDefMap.
            List lVTEntityDefList = mTrackerDataAccess.getAllVTEntityDefs();
            // --- load EntityDef ---
            if (lVTEntityDefList != null) {
                for (int i=0; i < lVTEntityDefList.size(); i++) {
                    lVTEntityDef = (VTEntityDef) lVTEntityDefList.get(i);
                    lEntityDef = new EntityDef(lVTEntityDef);
                    mLoadingEntityDefMap.put(lEntityDef.getEntityDefId(),lEntityDef);
                }
            }

            // --- load TransactionDef ---
            VTTrxDef lVTTxnDef;
            // This list is not null-checked as the entity list is; a null result raises an
            // exception that the catch below logs.
            List lTxnDefList = mTrackerDataAccess.getAllVTTrxDefs();
            TransactionDef lTxnDef;
            for (int i=0; i < lTxnDefList.size(); i++) {
                lVTTxnDef = (VTTrxDef) lTxnDefList.get(i);
                if(logger.isDebugEnabled()) {
                    logger.debug("loadDefinitions : Instantiating TransactionDef based on VTTxnDef [" + lVTTxnDef + "]");
                }
                // instanceTransactionDef catches its own errors, so a transaction whose children
                // fail to load is still cached with what was built.
                lTxnDef = instanceTransactionDef(lVTTxnDef);
                lTrxDefMapByTrxDefId.put(lVTTxnDef.getTrxDefId(),lTxnDef);
                lTrxDefMapByTrxDefKey.put(lVTTxnDef.getTrxDefKey(),lTxnDef);
                if(logger.isDebugEnabled()) {
                    logger.debug("loadDefinitions : Successfully Loaded TransactionDef ["
                                  + lTxnDef + "] based on VTTxnDef [" + lVTTxnDef + "]");
                }
            }
        }
        catch (Exception e) {
          logger.error("Error loading Transaction Definitions....", e);
        }
        // Entity and data maps are swapped in before the transaction maps; each field swap is seen
        // whole, but a reader between these steps can see new entity maps with old transaction
        // maps.
        mEntityDefMap = mLoadingEntityDefMap;
        mDataDefMap = mLoadingDataDefMap;
        mTrxDefMapByTrxDefId = lTrxDefMapByTrxDefId;
        mTrxDefMapByTrxDefKey = lTrxDefMapByTrxDefKey;

        if (logger.isInfoEnabled()) {
            logger.info("loadDefinitions Loaded=" + mTrxDefMapByTrxDefKey);
        }

    }

    /**
     * Create Parent Object then children
     */
    private TransactionDef instanceTransactionDef(VTTrxDef pTrxDef) {
        if(logger.isDebugEnabled()) {
            logger.debug("instanceTransactionDef : Instantiating TransactionDef based on VTTxnDef [" + pTrxDef + "]");
        }
        // Create Parent Object then children
        TransactionDef retTxnDef = new TransactionDef(pTrxDef);

        try {
        	// getSourceDataElemDefs4TrxDef catches its own errors and can hand back null or an
        	// empty array as well as a filled one.
        	retTxnDef.setSourceElemDefs(getSourceDataElemDefs4TrxDef(pTrxDef.getTrxDefId(), pTrxDef.getTrxDefKey()));

            // --- create data profile def ---
            VTDataDef lVTDataDef;
            VTDataDefElement lVTDataDefElem;
            List lDataDefList = null;
            List lDataDefElemList;
            // Active data defs of this transaction are indexed by id so the map rows below can be
            // joined to them.
            lDataDefList = mTrackerDataAccess.getVTDataDefByTrxDefId(pTrxDef.getTrxDefId(), mActiveStatusList);
            Map lDataDefMap = new HashMap();
            for (int i=0; i < lDataDefList.size(); i++) {
                lVTDataDef = (VTDataDef) lDataDefList.get(i);
                lDataDefMap.put(lVTDataDef.getDataDefId(), lVTDataDef);
            }

            VTDataDefMap lVTDataDefMap;
            DataDef lDataDef;
            DataElemDef lDataElemDef;
            // Map rows whose parent is this transaction under the VTTrxDef object type; each row
            // links the transaction to one data def.
            List lDataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(pTrxDef.getTrxDefId(),
                                                                                          new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue()));

            if (lDataDefMapList != null) {
                for (int i=0; i < lDataDefMapList.size(); i++) {
                    // Map rows are processed in the order the data access returns them.
                    lVTDataDefMap = (VTDataDefMap) lDataDefMapList.get(i);
                    // If the map row points to a data def that is not active or is missing,
                    // lVTDataDef is null and the row is skipped.
                    lVTDataDef = (VTDataDef) lDataDefMap.get(lVTDataDefMap.getDataDefId());
                    if (lVTDataDef == null) {
                        continue;
                    }
                    // The DataDef combines the def row with its map row and gets a back-reference
                    // to the transaction being built.
                    lDataDef = new DataDef(lVTDataDef, lVTDataDefMap);
                    lDataDef.setTransactionDef(retTxnDef);
                    if(logger.isDebugEnabled()) {
                        logger.debug("instanceTransactionDef : Adding DataDefMap ["
                                      + lDataDef + "] for VTDataDef [" + lVTDataDef + "]");
                    }
                    // Registered in the load-wide data def map by id, replacing any earlier entry
                    // with the same id.
                    mLoadingDataDefMap.put(lDataDef.getDataDefId(),lDataDef);

                    // Only active elements are loaded; each is stored in the DataDef under its def
                    // key, so two elements with the same key leave the later one.
                    lDataDefElemList = mTrackerDataAccess.getVTDataDefElementByDataDefId(lVTDataDef.getDataDefId(), mActiveStatusList);
                    for (int j=0; j < lDataDefElemList.size(); j++) {
                        lVTDataDefElem = (VTDataDefElement) lDataDefElemList.get(j);
                        lDataElemDef = new DataElemDef(lVTDataDefElem);
                        lDataElemDef.setDataDef(lDataDef);
                        if(logger.isDebugEnabled()) {
                            logger.debug("instanceTransactionDef : Adding DataElemDef ["
                                          + lDataElemDef + "] for VTDataDefElement [" + lVTDataDefElem
                                          + "]" + " to DataDef [" + lDataDef + "]");
                        }
                        lDataDef.addDataElemDef(lVTDataDefElem.getDefKey(), lDataElemDef);
                    }
                    if(logger.isDebugEnabled()) {
                        logger.debug("instanceTransactionDef : Adding DataDef ["
                                      + lDataDef + "] for VTDataDef [" + lVTDataDef + "]"
                                      + " to TransactionDef [" + retTxnDef + "]");
                    }
                    // Added to the transaction only after all of its elements are attached.
                    retTxnDef.addTransactionProfileDef(lDataDef);
                } // end-for
            }

            // --- Instantiate EntityDef ---
            loadEntityDef(retTxnDef);
        }
        catch (Exception e) {
            logger.error("Error while instantiating TransactionDef", e);
        }

        if(logger.isDebugEnabled()) {
            logger.debug("instanceTransactionDef : Instantiated TransactionDef ["
                          + retTxnDef + "] based on VTTxnDef [" + pTrxDef + "]");
        }
        // Returned even when the try block failed part way, so callers always receive a def
        // object.
        return retTxnDef;
    }

    /**
     * For each transaction-to-entity map row, builds a fresh EntityDef from the row kept in
     * mLoadingEntityDefMap, wraps it in a TransactionEntityMapDef and loads that entity's active
     * profile defs and elements into it; then attaches entity-to-entity relations. Does nothing
     * when no load is in progress, and database errors propagate to instanceTransactionDef.
     */
    private void loadEntityDef(TransactionDef pTxnDef) throws AlvotoDBException {
        if(logger.isDebugEnabled()) {
            logger.debug("loadEntityDef transactionDef [" + pTxnDef + "]");
        }
        if (mLoadingEntityDefMap != null) {
            VTTrxDefEntityDefMap lVTTrxDefEntityDefMap;
            List lVTTrxDefEntityDefMapList = mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefId(pTxnDef.getTransactionDefId());
            if (lVTTrxDefEntityDefMapList != null) {
            	 for (int i=0; i < lVTTrxDefEntityDefMapList.size(); i++) {
                     lVTTrxDefEntityDefMap = (VTTrxDefEntityDefMap) lVTTrxDefEntityDefMapList.get(i);
                     // A new EntityDef per mapping means profile defs added below belong only to
                     // this transaction's copy, not to the shared entity map entry.
                     EntityDef lEntityDef = new EntityDef( ((EntityDef) mLoadingEntityDefMap.get(lVTTrxDefEntityDefMap.getEntityDefId())).getVTEntityDef());
                     TransactionEntityMapDef lTxnEntMapDef = new TransactionEntityMapDef(lVTTrxDefEntityDefMap, lEntityDef, pTxnDef);
                     
                     // Written to the map that is never cleared, replacing an earlier entry for
                     // the same map id.
                     transactionEntityMapDefs.put(lTxnEntMapDef.getTrxEntDefMapId(),lTxnEntMapDef);
                     if(logger.isDebugEnabled()) {
                         logger.debug("loadEntityDef : Adding TransactionEntityMapDef ["
                                       + lTxnEntMapDef + "] for EntityDef [" + lEntityDef + "]"
                                       + " to TransactionDef [" + pTxnDef + "]");
                     }

                     // The transaction gets the entity copy together with its mapping before the
                     // entity's profile defs are filled in.
                     pTxnDef.addTransactionEntityMapDef(lEntityDef, lTxnEntMapDef);

                     //--- Load Profile def ---
                     VTDataDef lVTDataDef;
                     VTDataDefElement lVTDataDefElem;
                     List lDataDefList = null;
                     List lDataDefElemList;

                     // Active profile defs of the entity, indexed by id so that map rows pointing
                     // at inactive or missing defs are skipped below.
                     lDataDefList = mTrackerDataAccess.getVTDataDefByEntityDefId(lEntityDef.getEntityDefId(), mActiveStatusList);

                     Map lDataDefMap = new HashMap();
                     for (int j=0; j < lDataDefList.size(); j++) {
                         lVTDataDef = (VTDataDef) lDataDefList.get(j);
                         lDataDefMap.put(lVTDataDef.getDataDefId(), lVTDataDef);
                     }

                     VTDataDefMap lVTDataDefMap;
                     DataDef lDataDef;
                     DataElemDef lDataElemDef;
                     // Map rows whose parent is this entity under the VTEntityDef object type.
                     List lDataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(lEntityDef.getEntityDefId(),
                                                                                                   new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()));
                     if (lDataDefMapList != null) {
                         for (int j=0; j < lDataDefMapList.size(); j++) {
                             lVTDataDefMap = (VTDataDefMap) lDataDefMapList.get(j);
                             lVTDataDef = (VTDataDef) lDataDefMap.get(lVTDataDefMap.getDataDefId());
                             if (lVTDataDef == null) {
                                 continue;
                             }
                             lDataDef = new DataDef(lVTDataDef, lVTDataDefMap);
                             // Entity profile defs point to the transaction-entity mapping rather
                             // than to the transaction itself.
                             lDataDef.setTransactionEntityMapDef(lTxnEntMapDef);
                             // An entity mapped by several transactions produces a DataDef with
                             // the same id each time, so the data def map keeps the one from the
                             // transaction processed last.
                             mLoadingDataDefMap.put(lDataDef.getDataDefId(),lDataDef);
                             lDataDefElemList = mTrackerDataAccess.getVTDataDefElementByDataDefId(lVTDataDef.getDataDefId(), mActiveStatusList);
                             for (int k=0; k < lDataDefElemList.size(); k++) {
                                 lVTDataDefElem = (VTDataDefElement) lDataDefElemList.get(k);
                                 lDataElemDef = new DataElemDef(lVTDataDefElem);
                                 lDataElemDef.setDataDef(lDataDef);
                                 if(logger.isDebugEnabled()) {
                                     logger.debug("loadEntityDef : Adding DataElemDef ["
                                                   + lDataElemDef + "] for VTDataDefElement [" + lVTDataDefElem
                                                   + "]" + " to DataDef [" + lDataDef + "]");
                                 }
                                 lDataDef.addDataElemDef(lVTDataDefElem.getDefKey(), lDataElemDef);
                             }
                             if(logger.isDebugEnabled()) {
                                 logger.debug("loadEntityDef : Adding DataDef ["
                                               + lDataDef + "] for VTDataDef [" + lVTDataDef + "]"
                                               + " to EntityDef [" + lEntityDef + "]");
                             }
                             // Attached to this transaction's entity copy after its elements are
                             // filled.
                             lEntityDef.addProfileDef(lDataDef);
                         } // end for j
                     } // end if-!null


                 } // end for i
            }

            // Relations are requested for every entity id of the load, not only those mapped to
            // this transaction, so each transaction receives all relations among the loaded
            // entities.
            List<Long> lEntityDefIDs = new ArrayList<Long>();
            lEntityDefIDs.addAll(mLoadingEntityDefMap.keySet());
            List lVTEntityDefEntityDefMapList = mTrackerDataAccess.getVTEntityDefEntityDefMapByEntityDefIds(lEntityDefIDs);
            if (lVTEntityDefEntityDefMapList != null) {
                 VTEntityDefEntityDefMap lVTEntityDefEntityDefMap;
                 for (int i=0; i < lVTEntityDefEntityDefMapList.size(); i++) {
                     lVTEntityDefEntityDefMap = (VTEntityDefEntityDefMap) lVTEntityDefEntityDefMapList.get(i);
                     // A fresh EntityMapDef per transaction holding only the two entity ids and
                     // the relation type.
                     EntityMapDef lEntityMapDef = new EntityMapDef();
                     lEntityMapDef.setEntityDefId1(lVTEntityDefEntityDefMap.getEntityDefId1());
                     lEntityMapDef.setEntityDefId2(lVTEntityDefEntityDefMap.getEntityDefId2());
                     lEntityMapDef.setRelationType(lVTEntityDefEntityDefMap.getRelationType());
                     if(logger.isDebugEnabled()) {
                         logger.debug("loadEntityDef : Adding EntityMapDef ["
                                       + lEntityMapDef + "]" + " for VTEntityDefEntityDefMap ["
                                       + lVTEntityDefEntityDefMap + "]" + " to TransactionDef ["
                                       + pTxnDef + "]");
                     }
                     pTxnDef.addEntityMapDef(lEntityMapDef);
                 }
            }

        }
    }

    // end-loadEntityDef

	public Set<String> getKeySet() {
		// Returns the live key set of the current cache map. A later reload replaces that map, and
		// removing from the set removes entries of the current map.
		return mTrxDefMapByTrxDefKey.keySet();
	}

    /**
     * Entity element keys are matched against the elements of each mapped entity's data profile;
     * any other non-empty key is matched against the transaction's data elements. Matching ignores
     * case and returns the first hit; an empty key satisfies neither test and returns null.
     */
    public DataElemDef getDataElemDefByTrxDefIdAndFQKey(Long pTransactionDefId, String pDataElemDefFQKey) {
        TransactionDef lTransactionDef = getTransactionDef(pTransactionDefId);

        //check for Entity data element
        if (isEntityElementFQKey(pDataElemDefFQKey)) {
            List<TransactionEntityMapDef> transactionEntityMapDefs = lTransactionDef.getTransactionEntityMapDefs();
            for (TransactionEntityMapDef eachTransactionEntityMapDef : transactionEntityMapDefs) {
                EntityDef lEntityDef = eachTransactionEntityMapDef.getEntityDef();
                // Entities with no data profile def, or a profile def with no element map, are
                // skipped by the null checks.
                DataDef lDataDef = lEntityDef.getDataProfileDef();
                Map lDataDefElemMap = lDataDef!=null? lDataDef.getDataDefElemMap():null;
                Collection lDataElementDefList = (lDataDefElemMap!=null? lDataDefElemMap.values() : null);
                Iterator lDataElementDefIter = (lDataElementDefList!=null? lDataElementDefList.iterator() : null);
                while(lDataElementDefIter!=null && lDataElementDefIter.hasNext()) {
                    DataElemDef lDataElemDef = (DataElemDef)lDataElementDefIter.next();
                    if (pDataElemDefFQKey.equalsIgnoreCase(lDataElemDef.getFQKey())) {
                        //found
                        return lDataElemDef;
                    }
                }
            }
        } else if (isTxnDataElementFQKey(pDataElemDefFQKey)) {
            //check for transaction data element
            List<DataElemDef> dataElemDefs = lTransactionDef.getTransactionDataElemDefs();
            // Scans the transaction's data elements in list order and returns the first one whose
            // FQ key matches ignoring case.
            for (int i=0; i < dataElemDefs.size(); i++) {
                DataElemDef dataElemDef = dataElemDefs.get(i);
                if (pDataElemDefFQKey.equalsIgnoreCase(dataElemDef.getFQKey())) {
                    return dataElemDef;
                }
            }
        }

        return null; //not found
    }

    // isEntityFQKey-true-if entity key
    public boolean isEntityFQKey(String fqKey) {
        // True when the key has an entity part and no relation type part; an empty key is false.
        if (StringUtil.isEmpty(fqKey)) {
            return false;
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);

        // Example: a key holding transaction and entity parts only gives true; adding a relation
        // type part makes it false.
        if (keysMap.get(TransactionEntityMapDef.FQKeyName) != null && keysMap.get(TransactionEntityMapDef.FQRelationTypeKeyName) == null) {
                return true;
        } else {
            return false;
        }
    }

    // isEntityInstanceFQKey-true-if entity instance key
    public boolean isEntityInstanceFQKey(String fqKey) {
        // True when the key has entity and relation type parts but no data element part, naming a
        // mapped entity within a transaction.
        if (StringUtil.isEmpty(fqKey)) {
            return false;
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);

        if (keysMap.get(TransactionEntityMapDef.FQKeyName) != null
                && keysMap.get(TransactionEntityMapDef.FQRelationTypeKeyName) != null
                && keysMap.get(DataElemDef.FQKeyName) == null) {
            return true;
        } else {
            return false;
        }
    }

    // isEntityElementFQKey-true-if entity element key
    public boolean isEntityElementFQKey(String fqKey) {
        // True when the key has both entity and data element parts; the relation type part is not
        // checked.
        if (StringUtil.isEmpty(fqKey)) {
            return false;
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        if (keysMap.get(TransactionEntityMapDef.FQKeyName) != null && keysMap.get(DataElemDef.FQKeyName) != null) {
                return true;
        } else {
            return false;
        }
    }
    
    // isTxnDataElementFQKey-true-if not an entity element key
    public boolean isTxnDataElementFQKey(String fqKey) {
        // Exact negation of isEntityElementFQKey for non-empty keys, so an entity key or entity
        // instance key counts as a transaction data element key here; an empty key is false for
        // both.
        if (StringUtil.isEmpty(fqKey)) {
            return false;
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        if (keysMap.get(TransactionEntityMapDef.FQKeyName) != null && keysMap.get(DataElemDef.FQKeyName) != null) {
                return false;
        } else {
            return true;
        }
    }

    /**
     * An empty key gives "", which getTransactionDef treats as empty and answers with null; a
     * non-empty key lacking the transaction part gives null.
     */
    public String getTransactionDefKeyFromFQKey(String fqKey) {
        if (StringUtil.isEmpty(fqKey)) {
            return "";
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        String trxDefKey = (String) keysMap.get(TransactionDef.FQKeyName);
        return trxDefKey;
    }

    /**
     * Same pattern as the transaction key reader: "" for an empty key, null when the entity part
     * is absent.
     */
    public String getEntityDefKeyFromFQKey(String fqKey) {
        if (StringUtil.isEmpty(fqKey)) {
            return "";
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        String entityDefKey = (String) keysMap.get(TransactionEntityMapDef.FQKeyName);
        return entityDefKey;
    }
    
    /**
     * Same pattern, reading the relation type part that picks a transaction-entity mapping.
     */
    public String getEntityRelationTypeFromFQKey(String fqKey) {
        if (StringUtil.isEmpty(fqKey)) {
            return "";
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        String entityRelationType = (String) keysMap.get(TransactionEntityMapDef.FQRelationTypeKeyName);
        return entityRelationType;
    }

    /**
     * Same pattern, reading the data def part.
     */
    public String getDataDefKeyFromFQKey(String fqKey) {
        if (StringUtil.isEmpty(fqKey)) {
            return "";
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        String dataDefKey = (String) keysMap.get(DataDef.FQKeyName);
        return dataDefKey;
    }
    
    /**
     * Same pattern, reading the data element part.
     */
    public String getDataElemDefKeyFromFQKey(String fqKey) {
        if (StringUtil.isEmpty(fqKey)) {
            return "";
        }
        Map keysMap = StringUtil.splitAsMap(fqKey);
        String dataElemDefKey = (String) keysMap.get(DataElemDef.FQKeyName);
        return dataElemDefKey;
    }

    /**
     * Only the transaction part of the key is used, so any FQ key that contains one resolves to
     * its transaction.
     */
    public TransactionDef getTransactionDefByFQKey(String pTransactionFQKey) {

        return getTransactionDef(getTransactionDefKeyFromFQKey(pTransactionFQKey));
    }

    /**
     * Null when the key names no cached transaction.
     */
    public List getTransactionDataElemDefsByTrxFQKey(String pTransactionFQKey) {
        TransactionDef trxDef = getTransactionDefByFQKey(pTransactionFQKey);
        if (trxDef != null) {
            return trxDef.getTransactionDataElemDefs();
        } else {
            return null;
        }
    }

    /**
     * Null when the key names no cached transaction.
     */
    public List getTransactionEntityMapDefsByTrxFQKey(String pTransactionFQKey) {
        TransactionDef trxDef = getTransactionDefByFQKey(pTransactionFQKey);
        if (trxDef != null) {
            return trxDef.getTransactionEntityMapDefs();
        } else {
            return null;
        }

    }
    /**
     * The transaction key comes from the first argument and the entity key from the second, so the
     * two FQ keys may differ.
     */
    public EntityDef getEntityDefByFQKey(String pTransactionFQKey, String pEntityFQKey) {
        String trxDefKey = getTransactionDefKeyFromFQKey(pTransactionFQKey);
        String entityDefKey = getEntityDefKeyFromFQKey(pEntityFQKey);
        return getEntityDef(trxDefKey,entityDefKey);
    }

    /**
     * Transaction and element parts are read from the same FQ key, and the element is looked up in
     * the transaction's own data profile def.
     */
    public DataElemDef getTxnDataElemDefByFQKey(String pDataElemDefFQKey) {
        String dataElemDefKey = getDataElemDefKeyFromFQKey(pDataElemDefFQKey);
        TransactionDef trxDef = getTransactionDefByFQKey(pDataElemDefFQKey);
        DataDef txnDataDef = trxDef.getTransactionDataProfileDef();
        return txnDataDef.getDataElemDefByKey(dataElemDefKey);
    }
    
    /**
     * Looks the element key up in the data profile def of the mapping's entity copy.
     */
    public DataElemDef getEntityDataElemDefByFQKey(TransactionEntityMapDef txnEntityMapDef, String pDataElemDefFQKey) {
        String dataElemDefKey = getDataElemDefKeyFromFQKey(pDataElemDefFQKey);
        EntityDef entityDef = txnEntityMapDef.getEntityDef();
        DataElemDef dataElemDef = entityDef.getDataProfileDef().getDataElemDefByKey(dataElemDefKey);
        return dataElemDef;
    }

    /**
     * Resolves the mapping from the relation type part of the same key before looking up the
     * element.
     */
    public DataElemDef getEntityDataElemDefByFQKey(String pDataElemDefFQKey) {
        TransactionEntityMapDef txnEntityMapDef = getTransactionEntityMapDefByFQKey(pDataElemDefFQKey);
        return getEntityDataElemDefByFQKey(txnEntityMapDef, pDataElemDefFQKey);
    }
    
    /**
     * The relation type part selects one mapping inside the transaction named by the same key.
     */
    public TransactionEntityMapDef getTransactionEntityMapDefByFQKey(String pEntityFQKey) {
        String relationType = getEntityRelationTypeFromFQKey(pEntityFQKey);
        TransactionDef trxDef = getTransactionDefByFQKey(pEntityFQKey);
        return trxDef.getTransactionEntityMapDefByRelType(relationType);
    }

    /**
     * Follows a chain: translation rows for this transaction (statuses 1 and 2), the input def of
     * the first row's source object, the first data def map row under that input def, its data
     * def, and that def's elements. Each element becomes a DataElemDef flagged as an external id
     * when the transaction's ExternalId data def has an element with the same def key. Returns an
     * empty array when a link in the chain is missing, and null when the transaction has no data
     * defs or an exception is caught and logged.
     */
    private DataElemDef[] getSourceDataElemDefs4TrxDef(Long pTrxDefId, String pTrxDefKey)
    		throws AlvotoException {

    	DataElemDef[] retDataElemDefs = null;
    	try {
	    	if (logger.isDebugEnabled()) {
	    		logger.debug("getSourceDataElemDefs4TrxDef : TrxDefId ["
	                          + pTrxDefId + "]");
	    	}

	    	List statusList = new ArrayList();
	        statusList.add(new Integer( 1) );
	        statusList.add(new Integer( 2) );
	        List vtDatDefTranslationList = mTrackerDataAccess.getVTDataDefTranslation( null, null, Integer.valueOf( UserDefEnum.getElement( "alvoto.object.type.enum", "VTTrxDef").getValue() ), pTrxDefId, pTrxDefKey, statusList);
	        VTTrxInputDef txnInputDef = null;
	        if ( vtDatDefTranslationList != null && vtDatDefTranslationList.size() > 0 ) {
	            // Only the first translation row is used; any further rows are ignored.
	            VTDataDefTranslation inputToTxnMapping = (VTDataDefTranslation)vtDatDefTranslationList.get( 0 );
	            txnInputDef = mTrackerDataAccess.getVTTrxInputDef( inputToTxnMapping.getSrcObjectId() );
	        }
	        if ( txnInputDef == null ) {
	             return new DataElemDef[0];
	        }
	        // Queried with the input def's transaction def id as parent under the VTTrxInputDef
	        // object type, and only the first row is used.
	        List dataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType( txnInputDef.getTrxDefId(), new Integer( UserDefEnum.getElement( "alvoto.object.type.enum", "VTTrxInputDef").getValue() ) );
	        
	        VTDataDef dataDef = null;
	        if ( dataDefMapList != null && dataDefMapList.size() > 0 ) {
	            VTDataDefMap dataDefMap = (VTDataDefMap)dataDefMapList.get( 0 );
	            dataDef = mTrackerDataAccess.getVTDataDef( dataDefMap.getDataDefId() );
	        }
	        if ( dataDef == null ) {
	             return new DataElemDef[0];
	        }
	        
	        statusList = new ArrayList();
	        statusList.add(new Integer( 1) );
	        statusList.add(new Integer( 2) );

	        List retList = mTrackerDataAccess.getVTDataDefElementByDataDefId( dataDef.getDataDefId(), statusList );
	        if ( retList == null || retList.size() == 0 ) {
	             return new DataElemDef[0];
	        }
	        
	        HashMap extIdElemDefsByDefKey = new HashMap();
	        VTDataDef extIdDataDef = null;
	        List extIdElementsList;
	        VTDataDefElement extIdElemDef;
	      //Look for the ExternalId data def among the transaction's data defs
	        statusList = new ArrayList();
	        statusList.add(new Integer( 1) );
	        statusList.add(new Integer( 2) );
	        // All of the transaction's data defs with statuses 1 and 2 are scanned for the
	        // ExternalId key; if several match, the last one wins.
	        List lDataDefList = mTrackerDataAccess.getVTDataDefByTrxDefId(pTrxDefId,statusList);
	        // This case returns null rather than an empty array, so callers see a different value
	        // here than for the other missing links.
	        if (lDataDefList == null || lDataDefList.size() == 0)
	        	return null  ;    	        
	        VTDataDef tempDataDef;
	        for (int i=0; i < lDataDefList.size(); i++) {
	            tempDataDef = (VTDataDef) lDataDefList.get(i);		            
	            if (EntityDef.DATA_DEF_EXTID.equals(tempDataDef.getDataDefKey())) {
	                extIdDataDef = tempDataDef;
	            }
	        }
	        if (extIdDataDef != null){
				// Reuses the status list built just above for the ExternalId elements.
				extIdElementsList = mTrackerDataAccess.getVTDataDefElementByDataDefId(extIdDataDef.getDataDefId(), statusList);
				if (extIdElementsList != null && extIdElementsList.size() > 0) {
					for (int i=0; i < extIdElementsList.size(); i++) {		                
						extIdElemDef= (VTDataDefElement)	extIdElementsList.get(i);
					    extIdElemDefsByDefKey.put(extIdElemDef.getDefKey(), extIdElemDef);
					}
				}
	        }

	        // One output per source element in retList order; for example, source elements keyed
	        // A, B, C with ExternalId elements keyed B give flags false, true, false.
	        retDataElemDefs = new DataElemDef[retList.size()];
	        boolean isExtId = false;
	        VTDataDefElement vtDataElemDef;
	        for (int i=0; i < retList.size() ; i++ ) {
	            vtDataElemDef = (VTDataDefElement) retList.get(i);
	            isExtId = false;
	            if(extIdElemDefsByDefKey.get(vtDataElemDef.getDefKey())!=null)
	                isExtId = true;
	            retDataElemDefs[i] = new DataElemDef(vtDataElemDef, isExtId);	           
	        }
	        if (logger.isDebugEnabled()) {
	            logger.debug("getSourceDataElemDefs4TrxDef : TrxDefId ["
	                          + pTrxDefId + "]" + " Returning DataElemDef[] ["
	                          + retDataElemDefs + "]");
	        }
		} catch (AlvotoDBException be) {
			 logger.error("Database Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["
				     + pTrxDefId + "]",be);
		} catch (AlvotoException be) {
			 logger.error("Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["
				     + pTrxDefId + "]",be);
		} catch (Exception e) {
			logger.error("Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["
				                     + pTrxDefId + "]",e);
		}

	    return retDataElemDefs;
	}

    /**
     * Returns one flag per element of trxList in its iteration order, true when that
     * TransactionDef's id string equals the toString of any selected value. For ids 5, 7, 9 and
     * selections "7" and 9, the result is false, true, true; a null or empty list gives an empty
     * array, and null or empty selections give all false.
     */
    public static boolean[] createUserSelectionTrxDefEnum(Collection trxList, Collection selectValues) {

        if (logger.isDebugEnabled()) {
            logger.debug("createUserSelectionTrxDefEnum:...enter");
        }

        boolean enumBool[];
        int i;
        int k;
        int size;
        int listSize;

        if ((trxList == null) || trxList.isEmpty()) {
            return new boolean[0];
        } else {
            ArrayList trxDefList = new ArrayList(trxList);
            listSize = trxDefList.size();

            enumBool = new boolean [listSize];

            for (i=0; i<listSize; i++) {
                enumBool[i] = false;
            }

            if ((selectValues != null) && !selectValues.isEmpty()) {
                ArrayList list = new ArrayList(selectValues);
                String selectValue;

                for (i=0; i<listSize; i++) {
                    size = list.size();

                    for (k=0; k<size; k++) {
                        // Comparing strings lets the selections be Long, Integer or String values
                        // alike.
                        selectValue = list.get(k).toString();
                        if (((TransactionDef)trxDefList.get(i)).getTransactionDefId().toString().equals(selectValue)) {
                            enumBool[i] = true;
                            if (logger.isDebugEnabled()) {
                                logger.debug("enumBool[" + i + "] is true");
                            }
                            break;
                        }
                    }
                }
            }
        }

        return enumBool;
    }

    /**
     * Orders by entity def id, then name, then map id, moving to the next field only on equality;
     * descending order swaps the operands. If either argument is null, the result is 0. Example:
     * entity def id 3 on both with names "A" and "B" gives a negative value ascending and a
     * positive one descending.
     */
    public static Comparator<TransactionEntityMapDef> getTrxEntityMapDefComparator(final boolean isAscending) {

        return new Comparator<TransactionEntityMapDef>() {
            public int compare(TransactionEntityMapDef trxEntMapDef1, TransactionEntityMapDef trxEntMapDef2) {
                int returnVal = 0;
                // Ordered by entity def id, then name, then map id
                if (trxEntMapDef1 != null && trxEntMapDef2 != null) {

                    Comparable order1 = (trxEntMapDef1!=null?trxEntMapDef1.getEntityDefId():new Long(0));
                    Comparable order2 = (trxEntMapDef2!=null?trxEntMapDef2.getEntityDefId():new Long(0));

                    if (order1.equals(order2)) {
                        order1 = (trxEntMapDef1!=null?trxEntMapDef1.getName(): "");
                        order2 = (trxEntMapDef2!=null?trxEntMapDef2.getName(): "");
                    }
                    if (order1.equals(order2)) {
                        order1 = (trxEntMapDef1!=null?trxEntMapDef1.getTrxEntDefMapId():new Long(0));
                        order2 = (trxEntMapDef2!=null?trxEntMapDef2.getTrxEntDefMapId():new Long(0));
                    }

                    if (isAscending) {
                        returnVal = order1.compareTo(order2);
                    } else {
                        returnVal = order2.compareTo(order1);

                    }
                }
                return returnVal;
            }

        };
    }


    /**
     * Joins the two relation types with the configured separator, default "$"; for example
     * "primary" and "child" give "primary$child". A null argument appears as the text "null".
     */
    public static String getTrxEntRelationType4RelatedEntity(String pTrxEntRelType, String pEntEntRelType) {
        String retRelType = null;
        String lSeparator = AlvotoConfig.get("tracker.transaction.relation.type.separator","$");
        retRelType = pTrxEntRelType + lSeparator + pEntEntRelType;
        return retRelType;
    }

    /**
     * Orders DataElemDef objects by data def id, row, index, name and element id, moving to the
     * next field only on equality; row and index are boxed to Integer for compareTo. A null
     * argument gives 0, and other argument types fail at the cast. Example: same data def id and
     * row, indexes 1 and 2, gives a negative value ascending.
     */
    public static Comparator getTrxDataComparator(final boolean isAscending) {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                DataElemDef dataElemDef1 = (DataElemDef) o1;
                DataElemDef dataElemDef2 = (DataElemDef) o2;
                int returnVal = 0;
                // Ordered by data def id, then row, index, name and element id
                if (dataElemDef1 != null && dataElemDef2 != null) {


                    Comparable order1 = (dataElemDef1!=null?dataElemDef1.getDataDefId():new Long(0));
                    Comparable order2 = (dataElemDef2!=null?dataElemDef2.getDataDefId():new Long(0));

                    if (order1.equals(order2)) {
                        order1 = new Integer((dataElemDef1!=null?dataElemDef1.getRowId():0));
                        order2 = new Integer((dataElemDef2!=null?dataElemDef2.getRowId():0));
                    }
                    if (order1.equals(order2)) {
                        order1 = new Integer((dataElemDef1!=null?dataElemDef1.getIndex():0));
                        order2 = new Integer((dataElemDef2!=null?dataElemDef2.getIndex():0));
                    }
                    if (order1.equals(order2)) {
                        order1 = (dataElemDef1!=null?dataElemDef1.getName():"");
                        order2 = (dataElemDef2!=null?dataElemDef2.getName():"");
                    }
                    if (order1.equals(order2)) {
                        order1 = (dataElemDef1!=null?dataElemDef1.getDataDefElemId():new Long(0));
                        order2 = (dataElemDef2!=null?dataElemDef2.getDataDefElemId():new Long(0));
                    }

                    if (isAscending) {
                        returnVal = order1.compareTo(order2);
                    } else {
                        returnVal = order2.compareTo(order1);

                    }
                }
                return returnVal;
            }

        };
    }

}
