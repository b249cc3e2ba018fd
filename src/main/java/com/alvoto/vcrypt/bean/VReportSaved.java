/*
 * Persists one generated report to V_REP_SAVED. It holds the schedule and query the report came
 * from, the query text used, the output file's path and type, a status code, the processing time,
 * an email list, any error message and free notes. New objects start with status STATUS_SUCCESS
 * and both timestamps at construction time, and the key is drawn from a sequence on insert.
 * VReportSavedHist copies these protected fields field by field, so a field added here needs a
 * matching copy there to appear in history.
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
@Table(name="V_REP_SAVED")
public class VReportSaved extends AlvotoBaseBean implements Serializable
{
	/**
	 * Codes stored in REPORT_STATUS. VReportSavedHist declares the same four values, so a copied
	 * status keeps its meaning; for example, 3 is STATUS_FILE_NOT_FOUND in both classes.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FILE_NOT_FOUND = 3;
	public static final int STATUS_DELETED = 4;
	
	/**
	 * With allocationSize=1, each insert draws one V_REP_SAVED_SEQ value. savedId stays null until
	 * the provider assigns it.
	 */
	@SequenceGenerator(name="V_REP_SAVED_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_SAVED_SEQ")
	@Column(name="REPORT_SAVED_ID")
	protected Long savedId;

	/**
	 * scheduleId and queryId are plain id columns rather than mapped relationships, so the
	 * referenced rows are not loaded through this entity.
	 */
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

	@Column(name="REPORT_STATUS")
	protected int status = STATUS_SUCCESS;

	/**
	 * Both timestamps default to construction time, and loading overwrites them from the columns.
	 * No code in this class refreshes updateTime when other fields change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Stored as an int column, with no unit set by this class; it defaults to 0.
	 */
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

	/**
	 * Sets status again after the field initializer, so a new report reads STATUS_SUCCESS (1)
	 * until setStatus changes it.
	 */
	public VReportSaved()
	{
		super();
		status = STATUS_SUCCESS;
	}

	public void setSavedId(Long pSavedId)
	{
		this.savedId = pSavedId;
	}

	public Long getSavedId()
	{
		return savedId;
	}

	public Long getPKId()
	{
		return getSavedId();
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

	public void setCreateTime(Date pCreateTime)
	{
		this.createTime = pCreateTime;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setUpdateTime(Date pUpdateTime)
	{
		this.updateTime = pUpdateTime;
	}

	public Date getUpdateTime()
	{
		return updateTime;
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
	 * Lists all fields as name={value} separated by spaces, including the full query text and
	 * email list.
	 */
	public String toString()
	{
		String str = "";
		str += "savedId={" + savedId + "} ";
		str += "scheduleId={" + scheduleId + "} ";
		str += "reportName={" + reportName + "} ";
		str += "description={" + description + "} ";
		str += "filePath={" + filePath + "} ";
		str += "fileType={" + fileType + "} ";
		str += "status={" + status + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "processTime={" + processTime + "} ";
		str += "queryId={" + queryId + "} ";
		str += "query={" + query + "} ";
		str += "emailList={" + emailList + "} ";
		str += "errorMessage={" + errorMessage + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
