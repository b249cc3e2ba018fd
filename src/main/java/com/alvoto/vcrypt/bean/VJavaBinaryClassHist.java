/*
 * Keeps one version of a Java class row in VR_JAVA_BIN_HIST. The copy constructor takes the class
 * content from a VJavaBinaryClass, and setters complete the access columns before the bean is
 * persisted. Each version has its own LOG_ID key, while JAVA_CLASS_ID is a plain column, so
 * several history rows can hold the same class id. Nothing in this class sets toTime on an earlier
 * version.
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
 * History entity for VR_JAVA_BIN_HIST: a snapshot of a VJavaBinaryClass valid from fromTime, still
 * current while toTime is null.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_JAVA_BIN_HIST")
public class VJavaBinaryClassHist extends AlvotoBaseBean implements Serializable {

	/**
	 * Each history row draws one value from its own sequence generator. logId is left null by both
	 * constructors until the provider assigns it.
	 */
	@SequenceGenerator(name="VR_JAVA_BIN_HIST_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_JAVA_BIN_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Unlike the dates in the sibling beans, fromTime and toTime have no initialiser. The no-arg
	 * constructor leaves both null, and only the copy constructor fills fromTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * Converted by TOPLinkIPAttributeTransformer, like the range columns in the IP beans.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	@Column(name="JAVA_CLASS_ID")
	protected Long javaClassId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="OBJECT_ID")
	protected Long referenceObjectId;

	@Column(name="OBJECT_CLASS_NAME")
	protected String referenceObjectClassName;

	/**
	 * checkSum and status are primitive ints. They default to 0 with the no-arg constructor and
	 * carry the live values after a copy.
	 */
	@Column(name="CHECK_SUM")
	protected int checkSum;

	@Column(name="JAVA_CLASS_NAME")
	protected String javaClassName;

	/**
	 * The class content is held as a String. toString prints it in full, so the log text grows
	 * with the stored binary.
	 */
	@Column(name="JAVA_CLASS_BIN")
	protected String javaClassBinary;

	@Column(name="STATUS")
	protected int status;

	@Column(name="NOTES")
	protected String notes;

	public VJavaBinaryClassHist() {
	}

	/**
	 * Copies the columns of the live bean and opens the interval now; logId, the access login
	 * and the IP are left for the caller. A null original throws NullPointerException.
	 */
	public VJavaBinaryClassHist(VJavaBinaryClass original) {
		this();
		// Reads the original's fields directly, which compiles because both classes are in the
		// same package. The copy shares the same immutable String and Long instances rather than
		// duplicating them.
		javaClassId = original.javaClassId;
		globalId = original.globalId;
		referenceObjectId = original.referenceObjectId;
		referenceObjectClassName = original.referenceObjectClassName;
		checkSum = original.checkSum;
		javaClassName = original.javaClassName;
		javaClassBinary = original.javaClassBinary;
		status = original.status;
		notes = original.notes;
		// The interval starts when this bean is constructed, not when it is saved and not at the
		// original's updateTime.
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
	 * Returns logId, the history row's key, not javaClassId.
	 */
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

	public void setJavaClassId(Long javaClassId) {
		this.javaClassId = javaClassId;
	}

	public Long getJavaClassId() {
		return javaClassId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setReferenceObjectId(Long referenceObjectId) {
		this.referenceObjectId = referenceObjectId;
	}

	public Long getReferenceObjectId() {
		return referenceObjectId;
	}

	public void setReferenceObjectClassName(String referenceObjectClassName) {
		this.referenceObjectClassName = referenceObjectClassName;
	}

	public String getReferenceObjectClassName() {
		return referenceObjectClassName;
	}

	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	public int getCheckSum() {
		return checkSum;
	}

	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}

	public String getJavaClassName() {
		return javaClassName;
	}

	public void setJavaClassBinary(String javaClassBinary) {
		this.javaClassBinary = javaClassBinary;
	}

	public String getJavaClassBinary() {
		return javaClassBinary;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists all 14 fields, including the whole javaClassBinary text. For example, a bean built by
	 * the no-arg constructor starts "logId={null} fromTime={null} toTime={null} ".
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "javaClassId={" + javaClassId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "referenceObjectId={" + referenceObjectId + "} ";
		str += "referenceObjectClassName={" + referenceObjectClassName + "} ";
		str += "checkSum={" + checkSum + "} ";
		str += "javaClassName={" + javaClassName + "} ";
		str += "javaClassBinary={" + javaClassBinary + "} ";
		str += "status={" + status + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
