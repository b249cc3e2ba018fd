/*
 * Lazily created single instance that passes each lookup and transform call unchanged to one
 * shared Transformer. getInstance creates the instance on its first call. getTransformer creates a
 * TransformerImpl the first time it is needed and keeps it, so every later call made through this
 * class reuses the same TransformerImpl and the caches it holds.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionInputDef;

import java.util.Map;

public class TransformationUtil 
{
	private static final Logger logger 						= Logger.getLogger(TransformationUtil.class);
	private static TransformationUtil 	theInstance			= null;
	/**
	 * Created on the first getTransformer call and kept for the life of the instance. Because
	 * TransformerImpl caches its lookups, reusing it keeps those caches across calls.
	 */
	private Transformer	mTransformer 						= null;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private TransformationUtil()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Constructing TransformationUtil...");
		}
	}
	
	/**
	 * The null check is repeated inside the synchronized block, so a caller that waited for the
	 * lock does not build a second instance after another caller has already built one.
	 */
	public static TransformationUtil getInstance()
	{
		if (theInstance == null)
		{
			synchronized (DataGenSchemeUtil.class)
			{
				if (theInstance == null)
				{
					theInstance = 	new TransformationUtil();
				}
			}
		}

		return theInstance;				
	}

	public Transformer getTransformer()
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getTransformer : ");
		}

		if (mTransformer == null)
		{
			mTransformer = new TransformerImpl();
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("getTransformer : " +
					     " Returning Tranformer [" + mTransformer + "]");
		}
		
		return mTransformer;
	}
	
	/**
	 * Returns whatever the transformer returns; TransformerImpl gives null when no matching active
	 * translation is found.
	 */
	public TransactionInputDef getTrxInputDef(int pSrcObjectType, 
											  String pRelationType,
	  								  	      Long pDestDefId)
	{
		return getTransformer().getTrxInputDef(pSrcObjectType, 
									 		   pRelationType,
									 		   pDestDefId);
	}
	
	public String transformDataDefElem(int pSrcObjectType, int pDestObjectType, 
			  						   Long pSrcObjectId, Long pDestObjectId,
			  						   String pRelationType, Long pDataDefElemId,
			  						   Map pContextMap) 
	{
		return getTransformer().transformDataDefElem(pSrcObjectType, pDestObjectType,
				 									 pSrcObjectId, pDestObjectId,
				 									 pRelationType, pDataDefElemId,
				 									 pContextMap);
	}

	public String transformTxnDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap)
	{
		return getTransformer().transformTxnDataDefElem(pSrcObjectId, pDestObjectId,
													    pRelationType, pDataDefElemId,
													    pContextMap);
	}
		
	public String transformEntDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap)
	{
		return getTransformer().transformEntDataDefElem(pSrcObjectId, pDestObjectId,
													   	pRelationType, pDataDefElemId,
													   	pContextMap);
	}

}
