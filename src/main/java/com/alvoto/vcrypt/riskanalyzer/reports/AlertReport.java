package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents report that lists every alert (in slice) and shows summary data about it
 * (end-user session) that generated the alert.
 * Alerts can be filtered by the "alertLevel" and "runtimeType" query parameters.
 */
public class AlertReport extends AbstractAggregateSessionReport {

    /**
     * Shared static fields; setUpHttpLinks puts a linked copy of ALERT_NAME in each report's
     * fields.
     */
    public static final ReportField ALERT_NAME;
    public static final ReportField RUNTIME;
    public static final ReportField ALERT_LEVEL;
    public static final ReportField ALERT_TYPE;
    /**
     * Fixed order list; AlertReportResult.Factory reads row columns in this same order, so it must
     * match the select list.
     */
    protected static final List DEFAULT_FIELDS;
    private static final Logger LOGGER = Logger.getLogger(AlertReport.class);

    static {
        ALERT_NAME = ReportField.buildReportFieldForProperty("alertName", String.class, 1, "template.alert_message");
        RUNTIME = ReportField.buildReportFieldForProperty("runtime", String.class, 1, "alert.runtime_type");
        ALERT_LEVEL = ReportField.buildReportFieldForProperty("alertLevel", String.class, 1, "alert.alert_level");
        ALERT_TYPE = ReportField.buildReportFieldForProperty("alertType", String.class, 1, "alert.alert_type");

        DEFAULT_FIELDS = Arrays.asList(new Object[]{ALERT_NAME, RUNTIME, ALERT_LEVEL,
                ALERT_TYPE});
    }

    protected Map headers;
    protected StaticText alertNameHeader;
    protected StaticText runtimeHeader;
    protected StaticText alertLevelHeader;
    protected StaticText alertTypeHeader;


    /**
     * Responsible for building all the data necessary for the given query
     *
     * @param parameters   where the user of this report specifies selection criteria for retrieval of records out of the database
     * @param fromIndex    The index at which records should start being fetched
     * @param totalRecords The maximum number of records desired
     * @param sortList     passed on to the base report
     * @throws Exception if the report cannot be built
     */
    public AlertReport(QueryParameters parameters, Integer fromIndex,
                       Integer totalRecords, List sortList) throws Exception {
        super(parameters, fromIndex, totalRecords, sortList);
    }

    /**
     * @inheritDoc
     */
    protected void hook(QueryParameters parameters, Integer fromIndex, Integer totalRecords, List sortList) {
        // Runs from the base constructor, before this class's field initializers would run, which
        // is why the map is created here rather than at declaration.
        headers = new HashMap();
        alertNameHeader = StaticText.buildStaticTextForHeader(ALERT_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.alertName", "Alert Name"));
        runtimeHeader = StaticText.buildStaticTextForHeader(RUNTIME, AlvotoConfig.getLocalized("alvoto.arm.label.runTime", "Runtime"));
        alertLevelHeader = StaticText.buildStaticTextForHeader(ALERT_LEVEL, AlvotoConfig.getLocalized("alvoto.arm.label.alertLevel", "Alert Level"));
        alertTypeHeader = StaticText.buildStaticTextForHeader(ALERT_TYPE, AlvotoConfig.getLocalized("alvoto.arm.label.alertType", "Alert Type"));
        headers.put(ALERT_NAME, getAlertNameHeader());
        headers.put(RUNTIME, getRuntimeHeader());
        headers.put(ALERT_LEVEL, getAlertLevelHeader());
        headers.put(ALERT_TYPE, getAlertTypeHeader());
        // Headers must be in place before the base hook, which may ask for them through
        // getHeaderForDetailField.
        super.hook(parameters, fromIndex, totalRecords, sortList);
    }

    protected String getDeviceIdField() {
        return "alert.node_id";
    }

    protected String getUserIdField() {
        return "alert.user_id";
    }

    /**
     * Ignores the parameters; every alert report uses the default fields.
     */
    protected List selectFields(QueryParameters params) {
        return this.getDefaultFieldsToInclude();
    }

    protected String getCreateTimeField() {
        return "alert.create_time";
    }

    /**
     * Returns the table names and join conditions of the from clause
     *
     * @return the from clause
     */
    protected String getFromClause() {
        StringBuffer buf = new StringBuffer();
        buf.append("vcrypt_alert alert inner join vcrypt_alert_templates_hist template ");
        buf.append("\n\ton alert.template_id = template.template_id ");
        buf.append("\n\tand template.from_time <= alert.create_time ");
        buf.append("\n\tand (template.to_time is null or template.to_time >= alert.create_time) ");
        return buf.toString();
    }


    /**
     * Adds alert level and runtime type filters to the base conditions, each built by
     * QueryParameters against dbQuery.
     */
    protected String buildConditionString(QueryParameters parameters) {
        String conditionString = super.buildConditionString(parameters);
        conditionString = appendCondition(conditionString, parameters.buildCompareIntegerArrayString("alertLevel", "alert.alert_level", dbQuery));
        conditionString = appendCondition(conditionString, parameters.buildIntegerEqualToString("runtimeType", "alert.runtime_type", dbQuery));
        return conditionString;
    }

    protected void setUpHttpLinks(QueryParameters parameters) {
        super.setUpHttpLinks(parameters);
        // A missing context path is only logged, so the link then starts with the text null.
        Object contextPath = parameters.getParameterAsObject("contextPath");
        if (contextPath == null) {
            LOGGER.warn("No context path");
        }
        String url = contextPath + "/listReportUserAuthSummary.do";
        // Report type 5 is passed on to the linked summary page along with the current query
        // string. The link goes on this report's own copy of ALERT_NAME, in its own field list;
        // the result factory keeps the list that holds the shared field.
        ReportField alertName = ReportField.buildReportFieldForProperty("alertName", String.class, 1, "template.alert_message");
        alertName.buildHyperlinkExpression(url, "alertMessage", httpQueryString + "&reportType=5");
        selectedFields = new ArrayList(selectedFields);
        selectedFields.set(selectedFields.indexOf(ALERT_NAME), alertName);
    }

    protected AggregateSessionReportResult.Factory createFactory(List selectedFields) {
        return new AlertReportResult.Factory(selectedFields);
    }

    protected List getDefaultFieldsToInclude() {
        return DEFAULT_FIELDS;
    }

    /**
     * Returns null for a field with no registered header.
     */
    protected AbstractField getHeaderForDetailField(AbstractField aField) {
        return (AbstractField) headers.get(aField);
    }

    protected String getAlertIdField() {
        return "alert.alert_id";
    }

    protected String getRequestIdField() {
        return "alert.request_id";
    }


    public void setAlertNameHeader(StaticText alertNameHeader) {
        this.alertNameHeader = alertNameHeader;
    }

    public StaticText getAlertNameHeader() {
        return alertNameHeader;
    }

    public void setRuntimeHeader(StaticText runtimeHeader) {
        this.runtimeHeader = runtimeHeader;
    }

    public StaticText getRuntimeHeader() {
        return runtimeHeader;
    }

    public void setAlertLevelHeader(StaticText alertLevelHeader) {
        this.alertLevelHeader = alertLevelHeader;
    }

    public StaticText getAlertLevelHeader() {
        return alertLevelHeader;
    }

    public void setAlertTypeHeader(StaticText alertTypeHeader) {
        this.alertTypeHeader = alertTypeHeader;
    }

    public StaticText getAlertTypeHeader() {
        return alertTypeHeader;
    }
}
