/*
 * Checks how the three dashboard sample intervals (month, Sunday-to-Saturday week, quarter) turn a
 * date or a year-and-index pair into inclusive begin and end instants, and how DeviceUsageResult
 * adds up counts per auth status. Every expected instant comes from at(), which fixes all fields
 * of a default-zone Calendar, and the shared Wednesday fixture is the reference date for all three
 * intervals.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The sample intervals the alert charts are bucketed by, and the merge of grouped log rows into
 * one usage result.
 */
class DashSampleTest {

    /**
     * Builds an exact instant in the default time zone with a zero-based month (a Calendar
     * constant), so the expected and computed dates use the same zone.
     */
    static Date at(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar cal = Calendar.getInstance();
        // Without clear(), any field not set below would keep the current time's value and no
        // assertEquals could match.
        cal.clear();
        cal.set(year, month, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, millis);
        return cal.getTime();
    }

    static final Date WED_13_MARCH_2024 = at(2024, Calendar.MARCH, 13, 15, 30, 0, 0);

    @Test
    void monthlySampleSpansTheCalendarMonth() {
        DashSample sample = MonthlySample.getInstance();
        assertEquals(at(2024, Calendar.MARCH, 1, 0, 0, 0, 0), sample.getBeginningOfSample(WED_13_MARCH_2024));
        // The end of a sample is its last millisecond (23:59:59.999), so a sample's end and the
        // next sample's beginning are one millisecond apart.
        assertEquals(at(2024, Calendar.MARCH, 31, 23, 59, 59, 999), sample.getEndOfSample(WED_13_MARCH_2024));
        // index in Calendar.MONTH numbering, as the alert table's month column holds it
        assertEquals(at(2024, Calendar.FEBRUARY, 1, 0, 0, 0, 0), sample.getBeginningOfSample(2024, Calendar.FEBRUARY));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 23, 59, 59, 999), sample.getEndOfSample(2024, Calendar.FEBRUARY));
    }

    @Test
    void weeklySampleRunsSundayToSaturday() {
        DashSample sample = WeeklySample.getInstance();
        // For 13 March 2024 the week begins on Sunday the 10th and ends on Saturday the 16th.
        assertEquals(at(2024, Calendar.MARCH, 10, 0, 0, 0, 0), sample.getBeginningOfSample(WED_13_MARCH_2024));
        assertEquals(at(2024, Calendar.MARCH, 16, 23, 59, 59, 999), sample.getEndOfSample(WED_13_MARCH_2024));
        Calendar cal = Calendar.getInstance();
        cal.setTime(WED_13_MARCH_2024);
        // The week index comes from a default Calendar set to the same Wednesday, so it is read
        // with the default locale's week numbering.
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        assertEquals(at(2024, Calendar.MARCH, 10, 0, 0, 0, 0), sample.getBeginningOfSample(2024, week));
        assertEquals(at(2024, Calendar.MARCH, 16, 23, 59, 59, 999), sample.getEndOfSample(2024, week));
    }

    @Test
    void quarterlySampleSpansThreeMonths() {
        DashSample sample = QuarterlySample.getInstance();
        assertEquals(at(2024, Calendar.JANUARY, 1, 0, 0, 0, 0), sample.getBeginningOfSample(WED_13_MARCH_2024));
        assertEquals(at(2024, Calendar.MARCH, 31, 23, 59, 59, 999), sample.getEndOfSample(WED_13_MARCH_2024));
        // Quarter indexes start at 1: index 2 begins on 1 April and index 4 ends on 31 December.
        assertEquals(at(2024, Calendar.APRIL, 1, 0, 0, 0, 0), sample.getBeginningOfSample(2024, 2));
        assertEquals(at(2024, Calendar.DECEMBER, 31, 23, 59, 59, 999), sample.getEndOfSample(2024, 4));
        assertEquals("Q2-2024", sample.getLabelForIndex(2024, 2, sample.getBeginningOfSample(2024, 2)));
    }

    @Test
    void rowsOfOneDeviceAddUpPerAuthStatus() {
        DeviceUsageResult result = new DeviceUsageResult();
        // Status 0 gets 3 as an Integer and then 2 as a Long, so Integer and Long counts both go
        // in; the total is expected to come back as an Integer.
        result.setAuthStatus(Integer.valueOf(0), Integer.valueOf(3));
        result.setAuthStatus(Integer.valueOf(0), Long.valueOf(2));
        result.setAuthStatus(Integer.valueOf(4), Integer.valueOf(1));
        // The null status gets no entry, which is why the map holds only statuses 0 and 4.
        result.setAuthStatus(null, Integer.valueOf(7));
        Map counts = result.getAuthStatusMap();
        assertEquals(2, counts.size());
        assertEquals(Integer.valueOf(5), counts.get(Integer.valueOf(0)));
        assertEquals(Integer.valueOf(1), counts.get(Integer.valueOf(4)));
    }
}
