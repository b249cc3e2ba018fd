package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.LocationType;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Builds the device, user and location usage reports used by the fraud analyzer.
public class ChartQueries {
    public QueryResult getDevicesForUser(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        String userId = parameters.getParameter("userId");
        String loginId = parameters.getParameter("loginId");
        if (logger.isDebugEnabled())
            logger.debug("Entering method getDevicesForUser. userId=" + userId + ", loginId=" + loginId + ", fromDate=" + parameters.getParameter("fromDate") + ", toDate=" + parameters.getParameter("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // Without a user key the report cannot be scoped, so this returns null rather than an
        // empty result, unlike the zero-record QueryResult returned further down.
        if (StringUtil.isEmpty(userId) && StringUtil.isEmpty(loginId)) {
            logger.warn("getDevicesForUser() both userId and loginId are empty");
            return null;
        }
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
        AlvotoDBQuery dbQuery = null;
        Map paramAttrMap = qb.getParamAttributeMap();
        String countQueryStr = "select count(distinct userNodeLog.nodeId) FROM VCryptTrackerUserNodeLog userNodeLog";
        List nodeIdList = null;
        // Paging is a two-step process. First a page of distinct node ids is selected and counted,
        // then the detail query is limited to that page, so the page size counts devices, not
        // status rows.
        if (fromIndex != null || totalRecords != null) {
            String queryStr = "select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog";
            dbQuery = new AlvotoDBQuery();
            String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            countQueryStr += additionalTables;
            queryStr += additionalTables;
            QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", false));
            if (result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                nodeIdList = result.getResultList();
            }
        }
        List lChallengeList = KbaQueries.getChallengeAuthTypes();
        String queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog";
        dbQuery = new AlvotoDBQuery();
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        queryStr += additionalTables;
        dbQuery.setQueryString(queryStr);
        if (nodeIdList != null) {
            // Applied only when paging was requested. Otherwise every matching node is returned.
            dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
        }
        SortObject nodeIdSort = new SortObject("nodeId", false);
        SortObject dateSort = new SortObject("fromDate", false);
        if (sortList == null) {
            sortList = new ArrayList();
            // Inserting at index 0 in reverse order leaves nodeId as the primary sort and fromDate
            // as the secondary one. The grouping loop below depends on nodeId coming first.
            sortList.add(0, dateSort);
            sortList.add(0, nodeIdSort);
        }
        handleSort(paramAttrMap, sortList, dbQuery, null);
        // The grouping yields one row per node, client type, status and create time. Each row
        // carries the count for that combination.
        dbQuery.addGroupBy("userNodeLog.nodeId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");
        ArrayList resultList = new ArrayList();
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        if (retList != null) {
            VTUser vtUser = null;
            // userId takes precedence over loginId for the lookup. When the user is found, both
            // values are replaced with the stored ones, so every result carries a consistent pair.
            if (userId != null)
                vtUser = trackerDataAccess.getVTUserByExtUserId(userId);
            else if (loginId != null)
                vtUser = trackerDataAccess.getVTUserByLoginId(loginId);
            if (vtUser != null) {
                userId = vtUser.getExtUserId();
                loginId = vtUser.getLoginId();
            }
            HashMap lMap = null;
            // The registration map is loaded only when there are rows and a known user. If it
            // stays null, every device reports as unregistered with an empty friendly name.
            if (retList.size() > 0 && vtUser != null) {
                List deviceUserMapList = trackerDataAccess.getVTUserDeviceMapForUser(vtUser.getLocalUserId());
                if (deviceUserMapList != null && deviceUserMapList.size() > 0) {
                    lMap = new HashMap();
                    for (Iterator iter = deviceUserMapList.iterator(); iter.hasNext(); ) {
                        VTUserDeviceMap userDeviceMap = (VTUserDeviceMap) iter.next();
                        lMap.put(userDeviceMap.getNodeId(), userDeviceMap);
                    }
                }
            }
            DeviceUsageResult deviceUsageResult = null;
            for (Iterator iter = retList.iterator(); iter.hasNext(); ) {
                // Column positions follow the select list in queryStr. Changing the select means
                // changing these casts in the same order.
                Object[] arr = (Object[]) iter.next();
                int ac = 0;
                Long nodeId = (Long) arr[(ac++)];
                Integer clientType = (Integer) arr[(ac++)];
                Integer status = (Integer) arr[(ac++)];
                Number statusCount = (Number) arr[(ac++)];
                Date maxDate = (Date) arr[(ac++)];
                // Rows for one node must be adjacent for this to work. A new DeviceUsageResult
                // starts only when the node id changes, so a sort that interleaves nodes would
                // split one device into several results.
                if (deviceUsageResult != null && !nodeId.equals(deviceUsageResult.getNodeId())) {
                    resultList.add(deviceUsageResult);
                    deviceUsageResult = new DeviceUsageResult();
                } else if (deviceUsageResult == null)
                    deviceUsageResult = new DeviceUsageResult();
                deviceUsageResult.setNodeId(nodeId);
                deviceUsageResult.setUserId(userId);
                deviceUsageResult.setLoginId(loginId);
                // Several rows add counts into the same result, one per client type and status
                // pair.
                deviceUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(deviceUsageResult, lChallengeList, clientType, status, statusCount);
                // lastUsedOn ends up as the latest createTime among the node's rows. For example,
                // rows dated the 3rd and the 7th leave the 7th.
                if (deviceUsageResult.getLastUsedOn() == null)
                    deviceUsageResult.setLastUsedOn(maxDate);
                else if (deviceUsageResult.getLastUsedOn().before(maxDate))
                    deviceUsageResult.setLastUsedOn(maxDate);
                boolean isRegistered = false;
                String friendlyName = "";
                if (lMap != null) {
                    VTUserDeviceMap obj = (VTUserDeviceMap) lMap.get(nodeId);
                    if (obj != null) {
                        isRegistered = obj.getIsSecure();
                        friendlyName = obj.getFriendlyName();
                    }
                }
                deviceUsageResult.setIsRegistered(isRegistered);
                deviceUsageResult.setFriendlyName(friendlyName);
            }
            // The last group has no following node to trigger its add, so it is flushed here.
            if (deviceUsageResult != null)
                resultList.add(deviceUsageResult);
            // Without paging, or when the count came back as zero, the total falls back to the
            // number of merged devices rather than raw rows.
            if (queryResult.getTotalRecords() <= 0)
                queryResult.setTotalRecords(resultList.size());
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        DeviceUsageResult ldr;
        for (Iterator it = resultList.iterator(); it.hasNext(); ) {
            ldr = (DeviceUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandDeviceUsageResult(hmResult, ldr));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    public QueryResult getUsersForDevice(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        Long nodeId = parameters.getParameterAsLong("nodeId");
        if (logger.isDebugEnabled())
            logger.debug("Entering method getUsersForDevice. nodeId=" + nodeId + ", fromDate=" + parameters.getParameterAsDate("fromDate") + ", toDate=" + parameters.getParameterAsDate("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // A device id is required. Without it this returns null instead of an empty result.
        if (nodeId == null) {
            logger.warn("getUsersForDevice() nodeId is null");
            return null;
        }
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
        AlvotoDBQuery dbQuery = null;
        Map paramAttrMap = qb.getParamAttributeMap();
        String countQueryStr = "select count(distinct userNodeLog.userId) FROM VCryptTrackerUserNodeLog userNodeLog";
        List userIdList = null;
        // As in getDevicesForUser, a page of distinct user ids is selected first, and the detail
        // query is then limited to those users.
        if (fromIndex != null || totalRecords != null) {
            dbQuery = new AlvotoDBQuery();
            String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            String queryStr = "select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog";
            dbQuery.addCompare("userNodeLog.loginId", 6, null);
            countQueryStr += additionalTables;
            queryStr += additionalTables;
            QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true));
            if (result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                userIdList = result.getResultList();
            }
        }
        dbQuery = new AlvotoDBQuery();
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        String queryStr = "select userNodeLog.userId, userNodeLog.loginId, userNodeLog.groupId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog" + additionalTables;
        dbQuery.setQueryString(queryStr);
        if (userIdList != null) {
            dbQuery.addInList("userNodeLog.userId", 11, userIdList);
        }
        handleSort(paramAttrMap, sortList, dbQuery, new SortObject("userId", true));
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        // Rows are merged into per-user results by getDeviceUsageQueryResultForUsers, and its
        // result replaces the one built here.
        queryResult = getDeviceUsageQueryResultForUsers(queryResult, retList, null, nodeId);
        return queryResult;
    }

    public QueryResult getLocationsForUser(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        // A missing locationType defaults to IP-based grouping. Because this writes into the
        // caller's parameters, the default remains visible to later uses of the same object.
        if (parameters.getParameter("locationType") == null)
            parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        // A value that cannot be parsed as an integer becomes -1, which is then passed to
        // LocationType.getLocationType.
        int locationType = locTypeInteger == null ? -1 : locTypeInteger.intValue();
        String userId = parameters.getParameter("userId");
        String loginId = parameters.getParameter("loginId");
        if (logger.isDebugEnabled())
            logger.debug("Entering method getLocationsForUser. locationType=" + locTypeInteger + ", userId=" + userId + ", loginId=" + loginId + ", fromDate=" + parameters.getParameterAsObject("fromDate") + ", toDate=" + parameters.getParameterAsObject("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        if (StringUtil.isEmpty(userId) && StringUtil.isEmpty(loginId)) {
            logger.warn("getLocationsForUser() both userId and loginId are empty");
            return null;
        }
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        Map paramAttrMap = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus").getParamAttributeMap();
        LocationType loc = LocationType.getLocationType(locationType);
        // An unresolved location type returns an empty result with a zero total, not null.
        if (loc == null) {
            logger.error("Invalid locationType in getLocationsForUser() locationType=" + locTypeInteger + ", userId=" + userId + ", loginId=" + loginId + ", fromDate=" + parameters.getParameterAsObject("fromDate") + ", toDate=" + parameters.getParameterAsObject("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
            return queryResult;
        }
        List lChallengeList = KbaQueries.getChallengeAuthTypes();
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String countQueryStr = loc.getCountQueryString(false);
        String queryStr = loc.getQueryString(false);
        loc.joinDbQueryToLocation(paramAttrMap, parameters, dbQuery, false);
        AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
        SortObject locationIdSort = loc.getSortObject();
        SortObject dateSort = new SortObject("fromDate", false);
        // The same IP, country, state and city filters go on both the id query and the final
        // query, so the selected page and the detail rows describe the same set of locations.
        parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), dbQuery, false);
        parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), finalDBQuery, false);
        parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), dbQuery);
        parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), dbQuery);
        parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), dbQuery);
        parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), finalDBQuery);
        parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), finalDBQuery);
        parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), finalDBQuery);
        AlvotoDBQuery locDBQuery = new AlvotoDBQuery();
        String locQueryStr = loc.getLocQueryString(false);
        loc.joinLocQueryToLocation(paramAttrMap, parameters, locDBQuery, false);
        // This always runs, but its total is copied only when paging was requested. A zero total
        // leaves locationIdList null.
        QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, locationIdSort);
        List locationIdList = null;
        if (result != null) {
            if (fromIndex != null || totalRecords != null)
                queryResult.setTotalRecords(result.getTotalRecords());
            if (result.getTotalRecords() > 0)
                locationIdList = result.getResultList();
        }
        String finalQueryStr = loc.getFinalQueryString(false);
        loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, false);
        HashMap locationMap = new HashMap();
        if (locationIdList != null) {
            loc.addListFilterToLocDBQuery(locDBQuery, locationIdList);
            locDBQuery.setQueryString(locQueryStr);
            List retLocList = dataAccessMgr.executeDBQuery(locDBQuery);
            if (retLocList != null) {
                Iterator locIter = retLocList.iterator();
                while (locIter.hasNext()) {
                    Object[] arr = (Object[]) locIter.next();
                    String id;
                    // Location ids may come back as Long or String. Keying by the string form lets
                    // the lookup in the result loop match either type.
                    if (arr[0] instanceof Long) id = ((Long) arr[0]).toString(); else id = (String) arr[0];
                    locationMap.put(id, arr);
                }
            }
        }
        finalDBQuery.setQueryString(finalQueryStr);
        if (locationIdList != null) {
            loc.addListFilterToFinalDBQuery(finalDBQuery, locationIdList);
        }
        if (sortList == null) {
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, locationIdSort);
        }
        handleSort(paramAttrMap, sortList, finalDBQuery, null);
        ArrayList resultList = new ArrayList();
        List retList = dataAccessMgr.executeDBQuery(finalDBQuery);
        if (retList != null) {
            VTUser vtUser = null;
            if (userId != null)
                vtUser = trackerDataAccess.getVTUserByExtUserId(userId);
            else if (loginId != null)
                vtUser = trackerDataAccess.getVTUserByLoginId(loginId);
            if (vtUser != null) {
                userId = vtUser.getExtUserId();
                loginId = vtUser.getLoginId();
            }
            LocationUsageResult locationUsageResult = null;
            // Column order follows the final query string of the LocationType: node, client type,
            // status, count, date, location id.
            for (Iterator iter = retList.iterator(); iter.hasNext(); ) {
                Object[] arr = (Object[]) iter.next();
                int ac = 0;
                Long nodeId = (Long) arr[(ac++)];
                Integer clientType = (Integer) arr[(ac++)];
                Integer status = (Integer) arr[(ac++)];
                Number statusCount = (Number) arr[(ac++)];
                Date maxDate = (Date) arr[(ac++)];
                Object id = arr[(ac++)];
                String locId;
                if (id instanceof Long) locId = ((Long) id).toString(); else locId = (String) id;
                Object[] locArr = (Object[]) locationMap.get(locId);
                String ipAddress = (String) ArrayUtil.findObject(locArr, String.class);
                VCity city = (VCity) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VCity.class);
                VState state = (VState) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VState.class);
                VCountry country = (VCountry) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VCountry.class);
                boolean isLocationChanged = false;
                // A new LocationUsageResult starts when any non-null IP, country, state or city
                // differs from the current one. A null component never starts a new group, and it
                // never clears a value already set. Merging therefore relies on rows for one
                // location being adjacent, which the default sort by location id and then date
                // provides.
                if (locationUsageResult != null) {
                    if (ipAddress != null && (locationUsageResult.getIpAddress() == null || !ipAddress.equals(locationUsageResult.getIpAddress())))
                        isLocationChanged = true;
                    if (country != null && (locationUsageResult.getCountry() == null || !country.getCountryId().equals(locationUsageResult.getCountry().getCountryId())))
                        isLocationChanged = true;
                    if (city != null && (locationUsageResult.getCity() == null || !city.getCityId().equals(locationUsageResult.getCity().getCityId())))
                        isLocationChanged = true;
                    if (state != null && (locationUsageResult.getState() == null || !state.getStateId().equals(locationUsageResult.getState().getStateId())))
                        isLocationChanged = true;
                }
                if (isLocationChanged && locationUsageResult != null) {
                    resultList.add(locationUsageResult);
                    locationUsageResult = new LocationUsageResult();
                }
                if (locationUsageResult == null)
                    locationUsageResult = new LocationUsageResult();
                if (userId != null)
                    locationUsageResult.setUserId(userId);
                if (loginId != null)
                    locationUsageResult.setLoginId(loginId);
                if (ipAddress != null)
                    locationUsageResult.setIpAddress(ipAddress);
                if (city != null)
                    locationUsageResult.setCity(city);
                if (state != null)
                    locationUsageResult.setState(state);
                if (country != null)
                    locationUsageResult.setCountry(country);
                locationUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);
                if (locationUsageResult.getLastUsedOn() == null) {
                    locationUsageResult.setLastUsedOn(maxDate);
                    // The first row of a group only seeds lastUsedOn. Later rows replace it only
                    // with a later date.
                    continue;
                }
                if (locationUsageResult.getLastUsedOn().before(maxDate)) {
                    locationUsageResult.setLastUsedOn(maxDate);
                }
            }
            // Flushes the final group, which no later change triggered.
            if (locationUsageResult != null)
                resultList.add(locationUsageResult);
            // With no paged count, the total becomes the number of merged location groups.
            if (queryResult.getTotalRecords() <= 0)
                queryResult.setTotalRecords(resultList.size());
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        LocationUsageResult lur;
        for (Iterator it = resultList.iterator(); it.hasNext(); ) {
            lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandLocationUsageResult(hmResult, lur, true));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    static Logger logger = Logger.getLogger(ChartQueries.class);
    protected static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptTrackerDataAccess trackerDataAccess = null;
    private com.alvoto.vcrypt.bean.VCity city = null;
    private com.alvoto.vcrypt.bean.VState state = null;
    private com.alvoto.vcrypt.bean.VCountry country = null;
    private String ipAddress = null;
    private Long nodeId = null;
    private String queryStr = null;
}
