package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import java.util.Collections;
import java.util.List;

/**
 * Read-only lookups for the links between transaction definitions, entity definitions and data
 * definitions, built on AlvotoDBQuery and run through the inherited databaseMgr.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl 
			implements VCryptTrackerDataAccess {


    /**
     * Every debug message is built only after the isDebugEnabled check, so the string
     * concatenation and dbQuery.toString() cost nothing when debug logging is off.
     */
    static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);
    
	/**
	 * This method returns a list objects of type VTTrxDefEntityDefMap for a
	 * given entity definition.
	 * 
	 * @param pEntityDefId - Long identifier
	 * @param pStatusList List
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTTrxDefEntityDefMapByEntityDefId(Long pEntityDefId,
			List pStatusList) throws AlvotoDBException {
	        
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]");
       
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef, VTTrxDef trxDef");
	    // This compares two attributes rather than an attribute and a value, which is what joins
	    // each map row to its transaction definition.
	    dbQuery.addCompareAttributes("trxEntMapDef.trxDefId", 1, "trxDef.trxDefId");
	    // Only transaction definitions whose status is not equal to 3 are joined in; the operator
	    // code 2 here differs from the 1 used for equality on the other compares.
	    dbQuery.addCompare("trxDef.status", 2, new Integer(3));
	    dbQuery.addCompare("trxEntMapDef.entityDefId", 1, pEntityDefId);
	    // The status filter is always added, so the rows returned depend on what addInList does
	    // with a null or empty status list.
	    dbQuery.addInList("trxEntMapDef.status", 11, pStatusList);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "] "
	            + ":dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		// Both null and an empty result come back as the shared Collections.EMPTY_LIST, so callers
		// can iterate without a null check but must not add to the returned list.
		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 


    /**
     * This method returns VTTrxDefEntityDefMap for a given globalId
     * 
     * @param globalId
     * @return VTTrxDefEntityDefMap
     * @throws AlvotoDBException 
     */
    public VTTrxDefEntityDefMap getVTTrxDefEntityDefMapByGlobalId(String globalId)
            throws AlvotoDBException {

        // An empty globalId returns null without running a query, so a null result means either no
        // input or no matching row.
        if (StringUtil.isEmpty(globalId))
            return null;     

        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select obj from VTTrxDefEntityDefMap obj");
        query.addCompare("obj.globalId", 1, globalId);

        List results = databaseMgr.executeDBQuery(query);
        // If more than one row has the same globalId, only the first one returned by the query is
        // used.
        if ((results != null) && (!results.isEmpty()))
            return (VTTrxDefEntityDefMap) results.get(0);
        else
            return null;
    }

    
    /**
     * This method returns a single VTEntityDefEntityDefMap based on the mapping id.
     * 
     * @param mapId
     * @return VTEntityDefEntityDefMap
     * @throws AlvotoDBException 
     */
    public VTEntityDefEntityDefMap getVTEntityDefEntityDefMapByMapId(Long mapId)
            throws AlvotoDBException {
        
        VTEntityDefEntityDefMap vtEntityDefEntityDefMap = null;
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        // distinct removes duplicate map objects from the result, and only the first of them is
        // kept below.
        dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
        dbQuery.addCompare("entDefEntDefMap.mapId", 1, mapId);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        // With a null mapId the compare is still added, so what comes back depends on how the
        // query treats a null value; no row means a null result.
        if ((retList != null) && !retList.isEmpty()) {
            vtEntityDefEntityDefMap = (VTEntityDefEntityDefMap) retList.get(0);
        }
        return vtEntityDefEntityDefMap;
    }


    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId1 is in the given list of entity definition ids.
     *     
     * @param pEntityDefIDs - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefIds(List pEntityDefIDs)
            throws AlvotoDBException {
    	
        // The log tag names a different method; search the logs for this tag when tracing calls
        // here.
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // The ids are matched against entityDefId1 only; getVTEntityDefEntityDefMapByEntityDefId2
	    // matches the other side of the relation.
	    dbQuery.addInList("entDefEntDefMap.entityDefId1", 11, pEntityDefIDs);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 


	/**
	 * This method returns a list of objects of type VTEntityDefEntityDefMap based
	 * on EntityDefId1, EntityDefId2 and Relation Type.
	 * 	
	 * @param pEntityDefId1 - Long
	 * @param pEntityDefId2 - Long
	 * @param pRelationType - String
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTEntityDefEntityDefMapByDefIdsAndRelType(Long pEntityDefId1,
			Long pEntityDefId2, String pRelationType) throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
                + "EntityDefId1 [" + pEntityDefId1 + "] "
	            + "EntityDefId2 [" + pEntityDefId2 + "] "
	            + "RelationType [" + pRelationType + "]");
	    
		List retList = null;
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    
	    // An id filter is added only for a positive value; a null, zero or negative id leaves that
	    // column unfiltered, so passing all three as empty selects every map row.
	    if ((pEntityDefId1 != null) && pEntityDefId1.longValue() > 0) { 
			dbQuery.addCompare("entDefEntDefMap.entityDefId1", 1, pEntityDefId1);
	    }
	    if ((pEntityDefId2 != null) && pEntityDefId2.longValue() > 0) { 
			dbQuery.addCompare("entDefEntDefMap.entityDefId2", 1, pEntityDefId2);
	    }
	    // An empty or null relation type drops that condition instead of matching rows whose
	    // relation type is empty.
	    if (!StringUtil.isEmpty(pRelationType)) {
			dbQuery.addCompare("entDefEntDefMap.relationType", 1, pRelationType);
	    }
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
	            + "EntityDefId1 [" + pEntityDefId1 + "] "
	            + "EntityDefId2 [" + pEntityDefId2 + "] "
	            + "RelationType [" + pRelationType + "] "
	            + "dbQuery [" + dbQuery + "]");
	            
		retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
                + "EntityDefId1 [" + pEntityDefId1 + "] "
                + "EntityDefId2 [" + pEntityDefId2 + "] "
                + "RelationType [" + pRelationType + "] "
                + "Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		// Unlike most lookups in this class, this one returns whatever executeDBQuery gives back,
		// which may be null, so callers must check before iterating.
		return retList;
	}


	/**
	 * This method returns a list of objects of type VTTrxDefEntityDefMap 
	 * based on trxdef id, entdef id and relation type.
	 * 	
	 * @param pTrxDefId - Long
	 * @param pEntDefId - Long
	 * @param pRelType - String
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTTrxDefEntityDefMapByTrxDefEntDefRelType(Long pTrxDefId,
			Long pEntDefId, String pRelType) throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
	            + "EntDefId [" + pEntDefId + "] "
	            + "RelType [" + pRelType + "]");
	    
		List retList = null;
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
	    
	    // A null or non-positive transaction definition id adds no condition, so with all
	    // arguments empty every VTTrxDefEntityDefMap row is returned.
	    if ((pTrxDefId != null) && pTrxDefId.longValue() > 0) { 
			dbQuery.addCompare("trxEntMapDef.trxDefId", 1, pTrxDefId);
	    }
	    if ((pEntDefId != null) && pEntDefId.longValue() > 0) { 
			dbQuery.addCompare("trxEntMapDef.entityDefId", 1, pEntDefId);
	    }
	    if (!StringUtil.isEmpty(pRelType)) {
			dbQuery.addCompare("trxEntMapDef.relationType", 1, pRelType);
	    }
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
	            + "EntDefId [" + pEntDefId + "] "
	            + "RelType [" + pRelType + "] "
	            + "dbQuery [" + dbQuery + "]");
	            
		retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
                + "EntDefId [" + pEntDefId + "] "
                + "RelType [" + pRelType + "] "
                + "Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		// This may return null, unlike the methods that fall back to Collections.EMPTY_LIST.
		return retList;
	}



    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId1 is in the given list of entity definition ids.
     *     
     * @param pEntityDefID1 - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefId1(List pEntityDefID1)
            throws AlvotoDBException {
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByEntityDefId1 : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // The same query as getVTEntityDefEntityDefMapByEntityDefIds, matching the given ids
	    // against entityDefId1.
	    dbQuery.addInList("entDefEntDefMap.entityDefId1", 11, pEntityDefID1);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

    
    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId2 is in the given list of entity definition ids.
     *     
     * @param pEntityDefID2 - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefId2(List pEntityDefID2)
            throws AlvotoDBException {
    	
        // The log tags in this method name other methods, so its output shows up under those
        // names.
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByEntityDefId1 : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // The ids are matched against entityDefId2, which finds relations where these definitions
	    // are the second side.
	    dbQuery.addInList("entDefEntDefMap.entityDefId2", 11, pEntityDefID2);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

    
	/**
	 * Returns a list of VTDataDef corresponding to an entity definition id.
	 * 
	 * @param pEntityDefId Long 
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTDataDefByEntityDefId(Long pEntityDefId, List pStatusList)
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
	            + " Status List [" + pStatusList + "]");
           
	    // The object type for entity definitions is looked up from the user-defined enum rather
	    // than fixed here, so data definitions are filtered by the configured value of
	    // VTEntityDef.
	    List retList = getVTDataDefByParentObjIdAndType(pEntityDefId,
	            new Integer(UserDefEnum.getElement("alvoto.object.type.enum",
	                    "VTEntityDef").getValue()), pStatusList);
           
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
	            + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		
		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}


	/**
	 * This method returns List of VTDataDefTranslation on the basis of
	 * src/dest object type, src/dest object id, relation type.
	 * 
	 * @param srcObjType
	 * @param srcObjId
	 * @param destObjType
	 * @param destObjId
	 * @param relationType
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException
	 */
	public List getVTDataDefTranslation(Integer srcObjType, Long srcObjId,
			Integer destObjType, Long destObjId, String relationType, List pStatusList) 
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
                + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
	            + "Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefTrans from VTDataDefTranslation dataDefTrans");
	    
	    // Each null argument leaves its column unfiltered, so callers can look up translations by
	    // source, by destination or by both.
	    if (srcObjType != null) { 
			dbQuery.addCompare("dataDefTrans.srcObjectType", 1, srcObjType);
	    }
	    if (srcObjId != null) { 
			dbQuery.addCompare("dataDefTrans.srcObjectId", 1, srcObjId);
	    }
	    if (destObjType != null) { 
			dbQuery.addCompare("dataDefTrans.destObjectType", 1, destObjType);
	    }
	    if (destObjId != null) { 
			dbQuery.addCompare("dataDefTrans.destObjectId", 1, destObjId);
	    }
	    if (!StringUtil.isEmpty(relationType)) {
			dbQuery.addCompare("dataDefTrans.relationType", 1, relationType);
	    }
		// The status list is always applied, even when every other argument is null.
		dbQuery.addInList("dataDefTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
	            + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
                + ":dbQuery [" + dbQuery + "]"
	            + " Status List [" + pStatusList + "]");
	            
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
                + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
	            + "Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}


	/**
	 * This method returns List of VTDataDefElementTranslation for a given translationId.
	 * 
	 * @param pTranslationId Long
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTDataDefElementTranslationByTranslationId(Long pTranslationId, List pStatusList)
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefElemTrans from VTDataDefElementTranslation dataDefElemTrans");
       
		// The translation id is compared even when it is null, so the result for a null id depends
		// on how the query treats a null value.
		dbQuery.addCompare("dataDefElemTrans.translationId", 1, pTranslationId);
		dbQuery.addInList("dataDefElemTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}


	/**
	 * This method returns List of VTDataDefElementTranslation on the basis of
	 * destElementDefId, translationId.
	 * 
	 * @param destElemId Long
	 * @param pTranslationId Long
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException
	 */
	public List getVTDataDefElementTranslationByDestElemId(Long destElemId, Long pTranslationId, List pStatusList)
			throws AlvotoDBException {
	
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "destElemId [" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefElemTrans from VTDataDefElementTranslation dataDefElemTrans");
       
		// Both ids are always compared, so a row matches only when its destination element and its
		// translation both match.
		dbQuery.addCompare("dataDefElemTrans.destElementDefId", 1, destElemId);
		dbQuery.addCompare("dataDefElemTrans.translationId", 1, pTranslationId);
		dbQuery.addInList("dataDefElemTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "destElemId [" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        // This log line omits the destElemId label and prints only the bracketed value.
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "[" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}


}
