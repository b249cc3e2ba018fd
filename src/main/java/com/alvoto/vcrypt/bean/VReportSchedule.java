/*
 * Holds one report schedule as a JPA entity mapped to V_REP_SCHED: which report to produce, from
 * which query, when and how often, and what to do with the output. Status, interval and action are
 * stored as plain int codes, and the public constants give the accepted values and the defaults
 * for a new schedule; no code here checks that a stored code is one of them. The key is drawn from
 * a database sequence on insert, and @Cache(disableHits=true) tells EclipseLink not to answer
 * reads from cache hits. VReportScheduleHist copies these fields into its own rows to keep
 * snapshots of a schedule.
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
 * Class to store the V Report Schedule information
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_REP_SCHED")
public class VReportSchedule extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Status codes kept in SCHEDULE_STATUS. A new schedule starts at STATUS_ACTIVE (1), and
	 * setStatus accepts any int, so these three values are a convention rather than an enforced
	 * range.
	 */
	public static final int STATUS_ACTIVE       = 1;
	public static final int STATUS_DISABLED     = 2;
	public static final int STATUS_DELETED      = 3;

	/**
	 * Interval codes for INTERVAL_TYPE run from 1 to 7 in order of growing period, and
	 * INTERVAL_NONE (8) is the default for a new schedule; any numeric comparison of intervals has
	 * to treat 8 apart, since it would otherwise sort above INTERVAL_YEAR.
	 */
	public static final int INTERVAL_MIN        = 1;
	public static final int INTERVAL_HOUR       = 2;
	public static final int INTERVAL_DAY        = 3;
	public static final int INTERVAL_WEEK       = 4;
	public static final int INTERVAL_MONTH      = 5;
	public static final int INTERVAL_QUARTER    = 6;
	public static final int INTERVAL_YEAR       = 7;
	public static final int INTERVAL_NONE       = 8;

	/**
	 * Action codes for ACTION_TYPE; a new schedule starts at ACTION_SAVE (1).
	 */
	public static final int ACTION_SAVE         = 1;
	public static final int ACTION_SAVE_AND_SEND = 2;
	public static final int ACTION_SAVE_AND_NOTIFY = 3;

	/**
	 * With allocationSize=1 the provider draws one sequence value for each inserted schedule
	 * instead of reserving a block, and scheduleId stays null until the entity is persisted.
	 */
	@SequenceGenerator(name="V_REP_SCHED_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_SCHED_SEQ")
	@Column(name="SCHED_ID")
	protected Long scheduleId;			// Schedule ID

	@Column(name="REPORT_NAME")
	protected String reportName;

	@Column(name="REPORT_DESC")
	protected String description;

	@Column(name="SCHEDULE_STATUS")
	protected int status = STATUS_ACTIVE;

	@Column(name="FILETYPE")
	protected int fileType;				// File type (print) to be generated.

	/**
	 * Both timestamps default to the moment the object is built; for a row read back, the provider
	 * fills in the stored values, and no setter here refreshes updateTime when other fields
	 * change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="START_DATE")
	protected Date startDate;

	@Column(name="EXEC_TIME_SECS")
	protected int executeTimeInSeconds;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="END_DATE")
	protected Date endDate;

	@Column(name="INTERVAL_TYPE")
	protected int intervalType = INTERVAL_NONE;

	@Column(name="FILE_TYPE")
	protected String intervalValue;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="LAST_RUN_TIME")
	protected Date lastRunTime;

	/**
	 * Boxed, so it can hold null; the int fields such as fileType and executeTimeInSeconds cannot
	 * and read as 0 when never set.
	 */
	@Column(name="QUERY_ID")
	protected Long queryId;				// Reference to the query this report is based on.

	@Column(name="ACTION_TYPE")
	protected int actionType = ACTION_SAVE;

	@Column(name="EMAIL_LIST")
	protected String emailList;

	@Column(name="NOTES")
	protected String notes;



	/////////////////////////////////////////////////////////////
	//
	//                  C O N S T R U C T O R S 
	//
	/////////////////////////////////////////////////////////////

	public VReportSchedule()
	{
		// These assignments repeat the field initializers, so a change to any default has to be
		// made in both places to keep them the same.
		this.status = STATUS_ACTIVE;
		this.intervalType = INTERVAL_NONE;
		this.actionType = ACTION_SAVE;
	}



	/////////////////////////////////////////////////////////////
	//
	//                  G E T T E R S / S E T T E R S
	//
	/////////////////////////////////////////////////////////////

	public void setScheduleId(Long scheduleId)
	{
		this.scheduleId = scheduleId;
	}

	public Long getScheduleId()
	{
		return this.scheduleId;
	}


	/**
	 * Hands the sequence-assigned schedule id to the base class as the primary key; it is null
	 * before the first persist.
	 */
	@Override
	public Long getPKId()
	{
		return this.getScheduleId();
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

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getStartDate()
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

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public Date getEndDate()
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

	public void setLastRunTime(Date lastRunTime)
	{
		this.lastRunTime = lastRunTime;
	}

	public Date getLastRunTime()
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
	 * Builds a debug line of every persisted field as name={value}, each followed by a space. Null
	 * fields print as null, and dates use Date.toString in the JVM's default time zone.
	 */
	@Override
	public String toString()
	{
		String str="";

		str += "scheduleId={"+ this.scheduleId +"} ";
		str += "reportName={"+ this.reportName +"} ";
		str += "description={"+ this.description +"} ";
		str += "status={"+ this.status +"} ";

		str += "fileType={"+ this.fileType +"} ";
		str += "createTime={"+ this.createTime +"} ";
		str += "updateTime={"+ this.updateTime +"} ";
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
