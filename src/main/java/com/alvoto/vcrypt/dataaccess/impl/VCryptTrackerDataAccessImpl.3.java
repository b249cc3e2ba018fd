package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lookups for entity maps, transaction-to-entity maps, entity profiles and transaction logs. Most
 * lookups catch database errors and log them instead of throwing. Some then return null and others
 * an empty list, as noted on each method.
 */
public class VCryptTrackerDataAccessImpl 
	extends VCryptTrackerDataAccessBaseImpl 
	implements VCryptTrackerDataAccess
 {

	/** logger instance **/
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);



	 

	/** 
	 * Get list of VTEntityOneMap objects for the given list of partial objects
	 *  
	 * @param entityMapList (partial objects)
	 * @return List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMap(List entityMapList)  {
		
		List retList = null;
		// A null or empty input returns null, not an empty list, so callers must check for null.
		// The query is never built in that case.
		if (entityMapList == null || entityMapList.size() == 0) {
			return retList;
		}
		
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	// The first element's three compares go straight onto the query. Each later element is
	    	// added below as its own condition group. Element 0 must stay outside the loop, or it
	    	// would be matched twice or not at all.
	    	VTEntityOneMap entityMap = (VTEntityOneMap)entityMapList.get(0);
	    	qry.addCompare("entityMap.entityId", 1, entityMap.getEntityId());
	    	qry.addCompare("entityMap.objectId", 1, entityMap.getObjectId());
	    	qry.addCompare("entityMap.objectType", 1, new Integer(entityMap.getObjectType()));

	    	// The loop starts at 1 because element 0 is already applied above. Every element must
	    	// be a VTEntityOneMap, or the cast throws and the catch below returns null.
	    	for(int i = 1; i < entityMapList.size(); i++) {
	    		entityMap = (VTEntityOneMap)entityMapList.get(i);
	    		AlvotoConditionExpr or = new AlvotoConditionExpr(100);
				or.addCompare("entityMap.entityId", 1, entityMap.getEntityId());
				or.addCompare("entityMap.objectId", 1, entityMap.getObjectId());	      
				or.addCompare("entityMap.objectType", 1, new Integer(entityMap.getObjectType()));
				qry.addCondition(or, 101);
	    	}

	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMap entityMapList = "+entityMapList, ex);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityOneMap entityMapList = "+entityMapList+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of VTEntityOneMap objects for the given entity.
	 *  
	 * @param pEntityId
	 * @param pObjectType
	 * @return List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMapByEntityId(Long pEntityId, int pObjectType) {
		
		// The message is built once and reused, so the entry and exit debug lines show the same
		// arguments.
		String lLogMsg =
			"getVTEntityOneMapByEntityId: "+
			" EntityId ["+pEntityId+"]"+
			" ObjectType ["+pObjectType+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		try {
			// Prepare Query
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.objectType", 1, new Integer(pObjectType));
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityId("+pEntityId+", "+pObjectType+")", ex);
		}
		if (logger.isDebugEnabled()) {
			// Only the size is logged, not the entries, which keeps the debug output short for
			// large results.
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get list of VTEntityOneMap objects for the entity Id and defMap Id.
	 *  
	 * @param	pEntityId
	 * @param	pDefMapId
	 * @return 	List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMapByEntityIdAndDefMapId(Long pEntityId, Long pDefMapId) {
		
		// The message is built once and reused for both debug lines.
		String lLogMsg =
			"getVTEntityOneMapByEntityIdAndDefMapId: "+
			" EntityId ["+pEntityId+"]"+
			" DefMapId ["+pDefMapId+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		try {
			// Prepare Query
			AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.defMapId", 1, pDefMapId);
	    	
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityIdAndDefMapId("+
					pEntityId+", "+pDefMapId+")", ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get VTEntityOneMap by entityId, objectId and defMapId.
	 *  
	 * @param	pEntityId
	 * @param	pObjMapId
	 * @param	pDefMapId
	 * @return 	VTEntityOneMap
	 */ 
	@Override
	public VTEntityOneMap getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(Long pEntityId, Long pObjMapId, Long pDefMapId) {
		
		String lLogMsg =
			"getVTEntityOneMapByEntityIdObjMapIdAndDefMapId: "+
			" EntityId ["+pEntityId+"]"+
			" ObjMapId ["+pObjMapId+"]"+
			" DefMapId ["+pDefMapId+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		VTEntityOneMap retVal = null;
		try {
			// Prepare Query
			AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.objectId", 1, pObjMapId);
	    	qry.addCompare("entityMap.defMapId", 1, pDefMapId);
	    	
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
	    	// If several rows match, only the first is returned, and the query sets no order, so
	    	// which row that is is not fixed. An empty result leaves the return value null.
	    	if (!retList.isEmpty()) {
	    		if ((retList.size()>1) && (logger.isDebugEnabled())) {
	    			logger.debug( lLogMsg + "got more than one results");
	    		}
		    	retVal = (VTEntityOneMap) retList.get(0);
	    	}
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityIdObjMapIdAndDefMapId("+
					pEntityId+", "+pDefMapId+")", ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retVal;
	}

	/** 
	 * Get list of related entities for the given map objects.
	 *  
	 * @param pTxnDefId
	 * @param pEntityDefId
	 * @param pEntityId - entity id of the source entity. This is the starting point for the search of the related entities.
	 * @param pMapObjType - type of object to look related entities. Ex. For user entity (pEntityId) look for related accounts or look for related devices.
	 * @param pParentRelType - entity relation type, can be null. (if you want to filter the relations specify the relation type.
	 * The entity relation type are maintained with each transaction type and entity type combination).
	 * @return List containing map id, related entity Ids and the relation type. List contains Object[].
	 */ 
	@Override
	public List getRelatedEntityIds(Long pTxnDefId, Long pEntityDefId, Long pEntityId, int pMapObjType, String pParentRelType) {
		// The message is built once and reused for the error and debug output.
		String lLogMsg = 
			"getRelatedEntityIds: TxnDefId [" + pTxnDefId + "]" +
			" EntityDefId [" + pEntityDefId + "]" +
			" EntityId [" + pEntityId + "]" +
			" MapObjType [" + pMapObjType + "]" +
			" ParentRelationType [" + pParentRelType + "]";
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg);
		}
		List retList = null;
		
		/** 
		 * If no parent relation type is specified, query all relations.
		 */
		pParentRelType = StringUtil.isEmpty(pParentRelType) ? "%" : pParentRelType;
		
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			// quotes are doubled so the value cannot end the SQL string literal
			query.setQueryString("select tedm.map_id, em.map_obj_id, tedm.relation_type"+
			" from vt_user_entity1_map em, vt_ent_defs_map edm, vt_trx_ent_defs_map tedm"+
			" where em.def_map_id = edm.map_id "+
			" and edm.entity_def_id_2 = tedm.entity_def_id "+
			" and tedm.relation_type like concat('"+pParentRelType.replace("'", "''")+
			AlvotoConfig.get("tracker.transaction.relation.type.separator", "$")+
			"', edm.relation_type)"+
			" and em.entity_id = "+pEntityId+
			" and edm.entity_def_id_1 = "+pEntityDefId+
			" and tedm.trx_def_id = "+pTxnDefId+
			" and tedm.status = "+TrackerEntityFactory.STATUS_ACTIVE+
			" and em.object_type = "+pMapObjType);
			// This is a raw SQL query, so each row is an Object[] holding map id, related entity
			// id and relation type, in that order. It does not return mapped beans.
			retList = databaseMgr.executeRawSQLQuery(query);
		} catch (AlvotoDBException e) {
			// On a database error, callers get an empty list rather than null, so they can iterate
			// the result without a null check.
			logger.error(lLogMsg, e);
			retList = new ArrayList();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get list of VTEntityTrxMap objects for the given list of partial objects
	 *  
	 * @param trxEntityMapList (partial objects)
	 * @return List of VTEntityTrxMap
	 */ 
	@Override
	public List getVTEntityTrxMap(List trxEntityMapList)  {
		
		List retList = null;
		// A null or empty input returns null, not an empty list, and no query runs.
		if (trxEntityMapList == null || trxEntityMapList.size() == 0) {
			return retList;
		}
		
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	// The first element's compares go onto the query itself. Later elements are added as
	    	// separate condition groups, so element 0 must stay outside the loop.
	    	VTEntityTrxMap trxEntityMap = (VTEntityTrxMap)trxEntityMapList.get(0);
	    	qry.addCompare("trxEntityMap.objectId", 1, trxEntityMap.getObjectId());
	    	qry.addCompare("trxEntityMap.trxId", 1, trxEntityMap.getTrxId());
	    	qry.addCompare("trxEntityMap.defMapId", 1, trxEntityMap.getDefMapId());

	    	for(int i = 1; i < trxEntityMapList.size(); i++) {
	    		trxEntityMap = (VTEntityTrxMap)trxEntityMapList.get(i);
	    		AlvotoConditionExpr or = new AlvotoConditionExpr(100);
	    		or.addCompare("trxEntityMap.objectId", 1, trxEntityMap.getObjectId());
				or.addCompare("trxEntityMap.trxId", 1, trxEntityMap.getTrxId());
				or.addCompare("trxEntityMap.defMapId", 1, trxEntityMap.getDefMapId());
				qry.addCondition(or, 101);
	    	}

	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap trxEntityMapList = "+trxEntityMapList, ex);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap trxEntityMapList = "+trxEntityMapList+", retList="+retList);
		
		return retList;
	}

	@Override
	public List getVTEntityTrxMapByTrxId(Long trxId) {
		List retList = null;
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	qry.addCompare("trxEntityMap.trxId", 1, trxId);
	    	// Only active mappings are returned. Inactive rows for the same transaction are
	    	// skipped.
	    	qry.addCompare("trxEntityMap.status", 1, Integer.valueOf(TrackerEntityFactory.STATUS_ACTIVE));
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap trxId="+trxId, ex);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap trxId="+trxId+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of VTEntityTrxMap objects for the transaction id, def map id and status
	 *  
	 * @param trxId
	 * @param defMapId
	 * @param status
	 * @return List of VTEntityTrxMap
	 */ 
	@Override
	public List getVTEntityTrxMap(Long trxId, Long defMapId, Integer status)  {
		
		List retList = null;
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	// status is passed through unchanged, so the caller chooses which state to match
	    	// rather than it being fixed to active.
	    	qry.addCompare("trxEntityMap.trxId", 1, trxId);
	    	qry.addCompare("trxEntityMap.defMapId", 1, defMapId);
			qry.addCompare("trxEntityMap.status", 1, status);
	        retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap defMapId="+defMapId+", status="+status, ex);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap defMapId="+defMapId+", status="+status+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of entites for the given requestid and entity type.
	 * 
	 * @param requestId
	 * @param entityType
	 * @return List of VTEntityOne
	 */ 
	@Override
	public List getEntitiesByRequestIdAndType(String requestId, int entityType) {
		List resultList = null;
		try {
	        AlvotoDBQuery query = new AlvotoDBQuery();
	        query.setQueryString("select vteo from VTEntityOne vteo, VTEntityOneMap vteom");
			query.addCompare("vteom.requestId", 1, requestId);
			query.addCompareAttributes("vteom.entityId", 1, "vteo.entityId");
			query.addCompare("vteo.entityType", 1, new Integer(entityType));
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntitiesByRequestIdAndType requestId="+requestId+", entityType="+entityType, e);
			// On a database error an empty list is returned instead of null.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntitiesByRequestIdAndType requestId="+requestId+
					", entityType="+entityType+",result="+resultList);
		
		return resultList;
	}	

	/** 
	 * Get list of active entites for the given requestid.
	 * 
	 * @param requestId
	 * @return List of entities
	 */ 
	@Override
	public List getEntities(String requestId) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.addCompare("vtetm.requestId", 1, requestId);
			query.addCompareAttributes("vtetm.objectId", 1, "vte.entityId");
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			query.addOrderByDesc("vteo.entityDefId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntitiesByRequestId and active requestId="+requestId, e);
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntitiesByRequestId and active requestId="+requestId+
					",result="+resultList);
		return resultList;
	}	

	/** 
	 * Get list of entites for the given transactionId.
	 * 
	 * @param transactionId
	 * @return List of VTEntityOne
	 */ 
	@Override
	public List getEntities(Long transactionId) {
		List resultList = null;
		try {
	        AlvotoDBQuery query = new AlvotoDBQuery();
	        query.setQueryString("select vteo from VTEntityOne vteo, VTEntityTrxMap vtetm");
			query.addCompare("vtetm.trxId", 1, transactionId);
			query.addCompareAttributes("vtetm.objectId", 1, "vteo.entityId");
			// Only mappings with active status are joined, so entities whose link to the
			// transaction is inactive are left out.
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			// Results are ordered by entity definition id, highest first.
			query.addOrderByDesc("vteo.entityDefId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityList transactionId="+transactionId, e);
			// On a database error the caller gets an empty list.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityList transactionId="+transactionId+
					",resultList="+resultList);
		
		return resultList;
	}	

	@Override
	public List getEntities(List pEntityIdList) {
		// The message is built once and reused for the error and debug output.
		String lLogMsg = "getEntities: EntityIdList ["+pEntityIdList+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
		List retList = null;
		try {
			// An empty or null id list returns an empty list without querying. This differs from
			// the list-based lookups above, which return null.
			if (pEntityIdList == null || pEntityIdList.size() == 0) {
				retList = new ArrayList();
			} else {
				AlvotoDBQuery query = new AlvotoDBQuery();
				query.setQueryString("select vteo from VTEntityOne vteo");
				// This is an IN-list match on entity ids, so duplicate ids in the input do not
				// produce duplicate rows.
				query.addInList("vteo.entityId", 11, pEntityIdList);
				retList = databaseMgr.executeDBQuery(query);
			}
		} catch (AlvotoDBException e) {
			logger.error(lLogMsg, e);
			retList = new ArrayList();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(
				lLogMsg+
				" Returning List ["+ retList +"]");
		}
		return retList;
	}

	/** 
	 * get VTEntityOne and VTTrxDefEntityDefMap for the given transaction ID.
	 * 
	 * @param transactionId
	 * @return List containing objects of MapId from VTEntityTrxMap, VTEntityOne and VTTrxDefEntityDefMap
	 */ 
	@Override
	public List getEntitiesAndTrxEntityDefMaps(Long transactionId) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select vtetm.mapId, vteo, vtTrxEntDefMap from VTEntityOne vteo, VTEntityTrxMap vtetm, VTTrxDefEntityDefMap vtTrxEntDefMap, VTEntityDef entityDef");
			query.addCompare("vtetm.trxId", 1, transactionId);
			// vtetm.defMapId is joined to the transaction entity-definition map id, and both sides
			// are tied to the entity's definition id. Each row therefore pairs an entity with the
			// map that defines it for this transaction.
			query.addCompareAttributes("vtetm.defMapId", 1, "vtTrxEntDefMap.mapId");
			query.addCompareAttributes("vtetm.objectId", 1, "vteo.entityId");
			query.addCompareAttributes("entityDef.entityDefId", 1, "vteo.entityDefId");
			query.addCompareAttributes("vtTrxEntDefMap.entityDefId", 1, "vteo.entityDefId");
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			// Ordering by entity definition id, then name, then map id gives a stable order. Rows
			// of the same definition stay together.
			query.addOrderBy("vtTrxEntDefMap.entityDefId", true);
			query.addOrderBy("vtTrxEntDefMap.name", true);
			query.addOrderBy("vtTrxEntDefMap.mapId", true);
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityList transactionId="+transactionId, e);
			// On a database error an empty list is returned.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityList transactionId="+transactionId+
					",resultList="+resultList);
		
		return resultList;
	}

	
	 
	/** 
	 * get list of profiles for the given entity, ordered by profileTypeId descending,
	 * that were created no later than the transaction create time and
	 * either have no expiration time or expire after the transaction create time
	 * 
	 * @param entityId
	 * @param profileTypes
	 * @param requestId
	 * @param transactionCreateTime
	 * @return list of entity profiles
	 */ 
	@Override
	public List getEntityProfilesByTypeAndCreateTime(Long entityId, List profileTypes, String requestId, 
			Date transactionCreateTime) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select vteop from VTEntityOneProfile vteop");
			query.addCompare("vteop.entityId", 1, entityId);
			// When profileTypes is null or empty, no type filter is applied and profiles of every
			// type for the entity are returned.
			if (profileTypes != null && !profileTypes.isEmpty()) {
				query.addInList("vteop.profileTypeId", 11, profileTypes);
			}
			//only profiles created up to the transaction create time.
			AlvotoConditionExpr exp3 = new AlvotoConditionExpr(100);
			exp3.addCompare("vteop.createTime", 8, transactionCreateTime);
			
			//keep profiles that expire after the transaction create time
			AlvotoConditionExpr exp4 = new AlvotoConditionExpr(101);
			exp4.addCompare("vteop.expirationTime", 9, transactionCreateTime);
			//or that have no expiration time
			exp4.addCompare("vteop.expirationTime", 5, null);
			
			// The create-time expression and the expiration expression are grouped into one list,
			// so both tests apply together, as the method comment describes.
			AlvotoConditionList bhConditionList34 = new AlvotoConditionList(100);
			bhConditionList34.add(exp3);
			bhConditionList34.add(exp4);
			query.addCondition(bhConditionList34, 100);
			
			query.addOrderByDesc("vteop.profileTypeId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityProfilesByTypeAndCreateTime entityId="+entityId+
					", profileTypes="+profileTypes, e);
			// On an error the result becomes an empty list, so the debug line below can call
			// size() without a null check.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityProfilesByTypeAndCreateTime entityId="+entityId+
					", profileTypes="+profileTypes+", requestId="+requestId+",profileCount="+resultList.size()+
					", createTime="+transactionCreateTime+
					",  ret="+resultList);
		return resultList;
	}

	/** 
	 * get count of transactions from transaction log. 
	 * 
	 * @param trxDefId
	 * @return count of transaction logs
	 */ 
	@Override
	public long getTransactionLogCount(Long trxDefId) {
		// The default of 0 is returned both when no row comes back and when the query fails. A
		// caller cannot tell "no transactions" apart from an error.
		Number trxCount = new Integer(0);
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(*) from VTransactionLog tLog");
			query.addCompare("tLog.trxDefId", 1, trxDefId);
			
			List retList = databaseMgr.executeDBQuery(query);
			// count(*) comes back as a Number whose concrete type depends on the query layer, so
			// it is read through Number and not cast to Long.
			if (retList != null && !retList.isEmpty())
				trxCount = (Number)retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getTransactionLogCount() trxDefId = "+trxDefId, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("getTransactionLogCount() trxDefId = "+trxDefId+", result="+trxCount);
		
		return trxCount.longValue();
	}

	@Override
	public VTransactionLog getLastVTransactionLogByRequestId(String requestId) {
		VTransactionLog log = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			
			query.setQueryString("select tLog from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			// Sorting newest first and keeping one row returns the latest log for the request. If
			// two logs share the same create time, which one is returned is not fixed.
			query.addOrderByDesc("tLog.createTime");
			query.setMaxRows(1);
			
			List retList = databaseMgr.executeDBQuery(query);
			if (retList != null && !retList.isEmpty())
				log = (VTransactionLog)retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getLastVTransactionLogByRequestId requestId="+requestId, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("getLastVTransactionLogByRequestId requestId="+requestId+", result="+log);
		
		return log;
	}

}
