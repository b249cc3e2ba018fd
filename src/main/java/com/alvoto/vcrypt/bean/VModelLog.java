/*
 * Maps a row of VR_MODEL_LOGS, which records one model run: its policy log id, a parent model log
 * id, the model id, a score row id, status, total time, score and three list columns each held in
 * a single string. A row can point to another model log through parentModelLogId, but only as a
 * Long column, so JPA loads no parent object and keeps only the id. The key comes from its own
 * sequence on persist, and getPKId returns it to code using the base bean.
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

@SuppressWarnings("serial")
@Entity
@Cache(disableHits=true)
@Table(name="VR_MODEL_LOGS")
public class VModelLog extends AlvotoBaseBean implements Serializable {
	
	/**
	 * With allocationSize=1 every insert takes the next single value from this sequence.
	 */
	@SequenceGenerator(name="VR_MODEL_LOGS_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO,generator="VR_MODEL_LOGS_SEQ")
	@Column(name="MODEL_LOG_ID")
	protected Long modelLogId;

	@Column(name="POLICY_LOG_ID")
	protected Long policyLogId;

	/**
	 * Holds only the id of another model log row; a null value leaves the row without a parent.
	 */
	@Column(name="PARENT_MODEL_LOG_ID")
	protected Long parentModelLogId;

	/**
	 * Takes the object's construction time, not the insert time, unless the setter is called
	 * before persisting.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * The MODEL_ID column is held in the field and accessors named profileId, so JPQL queries use
	 * profileId while native SQL uses MODEL_ID.
	 */
	@Column(name="MODEL_ID")
	protected Long profileId;

	@Column(name="SCORE_ROW_ID")
	protected Long scoreRowId;
	
	/**
	 * A primitive int, so a log built without calling setStatus stores 0.
	 */
	@Column(name="STATUS")
	protected int status;

	/**
	 * A long, unlike the int fields, so values past the int range fit; no unit is fixed by this
	 * class.
	 */
	@Column(name="TOTAL_TIME")
	protected long totalTime;

	@Column(name="SCORE")
	protected int score;

	/**
	 * Several values are kept in one String column; this class neither splits nor joins them, so
	 * the separator is set by the code that writes them, and the same holds for the two alert list
	 * columns below.
	 */
	@Column(name="ACTION_LIST")
	protected String actionList;

	@Column(name="ALERT_ID_LIST")
	protected String alertIdList;
	
	@Column(name="ALERT_TEMPL_ID_LIST")
	protected String alertTemplateIdList;

	public void setModelLogId(Long modelLogId) {
		this.modelLogId = modelLogId;
	}

	public Long getModelLogId() {
		return modelLogId;
	}
	
	/** This method of the base abstract class, AlvotoBaseBean, has been overriden with the concrete 
	implementation.
	@see AlvotoBaseBean#getPKId()
	*/
	public Long getPKId() {
		// Returns modelLogId, which is null until the sequence value is assigned on persist.
		return getModelLogId();
	}

	public void setPolicyLogId(Long policyLogId) {
		this.policyLogId = policyLogId;
	}

	public Long getPolicyLogId() {
		return policyLogId;
	}

	public void setParentModelLogId(Long parentModelLogId) {
		this.parentModelLogId = parentModelLogId;
	}

	public Long getParentModelLogId() {
		return parentModelLogId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setScoreRowId(Long scoreRowId) {
		this.scoreRowId = scoreRowId;
	}

	public Long getScoreRowId() {
		return scoreRowId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setActionList(String actionList) {
		this.actionList = actionList;
	}

	public String getActionList() {
		return actionList;
	}

	public void setAlertIdList(String alertIdList) {
		this.alertIdList = alertIdList;
	}

	public String getAlertIdList() {
		return alertIdList;
	}

	public void setAlertTemplateIdList(String alertTemplateIdList) {
		this.alertTemplateIdList = alertTemplateIdList;
	}

	public String getAlertTemplateIdList() {
		return alertTemplateIdList;
	}

	public String toString() {
		// Prints every field in declaration order with concatenation, so a null shows as null,
		// createTime uses Date.toString, and the string ends in a space.
		String str = "";
		str += "modelLogId={" + modelLogId + "} ";
		str += "policyLogId={" + policyLogId + "} ";
		str += "parentModelLogId={" + parentModelLogId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "profileId={" + profileId + "} ";
		str += "scoreRowId={" + scoreRowId + "} ";
		str += "status={" + status + "} ";
		str += "totalTime={" + totalTime + "} ";
		str += "score={" + score + "} ";
		str += "actionList={" + actionList + "} ";
		str += "alertIdList={" + alertIdList + "} ";
		str += "alertTemplateIdList={" + alertTemplateIdList + "} ";
		return str;
	}

}
