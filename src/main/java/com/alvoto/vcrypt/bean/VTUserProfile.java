/*
 * Maps one row of VT_USER_PROFILE to a JPA entity: a sequence-generated id, a user id, a profile
 * type, a request id, an int status and total count, eleven text columns, an optional expire time
 * and two timestamps. Each accessor simply stores or returns its field. The meaning of the generic
 * DATA columns and of status is set by callers, not here. toString prints all twenty mapped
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
 * JPA entity for VT_USER_PROFILE: a profile of one user (USER_ID) of the type PROFILE_TYPE_ID,
 * such as the OTP code and the failure counters; the data columns hold its values.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_USER_PROFILE")
public class VTUserProfile extends AlvotoBaseBean implements Serializable {

	/**
	 * With allocationSize=1, one sequence value is fetched per insert. profileId is null until it
	 * is set or the provider assigns it.
	 */
	@SequenceGenerator(name="VT_USER_PROFILE_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_USER_PROFILE_SEQ")
	@Column(name="PROFILE_ID")
	protected Long profileId;

	/**
	 * userId is a plain Long, not a JPA relationship, so setting it neither loads nor checks a
	 * user.
	 */
	@Column(name="USER_ID")
	protected Long userId;

	@Column(name="PROFILE_TYPE_ID")
	protected Long profileTypeId;

	@Column(name="REQUEST_ID")
	protected String requestId;

	/**
	 * status and totalCount are primitive ints: a new profile writes 0 for each until they are
	 * set, and they cannot be null in Java.
	 */
	@Column(name="STATUS")
	protected int status;

	@Column(name="TOTAL_COUNT")
	protected int totalCount;

	/**
	 * DATA and DATA1 to DATA10 map directly to columns of the same names with no converter, so
	 * each string is stored as set, null included.
	 */
	@Column(name="DATA")
	protected String data;

	@Column(name="DATA1")
	protected String data1;

	@Column(name="DATA2")
	protected String data2;

	@Column(name="DATA3")
	protected String data3;

	@Column(name="DATA4")
	protected String data4;

	@Column(name="DATA5")
	protected String data5;

	@Column(name="DATA6")
	protected String data6;

	@Column(name="DATA7")
	protected String data7;

	@Column(name="DATA8")
	protected String data8;

	@Column(name="DATA9")
	protected String data9;

	@Column(name="DATA10")
	protected String data10;

	/**
	 * expirationTime has no initializer, so a new profile is written with a null EXPIRE_TIME
	 * unless setExpirationTime is called first.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="EXPIRE_TIME")
	protected Date expirationTime;

	/**
	 * createTime and updateTime start at construction time and are replaced on load by the stored
	 * values. updateTime only changes through setUpdateTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VTUserProfile() {
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public Long getProfileId() {
		return profileId;
	}

	/**
	 * Returns profileId unchanged, so it is null until an id is set or generated.
	 */
	public Long getPKId() {
		return getProfileId();
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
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

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData2() {
		return data2;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData3() {
		return data3;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	public String getData4() {
		return data4;
	}

	public void setData5(String data5) {
		this.data5 = data5;
	}

	public String getData5() {
		return data5;
	}

	public void setData6(String data6) {
		this.data6 = data6;
	}

	public String getData6() {
		return data6;
	}

	public void setData7(String data7) {
		this.data7 = data7;
	}

	public String getData7() {
		return data7;
	}

	public void setData8(String data8) {
		this.data8 = data8;
	}

	public String getData8() {
		return data8;
	}

	public void setData9(String data9) {
		this.data9 = data9;
	}

	public String getData9() {
		return data9;
	}

	public void setData10(String data10) {
		this.data10 = data10;
	}

	public String getData10() {
		return data10;
	}

	public void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	public Date getExpirationTime() {
		return expirationTime;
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
	 * Concatenates one name={value} pair and a space per field. A fresh profile prints "status={0}
	 * totalCount={0} " and "expirationTime={null} " because of the field defaults.
	 */
	public String toString() {
		String str = "";
		str += "profileId={" + profileId + "} ";
		str += "userId={" + userId + "} ";
		str += "profileTypeId={" + profileTypeId + "} ";
		str += "requestId={" + requestId + "} ";
		str += "status={" + status + "} ";
		str += "totalCount={" + totalCount + "} ";
		str += "data={" + data + "} ";
		str += "data1={" + data1 + "} ";
		str += "data2={" + data2 + "} ";
		str += "data3={" + data3 + "} ";
		str += "data4={" + data4 + "} ";
		str += "data5={" + data5 + "} ";
		str += "data6={" + data6 + "} ";
		str += "data7={" + data7 + "} ";
		str += "data8={" + data8 + "} ";
		str += "data9={" + data9 + "} ";
		str += "data10={" + data10 + "} ";
		str += "expirationTime={" + expirationTime + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
