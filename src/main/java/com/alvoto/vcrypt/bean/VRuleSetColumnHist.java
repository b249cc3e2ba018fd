/*
 * Keeps a snapshot of one rule set column, copied from VRuleSetColumn into a row of
 * VR_RULESET_COL_HIST. The copy constructor takes the key, global id, version, row, profile rule
 * map, result and score bounds from the parent and opens a period that starts now and has no end.
 * The parent's create and update times and its transient global-id fields are not carried over.
 * The rest is accessors, with getPKId returning the log key and toString printing each mapped
 * field.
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
 * Setting disableHits stops reads of this entity from being answered from the EclipseLink cache
 * without a database query.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULESET_COL_HIST")
public class VRuleSetColumnHist extends AlvotoBaseBean implements Serializable {

    /**
     * Each insert draws one value from this sequence; the key stays null until then.
     */
    @SequenceGenerator(name="VR_RULESET_COL_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator = "VR_RULESET_COL_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * A null toTime, as the copy constructor sets it, marks a snapshot with no recorded end.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Holds the parent's key as a plain value column, not a mapped relation, so the history row
     * keeps the value it had when copied.
     */
    @Column(name="RULESET_COL_ID")
    protected Long columnId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_ID")
    protected Long versionId;

    @Column(name="ROW_ID")
    protected Long rowId;

    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;

    /**
     * ruleResult, minScore and maxScore are copied as given, with no range checks.
     */
    @Column(name="RULE_RESULT")
    protected int ruleResult;

    @Column(name="MIN_SCORE")
    protected int minScore;

    @Column(name="MAX_SCORE")
    protected int maxScore;

    /**
     * Leaves fromTime null, because only the copy constructor stamps the start time.
     */
    public VRuleSetColumnHist() {
        super();
    }

    /**
     * parent must be non-null, since its fields are read directly, which the shared package
     * allows. A parent with minScore 10 and maxScore 50 yields a snapshot with the same bounds,
     * fromTime set to now and logId still null.
     */
    public VRuleSetColumnHist(VRuleSetColumn parent) {
        this.columnId = parent.columnId;
        this.globalId = parent.globalId;
        this.versionId = parent.versionId;
        this.rowId = parent.rowId;
        this.profileRuleMapId = parent.profileRuleMapId;
        this.ruleResult = parent.ruleResult;
        this.minScore = parent.minScore;
        this.maxScore = parent.maxScore;

        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long pLogId) {
        logId = pLogId;
    }

    public Long getLogId() {
        return logId;
    }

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

    public void setColumnId(Long pColumnId) {
        columnId = pColumnId;
    }

    public Long getColumnId() {
        return columnId;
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

    public void setRowId(Long pRowId) {
        rowId = pRowId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setProfileRuleMapId(Long pProfileRuleMapId) {
        profileRuleMapId = pProfileRuleMapId;
    }

    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

    public void setRuleResult(int pRuleResult) {
        ruleResult = pRuleResult;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public void setMinScore(int pMinScore) {
        minScore = pMinScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMaxScore(int pMaxScore) {
        maxScore = pMaxScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    /**
     * Prints the mapped fields as name={value} pairs, with unset objects shown as null, so an
     * unsaved snapshot begins "logId={null} ".
     */
    public String toString() {
        String str = "";
        str += "logId={"  + logId  + "} ";
        str += "fromTime={"  + fromTime  + "} ";
        str += "toTime={"  + toTime  + "} ";
        str += "accessLoginId={"  + accessLoginId  + "} ";
        str += "accessIPAddress={"  + accessIPAddress  + "} ";
        str += "columnId={"  + columnId  + "} ";
        str += "globalId={"  + globalId  + "} ";
        str += "versionId={"  + versionId  + "} ";
        str += "rowId={"  + rowId  + "} ";
        str += "profileRuleMapId={"  + profileRuleMapId  + "} ";
        str += "ruleResult={"  + ruleResult  + "} ";
        str += "minScore={"  + minScore  + "} ";
        str += "maxScore={"  + maxScore  + "} ";
        return str;
    }
}
