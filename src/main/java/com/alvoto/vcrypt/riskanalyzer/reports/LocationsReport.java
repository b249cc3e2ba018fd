/*
 * Reports session aggregates grouped by any chosen mix of country, state, city and routing type.
 * Log rows are matched to location entries by IP address. Request flags decide which grouping
 * columns are selected, with country as the fallback. Optional country, state and city ids narrow
 * the rows. `hook` builds localized headers for the four fields, and
 * `LocationsReportResult.Factory` reads the selected columns back in a fixed order.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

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

public class LocationsReport extends AbstractAggregateSessionReport {
    /**
     * Each field pairs a bean property on `LocationsReportResult` with the SQL column that fills
     * it.
     */
    public static final ReportField COUNTRY_NAME = ReportField.buildReportFieldForProperty("countryName", String.class, 1,
            "country.country_name");
    public static final ReportField STATE_NAME = ReportField.buildReportFieldForProperty("stateName", String.class, 1,
            "state.state_name");
    public static final ReportField CITY_NAME = ReportField.buildReportFieldForProperty("cityName", String.class, 1,
            "city.city_name");
    public static final ReportField ROUTING_TYPE = ReportField.buildReportFieldForProperty("routingType", String.class, 1,
            "location.routing_type");

    /**
     * Country only, the same single column that `selectFields` falls back to.
     */
    protected static final List DEFAULT_FIELDS = Arrays.asList(new Object[] {COUNTRY_NAME, });

    protected StaticText countryNameHeader;
    protected StaticText stateNameHeader;
    protected StaticText cityNameHeader;
    protected StaticText routingNameHeader;

    /**
     * Maps each of the four detail fields to its header text for `getHeaderForDetailField`.
     */
    protected Map headers;

    public LocationsReport(QueryParameters parameters, Integer defaultSortAttributeType,
                           Integer defaultSortAttributePeriodType, List fieldsToInclude) throws Exception {
        super(parameters, defaultSortAttributeType, defaultSortAttributePeriodType, fieldsToInclude);
    }

    /**
     * Builds all four headers, whether or not the field is selected, before delegating to
     * `super.hook`.
     */
    protected void hook(QueryParameters parameters, Integer defaultSortAttributeType, Integer defaultSortAttributePeriodType, List fieldsToInclude) {
        headers = new HashMap();
        countryNameHeader = StaticText.buildStaticTextForHeader(
                COUNTRY_NAME,
                AlvotoConfig.getLocalized("alvoto.arm.label.country", "Country"));
        stateNameHeader = StaticText.buildStaticTextForHeader(
                STATE_NAME,
                AlvotoConfig.getLocalized("alvoto.arm.label.state", "State"));
        cityNameHeader = StaticText.buildStaticTextForHeader(
                CITY_NAME,
                AlvotoConfig.getLocalized("alvoto.arm.label.city", "City"));
        routingNameHeader = StaticText.buildStaticTextForHeader(
                ROUTING_TYPE,
                AlvotoConfig.getLocalized("alvoto.arm.label.routingType", "Routing Type"));
        headers.put(COUNTRY_NAME, getCountryNameHeader());
        headers.put(STATE_NAME, getStateNameHeader());
        headers.put(CITY_NAME, getCityNameHeader());
        headers.put(ROUTING_TYPE, getRoutingNameHeader());
        super.hook(parameters, defaultSortAttributeType, defaultSortAttributePeriodType, fieldsToInclude);
    }

    protected AggregateSessionReportResult.Factory createFactory(List fieldsToInclude) {
        return new LocationsReportResult.Factory(fieldsToInclude);
    }

    protected String getCreateTimeField() {
        return "userNodeLogs.create_time";
    }

    protected List getDefaultFieldsToInclude() {
        return DEFAULT_FIELDS;
    }

    /**
     * The inner joins drop any location entry whose country, state or city id has no match. Logs
     * join on exact equality of `location.from_ip_addr` with `base_ip_addr`. The alert join is
     * outer, so sessions without alerts still count.
     */
    protected String getFromClause() {
        return "vcrypt_ip_location_map location \n" +
               "\tinner join vcrypt_country country on country.country_id = location.country_id \n" +
               "\tinner join vcrypt_state state on location.state_id = state.state_id \n" +
               "\tinner join vcrypt_city city on location.city_id = city.city_id \n" +
               "\tinner join vcrypt_tracker_usernode_logs userNodeLogs on location.from_ip_addr = userNodeLogs.base_ip_addr \n" +
               "\tleft outer join vcrypt_alert alert on userNodeLogs.request_id = alert.request_id ";
    }

    /**
     * Adds equality filters built from the `countryId`, `stateId` and `cityId` parameters against
     * the location table, on top of the superclass conditions.
     */
    protected String buildConditionString(QueryParameters parameters) {
        String conditionString = super.buildConditionString(parameters);
        conditionString = appendCondition(conditionString, parameters.buildLongEqualToString("countryId", "location.country_id", dbQuery));
        conditionString = appendCondition(conditionString, parameters.buildLongEqualToString("stateId", "location.state_id", dbQuery));
        conditionString = appendCondition(conditionString, parameters.buildLongEqualToString("cityId", "location.city_id", dbQuery));
        return conditionString;
    }

    /**
     * Returns null for a field outside the four location fields.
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

    protected String getAlertIdField() {
        return "alert.alert_id";
    }

    protected String getRequestIdField() {
        return "userNodeLogs.request_id";
    }

    /**
     * Fields are added in the order country, state, city, routing type. The factory reads query
     * columns in that same order, so the two must change together.
     */
    protected List selectFields(QueryParameters params) {
        List list = new ArrayList();
        addFieldIfSelectedIntoList(COUNTRY_NAME, params.getParameterAsBoolean("REP_SHOW_COUNTRY_NAME"), list);
        addFieldIfSelectedIntoList(STATE_NAME, params.getParameterAsBoolean("REP_SHOW_STATE_NAME"), list);
        addFieldIfSelectedIntoList(CITY_NAME, params.getParameterAsBoolean("REP_SHOW_CITY_NAME"), list);
        addFieldIfSelectedIntoList(ROUTING_TYPE, params.getParameterAsBoolean("REP_SHOW_ROUTING_TYPE"), list);
        // With no flag set the report still groups by something: country alone.
        if (list.isEmpty()) {
            list.add(COUNTRY_NAME);
        }

        return list;
    }

    public void setCountryNameHeader(StaticText countryNameHeader) {
        this.countryNameHeader = countryNameHeader;
    }

    public StaticText getCountryNameHeader() {
        return countryNameHeader;
    }

    public void setStateNameHeader(StaticText stateNameHeader) {
        this.stateNameHeader = stateNameHeader;
    }

    public StaticText getStateNameHeader() {
        return stateNameHeader;
    }

    public void setCityNameHeader(StaticText cityNameHeader) {
        this.cityNameHeader = cityNameHeader;
    }

    public StaticText getCityNameHeader() {
        return cityNameHeader;
    }

    public void setRoutingNameHeader(StaticText routingNameHeader) {
        this.routingNameHeader = routingNameHeader;
    }

    public StaticText getRoutingNameHeader() {
        return routingNameHeader;
    }
}
