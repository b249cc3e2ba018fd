/*
 * Holds one row of VRA_SESS_SET as a JPA entity: a named set with a version number, a global id, a
 * type code, a begin and end time, a stored database query string and notes. Every field is a
 * plain property with no checks. VRASessionSetHist copies these fields, except the create and
 * update times, to build history rows.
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

@Entity
@Cache(disableHits=true)
@Table(name = "VRA_SESS_SET")
public class VRASessionSet extends AlvotoBaseBean implements Serializable {
    /**
     * The key comes from VRA_SESS_SET_SEQ, one value for each insert because allocationSize is 1.
     * It is null until the entity is persisted.
     */
    @SequenceGenerator(name="VRA_SESS_SET_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_SESS_SET_SEQ")
    @Column(name="SET_ID")
    protected Long  setId;

    // audit items
    @Column(name="VERSION_NUM")
    protected int versionNumber;

    /**
     * Both timestamps are set when the object is built, and a loaded row replaces them with the
     * stored values. No method here advances updateTime or versionNumber, so the code that edits a
     * set must do that.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="NAME")
    protected String name;

    /**
     * setType is a bare int code. No constants or checks are defined in this class.
     */
    @Column(name="SET_TYPE")
    protected int setType;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="BEGIN_TIME")
    protected Date beginTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="END_TIME")
    protected Date endTime;

    /**
     * The query is kept as plain text and is never run or checked here.
     */
    @Column(name="DB_QUERY")
    protected String dbQuery;

    @Column(name="NOTES")
    protected String notes;

    public void setSetId(Long setId) {
        this.setId = setId;
    }
    public Long getSetId() {
        return setId;
    }
    /**
     * Returns setId under the generic key name, so it is null before the first persist.
     */
    public Long getPKId() {
        return getSetId();
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    public Date getUpdateTime() {
        return updateTime;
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

    public void setSetType(int setType) {
        this.setType = setType;
    }
    public int getSetType() {
        return setType;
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
     * Builds a single line of name={value} pairs, each followed by a space, in field order. Null
     * fields print as null.
     */
    public String toString() {
        String str = "";
        str += "setId={"+setId+"} ";
        str += "versionNumber={"+versionNumber+"} ";
        str += "createTime={"+createTime+"} ";
        str += "updateTime={"+updateTime+"} ";
        str += "globalId={"+globalId+"} ";
        str += "name={"+name+"} ";
        str += "setType={"+setType+"} ";
        str += "beginTime={"+beginTime+"} ";
        str += "endTime={"+endTime+"} ";
        str += "dbQuery={"+dbQuery+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
