/*
 * Loads every transaction input definition once, at construction, into two lookup maps: one keyed
 * by definition id and one keyed by definition key. For each definition,
 * instanceTransactionInputDef fetches its active data definitions and resolves its mapping rows
 * against them. It then fills each DataDef with its active elements and adds it to the
 * definition's profile definitions. Nothing in the class reloads the maps after construction, so
 * an existing instance does not see later database changes. Lookups return null for missing or
 * empty keys.
 */
package com.alvoto.vcrypt.tracker.transaction.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.DataDef;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionInputDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionInputDefUtil 
{
	private static Logger logger = Logger.getLogger(TransactionInputDefUtil.class);
	/**
	 * Both maps hold the same TransactionInputDef objects, and loadDefinitions fills them
	 * together.
	 */
	private Map mTrxDefMapByTrxDefId = null;
	private Map mTrxDefMapByTrxDefKey = null;
	private VCryptDataAccessMgr mDataAccessMgr = null;
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private List mActiveStatusList = null;
	
	/**
	 * Shared instance, created by getInstance on first use with a second null check inside the
	 * lock.
	 */
	private static TransactionInputDefUtil instance;
	public static TransactionInputDefUtil  getInstance() {
		if ( instance == null) {
			synchronized(TransactionInputDefUtil.class) {
				if ( instance == null) {
					instance = new TransactionInputDefUtil();
				}
			}
		}
		return instance; 
	}

	/**
	 * Any setup failure is logged and swallowed; fields set before the failure keep their values
	 * and the later ones stay null.
	 */
	public TransactionInputDefUtil()
	{
		try
		{
			mDataAccessMgr = new VCryptDataAccessMgr();
			mTrackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
			mTrxDefMapByTrxDefId = new HashMap();
			mTrxDefMapByTrxDefKey = new HashMap();
			mActiveStatusList = new ArrayList();
			mActiveStatusList.add(new Integer(UserDefEnum.getElement("tracker.transaction.objects.status.enum", "active").getValue()));

			loadDefinitions();
		}
		catch (Exception e)
		{
			logger.fatal("Exception while loading TransactionInputDef", e);
		}

	}

	/**
	 * Each call returns a new list of the id map's values, so adding to or removing from it does
	 * not change the cache. The result is null only when the id map was never created.
	 */
	public List getTransactionInputDefList()
	{
		List TransactionInputDefList = null;
		if (mTrxDefMapByTrxDefId != null)
		{
			TransactionInputDefList = new ArrayList();
			TransactionInputDefList.addAll(mTrxDefMapByTrxDefId.values());
		}
		
		return TransactionInputDefList;
	}
	
	public TransactionInputDef  getTransactionInputDef(String pTransactionInputDefKey) 
	{
		TransactionInputDef retObj = null;
		// Keys that StringUtil.isEmpty rejects return null without a map lookup.
		if ( ! StringUtil.isEmpty(pTransactionInputDefKey)) 
		{
			Object txnDefObj = mTrxDefMapByTrxDefKey.get(pTransactionInputDefKey);
			// The instanceof test also turns a missing key into null, because a null value is not
			// an instance of any type.
			if (txnDefObj instanceof TransactionInputDef)
			{
				retObj = (TransactionInputDef) txnDefObj;
			}
		}
		
		return retObj;

	}

	public TransactionInputDef  getTransactionInputDef(Long pTransactionInputDefId) 
	{
		TransactionInputDef retObj = null;
		// A null id returns null; otherwise the lookup works the same way as the lookup by key.
		if ( pTransactionInputDefId != null) 
		{
			Object txnDefObj = mTrxDefMapByTrxDefId.get(pTransactionInputDefId);
			if (txnDefObj instanceof TransactionInputDef)
			{
				retObj = (TransactionInputDef) txnDefObj;
			}
		}
		
		return retObj;

	}

	/**
	 * Each definition is stored under both its id and its key, and a later definition with a
	 * repeated id or key replaces the earlier one in that map. An exception ends the loop, and the
	 * definitions stored before it are kept.
	 */
	private void loadDefinitions()
	{
		if (logger.isDebugEnabled())
			logger.debug("Loading Transaction Definitions.....");

		try
		{
			List lTxnDefList = mTrackerDataAccess.getAllVTTrxInputDefs();
			for (int i = 0; i < lTxnDefList.size(); i++)
			{
				VTTrxInputDef lVTTxnDef = (VTTrxInputDef)lTxnDefList.get(i);
				if (logger.isDebugEnabled())
					logger.debug("loadDefinitions : Instantiating TransactionInputDef based on VTTxnDef [" + lVTTxnDef + "]");
				TransactionInputDef lTxnDef = instanceTransactionInputDef(lVTTxnDef);
				mTrxDefMapByTrxDefId.put(lVTTxnDef.getTrxDefId(), lTxnDef);
				mTrxDefMapByTrxDefKey.put(lVTTxnDef.getTrxDefKey(), lTxnDef);
				if (logger.isDebugEnabled())
					logger.debug("loadDefinitions : Successfully Loaded TransactionInputDef [" + lTxnDef + "] based on VTTxnDef [" + lVTTxnDef + "]");
			}
		}
		catch (Exception e)
		{
			logger.error("Error loading Transaction Definitions....", e);
		}

		if (logger.isInfoEnabled())
			logger.info("loadDefinitions Loaded=" + mTrxDefMapByTrxDefKey);
	}

	/**
	 * Returns a definition that carries the id and key even when a query fails midway. In that
	 * case the error is logged, the definition keeps only the data definitions added before the
	 * failure, and loadDefinitions still stores it.
	 */
	private TransactionInputDef instanceTransactionInputDef(VTTrxInputDef pTrxInputDef)
	{
		if (logger.isDebugEnabled())
			logger.debug("instanceTransactionInputDef : Instantiating TransactionInputDef based on VTTxnDef [" + pTrxInputDef + "]");
		
		TransactionInputDef retTxnDef = new TransactionInputDef();
		retTxnDef.setTransactionDefId(pTrxInputDef.getTrxDefId());
		retTxnDef.setTransactionDefKey(pTrxInputDef.getTrxDefKey());


		try
		{

			List lDataDefList = mTrackerDataAccess.getVTDataDefByTrxDefId(pTrxInputDef.getTrxDefId(),  mActiveStatusList);
			Map lDataDefMap = new HashMap();
			for (int i = 0; i < lDataDefList.size(); i++)
			{
				VTDataDef lVTDataDef = (VTDataDef)lDataDefList.get(i);
				lDataDefMap.put(lVTDataDef.getDataDefId(), lVTDataDef);
			}

			// Mapping rows are found by transaction definition id with the object type from the
			// VTTrxDef enum element; a null list leaves the definition with no data definitions.
			List lDataDefMapList = mTrackerDataAccess.getVTDataDefMapByParentObjIdAndType(pTrxInputDef.getTrxDefId(), new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue()));
			if (lDataDefMapList != null)
			{
				for (int i = 0; i < lDataDefMapList.size(); i++)
				{
					VTDataDefMap lVTDataDefMap = (VTDataDefMap)lDataDefMapList.get(i);
					// Null when the mapping refers to an inactive data definition; such a
					// mapping is skipped.
					VTDataDef lVTDataDef = (VTDataDef)lDataDefMap.get(lVTDataDefMap.getDataDefId());
					if (lVTDataDef == null)
						continue;
					DataDef lDataDef = new DataDef(lVTDataDef, lVTDataDefMap);
					List lDataDefElemList = mTrackerDataAccess.getVTDataDefElementByDataDefId(lVTDataDef.getDataDefId(),  mActiveStatusList);
					for (int j = 0; j < lDataDefElemList.size(); j++)
					{
						VTDataDefElement lVTDataDefElem = (VTDataDefElement)lDataDefElemList.get(j);
						DataElemDef lDataElemDef = new DataElemDef(lVTDataDefElem);

						if (logger.isDebugEnabled())
							logger.debug("instanceTransactionInputDef : Adding DataElemDef [" + lDataElemDef + "] for VTDataDefElement [" + lVTDataDefElem + "]" + " to DataDef [" + lDataDef + "]");
						
						// Each element is keyed by its definition key inside the DataDef.
						lDataDef.addDataElemDef(lVTDataDefElem.getDefKey(), lDataElemDef);
					}
					
					if (logger.isDebugEnabled())
						logger.debug("instanceTransactionInputDef : Adding DataDef [" + lDataDef + "] for VTDataDef [" + lVTDataDef + "]" + " to TransactionInputDef [" + retTxnDef + "]");
					
					retTxnDef.addTransactionProfileDef(lDataDef);
				}
			}

		}
		catch (Exception e)
		{
			logger.error("Error while instantiating TransactionInputDef", e);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("instanceTransactionInputDef : Instantiated TransactionInputDef [" + retTxnDef + "] based on VTTxnDef [" + pTrxInputDef + "]");
		return retTxnDef;
	}



}
