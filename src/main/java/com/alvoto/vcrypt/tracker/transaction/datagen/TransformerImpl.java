/*
 * Resolves stored translation definitions through VCryptTrackerDataAccess and uses them to compute
 * a destination element's value from source values and a caller's context map. getTrxInputDef
 * finds the first active translation into a transaction definition and loads its source input
 * definition. transformDataDefElem loads a translation chain into a DataElemTranInfo, runs each
 * source element's scheme, and then runs the destination scheme through DataGenSchemeUtil. Both
 * methods cache successful lookups in per-instance maps keyed by their joined arguments.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionInputDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionInputDefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformerImpl implements Transformer
{
	private static final Logger logger 						= Logger.getLogger(TransformerImpl.class);

	/**
	 * Resolved once, when the class loads, from the object type enumeration; these are the type
	 * codes passed to the data access queries.
	 */
	private static int OBJECT_TYPE_TXN_INPUT	   			= UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxInputDef").getValue();
	private static int OBJECT_TYPE_TXN_DEF	   				= UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDef").getValue();	
	private static int OBJECT_TYPE_DATA_DEF_MAP   			= UserDefEnum.getElement("alvoto.object.type.enum", "VTDataDefMap").getValue();
	private static int OBJECT_TYPE_ENTITY_DEF_MAP 			= UserDefEnum.getElement("alvoto.object.type.enum", "VTTrxDefEntityDefMap").getValue();

	/**
	 * Set in the constructor; every database lookup in this class goes through it.
	 */
	private VCryptTrackerDataAccess mTrackerDataAccess		= null;
	/**
	 * Maps a getTrxInputDef key to the definition found for it. Only found definitions are stored,
	 * so a key with no match is queried again on every call.
	 */
	private Map mTrxInputDefMap								= null;
	/**
	 * Maps a transformDataDefElem key to its DataElemTranInfo. Entries are never removed, so
	 * changes made to stored translations after an entry is cached are not seen by this instance.
	 */
	private Map mDataElemTranInfoMap						= null;
	/**
	 * Holds a single value, the active status code, and is passed to every query so that only
	 * active records come back.
	 */
	private List mActiveStatusList							= null;
	
	public TransformerImpl()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Constructing TransformerImpl");
		}
		
		// Any failure here is logged and not rethrown, so the object is still built, with only the
		// fields that were set before the failure.
		try 
		{
			VCryptDataAccessMgr dbMgr = new VCryptDataAccessMgr();
			mTrackerDataAccess = dbMgr.getVCryptTrackerDataAccess();
			mTrxInputDefMap = new HashMap();
			mDataElemTranInfoMap = new HashMap();
			mActiveStatusList = new ArrayList();
			mActiveStatusList.add(new Integer(UserDefEnum.getElement("tracker.transaction.objects.status.enum", "active").getValue()));
		} 
		catch (Exception e) 
		{
			logger.fatal("Error while initializing TransformerImpl.", e);
		}
	}
	
	public TransactionInputDef getTrxInputDef(int pSrcObjectType, 
											  String pRelationType,
	  								  	  	  Long pDestDefId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getTrxInputDef : " +
						 "srcObjectType [" + pSrcObjectType + "]" +
						 " relationType [" + pRelationType + "]" +
						 " destDefId [" + pDestDefId + "]");
		}

		TransactionInputDef retObj = null;
		
		// Joins the three arguments with hyphens and adds a trailing one. For example, type 3,
		// relation "R1" and id 42 give "3-R1-42-"; a null relation or id appears as the text null.
		String lKey = new StringBuffer().append(pSrcObjectType)
										.append("-")
										.append(pRelationType)
										.append("-")
										.append(pDestDefId)
										.append("-")
										.toString();
		
		Object lObj = mTrxInputDefMap.get(lKey);
		// instanceof also rejects a null lookup result, which leaves retObj null so the database
		// is queried.
		if (lObj instanceof TransactionInputDef)
		{
			retObj = (TransactionInputDef) lObj;
		}
		
		if (retObj == null)
		{	
			try
			{
				// The source object id is passed as null, so any source object of the given type
				// matches; the destination type is always the transaction definition type.
				List lVTDataDefTranslationList = mTrackerDataAccess.getVTDataDefTranslation(new Integer(pSrcObjectType),
																							null,
																							new Integer(OBJECT_TYPE_TXN_DEF),
																							pDestDefId,		
																							pRelationType,		
																							mActiveStatusList);
				if ((lVTDataDefTranslationList != null) &&
					(!lVTDataDefTranslationList.isEmpty()))
				{
					// When several translations match, only the first is used; its source object
					// id names the input definition to load.
					VTDataDefTranslation lVTDataDefTranslation = (VTDataDefTranslation) lVTDataDefTranslationList.get(0);
					retObj = TransactionInputDefUtil.getInstance().getTransactionInputDef(lVTDataDefTranslation.getSrcObjectId());
					if (retObj != null)
					{
						mTrxInputDefMap.put(lKey, retObj);
					}
				}
			}
			catch (Exception e)
			{
				// The error is logged and not rethrown; the caller receives null and nothing is
				// cached for the key.
				logger.error("Error while retrieving TransactionInputDef..", e);
			}	
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("getTrxInputDef : " +
						 "srcObjectType [" + pSrcObjectType + "] " +
						 "relationType [" + pRelationType + "] " +
						 "destDefId [" + pDestDefId + "]" +
						 " Returning [" + retObj + "]");
		}
		
		return retObj;
	}

	/**
	 * Gets the DataElemTranInfo for the arguments, from the cache or from the database, and then
	 * computes the value in two stages: each source element's scheme runs first, then the
	 * destination scheme runs on the context extended with those results. Returns null when no
	 * active translation or element translation exists, when there are no source elements, or when
	 * a lookup fails.
	 */
	public String transformDataDefElem(int pSrcObjectType, int pDestObjectType, 
									   Long pSrcObjectId, Long pDestObjectId,
			  						   String pRelationType, Long pDataDefElemId,
			  						   Map pContextMap)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectType [" + pSrcObjectType + "]" +
										 " destObjectType [" + pDestObjectType + "]" +
										 " srcObjectId [" + pSrcObjectId + "]" +
										 " destObjectId [" + pDestObjectId + "]" +										 
										 " relationType [" + pRelationType + "]" +
										 " dataDefElemId [" + pDataDefElemId + "]" +
										 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]");
		}
		
		String retObj = null;
		
		// Joins the six arguments with hyphens plus a trailing one. For example, types 1 and 2,
		// ids 10 and 20, relation "R" and element 7 give "1-2-10-20-R-7-".
		String lKey = new StringBuffer().append(pSrcObjectType)
										.append("-")
										.append(pDestObjectType)
										.append("-")
										.append(pSrcObjectId)
										.append("-")
										.append(pDestObjectId)
										.append("-")
										.append(pRelationType)
										.append("-")
										.append(pDataDefElemId)
										.append("-")
										.toString();
		
		DataElemTranInfo lDataElemTranInfo = null;
		Object lObj = mDataElemTranInfoMap.get(lKey);
		if (lObj instanceof DataElemTranInfo)
		{
			lDataElemTranInfo = (DataElemTranInfo) lObj;
		}

		try
		{
			if (lDataElemTranInfo == null)
			{
				// Unlike getTrxInputDef, both the source and the destination object ids are given,
				// so the translation must match this exact pair.
				List lVTDataDefTranslationList = mTrackerDataAccess.getVTDataDefTranslation(new Integer(pSrcObjectType),
															     				 			pSrcObjectId,
															     				 			new Integer(pDestObjectType),
															     				 			pDestObjectId,		
															     				 			pRelationType,
															     				 			mActiveStatusList);
				if ((lVTDataDefTranslationList != null) &&
					(!lVTDataDefTranslationList.isEmpty()))
				{
					VTDataDefTranslation lVTDataDefTranslation = (VTDataDefTranslation) lVTDataDefTranslationList.get(0);
					
					// Finds, within the first translation, the element translation whose
					// destination element is pDataDefElemId; again only the first match is kept.
					List lVTDataDefElementTranslationList = mTrackerDataAccess.getVTDataDefElementTranslationByDestElemId(pDataDefElemId,
																														  lVTDataDefTranslation.getTranslationId(),
																														  mActiveStatusList);
					if ((lVTDataDefElementTranslationList != null) &&
						(!lVTDataDefElementTranslationList.isEmpty()))
					{
						VTDataDefElementTranslation lVTDataDefElementTranslation = (VTDataDefElementTranslation) 
																					lVTDataDefElementTranslationList.get(0);
						
						VTDataDefElement lDestDataDefElem = mTrackerDataAccess.getVTDataDefElement(lVTDataDefElementTranslation.getDestElementDefId());
						
						// Source translation elements are found through the destination map id,
						// and their data definition elements through the destination element id;
						// DataElemTranInfo pairs the two lists.
						List lVTTrxSrcElemList = mTrackerDataAccess.getVTTranslationSourceElementByDestMapId(lVTDataDefElementTranslation.getDestMapId(),
								  									  										 mActiveStatusList);
						
						List lSrcVTDataDefElementList = mTrackerDataAccess.getSrcVTDataDefElementByTransDestElemId(lVTDataDefElementTranslation.getDestElementDefId(),
																												   mActiveStatusList);
						
						lDataElemTranInfo = new DataElemTranInfo(lVTDataDefTranslation, lVTDataDefElementTranslation,
								                                 lDestDataDefElem, lVTTrxSrcElemList, lSrcVTDataDefElementList);
						// The entry is cached once the element translation is found, even when the
						// source lists came back null or empty, so such a case is not queried
						// again.
						mDataElemTranInfoMap.put(lKey, lDataElemTranInfo);	
					}											
				}
			}
		}
		catch (Exception e)
		{
			// Nothing is cached on error, so the next call with the same key queries the database
			// again.
			logger.error("Error while transforming Data Element", e);
		}
		
		if (lDataElemTranInfo != null)
		{
			VTDataDefElementTranslation lDestDataDefElemTrans = lDataElemTranInfo.getDestDataDefElemTrans();
			VTDataDefElement lDestDataDefElem = lDataElemTranInfo.getDestDataDefElem();
			if (lDestDataDefElemTrans != null)															
			{
				List lVTTrxSrcElemList = lDataElemTranInfo.getSrcTransElemList();
				
				Map lSrcTransformedValues = null;
				List lSrcElemKeyList = null;
				// With no source elements both stay null, and the else branch below returns null
				// without running any scheme.
				if ((lVTTrxSrcElemList != null) && (!lVTTrxSrcElemList.isEmpty()))
				{
					lSrcTransformedValues = new HashMap();
					lSrcElemKeyList = new ArrayList();
					
					// Each source element is first transformed with its own scheme
					for(int i=0;i<lVTTrxSrcElemList.size();i++)
					{
						VTTranslationSourceElement lVTTrxSrcElem = (VTTranslationSourceElement)lVTTrxSrcElemList.get(i);
						VTDataDefElement lSrcDataDefElem = lDataElemTranInfo.getDataDefElem(lVTTrxSrcElem);

						// Results are keyed by the source element's definition key. Two source
						// elements with the same key leave one map entry, holding the later value,
						// but two entries in the key list.
						String lDataDefElemKey = lSrcDataDefElem.getDefKey();
						// The element's own key is both the target and the only source key, so a
						// scheme that reads source keys, as TrimScheme does, reads this element's
						// value from pContextMap under that key.
						String lTransformedValue = DataGenSchemeUtil.getInstance().genData(lDataDefElemKey, new String[] { lDataDefElemKey },
																		      			   lVTTrxSrcElem.getTranslationScheme(),
																		      			   lVTTrxSrcElem.getTranslationParams(),
																		      			   pContextMap);
						lSrcTransformedValues.put(lDataDefElemKey, lTransformedValue);
						lSrcElemKeyList.add(lDataDefElemKey);
					}
				}
				
				Map lContextMap = pContextMap;
				if ((lSrcTransformedValues != null) && 
					(!lSrcTransformedValues.isEmpty()))
				{
					lContextMap = new HashMap();
					// Copied into a new map so the caller's context is not modified; a null
					// pContextMap contributes no entries.
					if (pContextMap != null)
					{
						lContextMap.putAll(pContextMap);
					}
					// These are added after the caller's entries, so a source result replaces any
					// context entry with the same key. For example, if key K uses the trim scheme,
					// a context value " ab " under K becomes "ab" before the destination scheme
					// runs.
					lContextMap.putAll(lSrcTransformedValues);
					
					// The destination scheme receives the source keys in source-list order and
					// reads their transformed values from the extended context.
					retObj = DataGenSchemeUtil.getInstance().genData(lDestDataDefElem.getDefKey(), 
																	 (String[])lSrcElemKeyList.toArray(new String[lSrcTransformedValues.size()]), 
																	 lDestDataDefElemTrans.getTranslationScheme(),
																	 lDestDataDefElemTrans.getTranslationParams(),
																	 lContextMap);
				}
				else
				{
					retObj = null;
				}
			}																												   
		}
		else
		{
			logger.debug("Transform will not be performed as DataElemTranInfo is null" +
						 " srcObjectType [" + pSrcObjectType + "]" +
					     " destObjectType [" + pDestObjectType + "]" +
					     " srcObjectId [" + pSrcObjectId + "]" +
					     " destObjectId [" + pDestObjectId + "]" +										 
					     " relationType [" + pRelationType + "]" +
					     " dataDefElemId [" + pDataDefElemId + "]" +
					     " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]");
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectType [" + pSrcObjectType + "]" +
						 " destObjectType [" + pDestObjectType + "]" +
						 " srcObjectId [" + pSrcObjectId + "]" +
						 " destObjectId [" + pDestObjectId + "]" +										 
						 " relationType [" + pRelationType + "]" +
						 " dataDefElemId [" + pDataDefElemId + "]" +
						 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]" +
						 " Returning [" + retObj + "]");
		}
		
		return retObj;
	}
	
	public String transformEntDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap)
	
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectId [" + pSrcObjectId + "]" +
										 " destObjectId [" + pDestObjectId + "]" +										 
										 " relationType [" + pRelationType + "]" +
										 " dataDefElemId [" + pDataDefElemId + "]" +
										 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]");
		}
		
		// Uses the transaction input type as the source type and the entity definition map type as
		// the destination type; apart from that it is the same as calling transformDataDefElem.
		String retObj = transformDataDefElem(OBJECT_TYPE_TXN_INPUT, OBJECT_TYPE_ENTITY_DEF_MAP, 
						  				   	 pSrcObjectId, pDestObjectId,
						  				   	 pRelationType, pDataDefElemId,
						  				   	 pContextMap);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectId [" + pSrcObjectId + "]" +
												 " destObjectId [" + pDestObjectId + "]" +										 
												 " relationType [" + pRelationType + "]" +
												 " dataDefElemId [" + pDataDefElemId + "]" +
												 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]" +
												 " Returning [" + retObj + "]");
		}
		
		return retObj;
	}
	
	public String transformTxnDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectId [" + pSrcObjectId + "]" +
										 " destObjectId [" + pDestObjectId + "]" +										 
										 " relationType [" + pRelationType + "]" +
										 " dataDefElemId [" + pDataDefElemId + "]" +
										 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]");
		}
		
		// Same as transformEntDataDefElem, except that the destination type is the data definition
		// map type.
		String retObj = transformDataDefElem(OBJECT_TYPE_TXN_INPUT, OBJECT_TYPE_DATA_DEF_MAP, 
						  				   	 pSrcObjectId, pDestObjectId,
						  				   	 pRelationType, pDataDefElemId,
						  				   	 pContextMap);
		
		if (logger.isDebugEnabled())
		{
			logger.debug("transformDataDefElem: srcObjectId [" + pSrcObjectId + "]" +
												 " destObjectId [" + pDestObjectId + "]" +										 
												 " relationType [" + pRelationType + "]" +
												 " contextMap [" + ((pContextMap != null)?("Size:" + pContextMap.size()):(null)) + "]" +
												 " Returning [" + retObj + "]");
		}
		
		return retObj;
	}
	
	/**
	 * Holds one resolved translation chain so that transformDataDefElem can rerun the schemes
	 * without querying the database. mSrcTransElemMap links each source translation element's
	 * global id to its source data definition element.
	 */
	public class DataElemTranInfo
	{
		private VTDataDefTranslation mVTDataDefTranslation 			= null;
		private VTDataDefElementTranslation mDestDataDefElemTrans 	= null;
		private VTDataDefElement mDestDataDefElem 					= null;
		private List mSrcTransElemList								= null;
		private Map mSrcTransElemMap								= null;
		
		public DataElemTranInfo(VTDataDefTranslation pVTDataDefTranslation,
								VTDataDefElementTranslation pDestDataDefElemTrans, 
								VTDataDefElement pDestDataDefElem,
								List pSrcTransElemList, List pSrcDataDefElemList)
		{
			mVTDataDefTranslation = pVTDataDefTranslation;
			mDestDataDefElemTrans = pDestDataDefElemTrans;
			mDestDataDefElem = pDestDataDefElem;
			mSrcTransElemList = pSrcTransElemList;
			
			mSrcTransElemMap = new HashMap();
			
			// Indexes the source definitions by element id; when an id repeats, the later element
			// is kept.
			Map lDataDefElemMap = new HashMap();
			if (pSrcDataDefElemList != null)
			{
				for(int i=0;i<pSrcDataDefElemList.size();i++)
				{
					VTDataDefElement lDataDefElem = (VTDataDefElement)pSrcDataDefElemList.get(i);
					lDataDefElemMap.put(lDataDefElem.getDataDefElementId(), lDataDefElem);
				}
			}
			
			// Maps each source translation element (by global id) to its data definition element
			if ((mSrcTransElemList != null) && 
				(!mSrcTransElemList.isEmpty()) &&
				(lDataDefElemMap != null) &&
				(!lDataDefElemMap.isEmpty()))
			{
				for(int i=0;i<mSrcTransElemList.size();i++)
				{
					VTTranslationSourceElement lVTTrxSrcElem = (VTTranslationSourceElement)mSrcTransElemList.get(i);
					// A source element whose definition id is not in the index maps to null. When
					// either list is null or empty, this loop is skipped and the map stays empty.
					mSrcTransElemMap.put(lVTTrxSrcElem.getGlobalId(),
										 lDataDefElemMap.get(lVTTrxSrcElem.getSrcElementDefId()));
				}
			}
		}
	
		public VTDataDefTranslation getVTDataDefTranslation()
		{
			return mVTDataDefTranslation;
		}
		
		public VTDataDefElementTranslation getDestDataDefElemTrans()
		{
			return mDestDataDefElemTrans;
		}
		
		public VTDataDefElement getDestDataDefElem()
		{
			return mDestDataDefElem;
		}
		
		public void addSrcElement(VTTranslationSourceElement pTransSrcElem, VTDataDefElement pSrcDataDefElem)
		{
			mSrcTransElemMap.put(pTransSrcElem.getGlobalId(), pSrcDataDefElem);
		}
		
		public List getSrcTransElemList()
		{
			return mSrcTransElemList;
		}
		
		/**
		 * Returns null for a null element, and for a global id that has no mapped definition.
		 */
		public VTDataDefElement getDataDefElem(VTTranslationSourceElement pVTTrxSrcElem)
		{
			if(pVTTrxSrcElem == null)
			{
				return null;
			}
			
			return (VTDataDefElement)(mSrcTransElemMap.get(pVTTrxSrcElem.getGlobalId()));
		}
	}
	
}
