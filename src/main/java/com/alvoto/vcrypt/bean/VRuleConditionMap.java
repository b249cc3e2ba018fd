/*
 * Links one rule to one condition as a JPA entity mapped to VR_RULE_CONDN_MAP. Both sides are
 * stored as plain numeric ids in RULE_ID and CONDN_ID, not as object relationships, so loading a
 * link does not load the rule or condition. Each link carries its own generated MAP_ID, global id,
 * version id, name, description, status, a precondition flag, and separate display and execution
 * order numbers. Three transient fields hold global ids for the version, rule and condition
 * references; they are never stored and start null on every loaded instance.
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
 * The mapping annotations are on fields, so JPA uses field access for this entity. The getter name
 * getIsPreCondition therefore has no effect on the IS_PRECONDN mapping.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VR_RULE_CONDN_MAP")
public class VRuleConditionMap extends AlvotoBaseBean implements Serializable 
{

	/**
	 * These match VRuleCondition's status values but apply to this link's own MAP_STATUS column. A
	 * link and its condition can therefore hold different statuses.
	 */
	public static final int STATUS_ACTIVE=1;
	public static final int STATUS_DISABLED=2;
	public static final int STATUS_DELETED=3;
	
    /* Mapping definitions for column: create_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    /* Mapping definitions for column: update_time */
    @Temporal( TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    /* Mapping definitions for column: map_id */
    @SequenceGenerator(name="VR_RULE_CONDN_MAP_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_RULE_CONDN_MAP_SEQ")
    @Column(name="MAP_ID")
    protected Long mapId;

    /* Mapping definitions for column: global_id */
    @Column(name="GLOBAL_ID")
    protected String globalId;

    /* Mapping definitions for column: version_id */
    @Column(name="VERSION_ID")
    protected Long versionId;
    
    /* Not persisted: global id of the referenced version */
    @Transient
    protected String _versionId_globalId = null;

    /* Mapping definitions for column: map_name */
    @Column(name="MAP_NAME")
    protected String mapName;

    /* Mapping definitions for column: map_name_rbkey */
    @Column(name="MAP_NAME_RBKEY")
    protected String mapNameRBKey;

    /* Mapping definitions for column: description */
    @Column(name="DESCRIPTION")
    protected String description;

    /* Mapping definitions for column: desc_rbkey */
    @Column(name="DESC_RBKEY")
    protected String descriptionRBKey;

    /* Mapping definitions for column: rule_id */
    @Column(name="RULE_ID")
    protected Long ruleId;
    
    /* Not persisted: global id of the referenced rule */
    @Transient
    protected String _ruleId_globalId = null;

    /* Mapping definitions for column: condn_id */
    @Column(name="CONDN_ID")
    protected Long conditionId;
    
    /* Not persisted: global id of the referenced condition */
    @Transient
    protected String _conditionId_globalId = null;

    /* Mapping definitions for column: map_status */
    @Column(name="MAP_STATUS")
    protected int status = STATUS_ACTIVE;

    /* Mapping definitions for column: is_precondn */
    @Column(name="IS_PRECONDN")
    protected boolean isPreCondition = false;

    /* Mapping definitions for column: disp_order_number */
    @Column(name="DISP_ORDER_NUMBER")
    protected int displayOrder;

    /* Mapping definitions for column: exec_order_number */
    @Column(name="EXEC_ORDER_NUMBER")
    protected int executionOrder;

    /* Mapping definitions for column: notes */
    @Column(name="NOTES")
    protected String notes;

    /**
     * Sets STATUS_ACTIVE again, as the field initializer does. isPreCondition starts false, both
     * order numbers start at 0, and all ids and the three transient global ids start null.
     */
    public VRuleConditionMap() 
    {
    	status = STATUS_ACTIVE;
    }

    public void setCreateTime( Date createTime )
    {
        this.createTime = createTime;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setUpdateTime( Date updateTime )
    {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public void setMapId( Long mapId )
    {
        this.mapId = mapId;
    }

    public Long getMapId()
    {
        return mapId;
    }

    /**
     * Returns the generated MAP_ID, which is null until assigned. It identifies the link row, not
     * the rule or condition it joins.
     */
    public Long getPKId() 
	{
	 	return getMapId();
	}

    public void setGlobalId( String globalId )
    {
        this.globalId = globalId;
    }

    public String getGlobalId()
    {
        return globalId;
    }

    public void setVersionId( Long versionId )
    {
        this.versionId = versionId;
    }

    public Long getVersionId()
    {
        return versionId;
    }

    /* reverse key for _versionId_globalId */
    public void set_versionId_globalId(String  globalId)
    {
        // Like the other two global id fields, this is transient. It is null after a load, is not
        // saved with VERSION_ID and does not appear in toString.
        _versionId_globalId = globalId;
    }

    public String get_versionId_globalId()
    {
        return _versionId_globalId;
    }

    public void setMapName( String mapName )
    {
        this.mapName = mapName;
    }

    public String getMapName()
    {
        return mapName;
    }

    public void setMapNameRBKey( String mapNameRBKey )
    {
        this.mapNameRBKey = mapNameRBKey;
    }

    public String getMapNameRBKey()
    {
        return mapNameRBKey;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescriptionRBKey( String descriptionRBKey )
    {
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey()
    {
        return descriptionRBKey;
    }

    /**
     * Only a number, since no relationship is mapped here, so this class does not check that a
     * rule with this id exists.
     */
    public void setRuleId( Long ruleId )
    {
        this.ruleId = ruleId;
    }

    public Long getRuleId()
    {
        return ruleId;
    }

    /* reverse key for _ruleId_globalId */
    public void set_ruleId_globalId(String  globalId)
    {
        _ruleId_globalId = globalId;
    }

    public String get_ruleId_globalId()
    {
        return _ruleId_globalId;
    }

    /**
     * The setters of this id and _conditionId_globalId are independent. A caller that changes one
     * must update the other itself if it relies on both matching.
     */
    public void setConditionId( Long conditionId )
    {
        this.conditionId = conditionId;
    }

    public Long getConditionId()
    {
        return conditionId;
    }

    /* reverse key for _conditionId_globalId */
    public void set_conditionId_globalId(String  globalId)
    {
        _conditionId_globalId = globalId;
    }

    public String get_conditionId_globalId()
    {
        return _conditionId_globalId;
    }

    public void setStatus( int status )
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Stored in IS_PRECONDN as a boolean; the persistence provider decides how the column
     * represents true and false.
     */
    public void setIsPreCondition( boolean isPreCondition )
    {
        this.isPreCondition = isPreCondition;
    }

    public boolean getIsPreCondition()
    {
        return isPreCondition;
    }

    /**
     * Display order and execution order are independent, so a condition can be listed first yet
     * run last. Neither is checked for range or for duplicates among the links of one rule.
     */
    public void setDisplayOrder( int displayOrder )
    {
        this.displayOrder = displayOrder;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public void setExecutionOrder( int executionOrder )
    {
        this.executionOrder = executionOrder;
    }

    public int getExecutionOrder()
    {
        return executionOrder;
    }

    public void setNotes( String notes )
    {
        this.notes = notes;
    }

    public String getNotes()
    {
        return notes;
    }

    /**
     * Prints the persisted fields as name={value} pairs, each followed by a space, starting with
     * the two timestamps. The three transient global ids are omitted, so two instances that differ
     * only in those print the same.
     */
    public String toString()
    {

        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "mapId={" + mapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "mapName={" + mapName + "} ";
        str += "mapNameRBKey={" + mapNameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "conditionId={" + conditionId + "} ";
        str += "status={" + status + "} ";
        str += "isPreCondition={" + isPreCondition + "} ";
        str += "displayOrder={" + displayOrder + "} ";
        str += "executionOrder={" + executionOrder + "} ";
        str += "notes={" + notes + "} ";

        return str;
    }

}
