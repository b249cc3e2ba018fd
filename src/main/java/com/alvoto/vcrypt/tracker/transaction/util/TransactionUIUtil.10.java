package com.alvoto.vcrypt.tracker.transaction.util;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionUIUtil {
	private static final Logger logger = Logger.getLogger(TransactionUIUtil.class);
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private VCryptDataAccessMgr dataAccessMgr = null;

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
			// The entity def is saved before the element defs. A failure in either write reaches
			// the same catch blocks and rollback.
			mTrackerDataAccess.setVTEntityDef(entityDef.getVTEntityDef());

			/* Saving the data profiles. */
			return setDataElemDefs4Entity(pEntityDefId, EntityDef.DATA_DEF_KEY, pDataElemDefs);
		} catch (AlvotoDBException bde) {
			// Every catch rolls back and opens a new transaction before rethrowing, so the session
			// closed in finally carries no partial writes from this call.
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
			// A failure while ending the session is only logged. It cannot hide the exception
			// already being thrown or the value being returned.
			try {
				dataAccessMgr.endSession();
			} catch (Throwable t) {
				logger.error("Error closing session.", t);
			}
		}
	}

	public DataElemDef updateDataElemDef4Entity(Long pEntityDefId, DataElemDef pDataElemDef,boolean isExtId) throws AlvotoException {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("updateDataElemDef : DataElemDef [" + pDataElemDef + "]");
			}

			dataAccessMgr.beginSession();

			// Def key, name, format and type are taken from retDataElemDef when the copies in the
			// other profiles are updated further down.
			VTDataDefElement retDataElemDef = pDataElemDef.getVTDataDefElement();

			Long dataDefId = null;
			VTDataDef dataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_DATA);
			if (dataDef == null) {
				logger.error("DataProfileDef not found for the entityDefId:" + pEntityDefId);
				throw new AlvotoException("DATA_PROFILE_NOT_FOUND");
			} else {
				dataDefId = dataDef.getDataDefId();
			}
			// The element is checked against the data profile before anything is written.
			if(!validateDataElemDef(dataDefId, pDataElemDef, true, false)){
				throw new AlvotoException("VALIDATION_FAILED_DATADEF");
			}
			// A given data def id must be the entity's data profile. A missing one is filled in
			// from that profile.
			if (pDataElemDef.getDataDefId() != null) {
				if (!pDataElemDef.getDataDefId().equals(dataDef.getDataDefId())) {
					logger.error("DataDefId does not match with DataDefId of the Data Profile. EntityDefId [" + pEntityDefId + "] DataElemDef [" + pDataElemDef + "]");
					throw new AlvotoException("DATA_DEF_PROFILE_MISMATCH");
				}
			} else {
				pDataElemDef.getVTDataDefElement().setDataDefId(dataDef.getDataDefId());
			}

			// Read before the save on the next line so its def key is still the old one. The
			// extId, key and name profiles are matched by that old key, so moving this read below
			// the save would miss elements whose def key was just changed.
			VTDataDefElement previousVersion = mTrackerDataAccess.getVTDataDefElement(pDataElemDef.getDataDefElemId());
			mTrackerDataAccess.setVTDataDefElement(pDataElemDef.getVTDataDefElement());
			
			// Will have to update other dataDefs.
			// First, check if extId data def exists.
			VTDataDef extIdDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_EXTID);
			if (extIdDataDef != null) {
				VTDataDefElement extIdDataElemDef = getVTDataDefElementByDataDefIdAndElemDefKey(extIdDataDef.getDataDefId(), previousVersion.getDefKey());

				if (extIdDataElemDef != null) 
				{
					// When the element is no longer flagged as extId, its copy in the extId
					// profile gets status 3 instead of being deleted. Otherwise the copy follows
					// the new def key, format and type, but not the name.
					if(!isExtId)
					{
						extIdDataElemDef.setStatus(3);						
					}
					else 
					{
						extIdDataElemDef.setDefKey(retDataElemDef.getDefKey());
					    extIdDataElemDef.setDataFormat(retDataElemDef.getDataFormat());
						extIdDataElemDef.setDataType(retDataElemDef.getDataType());
					}
						
					
					mTrackerDataAccess.setVTDataDefElement(extIdDataElemDef);
				} else {
					// The extId profile exists but holds no element with the old def key. Every
					// status 1 and 2 element in it is set to status 3 first, so this element
					// becomes the only active one there.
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
							
						// The id and global id are cleared so that createVTDataDefElement inserts
						// a new row under the extId profile instead of addressing the row just
						// saved above.
						extIdDataElemDef = pDataElemDef.getVTDataDefElement();
						extIdDataElemDef.setDataDefElementId(null);
						extIdDataElemDef.setGlobalId(null);
						extIdDataElemDef.setDataDefId(extIdDataDef.getDataDefId());
						mTrackerDataAccess.createVTDataDefElement(extIdDataElemDef);
					} 
				}
			} else {
				// With no extId profile, one is created only when the element is flagged as extId.
				// The order is profile, then the map linking it to the entity, then the element.
				// The map and the element both need the id generated for the profile.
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

			// The key and name profiles copy def key, name, format and type from the edited
			// element. They are matched by the old def key, and nothing is done when no match
			// exists.
			VTDataDef keyDataDef = getVTDataDef4EntityDef(pEntityDefId, EntityDef.DATA_DEF_KEY);
			if(keyDataDef!=null){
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
			// Database errors are rethrown as a message key with the element name as its argument,
			// instead of the underlying exception.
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
	 * This overload deletes only the element itself. Copies in the extId, key and name profiles
	 * are left as they are, and no columns are renumbered.
	 */
	public boolean deleteDataElemDef4EntityDef(Long pDataElemDefId) throws AlvotoException {
		boolean retStatus = true;

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("deleteDataElemDef4EntityDef : DataElemDefId [" + pDataElemDefId + "]");
			}
			dataAccessMgr.beginSession();

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// Deletion is refused while any status 1 translation has this element as its
			// destination element def.
			dbQuery.setQueryString("select dataDefElemTrans " + "from VTDataDefElementTranslation dataDefElemTrans");
			dbQuery.addCompare("dataDefElemTrans.destElementDefId", 1, pDataElemDefId);
			dbQuery.addCompare("dataDefElemTrans.status", 1, new Integer(1));
			List retList = dataAccessMgr.executeDBQuery(dbQuery);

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

		// Always true. Every failure is reported by throwing instead.
		return retStatus;
	}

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
					// dataElemDef was loaded before the delete, so its def key is still available
					// to find the matching copies in the other profiles.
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
					// Remaining ID scheme elements are renumbered from 1 in the order returned, so
					// the columns stay contiguous. For example, columns 1, 2, 3 with column 2
					// deleted become 1, 2.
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
					// Display columns are renumbered the same way once the name profile loses this
					// element.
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
	 * Returns null when the entity has no profile under pDataDefKey. Returns an empty array when
	 * the profile has no status 1 or 2 elements. Only those two statuses are ever returned.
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
				// Each returned element is flagged as extId when the extId profile holds an active
				// element with the same def key.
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
			// Unlike the update methods, these catch blocks do not roll back. Errors are logged
			// and rethrown.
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
}
