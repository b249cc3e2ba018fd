/*
 * Maps a rule version to the VR_VERSION table through JPA, with a generated version id, a parent
 * version id, a number and name, creation and update times, three integer status codes and notes.
 * The parent's global id lives in a transient field that is never stored. Besides getPKId and
 * toString, the methods are plain accessors that store any value unchecked.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits=true)
@Table(name="VR_VERSION")
public class VRuleVersion extends AlvotoBaseBean implements Serializable {

	/**
	 * The version id comes from a dedicated sequence with an allocation size of 1 and stays null
	 * until the version is persisted.
	 */
	@SequenceGenerator(name="VR_VERSION_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO,generator="VR_VERSION_SEQ")
	@Column(name="VERSION_ID")
	protected Long versionId;
	@Column(name="PARENT_VERSION_ID")
	protected Long parentVersionId;
	/**
	 * Transient, so it is lost on every reload; setting it does not change parentVersionId.
	 */
	@Transient
	protected String _parentVersionId_globalId = null;
	@Column(name="VERSION_NUM")
	protected int versionNumber;
	@Column(name="VERSION_NAME")
	protected String versionName;
	/**
	 * Both timestamps default to construction time, are replaced on load, and are never advanced
	 * by this class.
	 */
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="CREATE_TIME")
	protected Date createTime=new Date();
	@Temporal(TemporalType.TIMESTAMP) 
	@Column(name="UPDATE_TIME")
	protected Date updateTime=new Date();
	/**
	 * The three status codes start at 0 on new instances, and the class neither checks their
	 * values nor links them to one another.
	 */
	@Column(name="VERSION_STATUS")
	protected int versionStatus;
	@Column(name="RUN_STATUS")
	protected int runStatus;
	@Column(name="EDIT_STATUS")
	protected int editStatus;
	@Column(name="NOTES")
	protected String notes;
	

	public void setVersionId( Long versionId ) {
		this.versionId = versionId;
	}

	public Long getVersionId() {
		return this.versionId;
	}

	/**
	 * Returns versionId as the common primary key, which is null before the first persist.
	 */
	public Long getPKId() {
		return getVersionId();
	}

	
	public void setParentVersionId( Long parentVersionId ) {
		this.parentVersionId = parentVersionId;
	}

	public Long getParentVersionId() {
		return this.parentVersionId;
	}

	
	public void set_parentVersionId_globalId( String globalId ) {
		this._parentVersionId_globalId = globalId;
	}
	
	public String get_parentVersionId_globalId() {
		return this._parentVersionId_globalId;
	}	

	public void setVersionNumber( int versionNumber ) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return this.versionNumber;
	}

	
	public void setVersionName( String versionName ) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return this.versionName;
	}

	
	public void setCreateTime( Date createTime ) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	
	public void setUpdateTime( Date updateTime ) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	
	public void setVersionStatus( int versionStatus ) {
		this.versionStatus = versionStatus;
	}

	public int getVersionStatus() {
		return this.versionStatus;
	}

	
	public void setRunStatus( int runStatus ) {
		this.runStatus = runStatus;
	}

	public int getRunStatus() {
		return this.runStatus;
	}

	
	public void setEditStatus( int editStatus ) {
		this.editStatus = editStatus;
	}

	public int getEditStatus() {
		return this.editStatus;
	}

	
	public void setNotes( String notes ) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	
	/**
	 * Builds name={value} pairs for the persisted fields only, each followed by a space, leaving
	 * out the transient parent global id.
	 */
	public String toString() { 
		String str = "";
		str+="versionId={"+ versionId +"} ";
		str+="parentVersionId={"+ parentVersionId +"} ";
		str+="versionNumber={"+ versionNumber +"} ";
		str+="versionName={"+ versionName +"} ";
		str+="createTime={"+ createTime +"} ";
		str+="updateTime={"+ updateTime +"} ";
		str+="versionStatus={"+ versionStatus +"} ";
		str+="runStatus={"+ runStatus +"} ";
		str+="editStatus={"+ editStatus +"} ";
		str+="notes={"+ notes +"} ";
		return str;
	} 	
}
