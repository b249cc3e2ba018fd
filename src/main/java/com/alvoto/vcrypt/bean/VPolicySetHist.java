/*
 * Keeps one snapshot of a policy set in VR_POLICY_SET_HIST. The copying constructor takes a
 * VPolicySet, copies its descriptive and reference fields, sets fromTime to now and leaves toTime
 * null until setToTime closes the row. accessLoginId and accessIPAddress are not copied and are
 * filled through their setters. The IP string passes through a named EclipseLink converter on its
 * way to and from its column. The row's own key comes from a separate sequence, so one policy set
 * can have many history rows that share a policySetId.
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
@Cache(
  disableHits=true
)
@Table(name="VR_POLICY_SET_HIST")
public class VPolicySetHist extends AlvotoBaseBean
  implements Serializable
{
  /**
   * logId is the history row's own key, drawn one at a time from VR_POLICY_SET_HIST_SEQ. It is
   * unrelated to policySetId, which repeats across snapshots of the same set.
   */
  @SequenceGenerator(name="VR_POLICY_SET_HIST_SEQ", allocationSize = 1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICY_SET_HIST_SEQ")
  @Column(name="LOG_ID")
  protected Long logId;

  /**
   * fromTime and toTime bound the snapshot. The copying constructor sets fromTime to now and
   * toTime to null, so a null toTime marks a row whose end has not yet been set.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="FROM_TIME")
  protected Date fromTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="TO_TIME")
  protected Date toTime;

  @Column(name="ACCESS_LOGIN_ID")
  protected String accessLoginId;

  @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
  @Convert("IP Address")
  @Column(name="ACCESS_IP_ADDR")
  protected String accessIPAddress;

  /**
   * The id is copied from VPolicySet.policySetId and kept as a plain Long, with no mapped
   * relationship, so the set is not loaded along with its history row.
   */
  @Column(name="POLICY_SET_ID")
  protected Long policySetId;

  @Column(name="GLOBAL_ID")
  protected String globalId;

  @Column(name="VERSION_ID")
  protected Long versionId;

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
   * JPA uses this constructor when loading rows. Unlike VPolicySet, it sets no defaults, so status
   * and scoringType start at 0 and both times start at null.
   */
  public VPolicySetHist()
  {
  }

  /**
   * Reads the protected fields of policySet directly, which works because both classes share a
   * package; a null policySet throws NullPointerException on the first read. createTime,
   * updateTime and the transient _versionId_globalId are not copied, and logId stays null until
   * the provider assigns it. The copied values are immutable Longs, Strings and ints, so later
   * setter calls on the VPolicySet do not change this snapshot.
   */
  public VPolicySetHist(VPolicySet policySet)
  {
    this.policySetId = policySet.policySetId;
    this.globalId = policySet.globalId;
    this.versionId = policySet.versionId;
    this.name = policySet.name;
    this.nameRBKey = policySet.nameRBKey;
    this.description = policySet.description;
    this.descriptionRBKey = policySet.descriptionRBKey;
    this.status = policySet.status;
    this.scoringType = policySet.scoringType;
    this.fileName = policySet.fileName;
    this.actionListId = policySet.actionListId;
    this.alertListId = policySet.alertListId;
    this.notes = policySet.notes;
    // fromTime records the moment of copying, not the set's updateTime or createTime.
    this.fromTime = new Date();
    this.toTime = null;
  }

  public void setLogId(Long id) {
    this.logId = id;
  }
  public Long getLogId() {
    return this.logId;
  }
  /**
   * Returns logId under the getPKId name shared by the beans in these files, not the policySetId
   * of the copied set.
   */
  public Long getPKId() { return getLogId();
  }
  public void setFromTime(Date time) {
    this.fromTime = time;
  }
  public Date getFromTime() {
    return this.fromTime;
  }
  public void setToTime(Date time) {
    this.toTime = time;
  }
  public Date getToTime() {
    return this.toTime;
  }
  public void setAccessLoginId(String id) {
    this.accessLoginId = id;
  }
  public String getAccessLoginId() {
    return this.accessLoginId;
  }
  public void setAccessIPAddress(String ip) {
    this.accessIPAddress = ip;
  }
  public String getAccessIPAddress() {
    return this.accessIPAddress;
  }
  public void setPolicySetId(Long id) {
    this.policySetId = id;
  }
  public Long getPolicySetId() {
    return this.policySetId;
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
   * Prints all eighteen persisted fields as name={value} pairs with a trailing space.
   * accessIPAddress appears as the in-memory string, not in its converted column form.
   */
  public String toString()
  {
    String str = "";
    str = str + "logId={" + this.logId + "} ";
    str = str + "fromTime={" + this.fromTime + "} ";
    str = str + "toTime={" + this.toTime + "} ";
    str = str + "accessLoginId={" + this.accessLoginId + "} ";
    str = str + "accessIPAddress={" + this.accessIPAddress + "} ";
    str = str + "policySetId={" + this.policySetId + "} ";
    str = str + "globalId={" + this.globalId + "} ";
    str = str + "versionId={" + this.versionId + "} ";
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
