/*
 * Maps one row of V_ANS_HINT: a global id and version number, a name and description each paired
 * with a key column, an integer scheme, script text, a class name, notes and timestamps. No
 * constructor is declared. The field initializers give every new instance create and update times
 * equal to its construction time, and other fields start null or 0 until set. The id comes from
 * the V_ANS_HINT_SEQ sequence on insert, and getPKId returns it.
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
 * With disableHits set, EclipseLink sends reads of these rows to the database rather than
 * answering them from its shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "V_ANS_HINT")
public class VCryptAnswerHint extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize 1 fetches one sequence value per insert, so answerHintId is null until the
	 * entity is persisted.
	 */
	@SequenceGenerator(name = "V_ANS_HINT_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ANS_HINT_SEQ")
	@Column(name = "ANS_HINT_ID")
	protected Long answerHintId;

	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * Primitive int, so it starts at 0, and nothing in this class changes it except
	 * setVersionNumber.
	 */
	@Column(name = "VERSION_NUM")
	protected int versionNumber;

	@Column(name = "NAME")
	protected String name;

	@Column(name = "NAME_RBKEY")
	protected String nameRBKey;

	/**
	 * Primitive int, so it starts at 0 until setAnswerHintScheme is called.
	 */
	@Column(name = "ANS_HINT_SCHEME")
	protected int answerHintScheme;

	@Column(name = "ANS_HINT_SCRIPT")
	protected String answerHintScript;

	@Column(name = "JAVA_CLASS")
	protected String javaClass;

	/**
	 * Field initializers run on every construction, so createTime and updateTime come from two
	 * Date calls and can differ by a millisecond. The setters replace them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name = "DESCRIPTION")
	protected String description;

	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;

	@Column(name = "NOTES")
	protected String notes;


	public void setAnswerHintId(Long answerHintId) {
		this.answerHintId = answerHintId;
	}

	public Long getAnswerHintId() {
		return this.answerHintId;
	}

    /**
     * Returns answerHintId, which is null before the first insert.
     */
    @Override
    public Long getPKId() {
        return this.getAnswerHintId();
    }

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return this.globalId;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int getVersionNumber() {
		return this.versionNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey() {
		return this.nameRBKey;
	}

	public void setAnswerHintScheme(int answerHintScheme) {
		this.answerHintScheme = answerHintScheme;
	}

	public int getAnswerHintScheme() {
		return this.answerHintScheme;
	}

	public void setAnswerHintScript(String answerHintScript) {
		this.answerHintScript = answerHintScript;
	}

	public String getAnswerHintScript() {
		return this.answerHintScript;
	}

	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
	}

	public String getJavaClass() {
		return this.javaClass;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey() {
		return this.descriptionRBKey;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	/**
	 * Appends every column as name={value} followed by a space. The script and notes are printed
	 * in full, so the result grows with their length.
	 */
	public String toString() {
		String str = "";
		str += "answerHintId={" + this.answerHintId + "} ";
		str += "globalId={" + this.globalId + "} ";
		str += "versionNumber={" + this.versionNumber + "} ";
		str += "name={" + this.name + "} ";
		str += "nameRBKey={" + this.nameRBKey + "} ";
		str += "answerHintScheme={" + this.answerHintScheme + "} ";
		str += "answerHintScript={" + this.answerHintScript + "} ";
		str += "javaClass={" + this.javaClass + "} ";
		str += "createTime={" + this.createTime + "} ";
		str += "updateTime={" + this.updateTime + "} ";
		str += "description={" + this.description + "} ";
		str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
		str += "notes={" + this.notes + "} ";
		return str;
	}
}
