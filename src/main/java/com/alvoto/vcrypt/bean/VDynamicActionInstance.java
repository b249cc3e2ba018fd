/*
 * Maps VR_DYN_ACTION_INST to an EclipseLink-managed JPA entity. Each row binds a dynamic action,
 * by actionId, to reference criteria and holds its runtime, execution, trigger, score and logging
 * settings. A new object starts as STATUS_ACTIVE, with a 0 to 100 score window and creation and
 * update times equal to its construction time. Two transient fields hold global-id strings next to
 * the numeric actionId and referenceCriteriaId, and JPA never stores or loads them. Execution log
 * rows in VT_DYN_ACT_EXEC_LOG refer back here through their INSTANCE_ID column.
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

/**
 * With disableHits = true, reads by primary key go to the database instead of being answered from
 * the identity cache alone, so a changed status or setting is read as stored.
 */
@Entity
@Cache(disableHits= true)
@Table(name = "VR_DYN_ACTION_INST")
public class VDynamicActionInstance extends AlvotoBaseBean implements Serializable {

    /**
     * These are the codes stored in STATUS. STATUS_DELETED is an ordinary value, so setting it
     * does not remove the row.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Defaults to the construction time; a row loaded from the database gets its stored value
     * instead.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();
    /**
     * No other setter refreshes this value; it changes only through setUpdateTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();
    //******* Primary Key ********
    @SequenceGenerator(name="VR_DYN_ACTION_INST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_DYN_ACTION_INST_SEQ")
    @Column(name = "INSTANCE_ID")
    protected Long instanceId; //on new record creation, this is a generated number in database
    //Here onwards are the data columns
    @Column(name = "MAP_NAME")
    protected String mapName;  //Descriptive name of this mapping
    @Column(name = "MAP_NAME_RBKEY")
    protected String mapNameRBKey; //Resource bundle key for the map name
    @Column(name = "DESCRIPTION")
    protected String description; //private or public description of this mapping
    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey; //Resource bundle key for description
    @Column(name = "GLOBAL_ID")
    protected String globalId; //User-defined string id
    /**
     * The boxed Integer and Long types let a row with no reference criteria hold null rather than
     * 0.
     */
    @Column(name = "REF_TYPE")
    protected Integer referenceCriteriaType;
    @Column(name = "REF_ID")
    protected Long referenceCriteriaId;
    /**
     * Transient, so it lives only in memory and is never written to or read from the table. It is
     * null on every loaded row until set, and toString leaves it out.
     */
    @Transient
    protected String _referenceCriteriaId_globalId = null;
    /**
     * A plain id, not a mapped relationship, so loading an instance does not load the
     * VDynamicAction it names.
     */
    @Column(name = "ACTION_ID")
    protected Long actionId; //Cross-reference to VDynamicAction.actionId
    /**
     * Transient like the reference global id: it is null after a load until set, and toString
     * leaves it out.
     */
    @Transient
    protected String _actionId_globalId = null;
    @Column(name = "RUNTIME_TYPE")
    protected int runtimeType;
    /**
     * Because this is an int, the largest value is 2,147,483,647 ms, about 24.8 days. An unset
     * value is 0.
     */
    @Column(name = "TIME_TO_LIVE_MS")
    protected int timeToLiveInMilliSeconds; //Max age in milliseconds
    @Column(name = "EXEC_TYPE")
    protected int execType; //How do we want our action to be executed
    @Column(name = "EXEC_PRIORITY")
    protected int execPriority;
    /**
     * Boxed, so "no action to trigger" can be stored as null, distinct from 0. The same holds for
     * finalActionToTrigger.
     */
    @Column(name = "ACTION_TO_TRIGGER")
    protected Integer actionToTrigger;
    @Column(name = "FINAL_ACTION_TO_TRIGGER")
    protected Integer finalActionToTrigger;
    /**
     * The defaults give the full 0 to 100 window. The setters check neither the range nor the
     * order, so for example min 80 with max 20 is stored as given.
     */
    @Column(name = "MIN_SCORE")
    protected int minScoreToTrigger = 0;  //range 0-100
    @Column(name = "MAX_SCORE")
    protected int maxScoreToTrigger = 100; //range 0-100
    @Column(name = "LOG_LEVEL")
    protected int logLevel; //This helps to filter in/out certain log messages in the runtime
    /**
     * Set by both the initializer and the constructor, so a new object starts at STATUS_ACTIVE
     * (1).
     */
    @Column(name = "STATUS")
    protected int status = STATUS_ACTIVE;
    @Column(name = "NOTES")
    protected String notes;

    /**
     * JPA also calls this constructor when loading a row, after which the stored STATUS replaces
     * the active default.
     */
    public VDynamicActionInstance() {
        status = STATUS_ACTIVE;
    }

    public void setCreateTime(Date val) {
        createTime = val;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date val) {
        updateTime = val;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setInstanceId(Long val) {
        instanceId = val;
    }

    public Long getInstanceId() {
        return instanceId;
    }

    /**
     * Answers the base class's key accessor with instanceId, which is null until the sequence
     * assigns it on persist.
     */
    @Override
    public Long getPKId() {
        return getInstanceId();
    }

    public void setMapName(String val) {
        mapName = val;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapNameRBKey(String val) {
        mapNameRBKey = val;
    }

    public String getMapNameRBKey() {
        return mapNameRBKey;
    }

    public void setDescription(String val) {
        description = val;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String val) {
        descriptionRBKey = val;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setGlobalId(String val) {
        globalId = val;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setReferenceCriteriaType(Integer val) {
        referenceCriteriaType = val;
    }

    public Integer getReferenceCriteriaType() {
        return referenceCriteriaType;
    }

    public void setReferenceCriteriaId(Long val) {
        referenceCriteriaId = val;
    }

    public Long getReferenceCriteriaId() {
        return referenceCriteriaId;
    }

    public void set_referenceCriteriaId_globalId(String val) {
        _referenceCriteriaId_globalId = val;
    }

    public String get_referenceCriteriaId_globalId() {
        return _referenceCriteriaId_globalId;
    }

    public void setActionId(Long val) {
        actionId = val;
    }

    public Long getActionId() {
        return actionId;
    }

    public void set_actionId_globalId(String val) {
        _actionId_globalId = val;
    }

    public String get_actionId_globalId() {
        return _actionId_globalId;
    }

    public void setRuntimeType(int val) {
        runtimeType = val;
    }

    public int getRuntimeType() {
        return runtimeType;
    }

    public void setTimeToLiveInMilliSeconds(int val) {
        timeToLiveInMilliSeconds = val;
    }

    public int getTimeToLiveInMilliSeconds() {
        return timeToLiveInMilliSeconds;
    }

    public void setExecType(int val) {
        execType = val;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecPriority(int val) {
        execPriority = val;
    }

    public int getExecPriority() {
        return execPriority;
    }

    public void setActionToTrigger(Integer val) {
        actionToTrigger = val;
    }

    public Integer getActionToTrigger() {
        return actionToTrigger;
    }

    public void setFinalActionToTrigger(Integer val) {
        finalActionToTrigger = val;
    }

    public Integer getFinalActionToTrigger() {
        return finalActionToTrigger;
    }

    public void setMinScoreToTrigger(int val) {
        minScoreToTrigger = val;
    }

    public int getMinScoreToTrigger() {
        return minScoreToTrigger;
    }

    public void setMaxScoreToTrigger(int val) {
        maxScoreToTrigger = val;
    }

    public int getMaxScoreToTrigger() {
        return maxScoreToTrigger;
    }

    public void setLogLevel(int val) {
        logLevel = val;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setStatus(int val) {
        status = val;
    }

    public int getStatus() {
        return status;
    }

    public void setNotes(String val) {
        notes = val;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Lists only the persistent fields as name={value} pairs, each followed by a space, with nulls
     * printed as null. The two transient global-id fields are not included.
     */
    @Override
    public String toString() {
        String str = "";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";
        str = str + "instanceId={" + instanceId + "} ";
        str = str + "mapName={" + mapName + "} ";
        str = str + "mapNameRBKey={" + mapNameRBKey + "} ";
        str = str + "description={" + description + "} ";
        str = str + "descriptionRBKey={" + descriptionRBKey + "} ";
        str = str + "globalId={" + globalId + "} ";
        str = str + "referenceCriteriaType={" + referenceCriteriaType + "} ";
        str = str + "referenceCriteriaId={" + referenceCriteriaId + "} ";
        str = str + "actionId={" + actionId + "} ";
        str = str + "runtimeType={" + runtimeType + "} ";
        str = str + "timeToLiveInMilliSeconds={" + timeToLiveInMilliSeconds + "} ";
        str = str + "execType={" + execType + "} ";
        str = str + "execPriority={" + execPriority + "} ";
        str = str + "actionToTrigger={" + actionToTrigger + "} ";
        str = str + "finalActionToTrigger={" + finalActionToTrigger + "} ";
        str = str + "minScoreToTrigger={" + minScoreToTrigger + "} ";
        str = str + "maxScoreToTrigger={" + maxScoreToTrigger + "} ";
        str = str + "logLevel={" + logLevel + "} ";
        str = str + "status={" + status + "} ";
        str = str + "notes={" + notes + "} ";
        return str;
    }
}
