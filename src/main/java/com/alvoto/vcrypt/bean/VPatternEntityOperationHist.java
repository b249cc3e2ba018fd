/*
 * Maps one row of V_PAT_ENT_OPER_HIST, a time-stamped copy of a VPatternEntityOperation row with
 * its own LOG_ID key. The copying constructor takes every persistent column of the operation
 * except its create and update times. It then sets fromTime to now and toTime to null. The access
 * login id and IP address stay null until set. EclipseLink's @Cache(disableHits=true) sends
 * primary-key lookups to the database instead of returning a cached instance. LOG_ID comes from
 * V_PAT_ENT_OPER_HIST_SEQ, with allocationSize=1 drawing one value per insert.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;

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
 * Table V_PAT_ENT_OPER_HIST
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_PAT_ENT_OPER_HIST")
public class VPatternEntityOperationHist extends AlvotoBaseBean implements Serializable  {

    // Table V_PAT_ENT_OPER_HIST column(s)
    @SequenceGenerator(name="V_PAT_ENT_OPER_HIST_SEQ", allocationSize=1) 
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_PAT_ENT_OPER_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * The copying constructor sets this to the current time, while the no-arg constructor leaves
     * it null; TemporalType.TIMESTAMP stores both date and time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected java.util.Date fromTime;

    /**
     * The copying constructor leaves this null, so a fresh snapshot has no end time until
     * setToTime is called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected java.util.Date toTime;

    /**
     * Neither constructor sets this; it stays null unless setAccessLoginId is called before
     * saving.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * The operation row this snapshot was taken from. It is an ordinary column here, not the key,
     * and nothing in this mapping makes it unique across history rows.
     */
    @Column(name="OPER_ID")
    protected Long operationId;


    @Column(name="GLOBAL_ID")
    protected String globalId;


    @Column(name="LABEL")
    protected String name;


    @Column(name="LABEL_RBKEY")
    protected String nameRBKey;


    @Column(name="DESCRIPTION")
    protected String description;


    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;


    @Column(name="PAT_ENT_ID")
    protected Long patternEntityId;


    @Column(name="OPER_TYPE")
    protected int operationType;


    /**
     * Copied from the operation by the copying constructor. With the no-arg constructor it stays
     * 0, which matches none of VPatternEntityOperation's STATUS_ constants.
     */
    @Column(name="STATUS")
    protected int status;


    @Column(name="NOTES")
    protected String notes;

    public VPatternEntityOperationHist() {
    }

    /**
     * Reads the source's protected fields directly, which the shared package allows; a null
     * argument throws NullPointerException at the first assignment. String and Long are immutable,
     * so later setter calls on the source leave this snapshot unchanged. Example: a source with
     * operationId 42 and status 2 gives a snapshot with operationId 42, status 2 and logId null
     * until persisted.
     */
    public VPatternEntityOperationHist(VPatternEntityOperation vPatternEntityOperation) {
        operationId = vPatternEntityOperation.operationId;
        globalId = vPatternEntityOperation.globalId;
        name = vPatternEntityOperation.name;
        nameRBKey = vPatternEntityOperation.nameRBKey;
        description = vPatternEntityOperation.description;
        descriptionRBKey = vPatternEntityOperation.descriptionRBKey;
        patternEntityId = vPatternEntityOperation.patternEntityId;
        operationType = vPatternEntityOperation.operationType;
        status = vPatternEntityOperation.status;
        notes = vPatternEntityOperation.notes;
        // Values for specific to history table
        fromTime = new java.util.Date();
        toTime = null;
    }

    public void setLogId(Long inLogId) {
        logId = inLogId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Reports this row's own LOG_ID as the key, not the copied operationId.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(java.util.Date inFromTime) {
        fromTime = inFromTime;
    }

    public java.util.Date getFromTime() {
        return fromTime;
    }

    public void setToTime(java.util.Date inToTime) {
        toTime = inToTime;
    }

    public java.util.Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String inAccessLoginId) {
        accessLoginId = inAccessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String inAccessIPAddress) {
        accessIPAddress = inAccessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setOperationId(Long inOperationId) {
        operationId = inOperationId;
    }

    public Long getOperationId() {
        return operationId;
    }

    public void setGlobalId(String inGlobalId) {
        globalId = inGlobalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setName(String inName) {
        name = inName;
    }

    public String getName() {
        return name;
    }

    public void setNameRBKey(String inNameRBKey) {
        nameRBKey = inNameRBKey;
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescription(String inDescription) {
        description = inDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String inDescriptionRBKey) {
        descriptionRBKey = inDescriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setPatternEntityId(Long inPatternEntityId) {
        patternEntityId = inPatternEntityId;
    }

    public Long getPatternEntityId() {
        return patternEntityId;
    }

    public void setOperationType(int inOperationType) {
        operationType = inOperationType;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setStatus(int inStatus) {
        status = inStatus;
    }

    public int getStatus() {
        return status;
    }


    public void setNotes(String inNotes) {
        notes = inNotes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Prints the history-only columns first and then the copied operation columns, each as
     * name={value}, with null printed as null.
     */
    public String toString() {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "operationId={" + operationId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "patternEntityId={" + patternEntityId + "} ";
        str += "operationType={" + operationType + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
