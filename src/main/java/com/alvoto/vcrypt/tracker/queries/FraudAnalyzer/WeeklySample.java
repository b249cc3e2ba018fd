package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Weekly sampling: one sample per week, keyed by year and week in alert queries.
 */
public class WeeklySample extends DashSample {
    
    /**
     * Labels give the date without zero padding, e.g. "3-5-2024".
     */
    private static final SimpleDateFormat LABEL_FORMAT = new SimpleDateFormat("M-d-yyyy");

    private static final WeeklySample INSTANCE = new WeeklySample();

    public static WeeklySample getInstance() {
        return INSTANCE;
    }
    
    WeeklySample() {
        super("dashSampleWeekly");
    }
    
    public String getYAxisTitle() {
        return "Week";
    }
    //----------------------------------------------------------------
    //  Database Specific Code
    //----------------------------------------------------------------
    public String getIntervalStringForAlertQuery(String alertTableAlias) {
        // Yields "<alias>.year,<alias>.week", so the alert table must have both columns.
        return alertTableAlias+".year," +alertTableAlias+".week";
    }
    
    public String getLabelForIndex(int year, int sampleIndex, Date fromTime) {
        synchronized (LABEL_FORMAT) {
            return LABEL_FORMAT.format(fromTime);
        }
    }
    //----------------------------------------------------------------
    //  Normalized Table Related Code
    //----------------------------------------------------------------
    /** Returns the Calendar field to use to locate number of weeks */
    protected int getCalendarField() {
        return Calendar.WEEK_OF_YEAR;
    }
    
    /** Returns number of weeks between intervals */
    protected int getCalendarIncrement() {
        return 1;
    }
    
    /** Converts the sample index into a value that can be used in a call to Calendar.set */
    protected int convertSampleIndexToCalendarFieldValue(int aSampleIndex) {
        // The index is passed straight to Calendar.set on WEEK_OF_YEAR.
        return aSampleIndex;
    }

    public void setCalendarToBeginningOfSample(Calendar aCalendar) {
        setCalendarToBeginningOfDay(aCalendar);
        // Steps back to day 1 of the week (Sunday in Calendar numbering); a Wednesday, day 4,
        // moves back 3 days.
        aCalendar.add(Calendar.DAY_OF_MONTH, 1 - aCalendar.get(Calendar.DAY_OF_WEEK));
    }
}
