/*
 * Maps one row of VCRYPT_STATE: a coded, named state tied to a country through countryId. JPA
 * reads and writes the fields directly. Both timestamps are set at construction, and
 * _countryId_globalId exists in memory only.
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

@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_STATE")
public class VState extends AlvotoBaseBean implements Serializable {
	
	/**
	 * Drawn from V_STATE_SEQ one value per insert, since allocationSize is 1, and null until the
	 * entity is persisted.
	 */
	@SequenceGenerator(name="V_STATE_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_STATE_SEQ")
	@Column(name="STATE_ID")
	protected Long stateId;
	
	@Column(name="COUNTRY_ID")
	protected Long countryId;
	
	/**
	 * Marked with the JPA Transient annotation rather than the Java keyword, so it is never
	 * written to the table. Java serialization still keeps it, and toString prints it.
	 */
	@Transient
	protected String _countryId_globalId;
	
	@Column(name="STATE_CODE")
	protected String stateCode;

	@Column(name="STATE_NAME")
	protected String stateName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime;

	@Column(name="NOTES")
	protected String notes;
	
	/**
	 * Both timestamps come from separate Date calls at construction; nothing here refreshes
	 * updateTime on later changes.
	 */
	public VState() { // NO_UCD
		createTime = new Date();
		updateTime = new Date();
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getStateId() {
		return stateId;
	}

	public Long getPKId() {
		return getStateId();
	}
	
	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void set_countryId_globalId(String _countryId_globalId) {
		this._countryId_globalId = _countryId_globalId;
	}

	public String get_countryId_globalId() {
		return _countryId_globalId;
	}
	
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateName() {
		return stateName;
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

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists every field, including the non-persisted _countryId_globalId, as name={value} entries
	 * separated by spaces.
	 */
	public String toString(){
		String str = "";
		str += "stateId={" + stateId + "} ";
		str += "countryId={" + countryId + "} ";
		str += "_countryId_globalId={" + _countryId_globalId + "} ";
		str += "stateCode={" + stateCode + "} ";
		str += "stateName={" + stateName + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
