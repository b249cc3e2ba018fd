package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.util.Calendar;
import java.util.Date;

/**
 * A sampling interval of the dashboard charts (week, month, quarter). A sample is addressed by
 * year and sample index, as the alert table stores them; subclasses tell which Calendar field the
 * index sets, how many of that field one sample spans and where a sample begins.
 */
public abstract class DashSample {

    String name = null;

    protected DashSample(String name) {
        this.name = name;
    }

    public abstract String getYAxisTitle();

    //----------------------------------------------------------------
    //  Database Specific Code
    //----------------------------------------------------------------
    /** Columns of the alert table that hold the year and the sample index, comma separated. */
    public abstract String getIntervalStringForAlertQuery(String alertTableAlias);

    public abstract String getLabelForIndex(int year, int sampleIndex, Date fromTime);

    //----------------------------------------------------------------
    //  Normalized Table Related Code
    //----------------------------------------------------------------
    /** Returns the Calendar field to use to locate the sample */
    protected abstract int getCalendarField();

    /** Returns the number of Calendar field units one sample spans */
    protected abstract int getCalendarIncrement();

    /** Converts the sample index into a value that can be used in a call to Calendar.set */
    protected abstract int convertSampleIndexToCalendarFieldValue(int aSampleIndex);

    /** Moves the calendar back to the first moment of the sample it is in. */
    public abstract void setCalendarToBeginningOfSample(Calendar aCalendar);

    /** Moves the calendar to midnight of its day. */
    protected void setCalendarToBeginningOfDay(Calendar aCalendar) {
        // HOUR_OF_DAY, not HOUR, so afternoon times also go back to midnight rather than to noon.
        aCalendar.set(Calendar.HOUR_OF_DAY, 0);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        aCalendar.set(Calendar.MILLISECOND, 0);
    }

    /** First moment of the sample with the given index in the given year. */
    public Date getBeginningOfSample(int year, int sampleIndex) {
        return beginningOfSample(year, sampleIndex).getTime();
    }

    /** Last moment (millisecond before the next sample) of the sample with the given index. */
    public Date getEndOfSample(int year, int sampleIndex) {
        // Each call builds a fresh calendar, so the begin and end methods can be called in any
        // order and on any thread.
        return endOf(beginningOfSample(year, sampleIndex));
    }

    /** First moment of the sample that holds the given date. */
    public Date getBeginningOfSample(Date aDate) {
        return beginningOfSample(aDate).getTime();
    }

    /** Last moment of the sample that holds the given date. */
    public Date getEndOfSample(Date aDate) {
        return endOf(beginningOfSample(aDate));
    }

    private Calendar beginningOfSample(int year, int sampleIndex) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time, so the sample start depends only on the year and the
        // index and not on when this runs.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        // The field and its value come from the subclass. Calendar.getInstance is lenient, so a
        // value past the end of the year rolls into the next year rather than failing.
        cal.set(getCalendarField(), convertSampleIndexToCalendarFieldValue(sampleIndex));
        // reading a field makes the calendar resolve the date before it is moved
        cal.getTime();
        setCalendarToBeginningOfSample(cal);
        return cal;
    }

    private Calendar beginningOfSample(Date aDate) {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone and locale, as every calendar here does, so sample boundaries
        // follow the server's zone. For week-based fields, the first day of the week also follows
        // the server's locale.
        cal.setTime(aDate);
        setCalendarToBeginningOfSample(cal);
        return cal;
    }

    /**
     * Moves the calendar it is given; both callers pass one they made themselves.
     */
    private Date endOf(Calendar beginning) {
        // One sample's span forward, then back a millisecond, gives an inclusive end. With field
        // MONTH and increment 1, a sample starting 1 March 00:00:00.000 ends 31 March
        // 23:59:59.999.
        beginning.add(getCalendarField(), getCalendarIncrement());
        beginning.add(Calendar.MILLISECOND, -1);
        return beginning.getTime();
    }
}
