/*
 * Keeps a history row in VR_RULE_CONDN_SCOPE_HIST for a condition scope entry. The copying
 * constructor takes the persisted scope fields from a VRuleConditionScope and opens a validity
 * interval at the current time with no end. The audit login and IP fields must be set separately.
 * Each history row has its own sequence-generated logId, so one scopeId can appear in several
 * rows.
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
 * Cache hits are disabled, so lookups of history rows read from the database rather than the
 * shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULE_CONDN_SCOPE_HIST")
public class VRuleConditionScopeHist
extends AlvotoBaseBean
implements Serializable
{

    /**
     * Used by JPA when loading rows; every field, including fromTime, starts at its Java default.
     */
    public VRuleConditionScopeHist () {
    }

    /** Create a history record for the specified object.
     * @param parent bean for which the history record is to be logged.
     */
    public VRuleConditionScopeHist (VRuleConditionScope parent) {
        // Copies the five persisted scope fields. The parent's createTime, updateTime and
        // transient condition global id are not carried over, and a null parent throws
        // NullPointerException.
        scopeId = parent.scopeId;
        globalId = parent.globalId;
        conditionId = parent.conditionId;
        status = parent.status;
        scopeEnumElementValue = parent.scopeEnumElementValue;

        // A snapshot starts now and stays open, shown by the null toTime, until setToTime records
        // its end.
        fromTime = new Date ();
        toTime = null;
    }

    /**
     * With allocationSize 1, one sequence value is drawn for each insert.
     */
    @SequenceGenerator(name = "VR_RULE_CONDN_SCOPE_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_SCOPE_HIST_SEQ")
    @Column (name="LOG_ID")
    protected Long logId;


    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="FROM_TIME")
    protected Date fromTime;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="TO_TIME")
    protected Date toTime;

    @Column (name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * The access IP string passes through TOPLinkIPAttributeTransformer, under the converter name
     * "IP Address", when stored in or read from ACCESS_IP_ADDR.
     */
    @Converter(
            name="IP Address",
            converterClass=TOPLinkIPAttributeTransformer.class
        )
    @Convert("IP Address")
    @Column (name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Copied key of the scope entry, stored as an ordinary column so that several history rows may
     * refer to it.
     */
    @Column (name="SCOPE_ID")
    protected Long scopeId;

    @Column (name="GLOBAL_ID")
    protected String globalId;

    @Column (name="CONDN_ID")
    protected Long conditionId;

    /**
     * Holds the parent's status code as copied; for example, it is 3 if the scope was in
     * STATUS_DELETED when the snapshot was taken.
     */
    @Column (name="STATUS")
    protected int status;

    @Column (name="SCOPE_ELEM_VALUE")
    protected int scopeEnumElementValue;

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * The key is the history row's own logId, not the copied scopeId.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

    public Long getScopeId() {
        return scopeId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public Long getConditionId() {
        return conditionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setScopeEnumElementValue(int scopeEnumElementValue) {
        this.scopeEnumElementValue = scopeEnumElementValue;
    }

    public int getScopeEnumElementValue() {
        return scopeEnumElementValue;
    }

    /**
     * Lists the fields as name={value} pairs in declaration order, printing null for unset
     * references.
     */
    @Override
    public String toString () {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "scopeId={" + scopeId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "conditionId={" + conditionId + "} ";
        str += "status={" + status + "} ";
        str += "scopeEnumElementValue={" + scopeEnumElementValue + "} ";
        return str;
    }

}
