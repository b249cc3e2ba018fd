/*
 * Builds and runs the database queries behind the fraud analysis charts and reports, then turns
 * the raw rows into result beans and a matching list of hash maps for display. Most report methods
 * put their filters on an AlvotoDBQuery and pass it, with a count string and a select string, to
 * handleReportQuery or handleReportQueryHack; these swap the query string, apply sorting through
 * handleSort and page the rows. The usage reports work in two steps: a paged query picks a page of
 * device, user, fingerprint or location ids, then a grouped query fetches per-status counts for
 * just those ids, and setStatusInUsageResult folds those counts into one usage result per id. The
 * data-access objects and the alert level enum are static and are set up by the first constructor
 * call. The fingerprint path keeps its query strings and detail filter values in instance fields,
 * which getFingerprintIds, setDetailFilter and the condition builders append to in a fixed order.
 */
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
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.queries.VTUserQueryBuilder;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import java.util.HashMap;
import java.util.Hashtable;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.queries.LocationType;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.common.util.AlvotoConfig;
import java.util.LinkedHashMap;
import java.util.Arrays;
import com.alvoto.vcrypt.audit.data.CustomerCareSessionWrapper;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.kba.data.KbaQuestionCategory;
import com.alvoto.vcrypt.kba.data.VCryptKbaUserQuestion;
import com.alvoto.common.queries.AlertQueryBuilder;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;
import java.math.BigInteger;
import com.alvoto.common.logger.AlvotoAlert;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserHist;
import java.util.Calendar;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

// Builds chart and report queries for fraud analysis.
public class ChartQueries {

    /** The logger */
    static Logger logger = Logger.getLogger(ChartQueries.class);

    /**
     * Monitor the constructor holds while it does the one-time static set-up, so that among
     * concurrent first constructions only one calls initialize.
     */
    static Object lock = new Object();
    /**
     * Becomes true once the static data-access objects exist. The constructor reads it both before
     * and inside the lock, and once a pass succeeds nothing sets it back to false.
     */
    static boolean initDone = false;


    /** data access mgr **/
    protected static VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * The tracker, location, KBA and system data-access objects are static and come from
     * dataAccessMgr in initialize, so every ChartQueries instance shares the same ones.
     */
    static VCryptTrackerDataAccess trackerDataAccess = null;
    static VCryptLocationDataAccess locationDataAccess = null;
    static VCryptKbaDataAccess kbaDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    /**
     * Loaded in initialize. Both the static createIntervalAlertLevelResultList and
     * createAlertLevelResultList read it, so at least one instance must have been constructed
     * before either runs, or the lookup of the level values fails.
     */
    protected static UserDefEnum alertLevelEnum  = null;

    // Success val for auth status
    private final int AUTH_STATUS_SUCCESS = UserDefEnum.getElementValue("auth.status.enum", "success");
    // Failure val for auth status
    private final int AUTH_STATUS_FAILURE = UserDefEnum.getElementValue("auth.status.enum", "wrong_answer");
    private final int AUTH_STATUS_LOCKOUT = UserDefEnum.getElementValue("auth.status.enum", "block");
    //Integer value for Customer Care Sessions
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

    /**
     * Fallback sort on the fingerprint column. getFingerprintIds replaces it on every call and
     * passes it to handleReportQuery as the default order for the id page.
     */
    private SortObject fingerPrintIdSort = null;

    /**
     * Builder created afresh in getFingerprintIds; after that only its attribute map is used.
     */
    private UserNodeLogQueryBuilder qb = null;
    /**
     * Attribute map from that builder, with the fingerprint column added under its own name.
     * getFingerPrintsList sorts its detail query with it. getUsersForAlert and getDevicesForAlert
     * pass it too, and there it holds whatever an earlier fingerprint call on this instance left,
     * or null if no such call ran.
     */
    private Map paramAttrMap = null;

    /**
     * Location for the detail page. setDetailFilter fills these when detailModule is the location
     * type, and setUsageResultParams copies them into every LocationUsageResult. Nothing clears
     * them between calls, so old values stay until a later call overwrites them.
     */
    private VCity city = null;
    private VState state = null;
    private VCountry country = null;

    /**
     * Remote IP taken from the request parameters by setDetailFilter and copied into location
     * usage results.
     */
    private String ipAddress = null;

    /**
     * Entity ids that setDetailFilter records for the node, user and alert detail modules;
     * setUsageResultParams copies them onto the fingerprint usage results.
     */
    private Long nodeId = null;
    private Long alertTemplateId = null;
    private String userId = null;

    /**
     * Count and id-page query strings for the fingerprint path. getFingerprintIds resets them;
     * setDetailFilter, buildFPCondition and buildDigFPCondition then append extra FROM tables
     * before handleReportQuery runs them. This order of calls is required.
     */
    private String countQueryStr = null;
    private String queryStr = null;
    /**
     * Detail query string for the fingerprint path. getFingerPrintsList sets it before calling
     * getFingerprintIds, because setDetailFilter may append the location table to it, and reads it
     * back afterwards.
     */
    private String finalQueryStr = null;


    /**
     * Does the shared static set-up on the first construction. Later instances find initDone
     * already true and never enter the lock.
     */
    public ChartQueries() {
        try {
            // The flag is read without the lock and checked again inside it. A thread that waited
            // while another finished initialize therefore returns without calling it a second
            // time.
            while (!initDone) {
                synchronized(lock) {
                    if (initDone) {
                        return;
                    }
                    initDone = false;

                    // initialize is skipped when a data-access manager already exists, so passing
                    // through here again does not create a second manager.
                    if (dataAccessMgr == null) {
                        initialize();
                    }

                    // Reached only when initialize returned normally; an exception jumps to the
                    // catch block and leaves the flag false.
                    initDone = true;

                }
            }

        } catch (Exception e) {
            // Set-up failures are logged, not thrown. The instance is still created, but the
            // static data-access fields may be null, and later queries fail when they use them.
            logger.error("Caught exception while creating data access objects in ChartQueries: " + e.getMessage(), e);
        }
    }

    /**
     * Creates the data-access manager first, because the four data-access objects come from it.
     * Then loads the alert level enum that the result builders use to put alert counts into high,
     * medium and low slots.
     */
    protected void initialize() throws AlvotoDBException {

        dataAccessMgr = new VCryptDataAccessMgr();
        trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
        locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();
        kbaDataAccess = dataAccessMgr.getVCryptKbaDataAccess();
        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        alertLevelEnum = UserDefEnum.getEnum("alert.level.enum");

    }


    /**
     * Picks the extra table for the location level one step below the chosen filter. With no
     * country (null or 0) the counts are per country; with a country but no state, per state; with
     * a state, per city. For countryId 5 and stateId 0 the result is ",VState vstate". The alias
     * must match createLocationString and the join conditions in getAlertsPerLocation.
     */
    private String createLocationJoinString(Long stateId, Long countryId) {
        String joinString = ",VCountry vcountry";
        // Ids are compared with zero through compareTo, so an id of 0 means the same as a missing
        // id.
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
     * Returns the id, code and name columns for the same level createLocationJoinString picks;
     * they serve as select columns and as group-by fields. For countryId 5 and stateId 12 it
     * returns the city columns, so alerts in state 12 are counted per city.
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
     * Folds rows of [year, sample index, alert level, count] into one AlertLevelResult per sample
     * interval. Each result holds a three-slot count array ordered high, medium, low. A null
     * sample falls back to MonthlySample.
     */
    public static List createIntervalAlertLevelResultList(List resultList, DashSample sample) {
        if (sample == null) {
            sample = MonthlySample.getInstance();
        }
        List alertLevelList = new ArrayList();
        Iterator iter = resultList.iterator();
        String timeName = "";
        // The TreeMap finds an interval's bucket by its beginning date. alertLevelList keeps the
        // buckets in the order their first rows arrive, which follows the interval ordering that
        // buildAlertsPerIntervalQuery adds.
        Map resultMap = new TreeMap();
        int lowAlertInt = alertLevelEnum.getElementValue("low");
        int medAlertInt = alertLevelEnum.getElementValue("medium");
        int highAlertInt = alertLevelEnum.getElementValue("high");
        // Buckets are numbered 0, 1, 2 and onward in the order they are created, and that number
        // becomes the result's id.
        int alertResultIndex = 0;

        Date d = new Date();
        Date toD = new Date();


        while (iter.hasNext()) {

            Object[] obj = (Object[])iter.next();
            // Rows missing the year, the index or the level are logged and skipped; they go into
            // no bucket.
            if ((obj[0] == null) || (obj[1] == null) || (obj[2] == null)) {
                logger.warn("missing data (week,year,month, alert_level in VCRYPT_ALERT table");
            } else
            {
                int year = (int)(Integer)obj[0];
                int sampleIndex = (int)(Integer)obj[1];
                // The sample gives the interval's first and last dates for this year and index,
                // and the chart label is derived from the same values.
                d = sample.getBeginningOfSample(year, sampleIndex);
                toD = sample.getEndOfSample(year, sampleIndex);

                timeName = sample.getLabelForIndex(year, sampleIndex, d);

                AlertLevelResult eachResult = (AlertLevelResult) resultMap.get(d);
                if (eachResult == null) {
                    // A new bucket starts with all three counts at zero, so a level with no rows
                    // in an interval shows 0.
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
                // Each level's slot is overwritten, not added to. The query groups by interval and
                // level, so it returns at most one count per pair. For example, rows [year Y,
                // index 3, high, 7] and [Y, 3, low, 2] give that interval the array [7, 0, 2].
                if(lowAlertInt == aLevel) { levels[2] = cnt; }
                else if(medAlertInt == aLevel) { levels[1] = cnt; }
                else if(highAlertInt == aLevel ) { levels[0] = cnt; }

                else {
                    // A level other than the three named ones is logged and does not change any
                    // count.
                    logger.info("Alert level=" + aLevel + " did not fall into one of the standards (low, med, high)");
                }
            }
        }


        return alertLevelList;

    }


    /**
     * Folds rows of [locationId, code, name, level, count] from getAlertsPerLocation into one
     * AlertLevelResult per location, with counts ordered high, medium, low.
     */
    public List createAlertLevelResultList(List resultList){
        Iterator iter = resultList.iterator();
        int lowAlertInt = alertLevelEnum.getElementValue("low");
        int medAlertInt = alertLevelEnum.getElementValue("medium");
        int highAlertInt = alertLevelEnum.getElementValue("high");

        // Keyed by location name, so the output is sorted by name. Two rows with equal names share
        // one result, which keeps the first row's id and code.
        Map resultMap = new TreeMap();
        while(iter.hasNext()){

            Object [] obj = (Object [])iter.next();
            Long locationId = (Long)obj[0];
            String locationCode = (String)obj[1];
            String locationName = (String)obj[2];
            Integer alertLevel = (Integer)obj[3];
            Number count = (Number)obj[4];

            AlertLevelResult alertLevelResult = (AlertLevelResult) resultMap.get(locationName);

            if(alertLevelResult == null){

                // A location seen for the first time starts with zero counts for all three levels.
                alertLevelResult = new AlertLevelResult(locationId, locationName, locationCode, new int[] {0,0,0} );
                resultMap.put(locationName, alertLevelResult);

            }
            int cnt = count.intValue();
            int aLevel = ((int)alertLevel.intValue());
            // Same slot order as the interval version: low goes to index 2, medium to 1 and high
            // to 0.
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

        // The map's values are copied into a plain list, which keeps the name order.
        List alertLevelList = new ArrayList();
        alertLevelList.addAll(resultMap.values());

        return alertLevelList;
    }

    /**
     * Builds the per-interval alert query, runs it, and folds the rows into AlertLevelResult
     * buckets through createIntervalAlertLevelResultList.
     */
    public List getAlertsPerInterval(Date from, Date to, Long stateId, Long cityId, Long countryId, Long alertType, DashSample sample, String countBy) throws AlvotoDBException{
        AlvotoDBQuery dbQuery = buildAlertsPerIntervalQuery(from, to, stateId, cityId, countryId, alertType, sample, countBy);
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        return createIntervalAlertLevelResultList(retList, sample);
    }


    /**
     * Builds the query that counts alerts per sample interval and alert level. Alerts join the
     * user node log on requestId, and the log's base IP joins the IP location map. countBy "users"
     * counts distinct users, "devices" counts distinct nodes, and "alerts" counts alert ids.
     */
    protected AlvotoDBQuery buildAlertsPerIntervalQuery(Date from, Date to, Long stateId, Long cityId, Long countryId, Long alertType, DashSample sample, String countBy) {
        Long zero = new Long(0);
        // The sample's interval expression is used as a select column, a group-by field and the
        // ascending order, so the buckets come back in time order.
        String intervalString = sample.getIntervalStringForAlertQuery("alerts");

        String queryString = "Select " + intervalString + ", " + "alerts.alertLevel, ";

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

        // Location filter precedence: with no country (null or 0) there is no filter. A non-zero
        // state with a non-zero city filters by city, a non-zero state alone filters by state, and
        // otherwise the filter is by country. For country 5, state 12 and city 0 the query filters
        // on stateId 12.
        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL locations
        } else {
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

        // The range is widened to the start of the sample that holds "from" and the end of the
        // sample that holds "to", so the first and last buckets cover whole intervals.
        Date beginning = sample.getBeginningOfSample(from);
        Date end = sample.getEndOfSample(to);
        addInBetweenDate(beginning, end, "alerts.createTime", dbQuery);

        // A null or zero alertType keeps all alert types in the count.
        if(alertType != null && alertType.compareTo(zero) != 0){
            dbQuery.addCompare("alerts.alertType", 1, alertType);
        }
        else{
             logger.debug("alert type is null or zero");
        }

        // These joins tie each alert to its log row and each log row to an address range; the
        // location filters above depend on them.
        dbQuery.addCompareAttributes("alerts.requestId", 1, "userNodeLog.requestId");
        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");

        // Grouping by interval and level lets createIntervalAlertLevelResultList overwrite slots
        // instead of summing them.
        dbQuery.addGroupBy(intervalString);
        dbQuery.addGroupBy("alerts.alertLevel");
        dbQuery.addOrderByString(intervalString, true);

        return dbQuery;
    }


    /**
     * Counts alerts per location one level below the chosen filter, and per alert level, then
     * folds the rows into one AlertLevelResult per location name.
     */
    public List getAlertsPerLocation(Date from, Date to, Long stateId, Long countryId, Long alertType, String countBy) throws AlvotoDBException{

        Long zero = new Long(0);
        // The select columns and the group-by both come from createLocationString, so the row
        // layout is [id, code, name, level, count] whatever level is chosen.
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
        // Adds the country, state or city table whose alias the selected columns use.
        queryString += createLocationJoinString(stateId, countryId);

        logger.debug(queryString + "is querystring ggg");

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);

        // Unlike the interval query, the dates are not widened to sample boundaries.
        // addInBetweenDate keeps given times and widens a single given date to its whole day.
        addInBetweenDate(from, to, "alerts.createTime", dbQuery);

        dbQuery.addCompareAttributes("alerts.requestId", 1, "userNodeLog.requestId");
        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");

        // Join and filter for each level. For country 5 with state 0, the query keeps countryId 5
        // and joins VState on both country and state ids, so the counts come out per state of that
        // country.
        if(countryId == null || countryId.compareTo(zero) == 0) {
            // ALL locations
            dbQuery.addCompareAttributes("location.countryId", 1, "vcountry.countryId");
        } else {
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


        // Grouping by the location columns and the alert level gives the rows that
        // createAlertLevelResultList expects.
        dbQuery.addGroupBy(locationString);
        dbQuery.addGroupBy("alerts.alertLevel");

        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        List theList = createAlertLevelResultList(retList);
        return theList;
    }

    /**
     * Returns the distinct user ids that logged in from one IP address within a date range, or
     * null when the query fails.
     */
    public String [] getUsersFromIP(String ipAddr, Date fromDate, Date toDate) {

        if(logger.isDebugEnabled()) {
            logger.debug("Entering method getUsersFromIP");
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog");

        // A missing fromDate starts at the epoch and a missing toDate ends at the current time;
        // with both missing the whole history is searched.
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
            // The IP is compared as an IPAddress object built from the given string.
            dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(ipAddr));
        } catch (Exception ex) {
            logger.error("Invalid IP address given. IP address=" + ipAddr);
        }

        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            // The single selected column comes back as a list of user ids, which is converted here
            // to a String array.
            return AlvotoUtil.listToStringArray(retList);

        } catch (Exception e) {
            // Query failures are logged and returned as null, so callers must handle null rather
            // than an exception.
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
            return null;
        }

    }

    /**
     * Returns the distinct node ids seen from one IP address over all time, or null when the query
     * fails.
     */
    public Long[] getDevicesFromIP(String ipAddr) {
        if(logger.isDebugEnabled()) {
            logger.debug("Entering method getDevicesFromIP");
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select distinct nodeHistory.nodeId from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNodeHistory nodeHistory");

        // The node id is read from the node history row, joined through nodeHistoryId.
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

    /**
     * Reports, for each user, how many distinct devices appear in the filtered log rows.
     */
    public QueryResult getUsersWithMultipleDevices(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

        if(logger.isDebugEnabled()) {
            logger.debug("In getUsersWithMultipleDevices");
        }

        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "distinct userNodeLog.nodeId");
        Map paramAttrMap = qb.getParamAttributeMap();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        // The builder puts the filters from parameters on dbQuery and returns any extra FROM
        // tables. These are appended to both query strings so the two stay consistent.
        String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, false);

        String countQueryStr = "select count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        // The column order [groupId, userId, loginId, count] is the layout
        // createUserCountResultList reads.
        String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(distinct userNodeLog.nodeId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        // Grouping by group, user and login gives one row per user login.
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");

        // handleReportQueryHack takes the total from an unpaged run of queryStr, so the total is
        // the number of grouped user rows; countQueryStr is only logged. The default order is
        // userId ascending.
        QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true));

        // pReportType decides which map key the count is stored under.
        return createUserCountResultList(result, pReportType);
    }


    /**
     * Counts log rows per user, with the same filters, grouping and paging as
     * getUsersWithMultipleDevices.
     */
    public QueryResult getFrequentLoginUsers(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

        if(logger.isDebugEnabled()) {
            logger.debug("In getFrequentLoginUsers");
        }

        // The builder's second argument is the only difference from the multiple-devices report.
        UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.userNodeLogId");
        Map paramAttrMap = qb.getParamAttributeMap();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, false);
        String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;
        String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog" + additionalTables;

        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");

        QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("userId", true));

        return createUserCountResultList(result, pReportType);
    }


	/**
	 * Counts authStatus values per user under the filters built from parameters, with the same
	 * grouping and row layout as the other per-user reports.
	 */
	public QueryResult getLoginAttemptsByStatus(
			QueryParameters parameters, Integer fromIndex,
			Integer totalRecords, List sortList, String pReportType)
			throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("In getLoginAttemptsByStatus");
		UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder(
				"userNodeLog", "userNodeLog.authStatus");

		Map paramAttrMap = qb.getParamAttributeMap();
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// The builder is called with false here; getLoginAttemptsByNotStatus is the same report
		// called with true.
		String additionalTables=qb.buildAggregateUserNodeLogQuery(parameters, dbQuery,
				false);
		String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		 String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.authStatus) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		dbQuery.addGroupBy("userNodeLog.groupId");
		dbQuery.addGroupBy("userNodeLog.userId");
		dbQuery.addGroupBy("userNodeLog.loginId");
		
		
		// The total and paging come from handleReportQueryHack; the default order is userId
		// ascending.
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,
				queryStr, fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("userId",true));


		return createUserCountResultList(result,pReportType);
	}

	/**
	 * Lists VTUser rows with their external group id, under the user and group filters built from
	 * parameters, and expands each row into a map.
	 */
	public QueryResult getFirstTimeUsers(QueryParameters parameters,
			Integer fromIndex, Integer totalRecords,
			List sortList) throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("In getFirstTimeUsers");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        VTUserQueryBuilder qb = new VTUserQueryBuilder("user","userGroup");
        // The flag is written into the caller's parameters object, so it is still set after this
        // call returns.
        parameters.setParameter("isPartialQuery", "false");
        
        String additionalTables =qb.buildUserAndGroupQuery(parameters, dbQuery);
        String countQueryStr = "SELECT count(user.localUserId) FROM VTUser user"+additionalTables;
        // Each row holds the VTUser object and the external group id string.
        String queryStr = "SELECT user, userGroup.extUserGroupId  FROM VTUser user"+additionalTables;
        // The attribute map comes from the user builder, so sort keys resolve against user and
        // group columns.
        Map paramAttrMap = qb.getParamAttibuteMap();        
        QueryResult result = handleReportQueryHack(dbQuery,
                countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap,
                sortList,new SortObject("userId",true));
        
        if(result!=null) {
            ArrayList hmList = new ArrayList();
            List resultList = result.getResultList();
            if(resultList!=null){
                Iterator it = resultList.iterator();
                while(it.hasNext()){
                    Object[] arr = (Object[])((Object[])it.next());
                    // ArrayUtil.findObject finds the user and the group id in the row by type, so
                    // the order of the select columns does not matter.
                    VTUser user = (VTUser)ArrayUtil.findObject(arr, VTUser.class);
                    
                    String extUserGroupId = (String)ArrayUtil.findObject(arr, String.class);
                    HashMap hmResult = new HashMap();
                    // When the row has an external group id, it replaces the user's own group id
                    // in the map.
                    hmList.add(expandVTUser(hmResult,user,extUserGroupId));
                }
            }
            // The raw rows stay as the result list; the expanded maps go into the hash map list.
            result.setHashMapResultList(hmList);
        }
		return result;
	}

	/**
	 * Same report as getLoginAttemptsByStatus, except that the query builder is called with true,
	 * so the two differ only in what the builder does with that flag.
	 */
	public QueryResult getLoginAttemptsByNotStatus(
			QueryParameters parameters, Integer fromIndex,
			Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getLoginAttemptsByNotStatus");
		UserNodeLogQueryBuilder qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
		Map paramAttrMap = qb.getParamAttributeMap();
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// This flag is the only difference from the by-status report.
		String additionalTables = qb.buildAggregateUserNodeLogQuery(parameters, dbQuery, true);
		String countQueryStr = "SELECT count(userNodeLog.userNodeLogId) FROM VCryptTrackerUserNodeLog userNodeLog"
				+ additionalTables;
		String queryStr = "SELECT userNodeLog.groupId, userNodeLog.userId, userNodeLog.loginId, count(userNodeLog.authStatus) FROM VCryptTrackerUserNodeLog userNodeLog"
			+ additionalTables;
		dbQuery.addGroupBy("userNodeLog.groupId");
		dbQuery.addGroupBy("userNodeLog.userId");
		dbQuery.addGroupBy("userNodeLog.loginId");
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("userId",true));


		return createUserCountResultList(result,pReportType);
	}

	/**
	 * Counts log rows per device for the given statuses and dates, optionally for one device. When
	 * minAttempts is positive, only devices whose count passes it are kept.
	 */
	public QueryResult getFrequentlyUsedDevices(Long deviceId, Integer[] status, 
			int minAttempts, Date from, Date to, 
			Integer fromIndex, Integer totalRecords, List sortList,String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getFrequentlyUsedDevices");
		// This map only serves sorting: it resolves the nodeId, fromDate and toDate sort keys to
		// columns, and handleSort skips any other key.
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
 
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		String queryStr = "select userNodeLog.nodeId, count(*) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");
		
		// The having clause on count(*) is added only for a positive minAttempts, so 0 or a
		// negative value lists every device.
		if(minAttempts>0) {
			dbQuery.addHaving("count(*)", 10, new Integer(minAttempts));
		}
		// addCompareIntegerArray drops null and negative statuses and adds no status filter when
		// none remain.
		if(status!=null) {
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}
		// With both dates missing no date filter is added; with one date, the whole day of that
		// date is used.
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		if(deviceId!=null)
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);

		
		// Rows [nodeId, count] go to createNodeCountResultList; the total is the number of grouped
		// device rows.
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("nodeId",true));


		return createNodeCountResultList(result,pReportType);
		
		
	}

	/**
	 * Counts distinct login ids per device. When minUsers is positive, only devices whose count
	 * passes the having clause are kept.
	 */
	public QueryResult getDeviceMultipleUsers(Long deviceId, Integer[] status, 
			int minUsers, Date from, Date to, 
			Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {

		if(logger.isDebugEnabled())
			logger.debug("In getDeviceMultipleUsers");

		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
 
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		// The count expression in the select matches the having expression, so the filter and the
		// reported number refer to the same count.
		String queryStr = "select userNodeLog.nodeId, count(distinct userNodeLog.loginId) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");

		// No having clause is added for zero or negative minUsers.
		if(minUsers>0) {
			dbQuery.addHaving("count(distinct userNodeLog.loginId)", 10, new Integer(minUsers));
		}
		if (status != null) {
			if (logger.isDebugEnabled())
				logger.debug("Adding status comparison");
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		}

		if (logger.isDebugEnabled())
			logger.debug("Adding in between date");

		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
		if(deviceId!=null)
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
		

		
		
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr,queryStr,
				fromIndex, totalRecords, paramAttrMap, sortList,new SortObject("nodeId",true));


		return createNodeCountResultList(result,pReportType);
	}

	/**
	 * Combines browser and digital fingerprint usage into one result. When fingerprint types are
	 * given, each type runs one query: the browser enum value selects the browser column, and any
	 * other value selects the digital column. When none are given, both kinds run.
	 */
	public QueryResult getFingerPrints(HashMapQueryParameters parameters,
			Integer fromIndex, Integer totalRecords, List sortList, String detailModule) 
			throws AlvotoDBException {
		
		QueryResult queryResult = new QueryResult();
		List browserSortList = new ArrayList();
		QueryResult browserQueryResult = null;
		QueryResult digitalQueryResult = null;
		int browserRecords = 0;
		int digitalRecords = 0;
		List browserResultList = null;
		List digitalResultList = null;

		// The types come from the request parameters as Long values.
		Long[] fPrintTypes = parameters.getParameterAsLongArray(
				"fingerPrintType");
		//If fingerprint type selected by user from UI...
		if (fPrintTypes != null && fPrintTypes.length > 0) {
			for (int i = 0; i < fPrintTypes.length; i++) {
				Long fPrintType = fPrintTypes[i];

				// Compared with the "browser" element of the fingerprint type enum; only that
				// value uses the fingerPrintId column.
				if(fPrintType.longValue() == UserDefEnum.getElementValue(
						"vcrypt.fingerprint.type.enum","browser")) {
					// A copy is passed because getFingerPrintsList removes and inserts sort
					// entries in the list it receives. The digital run gets the caller's list
					// itself, so that call changes the caller's list.
					browserSortList.addAll(sortList);//passing copy...
					browserQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
														browserSortList, "fingerPrintId", fPrintType, detailModule);
					browserRecords = browserQueryResult.getTotalRecords();
					browserResultList = browserQueryResult.getResultList();
				}else {
					digitalQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
														sortList, "digitalFingerPrintId", fPrintType, detailModule);
					digitalRecords = digitalQueryResult.getTotalRecords();
					digitalResultList = digitalQueryResult.getResultList();
				}
			}
		} else {
			browserSortList.addAll(sortList);//passing copy...
			//First call with Browser fingerprintid.
			browserQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
					browserSortList, "fingerPrintId", null, detailModule);
			// The totals and rows of the two kinds are kept apart and combined after both runs.
			browserRecords = browserQueryResult.getTotalRecords();
			browserResultList = browserQueryResult.getResultList();
			//Second call with Digital fingerprintid.
			digitalQueryResult = getFingerPrints(parameters, fromIndex, totalRecords, 
					sortList, "digitalFingerPrintId", null, detailModule);
			digitalRecords = digitalQueryResult.getTotalRecords();
			digitalResultList = digitalQueryResult.getResultList();
		}
		
		//Create QueryResult object and return it.
		int allRecords = browserRecords + digitalRecords;
		// Totals add up and rows are concatenated with browser rows first: 12 browser and 5
		// digital results give a total of 17, browser rows leading.
		queryResult.setTotalRecords(allRecords);
		List fullResultList = new ArrayList();
		// A kind that did not run leaves its list null and is skipped.
		if(browserResultList != null)
			fullResultList.addAll(browserResultList);
		if(digitalResultList != null)
			fullResultList.addAll(digitalResultList);

		queryResult.setResultList(fullResultList);
		
		return queryResult;
	}

	/**
	 * Runs the detail query for one fingerprint kind. It folds rows of [fingerprint id, client
	 * type, status, count, latest time] into one usage result per fingerprint, of the subtype
	 * detailModule chooses, plus one map per result.
	 */
	private QueryResult getFingerPrints(HashMapQueryParameters parameters,
			Integer fromIndex, Integer totalRecords, List sortList, 
			String fingerPrintId, Long fPrintType, String detailModule) 
		throws AlvotoDBException {
		
		if(logger.isDebugEnabled())
			logger.debug("Entering method getFingerPrints. parameters="+parameters+", fromIndex="+fromIndex+", totalRecords="+totalRecords+", sortList="+sortList);
		//Declare variables...
		List resultList = new ArrayList();
		// Client types that count as challenges; setStatusInUsageResult adds challenge counts only
		// for these.
		List lChallengeList = KbaQueries.getChallengeAuthTypes();
		QueryResult queryResult = new QueryResult();
		// The total starts at zero, so the check after the loop always replaces it with the number
		// of merged results.
		queryResult.setTotalRecords(0);

		// An empty list comes back when no fingerprint ids matched or the filters ruled this kind
		// out.
		List retList = getFingerPrintsList(parameters, fromIndex, totalRecords, sortList, fingerPrintId, fPrintType, detailModule);
		
		if(retList != null){
			DeviceUsageResult usageResult = null;
			//Iterate result...
			for (Iterator iter = retList.iterator(); iter.hasNext();) {
				Object[] arr = (Object[]) iter.next();
				int ac = 0;
				Long fPId = (Long)arr[ac++];
				Integer clientType = (Integer)arr[ac++];
				Integer status = (Integer)arr[ac++];
				Number statusCount = (Number)arr[ac++];
				Date maxDate = (Date)arr[ac++];
				//If the fingerprint changes, store the previous usage result and start a new one.
				if(usageResult != null && !fPId.equals(usageResult.getFingerprintId())){
					resultList.add(usageResult);
					usageResult = getUsageResult(detailModule);
				}
				else if(usageResult == null)
					usageResult = getUsageResult(detailModule);
				//Populate usage result object.
				usageResult.setFingerprintId(fPId);
				// Copies the node, user, alert or location values that setDetailFilter recorded on
				// this instance.
				setUsageResultParams(usageResult);
				usageResult.setAuthStatus(status, statusCount);
				// Adds the row's count to the success or failure totals, and also to the challenge
				// totals for challenge client types.
				setStatusInUsageResult(usageResult, lChallengeList, clientType, status, statusCount);
				//If last used on is null for this usage record then set group's status lastusedon to this usage's lastusedon. 
				if(usageResult.getLastUsedOn() == null)
					usageResult.setLastUsedOn(maxDate);
			}
			//Add last usageresult object to resultlist...
			if(usageResult != null)
				resultList.add(usageResult);
			
			if(queryResult.getTotalRecords() <= 0)
				queryResult.setTotalRecords(resultList.size());
		}
		queryResult.setResultList(resultList);
		
		//Expand to hashmap for UI.
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext()) {
            DeviceUsageResult ldr = (DeviceUsageResult)it.next();
            // Each result is expanded into UI maps according to its runtime type.
            expandUsageResult(ldr,hmList);
        }
        queryResult.setHashMapResultList(hmList);
		
		return queryResult;
	}

	/**
	 * Builds and runs the grouped detail query for one fingerprint kind, limited to the page of
	 * ids from getFingerprintIds. Steps, in order: set the final query string, reorder the sort
	 * list, fetch the id page (which may extend the string and add filters to finalDBQuery), and
	 * only then put the string on the query.
	 */
	private List getFingerPrintsList(HashMapQueryParameters parameters,
									Integer fromIndex, Integer totalRecords,
									List sortList, String fingerPrintId, Long fPrintType, String detailModule) 
									throws AlvotoDBException {
		if(logger.isDebugEnabled())
			logger.debug("Entering method getFingerPrints. parameters="+parameters+", fromIndex="+fromIndex+", totalRecords="+totalRecords+", sortList="+sortList);
		
		List<OARMDetailLogin> resultList = new ArrayList<OARMDetailLogin>();
		AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
		// Set before getFingerprintIds is called, because setDetailFilter may append the location
		// table to this field.
		finalQueryStr = "select userNodeLog."+fingerPrintId+", userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), max(userNodeLog.createTime) from VCryptTrackerUserNodeLog userNodeLog";
		
		// Adding sorted parameters to determine sorting fields.
		SortObject fingerPrintIdSort = null;
		if("fingerPrintId".equals(fingerPrintId))
			fingerPrintIdSort = new SortObject("fingerPrintId", false);
		else if("digitalFingerPrintId".equals(fingerPrintId))
			fingerPrintIdSort = new SortObject("digitalFingerPrintId", false);
		SortObject dateSort = new SortObject("fromDate", false);
		// A sort entry on the fingerprint column, or on the plain "fingerPrintId" name (which
		// matches either kind), only lends its direction and is removed. A fromDate entry replaces
		// the default date sort and is removed as well.
		if (sortList != null && sortList.size() > 0) {
			for (Iterator iter = sortList.iterator(); iter.hasNext();) {
				SortObject sortObject = (SortObject) iter.next();
				if (fingerPrintIdSort.getAttrName().equals(sortObject.getAttrName()) || "fingerPrintId".equals(sortObject.getAttrName())) {
					fingerPrintIdSort.setIsAscending(sortObject.getIsAscending());
					iter.remove();
				} else if (dateSort.getAttrName().equals(sortObject.getAttrName())) {
					dateSort = sortObject;
					iter.remove();
				}
			}
		}
		if (sortList == null)
			sortList = new ArrayList();

		// Both are inserted at the front, giving fingerprint, then date, then the caller's
		// remaining keys. A caller list [fromDate ascending, userId] becomes [fingerprint
		// descending, fromDate ascending, userId].
		sortList.add(0, dateSort);
		sortList.add(0, fingerPrintIdSort);
		
		// Fetches the page of fingerprint ids; through setDetailFilter this also adds the detail
		// filters to finalDBQuery.
		List fingerPrintIdList = getFingerprintIds(parameters, fromIndex, totalRecords, sortList, 
				finalDBQuery, fingerPrintId, fPrintType, detailModule);
		
		// The string is read back only now, so any location table appended during
		// getFingerprintIds is included.
		finalDBQuery.setQueryString(finalQueryStr);
		// The status and date filters from the parameters go on the detail query as well as the id
		// query.
		parameters.addCompareIntegerArray("authStatus", "userNodeLog.authStatus", finalDBQuery);
		parameters.addInBetweenDate("fromDate", "toDate", 
									"userNodeLog.createTime", finalDBQuery);
		// A null or empty id list skips the detail query and returns an empty list.
		if (fingerPrintIdList != null && !fingerPrintIdList.isEmpty()) {
			// Restricts the detail rows to the fingerprints on the current page.
			finalDBQuery.addInList("userNodeLog."+fingerPrintId, 11, fingerPrintIdList);
			// Sorts with the attribute map that getFingerprintIds has just stored on this
			// instance.
			handleSort(paramAttrMap, sortList, finalDBQuery,null);
			//Add group by with fP id.
			finalDBQuery.addGroupBy("userNodeLog."+fingerPrintId);
			finalDBQuery.addGroupBy("userNodeLog.authClientType");
			finalDBQuery.addGroupBy("userNodeLog.authStatus");
			finalDBQuery.addGroupBy("userNodeLog.createTime");
			List retList = dataAccessMgr.executeDBQuery(finalDBQuery);
			return retList;
		}else
			return resultList;
	}

	  /**
	   * Returns the page of distinct fingerprint ids that match the filters. It returns an empty
	   * list when no page range is given, and null when the filters cannot match this kind or the
	   * detail filter fails.
	   */
	  private List getFingerprintIds(HashMapQueryParameters parameters, Integer fromIndex, Integer totalRecords,
	                                   List sortList, AlvotoDBQuery finalDBQuery, String fingerPrintId, Long fPrintType, String detailModule)
	          throws AlvotoDBException
	  {
	    if (logger.isDebugEnabled()) {
	      logger.debug("Entering method getFingerprintIdList. parameters=" + parameters + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords + ", sortList=" + sortList);
	    }
	    // The filter values come from multi-valued request parameters and are cast to strings.
	    String[] strLocale = getParamatersAsStringArray(parameters.getParametersArray("locale"));
	    String[] strOS = getParamatersAsStringArray(parameters.getParametersArray("os"));
	    String[] strBrowser = getParamatersAsStringArray(parameters.getParametersArray("browser"));
	    String flashVersion = parameters.getParameter("flashVersion");
	    String[] fpDataList = getParamatersAsStringArray(parameters.getParametersArray("fpdata"));
	    Long fPrintId = parameters.getParameterAsLong("fingerPrintId");

	    // Only buildDigFPCondition matches the flash version filter, and only the browser
	    // buildFPCondition matches the browser filter. So a browser run with a flash filter, or a
	    // digital run with a browser filter, returns null and this kind contributes no rows.
	    if ((("fingerPrintId".equals(fingerPrintId)) && (!StringUtil.isEmpty(flashVersion))) || (("digitalFingerPrintId".equals(fingerPrintId)) && (strBrowser != null) && (strBrowser.length > 0))) {
	      return null;
	    }
	    AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    // Resets the shared query strings; the calls below append their joins to these fields.
	    this.countQueryStr = ("select count(distinct userNodeLog." + fingerPrintId + ") FROM VCryptTrackerUserNodeLog userNodeLog");
	    this.queryStr = ("select distinct userNodeLog." + fingerPrintId + " from VCryptTrackerUserNodeLog userNodeLog");
	    
	    if(fingerPrintId.equals("fingerPrintId"))
	    {
	    	this.fingerPrintIdSort = new SortObject("fingerPrintId", false);
	    }
	    else if(fingerPrintId.equals("digitalFingerPrintId"))
	    {
	    	this.fingerPrintIdSort = new SortObject("digitalFingerPrintId", false);
	    }
	    
	    // The builder and attribute map are replaced on every call, and the map gains the
	    // fingerprint column under its own name so sorts on it resolve.
	    this.qb = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus");
	    this.paramAttrMap = this.qb.getParamAttributeMap();
	    if("fingerPrintId".equals(fingerPrintId))
	    {
	    	this.paramAttrMap.put("fingerPrintId", "userNodeLog." + fingerPrintId);
	    }
	    else if("digitalFingerPrintId".equals(fingerPrintId))
	    {
	    	this.paramAttrMap.put("digitalFingerPrintId", "userNodeLog." + fingerPrintId);
	    }

	    List fingerPrintIdList = new ArrayList();
	    // Without fromIndex and totalRecords the list stays empty, and getFingerPrintsList then
	    // returns no rows.
	    if ((fromIndex != null) || (totalRecords != null)) {
	      // Runs first because it may append the location table to the query strings, and it adds
	      // the entity filter to both queries. A false return ends the id lookup with null.
	      if (!setDetailFilter(detailModule, parameters, dbQuery, finalDBQuery))
	      {
	        return null;
	      }
	      parameters.addCompareIntegerArray("authStatus", "userNodeLog.authStatus", dbQuery);
	      parameters.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", dbQuery);

	      // A specific fingerprint id from the parameters narrows the page to that one value.
	      if (fPrintId != null)
	      {
	        dbQuery.addCompare("userNodeLog." + fingerPrintId, 1, fPrintId);
	      }
	      // Adds the fingerprint type and free-text fingerprint data filters, joining the
	      // fingerprint table when either is given.
	      buildFPCondition(fingerPrintId, fPrintType, fpDataList, dbQuery);

	      // Adds attribute filters that exist only for this kind of fingerprint.
	      if(fingerPrintId.equals("fingerPrintId"))
	      {
	    	  buildFPCondition(strLocale, strOS, strBrowser, dbQuery);
	      }
	      else if(fingerPrintId.equals("digitalFingerPrintId"))
	      {
	    	  buildDigFPCondition(strLocale, strOS, flashVersion, dbQuery);
	      }

	      // Runs the count query and then the paged distinct-id query; the default order is the
	      // fingerprint column descending.
	      QueryResult result = handleReportQuery(dbQuery, this.countQueryStr, this.queryStr, fromIndex, totalRecords, this.paramAttrMap, sortList, this.fingerPrintIdSort);
	      if (result != null)
	      {
	        // The rows of a single-column select are the ids themselves.
	        fingerPrintIdList = result.getResultList();
	      }
	    }
	    return fingerPrintIdList;
	  }

	  /**
	   * Restricts the id query and the detail query to the entity the detail page shows, and
	   * records that entity on this instance for setUsageResultParams. Returns false when a
	   * required value is missing or a location cannot be found.
	   */
	  private boolean setDetailFilter(String detailModule, HashMapQueryParameters parameters, AlvotoDBQuery dbQuery, AlvotoDBQuery finalDBQuery) throws AlvotoDBException
	  {
	    boolean isSuccess = true;

	    Date from = parameters.getParameterAsDate("fromDate");
	    Date to = parameters.getParameterAsDate("toDate");

	    // detailModule is compared with ==, which is true only when the caller passes the same
	    // String instance, such as the same literal.
	    if (detailModule == "nodeId")
	    {
	      this.nodeId = parameters.getParameterAsLong("nodeId");
	      // A missing node id returns false, which makes getFingerprintIds return null and leaves
	      // the report empty.
	      if (this.nodeId == null)
	      {
	        isSuccess = false;
	      }
	      else
	      {
	        // The same filter goes on both queries, so the id page and the detail rows describe
	        // the same log rows.
	        dbQuery.addCompare("userNodeLog.nodeId", 1, this.nodeId);
	        finalDBQuery.addCompare("userNodeLog.nodeId", 1, this.nodeId);
	      }
	    }

	    if (detailModule == "userId")
	    {
	      this.userId = parameters.getParameter("userId");
	      if (this.userId == null)
	      {
	        isSuccess = false;
	      }
	      else
	      {
	        dbQuery.addCompare("userNodeLog.userId", 1, this.userId);
	        finalDBQuery.addCompare("userNodeLog.userId", 1, this.userId);
	      }
	    }

	    // The alert filter limits only the id query, through a subquery on the alert template's
	    // request ids; the detail query is then limited by the page of ids.
	    if (detailModule == "alertId")
	    {
	      this.alertTemplateId = parameters.getParameterAsLong("alertId");
	      AlvotoDBQuery alertsSubQuery = new AlvotoDBQuery();
	      alertsSubQuery.setQueryString("select distinct vAlert.requestId from VAlert vAlert");
	      alertsSubQuery.addCompareAttributes("userNodeLog.requestId", 1, "vAlert.requestId");
	      alertsSubQuery.addCompare("vAlert.templateId", 1, this.alertTemplateId);
	      dbQuery.addInSubquery("", 13, alertsSubQuery);
	    }

	    Long locationId = null;

	    // Location branch: the location type decides whether to filter by IP or by a city, state
	    // or country id.
	    if (detailModule == "locationType")
	    {
	      int locationType = Integer.valueOf(parameters.getParameter("locationType"))
	        .intValue();

	      this.ipAddress = parameters.getParameter("remoteIPAddr");

	      // The most specific id given wins, since city overrides state and state overrides
	      // country. countryId 1 with stateId 7 and no cityId gives locationId 7.
	      Long country_Id = parameters.getParameterAsLong("countryId");
	      if (country_Id != null)
	      {
	        locationId = country_Id;
	      }
	      Long state_Id = parameters.getParameterAsLong("stateId");
	      if (state_Id != null)
	      {
	        locationId = state_Id;
	      }
	      Long city_Id = parameters.getParameterAsLong("cityId");
	      if (city_Id != null)
	      {
	        locationId = city_Id;
	      }

	      String locationIdField = null;
	      // An empty or invalid IP sets the return value to false, and the caller then returns
	      // null.
	      if (locationType == IAlvotoConstants.LOCATION_TYPE_IP)
	      {
	        if (StringUtil.isEmpty(this.ipAddress))
	        {
	          logger.warn("IP Address not given in getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        if (!IPUtil.isValidIP(this.ipAddress))
	        {
	          logger.warn("Invalid IP Address given in getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        // The IP filter goes on both queries, against the remote IP column.
	        locationIdField = "userNodeLog.remoteIPAddr";
	        addCompareIPAddress(this.ipAddress, locationIdField, dbQuery);
	        addCompareIPAddress(this.ipAddress, locationIdField, finalDBQuery);

	        // City, state and country for the IP are looked up only to fill the result's location
	        // fields.
	        Object[] locations = locationDataAccess.getLocationByIPAddress(this.ipAddress);
	        this.city = ((VCity)ArrayUtil.findObject(locations, VCity.class));
	        this.state = ((VState)ArrayUtil.findObject(locations, VState.class));
	        this.country = ((VCountry)ArrayUtil.findObject(locations, VCountry.class));
	      }
	      else
	      {
	        if (locationId == null)
	        {
	          logger.warn("LocationId is null getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          isSuccess = false;
	        }

	        Long cityId = null;
	        Long stateId = null;
	        Long countryId = null;

	        // City type: if the city does not exist, false is returned at once. Its state id is
	        // kept so the state and country can be filled in below.
	        if (locationType == IAlvotoConstants.LOCATION_TYPE_CITY)
	        {
	          locationIdField = "location.cityId";
	          cityId = locationId;

	          this.city = locationDataAccess.getVCity(cityId);
	          if (this.city == null)
	          {
	            logger.warn("City not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	          stateId = this.city.getStateId();
	        }
	        else if (locationType == IAlvotoConstants.LOCATION_TYPE_STATE)
	        {
	          locationIdField = "location.stateId";
	          stateId = locationId;
	          this.state = locationDataAccess.getVState(stateId);
	          if (this.state == null)
	          {
	            logger.warn("State not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	        }
	        else if (locationType == IAlvotoConstants.LOCATION_TYPE_COUNTRY)
	        {
	          locationIdField = "location.countryId";
	          countryId = locationId;

	          this.country = locationDataAccess.getVCountry(countryId);
	          if (this.country == null)
	          {
	            logger.warn("Country not found. getFingerPrints(). locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	            return false;
	          }
	        }
	        else
	        {
	          logger.error("Invalid locationType in getFingerPrints() locationType=" + locationType + ", locationId=" + locationId + ", ipAddress=" + this.ipAddress + ", fromDate=" + from + ", toDate=" + to);

	          return false;
	        }
	        // Fills in the parent locations: the state for a city filter, then the country, from
	        // that state's countryId or directly from a country filter.
	        if ((this.state == null) && (stateId != null))
	        {
	          this.state = locationDataAccess.getVState(stateId);
	          countryId = this.state.getCountryId();
	        }
	        if ((this.country == null) && (countryId != null))
	        {
	          this.country = locationDataAccess.getVCountry(countryId);
	        }

	        // The location table is joined on the log's base IP in all three query strings, and
	        // the chosen id column is filtered in both queries.
	        this.countQueryStr += ", VIPLocationMap location";
	        this.queryStr += ", VIPLocationMap location";
	        dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
	        addLongEqualTo(locationId, locationIdField, dbQuery);

	        this.finalQueryStr += ", VIPLocationMap location";
	        finalDBQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
	        addLongEqualTo(locationId, locationIdField, finalDBQuery);
	      }
	    }

	    return isSuccess;
	  }

	  /**
	   * This method builds the fingerprint condition
	   * 
	   * @param strLocale
	   * @param strOS
	   * @param strBrowser
	   * @param dbQuery
	   */
	  private void buildFPCondition(String[] strLocale, String[] strOS, String[] strBrowser, AlvotoDBQuery dbQuery) {

		  // Adds the fingerprint table and its join only when at least one of the locale, OS or
		  // browser lists is non-empty.
		  if((strLocale!= null && strLocale.length > 0)
					||(strOS!= null && strOS.length > 0)
					||(strBrowser!= null && strBrowser.length > 0))
		  {
			  this.countQueryStr += ", VCryptFingerPrint fPrint";
			  this.queryStr += ", VCryptFingerPrint fPrint";
			  // Browser filters match against the fingerprint referenced by the browser
			  // fingerprint column.
			  dbQuery.addCompareAttributes("userNodeLog.fingerPrintId", 1, "fPrint.fingerPrintId");

			  if(strLocale!=null && strLocale.length > 0)
			  {
				  // All locale patterns go into one condition expression, which is added to the
				  // query only if it ends up with at least one comparison.
				  AlvotoConditionExpr localeCondition = new AlvotoConditionExpr(101);

				  int localeLength = strLocale.length;
				  String[] localeConstants = {"localcountry", "locallang", "localvariant"};
				  for(int i = 0; i<localeLength ; i++)
				  {
					  String locale = strLocale[i];
					  StringBuilder sbuffer = new StringBuilder("");
					  if(locale!= null && !locale.isEmpty())
					  {
						  String str = null;
						  // Locale values are split on the underscore into language, country and
						  // an optional variant.
						  String localeInfo[] = StringUtil.split(locale, "_");

						  if(localeInfo.length == 1) // There is no country value, only the language
						  {
							  str = localeInfo[0];
							  // A bare language such as "en" becomes the text "locallang#^#en#^#".
							  sbuffer.append("locallang").append("#^#")
							  			.append(str).append("#^#") ;
							  String localeFilter = sbuffer.toString();
							  // The escape character is chosen for this text, so special
							  // characters in it are escaped before the % wildcards are added
							  // around it.
							  String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
							  localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					    else if(localeInfo.length > 1) // Language, country and optionally variant
						  {
							  // The country is moved in front of the language to follow the order
							  // of localeConstants.
							  String[] sortedLocaleInfo = new String[localeInfo.length];
							  sortedLocaleInfo[0] = localeInfo[1];
							  sortedLocaleInfo[1] = localeInfo[0];
							  for(int j = 2; j< localeInfo.length; j++)
							  {
								  sortedLocaleInfo[j] = localeInfo[j];
							  }

							  // At most three parts are written. "en_US" becomes
							  // "localcountry#^#US#^#locallang#^#en#^#", which is lowercased,
							  // escaped and wrapped as "%localcountry#^#us#^#locallang#^#en#^#%"
							  // to match against the lowercased data value.
							  for(int k = 0; k< sortedLocaleInfo.length && k<3; k++ )
							  {
								  str = sortedLocaleInfo[k];
								  if(str != null)
								  {
									  sbuffer.append(localeConstants[k]).append("#^#")
									  			.append(str).append("#^#") ;
								  }
								  else
								  {
									  sbuffer.append(localeConstants[k])
									  			.append("#^#").append("#^#") ;
								  }
							  }

							  String localeFilter = sbuffer.toString();
							  String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
							  localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					  }
				  }

				  if(!localeCondition.getCompareList().isEmpty()) {
					  dbQuery.addCondition(localeCondition, 100);
				  }
			  }
			  
			  // Each OS value is searched for as plain text anywhere in the lowercased fingerprint
			  // data.
			  if(strOS!=null && strOS.length > 0)
			  {
				  AlvotoConditionExpr osCondition = new AlvotoConditionExpr(101);

				  int osLength = strOS.length;

				  for(int i = 0; i<osLength ; i++)
				  {
				  	  String OS = strOS[i];
				  	  StringBuilder sbuffer = new StringBuilder("");
				  	  if(OS != null && !OS.isEmpty())
				  	  {
				  	  	sbuffer.append(OS);
				  	  }
				  	  String osFilter = sbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(osFilter);
					  osCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(osFilter.toLowerCase(),escapeChar) + "%", escapeChar);
				  }

				  if(!osCondition.getCompareList().isEmpty()) {
				  	dbQuery.addCondition(osCondition, 100);
				  }
			  }
			  
			  // Browser values are matched the same way as OS values.
			  if(strBrowser!=null && strBrowser.length > 0)
			  {
				  AlvotoConditionExpr browserCondition = new AlvotoConditionExpr(101);

				  int browserLength = strBrowser.length;

				  for(int i = 0; i<browserLength ; i++)
				  {
				  	  String browser = strBrowser[i];
				  	  StringBuilder sbuffer = new StringBuilder("");
				  	  if(browser != null && !browser.isEmpty())
				  	  {
				  	  	sbuffer.append(browser);
				  	  }
				  	  String browserFilter = sbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(browserFilter);
					  browserCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(browserFilter.toLowerCase(),escapeChar) + "%", escapeChar);
				  }

				  if(!browserCondition.getCompareList().isEmpty()) {
				  	dbQuery.addCondition(browserCondition, 100);
				  }
			  }
	
		  }
		  
	  }

	  /**
	   * Builds the digital fingerprint condition
	   * 
	   * @param strLocale
	   * @param strOS
	   * @param flashVersion
	   * @param dbQuery
	   */
	  private void buildDigFPCondition(String[] strLocale, String[] strOS, String flashVersion, AlvotoDBQuery dbQuery) {
		  // Adds the fingerprint table, joined through the digital fingerprint column, when a
		  // locale list, an OS list or any non-null flash version is given. An empty flash version
		  // adds the join but no flash comparison.
		  if((strLocale!= null && strLocale.length > 0)
					||(strOS!= null && strOS.length > 0)
					|| flashVersion != null )
			  {
				  this.countQueryStr += ", VCryptFingerPrint fPrint";
				  this.queryStr += ", VCryptFingerPrint fPrint";
				  // Digital filters match against the fingerprint referenced by the digital
				  // fingerprint column, not the browser one.
				  dbQuery.addCompareAttributes("userNodeLog.digitalFingerPrintId", 1, "fPrint.fingerPrintId");
				  
				  // Compare Flash Version first
				  if(flashVersion != null && !flashVersion.isEmpty())
				  {
					  AlvotoConditionExpr flashVerCondition = new AlvotoConditionExpr(101);
					  StringBuilder vfbuffer = new StringBuilder("");
					 
					  // Version "11" becomes "#^#v#^#11" and is searched for as "%#^#v#^#11%" in
					  // the lowercased data value.
					  vfbuffer.append("#^#").append("v").append("#^#").append(flashVersion);

					  String versionFilter = vfbuffer.toString();
					  String escapeChar = AlvotoDBQuery.getEscapeChar(versionFilter);
					  flashVerCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(versionFilter.toLowerCase(),escapeChar) + "%", escapeChar);

					  dbQuery.addCondition(flashVerCondition, 100);
				  }
				  if(strLocale!= null && strLocale.length > 0)
				  {
					  AlvotoConditionExpr localeCondition = new AlvotoConditionExpr(101);

					  int localeLength = strLocale.length;

					  for(int i = 0; i< localeLength ; i++ )
					  {
						  String locale = strLocale[i];
						  StringBuilder lfbuffer = new StringBuilder("");
						  if(locale!= null && !locale.isEmpty())
						  {
							  String str = null;
							  String localeInfo[] = StringUtil.split(locale, "_");
							  // Only the language is used here: "en_US" becomes "l#^#en#^#".
							  str = localeInfo[0];		// Extract only language here
							  if(str != null )
							  {
								  lfbuffer.append("l").append("#^#")
								  					.append(str).append("#^#") ;
								  	String localeFilter = lfbuffer.toString();
								  	String escapeChar = AlvotoDBQuery.getEscapeChar(localeFilter);
								  	localeCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(localeFilter.toLowerCase(),escapeChar) + "%", escapeChar);
							  }
						  }
					  }

					  if(!localeCondition.getCompareList().isEmpty()) {
						  dbQuery.addCondition(localeCondition, 100);
					  }
				}
				if(strOS!=null && strOS.length > 0)
				{
					AlvotoConditionExpr osCondition = new AlvotoConditionExpr(101);

					int osLength = strOS.length;

					for(int i = 0; i<osLength ; i++)
					{
						  String OS = strOS[i];
						  StringBuilder sbuffer = new StringBuilder("");
						  if(OS != null && !OS.isEmpty())
						  {
							  // OS values are prefixed with "os#^#", so "windows" is searched for
							  // as "%os#^#windows%".
							  sbuffer.append("os").append("#^#").append(OS);
							  	String osFilter = sbuffer.toString();
							  	String escapeChar = AlvotoDBQuery.getEscapeChar(osFilter);
							  	osCondition.addCompare("lower(fPrint.dataValue)",3,"%" + AlvotoDBQuery.escapeStringForLikeComparision(osFilter.toLowerCase(),escapeChar) + "%", escapeChar);
						  }
					}

					if(!osCondition.getCompareList().isEmpty()) {
							dbQuery.addCondition(osCondition, 100);
					}
				}
			  }
			
	  }

	  /**
	   * Builds OR conditions for fingerprint data
	   * 
	   * @param fingerPrintId
	   * @param fPrintType
	   * @param fpData
	   * @param dbQuery
	   */
	  private void buildFPCondition(String fingerPrintId, Long fPrintType, String[] fpData, AlvotoDBQuery dbQuery)
    {
      // Nothing is added when there is neither fingerprint data nor a fingerprint type.
      if (((fpData == null) || (fpData.length == 0)) && (fPrintType == null))
      {
        return;
      }
      this.countQueryStr += ", VCryptFingerPrint fPrint";
      this.queryStr += ", VCryptFingerPrint fPrint";
      // The join column is the one passed in, so this works for browser and digital fingerprints
      // alike.
      dbQuery.addCompareAttributes("userNodeLog." + fingerPrintId, 1, "fPrint.fingerPrintId");
      if (fPrintType != null)
      {
        // The type filter is applied even when no data values are given.
        dbQuery.addCompare("fPrint.fingerPrintType", 1, fPrintType);
      }
      if ((fpData == null) || (fpData.length == 0)) {
        return;
      }
      AlvotoConditionExpr fpCondition = new AlvotoConditionExpr(101);
      int fpDataLength = fpData.length;
      for (int i = 0; i < fpDataLength; i++)
      {
        String fpDataValue = fpData[i];
        String escapeChar = AlvotoDBQuery.getEscapeChar(fpDataValue);
        // The value is lowercased and escaped, and then escaped % signs are turned back into %, so
        // a % typed by the user still acts as a wildcard: "ab%cd" is searched for as "%ab%cd%".
        fpCondition.addCompare("lower(fPrint.dataValue)", 3, "%" + AlvotoDBQuery.escapeStringForLikeComparision(fpDataValue.toLowerCase(), escapeChar).replaceAll(escapeChar + "%", "%") + "%", escapeChar);

        if (!fpCondition.getCompareList().isEmpty()) {
          dbQuery.addCondition(fpCondition, 100);
        }
      }
    }

	/*
	 * Builds the fraud analyzer chart queries. Each public method assembles a AlvotoDBQuery, runs it
	 * paged through the report helpers, and reshapes the raw rows into result beans and hash maps.
	 */

	/**
	 * Usage: this function to get the Usage result for detail module type
	 * @param detailModule
	 * @return the Usage Result
	 */
	private DeviceUsageResult getUsageResult (String detailModule) {
		// Maps detailModule to a result subtype: node and user pages get DeviceUsageResult, alert
		// pages AlertUsageResult, location pages LocationUsageResult, and any other value gets
		// null. Both subtypes can be assigned to DeviceUsageResult.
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
		// Both subtypes are also DeviceUsageResult, so this branch sets node and user ids on every
		// result before the subtype branches add their own fields.
		if(usageResult instanceof DeviceUsageResult){
			if(nodeId != null)
				((DeviceUsageResult)usageResult).setNodeId(nodeId);
			if(userId != null)
				((DeviceUsageResult)usageResult).setUserId(userId);
		}
		if(usageResult instanceof AlertUsageResult){
			((AlertUsageResult)usageResult).setAlertId(alertTemplateId);			
		}
		// Location results get the IP, city, state and country that setDetailFilter loaded.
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
		if(usageResult instanceof DeviceUsageResult){
			HashMap hmResult = new HashMap();
			hmList.add(expandDeviceUsageResult(hmResult, ((DeviceUsageResult)usageResult)));
		}
		
		// Alert results are also expanded with expandAlertUsageResult, which adds the alert id and
		// leaves out null ids.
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
	 * Copies an object array into a String array by casting each element. Null gives null, and a
	 * non-String element throws ClassCastException.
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

	/**
	 * Counts log rows per device for the given statuses and dates, optionally for one device and
	 * above minCount.
	 */
	public QueryResult getDeviceStatusCount (Long deviceId, Integer[] status, int minCount, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList, String pReportType) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getDeviceStatusCount");
		}
		Hashtable paramAttrMap = new Hashtable();
		paramAttrMap.put("nodeId", "userNodeLog.nodeId");
		paramAttrMap.put("fromDate", "userNodeLog.createTime");
		paramAttrMap.put("toDate", "userNodeLog.createTime");
		
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog";
		String queryStr = "select userNodeLog.nodeId, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addGroupBy("userNodeLog.nodeId");
		// The having clause is added only for a positive minCount.
		if(minCount > 0)
		dbQuery.addHaving("count(userNodeLog.authStatus)", 10, new Integer(minCount));
		
		if(status != null) {
			if(logger.isDebugEnabled()) {
				logger.debug("Adding status comparison");				
			}
			// Keeps only rows whose status is in the list.
			addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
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

	/**
	 * Same as getDeviceStatusCount, except that the listed statuses are excluded instead of
	 * required.
	 */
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
			// The not-in variant turns the status list into an exclusion.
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

	/**
	 * Lists devices created within the date range, optionally one device, with their creation
	 * times.
	 */
	public QueryResult getNewDevices (Long deviceId, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("In getNewDevices");
		}
		// The sort keys nodeId, createDate, fromDate and toDate all resolve to node columns.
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
		
		// The real count query is used here, so the total is the number of matching devices.
		QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", true));
		// When rows come back, each [nodeId, createTime] row becomes a NewDeviceResult plus a map
		// with the date formatted in the time zone.
		if(result!= null && result.getResultList()!= null) {
		ArrayList resultList = new ArrayList();
		ArrayList hmResultList = new ArrayList();
		Iterator it = result.getResultList().iterator();
		while(it.hasNext()) {
			Object [] obj = (Object [])it.next();
			Long nodeId = (Long)obj[0];
			Date cTime = (Date)obj[1];
			resultList.add(new NewDeviceResult(nodeId, cTime));
			HashMap hmResult = new HashMap();
			hmResult.put("nodeId", nodeId);
			// The map holds the formatted date text, while the bean keeps the Date object.
			hmResult.put("createDate", DateUtil.getFormattedDateWithTZ(cTime));
			hmResultList.add(hmResult);
		}
		
		result.setResultList(resultList);
		result.setHashMapResultList(hmResultList);
		return result;
		}
		return result;
	}

	/**
	 * Counts log rows per remote IP and location for the given statuses, optionally limited to a
	 * country, state, city or IP. When minCount is positive, only groups above it are kept.
	 */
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
		
		// The log joins the location map on its base IP, and the map joins the country, state and
		// city rows, which are selected whole.
		String countQueryStr = "select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		String queryStr = "select userNodeLog.remoteIPAddr, country, state, city, count(userNodeLog.authStatus) from VCryptTrackerUserNodeLog userNodeLog, VCountry country, VState state, VCity city, VIPLocationMap location";
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Because whole country, state and city objects are selected, each of their listed columns
		// is in the group-by, so the count is per IP and location.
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
		// The status filter is added without a null check; a null or empty status array adds
		// nothing.
		addCompareIntegerArray(status, "userNodeLog.authStatus", dbQuery);
		
		if(logger.isDebugEnabled()) {
			logger.debug("Adding in between date");			
		}
		addInBetweenDate(from, to, "userNodeLog.createTime", dbQuery);
				
		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
        dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
        dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
        dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		
		// Each id filter is applied only when given, and all three can be combined.
		addLongEqualTo(countryId, "location.countryId", dbQuery);	
		addLongEqualTo(stateId, "location.stateId", dbQuery);
		addLongEqualTo(cityId, "location.cityId", dbQuery);
		// An empty or unparseable IP adds no IP filter.
		addCompareIPAddress(remoteIPAddr, "userNodeLog.remoteIPAddr", dbQuery);
		
		// The total is the number of grouped IP-and-location rows; the default order is remote IP
		// ascending.
		QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("remoteIPAddr", true));
		return createLocationCountResultList(result, pReportType);
	}

	/**
	 * Same as getLocationStatusCount, except that the listed statuses are excluded instead of
	 * required.
	 */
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
		
		// The not-in variant turns the status list into an exclusion.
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

	/**
	 * Counts distinct users per remote IP and location. When minCount is positive, only groups
	 * above it are kept.
	 */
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
				
		// The having clause uses the same distinct-user count as the select.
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

    // Builds the device, user and location usage reports used by the fraud analyzer.

    public QueryResult getDevicesForUser(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        // Lists the devices one user logged in from, with success, failure and challenge counts
        // and registration details. Either userId or loginId must be given.
        String userId = parameters.getParameter("userId");
        String loginId = parameters.getParameter("loginId");
        if (logger.isDebugEnabled())
            logger.debug("Entering method getDevicesForUser. userId=" + userId + ", loginId=" + loginId + ", fromDate=" + parameters.getParameter("fromDate") + ", toDate=" + parameters.getParameter("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // With neither identifier the method returns null instead of an empty result.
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
        // When paging is requested, the count query and a paged distinct-node query pick the page
        // of devices first.
        if (fromIndex != null || totalRecords != null) {
            String queryStr = "select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog";
            dbQuery = new AlvotoDBQuery();
            String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            // The extra tables from the builder go into both strings, so the count and the page
            // use the same joins.
            countQueryStr += additionalTables;
            queryStr += additionalTables;
            // The default page order is nodeId descending.
            QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, new SortObject("nodeId", false));
            if (result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                nodeIdList = result.getResultList();
            }
        }
        List lChallengeList = KbaQueries.getChallengeAuthTypes();
        String queryStr = "select userNodeLog.nodeId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog";
        dbQuery = new AlvotoDBQuery();
        // A fresh query is built because the first one has had its query string swapped and its
        // paging set; the builder adds the same filters again.
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        queryStr += additionalTables;
        dbQuery.setQueryString(queryStr);
        // Restricts the detail rows to the page of devices when one was fetched; without paging,
        // all matching devices are read.
        if (nodeIdList != null) {
            dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
        }
        SortObject nodeIdSort = new SortObject("nodeId", false);
        SortObject dateSort = new SortObject("fromDate", false);
        // The order is set to node then date only when the caller gave no sort list; that order
        // keeps each device's rows adjacent for the merge below.
        if (sortList == null) {
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, nodeIdSort);
        }
        handleSort(paramAttrMap, sortList, dbQuery, null);
        dbQuery.addGroupBy("userNodeLog.nodeId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");
        ArrayList resultList = new ArrayList();
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        if (retList != null) {
            VTUser vtUser = null;
            // The stored user record is looked up by external id first, then by login id.
            if (userId != null)
                vtUser = trackerDataAccess.getVTUserByExtUserId(userId);
            else if (loginId != null)
                vtUser = trackerDataAccess.getVTUserByLoginId(loginId);
            // The stored ids replace the request values, so results show both identifiers even
            // when only one was given.
            if (vtUser != null) {
                userId = vtUser.getExtUserId();
                loginId = vtUser.getLoginId();
            }
            HashMap lMap = null;
            if (retList.size() > 0 && vtUser != null) {
                // The user's device registrations are read only when there are rows and the user
                // exists, and they are keyed by node id.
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
                Object[] arr = (Object[]) iter.next();
                int ac = 0;
                Long nodeId = (Long) arr[(ac++)];
                Integer clientType = (Integer) arr[(ac++)];
                Integer status = (Integer) arr[(ac++)];
                Number statusCount = (Number) arr[(ac++)];
                Date maxDate = (Date) arr[(ac++)];
                // A new node id closes the current result and starts another.
                if (deviceUsageResult != null && !nodeId.equals(deviceUsageResult.getNodeId())) {
                    resultList.add(deviceUsageResult);
                    deviceUsageResult = new DeviceUsageResult();
                } else if (deviceUsageResult == null)
                    deviceUsageResult = new DeviceUsageResult();
                deviceUsageResult.setNodeId(nodeId);
                deviceUsageResult.setUserId(userId);
                deviceUsageResult.setLoginId(loginId);
                deviceUsageResult.setAuthStatus(status, statusCount);
                setStatusInUsageResult(deviceUsageResult, lChallengeList, clientType, status, statusCount);
                // lastUsedOn keeps the latest time among the device's rows.
                if (deviceUsageResult.getLastUsedOn() == null)
                    deviceUsageResult.setLastUsedOn(maxDate);
                else if (deviceUsageResult.getLastUsedOn().before(maxDate))
                    deviceUsageResult.setLastUsedOn(maxDate);
                boolean isRegistered = false;
                String friendlyName = "";
                if (lMap != null) {
                    VTUserDeviceMap obj = (VTUserDeviceMap) lMap.get(nodeId);
                    if (obj != null) {
                        // A device with a registration takes its secure flag and friendly name
                        // from it; other devices get false and an empty name.
                        isRegistered = obj.getIsSecure();
                        friendlyName = obj.getFriendlyName();
                    }
                }
                deviceUsageResult.setIsRegistered(isRegistered);
                deviceUsageResult.setFriendlyName(friendlyName);
            }
            if (deviceUsageResult != null)
                resultList.add(deviceUsageResult);
            // Without paging, the total is the number of merged devices.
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

    /**
     * Lists the users that logged in from one device, with status counts and registration details.
     * nodeId is required.
     */
    public QueryResult getUsersForDevice(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        Long nodeId = parameters.getParameterAsLong("nodeId");
        if (logger.isDebugEnabled())
            logger.debug("Entering method getUsersForDevice. nodeId=" + nodeId + ", fromDate=" + parameters.getParameterAsDate("fromDate") + ", toDate=" + parameters.getParameterAsDate("toDate") + ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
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
        if (fromIndex != null || totalRecords != null) {
            dbQuery = new AlvotoDBQuery();
            String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            String queryStr = "select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog";
            // Adds a comparison of loginId against null to the page query, the same filter that
            // getUsersForLocation and getUserAuthSummary apply.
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
        // The builder's filters are applied again, on a new query, for the detail rows.
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        // Detail rows are [userId, loginId, groupId, client type, status, count, time], the layout
        // getDeviceUsageQueryResultForUsers reads.
        String queryStr = "select userNodeLog.userId, userNodeLog.loginId, userNodeLog.groupId, userNodeLog.authClientType, userNodeLog.authStatus, count(userNodeLog.authStatus), userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog" + additionalTables;
        dbQuery.setQueryString(queryStr);
        if (userIdList != null) {
            dbQuery.addInList("userNodeLog.userId", 11, userIdList);
        }
        // The default order is userId ascending.
        handleSort(paramAttrMap, sortList, dbQuery, new SortObject("userId", true));
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        // Merges the rows per user and fills in each user's registration for this node.
        queryResult = getDeviceUsageQueryResultForUsers(queryResult, retList, null, nodeId);
        return queryResult;
    }

    /**
     * Lists the locations a user logged in from, at the granularity locationType gives, with
     * counts per location. It runs three queries: a page of location ids, the details of those
     * locations, and the grouped status rows, which are folded per location.
     */
    public QueryResult getLocationsForUser(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        // A missing locationType defaults to the IP level, and the default is written into the
        // caller's parameters.
        if (parameters.getParameter("locationType") == null)
            parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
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
        // LocationType supplies the query strings and joins for the level. An unknown level
        // returns the empty result with a total of 0.
        LocationType loc = LocationType.getLocationType(locationType);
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
        // The same IP and location id filters go on the id query and on the final query.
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
        // The details query gets its joins now, but its id filter and query string only once the
        // ids are known.
        loc.joinLocQueryToLocation(paramAttrMap, parameters, locDBQuery, false);
        // This runs even without paging; in that case no count query is made and all ids come
        // back.
        QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, locationIdSort);
        List locationIdList = null;
        if (result != null) {
            // The total is taken from the count only when paging was requested; otherwise it is
            // set after merging.
            if (fromIndex != null || totalRecords != null)
                queryResult.setTotalRecords(result.getTotalRecords());
            // The id list is kept only when at least one id came back.
            if (result.getTotalRecords() > 0)
                locationIdList = result.getResultList();
        }
        String finalQueryStr = loc.getFinalQueryString(false);
        loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, false);
        HashMap locationMap = new HashMap();
        if (locationIdList != null) {
            // Details are keyed by the string form of the first column, so Long and String ids
            // share one map and match the ids read from the final rows.
            loc.addListFilterToLocDBQuery(locDBQuery, locationIdList);
            locDBQuery.setQueryString(locQueryStr);
            List retLocList = dataAccessMgr.executeDBQuery(locDBQuery);
            if (retLocList != null) {
                Iterator locIter = retLocList.iterator();
                while (locIter.hasNext()) {
                    Object[] arr = (Object[]) locIter.next();
                    String id;
                    if (arr[0] instanceof Long) id = ((Long) arr[0]).toString(); else id = (String) arr[0];
                    locationMap.put(id, arr);
                }
            }
        }
        finalDBQuery.setQueryString(finalQueryStr);
        if (locationIdList != null) {
            // Limits the detail rows to the page of locations.
            loc.addListFilterToFinalDBQuery(finalDBQuery, locationIdList);
        }
        // Without a caller sort list, the order is location then date, which keeps each location's
        // rows adjacent.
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
            for (Iterator iter = retList.iterator(); iter.hasNext(); ) {
                // Final rows are [nodeId, client type, status, count, time, location id].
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
                // A location id missing from the map gives null parts, and null parts never count
                // as a change.
                Object[] locArr = (Object[]) locationMap.get(locId);
                String ipAddress = (String) ArrayUtil.findObject(locArr, String.class);
                VCity city = (VCity) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VCity.class);
                VState state = (VState) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VState.class);
                VCountry country = (VCountry) ArrayUtil.findObject(locArr, com.alvoto.vcrypt.bean.VCountry.class);
                // A row belongs to a new location when any non-null part (IP, country, city or
                // state) differs from the current result's.
                boolean isLocationChanged = false;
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
                // The continue skips only the later-date check, which is not needed once the date
                // has just been set.
                if (locationUsageResult.getLastUsedOn() == null) {
                    locationUsageResult.setLastUsedOn(maxDate);
                    continue;
                }
                if (locationUsageResult.getLastUsedOn().before(maxDate)) {
                    locationUsageResult.setLastUsedOn(maxDate);
                }
            }
            if (locationUsageResult != null)
                resultList.add(locationUsageResult);
            if (queryResult.getTotalRecords() <= 0)
                queryResult.setTotalRecords(resultList.size());
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        LocationUsageResult lur;
        for (Iterator it = resultList.iterator(); it.hasNext(); ) {
            lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            // forUser true writes loginId and userId into the maps instead of nodeId.
            hmList.add(expandLocationUsageResult(hmResult, lur, true));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    /**
     * Lists the users seen at a location, with their authentication status counts and last use.
     */
    public QueryResult getUsersForLocation(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {

        // A missing locationType defaults to the IP level and is written into the caller's
        // parameters.
        if (parameters.getParameter("locationType") == null)
            parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);

        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        int locationType = (locTypeInteger == null)?-1:locTypeInteger.intValue();

        Long locationId = parameters.getParameterAsLong("locationId");
        String ipAddress = parameters.getParameter("remoteIPAddr");
        // Either a location id or an IP must be present.
        if(locationId == null && StringUtil.isEmpty(ipAddress)) {
            logger.warn("getUsersForLocation() both locationId and ipAddress is null");
            return null;
        }

        Date fromDate = parameters.getParameterAsDate("fromDate");
        Date toDate = parameters.getParameterAsDate("toDate");

        if(logger.isDebugEnabled())
            logger.debug("Entering method getUsersForLocation. locationType="+locationType+", locationId="+locationId+", ipAddress="+ipAddress+", fromDate="+fromDate+", toDate="+toDate+", fromIndex="+fromIndex+", totalRecords="+totalRecords);

        // The IP level also needs the IP itself.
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

        // userIdSort is the default page order; dateSort is used only when the caller gives no
        // sort list.
        SortObject userIdSort = new SortObject("userId", true);
        SortObject dateSort = new SortObject("fromDate", false);

        // filter for loginId which can not be null
        dbQuery.addCompare("userNodeLog.loginId", 6, null);

        // An unknown level returns an empty result with a total of 0.
        LocationType loc = LocationType.getLocationType(locationType);
        if(loc == null) {
            logger.error("Invalid locationType in getUsersForLocation() locationType="+locationType+", locationId="+locationId+", ipAddress="+ipAddress+", fromDate="+fromDate+", toDate="+toDate+", fromIndex="+fromIndex+", totalRecords="+totalRecords);
            return queryResult;
        }

        // resolve location here
        LocationUsageResult canonicalResult = new LocationUsageResult();
        // The location is resolved once into canonicalResult, and every user in the report gets
        // that same location.
        if( !(locationId == null && StringUtil.isEmpty(ipAddress) ) )
            loc.resolveLocation(locationDataAccess, locationId, ipAddress, canonicalResult);

        // The extra tables and location filters go on the page query and the final query alike.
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
        // The page of user ids and the count are fetched only when paging was requested.
        if(fromIndex != null || totalRecords != null) {
            QueryResult result = handleReportQuery( dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, userIdSort );
            if(result != null) {
                queryResult.setTotalRecords(result.getTotalRecords());
                userIdList = result.getResultList();
            }
        }

        // now fetch remaining data and shape the query result appropriately
        finalDBQuery.setQueryString(finalQueryStr);
        // Limits the final rows to the page of users when one was fetched.
        if(userIdList != null)
            finalDBQuery.addInList("userNodeLog.userId", 11, userIdList);

        // The default order is user then date when the caller gives no list.
        if(sortList == null)
        {
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, userIdSort);
        }
        handleSort(paramAttrMap,sortList, finalDBQuery, null);

        // Grouping also by base IP gives separate rows for each address within the location.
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
            // Rows are merged per user id in a LinkedHashMap, so a user's rows merge even when
            // they are not adjacent, and users keep the order of their first row.
            LinkedHashMap<String,LocationUsageResult> retMap = new LinkedHashMap<String, LocationUsageResult>();
            LocationUsageResult locationUsageResult = null;
            Iterator iter = retList.iterator();

            // rows are merged into one result per user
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
                String baseIPAddr = (String) arr[ac++];

                locationUsageResult = retMap.get(userId);
                if(locationUsageResult == null) {
                    locationUsageResult = new LocationUsageResult();
                    retMap.put(userId, locationUsageResult);
                }

                // resolve location information from the logged base IP address
                if(locationId == null && StringUtil.isEmpty(ipAddress))
                    loc.resolveLocationForBaseIPAddress(locationDataAccess, baseIPAddr, canonicalResult);

                // The location fields come from canonicalResult for every user.
                locationUsageResult.setIpAddress(canonicalResult.getIpAddress());
                locationUsageResult.setLoginId(loginId);
                locationUsageResult.setUserId(userId);
                locationUsageResult.setGroupId(groupId);
                locationUsageResult.setCountry(canonicalResult.getCountry());
                locationUsageResult.setState(canonicalResult.getState());
                locationUsageResult.setCity(canonicalResult.getCity());
                locationUsageResult.setAuthStatus(status, statusCount);

                setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);
                if(locationUsageResult.getLastUsedOn() == null)
                    locationUsageResult.setLastUsedOn(maxDate);
                else if(locationUsageResult.getLastUsedOn().before(maxDate))
                    locationUsageResult.setLastUsedOn(maxDate);
            }

            // One result per user, in the order each user was first seen.
            resultList.addAll(retMap.values());
            if (queryResult.getTotalRecords()<=0) {
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        Iterator it = resultList.iterator();
        while (it.hasNext()){
            LocationUsageResult lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            // This two-argument expansion uses the map keys loginSuccessCount and
            // loginFailureCount.
            hmList.add(expandLocationUsageResult(hmResult, lur));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    /**
     * Lists the users seen with one browser or digital fingerprint, with status counts.
     */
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

        // When both ids are given, the browser fingerprint is used.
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

        if(fromIndex != null || totalRecords != null) {
            String queryStr = "select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The page query keeps only rows that match the fingerprint, with loginId compared
            // against null.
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
        // The detail query gets the builder's filters and extra tables, plus the fingerprint
        // filter.
        String additionalTables = qb.buildUserNodeLogQuery( parameters, dbQuery, false, true);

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

        // No node id is passed, so the results carry only the fingerprint id.
        queryResult = getDeviceUsageQueryResultForUsers(queryResult, retList, fingerprintId, null);
        return queryResult;
    }

    /**
     * Merges rows [userId, loginId, groupId, client type, status, count, time] into one
     * DeviceUsageResult per user and adds each user's registration for nodeId. It also sets the
     * total when it is still zero and builds the maps.
     */
    private QueryResult getDeviceUsageQueryResultForUsers(QueryResult queryResult, List retList, Long fingerprintId, Long nodeId) throws AlvotoDBException  {
        ArrayList<DeviceUsageResult> resultList = new ArrayList<DeviceUsageResult>();
        if (retList != null) {
            LinkedHashMap<String,DeviceUsageResult> retMap = new LinkedHashMap<String, DeviceUsageResult>();
            HashMap<String, VTUserDeviceMap> lMap = null;

            if (retList.size() > 0){
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                // Registration rows pair each device mapping with the user's external id, so they
                // can be keyed by the same user id as the log rows.
                dbQuery.setQueryString("select userDeviceMap, vtUser.extUserId from VTUserDeviceMap userDeviceMap, VTUser vtUser");
                dbQuery.addCompareAttributes("userDeviceMap.userId", 1, "vtUser.localUserId");
                dbQuery.addCompare("userDeviceMap.nodeId", 1, nodeId);
                // Mappings come back in descending mapId order and each put replaces the previous
                // one for that user, so the entry kept for a user is the one with the smallest
                // mapId.
                dbQuery.addOrderByDesc("userDeviceMap.mapId");

                List deviceUserMapList =dataAccessMgr.executeDBQuery(dbQuery);

                if(deviceUserMapList!=null && deviceUserMapList.size() > 0) {
                    lMap = new HashMap<String, VTUserDeviceMap>();
                    Iterator iter = deviceUserMapList.iterator();
                    while(iter.hasNext()) {
                        Object[] arr = (Object[]) iter.next();
                        int ac = 0;
                        VTUserDeviceMap userDeviceMap = (VTUserDeviceMap) arr[ac++];
                        String userId = (String) arr[ac++];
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
                // Merging by user id in the LinkedHashMap keeps users in the order of their first
                // row, even when their rows are not adjacent.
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
                        // A registration without a friendly name leaves the name empty.
                        userFriendlyName = (vtUserDeviceMap.getFriendlyName()==null)? userFriendlyName: vtUserDeviceMap.getFriendlyName();
                    }
                }
                deviceUsageResult.setIsRegistered(isRegistered);
                deviceUsageResult.setFriendlyName(userFriendlyName);
            }

            resultList.addAll(retMap.values());
            // The total falls back to the number of users when no count was taken.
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

    /**
     * Lists the devices seen with one browser or digital fingerprint, with status counts per
     * device.
     */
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
            return null;
        }
        Long fingerprintId=null;
        String fingerprintQueryStr=null;

        //We should get data for one of the fingerprint ids.
        if(browserFingerprintId!=null){
            // When both ids are given, the browser fingerprint is used.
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
        if(fromIndex != null || totalRecords != null){
            String queryStr = "select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog";

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String additionaltables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
            countQueryStr+=additionaltables;
            queryStr+=additionaltables;

            // The fingerprint filter is added to the page query after the builder's filters.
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
        String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);
        queryStr+=additionalTables;
        dbQuery.setQueryString(queryStr);
        // The detail query repeats the fingerprint filter, and the page of node ids narrows it
        // further when paging was used.
        dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        if(nodeIdList != null){
            dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
        }

        SortObject nodeIdSort = new SortObject("nodeId", false);
        SortObject dateSort = new SortObject("fromDate",false);

        // The default order, node then date, keeps each device's rows adjacent for the merge
        // below.
        if(sortList == null){
            sortList = new ArrayList();
            sortList.add(0, dateSort);
            sortList.add(0, nodeIdSort);
        }

        handleSort(paramAttrMap,sortList,dbQuery,null);

        dbQuery.addGroupBy("userNodeLog.nodeId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("userNodeLog.createTime");

        ArrayList resultList  = new ArrayList();
        List retList = (List) dataAccessMgr.executeDBQuery(dbQuery);
        if(retList != null){
            DeviceUsageResult deviceUsageResult = null;
            for (Iterator iter = retList.iterator(); iter.hasNext();)
            {
                Object[] arr = (Object[]) iter.next();
                int ac=0;
                Long nodeId=(Long)arr[ac++];
                Integer clientType=(Integer)arr[ac++];
                Integer status=(Integer)arr[ac++];
                Number statusCount=(Number)arr[ac++];
                Date maxDate = (Date)arr[ac++];

                // A new node id closes the current result and starts another.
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
            if(queryResult.getTotalRecords() <= 0){
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        for(Iterator it = resultList.iterator(); it.hasNext();) {
            DeviceUsageResult ldr = (DeviceUsageResult) it.next();
            HashMap hmResult = new HashMap();
            hmList.add(expandDeviceUsageResult(hmResult, ldr));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    /**
     * Lists the locations where one browser or digital fingerprint was used, at the level
     * locationType gives, with the same three-query flow as getLocationsForUser.
     */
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
       
        // Unlike getLocationsForUser, no default level is set here; a missing locationType is
        // passed to LocationType as -1.
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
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
        // The fingerprint filter goes on both the id query and the final query.
        dbQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
        finalDBQuery.addCompare(fingerprintQueryStr, 1, fingerprintId);
        SortObject locationIdSort = loc.getSortObject();
        SortObject dateSort = new SortObject("fromDate",false);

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
        if(locationIdList != null) {
            loc.addListFilterToLocDBQuery(locDBQuery,locationIdList);

            locDBQuery.setQueryString(locQueryStr);
            List retLocList = (List) dataAccessMgr.executeDBQuery(locDBQuery);
            if(retLocList != null){
                for (Iterator locIter = retLocList.iterator(); locIter.hasNext();)
                {
                    Object[] arr = (Object[]) locIter.next();
                    String id = null;
                    if(arr[0] instanceof Long) {
                        id = ((Long)arr[0]).toString();
                    }
                    else {
                        id=(String)arr[0];
                    }
                    // Details are keyed by the string form of the id, matching the lookups on the
                    // final rows.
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
                // Each final row finds its location details through its sixth column.
                Object[] locArr = (Object[]) (locationMap.get(locId));
                String ipAddress = (String)ArrayUtil.findObject(locArr, String.class);
                VCity city = (VCity)ArrayUtil.findObject(locArr, VCity.class);
                VState state = (VState)ArrayUtil.findObject(locArr, VState.class);
                VCountry country = (VCountry)ArrayUtil.findObject(locArr, VCountry.class);

                // Change detection works as in getLocationsForUser: any non-null part that differs
                // from the current result starts a new one.
                boolean isLocationChanged=false;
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
            if(queryResult.getTotalRecords() <= 0){
                queryResult.setTotalRecords(resultList.size());
            }
        }
        queryResult.setResultList(resultList);
        ArrayList hmList = new ArrayList();
        for(Iterator it = resultList.iterator(); it.hasNext();) {
            LocationUsageResult lur = (LocationUsageResult) it.next();
            HashMap hmResult = new HashMap();
            // forUser false writes nodeId instead of the user identifiers.
            hmList.add(expandLocationUsageResult(hmResult, lur, false));
        }
        queryResult.setHashMapResultList(hmList);
        return queryResult;
    }

    /**
     * Adds statusCount to the success or failure totals, depending on the status's "success"
     * property in the auth status enum, and also to the challenge totals when the client type is
     * in the challenge list. A property of "true" in any letter case means success; any other
     * value, or none, means failure. For example, a count of 3 with a success status and a
     * challenge client type adds 3 to both success totals.
     */
    void setStatusInUsageResult(DeviceUsageResult usageResult, List challengeClientTypes, Integer clientType, Integer status, Number statusCount) {
        // A null status or count leaves the totals unchanged.
        if(status == null || statusCount==null)
            return;
        String isSuccessValue=UserDefEnum.getPropertyByElementValue("auth.status.enum", status.intValue() , "success");
        if(isSuccessValue != null && isSuccessValue.equalsIgnoreCase("true")) {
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

    /**
     * Runs the challenge-location report with paging from the parameters and an ascending sort
     * with no attribute; the fromIndex, totalRecords and sortList arguments are not passed on.
     */
    public QueryResult getLocationChallenged(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
        //The paging and sort arguments are not used here.
        SortObject sortObject = new SortObject(null,true);
        return getLocationChallenged(parameters, sortObject);
    }


    /**
     * Gets the location for a challenge. with pagination
     */

    public QueryResult getLocationChallenged(QueryParameters parameters,
            SortObject sortObject)
            throws AlvotoDBException {
        // Setup basic query params for pagination
        int fromRecord = parameters.getFromIndex() == null ? 0 : parameters.getFromIndex().intValue();
        // Paging comes from the parameters: fromIndex defaults to 0 and max rows to 20.
        int maxRecords = parameters.getMaxRows() == null ? 20 : parameters.getMaxRows().intValue();

        // variable definitions for query params
        Integer authStatus = parameters.getParameterAsInteger("repChallengeStatus");
        Integer minCount = (Integer) parameters.getParameterAsInteger("minCount");
        Long countryId = parameters.getParameterAsLong("countryId");
        Long stateId = parameters.getParameterAsLong("stateId");
        Long cityId = parameters.getParameterAsLong("cityId");
        // A missing status becomes -1 and a missing minCount becomes 0.
        authStatus = (Integer) ((authStatus == null) ? new Integer(-1) : authStatus);
        minCount = (Integer) ((minCount == null) ? new Integer(0) : minCount);
        List authStatusList = new ArrayList();
        // With minCount 0 or no status, both the failure and the success status are counted;
        // otherwise only the given status is. minCount 3 with status 2 counts status 2 only.
        if ((minCount.intValue() == 0) || (authStatus.intValue() == -1)) {
            authStatusList.add(new Integer(AUTH_STATUS_FAILURE));
            authStatusList.add(new Integer(AUTH_STATUS_SUCCESS));
        } else
            authStatusList.add(authStatus);

        // list of all challenge auth types
        KbaQueries kbaQ = new KbaQueries();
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
        // Counts the distinct remote IPs that appear in the filtered subquery below, which gives
        // the total for paging.
        String queryHeader = "select count(distinct userNodeLog.remoteIPAddr) from VCryptTrackerUserNodeLog userNodeLog";
        totalRecsQuery.setQueryString(queryHeader);

        // construction of sub query
        // select list of IP Addresses
        AlvotoDBQuery locationDataQuery = new AlvotoDBQuery();

        // Subquery over challenge logins, joined to the location, city, state and country tables,
        // returning remote IPs.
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
        // Only the chosen statuses and the challenge client types are counted.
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
        parameters.addStringEqualTo("userId", "userNodeLog.userId", locationDataQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
        parameters.addCompareString("loginId", "userNodeLog.loginId", locationDataQuery,
                AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
        // if the country Id is present, then state Id and city id can be
        // entered
        if (countryId != null) {
            // State filters apply only together with a country, and city filters only together
            // with a state: stateId 3 without a countryId adds no state filter.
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

        // The subquery, with its minimum count per IP from the parameters, supplies the IP list
        // for the count query, which returns a single number as its first element.
        List resultList = dataAccessMgr.executeDBQuery(totalRecsQuery);

        Number totalRecords = (Number) resultList.get(0);

        // Retrieve the sort direction
        boolean isAscending = sortObject.getIsAscending();

        /*
         * Add the ordering and set the from/max rows on the sub-query which
         * will filter the result down to only that for the given page
         */
        locationDataQuery.addOrderBy("userNodeLog.remoteIPAddr", isAscending);
        // The page is taken on the subquery itself, ordered by IP in the direction of sortObject.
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

        String ipAdd;
        // for each IP in the returned data from locationDataQuery
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            // One bean per page IP, kept in page order in lFinalList and found by IP through map.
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

        // Locations are read for every matching IP, but only IPs on the page are updated through
        // the map.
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
            // IPs not on the page have no bean in the map and are skipped.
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

        // Success counts per IP come from a separate grouped query over challenge client types
        // with the success status.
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

        // Grouping by IP gives one count per address.
        successQuery.addGroupBy("userNodeLog.remoteIPAddr");

        // retreive values and add to mapped bean
        resultList = dataAccessMgr.executeDBQuery(successQuery);
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            Object obj[] = (Object[]) it.next();

            ipAdd = (String) obj[0];
            Number sCount = (Number) obj[1];
            LocationUsageResult tempBean = new LocationUsageResult();
            tempBean.setSuccessCount(sCount.intValue());
            tempBean.setIpAddress(ipAdd);
            LocationUsageResult realBean = (LocationUsageResult) map.get(tempBean.getIpAddress());

            if (realBean != null) {
                realBean.setIpAddress(tempBean.getIpAddress());
                realBean.setSuccessCount(tempBean.getSuccessCount());
            }

        }

        /* Get the number of failures */

        // create the query
        String failureQueryHeader = "select userNodeLog.remoteIPAddr, count(userNodeLog.remoteIPAddr) "
                + "FROM VCryptTrackerUserNodeLog userNodeLog";

        // Failure counts use the status named wrong_answer in the enum, over the same challenge
        // client types.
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

        // Grouped by IP, like the success counts.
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

            if (realBean != null) {
                realBean.setIpAddress(tempBean.getIpAddress());
                realBean.setFailureCount(tempBean.getFailureCount());
            }
        }

        /* Done with creating merged beans, add to result list */
        result.setResultList(lFinalList);

        // create map in list and include in final result

        iter = lFinalList.iterator();
        // The map list is attached before it is filled; the maps are filled in place.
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
        // The total is the distinct IP count, not the page size.
        result.setTotalRecords(totalRecords.intValue());
        return result;

    }

    /**
     * Writes the city, state and country fields, the IP, and the success and failure counts under
     * successCount and failCount.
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
     * Used by getUsersForLocation. Writes the user identifiers, the IP, the last use, the group id
     * when present, and the counts under loginSuccessCount and loginFailureCount plus the
     * challenge label keys.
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
     * Writes the location fields and either the user identifiers (forUser true) or the node id.
     * Then writes the IP, the last use, the fingerprint id when set, and the counts under
     * successCount and failCount plus the challenge label keys.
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
     * Writes the user and node identifiers, the group and fingerprint ids when set, and the four
     * counts, under the same count keys as the three-argument location expansion.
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

    /**
     * Same counts as expandDeviceUsageResult, with the alert id and last use added and null
     * identifiers left out.
     */
    private HashMap expandAlertUsageResult(HashMap hmResult, AlertUsageResult ldr) {

        // Only non-null ids are put in the map

        if (ldr.getUserId() != null)
            hmResult.put("userId", ldr.getUserId());
        if (ldr.getLoginId() != null)
            hmResult.put("loginId", ldr.getLoginId());
        if (ldr.getNodeId() != null)
            hmResult.put("nodeId", ldr.getNodeId());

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

		// A missing locationType defaults to the IP level in the caller's parameters.
		if(parameters.getParameter("locationType") == null) {
			parameters.setParameter("locationType", IAlvotoConstants.LOCATION_TYPE_IP);
		}
		Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
		int locationType = locTypeInteger == null ? -1 : locTypeInteger.intValue();
		Long locationId = parameters.getParameterAsLong("locationId");
		String ipAddress = parameters.getParameter("remoteIPAddr");

		// Either a location id or an IP must be given.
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

		// The IP level also needs the IP itself.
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

		// An unknown level returns the empty result with a total of 0.
		LocationType loc = LocationType.getLocationType(locationType);
		if(loc == null) {
			logger.error("Invalid locationType in getDevicesForLocation() locationType=" + locationType + ", locationId=" + locationId +
					", ipAddress=" + ipAddress + ", fromDate=" + fromDate + ", toDate=" + toDate +
					", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
			return queryResult;
		}
		LocationUsageResult canonicalResult = new LocationUsageResult();
		// The location is resolved once and shared by every device in the report.
		if(locationId != null || !StringUtil.isEmpty(ipAddress)) {
			loc.resolveLocation(locationDataAccess, locationId, ipAddress, canonicalResult);
		}

		countQueryStr += loc.getAdditionalTablesForFilterByLocation();
		queryStr += loc.getAdditionalTablesForFilterByLocation();
		loc.filterByLocation(paramAttrMap, parameters, dbQuery);

		finalQueryStr += loc.getAdditionalTablesForFilterByLocation();
		loc.filterByLocation(paramAttrMap, parameters, finalDBQuery);

		// Device type and external device id filters join the node table. They are built
		// separately for each query, since each query needs its own conditions.
		String additionalTables = getAdditionalTablesForDevice(dbQuery, parameters);
		countQueryStr += additionalTables;
		queryStr += additionalTables;

		additionalTables = getAdditionalTablesForDevice(finalDBQuery, parameters);
		finalQueryStr += additionalTables;

		// An optional single node id narrows both queries.
		parameters.addLongEqualTo("nodeId", (String) paramAttrMap.get("nodeId"), dbQuery);
		parameters.addLongEqualTo("nodeId", (String) paramAttrMap.get("nodeId"), finalDBQuery);

		List nodeIdList = null;
		// The count and the page of node ids are fetched only when paging was requested.
		if(fromIndex != null || totalRecords != null) {
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex, totalRecords, paramAttrMap, sortList, nodeIdSort);
			if(result != null) {
				queryResult.setTotalRecords(result.getTotalRecords());
				nodeIdList = result.getResultList();
			}
		}

		finalDBQuery.setQueryString(finalQueryStr);

		if(nodeIdList != null) {
			finalDBQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
		}
		// The default order is node then date when the caller gives no list, which keeps each
		// device's rows adjacent.
		if(sortList == null) {
			sortList = new ArrayList();
			sortList.add(0, dateSort);
			sortList.add(0, nodeIdSort);
		}
		handleSort(paramAttrMap, sortList, finalDBQuery, null);

		// Grouping includes the base IP, so one device can have several rows per status within the
		// location.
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
				Object[] arr = (Object[]) iter.next();
				int ac = 0;
				Long nodeId = (Long) arr[ac++];
				Integer clientType = (Integer) arr[ac++];
				Integer status = (Integer) arr[ac++];
				Number statusCount = (Number) arr[ac++];
				Date maxDate = (Date) arr[ac++];
				String baseIPAddr = (String) arr[ac++];

				// A new node id closes the current result and starts another.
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
				// The location fields come from the resolved location for every device.
				locationUsageResult.setIpAddress(canonicalResult.getIpAddress());
				locationUsageResult.setCountry(canonicalResult.getCountry());
				locationUsageResult.setState(canonicalResult.getState());
				locationUsageResult.setCity(canonicalResult.getCity());
				locationUsageResult.setAuthStatus(status, statusCount);

				setStatusInUsageResult(locationUsageResult, lChallengeList, clientType, status, statusCount);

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
	 * Adds the device type and external device id filters, and joins the node table only when at
	 * least one of them was applied. Returns the extra FROM text, or an empty string.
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

    public QueryResult getDevicesForLocation(int locationType, Long locationId, String ipAddress, Integer[] statusList, Date from, Date to, Integer fromIndex, Integer totalRecords, List sortList) throws AlvotoDBException {
    	// Packs the arguments into a parameters object under the names the parameter-based
    	// overload reads, then delegates to it.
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
     * Returns the user id of every log row whose remote IP falls in the labelled cluster's address
     * range, or null on failure.
     */
    public String[] getUsersFromCluster(String clusterLabel){
      if(logger.isDebugEnabled())
        logger.debug("Entering method getUsersFromCluster");

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      // No distinct is used, so a user appears once per matching log row.
      dbQuery.setQueryString("select userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog, VIPCluster cluster");

      if(logger.isDebugEnabled())
        logger.debug("Adding label comparison");
      dbQuery.addCompare("cluster.label", 1, clusterLabel);

      if(logger.isDebugEnabled())
        logger.debug("Adding ip range check");
      // The remote IP is compared with the cluster's from address and with its to address.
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
     * Returns the node id of every log row from the cluster's address range, read through node
     * history.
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
   * Looks up the labels of the clusters in the group, runs getUsersFromCluster for each, and
   * concatenates the results; a user in several clusters appears once per cluster.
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
        // One query runs per cluster label.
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
   * Same as getUsersFromClusterGroup, but for node ids through getDevicesFromCluster.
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

   /**
    * This method returns the kba questions matching the query parameters.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getKbaQuestions(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {

      // Questions and their categories are read together, joined on the category id.
      if (logger.isDebugEnabled())
         logger.debug("getKbaQuestions(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct kbaQuestion.questionId) from VCryptUserQuestion kbaQuestion, VQuestionCategory category";

      String queryStr = "select kbaQuestion, category from VCryptUserQuestion kbaQuestion, VQuestionCategory category";

      // The category, status, id and keyword filters resolve their columns through the caller's
      // attribute map.
      parameters.addCompareObjectArray("questionCategoryId", (String) paramAttrMap.get("questionCategoryId"), dbQuery);
      parameters.addCompareIntegerArray("status", (String) paramAttrMap.get("status"), dbQuery);
      parameters.addLongEqualTo("questionId", (String) paramAttrMap.get("questionId"), dbQuery);
      parameters.addCompareStringIgnoreCase("questionKeyword", (String) paramAttrMap.get("questionKeyword"), dbQuery);

      String selectedLocaleKey = parameters.getParameter("localeKey");

      // A locale key adds the locale table and limits questions to that locale.
      if (!com.alvoto.common.util.StringUtil.isEmpty(selectedLocaleKey))
      {
         queryStr = queryStr + ", VAlvotoLocale locale";
         countQueryStr = countQueryStr + ", VAlvotoLocale locale";
         dbQuery.addCompareAttributes("kbaQuestion.localeId", 1, "locale.localeId");
         dbQuery.addCompare("locale.localeKey", 1, selectedLocaleKey);
      }

      String dateFilterStatus = parameters.getParameter("dateFilterStatus");
      // With date filtering disabled, no date comparison is added; the dates are only recorded
      // through setDatesInQueryString.
      if (dateFilterStatus != null && dateFilterStatus.equals("disabled"))
      {
         parameters.setDatesInQueryString("fromDate", "toDate");
      }
      else
      {
         parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);
      }

      dbQuery.addCompareAttributes("category.categoryId", 1, "kbaQuestion.categoryId");

      //filter on validation type.
      boolean addValidationMap = false;
      AlvotoDBQuery subquery = new AlvotoDBQuery();
      // The validation subquery is attached only when a validation filter was actually applied.
      addValidationMap = parameters.addCompareObjectArray("questionValidationId", (String) paramAttrMap.get("questionValidationId"), subquery);
      if (addValidationMap)
      {
         subquery.setQueryString("select validationMap from  VCryptQuestionValidationMap validationMap");
         subquery.addCompareAttributes("kbaQuestion.questionId", 1, "validationMap.questionId");
         dbQuery.addInSubquery("", 13, subquery);
      }

      //filter on answer hints types
      boolean addAnswerHintMap = false;
      subquery = new AlvotoDBQuery();
      // The answer hint subquery is attached under the same rule.
      addAnswerHintMap = parameters.addCompareObjectArray("questionAnswerHintId", (String) paramAttrMap.get("questionAnswerHintId"), subquery);
      if (addAnswerHintMap)
      {
         subquery.setQueryString("select answerHintMap from  VCryptQuestionAnswerHintMap answerHintMap");
         subquery.addCompareAttributes("kbaQuestion.questionId", 1, "answerHintMap.questionId");
         dbQuery.addInSubquery("", 13, subquery);
      }

      // The total comes from the count of distinct question ids.
      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("questionId", false));

      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            Object[] lResult = (Object[]) iter.next();
            // Each row [question, category] becomes a VCryptKbaUserQuestion, with validations and
            // answer hints loaded per question, two extra calls per row.
            VCryptKbaUserQuestion kbaQuestion = new VCryptKbaUserQuestion();
            VCryptUserQuestion question = (VCryptUserQuestion) lResult[0];
            kbaQuestion.setQuestion(question);
            kbaQuestion.setCategory((VQuestionCategory) lResult[1]);
            kbaQuestion.setValidationList(kbaDataAccess.getValidationsForQuestion(question.getQuestionId()));
            kbaQuestion.setAnswerHintList(kbaDataAccess.getAnswerHintsForQuestion(question.getQuestionId()));
            resultList.add(kbaQuestion);
         }
         result.setResultList(resultList);
         return result;
      }
      return result;
   }

   /**
    * This method returns the kba categories matching the query parameters.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getKbaCategories(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      // Lists question categories under the filters, each with the number of questions it holds.
      if (logger.isDebugEnabled())
         logger.debug("getKbaCategories(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct kbaCategory.categoryId) from VQuestionCategory kbaCategory";

      String queryStr = "select kbaCategory.categoryId, kbaCategory.name, " +
            "kbaCategory.categoryStatus, kbaCategory.createTime, " +
            "kbaCategory.updateTime, kbaCategory.categoryType " +
            "from VQuestionCategory kbaCategory";

      parameters.addCompareObjectArray("categoryName", (String) paramAttrMap.get("categoryName"), dbQuery);
      parameters.addCompareIntegerArray("status", (String) paramAttrMap.get("status"), dbQuery);
      parameters.addLongEqualTo("questionCategoryId", (String) paramAttrMap.get("questionCategoryId"), dbQuery);

      String dateFilterStatus = parameters.getParameter("dateFilterStatus");
      if (dateFilterStatus != null && dateFilterStatus.equals("disabled"))
      {
         parameters.setDatesInQueryString("fromDate", "toDate");
      }
      else
      {
         parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);
      }

      // Grouping by every selected column makes each category one row, so handleReportQueryHack's
      // row count is the number of categories.
      dbQuery.addGroupBy("kbaCategory.categoryId");
      dbQuery.addGroupBy("kbaCategory.name");
      dbQuery.addGroupBy("kbaCategory.categoryStatus");
      dbQuery.addGroupBy("kbaCategory.createTime");
      dbQuery.addGroupBy("kbaCategory.updateTime");
      dbQuery.addGroupBy("kbaCategory.categoryType");

      // The total is the number of grouped rows from an unpaged run; the default order is
      // questionCategoryId descending.
      QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("questionCategoryId", false));

      // Convert the selected column rows into category objects
      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            Object[] lResult = (Object[]) iter.next();
            KbaQuestionCategory category = new KbaQuestionCategory();
            // The row columns follow the select order: id, name, status, create time, update time,
            // type.
            category.setCategoryId((Long) lResult[0]);
            category.setName((String) lResult[1]);
            category.setCategoryStatus((Integer) lResult[2]);
            category.setCreateTime((Date) lResult[3]);
            category.setUpdateTime((Date) lResult[4]);
            category.setCategoryType((Integer) lResult[5]);

            // add the number of questions in this category
            int questionCount = kbaDataAccess.getListQuestionByCatIdAndQueStatus(category.getCategoryId(), null).size();
            if (logger.isDebugEnabled())
            {
               logger.debug("Questions in category : " + category.getCategoryId() + " are : " + questionCount);
            }
            // The question count comes from one data-access call per category, made with no status
            // filter.
            category.setQuestionsCount(questionCount);

            resultList.add(category);
         }
         result.setResultList(resultList);
         return result;
      }
      else
      {
         return result;
      }
   }

   /**
    * This method is used for populating the result set of the Saved Sessions Report.
    * @param parameters the query parameters
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSavedSessions(QueryParameters parameters, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      // Sort keys of the saved sessions report, mapped to columns of the joined tables.
      Map paramAttrMap = new HashMap(7);
      paramAttrMap.put("fromDate", "record.createTime");
      paramAttrMap.put("runMode", "task.taskType");
      paramAttrMap.put("runStatus", "record.status");
      paramAttrMap.put("runSessionName", "task.taskName");
      paramAttrMap.put("beginTime", "record.startTime");
      paramAttrMap.put("raSessionSetName", "sess.name");

      if (logger.isDebugEnabled())
         logger.debug("getRaSavedSessions(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      // Each record joins its task, the task's property, and the session set whose global id the
      // property holds.
      String countQueryStr = "select count(distinct record.taskExecRecordId) from VSchedulerTaskExecRecord record, VSchedulerTask task, VSchedulerTaskProperty prop, VRASessionSet sess";
      String queryStr = "select new com.alvoto.vcrypt.riskanalyzer.domainobjects.RiskAnalyzerTaskExecutionRecord(task, record, sess.name) from VSchedulerTaskExecRecord record, VSchedulerTask task, VSchedulerTaskProperty prop, VRASessionSet sess";

      dbQuery.addCompareAttributes("record.taskId", 1, "task.taskId");
      dbQuery.addCompareAttributes("task.taskId", 1, "prop.taskId");
      dbQuery.addCompareAttributes("prop.value", 1, "sess.globalId");
      // Only task properties named "sessionset" join to session sets.
      dbQuery.addCompare("prop.name", 1, "sessionset");
      parameters.addLongEqualTo("taskGroupExecId", "record.taskGroupExecId", dbQuery);
      parameters.addInBetweenDate("fromDate", "toDate", "record.createTime", dbQuery);
      parameters.addCompareString("runSessionName", "task.taskName", dbQuery);
      parameters.addCompareIntegerArray("runMode", "task.taskType", dbQuery);
      parameters.addCompareIntegerArray("runStatus", "record.status", dbQuery);

      // The default order is fromDate, the record create time, descending.
      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("fromDate", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the Schedules report.
    * @param parameters the query parameters
    * @param from the integer specifying the from record
    * @param total the integer specifying the total number of records to be returned
    * @param sortList the List containing the sort objects, used to determine the order of the records
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSchedules(QueryParameters parameters, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaSchedules(" + parameters + "), from=" + from + ", total=" + total);

      // Sort keys mapped to task group and configuration columns.
      Map paramAttrMap = new HashMap(11);
      paramAttrMap.put("runSessionName", "taskGroup.groupName");
      paramAttrMap.put("runMode", "raConfig.configType");
      paramAttrMap.put("raScheduleType", "taskGroup.recurrenceType");
      paramAttrMap.put("status", "taskGroup.status");
      paramAttrMap.put("fromDate", "taskGroup.createTime");
      paramAttrMap.put("beginTime", "taskGroup.startTime");
      paramAttrMap.put("endTime", "taskGroup.endTime");

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct task.taskId) from VSchedulerTaskGroup taskGroup, VSchedulerTask task, VSchedulerTaskProperty prop, VRAConfig raConfig";
      String queryStr = "select taskGroup, raConfig from VSchedulerTaskGroup taskGroup, VSchedulerTask task, VSchedulerTaskProperty prop, VRAConfig raConfig";
      dbQuery.addCompareAttributes("taskGroup.groupId", 1, "task.groupId");
      dbQuery.addCompareAttributes("task.taskId", 1, "prop.taskId");
      dbQuery.addCompareAttributes("prop.value", 1, "raConfig.globalId");
      // Only properties named "config" join to configurations.
      dbQuery.addCompare("prop.name", 1, "config");
      // The task group's schedule type is compared with the "immediate" element of the schedule
      // type enum.
      dbQuery.addCompare("taskGroup.scheduleType", 2, new Integer(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "immediate")));

      parameters.addCompareString("runSessionName", "taskGroup.groupName", dbQuery);
      parameters.addCompareIntegerArray("runMode", "raConfig.configType", dbQuery);
      parameters.addCompareIntegerArray("raScheduleType", "taskGroup.recurrenceType", dbQuery);
      parameters.addCompareIntegerArray("status", "taskGroup.status", dbQuery);
      parameters.addInBetweenDate("fromDate", "toDate", "taskGroup.createTime", dbQuery);

      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("runSessionName", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the RA Configs report.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaConfigs(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaConfigs(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct raConfig.configId) from VRAConfig raConfig";
      String queryStr = "select raConfig from VRAConfig raConfig";

      parameters.addCompareString("raConfigName", (String) paramAttrMap.get("raConfigName"), dbQuery);
      parameters.addCompareIntegerArray("raConfigType", (String) paramAttrMap.get("raConfigType"), dbQuery);
      parameters.addCompareIntegerArray("raConfigStatus", (String) paramAttrMap.get("raConfigStatus"), dbQuery);

      // The default order is configuration name descending.
      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("raConfigName", false));

      return result;
   }

   /**
    * This method is used for populating the result set of the RA Session Sets report.
    * @param parameters the query parameters
    * @param paramAttrMap the map of the attributes, mapping the form parameter names to the database column names
    * @return QueryResult - object containing the list of report objects
    * @throws AlvotoDBException
    */
   public QueryResult getRaSessionSets(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      if (logger.isDebugEnabled())
         logger.debug("getRaSessionSets(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      String countQueryStr = "select count(distinct raSessionSet.setId) from VRASessionSet raSessionSet";
      String queryStr = "select raSessionSet from VRASessionSet raSessionSet";

      parameters.addCompareString("raSessionSetName", (String) paramAttrMap.get("raSessionSetName"), dbQuery);
      parameters.addCompareIntegerArray("raSessionSetType", (String) paramAttrMap.get("raSessionSetType"), dbQuery);

      // The default order is session set name descending.
      QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("raSessionSetName", false));

      return result;
   }

   /**
    * This method returns the latest customer care Action Log Session of each admin login matching the filters.
    * @param parameters An object encapsulating the HTTP request parameters
    * @param paramAttrMap tha mapping between the parameter name in the HTML form and the database column name
    * @param from the row number where the db query resultset starts showing in html page
    * @param total the number of records that can be shown in the page
    * @param sortList a list of sortable columns
    * @return QueryResult
    * @throws com.alvoto.common.exception.AlvotoDBException
    */
   public QueryResult getCCLastSession(QueryParameters parameters, Map paramAttrMap, Integer from, Integer total, List sortList) throws AlvotoDBException
   {
      // Lists customer care sessions, one per admin login, filtered by date, admin, role, auth
      // unit and supervisor.
      if (logger.isDebugEnabled())
         logger.debug("getCCLastSession(" + parameters + "), from=" + from + ", total=" + total);

      AlvotoDBQuery dbQuery = new AlvotoDBQuery();

      // Excludes sessions for which a later matching session of the same admin exists
      String subQuery = "select 1 from VActionLogSession alSession";

      AlvotoDBQuery subDBQuery = new AlvotoDBQuery();
      subDBQuery.setQueryString(subQuery);
      // The subquery looks at sessions of the same admin login and compares their create times
      // with the outer session's.
      subDBQuery.addCompareAttributes("alSession.adminLoginId", 1, "actionLogSession.adminLoginId");
      subDBQuery.addCompareAttributes("alSession.createTime", 9, "actionLogSession.createTime");

      // The subquery gets the same date, admin, role, notes and session type filters as the outer
      // query, so sessions are compared only within the same filtered set.
      parameters.addInBetweenDate("fromDate", "toDate", "alSession.createTime", subDBQuery);

      // Use value / parameter from configuration depending on how AdEnt / User Group filters will be used
      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.adEnt.apply.equalTo", true))
      {
         // Configuration decides whether the admin and role filters match exactly or partially,
         // and the same choice applies to both queries.
         parameters.addStringEqualTo("adEnt", "alSession.adminLoginId", subDBQuery);
      }
      else
      {
         parameters.addCompareString("adEnt", "alSession.adminLoginId", subDBQuery);
      }

      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.userGroup.apply.equalTo", true))
      {
         parameters.addStringEqualTo("userGroup", "alSession.adminUserRole", subDBQuery);
      }
      else
      {
         parameters.addCompareString("userGroup", "alSession.adminUserRole", subDBQuery);
      }

      // The auth unit and supervisor are stored in the notes text as "BAU=value" and "BSN=value".
      String lAuField = "BAU";
      String lSupField = "BSN";

      String value = parameters.getParameter("authUnit");
      if (!StringUtil.isEmpty(value))
      {
         value = value.trim();
         // The value " Ops " is trimmed and lowercased to "bau=ops", then searched for as
         // "%bau=ops%" in the lowercased notes of both queries.
         String authUnit = (lAuField + "=" + value).toLowerCase();
         subDBQuery.addCompare("lower(alSession.notes)", 3, "%" + authUnit + "%");

         dbQuery.addCompare("lower(" + paramAttrMap.get("authUnit") + ")", 3, "%" + authUnit + "%");

         // The trimmed value is also recorded for the form query string.
         parameters.handleFormQueryString("authUnit", value);
      }

      value = parameters.getParameter("supervisorName");
      if (!StringUtil.isEmpty(value))
      {
         value = value.trim();
         String supervisorName = (lSupField + "=" + value).toLowerCase();
         subDBQuery.addCompare("lower(alSession.notes)", 3, "%" + supervisorName + "%");

         dbQuery.addCompare("lower(" + paramAttrMap.get("supervisorName") + ")", 3, "%" + supervisorName + "%");

         parameters.handleFormQueryString("supervisorName", value);
      }

      subDBQuery.addCompare("alSession.sessionType", 1, new Integer(ACTION_LOG_SESSION_TYPE_AUDIT));

      String countQueryStr = "select count(distinct actionLogSession.adminLoginId) from VActionLogSession actionLogSession";
      String queryStr = "select actionLogSession from VActionLogSession actionLogSession";

      parameters.addInBetweenDate("fromDate", "toDate", (String) paramAttrMap.get("fromDate"), dbQuery);

      // Use value / parameter from configuration depending on how AdEnt / User Group filters will be used
      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.adEnt.apply.equalTo", true))
      {
         parameters.addStringEqualTo("adEnt", (String) paramAttrMap.get("adEnt"), dbQuery);
      }
      else
      {
         parameters.addCompareString("adEnt", (String) paramAttrMap.get("adEnt"), dbQuery);
      }

      if (AlvotoConfig.getBoolean("alvoto.searchCase.filter.userGroup.apply.equalTo", true))
      {
         parameters.addStringEqualTo("userGroup", (String) paramAttrMap.get("userGroup"), dbQuery);
      }
      else
      {
         parameters.addCompareString("userGroup", (String) paramAttrMap.get("userGroup"), dbQuery);
      }

      dbQuery.addCompare("actionLogSession.sessionType", 1, new Integer(ACTION_LOG_SESSION_TYPE_AUDIT));
      // The subquery is attached without a field name.
      dbQuery.addInSubquery("", 14, subDBQuery);

      // The total is the number of rows from an unpaged run; the default order is fromDate
      // descending.
      QueryResult result = handleReportQueryHack(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, new SortObject("fromDate", false));

      // Wrap each session for display
      if (result != null && result.getResultList() != null && result.getResultList().size() != 0)
      {
         ArrayList resultList = new ArrayList();
         Iterator iter = result.getResultList().iterator();
         while (iter.hasNext())
         {
            // Each session becomes a CustomerCareSessionWrapper, with the auth unit and supervisor
            // parsed from its notes.
            VActionLogSession actionLogSession = (VActionLogSession) iter.next();
            CustomerCareSessionWrapper ccWrapper = new CustomerCareSessionWrapper();
            ccWrapper.setSessionId(actionLogSession.getSessionId());
            ccWrapper.setAdminLoginId(actionLogSession.getAdminLoginId());
            ccWrapper.setAdminUserRole(actionLogSession.getAdminUserRole());
            ccWrapper.setCreateTime(actionLogSession.getCreateTime());
            ccWrapper.parseAuAndSup(actionLogSession.getNotes());
            resultList.add(ccWrapper);
         }
         result.setResultList(resultList);
         return result;
      }
      else
      {
         return result;
      }
   }


	/**
	 *  Get the results for getUserAuthSummary query.
	 *  
	 * @param parameters
	 * @param from
	 * @param total
	 * @param sortList
	 * @return QueryResult
	 * @throws AlvotoDBException
	 */
	public QueryResult getUserAuthSummary(QueryParameters parameters, Integer from, Integer total, List sortList) 
     	throws AlvotoDBException
     {
		if ( logger.isDebugEnabled() )
			logger.debug("getUserAuthSummary("+ parameters +"), from="+ from +", total="+total);
		
		// Use the query builder to build a query and add the required attributes to
		// dbQuery. The trackerUserNodelog will be "userNodeLog" and additional tables
		// joined to the query will be from VIPLocationMap through the countryId, stateId 
		// and cityId.
		UserNodeLogQueryBuilder queryBuilder = new UserNodeLogQueryBuilder("userNodeLog", "");
		Map paramAttrMap = queryBuilder.getParamAttributeMap();
		
		// Attach the selected where clauses to the base queries
		AlvotoDBQuery dbQuery = new AlvotoDBQuery(); 
		// The builder adds the filters from parameters and returns extra tables, which are
		// appended to both strings.
		String additionalTables = queryBuilder.buildUserNodeLogQuery(parameters, dbQuery);
		
		String countQueryStr = 
			"select count(distinct userNodeLog.userNodeLogId) from TrackerUserNodeLog userNodeLog, " +
			"VCountry country, VState state, VCity city, VIPLocationMap location " +
			additionalTables;

		String queryStr = 
			"select new com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ReportUserAuthSummaryResult( " +
			"userNodeLog, location, country, state, city) from TrackerUserNodeLog userNodeLog, " +
			"VCountry country, VState state, VCity city, VIPLocationMap location " +
			additionalTables;	
					
		// There are some parameters that will be same for both the base queries. Add them
		dbQuery.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
		dbQuery.addCompareAttributes("country.countryId", 1, "location.countryId");
		dbQuery.addCompareAttributes("state.stateId", 1, "location.stateId");
		dbQuery.addCompareAttributes("city.cityId", 1, "location.cityId");
		// Rows are compared on loginId against null, as in the other per-user reports.
		dbQuery.addCompare("userNodeLog.loginId", 6, null);
		
		// Optional country, state and city filters on the joined location.
		parameters.addLongEqualTo("countryId", (String)paramAttrMap.get("countryId"), dbQuery);
		parameters.addLongEqualTo("stateId", (String)paramAttrMap.get("stateId"), dbQuery);
		parameters.addLongEqualTo("cityId", (String)paramAttrMap.get("cityId"), dbQuery);		
		
		// Now build query from the params and execute.
		QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
			new SortObject("fromDate", false));
		
		// The object type returned here is of com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.ReportUserAuthSummaryResult.
		// So each instance has to be expanded to a HashMap.
		if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 ) 
			return result;
		
		// The result list does not contain the device browser and device OS details yet.
		fillInBrowserAndLocationDetails(result.getResultList());
		
		ArrayList hmResultList = new ArrayList();
		Iterator iter = result.getResultList().iterator();
		while ( iter.hasNext() )
		{
			ReportUserAuthSummaryResult summaryResult = (ReportUserAuthSummaryResult)iter.next();
			HashMap hmResult = new HashMap();
			// Each summary is expanded into one map: log values, location names, the combined
			// alert messages, then browser and OS.
			hmResult = expandUserNodeLog(hmResult, summaryResult.getUserNodeLog());
			hmResult = expandCountry(hmResult, summaryResult.getCountry());
			hmResult = expandState(hmResult, summaryResult.getState());
			hmResult = expandCity(hmResult, summaryResult.getCity());
			hmResult = expandAlerts(hmResult, summaryResult.getAlerts());
		
			// Now set the remaining attributes into the hashmap result.
			hmResult.put("browser", summaryResult.getDeviceBrowser());
			hmResult.put("os", summaryResult.getDeviceOS());
			hmResultList.add(hmResult);
		}
		result.setHashMapResultList(hmResultList);
		
		return result;
     }

        /**
		 * Get the result set for the user to download the transaction data list.
		 * 
		 * @param parameters
		 * @param paramAttributeMap
		 * @param from
		 * @param total
		 * @param sortList
		 * @return QueryResult
		 * @throws AlvotoDBException
		 */
		public QueryResult getTransactionLogDataList(QueryParameters parameters, Hashtable paramAttributeMap, 
		Integer from, Integer total, List sortList) throws AlvotoDBException
		{
			// Lists transaction logs joined to their user node log, filtered by transaction
			// fields, user fields and, optionally, one transaction or entity data element.
			if ( logger.isDebugEnabled() )
				logger.debug("getTransactionLogDataList("+parameters+"), from="+from+", total="+total);
			
			String countQueryString = "select count(*) from VTransactionLog trxLog, VCryptTrackerUserNodeLog trackerUserNodeLog";
			String queryString = "select trxLog from VTransactionLog trxLog, VCryptTrackerUserNodeLog trackerUserNodeLog";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		    
		    parameters.addLongEqualTo("transactionId",  		(String)paramAttributeMap.get("transactionId"), dbQuery);
		    parameters.addStringEqualTo("extTransactionId",  		(String)paramAttributeMap.get("extTransactionId"), dbQuery, true);
		    parameters.addCompareIntegerArray("transactionStatus",  (String)paramAttributeMap.get("transactionStatus"), dbQuery);
		    parameters.addCompareObjectArray("transactionType",  (String)paramAttributeMap.get("transactionType"), dbQuery);
		    parameters.addInBetweenDate("fromDate", "toDate",   (String)paramAttributeMap.get("fromDate"), dbQuery);
		    
		    // Joins each transaction log to its user node log row through the request id.
		    dbQuery.addCompareAttributes( "trxLog.requestId", 1, "trackerUserNodeLog.requestId" );
		   
		    parameters.addStringEqualTo("userId",     (String)paramAttributeMap.get("userId"), dbQuery, AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));
		    parameters.addCompareStringIgnoreCase("loginId",  (String)paramAttributeMap.get("loginId"), dbQuery);
		    parameters.addStringEqualTo("requestId",     (String)paramAttributeMap.get("requestId"), dbQuery, true);
		    parameters.addLongEqualTo("userNodeLogId",    (String)paramAttributeMap.get("userNodeLogId"), dbQuery);   
		    
		   /*
		    * Start processing transaction data value condition
		    * 
		    */
		    
		    String trxDataType = parameters.getParameter("TRX_DATA_TYPE");
		    
		     if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got trxDataType[dataElemDef Id]= "+ trxDataType);
		   
		    String trxDataValue = parameters.getParameter("TRX_DATA_VALUE");
		    
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got trxDataValue[UserEntered Trx Data Value]= "+ trxDataValue);
		    
		    // A transaction data type names a data element; the transaction data table is joined
		    // at that element's definition and row.
		    if(!StringUtil.isEmpty(trxDataType)){
		 
		    	//this method should return DataElemDef because we need to get both Prop VTDataDefElement as well as DataType(T/E)
		    	DataElemDef  tDataDefElem =  TransactionDefUtil.getInstance().getTxnDataElemDefByFQKey(trxDataType);
		    		
		    	//need to use VTDataDefElem (prop of DataElemDef) to get dataType, dataCol, dataRow, and dataDefId
		     	if(tDataDefElem!=null){
		    		
		     		VTDataDefElement trxDataDefElem = tDataDefElem.getVTDataDefElement();
		     		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElem= "+ trxDataDefElem );
		    	
		    		String trxDataDefElemKey = trxDataDefElem.getDefKey();
		    		
		    		Long trxDataDefElemId = trxDataDefElem.getDataDefElementId();
		    		Long trxDataDefId = trxDataDefElem.getDataDefId();
		    	
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElemKey= "+ trxDataDefElemKey );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefId= "+ trxDataDefId );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got trxDataDefElemId= "+ trxDataDefElemId );
		    		
		    		String additionalTables = ", VTTrxData trxData";
		    		
		    		// The data rows belong to this transaction log and to the element's definition
		    		// and row order.
		    		dbQuery.addCompareAttributes("trxLog.logId",1, "trxData.trxId");
		    		dbQuery.addCompare("trxData.dataDefId",1, trxDataDefId);
		    		dbQuery.addCompare("trxData.rowOrder",1, new Integer(trxDataDefElem.getDataRow()));
		    		
		
		    		if(!StringUtil.isEmpty(trxDataValue)){ 
		    	
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got trxDataDefElem dataType= "+ trxDataDefElem.getDataType() );
		    			int column=trxDataDefElem.getDataColumn();
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got trxDataDefElem column= "+ column);
		    				
		    			trxDataValue=trxDataValue.trim();
		    				
		    			// Numeric elements are compared on a numeric column whose index is the
		    			// element's column modulo MAX_NON_NUMERIC_COLUMNS, minus one.
		    			if ( trxDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE){
		    		
		    	
		    			try{
		    				BigInteger trxDValue= TrackerEntityFactory.numericDataFromStringToBigInteger(trxDataValue);			
		    				dbQuery.addCompare("trxData.numData" + (column % (TransactionUIUtil.MAX_NON_NUMERIC_COLUMNS) - 1) , 1, trxDValue);	
		    			}catch(NumberFormatException ne){
		    				// A value that cannot be read as a number adds no value filter and is
		    				// only logged.
		    				if ( logger.isInfoEnabled() )
		    					logger.info("Got invalid numeric value.");					
		    			}
		    	 
		    		
		    			}else
		    			{
		    				// Other elements are searched as text anywhere in the lowercased data
		    				// column of that index.
		    				dbQuery.addCompare("lower(trxData.data"+column+")",3,"%"+ trxDataValue + "%");
	    				
		    			}  
		    		}
		    	
		    		// The extra table is appended only when the element was found.
		    		queryString=queryString+additionalTables;
		    		countQueryString=countQueryString+additionalTables;
		     	}
		    }
		    
		   /*
		    * End processing transaction data value condition
		    * 
		    */
		    
		    
		   /*
		    * Start processing entity data value condition
		    * 
		    */
		    
		    String entityDataType = parameters.getParameter("ENTITY_DATA_TYPE");
		   
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got entityDataType[dataElemDef Id]= "+ entityDataType);
		   
		    String entityDataValue = parameters.getParameter("ENTITY_DATA_VALUE");
		    if ( logger.isDebugEnabled() )
				logger.debug( "getTransactionLogDataList::got entityDataValue[UserEntered Entity Data Value]= "+ entityDataValue);
		    
		    // An entity data type selects an entity mapping definition, then the data element
		    // within it.
		    if(!StringUtil.isEmpty(entityDataType)){
		 
		    	//find the transaction entity map definition for the given key
		    	TransactionEntityMapDef trxEntityInstance = TransactionDefUtil.getInstance().
		    		getTransactionEntityMapDefByFQKey(entityDataType);
		        
		        //need to use trxEntityInstance and defKey to find out DataElemDef
		        DataElemDef eDataDefElem= null;
		        
		        if(trxEntityInstance!=null){    
		        		        	
		        	// A missing mapping definition skips the entity filter entirely.
		        	eDataDefElem =  TransactionDefUtil.getInstance().getEntityDataElemDefByFQKey(trxEntityInstance, entityDataType);
				    
		        
		        //need to use VTDataDefElem (prop of DataElemDef) to get dataType, dataCol, dataRow, and dataDefId
		     	if(eDataDefElem!=null){
		    		
		     		VTDataDefElement entityDataDefElem = eDataDefElem.getVTDataDefElement();
		     		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElem= "+ entityDataDefElem );
		    	
		    		String entityDataDefElemKey = entityDataDefElem.getDefKey();
		    		
		    		Long entityDataDefElemId = entityDataDefElem.getDataDefElementId();
		    		Long entityDataDefId = entityDataDefElem.getDataDefId();
		    	
		    		
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElemKey= "+ entityDataDefElemKey );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefId= "+ entityDataDefId );
		    		if ( logger.isDebugEnabled() )
		    			logger.debug( "getTransactionLogDataList::got entityDataDefElemId= "+ entityDataDefElemId );
		    		
		    		String additionalTables = ", VTEntityOneProfile entityOneProfile, VTEntityTrxMap trxEntityMap";
		    		
		    		// Joins the transaction log to the entity mapping, and the mapping to the
		    		// entity profile at the element's definition and row.
		    		dbQuery.addCompareAttributes("trxEntityMap.trxId",1, "trxLog.logId");
		    		dbQuery.addCompareAttributes("trxEntityMap.objectId",1, "entityOneProfile.entityId");
		    		dbQuery.addCompare("entityOneProfile.dataDefId",1, entityDataDefId);
		    		dbQuery.addCompare("entityOneProfile.rowOrder",1, new Integer(entityDataDefElem.getDataRow()));
		    		// The profile's expiration time is compared against null.
		    		dbQuery.addCompare("entityOneProfile.expirationTime",5, null);
		    		// Only mappings of this definition are joined.
		    		dbQuery.addCompare("trxEntityMap.defMapId",1, trxEntityInstance.getTrxEntDefMapId());
		  
		
		    		if(!StringUtil.isEmpty(entityDataValue)){ 
		    	
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got entityDataDefElem dataType= "+ entityDataDefElem.getDataType() );
		    			
		    			int column=entityDataDefElem.getDataColumn();
		    			
		    			if ( logger.isDebugEnabled() )
		    				logger.debug( "getTransactionLogDataList::got entityDataDefElem column= "+ column);
		    			
		    					    				
		    			if ( entityDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE){
		    		
		    	
		    			try{
		    				BigInteger entityDValue= TrackerEntityFactory.numericDataFromStringToBigInteger(entityDataValue);			
		    				dbQuery.addCompare("trxData.numData" + (column % (TransactionUIUtil.MAX_NON_NUMERIC_COLUMNS) - 1) , 1, entityDValue);	
		    			}catch(NumberFormatException ne){
		    				if ( logger.isInfoEnabled() )
		    					logger.info("Got invalid numeric value.");					
		    			}
		    	 
		    		
		    			}else
		    			{
		    				// Text values are trimmed and searched for in the lowercased profile
		    				// data column.
		    				dbQuery.addCompare("lower(entityOneProfile.data" + column +")",3,"%"+ entityDataValue.trim() + "%");
		    				
		    			}  
		    		}
		    	
		    		// The entity tables are appended only when the element was found.
		    		queryString=queryString+additionalTables;
		    		countQueryString=countQueryString+additionalTables;
		     	}
		        } //if trxEntityInstance!=null
		    }//if entityDataType is not empty
		    
		   /*
		    * End processing  entity data value condition
		    * 
		    */
			
			// Now get the transaction log list based on the query built
			QueryResult result = handleReportQuery(dbQuery, countQueryString, queryString, from, total, paramAttributeMap, sortList,
				new SortObject("fromDate", false));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			
			// Done with setting up the result. Now return the result.
			return result;
		}

        /**
         * Get the list of saved queries based on name and creation date. 
		 * 
		 * @param parameters
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedQueriesList(QueryParameters parameters, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedQueriesList(from="+ from +", total="+total);
			
			// Sort keys create_time and instanceName mapped to columns.
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "create_time", "reportQuery.createTime" );
			paramAttrMap.put( "instanceName", "reportQuery.queryName" );
			
			//-- Default conditions to get saved queries list
			String countQueryStr = "Select count(*) from VReportQuery reportQuery";
			String queryStr = "select reportQuery from VReportQuery reportQuery";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// The name is matched ignoring case.
			parameters.addCompareStringIgnoreCase( "instanceName", "reportQuery.queryName", dbQuery);
			parameters.addInBetweenDate( "fromDate", "toDate", "reportQuery.createTime", dbQuery);
			
			// The default order is create time descending.
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }

		/**
         * Get the list of scheduled report based on its name and update date. 
		 * 
		 * @param parameters
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedScheduledReportList(QueryParameters parameters, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedScheduledReportList(from="+ from +", total="+total);
			
			// Sort keys update_time and instanceName mapped to schedule columns.
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "update_time", "reportSchedule.updateTime" );
			paramAttrMap.put( "instanceName", "reportSchedule.reportName" );
			
			//-- Default conditions to get scheduled reports list
			String countQueryStr = "Select count(*) from VReportSchedule reportSchedule";
			String queryStr = "select reportSchedule from VReportSchedule reportSchedule";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			parameters.addCompareStringIgnoreCase( "instanceName", "reportSchedule.reportName", dbQuery);
			parameters.addInBetweenDate("fromDate", "toDate", "reportSchedule.updateTime", dbQuery);
			
			// The default order is update time descending.
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "update_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }

		/**
         * Get the list of scheduled report based query id. 
		 * 
		 * @param queryId
		 * @param from
		 * @param total
		 * @param sortList
         * @return
         * @throws AlvotoDBException
         */
        public QueryResult getSavedScheduledReportListForQueryId(String queryId, Integer from, Integer total, List sortList) 
		  throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedScheduledReportListForQueryId(queryId="+queryId+", from="+ from +", total="+total);
			
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "update_time", "reportSchedule.updateTime" );
			paramAttrMap.put( "instanceName", "reportSchedule.reportName" );
			
			//-- Default conditions to get scheduled reports list
			String countQueryStr = "Select count(*) from VReportSchedule reportSchedule";
			String queryStr = "select reportSchedule from VReportSchedule reportSchedule";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// Keeps only the schedules of this query id.
			dbQuery.addCompare("reportSchedule.queryId", 1, queryId);

			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList,
				new SortObject( "update_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
        }

		/**
		 * Get saved reports lists. All the reports are filtered based on the parameters entered.
		 * 
		 * @param reportName
		 * @param status
		 * @param fromDate
		 * @param toDate
		 * @param from
		 * @param total
		 * @param sortList
		 * @return
		 * @throws AlvotoDBException
		 */
		public QueryResult getSavedReportsList(String reportName, int[] status, Date fromDate, Date toDate,
		  Integer from, Integer total, List sortList) throws AlvotoDBException
		{
			if ( logger.isDebugEnabled() )
				logger.debug("getSavedReportsList(fromDate="+ fromDate +", toDate="+toDate+", from="+from+", total="+total);
			
			Hashtable paramAttrMap = new Hashtable();
			// Sort keys mapped to query attributes
			paramAttrMap.put( "create_time", "reportSaved.createTime" );
			
			//-- Default conditions to get saved reports list
			String countQueryStr = "Select count(*) from VReportSaved reportSaved";
			String queryStr = "select reportSaved from VReportSaved reportSaved";
		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// Statuses below zero are dropped; an empty or all-negative array adds no filter.
			addCompareIntArray( status, "reportSaved.status", dbQuery);
			addCompareString( reportName, "reportSaved.reportName", dbQuery);
			
			// The date filter is added only when both dates are set.
			if (fromDate != null && toDate != null) {
				addInBetweenDate(fromDate, toDate, "reportSaved.createTime", dbQuery);
			}
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
			
			// Done with setting up the result. Now return the result.
			return result;
		}

		/**
		 * Get alerts from VAlert along with links to RuleMapHist
		 * 
		 * @param reportParams
		 * @param from
		 * @param total
		 * @param sortList
		 * @return QueryResult
		 * @throws AlvotoDBException
		 */
		public QueryResult getAlerts(Map reportParams, Integer from, Integer total, List sortList) 
		throws AlvotoDBException
		{
			// Use the helper class to build the query, based on the parameters required.
			AlertQueryBuilder queryBuilder = new AlertQueryBuilder("reportAlert");
			// The builder's attribute map gets the create_time sort key added to it.
			Map paramAttrMap = queryBuilder.getParamAttibuteMap();
			// Sort key mapped to query attribute
			paramAttrMap.put( "create_time", "reportAlert.createTime" );
			
			// The dbQuery object will contain all the selected conditions to be added to the queries.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// The builder adds filters from the map parameters and returns extra tables.
			String additionalTables = queryBuilder.buildAlertQuery(new HashMapQueryParameters(reportParams), dbQuery, true);
			String countQueryStr = "Select count(*) from VAlert reportAlert" + additionalTables;
			// Rows are distinct pairs of an alert and its rule map history.
			String queryStr = "select distinct reportAlert, profileRuleMapHist from VAlert reportAlert" + additionalTables; 
			
			QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, from, total, paramAttrMap, sortList, 
				new SortObject( "create_time", false ));
			
			// Now we need to over-ride the obtained result set with a hashMap list. 
			ArrayList hmList = new ArrayList();
			if ( result != null ) {
				List resultList = result.getResultList();
				if ( resultList != null ) {
					Iterator it = resultList.iterator();
					while ( it.hasNext() ) {
						Object[] arr = (Object[])it.next();
						// Both objects are found by type within each row.
						VAlert alert = (VAlert)ArrayUtil.findObject(arr, VAlert.class);
						VProfileRuleMapHist ruleMap = (VProfileRuleMapHist)ArrayUtil.findObject(arr, VProfileRuleMapHist.class);
						HashMap hmResult = new HashMap();					
						hmResult = expandVAlert(hmResult, alert);
						hmResult = expandRuleMap(hmResult, ruleMap);
						hmList.add(hmResult);
					}
				}
				// The maps are set only when a result came back.
				result.setHashMapResultList(hmList);
			}
			
			if ( result == null || result.getResultList() == null || result.getResultList().size() == 0 )
				return result;
				
			// Done with setting up the result. Now return the result.
			return result;
		}

		/**
		 * Returns the list of opt-in/opt-out results, without a sort list.
		 * @param queryBean - SliderOptInOutQueryBean that holds the query details
		 * @return the query result
		 * @throws AlvotoDBException
		 */
		public QueryResult getSliderOptInOutList(SliderOptInOutQueryBean queryBean) throws AlvotoDBException
		{
			// Delegates with no sort list.
			return getSliderOptInOutList(queryBean, null);
		}

	/**
	 * gets the full list of users (active or previously active) with slider opt in/out dates
	 * @param queryBean bean contains all the query criteria
	 * @param sortList sort criteria
	 * @return QueryResult list of user's opt in and opt out dates
	 * @throws AlvotoDBException
	 */
	public QueryResult getSliderOptInOutList(SliderOptInOutQueryBean queryBean, List sortList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("In getSliderOptInOutList: " + queryBean);
		}
			
		String countQueryStr = null;
		String queryStr = null;
		String querySubselectStr = null;
		String tablePrefixStr = null;
		String dateColumnStr = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		Hashtable paramAttrMap = new Hashtable();
		int pinEnabled = 1;
		SortObject loginIdSort = null;
		SortObject dateSort = null;
		
		// Set up select clause depending on queryTypeCode
		if (1 == queryBean.getQueryTypeCode()){
			// Type 1: current user records whose user id appears in history with the pin enabled,
			// dated by update time.
			dateColumnStr = ".updateTime";
			countQueryStr = "select count(*) from VCryptUser vu ";
			queryStr = "select vu from VCryptUser vu ";
			// subquery selects the userIds whose history has the pin enabled
			querySubselectStr = "select vuh.userId from VCryptUserHist vuh";
			// The comparison and the query string both belong to the subquery that is attached to
			// the outer query.
			subQuery.addCompare("vuh.isPinEnabled", 1,  new Integer(1));
			dbQuery.addInSubquery("vu.userId", 11, subQuery);
			subQuery.setQueryString(querySubselectStr);
			// sorting
			loginIdSort = new SortObject("loginId",true);
			dateSort = new SortObject(dateColumnStr, false);
			paramAttrMap.put("loginId", "vu.loginId");
			paramAttrMap.put(dateColumnStr, "vu.updateTime");
			tablePrefixStr = "vu";
		} else if (2 == queryBean.getQueryTypeCode()){
			dateColumnStr = ".fromTime";
			queryStr = "select u1 from VCryptUserHist u1, VCryptUserHist u2 ";
			countQueryStr = "select count(*) from VCryptUserHist u1, VCryptUserHist u2 ";
			dbQuery.addCompareAttributes("u1.userId", 1, "u2.userId");
			dbQuery.addCompareAttributes("u1.fromTime", 1, "u2.toTime");
			dbQuery.addCompareAttributes("u1.isPinEnabled", 2, "u2.isPinEnabled");
			// sorting
			loginIdSort = new SortObject("loginId",true);
			dateSort = new SortObject(dateColumnStr, false);
			paramAttrMap.put("loginId", "u1.loginId");
			paramAttrMap.put(dateColumnStr, "u1.fromTime");
			tablePrefixStr = "u1";
		} else {
			logger.error("Invalid Report Type");
			return null;
		}
		//remove any loginId or date sorting passed in, then add them to the end
		if (sortList != null && sortList.size() > 0) {
			// A caller sort on loginId or on the date column replaces the default and is removed
			// from its place. The caller list [loginId descending, groupId] becomes [groupId,
			// loginId descending, date descending].
			Iterator iter = sortList.iterator();
			while (iter.hasNext()) {
				SortObject sortObject = (SortObject) iter.next();
				if (loginIdSort.getAttrName().equals(sortObject.getAttrName())) {
					loginIdSort = sortObject;
					iter.remove();
				}
				else if (dateSort.getAttrName().equals(sortObject.getAttrName())) {
					dateSort = sortObject;
					iter.remove();
				}
			}
		}
		if (sortList == null) {
			sortList = new ArrayList();
		}
		sortList.add(loginIdSort);
		sortList.add(dateSort);
		
		// The date filter goes on the table prefix plus the date column name.
		if (logger.isDebugEnabled()) {
			logger.debug("Adding in between date");
		}
		// add in the date range
		addInBetweenDate(queryBean.getFromDate(), queryBean.getToDate(), tablePrefixStr + dateColumnStr, dbQuery);
		if (! StringUtil.isEmpty(queryBean.getLoginId())){
			// Lower case LoginId  (if selected) for lookup
			String value = queryBean.getLoginId();
			// Login ids are lowercased when the configuration says they are stored in lower case.
			if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
				value = value.toLowerCase();
			}
			dbQuery.addCompare(tablePrefixStr + ".loginId", 3, "%" + value.trim() + "%");
		}
		if (queryBean.getSliderOptInFlag() != null){
			dbQuery.addCompare(tablePrefixStr + ".isPinEnabled", 1, queryBean.getSliderOptInFlag());
		}
		// No default sort is passed, since the sort list already holds both keys.
		QueryResult result= handleReportQuery(dbQuery, countQueryStr, queryStr, queryBean.getFromIndex(),
							queryBean.getTotalRecords(), paramAttrMap, sortList, null);
		ArrayList hmList = new ArrayList();
		if (result != null){
			List resultList = result.getResultList();
			if (resultList != null ) {
				Iterator it = resultList.iterator();
				while (it.hasNext()) {
					HashMap hmResult = new HashMap();
					// Each row is expanded according to the query type.
					if (1 == queryBean.getQueryTypeCode()){
						VCryptUser vUser = (VCryptUser) it.next();
						hmList.add(expandVCryptUser(hmResult, vUser));
					} else if (2 == queryBean.getQueryTypeCode()){
						VCryptUserHist vUserHist = (VCryptUserHist) it.next();
						hmList.add(expandVCryptUserHist(hmResult, vUserHist));
					}
				}
			}
			result.setHashMapResultList(hmList);
		}
		if (result != null && result.getResultList() != null) {
			return result;
		}
		return result;
	}

	/** returns all the attributes of the alert set in the Hashmap
	 * @param hmResult
	 * @param alert
	 * @return modified hmResult
	 */
	protected HashMap expandVAlert(HashMap hmResult, VAlert alert){
		
		// The alert type and level are turned into their enum element names.
		if (alert == null){
			return hmResult;
		}
		String alertType = UserDefEnum.getElementName("alert.type.enum", alert.getAlertType());
		String alertLevel = UserDefEnum.getElementName("alert.level.enum", alert.getAlertLevel());
		
		hmResult.put("alertId", alert.getAlertId());
		hmResult.put("alertLevel", alertLevel);
		hmResult.put("alertType", alertType);
		hmResult.put("createTime", DateUtil.getFormattedDateWithTZ(alert.getCreateTime()));
		hmResult.put("profileRuleMapId", alert.getSourceId());
		// A message that renders as the text "null" is shown as empty.
		if (AlvotoAlert.getAlertMessage(alert.getAlertMessage()).equals("null"))
			hmResult.put("alertMessage", "");
		else
			hmResult.put("alertMessage", AlvotoAlert.getAlertMessage(alert.getAlertMessage()));
		
		return hmResult;
	}

	/**
	 * get the name of the rule map
	 * @param pHmResult 
	 * @param pRuleMap
	 * @return HashMap with rulemap name added to it
	 */
	protected HashMap expandRuleMap(HashMap pHmResult, VProfileRuleMapHist pRuleMap){
		if (logger.isDebugEnabled()) {
			logger.debug("In expandRuleMap: " + pRuleMap + " HashMap:" + pHmResult);
		}
		// With no rule map, the id that expandVAlert set stays.
		if (pRuleMap == null){
			return pHmResult;
		}
		String lRuleMapName = (pRuleMap != null) ? pRuleMap.getMapName() : (String) pHmResult.get("profileRuleMapId");
		// The rule map's name replaces the id under the same key.
		pHmResult.put("profileRuleMapId", lRuleMapName);
		return pHmResult;
	}

	/**
	 * add all properties of the alertList into hashmap
	 * @param pHmResult HashMap
	 * @param pAlertList List of Alert Beans
	 * @return HashMap with Properties from alertBeans added
	 */
	protected HashMap expandAlerts(HashMap pHmResult, List pAlertList){
		if (logger.isDebugEnabled()) {
			logger.debug("In expandAlerts: " + pAlertList + " HashMap" + pHmResult);
		}
		// A null list or map is returned unchanged.
		if (pAlertList == null || pHmResult == null){
			return pHmResult;
		}
		
		String lAllAlertMsg = null;
		if (pAlertList != null && (!pAlertList.isEmpty())){
			Iterator lAlertIter = pAlertList.iterator();
			while (lAlertIter.hasNext()){
				VAlert lAlert = (VAlert)lAlertIter.next();
				String lAlertMsg = AlvotoAlert.getAlertMessage(lAlert.getAlertMessage());
				// An empty message falls back to the alert id, and messages are joined with the
				// configured separator: "A", "" and "C" with separator S give "A S 42 S C" when
				// the middle alert's id is 42.
				lAlertMsg = StringUtil.isEmpty(lAlertMsg) ? lAlert.getAlertId().toString() : lAlertMsg;
				if (lAllAlertMsg == null){
					lAllAlertMsg = lAlertMsg;
				} else {
					lAllAlertMsg += (" " + AlvotoConfig.get("report.symbol.alertSeparator") + " " + lAlertMsg);
				}
			}
		}
		// With an empty list, "alerts" is set to null.
		pHmResult.put("alerts", lAllAlertMsg);
		return pHmResult;
	}

	/** returns all the attributes of VTUser Bean set in the Hashmap
	 * @param hmResult
	 * @param user
	 * @param extGroupId
	 * @return modified hmResult
	 */
	protected HashMap expandVTUser(HashMap hmResult, VTUser user, String extGroupId){
		
		// A null user leaves the map unchanged.
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		hmResult.put("userId", user.getExtUserId());
		if (extGroupId != null){
			hmResult.put("groupId", extGroupId);
		} else {	
			hmResult.put("groupId", user.getGroupId());
		}
		hmResult.put("isValid", new Boolean(user.getIsValid()));
		hmResult.put("userNotes", user.getNotes());
		hmResult.put("userFirstLogin", DateUtil.getFormattedDateWithTZ(user.getFirstLoginTime()));
		
		return hmResult;
	}

	/** returns all the attributes of VCryptTrackerUserNodeLog set in the Hashmap
	 * @param hmResult
	 * @param userNodeLog
	 * @return modified hmResult
	 */
	protected HashMap expandUserNodeLog(HashMap hmResult, VCryptTrackerUserNodeLog userNodeLog ){
		
		if (userNodeLog == null){
			return hmResult;
		}
		// Action names are localized through the rule action enum; empty actions are stored
		// unchanged.
		UserDefEnum lRuleActionEnum = UserDefEnum.getEnum("rule.action.enum");
		hmResult.put("groupId", userNodeLog.getGroupId());
		hmResult.put("userId", userNodeLog.getUserId());
		hmResult.put("loginId", userNodeLog.getLoginId());
		hmResult.put("ipAddr", userNodeLog.getRemoteIPAddr());
		hmResult.put("nodeId", userNodeLog.getNodeId());
		hmResult.put("loginTime", DateUtil.getFormattedDateWithTZ(userNodeLog.getCreateTime()));
		hmResult.put("sessionId", userNodeLog.getUserNodeLogId());
		hmResult.put("requestId", userNodeLog.getRequestId());
		hmResult.put("preAuthScore", StringUtil.format(userNodeLog.getPreAuthScore()));
		hmResult.put("postAuthScore", StringUtil.format(userNodeLog.getPostAuthScore()));
		String lPreAuthAction = userNodeLog.getPreAuthAction();
		if (!StringUtil.isEmpty(lPreAuthAction)) {
			lPreAuthAction = lRuleActionEnum.getLocalizedElementName(lPreAuthAction);
		}
		hmResult.put("preAuthAction", lPreAuthAction);
		String lPostAuthAction = userNodeLog.getPostAuthAction();
		if (!StringUtil.isEmpty(lPostAuthAction)) {
			lPostAuthAction = lRuleActionEnum.getLocalizedElementName(lPostAuthAction);
		}
		hmResult.put("postAuthAction", lPostAuthAction);
		// The status and client type are stored as localized names from their enums.
		String lStatus = UserDefEnum.getLocalizedElementName("auth.status.enum", userNodeLog.getAuthStatus());
		hmResult.put("authStatus", lStatus);
		String lClientType = UserDefEnum.getLocalizedElementName("auth.client.type.enum", userNodeLog.getAuthClientType());
		hmResult.put("authClientType", lClientType);
		hmResult.put("fingerPrintId", userNodeLog.getFingerPrintId());
		hmResult.put("digitalFingerPrintId", userNodeLog.getDigitalFingerPrintId());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param country
	 * @return modified hmResult
	 */
	protected HashMap expandCountry(HashMap hmResult, VCountry country) {
		// A null location adds no keys; the state and city versions below follow the same rule.
		if (country == null){
			return hmResult;
		}
		hmResult.put("countryId", country.getCountryId());
		hmResult.put("countryCode", country.getCountryCode());
		hmResult.put("countryName", country.getCountryName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param state
	 * @return modified hmResult
	 */
	protected HashMap expandState(HashMap hmResult, VState state) {
		if (state == null){
			return hmResult;
		}
		hmResult.put("stateId", state.getStateId());
		hmResult.put("stateCode", state.getStateCode());
		hmResult.put("stateName", state.getStateName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param city
	 * @return modified hmResult
	 */
	protected HashMap expandCity(HashMap hmResult, VCity city) {
		if (city == null){
			return hmResult;
		}
		hmResult.put("cityId", city.getCityId());
		hmResult.put("cityCode", city.getCityCode());
		hmResult.put("cityName", city.getCityName());
		
		return hmResult;
	}

	/**
	 * @param hmResult
	 * @param user
	 * @return modified hmResult
	 */
	protected HashMap expandVCryptUser(HashMap hmResult, VCryptUser user) {
		
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		// The slider opt time is the record's create time.
		hmResult.put("userId", user.getExternalUserId());
		hmResult.put("groupId", user.getGroupId());
		hmResult.put("sliderOptTime", DateUtil.getFormattedDateWithTZ(user.getCreateTime()));
		
		return hmResult;
	}

	private HashMap expandVCryptUserHist(HashMap hmResult, VCryptUserHist user) {
		
		if (user == null){
			return hmResult;
		}
		hmResult.put("loginId", user.getLoginId());
		hmResult.put("userId", user.getExternalUserId());
		hmResult.put("groupId", user.getGroupId());
		// For history rows, the opt time is the row's from time.
		hmResult.put("sliderOptTime", DateUtil.getFormattedDateWithTZ(user.getFromTime()));
		
		return hmResult;
	}

	/**
	 * returns the highest alert level by going through all the alerts for a request.
	 * @param alertList List of VAlert beans
	 * @return highestAlertLevel
	 */
	protected int getHighestAlertLevel(List alertList){
		// Returns the largest alert level, starting from 0, so an empty list or only non-positive
		// levels give 0. Levels 2, 5 and 3 give 5.
		int highestAlertLevel = 0;
		if (alertList == null || alertList.size() == 0){
			return highestAlertLevel;
		}
		Iterator iter = alertList.iterator();
		while (iter.hasNext()){
			VAlert alert = (VAlert) iter.next();
			if (alert.getAlertLevel() > highestAlertLevel){
				highestAlertLevel = alert.getAlertLevel(); 
			}
		}
		return highestAlertLevel;
	}

	/** returns the alerts for a requestId out of the alertList
	 * @param alertList
	 * @param requestId
	 * @return List of alerts (VAlert Beans)
	 */
	protected List getAlertsForRequestIdFromList(List alertList, String requestId){
		// Returns the alerts whose request id equals requestId, in list order, or an empty list
		// when any input is missing.
		ArrayList retList = new ArrayList();
		if (alertList == null || alertList.size() == 0 || StringUtil.isEmpty(requestId)){
			return retList;
		}
		Iterator iter = alertList.iterator();
		while (iter.hasNext()){
			VAlert alert = (VAlert) iter.next();
			if (alert.getRequestId().equals(requestId)){
				retList.add(alert);
			}
		}
		return retList;
	}

	/**
	 * finds the location row whose IP address string matches baseIpAddr
	 * @param locationList
	 * @param baseIpAddr
	 * @return the matching row, or null
	 */
	Object[] findLocation(List locationList, String baseIpAddr){
		// Returns the first row whose first String element equals baseIpAddr, or null.
		if (locationList == null || locationList.size() == 0 || StringUtil.isEmpty(baseIpAddr)){
			return null;
		}
		Iterator iter = locationList.iterator();
		while (iter.hasNext()){
			Object[] arr = (Object[]) iter.next();
			String ipAddr = (String)ArrayUtil.findObject(arr, String.class);
			if (baseIpAddr.equals(ipAddr)){
				return arr;
			}
		}
		return null;
	}

	/**
	 * gets the authStatus list for logins for a set of criteria
	 * @param userId
	 * @param loginId
	 * @param fromDate
	 * @param toDate
	 * @return array of auth statuses, newest first
	 */
	protected Integer[] getStatusList(String userId, String loginId, Date fromDate, Date toDate){
		// Returns the auth statuses of a user's logins between the dates, newest first, or null on
		// failure.
		if (logger.isDebugEnabled()){
			logger.debug("Entering method getStatusList");
		}
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		//returns a list of login auth for a user.
		dbQuery.setQueryString("select userNodeLog.authStatus from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNodeHistory nodeHistory");
		dbQuery.addCompareAttributes("userNodeLog.nodeHistoryId", 1, 
				"nodeHistory.nodeHistoryId");
		dbQuery.addOrderBy("userNodeLog.createTime", false);
		if (userId != null){
			if (logger.isDebugEnabled()){
				logger.debug("Adding userId comparison: " + userId);
			}
			dbQuery.addCompare("userNodeLog.userId", 1, userId);
		}
		if (loginId != null){
			if (logger.isDebugEnabled()){
				logger.debug("Adding loginId comparison: " + loginId);
			}
			dbQuery.addCompare("userNodeLog.loginId", 1, loginId);
		}
		// Missing dates default to the epoch and to the current time.
		if (fromDate == null){
			//add min date
			fromDate = new Date(0);
		}
		if (toDate == null){
			//add current date
			toDate = new Date();
		}
		dbQuery.addInBetween("userNodeLog.createTime", fromDate, toDate);
		try {
			if (logger.isDebugEnabled()){
				logger.debug("Executing database query");
			}
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList == null){
				if (logger.isDebugEnabled()){
					logger.debug("Got null for return list");
				}
				return null;
			}
			return AlvotoUtil.listToIntegerArray(retList);		
		} catch (Exception e){
			logger.error("Caught exception during db query.", e);
		}
		return null;
	}

	/**
	 * adds an equal-to filter for a Long value
	 * @param value
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addLongEqualTo(Long value, String fieldName, AlvotoDBQuery dbQuery){
		// Adds the comparison only for a non-null value, and reports whether it did.
		if (value != null){
			dbQuery.addCompare(fieldName, 1, value);
			return true;
		}
		return false;
	}

	/**
	 * adds an equal-to filter for a trimmed String value
	 * @param value
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addStringEqualTo(String value, String fieldName, AlvotoDBQuery dbQuery){
		// Empty values are skipped, and the value is trimmed.
		if (!StringUtil.isEmpty(value)){
			dbQuery.addCompare(fieldName, 1, value.trim());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * adds the filter of type <var>attri = "value"</var>
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareBoolean(Object value, String fieldName, AlvotoDBQuery dbQuery){
		// Boolean parsing accepts "true" in any letter case; any other text gives false, so "yes"
		// filters on false.
		if (value != null && !StringUtil.isEmpty(value.toString())){
			String str = value.toString().trim();
			Boolean boolValue = null;
			try{
				boolValue = new Boolean(str);
			} catch (Exception ex){
				logger.error("Exception while parsing boolean in addCompareBoolean. value=" + value, ex);
				return false;
			}
			dbQuery.addCompare(fieldName, 1, boolValue);
			return true;
		} 
		return false;
	}

	/**
	 * adds the filter of type <var>attri like "%value%"</var> <br>
	 * uses like to find strings in database
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareString(Object value, String fieldName, AlvotoDBQuery dbQuery){
		// The trimmed value is wrapped in %, so "abc" matches any text containing abc.
		if (value != null && !StringUtil.isEmpty(value.toString())){
			String str = value.toString().trim();
			dbQuery.addCompare(fieldName, 3, "%" + str + "%");
			return true;
		} 
		return false;
	}

	/**
	 * add the filter for IP Address. <br>
	 * Ip should be set as <var>attri = IpObject</var>
	 * @param value can be a null object
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addCompareIPAddress(String value, String fieldName, AlvotoDBQuery dbQuery){
		// Trimmed and parsed as an IPAddress; a value that does not parse is logged and adds
		// nothing.
		IPAddress ipAddr = null;
		if (StringUtil.isEmpty(value)){
			if (logger.isDebugEnabled()){
				logger.debug("In compareIPAddress: ip was empty");
			}
			return false;
		}
		String ipAddress = value.trim();
		try{
			ipAddr = new IPAddress(ipAddress);
		} catch (Exception ex){
			logger.info("Exception while parsing IPAddress in addCompareIPAddress. value=" + ipAddress, ex);
			return false;
		}
		dbQuery.addCompare(fieldName, 1, ipAddr);
		return true;
	}

	/**
	 * add the condition that fieldName must be equal to one of the Ip addresses.
	 * @param ipStringList List of IP Address strings
	 * @param fieldName
	 * @param dbQuery
	 * @return boolean if applied or not
	 */
	protected boolean addIPAddressInList(List ipStringList, String fieldName, AlvotoDBQuery dbQuery){
		// Strings that do not parse are logged and dropped; the list is added only when at least
		// one address parsed.
		if(ipStringList == null || ipStringList.size() == 0){
			return false;
		}
		
		List list = new ArrayList();
		Iterator iter = ipStringList.iterator();
		while(iter.hasNext()) {
			String ipStr = (String) iter.next();
			try {
				IPAddress ipAddress = new IPAddress(ipStr);
				list.add(ipAddress);
			}
			catch (Exception ex) {
				logger.warn("Error adding IP address. addIPAddressInList() "
                    + "ipAddress=" + ipStr
                    + ", fieldName=" + fieldName
                    + ", dbQuery=" + dbQuery.getQueryString());
			}
		}
		if(list.size() > 0) {
			dbQuery.addInList(fieldName, 11, list);
			return true;
		}
		
		return false;
	}	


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
		// With both dates, the given times are kept, with the from seconds cleared and the to
		// seconds set to 59.999. With one date, the whole day of that date is used. Returns false
		// when nothing is added.
		if (fromDate == null && toDate == null) {
				if (logger.isDebugEnabled()) {
						logger.debug("Unable to add date comparison");
				}
				return false;
		}

		// The calendars use the default time zone, so day boundaries follow the server's zone.
		java.util.Calendar fromCal = java.util.Calendar.getInstance();
		java.util.Calendar toCal = java.util.Calendar.getInstance();

		// set to [00:00:00,23:59:59]
		if (fromDate != null && toDate != null) {
			fromCal.setTime(fromDate);
			toCal.setTime(toDate);
		}
		else {
			// With only one date, a time of 14:30:12 becomes a range from 00:00:00.000 to
			// 23:59:59.999 of that day.
			fromCal.setTime(fromDate == null ? toDate : fromDate);
			fromCal.set(Calendar.HOUR_OF_DAY, 0);
			fromCal.set(Calendar.MINUTE, 0);

			toCal.setTime(fromDate == null ? toDate : fromDate);
			toCal.set(Calendar.HOUR_OF_DAY, 23);
			toCal.set(Calendar.MINUTE, 59);
		}
		// With both dates, 08:15:40.500 to 17:05:10 becomes 08:15:00.000 to 17:05:59.999.
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MILLISECOND, 0);

		toCal.set(Calendar.SECOND, 59);
		toCal.set(Calendar.MILLISECOND, 999);

		fromDate = new Date(fromCal.getTimeInMillis());
		toDate = new Date(toCal.getTimeInMillis());

		// No point of adding a comparison if fromDate and toDate go past each other
		if (fromDate.after(toDate)) {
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
		// The field is compared with the from date and with the to date.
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
        // Negative entries are dropped: [-1, 2, 5] filters on 2 and 5, and [-1] adds nothing.
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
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
        // Null and negative entries are dropped, and an empty remainder adds nothing.
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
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
        // Entries are filtered the same way, and the remainder is added as an exclusion list.
        if (arr != null && arr.length > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < arr.length; i++) {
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
        // Restricts fieldName to the external ids of users in the given lists, either through
        // their group's list or as values of a user-type value list.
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
        // Users whose group points at one of the given list ids.
        userGroupSubquery.addInList("vtug.userListId", 11, listIdList);
        
        // (vtu.extUserId = vsve.value, vsve.listId = vvl.listId, vsve.listId in list ids)
        AlvotoConditionExpr vsveCondition = new AlvotoConditionExpr(100);
        // Users whose external id is a value in one of the given lists of the vtusers list type.
        vsveCondition.addCompareAttributes("vtu.extUserId", 1, "vsve.value");
        vsveCondition.addCompareAttributes("vsve.listId", 1, "vvl.listId");
        vsveCondition.addInList("vsve.listId", 11, listIdList);
        // vvl.valueType = value list type for users
        Integer listType = new Integer(UserDefEnum.getElementValue("value.list.type.enum","vtusers"));
        vsveCondition.addCompare("vvl.valueType", 1, listType);
        userGroupSubquery.addCondition(vsveCondition, 101);

        // The subquery is attached under fieldName.
        dbQuery.addInSubquery(fieldName, 11,userGroupSubquery);
        return true;
        
    }

    /**
     * Create a bean result list form query result when grouped by user
     * @param QueryResult result
     * @return QueryResult 
     */
    QueryResult createUserCountResultList(QueryResult result,String pReportType) {
        // Replaces rows [groupId, userId, loginId, count] with UserCountResult beans, and builds
        // maps whose keys can be set in configuration.
        if (result == null || result.getResultList() == null) {
            return result;
        }
        ArrayList resultList = new ArrayList();
        ArrayList hmResultList = new ArrayList();
        HashMap hmResult = null;
        String lEnumType = "userReport.type.enum";
        for (Iterator it = result.getResultList().iterator(); it.hasNext();) {
            Object[] obj = (Object[])it.next();
            String gid = (String)obj[0];
            String uid = (String)obj[1];
            String lid = (String)obj[2];
            Number cnt = (Number)obj[3];
            resultList.add(new UserCountResult(gid, uid, lid, cnt));
						/**** Creating HashMap ******/
						hmResult = new java.util.HashMap();
						// The key names come from configuration and default to groupId, userId and
						// loginId.
						hmResult.put(AlvotoConfig.get("report.groupid.variable", "groupId"),gid);
						hmResult.put(AlvotoConfig.get("report.userid.variable", "userId"),uid);
						hmResult.put(AlvotoConfig.get("report.loginid.variable", "loginId"),lid);
						// pReportType is parsed as an integer, so non-numeric text throws
						// NumberFormatException; a type matching none of the enum values leaves
						// the count out of the map.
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
        // Replaces rows [nodeId, count] with NodeCountResult beans and maps; the count key depends
        // on pReportType.
        if (result == null || result.getResultList() == null) {
            return result;
        }
        ArrayList resultList = new ArrayList();
        ArrayList hmResultList = new ArrayList();
        HashMap hmResult = null;
        String lEnumType = "deviceReport.type.enum";
        for (Iterator it = result.getResultList().iterator(); it.hasNext();) {
            Object[] obj = (Object[])it.next();
            Long nodeId = (Long)obj[0];
            Number count = (Number)obj[1];
            resultList.add(new NodeCountResult(nodeId, count));
						/****Creating HashMap ******/
						hmResult = new HashMap();
						hmResult.put("nodeId",nodeId);
						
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
        
        // Replaces rows [ip, country, state, city, count] with LocationCountResult beans and maps
        // of names.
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
            String ip = (String)obj[0];
            VCountry vcountry = (VCountry)obj[1];
            VState vstate = (VState)obj[2];
            VCity vcity = (VCity)obj[3];
            Number count = (Number)obj[4];
            
            if (logger.isDebugEnabled()){
                logger.debug("Adding location result");
            }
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
							// An empty code falls back to the id, and an empty name to the code:
							// country 44 with empty code and name shows "44".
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
		
		// Runs the count query when paging is requested, then the sorted and paged main query on
		// the same dbQuery, so both share its filters.
		if (logger.isDebugEnabled()) {
			logger.debug("handleReportQuery() countQueryStr=" + countQueryStr + ", queryStr="
				+ queryStr + ", fromIndex=" +  fromIndex + ", totalRecords="
				+ totalRecords);
		}

		QueryResult result = new QueryResult();

		boolean usedCountQuery = false;
		// A page range triggers the count query first.
		if (fromIndex != null || totalRecords != null) {
			usedCountQuery = true;
			// First try to get count of total rows for this query
			dbQuery.setQueryString(countQueryStr);
			
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			int rowCount = 0;
			// A missing count row returns null.
			if (retList == null || retList.size() <= 0) {
				logger.error("Error getting count for " + countQueryStr);
				return null;
			} else {
				rowCount = ((Number)retList.get(0)).intValue();
				result.setTotalRecords(rowCount);
				if (logger.isDebugEnabled()) {
					logger.debug("Count says there are total " + rowCount + " records for this criteria.");
				}
			}
		}
		
		// A zero count returns the empty result without running the main query.
		if (usedCountQuery && result.getTotalRecords() <= 0) {
				return result;
		}
		// The same dbQuery is reused, so the filters added by the caller apply to both strings.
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
		// Without paging, the total is the number of rows returned.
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
        // The total comes from running the unpaged queryStr and counting its rows; countQueryStr
        // is not executed.
        if (fromIndex != null || totalRecords != null) {
            usedCountQuery = true;
            // First try to get count of total rows for this query
            dbQuery.setQueryString(queryStr);
            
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
        // The given group-by fields are added before the paged run.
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
		// The total comes from running the unpaged queryStr and counting its rows; countQueryStr
		// is not executed, so grouped reports count their groups.
		if (fromIndex != null || totalRecords != null) {
			usedCountQuery = true;
			// First try to get count of total rows for this query
			dbQuery.setQueryString(queryStr);
			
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

            // Entries with an empty attribute name are skipped with a warning.
            if(StringUtil.isEmpty(sortObject.getAttrName())) {
                logger.warn("Attribute name in sortobject is empty - query=" + dbQuery.getQueryString());
                continue;
            }
            // Attribute names missing from the map are skipped with a warning.
            String fieldName = (String) paramAttrMap.get(sortObject.getAttrName());            
            if(StringUtil.isEmpty(fieldName)) {
                logger.warn("Param name " + sortObject.getAttrName() + " is not found in the param attribute map table - query=" + dbQuery.getQueryString());
                continue;
            }
            dbQuery.addOrderBy(fieldName, sortObject.getIsAscending());
            // A caller entry on the default attribute keeps the default from being added again.
            if (defaultSort != null && sortObject.getAttrName().equals(defaultSort.getAttrName())) {
                addedDefaultSort = true;
            }
        }        

        // Default sorting option
        if (!addedDefaultSort && defaultSort != null) {
            // The default sort goes last, and only when its attribute maps to a column.
            String fieldName = (String) paramAttrMap.get(defaultSort.getAttrName());
            
            if(StringUtil.isEmpty(fieldName)) {
                logger.warn("Param name "+defaultSort.getAttrName()+" is not found in the param attribute map table - query=" + dbQuery.getQueryString());                
            } else {
                dbQuery.addOrderBy(fieldName, defaultSort.getIsAscending());
            }                    
        }
    }

    /*
     * Report queries behind the fraud analyzer charts. Each method builds AlvotoDBQuery objects and
     * folds the grouped rows into usage results plus a matching list of maps.
     */

    public void fillInBrowserAndLocationDetails(List resultList)
    {
        // Fills in browser, OS, carrier and connection type for each summary from the log row's
        // fingerprint and base IP.
        if(logger.isDebugEnabled())    logger.debug("fillInBrowserAndLocationDetails() enter.");
        if(resultList == null || resultList.size() == 0) return;
        Iterator iter = resultList.iterator();
        while(iter.hasNext())
        {
            try
            {
                ReportUserAuthSummaryResult result = (ReportUserAuthSummaryResult) iter.next();
                VCryptTrackerUserNodeLog userNodeLog = result.getUserNodeLog();
                if(userNodeLog != null)
                {
                    // The fingerprint is read by the browser fingerprint id, and the user agent
                    // comes from its data value.
                    VCryptFingerPrint fingerPrint = VFingerPrintUtil.getInstance().getFingerPrint(userNodeLog.getFingerPrintId());
                    if(fingerPrint != null)
                    {
                        String uas = (String) VFingerPrintUtil.getKeyValues(fingerPrint.getDataValue()).get("userAgent");
                        // The third element of the OS array and of the browser array is used.
                        result.setDeviceOS(HttpUserAgent.getOS(uas).getOsArray()[2]);
                        result.setDeviceBrowser(HttpUserAgent.getBrowser(uas)[2]);
                    }
                    // The IP location map is looked up by the base IP.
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
                // A failure on one row is logged and the loop moves on to the next.
                logger.error("Error filling in browser and location details.", ex);
            }
        }
    }    

    /**
     * Lists patterns filtered by name, status, run time and transaction type.
     */
    public QueryResult getVPatterns(QueryParameters pParameters, Map pParamAttrMap, Integer pFrom, Integer pTotal, List pSortList) throws AlvotoDBException
    {
        if (logger.isDebugEnabled()) logger.debug("getVPatterns(" + pParameters +"), from=" + pFrom + ", total=" + pTotal);
        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        String lCountQueryStr = "select count(pattern.patternId) from VPattern pattern";
        String queryStr = "select pattern from VPattern pattern";
        pParameters.addCompareString("auto_pattern_name", (String) pParamAttrMap.get("auto_pattern_name"), lDbQuery);
        pParameters.addIntegerEqualTo("auto_pattern_status", (String) pParamAttrMap.get("auto_pattern_status"), lDbQuery);
        pParameters.addIntegerEqualTo("auto_pattern_runtime", (String) pParamAttrMap.get("auto_pattern_runtime"), lDbQuery);
        
        // A transaction type of -2, the default, adds no filter; -1 compares the attribute against
        // null; any other value is compared as a Long id.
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
        
        QueryResult result =  handleReportQuery(lDbQuery, lCountQueryStr, queryStr, pFrom, pTotal, pParamAttrMap, pSortList, new SortObject("auto_pattern_name", false));
        return result;
    }

    /**
     * Lists the locations one device was used from, at the level locationType gives, with the
     * three-query flow of getLocationsForUser.
     */
    public QueryResult getLocationsForDevice(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
        throws AlvotoDBException
    {
        Long nodeId = parameters.getParameterAsLong("nodeId");
        Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
        int locationType = locTypeInteger == null ? -1 : locTypeInteger.intValue();
        if(logger.isDebugEnabled())
            logger.debug("Entering method getLocationsForDevice. locationType=" + 
                    locTypeInteger +", nodeId=" + nodeId +
                    ", fromDate=" + parameters.getParameterAsObject("fromDate") + 
                    ", toDate=" + parameters.getParameterAsObject("toDate")+
                    ", fromIndex=" + fromIndex + ", totalRecords=" + totalRecords);
        // nodeId is required.
        if(nodeId == null)
        {
            logger.warn("getLocationsForDevice() nodeId is null");
            return null;
        }
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        Map paramAttrMap = new UserNodeLogQueryBuilder("userNodeLog", "userNodeLog.authStatus").getParamAttributeMap();

        LocationType loc = LocationType.getLocationType(locationType);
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
        
        // Runs even without paging; in that case all ids come back without a count.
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
            if(fromIndex != null || totalRecords != null)
                queryResult.setTotalRecords(result.getTotalRecords());
            
            if(result.getTotalRecords() > 0)
                locationIdList = result.getResultList();
        }
        
        String finalQueryStr = loc.getFinalQueryString(false);
        loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, false);
        
        HashMap locationMap = new HashMap();
        // Details are read only for the page of location ids and keyed by the string form of the
        // id.
        if(locationIdList != null)
        {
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
        // The default order is location then date, keeping each location's rows adjacent.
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
                // Any non-null part that differs from the current result starts a new result.
                if(locationUsageResult != null) 
                {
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

                if(locationUsageResult.getLastUsedOn() == null)
                    locationUsageResult.setLastUsedOn(maxDate);
                else if(locationUsageResult.getLastUsedOn().before(maxDate))
                    locationUsageResult.setLastUsedOn(maxDate);
            }
            if(locationUsageResult != null)
            {
                resultList.add(locationUsageResult);
            }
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
        if(alertId == null)
        {
            logger.warn("getUsersForAlert(): AlertId for which the users are being retreived is null");
            return null;
        }
        
        QueryResult queryResult = new QueryResult();
        queryResult.setTotalRecords(0);
        String countQueryStr = "select count(distinct alert.userId) FROM VAlert alert";
        List userIdList = null;
        // When paging is requested, a page of distinct alert user ids is fetched first.
        if(fromIndex != null || totalRecords != null)
        {
            String queryStr = "select distinct alert.userId from VAlert alert";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // loginId is compared against null here too.
            dbQuery.addCompare("alert.loginId", 6, null);
            parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
            parameters.addInBetweenDate("fromDate", "toDate", "alert.createTime", dbQuery);
            // The page query is passed this instance's attribute map and no sort list.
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
        
        // The detail query gets the builder's filters plus the alert join.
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
        // Log rows join their alerts through the request id and are limited to the alert template.
        dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
        parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
        dbQuery.setQueryString(queryStr);
        if(userIdList != null)
            dbQuery.addInList("userNodeLog.userId", 11, userIdList);
        ChartQueries.handleSort(paramAttrMap, sortList, dbQuery, new SortObject("userId", true));     
        dbQuery.addGroupBy("userNodeLog.userId");
        dbQuery.addGroupBy("userNodeLog.loginId");
        dbQuery.addGroupBy("userNodeLog.groupId");
        dbQuery.addGroupBy("userNodeLog.authClientType");
        dbQuery.addGroupBy("userNodeLog.authStatus");
        dbQuery.addGroupBy("alert.createTime");
        List retList = dataAccessMgr.executeDBQuery(dbQuery);
        // The helper sets the result list and total on queryResult and returns the maps.
        queryResult.setHashMapResultList(getHashMapListOfUsersForAlert(retList, alertId, queryResult));
        return queryResult;
    }

    /**
     * Merges rows per user in a LinkedHashMap, sets the result list and total on queryResult, and
     * returns the maps.
     */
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
                userId = (String)arr[ac++];
                loginId = (String)arr[ac++];
                groupId = (String)arr[ac++];
                clientType = (Integer)arr[ac++];
                status = (Integer)arr[ac++];
                statusCount = (Number)arr[ac++];
                maxDate = (Date)arr[ac++];

                // A user's rows merge even when they are not adjacent; users keep their first-seen
                // order.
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

public QueryResult getLocationsForAlert(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList)
		throws AlvotoDBException {

	Long alertId = parameters.getParameterAsLong("alertId");
	Integer locTypeInteger = parameters.getParameterAsInteger("locationType");
    int locationType = (locTypeInteger == null) ? -1 : locTypeInteger.intValue();
    // When an authStatus parameter is set, the id and location queries also join the user node log
    // to the alert.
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
	
	// The join goes through the request id shared by the log and the alert.
	if (needsUserNodeLog) {
		countQueryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		queryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		// Now add join between USER_NODE_LOG and ALERT
		dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	}
	
	loc.joinDbQueryToLocation(paramAttrMap, parameters, dbQuery, true);

	// The template, IP and location id filters go on the id query.
	parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);
	parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), dbQuery, false);
	parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), dbQuery);
	parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), dbQuery);
	parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), dbQuery);

	SortObject locationIdSort=loc.getSortObject();
	// The id page is sorted by the location's default sort.
	QueryResult result = handleReportQuery(dbQuery, countQueryStr, queryStr, fromIndex,
			totalRecords, paramAttrMap, sortList,locationIdSort);
	
	List locationIdList = null;
	if (result != null) {
		if(fromIndex != null || totalRecords != null)
			queryResult.setTotalRecords(result.getTotalRecords());

		if(result.getTotalRecords() > 0)
			locationIdList = result.getResultList();
	}

	// Note: Sorting has already taken place, so the returned list comes in the sorted order.
	// Now we need to retrieve the details of the locations for this filtered set.
	AlvotoDBQuery finalDBQuery = new AlvotoDBQuery();
	
	// The final query always joins the log to the alert.
	String finalQueryStr = loc.getFinalQueryString(true);
	finalDBQuery.setQueryString(finalQueryStr);
	finalDBQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	
	parameters.addLongEqualTo("alertId", "alert.templateId", finalDBQuery);
	parameters.addStringEqualTo("remoteIPAddr", (String) paramAttrMap.get("remoteIPAddr"), finalDBQuery, false);
	parameters.addLongEqualTo("countryId", (String) paramAttrMap.get("countryId"), finalDBQuery);
	parameters.addLongEqualTo("stateId", (String) paramAttrMap.get("stateId"), finalDBQuery);
	parameters.addLongEqualTo("cityId", (String) paramAttrMap.get("cityId"), finalDBQuery);
	
	loc.joinFinalQueryToLocation(paramAttrMap, parameters, finalDBQuery, true);
	
	// Limits the final rows to the page of locations.
	if (locationIdList != null)
		loc.addListFilterToFinalDBQuery(finalDBQuery,locationIdList);
	SortObject dateSort = new SortObject("fromDate", false);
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
	// The location details query gets the same log join when authStatus is set.
	if (needsUserNodeLog) {
		locQueryStr += ", VCryptTrackerUserNodeLog userNodeLog";
		// Now add join between USER_NODE_LOG and ALERT
		locDBQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");
	}

	HashMap locationMap = new HashMap();
	if (locationIdList != null) {
		loc.addListFilterToLocDBQuery(locDBQuery, locationIdList);
		locDBQuery.setQueryString(locQueryStr);
		List retLocList = dataAccessMgr.executeDBQuery(locDBQuery);
		if (retLocList != null) {
			Iterator locIter = retLocList.iterator();
			while (locIter.hasNext()) {
				Object[] arr = (Object[])locIter.next();
				String id = null;
				if (arr[0] instanceof Long)
					id = ((Long)arr[0]).toString();
				else
					id = (String)arr[0];
				locationMap.put(id, arr);
			}
		}
	}
	

	// The helper folds the rows per location and fills queryResult.
	queryResult.setHashMapResultList(getHashMapListOfLocationsForAlert(retList, alertId, queryResult, locationMap));
	
	return queryResult;

}

/**
 * Folds rows [nodeId, client type, status, count, time, location id] into one LocationUsageResult
 * per run of rows of the same location, adding the alert id.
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

			// A missing location entry gives null parts, which never count as a change.
			Object[] locArr = (Object[])locationMap.get(locId);

			String ipAddress = (String)ArrayUtil.findObject(locArr, String.class);
			VCity city = (VCity)ArrayUtil.findObject(locArr, VCity.class);
			VState state = (VState)ArrayUtil.findObject(locArr, VState.class);
			VCountry country = (VCountry)ArrayUtil.findObject(locArr, VCountry.class);
			// Check if location changed
			boolean isLocationChanged = false;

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

			// A change closes the current result and starts another.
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
			if (locationUsageResult.getLastUsedOn() == null)
				locationUsageResult.setLastUsedOn(maxDate);
			else if (locationUsageResult.getLastUsedOn().before(maxDate))
				locationUsageResult.setLastUsedOn(maxDate);
		}
		if (locationUsageResult != null) {
			resultList.add(locationUsageResult);
		}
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
 * Lists the devices that raised one alert template, with status counts per device.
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
		// When paging is requested, the page of distinct alert node ids is fetched first.
		String queryStr = "select distinct alert.nodeId " + "from VAlert alert";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		// Page filters are the template and the alert create time range.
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
    String additionalTables = qb.buildUserNodeLogQuery(parameters, dbQuery, false, true);

    // Now the original query.
	String queryStr = "select userNodeLog.nodeId" 
		+ ", userNodeLog.authClientType" 
		+ ", userNodeLog.authStatus" 
		+ ", count(userNodeLog.authStatus)" 
		+	", alert.createTime" 
			+ " from VCryptTrackerUserNodeLog userNodeLog";

	// The alert table is joined after the builder's extra tables are prepared.
	queryStr += ", VAlert alert";
	queryStr += additionalTables;
	
	dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "alert.requestId");

	parameters.addLongEqualTo("alertId", "alert.templateId", dbQuery);

	dbQuery.setQueryString(queryStr);

	List retList = null;
	// The detail query runs only when a page of node ids exists, so without paging the result
	// stays empty.
	if (nodeIdList != null) {
		dbQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);

		SortObject nodeIdSort=new SortObject("nodeId",false);
		SortObject dateSort = new SortObject("fromDate", false);
		if(sortList == null){
			sortList = new ArrayList();
			sortList.add(0, dateSort);
			sortList.add(0, nodeIdSort);
		}


		handleSort(paramAttrMap, sortList, dbQuery, null);

		dbQuery.addGroupBy("userNodeLog.nodeId");
		dbQuery.addGroupBy("userNodeLog.authClientType");
		dbQuery.addGroupBy("userNodeLog.authStatus");
		dbQuery.addGroupBy("alert.createTime");

		retList = dataAccessMgr.executeDBQuery(dbQuery);
	}

	// The helper folds the rows per device and fills queryResult.
	queryResult.setHashMapResultList(getHashMapListOfDevicesForAlert(retList, alertId,queryResult));
	
	return queryResult;

}

/**
 * Folds rows [nodeId, client type, status, count, time] into one AlertUsageResult per run of rows
 * of the same node.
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

			// A new node id closes the current result and starts another.
			if (alertUsageResult != null ) {
				if (!nodeId.equals(alertUsageResult.getNodeId())) {
					resultList.add(alertUsageResult);
				    alertUsageResult=new AlertUsageResult();
				}
			}
			else if (alertUsageResult == null) {
				alertUsageResult=new AlertUsageResult();
			}

			// Every result carries the alert id it was queried for.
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
