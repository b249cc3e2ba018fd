/*
 * Persists one row of VR_POLICYSET_LOGS. The row links a policy set id, a request id and a
 * transaction log id, and holds the runtime type, status, score, total time, transaction data,
 * final action and three list strings. Its generated key policySetLogId is the value that
 * VPolicyLog rows store in their POLICYSET_LOG_ID column. That key stays null until the provider
 * assigns it, so it has to be assigned before it can be copied into those rows.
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
@Cache(
  disableHits=true
)
@Table(name="VR_POLICYSET_LOGS")
public class VPolicySetLog extends AlvotoBaseBean
  implements Serializable
{
  /**
   * The key is drawn one value at a time from VR_POLICYSET_LOGS_SEQ. It is the value VPolicyLog
   * stores as policySetLogId.
   */
  @SequenceGenerator(name="VR_POLICYSET_LOGS_SEQ", allocationSize = 1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_POLICYSET_LOGS_SEQ")
  @Column(name="POLICYSET_LOG_ID")
  protected Long policySetLogId;

  /**
   * Starts at the moment of construction; a loaded row's stored time replaces it.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="CREATE_TIME")
  protected Date createTime = new Date();

  @Column(name="REQUEST_ID")
  protected String requestId;

  /**
   * A bare Long pointing at a transaction log row. No relationship is mapped, so that row is never
   * loaded or checked here.
   */
  @Column(name="TRX_LOG_ID")
  protected Long transactionLogId;

  /**
   * No default or range check is applied here; when never set, runtimeType, status and score are
   * stored as 0.
   */
  @Column(name="RUNTIME_TYPE")
  protected int runtimeType;

  @Column(name="POLICYSET_ID")
  protected Long policySetId;

  @Column(name="STATUS")
  protected int status;

  @Column(name="TOTAL_TIME")
  protected long totalTime;

  @Column(name="SCORE")
  protected int score;

  /**
   * Stored exactly as given. This class neither parses these strings nor limits their length, so
   * the database column decides what fits.
   */
  @Column(name="TRX_DATA")
  protected String transactionData;

  @Column(name="FINAL_ACTION")
  protected String finalAction;

  @Column(name="ACTION_LIST")
  protected String actionList;

  @Column(name="ALERT_ID_LIST")
  protected String alertIdList;

  @Column(name="ALERT_TEMPL_ID_LIST")
  protected String alertTemplateIdList;

  public void setPolicySetLogId(Long id) { this.policySetLogId = id;
  }
  public Long getPolicySetLogId() {
    return this.policySetLogId;
  }
  /**
   * Returns policySetLogId under the getPKId name shared by the beans in these files. It is null
   * before the key is assigned.
   */
  public Long getPKId() { return getPolicySetLogId();
  }

  public void setCreateTime(Date time) {
    this.createTime = time;
  }
  public Date getCreateTime() {
    return this.createTime;
  }
  public void setRequestId(String id) {
    this.requestId = id;
  }
  public String getRequestId() {
    return this.requestId;
  }
  public void setTransactionLogId(Long id) {
    this.transactionLogId = id;
  }
  public Long getTransactionLogId() {
    return this.transactionLogId;
  }
  public void setRuntimeType(int type) {
    this.runtimeType = type;
  }
  public int getRuntimeType() {
    return this.runtimeType;
  }
  public void setPolicySetId(Long id) {
    this.policySetId = id;
  }
  public Long getPolicySetId() {
    return this.policySetId;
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
  public void setTransactionData(String data) {
    this.transactionData = data;
  }
  public String getTransactionData() {
    return this.transactionData;
  }
  public void setFinalAction(String action) {
    this.finalAction = action;
  }
  public String getFinalAction() {
    return this.finalAction;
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
   * Prints the fourteen persisted fields as name={value} pairs in declaration order, with a
   * trailing space. transactionData is printed in full, so large data gives a long string.
   */
  public String toString()
  {
    String str = "";
    str = str + "policySetLogId={" + this.policySetLogId + "} ";
    str = str + "createTime={" + this.createTime + "} ";
    str = str + "requestId={" + this.requestId + "} ";
    str = str + "transactionLogId={" + this.transactionLogId + "} ";
    str = str + "runtimeType={" + this.runtimeType + "} ";
    str = str + "policySetId={" + this.policySetId + "} ";
    str = str + "status={" + this.status + "} ";
    str = str + "totalTime={" + this.totalTime + "} ";
    str = str + "score={" + this.score + "} ";
    str = str + "transactionData={" + this.transactionData + "} ";
    str = str + "finalAction={" + this.finalAction + "} ";
    str = str + "actionList={" + this.actionList + "} ";
    str = str + "alertIdList={" + this.alertIdList + "} ";
    str = str + "alertTemplateIdList={" + this.alertTemplateIdList + "} ";
    return str;
  }
}
