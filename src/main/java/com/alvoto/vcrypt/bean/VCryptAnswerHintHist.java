/*
 * Holds one versioned copy of an answer hint record. The copy constructor takes the hint's columns
 * from a VCryptAnswerHint and stamps fromTime with the current time; the caller then fills in the
 * access login, the IP and later the closing time. Each snapshot gets its own logId from a
 * sequence, while answerHintId points back to the live hint as a plain number. Many rows can
 * therefore share one answerHintId and are told apart by their time interval and versionNumber.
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
 * History entity for V_ANS_HINT_HIST: a snapshot of a VCryptAnswerHint valid from fromTime, still
 * current while toTime is null.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_ANS_HINT_HIST")
public class VCryptAnswerHintHist extends AlvotoBaseBean implements Serializable {

	/**
	 * One sequence value is taken per row; logId stays null until the snapshot is persisted.
	 */
	@SequenceGenerator(name="V_ANS_HINT_HIST_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_ANS_HINT_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	/**
	 * Set through setToTime when the snapshot is superseded; nothing in this class closes the
	 * interval.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * The named converter passes the IP string through TOPLinkIPAttributeTransformer on its way to
	 * and from ACCESS_IP_ADDR, so the column holds whatever that class produces from the attribute
	 * string.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	@Column(name="ANS_HINT_ID")
	protected Long answerHintId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	/**
	 * Copied as is from the live hint; this bean does not increment it, and as an int it reads 0
	 * when never set.
	 */
	@Column(name="VERSION_NUM")
	protected int versionNumber;

	@Column(name="NAME")
	protected String name;

	@Column(name="NAME_RBKEY")
	protected String nameRBKey;

	/**
	 * An int code with no values defined here; it is stored and copied unchanged.
	 */
	@Column(name="ANS_HINT_SCHEME")
	protected int answerHintScheme;

	@Column(name="ANS_HINT_SCRIPT")
	protected String answerHintScript;

	@Column(name="JAVA_CLASS")
	protected String javaClass;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;

	@Column(name="NOTES")
	protected String notes;

	public VCryptAnswerHintHist() {
	}

	/**
	 * Copies the columns of the live bean and opens the interval now; logId, the access login
	 * and the IP are left for the caller. A null original throws NullPointerException.
	 */
	public VCryptAnswerHintHist(VCryptAnswerHint original) {
		this();
		// Reads the original's protected fields directly, which the shared package allows, so any
		// getter logic on VCryptAnswerHint is bypassed; a column added to both classes must also
		// be added here, or the snapshot leaves it at its default.
		answerHintId = original.answerHintId;
		globalId = original.globalId;
		versionNumber = original.versionNumber;
		name = original.name;
		nameRBKey = original.nameRBKey;
		answerHintScheme = original.answerHintScheme;
		answerHintScript = original.answerHintScript;
		javaClass = original.javaClass;
		description = original.description;
		descriptionRBKey = original.descriptionRBKey;
		notes = original.notes;
		// The interval opens at construction time, not at persist time, so fromTime reflects when
		// the copy was made even if the row is inserted later.
		fromTime = new Date();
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

	public void setAnswerHintId(Long answerHintId) {
		this.answerHintId = answerHintId;
	}

	public Long getAnswerHintId() {
		return answerHintId;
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

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setAnswerHintScheme(int answerHintScheme) {
		this.answerHintScheme = answerHintScheme;
	}

	public int getAnswerHintScheme() {
		return answerHintScheme;
	}

	public void setAnswerHintScript(String answerHintScript) {
		this.answerHintScript = answerHintScript;
	}

	public String getAnswerHintScript() {
		return answerHintScript;
	}

	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
	}

	public String getJavaClass() {
		return javaClass;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists every field, the access data and interval included, as name={value} followed by a
	 * space; unset ints show 0 and unset references show null.
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "answerHintId={" + answerHintId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "answerHintScheme={" + answerHintScheme + "} ";
		str += "answerHintScript={" + answerHintScript + "} ";
		str += "javaClass={" + javaClass + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
