/*
 * Maps one row of V_PATTERN_PARAM, which belongs to a pattern through the PATTERN_ID number. Each
 * row holds a key, a type code, a compare operator code, a string value and four optional integer
 * range fields. A new object starts active, with create and update times set to its construction
 * moment. Its PARAM_ID is drawn from V_PATTERN_PARAM_SEQ, one value per insert, when persisted. No
 * method here checks or interprets these values; the setters store whatever they are given.
 * EclipseLink's @Cache(disableHits=true) keeps primary-key lookups from being answered out of the
 * cache.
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
 * Table V_PATTERN_PARAM
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_PATTERN_PARAM")
public class VPatternParam extends AlvotoBaseBean implements Serializable  {

    // Constants
    public static final int STATUS_ACTIVE = 1;
    /**
     * With STATUS_ACTIVE these are the status codes 1 to 3; setStatus does not check that a value
     * is one of them.
     */
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    // Column specific to the Base Data Class
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected java.util.Date createTime = new java.util.Date();

    /**
     * Holds the construction moment until a load replaces it with the stored value; only
     * setUpdateTime changes it afterwards.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected java.util.Date updateTime = new java.util.Date();

    // Table V_PATTERN_PARAM column(s)
    @SequenceGenerator(name="V_PATTERN_PARAM_SEQ", allocationSize=1) 
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_PATTERN_PARAM_SEQ")
    @Column(name="PARAM_ID")
    protected Long paramId;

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
     * A plain number rather than a JPA relationship, so loading a parameter never loads its
     * pattern, and many parameters may carry the same value.
     */
    @Column(name="PATTERN_ID")
    protected Long patternId;


    @Transient
    protected String _patternId_globalId = null;


    /**
     * Set to STATUS_ACTIVE (1) here and again in the constructor, so a new parameter is active
     * unless setStatus is called.
     */
    @Column(name="STATUS")
    protected int status = VPatternParam.STATUS_ACTIVE;


    /**
     * A primitive int that is 0 on a new object; nothing here keeps it unique or gap-free among
     * one pattern's parameters.
     */
    @Column(name="ORDER_NUMBER")
    protected int orderNumber;


    /**
     * A bare int code that is 0 unless set; the class defines no constants for it and checks no
     * range.
     */
    @Column(name="COMPARE_OPER")
    protected int compareOperator;


    @Column(name="PARAM_KEY")
    protected String paramKey;


    /**
     * Also a bare int code with no constants or checks here, and it has no effect on how
     * paramValue is stored.
     */
    @Column(name="PARAM_TYPE")
    protected int paramType;


    /**
     * Kept as a String whatever paramType holds; nothing in this class parses or converts it.
     */
    @Column(name="PARAM_VALUE")
    protected String paramValue;


    /**
     * Integer rather than int, so this and the three range fields below can be null. No
     * constructor sets them, so all four start null, unlike the int fields, which start at 0.
     */
    @Column(name="BEGIN_RANGE")
    protected Integer beginRange;


    @Column(name="END_RANGE")
    protected Integer endRange;


    @Column(name="MAX_RANGE")
    protected Integer maxRange;


    @Column(name="RANGE_INCR_STEP")
    protected Integer rangeIncrementStep;


    @Column(name="NOTES")
    protected String notes;

    public VPatternParam() {
        status = VPatternParam.STATUS_ACTIVE;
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

    public void setParamId(Long inParamId) {
        paramId = inParamId;
    }

    public Long getParamId() {
        return paramId;
    }

    /**
     * Gives the same value as getParamId, under a key-neutral name.
     */
    public Long getPKId() {
        return getParamId();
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

    public void setPatternId(Long inPatternId) {
        patternId = inPatternId;
    }

    public Long getPatternId() {
        return patternId;
    }

    public void set_patternId_globalId(String inGlobalId) {
        _patternId_globalId = inGlobalId;
    }

    public String get_patternId_globalId() {
        return _patternId_globalId;
    }

    public void setStatus(int inStatus) {
        status = inStatus;
    }

    public int getStatus() {
        return status;
    }


    /*
     * Specific setter/getter for Attribute OrderNumber
     */
    public void setOrderNumber(int inOrderNumber) {
        orderNumber = inOrderNumber;
    }
    public int getOrderNumber() {
        return orderNumber;
    }


    /*
     * Specific setter/getter for Attribute CompareOperator
     */
    public void setCompareOperator(int inCompareOperator) {
        compareOperator = inCompareOperator;
    }

    public int getCompareOperator() {
        return compareOperator;
    }

    public void setParamKey(String inParamKey) {
        paramKey = inParamKey;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamType(int inParamType) {
        paramType = inParamType;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamValue(String inParamValue) {
        paramValue = inParamValue;
    }

    public String getParamValue() {
        return paramValue;
    }

    /**
     * Stores the value unchecked. For example, a beginRange of 10 with an endRange of 5 is kept as
     * given, and so is null.
     */
    public void setBeginRange(Integer inBeginRange) {
        beginRange = inBeginRange;
    }

    public Integer getBeginRange() {
        return beginRange;
    }

    public void setEndRange(Integer inEndRange) {
        endRange = inEndRange;
    }

    public Integer getEndRange() {
        return endRange;
    }

    public void setMaxRange(Integer inMaxRange) {
        maxRange = inMaxRange;
    }

    public Integer getMaxRange() {
        return maxRange;
    }

    /**
     * Any Integer is accepted, including null, zero or a negative step.
     */
    public void setRangeIncrementStep(Integer inRangeIncrementStep) {
        rangeIncrementStep = inRangeIncrementStep;
    }

    public Integer getRangeIncrementStep() {
        return rangeIncrementStep;
    }

    public void setNotes(String inNotes) {
        notes = inNotes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Prints each persistent field in declaration order as name={value}, so unset range fields
     * appear as "beginRange={null} " and unset ints as 0.
     */
    public String toString() {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "paramId={" + paramId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "patternId={" + patternId + "} ";
        str += "status={" + status + "} ";
        str += "orderNumber={" + orderNumber + "} ";
        str += "compareOperator={" + compareOperator + "} ";
        str += "paramKey={" + paramKey + "} ";
        str += "paramType={" + paramType + "} ";
        str += "paramValue={" + paramValue + "} ";
        str += "beginRange={" + beginRange + "} ";
        str += "endRange={" + endRange + "} ";
        str += "maxRange={" + maxRange + "} ";
        str += "rangeIncrementStep={" + rangeIncrementStep + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
