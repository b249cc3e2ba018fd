/*
 * JPA entity for V_B_ENUM_ELMNT, one element of an enumeration. It points to its VAlvotoEnum
 * header by the plain numeric ENUM_ID column and carries a label, a description and their RBKey
 * columns, a property name, a numeric and a string value, an enabled flag and notes. A transient
 * field lets callers attach the header's global id in memory beside the numeric enumId. Neither
 * JPA nor this class fills that field or keeps it in step with enumId. Apart from that, it holds
 * plain accessors and a toString.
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

@Entity
@Cache(disableHits = true)
@Table(name = "V_B_ENUM_ELMNT")
public class VAlvotoEnumElement extends AlvotoBaseBean implements Serializable {

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column (name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * The element key comes from its own sequence, V_B_ENUM_ELMNT_SEQ, one value per insert.
     */
    @SequenceGenerator(name = "V_B_ENUM_ELMNT_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_B_ENUM_ELMNT_SEQ")
    @Column (name = "ELEMENT_ID")
    protected Long elementId;

    @Column (name = "GLOBAL_ID")
    protected String globalId;

    /**
     * Holds the header's enumId value; with no relationship annotation, JPA neither loads nor
     * validates the referenced enum.
     */
    @Column (name = "ENUM_ID")
    protected Long enumId;

    @Transient
    protected String _enumId_globalId = null;

    @Column (name = "LABEL")
    protected String name;

    @Column (name = "LABEL_RBKEY")
    protected String nameRBKey;

    @Column (name = "DESCRIPTION")
    protected String description;

    @Column (name = "DESC_RBKEY")
    protected String descriptionRBKey;

    @Column (name = "PROP_NAME")
    protected String propertyName;

    /**
     * An unset numeric value reads as 0, indistinguishable from a real 0; an unset string value is
     * null.
     */
    @Column (name = "NUM_VALUE")
    protected int numericValue;

    @Column (name = "STR_VALUE")
    protected String stringValue;

    /**
     * Starts false, so a newly built element counts as disabled until setIsEnabled(true) is
     * called.
     */
    @Column (name = "IS_ENABLED")
    protected boolean isEnabled = false;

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

    public void setElementId(Long elementId) {
        this.elementId = elementId;
    }

    public Long getElementId() {
        return elementId;
    }

    public Long getPKId() {
        return getElementId();
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setEnumId(Long enumId) {
        this.enumId = enumId;
    }

    public Long getEnumId() {
        return enumId;
    }

    /**
     * The parameter is named globalId, but it is stored in _enumId_globalId; this element's own
     * globalId field is left unchanged.
     */
    public void set_enumId_globalId(String globalId) {
        this._enumId_globalId = globalId;
    }

    public String get_enumId_globalId() {
        return _enumId_globalId;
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

    public void setNumericValue(int numericValue) {
        this.numericValue = numericValue;
    }

    public int getNumericValue() {
        return numericValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Lists every persisted column as name={value} pairs but omits the transient _enumId_globalId,
     * so it never appears in this output.
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "elementId={" + elementId + "} ";
        str += "globalId={" + globalId + "} ";

        // The enum reference is printed only as its numeric id.
        str += "enumId={" + enumId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "propertyName={" + propertyName + "} ";
        str += "numericValue={" + numericValue + "} ";
        str += "stringValue={" + stringValue + "} ";
        str += "isEnabled={" + isEnabled + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
