/*
 * Counts KBA challenge monitor events, adding the challenge outcome stored in vmd.data_value as an
 * optional filter and grouping column on top of the inherited fingerprint attributes. The monitor
 * type is looked up by the element name ChallengeMonitor in monitor.interceptors.enum.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

/**
 * DashboardAggregateReport for KBA Challenges.
 */
public class KBAChallengeAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting
{

    /**
     * The property name repChallengeStatus is the same string passed to appendDataValueCondition,
     * so the column and the filter refer to the same value.
     */
    public static final ReportField CHALLENGE_RESULT = ReportField.buildReportFieldForProperty("repChallengeStatus",
        String.class, 1, "vmd.data_value");

    private StaticText challengeResultHeader = StaticText.buildStaticTextForHeader(CHALLENGE_RESULT, 
        AlvotoConfig.getLocalized("alvoto.arm.label.challengeResult", "Challenge Result"));

    /**
     * Constructor.
     */
    public KBAChallengeAggregateReport()
    {
    }

    /**
     * @see AbstractDashboardAggregateReport#getCountHeader()
     */
    protected String getCountHeader()
    {
        // Header text for the count column, read from the localized labels on each call.
        return AlvotoConfig.getLocalized("alvoto.arm.label.challenges", "KBA Challenges");
    }

    /**
     * @see AbstractDashboardAggregateReport#getMonitorType()
     */
    protected int getMonitorType()
    {
        // Looked up by element name on every call; nothing is cached here.
        return UserDefEnum.getElementValue("monitor.interceptors.enum", "ChallengeMonitor");
    }

    /**
     * @see AbstractDashboardAggregateReport#selectFields(QueryParameters)
     */
    public void selectFields(QueryParameters parameters)
    {
        // Added before super.selectFields runs, so the challenge result column and group-by come
        // ahead of the fingerprint ones.
        if (parameters.getParameterAsLittleBBoolean("REP_SHOW_CHALLENGE_RESULT"))
        {
            addFieldGeneratingSummaryText(CHALLENGE_RESULT, getChallengeResultHeader());
            appendGroupBy(CHALLENGE_RESULT.getName());
        }
        super.selectFields(parameters);
    }

    /**
     * @see AbstractDashboardAggregateReport#setUpConditions(QueryParameters, AlvotoDBQuery)
     */
    public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery)
    {
        // The challenge result filter is appended before the fingerprint and base conditions added
        // by the superclass.
        appendDataValueCondition(parameters, dbQuery, "repChallengeStatus");
        super.setUpConditions(parameters, dbQuery);
    }

    // accessors
    /**
     * Returns the challenge result header for the report.
     * 
     * @return the challenge result header for the report
     */
    public StaticText getChallengeResultHeader()
    {
        return this.challengeResultHeader;
    }

    /**
     * Sets the challenge result header for the report.
     * 
     * @param challengeResultHeader
     *            the challenge result header for the report
     */
    public void setChallengeResultHeader(StaticText challengeResultHeader)
    {
        this.challengeResultHeader = challengeResultHeader;
    }

}
