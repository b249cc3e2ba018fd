/*
 * Keeps a snapshot of one rule parameter value as a row in VCRYPT_RULE_PARAM_VALUES_HIST. The copy
 * constructor copies each value column from a VRuleParamValue and stamps the snapshot with a start
 * time of now and no end time. The row's own key, login id and IP address are left unset by that
 * copy. Everything else is plain accessors over the mapped columns, plus getPKId, which exposes
 * the log key, and toString.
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
 * Maintains the history of parameter values of Rules.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_RULE_PARAM_VALUES_HIST")
public class VRuleParamValueHist extends AlvotoBaseBean implements Serializable {

    /**
     * The key comes from the named sequence with an allocation size of 1, so each new row draws
     * one value from it rather than reserving a block. It stays null until the entity is persisted
     * or setLogId is called.
     */
    @SequenceGenerator(name="VR_RULE_PARAM_VALUES_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator = "VR_RULE_PARAM_VALUES_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * fromTime and toTime bound the period the snapshot covers; the copy constructor sets toTime
     * to null, so a null toTime marks a snapshot with no recorded end.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Convert("IP Address")
    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    @Column(name="PARAM_VALUE_ID")
    protected Long paramValueId;

    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;

    @Column(name="PARAM_ID")
    protected Long paramId;

    @Column(name="RULE_COND_MAP_ID")
    protected Long ruleConditionMapId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_ID")
    protected Long versionId;

    @Column(name="PARAM_VALUE_STATUS")
    protected int valueStatus;

    @Column(name="VALUE_TYPE")
    protected int valueType;

    /**
     * The typed value fields from intValue to booleanValue are primitives, so an unset one is
     * stored as 0 or false rather than null; the copy constructor copies all of them whatever
     * valueType holds.
     */
    @Column(name="INT_VALUE")
    protected int intValue;

    @Column(name="LONG_VALUE")
    protected long longValue;

    @Column(name="STRING_VALUE")
    protected String stringValue;

    @Column(name="BOOLEAN_VALUE")
    protected boolean booleanValue = false;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="DATE_VALUE")
    protected Date dateValue;

    @Column(name="NOTES")
    protected String notes;

    /**
     * Leaves every field at its default, including a null fromTime, so a row built this way has no
     * start time until setFromTime is called.
     */
    public VRuleParamValueHist() {
        super();
    }

    /**
     * Reads parent's fields directly, which the shared package allows; a null parent throws
     * NullPointerException on the first read. dateValue ends up pointing at the same Date object
     * as the parent, so later changes to that object show in both.
     */
    public VRuleParamValueHist(VRuleParamValue parent) {
        this.paramValueId = parent.paramValueId;
        this.profileRuleMapId = parent.profileRuleMapId;
        this.paramId = parent.paramId;
        this.ruleConditionMapId = parent.ruleConditionMapId;
        this.globalId = parent.globalId;
        this.versionId = parent.versionId;
        this.valueStatus = parent.valueStatus;
        this.valueType = parent.valueType;
        this.intValue = parent.intValue;
        this.longValue = parent.longValue;
        this.stringValue = parent.stringValue;
        this.booleanValue = parent.booleanValue;
        this.dateValue = parent.dateValue;
        this.notes = parent.notes;

        // Each snapshot starts at its construction time, so two snapshots built a second apart get
        // fromTime values a second apart, and neither has a toTime until setToTime is called.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long pLogId) {
        logId = pLogId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Returns the log key as the primary key, which is null before one is assigned.
     */
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date pFromTime) {
        fromTime = pFromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date pToTime) {
        toTime = pToTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String pAccessLoginId) {
        accessLoginId = pAccessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String pAccessIPAddress) {
        accessIPAddress = pAccessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setParamValueId(Long pParamValueId) {
        paramValueId = pParamValueId;
    }

    public Long getParamValueId() {
        return paramValueId;
    }

    public void setProfileRuleMapId(Long pProfileRuleMapId) {
        profileRuleMapId = pProfileRuleMapId;
    }

    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

    public void setParamId(Long pParamId) {
        paramId = pParamId;
    }

    public Long getParamId() {
        return paramId;
    }

    public void setRuleConditionMapId(Long pRuleConditionMapId) {
        ruleConditionMapId = pRuleConditionMapId;
    }

    public Long getRuleConditionMapId() {
        return ruleConditionMapId;
    }

    public void setGlobalId(String pGlobalId) {
        globalId = pGlobalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setVersionId(Long pVersionId) {
        versionId = pVersionId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setValueStatus(int pValueStatus) {
        valueStatus = pValueStatus;
    }

    public int getValueStatus() {
        return valueStatus;
    }

    public void setValueType(int pValueType) {
        valueType = pValueType;
    }

    public int getValueType() {
        return valueType;
    }

    public void setIntValue(int pIntValue) {
        intValue = pIntValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setLongValue(long pLongValue) {
        longValue = pLongValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public void setStringValue(String pStringValue) {
        stringValue = pStringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setBooleanValue(boolean pBooleanValue) {
        booleanValue = pBooleanValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setDateValue(Date pDateValue) {
        dateValue = pDateValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setNotes(String pNotes) {
        notes = pNotes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Joins every mapped field as name={value} pairs separated by spaces and prints null for unset
     * objects, so a fresh copy begins "logId={null} fromTime={...} toTime={null} ".
     */
    public String toString() {
        String str = "";
        str += "logId={"  + logId  + "} ";
        str += "fromTime={"  + fromTime  + "} ";
        str += "toTime={"  + toTime  + "} ";
        str += "accessLoginId={"  + accessLoginId  + "} ";
        str += "accessIPAddress={"  + accessIPAddress  + "} ";
        str += "paramValueId={"  + paramValueId  + "} ";
        str += "profileRuleMapId={"  + profileRuleMapId  + "} ";
        str += "paramId={"  + paramId  + "} ";
        str += "ruleConditionMapId={"  + ruleConditionMapId  + "} ";
        str += "globalId={"  + globalId  + "} ";
        str += "versionId={"  + versionId  + "} ";
        str += "valueStatus={"  + valueStatus  + "} ";
        str += "valueType={"  + valueType  + "} ";
        str += "intValue={"  + intValue  + "} ";
        str += "longValue={"  + longValue  + "} ";
        str += "stringValue={"  + stringValue  + "} ";
        str += "booleanValue={"  + booleanValue  + "} ";
        str += "dateValue={"  + dateValue  + "} ";
        str += "notes={"  + notes  + "} ";
        return str;
    }
}
