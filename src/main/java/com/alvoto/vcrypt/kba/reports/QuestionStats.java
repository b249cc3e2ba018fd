/*
 * Holds one question's report figures: its identity and category, how often it was picked and
 * registered, and preformatted challenge success and failure percentages. The constructors chain,
 * so every instance first gets a locale-aware number formatter, then the identity fields, then, in
 * the full form, the counts and percentage strings. The registration percentage is computed on
 * each call from the current counts, so changes made through the setters show up in it and in
 * toString.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoUtil;

import java.text.NumberFormat;

/**
 * QuestionStats is a wrapper for the Question report bean.
 */
public class QuestionStats
{

    /**
     * Built by the no-argument constructor from the formatting locale and capped at two fraction
     * digits; the other constructors reach it through this().
     */
    NumberFormat sNumFormat = null;

    Long    mQuestionId         = null;
    Long    mQuestionCategory   = null;
    String  mQuestionCategoryName = null;
    String  mQuestion           = null;
    /**
     * Both counts start at zero, so getPercentReg yields 0 % when only the identity constructor is
     * used.
     */
    Integer mPickedCount        = new Integer(0);
    Integer mRegCount           = new Integer(0);
    
    /**
     * Set only by the full constructor or by the setters; the identity constructor leaves these
     * null.
     */
    String percentSuccessfulChallenges;
    String percentUnsuccessfulChallenges;
    String percentMultiAttemptChallenges;
    
    String mLocaleName = null;

    public QuestionStats()
    {
        sNumFormat = NumberFormat.getInstance(AlvotoLocale.getCurrentLocaleForFormatting());
        sNumFormat.setMaximumFractionDigits(2);
    }

    public QuestionStats(
        Long    pQuestionId, 
        Long    pQuestionCategory, 
        String  pQuestionCategoryName, 
        String  pQuestion, 
        String  pLocaleName)
    {
        this();
        mQuestionId = pQuestionId ;
        mQuestionCategory = pQuestionCategory;
        mQuestionCategoryName = pQuestionCategoryName;
        mQuestion = pQuestion;
        mLocaleName = pLocaleName;
    }
    
    public QuestionStats(Long    pQuestionId, 
            Long    pQuestionCategory, 
            String  pQuestionCategoryName, 
            String  pQuestion,
            int 	pickCount,
            int 	regCount,
            int successCount,
            int failCount,
              String  pLocaleName)
    {
    	this(pQuestionId, pQuestionCategory, pQuestionCategoryName, pQuestion, pLocaleName);
    	this.mPickedCount = new Integer(pickCount);
    	this.mRegCount = new Integer(regCount);
    	// Both percentages share this denominator, so 3 successes and 1 failure are formatted as 3
    	// of 4 and 1 of 4.
    	int total = successCount + failCount;
    	this.percentSuccessfulChallenges = AlvotoUtil.getFormattedPercentValue(successCount, total);
    	this.percentUnsuccessfulChallenges = AlvotoUtil.getFormattedPercentValue(failCount, total);
    	// No multi-attempt count is passed in, so this value is always formatted from zero of
    	// zero.
    	this.percentMultiAttemptChallenges = AlvotoUtil.getFormattedPercentValue(0, 0);
    }

    public Long getQuestionId() {
        return mQuestionId;
    }

    public Long getQuestionCategory() {
        return mQuestionCategory ;
    }

    public String getQuestionCategoryName() {
        return mQuestionCategoryName ;
    }

    public String getQuestion() {
        return mQuestion ;
    }

    public Integer getPickedCount() {
        return mPickedCount ;
    }

    public Integer getRegCount() {
        return mRegCount;
    }
    
    public String getLocaleName() {
        return mLocaleName;
    }

    public String getPercentReg() 
    {
        double lPercent     = 0;

        // Converting the counts to double makes the division fractional; a null count, which the
        // setters allow, counts as zero.
        double lPickedCount = mPickedCount == null ? 0 : mPickedCount.longValue();
        double lRegCount    = mRegCount    == null ? 0 : mRegCount   .intValue();

        // Zero picks skip the division and report 0; 8 picks and 3 registrations give 37.5, shown
        // as "37.5 %" in an English locale.
        if (lPickedCount != 0)
            lPercent = 100 * lRegCount/lPickedCount;

        return sNumFormat.format(lPercent) + " %";
    }

    public void setRegCount(Integer pValue) {
        this.mRegCount = pValue;
    }

    public void setPickedCount(Integer pValue) {
        this.mPickedCount = pValue;
    }
    
	public String getPercentSuccessfulChallenges() {
		return percentSuccessfulChallenges;
	}
	public void setPercentSuccessfulChallenges(String percentSuccessfulChallenges) {
		this.percentSuccessfulChallenges = percentSuccessfulChallenges;
	}
	public String getPercentUnsuccessfulChallenges() {
		return percentUnsuccessfulChallenges;
	}
	public void setPercentUnsuccessfulChallenges(
			String percentUnsuccessfulChallenges) {
		this.percentUnsuccessfulChallenges = percentUnsuccessfulChallenges;
	}
	public String getPercentMultiAttemptChallenges() {
		return percentMultiAttemptChallenges;
	}
	public void setPercentMultiAttemptChallenges(
			String percentMultiAttemptChallenges) {
		this.percentMultiAttemptChallenges = percentMultiAttemptChallenges;
	}

    @Override
    public String toString()
    {
        // Calls getPercentReg, so it relies on the formatter that every constructor sets up.
        return "[" + getQuestionId() +
            "|" + getQuestionCategoryName() +
            "|" + getLocaleName() +
            "|" + getQuestion() +
            "|" + getPickedCount() +
            "|" + getRegCount() +
            getPercentReg() +
            this.getPercentSuccessfulChallenges() + "|" + 
            this.getPercentUnsuccessfulChallenges() + 
            "]"; 
    }
}
