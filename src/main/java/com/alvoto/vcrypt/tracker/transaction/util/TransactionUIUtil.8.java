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
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Transaction UI helper over the tracker data access layer. Public methods open a session with
 * dataAccessMgr and always end it in finally.
 */
public class TransactionUIUtil
{
	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;

	/**
	 * Creates or updates the destination mapping for one data element, then reconciles its source
	 * elements with the ordered ids in the mapping. Writes the resulting dest map id back into the
	 * mapping passed in and returns it. Does not open a session itself.
	 */
	private TransactionDataElementMapping updateTransactionDataMapping(TransactionDataElementMapping pTxnDataElementMapping, VTDataDefTranslation txnDataTranslation, Date updateTime) throws AlvotoDBException
	{
		VTDataDefElementTranslation elementTranslation = null;
		// status 1 = active, 2 = inactive
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));

		//Get the existing mappings for this destination elemet if it exists..
		//If no such mapping exists, we create a new record.. Otherwise we udpate the existing one.
		List existingMappings = this.mTrackerDataAccess.getVTDataDefElementTranslationByDestElemId(pTxnDataElementMapping.getDestElementDefId(), txnDataTranslation.getTranslationId(), statusList);


		if(existingMappings != null && existingMappings.size() > 0)
		{
			//Update only allowed for active/inactive mappings
			elementTranslation = (VTDataDefElementTranslation)existingMappings.get(0);
			elementTranslation.setDestElementDefId(pTxnDataElementMapping.getDestElementDefId());
			elementTranslation.setTranslationId(txnDataTranslation.getTranslationId());
			elementTranslation.setTranslationScheme(pTxnDataElementMapping.getMappingScheme());
			elementTranslation.setTranslationParams(pTxnDataElementMapping.getMappingParams());
			// The id is read from the returned object rather than the one passed in.
			elementTranslation = this.mTrackerDataAccess.setVTDataDefElementTranslation(elementTranslation);
			pTxnDataElementMapping.setMappingId((elementTranslation.getDestMapId()));

			statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List existingSourceElements = this.mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementTranslation.getDestMapId(), statusList);

			//Create a map of existing source Element ids
			Map existingSourceElementsById = new HashMap();
			if(existingSourceElements != null && existingSourceElements.size() > 0)
			{
				for(int i=0; i<existingSourceElements.size(); i++)
				{
					VTTranslationSourceElement srcElement = (VTTranslationSourceElement)existingSourceElements.get(i);
					existingSourceElementsById.put(srcElement.getSrcElementDefId(), srcElement);
				}
			}

			//Reconcile the updated source element mappings with the existing ones
			Map updatedSourceElementsByOrder = pTxnDataElementMapping.getSourceElementDefIds();
			Iterator orderIterator = updatedSourceElementsByOrder.keySet().iterator();
			while(orderIterator.hasNext())
			{
				Integer order = (Integer)orderIterator.next();
				Long sourceElementDefId = (Long)updatedSourceElementsByOrder.get(order);
				// Matching is by source element def id, not by order, so a kept element can change
				// its position. For example, with existing ids {10, 20} and updated {1→10, 2→30},
				// id 10 is updated to order 1, id 30 is created, and id 20 is deleted.
				VTTranslationSourceElement sourceElement = (VTTranslationSourceElement)existingSourceElementsById.get(sourceElementDefId);
				if( sourceElement == null)
				{
					//new source Element added. Create mapping
					sourceElement = new VTTranslationSourceElement();
					sourceElement.setName("Translation for Source Element : "+sourceElementDefId);
					sourceElement.setSrcElementDefId(sourceElementDefId);
					sourceElement.setDestMapId(elementTranslation.getDestMapId());
					sourceElement.setSortOrder(order);
					sourceElement.setStatus(1);
					// New source elements always start active with the "direct" scheme and empty
					// params; only the sort order is taken from the caller.
					sourceElement.setTranslationScheme(UserDefEnum.getElement("tracker.transaction.data.generation.scheme.enum", "direct").getValue());
					sourceElement.setTranslationParams("");

					this.mTrackerDataAccess.createVTTranslationSourceElement(sourceElement);
				}
				else
				{
					//Update existing..Also remove from the map. All that remains in the map not marked for updation later can be deleted.
					sourceElement.setSortOrder(order);
					// Only updated rows get updateTime; rows created in this pass do not have it
					// set here.
					sourceElement.setUpdateTime(updateTime);
					this.mTrackerDataAccess.setVTTranslationSourceElement(sourceElement);

					// Removing the id marks it as kept. If the same id appears twice in the
					// updated map, the second occurrence finds nothing and creates a new row.
					existingSourceElementsById.remove(sourceElementDefId);
				}

			}

			//All the elements thats remain in the hash, should be deleted
			Iterator sourceElementsToDelete = existingSourceElementsById.values().iterator();
			// Deletion runs only after every updated entry has been matched. Deleting inside the
			// loop above would drop rows that a later order still refers to.
			while(sourceElementsToDelete.hasNext())
			{
				VTTranslationSourceElement toDelete = (VTTranslationSourceElement)sourceElementsToDelete.next();
				this.mTrackerDataAccess.deleteVTTranslationSourceElement(toDelete);
			}
		}
		else
		{
			//create new mapping
			elementTranslation = new VTDataDefElementTranslation();
			elementTranslation.setDestElementDefId(pTxnDataElementMapping.getDestElementDefId());
			elementTranslation.setTranslationId(txnDataTranslation.getTranslationId());
			elementTranslation.setTranslationScheme(pTxnDataElementMapping.getMappingScheme());
			elementTranslation.setTranslationParams(pTxnDataElementMapping.getMappingParams());
			elementTranslation.setName("Mapping for txn Data Element: "+pTxnDataElementMapping.getDestElementDefId());
			elementTranslation.setStatus(1);

			//create the destinatino element mapping
			elementTranslation = this.mTrackerDataAccess.createVTDataDefElementTranslation(elementTranslation);
			pTxnDataElementMapping.setMappingId(elementTranslation.getDestMapId());

			//create new source element mappins
			Map srcElements = pTxnDataElementMapping.getSourceElementDefIds();
			Iterator srcElementsByOrderIterator = srcElements.keySet().iterator();
			while(srcElementsByOrderIterator.hasNext())
			{
				Integer order = (Integer)srcElementsByOrderIterator.next();
				Long srcElementDefId = (Long)srcElements.get(order);
				VTTranslationSourceElement sourceElementTranslation = new VTTranslationSourceElement();
				sourceElementTranslation.setSrcElementDefId(srcElementDefId);
				sourceElementTranslation.setDestMapId(elementTranslation.getDestMapId());
				sourceElementTranslation.setSortOrder(order);
				sourceElementTranslation.setName("Translation for Source Element : "+srcElementDefId);

				sourceElementTranslation.setTranslationScheme(UserDefEnum.getElement("tracker.transaction.data.generation.scheme.enum", "direct").getValue());
				sourceElementTranslation.setTranslationParams("");
				sourceElementTranslation.setStatus(1);

				this.mTrackerDataAccess.createVTTranslationSourceElement(sourceElementTranslation);
			}
		}
		return pTxnDataElementMapping;
	}

	/**
	 * Deletes a data element mapping and all of its active or inactive source element rows in one
	 * session. Any failure rolls back and starts a new transaction before rethrowing. DB errors
	 * surface as DB_OBJ_DELETE_ERROR with the mapping id.
	 */
	public boolean deleteTransactionDataElementMapping(TransactionDataElementMapping pTxnDataElementMapping) throws AlvotoException
	{

		try
		{

			// The guard skips building the message string when debug is off.
			if (logger.isDebugEnabled()) logger.debug("deleteTransactionDataElementMapping : TransactionDataElementMapping ["+pTxnDataElementMapping+"]");

			dataAccessMgr.beginSession();

			// Thrown inside the try so it goes through the AlvotoException handler, which rolls
			// back and rethrows it unchanged.
			if(pTxnDataElementMapping.getMappingId() == null)
			{
				throw new AlvotoException("Mapping not found");
			}

			VTDataDefElementTranslation elementMapping = this.mTrackerDataAccess.getVTDataDefElementTranslation(pTxnDataElementMapping.getMappingId());
			// An id with no stored mapping is not an error; the method still returns true.
			if(elementMapping != null)
			{
				List statusList = new ArrayList();
				statusList.add(new Integer(1));
				statusList.add(new Integer(2));

				//Get the source element mappings for this destination mapping..delete these first
				List sourceElementMappings = this.mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementMapping.getDestMapId(), statusList);
				if(sourceElementMappings != null && sourceElementMappings.size() > 0)
				{
					for(int i=0; i<sourceElementMappings.size(); i++)
					{
						this.mTrackerDataAccess.deleteVTTranslationSourceElement((VTTranslationSourceElement)sourceElementMappings.get(i));
					}
				}
				this.mTrackerDataAccess.deleteVTDataDefElementTranslation(elementMapping);
			}

		}
		catch(AlvotoDBException be)
		{
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while deleting Txn DataElement Mapping. TransactionDataElementMapping ["+pTxnDataElementMapping+"]", be);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] {pTxnDataElementMapping.getMappingId()});
		}
		catch(AlvotoException be)
		{
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting Txn DataElement Mapping. TransactionDataElementMapping ["+pTxnDataElementMapping+"]", be);
			throw be;
		}
		catch(Exception e)
		{
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting Txn DataElement Mapping. TransactionDataElementMapping ["+pTxnDataElementMapping+"]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] {pTxnDataElementMapping.getMappingId()});
		}
		finally
		{
			// A failure while closing the session is only logged, so it never replaces the result
			// or the exception from the try block.
			try
			{
				this.dataAccessMgr.endSession();
			}
			catch(Throwable t) {logger.error("Error closing session.",t);}
		}

		return true;

	}

	/**
	 * Returns the elements of the transaction's input data def, flagging those whose def key also
	 * appears in its EXTID data def. Every missing step yields an empty array, never null. Early
	 * returns still close the session through the finally block.
	 */
	public DataElemDef [] getSourceDataElemDefs4TrxDef(Long pTrxDefId) throws AlvotoException
	{

		try
		{
			if (logger.isDebugEnabled()) logger.debug("getSourceDataElemDefs4TrxDef : TrxDefId ["+pTrxDefId+"]");

			dataAccessMgr.beginSession();

			//First get TrxInputDef for this TrxDef
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(pTrxDefId);
			if(txnInputDef == null)
				return new DataElemDef[0];

			//Get the Data Defs for the inputDef of this TrxDef. Get Data Def Maps for this InputDef
			List dataDefMapList = this.mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(txnInputDef.getTrxDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue()));
			VTDataDef dataDef = null;
			if(dataDefMapList != null && dataDefMapList.size() > 0)
			{
				VTDataDefMap dataDefMap = (VTDataDefMap)dataDefMapList.get(0);
				dataDef = this.mTrackerDataAccess.getVTDataDef(dataDefMap.getDataDefId());
			}

			if (dataDef == null)
				return new DataElemDef [0];

			//Get the Data element defs for this Data Def
			ArrayList statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List retList = this.mTrackerDataAccess.getVTDataDefElementByDataDefId(dataDef.getDataDefId(), statusList);

			DataElemDef [] retDataElemDefs = null;

			if(retList == null || retList.size() == 0)
				return new DataElemDef[0];


			//Get EXTID entity data element definitions
			HashMap extIdElemDefsByDefKey = new HashMap();
			VTDataDef extIdDataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_EXTID );
			if(extIdDataDef != null)
			{
				List extIdElementsList = this.mTrackerDataAccess.getVTDataDefElementByDataDefId(extIdDataDef.getDataDefId(), statusList);
				if(extIdElementsList != null && extIdElementsList.size() > 0)
				{
					for(int i=0; i<extIdElementsList.size(); i++)
					{
						VTDataDefElement extIdElemDef = (VTDataDefElement)extIdElementsList.get(i);
						extIdElemDefsByDefKey.put(extIdElemDef.getDefKey(), extIdElemDef);
					}
				}

			}

			//Create DataElemDef from the VTDataDefElements
			retDataElemDefs = new DataElemDef[retList.size()];
			for(int i=0; i<retList.size(); i++)
			{
				VTDataDefElement vtDataElemDef = (VTDataDefElement)retList.get(i);

				boolean isExtId = false;
				// The flag is set by def key alone. For example, source keys {a, b} and EXTID keys
				// {b} give false, true.
				if(extIdElemDefsByDefKey.get(vtDataElemDef.getDefKey()) != null)
					isExtId = true;

				retDataElemDefs[i] = new DataElemDef(vtDataElemDef, isExtId);
			}


			if (logger.isDebugEnabled()) logger.debug("getSourceDataElemDefs4TrxDef : TrxDefId ["+pTrxDefId+"]" + " Returning DataElemDef[] ["+retDataElemDefs+"]");
			return retDataElemDefs;

		}
		catch(AlvotoDBException be)
		{
			logger.error("Database Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
			throw new AlvotoException("SOURCE_DATA_LOADING_ERROR");
		}
		catch(AlvotoException be)
		{
			logger.error("Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
			throw be;
		}
		catch(Exception e)
		{
			logger.error("Error while loading Source dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", e);
			throw new AlvotoException("SOURCE_DATA_LOADING_ERROR");
		}
		finally
		{
			try
			{
				this.dataAccessMgr.endSession();
			}
			catch(Throwable t) {logger.error("Error closing session.",t);}
		}

	}

	/**
	 * Like getSourceDataElemDefs4TrxDef but reads the DATA data def and sets no EXTID flag.
	 * Returns an empty array when the def or its elements are missing.
	 */
	public DataElemDef [] getAttributeDataElemDefs4TrxDef(Long pTrxDefId) throws AlvotoException
	{

		try
		{
			if (logger.isDebugEnabled()) logger.debug("getAttributeDataElemDefs4TrxDef : TrxDefId ["+pTrxDefId+"]");

			dataAccessMgr.beginSession();

			//First get the data def for this TrxDef
			VTDataDef dataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
			if (dataDef == null)
				return new DataElemDef [0];

			//Get the Data element defs for this Data Def
			ArrayList statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List retList = this.mTrackerDataAccess.getVTDataDefElementByDataDefId(dataDef.getDataDefId(), statusList);

			DataElemDef [] retDataElemDefs = null;

			if(retList == null || retList.size() == 0)
				return new DataElemDef[0];

			//Create DataElemDef from the VTDataDefElements
			retDataElemDefs = new DataElemDef[retList.size()];
			for(int i=0; i<retList.size(); i++)
			{
				VTDataDefElement vtDataElemDef = (VTDataDefElement)retList.get(i);
				retDataElemDefs[i] = new DataElemDef(vtDataElemDef);
			}


			if (logger.isDebugEnabled()) logger.debug("getAttributeDataElemDefs4TrxDef : TrxDefId ["+pTrxDefId+"]" + " Returning DataElemDef[] ["+retDataElemDefs+"]");
			return retDataElemDefs;

		}
		catch(AlvotoDBException be)
		{
			logger.error("Database Error while loading dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
			throw new AlvotoException("TXN_DATA_ELEMS_LOADING_ERROR");
		}
		catch(AlvotoException be)
		{
			logger.error("Error while loading dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
			throw be;
		}
		catch(Exception e)
		{
			logger.error("Error while loading dataElemDefs for TransactionDef. TrxDefId ["+pTrxDefId+"]", e);
			throw new AlvotoException("TXN_DATA_ELEMS_LOADING_ERROR");
		}
		finally
		{
			try
			{
				this.dataAccessMgr.endSession();
			}
			catch(Throwable t) {logger.error("Error closing session.",t);}
		}

	}

	/**
	 * Wraps each active or inactive entity def map of the transaction def.
	 */
	public TransactionEntityMapDef [] getEntityInstanceDefs4TrxDef(Long pTrxDefId) throws AlvotoException
	{

		try
		{
			if (logger.isDebugEnabled()) logger.debug("getEntityInstanceDefs4TrxDef : TrxDefId ["+pTrxDefId+"]");

			dataAccessMgr.beginSession();


			//Get the Entity defs for this Trx Def
			List statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List retList = this.mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefId(pTrxDefId, statusList, false);

			TransactionEntityMapDef [] retTxnEntityDefs = null;

			if(retList == null || retList.size() == 0)
				return new TransactionEntityMapDef[0];

			retTxnEntityDefs = new TransactionEntityMapDef[retList.size()];
			for(int i=0; i<retList.size(); i++)
			{
				VTTrxDefEntityDefMap vtTxnEntityDef = (VTTrxDefEntityDefMap)retList.get(i);
				retTxnEntityDefs[i] = new TransactionEntityMapDef(vtTxnEntityDef, null, null);
			}


			if (logger.isDebugEnabled()) logger.debug("getEntityInstanceDefs4TrxDef : TrxDefId ["+pTrxDefId+"]" + " Returning TransactionEntityMapDef[] ["+retTxnEntityDefs+"]");
			return retTxnEntityDefs;

		}
		catch(AlvotoDBException be)
		{
			logger.error("Database Error while loading entity instances of TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
			throw new AlvotoException("TXN_ENTITIES_LOADING_ERROR");
		}
		catch(Exception e)
		{
			logger.error("Error while loading entity instances of TransactionDef. TrxDefId ["+pTrxDefId+"]", e);
			throw new AlvotoException("TXN_ENTITIES_LOADING_ERROR");
		}
		finally
		{
			try
			{
				this.dataAccessMgr.endSession();
			}
			catch(Throwable t) {logger.error("Error closing session.",t);}
		}

	}
}
