package com.alvoto.vcrypt.kba.data;

/**
 * This class represents the User Challenges data object.
 * 
 */
public class UserChallengesBean
{
    /**
     * Fields are package-private, so classes in this package can read and set them directly.
     */
    String userId;
    String groupName;
    String userName;

    /**
     * Constructor
     */
    public UserChallengesBean()
    {
        
    }

    /**
     * Constructor
     *
     * @param pUserId
     * @param pGroupName
     * @param pUserName
     * @param pSuccessCount
     * @param pFailureCount
     */
    public UserChallengesBean(String pUserId,
                              String pGroupName,
                              String pUserName,
                              Integer pSuccessCount,
                              Integer pFailureCount)
    {
        // Counts passed here may be null, replacing the default zeros.
        this.userId = pUserId;
        this.groupName = pGroupName;
        this.userName = pUserName;
        this.successCount = pSuccessCount;
        this.failureCount = pFailureCount;
    }

    /**
     * Get User Id
     *
     * @return userId
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * Set User Id
     *
     * @param newUserId
     */
    public void setUserId(String newUserId)
    {
        userId = newUserId;
    }

    /**
     * Get Group Name
     *
     * @return groupName
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Set Group Name
     *
     * @param newGroupName
     */
    public void setGroupName(String newGroupName)
    {
        groupName = newGroupName;
    }

    /**
     * Get User Name
     * 
     * @return userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Set User Name
     *
     * @param newUserName
     */
    public void setUserName(String newUserName)
    {
        userName = newUserName;
    }

    /**
     * Success and failure counts default to zero with the default constructor.
     */
    Integer successCount = new Integer(0);

    /**
     * Get Success Count
     *
     * @return successCount
     */
    public Integer getSuccessCount()
    {
        return successCount;
    }

    /**
     * Set Success Count
     *
     * @param newSuccessCount
     */
    public void setSuccessCount(Integer newSuccessCount)
    {
        successCount = newSuccessCount;
    }

    Integer failureCount = new Integer(0);

    /**
     * Get Failure Count
     *
     * @return failureCount
     */
    public Integer getFailureCount()
    {
        return failureCount;
    }

    /**
     * Set Failure Count
     *
     * @param newFailureCount
     */
    public void setFailureCount(Integer newFailureCount)
    {
        failureCount = newFailureCount;
    }

    /**
     * String Representation of the object
     *
     * @return string representation
     */
    @Override
    public String toString()
    {
        // User id is not part of this string.
        return "[User group: " + groupName + " user name: " + userName + " success count: " + successCount + " failure count : " + failureCount + "]";
    }
}
