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
import com.alvoto.common.util.UserDefEnum;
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

public class ChartQueries {
    static Logger logger = Logger.getLogger(ChartQueries.class);

    /**
     * This is static and starts null, so it must be assigned before any query method here runs.
     */
    protected static VCryptDataAccessMgr dataAccessMgr = null;

    private VCity city = null;
    private VState state = null;
    private VCountry country = null;
    private String ipAddress = null;
    private Long nodeId = null;

    private String queryStr = null;
    public QueryResult getDevicesForFingerprint(QueryParameters parameters, Integer fromIndex,
                                                Integer totalRecords, List sortList) throws AlvotoDBException
    {

        String methodName="ChartQueries::getDevicesForFingerprint:: ";

        Long browserFingerprintId = parameters.getParameterAsLong("browserFPrintId");
        Long digitalFingerprintId = parameters.getParameterAsLong("digitalFPrintId");

        if(logger.isDebugEnabled()){
            logger.debug(methodName+"- Entering method getDevicesForFingerprint. browserFingerprintId="+browserFingerprintId+", digitalFingerprintId="+digitalFingerprintId+", fromDate="+parameters.getParameter("fromDate")+", toDate="+parameters.getParameter("toDate")+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
        }

        //Either browserFingerprintId or digitalFingerprintId should be provided for this to work.
        if(browserFingerprintId==null && digitalFingerprintId==null){
            logger.warn(methodName+"- both browserFingerprintId and digitalFingerprintId are empty");
            // This returns null when no fingerprint is given, while an invalid location type in
            // getLocationsForFingerprint returns an empty result.
            return null;
        }
        Long fingerprintId=null;
        String fingerprintQueryStr=null;

        //We should get data for one of the fingerprint ids.
        if(browserFingerprintId!=null){
            fingerprintId=browserFingerprintId;
            fingerprintQueryStr="userNodeLog.fingerPrintId";
        }
        else{
            fingerprintId=digitalFingerprintId;
            fingerprintQueryStr="userNodeLog.digitalFingerPrintId";
        }

        QueryResult queryResult  = new QueryResult();
        queryResult.setTotalRecords(0);

        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog","userNodeLog.authStatus");
        Map paramAttrMap = qb.getParamAttributeMap();
        String countQueryStr = "select count(distinct userNodeLog.nodeId) FROM VCryptTrackerUserNodeLog userNodeLog";

        //When paging is requested, first get the page of distinct nodeIds and the total count.
        List nodeIdList=null;
        // The distinct nodeIds are paged only when paging is requested. Otherwise nodeIdList stays
        // null, the detail query is not limited to a node list, and the total is taken from the
        // grouped result size.
        if(fromIndex != null || totalRecords != null){
            String queryStr = "select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String additionaltables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            // The same join clauses go on the count and the select so that both count over the
            // same rows.
            countQueryStr+=additionaltables;
            queryStr+=additionaltables;

            dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);

            //Sorted by nodeId unless another sort is given.
            QueryResult result = handleReportQuery(dbQuery,countQueryStr,queryStr,fromIndex,totalRecords,paramAttrMap,sortList,new SortObject("nodeId",false));
            if(result != null){
                queryResult.setTotalRecords(result.getTotalRecords());
                nodeIdList=result.getResultList();
            }
        }

        List lChallengeList = KbaQueries.getChallengeAuthTypes();

        String queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // The builder adds its filters to a given query object, so it is run again for this new
        // query.
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        queryStr+=additionalTables;
        dbQuery.setQueryString(queryStr);
        dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        if(nodeIdList != null){
            dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
        }

        SortObject nodeIdSort = new SortObject("nodeId", false);
        SortObject dateSort = new SortObject("fromDate",false);

        if(sortList == null){
            sortList = new ArrayList();
            // Both are inserted at index 0, so the final order is nodeId first, then date.
            sortList.add(0, dateSort);
            sortList.add(0, nodeIdSort);
        }

        handleSort(paramAttrMap,sortList,dbQuery,null);

        dbQuery.addGroupBy("userNodeLog.nodeId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        // createTime is part of the grouping, so one node and status can come back as several
        // rows, one per time. Their counts are summed below and the latest time becomes
        // lastUsedOn.
        dbQuery.addGroupBy("userNodeLog.createTime");

        ArrayList resultList  = new ArrayList();
        List retList = (List) dataAccessMgr.executeDBQuery(dbQuery);
        if(retList != null){
            DeviceUsageResult deviceUsageResult = null;
            for (Iterator iter = retList.iterator(); iter.hasNext();)
            {
                // The indexes below must follow the column order of the select string above.
                Object[] arr = (Object[]) iter.next();
                int ac=0;
                Long nodeId=(Long)arr[ac++];
                Integer clientType=(Integer)arr[ac++];
                Integer status=(Integer)arr[ac++];
                Number statusCount=(Number)arr[ac++];
                Date maxDate = (Date)arr[ac++];

                // Rows for one nodeId are folded into one DeviceUsageResult, so this only works
                // while rows for the same node arrive next to each other. The default sort
                // guarantees that; a caller sort that does not lead with nodeId can split one node
                // into several entries.
                if(deviceUsageResult != null && !nodeId.equals(deviceUsageResult.getNodeId())) {
                    resultList.add(deviceUsageResult);
                    deviceUsageResult = new DeviceUsageResult();
                }
                else if(deviceUsageResult == null){
                    deviceUsageResult = new DeviceUsageResult();
                }

                deviceUsageResult.setNodeId(nodeId);
                deviceUsageResult.setFingerprintId(fingerprintId);
                deviceUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(deviceUsageResult,lChallengeList, clientType, status, statusCount);

                if(deviceUsageResult.getLastUsedOn() == null ) {
                    deviceUsageResult.setLastUsedOn(maxDate);
                }
                else if(deviceUsageResult.getLastUsedOn().before(maxDate)) {
                    deviceUsageResult.setLastUsedOn(maxDate);
                }
            }
            if(deviceUsageResult != null) {
                resultList.add(deviceUsageResult);
            }
            // This falls back to the number of grouped entries when the paged count gave nothing.
            if(queryResult.getTotalRecords() <= 0){
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        // hmList has one entry per resultList entry, in the same order.
        for(Iterator it = resultList.iterator(); it.hasNext();) {
            DeviceUsageResult ldr = (DeviceUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandDeviceUsageResult(hmResult, ldr));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    public QueryResult getLocationsForFingerprint(QueryParameters parameters, Integer fromIndex,
                                                  Integer totalRecords, List sortList) throws AlvotoDBException
    {

        String methodName="ChartQueries::getLocationsForFingerprint:: ";

        Long browserFingerprintId = parameters.getParameterAsLong("browserFPrintId");
        Long digitalFingerprintId = parameters.getParameterAsLong("digitalFPrintId");

        if(logger.isDebugEnabled()){
            logger.debug(methodName+"- Entering method getDevicesForFingerprint. browserFingerprintId="+browserFingerprintId+", digitalFingerprintId="+digitalFingerprintId+", fromDate="+parameters.getParameter("fromDate")+", toDate="+parameters.getParameter("toDate")+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
        }

        //Either browserFingerprintId or digitalFingerprintId should be provided for this to work.
        if(browserFingerprintId==null && digitalFingerprintId==null){
            logger.warn(methodName+"- both browserFingerprintId and digitalFingerprintId are empty");
            return null;
        }
        Long fingerprintId=null;
        String fingerprintQueryStr=null;

        //We should get data for one of the fingerprint ids.
        if(browserFingerprintId!=null){
            fingerprintId=browserFingerprintId;
            fingerprintQueryStr="userNodeLog.fingerPrintId";
        }
        else{
            fingerprintId=digitalFingerprintId;
            fingerprintQueryStr="userNodeLog.digitalFingerPrintId";
        }
       
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        // A missing locationType becomes -1. Any type LocationType does not resolve ends the call
        // with zero records.
        int locationType = (locTypeInteger == null ? -1 : locTypeInteger.intValue());

        QueryResult queryResult  = new QueryResult();
        queryResult.setTotalRecords(0);

        Map paramAttrMap = new UserNodeLogQueryBuilder("userNodeLog","userNodeLog.authStatus").getParamAttributeMap();

        LocationType loc = LocationType.getLocationType(locationType);
        if(loc == null){
            logger.error("Invalid locationType="+locTypeInteger+", browserFingerprintId="+browserFingerprintId+", digitalFingerprintId="+digitalFingerprintId+", fromDate="+parameters.getParameterAsObject("fromDate")+", toDate="+parameters.getParameterAsObject("toDate")+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
            return queryResult;
        }

        List lChallengeList = KbaQueries.getChallengeAuthTypes();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        String countQueryStr = loc.getCountQueryString(false);
        String queryStr = loc.getQueryString(false);
        loc.joinDbQueryToLocation(paramAttrMap, parameters, dbQuery, false);
        dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
        finalDBQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        SortObject locationIdSort = loc.getSortObject();
        SortObject dateSort = new SortObject("fromDate",false);

        // The same IP and place filters go on the id query and the final query, so the detail rows
        // match the selected location ids.
        parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), dbQuery, false);
        parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), finalDBQuery, false);
        parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), dbQuery);
        parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), dbQuery);
        parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), dbQuery);

        parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), finalDBQuery);
        parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), finalDBQuery);
        parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), finalDBQuery);


        //Query for the details of the selected locations.
        AlvotoDBQuery locDBQuery = new AlvotoDBQuery();
        String locQueryStr = loc.getLocQueryString(false);
        loc.joinLocQueryToLocation(paramAttrMap, parameters, locDBQuery, false);

        //Get the location ids in the sort order, paged when requested.
        QueryResult result = handleReportQuery(dbQuery,countQueryStr,queryStr,fromIndex,totalRecords,paramAttrMap,sortList,locationIdSort);
        List locationIdList = null;
        if(result != null){
            if(fromIndex != null || totalRecords != null){
                queryResult.setTotalRecords(result.getTotalRecords());
            }
            if(result.getTotalRecords() > 0){
                locationIdList = result.getResultList();
            }
        }

        String finalQueryStr = loc.getFinalQueryString(false);
        loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, false);

        //Get the ip address, city, state and country information for the _LOC_ID.
        HashMap locationMap = new HashMap();
        // With no location ids, locationMap stays empty and the final query is not limited to an
        // id list.
        if(locationIdList != null) {
            loc.addListFilterToLocDBQuery(locDBQuery,locationIdList);

            locDBQuery.setQueryString(locQueryStr);
            List retLocList = (List) dataAccessMgr.executeDBQuery(locDBQuery);
            if(retLocList != null){
                for (Iterator locIter = retLocList.iterator(); locIter.hasNext();)
                {
                    Object[] arr = (Object[]) locIter.next();
                    String id = null;
                    // Ids are stored as strings because the location id column can come back as
                    // Long or String. The lookup below converts the same way, so the keys match.
                    if(arr[0] instanceof Long) {
                        id = ((Long)arr[0]).toString();
                    }
                    else {
                        id=(String)arr[0];
                    }
                    locationMap.put(id, arr);
                }
            }
        }
        //Used to Get the challenge and successful authentications and contains the _LOC_ID.
        finalDBQuery.setQueryString(finalQueryStr);
        if(locationIdList != null){
            loc.addListFilterToFinalDBQuery(finalDBQuery, locationIdList);
        }

        if(sortList == null){
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, locationIdSort);
        }
        handleSort(paramAttrMap,sortList,finalDBQuery,null);

        ArrayList resultList  = new ArrayList();
        List retList = (List) dataAccessMgr.executeDBQuery(finalDBQuery);
        if(retList != null){
            LocationUsageResult locationUsageResult = null;
            for (Iterator iter = retList.iterator(); iter.hasNext();)
            {
                Object[] arr = (Object[]) iter.next();
                int ac=0;
                Long nodeId=(Long)arr[ac++];
                Integer clientType=(Integer)arr[ac++];
                Integer status=(Integer)arr[ac++];
                Number statusCount=(Number)arr[ac++];
                Date maxDate = (Date)arr[ac++];

                //Get the _LOC_ID from the result.
                Object id = arr[ac++];
                String locId = null;
                if(id instanceof Long) {
                    locId=((Long) id).toString();
                } else {
                    locId=(String)id;
                }
                Object[] locArr = (Object[]) (locationMap.get(locId));
                // Location values are picked from the row by type, not by position.
                String ipAddress = (String)ArrayUtil.findObject(locArr, String.class);
                VCity city = (VCity)ArrayUtil.findObject(locArr, VCity.class);
                VState state = (VState)ArrayUtil.findObject(locArr, VState.class);
                VCountry country = (VCountry)ArrayUtil.findObject(locArr, VCountry.class);

                boolean isLocationChanged=false;
                // A new group starts when a non-null IP, country, city or state differs from the
                // current group. A null value never starts a new group. This relies on the final
                // query being sorted by location first.
                if(locationUsageResult != null) {
                    if(ipAddress != null && (locationUsageResult.getIpAddress() == null || !ipAddress.equals(locationUsageResult.getIpAddress()))) {
                        isLocationChanged = true;
                    }
                    if(country != null && (locationUsageResult.getCountry() == null || !country.getCountryId().equals(locationUsageResult.getCountry().getCountryId()))) {
                        isLocationChanged = true;
                    }
                    if(city != null && (locationUsageResult.getCity() == null || !city.getCityId().equals(locationUsageResult.getCity().getCityId()))) {
                        isLocationChanged = true;
                    }
                    if(state != null && (locationUsageResult.getState() == null || !state.getStateId().equals(locationUsageResult.getState().getStateId()))) {
                        isLocationChanged = true;
                    }

                }

                //Check if the resultSet has changed to another location. If so add a new LocationUsageResult
                //and set the fields.
                if (isLocationChanged && locationUsageResult != null) {
                    resultList.add(locationUsageResult);
                    locationUsageResult = new LocationUsageResult();
                }
                if(locationUsageResult == null){
                    locationUsageResult = new LocationUsageResult();
                }

                // Fields are set only from non-null values, so a group keeps values it got from
                // earlier rows.
                if(nodeId != null) {
                    locationUsageResult.setNodeId(nodeId);
                }
                locationUsageResult.setFingerprintId(fingerprintId);
                if(ipAddress != null) {
                    locationUsageResult.setIpAddress(ipAddress);
                }
                if(city != null) {
                    locationUsageResult.setCity(city);
                }
                if(state != null) {
                    locationUsageResult.setState(state);
                }
                if(country != null) {
                    locationUsageResult.setCountry(country);
                }
                locationUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(locationUsageResult,lChallengeList, clientType, status, statusCount);

                if(locationUsageResult.getLastUsedOn() == null ) {
                    locationUsageResult.setLastUsedOn(maxDate);
                }
                else if(locationUsageResult.getLastUsedOn().before(maxDate)) {
                    locationUsageResult.setLastUsedOn(maxDate);
                }
            }
            if(locationUsageResult != null) {
                resultList.add(locationUsageResult);
            }
            // This falls back to the number of grouped entries when no paged total was set.
            if(queryResult.getTotalRecords() <= 0){
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        for(Iterator it = resultList.iterator(); it.hasNext();) {
            LocationUsageResult lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandLocationUsageResult(hmResult, lur, false));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    /**
     * This adds one grouped row's count to the success or failure totals. A row also counts toward
     * the challenge totals when its client type is in challengeClientTypes. For example, a success
     * status with count 3 on a challenge client type adds 3 to successCount and 3 to
     * challengeSuccessCount.
     */
    void setStatusInUsageResult(DeviceUsageResult usageResult, List challengeClientTypes, Integer clientType, Integer status, Number statusCount) {
        // Rows with a null status or count are skipped and change no totals.
        if(status == null || statusCount==null)
            return;
        // A status counts as success only when its "success" property is "true", in any case. A
        // missing property or any other value counts as failure.
        String isSuccessValue=UserDefEnum.getPropertyByElementValue("auth.status.enum", status.intValue() , "success");
        if(isSuccessValue != null && isSuccessValue.equalsIgnoreCase("true")) {
            // The count is narrowed with intValue before it is added.
            usageResult.setSuccessCount(usageResult.getSuccessCount() + statusCount.intValue());
            if(challengeClientTypes.contains(clientType)) {
                usageResult.setChallengeSuccessCount(usageResult.getChallengeSuccessCount() + statusCount.intValue());
            }
        }
        else {
            usageResult.setFailureCount(usageResult.getFailureCount() + statusCount.intValue());
            if(challengeClientTypes.contains(clientType)) {
                usageResult.setChallengeFailureCount(usageResult.getChallengeFailureCount() + statusCount.intValue());
            }
        }
    }


    public QueryResult getLocationChallenged(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        //The paging and sort arguments are not used here.
        SortObject sortObject = new SortObject(null,true);
        return getLocationChallenged(parameters, sortObject);
    }
}
