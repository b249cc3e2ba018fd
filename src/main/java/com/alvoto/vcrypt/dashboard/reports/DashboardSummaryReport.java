/*
 * Builds the summary section of the dashboard: one row per enabled element of
 * alvoto.dashboard.section30.summary.enum, each holding a label, an aggregate count from
 * MonitorDataUtil and the element's enum value as a lookup key. getReportDataSource builds these
 * rows in memory. getTrendingDataSource turns a single element into a database query that sums
 * vmd.count per time bucket of the requested interval. Both fill the shared selectedFields and
 * headerFields lists that getReportTemplate wraps, so a data source method must run before the
 * template is taken.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorDataUtil;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AlvotoDBQueryDataSource;
import com.alvoto.common.reportframework.CollectionDataSource;
import com.alvoto.common.reportframework.ObjectArrayToBeanTransformer;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IntervalTypeEnum;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * DashboardSummaryReport provides the summary for 1 dashboard section .
 *  
 */
public class DashboardSummaryReport implements DashboardAggregateReport
{

    // Lookup value corresponds to enum value
    private static final String ENUM_VALUE_LABEL_NAME = "enumValue";

    /**
     * Property read from each row bean for the item name column.
     */
    private static final String LABEL_FIELD_NAME = "label";

    /**
     * Property read from each row bean for the count column.
     */
    private static final String RESULT_FIELD_NAME = "result";

    /**
     * Static final ReportField for Label
     */
    public static final ReportField LABEL = ReportField.buildReportFieldForProperty(LABEL_FIELD_NAME, String.class, 1, null);

    /**
     * Static final ReportField for Result
     */
    public static final ReportField RESULT = ReportField.buildReportFieldForProperty(RESULT_FIELD_NAME, Integer.class, 1, null);

    /**
     * Static StaticText for Lookup key
     */
    public static final StaticText LOOKUP_KEY =StaticText.buildStaticText("lookupKey", ENUM_VALUE_LABEL_NAME, 1, 1);

    /**
     * Static final ReportField for Lookup
     */
    public static final ReportField LOOKUP_VALUE = ReportField.buildReportFieldForProperty("lookupValue", Integer.class, 1, null);

    /**
     * ReportField for Segment count
     */
    public static final ReportField SEGMENT_COUNT = ReportField.buildReportFieldForProperty("monitorCount", Integer.class,
        1, "vmd.count");

    /**
     * Used only by getTrendingDataSource, to record why it returned an empty data source.
     */
    static final Logger LOGGER = Logger.getLogger(DashboardSummaryReport.class);

    /**
     * Detail fields shared by the template and by the trending row transformer; the two data
     * source methods append to it, and getReportTemplate hands it to the detail section.
     */
    protected List selectedFields = new ArrayList();

    /**
     * Column headers, appended alongside selectedFields and handed to the template's column header
     * section.
     */
    protected List headerFields = new ArrayList();

    /**
     * Get the report datasource for the given report parameters.
     * 
     * @param parameters
     *            the report parameters
     * @param sortList
     *            the sort list
     * @return a memory-based ReportDataSource instance
     * @exception Exception
     *                the generic exception
     */
    public ReportDataSource getReportDataSource(QueryParameters parameters, List sortList) throws Exception
    {
        // Runs before any rows are computed, on the same parameters object later passed to
        // MonitorDataUtil.
        parameters.setSaveDates(false);
        setupTemplateForTabular();

        MonitorDataUtil monitorDataUtil = MonitorDataUtil.getInstance();

        // Only elements whose enabled property is true are included; sorting the values makes rows
        // appear in ascending enum value order, e.g. enabled values 30, 10, 20 yield rows for 10,
        // 20, 30.
        int aggregateResults[] = UserDefEnum.getElementValuesForProperty("alvoto.dashboard.section30.summary.enum",
            "enabled", "true");
        // Sort the elements
        Arrays.sort(aggregateResults);

        List resultList = new ArrayList(aggregateResults.length);
        for (int i = 0; i < aggregateResults.length; i++)
        {

            // An element that cannot be found for a value is skipped rather than ending the
            // report.
            UserDefEnumElement eachReportItem = UserDefEnum.getElement("alvoto.dashboard.section30.summary.enum", aggregateResults[i]);
            if (eachReportItem != null)
            {
                int monitorType = getMonitorType(eachReportItem);
                // getMonitorType returns -1 when the element names no usable monitor type; such
                // items are left out, so the list can have fewer rows than there are enabled
                // values.
                if (monitorType != -1)
                {
                    // The data type list is translated through the enum that the element itself
                    // names in dataTypeEnumId, so each item can use a different data type enum.
                    List dataValues = eachReportItem.transformPropertyListUsingOtherEnum(eachReportItem
                        .getProperty("dataTypeEnumId"), "dataTypeList");
                    List runtimes = eachReportItem.transformPropertyListUsingOtherEnum("profile.type.enum", "runtimeFilterList");
                    // One aggregate per item, computed with the same parameters for every row.
                    int eachResult = monitorDataUtil.getAggregateResult(parameters, monitorType, dataValues, runtimes);
                    String label = eachReportItem.getLocalizedProperty("label");
                    // The element's enum value is kept as the lookup value so a chosen row can be
                    // traced back to its element, which getTrendingDataSource expects as
                    // eachLookupValue.
                    resultList.add(new DashboardSummaryReportBean(label, eachResult, eachReportItem.getValue()));
                }

            }
        }

        // Rows are held in memory; an empty list gives an empty data source, not an error.
        return new CollectionDataSource(resultList);
    }

    /**
     * Setup template for tabular display
     * 
     */
    void setupTemplateForTabular()
    {
        // Setup the fields and header fields.
        selectedFields.add(LABEL);
        // Label column with its localized header.
        headerFields.add(StaticText.buildStaticTextForHeader(LABEL, AlvotoConfig.getLocalized("alvoto.arm.label.itemName",
            "Item Name")));

        selectedFields.add(RESULT);
        headerFields.add(StaticText.buildStaticTextForHeader(RESULT, AlvotoConfig.getLocalized("alvoto.arm.label.total",
            "Total")));

        // Add the lookup keys.
        selectedFields.add(LOOKUP_KEY);
        // Lookup key and value are detail fields with no headers, so they add no column headers.
        selectedFields.add(LOOKUP_VALUE);
    }

    /**
     * Setup the report template.
     * 
     * @return ReportTemplate
     */
    public ReportTemplate getReportTemplate()
    {
        // Wraps whatever the data source methods have put in selectedFields and headerFields;
        // before either has run, both sections are empty.
        ReportTemplate template = new ReportTemplate();
        template.getDetailSection().setFields(selectedFields);
        template.getColumnHeaderSection().setFields(headerFields);
        return template;
    }

    /**
     * Gets the data source containing trending information for each time segment.
     */
    public ReportDataSource getTrendingDataSource(QueryParameters parameters) throws Exception
    {
        parameters.setSaveDates(false);

        // Each guard below returns an empty data source instead of throwing, so a bad request
        // yields an empty chart.
        Integer enumValueInteger = parameters.getParameterAsInteger("eachLookupValue");
        if (enumValueInteger == null)
        {
            LOGGER.warn("getTrendingDataSource(): No value for parameter eachLookupValue");
            return new CollectionDataSource(Collections.EMPTY_LIST);
        }
        int enumValue = enumValueInteger.intValue();
        // The lookup value must be an element of the same summary enum used by
        // getReportDataSource.
        UserDefEnumElement eachReportItem = UserDefEnum.getElement("alvoto.dashboard.section30.summary.enum", enumValue);
        if (eachReportItem == null)
        {
            LOGGER.warn("getTrendingDataSource(): " + enumValue + " is not a valid element of " + "alvoto.dashboard.section30.summary.enum");
            return new CollectionDataSource(Collections.EMPTY_LIST);
        }

        int monitorType = getMonitorType(eachReportItem);
        if (monitorType == -1)
        {
            LOGGER.warn("getTrendingDataSource(): " + monitorType + " is not a valid monitor type.");
            return new CollectionDataSource(Collections.EMPTY_LIST);
        }

        List dataValues = eachReportItem.transformPropertyListUsingOtherEnum(eachReportItem.getProperty("dataTypeEnumId"),
            "dataTypeList");
        List runtimes = eachReportItem.transformPropertyListUsingOtherEnum("profile.type.enum", "runtimeFilterList");

        // Falls back to the hourly element when AGGREGATE_TYPE is absent or unusable.
        UserDefEnumElement trendingPeriod = getTrendingPeriod(parameters);

        // Adds the time and count fields to selectedFields, in the same order as the two columns
        // in the select below.
        ReportField timeField = setupFieldsForTrending(eachReportItem, trendingPeriod);

        AlvotoDBQuery query = new AlvotoDBQuery();
        // The vmd alias is required: the time field expression and SEGMENT_COUNT both refer to
        // vmd.
        query.setQueryString("select " + timeField.getDatabaseField() + ", sum(" + SEGMENT_COUNT.getDatabaseField()
            + ") from VMonitorData vmd ");
        query.addCompare("vmd.monitorType", 1, new Integer(monitorType));

        // Restricts rows by begin time against the start time MonitorDataUtil derives from the
        // parameters.
        query.addCompare("vmd.beginTime", 10, MonitorDataUtil.getInstance().getFromTime(parameters));
        // Applies the same data type and runtime filters that getAggregateResult receives for this
        // item.
        MonitorDataUtil.getInstance().applyFilters(query, dataValues, runtimes);

        // Grouping and ordering use the same time expression as the select list, one row per time
        // bucket.
        query.addGroupBy(timeField.getDatabaseField());
        query.addOrderBy(timeField.getDatabaseField(), true);

        AlvotoDBQueryDataSource dataSource = new AlvotoDBQueryDataSource(query);
        // Each result array is mapped onto selectedFields position by position, building beans
        // through the given factory.
        dataSource.transformResults(new ObjectArrayToBeanTransformer(selectedFields,
            new DashboardAggregateReportResult.DashboardAggregateReportResultFactory()));

        return dataSource;
    }

    /**
     * Sets up the fields.
     * 
     * @param eachReportItem the summary enum element being trended
     * @param trendingPeriod the trending interval enum element
     * @return the time field
     */
    ReportField setupFieldsForTrending(UserDefEnumElement eachReportItem, UserDefEnumElement trendingPeriod)
    {
        // The column is vmd plus the interval's attribute property, for example vmd.hour when that
        // property is missing.
        ReportField timeField = ReportField.buildReportFieldForProperty("time", Date.class, 1, "vmd."
            + trendingPeriod.getProperty("attribute", "hour"));
        // Final so that the anonymous Format below can capture it.
        final IntervalTypeEnum intervalType = IntervalTypeEnum.getIntervalTypeForEnumValue(trendingPeriod.getValue());
        // Values are only formatted for display; parseObject throws, so this format cannot read
        // values back.
        timeField.setFormat(new Format()
        {
            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
            {
                toAppendTo.append(intervalType.formatDate((Date) obj));
                return toAppendTo;
            }

            public Object parseObject(String source, ParsePosition pos)
            {
                throw new UnsupportedOperationException("parseObject");
            }
        });
        selectedFields.add(timeField);
        // The time header text is fixed and not localized.
        headerFields.add(StaticText.buildStaticTextForHeader(timeField, "Time"));
        selectedFields.add(SEGMENT_COUNT);
        // Header combines the item label and the interval name; an item labelled Logins on an
        // interval whose displayName is missing gives Logins / Hour.
        StaticText countHeader = StaticText.buildStaticTextForHeader(SEGMENT_COUNT, eachReportItem
            .getLocalizedProperty("label")
            + " / " + trendingPeriod.getLocalizedProperty("displayName", "Hour"));
        // The count header is set to width 2, while the time header keeps its default.
        countHeader.setWidth(2);
        headerFields.add(countHeader);
        return timeField;
    }

    /**
     * Get the trending period enum element.
     * 
     * @param parameters
     * @return the requested trending interval element, or the hourly one
     */
    public UserDefEnumElement getTrendingPeriod(QueryParameters parameters)
    {
        UserDefEnumElement trendingPeriod = null;
        String enumName = parameters.getParameter("AGGREGATE_TYPE");
        if (enumName != null)
        {
            // The parameter holds an element name, not a numeric value.
            trendingPeriod = UserDefEnum.getElement("alvoto.trending.interval.type.enum", enumName);
        }
        // An element without a dbField property is treated like an unknown name and replaced by
        // the hourly element.
        if (trendingPeriod == null || trendingPeriod.getProperty("dbField") == null)
        {
            trendingPeriod = UserDefEnum.getElement("alvoto.trending.interval.type.enum",
                "hourly");
        }
        return trendingPeriod;
    }

    /**
     * Gets the numeric monitor type as specified in the element.
     * 
     * @param eachReportItem
     * @return the monitor type, or -1 if none
     */
    int getMonitorType(UserDefEnumElement eachReportItem)
    {
        // Maps the element's monitorType property through monitor.interceptors.enum to its numeric
        // value; callers treat -1 as no monitor type.
        return eachReportItem.transformPropertyUsingOtherEnum("monitor.interceptors.enum", "monitorType");
    }

}
