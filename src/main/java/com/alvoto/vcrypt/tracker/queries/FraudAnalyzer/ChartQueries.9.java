package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.LocationType;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartQueries {
	static Logger logger = Logger.getLogger(ChartQueries.class);

	/**
	 * Both are static and start null. They must be assigned before any query here runs.
	 */
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptLocationDataAccess locationDataAccess = null;
	private Long nodeId = null;

	/**
	 *  Gets the distinct nodeId's used from the specified location, with a query on VCryptTrackerUserNodeLog
	 *
	 * @param parameters - query parameters such as locationType, locationId, remoteIPAddr, fromDate and toDate
	 * @param fromIndex - the starting index number of the rows to be returned
	 * @param totalRecords - the number of rows to be returned
	 * @param sortList - list of SortObject. This is null typically
	 * @return QueryResult which contains a list of LocationUsageResult and a list of HashMaps
	 * @throws AlvotoDBException - if the database query fails
	 */
	public QueryResult getDevicesForLocation(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {

		// With no locationType, IP is assumed, so an ipAddress then becomes mandatory.
		if(parameters.getParameter("locationType") == null) {
			parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);
		}
		Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
		int locationType = locTypeInteger == null ? -1 : locTypeInteger.intValue();
		Long locationId = parameters.getParameterAsLong("locationId");
		String ipAddress = parameters.getParameter("remoteIPAddr");

		// Returns null rather than an empty QueryResult when neither a location id nor an address
		// is given. An unknown location type further down returns an empty result instead.
		if(locationId == null && StringUtil.isEmpty(ipAddress)) {
			logger.warn("getDevicesForLocation() both locationId and ipAddress is null");
			return null;
		}

		Date fromDate = parameters.getParameterAsDate("fromDate");

		Date toDate = parameters.getParameterAsDate("toDate");

		if(logger.isDebugEnabled()) {
			logger.debug("Entering method getDevicesForLocation. locationType=" + locationType + ", locationId=" + locationId +
					", ipAddress=" + ipAddress + ", fromDate=" + fromDate + ", toDate=" + toDate +
					", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
		}

		if(locationType == IAlvotoConstants.LOCATION_TYPE_IP && StringUtil.isEmpty(ipAddress)) {
			logger.warn("IpAddress is null getDevicesForLocation(). locationType=" + locationType + ", locationId=" + locationId +
				", ipAddress=" + ipAddress + ", fromDate=" + fromDate + ", toDate=" + toDate +
				", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
			return null;
		}

		// create queryresults start off with empty list and totalRecords=0
		QueryResult queryResult = new QueryResult();
		queryResult.setTotalRecords(0);

		Map paramAttrMap = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus").getParamAttributeMap();

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String countQueryStr = "select count(distinct userNodeLog.nodeId) FROM VCryptTrackerUserNodeLog userNodeLog";

		String queryStr = "select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog";

		AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
		String finalQueryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime, userNodeLog.baseIPAddr from VCryptTrackerUserNodeLog userNodeLog";

		SortObject nodeIdSort = new SortObject("nodeId", false);
		SortObject dateSort = new SortObject("fromDate", false);

		LocationType loc = LocationType.getLocationType(locationType);
		if(loc == null) {
			logger.error("Invalid locationType in getDevicesForLocation() locationType=" + locationType + ", locationId=" + locationId +
					", ipAddress=" + ipAddress + ", fromDate=" + fromDate + ", toDate=" + toDate +
					", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
			return queryResult;
		}
		LocationUsageResult canonicalResult = new LocationUsageResult();
		if(locationId != null || !StringUtil.isEmpty(ipAddress)) {
			loc.resolveLocation(locationDataAccess, locationId, ipAddress, canonicalResult);
		}

		// The same location tables and filters go into both the paging query and the detail query,
		// so the page of node ids and the detail rows cover the same records.
		countQueryStr += loc.getAdditionalTablesForFilterByLocation();
		queryStr += loc.getAdditionalTablesForFilterByLocation();
		loc.filterByLocation(paramAttrMap, parameters, dbQuery);

		finalQueryStr += loc.getAdditionalTablesForFilterByLocation();
		loc.filterByLocation(paramAttrMap, parameters, finalDBQuery);

		// Called once per query because it adds its compare clauses to the query it is given. Each
		// query needs its own join conditions as well as the table suffix.
		String additionalTables = getAdditionalTablesForDevice(dbQuery, parameters);
		countQueryStr += additionalTables;
		queryStr += additionalTables;

		additionalTables = getAdditionalTablesForDevice(finalDBQuery, parameters);
		finalQueryStr += additionalTables;

		parameters.addLongEqualTo("nodeId", (String) paramAttrMap.get("nodeId"), dbQuery);
		parameters.addLongEqualTo("nodeId", (String) paramAttrMap.get("nodeId"), finalDBQuery);

		List nodeIdList = null;
		// The distinct-nodeId query runs only when paging is asked for. Otherwise nodeIdList stays
		// null and the detail query is not restricted to a page.
		if(fromIndex != null || totalRecords != null) {
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, nodeIdSort);
			if(result != null) {
				queryResult.setTotalRecords(result.getTotalRecords());
				nodeIdList = result.getResultList();
			}
		}

		finalDBQuery.setQueryString(finalQueryStr);

		if(nodeIdList != null) {
			// Limits the detail rows to the devices of the current page.
			finalDBQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
		}
		// Default order is nodeId, then fromDate. Each add(0, ...) inserts at the head, so
		// nodeIdSort is added last to end up first. The grouping loop below depends on nodeId
		// coming first.
		if(sortList == null) {
			sortList = new ArrayList();
			sortList.add(0, dateSort);
			sortList.add(0, nodeIdSort);
		}
		handleSort(paramAttrMap, sortList, finalDBQuery, null);

		// Every non-aggregated column of the select list is grouped, so each row counts one status
		// for one device, client type, create time and base address.
		finalDBQuery.addGroupBy("userNodeLog.nodeId");
		finalDBQuery.addGroupBy("userNodeLog.authClientType");
		finalDBQuery.addGroupBy("userNodeLog.authStatus");
		finalDBQuery.addGroupBy("userNodeLog.createTime");
		finalDBQuery.addGroupBy("userNodeLog.baseIPAddr");

		// one LocationUsageResult per device, built from the grouped rows
		ArrayList resultList = new ArrayList();
		List retList = dataAccessMgr.executeDBQuery(finalDBQuery);

		// get the set of challenge authClientTypes.
		List lChallengeList = KbaQueries.getChallengeAuthTypes();

		if(retList != null) {
			LocationUsageResult locationUsageResult = null;

			Iterator iter = retList.iterator();
			while(iter.hasNext()) {
				// Column order must match the select list of finalQueryStr: nodeId,
				// authClientType, authStatus, count, createTime, baseIPAddr.
				Object[] arr = (Object[]) iter.next();
				int ac = 0;
				Long nodeId = (Long) arr[ac++];
				Integer clientType = (Integer) arr[ac++];
				Integer status = (Integer) arr[ac++];
				Number statusCount = (Number) arr[ac++];
				Date maxDate = (Date) arr[ac++];
				String baseIPAddr = (String) arr[ac++];

				// Rows of one device must arrive back to back, because a new result starts each
				// time the nodeId changes. A caller's sortList that does not order by nodeId first
				// can split one device across several results.
				if(locationUsageResult != null && !nodeId.equals(locationUsageResult.getNodeId())) {
					// put the previous one in the ret list...
					resultList.add(locationUsageResult);
					locationUsageResult = new LocationUsageResult();
				}
				else if (locationUsageResult == null) {
					locationUsageResult = new LocationUsageResult();
				}
				if(locationId == null && StringUtil.isEmpty(ipAddress)) {
					loc.resolveLocationForBaseIPAddress(locationDataAccess, baseIPAddr, canonicalResult);
				}
				locationUsageResult.setNodeId(nodeId);
				// Every result copies its location from the single canonicalResult, which is
				// shared by all devices and overwritten when it is resolved from a row's base
				// address.
				locationUsageResult.setIpAddress(canonicalResult.getIpAddress());
				locationUsageResult.setCountry(canonicalResult.getCountry());
				locationUsageResult.setState(canonicalResult.getState());
				locationUsageResult.setCity(canonicalResult.getCity());
				locationUsageResult.setAuthStatus(status, statusCount);

				setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);

				// Keeps the latest createTime seen across all rows of the device, since createTime
				// is grouped and each row carries only its own time.
				if(locationUsageResult.getLastUsedOn() == null) {
					locationUsageResult.setLastUsedOn(maxDate);
				}
				else if(locationUsageResult.getLastUsedOn().before(maxDate)) {
					locationUsageResult.setLastUsedOn(maxDate);
				}
			}
			// add the last one
			if(locationUsageResult != null) {
				resultList.add(locationUsageResult);
			}

			// fall back to the number of results when no count was obtained
			if(queryResult.getTotalRecords() <= 0 ) {
				queryResult.setTotalRecords(resultList.size());
			}
		}
		queryResult.setResultList(resultList);

		ArrayList hmList = new ArrayList();
		Iterator it = resultList.iterator();
		while(it.hasNext()) {
			LocationUsageResult lur = (LocationUsageResult) it.next();
			HashMap hmResult = new HashMap();

			hmList.add(expandLocationUsageResult(hmResult, lur, false));
		}
		queryResult.setHashMapResultList(hmList);

    	return queryResult;
    }

	/**
	 * Adds the device type and external device id filters when those parameters are present. Only
	 * then does it join VCryptTrackerNode on nodeId and return its table suffix; otherwise it
	 * returns "". The suffix begins with a comma because it is appended to an existing FROM list.
	 */
	private String getAdditionalTablesForDevice(AlvotoDBQuery dbQuery, QueryParameters parameters) {
		String additionalTables = "";
		boolean addDeviceTypeTemplate = false;
		addDeviceTypeTemplate = parameters.addCompareIntegerArray("device", "vTrackerNode.deviceType", dbQuery);

		boolean extDeviceIdTemplate = false;
		extDeviceIdTemplate = parameters.addCompareStringIgnoreCase("extDeviceId", "vTrackerNode.externalDeviceId", dbQuery);

		if(addDeviceTypeTemplate || extDeviceIdTemplate) {
			dbQuery.addCompareAttributes("userNodeLog.nodeId", 1, "vTrackerNode.nodeId");
			additionalTables += ", VCryptTrackerNode vTrackerNode ";
		}
		return additionalTables;
	}
	
    /**
     * Builds a fresh parameter map from the arguments; statusList becomes the authStatus filter.
     */
    public QueryResult getDevicesForLocation(int locationType, Long locationId, String ipAddress, Integer[] statusList, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
    	HashMapQueryParameters queryParams = new HashMapQueryParameters(new HashMap());
    	queryParams.setParameter("locationType", new Integer(locationType));
    	queryParams.setParameter("locationId", locationId);
    	queryParams.setParameter("remoteIPAddr", ipAddress);
    	queryParams.setParameter("fromDate", from);
    	queryParams.setParameter("toDate", to);
    	queryParams.setParameter("authStatus", statusList);
    	return getDevicesForLocation(queryParams, fromIndex, totalRecords, sortList);
    }

    /**
     * Returns the user ids of log rows whose remoteIPAddr falls between the cluster's fromIPAddr
     * and toIPAddr. There is no distinct, so a user appears once per matching row. Returns null on
     * a null list or on any exception.
     */
    public String[] getUsersFromCluster(String clusterLabel){
      if(logger.isDebugEnabled())
        logger.debug("Entering method getUsersFromCluster");

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString("select userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog, VIPCluster cluster");

      if(logger.isDebugEnabled())
        logger.debug("Adding label comparison");
      dbQuery.addCompare("cluster.label", 1, clusterLabel);

      if(logger.isDebugEnabled())
        logger.debug("Adding ip range check");
      dbQuery.addCompareAttributes("userNodeLog.remoteIPAddr", 9, "cluster.fromIPAddr");
      dbQuery.addCompareAttributes("userNodeLog.remoteIPAddr", 7, "cluster.toIPAddr");

      List retList;
      try {
        if(logger.isDebugEnabled())
          logger.debug("Executing database query");
        retList = dataAccessMgr.executeDBQuery(dbQuery);

        if(retList == null){
          if(logger.isDebugEnabled())
            logger.debug("Got null for list");
          return null;
        } else {
          return AlvotoUtil.listToStringArray(retList);
        }

      } catch (Exception e) {
        logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        return null;
      }
    }
    
    /**
     * Same range match as getUsersFromCluster, but it returns node ids reached through
     * nodeHistoryId. There is one entry per matching log row.
     */
    public Long[] getDevicesFromCluster(String clusterLabel){
      if(logger.isDebugEnabled())
        logger.debug("Entering method getDevicesFromCluster");
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString("select nodeHistory.nodeId from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNodeHistory nodeHistory, VIPCluster cluster");

      if(logger.isDebugEnabled())
        logger.debug("Adding label comparison");
      dbQuery.addCompare("cluster.label", 1, clusterLabel);

      if(logger.isDebugEnabled())
        logger.debug("Adding nodeHistory id comparison");
      dbQuery.addCompareAttributes("userNodeLog.nodeHistoryId", 1, "nodeHistory.nodeHistoryId");

      if(logger.isDebugEnabled())
        logger.debug("Adding ip range check");
      dbQuery.addCompareAttributes("userNodeLog.remoteIPAddr", 9, "cluster.fromIPAddr");
      dbQuery.addCompareAttributes("userNodeLog.remoteIPAddr", 7, "cluster.toIPAddr");

      List retList;
      try {
        if(logger.isDebugEnabled())
          logger.debug("Executing database query");
        retList = dataAccessMgr.executeDBQuery(dbQuery);

        if(retList == null){
          if(logger.isDebugEnabled())
            logger.debug("Got null for list");
          return null;
        } else {
          return AlvotoUtil.listToLongArray(retList);
        }

      } catch (Exception e) {
        logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        return null;
      }
  }

  /**
   * Looks up the labels of the group's clusters, then runs one user query per label. If any
   * cluster lookup returns null, Arrays.asList throws, and the catch turns that into null for the
   * whole group.
   */
  public String[] getUsersFromClusterGroup(String clusterGroupLabel){
    if(logger.isDebugEnabled())
      logger.debug("Entering method getUsersFromClusterGroup");

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString("select cluster.label from VIPCluster cluster, VIPClusterGroup clusterGroup, VIPClusterGroupMap clusterGroupMap");

    if(logger.isDebugEnabled())
      logger.debug("Adding label comparison");
    dbQuery.addCompare("clusterGroup.label", 1, clusterGroupLabel);

    if(logger.isDebugEnabled())
      logger.debug("Adding cluster to clustergroup mappings");
    dbQuery.addCompareAttributes("clusterGroup.clusterGroupId", 1, "clusterGroupMap.clusterGroupId");
    dbQuery.addCompareAttributes("cluster.clusterId", 1, "clusterGroupMap.clusterId");

    List retList;
    try {
      if(logger.isDebugEnabled())
        logger.debug("Executing database query");
      retList = dataAccessMgr.executeDBQuery(dbQuery);

      if(retList == null){
        if(logger.isDebugEnabled())
          logger.debug("Got null for list");
        return null;
      } else {
        ArrayList allUsers = new ArrayList();
        for(int i=0; i<retList.size(); i++){
          String label = (String) retList.get(i);
          String[] temp = getUsersFromCluster(label);
          List tmpList = Arrays.asList(temp);
          allUsers.addAll(tmpList);
        }
        return AlvotoUtil.listToStringArray(allUsers);
      }

    } catch (Exception e) {
      logger.error("Caught exception while attempting query: " + e.getMessage(), e);
      return null;
    }
  }
  
  /**
   * Like getUsersFromClusterGroup, but it collects node ids. A null from any cluster lookup
   * likewise makes the whole result null.
   */
  public Long[] getDevicesFromClusterGroup(String clusterGroupLabel){
    if(logger.isDebugEnabled())
      logger.debug("Entering method getDevicesFromClusterGroup");

    AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    dbQuery.setQueryString("select cluster.label from VIPCluster cluster, VIPClusterGroup clusterGroup, VIPClusterGroupMap clusterGroupMap");

    if(logger.isDebugEnabled())
      logger.debug("Adding label comparison");
    dbQuery.addCompare("clusterGroup.label", 1, clusterGroupLabel);

    if(logger.isDebugEnabled())
      logger.debug("Adding cluster to clustergroup mappings");
    dbQuery.addCompareAttributes("clusterGroup.clusterGroupId", 1, "clusterGroupMap.clusterGroupId");
    dbQuery.addCompareAttributes("cluster.clusterId", 1, "clusterGroupMap.clusterId");

    List retList;
    try {
      if(logger.isDebugEnabled())
        logger.debug("Executing database query");
      retList = dataAccessMgr.executeDBQuery(dbQuery);

      if(retList == null){
        if(logger.isDebugEnabled())
          logger.debug("Got null for list");
        return null;
      } else {
        ArrayList allDevices = new ArrayList();
        for(int i=0; i<retList.size(); i++){
          String label = (String) retList.get(i);
          Long[] temp = getDevicesFromCluster(label);
          List tmpList = Arrays.asList(temp);
          allDevices.addAll(tmpList);
        }
        return AlvotoUtil.listToLongArray(allDevices);
      }

    } catch (Exception e) {
      logger.error("Caught exception while attempting query: " + e.getMessage(), e);
      return null;
    }
  }

}
