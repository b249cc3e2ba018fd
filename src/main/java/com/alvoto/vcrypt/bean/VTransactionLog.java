/*
 * Maps one row of VT_TRX_LOGS to a JPA entity: a sequence-generated LOG_ID, a request id, an
 * external transaction id, user and transaction definition ids, int type, status and score,
 * nullable rule action and flag, two post-process ints, ten text columns and two timestamps. New
 * objects start with both post-process ints at 1, the other ints at 0 and the Integer fields at
 * null. The getters and setters pass values through unchanged.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;

/**
 * JPA entity for VT_TRX_LOGS: one transaction of a tracker session (REQUEST_ID), of the
 * transaction definition TRX_DEF_ID, with its status and score. Its data rows are the VTTrxData
 * rows with TRX_ID = LOG_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRX_LOGS")
public class VTransactionLog extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one sequence value per insert. logId is null on a new object until it
	 * is set or the provider assigns it.
	 */
	@SequenceGenerator(name="VT_TRX_LOGS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRX_LOGS_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	@Column(name="REQUEST_ID")
	protected String requestId;

	/**
	 * extTransactionId is a free String kept apart from logId. Nothing in this class ties the two
	 * together or checks it for uniqueness.
	 */
	@Column(name="EXT_TRX_ID")
	protected String extTransactionId;

	/**
	 * userId and trxDefId are plain Long values, not JPA relationships, so no user or definition
	 * is loaded or checked through them.
	 */
	@Column(name="USER_ID")
	protected Long userId;

	@Column(name="TRX_DEF_ID")
	protected Long trxDefId;

	/**
	 * transactionType, status and score are primitive ints, so a new log writes 0 for each until
	 * set, and they cannot be null in Java.
	 */
	@Column(name="TRX_TYPE")
	protected int transactionType;

	@Column(name="STATUS")
	protected int status;

	@Column(name="SCORE")
	protected int score;

	/** RULE_ACTION, TRX_FLAG and POST_PROCESS_RESULT are read by the views of GenerateTrxEntityViews. */
	@Column(name="RULE_ACTION")
	protected Integer ruleAction;

	/**
	 * trxFlag is an Integer like ruleAction, so both are written as null on a new log that never
	 * assigns them.
	 */
	@Column(name="TRX_FLAG")
	protected Integer trxFlag;

	/** Starts as not processed (alvoto.autolearning.logstatus.enum), as the session logs do. */
	@Column(name="POST_PROCESS_STATUS")
	protected int postProcessStatus = 1;

	/**
	 * postProcessResult also starts at 1, so a new log writes 1 here rather than the 0 an unset
	 * int would give.
	 */
	@Column(name="POST_PROCESS_RESULT")
	protected int postProcessResult = 1;

	/**
	 * The text columns run DATA1 to DATA10 with no unnumbered DATA column. Each maps directly to
	 * the column of the same name.
	 */
	@Column(name="DATA1")
	protected String data1;

	@Column(name="DATA2")
	protected String data2;

	@Column(name="DATA3")
	protected String data3;

	@Column(name="DATA4")
	protected String data4;

	@Column(name="DATA5")
	protected String data5;

	@Column(name="DATA6")
	protected String data6;

	@Column(name="DATA7")
	protected String data7;

	@Column(name="DATA8")
	protected String data8;

	@Column(name="DATA9")
	protected String data9;

	@Column(name="DATA10")
	protected String data10;

	/**
	 * Both timestamps take the construction time of the object, and loading a row replaces them
	 * with the stored values. updateTime only moves through setUpdateTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VTransactionLog() {
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}

	/**
	 * Returns logId, which VTTrxData rows carry as their TRX_ID. It is null before the id is set
	 * or generated.
	 */
	public Long getPKId() {
		return getLogId();
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setExtTransactionId(String extTransactionId) {
		this.extTransactionId = extTransactionId;
	}

	public String getExtTransactionId() {
		return extTransactionId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}

	public Long getTrxDefId() {
		return trxDefId;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	/**
	 * Overwrites the starting value of 1 with whatever is passed; no check limits the value.
	 */
	public void setPostProcessStatus(int postProcessStatus) {
		this.postProcessStatus = postProcessStatus;
	}

	public int getPostProcessStatus() {
		return postProcessStatus;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData1() {
		return data1;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData2() {
		return data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData3() {
		return data3;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public String getData4() {
		return data4;
	}

	public void setData5(String data5) {
		this.data5 = data5;
	}

	public String getData5() {
		return data5;
	}

	public void setData6(String data6) {
		this.data6 = data6;
	}

	public String getData6() {
		return data6;
	}

	public void setData7(String data7) {
		this.data7 = data7;
	}

	public String getData7() {
		return data7;
	}

	public void setData8(String data8) {
		this.data8 = data8;
	}

	public String getData8() {
		return data8;
	}

	public void setData9(String data9) {
		this.data9 = data9;
	}

	public String getData9() {
		return data9;
	}

	public void setData10(String data10) {
		this.data10 = data10;
	}

	public String getData10() {
		return data10;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Prints the fields in the order listed here, one name={value} pair and a space per field. A
	 * new log shows "status={0} score={0} postProcessStatus={1} " before its text columns.
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "requestId={" + requestId + "} ";
		str += "extTransactionId={" + extTransactionId + "} ";
		str += "userId={" + userId + "} ";
		str += "trxDefId={" + trxDefId + "} ";
		str += "transactionType={" + transactionType + "} ";
		str += "status={" + status + "} ";
		str += "score={" + score + "} ";
		str += "postProcessStatus={" + postProcessStatus + "} ";
		str += "data1={" + data1 + "} ";
		str += "data2={" + data2 + "} ";
		str += "data3={" + data3 + "} ";
		str += "data4={" + data4 + "} ";
		str += "data5={" + data5 + "} ";
		str += "data6={" + data6 + "} ";
		str += "data7={" + data7 + "} ";
		str += "data8={" + data8 + "} ";
		str += "data9={" + data9 + "} ";
		str += "data10={" + data10 + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
