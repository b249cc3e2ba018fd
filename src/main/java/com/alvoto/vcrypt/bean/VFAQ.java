/*
 * Maps one FAQ entry, a question text and an answer text under a category key, to a JPA row with a
 * generated id and two timestamps.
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
 * JPA entity for VCRYPT_FAQ: one question and its answer, in the FAQ category given by
 * CATEGORY_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_FAQ")
public class VFAQ extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one value from V_FAQ_SEQ for each insert; faqId is null on a new bean
	 * until persist assigns it.
	 */
	@SequenceGenerator(name="V_FAQ_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_FAQ_SEQ")
	@Column(name="FAQ_ID")
	protected Long faqId;

	/**
	 * This is a bare Long, not a relationship to VFAQCategory, so nothing here checks that the
	 * category exists or loads it.
	 */
	@Column(name="CATEGORY_ID")
	protected Long categoryId;

	/**
	 * Both texts are stored as given; nothing here trims them, limits their length or rejects
	 * null.
	 */
	@Column(name="QUESTION")
	protected String question;

	@Column(name="ANSWER")
	protected String answer;

	/**
	 * Both timestamps start as construction time and are replaced when a row is loaded; updateTime
	 * changes only through its setter.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VFAQ() {
	}

	public void setFaqId(Long faqId) {
		this.faqId = faqId;
	}

	public Long getFaqId() {
		return faqId;
	}

	public Long getPKId() {
		return getFaqId();
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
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
	 * Six entries as name={value} with a trailing space, including the full question and answer
	 * text. A long answer therefore makes a long string.
	 */
	public String toString() {
		String str = "";
		str += "faqId={" + faqId + "} ";
		str += "categoryId={" + categoryId + "} ";
		str += "question={" + question + "} ";
		str += "answer={" + answer + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
