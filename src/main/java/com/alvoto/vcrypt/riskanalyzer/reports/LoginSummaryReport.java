package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AggregateQueryDataSource;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.riskanalyzer.dashboard.MonitorDataQueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that builds a datasource for a login summary item, which contains summary
 * level information about the different login-statuses that occurred.
 */
public class LoginSummaryReport {
    /**
     * These names link the values in the datasource to the template fields built in buildTemplate.
     */
    private static final String LABEL_FIELD_NAME = "label";
    private static final String RESULT_FIELD_NAME = "result";

    /**
     * This value is shown for a row whose aggregate query returns nothing.
     */
    private static final Object DEFAULT_VALUE = new Integer(0);

    public LoginSummaryReport() {
    }

    /**
     * Builds one labelled row per count. Each row is its own sum query over VMonitorData, and all
     * of them go through the same query builder and parameters.
     */
    public ReportDataSource buildDataSource(QueryParameters parameters) throws Exception {
        MonitorDataQueryBuilder queryBuilder = new MonitorDataQueryBuilder("vmd");
        // The success status is passed as a string, because the data-point overload compares
        // vmd.dataValue against a string.
        String successStatus = String.valueOf(UserDefEnum.getElementValue("auth.status.enum", "success"));

        //build aggregate query datasource for the summary, rows for sessions, successful and unsuccessful logins
        AggregateQueryDataSource dataSource = new AggregateQueryDataSource(LABEL_FIELD_NAME, RESULT_FIELD_NAME);
        AlvotoDBQuery query = buildQuery(parameters, "AuthStatusNoFingerprint", queryBuilder);
        if(query != null) {
            dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.sessions", "Sessions"), query, DEFAULT_VALUE);
        }
        // The successful and unsuccessful rows use the same success value and differ only in the
        // operator passed, 1 or 2.
        query = buildQuery(parameters, "AuthStatusNoFingerprint", successStatus, 1, queryBuilder);
        if(query != null) {
            dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.successfulLogins", "Successful Logins"), query, DEFAULT_VALUE);
        }
        query = buildQuery(parameters, "AuthStatusNoFingerprint", successStatus, 2, queryBuilder);
        if(query != null) {
            dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.unsuccessfulLogins", "Unsuccessful Logins"), query, DEFAULT_VALUE);
        }

        //build query for number of blocked logins
        query = buildQuery(parameters, "AuthStatusNoFingerprint", queryBuilder);
        // Blocked logins are the session query narrowed to the data values listed for
        // logins_block. If that list comes back empty, the filter gets an empty list.
        query.addInList("vmd.dataValue", 11, this.getBlockAuthStatuses());
        if(query != null) {
            dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.blockedLogins", "Blocked Logins"), query, DEFAULT_VALUE);
        }

        //build the aggregate subqueries for number of successful and unsuccessful challenges
        boolean useKba = AlvotoConfig.getBoolean("alvoto.kba.active", false);
        if(useKba) {
            query = buildQuery(parameters, "ChallengeMonitor", successStatus, 1, queryBuilder);
            if(query != null) {
                dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.successfulChallenges", "Successful Challenges"), query, DEFAULT_VALUE);
            }
            query = buildQuery(parameters, "ChallengeMonitor", successStatus, 2, queryBuilder);
            if(query != null) {
                dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.unsuccessfulChallenges", "Unsuccessful Challenges"), query, DEFAULT_VALUE);
            }
        }

        //build the aggregate subqueries for number of alerts
        query = buildQuery(parameters, "AlertNoFingerprint", queryBuilder);
        if(query != null) {
            dataSource.addAggregateQuery(AlvotoConfig.getLocalized("alvoto.arm.label.alerts", "Alerts"), query, DEFAULT_VALUE);
        }

        return dataSource;
    }

    /**
     * Two columns. The label is left aligned, and the total and its header are right aligned.
     */
    public ReportTemplate buildTemplate() {
        //build the template, with columns "Item Name" and "Total"
        ReportField item = ReportField.buildReportFieldForProperty(LABEL_FIELD_NAME, String.class, 1, null);
        item.setHorizontalAlignment("Left");

        ReportField total = ReportField.buildReportFieldForProperty(RESULT_FIELD_NAME, String.class, 1, null);
        total.setHorizontalAlignment("Right");

        StaticText itemHeader = StaticText.buildStaticTextForHeader(
                item,
                AlvotoConfig.getLocalized("alvoto.arm.label.itemName", "Item Name"));
        StaticText totalHeader = StaticText.buildStaticTextForHeader(
                total,
                AlvotoConfig.getLocalized("alvoto.arm.label.total", "Total"));
        totalHeader.setHorizontalAlignment("Right");

        ReportTemplate template = new ReportTemplate();
        template.getColumnHeaderSection().getFields().add(itemHeader);
        template.getColumnHeaderSection().getFields().add(totalHeader);

        template.getDetailSection().getFields().add(item);
        template.getDetailSection().getFields().add(total);

        return template;
    }

    /**
     * Builds a query object to be used for building the results.
     *
     * @param parameters query parameters used for building the query.
     * @param interceptorName name of the interceptor to query on
     * @return query object to be used for building the query.
     */
    AlvotoDBQuery buildQuery(QueryParameters parameters, String interceptorName, MonitorDataQueryBuilder queryBuilder) {
        AlvotoDBQuery query = new AlvotoDBQuery();
        // Sums the pre-aggregated counts rather than counting rows, so each monitor data row may
        // stand for many events.
        query.setQueryString("select sum(vmd.count) from VMonitorData vmd");
        // The interceptor name is resolved to its numeric monitor type through
        // monitor.interceptors.enum.
        Integer type = new Integer(UserDefEnum.getElementValue("monitor.interceptors.enum", interceptorName));
        query.addCompare("vmd.monitorType", 1, type);
        // The shared builder adds the filters that come from the request parameters.
        queryBuilder.buildMonitorDataQuery(parameters, query, false);
        return query;
    }

    /**
     * Builds a query object to be used for building the results.
     *
     * @param parameters query parameters used for building the query.
     * @param interceptorName name of the interceptor to query on
     * @param dataPoint data point for the given interceptor
     * @param operator operator used to compare dataValue
     *
     * @return query object to be used for building the query.
     */
    AlvotoDBQuery buildQuery(QueryParameters parameters, String interceptorName, String dataPoint, int operator,
                              MonitorDataQueryBuilder queryBuilder) {
        // Starts from the plain interceptor query and adds one comparison on vmd.dataValue using
        // the operator the caller gives.
        AlvotoDBQuery query = buildQuery(parameters, interceptorName, queryBuilder);
        query.addCompare("vmd.dataValue", operator, dataPoint);
        return query;
    }

    /**
     * Returns a list of the Integer representations of the dataType strings.
     *
     * @return Returns a list of the Integer representations of the dataType list.
     */
    List getBlockAuthStatuses() {
        // If the logins_block element is missing, an empty list is returned rather than null.
        UserDefEnumElement element = UserDefEnum.getElement("alvoto.dashboard.section20.enum",
                "logins_block");
        if(element == null) {
            return new ArrayList();
        }

        String dataTypeStr = element.getProperty("dataTypeList");
        String dataTypes[] = StringUtil.splitCSV(dataTypeStr);

        List result = new ArrayList(dataTypes.length);
        String dataTypeEnum = element.getProperty("dataTypeEnumId");
        // Nothing is added unless dataTypeEnumId is set and the CSV list has at least one entry.
        // Each name is then converted through that enum, in CSV order.
        if(!StringUtil.isEmpty(dataTypeEnum) && (dataTypes != null) && (dataTypes.length > 0)) {
            for(int j = 0; j < dataTypes.length; j++) {
                String elementName = dataTypes[j];
                int elementValue = UserDefEnum.getElementValue(dataTypeEnum, elementName);
                result.add(new Integer(elementValue));
            }
        }

        return result;
    }
}
