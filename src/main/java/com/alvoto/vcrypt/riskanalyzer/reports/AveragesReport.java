/*
 * Builds a two-column report of averages from VCRYPT_TRACKER_USERNODE_LOGS. Each row is a label
 * and the average, over groups of one field, of the count of distinct values of another.
 * buildDataSource reads three show flags, defaulting them from config, and for each enabled
 * section pairs every counting field with every grouping field. selectAverageNumberOfPer writes
 * one raw SQL query per pair, and the data source formats results to three decimals. buildTemplate
 * lays out matching label and result columns, tied to the data source by the two field-name
 * constants.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AggregateQueryDataSource;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides averages per user, per device and per location, each counting the distinct values
 * of the other two dimensions (for example, average number of devices per user).
 */
public class AveragesReport {

    /**
     * These names are used both by the data source and by the template fields, so they must stay
     * the same in both places.
     */
    private static final String LABEL_FIELD_NAME = "label";
    private static final String RESULT_FIELD_NAME = "result";
    /**
     * Passed with every query as its default value.
     */
    private static final Object DEFAULT_VALUE = new Integer(0);

    /**
     * Maps query parameter names to log table columns for the shared condition builder; all three
     * date parameters filter on l.CREATE_TIME.
     */
    Map paramAttributeMap = new HashMap(11);

    /**
     * Descriptor lists for the three dimensions; each report section groups by one list and counts
     * the other two.
     */
    List userFields = new ArrayList(1);
    List locationFields = new ArrayList(5);
    List deviceFields = new ArrayList(1);

    /**
     * Describes one column: its SQL expression, its singular and plural labels, and whether it
     * comes from the location map alias m, which forces the extra table into the query.
     */
    private static class FieldDescriptor {
        final String dbField;
        final String singularName;
        final String pluralName;
        final boolean requiresLocationTable;

        public FieldDescriptor(String dbField, String singularName, String pluralName,
                               boolean requiresLocationTable) {
            this.dbField = dbField;
            this.singularName = singularName;
            this.pluralName = pluralName;
            this.requiresLocationTable = requiresLocationTable;
        }

        public String getDbField() {
            return dbField;
        }

        public String getSingularName() {
            return singularName;
        }

        public String getPluralName() {
            return pluralName;
        }

        public boolean isRequiresLocationTable() {
            return requiresLocationTable;
        }
    }

    /**
     * Three fixed decimals, so an average of 2.5 shows as 2.500 in the formatting locale.
     */
    protected NumberFormat doubleFormat = NumberFormat.getNumberInstance(AlvotoLocale.getCurrentLocaleForFormatting());

    /**
     * Fills one user field, one device field and six location fields, of which the five after IP
     * address need the location map. Labels are localized once here and stay fixed for the life of
     * this object.
     */
    public AveragesReport() {
        doubleFormat.setMinimumFractionDigits(3);
        doubleFormat.setMaximumFractionDigits(3);
        paramAttributeMap.put("createDate", "l.CREATE_TIME");
        paramAttributeMap.put("fromDate", "l.CREATE_TIME");
        paramAttributeMap.put("toDate", "l.CREATE_TIME");
        paramAttributeMap.put("userId", "l.USER_ID");
        userFields.add(new FieldDescriptor("l.USER_ID", AlvotoConfig.getLocalized("alvoto.arm.label.user", "User"),
                AlvotoConfig.getLocalized("alvoto.arm.label.users", "Users"), false));
        deviceFields.add(new FieldDescriptor("l.NODE_ID", AlvotoConfig.getLocalized("alvoto.arm.label.device", "Device"),
                AlvotoConfig.getLocalized("alvoto.arm.label.devices", "Devices"), false));
        locationFields.add(new FieldDescriptor("l.REMOTE_IP_ADDR", AlvotoConfig.getLocalized("alvoto.arm.label.ipAddress", "IP Address"),
                AlvotoConfig.getLocalized("alvoto.arm.label.ipAddresses", "IP Addresses"), false));
        locationFields.add(new FieldDescriptor("m.COUNTRY_ID", AlvotoConfig.getLocalized("alvoto.arm.label.country", "Country"),
                AlvotoConfig.getLocalized("alvoto.arm.label.countries", "Countries"), true));
        locationFields.add(new FieldDescriptor("m.STATE_ID", AlvotoConfig.getLocalized("alvoto.arm.label.state", "State"),
                AlvotoConfig.getLocalized("alvoto.arm.label.states", "States"), true));
        locationFields.add(new FieldDescriptor("m.CITY_ID", AlvotoConfig.getLocalized("alvoto.arm.label.city", "City"),
                AlvotoConfig.getLocalized("alvoto.arm.label.cities", "Cities"), true));
        locationFields.add(new FieldDescriptor("m.ISP_ID", AlvotoConfig.getLocalized("alvoto.arm.label.isp", "ISP"),
                AlvotoConfig.getLocalized("alvoto.arm.label.isps", "ISP's"), true));
        locationFields.add(new FieldDescriptor("m.ROUTING_TYPE", AlvotoConfig.getLocalized("alvoto.arm.label.routingType", "Routing Type"),
                AlvotoConfig.getLocalized("alvoto.arm.label.routingTypes", "Routing Types"), true));
    }


    /**
     * Mutates parameters by filling unset flags from config. With all three flags on it adds 26
     * queries: 7 per user (six location fields plus device), 7 per device (six location fields
     * plus user), and 12 per location (two counting fields times six location fields). Sections
     * are added in user, device, location order.
     */
    public ReportDataSource buildDataSource(QueryParameters parameters)
            throws Exception {
        // Config values apply only where the parameter is not already set
        parameters.setParameterIfUnset("REP_SHOW_PER_USER_AVERAGES",
                AlvotoConfig.get("fa.dashboard.report.averages.peruser.show", "true"));
        parameters.setParameterIfUnset("REP_SHOW_PER_DEVICE_AVERAGES",
                AlvotoConfig.get("fa.dashboard.report.averages.perdevice.show", "true"));
        parameters.setParameterIfUnset("REP_SHOW_PER_LOCATION_AVERAGES",
                AlvotoConfig.get("fa.dashboard.report.averages.perlocation.show", "true"));
        AggregateQueryDataSource dataSource = new AggregateQueryDataSource(LABEL_FIELD_NAME, RESULT_FIELD_NAME);
        dataSource.setFormatter(doubleFormat);
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_PER_USER_AVERAGES")) {
            List countingFields = new ArrayList();
            countingFields.addAll(locationFields);
            countingFields.addAll(deviceFields);
            addQueriesToDatasourceForType(dataSource, parameters, userFields, countingFields);
        }
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_PER_DEVICE_AVERAGES")) {
            List countingFields = new ArrayList();
            countingFields.addAll(locationFields);
            countingFields.addAll(userFields);
            addQueriesToDatasourceForType(dataSource, parameters, deviceFields, countingFields);
        }
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_PER_LOCATION_AVERAGES")) {
            List countingFields = new ArrayList();
            countingFields.addAll(userFields);
            countingFields.addAll(deviceFields);
            addQueriesToDatasourceForType(dataSource, parameters, locationFields, countingFields);
        }
        return dataSource;
    }

    public ReportTemplate buildTemplate() {
        ReportField item = ReportField.buildReportFieldForProperty(LABEL_FIELD_NAME, String.class, 1, null);
        item.setHorizontalAlignment("Left");
        ReportField total = ReportField.buildReportFieldForProperty(RESULT_FIELD_NAME, String.class, 1, null);
        total.setHorizontalAlignment("Right");
        StaticText itemHeader = StaticText.buildStaticTextForHeader(item,
                AlvotoConfig.getLocalized("alvoto.arm.label.itemName", "Item Name"));
        StaticText totalHeader = StaticText.buildStaticTextForHeader(total,
                AlvotoConfig.getLocalized("alvoto.arm.label.average", "Average"));
        totalHeader.setHorizontalAlignment("Right");
        ReportTemplate template = new ReportTemplate();
        template.getColumnHeaderSection().getFields().add(itemHeader);
        template.getColumnHeaderSection().getFields().add(totalHeader);
        template.getDetailSection().getFields().add(item);
        template.getDetailSection().getFields().add(total);
        return template;
    }

    /**
     * Counting fields form the outer loop, so rows come out grouped by what is counted. Each label
     * joins the counting field's plural with the grouping field's singular; counting devices per
     * user gives Devices / User.
     */
    void addQueriesToDatasourceForType(AggregateQueryDataSource dataSource, QueryParameters parameters,
                                       Collection groupingFields, Collection countingFields)
            throws Exception {
        Iterator countingIter = countingFields.iterator();
        while (countingIter.hasNext()) {
            FieldDescriptor eachCountingField = (FieldDescriptor) countingIter.next();
            Iterator groupingIter = groupingFields.iterator();
            while (groupingIter.hasNext()) {
                FieldDescriptor eachGroupingField = (FieldDescriptor) groupingIter.next();
                String label = eachCountingField.getPluralName() + " / " + eachGroupingField.getSingularName();
                dataSource.addRawSqlAggregateQuery(label,
                        selectAverageNumberOfPer(eachCountingField, eachGroupingField, parameters),
                        DEFAULT_VALUE);
            }
        }
    }

    /**
     * Builds select avg(eachCount) over an inner query that counts distinct countingField values
     * per groupingField value; for example, a user with 2 devices and one with 4 give 3, shown as
     * 3.000. The location map is added as a second from-table only when either field needs it. Its
     * matching rule on the IP columns is appended to the condition string built from the
     * parameters, so that string must exist first.
     */
    AlvotoDBQuery selectAverageNumberOfPer(FieldDescriptor countingField, FieldDescriptor groupingField,
                                            QueryParameters parameters) {
        AlvotoDBQuery query = new AlvotoDBQuery();
        StringBuffer sql = new StringBuffer("select avg(eachCount) value from \n")
                .append("(select count(distinct ").append(countingField.getDbField())
                .append(") eachCount, ").append(groupingField.getDbField()).append(" from ")
                .append("VCRYPT_TRACKER_USERNODE_LOGS").append(" l");
        String conditionString = AbstractAggregateSessionReport.buildConditionString(parameters, paramAttributeMap, query);
        if (countingField.isRequiresLocationTable() || groupingField.isRequiresLocationTable()) {
            sql.append(", ").append("VCRYPT_IP_LOCATION_MAP").append(" m");
            conditionString = AbstractAggregateSessionReport.appendCondition(conditionString,
                    "m.FROM_IP_ADDR = l.BASE_IP_ADDR");
        }
        sql.append("\n");
        sql.append(conditionString);
        // The group column is selected beside the count, but only eachCount is averaged by the
        // outer query.
        sql.append("group by ").append(groupingField.getDbField());
        sql.append(") temp ");
        query.setQueryString(sql.toString());
        return query;
    }
}
