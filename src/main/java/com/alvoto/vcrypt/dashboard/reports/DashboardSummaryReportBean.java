package com.alvoto.vcrypt.dashboard.reports;

/**
 * Bean for the summary report rows.
 *  
 */
public class DashboardSummaryReportBean extends DashboardSummaryReport
{

    /**
     * Immutable row values; getters expose them as label, result and lookupValue to match the
     * report field names.
     */
    final String label;
    final Number result;
    final Number lookupValue;

    /**
     * Creates a summary row.
     * 
     * @param label
     * @param result
     * @param enumValue
     */
    public DashboardSummaryReportBean(String label, Number result, Number enumValue)
    {
        this.label = label;
        this.result = result;
        this.lookupValue = enumValue;
    }

    /**
     * Creates a summary row from primitive values.
     * 
     * @param label
     * @param result
     * @param enumValue
     */
    public DashboardSummaryReportBean(String label, int result, int enumValue)
    {
        // Boxes the primitives so both constructors store Number values.
        this(label, new Integer(result), new Integer(enumValue));
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * @return Returns the result.
     */
    public Number getResult()
    {
        return this.result;
    }

    /**
     * @return Returns the lookupValue.
     */
    public Number getLookupValue()
    {
        return this.lookupValue;
    }

    public String toString()
    {
        // Format is "(lookupValue) label=result", e.g. "(10) Logins=42".
        return "(" + lookupValue + ") " + label + "=" + result;
    }

}
