/*
 * Combines a list of interval statistics with a trend result into one XML fragment, rooted at data
 * by default. The interval items are written first, inside an itemList marked with type interval.
 * The trend is then appended under a trend element through DBTrendResult's own serializer.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;

import java.util.Iterator;
import java.util.List;

public class DBSection10Result implements DBResult {
    static Logger logger = Logger.getLogger(DBSection10Result.class);

    List intervalList;
    DBTrendResult trendResult;

    public DBSection10Result(List list, DBTrendResult trendResult) {
        intervalList = list;
        this.trendResult = trendResult;
    }

    /**
     * @return Returns the intervalList.
     */
    public List getIntervalList() {
        return intervalList;
    }

    /**
     * @param rightSide
     *            The intervalList to set.
     */
    public void setIntervalList(List rightSide) {
        this.intervalList = rightSide;
    }

    /**
     * @return Returns the trendResult.
     */
    public DBTrendResult getTrendResult() {
        return trendResult;
    }

    /**
     * @param trendResult
     *            The trendResult to set.
     */
    public void setTrendResult(DBTrendResult trendResult) {
        this.trendResult = trendResult;
    }

    public String toXML() {
        return this.toXML("data");
    }

    public String toXML(String topLevelTagName) {
        String xmlString = "<" + topLevelTagName + ">";

        // Interval Stats
        xmlString += "<itemList type=\"interval\">";
        // Each entry is serialized with its own tag name through toXML(), so whoever builds the
        // list decides the element names.
        if (intervalList != null && intervalList.size() > 0) {
            Iterator iter = intervalList.iterator();
            while (iter.hasNext()) {
                DBSectionTagResult item = (DBSectionTagResult) iter.next();
                xmlString += item.toXML();
            }
        }
        xmlString += "</itemList>";

        // The trend block is appended unconditionally and always rooted at trend, whatever tag
        // this result itself uses. DBTrendResult then applies its five-minute interval default.
        xmlString += this.trendResult.toXML("trend");

        xmlString += "</" + topLevelTagName + ">";
        return xmlString;
    }
}
