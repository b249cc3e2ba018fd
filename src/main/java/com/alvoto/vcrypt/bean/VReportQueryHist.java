/*
 * Records a history row in V_REP_QUERY_HIST that holds a snapshot of a VReportQuery, a time
 * window, and the login and IP address of whoever accessed it. The copy constructor takes the
 * query fields from a live VReportQuery and opens the window at the current time with no end time.
 * Callers then fill the access details through setters and later set toTime. Each row gets its own
 * sequence-generated logId, separate from the queryId it copies, so one query can have many
 * history rows.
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
@Table(name="V_REP_QUERY_HIST")
public class VReportQueryHist extends AlvotoBaseBean implements Serializable
{
	/**
	 * The row's own key comes from V_REP_QUERY_HIST_SEQ, one value per insert. The copied queryId
	 * below is a plain column, not a key or a mapped relationship.
	 */
	@SequenceGenerator(name="V_REP_QUERY_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_QUERY_HIST_SEQ")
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
	 * Registers the EclipseLink converter named "IP Address", backed by
	 * TOPLinkIPAttributeTransformer, and applies it to this field. That class converts the String
	 * held here whenever it is written to or read from ACCESS_IP_ADDR.
	 */
	@Converter(name = "IP Address", converterClass=TOPLinkIPAttributeTransformer.class) 
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	@Column(name="QUERY_ID")
	protected Long queryId;

	@Column(name="QUERY_NAME")
	protected String queryName;

	@Column(name="QUERY_DESC")
	protected String description;

	@Column(name="QUERY")
	protected String query;

	@Column(name="ACCESS_TYPE")
	protected int accessType;

	@Column(name="ADMIN_LOGIN_ID")
	protected String adminLoginId;

	public VReportQueryHist()
	{
		super();
	}

	/**
	 * Reads the parent's protected fields directly, which works because both classes share a
	 * package; a null parent throws NullPointerException. logId, accessLoginId, accessIPAddress
	 * and adminLoginId are not copied and stay null, and accessType is copied as the raw int.
	 */
	public VReportQueryHist(VReportQuery parent)
	{
		super();
		queryId = parent.queryId;
		queryName = parent.queryName;
		description = parent.description;
		query = parent.query;
		accessType = parent.accessType;
		// Uses the construction time, not the parent's createTime or updateTime.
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

	public void setQueryId(Long pQueryId)
	{
		this.queryId = pQueryId;
	}

	public Long getQueryId()
	{
		return queryId;
	}

	public void setQueryName(String pQueryName)
	{
		this.queryName = pQueryName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	public void setDescription(String pDescription)
	{
		this.description = pDescription;
	}

	public String getDescription()
	{
		return description;
	}

	public void setQuery(String pQuery)
	{
		this.query = pQuery;
	}

	public String getQuery()
	{
		return query;
	}

	public void setAccessType(int pAccessType)
	{
		this.accessType = pAccessType;
	}

	public int getAccessType()
	{
		return accessType;
	}

	public void setAdminLoginId(String pAdminLoginId)
	{
		this.adminLoginId = pAdminLoginId;
	}

	public String getAdminLoginId()
	{
		return adminLoginId;
	}

	/**
	 * Uses the same name={value} layout as VReportQuery.toString, with the history fields first.
	 * An entry with no end time shows toTime={null}.
	 */
	public String toString()
	{
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "queryId={" + queryId + "} ";
		str += "queryName={" + queryName + "} ";
		str += "description={" + description + "} ";
		str += "query={" + query + "} ";
		str += "accessType={" + accessType + "} ";
		str += "adminLoginId={" + adminLoginId + "} ";
		return str;
	}
}
