/*
 * Adds fingerprint-attribute filtering and grouping to an aggregate dashboard report whose monitor
 * type is supplied by a subclass. Each attribute column is a correlated subquery on V_FP_MAP keyed
 * by the outer row's FPRINT_ID, so the enclosing query must alias its monitor data as vmd.
 * setUpConditions adds one fingerprint filter per attribute and then hands over to the base class.
 * selectFields adds a column and a group-by for each attribute whose REP_SHOW flag is set. Headers
 * belong to each instance, can be replaced through setters, and are read back through the getters
 * when the columns are chosen.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;

/**
 * DashboardAggregateReport for a monitor type that is filtered and grouped by the
 * default fingerprint attributes.
 */
public  abstract  class DashboardAggregateReportWithDefaultFingerprinting extends AbstractDashboardAggregateReport
{

    /**
     * max() reduces any number of map rows for this fingerprint and attribute name to one scalar,
     * so the subquery can sit in a select list or a group by; a fingerprint with no such row
     * yields SQL null. Every field below uses the same pattern and differs only in ATTR_NAME.
     */
    public static final ReportField BROWSER = ReportField.buildReportFieldForProperty("browser", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='browser')");
    
    public static final ReportField OS = ReportField.buildReportFieldForProperty("os", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='os')");
    
    /**
     * COUNTRY_ID and STATE_ID serve only as filter names in setUpConditions; selectFields offers
     * only the name variants, COUNTRY_NAME and STATE_NAME, as columns.
     */
    public static final ReportField COUNTRY_ID = ReportField.buildReportFieldForProperty("countryId", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='countryId')");
    
    public static final ReportField COUNTRY_NAME = ReportField.buildReportFieldForProperty("countryName", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='countryName')");
    
    public static final ReportField STATE_ID = ReportField.buildReportFieldForProperty("stateId", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='stateId')");
    
    public static final ReportField STATE_NAME = ReportField.buildReportFieldForProperty("stateName", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='stateName')");
    
    public static final ReportField GROUP_ID = ReportField.buildReportFieldForProperty("groupId", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='groupId')");
    
    public static final ReportField ROUTING_TYPE = ReportField.buildReportFieldForProperty("routingType", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='routingType')");
    
    /**
     * The constant is named RUNTIME, but the property and ATTR_NAME are runtimeType, which is also
     * the name filtered on in setUpConditions.
     */
    public static final ReportField RUNTIME = ReportField.buildReportFieldForProperty("runtimeType", java.lang.String.class, 
    1, 
    "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='runtimeType')");
    
    /**
     * Built once per instance from its localized key when the object is constructed;
     * setBrowserHeader can replace it, and selectFields picks up the replacement because it reads
     * the header through getBrowserHeader.
     */
    private StaticText browserHeader = StaticText.buildStaticTextForHeader(BROWSER, AlvotoConfig.getLocalized("alvoto.arm.label.browser", "Browser"));
    
    private StaticText osHeader = StaticText.buildStaticTextForHeader(OS, AlvotoConfig.getLocalized("alvoto.arm.label.os", "OS"));
    
    private StaticText countryNameHeader = StaticText.buildStaticTextForHeader(COUNTRY_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.country", "Country"));
    
    private StaticText stateNameHeader = StaticText.buildStaticTextForHeader(STATE_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.state", "State"));
    
    /**
     * Labelled from the oaam.generic.usergroup key, unlike the alvoto.arm.label keys used by the
     * other headers.
     */
    private StaticText groupIdHeader = StaticText.buildStaticTextForHeader(GROUP_ID, AlvotoConfig.getLocalized("oaam.generic.usergroup", "User Group"));
    
    private StaticText routingTypeHeader = StaticText.buildStaticTextForHeader(ROUTING_TYPE, AlvotoConfig.getLocalized("alvoto.arm.label.routingType", "Routing Type"));
    
    /**
     * Paired with the RUNTIME field, so it heads the runtimeType column when REP_SHOW_RUNTIME is
     * set.
     */
    private StaticText runtimeHeader = StaticText.buildStaticTextForHeader(RUNTIME, AlvotoConfig.getLocalized("alvoto.arm.label.runtime", "Runtime"));
    
    /**
     * Constructor.
     */
    public DashboardAggregateReportWithDefaultFingerprinting()
    {
    }

    /**
     * @see AbstractDashboardAggregateReport#setUpConditions(QueryParameters, AlvotoDBQuery)
     */
     public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery)
     {
        // The names passed here are the same strings as the ATTR_NAME values in the field
        // subqueries above, so a filter and its column refer to the same map attribute.
        appendFingerprintCondition(parameters, dbQuery, "browser");
        appendFingerprintCondition(parameters, dbQuery, "os");
        appendFingerprintCondition(parameters, dbQuery, "countryId");
        appendFingerprintCondition(parameters, dbQuery, "countryName");
        appendFingerprintCondition(parameters, dbQuery, "stateName");
        appendFingerprintCondition(parameters, dbQuery, "stateId");
        appendFingerprintCondition(parameters, dbQuery, "groupId");
        appendFingerprintCondition(parameters, dbQuery, "routingType");
        appendFingerprintCondition(parameters, dbQuery, "runtimeType");
        // The base class's conditions are appended last, after all nine fingerprint filters.
        super.setUpConditions(parameters, dbQuery);
    }
    
    /**
     * @see AbstractDashboardAggregateReport#selectFields(QueryParameters)
     */
    public void selectFields(QueryParameters parameters)
    {
        // Each flag adds both a column and a group-by on that field's name, so every extra
        // attribute splits the results further; with REP_SHOW_RUNTIME and REP_SHOW_OS set, results
        // are grouped by runtime and OS together. Flags are checked in this fixed order, which
        // differs from the order used in setUpConditions.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_RUNTIME"))
        {
            addFieldGeneratingSummaryText(RUNTIME, getRuntimeHeader());
            appendGroupBy(RUNTIME.getName());
        }
        // Shows the country by name; the countryId attribute can be filtered on but never becomes
        // a column here.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_COUNTRY_NAME"))
        {
            addFieldGeneratingSummaryText(COUNTRY_NAME, getCountryNameHeader());
            appendGroupBy(COUNTRY_NAME.getName());
        }
        // As with country, only the name is offered as a column, while stateId is filter-only.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_STATE_NAME"))
        {
            addFieldGeneratingSummaryText(STATE_NAME, getStateNameHeader());
            appendGroupBy(STATE_NAME.getName());
        }
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_ROUTING_TYPE"))
        {
            addFieldGeneratingSummaryText(ROUTING_TYPE, getRoutingTypeHeader());
            appendGroupBy(ROUTING_TYPE.getName());
        }
        // Flags are independent: any combination, including none, may be set, and with none this
        // method adds no columns or groupings of its own.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_BROWSER"))
        {
            addFieldGeneratingSummaryText(BROWSER, getBrowserHeader());
            appendGroupBy(BROWSER.getName());
        }
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_OS"))
        {
            addFieldGeneratingSummaryText(OS, getOsHeader());
            appendGroupBy(OS.getName());
        }
        // Group ID is the last optional column checked; unlike the subclass's selectFields, this
        // method does not call a superclass version.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_GROUP_ID"))
        {
            addFieldGeneratingSummaryText(GROUP_ID, getGroupIdHeader());
            appendGroupBy(GROUP_ID.getName());
        }
    }
    
    /**
     * @param browserHeader The browserHeader to set.
     */
    public void setBrowserHeader(StaticText browserHeader)
    {
        // A replaced header takes effect only for selectFields calls made after this, since
        // selectFields fetches the header at that time.
        this.browserHeader = browserHeader;
    }
    
    /**
     * @return Returns the browserHeader.
     */
    public StaticText getBrowserHeader()
    {
        return this.browserHeader;
    }
    
    /**
     * @param osHeader The osHeader to set.
     */
    public void setOsHeader(StaticText osHeader)
    {
        this.osHeader = osHeader;
    }
    
    /**
     * @return Returns the osHeader.
     */
    public StaticText getOsHeader()
    {
        return this.osHeader;
    }
    
    /**
     * @param countryNameHeader The countryNameHeader to set.
     */
    public void setCountryNameHeader(StaticText countryNameHeader)
    {
        this.countryNameHeader = countryNameHeader;
    }
    
    /**
     * @return Returns the countryNameHeader.
     */
    public StaticText getCountryNameHeader()
    {
        return this.countryNameHeader;
    }
    
    /**
     * @param stateNameHeader The stateNameHeader to set.
     */
    public void setStateNameHeader(StaticText stateNameHeader)
    {
        this.stateNameHeader = stateNameHeader;
    }
    
    /**
     * @return Returns the stateNameHeader.
     */
    public StaticText getStateNameHeader()
    {
        return this.stateNameHeader;
    }
    
    /**
     * @param groupIdHeader The groupIdHeader to set.
     */
    public void setGroupIdHeader(StaticText groupIdHeader)
    {
        this.groupIdHeader = groupIdHeader;
    }
    
    /**
     * @return Returns the groupIdHeader.
     */
    public StaticText getGroupIdHeader()
    {
        return this.groupIdHeader;
    }
    
    /**
     * @param routingTypeHeader The routingTypeHeader to set.
     */
    public void setRoutingTypeHeader(StaticText routingTypeHeader)
    {
        this.routingTypeHeader = routingTypeHeader;
    }
    
    /**
     * @return Returns the routingTypeHeader.
     */
    public StaticText getRoutingTypeHeader()
    {
        return this.routingTypeHeader;
    }
    
    /**
     * @param runtimeHeader The runtimeHeader to set.
     */
    public void setRuntimeHeader(StaticText runtimeHeader)
    {
        this.runtimeHeader = runtimeHeader;
    }
    
    /**
     * @return Returns the runtimeHeader.
     */
    public StaticText getRuntimeHeader()
    {
        return this.runtimeHeader;
    }
    
}
