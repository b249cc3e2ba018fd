/*
 * Maps a VR_JAVA_BIN row: a Java class name with its binary kept as a String, a checksum, a global
 * id, and the id and class name of a referenced object. New instances start with status
 * STATUS_ACTIVE and with create and update times set to the moment of construction. The status
 * codes are plain int constants, and the only values defined are 1, 2 and 3. The key comes from
 * the VR_JAVA_BIN_SEQ generator when the row is persisted.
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
 * A bean that holds the binary of a Java class.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_JAVA_BIN")
public class VJavaBinaryClass extends AlvotoBaseBean implements Serializable {
	/**
	 * These are the values written to the STATUS column; nothing in this class compares a status
	 * against them.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

    /**
     * Like the status, both timestamps are set when the object is constructed; values stored in
     * the table replace them when a row is loaded.
     */
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

	@SequenceGenerator(name="VR_JAVA_BIN_SEQ",allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_JAVA_BIN_SEQ")
	@Column(name="JAVA_CLASS_ID")
    protected Long javaClassId;

	@Column(name="GLOBAL_ID")
    protected String globalId;

	/**
	 * Together with referenceObjectClassName, this names another object by its id and class. They
	 * are two plain columns with no relationship mapping, so either one may be null on its own.
	 */
	@Column(name="OBJECT_ID")
    protected Long referenceObjectId;

	@Column(name="OBJECT_CLASS_NAME")
    protected String referenceObjectClassName;

	/**
	 * A primitive int that defaults to 0. Nothing here derives it from javaClassBinary, so the two
	 * agree only if the caller sets both.
	 */
	@Column(name="CHECK_SUM")
    protected int checkSum;

	@Column(name="JAVA_CLASS_NAME")
    protected String javaClassName;

	@Column(name="JAVA_CLASS_BIN")
    protected String javaClassBinary;

	@Column(name="STATUS")
    protected int status = STATUS_ACTIVE;  // 1 means active, 2 means disabled, 3 means deleted

	@Column(name="NOTES")
    protected String notes;

    /**
     * The constructor sets status again after the field initializer already has; both give
     * STATUS_ACTIVE. Rows loaded from the table get their stored status after construction.
     */
    public VJavaBinaryClass() {
		this.status = STATUS_ACTIVE; // means active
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

    public void setJavaClassId(Long javaClassId) {
    	this.javaClassId = javaClassId; 
    }

    public Long getJavaClassId() {
    	return javaClassId;
    }

    public Long getPKId() {
    	return getJavaClassId();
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

    /**
     * Stores any int without checking it against the three status constants.
     */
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
	 * Uses the same name={value} format as the other beans. javaClassBinary is printed in full, so
	 * the output grows with the length of the binary string.
	 */
	public String toString() {
		String str = "";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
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
