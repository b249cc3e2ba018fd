package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Summary of one checkpoint run of a user session: the checkpoint (runtime type), its policy set
 * log or session action map, the final action, score, run time, and the actions and alerts it
 * gave.
 */
public class OARMUserCheckpointHeader implements Serializable, TraceData {

	protected int runtimeType;
	/**
	 * Null when the header was built from a session action map.
	 */
	protected Long policySetLogId;
	protected Long mapId;
	protected Date createTime;
	protected String finalAction;
	protected String requestId;
	protected int score;
	protected int status;
	/**
	 * totalTime is a primitive long and reads 0 when never set, unlike the Long of OARMRuleLog.
	 */
	protected long totalTime;
	protected int policySetScoringType;
	/**
	 * Null until set.
	 */
	protected List<String> actionList;
	/**
	 * OARMDetailAlert entries when built from a policy set log, OARMAlert entries when built from
	 * a session action map; null until set.
	 */
	protected List alertList;

	/**
	 * The runtime type and policy set log id are fixed here and have no setters.
	 */
	public OARMUserCheckpointHeader(int runtimeType, Long policySetLogId) {
		this.runtimeType = runtimeType;
		this.policySetLogId = policySetLogId;
	}

	public int getRuntimeType() {
		return runtimeType;
	}

	public Long getPolicySetLogId() {
		return policySetLogId;
	}

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getFinalAction() {
		return finalAction;
	}

	public void setFinalAction(String finalAction) {
		this.finalAction = finalAction;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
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

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public int getPolicySetScoringType() {
		return policySetScoringType;
	}

	public void setPolicySetScoringType(int policySetScoringType) {
		this.policySetScoringType = policySetScoringType;
	}

	public List<String> getActionList() {
		return actionList;
	}

	public void setActionList(List<String> actionList) {
		this.actionList = actionList;
	}

	public List getAlertList() {
		return alertList;
	}

	public void setAlertList(List alertList) {
		this.alertList = alertList;
	}

	/**
	 * This class does not override toString(), so the trace text is the default
	 * class-name-and-hash form, not the field values.
	 */
	public String getTraceDataXml() {
		return this.toString();
	}
}
