/*
 * JPA entity for table VT_DATA_DEF_TRANS that describes a translation from a source object to a
 * destination object. Each side is identified by a type code and an id, and a scheme code plus a
 * parameter string describe the translation. The class follows the same pattern as VTDataDefMap:
 * timestamps default to construction time, the key comes from its own sequence, and each object
 * reference has a transient global-id companion. It also stores a status, which starts as
 * STATUS_ACTIVE. This class does not interpret the scheme, the params or the relation type; it
 * only carries them.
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
@Table(name="VT_DATA_DEF_TRANS")
public class VTDataDefTranslation extends AlvotoBaseBean implements Serializable {


    /**
     * These are the codes kept in the STATUS column. In this class only STATUS_ACTIVE is used, as
     * the default.
     */
    public final static int STATUS_ACTIVE = 1;
    public final static int STATUS_DISABLED = 2;
    public final static int STATUS_DELETED = 3;

    /**
     * Both timestamps default to construction time, and a load from the database overwrites them
     * with the stored values.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected java.util.Date createTime = new java.util.Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected java.util.Date updateTime = new java.util.Date();

    /**
     * The key field translationId maps to the column ELEM_MAP_ID. Values come one at a time from
     * VT_DATA_DEF_TRANS_SEQ and stay null until the entity is persisted.
     */
    @SequenceGenerator(name="VT_DATA_DEF_TRANS_SEQ",
                           allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_TRANS_SEQ" )
    @Column(name = "ELEM_MAP_ID")
    protected java.lang.Long translationId;

    @Column(name = "GLOBAL_ID")
    protected String globalId;

    @Column(name = "LABEL")
    protected String name;

    @Column(name = "LABEL_RBKEY")
    protected String nameRBKey;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;

    /**
     * A primitive int, so an unset scheme is stored as 0. translationParams is kept as an opaque
     * string, and no parsing or validation happens here.
     */
    @Column(name = "TRANS_SCHEME")
    protected int translationScheme;

    @Column(name = "TRANS_PARAMS")
    protected String translationParams;

    /**
     * The source is identified by srcObjectType together with srcObjectId. Both are plain columns
     * with no association, so the source object is never loaded or checked.
     */
    @Column(name = "SRC_OBJ_TYPE")
    protected int srcObjectType;

    @Column(name = "SRC_OBJ_ID")
    protected java.lang.Long srcObjectId;

    /**
     * This field is not persisted and not printed by toString. It is null until a caller sets it
     * on this instance.
     */
    @Transient
    protected String _srcObjectId_globalId = null ;

    /**
     * The destination pair mirrors the source pair, with a type code and a raw id.
     */
    @Column(name = "DEST_OBJ_TYPE")
    protected int destObjectType;

    @Column(name = "DEST_OBJ_ID")
    protected java.lang.Long destObjectId;

    /**
     * This is the in-memory-only companion to destObjectId, following the same rules as the source
     * one.
     */
    @Transient
    protected String _destObjectId_globalId = null ;

    @Column(name = "RELATION_TYPE")
    protected String relationType;

    /**
     * Starts at STATUS_ACTIVE (1), so a new translation that is persisted without calling
     * setStatus is stored as active.
     */
    @Column(name = "STATUS")
    protected int status = STATUS_ACTIVE;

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

    public void setTranslationId(java.lang.Long translationId) {
        this.translationId = translationId;
    }

    public java.lang.Long getTranslationId() {
        return translationId;
    }

    /**
     * Returns translationId through the generic key accessor; it is null before the entity is
     * persisted.
     */
    public java.lang.Long getPKId() {
        return getTranslationId();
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

    public void setTranslationScheme(int translationScheme) {
        this.translationScheme = translationScheme;
    }

    public int getTranslationScheme() {
        return translationScheme;
    }

    public void setTranslationParams(String translationParams) {
        this.translationParams = translationParams;
    }

    public String getTranslationParams() {
        return translationParams;
    }

    public void setSrcObjectType(int srcObjectType) {
        this.srcObjectType = srcObjectType;
    }

    public int getSrcObjectType() {
        return srcObjectType;
    }

    public void setSrcObjectId(java.lang.Long srcObjectId) {
        this.srcObjectId = srcObjectId;
    }

    public java.lang.Long getSrcObjectId() {
        return srcObjectId;
    }

    public void set_srcObjectId_globalId(String globalId) {
        _srcObjectId_globalId = globalId;
    }

    public String get_srcObjectId_globalId() {
        return _srcObjectId_globalId;
    }

    public void setDestObjectType(int destObjectType) {
        this.destObjectType = destObjectType;
    }

    public int getDestObjectType() {
        return destObjectType;
    }

    public void setDestObjectId(java.lang.Long destObjectId) {
        this.destObjectId = destObjectId;
    }

    public java.lang.Long getDestObjectId() {
        return destObjectId;
    }

    public void set_destObjectId_globalId(String globalId) {
        _destObjectId_globalId = globalId;
    }

    public String get_destObjectId_globalId() {
        return _destObjectId_globalId;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationType() {
        return relationType;
    }

    /**
     * Accepts any int without checking it against the three STATUS constants, so an out-of-range
     * code is stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }



    /**
     * Sets status to STATUS_ACTIVE again, matching the field initializer. When JPA loads a row,
     * the stored STATUS value replaces it afterwards.
     */
    public VTDataDefTranslation() {
        status = STATUS_ACTIVE;
    }

    /**
     * Prints each persisted field in declaration order and leaves out the two transient global-id
     * fields. A fresh instance shows "status={1} " and "translationId={null} ".
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "translationId={" + translationId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "translationScheme={" + translationScheme + "} ";
        str += "translationParams={" + translationParams + "} ";
        str += "srcObjectType={" + srcObjectType + "} ";
        str += "srcObjectId={" + srcObjectId + "} ";
        str += "destObjectType={" + destObjectType + "} ";
        str += "destObjectId={" + destObjectId + "} ";
        str += "relationType={" + relationType + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }


}
