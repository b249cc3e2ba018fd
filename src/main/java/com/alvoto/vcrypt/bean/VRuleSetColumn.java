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
 * Maps one column of a rule set to the VR_RULESET_COL table, with its result and a minimum and
 * maximum score. Cache hits are disabled, so lookups by id go to the database instead of returning
 * a cached instance.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULESET_COL")
public class VRuleSetColumn extends AlvotoBaseBean implements Serializable {

    /**
     * allocationSize=1 gives each new column the next value of its sequence as its id.
     */
    @SequenceGenerator(name="VR_RULESET_COL_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator = "VR_RULESET_COL_SEQ")
    @Column(name="RULESET_COL_ID")
    protected Long columnId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_ID")
    protected Long versionId;

    /**
     * Not persisted. It carries the global id of the referenced version so the reference can be
     * resolved by global id instead of by numeric key. It is null until set, and toString leaves
     * it out.
     */
    @Transient
    protected String _versionId_globalId = null;

    @Column(name="ROW_ID")
    protected Long rowId;

    /**
     * Not persisted. It carries the global id for the row reference in the same way, and it is
     * lost when the bean is reloaded.
     */
    @Transient
    protected String _rowId_globalId = null;

    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;

    /**
     * Not persisted. It carries the global id for the profile rule map reference, and it is null
     * on any bean read from the table.
     */
    @Transient
    protected String _profileRuleMapId_globalId = null;

    /**
     * Set when the bean is built, so a row loaded from the table is given the stored value only
     * after the JPA provider fills the field in. Any copy made before that sees the construction
     * time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    /**
     * Set only at construction here. Nothing in this class refreshes it when other fields change,
     * so callers must set it themselves.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column(name="RULE_RESULT")
    protected int ruleResult;

    /**
     * minScore and maxScore are plain ints with no check that the minimum is not above the
     * maximum. Both default to 0.
     */
    @Column(name="MIN_SCORE")
    protected int minScore;

    @Column(name="MAX_SCORE")
    protected int maxScore;

    public VRuleSetColumn() {
        super();
    }

    /** Sets the Column ID */
    public void setColumnId(Long pColumnId) {
        columnId = pColumnId;
    }

    /** Returns the Column ID */
    public Long getColumnId() {
        return columnId;
    }

    /** Returns the primary key id */
    public Long getPKId() {
        return getColumnId();
    }

    /**
    * Sets the global id for this object.
    * @param pGlobalId
    */
    public void setGlobalId(String pGlobalId) {
        globalId = pGlobalId;
    }

    /**
    * Return globalId
    * @return globalId
    */
    public String getGlobalId() {
        return globalId;
    }

    /**
    * Sets the foreign key version_id for this object.
    * @param pVersionId
    */
    public void setVersionId(Long pVersionId) {
        versionId = pVersionId;
    }

    /**
    * Return versionId
    * @return versionId
    */
    public Long getVersionId() {
        return versionId;
    }

    /**
    * Sets the foreign key global_id for versionId for this object.
    * @param pGlobalId
    */
    public void set_versionId_globalId(String pGlobalId) {
        _versionId_globalId = pGlobalId;
    }

    /**
    * Return _versionId_globalId
    * @return _versionId_globalId
    */
    public String get_versionId_globalId() {
        return _versionId_globalId;
    }

    /**
    * Sets the foreign key row_id for this object.
    * @param pRowId
    */
    public void setRowId(Long pRowId) {
        rowId = pRowId;
    }

    /**
    * Return rowId
    * @return rowId
    */
    public Long getRowId() {
        return rowId;
    }

    /**
    * Sets the foreign key global_id for rowId for this object.
    * @param pGlobalId
    */
    public void set_rowId_globalId(String pGlobalId) {
        _rowId_globalId = pGlobalId;
    }

    /**
    * Return _rowId_globalId
    * @return _rowId_globalId
    */
    public String get_rowId_globalId() {
        return _rowId_globalId;
    }

    /**
    * Sets the foreign key profile_rule_map_id for this object.
    * @param pProfileRuleMapId
    */
    public void setProfileRuleMapId(Long pProfileRuleMapId) {
        profileRuleMapId = pProfileRuleMapId;
    }

    /**
    * Return profileRuleMapId
    * @return profileRuleMapId
    */
    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

    /**
    * Sets the foreign key global_id for profileRuleMapId for this object.
    * @param pGlobalId
    */
    public void set_profileRuleMapId_globalId(String pGlobalId) {
        _profileRuleMapId_globalId = pGlobalId;
    }

    /**
    * Return _profileRuleMapId_globalId
    * @return _profileRuleMapId_globalId
    */
    public String get_profileRuleMapId_globalId() {
        return _profileRuleMapId_globalId;
    }

    /**
    * Sets the create_time for this object.
    * @param pCreateTime
    */
    public void setCreateTime(Date pCreateTime) {
        createTime = pCreateTime;
    }

    /**
    * Return createTime
    * @return createTime
    */
    public Date getCreateTime() {
        return createTime;
    }

    /**
    * Sets the update_time for this object.
    * @param pUpdateTime
    */
    public void setUpdateTime(Date pUpdateTime) {
        updateTime = pUpdateTime;
    }

    /**
    * Return updateTime
    * @return updateTime
    */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
    * Sets the rule_result for this object.
    * @param pRuleResult
    */
    public void setRuleResult(int pRuleResult) {
        ruleResult = pRuleResult;
    }

    /**
    * Return ruleResult
    * @return ruleResult
    */
    public int getRuleResult() {
        return ruleResult;
    }

    /**
    * Sets the min_score for this object.
    * @param pMinScore
    */
    public void setMinScore(int pMinScore) {
        minScore = pMinScore;
    }

    /**
    * Return minScore
    * @return minScore
    */
    public int getMinScore() {
        return minScore;
    }

    /**
    * Sets the max_score for this object.
    * @param pMaxScore
    */
    public void setMaxScore(int pMaxScore) {
        maxScore = pMaxScore;
    }

    /**
    * Return maxScore
    * @return maxScore
    */
    public int getMaxScore() {
        return maxScore;
    }

    public String toString() {
        String str = "";
        str += "columnId={"  + columnId  + "} ";
        str += "globalId={"  + globalId  + "} ";
        str += "versionId={"  + versionId  + "} ";
        str += "rowId={"  + rowId  + "} ";
        str += "profileRuleMapId={"  + profileRuleMapId  + "} ";
        str += "createTime={"  + createTime  + "} ";
        str += "updateTime={"  + updateTime  + "} ";
        str += "ruleResult={"  + ruleResult  + "} ";
        str += "minScore={"  + minScore  + "} ";
        str += "maxScore={"  + maxScore  + "} ";
        return str;
    }
}
