/*
 * Pairs one user transaction with its transaction-level data elements and its per-entity data.
 * Only the transaction is set at construction. Both lists start null and are stored and returned
 * by reference.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMUserTransactionDetails implements Serializable, TraceData {

	/**
	 * The null initializer is overwritten by the constructor, which is the only constructor.
	 */
	protected OARMUserTransaction userTransaction = null;
	/**
	 * Holds the elements of the transaction itself; elements that belong to an entity sit inside
	 * each OARMEntityData in entityDataList.
	 */
	protected List<OARMDataElement> trxDataElementList;
	protected List<OARMEntityData> entityDataList;

	public OARMUserTransactionDetails(OARMUserTransaction userTransaction) {
		this.userTransaction = userTransaction;
	}

	public OARMUserTransaction getUserTransaction() {
		return userTransaction;
	}

	public void setUserTransaction(OARMUserTransaction userTransaction) {
		this.userTransaction = userTransaction;
	}

	public List<OARMEntityData> getEntityDataList() {
		return entityDataList;
	}

	public void setEntityDataList(List<OARMEntityData> entityDataList) {
		this.entityDataList = entityDataList;
	}

	/**
	 * Returns the inherited toString(), since the class defines none.
	 */
	public String getTraceDataXml() {
		return this.toString();
	}

	public void setTrxDataElementList(List<OARMDataElement> trxDataElementList) {
		this.trxDataElementList = trxDataElementList;
	}

	public List<OARMDataElement> getTrxDataElementList() {
		return trxDataElementList;
	}
}
