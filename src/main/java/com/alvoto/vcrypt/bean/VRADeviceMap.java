/*
 * JPA entity for VRA_DEVICE_MAP: links an external node id to its current secure and digital
 * cookie values and to expected values. The expected values are stored in the OLD_SECURE_COOKIE
 * and OLD_DIGITAL_COOKIE columns. The constructor stamps both timestamps and sets the version to
 * 0. The class has no status field, and the setters store values without checks. The key comes
 * from the VRA_DEVICE_MAP_SEQ sequence and reaches the base class through getPKId.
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
 * Encapsulates the relationship and corresponding last known device
 * security properties for a VRA cookie representing a known device
 * and the external node (user device) associated with that cookie. 
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VRA_DEVICE_MAP")
public class VRADeviceMap extends AlvotoBaseBean implements Serializable
{
    /**
     * One sequence value per insert. mapId is null until the entity is persisted.
     */
    @SequenceGenerator(name = "VRA_DEVICE_MAP_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VRA_DEVICE_MAP_SEQ")
    @Column(name = "MAP_ID")
    protected Long mapId;
    /**
     * A plain column that nothing here increments. It starts at 0.
     */
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime;
    /**
     * Stored as a String, with no relationship to another entity.
     */
    @Column(name = "EXT_NODE_ID")
    protected String extNodeId;
    @Column(name = "SECURE_COOKIE")
    protected String secureCookie;
    @Column(name = "DIGITAL_COOKIE")
    protected String digitalCookie;
    /**
     * The Java name says "expected" but the column is OLD_SECURE_COOKIE. Queries written against
     * columns and code written against fields must each use their own name.
     */
    @Column(name = "OLD_SECURE_COOKIE")
    protected String expectedSecureCookie;
    /**
     * Mapped to OLD_DIGITAL_COOKIE, paired with expectedSecureCookie in the same way.
     */
    @Column(name = "OLD_DIGITAL_COOKIE")
    protected String expectedDigitalCookie;

    /**
     * Unlike the config entities, this constructor sets no status. Each timestamp gets its own new
     * Date().
     */
    public VRADeviceMap()
    {
        this.createTime = new Date();
        this.updateTime = new Date();
        this.versionNumber = 0;
    }

    public void setMapId(Long value)
    {
        this.mapId = value;
    }

    public Long getMapId()
    {
        return this.mapId;
    }

    @Override
    public Long getPKId()
    {
        return getMapId();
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

    public void setExtNodeId(String value)
    {
        this.extNodeId = value;
    }

    public String getExtNodeId()
    {
        return this.extNodeId;
    }

    public void setSecureCookie(String value)
    {
        this.secureCookie = value;
    }

    public String getSecureCookie()
    {
        return this.secureCookie;
    }

    public void setDigitalCookie(String value)
    {
        this.digitalCookie = value;
    }

    public String getDigitalCookie()
    {
        return this.digitalCookie;
    }

    public void setExpectedSecureCookie(String value)
    {
        this.expectedSecureCookie = value;
    }

    public String getExpectedSecureCookie()
    {
        return this.expectedSecureCookie;
    }

    public void setExpectedDigitalCookie(String value)
    {
        this.expectedDigitalCookie = value;
    }

    public String getExpectedDigitalCookie()
    {
        return this.expectedDigitalCookie;
    }

    @Override
    public String toString()
    {
        // Prints each field as name={value} followed by a space, including the current and
        // expected cookie values.
        String str = "";

        str += "mapId={" + this.mapId + "} ";
        str += "versionNumber={" + this.versionNumber + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "extNodeId={" + this.extNodeId + "} ";
        str += "secureCookie={" + this.secureCookie + "} ";
        str += "digitalCookie={" + this.digitalCookie + "} ";
        str += "expectedSecureCookie={" + this.expectedSecureCookie + "} ";
        str += "expectedDigitalCookie={" + this.expectedDigitalCookie + "} ";
        return str;
    }
}
