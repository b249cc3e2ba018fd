/*
 * Maps a V_RUN_STATUS row holding an int type, a string sub-type and a string value, with creation
 * and update times. VRunStatusHist copies the id, type, sub-type and value out of an instance of
 * this class through its protected fields, so renaming those fields affects that class too.
 * Nothing here refreshes updateTime when a value changes; callers must call setUpdateTime
 * themselves.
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

@Entity
@Cache(disableHits=true)
@Table(name="V_RUN_STATUS")
public class VRunStatus extends AlvotoBaseBean implements Serializable
{
	/**
	 * One sequence value is drawn per insert, and runStatusId is null until persistence assigns
	 * it.
	 */
	@SequenceGenerator(name="V_RUN_STATUS_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_RUN_STATUS_SEQ")
	@Column(name="RUN_STATUS_ID")
	protected Long runStatusId;
	
	@Column(name="RUN_STATUS_TYPE")
	protected int runStatusType;
	
	/**
	 * Held as free text, unlike the int type code above it.
	 */
	@Column(name="RUN_STATUS_SUB_TYPE")
	protected String runStatusSubType;
	
	@Column(name="RUN_STATUS_VALUE")
	protected String runStatusValue;
		
	/**
	 * Both timestamps start at the time of construction. They are overwritten from the row when an
	 * existing record is loaded.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();
	
	public void setRunStatusId(Long runStatusId)
	{
		this.runStatusId = runStatusId;
	}
	
	public Long getRunStatusId()
	{
		return runStatusId;
	}
	
	/**
	 * Same value as getRunStatusId.
	 */
	public Long getPKId() 
	{
		return getRunStatusId();
	}
	
	public void setRunStatusType(int runStatusType)
	{
		this.runStatusType = runStatusType;
	}
	
	public int getRunStatusType()
	{
		return runStatusType;
	}
	
	public void setRunStatusSubType(String runStatusSubType)
	{
		this.runStatusSubType = runStatusSubType;
	}
	
	public String getRunStatusSubType()
	{
		return runStatusSubType;
	}
			
	public void setRunStatusValue(String runStatusValue)
	{
		this.runStatusValue = runStatusValue;
	}
	
	public String getRunStatusValue()
	{
		return runStatusValue;
	}
	
	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
	
	public Date getCreateTime()
	{
		return this.createTime;
	}
	
	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}
	
	public Date getUpdateTime()
	{
		return this.updateTime;
	}
		
	/**
	 * Ends with a trailing space, and null strings print as null.
	 */
	public String toString()
	{
		String str = "";
		
		str += "runStatusId={" + runStatusId + "} ";
		str += "runStatusType={" + runStatusType + "} ";
		str += "runStatusSubType={" + runStatusSubType + "} ";
		str += "runStatusValue={" + runStatusValue + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";	
		
		return str;		
	}
}
