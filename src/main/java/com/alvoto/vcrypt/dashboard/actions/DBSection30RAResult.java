/*
 * Gathers a list of items plus optional percent-complete and status entries, all of them
 * DBSectionTagResult, and writes them as one XML fragment rooted at data by default. The list is
 * written first. Percent and status follow only when they are set, and each reuses the tag result
 * serializer under a fixed element name.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;

import java.util.Iterator;
import java.util.List;

public class DBSection30RAResult implements DBResult {
    static Logger logger = Logger.getLogger(DBSection30RAResult.class);

    List itemList = null;
    DBSectionTagResult percentComplete;
    DBSectionTagResult status;

    /**
     * @return Returns the itemList.
     */
    public List getItemList() {
        return itemList;
    }

    /**
     * @param itemList
     *            The itemList to set.
     */
    public void setItemList(List itemList) {
        this.itemList = itemList;
    }

    /**
     * @return Returns the percentComplete.
     */
    public DBSectionTagResult getPercentComplete() {
        return percentComplete;
    }

    /**
     * @param percentComplete
     *            The percentComplete to set.
     */
    public void setPercentComplete(DBSectionTagResult percentComplete) {
        this.percentComplete = percentComplete;
    }

    /**
     * @return Returns the status.
     */
    public DBSectionTagResult getStatus() {
        return status;
    }

    /**
     * @param status
     *            The status to set.
     */
    public void setStatus(DBSectionTagResult status) {
        this.status = status;
    }

    public String toXML() {
        return this.toXML("data");
    }

    public String toXML(String topLevelTagName) {
        String xmlString = "<" + topLevelTagName + ">";

        xmlString += "<itemList>";
        // A null list and an empty list both produce an empty itemList element. Entries keep their
        // own tag names, which is item unless changed.
        if (itemList != null && itemList.size() > 0) {
            Iterator iter = itemList.iterator();
            while (iter.hasNext()) {
                DBSectionTagResult item = (DBSectionTagResult) iter.next();
                xmlString += item.toXML();
            }
        }
        xmlString += "</itemList>";

        // A null entry is skipped rather than written empty, so consumers must treat percent and
        // status as optional. When an entry is present, its own tagName is ignored in favour of
        // percent or status.
        if (this.percentComplete != null) {
            xmlString += percentComplete.toXML("percent");
        }

        if (this.status != null) {
            xmlString += status.toXML("status");
        }

        xmlString += "</" + topLevelTagName + ">";
        return xmlString;
    }
}
