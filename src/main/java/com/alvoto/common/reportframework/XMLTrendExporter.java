/*
 * Names the XML elements trend and trendList for the shared XMLExporter layout.
 */
package com.alvoto.common.reportframework;

public class XMLTrendExporter extends XMLExporter
{

    protected String getOuterElementType()
    {
        return "trend";
    }

    protected String getListElementType()
    {
        return "trendList";
    }

}
