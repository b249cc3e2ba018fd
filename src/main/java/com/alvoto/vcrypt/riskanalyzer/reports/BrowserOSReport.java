/*
 * Reports session aggregates grouped by browser and operating system. Rows come from user-node
 * logs joined to their fingerprint data, with alerts joined optionally. The superclass builds and
 * runs the query. `hook` prepares localized column headers. `handleSort` stores a comparator that
 * follows the query's order-by list. `moveFirst` then turns the raw rows into result objects,
 * merges rows whose user agent strings parse to the same browser/OS pair, and re-sorts them with
 * that comparator, so `handleSort` must have set `sorter` before `moveFirst` runs.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.db.QueryOrderBy;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.SortObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class BrowserOSReport extends AbstractAggregateSessionReport {

    /**
     * Used only by the in-memory comparator, to warn when a sort attribute cannot be read or
     * compared.
     */
    static final Logger LOGGER = Logger.getLogger(BrowserOSReport.class);

    /**
     * `BROWSER` and `OS` both read `fprint.data_value`, so each selected column carries the raw
     * user agent string. Browser and OS are parsed out of it later by the result object.
     */
    public static final ReportField BROWSER = ReportField.buildReportFieldForProperty("browser", String.class, 1,
            "fprint.data_value");
    public static final ReportField OS = ReportField.buildReportFieldForProperty("os", String.class, 1,
            "fprint.data_value");

    /**
     * `selectFields` always returns this list, so both fields are selected and the factory reads
     * two leading columns per row.
     */
    protected static final List DEFAULT_FIELDS = Arrays.asList(new Object[] {BROWSER, OS, });

    protected StaticText browserHeader;
    protected StaticText osHeader;

    /**
     * Maps each detail field to its header text; filled in `hook` and read by
     * `getHeaderForDetailField`.
     */
    protected Map headers;

    public BrowserOSReport(QueryParameters parameters, Integer defaultSortAttributeType,
                           Integer defaultSortAttributePeriodType, List fieldsToInclude) throws Exception {
        super(parameters, defaultSortAttributeType, defaultSortAttributePeriodType, fieldsToInclude);
    }

    /**
     * The headers are stored through their getters and the map is filled before delegating to
     * `super.hook`.
     */
    protected void hook(QueryParameters parameters, Integer defaultSortAttributeType, Integer defaultSortAttributePeriodType, List fieldsToInclude) {
        headers = new HashMap();
        browserHeader = StaticText.buildStaticTextForHeader(
                BROWSER,
                AlvotoConfig.getLocalized("alvoto.arm.label.browser", "Browser"));
        osHeader = StaticText.buildStaticTextForHeader(
                OS,
                AlvotoConfig.getLocalized("alvoto.arm.label.os", "OS"));
        headers.put(BROWSER, getBrowserHeader());
        headers.put(OS, getOsHeader());
        super.hook(parameters, defaultSortAttributeType, defaultSortAttributePeriodType, fieldsToInclude);
    }

    protected AggregateSessionReportResult.Factory createFactory(List fieldsToInclude) {
        return new BrowserOSReportResult.Factory(fieldsToInclude);
    }

    protected String getCreateTimeField() {
        return "userNodeLogs.create_time";
    }

    protected List getDefaultFieldsToInclude() {
        return DEFAULT_FIELDS;
    }

    /**
     * The inner join keeps only log rows that have a fingerprint. The left outer join keeps
     * sessions that raised no alert, which then contribute a null `alert_id`.
     */
    protected String getFromClause() {
        return "vcrypt_tracker_usernode_logs userNodeLogs \n" +
               "\tinner join v_fprints fprint on userNodeLogs.fprint_id = fprint.fprint_id \n" +
               "\tleft outer join vcrypt_alert alert on userNodeLogs.request_id = alert.request_id ";
    }

    /**
     * Returns null for any field other than `BROWSER` or `OS`.
     */
    protected AbstractField getHeaderForDetailField(AbstractField aField) {
        return (AbstractField) headers.get(aField);
    }

    protected String getDeviceIdField() {
        return "userNodeLogs.node_id";
    }

    protected String getUserIdField() {
        return "userNodeLogs.user_id";
    }

    /**
     * Ignores the parameters, so the grouping columns cannot be changed per request.
     */
    protected List selectFields(QueryParameters params) {
        return getDefaultFieldsToInclude();
    }

    protected String getAlertIdField() {
        return "alert.alert_id";
    }

    protected String getRequestIdField() {
        return "userNodeLogs.request_id";
    }

    public void setBrowserHeader(StaticText browserHeader) {
        this.browserHeader = browserHeader;
    }

    public StaticText getBrowserHeader() {
        return browserHeader;
    }

    public void setOsHeader(StaticText osHeader) {
        this.osHeader = osHeader;
    }

    public StaticText getOsHeader() {
        return osHeader;
    }

    /**
     * Assigned in `handleSort` and used by `moveFirst` to order the merged results.
     */
    Comparator sorter;

    public void moveFirst() throws Exception {
        super.moveFirst();

        // Aggregate once more by browser/OS combination, since several user agent strings map to the same pair
        Map map = new HashMap();
        // Drains the raw query rows, converting each through the factory so the browser and OS can
        // be parsed from its user agent string.
        while (results.hasNext()) {
            BrowserOSReportResult eachResult =
                (BrowserOSReportResult)resultFactory.create((Object[])results.next());
            // Two different user agent strings that parse to browser "B" and OS "O" both produce
            // the key "B/O" and are merged into one row.
            String key = eachResult.getBrowser() + "/" + eachResult.getOs();
            BrowserOSReportResult existingResult = (BrowserOSReportResult)map.get(key);
            // The first row seen for a key becomes the accumulator, and later rows add their four
            // counts into it. Distinct device and user counts are summed per row, not deduplicated
            // again.
            if (existingResult == null) {
                map.put(key, eachResult);
            }
            else {
                existingResult.setSegmentCount(existingResult.getSegmentCount() + eachResult.getSegmentCount());
                existingResult.setSegmentDistinctDevices(existingResult.getSegmentDistinctDevices() + eachResult.getSegmentDistinctDevices());
                existingResult.setSegmentDistinctUsers(existingResult.getSegmentDistinctUsers() + eachResult.getSegmentDistinctUsers());
                existingResult.setSegmentAlertsCount(existingResult.getSegmentAlertsCount() + eachResult.getSegmentAlertsCount());
            }
        }

        // Sort again
        List list = new ArrayList(map.values());
        Collections.sort(list, sorter);
        // From here on `results` yields merged result objects rather than raw rows, which is what
        // `buildNextResultObject` expects.
        results = list.iterator();
    }

    /**
     * Returns the next merged object as is; the factory conversion already happened in
     * `moveFirst`.
     */
    protected AggregateSessionReportResult buildNextResultObject() {
        return (AggregateSessionReportResult)(results.next());
    }

    /**
     * Captures the order-by list that the superclass put on the query, so the in-memory sort after
     * merging follows the same attributes and directions.
     */
    protected void handleSort(Map paramAttrMap, List defaultSortAttributes, AlvotoDBQuery dbQuery, SortObject sortSelectedByUser) {
        super.handleSort(paramAttrMap, defaultSortAttributes, dbQuery, sortSelectedByUser);
        final List orderByList = dbQuery.getOrderByList();
        sorter = new Comparator() {
            public int compare(Object o1, Object o2) {
                // Shortcut for the same instance; everything else goes to the typed comparison
                // below.
                if ((o1 == o2) && (o1.equals(o2))) {
                    return 0;
                }
                return compare((BrowserOSReportResult)o1, (BrowserOSReportResult)o2);
            }

            // Walks the order-by attributes in turn, reading each as a bean property, and stops at
            // the first one that differs.
            public int compare(BrowserOSReportResult b1, BrowserOSReportResult b2) {
                int result = 0;
                Iterator sortIterator = orderByList.iterator();
                while ((result == 0) && sortIterator.hasNext()) {
                    QueryOrderBy orderBy = (QueryOrderBy)sortIterator.next();
                    try {

                        Object a1;
                        Object a2;
                        // Descending order swaps the operands instead of negating the result.
                        if (orderBy.isIsAscending()) {
                            a1 = PropertyUtils.getProperty(b1, orderBy.getAttrName());
                            a2 = PropertyUtils.getProperty(b2, orderBy.getAttrName());
                        } else {
                            a1 = PropertyUtils.getProperty(b2, orderBy.getAttrName());
                            a2 = PropertyUtils.getProperty(b1, orderBy.getAttrName());
                        }
                        // The identity check also covers both values being null. A null value
                        // sorts after non-null when ascending. Because the operands are swapped,
                        // it sorts before non-null when descending: with `b1`'s value null, `a2`
                        // is null and the result is -1.
                        if (a1 == a2) {
                            result = 0;
                        }
                        else if (a1 == null) {
                            result = 1;
                        }
                        else if (a2 == null) {
                            result = -1;
                        } else {
                            result = ((Comparable)a1).compareTo((Comparable)a2);
                        }
                    } catch (ClassCastException e) {
                        LOGGER.warn("BrowserOSReportResult." + orderBy.getAttrName() + " does not implement comparable.  Ignoring for sort purposes.");
                    } catch (Exception e) {
                        LOGGER.warn("Error accessing BrowserOSReportResult." + orderBy.getAttrName() + ".  Ignoring for sort purposes.", e);
                    }
                }
                return result;
            }
        };
    }
}
