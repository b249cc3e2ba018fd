/*
 * Holds one entity definition as a serializable DTO: its id, name and description with resource
 * bundle keys, key, status, key and name generation settings, timestamps, notes and retention
 * period. Every String setter trims its value and keeps null as null. The other setters store
 * values unchanged. The seven-argument constructor goes through those setters, so its strings are
 * trimmed too. Three outputs cover different field subsets: toString for logs, getTraceDataXml for
 * tracing, and getAuditDataMap, which is the only one that includes every field.
 */
package oracle.oaam.server.admin.entity.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMEntityDef extends OARMBaseDTO
  implements Serializable, TraceData
{
  /**
   * A shared default-built instance: status 1, other numbers zero, all object fields null.
   */
  static OARMEntityDef NULL_ENTITY_DEF = new OARMEntityDef();
  /**
   * Status codes meant for the status field; setStatus does not check against them.
   */
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_DELETED = 3;
  protected Long entityDefId;
  protected String name;
  protected String nameRBKey;
  protected String description;
  protected String descriptionRBKey;
  protected String entityDefKey;
  /**
   * Starts at 1 (STATUS_ACTIVE), so an object from the no-arg constructor counts as active until
   * setStatus changes it.
   */
  protected int status = 1;
  protected int keyGenScheme;
  protected String keyGenParams;
  protected int nameGenScheme;
  protected String nameGenParams;
  protected Date createTime;
  protected Date updateTime;
  protected Integer retentionPeriod;
  protected String notes;

  public OARMEntityDef()
  {
  }

  /**
   * Uses the setters rather than direct assignment, so for example a name of " Account " is stored
   * as "Account". The generation settings, times, notes and retention period keep their defaults.
   */
  public OARMEntityDef(Long defId, String tName, String nameKey, String desc, String descKey, String defKey, int newStatus)
  {
    setEntityDefId(defId);
    setName(tName);
    setNameRBKey(nameKey);
    setDescription(desc);
    setDescriptionRBKey(descKey);
    setEntityDefKey(defKey);
    setStatus(newStatus);
  }

  public void setEntityDefId(Long entityDefId)
  {
    this.entityDefId = entityDefId;
  }
  public Long getEntityDefId() {
    return this.entityDefId;
  }

  /**
   * Private alias of getEntityDefId; it may be null if no id was set.
   */
  private Long getPKId() {
    return getEntityDefId();
  }
  public void setName(String name) {
    this.name = (name == null ? null : name.trim());
  }
  public String getName() {
    return this.name;
  }
  public void setNameRBKey(String nameRBKey) {
    this.nameRBKey = (nameRBKey == null ? null : nameRBKey.trim());
  }
  public String getNameRBKey() {
    return this.nameRBKey;
  }
  public void setDescription(String description) {
    this.description = (description == null ? null : description.trim());
  }
  public String getDescription() {
    return this.description;
  }
  public void setDescriptionRBKey(String descriptionRBKey) {
    this.descriptionRBKey = (descriptionRBKey == null ? null : descriptionRBKey.trim());
  }

  public String getDescriptionRBKey()
  {
    return this.descriptionRBKey;
  }
  public void setEntityDefKey(String entityDefKey) {
    this.entityDefKey = (entityDefKey == null ? null : entityDefKey.trim());
  }
  public String getEntityDefKey() {
    return this.entityDefKey;
  }
  /**
   * Stores any int, not only the three STATUS constants.
   */
  public void setStatus(int status) {
    this.status = status;
  }
  public int getStatus() {
    return this.status;
  }

  public int getKeyGenScheme()
  {
    return this.keyGenScheme;
  }

  public void setKeyGenScheme(int keyGenScheme)
  {
    this.keyGenScheme = keyGenScheme;
  }

  public String getKeyGenParams()
  {
    return this.keyGenParams;
  }

  public void setKeyGenParams(String keyGenParams)
  {
    this.keyGenParams = (keyGenParams == null ? null : keyGenParams.trim());
  }

  public int getNameGenScheme()
  {
    return this.nameGenScheme;
  }

  public void setNameGenScheme(int nameGenScheme)
  {
    this.nameGenScheme = nameGenScheme;
  }

  public String getNameGenParams()
  {
    return this.nameGenParams;
  }

  public void setNameGenParams(String nameGenParams)
  {
    this.nameGenParams = (nameGenParams == null ? null : nameGenParams.trim());
  }

  public Date getCreateTime()
  {
    return this.createTime;
  }

  public Date getUpdateTime()
  {
    return this.updateTime;
  }

  public String getNotes()
  {
    return this.notes;
  }

  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }

  public void setUpdateTime(Date updateTime)
  {
    this.updateTime = updateTime;
  }

  public void setNotes(String notes)
  {
    this.notes = (notes == null ? null : notes.trim());
  }

  /**
   * Covers only the identity and status fields. Generation settings, times, notes and retention
   * are left out. A null field prints as "null", giving for example entityDefId={null} name={null}
   * … status={1}.
   */
  public String toString()
  {
    String str = "";
    str = str + "entityDefId={" + this.entityDefId + "} ";
    str = str + "name={" + this.name + "} ";
    str = str + "nameRBKey={" + this.nameRBKey + "} ";
    str = str + "description={" + this.description + "} ";
    str = str + "descriptionRBKey={" + this.descriptionRBKey + "} ";
    str = str + "entityDefKey={" + this.entityDefKey + "} ";
    str = str + "status={" + this.status + "} ";
    return str;
  }

  /**
   * Only the id and key go into the trace XML, wrapped in an OARMEntityDef element, for example
   * entityDefId and entityDefKey inside OARMEntityDef.
   */
  public String getTraceDataXml()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(VCryptCommonUtil.getXmlElement("entityDefId", this.entityDefId));
    buffer.append(VCryptCommonUtil.getXmlElement("entityDefKey", this.entityDefKey));
    return VCryptCommonUtil.getXmlElement("OARMEntityDef", buffer).toString();
  }

  /**
   * Records all fields. Null object fields are replaced by NULL_CONSTANT; the int fields cannot be
   * null and are passed directly. Dates, the Long id and the Integer retention period are turned
   * into strings with toString before they are added.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap retValue = new AuditDataMap();

    retValue.addAuditableField("notes", this.notes == null ? NULL_CONSTANT : this.notes);
    retValue.addAuditableField("name", this.name == null ? NULL_CONSTANT : this.name);
    retValue.addAuditableField("nameRBKey", this.nameRBKey == null ? NULL_CONSTANT : this.nameRBKey);
    retValue.addAuditableField("createTime", this.createTime == null ? NULL_CONSTANT : this.createTime.toString());
    retValue.addAuditableField("updateTime", this.updateTime == null ? NULL_CONSTANT : this.updateTime.toString());
    retValue.addAuditableField("description", this.description == null ? NULL_CONSTANT : this.description);
    retValue.addAuditableField("descriptionRBKey", this.descriptionRBKey == null ? NULL_CONSTANT : this.descriptionRBKey);
    retValue.addAuditableField("nameGenParams", this.nameGenParams == null ? NULL_CONSTANT : this.nameGenParams);
    retValue.addAuditableField("nameGenScheme", this.nameGenScheme);
    retValue.addAuditableField("keyGenParams", this.keyGenParams == null ? NULL_CONSTANT : this.keyGenParams);
    retValue.addAuditableField("keyGenScheme", this.keyGenScheme);
    retValue.addAuditableField("status", this.status);
    retValue.addAuditableField("entityDefKey", this.entityDefKey == null ? NULL_CONSTANT : this.entityDefKey);
    retValue.addAuditableField("entityDefId", this.entityDefId == null ? NULL_CONSTANT : this.entityDefId.toString());
    retValue.addAuditableField("retentionPeriod", this.retentionPeriod == null ? NULL_CONSTANT : this.retentionPeriod.toString());
    return retValue;
  }

  public void setRetentionPeriod(Integer retentionPeriod)
  {
    this.retentionPeriod = retentionPeriod;
  }

  public Integer getRetentionPeriod() {
    return this.retentionPeriod;
  }
}
