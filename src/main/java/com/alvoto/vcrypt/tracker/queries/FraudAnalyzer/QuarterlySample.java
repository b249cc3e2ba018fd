package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.util.Calendar;
import java.util.Date;

/**
 * Quarterly sampling: three-month samples keyed by year and quarter.
 */
public class QuarterlySample extends DashSample {
    
    private static final QuarterlySample INSTANCE = new QuarterlySample();
    
    public static QuarterlySample getInstance() {
        return INSTANCE;
    }

    QuarterlySample() {
        super("dashSampleQuarterly");
    }

    public String getYAxisTitle() {
        return "Quarter";
    }

    //----------------------------------------------------------------
    //  Database Specific Code
    //----------------------------------------------------------------
    public String getIntervalStringForAlertQuery(String alertTableAlias) {
        return alertTableAlias+".year," +alertTableAlias+".quarter";
    }
    
    public String getLabelForIndex(int year, int sampleIndex, Date fromTime) {
        // Uses the quarter index directly, e.g. index 2 in 2023 gives "Q2-2023".
        return "Q"+sampleIndex+"-"+year;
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
        return 3;
    }
    
    /** Converts the sample index into a value that can be used in a call to Calendar.set */
    protected int convertSampleIndexToCalendarFieldValue(int aSampleIndex) {
        // Maps quarter 1..4 to the first month field value: 1 gives 0, 2 gives 3, 4 gives 9.
        return 3*(aSampleIndex-1);
    }

    public void setCalendarToBeginningOfSample(Calendar aCalendar) {
        setCalendarToBeginningOfDay(aCalendar);
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the quarter's first month, e.g. month value 7 minus 7%3=1 gives 6.
        aCalendar.add(Calendar.MONTH, -(aCalendar.get(Calendar.MONTH)%3));
    }
}
