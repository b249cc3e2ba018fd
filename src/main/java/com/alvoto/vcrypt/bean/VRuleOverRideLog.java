/*
 * Minimal persistent row pairing an override id with a creation time. The constructor timestamps
 * each new instance, the caller sets overRideId, and the provider assigns logId from a sequence on
 * insert.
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
 * disableHits makes lookups by id query the database rather than return an instance from the
 * shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_OVERRIDE_LOGS")
public class VRuleOverRideLog extends AlvotoBaseBean implements Serializable {
    /**
     * One sequence value is fetched per insert; logId is null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_OVERRIDE_LOGS_SEQ")
    @SequenceGenerator(name="VR_OVERRIDE_LOGS_SEQ", allocationSize=1)
    @Column(name="LOG_ID")
    protected Long logId;

    @Column(name="OVER_RIDE_ID")
    protected Long overRideId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime;

    /**
     * Stamps createTime at construction, so an instance built now but persisted later keeps the
     * construction time unless setCreateTime replaces it. When the provider loads a row, it
     * overwrites the field with the stored column value.
     */
    public VRuleOverRideLog() {
        createTime = new Date();
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return this.logId;
    }

    public Long getPKId()  {
        return getLogId();
    }

    public void setOverRideId(Long overRideId) {
        this.overRideId = overRideId;
    }

    public Long getOverRideId() {
        return this.overRideId;    
    }
    
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return this.createTime;    
    }
    
    /**
     * Prints the three columns as name={value} pairs, for example logId={null} for an instance not
     * yet persisted.
     */
    public String toString() {
        String str = "";
        str += "logId={" + this.logId + "} ";
        str += "overRideId={" + this.overRideId + "} ";
        str += "createTime={" + this.createTime + "} ";
        return str;
    }
}
