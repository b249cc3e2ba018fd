/*
 * Maps one row of VT_SESS_AUTH_MAP to a JPA entity. For a request id, a transaction id and a
 * TRX_DEF_ID value it records an int challenge type, an int challenge status and an execution
 * timestamp. Columns map straight onto the fields, the accessors read and write them, and toString
 * prints every persisted field.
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
 * disableHits makes EclipseLink send queries to the database rather than its cache. MAP_ID comes
 * from VT_SESS_AUTH_MAP_SEQ, one value per insert.
 */
@Entity
@Table(name="VT_SESS_AUTH_MAP")
@Cache(disableHits=true)
public class VTSessionAuthResultMap extends AlvotoBaseBean implements Serializable {
	//PK 
	@Id
	@SequenceGenerator(name="VT_SESS_AUTH_MAP_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_SESS_AUTH_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;

	/**
	 * Filled at construction time; a loaded entity carries the stored value instead.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();

	@Column(name="REQUEST_ID")
	protected String requestId;

	@Column(name="TRX_ID")
	protected Long trxId;

	@Column(name="TRX_DEF_ID")
	protected Long trxDefId;

	/**
	 * Both challenge ints default to 0 when never set.
	 */
	@Column(name="CHALLENGE_TYPE")
	protected int challengeType;

	@Column(name="CHALLENGE_STATUS")
	protected int challengeStatus;

	/**
	 * Unlike createTime, this has no default and stays null until setExecTime is called.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="EXEC_TIME")
	protected Date execTime;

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

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setTrxId(Long trxId) {
		this.trxId = trxId;
	}

	public Long getTrxId() {
		return trxId;
	}

	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}

	public Long getTrxDefId() {
		return trxDefId;
	}

	public void setChallengeType(int challengeType) {
		this.challengeType = challengeType;
	}

	public int getChallengeType() {
		return challengeType;
	}

	public void setChallengeStatus(int challengeStatus) {
		this.challengeStatus = challengeStatus;
	}

	public int getChallengeStatus() {
		return challengeStatus;
	}

	public void setExecTime(Date execTime) {
		this.execTime = execTime;
	}

	public Date getExecTime() {
		return execTime;
	}

	/**
	 * Concatenates each field as name={value} followed by a space. A new unsaved entity prints
	 * mapId={null} and execTime={null}.
	 */
	public String toString() {
		String str="";
		str += "mapId={"+mapId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "requestId={"+requestId+"} ";
		str += "trxId={"+trxId+"} ";
		str += "trxDefId={"+trxDefId+"} ";
		str += "challengeType={"+challengeType+"} ";
		str += "challengeStatus={"+challengeStatus+"} ";
		str += "execTime={"+execTime+"} ";
		return(str);
	}

}
