/*
 * Contract for two jobs: looking up a transaction input definition through a translation relation,
 * and computing a destination data element's value from source elements and a context map. In
 * TransformerImpl, the Txn and Ent variants call the general transformDataDefElem with fixed
 * object types.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.vcrypt.tracker.transaction.data.TransactionInputDef;

import java.util.Map;

public interface Transformer 
{
	public TransactionInputDef getTrxInputDef(int pSrcObjectType, 
									  		  String pRelationType,
	  								  		  Long pDestDefId);
	
	public String transformDataDefElem(int pSrcObjectType, int pDestObjectType, 
									   Long pSrcObjectId, Long pDestObjectId,
									   String pRelationType, Long pDataDefElemId,
									   Map pContextMap);
	
	public String transformTxnDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap);
		
	public String transformEntDataDefElem(Long pSrcObjectId, Long pDestObjectId,
			  						      String pRelationType, Long pDataDefElemId,
			  						      Map pContextMap);	
}
