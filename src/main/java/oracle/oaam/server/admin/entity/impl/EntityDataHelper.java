/*
 * Converts entity-definition beans between the admin UI types (OARMEntityDef, OARMEntityDefsMap,
 * OARMDataElemDef) and the stored VT types, and turns AlvotoException error ids into OARMMessage
 * objects for display. Callers get the shared instance through getInstance, whose constructor sets
 * up the static data access objects and the error map once. Of all the methods, only the two
 * entity-map conversions read the database through vcryptTrackerDataAccess, so they depend on that
 * setup having succeeded. Database failures in those conversions are logged and swallowed, and the
 * bean is returned with whatever values it already has.
 */
package oracle.oaam.server.admin.entity.impl;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Arrays;
import java.util.HashMap;

import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.entity.data.OARMEntityDefsMap;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public class EntityDataHelper {

	/**
	 * Shared by every instance; set once by the constructor and used only to obtain
	 * vcryptTrackerDataAccess.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Used to load stored entity defs and entity maps during map conversions; stays null if
	 * construction failed before it was assigned.
	 */
	static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;
	static Logger logger = Logger.getLogger(EntityDataHelper.class);
	/**
	 * Guards the one-time setup in the constructor so that concurrent first callers build the
	 * static state only once.
	 */
	static final Object lock = new Object();
	/**
	 * Maps error-id strings to message constants; filled during setup and only read afterwards.
	 */
	static HashMap<String,OARMConstants.Message> errorMessageMap = new HashMap<String,OARMConstants.Message>();
	/**
	 * Becomes true only after every setup step succeeds, and it is the flag getInstance checks.
	 */
	static boolean initDone = false;
	private static EntityDataHelper entityDataHelperInstance = null;
	
	private EntityDataHelper(){
		try{
			// The outer check skips the lock once setup is done; the inner check under the lock
			// stops a second thread from repeating setup that a first thread just finished.
			if(!initDone){
				synchronized(lock){
					if(!initDone){
						dataAccessMgr = new VCryptDataAccessMgr();
						vcryptTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
						populateErrorMessageMap();
						// Set last, so an exception in any earlier step leaves it false and the
						// next getInstance call retries the whole setup.
						initDone = true;
					}
				}
			}
		}catch(Exception e){
			// The exception is logged and not rethrown, so the constructor still returns an
			// instance whose data access fields may be null.
			logger.error("Error while initializing EntityDataHelper",e);
		}
	}
	
	/**
	 * While initDone is false, each call builds and stores a new instance. After a successful
	 * setup, it keeps returning the stored one.
	 */
	public static synchronized EntityDataHelper getInstance(){
		if(!initDone){
			entityDataHelperInstance = new EntityDataHelper();
		}
		return entityDataHelperInstance;
	}

	
	/**
	 * Keys are the error ids carried by AlvotoException and read through getErrorId in
	 * convertErrorMessage. An id missing from this map is reported as SYSTEM_ERROR.
	 */
	private static void populateErrorMessageMap(){
		errorMessageMap.put("DISPLAY_NAME_SCHEME_NOT_SET",OARMConstants.Message.DISPLAY_NAME_SCHEME_NOT_SET);
		errorMessageMap.put("ID_SCHEME_NOT_SET",OARMConstants.Message.ID_SCHEME_NOT_SET);
		errorMessageMap.put("NO_DATA_ELEMENTS_ACTIVATE",OARMConstants.Message.NO_DATA_ELEMENTS_ACTIVATE);
		errorMessageMap.put("ROW_COL_NOT_UNIQUE_ACTIVATE",OARMConstants.Message.ROW_COL_NOT_UNIQUE_ACTIVATE);
		errorMessageMap.put("DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE",OARMConstants.Message.DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE);
		errorMessageMap.put("INVALID_NUMERIC_INDEX_ACTIVATE"	,OARMConstants.Message.INVALID_NUMERIC_INDEX_ACTIVATE);
		errorMessageMap.put("INVALID_NON_NUMERIC_INDEX_ACTIVATE",OARMConstants.Message.INVALID_NON_NUMERIC_INDEX_ACTIVATE);
		errorMessageMap.put("NO_DISPLAY_ELEMENTS_ACTIVATE",OARMConstants.Message.NO_DISPLAY_ELEMENTS_ACTIVATE);
		errorMessageMap.put("DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE",OARMConstants.Message.DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE);
		errorMessageMap.put("DUP_DISPLAY_ORDER_ACTIVATE",OARMConstants.Message.DUP_DISPLAY_ORDER_ACTIVATE);
		errorMessageMap.put("NO_ID_ELEMENTS_ACTIVATE",OARMConstants.Message.NO_ID_ELEMENTS_ACTIVATE);
		errorMessageMap.put("DUP_ID_DATA_ELEMENTS_ACTIVATE",OARMConstants.Message.DUP_ID_DATA_ELEMENTS_ACTIVATE);
		errorMessageMap.put("DUP_ID_ORDER_ACTIVATE",OARMConstants.Message.DUP_ID_ORDER_ACTIVATE);
		errorMessageMap.put("DB_OBJ_UPDATE_ERROR",OARMConstants.Message.DB_OBJ_UPDATE_ERROR);
		errorMessageMap.put("EMPTY_ENTITY_NAME",OARMConstants.Message.EMPTY_ENTITY_NAME);
		errorMessageMap.put("EMPTY_ENTITY_KEY",OARMConstants.Message.EMPTY_ENTITY_KEY);
		errorMessageMap.put("EMPTY_ENTITY_DESCRIPTION",OARMConstants.Message.EMPTY_ENTITY_DESCRIPTION);
		errorMessageMap.put("DUPLICATE_ENTITY_NAME",OARMConstants.Message.DUPLICATE_ENTITY_NAME);
		errorMessageMap.put("VALIDATE_INT_ID_DATA_DEF",OARMConstants.Message.VALIDATE_INT_ID_DATA_DEF);
		errorMessageMap.put("VALIDATE_DATA_TYPE_DATA_DEF",OARMConstants.Message.VALIDATE_DATA_TYPE_DATA_DEF);
		errorMessageMap.put("VALIDATE_DATA_DEF_ROW",OARMConstants.Message.VALIDATE_DATA_DEF_ROW);
		errorMessageMap.put("VALIDATE_DATA_DEF_COLUMN",OARMConstants.Message.VALIDATE_DATA_DEF_COLUMN);
		errorMessageMap.put("UNIQUE_INT_ID_DATA_DEF",OARMConstants.Message.UNIQUE_INT_ID_DATA_DEF);
		errorMessageMap.put("UNIQUE_DATA_DEF_NAME",OARMConstants.Message.UNIQUE_DATA_DEF_NAME);
		errorMessageMap.put("UNIQUE_DATA_DEF_ROW_COLUMN",OARMConstants.Message.UNIQUE_DATA_DEF_ROW_COLUMN);
		errorMessageMap.put("VALIDATE_ERROR_DATA_DEF_ID",OARMConstants.Message.VALIDATE_ERROR_DATA_DEF_ID);
		errorMessageMap.put("VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX",OARMConstants.Message.VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX);
		errorMessageMap.put("VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX",OARMConstants.Message.VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX);
		errorMessageMap.put("ERROR_DISABLE_ENTITY",OARMConstants.Message.ERROR_DISABLE_ENTITY);
		errorMessageMap.put("ERROR_DELETE_ENTITY",OARMConstants.Message.ERROR_DELETE_ENTITY);
		errorMessageMap.put("DATA_PROFILE_NOT_FOUND",OARMConstants.Message.DATA_PROFILE_NOT_FOUND);
		errorMessageMap.put("DATA_DEF_PROFILE_MISMATCH",OARMConstants.Message.DATA_DEF_PROFILE_MISMATCH);
		errorMessageMap.put("CREATE_EXT_ID_FAILED",OARMConstants.Message.CREATE_EXT_ID_FAILED);
		errorMessageMap.put("ERROR_DELETE_CONSTRAINT_ELEMENT",OARMConstants.Message.ERROR_DELETE_CONSTRAINT_ELEMENT);
		errorMessageMap.put("DISPLAY_SCHEME_NULL",OARMConstants.Message.DISPLAY_SCHEME_NULL);
		errorMessageMap.put("ENTITIES_LOADING_ERROR",OARMConstants.Message.ENTITIES_LOADING_ERROR);
		errorMessageMap.put("DB_OBJ_LOAD_ERROR",OARMConstants.Message.DB_OBJ_LOAD_ERROR);
		errorMessageMap.put("DB_OBJ_INSERT_ERROR",OARMConstants.Message.DB_OBJ_INSERT_ERROR);
		errorMessageMap.put("NUMERIC_ENCRYPTION_NOT_SUPPORTED",OARMConstants.Message.NUMERIC_ENCRYPTION_NOT_SUPPORTED);
		errorMessageMap.put("EMPTY_ENTITY_MAP_NAME",OARMConstants.Message.EMPTY_ENTITY_MAP_NAME);
		errorMessageMap.put("EMPTY_ENTITY_MAP_DESCRIPTION",OARMConstants.Message.EMPTY_ENTITY_MAP_DESCRIPTION);		
		errorMessageMap.put("EMPTY_ENTITY_RELATION_TYPE",OARMConstants.Message.EMPTY_ENTITY_MAP_NAME);
		errorMessageMap.put("EMPTY_ENTITY_MAP_DEFID_1",OARMConstants.Message.EMPTY_ENTITY_MAP_DEFID_1);
		errorMessageMap.put("EMPTY_ENTITY_MAP_DEFID_2",OARMConstants.Message.EMPTY_ENTITY_MAP_DEFID_2);
		errorMessageMap.put("INVALID_ENTITY_RELATION_TYPE",OARMConstants.Message.INVALID_ENTITY_RELATION_TYPE);
		errorMessageMap.put("INVALID_ENTITY_MAP_DEFID_1",OARMConstants.Message.EMPTY_ENTITY_MAP_DEFID_1);
		errorMessageMap.put("INVALID_ENTITY_MAP_DEFID_2",OARMConstants.Message.EMPTY_ENTITY_MAP_DEFID_2);
	}
	
	/**
	 * Translates a AlvotoException into a UI message, using the exception's insert values as
	 * message parameters.
	 */
	public OARMMessage convertErrorMessage(AlvotoException be){
		OARMMessage result = null;
		// An error id with no entry, or a null id, gives a null lookup and falls through to the
		// generic message.
		OARMConstants.Message msg = errorMessageMap.get(be.getErrorId());
		if(msg == null){
			logger.error("No errorMesage found for errorId ="+be.getErrorId());
			// The fallback message is built without parameters, so the exception's insert values
			// are dropped in this case.
			result = OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR);
		}else{
			Object[] params = be.getInsertValuesArray();
			// The target array has exactly as many slots as there are insert values, so toArray
			// fills it in place and the cast returns that same array, for example values {"a","b"}
			// giving String[]{"a","b"}.
			String[] stringParams = new String[params.length];
			// Every insert value must be a String at runtime; any other element type makes toArray
			// throw ArrayStoreException.
			stringParams = (String[])Arrays.asList(params).toArray(stringParams);
			result = OARMMessageFactory.getMessage(msg,stringParams);
		}
		return result;
	}
	
	/**
	 * Works like the single-argument overload but appends the extra param after the exception's
	 * own insert values.
	 */
	public OARMMessage convertErrorMessage(AlvotoException be,String param){
		OARMMessage result = null;
		OARMConstants.Message msg = errorMessageMap.get(be.getErrorId());
		if(msg == null){
			logger.error("No errorMesage found for errorId ="+be.getErrorId());
			result = OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR);
		}else{
			Object[] params = be.getInsertValuesArray();
			// One slot longer than the insert values to leave room for param at the end.
			String[] stringParams = new String[params.length+1];
			// Because the array is larger than the list, toArray copies the values and sets the
			// slot just after them to null, and that slot is the one overwritten next.
			stringParams = (String[])Arrays.asList(params).toArray(stringParams);
			// For example, insert values {"a","b"} and param "x" give {"a","b","x"}, so the extra
			// value always takes the highest placeholder position.
			stringParams[stringParams.length-1] = param;
			result = OARMMessageFactory.getMessage(msg,stringParams);
		}
		return result;
	}
	
	
	/**
	 * Returns only the message constant, not a built message, and returns null without logging
	 * when the error id is unmapped.
	 */
	public OARMConstants.Message convertErrorMessageNoArgs(AlvotoException be){
		OARMMessage result = null;
		OARMConstants.Message msg = errorMessageMap.get(be.getErrorId());
		return msg;
	}
	
	/**
	 * Copies field by field, and the argument must not be null. Notes are not carried over here,
	 * although getEntityDef copies them in the other direction.
	 */
	public OARMEntityDef getOARMEntityDefUIBean(VTEntityDef entityDef){
		OARMEntityDef oarmEntityDef = new OARMEntityDef();
		oarmEntityDef.setDescription(entityDef.getDescription());
		oarmEntityDef.setDescriptionRBKey(entityDef.getDescriptionRBKey());
		oarmEntityDef.setEntityDefId(entityDef.getEntityDefId());
		oarmEntityDef.setEntityDefKey(entityDef.getEntityDefKey());
		oarmEntityDef.setKeyGenParams(entityDef.getKeyGenParams());
		oarmEntityDef.setKeyGenScheme(entityDef.getKeyGenScheme());
		oarmEntityDef.setName(entityDef.getName());
		oarmEntityDef.setNameGenParams(entityDef.getNameGenParams());
		oarmEntityDef.setNameGenScheme(entityDef.getNameGenScheme());
		oarmEntityDef.setNameRBKey(entityDef.getNameRBKey());
		oarmEntityDef.setStatus(entityDef.getStatus());
		oarmEntityDef.setRetentionPeriod(entityDef.getRetentionPeriod());
		oarmEntityDef.setCreateTime(entityDef.getCreateTime());
		oarmEntityDef.setUpdateTime(entityDef.getUpdateTime());
		return oarmEntityDef;
	}
	
	/**
	 * Returns OARMEntityDefsMap object from given VTEntityDefEntityDefMap object
	 * It gets parent/child  VTEntityDef firstly from database and then convert it to OARMEntityDef object 
	 */
	public OARMEntityDefsMap getOARMEntityDefsMapUIBean(VTEntityDefEntityDefMap entityMapDef){
		
		OARMEntityDefsMap oarmEntityMapDef = new OARMEntityDefsMap();
		
		// Starts as empty beans so that, if a load below throws, the parent or child still
		// converts to an empty OARMEntityDef instead of being left unset.
		VTEntityDef parentEntityDef = new VTEntityDef();
		VTEntityDef childEntityDef = new VTEntityDef();
		
		oarmEntityMapDef.setMapId(entityMapDef.getMapId());
		oarmEntityMapDef.setRelationType(entityMapDef.getRelationType());
		oarmEntityMapDef.setDescription(entityMapDef.getDescription());
		oarmEntityMapDef.setDescriptionRBKey(entityMapDef.getDescriptionRBKey());
		oarmEntityMapDef.setLable(entityMapDef.getName());
		oarmEntityMapDef.setLableRBKey(entityMapDef.getNameRBKey());
		oarmEntityMapDef.setDisplayOrder(entityMapDef.getDisplayOrder());
		oarmEntityMapDef.setNotes(entityMapDef.getNotes());
		oarmEntityMapDef.setCreateTime(entityMapDef.getCreateTime());
		oarmEntityMapDef.setUpdateTime(entityMapDef.getUpdateTime());
		//Load the parent and child entity definitions from the database
		try{
			// Id1 is treated as the parent and Id2 as the child, which is the same pairing
			// getOARMEntityDefsMapDBBean writes back.
			parentEntityDef = vcryptTrackerDataAccess.getVTEntityDef(entityMapDef.getEntityDefId1());
			childEntityDef  = vcryptTrackerDataAccess.getVTEntityDef(entityMapDef.getEntityDefId2());
		}
		catch(Throwable e){
			logger.error("Error getting the VTEntityDef object", e);
		}
		
		oarmEntityMapDef.setParentEntityDef(getOARMEntityDefUIBean(parentEntityDef)) ;
		oarmEntityMapDef.setChildEntityDef(getOARMEntityDefUIBean(childEntityDef)) ;
			
		return oarmEntityMapDef;
	}
	
	
	/**
	 * Converts the oarmEntityDef UI Bean to its DB bean representation
	 */
	public VTEntityDef getOARMEntityDefDBBean(OARMEntityDef oarmEntityDef){
		VTEntityDef entityDef = new VTEntityDef();
		entityDef.setDescription(oarmEntityDef.getDescription());
		entityDef.setDescriptionRBKey(oarmEntityDef.getDescriptionRBKey());
		entityDef.setEntityDefId(oarmEntityDef.getEntityDefId());
		entityDef.setEntityDefKey(oarmEntityDef.getEntityDefKey());
		entityDef.setKeyGenParams(oarmEntityDef.getKeyGenParams());
		entityDef.setKeyGenScheme(oarmEntityDef.getKeyGenScheme());
		entityDef.setName(oarmEntityDef.getName());
		entityDef.setNameGenParams(oarmEntityDef.getNameGenParams());
		entityDef.setNameGenScheme(oarmEntityDef.getNameGenScheme());
		entityDef.setNameRBKey(oarmEntityDef.getNameRBKey());
		entityDef.setStatus(oarmEntityDef.getStatus());
		entityDef.setCreateTime(oarmEntityDef.getCreateTime());
		entityDef.setUpdateTime(oarmEntityDef.getUpdateTime());
		entityDef.setRetentionPeriod(oarmEntityDef.getRetentionPeriod());
		return entityDef;
	}
	
	
	/**
	 * Converts the OARMEntityDefsMap UI bean to its DB bean representation VTEntityDefEntityDefMap
	 */
	public VTEntityDefEntityDefMap getOARMEntityDefsMapDBBean(OARMEntityDefsMap oarmEntityDef) {
		// Returns null for a null argument. Otherwise the UI bean must carry non-null parent and
		// child defs, because their ids are read unconditionally.
		if (logger.isDebugEnabled())
			logger.debug("getOARMEntityDefsMapDBBean(): entering, oarmEntityDef="+oarmEntityDef);
		
		if (oarmEntityDef == null) {
			if (logger.isDebugEnabled())
				logger.debug("getOARMEntityDefsMapDBBean(): exiting, nothing to do, returning null since input is null");
			
			return null;
		}
				
		VTEntityDefEntityDefMap entityDefsMap = new VTEntityDefEntityDefMap();
		
		entityDefsMap.setMapId(oarmEntityDef.getMapId());
		// The parent's id goes to EntityDefId1 and the child's to EntityDefId2, matching the read
		// direction in getOARMEntityDefsMapUIBean.
		entityDefsMap.setEntityDefId1(oarmEntityDef.getParentEntityDef().getEntityDefId());
		entityDefsMap.setEntityDefId2(oarmEntityDef.getChildEntityDef().getEntityDefId());
		entityDefsMap.setName(oarmEntityDef.getLable());
		entityDefsMap.setNameRBKey(oarmEntityDef.getLableRBKey());
		entityDefsMap.setNotes(oarmEntityDef.getNotes());
		entityDefsMap.setDisplayOrder(oarmEntityDef.getDisplayOrder());
		entityDefsMap.setRelationType(oarmEntityDef.getRelationType());
		entityDefsMap.setDescription(oarmEntityDef.getDescription());
		entityDefsMap.setDescriptionRBKey(oarmEntityDef.getDescriptionRBKey());
		
		// These timestamps come from the UI bean, but in edit mode the create time is replaced by
		// the stored value below.
		entityDefsMap.setCreateTime(oarmEntityDef.getCreateTime());
		entityDefsMap.setUpdateTime(oarmEntityDef.getUpdateTime());
		
		//If Edit mode then we need to set some more properties  
		if(oarmEntityDef.getMapId() != null) {
			try{
				VTEntityDefEntityDefMap dbMap  = vcryptTrackerDataAccess.getVTEntityDefEntityDefMap(oarmEntityDef.getMapId());
				// If the map is not found or the load fails, the UI create time is kept and no
				// global id is set.
				if(dbMap != null ) {
					entityDefsMap.setCreateTime(dbMap.getCreateTime());
					entityDefsMap.setGlobalId(dbMap.getGlobalId());
				}
			}
			
			catch(Throwable e){
				logger.error("getOARMEntityDefsMapDBBean(): Error getting the VTEntityDef object", e);
			}
		}
		
		if (logger.isDebugEnabled())
			logger.debug("getOARMEntityDefsMapDBBean(): exiting, returning="+entityDefsMap);
		
		return entityDefsMap;
	}
	
	/**
	 * Converts the VTDataDefElement bean from db to its OARMDataElemDef could be used for ui
	 */
	public OARMDataElemDef getOARMDataElemDefUIBean(VTDataDefElement vtDataDefElem){
		// The stored isEncrypted and isRequired flags become the UI bean's encrypted and required
		// properties. The element must not be null.
		OARMDataElemDef oarmDataElemDef = new OARMDataElemDef();
		oarmDataElemDef.setDataColumn(vtDataDefElem.getDataColumn());
		oarmDataElemDef.setDataDefElementId(vtDataDefElem.getDataDefElementId());
		oarmDataElemDef.setDataDefId(vtDataDefElem.getDataDefId());
		oarmDataElemDef.setDataRow(vtDataDefElem.getDataRow());
		oarmDataElemDef.setDataType(vtDataDefElem.getDataType());
		oarmDataElemDef.setDefKey(vtDataDefElem.getDefKey());
		oarmDataElemDef.setDescription(vtDataDefElem.getDescription());
		oarmDataElemDef.setDescriptionRBKey(vtDataDefElem.getDescriptionRBKey());
		oarmDataElemDef.setEncrypted(vtDataDefElem.getIsEncrypted());
		oarmDataElemDef.setName(vtDataDefElem.getName());
		oarmDataElemDef.setNameRBKey(vtDataDefElem.getNameRBKey());
		oarmDataElemDef.setRequired(vtDataDefElem.getIsRequired());
		oarmDataElemDef.setStatus(vtDataDefElem.getStatus());
		return oarmDataElemDef;
	}
	
	/**
	 * Converts the OARMDataElemDef bean from ui to its VTDataDefElement bean representation 
	 */
	public VTDataDefElement getOARMDataElemDefDBBean(OARMDataElemDef oarmDataElemDef){
		// This reverses getOARMDataElemDefUIBean, but the name and description resource-bundle
		// keys are not set on the returned bean.
		VTDataDefElement vtDataDefElem = new VTDataDefElement();
		vtDataDefElem.setDataColumn(oarmDataElemDef.getDataColumn());
		vtDataDefElem.setDataDefElementId(oarmDataElemDef.getDataDefElementId());
		vtDataDefElem.setDataDefId(oarmDataElemDef.getDataDefId());
		vtDataDefElem.setDataRow(oarmDataElemDef.getDataRow());
		vtDataDefElem.setDataType(oarmDataElemDef.getDataType());
		vtDataDefElem.setDefKey(oarmDataElemDef.getDefKey());
		vtDataDefElem.setDescription(oarmDataElemDef.getDescription());
		vtDataDefElem.setIsEncrypted(oarmDataElemDef.isEncrypted());
		vtDataDefElem.setName(oarmDataElemDef.getName());
		vtDataDefElem.setIsRequired(oarmDataElemDef.isRequired());
		vtDataDefElem.setStatus(oarmDataElemDef.getStatus());
		return vtDataDefElem;
	}
	
	/**
	 * converts the OARM entity definition to its DB bean
	 */
	public VTEntityDef getEntityDef(OARMEntityDef oarmEntityDef){
		VTEntityDef entityDef = null;
		if(oarmEntityDef!=null){
			entityDef = new VTEntityDef();
			entityDef.setDescription(oarmEntityDef.getDescription());
			entityDef.setDescriptionRBKey(oarmEntityDef.getDescriptionRBKey());
			entityDef.setEntityDefId(oarmEntityDef.getEntityDefId());
			entityDef.setEntityDefKey(oarmEntityDef.getEntityDefKey());
			entityDef.setKeyGenParams(oarmEntityDef.getKeyGenParams());
			entityDef.setKeyGenScheme(oarmEntityDef.getKeyGenScheme());
			entityDef.setName(oarmEntityDef.getName());
			entityDef.setNameGenParams(oarmEntityDef.getNameGenParams());
			entityDef.setNameGenScheme(oarmEntityDef.getNameGenScheme());
			entityDef.setNameRBKey(oarmEntityDef.getNameRBKey());
			entityDef.setStatus(oarmEntityDef.getStatus());
			entityDef.setCreateTime(oarmEntityDef.getCreateTime());
			entityDef.setUpdateTime(oarmEntityDef.getUpdateTime());
			entityDef.setNotes(oarmEntityDef.getNotes());
		}
		return entityDef;
	}
}
