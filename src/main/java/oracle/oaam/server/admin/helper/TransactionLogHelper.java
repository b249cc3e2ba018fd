/*
 * Turns one stored transaction log into an OARMTxnLogDetails view that holds its header fields,
 * its transaction attribute values and a tree of entities with their own attribute values.
 * getOARMTxnLogDetails drives two branches. Transaction attributes come from VTTrxData rows
 * matched to data definition elements by row and column. Entities come from the transaction
 * definition's entity mappings, and populateTopLevelEntities, populateRelatedEntities and
 * populateRelatedEntity call each other recursively to build child entities. Every query reads the
 * static data access fields that getInstance sets, so getInstance has to run before any other
 * method. Encrypted values are decrypted with AlvotoCipher, and numeric values are divided by a
 * power of ten read from configuration.
 */
package oracle.oaam.server.admin.helper;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.oaam.server.admin.transaction.data.OARMEntData;
import oracle.oaam.server.admin.transaction.data.OARMEntFieldData;
import oracle.oaam.server.admin.transaction.data.OARMTxnFieldData;
import oracle.oaam.server.admin.transaction.data.OARMTxnLogDetails;

public class TransactionLogHelper 
{
	/**
	 * Holds the helper built by the latest getInstance call; each call replaces it.
	 */
	private static TransactionLogHelper instance; 
	static Logger logger 									= Logger.getLogger(TransactionLogHelper.class);
	/**
	 * Static, so each constructor call replaces it for every helper instance; all query methods
	 * read it.
	 */
	static VCryptDataAccessMgr dataAccessMgr 				= null;
	/**
	 * Static and shared like dataAccessMgr; the entity lookups and the session lookup all go
	 * through it.
	 */
	static VCryptTrackerDataAccess trackerDataAccess 	= null;
	
	//Constructor
	private TransactionLogHelper(VCryptDataAccessMgr dataAccessMgr) 
	{
	  // A failure here is only logged. dataAccessMgr is already assigned at that point, but
	  // trackerDataAccess keeps whatever value it had before, which is null on the first call.
	  try
	  {
		  // Assigns the static field through the instance reference.
		  this.dataAccessMgr = dataAccessMgr;
		  this.trackerDataAccess = this.dataAccessMgr.getVCryptTrackerDataAccess();
	  }
	  catch(Exception ex)
	  {
		  logger.error("TransactionLogHelper initialization ",ex);
	  }
  }
	
	//Getting the instance of TransactionLogHelper 
	public static TransactionLogHelper getInstance(VCryptDataAccessMgr dataAccessMgr)
	{ 
		  // Builds a new helper on every call instead of reusing the existing one, so the static
		  // data access fields switch to the manager passed in last.
		  instance = new TransactionLogHelper(dataAccessMgr);
		  return instance;
	}
	
	// Convert VTTransactionLog and Entities to OARMTxnLogDetails
	public OARMTxnLogDetails getOARMTxnLogDetails(VTransactionLog txnLog) throws AlvotoDBException, AlvotoException
	{
		// A null log gives a null result, not an empty details object.
		if(txnLog==null){
			return null;
		}
	    OARMTxnLogDetails txnLogDetails = new OARMTxnLogDetails();
	    txnLogDetails.setTxnLogId(txnLog.getLogId());
	    txnLogDetails.setTxnDefId(txnLog.getTrxDefId());
	    String requestId = txnLog.getRequestId();
	    // The session id stored below is the user node log id of the record found for this request
	    // id.
	    VCryptTrackerUserNodeLog userNodeLogId = trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
	    txnLogDetails.setSessionId(userNodeLogId.getUserNodeLogId());
	    txnLogDetails.setRequestId(requestId);
	    txnLogDetails.setStatus(txnLog.getStatus());
	    txnLogDetails.setTxnDate(txnLog.getCreateTime());
	    // The entity tree and the transaction attributes are both looked up by the same log id and
	    // definition id pair; a null in either yields an empty list from each helper.
	    txnLogDetails.setEntData(getOARMEntFieldData(txnLog.getLogId(),txnLog.getTrxDefId()));
	    txnLogDetails.setTxnData(getOARMTxnFieldData(txnLog.getLogId(), txnLog.getTrxDefId()));
	    return txnLogDetails;
	}
	
	// Convert Transaction attributes associated with the transaction to OARMTxnFieldData
	private List<OARMTxnFieldData> getOARMTxnFieldData(Long txnLogId, Long txnDefId) throws AlvotoDBException
	{
		// Builds one field bean for each (stored data row, defined column) pair that has a value.
		// It loads the log's VTTrxData rows and the data definition elements of the transaction
		// definition. It indexes the elements by row and then by column, and then reads each data
		// row's matching column slot.
		String funcName  		= "getOARMTxnFieldData(Long txnLogId, Long txnDefId)";
		// Either id missing gives an empty, mutable list rather than null.
		if((txnLogId == null) || (txnDefId == null)){
			if(logger.isDebugEnabled()){
				logger.debug(funcName  + ": txnLogId or txnDefId is null");
			}
			return new ArrayList<OARMTxnFieldData>();
		}
		List<OARMTxnFieldData> txnFieldDataList = new ArrayList<OARMTxnFieldData>();
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Loads every stored data row of this log, filtered on trxId against the log id; each row
		// carries a rowOrder that is matched against element rows later.
		String queryStr = "select trxData from VTTrxData trxData";
		dbQuery.addCompare("trxData.trxId",1,txnLogId);
		dbQuery.setQueryString(queryStr);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		List pStatusList = new ArrayList();
        pStatusList.add(new Integer(1));
        pStatusList.add(new Integer(2));
		Iterator itr = retList.iterator();
		// Numeric value of the VTTrxDef object type from the user-defined enum; it limits the data
		// definition maps below to those owned by transaction definitions.
		Integer pParentObjType = new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue());				
		AlvotoDBQuery dbDataDefQuery = new AlvotoDBQuery();
		// Joins elements to their data definition maps and keeps maps owned by this transaction
		// definition under the DATA_DEF_DATA relation, so only the definition's own data elements
		// come back.
		String dataDefQueryStr = "select dataDefElem from VTDataDefElement dataDefElem, VTDataDefMap dataDefMap";
		dbDataDefQuery.addCompareAttributes("dataDefElem.dataDefId", 1, "dataDefMap.dataDefId");
		dbDataDefQuery.addCompare("dataDefMap.parentObjectType", 1,pParentObjType);
		dbDataDefQuery.addCompare("dataDefMap.parentObjectId", 1, txnDefId);
		dbDataDefQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);			 			
		dbDataDefQuery.setQueryString(dataDefQueryStr);
		List dataDefElemList = dataAccessMgr.executeDBQuery(dbDataDefQuery);
		Iterator dataDefElemItr = dataDefElemList.iterator();
        // This list collects each distinct column of the elements once, even when several rows
        // share it. The lookup below is keyed by (row, col).
        List<Integer> colList = new ArrayList<Integer>();
        // Row number to (column number to field bean). An element with the same row and column as
        // an earlier one replaces it in the inner map.
        Map<Integer,Map<Integer,OARMTxnFieldData>> tempDataBean = new HashMap<Integer,Map<Integer,OARMTxnFieldData>>();									
		while(dataDefElemItr.hasNext())
		{
			VTDataDefElement dataDefElem = (VTDataDefElement)dataDefElemItr.next();
			OARMTxnFieldData txnData = new OARMTxnFieldData();
			int col = dataDefElem.getDataColumn();
			int row = dataDefElem.getDataRow();
			Long dataDefElemId = dataDefElem.getDataDefElementId();
            String name = dataDefElem.getName();
            txnData.setAttrName(name);
            txnData.setDataDefElementId(dataDefElemId);
            txnData.setIsEncrypted(dataDefElem.getIsEncrypted());
            // The type depends only on the column: 1 to 10 give "String", 11 to 13 give "Long",
            // and any other column gives null, which leaves the type unset.
            String dataType = getTrxAttributeType(new Integer(col));
		    if(dataType != null)
		    {
		    	txnData.setAttrDataType(dataType);
		    }
            Map<Integer,OARMTxnFieldData> tempMap = null;
            // The inner map for a known row is always created in the else branch below, so the
            // null check only guards against an explicit null entry.
            if(tempDataBean.containsKey(new Integer(row)))
            {
                tempMap = tempDataBean.get(new Integer(row));
                if(tempMap == null)
                {
                    tempMap = new HashMap<Integer,OARMTxnFieldData>();
                }
				tempMap.put(new Integer(col), txnData);
            }
			else
            {
                tempMap = new HashMap<Integer,OARMTxnFieldData>();
                tempMap.put(new Integer(col), txnData);
                tempDataBean.put(new Integer(row), tempMap);
            }
            // Keeps first-seen order, for example elements at (0,1), (0,11), (1,2) give columns
            // [1, 11, 2].
            if(!colList.contains(new Integer(col)))
            {
                colList.add(new Integer(col));
            }
		}
        
		// Every stored row is tried against every known column, and pairs with no element at
		// (rowOrder, column) are skipped. With the example columns [1, 11, 2], a data row with
		// rowOrder 1 produces only the column 2 field.
		while(itr.hasNext())
		{
			VTTrxData trxData = (VTTrxData)itr.next();
            Iterator colItr = colList.iterator();
            while(colItr.hasNext())
            {
            	Integer column 			= (Integer)colItr.next();
            	Integer rowOrder 		= trxData.getRowOrder();
            	Object value			= getTrxAttributeData(column.intValue(), trxData);
            	// Boxed Integer keys compare by value, so the rowOrder read from the data row
            	// finds the map stored under new Integer(row).
            	Map<Integer,OARMTxnFieldData> tempMapBean = tempDataBean.get(rowOrder);
            	if(tempMapBean != null)
            	{
                    OARMTxnFieldData txnAttrData = tempMapBean.get(column);
					// Slots with no element or a null value add nothing, so the result lists only
					// filled attributes.
					if(txnAttrData != null && value != null)
					{
						// Decryption must come before the numeric parse below, because an
						// encrypted number is stored as cipher text.
						if(txnAttrData.getIsEncrypted())
						{
							value = AlvotoCipher.getCipher().decrypt(value.toString());
						}
						// Columns outside 1 to 13 always read as null and stop at the check above,
						// so only elements with a type set reach this comparison; "Long" means
						// columns 11 to 13.
						if(txnAttrData.getAttrDataType().equals("Long"))
						{
							try
							{
							    Long numValue = Long.parseLong(value.toString());
                                                            // Multiplier is 10 raised to the configured
                                                            // decimals, 1000 with the default of 3. A stored
                                                            // "12345" becomes 12345 / 1000, which is 12 as long
                                                            // division.
                                                            Long numericDataMultiplier = new Double(Math.pow(10,AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",3))).longValue();										
							    value = numValue/numericDataMultiplier;
							}
							catch (NumberFormatException ne)
							{
								// Text that does not parse as a long is kept unchanged as the
								// value; the exception is only logged at info level.
								if(logger.isInfoEnabled())
								{
									logger.info("This exception is occurring because the data is not a proper numeric");
								}
							}
						}
						txnAttrData.setValue(value);
						txnFieldDataList.add(txnAttrData);								
					}
				}             	
            }						
		}						
		return txnFieldDataList;
	}
	
	/**
	 * Reads the slot for a column number: 1 to 10 map to data1 to data10, and 11 to 13 map to
	 * numData0 to numData2. A null row or any other column gives null. The numbering must stay in
	 * step with getTrxAttributeType and getEntAttributeData.
	 */
	private Object getTrxAttributeData(int col, VTTrxData trxData)
	{
	   String funcName = "getTrxAttributeData(int col, VTTrxData trxData) ";
	   Object retValue 	= null; // default value
	   if(trxData == null)
	   {
		   if(logger.isDebugEnabled())
		   {
			   logger.debug(funcName + ": trxData is null");
		   }
		   return retValue; 
	   }
	   switch(col)
	   {
		   case 1:
			   retValue = trxData.getData1();			
			   break;
		   case 2:
			   retValue = trxData.getData2();				
			   break;
		   case 3:
			   retValue = trxData.getData3();			
			   break;
		   case 4:
			   retValue = trxData.getData4();			
			   break;				
		   case 5:
			   retValue = trxData.getData5();
			   break;				
		   case 6:
			   retValue = trxData.getData6();
			   break;			 
		   case 7:
			   retValue = trxData.getData7();
			   break;				
		   case 8:
				retValue = trxData.getData8();
				break;			
		   case 9:
				retValue = trxData.getData9();
				break;				
		   case 10:
				retValue = trxData.getData10();
				break;
		   case 11:
				retValue = trxData.getNumData0();
				break;			
		   case 12:
				retValue = trxData.getNumData1();
				break;			
		   case 13:
				retValue = trxData.getNumData2();
				break;
		   default:
			   break;	
	   }
	   return retValue;		 
	}

	/**
	 * Type name for a column number, using the same layout as getTrxAttributeData; columns without
	 * a case and a null column give null.
	 */
	private String getTrxAttributeType(Integer col)
	{
		String funcName = "getTrxAttributeType(int col) ";
	    String retValue = null; // default value
	    if(col == null)
	    {
	    	if(logger.isDebugEnabled())
	    	{
	    		logger.debug(funcName + ": col is null");
	    	}
	    	return retValue; 
	    }
	    switch(col.intValue())
	    {			
		    case 1:
			   retValue = "String";
			   break;
		    case 2:
			   retValue = "String";
			   break;	
		    case 3:
			   retValue = "String";
			   break;
		    case 4:
			   retValue = "String";
			   break;
		    case 5:
			   retValue = "String";
			   break;
		    case 6:
			   retValue = "String";
			   break;
		    case 7:
			   retValue = "String";
			   break;
		    case 8:
			   retValue = "String";
			   break;
		    case 9:
			   retValue = "String";
			   break;
		    case 10:
			   retValue = "String";
			   break;
		    case 11:
			   retValue = "Long";
			   break;
		    case 12:
			   retValue = "Long";
			   break;
		    case 13:
			   retValue = "Long";
			   break;
		    default:
		   	   break;	
	    }
	    return retValue;		 
	}
	
	/**
	 * Wraps the single definition id in a list, resolves the entity definitions keyed by
	 * transaction-to-entity map id, and builds the top-level entities with values. A null id
	 * returns an empty list.
	 */
	private List<OARMEntData> getOARMEntFieldData(Long txnLogId, Long txnDefId) throws AlvotoDBException, AlvotoException
	{
		String funcName = "getOARMEntFieldData(Long txnLogId, Long txnDefId)";
	    if((txnLogId == null) || (txnDefId == null)){
	  		if(logger.isDebugEnabled()){
	  			logger.debug(funcName  + ": txnLogId or txnDefId is null");
	  		}
	  		return new ArrayList<OARMEntData>();
	  	}	
		OARMEntData[] entData = null;
		List<Long> txnDefIds = new ArrayList<Long>();
		txnDefIds.add(txnDefId);
		Map<Long, VTEntityDef> entDefMapIdMap = getVTEntityDefByTrxDefId(txnDefIds);
		// Values required
		entData = populateTopLevelEntities(entDefMapIdMap, true, txnLogId);
		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove entries.
		List<OARMEntData> entList = Arrays.asList(entData); 
		return entList; 
	}
	
	/**
	 * For each transaction definition id, asks TransactionUIUtil for its entity instance mappings
	 * and returns a map from each mapping's map id to the VTEntityDef loaded through the tracker.
	 * A null or empty id list gives an empty map, and a repeated map id keeps the last definition
	 * put.
	 */
	private Map<Long, VTEntityDef> getVTEntityDefByTrxDefId(List<Long> trxDefIds) throws AlvotoDBException, AlvotoException
	{   
		String funcName = "getVTEntityDefByTrxDefId(List<Long> trxDefIds)";
		Map<Long, VTEntityDef> entDefMapIdMap= new HashMap<Long, VTEntityDef>();
		if(trxDefIds==null || trxDefIds.size()==0)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug(funcName + ": txnDefIds is null or empty");
			}
			return entDefMapIdMap; 
		} 
		Iterator trxDefIdItr = trxDefIds.iterator();
		while(trxDefIdItr.hasNext())
		{
		    Long trxDefId = (Long)trxDefIdItr.next();
		    TransactionEntityMapDef[] entInstDefMap = TransactionUIUtil.getInstance().getEntityInstanceDefs4TrxDef(trxDefId);
		    if(entInstDefMap != null && entInstDefMap.length > 0){
		    	for(int i = 0;i < entInstDefMap.length;i++){
		    		TransactionEntityMapDef entInstDef = entInstDefMap[i];
		    		if(entInstDef != null){
		    			// The map id comes from the wrapped VTTrxDefEntityDefMap and becomes the
		    			// key that ties the definition to the mapping rows fetched later.
		    			Long mapId = entInstDef.getVTTrxDefEntityDefMap().getMapId();
		    			// Without an attached EntityDef the stored entity definition id is used;
		    			// otherwise the attached definition's id is used. Both paths reload the
		    			// definition from the tracker.
		    			if(entInstDef.getEntityDef()==null){
		    				Long entityDefId = entInstDef.getEntityDefId();
		    				if(entityDefId != null){
		    					// Definitions that are not found are left out, so the result can
		    					// hold fewer entries than the instance mapping array.
		    					VTEntityDef vEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
		    					if(vEntityDef != null){
		    						entDefMapIdMap.put(mapId, vEntityDef);
		    					}
		    				}
						}else{
							EntityDef entDef = entInstDef.getEntityDef();
							Long entDefId = entDef.getEntityDefId();
							VTEntityDef vtEntDef = trackerDataAccess.getVTEntityDef(entDefId);
							if(vtEntDef != null){
								entDefMapIdMap.put(mapId, vtEntDef);
							}
		    			}
					}
		    	}
		    }
		} 
		return entDefMapIdMap; 
	}
	
	/**
	 * Builds one OARMEntData for each mapping row returned for the map ids in the given map. Names
	 * and resource bundle keys are cached by map id, element ids are loaded per map id, and then
	 * each entity gets its attribute beans. When needValue is true, its values are filled and
	 * related entities are built with values, recursively. Empty or null input gives an empty
	 * array.
	 */
	private OARMEntData[] populateTopLevelEntities(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId) throws AlvotoDBException, AlvotoException
	{
		String funcName = "populateTopLevelEntities(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId)";
		OARMEntData[] entDataArray = null;
		if((entDefMapIdMap==null) || entDefMapIdMap.isEmpty()){
			if(logger.isDebugEnabled()){
			    logger.debug(funcName + ": entDefMapIdMap is null");
			}
			entDataArray = new OARMEntData[0]; 
			return entDataArray;
		}
		OARMEntData entData = null;
		String entDefName = null;
		String entDefNameRBKey = null;
		Long entDefId = null;
		String instanceName = null;
		Long entToTrxMapId = null;
		List<Long> mapIdList = new ArrayList<Long>();
		// These lookup tables are keyed by map id so that mapping rows returned by the query below
		// can be matched back to their definitions.
		Set mapIds = entDefMapIdMap.keySet();
		Iterator mapItr = mapIds.iterator();
		Map<Long,String> mapIdNameMap = new HashMap<Long,String>();
		Map<Long,String> mapIdNameRBKeyMap = new HashMap<Long,String>();
		while(mapItr.hasNext())
		{
			Long mapId = (Long)mapItr.next();
		    VTEntityDef vTEntityDef = entDefMapIdMap.get(mapId);
		    entDefName = vTEntityDef.getName();
		    entDefNameRBKey = vTEntityDef.getNameRBKey();
		    entDefId = vTEntityDef.getEntityDefId();
		    mapIdNameMap.put(mapId, entDefName);  
		    mapIdNameRBKeyMap.put(mapId, entDefNameRBKey);
		    mapIdList.add(mapId);
		}
		// Element ids come back ordered by data row and then data column, per map id; map ids with
		// no elements are absent.
		Map<Long, List<Long>> entDataElemIdMap = getVTDataDefElementIds4EntDef(entDefMapIdMap);
		// Sized by the number of map ids; slots that no returned mapping row fills stay null.
		entDataArray = new OARMEntData[entDefMapIdMap.size()];
		List VTTrxDefEntityDefMaps = getVTTrxDefEntityDefMapByMapId(mapIdList);
		Iterator trxEntMapItr = VTTrxDefEntityDefMaps.iterator();
		int i=0;
		while(trxEntMapItr.hasNext()){
			VTTrxDefEntityDefMap trxEntDefMap = (VTTrxDefEntityDefMap)trxEntMapItr.next();
			Long entDefIdfromMap = trxEntDefMap.getEntityDefId();
			entToTrxMapId = trxEntDefMap.getMapId();
		    String entDefNameRBKeyFromMap = mapIdNameRBKeyMap.get(entToTrxMapId);
		    String entDefNamefromMap = mapIdNameMap.get(entToTrxMapId);
		    List<OARMEntFieldData> entFieldDataList = new ArrayList<OARMEntFieldData>();
		    // Null when the definition has no data elements, and then the entity gets an empty
		    // attribute list.
		    List<Long> dataDefElemIds = entDataElemIdMap.get(entToTrxMapId);
		    if(dataDefElemIds != null){
		    	Iterator dataDefElemItr = dataDefElemIds.iterator();
		    	while(dataDefElemItr.hasNext())
				{
					Long datDefElemId = (Long)dataDefElemItr.next();
					VTDataDefElement datDefElem = trackerDataAccess.getVTDataDefElement(datDefElemId);
					OARMEntFieldData entFieldData = new OARMEntFieldData();
					// Elements that cannot be loaded are dropped, so the attribute list can be
					// shorter than the id list.
					if(datDefElem != null){
						entFieldData.setAttrName(datDefElem.getName());
						entFieldData.setNameRBKey(datDefElem.getNameRBKey());
						entFieldData.setDataDefElementId(datDefElem.getDataDefElementId());
						entFieldData.setIsEncrypted(datDefElem.getIsEncrypted());
						entFieldDataList.add(entFieldData);
					}
		    	}
		    }
			entData = new OARMEntData();
		    // The mapping's relation type becomes the instance name; related entities look
		    // themselves up with this name as the prefix of their own relation type.
		    instanceName = trxEntDefMap.getRelationType(); 
		    if(instanceName != null){
		    	entData.setInstanceName(instanceName);
		    }
		    entData.setEntToTrxMapId(entToTrxMapId);
			entData.setEntDefId(entDefIdfromMap);
			entData.setEntityDefName(entDefNamefromMap);  
			entData.setEntitityDefNameRBKey(entDefNameRBKeyFromMap);
			entData.setAttrData(entFieldDataList);
			// With values, the attributes are filled from the log's entity profile before children
			// are built; without values, only the structure is built.
			if(needValue){
				populateEntityAttrValues(entData, trxLogId);
				populateRelatedEntities(entData, true, trxLogId);
			}else{
				populateRelatedEntities(entData);  
			}
			entDataArray[i] = entData;
			i = i + 1;
		}
		return entDataArray;
	}
	
	/**
	 * Builds related entities as structure only, with no attribute values.
	 */
	private void populateRelatedEntities(OARMEntData entData) throws AlvotoDBException, AlvotoException 
	{
		populateRelatedEntities(entData, false, null);
	}
	
	/**
	 * Finds entity-to-entity maps where this entity's definition is on the first side. For each
	 * one, it looks in the same transaction definition for the mapping of the second definition
	 * whose relation type is "instanceName$relType". The matches are collected by map id and
	 * passed to populateRelatedEntity, which calls back here for each child, so the tree grows
	 * until no further mapping matches. Example: instance "payer" with relation "account" searches
	 * for "payer$account".
	 */
	private void populateRelatedEntities(OARMEntData entData, boolean needValue, Long trxLogId) throws AlvotoDBException, AlvotoException 
	{
        String funcName = "populateRelatedEntities(OARMEntData entData, boolean needValue, Long trxLogId)";    
        if(entData == null){
        	if(logger.isDebugEnabled()){
        		logger.debug(funcName + ": entData is null");
        	}
        	return;
        }
        List entDefIdList = new ArrayList();
	    entDefIdList.add(entData.getEntDefId());
	    List relatedEntities = trackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(entDefIdList);
	    if(relatedEntities != null && relatedEntities.size() > 0)
	    {
	    	Iterator relEntItr = relatedEntities.iterator();
	    	List VTEntityDefs = new ArrayList();
			Map<Long, VTEntityDef> entDefMapIdMap= new HashMap<Long, VTEntityDef>();
			// Relation type to entity-to-entity map id; if two maps share a relation type, the
			// later one wins.
			Map<String,Long> entMapIds = new HashMap<String,Long>(); 
	    	while(relEntItr.hasNext())
	    	{
	    		VTEntityDefEntityDefMap entDefMap = (VTEntityDefEntityDefMap)relEntItr.next();
	    		Long entToEntMapId = entDefMap.getMapId();
	    		String relType = entDefMap.getRelationType();
	    		// setting transaction relation type
	    		String trxRelType = entData.getInstanceName() + "$" + relType; 
	    		entMapIds.put(relType, entToEntMapId);
	    		// The parent's transaction-level mapping; its transaction definition id scopes the
	    		// search to the same transaction definition.
	    		VTTrxDefEntityDefMap trxDefMap = trackerDataAccess.getVTTrxDefEntityDefMap(entData.getEntToTrxMapId());
	    		if(trxDefMap != null){
	    			List trxDefEntDefMap = trackerDataAccess.getVTTrxDefEntityDefMapByTrxDefEntDefRelType(trxDefMap.getTrxDefId(), entDefMap.getEntityDefId2(), trxRelType); 
	    			if(trxDefEntDefMap != null && trxDefEntDefMap.size() > 0){
	    				// Only the first matching mapping row is used.
	    				VTTrxDefEntityDefMap defMap = (VTTrxDefEntityDefMap)trxDefEntDefMap.get(0);
	    				VTEntityDef entDef = trackerDataAccess.getVTEntityDef(entDefMap.getEntityDefId2());
	    				if(entDef != null){
	    					entDefMapIdMap.put(defMap.getMapId(), entDef);
	    					VTEntityDefs.add(entDef);
	    				}
	    			}
	    		}
	    	}
	    	OARMEntData[] relEnt = null;
	    	if(needValue)
	    	{
	    		relEnt = populateRelatedEntity(entDefMapIdMap, true, trxLogId);
	    	} 
	    	else
	    	{
	    		relEnt = populateRelatedEntity(entDefMapIdMap);
	    	}	    	
	    	// Slots left null by populateRelatedEntity are skipped.
	    	for(int i=0;i<relEnt.length;i++){
	    		OARMEntData relEntData = relEnt[i];
	    		if(relEntData != null){
	    			// A child's relation name is the relation type it was found by, so it keys
	    			// back into entMapIds. For example, "payer$account" gives "account" and that
	    			// relation's map id.
	    			relEntData.setEntToEntMapId(entMapIds.get(relEntData.getRelationName()));
	    		}
	    	}
	    	entData.setRelatedEntities(relEnt);
	    }
	}
	
	/**
	 * Structure-only variant of populateRelatedEntity.
	 */
	private OARMEntData[] populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap) throws AlvotoDBException, AlvotoException
	{
		return populateRelatedEntity(entDefMapIdMap, false, null);
	}
	
	/**
	 * Same build as populateTopLevelEntities, for children found by populateRelatedEntities. It
	 * also sets each child's instance name unconditionally and its relation name from the instance
	 * name, and recurses through populateRelatedEntities for grandchildren.
	 */
	private OARMEntData[] populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId) throws AlvotoDBException, AlvotoException
	{
		String funcName = "populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId)";
		OARMEntData[] entDataArray = null;
		if((entDefMapIdMap==null) || entDefMapIdMap.isEmpty()){
			if(logger.isDebugEnabled()){
			    logger.debug(funcName + ": entDefMapIdMap is null");
			}
			entDataArray = new OARMEntData[0];
			return entDataArray;
		}
		// Sized by map count; slots not filled by returned mapping rows stay null and are skipped
		// by the caller.
		entDataArray = new OARMEntData[entDefMapIdMap.size()];
		String instanceName = null;
		Long entToTrxMapId = null;
		String entDefName = null;
		String entDefNameRBKey = null;
		Long entDefId = null;
		List<Long> mapIdList = new ArrayList<Long>();
		Set mapIds = entDefMapIdMap.keySet();
		Iterator mapItr = mapIds.iterator();
		Map<Long,String> mapIdEntDefNameMap = new HashMap<Long,String>();
		Map<Long,String> mapIdEntDefNameRBKeyMap = new HashMap<Long,String>();
		while(mapItr.hasNext())
		{
		    Long mapId = (Long)mapItr.next();
		    VTEntityDef vTEntityDef = entDefMapIdMap.get(mapId);
		    entDefName = vTEntityDef.getName();
		    entDefNameRBKey = vTEntityDef.getNameRBKey();
		    entDefId = vTEntityDef.getEntityDefId();
		    mapIdEntDefNameMap.put(mapId, entDefName);
		    mapIdEntDefNameRBKeyMap.put(mapId, entDefNameRBKey);
		    mapIdList.add(mapId);
		}			
		Map<Long, List<Long>> entDataElemIdMap = getVTDataDefElementIds4EntDef(entDefMapIdMap);
		List VTTrxDefEntityDefMaps = getVTTrxDefEntityDefMapByMapId(mapIdList);
		Iterator trxEntMapItr = VTTrxDefEntityDefMaps.iterator();
		int i=0;
		while(trxEntMapItr.hasNext())
		{
		 	VTTrxDefEntityDefMap trxEntDefMap = (VTTrxDefEntityDefMap)trxEntMapItr.next();
		 	Long entDefIdfromMap = trxEntDefMap.getEntityDefId();
		 	entToTrxMapId = trxEntDefMap.getMapId();
		 	String entDefNamefromMap = mapIdEntDefNameMap.get(entToTrxMapId);
		 	String entDefNameRBKeyFromMap = mapIdEntDefNameRBKeyMap.get(entToTrxMapId);
		 	OARMEntData entData = new OARMEntData();
		 	List<OARMEntFieldData> entFieldDataList = new ArrayList<OARMEntFieldData>();
		 	List<Long> dataDefElemIds = entDataElemIdMap.get(entToTrxMapId);
		 	if(dataDefElemIds != null){
		 		Iterator dataDefElemItr = dataDefElemIds.iterator();
		 		while(dataDefElemItr.hasNext()){
		 			Long datDefElemId = (Long)dataDefElemItr.next();
		 			VTDataDefElement datDefElem = trackerDataAccess.getVTDataDefElement(datDefElemId);
		 			OARMEntFieldData entFieldData = new OARMEntFieldData();
		 			if(datDefElem != null){
		 				entFieldData.setAttrName(datDefElem.getName());
		 				entFieldData.setNameRBKey(datDefElem.getNameRBKey());
		 				entFieldData.setDataDefElementId(datDefElem.getDataDefElementId());
		 				entFieldData.setIsEncrypted(datDefElem.getIsEncrypted());
		 				entFieldDataList.add(entFieldData);
		 			}
		 		}
		 	}
		 	// Child instance names have the form "parentInstance$relation", possibly nested.
		 	instanceName = trxEntDefMap.getRelationType(); 
		 	StringTokenizer st = null;
		 	if(instanceName != null){
		 		st = new StringTokenizer( instanceName,"$");
		 	}
		 	// the relation name is the last "$"-separated part of the instance name
		 	String lastToken = null;
            // For example "payer$account$bank" gives "bank", a name with no "$" gives the whole
            // name, and a null instance name gives a null relation name.
            while(st != null && st.hasMoreTokens()){
            	lastToken = st.nextToken();
            }
            entData.setRelationName(lastToken);
            entData.setInstanceName(instanceName);
            entData.setEntToTrxMapId(entToTrxMapId);
            entData.setEntDefId(entDefIdfromMap);
            entData.setEntitityDefNameRBKey(entDefNameRBKeyFromMap);
            entData.setEntityDefName(entDefNamefromMap);  
            entData.setAttrData(entFieldDataList);
            // Recursion stops for a child when no entity-to-entity map starts at its definition or
            // none matches a mapping in the transaction definition.
            if(needValue){
            	populateEntityAttrValues(entData, trxLogId);	
            	// populate related entities
            	populateRelatedEntities(entData, true, trxLogId);
            } else{
            	populateRelatedEntities(entData);
            }
		 	entDataArray[i] = entData;
		 	i = i + 1;
		}
		return entDataArray;
	}
	
	/**
	 * Loads the profile rows of the entity instance that this log links through the entity's
	 * transaction map id. Each row is placed by its rowOrder, and each attribute reads the cell at
	 * its element's row and column, then is decrypted and scaled like transaction data. A null
	 * entity or log id leaves the values unset.
	 */
	private void populateEntityAttrValues(OARMEntData entData, Long trxLogId) throws AlvotoDBException
	{
		String funcName = "populateEntityAttrValues(OARMEntData entData, Long trxLogId) ";
		if((entData == null) || (trxLogId == null)){
			if(logger.isDebugEnabled()){
				logger.debug(funcName + ": entData or trxLogId is null");
			}
			return;
		}
		Long entTrxMapId = entData.getEntToTrxMapId();
		// Numeric value of the VTEntityDef object type, used to keep only data definition maps
		// owned by entity definitions.
		Integer pParentObjType = new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue());
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The map joins restrict profile rows to this entity definition's data definition. The
		// entTrxMap joins tie the log id and the mapping id to the entity instance whose profile
		// is read.
		String queryStr = "select distinct entdata from VTEntityOneProfile entdata, VTDataDefMap dataDefMap, VTEntityOne entOne, VTEntityTrxMap entTrxMap";
		dbQuery.addCompareAttributes("dataDefMap.dataDefId", 1, "entdata.dataDefId");
        dbQuery.addCompare("dataDefMap.parentObjectType", 1,pParentObjType);
		dbQuery.addCompare("dataDefMap.parentObjectId", 1, entData.getEntDefId());
		dbQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);
		dbQuery.addCompare("entTrxMap.trxId", 1, trxLogId);
		dbQuery.addCompare("entTrxMap.defMapId", 1, entTrxMapId);
		dbQuery.addCompareAttributes("entTrxMap.objectId", 1, "entOne.entityId");
		dbQuery.addCompareAttributes("entdata.entityId", 1, "entOne.entityId");
		dbQuery.setQueryString(queryStr);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		List<OARMEntFieldData> entFieldDataList = entData.getAttrData();
		// One slot per attribute, indexed by rowOrder; a profile row whose rowOrder is not below
		// the attribute count is not stored.
		VTEntityOneProfile[] entProfile = new VTEntityOneProfile[entFieldDataList.size()];
		Iterator itr = retList.iterator();
        while(itr.hasNext())
        {
        	VTEntityOneProfile entAttrData = (VTEntityOneProfile)itr.next();
        	// The entity id is set from every profile row, so the last row read decides it.
        	entData.setEntityId(entAttrData.getEntityId());
        	if(entProfile.length > entAttrData.getRowOrder().intValue()){
        		entProfile[entAttrData.getRowOrder().intValue()] = entAttrData; 
        	} else{
        		if(logger.isDebugEnabled()){
        			logger.error(funcName + "Entity profile array value is less than the rowOder");
        		}
        	}
        } 
        Iterator entDataItr = entFieldDataList.iterator();
        // With no attributes the array is empty and no values are read.
        while(entDataItr.hasNext() && (entProfile.length > 0))
        {
        	OARMEntFieldData entFieldData = (OARMEntFieldData)entDataItr.next();
        	Long dataDefElementId = entFieldData.getDataDefElementId();
        	VTDataDefElement dataDefElem = trackerDataAccess.getVTDataDefElement(dataDefElementId); 
        	if(dataDefElem != null)
        	{
        		int col = dataDefElem.getDataColumn();
        		int row = dataDefElem.getDataRow();
        		// A row slot left null makes getEntAttributeData return null, so that attribute
        		// gets no value.
        		Object value 			= getEntAttributeData(col, entProfile[row]);
        		if(value != null)
        		{
            		if(dataDefElem.getIsEncrypted())
            		{
            			value = AlvotoCipher.getCipher().decrypt(value.toString());
            		}
            		// Here the numeric case depends on the element's declared data type, not on
            		// the column number as in the transaction path.
            		if(dataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE)
            		{
            			try
            			{
            		    	Long numValue = Long.parseLong(value.toString());
                                        // Same scaling as for transaction data, for example 12345
                                        // with 3 decimals gives 12.
                                        Long numericDataMultiplier = new Double(Math.pow(10,AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",3))).longValue();											
            			    value = numValue/numericDataMultiplier;
                        } 
            			catch (NumberFormatException ne)
                        {
            				if(logger.isInfoEnabled())
            				{
            					logger.info("This exception is occurring because the data is not a proper numeric");
            				}
            			}
            		}
            		entFieldData.setValue(value);
        		}
        	}
        }		
	}
	
	/**
	 * Reads an entity profile slot using the same column layout as getTrxAttributeData; a null
	 * profile or an unknown column gives null.
	 */
	private Object getEntAttributeData(int col, VTEntityOneProfile newEntityProfile)
	{
		String funcName = "getEntAttributeData(int col, VTEntityOneProfile newEntityProfile) "; 
		Object data = null; // default value
		if(newEntityProfile == null)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug(funcName + ": newEntityProfile is null");
			}
			return data;
		}
		switch(col)
		{   
		    case 1:
			    data = newEntityProfile.getData1();
			    break;				
            case 2:
			    data = newEntityProfile.getData2();
			    break;
            case 3:
			    data = newEntityProfile.getData3();
			    break;
		    case 4:
			    data = newEntityProfile.getData4();
			    break;
		    case 5:
			    data = newEntityProfile.getData5();
			    break;
		    case 6:
			    data = newEntityProfile.getData6();
			    break;
		    case 7:
			    data = newEntityProfile.getData7();
			    break;
		    case 8:
			    data =  newEntityProfile.getData8();
	            break;			
		    case 9:
			    data = newEntityProfile.getData9();
			    break;				
		    case 10:
			    data = newEntityProfile.getData10();
			    break;
		    case 11:
			    data = newEntityProfile.getNumData0();
			    break;	
		    case 12:
			    data = newEntityProfile.getNumData1();
			    break;	
		    case 13:
			    data = newEntityProfile.getNumData2();
			    break;	
		    default:
			    break;
		}
        return data;  
	}
	
	/**
	 * For each map id, runs two queries. The first finds the data definitions mapped to the entity
	 * definition under DATA_DEF_DATA, filtered by status. The second finds the element ids of
	 * those definitions, ordered by row and then column. The result maps each map id to its
	 * ordered element ids, and map ids with no elements are absent, so callers check for null.
	 */
	private Map<Long, List<Long>> getVTDataDefElementIds4EntDef(Map<Long, VTEntityDef> entDefMapIdMap) throws AlvotoDBException
	{
		String funcName = "getVTDataDefElementIds4EntDef(Map<Long, VTEntityDef> entDefMapIdMap) ";
		Map<Long, List<Long>> entDefDatElemMap = new HashMap<Long,List<Long>>(); 
		if((entDefMapIdMap == null) || entDefMapIdMap.isEmpty()){
			if(logger.isDebugEnabled()){
				logger.debug(funcName + ": entDefMapIdMap cannot be null" + entDefMapIdMap);
			}
			return entDefDatElemMap;
		}		
		// The status values are passed as a list to both queries' status filters.
		List pStatusList = new ArrayList();
        pStatusList.add(new Integer(1));
        pStatusList.add(new Integer(2));
		Set mapIdSet = entDefMapIdMap.keySet();
		Iterator itr = mapIdSet.iterator();
		while(itr.hasNext()){
		    Long mapId = (Long)itr.next();
		    VTEntityDef entDef = entDefMapIdMap.get(mapId);
		    Long entDefId = entDef.getEntityDefId();
		    // Object type value for entity definitions, which scopes the data definition maps in
		    // the first query.
		    Integer pParentObjType = new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue());
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select distinct dataDef.dataDefId from VTDataDef dataDef, VTDataDefMap dataDefMap");
			dbQuery.addCompareAttributes("dataDef.dataDefId", 1, "dataDefMap.dataDefId");
			// The list is built with two entries just above, so this filter is always added.
			if((pStatusList != null) && (pStatusList.size() > 0)){
			    dbQuery.addInList("dataDef.status", 11,pStatusList);
			}
			dbQuery.addCompare("dataDefMap.parentObjectId", 1, entDefId);
			dbQuery.addCompare("dataDefMap.parentObjectType", 1,pParentObjType);
			dbQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);
			// Ascending ids give a stable order to the IN list used next.
			dbQuery.addOrderByAsc("dataDef.dataDefId");
			if(logger.isDebugEnabled())
			{
				logger.debug("getVTDataDefElementIds4EntDef : pParentObjType ["+pParentObjType+"]"+" Status List ["+pStatusList+"]"+ " :dbQuery ["+dbQuery+"]");
			}			
			List dataDefIdList = dataAccessMgr.executeDBQuery(dbQuery);
			AlvotoDBQuery dbDataDefElemQuery = new AlvotoDBQuery();
			dbDataDefElemQuery.setQueryString("select dataDefElem.dataDefElementId from VTDataDefElement dataDefElem, VTEntityDef entDef, VTDataDefMap dataDefMap");
            // An empty dataDefIdList still becomes an IN list here; how that behaves depends on
            // AlvotoDBQuery.
            dbDataDefElemQuery.addInList("dataDefElem.dataDefId",11,dataDefIdList);
            dbDataDefElemQuery.addCompare("entDef.entityDefId",1, entDefId);
			dbDataDefElemQuery.addCompareAttributes("dataDefElem.dataDefId", 1, "dataDefMap.dataDefId");
			dbDataDefElemQuery.addCompareAttributes("dataDefMap.parentObjectId", 1, "entDef.entityDefId");
			if((pStatusList != null) && (pStatusList.size() > 0))
			{
				dbDataDefElemQuery.addInList("dataDefElem.status",11,pStatusList);
			}	
			// Row and then column ordering fixes the order of attributes in each entity.
			dbDataDefElemQuery.addOrderByAsc("dataDefElem.dataRow");
			dbDataDefElemQuery.addOrderByAsc("dataDefElem.dataColumn");
			List retList = dataAccessMgr.executeDBQuery(dbDataDefElemQuery);
			Iterator dataDefElemItr = retList.iterator();
			while(dataDefElemItr.hasNext()){
				Long dataDefElementId = (Long)dataDefElemItr.next();
				// Each map id's list is created on its first element and appended to afterwards.
				List<Long> relDataElemIds = entDefDatElemMap.get(mapId);
				if(relDataElemIds == null){
					relDataElemIds = new ArrayList<Long>();
					relDataElemIds.add(dataDefElementId);
					entDefDatElemMap.put(mapId, relDataElemIds);
				} else{
					relDataElemIds.add(dataDefElementId);
				}            	
            }
		}
		return entDefDatElemMap;
	}
	
	/**
	 * Loads the transaction-to-entity mapping rows whose map id is in the list. A null or empty
	 * list, or an empty or null result, returns Collections.EMPTY_LIST, which is immutable, so the
	 * result is never null.
	 */
	private List getVTTrxDefEntityDefMapByMapId(List<Long> mapIds) throws AlvotoDBException
	{
	   String funcName = "getVTTrxDefEntityDefMapByMapId(List<Long> mapIds)";
	   if((mapIds == null) || (mapIds.isEmpty())){
		   if(logger.isDebugEnabled()){
			   logger.debug(funcName + ": mapIds cannot be null" + mapIds);
		   }
		   return Collections.EMPTY_LIST;
	   }
	   AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	   dbQuery.setQueryString("select distinct trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
	   dbQuery.addInList("trxEntMapDef.mapId", 11, mapIds);
	   List retList = dataAccessMgr.executeDBQuery(dbQuery);
	   return (retList != null && !retList.isEmpty())?retList:Collections.EMPTY_LIST;
	} 
	
}
