package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.LocationType;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Report queries behind the fraud analyzer charts. Each method builds AlvotoDBQuery objects and
 * folds the grouped rows into usage results plus a matching list of maps.
 */
public class ChartQueries
{
    static Logger logger = Logger.getLogger(ChartQueries.class);
    /**
     * Static and null here. It must be set before getLocationsForDevice or getUsersForAlert run,
     * since both call it directly.
     */
    protected static VCryptDataAccessMgr dataAccessMgr = null;
    private Map paramAttrMap = null;
    private VCity city= null;
    private VState state  = null;
    private VCountry country = null;
    private String ipAddress = null;
    private String userId = null;
    private String queryStr = null;

    public void fillInBrowserAndLocationDetails(List resultList)
    {
        if(logger.isDebugEnabled())    logger.debug("fillInBrowserAndLocationDetails() enter.");
        // A null or empty list is left as it is.
        if(resultList == null || resultList.size() == 0) return;
        Iterator iter = resultList.iterator();
        while(iter.hasNext())
        {
            try
            {
                // Every element must be a ReportUserAuthSummaryResult. A failure on one row is
                // logged and the loop goes on with the next, so a row may be left partly filled.
                ReportUserAuthSummaryResult result = (ReportUserAuthSummaryResult) iter.next();
                VCryptTrackerUserNodeLog userNodeLog = result.getUserNodeLog();
                if(userNodeLog != null)
                {
                    VCryptFingerPrint fingerPrint = VFingerPrintUtil.getInstance().getFingerPrint(userNodeLog.getFingerPrintId());
                    if(fingerPrint != null)
                    {
                        String uas = (String) VFingerPrintUtil.getKeyValues(fingerPrint.getDataValue()).get("userAgent");
                        // Fields are filled only when a fingerprint is found for the log's
                        // fingerprint id.
                        result.setDeviceOS(HttpUserAgent.getOS(uas).getOsArray()[2]);
                        result.setDeviceBrowser(HttpUserAgent.getBrowser(uas)[2]);
                    }
                    // Carrier and connection type come from the base IP address of the log, not
                    // the remote one.
                    VIPLocationMap ipMap = DBIPUtil.getInstance().getVIPLocationMap(new IPAddress(userNodeLog.getBaseIPAddr()));
                    if(ipMap != null)
                    {
                        result.setLocationCarrier(ipMap.getCarrier());
                        Integer connType = ipMap.getConnectionType();
                        // setConnectionType() must not be given a null value
                        if(connType!=null) {
                        	result.setConnectionType(connType);
                        }
                    }
                }
                
            }
            catch(Exception ex)
            {
                logger.error("Error filling in browser and location details.", ex);
            }
        }
    }    
    
    public QueryResult getVPatterns(QueryParameters pParameters, Map pParamAttrMap, Integer pFrom, Integer pTotal, List pSortList) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getVPatterns(" + pParameters +"), from=" + pFrom + ", total=" + pTotal);
        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        String lCountQueryStr = "select count(pattern.patternId) from VPattern pattern";
        String queryStr = "select pattern from VPattern pattern";
        pParameters.addCompareString("auto_pattern_name", (String) pParamAttrMap.get("auto_pattern_name"), lDbQuery);
        pParameters.addIntegerEqualTo("auto_pattern_status", (String) pParamAttrMap.get("auto_pattern_status"), lDbQuery);
        pParameters.addIntegerEqualTo("auto_pattern_runtime", (String) pParamAttrMap.get("auto_pattern_runtime"), lDbQuery);
        
        // -2 is the default when auto_trx_type is absent and adds no transaction filter. -1
        // compares the attribute with operator 5 and no value; any other number compares it with
        // operator 1 against that number as a Long.
        int lTrx_type = pParameters.getParameterAsInt("auto_trx_type", -2);
        
        if (lTrx_type != -2)
        {
            String lTrxAttributeName = (String) pParamAttrMap.get("auto_pattern_trx_def");
            if (lTrx_type == -1)
            {
                lDbQuery.addCompare(lTrxAttributeName, 5, null);
            }
            else 
            {
                lDbQuery.addCompare(lTrxAttributeName, 1, new Long(lTrx_type));
            }
        }
        
        // Sorts by auto_pattern_name when the caller gives no sort list.
        QueryResult result =  handleReportQuery(lDbQuery, lCountQueryStr, queryStr, pFrom, pTotal, pParamAttrMap, pSortList, new SortObject("auto_pattern_name", false));
        return result;
    }


    public QueryResult getLocationsForDevice(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
        throws AlvotoDBException
    {
        Long nodeId = parameters.getParameterAsLong("nodeId");
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        // A missing locationType becomes -1 before the lookup.
        int locationType = locTypeInteger == null ? -1 : locTypeInteger.intValue();
        if(logger.isDebugEnabled())
            logger.debug("Entering method getLocationsForDevice. locationType=" + 
                    locTypeInteger +", nodeId=" + nodeId +
                    ", fromDate=" + parameters.getParameterAsObject("fromDate") + 
                    ", toDate=" + parameters.getParameterAsObject("toDate")+
                    ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // A missing nodeId returns null, not an empty result, so callers must check for null.
        if(nodeId == null)
        {
            logger.warn("getLocationsForDevice() nodeId is null");
            return null;
        }
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        Map paramAttrMap = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus").getParamAttributeMap();

        LocationType loc = LocationType.getLocationType(locationType);
        // An unknown location type returns an empty result with zero total rather than null.
        if(loc == null)
        {
            logger.error("Invalid locationType in getLocationsForDevice() locationType=" + 
                    locTypeInteger + ", nodeId=" + nodeId +
                    ", fromDate=" + parameters.getParameterAsObject("fromDate") + 
                    ", toDate=" + parameters.getParameterAsObject("toDate")+
                    ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
            return queryResult;
        }
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String countQueryStr = loc.getCountQueryString(false);
        String queryStr = loc.getQueryString(false);
        loc.joinDbQueryToLocation(paramAttrMap, parameters, dbQuery, false);
        
        // The same IP, country, state and city filters go on both the paging query and the final
        // query. This keeps the final rows limited to the locations that were paged.
        AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
        SortObject locationIdSort = loc.getSortObject();
        SortObject dateSort = new SortObject("fromDate", false);

        parameters.addStringEqualTo("remoteIPAddr", 
                (String) paramAttrMap.get("remoteIPAddr"), dbQuery, false);
        parameters.addStringEqualTo("remoteIPAddr", 
                (String) paramAttrMap.get("remoteIPAddr"), finalDBQuery, false);

        parameters.addLongEqualTo("countryId", 
                (String) paramAttrMap.get("countryId"), dbQuery);
        parameters.addLongEqualTo("stateId",
                (String) paramAttrMap.get("stateId"), dbQuery);
        parameters.addLongEqualTo("cityId", 
                (String) paramAttrMap.get("cityId"), dbQuery);

        parameters.addLongEqualTo("countryId", 
                (String) paramAttrMap.get("countryId"), finalDBQuery);
        parameters.addLongEqualTo("stateId", 
                (String) paramAttrMap.get("stateId"), finalDBQuery);
        parameters.addLongEqualTo("cityId", 
                (String) paramAttrMap.get("cityId"), finalDBQuery);

        AlvotoDBQuery locDBQuery = new AlvotoDBQuery();
        String locQueryStr = loc.getLocQueryString(false);
        loc.joinLocQueryToLocation(paramAttrMap, parameters, locDBQuery, false);
        
        QueryResult result =
            handleReportQuery(
                    dbQuery,
                    countQueryStr,
                    queryStr,
                    fromIndex,
                    totalRecords,
                    paramAttrMap,
                    sortList,
                    locationIdSort);
        List locationIdList = null;
        if(result != null)
        {
            // Totals come from the count query only when paging was asked for. Otherwise the total
            // is filled in later from the number of grouped results.
            if(fromIndex != null || totalRecords != null)
                queryResult.setTotalRecords(result.getTotalRecords());
            
            if(result.getTotalRecords() > 0)
                locationIdList = result.getResultList();
        }
        
        String finalQueryStr = loc.getFinalQueryString(false);
        loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, false);
        
        HashMap locationMap = new HashMap();
        if(locationIdList != null)
        {
            // The detail query is limited to the location ids on the current page, and the results
            // are keyed by id for the lookup below.
            loc.addListFilterToLocDBQuery(locDBQuery, locationIdList);
            locDBQuery.setQueryString(locQueryStr);
            List retLocList = dataAccessMgr.executeDBQuery(locDBQuery);
            if(retLocList != null)
            {
                Iterator locIter = retLocList.iterator();
                while(locIter.hasNext())
                {
                    Object arr[] = (Object[]) locIter.next();
                    String id;
                    // Ids may come back as Long or String, so both here and in the final loop they
                    // are turned into Strings. Otherwise a Long key would never match a String
                    // lookup.
                    if(arr[0] instanceof Long)
                        id = ((Long)arr[0]).toString();
                    else
                        id = (String)arr[0];
                    locationMap.put(id, arr);
                }
            }
        }
        
        finalDBQuery.setQueryString(finalQueryStr);
        if(locationIdList != null)
            loc.addListFilterToFinalDBQuery(finalDBQuery, locationIdList);
        // Location ids are added to the front, so the default order is location id, then date. The
        // grouping loop below depends on rows of one location arriving together; a caller sort
        // that is not by location first can split one location into several results.
        if(sortList == null)
        {
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, locationIdSort);
        }
        ChartQueries.handleSort(paramAttrMap, sortList, finalDBQuery, null);
        
        ArrayList resultList = new ArrayList();
        List retList = dataAccessMgr.executeDBQuery(finalDBQuery);
        List lChallengeList = KbaQueries.getChallengeAuthTypes();
        
        if(retList != null)
        {
            LocationUsageResult locationUsageResult = null;
            Object arr[] = null;
            int ac = 0;
            Iterator iter = retList.iterator();
            Long tNodeId;
            Object id;
            String locId;
            Integer clientType;
            Integer status;
            Number statusCount;
            Date maxDate;
            while(iter.hasNext())
            {
                ac = 0;
                // Column order must match the select of loc.getFinalQueryString(): node id, client
                // type, status, count, latest date, location id.
                arr = (Object [])iter.next();
                tNodeId = (Long)arr[ac++];
                clientType = (Integer)arr[ac++];
                status = (Integer)arr[ac++];
                statusCount = (Number)arr[ac++];
                maxDate = (Date)arr[ac++];
                id = arr[ac++];
                if(id instanceof Long)
                    locId = ((Long)id).toString();
                else
                    locId = (String)id;
                Object locArr[] = (Object [])locationMap.get(locId);
                String ipAddress = (String) ArrayUtil.findObject(locArr, String.class);
                VCity city = (VCity) ArrayUtil.findObject(locArr, VCity.class);
                VState state = (VState) ArrayUtil.findObject(locArr, VState.class);
                VCountry country = (VCountry) ArrayUtil.findObject(locArr, VCountry.class);

                // Rows of one location follow each other; a new location starts a new result
                boolean isLocationChanged = false;
                if(locationUsageResult != null) 
                {
                    // A null field in the current row never counts as a change, and the setters
                    // below overwrite only with non-null values. A row missing its IP therefore
                    // stays in the current group.
                    if (ipAddress != null && (locationUsageResult.getIpAddress() == null || !ipAddress.equals(locationUsageResult.getIpAddress()))) 
                    {
                        isLocationChanged = true;
                    }
                    if (country != null && (locationUsageResult.getCountry() == null || !country.getCountryId().equals(locationUsageResult.getCountry().getCountryId()))) 
                    {
                        isLocationChanged = true;
                    }
                    if (city != null && (locationUsageResult.getCity() == null || !city.getCityId().equals(locationUsageResult.getCity().getCityId()))) 
                    {
                        isLocationChanged = true;
                    }
                    if (state != null && (locationUsageResult.getState() == null || !state.getStateId().equals(locationUsageResult.getState().getStateId()))) 
                    {
                        isLocationChanged = true;
                    }
                }
                if (isLocationChanged && locationUsageResult != null)
                {
                    resultList.add(locationUsageResult);
                    locationUsageResult = new LocationUsageResult();
                }
                if(locationUsageResult == null) locationUsageResult = new LocationUsageResult();
                if(tNodeId != null) locationUsageResult.setNodeId(tNodeId);
                if(ipAddress != null) locationUsageResult.setIpAddress(ipAddress);
                if(city != null) locationUsageResult.setCity(city);
                if(state != null) locationUsageResult.setState(state);
                if(country != null) locationUsageResult.setCountry(country);
                
                locationUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);

                // Keeps the latest date across the rows of a group: rows at 10:00 then 09:00 leave
                // 10:00.
                if(locationUsageResult.getLastUsedOn() == null)
                    locationUsageResult.setLastUsedOn(maxDate);
                else if(locationUsageResult.getLastUsedOn().before(maxDate))
                    locationUsageResult.setLastUsedOn(maxDate);
            }
            // The last group is never flushed inside the loop, so it is added here.
            if(locationUsageResult != null)
            {
                resultList.add(locationUsageResult);
            }
            // When paging already set a total it is kept; otherwise the total is the number of
            // grouped locations.
            if(queryResult.getTotalRecords() <= 0)
                queryResult.setTotalRecords(resultList.size());
        }
        queryResult.setResultList(resultList);
        
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while(it.hasNext())
        {
            LocationUsageResult lur = (LocationUsageResult)it.next();
            HashMap hmResult = new HashMap();
            // The map list follows the same order as the result list.
            hmList.add(expandLocationUsageResult(hmResult, lur, false));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }


    public QueryResult getUsersForAlert(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
        throws AlvotoDBException
    {
        Long alertId = parameters.getParameterAsLong("alertId");
        
        if(logger.isDebugEnabled())
            logger.debug("Entering method getUsersForAlert. alertId=" + 
                    alertId +
                    ", fromDate=" + parameters.getParameterAsDate("fromDate") + 
                    ", toDate=" + parameters.getParameterAsDate("toDate")+
                    ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // A missing alertId returns null, not an empty result.
        if(alertId == null)
        {
            logger.warn("getUsersForAlert(): AlertId for which the users are being retreived is null");
            return null;
        }
        
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        String countQueryStr = "select count(distinct alert.userId) FROM VAlert alert";
        List userIdList = null;
        // The distinct-user query runs only when paging is asked for. Its page of user ids then
        // limits the main query; without paging every matching user is returned.
        if(fromIndex != null || totalRecords != null)
        {
            String queryStr = "select distinct alert.userId from VAlert alert";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.addCompare("alert.loginId", 6, null);
            parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
            parameters.addInBetweenDate("fromDate", "toDate", "alert.createTime", dbQuery);
            QueryResult result =
                handleReportQuery(
                        dbQuery,
                        countQueryStr,
                        queryStr,
                        fromIndex,
                        totalRecords,
                        this.paramAttrMap,
                        null,
                        null);
            
            if(result != null)
            {
                queryResult.setTotalRecords(result.getTotalRecords());
                userIdList = result.getResultList();
            }
        }
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder
        ("userNodeLog", "userNodeLog.authStatus", "alert");
        Map paramAttrMap = qb.getParamAttributeMap();
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        String queryStr = "select "+
                        "userNodeLog.userId, " +
                        "userNodeLog.loginId, " +
                        "userNodeLog.groupId, " +
                        "userNodeLog.authClientType, " +
                        "userNodeLog.authStatus, " +
                        "count(userNodeLog.authStatus), " +
                        "alert.createTime" +
                        " from VCryptTrackerUserNodeLog userNodeLog" +
                        additionalTables;
        
        queryStr += ", VAlert alert";
        // Log rows are joined to alerts through the shared request id; the template filter then
        // keeps only alerts of this alertId.
        dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
        parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
        dbQuery.setQueryString(queryStr);
        // With no paging the user id list stays null and no user filter is added.
        if(userIdList != null)
            dbQuery.addInList("userNodeLog.userId", 11, userIdList);
        ChartQueries.handleSort(paramAttrMap, sortList, dbQuery, new SortObject("userId", true));     
        // Every selected column except the count is grouped, so each row is one user, client type
        // and status combination with its count.
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("alert.createTime");
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        queryResult.setHashMapResultList(getHashMapListOfUsersForAlert(retList, alertId, queryResult));
        return queryResult;
    }
    
    private List getHashMapListOfUsersForAlert(List retList, Long alertId, QueryResult queryResult)
    {
        ArrayList resultList = new ArrayList();
        List lChallengeList = KbaQueries.getChallengeAuthTypes();
        if(retList != null)
        {
            LinkedHashMap retMap = new LinkedHashMap();
            AlertUsageResult alertUsageResult = null;
            Object arr[] = null;
            int ac = 0;
            Iterator iter = retList.iterator();
            String userId;
            String loginId;
            String groupId;
            Integer clientType;
            Integer status;
            Number statusCount;
            Date maxDate;
            while(iter.hasNext())
            {
                ac = 0;
                arr = (Object [])iter.next();
                // Column order must match the select built in getUsersForAlert: userId, loginId,
                // groupId, client type, status, count, create time.
                userId = (String)arr[ac++];
                loginId = (String)arr[ac++];
                groupId = (String)arr[ac++];
                clientType = (Integer)arr[ac++];
                status = (Integer)arr[ac++];
                statusCount = (Number)arr[ac++];
                maxDate = (Date)arr[ac++];

                // Rows merge per userId whether or not they arrive together. LinkedHashMap keeps
                // the users in the order the sorted query first returns them. Login and group ids
                // are taken from the last row seen for the user.
                alertUsageResult = (AlertUsageResult)retMap.get(userId);
                if(alertUsageResult == null) 
                {
                    alertUsageResult = new AlertUsageResult();
                    retMap.put(userId, alertUsageResult);
                }

                alertUsageResult.setLoginId(loginId);
                alertUsageResult.setUserId(userId);
                alertUsageResult.setGroupId(groupId);
                alertUsageResult.setAlertId(alertId);
                alertUsageResult.setAuthStatus(status, statusCount);
                
                setStatusInUsageResult(alertUsageResult, lChallengeList, clientType, status, statusCount);
                
                if(alertUsageResult.getLastUsedOn() == null)
                    alertUsageResult.setLastUsedOn(maxDate);
                else if(alertUsageResult.getLastUsedOn().before(maxDate))
                    alertUsageResult.setLastUsedOn(maxDate);
            }
            resultList.addAll(retMap.values());
            // A total from the paging count query is kept; otherwise it is the number of users
            // found.
            if(queryResult.getTotalRecords() <= 0)
                queryResult.setTotalRecords(resultList.size());
        }
        queryResult.setResultList(resultList);
        
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while(it.hasNext())
        {
            AlertUsageResult ldr = (AlertUsageResult)it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandAlertUsageResult(hmResult, ldr));
        }
        return hmList;
    }

}
