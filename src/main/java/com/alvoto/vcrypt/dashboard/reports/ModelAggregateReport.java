package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

/**
 * ModelAggregateReport generates aggregated report for a model.
 */
public class ModelAggregateReport extends AbstractDashboardAggregateReport
{

    /**
     * Model name comes from vmd.data_value, so this report filters on data value rather than a
     * fingerprint attribute.
     */
    public static final ReportField MODEL_NAME = ReportField.buildReportFieldForProperty("modelName", java.lang.String.class,
        1, "vmd.data_value");

    /**
     * Runtime uses the same correlated V_FP_MAP subquery as the fingerprint reports, but this
     * class does not inherit them and keeps its own copy.
     */
    public static final ReportField RUNTIME = ReportField.buildReportFieldForProperty("runtimeType", java.lang.String.class,
        1, "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='runtimeType')");

    private StaticText modelNameHeader = StaticText.buildStaticTextForHeader(MODEL_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.modelName", "Model"));

    /**
     * Uses the label key alvoto.arm.label.runTime, which differs in case from the key used in the
     * fingerprint report.
     */
    private StaticText runtimeHeader = StaticText.buildStaticTextForHeader(RUNTIME, AlvotoConfig.getLocalized("alvoto.arm.label.runTime", "Runtime"));

    /**
     * Constructor.
     */
    public ModelAggregateReport()
    {
    }

    /**
     * @see AbstractDashboardAggregateReport#getCountHeader()
     */
    protected String getCountHeader()
    {
        return AlvotoConfig.getLocalized("alvoto.arm.label.count", "Count");
    }

    /**
     * @see AbstractDashboardAggregateReport#getMonitorType()
     */
    protected int getMonitorType()
    {
        return UserDefEnum.getElementValue("monitor.interceptors.enum", "ModelMonitor");
    }

    /**
     * @see AbstractDashboardAggregateReport#setUpConditions(QueryParameters, AlvotoDBQuery)
     */
    public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery)
    {
        appendDataValueCondition(parameters, dbQuery, "modelName");
        // Only runtimeType is filtered among fingerprint attributes; other fingerprint parameters
        // have no effect here.
        appendFingerprintCondition(parameters, dbQuery, "runtimeType");
        super.setUpConditions(parameters, dbQuery);
    }

    /**
     * @see AbstractDashboardAggregateReport#selectFields(QueryParameters)
     */
    public void selectFields(QueryParameters parameters)
    {
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_MODEL_NAME"))
        {
            addFieldGeneratingSummaryText(MODEL_NAME, getModelNameHeader());
            appendGroupBy(MODEL_NAME.getName());
        }
        // A set runtime filter leaves one runtime value, so grouping by it would add no split.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_RUNTIME") && !parameters.isParameterSet("runtimeType")) // Group by runtime only if
                                                                                                                      // no runtime filter is set.
        {
            addFieldGeneratingSummaryText(RUNTIME, getRuntimeHeader());
            appendGroupBy(RUNTIME.getName());
        }
    }

    /**
     * Returns the model name header.
     * 
     * @return the model name header
     */
    public StaticText getModelNameHeader()
    {
        return this.modelNameHeader;
    }

    /**
     * Sets the model name header.
     * 
     * @param modelNameHeader
     *            the model name header
     */
    public void setModelNameHeader(StaticText modelNameHeader)
    {
        this.modelNameHeader = modelNameHeader;
    }

    /**
     * Returns the runtime header.
     * 
     * @return the runtime header
     */
    public StaticText getRuntimeHeader()
    {
        return this.runtimeHeader;
    }

    /**
     * Sets the runtime header.
     * 
     * @param runtimeHeader
     *            the runtime header
     */
    public void setRuntimeHeader(StaticText runtimeHeader)
    {
        this.runtimeHeader = runtimeHeader;
    }

}
