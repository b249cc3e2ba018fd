/*
 * Resolves a variable's current result by having the processor calculate it over the data points
 * collected since its last reset.
 */
package com.alvoto.common.reportframework;

public final class ReportProcessorValueResolverForReportVariable implements ReportProcessorValueResolver
{
    private final ReportVariable variable;

    public ReportProcessorValueResolverForReportVariable(ReportVariable variable)
    {
        this.variable = variable;
    }


    public Object transform(ReportProcessor reportProcessor)
    {
        return reportProcessor.valueForVariable(variable);
    }

}
