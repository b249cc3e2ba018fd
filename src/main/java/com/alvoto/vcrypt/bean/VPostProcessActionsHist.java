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
 * JPA entity for VR_POST_ACTION_HIST. Each row is a snapshot of one post process action, valid
 * from fromTime until toTime, and has its own logId key apart from actionId.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VR_POST_ACTION_HIST")
public class VPostProcessActionsHist extends AlvotoBaseBean implements
		Serializable {

	/**
	 * No-argument constructor for JPA. It leaves fromTime, toTime and every copied field unset.
	 */
	public VPostProcessActionsHist() {
	}

	/**
	 * Builds a history row from the live action by reading its protected fields directly, which
	 * works because both classes share a package. A null action throws NullPointerException at the
	 * first field read. createTime and updateTime are not copied, since this entity has neither.
	 * logId stays null so that its own sequence assigns it.
	 */
	public VPostProcessActionsHist(VPostProcessActions action) {
		this.actionId = action.actionId;
		this.globalId = action.globalId;
		this.runtimeType = action.runtimeType;
		this.actionType = action.actionType;
		this.sortOrder = action.sortOrder;
		this.status = action.status;
		this.isDefault = action.isDefault;
		this.notes = action.notes;
		// The validity window opens at the moment the snapshot is taken, not at the action's
		// updateTime.
		fromTime = new Date();
		// A null toTime marks the entry as still open. Whoever later supersedes it must set toTime
		// to close the window.
		toTime = null;
	}

	/**
	 * Unique Id of this post process action log 
	 */
	@SequenceGenerator(name = "VR_POST_ACTION_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_POST_ACTION_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;

	/**
	 * Time when this post process action log entry is certified/accurate
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;

	/**
	 * Time to which this post process action log entry is certified/accurate
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;

	/**
	 * Login Id of the user who made the change to the Post Process Action
	 */
	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * IP Address of the client machine from where the change was made to the Post Process Action
	 */
	@Convert("IP Address")
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Unique Id of the Post Process Action
	 */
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
	protected int status;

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
	 * setLogId
	 */
	public void setLogId(Long logId) {
		this.logId = logId;
	}

	/**
	 * getLogId
	 */
	public Long getLogId() {
		return logId;
	}

	@Override
	public Long getPKId() {
		// Primary key is the log id, not actionId; many rows may share one actionId.
		return this.getLogId();
	}

	/**
	 * setFromTime
	 */
	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	/**
	 * getFromTime
	 */
	public Date getFromTime() {
		return fromTime;
	}

	/**
	 * setToTime
	 */
	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	/**
	 * getToTime
	 */
	public Date getToTime() {
		return toTime;
	}

	/**
	 * setAccessLoginId
	 */
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	/**
	 * getAccessLoginId
	 */
	public String getAccessLoginId() {
		return accessLoginId;
	}

	/**
	 * setAccessIPAddress
	 */
	public void setAccessIPAddress(String accessIPAddress) {
		// Values pass through TOPLinkIPAttributeTransformer when read or written, so the column
		// form may differ from this String.
		this.accessIPAddress = accessIPAddress;
	}

	/**
	 * getAccessIPAddress
	 */
	public String getAccessIPAddress() {
		return accessIPAddress;
	}

	/**
	 * setActionId
	 */
	public void setActionId(Long actionId) {
		// Refers to the action's key by value only. No relationship is mapped, so nothing ties
		// this to an existing VR_POST_ACTION row.
		this.actionId = actionId;
	}

	/**
	 * getActionId
	 */
	public Long getActionId() {
		return actionId;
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
		String str = "";
		// Prints the log metadata first and then the copied action fields; nulls print as "null".
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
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
