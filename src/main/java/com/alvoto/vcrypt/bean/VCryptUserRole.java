/*
 * Maps one row of VCRYPT_USER_ROLES: a named role with a description, a type code, a status and
 * notes. Its key roleId comes from the V_USER_ROLES_SEQ sequence with allocation size 1. A new
 * object starts with status STATUS_ACTIVE, roleType 0 and both timestamps set to its creation
 * time. Cache hits are disabled so reads go to the database.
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
 * This object represents a VCRYPT_USER_ROLES DB record.
 */

@Entity
@Cache( disableHits=true )
@Table(name = "VCRYPT_USER_ROLES")
public class VCryptUserRole extends AlvotoBaseBean implements Serializable
{
	// Constants:
	public static final int STATUS_ACTIVE = 1;
	/**
	 * Values held in status, matching the codes VCryptUserQuestion uses for its question status.
	 */
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/** This is the DB database unique id.  This is not the "globalId" id used for application use. */
	@SequenceGenerator( name="V_USER_ROLES_SEQ", allocationSize=1 )
	@Id @GeneratedValue( strategy=GenerationType.AUTO , generator="V_USER_ROLES_SEQ" )
	@Column(name = "ROLE_ID")
	protected Long roleId;
	@Column(name = "ROLE_NAME")
	protected String roleName;
	@Column(name = "DESCRIPTION")
	protected String description;
	@Temporal( TemporalType.TIMESTAMP )@Column(name = "CREATE_TIME")
	protected java.util.Date createTime = new Date();
	@Temporal( TemporalType.TIMESTAMP )@Column(name = "UPDATE_TIME")
	protected java.util.Date updateTime = new Date();

	/**
	 * No constants or default are defined for this code, so it stays 0 until setRoleType is
	 * called.
	 */
	@Column(name = "ROLE_TYPE_CODE")
	protected int roleType;
	@Column(name = "USERROLE_STATUS_CODE")
	protected int status = STATUS_ACTIVE;

	@Column(name = "NOTES")
	protected String notes;

    /**
     * Restates the STATUS_ACTIVE initializer; keep the two in step if the default changes.
     */
    public VCryptUserRole() {
		// Set default values for some attributes here.
		this.status = STATUS_ACTIVE;
	}

	public void setRoleId(Long newValue) { this.roleId = newValue; }
	public Long getRoleId() { return this.roleId; }

	/**
	 * Returns roleId, which is null until the role has been persisted.
	 */
	public Long getPKId() { return getRoleId(); }

	public void setRoleName(String newValue) { this.roleName = newValue; }
	public String getRoleName() { return this.roleName; }

	public void setDescription(String newValue) { this.description = newValue; }
	public String getDescription() { return this.description; }

	public void setCreateTime(Date newValue) { this.createTime = newValue; }
	public Date getCreateTime() { return this.createTime; }

	public void setUpdateTime(Date newValue) { this.updateTime = newValue; }
	public Date getUpdateTime() { return this.updateTime; }

	public void setRoleType(int newValue) { this.roleType = newValue; }
	public int getRoleType() { return this.roleType; }

	public void setStatus(int newValue) { this.status = newValue; }
	public int getStatus() { return this.status; }


	public void setNotes(String newValue) { this.notes = newValue; }
	public String getNotes() { return this.notes; }


	/**
	 * Appends each field as name={value} plus a space, with null values printed as "null".
	 */
	public String toString() {
		String str = "";
		str+= "roleId={"+this.roleId+"} ";
		str+= "roleName={"+this.roleName+"} ";
		str+= "description={"+this.description+"} ";
		str+= "createTime={"+this.createTime+"} ";
		str+= "updateTime={"+this.updateTime+"} ";

		str+= "roleType={"+this.roleType+"} ";
		str+= "status={"+this.status+"} ";

		str+= "notes={"+this.notes+"} ";

		return str;
	}
}
