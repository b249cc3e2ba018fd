/*
 * Loads stored transactions from the tracker database and resolves single values from them:
 * transaction data fields, entity profile fields, transaction attributes, request context values
 * and fingerprint headers. The getTransactionLogData overloads turn a VTransactionLog into a
 * TransactionLogData by attaching its data rows, its entities with profiles rebuilt by getProfile,
 * and its entity-transaction maps. getData and the get...ValueFromTransaction methods then walk
 * the transaction definitions down to a row and column to read one value. Values for the current
 * request come through a VCryptTrackerSession and the RuleCache instead of new queries. A lazily
 * created shared instance holds the data-access objects, and many lookups log failures and return
 * null or a partly filled map instead of throwing.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.Profile;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataCCDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityRelDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.data.TrasactionBaseDetailsDTO;
import com.alvoto.vcrypt.tracker.transaction.data.ValueData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransactionHandler {
	/**
	 * Profile data type enum, looked up by name once when the class is initialised and shared by
	 * all instances.
	 */
	public static UserDefEnum TRX_PROF_DATA_TYPE_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum");
	/**
	 * Filter enum whose element ids getTransactionAttributeValue compares against to choose which
	 * VTransactionLog field to return.
	 */
	protected static UserDefEnum simpleFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
	/**
	 * Filter enum whose element ids getTransactionContextValue compares against to choose a
	 * session, location or request value.
	 */
	protected static UserDefEnum contextFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.contextfilter.enum");

	private static Logger logger = Logger.getLogger(TransactionHandler.class);
	/**
	 * Used by the convenience overloads and the profile lookups; set in the constructor and left
	 * null if construction fails before it is assigned.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	/**
	 * Runs the ad hoc AlvotoDBQuery calls in getMatchingTransactions and getTransactions, and
	 * supplies mTrackerDataAccess.
	 */
	private VCryptDataAccessMgr mDataAccessMgr = null;
	/**
	 * Shared instance created on the first getInstance call.
	 */
	private static TransactionHandler mInstance;
	/**
	 * Static, so every construction of a TransactionHandler reassigns it; the definition delegates
	 * below read it.
	 */
	private static TransactionDefUtil mTrxDefUtil;

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two racing threads from each creating one.
	 */
	public static TransactionHandler getInstance() {
		if (mInstance == null) {
			synchronized (TransactionHandler.class) {
				if (mInstance == null) {
					mInstance = new TransactionHandler();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Any exception while creating the data access or loading TransactionDefUtil is logged as
	 * fatal and swallowed, so the handler is still returned with whichever fields were set before
	 * the failure.
	 */
	public TransactionHandler() {
		try {
			mDataAccessMgr = new VCryptDataAccessMgr();
			mTrackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
			mTrxDefUtil = TransactionDefUtil.getInstance();
		} catch (Exception e) {
			logger.fatal("Exception while loading TransactionDef", e);
		}
	}

	/**
	 * For each relation DTO, finds the ids of transactions mapped to that entity under that
	 * relationship, optionally narrowed to one transaction definition, and returns a map from each
	 * DTO to its id list. Because DTOs are the map keys, two equal DTOs keep only the later
	 * result. A null or empty input gives the immutable empty map.
	 */
	public Map getMatchingTransactions(List relationDataList) {
		if (relationDataList == null || relationDataList.isEmpty()) return Collections.EMPTY_MAP;
		TransactionEntityRelDTO relDTO = null;
		Map retMap = new HashMap();
		try {
			// One query per DTO; a database failure ends the loop, and the map returned holds only
			// the DTOs finished before it.
			for (int i = 0;i < relationDataList.size();i ++) {
				relDTO = (TransactionEntityRelDTO) relationDataList.get(i);
				AlvotoDBQuery query = new AlvotoDBQuery();

				// Without a definition id only the entity-transaction map table is read, with
				// distinct removing repeated ids; with one, the log table is joined on logId equal
				// to trxId so its trxDefId can be compared.
				if (relDTO.getTrxDefId() == null) {
					query.setQueryString("select distinct entityTrxMap.trxId from VTEntityTrxMap entityTrxMap");
				} else {
					query.setQueryString("select entityTrxMap.trxId from VTEntityTrxMap entityTrxMap, VTransactionLog tLog");
					query.addCompareAttributes("tLog.logId", 1, "entityTrxMap.trxId");
					query.addCompare("tLog.trxDefId", 1, relDTO.getTrxDefId());
				}
				// Both filters apply in either branch: the mapped object must be this entity and
				// the map's defMapId must equal the DTO's relationship value.
				query.addCompare("entityTrxMap.objectId", 1, relDTO.getEntityId());
				query.addCompare("entityTrxMap.defMapId", 1, relDTO.getRelationship());

				List retList = mDataAccessMgr.executeDBQuery(query);
				// Copies the query result into a fresh list, so the map holds its own lists rather
				// than the one returned by the data access layer.
				List trxList = new ArrayList();
				for (int j = 0;j < retList.size();j ++) {
					trxList.add(retList.get(j));
				}
				retMap.put(relDTO, trxList);
			}
		} catch (AlvotoDBException e) {
			logger.error("getMatchingTransactions relDTO=" + relDTO, e);
		}
		return retMap;
	}

	/**
	 * returns value of a parameter in Transaction
	 * @param trxId
	 * @param fullyQualifiedKey
	 * @return the value and its type, null on error
	 */
	public TransactionDTO getData(Long trxId, String fullyQualifiedKey) {
		// Loads the whole transaction, entities and profiles included, through
		// getTransactionLogData before resolving one key, so each call costs the full set of
		// database reads; any failure is logged and turned into null.
		try {
			TransactionLogData transactionData = getTransactionLogData(trxId);
			return getData(transactionData, fullyQualifiedKey);
		} catch (Exception be) {
			logger.error("Error while getting value of parameter in a transaction", be);
			return null;
		}
	}
	/**
	 * returns value of a parameter in Transaction
	 * @param transactionData
	 * @param fullyQualifiedKey
	 * @return the value and its type, null if not found or on error
	 */
	public TransactionDTO getData(TransactionLogData transactionData, String fullyQualifiedKey) {
		try {
			TransactionDef trxDef = transactionData.getTransactionDef();
			// The FQ key is split into named parts, a relation type, an entity def key, a data def
			// key and a data element def key, each read below by the FQ key name constant of the
			// matching definition class; an empty split logs an error and returns null.
			Map keys = StringUtil.splitAsMap(fullyQualifiedKey);
			if (keys == null || keys.size() == 0) {
				logger.error("Invalid FQKey supplied:" + fullyQualifiedKey);
				return null;
			}
			String relType = (String) keys.get(TransactionEntityMapDef.FQRelationTypeKeyName);
			String entityDefKey = (String) keys.get(TransactionEntityMapDef.FQKeyName);
			String dataDefKey = (String) keys.get(DataDef.FQKeyName);
			String dataElemDefKey = (String) keys.get(DataElemDef.FQKeyName);

			// No entity part means the key names a transaction-level data element, so the value
			// comes from the transaction's own data and the type from the element definition
			// rather than from stored data.
			if (entityDefKey == null) {
				TransactionDTO txDTO = new TransactionDTO();
				DataElemDef dataElemDef = trxDef.getTransactionDataDefByKey(dataElemDefKey);
				txDTO.setObj(transactionData.getData(dataElemDef));
				txDTO.setType(dataElemDef.getDataType());
				return txDTO;
			} 

			// Otherwise the definitions are walked from the relation and entity keys down to the
			// element, the stored entity for that mapping and its profile for the data def are
			// fetched, and the value is read at the element's row id and index. A missing entity
			// or profile returns null; a missing definition or value fails inside the try and is
			// logged, giving null.
			TransactionEntityMapDef trxEntityMapDef = trxDef.getTransactionEntityMapDef(relType, entityDefKey);
			EntityDef entityDef = trxEntityMapDef.getEntityDef();
			DataDef dataDef = entityDef.getDataDefByKey(dataDefKey);
			DataElemDef dataElemDef = dataDef.getDataElemDefByKey(dataElemDefKey);
			Entity entity = transactionData.getEntityByDefMapId(trxEntityMapDef.getTrxEntDefMapId());
			if (entity == null) return null;
			Profile profile = entity.getProfile(dataDef.getDataDefKey());
			if (profile == null) return null;
			ValueData valueData = profile.getValueData(new Integer(dataElemDef.getRowId()), new Integer(dataElemDef.getIndex()));

			TransactionDTO txDTO = new TransactionDTO();
			txDTO.setObj(valueData.getValue());
			// Here the type comes from the stored ValueData, not from the element definition as in
			// the transaction-level branch.
			txDTO.setType(new Integer(valueData.getValueType()));
			return txDTO;
		} catch (Exception be) {
			logger.error("Error while getting value of parameter in a transaction", be);
			return null;
		}
	}

	/**
	 * Groups log ids and definition ids by request id for all given request ids in one query.
	 * Request ids with no transactions get no entry, and a database failure is logged and an empty
	 * or partly filled map returned.
	 */
	public Map getTransactions(List requestIdList) {
		if (requestIdList == null || requestIdList.isEmpty()) return Collections.EMPTY_MAP;
		Map retMap = new HashMap();
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select tLog.requestId, tLog.logId, tLog.trxDefId from VTransactionLog tLog");
			query.addInList("tLog.requestId", 11, requestIdList);
			// Newest first by create time; since rows are appended in that order, each request's
			// list also runs newest first, so rows for one request created at t3 and then t1 give
			// the list [t3 entry, t1 entry].
			query.addOrderByDesc("tLog.createTime");
			List retList = mDataAccessMgr.executeDBQuery(query);

			if (retList != null && !retList.isEmpty()) {
				for (int i = 0;i < retList.size();i ++) {
					// Each row is [requestId, logId, trxDefId], in the order of the select list.
					Object[] data = (Object[]) retList.get(i);
					String requestId = (String) data[0];
					List trxList = (List) retMap.get(requestId);
					if (trxList == null) {
						trxList = new ArrayList();
						retMap.put(requestId, trxList);
					}
					trxList.add(new TransactionDataCCDTO((Long) data[1], (Long) data[2]));
				}
			}
		} catch (AlvotoDBException e) {
			logger.error("getTransactions Error", e);
		}
		return retMap;
	}

	/**
	 * This and the next three methods pass straight through to the shared TransactionDefUtil.
	 */
	public List getEntityDefList(String pTransactionDefKey) {
		return mTrxDefUtil.getEntityDefList(pTransactionDefKey);
	}

	public Map getProfileDefMap(String pTransactionDefKey, String pEntityDefKey) {
		return mTrxDefUtil.getProfileDefMap(pTransactionDefKey, pEntityDefKey);
	}

	public Map getProfileDataDefsMap(
		String pTransactionDefKey,
		String pEntityDefKey,
		String pProfileDefKey) {

		return mTrxDefUtil.getProfileDataDefMap(pTransactionDefKey, pEntityDefKey, pProfileDefKey);
	}

	public Map getTransactionDataDefMap(String pTransactionType) {
		return mTrxDefUtil.getTransactionDataDefMap(pTransactionType);
	}

	/**
	 * These two overloads use the handler's own data access.
	 */
	public TransactionLogData getTransactionLogData(VTransactionLog transactionLog) throws AlvotoDBException {
		return getTransactionLogData(mTrackerDataAccess, transactionLog);
	}

	public TransactionLogData getTransactionLogData(Long trxId) throws AlvotoDBException {
		return getTransactionLogData(mTrackerDataAccess, trxId);
	}

	/**
	 * Only the log lookup uses vtda; the rest of the loading runs through the single-argument
	 * overload, which uses the handler's own data access.
	 */
	public TransactionLogData getTransactionLogData(VCryptTrackerDataAccess vtda, Long transactionId) throws
		AlvotoDBException {

		VTransactionLog transactionLog = vtda.getVTransactionLog(transactionId);
		return getTransactionLogData(transactionLog);
	}

	/**
	 * Wraps the log in a new TransactionLogData; the loader below builds each
	 * TransactionEntityMapDef from that holder's transaction definition.
	 */
	public TransactionLogData getTransactionLogData(
		VCryptTrackerDataAccess pTrackerDataAccess,
		VTransactionLog transactionLog)
		throws AlvotoDBException {

		return getTransactionLogData(pTrackerDataAccess, new TransactionLogData(transactionLog));
	}

	/**
	 * Fills trxLogData in place with the transaction's data rows, its entities with their data
	 * profiles, the definition maps keyed by trx-entity-def map id and the active
	 * entity-transaction maps, and returns the same object. A holder without a log is returned
	 * untouched. Database failures from the data access calls propagate, except in the last step,
	 * where a failure is logged and leaves the map list null.
	 */
	public TransactionLogData getTransactionLogData(
		VCryptTrackerDataAccess pTrackerDataAccess,
		TransactionLogData trxLogData)
		throws AlvotoDBException {
		VTransactionLog transactionLog = trxLogData.getVTransactionLog();
		if (transactionLog == null) return trxLogData;
		Long transactionId = transactionLog.getLogId();
		trxLogData.setVTTrxDataList(pTrackerDataAccess.getVTTrxDataList(transactionId));
		List<Entity> entities = new ArrayList<Entity>();
		// Both maps are LinkedHashMaps so iteration follows the order rows came back in; a
		// repeated map id replaces the earlier entry in the maps while the entities list keeps
		// both.
		Map<Long, Entity> entityOneMap = new LinkedHashMap<Long, Entity>();
		Map<Long, TransactionEntityMapDef> trxEntityMap = new LinkedHashMap<Long, TransactionEntityMapDef>();
		List entLst = pTrackerDataAccess.getEntitiesAndTrxEntityDefMaps(transactionId);
		for (Iterator itr = entLst.iterator(); itr.hasNext();) {
			// Each row's members are found by their class rather than by position, so the order of
			// the joined columns does not matter.
			Object[] arr = (Object[]) itr.next(); 
			Long entityTrxMapId = (Long)(ArrayUtil.findObject(arr, Long.class));
			VTTrxDefEntityDefMap trxEntityDefMap = (VTTrxDefEntityDefMap)(ArrayUtil.findObject(arr, VTTrxDefEntityDefMap.class));
			VTEntityOne entityOne = (VTEntityOne)(ArrayUtil.findObject(arr, VTEntityOne.class));
			// The entity is tied to the trx-entity-def map id, the key getEntityByDefMapId later
			// uses to find it.
			Entity entity = new Entity(entityOne, trxEntityDefMap.getMapId());
			// The entity's data definition is found through the data-def map whose parent is this
			// entity def, typed as a VTEntityDef object and linked by the DATA_DEF_DATA relation.
			// When several rows match only the first is used; when none match the entity is kept
			// without a data profile.
			List dataDefMapLst = pTrackerDataAccess.getVTDataDefMapByParentObjIdTypeAndRelation(entityOne.getEntityDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()), EntityDef.DATA_DEF_DATA);
			if (dataDefMapLst != null && dataDefMapLst.size() > 0) {
				if (dataDefMapLst.size() > 1){
					logger.debug("Got duplicate rows for dataDefMapLst");
				}
				VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMapLst.get(0);
				List vtEntityOneProfileList
					= pTrackerDataAccess.getVTEntityOneProfileByEntityIdDataDefId(
						entityOne.getEntityId(),
						dataDefMap.getDataDefId());
				// The profile is rebuilt from this entity's stored profile rows for that data
				// definition.
				entity.addDataProfile(getProfile(transactionLog.getRequestId(), dataDefMap, vtEntityOneProfileList));
			}
			entities.add(entity);
			entityOneMap.put(trxEntityDefMap.getMapId(), entity);
			trxEntityMap.put(trxEntityDefMap.getMapId(),
				new TransactionEntityMapDef(trxEntityDefMap, entity.getEntityDef(), trxLogData.getTransactionDef()));
		}
		trxLogData.setEntityList(entities);
		trxLogData.setTrxEntityDefMapList(trxEntityMap);
		trxLogData.setEntityOneMap(entityOneMap);
		// Logged and left null on failure rather than thrown, unlike the data access calls above.
		trxLogData.setTrxEntityMapList(getActiveVTEntityTrxMaps(transactionId));
		return trxLogData;
	}

	/**
	 * Returns the wrapped value, or null for a null ValueData.
	 */
	public static Object getData(ValueData value){
		if (value != null) {
			return value.getValue();
		} else {
		    return null;
		}
	}
	/**
	 * Retrieves the transaction id, transaction def id and creation date of all transactions for a requestId.
	 * @param requestId
	 * @param maxRows max no. of rows to be returned
	 * @return list of transaction base details
	 */
	public List<TrasactionBaseDetailsDTO> getAllVTransactionLogIdAndTypeByRequestId(String requestId, int maxRows){
		if(logger.isDebugEnabled()){
			logger.debug("Transactionhandler.getAllVTransactionLogIdAndTypeByRequestId() requestId : " + requestId + " maxRows : " + maxRows);
		}
		// Each row is [transaction id, transaction definition id, creation date] and the list is
		// presized to the row count; nothing is caught here, so any exception reaches the caller.
		List dbList  = mTrackerDataAccess.getAllVTransactionLogIdAndTypeByRequestId(requestId, maxRows);
		List<TrasactionBaseDetailsDTO> retList = new ArrayList<TrasactionBaseDetailsDTO>(dbList.size());
		TrasactionBaseDetailsDTO dto = null;
		for(int i =0;i < dbList.size();i++){
			Object[] obj = (Object[])dbList.get(i);
			Long trxId = (Long)obj[0];
			Long trxDefId = (Long)obj[1];
			Date crDate = (Date)obj[2];
			dto = new TrasactionBaseDetailsDTO(trxId, trxDefId, crDate);
			retList.add(dto);
		}
		if(logger.isDebugEnabled() && retList != null){
			logger.debug("Transactionhandler.getAllVTransactionLogIdAndTypeByRequestId() returning list's size : " + retList.size());
		}
		return retList;
	}

	/**
	 * Get entity profile values
	 * @param entity Entity Object
	 * return Profile values (Profile object)
	 */
	public Profile getEntityProfile( Entity entity, String requestId){
		Profile profile = null;
		try{
			// Same data-def lookup as in the transaction loader, but through the handler's data
			// access and starting from the entity's definition; with no matching data-def map, or
			// on any exception, null is returned.
			List dataDefMapLst = mTrackerDataAccess.getVTDataDefMapByParentObjIdTypeAndRelation(entity.getEntityDef().getEntityDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()), EntityDef.DATA_DEF_DATA);
			if (dataDefMapLst != null && dataDefMapLst.size() > 0) {
				if (dataDefMapLst.size() > 1){
					logger.debug("Got duplicate rows for dataDefMapLst");
				}
				VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMapLst.get(0);
				List vtEntityOneProfileList
					= mTrackerDataAccess.getVTEntityOneProfileByEntityIdDataDefId(
						entity.getEntityId(),
						dataDefMap.getDataDefId());
				profile = getProfile(requestId, dataDefMap, vtEntityOneProfileList);
			}
		}catch(Exception e){
			logger.error("Error in getEntityProfile(). Returning NULL", e);
		}
		return profile;
	}

	/**
	* Gets profile object from VTEntityOneProfile list
	* @param dataDefMap data definition object
	* @param vtEList list of VTEntityOneProfile objects
	* @return Profile object
	*/
	private Profile getProfile(String requestId, VTDataDefMap dataDefMap, List vtEList) throws AlvotoDBException {
		// Builds the profile as a map of row id to column key to ValueData. The definition's
		// profile data def map gives, for each row id, the columns it defines; each stored record
		// whose row order equals that row id fills those columns, and the records that matched are
		// collected in the profile's record list.
		Profile profile = new Profile(dataDefMap);
		List profDataList = new ArrayList();
		DataDef profDef = profile.getDataDef();
		Map profDataDefMap = profDef.getProfileDataDefMap();
		Iterator rowItr = profDataDefMap.keySet().iterator();
		Map profileDataMap = new HashMap();
		// Every stored record is scanned for every defined row, so the work grows with rows times
		// records; records whose row order matches no defined row are left out of both results.
		while (rowItr.hasNext()) {
			Integer rowKey = (Integer) rowItr.next();
			Map rowMap = (Map) profDataDefMap.get(rowKey);
			Iterator profileItr = vtEList.iterator();
			while (profileItr.hasNext()) {
				VTEntityOneProfile vtEProfile = (VTEntityOneProfile) profileItr.next();
				// If two records share a row order, the later one replaces the earlier row in the
				// data map while both stay in the record list.
				if (rowKey.intValue() == vtEProfile.getRowOrder()) {
					Iterator columnItr = rowMap.keySet().iterator();
					Map rowValueMap = new HashMap();
					profileDataMap.put(rowKey, rowValueMap);
					while (columnItr.hasNext()) {
						Integer colKey = (Integer) columnItr.next();
						DataElemDef dataElemDef = (DataElemDef) rowMap.get(colKey);
						// The column key picks the storage field: 1 to 10 read data1 to data10 and
						// 11 to 13 read numData0 to numData2, so column 3 reads getData3 and
						// column 12 reads getNumData1. Column 0 and keys above 13 store nothing,
						// so lookups for them find no ValueData.
						switch(colKey.intValue()){
							case 0:
								break;
							case 1:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData1()));
								break;
							case 2:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData2()));
								break;
							case 3:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData3()));
								break;
							case 4:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData4()));
								break;
							case 5:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData5()));
								break;
							case 6:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData6()));
								break;
							case 7:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData7()));
								break;
							case 8:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData8()));
								break;
							case 9:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData9()));
								break;
							case 10:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData10()));
								break;
							case 11:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData0()));
								break;
							case 12:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData1()));
								break;
							case 13:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData2()));
								break;
							default: break;
						}
					}
					profDataList.add(vtEProfile);
				}
			}
		}
		profile.setProfileOneList(profDataList);
		profile.setProfileDataMap(profileDataMap);
		return profile;
	}

	/**
	 * Returns null instead of throwing when the lookup fails, and logs the list at debug level.
	 */
	private List getActiveVTEntityTrxMaps(Long trxId) {
		List retList = null;
		try {
			retList = mTrackerDataAccess.getVTEntityTrxMapByTrxId(trxId);
		} catch (Exception ex) {
			logger.error("Error getActiveVTEntityTrxMaps trxId=" + trxId, ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getActiveVTEntityTrxMaps trxId=" + trxId + ", retList=" + retList);
		}
		return retList;
	}

	/**
	 * Dispatches on the shape of the FQ key: entity element keys read an entity profile value and
	 * all others read transaction-level data, both from the session's current transaction.
	 */
	public Object getElementValueFromCurrentTransaction(VCryptTrackerSession session, String elementDefFQKey) {
		TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
		if (trxDefUtil.isEntityElementFQKey(elementDefFQKey)) {
			return getEntityElementValueFromCurrentTransaction(session, elementDefFQKey);
		} else {
			return getTransactionDataValueFromCurrentTransaction(session, elementDefFQKey);
		}
	}

	/**
	 * Same dispatch for an already loaded transaction.
	 */
	public Object getElementValueFromTransaction(TransactionLogData transactionData, String elementDefFQKey) {
		TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
		if (trxDefUtil.isEntityElementFQKey(elementDefFQKey)) {
			return getEntityElementValueFromTransaction(transactionData, elementDefFQKey);
		} else {
			return getTransactionDataValueFromTransaction(transactionData, elementDefFQKey);
		}
	}

	/**
	 * Returns the value of transaction attribute (like ext_transaction_id) from current transaction
	 * If the current transaction can not be retrieved from cache, then a null value is returned
	 * @param session - Current transaction session
	 * @param attributeNameEnum - Attribute Name Enum element ID
	 * @return value of the session attribute, null if could not retrieve transaction from cache
	 */
	public Object getTransactionAttributeValue(VCryptTrackerSession session, String attributeNameEnum) {
		// Null is returned for an empty name, for a name matching none of the six filter elements,
		// and when reading the current transaction fails, for example when the session returns
		// none, since the resulting exception is caught and logged.
		Object txnAttributeValue = null;
		if (!StringUtil.isEmpty(attributeNameEnum)) {
			try {
				TransactionLogData currentTransaction = session.getCurrentTransaction();
				// Each branch compares the name with one simple filter element's id;
				// transaction_time and transaction_datetime both return the log's update time, and
				// type and status are boxed as Integer.
				if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("ext_transaction_id").getElementId())) {
					txnAttributeValue = currentTransaction.getVTransactionLog().getExtTransactionId();
				} else if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_type").getElementId())) {
					txnAttributeValue = new Integer(currentTransaction.getVTransactionLog().getTransactionType());
				} else if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("requestid").getElementId())) {
					txnAttributeValue = currentTransaction.getVTransactionLog().getRequestId();
				} else if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_time").getElementId())) {
					txnAttributeValue = currentTransaction.getVTransactionLog().getUpdateTime();
				} else if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_datetime").getElementId())) {
					txnAttributeValue = currentTransaction.getVTransactionLog().getUpdateTime();
				} else if (attributeNameEnum.equals(simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_status").getElementId())) {
					txnAttributeValue = new Integer(currentTransaction.getVTransactionLog().getStatus());
				}
			} catch (Exception e) {
				logger.warn("getTransactionAttributeValue(): Exception while getting transaction from cache", e);
			}
		}
		return txnAttributeValue;
	}

	/**
	 * Returns the value of transaction context attribute (like requestid, userid, cityid, countryid, etc) for the current transaction
	 * If the current transaction context data object can not be retrieved from cache, then a null value is returned
	 * @param session - Current transaction session
	 * @param contextAttributeName - Context attribute name (enum element ID or fingerprint property)
	 * @return value of the session attribute, null if could not retrieve context data object from cache
	 */
	public Object getTransactionContextValue(VCryptTrackerSession session, String contextAttributeName) {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getTransactionContextValue() RequestId = [" + session.getRequestId() + "], contextAttributeName = [" + contextAttributeName + "]");
		}
		Object contextAttributeValue = null;
		if (!StringUtil.isEmpty(contextAttributeName)) {
			try {
				// The user node log for the request comes from the RuleCache rather than a new
				// query, and serves the user, login, IP, device and client application branches.
				String requestId = session.getRequestId();
				RuleCache ruleCache = RuleCache.getInstance();
				VCryptTrackerUserNodeLog currentSession = ruleCache.getVCryptTrackerUserNodeLog(requestId, true);
				if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("userid").getElementId())) {
					contextAttributeValue = currentSession.getUserId();
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("loginid").getElementId())) {
					contextAttributeValue = currentSession.getLoginId();
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("ipaddress").getElementId())) {
					// The remote IP address string is converted by IPUtil.ip2long and returned as
					// a Long, so callers compare numbers rather than address strings.
					contextAttributeValue = new Long(IPUtil.ip2long(currentSession.getRemoteIPAddr()));
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("deviceid").getElementId())) {
					contextAttributeValue = currentSession.getNodeId();
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("cityid").getElementId())) {
					// City, state and country ids come from the IP location map cached for the
					// request; when none is cached the value stays null.
					VIPLocationMap locationMap  = ruleCache.getVIPLocationMap(requestId);
					if (locationMap != null) {
						contextAttributeValue = locationMap.getCityId();
					}
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("stateid").getElementId())) {
					VIPLocationMap locationMap  = ruleCache.getVIPLocationMap(requestId);
					if (locationMap != null) {
						contextAttributeValue = locationMap.getStateId();
					}
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("countryid").getElementId())) {
					VIPLocationMap locationMap  = ruleCache.getVIPLocationMap(requestId);
					if (locationMap != null) {
						contextAttributeValue = locationMap.getCountryId();
					}
				} else if (contextAttributeName.startsWith("session.vcrypt.fingerprint.type.enum")) {
					contextAttributeValue = getFingerprintAttributeValue(currentSession, contextAttributeName, true);
				} else if (contextAttributeName.startsWith("device.vcrypt.fingerprint.type.enum")) {
					contextAttributeValue = getFingerprintAttributeValue(currentSession, contextAttributeName, false);
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("sessionid").getElementId())) {
					// The session id returned is the request id itself.
					contextAttributeValue = requestId;
				} else if (contextAttributeName.equals(contextFiltersEnum.getElementByIdOrEmptyElementIfUndefined("client_app").getElementId())) {
					contextAttributeValue = currentSession.getClientApplication();
				}
			} catch (Exception e) {
				// Any failure in the branches above is logged as a warning and the value stays
				// null.
				logger.warn("getTransactionContextValue(): Exception while getting session from cache", e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getTransactionContextValue() Returning value = [" + contextAttributeValue + "], RequestId = [" + session.getRequestId() + "], contextAttributeName = [" + contextAttributeName + "]");
		}
		return contextAttributeValue;
	}

	/**
	 * Resolves one header value from a stored fingerprint. The name is parsed into a fingerprint
	 * kind and a header name, the fingerprint id is taken from the session or from the cached
	 * device, the header is read from the fingerprint's key-value data, and the result is then
	 * optionally replaced through the fingerprint type's value mapping.
	 */
	private String getFingerprintAttributeValue(VCryptTrackerUserNodeLog currentSession, String attributeName, boolean isSessionFingerprint) { 
		RuleCache ruleCache = RuleCache.getInstance();
		String attributeValue = null;
		int pos = -1;
		// Everything up to the first dot is dropped, so the session or device prefix plays no part
		// here; a name with no dot, or starting with one, returns null.
		pos = attributeName.indexOf(".");
		if(pos <= 0)
			return attributeValue;
		String actualProperty = attributeName.substring(pos+1);
		// split takes a regular expression, so each dot in ".enum." matches any character, and the
		// limit of 2 keeps everything after the first match together. Tracing
		// session.vcrypt.fingerprint.type.enum.browser.hdrName: actualProperty is
		// vcrypt.fingerprint.type.enum.browser.hdrName and parts[1] is browser.hdrName.
		String[] parts = actualProperty.split(".enum.", 2);
		if(parts == null || parts.length < 2)
			return attributeValue;
		String elementIdAndAttribute = parts[1];
		// Continuing the trace, the first dot splits browser.hdrName into element id browser and
		// header hdrName. If parts[1] has no dot, indexOf gives -1 and substring throws, which the
		// caller's catch logs.
		int firstDot = elementIdAndAttribute.indexOf('.');
		String enumElementId = elementIdAndAttribute.substring(0, firstDot);
		String headerName = elementIdAndAttribute.substring(firstDot+1);
		if(logger.isDebugEnabled()){
			logger.debug("getFingerprintAttributeValue() attributeName = [" + attributeName + "], actualProperty = [" + actualProperty + "], enumElementId = [" + enumElementId + "], headerName = [" + headerName + "]");
		}
		Long fingerprintId = null;
		// The element id browser selects the browser fingerprint id; every other element id
		// selects the digital fingerprint id.
		if(isSessionFingerprint){
			if(enumElementId.equals("browser")){
				fingerprintId = currentSession.getFingerPrintId();
			}else{
				fingerprintId = currentSession.getDigitalFingerPrintId();
			}
		}else{
			// Device fingerprints come from the tracker node cached for the request; a lookup
			// failure is logged at debug and treated like a missing device, which logs an error
			// and leaves the id null.
			VCryptTrackerNode device = null;
			try{
				device = ruleCache.getVCryptTrackerNode(currentSession.getRequestId());
			}catch(Exception e){
				logger.debug("getFingerprintAttributeValue(): Exception while looking up device for request [" + currentSession.getRequestId() + "]", e);
			}
			if(device != null){
				if(enumElementId.equals("browser")){
					fingerprintId = device.getFingerPrintId();
				}else{
					fingerprintId = device.getDigitalFingerPrintId();
				}
			}else{
				logger.error("getFingerprintAttributeValue(): Device not found in ruleCache. RequestId = [" + currentSession.getRequestId() + "]");
			}
		}
		try{
		    VCryptFingerPrint fingerprint = null;
			// With no id, an error is logged and null returned.
			if(fingerprintId != null){
				fingerprint = VFingerPrintUtil.getInstance().getFingerPrint(fingerprintId);
				int fingerPrintType = fingerprint.getFingerPrintType();
				// The fingerprint's data value is parsed into header-to-value pairs and the
				// requested header read; an absent header gives null and skips the mapping below.
				Map<String, String> fingerprintMap = VFingerPrintUtil.getKeyValues(fingerprint.getDataValue());
				attributeValue = (String)fingerprintMap.get(headerName);
				// Get the transformed value
				UserDefEnumElement enumElement = UserDefEnum.getElement("vcrypt.fingerprint.type.enum", fingerPrintType);
				// The fingerprint type's enum element may carry a header_value_nv property, parsed
				// into a map of raw value to replacement. A raw value with a non-empty replacement
				// is swapped, so if the map sends a to b then a becomes b; values not listed pass
				// through unchanged.
				if (StringUtil.isEmpty(attributeValue) == false && enumElement != null) {
					String valueMapping = enumElement.getProperty("header_value_nv");
					if (StringUtil.isEmpty(valueMapping) == false) {
						Map<String, String> valueMap = StringUtil.splitCSVtoMap(valueMapping);
						String mappedValue = (String) valueMap.get(attributeValue);
						if (StringUtil.isEmpty(mappedValue) == false) {
							if (logger.isDebugEnabled()) {
								logger.debug("getFingerprintAttributeValue(): Value before transformation = [" + attributeValue + "], after transformation = [" + mappedValue + "]");
							}
							attributeValue = mappedValue;
						}
					}
				}
			}else{
				logger.error("getFingerprintAttributeValue(): FingerprintId is NULL. RequestId = [" + currentSession.getRequestId() + "]");
			}
		}catch(Exception e){
			logger.error("getFingerprintAttributeValue(): Exception while looking up fingerprint with Id [" + fingerprintId + "]", e);
		}
		return attributeValue;
	}

	public Object getEntityElementValueFromCurrentTransaction(VCryptTrackerSession session, String entityElementDefFQKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getEntityElementValueFromCurrentTransaction()  requestId = [" + session.getRequestId() + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]");
		}
		Object value = null;
		try {
			// A failure to reach the session's current transaction is logged and gives null.
			TransactionLogData currentTransaction = session.getCurrentTransaction();
			value = getEntityElementValueFromTransaction(currentTransaction, entityElementDefFQKey);
		} catch (Exception e) {
			logger.error("Error: getEntityElementValueFromCurrentTransaction() requestId = [" + session.getRequestId() + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getEntityElementValueFromCurrentTransaction() Return Value = [" + value +  "], requestId = [" + session.getRequestId() + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]");
		}
		return value;
	}

	/**
	 * Returns the value of entity element data, given the entity element FQKey for the given transaction.
	 * The function picks up the current entityInstance object for the given EntityElementDefFQKey and then looks for the specific entityElementDef value for that entity instance.
	 * @param transactionData
	 * @param entityElementDefFQKey
	 * @return value of the entity element key
	 */
	public Object getEntityElementValueFromTransaction(TransactionLogData transactionData, String entityElementDefFQKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getEntityElementValueFromTransaction() TransactionLogData = [" + transactionData + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]");
		}
		Object value = null;
		try {
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			// Each check must pass in turn: non-null transaction data, a transaction def key
			// parsable from the FQ key, that key equal to this transaction's definition key, then
			// the entity mapping, the element definition and the stored entity. The first failing
			// check logs, at debug for a missing entity and at warn otherwise, and leaves the
			// value null.
			if (transactionData != null) {
				String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityElementDefFQKey);
				if (trxDefKey != null) {
					// Keys naming another transaction definition are refused, so a key never reads
					// an element of a differently defined transaction.
					if (transactionData.getTransactionDef().getTransactionDefKey().equals(trxDefKey)) {
						TransactionEntityMapDef entityInstance = trxDefUtil.getTransactionEntityMapDefByFQKey(entityElementDefFQKey);
						if (entityInstance != null) {
							DataElemDef elemDef = trxDefUtil.getEntityDataElemDefByFQKey(entityInstance, entityElementDefFQKey);
							if (elemDef != null) {
								Entity currentEntity = transactionData.getEntityByDefMapId(entityInstance.getTrxEntDefMapId());
								if (currentEntity != null) {
									// The value is read from the entity's data profile at the
									// element's row id and index, the cell getProfile filled from
									// the matching storage field; a null profile ends in an
									// exception that is logged and gives null.
									Profile entityData = currentEntity.getDataProfile();
									value = entityData.getData(new Integer(elemDef.getRowId()),
									 new Integer(elemDef.getIndex()));
								} else {
									logger.debug("Warning: getEntityElementValueFromTransaction(): Entity Element Data not found in current transaction for the EntityElementDefFQKey, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
								}
							} else {
								logger.warn("Warning: getEntityElementValueFromTransaction(): Entity Element Def not found for the EntityElementDefFQKey, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
							}
						} else {
							logger.warn("Warning: getEntityElementValueFromTransaction(): Entity Instance not found for the EntityElementDefFQKey, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
						}
					} else {
						logger.warn("Warning: getEntityElementValueFromTransaction(): Transaction Type is different from the specified, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
					}
				} else {
					logger.warn("Warning: getEntityElementValueFromTransaction(): Invalid EntityElementDefFQKey, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
				}
			} else {
				logger.warn("Warning: getEntityElementValueFromTransaction(): Transaction data is NULL, returning NULL valueTransactionLogData = [" + transactionData + "], EntityElementDefFQKey = [" + entityElementDefFQKey + "]");
			}
		} catch (Exception e) {
			logger.error("Error: getEntityElementValueFromTransaction() TransactionLogData = [" + transactionData + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getEntityElementValueFromTransaction() Return Value = [" + value +  "], TransactionLogData = [" + transactionData + "], EntityElemDefFQKey = [" + entityElementDefFQKey + "]");
		}
		return value;
	}

	/**
	 * Returns the value of transaction data element, given its data element defnination FQKey (fully qualified key) for the given transaction data.
	 * @param transactionData
	 * @param dataElementDefFQKey
	 * @return value of the transaction data element for the given FQKey
	 */
	public Object getTransactionDataValueFromTransaction(TransactionLogData transactionData, String dataElementDefFQKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getTransactionDataValueFromTransaction() TransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
		}
		Object value = null;
		try {
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			// Same checks as for entity elements, plus the key's definition must be known to
			// TransactionDefUtil; the value then comes from the transaction-level data for that
			// element definition.
			if (transactionData != null) {
				String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(dataElementDefFQKey);
				if (trxDefKey != null) {
					TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
					if (trxDef != null && transactionData.getTransactionDef().getTransactionDefKey().equals(trxDefKey)) {
						DataElemDef elemDef = trxDefUtil.getTxnDataElemDefByFQKey(dataElementDefFQKey);
						if (elemDef != null) {
							value = transactionData.getData(elemDef);
						} else {
							logger.warn("Warning: getTransactionDataValueFromTransaction(): DataElement Definition not found for the given FQKey, returning NULL valueTransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
						}
					} else {
						logger.warn("Warning: getTransactionDataValueFromTransaction(): Transaction Type is different from the specified, returning NULL valueTransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
					}
				} else {
					logger.warn("Warning: getTransactionDataValueFromTransaction(): Invalid dataElementDefFQKey, returning NULL valueTransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
				}
			} else {
				logger.warn("Warning: getTransactionDataValueFromTransaction(): Transaction data is NULL, returning NULL valueTransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
			}
		} catch (Exception e) {
			logger.error("Error: getTransactionDataValueFromTransaction() TransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getTransactionDataValueFromTransaction()  Return Value = [" + value +  "], TransactionLogData = [" + transactionData + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
		}
		return value;
	}

	/**
	 * Returns the value of transaction data element, given its data element defnination FQKey (fully qualified key) for the given transaction session.
	 * @param session
	 * @param dataElementDefFQKey
	 * @return value of the data element for the given FQKey
	 */
	public Object getTransactionDataValueFromCurrentTransaction(VCryptTrackerSession session, String dataElementDefFQKey) {
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getTransactionDataValueFromCurrentTransaction() RequestId = [" + session.getRequestId() + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
		}
		Object value = null;
		try {
			// Same path as the entity variant: a failure to reach the current transaction is
			// logged and gives null.
			TransactionLogData currentTransaction = session.getCurrentTransaction();
			value = getTransactionDataValueFromTransaction(currentTransaction, dataElementDefFQKey);
		} catch (Exception e) {
			logger.error("Error: getTransactionDataValueFromCurrentTransaction() RequestId = [" + session.getRequestId() + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]", e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getTransactionDataValueFromCurrentTransaction()  Return Value = [" + value +  "], RequestId = [" + session.getRequestId() + "], DataElemDefFQKey = [" + dataElementDefFQKey + "]");
		}
		return value;
	}

	/**
	 * Builds a map of element def key to string value from one entity's stored profile, without
	 * loading a transaction. A null entity id returns null, as does an entity whose definition has
	 * no data-def map; database errors are logged and give null, while other exceptions reach the
	 * caller.
	 */
	public Map getContextDataByEntityId(String requestId, Long entityId){
		if (entityId == null) return null;
		Map<String, String> contextDataMap = null;
		try {
			VTEntityOne entityOne = mTrackerDataAccess.getVTEntityOne(entityId);
			// Same data-def lookup as the transaction loader, keeping the first match.
			List dataDefMapLst = mTrackerDataAccess.getVTDataDefMapByParentObjIdTypeAndRelation(entityOne.getEntityDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()), EntityDef.DATA_DEF_DATA);
			if (dataDefMapLst != null && dataDefMapLst.size() > 0) {
				if (dataDefMapLst.size() > 1){
					logger.debug("Got duplicate rows for dataDefMapLst");
				}
				VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMapLst.get(0);
				List vtEntityOneProfileList
					= mTrackerDataAccess.getVTEntityOneProfileByEntityIdDataDefId(
						entityOne.getEntityId(),
						dataDefMap.getDataDefId());
				contextDataMap = getContextDataMap(requestId, dataDefMap, vtEntityOneProfileList);
			}
		}catch(AlvotoDBException e){
			logger.error("Error: getEntityByEntityId() RequestId = [" + requestId + "], entityId = [" + entityId + "]", e);
		}
		return contextDataMap;
	}

	/**
	* Builds a map of data element def key to string value from a VTEntityOneProfile list
	* @param dataDefMap data definition object
	* @param vtEList list of VTEntityOneProfile objects
	* @return map of data element def key to value
	*/
	private Map<String, String> getContextDataMap(String requestId, VTDataDefMap dataDefMap, List vtEList) throws AlvotoDBException {
		// Unlike getProfile, the data definition is loaded through EntityDefUtil by id and the
		// result is flattened: each non-null cell value is stored under its element's def key as a
		// string.
		Map<String, String> contextDataMap = new HashMap<String, String>();
		Long dataDefId = dataDefMap.getDataDefId();
		DataDef profDef = EntityDefUtil.getInstance().getDataDef(dataDefId);
		Map profDataDefMap = profDef.getProfileDataDefMap();
		Iterator rowItr = profDataDefMap.keySet().iterator();
		Map profileDataMap = new HashMap();
		while (rowItr.hasNext()) {
			Integer rowKey = (Integer) rowItr.next();
			Map rowMap = (Map) profDataDefMap.get(rowKey);
			// Same row matching and column-to-field mapping as getProfile: columns 1 to 10 read
			// data1 to data10, 11 to 13 read numData0 to numData2, and column 0 or higher keys
			// give no value.
			Iterator profileItr = vtEList.iterator();
			while (profileItr.hasNext()) {
				VTEntityOneProfile vtEProfile = (VTEntityOneProfile) profileItr.next();
				if (rowKey.intValue() == vtEProfile.getRowOrder()) {
					Iterator columnItr = rowMap.keySet().iterator();
					Map rowValueMap = new HashMap();
					profileDataMap.put(rowKey, rowValueMap);
					while (columnItr.hasNext()) {
						Integer colKey = (Integer) columnItr.next();
						DataElemDef dataElemDef = (DataElemDef) rowMap.get(colKey);
						switch(colKey.intValue()){
							case 0:
								break;
							case 1:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData1()));
								break;
							case 2:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData2()));
								break;
							case 3:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData3()));
								break;
							case 4:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData4()));
								break;
							case 5:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData5()));
								break;
							case 6:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData6()));
								break;
							case 7:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData7()));
								break;
							case 8:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData8()));
								break;
							case 9:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData9()));
								break;
							case 10:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getData10()));
								break;
							case 11:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData0()));
								break;
							case 12:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData1()));
								break;
							case 13:
								rowValueMap.put(colKey,new ValueData(dataElemDef, vtEProfile.getNumData2()));
								break;
							default: break;
						}
						// Cells with no ValueData or a null value are skipped, so absent elements
						// have no key rather than a null entry. If two records share a row order,
						// or two cells use one def key, the later value wins; a cell holding 500
						// is stored as "500" under its element's def key.
						ValueData valueData = (ValueData) rowValueMap.get(colKey);
						Object value = (valueData == null) ? null : valueData.getValue();
						if (value != null) contextDataMap.put(dataElemDef.getDefKey(), value.toString());
					}
				}
			}
		}
		return contextDataMap;
	}
	
}
