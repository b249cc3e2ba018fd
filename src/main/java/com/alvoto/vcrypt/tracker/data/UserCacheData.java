package com.alvoto.vcrypt.tracker.data;

import java.util.List;
import java.util.Map;

/**
 * Class used for storing information in the vTracker User Cache
 */
public class UserCacheData {

  /**
   * Map of FingerPrintCacheData.   Key is the machine type.
   */
  protected Map fingerprintCacheData;

  /**
   * Map of the rule override count.  Key is rule name and the Value is an Integer count.
   */
  protected Map overrideCacheData;

  /**
   * Map of rule action counter.  Key is  action cache key and the Value is an Integer count.
   */
  protected Map actionCounterCacheData;
  
  /**
   * Map of the  failed challenge questions. Key is request id of transaction to be determined
   * and the value is an Integer failure count.
   */
  protected Map challengeQuestionFailureCounterCacheData;

  /**
   * Map of OTP failure counter data.
   */
  protected Map otpFailureCounterCacheData;

  /**
   * Map of the Profile questions.  Key is user_id and the value is the Profile question answers.
   */
  protected Map questionMap;

  /**
   * Auth score that user attained at time of enrollment
   */
  protected Integer registrationAuthScore;

  /**
   * List of updateGroup & createGroup VTAction for a user
   */
  protected List groupList;
  
  /**
   * @return the otpFailureCounterCacheData
   */

  public Map getOtpFailureCounterCacheData() {
    return otpFailureCounterCacheData;
  }

  /**
   * @param otpFailureCounterCacheData the OTP Failure Cache data to set
   */
  public void setOtpFailureCounterCacheData(Map otpFailureCounterCacheData) {
    // Stored as given; no copy is taken.
    this.otpFailureCounterCacheData = otpFailureCounterCacheData;
  }
  
  /**
   * Set the cached Fingerprint data.
   * @param map of saved finger prints.
   */
  public void setFingerprintCacheData(Map map) {
    fingerprintCacheData = map;
  }

  /**
   * Get the cached Fingerprint data.
   * @return  saved VTFingerprint data
   */
  public Map getFingerprintCacheData() {
    return fingerprintCacheData;
  }

  /**
   * Set override cache data used for rule execution.
   * @param overrideCache Map containing rule override objects
   */
  public void setOverrideCacheData(Map overrideCache) {
    overrideCacheData = overrideCache;
  }

  /**
   * Get override cache data used for rule execution.
   * @return  Map containing rule override objects
   */
  public Map getOverrideCacheData() {
    return overrideCacheData;
  }

  /**
   * Set map containing rule action objects and corresponding count and
   * last access date for the request Id.
   * @param actionCache Map representing unique combination of rule/scores,
   * counts for each combination, and last access date
   */
  public void setActionCounterCacheData(Map actionCache) {
    // Each key is a rule action cache key and each value is an Integer count.
    actionCounterCacheData = actionCache;
  }

  /**
   * Get map containing rule action objects and corresponding count and
   * last access date for the request Id.
   * @return  Map representing unique combination of rule/scores,
   * counts for each combination, and last access date
   */
  public Map getActionCounterCacheData() {
    return actionCounterCacheData;
  }

  /**
   * Set the challengeQuestionFailureCounter map.
   *
   * @param challengeQuestionFailureCounterCache the failureCounter map to set.
   */

  public void setChallengeQuestionFailureCounterCacheData(Map challengeQuestionFailureCounterCache) {
    // Each key is a request id and each value is an Integer failure count.
    this.challengeQuestionFailureCounterCacheData = challengeQuestionFailureCounterCache;
  }

  /**
   *
   * @return  the ChallengeQuestionFailureCounterCache map of counters
   */
  public Map getChallengeQuestionFailureCounterCacheData() {
    return challengeQuestionFailureCounterCacheData;
  }

  /**
   *Set the Profile question Map
   * @param map of saved profile answers
   */
  public void setQuestionMap(Map map) {
    this.questionMap = map;
  }

  /**
   * Get the Profile question Map
   * @return map of saved profile answer
   */
  public Map getQuestionMap() {
    return this.questionMap;
  }

  /**
   * Obtains the authentication score the user attained at the time of enrollment
   *
   * @return score authentication score attained at enrollment time
   */
  public Integer getRegistrationAuthScore(){
      return this.registrationAuthScore;
  }

  /**
   * Sets the authentication score the user attained at the time of enrollment
   *
   * @param score authentication score attained at enrollment time
   */
  public void setRegistrationAuthScore(Integer score){
      this.registrationAuthScore = score;
  }

    /**
     * Sets the List of updateGroup & createGroup VTAction for a User
     * @param groupList list of group actions
     */
    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }

    /**
     * Gets the List of updateGroup & createGroup VTAction for a User
     * @return groupList
     */
    public List getGroupList() {
        return this.groupList;
    }
}
