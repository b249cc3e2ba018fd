/*
 * Maps one row of VT_DATA_DEF_HIST, a snapshot of a VTDataDef's values over a span of time. The
 * snapshot constructor copies the parent's key, global id, labels, descriptions, resource-bundle
 * keys, definition key, status, type, two flags and notes. It then sets fromTime to now and leaves
 * toTime null as the open end of the span. The row's own identity is logId from its own sequence,
 * and dataDefId is a plain column, so one data definition can have many history rows. The login id
 * and IP address of the access are not taken from the parent and stay null until set.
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
@Table(name="VT_DATA_DEF_HIST")
@Cache(disableHits=true)
public class VTDataDefHist extends AlvotoBaseBean implements Serializable {

    /**
     * JPA needs this no-argument constructor to build rows it reads. Every field keeps its Java
     * default, so both flags are false and status is 0.
     */
    public VTDataDefHist() {}

    // Snapshot of the parent's current values, valid from now with an open end.
    public VTDataDefHist(VTDataDef parent) {
        // Reads VTDataDef's fields directly, which relies on them being visible within the
        // package. A null parent raises NullPointerException at this first read, and the
        // constructor returns no object.
        this.dataDefId = parent.dataDefId;
        this.globalId = parent.globalId;
        this.name = parent.name;
        this.nameRBKey = parent.nameRBKey;
        this.description = parent.description;
        this.descriptionRBKey = parent.descriptionRBKey;
        this.dataDefKey = parent.dataDefKey;
        this.status = parent.status;
        this.dataDefType = parent.dataDefType;
        this.isRequired = parent.isRequired;
        this.isAutoCreated = parent.isAutoCreated;
        this.notes = parent.notes;
        // fromTime and toTime together mark when the copied values held. A null toTime means the
        // snapshot is still current.
        this.fromTime = new Date();
        this.toTime = null;
    }


    /**
     * This sequence is independent of the data definition's own key. allocationSize=1 means no ids
     * are reserved ahead and logId is null until the persist.
     */
    @SequenceGenerator(name="VT_DATA_DEF_HIST_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO,generator="VT_DATA_DEF_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    public void setLogId(Long logId) { this.logId = logId; }

    public Long getLogId() { return logId; }

    /**
     * Returns logId, so base-bean code keyed on getPKId addresses this history row and not the
     * data definition it copies.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }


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


    /**
     * Not part of the snapshot. The constructor leaves it null for the caller to fill in.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    public void setAccessLoginId(String accessLoginId) { this.accessLoginId = accessLoginId; }

    public String getAccessLoginId() { return accessLoginId; }


    /**
     * The named converter is declared and applied to this one column, so the class it names
     * decides the form stored in ACCESS_IP_ADDR.
     */
    @Converter(name="IP Address",
                converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    public void setAccessIPAddress(String accessIPAddress) { this.accessIPAddress = accessIPAddress; }

    public String getAccessIPAddress() { return accessIPAddress; }


    /**
     * Not a key here. The same value repeats across all snapshots of one data definition.
     */
    @Column(name="DATA_DEF_ID")
    protected Long dataDefId;

    public void setDataDefId(Long dataDefId) { this.dataDefId = dataDefId; }

    public Long getDataDefId() { return dataDefId; }


    @Column(name="GLOBAL_ID")
    protected String globalId;

    public void setGlobalId(String globalId) { this.globalId = globalId; }

    public String getGlobalId() { return globalId; }


    @Column(name="LABEL")
    protected String name;

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }


    @Column(name="LABEL_RBKEY")
    protected String nameRBKey;

    public void setNameRBKey(String nameRBKey) { this.nameRBKey = nameRBKey; }

    public String getNameRBKey() { return nameRBKey; }


    @Column(name="DESCRIPTION")
    protected String description;

    public void setDescription(String description) { this.description = description; }

    public String getDescription() { return description; }


    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;

    public void setDescriptionRBKey(String descriptionRBKey) { this.descriptionRBKey = descriptionRBKey; }

    public String getDescriptionRBKey() { return descriptionRBKey; }


    @Column(name="DATA_DEF_KEY")
    protected String dataDefKey;

    public void setDataDefKey(String dataDefKey) { this.dataDefKey = dataDefKey; }

    public String getDataDefKey() { return dataDefKey; }


    @Column(name="STATUS")
    protected int status;

    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }


    /**
     * Copied as-is from the parent. This class defines no type codes, so it is 0 on an instance
     * from the no-arg constructor.
     */
    @Column(name="DATA_DEF_TYPE")
    protected int dataDefType;

    public void setDataDefType(int dataDefType) { this.dataDefType = dataDefType; }

    public int getDataDefType() { return dataDefType; }


    /**
     * Starts false. The snapshot constructor overwrites it with the parent's value.
     */
    @Column(name="IS_REQUIRED")
    protected boolean isRequired = false;

    public void setIsRequired(boolean isRequired) { this.isRequired = isRequired; }

    public boolean getIsRequired() { return isRequired; }


    @Column(name="IS_AUTO_CREATED")
    protected boolean isAutoCreated = false;

    public void setIsAutoCreated(boolean isAutoCreated) { this.isAutoCreated = isAutoCreated; }

    public boolean getIsAutoCreated() { return isAutoCreated; }


    @Column(name="NOTES")
    protected String notes;

    public void setNotes(String notes) { this.notes = notes; }

    public String getNotes() { return notes; }


    /**
     * Prints the audit fields first and then the copied values, each as name={value} with a
     * trailing space. For example, a snapshot of a required definition includes isRequired={true}
     * and toTime={null}.
     */
    public String toString() {
        String str = "";
        str += "logId={"+this.logId+"} ";
        str += "fromTime={"+this.fromTime+"} ";
        str += "toTime={"+this.toTime+"} ";
        str += "accessLoginId={"+this.accessLoginId+"} ";
        str += "accessIPAddress={"+this.accessIPAddress+"} ";
        str += "dataDefId={"+this.dataDefId+"} ";
        str += "globalId={"+this.globalId+"} ";
        str += "name={"+this.name+"} ";
        str += "nameRBKey={"+this.nameRBKey+"} ";
        str += "description={"+this.description+"} ";
        str += "descriptionRBKey={"+this.descriptionRBKey+"} ";
        str += "dataDefKey={"+this.dataDefKey+"} ";
        str += "status={"+this.status+"} ";
        str += "dataDefType={"+this.dataDefType+"} ";
        str += "isRequired={"+this.isRequired+"} ";
        str += "isAutoCreated={"+this.isAutoCreated+"} ";
        str += "notes={"+this.notes+"} ";

        return str;
    }
}
