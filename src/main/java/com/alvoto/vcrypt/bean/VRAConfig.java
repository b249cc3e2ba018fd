/*
 * JPA entity for the VRA_CONFIG table: one named, typed configuration record with a status, a
 * version number, create and update timestamps, a global id and notes. The constructor stamps both
 * timestamps with the current time, sets the version to 0 and the status to active, and the
 * setters store values without checks. The primary key comes from the VRA_CONFIG_SEQ sequence and
 * reaches the base class through getPKId. VRAConfigHist copies these fields to keep a history row.
 * With disableHits=true, EclipseLink does not answer reads from its cache alone and goes to the
 * database.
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
  * A general purpose configuration object.
  */
@Entity
@Cache(disableHits=true)
@Table(name="VRA_CONFIG")
public class VRAConfig extends AlvotoBaseBean implements Serializable
{
	/**
	 * Codes stored in CONFIG_STATUS. Only STATUS_ACTIVE is applied by this class, in the
	 * constructor, and setConfigStatus accepts any int, not just these three.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

    /**
     * allocationSize=1 means each insert takes its own sequence value, with no block reserved in
     * memory. configId stays null until the entity is persisted.
     */
    @SequenceGenerator(name="VRA_CONFIG_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_CONFIG_SEQ")
	@Column(name="CONFIG_ID")
    protected Long configId;
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime;
    /**
     * The setters never refresh updateTime, so callers must set it themselves when they change
     * other fields.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime;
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
     * createTime and updateTime each get their own new Date(), so the two can differ by a
     * millisecond.
     */
    public VRAConfig()
    {
        this.createTime = new Date();
        this.updateTime = new Date();
        this.versionNumber = 0;
        this.configStatus = STATUS_ACTIVE;
    }

    public void setConfigId(Long value)
    {
        this.configId = value;
    }

    public Long getConfigId()
    {
        return this.configId;
    }

    /**
     * Exposes configId as the generic primary key used through AlvotoBaseBean. It is null until
     * the entity has been persisted and an id generated.
     */
    @Override
    public Long getPKId()
    {
      return getConfigId();
    }

    public void setVersionNumber(int value)
    {
        this.versionNumber = value;
    }

    public int getVersionNumber()
    {
        return this.versionNumber;
    }

    public void setCreateTime(Date value)
    {
        this.createTime = value;
    }

    public Date getCreateTime()
    {
        return this.createTime;
    }

    public void setUpdateTime(Date value)
    {
        this.updateTime = value;
    }

    public Date getUpdateTime()
    {
        return this.updateTime;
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
        // Each field prints as name={value} followed by a space, and null prints as "null". For
        // example, a new unsaved object starts with "configId={null} versionNumber={0} ".
        String str = "";

        str += "configId={" + this.configId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "name={" + this.name + "} ";
        str += "configType={" + this.configType + "} ";
        str += "configStatus={" + this.configStatus + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
