/*
 * Maps one row of V_USER_QUESTIONS_HIST: a snapshot of a VCryptUserQuestion with a time window and
 * the login and address of whoever made the change. The copy constructor copies each persistent
 * question field except createTime and updateTime, which this table has no columns for. It sets
 * fromTime to the current time and leaves toTime null. The access fields and toTime come only
 * through setters. logId, drawn from its own sequence, is the key, so the question's own id is
 * plain data here. Cache hits are disabled as on the other beans.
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
 * This object represents a V_USER_QUESTIONS_HIST DB record.
 */

@Entity
@Cache( disableHits=true )
@Table(name = "V_USER_QUESTIONS_HIST")
public class VCryptUserQuestionHist extends AlvotoBaseBean implements Serializable
{
	/** This is the DB database unique id.  This is not the "globalId" id used for application use. */
	@SequenceGenerator( name="V_USER_QUESTIONS_HIST_SEQ", allocationSize=1 )
	@Id @GeneratedValue( strategy=GenerationType.AUTO , generator="V_USER_QUESTIONS_HIST_SEQ" )
	@Column( name="LOG_ID" ) protected Long logId;
	@Temporal( TemporalType.TIMESTAMP )@Column( name="FROM_TIME" ) protected java.util.Date fromTime;	// when this history record started.
	@Temporal( TemporalType.TIMESTAMP )@Column( name="TO_TIME" ) protected java.util.Date toTime;	// when this history record ended.
	/**
	 * Left null by the copy constructor; set it with setAccessLoginId.
	 */
	@Column( name="ACCESS_LOGIN_ID" ) protected String accessLoginId;
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column( name="ACCESS_IP_ADDR" ) protected String accessIPAddress;


	/**
	 * Not the key: history rows for one question all share this questionId and differ by logId and
	 * time window.
	 */
	@Column( name="QUESTION_ID" ) protected Long questionId;
	@Column( name="GLOBAL_ID" ) protected String globalId;
	/**
	 * The int columns start at 0 with the no-arg constructor, unlike VCryptUserQuestion, which
	 * starts type and status at 1.
	 */
	@Column( name="VERSION_NUM" ) protected int versionNumber;
	@Column( name="QUESTION_TYPE" ) protected int questionType;
	@Column( name="QUESTION_STATUS" ) protected int questionStatus;
	@Column( name="QUESTION" ) protected String question;
	@Column( name="QUESTION_CATEGORY" ) protected Long categoryId;
	@Column( name="LOCALE_ID" ) protected Long localeId;
	@Column( name="HELP" ) protected String help;
	@Column( name="ERROR_TEXT" ) protected String errorText;
	@Column( name="NOTES" ) protected String notes;

    /**
     * JPA builds instances with this when reading rows; every field is null or 0, including
     * fromTime.
     */
    public VCryptUserQuestionHist() { }

	/**
	 * Reads the source's fields directly, so a null userQuestion throws NullPointerException on
	 * the first assignment. The transient globalId fields of the source are not copied.
	 */
	public VCryptUserQuestionHist( VCryptUserQuestion userQuestion ) {
		this.questionId = userQuestion.questionId;
		this.globalId = userQuestion.globalId;
		this.versionNumber = userQuestion.versionNumber;

		this.questionType = userQuestion.questionType;
		this.questionStatus = userQuestion.questionStatus;

		this.categoryId = userQuestion.categoryId;
		this.localeId = userQuestion.localeId;

		this.question = userQuestion.question;
		this.help = userQuestion.help;
		this.errorText = userQuestion.errorText;
		this.notes = userQuestion.notes;

		// The window opens when the snapshot object is built, not when it is saved.
		this.fromTime = new Date();
		// A null toTime leaves the window open until setToTime is called.
		this.toTime = null;
	}

	public void setLogId(Long newValue) { this.logId = newValue; }
	public Long getLogId() { return this.logId; }
	/**
	 * Returns logId, not questionId, so two history rows of the same question still have distinct
	 * keys.
	 */
	public Long getPKId() { return getLogId(); }

	public void setFromTime(Date newValue) { this.fromTime = newValue; }
	public Date getFromTime() { return this.fromTime; }

	public void setToTime(Date newValue) { this.toTime = newValue; }
	public Date getToTime() { return this.toTime; }

	public void setAccessLoginId(String newValue) { this.accessLoginId = newValue; }
	public String getAccessLoginId() { return this.accessLoginId; }

	public void setAccessIPAddress(String newValue) { this.accessIPAddress = newValue; }
	public String getAccessIPAddress() { return this.accessIPAddress; }

	public void setQuestionId(Long newValue) { this.questionId = newValue; }
	public Long getQuestionId() { return this.questionId; }

	public void setGlobalId(String newValue) { this.globalId = newValue; }
	public String getGlobalId() { return this.globalId; }

	public void setVersionNumber(int newValue) { this.versionNumber = newValue; }
	public int getVersionNumber() { return this.versionNumber; }


	public void setQuestionType(int newValue) { this.questionType = newValue; }
	public int getQuestionType() { return this.questionType; }

	public void setQuestionStatus(int newValue) { this.questionStatus = newValue; }
	public int getQuestionStatus() { return this.questionStatus; }

	public void setQuestion(String newValue) { this.question = newValue; }
	public String getQuestion() { return this.question; }


	public void setCategoryId(Long newValue) { this.categoryId = newValue; }
	public Long getCategoryId() { return this.categoryId; }

	public void setLocaleId(Long newValue) { this.localeId = newValue; }
	public Long getLocaleId() { return this.localeId; }


	public void setHelp(String newValue) { this.help = newValue; }
	public String getHelp() { return this.help; }

	public void setErrorText(String newValue) { this.errorText = newValue; }
	public String getErrorText() { return this.errorText; }

	public void setNotes(String newValue) { this.notes = newValue; }
	public String getNotes() { return this.notes; }

	/**
	 * Prints every field, access details included, with question text in full; nothing is masked
	 * here.
	 */
	public String toString() {
        String str = "";
        str += "logId={"+this.logId+"} ";
        str += "fromTime={"+this.fromTime+"} ";
        str += "toTime={"+this.toTime+"} ";
        str += "accessLoginId={"+this.accessLoginId+"} ";
        str += "accessIPAddress={"+this.accessIPAddress+"} ";
        str += "questionId={"+this.questionId+"} ";
        str += "globalId={"+this.globalId+"} ";
        str += "versionNumber={"+this.versionNumber+"} ";

        str += "questionType={"+this.questionType+"} ";
        str += "questionStatus={"+this.questionStatus+"} ";
        str += "question={"+this.question+"} ";

        str += "categoryId={"+this.categoryId+"} ";
        str += "localeId={"+this.localeId+"} ";

        str += "help={"+this.help+"} ";
        str += "errorText={"+this.errorText+"} ";
        str += "notes={"+this.notes+"} ";

		return str;
	}
}
