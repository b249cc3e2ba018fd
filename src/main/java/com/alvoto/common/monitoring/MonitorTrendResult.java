package com.alvoto.common.monitoring;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoLocale;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 This class represents trend information for monitor data.

 */
public class MonitorTrendResult {
    static Logger logger = Logger.getLogger(MonitorTrendResult.class);

    /** This is a list of date ranges, each a from/to pair of dates
     */
    List dateList = new ArrayList();

    /** This is a list of 'trend id's - items that determine a trend, typically the monitor id type and the fingerprint id */
    List trendIdList = new ArrayList();

    /** This is a map of trend information. As key for outer map we use a date, as key for the inner map
     * we use the 'trend id'.
     */
    Map dateMap = new Hashtable();

    /** The trend type identifier. */
    int trendType = -1;

    /**
     * Formatter applied by getFormattedTrendElement; replaced wholesale by useIntegerFormat,
     * useDecimalFormat or setFormat, so the last call wins for every element.
     */
    NumberFormat format;

    /**
     * Starts with the integer format, so values are rendered without fraction digits until another
     * format is chosen.
     */
    public MonitorTrendResult(int aTrendType) {
        trendType = aTrendType;
        useIntegerFormat();
    }

    public void useIntegerFormat() {
        // Grouping is turned off so a value such as 12345 prints as "12345" rather than with
        // locale separators.
        format = NumberFormat.getIntegerInstance(AlvotoLocale.getCurrentLocaleForFormatting());
        format.setGroupingUsed(false);
    }

    /**
     * Minimum is set after maximum; with minimumDigits 2 and maximumDigits 4, 1.5 prints as "1.50"
     * and 1.23456 as "1.2346".
     */
    public void useDecimalFormat(int minimumDigits, int maximumDigits) {
        format = NumberFormat.getInstance(AlvotoLocale.getCurrentLocaleForFormatting());
        format.setMaximumFractionDigits(maximumDigits);
        format.setMinimumFractionDigits(minimumDigits);

        format.setGroupingUsed(false);
    }

    public void setFormat(NumberFormat aFormat) {
        format = aFormat;
    }


    /** Return the list of date ranges that represent the buckets for this result */
    public List getDateList() {
        return dateList;
    }

    /** Return a list of 'trend id's */
    public List getTrendIdList() { return trendIdList; }

    /**
     * Each entry is a two-element array, index 0 the start and index 1 the end of the bucket.
     */
    public void addDateRange(Date fromDate, Date toDate) {
        dateList.add(new Date[] {fromDate, toDate});
    }

    /** Return the trend type identifier */
    public int getTrendType() { return trendType; }

    /** Add a trend element; negative values are stored as zero
     * @param date the date bucket for this trend element
     * @param trendId represents one 'curve' in the trend result, typically a monitor type and fingerprint id
     * @param value value representing the monitored element
     */
    public void setTrendElement(Date date, String trendId, Number value) {
        // The sign test uses intValue, so a long beyond int range or a fraction such as -0.5 is
        // judged after truncation; a null value throws here.
        if ( value.intValue() < 0 )
            value = new Long(0);

        // Keeps trendIdList free of duplicates and in first-seen order, however many dates repeat
        // the same id.
        if (!trendIdList.contains(trendId)) {
            trendIdList.add(trendId);
        }
        // Buckets are keyed by the exact Date, so a lookup must pass an equal Date, not merely one
        // in the same range.
        Map elementMap = (Map) dateMap.get(date);
        if (elementMap == null) {
            elementMap = new Hashtable();
            dateMap.put(date, elementMap);
        }
        // A second call for the same date and trend id overwrites the earlier value.
        elementMap.put(trendId, value);
    }

    /**
     * Returns null when nothing was recorded for this date and trend id, so callers can tell a gap
     * from a zero.
     */
    public String getFormattedTrendElement(Date date, String trendId) {
        Number trendElement = getTrendElement(date, trendId);
        if (trendElement == null) {
            return null;
        } else {
            return format.format(trendElement);
        }
    }

    public Number getTrendElement(Date date, String trendId) {
        Map elementMap = (Map) dateMap.get(date);
        if (elementMap == null) {
            return null;
        } else {
            return (Number) elementMap.get(trendId);
        }
    }

}
