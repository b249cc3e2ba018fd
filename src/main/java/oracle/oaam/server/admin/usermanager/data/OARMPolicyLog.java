/*
 * Records one policy's evaluation as a tree node. childPolicyList holds nested OARMPolicyLog
 * records and ruleLogList holds OARMRuleLog entries, so a reader walks children recursively. The
 * constructor sets only the id and type; scores, weights, statuses, timing and text fields keep
 * their defaults until their setters run. Every accessor reads or writes exactly one field, with
 * no checks or derived values.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMPolicyLog implements Serializable, TraceData {

	protected Long policyLogId;
	protected Long profileId;
	/**
	 * The int fields here start at 0 and the object fields at null until set.
	 */
	protected int scoreEngine;
	protected String policyType;
	protected int profileType;
	protected String policyTypeDescr;
	/**
	 * Weights and scores are held as Strings. A caller doing arithmetic on them must parse them
	 * first and handle null or non-numeric text.
	 */
	protected String policyWeight;
	protected String policyScore;
	protected int policyScoreType;
	protected int policyStatus;
	/**
	 * weight, score and status are separate fields from policyWeight, policyScore and
	 * policyStatus. Each has its own setter, so setting one never updates its counterpart.
	 */
	protected String weight;
	protected String score;
	protected int status;
	protected String name;
	protected String nameRBKey;
	/**
	 * Null until setChildPolicyList is called. The getter returns the stored list itself, so
	 * changes made through it alter this record.
	 */
	protected List<OARMPolicyLog> childPolicyList;
	protected List<OARMRuleLog> ruleLogList;
	/**
	 * A Long, so it can be null when no time was recorded; unboxing it without a check would
	 * throw.
	 */
	protected Long totalTime;
	/**
	 * Independent of status and policyStatus; only setRunStatus changes it.
	 */
	protected int runStatus;
	protected String description;
	protected String descriptionRBKey;

	/**
	 * Only policyLogId and policyType are required here; everything else must be filled in through
	 * setters.
	 */
	public OARMPolicyLog(Long policyLogId, String policyType) {
		this.policyLogId = policyLogId;
		this.policyType = policyType;
	}

	public List<OARMRuleLog> getRuleLogList() {
		return ruleLogList;
	}

	public void setRuleLogList(List<OARMRuleLog> ruleLogList) {
		this.ruleLogList = ruleLogList;
	}

	public Long getPolicyLogId() {
		return policyLogId;
	}

	public void setPolicyLogId(Long policyLogId) {
		this.policyLogId = policyLogId;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public int getScoreEngine() {
		return scoreEngine;
	}

	public void setScoreEngine(int scoreEngine) {
		this.scoreEngine = scoreEngine;
	}

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public int getProfileType() {
		return profileType;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public String getPolicyTypeDescr() {
		return policyTypeDescr;
	}

	public void setPolicyTypeDescr(String policyTypeDescr) {
		this.policyTypeDescr = policyTypeDescr;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<OARMPolicyLog> getChildPolicyList() {
		return childPolicyList;
	}

	public void setChildPolicyList(List<OARMPolicyLog> childPolicyList) {
		this.childPolicyList = childPolicyList;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public String getPolicyWeight() {
		return policyWeight;
	}

	public void setPolicyWeight(String policyWeight) {
		this.policyWeight = policyWeight;
	}

	public String getPolicyScore() {
		return policyScore;
	}

	public void setPolicyScore(String policyScore) {
		this.policyScore = policyScore;
	}

	public int getPolicyScoreType() {
		return policyScoreType;
	}

	public void setPolicyScoreType(int policyScoreType) {
		this.policyScoreType = policyScoreType;
	}

	public int getPolicyStatus() {
		return policyStatus;
	}

	public void setPolicyStatus(int policyStatus) {
		this.policyStatus = policyStatus;
	}

	/**
	 * Returns the inherited toString(), since the class defines none.
	 */
	public String getTraceDataXml() {
		return toString();
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}
}
