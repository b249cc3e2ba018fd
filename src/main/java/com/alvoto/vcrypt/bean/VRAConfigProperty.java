/*
 * JPA entity for VRA_CONFIG_PROP: one name/value property tied to a configuration by the numeric
 * CONFIG_ID. The constructor stamps both timestamps, sets the version to 0 and the status to
 * active. The transient _configId_globalId can carry the owning config's global id next to the
 * numeric configId without being stored. The IS_SECURE flag is only recorded here, and value is
 * stored exactly as given. VRAConfigPropertyHist copies these fields for history.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
  * Holds configuration properties for VRAConfig objects.
  */
@Entity
@Cache(disableHits=true)
@Table(name="VRA_CONFIG_PROP")
public class VRAConfigProperty extends AlvotoBaseBean implements Serializable
{
	/**
	 * Codes for the STATUS column. They match VRAConfig's values but are separate constants. The
	 * constructor applies only STATUS_ACTIVE.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

    /**
     * One sequence value per insert. propertyId is null until the entity is persisted.
     */
    @SequenceGenerator(name="VRA_CONFIG_PROP_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_CONFIG_PROP_SEQ")
	@Column(name="PROPERTY_ID")
    protected Long propertyId;
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime;
    @Column(name = "GLOBAL_ID")
    protected String globalId;
    /**
     * A plain Long column with no JPA relationship, so setting it neither loads nor validates a
     * VRAConfig.
     */
    @Column(name = "CONFIG_ID")
    protected Long configId;
    /**
     * JPA neither writes nor reads this field. It is null after a load until a caller sets it, and
     * VRAConfigPropertyHist does not copy it.
     */
    @Transient
    protected String _configId_globalId = null;
    @Column(name = "PROP_NAME")
    protected String name;
    /**
     * Persisted verbatim. Nothing in this class transforms it according to isEncrypted.
     */
    @Column(name = "PROP_VALUE")
    protected String value;
    @Column(name = "PROP_TYPE")
    protected int propType;
    /**
     * Defaults to false. Setting it to true only changes the IS_SECURE column, not value.
     */
    @Column(name = "IS_SECURE")
    protected boolean isEncrypted = false;
    /**
     * This column is named STATUS, unlike VRAConfig's CONFIG_STATUS.
     */
    @Column(name="STATUS")
    protected int status;
    @Column(name = "DESCRIPTION")
    protected String description;
    @Column(name = "NOTES")
    protected String notes;

    /**
     * Each timestamp gets its own new Date(). The setters never refresh updateTime afterward.
     */
    public VRAConfigProperty()
    {
        this.createTime = new Date();
        this.updateTime = new Date();
        this.versionNumber = 0;
        this.status = STATUS_ACTIVE;
    }

    public void setPropertyId(Long value)
    {
        this.propertyId = value;
    }

    public Long getPropertyId()
    {
        return this.propertyId;
    }

    @Override
    public Long getPKId()
    {
      return getPropertyId();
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

    public void setConfigId(Long value)
    {
        this.configId = value;
    }

    public Long getConfigId()
    {
        return this.configId;
    }

    /** Transient access to associated entity primary key global ID field */
    public void set_configId_globalId(String value)
    {
        this._configId_globalId = value;
    }

    /** Transient access to associated entity primary key global ID field */
    public String get_configId_globalId()
    {
        return this._configId_globalId;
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
        // Prints every persisted field, value included, as name={value} followed by a space. It
        // leaves out the transient _configId_globalId.
        String str = "";

        str += "propertyId={" + this.propertyId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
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
