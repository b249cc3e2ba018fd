package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.LocationType;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report queries behind the fraud analyzer charts: the locations and devices tied to one alert,
 * with sign-in status counts.
 */
public class ChartQueries {

	static Logger logger = Logger.getLogger(ChartQueries.class);

	protected static VCryptDataAccessMgr dataAccessMgr = null;

	private Map paramAttrMap = null;
    private VCity city =null;
    private VState state=null;
    private VCountry country=null;
    private String ipAddress=null;
    private Long nodeId=null;    
	private String queryStr = null;
	

	class AlertLocationQueryResult{
		int locationID=0;
		int alertCount=0;
		int alertLevel=0;
		NameCode nameCode=null;
	}
	
	class AlertQueryResult{
		Object id=null;
		String ipAddr=null;
		String ipSetAddr=null;
		int alertLevel=0;
		NameCode nameCode=null;
	}

	class NameCode{
		Long id=null;
		String name=null;
		String code=null;
	}

	
	
	
/**
 * Runs up to three queries: a paged list of location ids, the grouped log rows for those ids, and
 * the ip, city, state and country details for the same ids. A null alertId returns null, not an
 * empty result.
 */
public QueryResult getLocationsForAlert(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
		throws AlvotoDBException {

	Long alertId = parameters.getParameterAsLong("alertId");
	Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
    int locationType = (locTypeInteger == null) ? -1 : locTypeInteger.intValue();
    boolean needsUserNodeLog = parameters.isParameterSet("authStatus");
	if(logger.isDebugEnabled())
		logger.debug("Entering method getLocationsForAlert. locationType=" + locTypeInteger 
						+ ", alertId=" + alertId + ", fromDate=" + parameters.getParameterAsObject("fromDate") 
						+ ", toDate=" + parameters.getParameterAsObject("toDate")
						+ ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
	if (alertId == null) {
		logger.warn("getLocationsForAlert() alertId is null");
		return null;
	}

	QueryResult queryResult = new QueryResult();
	queryResult.setTotalRecords(0);
	Map paramAttrMap = (new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus", "alert")).getParamAttributeMap();

	LocationType loc = LocationType.getLocationType(locationType);
	// An unknown location type gives an empty result with a total of 0, not null.
	if (loc == null) {
		logger.error("Invalid locationType in getLocationsForAlert() locationType=" + locTypeInteger 
				+ ", nodeId=" + alertId + ", fromDate=" + parameters.getParameterAsObject("fromDate") 
				+ ", toDate=" + parameters.getParameterAsObject("toDate")
				+ ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
		return queryResult;
	}

	AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	String countQueryStr = loc.getCountQueryString(true);
	String queryStr = loc.getQueryString(true);
	
	// Filtering by authStatus needs the user node log table, joined to the alert through its
	// requestId.
	if (needsUserNodeLog) {
		countQueryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		queryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		// Now add join between USER_NODE_LOG and ALERT
		dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	}
	
	loc.joinDbQueryToLocation(paramAttrMap, parameters, dbQuery, true);

	parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
	parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), dbQuery, false);
	parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), dbQuery);
	parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), dbQuery);
	parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), dbQuery);

	SortObject locationIdSort=loc.getSortObject();
	QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex,
			totalRecords, paramAttrMap, sortList,locationIdSort);
	
	List locationIdList = null;
	if (result != null) {
		// The paged total is copied only when paging was asked for. If it stays 0, the merged
		// result count takes its place later.
		if(fromIndex != null || totalRecords != null)
			queryResult.setTotalRecords(result.getTotalRecords());

		if(result.getTotalRecords() > 0)
			locationIdList = result.getResultList();
	}

	// Note: Sorting has already taken place, so the returned list comes in the sorted order.
	// Now we need to retrieve the details of the locations for this filtered set.
	AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
	
	String finalQueryStr = loc.getFinalQueryString(true);
	finalDBQuery.setQueryString(finalQueryStr);
	finalDBQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	
	parameters.addLongEqualTo("alertId", "alert.templateId", finalDBQuery);
	parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), finalDBQuery, false);
	parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), finalDBQuery);
	parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), finalDBQuery);
	parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), finalDBQuery);
	
	loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, true);
	
	// With no ids from the paged query, the final query has no id filter and covers every matching
	// row.
	if (locationIdList != null)
		loc.addListFilterToFinalDBQuery(finalDBQuery,locationIdList);
	SortObject dateSort = new SortObject("fromDate", false);
	// Both sorts go in at index 0, so the default list ends up as [locationIdSort, dateSort].
	// Location must sort first, because the merge step only joins rows that arrive next to each
	// other.
	if(sortList == null){
		sortList = new ArrayList();
		sortList.add(0, dateSort);
		sortList.add(0, locationIdSort);
	}

	handleSort(paramAttrMap, sortList, finalDBQuery, null);

	List retList = dataAccessMgr.executeDBQuery(finalDBQuery);

	// Query to get the ip-address, city, state and country information
	AlvotoDBQuery locDBQuery = new AlvotoDBQuery();
	
	String locQueryStr = loc.getLocQueryString(true);
	
	loc.joinLocQueryToLocation(paramAttrMap, parameters, locDBQuery, true);
	// The log table is added only to the string here. The join attribute already added to
	// locDBQuery refers to it, so the string must be set before the query runs.
	if (needsUserNodeLog) {
		locQueryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		// Now add join between USER_NODE_LOG and ALERT
		locDBQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	}

	HashMap locationMap = new HashMap();
	// The detail query runs only when ids were found. Without it the map stays empty and no
	// location details are filled in.
	if (locationIdList != null) {
		loc.addListFilterToLocDBQuery(locDBQuery, locationIdList);
		locDBQuery.setQueryString(locQueryStr);
		List retLocList = dataAccessMgr.executeDBQuery(locDBQuery);
		if (retLocList != null) {
			Iterator locIter = retLocList.iterator();
			while (locIter.hasNext()) {
				Object[] arr = (Object[])locIter.next();
				String id = null;
				// Ids may come back as Long or String. The key is always a string so lookups match
				// the same conversion made in the merge step.
				if (arr[0] instanceof Long)
					id = ((Long)arr[0]).toString();
				else
					id = (String)arr[0];
				locationMap.put(id, arr);
			}
		}
	}
	

	queryResult.setHashMapResultList(getHashMapListOfLocationsForAlert(retList, alertId, queryResult, locationMap));
	
	return queryResult;

}



/**
 * Expects each row as nodeId, client type, status, status count, max date, location id. Rows are
 * merged into one LocationUsageResult until the location changes, so the input has to be sorted by
 * location. For example, rows for A, A, B give two results.
 */
private List getHashMapListOfLocationsForAlert(List retList, Long alertId, QueryResult queryResult, HashMap locationMap){

	ArrayList resultList=new ArrayList();
	List lChallengeList = KbaQueries.getChallengeAuthTypes();
	if(retList!=null)
	{
    	LocationUsageResult locationUsageResult = null;
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			Object[] arr = (Object[]) iter.next();
			int ac = 0;

			Long tNodeId = (Long) arr[ac++];
			Integer clientType = (Integer) arr[ac++];
			Integer status = (Integer) arr[ac++];
			Number statusCount = (Number) arr[ac++];
			Date maxDate = (Date) arr[ac++];
			Object id = arr[ac++];
			String locId = null;
			if (id instanceof Long)
				locId = ((Long)id).toString();
			else
				locId = (String)id;

			Object[] locArr = (Object[])locationMap.get(locId);

			String ipAddress = (String)ArrayUtil.findObject(locArr, String.class);
			VCity city = (VCity)ArrayUtil.findObject(locArr, VCity.class);
			VState state = (VState)ArrayUtil.findObject(locArr, VState.class);
			VCountry country = (VCountry)ArrayUtil.findObject(locArr, VCountry.class);
			// Check if location changed
			boolean isLocationChanged = false;

			// A change is judged only on fields this row has. A null ip, city, state or country
			// never starts a new result; it keeps the value from the earlier row.
			if (locationUsageResult != null) {

				if (ipAddress != null) {
					if (locationUsageResult.getIpAddress() == null || !ipAddress.equals(locationUsageResult.getIpAddress())) {
						isLocationChanged = true;					
					}
				}
				if (country != null) {
					if (locationUsageResult.getCountry() == null || !country.getCountryId().equals(locationUsageResult.getCountry().getCountryId())) {
						isLocationChanged = true;					
					}
				}
				if (city != null) {
					if (locationUsageResult.getCity() == null || !city.getCityId().equals(locationUsageResult.getCity().getCityId())) {
						isLocationChanged = true;					
					}
				}
				if (state != null) {
					if (locationUsageResult.getState() == null || !state.getStateId().equals(locationUsageResult.getState().getStateId())) {
						isLocationChanged = true;					
					}
				}
			}

			if (isLocationChanged && locationUsageResult != null) {
				resultList.add(locationUsageResult);
				locationUsageResult=new LocationUsageResult();
			}

			if (locationUsageResult == null) {
				locationUsageResult=new LocationUsageResult();
			}

			if (tNodeId != null)
				locationUsageResult.setNodeId(tNodeId);
			if (ipAddress != null)
				locationUsageResult.setIpAddress(ipAddress);
			if (city != null)
				locationUsageResult.setCity(city);
			if (state != null)
				locationUsageResult.setState(state);
			if (country != null)
				locationUsageResult.setCountry(country);
			if (alertId != null)
				locationUsageResult.setAlertId(alertId);

			locationUsageResult.setAuthStatus(status, statusCount);
			setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);			
			// Keeps the latest date seen across the merged rows.
			if (locationUsageResult.getLastUsedOn() == null)
				locationUsageResult.setLastUsedOn(maxDate);
			else if (locationUsageResult.getLastUsedOn().before(maxDate))
				locationUsageResult.setLastUsedOn(maxDate);
		}
		if (locationUsageResult != null) {
			resultList.add(locationUsageResult);
		}
		// A positive paged count from the caller is kept. Otherwise the total is the number of
		// merged results, not the number of rows.
		if (queryResult.getTotalRecords() <= 0)
			queryResult.setTotalRecords(resultList.size());
	}
	queryResult.setResultList(resultList);	
	ArrayList hmList=new ArrayList();
	Iterator it = resultList.iterator();
	while(it.hasNext()){
		LocationUsageResult lur=(LocationUsageResult)it.next();
	   	HashMap hmResult=new HashMap();
	    hmResult = expandLocationUsageResult(hmResult, lur, false);
	   	hmList.add(hmResult);
	}
    return hmList;
}



/**
 * Pages over distinct alert node ids first, then loads grouped log rows for just those nodes.
 */
public QueryResult getDevicesForAlert(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
		throws AlvotoDBException {

	Long alertId = parameters.getParameterAsLong("alertId");
	if(logger.isDebugEnabled())
		logger.debug("Entering method getDevicesForAlert. alertId=" + alertId 
						+ ", fromDate=" + parameters.getParameter("fromDate") 
						+ ", toDate=" + parameters.getParameter("toDate")
						+ ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
	if (alertId == null) {
		logger.warn("getDevicesForAlert()alertId is empty");
		return null;
	}

	QueryResult queryResult = new QueryResult();
	queryResult.setTotalRecords(0);

	String countQueryStr = "select count(distinct alert.nodeId) " + "FROM VAlert alert";

	List nodeIdList = null;
	// First get the set of nodeId's and apply from-index and to-index conditions if they are non-null
	if (fromIndex != null || totalRecords != null) {
		String queryStr = "select distinct alert.nodeId " + "from VAlert alert";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
		parameters.addInBetweenDate("fromDate", "toDate", "alert.createTime", dbQuery);
		
		QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex,
				totalRecords, this.paramAttrMap, null, null);

		if (result != null) {
			queryResult.setTotalRecords(result.getTotalRecords());

			nodeIdList = result.getResultList();
		}
		
	}

	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    
    UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus", "alert");
    Map paramAttrMap = qb.getParamAttributeMap();
    // The returned string lists extra tables for the FROM clause. It must be appended after
    // VAlert, as done below.
    String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);

    // Now the original query.
	String queryStr = "select userNodeLog.nodeId" 
		+ ", userNodeLog.authClientType" 
		+ ", userNodeLog.authStatus" 
		+ ", count(userNodeLog.authStatus)" 
		+	", alert.createTime" 
			+ " from VCryptTrackerUserNodeLog userNodeLog";

	queryStr += ", VAlert alert";
	queryStr += additionalTables;
	
	dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");

	parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);

	dbQuery.setQueryString(queryStr);

	List retList = null;
	// The detail query runs only when a node id page was fetched. Otherwise the result list is
	// empty.
	if (nodeIdList != null) {
		dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);

		SortObject nodeIdSort=new SortObject("nodeId",false);
		SortObject dateSort = new SortObject("fromDate", false);
		// The default order puts node id first so that rows for one device stay together for the
		// merge.
		if(sortList == null){
			sortList = new ArrayList();
			sortList.add(0, dateSort);
			sortList.add(0, nodeIdSort);
		}


		handleSort(paramAttrMap, sortList, dbQuery, null);

		// Group by every column that is not aggregated, so count(authStatus) is taken per node,
		// client type, status and create time.
		dbQuery.addGroupBy("userNodeLog.nodeId");
		dbQuery.addGroupBy("userNodeLog.authClientType");
		dbQuery.addGroupBy("userNodeLog.authStatus");
		dbQuery.addGroupBy("alert.createTime");

		retList = dataAccessMgr.executeDBQuery(dbQuery);
	}

	queryResult.setHashMapResultList(getHashMapListOfDevicesForAlert(retList, alertId,queryResult));
	
	return queryResult;

}

/**
 * Expects each row as nodeId, client type, status, status count, date. A new AlertUsageResult
 * starts each time nodeId differs from the previous row, so the rows must be ordered by node id.
 */
private List getHashMapListOfDevicesForAlert(List retList, Long alertId, QueryResult queryResult){
 	ArrayList resultList=new ArrayList();
	List lChallengeList = KbaQueries.getChallengeAuthTypes();
	if(retList!=null)
	{
    	AlertUsageResult alertUsageResult = null;
		Iterator iter = retList.iterator();
		while (iter.hasNext()) {
			Object[] arr = (Object[]) iter.next();
			int ac = 0;

			Long nodeId = (Long) arr[ac++];
			Integer clientType = (Integer) arr[ac++];
			Integer status = (Integer) arr[ac++];
			Number statusCount = (Number) arr[ac++];
			Date maxDate = (Date) arr[ac++];

			if (alertUsageResult != null ) {
				if (!nodeId.equals(alertUsageResult.getNodeId())) {
					resultList.add(alertUsageResult);
				    alertUsageResult=new AlertUsageResult();
				}
			}
			else if (alertUsageResult == null) {
				alertUsageResult=new AlertUsageResult();
			}

			alertUsageResult.setNodeId(nodeId);
			alertUsageResult.setAlertId(alertId);

			alertUsageResult.setAuthStatus(status, statusCount);
			setStatusInUsageResult(alertUsageResult, lChallengeList, clientType, status, statusCount);			
			if (alertUsageResult.getLastUsedOn() == null)
				alertUsageResult.setLastUsedOn(maxDate);
			else if (alertUsageResult.getLastUsedOn().before(maxDate))
				alertUsageResult.setLastUsedOn(maxDate);
		}

		if(alertUsageResult != null)
			resultList.add(alertUsageResult);
		
		// Falls back to the merged device count when no paged total was set.
		if (queryResult.getTotalRecords() <= 0)
			queryResult.setTotalRecords(resultList.size());
	}
	queryResult.setResultList(resultList);
	ArrayList hmList=new ArrayList();
	Iterator it = resultList.iterator();
	while(it.hasNext()){
		AlertUsageResult ldr=(AlertUsageResult)it.next();
		HashMap hmResult=new HashMap();
		hmResult = expandAlertUsageResult(hmResult, ldr);
	   	hmList.add(hmResult);
	}
    return hmList;

}



}
