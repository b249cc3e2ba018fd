/*
 * Persists one exception record in VR_EXCEPTION, tying an override id to an integer exception
 * type, name and value. The primary key comes from the VR_EXCEPTION_SEQ sequence and is stored in
 * the OVER_RIDE_ID column, while the separate overRideId field maps to OVERRIDE_ID. The creation
 * and update timestamps are set when the object is built and change only through their setters.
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
@Table(name="VR_EXCEPTION")
public class VRuleException
extends AlvotoBaseBean
implements Serializable
{

    /**
     * The generated id is held in exceptionId but written to the OVER_RIDE_ID column; one value is
     * drawn from the sequence for each insert.
     */
    @SequenceGenerator(name = "VR_EXCEPTION_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_EXCEPTION_SEQ")
    @Column (name="OVER_RIDE_ID")
    protected Long exceptionId;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="CREATE_TIME")
    protected Date createTime = new Date ();

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="UPDATE_TIME")
    protected Date updateTime = new Date ();

    /**
     * Separate from the primary key above: this field maps to OVERRIDE_ID, without the underscore,
     * and nothing in this class fills it automatically.
     */
    @Column (name="OVERRIDE_ID")
    protected Long overRideId;

    @Column (name="EXCEPTION_TYPE")
    protected int exceptionType;

    /**
     * The exception name is stored as an int code, not as text, like the type and value fields;
     * all three default to 0.
     */
    @Column (name="EXCEPTION_NAME")
    protected int exceptionName;

    @Column (name="EXCEPTION_VALUE")
    protected int exceptionValue;

    public void setExceptionId(Long exceptionId) {
        this.exceptionId = exceptionId;
    }

    public Long getExceptionId() {
        return exceptionId;
    }

    /**
     * Returns the sequence-generated exceptionId, not overRideId.
     */
    @Override
    public Long getPKId() {
        return getExceptionId();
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

    public void setOverRideId(Long overRideId) {
        this.overRideId = overRideId;
    }

    public Long getOverRideId() {
        return overRideId;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionName(int exceptionName) {
        this.exceptionName = exceptionName;
    }

    public int getExceptionName() {
        return exceptionName;
    }

    public void setExceptionValue(int exceptionValue) {
        this.exceptionValue = exceptionValue;
    }

    public int getExceptionValue() {
        return exceptionValue;
    }

    /**
     * Lists the fields as name={value} pairs, each followed by a space; exceptionId prints null
     * before the first insert.
     */
    @Override
    public String toString () {
        String str = "";
        str += "exceptionId={" + exceptionId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "overRideId={" + overRideId + "} ";
        str += "exceptionType={" + exceptionType + "} ";
        str += "exceptionName={" + exceptionName + "} ";
        str += "exceptionValue={" + exceptionValue + "} ";
        return str;
    }

}
