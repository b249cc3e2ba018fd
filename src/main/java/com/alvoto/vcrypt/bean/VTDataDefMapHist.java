/*
 * JPA entity for table VT_DATA_DEF_MAP_HIST that keeps snapshots of VTDataDefMap rows. The copy
 * constructor takes the parent's persisted attributes and opens a validity interval that starts
 * now and has no end. Each snapshot has its own key, logId, from a separate sequence. mapId is an
 * ordinary column, so many history rows can refer to the same map row. The accessLoginId and
 * accessIPAddress fields record access details and are filled in separately from the copy.
 */
package com.alvoto.vcrypt.bean;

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

@Entity
@Cache(disableHits=true)
@Table(name="VT_DATA_DEF_MAP_HIST")
public class VTDataDefMapHist extends AlvotoBaseBean implements Serializable {


    /**
     * This is the history table's own key. With allocationSize 1, each snapshot insert consumes
     * one value from VT_DATA_DEF_MAP_HIST_SEQ.
     */
    @SequenceGenerator(name="VT_DATA_DEF_MAP_HIST_SEQ",
                           allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_MAP_HIST_SEQ" )
    @Column(name = "LOG_ID")
    protected java.lang.Long logId;

    /**
     * fromTime and toTime bound the period a snapshot describes. The copy constructor sets
     * fromTime to the current time and leaves toTime null, which leaves the interval open-ended
     * until some caller sets toTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected java.util.Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected java.util.Date toTime;

    /**
     * The copy constructor does not set this, so it stays null unless the caller fills it before
     * persisting.
     */
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @org.eclipse.persistence.annotations.Converter(
        name="IP Address",
        converterClass=com.alvoto.common.toplink.TOPLinkIPAttributeTransformer.class
    )
    @org.eclipse.persistence.annotations.Convert("IP Address")

    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * This copies the parent's key and is not unique here; one mapId can appear in any number of
     * history rows.
     */
    @Column(name = "MAP_ID")
    protected java.lang.Long mapId;

    @Column(name = "GLOBAL_ID")
    protected String globalId;

    @Column(name = "LABEL")
    protected String name;

    @Column(name = "LABEL_RBKEY")
    protected String nameRBKey;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;

    @Column(name = "DATA_DEF_ID")
    protected java.lang.Long dataDefId;

    /**
     * A primitive int copied from the parent, so it is 0 if the parent never set it.
     */
    @Column(name = "PARENT_OBJ_TYPE")
    protected int parentObjectType;

    @Column(name = "PARENT_OBJECT_ID")
    protected java.lang.Long parentObjectId;

    @Column(name = "RELATION_TYPE")
    protected String relationType;

    @Column(name = "NOTES")
    protected String notes;


    public void setLogId(java.lang.Long logId) {
        this.logId = logId;
    }

    public java.lang.Long getLogId() {
        return logId;
    }

    /**
     * The generic key here is logId, not mapId. Code that finds rows by getPKId addresses
     * individual snapshots.
     */
    public java.lang.Long getPKId() {
        return getLogId();
    }

    public void setFromTime(java.util.Date fromTime) {
        this.fromTime = fromTime;
    }

    public java.util.Date getFromTime() {
        return fromTime;
    }

    public void setToTime(java.util.Date toTime) {
        this.toTime = toTime;
    }

    public java.util.Date getToTime() {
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

    public void setMapId(java.lang.Long mapId) {
        this.mapId = mapId;
    }

    public java.lang.Long getMapId() {
        return mapId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = nameRBKey;
    }

    public String getNameRBKey() {
        return nameRBKey;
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

    public void setDataDefId(java.lang.Long dataDefId) {
        this.dataDefId = dataDefId;
    }

    public java.lang.Long getDataDefId() {
        return dataDefId;
    }

    public void setParentObjectType(int parentObjectType) {
        this.parentObjectType = parentObjectType;
    }

    public int getParentObjectType() {
        return parentObjectType;
    }

    public void setParentObjectId(java.lang.Long parentObjectId) {
        this.parentObjectId = parentObjectId;
    }

    public java.lang.Long getParentObjectId() {
        return parentObjectId;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }



    /**
     * JPA uses the no-argument constructor to build instances when loading rows. It leaves every
     * field null or 0, including fromTime.
     */
    public VTDataDefMapHist() {
    }

    /**
     * Reads the parent's protected fields directly, which the shared package allows, and copies
     * each persisted column that both tables have. createTime and updateTime have no column here,
     * and the transient global-id fields are not copied. logId, accessLoginId and accessIPAddress
     * stay null. A null parent throws NullPointerException on the first assignment.
     */
    public VTDataDefMapHist(VTDataDefMap parent) {
        mapId = parent.mapId;
        globalId = parent.globalId;
        name = parent.name;
        nameRBKey = parent.nameRBKey;
        description = parent.description;
        descriptionRBKey = parent.descriptionRBKey;
        dataDefId = parent.dataDefId;
        parentObjectType = parent.parentObjectType;
        parentObjectId = parent.parentObjectId;
        relationType = parent.relationType;
        notes = parent.notes;
        // The snapshot start is the moment of construction, not the parent's updateTime. If the
        // history object is built some time after the change, these two times differ.
        fromTime =  new java.util.Date();
        toTime = null;
    }


    /**
     * Lists the history-specific fields first, then the copied fields in the same order as
     * VTDataDefMap.toString. Nulls print as "null", so an open interval shows "toTime={null} ".
     */
    public String toString() {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "mapId={" + mapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "dataDefId={" + dataDefId + "} ";
        str += "parentObjectType={" + parentObjectType + "} ";
        str += "parentObjectId={" + parentObjectId + "} ";
        str += "relationType={" + relationType + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }


}
