/*
 * Maps one row of the V_B_ENUM_ELMNT_ATTR table through JPA annotations on the fields. Each row
 * holds a name/value pair, a property name and notes, and points to an element through the
 * ELEMENT_ID column. The persistence provider fills the fields directly, the accessors expose them
 * unchanged, and getPKId returns the ATTR_ID value drawn from a sequence. The
 * VAlvotoEnumElementAttributeHist constructor reads these protected fields to copy a row into its
 * own table.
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
 * With disableHits=true, EclipseLink does not answer queries from its cache alone and sends each
 * query to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_B_ENUM_ELMNT_ATTR")

public class VAlvotoEnumElementAttribute extends AlvotoBaseBean implements Serializable {

	/**
	 * Both timestamps default to the moment the object is constructed, and nothing here updates
	 * updateTime when a value changes, so callers must call setUpdateTime themselves.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * With allocationSize=1, each insert draws exactly one sequence value, and attributeId stays
     * null until the provider assigns one or setAttributeId is called.
     */
    @SequenceGenerator(name="V_B_ENUM_ELMNT_ATTR_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_B_ENUM_ELMNT_ATTR_SEQ")
    @Column(name="ATTR_ID")
    protected Long attributeId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="ELEMENT_ID")
    protected Long elementId;

    /**
     * Kept in memory only: JPA neither reads nor writes it, and toString leaves it out.
     */
    @Transient
    protected String _elementId_globalId = null;

    @Column(name="ATTR_NAME")
    protected String attributeName;

    @Column(name="ATTR_VALUE")
    protected String attributeValue;

    @Column(name="PROP_NAME")
    protected String propertyName;

    @Column(name="NOTES")
    protected String notes;

    public VAlvotoEnumElementAttribute() {
        super();
    }

    public void setCreateTime(Date createTime){
        this.createTime = createTime;
    }

    public Date getCreateTime(){
        return createTime;
    }

    public void setUpdateTime(Date updateTime){
        this.updateTime = updateTime;
    }

    public Date getUpdateTime(){
        return updateTime;
    }

    public void setAttributeId(Long attributeId){
        this.attributeId = attributeId;
    }

    public Long getAttributeId(){
        return attributeId;
    }

    /**
     * Returns attributeId, so the result is null for an entity that has not yet been given an id.
     */
    public Long getPKId() {
        return getAttributeId();
    }

    public void setGlobalId(String globalId){
        this.globalId = globalId;
    }

    public String getGlobalId(){
        return globalId;
    }

    public void setElementId(Long elementId){
        this.elementId = elementId;
    }

    public Long getElementId() {
        return elementId;
    }

    /**
     * The argument is stored in the transient _elementId_globalId field, and the persisted
     * globalId stays as it was.
     */
    public void set_elementId_globalId(String globalId){
        this._elementId_globalId = globalId;
    }

    public String get_elementId_globalId() {
        return _elementId_globalId;
    }

    public void setAttributeName(String attributeName){
        this.attributeName = attributeName;
    }

    public String getAttributeName(){
        return attributeName;
    }

    public void setAttributeValue(String attributeValue){
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue(){
        return attributeValue;
    }

    public void setPropertyName(String propertyName){
        this.propertyName = propertyName;
    }

    public String getPropertyName(){
        return propertyName;
    }

    public void setNotes(String notes){
        this.notes = notes;
    }

    public String getNotes(){
        return notes;
    }

    /**
     * Appends a name={value} pair for each persisted field in declaration order, each followed by
     * a space, and null prints as null. For example, attributeId 7 yields "attributeId={7} ".
     */
    public String toString(){
        String str="";
        str += "createTime={"+createTime+"} ";
        str += "updateTime={"+updateTime+"} ";
        str += "attributeId={"+attributeId+"} ";
        str += "globalId={"+globalId+"} ";
        str += "elementId={"+elementId+"} ";
        str += "attributeName={"+attributeName+"} ";
        str += "attributeValue={"+attributeValue+"} ";
        str += "propertyName={"+propertyName+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
