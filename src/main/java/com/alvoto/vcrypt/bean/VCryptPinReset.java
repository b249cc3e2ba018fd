/*
 * Holds one PIN reset request in VCRYPT_PIN_RESETS: the user id, the new PIN, a magic key, notes,
 * the request time and a status code from the STATUS_ constants. A new request starts at
 * STATUS_NONE, stamped with its construction time; moving it through the other statuses is left to
 * callers. Retrievals in VCRYPT_PIN_RETRIEVALS refer back to a reset by its RESET_ID.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkPasswordAttributeTransformer;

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
 * VCrypt PIN Reset - User Info
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VCRYPT_PIN_RESETS")
public class VCryptPinReset extends AlvotoBaseBean implements Serializable {

	public static final int STATUS_NONE = 1;
	public static final int STATUS_NOTIFIED = 2;
	public static final int STATUS_RETRIEVED = 3;
	public static final int STATUS_OBSOLETE = 4;
	public static final int STATUS_EXPIRED = 5;
	
	@Id
	@SequenceGenerator(name = "V_PIN_RESETS_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_PIN_RESETS_SEQ")
	@Column(name = "RESET_ID")
	protected Long resetId;

	@Column(name = "USER_ID")
	protected Long userId;

	/**
	 * Mapped through the converter registered as "Password", so the NEW_PIN column holds that
	 * converter's output rather than this field as-is.
	 */
	@Convert("Password")
	@Converter(name="Password",converterClass=TOPLinkPasswordAttributeTransformer.class)
	@Column(name = "NEW_PIN")
	protected java.lang.String newPin;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "REQUEST_TIME")
	protected Date requestTime = new Date();

	/**
	 * Codes run from STATUS_NONE = 1 to STATUS_EXPIRED = 5, and the setter accepts any int without
	 * checking it against them.
	 */
	@Column(name = "RESET_STATUS_CODE")
	protected int resetStatus = STATUS_NONE;
	
	@Column(name = "MAGIC_KEY")
	protected String magicKey;
	
	@Column(name = "NOTES")
	protected java.lang.String notes;

	// Constructors
	public VCryptPinReset() {
		this.resetStatus = STATUS_NONE;
	}
	
	//
	// methods for Java Bean access
	//
	public void setResetId(Long p) {
		resetId = p;
	}
	public Long getResetId() {
		return resetId;
	}
	@Override
	public Long getPKId() {
		return getResetId();
	}

	public void setUserId(Long p) {
		userId = p;
	}
	public Long getUserId() {
		return userId;
	}

	public void setNewPin(String p) {
		newPin = p;
	}
	public String getNewPin() {
		return newPin;
	}

	public void setRequestTime(Date p) {
		requestTime = p;
	}
	public Date getRequestTime() {
		return requestTime;
	}

	public void setResetStatus(int p) {
		resetStatus = p;
	}
	public int getResetStatus() {
		return resetStatus;
	}

	public void setMagicKey(String p) {
		magicKey = p;
	}
	public String getMagicKey() {
		return magicKey;
	}
	
	public void setNotes(String p) {
		notes = p;
	}
	public String getNotes() {
		return notes;
	}

	@Override
	public String toString() {
		String str = "";
		str += "resetId={" + resetId + "} ";
		str += "userId={" + userId + "} ";
		// Prints only the PIN's length, never its text: a six-character PIN prints
		// newPin={***length=6***}, and a null PIN prints length 0.
		str += "newPin={***length=" + ((newPin == null) ? 0 : newPin.length()) + "***} ";
		str += "requestTime={" + requestTime + "} ";
		str += "resetStatus={" + resetStatus + "} ";
		str += "magicKey={" + magicKey + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
