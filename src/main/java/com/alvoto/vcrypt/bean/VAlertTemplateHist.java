/*
 * Maps a row of VCRYPT_ALERT_TEMPLATES_HIST to a JPA entity recording one state of an alert
 * template over a span from fromTime to toTime, along with an access login id and IP address. The
 * copying constructor takes the template's persisted fields and stamps fromTime. It does not copy
 * the template's own timestamps or its transient list global id. The caller must still supply the
 * access fields, and toTime stays null until it is set. The IP address passes through the same
 * converter that VAlert uses.
 */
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

@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_ALERT_TEMPLATES_HIST")
public class VAlertTemplateHist extends AlvotoBaseBean implements Serializable {
    
    /**
     * The history row has its own key, taken from V_ALERT_TEMPLATES_HIST_SEQ. The templateId below
     * is only a copied column, so nothing here stops several history rows from sharing one
     * templateId.
     */
    @SequenceGenerator(
			name="V_ALERT_TEMPLATES_HIST_SEQ",
			allocationSize=1
	)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_ALERT_TEMPLATES_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Unlike VAlertTemplate's timestamps, these have no initializer, so the no-arg constructor
	 * leaves both null.
	 */
	@Temporal (TemporalType.TIMESTAMP)	@Column(name="FROM_TIME") protected Date fromTime; 
	@Temporal (TemporalType.TIMESTAMP)	@Column(name="TO_TIME")  protected Date toTime;
	
	@Column(name="ACCESS_LOGIN_ID") protected String accessLoginId;
	
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR") protected String accessIPAddress;
	
	@Column (name="TEMPLATE_ID")    protected Long templateId;
	@Column (name="GLOBAL_ID")    protected String globalId;
	@Column (name="VERSION_NUM")    protected int versionNumber;
	@Column (name="LIST_ID")   protected Long listId;
	@Column (name="ALERT_TYPE")   protected int alertType;
	@Column (name="ALERT_LEVEL")   protected int alertLevel;
	@Column (name="ALERT_MESSAGE")   protected String alertMessage;
	@Column (name="NOTES")   protected String notes;

    /**
     * Sets nothing. JPA builds instances through this constructor when it loads rows, and the
     * fields are then filled from the database.
     */
    public VAlertTemplateHist() {
	}
    
    /*
     * Copies the template's fields into a history entry that starts now and is still open.
     */
    public VAlertTemplateHist(VAlertTemplate parent) {
    	// Reads the parent's fields directly, which compiles because both classes share a package.
    	// A null parent throws NullPointerException here.
    	this.templateId=parent.templateId;
    	this.listId=parent.listId;
    	this.globalId=parent.globalId;
    	this.versionNumber=parent.versionNumber;
    	this.alertType=parent.alertType;
    	this.alertLevel=parent.alertLevel;
    	this.alertMessage=parent.alertMessage;
    	this.notes=parent.notes;

    	// logId, accessLoginId and accessIPAddress are not set by this constructor, so they stay
    	// null until the entity is persisted or the caller sets them.
    	this.fromTime = new Date();
    	this.toTime = null;
    }
    
    public void setLogId(Long logId) {
		this.logId = logId;
	}
	public Long getLogId() {
		return this.logId;
	}
	/**
	 * Gives the base bean logId as the primary key, not the copied templateId.
	 */
	@Override
	public Long getPKId() {
		return getLogId();
	}

	
	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}
	public Date getFromTime() {
		return this.fromTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}
	public Date getToTime() {
		return this.toTime;
	}
	
	
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}
	public String getAccessLoginId() {
		return this.accessLoginId;
	}
	
	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}
	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}
	
	
	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
	public Long getTemplateId() {
		return this.templateId;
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
	

	public void setListId(Long listId) {
		this.listId = listId;
	}
	public Long getListId() {
		return this.listId;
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
	 * Prints the row's own key, time range and access fields first, then the copied template
	 * fields. An entry whose toTime was never set shows toTime={null}.
	 */
	@Override
	public String toString() {
		String str = "";
		str += "logId={"+logId+"} ";
		str += "fromTime={"+fromTime+"} ";
		str += "toTime={"+toTime+"} ";
		str += "accessLoginId={"+accessLoginId+"} ";
		str += "accessIPAddress={"+accessIPAddress+"} ";
		str += "templateId={"+templateId+"} ";
		str += "globalId={"+globalId+"} ";
		str += "versionNumber={"+versionNumber+"} ";
		str += "listId={"+listId+"} ";
		str += "alertType={"+alertType+"} ";
		str += "alertLevel={"+alertLevel+"} ";
		str += "alertMessage={"+alertMessage+"} ";
		str += "notes={"+notes+"} ";
		return str;
	}
	
	
}
