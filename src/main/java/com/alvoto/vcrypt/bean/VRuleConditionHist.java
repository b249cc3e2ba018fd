/*
 * Records one snapshot of a rule condition as a JPA entity mapped to VR_RULE_CONDN_HIST, keyed by
 * its own generated LOG_ID rather than by the condition id. The copy constructor takes the column
 * values of a VRuleCondition, stamps fromTime with the current time and leaves toTime null, so a
 * new row has a start and no end. Callers fill in accessLoginId and accessIPAddress after
 * construction. The IP address passes through a named EclipseLink converter on its way to and from
 * its column.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Persistence domain object mapping for "VR_RULE_CONDN_HIST" table
 */

@Entity
@Cache(disableHits = true)
@Table(name = "VR_RULE_CONDN_HIST")
public class VRuleConditionHist extends AlvotoBaseBean implements Serializable {
    /* Mapping definitions for column: log_id */
    @SequenceGenerator(name="VR_RULE_CONDN_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    /* Mapping definitions for column: from_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /* Mapping definitions for column: to_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    /* Mapping definitions for column: access_login_id */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /* Mapping definitions for column: access_ip_addr */
    @Converter(
        name = "IP Address",
        converterClass = TOPLinkIPAttributeTransformer.class
    )
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /* Mapping definitions for column: condn_id */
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
    protected int conditionStatus;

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
     * Leaves every field at its Java default: conditionStatus and conditionType are 0, and
     * fromTime and toTime are null. JPA needs a no-argument constructor to build instances when
     * reading rows.
     */
    public VRuleConditionHist() {
    }

    /**
     * Copies the fourteen persisted condition values by reading the parent's protected fields
     * directly, which the shared package allows. A null parent throws NullPointerException at the
     * first read. The parent's createTime, updateTime and transient _versionId_globalId are not
     * copied, and logId stays null for the LOG_ID generator.
     */
    public VRuleConditionHist(VRuleCondition parent) {
        // Here CONDN_ID is a plain column, not the key, so several history rows can carry the same
        // condition id, one per snapshot.
        conditionId = parent.conditionId;
        conditionName = parent.conditionName;
        conditionNameRBKey = parent.conditionNameRBKey;
        globalId = parent.globalId;
        versionId = parent.versionId;
        minCompatibleVersion = parent.minCompatibleVersion;
        maxCompatibleVersion = parent.maxCompatibleVersion;
        description = parent.description;
        descriptionRBKey = parent.descriptionRBKey;
        conditionType = parent.conditionType;
        // The status is copied as a number, so a parent holding STATUS_DELETED (3) yields a
        // history row with status 3.
        conditionStatus = parent.conditionStatus;
        conditionData = parent.conditionData;
        resultList = parent.resultList;
        notes = parent.notes;

        // The start time is the moment of construction, not the parent's updateTime. A snapshot
        // built now and saved later still records when it was built.
        fromTime = new Date();
        // Null means the row has no end time yet. Nothing in this class sets it later, so the
        // caller must call setToTime to close the interval.
        toTime = null ;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Returns logId, the history row's own key. It is null until the VR_RULE_CONDN_HIST_SEQ
     * generator assigns one and is unrelated to getConditionId.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    /**
     * Accepts null or any date, with no check that toTime is not before fromTime.
     */
    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    /**
     * The copy constructor does not fill this, so it stays null unless set before the row is
     * saved.
     */
    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    /**
     * The value is held as a String, but reads and writes pass through the converter named "IP
     * Address" with class TOPLinkIPAttributeTransformer. So ACCESS_IP_ADDR holds that converter's
     * output rather than this string as given.
     */
    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public Long getConditionId() {
        return conditionId;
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
     * Unlike VRuleCondition, this field has no default. A row built with the no-argument
     * constructor holds 0, which matches none of the parent's status constants.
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
     * Lists logId, the two times and the two access fields first, then the copied condition
     * columns in the same name={value} form as VRuleCondition. A null toTime prints as
     * toTime={null}.
     */
    public String toString() {

        String str = "";

        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "conditionId={" + conditionId + "} ";
        str += "conditionName={" + conditionName + "} ";
        str += "conditionNameRBKey={" + conditionNameRBKey + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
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
