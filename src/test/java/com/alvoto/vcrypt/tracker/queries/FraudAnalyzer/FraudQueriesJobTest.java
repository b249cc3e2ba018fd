/*
 * Integration tests of the admin query classes over sessions recorded through the local
 * VCryptTracker. A one-time setup loads two adjacent 256-address ranges with per-run region and
 * city names, then records sessions. USER_A logs in twice from the home range on one device, once
 * from the away range on a new device with result 1 and an alert, and once more at home through a
 * challenge question. USER_B logs in once at home. Each test reads this shared static data within
 * a time window from one hour back to one minute ahead. TAG keeps users and place names apart from
 * earlier runs.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.newlocation.IP2LocationLoader;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.CollectionDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportGroup;
import com.alvoto.common.reportframework.ReportProcessor;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.ReportVariable;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.KbaTestData;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.UserChallengesBean;
import com.alvoto.vcrypt.kba.reports.KbaQueries;
import com.alvoto.vcrypt.riskanalyzer.reports.AbstractAggregateSessionReport;
import com.alvoto.vcrypt.riskanalyzer.reports.AlertReport;
import com.alvoto.vcrypt.riskanalyzer.reports.RulesReport;
import com.alvoto.vcrypt.kba.reports.KbaRegistrationsBean;
import com.alvoto.vcrypt.kba.reports.QuestionStats;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ChartQueries and KbaQueries, as the admin detail managers call them, count the sessions made
 * through the local tracker API by user, device, location and alert. The sessions come from two
 * ranges of 240.0.0.0/8 loaded for this test with their own city names.
 */
public class FraudQueriesJobTest {

    static final String TAG = String.valueOf(System.nanoTime());
    static final String USER_A = "fa-" + TAG;
    static final String USER_B = "fb-" + TAG;
    /**
     * The first address of the two ranges: home covers base to base+255, away covers base+256 to
     * base+511.
     */
    static long base;
    static String home;
    static String away;
    static String lastRequestId;
    static final VCryptTracker tracker = VCryptTrackerUtil.getVCryptTrackerInstance();

    /**
     * Records one login as a request with a unique id. updateLog and updateAuthStatus take the
     * same result, and the request-level rule cache is released after each request. The request id
     * is kept so the alert can point at the latest session. The returned cookies let the next call
     * reuse the device.
     */
    static CookieSet session(String user, String ip, String secureCookie, int result) {
        String requestId = "fq-" + user + "-" + System.nanoTime();
        CookieSet cookies = tracker.updateLog(requestId, ip, "host.test", secureCookie, null, "testgroup", user, user, false, result, 1,
            "1.0", 1, "#^#browser#^#" + user, 2, "#^#v#^#9");
        tracker.updateAuthStatus(requestId, result, 1, "1.0");
        RuleCache.getInstance().releaseRequestLevelCache();
        lastRequestId = requestId;
        return cookies;
    }

    @BeforeAll
    static void sessions() throws Exception {
        base = IPUtil.ip2long("240.128.0.0") + (System.nanoTime() / 1000 % 30000) * 512;
        // The CSV is created in the working directory and deleted when the JVM exits.
        File data = File.createTempFile("fraudloc", ".csv", new File("."));
        data.deleteOnExit();
        // Each row gives an address range as two numbers, a country, then a region and a city
        // whose names carry TAG, so queries can find these places.
        Files.write(data.toPath(), ("\"" + base + "\",\"" + (base + 255) + "\",\"NL\",\"NETHERLANDS\",\"HOMEREGION" + TAG + "\",\"HOME" + TAG
            + "\",\"52\",\"4\",\"ISP\",\"a.nl\"\n\"" + (base + 256) + "\",\"" + (base + 511) + "\",\"NL\",\"NETHERLANDS\",\"AWAYREGION" + TAG
            + "\",\"AWAY" + TAG + "\",\"51\",\"5\",\"ISP\",\"b.nl\"\n").getBytes());
        // The loader is pointed at the file before it is initialized, then imports the file and
        // cleans up, in that order.
        AlvotoConfig.setProperty("location.data.file", data.getPath());
        IP2LocationLoader loader = new IP2LocationLoader();
        loader.initialize();
        loader.importData();
        loader.cleanup();

        home = IPUtil.long2ip(base + 10);
        away = IPUtil.long2ip(base + 300);
        CookieSet device = session(USER_A, home, null, 0);
        // Reusing the secure cookie from the first session keeps both home logins on one device.
        // The challenge session later reuses it again, so that device gets 3 successes.
        device = session(USER_A, home, device.getSecureCookie(), 0);
        // A null cookie makes a second device, with the single failure of USER_A.
        session(USER_A, away, null, 1);
        VAlert alert = new VAlert();
        alert.setAlertLevel(2);
        alert.setAlertType(1);
        alert.setAlertStatus(1);
        // The alert belongs to the away session, the last request recorded before it.
        alert.setRequestId(lastRequestId);
        alert.setUserId(USER_A);
        alert.setLoginId(USER_A);
        alert.setRemoteIPAddr(away);
        alert.setAlertMessage("test alert");
        new VCryptDataAccessMgr().getVCryptAlertDataAccess().createVAlert(alert);
        // USER_B logs in at home on a device of its own, so the home device has only USER_A while
        // the home address has two users.
        session(USER_B, home, null, 0);

        // USER_A is also an auth user who answered a challenge question in a later session
        VCryptAuthUser authUser = new VCryptAuthUser();
        authUser.setCustomerId(USER_A);
        authUser.setLoginId(USER_A);
        authUser.setCustomerGroupId("testgroup");
        VCryptAuthUtil.getVCryptAuthInstance().createUser(authUser);
        String challenged = "fq-kba-" + System.nanoTime();
        tracker.updateLog(challenged, home, "host.test", device.getSecureCookie(), null, "testgroup", USER_A, USER_A, false, 0, 1, "1.0", 1,
            "#^#browser#^#" + USER_A, 2, "#^#v#^#9");
        // The same request is then marked as authenticated with the question client type, which
        // getUsersChallenged counts.
        tracker.updateAuthStatus(challenged, 0, UserDefEnum.getElementValue("auth.client.type.enum", "question"), "1.0");
        RuleCache.getInstance().releaseRequestLevelCache();
    }

    /**
     * Name/value pairs become string parameters. The window from one hour back to one minute ahead
     * covers every session recorded in setup.
     */
    static HashMapQueryParameters params(String... kv) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        m.put("fromDate", new Date(System.currentTimeMillis() - 3600_000L));
        m.put("toDate", new Date(System.currentTimeMillis() + 60_000L));
        return new HashMapQueryParameters(m);
    }

    @Test
    void countsByUserDeviceLocationAndAlert() throws Exception {
        ChartQueries queries = new ChartQueries();

        QueryResult devices = queries.getDevicesForUser(params("userId", USER_A), 0, 10, null);
        // Two devices: home, with 2 + 1 successes, and away, with 1 failure. The home device is
        // the one with success count 3.
        assertEquals(2, devices.getTotalRecords());
        int success = 0;
        int failure = 0;
        Long homeDevice = null;
        for (Object o : devices.getResultList()) {
            DeviceUsageResult r = (DeviceUsageResult) o;
            success += r.getSuccessCount();
            failure += r.getFailureCount();
            if (r.getSuccessCount() == 3) {
                homeDevice = r.getNodeId();
            }
        }
        assertEquals(3, success);
        assertEquals(1, failure);
        assertNotNull(homeDevice);

        QueryResult users = queries.getUsersForDevice(params("nodeId", String.valueOf(homeDevice)), 0, 10, null);
        assertEquals(1, users.getTotalRecords());
        assertEquals(USER_A, ((DeviceUsageResult) users.getResultList().get(0)).getUserId());

        QueryResult locations = queries.getLocationsForUser(params("userId", USER_A), 0, 10, null);
        assertEquals(2, locations.getTotalRecords());

        // The home address has USER_A and USER_B, so two users.
        QueryResult atHome = queries.getUsersForLocation(params("remoteIPAddr", home), 0, 10, null);
        assertEquals(2, atHome.getTotalRecords());

        Long awayCountry = null;
        // The away row of the location result gives the country id that the alert query filters
        // by.
        for (Object o : locations.getHashMapResultList()) {
            Map row = (Map) o;
            if (("AWAY" + TAG).equals(row.get("cityName"))) {
                awayCountry = (Long) row.get("countryId");
            }
        }
        assertNotNull(awayCountry);
        List perLocation = queries.getAlertsPerLocation(new Date(System.currentTimeMillis() - 3600_000L),
            new Date(System.currentTimeMillis() + 60_000L), null, awayCountry, null, "users");
        int medium = 0;
        for (Object o : perLocation) {
            AlertLevelResult r = (AlertLevelResult) o;
            if (("AWAYREGION" + TAG).equals(r.getName())) {
                // Index 1 of getAllAlerts() holds the count for the level of the one alert created
                // in setup.
                medium = r.getAllAlerts()[1];
            }
        }
        assertEquals(1, medium);

        // With minCount 1, USER_A appears once, with the single successful challenge answer.
        QueryResult challenged = new KbaQueries().getUsersChallenged(params("userId", USER_A, "minCount", "1"));
        assertEquals(1, challenged.getTotalRecords());
        UserChallengesBean answered = (UserChallengesBean) challenged.getResultList().get(0);
        assertEquals(USER_A, answered.getUserName());
        assertEquals(1, answered.getSuccessCount().intValue());
    }

    /** Users of the sessions the risk analyzer reports select for a group. */
    static List<Object> usersOfGroup(String group) throws Exception {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("userId", "l.USER_ID");
        columns.put("fromDate", "l.CREATE_TIME");
        AlvotoDBQuery query = new AlvotoDBQuery();
        String condition = AbstractAggregateSessionReport.buildConditionString(params("groupId", group), columns, query);
        query.setQueryString("select distinct l.USER_ID from VCRYPT_TRACKER_USERNODE_LOGS l " + condition);
        List<Object> users = new ArrayList<Object>();
        for (Object row : new VCryptDataAccessMgr().executeRawSQLQuery(query)) {
            users.add(row instanceof Object[] ? ((Object[]) row)[0] : row);
        }
        return users;
    }

    @Test
    void groupConditionOfTheSessionReportsKeepsOnlyTheGroupsUsers() throws Exception {
        List<Object> users = usersOfGroup("testgroup");
        assertTrue(users.contains(USER_A));
        assertTrue(users.contains(USER_B));
        // A group with no sessions must not return the users of testgroup.
        assertFalse(usersOfGroup("nogroup" + TAG).contains(USER_A));
    }

    @Test
    void eachGroupHeaderShowsItsResetVariablesRestarted() {
        // Rows grouped by day, with a count that the group resets. The header shows the count just
        // restarted at 0, and the footer shows the group total: 2 for mon, 1 for tue, as the
        // expected row string shows.
        ReportField day = ReportField.buildReportFieldForProperty("day", String.class, 1, null);
        ReportVariable count = new ReportVariable("count", Integer.class, ReportVariable.COUNT, day);
        ReportField counted = ReportField.buildReportFieldForVariable(count, 1);
        ReportGroup byDay = new ReportGroup("byDay", day);
        byDay.addVariableToReset(count);
        byDay.getGroupHeaderSection().setFields(Arrays.asList(day, counted));
        byDay.getGroupFooterSection().setFields(Arrays.asList(counted));
        ReportTemplate template = new ReportTemplate();
        template.getVariables().add(count);
        template.getGroups().add(byDay);
        List rows = new ReportProcessor(template, new CollectionDataSource(Arrays.asList(Collections.singletonMap("day", "mon"),
            Collections.singletonMap("day", "mon"), Collections.singletonMap("day", "tue")))).fillReport().getRows();
        assertEquals("[[], [day=mon, count=0], [], [], [count=2], [day=tue, count=0], [], [count=1], []]", rows.toString());
    }

    /** The link of the first column of an alert or rules report, after another report of its kind is built. */
    static String firstLink(AbstractAggregateSessionReport report, AbstractAggregateSessionReport other) {
        // Builds the report's template and applies the hyperlink expression of its first detail
        // field to "x".
        AbstractField first = (AbstractField) report.buildReportTemplate().getDetailSection().getFields().get(0);
        return (String) first.getHyperlinkExpression().transform("x");
    }

    @Test
    void aReportLinksWithItsOwnFilterWhenAnotherIsBuilt() throws Exception {
        // The link of the testgroup report must keep its own groupId even though an othergroup
        // report of the same class was constructed.
        assertTrue(firstLink(new AlertReport(params("contextPath", "/a", "groupId", "testgroup"), 0, 10, null),
            new AlertReport(params("contextPath", "/a", "groupId", "othergroup"), 0, 10, null)).contains("groupId=testgroup"));
        assertTrue(firstLink(new RulesReport(params("contextPath", "/a", "groupId", "testgroup"), 0, 10, null),
            new RulesReport(params("contextPath", "/a", "groupId", "othergroup"), 0, 10, null)).contains("groupId=testgroup"));
    }

    @Test
    void registrationStatisticsCountEachUserOnce() throws Exception {
        // Every auth user of the group here is an opt-out, each with several node log rows
        QueryResult registrations = new KbaQueries().getKbaRegistrations(params("groupId", "testgroup"));

        // Row 2 of the result is the opt-out row, and one of one user must give the full
        // percentage.
        KbaRegistrationsBean usersWithOptOuts = (KbaRegistrationsBean) registrations.getResultList().get(2);
        assertEquals(AlvotoUtil.getFormattedPercentValue(1, 1), usersWithOptOuts.getPercent());
    }

    @Test
    void questionStatisticsSortByCategory() throws Exception {
        // Creates a locale of its own for this run, so the statistics cover only its questions.
        Locale locale = KbaTestData.createQuestionLocale(TAG);

        // Sorting by questionCategoryId with false gives descending order, as the loop checks:
        // each category is at most the one before it.
        QueryResult stats = new KbaQueries().getQuestionStatistics(params("localeKey", locale.toString()), 0, null,
            Collections.singletonList(new SortObject("questionCategoryId", false)));

        assertEquals(18, stats.getResultList().size());
        Long previous = Long.MAX_VALUE;
        for (Object o : stats.getResultList()) {
            Long category = ((QuestionStats) o).getQuestionCategory();
            assertTrue(category <= previous, "categories out of order: " + category + " after " + previous);
            previous = category;
        }
    }
}
