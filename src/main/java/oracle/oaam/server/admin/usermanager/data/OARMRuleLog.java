/*
 * Log record of one rule run. Its identity (rule log id, name, rule type) is fixed at
 * construction. The rest is filled through setters: score and weight as strings, two int statuses,
 * total time, rule map id, and arrays of actions, alerts and alert templates. Trace output comes
 * from toString(), which the class does not override, so it shows only the class name and identity
 * hash, not the fields.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Log record of one rule run under a policy: the rule's score, weight, run status and time, and
 * the actions and alerts it gave.
 */
public class OARMRuleLog implements Serializable, TraceData {

	/**
	 * ruleLogId, name and ruleType have getters only; the constructor is the one place they are
	 * set.
	 */
	protected Long ruleLogId;
	/** Localized name of the rule's policy mapping */
	protected String name;
	protected int ruleType;
	/**
	 * Weights and scores are held as strings, as in OARMPolicyLog.
	 */
	protected String score;
	protected String weight;
	/**
	 * status and runStatus are separate ints with their own setters; nothing here keeps them in
	 * step, and both read 0 until set.
	 */
	protected int status;
	/** Localized run status */
	protected String description;
	/**
	 * A Long, so it reads null until set, unlike the int fields.
	 */
	protected Long totalTime;
	protected int runStatus;
	protected Long ruleMapId;
	/**
	 * The array setters keep the caller's array itself, and the getters return that same array, so
	 * changes on either side show through.
	 */
	protected String[] actionList;
	protected OARMAlert[] alertList;
	protected OARMAlertTemplate[] alertTemplateList;

	/**
	 * With no no-arg constructor, every instance must be given its id, name and rule type up
	 * front.
	 */
	public OARMRuleLog(Long ruleLogId, String name, int ruleType) {
		this.ruleLogId = ruleLogId;
		this.name = name;
		this.ruleType = ruleType;
	}

	public Long getRuleLogId() {
		return ruleLogId;
	}

	public String getName() {
		return name;
	}

	public int getRuleType() {
		return ruleType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public Long getRuleMapId() {
		return ruleMapId;
	}

	public void setRuleMapId(Long ruleMapId) {
		this.ruleMapId = ruleMapId;
	}

	public String[] getActionList() {
		return actionList;
	}

	public void setActionList(String[] actionList) {
		this.actionList = actionList;
	}

	public OARMAlert[] getAlertList() {
		return alertList;
	}

	public void setAlertList(OARMAlert[] alertList) {
		this.alertList = alertList;
	}

	public OARMAlertTemplate[] getAlertTemplateList() {
		return alertTemplateList;
	}

	public void setAlertTemplateList(OARMAlertTemplate[] alertTemplateList) {
		this.alertTemplateList = alertTemplateList;
	}

	/**
	 * Object's toString() applies here, so the trace carries no rule data.
	 */
	public String getTraceDataXml() {
		return toString();
	}
}
