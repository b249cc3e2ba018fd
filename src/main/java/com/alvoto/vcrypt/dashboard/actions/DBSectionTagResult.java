/*
 * Represents one named value for the dashboard and writes it as an XML element whose children are
 * name, value and optional max, url and label. The value is stored as text. Each typed setValue
 * variant also records a format code, and toXML turns that code into a format attribute so a
 * consumer knows how to read the text. Callers set the fields and then call toXML() for the
 * default item tag, or toXML(tag) to choose the element name.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.XMLUtil;

import java.util.Date;

public class DBSectionTagResult implements DBResult {
    /**
     * Format codes. getFormatType maps each code to its attribute text, so any new code needs a
     * case there as well.
     */
    public static final int FORMAT_STRING = 1;
    public static final int FORMAT_NUMBER = 2;
    public static final int FORMAT_DATE = 3;
    public static final int FORMAT_TIME = 4;
    public static final int FORMAT_HOURS = 5;
    public static final int FORMAT_CURRENCY = 6;
    public static final int FORMAT_PERCENT = 7;

    static Logger logger = Logger.getLogger(DBSectionTagResult.class);

    /**
     * Element name used by the no-argument toXML(). List containers rely on it for the names of
     * their children.
     */
    private String tagName = "item";
    private String id;
    private String name;
    private String value = "";
    private int nameFormatType = FORMAT_STRING;
    private int valueFormatType = FORMAT_STRING;
    /**
     * Only values above zero are written as a max element, so zero or a negative value means no
     * maximum.
     */
    private long maxValue = 0;
    private String url = null;
    private String label = null;

    /**
     * Leaves both formats as string and the tag as item. The no-argument form also leaves name
     * null.
     */
    public DBSectionTagResult(String name, String value) {
        this();
        this.name = name;
        this.value = value;
    }

    public DBSectionTagResult() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the tagName.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * @param tagName
     *            The tagName to set.
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            The value to set.
     */
    public void setValue(String value) {
        this.value = value;
        // Every value setter also resets the value format, so the last setter called decides the
        // format attribute.
        this.setValueFormatType(FORMAT_STRING);
    }

    public void setValue(long value) {
        this.value = "" + value;
        this.setValueFormatType(FORMAT_NUMBER);
    }

    public void setValue(Date value) {
        // Stores epoch milliseconds: new Date(1000) becomes value 1000 with format date. A null
        // date throws NullPointerException.
        this.value = "" + value.getTime();
        this.setValueFormatType(FORMAT_DATE);
    }

    public void setValueAsTime(long value) {
        this.value = "" + value;
        this.setValueFormatType(FORMAT_TIME);
    }

    public void setValueAsHours(long value) {
        this.value = "" + value;
        this.setValueFormatType(FORMAT_HOURS);
    }

    public void setValueAsPercent(float value) {
        this.value = "" + value;
        this.setValueFormatType(FORMAT_PERCENT);
    }

    /**
     * @return Returns the nameFormatType.
     */
    public int getNameFormatType() {
        return nameFormatType;
    }

    /**
     * @param formatType
     *            The nameFormatType to set.
     */
    public void setNameFormatType(int formatType) {
        this.nameFormatType = formatType;
    }

    /**
     * @return Returns the valueFormatType.
     */
    public int getValueFormatType() {
        return valueFormatType;
    }

    /**
     * @param valueFormatType
     *            The valueFormatType to set.
     */
    public void setValueFormatType(int valueFormatType) {
        this.valueFormatType = valueFormatType;
    }

    /**
     * @return Returns the maxValue.
     */
    public long getMaxValue() {
        return maxValue;
    }

    /**
     * @param maxValue
     *            The maxValue to set.
     */
    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        // Also forces the value format to number, so calling this after setValueAsPercent or
        // setValue(Date) changes the value's format attribute too.
        this.setValueFormatType(FORMAT_NUMBER);
    }

    /**
     * @return Returns the url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *            The url to set.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return Returns the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label
     *            The label to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String toXML(String topLevelTagName) {
        String xmlStr = "";
        xmlStr += "<" + topLevelTagName + ">";

        // The name and value elements are always written, even when empty, and each carries a
        // format attribute.
        xmlStr += "<name format=\"" + this.getFormatType(this.getNameFormatType()) + "\">";
        // The name is escaped, as is the value below.
        xmlStr += XMLUtil.encodeSpecialCharacters(this.name);
        xmlStr += "</name>";

        xmlStr += "<value format=\"" + this.getFormatType(this.getValueFormatType()) + "\">";
        // Escaped, like name, url and label.
        xmlStr += XMLUtil.encodeSpecialCharacters(this.value);
        xmlStr += "</value>";

        // The max element's format is fixed to number, whatever valueFormatType holds.
        if (this.maxValue > 0) {
            xmlStr += "<max format=\"" + this.getFormatType(FORMAT_NUMBER) + "\">";
            xmlStr += this.maxValue;
            xmlStr += "</max>";
        }

        // Url and label are written only when StringUtil.isEmpty reports that they have content.
        if (!StringUtil.isEmpty(this.url)) {
            xmlStr += "<url>";
            xmlStr += XMLUtil.encodeSpecialCharacters(this.url);
            xmlStr += "</url>";
        }

        if (!StringUtil.isEmpty(label)) {
            xmlStr += "<label format=\"" + this.getFormatType(FORMAT_STRING) + "\">";
            xmlStr += XMLUtil.encodeSpecialCharacters(this.label);
            xmlStr += "</label>";
        }

        xmlStr += "</" + topLevelTagName + ">";
        return xmlStr;
    }

    public String toXML() {
        return this.toXML(this.tagName);
    }

    /**
     * Maps a format code to its attribute text. An unknown code logs an error with the current
     * stack trace and falls back to string, so the output stays well formed. For example, 6 yields
     * currency, while 9 yields string plus an error log.
     */
    private String getFormatType(int formatType) {
        switch (formatType) {
        case 1:
            return "string";
        case 2:
            return "number";
        case 3:
            return "date";
        case 4:
            return "time";
        case 5:
            return "hours";
        case 6:
            return "currency";
        case 7:
            return "percent";

        default:
            logger.error("Incorrect nameFormatType. nameFormatType=" + formatType, new Throwable().fillInStackTrace());
            break;
        }

        return "string";
    }
}
