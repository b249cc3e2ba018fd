/*
 * Holds one rule condition as a JPA entity whose fields map one-to-one to the columns of
 * VR_RULE_CONDN. It stores a generated numeric key, a string global id, a version id, create and
 * update times, compatibility bounds, name and description with their RBKEY columns, a type, a
 * status, and free-form condition data and result list strings. The mapping annotations sit on the
 * fields, so the persistence provider reads and writes the fields directly and the getters and
 * setters serve callers only. VRuleConditionHist copies these column values into a history row.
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
 * Persistence domain object mapping for "VR_RULE_CONDN" table
 */

@Entity
@Cache(disableHits = true)
@Table(name = "VR_RULE_CONDN")
public class VRuleCondition extends AlvotoBaseBean implements Serializable {

    /**
     * Status codes stored in CONDN_STATUS. A new condition starts at STATUS_ACTIVE (1), and
     * setConditionStatus does not check that a value is one of these three.
     */
    public static final int STATUS_ACTIVE   = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED  = 3;

    /* Mapping definitions for column: condn_id */
    @SequenceGenerator(name="VR_RULE_CONDN_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_SEQ")
    @Column(name="CONDN_ID")
    protected Long conditionId;

    /* Mapping definitions for column: condn_name */
    @Column(name="CONDN_NAME")
    protected String conditionName;

    /* Mapping definitions for column: condn_name_rbkey */
    @Column(name="CONDN_NAME_RBKEY")
    protected String conditionNameRBKey;

    /* Mapping definitions for column: global_id */
    @Column(name="GLOBAL_ID")
    protected String globalId;

    /* Mapping definitions for column: version_id */
    @Column(name="VERSION_ID")
    protected Long versionId;

    /* Not persisted: global id of the referenced version */
    @Transient
    protected String _versionId_globalId = null;

    /* Mapping definitions for column: create_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    /* Mapping definitions for column: update_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    /* Mapping definitions for column: min_compat_ver */
    @Column(name="MIN_COMPAT_VER")
    protected String minCompatibleVersion;

    /* Mapping definitions for column: max_compat_ver */
    @Column(name="MAX_COMPAT_VER")
    protected String maxCompatibleVersion;

    /* Mapping definitions for column: description */
    @Column(name="DESCRIPTION")
    protected String description;

    /* Mapping definitions for column: desc_rbkey */
    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;

    /* Mapping definitions for column: condition_type */
    @Column(name="CONDITION_TYPE")
    protected int conditionType;

    /* Mapping definitions for column: condn_status */
    @Column(name="CONDN_STATUS")
    protected int conditionStatus = STATUS_ACTIVE;

    /* Mapping definitions for column: condn_data */
    @Column(name="CONDN_DATA")
    protected String conditionData;

    /* Mapping definitions for column: result_list */
    @Column(name="RESULT_LIST")
    protected String resultList;

    /* Mapping definitions for column: notes */
    @Column(name="NOTES")
    protected String notes;

    /**
     * Sets STATUS_ACTIVE again, matching the field initializer. The id stays null, and both
     * timestamps hold the construction time until the setters change them.
     */
    public VRuleCondition() {
        conditionStatus = STATUS_ACTIVE;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public Long getConditionId() {
        return conditionId;
    }

    /**
     * Returns the generated CONDN_ID, which is null until the VR_RULE_CONDN_SEQ generator assigns
     * one. With allocationSize 1, each new row draws exactly one sequence value.
     */
    public Long getPKId() {
        return getConditionId();
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionNameRBKey(String conditionNameRBKey) {
        this.conditionNameRBKey = conditionNameRBKey;
    }

    public String getConditionNameRBKey() {
        return conditionNameRBKey;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getVersionId() {
        return versionId;
    }

    /* reverse key for _versionId_globalId */
    public void set_versionId_globalId(String globalId) {
        // The field is transient, so it is never written to any column. It is null on every
        // instance read from the database until set here, and toString leaves it out.
        _versionId_globalId = globalId;
    }

    public String get_versionId_globalId() {
        return _versionId_globalId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Nothing in this class refreshes updateTime when other fields change. It keeps the
     * construction time unless a caller sets it.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setMinCompatibleVersion(String minCompatibleVersion) {
        this.minCompatibleVersion = minCompatibleVersion;
    }

    public String getMinCompatibleVersion() {
        return minCompatibleVersion;
    }

    public void setMaxCompatibleVersion(String maxCompatibleVersion) {
        this.maxCompatibleVersion = maxCompatibleVersion;
    }

    public String getMaxCompatibleVersion() {
        return maxCompatibleVersion;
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

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getConditionType() {
        return conditionType;
    }

    /**
     * Any int is accepted and stored as given, so a value such as 0 or 4 reaches CONDN_STATUS
     * unchanged.
     */
    public void setConditionStatus(int conditionStatus) {
        this.conditionStatus = conditionStatus;
    }

    public int getConditionStatus() {
        return conditionStatus;
    }

    public void setConditionData(String conditionData) {
        this.conditionData = conditionData;
    }

    public String getConditionData() {
        return conditionData;
    }

    public void setResultList(String resultList) {
        this.resultList = resultList;
    }

    public String getResultList() {
        return resultList;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Appends every persisted field as name={value} followed by a space. With conditionId 5 and no
     * name set, the result starts "conditionId={5} conditionName={null} " and always ends with a
     * trailing space. The transient _versionId_globalId is not included.
     */
    public String toString() {

        String str = "";
        str += "conditionId={" + conditionId + "} ";
        str += "conditionName={" + conditionName + "} ";
        str += "conditionNameRBKey={" + conditionNameRBKey + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "minCompatibleVersion={" + minCompatibleVersion + "} ";
        str += "maxCompatibleVersion={" + maxCompatibleVersion + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "conditionType={" + conditionType + "} ";
        str += "conditionStatus={" + conditionStatus + "} ";
        str += "conditionData={" + conditionData + "} ";
        str += "resultList={" + resultList + "} ";
        str += "notes={" + notes + "} ";

        return str;
    }

}
