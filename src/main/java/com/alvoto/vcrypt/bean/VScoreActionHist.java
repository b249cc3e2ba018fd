/*
 * Records a snapshot of a VScoreAction in VR_SCORE_ACTION_HIST, keyed by its own LOG_ID, so many
 * history rows can carry the same scoreActionId. The copy constructor takes the score action's
 * persisted values, except createTime and updateTime, which have no column here. It stamps
 * fromTime with the current time and leaves toTime null. The caller fills accessLoginId and
 * accessIPAddress through the setters before saving. The no-argument constructor serves JPA when
 * it loads rows.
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

/**
 * The VScoreActionHist bean class provides History information
 * of VScoreAction instances.
 */
@Entity
@Cache (disableHits=true)
@Table(name="VR_SCORE_ACTION_HIST")
public class VScoreActionHist extends AlvotoBaseBean implements Serializable {
   // Each history row takes its own value from VR_SCORE_ACTION_HIST_SEQ, one per insert, separate
   // from the score action's sequence.
   @SequenceGenerator(name="VR_SCORE_ACTION_HIST_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_SCORE_ACTION_HIST_SEQ")
   @Column(name="LOG_ID")
   protected Long logId;
   public void setLogId(Long logId) { this.logId = logId; }
   public Long getLogId() { return logId; }
   public Long getPKId() { return getLogId(); }

   // fromTime and toTime hold the start and end stamps of the snapshot; the copy constructor sets
   // only fromTime, and toTime stays null until setToTime is called.
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="FROM_TIME")
   protected Date fromTime;
   public void setFromTime(Date fromTime) { this.fromTime = fromTime; }
   public Date getFromTime() { return fromTime; }

   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="TO_TIME")
   protected Date toTime;
   public void setToTime(Date toTime) { this.toTime = toTime; }
   public Date getToTime() { return toTime; }

   // The copy constructor leaves this and accessIPAddress null; only the setters fill them.
   @Column(name="ACCESS_LOGIN_ID")
   protected String accessLoginId;
   public void setAccessLoginId(String accessLoginId) { this.accessLoginId = accessLoginId; }
   public String getAccessLoginId() { return accessLoginId; }

   // Values pass through the converter named IP Address, implemented by
   // TOPLinkIPAttributeTransformer, on every write to and read from ACCESS_IP_ADDR, so the column
   // holds what that class produces from this String.
   @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
   @Convert("IP Address")
   @Column(name="ACCESS_IP_ADDR")
   protected String accessIPAddress;
   public void setAccessIPAddress(String accessIPAddress) { this.accessIPAddress = accessIPAddress; }
   public String getAccessIPAddress() { return accessIPAddress; }

   // Holds the source score action's key as a plain column rather than a JPA relationship;
   // together with LOG_ID it lets several snapshots of one score action coexist.
   @Column(name="SCORE_ACTION_ID")
   protected Long scoreActionId;
   public void setScoreActionId(Long scoreActionId) { this.scoreActionId = scoreActionId; }
   public Long getScoreActionId() { return scoreActionId; }

   @Column(name="SCORE_NAME")
   protected String scoreName;
   public void setScoreName(String scoreName) { this.scoreName = scoreName; }
   public String getScoreName() { return scoreName; }

   @Column(name="SCORE_NAME_RBKEY")
   protected String scoreNameRBKey;
   public void setScoreNameRBKey(String scoreNameRBKey) { this.scoreNameRBKey = scoreNameRBKey; }
   public String getScoreNameRBKey() { return scoreNameRBKey; }

   @Column(name="DESCRIPTION")
   protected String description;
   public void setDescription(String description) { this.description = description; }
   public String getDescription() { return description; }

   @Column(name="DESC_RBKEY")
   protected String descriptionRBKey;
   public void setDescriptionRBKey(String descriptionRBKey) { this.descriptionRBKey = descriptionRBKey; }
   public String getDescriptionRBKey() { return descriptionRBKey; }

   // The bounds are copied as they stand; no check here makes minScore at most maxScore. For
   // example, a parent with 10 and 5 is recorded as 10 and 5.
   @Column(name="MIN_SCORE")
   protected int minScore;
   public void setMinScore(int minScore) { this.minScore = minScore; }
   public int getMinScore() { return minScore; }

   @Column(name="MAX_SCORE")
   protected int maxScore;
   public void setMaxScore(int maxScore) { this.maxScore = maxScore; }
   public int getMaxScore() { return maxScore; }

   @Column(name="RUN_LEVEL")
   protected int runLevel;
   public void setRunLevel(int runLevel) { this.runLevel = runLevel; }
   public int getRunLevel() { return runLevel; }

   @Column(name="RUN_TIME_TYPE")
   protected int runTimeType;
   public void setRunTimeType(int runTimeType) { this.runTimeType = runTimeType; }
   public int getRunTimeType() { return runTimeType; }

   // The list ids are copied as Long references, so a null list id in the parent stays null in the
   // snapshot.
   @Column(name="ACTION_LIST_ID")
   protected Long actionListId;
   public void setActionListId(Long actionListId) { this.actionListId = actionListId; }
   public Long getActionListId() { return actionListId; }

   @Column(name="ALERT_LIST_ID")
   protected Long alertListId;
   public void setAlertListId(Long alertListId) { this.alertListId = alertListId; }
   public Long getAlertListId() { return alertListId; }

   @Column(name="NOTES")
   protected String notes;
   public void setNotes(String notes) { this.notes = notes; }
   public String getNotes() { return notes; }

   /**
    * Creates a new VScoreActionHist.
    */
   public VScoreActionHist() {
      // All fields stay null or 0 here until JPA or the setters fill them.
      super();
   }

   /**
    * Creates a new VScoreActionHist.
    */
   public VScoreActionHist(VScoreAction parent) {
      // Copies each of the eleven persisted score-action fields by field access. A null parent
      // throws NullPointerException at this first read. logId is left null for the generator.
      scoreActionId = parent.scoreActionId;
      scoreName = parent.scoreName;
      scoreNameRBKey = parent.scoreNameRBKey;
      description = parent.description;
      descriptionRBKey = parent.descriptionRBKey;
      minScore = parent.minScore;
      maxScore = parent.maxScore;
      runLevel = parent.runLevel;
      runTimeType = parent.runTimeType;
      actionListId = parent.actionListId;
      alertListId = parent.alertListId;
      notes = parent.notes;

      // The start stamp is the moment the snapshot is built, not the parent's createTime or
      // updateTime.
      fromTime = new Date();
      toTime = null;
   }

   // Lists the history-only fields first, then the copied score-action fields, in the same
   // name={value} form as VScoreAction.toString; for example, the string starts with logId={null}
   // before the row is saved.
   public String toString() {
      String str = "";

      str += "logId={" + logId + "} ";
      str += "fromTime={" + fromTime + "} ";
      str += "toTime={" + toTime + "} ";
      str += "accessLoginId={" + accessLoginId + "} ";
      str += "accessIPAddress={" + accessIPAddress + "} ";
      str += "scoreActionId={" + scoreActionId + "} ";
      str += "scoreName={" + scoreName + "} ";
      str += "scoreNameRBKey={" + scoreNameRBKey + "} ";
      str += "description={" + description + "} ";
      str += "descriptionRBKey={" + descriptionRBKey + "} ";
      str += "minScore={" + minScore + "} ";
      str += "maxScore={" + maxScore + "} ";
      str += "runLevel={" + runLevel + "} ";
      str += "runTimeType={" + runTimeType + "} ";
      str += "actionListId={" + actionListId + "} ";
      str += "alertListId={" + alertListId + "} ";
      str += "notes={" + notes + "} ";

      return str;
   }

}
