package com.alvoto.vcrypt.kba.data;

import com.alvoto.vcrypt.bean.VQuestionCategory;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the KBA Question Category.
 * 
 */
public class KbaQuestionCategory implements Comparable, Serializable
{
    /**
     * Ordering uses the wrapped category's id when a category is wrapped, otherwise the
     * categoryId field of this class.
     */
    private VQuestionCategory category = null;
    /**
     * Question count is held separately and is only changed through setQuestionsCount.
     */
    private int mQuestionsCount = 0;

    /**
     * This field holds the categoryId.
     */
    private Long categoryId;

    /**
     * This field holds the createTime.
     */
    private Date createTime = new Date();

    /**
     * This field holds the updateTime.
     */
    private Date updateTime = new Date();

    /**
     * This field holds the name.
     */
    private String name;

    /**
     * This field holds the categoryType.
     */
    private int categoryType;

    /**
     * This field holds the categoryStatus.
     */
    private int categoryStatus = 1;

    /**
     * Default constructor
     */
    public KbaQuestionCategory()
    {
        
    }

    /**
     * Constructor
     *
     * @param pCatagory
     */
    public KbaQuestionCategory(VQuestionCategory pCatagory)
    {
        category = pCatagory;
    }

    /**
     * This method returns the Question Category.
     *
     * @return category
     */
    public VQuestionCategory getQuestionCategory() {
        return category;
    }

    /**
     * Sets the categoryId field.
     *
     * @param categoryId  the new value to be set
     */
    public void setCategoryId(Long categoryId)
    {
        this.categoryId = categoryId;
    }

    /**
     * Returns the categoryId field.
     *
     * @return    returns the categoryId field.
     */
    public Long getCategoryId()
    {
        return this.categoryId;
    }

    /**
     * Sets the createTime field.
     *
     * @param createTime  the new value to be set
     */
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Returns the createTime field.
     *
     * @return    returns the createTime field.
     */
    public Date getCreateTime()
    {
        return this.createTime;
    }

    /**
     * Sets the updateTime field.
     *
     * @param updateTime  the new value to be set
     */
    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * Returns the updateTime field.
     *
     * @return    returns the updateTime field.
     */
    public Date getUpdateTime()
    {
        return this.updateTime;
    }

    /**
     * Sets the name field.
     *
     * @param name  the new value to be set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name field.
     *
     * @return    returns the name field.
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Sets the categoryType field.
     *
     * @param categoryType  the new value to be set
     */
    public void setCategoryType(int categoryType)
    {
        this.categoryType = categoryType;
    }

    /**
     * Returns the categoryType field.
     *
     * @return    returns the categoryType field.
     */
    public int getCategoryType()
    {
        return this.categoryType;
    }

    /**
     * Sets the categoryStatus field.
     *
     * @param categoryStatus  the new value to be set
     */
    public void setCategoryStatus(int categoryStatus)
    {
        this.categoryStatus = categoryStatus;
    }

    /**
     * Returns the categoryStatus field.
     *
     * @return    returns the categoryStatus field.
     */
    public int getCategoryStatus()
    {
        return this.categoryStatus;
    }

    /**
     * returns the number of questions assigned to this category
     *
     * @return number of questions in this category
     */
    public int getQuestionsCount()
    {
        return mQuestionsCount;
    }

    /**
     * sets the number of questions assigned to this category
     *
     * @param newMQuestionsCount
     */
    public void setQuestionsCount(int newMQuestionsCount)
    {
        mQuestionsCount = newMQuestionsCount;
    }

    /**
     * Compares this object's category with 'o' objects category.
     * <p/>
     * <p/>
     * -1 this object's is smaller than Object's category
     * <p/>
     * <p/>
     * 0 this object's and object's category is same
     * <p/>
     * <p/>
     * 1 this object's is greater than object's category
     * <p>
     *
     * @param o object
     *
     * @return int result of comparing the category ids
     */
    @Override
    public int compareTo(Object o) {
        // With the default constructor category is null, so the categoryId field is used.
        Long mCategoryId = sortId();
        int diff;

        if (o instanceof KbaQuestionCategory) {
            KbaQuestionCategory lCat = (KbaQuestionCategory) o;
            Long lCategoryId = lCat.sortId();

            // A null id sorts before any non-null id, and two null ids compare equal; for example
            // ids null, 5, 3 sort as null, 3, 5.
            if ((mCategoryId == null) && (lCategoryId == null)) {
                diff = 0;
            } else if (mCategoryId == null) {
                diff = -1;
            } else if (lCategoryId == null) {
                diff = 1;
            } else {
                // Both ids are Long, so this is numeric order: 3 comes before 20.
                diff = mCategoryId.compareTo(lCategoryId);
            }
        } else {
            // Any object that is not a KbaQuestionCategory, null included, makes this one compare
            // as smaller, so the ordering is not symmetric for mixed types.
            diff = -1;
        }

        return diff;
    }

    private Long sortId() {
        return (category != null) ? category.getCategoryId() : categoryId;
    }
}
