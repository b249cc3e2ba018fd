package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.autolearning.data.PatternWorkflow;
import com.alvoto.vcrypt.tracker.autolearning.data.PatternWorkflowSearchResult;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VCryptPatternManager 
    implements VCryptPatternConstants, GenericCallBack<VCacheStatus> {
	
    static Logger logger = Logger.getLogger(VCryptPatternManager.class);
    protected static VCryptPatternManager INSTANCE = null;
    /**
     * Lazily creates the singleton; synchronized on the class, so only one instance is built even
     * under concurrent first calls.
     */
    public synchronized static VCryptPatternManager getInstance() {
        if (INSTANCE == null) {
            // The new instance is fully initialized before it is published to INSTANCE, so callers
            // that lock on INSTANCE never see a half-built manager.
            VCryptPatternManager temp = new VCryptPatternManager();
            temp.initilize();
            INSTANCE = temp;
        }
        return INSTANCE;
    }

    public static final String WORKFLOW_TYPE_HOURS = "hours";
    public static final String WORKFLOW_TYPE_DAYS = "days";
    public static final String WOKFLOW_TYPE_MONTHS = "months";
    public static final String WORKFLOW_TYPE_YEARS = "years";
    
    protected HashMap<String, VPattern> patternMap = null; // this includes all patterns, active and otherwise.
    protected List<VPattern> activeRealTimePatterns = null;
    protected List<VPattern> activePatterns = null;
    protected List<VPattern> mAutoPatternList = null;
    protected List<VPattern> mManualPatternList = null;
    protected HashMap<String,List<VPatternParam>> mParamsMap = null;//These contain both active and otherwise param map
    protected HashMap<String,List<VPatternEntity>> mEntitiesMap = null;//These contain both active and otherwise entities map
    protected HashMap<String,List<VPatternEntityOperation>> mEntityOperationMap = null;//These contain both active and otherwise entity operation map

    protected HashMap<String, VTEntityDef> mAuthEntityDefIdMap = null;

    protected static Integer patternCacheType = null;
    protected static Integer patternEntityCacheType = null;
    protected static Integer patternParamCacheType = null;
    protected static Integer metaDataCacheType = null;
    protected static UserDefEnum authMemberTypeEnum = null;

    /**
     * Constructor, which initializes the static cache type and enum variables
     * and registers this instance with the cache monitor.
     *
     */
    private VCryptPatternManager() {
        String funcName = "VCryptPatternManager()";
        if (logger.isDebugEnabled()) 
            logger.debug("Entering " + funcName);

        mAutoPatternList = new ArrayList();
        mManualPatternList = new ArrayList();

        authMemberTypeEnum = 
            UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");

        patternCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "pattern"));
        patternEntityCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "patternEntity"));
        patternParamCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "patternParam"));
        metaDataCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "metaDatas"));

        // Monitors pattern and map changes in the VCryptPatternManager
        // refreshes the in memory data structures accordingly if there is any change.
        DBCacheMonitor.getInstance().monitorCache(patternCacheType, this);
        DBCacheMonitor.getInstance().monitorCache(patternEntityCacheType, this);
        DBCacheMonitor.getInstance().monitorCache(patternParamCacheType, this);
        DBCacheMonitor.getInstance().monitorCache(metaDataCacheType, this);
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Cache Types: patternCacheType = " + patternCacheType +
                         ", patternEntityCacheType = " + patternEntityCacheType +
                         ", patternParamCacheType = " + patternParamCacheType +
                         ", metaDataCacheType = " + metaDataCacheType);
            logger.debug("Exiting " + funcName);

        }

        
    }
    
    /**
     * Initialize the VCryptPatternManager by filling in the various maps
     * including the pattern map, parameter modes, pattern entity, pattern 
     * entity operations etc. Any pre-requisite configuration for autolearning
     * feature must be performed as part of this method.
     *
     */
    protected synchronized void initilize() {
        String funcName = "initilize()";
        if (logger.isDebugEnabled())  {
            logger.debug("Entering :" + funcName);
        }
        
        // The map is replaced before loading, so a pattern deleted in the db disappears from the
        // cache on the next reload.
        patternMap = new HashMap();
        
        synchronized (VCryptPatternManager.class) {
            
            try {
                
                // create data mgr
                VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();

                // Get all patterns from db
                if (logger.isDebugEnabled()) 
                    logger.debug(funcName + ": Fetching patterns from db");
                List<VPattern> lPatterns = dataAccessMgr.getVCryptTrackerDataAccess().getAllVPatterns();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + "Done DB Query: lPatterns = " + lPatterns);
                    if (lPatterns == null) {
                        logger.debug(funcName + ": lPatterns is null");
                    }
                    else {
                        logger.debug(funcName + ": lPatterns is not null, size = " + lPatterns.size());
                    }
                }

                // With no patterns in the db, the map stays empty and the params, entities,
                // operations and auth entity def maps keep their previous contents, because those
                // initializers are skipped.
                if (lPatterns == null || lPatterns.isEmpty()) {
                    activePatterns = computeActivePatterns();// also refreshes the activeRealTimePatterns.
                    initializeAutoAndManualLists();   
                    if (logger.isDebugEnabled())  {
                        logger.debug("Exiting :" + funcName + ", lPatterns is null or e" +
                                "updatePatternAttributeToInactivempty");
                        }
                    return;
                }
                // create map of patterns keyed by global id
                Iterator<VPattern> it = lPatterns.iterator();
                while (it.hasNext()) {
                    VPattern pat = it.next();
                    patternMap.put(pat.getGlobalId(),pat);
                }
            
            }
            catch (AlvotoDBException e) {
                logger.error(funcName + ": Error initializing VCryptDataAccessMgr...", e);
            }

            // Order matters: params and entities are keyed from activePatterns, and entity
            // operations are built from mEntitiesMap, so these calls must run in this sequence.
            activePatterns = computeActivePatterns();// also refreshes the activeRealTimePatterns.
            initializePatternParams(); 
            initializePatternEntities();           
            initializeEntityOperation();
            initializeAutoAndManualLists();
            
            initializeAuthEntityDefMap();
            
        } // synchronized
        if (logger.isDebugEnabled())  {
            logger.debug("Exiting :" + funcName) ;
        }
        
    } // initialize
    

    /**
     * Moves all pattern params that are in deleted state (3) to
     * inactive state (2).
     */
    private void updatePatternParamToInactive() {
        final String funcName = "updatePatternParamToInactive()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering.");
        }

        VCryptDataAccessMgr dataAccessMgrLocal = null;
        try {
            dataAccessMgrLocal = new VCryptDataAccessMgr();
          
            dataAccessMgrLocal.beginSession();
                      
            // Status 3 selects deleted params; a pattern id of -1 is passed so the lookup is not
            // narrowed to one pattern.
            List<VPatternParam> deletedParamsList =
                dataAccessMgrLocal.getVCryptTrackerDataAccess().getAllPatternParamsForPattern(
                    3, -1L);
            
            if ((deletedParamsList == null) || deletedParamsList.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, done, no params to update status.");            
                }
                return;
            }
                                   
            Iterator<VPatternParam> it = deletedParamsList.iterator();
            while (it.hasNext()) {
                VPatternParam param = it.next();
                // The status is checked again per row so that only rows still in status 3 are
                // rewritten to 2.
                if (param.getStatus() == 3) {
                    param.setStatus(2);                    
                    param = dataAccessMgrLocal.getVCryptTrackerDataAccess().setVPatternParam(param);                    
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", set(ed) the pattern param=" + param);            
                    }
                }
            }
            
        }
        catch (Exception e) {
            logger.error(funcName + ": Error, during " +
                ",in-place migrate/update pattern params, message=" + 
                e.getMessage(), e);            
        }
        finally {
            // The session is ended even after a failure, so a partial set of updates may already
            // have been written.
            try {
                if(dataAccessMgrLocal != null){
                    dataAccessMgrLocal.endSession();
                }
            }
            catch (AlvotoDBException e) {
                logger.error(funcName+": Commit exception: "+e.getMessage(), e);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.");
        }
        
    }
    
    /**
     * Returns the active patterns (status 1) held in the pattern map and recomputes the
     * list of active real time patterns.
     * @return List of VPattern, an empty list if no pattern in the map is active.
     */
    public List<VPattern> computeActivePatterns() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + "computeActivePatterns()");
        }
        List<VPattern> ret = new ArrayList();
        
        synchronized (this) {
            Iterator<String> it = patternMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                VPattern pat = patternMap.get(key);
                
                if (logger.isDebugEnabled())
                    logger.debug("computeActivePatterns" +
                        ": Got a pattern with global id = " + key + ", pattern = " + pat);
                // Only patterns with status 1 (active) are added to the result.
                if (pat.getStatus() == 1) {
                    ret.add(pat);
                }
            }
            // The previous list is cleared before being replaced, so any caller still holding the
            // old reference from getActiveRealTimePatterns sees it become empty.
            if (activeRealTimePatterns != null) activeRealTimePatterns.clear();
            activeRealTimePatterns = null;
            activeRealTimePatterns = computeActiveRealTimePatterns();
        } 
        if (logger.isDebugEnabled())
            logger.debug("Exiting " + "computeActivePatterns(), returning ret = " + ret);
        return ret;
    }

    /**
     * This method is responsible for finding all RealTime (optimized
     * for speed as it would be used in genreateDecision cycle) patterns 
     * based on the criteria that they are active (status = 1) and evalRuntime is RUNTIME_REALTIME.
     * 
     * @return List of VPattern, Returns all active patterns, if 
     * no active pattern is found EMPTY LIST is returned.
     */
    public List<VPattern> computeActiveRealTimePatterns() {
        String funcName = "computeActiveRealTimePatterns()";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName);
        }
        List<VPattern> ret = new ArrayList();
        
        synchronized (this) {
            Iterator<String> it = patternMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                VPattern pat = patternMap.get(key);
                
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ": Got a pattern with global id = " + key + ", pattern = " + pat);
                
                // Only patterns with status 1 and evalRuntime RUNTIME_REALTIME qualify.
                if ((pat.getStatus() == 1) &&
                    (pat.getEvalRuntime() == RUNTIME_REALTIME)) {
                    
                    ret.add(pat);
                }
            } // end of While loop
        } // synchronized (this)
        
        if (logger.isDebugEnabled())
            logger.debug("Entering " + funcName + ", returning ret = " + ret);
        return ret;
    }

    /**
     * Initialize Pattern Params Hashtable for all active patterns
     * makes a db call to fetch all PatternParams linked to an active pattern
     * and loads it into cache(HashTable / Map) for quick look up
     */
    protected void initializePatternParams() {
        String funcName = "initializePatternParams()";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName);
        }
        
        if (mParamsMap == null) {
            mParamsMap = new HashMap();
        }
        
        mParamsMap.clear();
        
        if ((activePatterns == null) || activePatterns.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Nothing to do, Exiting");
            }
            return;
        }
        
        // Fill the ParamsMap with List of Active Params for each Pattern 
        Iterator<VPattern> it = activePatterns.iterator();
        while (it.hasNext()) {
            List<VPatternParam> lPatternsParams = new ArrayList();
            VPattern pat = it.next();
            try {
                // create data mgr
                VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
                VCryptTrackerDataAccess trkAcc = dataAccessMgr.getVCryptTrackerDataAccess();

                // get all pattenParams active on this pattern, from db
                if (logger.isDebugEnabled()) 
                    logger.debug(funcName + ", will fetch patternParams from db");
                // Only params with status 1 are fetched; on a db error the pattern is still
                // mapped, to an empty list.
                lPatternsParams =
                    trkAcc.getAllPatternParamsForPattern(1, (pat.getPatternId()));
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", done fetching patternParams from db lPatternsParams = " + lPatternsParams);
            }
            catch (AlvotoDBException e) {
                logger.error(funcName + " Error initializing VCryptDataAccessMgr...", e);
            }
            // Every active pattern gets an entry, so a lookup miss means the global id is not in
            // activePatterns; the stored value may still be null if the data access returns null.
            mParamsMap.put(pat.getGlobalId(), lPatternsParams);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting");
        }
    }

    /**
     * Initializes the AuthEntityDefMap from the UserDefEnum. Note that the 
     * AuthenticatonMemberTypes must be reserved in EntityDef bosociation, 
     * prior to this step.
     */
    protected void initializeAuthEntityDefMap() {
        String funcName = "initializeAuthEntityDefMap()";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName);
        }
        
        if (mAuthEntityDefIdMap == null) {
            mAuthEntityDefIdMap = new  HashMap<String, VTEntityDef>();
        }
        
        mAuthEntityDefIdMap.clear();
        UserDefEnum en = 
            UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");
        String[] members = en.getAllElementNames();
        if ((members == null) || (members.length <=0)) {
            logger.warn("Exiting " + funcName + ", no member types defined.");
            return;
        }        
        List<Long> statusList = new ArrayList();
        statusList.add(new Long(1L));
        
        VCryptTrackerDataAccess trkAcc = null;
        try {
            // create data mgr
            VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
            trkAcc = dataAccessMgr.getVCryptTrackerDataAccess();
        }
        catch (AlvotoDBException e) {
            logger.error(funcName + " Error initializing VCryptDataAccessMgr...", e);
        }
        if (trkAcc == null) {
            logger.warn("Exiting " + funcName + ", no VCryptDataAccessMgr available.");
            return;
        }
        for (int i = 0; i < members.length; i++) {
            logger.debug(funcName + " : Member Type = " + members[i]);
            // Each member type name is looked up by the entity def key "auth_alvoto_" + name; for
            // example member "user" gives "auth_alvoto_user". Only entity defs with status 1 are
            // accepted.
            String key = "auth_alvoto_" +
                members[i];
            logger.debug(funcName + " : NEW Member Type key = " + key);
            try {
                VTEntityDef def = trkAcc.getVTEntityDefByEntityDefKey(key, statusList);
                if (def != null) {
                    logger.debug(funcName + ": EntityDef Found for " + members[i] + 
                        ", def = " + def);
                    // Member types with no matching entity def are left out, so getAuthEntityDefId
                    // returns null for them.
                    mAuthEntityDefIdMap.put(members[i], def);
                }
                else {
                    logger.debug(funcName + ": No EntityDef Found for " + members[i]);
                }
            }
            catch (AlvotoDBException e) {
                logger.error(funcName + " Error initializing VCryptDataAccessMgr...", e);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting");
        }

    }
    
    /**
     * Initialize PatternEntity Hashtable for all active patterns  
     * makes a db call to fetch all PatternEntities linked to patterns
     * and loads it into a HashTable / Map for quick look-up.
     */
    protected void initializePatternEntities() {
        String funcName = "initializePatternEntities()";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering +" + funcName);
        }

        if (mEntitiesMap == null) 
            mEntitiesMap = new HashMap();
        else
            mEntitiesMap.clear();
        
        if ((activePatterns == null) || activePatterns.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Nothing to do, Exiting " + funcName);
            }
            return;
        }

        Iterator<VPattern> it = activePatterns.iterator();        
        while (it.hasNext()) {
            List<VPatternEntity> lPatternsEntities = new ArrayList();            
            VPattern pat = it.next();
            try {
                // create data mgr
                VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
                VCryptTrackerDataAccess trkAcc = dataAccessMgr.getVCryptTrackerDataAccess();
                if (logger.isDebugEnabled()) 
                    logger.debug(funcName + ", will fetch PatternsEntities from db");
                // Only pattern entities with status 1 are cached.
                lPatternsEntities = trkAcc.getAllPatternEntitiesForPattern(1, pat.getPatternId().longValue());
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", done fetching PatternsEntities from db lPatternsEntities = " + lPatternsEntities);
            }            
            catch (AlvotoDBException e) {
                logger.error("Error initializing VCryptDataAccessMgr...", e);
            }
            mEntitiesMap.put(pat.getGlobalId(), lPatternsEntities);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", patter = " + pat.getGlobalId() + ", lPatternEntities = " + lPatternsEntities);
                if (lPatternsEntities == null)  {
                    logger.debug(funcName + ", lPatternEntities is null");
                }
                else {
                    logger.debug(funcName + ", lPatternEntities is not null, size = " + lPatternsEntities.size());
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting " + funcName);
        }
    }


    /**
     * Initialize EntityOperation Hashtable for all active PatternEntities
     * which will be quick look-up. 
     */
    protected void initializeEntityOperation() {
        String funcName = "initializeEntityOperation()";
        if (logger.isDebugEnabled()) {
            logger.debug("Entering +" + funcName);
        }
        
        if (mEntityOperationMap == null) 
            mEntityOperationMap = new HashMap();
        else
            mEntityOperationMap.clear();
        // Operations are built only from the entities cached above, so initializePatternEntities
        // must run first.
        if ((mEntitiesMap == null) || mEntitiesMap.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Nothing to do, Exiting " + funcName);
            }
            return;
        }
        for (List<VPatternEntity> eachList : mEntitiesMap.values()) {
            // A null entity list stored for a pattern would throw here.
            for (VPatternEntity pe : eachList) {
                List<VPatternEntityOperation> dbEOpList = new ArrayList();
                try {
                    // create data mgr
                    VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
                    VCryptTrackerDataAccess trkAcc = dataAccessMgr.getVCryptTrackerDataAccess();
                    if (logger.isDebugEnabled()) 
                        logger.debug(funcName + ", peGlobalId = " + pe.getGlobalId() + ", issuing db cmd "); 
                    dbEOpList = trkAcc.getAllPatternEntityOperations(1, pe.getPatternEntityId());
                    if (logger.isDebugEnabled()) 
                        logger.debug(funcName + ", done fetching dbEOpList from db dbEOpList = " + dbEOpList);
                }            
                catch (AlvotoDBException e) {
                    logger.error(funcName + ", Error initializing VCryptDataAccessMgr...", e);
                }
                
                // Keyed by the pattern entity's global id, not the pattern's.
                mEntityOperationMap.put(pe.getGlobalId(), dbEOpList);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", patternEntityId = " + pe.getGlobalId() + " dbEOpList  = " + dbEOpList);
                    if (dbEOpList == null) {
                        logger.debug(funcName + ", dbEOpList is null");
                    } else {
                        logger.debug(funcName + ", dbEOpList is not null, size = " + dbEOpList.size());
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting " + funcName + ", All done");
        }
    }

    
    /**
     * Initialize Patterns List, which are either automatic or manual
     * based on their parameter usage
     */
    protected void initializeAutoAndManualLists() {
        String funcName = "initializeAutoAndManualLists()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering,");
        }
        // New lists are assigned rather than cleared, so callers holding the old lists keep a
        // consistent snapshot.
        mAutoPatternList = new ArrayList();
        mManualPatternList = new ArrayList();
        
        List<VPattern> liP = new ArrayList();
        VCryptDataAccessMgr dataAccessMgr = null;
        try {
            dataAccessMgr = new VCryptDataAccessMgr();
            // This reads all patterns from the db again, not the cached map, so the auto and
            // manual split covers every pattern whatever its status.
            liP = dataAccessMgr.getVCryptTrackerDataAccess().getAllVPatterns();
        }
        catch (AlvotoDBException e1) {
            logger.fatal(funcName + "Error connecting to db, Mssage = " + e1.getLocalizedMessage(), e1);
        }
        if ((liP == null) || liP.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, could not get pattern list");
            }
            return ;
        }
        
        // Every pattern starts out as manual and is moved to the auto list only when one of its
        // params qualifies.
        mManualPatternList.addAll(liP);
        List<VPatternParam> liPP = new ArrayList();
        try {
            if (dataAccessMgr != null) {
                liPP = dataAccessMgr.getVCryptTrackerDataAccess().getAllVPatternParams();
            }
        }
        catch (AlvotoDBException e) {
            logger.fatal(funcName + "Error retrieving PatternParam, Mssage = " + e.getLocalizedMessage(), e);
        }
        if ((liPP == null) || liPP.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, could not get pattern param list");
            }
            return ;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": total patterns = " + mManualPatternList.size() + ", total patternParams = " + liPP.size());
        }
        
        // LIST ITERATOR IS FAIL FAST
        List<VPattern> iteratorManualList = new ArrayList();
        iteratorManualList.addAll(mManualPatternList);
        Iterator<VPatternParam> it = liPP.iterator();
        while (it.hasNext())   {
            
            VPatternParam param = it.next();
            boolean autocreateType = false;
            // auto
            if (param.getCompareOperator() == COMPARE_EQUALS_NONE) {
                autocreateType = true;
            }
            else {
                if (param.getCompareOperator() == COMPARE_RANGE) {
                    if ((param.getBeginRange() != null) && 
                        (param.getRangeIncrementStep() != null)) {
                        autocreateType = true;
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": autocreateType = " + 
                    autocreateType +", param = " + param);
            }

            if (autocreateType) {
                Long patId = param.getPatternId();
                Iterator<VPattern> patIt = iteratorManualList.iterator();
                while (patIt.hasNext())  {
                    VPattern pat = patIt.next();
                    if (pat.getPatternId().equals(patId)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + 
                                ": Adding pattern to auto list, autocreateType = " + 
                                autocreateType + ", param = " + param + 
                                ", pattern = " + pat);
                        }
                        mManualPatternList.remove(pat);
                        
                        // Several qualifying params can name the same pattern; the contains check
                        // keeps the auto list free of duplicates.
                        if (! mAutoPatternList.contains(pat)) 
                            mAutoPatternList.add(pat);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting , all done" +
                "ManualPatternList Size = " + mManualPatternList.size()+
                "AutoPatternList Size = " + mAutoPatternList.size());
        }
    }
    
    /**
     * Access the list of active RealTime patterns.
     * @return List of VPattern, Returns all active realTime (re-calculated when pattern moves between Active to 
     * inActive state based upon VPattern.evalRuntime status changing to / from RUNTIME_REALTIME  
     * no active pattern is found EMPTY LIST is returned.
     */
    public List<VPattern> getActiveRealTimePatterns() {
    	// Locks on INSTANCE rather than this; both are the same object once getInstance has run,
    	// but INSTANCE is null before that, so these accessors require the singleton to have been
    	// created.
    	synchronized (INSTANCE) {
    		// Returns the live list, not a copy; it is replaced, not mutated, on each recompute,
    		// so a caller holding it keeps the old snapshot.
    		return activeRealTimePatterns;
		}
    }
    
    /**
     * Access the list of active patterns.
     * @return List of VPattern, Returns all active patterns, if no active pattern is found,
     * EMPTY LIST is returned.
     */
    public List<VPattern> getActivePatterns() {
    	synchronized (INSTANCE) {
    		return activePatterns;
    	}
    }

    
    /**
     * Access the list of active Auth or Trans patterns list.
     * @param authOrTrans - If True, then will return patterns that are Auth patterns
     * Else Non Auth i.e Trans patterns will be returned.
     * @return List of VPattern, , if no active pattern found, EMPTY LIST is returned
     */
    public List<VPattern> getActiveAuthOrTransPatterns(boolean authOrTrans) {
    	synchronized (INSTANCE) {
    		List<VPattern> retList = new ArrayList();
    		// activePatterns is read directly, so this fails if the manager was never initialized.
    		Iterator<VPattern> it = activePatterns.iterator();
    		while (it.hasNext()) {
    			VPattern pat = it.next();
    			if ((pat != null) && 
    					(isAuthPattern(pat.getGlobalId()) == authOrTrans))
    				retList.add(pat);
    		}
    		return retList;
    	}
    }

    /**
     * Access the list of active PatternParams for the given pattern.
     * @param aGlobalId - Global Id of the pattern to access the Params of.
     * @return List of VPatternParam Model objects.
     */
    public List<VPatternParam> getPatternParams(String aGlobalId) {
    	synchronized (INSTANCE) {
    		return mParamsMap.get(aGlobalId);
		}
    }

    /**
     * Access the list of active PatternEntity, for the given pattern.
     * List obtained is fetched from the ENTITY HASHMAP
     * @param aGlobalId - Global Id of the pattern to access the PatternEntites of.
     * @return List if VPatternEntity Model Objects
     */
    public List<VPatternEntity> getPatternEntities(String aGlobalId) {
    	synchronized (INSTANCE) {
    		return mEntitiesMap.get(aGlobalId);
    	}
    }

    /**
     * Access the list of active PatternEntityOpertions, for the given patternEntity.
     * @param aGlobalId - Global Id of the pattern to access the PatternEntities of.
     * @return List of VPatternEntityOperation Model Objects.
     */
    public List<VPatternEntityOperation> getPatternEntityOperations(String aGlobalId) {
    	synchronized (INSTANCE) {
    		return mEntityOperationMap.get(aGlobalId);
    	}
    }
    
    
    public List<VPattern> getAutoPatternList() {
    	synchronized (INSTANCE) {
    		return mAutoPatternList;
    	}    	
    }
 
    public List<VPattern> getManualPatternList() {
    	synchronized (INSTANCE) {
    		return mManualPatternList;
		}
    }


    /**
     * Returns the entity def id of the given authentication member type.
     * @param entName
     * @return the entity def id, or null if no entity def is known for the member type.
     */
    public Long getAuthEntityDefId(String entName) {
    	synchronized (INSTANCE) {
    		Long retValue = null;
    		VTEntityDef def = mAuthEntityDefIdMap.get(entName);
    		if (def != null) {
    			retValue = def.getEntityDefId();
    		}
    		return retValue;
		}
    }

    /**
     * Returns a list of patterns that match specific criteria. 
     * A possible use case for this class is to return autoLearn and non
     * auto learn list from within the autoLearning UI use case.
     * @param transType - Transaction defintion type id. If null, authentication patterns are returned.
     * @param creationMethod - Integer, representing pattern creation methods. 
     * 1 for manual, 2 for engine created, null for both.
     * @param status - Pattern Status, negative for any status.
     * @return List of Patterns if any, else an empty list will be returned.
     */
    public List<VPattern> getPatternList(Long transType, Integer creationMethod, int status) {
        synchronized (INSTANCE) {
            List<VPattern> retValue = new ArrayList();
            List<VPattern> lPatterns = new ArrayList();
            // A null creation method merges manual and automatic patterns; values other than 1 or
            // 2 yield an empty result.
            if (creationMethod == null) {
                lPatterns.addAll(getManualPatternList());
                lPatterns.addAll(getAutoPatternList());
            }
            else {
                if (creationMethod.intValue() == 1)
                    lPatterns.addAll(getManualPatternList());
                else
                    if (creationMethod.intValue() == 2) 
                        lPatterns.addAll(getAutoPatternList());
            }
            Iterator<VPattern> it = lPatterns.iterator();
            while (it.hasNext()) {
                VPattern pat = it.next();
                if (status >= 0) {
                    if (pat.getStatus() != status)
                    continue;
                }
                Long lTrxDefId = pat.getTrxDefId();
                // With no transaction type, only patterns whose global id starts with "auth",
                // case-insensitively, are returned, whatever their trxDefId.
                if (transType == null) {
                    if (pat.getGlobalId().toLowerCase().startsWith("auth")) 
                        retValue.add(pat);
                    continue;
                }
                if ((lTrxDefId != null) && 
                    (pat.getTrxDefId().longValue() == transType.longValue())) 
                    retValue.add(pat);
            }
            return retValue;
        }
    }



    /**
     * Re-initialize the cached objects.
     *
     * param1          String which is used to identify where the call came from.
     * param2          Object containing the new meta data.
     */
    @Override
    public void processRequest(String  eventId, VCacheStatus obj) {
        String funcName =
            "processRequest(String, Object)";

        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName + ": eventId = " + eventId +
                         ", obj = " + obj);
        }
        
        if (obj == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting " + funcName +
                             ": Nothing to do, obj is null");
            }
            return;
        }
        
        Integer cacheType = new Integer(obj.getCacheType());
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": cacheType = " + cacheType);
        }
        
        // Only the four cache types registered in the constructor trigger a reload; any other type
        // is logged and ignored.
        if (!(cacheType.equals(patternCacheType) ||
              cacheType.equals(patternEntityCacheType) ||
              cacheType.equals(patternParamCacheType) ||
              cacheType.equals(metaDataCacheType))) {
            logger.warn(funcName + 
                        "Exiting : Invalid cacheType received, cacheType = " + cacheType +
                        ", eventId = " + eventId + ", obj = " + obj);
            return;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": cacheType = " + cacheType + ", will re-initialize the cached objects");
        }
        
        // re-initialize the patterns
        VCryptPatternManager.getInstance().initilize();
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": cacheType = " + cacheType + ", done re-initializing the cached objects");
        }

        if (logger.isDebugEnabled())
            logger.debug("Exiting " + funcName + ": All done");
    }


    /**
     * Indicates whether a pattern is of Manual or Automatic Type
     * Based on the static Manual Pattern List.
     * @param pPatternId
     * @return Boolean value whether pattern is Manual or not
     */
    public boolean isManualPattern(Long pPatternId) {
        synchronized (INSTANCE) {
            boolean lRetValue = false;
            List<VPattern> lManualPatternList = getManualPatternList();
            if (lManualPatternList != null) {
                Iterator<VPattern> it = lManualPatternList.iterator();
                while (it.hasNext()) {
                    VPattern lPattern = it.next();
                    Long lPatternId = lPattern.getPatternId();
                    if (pPatternId != null)  {
                        // A null pattern id never matches, so the result is false.
                        if (lPatternId.longValue() == pPatternId.longValue()) 
                            return true;
                    }
                }    
            }
            return lRetValue;        
        }
    }
 
    /**
     * Indicates whether the pattern is AutomaticType or not
     * Based on the static AutoPattern List
     * @param pPatternId - Pattern Id, will be checked for Auto Type Pattern
     * @return Boolean value wether pattern is automatic or not.
     */
    public boolean isAutomaticPattern(Long pPatternId) {
        synchronized (INSTANCE) {
            boolean lRetValue = false;
            List<VPattern> lAutoPatternList = getAutoPatternList();
            if (lAutoPatternList != null) {
                Iterator<VPattern> it = lAutoPatternList.iterator();
                while (it.hasNext()) {
                    VPattern lPattern = it.next();
                    Long lPatternId = lPattern.getPatternId();
                    if (pPatternId != null)  {
                        if (lPatternId.longValue() == pPatternId.longValue()) 
                            return true;
                    }
                }    
            }
            return lRetValue;   
        }     
    }

	public boolean isAuthPattern(String globalId) {
        if ((globalId == null) || (globalId.equals(""))) {
            return false; 
        }
    	synchronized (INSTANCE) {
            // Authentication patterns are recognised only by a global id beginning with "auth",
            // case-insensitively.
            VPattern pat = (VPattern)patternMap.get(globalId);
            if ((pat != null) && 
                (pat.getGlobalId().toLowerCase().startsWith("auth"))) {
                return true;
            }
            return false;
		}
	}
    
    public boolean isAuthPattern(Long patternId) {
        if (patternId == null) return false;
        
        synchronized (INSTANCE) {
            VPattern pat;
            // This is a linear scan by pattern id; the first pattern with that id decides the
            // answer.
            Iterator<String> it = patternMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                pat = (VPattern)patternMap.get(key);
                if (patternId.equals(pat.getPatternId())) {
                    if (pat.getGlobalId().toLowerCase().startsWith("auth")) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
    }
 
    /**
     * Used to search for a specific resource bundle key, based on given parameters.
     * This function use "." i.e period to prefix each part of the key.
     * @param pObjectType - String, used to prefix the object type, to resoucrebundle key
     * of if pObjectType  is Pattern -> use "' com.alvoto.vcrypt.tracker.autolearning.pattern"
     * PatternEntity -> use, " com.alvoto.vcrypt.tracker.autolearning.patternentity"
     * PatternEntityOperation -> use, " com.alvoto.vcrypt.tracker.autolearning.patternentityoperation"
     * PatternParam -> use, " com.alvoto.vcrypt.tracker.autolearning.patternparam"
     * @param pGlobalId - Global Id of the entity
     * @param pAttributeName - Name of the attribute taking part in RBKey
     * @return the resource bundle key
     */
    public static String getRBKEY(String pObjectType, String pGlobalId, String pAttributeName) {
        String lPackageName = "";
        // Object types are matched case-insensitively; an unknown type gives an empty prefix, so
        // the key begins with "." followed by the global id.
        if ("Pattern".equalsIgnoreCase(pObjectType)) {
            lPackageName = " com.alvoto.vcrypt.tracker.autolearning.pattern";
        }
        else if ("PatternEntity".equalsIgnoreCase(pObjectType)) {
            lPackageName = " com.alvoto.vcrypt.tracker.autolearning.patternentity";
        }
        else if ("PatternEntityOperation".equalsIgnoreCase(pObjectType)) {
            lPackageName = " com.alvoto.vcrypt.tracker.autolearning.patternentityoperation";
        } else if ("PatternParam".equalsIgnoreCase(pObjectType)) {
            lPackageName = " com.alvoto.vcrypt.tracker.autolearning.patternparam";
        }
        // For example, type "Pattern", global id "p1" and attribute "name" give "
        // com.alvoto.vcrypt.tracker.autolearning.pattern.p1.name", including the leading space.
        String lRetVal = lPackageName + "." + pGlobalId + "." + pAttributeName;
        if (logger.isDebugEnabled())
            logger.debug("getRBKEY pObjectType=" + pObjectType + ", pGlobalId=" + pGlobalId + ", pAttributeName=" 
                + pAttributeName + ", lRetVal=" + lRetVal);
        return lRetVal;
    }

    public VPattern getPatternByGlobalId(String aGlobalId) {
    	if (aGlobalId == null) return null;
    	synchronized (INSTANCE) {
    		return patternMap.get(aGlobalId);
		}
    }

    private List<Long> getAllActivePatternsIds(){
    	List<Long> patternIdsList = new ArrayList();
    	for(Iterator itr = activePatterns.iterator(); itr.hasNext();){
    		VPattern pattern = (VPattern)itr.next();
    		patternIdsList.add(pattern.getPatternId());
    	}
		return patternIdsList;
    }
    
    private VPattern getPattern(long patternId){
    	if(activePatterns != null && !activePatterns.isEmpty()){
    		for(int i=0; i<activePatterns.size(); i++){
    			VPattern pattern = (VPattern)activePatterns.get(i);
    			if(pattern.getPatternId().longValue() == patternId)
    				return pattern;
    		}
    	}
    	return null;
    }
    
    
    private List<Long> getFingerPrintIdList(long patternId){
    	List<Long> fpList = new ArrayList();
    	// Only a positive pattern id is looked up, and fingerprint ids are added only when the id
    	// belongs to an active pattern.
    	if(patternId > 0){
    		VCryptAutoLearningRulesUtil rulesUtil = VCryptAutoLearningRulesUtil.getInstance();
    		for(int i=0; i< activePatterns.size(); i++){
    			VPattern pattern = (VPattern)activePatterns.get(i);
    			if(pattern.getPatternId().longValue() == patternId)
    			fpList.addAll(rulesUtil.getFingerPrintIds(patternId));
    		}
    	}
    	return fpList;
    }
    
    
    /**
     * Method returns the pattern history correctly formatted
     * @param patternId
     * @param entityDefId
     * @param transactionType
     * @param workflowType
     * @param startIndex - index in the underlying rowset, from which it is retrieved
     * @param maxRowsPerPage , <p>
     * 				This is actually the count of records in a page, as in most cases, one does not desire 
     * 				to view the entire record set at one time -> no need. 
     * 			
     * @return the search result, or null if no workflow entries were found
     */
    public PatternWorkflowSearchResult fetchPatternHistory(Long patternId, Long entityDefId, 
    		Long transactionType, int workflowType, int startIndex, int maxRowsPerPage) {
    	
	    	List<PatternWorkflow> patternWorkflows = new ArrayList();
	    	// A transaction type of -401 selects the authentication branch: history is gathered
	    	// once per known authentication entity def, each queried with transaction type -1, and
	    	// the entityDefId argument is ignored.
	    	if (transactionType != null && transactionType.intValue() == -401) {
	        	/**
	        	 * It is authentication type pattern, so we must fetch all the workflow 
	        	 * entries for all the list returned from authentication
	        	 * 
	        	 */
	        	Iterator<String> itr = mAuthEntityDefIdMap.keySet().iterator();
	        	while (itr.hasNext()) {
	        		String obj = itr.next();
	        		VTEntityDef entityDef = (VTEntityDef)mAuthEntityDefIdMap.get(obj);
	        		List<PatternWorkflow> list = VCryptAutoLearningRulesUtil.getInstance().
	        		fetchPatternHistory(patternId, entityDef.getEntityDefId(), 
	        				new Long(-1), workflowType, startIndex, maxRowsPerPage);
	        		if (list != null && !list.isEmpty()) {
	        			patternWorkflows.addAll(list);
	        		}
	        	}
	        }
	        else {
	        	List<PatternWorkflow> list = VCryptAutoLearningRulesUtil.getInstance().
	        	fetchPatternHistory(patternId, entityDefId, transactionType, workflowType, startIndex, maxRowsPerPage);
	        	if (list != null && !list.isEmpty()) {
	        		patternWorkflows.addAll(list);
	        	}
	        }
			
	        // Callers must handle null rather than an empty result when no workflow entries exist.
	        if (patternWorkflows.isEmpty()) {
	        	return null;
	        }
	        return new PatternWorkflowSearchResult(workflowType, patternWorkflows);
    }

    public static int fetchWorkflowEntriesCount(int workflowType){
		return VCryptAutoLearningRulesUtil.getInstance().fetchWorkflowEntriesCount(workflowType);
	}
    
    
    /**
     * Returns a map, this map contains keys as entityName, corresponding value of the 
     * key is again a Map, which contains the entityDefId series
     * keyed by storing the entityDefIds as key and the corresponding PatternEntity Value 
     * List as value 
     * 
     * @param patterns
     * @return map of entity name to (entityDefId to pattern entities)
     */
    public Map<String, Map<Long, List<VPatternEntity>>> getEntitiesKeyedByEntityName(List<VPattern> patterns){
    	/**
    	 * arrange pattern entities by entity name and entity def id
    	 * 
    	 */
    	Map<Long, List<VPatternEntity>> entityDefIdToEntityMap = null;
    	Map<String, Map<Long, List<VPatternEntity>>> entityNameToDetailsMap = new HashMap();
    	
    	List<VPatternEntity> patternEntitiesList = null;
    	
    	for(int i=0; i<patterns.size(); i++){
    		VPattern pattern = (VPattern)patterns.get(i);
    		Long trxDefId = pattern.getTrxDefId();
    		List<VPatternEntity> entities = getPatternEntities(pattern.getGlobalId());
    		// Assumes every pattern has a cached entity list; a pattern that is not active has no
    		// entry and this throws.
    		for(int j=0; j<entities.size(); j++){
    			VPatternEntity entity = (VPatternEntity)entities.get(j);
    			String name = entity.getName();
    			// The entity def id may be null when no definition matches the name; entities are
    			// then grouped under a null key.
    			Long entityDefId = getEntityDefId(pattern.getPatternId(), name, trxDefId);
    			
    			entityDefIdToEntityMap = (Map<Long, List<VPatternEntity>>)entityNameToDetailsMap.get(name);
    			if(entityDefIdToEntityMap == null){
    				entityDefIdToEntityMap = new HashMap();
    			}
    			patternEntitiesList = (List<VPatternEntity>)entityDefIdToEntityMap.get(entityDefId);
    			if(patternEntitiesList == null)
    				patternEntitiesList = new ArrayList();
    			 
    			patternEntitiesList.add(entity);
    			entityDefIdToEntityMap.put(entityDefId, patternEntitiesList);
    			
    			entityNameToDetailsMap.put(name, entityDefIdToEntityMap);
    		}
    	}
    	return entityNameToDetailsMap;
    }
    
    
    private Long getEntityDefId(Long patternId, String entityName, Long trxDefId){
    	List<EntityDef> entityDefList = null;

    	Long entityDefId = null;
    	// Non-auth patterns resolve the id from the entity list of their transaction definition;
    	// auth patterns resolve it from the auth member type map by entity name.
    	if(isAuthPattern(patternId) == false){
			TransactionDef transactionDef = 
				TransactionDefUtil.getInstance().getTransactionDef(trxDefId);
				
			entityDefList = transactionDef.getEntityList();
		}
		/**
    	 * Now from the entity roles having such name, get the corresponding entityDefId for 
    	 * processing the request any further
    	 * 
    	 */
		if(isAuthPattern(patternId) == false){
			entityDefId = getEntityDefId(entityDefList, entityName);
		}else{
			if(mAuthEntityDefIdMap.containsKey(entityName)){
				VTEntityDef def = (VTEntityDef)mAuthEntityDefIdMap.get(entityName);
				entityDefId = def.getEntityDefId();
			}
		}
		return entityDefId;
    }
    
    
    /**
     * Names are compared exactly; the first match wins, and null is returned when nothing matches.
     */
    private static Long getEntityDefId(List<EntityDef> entityDefList, String entityName){
    	for(int i=0; i<entityDefList.size(); i++){
    		EntityDef entityDef = (EntityDef)entityDefList.get(i);
    		if(entityDef.getName().equals(entityName)){
    			return entityDef.getEntityDefId();
    		}
    	}
    	return null;
    }
    
    /**
     * Returns a list of active patterns with the same transaction definition that share
     * entities with the given entity list and, if params are given, also share a param key
     * or param name with the given params.
     * @param entityList - If not null, list might contain entities having either a name or a trxDefEntityMapId
     * @param paramsList - If not null, list might contain params having a paramkey 
     * @param trxDefId - Long, might be a null if the transactionDef is not specified.
     * @return List of patterns, if any else an EMPTY LIST.
     */
    public List<VPattern> anyDuplicatePatterns(List<VPatternEntity> entityList, 
        List<VPatternParam> paramsList, Long trxDefId) {
        final String funcName = "anyDuplicatePatterns(List, List)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, paramsList=" +
                paramsList + ", entityList=" + entityList);
        }
        // Entity matching runs first and then narrows by params, so the params alone never widen
        // the result.
        List<VPattern> tempList = anyDuplicateEntities(entityList, trxDefId);
        List<VPattern> retList = anyDuplicatePatternParams(tempList, paramsList);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done, returning=" + retList);            
        }
        return retList;
    }

    /**
     * Returns a list of patterns based upon the duplicate Entities
     * @param entityList - Entity list to compare against
     * @param trxDefId - Transaction Definition Id
     * @return All Active Patterns having similar entity List
     */
    private List<VPattern> anyDuplicateEntities(List<VPatternEntity> entityList, Long trxDefId) {
        final String funcName = "anyDuplicateEntities(List)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, entityList=" +
                entityList);            
        }
        List<VPattern> pats = getActivePatterns();
        if ((pats == null) || pats.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, no active patterns, returning=" +
                    Collections.EMPTY_LIST);            
            }
            return Collections.EMPTY_LIST;
        }
        
        if (entityList == null || entityList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, entityList if empty, returning=" +
                    Collections.EMPTY_LIST);            
            }
            return Collections.EMPTY_LIST;
        }
        
        // Entities with a trxEntityDefMapId are user-defined members matched by map id; those
        // without are built-in members matched by name.
        List<Number> memberIds = new ArrayList(entityList.size());
        List<String> memberNames = new ArrayList(entityList.size());
        for( VPatternEntity vPatternEntity : entityList ) {
            if (vPatternEntity.getTrxEntityDefMapId() == null) {
                memberNames.add(vPatternEntity.getName());
            } else { 	
                memberIds.add(vPatternEntity.getTrxEntityDefMapId());
            }
        }
        
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select pattern from VPattern pattern, VPatternEntity pEntity");
        query.addCompareAttributes("pattern.patternId",    1, "pEntity.patternId");
        // Only patterns with status 1 are considered; a null trxDefId restricts the match to
        // patterns without a transaction definition.
        query.addCompare("pattern.status", 1, Integer.valueOf(1));
        if(trxDefId==null){
            query.addCompare("pattern.trxDefId", 5, null);
        } else {
            query.addCompare("pattern.trxDefId", 1 , trxDefId );
        }
        
        if ( memberNames.isEmpty() ) {
            query.addCompare("pEntity.trxEntityDefMapId", 6, null);
            query.addInList("pEntity.trxEntityDefMapId", 11, memberIds);
        } else if ( memberIds.isEmpty() ) {
        	query.addCompare("pEntity.trxEntityDefMapId", 5, null);
            query.addInList("pEntity.name",11, memberNames);
        } else {
            // With both kinds present, a pattern entity matches if it is either a built-in match
            // by name or a user-defined match by map id.
            AlvotoConditionList memberCheck = new AlvotoConditionList(101);
            
            AlvotoConditionExpr builtInCheck = new AlvotoConditionExpr(100);
            builtInCheck.addCompare("pEntity.trxEntityDefMapId", 5, null);
            builtInCheck.addInList("pEntity.name",11, memberNames);
            
            AlvotoConditionExpr userDefinedCheck = new AlvotoConditionExpr(100);
            userDefinedCheck.addCompare("pEntity.trxEntityDefMapId", 6, null);
            userDefinedCheck.addInList("pEntity.trxEntityDefMapId", 11, memberIds);
            
            memberCheck.add(builtInCheck);
            memberCheck.add(userDefinedCheck);
            
            
            query.addCondition(memberCheck, 100);
        }
        List<VPattern> tempList;
        try {
            // The join can return a pattern once per matching entity, so the result may hold
            // duplicates; the param filter deduplicates by pattern id only when params are given.
            tempList = (List<VPattern>)new VCryptDataAccessMgr().getDatabaseMgr().executeDBQuery(query);
        } catch (AlvotoDBException e) {
            logger.error(funcName + ": Error finding patterns, returning empty list.", e);            
            return Collections.EMPTY_LIST;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, returning=" +
                tempList);            
        }
        return tempList;
    }

    
    /**
     * Filters the given patterns down to those sharing a param key or param name with the incoming params.
     * @param tempList - This list is supposed to contain the list of 
     * patterns that contain pattern entities that match either the trxEntityDefIds
     * or pattern name.
     * @param paramsList - List of incoming params.
     * @return If both lists are not null and not empty, the patterns whose parameter key
     * or parameter name matches one of the incoming params are returned.
     * Otherwise tempList is returned unchanged.
     */
    private List<VPattern> anyDuplicatePatternParams(List<VPattern> tempList, List<VPatternParam> paramsList) {
        String funcName = "anyDuplicatePatternParams(List, List)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, tempList=" +
                tempList + ", paramsList=" + paramsList);            
        }
        if ((tempList == null) || tempList.isEmpty() || 
            (paramsList == null) || paramsList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", paramList will not be processed. So only entities " +
                    " comparison will returned., Returning=" + tempList);            
            }
            return tempList;
        }
        /**
         * A pattern matches if one of its params has the same paramKey as an incoming param,
         * or, failing that, the same param name.
         */
        HashMap<Long, VPattern> mapOfPatterns = new HashMap();
        Iterator<VPattern> tempIt = tempList.iterator();
        while (tempIt.hasNext())  {
            VPattern patt = tempIt.next();
            List<VPatternParam> myPatParams = getPatternParams(patt.getGlobalId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", will process pattern from temp List, pattern=" +
                    patt + ", myPatParams=" + myPatParams);            
            }
            if (myPatParams == null || myPatParams.isEmpty()) {
                continue;
            }
            
            Iterator<VPatternParam> paramsIt = paramsList.iterator();
            while (paramsIt.hasNext())  {
                VPatternParam incomingParam = paramsIt.next();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", will process incoming pattern param now, incomingParam=" +
                        incomingParam);            
                }
                Iterator<VPatternParam> myParamsIt = myPatParams.iterator();
                while (myParamsIt.hasNext())  {
                    VPatternParam myPatPrm = myParamsIt.next();
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", will tr y to match myPatPrm pattern param now, myPatPrm=" +
                            myPatPrm);            
                    }
                    // A param key match takes precedence; the name is compared only when the keys
                    // are absent or differ.
                    if ((myPatPrm.getParamKey() != null) &&
                        myPatPrm.getParamKey().equalsIgnoreCase(incomingParam.getParamKey())) {
                        // Keyed by pattern id, so a pattern matched by several params appears
                        // once.
                        mapOfPatterns.put(patt.getPatternId(), patt);
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", we have a match on pattern param, param keys matched, patt=" +
                                patt);            
                        }
                    }
                    else {
                        if (myPatPrm.getName() != null) {
                            if (myPatPrm.getName().equalsIgnoreCase(incomingParam.getName())) {
                                mapOfPatterns.put(patt.getPatternId(), patt);
                                if (logger.isDebugEnabled()) {
                                    logger.debug(funcName + ", we have a match on pattern param, param name matched, patt=" +
                                        patt);            
                                }
                            }
                        }
                    }
                }
            }
            
        }            
        List<VPattern> retList = new ArrayList();
        retList.addAll(mapOfPatterns.values());
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting, returning=" + retList);            
        }
        return retList;
    }
  
    /**
     * This method returns a list of all entities that are still available for an identified
     * pattern. Note that the result from this method can be used during create or edit.
     * @param patGlobalId - Pattern Global Id
     * @return If patGlobalId is not null and has an associated pattern, and we were able to fetch
     * associated entities for this pattern successfully, then the list is returned. Else an empty list
     * is retuned. Note that the entity that are still available are compared with Membebers and
     * Alvoto reserved entities.
     */
    public List getAvailableTrxEntityForPattern(String patGlobalId)  {
        try {
            // An empty or null global id maps to a null pattern, which yields an empty list.
            return getAvailableTrxEntityForPattern(StringUtil.isEmpty(patGlobalId)? null : getPatternByGlobalId(patGlobalId));
        } catch (AlvotoDBException e) {
            logger.error("getAvailableTrxEntityForPattern, Error getting the trx entity Def Maps");
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * This methods returns a list of all entitties that are still available for an identified 
     * pattern. Note that the result from this method can used during create or edit.<br/>
     * Method distinctly identifies between System Reserved Members and User defined Members:
     * entities with a trxEntityDefMapId are looked up as trx def entity def maps, the others
     * by name in the authentication member type enum.
     * @param localPattern - Pattern for which it is necessary to get Model Data.
     * @return Returns all the still availabl member lists
     */
    public List getAvailableTrxEntityForPattern(VPattern localPattern) throws AlvotoDBException {
        if (localPattern == null) return Collections.EMPTY_LIST;
        
        VCryptTrackerDataAccess vcryptTrackerDataAccess = new VCryptDataAccessMgr().getVCryptTrackerDataAccess();
        // Only pattern entities with status 1 are considered; this goes to the db, not the cache.
        List<VPatternEntity> memberTypes = vcryptTrackerDataAccess.getAllPatternEntitiesForPattern(1,localPattern.getPatternId().longValue());
        
        List avail = new ArrayList(memberTypes.size());
        
        List<Integer> statusList=new ArrayList();
        statusList.add(new Integer(1));
    
        for( VPatternEntity vPatternEntity : memberTypes ) {
            if (vPatternEntity.getTrxEntityDefMapId() != null) {
                VTTrxDefEntityDefMap member = vcryptTrackerDataAccess.getVTTrxDefEntityDefMap(vPatternEntity.getTrxEntityDefMapId());
                if (member == null) continue;
                avail.add(member);
            } else { 	
                // Entities without a name, or named "Empty", are skipped.
                if (StringUtil.isEmpty(vPatternEntity.getName()) || ("Empty".equals(vPatternEntity.getName()))) continue;
//              no trxDefEntity id exists, so member type name best be reserved alvoto type.
                UserDefEnumElement member = authMemberTypeEnum.getElementByName(vPatternEntity.getName());
                if (member == null) continue;
                avail.add(member);
            }
        }
        
        return avail;
    }
    
    /**
     * This methods returns a list of all entitties that are still available for an identified 
     * transDef. 
     * @param trxDefId - Transaction Definition Id
     * @return Returns all the still availabl member lists
     */
    public List getAvailableTrxEntityForTransaction(Long trxDefId) {
        // The list starts with every authentication member type, and the trx def entity maps with
        // status 1 are appended when a trxDefId is given.
        List retList = authMemberTypeEnum.getEnumElementsAsList();
        if (retList == null) 
            retList = new ArrayList();
        
        if (trxDefId == null) return retList;
        
        List<Integer> statusList=new ArrayList();
        statusList.add(new Integer(1));
        
        List availMaps = null;
        try {
            availMaps = new VCryptDataAccessMgr().getVCryptTrackerDataAccess().getVTTrxDefEntityDefMapByTrxDefId(trxDefId, statusList, false);
        } catch (AlvotoDBException e) {
            logger.error("getAvailableTrxEntityForPattern, Error getting the trx entity Def Maps");
        }
        if (availMaps != null)
            retList.addAll(availMaps);
        
        return retList;
    }
}
