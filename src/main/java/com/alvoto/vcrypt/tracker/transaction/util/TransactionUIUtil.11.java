package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;

import java.util.ArrayList;
import java.util.List;

public class TransactionUIUtil {

	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

	/**
	 * Every method dereferences these two fields without a check, so both must be assigned before
	 * any call.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Resolved once, when the class loads. It is the destination object type that ties a
	 * transaction input mapping to a transaction definition.
	 */
	private static int OBJECT_TYPE_TXN_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();

	/**
	 *	Get the DataElemDef for the dataElemDefId
	 */
	public DataElemDef getDataElemDefByDataElemDefId(Long pDataElemDefId)
			throws AlvotoException {
		DataElemDef dataElemDef = null;
		try {
			dataAccessMgr.beginSession();
			VTDataDefElement l_vtDataElemDef = mTrackerDataAccess
					.getVTDataDefElement(pDataElemDefId);
			if (l_vtDataElemDef != null) {
				dataElemDef = new DataElemDef(l_vtDataElemDef);
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying entity dataElemDef. DataElemDefId [" + pDataElemDefId + "]", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDataElemDefId });
		} catch (AlvotoException be) {
			logger.error("Error while querying entity dataElemDef. DataElemDefId [" + pDataElemDefId + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying entity dataElemDef. DataElemDefId [" + pDataElemDefId + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDataElemDefId });
		} finally {
			// Close failures are only logged, so they cannot replace the exception being thrown or
			// discard the value being returned.
			try {
				dataAccessMgr.endSession();
			} catch (Throwable te) {
				logger.error("Error closing session.", te);
			}
		}
		return dataElemDef;
	}

	/**
	 *	Get the DataElemDef for the Destination Map.
	 */
	public DataElemDef getDataElemDefByDestMapId(Long pDestMapId) throws AlvotoException {
		DataElemDef dataElemDef = null;
		try {
			dataAccessMgr.beginSession();
			VTDataDefElementTranslation vtDataDefElementTranslation = mTrackerDataAccess
					.getVTDataDefElementTranslation(pDestMapId);

			if (vtDataDefElementTranslation != null) {
				VTDataDefElement vtDataElemDef = mTrackerDataAccess
						.getVTDataDefElement(vtDataDefElementTranslation.getDestElementDefId());
				dataElemDef = new DataElemDef(vtDataElemDef);
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying dataElemDef. DestMapId [" + pDestMapId + "]", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDestMapId });
		} catch (AlvotoException be) {
			logger.error("Error while querying dataElemDef. DestMapId [" + pDestMapId + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying dataElemDef. DestMapId [" + pDestMapId + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDestMapId });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable te) {
				logger.error("Error closing session.", te);
			}
		}
		return dataElemDef;
	}

	/**
	 * Opens no session of its own, so the caller must hold one. An unknown dataDefId is a no-op.
	 * Only the map to this particular parent is removed.
	 */
	private void deleteDataDefAndItsElements(Long dataDefId, Long parentObjectId, int parentObjectType)
			throws AlvotoException {
		// First delete the mapping and all the data def elements,
		// then delete the data definition itself

		VTDataDef dataDef = mTrackerDataAccess.getVTDataDef(dataDefId);
		if (dataDef == null) {
			return;
		}

		// check whether this DataDef is mapped to the parent object
		VTDataDefMap dataDefMap = getVTDataDefMap(dataDefId, parentObjectId, parentObjectType);
		if (dataDefMap != null) {
			// delete the mapping
			mTrackerDataAccess.deleteVTDataDefMap(dataDefMap.getMapId());
		}

		// Only elements in status 1 or 2 are listed, so elements in any other status are not
		// deleted here.
		List elements = getVTDataDefElements4DataDefId(dataDefId);
		if (elements != null && elements.size() > 0) {
			VTDataDefElement element = null;
			for (int i = 0; i < elements.size(); i++) {
				element = (VTDataDefElement) elements.get(i);
				// delete the element
				mTrackerDataAccess.deleteVTDataDefElement(element);
			}
		}

		// finally delete the DataDef
		mTrackerDataAccess.deleteVTDataDef(dataDef);

	}

	/**
	 * return the entity specific Data Definition for the pDataDefKey
	 */
	private VTDataDef getVTDataDef4EntityDef(Long pEntityDefId, String pDataDefKey) throws AlvotoException {
		VTDataDef dataDef = null;

		try {
			dataAccessMgr.beginSession();
			// get VTDataDef List based on the status
			List statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));

			// get the data for the EntityId
			List lDataDefList = mTrackerDataAccess.getVTDataDefByEntityDefId(pEntityDefId, statusList);
			if (lDataDefList != null && lDataDefList.size() != 0) {
				for (int i = 0; i < lDataDefList.size(); i++) {
					dataDef = (VTDataDef) lDataDefList.get(i);
					if (pDataDefKey.equals(dataDef.getDataDefKey())) {
						// Returning from inside the try still runs the finally block, so the
						// session is ended on this path too.
						return dataDef;
					}
				}
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying entity dataDef. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pEntityDefId });
		} catch (AlvotoException be) {
			logger.error("Error while querying entity dataDef. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying entity dataDef. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pEntityDefId });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable te) {
				logger.error("Error closing session.", te);
			}
		}
		// Returns null rather than dataDef, because dataDef still holds the last non-matching
		// entry from the loop.
		return null;
	}

	/**
	 * return the pDataDefKey specific Data Definition for the pTrxDefId
	 */
	private VTDataDef getVTDataDef4TrxDef(Long pTrxDefId, String pDataDefKey) throws AlvotoException {
		VTDataDef dataDef = null;

		try {
			// get VTDataDef List based on the status
			List statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));

			// get the data for the TrxDefId
			List lDataDefList = mTrackerDataAccess.getVTDataDefByTrxDefId(pTrxDefId, statusList);
			if (lDataDefList != null && lDataDefList.size() != 0) {
				for (int i = 0; i < lDataDefList.size(); i++) {
					dataDef = (VTDataDef) lDataDefList.get(i);
					if (pDataDefKey.equals(dataDef.getDataDefKey())) {
						return dataDef;
					}
				}
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying entity dataDef. TrxDefId [" + pTrxDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pTrxDefId });
		} catch (AlvotoException be) {
			logger.error("Error while querying entity dataDef. TrxDefId [" + pTrxDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying entity dataDef. TrxDefId [" + pTrxDefId + "], DataDefKey [" + pDataDefKey + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pTrxDefId });
		}

		return null;
	}

	/**
	 * return the VTDataDefMap for the dataDefId and the parentObjectId and parentObjectType
	 */
	private VTDataDefMap getVTDataDefMap(Long dataDefId, Long parentObjectId, int parentObjectType)
			throws AlvotoException {
		VTDataDefMap vtDataDefMap = null;

		try {
			vtDataDefMap = mTrackerDataAccess.getVTDataDefMapByDataDefIdAndParentObjIdType(dataDefId,
					parentObjectId, new Integer(parentObjectType));
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying VTDataDefMap. dataDefId [" + dataDefId + "] parentObjectId ["
					+ parentObjectId + "] parentObjectType [" + parentObjectType + "]", be);
			// Only parentObjectId is reported as the message argument, not dataDefId.
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { parentObjectId });
		} catch (AlvotoException be) {
			logger.error("Error while querying VTDataDefMap. dataDefId [" + dataDefId + "] parentObjectId ["
					+ parentObjectId + "] parentObjectType [" + parentObjectType + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying VTDataDefMap. dataDefId [" + dataDefId + "] parentObjectId ["
					+ parentObjectId + "] parentObjectType [" + parentObjectType + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { parentObjectId });
		}
		return vtDataDefMap;
	}

	/*
	 *get the VTDataDefTranslation for the src object id 
	 */
	private VTDataDefTranslation getVTDataDefTranslation(Long srcObjectId, int srcObjectType, Long destObjId,
			int destObjectType) throws AlvotoDBException {

		VTDataDefTranslation vtDataDefTranslation = null;

		ArrayList statusList = new ArrayList();
		statusList.add(new Integer(1));

		List objs = mTrackerDataAccess.getVTDataDefTranslation(new Integer(srcObjectType), srcObjectId, new Integer(
				destObjectType), destObjId, null, statusList);

		// Get VTDataDefTranslation from the obj list
		if (objs != null && objs.size() != 0) {
			vtDataDefTranslation = (VTDataDefTranslation) objs.get(0);
		}

		return vtDataDefTranslation;
	}

	/*
	 *get the VTDataDefTranslation for the transactionDef and transactionInput Def mapping
	 */
	private VTDataDefTranslation getVTDataDefTranslation4TrxInputDef(Long trxDefId, String trxDefKey)
			throws AlvotoDBException {
		VTDataDefTranslation vtDataDefTranslation = null;

		ArrayList statusList = new ArrayList();
		statusList.add(new Integer(1));

		// The debug messages are only built when debug logging is on, which avoids string
		// concatenation on every call.
		if (logger.isDebugEnabled()) {
			logger.debug("getVTDataDefTranslation4TrxInputDef : trxDefId [" + trxDefId + "], trxDefKey [" + trxDefKey + "]");
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select dataDefTrans from VTDataDefTranslation dataDefTrans");
		dbQuery.addCompare("dataDefTrans.destObjectType", 1, new Integer(
				OBJECT_TYPE_TXN_DEF));
		dbQuery.addCompare("dataDefTrans.destObjectId", 1, trxDefId);
		dbQuery.addCompare("dataDefTrans.relationType", 1, trxDefKey);
		dbQuery.addInList("dataDefTrans.status", 11, statusList);

		if (logger.isDebugEnabled()) {
			logger.debug("getVTDataDefTranslation4TrxInputDef : trxDefId [" + trxDefId + "] trxDefKey [" + trxDefKey
					+ "]" + " :dbQuery [" + dbQuery + "]" + " Status List [" + statusList + "]");
		}

		List retList = dataAccessMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug("getVTDataDefTranslation4TrxInputDef : trxDefId [" + trxDefId + "] trxDefKey [" + trxDefKey
					+ "]" + " :dbQuery [" + dbQuery + "]" + " Status List [" + statusList + "]" + " Returning list ["
					+ (retList != null ? "Size:" + retList.size() : null) + "]");
		}

		// Get VTDataDefTranslation from the obj list
		if (retList != null && retList.size() > 0) {
			vtDataDefTranslation = (VTDataDefTranslation) retList.get(0);
		}

		return vtDataDefTranslation;
	}

	/*
	 *get the VTDataDefElement for the pDataDefId and pDataElemDefKey
	 */
	private VTDataDefElement getVTDataDefElementByDataDefIdAndElemDefKey(Long pDataDefId, String pDataElemDefKey)
			throws AlvotoException {
		VTDataDefElement vtDataElemDef = null;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getVTDataDefElementByDataDefIdAndElemDefKey : DataDefId [" + pDataDefId + "]"
						+ " dataElemDefKey [" + pDataElemDefKey + "]");
			}
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select dataDefElem from VTDataDefElement dataDefElem");
			dbQuery.addCompare("dataDefElem.dataDefId", 1, pDataDefId);
			dbQuery.addCompare("dataDefElem.defKey", 1, pDataElemDefKey);
			dbQuery.addCompare("dataDefElem.status", 2, new Integer(3));
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				vtDataElemDef = (VTDataDefElement) retList.get(0);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getVTDataDefElementByDataDefId : DataDefId [" + pDataDefId + "]" + " dataElemDefKey ["
						+ pDataElemDefKey + "]" + " Returning VTDataDefElement [" + vtDataElemDef + "]");
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying VTDataDefElement. dataDefId [" + pDataDefId
					+ "], dataElemDefKey [" + pDataElemDefKey + "] ", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDataDefId });
		} catch (AlvotoException be) {
			logger.error("Error while querying VTDataDefElement. dataDefId [" + pDataDefId + "], dataElemDefKey ["
					+ pDataElemDefKey + "] ", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying VTDataDefElement. dataDefId [" + pDataDefId + "], dataElemDefKey ["
					+ pDataElemDefKey + "]", e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] { pDataDefId });
		}
		return vtDataElemDef;
	}

	/*
	 *get the list of VTDataDefElement for the pDataDefid 
	 */
	private List getVTDataDefElements4DataDefId(Long pDataDefId) throws AlvotoException {
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));
		List retList = mTrackerDataAccess.getVTDataDefElementByDataDefId(pDataDefId, statusList);
		return retList;
	}

	/*
	 *get the VTTrxInputDef for the pTrxDefId 
	 */
	private VTTrxInputDef getVTTrxInputDef4TrxDef(Long pTrxDefId) throws AlvotoException {

		VTTrxInputDef txnInputDef = null;
		VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(pTrxDefId);

		// Get the Transaction Input mapping for the Transaction Definition
		VTDataDefTranslation inputToTxnMapping = getVTDataDefTranslation4TrxInputDef(pTrxDefId, txnDef.getTrxDefKey());

		if (inputToTxnMapping == null) {
			logger.error("TxnInput to TransactionDef Mapping not found");
			return null;
		}

		txnInputDef = mTrackerDataAccess.getVTTrxInputDef(inputToTxnMapping.getSrcObjectId());
		return txnInputDef;
	}

	/**
	 * return the VTTrxDefEntityDefMap for the entity instance name.
	 */
	public VTTrxDefEntityDefMap getTrxEntDefMapByEntityInstanceNameInTrxn(String entityInstanceName) {
		if (logger.isDebugEnabled()) {
			logger.debug("getEntityDefNameByEntityInstanceNameInTrxn : entityInstanceName) [" + entityInstanceName + "]");
		}
		VTTrxDefEntityDefMap vtTrxDefEntityDefMap = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select vtTrxDefEntityDefMap from VTTrxDefEntityDefMap vtTrxDefEntityDefMap");
		dbQuery.addCompare("vtTrxDefEntityDefMap.relationType", 1, entityInstanceName);

		// No session is begun here, so the caller's session must be active.
		try {
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				vtTrxDefEntityDefMap = (VTTrxDefEntityDefMap) retList.get(0);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getVTDataDefElementByDataDefId : entityInstanceName) [" + entityInstanceName + "]");
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying VTTrxDefEntityDefMap. entityInstanceName) [" + entityInstanceName
					+ "]", be);
		} catch (AlvotoException be) {
			logger.error("Error while querying VTTrxDefEntityDefMap. entityInstanceName) [" + entityInstanceName + "]",
					be);
		} catch (Exception e) {
			logger.error("Error while querying VTTrxDefEntityDefMap. entityInstanceName) [" + entityInstanceName + "]",
					e);
		}

		return vtTrxDefEntityDefMap;
	}
}
