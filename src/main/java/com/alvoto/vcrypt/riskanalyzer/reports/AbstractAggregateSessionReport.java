/*
 * Builds a grouped count report over session data and serves it row by row as a report data
 * source. The constructor runs a fixed chain of steps. Subclass hooks choose the grouping columns
 * and request parameters fill in the rest. From these it builds a two-level SQL query, then
 * executes it. Each selected grouping column goes into the inner query's select and group-by
 * lists. Up to four distinct counts (sessions, devices, users, alerts) follow, each paired with a
 * scalar subquery total over the same conditions. The detail, header and footer lists built
 * alongside stay index-aligned and are handed to the report template.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.ReportVariable;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the from clause, the id columns that get counted, the grouping fields and a
 * factory that turns each raw row into a result object. The query is executed inside the
 * constructor, so an instance is ready to iterate as soon as it is built.
 */
public abstract class AbstractAggregateSessionReport implements ReportDataSource {
    private static final Logger LOGGER = Logger.getLogger(AbstractAggregateSessionReport.class);

    /**
     * Per-group count columns. buildSQLString aliases each count by getName(), so these names are
     * also the column aliases in the outer query and the keys used for sorting.
     */
    public static final ReportField SEGMENT_COUNT = ReportField.buildReportFieldForProperty(
        "segmentCount", Integer.class, 1, "seg_count");
    public static final ReportField SEGMENT_DISTINCT_DEVICES = ReportField.buildReportFieldForProperty(
        "segmentDistinctDevices", Integer.class, 1, "seg_devices");
    public static final ReportField SEGMENT_DISTINCT_USERS = ReportField.buildReportFieldForProperty(
        "segmentDistinctUsers", Integer.class, 1, "seg_users");
    public static final ReportField SEGMENT_ALERTS_COUNT = ReportField.buildReportFieldForProperty(
        "segmentAlertsCount", Integer.class, 1, "seg_alerts");
    /**
     * These percent columns have no database column and the SQL never selects them. In the detail
     * list each one sits right after its count column.
     */
    public static final ReportField PERCENT_TOTAL_SCORE = ReportField.buildReportFieldForProperty(
        "percentTotalScore", String.class, 1, null);
    public static final ReportField PERCENT_TOTAL_DEVICES = ReportField.buildReportFieldForProperty(
        "percentTotalDevices", String.class, 1, null);
    public static final ReportField PERCENT_TOTAL_USERS = ReportField.buildReportFieldForProperty(
        "percentTotalUsers", String.class, 1, null);
    public static final ReportField PERCENT_TOTAL_ALERTS = ReportField.buildReportFieldForProperty(
        "percentTotalAlerts", String.class, 1, null);


    /**
     * Whole-range totals. Here getDatabaseField() is the alias given to each scalar subquery in
     * buildSQLString, unlike the segment fields, which are aliased by name.
     */
    public static final ReportField TOTAL_COUNT = ReportField.buildReportFieldForProperty(
        "totalCount", Integer.class, 1, "total_count");
    public static final ReportField TOTAL_SEGMENT_DISTINCT_DEVICES = ReportField.buildReportFieldForProperty(
        "totalSegmentDistinctDevices", Integer.class, 1, "total_devices");
    public static final ReportField TOTAL_SEGMENT_DISTINCT_USERS = ReportField.buildReportFieldForProperty(
        "totalSegmentDistinctUsers", Integer.class, 1, "total_users");
    public static final ReportField TOTAL_ALERTS = ReportField.buildReportFieldForProperty(
        "totalAlerts", Integer.class, 1, "total_alerts");


    /**
     * Column headers resolve their localized labels when the instance is created, falling back to
     * the given English text when no localized value exists.
     */
    private StaticText segmentCountHeader = StaticText.buildStaticTextForHeader(SEGMENT_COUNT,
        AlvotoConfig.getLocalized("alvoto.arm.label.count", "Count"));
    private StaticText segmentDistinctDevicesHeader = StaticText.buildStaticTextForHeader(SEGMENT_DISTINCT_DEVICES,
        AlvotoConfig.getLocalized("alvoto.arm.label.segmentDistinctDevices", "Device Count"));
    private StaticText segmentDistinctUsersHeader = StaticText.buildStaticTextForHeader(SEGMENT_DISTINCT_USERS,
        AlvotoConfig.getLocalized("alvoto.arm.label.segmentDistinctUsers", "User Count"));
    private StaticText segmentAlertCountHeader = StaticText.buildStaticTextForHeader(SEGMENT_ALERTS_COUNT,
        AlvotoConfig.getLocalized("alvoto.arm.label.segmentAlertCount", "Alerts"));
    /**
     * The four percent headers share the fallback "% Total" but each has its own localization key,
     * so they can be relabeled separately.
     */
    private StaticText percentTotalScoreHeader = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_SCORE,
        AlvotoConfig.getLocalized("alvoto.arm.label.percentTotalScore", "% Total"));
    private StaticText percentTotalDevicesHeader = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_DEVICES,
        AlvotoConfig.getLocalized("alvoto.arm.label.percentTotalDevices", "% Total"));
    private StaticText percentTotalUsersHeader = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_USERS,
        AlvotoConfig.getLocalized("alvoto.arm.label.percentTotalUsers", "% Total"));
    private StaticText percentTotalAlertsHeader = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_ALERTS,
        AlvotoConfig.getLocalized("alvoto.arm.label.percentAlerts", "% Total"));

    /**
     * Each summary variable reads the matching total field. Because that total comes from an
     * uncorrelated subquery, it is the same on every row. The footer displays it through the
     * matching *_SUMMARY field.
     */
    public static final ReportVariable SUMMARY_TOTAL_COUNT = new ReportVariable("SummaryTotalCount",
           Integer.class, ReportVariable.NOTHING, TOTAL_COUNT);
   public static final ReportVariable SUMMARY_TOTAL_DEVICES = new ReportVariable("SummaryTotalDevices",
           Integer.class, ReportVariable.NOTHING, TOTAL_SEGMENT_DISTINCT_DEVICES);
   public static final ReportVariable SUMMARY_TOTAL_USERS = new ReportVariable("SummaryTotalUsers",
           Integer.class, ReportVariable.NOTHING, TOTAL_SEGMENT_DISTINCT_USERS);
   public static final ReportVariable SUMMARY_TOTAL_ALERTS = new ReportVariable("SummaryTotalAlerts",
           Integer.class, ReportVariable.NOTHING, TOTAL_ALERTS);

    /**
     * Uses the current locale's percent style. The constructor fixes it to exactly two fraction
     * digits before anything is formatted.
     */
    private NumberFormat percentLocaleFormat = NumberFormat.getPercentInstance(AlvotoLocale.getCurrentLocale());
    /**
     * Holds format(1): the percent instance multiplies by 100, so in an English locale this is
     * "100.00%". Every percent footer shows it.
     */
    private String percentString;

    /**
     * Given the same width as its detail column so the footer cell lines up under the counts.
     */
    public static final ReportField TOTAL_COUNT_SUMMARY = ReportField.buildReportFieldForVariable(
        SUMMARY_TOTAL_COUNT, SEGMENT_COUNT.getWidth());
    /**
     * Built in the constructor rather than here because it needs percentString, which depends on
     * the format settings applied there.
     */
    private StaticText percentScoreSummary;

    public static final ReportField TOTAL_DEVICES_SUMMARY = ReportField.buildReportFieldForVariable(
        SUMMARY_TOTAL_DEVICES, SEGMENT_DISTINCT_DEVICES.getWidth());
    private StaticText percentDevicesSummary;

    public static final ReportField TOTAL_USERS_SUMMARY = ReportField.buildReportFieldForVariable(
        SUMMARY_TOTAL_USERS, SEGMENT_DISTINCT_USERS.getWidth());
    private StaticText percentUsersSummary;

    public static final ReportField TOTAL_ALERTS_SUMMARY = ReportField.buildReportFieldForVariable(
        SUMMARY_TOTAL_ALERTS, SEGMENT_ALERTS_COUNT.getWidth());
    private StaticText percentAlertsSummary;





    /**
     * Set by initialize(); moveFirst() runs the query through it.
     */
    protected VCryptDataAccessMgr dataAccessMgr;
    /**
     * Maps request parameter names to database columns. The condition builders look up "fromDate"
     * and "userId" here.
     */
    protected Map paramAttributeMap;
    /**
     * Iterator over raw rows, each an Object[] as buildNextResultObject expects. It is null until
     * moveFirst() runs.
     */
    protected Iterator results;
    protected AlvotoDBQuery dbQuery;
    /**
     * Registry of sortable aliases, keyed and valued by field name. handleSort drops any sort
     * request whose name is not registered here.
     */
    protected Map fieldsForSorting;
    /**
     * Comma-separated SQL fragments that addSelectedField grows one grouping field at a time,
     * starting empty in setUpFields.
     */
    protected String groupByFields;
    protected String innerSelectFields;
    protected String outerSelectFields;
    /**
     * The detail, header and footer lists share one order. Entry i of each belongs to the same
     * report column.
     */
    protected List selectedFields;
    protected List headerFields;
    protected List summaryFields;
    protected AggregateSessionReportResult currentResult;
    protected AggregateSessionReportResult.Factory resultFactory;

    protected String httpQueryString;
    /**
     * Footer cell placed under the first grouping column, holding the localized "Total" label.
     */
    StaticText totalStaticText;

    static{
        // Right-aligns the shared numeric fields once per class load. The percent summary cells
        // are per-instance StaticText objects, so they are aligned in the constructor instead.
        SEGMENT_COUNT.setHorizontalAlignment("Right");
        PERCENT_TOTAL_SCORE.setHorizontalAlignment("Right");
        SEGMENT_DISTINCT_DEVICES.setHorizontalAlignment("Right");
        PERCENT_TOTAL_DEVICES.setHorizontalAlignment("Right");
        SEGMENT_DISTINCT_USERS.setHorizontalAlignment("Right");
        PERCENT_TOTAL_USERS.setHorizontalAlignment("Right");
        SEGMENT_ALERTS_COUNT.setHorizontalAlignment("Right");
        PERCENT_TOTAL_ALERTS.setHorizontalAlignment("Right");
        TOTAL_COUNT_SUMMARY.setHorizontalAlignment("Right");
        TOTAL_DEVICES_SUMMARY.setHorizontalAlignment("Right");
        TOTAL_USERS_SUMMARY.setHorizontalAlignment("Right");
        TOTAL_ALERTS_SUMMARY.setHorizontalAlignment("Right");


    }


    /**
     * Joins a date-range condition and a user-group condition into one where clause. It returns an
     * empty string when neither builder produces text. Both builders receive aQuery, and the
     * columns are read from aParamMap under "fromDate" and "userId".
     */
    public static String buildConditionString(QueryParameters parameters, Map aParamMap, AlvotoDBQuery aQuery ) {
        String betweenDates = appendCondition("", parameters.buildBetweenDateString( "fromDate", "toDate",
                (String)aParamMap.get("fromDate"), aQuery) );
        String conditionString = appendCondition(betweenDates, parameters.buildCompareUserGroupString( "groupId",
                (String)aParamMap.get("userId"), aQuery));
        return conditionString;
    }

    /**
     * For example, appendCondition("", "a=1") gives " where a=1 \n", and appending "b=2" to that
     * gives " where a=1 \n\t and b=2 \n". An empty nextCondition returns the existing string
     * unchanged, even if it is empty.
     */
    public static String appendCondition(String existingConditionString, String nextCondition ) {
        if( StringUtil.isEmpty(nextCondition)) {
            return existingConditionString;
        } else if( StringUtil.isEmpty(existingConditionString)) {
            return " where " + nextCondition + " \n";
        } else {
            return existingConditionString + "\t and " + nextCondition + " \n";
        }
    }


    /**
     * The step order matters. Fields must exist before buildQuery, which sorts by the registered
     * aliases. The parameter map must be filled before the condition string reads it. The query
     * must be built before moveFirst runs it. Overridden hooks run before the subclass constructor
     * body, so subclass fields are not yet set when they execute.
     */
    public AbstractAggregateSessionReport(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) throws Exception {
        percentLocaleFormat.setMinimumFractionDigits(2);
        percentLocaleFormat.setMaximumFractionDigits(2);
        // With two fraction digits set, formatting 1 yields a full-range label such as "100.00%".
        percentString = percentLocaleFormat.format(1);


        percentScoreSummary = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_SCORE, percentString);
        percentDevicesSummary = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_DEVICES, percentString);
        percentUsersSummary = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_USERS, percentString);
        percentAlertsSummary = StaticText.buildStaticTextForHeader(PERCENT_TOTAL_ALERTS, percentString);


        // Created before the hooks run, because setUpFields and setUpParamAttributeMap write into
        // these maps.
        paramAttributeMap = new HashMap();
        fieldsForSorting = new HashMap(11);

        percentScoreSummary.setHorizontalAlignment("Right");
        percentDevicesSummary.setHorizontalAlignment("Right");
        percentUsersSummary.setHorizontalAlignment("Right");
        percentAlertsSummary.setHorizontalAlignment("Right");


        initialize();
        hook( parameters, fromIndex, totalRecords, sortList );

        // Must come before buildQuery. It fills fieldsForSorting and the select and group-by
        // fragments that the SQL is built from.
        setUpFields( parameters );

        setUpParamAttributeMap();

        // build query
        buildQuery( parameters, fromIndex, totalRecords, sortList );
        // Built after the query so that setUpHttpLinks, called next, can use the finished
        // httpQueryString.
        httpQueryString = buildHTTPQueryString( parameters );
        setUpHttpLinks( parameters );

        // Move to first result, but don't load first record yet.
        moveFirst();

    }




    ///////////////////////////////////////////////////////////////
    //  By default, this class uses a Data Access Manager to
    //  connect to the database.  Override this method if you
    //  want to connect to the database in some other way.
    //////////////////////////////////////////////////////////////
    protected void initialize() throws AlvotoDBException{
        // A new initializer is created for each report instance. Overriding initialize() is the
        // way to use a different connection.
        dataAccessMgr = (new VCryptDataAccessMgrInitializer()).getDataManager();
    }

        
    ///////////////////////////////////////////////////////////////
    //  Call hook() during constructor before performing field
    //  setup and query building.  Override this method if you
    //  would like to hook in additional capabilities
    //////////////////////////////////////////////////////////////
    protected void hook( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList ) {
    }
    /**
     * Empty by default. It is called after httpQueryString is built, so an override can use that
     * string.
     */
    protected void setUpHttpLinks( QueryParameters parameters ) {
    }


    /**
     * Resets the SQL fragments and rebuilds the three aligned lists. Grouping columns come first,
     * then the enabled count and percent pairs, always in the order sessions, devices, users,
     * alerts.
     */
    protected void setUpFields( QueryParameters parameters ) {
        groupByFields = "";
        innerSelectFields = "";
        outerSelectFields = "";
        // A copy, so the count fields appended below do not change the list the subclass returned.
        selectedFields = new ArrayList(selectFields(parameters));
        // An empty selection falls back to the subclass defaults.
        if( selectedFields == null || selectedFields.isEmpty() ) {
            selectedFields = new ArrayList(getDefaultFieldsToInclude());
        }
        headerFields = new ArrayList();
        summaryFields = new ArrayList();
        boolean atLeastOne = false;
        for( Iterator iter = selectedFields.iterator(); iter.hasNext(); ){
            ReportField each = (ReportField)iter.next();
            headerFields.add(getHeaderForDetailField(each));
            // Only the first grouping column's footer shows "Total". The rest get a
            // non-breaking-space cell so the footer keeps one cell per column.
            if (atLeastOne) {
                StaticText blank =StaticText.buildStaticTextForHeader(each, "&nbsp;");

                summaryFields.add(blank);
            }
            else {
                 totalStaticText = StaticText.buildStaticTextForHeader(each, AlvotoConfig.getLocalized("alvoto.arm.label.total", "Total"));

                summaryFields.add(totalStaticText);


            }

            // addSelectedField returns true, so from the second field on this branch adds commas
            // and blank footers. An override that returned false would repeat the "Total" label
            // and drop commas.
            atLeastOne = addSelectedField(each, atLeastOne);
        }

        // Each summary block is on unless the caller already set its flag, so by default all four
        // count and percent pairs appear.
        parameters.setParameterIfUnset("REP_SHOW_SESSIONS_SUMMARY",Boolean.TRUE);
        parameters.setParameterIfUnset("REP_SHOW_DEVICES_SUMMARY",Boolean.TRUE);
        parameters.setParameterIfUnset("REP_SHOW_USERS_SUMMARY",Boolean.TRUE);
        parameters.setParameterIfUnset("REP_SHOW_ALERTS_SUMMARY",Boolean.TRUE);

        // Each block appends to all three lists in the same order, keeping them aligned. Only the
        // count column becomes sortable, not its percent.
        if(parameters.getParameterAsBoolean("REP_SHOW_SESSIONS_SUMMARY")) {

            makeFieldAvailableForSorting(SEGMENT_COUNT);
            selectedFields.add(SEGMENT_COUNT);
            selectedFields.add(PERCENT_TOTAL_SCORE);
            headerFields.add(segmentCountHeader);
            headerFields.add(percentTotalScoreHeader);
            summaryFields.add(TOTAL_COUNT_SUMMARY);
            summaryFields.add(percentScoreSummary);
        }

        if(parameters.getParameterAsBoolean("REP_SHOW_DEVICES_SUMMARY")) {
            makeFieldAvailableForSorting(SEGMENT_DISTINCT_DEVICES);
            selectedFields.add(SEGMENT_DISTINCT_DEVICES);
            selectedFields.add(PERCENT_TOTAL_DEVICES);
            headerFields.add(segmentDistinctDevicesHeader);
            headerFields.add(percentTotalDevicesHeader);
            summaryFields.add(TOTAL_DEVICES_SUMMARY);
            summaryFields.add(percentDevicesSummary);
        }


        if(parameters.getParameterAsBoolean("REP_SHOW_USERS_SUMMARY")) {
            makeFieldAvailableForSorting(SEGMENT_DISTINCT_USERS);
            selectedFields.add(SEGMENT_DISTINCT_USERS);
            selectedFields.add(PERCENT_TOTAL_USERS);
            headerFields.add(segmentDistinctUsersHeader);
            headerFields.add(percentTotalUsersHeader);
            summaryFields.add(TOTAL_USERS_SUMMARY);
            summaryFields.add(percentUsersSummary);
        }

        if(parameters.getParameterAsBoolean("REP_SHOW_ALERTS_SUMMARY")) {
            makeFieldAvailableForSorting(SEGMENT_ALERTS_COUNT);
            selectedFields.add(SEGMENT_ALERTS_COUNT);
            selectedFields.add(PERCENT_TOTAL_ALERTS);
            headerFields.add(segmentAlertCountHeader);
            headerFields.add(percentTotalAlertsHeader);
            summaryFields.add(TOTAL_ALERTS_SUMMARY);
            summaryFields.add(percentAlertsSummary);
        }

        // The factory gets the final list. Each SQL row has the same length, with each subquery
        // total sitting in the slot where this list has the percent field. For example, grouping
        // [g] with sessions and devices gives fields [g, segmentCount, percentTotalScore,
        // segmentDistinctDevices, percentTotalDevices] and rows [g, seg, total_count, dev,
        // total_devices].
        resultFactory = createFactory(selectedFields);

    }

    ///////////////////////////////////////////////////////////////
    //  Call addSelectedField() for any field selected by user.
    //  Override this method if you want to perform additional tasks
    //  for each selected field.
    //////////////////////////////////////////////////////////////
    protected boolean addSelectedField( ReportField field, boolean haveAtLeastOneAlready ) {

        // Grouping columns are sortable too, by their alias.
        makeFieldAvailableForSorting(field);
        String commaIfNeeded = haveAtLeastOneAlready ? ", " : "";

        // For a first field with column c1 and name n1 and a second with c2 and n2, this produces
        // group by "c1, c2", inner select "c1 n1, c2 n2" and outer select "n1, n2". The outer
        // query only sees the inner aliases.
        groupByFields += commaIfNeeded + field.getDatabaseField();
        innerSelectFields += commaIfNeeded + field.getDatabaseField() + " " + field.getName();
        outerSelectFields += commaIfNeeded + field.getName();

        return true;
    }


    ///////////////////////////////////////////////////////////////
    //  Call makeFieldAvailableForSorting() if you want the user
    //  to be able to sort on the specified field.
    //  Override this method if you want to perform additional tasks
    //  for each sortable field.
    //////////////////////////////////////////////////////////////
    protected void makeFieldAvailableForSorting( ReportField field ) {
        // The value is the alias rather than the database column because ORDER BY applies to the
        // outer query, where only aliases exist.
        fieldsForSorting.put(field.getName(), field.getName());
    }


    ///////////////////////////////////////////////////////////////
    //  Return a list of the fields selected by the user in the
    //  parameter screen. If the user did not select any fields
    //  for the report, return an empty list, and then setUpFields()
    //  will call getDefaultFieldsToInclude() to build the list.
    //////////////////////////////////////////////////////////////
    protected abstract List selectFields( QueryParameters parameters );


    ///////////////////////////////////////////////////////////////
    //  Return a header to be displayed on the detail section of
    //  the report for the specified field.
    //////////////////////////////////////////////////////////////
    protected abstract AbstractField getHeaderForDetailField( AbstractField field );


    /**
     * A null flag counts as not selected, so the field is added only when the flag is true.
     */
    protected void addFieldIfSelectedIntoList( ReportField reportField, Boolean fieldIncludeFlag, List list ){
        if (null != fieldIncludeFlag && fieldIncludeFlag) {
            list.add( reportField);
        }
    }


    /**
     * The summary variables are registered here so the footer's *_SUMMARY fields can resolve them.
     * The footer cells appear only for the counts that setUpFields enabled.
     */
    public ReportTemplate buildReportTemplate(){
        ReportTemplate template = new ReportTemplate();
        template.getDetailSection().setFields(selectedFields);
        template.getColumnHeaderSection().setFields(headerFields);
        template.getColumnFooterSection().setFields(summaryFields);
        template.getVariables().add(SUMMARY_TOTAL_COUNT);
        template.getVariables().add(SUMMARY_TOTAL_DEVICES);
        template.getVariables().add(SUMMARY_TOTAL_USERS);
        template.getVariables().add(SUMMARY_TOTAL_ALERTS);

        return template;
    }


    /**
     * Returns the live list, including the appended count and percent fields, not a copy.
     */
    public List getSelectedFields() {
        return selectedFields;
    }

    protected abstract List getDefaultFieldsToInclude();

    protected abstract AggregateSessionReportResult.Factory createFactory( List selectedFields );

    /**
     * Build up the parameter to attribute map.  Override this if you want to change the sort order of your
     * input params, and if you want to display additional report fields.
     */
    protected void setUpParamAttributeMap() {
        // createDate, fromDate and toDate all point at the same creation-time column. The static
        // buildConditionString reads the "fromDate" entry for the date range and the "userId"
        // entry for the group comparison.
        paramAttributeMap.put("userId", getUserIdField());
        paramAttributeMap.put("createDate", getCreateTimeField());
        paramAttributeMap.put("fromDate", getCreateTimeField());
        paramAttributeMap.put("toDate", getCreateTimeField());
    }

    /**
     * Each of these column getters is wrapped in count(distinct …), both per group and in the
     * total subqueries.
     */
    protected abstract String getRequestIdField();

    protected abstract String getUserIdField();

    protected abstract String getDeviceIdField();

    protected abstract String getCreateTimeField();

    protected abstract String getAlertIdField();

    /**
     * Adds ORDER BY terms in list order, skipping entries whose name is empty or missing from
     * paramAttrMap. The default sort is added last unless the list already used it, so it acts as
     * a tie-breaker. A null list uses only the default, and a null list with no default adds
     * nothing. For example, [segmentCount asc] with default segmentDistinctUsers desc orders by
     * segmentCount asc, then segmentDistinctUsers desc.
     */
    protected void handleSort( Map paramAttrMap, List sortList, AlvotoDBQuery dbQuery, SortObject defaultSort) {
        if( sortList == null && defaultSort != null ) {
            sortList = new ArrayList();
        } else if (sortList == null) {
            return;
        }
        boolean addedDefaultSort = false;
        for( Iterator iter = sortList.iterator(); iter.hasNext();) {
            SortObject sortObject = (SortObject)iter.next();
            if( StringUtil.isEmpty(sortObject.getAttrName())) {
                continue;
            }
            String fieldName = (String)paramAttrMap.get(sortObject.getAttrName());
            if( StringUtil.isEmpty(fieldName)) {
                continue;
            }
            dbQuery.addOrderBy( fieldName, sortObject.getIsAscending() );
            if( defaultSort != null && sortObject.getAttrName().equals(defaultSort.getAttrName())) {
                addedDefaultSort = true;
            }
        }
        if( !addedDefaultSort && defaultSort != null ) {
            String fieldName = (String)paramAttrMap.get(defaultSort.getAttrName());
            // If the default's alias was never registered, for example because the users summary
            // is turned off, no default ordering is added.
            if( !StringUtil.isEmpty(fieldName)) {
                dbQuery.addOrderBy( fieldName, defaultSort.getIsAscending() );
            }
        }
    }


    /**
     * Returns the row built by the last successful nextRecord(). It is null before the first call.
     */
    public Object getCurrentRecord() {
        return currentResult;
    }

    /**
     * Returns false when the query has not run or no rows remain. A row that fails to convert is
     * logged and also reported as false, so callers that stop on false read no further rows.
     */
    public boolean nextRecord() {
        if( results == null ) {
            return false;
        }
        if( !results.hasNext() ) {
            return false;
        }

        try {
            currentResult = buildNextResultObject();
            return true;
        } catch (Exception ex) {
            LOGGER.error("Error retrieving next record", ex);
            return false;
        }
    }

    /**
     * Execute the query and set iterator to the first record.
     * @throws Exception Unable to execute query.
     */
    public void moveFirst() throws Exception {
        // Each call runs the query again and replaces the iterator. currentResult keeps its last
        // value until nextRecord() is called.
        results = dataAccessMgr.executeRawSQLQuery(dbQuery).iterator();
    }


    /**
     * A fresh query object is created first because handleSort and the condition builders both
     * receive it. The default order is by distinct users, descending.
     */
    public void buildQuery( QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList ) {

        dbQuery = new AlvotoDBQuery();

        SortObject defaultSort = new SortObject(SEGMENT_DISTINCT_USERS.getName(), false);
        handleSort( fieldsForSorting,  sortList, dbQuery, defaultSort );
        // Null paging arguments leave the query's own start index and row limit untouched.
        if( fromIndex != null ) {
            dbQuery.setFromIndex(fromIndex.intValue());
        }
        if( totalRecords != null ) {
            dbQuery.setMaxRows(totalRecords.intValue());
        }

        String conditionString = buildConditionString( parameters );
        dbQuery.setQueryString(buildSQLString(conditionString));
    }

    ///////////////////////////////////////////////////////////////
    //  Override this if you need to build a different condition
    //  string based on the query parameters.
    //////////////////////////////////////////////////////////////
    protected String buildConditionString( QueryParameters parameters ) {
        // Reads the instance's paramAttributeMap and dbQuery, so this must run after both are set,
        // as buildQuery arranges.
        return buildConditionString(parameters, paramAttributeMap, dbQuery);
    }

    /**
     * Each present parameter adds "&name=value" with the value URL-encoded. For example, only
     * groupId "g1" gives "&groupId=g1", and no parameters gives an empty string.
     */
    protected String buildHTTPQueryString( QueryParameters parameters ) {
        StringBuffer sb = new StringBuffer();
        if( parameters.getParameterAsDate("fromDate") != null ) {
            sb.append("&").append("fromDate").append("=").append( AlvotoUtil.urlEncode(DateUtil.getFormattedDate(parameters.getParameterAsDate("fromDate"))));
        }
        if( parameters.getParameterAsDate("toDate") != null ) {
            sb.append("&").append("toDate").append("=").append( AlvotoUtil.urlEncode(DateUtil.getFormattedDate(parameters.getParameterAsDate("toDate"))));
        }
        if( parameters.getParameter("groupId") != null ) {
            sb.append("&").append("groupId").append("=").append( AlvotoUtil.urlEncode(parameters.getParameter("groupId")));
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////
    //  Override this if you want to create a different object for
    //  each row returned from the database.
    //////////////////////////////////////////////////////////////
    protected AggregateSessionReportResult buildNextResultObject() {
        // Each raw row must be an Object[] in the column order of the outer select built by
        // buildSQLString.
        return resultFactory.create((Object[])results.next());
    }



    /**
     * These getters are what buildSQLString reads, so overriding them changes the generated SQL
     * without touching the fields.
     */
    protected String getGroupByFields() {
        return groupByFields;
    }

    protected String getInnerSelectFields() {
        return innerSelectFields;
    }

    protected String getOuterSelectFields() {
        return outerSelectFields;
    }


    protected abstract String getFromClause();

    /**
     * The inner query groups by the selected columns and always computes all four distinct counts.
     * The outer query passes the grouping aliases through and adds, for each enabled count, the
     * count alias and an uncorrelated subquery giving the total over the same from clause and
     * conditions. Each subquery is run with no grouping.
     */
    protected String buildSQLString( String conditionString ) {
        String outerSelectFields = getOuterSelectFields();
        String fromClause = getFromClause();
        String innerSelectFields = getInnerSelectFields();
        String groupByFields = getGroupByFields();

        String selectSessionsClause =
            !selectedFields.contains(SEGMENT_COUNT) ? "" :
                "\t"+SEGMENT_COUNT.getName()+", (select count(distinct "+getRequestIdField() +")  \n"+
                "\t\tfrom "+fromClause+"\n"+
                "\t\t"+conditionString+"\n"+
                "\t) "+TOTAL_COUNT.getDatabaseField()+" ";

        // The separator stays a tab until some clause is produced. The first clause that appears
        // opens with the tab and later ones open with ", ". For example, with only devices and
        // alerts, the devices clause starts with a tab and the alerts clause with ", ".
        String separator = selectSessionsClause.length() == 0 ? "\t" : ", ";

        String selectDevicesClause =
            !selectedFields.contains(SEGMENT_DISTINCT_DEVICES) ? "" :
                separator+SEGMENT_DISTINCT_DEVICES.getName()+", (select count(distinct "+getDeviceIdField()+")  \n"+
                "\t\tfrom "+fromClause+"\n"+
                "\t\t"+conditionString+"\n"+
                "\t) "+ TOTAL_SEGMENT_DISTINCT_DEVICES.getDatabaseField()+" ";

        separator = selectDevicesClause.length() == 0 ? separator : ", ";

        String selectUsersClause =
            !selectedFields.contains(SEGMENT_DISTINCT_USERS) ? "" :
                separator+SEGMENT_DISTINCT_USERS.getName()+", (select count(distinct "+getUserIdField()+")  \n"+
                "\t\tfrom "+fromClause+"\n"+
                "\t\t"+conditionString+"\n"+

                "\t) "+TOTAL_SEGMENT_DISTINCT_USERS.getDatabaseField()+" ";

        separator = selectUsersClause.length() == 0 ? separator : ", ";

        String selectAlertsClause =
            !selectedFields.contains(SEGMENT_ALERTS_COUNT) ? "" :
                separator+SEGMENT_ALERTS_COUNT.getName()+", (select count(distinct "+getAlertIdField()+")  \n"+
                "\t\tfrom "+fromClause+"\n"+
                "\t\t"+conditionString+"\n"+

                "\t) "+TOTAL_ALERTS.getDatabaseField()+" ";

        // The outer select lists the grouping aliases first, then the chosen count and total
        // pairs, matching the order of selectedFields with totals where the percent fields sit.
        String sql =
            "select "+outerSelectFields+", \n"+
            "\t"+ selectSessionsClause +
                    selectDevicesClause +
                    selectUsersClause +
                    selectAlertsClause +
                "from (\n"+
            "\tselect "+innerSelectFields+", \n"+
            "\t\tcount(distinct "+getRequestIdField()+") "+SEGMENT_COUNT.getName()+
            ", count(distinct "+getDeviceIdField()+") "+SEGMENT_DISTINCT_DEVICES.getName()+", \n"+
            "\t\tcount(distinct "+getUserIdField()+") "+SEGMENT_DISTINCT_USERS.getName()+
            ", count(distinct "+getAlertIdField()+") "+SEGMENT_ALERTS_COUNT.getName()+" \n"+
            "\tfrom "+fromClause+"\n"+
            "\t"+conditionString+"\n"+
            "\tgroup by "+groupByFields+"\n"+
            ") temp\n";
        System.out.println(sql);
        return sql;
    }


    /**
     * These setters replace the stored object only. headerFields, already filled in the
     * constructor, keeps the object that was current at that time.
     */
    public void setSegmentCountHeader(StaticText segmentCountHeader) {
        this.segmentCountHeader = segmentCountHeader;
    }


    public StaticText getSegmentCountHeader() {
        return segmentCountHeader;
    }


    public void setSegmentDistinctDevicesHeader(StaticText segmentDistinctDevicesHeader) {
        this.segmentDistinctDevicesHeader = segmentDistinctDevicesHeader;
    }


    public StaticText getSegmentDistinctDevicesHeader() {
        return segmentDistinctDevicesHeader;
    }


    public void setSegmentDistinctUsersHeader(StaticText segmentDistinctUsersHeader) {
        this.segmentDistinctUsersHeader = segmentDistinctUsersHeader;
    }


    public StaticText getSegmentDistinctUsersHeader() {
        return segmentDistinctUsersHeader;
    }


    public void setSegmentAlertCountHeader(StaticText segmentAlertCountHeader) {
        this.segmentAlertCountHeader = segmentAlertCountHeader;
    }


    public StaticText getSegmentAlertCountHeader() {
        return segmentAlertCountHeader;
    }


    public void setPercentTotalScoreHeader(StaticText percentTotalScoreHeader) {
        this.percentTotalScoreHeader = percentTotalScoreHeader;
    }


    public StaticText getPercentTotalScoreHeader() {
        return percentTotalScoreHeader;
    }


    public void setPercentTotalDevicesHeader(StaticText percentTotalDevicesHeader) {
        this.percentTotalDevicesHeader = percentTotalDevicesHeader;
    }


    public StaticText getPercentTotalDevicesHeader() {
        return percentTotalDevicesHeader;
    }


    public void setPercentTotalUsersHeader(StaticText percentTotalUsersHeader) {
        this.percentTotalUsersHeader = percentTotalUsersHeader;
    }


    public StaticText getPercentTotalUsersHeader() {
        return percentTotalUsersHeader;
    }


    public void setPercentTotalAlertsHeader(StaticText percentTotalAlertsHeader){
        this.percentTotalAlertsHeader = percentTotalAlertsHeader;
    }


    public StaticText getPercentTotalAlertsHeader() {
        return percentTotalAlertsHeader;
    }

    /**
     * As with the headers, the footer list keeps the summary cell created in the constructor.
     * Replacing it here does not change the template built from summaryFields.
     */
    public void setPercentScoreSummary(StaticText percentScoreSummary) {
        this.percentScoreSummary = percentScoreSummary;
    }

    public StaticText getPercentScoreSummary() {
        return percentScoreSummary;
    }


    public void setPercentDevicesSummary(StaticText percentDevicesSummary) {
        this.percentDevicesSummary = percentDevicesSummary;
    }

    public StaticText getPercentDevicesSummary() {
        return percentDevicesSummary;
    }

    public void setPercentUsersSummary(StaticText percentUsersSummary) {
        this.percentUsersSummary = percentUsersSummary;
    }

    public StaticText getPercentUsersSummary() {
        return percentUsersSummary;
    }


    public void setPercentAlertsSummary(StaticText percentAlertsSummary) {
        this.percentAlertsSummary = percentAlertsSummary;
    }

    public StaticText getPercentAlertsSummary() {
        return percentAlertsSummary;
    }

}
