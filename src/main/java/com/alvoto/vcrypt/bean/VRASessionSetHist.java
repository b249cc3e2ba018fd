/*
 * Holds one row of VRA_SESS_SET_HIST, a snapshot of a VRASessionSet plus the login and IP address
 * of the change. The copy constructor takes the set's id, version, global id, name, type, begin
 * and end times, query and notes, but not its create or update time. It stamps fromTime with the
 * current time and leaves toTime null. The caller must set accessLoginId and accessIPAddress,
 * which the constructor does not touch. logId is this row's own key, so one setId can appear in
 * many history rows.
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
@Cache(disableHits=true)
@Table(name = "VRA_SESS_SET_HIST")
public class VRASessionSetHist extends AlvotoBaseBean implements Serializable {
    /**
     * The history key comes from its own sequence, separate from setId, with one value drawn for
     * each insert.
     */
    @SequenceGenerator(name="VRA_SESS_SET_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_SESS_SET_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long  logId;

    // audit items
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /**
     * The copy constructor leaves this null, and only a caller can set it later.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * Stored and read through the TOPLinkIPAttributeTransformer converter, registered under the
     * name IP Address.
     */
    @Converter(
            name = "IP Address",
            converterClass = TOPLinkIPAttributeTransformer.class
    )
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    // RA session set properties
    @Column(name="SET_ID")
    protected Long setId;

    /**
     * Copied as is from the parent, so it records which version of the set this snapshot captured.
     */
    @Column(name="VERSION_NUM")
    protected int versionNumber;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="SET_TYPE")
    protected int setType;

    @Column(name="NAME")
    protected String name;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="BEGIN_TIME")
    protected Date beginTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="END_TIME")
    protected Date endTime;

    @Column(name="DB_QUERY")
    protected String dbQuery;

    @Column(name="NOTES")
    protected String notes;

    /**
     * The no-arg constructor is used by JPA when it loads rows. It leaves every field null or 0.
     */
    public VRASessionSetHist() {
    }

    /**
     * Reads the parent's protected fields directly, which works because both classes are in the
     * same package. A null parent throws NullPointerException. beginTime and endTime share the
     * parent's Date objects rather than copies of them.
     */
    public VRASessionSetHist(VRASessionSet parent) {
        this.setId = parent.setId;
        this.versionNumber = parent.versionNumber;
        this.globalId = parent.globalId;
        this.name = parent.name;
        this.setType = parent.setType;
        this.beginTime = parent.beginTime;
        this.endTime = parent.endTime;
        this.dbQuery = parent.dbQuery;
        this.notes = parent.notes;

        // The snapshot time is the moment of construction, not the parent's updateTime.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }
    public Long getLogId() {
        return logId;
    }
    /**
     * Returns logId, not the setId this row records.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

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

    public void setSetId(Long setId) {
        this.setId = setId;
    }
    public Long getSetId() {
        return setId;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }
    public String getGlobalId() {
        return globalId;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }
    public int getSetType() {
        return setType;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }
    public Date getBeginTime() {
        return beginTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public Date getEndTime() {
        return endTime;
    }

    public void setDbQuery(String dbQuery) {
        this.dbQuery = dbQuery;
    }
    public String getDbQuery() {
        return dbQuery;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getNotes() {
        return notes;
    }

    /**
     * Lists the audit fields first, then the copied set fields, as name={value} pairs each
     * followed by a space. Null fields print as null.
     */
    public String toString() {
        String str = "";
        str += "logId={"+logId+"} ";
        str += "fromTime={"+fromTime+"} ";
        str += "toTime={"+toTime+"} ";
        str += "accessLoginId={"+accessLoginId+"} ";
        str += "accessIPAddress={"+accessIPAddress+"} ";
        str += "setId={"+setId+"} ";
        str += "versionNumber={"+versionNumber+"} ";
        str += "globalId={"+globalId+"} ";
        str += "setType={"+setType+"} ";
        str += "name={"+name+"} ";
        str += "beginTime={"+beginTime+"} ";
        str += "endTime={"+endTime+"} ";
        str += "dbQuery={"+dbQuery+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
