/*
 * Holds a progress snapshot (a list of DBSectionTagResult items, a completion percentage and a
 * status code) and renders it as one XML fragment. Callers fill it through the setters and then
 * call toXML, which by default wraps everything in a progress element. The status code is turned
 * into a name before it is written.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;

import java.util.Iterator;
import java.util.List;

public class DBRAProgressResult implements DBResult {
    static Logger logger = Logger.getLogger(DBRAProgressResult.class);

    List tagResultList = null;
    int percentDone = 0;
    /**
     * Starts at -1 until setStatus is called. toXML looks this value up either way, so an unset
     * result emits whatever name the lookup gives for -1.
     */
    int status = -1;

    /**
     * @return Returns the tagResultList.
     */
    public List getTagResultList() {
        return tagResultList;
    }

    /**
     * @param tagResultList The tagResultList to set.
     */
    public void setTagResultList(List tagResultList) {
        this.tagResultList = tagResultList;
    }

    /**
     * @return Returns the percentDone.
     */
    public int getPercentDone() {
        return percentDone;
    }

    /**
     * @param percentDone The percentDone to set.
     */
    public void setPercentDone(int percentDone) {
        this.percentDone = percentDone;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String toXML() {
        return this.toXML("progress");
    }

    public String toXML(String topLevelTagName) {
        String xmlString = "";
        xmlString += "<" + topLevelTagName + ">";

        xmlString += "<itemList>";
        // A null or empty list still yields an empty itemList element. Every entry must be a
        // DBSectionTagResult or the cast throws ClassCastException.
        if (tagResultList != null && tagResultList.size() > 0) {
            Iterator iter = tagResultList.iterator();
            while (iter.hasNext()) {
                DBSectionTagResult tagResult = (DBSectionTagResult) iter.next();
                xmlString += tagResult.toXML();
            }
        }
        xmlString += "</itemList>";

        xmlString += "<percent>";
        xmlString += percentDone;
        xmlString += "</percent>";

        xmlString += "<status>";
        xmlString += UserDefEnum.getElementName("schedule.task.execution.status.enum", status);
        xmlString += "</status>";

        xmlString += "</" + topLevelTagName + ">";
        return xmlString;
    }
}
