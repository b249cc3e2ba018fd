/*
 * Turns request context data into stored tracking records: a transaction log row, its data rows,
 * entities with versioned profile rows, entity-to-transaction maps and entity-to-entity links.
 * createTransactionLog and updateTransactionLog first resolve the transaction definition and write
 * the log. For each entity mapping they then build a Profile, derive the entity key, find or
 * create the entity, refresh its profile rows and map it to the log, and finally follow configured
 * entity relationships recursively. createOrUpdateEntities, searchEntity and createOrUpdateEntity
 * serve direct entity requests and report "success"/"error" pairs instead of throwing. All methods
 * share the static data-access objects that getInstance sets once.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.ObjectUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.transaction.data.Profile;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionInputDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.data.ValueData;
import com.alvoto.vcrypt.tracker.transaction.datagen.TransformationUtil;
import com.alvoto.vcrypt.tracker.transaction.exception.TransactionFactoryException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.oaam.common.util.ContextDataUtil;

public class TrackerEntityFactory{
	
	private static Logger logger=
	  Logger.getLogger(TrackerEntityFactory.class);
	
	/**
	 * Declared volatile so that a thread reading it outside the lock in getInstance sees the fully
	 * built factory. Because the static data-access fields are written before this field, a reader
	 * that sees a non-null instance also sees those writes.
	 */
	private static volatile TrackerEntityFactory instance = null;
	
	/**
	 * Status values for entity-to-transaction map rows. updateTrxEntityMap keeps the current row
	 * for an entity at STATUS_ACTIVE and moves superseded rows to STATUS_INACTIVE. Both values are
	 * resolved once, when the class loads.
	 */
	public static UserDefEnum STATUS_ENUM = 
	  UserDefEnum.getEnum("tracker.transaction.entity.profile.status.enum");
    public static final int STATUS_ACTIVE = STATUS_ENUM.getElementById("active").getValue();
    public static final int STATUS_INACTIVE = STATUS_ENUM.getElementById("inactive").getValue();
     	
  /**
   * Object type that getSourceObjectId passes when the transformer looks up the transaction's
   * input definition. It is resolved once from the object type enum when the class loads.
   */
  public static int SRC_TRANS_OBJ_TYPE   = UserDefEnum.getElement(
      "alvoto.object.type.enum", "VTTrxInputDef").getValue();
  public static int DEST_TRANS_OBJ_TYPE = UserDefEnum.getElement(
      "alvoto.object.type.enum", "VTDataDefMap").getValue();

  public static UserDefEnum ENTITY_MAP_ENUM = 
    UserDefEnum.getEnum("tracker.transaction.entity.map.enum");
  public static final int ENTITY_MAP_USER  = 
    ENTITY_MAP_ENUM.getElementById("user").getValue();
  public static final int ENTITY_MAP_TRX_LOG = 
    ENTITY_MAP_ENUM.getElementById("transactionLog").getValue();
  
  /**
   * Number of fractional digits kept for numeric columns 11 to 13, with a default of 3. Values are
   * stored as BigInteger counts of 10^-decimals units, so with the default the multiplier below is
   * 1000 and 12.3456 is stored as 12346.
   */
  public static final int NUMERIC_DATA_DECIMALS = AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",3);

  public static final BigDecimal NUMERIC_DATA_MULTIPLIER = new BigDecimal(10).pow(NUMERIC_DATA_DECIMALS);

  /**
   * When true, an existing entity whose incoming profile holds exactly its key elements and no
   * other non-null values keeps its stored profile rows. In that case the request only identifies
   * the entity.
   */
  public static final AlvotoPropertyBoolean entityReferenceOnly = new AlvotoPropertyBoolean("tracker.transaction.entity.referenceOnly", true );
  
  public static final UserDefEnum ENUM_TRANSACTION_STATUS =
    UserDefEnum.getEnum("tracker.transaction.status.enum");

  /**
   * Status markers placed in element 0 of the Object[] results returned by the entity-API methods.
   * Element 1 then carries either the payload or an error message.
   */
  public static final String errorString = "error";
  public static final String successString = "success";

  /**
   * Configuration keys for entity and link lifetimes, counted in days from the request time. Each
   * use parses them with Integer.parseInt and falls back to 90 for renew and 120 for expiry. A
   * renew time is the point after which a later request pushes both times forward.
   */
  private static final String RENEW_DAYS = "tracker.transaction.entity.renew.days";
  private static final String EXPIRY_DAYS = "tracker.transaction.entity.expiry.days";
  /**
   * When false, an existing entity found during transaction logging keeps its renew and expiry
   * times. It is read with a default of true.
   */
  private static final String ENTITY_UPDATE_ENABLED = "tracker.transaction.entity.update.enabled";
	
	/**
	 * Set by getInstance and shared by every caller. All session control (beginNewSession,
	 * endSession, rollbackAndCreateNewTransaction) goes through dataAccessMgr.
	 * establishRelationShip, createOrUpdateEntities and searchEntity use mTrackerDataAccess rather
	 * than a dataAccess argument.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptTrackerDataAccess mTrackerDataAccess = null;
	
  /**
	 * Returns the singleton instance for the TrackerEntityFactory
	 */
	public static TrackerEntityFactory getInstance(){
		  // Double-checked creation. The instance is assigned after the data-access fields. If
		  // creating the manager fails, the error is only logged and the instance is still
		  // returned with dataAccessMgr and mTrackerDataAccess left null.
		  if(null== instance){
			 synchronized( TrackerEntityFactory.class){
				 if(null==instance){
					 TrackerEntityFactory factory = new TrackerEntityFactory();
					 try{
						 dataAccessMgr = new VCryptDataAccessMgr();
						 mTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
					 }catch(Exception e){
						 logger.error("Error while creating TrackerEntityFactory instance",e);
					 }
					 instance = factory;
				 }
				 }

		  }
		  
		return instance;
	  }
	
	  /**
	 * Creates a Transaction log entry into the database
	 */
	public TransactionLogData createTransactionLog(VCryptTrackerDataAccess dataAccess, String requestId,
      String transactionKey, String externalTransactionId,  Map contextData,Date requestTime, Integer status) throws Exception {
    // Early validation failures (a blank key, an unknown definition or an inactive definition) are
    // logged and answered with null rather than an exception, so callers must check the result for
    // null. This message reports only the size of contextData, not its values.
    String lLogMsg = "createTransaction: requestId [" + requestId + " ]"
      + " transactionKey [" + transactionKey + "]"
      + " externalTransactionId [" + externalTransactionId + "]"
      + " requestTime [" + requestTime + "]"
      + " status [" + status + "]"
      + " contextMap [" + (contextData == null ? null : "Size:" + contextData.size()) + "]";
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg);
    }
    
    TransactionLogData trxLogData = null;
    if( StringUtil.isEmpty(transactionKey)){
      logger.error("createTransactionLog " + requestId + ", Invalid key " + transactionKey);
      return trxLogData;
    }

    // The key is trimmed only for the lookup, so " payment " finds the same definition as
    // "payment". The untrimmed key still appears in the error messages.
    TransactionDef trxDef = TransactionDefUtil.getInstance().getTransactionDef(transactionKey.trim());
    if( trxDef == null){
      logger.error("createTransactionLog " + requestId + ", No Transaction Definition key=" + transactionKey);
      return trxLogData;
    }
       
    if( trxDef.getStatus() != TransactionDef.STATUS_ACTIVE.intValue() ){
      logger.error("createTransactionLog " + requestId + ", Transaction Definition with key [" + transactionKey+ "] is not active");        
      return null;
    }
    
    // Resolves the transaction's input definition, using the transaction key as relation type, and
    // returns its id. Every transformation later in this call receives that id as the source
    // object id.
    Long srcObjId = getSourceObjectId(trxDef.getTransactionDefId(),trxDef.getTransactionDefKey());

    // The normalised time from setRequestTime is used for everything below: log create and update
    // times, data rows, entity timestamps and lifetimes.
    Date requestDateTime = setRequestTime(requestTime);
     
	// If one of the definition's source elements has the configured datetime key, the normalised
	// request time is written into contextData under that key as a formatted string. The
	// transformation then reads it like any other input. This changes the caller's map, and
	// contextData must be non-null whenever such an element exists.
	String internalIdOfDateTimeField = AlvotoConfig.get("tracker.transaction.transactiondatetime.internal.id", "oaam.transaction.datetime");
	DataElemDef[] sourceElemDefs = trxDef.getSourceElemDefs();
	if(sourceElemDefs != null){
		for( int sIndex = 0; sIndex < sourceElemDefs.length; sIndex++){
			if( sourceElemDefs[sIndex].getVTDataDefElement().getDefKey().equals(internalIdOfDateTimeField)){
				contextData.put(internalIdOfDateTimeField, DateUtil.getFormattedDateWithMilliSecs(requestDateTime));
			}
		}
	}
    
    VTransactionLog trxLog = new VTransactionLog();
    trxLog.setRequestId(requestId);
    trxLog.setCreateTime(requestDateTime);    
    trxLog.setUpdateTime(requestDateTime);    
    trxLog.setTrxDefId(trxDef.getTransactionDefId());    
    
    if(!StringUtil.isEmpty(externalTransactionId)){
      trxLog.setExtTransactionId(externalTransactionId.trim());
    }
    // A null status becomes the "pending" element of the transaction status enum; any given value
    // is stored as it is.
    if(status != null){
      trxLog.setStatus(status.intValue());
    } else {
    	trxLog.setStatus(ENUM_TRANSACTION_STATUS.getElementValue("pending"));
    }
  
    
    //If there is a valid VTUser available populate
    //with the same during transaction logging
    VTUser vtUser = RuleCache.getInstance().getVTUser(requestId);
    
	// The user comes from RuleCache for this request id. Without one, the log row is still
	// written, only with no user id, and a warning is logged.
	if(vtUser != null){
	  Long localUserId = vtUser.getLocalUserId();
	  trxLog.setUserId(localUserId);
	} else {
	  logger.warn("createTransactionLog createEntityList No VTUser for the transaction, request Id=" + requestId);
	}

    // The log row is inserted first because the returned object carries the generated log id. That
    // id becomes the trxId of every data row and entity map created below, which is why the
    // returned instance replaces the local one.
    trxLog = dataAccess.createVTransactionLog(trxLog);
       
    trxLogData = new TransactionLogData(trxLog);    
    
    //create rows of transaction data
    List trxDataList = createTransactionDataList(dataAccess, requestId,contextData,requestDateTime,
        trxDef,trxLog.getLogId(),srcObjId);
    trxLogData.setVTTrxDataList(trxDataList);
    
    // Order matters from here on. Data rows are created first, then createEntityList fills
    // trxLogData's entity list. createTrxRelatedEntMap walks that list, so it has to run last.
    trxLogData = createEntityList(dataAccess, requestId,srcObjId,trxDef,contextData,requestDateTime,trxLogData);
    
    createTrxRelatedEntMap(dataAccess, requestId,requestDateTime, trxDef,  trxLogData);
    
    //cache the logData to the same request id
    RuleCache.getInstance().setTransactionLogData(requestId,trxLogData);
    
    return trxLogData; 
  }

  
	/**
	 * Updates transaction log in the Database
	 */
  public TransactionLogData updateTransactionLog(VCryptTrackerDataAccess dataAccess, String requestId,
              TransactionLogData trxLogData,  Map contextData, Date requestTime, Integer status) throws Exception {
    // Unlike createTransactionLog, a missing log object is an error and throws
    // TransactionFactoryException. The definition is taken from trxLogData, so its key and active
    // status are not checked again.
    if( trxLogData == null){
      throw new TransactionFactoryException("No transaction to update, trxLogData=" + trxLogData + ", requestId=" + requestId);
    }
    
    Date requestDateTime = setRequestTime(requestTime);
    
    TransactionDef trxDef = trxLogData.getTransactionDef();
    Long srcObjId = getSourceObjectId( trxDef.getTransactionDefId(),trxDef.getTransactionDefKey());
    VTransactionLog vTransactionLog = trxLogData.getVTransactionLog();
    vTransactionLog.setUpdateTime(requestDateTime);
    int sanitizedStatus = 0;
    if(status != null){
    	sanitizedStatus = status.intValue();
    } else {
      sanitizedStatus = ENUM_TRANSACTION_STATUS.getElementValue("pending");
    }
    
    // When the status changes, the monitor counter for the old status value is decremented and the
    // one for the new value is incremented, so one count moves between the two labels. An
    // unchanged status touches no counter. The labels are the status integers written as strings.
    int oldStatus = vTransactionLog.getStatus();
    vTransactionLog.setStatus(sanitizedStatus);
    if (oldStatus != sanitizedStatus) {
		MonitorInterceptor.acquireMonitorInterceptor("TransactionStatusNoFingerprint").decrementUntimedActionNoFingerprint(String.valueOf(oldStatus));
		MonitorInterceptor.acquireMonitorInterceptor("TransactionStatusNoFingerprint").logUntimedActionNoFingerprint(String.valueOf(sanitizedStatus));
	}
    
    // The log row is saved before its data rows. If trxLogData holds no row list, rows are created
    // from scratch; otherwise each definition row is matched by row order against the list and
    // changed in place.
    dataAccess.setVTransactionLog(vTransactionLog);
    List trxDataList = trxLogData.getVTTrxDataList();
    if( trxDataList == null){
      //create rows
      createTransactionDataList(dataAccess, requestId,contextData,requestDateTime,
          trxDef,vTransactionLog.getLogId(),srcObjId);
    } else {
       //update rows
      updateTransactionDataList(dataAccess, trxDataList,trxDef,contextData,
          requestDateTime, srcObjId, vTransactionLog.getLogId());
    }

    trxLogData.setVTTrxDataList(trxDataList);
    //create or update the entities of the transaction
    createEntityList(dataAccess, requestId,srcObjId,trxDef,contextData,requestDateTime,trxLogData);
    
    createTrxRelatedEntMap(dataAccess, requestId,requestDateTime, trxDef,  trxLogData);
    
    // The object returned is the one cached for this request and log id after it passes through
    // TransactionHandler.getTransactionLogData and is cached again. It is not the trxLogData
    // argument.
    RuleCache ruleCache = RuleCache.getInstance();
	TransactionLogData updTrxLogData = ruleCache.getTransactionLogData(requestId,vTransactionLog.getLogId());
	updTrxLogData = TransactionHandler.getInstance().getTransactionLogData(dataAccess,updTrxLogData);
	RuleCache.getInstance().setTransactionLogData(requestId,updTrxLogData);
	return updTrxLogData; 
  }
    
	/**
	 * Creates New Entity list or updates the existing Entity List.
	 */
  private TransactionLogData createEntityList(VCryptTrackerDataAccess dataAccess, String requestId,Long srcObjId,
      TransactionDef trxDef, Map contextData,Date requestTime, TransactionLogData trxLogData) throws Exception{
    try{
    	
    	// Holds, per relation type of the mapping, the id of the entity that the mapping added to
    	// trxLogData. createEntityRelationShips uses these names to link entities. The map is
    	// filled only inside this call, so links are made only among entities handled by the same
    	// request.
    	Map entityIdMap = new HashMap();
	    //create transaction entities
	    Iterator trxEntityMapDefItr = trxDef.getTransactionEntityMapDefs().iterator();
	    while(trxEntityMapDefItr.hasNext()){
	      TransactionEntityMapDef trxEntityMapDef = (TransactionEntityMapDef)trxEntityMapDefItr.next();
	      EntityDef entDef = trxEntityMapDef.getEntityDef();
	      String entityName=trxEntityMapDef.getVTTrxDefEntityDefMap().getRelationType();
	      
	      // The entity for this mapping is found by comparing snapshots of the entity list taken
	      // before and after the call. With [A] before and [A, B] after, B's id is stored under
	      // the mapping's relation type. If nothing was added (no data definition, a blank key or
	      // no entity), the mapping gets no entry. removeAll depends on Entity's equals.
	      List entityListPrior=new ArrayList(trxLogData.getEntityList());
	      createOrUpdateEntityProfileAndMaps(dataAccess, requestId,requestTime,srcObjId,entDef,trxEntityMapDef,contextData,trxLogData);
	      List entityListLater=new ArrayList(trxLogData.getEntityList());
	      
	      if (entityListLater.size() > entityListPrior.size()) {
			entityListLater.removeAll(entityListPrior);
			if(!(entityListLater.isEmpty())) {
			Entity entity = (Entity)entityListLater.get(0);
			Long entityId=entity.getEntityId();
			entityIdMap.put(entityName,entityId);
			}
			}
	    }
	    // Runs after every mapping has been handled, so both ends of a relationship are known. Its
	    // own failures are logged and do not reach the caller.
	    createEntityRelationShips(entityIdMap,requestTime);
    }catch(Exception e){
      logger.error("createEntityList Error requestId=" + requestId + ", trxDef=" + trxDef, e);
      throw e;
    }
    return trxLogData;
  }

  /**
   * Relation type names encode a path with '$': the last segment is the relationship name and
   * everything before the last '$' is the parent mapping's name. For "account$owner", the link
   * "owner" goes from the "account" entity to the "account$owner" entity. For
   * "account$owner$address", the link "address" goes from "account$owner" to
   * "account$owner$address". Names without '$' act only as parents. A parent missing from the map
   * is passed on as null.
   */
  private void createEntityRelationShips(Map<String,Long> entityIdMap, Date requestTime){
		
		Set<String> keys = entityIdMap.keySet();
		Iterator iter = keys.iterator();
		// Any exception ends the whole loop, so later names in the map get no link; the error is
		// only logged.
		try{
		while(iter.hasNext()){
			String name= iter.next().toString();
			if(hasDollar(name)){
				
				// Splitting with a limit of 2 gives the text before the first '$' and everything
				// after it. When the remainder has no further '$', this gives the same parts as
				// the general branch below.
				String[] splitByFirstDollar= name.split("\\$",2);
				String firstHalf = splitByFirstDollar[0];
				String secondHalf = splitByFirstDollar[1];
				if(!(hasDollar(secondHalf))){
					
					establishRelationShip(secondHalf, entityIdMap.get(firstHalf),entityIdMap.get(name),requestTime);
					
				}else{
					// lastIndexOf picks the deepest level: the parent name is everything before
					// the last '$' and the relationship is the final segment.
					String[] splitByDollar=name.split("\\$");
					int size=splitByDollar.length;
					int lastDollarIndex=name.lastIndexOf("$");
					String lastPartRemoved=name.substring(0,(lastDollarIndex));
					establishRelationShip(splitByDollar[size-1],entityIdMap.get(lastPartRemoved),entityIdMap.get(name),requestTime);
				}
			}
			}	
		}catch (Exception e){
			logger.error("Error: error in creating entity relationships");
		}
	
	}
	
  /**
   * Links two entities under the entity-to-entity definition found by relationship name alone,
   * with both definition ids passed as null, and uses the first match. Lifetimes are counted from
   * the request time: with the defaults, renew is 90 days later and expiry 120. Non-numeric
   * configuration makes parseInt throw; that is caught, so no link is written. If no definition
   * exists for the name, no link is written either.
   */
  private void establishRelationShip(String relationshipName, Long parentEntityId, Long linkedEntityId,Date requestTime){

   try{
    int expiryDays = Integer.parseInt(AlvotoConfig.get(EXPIRY_DAYS, "120"));
	int renewDays = Integer.parseInt(AlvotoConfig.get(RENEW_DAYS, "90"));
	Date expiry = DateUtil.addDays(requestTime,expiryDays);
	Date renewal = DateUtil.addDays(requestTime, renewDays);
	List	vtEntityDefEntityDefMapList=mTrackerDataAccess.getVTEntityDefEntityDefMapByDefIdsAndRelType(null,null,relationshipName);

    if(!(vtEntityDefEntityDefMapList.isEmpty())){  
    	VTEntityDefEntityDefMap vtEntityDefEntityDefMap = (VTEntityDefEntityDefMap)vtEntityDefEntityDefMapList.get(0);
    	Long defMapId = vtEntityDefEntityDefMap.getMapId();
    	VTEntityOneMap vtEntityOneMap = new VTEntityOneMap();
    	vtEntityOneMap.setObjectId(linkedEntityId);
    	vtEntityOneMap.setDefMapId(defMapId);
    	vtEntityOneMap.setEntityId(parentEntityId);
    	vtEntityOneMap.setExpiryTime(expiry);
    	vtEntityOneMap.setRenewTime(renewal);
    	vtEntityOneMap.setCreateTime(requestTime);
    	vtEntityOneMap.setObjectType(new Integer(UserDefEnum.getElement(
    			"alvoto.object.type.enum", "VTEntityDef").getValue()));
    	
       	// An existing link with the same parent, linked entity and definition map blocks the
       	// insert. That link is left untouched, including its renew and expiry times, so repeated
       	// requests do not add rows.
       	VTEntityOneMap vtEntityOneMapExisting = mTrackerDataAccess.getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(parentEntityId,linkedEntityId,defMapId);
         	if (vtEntityOneMapExisting == null){
         		mTrackerDataAccess.createVTEntityOneMap(vtEntityOneMap);
        	}
    }
   }catch(Exception e){
		logger.error("Error: error in creating entity relationships");
	}	
}
	/**
	 * True when '$' appears anywhere in input, including the first or last position.
	 */
	private boolean hasDollar(String input){
	int n= input.indexOf("$");
	if(n==-1){
		return false;
	}
	return true;
}
	
	/**
	 * Returns a Transaction Input Def object id given transaction key and constant transaction def id
	 */
	private Long getSourceObjectId(Long trxDefId, String trxDefKey) throws Exception {
	  // Delegates to the transformer with SRC_TRANS_OBJ_TYPE, the transaction key as relation type
	  // and the definition id as destination. The result is the id held by the returned input
	  // definition.
	  TransactionInputDef trxTrxInputDef = getTransactionInputDef(SRC_TRANS_OBJ_TYPE,trxDefKey,trxDefId);
	  return trxTrxInputDef.getTransactionDefId();
  }

	/**
	 * Creates transaction Data List
	 */
  private List createTransactionDataList(VCryptTrackerDataAccess dataAccess, String requestId,Map contextData, Date requestTime,
      TransactionDef trxDef,  Long trxId, Long srcObjId) throws Exception {
    // Builds one VTTrxData per row of the transaction's data profile definition. Columns 1 to 10
    // hold strings, encrypted when the element asks for it, and columns 11 to 13 hold scaled
    // BigInteger numbers. Rows whose values are all missing, as judged by TransactionUtil.isEmpty,
    // are neither inserted nor returned. Without a profile definition the result is an empty list
    // and nothing is written.
    if ( logger.isDebugEnabled() ) {
      logger.debug("createTransactionDataList requestId=" + requestId 
          + ", requestTime=" + requestTime
          + ", trxDef=" + trxDef
          + ", trxId=" + trxId
          + ", srcObjId=" + srcObjId);
    }
    
    List trxDataList = new ArrayList();
      
    DataDef profDef = trxDef.getTransactionDataProfileDef();
    if ( profDef != null ) {
      // The definition's map id and relation type identify the destination of the transformation;
      // srcObjId is its source.
      Long  destObjId = profDef.getDataDefMapId();
      String relationType = profDef.getDataDefMapRelationType();
      Map trxDataDefMap = profDef.getProfileDataDefMap();
      //iterate each row of transaction Data
      Iterator itrOuter = trxDataDefMap.keySet().iterator();
      while(itrOuter.hasNext()){
        Integer rowKey = (Integer) itrOuter.next();
        VTTrxData trxData = new VTTrxData();
        Map rowMap = (Map)trxDataDefMap.get(rowKey);
        //iterate each column in the row 
        Iterator itrInner = rowMap.keySet().iterator();
        while(itrInner.hasNext()){
          Integer colKey = (Integer)itrInner.next();
          DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
          // Each value is first transformed from contextData and then encrypted. encryptData
          // leaves columns above 10 in clear text, so the numeric conversion below can parse them.
          String data = encryptData(TransactionUtil.transformTrxData(srcObjId,destObjId,
             relationType,contextData,
             dataElemDef, true),  dataElemDef, colKey);
          // A null value leaves a string column unset. Numeric columns also skip empty strings,
          // because numericDataFromStringToBigDecimal would turn "" into zero and a missing value
          // would then be stored as 0.
          switch(colKey.intValue()) {
            case 1:
              if( data != null ) {
                trxData.setData1(data);
              }
              break;
            case 2:
              if( data != null ) {
                trxData.setData2(data);
              }
              break;
            case 3:
              if( data != null ) {
                trxData.setData3(data);
              }
              break;
            case 4:
              if( data != null ) {
                trxData.setData4(data);
              }
              break;
            case 5:
              if( data != null ) {
                trxData.setData5(data);
              }
              break;
            case 6:
              if( data != null ) {
                trxData.setData6(data);
              }
              break;
            case 7:
              if( data != null ) {
                trxData.setData7(data);
              }
              break;
            case 8:
              if( data != null ) {
                trxData.setData8(data);
              }
              break;
            case 9:
              if( data != null ) {
                trxData.setData9(data);
              }
              break;
            case 10:
              if( data != null ) {
                trxData.setData10(data);
              }
              break;
            case 11:
              if (!StringUtil.isEmpty(data)) {
				  trxData.setNumData0(numericDataFromStringToBigInteger(data));
				}
              break;
            case 12:
              if (!StringUtil.isEmpty(data)) {
				  trxData.setNumData1(numericDataFromStringToBigInteger(data));
				}
              break;
            case 13:
              if (!StringUtil.isEmpty(data)) {
				  trxData.setNumData2(numericDataFromStringToBigInteger(data));
				}          
              break;
          }
        } 
        // Row order is the definition's row key, which is how updateTransactionDataList finds this
        // row again later.
        if( !TransactionUtil.isEmpty(trxData) ) {
	        trxData.setTrxId(trxId);
	        trxData.setRowOrder(rowKey);
	        trxData.setDataDefId(profDef.getDataDefId());
	        trxData.setCreateTime(requestTime);
	        trxData.setUpdateTime(requestTime);
	        dataAccess.createVTTrxData(trxData);
	        trxDataList.add(trxData);
        }
      }
      if(logger.isDebugEnabled()){
        logger.debug("createTransactionDataList requestId=" + requestId + ", trx data number of rows =" + trxDataList.size());
      }
    }
    return trxDataList;
  }
  
  /**
   * Gets a BigInteger representing the specified String <br/>
   * This will round the decimal part as required to fit within the number of precision supported. 
   */
  public static BigInteger numericDataFromStringToBigInteger(final String data) {
	// Parses with numericDataFromStringToBigDecimal and then scales. With 3 decimals, "12.3456"
	// becomes 12.346 and then 12346; text that does not parse gives 0.
	return numericDataFromBigDecimalToBigInteger(numericDataFromStringToBigDecimal(data));
  }

  /**
   * Gets a BigDecimal that represents the value in the specified data 
   * This will round the decimal part as required to fit within the number of precision supported. 
   * In case of invalid data, a default value of zero will be assigned.     
   */
  public static BigDecimal numericDataFromStringToBigDecimal(final String data){
	// Rounds HALF_EVEN at the configured scale: with 3 decimals, "0.0025" becomes 0.002 and
	// "0.0035" becomes 0.004. Any parse failure returns zero, and a warning is logged only when
	// the input was not empty.
	try {
		return new BigDecimal(data).setScale(NUMERIC_DATA_DECIMALS, RoundingMode.HALF_EVEN);
	} catch (Exception e) {
		if (!StringUtil.isEmpty(data)) {
			logger.warn("Exception while parsing long value from String ["
					+ data + "]. Setting value as 0", e);
		}
	}
    return BigDecimal.ZERO;
  }

  /**
   * Gets a BigDecimal that represents value in the specified BigInteger, <br/> 
   * treating the BigInteger as an unscaled value with the configured number of decimals
   */
  public static BigDecimal numericDataFromBigIntegerToBigDecimal(final BigInteger longValue) {
	// Inverse of the scaling: the BigInteger is read as an unscaled value, so 12346 with 3
	// decimals becomes exactly 12.346, without rounding.
	return new BigDecimal(longValue, NUMERIC_DATA_DECIMALS);
  }
  
  /**
   * Gets a BigInteger that represents value in the specified BigDecimal
   */
  public static BigInteger numericDataFromBigDecimalToBigInteger(final BigDecimal doubleValue){
	// Multiplies by 10^decimals and truncates toward zero, so 1.23456 with 3 decimals gives
	// 1234.56 and then 1234. Values coming from the string path are already rounded to the scale,
	// so nothing is lost there.
	return doubleValue.multiply(NUMERIC_DATA_MULTIPLIER).toBigInteger();
  }
  
  /**
   * The BigDecimal and BigInteger tests come before Number because both are Number subclasses. A
   * BigInteger is returned unchanged, as if it were already in stored form. Other Number types go
   * through longValue, which drops any fraction, and are not multiplied. null gives zero silently;
   * any other type gives zero plus a warning that carries a stack trace.
   */
  public static BigInteger numericDataFromObjectToBigInteger(final Object inValue) {
	BigInteger longValue = BigInteger.ZERO;
	if (inValue instanceof String) {
		longValue = numericDataFromStringToBigInteger((String) inValue);
    } else if (inValue instanceof BigInteger) {
      longValue = (BigInteger) inValue;
    } else if (inValue instanceof BigDecimal) {
    	longValue = numericDataFromBigDecimalToBigInteger((BigDecimal)inValue); 
    } else if (inValue instanceof Number) {
      longValue = BigInteger.valueOf(((Number) inValue).longValue());
    } else if (inValue != null) {
      String message = "Conversion of " + inValue + " of type " + inValue.getClass().getName() + " to numeric value is not supported.";
      logger.warn(message, new Throwable("Conversion of " + inValue + " of type " + inValue.getClass().getName() + " to numeric value is not supported."));
    }
	return longValue;
  }
  
  /**
   * Brings any supported value to the configured scale. A BigInteger is read as unscaled, so 12346
   * becomes 12.346. Other Numbers go through double, so 0.1 becomes the binary expansion of 0.1
   * and then 0.100 after HALF_EVEN. null returns BigDecimal.ZERO, whose scale is 0 rather than the
   * configured one.
   */
  public static BigDecimal numericDataFromObjectToBigDecimal(final Object inValue) {
	BigDecimal floatValue = BigDecimal.ZERO;
	if (inValue instanceof String) {
	  floatValue = numericDataFromStringToBigDecimal((String) inValue);
	} else if (inValue instanceof BigDecimal) {
		floatValue = ((BigDecimal)inValue).setScale(NUMERIC_DATA_DECIMALS,RoundingMode.HALF_EVEN);
    } else if (inValue instanceof BigInteger) {
    	floatValue = numericDataFromBigIntegerToBigDecimal((BigInteger)inValue); 
    } else if (inValue instanceof Number) {
      floatValue = new BigDecimal(((Number) inValue).doubleValue()).setScale(NUMERIC_DATA_DECIMALS,RoundingMode.HALF_EVEN);
    } else if (inValue != null) {
      String message = "Conversion of " + inValue + " of type " + inValue.getClass().getName() + " to numeric value is not supported.";
      logger.warn(message, new Throwable("Conversion of " + inValue + " of type " + inValue.getClass().getName() + " to numeric value is not supported."));
    }
	return floatValue;
  }

  /**
   * Starts from the exact binary value of the double before rounding to the configured scale. A
   * null argument throws a NullPointerException.
   */
  public static BigDecimal numericDataFromDoubleToBigDecimal(final Double number) {
	return new BigDecimal(number.doubleValue()).setScale(NUMERIC_DATA_DECIMALS,RoundingMode.HALF_EVEN);
  }
  
  /**
   * The float is widened to double first. So 0.1f, whose exact value is slightly above 0.1, rounds
   * to 0.100 with 3 decimals.
   */
  public static BigDecimal numericDataFromFloatToBigDecimal(final Float number){
	return new BigDecimal(number.floatValue()).setScale(NUMERIC_DATA_DECIMALS,RoundingMode.HALF_EVEN);
  }
  
	/**
	 * Updates transaction Data List
	 */
  private void updateTransactionDataList(VCryptTrackerDataAccess dataAccess, List trxDataList,TransactionDef tDef, Map contextData,
      Date requestTime, Long srcObjId,Long transactionId) throws Exception {
    // Matches each definition row to the first existing VTTrxData with the same row order, or
    // starts a new row for that order. Per column, a null transformed value keeps what is stored,
    // and an empty value on a required element throws TransactionFactoryException. Otherwise
    // TransactionUtil.requiredCheck decides whether the new value replaces the old one.
    if(logger.isDebugEnabled()){
      logger.debug("inside updateTransctionDataList.");
    }
    // A null definition returns quietly; the log row that updateTransactionLog saved earlier stays
    // as it is.
    if ( tDef == null ){
      logger.error("Error: transactionDef is null.Aborting transaction updation.");
      return;
    }
    
    Long destObjId = tDef.getTransactionDataProfileDef().getDataDefMapId();
    String relationType  = tDef.getTransactionDataProfileDef().getDataDefMapRelationType();
    DataDef profDef = tDef.getTransactionDataProfileDef();
    Map trxDataDefMap = profDef.getProfileDataDefMap();
    Iterator itrDataDefMap = trxDataDefMap.keySet().iterator();
    while(itrDataDefMap.hasNext()){
      Integer rowKey = (Integer)itrDataDefMap.next();
      Map rowMap = (Map)trxDataDefMap.get(rowKey);
      //iterate list to find the row corresponding to the rowKey
      VTTrxData trxData = null;
      boolean isCreate = false;
      Iterator itrDataList = trxDataList.iterator();
      while(itrDataList.hasNext()){
        VTTrxData listData = (VTTrxData)itrDataList.next();
        if (listData.getRowOrder() == rowKey.intValue()) {
          trxData = listData;
          break;
        }
      }
      
      //if trxData is a new object then the entity data is new.
      if(trxData == null){
        trxData = new VTTrxData();
        trxData.setTrxId(transactionId);
        trxData.setRowOrder(rowKey);
        trxData.setDataDefId(profDef.getDataDefId());
        isCreate = true; 
      }
      
      boolean isUpdate = false;
      Iterator itrRowMap =rowMap.keySet().iterator();
      while(itrRowMap.hasNext()){
        Integer colKey = (Integer)itrRowMap.next();
        DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
        int col = colKey.intValue();
        String inData = encryptData(TransactionUtil.transformTrxData(srcObjId,
            destObjId,relationType, contextData, dataElemDef, false), dataElemDef, colKey);
        // null means the transformation produced no input for this column, so the stored value
        // stays.
        if( inData == null ) {
            continue;
        }
        if( StringUtil.isEmpty(inData) && dataElemDef.getIsRequired() ) { // Empty value as input and  is required then throw exception
           throw new TransactionFactoryException("Required data missing from transaction Data. dataElemDef=" + dataElemDef);
        }
        switch(col) {
          case 1:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData1())){
              trxData.setData1(inData);
              isUpdate = true;
            }
            break;
          case 2:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData2())){
              trxData.setData2(inData);
              isUpdate = true;
            }
            break;
          case 3:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData3())){
              trxData.setData3(inData);
              isUpdate = true;
            }
            break;
          case 4:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData4())){
              trxData.setData4(inData);
              isUpdate = true;
            }
            break;
          case 5:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData5())){
              trxData.setData5(inData);
              isUpdate = true;
            }
            break;
          case 6:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData6())){
              trxData.setData6(inData);
              isUpdate = true;
            }
            break;
          case 7:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData7())){
              trxData.setData7(inData);
              isUpdate = true;
            }
            break;
          case 8:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData8())){
              trxData.setData8(inData);
              isUpdate = true;
            }
            break;
          case 9:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData9())){
              trxData.setData9(inData);
              isUpdate = true;
            }
            break;
          case 10:
            if( TransactionUtil.requiredCheck(dataElemDef, inData, trxData.getData10())){
              trxData.setData10(inData);
              isUpdate = true;
            }
            break;
          case 11:
        	// Empty input becomes null rather than zero, so TransactionUtil.requiredCheckNumeric
        	// sees a missing number instead of the value 0.
        	BigInteger inLongData = StringUtil.isEmpty(inData) ? null : numericDataFromStringToBigInteger(inData);
        	if( TransactionUtil.requiredCheckNumeric(dataElemDef, inLongData, trxData.getNumData0()) ){
              trxData.setNumData0(inLongData);
              isUpdate = true;
            }          
            break;
          case 12:
            BigInteger inLongData1 = StringUtil.isEmpty(inData) ? null : numericDataFromStringToBigInteger(inData);
        	if( TransactionUtil.requiredCheckNumeric(dataElemDef, inLongData1, trxData.getNumData1()) ){
              trxData.setNumData1(inLongData1);
              isUpdate = true;
            }          
            break;
          case 13:
        	BigInteger inLongData2 = StringUtil.isEmpty(inData) ? null : numericDataFromStringToBigInteger(inData);
            if( TransactionUtil.requiredCheckNumeric(dataElemDef, inLongData2, trxData.getNumData2())){
              trxData.setNumData2(inLongData2);
              isUpdate = true;
            }          
           break;
        }
      } 
      // isCreate takes precedence over isUpdate: a new row is inserted even if no column changed,
      // while an existing row is written only when at least one column was replaced. Rows that are
      // still empty are skipped entirely.
      if(!TransactionUtil.isEmpty(trxData)) {
				trxData.setUpdateTime(requestTime);
        if (isCreate) {
          dataAccess.createVTTrxData(trxData);
        } else if( isUpdate ) {
          dataAccess.setVTTrxData(trxData);
        }
        logger.debug("Updating transaction data for transaction  logId=[" + trxData.getTrxId() + "]" );
      }
    }
  }  
  

  /**
	 * Creates or Updates the Entity profile and the entity Maps
	 */
  private TransactionLogData createOrUpdateEntityProfileAndMaps(VCryptTrackerDataAccess dataAccess, String requestId,Date requestTime,
      Long srcObjId,EntityDef entityDef, TransactionEntityMapDef trxEntityMapDef,
      Map contextData,TransactionLogData logData) throws Exception{
    // Builds a Profile from contextData, derives the entity key and looks the entity up by key and
    // definition. It creates the entity if missing, otherwise refreshes its lifetime and profile
    // rows, then adds an Entity to logData and maps it to the log. createEntityList ignores the
    // return value and reads the change in logData's entity list instead. null is returned when
    // there is no data definition, no key or no entity.
    if ( logger.isDebugEnabled()) {
      logger.debug("createEntityProfileAndCreateOrUpdateMaps " + requestId
          + ", trxEntityMapDef=" + trxEntityMapDef
          + ", entityDef=" + entityDef);
    }
    DataDef dataDef = entityDef.getDataProfileDef();
    if(dataDef == null){
       if ( logger.isDebugEnabled()) {
        logger.debug("createEntityProfileAndCreateOrUpdateMaps No data definition " + requestId
            + ", trxEntityMapDef=" + trxEntityMapDef
            + ", entityDef=" + entityDef);
      }
      return null;
    }
    

    Profile profile = createProfile(requestId,srcObjId,entityDef,contextData,requestTime,trxEntityMapDef);
    // The key comes from the profile's key map, which holds the plain values collected before
    // encryption in createProfile. A blank key ends the method without creating anything.
    String entKey =TransactionUtil.getEntityKey(profile.getProfileKeyMap(),entityDef,profile);
    if (entKey != null && entKey.trim().length() > 0) {
      int expiryDays = Integer.parseInt(AlvotoConfig.get(EXPIRY_DAYS, "120"));
      int renewDays = Integer.parseInt(AlvotoConfig.get(RENEW_DAYS, "90"));

      // The lookup uses the trimmed key, while a newly created entity stores entKey untrimmed.
      VTEntityOne entityFromDb = dataAccess.getVTEntityOneByKeyAndType(entKey.trim(),
          entityDef.getEntityDefId());
      boolean isEntityCreated = false;
      if ( entityFromDb == null ) {
        if ( logger.isDebugEnabled()) {
          logger.debug("createEntityProfileAndCreateOrUpdateMaps creating new entity " + requestId
            + ", entityType=" + entityDef);
        }
        Date expiry = DateUtil.addDays(requestTime,expiryDays);
        Date renewal = DateUtil.addDays(requestTime, renewDays);
        entityFromDb = new VTEntityOne();
        entityFromDb.setEntityName(TransactionUtil.getEntityNameValue(profile.getProfileNameMap(),entityDef));
        entityFromDb.setEntityKey(entKey);
        entityFromDb.setExtEntityId(TransactionUtil.getEntityExtIdValue(profile.getProfileExtIdMap(),entityDef));
        entityFromDb.setEntityDefId(entityDef.getEntityDefId());
        entityFromDb.setNotes(entityDef.getNotes());
        entityFromDb.setExpiryTime(expiry);
        entityFromDb.setRenewTime(renewal);
        entityFromDb.setCreateTime(requestTime);        
        
        // Creating entity in new session.
        try {
        	// The insert runs in its own session, which the finally block closes; errors there are
        	// logged as commit errors. If a concurrent request inserted the same key first, the
        	// insert fails, isEntityCreated stays false and the entity is looked up again below.
        	dataAccessMgr.beginNewSession();
        	entityFromDb = dataAccess.createVTEntityOne(entityFromDb);
        	isEntityCreated = true;
        } catch (Exception e) {
        	isEntityCreated = false;
        	// It's likely that another transaction has created an entity for the same
        	// entity key - so commit this transaction and try re-finding the entity.
        	logger.warn("createOrUpdateEntityProfileAndMaps(): Error while creating entity with EntityKey [ " + entKey
			        + "], EntityDefId [" + entityDef.getEntityDefId() + "]. This is most"
			        + " likely because another transaction has already inserted an entity with same key",e); 
        } finally {
        	try {
        		dataAccessMgr.endSession();
        	} catch (Exception e) {
        		logger.error("Error while committing transaction", e);
        	}
        }
        	
        // Create Profile for the newly created entity.
        if(isEntityCreated) {
        	// Creates profile for the Entity.
        	createProfiles(dataAccess,profile.getProfileOneList(), entityFromDb.getEntityId(),dataDef);
        	// A new entity gets its profile rows through createProfiles only. It skips the renewal
        	// and profile comparison that apply to entities already stored.
        	Entity entity = new Entity(entityFromDb,trxEntityMapDef.getTrxEntDefMapId());
        	entity.addDataProfile(profile);
        	logData.addEntity(entity);
        } else {
        	logger.info("createOrUpdateEntityProfileAndMaps(): Since entity creation failed, now looking up" +
        			" the entity using EntityKey [" + entKey
        			+ "] and EntityDefId [" + entityDef.getEntityDefId() + "]");
        	// Looks the entity up again after a failed insert. If this also finds nothing, the
        	// method logs an error and returns null, and no entity is added or mapped.
        	entityFromDb = dataAccess.getVTEntityOneByKeyAndType(entKey.trim(), entityDef.getEntityDefId());
        	logger.info("createOrUpdateEntityProfileAndMaps(): Got the Entity [" + entityFromDb + 
        			"] after lookup using EntityKey [" + entKey
        			+ "] and EntityDefId [" + entityDef.getEntityDefId() + "]");
        }
      }
      
      
      if ( entityFromDb != null ) {
        if(!isEntityCreated) {
        	// Renewal only happens once the request time is strictly past the stored renew time.
        	// With the defaults, an entity renewed on day 0 is untouched by a request on day 50. A
        	// request on day 95 moves renew to day 185 and expiry to day 215, and saves the
        	// entity.
        	boolean updateEntity = AlvotoConfig.getBoolean(ENTITY_UPDATE_ENABLED, true);
        	if(updateEntity) {
        		if( requestTime.after( entityFromDb.getRenewTime() )){
        			//entity update criteria is met - update entity expiration days
        			entityFromDb.setUpdateTime(requestTime);
        			entityFromDb.setRenewTime(DateUtil.addDays(requestTime, renewDays));
        			entityFromDb.setExpiryTime(DateUtil.addDays(requestTime, expiryDays));
        			dataAccess.setVTEntityOne(entityFromDb);
        		} else {
        			//not enough time has passed to do update entity expiry
        			if ( logger.isDebugEnabled()) {
        				logger.debug("Not updating entity, last updated recently");
        			} 
        		}
        		
        	} else {
        		if ( logger.isDebugEnabled()) {
        			logger.debug("Transaction entity update disabled - " + ENTITY_UPDATE_ENABLED );
        		}
        	}
    	
        	//check if profile needs to be updated.
    		boolean updateProfiles = true;
    		// With reference-only on, profile rows are left alone when the profile holds exactly
    		// the key elements and nothing else. For a key of two elements, a key map of size 2
    		// and a total of two non-null values skip the update. The stored profile is then
    		// loaded through TransactionHandler.getEntityProfile, so the Entity still carries
    		// profile data.
    		if(entityReferenceOnly.getValue()) {
    			String[] keys = entityDef.getKeyProfileDef().getSortedDefKeys();
    			Map keyMap = profile.getProfileKeyMap();
    			if(keys != null && keys.length == keyMap.size() && keys.length == profile.getNonNullValueCount() ) {
    				updateProfiles = false;
    			}
    		}
    		
    		// createOrUpdateProfiles compares the stored rows with the new ones; on any difference
    		// it expires all stored rows and inserts the new set.
    		if(updateProfiles) {
    			//update the profiles associated with transaction
		        createOrUpdateProfiles(dataAccess, requestId,requestTime,entityFromDb.getEntityId(),dataDef,profile.getProfileOneList());
		        Entity entity = new Entity(entityFromDb,trxEntityMapDef.getTrxEntDefMapId());
		        entity.addDataProfile(profile);
		        logData.addEntity(entity);
    		}  else {
    			Entity entity = new Entity(entityFromDb,trxEntityMapDef.getTrxEntDefMapId());
    			profile = TransactionHandler.getInstance().getEntityProfile(entity,requestId);
    			if(profile!=null) {
    				entity.addDataProfile(profile);
    			}
    			logData.addEntity(entity);  
    		}
        }
        
        //update entity maps
        TransactionLogData trxLogData=
          updateTrxEntityMap(dataAccess, entityFromDb.getEntityId(), logData, trxEntityMapDef.getTrxEntDefMapId());
        // The entity-to-transaction map is refreshed for new and existing entities alike; the
        // result is whatever updateTrxEntityMap returns.
        return trxLogData;    
      } else {
        //entityFromDb is not found
        logger.error("createEntityProfileAndCreateOrUpdateMaps(): Not able to either create/lookup the entity. " +
        		"Returning null. Entity Key = [" +  entKey.trim() + "], EntityDefId = [" + 
        		entityDef.getEntityDefId() + "]");
      }
    } else {
      //entKey is null
      if(logger.isDebugEnabled()){
        logger.debug("createEntityProfileAndCreateOrUpdateMaps Couldn't create Entity Key " + requestId + ", entityDef=" + entityDef);
      }
    }
    return null;
  }
  
  
	/**
	 * Given a alvoto entity id ( not external entity id ), will create or update the 
	 * entry into VTEntityTrxMap.
	 */
  private  TransactionLogData updateTrxEntityMap(VCryptTrackerDataAccess dataAccess, Long entityId, 
          TransactionLogData trxData, Long entDefMapId) throws Exception  {
    // Among the active rows for this log and mapping, the first pointing to entityId stays active
    // with a fresh update time. Every other row, including later duplicates for the same entity,
    // becomes inactive. For active rows pointing to [7, 9, 7] and entityId 7, the first stays and
    // the other two are inactivated. If none matched, a new active row is inserted and added to
    // trxData. A missing log or entity id returns null.
    boolean existsInDb = false;
    if( trxData != null && 
        trxData.getVTransactionLog() != null && 
        entityId != null ){
      VTransactionLog trxLog = trxData.getVTransactionLog();
      List entTrxMap = dataAccess.getVTEntityTrxMap(trxLog.getLogId(), entDefMapId, new Integer(STATUS_ACTIVE));
      
      if( entTrxMap != null ){
        for( int i=0; i< entTrxMap.size(); i++ ){
          VTEntityTrxMap entityTrxMap = (VTEntityTrxMap)entTrxMap.get(i);
          
          if( !existsInDb && entityId.equals(entityTrxMap.getObjectId()) ){
            existsInDb = true;
            entityTrxMap.setUpdateTime(trxLog.getUpdateTime());
          } else {
            entityTrxMap.setStatus(STATUS_INACTIVE);
            entityTrxMap.setUpdateTime(trxLog.getUpdateTime());
          }
          dataAccess.setVTEntityTrxMap(entityTrxMap);
        }
      }
      
      if( !existsInDb ) {
        VTEntityTrxMap entityTrxMap = new VTEntityTrxMap();              
        entityTrxMap.setRequestId(trxLog.getRequestId());         
        entityTrxMap.setObjectId(entityId);
        entityTrxMap.setTrxId(trxLog.getLogId());  
        entityTrxMap.setDefMapId(entDefMapId);  
        entityTrxMap.setStatus(STATUS_ACTIVE);
        // The create time is the log's create time, not the request time. So maps added by a later
        // update still carry the transaction's original creation time.
        entityTrxMap.setCreateTime(trxLog.getCreateTime());
        dataAccess.createVTEntityTrxMap(entityTrxMap);
        
        trxData.addTrxEntityMap(entityTrxMap);
      }
    } else {
        if(logger.isDebugEnabled()){
          logger.debug("updateTrxEntityMap. transactionLogDataData="  + trxData + ", entityId=" +  entityId);
        }
        return null;
    }
    return trxData;
  }

  /**
   * Validates the given profile rows and stores the non-empty ones for the entity.
   * @exception TransactionFactoryException
   */
  public void createProfiles(VCryptTrackerDataAccess dataAccess, List newEntityProfileList, Long entityId, DataDef profDef ) throws Exception{
    // Every row is validated before the emptiness check, so rows that are then skipped are still
    // checked. Each stored row receives entityId first.
    if ( logger.isDebugEnabled())
      logger.debug("Inside createProfiles ");
    Iterator profileListIterator = newEntityProfileList.iterator(); 
    while(profileListIterator.hasNext()){
      VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)profileListIterator.next();
      validateEntityOneProfile(newEntityProfile,profDef);
      newEntityProfile.setEntityId(entityId);
      if(!isProfileEmpty(newEntityProfile)){
        dataAccess.createVTEntityOneProfile(newEntityProfile);
      }
    } 
    if ( logger.isDebugEnabled())
      logger.debug("successfully created "+ newEntityProfileList.size()+" profiles"+ ", newEntityProfileList=" + newEntityProfileList);
  }
  
  /**
   * Checks the columns of a profile row against the required flags of its data definition.
   */
  private boolean validateEntityOneProfile(VTEntityOneProfile newEntityProfile, DataDef profDef) throws Exception{
    
    // Reads each column defined for the row's order back from the profile and hands it to
    // TransactionUtil.requiredCheck, whose result is not used. The method therefore returns true
    // unless something inside throws. Numeric columns are checked in their string form.
    if ( logger.isDebugEnabled()) {
      logger.debug("Inside validateEntityOneProfile ");
    }
    Map profDataDefMap = profDef.getProfileDataDefMap();
    Map rowMap = (Map)profDataDefMap.get(new Integer(newEntityProfile.getRowOrder()));
    Iterator columnItr = rowMap.keySet().iterator();
    while (columnItr.hasNext()) {
      Integer colKey = (Integer)columnItr.next();
      DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
      int col = colKey.intValue();
      String data = null;
      switch (col) {
        case 1: data = newEntityProfile.getData1();
          break;
        case 2:data = newEntityProfile.getData2();
          break;
        case 3: data = newEntityProfile.getData3();
          break;
        case 4: data = newEntityProfile.getData4();
          break;
        case 5: data = newEntityProfile.getData5();
          break;
        case 6: data = newEntityProfile.getData6();
          break;
        case 7: data = newEntityProfile.getData7();
          break;
        case 8: data = newEntityProfile.getData8();
          break;
        case 9: data = newEntityProfile.getData9();
          break;
        case 10: data = newEntityProfile.getData10();
          break;
        case 11: data = ""+ newEntityProfile.getNumData0();
          break;
        case 12: data = ""+ newEntityProfile.getNumData1();
          break;
        case 13: data = ""+ newEntityProfile.getNumData2();
	    	  break;
      }
     TransactionUtil.requiredCheck(dataElemDef, data);            
    }
    
    if ( logger.isDebugEnabled())
      logger.debug("successfully validated newEntityProfile=" + newEntityProfile);
    return true;
  }
  
  
  private TransactionInputDef getTransactionInputDef(int srcObjectType, String relationType, Long destDefId) throws Exception {
    return TransformationUtil.getInstance().getTransformer().getTrxInputDef(srcObjectType,relationType,destDefId);
  }

  private Date setRequestTime(Date requestTime){
    // A null time means now. With substitution enabled, a time that is exactly midnight in the
    // default time zone (hour, minute, second and millisecond all zero) takes the current time of
    // day and keeps its date. A date-only input at 00:00:00.000 with the clock at 14:05:12.345
    // becomes that date at 14:05:12.345. A non-zero component leaves the input unchanged, and with
    // substitution disabled the same Date object is returned.
    if (requestTime == null) {
      requestTime = new Date();
    } else {
      //Unless user has given time component fill user input with current time component
      boolean timInsertionEnabled = AlvotoConfig.getBoolean("alvoto.tracker.transaction.createTime.substitution.enabled",false);
      if(timInsertionEnabled){
        Calendar requestTimeCal = Calendar.getInstance();
        requestTimeCal.setTime(requestTime);
        if( ( requestTimeCal.get(Calendar.HOUR_OF_DAY) == 0 ) &&
            ( requestTimeCal.get(Calendar.MINUTE) == 0 ) &&
            ( requestTimeCal.get(Calendar.SECOND) == 0 ) && 
            ( requestTimeCal.get(Calendar.MILLISECOND) == 0)){
          Calendar currentTime = Calendar.getInstance();
          requestTimeCal.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
          requestTimeCal.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
          requestTimeCal.set(Calendar.SECOND, currentTime.get(Calendar.SECOND));
          requestTimeCal.set(Calendar.MILLISECOND, currentTime.get(Calendar.MILLISECOND));
        }
        requestTime = requestTimeCal.getTime();
      }
    }
    return requestTime;
  }
  
/**
 * Profile builder for the transaction path. Each column value in the entity's data definition is
 * transformed from contextData and kept in plain form in a ValueData row map. Values whose element
 * key matches a key, name or external-id element, ignoring case, are copied into the matching map.
 * The value is then encrypted where required and stored in a VTEntityOneProfile row with a total
 * count of 1; the entity id is set later.
 */
private Profile createProfile(String requestId, Long srcObjId, EntityDef entDef, Map contextData,Date requestTime, TransactionEntityMapDef trxEntityMapDef) throws Exception
 {
    List profDataList = new ArrayList();
    DataDef profDef = entDef.getDataProfileDef();
    DataDef keyDef = entDef.getKeyProfileDef();
    DataDef nameDef = entDef.getNameProfileDef();
    DataDef extIdDef = entDef.getExtIdProfileDef();

    Map profDataDefMap = profDef.getProfileDataDefMap();
    Iterator rowItr = profDataDefMap.keySet().iterator();
    
    Map profileDataMap = new HashMap();
    Map keyDataMap = new HashMap();
    Map nameDataMap = new HashMap();
    Map extIdDataMap = new HashMap();
    
    while(rowItr.hasNext()) {
        Integer rowKey = (Integer)rowItr.next();
        Map rowMap = (Map)profDataDefMap.get(rowKey);
        Iterator columnItr = rowMap.keySet().iterator();
        VTEntityOneProfile vtEntityOneProfile = new VTEntityOneProfile();
        Map rowValueMap = new HashMap();        
        profileDataMap.put(rowKey, rowValueMap);
        while(columnItr.hasNext()) {
          Integer colKey = (Integer)columnItr.next();
          DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
          int col = colKey.intValue();
          String inData = TransactionUtil.transformProfileData(srcObjId,trxEntityMapDef.getTrxEntDefMapId(),trxEntityMapDef.getRelType(), contextData,
                dataElemDef, false);

          rowValueMap.put(colKey, new ValueData(dataElemDef, inData));
          
          // Matching ignores case, but the value is stored under the key definition's own spelling
          // of defKey. That is the name TransactionUtil.getEntityKey receives.
          if (keyDef != null && keyDef.getDataDefElemMap() != null){
            Iterator keyGenItr = keyDef.getDataDefElemMap().keySet().iterator();
            while (keyGenItr.hasNext()) {
              String defKey = (String)keyGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                keyDataMap.put(defKey,inData);
              }
            }
          }
          if(nameDef != null && nameDef.getDataDefElemMap() != null){
            Iterator nameGenItr = nameDef.getDataDefElemMap().keySet().iterator();
            while (nameGenItr.hasNext()) {
              String defKey = (String)nameGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                nameDataMap.put(defKey,inData);
              }
            }
          }
          if(extIdDef != null && extIdDef.getDataDefElemMap()!= null){
            Iterator extIdGenItr = extIdDef.getDataDefElemMap().keySet().iterator();
            while (extIdGenItr.hasNext()) {
              String defKey = (String)extIdGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                extIdDataMap.put(defKey,inData);
              }
            }
          }
          
          // Encryption happens only after the key, name and external-id maps are filled. Entity
          // keys and names are therefore built from plain values, while the stored row holds the
          // encrypted ones.
          inData = encryptData(inData, dataElemDef, colKey);
          switch(col) {
            case 1: vtEntityOneProfile.setData1(inData);
                    break;
            case 2: vtEntityOneProfile.setData2(inData);
                      break;
            case 3: vtEntityOneProfile.setData3(inData);
                      break;
            case 4: vtEntityOneProfile.setData4(inData);
                      break;
            case 5: vtEntityOneProfile.setData5(inData);
                      break;
            case 6: vtEntityOneProfile.setData6(inData);
                      break;
            case 7: vtEntityOneProfile.setData7(inData);
                      break;
            case 8: vtEntityOneProfile.setData8(inData);
                      break;
            case 9: vtEntityOneProfile.setData9(inData);
                      break;
            case 10: vtEntityOneProfile.setData10(inData);
                      break;
            // As for transaction data, empty numeric input leaves the column null instead of
            // storing 0.
            case 11: if (!StringUtil.isEmpty(inData)) {
			    		vtEntityOneProfile.setNumData0(numericDataFromStringToBigInteger(inData));
			    	}
           				break;
            case 12: if (!StringUtil.isEmpty(inData)) {
			    		vtEntityOneProfile.setNumData1(numericDataFromStringToBigInteger(inData));
			    	}
                      break;
            case 13: if (!StringUtil.isEmpty(inData)) {
			    	vtEntityOneProfile.setNumData2(numericDataFromStringToBigInteger(inData));
			    	}            	  
	    	      break;
          }
        }
        vtEntityOneProfile.setRequestId(requestId);
        vtEntityOneProfile.setDataDefId(profDef.getDataDefId());
        vtEntityOneProfile.setRowOrder(rowKey);
        vtEntityOneProfile.setCreateTime(requestTime);    
        vtEntityOneProfile.setUpdateTime(requestTime);
        vtEntityOneProfile.setTotalCount(1);    
        profDataList.add(vtEntityOneProfile);
    }

    Profile profile = new Profile(profDef.getDataDefMap());
    profile.setProfileOneList(profDataList);
    profile.setProfileDataMap(profileDataMap);
    profile.setProfileKeyMap(keyDataMap);
    profile.setProfileNameMap(nameDataMap);
    profile.setProfileExtIdMap(extIdDataMap);
    return profile;
}
  
/**
 * Profile builder for the entity API. Unlike the transaction variant, it reads values directly
 * from contextData by each element's defKey, with no transformation, and checks them with
 * validateData. The first required element without a value stops the build and returns {"error",
 * message}; otherwise the result is {"success", Profile}. Non-string values are stored through
 * toString, so a Double 12.5 becomes "12.5".
 */
private Object[] createProfile(String requestId, EntityDef entDef, Map contextData,Date requestTime) {
    
    String lLogMsg = "createProfile: requestId [" + requestId + "]"
      + " EntityDef [" + entDef + "]"
      + " requestTime [" + requestTime + "]" 
      + " contextData [" + contextData + "]";
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg);
    }

	Object[] result = new Object[2];
    List profDataList = new ArrayList();
    DataDef profDef = entDef.getDataProfileDef();
    DataDef keyDef = entDef.getKeyProfileDef();
    DataDef nameDef = entDef.getNameProfileDef();
    DataDef extIdDef = entDef.getExtIdProfileDef();

    Map profDataDefMap = profDef.getProfileDataDefMap();
    Iterator rowItr = profDataDefMap.keySet().iterator();
    
    Map profileDataMap = new HashMap();
    Map keyDataMap = new HashMap();
    Map nameDataMap = new HashMap();
    Map extIdDataMap = new HashMap();
    
    while(rowItr.hasNext()) {
        Integer rowKey = (Integer)rowItr.next();
        Map rowMap = (Map)profDataDefMap.get(rowKey);
        Iterator columnItr = rowMap.keySet().iterator();
        VTEntityOneProfile vtEntityOneProfile = new VTEntityOneProfile();
        Map rowValueMap = new HashMap();        
        profileDataMap.put(rowKey, rowValueMap);
        if(logger.isDebugEnabled()){
          logger.debug(lLogMsg
            + " Row [" + rowKey + "]"
            + " RowValueMap [" + rowValueMap + "]");
        }
        while(columnItr.hasNext()) {
          Integer colKey = (Integer)columnItr.next();
          DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
          int col = colKey.intValue();

          VTDataDefElement vtDataDefElement = dataElemDef.getVTDataDefElement();
          if(logger.isDebugEnabled()){
            logger.debug(lLogMsg
              + " Row [" + rowKey + "]"
              + " RowValueMap [" + rowValueMap + "]"
              + " Col [" + colKey + "]"
              + " DataElemDef [" + dataElemDef + "]"
              + " VTDataDefElement [" + vtDataDefElement + "]"
              + " DataDefElement DefKey [" + vtDataDefElement.getDefKey() + "]"
              + " DataDefElement Name [" + vtDataDefElement.getName() + "]");
          }
          Object inDataObj = contextData.get(vtDataDefElement.getDefKey());
          String inData = null;
          if(inDataObj != null ){ 
            inData = inDataObj.toString(); 
          }
          // Only a null value on a required element fails; an empty string passes this check.
          Object[] isDataValid = validateData(vtDataDefElement,inData);
	      String status = isDataValid[0].toString();
		  
		  if(status.equals(errorString)){
		    result[0] = errorString;
			result[1] = isDataValid[1];
			return result;
		  }

          rowValueMap.put(colKey, new ValueData(dataElemDef, inData));
          
          if (keyDef != null && keyDef.getDataDefElemMap() != null){
            Iterator keyGenItr = keyDef.getDataDefElemMap().keySet().iterator();
            while (keyGenItr.hasNext()) {
              String defKey = (String)keyGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                keyDataMap.put(defKey,inData);
              }
            }
          }
          if(nameDef != null && nameDef.getDataDefElemMap() != null){
            Iterator nameGenItr = nameDef.getDataDefElemMap().keySet().iterator();
            while (nameGenItr.hasNext()) {
              String defKey = (String)nameGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                nameDataMap.put(defKey,inData);
              }
            }
          }
          if(extIdDef != null && extIdDef.getDataDefElemMap()!= null){
            Iterator extIdGenItr = extIdDef.getDataDefElemMap().keySet().iterator();
            while (extIdGenItr.hasNext()) {
              String defKey = (String)extIdGenItr.next();
              if(dataElemDef.getDefKey().equalsIgnoreCase(defKey)) {
                extIdDataMap.put(defKey,inData);
              }
            }
          }
          
          inData = encryptData(inData, dataElemDef, colKey);
          switch(col) {
            case 1: vtEntityOneProfile.setData1(inData);
                    break;
            case 2: vtEntityOneProfile.setData2(inData);
                      break;
            case 3: vtEntityOneProfile.setData3(inData);
                      break;
            case 4: vtEntityOneProfile.setData4(inData);
                      break;
            case 5: vtEntityOneProfile.setData5(inData);
                      break;
            case 6: vtEntityOneProfile.setData6(inData);
                      break;
            case 7: vtEntityOneProfile.setData7(inData);
                      break;
            case 8: vtEntityOneProfile.setData8(inData);
                      break;
            case 9: vtEntityOneProfile.setData9(inData);
                      break;
            case 10: vtEntityOneProfile.setData10(inData);
                      break;
            case 11: if (!StringUtil.isEmpty(inData)) {
	          vtEntityOneProfile.setNumData0(numericDataFromStringToBigInteger(inData));
	         }
           				break;
            case 12: if (!StringUtil.isEmpty(inData)) {
    		         vtEntityOneProfile.setNumData1(numericDataFromStringToBigInteger(inData));
    				  }
                      break;
            case 13: if (!StringUtil.isEmpty(inData)) {
			    	     vtEntityOneProfile.setNumData2(numericDataFromStringToBigInteger(inData));
    				  }            	  
	    	      break;
          }
        }
        vtEntityOneProfile.setRequestId(requestId);
        vtEntityOneProfile.setDataDefId(profDef.getDataDefId());
        vtEntityOneProfile.setRowOrder(rowKey);
        vtEntityOneProfile.setCreateTime(requestTime);    
        vtEntityOneProfile.setUpdateTime(requestTime);
        vtEntityOneProfile.setTotalCount(1);    
        profDataList.add(vtEntityOneProfile);
    }

    Profile profile = new Profile(profDef.getDataDefMap());
    profile.setProfileOneList(profDataList);
    profile.setProfileDataMap(profileDataMap);
    profile.setProfileKeyMap(keyDataMap);
    profile.setProfileNameMap(nameDataMap);
    profile.setProfileExtIdMap(extIdDataMap);
    
    result[0] = successString;
    result[1] = profile;
    return result;
  }
  

  private void createOrUpdateProfiles(VCryptTrackerDataAccess dataAccess, String requestId,Date requestTime,Long entityId, DataDef dataDef, 
      List newEntityProfileList ) throws Exception {
    
    // Profile update for the transaction path. With no stored list (null), every new row is
    // inserted as it is. Otherwise compareProfiles decides: a match leaves everything alone. Any
    // difference expires every stored row at requestTime and inserts all new rows after
    // validation, including empty ones. An empty stored list counts as a difference once the input
    // holds a definition row, so the new rows are inserted.
    if ( logger.isDebugEnabled()) {
      logger.debug("createOrUpdateProfiles. requestId=" + requestId 
          + ", entityId=" + entityId
          + ",dataDefId=" + dataDef.getDataDefId());
    }
    if ( dataDef == null ) {
      logger.error("Error: received null dataDef . Aborting createOrUpdateProfiles.");
      return;
    }
  
    List oldEntityProfileList = dataAccess.getVTEntityOneProfileByEntityIdDataDefId(entityId,dataDef.getDataDefId());
    boolean createNewProfile = true;
    if(oldEntityProfileList != null ){
        boolean match = compareProfiles(oldEntityProfileList,newEntityProfileList,dataDef);
        if(match){
          createNewProfile = false;
        }
        if(createNewProfile){
          if ( logger.isDebugEnabled()) {
            logger.debug("expiring  old profiles for entity: " + entityId);
          }
          //expire old profile rows for entity 
          Iterator oldItr = oldEntityProfileList.iterator(); 
          while(oldItr.hasNext()){
            VTEntityOneProfile oldEntityOneProfile = (VTEntityOneProfile)oldItr.next();
            oldEntityOneProfile.setExpirationTime(requestTime);
            dataAccess.setVTEntityOneProfile(oldEntityOneProfile);
          }
        
          if ( logger.isDebugEnabled()) {
            logger.debug("creating new profile for entity: " + entityId);
          }
      
          for(int y= 0; y < newEntityProfileList.size();y++){
            VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)newEntityProfileList.get(y);
            validateEntityOneProfile(newEntityProfile,dataDef);
            newEntityProfile.setEntityId(entityId);
            dataAccess.createVTEntityOneProfile(newEntityProfile);
          } 
      
        }
    } else {
      //create entity profile row
      for(int y= 0; y < newEntityProfileList.size();y++){
        VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)newEntityProfileList.get(y);
        dataAccess.createVTEntityOneProfile(newEntityProfile);
      } 
    }
    return;
  }
  
/**
 * Updates or creates new profiles for an Entity. When the stored profile differs from the input, the old
 * profile rows are expired and new ones are written: with isReplaceEntity the input rows replace the old ones,
 * otherwise values missing in the input are taken over from the old profile.
 */
  private void createOrUpdateProfiles(VCryptTrackerDataAccess dataAccess, String requestId,Date requestTime,Long entityId, DataDef dataDef, 
		      List newEntityProfileList, boolean isReplaceEntity ) throws Exception {
  
		  if (logger.isDebugEnabled()) {
		      logger.debug("createOrUpdateProfiles. requestId=" + requestId 
		          + ", entityId=" + entityId
		          + ",dataDefId=" + dataDef.getDataDefId());
		    }
		    if ( dataDef == null ) {
		      logger.error("Error: received null dataDef . Aborting createOrUpdateProfiles.");
		      return;
		    }
		
		    List oldEntityProfileList = dataAccess.getVTEntityOneProfileByEntityIdDataDefId(entityId,dataDef.getDataDefId());
		    boolean createNewProfile = true;
		    if(oldEntityProfileList != null ){
		        boolean match = compareProfiles(oldEntityProfileList,newEntityProfileList,dataDef);
		        if(match){
		          createNewProfile = false;
		        }
		        if(createNewProfile){
		          if ( logger.isDebugEnabled()) {
		            logger.debug("expiring  old profiles for entity: " + entityId);
		          }
		          //expire old profile rows for entity 
		          Iterator oldItr = oldEntityProfileList.iterator(); 
		          while(oldItr.hasNext()){
		            VTEntityOneProfile oldEntityOneProfile = (VTEntityOneProfile)oldItr.next();
		            oldEntityOneProfile.setExpirationTime(requestTime);
		            dataAccess.setVTEntityOneProfile(oldEntityOneProfile);
		          }
		          // Replace mode inserts only the non-empty input rows. Stored values missing from
		          // the input are dropped together with the expired rows.
		          if(isReplaceEntity) {
		        	  if ( logger.isDebugEnabled()) {
				          logger.debug("creating new profile for entity: " + entityId);
				        }
		        	  //Iterates through the new profile list and creates the profiles for each row which are not null 
		        	  for(int y= 0; y < newEntityProfileList.size();y++){
				            VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)newEntityProfileList.get(y);
				            if(!isProfileEmpty(newEntityProfile)){
					            validateEntityOneProfile(newEntityProfile,dataDef);
					            newEntityProfile.setEntityId(entityId);
					            dataAccess.createVTEntityOneProfile(newEntityProfile);
				            }
				          }
		          } else {
		        		// Merge mode fills blank columns of the input rows from the stored rows
		        		// and appends stored rows that the input lacks. generateProfileForMerge
		        		// always returns true, so the merged rows are always inserted. For
		        		// example, stored row 1 with data1 "a" and data2 "b", plus input row 1
		        		// with data1 "c" and data2 empty, gives a new row 1 with "c" and "b".
		        		boolean mergeFlag = generateProfileForMerge (oldEntityProfileList,newEntityProfileList,dataDef);
		        		if ( logger.isDebugEnabled()) {
				          logger.debug("creating new profile for entity: " + entityId);
				        }
		        		//Iterates through the new profile list and creates the profiles for each row which are not null 
		        		      if(mergeFlag){
		        		        for(int y= 0; y < newEntityProfileList.size();y++){
				            VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)newEntityProfileList.get(y);
				            if(!isProfileEmpty(newEntityProfile)){
					            validateEntityOneProfile(newEntityProfile,dataDef);
					            newEntityProfile.setEntityId(entityId);
					            dataAccess.createVTEntityOneProfile(newEntityProfile);
				            }
				          }
		        		}
		        		
		          }
		          
		        }
		    } else {
		      //create entity profile row
		      for(int y= 0; y < newEntityProfileList.size();y++){
		        VTEntityOneProfile newEntityProfile = (VTEntityOneProfile)newEntityProfileList.get(y);
		        dataAccess.createVTEntityOneProfile(newEntityProfile);
		      } 
		    }
		    return;
	  }
/**
 * Compares the stored profile rows with the new profile rows, row by row and column by column.
 * Returns false if a new row has no stored counterpart or a column value differs.
 */
  private boolean compareProfiles(List oldLst, List newLst, DataDef dataDef) throws Exception{
   
    // Starts as a match; only a column difference, or a new row with no stored counterpart, clears
    // it. Rows absent from the input and rows present only in the stored list are ignored. A
    // column counts as different only when the values differ and TransactionUtil.requiredCheck
    // accepts the new value over the old one. The scan still continues through all rows.
    boolean isMatch = true;
     
    Map dataElemDefMap = dataDef.getProfileDataDefMap();
    Iterator it = dataElemDefMap.keySet().iterator();
    while(it.hasNext()) {
      Integer rowKey = (Integer)it.next(); 
      Map rowMap = (Map)dataElemDefMap.get(rowKey);
      VTEntityOneProfile oldEntityOneProfile = null;
      //find current profile for the entity
      Iterator oldLstItr = oldLst.iterator();
      boolean oldRowFound = false;
      while(oldLstItr.hasNext()){
        oldEntityOneProfile = (VTEntityOneProfile)oldLstItr.next();
        if( oldEntityOneProfile.getRowOrder() == rowKey.intValue() ){
          //old row found
          oldRowFound = true;
          break;
        }
      }
      
      //find current Entity profile from input
      VTEntityOneProfile newEntityOneProfile = null;
      Iterator newLstItr = newLst.iterator();
      boolean newRowFound = false;
      while(newLstItr.hasNext()){
        newEntityOneProfile = (VTEntityOneProfile)newLstItr.next();
        if( newEntityOneProfile.getRowOrder() == rowKey.intValue() ){
          //new row found
          if(oldRowFound){
            newRowFound = true;
            break;
          } else {
            //new row was found and the old row was not found 
            //new entity profile creation needed
            return false;
          }
        }
      }
  
    
      if ( newRowFound ) {
        //compare each column to find out whether there is a mismatch 
        Iterator itr = rowMap.keySet().iterator();
        while(itr.hasNext()){
          Integer colKey = (Integer)itr.next();
          int col = colKey.intValue();
          DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
          switch (col) {
            case 1: 
              if(!StringUtil.compareStrings(newEntityOneProfile.getData1(),oldEntityOneProfile.getData1())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData1(),oldEntityOneProfile.getData1())){
                  isMatch = false;
                }
              }
              break;
            case 2: 
              if(!StringUtil.compareStrings(newEntityOneProfile.getData2(),oldEntityOneProfile.getData2())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData2(),oldEntityOneProfile.getData2())){
                  isMatch = false;
                }
              }
              break;
            case 3: if(!StringUtil.compareStrings(newEntityOneProfile.getData3(),oldEntityOneProfile.getData3())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData3(),oldEntityOneProfile.getData3())){
                  isMatch = false;
                }
              }
              break;
            case 4: if(!StringUtil.compareStrings(newEntityOneProfile.getData4(),oldEntityOneProfile.getData4())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData4(),oldEntityOneProfile.getData4())){
                  isMatch = false;
                }
              }
              break;
            case 5: if(!StringUtil.compareStrings(newEntityOneProfile.getData5(),oldEntityOneProfile.getData5())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData5(),oldEntityOneProfile.getData5())){
                  isMatch = false;
                }
              }
              break;
            case 6: if(!StringUtil.compareStrings(newEntityOneProfile.getData6(),oldEntityOneProfile.getData6())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData6(),oldEntityOneProfile.getData6())){
                  isMatch = false;
                }
              }
              break;
            case 7: if(!StringUtil.compareStrings(newEntityOneProfile.getData7(),oldEntityOneProfile.getData7())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData7(),oldEntityOneProfile.getData7())){
                  isMatch = false;
                }
              }
              break;
            case 8: if(!StringUtil.compareStrings(newEntityOneProfile.getData8(),oldEntityOneProfile.getData8())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData8(),oldEntityOneProfile.getData8())){
                  isMatch = false;
                }
              }
              break;
            case 9: if(!StringUtil.compareStrings(newEntityOneProfile.getData9(),oldEntityOneProfile.getData9())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData9(),oldEntityOneProfile.getData9())){
                  isMatch = false;
                }
              }
              break;
            case 10: if(!StringUtil.compareStrings(newEntityOneProfile.getData10(),oldEntityOneProfile.getData10())){
                if(TransactionUtil.requiredCheck(dataElemDef,newEntityOneProfile.getData10(),oldEntityOneProfile.getData10())){
                  isMatch = false;
                }
              }
              break;
            case 11: if(!ObjectUtil.compareObjects(newEntityOneProfile.getNumData0(),oldEntityOneProfile.getNumData0())){
                if(TransactionUtil.requiredCheckNumeric(dataElemDef,newEntityOneProfile.getNumData0(),oldEntityOneProfile.getNumData0())){
                  isMatch = false;
                }
              }
	    	      break;
            case 12: if(!ObjectUtil.compareObjects(newEntityOneProfile.getNumData1(),oldEntityOneProfile.getNumData1())){
                if(TransactionUtil.requiredCheckNumeric(dataElemDef,newEntityOneProfile.getNumData1(),oldEntityOneProfile.getNumData1())){
                  isMatch = false;
                }
              }
	    	      break;
            case 13: if(!ObjectUtil.compareObjects(newEntityOneProfile.getNumData2(),oldEntityOneProfile.getNumData2())){
                if(TransactionUtil.requiredCheckNumeric(dataElemDef,newEntityOneProfile.getNumData2(),oldEntityOneProfile.getNumData2())){
                  isMatch = false;
                }
              }
	    	      break;
          }
        }
      }
    }
    return isMatch;
  }

  /**
   * takes a data value instance  and encrypts it if data needs to be encrypted
   * @return encyrptedValue
   */
  private String encryptData(String inData, DataElemDef dataElemDef, Integer dataType) {
    // The column number doubles as the data type: only string columns 1 to 10 are ever encrypted,
    // and only when the element is marked encrypted. A null value and columns 11 to 13 come back
    // unchanged.
    int dataTypeVal = dataType.intValue();
    // encrypt only the string data types 
    if( inData != null &&  dataElemDef.isEncrypted() &&  dataTypeVal <= 10 ) {
        AlvotoCipher cipher = AlvotoCipher.getCipher();
        return cipher.encrypt(inData);
    } else {
    	return inData;
    }
  }
 
  /**
   * checks if the profile row is not null and has no value set in any column
   * @return isEmpty
   */
  private boolean isProfileEmpty(VTEntityOneProfile vtEntityOneProfile){

    // Only null counts as missing, so an empty string in any column makes the row non-empty. A
    // null row itself is reported as not empty.
    if( vtEntityOneProfile != null &&
        vtEntityOneProfile.getData1() == null &&
        vtEntityOneProfile.getData2() == null &&
        vtEntityOneProfile.getData3() == null && 
        vtEntityOneProfile.getData4() == null &&
        vtEntityOneProfile.getData5() == null &&
        vtEntityOneProfile.getData6() == null &&
        vtEntityOneProfile.getData7() == null &&
        vtEntityOneProfile.getData8() == null &&
        vtEntityOneProfile.getData9() == null && 
        vtEntityOneProfile.getData10() == null &&
        vtEntityOneProfile.getNumData0() == null &&
        vtEntityOneProfile.getNumData1() == null &&
        vtEntityOneProfile.getNumData2() == null ){
      return true;
    }else{
      return false;
    }  
  }

/**
 * Creates or updates multiple entities given EntityDefId, RegisteredTime and Context Data.
 */
public Object[][] createOrUpdateEntities(EntityData[] entityRequestData,boolean isReplaceEntity, final int commitBatchSize, final String requestId) {
    
	// result[0][j] holds "success" or "error" for input j, and result[1][j] the EntityHeader or
	// error text. Items run in batches of commitBatchSize, each in its own session: 5 items with a
	// batch size of 2 use sessions for items 0-1, 2-3 and 4. A Throwable in a batch, or a failed
	// endSession, marks every item of that batch as an error. commitBatchSize must be positive;
	// with 0 the index i never advances.
	final Object [][] result = new Object[2][entityRequestData.length];
	
	final String emptyEntityData = "entityData object was null";
	final String entityDefNotFound = "Entity defintion Not found for given EntityName";
	final String errorWhileCreating = " Error while creating entities";
	final String errorWhileCommitting = " Error while committing entities";
	final String invalidParentEntityid = "Invalid parent EntityId";
	final String entityNotFound = " Entity not found for given entityId";
	
	// Lifetimes use the configured days but are counted from each item's own create time.
	final int expiryDays = Integer.parseInt(AlvotoConfig.get(EXPIRY_DAYS, "120"));
	final int renewDays = Integer.parseInt(AlvotoConfig.get(RENEW_DAYS, "90"));
    try {
		// The outer session wraps all the batch sessions and is closed in the outer finally. Any
		// failure outside the batches, or a failure closing this session, makes the method return
		// null instead of the result array.
		dataAccessMgr.beginNewSession();
		for(int i=0;i<entityRequestData.length;i+=commitBatchSize){
			try{
				dataAccessMgr.beginNewSession();
				for(int j=i;j<=i+commitBatchSize-1 && j<entityRequestData.length;j++){
					EntityData entityData = entityRequestData[j];
					EntityHeader parentEntity = null;
					if(entityData!=null){
						// The definition is found by entity name. An unknown name makes this item
						// an error without touching the database.
						VTEntityDef vtEntityDef = EntityDefUtil.getInstance().getDBEntityDef(entityData.getEntityName());
						if(vtEntityDef != null) {
							Date requestTime = entityData.getCreateTime();
							Date expiry = DateUtil.addDays(requestTime,expiryDays);
							Date renewal = DateUtil.addDays(requestTime, renewDays);
							Object[] createdEntity = new Object[2];
							Map contextData = entityData.getEntityDataMap();
							Long entityDefId = vtEntityDef.getEntityDefId();
							EntityDef entityDef = EntityDefUtil.getInstance().getEntityDef(entityDefId);
							if( entityDef == null) {
								createdEntity[0] = "error";
								createdEntity[1] = entityDefNotFound;
							}
							
							//Parent_entity_id fetching from the contextData list. Normally it is not passed
					    	Long parentEntityId = new Long(0);
					        boolean isEntityIdPassed = false;
					        boolean isEntityIdValid = false;
					        boolean isParentEntityCreated = false;
					    	Map<String,String> parentIdcontextMap = ContextDataUtil.getParentIdContextMap(contextData);
					    	if(!parentIdcontextMap.isEmpty()){
					    		Collection<String> values = parentIdcontextMap.values();
					    		try{
					    			parentEntityId = Long.parseLong(values.toArray(new String[values.size()])[0]);
					    			isEntityIdPassed = true;
					    		} catch(NumberFormatException e){
					    			createdEntity[0] = "error";
									createdEntity[1] = invalidParentEntityid;
					    		}
					    		
					    		if(isEntityIdPassed){
					    			VTEntityOne vtEntityOne = mTrackerDataAccess.getVTEntityOneByEntityId(parentEntityId);
					    			
					    			if(vtEntityOne != null){
					    				parentEntityId = vtEntityOne.getEntityId();
					    				parentEntity = TransactionUtil.formEntityHeader(requestId, parentEntityId);
					    			}
						    		if( vtEntityOne != null && vtEntityOne.getEntityDefId().longValue() == entityDefId.longValue()){//Check for given entityDefId and created entityId has same entityDefId.
						    			createdEntity[0] = "success";
					    				createdEntity[1] = parentEntity;
						    			isEntityIdValid = true;
										isParentEntityCreated = true;
						    		}else{
						    			createdEntity[0] = "error";
										createdEntity[1] = entityNotFound;
						    		}
					    		}
					    		
					    	}
					    	// Updating by id merges stored attributes into the request. Stored
					    	// values win for key elements, so the key cannot change, and they fill
					    	// any other element the request omits. Stored {acct "1", name "A",
					    	// city "X"} with request {name "B"} and key acct gives {acct "1", name
					    	// "B", city "X"}.
					    	if(isEntityIdValid){
					    		//Getting the old entity attributes
					    		Map dbContextData = TransactionHandler.getInstance().getContextDataByEntityId(requestId, parentEntityId);
					    		if(dbContextData != null){
					    			Map<String,String> parentContextMap = ContextDataUtil.getParentContextMap(contextData);
					    			DataDef keyDef = entityDef.getKeyProfileDef();
					    			Iterator dbConDataItr = dbContextData.entrySet().iterator();
					    			while(dbConDataItr.hasNext()){
					    				Map.Entry pairs = (Map.Entry)dbConDataItr.next();
					    	            String contextDataKey = pairs.getKey().toString();
					    	            if(keyDef.getDataDefElemMap().containsKey(contextDataKey)){
					    	            	parentContextMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
					    	            }else if(!parentContextMap.containsKey(contextDataKey)){
					    	            	parentContextMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
					    	            }
					    	        }
			
					    			createdEntity = TrackerEntityFactory.getInstance().createOrUpdateEntity(mTrackerDataAccess,
											requestId, requestTime, entityDef, parentContextMap, isReplaceEntity);
					    			
									// On success, the header returned by the update replaces the
									// one built from the id. On failure, the item keeps the error
									// and no children are linked.
									if(createdEntity[0] == "success"){
										parentEntity = (EntityHeader)createdEntity[1];
										parentEntityId = parentEntity.getEntityId();
									}else{
										isParentEntityCreated = false;
									}
					    		}else{
					    			createdEntity[0] = "error";
									createdEntity[1] = entityNotFound;
									isParentEntityCreated = false;
					    		}
					    		
					    	}else{
					    		// Without an id, the parent is created or found from its
					    		// attributes. With no attributes at all there is no parent, and
					    		// none of the linking below runs.
					    		Map<String,String> parentContextMap = ContextDataUtil.getParentContextMap(contextData);
					    		if(!parentContextMap.isEmpty()){		    	
					    			createdEntity = TrackerEntityFactory.getInstance().createOrUpdateEntity(mTrackerDataAccess,
											requestId, requestTime, entityDef, parentContextMap, isReplaceEntity);
									if(createdEntity[0] == "success"){
										parentEntity = (EntityHeader)createdEntity[1];
										parentEntityId = parentEntity.getEntityId();
										isParentEntityCreated = true;
									}
					    		}
					    	}
					    	// Child errors do not stop processing; each one overwrites
					    	// linkedEntityError. At the end, any child error replaces this item's
					    	// status with "error" and the last message recorded.
					    	boolean isLinkedEntityError=false; 
					    	String linkedEntityError = null;
					    	// Create or look up the linked entities and link them to the parent entity
					    	if(isParentEntityCreated){
					    		// For each relationship the definition declares (a name mapped to
					    		// a child definition id), children can be given as a single id, a
					    		// single attribute set, a list of ids or a list of attribute sets.
					    		// Every resolved child id is collected per relationship name in
					    		// entityRelationshipMap; the TreeSet keeps the ids sorted and
					    		// drops duplicates.
					    		Map relatedEntityMap = entityDef.getRelatedEntitiesMap();//create database entity map based on relationshipId/RelationshipName
					    		Iterator it = relatedEntityMap.entrySet().iterator();
					    		Map<String,Set<Long>> entityRelationshipMap = new HashMap<String,Set<Long>>();
					    		Long relatedEntityId = new Long(0);
					    		String allLinkedEntityError = "Invalid linked entity Id for "; 
					    		EntityHeader relatedEntity = null;
					    		while(it.hasNext()){
					    			boolean isRelatedEntityIdPassed = false;
					    			Map.Entry pairs = (Map.Entry)it.next();
					    			String relationshipName = pairs.getKey().toString();
					    			Long relatedEntityDefId = (Long)pairs.getValue();
					    			EntityDef relatedEntityDef = EntityDefUtil.getInstance().getEntityDef(relatedEntityDefId);
					    			
					    			// A single child id must name a stored entity of the
					    			// relationship's child definition. That child is then updated
					    			// with the request attributes merged with its stored ones,
					    			// taking key elements from storage as for the parent.
					    			Map<String,String> childIdContextMap = ContextDataUtil.childIdContextMap(contextData, relationshipName);//Get childHeader with single id
					    			boolean relatedEntityFormed = false;
					    			if(!childIdContextMap.isEmpty()){
					    				try{
					    					relatedEntityId = Long.parseLong(childIdContextMap.get(relationshipName));
					    				} catch(NumberFormatException e){
					    					isLinkedEntityError = true;
											linkedEntityError =  allLinkedEntityError + relationshipName;
											continue;
					    				}
										VTEntityOne vtEntityOne = mTrackerDataAccess.getVTEntityOneByEntityId(relatedEntityId);
										if(vtEntityOne != null && relatedEntityDefId != null && vtEntityOne.getEntityDefId().equals(relatedEntityDefId)){//Check for given entityDefId and created entityId has same entityDefId.
											Set<Long> entityIdList = new TreeSet<Long>();
											entityIdList.add(relatedEntityId);
											entityRelationshipMap.put(relationshipName,entityIdList);
											relatedEntityFormed = true;
											isRelatedEntityIdPassed = true;
										} else {
											isLinkedEntityError = true;
											linkedEntityError =  allLinkedEntityError + relationshipName;
										}
									} 
									if(isRelatedEntityIdPassed){
										//Getting the old entity attributes
										Map dbContextData = TransactionHandler.getInstance().getContextDataByEntityId(requestId, relatedEntityId);
										if(dbContextData != null){
											Map childAttrContextMap = ContextDataUtil.childAttrContextMap(contextData, relationshipName);
											DataDef keyDef = relatedEntityDef.getKeyProfileDef();
											Iterator dbConDataItr = dbContextData.entrySet().iterator();
							    			while(dbConDataItr.hasNext()){
							    				Map.Entry pairs1 = (Map.Entry)dbConDataItr.next();
							    	            String contextDataKey = pairs1.getKey().toString();
							    	            if(keyDef.getDataDefElemMap().containsKey(contextDataKey)){
							    	            	childAttrContextMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
							    	            }else if(!childAttrContextMap.containsKey(contextDataKey)){
							    	            	childAttrContextMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
							    	            }
							    	        }
								    		Object[] createdRelatedEntity = getInstance().createOrUpdateEntity(mTrackerDataAccess, requestId, requestTime, relatedEntityDef, childAttrContextMap,isReplaceEntity);
								    		if(createdRelatedEntity[0].equals("error")){
								    			isLinkedEntityError = true;
												linkedEntityError = "Error in linked entity creation/update. " + createdRelatedEntity[1].toString();
								    		}
										}
									} else {
										// A single attribute set with no id creates or finds the
										// child through createOrUpdateEntity, and the child's id
										// is added to the relationship.
										Map<String,String> childAttrContextMap = ContextDataUtil.childAttrContextMap(contextData, relationshipName);
										if(!childAttrContextMap.isEmpty()){			
											Object[] createdRelatedEntity = getInstance().createOrUpdateEntity(mTrackerDataAccess, requestId, requestTime, relatedEntityDef, childAttrContextMap,isReplaceEntity);
											if(createdRelatedEntity[0].equals("success")){
												relatedEntity = (EntityHeader)createdRelatedEntity[1];
												relatedEntityId = relatedEntity.getEntityId();
												Set<Long> entityIdList = new TreeSet<Long>();
												entityIdList.add(relatedEntityId);
												entityRelationshipMap.put(relationshipName,entityIdList);
												relatedEntityFormed = true;
											}else {
												isLinkedEntityError = true;
												linkedEntityError =  "Error in linked entity creation/update for " + relationshipName + ". " + createdRelatedEntity[1].toString();
											}
										}
									}
									// The list forms are read only when no single child was
									// resolved. Ids are keyed by list index. An index that appears
									// in both the id list and the attribute list updates that
									// entity with merged attributes, while an index with
									// attributes only creates or finds a new child.
									if(!relatedEntityFormed){
										Map<String,Long> isRelatedEntityIdPassedMap = new HashMap<String, Long>();
										Map<String,Map<String,String>> childListOfIdContextMap = ContextDataUtil.childListOfIdContextMap(contextData, relationshipName);
										if(!childListOfIdContextMap.isEmpty()){
											Iterator itr = childListOfIdContextMap.entrySet().iterator();
											while(itr.hasNext()){
												Map.Entry pairs1 = (Map.Entry)itr.next();
												Map<String,String> relatedEntityIdMap = (Map<String,String>)pairs1.getValue();
												String index = pairs1.getKey().toString();
												try{
													relatedEntityId = Long.parseLong(relatedEntityIdMap.get(relationshipName));
												} catch(NumberFormatException e){
													isLinkedEntityError = true;
													linkedEntityError =  allLinkedEntityError + relationshipName;
													continue;
								    			}
												VTEntityOne vtEntityOne = mTrackerDataAccess.getVTEntityOneByEntityId(relatedEntityId);
												if(vtEntityOne != null && relatedEntityDefId != null && vtEntityOne.getEntityDefId().equals(relatedEntityDefId)){//Check for given entityDefId and created entityId has same entityDefId.
													Set<Long> relatedSimilarEntities = entityRelationshipMap.get(relationshipName);
													if(relatedSimilarEntities == null){//Adding the relationShip to Map if its the first time
														Set<Long> entityIdList = new TreeSet<Long>();
														entityIdList.add(relatedEntityId);
														entityRelationshipMap.put(relationshipName,entityIdList);
													} else {
														relatedSimilarEntities.add(relatedEntityId);
													}
													isRelatedEntityIdPassedMap.put(index,relatedEntityId);
												} else {
													isLinkedEntityError = true;
													linkedEntityError =  allLinkedEntityError + relationshipName;
												}
											}
										}
										//Creating the child header with multiple attributes
										Map<String,Map<String,String>> childListOfAttrContextMap = ContextDataUtil.childListOfAttrContextMap(contextData, relationshipName);
										if(!childListOfAttrContextMap.isEmpty()){
											Iterator itr = childListOfAttrContextMap.entrySet().iterator();
											while(itr.hasNext()){
												Map.Entry pairs1 = (Map.Entry)itr.next();
												Map<String,String> relatedEntityAttrMap = (Map<String,String>)pairs1.getValue();
												String index = pairs1.getKey().toString();
												//If user is not passing ChildId then add a new entry
												if(!isRelatedEntityIdPassedMap.containsKey(index)){
													Object[] createdRelatedEntity = getInstance().createOrUpdateEntity(mTrackerDataAccess, requestId, requestTime, relatedEntityDef, relatedEntityAttrMap,isReplaceEntity);
													if(createdRelatedEntity[0].equals("success")){
														relatedEntity = (EntityHeader)createdRelatedEntity[1];
														relatedEntityId = relatedEntity.getEntityId();
														Set<Long> relatedSimilarEntities = entityRelationshipMap.get(relationshipName);
														if(relatedSimilarEntities == null){//Adding the relationShip to Map if its the first time
															Set<Long> entityIdList = new TreeSet<Long>();
															entityIdList.add(relatedEntityId);
															entityRelationshipMap.put(relationshipName,entityIdList);
														} else {
															relatedSimilarEntities.add(relatedEntityId);
														}
													} else {
														isLinkedEntityError = true;
														linkedEntityError =  "Error in linked entity creation/update for " + relationshipName + ". " + createdRelatedEntity[1].toString();
													}		
												} else {//else if user is updating then pass the unique entity id and merge the old entity attribute.
													//Getting the old entity attributes
													Map dbContextData = TransactionHandler.getInstance().getContextDataByEntityId(requestId, isRelatedEntityIdPassedMap.get(index));
													if(dbContextData != null){
														DataDef keyDef = relatedEntityDef.getKeyProfileDef();
														Iterator dbConDataItr = dbContextData.entrySet().iterator();
										    			while(dbConDataItr.hasNext()){
										    				Map.Entry pairs2 = (Map.Entry)dbConDataItr.next();
										    	            String contextDataKey = pairs2.getKey().toString();
										    	            if(keyDef.getDataDefElemMap().containsKey(contextDataKey)){
										    	            	relatedEntityAttrMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
										    	            }else if(!relatedEntityAttrMap.containsKey(contextDataKey)){
										    	            	relatedEntityAttrMap.put(contextDataKey,dbContextData.get(contextDataKey).toString());
										    	            }
										    	        }
										    			Object[] createdRelatedEntity = getInstance().createOrUpdateEntity(mTrackerDataAccess, requestId, requestTime, relatedEntityDef, relatedEntityAttrMap,isReplaceEntity);
											    		if(createdRelatedEntity[0] == "error"){
											    			isLinkedEntityError = true;
															linkedEntityError = "Error in linked entity creation/update for " + relationshipName + ". " + createdRelatedEntity[1].toString();
											    		}
													}
												}
											}
										}
									}
								}
					    
					    		// For each relationship, the definition map is found by
					    		// relationship name (first match). Existing links from the parent
					    		// to a requested child get a new update time, plus new renew and
					    		// expiry times once the request is past their renew time, and the
					    		// child is removed from the set. The children left over are linked
					    		// afresh. Links not mentioned in the request are kept.
					    		Iterator itr = entityRelationshipMap.entrySet().iterator();
					    		while(itr.hasNext()){
					    			Map.Entry pairs = (Map.Entry)itr.next();
					    			String relationshipName = pairs.getKey().toString();
					    			Set<Long> entityIdsforRelation = (Set<Long>)pairs.getValue();
					    			//Setting the Entity Map for given parent entity and all child entities provided.
					    			List	vtEntityDefEntityDefMapList=mTrackerDataAccess.getVTEntityDefEntityDefMapByDefIdsAndRelType(null,null,relationshipName);
				
							          if(!(vtEntityDefEntityDefMapList.isEmpty())){  
							          	VTEntityDefEntityDefMap vtEntityDefEntityDefMap = (VTEntityDefEntityDefMap)vtEntityDefEntityDefMapList.get(0);
							          	Long defMapId = vtEntityDefEntityDefMap.getMapId();
							          	String relationName = vtEntityDefEntityDefMap.getRelationType();//to set in EnityHeader field
							        	List previousRelations = mTrackerDataAccess.getVTEntityOneMapByEntityIdAndDefMapId(parentEntityId,defMapId);
							        	ListIterator itr1 = previousRelations.listIterator();
							        	while(itr1.hasNext()) {
							        		
							        		VTEntityOneMap vtEntity1Map = (VTEntityOneMap)itr1.next();
							        		Long existingChildEntityId = vtEntity1Map.getObjectId();
							        		if(entityIdsforRelation.contains(existingChildEntityId)){
							        			vtEntity1Map.setUpdateTime(requestTime);
							        			if( requestTime.after( vtEntity1Map.getRenewTime() ) ){
							        				vtEntity1Map.setRenewTime(renewal);
							        		    	vtEntity1Map.setExpiryTime(expiry);
							        			}
							        			mTrackerDataAccess.setVTEntityOneMap(vtEntity1Map);
								        		entityIdsforRelation.remove(existingChildEntityId);
							        		}
							        		
							        	}
							        	for(Long objectId : entityIdsforRelation){
									    	VTEntityOneMap vtEntityOneMap = new VTEntityOneMap();
									    	vtEntityOneMap.setObjectId(objectId);
									    	vtEntityOneMap.setDefMapId(defMapId);
									    	vtEntityOneMap.setEntityId(parentEntityId);
									    	vtEntityOneMap.setExpiryTime(expiry);
									    	vtEntityOneMap.setRenewTime(renewal);
									    	vtEntityOneMap.setCreateTime(requestTime);
									    	vtEntityOneMap.setObjectType(new Integer(UserDefEnum.getElement(
											            "alvoto.object.type.enum", "VTEntityDef").getValue()));
								        	// Only pairs not already stored are inserted, and only
								        	// those are recorded on parentEntity under the
								        	// relation type. getLinkedEntities therefore lists the
								        	// links this request added.
								        	VTEntityOneMap vtEntityOneMapExisting = mTrackerDataAccess.getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(parentEntityId,objectId,defMapId);
							          		if(vtEntityOneMapExisting == null){
							          			mTrackerDataAccess.createVTEntityOneMap(vtEntityOneMap);
								    			Map<String, List<Long>> linkedEntities = parentEntity.getLinkedEntities();
							          			if(linkedEntities == null){
							          				linkedEntities = new HashMap<String, List<Long>>();
							          			}
							          			List<Long> linkedEntitiesForRelation = linkedEntities.get(relationName);
							          			if(linkedEntitiesForRelation == null){
							          				linkedEntitiesForRelation = new ArrayList<Long>();
							          			}
							          			linkedEntitiesForRelation.add(objectId);
							          			linkedEntities.put(relationName,linkedEntitiesForRelation);
							          			parentEntity.setLinkedEntities(linkedEntities);
							          		}
								    	}	          
							          }
					    		}
					    		
								//Remove the links requested to be unlinked from the parent entity
								if(parentEntityId != null){
									// Unlinking runs after linking, so a child listed both to link
									// and to unlink ends up unlinked. Each pair is deleted only if
									// its map row exists, and unknown relationship names are
									// ignored.
									Map<String,List<Long>> unlinkMapIdList = entityData.getUnLinkEntities();
									if(unlinkMapIdList!=null){
										Iterator itr1 =  unlinkMapIdList.entrySet().iterator();
										while(itr1.hasNext()){
										Map.Entry pairs = (Map.Entry)itr1.next();
										String relationshipName = pairs.getKey().toString();
						    			List	vtEntityDefEntityDefMapList=mTrackerDataAccess.getVTEntityDefEntityDefMapByDefIdsAndRelType(null,null,relationshipName);
							          	
										if(!(vtEntityDefEntityDefMapList.isEmpty())){
											VTEntityDefEntityDefMap vtEntityDefEntityDefMap = (VTEntityDefEntityDefMap) vtEntityDefEntityDefMapList.get(0);
											Long defMapId = vtEntityDefEntityDefMap.getMapId();
											List<Long> entityIdsforRelation = (List<Long>)pairs.getValue();
											ListIterator lstItr = entityIdsforRelation.listIterator();
											while(lstItr.hasNext()){
												Long linkedEntityId = (Long)lstItr.next();
												VTEntityOneMap vtEntityOneMapExisting = mTrackerDataAccess.getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(parentEntityId, linkedEntityId, defMapId);
												if(vtEntityOneMapExisting != null){
													Long mapId = vtEntityOneMapExisting.getMapId();
													mTrackerDataAccess.deleteVTEntityOneMap(mapId);
												}
												
											}	
										}
									}
								}
							}
					    	}
								
								// The parent's outcome is copied first; a child error recorded
								// above then overrides it.
								if(createdEntity[0].equals("success")){
									result[0][j] = "success";
									result[1][j] = createdEntity[1];
								}else{
									result[0][j] = "error";
									result[1][j] = createdEntity[1];
								}
								if(isLinkedEntityError){
									result[0][j] = "error";
									result[1][j] = linkedEntityError;
								}	
					    	}else{
								result[0][j] = "error";
								result[1][j] = entityDefNotFound;
							} 		
				    	}else{
							result[0][j] = "error";
							result[1][j] = emptyEntityData;
						}
					}
			}catch(Throwable e){
				// Any Throwable in the batch marks every item of the batch as an error, including
				// items already processed successfully. The batch session is still closed below.
				logger.warn("createOrUpdateEntities(): Error while creating entities", e);
				for(int k=i;k<=i+commitBatchSize-1 && k<entityRequestData.length;k++) {
					result[0][k] = "error";
					result[1][k] = errorWhileCreating;
				}
			} finally {
				try {
					// A failed close is reported as a commit error for the whole batch, overriding
					// the earlier per-item results.
					dataAccessMgr.endSession();
				} catch (Throwable e1) {
					logger.error("Error while committing creation of entities",e1); 
					for(int k=i;k<=i+commitBatchSize-1 && k<entityRequestData.length;k++) {
						result[0][k] = "error";
						result[1][k] = errorWhileCommitting;
					}
				}
			}
		}

		}catch(Throwable e){
			logger.warn("createOrUpdateEntities(): Error while creating entities", e);
			return null;
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable e1) {
				logger.error("Error while committing creation of entities",e1); 
				return null;
			}
			
		}
		return result; 
}

/**
 * Searches an entity given its EntityDef name, lookup time and Context Data.
 */
public Object[] searchEntity(EntityData entityData) {
	// Looks an entity up without creating or updating anything. An explicit parent id is only
	// parsed, not checked against the store, and is handed to TransactionUtil.formEntityHeader.
	// Otherwise the key is derived from the attributes as createOrUpdateEntity does and then
	// looked up. Each call generates its own request id, and finally closes the session even on
	// early returns.
	EntityHeader parentEntity = null;
	Object[] result = new Object[2];
	
	String requestId = VCryptCommonUtil.generateUID(null);
	final String entityDefNotFound = "Entity defintion Not found for given EntityName";
	final String invalidParentEntityid = "Invalid parent EntityId";
	final String noDataDef = "data definition not found";
	final String entKeyNotFetched = " Not able to fetch entity key";
	final String entityNotFound = "Entity does not exist for given data";
	final String errorWhileSearching = "Error while searching entities";
	final String nullEntityData = "EntityData cannot be null";
	
	
	
	if(entityData != null){
		try{
		dataAccessMgr.beginNewSession();
				Date requestTime = entityData.getCreateTime();
				VTEntityDef vtEntityDef = EntityDefUtil.getInstance().getDBEntityDef(entityData.getEntityName());
				if(vtEntityDef != null) {
					Object[] createdEntity = new Object[2];
					Map contextData = entityData.getEntityDataMap();
					Long entityDefId = vtEntityDef.getEntityDefId();
					EntityDef entityDef = EntityDefUtil.getInstance().getEntityDef(entityDefId);
					if( entityDef == null) {
						result[0] = "error";
						result[1] = entityDefNotFound;
					}
					//Parent_entity_id fetching from the contextData list. Normally it is not passed
			    	Long parentEntityId = new Long(0);
			    	Map<String,String> parentIdcontextMap = ContextDataUtil.getParentIdContextMap(contextData);
			    	if(!parentIdcontextMap.isEmpty()){
			    		Collection<String> values = parentIdcontextMap.values();
			    		try{
			    			parentEntityId = Long.parseLong(values.toArray(new String[values.size()])[0]);
			    		} catch(NumberFormatException e){
			    			result[0] = "error";
							result[1] = invalidParentEntityid;
			    		}
			    	} else {
			    		Map<String,String> parentContextMap = ContextDataUtil.getParentContextMap(contextData);
						if(!parentContextMap.isEmpty()){
							DataDef dataDef = entityDef.getDataProfileDef();
							if(dataDef == null){
								if (logger.isDebugEnabled()) {
							        logger.debug("createOrUpdateEntity: No data definition for entityDef=" + entityDef);
							      }
								result[0] = "error";
							    result[1] = noDataDef;
							    return result; 
							}
							Profile profile = new Profile(null);
							Object[] profileData = createProfile(requestId, entityDef, contextData,requestTime);
							if(profileData[0].equals("error")){
								result[0] = "error";
								result[1] = profileData[1];
								return result;
							}
							profile = (Profile)profileData[1];
							String entKey;
							try{
								entKey = TransactionUtil.getEntityKey(profile.getProfileKeyMap(),entityDef,profile);
							}catch(Throwable e){
								if (logger.isDebugEnabled()) {
						            logger.debug("createOrUpdateEntity : Couldn't fetch EntityKey for entityDef=" + entityDef);
						          }
								result[0] = "error";
							    result[1] = entKeyNotFetched;
							    return result;
							}
							// A blank key and an unknown key are both errors. Otherwise the found
							// entity's id is the one used to build the header.
							if(entKey != null && entKey.trim().length() > 0) {
								VTEntityOne entityFromDb = mTrackerDataAccess.getVTEntityOneByKeyAndType(entKey.trim(),
								          entityDef.getEntityDefId());
									if(entityFromDb == null){
										if (logger.isDebugEnabled()) {
									         logger.debug("createOrUpdateEntity : Entity not found");
									         }
										result[0] = "error";
										result[1] = entityNotFound;
										return result;
									}
								   
									parentEntityId = entityFromDb.getEntityId();				
							
							} else {
								if (logger.isDebugEnabled()) {
						            logger.debug("createOrUpdateEntity : Couldn't fetch EntityKey for entityDef=" + entityDef);
						          }
								result[0] = "error";
							    result[1] = entKeyNotFetched;
							    return result;
							}
						}
			    	}
			    	
			    	EntityHeader entityHeader = TransactionUtil.formEntityHeader(requestId, parentEntityId);
			    	if(entityHeader!=null){
						result[0] = "success";
						result[1] = entityHeader;
					}
				} else {
					result[0] = "error";
					result[1] = entityDefNotFound;
				}
			}catch(Throwable e){
				logger.warn("createOrUpdateEntities(): Error while searching entities", e);
				result[0] = "error";
				result[1] = errorWhileSearching;
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Throwable e1) {
					logger.error("Error while searching entities",e1); 
					result[0] = "error";
					result[1] = errorWhileSearching;
				}
			}
		
	}else{
		result[0] = "error";
		result[1] = nullEntityData;
	}

	return result;
}


	/**
	 * Creates or updates a entity given Entity holder , Registered time and Context Data
	 */
  public Object[] createOrUpdateEntity(VCryptTrackerDataAccess dataAccess, String requestId,
       Date requestTime, EntityDef entityDef, Map  contextData, boolean isReplaceEntity) {
    // Create-or-update for the entity API. It builds the profile with validation, derives the key,
    // and then either inserts a new entity with its profile rows or updates an existing entity's
    // lifetime and profile rows. Every handled failure becomes {"error", message} rather than an
    // exception. Success returns {"success", EntityHeader} built by
    // TransactionUtil.formEntityHeader.
    if ( logger.isDebugEnabled()) {
      logger.debug("createEntity" + requestId 
          + ",entityDef=" + entityDef);
    }
    //create entity Profile
    //create entity key
    //create/lookup existing entity in db
    //create/update entity profile in db
    Object[] result = new Object[2];
    
    final String noDataDef = "data definition not found";
	final String entKeyNotFetched = " Not able to fetch entity key";
	final String entNameValueNotFetched = "Not able to fetch entityNameValue";
	final String entExtIdValueNotFetched = "Not able to fetch entityExtIdValue";
	
	DataDef dataDef = entityDef.getDataProfileDef();
    if(dataDef == null){
      if ( logger.isDebugEnabled()) {
        logger.debug("createOrUpdateEntity: No data definition " + requestId 
            + ", entityDef=" + entityDef);
      }
      result[0] = "error";
      result[1] = noDataDef;
      return result;
    }

    Profile profile = new Profile(null);
    Object[] profileData = createProfile(requestId, entityDef, contextData,requestTime);
    if(profileData[0].equals("error")){
    	result[0] = "error";
		result[1] = profileData[1];
    	return result;
    }
    result[0] = successString;
    profile = (Profile)profileData[1];
    
    String entKey;
	try{
		entKey = TransactionUtil.getEntityKey(profile.getProfileKeyMap(),entityDef,profile);
	}catch(Throwable e){
		if (logger.isDebugEnabled()) {
            logger.debug("createOrUpdateEntity : Couldn't fetch EntityKey for entityDef=" + entityDef);
          }
		result[0] = "error";
	    result[1] = entKeyNotFetched;
	    return result;
	}

    if (entKey != null && entKey.trim().length() > 0) {
      int expiryDays = Integer.parseInt(AlvotoConfig.get(EXPIRY_DAYS, "120"));
      int renewDays = Integer.parseInt(AlvotoConfig.get(RENEW_DAYS, "90"));

      VTEntityOne entityFromDb = dataAccess.getVTEntityOneByKeyAndType(entKey.trim(),
          entityDef.getEntityDefId());
      boolean isEntityCreated = false;
      if ( entityFromDb == null ) {
        if ( logger.isDebugEnabled()) {
          logger.debug("createOrUpdateEntity: creating new entity " + requestId 
            + ", entityType=" + entityDef);
        }
        
        String entityNameValue;
        try{
        	entityNameValue = TransactionUtil.getEntityNameValue(profile.getProfileNameMap(),entityDef);
        }catch(Throwable e){
        	if (logger.isDebugEnabled()) {
                logger.error("createOrUpdateEntity: Coulnd't fetch EntityNameValue for entityDef" + entityDef);
            }
        	result[0] = "error";
        	result[1] = entNameValueNotFetched;
        	return result;
        }
        String entityExtIdValue;
        try{
        	 entityExtIdValue = TransactionUtil.getEntityExtIdValue(profile.getProfileExtIdMap(),entityDef);	
        }catch(Throwable e){
        	if (logger.isDebugEnabled()) {
                logger.error("createOrUpdateEntity: Coulnd't fetch EntityExtIdValue for entityDef" + entityDef);
            }
        	result[0] = "error";
        	result[1] = entExtIdValueNotFetched;
        	return result;
        }
        
        Date expiry = DateUtil.addDays(requestTime,expiryDays);
        Date renewal = DateUtil.addDays(requestTime, renewDays);
        entityFromDb = new VTEntityOne();
        entityFromDb.setEntityName(entityNameValue);
        entityFromDb.setEntityKey(entKey);
        entityFromDb.setExtEntityId(entityExtIdValue);
        entityFromDb.setEntityDefId(entityDef.getEntityDefId());
        entityFromDb.setNotes(entityDef.getNotes());
        entityFromDb.setExpiryTime(expiry);
        entityFromDb.setRenewTime(renewal);
        entityFromDb.setCreateTime(requestTime);        
        
        // Creating entity in new session.
        try {
        	// Unlike the transaction path, an insert failure is not followed by a second lookup:
        	// the session is rolled back and an error is returned. The finally block can itself
        	// return, so a failure in endSession replaces whatever result the try or catch was
        	// returning with the commit error.
        	dataAccessMgr.beginNewSession();
        	entityFromDb = dataAccess.createVTEntityOne(entityFromDb);
        	isEntityCreated = true;
        } catch (Exception e) {
        	try {
        		dataAccessMgr.rollbackAndCreateNewTransaction();
        	} catch (AlvotoDBException bde) {
        		logger.error("createOrUpdateEntity Error while doing database rollback " + requestId);
        	}
        	isEntityCreated = false;
        	logger.error("createOrUpdateEntity: Error while creating entity with EntityKey [ " + entKey
        			+ "], EntityDefId [" + entityDef.getEntityDefId() + "]. This is most"
        			+ " likely because another transaction has already inserted an entity with same key",e); 
        	result[0] = "error";
        	result[1] = "Error while creating entity";
        	return result; 
        } finally {
        	try {
        		dataAccessMgr.endSession();
        	} catch (Exception e) {
        		logger.error("Error while committing entity creation", e); 
        		result[0] = "error";
        		result[1] = "Error while committing entity";
        		return result;
        	}
        }
        	
        // Create Profile for the newly created entity.
        if(isEntityCreated) {
        	// A new entity gets its profile rows through createProfiles and returns at once, so
        	// only existing entities reach the update code below.
        	try{
        		createProfiles(dataAccess,profile.getProfileOneList(), entityFromDb.getEntityId(),dataDef);

        	}catch(Throwable e){
        		if (logger.isDebugEnabled()) {
        			logger.error("createOrUpdateEntity: Profile creation failed" + entityDef);
        		}
        		result[0] = "error";
        		result[1] = "Error while creating profile";
        		return result;
        	}
        	Long entityId = entityFromDb.getEntityId();
        	EntityHeader entity = null;
        	try{
        		entity = TransactionUtil.formEntityHeader(requestId, entityId);

        	}catch(Throwable e){
        		if (logger.isDebugEnabled()) {
        			logger.error("createOrUpdateEntity: Entity Header creation failed" + entityDef);
        		}
        		result[0] = "error";
        		result[1] = "Error while creating Entity Header";
        		return result;
        	}
        	result[0] = "success";
        	result[1] = entity;
        	return result;
        }
        logger.error("createOrUpdateEntity(): entity creation failed for entity with EntityKey [" + entKey
        		+ "] and EntityDefId [" + entityDef.getEntityDefId() + "]");
        result[0] = "error";
        result[1] = "Error while creating entity";
        return result;
      }
      
      // An existing entity always gets a new update time and is saved. Its renew and expiry times
      // move forward only when the request is past the stored renew time.
      if ( entityFromDb != null ) {
        // must be ! new entity     	
        if(!isEntityCreated) {
        //update the expiration times
        entityFromDb.setUpdateTime(requestTime);
        if( requestTime.after( entityFromDb.getRenewTime() )){
          entityFromDb.setRenewTime(DateUtil.addDays(requestTime, renewDays));
          entityFromDb.setExpiryTime(DateUtil.addDays(requestTime, expiryDays));    	  
        }
        try{
	        dataAccess.setVTEntityOne(entityFromDb);
		}catch(Throwable e){
			logger.error("createOrUpdateEntity: entity updation failed for  entity with EntityKey ["
		    	  + entKey + "] and EntityDefId [" + entityDef.getEntityDefId() + "]");
			result[0] = "error";
			result[1] = "Error while updating entity";
			return result;
		}
    	  
    	  
    	//check if profile needs to be updated.
        	boolean updateProfiles = true;
        	// Reference-only skipping applies only when isReplaceEntity is false; a replace
        	// request always rewrites the profile rows.
        	if(entityReferenceOnly.getValue()) {
        		String[] keys = entityDef.getKeyProfileDef().getSortedDefKeys();
        		Map keyMap = profile.getProfileKeyMap();
        		if(keys != null && keys.length == keyMap.size() && keys.length == profile.getNonNullValueCount() && !isReplaceEntity ) {
        			updateProfiles = false;
        		}
        	}
    	  
        	if(updateProfiles) {
        		try{
        			//update the profiles associated with transaction
    		        createOrUpdateProfiles(dataAccess, requestId,requestTime,entityFromDb.getEntityId(),dataDef,profile.getProfileOneList(),isReplaceEntity);
        		}catch(Throwable e){
        			logger.error("createOrUpdateEntity: entityProfile updation failed for  entity with EntityKey ["
        		    	  + entKey + "] and EntityDefId [" + entityDef.getEntityDefId() + "]");
        			result[0] = "error";
        			result[1] = "Error while updating entity Profile";
        			return result;
        		}
    		      Long entityId = entityFromDb.getEntityId();
    		      EntityHeader entity = null;
    		      try{
    					entity = TransactionUtil.formEntityHeader(requestId, entityId);

    		      }catch(Throwable e){
    		        	if (logger.isDebugEnabled()) {
    		                logger.error("createOrUpdateEntity: Entity Header creation failed" + entityDef);
    		            }
    		        	result[0] = "error";
    		    		result[1] = "Error while creating Entity Header";
    		    		return result;
    		      }
    		      result[0] = "success";
    		      result[1] = entity;
    			  return result;
    		} 
        	// Reached when the profile update was skipped: the stored profile rows stay as they
        	// are and only the header is returned.
        	Long entityId = entityFromDb.getEntityId();
    		EntityHeader entity = null;
    		try{
    			entity = TransactionUtil.formEntityHeader(requestId, entityId);

    		}catch(Throwable e){
    			if (logger.isDebugEnabled()) {
    				logger.error("createOrUpdateEntity: Entity Header creation failed" + entityDef);
    			}
    			result[0] = "error";
    			result[1] = "Error while creating Entity Header";
    	        return result;
    		}
    		result[0] = "success";
    		result[1] = entity;
    	      return result;
        }
        return result;
      } else {
        //entityFromDb is not found
        logger.error("createOrUpdateEntity: Not able to either create/lookup the entity. " +
        "Returning error. Entity Key = [" +  entKey.trim() + "], EntityDefId = [" + 
        entityDef.getEntityDefId() + "]");
        result[0] = "error";
        result[1] = "Not able to creaet/lookup entity";
        return result;
      }
    } else {
      //entKey is null
      if(logger.isDebugEnabled()){
        logger.debug("createOrUpdateEntity: Couldn't create Entity Key " + requestId + ", entityDef=" + entityDef);
      }
      result[0] = "error";
      result[1] = "Coudn't create Entity key";
      return result;
    }
  }
  
  /**
   * Checks only that a required element has a non-null value; empty strings and data types are not
   * checked. Returns {"success", null}, or {"error", message naming the element key}.
   */
  private Object[] validateData(VTDataDefElement vtDataDefElement, String inData) {
    
	Object[] result = new Object[2];
	boolean isRequired = vtDataDefElement.getIsRequired();
    vtDataDefElement.getDataType();
    String defKey = vtDataDefElement.getDefKey();
    
    if( isRequired && inData == null){
    	result[0] = "error";
		result[1] = "Value is required for " + defKey;
		return result;
    }
	    
    result[0] = "success";
	result[1] = null;
	return result;
  }
  
  /**
   * Prepares the input rows for merge mode. For each definition row with a stored counterpart: if
   * the input lacks that row, the stored row object is appended to newLst, which changes the
   * caller's list. Otherwise, empty string columns and null numeric columns of the input row are
   * filled from the stored row. Rows without a stored counterpart are left as they are, and the
   * method always returns true.
   */
  private boolean generateProfileForMerge(List oldLst, List newLst, DataDef dataDef) throws Exception{
    
    boolean isMerged = true;
     
    Map dataElemDefMap = dataDef.getProfileDataDefMap();
    Iterator it = dataElemDefMap.keySet().iterator();
    while(it.hasNext()) {
      Integer rowKey = (Integer)it.next(); 
      Map rowMap = (Map)dataElemDefMap.get(rowKey);
      VTEntityOneProfile oldEntityOneProfile = null;
      //find current profile for the entity
      Iterator oldLstItr = oldLst.iterator();
      boolean oldRowFound = false;
      while(oldLstItr.hasNext()){
        oldEntityOneProfile = (VTEntityOneProfile)oldLstItr.next();
        if( oldEntityOneProfile.getRowOrder() == rowKey.intValue() ){
          //old row found
          oldRowFound = true;
          break;
        }
      }
      
      if(oldRowFound){
	      //find current Entity profile from input
	      VTEntityOneProfile newEntityOneProfile = null;
	      Iterator newLstItr = newLst.iterator();
	      boolean newRowFound = false;
	      while(newLstItr.hasNext()){
	        newEntityOneProfile = (VTEntityOneProfile)newLstItr.next();
	        if( newEntityOneProfile.getRowOrder() == rowKey.intValue() ){
	          //new row found
	        	newRowFound = true;
	        	break;			  
	        }
	      }
	      if(!newRowFound){
	    	  newLst.add(oldEntityOneProfile);
	      }else {
	        //fill the columns missing in the new row from the old row
	        Iterator itr = rowMap.keySet().iterator();
	        while(itr.hasNext()){
	          Integer colKey = (Integer)itr.next();
	          int col = colKey.intValue();
	          DataElemDef dataElemDef = (DataElemDef)rowMap.get(colKey);
	          switch (col) {
	            case 1: 
	              if(StringUtil.isEmpty(newEntityOneProfile.getData1())){
	              newEntityOneProfile.setData1(oldEntityOneProfile.getData1());
	            }
	            break;
	            case 2: 
	              if(StringUtil.isEmpty(newEntityOneProfile.getData2())){
	              newEntityOneProfile.setData2(oldEntityOneProfile.getData2());
	            }
	            break;
	            case 3: if(StringUtil.isEmpty(newEntityOneProfile.getData3())){
	              newEntityOneProfile.setData3(oldEntityOneProfile.getData3());
	            }
	            break;
	            case 4: if(StringUtil.isEmpty(newEntityOneProfile.getData4())){
	              newEntityOneProfile.setData4(oldEntityOneProfile.getData4());
	            }
	            break;
	            case 5: if(StringUtil.isEmpty(newEntityOneProfile.getData5())){
	              newEntityOneProfile.setData5(oldEntityOneProfile.getData5());
	            }
	            break;
	            case 6: if(StringUtil.isEmpty(newEntityOneProfile.getData6())){
	              newEntityOneProfile.setData6(oldEntityOneProfile.getData6());
	            }
	            break;
	            case 7: if(StringUtil.isEmpty(newEntityOneProfile.getData7())){
	              newEntityOneProfile.setData7(oldEntityOneProfile.getData7());
	            }
	            break;
	            case 8: if(StringUtil.isEmpty(newEntityOneProfile.getData8())){
	              newEntityOneProfile.setData8(oldEntityOneProfile.getData8());
	            }
	            break;
	            case 9: if(StringUtil.isEmpty(newEntityOneProfile.getData9())){
	              newEntityOneProfile.setData9(oldEntityOneProfile.getData9());
	            }
	            break;
	            case 10: if(StringUtil.isEmpty(newEntityOneProfile.getData10())){
	              newEntityOneProfile.setData10(oldEntityOneProfile.getData10());
	            }
	            break;
	            case 11: if(newEntityOneProfile.getNumData0()==null){
	              newEntityOneProfile.setNumData0(oldEntityOneProfile.getNumData0());
	            }
		    	      break;
	            case 12: if(newEntityOneProfile.getNumData1()==null){
	              newEntityOneProfile.setNumData1(oldEntityOneProfile.getNumData1());
	            }
		    	      break;
	            case 13: if(newEntityOneProfile.getNumData2()==null){
	              newEntityOneProfile.setNumData2(oldEntityOneProfile.getNumData2());
	            }
		    	      break;
	          }
	        }
	      }
	    }
    }
    return isMerged;
  }
  
  /**
   * Create the relationship between entity and transaction and 
   * also between entities. 
   */
  private void createTrxRelatedEntMap(VCryptTrackerDataAccess dataAccess,
      String  requestId, Date requestDateTime, 
      TransactionDef trxDef, TransactionLogData trxLogData) throws Exception {
    // Runs only when the definition declares entity-to-entity relationships. The maps already
    // stored for this log seed the duplicate list for the recursive walk, which starts from the
    // entities that createEntityList put on trxLogData. trxLogData is then passed to
    // TransactionHandler.getTransactionLogData, whose return value is not kept.
    String lLogMsg = "createTrxRelatedEntMap: requestId [" + requestId + "]"
      + " requestDateTime [" + requestDateTime + "]" 
      + " trxDef [" + trxDef + "]"
      + " trxLogData [" + trxLogData + "]";
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg);
    }
    //find out whether there are any entity-entity relationships.
    Map lEntEntMapDefMap = (Map)trxDef.getEntityEntityMap();
    if(lEntEntMapDefMap != null
        && lEntEntMapDefMap.size() > 0 ) {
      List<Entity> lEntList = trxLogData.getEntityList();
      List<VTEntityTrxMap> lExistingVTEntityTrxMapList = 
        dataAccess.getVTEntityTrxMapByTrxId(trxLogData.getVTransactionLog().getLogId());
      if(logger.isDebugEnabled()){
        logger.debug(lLogMsg
          + " EntityList [" + (lEntList == null ? null : "Size:" + lEntList.size()) + "]"
          + " ExistingVTEntityTrxMapList [" + (lExistingVTEntityTrxMapList == null ? null : "Size:" + lExistingVTEntityTrxMapList.size()) + "]");
      }
      createTrxRelatedEntMap(dataAccess, requestId, requestDateTime,
          trxDef, trxLogData, lEntList, lExistingVTEntityTrxMapList, null);      
      //Update trxLogData
      TransactionHandler.getInstance().getTransactionLogData(dataAccess, trxLogData);
    } else {
      if(logger.isDebugEnabled()){
        logger.debug(lLogMsg
          + " Returning without doing anything as there is no"
          + " entity to entity relationship present in Def");
      }
      return ;
    }
  }

  /**
   * Recursively creates the transaction maps for the entities related to the given entities,
   * handling each parent entity before the entities linked to it.
   * Maps already present in pExistingVTEntityTrxMapList are not created again.
   */
  private void createTrxRelatedEntMap(VCryptTrackerDataAccess dataAccess,
      String  requestId, Date requestDateTime, 
      TransactionDef trxDef, TransactionLogData trxLogData,
      List<Entity> pEntList, List<VTEntityTrxMap> pExistingVTEntityTrxMapList, String pParentRelType) 
  throws Exception {
    // Handles each entity whose definition has entity-map definitions and which has stored
    // entity-to-entity links. For such an entity it asks the store for related ids under this
    // transaction definition and the parent relation type. Each returned triple of map id, object
    // id and relation type gets a VTEntityTrxMap. The walk then recurses into each related entity,
    // using that entity's relation type as the new parent type.
    String lLogMsg = "createTrxRelatedEntMap: requestId [" + requestId + "]"
      + " requestDateTime [" + requestDateTime + "]" 
      + " trxDef [" + trxDef + "]"
      + " trxLogData [" + trxLogData + "]"
      + " EntityList [" + (pEntList == null ? null : "Size:" + pEntList.size()) + "]"
      + " ExistingVTEntityTrxMapList [" + (pExistingVTEntityTrxMapList == null ? null : "Size:" + pExistingVTEntityTrxMapList.size()) + "]";
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg);
    }
    for(Entity lEnt : pEntList) {
      Map lEntEntMapDefMap = null;        
      lEntEntMapDefMap = trxDef.getEntityMapDefMapByEntityDefId(lEnt.getEntityDef().getEntityDefId());
      
      if(logger.isDebugEnabled()){
        logger.debug(lLogMsg + " EntityMapDef From Memory [" + ( lEntEntMapDefMap ==  null ? null : "Size:" + lEntEntMapDefMap.size()) + "]");
      }
      
      if( lEntEntMapDefMap != null && lEntEntMapDefMap.size() > 0 ) {
        int lEnt2EntMapObjType = UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue();
            
        List<VTEntityOneMap> lMapList = 
          dataAccess.getVTEntityOneMapByEntityId(lEnt.getEntityId(), lEnt2EntMapObjType);
        
        if(logger.isDebugEnabled()){
          logger.debug(lLogMsg + " EntityOneMap List [" + ( lMapList ==null ? null : "Size:" + lMapList.size()) + "]");
        }
        
        if(lMapList != null && lMapList.size() > 0 ) {
          List<Object[]> lDefMapIdObjIdList = 
            dataAccess.getRelatedEntityIds( trxDef.getTransactionDefId(), lEnt.getEntity().getEntityDefId(), lEnt.getEntityId(), lEnt2EntMapObjType, pParentRelType);
          
          if(logger.isDebugEnabled()){
            logger.debug(lLogMsg + " DefMapId ObjId List ["
              + ( lDefMapIdObjIdList == null ? null : "Size:" + lDefMapIdObjIdList.size()) + "]");
          }
          Map<Long, String> lEntIdRelTypeMap = new HashMap();
          Map<Long, VTEntityTrxMap> relatedEntityMaps = new HashMap();
          Long lDefMapId = null;
          Long lObjId = null;
          String lRelType = null;
          VTEntityTrxMap lEntTrxMap = null;
          for(Object[] lDefMapIdObjIdAr :lDefMapIdObjIdList) {
            // Row values are converted through their string form: a row [12, 345, "owner"] gives
            // defMapId 12, objId 345 and relation type "owner". If an object id appears twice, the
            // maps keep the later row's relation type and map.
            lDefMapId = new Long(""+lDefMapIdObjIdAr[0]);
            lObjId = new Long(""+lDefMapIdObjIdAr[1]);
            lRelType = ""+lDefMapIdObjIdAr[2];
            lEntTrxMap = new VTEntityTrxMap();
            lEntTrxMap.setCreateTime(requestDateTime);
            lEntTrxMap.setRequestId(requestId);
            lEntTrxMap.setTrxId(trxLogData.getVTransactionLog().getLogId());
            lEntTrxMap.setStatus(1);
            lEntTrxMap.setDefMapId(lDefMapId);
            lEntTrxMap.setObjectId(lObjId);
            lEntIdRelTypeMap.put(lObjId,lRelType);
            relatedEntityMaps.put(lObjId,lEntTrxMap);
            // The shared list is both the duplicate check and the record of created rows, so an
            // entity reached along two paths in one call gets a single map row. The status is set
            // to the literal 1.
            if(!isVTEntityTrxMapAlreadyPresent(pExistingVTEntityTrxMapList,lEntTrxMap)) {
              pExistingVTEntityTrxMapList.add(lEntTrxMap);
              lEntTrxMap = dataAccess.createVTEntityTrxMap(lEntTrxMap);
              if(logger.isDebugEnabled()){
                logger.debug(lLogMsg + " Created VTEntityTrxMap [" + lEntTrxMap + "]" );
              }
            }
          }
          if(logger.isDebugEnabled()){
            logger.debug(lLogMsg + " Entries would be created for Nested Entity IDs [" + lEntIdRelTypeMap + "]");
          }
          //If we are here, it means it has a relationship.
          List<Long> lRelEntIdList = new ArrayList();
          lRelEntIdList.addAll(lEntIdRelTypeMap.keySet());
          
          // Related entities are visited one at a time, each wrapped in an Entity that carries the
          // definition map id of its own link row.
          List<VTEntityOne> lRelVTEntityOneList = dataAccess.getEntities(lRelEntIdList);
          List<Entity> lRelEntities = null;
          for(VTEntityOne lVTEntityOne : lRelVTEntityOneList) {
            lRelEntities = new ArrayList();
            VTEntityTrxMap vtEntityTrxMap = relatedEntityMaps.get(lVTEntityOne.getEntityId());
            lRelEntities.add(new Entity(lVTEntityOne,vtEntityTrxMap.getDefMapId()));
            createTrxRelatedEntMap(dataAccess,
                  requestId, requestDateTime, 
                  trxDef, trxLogData,lRelEntities, pExistingVTEntityTrxMapList,
                  lEntIdRelTypeMap.get(lVTEntityOne.getEntityId()) );
          }          
        }
      }
    }
  }
  
  /**
   * Check whether the VTEntityTrxMap is Already present within the passed VTEntityTrxMapList
   */
  private boolean isVTEntityTrxMapAlreadyPresent( List<VTEntityTrxMap> pExistingVTEntityTrxMapList,
      VTEntityTrxMap pEntTrxMap ) {
    // Two maps count as equal here when their transaction id, definition map id and object id are
    // equal; status and timestamps are ignored. A null or empty list means the map is not present.
    String lLogMsg = "isVTEntityTrxMapAlreadyPresent: VTEntityTrxMap [" + pEntTrxMap + "]";
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg);
    }
    boolean retValue = false;
    if(pExistingVTEntityTrxMapList != null && pExistingVTEntityTrxMapList.size() > 0 ) {
      for(VTEntityTrxMap lVTEntityTrxMap : pExistingVTEntityTrxMapList) {
        if(    pEntTrxMap.getTrxId().equals(lVTEntityTrxMap.getTrxId())
            && pEntTrxMap.getDefMapId().equals(lVTEntityTrxMap.getDefMapId())
            && pEntTrxMap.getObjectId().equals(lVTEntityTrxMap.getObjectId()) ) {
          retValue = true;
          break;
        }
      }
    }
    
    if(logger.isDebugEnabled()){
      logger.debug(lLogMsg + " retValue [" + retValue + "]" );
    }
    return retValue;
  }
   
}
