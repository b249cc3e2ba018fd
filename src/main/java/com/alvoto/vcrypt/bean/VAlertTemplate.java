/*
 * Maps a row of VCRYPT_ALERT_TEMPLATES to a JPA entity describing an alert template. It records
 * the list the template belongs to, a global id, a version number, its alert type and level, and
 * message and notes text. Apart from a transient list global id that is never written to the
 * database, every field is a persisted column exposed through plain accessors. VAlertTemplateHist
 * copies these persisted fields into its history rows, and toString prints them.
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
 * EclipseLink sends queries for templates to the database instead of answering them from its
 * shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_ALERT_TEMPLATES")
public class VAlertTemplate extends AlvotoBaseBean implements Serializable {

	/**
	 * The key is filled from V_ALERT_TEMPLATES_SEQ on persist, one value per allocation.
	 */
	@SequenceGenerator(
			name="V_ALERT_TEMPLATES_SEQ",
			allocationSize=1
	)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_ALERT_TEMPLATES_SEQ")
	@Column(name="TEMPLATE_ID")
	protected Long templateId;
	
	@Column(name="LIST_ID") 		protected Long listId;
	/**
	 * This field is transient: it is held only in memory and never written or loaded. Every
	 * instance read from the database therefore has it null until set_listId_globalId is called.
	 */
	@Transient protected String _listId_globalId = null;
	@Column(name="GLOBAL_ID") 		protected String globalId;  
	@Column(name="VERSION_NUM") 	protected int versionNumber;
	/**
	 * Both timestamps default to the time the object is constructed, and the setters never update
	 * updateTime on their own.
	 */
	@Temporal (TemporalType.TIMESTAMP)	@Column(name="CREATE_TIME")	protected Date createTime = new Date(); 
	@Temporal (TemporalType.TIMESTAMP)	@Column (name="UPDATE_TIME") 	protected Date updateTime = new Date();  
	
	@Column(name ="ALERT_TYPE")    protected int    alertType;
	@Column(name ="ALERT_LEVEL")    protected int    alertLevel;
	@Column (name="ALERT_MESSAGE")   protected String alertMessage;
	@Column (name="NOTES")   protected String notes;
	
	
	
	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
	public Long getTemplateId() {
		return this.templateId;
	}
	/**
	 * Gives the base bean templateId as the primary key.
	 */
	@Override
	public Long getPKId() {
		return getTemplateId();
	}

	
	public void setListId(Long listId) {
		this.listId = listId;
	}
	public Long getListId() {
		return this.listId;
	}
	public void set_listId_globalId(String globalId) {
		_listId_globalId = globalId;
	}
	public String get_listId_globalId() {
		return _listId_globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	public String getGlobalId() {
		return this.globalId;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	public int getVersionNumber() {
		return this.versionNumber;
	}

	
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getUpdateTime() {
		return this.updateTime;
	}
	
	

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	public int getAlertType() {
		return this.alertType;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}
	public int getAlertLevel() {
		return this.alertLevel;
	}
	
	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
	
	public String getAlertMessage() {
		return this.alertMessage;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getNotes() {
		return this.notes;
	}
	
	/**
	 * Lists the persisted fields as name={value} pairs; the transient list global id is left out.
	 */
	@Override
	public String toString() {
		String str = "";
		str += "templateId={"+templateId+"} ";
		str += "listId={"+listId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "versionNumber={"+versionNumber+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "alertType={"+alertType+"} ";
		str += "alertLevel={"+alertLevel+"} ";
		str += "alertMessage={"+alertMessage+"} ";
		str += "notes={"+notes+"} ";
		return str;
	}
	
	
}
