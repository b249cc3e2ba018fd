/*
 * Stores a history row in V_REP_SAVED_HIST that snapshots a VReportSaved, a time window, and the
 * login and IP address of the accessing user. The copy constructor takes every report field except
 * the two timestamps from a live VReportSaved and opens the window at the current time. The access
 * fields and toTime are set afterwards through setters. Rows carry their own sequence-generated
 * logId, so one saved report can appear in many rows, linked only by the copied savedId column.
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
@Table(name="V_REP_SAVED_HIST")
public class VReportSavedHist extends AlvotoBaseBean implements Serializable
{
	/**
	 * These are the same codes and values as in VReportSaved, so a copied status can be compared
	 * against either set of constants. Changing one set without the other would make them
	 * disagree.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FILE_NOT_FOUND = 3;
	public static final int STATUS_DELETED = 4;
	
	/**
	 * Each insert takes one V_REP_SAVED_HIST_SEQ value as logId. The copied savedId below is an
	 * ordinary column, not the key.
	 */
	@SequenceGenerator(name="V_REP_SAVED_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_SAVED_HIST_SEQ")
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

	/**
	 * Named EclipseLink converter backed by TOPLinkIPAttributeTransformer. It converts the String
	 * held here when it is written to and read from ACCESS_IP_ADDR.
	 */
	@Converter(name = "IP Address", converterClass=TOPLinkIPAttributeTransformer.class) 
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	@Column(name="REPORT_SAVED_ID")
	protected Long savedId;

	@Column(name="SCHED_ID")
	protected Long scheduleId;

	@Column(name="REPORT_NAME")
	protected String reportName;

	@Column(name="REPORT_DESC")
	protected String description;

	@Column(name="FILE_PATH")
	protected String filePath;

	@Column(name="FILETYPE")
	protected int fileType;

	/**
	 * Unlike in VReportSaved, status has no initializer here. A row built with the no-arg
	 * constructor therefore holds 0, which matches none of the codes above.
	 */
	@Column(name="REPORT_STATUS")
	protected int status;

	@Column(name="PROCESS_TIME")
	protected int processTime;

	@Column(name="QUERY_ID")
	protected Long queryId;

	@Column(name="QUERY")
	protected String query;

	@Column(name="EMAIL_LIST")
	protected String emailList;

	@Column(name="ERROR_MSG")
	protected String errorMessage;

	@Column(name="NOTES")
	protected String notes;

	public VReportSavedHist()
	{
		super();
	}

	/**
	 * Copies the parent's protected fields directly, as both classes share a package; a null
	 * parent throws NullPointerException. createTime and updateTime have no columns here and are
	 * dropped. logId, accessLoginId and accessIPAddress stay null for the caller to fill.
	 */
	public VReportSavedHist(VReportSaved parent)
	{
		super();
		savedId = parent.savedId;
		scheduleId = parent.scheduleId;
		reportName = parent.reportName;
		description = parent.description;
		filePath = parent.filePath;
		fileType = parent.fileType;
		status = parent.status;
		processTime = parent.processTime;
		queryId = parent.queryId;
		query = parent.query;
		emailList = parent.emailList;
		errorMessage = parent.errorMessage;
		notes = parent.notes;
		// The window opens when the snapshot is taken, not at the parent's createTime. A null
		// toTime means no end time has been recorded yet.
		fromTime = new Date();
		toTime = null;
	}

	public void setLogId(Long pLogId)
	{
		this.logId = pLogId;
	}

	public Long getLogId()
	{
		return logId;
	}

	/**
	 * Returns logId, the history row's own key, rather than the copied savedId.
	 */
	public Long getPKId()
	{
		return getLogId();
	}

	public void setFromTime(Date pFromTime)
	{
		this.fromTime = pFromTime;
	}

	public Date getFromTime()
	{
		return fromTime;
	}

	public void setToTime(Date pToTime)
	{
		this.toTime = pToTime;
	}

	public Date getToTime()
	{
		return toTime;
	}

	public void setAccessLoginId(String pAccessLoginId)
	{
		this.accessLoginId = pAccessLoginId;
	}

	public String getAccessLoginId()
	{
		return accessLoginId;
	}

	public void setAccessIPAddress(String pAccessIPAddress)
	{
		this.accessIPAddress = pAccessIPAddress;
	}

	public String getAccessIPAddress()
	{
		return accessIPAddress;
	}

	public void setSavedId(Long pSavedId)
	{
		this.savedId = pSavedId;
	}

	public Long getSavedId()
	{
		return savedId;
	}

	public void setScheduleId(Long pScheduleId)
	{
		this.scheduleId = pScheduleId;
	}

	public Long getScheduleId()
	{
		return scheduleId;
	}

	public void setReportName(String pReportName)
	{
		this.reportName = pReportName;
	}

	public String getReportName()
	{
		return reportName;
	}

	public void setDescription(String pDescription)
	{
		this.description = pDescription;
	}

	public String getDescription()
	{
		return description;
	}

	public void setFilePath(String pFilePath)
	{
		this.filePath = pFilePath;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFileType(int pFileType)
	{
		this.fileType = pFileType;
	}

	public int getFileType()
	{
		return fileType;
	}

	public void setStatus(int pStatus)
	{
		this.status = pStatus;
	}

	public int getStatus()
	{
		return status;
	}

	public void setProcessTime(int pProcessTime)
	{
		this.processTime = pProcessTime;
	}

	public int getProcessTime()
	{
		return processTime;
	}

	public void setQueryId(Long pQueryId)
	{
		this.queryId = pQueryId;
	}

	public Long getQueryId()
	{
		return queryId;
	}

	public void setQuery(String pQuery)
	{
		this.query = pQuery;
	}

	public String getQuery()
	{
		return query;
	}

	public void setEmailList(String pEmailList)
	{
		this.emailList = pEmailList;
	}

	public String getEmailList()
	{
		return emailList;
	}

	public void setErrorMessage(String pErrorMessage)
	{
		this.errorMessage = pErrorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setNotes(String pNotes)
	{
		this.notes = pNotes;
	}

	public String getNotes()
	{
		return notes;
	}

	
	/**
	 * Builds name={value} pairs in declaration order, starting with the history fields. Date
	 * values print through Date.toString and nulls print as null.
	 */
	public String toString()
	{
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "savedId={" + savedId + "} ";
		str += "scheduleId={" + scheduleId + "} ";
		str += "reportName={" + reportName + "} ";
		str += "description={" + description + "} ";
		str += "filePath={" + filePath + "} ";
		str += "fileType={" + fileType + "} ";
		str += "status={" + status + "} ";
		str += "processTime={" + processTime + "} ";
		str += "queryId={" + queryId + "} ";
		str += "query={" + query + "} ";
		str += "emailList={" + emailList + "} ";
		str += "errorMessage={" + errorMessage + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
