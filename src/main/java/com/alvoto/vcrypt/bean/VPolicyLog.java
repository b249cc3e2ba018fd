/*
 * Persists one row of VR_POLICY_LOGS through JPA. The row holds a policy id, status, score, total
 * time and three list strings. It links to a VR_POLICYSET_LOGS row only through the bare
 * policySetLogId value, not through a mapped relationship. The accessors read and write the fields
 * directly, and toString prints them all in one line.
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

/**
 * disableHits turns off EclipseLink cache hits, so a lookup of this entity goes to the database
 * even when a copy sits in the cache.
 */
@Entity
@Cache(
  disableHits=true
)
@Table(name="VR_POLICY_LOGS")
public class VPolicyLog extends AlvotoBaseBean
  implements Serializable
{
   /**
    * Each new row takes its key from VR_POLICY_LOGS_SEQ one value at a time (allocationSize 1), so
    * no block of ids is held in memory. The key stays null until the provider assigns it.
    */
   @SequenceGenerator(name="VR_POLICY_LOGS_SEQ", allocationSize = 1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICY_LOGS_SEQ")
  @Column(name="POLICY_LOG_ID")
  protected Long policyLogId;

  /**
   * Uses the same column name as the key of VPolicySetLog but is kept as a bare Long, so this
   * class does no join and no existence check.
   */
  @Column(name="POLICYSET_LOG_ID")
  protected Long policySetLogId;

  /**
   * Starts at the moment of construction, so a new log row gets a timestamp without a call to
   * setCreateTime; when a stored row is loaded, its own value replaces this one.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime = new Date();

  @Column(name="POLICY_ID")
  protected Long policyId;

  @Column(name="STATUS")
  protected int status;

  @Column(name="TOTAL_TIME")
  protected long totalTime;

  @Column(name="SCORE")
  protected int score;

  @Column(name="ACTION_LIST")
  protected String actionList;

  @Column(name="ALERT_ID_LIST")
  protected String alertIdList;

  @Column(name="ALERT_TEMPL_ID_LIST")
  protected String alertTemplateIdList;

  public void setPolicyLogId(Long id)
  {
    this.policyLogId = id;
  }
  public Long getPolicyLogId() {
    return this.policyLogId;
  }
  /**
   * Returns the same generated key as getPolicyLogId under the getPKId name that every bean in
   * these files provides. It is null before the provider assigns the key.
   */
  public Long getPKId() { return getPolicyLogId();
  }

  public void setPolicySetLogId(Long id) {
    this.policySetLogId = id;
  }
  public Long getPolicySetLogId() {
    return this.policySetLogId;
  }
  public void setCreateTime(Date time) {
    this.createTime = time;
  }
  public Date getCreateTime() {
    return this.createTime;
  }
  public void setPolicyId(Long id) {
    this.policyId = id;
  }
  public Long getPolicyId() {
    return this.policyId;
  }
  public void setStatus(int status) {
    this.status = status;
  }
  public int getStatus() {
    return this.status;
  }

  public void setTotalTime(long time) {
    this.totalTime = time;
  }
  public long getTotalTime() {
    return this.totalTime;
  }
  public void setScore(int score) {
    this.score = score;
  }
  public int getScore() {
    return this.score;
  }

  public void setActionList(String list) {
    this.actionList = list;
  }
  public String getActionList() {
    return this.actionList;
  }

  public void setAlertIdList(String list) {
    this.alertIdList = list;
  }
  public String getAlertIdList() {
    return this.alertIdList;
  }

  public void setAlertTemplateIdList(String list) {
    this.alertTemplateIdList = list;
  }
  public String getAlertTemplateIdList() {
    return this.alertTemplateIdList;
  }

  /**
   * Joins every persisted field as name={value} pairs, each followed by a space, so null fields
   * print as null and the result ends in a space. A fresh bean, for example, starts with
   * policyLogId={null} policySetLogId={null} createTime={...}.
   */
  public String toString()
  {
    String str = "";
    str = str + "policyLogId={" + this.policyLogId + "} ";
    str = str + "policySetLogId={" + this.policySetLogId + "} ";
    str = str + "createTime={" + this.createTime + "} ";
    str = str + "policyId={" + this.policyId + "} ";
    str = str + "status={" + this.status + "} ";
    str = str + "totalTime={" + this.totalTime + "} ";
    str = str + "score={" + this.score + "} ";
    str = str + "actionList={" + this.actionList + "} ";
    str = str + "alertIdList={" + this.alertIdList + "} ";
    str = str + "alertTemplateIdList={" + this.alertTemplateIdList + "} ";
    return str;
  }
}
