package com.alvoto.vcrypt.kba.data;

import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * This class represents the VCrypt Kba User Question Object
 * 
 */
public class VCryptKbaUserQuestion implements Serializable
{
    /**
     * Every field starts as null; nothing here fills them in, so callers must check before use.
     */
    private VCryptUserQuestion question = null;
    private VQuestionCategory category = null;
    private String categoryName = null;
    /**
     * The global id string and the locale object are set independently and are not checked against
     * each other.
     */
    private String localeGlobalId = null;
    private VAlvotoLocale alvotoLocale = null;
    /**
     * Validation and answer hint data exist in two forms: a Collection set by setValidationList or
     * setAnswerHintList, and a separate List of maps; the setters do not keep the two in step.
     */
    private Collection validationList = null;
    private Collection answerHintList = null;
    private List lVQuestionValidationMaps = null;
    private List lVQuestionAnswerHintMaps = null;
    /**
     * Get Question
     *
     * @return VCryptUserQuestion
     */
    public VCryptUserQuestion getQuestion()
    {
        return question;
    }

    /**
     * Set Question
     *
     * @param question
     */
    public void setQuestion(VCryptUserQuestion question)
    {
        this.question = question;
    }

    /**
     * Get Category
     *
     * @return VQuestionCategory
     */
    public VQuestionCategory getCategory()
    {
        return category;
    }

    /**
     * Set Category
     *
     * @param category
     */
    public void setCategory(VQuestionCategory category)
    {
        this.category = category;
    }

    /**
     * Get Category Name
     *
     * @return categoryName
     */
    public String getCategoryName()
    {
        return categoryName;
    }

    /**
     * Set Category Name
     *
     * @param categoryName
     */
    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    /**
     * Set Validation List
     *
     * @param validationList Validation List
     */
    public void setValidationList(Collection validationList)
    {
        this.validationList = validationList;
    }

    /**
     * Get Validation List
     *
     * @return version of validationList
     */
    public Collection getValidationList()
    {
        return validationList;
    }

    /**
     * Set Answer Hint List
     *
     * @param answerHintList Answer Hint List
     */
    public void setAnswerHintList(Collection answerHintList)
    {
        this.answerHintList = answerHintList;
    }

    /**
     * Get Answer Hint List
     *
     * @return version of answerHintList
     */
    public Collection getAnswerHintList()
    {
        return answerHintList;
    }

    /**
     * @return Returns the questionValidationMaps.
     */
    public List getQuestionValidationMaps() {
        return lVQuestionValidationMaps;
    }

    /**
     * @param pVQuestionValidationMaps The questionValidationMaps to set.
     */
    public void setQuestionValidationMaps(List pVQuestionValidationMaps) {
        lVQuestionValidationMaps = pVQuestionValidationMaps;
    }

    /**
     * @return Returns the questionAnswerHintMaps.
     */
    public List getQuestionAnswerHintMaps() {
        return lVQuestionAnswerHintMaps;
    }

    /**
     * @param pVQuestionAnswerHintMaps The questionAnswerHintMaps to set.
     */
    public void setQuestionAnswerHintMaps(List pVQuestionAnswerHintMaps) {
        lVQuestionAnswerHintMaps = pVQuestionAnswerHintMaps;
    }

    /**
     * Get Locale GlobalId
     *
     * @return localeId GlobalId
     */
    public String getLocaleGlobalId()
    {
        return localeGlobalId;
    }

    /**
     * Set Locale GlobalId
     *
     * @param p_LocaleGlobalId
     */
    public void setLocaleGlobalId(String p_LocaleGlobalId)
    {
        this.localeGlobalId = p_LocaleGlobalId;
    }

    /**
     * Get Alvoto Locale
     * 
     * @return alvotoLocale
     */
    public VAlvotoLocale getAlvotoLocale()
    {
        return alvotoLocale;
    }

    /**
     * Set Alvoto Locale
     * 
     * @param pAlvotoLocale
     */
    public void setAlvotoLocale(VAlvotoLocale pAlvotoLocale)
    {
        this.alvotoLocale = pAlvotoLocale;
    }
}
