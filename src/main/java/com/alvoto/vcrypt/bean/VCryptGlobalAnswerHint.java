/*
 * Maps a row of V_GLOBAL_ANS_HINT, which ties an answer hint id to a global id and version number
 * and carries a status code plus create and update timestamps. A new instance starts as
 * STATUS_ACTIVE with both timestamps set to its construction time. Nothing here changes updateTime
 * or status by itself; callers set them. The history entity's copy constructor can take a snapshot
 * of the current values.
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

/**
 * V_GLOBAL_ANS_HINT Table Data Model
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_GLOBAL_ANS_HINT")
public class VCryptGlobalAnswerHint extends AlvotoBaseBean implements Serializable {

	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;
	
	@Id
	@SequenceGenerator(name = "V_GLOBAL_ANS_HINT_SEQ", allocationSize=1)
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_GLOBAL_ANS_HINT_SEQ")
	@Column(name = "MAP_ID")
	protected Long	mapId;

	@Column(name = "GLOBAL_ID")
	protected String globalId;

	@Column(name = "VERSION_NUM")
	protected int versionNumber;

	@Column(name = "ANS_HINT_ID")
	protected Long answerHintId;

	/**
	 * Not persisted, so it is null on every instance loaded from the database until a caller sets
	 * it, and toString leaves it out.
	 */
	@Transient
	protected String _answerHintId_globalId = null;

	@Column(name = "STATUS")
	protected int status = STATUS_ACTIVE;
		
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Set to construction time here and never refreshed by this class, so an update must set it
	 * explicitly.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	// Constructors
	public VCryptGlobalAnswerHint() {
		// Sets the same value as the field initializer. For an entity loaded from the database,
		// the stored STATUS replaces it afterwards.
		this.status = STATUS_ACTIVE;
	}
	
	public void setMapId(Long p) {
		mapId = p;
	}
	public Long getMapId() {
		return mapId;
	}
	@Override
	public Long getPKId() {
		return getMapId();
	}

	public void setGlobalId(String p) {
		globalId = p;
	}
	public String getGlobalId() {
		return globalId;
	}
	public void setVersionNumber(int p) {
		this.versionNumber = p;
	}
	public int getVersionNumber() {
		return versionNumber;
	}
	
	public void setAnswerHintId(Long p) {
		this.answerHintId = p;
	}
	public Long getAnswerHintId() {
		return this.answerHintId;
	}

	public void set_answerHintId_globalId(String p) {
		_answerHintId_globalId = p;
	}
	public String get_answerHintId_globalId() {
		return _answerHintId_globalId;
	}

	public void setStatus(int p) {
		status = p;
	}
	public int getStatus() {
		return status;
	}
	
	public void setCreateTime(Date p) {
		createTime = p;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date p) {
		updateTime = p;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	@Override
	public String toString() {
		String str = "";
		str += "mapId={" + mapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "answerHintId={" + answerHintId + "} ";
		str += "status={" + status + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		
		return str;
	}
}
