/*
 * Describes one report column and where its value comes from. Each static builder fills in name,
 * type, width and an alignment based on the type. It then installs a ReportProcessorValueResolver,
 * which the ReportProcessor calls once per row. The source may be a bean property or Map key of
 * the current record, a report variable, a report parameter, or any resolver the caller supplies.
 * All the setters overwrite the same member, so whichever runs last decides the source.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.exception.AlvotoRuntimeException;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A custom field is any field added to a report that takes its value from a
 * bean property in the record set (see <code>setBeanProperty</code>), another
 * variable in the template, a report parameter, or any other custom value
 * expression (see setter).
 */
public class ReportField extends AbstractField {


    /**
     * Called through ReportProcessor.valueForField for every row the field appears in;
     * setBeanProperty, setReportVariable, setReportParameter and setValueExpression each replace
     * it.
     */
    ReportProcessorValueResolver valueExpression;

    /**
     * Only stored and returned by this class; it plays no part in resolving the value.
     */
    String databaseField;

    /**
     * Constructs a field for a particular bean property.  Sets the default
     * alignment for the type.
     */
    public static ReportField buildReportFieldForProperty(String aBeanProperty, Class aType, int aWidth, String aDatabaseField) {
        ReportField result = new ReportField();
        result.setName(aBeanProperty);
        result.setBeanProperty(aBeanProperty);
        result.setType(aType);
        result.setWidth(aWidth);
        result.setHorizontalAlignment(defaultAlignmentForType(aType));
        // Of the builders, only this one also records the database field name beside the bean
        // property.
        result.setDatabaseField(aDatabaseField);
        return result;
    }

    public static ReportField buildReportFieldForVariable(ReportVariable aReportVariable, int aWidth) {
        ReportField result = new ReportField();
        // The value source is the variable itself, so the cell shows the variable calculated over
        // the values collected so far; name and type are copied from the variable.
        result.setReportVariable(aReportVariable);
        result.setName(aReportVariable.getName());
        result.setType(aReportVariable.getType());
        result.setWidth(aWidth);
        result.setHorizontalAlignment(defaultAlignmentForType(aReportVariable.getType()));
        return result;
    }

    public static ReportField buildReportFieldForParameter(ReportParameter aReportParameter, int aWidth) {
        ReportField result = new ReportField();
        result.setReportParameter(aReportParameter);
        result.setName(aReportParameter.getName());
        result.setType(aReportParameter.getType());
        result.setWidth(aWidth);
        result.setHorizontalAlignment(defaultAlignmentForType(aReportParameter.getType()));
        return result;
    }

    public static ReportField buildReportField(String aName, Class aType, int aWidth, ReportProcessorValueResolver anExpression) {
        ReportField result = new ReportField();
        result.setName(aName);
        result.setType(aType);
        result.setWidth(aWidth);
        result.setHorizontalAlignment(defaultAlignmentForType(aType));
        result.setValueExpression(anExpression);
        return result;
    }

    public static String defaultAlignmentForType(Class aType) {
        // Any Number subclass aligns right and everything else is centred: Integer gives "Right",
        // while String or Date gives "Center".
        return Number.class.isAssignableFrom(aType) ? "Right" : "Center";
    }

    /**
     * The field's value will come directly from the record set.  In this case,
     * the type field will be advisory only.
     */
    public void setBeanProperty(final String aBeanProperty) {
        valueExpression = new ReportProcessorValueResolver() {
            public Object transform(ReportProcessor reportProcessor) {
                Object currentRow = reportProcessor.getCurrentRow();
                // Map rows are read by key, so a missing key yields null instead of an error.
                if (currentRow instanceof Map) return ((Map) currentRow).get(aBeanProperty);

                try {
                    // Other rows go through PropertyUtils, which also accepts nested paths such as
                    // "address.city"; any failure is rethrown with the property name and row
                    // class.
                    return PropertyUtils.getProperty(currentRow, aBeanProperty);
                } catch (Exception e) {
                    throw new AlvotoRuntimeException("UNKNOWN_PROPERTY_ERROR", new String[]{aBeanProperty, currentRow.getClass().toString()}, e);
                }

            }
        };
    }

    public void setReportVariable(ReportVariable aReportVariable) {
        valueExpression = new ReportProcessorValueResolverForReportVariable(aReportVariable);
    }

    public void setReportParameter(final ReportParameter aReportParameter) {
        valueExpression = new ReportProcessorValueResolver() {
            public Object transform(ReportProcessor reportProcessor) {
                // The parameters map is read at fill time, so entries put into getParameters()
                // after the field is built are still seen; an absent name yields null.
                return reportProcessor.getParameters().get(aReportParameter.getName());
            }
        };
    }

    public ReportProcessorValueResolver getValueExpression() {
        return valueExpression;
    }


    public void setValueExpression(ReportProcessorValueResolver valueExpression) {
        this.valueExpression = valueExpression;
    }

    public String getDatabaseField() {
        return databaseField;
    }

    public void setDatabaseField(String databaseField) {
        this.databaseField = databaseField;
    }
}
