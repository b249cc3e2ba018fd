/*
 * Holds one alert template: a grouped pattern giving an alert type, level and message, plus
 * version, timestamps and notes. It can be built fully through the five-argument constructor or
 * built empty and filled with the public setters. getPKId exposes templateId as the record key.
 * toString and getAuditDataMap render the state, while getTraceDataXml returns null. Only the
 * alert message is trimmed on input.
 */
package oracle.oaam.server.admin.common.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMAlertTemplate extends OARMBaseDTO implements Serializable, TraceData
{
    protected Long templateId;
    protected Long groupId;
    protected String globalId;
    protected int versionNumber;
    /**
     * Both timestamps start as the construction instant and keep it unless the public setters
     * replace them.
     */
    protected Date createTime = new java.util.Date();
    protected Date updateTime = new java.util.Date();
    protected int alertType;
    protected int alertLevel;
    protected String alertMessage;
    protected String notes;

    /**
     * globalId, versionNumber and notes are left at null, 0 and null. Callers set them afterwards
     * if needed.
     */
    public OARMAlertTemplate(Long templateId, Long groupId, int alertType, int alertLevel, String alertMessage)
    {
      this.setTemplateId(templateId);
      this.setGroupId(groupId);
      this.setAlertType(alertType);
      this.setAlertLevel(alertLevel);
      this.setAlertMessage(alertMessage);
    }

    /**
     * Leaves templateId and groupId null. setTemplateId and setGroupId must be called before
     * getAuditDataMap.
     */
    public OARMAlertTemplate() {
    }

    /**
     * Returns null instead of an XML fragment, so any caller of this method must handle a null
     * result.
     */
    public String getTraceDataXml() {
        return null;
    }

    public void setTemplateId(Long templateId) {
    this.templateId = templateId;
  }

  public Long getTemplateId() {
    return templateId;
  }

  /**
   * Returns the template id as the primary key, so it is null until a template id has been
   * supplied.
   */
  public Long getPKId()
  {
    return getTemplateId();
  }

  public void setGroupId(Long listId) {
    this.groupId = listId;
  }

  public Long getGroupId() {
    return groupId;
  }

  public void setGlobalId(String globalId) {
    this.globalId = globalId;
  }

  public String getGlobalId() {
    return globalId;
  }

  public void setVersionNumber(int versionNumber) {
    this.versionNumber = versionNumber;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setAlertType(int alertType) {
    this.alertType = alertType;
  }

  public int getAlertType() {
    return alertType;
  }

  public void setAlertLevel(int alertLevel) {
    this.alertLevel = alertLevel;
  }

  public int getAlertLevel() {
    return alertLevel;
  }

  /**
   * A null message stays null; otherwise surrounding whitespace is removed. setGlobalId and
   * setNotes store their values untrimmed.
   */
  public void setAlertMessage(String alertMessage) {
    this.alertMessage = alertMessage == null ? null : alertMessage.trim();
  }

  public String getAlertMessage() {
    return alertMessage;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getNotes() {
    return notes;
  }

  /**
   * Lists every field as name={value} plus a space, with null fields shown as "null".
   */
  public String toString()
  {
    String str = "";
    str += "templateId={" + templateId + "} ";
    str += "groupId={" + groupId + "} ";
    str += "globalId={" + globalId + "} ";
    str += "versionNumber={" + versionNumber + "} ";
    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "alertType={" + alertType + "} ";
    str += "alertLevel={" + alertLevel + "} ";
    str += "alertMessage={" + alertMessage + "} ";
    str += "notes={" + notes + "} ";
    return str;
  }

  /**
   * templateId and groupId are unboxed with longValue, so both must be non-null or
   * NullPointerException is thrown. The remaining fields are added as they are.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditMap = new AuditDataMap();
    auditMap.addAuditableField("templateId", templateId.longValue());
    auditMap.addAuditableField("groupId", groupId.longValue());
    auditMap.addAuditableField("createTime", createTime);
    auditMap.addAuditableField("updateTime", updateTime);
    auditMap.addAuditableField("globalId", globalId);
    auditMap.addAuditableField("versionNumber", versionNumber);
    auditMap.addAuditableField("alertType", alertType);
    auditMap.addAuditableField("alertLevel", alertLevel);
    auditMap.addAuditableField("alertMessage", alertMessage);
    auditMap.addAuditableField("notes", notes);

    return auditMap;
  }
}
