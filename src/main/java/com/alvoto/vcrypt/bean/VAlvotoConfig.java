/*
 * JPA entity for one row of V_B_CONFIG: a named configuration entry with a string value, an
 * integer type, a secure flag, a version number and create/update timestamps. Its primary key
 * comes from a database sequence. Apart from that, it holds only plain accessors and a toString
 * that dumps every column. VAlvotoConfigHist in the same package reads these protected fields
 * directly to snapshot an entry, so renaming a field here breaks that constructor.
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
 * With disableHits set, EclipseLink does not answer primary-key lookups from its cache without
 * going to the database.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_B_CONFIG")
public class VAlvotoConfig extends AlvotoBaseBean implements Serializable {

    /**
     * With allocationSize 1, each insert draws exactly one value from V_B_CONFIG_SEQ instead of
     * preallocating a block. The id stays null until the entity is persisted.
     */
    @SequenceGenerator(name = "V_B_CONFIG_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_B_CONFIG_SEQ")
    @Column (name = "CONFIG_ID")
    protected Long configId;

    @Column (name = "VERSION_NUM")
    protected int versionNumber;

    /**
     * Both timestamps are set to the construction time on new objects and are overwritten with
     * column values on load. Nothing in this class refreshes updateTime when other fields change.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column (name = "GLOBAL_ID")
    protected String globalId;

    @Column (name = "CONFIG_NAME")
    protected String name;

    @Column (name = "CONFIG_VALUE")
    protected String value;

    @Column (name = "CONFIG_TYPE")
    protected int configType;

    /**
     * The Java field isEncrypted maps to the IS_SECURE column and starts false. The getter is
     * named getIsEncrypted, so the bean property name is "isEncrypted".
     */
    @Column (name = "IS_SECURE")
    protected boolean isEncrypted = false;

    @Column (name = "DESCRIPTION")
    protected String description;

    @Column (name = "NOTES")
    protected String notes;

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getConfigId() {
        return configId;
    }

    /**
     * Returns the sequence-generated configId, so it is null for an entity that has not been
     * persisted.
     */
    public Long getPKId() {
        return getConfigId();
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

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public int getConfigType() {
        return configType;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds space-separated name={value} pairs in declaration order; null fields print as "null".
     * For example, a new, unsaved entry starts with "configId={null} versionNumber={0} ".
     */
    public String toString() {
        String str = "";
        str += "configId={" + configId + "} ";
        str += "versionNumber={" + versionNumber + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "value={" + value + "} ";
        str += "configType={" + configType + "} ";
        str += "isEncrypted={" + isEncrypted + "} ";
        str += "description={" + description + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
