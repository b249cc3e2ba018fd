/*
 * JPA entity for VRA_CONFIG_PROP_HIST: a snapshot of one VRAConfigProperty row, valid over the
 * period from fromTime to toTime. The copy constructor takes the property's id, version, global
 * id, config id, name, value, type, secure flag, status, description and notes. It opens the
 * period at the current time with toTime null. Login and IP address are not set by either
 * constructor and must be set by the caller. The IP column goes through the
 * TOPLinkIPAttributeTransformer converter, and each row gets its own LOG_ID from a separate
 * sequence.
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
  * History table for VRA_CONFIG_PROP
  */
@Entity
@Cache(disableHits=true)
@Table(name="VRA_CONFIG_PROP_HIST")
public class VRAConfigPropertyHist extends AlvotoBaseBean implements Serializable
{
    /**
     * Each history row takes its own key, one sequence value per insert, so one propertyId can
     * appear in many rows.
     */
    @SequenceGenerator(name="VRA_CONFIG_PROP_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_CONFIG_PROP_HIST_SEQ")
	@Column(name="LOG_ID")
    protected Long logId;
    /**
     * Bounds of the period the snapshot covers. toTime is null after the copy constructor, which
     * leaves the period open.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;
    /**
     * Not set by either constructor, so callers fill it in before persisting.
     */
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;
    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;
    /**
     * Links to the VRAConfigProperty row by value only, with no JPA relationship.
     */
    @Column(name = "PROPERTY_ID")
    protected Long propertyId;
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Column(name = "GLOBAL_ID")
    protected String globalId;
    /**
     * Copied from the property, so history can be selected by configuration without going through
     * the property table.
     */
    @Column(name = "CONFIG_ID")
    protected Long configId;
    @Column(name = "PROP_NAME")
    protected String name;
    @Column(name = "PROP_VALUE")
    protected String value;
    @Column(name = "PROP_TYPE")
    protected int propType;
    /**
     * Defaults to false for rows built with the no-arg constructor. The copy constructor
     * overwrites it with base's flag.
     */
    @Column(name = "IS_SECURE")
    protected boolean isEncrypted = false;
    @Column(name="STATUS")
    protected int status;
    @Column(name = "DESCRIPTION")
    protected String description;
    @Column(name = "NOTES")
    protected String notes;

    /**
     * The no-arg constructor JPA uses for loaded rows. Every field keeps its default.
     */
    public VRAConfigPropertyHist()
    {
    }

    /**
     * Reads base's protected fields directly, which works because both classes share a package. A
     * null base throws NullPointerException. The base's createTime, updateTime and transient
     * _configId_globalId are not copied.
     */
    public VRAConfigPropertyHist(VRAConfigProperty base)
    {
        this.propertyId = base.propertyId;
        this.versionNumber = base.versionNumber;
        this.globalId = base.globalId;
        this.configId = base.configId;
        this.name = base.name;
        this.value = base.value;
        this.propType = base.propType;
        this.isEncrypted = base.isEncrypted;
        this.status = base.status;
        this.description = base.description;
        this.notes = base.notes;

        // The period starts when the snapshot is taken, not at base's updateTime.
        this.fromTime = new java.util.Date();
        this.toTime = null;
    }

    public void setLogId(Long value)
    {
        this.logId = value;
    }

    public Long getLogId()
    {
        return this.logId;
    }

    @Override
    public Long getPKId()
    {
      // The key is logId, not the propertyId being recorded.
      return getLogId();
    }

    public void setFromTime(Date value)
    {
        this.fromTime = value;
    }

    public Date getFromTime()
    {
        return this.fromTime;
    }

    public void setToTime(Date value)
    {
        this.toTime = value;
    }

    public Date getToTime()
    {
        return this.toTime;
    }

    public void setAccessLoginId(String value)
    {
        this.accessLoginId = value;
    }

    public String getAccessLoginId()
    {
        return this.accessLoginId;
    }

    public void setAccessIPAddress(String value)
    {
        this.accessIPAddress = value;
    }

    public String getAccessIPAddress()
    {
        return this.accessIPAddress;
    }

    public void setPropertyId(Long value)
    {
        this.propertyId = value;
    }

    public Long getPropertyId()
    {
        return this.propertyId;
    }

    public void setVersionNumber(int value)
    {
        this.versionNumber = value;
    }

    public int getVersionNumber()
    {
        return this.versionNumber;
    }

    public void setGlobalId(String value)
    {
        this.globalId = value;
    }

    public String getGlobalId()
    {
        return this.globalId;
    }

    public void setConfigId(Long value)
    {
        this.configId = value;
    }

    public Long getConfigId()
    {
        return this.configId;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setPropType(int value)
    {
        this.propType = value;
    }

    public int getPropType()
    {
        return this.propType;
    }

    public void setIsEncrypted(boolean value)
    {
        this.isEncrypted = value;
    }

    public boolean getIsEncrypted()
    {
        return this.isEncrypted;
    }

    public void setStatus(int value)
    {
        this.status = value;
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setNotes(String value)
    {
        this.notes = value;
    }

    public String getNotes()
    {
        return this.notes;
    }

    @Override
    public String toString()
    {
        // Prints each field as name={value} followed by a space, value included, with null shown
        // as "null".
        String str = "";

        str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
        str += "propertyId={" + this.propertyId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "configId={" + this.configId + "} ";
        str += "name={" + this.name + "} ";
        str += "value={" + this.value + "} ";
        str += "propType={" + this.propType + "} ";
        str += "isEncrypted={" + this.isEncrypted + "} ";
        str += "status={" + this.status + "} ";
        str += "description={" + this.description + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
