package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracker data access implementation. Holds the lookup methods for
 * transaction, entity and data definitions, each building a query, running it
 * and logging the outcome.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl
		implements VCryptTrackerDataAccess {

	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);

	@Override
	public List getAllPatternEntityOperations(int state, long aPatternEntityId)
			throws AlvotoDBException {
		String funcName = "getAllPatternEntityOperations()";
		if (logger.isDebugEnabled())
			logger.debug("Entering " + funcName + ": state" + " = " + state);
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select pattternEntityOpertion from VPatternEntityOperation pattternEntityOpertion");
		// Both compares use operator 1, the equality compare used throughout this class, so only
		// operations with exactly this status and pattern entity id are returned.
		dbQuery
				.addCompare("pattternEntityOpertion.status",
						1, new Integer(state));
		dbQuery.addCompare("pattternEntityOpertion.patternEntityId",
				1, new Long(aPatternEntityId));
		if (logger.isDebugEnabled())
			logger.debug(funcName + ":dbQuery" + " = " + dbQuery);
		// The raw query result is returned without the null to empty conversion that the other
		// list lookups apply.
		List resultList = databaseMgr.executeDBQuery(dbQuery);			
		return resultList;
	}
	/** 
	 * Get the VTTrxDef Object given the trxDefKey
	 * 
	 * @param pTrxDefKey
	 *            Transaction Def Key that uniquely identifies transaction
	 *            definition
	 * @param pStatusList
	 *            Status of the Transaction definition
	 * @return TrxDef If Transaction definition not available, then null is
	 *         returned.
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTTrxDef getVTTrxDefByTrxDefKey(String pTrxDefKey, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]");
		VTTrxDef retObj = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select trxDef from VTTrxDef trxDef");
		dbQuery.addCompare("trxDef.trxDefKey", 1,
				pTrxDefKey);
		// The status list is applied without the null or empty guard used by the data definition
		// lookups, so the caller must pass the statuses to match. Only the first matching row is
		// returned, and no order is set, so duplicate keys give an arbitrary row.
		dbQuery.addInList("trxDef.status", 11, pStatusList);
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " :dbQuery [" + dbQuery + "]");
		List lList = databaseMgr
				.executeDBQuery(dbQuery);
		if (lList != null && !lList.isEmpty()) {
			retObj = (VTTrxDef) lList.get(0);
		}

		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " Returning VTTrxDef [" + retObj + "]");
		return retObj;
	}

	/**
	 * Get VTDataDef for a given Transaction definition Id
	 * 
	 * @param pTrxDefId
	 *            Transaction Definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefByTrxDefId(Long pTrxDefId, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]");
		// The parent type is looked up by name from "alvoto.object.type.enum" on every call, so
		// data definitions are found through their map rows whose parent type is the "VTTrxDef"
		// element's value and whose parent id is the transaction def id.
		List retList = getVTDataDefByParentObjIdAndType(pTrxDefId,
				new Integer(UserDefEnum.getElement(
						"alvoto.object.type.enum",
						"VTTrxDef").getValue()),
				pStatusList);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		// A null or empty result becomes Collections.EMPTY_LIST, so callers never see null but
		// must not add to the returned list, since it is immutable.
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefElement for a given data definition Id.
	 * 
	 * 
	 * @param pDataDefId
	 *            Data definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDefElement Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefElementByDataDefId(Long pDataDefId,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataDefId ["
					+ pDataDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select dataDefElem from VTDataDefElement dataDefElem");
		dbQuery.addCompare("dataDefElem.dataDefId", 1,
				pDataDefId);
		// A null or empty status list means no status filter, not "match nothing".
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDefElem.status", 11,
					pStatusList);
		}
		// Elements come back sorted by row, then column, so callers can lay them out in grid
		// order; the order of these two calls sets which key is primary.
		dbQuery.addOrderByAsc("dataDefElem.dataRow");
		dbQuery.addOrderByAsc("dataDefElem.dataColumn");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataDefId ["
					+ pDataDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefElement for a given data definition element Id.
	 * 
	 * 
	 * @param pDataElemDefId
	 *            Data definition element Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDefElement Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefElementByDataElemDefId(Long pDataElemDefId,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataElemDefId ["
					+ pDataElemDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select dataDefElem from VTDataDefElement dataDefElem");
		dbQuery.addCompare("dataDefElem.dataDefElementId",
				1, pDataElemDefId);
		// Same filtering and ordering as the lookup by data def id, but matched on the element's
		// own id, so at most the rows for that one element id are returned.
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDefElem.status", 11,
					pStatusList);
		}
		dbQuery.addOrderByAsc("dataDefElem.dataRow");
		dbQuery.addOrderByAsc("dataDefElem.dataColumn");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataElemDefId ["
					+ pDataElemDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefMap for a given DataDef Id, parentId and parentType
	 * 
	 * @param pDataDefId
	 *            DataDef Id
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @return VTDataDefMap
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTDataDefMap getVTDataDefMapByDataDefIdAndParentObjIdType(
			Long pDataDefId, Long pParentObjId, Integer pParentObjType)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger
					.debug("getVTDataDefMapByDataDefIdAndParentObjIdType : DataDefId ["
							+ pDataDefId
							+ "]"
							+ " ParentObjId ["
							+ pParentObjId
							+ "]"
							+ ", ParentObjType [" + pParentObjType + "]");
		VTDataDefMap retVal = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
		dbQuery.addCompare("dataDefMap.dataDefId", 1,
				pDataDefId);
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		// Unlike the other lookups, the result is used without a null check, so this method relies
		// on executeDBQuery returning a list here.
		if (!retList.isEmpty()) {
			// More than one map for the same data def, parent id and parent type is logged as an
			// error but not thrown; the first row is returned anyway, and which row comes first is
			// not fixed because the query sets no order.
			if (retList.size() > 1) {
				logger
						.error("getVTDataDefMapByDataDefIdAndParentObjIdType got more than one for DataDefId = "
								+ pDataDefId
								+ ", ParentObjId="
								+ pParentObjId
								+ ", ParentObjType=" + pParentObjType);
			}
			retVal = (VTDataDefMap) retList.get(0);
		}
		if (logger.isDebugEnabled())
			logger
					.debug("getVTDataDefMapByDataDefIdAndParentObjIdType : DataDefId ["
							+ pDataDefId
							+ "]"
							+ " ParentObjId ["
							+ pParentObjId
							+ "]"
							+ ", ParentObjType ["
							+ pParentObjType
							+ "]"
							+ " Returning list ["
							+ ((retList != null) ? "Size:" + retList.size()
									: null) + "]");
		return retVal;
	}

	/**
	 * Get VTDataDefMap for a given parent object Id
	 * 
	 * 
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @return list of VTDataDefMap Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefMapByParentObjIdAndType(Long pParentObjId,
			Integer pParentObjType) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// No status filter is applied, so maps of every status for the parent are returned.
		dbQuery.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDef for a given parent object Id and type
	 * 
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefByParentObjIdAndType(Long pParentObjId,
			Integer pParentObjType, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType [" + pParentObjType
					+ "]" + " Status List [" + pStatusList + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The distinct select is needed because the join through VTDataDefMap yields one row per
		// matching map, and a data definition mapped several times to the same parent would
		// otherwise be repeated.
		dbQuery
				.setQueryString("select distinct dataDef from VTDataDef dataDef, VTDataDefMap dataDefMap");
		dbQuery.addCompareAttributes("dataDef.dataDefId", 1,
				"dataDefMap.dataDefId");
		// A null or empty status list drops the status filter, so every data definition mapped to
		// the parent is returned whatever its status.
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDef.status", 11, pStatusList);
		}
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : pParentObjType ["
					+ pParentObjType + "]" + " Status List [" + pStatusList
					+ "]" + " :dbQuery [" + dbQuery + "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : pParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDateDefMap for a given Trx id, Trx Type Id
	 * 
	 * @param pTrxDefId
	 *            TrxDef Id
	 * @param pTrxObjectType
	 *            Transaction Object Type
	 * @param relType
	 * 			Relation Type
	 * @return list of VTDataDefMap Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefMapByParentObjIdTypeAndRelation(Long pTrxDefId,
			Integer pTrxObjectType, String relType) throws AlvotoDBException {
	
			if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByTrxDefParentObjIdTypeAndRelation :  ParentObjId ["
					+ pTrxDefId + "]" + ", ParentObjType ["
					+ pTrxObjectType + "]" + " Relation Type ["
					+ relType + "]");		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
			dbQuery.addCompare("dataDefMap.parentObjectId",
					1, pTrxDefId);
			dbQuery.addCompare("dataDefMap.parentObjectType",
					1, pTrxObjectType);
			// The relation type is matched exactly, unlike the NOT LIKE exclusion used in the
			// transaction entity map lookup.
			dbQuery.addCompare("dataDefMap.relationType",
					1, relType);	
			
			List retList = databaseMgr
					.executeDBQuery(dbQuery);
			if (logger.isDebugEnabled())
				logger.debug("getVTDataDefByParentObjIdAndType : EntityDefId ["
						+ pTrxDefId + "]" + ", ParentObjType ["
						+ pTrxObjectType + "]" + " Relation Type ["
						+ relType + "]" + " Returning list ["
						+ ((retList != null) ? "Size:" + retList.size() : null)
						+ "]");
			return ((retList != null && !retList.isEmpty()) ? retList
					: Collections.EMPTY_LIST);
	}
	
	/** 
	 * Get the VTEntityDef Object given the entityDefKey
	 * 
	 * @param pEntityDefKey
	 *            Entity Def Key that uniquely identifies entity definition
	 * @param pStatusList
	 *            Status of the Entity definition
	 * @return VTEntityDef If Entity definition not available, then null is
	 *         returned.
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTEntityDef getVTEntityDefByEntityDefKey(String pEntityDefKey,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
					+ pEntityDefKey + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		// As with the transaction def lookup, the status filter is added unconditionally, and only
		// the first of any matching rows is returned, with null when none match.
		dbQuery.addInList("entityDef.status", 11, pStatusList);
		dbQuery.addCompare("entityDef.entityDefKey", 1,
				pEntityDefKey);
		if (logger.isDebugEnabled())
			logger
					.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
							+ pEntityDefKey + "]" + " :dbQuery [" + dbQuery
							+ "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
					+ pEntityDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && retList.size() > 0) ? (VTEntityDef) retList
				.get(0)
				: null);
	}

	/**
	 * Get VTEntityDef for a given Transaction definition Id
	 * 
	 * @param pTrxDefId
	 *            Transaction Definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTEntityDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTEntityDefByTrxDefId(Long pTrxDefId, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select distinct entityDef from VTEntityDef entityDef, VTTrxDefEntityDefMap trxEntMapDef");
		dbQuery.addCompareAttributes("entityDef.entityDefId",
				1, "trxEntMapDef.entityDefId");
		// The status list is required here too; both the distinct select and the id join mean an
		// entity def mapped more than once to the same transaction appears only once.
		dbQuery.addInList("entityDef.status", 11, pStatusList);
		dbQuery.addCompare("trxEntMapDef.trxDefId", 1,
				pTrxDefId);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " :dbQuery [" + dbQuery + "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get the list of active VTTrxDefEntityDefMap objects for a given
	 * Transaction Id, including the transaction to relation entity maps.
	 * 
	 * @param pTrxDefId
	 *            Transaction definition Id
	 * @return list of VTTrxDefEntityDefMap object
	 * @throws AlvotoDBException
	 *             thrown if there is any DB related exception.
	 */
	@Override
	public List getVTTrxDefEntityDefMapByTrxDefId(Long pTrxDefId)
			throws AlvotoDBException {
		// The single argument form pins the status to 1 and includes relation maps (flag true),
		// matching its javadoc's "active" maps including transaction to relation entity maps.
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		return getVTTrxDefEntityDefMapByTrxDefId(pTrxDefId, statusList, true);
	}

	@Override
	public List getVTTrxDefEntityDefMapByGlobalId(String gId, List pStatusList)
			throws AlvotoDBException {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
		// Both filters are optional here: a null global id or an empty status list widens the
		// query, and with neither the whole VTTrxDefEntityDefMap table is returned.
		if (gId != null) {
			dbQuery.addCompare("trxEntMapDef.globalId", 1,
					gId);
		}
		if (pStatusList != null && !pStatusList.isEmpty()) {
			dbQuery.addInList("trxEntMapDef.status", 11,
					pStatusList);
		}
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		// An empty result is passed through as it is, while a null result becomes the shared
		// immutable empty list.
		return ((retList != null) ? retList : Collections.EMPTY_LIST);
	}

	/**
	 * Get the list of VTTrxDefEntityDefMap objects for a given Transaction Id
	 * and Status List.
	 * 
	 * @param pTrxDefId
	 *            Transaction definition Id
	 * @param pStatusList
	 *            Status values
	 * @param pIncludeTrxToRelEntMap
	 *            Flag to present whether to include the VTTrxDefEntityDefMap
	 *            that map the transaction with relation entity. If the flag is
	 *            true, then it will return the map for transaction to relation
	 *            mapping else not.
	 * @return list of VTTrxDefEntityDefMap object
	 * @throws AlvotoDBException
	 *             thrown if there is any DB related exception.
	 */
	@Override
	public List getVTTrxDefEntityDefMapByTrxDefId(Long pTrxDefId,
			List pStatusList, boolean pIncludeTrxToRelEntMap)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
		dbQuery.addCompare("trxEntMapDef.trxDefId", 1,
				pTrxDefId);
		// The status list is applied unconditionally, so callers of this three argument form must
		// supply it; the single argument overload supplies status 1.
		dbQuery.addInList("trxEntMapDef.status", 11, pStatusList);
		// With the flag false, the separator taken from
		// "tracker.transaction.relation.type.separator" (default "$") is wrapped in wildcards.
		// With "$", rows whose relation type contains "$" anywhere, such as "a$b", are left out,
		// so only direct transaction to entity maps are returned.
		if (!pIncludeTrxToRelEntMap) {
			// Relation maps carry the separator in their relation type; exclude them
			String lNotLikeValue = "%" + AlvotoConfig.get(
					"tracker.transaction.relation.type.separator",
					"$") + "%";
			// Operator 4 is used here with a "%...%" pattern, unlike the equality compares
			// elsewhere, which makes the condition a NOT LIKE over the relation type. Changing the
			// operator code would silently turn the exclusion into an inclusion or an exact match.
			dbQuery.addCompare("trxEntMapDef.relationType", 4,
					lNotLikeValue);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]" + " :dbQuery [" + dbQuery
					+ "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}
}
