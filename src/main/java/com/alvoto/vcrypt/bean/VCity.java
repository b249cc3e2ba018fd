/*
 * Maps one city row as a plain bean. Every persisted field is a column with a getter and setter,
 * and a sequence supplies the key on insert. Two in-memory strings travel with the object without
 * being stored. The parent state is linked only by the numeric stateId, with no JPA relationship,
 * so loading a city never loads its state.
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
 * JPA entity for VCRYPT_CITY: one city of a state, as loaded from the IP location data. Cache hits
 * are disabled, so finding by id goes to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_CITY")
public class VCity extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 makes each new city take one value from the V_CITY_SEQ generator rather
	 * than a preallocated block, so cityId stays null until the provider assigns it at persist.
	 */
	@SequenceGenerator(name="V_CITY_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_CITY_SEQ")
	@Column(name="CITY_ID")
	protected Long cityId;

	/**
	 * This is a plain foreign key number, not a mapped association: the caller must set it, and no
	 * cascade or join follows from it.
	 */
	@Column(name="STATE_ID")
	protected Long stateId;

	@Transient
	protected String _stateId_globalId = null;

	@Transient
	protected String _countryId_globalId = null;

	@Column(name="CITY_CODE")
	protected String cityCode;

	@Column(name="CITY_NAME")
	protected String cityName;

	/**
	 * Latitude and longitude are kept as text; this class does no parsing or range checks on them.
	 */
	@Column(name="LATITUDE")
	protected String latitude;

	@Column(name="LONGITUDE")
	protected String longitude;

	@Column(name="TIMEZONE")
	protected String timezone;

	/**
	 * Both timestamps default to the moment the object is constructed, not the insert time, and a
	 * bean read from the database gets the stored values instead; nothing here refreshes
	 * updateTime, so a caller must set it on change.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VCity() {
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public Long getCityId() {
		return cityId;
	}

	public Long getPKId() {
		return getCityId();
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getStateId() {
		return stateId;
	}

	public void set_stateId_globalId(String _stateId_globalId) {
		this._stateId_globalId = _stateId_globalId;
	}

	public String get_stateId_globalId() {
		return _stateId_globalId;
	}

	public void set_countryId_globalId(String _countryId_globalId) {
		this._countryId_globalId = _countryId_globalId;
	}

	public String get_countryId_globalId() {
		return _countryId_globalId;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getTimezone() {
		return timezone;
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
	 * Builds a debug line of every field, the transient ones included, as name={value} with a
	 * trailing space; nulls print as null, so a new bean starts with cityId={null} stateId={null}.
	 */
	public String toString() {
		String str = "";
		str += "cityId={" + cityId + "} ";
		str += "stateId={" + stateId + "} ";
		str += "_stateId_globalId={" + _stateId_globalId + "} ";
		str += "_countryId_globalId={" + _countryId_globalId + "} ";
		str += "cityCode={" + cityCode + "} ";
		str += "cityName={" + cityName + "} ";
		str += "latitude={" + latitude + "} ";
		str += "longitude={" + longitude + "} ";
		str += "timezone={" + timezone + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
