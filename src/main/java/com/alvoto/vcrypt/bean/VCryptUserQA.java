/*
 * Persistent record in V_USER_QA that links one user to one question, optionally within a question
 * group, together with that user's answer and hint. A new record starts as STATUS_ACTIVE, with
 * createTime and updateTime both set to the moment of construction. No setter touches updateTime
 * on its own, so the caller decides when to refresh it. The answer column passes through the
 * converter named "Password", and toString prints only the answer's length.
 */
package com.alvoto.vcrypt.bean;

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
 * Represents a user's Q&A selection.
 * Questions specific to a user.
 * This will be a combination of questions from a user selected group and any self created questions.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_USER_QA")
public class VCryptUserQA extends AlvotoBaseBean implements Serializable {

    //STATUS
    public static final int STATUS_ACTIVE = 1;              // Default
    /**
     * Codes stored in QA_STATUS; setQaStatus does no validation, so any int is stored as given.
     */
    public static final int STATUS_DISABLED = 2;            // Disabled by app
    public static final int STATUS_DELETED = 3;             // Deleted by user
    public static final int STATUS_WAIT = 4;                // Waiting for deletion by user

    /**
     * One sequence value is fetched per insert, so qaId is null on a new record until it is
     * persisted.
     */
    @SequenceGenerator(name="V_USER_QA_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_USER_QA_SEQ")
    @Column(name="QA_ID")
    protected Long qaId;

    @Column(name="USER_ID")
    protected Long userId;

    /**
     * questionId and questionGroupId are plain id columns, not JPA relationships, so no question
     * or group entity is loaded or cascaded along with this record.
     */
    @Column(name="QUESTION_ID")
    protected Long questionId;

    @Column(name="QUESTION_GROUP_ID")
    protected Long questionGroupId;

    @Column(name="QA_STATUS")
    protected int qaStatus = STATUS_ACTIVE;

    /**
     * Both times default to the construction time, so a record built early and stored later
     * carries the earlier time unless set again.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * Stored through the converter named "Password", so ANSWER holds whatever that converter class
     * produces; answerHint below has no converter and is stored as given.
     */
    @Converter(name="Password",converterClass=TOPLinkPasswordAttributeTransformer.class)
    @Convert("Password")
    @Column(name="ANSWER")
    protected String answer;

    @Column(name="ANSWER_HINT")
    protected String answerHint;

    /**
     * Assigns STATUS_ACTIVE again after the field initializer, so a new record starts with
     * qaStatus 1.
     */
    public VCryptUserQA() {
        qaStatus = STATUS_ACTIVE;
    }

    public void setQaId(Long qaId) {
        this.qaId = qaId;
    }

    public Long getQaId() {
        return qaId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public Long getQuestionId() {
        return questionId;
    }
    
    /**
     * Status of the QA pair.
     * Active = 1, Disabled = 2, Deleted = 3, Wait for deletion = 4
     * @param qaStatus
     */
    public void setQaStatus(int qaStatus) {
        this.qaStatus= qaStatus;
    }

    /**
     * Status of the QA pair.
     * Active = 1, Disabled = 2, Deleted = 3, Wait for deletion = 4
     * @return
     */
    public int getQaStatus() {
        return qaStatus;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }
    
    /**
     * Nothing else in this class changes updateTime, so a change of status or answer leaves it at
     * its earlier value unless this setter is also called.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswerHint(String answerHint) {
        this.answerHint = answerHint;
    }

    public String getAnswerHint() {
        return answerHint;
    }

    public Long getQuestionGroupId() {
        return questionGroupId;
    }

    public void setQuestionGroupId(Long questionGroupId) {
        this.questionGroupId = questionGroupId;
    }

    @Override
    public String toString() {
        String str="";
        str += "qaId={"+this.qaId+"} ";
        str += "userId={"+this.userId+"} ";
        str += "questionId={"+this.questionId+"} ";
        str += "questionGroupId={"+this.questionGroupId+"} ";
        str += "qaStatus={"+this.qaStatus+"} ";
        str += "createTime={"+this.createTime+"} ";
        str += "updateTime={"+this.updateTime+"} ";
        // Only the answer's length appears, with null reported as 0: an answer "blue" gives
        // answer={***length=4***}. answerHint is printed as stored.
        str += "answer={***length="+(this.answer==null?0:this.answer.length())+"***} ";
        str += "answerHint={"+this.answerHint+"} ";
        return str;
    }

    /**
     * Returns qaId as the primary key; it is null until the sequence assigns it on persist.
     */
    @Override
    public Long getPKId() {
        return getQaId();
    }
}
