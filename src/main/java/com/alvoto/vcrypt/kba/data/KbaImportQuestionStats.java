/*
 * Collects the per-run figures of a question import under one name: locale, question, category,
 * validation and answer-hint counts, an elapsed time and a free-text description. No method adds
 * to a count, so a caller must read a value, add to it and set it back. The constructor sets every
 * count to zero, so toString prints numbers even before any setter runs. The setters replace
 * values directly, so passing null to one makes toString print "null" for that count.
 */
package com.alvoto.vcrypt.kba.data;

/**
 * This is used to record stats for questions being imported into the database.
 * 
 */
public class KbaImportQuestionStats
{
    private String name;
    private Integer localeCount;
    private Integer questionCount;
    private Integer categoryCount;
    private Integer validationCount;
    private Integer answerHintCount;
    /**
     * A primitive long, so it starts at 0 without being set in the constructor; the unit is
     * whatever the caller passes to setElapsedTime.
     */
    private long elapsedTime;
    /**
     * Left null by the constructor, and toString does not print it, so it is visible only through
     * getDescription.
     */
    private String description;

    /**
     * Constructor
     *
     * @param pName
     */
    public KbaImportQuestionStats(String pName)
    {
        name = pName;
        // Counts start at zero instead of null, so a caller reading a count to add to it does not
        // unbox null before that count has been set.
        localeCount = new Integer(0);
        questionCount = new Integer(0);
        categoryCount = new Integer(0);
        validationCount = new Integer(0);
        answerHintCount = new Integer(0);
    }

    /**
     *
     * @return Name
     */
    public String getName()
    {
        return name;
    }

    /**
     *
     * @param pName
     */
    public void setName(String pName)
    {
        this.name = pName;
    }

    /**
     *
     * @return Locale Count
     */
    public Integer getLocaleCount()
    {
        return localeCount;
    }

    /**
     *
     * @param pLocaleCount
     */
    public void setLocaleCount(Integer pLocaleCount)
    {
        this.localeCount = pLocaleCount;
    }

    /**
     *
     * @return Question Count
     */
    public Integer getQuestionCount()
    {
        return questionCount;
    }

    /**
     *
     * @param pQuestionCount
     */
    public void setQuestionCount(Integer pQuestionCount)
    {
        this.questionCount = pQuestionCount;
    }

    /**
     *
     * @return Category Count
     */
    public Integer getCategoryCount()
    {
        return categoryCount;
    }

    /**
     *
     * @param pCategoryCount
     */
    public void setCategoryCount(Integer pCategoryCount)
    {
        this.categoryCount = pCategoryCount;
    }

    /**
     *
     * @return Validatation Count
     */
    public Integer getValidatationCount()
    {
        // The getter and setter named Validatation read and write the validationCount field, so
        // renaming that field leaves these method names as they are.
        return validationCount;
    }

    /**
     *
     * @param pValidatationCount
     */
    public void setValidatationCount(Integer pValidatationCount)
    {
        this.validationCount = pValidatationCount;
    }

    /**
     *
     * @return Answer Hint Count
     */
    public Integer getAnswerHintCount()
    {
        return answerHintCount;
    }

    /**
     *
     * @param pAnswerHintCount
     */
    public void setAnswerHintCount(Integer pAnswerHintCount)
    {
        this.answerHintCount = pAnswerHintCount;
    }

    /**
     *
     * @return Elapsed Time
     */
    public long getElapsedTime()
    {
        return elapsedTime;
    }

    /**
     *
     * @param elapsedTime
     */
    public void setElapsedTime(long elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    /**
     *
     * @return Description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     *
     * @param pDescription
     */
    public void setDescription(String pDescription)
    {
        this.description = pDescription;
    }

    /**
     *
     * @return String Representation of the object
     */
    @Override
    public String toString()
    {
        // Prints categoryCount before questionCount, not in field order; for example name "q",
        // elapsedTime 12 and counts locale 1, question 2, category 3, validation 4, hint 5 give
        // "q[elapsedTime=12][localeCount=1,categoryCount=3,questionCount=2,validationCount=4,answerHintCount=5]".
        return new StringBuilder().append(name)
                .append("[elapsedTime=")
                .append(elapsedTime)
                .append("]")
                .append("[localeCount=")
                .append(localeCount)
                .append(",categoryCount=")
                .append(categoryCount)
                .append(",questionCount=")
                .append(questionCount)
                .append(",validationCount=")
                .append(validationCount)
                .append(",answerHintCount=")
                .append(answerHintCount)
                .append("]")
                .toString();
    }
}
