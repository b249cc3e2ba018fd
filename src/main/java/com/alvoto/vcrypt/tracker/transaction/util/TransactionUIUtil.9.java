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
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TransactionUIUtil {

    private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);

    //connection variables
    private VCryptTrackerDataAccess mTrackerDataAccess = null;
    private VCryptDataAccessMgr dataAccessMgr = null;

    /**
     * Object type ids are resolved once, when the class loads, from the "alvoto.object.type.enum"
     * user enum. The translation lookups below use them to say what kind of object each source and
     * destination id refers to.
     */
    private static int OBJECT_TYPE_TXN_INPUT = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue();
    private static int OBJECT_TYPE_TXN_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();
    private static int OBJECT_TYPE_DATA_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTDataDefMap").getValue();
    private static int OBJECT_TYPE_ENTITY_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDefEntityDefMap").getValue();

    /**
     * Returns every entity-def map of the transaction def whose status is 1 or 2. It returns an
     * empty array, not null, when there are none. Any failure is logged and rethrown as
     * TXN_ENTITIES_LOADING_ERROR.
     */
    public TransactionEntityMapDef[] getEntityInstanceDefsWithRelatedEntities4TrxDef(Long pTrxDefId) throws AlvotoException {
        try {
        	if(logger.isDebugEnabled()){
        		logger.debug("getEntityInstanceDefsWithRelatedEntities4TrxDef : TrxDefId ["+pTrxDefId+"]");
        	}
        	
		// The finally block always ends this session. Errors from closing it are only logged, so
		// they never replace the exception that is already propagating.
		dataAccessMgr.beginSession();
		
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
        	statusList.add(new Integer(2));
            List retList = mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefId(pTrxDefId, statusList, true);

            TransactionEntityMapDef retTxnEntityDefs[] = null;
            if((retList != null) && (retList.size() > 0)) {
                retTxnEntityDefs = new TransactionEntityMapDef[retList.size()];

                for(int i=0; i<retList.size(); i++) {
                    VTTrxDefEntityDefMap vtTxnEntityDef = (VTTrxDefEntityDefMap)retList.get(i);
                    // Only the map record is wrapped here. The other two constructor arguments are
                    // left null.
                    retTxnEntityDefs[i] = new TransactionEntityMapDef(vtTxnEntityDef, null, null);
                }
            } else {
                return new TransactionEntityMapDef[0];
            }
            
            if(logger.isDebugEnabled()){
            	logger.debug("getEntityInstanceDefs4TrxDef : TrxDefId ["+pTrxDefId+"]"
            				+" Returning TransactionEntityMapDef[] ["+retTxnEntityDefs+"]");
            }
            
            return retTxnEntityDefs;
        } catch (AlvotoDBException be) {
            logger.error("Database Error while loading entity instances of TransactionDef. TrxDefId ["+pTrxDefId+"]", be);
            throw new AlvotoException("TXN_ENTITIES_LOADING_ERROR");
        } catch(Exception e) {
            logger.error("Error while loading entity instances of TransactionDef. TrxDefId ["+pTrxDefId+"]", e);
            throw new AlvotoException("TXN_ENTITIES_LOADING_ERROR");
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch(Throwable t) {
        		logger.error("Error closing session.", t);
            }
        }
    }

    /** This method returns the entity data elements defined in each TransactionDef.
        It returns an array of TransactionDataElementMapping objects where each object has
        a particular entity data element field (dest) and source trx input elements
        (multiple possible) that map to the dest field.
     */
    public TransactionDataElementMapping[] getTrxDataElemDefMappings4TrxDef(Long pTrxDefId) throws AlvotoException {
        try {
        	dataAccessMgr.beginSession();
        	// Unlike the entity lookup above, this returns null, not an empty array, when the
        	// transaction def has no data def.
        	VTDataDef dataDef = getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
            if(dataDef == null) {
                return null;
            }

            VTDataDefMap dataDefMap = getVTDataDefMap(dataDef.getDataDefId(), pTrxDefId, UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue());
                    
            VTDataDefTranslation inputDataTranslation = null;
            VTDataDefTranslation txnDataTranslation = null;
            // Step one: a null source id finds the translation from the input def to this
            // transaction def. Its source object id is what step two needs, so this order cannot
            // be swapped.
            inputDataTranslation = getVTDataDefTranslation(null,
            		OBJECT_TYPE_TXN_INPUT,
            		pTrxDefId,
            		OBJECT_TYPE_TXN_DEF);
            if(inputDataTranslation == null) {
                logger.error("Mapping for TxnInputDef to TxnDef not found for the transactionDefId ["+pTrxDefId+"]");
                return null;
            }
            
            // Getting mapping for TxnInput to Data
            txnDataTranslation = getVTDataDefTranslation(inputDataTranslation.getSrcObjectId(),
            		OBJECT_TYPE_TXN_INPUT,
            		dataDefMap.getMapId(),
            		OBJECT_TYPE_DATA_DEF_MAP);
            if(txnDataTranslation == null) {
                return null;
            }
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
        	statusList.add(new Integer(2));
            List existingMappings = mTrackerDataAccess.getVTDataDefElementTranslationByTranslationId(txnDataTranslation.getTranslationId(), statusList);

            // This stays null when there are no element translations. Callers get null both for a
            // missing definition and for zero mappings.
            TransactionDataElementMapping retMappings[] = null;
            if((existingMappings != null) && (existingMappings.size() > 0)) {
                retMappings = new TransactionDataElementMapping[existingMappings.size()];
                for(int i =0; i < existingMappings.size(); i++) {
                    VTDataDefElementTranslation elementTranslation = (VTDataDefElementTranslation)existingMappings.get(i);
                    retMappings[i] = new TransactionDataElementMapping();
                    retMappings[i].setMappingId(elementTranslation.getDestMapId());
                    retMappings[i].setDestElementDefId(elementTranslation.getDestElementDefId());
                    retMappings[i].setMappingScheme(elementTranslation.getTranslationScheme());
                    retMappings[i].setMappingParams(elementTranslation.getTranslationParams());
                    
                    statusList = new ArrayList();
                    statusList.add(new Integer(1));
                	statusList.add(new Integer(2));
                    // Each destination field can have several source elements. They are added
                    // keyed by their sort order.
                    List sourceElements = mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementTranslation.getDestMapId(), statusList);
                    for(int j = 0; j < sourceElements.size(); j++) {
                        VTTranslationSourceElement sourceElement = (VTTranslationSourceElement)sourceElements.get(j);
                        retMappings[i].addSourceElementDefId(new Integer(sourceElement.getSortOrder()), sourceElement.getSrcElementDefId());
                    }
                }
            }

            return retMappings;
        } catch (AlvotoDBException bde) {
            logger.error("Database Error while loading TxnDataElementDefMappings. TrxElemDefId ["+pTrxDefId+"]", bde);
            throw new AlvotoException("TXN_MAPPINGS_LOADING_ERROR");
        } catch(AlvotoException bde) {
            logger.error("Database Error while loading TxnDataElementDefMappings. TrxElemDefId ["+pTrxDefId+"]", bde);
            throw new AlvotoException("TXN_MAPPINGS_LOADING_ERROR");
        } catch(Exception e) {
            logger.error("Error while loading TxnDataElementDefMappings. TrxElemDefId ["+pTrxDefId+"]", e);
            throw new AlvotoException("TXN_MAPPINGS_LOADING_ERROR");
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch(Throwable t) {
        		logger.error("Error closing session.", t);
            }
        }
    }

    /** This method returns the entity instance data elements defined in each TransactionDef.
        It returns an array of TransactionDataElementMapping objects where each object has
        a particular entity instance data element field (dest) and source txndef input elements
        (multiple possible) that map to the dest field.
     */
    public TransactionDataElementMapping[] getTxnEntityDataElemDefMappings4TrxDef(Long pTrxDefId, Long entityDefMapId) throws AlvotoException {
        try {
            dataAccessMgr.beginSession();

            VTDataDefTranslation inputDataTranslation = null;
            VTDataDefTranslation txnDataTranslation = null;

            // getting Mapping for TrxDef input to TxnDef
            inputDataTranslation = getVTDataDefTranslation(null,
            		OBJECT_TYPE_TXN_INPUT,
            		pTrxDefId,
            		OBJECT_TYPE_TXN_DEF);
            if(inputDataTranslation == null) {
                logger.error("Mapping for TxnInputDef to TxnDef not found for the transactionDefId ["+pTrxDefId+"]");
                return null;
            }
            
            // This uses the same two-step lookup as the data def mappings. The second step is
            // keyed on the given entity-def map id instead of a data def map.
            txnDataTranslation = getVTDataDefTranslation(inputDataTranslation.getSrcObjectId(),
            		OBJECT_TYPE_TXN_INPUT,
            		entityDefMapId,
            		OBJECT_TYPE_ENTITY_DEF_MAP);
            if(txnDataTranslation == null) {
                return null;
            }
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
        	statusList.add(new Integer(2));
            List existingMappings = mTrackerDataAccess.getVTDataDefElementTranslationByTranslationId(txnDataTranslation.getTranslationId(), statusList);

            TransactionDataElementMapping retMappings[] = null;
            if((existingMappings != null) && (existingMappings.size() > 0)) {
                retMappings = new TransactionDataElementMapping[existingMappings.size()];
                for(int i =0; i < existingMappings.size(); i++) {
                    VTDataDefElementTranslation elementTranslation = (VTDataDefElementTranslation)existingMappings.get(i);
                    retMappings[i] = new TransactionDataElementMapping();
                    retMappings[i].setMappingId(elementTranslation.getDestMapId());
                    retMappings[i].setDestElementDefId(elementTranslation.getDestElementDefId());
                    retMappings[i].setMappingScheme(elementTranslation.getTranslationScheme());
                    retMappings[i].setMappingParams(elementTranslation.getTranslationParams());
                    statusList = new ArrayList();
                    statusList.add(new Integer(1));
                	statusList.add(new Integer(2));
                    List sourceElements = mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementTranslation.getDestMapId(), statusList);
                    for(int j = 0; j < sourceElements.size(); j++) {
                        VTTranslationSourceElement sourceElement = (VTTranslationSourceElement)sourceElements.get(j);
                        retMappings[i].addSourceElementDefId(new Integer(sourceElement.getSortOrder()), sourceElement.getSrcElementDefId());
                    }
                }
            }

            return retMappings;
        } catch (AlvotoDBException bde) {
            logger.error("Database Error while loading Entity DataElementMappings. TrxDefId ["+pTrxDefId+"], EntityDefMapId ["+entityDefMapId+"]", bde);
            throw new AlvotoException("TXN_MAPPINGS_LOADING_ERROR");
        } catch(Exception e) {
            logger.error("Error while loading Entity DataElementMappings. TrxDefId ["+pTrxDefId+"], EntityDefMapId ["+entityDefMapId+"]", e);
            throw new AlvotoException("TXN_MAPPINGS_LOADING_ERROR");
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch(Throwable t) {
        		logger.error("Error closing session.", t);
            }
        }
    }

    public DataElemDef[] getExtIdElemDefs4Entity(Long pEntityDefId) throws AlvotoException {
    	if(logger.isDebugEnabled()){
        	logger.debug("getExtIdElemDefs4Entity : EntityDefId ["+pEntityDefId+"]");
        }
    	
    	DataElemDef[] dataElemDefs = getDataElemDefs4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
    	
    	if(logger.isDebugEnabled()){
        	logger.debug("getExtIdElemDefs4Entity : EntityDefId ["+pEntityDefId+"] Returning DataElemDef[] ["+dataElemDefs+"]");
        }
    	
        return dataElemDefs;
    }

    public DataElemDef[] setExtIdElemDefs4Entity(Long pEntityDefId, DataElemDef[] pDataElemDefs) throws AlvotoException {
    	if (logger.isDebugEnabled()) {
    		logger.debug("setExtIdElemDefs4Entity: EntityDefId ["+pEntityDefId+"]" +
    				" DataElemDef ["+pDataElemDefs+"]");
    	}
    	
    	// setDataElemDefs4Entity opens and ends its own session.
    	return setDataElemDefs4Entity(pEntityDefId, EntityDef.DATA_DEF_EXTID, pDataElemDefs);
    }
    
    public DataElemDef[] getDisplayElemDefs4Entity(Long pEntityDefId) throws AlvotoException {
    	if(logger.isDebugEnabled()){
        	logger.debug("getDisplayElemDefs4Entity : EntityDefId ["+pEntityDefId+"]");
        }
    	
    	DataElemDef[] dataElemDefs = getDataElemDefs4EntityDef(pEntityDefId, EntityDef.DATA_DEF_NAME);
    	
    	if(logger.isDebugEnabled()){
    		logger.debug("getDisplayElemDefs4Entity : EntityDefId ["+pEntityDefId+"] Returning DataElemDef[] ["+dataElemDefs+"]");
    	}
    	
       	return dataElemDefs;
    }

    
    /** This method will allow multiple CRUD operations in 1 transacion. !!! Use with caution.
     */
    private DataElemDef[] setDataElemDefs4Entity(Long pEntityDefId, String dataDefType, DataElemDef[] pDataElemDefs) throws AlvotoException {
        try {
            dataAccessMgr.beginSession();

            HashMap existingElemDefsMap = new HashMap();

            // Existing elements are indexed by id before any change is made. Whatever is left in
            // this map after the loop is what gets deleted.
            DataElemDef[] existingElemDefs = getDataElemDefs4EntityDef(pEntityDefId, dataDefType);
            if(existingElemDefs != null) {
                for(int i = 0; i < existingElemDefs.length; i++) {
                    existingElemDefsMap.put(existingElemDefs[i].getVTDataDefElement().getDataDefElementId(), existingElemDefs[i].getVTDataDefElement());
                }
            }

            VTDataDef vtDataDef = getVTDataDef4EntityDef(pEntityDefId, dataDefType);
            // When no data def of this type exists yet, one is created and then linked to the
            // entity. The map's parent is the entity def, and its relation type is the data def
            // type.
            if(vtDataDef == null) {
                // create the dataDef on the fly
                vtDataDef = new VTDataDef();
                vtDataDef.setDataDefKey(dataDefType);
                vtDataDef.setIsAutoCreated(false);
                vtDataDef.setName("<"+ dataDefType +"> DataDef of EntityId: "+pEntityDefId);
                vtDataDef.setIsRequired(true);
                vtDataDef.setStatus(1);
                vtDataDef = mTrackerDataAccess.createVTDataDef(vtDataDef);

                // if DataDef not created, throw exception so that we do not proceed
                if(vtDataDef == null) {
				    logger.error("Unable to create DataDef for the entityDefId: " + pEntityDefId);
					throw new AlvotoException("CREATE_DATA_DEF_FAILED");
                    }

                // since the dataDef has been created, also create a dataDefMap linking it to the entityDef.
                VTDataDefMap dataDefMap = new VTDataDefMap();
                dataDefMap.setDataDefId(vtDataDef.getDataDefId());
                dataDefMap.setName("DataDefMap for DataDef of EntityId:"+ pEntityDefId);
                dataDefMap.setParentObjectId(pEntityDefId);
                dataDefMap.setParentObjectType(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue());
                dataDefMap.setRelationType(dataDefType);
                dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
                }
            
            for(int i = 0; i < pDataElemDefs.length; i++) {
                VTDataDefElement vtDataElemDef = pDataElemDefs[i].getVTDataDefElement();
                vtDataElemDef.setDataDefId(vtDataDef.getDataDefId());
                // A null or non-positive id marks a new element.
                if((vtDataElemDef.getDataDefElementId() != null) && (vtDataElemDef.getDataDefElementId().intValue() > 0)) {
                    if(existingElemDefsMap.get(vtDataElemDef.getDataDefElementId()) != null) {
                        pDataElemDefs[i] = new DataElemDef(mTrackerDataAccess.setVTDataDefElement(vtDataElemDef));
                        // Removing the id marks the element as kept, so the delete pass below
                        // skips it.
                        existingElemDefsMap.remove(vtDataElemDef.getDataDefElementId());
                    } else {
                        // looks like the elemDef id has been changed
                        pDataElemDefs[i] = new DataElemDef(mTrackerDataAccess.createVTDataDefElement(vtDataElemDef));
                    }
                } else {
                    // new elemDef
                    pDataElemDefs[i] = new DataElemDef(mTrackerDataAccess.createVTDataDefElement(vtDataElemDef));
                }
            }

            // Only stored elements that matched no incoming id remain here.
            Collection deletedElemDefs = existingElemDefsMap.values();
            Iterator iterator = deletedElemDefs.iterator();
            while (iterator.hasNext()) {
                VTDataDefElement deletedElemDef = (VTDataDefElement)iterator.next();
                mTrackerDataAccess.deleteVTDataDefElement(deletedElemDef);
            }
            return pDataElemDefs;
        } finally {
            dataAccessMgr.endSession();
        }
    }

    
    /** This method will allow multiple CRUD operations in 1 transacion. !!! Use with caution.
     */
    public DataElemDef[] setDisplayElemDefs4Entity(Long pEntityDefId, DataElemDef[] pDataElemDefs, int nameGenScheme, String nameGenParams) throws AlvotoException {
    	try {
    		dataAccessMgr.beginSession();
    		
    		if(logger.isDebugEnabled()){
    			logger.debug("setDisplayElemDefs4Entity : EntityDefId ["+pEntityDefId+"], DataElemDef[] ["+pDataElemDefs+"]"+
    					", NameGenScheme ["+nameGenScheme+"], NameGenParams ["+nameGenParams+"]");
    		}
    		
    		// validation for NameGenScheme 
    		if(nameGenScheme <= 0){
    			throw new AlvotoException("DISPLAY_SCHEME_NULL");
    		}
    		
    		// validation for NameGenParams 
            if(nameGenParams == null){
                throw new AlvotoException("DISPLAY_PARAMETERS_NULL");
            }
    		
            // update the display name generation scheme and its parameters
    		EntityDef entityDef = getEntityDefById(pEntityDefId);
    		entityDef.setNameGenScheme(nameGenScheme);
    		entityDef.setNameGenParams(nameGenParams);
    		// The entity def is written before the element defs, so a failure while storing
    		// elements also rolls back this update.
    		mTrackerDataAccess.setVTEntityDef(entityDef.getVTEntityDef());
    		
    		// Now, store the dataElemDefs for display
    		return setDataElemDefs4Entity(pEntityDefId, EntityDef.DATA_DEF_NAME, pDataElemDefs);
    		
    	} catch (AlvotoDBException bde) {
    		dataAccessMgr.rollbackAndCreateNewTransaction();
    		logger.error("Database Error while updating display/name dataElemDefs for entity. EntityDefId ["+pEntityDefId+"]", bde);
    		throw new AlvotoException("ENTITY_DISPLAY_SCHEME_UPDATE_ERROR");
    	} catch (AlvotoException be) {
    		dataAccessMgr.rollbackAndCreateNewTransaction();
    		throw be;
    	} catch (Exception e) {
    		dataAccessMgr.rollbackAndCreateNewTransaction();
    		logger.error("Error while updating display/name dataElemDefs for entity. EntityDefId ["+pEntityDefId+"]", e);
    		throw new AlvotoException("ENTITY_DISPLAY_SCHEME_UPDATE_ERROR");
    	} finally {
    		try {
                dataAccessMgr.endSession();
            } catch(Throwable t) {
        		logger.error("Error closing session.", t);
            }
        }
    }
  
    public DataElemDef[] getIDSchemeElemDefs4Entity(Long pEntityDefId) throws AlvotoException {
    	if(logger.isDebugEnabled()){
            logger.debug("getIDSchemeElemDefs4Entity : EntityDefId ["+pEntityDefId+"]");
        }
    	
    	DataElemDef[] dataElemDefs = getDataElemDefs4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
    	
    	if(logger.isDebugEnabled()){
        	logger.debug("getIDSchemeElemDefs4Entity : EntityDefId ["+pEntityDefId+"] Returning DataElemDef[] ["+dataElemDefs+"]");
        }
    	
        return dataElemDefs;
    }
}
