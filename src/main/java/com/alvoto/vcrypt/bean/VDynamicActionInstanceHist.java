/*
 * Maps one history row of a dynamic action instance to the VR_DYN_ACTION_INST_HIST table through
 * JPA, with @Cache(disableHits=true) telling EclipseLink not to answer reads from its cache. The
 * copy constructor takes a VDynamicActionInstance, copies its configuration fields and stamps
 * fromTime with the current time while toTime stays null. accessLoginId, accessIPAddress and
 * toTime are not taken from the instance and stay null until their setters are called. The primary
 * key logId is filled from a database sequence, getPKId hands it to the AlvotoBaseBean superclass,
 * and toString renders every mapped field.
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
  * The VDynamicActionInstanceHist class represent the VR_DYN_ACTION_INST_HIST table in the database
  *
  */

@Entity
@Cache(disableHits=true)
@Table(name="VR_DYN_ACTION_INST_HIST")
public class VDynamicActionInstanceHist extends AlvotoBaseBean implements Serializable {
  /**
   * Primary key. allocationSize=1 makes each new row draw one value from
   * VR_DYN_ACTION_INST_HIST_SEQ instead of reserving a block of values. It stays null on a new
   * object until the entity is persisted.
   */
  @SequenceGenerator(name="VR_DYN_ACTION_INST_HIST_SEQ", allocationSize=1)
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DYN_ACTION_INST_HIST_SEQ")
  @Column(name="LOG_ID")
  protected Long logId;

  /**
   * The copy constructor sets this to the moment of the copy. TIMESTAMP keeps both the date and
   * the time of day in the column.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="FROM_TIME")
  protected Date fromTime;

  /**
   * Null after the copy constructor, and only setToTime fills it, so a null value here means no
   * end time has been set yet.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="TO_TIME")
  protected Date toTime;

  /**
   * This field is not copied from the instance and stays null until setAccessLoginId is called.
   */
  @Column(name="ACCESS_LOGIN_ID")
  protected String accessLoginId;

  @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
  @Convert("IP Address")
  @Column(name="ACCESS_IP_ADDR")
  protected String accessIPAddress;

  /**
   * Id of the VDynamicActionInstance this row was copied from. Nothing here makes it unique, so
   * one instance can have several history rows, each with its own logId.
   */
  @Column(name="INSTANCE_ID")
  protected Long instanceId;

  @Column(name="MAP_NAME")
  protected String mapName;

  @Column(name="MAP_NAME_RBKEY")
  protected String mapNameRBKey;

  @Column(name="DESCRIPTION")
  protected String description;

  @Column(name="DESC_RBKEY")
  protected String descriptionRBKey;

  @Column(name="GLOBAL_ID")
  protected String globalId;

  @Column(name="REF_TYPE")
  protected Integer referenceCriteriaType;

  @Column(name="REF_ID")
  protected Long referenceCriteriaId;

  @Column(name="ACTION_ID")
  protected Long actionId;

  @Column(name="RUNTIME_TYPE")
  protected int runtimeType;

  @Column(name="TIME_TO_LIVE_MS")
  protected int timeToLiveInMilliSeconds;

  @Column(name="EXEC_TYPE")
  protected int execType;

  @Column(name="EXEC_PRIORITY")
  protected int execPriority;

  @Column(name="ACTION_TO_TRIGGER")
  protected Integer actionToTrigger;

  @Column(name="FINAL_ACTION_TO_TRIGGER")
  protected Integer finalActionToTrigger;

  /**
   * The -1 default applies only to objects built with the no-argument constructor. The copy
   * constructor overwrites it with the instance's value.
   */
  @Column(name="MIN_SCORE")
  protected int minScoreToTrigger = -1;

  /**
   * Has the same -1 default as minScoreToTrigger, and the copy constructor replaces it in the same
   * way.
   */
  @Column(name="MAX_SCORE")
  protected int maxScoreToTrigger = -1;

  @Column(name="LOG_LEVEL")
  protected int logLevel;

  @Column(name="STATUS")
  protected int status;

  @Column(name="NOTES")
  protected String notes;


  /**
   * JPA uses this constructor to build objects when rows are read. It leaves every field at its
   * declared default, including -1 for both score limits.
   */
  public VDynamicActionInstanceHist() {
  }
  
  /**
   * Copies the configuration fields one by one through direct field access, which works because
   * VDynamicActionInstance is in this package (it is used without an import). A null argument
   * throws NullPointerException at the first read. Only references are copied, and later
   * reassignment of the instance's fields does not show here. logId, accessLoginId and
   * accessIPAddress are not set.
   */
  public VDynamicActionInstanceHist( VDynamicActionInstance dai ) {
    this.instanceId = dai.instanceId;
    this.mapName = dai.mapName;
    this.mapNameRBKey = dai.mapNameRBKey;
    this.description = dai.description;
    this.descriptionRBKey = dai.descriptionRBKey;
    this.globalId = dai.globalId;
    this.referenceCriteriaType = dai.referenceCriteriaType;
    this.referenceCriteriaId = dai.referenceCriteriaId;
    this.actionId = dai.actionId;
    this.runtimeType = dai.runtimeType;
    this.timeToLiveInMilliSeconds = dai.timeToLiveInMilliSeconds;
    this.execType = dai.execType;
    this.execPriority = dai.execPriority;
    this.actionToTrigger = dai.actionToTrigger;
    this.finalActionToTrigger = dai.finalActionToTrigger;
    this.minScoreToTrigger = dai.minScoreToTrigger;
    this.maxScoreToTrigger = dai.maxScoreToTrigger;
    this.logLevel = dai.logLevel;
    this.status = dai.status;
    this.notes = dai.notes;

    // Starts the history period at construction time, not at insert time, so a row persisted later
    // still carries this earlier moment.
    this.fromTime = new Date();
    // Leaves the period open; only setToTime closes it.
    this.toTime = null;
  }

  public void setLogId( Long logId ) { this.logId = logId; }
  public Long getLogId() { return this.logId; }
  /**
   * Supplies the generated key to AlvotoBaseBean, so it returns null until the row has been
   * persisted.
   */
  @Override
  public Long getPKId() { return getLogId(); }

  public void setFromTime( Date fromTime ) { this.fromTime = fromTime; }
  public Date getFromTime() { return this.fromTime; }

  public void setToTime( Date toTime ) { this.toTime = toTime; }
  public Date getToTime() { return this.toTime; }

  public void setAccessLoginId( String accessLoginId ) { this.accessLoginId = accessLoginId; }
  public String getAccessLoginId() { return this.accessLoginId; }

  public void setAccessIPAddress( String accessIPAddress ) { this.accessIPAddress = accessIPAddress; }
  public String getAccessIPAddress() { return this.accessIPAddress; }

  public void setInstanceId( Long instanceId ) { this.instanceId = instanceId; }
  public Long getInstanceId() { return this.instanceId; }

  public void setMapName( String mapName ) { this.mapName = mapName; }
  public String getMapName() { return this.mapName; }

  public void setMapNameRBKey( String mapNameRBKey ) { this.mapNameRBKey = mapNameRBKey; }
  public String getMapNameRBKey() { return this.mapNameRBKey; }

  public void setDescription( String description ) { this.description = description; }
  public String getDescription() { return this.description; }

  public void setDescriptionRBKey( String descriptionRBKey ) { this.descriptionRBKey = descriptionRBKey; }
  public String getDescriptionRBKey() { return this.descriptionRBKey; }

  public void setGlobalId( String globalId ) { this.globalId = globalId; }
  public String getGlobalId() { return this.globalId; }

  public void setReferenceCriteriaType( Integer referenceCriteriaType ) { this.referenceCriteriaType = referenceCriteriaType; }
  public Integer getReferenceCriteriaType() { return this.referenceCriteriaType; }

  public void setReferenceCriteriaId( Long referenceCriteriaId ) { this.referenceCriteriaId = referenceCriteriaId; }
  public Long getReferenceCriteriaId() { return this.referenceCriteriaId; }

  public void setActionId( Long actionId ) { this.actionId = actionId; }
  public Long getActionId() { return this.actionId; }

  public void setRuntimeType( int runtimeType ) { this.runtimeType = runtimeType; }
  public int getRuntimeType() { return this.runtimeType; }

  public void setTimeToLiveInMilliSeconds( int timeToLiveInMilliSeconds ) { this.timeToLiveInMilliSeconds = timeToLiveInMilliSeconds; }
  public int getTimeToLiveInMilliSeconds() { return this.timeToLiveInMilliSeconds; }

  public void setExecType( int execType ) { this.execType = execType; }
  public int getExecType() { return this.execType; }

  public void setExecPriority( int execPriority ) { this.execPriority = execPriority; }
  public int getExecPriority() { return this.execPriority; }

  public void setActionToTrigger( Integer actionToTrigger ) { this.actionToTrigger = actionToTrigger; }
  public Integer getActionToTrigger() { return this.actionToTrigger; }

  public void setFinalActionToTrigger( Integer finalActionToTrigger ) { this.finalActionToTrigger = finalActionToTrigger; }
  public Integer getFinalActionToTrigger() { return this.finalActionToTrigger; }

  public void setMinScoreToTrigger( int minScoreToTrigger ) { this.minScoreToTrigger = minScoreToTrigger; }
  public int getMinScoreToTrigger() { return this.minScoreToTrigger; }

  public void setMaxScoreToTrigger( int maxScoreToTrigger ) { this.maxScoreToTrigger = maxScoreToTrigger; }
  public int getMaxScoreToTrigger() { return this.maxScoreToTrigger; }

  public void setLogLevel( int logLevel ) { this.logLevel = logLevel; }
  public int getLogLevel() { return this.logLevel; }

  public void setStatus( int status ) { this.status = status; }
  public int getStatus() { return this.status; }

  public void setNotes( String notes ) { this.notes = notes; }
  public String getNotes() { return this.notes; }

  @Override
  public String toString() {
    // Builds name={value} pairs in declaration order, each followed by a space. Null fields print
    // as null, so a fresh copy begins "logId={null} fromTime={...} toTime={null} ". Each +=
    // creates a new String.
    String str = "";
    str += "logId={" + logId + "} ";
    str += "fromTime={" + fromTime + "} ";
    str += "toTime={" + toTime + "} ";
    str += "accessLoginId={" + accessLoginId + "} ";
    str += "accessIPAddress={" + accessIPAddress + "} ";
    str += "instanceId={" + instanceId + "} ";
    str += "mapName={" + mapName + "} ";
    str += "mapNameRBKey={" + mapNameRBKey + "} ";
    str += "description={" + description + "} ";
    str += "descriptionRBKey={" + descriptionRBKey + "} ";
    str += "globalId={" + globalId + "} ";
    str += "referenceCriteriaType={" + referenceCriteriaType + "} ";
    str += "referenceCriteriaId={" + referenceCriteriaId + "} ";
    str += "actionId={" + actionId + "} ";
    str += "runtimeType={" + runtimeType + "} ";
    str += "timeToLiveInMilliSeconds={" + timeToLiveInMilliSeconds + "} ";
    str += "execType={" + execType + "} ";
    str += "execPriority={" + execPriority + "} ";
    str += "actionToTrigger={" + actionToTrigger + "} ";
    str += "finalActionToTrigger={" + finalActionToTrigger + "} ";
    str += "minScoreToTrigger={" + minScoreToTrigger + "} ";
    str += "maxScoreToTrigger={" + maxScoreToTrigger + "} ";
    str += "logLevel={" + logLevel + "} ";
    str += "status={" + status + "} ";
    str += "notes={" + notes + "} ";
    
    return str;
  }
  
}
