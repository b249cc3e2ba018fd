package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the fraud analyzer chart queries. Each public method assembles a AlvotoDBQuery, runs it
 * paged through the report helpers, and reshapes the raw rows into result beans and hash maps.
 */
public class ChartQueries {
	static Logger logger = Logger.getLogger(ChartQueries.class);
	
	private VCity city = null;
	private VState state = null;
	private VCountry country = null;
	private String ipAddress = null;
	
	/**
	 * These are filters copied onto usage results by setUsageResultParams. nodeId and userId are
	 * copied only when non-null, while the alert id and location values are copied as they are,
	 * null included.
	 */
	private Long nodeId = null;
	private Long alertTemplateId = null;
	private String userId = null;
	
	/**
	 * Usage: this function to get the Usage result for detail module type
	 * @param detailModule
	 * @return the Usage Result
	 */
	private DeviceUsageResult getUsageResult (String detailModule) {
		// "nodeId" and "userId" both give a plain DeviceUsageResult. Any other value, null
		// included, returns null.
		DeviceUsageResult usageResult = null;
		if("nodeId".equals(detailModule)) {
			usageResult = new DeviceUsageResult();
		}
		if("userId".equals(detailModule)) {
			usageResult = new DeviceUsageResult();
		}
		if("alertId".equals(detailModule)) {
			usageResult = new AlertUsageResult();
		}
		if("locationType".equals(detailModule)) {
			usageResult = new LocationUsageResult();
		}
		return usageResult;
	}
	/**
	 * Usage: this function to set the usage result params values.
	 * @param usageResult
	 */
	private void setUsageResultParams(DeviceUsageResult usageResult) {
		// Every subclass passes this check, so nodeId and userId are copied onto alert and
		// location results as well when set. A null argument matches no branch and is ignored.
		if(usageResult instanceof DeviceUsageResult){
			if(nodeId != null)
				((DeviceUsageResult)usageResult).setNodeId(nodeId);
			if(userId != null)
				((DeviceUsageResult)usageResult).setUserId(userId);
		}
		if(usageResult instanceof AlertUsageResult){
			((AlertUsageResult)usageResult).setAlertId(alertTemplateId);			
		}
		if(usageResult instanceof LocationUsageResult){
			((LocationUsageResult)usageResult).setIpAddress(ipAddress);
			((LocationUsageResult)usageResult).setCountry(country);
			((LocationUsageResult)usageResult).setState(state);
			((LocationUsageResult)usageResult).setCity(city);
		}
	}
	/**
	 * Usage : Converts Usage Results to Arraylist of HashMap
	 * @param usageResult
	 * @param hmList
	 */
	private void expandUsageResult(DeviceUsageResult usageResult, ArrayList hmList) {
		// Alert and location results are subclasses of DeviceUsageResult, so they pass this check
		// too. They get a device map here and a second map from their own branch below, which
		// makes two entries in hmList. A null result adds nothing.
		if(usageResult instanceof DeviceUsageResult){
			HashMap hmResult = new HashMap();
			hmList.add(expandDeviceUsageResult(hmResult, ((DeviceUsageResult)usageResult)));
		}
		
		if(usageResult instanceof AlertUsageResult){
			AlertUsageResult alertUsageResult = (AlertUsageResult)usageResult;
			HashMap hmResult = new HashMap();
			hmList.add(expandAlertUsageResult(hmResult, alertUsageResult));
		}
		
		if(usageResult instanceof LocationUsageResult){
			LocationUsageResult locationUsageResult = (LocationUsageResult)usageResult;
			HashMap hmResult = new HashMap();
			hmList.add(expandLocationUsageResult(hmResult, locationUsageResult));
		}
	}
	
	/**
	 * A null array gives null, and an empty one gives an empty array of the same length. Every
	 * element must be a String or null, or the cast throws ClassCastException.
	 */
	protected String[] getParamatersAsStringArray(Object[] objArray) {
		if(objArray != null) {
			String[] strArray = new String[objArray.length];
			for(int i=0; i<objArray.length; i++) {
				strArray[i] = (String)objArray[i];
			}
			return strArray;
		}
		return null;
	}
	
	public QueryResult getDeviceStatusCount (Long deviceId, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getDeviceStatusCount");
		}
		// Keys are report field names and values are query attribute paths. Both date keys point
		// at createTime. The default sort key "nodeId" passed below must stay among the keys.
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		String queryStr = "select userNodeLog.nodeId, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");
		// The having clause is added only for a positive minCount. Zero or a negative value
		// returns every group, however small its count.
		if(minCount > 0)
		dbQuery.addHaving("count(userNodeLog.authStatus)", 10, new Integer(minCount));
		
		// A null status array adds no status filter, so all auth statuses are counted.
		if(status != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Adding status comparison");				
			}
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		
		if(deviceId!= null) {
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);			
		}
		
		// The default sort is on nodeId. The raw rows are [nodeId, count] in select order and are
		// reshaped for pReportType.
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", true));
		return createNodeCountResultList(result, pReportType);
	}
	
	public QueryResult getDeviceNotStatusCount (Long deviceId, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getDeviceNotStatusCount");
		}
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		String queryStr = "select userNodeLog.nodeId, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");
		if(minCount > 0)
		dbQuery.addHaving("count(userNodeLog.authStatus)", 10, new Integer(minCount));
		
		if(status != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Adding status comparison");				
			}
			// This is the inverse of getDeviceStatusCount. Rows whose auth status is in the array
			// are excluded, so the count covers every other status.
			addCompareNotInIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		
		if(deviceId!= null) {
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);			
		}
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", true));
		return createNodeCountResultList(result, pReportType);
	}
	
	public QueryResult getNewDevices (Long deviceId, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getNewDevices");
		}
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "node.nodeId");
		paramAttrMap.put("createDate", "node.createTime");
		paramAttrMap.put("fromDate", "node.createTime");
		paramAttrMap.put("toDate", "node.createTime");
		
		String countQueryStr = "select count(node.nodeId) from VCryptTrackerNode node";
		String queryStr = "select node.nodeId, node.createTime from VCryptTrackerNode node";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "node.createTime", dbQuery);
		
		if(deviceId!= null) {
			dbQuery.addCompare("node.nodeId", 1, deviceId);			
		}
		
		// This uses the plain handleReportQuery, since this query has no group by or having.
		QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", true));
		// A null result, or one without rows, is returned unchanged.
		if(result!= null && result.getResultList()!= null) {
		ArrayList resultList = new ArrayList();
		ArrayList hmResultList = new ArrayList();
		Iterator it = result.getResultList().iterator();
		while(it.hasNext()) {
			// Row order follows the select, [nodeId, createTime]. The casts break if the select
			// list changes.
			Object [] obj = (Object [])it.next();
			Long nodeId = (Long)obj[0];
			Date cTime = (Date)obj[1];
			resultList.add(new NewDeviceResult(nodeId, cTime));
			HashMap hmResult = new HashMap();
			hmResult.put("nodeId", nodeId);
			// The two lists are built in step, one typed and one of maps with the date formatted
			// with its time zone. Entry i in each describes the same device.
			hmResult.put("createDate", DateUtil.getFormattedDateWithTZ(cTime));
			hmResultList.add(hmResult);
		}
		
		result.setResultList(resultList);
		result.setHashMapResultList(hmResultList);
		return result;
		}
		return result;
	}
	
	public QueryResult getLocationStatusCount  (Long countryId, Long stateId, Long cityId, String remoteIPAddr, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getLocationStatusCount");
		}		
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("remoteIPAddr", "userNodeLog.remoteIPAddr");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		paramAttrMap.put("countryId","country.countryId");
		paramAttrMap.put("stateId","state.stateId");
		paramAttrMap.put("cityId","city.cityId");
		
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		// Row layout is remoteIPAddr, country, state, city, count, and
		// createLocationCountResultList reads that order. Keep all three location queries in step.
		String queryStr = "select userNodeLog.remoteIPAddr, country, state, city, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The select returns whole country, state and city entities, so each of their mapped
		// columns is listed here. SQL requires every non-aggregated selected column to be grouped.
		// Adding a column to those beans means adding it here and in the two sibling location
		// queries.
		dbQuery.addGroupBy("userNodeLog.remoteIPAddr");
		dbQuery.addGroupBy("country.countryId");
		dbQuery.addGroupBy("country.countryName");
    	dbQuery.addGroupBy("country.countryCode");
		dbQuery.addGroupBy("country.notes");
		dbQuery.addGroupBy("country.createTime");
		dbQuery.addGroupBy("country.updateTime");
		dbQuery.addGroupBy("country.continent");
		dbQuery.addGroupBy("state.stateId");
		dbQuery.addGroupBy("state.countryId");
		dbQuery.addGroupBy("state.stateCode");
		dbQuery.addGroupBy("state.stateName");
		dbQuery.addGroupBy("state.notes");
		dbQuery.addGroupBy("state.createTime");
		dbQuery.addGroupBy("state.updateTime");
		dbQuery.addGroupBy("city.stateId");
		dbQuery.addGroupBy("city.cityId");
		dbQuery.addGroupBy("city.cityName");
		dbQuery.addGroupBy("city.notes");
		dbQuery.addGroupBy("city.cityCode");
		dbQuery.addGroupBy("city.latitude");
		dbQuery.addGroupBy("city.longitude");
		dbQuery.addGroupBy("city.timezone");
		dbQuery.addGroupBy("city.createTime");
		dbQuery.addGroupBy("city.updateTime");
		
		if(minCount > 0)
		dbQuery.addHaving("count(userNodeLog.authStatus)", 10, new Integer(minCount));
		
		if(logger.isDebugEnabled()) {
			logger.debug("Adding status comparison");				
		}
		addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
				
		// These conditions are the joins. The log row's base address must equal the range start in
		// VIPLocationMap, and that row's ids tie it to one country, state and city. Without them
		// the five-table from clause is a cross product.
		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
        dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
        dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		
		// The place filters apply to the location row rather than the country, state and city
		// aliases. The joins above make the two equal.
		addLongEqualTo(countryId, "location.countryId", dbQuery);	
		addLongEqualTo(stateId, "location.stateId", dbQuery);
		addLongEqualTo(cityId, "location.cityId", dbQuery);
		addCompareIPAddress(remoteIPAddr, "userNodeLog.remoteIPAddr", dbQuery);
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("remoteIPAddr", true));
		return createLocationCountResultList(result, pReportType);
	}
	
	public QueryResult getLocationNotStatusCount (Long countryId, Long stateId, Long cityId, String remoteIPAddr, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getLocationNotStatusCount");
		}		
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("remoteIPAddr", "userNodeLog.remoteIPAddr");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		paramAttrMap.put("countryId","country.countryId");
		paramAttrMap.put("stateId","state.stateId");
		paramAttrMap.put("cityId","city.cityId");
		
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		String queryStr = "select userNodeLog.remoteIPAddr, country, state, city, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.addGroupBy("userNodeLog.remoteIPAddr");
		dbQuery.addGroupBy("country.countryId");
		dbQuery.addGroupBy("country.countryName");
	    dbQuery.addGroupBy("country.countryCode");
		dbQuery.addGroupBy("country.notes");
		dbQuery.addGroupBy("country.createTime");
		dbQuery.addGroupBy("country.updateTime");
		dbQuery.addGroupBy("country.continent");
		dbQuery.addGroupBy("state.stateId");
		dbQuery.addGroupBy("state.countryId");
		dbQuery.addGroupBy("state.stateCode");
		dbQuery.addGroupBy("state.stateName");
		dbQuery.addGroupBy("state.notes");
		dbQuery.addGroupBy("state.createTime");
		dbQuery.addGroupBy("state.updateTime");
		dbQuery.addGroupBy("city.stateId");
		dbQuery.addGroupBy("city.cityId");
		dbQuery.addGroupBy("city.cityName");
		dbQuery.addGroupBy("city.notes");
		dbQuery.addGroupBy("city.cityCode");
		dbQuery.addGroupBy("city.latitude");
		dbQuery.addGroupBy("city.longitude");
		dbQuery.addGroupBy("city.timezone");
		dbQuery.addGroupBy("city.createTime");
		dbQuery.addGroupBy("city.updateTime");
				
		if(minCount > 0)
		dbQuery.addHaving("count(userNodeLog.authStatus)", 10, new Integer(minCount));
		
		// Matching statuses are excluded, the opposite of getLocationStatusCount. Everything else
		// is the same query.
		addCompareNotInIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		
		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
        dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
        dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		
		addLongEqualTo(countryId, "location.countryId", dbQuery);	
		addLongEqualTo(stateId, "location.stateId", dbQuery);
		addLongEqualTo(cityId, "location.cityId", dbQuery);
		
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		addCompareIPAddress(remoteIPAddr, "userNodeLog.remoteIPAddr", dbQuery);
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("remoteIPAddr", true));
		return createLocationCountResultList(result, pReportType);
	}
	
	public QueryResult getLocationMultipleUsers(Long countryId, Long stateId, Long cityId, String remoteIPAddr, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getLocationMultipleUsers");
		}		
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("remoteIPAddr", "userNodeLog.remoteIPAddr");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		paramAttrMap.put("countryId","country.countryId");
		paramAttrMap.put("stateId","state.stateId");
		paramAttrMap.put("cityId","city.cityId");
		
		// This counts matching log rows with count(*), while the main query counts distinct users
		// per address and location group.
		String countQueryStr = "select count(*) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		String queryStr = "select userNodeLog.remoteIPAddr, country, state, city, count(distinct userNodeLog.userId) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.addGroupBy("userNodeLog.remoteIPAddr");
		dbQuery.addGroupBy("country.countryId");
		dbQuery.addGroupBy("country.countryName");
	    dbQuery.addGroupBy("country.countryCode");
		dbQuery.addGroupBy("country.notes");
		dbQuery.addGroupBy("country.createTime");
		dbQuery.addGroupBy("country.updateTime");
		dbQuery.addGroupBy("country.continent");
		dbQuery.addGroupBy("state.countryId");
		dbQuery.addGroupBy("state.stateId");
		dbQuery.addGroupBy("state.stateCode");
		dbQuery.addGroupBy("state.stateName");
		dbQuery.addGroupBy("state.notes");
		dbQuery.addGroupBy("state.createTime");
		dbQuery.addGroupBy("state.updateTime");
		dbQuery.addGroupBy("city.stateId");
		dbQuery.addGroupBy("city.cityId");
		dbQuery.addGroupBy("city.cityName");
		dbQuery.addGroupBy("city.notes");
		dbQuery.addGroupBy("city.cityCode");
		dbQuery.addGroupBy("city.latitude");
		dbQuery.addGroupBy("city.longitude");
		dbQuery.addGroupBy("city.timezone");
		dbQuery.addGroupBy("city.createTime");
		dbQuery.addGroupBy("city.updateTime");
				
		if(minCount > 0)
		dbQuery.addHaving("count(distinct userNodeLog.userId)", 10, new Integer(minCount));
		
		addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);

		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");		
        dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
        dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
        dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		
		addLongEqualTo(countryId, "location.countryId", dbQuery);
		addLongEqualTo(stateId, "location.stateId", dbQuery);
		addLongEqualTo(cityId, "location.cityId", dbQuery);	
		
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
				
		addCompareIPAddress(remoteIPAddr, "userNodeLog.remoteIPAddr", dbQuery);
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("remoteIPAddr", true));
		return createLocationCountResultList(result, pReportType);
	}
}
