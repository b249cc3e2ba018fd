package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the transaction definition screens. Each public method opens its own data access
 * session, rolls the session's work back on any error and always ends the session in a finally
 * block.
 */
public class TransactionUIUtil {

	private final static Logger logger 
		= Logger.getLogger(TransactionUIUtil.class);

	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	
	private VCryptDataAccessMgr dataAccessMgr = null;

	/**
	 * These object type codes are looked up once, when the class loads, from the
	 * "alvoto.object.type.enum" user-defined enum. Translations and maps are keyed by (object id,
	 * object type) pairs built from them.
	 */
	private static int OBJECT_TYPE_TXN_INPUT = UserDefEnum.getElement(
		"alvoto.object.type.enum", "VTTrxInputDef").getValue();

	private static int OBJECT_TYPE_DATA_DEF_MAP = UserDefEnum.getElement(
		"alvoto.object.type.enum", "VTDataDefMap").getValue();

	private static int OBJECT_TYPE_ENTITY_DEF_MAP = UserDefEnum.getElement(
		"alvoto.object.type.enum", "VTTrxDefEntityDefMap").getValue();

	/**
	 * Marks the definition as status 2 without checking its current status, so an active or an
	 * already disabled definition ends up at status 2. It returns true on success; every failure
	 * is thrown.
	 */
	public boolean disableTransactionDef(TransactionDef pTxnDef)
		throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("disableTransactionDef :  TransactionDef ["
					+ pTxnDef + "]");
			}
			dataAccessMgr.beginSession();
			VTTrxDef txnDef = mTrackerDataAccess
				.getVTTrxDef(pTxnDef.getTransactionDefId());
			if (txnDef == null) {
				throw new AlvotoException("TRANSACTION_NOT_FOUND");
			}
			txnDef.setStatus(2);
			txnDef = mTrackerDataAccess.setVTTrxDef(txnDef);
			if (logger.isDebugEnabled()) {
				logger.debug("disableTransactionDef : TransactionDef [" + pTxnDef
					+ "]" + "  Returning boolean 'True' status");
			}
		} catch (AlvotoDBException be) {
			// Any failure, including a missing definition, undoes the session's work before the
			// error is logged and rethrown.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Database Error while disabling TransactionDef. TransactionDef ["
				+ pTxnDef + "]", be);
			// Database errors reach the caller only as this generic message code. AlvotoException
			// codes from the second catch pass through unchanged.
			throw new AlvotoException("ERROR_DISABLE_TRANSACTION");
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Error while disabling TransactionDef. TransactionDef ["
				+ pTxnDef + "]", be);
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Error while disabling TransactionDef. TransactionDef ["
				+ pTxnDef + "]", e);
			throw new AlvotoException("ERROR_DISABLE_TRANSACTION");
		} finally {
			// A failure while closing the session is only logged, so it neither hides the original
			// exception nor changes the return value.
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
		return true;
	}

	/**
	 * Deletes a definition together with its dependent rows, all in one session. Dependents are
	 * removed before the rows they refer to, and the VTTrxDef itself goes last. Status 1 cannot be
	 * deleted at all, and status 2 can be deleted only when it has no transaction logs.
	 */
	public boolean deleteTransactionDef(TransactionDef pTxnDef) 
		throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteTransactionDef :  TransactionDef ["
					+ pTxnDef + "]");
			}
			dataAccessMgr.beginSession();
			VTTrxDef txnDef = mTrackerDataAccess
				.getVTTrxDef(pTxnDef.getTransactionDefId());
			if (txnDef == null) {
				throw new AlvotoException("TRANSACTION_NOT_FOUND");
			}
			// don't allow to delete active transactions
			if (txnDef.getStatus() == 1)  {
				throw new AlvotoException("DELETE_TRX_NOT_ALLOWED");
			}
			// don't allow to delete disabled transactions if it has transaction logs
			else if (	txnDef.getStatus() == 2 && 
					mTrackerDataAccess.getTransactionLogCount(txnDef.getTrxDefId()) > 0) {
				throw new AlvotoException("DELETE_TRX_NOT_ALLOWED");
			}
			Long txnDefId = pTxnDef.getTransactionDefId();
			// May be null. In that case every translation cleanup below is skipped, and only the
			// entity maps and data definitions are removed.
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(txnDefId);

			// Only rows at status 1 or 2 are fetched here and in the lookups below. Rows already
			// at status 3 are left untouched.
			List statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List retList = mTrackerDataAccess
				.getVTTrxDefEntityDefMapByTrxDefId(txnDefId, statusList, true);
			// deleting entities
			if (retList != null && retList.size() > 0) {
				// For each entity map, the order is: translation source elements, then element
				// translations, then the translation, then the map itself.
				for (int i = 0; i < retList.size(); i++) {
					VTTrxDefEntityDefMap entityDefInstance = (VTTrxDefEntityDefMap) retList
						.get(i);
					// delete mapping
					if (txnInputDef != null) {
						VTDataDefTranslation entityTranslation = 
							getVTDataDefTranslation(txnInputDef.getTrxDefId(),
								OBJECT_TYPE_TXN_INPUT,
								entityDefInstance.getMapId(),
								OBJECT_TYPE_ENTITY_DEF_MAP);
						if (entityTranslation != null) {
							statusList = new ArrayList();
							statusList.add(new Integer(1));
							statusList.add(new Integer(2));
							List mappingList = mTrackerDataAccess
								.getVTTranslationSourceElementsByTranslationId(
									entityTranslation.getTranslationId(),
									statusList);
							if (mappingList != null && mappingList.size() > 0) {
								for (int mIndex = 0; mIndex < mappingList.size(); mIndex++) {
									VTTranslationSourceElement mapping = (VTTranslationSourceElement) mappingList
										.get(mIndex);
									mapping.setStatus(3);
									mTrackerDataAccess
										.deleteVTTranslationSourceElement(mapping);
								}
							}
							statusList = new ArrayList();
							statusList.add(new Integer(1));
							statusList.add(new Integer(2));
							List txnElemList = mTrackerDataAccess
								.getVTDataDefElementTranslationByTranslationId(
									entityTranslation.getTranslationId(),
									statusList);
							if (txnElemList != null && txnElemList.size() > 0) {
								for (int teIndex = 0; teIndex < txnElemList
									.size(); teIndex++) {
									VTDataDefElementTranslation txnElem = 
										(VTDataDefElementTranslation) txnElemList
											.get(teIndex);
									
									txnElem.setStatus(3);
									mTrackerDataAccess
										.deleteVTDataDefElementTranslation(txnElem);
								}
							}
							mTrackerDataAccess.deleteVTDataDefTranslation(
								entityTranslation);
						}
					}
					// The entity map is deleted even when no translation was found for it.
					mTrackerDataAccess.deleteVTTrxDefEntityDefMap(
						entityDefInstance);
				}
			}
			VTDataDef dataDef;
			// This handles the transaction's own data definition, whose map has the VTTrxDef
			// object type as its parent.
			dataDef = getVTDataDef4TrxDef(txnDefId,
				EntityDef.DATA_DEF_DATA);
			if (dataDef != null) {
				statusList = new ArrayList();
				statusList.add(new Integer(1));
				statusList.add(new Integer(2));
                                VTDataDefMap dataDefMap = 
					getVTDataDefMap(dataDef.getDataDefId(),
						txnDefId,
						UserDefEnum.getElement(
							"alvoto.object.type.enum",
							"VTTrxDef")
								.getValue());
				if (txnInputDef != null) {
					VTDataDefTranslation txnDataTranslation =
						getVTDataDefTranslation(txnInputDef.getTrxDefId(),
							OBJECT_TYPE_TXN_INPUT,
							dataDefMap.getMapId(),
							OBJECT_TYPE_DATA_DEF_MAP);
					if (txnDataTranslation != null) {
						statusList = new ArrayList();
						statusList.add(new Integer(1));
						statusList.add(new Integer(2));
						List mappingList = mTrackerDataAccess
							.getVTTranslationSourceElementsByTranslationId(
								txnDataTranslation.getTranslationId(),
								statusList);
						if (mappingList != null && mappingList.size() > 0) {
							for (int mIndex = 0; mIndex < mappingList.size(); mIndex++) {
								VTTranslationSourceElement mapping = (VTTranslationSourceElement) mappingList
									.get(mIndex);
								mapping.setStatus(3);
								mTrackerDataAccess
									.deleteVTTranslationSourceElement(mapping);
							}
						}
						statusList = new ArrayList();
						statusList.add(new Integer(1));
						statusList.add(new Integer(2));
						List txnElemList = mTrackerDataAccess
							.getVTDataDefElementTranslationByTranslationId(
								txnDataTranslation.getTranslationId(),
								statusList);
						if (txnElemList != null && txnElemList.size() > 0) {
							for (int teIndex = 0; teIndex < txnElemList
								.size(); teIndex++) {
								VTDataDefElementTranslation txnElem = 
									(VTDataDefElementTranslation) txnElemList
										.get(teIndex);
								
								txnElem.setStatus(3);
								mTrackerDataAccess
									.deleteVTDataDefElementTranslation(txnElem);
							}
						}
						mTrackerDataAccess.deleteVTDataDefTranslation(
							txnDataTranslation);
					}
				}
				// This reuses the status list built just after the null check on dataDef, which
				// holds 1 and 2.
				List txnDataList = mTrackerDataAccess
					.getVTDataDefElementByDataDefId(
						dataDef.getDataDefId(), statusList);
				for (int i = 0; i < txnDataList.size(); i++) {
					VTDataDefElement txnElem = (VTDataDefElement) txnDataList
						.get(i);
					txnElem.setStatus(3);
					mTrackerDataAccess.deleteVTDataDefElement(txnElem);
				}
				// The map and the data definition are removed only after all of their elements.
				mTrackerDataAccess.deleteVTDataDefMap(dataDefMap);
				mTrackerDataAccess.deleteVTDataDef(dataDef);
			}
			statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			int parentObjectType = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef")
				.getValue();
			// Any other data definitions still linked to the transaction at status 1 or 2 are
			// removed through the shared helper, with VTTrxDef as the parent type.
			List lDataDefList = mTrackerDataAccess.getVTDataDefByTrxDefId(
				txnDefId, statusList);
			if (lDataDefList != null && lDataDefList.size() > 0) {
				for (int i = 0; i < lDataDefList.size(); i++) {
					dataDef = (VTDataDef) lDataDefList.get(i);
					deleteDataDefAndItsElements(dataDef.getDataDefId(), txnDefId,
						parentObjectType);
				}
			}
			if (txnInputDef != null) {
                               parentObjectType = UserDefEnum.getElement(
                                       "alvoto.object.type.enum", "VTTrxInputDef")
                               .getValue();
				List dataDefMapList = mTrackerDataAccess
					.getVTDataDefMapByParentObjIdAndType(
						txnInputDef.getTrxDefId(),
						new Integer(parentObjectType));
				if (dataDefMapList != null && dataDefMapList.size() > 0) {
					// Only the first data definition mapped to the input definition is deleted.
					VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMapList
						.get(0);
					dataDef = mTrackerDataAccess.getVTDataDef(dataDefMap
						.getDataDefId());
					deleteDataDefAndItsElements(dataDef.getDataDefId(), txnInputDef
						.getTrxDefId(), parentObjectType);

				}
				// delete translation
				VTDataDefTranslation vtDataDefTranslation = 
					getVTDataDefTranslation4TrxInputDef(
						txnDef.getTrxDefId(),
						txnDef.getTrxDefKey());
				mTrackerDataAccess.deleteVTDataDefTranslation(
					vtDataDefTranslation);
				mTrackerDataAccess.deleteVTTrxInputDef(txnInputDef);
			}
			// The definition row is deleted by id only after everything that refers to it is gone.
			mTrackerDataAccess.deleteVTTrxDef(txnDefId);
			if (logger.isDebugEnabled()) {
				logger.debug("deleteTransactionDef : TransactionDef [" + pTxnDef
					+ "]" + "  Returning boolean 'True' status");
			}
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Database Error while deleting TransactionDef. TransactionDef ["
				+ pTxnDef + "]", be);
			// The message code carries the definition's name as its argument.
			throw new AlvotoException("DB_OBJ_DELETE_ERROR",
				new Object[] {pTxnDef.getName()});
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Error while deleting TransactionDef. TransactionDef ["
				+ pTxnDef + "]", be);
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
				"Error while deleting TransactionDef. TransactionDef ["
				+ pTxnDef + "]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR",
				new Object[] {pTxnDef.getName()});
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
		return true;
	}
         
	/**
	 * This method will activate the transaction definition for which the definition Id passed to it.
	 * 
	 * @param pTxnDef TransactionDef object with required data.
	 * @throws AlvotoException if any error occurred while doing database operation.
	 * @return boolean
	 */
	public boolean activateTransactionDef( TransactionDef pTxnDef )
			throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
                         	logger.debug("activateTransactionDef :  TransactionDef [" + pTxnDef + "]");
                    	}
			// Checks run in a fixed order, and the first one that fails aborts activation with its
			// own message code. The order is: definition exists, input translation exists, input
			// definition exists, source data exists, every data element is mapped, and every
			// entity is mapped with its required elements.
			dataAccessMgr.beginSession();

			Long txnDefId = pTxnDef.getTransactionDefId();
			VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(txnDefId);
			if (txnDef == null) {
				throw new AlvotoException("TRANSACTION_NOT_FOUND");
			}
			// The translation is found by the definition's id and key. A definition with no input
			// mapping cannot be activated.
			VTDataDefTranslation vtDataDefTranslation = 
				getVTDataDefTranslation4TrxInputDef(
					txnDef.getTrxDefId(),
					txnDef.getTrxDefKey());

			if (vtDataDefTranslation == null) {
				// throw mapping not found exception.
				throw 
					new AlvotoException("TRANSACTION_INPUT_DEF_NOT_MAPPED");
			}

			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(txnDefId);
			if ( txnInputDef == null ) {
				throw new AlvotoException("TRANSACTION_DEF_NOT_FOUND_ACTIVE");
			}

			// check if any source data is defined.
			DataElemDef[] sourceDataElementDefs = 
				getSourceDataElemDefs4TrxDef(txnDefId);
			// At least one source data element must be defined. Both null and an empty array are
			// rejected.
			if ( sourceDataElementDefs == null || sourceDataElementDefs.length == 0 ) {
				throw new AlvotoException("SOURCE_DATA_NOT_FOUND_ACTIVE ");
			}
			
			// if transaction definition contains data, then it needs to be mapped.
			// else transaciton can be activated.
			DataElemDef[] dataElemDefs =
				getAttributeDataElemDefs4TrxDef(txnDefId);
			if (	dataElemDefs != null &&
				dataElemDefs.length > 0 )  {

				
				// This part runs only when the transaction has attribute data. Entities are
				// checked separately below.
				VTDataDef dataDef	= getVTDataDef4TrxDef(
							pTxnDef.getTransactionDefId(),
							EntityDef.DATA_DEF_DATA);

				VTDataDefMap dataDefMap = getVTDataDefMap(
								dataDef.getDataDefId(), txnDefId,
								UserDefEnum.getElement(
									"alvoto.object.type.enum",
									"VTTrxDef")
										.getValue());

				VTDataDefTranslation txnDataMappingDef =
					getVTDataDefTranslation(
						txnInputDef.getTrxDefId(),
						OBJECT_TYPE_TXN_INPUT,
						dataDefMap.getMapId(),
						OBJECT_TYPE_DATA_DEF_MAP);
				if ( txnDataMappingDef == null ) {
					logger.error("Mapping not found for Transaction Data."
						+ " transactionDefId ["
						+ txnDefId + "]");
					throw new AlvotoException("MAPPING_NOT_FOUND_ACTIVE");
				}

				
				// check if every transaction data is mapped or not. 
				// if there is no mapping then throw error.
				for ( int i=0; i<dataElemDefs.length; i++ ) {

					List statusList = new ArrayList();
							statusList.add(new Integer(1));
							statusList.add(new Integer(2));

					List txnDataElementMappings = 
						mTrackerDataAccess
							.getVTDataDefElementTranslationByDestElemId(
								dataElemDefs[i].getDataDefElemId(),
								txnDataMappingDef.getTranslationId(),
								statusList);
					// Every attribute data element needs at least one element translation at
					// status 1 or 2 under the data translation. The first unmapped element's name
					// is reported.
					if ( 	txnDataElementMappings == null ||
						txnDataElementMappings.size() == 0 ) {

						throw new AlvotoException("TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE",
								new Object[] {dataElemDefs[i].getName()});
					}
				}
			}

			// check for entities
			TransactionEntityMapDef[] txnEntities = 			
						getEntityInstanceDefs4TrxDef(txnDefId);
			// A definition with no entities skips this block. Each entity present needs a
			// translation.
			if ( txnEntities != null && txnEntities.length > 0 ) {
				for ( int i=0; i<txnEntities.length; i++ ) {

					VTDataDefTranslation entityTranslation = 
							getVTDataDefTranslation(
								txnInputDef.getTrxDefId(), 
								OBJECT_TYPE_TXN_INPUT,
								txnEntities[i].getTrxEntDefMapId(),
								OBJECT_TYPE_ENTITY_DEF_MAP);
					if ( entityTranslation == null ) {
						throw new AlvotoException("MAPPING_NOT_FOUND_ENTITY_ACTIVE");
					}

					List dataElemDefsList = 
						getDataElemDefList4Entity(		
							txnEntities[i].getEntityDefId());
					if ( dataElemDefsList != null && dataElemDefsList.size() > 0 ) {
						for ( int j=0; j<dataElemDefsList.size(); j++ ) {
							DataElemDef dataElemDef = (DataElemDef) dataElemDefsList.get(j);
							// Only required entity elements must be mapped. Optional ones may stay
							// unmapped without blocking activation.
							if ( dataElemDef.getIsRequired() ) {
								List statusList = new ArrayList();
								statusList.add(new Integer(1));
								statusList.add(new Integer(2));

								List txnDataElementMappings = 
									mTrackerDataAccess
										.getVTDataDefElementTranslationByDestElemId(
											dataElemDef.getDataDefElemId(),
											entityTranslation
												.getTranslationId(),
											statusList);
								if (  	txnDataElementMappings == null ||
									txnDataElementMappings.size() == 0 ) {

									throw new AlvotoException("TXN_ENTITY_MAPPING_REQUIRED_TO_ACTIVATE",
										new Object[] {dataElemDef.getName(), txnEntities[i].getName()});
								}
							}
						}
					}
				}

			}

			// The status becomes 1 only after all checks pass. The current status is not checked,
			// so a disabled definition can be reactivated here.
			txnDef.setStatus(1);
                         	txnDef = mTrackerDataAccess.setVTTrxDef(txnDef);
                         	if (logger.isDebugEnabled()) {
                                 	logger.debug("activateTransactionDef : TransactionDef [" + pTxnDef + "]"
                                          	+ "  Returning boolean 'True' status");
                         	}
                 	} catch (AlvotoDBException be) {
                         	dataAccessMgr.rollbackAndCreateNewTransaction();
                         	logger.error("Database Error while activating TransactionDef. TransactionDef [" +
                                          	pTxnDef + "]",
                                       	be);
                         	throw new AlvotoException("ERROR_ACTIVATE_TRANSACTION");
                 	} catch (AlvotoException be) {
                         	dataAccessMgr.rollbackAndCreateNewTransaction();
                         	logger.error("Error while activating TransactionDef. TransactionDef [" +
                                      pTxnDef + "]",
                                      	be);
                         	throw be;
                 	} catch (Exception e) {
                         	dataAccessMgr.rollbackAndCreateNewTransaction();
                         	logger.error("Error while activating TransactionDef. TransactionDef [" +
                                      pTxnDef + "]",
                                      	e);
                         	throw new AlvotoException("ERROR_ACTIVATE_TRANSACTION");
                 	} finally {
                        	try {
                                 	dataAccessMgr.endSession();
                     	} catch (Throwable t) {
                             	logger.error("Error closing session.", t);
                     	}
             	}
         	return true;
	}

	/**
	 * If the parameter 'pIsUpdate' is passed as true then the validation check
	 * will be done for updation. The validation checks that the name, key and description
	 * are not empty and that the name and key are not duplicate. The status of Transaction
	 * Definition is taken into consideration while doing the validation. The Transactions
	 * that are in deleted status are not considered for duplicate check.
	 * 
	 * @param pTxnDef the Transaction Definition object
	 * @param pIsUpdate states whether the validation
	 *        is being done for updation operation.
	 *
	 * @throws AlvotoException with the proper message code to be shown in
	 *        UI if the validation is failing.
	 * @return boolean always returns true.
	 */
	public boolean validateTransactionDef(TransactionDef pTxnDef, boolean pIsUpdate)
                throws AlvotoException {
		
                if (logger.isDebugEnabled()) {
                        logger.debug("validateTransactionDef : TransactionDef [" + pTxnDef + "]"
							+ " Is Update ["
							+ pIsUpdate
                                  			+ "]");
                }
                // This is never set to false. Failed validation is reported only by exception, so
                // callers see either true or an exception.
                boolean retValidationStatus = true;
                // checking transaction name             
		if ( StringUtil.isEmpty(pTxnDef.getName()) ) {
			throw new AlvotoException("EMPTY_TRANSACTION_NAME");
		}
		if ( StringUtil.isEmpty(pTxnDef.getTransactionDefKey()) ) {
			throw new AlvotoException("EMPTY_TRANSACTION_KEY");
		}
		if ( StringUtil.isEmpty(pTxnDef.getDescription()) ) {
			throw new AlvotoException("EMPTY_TRANSACTION_DESCRIPTION");
		}
		List statusList = new ArrayList();
                statusList.add(new Integer(1));
                statusList.add(new Integer(2));
		
		// Names are compared case-insensitively against lowercased column values. For example,
		// "Wire Transfer " with a trailing space is compared as "wire transfer".
		String txnName = pTxnDef.getName().trim();
		// convert to DB format
		txnName = txnName.toLowerCase();
                // check whether duplicate transaction name/key with diff wrong ids
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                // This looks for definitions at status 1 or 2 that share this name or key, so
                // deleted definitions never count as duplicates.
                dbQuery.setQueryString(
                   "select trxDef from VTTrxDef trxDef");
                dbQuery.addInList("trxDef.status",
                   11, statusList);
                AlvotoConditionExpr orCondition = new AlvotoConditionExpr(
                   101);
                orCondition.addCompare("lower(trxDef.name)",
                   1, txnName);
                orCondition.addCompare("lower(trxDef.trxDefKey)",
                   1,
                   pTxnDef.getTransactionDefKey().toLowerCase());
		dbQuery.addCondition(
                   orCondition, 100);
                List retList = dataAccessMgr.executeDBQuery(dbQuery);
                // if same txn is being updated
                if ( retList != null && retList.size() > 0 ) {
				// When creating, any match is a duplicate. When updating, a match is allowed only
				// if it is the definition being updated. For example, updating id 5 passes when
				// the only match is id 5, but fails if id 7 already holds the key.
				if ( !pIsUpdate ) {
					throw new AlvotoException("DUPLICATE_TRANSACTION");
				} else {
					for ( int i=0; i<retList.size(); i++ ) {
						VTTrxDef trxDef = (VTTrxDef) retList.get(i);
						// Ids are compared with equals() because they are boxed values, so two
						// equal Longs match even when they are distinct objects.
						if ( !trxDef.getTrxDefId().equals(pTxnDef.getTransactionDefId()) ) {
							throw new AlvotoException("DUPLICATE_TRANSACTION");
						}
					}
				}
                }
                if (logger.isDebugEnabled()) {
                        logger.debug("validateTransactionDef : TransactionDef [" + pTxnDef + "]"
								+ " Is Update ["
								+ pIsUpdate + "]"
                                  + " Returning Validation Status ["
                                  + retValidationStatus + "]");
                }
                return retValidationStatus;
     }
}
