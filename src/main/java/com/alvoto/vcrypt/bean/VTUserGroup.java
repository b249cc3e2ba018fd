/*
 * Persists one VT_USER_GROUPS row as a JPA entity holding a generated local id, an external string
 * id, a description, a user list id, a status code and notes. The three constants give the status
 * values, and a new group starts as STATUS_ACTIVE. The fields carry the mapping annotations, so
 * JPA accesses them directly, and the setters store values without checks.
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
 * This is VT User Group Object Relational Mapping Bean.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VT_USER_GROUPS")
public class VTUserGroup extends AlvotoBaseBean implements Serializable{

	/**
	 * Status codes stored in USERGROUP_STATUS_CODE; setStatus accepts any int, so only callers
	 * keep the value to 1, 2 or 3.
	 */
	public final static int STATUS_ACTIVE = 1;
	public final static int STATUS_DISABLED = 2;
	public final static int STATUS_DELETED = 3;

	/**
	 * One sequence value is drawn per new row; localUserGroupId is null until persist, and getPKId
	 * returns that same value.
	 */
	@SequenceGenerator(name = "VT_USER_GROUPS_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_USER_GROUPS_SEQ")
	@Column(name = "LOCAL_GROUP_ID")
	protected Long localUserGroupId;

	/**
	 * A string key separate from the generated numeric key; nothing in this class ties the two
	 * together.
	 */
	@Column(name = "EXT_USERGROUP_ID")
	protected String extUserGroupId;

	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * Both timestamps take the construction time; updateTime changes only when setUpdateTime is
	 * called.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime =  new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime =  new Date();

	@Column(name = "USER_LIST_ID")
	protected Long userListId;

	@Column(name = "USERGROUP_STATUS_CODE")
	protected int status = STATUS_ACTIVE;

	@Column(name = "NOTES")
	protected String notes;

	/**
	 * Sets the status to STATUS_ACTIVE, the same value the field initializer gives, so every new
	 * group starts active.
	 */
	public VTUserGroup() {
		this.status = STATUS_ACTIVE;
	}

	public void setLocalUserGroupId(Long userGroupId) {
		this.localUserGroupId = userGroupId;
	}

	public Long getLocalUserGroupId() {
		return localUserGroupId;
	}


	@Override
	public Long getPKId() {
		return getLocalUserGroupId();
	}

	public void setExtUserGroupId(String extUserGroupId) {
		this.extUserGroupId = extUserGroupId;
	}

	public String getExtUserGroupId() {
		return extUserGroupId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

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

	public void setUserListId(Long userListId) {
		this.userListId = userListId;
	}

	public Long getUserListId() {
		return userListId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Concatenates name={value} pairs, each followed by a space; null fields print as null, so a
	 * group not yet persisted starts with "localUserGroupId={null} ".
	 */
	@Override
	public String toString(){
		String str = "";
		str += "localUserGroupId={"+localUserGroupId+"} ";
		str += "extUserGroupId={"+extUserGroupId+"} ";
		str += "description={"+description+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "userListId={"+userListId+"} ";
		str += "status={"+status+"} ";
		str += "notes={"+notes+"} ";
		return str;
	}
}
