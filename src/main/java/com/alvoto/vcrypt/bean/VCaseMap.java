/*
 * Represents a link in V_CASE_MAP from a case to an object of some entity definition. Each link
 * carries an integer relation type, an integer status, the admin session id and free-text notes.
 * The creation and update timestamps default to the moment the object is built. The VCaseMapHist
 * copy constructor reads these protected fields directly, so a column added here needs matching
 * handling there.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="V_CASE_MAP")
public class VCaseMap extends AlvotoBaseBean implements Serializable {


  /**
   * Both timestamps are set when the Java object is built, not when the row is inserted; field
   * access means a row loaded from the database overwrites them with the stored values.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime=new Date();
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="UPDATE_TIME")
  protected Date updateTime=new Date();
  
  @SequenceGenerator(name = "V_CASE_MAP_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CASE_MAP_SEQ")
  @Column(name="MAP_ID")
  protected Long mapId;
  
  @Column(name="CASE_ID")
  protected Long caseId;
  
  @Column(name="OBJECT_ID")
  protected Long objectId;
  
  @Column(name="ENTITY_DEF_ID")
  protected Long entityDefId;
  
  /**
   * relationType and mapStatus are primitive ints, so an unset value is stored as 0, while the
   * Long link columns stay NULL.
   */
  @Column(name="RELATION_TYPE")
  protected int relationType;
  
  @Column(name="MAP_STATUS")
  protected int mapStatus;
  
  @Column(name="ADM_SESSION_ID")
  protected Long adminSessionId;
  
  @Column(name="NOTES")
  protected String notes;

  public VCaseMap() {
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

  public void setMapId(Long mapId) {
    this.mapId = mapId;
  }
  public Long getMapId() {
    return mapId;
  }

  /**
   * Primary key for AlvotoBaseBean; null before persist.
   */
  public Long getPKId() {
    return getMapId();
  }

  public void setCaseId(Long caseId) {
    this.caseId = caseId;
  }
  public Long getCaseId() {
    return caseId;
  }

  public void setObjectId(Long objectId) {
    this.objectId = objectId;
  }
  public Long getObjectId() {
    return objectId;
  }

  public void setEntityDefId(Long entityDefId) {
    this.entityDefId = entityDefId;
  }
  public Long getEntityDefId() {
    return entityDefId;
  }

  public void setRelationType(int relationType) {
    this.relationType = relationType;
  }
  public int getRelationType() {
    return relationType;
  }

  public void setMapStatus(int mapStatus) {
    this.mapStatus = mapStatus;
  }
  public int getMapStatus() {
    return mapStatus;
  }

  public void setAdminSessionId(Long adminSessionId) {
    this.adminSessionId = adminSessionId;
  }
  public Long getAdminSessionId() {
    return adminSessionId;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }
  public String getNotes() {
    return notes;
  }

  /**
   * Lists all ten fields as name={value}, with the timestamps first, using Date.toString for the
   * times.
   */
  public String toString() {
    String str = "";

    str += "createTime={" + createTime + "} ";
    str += "updateTime={" + updateTime + "} ";
    str += "mapId={" + mapId + "} ";
    str += "caseId={" + caseId + "} ";
    str += "objectId={" + objectId + "} ";
    str += "entityDefId={" + entityDefId + "} ";
    str += "relationType={" + relationType + "} ";
    str += "mapStatus={" + mapStatus + "} ";
    str += "adminSessionId={" + adminSessionId + "} ";
    str += "notes={" + notes + "} ";

    return str;
  }


}
