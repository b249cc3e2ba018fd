/*
 * Renders a trend as XML. A description block lists DBSectionTagResult items, then a trendList
 * holds one item for each date interval of a MonitorTrendResult. Each item carries the formatted
 * display date and one element per trend id, holding that trend's value at that date. All the
 * overloads funnel into toXML(tag, intervalType), which defaults the root to trend and the
 * interval type to five minutes. The interval type decides which date of each range is shown and
 * how it is formatted.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorTrendResult;
import com.alvoto.common.util.IntervalTypeEnum;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DBTrendResult implements DBResult {

    static Logger logger = Logger.getLogger(DBTrendResult.class);

    List trendDescriptionList;
    MonitorTrendResult trendResult;

    public DBTrendResult(List leftSide, MonitorTrendResult trendResult) {
        this.trendDescriptionList = leftSide;
        this.trendResult = trendResult;
    }

    /**
     * @return Returns the trendDescriptionList.
     */
    public List getTrendDescriptionList() {
        return trendDescriptionList;
    }

    /**
     * @param leftSide
     *            The trendDescriptionList to set.
     */
    public void setTrendDescriptionList(List leftSide) {
        this.trendDescriptionList = leftSide;
    }

    /**
     * @return Returns the trendResult.
     */
    public MonitorTrendResult getTrendResult() {
        return trendResult;
    }

    /**
     * @param rightSide
     *            The trendResult to set.
     */
    public void setTrendResult(MonitorTrendResult rightSide) {
        this.trendResult = rightSide;
    }

    public String toXML() {
        return this.toXML("trend");
    }

    public String toXML(com.alvoto.common.util.IntervalTypeEnum intervalType) {
        return this.toXML("trend", intervalType);
    }

    public String toXML(String topLevelTagName) {
        return this.toXML(topLevelTagName, IntervalTypeEnum.FIVE_MINUTES);
    }

    public String toXML(String topLevelTagName, com.alvoto.common.util.IntervalTypeEnum intervalType) {
        String xmlString = "<" + topLevelTagName + ">";

        xmlString += "<description>";
        xmlString += "<itemList>";
        // Entries are serialized under their own tag names, which is item by default.
        Iterator iter = this.trendDescriptionList.iterator();
        while (iter.hasNext()) {
            DBSectionTagResult item = (DBSectionTagResult) iter.next();
            xmlString += item.toXML();
        }
        xmlString += "</itemList>";
        xmlString += "</description>";

        xmlString += "<trendList>";
        Iterator dateIter = this.trendResult.getDateList().iterator();
        while (dateIter.hasNext()) {
            Date dateRange[] = (Date[]) dateIter.next();
            // Each date list entry is a Date range. The interval type picks one date from it, and
            // that same date is both displayed and used as the lookup key for the trend values,
            // matching how DBTrendResultExporter stores them.
            Date date = intervalType.pickDisplayDateFromInterval(dateRange);

            xmlString += "<item>";
            xmlString += "<time format=\"" + intervalType.getDateFormatXMLName() + "\">" + intervalType.formatDate(date)
                    + "</time>";

            Iterator trendIdIter = this.trendResult.getTrendIdList().iterator();
            while (trendIdIter.hasNext()) {
                String trendId = (String) trendIdIter.next();
                String value = this.trendResult.getFormattedTrendElement(date, trendId);
                // A trend with no value at this date is left out of the item rather than written
                // empty. The trend id itself becomes the element name: a trend id cpu with value 5
                // becomes a cpu element with format number containing 5.
                if (value != null) {
                    xmlString += "<" + trendId + " format=\"number\">" + value + "</" + trendId + ">";
                }
            }
            xmlString += "</item>";
        }

        xmlString += "</trendList>";

        xmlString += "</" + topLevelTagName + ">";
        return xmlString;
    }

}
