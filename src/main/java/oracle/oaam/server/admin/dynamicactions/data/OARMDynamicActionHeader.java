/*
 * Holds the header of a dynamic action as a serializable data object: id, version, timestamps,
 * name and description with resource-bundle keys, global id, action type, status, Java class name
 * and notes. OARMDynamicAction holds one as its header and adds it to its own audit map as a child
 * object. Every String setter passes its argument through the private trim helper, while Long, int
 * and Date values are stored as given. getTraceDataXml and getAuditDataMap read all thirteen
 * fields in the same order. The audit map replaces a null object with the inherited NULL_CONSTANT.
 */
package oracle.oaam.server.admin.dynamicactions.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDynamicActionHeader extends OARMBaseDTO
  implements java.io.Serializable, TraceData {

  //**************************************************************************
  //                      Statuses
  //**************************************************************************
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_DELETED = 3;

  //**************************************************************************
  //                      Attributes
  //**************************************************************************

  protected java.lang.Long actionId;
  protected int versionNumber;
  /**
   * Both timestamps default to construction time. If either is set to null, the audit map records
   * NULL_CONSTANT and the trace shows {null}.
   */
  protected java.util.Date createTime = new java.util.Date();
  protected java.util.Date updateTime = new java.util.Date();
  protected java.lang.String dynamicActionName;
  protected java.lang.String dynamicActionNameRBKey;
  protected java.lang.String globalId;
  protected java.lang.String description;
  protected java.lang.String descriptionRBKey;
  /**
   * actionType and versionNumber are primitive ints that default to 0, so they are never reported
   * as NULL_CONSTANT.
   */
  protected int actionType;
  /**
   * Starts as STATUS_ACTIVE (1); STATUS_DISABLED is 2 and STATUS_DELETED is 3, and setStatus
   * stores any int as given.
   */
  protected int status = STATUS_ACTIVE;
  /**
   * Kept as text, which this class only trims, stores and reports.
   */
  protected java.lang.String javaClass;
  protected java.lang.String notes;

  /**
   * Default Constructor
   */
  public OARMDynamicActionHeader() {
  }


  public java.lang.Long getActionId() {
    return actionId;
  }

  public void setActionId(java.lang.Long actionId) {
    this.actionId = actionId;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public void setVersionNumber(int versionNumber) {
    this.versionNumber = versionNumber;
  }

  public java.util.Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(java.util.Date createTime) {
    this.createTime = createTime;
  }

  public java.util.Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(java.util.Date updateTime) {
    this.updateTime = updateTime;
  }

  public java.lang.String getDynamicActionName() {
    return dynamicActionName;
  }

  public void setDynamicActionName(java.lang.String dynamicActionName) {
    // Trimming means "  Block  " is stored as "Block", while an all-space name becomes empty, not
    // null.
    this.dynamicActionName = trim(dynamicActionName);
  }

  public java.lang.String getDynamicActionNameRBKey() {
    return dynamicActionNameRBKey;
  }

  public void setDynamicActionNameRBKey(java.lang.String dynamicActionNameRBKey) {
    this.dynamicActionNameRBKey = trim(dynamicActionNameRBKey);
  }

  public java.lang.String getGlobalId() {
    return globalId;
  }

  public void setGlobalId(java.lang.String globalId) {
    this.globalId = trim(globalId);
  }

  public java.lang.String getDescription() {
    return description;
  }

  public void setDescription(java.lang.String description) {
    this.description = trim(description);
  }

  public java.lang.String getDescriptionRBKey() {
    return descriptionRBKey;
  }

  public void setDescriptionRBKey(java.lang.String descriptionRBKey) {
    this.descriptionRBKey = trim(descriptionRBKey);
  }

  public int getActionType() {
    return actionType;
  }

  public void setActionType(int actionType) {
    this.actionType = actionType;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public java.lang.String getJavaClass() {
    return javaClass;
  }

  public void setJavaClass(java.lang.String javaClass) {
    this.javaClass = trim(javaClass);
  }

  public java.lang.String getNotes() {
    return notes;
  }

  public void setNotes(java.lang.String notes) {
    this.notes = trim(notes);
  }

  /**
   * Returns the trace data in XML format
   */

  public String getTraceDataXml() {
    // Builds name={value} pairs, each followed by a space, and StringBuffer.append writes a null
    // field as null. With actionId 7 and no name set, the text contains "actionId={7} " and
    // "dynamicActionName={null} ".
    StringBuffer str = new StringBuffer();
    str.append("actionId={").append(actionId).append("} ");
    str.append("versionNumber={").append(versionNumber).append("} ");
    str.append("createTime={").append(createTime).append("} ");
    str.append("updateTime={").append(updateTime).append("} ");
    str.append("dynamicActionName={").append(dynamicActionName).append("} ");
    str.append("dynamicActionNameRBKey={").append(dynamicActionNameRBKey).append("} ");
    str.append("globalId={").append(globalId).append("} ");
    str.append("description={").append(description).append("} ");
    str.append("descriptionRBKey={").append(descriptionRBKey).append("} ");
    str.append("actionType={").append(actionType).append("} ");
    str.append("status={").append(status).append("} ");
    str.append("javaClass={").append(javaClass).append("} ");
    str.append("notes={").append(notes).append("} ");
    // The text is wrapped by VCryptCommonUtil.getXmlElement under the element name
    // OARMDynamicActionHeader and returned as a string.
    return VCryptCommonUtil.getXmlElement("OARMDynamicActionHeader",
                                          str.toString()).toString();
  }

  /**
   * Null passes through unchanged; any other string loses its leading and trailing whitespace
   * through String.trim.
   */
  private static String trim(String str) {
    if (str != null)
      return str.trim();
    return str;
  }

  /**
   * The Long id and the Dates go through toString after a null check, and the three ints go in
   * directly. Every other field is recorded as it is, or as NULL_CONSTANT when null.
   */
  public AuditDataMap getAuditDataMap() {
    AuditDataMap retValue = new AuditDataMap();
    retValue.addAuditableField("actionId",
                               actionId == null ? NULL_CONSTANT :
                               actionId.toString());
    retValue.addAuditableField("versionNumber", versionNumber);
    // Date.toString formats in the JVM default time zone, so the same instant can be audited
    // differently on differently configured servers.
    retValue.addAuditableField("createTime",
                               createTime == null ? NULL_CONSTANT :
                               createTime.toString());
    retValue.addAuditableField("updateTime",
                               updateTime == null ? NULL_CONSTANT :
                               updateTime.toString());
    retValue.addAuditableField("dynamicActionName",
                               dynamicActionName == null ? NULL_CONSTANT :
                               dynamicActionName);
    retValue.addAuditableField("dynamicActionNameRBKey",
                               dynamicActionNameRBKey == null ? NULL_CONSTANT :
                               dynamicActionNameRBKey);
    retValue.addAuditableField("globalId",
                               globalId == null ? NULL_CONSTANT : globalId);
    retValue.addAuditableField("description",
                               description == null ? NULL_CONSTANT :
                               description);
    retValue.addAuditableField("descriptionRBKey",
                               descriptionRBKey == null ? NULL_CONSTANT :
                               descriptionRBKey);
    retValue.addAuditableField("actionType", actionType);
    retValue.addAuditableField("status", status);
    retValue.addAuditableField("javaClass",
                               javaClass == null ? NULL_CONSTANT : javaClass);
    retValue.addAuditableField("notes",
                               notes == null ? NULL_CONSTANT : notes);
    return retValue;
  }
}
