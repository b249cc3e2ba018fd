package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Monthly sampling: one sample per calendar month, keyed by year and month in alert queries.
 */
public class MonthlySample extends DashSample {
    
    /**
     * Labels read as month without padding and four-digit year, e.g. March 2024 gives "3/2024".
     */
    private static final SimpleDateFormat LABEL_FORMAT = new SimpleDateFormat("M/yyyy");
    private static final MonthlySample INSTANCE = new MonthlySample();
            
    public static MonthlySample getInstance() {
        return INSTANCE;
    }

    MonthlySample() {
        super("dashSampleMonthly");
    }

    public String getYAxisTitle() {
        return "Month";
    }

    //----------------------------------------------------------------
    //  Database Specific Code
    //----------------------------------------------------------------
    public String getIntervalStringForAlertQuery(String alertTableAlias) {
        // Yields "<alias>.year,<alias>.month", so the alert table must have both columns.
        return alertTableAlias+".year," +alertTableAlias+".month";
    }
    
    public String getLabelForIndex(int year, int sampleIndex, Date fromTime) {
        synchronized (LABEL_FORMAT) {
            return LABEL_FORMAT.format(fromTime);
        }
    }
    //----------------------------------------------------------------
    //  Normalized Table Related Code
    //----------------------------------------------------------------
    /** Returns the Calendar field to use to locate number of months */
    protected int getCalendarField() {
        return Calendar.MONTH;
    }
    
    /** Returns number of months between intervals */
    protected int getCalendarIncrement() {
        return 1;
    }
    
    /** Converts the sample index into a value that can be used in a call to Calendar.set */
    protected int convertSampleIndexToCalendarFieldValue(int aSampleIndex) {
        // The index is passed straight to Calendar.set, so it must follow Calendar.MONTH
        // numbering.
        return aSampleIndex;
    }

    /**
     * Moves to midnight on the first day of the calendar's current month.
     */
    public void setCalendarToBeginningOfSample(Calendar aCalendar) {
        setCalendarToBeginningOfDay(aCalendar);
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);
    }
}
