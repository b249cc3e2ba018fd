/*
 * Holds an ordered, live list of fields; ReportProcessor turns each section into one row, with one
 * cell per field in this order.
 */
package com.alvoto.common.reportframework;

import java.util.ArrayList;
import java.util.List;

public class ReportSection
{

    List fields;

    public ReportSection()
    {
        this.fields = new ArrayList();
    }

    public void addField(AbstractField field)
    {
        this.fields.add(field);
    }


    public List getFields()
    {
        return fields;
    }


    public void setFields(List fields)
    {
        this.fields = fields;
    }


}
