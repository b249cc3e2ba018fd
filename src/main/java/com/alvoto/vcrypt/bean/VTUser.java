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
 * VTUser JPA Entity class.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_USER")
public class VTUser extends AlvotoBaseBean implements Serializable {
	/**
	 * LOCAL_USER_ID
	 */
	@SequenceGenerator(name = "VT_USER_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_USER_SEQ")
	@Column(name = "LOCAL_USER_ID")
	protected Long localUserId;

	/**
	 * EXT_USER_ID
	 */
	@Column(name = "EXT_USER_ID")
	protected String extUserId;

	/**
	 * LOGIN_ID
	 */
	@Column(name = "LOGIN_ID")
	protected String loginId;

	/**
	 * USERGROUP_ID
	 */
	@Column(name = "USERGROUP_ID")
	protected Long groupId;

	/**
	 * IS_VALID
	 */
	@Column(name = "IS_VALID")
	protected boolean isValid = false;

	/**
	 * CREATE_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * UPDATE_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * FIRST_LOGIN_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FIRST_LOGIN_TIME")
	protected Date firstLoginTime;

	/**
	 * NOTES
	 */
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * CACHE
	 */
	@Column(name = "CACHE")
	protected String cache;

	/** 
	 * Set LOCAL_USER_ID 
	 * @param localUserId LOCAL_USER_ID
	 */
	public void setLocalUserId(Long localUserId) {
		// LOCAL_USER_ID is the generated key from VT_USER_SEQ, one value per insert; EXT_USER_ID
		// and LOGIN_ID are separate, unconstrained columns here.
		this.localUserId = localUserId;
	}

	/**
	 * Get LOCAL_USER_ID
	 * @return LOCAL_USER_ID
	 */
	public Long getLocalUserId() {
		return this.localUserId;
	}
	
	/**
	 * Returns the primary key of the entity object
	 * @return entity primary key
	 */	
	public Long getPKId() {
		// The entity key is the local id, not EXT_USER_ID or LOGIN_ID, so lookups by those fields
		// need a query.
		return getLocalUserId();
	}


	/** 
	 * Set EXT_USER_ID 
	 * @param extUserId EXT_USER_ID
	 */
	public void setExtUserId(String extUserId) {
		this.extUserId = extUserId;
	}

	/**
	 * Get EXT_USER_ID
	 * @return EXT_USER_ID
	 */
	public String getExtUserId() {
		return this.extUserId;
	}

	/** 
	 * Set LOGIN_ID 
	 * @param loginId LOGIN_ID
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * Get LOGIN_ID
	 * @return LOGIN_ID
	 */
	public String getLoginId() {
		return this.loginId;
	}

	/** 
	 * Set USERGROUP_ID 
	 * @param groupId USERGROUP_ID
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Get USERGROUP_ID
	 * @return USERGROUP_ID
	 */
	public Long getGroupId() {
		return this.groupId;
	}

	/** 
	 * Set IS_VALID 
	 * @param isValid IS_VALID
	 */
	public void setIsValid(boolean isValid) {
		// isValid is a primitive boolean that defaults to false, so a new user is invalid until
		// this is called with true.
		this.isValid = isValid;
	}

	/**
	 * Get IS_VALID
	 * @return IS_VALID
	 */
	public boolean getIsValid() {
		return this.isValid;
	}

	/** 
	 * Set CREATE_TIME 
	 * @param createTime CREATE_TIME
	 */
	public void setCreateTime(Date createTime) {
		// createTime and updateTime default to the construction moment; nothing here advances
		// updateTime when other fields change.
		this.createTime = createTime;
	}

	/**
	 * Get CREATE_TIME
	 * @return CREATE_TIME
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	/** 
	 * Set UPDATE_TIME 
	 * @param updateTime UPDATE_TIME
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Get UPDATE_TIME
	 * @return UPDATE_TIME
	 */
	public Date getUpdateTime() {
		return this.updateTime;
	}

	/** 
	 * Set FIRST_LOGIN_TIME 
	 * @param firstLoginTime FIRST_LOGIN_TIME
	 */
	public void setFirstLoginTime(Date firstLoginTime) {
		// FIRST_LOGIN_TIME has no default and stays null until set, so null is the only sign of a
		// user who has never logged in.
		this.firstLoginTime = firstLoginTime;
	}

	/**
	 * Get FIRST_LOGIN_TIME
	 * @return FIRST_LOGIN_TIME
	 */
	public Date getFirstLoginTime() {
		return this.firstLoginTime;
	}

	/** 
	 * Set NOTES 
	 * @param notes NOTES
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Get NOTES
	 * @return NOTES
	 */
	public String getNotes() {
		return this.notes;
	}

	/** 
	 * Set CACHE 
	 * @param cache CACHE
	 */
	public void setCache(String cache) {
		this.cache = cache;
	}

	/**
	 * Get CACHE
	 * @return CACHE
	 */
	public String getCache() {
		return this.cache;
	}


	/**
	 * Returns the value of all the attributes of this entity
	 * @return value of all attributes of this entity.
	 */
	public String toString() {
		// The CACHE column is printed in full along with every other field, so a large cache value
		// makes this string large.
		String str = "";

		str += "localUserId={" + localUserId + "} ";
		str += "extUserId={" + extUserId + "} ";
		str += "loginId={" + loginId + "} ";
		str += "groupId={" + groupId + "} ";
		str += "isValid={" + isValid + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "firstLoginTime={" + firstLoginTime + "} ";
		str += "notes={" + notes + "} ";
		str += "cache={" + cache + "} ";

		return str;
	}
}
