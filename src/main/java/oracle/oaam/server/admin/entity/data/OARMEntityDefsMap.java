/*
 * Links a parent entity definition to a child entity definition as one relation record. It holds
 * the relation type, a label and description with resource bundle keys, a display order,
 * timestamps and notes. The setters trim strings and keep null as null. The full constructor
 * assigns fields directly. toString, getTraceDataXml and getAuditDataMap each report a different
 * set of fields, and only the audit map covers the nested parent and child definitions as separate
 * audit objects.
 */
package oracle.oaam.server.admin.entity.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;

public class OARMEntityDefsMap extends OARMBaseDTO
{
  protected Long mapId;
  protected OARMEntityDef parentEntityDef;
  protected OARMEntityDef childEntityDef;
  protected String relationType;
  protected String lable;
  protected String lableRBKey;
  protected String description;
  protected String descriptionRBKey;
  protected int displayOrder;
  protected Date createTime;
  protected Date updateTime;
  protected String notes;

  public OARMEntityDefsMap()
  {
  }

  /**
   * Assigns fields directly, skipping the setters, so strings passed here are stored untrimmed.
   * Note that lable comes before relationType in the parameter order even though the fields are
   * declared the other way round. createTime, updateTime and notes stay null.
   */
  public OARMEntityDefsMap(Long mapId, OARMEntityDef parentEntityDef, OARMEntityDef childEntityDef, String lable, String relationType, String lableRBKey, String description, String descriptionRBKey, int displayOrder)
  {
    this.mapId = mapId;
    this.parentEntityDef = parentEntityDef;
    this.childEntityDef = childEntityDef;
    this.relationType = relationType;
    this.lable = lable;
    this.lableRBKey = lableRBKey;
    this.description = description;
    this.descriptionRBKey = descriptionRBKey;
    this.displayOrder = displayOrder;
  }

  public void setMapId(Long mapId) {
    this.mapId = mapId;
  }
  public Long getMapId() {
    return this.mapId;
  }

  /**
   * The parent and child setters store the given object itself, with no null check.
   */
  public void setParentEntityDef(OARMEntityDef parentEntityDef) {
    this.parentEntityDef = parentEntityDef;
  }
  public OARMEntityDef getParentEntityDef() {
    return this.parentEntityDef;
  }
  public void setChildEntityDef(OARMEntityDef childEntityDef) {
    this.childEntityDef = childEntityDef;
  }
  public OARMEntityDef getChildEntityDef() {
    return this.childEntityDef;
  }
  public void setRelationType(String relationType) {
    this.relationType = (relationType == null ? null : relationType.trim());
  }
  public String getRelationType() {
    return this.relationType;
  }
  public void setLable(String lable) {
    this.lable = (lable == null ? null : lable.trim());
  }
  public String getLable() {
    return this.lable;
  }
  public void setLableRBKey(String lableRBKey) {
    this.lableRBKey = (lableRBKey == null ? null : lableRBKey.trim());
  }
  public String getLableRBKey() {
    return this.lableRBKey;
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
  public String getDescriptionRBKey() {
    return this.descriptionRBKey;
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
  public void setNotes(String notes) {
    this.notes = (notes == null ? null : notes.trim());
  }
  public String getNotes() {
    return this.notes;
  }

  /**
   * Parent and child print through their own toString, so their id, name, key and status fields
   * appear nested inside braces, or "null" if unset. displayOrder, times and notes are left out.
   */
  public String toString()
  {
    String str = "";
    str = str + "mapId={" + this.mapId + "} ";
    str = str + "parentEntityDef={" + this.parentEntityDef + "} ";
    str = str + "childEntityDef={" + this.childEntityDef + "} ";
    str = str + "relationType={" + this.relationType + "} ";
    str = str + "lable={" + this.lable + "} ";
    str = str + "lableRBKey={" + this.lableRBKey + "} ";
    str = str + "description={" + this.description + "} ";
    str = str + "descriptionRBKey={" + this.descriptionRBKey + "} ";

    return str;
  }

  /**
   * Only mapId and relationType go into the trace XML; parent and child are not included.
   */
  public String getTraceDataXml() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(VCryptCommonUtil.getXmlElement("mapId", this.mapId));
    buffer.append(VCryptCommonUtil.getXmlElement("relationType", this.relationType));
    return VCryptCommonUtil.getXmlElement("OARMEntityDefsMap", buffer).toString();
  }

  public void setDisplayOrder(int displayOrder)
  {
    this.displayOrder = displayOrder;
  }

  public int getDisplayOrder() {
    return this.displayOrder;
  }

  /**
   * Null fields are recorded as the literal string "null", while OARMEntityDef uses NULL_CONSTANT.
   * Dates are passed as Date objects, not strings. displayOrder is an int and is always added.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap retValue = new AuditDataMap();
    if (this.createTime == null)
      retValue.addAuditableField("createTime", "null");
    else {
      retValue.addAuditableField("createTime", this.createTime);
    }
    if (this.description == null)
      retValue.addAuditableField("description", "null");
    else {
      retValue.addAuditableField("description", this.description);
    }
    if (this.descriptionRBKey == null)
      retValue.addAuditableField("descriptionRBKey", "null");
    else {
      retValue.addAuditableField("descriptionRBKey", this.descriptionRBKey);
    }
    retValue.addAuditableField("displayOrder", this.displayOrder);
    if (this.lable == null)
      retValue.addAuditableField("lable", "null");
    else {
      retValue.addAuditableField("lable", this.lable);
    }
    if (this.lableRBKey == null)
      retValue.addAuditableField("lableRBKey", "null");
    else {
      retValue.addAuditableField("lableRBKey", this.lableRBKey);
    }
    if (this.mapId == null)
      retValue.addAuditableField("mapId", "null");
    else {
      // mapId is unboxed to a primitive long before it is added; the null case is handled just
      // above.
      retValue.addAuditableField("mapId", this.mapId.longValue());
    }
    if (this.notes == null)
      retValue.addAuditableField("notes", "null");
    else {
      retValue.addAuditableField("notes", this.notes);
    }
    if (this.relationType == null)
      retValue.addAuditableField("relationType", "null");
    else {
      retValue.addAuditableField("relationType", this.relationType);
    }
    if (this.updateTime == null)
      retValue.addAuditableField("updateTime", "null");
    else {
      retValue.addAuditableField("updateTime", this.updateTime);
    }
    // Parent and child are added as nested audit objects only when set. A missing one leaves no
    // entry at all, whereas a null scalar field still gets a "null" entry.
    if (this.childEntityDef != null) {
      retValue.addAuditableChildObject("childEntityDef", this.childEntityDef);
    }
    if (this.parentEntityDef != null) {
      retValue.addAuditableChildObject("parentEntityDef", this.parentEntityDef);
    }
    return retValue;
  }
}
