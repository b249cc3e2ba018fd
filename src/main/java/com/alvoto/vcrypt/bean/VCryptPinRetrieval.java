/*
 * Logs each attempt to retrieve a reset PIN in VCRYPT_PIN_RETRIEVALS, linking it to its reset
 * request through RESET_ID. Each row records when the attempt happened, an outcome code and a
 * reject reason code. A new attempt starts with STATUS_NONE, REJECT_NONE and the current time;
 * callers fill in the outcome.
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
 * VCRYPT_PIN_RETRIEVALS Table Data Model
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VCRYPT_PIN_RETRIEVALS")
public class VCryptPinRetrieval extends AlvotoBaseBean implements Serializable {

	public static final int STATUS_NONE = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_REJECTED = 3;
	
	/**
	 * Reject reasons are a separate code from the status, and nothing here ties the two together.
	 * A row marked STATUS_REJECTED keeps REJECT_NONE unless a caller also sets a reason.
	 */
	public static final int REJECT_NONE = 1;
	public static final int REJECT_EXPIRED = 2;
	public static final int REJECT_DUPLICATE_REQUEST = 3;
	public static final int REJECT_INVALID_USER = 4;
	public static final int REJECT_INVALID_PASSWORD = 5;
	public static final int REJECT_INVALID_SECURITY_ANSWER = 6;

	@Id
	@SequenceGenerator(name = "V_PIN_RETRIEVALS_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_PIN_RETRIEVALS_SEQ")
	@Column(name = "RETRIEVE_ID")
	protected Long retrievalId;

	/**
	 * Stores the reset request's key as a plain number with no JPA association, so loading a
	 * retrieval does not load its reset.
	 */
	@Column(name = "RESET_ID")
	protected Long resetId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RETRIEVE_TIME")
	protected Date retrieveTime = new Date();

	@Column(name = "RETRIEVE_STATUS_CODE")
	protected int retrieveStatus = STATUS_NONE;
	
	@Column(name = "REJECT_REASON_CODE")
	protected int rejectReason = REJECT_NONE;

	@Column(name = "NOTES")
	protected java.lang.String notes;

	// Constructors
	public VCryptPinRetrieval() {
		// Sets the same values as the field initializers. When the entity is loaded from the
		// database, the stored codes replace them.
		this.retrieveStatus = STATUS_NONE;
		this.rejectReason = REJECT_NONE;
	}
	
	//
	// methods for Java Bean access
	//
	public void setRetrievalId(Long p) {
		this.retrievalId = p;
	}
	public Long getRetrievalId() {
		return this.retrievalId;
	}
	@Override
	public Long getPKId() {
		return getRetrievalId();
	}

	public void setResetId(Long p) {
		this.resetId = p;
	}
	public Long getResetId() {
		return this.resetId;
	}

	public void setRetrieveTime(Date p) {
		this.retrieveTime = p;
	}
	public Date getRetrieveTime() {
		return this.retrieveTime;
	}

	public void setRetrieveStatus(int p) {
		this.retrieveStatus = p;
	}
	public int getRetrieveStatus() {
		return this.retrieveStatus;
	}

	public void setRejectReason(int p) {
		this.rejectReason = p;
	}
	public int getRejectReason() {
		return this.rejectReason;
	}
	
	public void setNotes(String p) {
		this.notes = p;
	}
	public String getNotes() {
		return this.notes;
	}

	@Override
	public String toString() {
		String str = "";
		str += "retrievalId={" + this.retrievalId + "} ";
		str += "resetId={" + this.resetId + "} ";
		str += "retrieveTime={" + this.retrieveTime + "} ";
		str += "retrieveStatus={" + this.retrieveStatus + "} ";
		str += "rejectReason={" + this.rejectReason + "} ";
		str += "notes={" + this.notes + "} ";
		return str;
	}
}
