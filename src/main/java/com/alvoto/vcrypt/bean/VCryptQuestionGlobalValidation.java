/*
 * Stores one answer-validation selection with no question column: only the validation key, a
 * status code and bookkeeping columns are persisted. The validation's global id sits in a
 * transient string beside the numeric key and is null after every load until a caller sets it.
 * globalId, versionNumber and status are plain columns whose values the caller keeps; nothing here
 * derives or checks them.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
 * JPA entity for V_Q_GLOBAL_VALIDATION: puts an answer validation (VALIDATION_ID) in force for all
 * challenge questions; history rows are in V_Q_GLOBAL_VALIDATION_HIST. The validation global id is
 * transient and only carries the reference through import and export.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_Q_GLOBAL_VALIDATION")
public class VCryptQuestionGlobalValidation extends AlvotoBaseBean implements Serializable {

	/**
	 * One value is drawn from V_Q_GLOBAL_VALIDATION_SEQ for each insert. The key column is named
	 * MAP_ID, like the per-question map's, but the two tables draw from different sequences.
	 */
	@SequenceGenerator(name="V_Q_GLOBAL_VALIDATION_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_Q_GLOBAL_VALIDATION_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	@Column(name="VALIDATION_ID")
	protected Long validationId;

	@Transient
	protected String _validationId_globalId = null;

	/**
	 * This int has no meaning fixed here; a new bean starts at 0 until setStatus is called.
	 */
	@Column(name="STATUS")
	protected int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VCryptQuestionGlobalValidation() {
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
	}

	public Long getPKId() {
		return getMapId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setValidationId(Long validationId) {
		this.validationId = validationId;
	}

	public Long getValidationId() {
		return validationId;
	}

	public void set_validationId_globalId(String _validationId_globalId) {
		this._validationId_globalId = _validationId_globalId;
	}

	public String get_validationId_globalId() {
		return _validationId_globalId;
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

	/**
	 * Eight entries as name={value} plus a space; for example, status 1 gives "status={1} ".
	 */
	public String toString() {
		String str = "";
		str += "mapId={" + mapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "validationId={" + validationId + "} ";
		str += "_validationId_globalId={" + _validationId_globalId + "} ";
		str += "status={" + status + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
