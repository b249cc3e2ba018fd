/*
 * Maps one policy set row of VR_POLICY_SET for JPA. The row holds a generated key, a global id and
 * a version id, a label and a description with their RBKey columns, status, scoring type, file
 * name, action list and alert list ids, and notes. A new instance starts active, with scoring type
 * 2 and both timestamps at the construction instant. VPolicySetHist copies most of these fields to
 * snapshot a set. The @Transient _versionId_globalId value exists only in memory.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(
  disableHits=true
)
@Table(name="VR_POLICY_SET")
public class VPolicySet extends AlvotoBaseBean
  implements Serializable
{

  /**
   * The key is drawn one value at a time from VR_POLICY_SET_SEQ. VPolicySetHist keeps the same
   * value in its own POLICY_SET_ID column when it copies a set.
   */
  @SequenceGenerator(name="VR_POLICY_SET_SEQ", allocationSize = 1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICY_SET_SEQ")
  @Column(name="POLICY_SET_ID")
  protected Long policySetId;

  @Column(name="GLOBAL_ID")
  protected String globalId;

  @Column(name="VERSION_ID")
  protected Long versionId;

  @Transient
  protected String _versionId_globalId = null;

  /**
   * Both timestamps start at construction time. After that, updateTime changes only through
   * setUpdateTime, since nothing in this class refreshes it when other fields change.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime = new Date();

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="UPDATE_TIME")
  protected Date updateTime = new Date();

  /**
   * The field is called name but maps to LABEL, so JPQL written against this entity uses name
   * while SQL uses LABEL; the same holds for nameRBKey and LABEL_RBKEY.
   */
  @Column(name="LABEL")
  protected String name;

  @Column(name="LABEL_RBKEY")
  protected String nameRBKey;

  @Column(name="DESCRIPTION")
  protected String description;

  @Column(name="DESC_RBKEY")
  protected String descriptionRBKey;

  @Column(name="STATUS")
  protected int status;

  @Column(name="SCORING_TYPE")
  protected int scoringType;

  @Column(name="FILE_NAME")
  protected String fileName;

  @Column(name="ACTION_LIST_ID")
  protected Long actionListId;

  @Column(name="ALERT_LIST_ID")
  protected Long alertListId;

  @Column(name="NOTES")
  protected String notes;

  /**
   * These are the values for status; the constructor's 1 equals STATUS_ACTIVE. setStatus does not
   * check its argument against these three, so any int can be stored.
   */
  public static final int STATUS_ACTIVE = 1;
  public static final int STATUS_DISABLED = 2;
  public static final int STATUS_DELETED = 3;

  /**
   * JPA also calls this no-arg constructor before it fills fields from a row. Loaded rows
   * overwrite status and scoringType, so these defaults matter only for sets built in code.
   */
  public VPolicySet()
  {
    this.status = 1;

    this.scoringType = 2;
  }
  public void setPolicySetId(Long id) {
    this.policySetId = id;
  }
  public Long getPolicySetId() {
    return this.policySetId;
  }
  /**
   * Returns the generated key under the getPKId name shared by the beans in these files. It is
   * null until the provider assigns the key.
   */
  public Long getPKId() { return getPolicySetId();
  }
  public void setGlobalId(String id) {
    this.globalId = id;
  }
  public String getGlobalId() {
    return this.globalId;
  }
  public void setVersionId(Long id) {
    this.versionId = id;
  }
  public Long getVersionId() {
    return this.versionId;
  }

  /**
   * A plain holder for the transient combined value. It is not built from versionId or globalId
   * here, so it can disagree with them.
   */
  public void set_versionId_globalId(String id) {
    this._versionId_globalId = id;
  }
  public String get_versionId_globalId() { return this._versionId_globalId; }

  public void setCreateTime(Date time) {
    this.createTime = time;
  }
  public Date getCreateTime() {
    return this.createTime;
  }
  public void setUpdateTime(Date time) {
    this.updateTime = time;
  }
  public Date getUpdateTime() {
    return this.updateTime;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getName() {
    return this.name;
  }
  public void setNameRBKey(String rbKey) {
    this.nameRBKey = rbKey;
  }
  public String getNameRBKey() {
    return this.nameRBKey;
  }
  public void setDescription(String desc) {
    this.description = desc;
  }
  public String getDescription() {
    return this.description;
  }
  public void setDescriptionRBKey(String rbKey) {
    this.descriptionRBKey = rbKey;
  }
  public String getDescriptionRBKey() {
    return this.descriptionRBKey;
  }
  public void setStatus(int status) {
    this.status = status;
  }
  public int getStatus() {
    return this.status;
  }
  public void setScoringType(int scoringType) {
    this.scoringType = scoringType;
  }
  public int getScoringType() {
    return this.scoringType;
  }
  public void setFileName(String name) {
    this.fileName = name;
  }
  public String getFileName() {
    return this.fileName;
  }
  public void setActionListId(Long id) {
    this.actionListId = id;
  }
  public Long getActionListId() {
    return this.actionListId;
  }
  public void setAlertListId(Long id) {
    this.alertListId = id;
  }
  public Long getAlertListId() {
    return this.alertListId;
  }
  public void setNotes(String notes) {
    this.notes = notes;
  }
  public String getNotes() {
    return this.notes;
  }

  /**
   * Lists the fifteen persisted fields as name={value} pairs in declaration order, ending in a
   * space; null values print as null and _versionId_globalId does not appear.
   */
  public String toString()
  {
    String str = "";
    str = str + "policySetId={" + this.policySetId + "} ";
    str = str + "globalId={" + this.globalId + "} ";
    str = str + "versionId={" + this.versionId + "} ";
    str = str + "createTime={" + this.createTime + "} ";
    str = str + "updateTime={" + this.updateTime + "} ";
    str = str + "name={" + this.name + "} ";
    str = str + "nameRBKey={" + this.nameRBKey + "} ";
    str = str + "description={" + this.description + "} ";
    str = str + "descriptionRBKey={" + this.descriptionRBKey + "} ";
    str = str + "status={" + this.status + "} ";
    str = str + "scoringType={" + this.scoringType + "} ";
    str = str + "fileName={" + this.fileName + "} ";
    str = str + "actionListId={" + this.actionListId + "} ";
    str = str + "alertListId={" + this.alertListId + "} ";
    str = str + "notes={" + this.notes + "} ";
    return str;
  }
}
