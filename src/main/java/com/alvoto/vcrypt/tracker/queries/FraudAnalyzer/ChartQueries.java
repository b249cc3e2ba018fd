package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.queries.UserNodeLogQueryBuilder;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Builds chart and report queries for fraud analysis.
public class ChartQueries {

    static Logger logger = Logger.getLogger(ChartQueries.class);

    static Object lock = new Object();
    static boolean initDone = false;


    protected static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptTrackerDataAccess trackerDataAccess = null;
    static VCryptLocationDataAccess locationDataAccess = null;
    static VCryptKbaDataAccess kbaDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    protected static UserDefEnum alertLevelEnum  = null;

    private final int AUTH_STATUS_SUCCESS = UserDefEnum.getElementValue("auth.status.enum", "success");
    private final int AUTH_STATUS_FAILURE = UserDefEnum.getElementValue("auth.status.enum", "wrong_answer");
    private final int AUTH_STATUS_LOCKOUT = UserDefEnum.getElementValue("auth.status.enum", "block");
    private static int ACTION_LOG_SESSION_TYPE_AUDIT = UserDefEnum.getElementValue("alvoto.action.log.session.type.enum", "cc");

    ////////////////////////////////////////
    // DIGITAL FINGERPRINT ATTRIBUTE NAMES
    ////////////////////////////////////////
    private static final String LOCALE_DELIMITER = "_";
    private static final String LOCALE_LANGUAGE = "locallang";
    private static final String LOCALE_COUNTRY  = "localcountry";
    private static final String LOCALE_VARIANT  = "localvariant";
    private static final String DIGITAL_LOCALE = "l";
    private static final String DIGITAL_OS = "os";
    private static final String DIGITAL_FINGERPRINT_ID = "digitalFingerPrintId";
    private static final String BROWSER_FINGERPRINT_ID = "fingerPrintId";

    private static final String DATAVALUE_DELIMITER = "#^#";

    private static final String FLASH_VERSION_DELIMITER = "v";

    private SortObject fingerPrintIdSort = null;

    private UserNodeLogQueryBuilder qb = null;
    private Map paramAttrMap = null;

    private VCity city = null;
    private VState state = null;
    private VCountry country = null;

    private String ipAddress = null;

    private Long nodeId = null;
    private Long alertTemplateId = null;
    private String userId = null;

    private String countQueryStr = null;
    private String queryStr = null;
    private String finalQueryStr = null;


    public ChartQueries() {
        try {
            // Initialization is shared by all instances through static fields. The loop re-checks
            // initDone under the lock, so only one thread runs initialize() and later
            // constructions return at once.
            while (!initDone) {
                synchronized(lock) {
                    if (initDone) {
                        return;
                    }
                    initDone = false;

                    // initialize() runs only while dataAccessMgr is null. If it throws, initDone
                    // stays false and the exception is logged, so the constructor still returns
                    // and the next construction checks again.
                    if (dataAccessMgr == null) {
                        initialize();
                    }

                    initDone = true;

                }
            }

        } catch (Exception e) {
            logger.error("Caught exception while creating data access objects in ChartQueries: " + e.getMessage(), e);
        }
    }

    protected void initialize() throws AlvotoDBException {

        dataAccessMgr = new VCryptDataAccessMgr();
        trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
        locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();
        kbaDataAccess = dataAccessMgr.getVCryptKbaDataAccess();
        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        alertLevelEnum = UserDefEnum.getEnum("alert.level.enum");

    }


    /**
     * Chooses the lookup table one level below the filter. No country (null or 0) lists countries,
     * a country lists its states, and a state lists its cities. It must agree with
     * createLocationString and with the join conditions in getAlertsPerLocation, which use the
     * same aliases.
     */
    private String createLocationJoinString(Long stateId, Long countryId) {
        String joinString = ",VCountry vcountry";
        Long zero = new Long(0);

        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL locations
            joinString = ",VCountry vcountry";
        } else {
            if(stateId != null && stateId.compareTo(zero) != 0) {
                // specific city
                joinString = ",VCity vcity";
            } else {
                // specific state
                joinString = ",VState vstate";
            }
        }

        return joinString;
    }

    /**
     * Returns the id, code and name columns for the same level as createLocationJoinString. For
     * example, countryId 5 with stateId 0 gives the state columns. The string is also used as the
     * GROUP BY list, so both must stay identical.
     */
    private String createLocationString( Long stateId, Long countryId) {
        Long zero = new Long(0);

        String locationString = "location.countryId, vcountry.countryCode, vcountry.countryName";
        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL countries
            locationString = "location.countryId, vcountry.countryCode, vcountry.countryName ";
        } else {
            if(stateId != null && stateId.compareTo(zero) != 0) {
                // specific city
                locationString = "location.cityId, vcity.cityCode, vcity.cityName ";
            } else {
                // specific state
                locationString = "location.stateId, vstate.stateCode, vstate.stateName ";
            }
        }

        return locationString;
    }

    /**
     * Each row is expected as [year, sample index, alert level, count], the column order
     * buildAlertsPerIntervalQuery selects. A null sample falls back to monthly intervals.
     */
    public static List createIntervalAlertLevelResultList(List resultList, DashSample sample) {
        if (sample == null) {
            sample = MonthlySample.getInstance();
        }
        List alertLevelList = new ArrayList();
        Iterator iter = resultList.iterator();
        String timeName = "";
        Map resultMap = new TreeMap();
        int lowAlertInt = alertLevelEnum.getElementValue("low");
        int medAlertInt = alertLevelEnum.getElementValue("medium");
        int highAlertInt = alertLevelEnum.getElementValue("high");
        int alertResultIndex = 0;

        Date d = new Date();
        Date toD = new Date();


        while (iter.hasNext()) {

            Object[] obj = (Object[])iter.next();
            // Rows with a null year, sample index or alert level are skipped with a warning. The
            // count column obj[3] is not checked, so every kept row must carry a count.
            if ((obj[0] == null) || (obj[1] == null) || (obj[2] == null)) {
                logger.warn("missing data (week,year,month, alert_level in VCRYPT_ALERT table");
            } else
            {
                int year = (int)(Integer)obj[0];
                int sampleIndex = (int)(Integer)obj[1];
                d = sample.getBeginningOfSample(year, sampleIndex);
                toD = sample.getEndOfSample(year, sampleIndex);

                timeName = sample.getLabelForIndex(year, sampleIndex, d);

                // Rows are merged per interval by its start date, so rows of one interval share an
                // entry. New intervals get ascending ids 0, 1, 2 and so on. They enter the list in
                // the order first seen, which follows the query's ordering by interval.
                AlertLevelResult eachResult = (AlertLevelResult) resultMap.get(d);
                if (eachResult == null) {
                    eachResult = new AlertLevelResult(new Long(alertResultIndex), timeName, timeName, new int[] {0,0,0}, d, toD );
                    alertResultIndex++;
                    resultMap.put(d, eachResult);
                    alertLevelList.add(eachResult);
                }

                int[]levels = eachResult.getAllAlerts();

                Integer alertLevel = (Integer)obj[2];
                Number count = (Number) obj[3];
                int cnt = count.intValue();
                int aLevel = ((int)alertLevel.intValue());
                // Counts go into a fixed three-slot array ordered high, medium, low. For one
                // interval with rows high=4 and low=9, the array ends as {4, 0, 9}. A second row
                // with the same level replaces the count rather than adding to it.
                if(lowAlertInt == aLevel) { levels[2] = cnt; }
                else if(medAlertInt == aLevel) { levels[1] = cnt; }
                else if(highAlertInt == aLevel ) { levels[0] = cnt; }

                else {
                    logger.info("Alert level=" + aLevel + " did not fall into one of the standards (low, med, high)");
                }
            }
        }


        return alertLevelList;

    }


    public List createAlertLevelResultList(List resultList){
        Iterator iter = resultList.iterator();
        int lowAlertInt = alertLevelEnum.getElementValue("low");
        int medAlertInt = alertLevelEnum.getElementValue("medium");
        int highAlertInt = alertLevelEnum.getElementValue("high");

        Map resultMap = new TreeMap();
        while(iter.hasNext()){

            Object [] obj = (Object [])iter.next();
            // Columns follow getAlertsPerLocation: id, code and name from createLocationString,
            // then alert level and count.
            Long locationId = (Long)obj[0];
            String locationCode = (String)obj[1];
            String locationName = (String)obj[2];
            Integer alertLevel = (Integer)obj[3];
            Number count = (Number)obj[4];

            // Results are keyed and sorted by location name. Two locations sharing a name are
            // merged under the first one's id and code. The name must not be null, since a TreeMap
            // with natural ordering rejects null keys.
            AlertLevelResult alertLevelResult = (AlertLevelResult) resultMap.get(locationName);

            if(alertLevelResult == null){

                alertLevelResult = new AlertLevelResult(locationId, locationName, locationCode, new int[] {0,0,0} );
                resultMap.put(locationName, alertLevelResult);

            }
            int cnt = count.intValue();
            int aLevel = ((int)alertLevel.intValue());
            if(lowAlertInt == aLevel) {
                alertLevelResult.getAllAlerts()[2] = cnt;
            }
            else if(medAlertInt == aLevel) {

                alertLevelResult.getAllAlerts()[1] = cnt;
            }
            else if(highAlertInt == aLevel ) {

                alertLevelResult.getAllAlerts()[0] = cnt;
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.info("Alert level=" + aLevel + " did not fall into one of the standards (low, med, high)");
                }
            }
        }

        List alertLevelList = new ArrayList();
        alertLevelList.addAll(resultMap.values());

        return alertLevelList;
    }

    public List getAlertsPerInterval(Date from, Date to, Long stateId, Long cityId, Long countryId, Long alertType, DashSample sample, String countBy) throws AlvotoDBException{
        AlvotoDBQuery dbQuery = buildAlertsPerIntervalQuery(from, to, stateId, cityId, countryId, alertType, sample, countBy);
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        return createIntervalAlertLevelResultList(retList, sample);
    }


    protected AlvotoDBQuery buildAlertsPerIntervalQuery(Date from, Date to, Long stateId, Long cityId, Long countryId, Long alertType, DashSample sample, String countBy) {
        Long zero = new Long(0);
        String intervalString = sample.getIntervalStringForAlertQuery("alerts");

        String queryString = "Select " + intervalString + ", " + "alerts.alertLevel, ";

        // countBy must be "users", "devices" or "alerts". Any other value leaves no count column,
        // and null throws a NullPointerException.
        if (countBy.equals("users")) {
            queryString += " count(DISTINCT userNodeLog.userId) ";
        } else if (countBy.equals("devices")) {
            queryString += " count(DISTINCT userNodeLog.nodeId) ";
        } else if (countBy.equals("alerts")) {
            queryString += " count(alerts.alertId) ";
        }
        queryString += " from VAlert alerts, VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL locations
        } else {
            // A city filter applies only when a state is also given. A cityId without a stateId is
            // ignored and the country filter is used.
            if(stateId != null && stateId.compareTo(zero) != 0) {
                // specific city or state
                if(cityId != null && cityId.compareTo(zero) != 0) {
                    dbQuery.addCompare("location.cityId", 1, cityId);
                } else {
                    dbQuery.addCompare("location.stateId", 1, stateId);
                }
            } else {
                // specific country
                dbQuery.addCompare("location.countryId", 1, countryId);
            }
        }

        // The range is widened to whole sample boundaries, so the first and last intervals are
        // counted in full rather than partially.
        Date beginning = sample.getBeginningOfSample(from);
        Date end = sample.getEndOfSample(to);
        addInBetweenDate(beginning, end, "alerts.createTime", dbQuery);

        if(alertType != null && alertType.compareTo(zero) != 0){
            dbQuery.addCompare("alerts.alertType", 1, alertType);
        }
        else{
             logger.debug("alert type is null or zero");
        }

        // Alerts reach a location through the log row of the same request, then through that row's
        // base IP address in the IP location map. Alerts with no matching log row or mapped
        // address are not counted.
        dbQuery.addCompareAttributes("alerts.requestId", 1, "userNodeLog.requestId");
        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");

        // Grouping by interval and level yields at most one row per level per interval, which is
        // what the three-slot merge expects. Ordering by interval fixes the order of the result
        // list.
        dbQuery.addGroupBy(intervalString);
        dbQuery.addGroupBy("alerts.alertLevel");
        dbQuery.addOrderByString(intervalString, true);

        return dbQuery;
    }


    public List getAlertsPerLocation(Date from, Date to, Long stateId, Long countryId, Long alertType, String countBy) throws AlvotoDBException{

        Long zero = new Long(0);
        String locationString = createLocationString(stateId, countryId );

        String queryString = "Select " + locationString + ", " + "alerts.alertLevel, ";

        if (countBy.equals("users")) {
            queryString += " count(DISTINCT userNodeLog.userId) ";
        } else if (countBy.equals("devices")) {
            queryString += " count(DISTINCT userNodeLog.nodeId) ";
        } else if (countBy.equals("alerts")) {
            queryString += " count(alerts.alertId) ";
        }
        queryString += " from VAlert alerts, VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location";
        queryString += createLocationJoinString(stateId, countryId);

        logger.debug(queryString + "is querystring ggg");

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Unlike the interval chart, the dates are used as given, without widening to sample
        // boundaries.
        addInBetweenDate(from, to, "alerts.createTime", dbQuery);

        dbQuery.addCompareAttributes("alerts.requestId", 1, "userNodeLog.requestId");
        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");

        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL locations
            dbQuery.addCompareAttributes("location.countryId", 1, "vcountry.countryId");
        } else {
            // With a state chosen, the country id is not compared; the state id alone restricts
            // the rows. Each city is joined through both its state and city ids.
            if(stateId != null && stateId.compareTo(zero) != 0) {
                // specific city
                dbQuery.addCompare("location.stateId", 1, stateId);
                dbQuery.addCompareAttributes("location.stateId", 1, "vcity.stateId");
                dbQuery.addCompareAttributes("location.cityId", 1, "vcity.cityId");
            } else {
                // specific state
                dbQuery.addCompare("location.countryId", 1, countryId);
                dbQuery.addCompareAttributes("location.countryId", 1, "vstate.countryId");
                dbQuery.addCompareAttributes("location.stateId", 1, "vstate.stateId");
            }
        }

        if(alertType != null && alertType.compareTo(zero) != 0){
            dbQuery.addCompare("alerts.alertType", 1, alertType);
        }
        else{
            logger.debug("alert type is " + alertType);
        }


        dbQuery.addGroupBy(locationString);
        dbQuery.addGroupBy("alerts.alertLevel");

        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        List theList = createAlertLevelResultList(retList);
        return theList;
    }

    public String [] getUsersFromIP(String ipAddr, Date fromDate, Date toDate) {

        if(logger.isDebugEnabled()) {
            logger.debug("Entering method getUsersFromIP");
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog");

        // With both dates null, the search spans from the epoch to now. With only toDate given, it
        // starts at the epoch.
        if(fromDate == null && toDate == null) {
            fromDate = new Date(0);
            toDate = new Date();
        } else if(fromDate != null) {
            toDate = new Date();
        } else if(toDate != null) {
            fromDate = new Date(0);
        }

        dbQuery.addInBetween("userNodeLog.createTime", fromDate, toDate);

        if(logger.isDebugEnabled()) {
            logger.debug("Adding locationId comparison. locationId=" + ipAddr);
        }
        try {
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(ipAddr));
        } catch (Exception ex) {
            logger.error("Invalid IP address given. IP address=" + ipAddr);
        }

        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            return AlvotoUtil.listToStringArray(retList);

        } catch (Exception e) {
            // On any query failure the error is logged and null is returned instead of an
            // exception; getDevicesFromIP does the same.
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
            return null;
        }

    }

    public Long[] getDevicesFromIP(String ipAddr) {
        if(logger.isDebugEnabled()) {
            logger.debug("Entering method getDevicesFromIP");
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        // Devices are found through the node history row each log entry points to. No date range
        // is applied.
        dbQuery.setQueryString("select distinct nodeHistory.nodeId from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNodeHistory nodeHistory");

        dbQuery.addCompareAttributes("userNodeLog.nodeHistoryId", 1, "nodeHistory.nodeHistoryId");

        if(logger.isDebugEnabled()) {
            logger.debug("Adding locationId comparison. locationId=" + ipAddr);
        }
        try {
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(ipAddr));
        } catch (Exception ex) {
            logger.error("Invalid IP address given. IP address=" + ipAddr);
        }

        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            return AlvotoUtil.listToLongArray(retList);

        } catch (Exception e) {
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
            return null;
        }
    }

    public QueryResult getUsersWithMultipleDevices(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

        if(logger.isDebugEnabled()) {
            logger.debug("In getUsersWithMultipleDevices");
        }

        // These locals shadow the fields of the same names, which this method leaves untouched.
        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "distinct userNodeLog.nodeId");
        Map paramAttrMap = qb.getParamAttributeMap();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, false);

        String countQueryStr = "select count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        // Gives one row per group, user and login id, with the number of distinct devices each
        // used. The SortObject on userId is passed as the default sort.
        String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(distinct userNodeLog.nodeId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");

        QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true));

        return createUserCountResultList(result, pReportType);
    }


    public QueryResult getFrequentLoginUsers(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

        if(logger.isDebugEnabled()) {
            logger.debug("In getFrequentLoginUsers");
        }

        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.userNodeLogId");
        Map paramAttrMap = qb.getParamAttributeMap();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, false);
        String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;
        // Counting log rows per user gives how many logins each recorded among the rows matching
        // the parameters.
        String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");

        QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true));

        return createUserCountResultList(result, pReportType);
    }

}
