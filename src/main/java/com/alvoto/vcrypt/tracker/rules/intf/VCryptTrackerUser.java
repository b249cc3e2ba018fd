package com.alvoto.vcrypt.tracker.rules.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.tracker.deviceId.FingerPrintData;

import java.util.Date;
import java.util.List;

/**
 * VCryptTrackerUser interface will be implemented by the VCrypt Tracker Agent and
 * used by rules for accessing the details of user - Registrations, Behaviour, Transactions.  
 */

public interface VCryptTrackerUser
{
	
	/**
	 * Returns VCrypt UserId of the user.
	 * @return userId of the user.
	 */
	public String getUserId();
	
	/**
	 * Returns VCrypt Internal UserId of the user.
	 * @return userId here is internal user id.
	 */
	public Long getInternalUserId() throws AlvotoDBException;
	
	/**
	 * Returns LoginId of the user.
	 * @return loginId of user.
	 */
	public String getLoginId();
	
	/**
	 * Returns group id list to which the user belongs.
	 * @return list of group ids.
	 */
	public List getGroupIdList()throws AlvotoDBException;
	/**
	 * Declares AlvotoDBException, so callers must handle a store failure here, unlike the
	 * isUserActivated and isFirstTime checks that follow. Both arguments are boxed, so a caller
	 * can pass null for either.
	 */
	public boolean checkRegAuthScore(Integer entityId, Boolean strict)throws AlvotoDBException;
	/**
	 * Identifies whether user is in Pending State or not
	 * @return <code>true</code> if user is in pending state <code>false</code> if not
	 */
	public boolean isUserActivationPending();
	
	/**
	 * Identifies whether user is in Activated State or not
	 * @return <code>true</code> if user is in activated state <code>false</code> if not
	 */
	public boolean isUserActivated();
	
	
	/**
	 * Tells if this is user's first time to log in to VCrypt.
	 * @return <code>true</code> if this is user's first time.
	 */
	public boolean isFirstTime();
	
	/**
	 * Returns <code>true</code> for the first time user signs in given time between specified startHour and endHour.<br>
	 * Here the startHour and endHours are measured in GMT.
	 * @param startHour Starting hour for the first time login to check for.
	 * @param endHour Ending hour for the first time login to check for.
	 * @param includeEndTime if is set to true it will check for time between startHour and endHour - both inclusive
	 * @return <code>true</code> if First time login is done within the given hours
	 */
	public boolean checkFirstLoginTime(Integer startHour, Integer endHour, Boolean includeEndTime);
	
	/**
	 * Returns <code>true</code> if the number of devices registered by the user lies between minCount and maxCount; this includes the inactive devices as well.
	 * @param minCount Minimum number of devices used by the user
	 * @param maxCount maximum number of devices user has used till date
	 * @return returns <code>true</code> if the devices used count is in the specified range, <code>false</code> otherwise
	 */
	public boolean checkDevicesUsed(Integer minCount, Integer maxCount);
	
	/**
	 * Returns <code>true</code> if the number of devices used by the user lies between minCount and maxCount.
	 * @param type 0 to include all types, otherwise a specific device type
	 *
	 * 
	 * @param minCount minimum number of devices it has to be used more than
	 * @param days the time frame within which these devices were used
	 * @param maxCount maximum number of devices it should be used less than
	 * @return returns <code>true</code> if number of devices done in given time frame of a particular type is between minCount and maxCount
	 */
	public boolean checkDevicesUsedOfGivenType(Integer type, Integer minCount, Integer days, Integer maxCount);
	
	/**
	 * Returns <code>true</code> if the number of devices registered by the user of specific type lies between minCount and maxCount.
	 * @param type its a device type
	 * 
	 * @param active <code>true</code> if active devices are to be considered .<code>false</code> if inactive devices need to be considered
	 * @param minCount minimum number of devices used by user should be more than
	 * @param maxCount maximum number of devices used by user should be less than this
	 * @return returns <code>true</code> if devices used is between max and min
	 */
	public boolean checkDevicesRegisteredGivenType(Integer type, Boolean active, Integer minCount, Integer maxCount);
	
	/**
	 * Returns the list of deviceId's of devices registered by the user; this list includes the inactive devices.
	 * @return list of devices used by user
	 */
	public Long[] getDevicesUsed();

	/**
	 * Returns list of devices that the user has used in last 'number of days' set by parameter
	 * @param days list of devices used in specified number of days
	 * @return List of device id's that are used in last <code>days</code> days
	 */
	public Long[] getDevicesUsed(int days);

	/**
	 * Returns list of devices that the user has used in last number of days and limited by limit entries.
	 * @param days  List of Devices that user has used in last days
	 * @param limit Restrict the entry limit of devices used .pass zero for no limit restriction
	 * @return List of device ids the user has used
	 */
	public Long[] getDevicesUsed(int days, int limit);
	
	/**
	 * Returns list of locations which have been used by the user initiate transactions, in the session cookie or during registration, etc.
	 */
	public String[] getLocationsUsed();
	
	/**
	 * Returns <code>true</code> if number of ip's used the user is between the parameter minimum and maximum value in specified given days.
	 * @param minCount minimum Ip through which the user should have logged in more than
	 * @param maxCount maximum Ip through which the user should have logged in less than 
	 * @param days number of days for which the ip's are to be considered
	 * @param includeCurrentIpCountInList <code>true</code> to consider the current ip of the user in given ip list.
	 * @return <code>true</code> if the number of times he has logged in within given days lies between minCount and maxCount 
	 */
	public boolean checkIpCount(Integer minCount, Integer maxCount, Integer days, Boolean includeCurrentIpCountInList);
	
	/**
	 * Returns count of the total number of times there has been a success or failure or both, depending upon the parameter status
	 * @param status can be 0 = Success <br> 
	 * 		1 = Failure <br>
	 * 		2 = Both success and Failure
	 * @param days the number of days within which it has to be done
	 * @return count of times success or failure or both within specified days.
	 */
	public int getCount(Integer[] status, int days);

	/**
	 * Returns count of total number of times there has been a success or failure or both during the specified number of days upto a specified limit of entries.
	 *
	 * @param status 0 = Success <br> 
	 * 		1 = Failure <br>
	 * 		 2 = Both success and Failure
	 * @param days Number of days for which login count has been seen
	 * @param limit Number of entries to be considered when getting the result.
	 * @return Returns count of times success or failure or both within specified days.
	 */
	public int getCount(Integer[] status, int days, int limit);

	/**
	 * Every filter argument is a reference type, so any of them can be null. What a null filter
	 * means is up to the implementation. The date pair bounds the count here, where the earlier
	 * getCount overloads take a day count instead.
	 */
	public int getCount(Long userId, String entityType, Integer[] status, String[] channel, Integer[] action, Date fromDate, Date toDate);

	/**
	 * Takes both a date range and the days and limit pair. How these combine when both are given
	 * is up to the implementation. The return is a plain int, not a boolean check.
	 */
	public int getLoginsPer(Long userId, String entityType, Integer[] status, String[] channel, Integer[] action, Date fromDate, Date toDate, int days, int limit);

	
	/**
	 * @return Return count of number of times success/failure/both happened with in specified range and limited to a number of entries. 
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for success and "1" for failure. Pass "2" to have both success and failure cases.
	 */
	public Integer[] getStatusList(Long userId, String loginId, int days);	
	
	/**
	 * @return Return the list of status for an User, between the given fromDate and toDate. userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 */
	public Integer[] getStatusList(Long userId, String loginId, Date fromDate, Date toDate);	

	/**
	 * Returns number of times success/failure/both happened with in specified range. 
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for success and "1" for failure. Pass "2" to have both success and failure cases.
	 */
	public int getStatusCount(Long userId, String loginId, Integer status, int days);

	
	/**
	 * Returns number of times there is a failure during a specific number of days after a login.
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for Success and "1" for failure. Pass "2" to have both success and failure cases.
	 */
	public int getNotStatusCount(Long userId, String loginId, Integer status, int days);

	
	/**
	 * Returns number of times there is a failure during a specific number of days after a login.
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for Success and "1" for failure. Pass "2" to have both success and failure cases.
	 * Date fromDate is the date from where the counting should start.
	 * Date toDate is the date upto which counting has to be done.
	 */
	public int getNotStatusCount(Long userId, String loginId, Integer status, Date fromDate, Date toDate);
	
	/**
	 * Returns number of times there is a failure during a specific number of days after a login.
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for Success and "1" for failure. Pass "2" to have both success and failure cases.
	 * Date fromDate is the date from where the counting should start.
	 * Date toDate is the date upto which counting has to be done.
	 */
	public int getStatusCount(Long userId, String loginId, Integer status, Date fromDate, Date toDate);
	
	/**
	 * Returns number of times success/failure/both happened with in specified range. 
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for success and "1" for failure. Pass "2" to have both success and failure cases.
	 */
	public int getStatusCount(Long userId, String loginId, Integer status, int days, int limit);
	
	/**
	 * An alternative method on getStatusCount with the difference of having a limit on number of entries to extract before evaluation rather than days of extraction
	 * The values of status are same as getStatusCount.
	 * Returns number of times there is a not a failure count during a specific number of days after a login.
	 * userId is used to identify the User. 
	 * loginId is the user specified ID for an User, when an User is registered 
	 * status is used to specify the status condition to filter by while finding the count. Give value of "0" for Success and "1" for failure. Pass "2" to have both success and failure cases.
	 */
	public int getNotStatusCount(Long userId, String loginId, Integer status, int days, int limit);
	
	/**
	 * Tells whether this user's userId (internal id) is in a specified list.
	 * @param listId list id.
	 * @return <code>true</code> if user's userId is in the list, <code>false</code> otherwise.
	 */
	public boolean isInList(Long listId);	
	
	/**
	 * Checks whether this user's login id  is in a specified list. Checking may be limited to Active or In-Active/Invalid logins - if the parameter is not null.
	 * @param listId
	 * @param active A boolean value. If set to true, then checks only in Active logins. If set to false, then checks only in In-Active/Invalid logins. Null means, checks in all logins.
	 */
	public boolean isLoginInList(Long listId, Boolean active);	
	
	/**
	 * Returns last login ip for this user.  Zero position means, last login ip. One previous means 1.
	 * @param previous how much to go back.
	 * @return last, one, two, ... previous login ip for this user.
	 */
	public String getLastLoginIP(int previous);

	/**
	 * Returns <code>true</code> if status of a particular entry of VCryptTrackerUserNodeLog matches that specified and is specified number of times between a start position of result array and specified
	 * start position
	 * @param status for which the result status is compared against. expected values  are : 0= Success, 1= Failure, 2= Both success and Failure
	 * @param isMatch determines whether the status should match the result list or not
	 * @param start the start of the result position from result list
	 * @param end end of result position after start from result list
	 * @return <code>true</code> if all the entries of result status match the specified status
	 */
	public boolean checkLastLoginStatus(Integer status, Integer isMatch, Long start, Long end);
	
	/**
	 * Returns last login status for this user.  Zero position means, last login status. One previous means 1.
	 * @param previous How many to go back.
	 * @return last, one, two, ... previous login status for this user.
	 */
	public Integer getLastLoginStatus(int previous);
	
	
	/**
	 * Compares last login city of the user from VCryptTrackerUserNodeLog with extracted location
	 * and returns result of the comparison.  Zero position means, last login city. 
	 * One previous means 1.
	 * @param previous - How many places previous
	 * @param location The value to be compared against.
	 * @return <code>true</code> if city matches previous position
	 */
	public boolean compareLastLoginCity(String location, int previous);
	
	/**
	 * Compares last login state of the user from VCryptTrackerUserNodeLog with extracted location
	 * and returns result of the comparison.
	 *  Zero position means, last login state. One previous means 1.
	 * @param previous - How many places previous
	 * @param location The value to be compared against.
	 * @return <code>true</code> if state matches previous position
	 */	
	public boolean compareLastLoginState(String location, int previous);
	
	/**
	 * Compares last login Country  of the user from VCryptTrackerUserNodeLog with extracted location
	 * and returns result of the comparison.
	 * Zero position means, last login country. One previous means 1.
	 * @param previous - How many places previous
	 * @param location The value to be compared against.
	 * @return <code>true</code> if state matches previous position
	 */	
	public boolean compareLastLoginCountry(String location, int previous);
	
	/**
	 * Returns <code>true</code> if the ip address of previous is equal to current one. this is identified by the logger parameter 
	 * @param previous determines the previous occurrence id 
	 * @param logger if true check for current and last previous logins in log table, else compare with logie logs
	 * @param includeCurrentIp if set to <code>true</code> then it checks the current list also.
	 * @return returns <code>true</code> if ip is same in previous instance of login or transaction with current
	 */
	public boolean compareLastIp(int previous, Boolean logger, Boolean includeCurrentIp) throws AlvotoDBException;
	
	/**
	 * Return true if the device used by the user to login is the same as the previous 
	 * occurrence identified by previous, false otherwise. If zero is given, the current device is compared to the most
	 * recent device, and so on. Accepts an integer as a parameter.
	 * @param previous determines the previous occurrence id 
	 * @param deviceType determines the device type of the current occurrence id
	 * @return true if the device is same as that at previous id , false otherwise
	 */
	public boolean compareLastDevice(Long previous, int deviceType);
	
	/**
	 * Returns true if the group id is a part of idList. false otherwise.
	 * @param idList
	 * @return true if groupId is in idList
	 */
	public boolean isGroupInList(Long idList);

	/**
	 * Returns authentication mode set for the user.
	 * @return -1 if user data didn't come at all, 0 if no auth mode is set, 1 if
	 *         image auth mode is set, 2 if phrase auth mode is set, 3 if question
	 *         auth mode is set.
	 */
	public int getVCryptUserAuthMode();
	
	/**
	 * Returns account status for the VCrypt user
	 * @return -1 if status is not set in user data.
	 */
	public int getVCryptUserAccountStatus();

	/**
	 * Returns true if the expected status pass is equal to an actual account status of the user
	 * @param status
	 * @param isMatch
	 * @return true if account status in user data matches expected value
	 */
	public boolean isVCryptUserAccountStatus(Integer status, Boolean isMatch);
	
	/**
	 * Returns the image status of user
	 * @return -1 if status is not set in user data.
	 */
	public int getVCryptUserImageStatus();
	
	/**
	 * Returns true if the expected status of the image of the user is equal to the status that is passed.
	 * @param status
	 * @param isMatch
	 * @return true if the image status received matches the user expected value
	 */
	public boolean isVCryptUserImageStatus(Integer status, Boolean isMatch);
	
	/**
	 * Returns status of authentication images assigned to the user.
	 * @return true if the user data set the value authImageAssigned
	 */
	public boolean isAuthImageAssigned();
	
	/**
	 * Returns true if the value for each type is set in user data
	 * @param unsetTypes a list of string names that should be available as value in the user data.
	 * @param isInfoSet a boolean to indicate whether the result list of user data should be set or not
	 * @return true if the value is set
	 */
	public boolean isVCryptUserInfoSet(List unsetTypes, Boolean isInfoSet);
	
	/**
	 * Returns true if the data present in the user data matches the result value
	 * @param unsetType field that should be available as value in the user data.
	 * @param isSet a boolean to indicate whether the result list of user data should be set or not
	 * @return true if the value is set
	 */
	public boolean isVCryptUserDataSet(String unsetType, Boolean isSet);

	/**
	 * Returns authentication status for the phrase.
	 * @return int
	 */
	public int getVCryptUserPhraseStatus();

	/**
	 * Checks if the phrase authentication status is as expected
	 * @param status
	 * @param isMatch
	 * @return boolean
	 */
	public boolean isVCryptUserPhraseStatus(Integer status, Boolean isMatch);

	/**
	 * Returns the authentication status of the question.
	 * @return int
	 */
	public int getVCryptUserQuestionStatus();
	
	/**
	 * Checks if the question authentication status is as expected
	 * @param status
	 * @param isMatch
	 * @return boolean
	 */	
	public boolean isVCryptUserQuestionStatus(Integer status, Boolean isMatch);

	/**
	 * The name is kept as declared, so callers and rule definitions must use this exact spelling.
	 * Renaming it would break every implementation and call site.
	 */
	public boolean isPreferenceValueMathching(String type,String value, Boolean isMatch);
	
	/**
	 * Takes a primitive boolean, so cache can never be null here. The days and device type
	 * arguments in the next overload are boxed and can be null.
	 */
	public boolean isIPFirstTime(boolean cache);
	/**
	 * Overload of the single-argument form that adds days and deviceType. Both are Integer, so
	 * null can be passed to either.
	 */
	public boolean isIPFirstTime(boolean cache, Integer days, Integer deviceType);
	
	/**
	 * Single-argument form. It pairs with the overload below that adds days and deviceType.
	 */
	public boolean isCityFirstTime(boolean cache);
	/**
	 * Same shape as the IP, state, country, ISP, carrier and ASN overloads: a primitive cache
	 * flag, then boxed days and deviceType.
	 */
	public boolean isCityFirstTime(boolean cache, Integer days, Integer deviceType);
	
	/**
	 * Here the long overload is declared before the short one, the reverse of the other first-time
	 * pairs. Declaration order has no effect on Java overload resolution.
	 */
	public boolean isStateFirstTime(boolean cache, Integer days, Integer deviceType);
	/**
	 * Single-argument form of the state check.
	 */
	public boolean isStateFirstTime(boolean cache);
	
	/**
	 * Single-argument form of the country check.
	 */
	public boolean isCountryFirstTime(boolean cache);
	/**
	 * Overload with boxed days and deviceType, matching the other first-time checks.
	 */
	public boolean isCountryFirstTime(boolean cache, Integer days, Integer deviceType);
	/**
	 * Unlike the first-time checks, this takes no cache flag. isMatch is boxed, so it can be null.
	 */
	public boolean checkCountryFailureCount(Integer count, Integer days, Boolean isMatch);
	
	/**
	 * Single-argument form of the ISP check.
	 */
	public boolean isISPFirstTime(boolean cache);
	/**
	 * Overload with boxed days and deviceType.
	 */
	public boolean isISPFirstTime(boolean cache, Integer days, Integer deviceType);
	
	/**
	 * Single-argument form of the carrier check.
	 */
	public boolean isCarrierFirstTime(boolean cache);
	/**
	 * Overload with boxed days and deviceType.
	 */
	public boolean isCarrierFirstTime(boolean cache, Integer days, Integer deviceType);
	
	/**
	 * Single-argument form of the ASN check.
	 */
	public boolean isASNFirstTime(boolean cache);
	/**
	 * Overload with boxed days and deviceType.
	 */
	public boolean isASNFirstTime(boolean cache, Integer days, Integer deviceType);
	
	/**
	 * Returns a primitive int count, so no null result is possible. Both arguments are boxed.
	 */
	public int getUserCountries(Integer days, Integer deviceType);
	/**
	 * Same signature shape as getUserCountries.
	 */
	public int getUserStates(Integer days, Integer deviceType);
	/**
	 * Same signature shape as getUserCountries.
	 */
	public int getUserCities(Integer days, Integer deviceType);
	
	//Returns number of miles from the last login country from the country/city of current login
	public int distanceFromLastLogin(Integer deviceType);
	/**
	 * Overload of the single-argument distance method that adds a Long total. The return stays an
	 * int.
	 */
	public int distanceFromLastLogin(Integer deviceType, Long total);
	
	/**
	 * Boxed arguments throughout, so any can be null. The result is a yes or no answer rather than
	 * the distance itself.
	 */
	public boolean checkDistanceFromLastLogin(Integer distance, Integer deviceType, Integer days, Boolean isMatch);
	/**
	 * Differs from the four-argument form only by the extra Long type placed second. Keep argument
	 * order in mind, since distance and deviceType are both Integer and a swap would still
	 * compile.
	 */
	public boolean checkDistanceFromLastLogin(Integer distance, Long type, Integer deviceType, Integer days, Boolean isMatch);
	
	/**
	 * The only first-time check that declares the broader AlvotoException rather than
	 * AlvotoDBException.
	 */
	public boolean isCountryFirstTimeAndInList(boolean cache, Long listId) throws AlvotoException;

	 /**
	  * Declares AlvotoException. Callers must catch it, unlike most count methods here.
	  */
	 public int getClientTypeCount(Integer clientType, Integer days) throws AlvotoException;

	 /**
	  * Declares no checked exception. challenge is boxed and can be null.
	  */
	 public int getUserActionCount(Integer action, Integer days, Boolean challenge) ;
	 
	 //Returns count with the success challenge for a user     
	public int getChallengeSuccessCount(Integer days);
	 
	 //Returns count of the failure challenge for a user
	 public int getChallengeFailureCount();
	 /**
	  * No-argument form. It pairs with the channel overload below.
	  */
	 public int getOTPFailureCount();
	 /**
	  * Overload taking a channel as a String. Other methods in this interface take channel as an
	  * Integer, so the types do not match across methods.
	  */
	 public int getOTPFailureCount(String channel);

	 //Identifies if the otp failure count for a particular channel
	 public boolean checkOTPFailureCount(String channel,Integer maxCount, Boolean isMatch);
	 
	 /**
	  * The shortest of four overloads. Two of them take a Boolean and an Integer first, so a call
	  * with null literals can be ambiguous and need a cast.
	  */
	 public boolean checkChallengeFailureCount(Boolean passed, Integer expected);
	 
	 /**
	  * Adds isMatch to the two-argument form.
	  */
	 public boolean checkChallengeFailureCount(Boolean passed, Integer expected, Boolean isMatch);	 

	 /**
	  * Differs from the days overload at 477 by its leading Integer, here named entityType, and by
	  * the extra isMatch.
	  */
	 public boolean checkChallengeFailureCount(Integer entityType, Boolean passed, Integer expected, Boolean isMatch);	 

	 /**
	  * Has the same leading Integer as 475 but three arguments. Because arity differs, overload
	  * resolution is not ambiguous between them.
	  */
	 public boolean checkChallengeFailureCount(Integer days, Boolean passed, Integer expected);	 

	 /**
	  * No-argument form. It pairs with the entityType overload at 484.
	  */
	 public int getQuestionChallengeFailureCount();
	 //To get count of challenge failure count based on question, otp, phone call,
	 // voicemessage, sms, email, pin, email password
	 public int getChallengeChannelFailureCount(Integer challengeChannel);
	 
	 /**
	  * Overload of getQuestionChallengeFailureCount restricted by a boxed entityType.
	  */
	 public int getQuestionChallengeFailureCount(Integer entityType);
	 
	//Checks if the last forty question are all failures
	 public int getFailureQuestionCount();
	 
	 //Returns count for a particular action
	 public int getActionCount(Integer entityType);
	 
	 
	 
	 /**
	  * Returns true if the current request's location is new for the user and the user has already
	  * used at least maxCount distinct locations of the given type in the given number of seconds.
	  * @param geoLocationType 
	  * @param maxCount 
	  * @param seconds 
	  */
	 public boolean hasMoreLocations(Integer geoLocationType, Integer maxCount, Integer seconds);
	 
	 /**
	  * Returns true when the locationId specified is used by the user
	  * and the number of times the locationId occurs in the entries limited by 
	  * throughVal, throughType and days is greater than or equal to the limit.
	  * @param days 
	  * @param locationId 
	  * @param throughType 
	  * @param throughVal 
	  */ 
	 public boolean hasUsedLocation(Integer days, Integer locationId, Integer throughType, Integer throughVal);
	 
	 /**
	  * Declares AlvotoDBException. It takes no arguments and returns a primitive boolean.
	  */
	 public boolean hasNewerLogin() throws AlvotoDBException;
	 
	 /**
	  * Returns a primitive long, so a missing previous login cannot be reported as null. logger is
	  * boxed.
	  */
	 public long milesPerHourFromLastValidLogin(Boolean logger);
	 
	 /**
	  * Overload adding a Long deviceType. This differs from the Integer deviceType used by most
	  * other methods in this interface.
	  */
	 public long milesPerHourFromLastValidLogin(Boolean logger, Long deviceType);
	 
	 /**
	  * Checks the value from milesPerHourFromLastValidLogin against miles. The exact comparison
	  * rule is set by the implementation.
	  */
	 public boolean checkMilesPerHourFromLastValidLogin(Integer miles, Integer days, Boolean logger, Boolean isMatch);
	 
	 /**
	  * Same as the four-argument form plus a Long deviceType placed third. Integer and Boolean
	  * arguments sit on both sides of it, so take care to keep the order right.
	  */
	 public boolean checkMilesPerHourFromLastValidLogin(Integer miles, Integer days, Long deviceType, Boolean logger, Boolean isMatch);
	 

	 /**
	  * Returns <code>true</code> if login time is between specified starttime and endtime. Time is to be specified in a String form. ex: ("10:00","20:00") -- 24 hour format.<br>
	  * Here the startTime and endTime are measured in GMT.
	  *	@param String startTime a String containing the time (24 hour format) from when the login time should be after - In GMT.
	  *	@param String endTime a String containing the time (24 hour format) from when the login time should be before - In GMT.
	  *	@param Boolean checkEquality A boolean value specifying whether the endpoints of the interval should be considered or not. If true, endpoints are checked. If false, endpoints are not checked.
	  *	@return blnVal A boolean value. Returns true if the login time was over - between startTime and endTime. Else it returns false.
	  */    
	 public boolean isLoginTimeBetween(String startTime, String endTime, Boolean checkEquality) throws AlvotoDBException;

	 /**
	  * Returns <code>true</code> if login time is between specified starttime and endtime. Time is to be specified in a String form. ex: ("10:00","20:00") -- 24 hour format.<br>
	  * Here the startTime and endTime are measured in GMT.
	  *	@param String startTime a String containing the time (24 hour format) from when the login time should be after - In GMT.
	  *	@param String endTime a String containing the time (24 hour format) from when the login time should be before - In GMT.
	  *	@param Boolean checkEquality A boolean value specifying whether the end points of the intervals should be considered or not. If true, endpoints are checked. If false, endpoints are not checked.
	  *	@return blnVal A boolean value. Returns true if the login time was over - between startTime and endTime. Else it returns false.
	  */    
	 public boolean isLoginTimeBetween(String startTime, String endTime, Boolean checkEquality, Boolean loginVCrypt) throws AlvotoDBException;
	 
	 /**
	  * returns data that is usually sent to server in HTTP headers. 
	  * @return Returns data in HTTP headers.
	  * @param loginVCrypt if is set to true the check will be made at logins performed over VCrypt
	  * @throws AlvotoDBException 
	  */
	 public FingerPrintData getHttpHeaderData(Boolean loginVCrypt)throws AlvotoDBException;
	 
	 /**
	  * Returns the last login node from VCryptTrackerUserNodeLog.  the previous int says how many places to go back from current. Zero position means, last node. One previous means second last node.
	  * @return node that represents a login.
	  */
	 public String getLastLogin(int type, boolean current);
	 /**
	  * Overload of getLastLogin by int, but it returns a VCryptTrackerUserNodeLog, while the
	  * two-argument form returns a String. The javadoc above describes this form's previous
	  * parameter.
	  */
	 public VCryptTrackerUserNodeLog getLastLogin(int previous);
	 
	 /**
	  * Check for the previous success if the user is having previous success mentioned by status in the given number of days. 
	  * @param status "No of failures the user has earlier"
	  * @param maxDays
	  * @param passed
	  */
	 public boolean isLastChallengeBefore(Integer status, Integer maxDays, Integer passed);
	 
	 /**
	  * exact is boxed. All filters are Integer and can be null.
	  */
	 public int getUserTransactionCount(Integer channel, Integer days, Integer type, Boolean exact);

     /**
      * maxAmount is an Integer, so amounts here are whole numbers.
      */
     public boolean checkTransactionsTotalAmount(Integer type, Integer channel, Integer maxAmount, Integer days, Boolean isMatch);
	 
	 /**
	  * Seven arguments, six of them Integer, so swapped arguments still compile. Match them by
	  * name.
	  */
	 public boolean checkTransactionsStatusBySequence(Integer entity, Integer type, Integer entityType, Integer constant, Integer channel, Integer expected, Boolean isMatch);
	 
	 /**
	  * Checks time difference between most recently *first* and *second* instances of an entity's profile data
	  */
	 
	 public boolean checkEntityProfileDataTimeDiff(Integer entityId, Integer dataId, Integer channel, Integer days, Integer entityType, Long diff, Boolean isMatch);

	 /**
	  * Returns <code>true</code> if the transaction is done within the time frame formed by combining time-stamp of the transaction and startTime, endTime.
	  * @param start represents the time with which to be put in the time frame
	  * @param end represents the time with which to be put in the time frame
	 */
	 public boolean isTransactionInBetween(String start, String end);
	 
	 /**
	  * The parameter types are mixed, with String start, a String entityType and a Long end.
	  * Positional calls must keep that exact order, since several adjacent Integer and Boolean
	  * arguments accept each other's values.
	  */
	 public boolean checkTransactionAmountBetweenTimeOnEntitySubType(Integer channel, String start, String entityType, Integer days,
																	Integer between, Integer type, Boolean mutual, Long end,
																	Boolean isMatch, Long expected, Boolean status, 
																	Integer successVal, Boolean success);
	 
	 /**
	  * Every argument except isMatch is Integer, so the compiler cannot catch an argument order
	  * mistake.
	  */
	 public boolean checkTransactionsStatus(Integer type, Integer entity, Integer channel, Integer entityType, Integer expected, Integer max, Boolean isMatch);
	 
     /**
      * Ends with two Booleans, isMatch and error, which are easy to swap silently.
      */
     public boolean checkEntityTransactionAmountAndCount(Integer entityId, Integer entityType, Integer days, Integer channel, Integer entityCount, Integer actionCount, Boolean isMatch, Boolean error);
	 
     /**
      * Has the same name as the eleven-argument overload at 645. They differ in arity and in the
      * array parameters.
      */
     public boolean checkEntityTransactionCount(Integer count, Integer entity, Integer type, Integer entityId, Integer entityType, Boolean isMatch, Boolean strict);
	 
     /**
      * Despite the get prefix, this returns a primitive boolean.
      */
     public boolean getBooleanEntityProfileData(Integer expected, Integer type, Integer channel, Boolean status);

	 /**
	  * dataName is a String here, while the long-value variant at 605 takes dataName as an
	  * Integer.
	  */
	 public boolean checkEntityProfileData(Integer entityId, Integer dataSize, Integer status, Boolean isMatch, String dataName, Boolean dataMatch);
	 
	 /**
	  * Declares checkEqual as Long and the other values as Integer. Literal arguments need an L
	  * suffix for checkEqual.
	  */
	 public boolean checkEntityProfileDataLongValue(Integer dataLongValue, Integer dataId, Integer dataName, Long checkEqual, Boolean isMatch, Boolean status);
	 
	 /**
	  * minMph and maxMph are Integer bounds. Whether the ends are inclusive is left to the
	  * implementation.
	  */
	 public boolean compareEntityProfileData(Integer channel, Integer days, Integer entityType, Integer entitySize, Integer minMph, Integer maxMph, Boolean isMatch, Boolean err);
	 
	 /**
	  * Same shape as checkEntityProfileData, except a Long listId replaces the String dataName.
	  */
	 public boolean checkEntityProfileDataInList(Integer entityId, Integer dataSize, Integer status, Boolean isMatch, Long listId, Boolean dataMatch);
	 
	 /**
	  * Checks the score
	  *  @param score the score to be checked
	  *  @param channelId the entity within which the score needs to be found
	  *  @param status specifies the status type
	  *  @param days the time for which the item should be found
	  *  @param match represents that if a match is found if it is <code>true</code> in calculate count
	 */
	 
	 public boolean checkScore(Integer score, Integer channelId, Integer status, Integer days, Boolean match)throws AlvotoDBException;
	 
	 /**
	  * Has the same name as the nine-argument overload at 649. Callers are separated only by
	  * argument count.
	  */
	 public boolean checkEntityTransactionCountWithSameProfileData(Integer channel, Integer days, Integer status, Integer entityPropertyId, Integer pattern, Integer entityType, Integer propertyTypeId, Boolean isMatch, Integer expected, Boolean match, Boolean valueMatch);
	 
	 /**
	  * Returns a primitive boolean. All eight parameters are boxed and can be null.
	  */
	 public boolean checkEntityTransactionCountWithDifferentProfileData(Integer txnCount, Integer entityTypeId, Integer channel, Integer days, Integer property, Integer patternId, Integer empty, Boolean match);
	 
	 
	 /**
	  * Two trailing Booleans, match and valueMatch, follow a run of Integers. Keep the order,
	  * since swaps compile.
	  */
	 public boolean checkIpCountForTxnEntity(Integer txnCount, Integer entityTypeId, Integer channel, Boolean isMatch, Integer days, Integer property, Integer patternId, Boolean match, Boolean valueMatch);
	 
	 /**
	  * Eleven parameters, mostly Integer. Positional errors are not caught by the compiler.
	  */
	 public boolean checkIpCountForTxnEntityProfileData(Integer entityProfileId, Integer channel, Integer days, Boolean isMatch, Integer entityId, Integer invalid, Integer expected, Integer status, Integer count, Boolean match, Boolean valueMatch);
	 
	 /**
	  * Returns a primitive int count rather than a check result.
	  */
	 public int getTxnEntityCountForIp(Integer type, Integer entityId, Integer count, Integer channel, Boolean match);
	 
	 /**
	  * match is an Integer here, while inList is the Boolean. This is the reverse of the naming
	  * used elsewhere.
	  */
	 public int getTxnEntityProfileDataCountForIp(Integer type, Integer channel, Integer days, Integer status, Integer through, Integer match, Boolean inList);
	 
	 /**
	  * isMatch is an Integer in this method, although it is a Boolean in most other checks.
	  */
	 public boolean checkEntityTransactionCountDifference(Integer thisMin, Integer entity, Integer type, Integer entityId, Integer entityType, Integer thisVal, Integer days, Integer expected, Integer isMatch, Integer min, Boolean minMatch, Boolean thisSuccess, Boolean thisErr, Boolean thisMatch);
	 
	/**
	 * username is declared as an Integer, not a String.
	 */
	public boolean checkEntitySeriesTransactionCount(Integer status, Integer entityId, Integer username, Integer getStatus, Integer txnCount, Integer entityMin, Boolean isMatch, Integer entityMax, Boolean isEqual);
	
	/**
	 * Returns a primitive boolean. All parameters are boxed.
	 */
	public boolean checkUserSeriesCount(Integer status, Integer channel, Integer days, Integer decreaseCount, Integer expected, Boolean invalid, Integer dataMin, Boolean isMatch);
	 
	/**
	 * Mixes Integer, Long and Boolean arguments. min, max and expected are Long, so literals need
	 * an L suffix.
	 */
	public boolean checkEntityInEntitySubListWithLocation(Integer entityId, Integer productId, Integer status, Integer size, Long min, Boolean partialMatch, Long max, Boolean checkTime, Long expected, Boolean exists, Boolean isMatch); 
	 
	/**
	 * property is the only Long. The rest are Integer or Boolean.
	 */
	public boolean checkEntityProfileTransactionAmountAndCount(Integer entityTypeId, Integer channel, Integer error, Integer entityPropertyId, Integer subscount, Integer subAccount, Boolean remaining, Long property, Integer valueMin, Integer valueMax, Boolean isNew, Boolean first);
	 
	/**
	 * Takes three parallel arrays, dataIds, dataTypes and dataValues. Callers are expected to keep
	 * them aligned by index. Note that expected is a Boolean here.
	 */
	public boolean checkEntityTransactionCount(Integer txnCount, Integer entitySubType, Integer status, Integer entityProfileId, Integer entityTypeId, Boolean isMatch, Boolean expected, Integer[] dataIds, Integer[] dataTypes, String[] dataValues, Boolean strict);
	
	/**
	 * Takes the same three parallel arrays as 645, together with a days filter.
	 */
	public boolean checkEntityTransactionCountForSameData(Integer entityId, Integer type, Integer propertyId, Integer entityType, Integer channel, Boolean match, Boolean error, Integer[] dataIds, Integer[] dataTypes, String[] dataValues, Integer days, Boolean isMatch, Boolean exactMatch);
	 
	 /**
	  * Overload of 622 with nine arguments. Here expected is a Boolean, while in 622 it is an
	  * Integer.
	  */
	 public boolean checkEntityTransactionCountWithSameProfileData(Integer channel, Integer days, Integer txnCat, Integer entityType, Integer entityPropertyId,  Integer entityData, Integer propertyTypeId, Boolean isMatch, Boolean expected);
	 
	 /**
	  * entity and pattern are Boolean here, despite names that elsewhere are Integer.
	  */
	 public boolean checkAnyLoginCount(Boolean entity, Integer expected, Integer status, Integer channel, Boolean pattern, Boolean isMatch);
	 
	 /**
	  * Ends with three Booleans in a row, match, isEqual and isMatch. A swap among them compiles.
	  */
	 public boolean checkEntityTransactionCountForData(Integer channel, Integer entityId, Integer entityType, Integer propertyId, Integer days, Boolean most, Integer entityIndex, Boolean match, Boolean isEqual, Boolean isMatch);
	 
	 /**
	  * Pairs with 657, which is identical except for channel. The Long channel here against the
	  * String channel there selects the overload, so a null channel literal is ambiguous.
	  */
	 public boolean checkEntityIdAndEntityProfileDataInList(Integer expected, Integer txnCount, Long channel, Integer txnEntity, Integer entityId, Integer server, Boolean filter, Long days, Boolean match);
	 
	 /**
	  * String channel variant of 655.
	  */
	 public boolean checkEntityIdAndEntityProfileDataInList(Integer expected, Integer txnCount, String channel, Integer txnEntity, Integer entityId, Integer server, Boolean filter, Long days, Boolean match);
	 
	 /**
	  * Despite the check prefix, this returns an int count.
	  */
	 public int checkSessionActionCount(Integer type, Integer channel, Integer days, Boolean typeMatch);
	 
	 /**
	  * Returns a boolean. All three arguments are boxed.
	  */
	 public boolean checkLastSessionAction(Integer status, Integer count, Integer days);
	 
	 // Returns the count of a pattern that has hit an authentication rule key
	 public Long getPatternHitCountForAuth(String pattern, Long entityId, Integer days);
	 
	 /**
	  * entityId is a String here, while entityTypeId is an Integer.
	  */
	 public Long getPatternHitCountForEntityForAuth(String entityId, Long actionCount, Integer entityTypeId, Integer days);
	 
	 // Returns the percent of a pattern that has hit an authentication rule key to the total transactions set of the entity	 
	 public Double getPatternHitCountForAuthAsPercent(String entityId, Long actionCount, Integer entityTypeId, Integer days);
	 
	 /**
	  * Returns a boxed Boolean, so implementations may return null. Callers unboxing it must allow
	  * for that.
	  */
	 public Boolean getPatternHitCountForAuthAsPercentAsBoolean(String pattern, Long entityTypeId, Integer entityId, Integer days, Double max, Boolean isMatch);
	 
	 /**
	  * Returns a boxed Boolean. Treat a null result before unboxing.
	  */
	 public Boolean isFirstTimeBucketForAuth(String status, Long expected, Integer days, Integer hitCount, Integer recent, Boolean isMatch);
	 
	 // Returns the percent of a pattern that has hit an authentication rule key to the total transactions set of the all entities
	 public Double getPatternHitCountForAuthAsPercentAgainstAllEntities(String entityId, Long entityTypeId, Integer entityIdType, Integer limit);
	 
	 /**
	  * Returns a String and may return null for an absent value. Check it before use.
	  */
	 public String getUserDataValue(String entityType);
	 
	 /**
	  * Returns a boxed Boolean. It has the same argument shape as 671.
	  */
	 public Boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String pattern, Long entityTypeId, Integer entityId, Integer days, Double max, Boolean isMatch);
	 
	 /**
	  * retryCount is declared as a Boolean.
	  */
	 public boolean checkLoginTime(Boolean retryCount, Integer pattern, Integer status);
	 
	 /**
	  * actionCount is a String here, not a number.
	  */
	 public boolean checkAnomalousUserRequest(Integer count, String actionCount, String actionType, Boolean isMatch);
	 
	 /**
	  * userId is an Integer here, while getInternalUserId returns a Long.
	  */
	 public boolean checkFraudulentUserRequest(Integer userId, Integer threshold, String entitySubType, String requestType, Boolean isMatch);
	 
	 /**
	  * Eight parameters, seven of them Integer. Keep the argument order exactly as declared.
	  */
	 public boolean checkMPHWithSpecifiedDataSourceTypes(Integer status, Integer count, Integer days, Integer entityId, Integer score, Integer channel, Integer entityType, Boolean isMatch);
}
