/*
 * Maps one row of VCRYPT_USER_GROUPS to an entity keyed by a value from V_GROUPS_SEQ, one per
 * insert, which AlvotoBaseBean callers reach through getPKId. New groups start with status ACTIVE
 * and with create and update times set at construction. groupType has no initializer, so it starts
 * at 0. Cache hits are disabled, so lookups read the database instead of returning a cached copy
 * by key.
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

import org.eclipse.persistence.annotations.Cache;

/**
 * @class  VCryptUserGroup
 * @brief  A group of users in VCrypt user management module
 *
 * @stereotype entity
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_USER_GROUPS")
public class VCryptUserGroup extends AlvotoBaseBean implements Serializable 
{
    //
    // Status codes.
    //
    public static final int STATUS_ACTIVE = 1;
    /**
     * Group codes differ from VCryptUser's: here 2 means disabled, while for users 2 means active.
     */
    public static final int STATUS_DISABLED = 2;
    /**
     * Deletion is recorded only as this status; nothing here removes the row.
     */
    public static final int STATUS_DELETED = 3;

    //
    // Unique Group Id, auto-generated.
    //
    @SequenceGenerator(name="V_GROUPS_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator="V_GROUPS_SEQ")
    @Column(name="GROUP_ID")
    protected Long userGroupId;
    
    //
    // Group name.
    //
    @Column(name="GROUP_NAME")
    protected String groupName;
    
    //
    // Group description, optional.
    //
    @Column(name="DESCRIPTION")
    protected String description;
    
    //
    // Time at which this group is created.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();
    
    //
    // Time at which group data is last updated.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();
    
    //
    // Group type.
    //
    @Column(name="USERGROUP_TYPE_CODE")
    protected int groupType;

    //
    // Group status.
    //
    @Column(name="USERGROUP_STATUS_CODE")
    protected int status = VCryptUserGroup.STATUS_ACTIVE;
    
    //
    // Notes for this user group, optional.
    //
    @Column(name="NOTES")
    protected String notes;

   /**
    * Constructor.
    */
    public VCryptUserGroup() {
        // Repeats the field initializer, so a new group is active before JPA overwrites it with
        // any stored USERGROUP_STATUS_CODE.
        status = VCryptUserGroup.STATUS_ACTIVE;
    }
    
    //
    // Accessors & modifiers of all member variables.
    //
    public void setUserGroupId(Long userGroupId) { this.userGroupId = userGroupId; }
    
    /**
     * Null until the provider assigns a value from V_GROUPS_SEQ at persist time.
     */
    public Long getUserGroupId() { return userGroupId; }

    @Override
    public Long getPKId() { return getUserGroupId(); }

    public void setGroupName(String groupName) { this.groupName = groupName; }
    
    public String getGroupName() { return groupName; }

    public void setDescription(String description) { this.description = description; }
    
    public String getDescription() { return description; }
    
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    
    public Date getCreateTime() { return createTime; }
    
    /**
     * Not refreshed by any other setter, so callers that change group data set it themselves.
     */
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }

    public Date getUpdateTime() { return updateTime; }
    
    /**
     * No group type constants exist, and any int is stored.
     */
    public void setGroupType(int groupType) { this.groupType = groupType; }
    
    public int getGroupType() { return groupType; }
    
    /**
     * Accepts any int, including codes that are not among the three constants above.
     */
    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }
    
    public void setNotes(String notes) { this.notes = notes; }
    
    public String getNotes() { return notes; }

    /**
     * To string.
     */
    @Override
    public String toString()
    {
        // Prints every field, description and notes included, as name={value} with a trailing
        // space. Null values print as "null".
        String str = "";
        str += "userGroupId={" + userGroupId + "} ";
        str += "groupName={" + groupName + "} ";
        str += "description={" + description + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "groupType={" + groupType + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }

}
