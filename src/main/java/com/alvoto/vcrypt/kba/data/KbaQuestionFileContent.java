package com.alvoto.vcrypt.kba.data;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is an internal data structure that holds the template data before
 * it is transfered to the database. It may represent a file or a locale stored
 * in the database. This information is kept for caching locales.
 * 
 */
public class KbaQuestionFileContent
{
    /**
     * Both maps are keyed by category key: one maps to a VQuestionCategory, the other to a List of
     * VCryptUserQuestion in insertion order.
     */
    private VAlvotoLocale locale;
    private String localeId;
    private Map questionCategory;
    private Map questions;

    /**
     * Constructor
     *
     * @param pLocaleId
     * @param pLocale
     *
     * @throws IllegalArgumentException
     */
    public KbaQuestionFileContent(String pLocaleId, VAlvotoLocale pLocale)
                           throws IllegalArgumentException
    {
        // Locale id must be non-empty and locale non-null, so every instance starts with a usable
        // locale; the setters do not repeat this check.
        if (StringUtil.isEmpty(pLocaleId) || (pLocale == null)) {
            throw new IllegalArgumentException("localId and locale should not be null");
        }

        localeId = pLocaleId;
        locale = pLocale;
        // Both maps are created empty, so lookups return null rather than failing when a key is
        // unknown.
        questionCategory = new HashMap();
        questions = new HashMap();
    }

    /**
     * Get the locale that this info represents
     *
     * @return the locale that this info represents.
     */
    public VAlvotoLocale getLocale()
    {
        return locale;
    }

    /**
     * Set the locale that this info represents
     *
     * @param pLocale
     */
    public void setLocale(VAlvotoLocale pLocale)
    {
        this.locale = pLocale;
    }

    /**
     * Get the localeId. This is the multi-use common id used by Alvoto.
     *
     * @return the localeId. This is the multi-use common id used by Alvoto.
     */
    public String getLocaleId()
    {
        return localeId;
    }

    /**
     * Set the localeId. This is the multi-use common id used by Alvoto.
     *
     * @param pLocaleId
     */
    public void setLocaleId(String pLocaleId)
    {
        this.localeId = pLocaleId;
    }

    /**
     * Get the specified category
     *
     * @param pCategoryKey
     *
     * @return VQuestionCategory
     */
    public VQuestionCategory getCategory(String pCategoryKey)
    {
        // Returns null when the key was never added.
        return (VQuestionCategory)questionCategory.get(pCategoryKey);
    }

    /**
     * Get the categories for this locale
     *
     * @return map of all the categories.
     */
    public Map getCategoryMap()
    {
        // Returns the live map, so changes made by the caller alter this object.
        return questionCategory;
    }

    /**
     * Get all the categories for this locale
     *
     * @return collection of all the categories.
     */
    public Collection getAllCategories()
    {
        // Values view of the live map; it reflects later additions.
        return questionCategory.values();
    }

    /**
     * Add an additional category to this locale.
     *
     * @param pCategoryKey
     * @param category
     */
    public void addCategory(String pCategoryKey, VQuestionCategory category)
    {
        // We check for empty name in case we was an empty question file.
        if (!StringUtil.isEmpty(pCategoryKey)) {
            // A repeated key replaces the earlier category.
            questionCategory.put(pCategoryKey, category);
        }
    }

    /**
     * Get the question lists of all categories
     *
     * @return map of category key to list of questions
     */
    public Map getQuestions()
    {
        return questions;
    }

    /**
     * Set the questions list for this locale
     *
     * @param questionsList
     */
    public void setQuesions(Map questionsList)
    {
        // Replaces the whole map; a null argument makes later addQuestion and getQuestionList
        // calls throw.
        this.questions = questionsList;
    }

    /**
     * Get the questions list for a specific category
     *
     * @param pCategoryKey
     *
     * @return list of questions
     */
    public List getQuestionList(String pCategoryKey)
    {
        // Returns null for a key with no questions, not an empty list.
        return (List)questions.get(pCategoryKey);
    }

    /**
     * Add an additional question.
     *
     * @param pCategoryKey
     * @param question The question to add
     */
    public void addQuestion(String pCategoryKey, VCryptUserQuestion question)
    {
        // We check for empty name in case we was an empty question file.
        if (!StringUtil.isEmpty(pCategoryKey)) {
            // The first question for a key creates its list; later ones append, so duplicates are
            // kept.
            List questionList = (List)questions.get(pCategoryKey);
            if (questionList != null) {
                questionList.add(question);
            } else {
                questionList = new ArrayList();
                questionList.add(question);
                questions.put(pCategoryKey, questionList);
            }
        }
    }

    /**
     * Return a string representation of the questions for this locale
     *
     * @return string representing the content of this object.
     */
    @Override
    public String toString()
    {
        // Prints both maps through their own toString, so output grows with the question count.
        return new StringBuilder().append("localeId=")
                .append(localeId)
                .append("[questionCategory=")
                .append(questionCategory)
                .append("]")
                .append("[questions=")
                .append(questions)
                .append("]")
                .toString();
    }
}
