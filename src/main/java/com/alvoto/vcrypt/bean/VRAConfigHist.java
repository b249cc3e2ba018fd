/*
 * JPA entity for VRA_CONFIG_HIST: a snapshot of one VRAConfig row, valid over the period from
 * fromTime to toTime. The copy constructor takes the config's id, version, global id, name, type,
 * status and notes. It opens the period at the current time and leaves toTime null. The access
 * login and IP address are not filled in by either constructor, so the caller must set them. The
 * IP column is read and written through the TOPLinkIPAttributeTransformer converter, and each row
 * has its own LOG_ID key, separate from configId.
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
  * History table for VRA_CONFIG
  */
@Entity
@Cache(disableHits=true)
@Table(name="VRA_CONFIG_HIST")
public class VRAConfigHist extends AlvotoBaseBean implements Serializable
{
    /**
     * The history key comes from its own sequence, one value per insert, so many history rows can
     * share the same configId.
     */
    @SequenceGenerator(name="VRA_CONFIG_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_CONFIG_HIST_SEQ")
	@Column(name="LOG_ID")
    protected Long logId;
    /**
     * fromTime and toTime bound the period this snapshot describes. After the copy constructor,
     * toTime is null, which leaves the period open.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;
    /**
     * Login of whoever made the change. No constructor sets it.
     */
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;
    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;
    /**
     * A plain Long column, not a JPA relationship. It links back to VRAConfig by value only, so
     * nothing checks that the config exists.
     */
    @Column(name = "CONFIG_ID")
    protected Long configId;
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Column(name = "GLOBAL_ID")
    protected String globalId;
    @Column(name = "NAME")
    protected String name;
    @Column(name = "CONFIG_TYPE")
    protected int configType;
    @Column(name="CONFIG_STATUS")
    protected int configStatus;
    @Column(name = "NOTES")
    protected String notes;

    /**
     * JPA needs this no-arg constructor to build rows it loads. It leaves every field at its
     * default: null, 0 or false.
     */
    public VRAConfigHist()
    {
    }

    /**
     * Reads the protected fields of base directly, which works because both classes share a
     * package. A null base throws NullPointerException. The base's createTime and updateTime are
     * not copied. Later changes to base do not reach this snapshot.
     */
    public VRAConfigHist(VRAConfig base)
    {
        this.configId = base.configId;
        this.versionNumber = base.versionNumber;
        this.globalId = base.globalId;
        this.name = base.name;
        this.configType = base.configType;
        this.configStatus = base.configStatus;
        this.notes = base.notes;

        // The snapshot's period begins at the moment of copying, not at base's updateTime.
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
      // The key is the history row's own logId, never the configId it records.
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

    public void setConfigId(Long value)
    {
        this.configId = value;
    }

    public Long getConfigId()
    {
        return this.configId;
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

    public void setName(String value)
    {
        this.name = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setConfigType(int value)
    {
        this.configType = value;
    }

    public int getConfigType()
    {
        return this.configType;
    }

    public void setConfigStatus(int value)
    {
        this.configStatus = value;
    }

    public int getConfigStatus()
    {
        return this.configStatus;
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
        String str = "";

        str += "logId={" + this.logId + "} ";
        str += "fromTime={" + this.fromTime + "} ";
        str += "toTime={" + this.toTime + "} ";
        str += "accessLoginId={" + this.accessLoginId + "} ";
        str += "accessIPAddress={" + this.accessIPAddress + "} ";
        str += "configId={" + this.configId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "name={" + this.name + "} ";
        str += "configType={" + this.configType + "} ";
        str += "configStatus={" + this.configStatus + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
