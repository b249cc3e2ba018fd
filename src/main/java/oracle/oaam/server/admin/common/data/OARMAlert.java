/*
 * Holds one alert record and renders it in three ways: as a plain string, as an audit field map
 * and as a short trace XML fragment. The constructor fills eleven fields by calling the setters,
 * so string arguments go through the same trimming the setters apply. All but two setters are
 * private, so after construction only runtimeType and baseIPAddr can be changed through this
 * class's methods. The protected fields stay open to subclasses and the package. The three
 * rendering methods only read state, so they can be called in any order.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMAlert extends OARMBaseDTO implements Serializable, TraceData
{
  /**
   * Supplied by the constructor. getAuditDataMap unboxes it, so it must be non-null by then.
   */
  protected Long alertId;
  protected String globalId;
  protected Long templateId;
  protected Long sessActionMapId;
  protected int alertLevel;
  protected int alertType;
  protected int alertStatus;
  /**
   * Starts as the construction instant but is replaced by the constructor's createTime argument,
   * which may be null.
   */
  protected Date createTime = new java.util.Date();
  /**
   * updateTime and executeTime keep the construction instant, because the constructor does not
   * pass values for them.
   */
  protected Date updateTime = new java.util.Date();
  protected Date executeTime = new java.util.Date();
  /**
   * week, month, quarter and year are not set by the constructor, so they stay at the int default
   * of 0.
   */
  protected int week;
  protected int month;
  protected int quarter;
  protected int year;
  protected String requestId;
  protected Long transactionLogId;
  protected int sourceType;
  /**
   * sourceId, runtimeType and nodeId are not set by the constructor. They start null, and
   * getAuditDataMap unboxes all three.
   */
  protected Long sourceId;
  protected Integer runtimeType;
  protected Long nodeId;
  protected String userId;
  protected String loginId;
  protected String remoteIPAddr;
  protected String baseIPAddr;
  protected String inputList;
  protected String probableCause;
  protected String category;
  protected String alertMessage;
  protected String notes;

  /**
   * gId and aMesg are trimmed on the way in: a message of "  login failed " is stored as "login
   * failed". A null is stored as null rather than replacing a default.
   */
  public OARMAlert(Long aId, String gId, Long aTemplateId, Long aSessionMapId, int aLevel, int aType, int aStatus, String aReqId, String aMesg, Date createTime, Long transactionLogId)
  {
    this.setAlertId(aId);
    this.setGlobalId(gId);
    this.setTemplateId(aTemplateId);
    this.setSessActionMapId(aSessionMapId);
    this.setAlertLevel(aLevel);
    this.setAlertType(aType);
    this.setAlertStatus(aStatus);
    this.setRequestId(aReqId);
    this.setAlertMessage(aMesg);
    this.setCreateTime(createTime);
    this.setTransactionLogId(transactionLogId);
  }
  
  private void setAlertId(Long alertId) {
    this.alertId = alertId;
  }

  public Long getAlertId() {
    return alertId;
  }

  private void setGlobalId(String globalId) {
    // A null globalId stays null; any other value loses its leading and trailing whitespace. Every
    // other String setter in this class, except setRequestId, applies the same rule.
    this.globalId = globalId == null ? null : globalId.trim();
  }

  private String getGlobalId() {
    return globalId;
  }

  private void setTemplateId(Long templateId) {
    this.templateId = templateId;
  }

  public Long getTemplateId() {
    return templateId;
  }

  private void setSessActionMapId(Long sessActionMapId) {
    this.sessActionMapId = sessActionMapId;
  }

  public Long getSessActionMapId() {
    return sessActionMapId;
  }

  private void setAlertLevel(int alertLevel) {
    this.alertLevel = alertLevel;
  }

  public int getAlertLevel() {
    return alertLevel;
  }

  private void setAlertType(int alertType) {
    this.alertType = alertType;
  }

  public int getAlertType() {
    return alertType;
  }

  private void setAlertStatus(int alertStatus) {
    this.alertStatus = alertStatus;
  }

  public int getAlertStatus() {
    return alertStatus;
  }

  private void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getCreateTime() {
    return createTime;
  }

  private void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  private void setExecuteTime(Date executeTime) {
    this.executeTime = executeTime;
  }

  public Date getExecuteTime() {
    return executeTime;
  }

  private void setWeek(int week) {
    this.week = week;
  }

  public int getWeek() {
    return week;
  }

  private void setMonth(int month) {
    this.month = month;
  }

  public int getMonth() {
    return month;
  }

  private void setQuarter(int quarter) {
    this.quarter = quarter;
  }

  public int getQuarter() {
    return quarter;
  }

  private void setYear(int year) {
    this.year = year;
  }

  public int getYear() {
    return year;
  }

  private void setRequestId(String requestId) {
    // Unlike the other String setters, this one stores the request id exactly as given, with no
    // trimming.
    this.requestId = requestId;
  }

  public String getRequestId() {
    return requestId;
  }

  private void setTransactionLogId(Long transactionLogId) {
    this.transactionLogId = transactionLogId;
  }

  public Long getTransactionLogId() {
    return transactionLogId;
  }

  private void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }

  public int getSourceType() {
    return sourceType;
  }

  private void setSourceId(Long sourceId) {
    this.sourceId = sourceId;
  }

  public Long getSourceId() {
    return sourceId;
  }

  /**
   * This setter is public, so runtimeType can be filled after construction. getAuditDataMap needs
   * that, because it calls intValue on it.
   */
  public void setRuntimeType(Integer runtimeType) {
    this.runtimeType = runtimeType;
  }

  public Integer getRuntimeType() {
    return runtimeType;
  }

  private void setNodeId(Long nodeId) {
    this.nodeId = nodeId;
  }

  public Long getNodeId() {
    return nodeId;
  }

  private void setUserId(String userId) {
    this.userId = userId == null ? null : userId.trim();
  }

  public String getUserId() {
    return userId;
  }

  private void setLoginId(String loginId) {
    this.loginId = loginId == null ? null : loginId.trim();
  }

  public String getLoginId() {
    return loginId;
  }

  private void setRemoteIPAddr(String remoteIPAddr) {
    this.remoteIPAddr = remoteIPAddr == null ? null : remoteIPAddr.trim();
  }

  public String getRemoteIPAddr() {
    return remoteIPAddr;
  }

  /**
   * This is the only String setter that is public, and it trims like the private ones.
   */
  public void setBaseIPAddr(String baseIPAddr) {
    this.baseIPAddr = baseIPAddr == null ? null : baseIPAddr.trim();
  }

  public String getBaseIPAddr() {
    return baseIPAddr;
  }

  private void setInputList(String inputList) {
    this.inputList = inputList == null ? null : inputList.trim();
  }

  public String getInputList() {
    return inputList;
  }

  private void setProbableCause(String probableCause) {
    this.probableCause = probableCause == null ? null : probableCause.trim();
  }

  public String getProbableCause() {
    return probableCause;
  }

  private void setCategory(String category) {
    this.category = category == null ? null : category.trim();
  }

  public String getCategory() {
    return category;
  }

  private void setAlertMessage(String alertMessage) {
    this.alertMessage = alertMessage == null ? null : alertMessage.trim();
  }

  public String getAlertMessage() {
    return alertMessage;
  }

  private void setNotes(String notes) {
    this.notes = notes == null ? null : notes.trim();
  }

  public String getNotes() {
    return notes;
  }
  
  /**
   * Appends every field as name={value} followed by one space, so the result ends in a space. A
   * null field prints as "null": an alert with id 5 and no notes yields "alertId={5} " at the
   * start and "notes={null} " at the end.
   */
  public String toString() 
  {
    String str = "";
    str += "alertId={" + alertId + "} ";
    str += "globalId={" + globalId + "} ";
    str += "templateId={" + templateId + "} ";
    str += "sessActionMapId={" + sessActionMapId + "} ";
    str += "alertLevel={" + alertLevel + "} ";
    str += "alertType={" + alertType + "} ";
    str += "alertStatus={" + alertStatus + "} ";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "executeTime={" + executeTime + "} ";
    str += "week={" + week + "} ";
    str += "month={" + month + "} ";
    str += "quarter={" + quarter + "} ";
    str += "year={" + year + "} ";
    str += "requestId={" + requestId + "} ";
    str += "transactionLogId={" + transactionLogId + "} ";
    str += "sourceType={" + sourceType + "} ";
    str += "sourceId={" + sourceId + "} ";
    str += "runtimeType={" + runtimeType + "} ";
    str += "nodeId={" + nodeId + "} ";
    str += "userId={" + userId + "} ";
    str += "loginId={" + loginId + "} ";
    str += "remoteIPAddr={" + remoteIPAddr + "} ";
    str += "baseIPAddr={" + baseIPAddr + "} ";
    str += "inputList={" + inputList + "} ";
    str += "probableCause={" + probableCause + "} ";
    str += "category={" + category + "} ";
    str += "alertMessage={" + alertMessage + "} ";
    str += "notes={" + notes + "} ";
    return str;
  }
  
  /**
   * Copies each field into a new map under its own name. Dates and Strings are passed as they are,
   * so null values reach the map unchanged. The boxed fields alertId, templateId, sessActionMapId,
   * transactionLogId, sourceId, runtimeType and nodeId are unboxed with longValue or intValue.
   * Every one of them must therefore be non-null, or the call throws NullPointerException before
   * the map is returned.
   */
  public AuditDataMap getAuditDataMap() 
  {
    AuditDataMap auditMap = new AuditDataMap();
    auditMap.addAuditableField("alertId", alertId.longValue());
    auditMap.addAuditableField("globalId", globalId);
    auditMap.addAuditableField("templateId", templateId.longValue());
    auditMap.addAuditableField("sessActionMapId", sessActionMapId.longValue());
    auditMap.addAuditableField("alertLevel", alertLevel);
    auditMap.addAuditableField("alertType", alertType);
    auditMap.addAuditableField("alertStatus", alertStatus);
    auditMap.addAuditableField("createTime", createTime);
    auditMap.addAuditableField("updateTime", updateTime);
    auditMap.addAuditableField("updateTime", updateTime);
    auditMap.addAuditableField("executeTime", executeTime);
    auditMap.addAuditableField("week", week);
    auditMap.addAuditableField("month", month);
    auditMap.addAuditableField("quarter", quarter);
    auditMap.addAuditableField("year", year);
    auditMap.addAuditableField("requestId", requestId);
    auditMap.addAuditableField("transactionLogId", transactionLogId.longValue());
    auditMap.addAuditableField("sourceType", sourceType);
    auditMap.addAuditableField("sourceId", sourceId.longValue());
    auditMap.addAuditableField("runtimeType", runtimeType.intValue());
    auditMap.addAuditableField("nodeId", nodeId.longValue());
    auditMap.addAuditableField("userId", userId);
    auditMap.addAuditableField("loginId", loginId);
    auditMap.addAuditableField("remoteIPAddr", remoteIPAddr);
    auditMap.addAuditableField("baseIPAddr", baseIPAddr);
    auditMap.addAuditableField("inputList", inputList);
    auditMap.addAuditableField("probableCause", probableCause);
    auditMap.addAuditableField("category", category);
    auditMap.addAuditableField("alertMessage", alertMessage);
    auditMap.addAuditableField("notes", notes);
    
    return auditMap;
  }
  
  /**
   * Emits only alertId and globalId. Each becomes its own element through
   * VCryptCommonUtil.getXmlElement, and the joined buffer is then wrapped in an element named
   * OARMAlert. The string form of that element is returned.
   */
  public String getTraceDataXml() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(VCryptCommonUtil.getXmlElement("alertId", alertId));
    buffer.append(VCryptCommonUtil.getXmlElement("globalId", globalId));
    
    return VCryptCommonUtil.getXmlElement("OARMAlert", buffer).toString();
  }
}
