/*
 * Holds one logged transaction: request id, log id, description, definition id and name, status,
 * session id, date, nameRBKey and the alerts raised for it. getAuditDataMap records most scalar
 * fields and nests every alert as an audit child. getAlerts filters the alert list by level
 * without changing it. txnDefId and nameRBKey are not written to the audit map.
 */
package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * <code>OARMTxnLog</code> represents a DTO for Transaction Log.
 *
 */
public class OARMTxnLog  extends OARMBaseDTO implements Serializable, TraceData {

    /**
     * May stay null; getAlerts tolerates that, but getAuditDataMap does not.
     */
    protected List<OARMAlert> alertList;
    protected String requestId;
    protected long txnLogId;
    protected String desc;
    protected Long txnDefId;
    protected int status;
    protected Long sessionId;
    protected Date txnDate;
    protected String txnDefName;
    protected String nameRBKey;
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap auditMap = new AuditDataMap();
    	auditMap.addAuditableField("txnDefName", txnDefName);
    	auditMap.addAuditableField("status", status);
    	// sessionId is unboxed here and alertList is copied below with addAll, so both must be set
    	// before auditing or a NullPointerException is thrown.
    	auditMap.addAuditableField("sessionId", sessionId.longValue());
    	auditMap.addAuditableField("requestId", requestId);
    	auditMap.addAuditableField("txnDate", txnDate);
    	auditMap.addAuditableField("txnLogId", txnLogId);
    	auditMap.addAuditableField("desc", desc);
    	ArrayList<OARMBaseDTO> alertsData = new ArrayList<OARMBaseDTO>();
    	alertsData.addAll(alertList);
    	auditMap.addAuditableChildObjects("alertsData", alertsData);
    	return auditMap;
    }


    public void setAlertList(List<OARMAlert> alertList) {
		this.alertList = alertList;
	}

	/**
	 * Return the alert log details
	 * @return the alert list
	 */
	public List<OARMAlert> getAlertList() {
		return alertList;
	}

	/**
	 * Returns a new list of the alerts whose getAlertLevel equals severity exactly, keeping their
	 * order. For example, levels [1, 3, 1] with severity 1 give the first and third alert. A null
	 * alert list or no match gives an empty list, never null, and changing the result does not
	 * change alertList.
	 */
	public List<OARMAlert> getAlerts(int severity)
	{
		List<OARMAlert> retList = new ArrayList<OARMAlert>();
		if(alertList == null)
			return retList;

		Iterator it = alertList.iterator();

		while(it.hasNext())
		{
			// The raw Iterator makes this cast necessary; a null element in alertList would throw
			// NullPointerException on the getAlertLevel call.
			OARMAlert alert = (OARMAlert)it.next();
			if(alert.getAlertLevel() == severity)
				retList.add(alert);
		}
		return retList;

	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public void setTxnDate(Date txnDate) {
		this.txnDate = txnDate;
	}

	public Date getTxnDate() {
		return txnDate;
	}

	@Override
	public String getTraceDataXml() {
		return null;
	}

	public void setTxnLogId(long txnLogId) {
		this.txnLogId = txnLogId;
	}

	public long getTxnLogId() {
		return txnLogId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setTxnDefName(String txnDefName) {
		this.txnDefName = txnDefName;
	}

	public String getTxnDefName() {
		return txnDefName;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setTxnDefId(Long txnDefId) {
		this.txnDefId = txnDefId;
	}

	public Long getTxnDefId() {
		return txnDefId;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

}
