/*
 * Records a period during which a state held given values, as a row of V_STATE_HIST. The copying
 * constructor takes the state's id, country, code, name and notes. It opens the period at the
 * current time with no end, so closing the period means setting toTime later. The login id and IP
 * address of whoever made the change are not taken from the state and must be set separately. The
 * address passes through the "IP Address" converter on its way to the column.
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

@Entity
@Cache(disableHits=true)
@Table(name="V_STATE_HIST")
public class VStateHist extends AlvotoBaseBean implements Serializable {
	
	/**
	 * Each history row gets its own id from V_STATE_HIST_SEQ, separate from the stateId it copies.
	 */
	@SequenceGenerator(name="V_STATE_HIST_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_STATE_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(
			name = "IP Address",
		    converterClass = TOPLinkIPAttributeTransformer.class
	)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	@Column(name="STATE_ID")
	protected Long stateId;
	
	@Column(name="COUNTRY_ID")
	protected Long countryId;
	
	@Column(name="STATE_CODE")
	protected String stateCode;

	@Column(name="STATE_NAME")
	protected String stateName;

	@Column(name="NOTES")
	protected String notes;
	
	/**
	 * Leaves every field null; the provider uses this constructor when loading rows and fills the
	 * fields from the columns.
	 */
	public VStateHist() { // NO_UCD
	}
	
	// Snapshot of the given state, open-ended from now
	public VStateHist(VState parent) {
		// Reads the parent's protected fields directly, so a null parent throws
		// NullPointerException. The parent's stateId is copied even when it is still null, as it
		// is for a state not yet persisted.
		stateId = parent.stateId;
		countryId = parent.countryId;
		stateCode = parent.stateCode;
		stateName = parent.stateName;
		notes = parent.notes;
		// fromTime is the moment this snapshot is taken, not the state's createTime or updateTime,
		// which are not copied.
		fromTime = new Date();
		// A null toTime marks the period as still open; the field is already null, so this only
		// makes the open end explicit.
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
	
	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public Long getCountryId() {
		return countryId;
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

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public String toString(){
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "stateId={" + stateId + "} ";
		str += "countryId={" + countryId + "} ";
		str += "stateCode={" + stateCode + "} ";
		str += "stateName={" + stateName + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
