/*
 * JPA entity for table VT_DATA_DEF_MAP that links a data definition, held as the raw id dataDefId,
 * to a parent object identified by the pair parentObjectType and parentObjectId, with a relation
 * type, labels, descriptions and notes. Persistent state is plain columns with no JPA
 * relationships, so loading a row never pulls in the linked definition or parent. Each reference
 * also has a @Transient global-id companion that lives only in memory. VTDataDefMapHist copies the
 * persisted fields of an instance into a history row. @Cache(disableHits=true) makes EclipseLink
 * query the database even for reads by key, while still using the cache to resolve object
 * identity.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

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
@Cache(disableHits=true)
@Table(name="VT_DATA_DEF_MAP")
public class VTDataDefMap extends AlvotoBaseBean implements Serializable {


    public final static int STATUS_ACTIVE = 1;
    public final static int STATUS_DISABLED = 2;
    public final static int STATUS_DELETED = 3;

    /**
     * Both timestamps start at the instant the object is constructed, so a new instance has them
     * set before it is persisted. When JPA loads a row, the stored column values replace these
     * defaults, because field access writes the fields directly.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected java.util.Date createTime = new java.util.Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected java.util.Date updateTime = new java.util.Date();

    /**
     * With allocationSize 1, each insert takes exactly one value from VT_DATA_DEF_MAP_SEQ and no
     * block of ids is cached. mapId stays null on a new instance until the provider assigns it on
     * persist or flush.
     */
    @SequenceGenerator(name="VT_DATA_DEF_MAP_SEQ",
                           allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_MAP_SEQ" )
    @Column(name = "MAP_ID")
    protected java.lang.Long mapId;

    @Column(name = "GLOBAL_ID")
    protected String globalId;

    /**
     * The Java field name differs from its column, which is LABEL; queries in JPQL must use name,
     * and native SQL must use LABEL.
     */
    @Column(name = "LABEL")
    protected String name;

    @Column(name = "LABEL_RBKEY")
    protected String nameRBKey;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;

    /**
     * This is only a number column, not a mapped association. Nothing checks that the id exists,
     * and nothing cascades to or loads the referenced row.
     */
    @Column(name = "DATA_DEF_ID")
    protected java.lang.Long dataDefId;

    /**
     * This field is not persisted, is left out of toString and is not copied into history rows. It
     * stays null unless a caller sets it on this in-memory instance.
     */
    @Transient
    protected String _dataDefId_globalId = null ;

    /**
     * A primitive int, so a new instance holds 0 rather than null. It is read together with
     * parentObjectId to identify the parent.
     */
    @Column(name = "PARENT_OBJ_TYPE")
    protected int parentObjectType;

    @Column(name = "PARENT_OBJECT_ID")
    protected java.lang.Long parentObjectId;

    /**
     * This is the in-memory-only companion to parentObjectId, following the same rules as
     * _dataDefId_globalId.
     */
    @Transient
    protected String _parentObjectId_globalId = null ;

    @Column(name = "RELATION_TYPE")
    protected String relationType;

    @Column(name = "NOTES")
    protected String notes;


    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setMapId(java.lang.Long mapId) {
        this.mapId = mapId;
    }

    public java.lang.Long getMapId() {
        return mapId;
    }

    /**
     * Returns mapId through the generic key accessor, so it is null before the entity has been
     * persisted.
     */
    public java.lang.Long getPKId() {
        return getMapId();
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

    public void setDataDefId(java.lang.Long dataDefId) {
        this.dataDefId = dataDefId;
    }

    public java.lang.Long getDataDefId() {
        return dataDefId;
    }

    /**
     * This only sets the transient field. The value is lost when the entity is reloaded from the
     * database.
     */
    public void set_dataDefId_globalId(String globalId) {
        _dataDefId_globalId = globalId;
    }

    public String get_dataDefId_globalId() {
        return _dataDefId_globalId;
    }

    public void setParentObjectType(int parentObjectType) {
        this.parentObjectType = parentObjectType;
    }

    public int getParentObjectType() {
        return parentObjectType;
    }

    public void setParentObjectId(java.lang.Long parentObjectId) {
        this.parentObjectId = parentObjectId;
    }

    public java.lang.Long getParentObjectId() {
        return parentObjectId;
    }

    public void set_parentObjectId_globalId(String globalId) {
        _parentObjectId_globalId = globalId;
    }

    public String get_parentObjectId_globalId() {
        return _parentObjectId_globalId;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }



    /**
     * Concatenates every persisted field in declaration order and omits both transient global-id
     * fields. A null prints as "null", so an unsaved instance shows "mapId={null} ", and a saved
     * one might show "mapId={42} ".
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "mapId={" + mapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "dataDefId={" + dataDefId + "} ";
        str += "parentObjectType={" + parentObjectType + "} ";
        str += "parentObjectId={" + parentObjectId + "} ";
        str += "relationType={" + relationType + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }


}
