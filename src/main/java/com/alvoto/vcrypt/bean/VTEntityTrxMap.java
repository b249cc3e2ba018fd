/*
 * Maps one row of VT_ENT_TRX_MAP to a JPA entity that holds a transaction id, a MAP_OBJ_ID value,
 * a DEF_MAP_ID value, a request id string, an int status and create/update timestamps. Persistence
 * reads and writes the annotated fields directly, the accessors only pass values in and out, and
 * toString renders every persisted field for logging.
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
 * With disableHits set, EclipseLink answers queries from the database rather than from its cache.
 * MAP_ID is drawn from VT_ENT_TRX_MAP_SEQ with allocationSize 1, so each insert takes one sequence
 * value.
 */
@Entity
@Table(name="VT_ENT_TRX_MAP")
@Cache(disableHits=true)
public class VTEntityTrxMap extends AlvotoBaseBean implements Serializable {
	//PK 
	@Id
	@SequenceGenerator(name="VT_ENT_TRX_MAP_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_ENT_TRX_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;		//mapID

	@Column(name="TRX_ID")
	protected Long trxId;		//transactionID

	@Column(name="MAP_OBJ_ID")
	protected Long objectId;	//objected Referenced by this entry

	@Column(name="DEF_MAP_ID")
	protected Long defMapId;

	@Column(name="REQUEST_ID")
	protected String requestId;	//request this belongs to

	/**
	 * Primitive int, so a row saved without setStatus stores 0 rather than NULL.
	 */
	@Column(name="STATUS")
	protected int status;		//Status of the object

	/**
	 * Both timestamps start at construction time, not insert time, and a loaded row gets the
	 * stored values instead. Nothing here refreshes UPDATE_TIME, so callers set it when the row
	 * changes.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();


	//accessors
public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
	}

	@Override
	public Long getPKId() {
		// Null until the provider assigns the sequence value at persist or flush, unless setMapId
		// was called first.
		return(getMapId());
	}

	public void setTrxId(Long trxId) {
		this.trxId = trxId;
	}

	public Long getTrxId() {
		return trxId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setDefMapId(Long defMapId) {
		this.defMapId = defMapId;
	}

	public Long getDefMapId() {
		return defMapId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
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


	public String toString() {
		String str="";
		// Each value is wrapped in braces and followed by a space, and nulls print as null: mapId
		// 7 with a null trxId gives "mapId={7} trxId={null} ..." with a trailing space.
		str += "mapId={"+mapId+"} ";
		str += "trxId={"+trxId+"} ";
		str += "objectId={"+objectId+"} ";
		str += "defMapId={"+defMapId+"} ";
		str += "requestId={"+requestId+"} ";
		str += "status={"+status+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		return(str);
	}

}
