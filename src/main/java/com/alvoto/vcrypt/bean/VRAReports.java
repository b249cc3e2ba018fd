/*
 * Maps one row of the VRA_REPORTS table through JPA, linking a saved report id to a run session id
 * as plain Long columns rather than mapped relationships, so loading a row never loads the linked
 * records. The key comes from a sequence, both timestamps default to construction time, and
 * toString prints every field.
 */
package com.alvoto.vcrypt.bean;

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
 * With disableHits set, EclipseLink still queries the database on a lookup by primary key instead
 * of answering from its cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VRA_REPORTS")
public class VRAReports extends AlvotoBaseBean implements java.io.Serializable {
	/**
	 * An allocationSize of 1 makes each insert draw one fresh value from the sequence, so ids are
	 * not handed out in blocks.
	 */
	@SequenceGenerator(name="VRA_REPORTS_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_REPORTS_SEQ")
	@Column(name="REPORT_ID")
	protected Long reportId;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="SAVED_REPORT_ID")
	protected Long savedReportId;

	@Column(name="RUN_SESS_ID")
	protected Long raRunSessionId;


	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}
	public Long getReportId() {
		return reportId;
	}
	@Override
	public Long getPKId() {
		return getReportId();
	}


	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getCreateTime() {
		return createTime;
	}


	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}


	public void setSavedReportId(Long savedReportId) {
		this.savedReportId = savedReportId;
	}
	public Long getSavedReportId() {
		return savedReportId;
	}
	
	
	public void setRaRunSessionId(Long raRunSessionId) {
		this.raRunSessionId = raRunSessionId;
	}
	public Long getRaRunSessionId() {
		return raRunSessionId;
	}

	@Override
	public String toString() {
		String str = "";

		str += "reportId={" + reportId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "savedReportId={" + savedReportId + "} ";
		str += "raRunSessionId={" + raRunSessionId + "} ";

		return str;
	}
}
