/*
 * Maps one row of VR_SCORE_ACTION as a JPA entity that holds a score range given by minScore and
 * maxScore, a run level, a run time type and the ids of an action list and an alert list. Each
 * field is read and written only through its getter and setter, with no checks, so nothing here
 * makes minScore at most maxScore. The database assigns scoreActionId on insert, and the two
 * timestamps start at construction time. VScoreActionHist copies the persisted values, except the
 * timestamps, into history rows.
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
 * The VScoreAction bean class provides run time scoring information such
 * as the minimum and maximum scores for the action.
 */
@Entity
@Cache (disableHits=true)
@Table(name="VR_SCORE_ACTION")
public class VScoreAction extends AlvotoBaseBean implements Serializable {
   // With allocationSize=1, each insert takes exactly one value from VR_SCORE_ACTION_SEQ; the id
   // is null until the entity is persisted, and getPKId returns the same value.
   @SequenceGenerator(name="VR_SCORE_ACTION_SEQ", allocationSize=1)
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_SCORE_ACTION_SEQ")
   @Column(name="SCORE_ACTION_ID")
   protected Long scoreActionId;
   public void setScoreActionId(Long scoreActionId) { this.scoreActionId = scoreActionId; }
   public Long getScoreActionId() { return scoreActionId; }
   public Long getPKId() { return getScoreActionId(); }

   // Both timestamps start at construction; loading a row replaces them with the stored values,
   // and nothing here updates updateTime when another field changes.
   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="CREATE_TIME")
   protected Date createTime = new Date();
   public void setCreateTime(Date createTime) { this.createTime = createTime; }
   public Date getCreateTime() { return createTime; }

   @Temporal(TemporalType.TIMESTAMP)
   @Column(name="UPDATE_TIME")
   protected Date updateTime = new Date();
   public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
   public Date getUpdateTime() { return updateTime; }

   @Column(name="SCORE_NAME")
   protected String scoreName;
   public void setScoreName(String scoreName) { this.scoreName = scoreName; }
   public String getScoreName() { return scoreName; }

   // The RBKey columns are stored independently of scoreName and description; this class never
   // derives one value from the other.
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

   // A new instance starts with both bounds at 0, a range of 0 to 0, until the setters change
   // them.
   @Column(name="MIN_SCORE")
   protected int minScore;
   public void setMinScore(int minScore) { this.minScore = minScore; }
   public int getMinScore() { return minScore; }

   @Column(name="MAX_SCORE")
   protected int maxScore;
   public void setMaxScore(int maxScore) { this.maxScore = maxScore; }
   public int getMaxScore() { return maxScore; }

   // runLevel and runTimeType are raw int codes; this class gives them no range or meaning.
   @Column(name="RUN_LEVEL")
   protected int runLevel;
   public void setRunLevel(int runLevel) { this.runLevel = runLevel; }
   public int getRunLevel() { return runLevel; }

   @Column(name="RUN_TIME_TYPE")
   protected int runTimeType;
   public void setRunTimeType(int runTimeType) { this.runTimeType = runTimeType; }
   public int getRunTimeType() { return runTimeType; }

   // actionListId and alertListId are boxed Longs, so either can be null; they are plain columns,
   // not JPA relationships, and loading this entity does not load any list.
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

   // Builds a debug string of every persisted field as name={value} pairs, each followed by a
   // space; null ids print as {null}.
   public String toString() {
      String str = "";

      str += "scoreActionId={" + scoreActionId + "} ";
      str += "createTime={" + createTime + "} ";
      str += "updateTime={" + updateTime + "} ";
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
