/*
 * Maps a V_RUN_STATUS_HIST row: a timed copy of a VRunStatus's id, type, sub-type and value, plus
 * the login id and IP address recorded for the access. The copy constructor takes the values from
 * a live VRunStatus and starts the interval now, with no end time. The caller fills the access
 * fields and later toTime, and the key comes from a sequence on insert. The parent's create and
 * update times are not copied; only fromTime is set.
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
@Table(name="V_RUN_STATUS_HIST")
public class VRunStatusHist extends AlvotoBaseBean implements Serializable
{
	/**
	 * allocationSize=1 draws one sequence value per insert, so logId is null on new objects until
	 * then.
	 */
	@SequenceGenerator(name="V_RUN_STATUS_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_RUN_STATUS_HIST_SEQ")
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
	
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert ("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	/**
	 * Holds the id of the VRunStatus this row was copied from, as a plain Long column with no
	 * mapped relationship.
	 */
	@Column(name="RUN_STATUS_ID")
	protected Long runStatusId;
		
	@Column(name="RUN_STATUS_TYPE")
	protected int runStatusType;
	
	@Column(name="RUN_STATUS_SUB_TYPE")
	protected String runStatusSubType;
	
	@Column(name="RUN_STATUS_VALUE")
	protected String runStatusValue;
	
	public VRunStatusHist()
	{
	}

	/**
	 * Reads the parent's protected fields directly, which works because both classes sit in this
	 * package. A null parent throws NullPointerException. For example, a parent with type 3,
	 * sub-type A and value x yields a copy with those same three values and the same id.
	 */
	public VRunStatusHist(VRunStatus parent)
	{
		this.runStatusId		= parent.runStatusId;
		this.runStatusType		= parent.runStatusType;
		this.runStatusSubType	= parent.runStatusSubType;
		this.runStatusValue		= parent.runStatusValue;
		// toTime stays null until setToTime supplies the end of the period.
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
	 * Returns getLogId, so it is null before the key is assigned.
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
	
	public void setRunStatusId(Long runStatusId)
	{
		this.runStatusId = runStatusId;
	}
		
	public Long getRunStatusId()
	{
		return this.runStatusId;
	}
	
	public void setRunStatusType(int runStatusType)
	{
		this.runStatusType = runStatusType;
	}
	
	public int getRunStatusType()
	{
		return this.runStatusType;
	}
	
	public void setRunStatusSubType(String runStatusSubType)
	{
		this.runStatusSubType = runStatusSubType;
	}
	
	public String getRunStatusSubType()
	{
		return this.runStatusSubType;
	}
	
	public void setRunStatusValue(String runStatusValue)
	{
		this.runStatusValue = runStatusValue;
	}
	
	public String getRunStatusValue()
	{
		return this.runStatusValue;
	}

	/**
	 * Fields print in declaration order, each followed by a space, with nulls shown as null.
	 */
	public String toString()
	{
		String str = "";
		
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "runStatusId={" + runStatusId + "} ";
		str += "runStatusType={" + runStatusType + "} ";
		str += "runStatusSubType={" + runStatusSubType + "} ";
		str += "runStatusValue={" + runStatusValue + "} ";
		
		return str;		
	}
}
