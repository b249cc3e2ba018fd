/*
 * Maps one row of VT_SESSION_ACTION_MAP to a JPA entity. For a request id and transaction id it
 * records an action string, an original action with an int override reason, an action-list string,
 * a score, a final-action flag, an execution time in milliseconds, a RULE_TRACE_FP_ID value and a
 * runtime type. The fields are mapped directly and the accessors only copy values. toString prints
 * all thirteen persisted fields.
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
 * Because of disableHits, EclipseLink sends queries to the database rather than answering them
 * from its cache. MAP_ID is drawn from VT_SESSION_ACTION_MAP_SEQ, one value per insert.
 */
@Entity
@Table(name="VT_SESSION_ACTION_MAP")
@Cache(disableHits=true)
public class VTSessionActionMap extends AlvotoBaseBean implements Serializable {
	//PK 
	@Id
	@SequenceGenerator(name="VT_SESSION_ACTION_MAP_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_SESSION_ACTION_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;

	/**
	 * Set when the object is constructed, not when it is inserted. This table has no update
	 * timestamp.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	
	@Column(name="REQUEST_ID")
	protected String requestId;

	@Column(name="TRX_ID")
	protected Long trxId;

	@Column(name="RUNTIME_TYPE")
	protected int runtimeType;

	/**
	 * action and originalAction are independent columns: nothing here copies one into the other,
	 * so callers set both.
	 */
	@Column(name="ACTION")
	protected String action;

	@Column(name="ORIGINAL_ACTION")
	protected String originalAction;

	@Column(name="OVERRIDE_REASON")
	protected int overrideReason;

	/**
	 * Stored as a single string; any structure inside it is up to the code that writes and reads
	 * it.
	 */
	@Column(name="ACTION_LIST")
	protected String actionList;

	/**
	 * Starts at -1, so a row saved without setScore stores -1 rather than 0.
	 */
	@Column(name="SCORE")
	protected int score=-1;

	/**
	 * Defaults to false. The accessors use the isFinalAction name as it stands, so bean tools see
	 * a property called isFinalAction.
	 */
	@Column(name="IS_FINAL_ACTION")
	protected boolean isFinalAction=false;

	/**
	 * Primitive long defaulting to 0, stored as EXEC_TIME_MS; a row saved without a timing records
	 * 0.
	 */
	@Column(name="EXEC_TIME_MS")
	protected long executeTimeMilliSec=0;
	
	@Column(name="RULE_TRACE_FP_ID")
	protected Long ruleTraceFPId;

	//accessors
	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
	}

	@Override
	public Long getPKId() {
		return(getMapId());
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setTrxId(Long trxId) {
		this.trxId = trxId;
	}

	public Long getTrxId() {
		return trxId;
	}

	public void setRuntimeType(int runtimeType) {
		this.runtimeType = runtimeType;
	}

	public int getRuntimeType() {
		return runtimeType;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setOriginalAction(String originalAction) {
		this.originalAction = originalAction;
	}

	public String getOriginalAction() {
		return originalAction;
	}

	public void setOverrideReason(int overrideReason) {
		this.overrideReason = overrideReason;
	}

	public int getOverrideReason() {
		return overrideReason;
	}

	public void setActionList(String actionList) {
		this.actionList = actionList;
	}

	public String getActionList() {
		return actionList;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setIsFinalAction(boolean isFinalAction) {
		this.isFinalAction = isFinalAction;
	}

	public boolean getIsFinalAction() {
		return isFinalAction;
	}

	public void setExecuteTimeMilliSec(long executeTimeMilliSec) {
		this.executeTimeMilliSec = executeTimeMilliSec;
	}

	public long getExecuteTimeMilliSec() {
		return executeTimeMilliSec;
	}

	public void setRuleTraceFPId(Long ruleTraceFPId) {
		this.ruleTraceFPId = ruleTraceFPId;
	}

	public Long getRuleTraceFPId() {
		return ruleTraceFPId;
	}

	public String toString() {
		String str="";
		str += "mapId={"+mapId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "requestId={"+requestId+"} ";
		str += "trxId={"+trxId+"} ";
		str += "runtimeType={"+runtimeType+"} ";
		str += "action={"+action+"} ";
		str += "originalAction={"+originalAction+"} ";
		str += "overrideReason={"+overrideReason+"} ";
		str += "actionList={"+actionList+"} ";
		str += "score={"+score+"} ";
		str += "isFinalAction={"+isFinalAction+"} ";
		str += "executeTimeMilliSec={"+executeTimeMilliSec+"} ";
		str += "ruleTraceFPId={"+ruleTraceFPId+"} ";
		return(str);
	}

}
