/*
 * Keeps an in-memory cache of entity definitions and their data definitions, built from the
 * tracker data access layer. The constructor loads all entity definitions, then registers the
 * instance with DBCacheMonitor so that processRequest can clear and rebuild both maps when a
 * metadata cache event arrives. For each entity, instanceEntityDef joins the active data
 * definitions with the entity's mapping rows and attaches each definition's active elements. It
 * also records the related entities by relation type.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EntityDefUtil implements GenericCallBack
{
	private static Logger logger = Logger.getLogger(TransactionDefUtil.class);
	/**
	 * Entity definitions keyed by entity definition id; cleared and refilled on a metadata cache
	 * refresh.
	 */
	private Map mEntityDefMap = null;
	/**
	 * DataDefs of every entity, keyed by data definition id; when two entities map the same data
	 * definition id, the one loaded later replaces the earlier entry.
	 */
	private Map mDataDefMap = null;
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	/**
	 * Holds the single status value for the active enum element and is passed as the status filter
	 * to the data access queries below.
	 */
	private List mActiveStatusList = null;
	private VCryptDataAccessMgr mDataAccessMgr = null;
	/**
	 * Cache type id that processRequest compares each incoming event against.
	 */
	private Integer metaDataCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "metaDatas"));
	private static final String successString = "success";
	private static final String errorString = "error";

	private static volatile EntityDefUtil instance;

	/**
	 * Lazy singleton with a second null check inside the lock; the field is volatile.
	 */
	public static EntityDefUtil getInstance()
	{
		if (instance == null)
		{
			synchronized (EntityDefUtil.class)
			{
				if (instance == null)
				{
					instance = new EntityDefUtil();
				}
			}
		}

		return instance;
	}

	/**
	 * Any failure in setup is logged and swallowed, so the object still exists with whatever
	 * fields were set before the failure. Registration with the cache monitor follows the first
	 * load and is skipped if an earlier step throws.
	 */
	public EntityDefUtil()
	{
		try
		{
			mDataAccessMgr = new VCryptDataAccessMgr();
			mTrackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
			mEntityDefMap = new HashMap();
			mDataDefMap = new HashMap();
			mActiveStatusList = new ArrayList();
			mActiveStatusList.add(new Integer(UserDefEnum.getElement("tracker.transaction.objects.status.enum", "active").getValue()));
			loadDefinitions();
			DBCacheMonitor.getInstance().monitorCache(metaDataCacheType, this);
		}
		catch (Exception e)
		{
			logger.fatal("Exception while loading EntityDef", e);
		}
	}

	@Override
	public synchronized void processRequest(String eventId, Object obj)
	{
		logger.info("Cache update for Entity definitions. eventId=" + eventId + ", obj="+obj);
		// The event payload must be a VCacheStatus; events for other cache types leave the maps
		// untouched.
		Integer cacheType = new Integer(((VCacheStatus)obj).getCacheType());
			if(cacheType.equals(metaDataCacheType))
			{
				if(logger.isDebugEnabled())
				{
					logger.debug("Cache refresh, entityDefinitionsCache");
				}
				// Maps are cleared before reloading; readers wait on this object's lock
				// until loadDefinitions returns.
				mEntityDefMap.clear();
				mDataDefMap.clear();
				loadDefinitions();
			}
	}

	public synchronized EntityDef getEntityDef(Long entityDefId)
	{
		return (EntityDef)mEntityDefMap.get(entityDefId);
	}

	public synchronized DataDef getDataDef(Long dataDefId)
	{
		return (DataDef)mDataDefMap.get(dataDefId);
	}

	/**
	 * Reads straight from the data access layer on every call and bypasses the cached maps.
	 */
	public VTEntityDef getDBEntityDef(String entityDefKey) throws AlvotoDBException
	{
		VTEntityDef vtEntityDef = mTrackerDataAccess.getVTEntityDefByEntityDefKey(entityDefKey, mActiveStatusList);
		return vtEntityDef;
	}

	/**
	 * Errors are logged, not thrown, so entities loaded before a failing one stay in the map and
	 * the rest are missing until the next refresh. For example, if the third of five entities
	 * fails, the map holds the first two.
	 */
	private void loadDefinitions()
	{
		if (logger.isDebugEnabled())
			logger.debug("Loading Entity Definitions.....");

		try
		{
			List lEntityDefList = mTrackerDataAccess.getAllVTEntityDefs();
			for (int i = 0; i < lEntityDefList.size(); i++)
			{
				VTEntityDef lVTEntityDef = (VTEntityDef)lEntityDefList.get(i);
				if (logger.isDebugEnabled())
					logger.debug("loadDefinitions : Instantiating EntityDef based on VTEntityDef [" + lVTEntityDef + "]");
				EntityDef lEntityDef = instanceEntityDef(lVTEntityDef);
				mEntityDefMap.put(lVTEntityDef.getEntityDefId(), lEntityDef);
				if (logger.isDebugEnabled())
					logger.debug("loadDefinitions : Successfully Loaded EntityDef [" + lEntityDef + "] based on VTEntityDef [" + lVTEntityDef + "]");
			}
		}
		catch (Exception e)
		{
			logger.error("Error loading Entity Definitions....", e);
		}

		if (logger.isInfoEnabled())
			logger.info("loadDefinitions Loaded=" + mEntityDefMap);
	}

	/**
	 * Data definitions are first indexed by id, and then each mapping row of this entity is
	 * resolved against that index. A DataDef is therefore built only for rows whose data
	 * definition came back in the active list. Each DataDef is registered in the shared data
	 * definition map and added to the entity's profile definitions.
	 */
	private EntityDef instanceEntityDef(VTEntityDef lVTEntityDef) throws AlvotoDBException
	{
		Map lVTEntityDefMap = null;
			lVTEntityDefMap = new HashMap();


			EntityDef lEntityDef = new EntityDef(lVTEntityDef);
			mEntityDefMap.put(lEntityDef.getEntityDefId(), lEntityDef);
			lVTEntityDefMap.put(lVTEntityDef.getEntityDefId(), lEntityDef);


			List lDataDefList = mTrackerDataAccess.getVTDataDefByEntityDefId(lEntityDef.getEntityDefId(), mActiveStatusList);
			Map lDataDefMap = new HashMap();
			for (int j = 0; j < lDataDefList.size(); j++)
			{
				VTDataDef lVTDataDef = (VTDataDef)lDataDefList.get(j);
				lDataDefMap.put(lVTDataDef.getDataDefId(), lVTDataDef);
			}

				// Mapping rows are looked up by entity id with the object type taken from the
				// VTEntityDef enum element; a null list attaches no data definitions.
				List lDataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(lEntityDef.getEntityDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()));
				if (lDataDefMapList != null)
				{
					for (int j = 0; j < lDataDefMapList.size(); j++)
					{
						VTDataDefMap lVTDataDefMap = (VTDataDefMap)lDataDefMapList.get(j);
						// Null if the mapping points to a data definition that is not active; such
						// mapping rows are skipped.
						VTDataDef lVTDataDef = (VTDataDef)lDataDefMap.get(lVTDataDefMap.getDataDefId());
						if (lVTDataDef == null)
							continue;
						DataDef lDataDef = new DataDef(lVTDataDef, lVTDataDefMap);
						mDataDefMap.put(lDataDef.getDataDefId(), lDataDef);

						List lDataDefElemList = mTrackerDataAccess.getVTDataDefElementByDataDefId(lVTDataDef.getDataDefId(), mActiveStatusList);
						for (int k = 0; k < lDataDefElemList.size(); k++)
						{
							VTDataDefElement lVTDataDefElem = (VTDataDefElement)lDataDefElemList.get(k);
							DataElemDef lDataElemDef = new DataElemDef(lVTDataDefElem);
							// Gives each element a link back to its owning DataDef.
							lDataElemDef.setDataDef(lDataDef);

							if (logger.isDebugEnabled())
								logger.debug("loadEntityDef : Adding DataElemDef [" + lDataElemDef + "] for VTDataDefElement [" + lVTDataDefElem + "]" + " to DataDef [" + lDataDef + "]");

							// Each element is keyed by its definition key inside the DataDef.
							lDataDef.addDataElemDef(lVTDataDefElem.getDefKey(), lDataElemDef);
						}

						if (logger.isDebugEnabled())
							logger.debug("instanceEntityDef : Adding DataDef [" + lDataDef + "] for VTDataDef [" + lVTDataDef + "]" + " to EntityDef [" + lEntityDef + "]");

						lEntityDef.addProfileDef(lDataDef);
					}
				}
			// Creating Map for the relation of Entities. One Entity to 
			//another entity is relation 
			
			List listOfParentEntityDefIds = new ArrayList();
			listOfParentEntityDefIds.add(lVTEntityDef.getEntityDefId());
			// Fetches the relation rows where this entity is on the first side of the relation.
			List listOfRelatedEntities = mTrackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(listOfParentEntityDefIds);
			Map<String,Long> relatedEntMap = new HashMap<String,Long>();
			// This compares by reference with the shared empty list, so any other returned list is
			// iterated, including an empty one.
			if(listOfRelatedEntities != Collections.EMPTY_LIST)
			{
				ListIterator itr = listOfRelatedEntities.listIterator();
				while(itr.hasNext())
				{
					VTEntityDefEntityDefMap vTEntityDeEntityDefMap = (VTEntityDefEntityDefMap) itr.next();
					// The map is keyed by relation type, so when two rows share a type the later
					// row wins: rows (PARENT,7) then (PARENT,9) leave PARENT mapped to 9.
					relatedEntMap.put(vTEntityDeEntityDefMap.getRelationType(), vTEntityDeEntityDefMap.getEntityDefId2());
				}
			}
			if(relatedEntMap != null) {
				lEntityDef.setRelatedEntitiesMap(relatedEntMap); }

		return lEntityDef;
	}
}
