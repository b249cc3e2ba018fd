package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.queries.VTUserQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.detail.data.OARMDetailLogin;

public class ChartQueries {
	static Logger logger = Logger.getLogger(ChartQueries.class);
	/**
	 * Must be assigned before a fingerprint query runs, since executeDBQuery is called on it.
	 */
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	private Map paramAttrMap = null; 
    /**
     * Written here and read back after getFingerprintIds has run with the same query object, so it
     * carries state between those two steps.
     */
    private String finalQueryStr = null;

	public QueryResult getLoginAttemptsByStatus(
			QueryParameters parameters, Integer fromIndex,
			Integer totalRecords, List sortList, String pReportType)
			throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("In getLoginAttemptsByStatus");
		UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder(
				"userNodeLog", "userNodeLog.authStatus");

		Map paramAttrMap = qb.getParamAttributeMap();
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The false flag is the only difference from getLoginAttemptsByNotStatus, which passes
		// true.
		String additionalTables=qb.buildAggregateUserNodeLogQuery(parameters, dbQuery,
				false);
		String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		 String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.authStatus) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		// One row per group, user and login, each with its count of attempts.
		dbQuery.addGroupBy("userNodeLog.groupId");
		dbQuery.addGroupBy("userNodeLog.userId");
		dbQuery.addGroupBy("userNodeLog.loginId");
		
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,
				queryStr, fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("userId",true));


		return createUserCountResultList(result,pReportType);
	}
	
	public QueryResult getFirstTimeUsers(QueryParameters parameters,
			Integer fromIndex, Integer totalRecords,
			List sortList) throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("In getFirstTimeUsers");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        VTUserQueryBuilder qb = new VTUserQueryBuilder("user","userGroup");
        // This sets the flag on the caller's parameters object, so the change outlives this call.
        parameters.setParameter("isPartialQuery", "false");
        
        String additionalTables =qb.buildUserAndGroupQuery(parameters, dbQuery);
        String countQueryStr = "SELECT count(user.localUserId) FROM VTUser user"+additionalTables;
        String queryStr = "SELECT user, userGroup.extUserGroupId  FROM VTUser user"+additionalTables;
        Map paramAttrMap = qb.getParamAttibuteMap();        
        QueryResult result = handleReportQueryHack(dbQuery,
                countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap,
                sortList,new SortObject("userId",true));
        
        if(result!=null) {
            ArrayList hmList = new ArrayList();
            List resultList = result.getResultList();
            if(resultList!=null){
                Iterator it = resultList.iterator();
                while(it.hasNext()){
                    Object[] arr = (Object[])((Object[])it.next());
                    VTUser user = (VTUser)ArrayUtil.findObject(arr, VTUser.class);
                    
                    String extUserGroupId = (String)ArrayUtil.findObject(arr, String.class);
                    HashMap hmResult = new HashMap();
                    hmList.add(expandVTUser(hmResult,user,extUserGroupId));
                }
            }
            result.setHashMapResultList(hmList);
        }
		return result;
	}
	public QueryResult getLoginAttemptsByNotStatus(
			QueryParameters parameters, Integer fromIndex,
			Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getLoginAttemptsByNotStatus");
		UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
		Map paramAttrMap = qb.getParamAttributeMap();
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, true);
		String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.authStatus) FROM VCryptTrackerUserNodeLog userNodeLog"
			+ additionalTables;
		dbQuery.addGroupBy("userNodeLog.groupId");
		dbQuery.addGroupBy("userNodeLog.userId");
		dbQuery.addGroupBy("userNodeLog.loginId");
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("userId",true));


		return createUserCountResultList(result,pReportType);
	}
	
	public QueryResult getFrequentlyUsedDevices(Long deviceId, Integer[] status, 
			int minAttempts, Date from, Date to, 
			Integer fromIndex, Integer totalRecords, List sortList,String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getFrequentlyUsedDevices");
		// Both date keys map to createTime, so a sort on either one orders by the same column.
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
 
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		String queryStr = "select userNodeLog.nodeId, count(*) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");
		
		// Zero or a negative value adds no minimum.
		if(minAttempts>0) {
			dbQuery.addHaving("count(*)", 10, new Integer(minAttempts));
		}
		// A null status array leaves every auth status in the report.
		if(status!=null) {
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		if(deviceId!=null)
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);

		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("nodeId",true));


		return createNodeCountResultList(result,pReportType);
		
		
	}
	
	public QueryResult getDeviceMultipleUsers(Long deviceId, Integer[] status, 
			int minUsers, Date from, Date to, 
			Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getDeviceMultipleUsers");

		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
 
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		// Counts distinct logins per device rather than attempts.
		String queryStr = "select userNodeLog.nodeId, count(distinct userNodeLog.loginId) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");

		// Zero or a negative value adds no minimum number of users.
		if(minUsers>0) {
			dbQuery.addHaving("count(distinct userNodeLog.loginId)", 10, new Integer(minUsers));
		}
		if (status != null) {
			if (logger.isDebugEnabled())
				logger.debug("Adding status comparison");
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}

		if (logger.isDebugEnabled())
			logger.debug("Adding in between date");

		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		if(deviceId!=null)
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
		

		
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("nodeId",true));


		return createNodeCountResultList(result,pReportType);
	}
	
	public QueryResult getFingerPrints(HashMapQueryParameters parameters,
			Integer fromIndex, Integer totalRecords, List sortList, String detailModule) 
			throws AlvotoDBException {
		
		QueryResult queryResult = new QueryResult();
		List browserSortList = new ArrayList();
		QueryResult browserQueryResult = null;
		QueryResult digitalQueryResult = null;
		int browserRecords = 0;
		int digitalRecords = 0;
		List browserResultList = null;
		List digitalResultList = null;

		Long[] fPrintTypes = parameters.getParameterAsLongArray(
				"fingerPrintType");
		//If fingerprint type selected by user from UI...
		if (fPrintTypes != null && fPrintTypes.length > 0) {
			for (int i = 0; i < fPrintTypes.length; i++) {
				Long fPrintType = fPrintTypes[i];

				if(fPrintType.longValue() == UserDefEnum.getElementValue(
						"vcrypt.fingerprint.type.enum","browser")) {
					// getFingerPrintsList removes entries from the list it gets and inserts two at
					// its head, so the browser call gets a copy; sortList must not be null because
					// addAll is called on it.
					browserSortList.addAll(sortList);//passing copy...
					browserQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
														browserSortList, "fingerPrintId", fPrintType, detailModule);
					browserRecords = browserQueryResult.getTotalRecords();
					browserResultList = browserQueryResult.getResultList();
				}else {
					// Every type other than browser is queried on digitalFingerPrintId, and each
					// such call replaces the previous digital results.
					digitalQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
														sortList, "digitalFingerPrintId", fPrintType, detailModule);
					digitalRecords = digitalQueryResult.getTotalRecords();
					digitalResultList = digitalQueryResult.getResultList();
				}
			}
		} else {
			browserSortList.addAll(sortList);//passing copy...
			//First call with Browser fingerprintid.
			browserQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
					browserSortList, "fingerPrintId", null, detailModule);
			browserRecords = browserQueryResult.getTotalRecords();
			browserResultList = browserQueryResult.getResultList();
			//Second call with Digital fingerprintid.
			digitalQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
					sortList, "digitalFingerPrintId", null, detailModule);
			digitalRecords = digitalQueryResult.getTotalRecords();
			digitalResultList = digitalQueryResult.getResultList();
		}
		
		//Create QueryResult object and return it.
		int allRecords = browserRecords + digitalRecords;
		queryResult.setTotalRecords(allRecords);
		List fullResultList = new ArrayList();
		if(browserResultList != null)
			fullResultList.addAll(browserResultList);
		if(digitalResultList != null)
			fullResultList.addAll(digitalResultList);

		queryResult.setResultList(fullResultList);
		
		return queryResult;
	}

	private QueryResult getFingerPrints(HashMapQueryParameters parameters,
			Integer fromIndex, Integer totalRecords, List sortList, 
			String fingerPrintId, Long fPrintType, String detailModule) 
		throws AlvotoDBException {
		
		if(logger.isDebugEnabled())
			logger.debug("Entering method getFingerPrints. parameters="+parameters+", fromIndex="+fromIndex+", totalRecords="+totalRecords+", sortList="+sortList);
		//Declare variables...
		List resultList = new ArrayList();
		// Loaded once per call and reused for every row.
		List lChallengeList = KbaQueries.getChallengeAuthTypes();
		QueryResult queryResult = new QueryResult();
		queryResult.setTotalRecords(0);

		List retList = getFingerPrintsList(parameters, fromIndex, totalRecords, sortList, fingerPrintId, fPrintType, detailModule);
		
		if(retList != null){
			DeviceUsageResult usageResult = null;
			//Iterate result...
			for (Iterator iter = retList.iterator(); iter.hasNext();) {
				// Positions follow the select list: fingerprint id, client type, status, status
				// count, latest create time.
				Object[] arr = (Object[]) iter.next();
				int ac = 0;
				Long fPId = (Long)arr[ac++];
				Integer clientType = (Integer)arr[ac++];
				Integer status = (Integer)arr[ac++];
				Number statusCount = (Number)arr[ac++];
				Date maxDate = (Date)arr[ac++];
				//If the fingerprint changes, store the previous usage result and start a new one.
				if(usageResult != null && !fPId.equals(usageResult.getFingerprintId())){
					resultList.add(usageResult);
					usageResult = getUsageResult(detailModule);
				}
				else if(usageResult == null)
					usageResult = getUsageResult(detailModule);
				//Populate usage result object.
				usageResult.setFingerprintId(fPId);
				setUsageResultParams(usageResult);
				usageResult.setAuthStatus(status, statusCount);
				setStatusInUsageResult(usageResult, lChallengeList, clientType, status, statusCount);
				//If last used on is null for this usage record then set group's status lastusedon to this usage's lastusedon. 
				if(usageResult.getLastUsedOn() == null)
					usageResult.setLastUsedOn(maxDate);
			}
			//Add last usageresult object to resultlist...
			if(usageResult != null)
				resultList.add(usageResult);
			
			// The total was set to 0 above, so it always ends up as the number of grouped
			// fingerprints built here: 40 rows over 3 fingerprints give a total of 3.
			if(queryResult.getTotalRecords() <= 0)
				queryResult.setTotalRecords(resultList.size());
		}
		queryResult.setResultList(resultList);
		
		//Expand to hashmap for UI.
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext()) {
            DeviceUsageResult ldr = (DeviceUsageResult)it.next();
            expandUsageResult(ldr,hmList);
        }
        queryResult.setHashMapResultList(hmList);
		
		return queryResult;
	}

	private List getFingerPrintsList(HashMapQueryParameters parameters,
									Integer fromIndex, Integer totalRecords,
									List sortList, String fingerPrintId, Long fPrintType, String detailModule) 
									throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("Entering method getFingerPrints. parameters="+parameters+", fromIndex="+fromIndex+", totalRecords="+totalRecords+", sortList="+sortList);
		
		List<OARMDetailLogin> resultList = new ArrayList<OARMDetailLogin>();
		AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
		finalQueryStr = "select userNodeLog."+fingerPrintId+", userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), max(userNodeLog.createTime) from VCryptTrackerUserNodeLog userNodeLog";
		
		// Adding sorted parameters to determine sorting fields.
		SortObject fingerPrintIdSort = null;
		// Only these two column names give a sort object; any other value leaves it null and the
		// loop below fails on the first sort entry.
		if("fingerPrintId".equals(fingerPrintId))
			fingerPrintIdSort = new SortObject("fingerPrintId", false);
		else if("digitalFingerPrintId".equals(fingerPrintId))
			fingerPrintIdSort = new SortObject("digitalFingerPrintId", false);
		SortObject dateSort = new SortObject("fromDate", false);
		if (sortList != null && sortList.size() > 0) {
			for (Iterator iter = sortList.iterator(); iter.hasNext();) {
				SortObject sortObject = (SortObject) iter.next();
				// A caller sort on fingerPrintId also sets the direction of the digital
				// fingerprint column.
				if (fingerPrintIdSort.getAttrName().equals(sortObject.getAttrName()) || "fingerPrintId".equals(sortObject.getAttrName())) {
					fingerPrintIdSort.setIsAscending(sortObject.getIsAscending());
					iter.remove();
				} else if (dateSort.getAttrName().equals(sortObject.getAttrName())) {
					dateSort = sortObject;
					iter.remove();
				}
			}
		}
		if (sortList == null)
			sortList = new ArrayList();

		// Inserting the date first and then the fingerprint at index 0 leaves the order as
		// fingerprint, date, then whatever caller sorts remain.
		sortList.add(0, dateSort);
		sortList.add(0, fingerPrintIdSort);
		
		List fingerPrintIdList = getFingerprintIds(parameters, fromIndex, totalRecords, sortList, 
				finalDBQuery, fingerPrintId, fPrintType, detailModule);
		
		// The query string is set only after getFingerprintIds has been given finalDBQuery.
		finalDBQuery.setQueryString(finalQueryStr);
		parameters.addCompareIntegerArray("authStatus", "userNodeLog.authStatus", finalDBQuery);
		parameters.addInBetweenDate("fromDate", "toDate", 
									"userNodeLog.createTime", finalDBQuery);
		// With no fingerprint ids the query is skipped and an empty list is returned, so there is
		// never a query over all log rows without the id filter.
		if (fingerPrintIdList != null && !fingerPrintIdList.isEmpty()) {
			finalDBQuery.addInList("userNodeLog."+fingerPrintId, 11, fingerPrintIdList);
			handleSort(paramAttrMap, sortList, finalDBQuery,null);
			//Add group by with fP id.
			finalDBQuery.addGroupBy("userNodeLog."+fingerPrintId);
			finalDBQuery.addGroupBy("userNodeLog.authClientType");
			finalDBQuery.addGroupBy("userNodeLog.authStatus");
			// Grouping also by createTime gives one row per distinct timestamp, so the same
			// fingerprint, client type and status can appear in several rows and reach
			// setAuthStatus more than once.
			finalDBQuery.addGroupBy("userNodeLog.createTime");
			List retList = dataAccessMgr.executeDBQuery(finalDBQuery);
			return retList;
		}else
			return resultList;
	}
}
