/*
 * Backs the screens that edit tracker definitions: entity definitions and the relation maps
 * between them, each entity's data, display-name, ID and external-id data profiles, and
 * transaction definitions with their input definition, source elements, attributes, entity
 * instances and element mappings. Most public operations open a session on the shared
 * VCryptDataAccessMgr, work through the VCryptTrackerDataAccess obtained in the constructor, and
 * end the session in a finally block. Most write operations also call
 * rollbackAndCreateNewTransaction on any failure and turn database errors into AlvotoException
 * message keys. The validate methods run inside the caller's session and throw on the first broken
 * rule instead of returning false. A transaction definition reaches its input definition only
 * through a VTDataDefTranslation whose relation type equals the definition's current key, so
 * create, key change and delete must keep that translation in step.
 */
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
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import java.util.HashMap;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import java.util.Iterator;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataElementMapping;
import java.util.Map;
import java.util.Collection;

/**
 * Singleton utility for loading, validating and persisting entity
 * definitions and entity definition maps.
 */
public class TransactionUIUtil 
{ 
	static final Object lock = new Object();
	static boolean initDone = false;
	/** The logger object used to log messages encountered in this class. */
	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);	
	/**
	 * Lazily created single instance handed out by getInstance; every caller shares it and
	 * therefore shares its data access manager and tracker data access.
	 */
	private static TransactionUIUtil theInstance = null;
	
	/**
	 * Tracker data access taken from dataAccessMgr in the constructor. Entity, profile, element
	 * and translation reads and writes go through it, while the ad hoc AlvotoDBQuery lookups in
	 * this class go through dataAccessMgr.executeDBQuery instead.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	/** Reference to the DataAccessMgr object */
	private VCryptDataAccessMgr dataAccessMgr = null;
	
	/**
	 * Column layout used by element placement, validation and activation: columns 1 to
	 * MAX_NON_NUMERIC_COLUMNS hold non-numeric elements and the next MAX_NUMERIC_COLUMNS columns
	 * hold numeric ones. With 10 and 3, numeric elements live in columns 11 to 13. Both fields are
	 * public and not final, so changing either moves every range check and the limits quoted in
	 * the error messages.
	 */
	public static int MAX_NON_NUMERIC_COLUMNS = 10;
	public static int MAX_NUMERIC_COLUMNS = 3;
	/**
	 * Enum value of the numeric data type, read once when the class loads. An element is numeric
	 * only when its data type equals this value; every other data type is handled as non-numeric.
	 */
	public static int NUMERIC_DATA_TYPE = UserDefEnum.getElement("tracker.transaction.entity.profile.data.type.enum", "numeric").getValue();	

	/**
	 * Object type ids are resolved once, when the class loads, from the "alvoto.object.type.enum"
	 * user enum. The translation lookups below use them to say what kind of object each source and
	 * destination id refers to.
	 */
	private static int OBJECT_TYPE_TXN_INPUT = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue();
	private static int OBJECT_TYPE_TXN_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();
	private static int OBJECT_TYPE_ENTITY_DEF = UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue();
	private static int OBJECT_TYPE_DATA_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTDataDefMap").getValue();
	/** Enumerated object type value for Transaction Entity mappings. */
	private static int OBJECT_TYPE_ENTITY_DEF_MAP = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDefEntityDefMap").getValue();
    
	/**
	 * Builds the single instance on first use. The null test is repeated after the lock is taken
	 * so that a thread which waited on the lock returns the instance built by the thread ahead of
	 * it instead of building a second one.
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
		    // The tracker data access comes from the manager created on the line above. When
		    // either step throws AlvotoDBException the error is only logged, so the singleton
		    // still exists and any field left unset stays null for the calls that later use it.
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
		// A null status selects every entity whose status is not 3; the overload below does the
		// filtering.
		return this.getEntityDefList(null);
	}
    
    
    
	/**
	 * Loads every entity definition and filters in memory. A null or 0 status keeps every entity
	 * except status 3; any other value keeps exact matches only, so passing 3 returns exactly what
	 * the default hides. Example: stored statuses 1, 2 and 3 give the first two for null and only
	 * the second for 2. An empty store returns the shared immutable Collections.EMPTY_LIST, while
	 * a store with no match returns a new empty ArrayList.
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

			// The session opens before the load and closes in finally, also on the early empty
			// return just below.
			this.dataAccessMgr.beginSession();                        
            
			List entityDefList = new ArrayList();		    
			List retInMemList = mTrackerDataAccess.getAllVTEntityDefs();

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
		// Loads one entity definition by id. A null id skips the lookup, so the EntityDef is then
		// built from null.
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
			// The wrapper is built inside the try, so a failure in the EntityDef constructor is
			// also reported as DB_OBJ_LOAD_ERROR.
			return new EntityDef(retEntityDef);
		} catch (AlvotoDBException be) {
			logger.error("Database Error while loading entity definition. EntityDefId [" + pEntityDefId + "]", be);
			// Both failure paths report DB_OBJ_LOAD_ERROR with the requested id as the message
			// argument, and neither rolls back since nothing was written.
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
		// Returns a fresh, unsaved EntityDef without touching the database; createEntityDef
		// persists it once the caller has filled it in.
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
		// Runs inside the caller's session because it calls executeDBQuery without opening one.
		// Only true is ever returned: each broken rule throws its own message key, so callers'
		// tests for a false result never fire.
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
		// Only entities in statuses 1 and 2 take part in the duplicate search, so an entity in
		// status 3 never blocks a name or key.
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));
         
		// The name is trimmed and lowercased for the name column. The key column is compared
		// against the lowercased key without trimming. A new entity therefore clashes when either
		// its name or its key already exists.
		String entityName = pEntityDef.getName().trim();
		entityName = entityName.toLowerCase();
            
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		dbQuery.addInList("entityDef.status", 11, statusList);
        
		AlvotoConditionExpr orCondition = 
				new AlvotoConditionExpr(101);
		orCondition.addCompare("lower(entityDef.name)", 1, entityName);
		// Example: an existing entity named 'Card' with key 'c1' clashes with a new entity named '
		// card ' and keyed 'x', but the key comparison is not trimmed, so a new key ' c1' with a
		// fresh name finds no match.
		orCondition.addCompare("lower(entityDef.entityDefKey)", 1, pEntityDef.getEntityDefKey().toLowerCase());          
        
		dbQuery.addCondition(orCondition, 100);
		List retList = this.dataAccessMgr.executeDBQuery(dbQuery);
        
		// On create any match fails. On update every match must be the entity itself, compared by
		// id, so keeping the current name passes while taking another entity's name or key fails;
		// both kinds of clash report DUPLICATE_ENTITY_NAME.
		if ((retList != null) && (retList.size() > 0)) {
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
		// Shares the caller's session. Checks run in a fixed order: required fields, relation type
		// uniqueness, existence of both entity ids, and on update existence of the map itself. The
		// first failure throws; true is the only value returned.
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
			// The error carries the normalized relation name, so ' Owner ' is reported as 'owner'.
			throw new AlvotoException("INVALID_ENTITY_RELATION_TYPE", new String[]{relationName});
		}        
        
		// Check for valid entity def id 1 and 2
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		statusList.add(new Integer(2));
        
		dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		// Each entity id must match exactly one entity definition row. The query has no status
		// condition, so an entity in status 3 still counts as present; a null result list from
		// executeDBQuery skips the size test.
		dbQuery.addCompare("entityDef.entityDefId", 1, pEntityMapDef.getEntityDefId1());

		retList = this.dataAccessMgr.executeDBQuery(dbQuery);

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
		// Validates and inserts within one session. The VTEntityDef taken from the input is saved
		// with status 2 whatever status the caller set, so a new entity starts in the state
		// disableEntityDef also produces, and only activateEntityDef moves it to status 1.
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
		// Creates an entity-to-entity relation. The label is overwritten with the relation type
		// before validation, so a label entered by the caller is never stored.
		VTEntityDefEntityDefMap retEntityMapDef = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("createEntityDefsMap : EntityMapDef [" + pEntityMapDef + "]");
			}

			// Create a new session
			this.dataAccessMgr.beginSession();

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
		// Validates as an update, stamps the update time and saves the map. Unlike create, the
		// label is not replaced here, so an update must carry a non-empty label of its own.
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
		// Same flow as updateEntityDefsMap: validate as an update so the entity may keep its own
		// name and key, set the update time, save and wrap the stored result. The status carried
		// by the input is saved as given.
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


    /**
     * Activates the specified EntityDef.
     *    1. Validation failure
     *    2. Display name not selected
     *    3. ID scheme not selected
     *    4. DataDef has no data elements
     *    5. Duplicate data elements
     *    6. ROW/Col not unique
     *    7. Numeric index not in specified range
     *    8. Non-Numeric index not in specified range
     *    9. Display DataDef has no data elements
     *    10. Duplicate display data elements
     *    11. Duplicate display order values for the above data elements
     *    12. ID DataDef has no data elements
     *    13. Duplicate ID data elements
     *    14. Duplicate ID order values for the above data elements
     * If any of the above are true, raise a AlvotoException.
     *
     * @param pEntityDef The EntityDef to be activated.
     *
     * @return The activated EntityDef.
     *
     * @throws AlvotoException
     */
    public EntityDef activateEntityDef ( EntityDef pEntityDef ) throws AlvotoException {

        // Validates the entity as an update, then reads the stored VTEntityDef and uses that copy
        // for the scheme checks and the status change. What gets saved is the stored record with
        // status 1, not the caller's edits.
        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("activateEntityDef : EntityDef [" + pEntityDef + "]");

            }

            dataAccessMgr.beginSession();

            if ( !validateEntityDef(pEntityDef, true) ) {

                throw new AlvotoException("Validation failure while activating EntityDef [" + pEntityDef + "]");

            }

            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDef.getEntityDefId());

            // Both generation schemes must already be stored on the entity; a scheme of 0 or below
            // counts as not set. setDisplayElemDefs4Entity and setIDSchemeElemDefs4Entity are
            // where the schemes are written.
            if ( vtEntityDef.getNameGenScheme() <= 0 ) {

                throw new AlvotoException("DISPLAY_NAME_SCHEME_NOT_SET");
            }

            if ( vtEntityDef.getKeyGenScheme() <= 0 ) {

                throw new AlvotoException("ID_SCHEME_NOT_SET");
            }

            // The data profile must exist and hold at least one element in status 1 or 2; a
            // missing profile and an empty one both raise NO_DATA_ELEMENTS_ACTIVATE.
            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_DATA);

            if ( dataDef == null ) {

                throw new AlvotoException("NO_DATA_ELEMENTS_ACTIVATE");
            }

            List dataElemDefs = getVTDataDefElements4DataDefId(dataDef.getDataDefId());

            if ( dataElemDefs == null || dataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_DATA_ELEMENTS_ACTIVATE");
            }

            // dataElemDefsMap detects duplicate keys case-insensitively; rowColsMap maps a row to
            // a map of column to element, so each row and column cell can be taken only once.
            HashMap dataElemDefsMap = new HashMap();
            HashMap rowColsMap = new HashMap();

            VTDataDefElement dataElemDef;

            for ( int i = 0; i < dataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)dataElemDefs.get(i);

                // Example: keys 'Amount' and 'amount' in the same profile fail here, reported with
                // the second element's key as written.
                if ( dataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    throw new AlvotoException("DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE", new Object[]{dataElemDef.getDefKey()});
                }

                dataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                // Finds the row bucket, creating it on first use; a second element at the same row
                // and column fails with that element's name.
                HashMap rowMap = (HashMap)rowColsMap.get(new Integer(dataElemDef.getDataRow()));

                if ( rowMap != null ) {

                    Object value = rowMap.get(new Integer(dataElemDef.getDataColumn()));

                    if ( value != null ) {

                        throw new AlvotoException("ROW_COL_NOT_UNIQUE_ACTIVATE", new Object[]{dataElemDef.getName()});
                    } else {

                        rowMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
                    }

                } else {

                    rowMap = new HashMap();
                    rowMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
                    rowColsMap.put(new Integer(dataElemDef.getDataRow()), rowMap);
                }

                // Column ranges by kind. With 10 non-numeric and 3 numeric columns, a numeric
                // element passes only in columns 11 to 13 and a non-numeric one only in 1 to 10.
                // Example: numeric in column 10 fails quoting the range 11 to 13; non-numeric in
                // column 11 fails quoting 10. The three numeric branches throw the same error;
                // they only split the ways of leaving the range.
                if ( dataElemDef.getDataType() == NUMERIC_DATA_TYPE ) {

                    if ( dataElemDef.getDataColumn() <= 0 ) {

                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS) + ""});
                    } else if ( dataElemDef.getDataColumn() <= MAX_NON_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS)+ "" });
                    } else if ( dataElemDef.getDataColumn() > MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NUMERIC_INDEX_ACTIVATE", new Object[]{(MAX_NON_NUMERIC_COLUMNS + 1) + "", (MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS)+ "" });
                    }

                } else {

                    if ( dataElemDef.getDataColumn() <= 0 ) {

                        throw new AlvotoException("INVALID_NON_NUMERIC_INDEX_ACTIVATE", new Object[]{MAX_NON_NUMERIC_COLUMNS + ""});
                    } else if ( dataElemDef.getDataColumn() > MAX_NON_NUMERIC_COLUMNS ) {

                        throw new AlvotoException("INVALID_NON_NUMERIC_INDEX_ACTIVATE", new Object[]{MAX_NON_NUMERIC_COLUMNS + ""});
                    }
                }
            }


            // check data def for display
            //
            VTDataDef displayDataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_NAME);

            // The display profile (DATA_DEF_NAME) and then the ID profile (DATA_DEF_KEY) are
            // checked the same way: present, non-empty, keys unique ignoring case, and data
            // columns unique, the column giving the element's order in the generated name or id.
            // Rows are not checked for these two profiles.
            if ( displayDataDef == null ) {

                throw new AlvotoException("NO_DISPLAY_ELEMENTS_ACTIVATE");
            }

            List displayDataElemDefs = getVTDataDefElements4DataDefId(displayDataDef.getDataDefId());

            if ( displayDataElemDefs == null || displayDataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_DISPLAY_ELEMENTS_ACTIVATE");
            }

            HashMap displayDataElemDefsMap = new HashMap();
            HashMap colsMap = new HashMap();

            for ( int i = 0; i < displayDataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)displayDataElemDefs.get(i);

                if ( displayDataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    throw new AlvotoException("DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                displayDataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                // colsMap is keyed on column only. Example: two display elements both at column 2
                // fail with DUP_DISPLAY_ORDER_ACTIVATE naming the second one.
                if ( colsMap.get(new Integer(dataElemDef.getDataColumn())) != null ) {

                    throw new AlvotoException("DUP_DISPLAY_ORDER_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                colsMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
            }

            // check data def for id
            //
            VTDataDef idSchemeDataDef = getVTDataDef4EntityDef(pEntityDef.getEntityDefId(), EntityDef.DATA_DEF_KEY);

            if ( idSchemeDataDef == null ) {

                throw new AlvotoException("NO_ID_ELEMENTS_ACTIVATE");
            }

            List idSchemeDataElemDefs = getVTDataDefElements4DataDefId(idSchemeDataDef.getDataDefId());

            if ( idSchemeDataElemDefs == null || idSchemeDataElemDefs.size() == 0 ) {

                throw new AlvotoException("NO_ID_ELEMENTS_ACTIVATE");
            }

            HashMap idSchemeDataElemDefsMap = new HashMap();
            // colsMap is reset so display columns and ID columns are checked separately and may
            // reuse the same numbers.
            colsMap = new HashMap();

            for ( int i = 0; i < idSchemeDataElemDefs.size(); i++ ) {

                dataElemDef = (VTDataDefElement)idSchemeDataElemDefs.get(i);

                if ( idSchemeDataElemDefsMap.get(dataElemDef.getDefKey().toLowerCase()) != null ) {

                    throw new AlvotoException("DUP_ID_DATA_ELEMENTS_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                idSchemeDataElemDefsMap.put(dataElemDef.getDefKey().toLowerCase(), dataElemDef);

                if ( colsMap.get(new Integer(dataElemDef.getDataColumn())) != null ) {

                    throw new AlvotoException("DUP_ID_ORDER_ACTIVATE", new Object[]{dataElemDef.getName()});
                }

                colsMap.put(new Integer(dataElemDef.getDataColumn()), dataElemDef);
            }


            // status 1: active
            vtEntityDef.setStatus(1);
            // Only the status changes; the stored record is written back with setVTEntityDef and
            // the returned copy is wrapped for the caller.
            VTEntityDef retEntityDef = mTrackerDataAccess.setVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("activateEntityDef : EntityDef [" + pEntityDef + "]" + " Returning EntityDef [" + retEntityDef + "]");
            }

            return new EntityDef(retEntityDef);

        } catch ( AlvotoDBException be ) {

            // Any failure, validation ones included, rolls back the session, so the entity keeps
            // the status it had.
            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while activating EntityDef. EntityDef [" + pEntityDef + "]", be);

            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});

        } catch ( AlvotoException e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while activating EntityDef. EntityDef [" + pEntityDef + "]", e);

            throw e;

        } catch ( Exception e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while activating EntityDef. EntityDef [" + pEntityDef + "]", e);

            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[]{pEntityDef.getName()});
        } finally {

            try {

                dataAccessMgr.endSession();

            } catch ( Throwable t ) {

                logger.error("Error closing session.", t );

            }
        }
    }

    /**
     * Disables the EntityDef identified by the specified EntityDefId.
     *
     * An EntityDef cannot be disabled if the EntityDef is used in any transaction of status 1 or 2.
     *
     * @param pEntityDefId
     *
     * @return The status of the operation.
     *
     * @throws AlvotoException
     */
    public boolean disableEntityDef ( Long pEntityDefId ) throws AlvotoException {

        // Refuses to disable an entity that any transaction entity map in status 1 or 2 still
        // references, then writes status 2 to the stored entity. The result is always true;
        // failures raise ERROR_DISABLE_ENTITY, or the key of any other AlvotoException the data
        // access throws.
        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("disableEntityDef : EntityDefId [" + pEntityDefId + "]");
            }
            dataAccessMgr.beginSession();

            boolean retStatus = true;

            // check for transactions using this entity
            //
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));

            // Transaction maps in other statuses are not fetched, so they do not block the change.
            List existingInstancesInTxns = mTrackerDataAccess.getVTTrxDefEntityDefMapByEntityDefId(pEntityDefId, statusList);

            if ( existingInstancesInTxns != null && existingInstancesInTxns.size() > 0 ) {

                throw new AlvotoException("ERROR_DISABLE_ENTITY");
            }


            // no errors, update entitydef to disabled status
            //
            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDefId);
            // Status 2 is the value createEntityDef gives new entities, so a disabled entity can
            // be activated again through activateEntityDef.
            vtEntityDef.setStatus(2);
            mTrackerDataAccess.setVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("disableEntityDef : EntityDefId [" + pEntityDefId + "]" + " Returning status [" + retStatus + "]");

            }

            return retStatus;

        } catch ( AlvotoDBException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while disabling entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw new AlvotoException("ERROR_DISABLE_ENTITY");

        } catch ( AlvotoException be ) {

            // This path rolls back and rethrows without logging, unlike the other two.
            dataAccessMgr.rollbackAndCreateNewTransaction();
            
            throw be;
            
        } catch ( Exception e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while disabling entity definition. EntityDefId [" + pEntityDefId + "]", e);

            throw new AlvotoException("ERROR_DISABLE_ENTITY");
            
        } finally {

            try {
            
                dataAccessMgr.endSession();
                
            } catch ( Throwable t ) {
                
                logger.error("Error closing session.", t);
                
            }
        }
    }

    /**
     * Delete the EntityDef identified by pEntityDefId
     *
     * An EntityDef cannot be deleted if it is used in any transaction of status 1 or 2.
     *
     *   - Delete Datadef and its elements
     *
     * @param pEntityDefId
     *
     * @return Status
     *
     * @throws AlvotoException
     */
    public boolean deleteEntityDef ( Long pEntityDefId ) throws AlvotoException {

        // Deletes the entity and everything hanging off it within one session, in dependency
        // order: the guard against transaction use, then its four data profiles with their maps
        // and elements, then its relation maps, and last the entity row. Any failure rolls the
        // whole sequence back.
        try {

            if ( logger.isDebugEnabled() ) {

                logger.debug("deleteEntityDef : EntityDefId [" + pEntityDefId + "]");
            }

            dataAccessMgr.beginSession();

            boolean retStatus = true;

            // check for transactions using this entity
            //
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));

            // Same guard as disableEntityDef, reported as ERROR_DELETE_ENTITY.
            List existingInstancesInTxns = mTrackerDataAccess.getVTTrxDefEntityDefMapByEntityDefId(pEntityDefId, statusList);

            if ( existingInstancesInTxns != null && existingInstancesInTxns.size() > 0 ) {

                throw new AlvotoException("ERROR_DELETE_ENTITY");
            }


            // This object type identifies the VTEntityDef owner when deleteDataDefAndItsElements
            // looks up each profile's VTDataDefMap.
            int parentObjectType = UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue();

            // The entity row is read before its profiles are removed and deleted only after
            // everything that refers to it.
            VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDef(pEntityDefId);

            // delete datadef with its elements (data element, ext id element, id element, display element)
            //
            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
            // Each profile is optional and a missing one is skipped; the four deletions do not
            // depend on one another.
            if ( dataDef != null ) {

                deleteDataDefAndItsElements(dataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
            if ( extIdDataDef != null ) {

                deleteDataDefAndItsElements(extIdDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef keyDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
            if ( keyDataDef != null ) {

                deleteDataDefAndItsElements(keyDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }

            VTDataDef nameDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_NAME);
            if ( nameDataDef != null ) {

                deleteDataDefAndItsElements(nameDataDef.getDataDefId(), pEntityDefId, parentObjectType);
            }


            // delete related entities
            List pEntityDefIds = new ArrayList();
            // Relation maps are fetched with getVTEntityDefEntityDefMapByEntityDefId1 for this
            // single id and deleted one at a time before the entity row.
            pEntityDefIds.add(pEntityDefId);
            List relatedEntitiesMapId = mTrackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(pEntityDefIds);
            if ( relatedEntitiesMapId != null && relatedEntitiesMapId.size() > 0 ) {

                for ( int i = 0; i < relatedEntitiesMapId.size(); i++ ) {

                    mTrackerDataAccess.deleteVTEntityDefEntityDefMap((VTEntityDefEntityDefMap)relatedEntitiesMapId.get(i));
                }
            }


            // delete entity definition
            mTrackerDataAccess.deleteVTEntityDef(vtEntityDef);

            if ( logger.isDebugEnabled() ) {

                logger.debug("deleteEntityDef : EntityDefId [" + pEntityDefId + "]" + " Returning status [" + retStatus + "]");
            }

            return retStatus;

        } catch ( AlvotoDBException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Database Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw new AlvotoException("ERROR_DELETE_ENTITY");

        } catch ( AlvotoException be ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", be);

            throw be;

        } catch ( Exception e ) {

            dataAccessMgr.rollbackAndCreateNewTransaction();

            logger.error("Error while deleting entity definition. EntityDefId [" + pEntityDefId + "]", e);

            throw new AlvotoException("ERROR_DELETE_ENTITY");
            
        } finally {

            try {
            
                dataAccessMgr.endSession();
                
            } catch ( Throwable t ) {
                
                logger.error("Error closing session.", t);
                
            }
        }
    }

    /**
     * Returns a List of DataElemDef objects represented by pEntityDef
     *
     * @param pEntityDef
     *
     * @return A List of DataElemDef objects if any found, null otherwise.
     *
     * @throws AlvotoException
     */
    public List getDataElemDefList ( EntityDef pEntityDef ) throws AlvotoException {

        // Delegates to getDataElemDefList4Entity with the entity's id.
        return getDataElemDefList4Entity(pEntityDef.getEntityDefId());
    }

    /**
     * Returns a List of DataElemDef objects represented by pEntityDefId
     *
     * @param pEntityDefId
     *
     * @return A List of DataElemDef objects if any found, null otherwise.
     *
     * @throws AlvotoException
     */
    public List getDataElemDefList4Entity ( Long pEntityDefId ) throws AlvotoException {

        // Reads the entity's data profile (DATA_DEF_DATA) elements in status 1 or 2 and copies the
        // array into a new ArrayList. Returns null when the entity has no data profile and an
        // empty list when the profile has no elements, so callers must tell the two apart.
        // Elements whose key also appears in the external id profile come back flagged as external
        // ids.
        if ( logger.isDebugEnabled() ) {

            logger.debug("getDataElemDefList4Entity : EntityDefId [" + pEntityDefId + "]");
        }

        DataElemDef[] dataElemDefs = getDataElemDefs4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);

        if ( logger.isDebugEnabled() ) {

            logger.debug("getDataElemDefList4Entity : EntityDefId [" + pEntityDefId + "] Returning DataElemDef[] [" + dataElemDefs + "]");
        }

        if ( dataElemDefs != null ) {

            List dataElemDefsList = new ArrayList();

            for ( int i = 0; i < dataElemDefs.length; i++ ) {

                dataElemDefsList.add(dataElemDefs[i]);
            }

            return dataElemDefsList;

        } else {

            return null;
        }
    }

    /**
     * Create a new DataElemDef object
     *
     * @return The newly instantiated DataElemDef object
     *
     * @throws AlvotoException
     */
    public DataElemDef instanceDataElemDef () throws AlvotoException {
        
        if ( logger.isDebugEnabled() ) {

            logger.debug("instanceDataElemDef...");
        }
        
        // Returns a fresh, unsaved DataElemDef; validateDataElemDef assigns its row and column
        // when it is created.
        DataElemDef retDataElemDef = new DataElemDef();
        
        if ( logger.isDebugEnabled() ) {

            logger.debug("instanceDataElemDef : Returning [" + retDataElemDef + "]");
        }

        return retDataElemDef;
    }


    /**
     * Checks a data element against the other elements of the data def. When creating, or when an
     * update lands on a cell another element holds, it also assigns the row and column by writing
     * them into the element's VTDataDefElement. Columns 1 to MAX_NON_NUMERIC_COLUMNS hold
     * non-numeric elements, and the next MAX_NUMERIC_COLUMNS columns hold numeric ones, so with
     * the defaults non-numeric uses 1..10 and numeric 11..13. A null pDataDefId means no existing
     * elements are checked. Every failure is thrown as a AlvotoException; otherwise the result is
     * true.
     */
    public boolean validateDataElemDef(Long pDataDefId, DataElemDef pDataElemDef,
            boolean pIsUpdate,
            boolean pIsSrcDataElement)
            throws AlvotoException {
        // Reads the data def's existing elements through getVTDataDefElements4DataDefId, which
        // uses the caller's session. On create the row and column written are the next free cell
        // after the highest existing cell of the same kind, numeric or non-numeric.
        if (logger.isDebugEnabled()) {
            logger.debug("validateDataElemDef : DataElemDef [" + pDataElemDef + "]"
                    + " Is Update [" + pIsUpdate + "]");
        }

        boolean retValidationStatus = true;
        boolean updateRowCol = false;
        // Field checks come first: a data type must be set, row and index may be 0 but not
        // negative, and numeric elements cannot be encrypted.
        if (pDataElemDef.getDataType() <= 0) {
            throw new AlvotoException("VALIDATE_DATA_TYPE_DATA_DEF");
        }
        if (pDataElemDef.getRowId() < 0) {
            throw new AlvotoException("VALIDATE_DATA_DEF_ROW");
        }
        if (pDataElemDef.getIndex() < 0) {
            throw new AlvotoException("VALIDATE_DATA_DEF_COLUMN");
        }
        int maxColVal = 0;
        int maxRowVal = 0;
        boolean isNumericDataType = (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE);
        if (isNumericDataType && pDataElemDef.isEncrypted()) {
            throw new AlvotoException("NUMERIC_ENCRYPTION_NOT_SUPPORTED");
        }
        if (pDataDefId != null) {
            List existingElemDefs = getVTDataDefElements4DataDefId(pDataDefId);
            if (existingElemDefs != null && existingElemDefs.size() > 0) {
                // One pass does two jobs. It tracks the highest row among elements of the same
                // kind and the highest column within that row. Example: non-numeric cells (1,3),
                // (2,2), (1,9) give maxRowVal 2 and maxColVal 2, because column 9 sits in a lower
                // row; any order gives the same result. It also compares the element with every
                // other element for a name clash and, on update, an occupied cell.
                for (int i = 0; i < existingElemDefs.size(); i++) {
                    VTDataDefElement dataElemDef = (VTDataDefElement) existingElemDefs.get(i);
                    if ((!isNumericDataType && dataElemDef.getDataType() != NUMERIC_DATA_TYPE)
                            || (isNumericDataType
                                    && dataElemDef.getDataType() == NUMERIC_DATA_TYPE)) {
                        if (dataElemDef.getDataRow() > maxRowVal) {
                            maxRowVal = dataElemDef.getDataRow();
                            maxColVal = 0;
                        }
                        if (dataElemDef.getDataRow() == maxRowVal
                                && dataElemDef.getDataColumn() > maxColVal) {
                            maxColVal = dataElemDef.getDataColumn();
                        }
                    }
                    // Comparing ids skips the element itself on update; on create the new element
                    // has no id yet, so every existing element is compared. Names clash ignoring
                    // case across both kinds.
                    if (!dataElemDef.getDataDefElementId()
                            .equals(pDataElemDef.getDataDefElemId())) {
                        if (dataElemDef.getName().equalsIgnoreCase(pDataElemDef.getName())) {
                            throw new AlvotoException("UNIQUE_DATA_DEF_NAME");
                        }
                        // On update of a non-source element, landing on a cell another element
                        // holds does not fail; it sets updateRowCol so the element is moved to the
                        // next free cell by the create rule below.
                        if (pIsUpdate && !pIsSrcDataElement
                                && dataElemDef.getDataRow() == pDataElemDef.getRowId()
                                && dataElemDef.getDataColumn() == pDataElemDef.getIndex()) {
                            updateRowCol = true;
                        }
                    }
                }
            }
        }
        // An update with no clash keeps the caller's cell and only range-checks the column:
        // numeric must lie in MAX_NON_NUMERIC_COLUMNS+1 to
        // MAX_NON_NUMERIC_COLUMNS+MAX_NUMERIC_COLUMNS, non-numeric at most
        // MAX_NON_NUMERIC_COLUMNS, so a non-numeric column of 0 passes. Source elements skip the
        // range check and keep their cell.
        if (pIsUpdate && !updateRowCol) {
            if (!pIsSrcDataElement) {
                if (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                    if (pDataElemDef.getIndex() <= MAX_NON_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + 1 + "",
                                MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS + ""});
                    } else if (pDataElemDef.getIndex() > MAX_NON_NUMERIC_COLUMNS
                            + MAX_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + 1 + "",
                                MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS + ""});
                    }
                } else {
                    if (pDataElemDef.getIndex() > MAX_NON_NUMERIC_COLUMNS) {
                        throw new AlvotoException("VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX",
                                new Object[] {MAX_NON_NUMERIC_COLUMNS + ""});
                    }
                }
            }
        } else {
            // Create, or update with a clash, places the element. Numeric example with the
            // defaults: no numeric element yet gives maxColVal 0, treated as 10, so the element
            // goes to column 11 of row 0; after (1,13) the row is full and it goes to (2,11);
            // after (1,12) it goes to (1,13).
            if (pDataElemDef.getDataType() == NUMERIC_DATA_TYPE) {
                if (maxColVal == MAX_NON_NUMERIC_COLUMNS + MAX_NUMERIC_COLUMNS) {
                    pDataElemDef.getVTDataDefElement()
                    .setDataColumn(MAX_NON_NUMERIC_COLUMNS + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal + 1);
                } else {
                    if (maxColVal == 0) {
                        maxColVal = MAX_NON_NUMERIC_COLUMNS;
                    }
                    pDataElemDef.getVTDataDefElement().setDataColumn(maxColVal + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal);
                }
            } else {
                // Non-numeric example: no element yet gives column 1 of row 0; after (1,10) the
                // row is full and the element goes to (2,1); after (1,4) it goes to (1,5). A row
                // counts as full only when its highest column equals the limit exactly.
                if (maxColVal == MAX_NON_NUMERIC_COLUMNS) {
                    pDataElemDef.getVTDataDefElement().setDataColumn(1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal + 1);
                } else {
                    pDataElemDef.getVTDataDefElement().setDataColumn(maxColVal + 1);
                    pDataElemDef.getVTDataDefElement().setDataRow(maxRowVal);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("validateDataElemDef : DataElemDef [" + pDataElemDef + "]"
                    + " Is Update [" + pIsUpdate + "]"
                    + " Returning Validation Status [" + retValidationStatus + "]");
        }

        return retValidationStatus;
    }

    /**
     * Adds an element to an entity's data profile, creating the profile and its VTDataDefMap to
     * the entity on first use. Validation runs before the profile exists, with a null data def id
     * when there is none, so the first element is compared against nothing and placed at column 1
     * of row 0, or column 11 if numeric. With isExtId the element is also copied into the external
     * id profile, which is created on demand too.
     */
    public DataElemDef createDataElemDef4Entity(Long pEntityDefId,
            DataElemDef pDataElemDef, boolean isExtId)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("createDataElemDef4Entity : EntityDefId [" + pEntityDefId + "]"
                        + " DataElemDef [" + pDataElemDef + "]");
            }

            dataAccessMgr.beginSession();

            VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
            Long dataDefId = null;
            if (dataDef != null) {
                dataDefId = dataDef.getDataDefId();
            }
            // Validation runs in this session and writes the element's row and column into
            // pDataElemDef before anything is inserted.
            if (!validateDataElemDef(dataDefId, pDataElemDef, false, false)) {
                throw new AlvotoException("Validation failure while creating DataElemDef ["
                        + pDataElemDef + "]"
                        + " For EntityDef [" + pEntityDefId + "]");
            }
            if (dataDef == null) {
                dataDef = new VTDataDef();
                dataDef.setDataDefKey(EntityDef.DATA_DEF_DATA);
                dataDef.setIsAutoCreated(false);
                dataDef.setName("DataProfileDef of EntityId: " + pEntityDefId);
                dataDef.setIsRequired(true);
                // A newly created data profile takes its status from the first element added to
                // it.
                dataDef.setStatus(pDataElemDef.getStatus());
                dataDef = mTrackerDataAccess.createVTDataDef(dataDef);

                if (dataDef == null) {
                    logger.error("Unable to create DataDef for the entityDefId: " + pEntityDefId);
                    throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pEntityDefId});
                }

                VTDataDefMap dataDefMap = new VTDataDefMap();
                dataDefMap.setDataDefId(dataDef.getDataDefId());
                dataDefMap.setName("DataDefMap for Data Profile of EntityDefId:" + pEntityDefId);
                dataDefMap.setParentObjectId(pEntityDefId);
                dataDefMap.setParentObjectType(
                        UserDefEnum.getElement("alvoto.object.type.enum",
                                "VTEntityDef").getValue());
                dataDefMap.setRelationType(EntityDef.DATA_DEF_DATA);
                dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
            }
            // The data def id and key are filled on the element's bean before inserting;
            // validation has already set the row and column there.
            VTDataDefElement dataElemDef = pDataElemDef.getVTDataDefElement();
            dataElemDef.setDataDefId(dataDef.getDataDefId());
            dataElemDef.setDefKey(pDataElemDef.getDefKey());
            VTDataDefElement retDataElemDef =
                    mTrackerDataAccess.createVTDataDefElement(dataElemDef);

            if (isExtId) {
                VTDataDef extIdDataDef =
                        getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
                if (extIdDataDef == null) {
                    extIdDataDef = new VTDataDef();
                    extIdDataDef.setDataDefKey(EntityDef.DATA_DEF_EXTID);
                    extIdDataDef.setIsAutoCreated(false);
                    extIdDataDef.setName("ExtId DataDef of EntityDefId: " + pEntityDefId);
                    extIdDataDef.setIsRequired(true);
                    extIdDataDef.setStatus(1);
                    extIdDataDef = mTrackerDataAccess.createVTDataDef(extIdDataDef);

                    if (extIdDataDef == null) {
                        logger.error("Unable to create ExtId DataDef for the EntityDefId: "
                                + pEntityDefId);
                        throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                                new Object[] {pEntityDefId});
                    }

                    VTDataDefMap dataDefMap = new VTDataDefMap();
                    dataDefMap.setDataDefId(extIdDataDef.getDataDefId());
                    dataDefMap.setName("DataDefMap for ExtId Data Profile of TrxDefId:"
                            + pEntityDefId);
                    dataDefMap.setParentObjectId(pEntityDefId);
                    dataDefMap.setParentObjectType(
                            UserDefEnum.getElement("alvoto.object.type.enum",
                                    "VTEntityDef").getValue());
                    dataDefMap.setRelationType(EntityDef.DATA_DEF_EXTID);
                    dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
                }

                // The external id copy reuses the element's VTDataDefElement with its id and
                // global id cleared, so this insert produces a second row in the external id
                // profile; the data profile insert has already run.
                VTDataDefElement extIdDataElemDef = pDataElemDef.getVTDataDefElement();
                extIdDataElemDef.setDataDefElementId(null);
                extIdDataElemDef.setGlobalId(null);
                extIdDataElemDef.setDataDefId(extIdDataDef.getDataDefId());
                mTrackerDataAccess.createVTDataDefElement(extIdDataElemDef);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("createDataElemDef4Entity : EntityDefId [" + pEntityDefId + "]"
                        + " DataElemDef [" + pDataElemDef + "]"
                        + " Returning DataElemDef ["
                        + retDataElemDef + "]");
            }
            // The result wraps what createVTDataDefElement returned for the data profile, not the
            // external id copy.
            return new DataElemDef(retDataElemDef);
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Database Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", be);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                    new Object[] {pDataElemDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error(
                    "Error while creating dataElemDef for entity. EntityDefId ["
                    + pEntityDefId + "], DataElemDef [" + pDataElemDef
                    + "]", e);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR",
                    new Object[] {pDataElemDef.getName()});
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }
    }

    /**
     * Validates, inserts a VTTrxDef built from the caller's fields, then creates its input
     * definition and linking translation through createVTTrxInputDef in the same session. Any
     * failure in either step calls rollbackAndCreateNewTransaction before the error is reported.
     */
    public TransactionDef createTransactionDef(TransactionDef pTxnDef)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("createTransactionDef :  TransactionDef [" + pTxnDef + "]");
            }
            dataAccessMgr.beginSession();

            if (!validateTransactionDef(pTxnDef, false)) {
                throw new AlvotoException("Validation failure while creating TransactionDef ["
                        + pTxnDef + "]");
            }

            VTTrxDef txnDef = new VTTrxDef();
            txnDef.setName(pTxnDef.getName());
            txnDef.setNameRBKey(pTxnDef.getNameRBKey());
            txnDef.setDescription(pTxnDef.getDescription());
            txnDef.setDescriptionRBKey(pTxnDef.getDescriptionRBKey());
            txnDef.setNotes(pTxnDef.getNotes());
            txnDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
            // The status comes from the caller as given; unlike createEntityDef, nothing forces a
            // new transaction definition to a particular status.
            txnDef.setStatus(pTxnDef.getStatus());
            txnDef.setRetentionPeriod(pTxnDef.getRetentionPeriod());
            // Transaction input is added as a part of transaction definition.
            txnDef = mTrackerDataAccess.createVTTrxDef(txnDef);

            // createVTTrxInputDef reads the definition back by its new id to take the key its
            // translation will carry.
            createVTTrxInputDef(txnDef.getTrxDefId());

            TransactionDef createdTxnDef = new TransactionDef(txnDef);

            if (logger.isDebugEnabled()) {
                logger.debug("createTransactionDef : TransactionDef [" + pTxnDef + "]"
                        + "  Returning TransactionDef ["
                        + createdTxnDef + "]");
            }
            return createdTxnDef;
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Database Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pTxnDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while creating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", e);
            throw new AlvotoException("DB_OBJ_INSERT_ERROR", new Object[] {pTxnDef.getName()});
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }
    }

    /**
     * Creates the input definition and the VTDataDefTranslation linking it to the transaction
     * definition: the input definition is the source (OBJECT_TYPE_TXN_INPUT), the transaction
     * definition the destination (OBJECT_TYPE_TXN_DEF), and the relation type is the transaction
     * key. getVTTrxInputDef4TrxDef later finds the input definition through that key. Errors go to
     * the caller, which owns the session and the rollback.
     */
    private VTTrxInputDef createVTTrxInputDef(Long pTrxDefId) throws AlvotoDBException {
        VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(pTrxDefId);
        VTTrxInputDef txnInputDef = new VTTrxInputDef();
        txnInputDef.setTrxDefKey(txnDef.getTrxDefKey());
        txnInputDef.setDescription("Trx Input Def for the TransactionDef");
        txnInputDef.setName("Trx Input Def for the TransactionDef: " + txnDef.getTrxDefKey());
        txnInputDef.setStatus(1);
        txnInputDef = mTrackerDataAccess.createVTTrxInputDef(txnInputDef);

        VTDataDefTranslation vtTxnDataDef = new VTDataDefTranslation();
        vtTxnDataDef.setName(txnDef.getName());
        vtTxnDataDef.setNameRBKey(txnDef.getNameRBKey());
        vtTxnDataDef.setDescription(txnDef.getDescription());
        vtTxnDataDef.setDescriptionRBKey(txnDef.getDescriptionRBKey());
        vtTxnDataDef.setNotes(txnDef.getNotes());
        vtTxnDataDef.setRelationType(txnDef.getTrxDefKey());
        // getTrxDefId is the id getter the input definition exposes; its value becomes the
        // translation's source object id.
        vtTxnDataDef.setSrcObjectId(txnInputDef.getTrxDefId());
        vtTxnDataDef.setSrcObjectType(OBJECT_TYPE_TXN_INPUT);
        vtTxnDataDef.setDestObjectId(txnDef.getTrxDefId());
        vtTxnDataDef.setDestObjectType(OBJECT_TYPE_TXN_DEF);
        vtTxnDataDef.setStatus(1);
        vtTxnDataDef = mTrackerDataAccess.createVTDataDefTranslation(vtTxnDataDef);

        return txnInputDef;
    }

    /**
     * Copies the editable fields onto the stored definition and keeps the input definition and its
     * linking translation in step with a changed key. Refused with UPDATE_TRX_NOT_ALLOWED once any
     * transaction has been logged against the definition. Status is not copied, so an update
     * neither activates nor disables.
     */
    public boolean updateTransactionDef(TransactionDef pTxnDef)
            throws AlvotoException {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("updateTransactionDef :  TransactionDef [" + pTxnDef + "]");
            }

            dataAccessMgr.beginSession();

            if (!validateTransactionDef(pTxnDef, true)) {
                throw new AlvotoException("Validation failure while updating TransactionDef ["
                        + pTxnDef + "]");
            }

            VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(pTxnDef.getTransactionDefId());
            if (txnDef == null) {
                throw new AlvotoException("TRANSACTION_NOT_FOUND");
            }

            // Updates are not allowed once transactions have been logged for this definition.
            if (mTrackerDataAccess.getTransactionLogCount(txnDef.getTrxDefId()) > 0) {
                throw new AlvotoException("UPDATE_TRX_NOT_ALLOWED");
            }

            // The stored translation still carries the old key, so the lookup below uses this old
            // key even though the definition itself is saved under the new key first.
            String oldTxnDefKey = pTxnDef.getOldTransactionDefKey();

            // One timestamp is used for both the definition and its input definition.
            Date updateTime = new Date();
            txnDef.setName(pTxnDef.getName());
            txnDef.setNameRBKey(pTxnDef.getNameRBKey());
            txnDef.setDescription(pTxnDef.getDescription());
            txnDef.setDescriptionRBKey(pTxnDef.getDescriptionRBKey());
            txnDef.setNotes(pTxnDef.getNotes());
            txnDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
            txnDef.setUpdateTime(updateTime);
            txnDef.setRetentionPeriod(pTxnDef.getRetentionPeriod());
            txnDef = mTrackerDataAccess.setVTTrxDef(txnDef);

            VTDataDefTranslation vtDataDefTranslation = getVTDataDefTranslation4TrxInputDef(
                    txnDef.getTrxDefId(), oldTxnDefKey);
            // With no linking translation found, the definition is still updated and true
            // returned; the input definition then keeps its old key.
            if (vtDataDefTranslation != null) {
                VTTrxInputDef txnInputDef = mTrackerDataAccess.getVTTrxInputDef(
                        vtDataDefTranslation
                        .getSrcObjectId());
                // The input definition takes the new key and a name rebuilt from it; the
                // translation's relation type is moved to the new key last, so later lookups by
                // the current key find it.
                txnInputDef.setTrxDefKey(pTxnDef.getTransactionDefKey());
                txnInputDef.setName("Trx Input Def for the TransactionDef: "
                        + txnDef.getTrxDefKey());
                txnInputDef.setUpdateTime(updateTime);
                txnInputDef = mTrackerDataAccess.setVTTrxInputDef(txnInputDef);

                vtDataDefTranslation.setRelationType(pTxnDef.getTransactionDefKey());
                mTrackerDataAccess.setVTDataDefTranslation(vtDataDefTranslation);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("updateTransactionDef : TransactionDef [" + pTxnDef + "]"
                        + "  Returning boolean 'True' status");
            }

            return true;
        } catch (AlvotoDBException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Database Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pTxnDef.getName()});
        } catch (AlvotoException be) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", be);
            throw be;
        } catch (Exception e) {
            dataAccessMgr.rollbackAndCreateNewTransaction();
            logger.error("Error while updating TransactionDef. TransactionDef ["
                    + pTxnDef + "]", e);
            throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] {pTxnDef.getName()});
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (Throwable t) {
                logger.error("Error closing session.", t);
            }
        }

    }


	/**
	 * Sets status 2 on the stored definition and returns true after the session is closed. A
	 * missing definition raises TRANSACTION_NOT_FOUND.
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
			// No log count or current status is checked first, so any existing definition is
			// written with status 2.
			txnDef.setStatus(2);
			txnDef = mTrackerDataAccess.setVTTrxDef(txnDef);
			if (logger.isDebugEnabled()) {
				logger.debug("disableTransactionDef : TransactionDef [" + pTxnDef
					+ "]" + "  Returning boolean 'True' status");
			}
		} catch (AlvotoDBException be) {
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
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
		return true;
	}

	/**
	 * Removes a transaction definition and all its dependants in one session. Status 1 is always
	 * refused, and status 2 is refused once transactions have been logged. The input definition is
	 * looked up first, while its linking translation still exists, every translation keyed to it
	 * goes before the input definition, and the definition row goes last. Any failure rolls the
	 * whole sequence back.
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
			// Read before any deletion because getVTTrxInputDef4TrxDef reaches the input
			// definition through the translation that is deleted near the end.
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(txnDefId);

			List statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List retList = mTrackerDataAccess
				.getVTTrxDefEntityDefMapByTrxDefId(txnDefId, statusList, true);
			// deleting entities
			if (retList != null && retList.size() > 0) {
				// For each entity instance in status 1 or 2: find the translation from the input
				// definition to that instance, delete its source element rows and its element
				// translations, then the translation, then the instance map. Children always go
				// before their parents.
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
							// Statuses 1 and 2 select which source rows and element translations
							// are removed.
							List mappingList = mTrackerDataAccess
								.getVTTranslationSourceElementsByTranslationId(
									entityTranslation.getTranslationId(),
									statusList);
							if (mappingList != null && mappingList.size() > 0) {
								for (int mIndex = 0; mIndex < mappingList.size(); mIndex++) {
									VTTranslationSourceElement mapping = (VTTranslationSourceElement) mappingList
										.get(mIndex);
									// Status 3 is set on each bean before its delete call.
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
					// The instance map is deleted even when there is no input definition or no
					// translation to it.
					mTrackerDataAccess.deleteVTTrxDefEntityDefMap(
						entityDefInstance);
				}
			}
			// The attribute profile is cleaned the same way through the translation to its
			// VTDataDefMap, after which its elements, the map and the profile are deleted.
			VTDataDef dataDef;
			dataDef = getVTDataDef4TrxDef(txnDefId,
				EntityDef.DATA_DEF_DATA);
			if (dataDef != null) {
				statusList = new ArrayList();
				statusList.add(new Integer(1));
				statusList.add(new Integer(2));
                                // The map is looked up with the VTTrxDef object type, the owner
                                // type createAttributeDataDefElement4TrxDef gives it.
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
				// Attribute elements go after their translations and before their map and profile.
				List txnDataList = mTrackerDataAccess
					.getVTDataDefElementByDataDefId(
						dataDef.getDataDefId(), statusList);
				for (int i = 0; i < txnDataList.size(); i++) {
					VTDataDefElement txnElem = (VTDataDefElement) txnDataList
						.get(i);
					txnElem.setStatus(3);
					mTrackerDataAccess.deleteVTDataDefElement(txnElem);
				}
				mTrackerDataAccess.deleteVTDataDefMap(dataDefMap);
				mTrackerDataAccess.deleteVTDataDef(dataDef);
			}
			statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			int parentObjectType = UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef")
				.getValue();
			// Any remaining profiles of the definition in status 1 or 2 are deleted with their
			// maps and elements; the attribute profile is already gone by now.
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
                               // Next comes the source profile owned by the input definition (only
                               // its first map is used), then the input-to-definition translation
                               // found by the stored key, then the input definition.
                               parentObjectType = UserDefEnum.getElement(
                                       "alvoto.object.type.enum", "VTTrxInputDef")
                               .getValue();
				List dataDefMapList = mTrackerDataAccess
					.getVTDataDefMapByParentObjIdAndType(
						txnInputDef.getTrxDefId(),
						new Integer(parentObjectType));
				if (dataDefMapList != null && dataDefMapList.size() > 0) {
					VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMapList
						.get(0);
					dataDef = mTrackerDataAccess.getVTDataDef(dataDefMap
						.getDataDefId());
					// The source profile's parent is the input definition's id with the
					// VTTrxInputDef type, matching how createSourceDataElemDef4TrxDef maps it.
					deleteDataDefAndItsElements(dataDef.getDataDefId(), txnInputDef
						.getTrxDefId(), parentObjectType);

				}
				// delete translation
				VTDataDefTranslation vtDataDefTranslation = 
					getVTDataDefTranslation4TrxInputDef(
						txnDef.getTrxDefId(),
						txnDef.getTrxDefKey());
				// Found by the definition's stored key, this is the same translation
				// getVTTrxInputDef4TrxDef followed at the start.
				mTrackerDataAccess.deleteVTDataDefTranslation(
					vtDataDefTranslation);
				mTrackerDataAccess.deleteVTTrxInputDef(txnInputDef);
			}
			// deleteVTTrxDef takes the id rather than the bean; it runs last, after everything
			// that refers to the definition.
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
		// Checks that the definition is fully wired before setting status 1: a linked input
		// definition, at least one source element, a mapping for every attribute element, and for
		// every entity instance a translation plus a mapping for each required entity data
		// element. The first gap throws its own key; nothing is written until every check passes.
		try {
			if (logger.isDebugEnabled()) {
                         	logger.debug("activateTransactionDef :  TransactionDef [" + pTxnDef + "]");
                    	}
			dataAccessMgr.beginSession();

			Long txnDefId = pTxnDef.getTransactionDefId();
			VTTrxDef txnDef = mTrackerDataAccess.getVTTrxDef(txnDefId);
			if (txnDef == null) {
				throw new AlvotoException("TRANSACTION_NOT_FOUND");
			}
			// Finds the linking translation by the definition's current key; without it the
			// definition fails with TRANSACTION_INPUT_DEF_NOT_MAPPED.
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
			// getSourceDataElemDefs4TrxDef opens and closes its own session inside this one.
			if ( sourceDataElementDefs == null || sourceDataElementDefs.length == 0 ) {
				throw new AlvotoException("SOURCE_DATA_NOT_FOUND_ACTIVE ");
			}
			
			// if transaction definition contains data, then it needs to be mapped.
			// else transaciton can be activated.
			DataElemDef[] dataElemDefs =
				getAttributeDataElemDefs4TrxDef(txnDefId);
			// A definition without attribute elements skips the attribute mapping checks entirely.
			if (	dataElemDefs != null &&
				dataElemDefs.length > 0 )  {

				
				VTDataDef dataDef	= getVTDataDef4TrxDef(
							pTxnDef.getTransactionDefId(),
							EntityDef.DATA_DEF_DATA);

				// With attribute elements present, the attribute profile and its map are used to
				// find the input-to-attribute translation whose element mappings are checked
				// below.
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

					// Each attribute element needs at least one element translation in status 1 or
					// 2 targeting it within the input-to-attribute translation. Example:
					// attributes 'amount' and 'currency' with only 'amount' mapped fail with
					// TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE naming 'currency'.
					List statusList = new ArrayList();
							statusList.add(new Integer(1));
							statusList.add(new Integer(2));

					List txnDataElementMappings = 
						mTrackerDataAccess
							.getVTDataDefElementTranslationByDestElemId(
								dataElemDefs[i].getDataDefElemId(),
								txnDataMappingDef.getTranslationId(),
								statusList);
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
			// Entity instances are optional; each instance present must have a translation from
			// the input definition, and every data element of its entity marked required must be
			// mapped. Optional elements may stay unmapped.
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
							// getIsRequired decides which entity elements need a mapping; the
							// error names both the element and the instance.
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

			// Status 1 is written only after every check has passed.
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
		
                // Runs in the caller's session. The duplicate test mirrors validateEntityDef: the
                // trimmed, lowercased name or the lowercased key may match any definition in
                // status 1 or 2, and on update every match must be the definition itself.
                if (logger.isDebugEnabled()) {
                        logger.debug("validateTransactionDef : TransactionDef [" + pTxnDef + "]"
							+ " Is Update ["
							+ pIsUpdate
                                  			+ "]");
                }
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
		
		// Example: an existing definition named 'Login' clashes with a new name ' login ', and an
		// existing key 'LOGIN' clashes with a new key 'login'.
		String txnName = pTxnDef.getName().trim();
		// convert to DB format
		txnName = txnName.toLowerCase();
                // check whether duplicate transaction name/key with diff wrong ids
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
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
				// On create any match fails; on update each match is compared by id and any other
				// definition fails with DUPLICATE_TRANSACTION.
				if ( !pIsUpdate ) {
					throw new AlvotoException("DUPLICATE_TRANSACTION");
				} else {
					for ( int i=0; i<retList.size(); i++ ) {
						VTTrxDef trxDef = (VTTrxDef) retList.get(i);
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

    /**
     * Load the transaction definition for the given id.
     * @param pTrxDefId Id of the transaction definition.
     * @return TransactionDef wrapping the loaded definition.
     * @throws AlvotoException
     */
    public TransactionDef getTransactionDefById(Long pTrxDefId) throws AlvotoException
    {
    	// A null id skips the load and builds a TransactionDef from null. Reads do not roll back;
    	// both failure paths report DB_OBJ_LOAD_ERROR with the id.
    	try
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("getTransactionDefById : TrxDefId [" + pTrxDefId + "]");
			}
			
			dataAccessMgr.beginSession();
			
			VTTrxDef vtTrxDef  = null;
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
    	// Same filter as the overload with null: every status except 3.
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
		// Same filtering as getEntityDefList: null or 0 keeps every status except 3, any other
		// value keeps exact matches, and an empty store returns the immutable
		// Collections.EMPTY_LIST.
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
			
			if(retList == null || retList.size() == 0)
				return Collections.EMPTY_LIST;
			
			for(int i = 0; i < retList.size(); i++)
			{
				VTTrxDef vtTrxDef = (VTTrxDef)retList.get(i);
				
				// Example: stored statuses 1, 3 and 2 give the first and third for null and only
				// the second for 3.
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
    	// Adds a source element to the input definition's source profile. The input definition,
    	// and the source profile with its map owned by the input definition, are created here when
    	// missing. Source elements are always optional strings: isRequired and the data type are
    	// overwritten before validation.
    	try
        {
			if(logger.isDebugEnabled())
			{
				logger.debug("createSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId + "]" +
						" DataElemDef [" + pDataElemDef  + "]");
			}

        	dataAccessMgr.beginSession();
            
			VTTrxInputDef txnInputDef = getVTTrxInputDef4TrxDef(pTrxDefId);

			if(txnInputDef == null)
			{
				// create default InputDef if not been created
				txnInputDef = createVTTrxInputDef(pTrxDefId);
			}

			VTDataDef dataDef = null;
			
			// Only the first map owned by the input definition is used, so the input definition is
			// treated as having a single source profile.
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

			// Forced to optional string, the element is then validated as a source on create: it
			// must have a unique name and is placed at the next free non-numeric cell.
			pDataElemDef.setIsRequired(false);
			// The string type is found by element id in the data type enum, whereas
			// NUMERIC_DATA_TYPE is read with getElement.
			pDataElemDef.setDataType(UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum").getElementById("string").getValue());
			
			// validate the incoming data element
			if(!validateDataElemDef(dataDefId, pDataElemDef, false, true))
				throw new AlvotoException("VALIDATION_FAILED_SOURCE");
            
            VTDataDefElement dataElemDef = pDataElemDef.getVTDataDefElement();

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
    	// Updates a source element in place. Unlike create, a missing source profile is an error
    	// and no input definition is created. The element is again forced to optional string and
    	// validated as a source update, which checks the name but neither moves nor range-checks
    	// its cell.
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
			
			// A missing source profile is reported with a plain text message rather than a message
			// key.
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
				
            // The element keeps the id and data def id the caller gave it; only isRequired and the
            // data type were forced.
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
		// Deletes a source element after removing every source row that reads from it together
		// with the element translation each row feeds. Deleting the whole element translation
		// removes that destination's mapping entirely, not just this source's part.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteSourceDataElemDef4TrxDef : TrxDefId [" + pTrxDefId
						+ "]" + " DataElemDef [" + pDataElemDef + "] ");
			}
            // There is no AlvotoException catch, so such exceptions go through the generic catch
            // and become DB_OBJ_DELETE_ERROR.
            boolean status = true;
            dataAccessMgr.beginSession();
            VTDataDefElement vtDataElemDef = pDataElemDef.getVTDataDefElement();
            List statusList = new ArrayList();
            statusList.add(new Integer(1));
            statusList.add(new Integer(2));
    		//deleting the child data translations
			List sourceElementTranslations = mTrackerDataAccess.getVTTranslationSourceElementBySourceElemDefId(pDataElemDef.getDataDefElemId(),statusList);    		
	        if (sourceElementTranslations != null && sourceElementTranslations.size() > 0) {
	        	for (int i=0; i<sourceElementTranslations.size(); i++) {
	        		VTTranslationSourceElement mapping = (VTTranslationSourceElement)sourceElementTranslations.get(i);
	        		// Each source row goes before the element translation it points to through
	        		// getDestMapId.
	        		mTrackerDataAccess.deleteVTTranslationSourceElement(mapping);
	        		mTrackerDataAccess.deleteVTDataDefElementTranslation(mapping.getDestMapId());
	        	}
	        }
			// The element itself is deleted last, after the rows that referred to it.
			mTrackerDataAccess.deleteVTDataDefElement(vtDataElemDef);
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
			// The name is required. Then the instance is compared with the other instances of its
			// definition from getEntityInstanceDefs4TrxDef, which opens its own session: name and
			// relation type must differ ignoring case, and display order must differ exactly.
			throw new AlvotoException("VALIDATE_ENTITY_NAME");
		}

		// Check for uniqueness against the other entity instances; on update the instance itself is skipped
		TransactionEntityMapDef[] existingEntityInstances = getEntityInstanceDefs4TrxDef(pTxnEntityDef.getTrxDefId());
		if (existingEntityInstances != null && existingEntityInstances.length != 0) {
			for (int i = 0; i < existingEntityInstances.length; i++) {
				// On update the instance itself is matched by its map id and skipped; on create
				// nothing is skipped, so every instance is compared.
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
				
				// Example: instances with display orders 1 and 2 reject a new one at 2 with
				// VALIDATE_UNIQUE_DISPLAY_ORDER, even when its name and relation type are new.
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
		// Adds an entity instance to a transaction definition, then adds instances for every
		// entity reachable from its entity through entity-to-entity maps, all in one session, and
		// returns the new instance with its EntityDef attached.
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

				throw new AlvotoException("TRX_ID_NOT_FOUND_TO_CREATE_ENTITY");
			}

			// Validate the incoming entity instance
			if (!validateEntityInstance4TrxDef(pTxnEntityDef, false))
				throw new AlvotoException("ENTITY_VALIDATION_FAILED");

			// The instance is inserted first, then the related instances; a failure in either
			// calls rollbackAndCreateNewTransaction.
			vtTxnEntityInstanceDef = pTxnEntityDef.getVTTrxDefEntityDefMap();

			// add the new entityInstance to the txn definition.
			vtTxnEntityInstanceDef = mTrackerDataAccess.createVTTrxDefEntityDefMap(vtTxnEntityInstanceDef);
			
			// create and attach any related entities to this new entity instance
			createTrxEntMap4RelatedEntities(pTxnEntityDef);
			// getEntityDefById opens its own session inside this one; a load failure surfaces as
			// DB_OBJ_LOAD_ERROR through the AlvotoException catch, which also rolls back the
			// inserts.
			EntityDef entityDef = getEntityDefById(pTxnEntityDef.getEntityDefId());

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

		// Starts the recursive walk in createTxnEntMap4RelatedEntities from the new instance's
		// entity id and relation type.
		String lLogMsg = "createTrxEntMap4RelatedEntities:  TransactionEntityMapDef [" + pTxnEntityDef + "]";

		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg);
		}

		VTTrxDefEntityDefMap vtTxnEntityInstanceDef = pTxnEntityDef.getVTTrxDefEntityDefMap();
		String lTrxEntRelType = vtTxnEntityInstanceDef.getRelationType();
		createTxnEntMap4RelatedEntities(pTxnEntityDef.getTrxDefId(),vtTxnEntityInstanceDef.getEntityDefId() , lTrxEntRelType);
	}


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
		
		// Walks entity-to-entity maps depth first from pEntityDefId. For each related child it
		// derives a nested relation type from the parent's type and the map's type, creates a
		// transaction instance for that child and type unless one exists, then recurses into the
		// child with the nested type. Example: parent type 'payer' and map type 'card' give an
		// instance named, described and typed 'payer$card', and the card's own relations extend
		// that type further.
		final String lLogMsg = "createTrxEntMap4RelatedEntities: " +
							" TrxDefId [" + pTrxDefId + "]" + 
							" EntityDefId [" + pEntityDefId + "]" +
							" RelationType [" + pTrxEntRelType + "]";
    	
		if ( logger.isDebugEnabled() ) {
			logger.debug( lLogMsg );
		}

		//Get the list of VTEntityDefEntityDefMap for the passed in EntityDefId
		List lEntEntDefMapList = mTrackerDataAccess.getVTEntityDefEntityDefMapByDefIdsAndRelType( pEntityDefId, null, null );

		if ( lEntEntDefMapList != null && lEntEntDefMapList.size() > 0 ) {
			
			for ( Iterator itr = lEntEntDefMapList.iterator(); itr.hasNext(); ) {
				
				//--- Get the ChildEntityDef details
				VTEntityDefEntityDefMap lVTEntityDefEntityDefMap = (VTEntityDefEntityDefMap)itr.next();
				
				String lEntEntRelType = lVTEntityDefEntityDefMap.getRelationType();
				
				// ParentRelType$ChildRelType for Nested Entities in a Transaction
				String lRelType = TransactionDefUtil.getTrxEntRelationType4RelatedEntity( pTrxEntRelType, lEntEntRelType );

				Long lChildEntDefId = lVTEntityDefEntityDefMap.getEntityDefId2();
				
				// Check if VTTrxDefEntityDefMap exists for the ChildEntityDef
				List lTrxEntMapList = mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefEntDefRelType( 
					pTrxDefId, lChildEntDefId, lRelType );
					
				// An existing instance is left as it is but still recursed into, so a partly built
				// tree is completed on a later call.
				if ( lTrxEntMapList == null || lTrxEntMapList.size() == 0 ) {
					//No entry found for this EntityDefId and RelationType in VTTrxDefEntityDefMap table, 
					//create one now
					VTTrxDefEntityDefMap lTrxEntDefMap = new VTTrxDefEntityDefMap();
					lTrxEntDefMap.setTrxDefId( pTrxDefId );
					lTrxEntDefMap.setEntityDefId( lChildEntDefId );
					lTrxEntDefMap.setRelationType( lRelType );
					lTrxEntDefMap.setDescription( lRelType );
					// Auto-created instances get display order 0 and status 1, and reuse the
					// relation type as name and description.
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
	 * Validates and saves an edited entity instance. The transaction id and entity id must both be
	 * non-null and non-zero; these checks run after the session opens, so a failure still rolls
	 * back and ends it. The returned instance carries no EntityDef, unlike the one from create.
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
			
			// The caller's map is saved as given; the bean the data access returns is what the
			// result wraps.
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
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
	
		}

		// Reached only on success; every failure path throws.
		return retTxnEntityInstance;

	}

	/**
	 * Updates the entity mappings of entities related to the given entity instance.
	 * 
	 * @param pTxnEntityDef the entity instance of the transaction
	 * @throws Exception on error
	 */
	protected void updateTrxEntMap4RelatedEntities( TransactionEntityMapDef pTxnEntityDef ) throws Exception {
		
		if ( logger.isDebugEnabled() ) {
			logger.debug( "updateTrxEntMap4RelatedEntities: " +
				" TransactionEntityMapDef [" + pTxnEntityDef + "]" );
		}
		
	}

	/**
	 * Deletes an entity instance together with, when the transaction has an input definition with
	 * a translation to this instance, that translation's source rows, its element translations and
	 * the translation itself, children first. A translation with no element translations in status
	 * 1 or 2 raises MAPPING_NOT_FOUND_TO_DELETE_ENTITY and the instance is kept.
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
	
			if (txnInputDef != null) {
	
				//Txn Input to Entity mapping exists, so delete data def
				//element from it
				VTDataDefTranslation inputToEntityMapping = 
				getVTDataDefTranslation(txnInputDef.getTrxDefId(), OBJECT_TYPE_TXN_INPUT,
					pTxnEntityDef.getTrxEntDefMapId(), OBJECT_TYPE_ENTITY_DEF_MAP);
				
				if (inputToEntityMapping != null) {
				
					//Validate the mapping
					List statusList = new ArrayList();
					statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));
						
					List entityElementMappings =
						mTrackerDataAccess.getVTDataDefElementTranslationByTranslationId(
						inputToEntityMapping.getTranslationId(), statusList);
		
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
					// Source rows are deleted before the element translations they point to.
					List sourceElementsMapped = 
						mTrackerDataAccess.getVTTranslationSourceElementsByTranslationId(
							inputToEntityMapping.getTranslationId(), 
							statusList);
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

		// Collects the transaction instances of entities related to this instance's entity,
		// matched under the same transaction by entity id and the joined type relType$childType.
		// For each one it removes that instance's own descendants first and then the instance
		// through deleteEntityInstanceDef4TrxDef, which runs in its own session. The instance
		// passed in is not deleted.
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
				
			// An empty relation list ends the walk with true; the instance has no related children
			// to remove.
			if (entDefMaps != null && entDefMaps.size() < 1) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Exiting, " +
						"No VTEntityDefEntityDefMaps found for entityDefId " + entDefId);
				}
				return isSuccess;
			}
			// Example: an instance typed 'payer' whose entity relates to a card entity by 'card'
			// collects the transaction instances of the card entity typed 'payer$card'.
			Iterator itr = entDefMaps.iterator();
			while (itr.hasNext()) {
				VTEntityDefEntityDefMap entDefMap = (VTEntityDefEntityDefMap) itr.next();
				String relType2 = entDefMap.getRelationType();
				long entDefId2 = entDefMap.getEntityDefId2();
				String pRelType = relType + "$" + relType2;
				List trxEntDefMaps = 
					mTrackerDataAccess.getVTTrxDefEntityDefMapByTrxDefEntDefRelType(
					trxDefId,
					entDefId2,
					pRelType);
				if (trxEntDefMaps != null && trxEntDefMaps.size() > 0) {
					vtRelTxnEntityInstanceDefs.addAll(trxEntDefMaps);
				}
			}
				
			Iterator trxEntDefItr = vtRelTxnEntityInstanceDefs.iterator();
			VTTrxDefEntityDefMap trxDefEntDefMap = null;
			// The loop goes on only while isSuccess stays true.
			while (trxEntDefItr.hasNext() && isSuccess == true) {
				trxDefEntDefMap = (VTTrxDefEntityDefMap) trxEntDefItr.next();
				deleteEntInstanceDefRecursively(trxDefEntDefMap.getMapId());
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
			// false is returned only when no instance exists for the id.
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

		// Validation runs before the profile exists, as in createDataElemDef4Entity, so the first
		// attribute is placed at column 1, or 11 if numeric, of row 0. The profile is mapped to
		// the transaction definition with the VTTrxDef object type, which is how
		// deleteTransactionDef and the mapping methods find it again.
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
	
			Long dataDefId = null;
			if (dataDef != null) {
				dataDefId = dataDef.getDataDefId();
			}
	
			//Validate the data element
			if ( !validateDataElemDef(dataDefId, pAttrDataElementDef, false, false) ) {
				throw new AlvotoException("VALIDATION_FAILED_ATTRIBUTE");
			}
	
			if (dataDef == null) {
				
				// Create the dataDef
				dataDef = new VTDataDef();
				dataDef.setDataDefKey(EntityDef.DATA_DEF_DATA);
				dataDef.setIsAutoCreated(false);
				dataDef.setName("Txn Attributes DataDef of TxnDefId: " + pTrxDefId);
				dataDef.setIsRequired(true);
				// A new attribute profile always starts in status 1, whatever the element's
				// status.
				dataDef.setStatus(1);
				dataDef = mTrackerDataAccess.createVTDataDef(dataDef);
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
			// Only the data def id is filled in here; key, row and column come from the caller and
			// from validation.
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

	/**
	 * Validates as a non-source update against the current attribute profile, then saves the
	 * element. A missing profile is detected only after validation, which in that case has
	 * compared against no elements.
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

			if (!validateDataElemDef(dataDefId, pAttrDataElementDef, true, false)) {
				throw new AlvotoException("VALIDATION_FAILED_ATTRIBUTE");
			}

			if (dataDef == null) {
				logger.error("Attributes DataDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("ATTRIBUTE_NOT_FOUND");
			}

			VTDataDefElement dataElemDef = pAttrDataElementDef.getVTDataDefElement();

			VTDataDefElement vtRetDataElemDef = mTrackerDataAccess.setVTDataDefElement(dataElemDef);

			DataElemDef retDataElemDef = new DataElemDef(vtRetDataElemDef);

			if (logger.isDebugEnabled()) {
				logger.debug("updateAttributeDataDefElement4TrxDef : TrxDefId [" + pTrxDefId + "]" + " DataElemDef [" + pAttrDataElementDef + "]"
						+ " Returning DataElemDef [" + retDataElemDef + "]");
			}

			return retDataElemDef;

		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while updating Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", be);

			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pAttrDataElementDef.getName() });

		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;

		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Error while updating Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", e);

			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pAttrDataElementDef.getName() });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Deletes an attribute and what depends on it: the first element translation targeting it
	 * under the input-to-attribute translation together with its source rows, then any copies with
	 * the same key in the definition's external id, key and name profiles, and finally the element
	 * itself.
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
			// The attribute profile's map is needed to find the input-to-attribute translation.
			VTDataDefMap dataDefMap = this.getVTDataDefMap(dataDef.getDataDefId(), pTrxDefId, UserDefEnum.getElement(
					"alvoto.object.type.enum", "VTTrxDef").getValue());
			VTTrxInputDef txnInputDef = this.getVTTrxInputDef4TrxDef(pTrxDefId);

			// first delete the mapping of attribute with link items of Transaction Input design tab

			if (txnInputDef != null) {
				// Mappings are removed only when both an input definition and its translation to
				// the attribute profile exist.
				VTDataDefTranslation inputToTxnDataMapping = this.getVTDataDefTranslation(txnInputDef.getTrxDefId(), OBJECT_TYPE_TXN_INPUT, dataDefMap
						.getMapId(), OBJECT_TYPE_DATA_DEF_MAP);

				if (inputToTxnDataMapping != null) {
					statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));

					List elementMappings = mTrackerDataAccess.getVTDataDefElementTranslationByDestElemId(pAttrDataElementDef.getDataDefElemId(),
							inputToTxnDataMapping.getTranslationId(), statusList);

					// Only the first element translation for this destination is handled.
					if (elementMappings != null && elementMappings.size() > 0) {
						VTDataDefElementTranslation elementMapping = (VTDataDefElementTranslation) elementMappings.get(0);

						statusList.add(new Integer(1));
						statusList.add(new Integer(2));

						List sourceElementMappings = mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementMapping.getDestMapId(),
								statusList);

						if (sourceElementMappings != null && sourceElementMappings.size() > 0) {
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
				// Copies are matched by the element's defKey, so the key on the passed element
				// must be the stored one.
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

			return true;

		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();

			logger.error("Database Error while deleting Txn Attribute dataElemDef for TransactionDef. TrxDefId [" + pTrxDefId + "], DataElemDef ["
					+ pAttrDataElementDef + "]", be);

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
	 * Creates or updates the mapping of one attribute element from input source elements. It needs
	 * the transaction id, a destination element and at least one source; it finds the attribute
	 * profile and its map, reaches the input definition through the translation into this
	 * definition, and creates the input-to-attribute translation on first use.
	 * updateTransactionDataMapping then writes the element translation and its ordered source
	 * rows.
	 */
	public TransactionDataElementMapping setTxnDataElemDefMapping(Long pTrxDefId, TransactionDataElementMapping pTxnDataElementMapping)
			throws AlvotoException {

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("createTxnDataElemDefMapping : TransactionDataElementMapping [" + pTxnDataElementMapping + "]");
			}

			Date updateTime = new Date();

			dataAccessMgr.beginSession();

			// These checks run after the session opens, so a failure still rolls back and ends the
			// session.
			if (pTrxDefId == null) {
				logger.error("TransactionDefId is NULL");
				throw new AlvotoException("TRX_ID_NULL");
			}

			if (pTxnDataElementMapping.getDestElementDefId() == null) {
				logger.error("Destination ElementDefId is NULL");
				throw new AlvotoException("DESTINATION_ELEMENT_NULL");
			}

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
			// Called with a null source id and this definition as destination; the translation
			// found supplies the input definition's id as its source.
			inputDataTranslation = this.getVTDataDefTranslation(null, OBJECT_TYPE_TXN_INPUT, pTrxDefId, OBJECT_TYPE_TXN_DEF);

			if (inputDataTranslation == null) {
				logger.error("Mapping for TxnInputDef to TxnDef not found for the transactionDefId [" + pTrxDefId + "]");
				throw new AlvotoException("MAPPING_NOT_FOUND");
			}

			// The input-to-attribute translation is looked up with the input definition as source
			// and the attribute profile's map as destination.
			VTDataDefTranslation txnDataTranslation = this.getVTDataDefTranslation(inputDataTranslation.getSrcObjectId(), OBJECT_TYPE_TXN_INPUT,
					dataDefMap.getMapId(), OBJECT_TYPE_DATA_DEF_MAP);

			if (txnDataTranslation == null) {
				txnDataTranslation = new VTDataDefTranslation();

				txnDataTranslation.setSrcObjectId(inputDataTranslation.getSrcObjectId());
				txnDataTranslation.setSrcObjectType(inputDataTranslation.getSrcObjectType());
				txnDataTranslation.setDestObjectId(dataDefMap.getMapId());
				txnDataTranslation.setDestObjectType(OBJECT_TYPE_DATA_DEF_MAP);
				// The new translation takes the map's relation type and status 1;
				// getVTDataDefTranslation only returns status 1 translations, so later calls find
				// it.
				txnDataTranslation.setRelationType(dataDefMap.getRelationType());

				txnDataTranslation.setStatus(1);

				txnDataTranslation.setName("Data Translation mapping from TxnInputDef: [" + inputDataTranslation.getSrcObjectId()
						+ "] to TrxProfile of TransactionDef: [" + pTrxDefId + "]");

				txnDataTranslation = mTrackerDataAccess.createVTDataDefTranslation(txnDataTranslation);
			}

			// The mapping object is updated in place with its mapping id and returned to the
			// caller.
			updateTransactionDataMapping(pTxnDataElementMapping, txnDataTranslation, updateTime);

			if (logger.isDebugEnabled()) {
				logger.debug("setTxnDataElemDefMapping : TransactionDataElementMapping [" + pTxnDataElementMapping
						+ "] Returning TransactionDataElementMapping [" + pTxnDataElementMapping + "]");
			}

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
	 * Same flow as setTxnDataElemDefMapping, but the destination is an entity instance: it must be
	 * one of the definition's instances from getEntityInstanceDefsWithRelatedEntities4TrxDef, and
	 * the translation runs from the input definition to that instance's map id. Only a null source
	 * map is refused here; an empty one on an existing mapping deletes all its source rows.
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

			if (pTxnDataElementMapping.getSourceElementDefIds() == null) {
				logger.error("Source ElementDefIds are not added");
				throw new AlvotoException("SOURCE_NOT_SELECTED");
			}

			// getEntityInstanceDefsWithRelatedEntities4TrxDef opens its own session inside this
			// one.
			TransactionEntityMapDef[] txnEntityMapDefs = this.getEntityInstanceDefsWithRelatedEntities4TrxDef(pTrxDefId);

			if (txnEntityMapDefs == null || txnEntityMapDefs.length == 0) {
				logger.error("No Transaction Entities found for TransactionDefId [" + pTrxDefId + "]");

				throw new AlvotoException("ENTITIES_NOT_FOUND");
			}

			TransactionEntityMapDef txnEntityMapDef = null;
			for (int i = 0; i < txnEntityMapDefs.length; i++) {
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

			if (txnDataTranslation == null) {
				txnDataTranslation = new VTDataDefTranslation();

				txnDataTranslation.setSrcObjectId(inputDataTranslation.getSrcObjectId());
				txnDataTranslation.setSrcObjectType(inputDataTranslation.getSrcObjectType());
				txnDataTranslation.setDestObjectId(txnEntityMapDef.getTrxEntDefMapId());
				txnDataTranslation.setDestObjectType(OBJECT_TYPE_ENTITY_DEF_MAP);
				// The new translation takes the instance's relation type and status 1.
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


	/**
	 * Writes one destination mapping under txnDataTranslation. If an element translation in status
	 * 1 or 2 already targets the destination, the first one found is updated and its source rows
	 * are reconciled with the requested ones by source element id; otherwise a new element
	 * translation and one source row per entry are created. Either way the mapping id is written
	 * back onto pTxnDataElementMapping.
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
			// Destination and translation id are set to the values they were just matched on;
			// scheme and params come from the request.
			elementTranslation.setDestElementDefId(pTxnDataElementMapping.getDestElementDefId());
			elementTranslation.setTranslationId(txnDataTranslation.getTranslationId());
			elementTranslation.setTranslationScheme(pTxnDataElementMapping.getMappingScheme());
			elementTranslation.setTranslationParams(pTxnDataElementMapping.getMappingParams());
			elementTranslation = this.mTrackerDataAccess.setVTDataDefElementTranslation(elementTranslation);
			pTxnDataElementMapping.setMappingId((elementTranslation.getDestMapId()));

			statusList = new ArrayList();
			statusList.add(new Integer(1));
			statusList.add(new Integer(2));
			List existingSourceElements = this.mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(elementTranslation.getDestMapId(), statusList);

			//Create a map of existing source Element ids
			Map existingSourceElementsById = new HashMap();
			// Existing source rows indexed by source element id; whatever is still in this map
			// after the loop below is deleted.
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
			// Example: existing sources A and B, request {1: B, 2: C}. B gets sort order 1 and
			// leaves the index, C is created with order 2, and A, left over, is deleted.
			while(orderIterator.hasNext())
			{
				Integer order = (Integer)orderIterator.next();
				Long sourceElementDefId = (Long)updatedSourceElementsByOrder.get(order);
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
					// New source rows use the 'direct' generation scheme with empty params; the
					// scheme and params the caller picked go on the element translation only.
					sourceElement.setTranslationScheme(UserDefEnum.getElement("tracker.transaction.data.generation.scheme.enum", "direct").getValue());
					sourceElement.setTranslationParams("");

					this.mTrackerDataAccess.createVTTranslationSourceElement(sourceElement);
				}
				else
				{
					//Update existing..Also remove from the map. All that remains in the map not marked for updation later can be deleted.
					sourceElement.setSortOrder(order);
					sourceElement.setUpdateTime(updateTime);
					this.mTrackerDataAccess.setVTTranslationSourceElement(sourceElement);

					existingSourceElementsById.remove(sourceElementDefId);
				}

			}

			//All the elements thats remain in the hash, should be deleted
			Iterator sourceElementsToDelete = existingSourceElementsById.values().iterator();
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
			// New element translation named after the destination element id with status 1, then
			// one source row per requested entry, each in status 1 with its order from the request
			// key.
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
	 * Deletes one mapping by its id: source rows first, then the element translation. A null
	 * mapping id fails; an id with no stored translation deletes nothing and still returns true.
	 */
	public boolean deleteTransactionDataElementMapping(TransactionDataElementMapping pTxnDataElementMapping) throws AlvotoException
	{

		try
		{

			if (logger.isDebugEnabled()) logger.debug("deleteTransactionDataElementMapping : TransactionDataElementMapping ["+pTxnDataElementMapping+"]");

			dataAccessMgr.beginSession();

			// Thrown inside the try so it goes through the AlvotoException handler, which rolls
			// back and rethrows it unchanged.
			if(pTxnDataElementMapping.getMappingId() == null)
			{
				throw new AlvotoException("Mapping not found");
			}

			// The mapping id is the destMapId stored when the mapping was created, which is what
			// getVTDataDefElementTranslation loads by.
			VTDataDefElementTranslation elementMapping = this.mTrackerDataAccess.getVTDataDefElementTranslation(pTxnDataElementMapping.getMappingId());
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
			try
			{
				this.dataAccessMgr.endSession();
			}
			catch(Throwable t) {logger.error("Error closing session.",t);}
		}

		return true;

	}

	/**
	 * Returns the elements of the input definition's source profile, flagged as external ids when
	 * the transaction definition's external id profile holds an element with the same key. A
	 * missing input definition, profile or element list gives an empty array rather than null.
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
			// The external id profile is the transaction definition's, not the input definition's.
			VTDataDef extIdDataDef = this.getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_EXTID );
			if(extIdDataDef != null)
			{
				List extIdElementsList = this.mTrackerDataAccess.getVTDataDefElementByDataDefId(extIdDataDef.getDataDefId(), statusList);
				if(extIdElementsList != null && extIdElementsList.size() > 0)
				{
					for(int i=0; i<extIdElementsList.size(); i++)
					{
						VTDataDefElement extIdElemDef = (VTDataDefElement)extIdElementsList.get(i);
						// Keys are compared exactly, case included.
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
	 * Returns the attribute profile's elements in status 1 or 2 as DataElemDefs without the
	 * external id flag; an empty array when the profile or its elements are missing.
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
	 * Wraps each instance map of the definition in status 1 or 2 in a TransactionEntityMapDef
	 * without EntityDef; an empty array when there are none. There is no AlvotoException catch, so
	 * such exceptions become TXN_ENTITIES_LOADING_ERROR through the generic catch.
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

    /**
     * Differs from getEntityInstanceDefs4TrxDef only in passing true as the last argument to
     * getVTTrxDefEntityDefMapByTrxDefId; deleteTransactionDef and setTxnEntityDataElemDefMapping
     * use this form.
     */
    public TransactionEntityMapDef[] getEntityInstanceDefsWithRelatedEntities4TrxDef(Long pTrxDefId) throws AlvotoException {
        try {
        	if(logger.isDebugEnabled()){
        		logger.debug("getEntityInstanceDefsWithRelatedEntities4TrxDef : TrxDefId ["+pTrxDefId+"]");
        	}
        	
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
        // Returns null, not an empty array, when the attribute profile, the input-to-definition
        // translation or the input-to-attribute translation is missing, and also when that
        // translation has no element translations. Otherwise each element translation becomes one
        // entry whose sources are keyed by their sort order. Every failure, AlvotoException
        // included, becomes TXN_MAPPINGS_LOADING_ERROR.
        try {
        	dataAccessMgr.beginSession();
        	VTDataDef dataDef = getVTDataDef4TrxDef(pTrxDefId, EntityDef.DATA_DEF_DATA);
            if(dataDef == null) {
                return null;
            }

            VTDataDefMap dataDefMap = getVTDataDefMap(dataDef.getDataDefId(), pTrxDefId, UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue());
                    
            VTDataDefTranslation inputDataTranslation = null;
            VTDataDefTranslation txnDataTranslation = null;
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
            // Element translations in status 1 or 2 under the input-to-attribute translation, one
            // per mapped destination element.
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
        // Same read as getTrxDataElemDefMappings4TrxDef, but the second translation runs from the
        // input definition to the given entity instance map id, which is not checked against the
        // definition's instances. Returns null in the same cases.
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

    /**
     * null means the entity has no external id profile; an empty array means the profile exists
     * with no elements in status 1 or 2.
     */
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

    /**
     * Replaces the external id profile's element set through setDataElemDefs4Entity. There is no
     * scheme to store and no catch here, so exceptions reach the caller as thrown.
     */
    public DataElemDef[] setExtIdElemDefs4Entity(Long pEntityDefId, DataElemDef[] pDataElemDefs) throws AlvotoException {
    	if (logger.isDebugEnabled()) {
    		logger.debug("setExtIdElemDefs4Entity: EntityDefId ["+pEntityDefId+"]" +
    				" DataElemDef ["+pDataElemDefs+"]");
    	}
    	
    	return setDataElemDefs4Entity(pEntityDefId, EntityDef.DATA_DEF_EXTID, pDataElemDefs);
    }

    /**
     * Display elements live in the DATA_DEF_NAME profile; null and empty results mean the same as
     * in getExtIdElemDefs4Entity.
     */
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
        // Makes the given profile of an entity hold exactly pDataElemDefs, creating the profile
        // and its map when missing. An element with a positive id present in the profile is
        // updated, any other element is inserted, and stored elements not in the request are
        // deleted. Example: stored ids 5 and 6 with input [5, new, 9] update 5, insert the new one
        // and 9, and delete 6. Each array slot is replaced by the saved result.
        try {
            dataAccessMgr.beginSession();

            HashMap existingElemDefsMap = new HashMap();

            // getDataElemDefs4EntityDef opens its own session and returns null when there is no
            // profile, hence the null check.
            DataElemDef[] existingElemDefs = getDataElemDefs4EntityDef(pEntityDefId, dataDefType);
            if(existingElemDefs != null) {
                for(int i = 0; i < existingElemDefs.length; i++) {
                    existingElemDefsMap.put(existingElemDefs[i].getVTDataDefElement().getDataDefElementId(), existingElemDefs[i].getVTDataDefElement());
                }
            }

            VTDataDef vtDataDef = getVTDataDef4EntityDef(pEntityDefId, dataDefType);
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
                // A 0 id counts as new because the positive test comes before the map lookup.
                if((vtDataElemDef.getDataDefElementId() != null) && (vtDataElemDef.getDataDefElementId().intValue() > 0)) {
                    if(existingElemDefsMap.get(vtDataElemDef.getDataDefElementId()) != null) {
                        pDataElemDefs[i] = new DataElemDef(mTrackerDataAccess.setVTDataDefElement(vtDataElemDef));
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

            // Whatever is still in the map was not in the request and is deleted.
            Collection deletedElemDefs = existingElemDefsMap.values();
            Iterator iterator = deletedElemDefs.iterator();
            while (iterator.hasNext()) {
                VTDataDefElement deletedElemDef = (VTDataDefElement)iterator.next();
                mTrackerDataAccess.deleteVTDataDefElement(deletedElemDef);
            }
            return pDataElemDefs;
        } finally {
            // The session is ended without a catch; exceptions, from the body or from endSession,
            // go to the public callers, which roll back.
            dataAccessMgr.endSession();
        }
    }

    /** This method will allow multiple CRUD operations in 1 transacion. !!! Use with caution.
     */
    public DataElemDef[] setDisplayElemDefs4Entity(Long pEntityDefId, DataElemDef[] pDataElemDefs, int nameGenScheme, String nameGenParams) throws AlvotoException {
    	// Stores the display name scheme and its parameters on the entity, then replaces the
    	// display profile's elements, in one session. The scheme must be positive and the
    	// parameters non-null; an empty string passes. activateEntityDef later requires both the
    	// scheme and a non-empty display profile with unique columns.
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

	/**
	 * Same as setDisplayElemDefs4Entity for the ID scheme and the DATA_DEF_KEY profile: scheme and
	 * parameters are stored on the entity, then the key profile's elements are replaced in the
	 * same session.
	 */
	public DataElemDef[] setIDSchemeElemDefs4Entity(Long pEntityDefId, DataElemDef[] pDataElemDefs, int keyGenScheme, String keyGenParams) throws AlvotoException {

		try {
			dataAccessMgr.beginSession();
			if (logger.isDebugEnabled()) {
				logger.debug("setIDSchemeElemDefs4Entity : EntityDefId [" + pEntityDefId + "], " + "DataElemDef[] [" + pDataElemDefs + "], KeyGenScheme [" + keyGenScheme + "], KeyGenParams " + "[" + keyGenParams + "]");
			}

			/* Validating ID scheme. */
			if (keyGenScheme <= 0) {
				throw new AlvotoException("DISPLAY_SCHEME_NULL");
			}

			/* Saving the ID scheme details in EntityDef. */
			EntityDef entityDef = getEntityDefById(pEntityDefId);
			entityDef.setKeyGenScheme(keyGenScheme);
			entityDef.setKeyGenParams(keyGenParams);
			mTrackerDataAccess.setVTEntityDef(entityDef.getVTEntityDef());

			/* Saving the data profiles. */
			return setDataElemDefs4Entity(pEntityDefId, EntityDef.DATA_DEF_KEY, pDataElemDefs);
		} catch (AlvotoDBException bde) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while updating key dataElemDefs for entity. EntityDefId [" + pEntityDefId + "]", bde);
			throw new AlvotoException("ENTITY_IDSCHEME_UPDATE_ERROR");
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating key dataElemDefs for entity. EntityDefId [" + pEntityDefId + "]", e);
			throw new AlvotoException("ENTITY_IDSCHEME_UPDATE_ERROR");
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Updates an element of the entity's data profile and carries the change into the copies held
	 * in the external id, key and name profiles, found by the element's previous key. isExtId
	 * decides whether an external id copy should exist afterwards: an existing copy is synced or
	 * set to status 3, and a missing one is created, with its profile if needed, only when isExtId
	 * is true.
	 */
	public DataElemDef updateDataElemDef4Entity(Long pEntityDefId, DataElemDef pDataElemDef,boolean isExtId) throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("updateDataElemDef : DataElemDef [" + pDataElemDef + "]");
			}

			dataAccessMgr.beginSession();

			VTDataDefElement retDataElemDef = pDataElemDef.getVTDataDefElement();

			Long dataDefId = null;
			VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
			if (dataDef == null) {
				logger.error("DataProfileDef not found for the entityDefId:" + pEntityDefId);
				throw new AlvotoException("DATA_PROFILE_NOT_FOUND");
			} else {
				dataDefId = dataDef.getDataDefId();
			}
			// Validated as a non-source update, so a clash with another element's cell moves this
			// element to the next free cell.
			if(!validateDataElemDef(dataDefId, pDataElemDef, true, false)){
				throw new AlvotoException("VALIDATION_FAILED_DATADEF");
			}
			// An element claiming another profile's data def id is rejected; one with no data def
			// id is attached to this profile.
			if (pDataElemDef.getDataDefId() != null) {
				if (!pDataElemDef.getDataDefId().equals(dataDef.getDataDefId())) {
					logger.error("DataDefId does not match with DataDefId of the Data Profile. EntityDefId [" + pEntityDefId + "] DataElemDef [" + pDataElemDef + "]");
					throw new AlvotoException("DATA_DEF_PROFILE_MISMATCH");
				}
			} else {
				pDataElemDef.getVTDataDefElement().setDataDefId(dataDef.getDataDefId());
			}

			// Read before saving because the old defKey identifies the copies in the other
			// profiles; after a key change the new key would not find them.
			VTDataDefElement previousVersion = mTrackerDataAccess.getVTDataDefElement(pDataElemDef.getDataDefElemId());
			mTrackerDataAccess.setVTDataDefElement(pDataElemDef.getVTDataDefElement());
			
			// Will have to update other dataDefs.
			// First, check if extId data def exists.
			VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
			if (extIdDataDef != null) {
				VTDataDefElement extIdDataElemDef = getVTDataDefElementByDataDefIdAndElemDefKey(extIdDataDef.getDataDefId(), previousVersion.getDefKey());

				if (extIdDataElemDef != null) 
				{
					if(!isExtId)
					{
						// The copy is set to status 3 rather than deleted.
						extIdDataElemDef.setStatus(3);						
					}
					else 
					{
						// The external id copy keeps its own name; only key, format and type
						// follow the element.
						extIdDataElemDef.setDefKey(retDataElemDef.getDefKey());
					    extIdDataElemDef.setDataFormat(retDataElemDef.getDataFormat());
						extIdDataElemDef.setDataType(retDataElemDef.getDataType());
					}
						
					
					mTrackerDataAccess.setVTDataDefElement(extIdDataElemDef);
				} else {
					// With no copy under the old key but isExtId set, every element already in the
					// external id profile is set to status 3 first, so the new copy is the only
					// one there not in status 3.
					if(isExtId){
						// Extid datadef exists. Need to remove existing extId data def attrs.
						List statusList = new ArrayList();
						statusList.add(new Integer(1));
						statusList.add(new Integer(2));
				
						List existingExtIdElems = mTrackerDataAccess.getVTDataDefElementByDataDefId(extIdDataDef.getDataDefId(), statusList);
						if(existingExtIdElems!=null && existingExtIdElems.size()>0) {
							for(int i=0; i<existingExtIdElems.size(); i++) {
									VTDataDefElement elemDef = (VTDataDefElement) existingExtIdElems.get(i);
									elemDef.setStatus(3);
									mTrackerDataAccess.setVTDataDefElement(elemDef);
									}
								}
							
						// The copy reuses the element's bean with id and global id cleared, as in
						// createDataElemDef4Entity.
						extIdDataElemDef = pDataElemDef.getVTDataDefElement();
						extIdDataElemDef.setDataDefElementId(null);
						extIdDataElemDef.setGlobalId(null);
						extIdDataElemDef.setDataDefId(extIdDataDef.getDataDefId());
						mTrackerDataAccess.createVTDataDefElement(extIdDataElemDef);
					} 
				}
			} else {
				if(isExtId){
					extIdDataDef = new VTDataDef();
					extIdDataDef.setDataDefKey(EntityDef.DATA_DEF_EXTID);
					extIdDataDef.setIsAutoCreated(false);
					extIdDataDef.setName("ExtId DataDef of EntityDefId: " + pEntityDefId);
					extIdDataDef.setIsRequired(true);
					extIdDataDef.setStatus(1);
	
					extIdDataDef = mTrackerDataAccess.createVTDataDef(extIdDataDef);
	
					if (extIdDataDef == null) {
						logger.error("Unable to create ExtId DataDef for the EntityDefId: " + pEntityDefId);
						throw new AlvotoException("CREATE_EXT_ID_FAILED");
					}
					// Creating dataDefMap for this data profile.
					VTDataDefMap dataDefMap = new VTDataDefMap();
					dataDefMap.setDataDefId(extIdDataDef.getDataDefId());
					dataDefMap.setName("DataDefMap for ExtId Data Profile of EntityDefId:" + pEntityDefId);
					dataDefMap.setParentObjectId(pEntityDefId);
					dataDefMap.setParentObjectType(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue());
					dataDefMap.setRelationType(EntityDef.DATA_DEF_EXTID);
					dataDefMap = mTrackerDataAccess.createVTDataDefMap(dataDefMap);
	
					VTDataDefElement extIdDataElemDef = pDataElemDef.getVTDataDefElement();
					extIdDataElemDef.setDataDefElementId(null);
					extIdDataElemDef.setGlobalId(null);
					extIdDataElemDef.setDataDefId(extIdDataDef.getDataDefId());
					mTrackerDataAccess.createVTDataDefElement(extIdDataElemDef);				
				}
			}

			VTDataDef keyDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
			if(keyDataDef!=null){
				// Key and name copies take the new key, name, format and type; their row and
				// column, which give their order, are left as they were.
				VTDataDefElement keyElement = getVTDataDefElementByDataDefIdAndElemDefKey(keyDataDef.getDataDefId(), previousVersion.getDefKey());
				if(keyElement!=null){
					keyElement.setDefKey(retDataElemDef.getDefKey());
					keyElement.setName(retDataElemDef.getName());
					keyElement.setDataFormat(retDataElemDef.getDataFormat());
					keyElement.setDataType(retDataElemDef.getDataType());
					mTrackerDataAccess.setVTDataDefElement(keyElement);
				}
			}

			VTDataDef nameDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_NAME);
			if(nameDataDef!=null){
				VTDataDefElement nameElement = getVTDataDefElementByDataDefIdAndElemDefKey(nameDataDef.getDataDefId(), previousVersion.getDefKey());
				if(nameElement!=null){
					nameElement.setDefKey(retDataElemDef.getDefKey());
					nameElement.setName(retDataElemDef.getName());
					nameElement.setDataFormat(retDataElemDef.getDataFormat());
					nameElement.setDataType(retDataElemDef.getDataType());
					mTrackerDataAccess.setVTDataDefElement(nameElement);
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("updateDataElemDef : DataElemDef [" + pDataElemDef + "]" + " Returning DataElemDef [" + retDataElemDef + "]");
			}

			return new DataElemDef(retDataElemDef);
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while updating entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataElemDef [" + pDataElemDef + "]", be);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pDataElemDef.getName() });

		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataElemDef [" + pDataElemDef + "]", be);
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while updating entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataElemDef [" + pDataElemDef + "]", e);
			throw new AlvotoException("DB_OBJ_UPDATE_ERROR", new Object[] { pDataElemDef.getName() });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	/**
	 * Deletes one element by id unless an element translation in status 1 targets it as
	 * destination, which raises ERROR_DELETE_CONSTRAINT_ELEMENT. Copies in other profiles are not
	 * touched; the two-argument overload handles those.
	 */
	public boolean deleteDataElemDef4EntityDef(Long pDataElemDefId) throws AlvotoException {
		boolean retStatus = true;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteDataElemDef4EntityDef : DataElemDefId [" + pDataElemDefId + "]");
			}
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select dataDefElemTrans " + "from VTDataDefElementTranslation dataDefElemTrans");
			dbQuery.addCompare("dataDefElemTrans.destElementDefId", 1, pDataElemDefId);
			dbQuery.addCompare("dataDefElemTrans.status", 1, new Integer(1));
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			// Only status 1 translations are checked, so one in status 2 does not block the
			// delete.
			if (retList != null && retList.size() > 0) {
				throw new AlvotoException("ERROR_DELETE_CONSTRAINT_ELEMENT");
			} else {
				VTDataDefElement dataElemDef = mTrackerDataAccess.getVTDataDefElement(pDataElemDefId);
				mTrackerDataAccess.deleteVTDataDefElement(dataElemDef);
				if (logger.isDebugEnabled()) {
					logger.debug("deleteDataElemDef4EntityDef : DataElemDefId [" + pDataElemDefId + "]" + " Returning status [" + retStatus + "]");
				}
			}
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while deleting dataElemDef. EntityDefId [" + pDataElemDefId + "]", be);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pDataElemDefId });
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting dataElemDef. EntityDefId [" + pDataElemDefId + "]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pDataElemDefId });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}

		return retStatus;
	}

	/**
	 * Same guard as the one-argument form, then removes copies with the same key from the entity's
	 * external id, key and name profiles. After a key or name copy is removed, the rest of that
	 * profile is renumbered 1 to n in the order the getter returns them. Example: ID columns 1, 2
	 * and 3 with the second deleted leave two elements numbered 1 and 2.
	 */
	public boolean deleteDataElemDef4EntityDef(Long pEntityDefId, Long pDataElemDefId) throws AlvotoException {
		boolean retStatus = true;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteDataElemDef4EntityDef : DataElemDefId [" + pDataElemDefId + "]");
			}
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select dataDefElemTrans " + "from VTDataDefElementTranslation dataDefElemTrans");
			dbQuery.addCompare("dataDefElemTrans.destElementDefId", 1, pDataElemDefId);
			dbQuery.addCompare("dataDefElemTrans.status", 1, new Integer(1));
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

			if (retList != null && retList.size() > 0) {
				throw new AlvotoException("ERROR_DELETE_CONSTRAINT_ELEMENT");
			} else {
				VTDataDefElement dataElemDef = mTrackerDataAccess.getVTDataDefElement(pDataElemDefId);
				mTrackerDataAccess.deleteVTDataDefElement(dataElemDef);
				// delete the same from ExternalId profile if it exists. 
				VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
				if (extIdDataDef != null) {
					// dataElemDef was read before its delete, so its defKey is still there for the
					// copy lookups.
					VTDataDefElement extIdDataElemDef = getVTDataDefElementByDataDefIdAndElemDefKey(extIdDataDef.getDataDefId(), dataElemDef.getDefKey());
					if(extIdDataElemDef != null) {
						mTrackerDataAccess.deleteVTDataDefElement(extIdDataElemDef);
					}				
				}	
				//now Rearrange the column number in the IDScheme if existing element is exist in the idscheme
				boolean idSchemePresent  = false;
				VTDataDef keyDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
				if(keyDataDef!=null){
					VTDataDefElement keyElement = getVTDataDefElementByDataDefIdAndElemDefKey(keyDataDef.getDataDefId(), dataElemDef.getDefKey());
					if(keyElement != null){
						mTrackerDataAccess.deleteVTDataDefElement(keyElement);
						idSchemePresent  = true;
					}
				}	
				if(idSchemePresent) {
					// getInstance returns this same object; the read opens its own session inside
					// this one.
					DataElemDef[] dataElemDefs =  TransactionUIUtil.getInstance().getIDSchemeElemDefs4Entity(pEntityDefId);
					for(int i=0; i<dataElemDefs.length; i++) {
						VTDataDefElement dataDefElement = dataElemDefs[i].getVTDataDefElement();
						dataDefElement.setDataColumn(i+1);
						mTrackerDataAccess.setVTDataDefElement(dataDefElement);
					}
				}				
				
				//now Rearrange the column number in the nameScheme if existing element is exist in the nameScheme
				boolean displyaPresent  = false;
				VTDataDef nameDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_NAME);
				if(nameDataDef!=null){
					VTDataDefElement nameElement = getVTDataDefElementByDataDefIdAndElemDefKey(nameDataDef.getDataDefId(), dataElemDef.getDefKey());
					if(nameElement != null){
						mTrackerDataAccess.deleteVTDataDefElement(nameElement);
						displyaPresent  = true;
					}
				}	
				if(displyaPresent) {
					DataElemDef[] ddataElemDefs =  TransactionUIUtil.getInstance().getDisplayElemDefs4Entity(pEntityDefId);
					for(int i=0; i<ddataElemDefs.length; i++) {
						VTDataDefElement dataDefElement = ddataElemDefs[i].getVTDataDefElement();
						dataDefElement.setDataColumn(i+1);
						mTrackerDataAccess.setVTDataDefElement(dataDefElement);
					}
				}
				
				
				if (logger.isDebugEnabled()) {
					logger.debug("deleteDataElemDef4EntityDef : DataElemDefId [" + pDataElemDefId + "]" + " Returning status [" + retStatus + "]");
				}
			}
		} catch (AlvotoDBException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Database Error while deleting dataElemDef. EntityDefId [" + pDataElemDefId + "]", be);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pDataElemDefId });
		} catch (AlvotoException be) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			throw be;
		} catch (Exception e) {
			dataAccessMgr.rollbackAndCreateNewTransaction();
			logger.error("Error while deleting dataElemDef. EntityDefId [" + pDataElemDefId + "]", e);
			throw new AlvotoException("DB_OBJ_DELETE_ERROR", new Object[] { pDataElemDefId });
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}

		return retStatus;
	}

	/**
	 * Returns null when the entity has no profile with this key, an empty array when the profile
	 * has no elements in status 1 or 2, and otherwise one DataElemDef per element, flagged as
	 * external id when the entity's external id profile has an element with the same key. Reading
	 * the external id profile itself therefore flags every element. Opens its own session; reads
	 * do not roll back.
	 */
	private DataElemDef[] getDataElemDefs4EntityDef(Long pEntityDefId, String pDataDefKey) throws AlvotoException {
		List retList = null;

		try {
			dataAccessMgr.beginSession();
			VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, pDataDefKey);

			if (dataDef != null) {
				List statusList = new ArrayList();
				statusList.add(new Integer(1));
				statusList.add(new Integer(2));
				retList = mTrackerDataAccess.getVTDataDefElementByDataDefId(dataDef.getDataDefId(), statusList);
			} else {
				// No data profile with this key for the entity.
				return null;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("getDataElemDefs4Entity : EntityDefId [" + pEntityDefId + "]" + " Returning DataElemDef List [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");
			}
			if (retList == null || retList.size() == 0) {
				return new DataElemDef[0];
			} else {
				// Creating the entityDefElem list.
				HashMap extIdElemDefsByDefKey = new HashMap();
				VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
				if (extIdDataDef != null) {
					List statusList = new ArrayList();
					statusList.add(new Integer(1));
					statusList.add(new Integer(2));
					List extIdElementsList = mTrackerDataAccess.getVTDataDefElementByDataDefId(extIdDataDef.getDataDefId(), statusList);
					if (extIdElementsList != null && extIdElementsList.size() > 0) {
						for (int i = 0; i < extIdElementsList.size(); i++) {
							VTDataDefElement extIdElemDef = (VTDataDefElement) extIdElementsList.get(i);
							// We will just use the definition key to check if
							// two elements are same.
							extIdElemDefsByDefKey.put(extIdElemDef.getDefKey(), extIdElemDef);
						}
					}
				}

				DataElemDef[] retDataElemDefs = new DataElemDef[retList.size()];
				for (int i = 0; i < retList.size(); i++) {
					VTDataDefElement vtDataElemDef = (VTDataDefElement) retList.get(i);
					boolean isExtId = false;
					if (extIdElemDefsByDefKey.get(vtDataElemDef.getDefKey()) != null) {
						isExtId = true;
					}
					retDataElemDefs[i] = new DataElemDef(vtDataElemDef, isExtId);
				}
				return retDataElemDefs;
			}
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw new AlvotoException("ENTITY_ELEMS_LOADING_ERROR");
		} catch (AlvotoException be) {
			logger.error("Error while querying entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", be);
			throw be;
		} catch (Exception e) {
			logger.error("Error while querying entity dataElemDefs. EntityDefId [" + pEntityDefId + "], DataDefKey [" + pDataDefKey + "]", e);
			throw new AlvotoException("ENTITY_ELEMS_LOADING_ERROR");
		} finally {
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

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
			// A missing element gives null rather than an exception.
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

			// Resolves the destination element of a mapping: the element translation by its dest
			// map id, then the element it targets; null when the translation does not exist.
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
	 * Deletes a data profile: its map to the given parent when one exists, then its elements in
	 * status 1 or 2, then the profile. A missing profile is a no-op. Runs in the caller's session
	 * and lets errors propagate so the caller rolls back.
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
		// A profile not mapped to this parent is still deleted along with its elements.
		if (dataDefMap != null) {
			// delete the mapping
			mTrackerDataAccess.deleteVTDataDefMap(dataDefMap.getMapId());
		}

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
		// Returns the first profile of the entity in status 1 or 2 whose key equals pDataDefKey
		// exactly, or null. Brackets the lookup with its own beginSession and endSession, and is
		// called both from public methods that already began a session and from
		// getDataElemDefs4EntityDef.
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
					// When two profiles share a key, the first in data access order wins.
					if (pDataDefKey.equals(dataDef.getDataDefKey())) {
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
		return null;
	}

	/**
	 * return the pDataDefKey specific Data Definition for the pTrxDefId
	 */
	private VTDataDef getVTDataDef4TrxDef(Long pTrxDefId, String pDataDefKey) throws AlvotoException {
		// Same search as getVTDataDef4EntityDef over the transaction definition's profiles, but
		// without session calls; every caller here has already begun one.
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
		// Finds the map linking a profile to its owner by profile id, owner id and owner object
		// type. Database errors become DB_OBJ_LOAD_ERROR with the owner id; otherwise whatever the
		// data access returns is passed on.
		VTDataDefMap vtDataDefMap = null;

		try {
			vtDataDefMap = mTrackerDataAccess.getVTDataDefMapByDataDefIdAndParentObjIdType(dataDefId,
					parentObjectId, new Integer(parentObjectType));
		} catch (AlvotoDBException be) {
			logger.error("Database Error while querying VTDataDefMap. dataDefId [" + dataDefId + "] parentObjectId ["
					+ parentObjectId + "] parentObjectType [" + parentObjectType + "]", be);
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

		// Only translations in status 1 are considered and the first match is returned, or null. A
		// translation in any other status is invisible to every lookup that goes through here.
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
		// Finds the translation whose destination is this transaction definition and whose
		// relation type is trxDefKey, in status 1, and returns the first match or null. Taking the
		// key as a parameter lets updateTransactionDef search with the old key after a key change.
		VTDataDefTranslation vtDataDefTranslation = null;

		ArrayList statusList = new ArrayList();
		statusList.add(new Integer(1));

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
		// Returns the first element of the profile whose defKey equals the given key and whose
		// status passes the condition against 3, or null. Used to find an element's copies in the
		// external id, key and name profiles.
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
		// Elements of a profile in status 1 or 2 in data access order; no session calls, so it
		// runs in the caller's session.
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

		// Resolves the input definition in steps: load the transaction definition for its current
		// key, find the linking translation by that key, then load the input definition named by
		// the translation's source id. Returns null, after logging an error, when no linking
		// translation is found.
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
		// Returns the first instance map from any transaction definition whose relation type
		// equals the given name, or null. It opens no session of its own, and every failure is
		// logged and swallowed, so null means either no match or a failed query.
		if (logger.isDebugEnabled()) {
			logger.debug("getEntityDefNameByEntityInstanceNameInTrxn : entityInstanceName) [" + entityInstanceName + "]");
		}
		VTTrxDefEntityDefMap vtTrxDefEntityDefMap = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select vtTrxDefEntityDefMap from VTTrxDefEntityDefMap vtTrxDefEntityDefMap");
		dbQuery.addCompare("vtTrxDefEntityDefMap.relationType", 1, entityInstanceName);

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
