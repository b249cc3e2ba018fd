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
 * JPA entity mapped to VR_POST_ACTION, with the same disableHits cache setting so that primary-key
 * reads skip the cache. The audit copy of this state is VPostProcessActionsHist.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VR_POST_ACTION")
public class VPostProcessActions extends AlvotoBaseBean implements Serializable {

	/* 
	 * Actions of the policy will be activated during security processing execution. 
	 * Fisible for new and existing service calls based on action creation.
	 */
	public final static int STATUS_ACTIVE = 1;

	/* 
	 * Actions of the policy will be disabled during the security processing execution. 
	 */
	public final static int STATUS_DISABLED = 2;

	/* 
	 * Identifies a deleted policy in the system which may be used to recover the policy 
	 * or to delete the references to it from the Service Profiles.
	 */
	public final static int STATUS_DELETED = 3;

	/**
	 * The status is already STATUS_ACTIVE through its field initializer, so this assignment
	 * repeats it. Both leave a new action active until setStatus changes it.
	 */
	public VPostProcessActions() {
		status = STATUS_ACTIVE;
	}

	/**
	 * Time when the Post Process Action was created
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Time when the Post Process Action was updated
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Unique Id of the Post Process Action
	 */
	@SequenceGenerator(name = "VR_POST_ACTION_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_POST_ACTION_SEQ")
	@Column(name = "ACTION_ID")
	protected Long actionId;

	/**
	 * Unique id across environments
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * Support only for SC type post process actions, 
	 * Defines the runtime functionality the action has 
	 * including SC, SCF and SCO functionality
	 */
	@Column(name = "RUNTIME_TYPE")
	protected Integer runtimeType;

	/**
	 * Type of the post process action the user is choosing from the list while on add/modify window
	 */
	@Column(name = "ACTION_TYPE")
	protected int actionType;

	/**
	 * Defines the order of the action in the list of Post Process actions
	 */
	@Column(name = "SORT_ORDER")
	protected int sortOrder;

	/**
	 * Post Process Actions have three modes of status namely
	 * active, disabled, and deleted
	 */
	@Column(name = "STATUS")
	protected int status = STATUS_ACTIVE;

	/**
	 * Defines the default post process action among several defined
	 */
	@Column(name = "IS_DEFAULT_ACTION")
	protected boolean isDefault = false;

	/**
	 * Notes/comments about the Post Process Action
	 */
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * setCreateTime
	 */
	public void setCreateTime(Date createTime) {
		// Stored as given, null included; the field default is the time of construction.
		this.createTime = createTime;
	}

	/**
	 * getCreateTime
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * setUpdateTime
	 */
	public void setUpdateTime(Date updateTime) {
		// Nothing here refreshes this on change, so callers must set it before saving an update.
		this.updateTime = updateTime;
	}

	/**
	 * getUpdateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * setActionId
	 */
	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	/**
	 * getActionId
	 */
	public Long getActionId() {
		return actionId;
	}

	@Override
	public Long getPKId() {
		// Primary key for the shared base type; it stays null until the VR_POST_ACTION_SEQ
		// sequence assigns it on persist.
		return this.getActionId();
	}

	/**
	 * setGlobalId
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * getGlobalId
	 */
	public String getGlobalId() {
		return globalId;
	}

	/**
	 * setRuntimeType
	 */
	public void setRuntimeType(Integer runtimeType) {
		// Boxed Integer, so null is allowed and stands for no runtime type, unlike the int
		// columns, which default to 0.
		this.runtimeType = runtimeType;
	}

	/**
	 * getRuntimeType
	 */
	public Integer getRuntimeType() {
		return runtimeType;
	}

	/**
	 * setActionType
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * getActionType
	 */
	public int getActionType() {
		return actionType;
	}

	/**
	 * setSortOrder
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * getSortOrder
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * setStatus
	 */
	public void setStatus(int status) {
		// Any int is accepted. Values other than the STATUS_ constants 1, 2 and 3 are not rejected
		// here.
		this.status = status;
	}

	/**
	 * getStatus
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * setIsDefault
	 */
	public void setIsDefault(boolean isDefault) {
		// Nothing in this class stops several actions from being marked default at once.
		this.isDefault = isDefault;
	}

	/**
	 * getIsDefault
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * setNotes
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * getNotes
	 */
	public String getNotes() {
		return notes;
	}

	@Override
	public String toString() {
		// Output order follows field declaration: timestamps first, then ids. Nulls print as
		// "null".
		String str = "";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "actionId={" + actionId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "runtimeType={" + runtimeType + "} ";
		str += "actionType={" + actionType + "} ";
		str += "sortOrder={" + sortOrder + "} ";
		str += "status={" + status + "} ";
		str += "isDefault={" + isDefault + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
