/*
 * JPA entity for V_B_ENUM, the header row of an enumeration. It holds a global id, a label and a
 * description each paired with an RBKey column, a property name, notes and timestamps.
 * VAlvotoEnumElement rows refer to it through a numeric ENUM_ID column that carries this entity's
 * key value. The class holds only accessors and a toString, with no behaviour beyond storing
 * values.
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
@Cache(disableHits = true)
@Table(name = "V_B_ENUM")
public class VAlvotoEnum extends AlvotoBaseBean implements Serializable {

    /**
     * The timestamps are declared before the id, and toString keeps this declaration order. Both
     * start at the construction time for new objects.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * The key comes from V_B_ENUM_SEQ one value per insert; it is null until the entity is
     * persisted.
     */
    @SequenceGenerator(name = "V_B_ENUM_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_B_ENUM_SEQ")
    @Column (name = "ENUM_ID")
    protected Long enumId;

    @Column (name = "GLOBAL_ID")
    protected String globalId;

    /**
     * The attribute is called name but maps to the LABEL column, so JPQL queries must use "name"
     * while SQL uses LABEL.
     */
    @Column (name = "LABEL")
    protected String name;

    /**
     * Stored in LABEL_RBKEY alongside the label; the two are independent columns and nothing here
     * keeps them consistent.
     */
    @Column (name = "LABEL_RBKEY")
    protected String nameRBKey;

    @Column (name = "DESCRIPTION")
    protected String description;

    @Column (name = "DESC_RBKEY")
    protected String descriptionRBKey;

    @Column (name = "PROP_NAME")
    protected String propertyName;

    @Column (name = "NOTES")
    protected String notes;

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

    public void setEnumId(Long enumId) {
        this.enumId = enumId;
    }

    public Long getEnumId() {
        return enumId;
    }

    /**
     * Returns enumId, which element rows copy into their own enumId field to point at this header.
     */
    public Long getPKId() {
        return getEnumId();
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

    public void setNameRBKey(String nameRBKey) {
        this.nameRBKey = nameRBKey;
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Prints timestamps, then id and the text columns, as name={value} pairs separated by spaces;
     * null fields print as "null".
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "enumId={" + enumId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "propertyName={" + propertyName + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
