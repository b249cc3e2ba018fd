package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the challenge-by-location report. A paged list of IP addresses is fetched first, then
 * location, success and failure data are merged onto the beans for those IPs only.
 */
public class ChartQueries {
    static Logger logger = Logger.getLogger(ChartQueries.class);
    /**
     * Must be assigned before getLocationChallenged is called, since every query goes through it.
     */
    protected static VCryptDataAccessMgr dataAccessMgr = null;

    // Success val for auth status
    private final int AUTH_STATUS_SUCCESS = UserDefEnum.getElementValue("auth.status.enum", "success");
    // Failure val for auth status
    private final int AUTH_STATUS_FAILURE = UserDefEnum.getElementValue("auth.status.enum", "wrong_answer");

    /**
     * Gets the location for a challenge. with pagination
     */

    public QueryResult getLocationChallenged(QueryParameters parameters,
            SortObject sortObject)
            throws AlvotoDBException {
        // Setup basic query params for pagination
        int fromRecord = parameters.getFromIndex() == null ? 0 : parameters.getFromIndex().intValue();
        // With no paging parameters the first page is returned: from record 0 and at most 20 IPs.
        int maxRecords = parameters.getMaxRows() == null ? 20 : parameters.getMaxRows().intValue();

        // variable definitions for query params
        Integer authStatus = parameters.getParameterAsInteger("repChallengeStatus");
        Integer minCount = (Integer) parameters.getParameterAsInteger("minCount");
        Long countryId = parameters.getParameterAsLong("countryId");
        Long stateId = parameters.getParameterAsLong("stateId");
        Long cityId = parameters.getParameterAsLong("cityId");
        // -1 marks "no status chosen" and 0 marks "no minimum". Both are tested just below.
        authStatus = (Integer) ((authStatus == null) ? new Integer(-1) : authStatus);
        minCount = (Integer) ((minCount == null) ? new Integer(0) : minCount);
        List authStatusList = new ArrayList();
        // A status filter takes effect only when minCount is non-zero. With minCount 0 or no
        // status given, both the failure and the success status are counted, so the having clause
        // sees all challenge attempts per IP.
        if ((minCount.intValue() == 0) || (authStatus.intValue() == -1)) {
            authStatusList.add(new Integer(AUTH_STATUS_FAILURE));
            authStatusList.add(new Integer(AUTH_STATUS_SUCCESS));
        } else
            authStatusList.add(authStatus);

        // list of all challenge auth types
        KbaQueries kbaQ = new KbaQueries();
        // Every query below is limited to these auth client types, so only challenge attempts are
        // counted.
        List challengeAuthType = kbaQ.getChallengeAuthTypes();

        // result object
        QueryResult result = new QueryResult();

        /* First set up the query to fetch the total number of records */
        // This section is used to get the total number of records returned by
        // the sub query
        // After getting num recs returned and retrieving the page's set of
        // records, that page's individual stats
        // will be retrieved
        AlvotoDBQuery totalRecsQuery = new AlvotoDBQuery();
        // Counts the distinct IPs returned by the grouped subquery. That total sizes the pager and
        // does not depend on the page requested.
        String queryHeader = "select count(distinct userNodeLog.remoteIPAddr) from VCryptTrackerUserNodeLog userNodeLog";
        totalRecsQuery.setQueryString(queryHeader);

        // construction of sub query
        // select list of IP Addresses
        AlvotoDBQuery locationDataQuery = new AlvotoDBQuery();

        String locationHeader = "select userNodeLog.remoteIPAddr "
                + " from VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VCity city, VState state, VCountry country";
        locationDataQuery.setQueryString(locationHeader);
        // where clauses for location data
        locationDataQuery.addCompareAttributes("userNodeLog.baseIPAddr",
                1,
                "location.fromIPAddr");
        locationDataQuery.addCompareAttributes("location.cityId",
                1,
                "city.cityId");
        locationDataQuery.addCompareAttributes("location.stateId",
                1,
                "state.stateId");
        locationDataQuery.addCompareAttributes("location.countryId",
                1,
                "country.countryId");
        locationDataQuery.addInList("userNodeLog.authStatus", 11, authStatusList);
        // adding the groupby to count number per IPAddress
        locationDataQuery.addGroupBy("userNodeLog.remoteIPAddr");

        // adding the authclienttype list filter
        locationDataQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);

        // parameters
        // adding login attempt start date and end date filter (optional)
        parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", locationDataQuery);

        // Add remoteIpaddr (optional)
        // Add user Id (optional)
        // Add login Id (optional)
        parameters.addCompareIPAddress("remoteIPAddr", "userNodeLog.remoteIPAddr", locationDataQuery);
        // Whether the user id is matched in lower case comes from configuration, defaulting to
        // false. Each query reads it separately.
        parameters.addStringEqualTo("userId", "userNodeLog.userId", locationDataQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        parameters.addCompareString("loginId", "userNodeLog.loginId", locationDataQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        // if the country Id is present, then state Id and city id can be
        // entered
        if (countryId != null) {
            // Filters nest: state applies only with a country, and city only with a state as well.
            // A city id sent alone is ignored.
            parameters.addLongEqualTo("countryId", "country.countryId", locationDataQuery);
            if (stateId != null) {
                parameters.addLongEqualTo("stateId", "state.stateId", locationDataQuery);
                if (cityId != null) {
                    parameters.addLongEqualTo("cityId", "city.cityId", locationDataQuery);
                }
            }
        }

        // having clause
        // filtering sub query to only those counts that match the min count
        // filter
        parameters.addHavingMinCount("minCount", "count(userNodeLog.remoteIPAddr)", locationDataQuery);

        // Make the sub query a in list sub query for usernode.remoteIPAddr
        totalRecsQuery.addInSubquery("userNodeLog.remoteIPAddr", 11, locationDataQuery);

        // The count runs before ordering, from index and max rows are set on the subquery. So
        // totalRecords covers every matching IP, not just this page. Moving the paging calls above
        // this line would shrink the total.
        List resultList = dataAccessMgr.executeDBQuery(totalRecsQuery);

        // A count query returns a single row, so element 0 is the number of distinct IPs that pass
        // the location, status and min count filters.
        Number totalRecords = (Number) resultList.get(0);

        // Retrieve the sort direction
        boolean isAscending = sortObject.getIsAscending();

        /*
         * Add the ordering and set the from/max rows on the sub-query which
         * will filter the result down to only that for the given page
         */
        locationDataQuery.addOrderBy("userNodeLog.remoteIPAddr", isAscending);
        // Paging applies to the sorted IP list. For example, from index 40 and max rows 20 give
        // the third page of 20 IPs.
        locationDataQuery.setFromIndex(fromRecord);
        locationDataQuery.setMaxRows(maxRecords);

        // retrieve list of IP's and set up maps
        resultList = dataAccessMgr.executeDBQuery(locationDataQuery);
        Iterator iter = resultList.iterator();

        // Stroring in map based on IP address so that success and failure
        // counts from other queries can be merged to complete result object

        // map needed to do the merge
        HashMap map = new HashMap();

        // list needed for convenient dataset creation
        ArrayList lFinalList = new ArrayList();

        // lFinalList keeps the page's sort order for output. The map, keyed by IP, lets later
        // queries find the same bean, so each IP must appear once on the page.
        String ipAdd;
        // for each IP in the returned data from locationDataQuery
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            ipAdd = (String) it.next();
            LocationUsageResult lur = new LocationUsageResult();
            lur.setIpAddress(ipAdd);
            // adding into final list
            lFinalList.add(lur);

            // Put the IP in the map
            map.put(ipAdd, lur);

        }

        /* set up the main query to fill in the values for each ip address */
        String locationQueryHeader = "select distinct userNodeLog.remoteIPAddr, city, state, country"
                + " from VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location, VCity city, VState state, VCountry country";

        // This query is not limited to the page's IPs and has no country, state, city or min count
        // filter. Rows for IPs outside the map are dropped below. If an IP maps to several
        // locations, the last row read sets the bean's city, state and country.
        AlvotoDBQuery locationQuery = new AlvotoDBQuery();

        locationQuery.setQueryString(locationQueryHeader);

        // where clause
        locationQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        locationQuery.addCompareAttributes("location.cityId", 1, "city.cityId");
        locationQuery.addCompareAttributes("location.stateId", 1, "state.stateId");
        locationQuery.addCompareAttributes("location.countryId", 1, "country.countryId");
        locationQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);

        // parameters
        // adding login attempt start date and end date filter (optional)
        parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", locationQuery);
        // Add remoteip address
        parameters.addCompareIPAddress("remoteIPAddr", "userNodeLog.remoteIPAddr", locationQuery);

        // Add user Id (optional)
        parameters.addStringEqualTo("userId", "userNodeLog.userId", locationQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));

        // Add login Id (optional)
        parameters.addCompareString("loginId", "userNodeLog.loginId", locationQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));

        locationQuery.addInList("userNodeLog.authStatus", 11, authStatusList);

        resultList = dataAccessMgr.executeDBQuery(locationQuery);
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            Object obj[] = (Object[]) it.next();

            ipAdd = (String) obj[0];
            LocationUsageResult lur = new LocationUsageResult();
            lur.setIpAddress(ipAdd);
            lur.setCity((VCity) obj[1]);
            lur.setState((VState) obj[2]);
            lur.setCountry((VCountry) obj[3]);
            // A null result means the IP is not on the current page.
            LocationUsageResult realBean = (LocationUsageResult) map.get(lur.getIpAddress());

            if (realBean != null) {
                realBean.setIpAddress(lur.getIpAddress());
                realBean.setCity(lur.getCity());
                realBean.setState(lur.getState());
                realBean.setCountry(lur.getCountry());
            }

        }

        // get number of successes (has to be another query)
        String successQueryHeader = "select userNodeLog.remoteIPAddr, count(*) "
                + "FROM VCryptTrackerUserNodeLog userNodeLog";

        // This query has no location join and no min count. It uses the fixed success status
        // whatever repChallengeStatus holds, so the count is every successful challenge from that
        // IP in the filters' range.
        AlvotoDBQuery successQuery = new AlvotoDBQuery();

        successQuery.setQueryString(successQueryHeader);

        // adding the authclienttype list filter
        successQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);

        successQuery.addCompare("userNodeLog.authStatus", 1,
                new Integer(AUTH_STATUS_SUCCESS));

        // adding userId for filter
        parameters.addStringEqualTo("userId", "userNodeLog.userId", successQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));

        // adding login Id for filter
        parameters.addCompareString("loginId", "userNodeLog.loginId", successQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));

        // add remoteipaddress for filter
        parameters.addCompareIPAddress("remoteIPAddr", "userNodeLog.remoteIPAddr", successQuery);

        // add time interval
        parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", successQuery);

        // Grouping by IP gives one count row per address.
        successQuery.addGroupBy("userNodeLog.remoteIPAddr");

        // retreive values and add to mapped bean
        resultList = dataAccessMgr.executeDBQuery(successQuery);
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            Object obj[] = (Object[]) it.next();

            ipAdd = (String) obj[0];
            // The count's type depends on the driver, so it is read as a Number. intValue wraps
            // values above Integer.MAX_VALUE.
            Number sCount = (Number) obj[1];
            LocationUsageResult tempBean = new LocationUsageResult();
            tempBean.setSuccessCount(sCount.intValue());
            tempBean.setIpAddress(ipAdd);
            LocationUsageResult realBean = (LocationUsageResult) map.get(tempBean.getIpAddress());

            // IPs with no successes get no row here and keep whatever success count the bean
            // already held.
            if (realBean != null) {
                realBean.setIpAddress(tempBean.getIpAddress());
                realBean.setSuccessCount(tempBean.getSuccessCount());
            }

        }

        /* Get the number of failures */

        // create the query
        String failureQueryHeader = "select userNodeLog.remoteIPAddr, count(userNodeLog.remoteIPAddr) "
                + "FROM VCryptTrackerUserNodeLog userNodeLog";

        AlvotoDBQuery failureQuery = new AlvotoDBQuery();

        failureQuery.setQueryString(failureQueryHeader);

        // adding the authclienttype list filter (again)
        failureQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);

        // Set filter to only failures
        failureQuery.addCompare("userNodeLog.authStatus", 1,
                new Integer(AUTH_STATUS_FAILURE));

        // adding remote IP address filter
        parameters.addCompareIPAddress("remoteIPAddr", "userNodeLog.remoteIPAddr", failureQuery);

        // adding userId filter
        parameters.addStringEqualTo("userId", "userNodeLog.userId", failureQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));

        // adding login Id filter
        parameters.addCompareString("loginId", "userNodeLog.loginId", failureQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));

        // adding time interval (fromdate todate filter)
        parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", failureQuery);

        // Same filters as the success query but with the failure status, so each IP's failures can
        // be compared with its successes.
        failureQuery.addGroupBy("userNodeLog.remoteIPAddr");

        // retreive values and add to mapped bean
        resultList = dataAccessMgr.executeDBQuery(failureQuery);
        for (Iterator it = resultList.iterator(); it.hasNext();) {

            Object obj[] = (Object[]) it.next();

            ipAdd = (String) obj[0];
            Number fCount = (Number) obj[1];
            LocationUsageResult tempBean = new LocationUsageResult();
            tempBean.setFailureCount(fCount.intValue());
            tempBean.setIpAddress(ipAdd);
            LocationUsageResult realBean = (LocationUsageResult) map.get(tempBean.getIpAddress());

            // IPs with no failures are skipped here and keep the bean's existing failure count.
            if (realBean != null) {
                realBean.setIpAddress(tempBean.getIpAddress());
                realBean.setFailureCount(tempBean.getFailureCount());
            }
        }

        /* Done with creating merged beans, add to result list */
        result.setResultList(lFinalList);

        // create map in list and include in final result

        iter = lFinalList.iterator();
        List hmList = new ArrayList();
        result.setHashMapResultList(hmList);
        // create hash map list here
        while (iter.hasNext()) {
            LocationUsageResult lur = (LocationUsageResult) iter.next();

            // Now set up hashmap
            HashMap hm = new HashMap();
            hmList.add(hm);

            expandLocationChallenged(hm, lur);
        }
        // The total is for all matching IPs, while the result and map lists hold only the current
        // page.
        result.setTotalRecords(totalRecords.intValue());
        return result;

    }

    /**
     * Flattens one bean into the report row: location fields, ipAddr, successCount and failCount.
     */
    private HashMap expandLocationChallenged(HashMap hmResult, LocationUsageResult lur) {
        expandCity(hmResult, lur.getCity());
        expandState(hmResult, lur.getState());
        expandCountry(hmResult, lur.getCountry());
        hmResult.put("ipAddr", lur.getIpAddress());
        // Stat stuff
        try {
            hmResult.put("successCount", new Integer(lur.getSuccessCount()));
            hmResult.put("failCount", new Integer(lur.getFailureCount()));
        } catch (Exception e) {
            logger.error("Unable to convert value to Integer", e);
        }
        return hmResult;
    }

    /**
     * Row for a user's location usage. ipAddr and groupId are added only when present; the login
     * and challenge counts are always added.
     */
    private HashMap expandLocationUsageResult(HashMap hmResult, LocationUsageResult lur) {
        expandCity(hmResult, lur.getCity());
        expandState(hmResult, lur.getState());
        expandCountry(hmResult, lur.getCountry());

        hmResult.put("loginId", lur.getLoginId());
        hmResult.put("userId", lur.getUserId());
        if (lur.getIpAddress() != null)
            hmResult.put("ipAddr", lur.getIpAddress());
        hmResult.put("locationLastUsed", lur.getLastUsedOn());

        // include groupid when present
        if (lur.getGroupId() != null)
            hmResult.put("groupId", lur.getGroupId());

        // Stat stuff
        try {
            hmResult.put("loginSuccessCount", new Integer(lur.getSuccessCount()));
            hmResult.put("loginFailureCount", new Integer(lur.getFailureCount()));
            hmResult.put("report.kba.challengestats.totalSuccesses.label",
                    new Integer(lur.getChallengeSuccessCount()));
            hmResult.put("report.kba.challengestats.totalFailures.label",
                    new Integer(lur.getChallengeFailureCount()));
        } catch (Exception e) {
            logger.error("Unable to convert value to Integer", e);
        }
        return hmResult;
    }

    /**
     * forUser picks the key set: loginId and userId for a user row, nodeId otherwise. Unlike the
     * two-argument form, ipAddr is always put, even when null.
     */
    private HashMap expandLocationUsageResult(HashMap hmResult, LocationUsageResult lur, boolean forUser) {
        expandCity(hmResult, lur.getCity());
        expandState(hmResult, lur.getState());
        expandCountry(hmResult, lur.getCountry());

        if (forUser) {
            hmResult.put("loginId", lur.getLoginId());
            hmResult.put("userId", lur.getUserId());
        } else {
            hmResult.put("nodeId", lur.getNodeId());
        }
        hmResult.put("ipAddr", lur.getIpAddress());
        hmResult.put("locationLastUsed", lur.getLastUsedOn());

        if (lur.getFingerprintId() != null)
            hmResult.put("fingerPrintId", lur.getFingerprintId());

        // Stat stuff
        try {
            hmResult.put("successCount", new Integer(lur.getSuccessCount()));
            hmResult.put("failCount", new Integer(lur.getFailureCount()));
            hmResult.put("report.kba.challengestats.totalSuccesses.label",
                    new Integer(lur.getChallengeSuccessCount()));
            hmResult.put("report.kba.challengestats.totalFailures.label",
                    new Integer(lur.getChallengeFailureCount()));
        } catch (Exception e) {
            logger.error("Unable to convert value to Integer", e);
        }
        return hmResult;
    }

    /**
     * Device row. The ids are put even when null, but groupId and fingerPrintId only when present.
     */
    private HashMap expandDeviceUsageResult(HashMap hmResult, DeviceUsageResult ldr) {

        hmResult.put("userId", ldr.getUserId());
        hmResult.put("loginId", ldr.getLoginId());
        hmResult.put("nodeId", ldr.getNodeId());

        if (ldr.getGroupId() != null)
            hmResult.put("groupId", ldr.getGroupId());

        if (ldr.getFingerprintId() != null)
            hmResult.put("fingerPrintId", ldr.getFingerprintId());

        // Stat stuff
        try {
            hmResult.put("successCount", new Integer(ldr.getSuccessCount()));
            hmResult.put("failCount", new Integer(ldr.getFailureCount()));
            hmResult.put("report.kba.challengestats.totalSuccesses.label",
                    new Integer(ldr.getChallengeSuccessCount()));
            hmResult.put("report.kba.challengestats.totalFailures.label",
                    new Integer(ldr.getChallengeFailureCount()));
        } catch (Exception e) {
            logger.error("Unable to convert value to Integer", e);
        }

        return hmResult;
    }

    private HashMap expandAlertUsageResult(HashMap hmResult, AlertUsageResult ldr) {

        // Only non-null ids are put in the map

        if (ldr.getUserId() != null)
            hmResult.put("userId", ldr.getUserId());
        if (ldr.getLoginId() != null)
            hmResult.put("loginId", ldr.getLoginId());
        if (ldr.getNodeId() != null)
            hmResult.put("nodeId", ldr.getNodeId());

        // alertId and locationLastUsed are always put, even when null, unlike the ids above.
        hmResult.put("alertId", ldr.getAlertId());
        hmResult.put("locationLastUsed", ldr.getLastUsedOn());

        if (ldr.getGroupId() != null)
            hmResult.put("groupId", ldr.getGroupId());

        if (ldr.getFingerprintId() != null)
            hmResult.put("fingerPrintId", ldr.getFingerprintId());

        // Stat stuff
        try {
            hmResult.put("successCount", new Integer(ldr.getSuccessCount()));
            hmResult.put("failCount", new Integer(ldr.getFailureCount()));
            hmResult.put("report.kba.challengestats.totalSuccesses.label",
                    new Integer(ldr.getChallengeSuccessCount()));
            hmResult.put("report.kba.challengestats.totalFailures.label",
                    new Integer(ldr.getChallengeFailureCount()));
        } catch (Exception e) {
            logger.error("Unable to convert value to Integer", e);
        }

        return hmResult;
    }

}
