package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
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
import java.util.Collections;
import java.util.List;

/**
 * Utility class to encapsulate the BL logic behind various
 * UI actions for the tracker transaction definition UI.
 * 
 */
public class TransactionUIUtil {
	
	private static final Logger logger = Logger
			.getLogger(TransactionUIUtil.class);
	
	/**
	 * Every database method here opens a session on dataAccessMgr and ends it in its finally
	 * block. Lookups and writes through mTrackerDataAccess happen inside that session.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;
	
    /**
     * Load the transaction definition for the given id.
     * @param pTrxDefId Id of the transaction definition.
     * @return TransactionDef wrapping the loaded definition.
     * @throws AlvotoException
     */
    public TransactionDef getTransactionDefById(Long pTrxDefId) throws AlvotoException
    {
    	try
		{
			// Guarded so the message string is only built when debug logging is on.
			if(logger.isDebugEnabled())
			{
				logger.debug("getTransactionDefById : TrxDefId [" + pTrxDefId + "]");
			}
			
			dataAccessMgr.beginSession();
			
			VTTrxDef vtTrxDef  = null;
			// A null id skips the lookup, so a TransactionDef wrapping null is returned rather
			// than an error.
			if(pTrxDefId != null)
			{
				// load the transaction def
				vtTrxDef = mTrackerDataAccess.getVTTrxDef(pTrxDefId);
			}
			
			if(logger.isDebugEnabled())
			{
				logger.debug("getTransactionDefById : TrxDefId [" + pTrxDefId + "]" +
						" Returning TransactionDef [" + vtTrxDef + "]" );
			}
			
			TransactionDef txnDef = new TransactionDef(vtTrxDef);
			
			return txnDef;
		}
		catch(AlvotoDBException be)
		{
			logger.error(
					"Database Error while loading transaction definition." +
					" "+
					"TrxDefId [" + pTrxDefId + "]",
					be);
			// Database and other failures are reported under the same key, with the id as its
			// argument.
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] {pTrxDefId});
		}
		catch(Exception e)
		{
			logger.error(
					"Error while loading transaction definition." +
					" "+
					"TrxDefId [" + pTrxDefId + "]",
					e);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[] {pTrxDefId});
		}
		finally
		{
			// A failure to end the session is logged and swallowed, so it neither replaces the
			// returned value nor masks an exception already being thrown.
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
    }
    
    /**
     * Returns all the available transaction definitions except those with status 3.
     * @return
     * @throws AlvotoException
     */
    public List getTransactionDefList() throws AlvotoException
    {
    	return getTransactionDefList(null);
    }
    
    /**
     * Returns all the available transaction definitions.
     * Filters the list using the status
     * If status = NULL, returns all the transaction definitions except those with status 3
     * @param status Transaction definition status.
     * @return
     * @throws AlvotoException
     */
    public List getTransactionDefList(Integer status) throws AlvotoException
    {
		try
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("getTransactionDefList :" );
			}
			
			// begin the user session for db access
			dataAccessMgr.beginSession();
			
			int statusToCheck = 0;
			if(status != null)
			{
				statusToCheck = status.intValue();
			}
			
			List trxDefList = new ArrayList();
			
			// load the transaction def list
			List /*VTTrxDef*/ retList = mTrackerDataAccess.getAllVTTrxDefs();
			
			// When the store holds no definitions, the shared immutable Collections.EMPTY_LIST is
			// returned. Otherwise the result is a new ArrayList, which may itself be empty after
			// filtering, so callers must not rely on being able to add to it.
			if(retList == null || retList.size() == 0)
				return Collections.EMPTY_LIST;
			
			for(int i = 0; i < retList.size(); i++)
			{
				VTTrxDef vtTrxDef = (VTTrxDef)retList.get(i);
				
				// With no status filter (statusToCheck 0), every definition except status 3 is
				// kept. With a filter, only exact matches are kept. For example, null keeps
				// statuses 1 and 2 and drops 3, while 3 keeps only the status-3 definitions.
				// Passing 0 behaves the same as passing null.
				if((statusToCheck == 0 && vtTrxDef.getStatus() != 3) || 
						statusToCheck == vtTrxDef.getStatus())
				{
					TransactionDef txnDef = new TransactionDef(vtTrxDef);
					
					trxDefList.add(txnDef);
				}
			}
			
			if(logger.isDebugEnabled())
			{
				logger.debug("getTransactionDefList : Returning TransactionDef List [" + (trxDefList != null?"Size:"+ trxDefList.size():null) + "]" );
			}
			
			return trxDefList;

		}
		catch(AlvotoDBException be)
		{
			logger.error("Database Error while loading TransactionDefs", be);
			throw new AlvotoException("TRANSACTIONS_LOADING_ERROR");
		}
		catch(Exception e)
		{
			logger.error("Error while loading TransactionDefs", e);
			throw new AlvotoException("TRANSACTIONS_LOADING_ERROR");
		}
		finally
		{
			// clean up the session
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
	    }
    }

	/**
     * Create and define DataElemDef under the source entity for a TransactionDef.
     * @param pDataElemDef, DataElemDef object to be created. 
     * @return DataElemDef representing the newly created DataElemDef.
     * @throws AlvotoException
     */
    public DataElemDef createSourceDataElemDef4TrxDef(Long pTrxDefId, DataElemDef pDataElemDef) throws AlvotoException
    {
    	try
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("createSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId + "]" +
						" DataElemDef [" + pDataElemDef  + "]");
			}

        	dataAccessMgr.beginSession();
            
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(pTrxDefId);

			// A transaction without an input def gets a default one first, so the source data def
			// below always has a parent.
			if(txnInputDef == null)
			{
				// create default InputDef if not been created
				txnInputDef = createVTTrxInputDef(pTrxDefId);
			}

			VTDataDef dataDef = null;
			
			// The map is looked up by the transaction def id under the VTTrxInputDef object type.
			// That is the same parent id and type written when the map is created below, so a
			// source data def created on one call is found on the next. Only the first map in the
			// list is used.
			List dataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(
					txnInputDef.getTrxDefId(),
					new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue()));

			if(dataDefMapList != null && dataDefMapList.size() > 0)
			{
				VTDataDefMap dataDefMap = (VTDataDefMap)dataDefMapList.get(0); 
				dataDef = mTrackerDataAccess.getVTDataDef(dataDefMap.getDataDefId());
			}
			else
			{
				// this TrxDef does not have a default source profile defined.
				// lets create one along with the profile data map.
				dataDef = new VTDataDef();
				
				dataDef.setDataDefKey(EntityDef.DATA_DEF_SOURCE);
				dataDef.setIsAutoCreated(false);
				dataDef.setName("Source DataDef of TxnDefId: " + pTrxDefId);
				dataDef.setIsRequired(true);
				dataDef.setStatus(1);
						
				dataDef = mTrackerDataAccess.createVTDataDef(dataDef);
				
				// create the map
				VTDataDefMap dataDefMap = new VTDataDefMap();

				dataDefMap.setDataDefId(dataDef.getDataDefId());
				dataDefMap.setName("DataDefMap for Source Data Profile of TrxDefId:" + pTrxDefId);
				dataDefMap.setParentObjectId(txnInputDef.getTrxDefId());
				dataDefMap.setParentObjectType(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue());
				dataDefMap.setRelationType(EntityDef.DATA_DEF_SOURCE);			
	
				dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
			}
			
			Long dataDefId = null;
			if(dataDef != null)
				dataDefId = dataDef.getDataDefId();

			// The caller's required flag and data type are overwritten before validation, so
			// source elements are always stored as optional strings.
			pDataElemDef.setIsRequired(false);
			pDataElemDef.setDataType(UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum").getElementById("string").getValue());
			
			// validate the incoming data element
			if(!validateDataElemDef(dataDefId, pDataElemDef, false, true))
				throw new AlvotoException("VALIDATION_FAILED_SOURCE");
            
            VTDataDefElement dataElemDef = pDataElemDef.getVTDataDefElement();

            // The element is attached to the resolved source data def, replacing any data def id
            // set by the caller.
            dataElemDef.setDataDefId(dataDef.getDataDefId());
            
            // create the data Element Def
            VTDataDefElement retDataElemDef = mTrackerDataAccess.createVTDataDefElement(dataElemDef);
            
			if(logger.isDebugEnabled())
			{
				logger.debug("createSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId + "]" +
						" DataElemDef [" + pDataElemDef  + "]," +
						"   Returning DataElemDef [" + retDataElemDef + "]" );
			}
            
            return new DataElemDef(retDataElemDef);
        }
		catch(AlvotoDBException be)
		{
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Database Error while creating source dataElemDef for TransactionDef." +
					" "+
					"TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]",
					be);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pDataElemDef.getName()});
		}
		catch(AlvotoException be)
		{
			//rolling back the current transactions in case of alvoto exception.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			// Rethrown unchanged so the caller sees the specific validation key. The rollback
			// above also discards any input def, data def or map created earlier in this call, so
			// a rejected element leaves no partial source profile behind.
			throw be;
		}
		catch(Exception e)
		{
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Error while creating source dataElemDef for TransactionDef." +
					" "+
					"TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]",
					e);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pDataElemDef.getName()});
		}
		finally
		{
			// cleanup
			try
			{
				dataAccessMgr.endSession();
			} catch (Throwable t)
			{
				logger.error("Error closing session.", t);
			}
		}
    }

	/**
     * Update DataElemDef under the source entity for a TransactionDef.
     * @param pDataElemDef, DataElemDef object to be updated. 
     * @return DataElemDef representing the updated DataElemDef.
     * @throws AlvotoException
     */
    public DataElemDef updateSourceDataElemDef4TrxDef(Long pTrxDefId, DataElemDef pDataElemDef) throws AlvotoException
    {
    	try
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("updateSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId + "]" +
						" DataElemDef [" + pDataElemDef  + "]");
			}

            dataAccessMgr.beginSession();
            
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(pTrxDefId);
			
			VTDataDef dataDef = null;
			
			List dataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(
					txnInputDef.getTrxDefId(),
					new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue()));
			
			if(dataDefMapList != null && dataDefMapList.size() > 0)
			{
				VTDataDefMap dataDefMap = (VTDataDefMap)dataDefMapList.get(0); 
				dataDef = mTrackerDataAccess.getVTDataDef(dataDefMap.getDataDefId());
			}
			
			// Unlike create, update never builds a missing source data def; it fails here and the
			// catch below rolls back.
			if(dataDef == null)
			{
				logger.error("Source DataDef not found for the TrxDefId: " + pTrxDefId);
				throw new AlvotoException("Source DataDef not found for the TrxDefId: " + pTrxDefId);
			}
            
			Long dataDefId = null;
			if(dataDef != null)
				dataDefId = dataDef.getDataDefId();
			
			pDataElemDef.setIsRequired(false);
			pDataElemDef.setDataType(UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum").getElementById("string").getValue());
			
			// validate the incoming data element
			if(!validateDataElemDef(dataDefId, pDataElemDef, true, true))
				throw new AlvotoException("VALIDATION_FAILED_SOURCE");
				
            // No data def id is set here, so the element keeps whatever data def id it already
            // carries.
            VTDataDefElement dataElemDef = pDataElemDef.getVTDataDefElement();

            // update the data Element Def
            VTDataDefElement retDataElemDef = mTrackerDataAccess.setVTDataDefElement(dataElemDef);
            
			if(logger.isDebugEnabled())
			{
				logger.debug("updateSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId + "]" +
						" DataElemDef [" + pDataElemDef  + "]," +
						"   Returning DataElemDef [" + retDataElemDef + "]" );
			}
            
            return new DataElemDef(retDataElemDef);
        }
		catch(AlvotoDBException be)
		{
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Database Error while updating source dataElemDef for TransactionDef." +
					" "+
					"TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]",
					be);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pDataElemDef.getName()});
		}
		catch(AlvotoException be)
		{
			//rolling back the current transactions in case of alvoto exception.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Error while updating source dataElemDef for TransactionDef." +
					" "+
					"TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]",
					be);
			throw be;
		}
		catch(Exception e)
		{
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Error while updating source dataElemDef for TransactionDef." +
					" "+
					"TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]",
					e);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pDataElemDef.getName()});
		}
		finally
		{
			// cleanup
			try
			{
				dataAccessMgr.endSession();
			} catch (Throwable t)
			{
				logger.error("Error closing session.", t);
			}
		}
    }

	/**
	 * Delete a DataElemDef under the source entity for a TransactionDef,
	 * together with its source element translations.
	 * @param pDataElemDef, DataElemDef object to be deleted.
	 * @return true once the DataElemDef has been deleted.
	 * @throws AlvotoException
	 */
	public boolean deleteSourceDataElemDef4TrxDef(Long pTrxDefId, DataElemDef pDataElemDef) throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId
						+ "]" + " DataElemDef [" + pDataElemDef + "] ");
			}
            boolean status = true;
            dataAccessMgr.beginSession();
            VTDataDefElement vtDataElemDef = pDataElemDef.getVTDataDefElement();
            List statusList = new ArrayList();
            // Only translations in status 1 or 2 are removed; translations in any other status are
            // left in place.
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));
    		//deleting the child data translations
			List sourceElementTranslations = mTrackerDataAccess.getVTTranslationSourceElementBySourceElemDefId(pDataElemDef.getDataDefElemId(),statusList);    		
	        if (sourceElementTranslations != null && sourceElementTranslations.size() > 0) {
	        	// Each source-element mapping is deleted before the destination translation it
	        	// points at, and all of them before the element itself, so children are removed
	        	// before their parent.
	        	for (int i=0; i<sourceElementTranslations.size(); i++) {
	        		VTTranslationSourceElement mapping = (VTTranslationSourceElement)sourceElementTranslations.get(i);
	        		mTrackerDataAccess.deleteVTTranslationSourceElement(mapping);
	        		mTrackerDataAccess.deleteVTDataDefElementTranslation(mapping.getDestMapId());
	        	}
	        }
			mTrackerDataAccess.deleteVTDataDefElement(vtDataElemDef);
			// When reached this is always true, because every failure is thrown instead. pTrxDefId
			// is only used in log and error messages here.
			return status;
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while deleting source dataElemDef for TransactionDef." + " " 
					+ "TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]", be);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", 
					new Object[]{pDataElemDef.getName()});
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting Source dataElemDef for TransactionDef."
					+ " " + "TrxDefId [" + pTrxDefId + "], DataElemDef [" + pDataElemDef + "]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", 
					new Object[]{pDataElemDef.getName()});
		} finally {
			// cleanup
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Validate an entity instance created for a txnDef.
	 * 
	 * @param pTxnEntityDef
	 * @param pIsUpdate
	 * @return
	 * @throws AlvotoException
	 */
	public boolean validateEntityInstance4TrxDef(TransactionEntityMapDef pTxnEntityDef, boolean pIsUpdate)
			throws AlvotoException {
		// This method always returns true; every failed check throws a AlvotoException with its
		// own key, so a false result never comes from here.
		if (StringUtil.isEmpty(pTxnEntityDef.getName())) {
			throw new AlvotoException("VALIDATE_ENTITY_NAME");
		}

		// Check for uniqueness against the other entity instances; on update the instance itself is skipped
		TransactionEntityMapDef[] existingEntityInstances = getEntityInstanceDefs4TrxDef(pTxnEntityDef.getTrxDefId());
		// Name and relation type compare case-insensitively, so "Payee" clashes with "payee". The
		// checks run name, then relation, then display order, so the first clash found decides the
		// error key. On update, the instance with the same map id is skipped so it does not clash
		// with itself.
		if (existingEntityInstances != null && existingEntityInstances.length != 0) {
			for (int i = 0; i < existingEntityInstances.length; i++) {
				if (pIsUpdate
						&& existingEntityInstances[i].getTrxEntDefMapId().equals(pTxnEntityDef.getTrxEntDefMapId())) {
					continue;
				}
				
				if (existingEntityInstances[i].getName().equalsIgnoreCase(pTxnEntityDef.getName())) {
					throw new AlvotoException("VALIDATE_UNIQUE_ENTITY_NAME");
				}
				
				if (existingEntityInstances[i].getRelType().equalsIgnoreCase(pTxnEntityDef.getRelType())) {
					throw new AlvotoException("VALIDATE_UNIQUE_ENTITY_RELATION");
				}
				
				if (existingEntityInstances[i].getDisplayOrder() == pTxnEntityDef.getDisplayOrder()) {
					throw new AlvotoException("VALIDATE_UNIQUE_DISPLAY_ORDER");
				}
			}
		}
		
		
		return true;
	}

	/**
	 * @param pTxnEntityDef TransactionEntityMapDef containing txnEntityDef instance information.
	 * @return TransactionEntityMapDef representing the newly created entityInstance.
	 * @throws AlvotoException
	 */
	public TransactionEntityMapDef createEntityInstanceDef4TrxDef(TransactionEntityMapDef pTxnEntityDef)
			throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("createEntityInstanceDef4TrxDef : TransactionEntityMapDef [" + pTxnEntityDef + "]");
			}
			VTTrxDefEntityDefMap vtTxnEntityInstanceDef = null;
			// begin the user session for db access
			dataAccessMgr.beginSession();
			// Null and 0 are both treated as a missing id. These checks run after beginSession, so
			// the finally block still ends the session, and the thrown exception is rolled back
			// and logged by the AlvotoException catch.
			if (pTxnEntityDef.getTrxDefId() == null || pTxnEntityDef.getTrxDefId().intValue() == 0) {
				logger.error("EntityInstance passed without trxDefId in createEntityInstance4TrxDef()."
								+ " "
								+ "TransactionEntityMapDef [" + pTxnEntityDef + "]");

				throw new AlvotoException("TRX_ID_NOT_FOUND_TO_CREATE_ENTITY");
			}

			if (pTxnEntityDef.getEntityDefId() == null || pTxnEntityDef.getEntityDefId().intValue() == 0) {
				logger.error("EntityInstance passed without entityDefId in createEntityInstance4TrxDef()."
								+ " "
								+ "TransactionEntityMapDef [" + pTxnEntityDef + "]");

				// A missing entity def id is reported under the same key as a missing trx def id.
				throw new AlvotoException("TRX_ID_NOT_FOUND_TO_CREATE_ENTITY");
			}

			// Validate the incoming entity instance
			if (!validateEntityInstance4TrxDef(pTxnEntityDef, false))
				throw new AlvotoException("ENTITY_VALIDATION_FAILED");

			vtTxnEntityInstanceDef = pTxnEntityDef.getVTTrxDefEntityDefMap();

			// add the new entityInstance to the txn definition.
			vtTxnEntityInstanceDef = mTrackerDataAccess.createVTTrxDefEntityDefMap(vtTxnEntityInstanceDef);
			
			// create and attach any related entities to this new entity instance
			createTrxEntMap4RelatedEntities(pTxnEntityDef);
			EntityDef entityDef = getEntityDefById(pTxnEntityDef.getEntityDefId());

			// Built from the map returned by the insert, not from the caller's object.
			TransactionEntityMapDef retTxnEntityInstance = new TransactionEntityMapDef(vtTxnEntityInstanceDef, entityDef, null);

			if (logger.isDebugEnabled()) {
				logger.debug("createEntityInstanceDef4TrxDef : TransactionEntityMapDef [" + pTxnEntityDef
						+ "] Returning TransactionEntityMapDef [" + retTxnEntityInstance + "]");
			}

			return retTxnEntityInstance;
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while creating entityInstance data for TransactionDef."
					+ " " 
					+ "TransactionEntityMapDef [" + pTxnEntityDef + "]", be);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", 
					new Object[]{pTxnEntityDef.getName()});
		} catch (AlvotoException be) {
			// rolling back the current transactions in case of alvoto
			// exception.
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Error while creating entityInstance data for TransactionDef."
							+ " " + "TransactionEntityMapDef [" + pTxnEntityDef
							+ "]", be);
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error(
					"Error while creating entityInstance data for TransactionDef."
							+ " " + "TransactionEntityMapDef [" + pTxnEntityDef
							+ "]", e);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", 
					new Object[]{pTxnEntityDef.getName()});
		} finally {
			// cleanup
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Create a TrxEntityMap for those entities which are marked as related entities for the
	 * newly added entity instance.
	 * 
	 * @param pTxnEntityDef
	 *            TransactionEntityMapDef containing newly created txnEntityDef instance information.
	 * @throws Exception
	 */
	protected void createTrxEntMap4RelatedEntities(TransactionEntityMapDef pTxnEntityDef) throws Exception {

		String lLogMsg = "createTrxEntMap4RelatedEntities:  TransactionEntityMapDef [" + pTxnEntityDef + "]";

		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg);
		}

		VTTrxDefEntityDefMap vtTxnEntityInstanceDef = pTxnEntityDef.getVTTrxDefEntityDefMap();
		String lTrxEntRelType = vtTxnEntityInstanceDef.getRelationType();
		// Related entities are resolved from the new instance's entity def id and relation type,
		// within the instance's transaction definition.
		createTxnEntMap4RelatedEntities(pTxnEntityDef.getTrxDefId(),vtTxnEntityInstanceDef.getEntityDefId() , lTrxEntRelType);
	}

}
