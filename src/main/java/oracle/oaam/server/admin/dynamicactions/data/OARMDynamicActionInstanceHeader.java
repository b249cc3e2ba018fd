/*
 * Carries the settings of one dynamic action instance: identifiers, names and resource-bundle
 * keys, references to a criteria record and an action, execution type, priority and time-to-live,
 * a score window, log level, status and notes. Setters store values as given, except the string
 * setters, which trim through the private trim helper. getTraceDataXml and getAuditDataMap each
 * read the fields to build a trace string or an audit map. Neither changes state, so they can be
 * called in any order and repeatedly.
 */
package oracle.oaam.server.admin.dynamicactions.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsConstants;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDynamicActionInstanceHeader extends OARMBaseDTO
  implements Serializable, TraceData
{
  /**
   * Linked action header; neither the trace string nor the audit map includes it, so changes to it
   * are not traced or audited here.
   */
  protected OARMDynamicActionHeader actionHeader = null;
  /**
   * Status codes held in the status field, which starts at 1, the same as STATUS_ACTIVE.
   */
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_DELETED = 3;
  /**
   * These are copied from DynamicActionsConstants when the class loads and, not being final, can
   * be reassigned at run time; execType is an int, so it can be compared against them.
   */
  public static int SYNCHRONOUS_EXEC_TYPE = DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS;
  public static int ASYNCHRONOUS_EXEC_TYPE = DynamicActionsConstants.ACTION_EXECUTION_TYPE_ASYNCHRONOUS;

  /**
   * Both timestamps default to the moment the object is built, not to a stored time, until a
   * setter replaces them.
   */
  protected Date createTime = new Date();
  protected Date updateTime = new Date();
  protected Long instanceId;
  protected String mapName;
  protected String mapNameRBKey;
  protected String description;
  protected String descriptionRBKey;
  protected String globalId;
  protected Integer referenceCriteriaType;
  /**
   * The numeric reference id and its companion string are set separately. Nothing here keeps them
   * consistent.
   */
  protected Long referenceCriteriaId = null;
  /**
   * String companion to referenceCriteriaId. It is kept out of both the trace and the audit
   * output.
   */
  protected String _referenceCriteriaId_globalId = null;
  protected Long actionId;
  protected String _actionId_globalId = null;
  protected int runtimeType;
  protected int timeToLiveInMilliSeconds;
  protected int execType;
  protected int execPriority;
  protected Integer actionToTrigger;
  protected boolean isTriggerOnlyIfFinalAction;
  /**
   * The score window starts as 0 to 1000. The setters accept any int and do not check that the
   * minimum stays at or below the maximum.
   */
  protected int minScoreToTrigger = 0;

  protected int maxScoreToTrigger = 1000;
  protected int logLevel;
  protected int status = 1;
  protected String notes;

  /**
   * Each field is written as name={value} followed by a space, in a fixed order. A null object
   * field prints as the text null through StringBuffer.append, so instanceId 42 gives
   * "instanceId={42} " and an unset one gives "instanceId={null} ". The result is then wrapped in
   * an element named after the class.
   */
  public String getTraceDataXml()
  {
    StringBuffer str = new StringBuffer();

    str.append("createTime={").append(this.createTime).append("} ");
    str.append("updateTime={").append(this.updateTime).append("} ");
    str.append("instanceId={").append(this.instanceId).append("} ");
    str.append("mapName={").append(this.mapName).append("} ");
    str.append("mapNameRBKey={").append(this.mapNameRBKey).append("} ");
    str.append("description={").append(this.description).append("} ");
    str.append("descriptionRBKey={").append(this.descriptionRBKey).append("} ");
    str.append("globalId={").append(this.globalId).append("} ");
    str.append("referenceCriteriaType={")
      .append(this.referenceCriteriaType).append("} ");
    str.append("referenceCriteriaId={").append(this.referenceCriteriaId)
      .append("} ");
    str.append("actionId={").append(this.actionId).append("} ");
    str.append("runtimeType={").append(this.runtimeType).append("} ");
    str.append("timeToLiveInMilliSeconds={")
      .append(this.timeToLiveInMilliSeconds).append("} ");
    str.append("execType={").append(this.execType).append("} ");
    str.append("execPriority={").append(this.execPriority).append("} ");
    str.append("actionToTrigger={").append(this.actionToTrigger)
      .append("} ");
    str.append("isTriggerOnlyIfFinalAction={")
      .append(this.isTriggerOnlyIfFinalAction).append("} ");
    str.append("minScoreToTrigger={").append(this.minScoreToTrigger)
      .append("} ");
    str.append("maxScoreToTrigger={").append(this.maxScoreToTrigger)
      .append("} ");
    str.append("logLevel={").append(this.logLevel).append("} ");
    str.append("status={").append(this.status).append("} ");
    str.append("notes={").append(this.notes).append("} ");

    return VCryptCommonUtil.getXmlElement(
      "OARMDynamicActionInstanceHeader", str.toString()).toString();
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getCreateTime() {
    return this.createTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Date getUpdateTime() {
    return this.updateTime;
  }

  public void setInstanceId(Long instanceId) {
    this.instanceId = instanceId;
  }

  public Long getInstanceId() {
    return this.instanceId;
  }

  /**
   * Leading and trailing whitespace is dropped before storing, so " Login map " is kept as "Login
   * map". A null value stays null.
   */
  public void setMapName(String mapName) {
    this.mapName = trim(mapName);
  }

  public String getMapName() {
    return this.mapName;
  }

  public void setMapNameRBKey(String mapNameRBKey) {
    this.mapNameRBKey = trim(mapNameRBKey);
  }

  public String getMapNameRBKey() {
    return this.mapNameRBKey;
  }

  public void setDescription(String description) {
    this.description = trim(description);
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescriptionRBKey(String descriptionRBKey) {
    this.descriptionRBKey = trim(descriptionRBKey);
  }

  public String getDescriptionRBKey() {
    return this.descriptionRBKey;
  }

  public void setGlobalId(String globalId) {
    this.globalId = trim(globalId);
  }

  public String getGlobalId() {
    return this.globalId;
  }

  public void setReferenceCriteriaType(Integer referenceCriteriaType) {
    this.referenceCriteriaType = referenceCriteriaType;
  }

  public Integer getReferenceCriteriaType() {
    return this.referenceCriteriaType;
  }

  public void setReferenceCriteriaId(Long referenceCriteriaId) {
    this.referenceCriteriaId = referenceCriteriaId;
  }

  public Long getReferenceCriteriaId() {
    return this.referenceCriteriaId;
  }

  /**
   * Trimmed like the other string setters. The getter and setter names leave out the leading
   * underscore of the field.
   */
  public void setReferenceCriteriaId_globalId(String _referenceCriteriaId_globalId)
  {
    this._referenceCriteriaId_globalId = trim(_referenceCriteriaId_globalId);
  }

  public String getReferenceCriteriaId_globalId() {
    return this._referenceCriteriaId_globalId;
  }

  public void setActionId(Long actionId) {
    this.actionId = actionId;
  }

  public Long getActionId() {
    return this.actionId;
  }

  public void setActionId_globalId(String _actionId_globalId)
  {
    this._actionId_globalId = trim(_actionId_globalId);
  }

  public String getActionId_globalId() {
    return this._actionId_globalId;
  }

  public void setRuntimeType(int runtimeType) {
    this.runtimeType = runtimeType;
  }

  public int getRuntimeType() {
    return this.runtimeType;
  }

  public void setTimeToLiveInMilliSeconds(int timeToLiveInMilliSeconds) {
    this.timeToLiveInMilliSeconds = timeToLiveInMilliSeconds;
  }

  public int getTimeToLiveInMilliSeconds() {
    return this.timeToLiveInMilliSeconds;
  }

  public void setExecType(int execType) {
    this.execType = execType;
  }

  public int getExecType() {
    return this.execType;
  }

  public void setExecPriority(int execPriority) {
    this.execPriority = execPriority;
  }

  public int getExecPriority() {
    return this.execPriority;
  }

  public void setActionToTrigger(Integer actionToTrigger) {
    this.actionToTrigger = actionToTrigger;
  }

  public Integer getActionToTrigger() {
    return this.actionToTrigger;
  }

  /**
   * The getter drops the get prefix and the setter drops the "is", so the property name is
   * triggerOnlyIfFinalAction even though the field keeps its "is".
   */
  public boolean isTriggerOnlyIfFinalAction() {
    return this.isTriggerOnlyIfFinalAction;
  }

  public void setTriggerOnlyIfFinalAction(boolean isTriggerOnlyIfFinalAction) {
    this.isTriggerOnlyIfFinalAction = isTriggerOnlyIfFinalAction;
  }

  public void setMinScoreToTrigger(int minScoreToTrigger) {
    this.minScoreToTrigger = minScoreToTrigger;
  }

  public int getMinScoreToTrigger() {
    return this.minScoreToTrigger;
  }

  public void setMaxScoreToTrigger(int maxScoreToTrigger) {
    this.maxScoreToTrigger = maxScoreToTrigger;
  }

  public int getMaxScoreToTrigger() {
    return this.maxScoreToTrigger;
  }

  public void setLogLevel(int logLevel) {
    this.logLevel = logLevel;
  }

  public int getLogLevel() {
    return this.logLevel;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return this.status;
  }

  public void setNotes(String notes) {
    this.notes = trim(notes);
  }

  public String getNotes() {
    return this.notes;
  }

  public OARMDynamicActionHeader getActionHeader() {
    return this.actionHeader;
  }

  public void setActionHeader(OARMDynamicActionHeader actionHeader) {
    this.actionHeader = actionHeader;
  }

  /**
   * Returns null for null input instead of throwing. A whitespace-only string becomes "", not
   * null, so callers that check for null will see it as set.
   */
  private static String trim(String str) {
    if (str != null) {
      return str.trim();
    }
    return str;
  }

  /**
   * Every nullable field is recorded as NULL_CONSTANT when unset and as its toString text
   * otherwise, so the map has an entry for each listed field. actionHeader and the two globalId
   * companion fields are not recorded.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap retValue = new AuditDataMap();

    // Date.toString gives the default JVM time-zone form, so the same instant can be audited as
    // different text on servers with different zones.
    retValue.addAuditableField("createTime", this.createTime == null ? NULL_CONSTANT : 
      this.createTime.toString());
    retValue.addAuditableField("updateTime", this.updateTime == null ? NULL_CONSTANT : 
      this.updateTime.toString());

    retValue.addAuditableField("instanceId", this.instanceId == null ? NULL_CONSTANT : 
      this.instanceId.toString());

    retValue.addAuditableField("mapName", this.mapName == null ? NULL_CONSTANT : 
      this.mapName);
    retValue.addAuditableField("mapNameRBKey", this.mapNameRBKey == null ? NULL_CONSTANT : 
      this.mapNameRBKey);
    retValue.addAuditableField("description", this.description == null ? NULL_CONSTANT : 
      this.description);
    retValue.addAuditableField("descriptionRBKey", this.descriptionRBKey == null ? NULL_CONSTANT : 
      this.descriptionRBKey);
    retValue.addAuditableField("globalId", this.globalId == null ? NULL_CONSTANT : 
      this.globalId);
    retValue.addAuditableField("referenceCriteriaType", this.referenceCriteriaType == null ? NULL_CONSTANT : 
      this.referenceCriteriaType.toString());
    retValue.addAuditableField("referenceCriteriaId", this.referenceCriteriaId == null ? NULL_CONSTANT : 
      this.referenceCriteriaId.toString());
    retValue.addAuditableField("actionId", this.actionId == null ? NULL_CONSTANT : 
      this.actionId.toString());
    // Primitive fields cannot be null, so they go in directly with no NULL_CONSTANT check. An
    // unset one is recorded as 0, or as false for the boolean.
    retValue.addAuditableField("runtimeType", this.runtimeType);
    retValue.addAuditableField("timeToLiveInMilliSeconds", this.timeToLiveInMilliSeconds);
    retValue.addAuditableField("execType", this.execType);
    retValue.addAuditableField("execPriority", this.execPriority);

    retValue.addAuditableField("actionToTrigger", this.actionToTrigger == null ? NULL_CONSTANT : 
      this.actionToTrigger.toString());
    // Audited under the field name, with the "is" kept, unlike the property name used by the
    // accessors.
    retValue.addAuditableField("isTriggerOnlyIfFinalAction", this.isTriggerOnlyIfFinalAction);
    retValue.addAuditableField("minScoreToTrigger", this.minScoreToTrigger);
    retValue.addAuditableField("maxScoreToTrigger", this.maxScoreToTrigger);

    retValue.addAuditableField("logLevel", this.logLevel);
    retValue.addAuditableField("status", this.status);
    // Notes are trimmed by their setter, so this records the trimmed text, or NULL_CONSTANT when
    // never set.
    retValue.addAuditableField("notes", this.notes == null ? NULL_CONSTANT : 
      this.notes);

    return retValue;
  }
}
