/*
 * Holds the layout that a ReportProcessor fills: the column header, detail and column footer
 * sections, the variables to update on each record, and the groups to check for breaks. It also
 * holds whether groups print when there is no data. The getters return the live lists, so callers
 * may add to them directly.
 */
package com.alvoto.common.reportframework;

import java.util.ArrayList;
import java.util.List;

public class ReportTemplate
{
    ReportSection columnHeaderSection;
    ReportSection detailSection;
    ReportSection columnFooterSection;

    /**
     * Updated in list order on every record.
     */
    List variables;

    /**
     * Order matters: headers, footers and break checks all run through this list in order.
     */
    List groups;

    /**
     * When true and the data source has no records, every group still writes one header and one
     * footer.
     */
    boolean shouldPrintGroupsEvenWhenNoData;

    public ReportTemplate()
    {
        this.columnHeaderSection = new ReportSection();
        this.detailSection = new ReportSection();
        this.columnFooterSection = new ReportSection();

        this.variables = new ArrayList();
        this.groups = new ArrayList();
        this.shouldPrintGroupsEvenWhenNoData = false;
    }

    public ReportSection getColumnHeaderSection()
    {
        return columnHeaderSection;
    }


    public void setColumnHeaderSection(ReportSection columnHeaderSection)
    {
        this.columnHeaderSection = columnHeaderSection;
    }


    public ReportSection getDetailSection()
    {
        return detailSection;
    }


    public void setDetailSection(ReportSection detailSection)
    {
        this.detailSection = detailSection;
    }


    public ReportSection getColumnFooterSection()
    {
        return columnFooterSection;
    }


    public void setColumnFooterSection(ReportSection columnFooterSection)
    {
        this.columnFooterSection = columnFooterSection;
    }


    public List getVariables()
    {
        return variables;
    }


    public void setVariables(List variables)
    {
        this.variables = variables;
    }


    public List getGroups()
    {
        return groups;
    }


    public void setGroups(List groups)
    {
        this.groups = groups;
    }


    public boolean shouldPrintGroupsEvenWhenNoData()
    {
        return shouldPrintGroupsEvenWhenNoData;
    }


    public void setShouldPrintGroupsEvenWhenNoData(boolean shouldPrintGroupsEvenWhenNoData)
    {
        this.shouldPrintGroupsEvenWhenNoData = shouldPrintGroupsEvenWhenNoData;
    }

}
