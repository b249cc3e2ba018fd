package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.AlvotoAlert;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserHist;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * This bean has all the queries that are used in generating charts data.
 */
public class ChartQueries {

	/** logger **/
	static Logger logger = Logger.getLogger(ChartQueries.class);
	
	/** data access mgr **/
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	
	/**
	 * gets the full list of users (active or previously active) with slider opt in/out dates
	 * @param queryBean bean contains all the query criteria
	 * @param sortList sort criteria
	 * @return QueryResult list of user's opt in and opt out dates
	 * @throws AlvotoDBException
	 */
	public QueryResult getSliderOptInOutList(SliderOptInOutQueryBean queryBean, List sortList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("In getSliderOptInOutList: " + queryBean);
		}
			
		String countQueryStr = null;
		String queryStr = null;
		String querySubselectStr = null;
		String tablePrefixStr = null;
		String dateColumnStr = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		Hashtable paramAttrMap = new Hashtable();
		int pinEnabled = 1;
		SortObject loginIdSort = null;
		SortObject dateSort = null;
		
		// Set up select clause depending on queryTypeCode
		if (1 == queryBean.getQueryTypeCode()){
			// The leading dot lets the same string serve as the sort attribute name and, joined to
			// tablePrefixStr, as the filtered column: "vu" + ".updateTime" gives "vu.updateTime".
			dateColumnStr = ".updateTime";
			countQueryStr = "select count(*) from VCryptUser vu ";
			queryStr = "select vu from VCryptUser vu ";
			// subquery selects the userIds whose history has the pin enabled
			querySubselectStr = "select vuh.userId from VCryptUserHist vuh";
			subQuery.addCompare("vuh.isPinEnabled", 1,  new Integer(1));
			dbQuery.addInSubquery("vu.userId", 11, subQuery);
			subQuery.setQueryString(querySubselectStr);
			// sorting
			loginIdSort = new SortObject("loginId",true);
			dateSort = new SortObject(dateColumnStr, false);
			paramAttrMap.put("loginId", "vu.loginId");
			paramAttrMap.put(dateColumnStr, "vu.updateTime");
			tablePrefixStr = "vu";
		} else if (2 == queryBean.getQueryTypeCode()){
			dateColumnStr = ".fromTime";
			queryStr = "select u1 from VCryptUserHist u1, VCryptUserHist u2 ";
			// The count query uses the same two-table from clause as the select. The join
			// conditions added to dbQuery refer to both u1 and u2, so the count and page totals
			// match the rows returned.
			countQueryStr = "select count(*) from VCryptUserHist u1, VCryptUserHist u2 ";
			dbQuery.addCompareAttributes("u1.userId", 1, "u2.userId");
			dbQuery.addCompareAttributes("u1.fromTime", 1, "u2.toTime");
			dbQuery.addCompareAttributes("u1.isPinEnabled", 2, "u2.isPinEnabled");
			// sorting
			loginIdSort = new SortObject("loginId",true);
			dateSort = new SortObject(dateColumnStr, false);
			paramAttrMap.put("loginId", "u1.loginId");
			paramAttrMap.put(dateColumnStr, "u1.fromTime");
			tablePrefixStr = "u1";
		} else {
			// Any other type code returns null rather than an empty QueryResult, so callers must
			// handle null.
			logger.error("Invalid Report Type");
			return null;
		}
		//remove any loginId or date sorting passed in, then add them to the end
		if (sortList != null && sortList.size() > 0) {
			Iterator iter = sortList.iterator();
			while (iter.hasNext()) {
				SortObject sortObject = (SortObject) iter.next();
				// Matching is by exact attribute name, so callers must sort on "loginId" and on
				// ".updateTime" or ".fromTime", the names the defaults use and paramAttrMap maps.
				// If a name appears twice, every copy is removed and the last one wins.
				if (loginIdSort.getAttrName().equals(sortObject.getAttrName())) {
					loginIdSort = sortObject;
					iter.remove();
				}
				else if (dateSort.getAttrName().equals(sortObject.getAttrName())) {
					dateSort = sortObject;
					iter.remove();
				}
			}
		}
		if (sortList == null) {
			sortList = new ArrayList();
		}
		sortList.add(loginIdSort);
		sortList.add(dateSort);
		
		if (logger.isDebugEnabled()) {
			logger.debug("Adding in between date");
		}
		// add in the date range
		addInBetweenDate(queryBean.getFromDate(), queryBean.getToDate(), tablePrefixStr + dateColumnStr, dbQuery);
		if (! StringUtil.isEmpty(queryBean.getLoginId())){
			// Lower case LoginId  (if selected) for lookup
			String value = queryBean.getLoginId();
			// Lower-casing is applied only when the config flag is true (default false). The
			// trimmed value is wrapped in % for a substring match, the same way addCompareString
			// builds its filter.
			if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
				value = value.toLowerCase();
			}
			dbQuery.addCompare(tablePrefixStr + ".loginId", 3, "%" + value.trim() + "%");
		}
		// For type 2 this filters on u1, the history row being reported.
		if (queryBean.getSliderOptInFlag() != null){
			dbQuery.addCompare(tablePrefixStr + ".isPinEnabled", 1, queryBean.getSliderOptInFlag());
		}
		QueryResult result= handleReportQuery(dbQuery, countQueryStr, queryStr, queryBean.getFromIndex(),
							queryBean.getTotalRecords(), paramAttrMap, sortList, null);
		ArrayList hmList = new ArrayList();
		if (result != null){
			List resultList = result.getResultList();
			if (resultList != null ) {
				Iterator it = resultList.iterator();
				while (it.hasNext()) {
					HashMap hmResult = new HashMap();
					// These type checks must stay in step with the branches above. A code matching
					// neither branch would never call it.next() and the loop would not end.
					if (1 == queryBean.getQueryTypeCode()){
						VCryptUser vUser = (VCryptUser) it.next();
						hmList.add(expandVCryptUser(hmResult, vUser));
					} else if (2 == queryBean.getQueryTypeCode()){
						VCryptUserHist vUserHist = (VCryptUserHist) it.next();
						hmList.add(expandVCryptUserHist(hmResult, vUserHist));
					}
				}
			}
			// Set even when the list is empty, so callers always get a non-null hash map list from
			// a non-null result.
			result.setHashMapResultList(hmList);
		}
		if (result != null && result.getResultList() != null) {
			return result;
		}
		return result;
	}
	
	/** returns all the attributes of the alert set in the Hashmap
	 * @param hmResult
	 * @param alert
	 * @return modified hmResult
	 */
	protected HashMap expandVAlert(HashMap hmResult, VAlert alert){
		
		if (alert == null){
			return hmResult;
		}
		String alertType = UserDefEnum.getElementName("alert.type.enum", alert.getAlertType());
		String alertLevel = UserDefEnum.getElementName("alert.level.enum", alert.getAlertLevel());
		
		hmResult.put("alertId", alert.getAlertId());
		hmResult.put("alertLevel", alertLevel);
		hmResult.put("alertType", alertType);
		hmResult.put("createTime", DateUtil.getFormattedDateWithTZ(alert.getCreateTime()));
		hmResult.put("profileRuleMapId", alert.getSourceId());
		// A message that renders as the literal text "null" is shown as an empty string.
		if (AlvotoAlert.getAlertMessage(alert.getAlertMessage()).equals("null"))
			hmResult.put("alertMessage", "");
		else
			hmResult.put("alertMessage", AlvotoAlert.getAlertMessage(alert.getAlertMessage()));
		
		return hmResult;
	}
	
	/**
	 * get the name of the rule map
	 * @param pHmResult 
	 * @param pRuleMap
	 * @return HashMap with rulemap name added to it
	 */
	protected HashMap expandRuleMap(HashMap pHmResult, VProfileRuleMapHist pRuleMap){
		if (logger.isDebugEnabled()) {
			logger.debug("In expandRuleMap: " + pRuleMap + " HashMap:" + pHmResult);
		}
		// A null rule map leaves the map unchanged. Otherwise the "profileRuleMapId" entry, which
		// expandVAlert fills with the alert's source id, is overwritten with the map name, so this
		// must run after expandVAlert.
		if (pRuleMap == null){
			return pHmResult;
		}
		String lRuleMapName = (pRuleMap != null) ? pRuleMap.getMapName() : (String) pHmResult.get("profileRuleMapId");
		pHmResult.put("profileRuleMapId", lRuleMapName);
		return pHmResult;
	}

	/**
	 * add all properties of the alertList into hashmap
	 * @param pHmResult HashMap
	 * @param pAlertList List of Alert Beans
	 * @return HashMap with Properties from alertBeans added
	 */
	protected HashMap expandAlerts(HashMap pHmResult, List pAlertList){
		if (logger.isDebugEnabled()) {
			logger.debug("In expandAlerts: " + pAlertList + " HashMap" + pHmResult);
		}
		if (pAlertList == null || pHmResult == null){
			return pHmResult;
		}
		
		String lAllAlertMsg = null;
		if (pAlertList != null && (!pAlertList.isEmpty())){
			Iterator lAlertIter = pAlertList.iterator();
			while (lAlertIter.hasNext()){
				VAlert lAlert = (VAlert)lAlertIter.next();
				String lAlertMsg = AlvotoAlert.getAlertMessage(lAlert.getAlertMessage());
				// An alert with an empty message is listed by its alertId instead, so every alert
				// adds one entry.
				lAlertMsg = StringUtil.isEmpty(lAlertMsg) ? lAlert.getAlertId().toString() : lAlertMsg;
				if (lAllAlertMsg == null){
					lAllAlertMsg = lAlertMsg;
				} else {
					// Entries are joined by the configured separator with a space on each side.
					// With separator "|", messages A and B give "A | B".
					lAllAlertMsg += (" " + AlvotoConfig.get("report.symbol.alertSeparator") + " " + lAlertMsg);
				}
			}
		}
		// An empty alert list stores null under "alerts". A null list or null map stores nothing.
		pHmResult.put("alerts", lAllAlertMsg);
		return pHmResult;
	}
	
	/** returns all the attributes of VTUser Bean set in the Hashmap
	 * @param hmResult
	 * @param user
	 * @param extGroupId
	 * @return modified hmResult
	 */
	protected HashMap expandVTUser(HashMap hmResult, VTUser user, String extGroupId){
		
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		hmResult.put("userId", user.getExtUserId());
		// A non-null extGroupId takes precedence over the user's own group id.
		if (extGroupId != null){
			hmResult.put("groupId", extGroupId);
		} else {	
			hmResult.put("groupId", user.getGroupId());
		}
		hmResult.put("isValid", new Boolean(user.getIsValid()));
		hmResult.put("userNotes", user.getNotes());
		hmResult.put("userFirstLogin", DateUtil.getFormattedDateWithTZ(user.getFirstLoginTime()));
		
		return hmResult;
	}
	
	
	/** returns all the attributes of VCryptTrackerUserNodeLog set in the Hashmap
	 * @param hmResult
	 * @param userNodeLog
	 * @return modified hmResult
	 */
	protected HashMap expandUserNodeLog(HashMap hmResult, VCryptTrackerUserNodeLog userNodeLog ){
		
		if (userNodeLog == null){
			return hmResult;
		}
		UserDefEnum lRuleActionEnum = UserDefEnum.getEnum("rule.action.enum");
		hmResult.put("groupId", userNodeLog.getGroupId());
		hmResult.put("userId", userNodeLog.getUserId());
		hmResult.put("loginId", userNodeLog.getLoginId());
		hmResult.put("ipAddr", userNodeLog.getRemoteIPAddr());
		hmResult.put("nodeId", userNodeLog.getNodeId());
		hmResult.put("loginTime", DateUtil.getFormattedDateWithTZ(userNodeLog.getCreateTime()));
		// The session id shown is the user node log id.
		hmResult.put("sessionId", userNodeLog.getUserNodeLogId());
		hmResult.put("requestId", userNodeLog.getRequestId());
		hmResult.put("preAuthScore", StringUtil.format(userNodeLog.getPreAuthScore()));
		hmResult.put("postAuthScore", StringUtil.format(userNodeLog.getPostAuthScore()));
		String lPreAuthAction = userNodeLog.getPreAuthAction();
		// Only non-empty actions are localized. An empty or null action is stored as it is.
		if (!StringUtil.isEmpty(lPreAuthAction)) {
			lPreAuthAction = lRuleActionEnum.getLocalizedElementName(lPreAuthAction);
		}
		hmResult.put("preAuthAction", lPreAuthAction);
		String lPostAuthAction = userNodeLog.getPostAuthAction();
		if (!StringUtil.isEmpty(lPostAuthAction)) {
			lPostAuthAction = lRuleActionEnum.getLocalizedElementName(lPostAuthAction);
		}
		hmResult.put("postAuthAction", lPostAuthAction);
		String lStatus = UserDefEnum.getLocalizedElementName("auth.status.enum", userNodeLog.getAuthStatus());
		hmResult.put("authStatus", lStatus);
		String lClientType = UserDefEnum.getLocalizedElementName("auth.client.type.enum", userNodeLog.getAuthClientType());
		hmResult.put("authClientType", lClientType);
		hmResult.put("fingerPrintId", userNodeLog.getFingerPrintId());
		hmResult.put("digitalFingerPrintId", userNodeLog.getDigitalFingerPrintId());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param country
	 * @return modified hmResult
	 */
	protected HashMap expandCountry(HashMap hmResult, VCountry country) {
		if (country == null){
			return hmResult;
		}
		hmResult.put("countryId", country.getCountryId());
		hmResult.put("countryCode", country.getCountryCode());
		hmResult.put("countryName", country.getCountryName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param state
	 * @return modified hmResult
	 */
	protected HashMap expandState(HashMap hmResult, VState state) {
		if (state == null){
			return hmResult;
		}
		hmResult.put("stateId", state.getStateId());
		hmResult.put("stateCode", state.getStateCode());
		hmResult.put("stateName", state.getStateName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param city
	 * @return modified hmResult
	 */
	protected HashMap expandCity(HashMap hmResult, VCity city) {
		if (city == null){
			return hmResult;
		}
		hmResult.put("cityId", city.getCityId());
		hmResult.put("cityCode", city.getCityCode());
		hmResult.put("cityName", city.getCityName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param user
	 * @return modified hmResult
	 */
	protected HashMap expandVCryptUser(HashMap hmResult, VCryptUser user) {
		
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		hmResult.put("userId", user.getExternalUserId());
		hmResult.put("groupId", user.getGroupId());
		hmResult.put("sliderOptTime", DateUtil.getFormattedDateWithTZ(user.getCreateTime()));
		
		return hmResult;
	}
	
	private HashMap expandVCryptUserHist(HashMap hmResult, VCryptUserHist user) {
		
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		hmResult.put("userId", user.getExternalUserId());
		hmResult.put("groupId", user.getGroupId());
		hmResult.put("sliderOptTime", DateUtil.getFormattedDateWithTZ(user.getFromTime()));
		
		return hmResult;
	}

	/**
	 * returns the highest alert level by going through all the alerts for a request.
	 * @param alertList List of VAlert beans
	 * @return highestAlertLevel
	 */
	protected int getHighestAlertLevel(List alertList){
		// Starts at 0, so an empty list gives 0, and so do alerts whose levels are all 0 or below.
		// Levels 2, 5 and 3 give 5.
		int highestAlertLevel = 0;
		if (alertList == null || alertList.size() == 0){
			return highestAlertLevel;
		}
		Iterator iter = alertList.iterator();
		while (iter.hasNext()){
			VAlert alert = (VAlert) iter.next();
			if (alert.getAlertLevel() > highestAlertLevel){
				highestAlertLevel = alert.getAlertLevel(); 
			}
		}
		return highestAlertLevel;
	}
	
	
	/** returns the alerts for a requestId out of the alertList
	 * @param alertList
	 * @param requestId
	 * @return List of alerts (VAlert Beans)
	 */
	protected List getAlertsForRequestIdFromList(List alertList, String requestId){
		ArrayList retList = new ArrayList();
		if (alertList == null || alertList.size() == 0 || StringUtil.isEmpty(requestId)){
			return retList;
		}
		Iterator iter = alertList.iterator();
		while (iter.hasNext()){
			VAlert alert = (VAlert) iter.next();
			// Each alert in the list must carry a non-null requestId. Matching is exact string
			// equality.
			if (alert.getRequestId().equals(requestId)){
				retList.add(alert);
			}
		}
		return retList;
	}
	
	/**
	 * finds the location row whose IP address string matches baseIpAddr
	 * @param locationList
	 * @param baseIpAddr
	 * @return the matching row, or null
	 */
	Object[] findLocation(List locationList, String baseIpAddr){
		if (locationList == null || locationList.size() == 0 || StringUtil.isEmpty(baseIpAddr)){
			return null;
		}
		Iterator iter = locationList.iterator();
		while (iter.hasNext()){
			Object[] arr = (Object[]) iter.next();
			// Each row is matched on the String element ArrayUtil.findObject picks. The first row
			// whose string equals baseIpAddr exactly is returned.
			String ipAddr = (String)ArrayUtil.findObject(arr, String.class);
			if (baseIpAddr.equals(ipAddr)){
				return arr;
			}
		}
		return null;
	}

	/**
	 * gets the authStatus list for logins for a set of criteria
	 * @param userId
	 * @param loginId
	 * @param fromDate
	 * @param toDate
	 * @return array of auth statuses, newest first
	 */
	protected Integer[] getStatusList(String userId, String loginId, Date fromDate, Date toDate){
		if (logger.isDebugEnabled()){
			logger.debug("Entering method getStatusList");
		}
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		//returns a list of login auth for a user.
		dbQuery.setQueryString("select userNodeLog.authStatus from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNodeHistory nodeHistory");
		// The join keeps only log rows that have a node history row.
		dbQuery.addCompareAttributes("userNodeLog.nodeHistoryId", 1, 
				"nodeHistory.nodeHistoryId");
		dbQuery.addOrderBy("userNodeLog.createTime", false);
		// userId and loginId are each optional. With both null, statuses for all users in the date
		// range are returned.
		if (userId != null){
			if (logger.isDebugEnabled()){
				logger.debug("Adding userId comparison: " + userId);
			}
			dbQuery.addCompare("userNodeLog.userId", 1, userId);
		}
		if (loginId != null){
			if (logger.isDebugEnabled()){
				logger.debug("Adding loginId comparison: " + loginId);
			}
			dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
		}
		// A missing bound is opened up: fromDate becomes the epoch and toDate the current time.
		if (fromDate == null){
			//add min date
			fromDate = new Date(0);
		}
		if (toDate == null){
			//add current date
			toDate = new Date();
		}
		dbQuery.addInBetween("userNodeLog.createTime", fromDate, toDate);
		try {
			if (logger.isDebugEnabled()){
				logger.debug("Executing database query");
			}
			// Any exception, including an unset dataAccessMgr, is logged and ends in null. Callers
			// must treat null apart from an empty array.
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList == null){
				if (logger.isDebugEnabled()){
					logger.debug("Got null for return list");
				}
				return null;
			}
			return AlvotoUtil.listToIntegerArray(retList);		
		} catch (Exception e){
			logger.error("Caught exception during db query.", e);
		}
		return null;
	}
	
	/**
	 * adds an equal-to filter for a Long value
	 * @param value
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addLongEqualTo(Long value, String fieldName, AlvotoDBQuery dbQuery){
		if (value != null){
			dbQuery.addCompare(fieldName, 1, value);
			return true;
		}
		return false;
	}
	
	/**
	 * adds an equal-to filter for a trimmed String value
	 * @param value
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addStringEqualTo(String value, String fieldName, AlvotoDBQuery dbQuery){
		// An empty value adds no filter and returns false, so the query stays unrestricted on this
		// field.
		if (!StringUtil.isEmpty(value)){
			dbQuery.addCompare(fieldName, 1, value.trim());
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * adds the filter of type <var>attri = "value"</var>
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareBoolean(Object value, String fieldName, AlvotoDBQuery dbQuery){
		if (value != null && !StringUtil.isEmpty(value.toString())){
			String str = value.toString().trim();
			Boolean boolValue = null;
			try{
				// new Boolean is true only for "true" in any case. Any other text, such as "yes",
				// becomes false rather than being rejected.
				boolValue = new Boolean(str);
			} catch (Exception ex){
				logger.error("Exception while parsing boolean in addCompareBoolean. value=" + value, ex);
				return false;
			}
			dbQuery.addCompare(fieldName, 1, boolValue);
			return true;
		} 
		return false;
	}
	
	/**
	 * adds the filter of type <var>attri like "%value%"</var> <br>
	 * uses like to find strings in database
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareString(Object value, String fieldName, AlvotoDBQuery dbQuery){
		if (value != null && !StringUtil.isEmpty(value.toString())){
			String str = value.toString().trim();
			dbQuery.addCompare(fieldName, 3, "%" + str + "%");
			return true;
		} 
		return false;
	}
	
	/**
	 * add the filter for IP Address. <br>
	 * Ip should be set as <var>attri = IpObject</var>
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareIPAddress(String value, String fieldName, AlvotoDBQuery dbQuery){
		IPAddress ipAddr = null;
		// An empty value adds no filter and returns false.
		if (StringUtil.isEmpty(value)){
			if (logger.isDebugEnabled()){
				logger.debug("In compareIPAddress: ip was empty");
			}
			return false;
		}
		String ipAddress = value.trim();
		try{
			ipAddr = new IPAddress(ipAddress);
		} catch (Exception ex){
			// An unparseable address is logged and skipped, and false is returned, so the query
			// runs without this filter.
			logger.info("Exception while parsing IPAddress in addCompareIPAddress. value=" + ipAddress, ex);
			return false;
		}
		dbQuery.addCompare(fieldName, 1, ipAddr);
		return true;
	}
	
	/**
	 * add the condition that fieldName must be equal to one of the Ip addresses.
	 * @param ipStringList List of IP Address strings
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addIPAddressInList(List ipStringList, String fieldName, AlvotoDBQuery dbQuery){
		if(ipStringList == null || ipStringList.size() == 0){
			return false;
		}
		
		List list = new ArrayList();
		Iterator iter = ipStringList.iterator();
		while(iter.hasNext()) {
			String ipStr = (String) iter.next();
			// Each unparseable entry is logged and dropped, and the rest are still used.
			try {
				IPAddress ipAddress = new IPAddress(ipStr);
				list.add(ipAddress);
			}
			catch (Exception ex) {
				logger.warn("Error adding IP address. addIPAddressInList() "
                    + "ipAddress=" + ipStr
                    + ", fieldName=" + fieldName
                    + ", dbQuery=" + dbQuery.getQueryString());
			}
		}
		// If no entry parses, no condition is added and false is returned, so the query is not
		// restricted to any address.
		if(list.size() > 0) {
			dbQuery.addInList(fieldName, 11, list);
			return true;
		}
		
		return false;
	}	
}
