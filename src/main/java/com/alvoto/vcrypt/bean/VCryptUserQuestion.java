/*
 * Maps one row of V_USER_QUESTIONS: a question's text, help, error text and notes, its type
 * (system or user) and status (active, disabled or deleted), and the ids of its category and
 * locale. A new object starts as TYPE_SYSTEM and STATUS_ACTIVE, with createTime and updateTime
 * both set to its creation time. Field initializers and the constructor both set the type and
 * status defaults. Two @Transient fields hold category and locale globalIds beside the numeric ids
 * and are never written to the table. VCryptUserQuestionHist's copy constructor reads this class's
 * fields directly.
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
 * This object represents a V_USER_QUESTIONS DB record.
 */

@Entity
@Cache( disableHits=true )
@Table(name = "V_USER_QUESTIONS")
public class VCryptUserQuestion extends AlvotoBaseBean implements Serializable
{
	// Constants:
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_USER = 2;
	/**
	 * Status codes held in questionStatus; VCryptUserRole uses the same values 1, 2 and 3 for its
	 * own status.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/** This is the DB database unique id.  This is not the "globalId" id used for application use. */
	@SequenceGenerator( name="V_USER_QUESTIONS_SEQ", allocationSize=1 )
	@Id @GeneratedValue( strategy=GenerationType.AUTO , generator="V_USER_QUESTIONS_SEQ" )
	@Column(name = "QUESTION_ID")
	protected Long questionId;
	@Column(name = "GLOBAL_ID")
	protected String globalId;
	@Column(name = "VERSION_NUM")
	protected int versionNumber;
	/**
	 * Set when the Java object is built, not when the row is inserted. When JPA loads a row, the
	 * value from the row replaces it.
	 */
	@Temporal( TemporalType.TIMESTAMP )@Column(name = "CREATE_TIME")
	protected java.util.Date createTime = new Date();
	/**
	 * Nothing in this class refreshes this field on change; it moves only through setUpdateTime.
	 */
	@Temporal( TemporalType.TIMESTAMP )@Column(name = "UPDATE_TIME")
	protected java.util.Date updateTime = new Date();

	@Column(name = "QUESTION_TYPE")
	protected int questionType = TYPE_SYSTEM;
	@Column(name = "QUESTION_STATUS")
	protected int questionStatus = STATUS_ACTIVE;

	@Column(name = "QUESTION_CATEGORY")
	protected Long categoryId;
	@Transient
	protected String _categoryId_globalId = null;
	/**
	 * localeId and its transient globalId partner below follow the same split as the category pair
	 * above.
	 */
	@Column(name = "LOCALE_ID")
	protected Long localeId;
	@Transient
	protected String _localeId_globalId = null;

	@Column(name = "QUESTION")
	protected String question;
	@Column(name = "HELP")
	protected String help;
	@Column(name = "ERROR_TEXT")
	protected String errorText;
	@Column(name = "NOTES")
	protected String notes;

    /**
     * Repeats the field initializer defaults; changing a default means changing both places to
     * keep them equal.
     */
    public VCryptUserQuestion() {
		// Set default values for some attributes here.
		this.questionType = TYPE_SYSTEM;
		this.questionStatus = STATUS_ACTIVE;
	}

	public void setQuestionId(Long newValue) { this.questionId = newValue; }
	public Long getQuestionId() { return this.questionId; }

	/**
	 * Returns questionId, which is null until the row has been persisted and the sequence value
	 * assigned.
	 */
	public Long getPKId() { return getQuestionId(); }

	public void setGlobalId(String newValue) { this.globalId = newValue; }
	public String getGlobalId() { return this.globalId; }

	public void setVersionNumber(int newValue) { this.versionNumber = newValue; }
	public int getVersionNumber() { return this.versionNumber; }

	public void setCreateTime(Date newValue) { this.createTime = newValue; }
	public Date getCreateTime() { return this.createTime; }

	public void setUpdateTime(Date newValue) { this.updateTime = newValue; }
	public Date getUpdateTime() { return this.updateTime; }

	public void setQuestionType(int newValue) { this.questionType = newValue; }
	public int getQuestionType() { return this.questionType; }

	public void setQuestionStatus(int newValue) { this.questionStatus = newValue; }
	public int getQuestionStatus() { return this.questionStatus; }


	public void setCategoryId(Long newValue) { this.categoryId = newValue; }
	public Long getCategoryId() { return this.categoryId; }

	public void set_categoryId_globalId(String pGlobalId) {
		this._categoryId_globalId = pGlobalId;
	}
	public String get_categoryId_globalId() {
		return this._categoryId_globalId;
	}


	public void setLocaleId(Long newValue) { this.localeId = newValue; }
	public Long getLocaleId() { return this.localeId; }

	public void set_localeId_globalId(String pGlobalId) {
		this._localeId_globalId = pGlobalId;
	}
	public String get_localeId_globalId() {
		return this._localeId_globalId;
	}


	public void setQuestion(String newValue) { this.question = newValue; }
	public String getQuestion() { return this.question; }

	public void setHelp(String newValue) { this.help = newValue; }
	public String getHelp() { return this.help; }

	public void setErrorText(String newValue) { this.errorText = newValue; }
	public String getErrorText() { return this.errorText; }

	public void setNotes(String newValue) { this.notes = newValue; }
	public String getNotes() { return this.notes; }


	/**
	 * Prints every persistent field with its text in full; the two transient globalId fields are
	 * left out.
	 */
	public String toString() {
		String str = "";
		str+= "questionId={"+this.questionId+"} ";
		str+= "globalId={"+this.globalId+"} ";
		str+= "versionNumber={"+this.versionNumber+"} ";
		str+= "createTime={"+this.createTime+"} ";
		str+= "updateTime={"+this.updateTime+"} ";

		str+= "questionType={"+this.questionType+"} ";
		str+= "questionStatus={"+this.questionStatus+"} ";

		str+= "categoryId={"+this.categoryId+"} ";
		str+= "localeId={"+this.localeId+"} ";

		str+= "question={"+this.question+"} ";
		str+= "help={"+this.help+"} ";
		str+= "errorText={"+this.errorText+"} ";
		str+= "notes={"+this.notes+"} ";

		return str;
	}
}
