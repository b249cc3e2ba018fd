package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityMapDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Singleton utility for loading, validating and persisting entity
 * definitions and entity definition maps.
 */
public class TransactionUIUtil 
{ 
	static final Object lock = new Object();
	static boolean initDone = false;
	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);	
	private static TransactionUIUtil theInstance = null;
	
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;
	
	public static int MAX_NON_NUMERIC_COLUMNS = 10;
	public static int MAX_NUMERIC_COLUMNS = 3;
	/**
	 * Resolved once when the class loads, like the object type values below. Later changes to the
	 * enum are not picked up.
	 */
	public static int NUMERIC_DATA_TYPE = UserDefEnum.getElement("tracker.transaction.entity.profile.data.type.enum", "numeric").getValue();	

	private static int OBJECT_TYPE_TXN_INPUT = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue();
	private static int OBJECT_TYPE_TXN_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();
	private static int OBJECT_TYPE_ENTITY_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue();
	private static int OBJECT_TYPE_DATA_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTDataDefMap").getValue();
	private static int OBJECT_TYPE_ENTITY_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDefEntityDefMap").getValue();
    
	/**
	 * Creates the single instance lazily. The null check is repeated inside the lock so that two
	 * threads racing past the first check still build only one instance. The lock held is the
	 * TransactionDefUtil class monitor, not this class's.
	 */
	public static TransactionUIUtil getInstance() {
	    if (theInstance == null) {
	        synchronized (TransactionDefUtil.class) {
	            if (theInstance == null) {
	                theInstance = new TransactionUIUtil();
	            }
	        }
	    }
	    return (theInstance);
	}
    
	// Constructor
	private TransactionUIUtil() {
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing TransactionUIUtil...");
		}
        
		// Initialize DataAccessMgr
        try {
		    dataAccessMgr = new VCryptDataAccessMgr();
			mTrackerDataAccess = this.dataAccessMgr.getVCryptTrackerDataAccess();
		} catch (AlvotoDBException e) {
			logger.fatal("Error while initializing TransactionUIUtil", e);
		}
	}

	// Entity related BOs 
	/**
	 * Method to get all entities
	 * @return list of entities
	 * @throws AlvotoException
	 */
	public List getEntityDefList() throws AlvotoException{
		return this.getEntityDefList(null);
	}
    
    
    
	/**
	 * A null status or a status of 0 both return every entity whose status is not 3. Any other
	 * value returns only entities with exactly that status. Example: stored statuses 1, 2 and 3
	 * give the first two for null, and only the third for 3.
	 */
	public List getEntityDefList(Integer pEntityStatus) throws AlvotoException {
		List retList = null;
        
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getEntityDefList :");
			}

			int statusToCheck = 0;
			if (pEntityStatus != null) {
				statusToCheck = pEntityStatus.intValue();
			}

			this.dataAccessMgr.beginSession();                        
            
			List entityDefList = new ArrayList();		    
			List retInMemList = mTrackerDataAccess.getAllVTEntityDefs();

			// The immutable shared empty list is returned here, while a non-empty result is a new
			// ArrayList. Callers must not add to the result. The finally block still ends the
			// session on this early return.
			if ((retInMemList == null) || (retInMemList.size() == 0)) {
				return Collections.EMPTY_LIST;
			}

			// Status 0 means every entity that is not in status 3
			for (int i = 0; i < retInMemList.size(); i++) {
				VTEntityDef vtEntityDef = (VTEntityDef)retInMemList.get(i);                    
				if ((statusToCheck == 0) && (vtEntityDef.getStatus() != 3)) {
					entityDefList.add(new EntityDef(vtEntityDef));
				} else if (statusToCheck == vtEntityDef.getStatus()) {
					entityDefList.add(new EntityDef(vtEntityDef));
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("getEntityDefList : Returning EntityDef List ["
					+ (entityDefList != null ? "Size:" + entityDefList.size() : null) + "]");
			}
			retList = entityDefList;
		} catch (AlvotoDBException be) {
			logger.error("Database Error while loading entityDefs", be);
			throw new AlvotoException("ENTITIES_LOADING_ERROR");
		} catch (Exception e) {
			logger.error("Error while loading entityDefs", e);
			throw new AlvotoException("ENTITIES_LOADING_ERROR");
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
		return retList;		
	}

  
	/**
	 * Get the entity definition from database based on entity_id
	 * @param pEntityDefId
	 * @return <code>EntityDef</code> - the entity def object
	 * @throws AlvotoException
	 */
	public EntityDef getEntityDefById(Long pEntityDefId) throws AlvotoException {
		VTEntityDef retEntityDef = null;
		try
		{
			if (logger.isDebugEnabled()) {
				logger.debug("getEntityDefById : EntityDefId [" + pEntityDefId + "]");
			}
			this.dataAccessMgr.beginSession();
            
			// Get the entity from database
			if (pEntityDefId != null) {
				retEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDefId);                
			}

			if (logger.isDebugEnabled()) {
				logger.debug("getEntityDefById : EntityDefId [" + pEntityDefId + "]" + " Returning EntityDef [" + retEntityDef + "]");
			}  
			return new EntityDef(retEntityDef);
		} catch (AlvotoDBException be) {
			logger.error("Database Error while loading entity definition. EntityDefId [" + pEntityDefId + "]", be);
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[]{pEntityDefId});
		} catch (Exception e) {
			logger.error("Error while loading entity definition. EntityDefId [" + pEntityDefId + "]", e);						
			throw new AlvotoException("DB_OBJ_LOAD_ERROR", new Object[]{pEntityDefId});
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}
    
	/**
	 * Returns an empty instance of EntityDef
	 * @return <code>EntityDef</code> - the entity def object
	 * @throws AlvotoException
	 */
	public EntityDef instanceEntityDef() throws AlvotoException {
		if (logger.isDebugEnabled()) {
			logger.debug("instanceEntityDef...");
		}
		EntityDef retEntityDef = new EntityDef();
		if (logger.isDebugEnabled()) {
			logger.debug("instanceEntityDef : Returning [" + retEntityDef + "]");
		}
		
		return retEntityDef;		
	}
    
	/**
	 * Validate before creating/updating an EntityDef 
	 * 
	 *@param pEntityDef the entity definition to validate
	 *@param pIsUpdate - True -> Update, False -> Create
	 * @return boolean - true or false
	 * @throws AlvotoException
	 */
	public boolean validateEntityDef(EntityDef pEntityDef, boolean pIsUpdate) throws AlvotoException {
		boolean retValidationStatus = true;
        
		if (logger.isDebugEnabled()) {
			logger.debug("validateEntityDef : EntityDef [" + pEntityDef + "]" + " Is Update [" + pIsUpdate + "]");
		}        
        
		// Check minimum requirement first
		if (StringUtil.isEmpty(pEntityDef.getName())) {
			throw new AlvotoException("EMPTY_ENTITY_NAME");
		}
		if (StringUtil.isEmpty(pEntityDef.getEntityDefKey())) {
			throw new AlvotoException("EMPTY_ENTITY_KEY");
		}                
		if (StringUtil.isEmpty(pEntityDef.getDescription())) {
			throw new AlvotoException("EMPTY_ENTITY_DESCRIPTION");
		}
        
		// Check for duplicate entity
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));
         
		// The name is trimmed and lowercased for the name column. The key column is compared
		// against the lowercased name without trimming. A new name therefore clashes with either
		// an existing name or an existing key.
		String entityName = pEntityDef.getName().trim();
		entityName = entityName.toLowerCase();
            
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		dbQuery.addInList("entityDef.status", 11, statusList);
        
		AlvotoConditionExpr orCondition = 
				new AlvotoConditionExpr(101);
		orCondition.addCompare("lower(entityDef.name)", 1, entityName);
		orCondition.addCompare("lower(entityDef.entityDefKey)", 1, pEntityDef.getName().toLowerCase());          
        
		dbQuery.addCondition(orCondition, 100);
		List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
        
		if ((retList != null) && (retList.size() > 0)) {
			// On create, any match is a duplicate.
			if (pIsUpdate == false) {
				throw new AlvotoException("DUPLICATE_ENTITY_NAME");
			} else {
				// Check whether duplicate match is with same entity 
				for (int i = 0; i < retList.size(); i++) {
					VTEntityDef vtEntityDef = (VTEntityDef)retList.get(i);                   
					if (!(vtEntityDef.getEntityDefId().equals(pEntityDef.getEntityDefId()))) {
						throw new AlvotoException("DUPLICATE_ENTITY_NAME");
					}
				}
			}
		}
        
		if (logger.isDebugEnabled()) {
			logger.debug("validateEntityDef : EntityDef [" + pEntityDef + "]" + " Is Update [" + pIsUpdate + "]"
				+ " Returning Validation Status [" + retValidationStatus + "]");
		}        
		return retValidationStatus;
	}
	
	/**
	 * Validate before creating/updating an EntityDefMap
	 * 
	 *@param pEntityMapDef the entity definition map to validate
	 *@param pIsUpdate - True -> Update, False -> Create
	 * @return boolean - true or false
	 * @throws AlvotoException
	 */
	public boolean validateEntityMapDef(EntityMapDef pEntityMapDef, boolean pIsUpdate) throws AlvotoException {
		boolean retValidationStatus = true;

		if (logger.isDebugEnabled()) {
			logger.debug("validateEntityMapDef : EntityDef [" + pEntityMapDef + "]" + " Is Update [" + pIsUpdate + "]");
		}

		// Check minimum requirement first
		if (StringUtil.isEmpty(pEntityMapDef.getLable())) {
			throw new AlvotoException("EMPTY_ENTITY_MAP_NAME");
		}
		if (StringUtil.isEmpty(pEntityMapDef.getDescription())) {
			throw new AlvotoException("EMPTY_ENTITY_MAP_DESCRIPTION");
		}
		if (StringUtil.isEmpty(pEntityMapDef.getRelationType())) {
			throw new AlvotoException("EMPTY_ENTITY_RELATION_TYPE");
		}

		if (pEntityMapDef.getEntityDefId1() == null) {
			throw new AlvotoException("EMPTY_ENTITY_MAP_DEFID_1");
		}
		if (pEntityMapDef.getEntityDefId2() == null) {
			throw new AlvotoException("EMPTY_ENTITY_MAP_DEFID_2");
		}
		// Check for duplicate entity map
		String relationName = pEntityMapDef.getRelationType().trim();
		relationName = relationName.toLowerCase();

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDefMap from VTEntityDefEntityDefMap entityDefMap ");
		dbQuery.addCompare("lower(entityDefMap.relationType)", 1, relationName);
		dbQuery.addCompare("entityDefMap.entityDefId1", 1, pEntityMapDef.getEntityDefId1());

		if (pIsUpdate == true) {
			dbQuery.addCompare("entityDefMap.mapId", 2, pEntityMapDef.getMapId());
		}

		List retList = this.dataAccessMgr.executeDBQuery(dbQuery);

		if ((retList != null) && (retList.size() > 0)) {
			// The error argument is the trimmed, lowercased relation type, not the caller's
			// original text.
			throw new AlvotoException("INVALID_ENTITY_RELATION_TYPE", new String[]{relationName});
		}        
        
		// Check for valid entity def id 1 and 2
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));
        
		dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		// This lookup has no status filter, so an entity in any status counts as existing.
		dbQuery.addCompare("entityDef.entityDefId", 1, pEntityMapDef.getEntityDefId1());

		retList = this.dataAccessMgr.executeDBQuery(dbQuery);

		// A null result list passes. Only a non-null list that does not hold exactly one row
		// fails. The same rule applies to the second id and to the map id check.
		if ((retList != null) && (retList.size() != 1)) {
			throw new AlvotoException("INVALID_ENTITY_MAP_DEFID_1");
		}

		dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		dbQuery.addCompare("entityDef.entityDefId", 1, pEntityMapDef.getEntityDefId2());

		retList = this.dataAccessMgr.executeDBQuery(dbQuery);

		if ((retList != null) && (retList.size() != 1)) {
			throw new AlvotoException("INVALID_ENTITY_MAP_DEFID_2");
		}

		// check for valid map id
		if (pIsUpdate == true) {
			dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select entityDefMap from VTEntityDefEntityDefMap entityDefMap");
			dbQuery.addCompare("entityDefMap.mapId", 1, pEntityMapDef.getMapId());

			retList = this.dataAccessMgr.executeDBQuery(dbQuery);

			if ((retList != null) && (retList.size() != 1)) {
				throw new AlvotoException("INVALID_ENTITY_MAP_ID", new Long[]{pEntityMapDef.getMapId()});
			}
		}                

		if (logger.isDebugEnabled()) {
			logger.debug("validateEntityDef : EntityDef [" + pEntityMapDef + "]" + " Is Update [" + pIsUpdate
				+ "]" + " Returning Validation Status [" + retValidationStatus + "]");
		}

		return retValidationStatus;
	}
	
	/**
	 * Create entity definition in database if validation is passed successfully
	 * @param pEntityDef
	 * @return <code>EntityDef</code> - the entity def object
	 * @throws AlvotoException
	 */
	public EntityDef createEntityDef(EntityDef pEntityDef) throws AlvotoException {
		VTEntityDef retEntityDef = null;
		
		try {			
			if (logger.isDebugEnabled()) {
				logger.debug("createEntityDef : EntityDef [" + pEntityDef + "]");
			}
            
			// Create a new session
			this.dataAccessMgr.beginSession();

			// Validation before insert into database                    
			if (this.validateEntityDef(pEntityDef, false) == false) {
				throw new AlvotoException("Validation failure while creating EntityDef [" + pEntityDef + "]");
			}
            
			// Create the entity def to database
			VTEntityDef newEntityDef = pEntityDef.getVTEntityDef();
            
			// Set VTEntityDef status
			newEntityDef.setStatus(2);
            
			retEntityDef = mTrackerDataAccess.createVTEntityDef(newEntityDef);

			if (logger.isDebugEnabled()) {
				logger.debug("createEntityDef : EntityDef [" + pEntityDef + "]" + " Returning EntityDef ["
					+ retEntityDef + "]");
			}
			return new EntityDef(retEntityDef);
		} catch (AlvotoDBException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while creating entity definition. EntityDef [" + pEntityDef + "]", be);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[]{pEntityDef.getName()});
		} catch (AlvotoException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while creating entity definition. EntityDef [" + pEntityDef + "]", be);
			throw be;
		} catch (Exception e) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while creating entity definition. EntityDef [" + pEntityDef + "]", e);                        
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[]{pEntityDef.getName()});
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}
	
	/**
	 * Create entity definition map in database if validation is passed successfully
	 * @param pEntityMapDef
	 * @return <code>EntityMapDef</code> - the entity def map object
	 * @throws AlvotoException
	 */
	public EntityMapDef createEntityDefsMap(EntityMapDef pEntityMapDef) throws AlvotoException {
		VTEntityDefEntityDefMap retEntityMapDef = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("createEntityDefsMap : EntityMapDef [" + pEntityMapDef + "]");
			}

			// Create a new session
			this.dataAccessMgr.beginSession();

			// The label always mirrors the relation type on create, and any label supplied by the
			// caller is discarded. This must happen before validation, because validation requires
			// a non-empty label.
			pEntityMapDef.setLable(pEntityMapDef.getRelationType());
			// Validation before insert into database
			if (this.validateEntityMapDef(pEntityMapDef, false) == false) {
				throw new AlvotoException("Validation failure while creating EntityDef [" + pEntityMapDef + "]");
			}

			// Create the entity def map entry to database
			VTEntityDefEntityDefMap newEntityMapDef = pEntityMapDef.getEntityDefMap();

			retEntityMapDef = mTrackerDataAccess.createVTEntityDefEntityDefMap(newEntityMapDef);

			if (logger.isDebugEnabled()) {
				logger.debug("createEntityDef : EntityDefsMap [" + retEntityMapDef + "]" + " Returning EntityDef ["
					+ retEntityMapDef + "]");
			}
			return new EntityMapDef(retEntityMapDef);
		} catch (AlvotoDBException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while creating entity definition. EntityDefsMap [" + pEntityMapDef
				+ "]", be);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[]{pEntityMapDef.getLable()});
		} catch (AlvotoException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while creating entity definition. EntityDef [" + pEntityMapDef + "]", be);
			throw be;
		} catch (Exception e) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while creating entity definition. EntityDef [" + pEntityMapDef + "]", e);
			throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[]{pEntityMapDef.getLable()});
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}
	
	/**
	 * Update entity definition map in database if validation is passed successfully
	 * @param pEntityMapDef
	 * @return <code>EntityMapDef</code> - the entity map def object
	 * @throws AlvotoException
	 */
	public EntityMapDef updateEntityDefsMap(EntityMapDef pEntityMapDef) throws AlvotoException {
		VTEntityDefEntityDefMap retEntityDefMap = null;
        
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("updateEntityDefsMap : EntityMapDef [" + pEntityMapDef + "]");
			}
            
			// Create a new session
			this.dataAccessMgr.beginSession();

			// Validation before update to database                    
			if (this.validateEntityMapDef(pEntityMapDef, true) == false) {
				throw new AlvotoException("Validation failure while updating EntityDef [" + pEntityMapDef + "]");
			}
            
			// Update the entity def map to database
			VTEntityDefEntityDefMap modifiedEntityDefMap = pEntityMapDef.getEntityDefMap();
            
			// The update time is stamped here on every update, replacing any value the caller set.
			// On update, the label is kept as supplied and is not reset from the relation type.
			Date updateTime = new Date();
			modifiedEntityDefMap.setUpdateTime(updateTime);

			retEntityDefMap = mTrackerDataAccess.setVTEntityDefEntityDefMap(modifiedEntityDefMap);

			if (logger.isDebugEnabled()) {
				logger.debug("updateEntityDefsMap : EntityDef [" + pEntityMapDef + "]" + " Returning EntityDef ["
					+ retEntityDefMap + "]");
			}
			return new EntityMapDef(retEntityDefMap);
		} catch (AlvotoDBException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while updating entity definition map. EntityMapDef [" + pEntityMapDef
				+ "]", be);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityMapDef.getLable()});
		} catch (AlvotoException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity definition map. EntityMapDef [" + pEntityMapDef + "]",
				be);

			throw be;
		} catch (Exception e) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity definition. EntityMapDef [" + pEntityMapDef + "]", e);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityMapDef.getLable()});
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}
	
	/**
	 * Update entity definition in database if validation is passed successfully
	 * @param pEntityDef
	 * @return <code>EntityDef</code> - the entity def object
	 * @throws AlvotoException
	 */
	public EntityDef updateEntityDef(EntityDef pEntityDef) throws AlvotoException {
		VTEntityDef retEntityDef = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("updateEntityDef : EntityDef [" + pEntityDef + "]");
			}
            
			// Create a new session
			this.dataAccessMgr.beginSession();
            
			// Validation before update to database                    
			if (this.validateEntityDef(pEntityDef, true) == false) {
				throw new AlvotoException("Validation failure while updating EntityDef [" + pEntityDef + "]");
			}
            
			// Update the entity def to database
			VTEntityDef modifiedEntityDef = pEntityDef.getVTEntityDef();

			Date updateTime = new Date();
			// Only the update time is set here. Status and the other fields are written as the
			// caller supplied them.
			modifiedEntityDef.setUpdateTime(updateTime);
            
			retEntityDef = mTrackerDataAccess.setVTEntityDef(modifiedEntityDef);
            
			if (logger.isDebugEnabled()) {
				logger.debug("updateEntityDef : EntityDef [" + pEntityDef + "]" + " Returning EntityDef ["
					+ retEntityDef + "]");
			}
			return new EntityDef(retEntityDef);
		} catch (AlvotoDBException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while updating entity definition. EntityDef [" + pEntityDef + "]", be);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});
		} catch (AlvotoException be) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity definition. EntityDef [" + pEntityDef + "]", be);

			throw be;
		} catch (Exception e) {
			this.dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity definition. EntityDef [" + pEntityDef + "]", e);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});
		} finally {
			try {
				this.dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}
}
