/*
 * Persists one scope entry of a rule condition in VR_RULE_CONDN_SCOPE, linking a condition by
 * conditionId to an integer scope element value and a status. New instances are active and get
 * creation and update timestamps at construction. The setters change these values directly, and
 * nothing here refreshes updateTime. A transient field carries a condition global id alongside the
 * numeric conditionId without storing it.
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
@Cache(disableHits=true)
@Table(name="VR_RULE_CONDN_SCOPE")
public class VRuleConditionScope
extends AlvotoBaseBean
implements Serializable
{
    /**
     * Status codes kept in the STATUS column; new instances start at STATUS_ACTIVE (1).
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Sets status to active, the same value the field initializer already gives it. For rows
     * loaded by JPA, the stored values then replace these defaults.
     */
    public VRuleConditionScope () {
        status = STATUS_ACTIVE;
    }

    /**
     * Both timestamps are taken when the object is built, so they are nearly equal on a new
     * instance, and updateTime changes only through setUpdateTime.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="CREATE_TIME")
    protected Date createTime = new Date ();

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="UPDATE_TIME")
    protected Date updateTime = new Date ();

    @SequenceGenerator(name = "VR_RULE_CONDN_SCOPE_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_SCOPE_SEQ")
    @Column (name="SCOPE_ID")
    protected Long scopeId;

    @Column (name="GLOBAL_ID")
    protected String globalId;

    @Column (name="CONDN_ID")
    protected Long conditionId;

    @Transient
    protected String _conditionId_globalId = null;

    @Column (name="STATUS")
    protected int status = STATUS_ACTIVE;

    /**
     * Plain int column with no default beyond Java's 0; this class places no range on it.
     */
    @Column (name="SCOPE_ELEM_VALUE")
    protected int scopeEnumElementValue;

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

    public Long getScopeId() {
        return scopeId;
    }

    @Override
    public Long getPKId() {
        return getScopeId();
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

    /**
     * Sets only the transient field; despite the parameter's name, the persisted globalId column
     * is left unchanged.
     */
    public void set_conditionId_globalId(String globalId) {
        this._conditionId_globalId = globalId;
    }

    public String get_conditionId_globalId() {
        return _conditionId_globalId;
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
     * Prints the persisted fields as name={value} pairs and leaves out the transient condition
     * global id.
     */
    @Override
    public String toString () {
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "scopeId={" + scopeId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "conditionId={" + conditionId + "} ";
        str += "status={" + status + "} ";
        str += "scopeEnumElementValue={" + scopeEnumElementValue + "} ";
        return str;
    }

}
