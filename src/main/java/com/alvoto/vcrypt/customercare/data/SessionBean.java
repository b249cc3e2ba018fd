/*
 * Presents one tracked session to the customer care layer by wrapping a VCryptTrackerUserNodeLog
 * and passing most field reads straight through to it. Transactions, alerts and runtimes load
 * lazily: the first getter call hands this bean to CaseUtil unless setAdditionalData has already
 * filled them. Each TransactionInfo loads its own log data and definition on demand through
 * CaseUtil in the same way. TransactionData, TransactionDefinition and TransactionEntity are thin
 * wrappers that pull entity ids, entity lists and display fields out of the tracker transaction
 * types.
 */
package com.alvoto.vcrypt.customercare.data;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.Profile;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataCCDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionBean {

	/**
	 * The backing record for every mapped getter below; if it is null, each of those getters
	 * throws NullPointerException.
	 */
	protected VCryptTrackerUserNodeLog sessionData = null;
	protected TransactionInfo[] transactions = null;
	protected VAlert[] alerts = null;
	protected List runtimes = null;
	protected java.util.Date linkedTime = null;
	protected String linkingNotes = null;
	/**
	 * Only setAdditionalData sets this flag, so the three lazy getters share a single load state.
	 */
	protected boolean additionalDataLoaded = false;

	public SessionBean(VCryptTrackerUserNodeLog sessionData) {
		this.sessionData = sessionData;
	}

	/**
	 * @param trxInfo The transactions to set.
	 */
	public void setTransactions(TransactionInfo[] trxInfo) {
		// Does not mark the additional data as loaded, so a later getTransactions, getAlerts or
		// getRuntimes call still calls loadAdditionalData first.
		transactions = trxInfo;
	}

	/**
	 * @return Returns the transactions.
	 */
	public TransactionInfo[] getTransactions() {
		if(!additionalDataLoaded) loadAdditionalData();
		return transactions;
	}
	
	/**
	 * @return Returns the alerts.
	 */
	public VAlert[] getAlerts() {
		if(!additionalDataLoaded) loadAdditionalData();
		return alerts;
	}
	
	/**
	* Method getRuntimes 
	* 
	* @return the runtimes 
	*/ 
	public List getRuntimes() {
		if(!additionalDataLoaded) loadAdditionalData();
		return runtimes;
	}
	
	/**
	 * Passes a one-element array to the batch loader. The flag turns true only when
	 * setAdditionalData runs on this bean, so if the loader never calls it, every getter call
	 * tries loading again.
	 */
	private void loadAdditionalData() {
		CaseUtil.getInstance().loadSessionAdditionalData(new SessionBean[]{this});
	}
	
	/**
	 * All three values are replaced together, and null arguments still count as loaded, so no
	 * reload follows.
	 */
	public void setAdditionalData(TransactionInfo[] transactions, VAlert[] alerts, List runtimes) {
		this.transactions =  transactions;
		this.alerts =  alerts;
		this.runtimes =  runtimes;
		additionalDataLoaded = true;
	}
	
	/**
	 * Returns the linked time
	 */
	public java.util.Date getLinkedTime() {
		return linkedTime;
	}
	
	/**
	 * @param linkedTime The linked time
	 */
	public void setLinkedTime(java.util.Date linkedTime) {
		this.linkedTime = linkedTime;
	}
	
	/**
	 * Returns the linking notes
	 */
	public String getLinkingNotes() {
		return linkingNotes;
	}
	
	/**
	 * @param linkingNotes The linking notes
	 */
	public void setLinkingNotes(String linkingNotes) {
		this.linkingNotes = linkingNotes;
	}

	// mapped fields
	public Long getSessionId() { return sessionData.getUserNodeLogId(); }
	public String getLinkedBy() { return null; }
	public int getAuthClientType() { return sessionData.getAuthClientType(); }
	public String getAuthClientVersion() { return sessionData.getAuthClientVersion(); }
	public int getAuthStatus() { return sessionData.getAuthStatus(); }
	public String getBaseIPAddr() { return sessionData.getBaseIPAddr(); }
	public int getCityScore() { return sessionData.getCityScore(); }
	public String getClientDeviceId() { return sessionData.getClientDeviceId(); }
	public int getCountryScore() { return sessionData.getCountryScore(); }
	public java.util.Date getCreateTime() { return sessionData.getCreateTime(); }
	public int getDeviceScore() { return sessionData.getDeviceScore(); }
	public int getDigitalClientType() { return sessionData.getDigitalClientType(); }
	public String getDigitalClientVersion() { return sessionData.getDigitalClientVersion(); }
	public java.lang.Long getDigitalFingerPrintId() { return sessionData.getDigitalFingerPrintId(); }
	public String getDigitalSigCookie() { return sessionData.getDigitalSigCookie(); }
	public String getExtSessionId() { return sessionData.getExtSessionId(); }
	public java.lang.Long getFingerPrintId() { return sessionData.getFingerPrintId(); }
	public String getGroupId() { return sessionData.getGroupId(); }
	public boolean getIsDeviceDerived() { return sessionData.getIsDeviceDerived(); }
	public boolean getIsRegistered() { return sessionData.getIsRegistered(); }
	public int getLoadDuration() { return sessionData.getLoadDuration(); }
	public int getLoginFlag() { return sessionData.getLoginFlag(); }
	public String getLoginId() { return sessionData.getLoginId(); }
	public java.lang.Long getNodeId() { return sessionData.getNodeId(); }
	public int getPostAuthScore() { return sessionData.getPostAuthScore(); }
	public int getPreAuthScore() { return sessionData.getPreAuthScore(); }
	public String getRemoteIPAddr() { return sessionData.getRemoteIPAddr(); }
	public String getRequestId() { return sessionData.getRequestId(); }
	public int getSecureClientType() { return sessionData.getSecureClientType(); }
	public String getSecureClientVersion() { return sessionData.getSecureClientVersion(); }
	public String getSecureCookie() { return sessionData.getSecureCookie(); }
	public int getStateScore() { return sessionData.getStateScore(); }
	public String getSubGroupId() { return sessionData.getSubGroupId(); }
	public String getUserId() { return sessionData.getUserId(); }
	
	/**
	 * Inner class wrapping a TransactionDataCCDTO, with its transaction data and definition loaded on demand
	 *
	 */
	public static class TransactionInfo {
		
		/**
		 * txnInfo supplies the two ids; txnDef and txnData stay null until loaded, and each has
		 * its own flag.
		 */
		TransactionDataCCDTO txnInfo;
		TransactionDefinition txnDef;
		boolean transactionDefLoaded = false;
		TransactionData txnData;
		boolean transactionDataLoaded = false;
		
		public TransactionInfo(TransactionDataCCDTO txnInfo) {
			this.txnInfo = txnInfo;
		}
		
		/**
		 * Even a null def is wrapped and marks the definition as loaded, so later getters will not
		 * retry the load.
		 */
		public void setTransactionDef(TransactionDef def) {
			txnDef = new TransactionDefinition(def);
			transactionDefLoaded = true;
		}
		
		/**
		 * Like setTransactionDef, this marks the data as loaded whatever txn holds, which stops
		 * further loadTransaction calls.
		 */
		public void setTransaction(TransactionLogData txn) {
			txnData = new TransactionData(txn);
			transactionDataLoaded = true;
		}
		
		
		public Long getTxnId() { return txnInfo.getTransactionId();	}
		public Long getTxnDefId() { return txnInfo.getTransationDefId(); }

		
		/**
		 * The flag is set only through setTransaction, so txnData can still be null here if the
		 * loader did not call it.
		 */
		public TransactionData getTransactionData() {
			if(!transactionDataLoaded) {
				CaseUtil.getInstance().loadTransaction(this);
			}
			return txnData;
		}

		public TransactionDefinition getTransactionDef() {
			if(!transactionDefLoaded) {
				CaseUtil.getInstance().loadTransactionDef(this);
			}
			return txnDef;
		}
		/**
		 * Loads the transaction if needed, then returns null when no entity is mapped to mapId.
		 */
		public Long getEntityIdByDefMapId(Long mapId) {
			if(!transactionDataLoaded) {
				CaseUtil.getInstance().loadTransaction(this);
			}
			return txnData.getEntityIdByDefMapId(mapId);	
		}
				
		/**
		 * Returns null rather than an empty list when the definition has no entity map defs.
		 */
		public List getTransactionEntities() {
			if(!transactionDefLoaded) {	CaseUtil.getInstance().loadTransactionDef(this);}
			return txnDef.getTransactionEntities();
			
		}
		
		/**
		 * Walks txnData, then its log data, then the entity for the map id, then its data profile,
		 * returning null at the first missing link. For example, a transaction whose log has no
		 * entity for the given id yields null without ever reading a profile.
		 */
		public String getTransactionEntityValue(Long entityDefMapId) {
			if(!transactionDataLoaded) {
				CaseUtil.getInstance().loadTransaction(this);
			}
			if(txnData == null) return null;
			TransactionLogData txnLogData = txnData.getTransactionLogData();
			if(txnLogData == null) return null;
			Entity entity = txnLogData.getEntityByDefMapId(entityDefMapId);
			if(entity == null) return null;
			Profile data = entity.getDataProfile();
			if(data == null) return null;
			return data.getValueAsString();
		}
	}
	
	
	public static class TransactionData {
		
		protected TransactionLogData transaction;
		public TransactionData(TransactionLogData transaction) {
			this.transaction = transaction;
		}
		
		/**
		 * Resolves the entity for the map id and returns the id of its entity one; a missing
		 * entity gives null.
		 */
		public Long getEntityIdByDefMapId(Long mapId) {
			Entity entity = transaction.getEntityByDefMapId(mapId);
			if(entity == null) return null;
			return entity.getEntityOne().getEntityId();
		}
		
		public TransactionLogData getTransactionLogData() {
			return transaction;
		}
	}
	
	
	public static class TransactionDefinition {
		
		protected TransactionDef transactionDef;
		public TransactionDefinition(TransactionDef transactionDef) {
			this.transactionDef = transactionDef;
		}
	
		//Mapped fields	
		public Long getTransactionDefId() {
			return transactionDef.getTransactionDefId();
		}
		
		public String getName() {
			return transactionDef.getName();
		}

		/**
		 * Builds a new list on each call, wrapping each TransactionEntityMapDef in its original
		 * order. A null or empty def list gives null, so callers must check for null before
		 * iterating.
		 */
		public List getTransactionEntities() {
			List entityMapDefs = transactionDef.getTransactionEntityMapDefs();
			if(entityMapDefs == null || entityMapDefs.size() == 0) return null;
			List transactionEntities = new ArrayList();
			for (int i = 0; i < entityMapDefs.size(); i++) {
				transactionEntities.add(new TransactionEntity((TransactionEntityMapDef)entityMapDefs.get(i)) ) ;
			}
			return transactionEntities;
		}
	
	}
	
	/*
	 * DTO for transactionEntityMapDef
	 */
	public static class TransactionEntity {
		
		/**
		 * Every getter reads straight from this map definition and holds no state of its own.
		 */
		protected TransactionEntityMapDef transactionEntity;
		public TransactionEntity(TransactionEntityMapDef transactionEntity) {
			this.transactionEntity = transactionEntity;
		}
	
		//Mapped fields	
		public String getDescription() {
			return transactionEntity.getDescription();
		}
		
		public String getDescriptionRBKey() {
			return transactionEntity.getDescriptionRBKey(); 
		}

		public int getDisplayOrder() {
			return transactionEntity.getDisplayOrder();
		}
		
		public Long getEntityDefMapId() {
			return transactionEntity.getTrxEntDefMapId();
		}
		
		public String getName() {
			return transactionEntity.getName();
		}
		
		public String getNameRBKey() {
			return transactionEntity.getNameRBKey();
		}
		
		public String getRelType() {
			return transactionEntity.getRelType();
		}
		
		/**
		 * Uses the wrapped map definition's text so that logs show the underlying definition.
		 */
		public String toString() {
			return transactionEntity.toString();
		}
		
	}	

	
}
