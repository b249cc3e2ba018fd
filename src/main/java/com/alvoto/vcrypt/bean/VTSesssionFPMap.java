/*
 * Maps one row of VT_SESS_FP_MAP to a JPA entity that ties a request id and a USER_NODE_LOG_ID
 * value to an FP_ID value, with an int client type and create/update timestamps. Fields are mapped
 * directly, the accessors only pass values through, and toString prints all seven persisted
 * fields.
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
 * With disableHits, EclipseLink queries go to the database instead of its cache. MAP_ID is taken
 * from VT_SESS_FP_MAP_SEQ, one value per insert.
 */
@Entity
@Table(name="VT_SESS_FP_MAP")
@Cache(disableHits=true)
public class VTSesssionFPMap extends AlvotoBaseBean implements Serializable {
	//PK

	@Id
	@SequenceGenerator(name="VT_SESS_FP_MAP_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_SESS_FP_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;

	@Column(name="USER_NODE_LOG_ID")
	protected Long userNodeLogId;

	@Column(name="REQUEST_ID")
	protected String requestId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	
	/**
	 * Starts at construction time like createTime. Nothing here moves it forward, so setUpdateTime
	 * must be called when the row changes.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();

	/**
	 * Primitive int, 0 when never set.
	 */
	@Column(name="CLIENT_TYPE")
	protected int clientType;

	/**
	 * The field fingerPrintId maps to column FP_ID, so JPQL queries use the field name and native
	 * SQL uses the column name.
	 */
	@Column(name="FP_ID")
	protected Long fingerPrintId;

	//accessors

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
	}

	@Override
	public Long getPKId() {
		return(getMapId());
	}

	public void setUserNodeLogId(Long userNodeLogId) {
		this.userNodeLogId = userNodeLogId;
	}

	public Long getUserNodeLogId() {
		return userNodeLogId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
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

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getClientType() {
		return clientType;
	}

	public void setFingerPrintId(Long fingerPrintId) {
		this.fingerPrintId = fingerPrintId;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}


	public String toString() {
		String str="";
		str += "mapId={"+mapId+"} ";
		str += "userNodeLogId={"+userNodeLogId+"} ";
		str += "requestId={"+requestId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "clientType={"+clientType+"} ";
		str += "fingerPrintId={"+fingerPrintId+"} ";
		return(str);
	}

}
