/*
 * Keeps a dated copy of a global validation selection together with the login and IP address
 * behind the change. The copy constructor takes the live bean's key, globalId, version, validation
 * id and status, and stamps fromTime with the current time. The live bean's transient global id
 * and its create and update times are left behind, because this class has no fields for them. The
 * caller supplies the login and IP, and persist assigns logId; toTime stays null until someone
 * sets it to close the interval.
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
 * History entity for V_Q_GLOBAL_VALIDATION_HIST: a snapshot of a VCryptQuestionGlobalValidation
 * valid from fromTime, still current while toTime is null.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_Q_GLOBAL_VALIDATION_HIST")
public class VCryptQuestionGlobalValidationHist extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 draws one value from V_Q_GLOBAL_VALIDATION_HIST_SEQ for each snapshot.
	 * Several history rows may carry the same mapId, since no uniqueness is declared on it here.
	 */
	@SequenceGenerator(name="V_Q_GLOBAL_VALIDATION_HIST_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_Q_GLOBAL_VALIDATION_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * This is null on a bean from the no-argument constructor; only the copy constructor fills it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * This plain column copies the live row's key, so snapshots can be grouped by it; no
	 * foreign-key mapping is declared.
	 */
	@Column(name="MAP_ID")
	protected Long mapId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	@Column(name="VALIDATION_ID")
	protected Long validationId;

	/**
	 * This is copied as is from the live bean, so the snapshot records whatever status code was
	 * current when it was built.
	 */
	@Column(name="STATUS")
	protected int status;

	public VCryptQuestionGlobalValidationHist() {
	}

	/**
	 * Copies the columns of the live bean and opens the interval now; logId, the access login
	 * and the IP are left for the caller. A null original throws NullPointerException.
	 */
	public VCryptQuestionGlobalValidationHist(VCryptQuestionGlobalValidation original) {
		// The no-argument constructor does nothing, so the fields below start from their Java
		// defaults.
		this();
		// Fields are read directly, which the shared package permits. Getter overrides in a
		// subclass of the original are therefore bypassed.
		mapId = original.mapId;
		globalId = original.globalId;
		versionNumber = original.versionNumber;
		validationId = original.validationId;
		status = original.status;
		// The start is construction time, not the original's updateTime. A snapshot built after a
		// delay shows a later start than the change.
		fromTime = new Date();
		// An explicit null marks the snapshot as the open, current one.
		toTime = null;
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}

	public Long getPKId() {
		return getLogId();
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return fromTime;
	}

	/**
	 * Setting a date here closes the interval; nothing checks that it follows fromTime.
	 */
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

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Ten entries as name={value} with a trailing space; a still-open snapshot shows
	 * toTime={null}.
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "mapId={" + mapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "validationId={" + validationId + "} ";
		str += "status={" + status + "} ";
		return str;
	}
}
