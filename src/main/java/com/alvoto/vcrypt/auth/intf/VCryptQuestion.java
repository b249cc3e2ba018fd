package com.alvoto.vcrypt.auth.intf;

import java.io.Serializable;
import java.util.Vector;

/**
 * A challenge question: its id, its text, its locale and, when a user registers or answers it,
 * the answers (the first element of the answer list is the answer used).
 * getNonMutableInstance() gives a copy whose setters throw, for instances shared through caches.
 */
public class VCryptQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long questionId;
	private String question;
	private VCryptLocale locale;
	private Vector answerList;
	/**
	 * This flag is serialized with the instance, so a copy frozen by getNonMutableInstance stays
	 * frozen after it is sent on.
	 */
	private boolean mutable = true;

	public Long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Long questionId) {
		checkMutable();
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		checkMutable();
		this.question = question;
	}

	public VCryptLocale getLocale() {
		return locale;
	}

	public void setLocale(VCryptLocale locale) {
		checkMutable();
		this.locale = locale;
	}

	public Vector getAnswerList() {
		return answerList;
	}

	public void setAnswerList(Vector answerList) {
		checkMutable();
		this.answerList = answerList;
	}

	/**
	 * A copy of this question that can't be changed through its setters.
	 */
	public VCryptQuestion getNonMutableInstance() {
		VCryptQuestion copy = new VCryptQuestion();
		copy.questionId = questionId;
		copy.question = question;
		copy.locale = locale;
		// The answer Vector is copied, so later changes to this question's list don't show in the
		// frozen copy. The locale has no setter and is shared.
		copy.answerList = (answerList == null) ? null : new Vector(answerList);
		copy.mutable = false;
		return copy;
	}

	/**
	 * Every setter calls this first. The message names only the id, never the text or the answers.
	 */
	private void checkMutable() {
		if (!mutable) {
			throw new UnsupportedOperationException("VCryptQuestion instance is not mutable. questionId=" + questionId);
		}
	}

	/**
	 * Answers are left out, so that they never reach a log line.
	 */
	public String toString() {
		return "VCryptQuestion[questionId=" + questionId + ", question=" + question + ", locale=" + locale + "]";
	}
}
