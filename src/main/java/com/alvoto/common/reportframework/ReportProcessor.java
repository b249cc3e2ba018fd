/*
 * Fills a report in one pass over the data source, turning each template section into a row of
 * ReportCell objects. fillReport writes the column header row first. For each record it then
 * handles group breaks, appends every variable's data point and writes a detail row. At the end it
 * closes the groups and writes the column footer. Two maps carry state between records: the data
 * points collected per variable since its last reset, and the last reset value per group.
 */
package com.alvoto.common.reportframework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

/**
 * The main component of the report engine.  Takes a data source and a
 * template, combining the two to make the report.
 */
public class ReportProcessor {


    ReportDataSource dataSource;

    ReportTemplate template;

    /**
     * Starts empty; callers fill it through getParameters before fillReport, and parameter fields
     * look names up in it.
     */
    Map parameters;

    /**
     * Keyed by ReportVariable; a missing entry stands for an empty list, which is how group resets
     * clear a variable.
     */
    Map variableValues;

    /**
     * Keyed by ReportGroup; holds the reset value stored when the group's current block began.
     */
    Map groupResetValues;

    public ReportProcessor(ReportTemplate aTemplate, ReportDataSource aDataSource) {
        this.parameters = new HashMap();
        this.variableValues = new HashMap();
        this.groupResetValues = new HashMap();
        this.template = aTemplate;
        this.dataSource = aDataSource;
    }

    public Object getCurrentRow() {
        return dataSource.getCurrentRecord();
    }

    public FilledReport fillReport() {
        FilledReport filledReport = new FilledReport();

        // Written before any record is read, even when the data source is empty.
        addRowForSection(template.getColumnHeaderSection(), filledReport);
        boolean firstRecord = true;

        while (dataSource.nextRecord()) {
            if (firstRecord) {
                // On the first record there are no saved reset values to compare against, so every
                // group header is written and its value stored.
                beginGroups(filledReport);
                firstRecord = false;
            } else {
                // Group footers are written here, before updateVariables, so they show variables
                // over the previous block only.
                resetGroups(filledReport);
            }

            // Each time we pass a data point, update any variables
            updateVariables();

            // The detail row comes after the update, so running variables already include this
            // record.
            addRowForSection(template.getDetailSection(), filledReport);
        }

        if (!firstRecord) {
            endGroups(filledReport);
        } else if (this.template.shouldPrintGroupsEvenWhenNoData()) {
            beginGroups(filledReport);
            endGroups(filledReport);

        }

        addRowForSection(template.getColumnFooterSection(), filledReport);


        return filledReport;
    }

    /**
     * <p>Calls getValueForAbstractField() on every field in the section and
     * adds the values to a new row in the report.</p>
     */
    public void addRowForSection(ReportSection aSection, FilledReport aFilledReport) {
        List row;
        // One cell per field, in section order; a field that is neither ReportField nor StaticText
        // gets a null value.
        row = (List) CollectionUtils.collect(aSection.getFields(), new Transformer() {
            public Object transform(Object fieldObject) {
                AbstractField eachField = (AbstractField) fieldObject;
                ReportCell reportCell = new ReportCell();
                reportCell.setField(eachField);

                Object value = getValueForAbstractField(eachField);
                reportCell.setValue(value);
                return reportCell;
            }
        });

        aFilledReport.addRow(row);
    }


    public Object valueForField(ReportField aField) {
        return aField.getValueExpression().transform(this);
    }

    public Object valueForField(StaticText aField) {
        return aField.getText();
    }

    public Object valueForVariable(ReportVariable aVariable) {
        List valueList = (List) variableValues.get(aVariable);

        // The empty list is not stored, so reading a variable never creates an entry.
        if (valueList == null) {
            valueList = new ArrayList();
        }

        return aVariable.calculate(valueList);
    }

    boolean isGroupReset(ReportGroup aGroup) {
        Object savedValue = this.groupResetValues.get(aGroup);
        Object currentValue = aGroup.getReset().transform(this);
        // A reset happens only when the values differ. Saved "A" and current "A" are equal, so
        // there is no reset. Saved "A" and current "B" reset. Two nulls never reset.
        return savedValue != currentValue && ((savedValue == null) || !savedValue.equals(currentValue));
    }

    void resetGroups(FilledReport filledReport) {
        // Each group is checked against its own value, in template order; a break in one group
        // does not force a break in another.
        for (Iterator iter = template.getGroups().iterator(); iter.hasNext();) {
            ReportGroup eachGroup = (ReportGroup) iter.next();
            if (isGroupReset(eachGroup)) {
                addRowForSection(eachGroup.getGroupFooterSection(), filledReport);

                for (Iterator varIter = eachGroup.getResetVariables().iterator(); varIter.hasNext();) {
                    this.variableValues.remove(varIter.next());
                }
                // The header runs after the clearing, so as on the first block it shows the
                // reset variables restarted.
                addRowForSection(eachGroup.getGroupHeaderSection(), filledReport);

                // The reset value is read again here rather than reused from isGroupReset, after
                // the header row is written.
                groupResetValues.put(eachGroup, eachGroup.getReset().transform(this));
            }
        }
    }

    void beginGroups(FilledReport filledReport) {
        for (Iterator iter = template.getGroups().iterator(); iter.hasNext();) {
            ReportGroup eachGroup = (ReportGroup) iter.next();
            addRowForSection(eachGroup.getGroupHeaderSection(), filledReport);
            this.groupResetValues.put(eachGroup, eachGroup.getReset().transform(this));

        }
    }

    void endGroups(FilledReport filledReport) {
        for (Iterator iter = template.getGroups().iterator(); iter.hasNext();) {
            ReportGroup eachGroup = (ReportGroup) iter.next();
            // Every group footer is written without a reset check, using the variables as they
            // stand after the last record.
            addRowForSection(eachGroup.getGroupFooterSection(), filledReport);
        }
    }

    public void updateVariables() {
        CollectionUtils.forAllDo(template.getVariables(), new Closure() {
            public void execute(Object variableObject) {
                ReportVariable eachVariable = (ReportVariable) variableObject;
                // Variables are updated in template order. A variable whose data point reads
                // another variable sees this record already added only if that variable comes
                // earlier in the list.
                List valueList = (List) variableValues.get(eachVariable);
                if (valueList == null) {
                    valueList = new ArrayList();
                }

                // ReportProcessor.this is needed because inside the Closure a plain this is the
                // closure.
                valueList.add(eachVariable.getDataPointValue(ReportProcessor.this));

                variableValues.put(eachVariable, valueList);
            }
        });
    }

    public Object getValueForAbstractField(AbstractField eachField) {
        Object value = null;
        if (eachField instanceof ReportField) {
            value = valueForField((ReportField) eachField);
        } else if (eachField instanceof StaticText) {
            value = valueForField((StaticText) eachField);
        }
        return value;
    }


    public ReportDataSource getDataSource() {
        return dataSource;
    }


    public ReportTemplate getTemplate() {
        return template;
    }

    public Map getParameters() {
        return parameters;
    }

    public Map getVariableValues() {
        return variableValues;
    }

}
