package com.alvoto.vcrypt.tracker.transaction.util;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is responsible to provide standard methods for GUI to create and maintain the Transactions.
 * 
 */
public class TransactionUIUtil {

	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

	/**
	 * Every public method uses these without a null check, so both must be set before any call.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;

	/**
	 * Object type codes are resolved once, when the class loads.
	 */
	private static int OBJECT_TYPE_TXN_INPUT = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue();
	private static int OBJECT_TYPE_TXN_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();
	private static int OBJECT_TYPE_DATA_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTDataDefMap")
			.getValue();
	private static int OBJECT_TYPE_ENTITY_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDefEntityDefMap")
			.getValue();

	/**
	 * Updates one attribute element of a transaction def's attribute data def in its own session
	 * and returns the stored element. Throws ATTRIBUTE_NOT_FOUND if the transaction has no
	 * attribute data def.
	 */
	public DataElemDef updateAttributeDataDefElement4TrxDef(Long pTrxDefId, DataElemDef pAttrDataElementDef) throws AlvotoException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("updateAttributeDataDefElement4TrxDef : TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + pAttrDataElementDef + "]");
			}

			dataAccessMgr.beginSession();

			VTDataDef dataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
			Long dataDefId = null;
			if (dataDef != null) {
				dataDefId = dataDef.getDataDefId();
			}

			// Validation runs before the missing-data-def check, so it can receive a null
			// dataDefId; ATTRIBUTE_NOT_FOUND is raised only if validation passes.
			if (!validateDataElemDef(dataDefId, pAttrDataElementDef, true, false)) {
				throw new AlvotoException("VALIDATION_FAILED_ATTRIBUTE");
			}

			if (dataDef == null) {
				logger.error("Attributes DataDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("ATTRIBUTE_NOT_FOUND");
			}

			VTDataDefElement dataElemDef = pAttrDataElementDef.getVTDataDefElement();

			// Only the element is saved; the data def is read just to check that it exists.
			VTDataDefElement vtRetDataElemDef = mTrackerDataAccess.setVTDataDefElement(dataElemDef);

			DataElemDef retDataElemDef = new DataElemDef(vtRetDataElemDef);

			if (logger.isDebugEnabled()) {
				logger.debug("updateAttributeDataDefElement4TrxDef : TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + pAttrDataElementDef + "]"
						+ " Returning DataElemDef [" + retDataElemDef + "]");
			}

			return retDataElemDef;

		} catch (AlvotoDBException be) {
			// Every failure path rolls back and opens a new transaction before rethrowing, so no
			// partial update is kept.
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while updating Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", be);

			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pAttrDataElementDef.getName() });

		} catch (AlvotoException be) {
			// Application errors pass through with their own message key; only other errors are
			// mapped to DB_OBJ_UPDATE_ERROR.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;

		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", e);

			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pAttrDataElementDef.getName() });
		} finally {
			try {
				// A failure to close is only logged, so it never replaces the result or the
				// exception already on its way out.
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Deletes an attribute from a transaction def along with everything that refers to it: its
	 * input mapping, its copies in the ext-id, key and name data defs, and finally the attribute
	 * element itself.
	 */
	public boolean deleteAttributeDataDefElement4TrxDef(Long pTrxDefId, DataElemDef pAttrDataElementDef) throws AlvotoException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteAttributeDataDefElement4TrxDef : TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + pAttrDataElementDef + "]");
			}

			dataAccessMgr.beginSession();
			List statusList = new ArrayList();

			VTDataDefElement dataElemDef = pAttrDataElementDef.getVTDataDefElement();

			VTDataDef dataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
			VTDataDefMap dataDefMap = this.getVTDataDefMap(dataDef.getDataDefId(), pTrxDefId, UserDefEnum.getElement(
					"alvoto.object.type.enum", "VTTrxDef").getValue());
			VTTrxInputDef txnInputDef = this.getVTTrxInputDef4TrxDef(pTrxDefId);

			// first delete the mapping of attribute with link items of Transaction Input design tab

			if (txnInputDef != null) {
				VTDataDefTranslation inputToTxnDataMapping = this.getVTDataDefTranslation(txnInputDef.getTrxDefId(), OBJECT_TYPE_TXN_INPUT, dataDefMap
						.getMapId(), OBJECT_TYPE_DATA_DEF_MAP);

				if (inputToTxnDataMapping != null) {
					statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));

					List elementMappings = mTrackerDataAccess.getVTDataDefElementTranslationByDestElemId(pAttrDataElementDef.getDataDefElemId(),
							inputToTxnDataMapping.getTranslationId(), statusList);

					if (elementMappings != null && elementMappings.size() > 0) {
						// Only the first matching element translation is removed.
						VTDataDefElementTranslation elementMapping = (VTDataDefElementTranslation) elementMappings.get(0);

						// The list is reused, so this query gets 1, 2, 1, 2: the same two status
						// values as the lookup above.
						statusList.add(new Integer(1));
						statusList.add(new Integer(2));

						List sourceElementMappings = mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementMapping.getDestMapId(),
								statusList);

						if (sourceElementMappings != null && sourceElementMappings.size() > 0) {
							// Source elements hang off the element translation's destMapId, so
							// they are deleted before that translation to leave no rows pointing
							// at a removed translation.
							for (int i = 0; i < sourceElementMappings.size(); i++) {
								VTTranslationSourceElement mapping = (VTTranslationSourceElement) sourceElementMappings.get(i);
								mTrackerDataAccess.deleteVTTranslationSourceElement(mapping);
							}
						}
						mTrackerDataAccess.deleteVTDataDefElementTranslation(elementMapping);
					}
				}
			}

			// delete the attribute from the ExtId, key and name data defs, where it exists there.

			VTDataDef extIdDataDef = getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_EXTID);

			if (extIdDataDef != null) {
				// The ext-id, key and name data defs hold their own elements for the attribute,
				// matched by defKey rather than id, and each is removed only where present.
				VTDataDefElement extIdElement = getVTDataDefElementByDataDefIdAndElemDefKey(extIdDataDef.getDataDefId(), dataElemDef.getDefKey());

				if (extIdElement != null) {
					mTrackerDataAccess.deleteVTDataDefElement(extIdElement);
				}
			}

			VTDataDef keyDataDef = getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_KEY);

			if (keyDataDef != null) {
				VTDataDefElement keyElement = getVTDataDefElementByDataDefIdAndElemDefKey(keyDataDef.getDataDefId(), dataElemDef.getDefKey());

				if (keyElement != null) {
					mTrackerDataAccess.deleteVTDataDefElement(keyElement);
				}
			}

			VTDataDef nameDataDef = getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_NAME);

			if (nameDataDef != null) {
				VTDataDefElement nameElement = getVTDataDefElementByDataDefIdAndElemDefKey(nameDataDef.getDataDefId(), dataElemDef.getDefKey());

				if (nameElement != null) {
					mTrackerDataAccess.deleteVTDataDefElement(nameElement);
				}
			}

			// delete attribute from transaction data def.
			mTrackerDataAccess.deleteVTDataDefElement(dataElemDef);

			if (logger.isDebugEnabled()) {
				logger.debug("deleteAttributeDataDefElement4TrxDef : TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + pAttrDataElementDef + "]"
						+ " Returning [" + true + "]");
			}

			// Success always returns true; every failure throws instead of returning false.
			return true;

		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while deleting Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", be);

			// The database cause is logged here; the caller only gets the message key and the
			// element name.
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pAttrDataElementDef.getName() });

		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while deleting Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", be);

			throw be;

		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while deleting Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", e);

			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pAttrDataElementDef.getName() });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Maps input items to one attribute of the transaction def. The destination and at least one
	 * source are required, and the transaction must already have an input-def translation.
	 */
	public TransactionDataElementMapping setTxnDataElemDefMapping(Long pTrxDefId, TransactionDataElementMapping pTxnDataElementMapping)
			throws AlvotoException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("createTxnDataElemDefMapping : TransactionDataElementMapping [" + pTxnDataElementMapping + "]");
			}

			// One timestamp for the whole call, so every row written by
			// updateTransactionDataMapping carries the same update time.
			Date updateTime = new Date();

			dataAccessMgr.beginSession();

			// These checks run after beginSession, so a rejected input still goes through rollback
			// and endSession.
			if (pTrxDefId == null) {
				logger.error("TransactionDefId is NULL");
				throw new AlvotoException("TRX_ID_NULL");
			}

			if (pTxnDataElementMapping.getDestElementDefId() == null) {
				logger.error("Destination ElementDefId is NULL");
				throw new AlvotoException("DESTINATION_ELEMENT_NULL");
			}

			// At least one source is required; both null and empty lists are rejected.
			if (pTxnDataElementMapping.getSourceElementDefIds() == null || pTxnDataElementMapping.getSourceElementDefIds().size() == 0) {
				logger.error("Source ElementDefs are not added");
				throw new AlvotoException("SOURCE_NULL");
			}

			VTDataDef dataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);

			if (dataDef == null) {
				logger.error("Attributes DataDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("ATTRIBUTE_NOT_FOUND");
			}

			VTDataDefMap dataDefMap = this.getVTDataDefMap(dataDef.getDataDefId(), pTrxDefId, UserDefEnum.getElement(
					"alvoto.object.type.enum", "VTTrxDef").getValue());

			// by default all source items must be mapped from input items only.
			VTDataDefTranslation inputDataTranslation = null;
			// A null source id finds the translation from any input def into this transaction def;
			// its source id then becomes the source of the element mapping below.
			inputDataTranslation = this.getVTDataDefTranslation(null, OBJECT_TYPE_TXN_INPUT, pTrxDefId, OBJECT_TYPE_TXN_DEF);

			if (inputDataTranslation == null) {
				logger.error("Mapping for TxnInputDef to TxnDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("MAPPING_NOT_FOUND");
			}

			VTDataDefTranslation txnDataTranslation = this.getVTDataDefTranslation(inputDataTranslation.getSrcObjectId(), OBJECT_TYPE_TXN_INPUT,
					dataDefMap.getMapId(), OBJECT_TYPE_DATA_DEF_MAP);

			// The translation from the input def to the data-def map is created once, with status
			// 1, and reused by later calls for the same pair.
			if (txnDataTranslation == null) {
				txnDataTranslation = new VTDataDefTranslation();

				txnDataTranslation.setSrcObjectId(inputDataTranslation.getSrcObjectId());
				txnDataTranslation.setSrcObjectType(inputDataTranslation.getSrcObjectType());
				txnDataTranslation.setDestObjectId(dataDefMap.getMapId());
				txnDataTranslation.setDestObjectType(OBJECT_TYPE_DATA_DEF_MAP);
				txnDataTranslation.setRelationType(dataDefMap.getRelationType());

				txnDataTranslation.setStatus(1);

				txnDataTranslation.setName("Data Translation mapping from TxnInputDef: [" + inputDataTranslation.getSrcObjectId()
						+ "] to TrxProfile of TransactionDef: [" + pTrxDefId + "]");

				txnDataTranslation = mTrackerDataAccess.createVTDataDefTranslation(txnDataTranslation);
			}

			updateTransactionDataMapping(pTxnDataElementMapping, txnDataTranslation, updateTime);

			if (logger.isDebugEnabled()) {
				logger.debug("setTxnDataElemDefMapping : TransactionDataElementMapping [" + pTxnDataElementMapping
						+ "] Returning TransactionDataElementMapping [" + pTxnDataElementMapping + "]");
			}

			// The caller's own mapping object is returned, not a copy read back from storage.
			return pTxnDataElementMapping;

		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while updating Txn DataElement Mapping. TransactionDataElementMapping [" + pTxnDataElementMapping + "]", be);

			throw new AlvotoException("ERROR_UPDATING_MAPPING");

		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn DataElement Mapping. TransactionDataElementMapping [" + pTxnDataElementMapping + "]", be);

			throw be;

		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn DataElement Mapping. TransactionDataElementMapping [" + pTxnDataElementMapping + "]", e);

			throw new AlvotoException("ERROR_UPDATING_MAPPING");
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Maps input items to a data element of one entity instance of the transaction def. The entity
	 * map id must be one of the transaction's entity instances.
	 */
	public TransactionDataElementMapping setTxnEntityDataElemDefMapping(Long pTrxDefId, Long pEntityDefMapId,
			TransactionDataElementMapping pTxnDataElementMapping) throws AlvotoException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("setTxnEntityDataElemDefMapping : TransactionDataElementMapping [" + pTxnDataElementMapping + "]");
			}

			dataAccessMgr.beginSession();

			Date updateTime = new Date();

			if (pTrxDefId == null) {
				logger.error("TransactionDefId is NULL");
				throw new AlvotoException("TRX_ID_NULL");
			}

			if (pEntityDefMapId == null) {
				logger.error("EntityDefMapId is NULL");
				throw new AlvotoException("ENTITY_NOT_SELECTED");
			}

			if (pTxnDataElementMapping.getDestElementDefId() == null) {
				logger.error("Destination ElementDefId is NULL");
				throw new AlvotoException("DESTINATION_ELEMENT_NOT_SELECTED");
			}

			// Unlike setTxnDataElemDefMapping, an empty source list is accepted here; only null is
			// rejected.
			if (pTxnDataElementMapping.getSourceElementDefIds() == null) {
				logger.error("Source ElementDefIds are not added");
				throw new AlvotoException("SOURCE_NOT_SELECTED");
			}

			// Entity instances of the transaction, searched below for the requested map id.
			TransactionEntityMapDef[] txnEntityMapDefs = this.getEntityInstanceDefsWithRelatedEntities4TrxDef(pTrxDefId);

			if (txnEntityMapDefs == null || txnEntityMapDefs.length == 0) {
				logger.error("No Transaction Entities found for TransactionDefId [" + pTrxDefId + "]");

				throw new AlvotoException("ENTITIES_NOT_FOUND");
			}

			TransactionEntityMapDef txnEntityMapDef = null;
			for (int i = 0; i < txnEntityMapDefs.length; i++) {
				// Only an entity map belonging to this transaction def is accepted, so a map id
				// from another transaction ends in ENTITIES_NOT_FOUND.
				if (txnEntityMapDefs[i].getTrxEntDefMapId().equals(pEntityDefMapId)) {
					txnEntityMapDef = txnEntityMapDefs[i];
					break;
				}
			}

			if (txnEntityMapDef == null) {
				logger.error("Transaction Entity instance not found for TransactionDefId [" + pTrxDefId + "], EntityDefMapId [" + pEntityDefMapId
						+ "]");

				throw new AlvotoException("ENTITIES_NOT_FOUND");
			}

			VTDataDefTranslation inputDataTranslation = null;
			inputDataTranslation = this.getVTDataDefTranslation(null, OBJECT_TYPE_TXN_INPUT, pTrxDefId, OBJECT_TYPE_TXN_DEF);

			if (inputDataTranslation == null) {
				logger.error("Mapping for TxnInputDef to TxnDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("MAPPING_TRX_INPUT_NOT_FOUND");
			}

			VTDataDefTranslation txnDataTranslation = this.getVTDataDefTranslation(inputDataTranslation.getSrcObjectId(), OBJECT_TYPE_TXN_INPUT,
					txnEntityMapDef.getTrxEntDefMapId(), OBJECT_TYPE_ENTITY_DEF_MAP);

			// Created once per input def and entity map pair, with the entity map's relation type,
			// and reused afterwards.
			if (txnDataTranslation == null) {
				txnDataTranslation = new VTDataDefTranslation();

				txnDataTranslation.setSrcObjectId(inputDataTranslation.getSrcObjectId());
				txnDataTranslation.setSrcObjectType(inputDataTranslation.getSrcObjectType());
				txnDataTranslation.setDestObjectId(txnEntityMapDef.getTrxEntDefMapId());
				txnDataTranslation.setDestObjectType(OBJECT_TYPE_ENTITY_DEF_MAP);
				txnDataTranslation.setRelationType(txnEntityMapDef.getRelType());

				txnDataTranslation.setStatus(1);

				txnDataTranslation.setName("Data Translation mapping from TxnInputDef: [" + inputDataTranslation.getSrcObjectId()
						+ "] to EntityMapDef: [" + txnEntityMapDef.getTrxEntDefMapId() + "] of TransactionDef: [" + pTrxDefId + "]");

				txnDataTranslation = mTrackerDataAccess.createVTDataDefTranslation(txnDataTranslation);
			}

			updateTransactionDataMapping(pTxnDataElementMapping, txnDataTranslation, updateTime);

			return pTxnDataElementMapping;

		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while updating Txn Entity Instance DataElement Mapping. TransactionDataElementMapping ["
					+ pTxnDataElementMapping + "]", be);

			throw new AlvotoException("ERROR_UPDATING_MAPPING");

		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn Entity Instance DataElement Mapping. TransactionDataElementMapping [" + pTxnDataElementMapping
					+ "]", be);

			throw be;

		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn Entity Instance DataElement Mapping. TransactionDataElementMapping [" + pTxnDataElementMapping
					+ "]", e);

			throw new AlvotoException("ERROR_UPDATING_MAPPING");
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

}
