/*
 * Maps one row of VT_ELEM_DEF_TRANS_HIST, a snapshot of a VTDataDefElementTranslation's values
 * over a span of time. The snapshot constructor copies the parent's persisted values, stamps
 * fromTime with the current time and leaves toTime null to mark the version as still open.
 * accessLoginId and accessIPAddress are not taken from the parent and remain for the caller to
 * set. The row's own key is logId from a separate sequence, while destMapId is an ordinary column,
 * so one translation can have many history rows told apart by their time spans. Closing a version
 * means setting toTime, which nothing in this class does.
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
@Table(name="VT_ELEM_DEF_TRANS_HIST")
@Cache(disableHits=true)
public class VTDataDefElementTranslationHist extends AlvotoBaseBean implements Serializable {

    /**
     * JPA needs this no-argument constructor to build rows read from the table. It leaves every
     * field at its Java default, including status 0.
     */
    public VTDataDefElementTranslationHist() {}

    // Snapshot of the parent's current values, valid from now with an open end.
    public VTDataDefElementTranslationHist(VTDataDefElementTranslation parent) {
        // Reads the parent's protected fields directly, which works because both classes share a
        // package. A null parent throws NullPointerException here. createTime, updateTime and the
        // parent's two transient global-id strings are not copied.
        this.destMapId = parent.destMapId;
        this.globalId = parent.globalId;
        this.name = parent.name;
        this.nameRBKey = parent.nameRBKey;
        this.description = parent.description;
        this.descriptionRBKey = parent.descriptionRBKey;
        this.translationScheme = parent.translationScheme;
        this.translationParams = parent.translationParams;
        this.translationId = parent.translationId;
        this.destElementDefId = parent.destElementDefId;
        this.status = parent.status;
        this.notes = parent.notes;
        // Uses the JVM clock at construction, not the time of the persist or the parent's
        // updateTime.
        this.fromTime = new Date();
        // A null toTime marks the open end. It is set explicitly, even though null is already the
        // default.
        this.toTime = null;
    }


    /**
     * This sequence is separate from the parent's, so logId values bear no relation to destMapId.
     * allocationSize=1 takes one value per insert.
     */
    @SequenceGenerator(name="VT_ELEM_DEF_TRANS_HIST_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO,generator="VT_ELEM_DEF_TRANS_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    public void setLogId(Long logId) { this.logId = logId; }

    public Long getLogId() { return logId; }

    /**
     * Reports logId rather than destMapId, so generic lookups by primary key reach a single
     * history row, not the translation it records.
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


    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    public void setAccessLoginId(String accessLoginId) { this.accessLoginId = accessLoginId; }

    public String getAccessLoginId() { return accessLoginId; }


    @Converter(name="IP Address",
                converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    public void setAccessIPAddress(String accessIPAddress) { this.accessIPAddress = accessIPAddress; }

    public String getAccessIPAddress() { return accessIPAddress; }


    @Column(name="DEST_MAP_ID")
    protected Long destMapId;

    public void setDestMapId(Long destMapId) { this.destMapId = destMapId; }

    public Long getDestMapId() { return destMapId; }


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


    @Column(name="TRANS_SCHEME")
    protected int translationScheme;

    public void setTranslationScheme(int translationScheme) { this.translationScheme = translationScheme; }

    public int getTranslationScheme() { return translationScheme; }


    @Column(name="TRANS_PARAMS")
    protected String translationParams;

    public void setTranslationParams(String translationParams) { this.translationParams = translationParams; }

    public String getTranslationParams() { return translationParams; }


    @Column(name="TRANS_ID")
    protected Long translationId;

    public void setTranslationId(Long translationId) { this.translationId = translationId; }

    public Long getTranslationId() { return translationId; }


    @Column(name="DEST_ELEMENT_ID")
    protected Long destElementDefId;

    public void setDestElementDefId(Long destElementDefId) { this.destElementDefId = destElementDefId; }

    public Long getDestElementDefId() { return destElementDefId; }


    /**
     * No default here. A snapshot takes the parent's status, while an instance from the no-arg
     * constructor holds 0, which matches none of the parent's STATUS_ codes.
     */
    @Column(name="STATUS")
    protected int status;

    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }


    @Column(name="NOTES")
    protected String notes;

    public void setNotes(String notes) { this.notes = notes; }

    public String getNotes() { return notes; }


    /**
     * Lists the audit fields first and then the copied values, each as name={value} followed by a
     * space. A snapshot that has just been built prints logId={null} and toTime={null}.
     */
    public String toString() {
        String str = "";
        str += "logId={"+this.logId+"} ";
        str += "fromTime={"+this.fromTime+"} ";
        str += "toTime={"+this.toTime+"} ";
        str += "accessLoginId={"+this.accessLoginId+"} ";
        str += "accessIPAddress={"+this.accessIPAddress+"} ";
        str += "destMapId={"+this.destMapId+"} ";
        str += "globalId={"+this.globalId+"} ";
        str += "name={"+this.name+"} ";
        str += "nameRBKey={"+this.nameRBKey+"} ";
        str += "description={"+this.description+"} ";
        str += "descriptionRBKey={"+this.descriptionRBKey+"} ";
        str += "translationScheme={"+this.translationScheme+"} ";
        str += "translationParams={"+this.translationParams+"} ";
        str += "translationId={"+this.translationId+"} ";
        str += "destElementDefId={"+this.destElementDefId+"} ";
        str += "status={"+this.status+"} ";
        str += "notes={"+this.notes+"} ";

        return str;
    }
}
