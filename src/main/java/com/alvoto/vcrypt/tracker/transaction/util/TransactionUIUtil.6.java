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
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and removes the rows that tie entity definitions and attribute data elements to a
 * transaction definition. Each public write method works inside one data access session. It rolls
 * back on any error and ends the session in finally.
 */
public class TransactionUIUtil {

	/** The logger object used to log messages encountered in this class. */
	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);


	/** Reference to the DataAccess object provided by VCryptDataAccessMgr */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	
	/** Reference to the DataAccessMgr object */
	private VCryptDataAccessMgr dataAccessMgr  = null;

	
	/** Enumerated object type value for Transaction Input definitions. */
	private static int OBJECT_TYPE_TXN_INPUT = 
		UserDefEnum.getElement("alvoto.object.type.enum",
			"VTTrxInputDef").getValue();

	
	/** Enumerated object type value for Transaction Entity mappings. */
	private static int OBJECT_TYPE_ENTITY_DEF_MAP = 
		UserDefEnum.getElement("alvoto.object.type.enum",
			"VTTrxDefEntityDefMap").getValue();


	/**
	 * Creates the transaction entity mappings for all entities related to the
	 * given entity, recursively.
	 * 
	 * @param pTrxDefId : TrxDefId
	 * @param pEntityDefId : EntDefId for the parent
	 * @param pTrxEntRelType : relation type of the parent in the transaction
	 * @throws Exception on error
	 */
	private void createTxnEntMap4RelatedEntities( Long pTrxDefId, Long pEntityDefId, String pTrxEntRelType ) throws Exception {
		
		// Built once so the same prefix also heads the creation log below.
		final String lLogMsg = "createTrxEntMap4RelatedEntities: " +
							" TrxDefId [" + pTrxDefId + "]" + 
							" EntityDefId [" + pEntityDefId + "]" +
							" RelationType [" + pTrxEntRelType + "]";
    	
		if ( logger.isDebugEnabled() ) {
			logger.debug( lLogMsg );
		}

		//Get the list of VTEntityDefEntityDefMap for the passed in EntityDefId
		List lEntEntDefMapList = mTrackerDataAccess.getVTEntityDefEntityDefMapByDefIdsAndRelType( pEntityDefId, null, null );

		// A null or empty list means the entity has no related entities, which ends this branch of
		// the recursion.
		if ( lEntEntDefMapList != null && lEntEntDefMapList.size() > 0 ) {
			
			for ( Iterator itr = lEntEntDefMapList.iterator(); itr.hasNext(); ) {
				
				//--- Get the ChildEntityDef details
				VTEntityDefEntityDefMap lVTEntityDefEntityDefMap = (VTEntityDefEntityDefMap)itr.next();
				
				String lEntEntRelType = lVTEntityDefEntityDefMap.getRelationType();
				
				// ParentRelType$ChildRelType for Nested Entities in a Transaction
				String lRelType = TransactionDefUtil.getTrxEntRelationType4RelatedEntity( pTrxEntRelType, lEntEntRelType );

				// The entity map is read from the parent's side, so the child is entity def 2.
				Long lChildEntDefId = lVTEntityDefEntityDefMap.getEntityDefId2();
				
				// Check if VTTrxDefEntityDefMap exists for the ChildEntityDef
				List lTrxEntMapList = mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefEntDefRelType( 
					pTrxDefId, lChildEntDefId, lRelType );
					
				// A mapping is created only when none exists for this transaction def, child
				// entity def and combined relation type, so running this again adds no duplicates.
				// Recursion below still runs when the mapping already existed, so descendants that
				// lack a mapping still get one.
				if ( lTrxEntMapList == null || lTrxEntMapList.size() == 0 ) {
					//No entry found for this EntityDefId and RelationType in VTTrxDefEntityDefMap table, 
					//create one now
					VTTrxDefEntityDefMap lTrxEntDefMap = new VTTrxDefEntityDefMap();
					lTrxEntDefMap.setTrxDefId( pTrxDefId );
					lTrxEntDefMap.setEntityDefId( lChildEntDefId );
					lTrxEntDefMap.setRelationType( lRelType );
					// Name and description both repeat the combined relation type.
					lTrxEntDefMap.setDescription( lRelType );
					lTrxEntDefMap.setDisplayOrder( 0 );
					lTrxEntDefMap.setName( lRelType );
					lTrxEntDefMap.setStatus( 1 );
						
					if ( logger.isDebugEnabled() ) {
						logger.debug( lLogMsg + " Creating VTTrxDefEntityDefMap [" + lTrxEntDefMap + "]" );
					}

					//Create the VTTrxDefEntityDefMap
					mTrackerDataAccess.createVTTrxDefEntityDefMap( lTrxEntDefMap );

				}
				
				//-------- Now process recursively ---------
				createTxnEntMap4RelatedEntities( pTrxDefId, lChildEntDefId, lRelType );
			}

		}
		
	}


	/**
	 * Updates one entity mapping of a transaction def. Both ids must be set and non-zero, and the
	 * entity must pass validation before anything is written.
	 */
	public TransactionEntityMapDef updateEntityInstanceDef4TrxDef(
	TransactionEntityMapDef pTxnEntityDef) throws AlvotoException {
		
		TransactionEntityMapDef retTxnEntityInstance = null; //return value

		try {
			
			if ( logger.isDebugEnabled() ) {
				logger.debug("updateEntityInstanceDef4TrxDef : " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "]");
			}

			//Start database transaction
			dataAccessMgr.beginSession();
	
			//-------- Run Validations on the input data --------
	
			// Validate the trxDefId previously set on the TrxEntDefMap object
			// Throw exception if null OR 0.
			if ( (null == pTxnEntityDef.getTrxDefId()) ||
				(0 == pTxnEntityDef.getTrxDefId().intValue()) ) {
				// The trxDefId and entityDefId checks throw the same key. Only this log line tells
				// them apart.
				logger.error("EntityInstance passed without trxDefId in " +
					"updateEntityInstanceDef4TrxDef(). " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "]");
				throw new AlvotoException("TRX_ID_NOT_FOUND_TO_UPDATE_ENTITY");
			}

			// Validate the entityDefId previously set on the TrxEntDefMap object
			// Throw exception if null OR 0.
			if ( (null == pTxnEntityDef.getEntityDefId()) ||
				(0 == pTxnEntityDef.getEntityDefId().intValue()) ) {
				logger.error("EntityInstance passed without entityDefId in " +
					"updateEntityInstanceDef4TrxDef(). " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "]");
				throw new AlvotoException("TRX_ID_NOT_FOUND_TO_UPDATE_ENTITY");
			}

			//Validate the entity instance
			if ( !validateEntityInstance4TrxDef(pTxnEntityDef, true) ) {
				throw new AlvotoException("ENTITY_VALIDATION_FAILED");
			}
	
			//-------- Update entityInstance --------
			VTTrxDefEntityDefMap vtTxnEntityInstanceDef = 
				pTxnEntityDef.getVTTrxDefEntityDefMap();
			
			// The bean returned by the data access layer replaces the input, so the result wraps
			// what was stored.
			vtTxnEntityInstanceDef = 
				mTrackerDataAccess.setVTTrxDefEntityDefMap(vtTxnEntityInstanceDef);

			//-------- Update Entity Mapping for related entities ----------
			updateTrxEntMap4RelatedEntities( pTxnEntityDef );
			
			retTxnEntityInstance = new TransactionEntityMapDef(
					vtTxnEntityInstanceDef, null, null);
	
			if (logger.isDebugEnabled()) {
				logger.debug("updateEntityInstanceDef4TrxDef : " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "] " +
					"Returning TransactionEntityMapDef [" + 
					retTxnEntityInstance + "]");
			}

		} catch (AlvotoDBException be) {
			
			// Database errors are caught first. They are reported as DB_OBJ_UPDATE_ERROR with the
			// entity name, after the work of this session is rolled back.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while updating entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", be);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", 
				new Object[] {pTxnEntityDef.getName()});
	
		} catch (AlvotoException be) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", be);
			// Other AlvotoExceptions, including the validation ones thrown above, are rethrown
			// unchanged so their keys reach the caller.
			throw be;
	
		} catch (Exception e) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", e);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", 
				new Object[] {pTxnEntityDef.getName()});
	
		} finally {
			
			try {
				// A failure to end the session is only logged, so it never replaces the returned
				// value or the exception already in flight.
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
	
		}

		// Every failure path throws, so this is always the wrapper built above.
		return retTxnEntityInstance;

	}


	/**
	 * Updates the entity mappings of entities related to the given entity instance.
	 * 
	 * @param pTxnEntityDef the entity instance of the transaction
	 * @throws Exception on error
	 */
	protected void updateTrxEntMap4RelatedEntities( TransactionEntityMapDef pTxnEntityDef ) throws Exception {
		
		// In this class it only logs. Being protected, it can be overridden to act on related
		// entities.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "updateTrxEntMap4RelatedEntities: " +
				" TransactionEntityMapDef [" + pTxnEntityDef + "]" );
		}
		
	}

	
	/**
	 * Removes the mapping from the transaction input to this entity, then the entity mapping row,
	 * then calls the related-entity hook. Returns true or throws.
	 */
	public boolean deleteEntityInstanceDef4TrxDef(
	TransactionEntityMapDef pTxnEntityDef) throws AlvotoException {
		
		try {
			
			if ( logger.isDebugEnabled() ) {
				logger.debug("deleteEntityInstanceDef4TrxDef : " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "]");
			}

			dataAccessMgr.beginSession();
	
			//-------- Delete DataDevElemTranslation , Source and Input mappings -----
			VTTrxDefEntityDefMap vtTrxDefEntityDefMap = 
				pTxnEntityDef.getVTTrxDefEntityDefMap();
	
			// Get the transaction input definition of the transactionDef
			VTTrxInputDef txnInputDef = 
				getVTTrxInputDef4TrxDef(pTxnEntityDef.getTrxDefId());
	
			// Without a transaction input def there is no input-to-entity translation to clean up,
			// but the entity mapping row is still deleted.
			if (txnInputDef != null) {
	
				//Txn Input to Entity mapping exists, so delete data def
				//element from it
				VTDataDefTranslation inputToEntityMapping = 
				getVTDataDefTranslation(txnInputDef.getTrxDefId(), OBJECT_TYPE_TXN_INPUT,
					pTxnEntityDef.getTrxEntDefMapId(), OBJECT_TYPE_ENTITY_DEF_MAP);
				
				// With no translation between the input and this entity, only the mapping row is
				// removed.
				if (inputToEntityMapping != null) {
				
					//Validate the mapping
					List statusList = new ArrayList();
					statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));
						
					List entityElementMappings =
						mTrackerDataAccess.getVTDataDefElementTranslationByTranslationId(
						inputToEntityMapping.getTranslationId(), statusList);
		
					// Once a translation exists, at least one element mapping must exist too.
					// Otherwise the delete is refused. Nothing has been deleted yet at this point,
					// and the rollback below undoes the session.
					if (entityElementMappings == null
						|| entityElementMappings.size() == 0) {
		                
							logger.error("Txn Entity Element Mappings not found " +
							"for the entity instance. Entity Instance could not " +
							"be deleted from TransactionDef. " +
							"VTTrxDefEntityDefMap [" + vtTrxDefEntityDefMap + "]");
							throw new AlvotoException(
								"MAPPING_NOT_FOUND_TO_DELETE_ENTITY");
					}
					
					//Delete VTTranslationSourceElement
					statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));
					List sourceElementsMapped = 
						mTrackerDataAccess.getVTTranslationSourceElementsByTranslationId(
							inputToEntityMapping.getTranslationId(), 
							statusList);
					// Source elements and element translations are fetched by the translation's
					// id, so they are deleted before the translation itself.
					if (sourceElementsMapped != null && sourceElementsMapped.size() > 0) {
						for (int i=0; i<sourceElementsMapped.size(); i++) {
							VTTranslationSourceElement sourceElementMapping = 
								(VTTranslationSourceElement)sourceElementsMapped.get(i);
							mTrackerDataAccess.deleteVTTranslationSourceElement(
								sourceElementMapping);
						}
					}
					
					//Delete VTDataDefElementTranslation
					for (int i=0; i<entityElementMappings.size(); i++) {
						VTDataDefElementTranslation txnDataElemDef = (VTDataDefElementTranslation)
						entityElementMappings.get(i);
						mTrackerDataAccess.deleteVTDataDefElementTranslation(txnDataElemDef);
					}
					
					//Delete VTDataDefTranslation
					mTrackerDataAccess.deleteVTDataDefTranslation(inputToEntityMapping);
				
				}
				
			}
	
			//-------- Delete entityInstance --------
			mTrackerDataAccess.deleteVTTrxDefEntityDefMap(vtTrxDefEntityDefMap);

			//Delete Entity Mapping for related entities
			deleteTrxEntMap4RelatedEntities( pTxnEntityDef );
			
			if (logger.isDebugEnabled()) {
				logger.debug("deleteEntityInstanceDef4TrxDef : " +
					"TransactionEntityMapDef [" + pTxnEntityDef + "] " +
					"Returning [true] ");
			}
	
		} catch (AlvotoDBException be) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while deleting entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", be);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", 
				new Object[] {pTxnEntityDef.getName()});
	
		} catch (AlvotoException be) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", be);
			throw be;
	
		} catch (Exception e) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting entityInstance for " +
				"TransactionDef. TransactionEntityMapDef [" + 
				pTxnEntityDef + "]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", 
				new Object[] {pTxnEntityDef.getName()});
	
		} finally {
			
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
	
		}

		
		// Reached only when every step succeeded. Every failure path throws instead.
		return true;
	}


	/**
	 * For a given VTTrxDefEntityDefMap delete all its children (recursive).
	 * 
	 * @param trxEntityDefMapId id of the VTTrxDefEntityDefMap
	 * @return true if the children were deleted, false if the map was not found
	 * @throws AlvotoDBException on database error
	 * @throws AlvotoException on error
	 */
	public boolean deleteEntInstanceDefRecursively(Long trxEntityDefMapId)
		throws AlvotoDBException, AlvotoException {

		String funcName = "deleteEntInstanceDefRecursively(trxEntityDefMapId)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, trxEntityDefMapId=" + trxEntityDefMapId);
		}

		boolean isSuccess = true;
		List vtRelTxnEntityInstanceDefs = new ArrayList();
		VTTrxDefEntityDefMap vtTxnEntityInstanceDef = 
			mTrackerDataAccess.getVTTrxDefEntityDefMap(trxEntityDefMapId);
			
		if (vtTxnEntityInstanceDef != null) {

			long trxDefId = vtTxnEntityInstanceDef.getTrxDefId();
			String relType = vtTxnEntityInstanceDef.getRelationType();
			long entDefId = vtTxnEntityInstanceDef.getEntityDefId();

			List pEntityDefID1 = new ArrayList();
			pEntityDefID1.add(new Long(entDefId));
			List entDefMaps = 
				mTrackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(pEntityDefID1);
				
			// An entity def with no child entity maps has nothing below it, so this counts as
			// success.
			if (entDefMaps != null && entDefMaps.size() < 1) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Exiting, " +
						"No VTEntityDefEntityDefMaps found for entityDefId " + entDefId);
				}
				return isSuccess;
			}
			Iterator itr = entDefMaps.iterator();
			while (itr.hasNext()) {
				VTEntityDefEntityDefMap entDefMap = (VTEntityDefEntityDefMap) itr.next();
				String relType2 = entDefMap.getRelationType();
				long entDefId2 = entDefMap.getEntityDefId2();
				// The relation type of a nested entity is the parent's type and the child's type
				// joined by "$". For example, "payee" and "bank" give "payee$bank", and one level
				// further down "payee$bank$branch".
				String pRelType = relType + "$" + relType2;
				List trxEntDefMaps = 
					mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefEntDefRelType(
					trxDefId,
					entDefId2,
					pRelType);
				// All matching mappings are collected first and deleted only after the scan.
				if (trxEntDefMaps != null && trxEntDefMaps.size() > 0) {
					vtRelTxnEntityInstanceDefs.addAll(trxEntDefMaps);
				}
			}
				
			Iterator trxEntDefItr = vtRelTxnEntityInstanceDefs.iterator();
			VTTrxDefEntityDefMap trxDefEntDefMap = null;
			// Deletion stops at the first mapping that does not report success.
			while (trxEntDefItr.hasNext() && isSuccess == true) {
				trxDefEntDefMap = (VTTrxDefEntityDefMap) trxEntDefItr.next();
				// Descendants are removed before the mapping itself, depth first, so no nested
				// mapping outlives its parent.
				deleteEntInstanceDefRecursively(trxDefEntDefMap.getMapId());
				// deleteEntityInstanceDef4TrxDef begins and ends its own session, so each mapping
				// is deleted in its own transaction. It returns true or throws, so a failure
				// leaves this loop as an exception.
				isSuccess = TransactionUIUtil.getInstance().deleteEntityInstanceDef4TrxDef(
						new TransactionEntityMapDef(
								trxDefEntDefMap,
								null, null));
			}
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting, All done, returning=" + isSuccess);
			}
			return isSuccess;

		} else {		
				
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting, " +
					"No VTTrxDefEntityDefMaps found for trxEntityDefMapId " + trxEntityDefMapId);
			}
			// False only when no mapping exists for the given id.
			return false;
				
		}
					
	}


	/**
	 * Deletes the entity mappings of entities related to the given entity instance.
	 * 
	 * @param pTxnEntityDef the entity instance of the transaction
	 * @throws Exception on error
	 */
	protected void deleteTrxEntMap4RelatedEntities( TransactionEntityMapDef pTxnEntityDef ) throws Exception {
		
		// In this class it only logs. Being protected, it can be overridden to act on related
		// entities.
		if ( logger.isDebugEnabled() ) {
			logger.debug( "deleteTrxEntMap4RelatedEntities: " +
				" TransactionEntityMapDef [" + pTxnEntityDef + "]" );
		}
		
	}


	/**
	 * Creates an attribute data element for the transaction definition,
	 * creating the attributes data definition first if it does not exist.
	 * 
	 * @param pTrxDefId
	 * @param pAttrDataElementDef
	 * @return the created data element
	 * @throws AlvotoException on error
	 */
	public DataElemDef createAttributeDataDefElement4TrxDef(Long pTrxDefId,
	DataElemDef pAttrDataElementDef) throws AlvotoException {

		DataElemDef retDataElemDef = null;	//return value

		try {
			
			if (logger.isDebugEnabled()) {
				
				logger.debug("createAttributeDataDefElement4TrxDef : " +
					"TrxDefId [" + pTrxDefId + "]" +
					" DataElemDef [" + pAttrDataElementDef + "]");
			}
			
			// Begin database transaction
			dataAccessMgr.beginSession();
	
			// Get the current active data definition for attributes
			VTDataDef dataDef = 
				getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
	
			// Stays null when the transaction def has no attributes data def yet, and is passed to
			// validation that way.
			Long dataDefId = null;
			if (dataDef != null) {
				dataDefId = dataDef.getDataDefId();
			}
	
			//Validate the data element
			if ( !validateDataElemDef(dataDefId, pAttrDataElementDef, false, false) ) {
				throw new AlvotoException("VALIDATION_FAILED_ATTRIBUTE");
			}
	
			// The first attribute for a transaction def creates its attributes data def. It also
			// creates a map tying that data def to the transaction def by parent object id, object
			// type VTTrxDef and relation type DATA_DEF_DATA. Later calls find the existing data
			// def and skip this block.
			if (dataDef == null) {
				
				// Create the dataDef
				dataDef = new VTDataDef();
				dataDef.setDataDefKey(EntityDef.DATA_DEF_DATA);
				dataDef.setIsAutoCreated(false);
				dataDef.setName("Txn Attributes DataDef of TxnDefId: " + pTrxDefId);
				dataDef.setIsRequired(true);
				dataDef.setStatus(1);
				dataDef = mTrackerDataAccess.createVTDataDef(dataDef);
				// A null result from the create call is treated as a failure, which rolls back the
				// session.
				if (dataDef == null) {
					logger.error("Unable to create Txn Attributes DataDef " +
						"for the TxnDefId: " + pTrxDefId);
					throw new AlvotoException("CREATE_ATTRIBUTE_FAILED");
				}
	
				// Create the datadefmap
				VTDataDefMap dataDefMap = new VTDataDefMap();
				dataDefMap.setDataDefId(dataDef.getDataDefId());
				dataDefMap.setName("DataDefMap for Txn Attributes Data Profile "
					+ "of TrxDefId:" + pTrxDefId);
				dataDefMap.setParentObjectId(pTrxDefId);
				dataDefMap.setParentObjectType(
					UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue());
				dataDefMap.setRelationType(EntityDef.DATA_DEF_DATA);
	  		  	dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);

			}
	
			//Create dataelem def
			VTDataDefElement vtDataElemDef = pAttrDataElementDef.getVTDataDefElement();
			// The element is attached to the data def whether it was found or just created. This
			// changes the bean held by the caller's DataElemDef.
			vtDataElemDef.setDataDefId(dataDef.getDataDefId());
			VTDataDefElement vtRetDataElemDef = 
				mTrackerDataAccess.createVTDataDefElement(vtDataElemDef);
	
			retDataElemDef = new DataElemDef(vtRetDataElemDef);
	
			if (logger.isDebugEnabled()) {
				
				logger.debug("createAttributeDataDefElement4TrxDef : " +
					"TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + 
					pAttrDataElementDef + "] Returning DataElemDef [" + 
					retDataElemDef + "]");
			}
	
		} catch (AlvotoDBException be) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while creating " +
				"Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + 
				pTrxDefId + "], DataElemDef [" + pAttrDataElementDef + "]", be);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", 
				new Object[] {pAttrDataElementDef.getName()});
		
		} catch (AlvotoException be) {
			
			// Validation and creation failures are rethrown as is after the rollback, without
			// logging here.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		
		} catch (Exception e) {
			
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while creating " +
				"Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + 
				pTrxDefId + "], DataElemDef [" + pAttrDataElementDef + "]", e);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", 
				new Object[] {pAttrDataElementDef.getName()});
	
		} finally {
			
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
	
		}

		return retDataElemDef;
	}

}
