package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.LocationType;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartQueries {
    static Logger logger = Logger.getLogger(ChartQueries.class);

    protected static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptLocationDataAccess locationDataAccess = null;

    private String userId = null;

    private String queryStr = null;

    /**
     * Lists the users seen at a location, with their authentication status counts and last use.
     */
    public QueryResult getUsersForLocation(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {

        // With no locationType the IP type is assumed. A caller that sends only locationId must
        // also send a non-IP type, or the IP check below returns null.
        if (parameters.getParameter("locationType") == null)
            parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);

        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        int locationType = (locTypeInteger == null)?-1:locTypeInteger.intValue();

        Long locationId = parameters.getParameterAsLong("locationId");
        String ipAddress = parameters.getParameter("remoteIPAddr");
        // With neither locationId nor an IP address the method returns null rather than an empty
        // result.
        if(locationId == null && StringUtil.isEmpty(ipAddress)) {
            logger.warn("getUsersForLocation() both locationId and ipAddress is null");
            return null;
        }

        Date fromDate = parameters.getParameterAsDate("fromDate");
        Date toDate = parameters.getParameterAsDate("toDate");

        if(logger.isDebugEnabled())
            logger.debug("Entering method getUsersForLocation. locationType="+locationType+", locationId="+locationId+", ipAddress="+ipAddress+", fromDate="+fromDate+", toDate="+toDate+", fromIndex="+fromIndex+", totalRecords="+totalRecords);

        if(locationType == IAlvotoConstants.LOCATION_TYPE_IP && StringUtil.isEmpty(ipAddress)) {
            logger.warn("IpAddress is null getUsersForLocation(). locationType="+locationType+", locationId="+locationId+", ipAddress="+ipAddress+", fromDate="+fromDate+", toDate="+toDate+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
            return null;
        }

        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);

        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
        Map paramAttrMap = qb.getParamAttributeMap();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String countQueryStr = "select count(distinct userNodeLog.userId) FROM VCryptTrackerUserNodeLog userNodeLog";
        String queryStr =      "select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog";

        AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
        String finalQueryStr =  "select userNodeLog.userId, userNodeLog.loginId, userNodeLog.groupId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime, userNodeLog.baseIPAddr from VCryptTrackerUserNodeLog userNodeLog";

        SortObject userIdSort = new SortObject("userId", true);
        SortObject dateSort = new SortObject("fromDate", false);

        // filter for loginId which can not be null
        dbQuery.addCompare("userNodeLog.loginId", 6, null);

        LocationType loc = LocationType.getLocationType(locationType);
        if(loc == null) {
            logger.error("Invalid locationType in getUsersForLocation() locationType="+locationType+", locationId="+locationId+", ipAddress="+ipAddress+", fromDate="+fromDate+", toDate="+toDate+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
            // An unknown location type gives an empty result with total 0, not null.
            return queryResult;
        }

        // resolve location here
        LocationUsageResult canonicalResult = new LocationUsageResult();
        if( !(locationId == null && StringUtil.isEmpty(ipAddress) ) )
            loc.resolveLocation(locationDataAccess, locationId, ipAddress, canonicalResult);

        // The same location tables and filters go on both the paging query and the final query.
        // The page of user IDs and the detail rows then come from the same filtered set.
        countQueryStr += loc.getAdditionalTablesForFilterByLocation();
        queryStr += loc.getAdditionalTablesForFilterByLocation();
        loc.filterByLocation(paramAttrMap, parameters, dbQuery);

        finalQueryStr += loc.getAdditionalTablesForFilterByLocation();
        loc.filterByLocation(paramAttrMap, parameters, finalDBQuery);

        // picks up various other parameters
        parameters.addStringEqualTo("userId", (String) paramAttrMap.get("userId"),dbQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        parameters.addCompareString("loginId", (String) paramAttrMap.get("loginId") , dbQuery, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        parameters.addCompareObjectArray("adminGroupId", (String) paramAttrMap.get("adminGroupId") , dbQuery);

        parameters.addStringEqualTo("userId", (String) paramAttrMap.get("userId"),finalDBQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        parameters.addCompareString("loginId", (String) paramAttrMap.get("loginId") , finalDBQuery, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        parameters.addCompareObjectArray("adminGroupId", (String) paramAttrMap.get("adminGroupId") , finalDBQuery);

        // paging to fetch the required number of records (page size)
        List userIdList = null;
        // Paging runs only when fromIndex or totalRecords is given. Otherwise userIdList stays
        // null and the final query returns every matching user.
        if(fromIndex != null || totalRecords != null) {
            QueryResult result = handleReportQuery( dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, userIdSort );
            if(result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                userIdList = result.getResultList();
            }
        }

        // now fetch remaining data and shape the query result appropriately
        finalDBQuery.setQueryString(finalQueryStr);
        // The IN filter limits the detail rows to the user IDs of the requested page.
        if(userIdList != null)
            finalDBQuery.addInList("userNodeLog.userId", 11, userIdList);

        // The default sort is userId, then fromDate. Inserting each at index 0 leaves userIdSort
        // first.
        if(sortList == null)
        {
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, userIdSort);
        }
        handleSort(paramAttrMap,sortList, finalDBQuery, null);

        // Every non-aggregate column is grouped, so count(authStatus) is per user, status, client
        // type and createTime. One user therefore yields several rows, which the loop below
        // merges.
        finalDBQuery.addGroupBy("userNodeLog.userId");
        finalDBQuery.addGroupBy("userNodeLog.loginId");
        finalDBQuery.addGroupBy("userNodeLog.groupId");
        finalDBQuery.addGroupBy("userNodeLog.authClientType");
        finalDBQuery.addGroupBy("userNodeLog.authStatus");
        finalDBQuery.addGroupBy("userNodeLog.createTime");
        finalDBQuery.addGroupBy("userNodeLog.baseIPAddr");

        ArrayList<LocationUsageResult> resultList = new ArrayList<LocationUsageResult>();
        List retList = dataAccessMgr.executeDBQuery(finalDBQuery);
        List lChallengeList = KbaQueries.getChallengeAuthTypes();

        if (retList != null) {
            // A LinkedHashMap keeps users in the order they first appear in the sorted rows.
            LinkedHashMap<String,LocationUsageResult> retMap = new LinkedHashMap<String, LocationUsageResult>();
            LocationUsageResult locationUsageResult = null;
            Iterator iter = retList.iterator();

            // rows are merged into one result per user
            while (iter.hasNext()) {
                // The column order here must match finalQueryStr. A column added there also needs
                // a read here and a matching addGroupBy.
                Object[] arr = (Object[]) iter.next();
                int ac = 0;
                String userId = (String) arr[ac++];
                String loginId = (String) arr[ac++];
                String groupId = (String) arr[ac++];
                Integer clientType = (Integer) arr[ac++];
                Integer status =  (Integer) arr[ac++];
                Number statusCount = (Number) arr[ac++];
                Date maxDate = (Date) arr[ac++];
                String baseIPAddr = (String) arr[ac++];

                // A user's later rows overwrite the single-valued fields, so the last row's
                // loginId and groupId are kept.
                locationUsageResult = retMap.get(userId);
                if(locationUsageResult == null) {
                    locationUsageResult = new LocationUsageResult();
                    retMap.put(userId, locationUsageResult);
                }

                // resolve location information from the logged base IP address
                if(locationId == null && StringUtil.isEmpty(ipAddress))
                    loc.resolveLocationForBaseIPAddress(locationDataAccess, baseIPAddr, canonicalResult);

                // The location fields come from canonicalResult, which was resolved once before
                // the query, so every user gets the same location.
                locationUsageResult.setIpAddress(canonicalResult.getIpAddress());
                locationUsageResult.setLoginId(loginId);
                locationUsageResult.setUserId(userId);
                locationUsageResult.setGroupId(groupId);
                locationUsageResult.setCountry(canonicalResult.getCountry());
                locationUsageResult.setState(canonicalResult.getState());
                locationUsageResult.setCity(canonicalResult.getCity());
                locationUsageResult.setAuthStatus(status, statusCount);

                setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);
                // lastUsedOn ends as the latest createTime across all of the user's rows.
                if(locationUsageResult.getLastUsedOn() == null)
                    locationUsageResult.setLastUsedOn(maxDate);
                else if(locationUsageResult.getLastUsedOn().before(maxDate))
                    locationUsageResult.setLastUsedOn(maxDate);
            }

            resultList.addAll(retMap.values());
            // When paging ran, its distinct-user count is kept. Otherwise, or when that count was
            // 0, the total is the number of merged users.
            if (queryResult.getTotalRecords()<=0) {
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        // Each result is also copied into a HashMap, in the same order as resultList.
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext()){
            LocationUsageResult lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandLocationUsageResult(hmResult, lur));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }


    public QueryResult getUsersForFingerprint(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        String methodName = "ChartQueries::getUserForFingerprint:: ";

        Long browserFingerprintId = parameters.getParameterAsLong("browserFPrintId");
        Long digitalFingerprintId = parameters.getParameterAsLong("digitalFPrintId");

        if(logger.isDebugEnabled())
            logger.debug(methodName+"- Entering method getDevicesForFingerprint. browserFingerprintId="+browserFingerprintId+", digitalFingerprintId="+digitalFingerprintId+", fromDate="+parameters.getParameter("fromDate")+", toDate="+parameters.getParameter("toDate")+", fromIndex="+fromIndex+", totalRecords="+totalRecords);

        if((browserFingerprintId == null) && (digitalFingerprintId==null)) {
            logger.warn(methodName + "- both browserFingerprintId and digitalFingerprintId are empty");
            return null;
        }


        Long fingerprintId = null;
        String fingerprintQueryStr = null;

        // When both fingerprints are given, the browser fingerprint is used and the digital one is
        // ignored.
        if (browserFingerprintId != null){
            fingerprintId = browserFingerprintId;
            fingerprintQueryStr = "userNodeLog.fingerPrintId";
        } else {
            fingerprintId = digitalFingerprintId;
            fingerprintQueryStr = "userNodeLog.digitalFingerPrintId";
        }

        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);

        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
        Map paramAttrMap = qb.getParamAttributeMap();

        String countQueryStr = "select count(distinct userNodeLog.userId) FROM VCryptTrackerUserNodeLog userNodeLog";
        List userIdList = null;

        // This paging query repeats the fingerprint and loginId filters of the final query so the
        // page count and the detail rows agree.
        if(fromIndex != null || totalRecords != null) {
            String queryStr = "select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.addCompare("userNodeLog.loginId", 6, null);
            dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
            qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);

            QueryResult result = handleReportQuery( dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true) );
            if(result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                userIdList = result.getResultList();
            }
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String additionalTables = qb.buildUserNodeLogQuery( parameters, dbQuery, false, true);

        // This select has no baseIPAddr column, so its seven columns match what
        // getDeviceUsageQueryResultForUsers reads.
        String queryStr =  "select userNodeLog.userId, userNodeLog.loginId, userNodeLog.groupId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog"+additionalTables;
        dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        dbQuery.setQueryString(queryStr);
        if(userIdList != null)
            dbQuery.addInList("userNodeLog.userId", 11, userIdList);

        handleSort( paramAttrMap, sortList, dbQuery, new SortObject("userId", true) );

        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");

        List retList = dataAccessMgr.executeDBQuery(dbQuery);

        queryResult = getDeviceUsageQueryResultForUsers(queryResult, retList, fingerprintId, null);
        return queryResult;
    }

    /**
     * Merges the grouped log rows into one DeviceUsageResult per user and adds registration data
     * from the user-device map. Each row must hold exactly seven columns in the order userId,
     * loginId, groupId, authClientType, authStatus, count, createTime.
     */
    private QueryResult getDeviceUsageQueryResultForUsers(QueryResult queryResult, List retList, Long fingerprintId, Long nodeId) throws AlvotoDBException  {
        ArrayList<DeviceUsageResult> resultList = new ArrayList<DeviceUsageResult>();
        if (retList != null) {
            LinkedHashMap<String,DeviceUsageResult> retMap = new LinkedHashMap<String, DeviceUsageResult>();
            HashMap<String, VTUserDeviceMap> lMap = null;

            // The device-map lookup runs only when there are usage rows.
            if (retList.size() > 0){
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString("select userDeviceMap, vtUser.extUserId from VTUserDeviceMap userDeviceMap, VTUser vtUser");
                dbQuery.addCompareAttributes("userDeviceMap.userId", 1, "vtUser.localUserId");
                dbQuery.addCompare("userDeviceMap.nodeId", 1, nodeId);
                dbQuery.addOrderByDesc("userDeviceMap.mapId");

                List deviceUserMapList =dataAccessMgr.executeDBQuery(dbQuery);

                // With no mappings lMap stays null, and every user is reported as not registered
                // with an empty friendly name.
                if(deviceUserMapList!=null && deviceUserMapList.size() > 0) {
                    lMap = new HashMap<String, VTUserDeviceMap>();
                    Iterator iter = deviceUserMapList.iterator();
                    while(iter.hasNext()) {
                        Object[] arr = (Object[]) iter.next();
                        int ac = 0;
                        VTUserDeviceMap userDeviceMap = (VTUserDeviceMap) arr[ac++];
                        String userId = (String) arr[ac++];
                        // The map is keyed by the external user ID so it matches
                        // userNodeLog.userId. The rows arrive by mapId descending and a later put
                        // replaces an earlier one, so the lowest mapId for a user is kept: mapIds
                        // 9 then 4 leave entry 4.
                        lMap.put(userId, userDeviceMap);
                    }
                }
            }

            DeviceUsageResult deviceUsageResult = null;
            List lChallengeList = KbaQueries.getChallengeAuthTypes();
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Object[] arr = (Object[]) iter.next();
                int ac = 0;
                String userId = (String) arr[ac++];
                String loginId = (String) arr[ac++];
                String groupId = (String) arr[ac++];
                Integer clientType = (Integer) arr[ac++];
                Integer status =  (Integer) arr[ac++];
                Number statusCount = (Number) arr[ac++];
                Date maxDate = (Date) arr[ac++];
                deviceUsageResult = retMap.get(userId);
                if(deviceUsageResult == null) {
                    deviceUsageResult = new DeviceUsageResult();
                    retMap.put(userId, deviceUsageResult);
                }

                deviceUsageResult.setFingerprintId(fingerprintId);
                deviceUsageResult.setNodeId(nodeId);
                deviceUsageResult.setLoginId(loginId);
                deviceUsageResult.setUserId(userId);
                deviceUsageResult.setGroupId(groupId);
                deviceUsageResult.setAuthStatus(status, statusCount);

                setStatusInUsageResult(deviceUsageResult, lChallengeList, clientType, status, statusCount);

                if(deviceUsageResult.getLastUsedOn() == null)
                    deviceUsageResult.setLastUsedOn(maxDate);
                else if(deviceUsageResult.getLastUsedOn().before(maxDate))
                    deviceUsageResult.setLastUsedOn(maxDate);


                boolean isRegistered = false;
                String userFriendlyName = "";
                if (lMap!=null){
                    VTUserDeviceMap vtUserDeviceMap = lMap.get(userId);
                    if (vtUserDeviceMap!=null){
                        isRegistered = vtUserDeviceMap.getIsSecure();
                        // A null friendly name is reported as an empty string.
                        userFriendlyName = (vtUserDeviceMap.getFriendlyName()==null)? userFriendlyName: vtUserDeviceMap.getFriendlyName();
                    }
                }
                deviceUsageResult.setIsRegistered(isRegistered);
                deviceUsageResult.setFriendlyName(userFriendlyName);
            }

            resultList.addAll(retMap.values());
            // As with locations, the paging count is kept when positive. Otherwise the merged user
            // count is used.
            if (queryResult.getTotalRecords()<=0) {
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext()){
            DeviceUsageResult ldr = (DeviceUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandDeviceUsageResult(hmResult, ldr ));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

}
