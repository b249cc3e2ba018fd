/*
 * Maps one row of VT_COUNTRY_PROFILE, linking a country id and a profile type to pattern data kept
 * in two text columns. countryId and profileTypeId are plain Long columns with no JPA
 * relationship, so loading a profile never loads the country or the type, and neither is checked
 * on save. disableHits makes EclipseLink's queries go to the database instead of being answered
 * from its cache.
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
 * JPA entity for VT_COUNTRY_PROFILE: an auto-learning profile of one country: DATA names the
 * pattern, DATA1 counts its hits.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_COUNTRY_PROFILE")
public class VTCountryProfile extends AlvotoBaseBean implements Serializable {

	/**
	 * One sequence value per insert (allocationSize=1), so the database sequence must step by 1;
	 * profileId stays null until the provider assigns it.
	 */
	@SequenceGenerator(name="VT_COUNTRY_PROFILE_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_COUNTRY_PROFILE_SEQ")
	@Column(name="PROFILE_ID")
	protected Long profileId;

	/**
	 * The country's numeric id, stored as given; as a Long it can be null, and a null is stored as
	 * NULL.
	 */
	@Column(name="COUNTRY_ID")
	protected Long countryId;

	@Column(name="PROFILE_TYPE_ID")
	protected Long profileTypeId;

	/**
	 * requestId is a String, so it is stored and compared as text, not as a number.
	 */
	@Column(name="REQUEST_ID")
	protected String requestId;

	/**
	 * data and data1 are free text. A number kept in data1 must be parsed and formatted again by
	 * the caller, e.g. "3" is read, becomes 4, and is saved as "4".
	 */
	@Column(name="DATA")
	protected String data;

	@Column(name="DATA1")
	protected String data1;

	/**
	 * Set when the object is constructed. A loaded row gets its stored values instead, and this
	 * class changes them only through the setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VTCountryProfile() {
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public Long getProfileId() {
		return profileId;
	}

	/**
	 * Returns the same value as getProfileId, so generic bean code can read the key under one
	 * name.
	 */
	public Long getPKId() {
		return getProfileId();
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setProfileTypeId(Long profileTypeId) {
		this.profileTypeId = profileTypeId;
	}

	public Long getProfileTypeId() {
		return profileTypeId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData1() {
		return data1;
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
	 * Lists the eight persistent fields as name={value} pairs with a trailing space, showing nulls
	 * as null and dates in the JVM's default time zone.
	 */
	public String toString() {
		String str = "";
		str += "profileId={" + profileId + "} ";
		str += "countryId={" + countryId + "} ";
		str += "profileTypeId={" + profileTypeId + "} ";
		str += "requestId={" + requestId + "} ";
		str += "data={" + data + "} ";
		str += "data1={" + data1 + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
