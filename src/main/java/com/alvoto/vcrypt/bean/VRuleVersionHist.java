/*
 * Maps one row of VR_VERSION_HIST. Each row is a dated snapshot of a VRuleVersion's ids, number,
 * name, status codes and notes, plus the login id and IP address recorded for the access. The copy
 * constructor fills the version fields from a live VRuleVersion and starts the interval at the
 * current time, with no end time yet. The caller then sets the access fields and later toTime, and
 * persistence assigns logId from the sequence on insert. The other members store and return the
 * mapped columns, and toString dumps every field for logging.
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

/**
 * disableHits makes EclipseLink go to the database even for lookups by primary key, instead of
 * answering them from its cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_VERSION_HIST")
public class VRuleVersionHist extends AlvotoBaseBean implements Serializable
{
	/**
	 * allocationSize=1 draws one sequence value per insert, so logId is null on a new object until
	 * it is persisted or set by hand.
	 */
	@SequenceGenerator(name="VR_VERSION_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_VERSION_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;	
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;
		
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
	
	@Converter(name = "IP Address",
			converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert ("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	@Column(name="VERSION_ID")
	protected Long versionId;
		
	@Column(name="PARENT_VERSION_ID")
	protected Long parentVersionId;
	
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	
	@Column(name="VERSION_NAME")
	protected String versionName;
	
	@Column(name="VERSION_STATUS")
	protected int versionStatus;
	
	@Column(name="RUN_STATUS")
	protected int runStatus;
	
	@Column(name="EDIT_STATUS")
	protected int editStatus;
	
	@Column(name="NOTES")
	protected String notes;
	
	public VRuleVersionHist()
	{
	}

	/**
	 * Reads the parent's protected fields directly, which works because both classes share this
	 * package. A null parent throws NullPointerException. logId, accessLoginId and accessIPAddress
	 * stay null for the caller to fill.
	 */
	public VRuleVersionHist(VRuleVersion parent)
	{
		this.versionId			= parent.versionId;
		this.parentVersionId	= parent.parentVersionId;
		this.versionNumber		= parent.versionNumber;
		this.versionName		= parent.versionName;
		this.versionStatus		= parent.versionStatus;
		this.runStatus			= parent.runStatus;
		this.editStatus			= parent.editStatus;
		this.notes				= parent.notes;
		// fromTime is the moment of copying, and toTime is left null until setToTime supplies the
		// end of the period.
		this.fromTime			= new Date();
		this.toTime				= null;
	}

	public void setLogId(Long logId)
	{
		this.logId = logId;
	}
	
	public Long getLogId()
	{
		return this.logId;
	}

	/**
	 * Returns the same value as getLogId, so it is null before the key is generated.
	 */
	public Long getPKId() 
	{
		return getLogId();
	}
	
	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}
	
	public Date getFromTime() {
		return this.fromTime;
	}
	
	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}
	
	public Date getToTime() {
		return this.toTime;
	}
	
	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}
	
	public String getAccessLoginId() {
		return this.accessLoginId;
	}
	
	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}
	
	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}
	
	public void setVersionId(Long versionId)
	{
		this.versionId = versionId;
	}
	
	public Long getVersionId()
	{
		return this.versionId;
	}
	
	public void setParentVersionId(Long parentVersionId)
	{
		this.parentVersionId = parentVersionId;
	}
	
	public Long getParentVersionId()
	{
		return this.parentVersionId;
	}
	
	public void setVersionNumber(int versionNumber)
	{
		this.versionNumber = versionNumber;
	}
	
	public int getVersionNumber()
	{
		return this.versionNumber;
	}
	
	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}
	
	public String getVersionName()
	{
		return this.versionName;
	}
	
	public void setVersionStatus(int versionStatus)
	{
		this.versionStatus = versionStatus;
	}
	
	public int getVersionStatus()
	{
		return this.versionStatus;
	}
	
	public void setRunStatus(int runStatus)
	{
		this.runStatus = runStatus;
	}
	
	public int getRunStatus()
	{
		return this.runStatus;
	}
	
	public void setEditStatus(int editStatus)
	{
		this.editStatus = editStatus;
	}
	
	public int getEditStatus()
	{
		return this.editStatus;
	}
	
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	
	public String getNotes()
	{
		return this.notes;
	}

	/**
	 * Null fields print as the text null, and every entry ends with a space, so the result has a
	 * trailing space.
	 */
	public String toString()
	{
		String str = "";
		
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "versionId={" + versionId + "} ";
		str += "parentVersionId={" + parentVersionId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "versionName={" + versionName + "} ";
		str += "versionStatus={" + versionStatus + "} ";
		str += "runStatus={" + runStatus + "} ";
		str += "editStatus={" + editStatus + "} ";
		str += "notes={" + notes + "} ";
		
		return str;		
		
	}
}
