package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds query conditions for fraud analysis reports and turns grouped count rows into result
 * beans plus parallel lists of maps keyed by report column names.
 */
public class ChartQueries {

	/** The logger */ 
	static Logger logger = Logger.getLogger(ChartQueries.class);	
	
	/**
	 * Shared by all instances. It must be set before any report query method runs, since they call
	 * it without a null check.
	 */
	protected static VCryptDataAccessMgr dataAccessMgr=null;
	
	private Long nodeId = null;
	
	
	/**
	 * Adds criteria for date comparison with from and to date.
	 * If only one of the dates is given, the whole day of that date is used.
	 * @param fromDate
	 * @param toDate
	 * @param fieldName
	 * @param dbQuery
	 * @return true if the date comparison was added
	 */
	protected boolean addInBetweenDate(java.util.Date fromDate, java.util.Date toDate, String fieldName, AlvotoDBQuery dbQuery) {
		// With neither date there is no range, so the query is left unchanged.
		if (fromDate == null && toDate == null) {
				if (logger.isDebugEnabled()) {
						logger.debug("Unable to add date comparison");
				}
				return false;
		}

		java.util.Calendar fromCal = java.util.Calendar.getInstance();
		java.util.Calendar toCal = java.util.Calendar.getInstance();

		// set to [00:00:00,23:59:59]
		if (fromDate != null && toDate != null) {
			// With both dates, the hour and minute are kept as given and only seconds and
			// milliseconds change below. A start of 10:15:42 becomes 10:15:00.000 and an end of
			// 14:30:05 becomes 14:30:59.999.
			fromCal.setTime(fromDate);
			toCal.setTime(toDate);
		}
		else {
			// With one date, that date's whole day is used for both ends, 00:00:00.000 to
			// 23:59:59.999, in the default time zone of Calendar.getInstance().
			fromCal.setTime(fromDate == null ? toDate : fromDate);
			fromCal.set(Calendar.HOUR_OF_DAY, 0);
			fromCal.set(Calendar.MINUTE, 0);

			toCal.setTime(fromDate == null ? toDate : fromDate);
			toCal.set(Calendar.HOUR_OF_DAY, 23);
			toCal.set(Calendar.MINUTE, 59);
		}
		// Applied in both cases, so the range always covers whole minutes: the start is rounded
		// down and the end is pushed to the last millisecond of its minute.
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MILLISECOND, 0);

		toCal.set(Calendar.SECOND, 59);
		toCal.set(Calendar.MILLISECOND, 999);

		fromDate = new Date(fromCal.getTimeInMillis());
		toDate = new Date(toCal.getTimeInMillis());

		// No point of adding a comparison if fromDate and toDate go past each other
		if (fromDate.after(toDate)) {
			// Because of that rounding, two times in the same minute never count as reversed. Only
			// a start in a later minute than the end returns false without adding anything.
			return false;
		}

		Date curDate = new java.util.Date();		
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(curDate);
		curCal.set(Calendar.HOUR_OF_DAY, 23);
		curCal.set(Calendar.MINUTE, 59);
		curCal.set(Calendar.SECOND, 59);
		curCal.set(Calendar.MILLISECOND, 999);
		curDate = new Date(curCal.getTimeInMillis());


		if(logger.isDebugEnabled()) {
			logger.debug("Adding from date comparison: "+fromDate);
			logger.debug("Adding to date comparison: "+toDate);
		}
		// The adjusted dates are added here, not the ones passed in.
		dbQuery.addCompare(fieldName, 10, fromDate);
		dbQuery.addCompare(fieldName, 8, toDate);
		return true;
	}		
  
	
	/**
	 * Adds an in list for 'int' params
	 * @param int[] arr
     * @param String fieldName
     * @param AlvotoDBQuery query
     * @return boolean flag
	 */		
	protected boolean addCompareIntArray(int[] arr, String fieldName, AlvotoDBQuery dbQuery) {
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
				// Negative values are dropped and duplicates are kept. If every value is negative,
				// nothing is added and false is returned, so the field is not filtered at all
				// rather than matched against an empty list.
				if (arr[i] >= 0) {
					list.add(new Integer(arr[i]));
				}
            }
            if (list.size() > 0) {
            	dbQuery.addInList(fieldName, 11, list);
            	return true;
            }
	    }
	    return false;
    }

    /**
     * Adds an in list for 'Integer' params
     * @param Integer[] arr
     * @param String fieldName
     * @param AlvotoDBQuery query
     * @return boolean flag
     */		
    protected boolean addCompareIntegerArray(Integer[] arr, String fieldName, AlvotoDBQuery dbQuery) {
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
                // Null entries and negative values are both dropped, so {3, null, -1, 3} yields
                // [3, 3]. An array with nothing left adds no condition.
                if (arr[i] != null && arr[i].intValue() >= 0) {
                    list.add(arr[i]);
                }
            }
            if (list.size() > 0) {
                dbQuery.addInList(fieldName, 11, list);
                return true;
            }
        }
        return false;        
    }

    /**
     * Adds an NOT IN list for 'Integer' params
     * @param Integer[] arr
     * @param String fieldName
     * @param AlvotoDBQuery query
     * @return boolean flag
     */     
    protected boolean addCompareNotInIntegerArray(Integer[] arr, String fieldName, AlvotoDBQuery dbQuery) {
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
                // Same filtering as the in-list variant, so an array of only nulls or negatives
                // adds no condition and nothing is excluded.
                if (arr[i] != null && arr[i].intValue() >= 0) {
                    list.add(arr[i]);
                }
            }
            if (list.size() > 0) {
                dbQuery.addInList(fieldName, 12, list);
                return true;
            }
        }
        return false;        
    }

	/**
	 * Adds an in-subquery on the users belonging to the given user group lists
	 * @param List listIdList
     * @param String fieldName
     * @param AlvotoDBQuery query
     * @return boolean flag
	 */		
	public boolean addCompareUserGroupList(List listIdList, String fieldName, AlvotoDBQuery dbQuery) {
        // A null or empty list adds no subquery, so the outer query is not limited by user group.
        if (listIdList == null || listIdList.size() == 0) {
            return false;
        }
        AlvotoDBQuery userGroupSubquery = new AlvotoDBQuery();
        userGroupSubquery.setOperator(100);
        
        String userGroupSubqueryStr
            = "select distinct vtu.extUserId" //Select
            + " from VTUser vtu, VTUserGroup vtug, VStringValueElement vsve, VValueList vvl"; // from
        userGroupSubquery.setQueryString(userGroupSubqueryStr);

        //Where
        // vtu.groupId = vtug.localUserGroupId
        userGroupSubquery.addCompareAttributes("vtu.groupId", 1, "vtug.localUserGroupId");
        userGroupSubquery.addInList("vtug.userListId", 11, listIdList);
        
        // (vtu.extUserId = vsve.value, vsve.listId = vvl.listId, vsve.listId in list ids)
        AlvotoConditionExpr vsveCondition = new AlvotoConditionExpr(100);
        vsveCondition.addCompareAttributes("vtu.extUserId", 1, "vsve.value");
        vsveCondition.addCompareAttributes("vsve.listId", 1, "vvl.listId");
        // The same listIdList is matched both as group list ids above and as value list ids here.
        vsveCondition.addInList("vsve.listId", 11, listIdList);
        // vvl.valueType = value list type for users
        Integer listType = new Integer(UserDefEnum.getElementValue("value.list.type.enum","vtusers"));
        vsveCondition.addCompare("vvl.valueType", 1, listType);
        // The value element conditions are kept in their own expression and joined to the group
        // conditions by the operator given here.
        userGroupSubquery.addCondition(vsveCondition, 101);

        // The outer field is compared to the extUserId values the subquery selects, so fieldName
        // must hold external user ids.
        dbQuery.addInSubquery(fieldName, 11,userGroupSubquery);
        return true;
        
    }
    
    /**
     * Create a bean result list form query result when grouped by user
     * @param QueryResult result
     * @return QueryResult 
     */
    QueryResult createUserCountResultList(QueryResult result,String pReportType) {
        // A null result or null result list is returned as is. Otherwise the result list is
        // replaced in place by beans, with a parallel list of maps in the same row order.
        if (result == null || result.getResultList() == null) {
            return result;
        }
        ArrayList resultList = new ArrayList();
        ArrayList hmResultList = new ArrayList();
        HashMap hmResult = null;
        String lEnumType = "userReport.type.enum";
        for (Iterator it = result.getResultList().iterator(); it.hasNext();) {
            // Each row must be {groupId, userId, loginId, count}, with Strings for the ids and a
            // Number for the count, or the casts throw ClassCastException.
            Object[] obj = (Object[])it.next();
            String gid = (String)obj[0];
            String uid = (String)obj[1];
            String lid = (String)obj[2];
            Number cnt = (Number)obj[3];
            resultList.add(new UserCountResult(gid, uid, lid, cnt));
						/**** Creating HashMap ******/
						hmResult = new java.util.HashMap();
						// Map keys for the ids come from configuration, defaulting to groupId,
						// userId and loginId.
						hmResult.put(AlvotoConfig.get("report.groupid.variable", "groupId"),gid);
						hmResult.put(AlvotoConfig.get("report.userid.variable", "userId"),uid);
						hmResult.put(AlvotoConfig.get("report.loginid.variable", "loginId"),lid);
						// When not null, pReportType must be a decimal integer string, or parseInt
						// throws NumberFormatException. A null or unmatched type leaves the count
						// out of the map, while the bean still carries it.
						if (pReportType!=null){
                            if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"multipleDevices")) {
                                hmResult.put("numberOfDevicesUsed", cnt);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"frequentLogins")) {
                                hmResult.put("numberOfLogins", cnt);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"invalidUserLogins")) {
                                hmResult.put("numberOfAttempts", cnt);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"loginFailures")) {
                                hmResult.put("numberOfLoginsFailures", cnt);
                            }
						}
						hmResultList.add(hmResult);
						/****Ends - Creating HashMap ******/					
        }
        result.setResultList(resultList);
        result.setHashMapResultList(hmResultList);
        return result;
    }
    
    /**
     * Create a bean result list form query result when grouped by node
     * @param QueryResult result
     * @return QueryResult 
     */
    QueryResult createNodeCountResultList(QueryResult result,String pReportType) {
        if (result == null || result.getResultList() == null) {
            return result;
        }
        ArrayList resultList = new ArrayList();
        ArrayList hmResultList = new ArrayList();
        HashMap hmResult = null;
        String lEnumType = "deviceReport.type.enum";
        for (Iterator it = result.getResultList().iterator(); it.hasNext();) {
            Object[] obj = (Object[])it.next();
            // Each row must be {Long nodeId, Number count}. This local nodeId hides the field of
            // the same name.
            Long nodeId = (Long)obj[0];
            Number count = (Number)obj[1];
            resultList.add(new NodeCountResult(nodeId, count));
						/****Creating HashMap ******/
						hmResult = new HashMap();
						hmResult.put("nodeId",nodeId);
						
						// A type that is not one of the listed device report types leaves the
						// count out of the map.
						if (pReportType!=null){
                            if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"frequentLogins")) {
                                hmResult.put("numberOfLogins", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"loginSuccess")) {
                                hmResult.put("numberOfLoginsSuccess", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"invalidDeviceLogins")) {
                                hmResult.put("numberOfAttempts", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"loginFailures")) {
                                hmResult.put("numberOfLoginsFailures", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"multipleUsers")) {
                                hmResult.put("numberOfUsers", count);
                            }
						}
						hmResultList.add(hmResult);
						/****Ends - Creating HashMap ******/
        }
        result.setResultList(resultList);
        result.setHashMapResultList(hmResultList);        
        return result;
    }    
    
	/**
	 * Create a JavaBean result list from the query result when grouped by location
	 * @param QueryResult result
	 * @return QueryResult. 
	 */	
	QueryResult createLocationCountResultList(QueryResult result, String pReportType) {
        
        if (logger.isDebugEnabled()){
            logger.debug("In createLocationCountResultList");
        }
        
        if (result == null || result.getResultList() == null)
            return result;
		
        ArrayList resultList = new ArrayList();
        ArrayList hmResultList = new ArrayList();
        HashMap hmResult = null;
        String lEnumType = "locationReport.type.enum";
        for (Iterator it = result.getResultList().iterator(); it.hasNext();){
            
            Object[] obj = (Object[])it.next();
            // Each row must be {String ip, VCountry, VState, VCity, Number count}, and any of the
            // three location beans may be null.
            String ip = (String)obj[0];
            VCountry vcountry = (VCountry)obj[1];
            VState vstate = (VState)obj[2];
            VCity vcity = (VCity)obj[3];
            Number count = (Number)obj[4];
            
            if (logger.isDebugEnabled()){
                logger.debug("Adding location result");
            }
            // The bean takes the values in the order city, state, country, ip, count, which
            // differs from the row order.
            resultList.add(new LocationCountResult(
                vcity, vstate, vcountry, ip, count));
						/****Creating HashMap ******/
						hmResult = new HashMap();
						String countryId = "";
						String countryCode = "";
						String countryName = "";
						if (vcountry!=null){
							countryId = vcountry.getCountryId().toString();
							countryCode = vcountry.getCountryCode();
							countryName = vcountry.getCountryName();
							// Each name falls back to the code and the code to the id, so a
							// country with id 42, no code and no name shows as "42". A null
							// country, state or city gives an empty name.
							countryCode = StringUtil.isEmpty(countryCode) ? countryId : countryCode;
							countryName = StringUtil.isEmpty(countryName) ? countryCode : countryName;
						}
						String stateId = "";
						String stateCode = "";
						String stateName = "";
						if (vstate!=null){
							stateId = vstate.getStateId().toString();
							stateCode = vstate.getStateCode();
							stateName = vstate.getStateName();
							stateCode = StringUtil.isEmpty(stateCode) ? stateId : stateCode;
							stateName = StringUtil.isEmpty(stateName) ? stateCode : stateName;
						}
						String cityId = "";
						String cityCode = "";
						String cityName = "";
						if (vcity!=null){
							cityId = vcity.getCityId().toString();
							cityCode = vcity.getCityCode();
							cityName = vcity.getCityName();
							cityCode = StringUtil.isEmpty(cityCode) ? cityId : cityCode;
							cityName = StringUtil.isEmpty(cityName) ? cityCode : cityName;
						}
						hmResult.put("ipAddr",ip);
						hmResult.put("countryName",countryName);
						hmResult.put("stateName",stateName);
						hmResult.put("cityName",cityName);
						
						// As with the other report types, an unmatched or null type leaves the
						// count out of the map.
						if (pReportType!=null){
                            if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"invalidLocationLogins")) {
                                hmResult.put("numberOfAttempts", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"frequentLogins")) {
                                hmResult.put("numberOfLogins", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"loginSuccess")) {
                                hmResult.put("numberOfLoginsSuccess", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"loginFailures")) {
                                hmResult.put("numberOfLoginsFailures", count);
                            }
                            else if (Integer.parseInt(pReportType) == UserDefEnum.getElementValue(lEnumType,"multipleUsers")) {
                                hmResult.put("numberOfUsers", count);
                            }
						}
						hmResultList.add(hmResult);
						/****Ends - Creating HashMap ******/
        }
        result.setResultList(resultList);
		result.setHashMapResultList(hmResultList);        
        return result;
    }
    
	/**
	 * Handle report query for the query and count query provided with the given 
	 * from index and maximum number of rows. The count query is used to get the
	 * total number of records when paging is requested.
     * @param dbQuery
     * @param countQueryStr
     * @param queryStr
     * @param fromIndex
     * @param totalRecords
     * @param paramAttrMap
     * @param sortList
     * @param defaultSort
     * @return QueryResult with the query results, null if the count could not be read
     * @throws AlvotoDBException
	 */
	protected QueryResult handleReportQuery(AlvotoDBQuery dbQuery, String countQueryStr,
		String queryStr, Integer fromIndex, Integer totalRecords, Map paramAttrMap, 
        List sortList, SortObject defaultSort) throws AlvotoDBException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleReportQuery() countQueryStr=" + countQueryStr + ", queryStr="
				+ queryStr + ", fromIndex=" +  fromIndex + ", totalRecords="
				+ totalRecords);
		}

		QueryResult result = new QueryResult();

		boolean usedCountQuery = false;
		if (fromIndex != null || totalRecords != null) {
			usedCountQuery = true;
			// First try to get count of total rows for this query
			dbQuery.setQueryString(countQueryStr);
			
			// The count query runs on the same dbQuery, so it shares every condition already
			// added. Only the query string differs from the main run.
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			int rowCount = 0;
			if (retList == null || retList.size() <= 0) {
				logger.error("Error getting count for " + countQueryStr);
				// A missing count row makes the whole call return null rather than an empty
				// result, so callers that page must check for null.
				return null;
			} else {
				// The first row must itself be the count, read as a Number so that any numeric
				// type from the query works.
				rowCount = ((Number)retList.get(0)).intValue();
				result.setTotalRecords(rowCount);
				if (logger.isDebugEnabled()) {
					logger.debug("Count says there are total " + rowCount + " records for this criteria.");
				}
			}
		}
		
		// When paging was requested and the count is zero or less, the main query is skipped and
		// the result list is left unset.
		if (usedCountQuery && result.getTotalRecords() <= 0) {
				return result;
		}
		// Sorting, from index and max rows are added only after the count has run, so they never
		// apply to the count.
		dbQuery.setQueryString(queryStr);        
        handleSort(paramAttrMap, sortList, dbQuery, defaultSort);      
		if (fromIndex != null) {
			dbQuery.setFromIndex(fromIndex.intValue());
		}
		if (totalRecords != null) {
			dbQuery.setMaxRows(totalRecords.intValue());			
		}
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		result.setResultList(retList);
		if (!usedCountQuery && retList != null) {
			int size = retList.size();
			if (logger.isDebugEnabled()) {
				logger.debug("Setting total records for this query to " + size);
			}
			// Without paging, the total is simply the number of rows returned: 37 rows gives a
			// total of 37.
			result.setTotalRecords(size);
		}
		return result;       
	}

    /**
     * Handle report query with the given from index and maximum number of rows.
     * When paging is requested, the total number of records is taken from the
     * number of rows the query itself returns; the count query is not executed.
     * The given group by fields are added to the query.
     * @param dbQuery
     * @param countQueryStr
     * @param queryStr
     * @param fromIndex
     * @param totalRecords
     * @param paramAttrMap
     * @param sortList
     * @param defaultSort
     * @param groupByList
     * @return QueryResult with the query results
     * @throws AlvotoDBException
     */
    QueryResult handleReportQueryHack(AlvotoDBQuery dbQuery, String countQueryStr,
        String queryStr, Integer fromIndex, Integer totalRecords,Map paramAttrMap, 
        List sortList, SortObject defaultSort, String[] groupByList) throws AlvotoDBException {
        
        if (logger.isDebugEnabled()) {
            logger.debug("handleReportQuery() countQueryStr=" + countQueryStr + ", queryStr="
                + queryStr + ", fromIndex=" +  fromIndex + ", totalRecords="
                + totalRecords);
        }

        QueryResult result = new QueryResult();
        boolean usedCountQuery = false;
        if (fromIndex != null || totalRecords != null) {
            usedCountQuery = true;
            // First try to get count of total rows for this query
            dbQuery.setQueryString(queryStr);
            
            // The paging total comes from running queryStr in full, before sorting, from index,
            // max rows or the group by fields below are added, and countQueryStr is only logged.
            // So the total is the row count of the query without those group by fields. If this
            // run returns null, no total is set.
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null) {
				result.setTotalRecords(retList.size());
            }
        }
        
        if (usedCountQuery && result.getTotalRecords() <= 0) {
                return result;
        }
        dbQuery.setQueryString(queryStr);        
        handleSort(paramAttrMap, sortList, dbQuery, defaultSort);      
        if (fromIndex != null) {
            dbQuery.setFromIndex(fromIndex.intValue());
        }
        if (totalRecords != null) {
            dbQuery.setMaxRows(totalRecords.intValue());            
        }
        // Group by fields are added only for the second run, after sorting and paging are set, so
        // they never affect the total computed above.
        if(groupByList!=null && groupByList.length>0){        
			for (int i=0;i<groupByList.length;i++){
				String groupBy  = (String)groupByList[i];
				dbQuery.addGroupBy(groupBy);        
			}
        }
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        result.setResultList(retList);
        if (!usedCountQuery && retList != null) {
            int size = retList.size();
            if (logger.isDebugEnabled()) {
                logger.debug("Setting total records for this query to " + size);
            }
            result.setTotalRecords(size);
        }
        return result;       
    }    

	/**
     * Handle report query with the given from index and maximum number of rows.
     * When paging is requested, the total number of records is taken from the
     * number of rows the query itself returns; the count query is not executed.
     * @param dbQuery
     * @param countQueryStr
     * @param queryStr
     * @param fromIndex
     * @param totalRecords
     * @param paramAttrMap
     * @param sortList
     * @param defaultSort
     * @return QueryResult with the query results
     * @throws AlvotoDBException
	 */
	QueryResult handleReportQueryHack(AlvotoDBQuery dbQuery, String countQueryStr,
		String queryStr, Integer fromIndex, Integer totalRecords,Map paramAttrMap, 
        List sortList, SortObject defaultSort) throws AlvotoDBException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleReportQuery() countQueryStr=" + countQueryStr + ", queryStr="
				+ queryStr + ", fromIndex=" +  fromIndex + ", totalRecords="
				+ totalRecords);
		}

		QueryResult result = new QueryResult();
		boolean usedCountQuery = false;
		if (fromIndex != null || totalRecords != null) {
			usedCountQuery = true;
			// First try to get count of total rows for this query
			dbQuery.setQueryString(queryStr);
			
			// The paging total is the size of a full run of queryStr without sorting, from index
			// or max rows, and countQueryStr is only logged. A null return sets no total.
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null) {
				result.setTotalRecords(retList.size());
			}
		}
		
		if (usedCountQuery && result.getTotalRecords() <= 0) {
				return result;
		}
		dbQuery.setQueryString(queryStr);        
        handleSort(paramAttrMap, sortList, dbQuery, defaultSort);      
		if (fromIndex != null) {
			dbQuery.setFromIndex(fromIndex.intValue());
		}
		if (totalRecords != null) {
			dbQuery.setMaxRows(totalRecords.intValue());			
		}
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		result.setResultList(retList);
		if (!usedCountQuery && retList != null) {
			int size = retList.size();
			if (logger.isDebugEnabled()) {
				logger.debug("Setting total records for this query to " + size);
			}
			result.setTotalRecords(size);
		}
		return result;       
	}    
  
     /**
      * Adds order by clauses to the query for the requested sort options.
      * paramAttrMap maps the parameter (attribute) name of a sort object to the
      * column name to order on. The default sort is added last unless it was
      * already in the sort list.
      * @param paramAttrMap
      * @param sortList
      * @param dbQuery
      * @param defaultSort
      */
    public static void handleSort(Map paramAttrMap, List sortList, AlvotoDBQuery dbQuery, SortObject defaultSort) {
        
        // With no sort list but a default sort, an empty list is used so the default is still
        // added. With neither, the query is left unsorted.
        if ((sortList == null) && (defaultSort != null)) { 
            sortList = new ArrayList();
        } else if (sortList == null) {
            return;
        }

        // Check to see if we have sorted on default field             
        boolean addedDefaultSort = false;
        Iterator iter = sortList.iterator();
        
        while(iter.hasNext()) {
            SortObject sortObject = (SortObject) iter.next();

            if(StringUtil.isEmpty(sortObject.getAttrName())) {
                logger.warn("Attribute name in sortobject is empty - query=" + dbQuery.getQueryString());
                continue;
            }
            // paramAttrMap must not be null once any sort object or default sort reaches a lookup,
            // or this throws NullPointerException.
            String fieldName = (String) paramAttrMap.get(sortObject.getAttrName());            
            if(StringUtil.isEmpty(fieldName)) {
                logger.warn("Param name " + sortObject.getAttrName() + " is not found in the param attribute map table - query=" + dbQuery.getQueryString());
                continue;
            }
            dbQuery.addOrderBy(fieldName, sortObject.getIsAscending());
            // Order clauses go on in list order, so earlier sort objects take precedence. The
            // default only counts as added when its entry was mapped and ordered; a skipped entry
            // with the same name does not count.
            if (defaultSort != null && sortObject.getAttrName().equals(defaultSort.getAttrName())) {
                addedDefaultSort = true;
            }
        }        

        // Default sorting option
        if (!addedDefaultSort && defaultSort != null) {
            // The default sort goes last, so it only breaks ties left by the requested sorts.
            String fieldName = (String) paramAttrMap.get(defaultSort.getAttrName());
            
            if(StringUtil.isEmpty(fieldName)) {
                logger.warn("Param name "+defaultSort.getAttrName()+" is not found in the param attribute map table - query=" + dbQuery.getQueryString());                
            } else {
                dbQuery.addOrderBy(fieldName, defaultSort.getIsAscending());
            }                    
        }
    }
}
