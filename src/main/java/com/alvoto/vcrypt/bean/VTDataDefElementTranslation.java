/*
 * Maps one row of VT_ELEM_DEF_TRANS, which links a destination element (destElementDefId) to a
 * translation (translationId) through a scheme number and a parameter string, along with a label,
 * a description, resource-bundle keys, a status and notes. The primary key destMapId comes from a
 * sequence that hands out one value at a time, and getPKId passes it to the base bean. A new
 * instance starts with status 1 and both timestamps set to the moment it is built. Nothing here
 * refreshes updateTime when a field changes, so callers set it themselves. The history entity
 * VTDataDefElementTranslationHist snapshots this row only through the fields its constructor
 * copies, so a column added here is not recorded there unless it is copied too.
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
@Table(name="VT_ELEM_DEF_TRANS")
@Cache(disableHits=true)
public class VTDataDefElementTranslation extends AlvotoBaseBean implements Serializable {

    /**
     * Stored in STATUS. Within this class only STATUS_ACTIVE is used, as the default.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * The field initializer has already set status to STATUS_ACTIVE before this body runs, so a
     * new instance holds 1 either way.
     */
    public VTDataDefElementTranslation() {
        status = STATUS_ACTIVE;
    }


    /**
     * The default is the time the Java object was built, not the time of the insert. When a row is
     * loaded, the stored value replaces it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    public void setCreateTime(Date createTime) { this.createTime = createTime; }

    public Date getCreateTime() { return createTime; }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }

    public Date getUpdateTime() { return updateTime; }

    /**
     * With allocationSize=1 no block of ids is reserved ahead of use. destMapId stays null until
     * persisting assigns it.
     */
    @SequenceGenerator(name="VT_ELEM_DEF_TRANS_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO,generator="VT_ELEM_DEF_TRANS_SEQ")
    @Column(name="DEST_MAP_ID")
    protected Long destMapId;

    public void setDestMapId(Long destMapId) { this.destMapId = destMapId; }

    public Long getDestMapId() { return destMapId; }

    /**
     * Gives destMapId to code that handles beans generically through the base class's primary-key
     * accessor.
     */
    @Override
    public Long getPKId() {
        return getDestMapId();
    }


    @Column(name="GLOBAL_ID")
    protected String globalId;

    public void setGlobalId(String globalId) { this.globalId = globalId; }

    public String getGlobalId() { return globalId; }


    @Column(name="LABEL")
    protected String name;

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }


    @Column(name="LABEL_RBKEY")
    protected String nameRBKey;

    public void setNameRBKey(String nameRBKey) { this.nameRBKey = nameRBKey; }

    public String getNameRBKey() { return nameRBKey; }


    @Column(name="DESCRIPTION")
    protected String description;

    public void setDescription(String description) { this.description = description; }

    public String getDescription() { return description; }


    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;

    public void setDescriptionRBKey(String descriptionRBKey) { this.descriptionRBKey = descriptionRBKey; }

    public String getDescriptionRBKey() { return descriptionRBKey; }


    /**
     * A plain int with no codes defined in this class, so it is 0 until set.
     */
    @Column(name="TRANS_SCHEME")
    protected int translationScheme;

    public void setTranslationScheme(int translationScheme) { this.translationScheme = translationScheme; }

    public int getTranslationScheme() { return translationScheme; }


    @Column(name="TRANS_PARAMS")
    protected String translationParams;

    public void setTranslationParams(String translationParams) { this.translationParams = translationParams; }

    public String getTranslationParams() { return translationParams; }


    @Column(name="TRANS_ID")
    protected Long translationId;

    public void setTranslationId(Long translationId) { this.translationId = translationId; }

    public Long getTranslationId() { return translationId; }

    @Transient
    protected String _translationId_globalId = null;
    public void set_translationId_globalId(String globalId) { _translationId_globalId = globalId; }
    public String get_translationId_globalId() { return _translationId_globalId; }


    @Column(name="DEST_ELEMENT_ID")
    protected Long destElementDefId;

    public void setDestElementDefId(Long destElementDefId) { this.destElementDefId = destElementDefId; }

    public Long getDestElementDefId() { return destElementDefId; }

    @Transient
    protected String _destElementDefId_globalId = null;
    public void set_destElementDefId_globalId(String globalId) { _destElementDefId_globalId = globalId; }
    public String get_destElementDefId_globalId() { return _destElementDefId_globalId; }


    /**
     * By convention this holds one of the three STATUS_ codes above, but the setter accepts any
     * int.
     */
    @Column(name="STATUS")
    protected int status = STATUS_ACTIVE;

    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }


    @Column(name="NOTES")
    protected String notes;

    public void setNotes(String notes) { this.notes = notes; }

    public String getNotes() { return notes; }


    /**
     * Builds one line from every persisted field as name={value} with a trailing space. Null
     * references print as null, so a fresh instance shows destMapId={null} and status={1}.
     */
    public String toString() {
        String str = "";
        str += "createTime={"+this.createTime+"} ";
        str += "updateTime={"+this.updateTime+"} ";
        str += "destMapId={"+this.destMapId+"} ";
        str += "globalId={"+this.globalId+"} ";
        str += "name={"+this.name+"} ";
        str += "nameRBKey={"+this.nameRBKey+"} ";
        str += "description={"+this.description+"} ";
        str += "descriptionRBKey={"+this.descriptionRBKey+"} ";
        str += "translationScheme={"+this.translationScheme+"} ";
        str += "translationParams={"+this.translationParams+"} ";
        str += "translationId={"+this.translationId+"} ";
        str += "destElementDefId={"+this.destElementDefId+"} ";
        str += "status={"+this.status+"} ";
        str += "notes={"+this.notes+"} ";

        return str;
    }
}
