/*
 * Maps one row of the V_PAT_ENT_OPER table to a JPA entity whose fields the persistence provider
 * reads and writes directly, because the mapping annotations sit on the fields. A new object
 * starts active, with both timestamps set to the moment it was built. It receives its OPER_ID from
 * a sequence when persisted. It links to a pattern entity only through the PAT_ENT_ID number.
 * EclipseLink's @Cache(disableHits=true) sends primary-key lookups to the database rather than
 * returning a cached instance. VPatternEntityOperationHist copies this object's fields one by one
 * into a snapshot, so the two field lists have to stay in step.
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

/**
 * Table V_PAT_ENT_OPER
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_PAT_ENT_OPER")
public class VPatternEntityOperation extends AlvotoBaseBean implements Serializable  {

    // Constants
    public static final int STATUS_ACTIVE = 1;
    /**
     * With STATUS_ACTIVE these give the codes 1 to 3 for the STATUS column; setStatus stores any
     * int without checking it against them.
     */
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    // Column specific to the Base Data Class
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected java.util.Date createTime = new java.util.Date();

    /**
     * Like createTime, this holds the construction moment until a load replaces it with the stored
     * value; only setUpdateTime changes it afterwards.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected java.util.Date updateTime = new java.util.Date();

    // Table V_PAT_ENT_OPER column(s)
    @SequenceGenerator(name="V_PAT_ENT_OPER_SEQ", allocationSize=1) 
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_PAT_ENT_OPER_SEQ")
    @Column(name="OPER_ID")
    protected Long operationId;

    @Column(name="GLOBAL_ID")
    protected String globalId;


    @Column(name="LABEL")
    protected String name;


    @Column(name="LABEL_RBKEY")
    protected String nameRBKey;


    @Column(name="DESCRIPTION")
    protected String description;


    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;


    /**
     * A plain number rather than a JPA relationship, so loading this row never loads the pattern
     * entity it refers to.
     */
    @Column(name="PAT_ENT_ID")
    protected Long patternEntityId;


    @Transient
    protected String _patternEntityId_globalId = null;


    @Column(name="OPER_TYPE")
    protected int operationType;


    /**
     * Set to STATUS_ACTIVE (1) here and again in the constructor, so a new object is active unless
     * setStatus is called.
     */
    @Column(name="STATUS")
    protected int status = VPatternEntityOperation.STATUS_ACTIVE;


    @Column(name="NOTES")
    protected String notes;

    public VPatternEntityOperation() {
        status = VPatternEntityOperation.STATUS_ACTIVE;
    }

    public void setCreateTime(java.util.Date inCreateTime) {
        createTime = inCreateTime;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(java.util.Date inUpdateTime) {
        updateTime = inUpdateTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    /**
     * On a new object operationId is null until the provider assigns it from V_PAT_ENT_OPER_SEQ;
     * allocationSize=1 means each insert draws exactly one sequence value.
     */
    public void setOperationId(Long inOperationId) {
        operationId = inOperationId;
    }

    public Long getOperationId() {
        return operationId;
    }

    /**
     * Gives the same value as getOperationId, under a key-neutral name.
     */
    public Long getPKId() {
        return getOperationId();
    }

    public void setGlobalId(String inGlobalId) {
        globalId = inGlobalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setName(String inName) {
        name = inName;
    }

    public String getName() {
        return name;
    }

    public void setNameRBKey(String inNameRBKey) {
        nameRBKey = inNameRBKey;
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescription(String inDescription) {
        description = inDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String inDescriptionRBKey) {
        descriptionRBKey = inDescriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setPatternEntityId(Long inPatternEntityId) {
        patternEntityId = inPatternEntityId;
    }

    public Long getPatternEntityId() {
        return patternEntityId;
    }

    public void set_patternEntityId_globalId(String inGlobalId) {
        _patternEntityId_globalId = inGlobalId;
    }

    public String get_patternEntityId_globalId() {
        return _patternEntityId_globalId;
    }

    public void setOperationType(int inOperationType) {
        operationType = inOperationType;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setStatus(int inStatus) {
        status = inStatus;
    }

    public int getStatus() {
        return status;
    }


    public void setNotes(String inNotes) {
        notes = inNotes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds a single line of name={value} pairs in field order, with null printed as null, for
     * example "operationId={42} globalId={null} ".
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "operationId={" + operationId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "patternEntityId={" + patternEntityId + "} ";
        str += "operationType={" + operationType + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
