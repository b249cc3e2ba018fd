/*
 * Holds one parameter of a dynamic action as a serializable data object: ids, version, names with
 * resource-bundle keys, status, value type, validations, a default value and a string value. Every
 * String setter stores its argument through the private trim helper, while the Long, int and Date
 * setters store values as given. getTraceDataXml and getAuditDataMap read the fields in the same
 * order, the first into a trace string and the second into an audit map. strParamValue and
 * _actionId_globalId appear in neither output.
 */
package oracle.oaam.server.admin.dynamicactions.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMActionParameter extends OARMBaseDTO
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

  protected java.lang.Long paramId;
  protected java.lang.String globalId;
  protected java.lang.Long actionId;
  /**
   * This field is carried only through its accessors, because neither the trace string nor the
   * audit map includes it.
   */
  protected String _actionId_globalId = null;
  protected int versionNumber;
  protected java.lang.String paramName;
  protected java.lang.String paramNameRBKey;
  /**
   * Both timestamps default to the moment the object is built, so a new parameter has times even
   * if no setter is called. The setters accept null, and the audit map then records NULL_CONSTANT.
   */
  protected java.util.Date createTime = new java.util.Date();
  protected java.util.Date updateTime = new java.util.Date();
  /**
   * status starts as STATUS_ACTIVE (1), and the other defined values are STATUS_DISABLED (2) and
   * STATUS_DELETED (3). setStatus stores whatever int it is given.
   */
  protected int status = STATUS_ACTIVE;
  protected java.lang.String promptLabel;
  protected java.lang.String promptLabelRBKey;
  protected java.lang.String description;
  protected java.lang.String descriptionRBKey;
  /**
   * valueType is a primitive int, so it defaults to 0 and always appears as a number in both
   * outputs, never as NULL_CONSTANT.
   */
  protected int valueType;
  protected java.lang.String valueSubType;
  protected java.lang.String validations;
  protected java.lang.String defaultValue;
  protected java.lang.String notes;
  protected java.lang.String strParamValue;

  /**
   * Leaves every field at its declared default: null ids and strings, 0 for versionNumber and
   * valueType, active status and the current timestamps.
   */
  public OARMActionParameter() {
  }

  public String getStrParamValue() {
    return strParamValue;
  }

  /**
   * Example: " 42 " is stored as "42", and a string of only spaces becomes empty rather than null.
   */
  public void setStrParamValue(String strParamValue) {
    this.strParamValue = trim(strParamValue);
  }

  public java.lang.Long getParamId() {
    return paramId;
  }

  public void setParamId(java.lang.Long paramId) {
    this.paramId = paramId;
  }

  public java.lang.String getGlobalId() {
    return globalId;
  }

  public void setGlobalId(java.lang.String globalId) {
    this.globalId = trim(globalId);
  }

  public java.lang.Long getActionId() {
    return actionId;
  }

  public void setActionId(java.lang.Long actionId) {
    this.actionId = actionId;
  }

  public String get_actionId_globalId() {
    return _actionId_globalId;
  }

  public void set_actionId_globalId(String _actionId_globalId) {
    this._actionId_globalId = trim(_actionId_globalId);
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public void setVersionNumber(int versionNumber) {
    this.versionNumber = versionNumber;
  }

  public java.lang.String getParamName() {
    return paramName;
  }

  public void setParamName(java.lang.String paramName) {
    this.paramName = trim(paramName);
  }

  public java.lang.String getParamNameRBKey() {
    return paramNameRBKey;
  }

  public void setParamNameRBKey(java.lang.String paramNameRBKey) {
    this.paramNameRBKey = trim(paramNameRBKey);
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

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public java.lang.String getPromptLabel() {
    return promptLabel;
  }

  public void setPromptLabel(java.lang.String promptLabel) {
    this.promptLabel = trim(promptLabel);
  }

  public java.lang.String getPromptLabelRBKey() {
    return promptLabelRBKey;
  }

  public void setPromptLabelRBKey(java.lang.String promptLabelRBKey) {
    this.promptLabelRBKey = trim(promptLabelRBKey);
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

  public int getValueType() {
    return valueType;
  }

  public void setValueType(int valueType) {
    this.valueType = valueType;
  }

  public java.lang.String getValueSubType() {
    return valueSubType;
  }

  public void setValueSubType(java.lang.String valueSubType) {
    this.valueSubType = trim(valueSubType);
  }

  public java.lang.String getValidations() {
    return validations;
  }

  public void setValidations(java.lang.String validations) {
    this.validations = trim(validations);
  }

  public java.lang.String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(java.lang.String defaultValue) {
    this.defaultValue = trim(defaultValue);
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
    // Builds name={value} pairs, each followed by a space, the last one too. StringBuffer.append
    // writes a null field as the text null, so with paramId 5 and globalId unset the text starts
    // "paramId={5} globalId={null} ".
    StringBuffer str = new StringBuffer();
    str.append("paramId={").append(paramId).append("} ");
    str.append("globalId={").append(globalId).append("} ");
    str.append("actionId={").append(actionId).append("} ");
    str.append("versionNumber={").append(versionNumber).append("} ");
    str.append("paramName={").append(paramName).append("} ");
    str.append("paramNameRBKey={").append(paramNameRBKey).append("} ");
    str.append("createTime={").append(createTime).append("} ");
    str.append("updateTime={").append(updateTime).append("} ");
    str.append("status={").append(status).append("} ");
    str.append("promptLabel={").append(promptLabel).append("} ");
    str.append("promptLabelRBKey={").append(promptLabelRBKey).append("} ");
    str.append("description={").append(description).append("} ");
    str.append("descriptionRBKey={").append(descriptionRBKey).append("} ");
    str.append("valueType={").append(valueType).append("} ");
    str.append("valueSubType={").append(valueSubType).append("} ");
    str.append("validations={").append(validations).append("} ");
    str.append("defaultValue={").append(defaultValue).append("} ");
    str.append("notes={").append(notes).append("} ");
    // The text and the element name OARMActionParameter are passed to
    // VCryptCommonUtil.getXmlElement, and the string form of its result is returned.
    return VCryptCommonUtil.getXmlElement("OARMActionParameter",
                                          str.toString()).toString();
  }

  /**
   * Returns null unchanged instead of throwing. For any other input, String.trim strips leading
   * and trailing whitespace, so a space- or tab-padded value becomes the bare value and "   "
   * becomes "".
   */
  private static String trim(String str) {
    if (str != null)
      return str.trim();
    return str;
  }

  /**
   * Each traced field is recorded under its own name. A null object field becomes the inherited
   * NULL_CONSTANT, Long ids and Dates are turned into text with toString, and the ints
   * versionNumber, status and valueType go in directly.
   */
  public AuditDataMap getAuditDataMap() {
    AuditDataMap retValue = new AuditDataMap();
    // The addAuditableField calls follow the trace string's order, so both outputs list the fields
    // in the same sequence.
    retValue.addAuditableField("paramId",
                               paramId == null ? NULL_CONSTANT :
                               paramId.toString());
    retValue.addAuditableField("globalId",
                               globalId == null ? NULL_CONSTANT : globalId);
    retValue.addAuditableField("actionId",
                               actionId == null ? NULL_CONSTANT :
                               actionId.toString());
    retValue.addAuditableField("versionNumber", versionNumber);
    retValue.addAuditableField("paramName",
                               paramName == null ? NULL_CONSTANT : paramName);
    retValue.addAuditableField("paramNameRBKey",
                               paramNameRBKey == null ? NULL_CONSTANT :
                               paramNameRBKey);
    // Date.toString formats in the JVM default time zone, so the audit text depends on that
    // setting.
    retValue.addAuditableField("createTime",
                               createTime == null ? NULL_CONSTANT :
                               createTime.toString());
    retValue.addAuditableField("updateTime",
                               updateTime == null ? NULL_CONSTANT :
                               updateTime.toString());
    retValue.addAuditableField("status", status);
    retValue.addAuditableField("promptLabel",
                               promptLabel == null ? NULL_CONSTANT :
                               promptLabel);
    retValue.addAuditableField("promptLabelRBKey",
                               promptLabelRBKey == null ? NULL_CONSTANT :
                               promptLabelRBKey);
    retValue.addAuditableField("description",
                               description == null ? NULL_CONSTANT :
                               description);
    retValue.addAuditableField("descriptionRBKey",
                               descriptionRBKey == null ? NULL_CONSTANT :
                               descriptionRBKey);
    retValue.addAuditableField("valueType", valueType);
    retValue.addAuditableField("valueSubType",
                               valueSubType == null ? NULL_CONSTANT :
                               valueSubType);
    retValue.addAuditableField("validations",
                               validations == null ? NULL_CONSTANT :
                               validations);
    retValue.addAuditableField("defaultValue",
                               defaultValue == null ? NULL_CONSTANT :
                               defaultValue);
    retValue.addAuditableField("notes",
                               notes == null ? NULL_CONSTANT : notes);
    return retValue;
  }
}
