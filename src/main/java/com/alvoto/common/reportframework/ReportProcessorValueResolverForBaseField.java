/*
 * Resolves a field's value through the processor's getValueForAbstractField, so groups and
 * variables can take their value from any report field.
 */
package com.alvoto.common.reportframework;

public final class ReportProcessorValueResolverForBaseField implements ReportProcessorValueResolver
{
    private final AbstractField baseField;

    public ReportProcessorValueResolverForBaseField(AbstractField baseField)
    {
        this.baseField = baseField;
    }

    public Object transform(ReportProcessor reportProcessor)
    {
        return reportProcessor.getValueForAbstractField(baseField);
    }
}
