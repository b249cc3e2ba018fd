/*
 * Bundles what was recorded for one user checkpoint: a header, alerts, action names, policy logs,
 * configured actions and the related user transaction. Only the header is set at construction. The
 * lists and the transaction stay null until their setters run, and getters return the stored
 * references.
 */
package oracle.oaam.server.admin.usermanager.data;

import java.io.Serializable;
import java.util.List;

import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMUserCheckpoint implements Serializable, TraceData {

	/**
	 * Private while the other fields are protected, so subclasses reach the header only through
	 * getHeader and setHeader.
	 */
	private OARMUserCheckpointHeader header;
	protected List<OARMDetailAlert> alertList;
	/**
	 * Holds plain strings rather than objects, unlike configActionList.
	 */
	protected List<String> actionList;
	/**
	 * Each entry may carry its own child policies and rule logs, so the whole tree hangs from this
	 * list.
	 */
	protected List<OARMPolicyLog> policyList;
	protected List<OARMUserConfigAction> configActionList;
	protected OARMUserTransaction userTransaction;

	/**
	 * Accepts any header, including null; nothing is checked.
	 */
	public OARMUserCheckpoint(OARMUserCheckpointHeader header) {
		this.header = header;
	}

	public OARMUserCheckpointHeader getHeader() {
		return header;
	}

	public void setHeader(OARMUserCheckpointHeader header) {
		this.header = header;
	}

	public List<OARMDetailAlert> getAlertList() {
		return alertList;
	}

	public void setAlertList(List<OARMDetailAlert> alertList) {
		this.alertList = alertList;
	}

	public List<String> getActionList() {
		return actionList;
	}

	public void setActionList(List<String> actionList) {
		this.actionList = actionList;
	}

	public List<OARMPolicyLog> getPolicyList() {
		return policyList;
	}

	public void setPolicyList(List<OARMPolicyLog> policyList) {
		this.policyList = policyList;
	}

	public List<OARMUserConfigAction> getConfigActionList() {
		return configActionList;
	}

	public void setConfigActionList(List<OARMUserConfigAction> configActionList) {
		this.configActionList = configActionList;
	}

	public OARMUserTransaction getUserTransaction() {
		return userTransaction;
	}

	public void setUserTransaction(OARMUserTransaction userTransaction) {
		this.userTransaction = userTransaction;
	}

	/**
	 * Returns the inherited toString(), since none is defined here.
	 */
	public String getTraceDataXml() {
		return this.toString();
	}
}
