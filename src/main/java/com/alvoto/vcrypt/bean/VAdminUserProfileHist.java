/*
 * Holds one historical snapshot of an admin user profile attribute in V_ADMIN_USER_PROFILE_HIST.
 * The copy constructor takes the profile id, user id, status, attribute name and value, and notes
 * from a VAdminUserProfile, then sets fromTime to now with toTime left null. The access login and
 * IP fields are filled afterwards through their setters. Each snapshot receives its own LOG_ID
 * from V_ADMIN_USER_PROFILE_HIST_SEQ, so many history rows can share one USER_PROFILE_ID. No field
 * has a default, so status is 0 after the no-argument constructor.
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

/**
 * EclipseLink's disableHits keeps reads of history rows going to the database rather than being
 * satisfied by the cache alone.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USER_PROFILE_HIST")
public class VAdminUserProfileHist extends AlvotoBaseBean implements Serializable {
	/**
	 * With allocationSize 1, each history insert draws one fresh value from the sequence.
	 */
	@SequenceGenerator(name = "V_ADMIN_USER_PROFILE_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USER_PROFILE_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;

	/**
	 * After the copy constructor toTime is null and only setToTime changes it, so a snapshot's
	 * period has no recorded end until that call.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;

	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert(value = "IP Address")
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	// columns from V_ADMIN_USERPROFILE
	@Column(name = "USER_PROFILE_ID")
	protected Long adminUserProfileId;

	@Column(name = "ADMIN_USER_ID")
	protected Long adminUserId;

	@Column(name = "STATUS")
	protected int status;

	@Column(name = "ATTR_NAME")
	protected String name;

	@Column(name = "ATTR_VALUE")
	protected String value;

	@Column(name = "NOTES")
	protected String notes;

	/**
	 * JPA builds loaded rows through this constructor, leaving all object fields null and status 0
	 * until the stored values are applied.
	 */
	public VAdminUserProfileHist() {
	}

	/**
	 * Copies the parent's protected fields directly, which works because both classes share a
	 * package; a null parent throws NullPointerException. The parent's createTime and updateTime
	 * are not copied.
	 */
	public VAdminUserProfileHist(VAdminUserProfile parent) {
		adminUserProfileId = parent.adminUserProfileId;
		adminUserId = parent.adminUserId;
		status = parent.status;
		name = parent.name;
		value = parent.value;
		notes = parent.notes;

		// The snapshot's start is the time of construction, which can precede the actual insert if
		// persisting happens later.
		fromTime = new Date();
		toTime = null;
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}

	/**
	 * Returns LOG_ID, the key of this history row, rather than the copied USER_PROFILE_ID.
	 */
	@Override
	public Long getPKId() {
		return getLogId();
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId() {
		return accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return accessIPAddress;
	}

	public void setAdminUserProfileId(Long adminUserProfileId) {
		this.adminUserProfileId = adminUserProfileId;
	}

	public Long getAdminUserProfileId() {
		return adminUserProfileId;
	}

	public void setAdminUserId(Long adminUserId) {
		this.adminUserId = adminUserId;
	}

	public Long getAdminUserId() {
		return adminUserId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	@Override
	public String toString() {
		// Prints the log and access fields followed by the copied profile fields, each as
		// "name={value} " with a trailing space, with null shown for unset values.
		String result = "";
		result += "logId={" + logId + "} ";
		result += "fromTime={" + fromTime + "} ";
		result += "toTime={" + toTime + "} ";
		result += "accessLoginId={" + accessLoginId + "} ";
		result += "accessIPAddress={" + accessIPAddress + "} ";
		result += "adminUserProfileId={" + adminUserProfileId + "} ";
		result += "adminUserId={" + adminUserId + "} ";
		result += "status={" + status + "} ";
		result += "name={" + name + "} ";
		result += "value={" + value + "} ";
		result += "notes={" + notes + "} ";

		return result;
	}
}
