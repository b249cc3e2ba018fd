/*
 * Copies one trend series from a filled report into a MonitorTrendResult, setting a value for
 * every date interval of the trend. Each report row must hold a date in its first cell and a
 * number in its second. exportReport walks these rows and the trend's interval list side by side,
 * as a merge driven by incrementRow and incrementResult, which keep the current row and interval
 * in fields. Intervals without a matching row get zero, and an empty or malformed report
 * zero-fills every interval.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorTrendResult;
import com.alvoto.common.reportframework.FilledReport;
import com.alvoto.common.reportframework.ReportCell;
import com.alvoto.common.util.IntervalTypeEnum;
import com.alvoto.common.util.TypeConverter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DBTrendResultExporter {


    private static final Logger LOGGER = Logger.getLogger(DBTrendResultExporter.class);
    private static final TypeConverter TYPE_CONVERTER = new TypeConverter();
    FilledReport filledReport;
    MonitorTrendResult trendResult;
    String trendId;
    IntervalTypeEnum intervalType;

    /**
     * Merge cursor state shared by exportReport, incrementRow, incrementResult and getDisplayDate,
     * set up afresh by each exportReport call.
     */
    private Iterator rowIter;
    private Iterator trendDateIter;
    private List eachRow;
    private Date eachDate;
    private Number eachValue;
    private Date[] resultDate;

    private boolean haveMoreRows;
    private boolean haveMoreTrends;

    public DBTrendResultExporter(MonitorTrendResult trendResult, IntervalTypeEnum intervalType, String trendId, FilledReport filledReport) {
        this.trendResult = trendResult;
        this.trendId = trendId;
        this.filledReport = filledReport;
        this.intervalType = intervalType;
    }

    public void exportReport() {

        // With no intervals there is nothing to fill, so the report is not read at all.
        if (trendResult.getDateList() == null || trendResult.getDateList().isEmpty()) {
            LOGGER.error("Empty date list for trending.", new Throwable().fillInStackTrace());
            return;
        }

        List rows = filledReport.getRowsWithoutHeaderAndFooter();
        if (rows.isEmpty()) {
            fillWithZeros();
            return;
        }

        try {

            rowIter = rows.iterator();
            trendDateIter = trendResult.getDateList().iterator();

            haveMoreRows = true;
            haveMoreTrends = true;

            // Walk report rows and trend intervals together, both in date order
            for (
                    incrementRow(), incrementResult();
                    haveMoreRows || haveMoreTrends;
            ) {

                // A row matches an interval only when its date exactly equals the interval's start
                // date. Example: rows at 10:00 and 10:10 against intervals starting 10:00, 10:05
                // and 10:10 give the row value, then zero, then the row value. A row at 10:02
                // would be logged and dropped.
                int c = eachDate.compareTo(resultDate[0]);
                if (c == 0) {
                    // getDisplayDate reads resultDate, so it must run before incrementResult
                    // replaces it.
                    trendResult.setTrendElement(getDisplayDate(), trendId, eachValue);
                    incrementRow();
                    incrementResult();
                } else if (c > 0) {
                    trendResult.setTrendElement(getDisplayDate(), trendId, new Long(0));
                    incrementResult();

                } else {
                    LOGGER.warn("Unexpected date from report: " + eachDate);
                    incrementRow();
                }

            }


        } catch (
                ArrayIndexOutOfBoundsException e)

        {
            // Zero-fills every interval, including any already set earlier in this call.
            handleBadReportError(e);
        } catch (
                ClassCastException e)

        {
            handleBadReportError(e);
        }


    }

    void handleBadReportError(RuntimeException e) {
        LOGGER.error("Invalid Filled Report.  Trend reports must have two fields, one Date and one Numeric", e);
        fillWithZeros();
    }

    void incrementRow() {

        if (rowIter.hasNext()) {
            eachRow = (List) rowIter.next();
            eachDate = TYPE_CONVERTER.toDate(((ReportCell) eachRow.get(0)).getValue());
            Number bigLLong = (Number) ((ReportCell) eachRow.get(1)).getValue();
            if (bigLLong == null) { // to handle the queries which may return no values or null value
                eachValue = new Long(0);
            } else {
                eachValue = bigLLong;
            }
        } else {
            // Once rows run out, the row date becomes the largest possible date, so every
            // remaining interval compares earlier and is zero-filled.
            eachDate = new Date(Long.MAX_VALUE);
            eachValue = new Long(0);
            haveMoreRows = false;
        }
    }

    void incrementResult() {
        if (trendDateIter.hasNext()) {
            resultDate = (Date[]) trendDateIter.next();
        } else {
            // Intervals use the same sentinel. Once they run out, every remaining row compares
            // earlier and is logged and skipped, until both flags are false and the loop stops.
            resultDate = new Date[]{new Date(Long.MAX_VALUE), new Date(Long.MAX_VALUE)};
            haveMoreTrends = false;
        }
    }

    void fillWithZeros() {
        // Resets the shared interval iterator, so this can also run after a partly finished merge.
        trendDateIter = trendResult.getDateList().iterator();
        while (trendDateIter.hasNext()) {
            Date eachDate[] = (Date[]) trendDateIter.next();
            trendResult.setTrendElement(intervalType.pickDisplayDateFromInterval(eachDate), trendId, new Long(0));
        }
    }

    Date getDisplayDate() {
        return intervalType.pickDisplayDateFromInterval(resultDate);
    }
}
