/*
 * Gathers the full detail of one logged transaction. It holds the scalar fields, attribute values,
 * entity data, session details, the user node location and the alerts raised. getAuditDataMap
 * records status, session id, date, log id and description, then nests the location and each list
 * entry as audit children. requestId and txnDefId are held but not audited.
 */
package oracle.oaam.server.admin.transaction.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.common.data.OARMSessionLocation;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMTxnLogDetails  extends OARMBaseDTO implements Serializable, TraceData {
    protected int status;
    protected Long sessionId;
    protected String requestId;
    protected Date txnDate;
    protected long txnLogId;
    /**
     * Primitive long, unlike the Long txnDefId in OARMTxnLog, so it defaults to 0 and cannot be
     * null.
     */
    protected long txnDefId;
    protected String desc;
    protected List<OARMTxnFieldData> txnData;
    protected List<OARMEntData> entData;
    protected List<OARMSessionDetails> sessionData;
    protected OARMSessionLocation userNodeLogData;
    /**
     * The only list that may be null when auditing; in that case it is audited as an empty list.
     */
    protected List<OARMDetailAlert> trxAlertList;
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.common.data.OARMBaseDTO#getAuditDataMap()
     */
    @Override
    public AuditDataMap getAuditDataMap(){
    	AuditDataMap auditMap = new AuditDataMap();
    	auditMap.addAuditableField("status", status);
    	// sessionId is unboxed, so it must be set; userNodeLogData is passed on even when it is
    	// null.
    	auditMap.addAuditableField("sessionId", sessionId.longValue());
    	auditMap.addAuditableField("txnDate", txnDate);
    	auditMap.addAuditableField("txnLogId", txnLogId);
    	auditMap.addAuditableField("desc", desc);
    	auditMap.addAuditableChildObject("userNodeLogData", userNodeLogData);
    	// txnData, entData and sessionData are each copied with addAll, so all three must be
    	// non-null before this call or a NullPointerException is thrown; empty lists are accepted.
    	ArrayList<OARMBaseDTO> transactionData = new ArrayList<OARMBaseDTO>();
    	transactionData.addAll(txnData);
    	auditMap.addAuditableChildObjects("transactionData", transactionData);
    	ArrayList<OARMBaseDTO> entityData = new ArrayList<OARMBaseDTO>();
    	entityData.addAll(entData);
    	auditMap.addAuditableChildObjects("entityData", entityData);
    	ArrayList<OARMBaseDTO> sessData = new ArrayList<OARMBaseDTO>();
    	sessData.addAll(sessionData);
    	auditMap.addAuditableChildObjects("sessData", sessData);
    	// This local list has the same name as the field, so the field has to be read through
    	// this. The null check lets an unset alert list be audited as empty.
    	ArrayList<OARMBaseDTO> trxAlertList = new ArrayList<OARMBaseDTO>();
    	if (this.trxAlertList != null)
    		trxAlertList.addAll(this.trxAlertList);
    	auditMap.addAuditableChildObjects("trxAlertList", trxAlertList);
    	return auditMap;
    }
	@Override
	public String getTraceDataXml() {
		return null;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void setTxnDate(Date txnDate) {
		this.txnDate = txnDate;
	}
	public Date getTxnDate() {
		return txnDate;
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
	public void setTxnData(List<OARMTxnFieldData> txnData) {
		this.txnData = txnData;
	}
	public List<OARMTxnFieldData> getTxnData() {
		return txnData;
	}
	public void setEntData(List<OARMEntData> entData) {
		this.entData = entData;
	}
	public List<OARMEntData> getEntData() {
		return entData;
	}
	public void setSessionData(List<OARMSessionDetails> sessionData) {
		this.sessionData = sessionData;
	}
	public List<OARMSessionDetails> getSessionData() {
		return sessionData;
	}
	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}
	public Long getSessionId() {
		return sessionId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setTxnDefId(long txnDefId) {
		this.txnDefId = txnDefId;
	}
	public long getTxnDefId() {
		return txnDefId;
	}
	public void setUserNodeLogData(OARMSessionLocation userNodeLogData) {
		this.userNodeLogData = userNodeLogData;
	}
	public OARMSessionLocation getUserNodeLogData() {
		return userNodeLogData;
	}
	public void setTrxAlertList(List<OARMDetailAlert> trxAlertList) {
		this.trxAlertList = trxAlertList;
	}
	public List<OARMDetailAlert> getTrxAlertList() {
		return trxAlertList;
	}

}
