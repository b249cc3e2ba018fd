/*
 * Records one history entry for a case-to-object link in V_CASE_MAP_HIST. Each entry has its own
 * sequence-generated logId and holds a copy of a VCaseMap's link columns. It also holds a validity
 * window (fromTime, toTime) and the login and IP address of the access. The copy constructor fills
 * the link columns from a VCaseMap and opens the window at the current time. The access fields
 * stay null until their setters are called.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Cache(disableHits=true)
@Table(name="V_CASE_MAP_HIST")
public class VCaseMapHist extends AlvotoBaseBean implements Serializable {


  /**
   * logId is the key, so many history rows can share one mapId; allocationSize 1 takes one
   * sequence value per inserted entry.
   */
  @SequenceGenerator(name = "V_CASE_MAP_HIST_SEQ", allocationSize = 1)
  @Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CASE_MAP_HIST_SEQ")
  @Column(name="LOG_ID")
  protected Long logId;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="FROM_TIME")
  protected Date fromTime;
  
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="TO_TIME")
  protected Date toTime;
  
  @Column(name="ACCESS_LOGIN_ID")
  protected String accessLoginId;
  
  @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
  @Convert("IP Address")
  @Column(name="ACCESS_IP_ADDR")
  protected String accessIPAddress;
  
  /**
   * mapId is a plain numeric column, not a key or relationship mapping, so it holds the VCaseMap
   * id only as a number.
   */
  @Column(name="MAP_ID")
  protected Long mapId;
  
  @Column(name="CASE_ID")
  protected Long caseId;
  
  @Column(name="OBJECT_ID")
  protected Long objectId;
  
  @Column(name="ENTITY_DEF_ID")
  protected Long entityDefId;
  
  @Column(name="RELATION_TYPE")
  protected int relationType;
  
  @Column(name="MAP_STATUS")
  protected int mapStatus;
  
  @Column(name="ADM_SESSION_ID")
  protected Long adminSessionId;
  
  @Column(name="NOTES")
  protected String notes;

  public VCaseMapHist() {
  }
  
  /**
   * Reads the protected fields of original directly, so a null argument throws
   * NullPointerException at the first read. The source's createTime and updateTime are not copied,
   * and logId stays null for the sequence to assign. accessLoginId and accessIPAddress also stay
   * null. fromTime is set to the moment of construction and toTime starts as null.
   */
  public VCaseMapHist(VCaseMap original) {
    this();
    mapId = original.mapId;
    caseId = original.caseId;
    objectId = original.objectId;
    entityDefId = original.entityDefId;
    relationType = original.relationType;
    mapStatus = original.mapStatus;
    adminSessionId = original.adminSessionId;
    notes = original.notes;
    fromTime = new Date();
    toTime = null;
  }


  public void setLogId(Long logId) {
    this.logId = logId;
  }
  public Long getLogId() {
    return logId;
  }

  /**
   * Primary key for AlvotoBaseBean is the history LOG_ID, not the MAP_ID.
   */
  public Long getPKId() {
    return getLogId();
  }

  public void setFromTime(Date fromTime) {
    this.fromTime = fromTime;
  }
  public Date getFromTime() {
    return fromTime;
  }

  public void setToTime(Date toTime) {
    this.toTime = toTime;
  }
  public Date getToTime() {
    return toTime;
  }

  public void setAccessLoginId(String accessLoginId) {
    this.accessLoginId = accessLoginId;
  }
  public String getAccessLoginId() {
    return accessLoginId;
  }

  public void setAccessIPAddress(String accessIPAddress) {
    this.accessIPAddress = accessIPAddress;
  }
  public String getAccessIPAddress() {
    return accessIPAddress;
  }

  public void setMapId(Long mapId) {
    this.mapId = mapId;
  }
  public Long getMapId() {
    return mapId;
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
   * Prints all thirteen fields, putting the history and access fields before the copied link
   * fields.
   */
  public String toString() {
    String str = "";

    str += "logId={" + logId + "} ";
    str += "fromTime={" + fromTime + "} ";
    str += "toTime={" + toTime + "} ";
    str += "accessLoginId={" + accessLoginId + "} ";
    str += "accessIPAddress={" + accessIPAddress + "} ";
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
