/*
 * Records one snapshot of a report schedule as a JPA entity in V_REP_SCHED_HIST, along with the
 * time span it covers and the login and IP address recorded for the change. The copying
 * constructor takes the schedule's fields as they are at that moment, stamps fromTime with the
 * current time and leaves toTime null; the login and IP address are not copied and must be set
 * through their setters. Each snapshot gets its own key from a separate sequence, while SCHED_ID
 * is a plain column, so many history rows can carry the same schedule id.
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
 * Class to store the V Report Schedule information History.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_REP_SCHED_HIST")
public class VReportScheduleHist extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * One sequence value is drawn per insert. logId is null on every new snapshot, including one
	 * built from a schedule, so persisting it adds a new row.
	 */
	@SequenceGenerator(name="V_REP_SCHED_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_SCHED_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;						// primary key

	/**
	 * fromTime and toTime bound the period this snapshot describes; a null toTime marks a snapshot
	 * whose end has not been set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;				// user that made the change

	@Converter(
		name="IP Address",
		converterClass=TOPLinkIPAttributeTransformer.class
	)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;			// IP Address of this change

	/**
	 * Only the copied id is stored and no relationship is mapped, so loading a snapshot does not
	 * load the schedule itself.
	 */
	@Column(name="SCHED_ID")
	protected Long scheduleId;					// Schedule ID

	@Column(name="REPORT_NAME")
	protected String reportName;

	@Column(name="REPORT_DESC")
	protected String description;

	/**
	 * Unlike in VReportSchedule, the int fields here have no initializers, so a snapshot made with
	 * the no-arg constructor holds 0 for status, intervalType and actionType, a value that matches
	 * none of the schedule's constants.
	 */
	@Column(name="SCHEDULE_STATUS")
	protected int status;

	@Column(name="FILETYPE")
	protected int fileType;						// File type (print) to be generated.


	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="START_DATE")
	protected java.util.Date startDate;

	@Column(name="EXEC_TIME_SECS")
	protected int executeTimeInSeconds;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="END_DATE")
	protected java.util.Date endDate;

	@Column(name="INTERVAL_TYPE")
	protected int intervalType;

	@Column(name="FILE_TYPE")
	protected String intervalValue;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="LAST_RUN_TIME")
	protected java.util.Date lastRunTime;

	@Column(name="QUERY_ID")
	protected Long queryId; // Reference to the query this report is based on.

	@Column(name="ACTION_TYPE")
	protected int actionType;

	@Column(name="EMAIL_LIST")
	protected String emailList;

	@Column(name="NOTES")
	protected String notes;



	/////////////////////////////////////////////////////////////
	//
	//                  C O N S T R U C T O R S 
	//
	/////////////////////////////////////////////////////////////
	public VReportScheduleHist()
	{
	}

	/**
	 * Reads the schedule's protected fields directly, which the language allows because both
	 * classes are in the same package. A null item fails with NullPointerException on the first
	 * assignment. createTime and updateTime are not copied, since this class has no columns for
	 * them.
	 */
	public VReportScheduleHist(VReportSchedule item)
	{
		this.scheduleId = item.scheduleId;
		this.reportName = item.reportName;
		this.description = item.description;
		this.status = item.status;
		this.fileType = item.fileType;
		// Date fields are copied by reference, so the snapshot and the schedule share the same
		// Date objects; calling setTime on one changes what the other sees until either field is
		// reassigned.
		this.startDate = item.startDate;
		this.executeTimeInSeconds = item.executeTimeInSeconds;
		this.endDate = item.endDate;
		this.intervalType = item.intervalType;
		this.intervalValue = item.intervalValue;
		this.lastRunTime = item.lastRunTime;
		this.queryId = item.queryId;
		this.actionType = item.actionType;
		this.emailList = item.emailList;
		this.notes = item.notes;

		// The snapshot's period opens at construction and stays open-ended until setToTime is
		// given an end time.
		this.fromTime = new Date();
		this.toTime = null;
	}



	/////////////////////////////////////////////////////////////
	//
	//                  G E T T E R S / S E T T E R S
	//
	/////////////////////////////////////////////////////////////

	public void setLogId(Long logId)
	{
		this.logId = logId;
	}

	public Long getLogId()
	{
		return this.logId;
	}


	/**
	 * The primary key given to the base class is this history row's own logId, not the schedule id
	 * it copied.
	 */
	@Override
	public Long getPKId()
	{
		return this.getLogId();
	}

	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}

	public Date getFromTime()
	{
		return this.fromTime;
	}


	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}

	public Date getToTime()
	{
		return this.toTime;
	}

	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId()
	{
		return this.accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress()
	{
		return this.accessIPAddress;
	}



	public void setScheduleId(Long scheduleId)
	{
		this.scheduleId = scheduleId;
	}

	public Long getScheduleId()
	{
		return this.scheduleId;
	}


	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public String getReportName()
	{
		return this.reportName;
	}


	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return this.status;
	}


	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	public int getFileType()
	{
		return this.fileType;
	}


	public void setStartDate(java.util.Date startDate)
	{
		this.startDate = startDate;
	}

	public java.util.Date getStartDate()
	{
		return this.startDate;
	}

	public void setExecuteTimeInSeconds(int executeTimeInSeconds)
	{
		this.executeTimeInSeconds = executeTimeInSeconds;
	}

	public int getExecuteTimeInSeconds()
	{
		return this.executeTimeInSeconds;
	}

	public void setEndDate(java.util.Date endDate)
	{
		this.endDate = endDate;
	}

	public java.util.Date getEndDate()
	{
		return this.endDate;
	}

	public void setIntervalType(int intervalType)
	{
		this.intervalType = intervalType;
	}

	public int getIntervalType()
	{
		return this.intervalType;
	}


	public void setIntervalValue(String intervalValue)
	{
		this.intervalValue = intervalValue;
	}

	public String getIntervalValue()
	{
		return this.intervalValue;
	}

	public void setLastRunTime(java.util.Date lastRunTime)
	{
		this.lastRunTime = lastRunTime;
	}

	public java.util.Date getLastRunTime()
	{
		return this.lastRunTime;
	}

	public void setQueryId(Long queryId)
	{
		this.queryId = queryId;
	}

	public Long getQueryId()
	{
		return this.queryId;
	}

	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}

	public int getActionType()
	{
		return this.actionType;
	}

	public void setEmailList(String emailList)
	{
		this.emailList = emailList;
	}

	public String getEmailList()
	{
		return this.emailList;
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
	 * Lists the history fields first, then the copied schedule fields, as name={value} with a
	 * trailing space; nulls print as null.
	 */
	@Override
	public String toString()
	{
		String str="";

		str += "logId={"+ this.logId +"} ";
		str += "fromTime={"+ this.fromTime +"} ";
		str += "toTime={"+ this.toTime +"} ";
		str += "accessLoginId={"+ this.accessLoginId +"} ";
		str += "accessIPAddress={"+ this.accessIPAddress +"} ";

		str += "scheduleId={"+ this.scheduleId +"} ";
		str += "reportName={"+ this.reportName +"} ";
		str += "description={"+ this.description +"} ";
		str += "status={"+ this.status +"} ";

		str += "fileType={"+ this.fileType +"} ";
		str += "startDate={"+ this.startDate +"} ";
		str += "executeTimeInSeconds={"+ this.executeTimeInSeconds +"} ";
		str += "endDate={"+ this.endDate +"} ";
		str += "intervalType={"+ this.intervalType +"} ";

		str += "intervalValue={"+ this.intervalValue +"} ";
		str += "lastRunTime={"+ this.lastRunTime +"} ";
		str += "queryId={"+ this.queryId +"} ";
		str += "actionType={"+ this.actionType +"} ";
		str += "emailList={"+ this.emailList +"} ";
		str += "notes={"+ this.notes +"} ";

		return str;
	}

}
