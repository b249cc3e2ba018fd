/*
 * Records one history row for a rule-to-condition map entry, which JPA persists into
 * VR_RULE_CONDN_MAP_HIST. The copying constructor takes the map's fields from a VRuleConditionMap,
 * sets fromTime to the current time and leaves toTime null, so a fresh row describes a state that
 * began now and has no recorded end. That constructor does not fill the audit fields accessLoginId
 * and accessIPAddress, so they stay null until their setters are called. Each row has its own
 * sequence-generated logId, separate from the copied mapId.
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
 * Cache hits are disabled for this entity, so lookups go to the database instead of being answered
 * from the EclipseLink shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULE_CONDN_MAP_HIST")
public class VRuleConditionMapHist
extends AlvotoBaseBean
implements Serializable
{

    /**
     * No-argument constructor that JPA uses to build rows read from the table; every field keeps
     * its Java default, so fromTime and toTime start null and the int fields start at 0.
     */
    public VRuleConditionMapHist () {
    }

    /** Create a history record for the specified object.
     * @param parent bean for which the history record is to be logged.
     */
    public VRuleConditionMapHist (VRuleConditionMap parent) {
        // Copies the parent's values field by field, and a null parent throws NullPointerException
        // here before anything is set. Only the map's own columns are copied: logId is filled from
        // the sequence on insert, and the access fields stay null.
        mapId = parent.mapId;
        globalId = parent.globalId;
        versionId = parent.versionId;
        mapName = parent.mapName;
        mapNameRBKey = parent.mapNameRBKey;
        description = parent.description;
        descriptionRBKey = parent.descriptionRBKey;
        ruleId = parent.ruleId;
        conditionId = parent.conditionId;
        status = parent.status;
        isPreCondition = parent.isPreCondition;
        displayOrder = parent.displayOrder;
        executionOrder = parent.executionOrder;
        notes = parent.notes;

        // The record's validity interval opens at construction time. A null toTime marks it as
        // still open, and only a later setToTime call closes it.
        fromTime = new Date ();
        toTime = null;
    }

    /**
     * With allocationSize 1, each new history row takes its own value from the sequence rather
     * than drawing from a preallocated block.
     */
    @SequenceGenerator(name = "VR_RULE_CONDN_MAP_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_MAP_HIST_SEQ")
    @Column (name="LOG_ID")
    protected Long logId;


    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="FROM_TIME")
    protected Date fromTime;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="TO_TIME")
    protected Date toTime;

    @Column (name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * The IP address string goes through TOPLinkIPAttributeTransformer, registered here under the
     * name "IP Address", whenever it is written to or read from ACCESS_IP_ADDR.
     */
    @Converter(
            name="IP Address",
            converterClass=TOPLinkIPAttributeTransformer.class
        )
    @Convert("IP Address")
    @Column (name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Key of the map entry this row snapshots. It is a plain column, not the primary key, so many
     * history rows can share one mapId.
     */
    @Column (name="MAP_ID")
    protected Long mapId;

    @Column (name="GLOBAL_ID")
    protected String globalId;

    @Column (name="VERSION_ID")
    protected Long versionId;

    @Column (name="MAP_NAME")
    protected String mapName;

    @Column (name="MAP_NAME_RBKEY")
    protected String mapNameRBKey;

    @Column (name="DESCRIPTION")
    protected String description;

    @Column (name="DESC_RBKEY")
    protected String descriptionRBKey;

    @Column (name="RULE_ID")
    protected Long ruleId;

    @Column (name="CONDN_ID")
    protected Long conditionId;

    /**
     * Copied from the parent exactly as it is, with no check or default; a row built with the
     * no-argument constructor holds 0 until setStatus is called.
     */
    @Column (name="MAP_STATUS")
    protected int status;

    @Column (name="IS_PRECONDN")
    protected boolean isPreCondition;

    @Column (name="DISP_ORDER_NUMBER")
    protected int displayOrder;

    @Column (name="EXEC_ORDER_NUMBER")
    protected int executionOrder;

    @Column (name="NOTES")
    protected String notes;

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Returns the history row's own logId, not the mapId of the entry it snapshots, so two
     * snapshots of the same map entry give different keys.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    /**
     * Passing a date here closes the interval that the copying constructor left open.
     */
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

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapNameRBKey(String mapNameRBKey) {
        this.mapNameRBKey = mapNameRBKey;
    }

    public String getMapNameRBKey() {
        return mapNameRBKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public Long getConditionId() {
        return conditionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setIsPreCondition(boolean isPreCondition) {
        this.isPreCondition = isPreCondition;
    }

    public boolean getIsPreCondition() {
        return isPreCondition;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setExecutionOrder(int executionOrder) {
        this.executionOrder = executionOrder;
    }

    public int getExecutionOrder() {
        return executionOrder;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds one line of name={value} pairs in field order, each followed by a space. Null fields
     * print as null and Dates use Date.toString; for example, a row that has not been persisted
     * yet begins with logId={null}.
     */
    @Override
    public String toString () {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "mapId={" + mapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "mapName={" + mapName + "} ";
        str += "mapNameRBKey={" + mapNameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "conditionId={" + conditionId + "} ";
        str += "status={" + status + "} ";
        str += "isPreCondition={" + isPreCondition + "} ";
        str += "displayOrder={" + displayOrder + "} ";
        str += "executionOrder={" + executionOrder + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
