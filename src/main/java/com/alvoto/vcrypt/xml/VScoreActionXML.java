/*
 * Serializes a VScoreAction bean to a DOM element and back, and reconciles an imported copy with
 * the stored one. toXML writes each field as a child element, with dates as epoch milliseconds and
 * ints as decimal text, and toObject reads the flat name/value map back into a new bean.
 * compareForPortableAttributes and updatePortableAttributes walk the same field list, and the
 * second also copies each differing value onto the database object. The scoreName is the
 * cross-system key: getGlobalId and getName return it, getObjectByGlobalId queries by it, and
 * updateAllReferenceIds uses that match to replace the imported scoreActionId with the local one.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VScoreAction;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Imported and exported the data for <code>VScoreAction</code> 
 */
public class VScoreActionXML extends AlvotoBaseBeanXML {

    /**
     * Shared by all instances; toObject writes to it when it meets a key that has no matching
     * setter branch.
     */
    static Logger logger = Logger.getLogger(VScoreActionXML.class);

    /**
     * Appends one VScoreAction element under parentElement and fills it with one child per field,
     * in a fixed order. beanObject must be a VScoreAction or the cast throws ClassCastException.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {

        VScoreAction object = (VScoreAction) beanObject;

        String objectTag = "VScoreAction";
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
                objectTag);

        XMLUtil.attachChildNode(doc, objectElement, "scoreName", object
                .getScoreName());

        XMLUtil.attachChildNode(doc, objectElement, "scoreNameRBKey",
                object.getScoreNameRBKey());

        XMLUtil.attachChildNode(doc, objectElement, "actionListId", object
                .getActionListId());

        XMLUtil.attachChildNode(doc, objectElement, "alertListId", object
                .getAlertListId());

        // A null date is written as an empty string, which toObject skips, so the field comes back
        // null after a round trip. A set date becomes its millisecond count: a Date whose
        // getTime() is 1000 is written as "1000".
        XMLUtil.attachChildNode(doc, objectElement, "createTime",
                object.getCreateTime() == null ? "" : ""
                        + object.getCreateTime().getTime());

        XMLUtil.attachChildNode(doc, objectElement, "updateTime",
                object.getUpdateTime() == null ? "" : ""
                        + object.getUpdateTime().getTime());

        XMLUtil.attachChildNode(doc, objectElement, "description", object
                .getDescription());

        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey",
                object.getDescriptionRBKey());

        // The four int fields are written through string concatenation, so a value of 50 becomes
        // "50". They have no null case and always produce text.
        XMLUtil.attachChildNode(doc, objectElement, "maxScore", ""
                + object.getMaxScore());

        XMLUtil.attachChildNode(doc, objectElement, "minScore", ""
                + object.getMinScore());

        XMLUtil.attachChildNode(doc, objectElement, "runLevel", ""
                + object.getRunLevel());

        XMLUtil.attachChildNode(doc, objectElement, "runTimeType", ""
                + object.getRunTimeType());

        XMLUtil.attachChildNode(doc, objectElement, "scoreActionId", object
                .getScoreActionId());

        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }

    /**
     * Builds a fresh VScoreAction from element-name to text pairs. Keys are matched ignoring case,
     * so "MAXSCORE" and "maxScore" set the same field; if two keys differ only in case, the one
     * the map iterates last wins.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {

        VScoreAction object = new VScoreAction();

        String key, value;
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            value = (String) paramNVList.get(key);
            // Blank or whitespace-only values are skipped rather than set, so the bean keeps its
            // default. This is how the empty strings that toXML writes for null dates come back as
            // null.
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            // Trimming before parsing lets " 42 " parse as 42. A value that is still not a number
            // makes new Long, Long.parseLong or Integer.parseInt throw NumberFormatException,
            // which leaves the method and loses the whole bean.
            value = value.trim();
            if (key.equalsIgnoreCase("scoreName")) {
                object.setScoreName(value);

            } else if (key.equalsIgnoreCase("scoreNameRBKey")) {
                object.setScoreNameRBKey(value);

            } else if (key.equalsIgnoreCase("actionListId")) {
                object.setActionListId(new Long(value));

            } else if (key.equalsIgnoreCase("alertListId")) {
                object.setAlertListId(new Long(value));

            } else if (key.equalsIgnoreCase("createTime")) {
                // Inverse of the export format: the text "1000" becomes new Date(1000).
                object.setCreateTime(new Date(Long.parseLong(value)));

            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));

            } else if (key.equalsIgnoreCase("description")) {
                object.setDescription(value);

            } else if (key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);

            } else if (key.equalsIgnoreCase("maxScore")) {
                object.setMaxScore(Integer.parseInt(value));

            } else if (key.equalsIgnoreCase("minScore")) {
                object.setMinScore(Integer.parseInt(value));

            } else if (key.equalsIgnoreCase("runLevel")) {
                object.setRunLevel(Integer.parseInt(value));

            } else if (key.equalsIgnoreCase("runTimeType")) {
                object.setRunTimeType(Integer.parseInt(value));

            } else if (key.equalsIgnoreCase("scoreActionId")) {
                object.setScoreActionId(new Long(value));

            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);

            } else {
                // Unknown keys are logged and ignored. An element added to the XML without a
                // matching branch here is dropped, and the error log line is the only trace of it.
                logger.error("Unknown element " + key + " for class VScoreAction");
            }

        }
        return object;
    }

    /**
     * Reports every portable field whose values differ between the stored bean and the imported
     * one, without changing either object. Each entry carries the stored value first, the imported
     * value second, and a key naming the field. scoreActionId is not among the compared fields;
     * updateAllReferenceIds reconciles it instead.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
                "com.alvoto.vcrypt.xml.VScoreAction");
        VScoreAction obj1 = (VScoreAction) dbObj;
        VScoreAction obj2 = (VScoreAction) xmlObj;

        if (!compareObjects(obj1.getScoreName(), obj2.getScoreName())) {
            beanDiff.addDiff(obj1.getScoreName(), obj2.getScoreName(),
                    "com.alvoto.vcrypt.xml.scoreName");
        }
        if (!compareObjects(obj1.getScoreNameRBKey(), obj2.getScoreNameRBKey())) {
            beanDiff.addDiff(obj1.getScoreNameRBKey(), obj2.getScoreNameRBKey(),
                    "com.alvoto.vcrypt.xml.scoreNameRBKey");
        }
        if (!compareObjects(obj1.getActionListId(), obj2.getActionListId())) {
            beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(),
                    "com.alvoto.vcrypt.xml.actionListId");
        }
        if (!compareObjects(obj1.getAlertListId(), obj2.getAlertListId())) {
            beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(),
                    "com.alvoto.vcrypt.xml.alertListId");
        }
        if (!compareObjects(obj1.getCreateTime(), obj2.getCreateTime())) {
            beanDiff.addDiff(obj1.getCreateTime(), obj2.getCreateTime(),
                    "com.alvoto.vcrypt.xml.createTime");
        }
        if (!compareObjects(obj1.getUpdateTime(), obj2.getUpdateTime())) {
            beanDiff.addDiff(obj1.getUpdateTime(), obj2.getUpdateTime(),
                    "com.alvoto.vcrypt.xml.updateTime");
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
                    "com.alvoto.vcrypt.xml.description");
        }
        if (!compareObjects(obj1.getDescriptionRBKey(), obj2
                .getDescriptionRBKey())) {
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
                    .getDescriptionRBKey(),
                    "com.alvoto.vcrypt.xml.DescriptionRBKey");
        }
        // The int fields are compared with != and passed to addDiff as strings. For example, a
        // stored maxScore of 100 against an imported 80 records "100" and "80".
        if (obj1.getMaxScore() != obj2.getMaxScore()) {
            beanDiff.addDiff("" + obj1.getMaxScore(), ""
                    + obj2.getMaxScore(), "com.alvoto.vcrypt.xml.maxScore");
        }
        if (obj1.getMinScore() != obj2.getMinScore()) {
            beanDiff.addDiff("" + obj1.getMinScore(), ""
                    + obj2.getMinScore(), "com.alvoto.vcrypt.xml.minScore");
        }
        if (obj1.getRunLevel() != obj2.getRunLevel()) {
            beanDiff.addDiff("" + obj1.getRunLevel(), ""
                    + obj2.getRunLevel(), "com.alvoto.vcrypt.xml.runLevel");
        }
        if (obj1.getRunTimeType() != obj2.getRunTimeType()) {
            beanDiff.addDiff("" + obj1.getRunTimeType(), ""
                    + obj2.getRunTimeType(), "com.alvoto.vcrypt.xml.runTimeType");
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
                    "com.alvoto.vcrypt.xml.notes");
        }

        return beanDiff;
    }

    /**
     * Copies each differing field from the imported object onto the database object, and records
     * the change.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
            throws Exception {

        // Each diff is recorded before the setter runs, so the entry pairs the old stored value
        // with the new one. Swapping the two calls would record the imported value on both sides.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
                "com.alvoto.vcrypt.xml.VScoreAction");
        VScoreAction obj1 = (VScoreAction) dbObj;
        VScoreAction obj2 = (VScoreAction) xmlObj;

        if (!compareObjects(obj1.getScoreName(), obj2.getScoreName())) {
            beanDiff.addDiff(obj1.getScoreName(), obj2.getScoreName(),
                    "com.alvoto.vcrypt.xml.scoreName");
            obj1.setScoreName(obj2.getScoreName());
        }
        if (!compareObjects(obj1.getScoreNameRBKey(), obj2.getScoreNameRBKey())) {
            beanDiff.addDiff(obj1.getScoreNameRBKey(), obj2.getScoreNameRBKey(),
                    "com.alvoto.vcrypt.xml.scoreNameRBKey");
            obj1.setScoreNameRBKey(obj2.getScoreNameRBKey());
        }
        if (!compareObjects(obj1.getActionListId(), obj2.getActionListId())) {
            beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(),
                    "com.alvoto.vcrypt.xml.actionListId");
            obj1.setActionListId(obj2.getActionListId());
        }
        if (!compareObjects(obj1.getAlertListId(), obj2.getAlertListId())) {
            beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(),
                    "com.alvoto.vcrypt.xml.alertListId");
            obj1.setAlertListId(obj2.getAlertListId());
        }
        if (!compareObjects(obj1.getCreateTime(), obj2.getCreateTime())) {
            beanDiff.addDiff(obj1.getCreateTime(), obj2.getCreateTime(),
                    "com.alvoto.vcrypt.xml.createTime");
            obj1.setCreateTime(obj2.getCreateTime());
        }
        if (!compareObjects(obj1.getUpdateTime(), obj2.getUpdateTime())) {
            beanDiff.addDiff(obj1.getUpdateTime(), obj2.getUpdateTime(),
                    "com.alvoto.vcrypt.xml.updateTime");
            obj1.setUpdateTime(obj2.getUpdateTime());
        }
        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
            beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
                    "com.alvoto.vcrypt.xml.description");
            obj1.setDescription(obj2.getDescription());
        }
        if (!compareObjects(obj1.getDescriptionRBKey(), obj2
                .getDescriptionRBKey())) {
            beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
                    .getDescriptionRBKey(),
                    "com.alvoto.vcrypt.xml.DescriptionRBKey");
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
        }
        // The imported int fields always hold a value. If the XML lacked maxScore, toObject left
        // whatever VScoreAction's constructor gives it, and that value is copied over the stored
        // one here whenever the two differ.
        if (obj1.getMaxScore() != obj2.getMaxScore()) {
            beanDiff.addDiff("" + obj1.getMaxScore(), ""
                    + obj2.getMaxScore(), "com.alvoto.vcrypt.xml.maxScore");
            obj1.setMaxScore(obj2.getMaxScore());
        }
        if (obj1.getMinScore() != obj2.getMinScore()) {
            beanDiff.addDiff("" + obj1.getMinScore(), ""
                    + obj2.getMinScore(), "com.alvoto.vcrypt.xml.minScore");
            obj1.setMinScore(obj2.getMinScore());
        }
        if (obj1.getRunLevel() != obj2.getRunLevel()) {
            beanDiff.addDiff("" + obj1.getRunLevel(), ""
                    + obj2.getRunLevel(), "com.alvoto.vcrypt.xml.runLevel");
            obj1.setRunLevel(obj2.getRunLevel());
        }
        if (obj1.getRunTimeType() != obj2.getRunTimeType()) {
            beanDiff.addDiff("" + obj1.getRunTimeType(), ""
                    + obj2.getRunTimeType(), "com.alvoto.vcrypt.xml.runTimeType");
            obj1.setRunTimeType(obj2.getRunTimeType());
        }
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
                    "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }

        return beanDiff;
    }

    /**
     * Looks up the stored VScoreAction with the same scoreName. If one exists, its scoreActionId
     * overwrites the imported one; with no match, the imported id is left as it was. Returns true
     * in both cases.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {

        VScoreAction beanObj = (VScoreAction) obj;

        // Relies on getObjectByGlobalId, so the match is by scoreName alone.
        VScoreAction scoreAction = (VScoreAction) getObjectByGlobalId(beanObj);
        if (scoreAction != null) {
            //UPDATE scoreActionId_fromxml
            Long scoreActionId_fromxml = scoreAction.getScoreActionId();
            if (!compareObjects(beanObj.getScoreActionId(), scoreActionId_fromxml))
                beanObj.setScoreActionId(scoreActionId_fromxml);
        }
        return true;
    }

    /**
     * Queries all VScoreAction rows filtered on scoreName and returns the first row. It returns
     * null when the result list is null or empty. If several rows share the name, which one comes
     * first depends on the order the query returns them in.
     */
    public Object getObjectByGlobalId(Object obj) throws Exception {
        VScoreAction object = (VScoreAction) obj;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        dbQuery.setQueryString("select scoreAction from VScoreAction scoreAction");
        dbQuery.addCompare("scoreAction.scoreName", 1, object
                .getScoreName());
        VScoreAction result = null;
        List resultList = dataAccessMgr.executeDBQuery(dbQuery);
        if (resultList != null && resultList.size() > 0) {
            result = (VScoreAction) resultList.get(0);
        }

        return result;
    }

    /**
     * The scoreName is the global id. Two score actions with the same name on different systems
     * are therefore treated as the same record during import.
     */
    public Object getGlobalId(Object obj) throws Exception {
        VScoreAction scoreAction = (VScoreAction) obj;
        return scoreAction.getScoreName();
    }

    public Object getName(Object obj) throws Exception {
        VScoreAction beanObj = (VScoreAction) obj;
        return beanObj.getScoreName();
    }

    public Object getNameRBKey(Object obj) throws Exception {
        VScoreAction beanObj = (VScoreAction) obj;
        return beanObj.getScoreNameRBKey();
    }

    /**
     * Returns false for every VScoreAction; no status is read or written anywhere in this class.
     */
    public boolean isHavingStatus() {
        return false;
    }
}
