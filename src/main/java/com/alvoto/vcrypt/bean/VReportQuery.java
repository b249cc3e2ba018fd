/*
 * Maps one stored report query to the V_REP_QUERY table through JPA field annotations. It holds
 * the query's name, description, query text, access type, admin login and creation and update
 * timestamps. The persistence provider fills the fields directly when loading and assigns the key
 * from a sequence on insert. VReportQueryHist reads these protected fields to build its snapshot,
 * so a change here affects that copy.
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
@Table(name="V_REP_QUERY")
public class VReportQuery extends AlvotoBaseBean implements Serializable
{
	/**
	 * Values stored in ACCESS_TYPE. accessType starts at ACCESS_PUBLIC (1) on every new instance,
	 * from both the field initializer and the constructor.
	 */
	public static final int ACCESS_PUBLIC = 1;
	public static final int ACCESS_PRIVATE = 2;
	
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;
	
	/**
	 * With allocationSize=1, each insert takes one value from the V_REP_QUERY_SEQ generator, so
	 * ids are not reserved in blocks. queryId stays null until the provider assigns it.
	 */
	@SequenceGenerator(name="V_REP_QUERY_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_REP_QUERY_SEQ")
	@Column(name="QUERY_ID")
	protected Long queryId;

	@Column(name="QUERY_NAME")
	protected String queryName;

	@Column(name="QUERY_DESC")
	protected String description;

	/**
	 * Both timestamps default to the moment the object is constructed. On load the provider
	 * overwrites them with the stored column values, and no code in this class refreshes
	 * updateTime when other fields change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="QUERY")
	protected String query;

	@Column(name="ACCESS_TYPE")
	protected int accessType = ACCESS_PUBLIC;

	@Column(name="ADMIN_LOGIN_ID")
	protected String adminLoginId;

	public VReportQuery()
	{
		super();
		accessType = ACCESS_PUBLIC;
	}

	public void setQueryId(Long pQueryId)
	{
		this.queryId = pQueryId;
	}

	public Long getQueryId()
	{
		return queryId;
	}

	/**
	 * Exposes queryId under a generic primary-key name.
	 */
	public Long getPKId()
	{
		return getQueryId();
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
	 * Joins every field as name={value} followed by a space, so nulls print as null and the result
	 * ends in a space. For example, queryId 5 and queryName "daily" begin "queryId={5}
	 * queryName={daily} ".
	 */
	public String toString()
	{
		String str = "";
		str += "queryId={" + queryId + "} ";
		str += "queryName={" + queryName + "} ";
		str += "description={" + description + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "query={" + query + "} ";
		str += "accessType={" + accessType + "} ";
		str += "adminLoginId={" + adminLoginId + "} ";
		return str;
	}
}
