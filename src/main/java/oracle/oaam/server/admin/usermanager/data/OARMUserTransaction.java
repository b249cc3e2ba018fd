/*
 * One transaction within a user session. The request id and transaction log id are fixed at
 * construction. Everything else is set afterwards: definition id, name and description with their
 * RBKey fields, creation time, external transaction id, score, status, type and alert list. No
 * field is derived from another; each setter just stores its value. Trace output is toString(),
 * which is not overridden, so it carries the class name and identity hash only.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * One transaction of a user session: the transaction log row, the name and description of its
 * transaction definition, and the alerts raised for it.
 */
public class OARMUserTransaction implements Serializable, TraceData {

	/**
	 * requestId and logId have getters only and are set once in the constructor.
	 */
	protected String requestId;
	protected Long logId;
	protected Long trxDefId;
	protected String name;
	/**
	 * nameRBKey and descriptionRBKey are stored beside name and description. Nothing here derives
	 * one from the other, so callers must set both.
	 */
	protected String nameRBKey;
	protected String description;
	protected String descriptionRBKey;
	protected Date createTime;
	protected String extTransactionId;
	/**
	 * score, status and transactionType are ints and read 0 until set, which cannot be told apart
	 * from a real 0.
	 */
	protected int score;
	protected int status;
	protected int transactionType;
	/**
	 * Null until set.
	 */
	protected List<OARMAlert> alertList;

	/**
	 * No no-arg constructor exists, so the request id and log id must be known before building the
	 * object. Either may be null.
	 */
	public OARMUserTransaction(String requestId, Long logId) {
		this.requestId = requestId;
		this.logId = logId;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * @return the transaction log id
	 */
	public Long getLogId() {
		return logId;
	}

	public Long getTrxDefId() {
		return trxDefId;
	}

	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getExtTransactionId() {
		return extTransactionId;
	}

	public void setExtTransactionId(String extTransactionId) {
		this.extTransactionId = extTransactionId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public List<OARMAlert> getAlertList() {
		return alertList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getAlertList().
	 */
	public void setAlertList(List<OARMAlert> alertList) {
		this.alertList = alertList;
	}

	/**
	 * Object's toString() applies, so the trace shows none of the transaction's fields.
	 */
	public String getTraceDataXml() {
		return this.toString();
	}
}
