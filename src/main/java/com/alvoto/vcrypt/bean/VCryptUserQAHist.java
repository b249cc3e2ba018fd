/*
 * Maps one row of V_USER_QA_HIST through JPA: a snapshot of a user's question/answer record plus a
 * time window and the login and address of whoever made the change. The copy constructor takes the
 * QA fields from a VCryptUserQA, stamps fromTime with the current time and leaves toTime null. The
 * access fields and toTime must be set through their setters. logId comes from a sequence with
 * allocation size 1 when the row is persisted, and getPKId exposes it as the base bean's key.
 * @Cache(disableHits=true) makes EclipseLink read from the database instead of answering from its
 * cache.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;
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
 * This object represents a V_USER_QA_HIST DB record.
 */

@Entity
@Cache( disableHits=true )
@Table(name = "V_USER_QA_HIST")
public class VCryptUserQAHist extends AlvotoBaseBean implements Serializable
{
    /** This is the DB database unique id.  This is not the "globalId" id used for application use. */
    @SequenceGenerator( name="V_USER_QA_HIST_SEQ", allocationSize=1 )
	@Id @GeneratedValue( strategy=GenerationType.AUTO , generator="V_USER_QA_HIST_SEQ" )
    @Column( name="LOG_ID" ) protected Long logId;
    @Temporal( TemporalType.TIMESTAMP )@Column( name="FROM_TIME" ) protected java.util.Date fromTime;	// when this history record started.
    @Temporal( TemporalType.TIMESTAMP )@Column( name="TO_TIME" ) protected java.util.Date toTime;	// when this history record ended.
	/**
	 * Not filled by the copy constructor; it stays null until setAccessLoginId is called.
	 */
	@Column( name="ACCESS_LOGIN_ID" ) protected String accessLoginId;
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column( name="ACCESS_IP_ADDR" ) protected String accessIPAddress;

	/**
	 * qaId is a plain column here rather than the key, so the mapping allows many history rows
	 * with the same qaId.
	 */
	@Column( name="QA_ID" ) protected Long qaId;
    @Column( name="USER_ID" ) protected Long userId;
    @Column( name="QUESTION_ID" ) protected Long questionId;
    @Column( name="QUESTION_GROUP_ID" ) protected Long questionGroupId;
    /**
     * Primitive int, so a record built with the no-arg constructor holds 0, not null.
     */
    @Column( name="QA_STATUS" ) protected int qaStatus;
	/**
	 * Stored through the converter registered as "Password"; toString never prints this field's
	 * value.
	 */
	@Converter(name = "Password", converterClass = TOPLinkPasswordAttributeTransformer.class)
	@Convert("Password")
	@Column( name="ANSWER" ) protected String answer;

	@Column( name="ANSWER_HINT" ) protected String answerHint;

	
    /**
     * JPA uses this to build instances when reading rows; every field starts null or 0, including
     * fromTime.
     */
    public VCryptUserQAHist() { }
	/** Copies the given question/answer into a new history record; no access information is set. */
	public VCryptUserQAHist( VCryptUserQA userQA ) {
		// Reads the source's fields directly, so a null userQA throws NullPointerException here
		// before any field is set.
		this.qaId = userQA.qaId;
		this.userId = userQA.userId;
		this.questionId = userQA.questionId;
		this.questionGroupId = userQA.questionGroupId;
		this.qaStatus = userQA.qaStatus;
		this.answer = userQA.answer;
		this.answerHint = userQA.answerHint;

		// The window starts at construction: an object built at 10:15:00 gets fromTime 10:15:00
		// even if it is persisted later.
		this.fromTime = new Date();
		// A null toTime leaves the window open; closing it takes a later setToTime call.
		this.toTime = null;
	}
	
    public void setLogId(Long newValue) { this.logId = newValue; }
	public Long getLogId() { return this.logId; }
    /** Database records are expected to have an unique id.  This is not the application "id" used by the editor. */
    @Override
	public Long getPKId() { return getLogId(); }

    public void setFromTime(Date newValue) { this.fromTime = newValue; }
	public Date getFromTime() { return this.fromTime; }

    public void setToTime(Date newValue) { this.toTime = newValue; }
	public Date getToTime() { return this.toTime; }

	public void setAccessLoginId(String newValue) { this.accessLoginId = newValue; }
	public String getAccessLoginId() { return this.accessLoginId; }

	public void setAccessIPAddress(String newValue) { this.accessIPAddress = newValue; }
	public String getAccessIPAddress() { return this.accessIPAddress; }

    public void setQaId(Long newValue) { this.qaId = newValue; }
	public Long getQaId() { return this.qaId; }

    public void setUserId(Long newValue) { this.userId = newValue; }
	public Long getUserId() { return this.userId; }

    public void setQuestionId(Long newValue) { this.questionId = newValue; }
	public Long getQuestionId() { return this.questionId; }

    public void setQaStatus(int newValue) { this.qaStatus = newValue; }
	public int getQaStatus() { return this.qaStatus; }

    public void setAnswer(String newValue) { this.answer = newValue; }
	public String getAnswer() { return this.answer; }

    public void setAnswerHint(String newValue) { this.answerHint = newValue; }
	public String getAnswerHint() { return this.answerHint; }


    /** Returns the id of the question group. */
	public Long getQuestionGroupId() {
		return this.questionGroupId;
	}

    /** Sets the id of the question group.  This value may be null. */
	public void setQuestionGroupId(Long pValue) {
		this.questionGroupId = pValue;
	}

    @Override
	public String toString() {
        String str = "";
        str += "logId={"+this.logId+"} ";
        str += "fromTime={"+this.fromTime+"} ";
        str += "toTime={"+this.toTime+"} ";
        str += "accessLoginId={"+this.accessLoginId+"} ";
        str += "accessIPAddress={"+this.accessIPAddress+"} ";
        str += "qaId={"+this.qaId+"} ";
        str += "userId={"+this.userId+"} ";
        str += "questionId={"+this.questionId+"} ";
        str += "questionGroupId={"+this.questionGroupId+"} ";
        str += "qaStatus={"+this.qaStatus+"} ";
        // Only the length is shown. For example, "secret" prints as answer={***length=6***} and a
        // null answer as length=0. The hint on the next line is printed in full.
        str += "answer={***length="+((this.answer==null)?0:this.answer.length())+"***} ";	// do not disclose
        str += "answerHint={"+this.answerHint+"} ";
    
        return str;
    }
}
