/*
 * Computes a value from the processor's current row, parameters or variables.
 */
package com.alvoto.common.reportframework;

public interface ReportProcessorValueResolver
{
    public Object transform(ReportProcessor processor);
}
