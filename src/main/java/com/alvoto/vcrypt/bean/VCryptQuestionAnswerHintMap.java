/*
 * Holds one question-to-answer-hint link as a JPA row, with the two numeric keys persisted as
 * plain columns rather than relationships. Beside each key is a string slot for the referenced
 * row's global id, which the database never sees. The provider leaves those slots null on every
 * read, so a caller that needs them must fill them after loading. globalId, versionNumber and both
 * timestamps are kept by the caller; no code here derives or checks them.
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
 * JPA entity for V_Q_ANS_HINT_MAP: gives a challenge question (QUESTION_ID) an answer hint
 * (ANS_HINT_ID); history rows are in V_Q_ANS_HINT_MAP_HIST. The two global ids are transient and
 * only carry the references through import and export.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_Q_ANS_HINT_MAP")
public class VCryptQuestionAnswerHintMap extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 draws one value from V_Q_ANS_HINT_MAP_SEQ for each insert. mapId stays null
	 * on a new bean until persist assigns it.
	 */
	@SequenceGenerator(name="V_Q_ANS_HINT_MAP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_Q_ANS_HINT_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	/**
	 * This is a bare Long, so nothing here checks that the question row exists; null is allowed by
	 * the field type.
	 */
	@Column(name="QUESTION_ID")
	protected Long questionId;

	@Transient
	protected String _questionId_globalId = null;

	@Column(name="ANS_HINT_ID")
	protected Long answerHintId;

	@Transient
	protected String _answerHintId_globalId = null;

	/**
	 * Both timestamps default to construction time, and loading a row replaces them; setters
	 * elsewhere in the class do not touch updateTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VCryptQuestionAnswerHintMap() {
	}

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}

	public Long getMapId() {
		return mapId;
	}

	public Long getPKId() {
		return getMapId();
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

	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}

	public Long getQuestionId() {
		return questionId;
	}

	public void set_questionId_globalId(String _questionId_globalId) {
		this._questionId_globalId = _questionId_globalId;
	}

	public String get_questionId_globalId() {
		return _questionId_globalId;
	}

	public void setAnswerHintId(Long answerHintId) {
		this.answerHintId = answerHintId;
	}

	public Long getAnswerHintId() {
		return answerHintId;
	}

	public void set_answerHintId_globalId(String _answerHintId_globalId) {
		this._answerHintId_globalId = _answerHintId_globalId;
	}

	public String get_answerHintId_globalId() {
		return _answerHintId_globalId;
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

	/**
	 * Prints persisted and transient fields alike, nine entries each as name={value} followed by a
	 * space. For example, questionId 12 with no global id gives "questionId={12}
	 * _questionId_globalId={null} ".
	 */
	public String toString() {
		String str = "";
		str += "mapId={" + mapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "questionId={" + questionId + "} ";
		str += "_questionId_globalId={" + _questionId_globalId + "} ";
		str += "answerHintId={" + answerHintId + "} ";
		str += "_answerHintId_globalId={" + _answerHintId_globalId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
