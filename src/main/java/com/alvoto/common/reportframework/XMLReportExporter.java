/*
 * Names the XML elements report and itemList for the shared XMLExporter layout.
 */
package com.alvoto.common.reportframework;

public class XMLReportExporter extends XMLExporter
{

    protected String getOuterElementType()
    {
        return "report";
    }

    protected String getListElementType()
    {
        return "itemList";
    }
}
