/*
 * Carries the details of one session record: identifiers, creation time, total time, runtime type,
 * final action, risk score and transaction descriptors. It also holds untyped lists for overrides,
 * alerts, actions, patterns, policy logs, transactions, data elements and entities. Every field is
 * private and reached only through its getter and setter pair. getAuditDataMap reports just nine
 * scalar fields, and getTraceDataXml returns null.
 */
package oracle.oaam.server.admin.transaction.data;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSessionDetails extends OARMBaseDTO
  implements Serializable, TraceData {
    private static Logger logger =
        Logger.getLogger(OARMSessionDetails.class);
    /**
     * Starts true, so isCheckpoint reads true until setIsCheckpoint(false) is called. The numeric
     * fields start at zero and every other field at null.
     */
    private boolean isCheckpoint = true;
    private String requestId = null;
    private Date createTime = null;
    private long totalTime = (long)0;
    private int runtimeType = (int)0;
    private String finalAction = null;
    /**
     * riskScore defaults to 0, and setRiskScore applies no range check.
     */
    private int riskScore = 0;
    /**
     * The lists are raw types, so this class fixes neither their element type nor whether they may
     * be null. Each stays null until its setter runs, and is stored and returned by reference.
     */
    private List scoreOverrideList = null;
    private List actionOverrideList = null;
    private List alertList = null;
    private List actionList = null;
    private List configActionList = null;
    private List patternList = null;
    private List policyLogList = null;
    private List checkpointTransactionList =
        null;
    private String transactionName = null;
    private List transactionList = null;
    private List trxDataElementList = null;
    private List entityDataList = null;
    private String transactionId = null;
    private String trxDescription = null;
    private String logId = null;

    public OARMSessionDetails() {
        super();
    }


    /**
     * Values go in as they are, with no null checks and no "null" placeholders, so unset strings
     * and createTime reach AuditDataMap as null. The lists, transactionId and trxDescription are
     * left out of the audit entirely.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap auditMap = new AuditDataMap();
        auditMap.addAuditableField("isCheckpoint", isCheckpoint);
        auditMap.addAuditableField("requestId", requestId);
        auditMap.addAuditableField("createTime", createTime);
        // totalTime and riskScore are primitives, so an unset session audits them as 0 rather than
        // as absent.
        auditMap.addAuditableField("totalTime", totalTime);
        auditMap.addAuditableField("runtimeType", runtimeType);
        auditMap.addAuditableField("finalAction", finalAction);
        auditMap.addAuditableField("riskScore", riskScore);
        auditMap.addAuditableField("transactionName", transactionName);
        auditMap.addAuditableField("logId", logId);
        return auditMap;
    }


    /**
     * The accessor pair is named getIsCheckpoint and setIsCheckpoint, so JavaBeans introspection
     * sees a property called isCheckpoint rather than checkpoint.
     */
    public void setIsCheckpoint(boolean isCheckpoint) {
        this.isCheckpoint = isCheckpoint;
    }

    public boolean getIsCheckpoint() {
        return isCheckpoint;
    }

    public void setFinalAction(String finalAction) {
        this.finalAction = finalAction;
    }

    public String getFinalAction() {
        return finalAction;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public int getRiskScore() {
        return riskScore;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Like the other list setters, this keeps the caller's list itself, so changes the caller
     * makes afterwards are visible through the getter.
     */
    public void setScoreOverrideList(List scoreOverrideList) {
        this.scoreOverrideList = scoreOverrideList;
    }

    public List getScoreOverrideList() {
        return scoreOverrideList;
    }

    public void setActionOverrideList(List actionOverrideList) {
        this.actionOverrideList = actionOverrideList;
    }

    public List getActionOverrideList() {
        return actionOverrideList;
    }

    public void setAlertList(List alertList) {
        this.alertList = alertList;
    }

    public List getAlertList() {
        return alertList;
    }

    public void setActionList(List actionList) {
        this.actionList = actionList;
    }

    public List getActionList() {
        return actionList;
    }

    public void setConfigActionList(List configActionList) {
        this.configActionList = configActionList;
    }

    public List getConfigActionList() {
        return configActionList;
    }

    public void setPatternList(List patternList) {
        this.patternList = patternList;
    }

    public List getPatternList() {
        return patternList;
    }

    public void setPolicyLogList(List policyLogList) {
        this.policyLogList = policyLogList;
    }

    public List getPolicyLogList() {
        return policyLogList;
    }

    public void setCheckpointTransactionList(List checkpointTransactionList) {
        this.checkpointTransactionList = checkpointTransactionList;
    }

    public List getCheckpointTransactionList() {
        return checkpointTransactionList;
    }

    public void setRuntimeType(int runtimeType) {
        this.runtimeType = runtimeType;
    }

    public int getRuntimeType() {
        return runtimeType;
    }


    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * The Date is stored by reference, so mutating it after this call also changes the session's
     * createTime.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionList(List transactionList) {
        this.transactionList = transactionList;
    }

    public List getTransactionList() {
        return transactionList;
    }

    public void setTrxDataElementList(List trxDataElementList) {
        this.trxDataElementList = trxDataElementList;
    }

    public List getTrxDataElementList() {
        return trxDataElementList;
    }

    public void setEntityDataList(List entityDataList) {
        this.entityDataList = entityDataList;
    }

    public List getEntityDataList() {
        return entityDataList;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTrxDescription(String trxDescription) {
        this.trxDescription = trxDescription;
    }

    public String getTrxDescription() {
        return trxDescription;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogId() {

        return logId;
    }

    /**
     *  support function to retrieve trace data as reference Xml
     *  @return String
     */


    public String getTraceDataXml() {
        // Produces no trace XML; anything calling getTraceDataXml through TraceData receives null
        // for a session.
        return null;
    }

}
