/*
 * Records a past or current state of a global answer hint in V_GLOBAL_ANS_HINT_HIST, keyed by its
 * own LOG_ID and carrying a validity window from fromTime to toTime. The copy constructor fills
 * the hint fields from a live VCryptGlobalAnswerHint and opens the window at the current time with
 * toTime null. The login id and IP address of whoever made the change must be set afterwards.
 * MAP_ID here is a plain column holding the hint's key, so several history rows can share one map
 * id.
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
 * V_GLOBAL_ANS_HINT_HIST Table Data Model
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_GLOBAL_ANS_HINT_HIST")
public class VCryptGlobalAnswerHintHist extends AlvotoBaseBean implements Serializable {

	@Id
	@SequenceGenerator(name = "V_GLOBAL_ANS_HINT_HIST_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_GLOBAL_ANS_HINT_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;

	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;
	
	/**
	 * The column value passes through the converter registered as "IP Address" in both directions
	 * rather than being mapped as a plain string.
	 */
	@Convert("IP Address")
	@Converter(name="IP Address",converterClass=TOPLinkIPAttributeTransformer.class)
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;
	
	@Column(name = "MAP_ID")
	protected Long	mapId;

	@Column(name = "GLOBAL_ID")
	protected String globalId;

	@Column(name = "VERSION_NUM")
	protected int versionNumber;

	@Column(name = "ANS_HINT_ID")
	protected Long answerHintId;

	/**
	 * Has no initializer, so the no-argument constructor leaves it 0, which matches none of the
	 * hint's STATUS_ constants.
	 */
	@Column(name = "STATUS")
	protected int status;
	
	//
	// Constructors
	//
	public VCryptGlobalAnswerHintHist() {
		// Nothing needs to be done here
	}

	// Copies the parent's current state, opening a history entry from now
	public VCryptGlobalAnswerHintHist(VCryptGlobalAnswerHint parent) {
			
		// Reads the parent's fields directly, so a null parent throws NullPointerException. The
		// logId, the access fields, the parent's timestamps and its transient global-id string are
		// not copied.
		this.mapId = parent.mapId;
		this.globalId = parent.globalId;
		this.versionNumber = parent.versionNumber;
		this.answerHintId = parent.answerHintId;
		this.status = parent.status;
		
		this.fromTime = new Date();
		// Left null, so the window has a start but no end until setToTime is called.
		this.toTime = null;
	}
	
	//
	// methods for Java Bean access
	//
	
	public void setLogId(Long p) {
		logId = p;
	}
	
	public Long getLogId() {
		return logId;
	}

	@Override
	public Long getPKId() {
		return getLogId();
	}

	public void setFromTime(Date p) {
		fromTime = p;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setToTime(Date p) {
		toTime = p;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setAccessLoginId(String p) {
		accessLoginId = p;
	}
	
	public String getAccessLoginId() {
		return accessLoginId;
	}

	public void setAccessIPAddress(String p) {
		accessIPAddress = p;
	}
	
	public String getAccessIPAddress() {
		return accessIPAddress;
	}
	public void setMapId(Long p) {
		this.mapId = p;
	}
	public Long getMapId() {
		return mapId;
	}

	public void setGlobalId(String p) {
		this.globalId = p;
	}
	public String getGlobalId() {
		return globalId;
	}

	public void setVersionNumber(int p) {
		this.versionNumber = p;
	}
	public int getVersionNumber() {
		return this.versionNumber;
	}
	public void setAnswerHintId(Long p) {
		this.answerHintId = p;
	}
	public Long getAnswerHintId() {
		return this.answerHintId;
	}

	public void setStatus(int p) {
		status = p;
	}
	public int getStatus() {
		return status;
	}

	@Override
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
		str += "answerHintId={" + answerHintId + "} ";
		str += "status={" + status + "} ";
		
		return str;
	}
}
