/*
 * Drives the monitor rollup jobs against the database. Rows are written through
 * DatabaseMonitorDataDestination, a rollup is set up and run through run(), and the rows left for
 * a data point are read back in time order. The hourly test checks exact sums. The period test
 * runs the daily, weekly and monthly rollups in turn on the same rows and compares them with sums
 * built from DateUtil's period starts. The last test checks cutoff timestamps without touching any
 * rows.
 */
package com.alvoto.common.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VMonitorData;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * MonitorDataRollup: V_MONITOR_DATA rows written by the database monitor destination are summed
 * per hour, day, week or month and the detail rows past the cutoff are deleted. Each test writes
 * its own data point far in the past (more than 500 days back) and uses a cutoff that reaches only
 * that far, so rows other tests write now are left alone.
 */
public class MonitorDataRollupJobTest {

    /**
     * Milliseconds; DAY is 86,400,000.
     */
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;

    final DatabaseMonitorDataDestination destination = new DatabaseMonitorDataDestination();

    /** Writes a monitor row the way the monitor does: count 2, running time 400 us. */
    void write(String dataPoint, Date at) {
        destination.accept(new MonitorData(3, dataPoint, null, 2, 400, 60000, at, 100, 300));
    }

    /**
     * Only rows of the given data point are read, oldest first, so index 0 is the earliest bucket.
     */
    static List<VMonitorData> rows(String dataPoint) throws Exception {
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select m from VMonitorData m");
        query.addCompare("m.dataValue", AlvotoConditionExpr.OPER_EQUAL_TO, dataPoint);
        query.addOrderByAsc("m.createTime");
        return new VCryptDataAccessMgr().executeDBQuery(query);
    }

    /**
     * The cutoff counts periods of the rollup's own kind; cutoff and batch size are set before
     * initialize, and rollup runs only after it.
     */
    static void run(MonitorDataRollup rollup, int cutoff) throws Exception {
        rollup.setCutoff(cutoff);
        rollup.setBatchSize(10);
        rollup.initialize();
        rollup.rollup();
    }

    @Test
    void hourlyRollupSumsTheHourAndDeletesTheDetailRows() throws Exception {
        // The nanoTime suffix keeps rows from earlier runs out of this test's counts.
        String point = "test.hourly." + System.nanoTime();
        // Start of the hour 600 days back; three rows fall in its minutes 1 to 3 and one falls in
        // the next hour.
        Date hour = DateUtil.getBeginHour(new Date(System.currentTimeMillis() - 600 * DAY));
        write(point, new Date(hour.getTime() + 60_000));
        write(point, new Date(hour.getTime() + 120_000));
        write(point, new Date(hour.getTime() + 180_000));
        write(point, new Date(hour.getTime() + HOUR + 60_000));
        assertEquals(4, rows(point).size());

        // 500 * 24 = 12,000 hours, about 500 days, so both hours (600 days back) lie before the
        // cutoff.
        run(new HourlyMonitorDataRollup(), 500 * 24);

        List<VMonitorData> after = rows(point);
        assertEquals(2, after.size());
        assertEquals(hour, after.get(0).getCreateTime());
        // Three rows of count 2 give 6 and 3 * 400 give 1200, all stored at the start of the hour.
        assertEquals(6, after.get(0).getCount());
        assertEquals(1200, after.get(0).getRunningTime());
        assertEquals(new Date(hour.getTime() + HOUR), after.get(1).getCreateTime());
        // The lone row in the next hour keeps its count of 2.
        assertEquals(2, after.get(1).getCount());
    }

    /** Expected sums per period start for rows of count 2. */
    static Map<Date, Integer> expected(Date[] times, int period) {
        Map<Date, Integer> sums = new TreeMap<Date, Integer>();
        for (Date t : times) {
            // Period 0 buckets by day, 1 by week, any other value by month.
            Date key = period == 0 ? DateUtil.getBeginDay(t) : period == 1 ? DateUtil.getBeginWeek(t) : DateUtil.getBeginMonth(t);
            // Each time adds 2 to its period start; the first two times share a day, so that day
            // sums to 4.
            sums.merge(key, 2, Integer::sum);
        }
        return sums;
    }

    /**
     * Counts are summed per create time, so the comparison still holds if more than one row shares
     * a period start.
     */
    static Map<Date, Integer> actual(String point) throws Exception {
        Map<Date, Integer> sums = new TreeMap<Date, Integer>();
        for (VMonitorData row : rows(point)) {
            sums.merge(row.getCreateTime(), row.getCount(), Integer::sum);
        }
        return sums;
    }

    @Test
    void dailyWeeklyAndMonthlyRollupsBucketByTheirPeriodStart() throws Exception {
        // Times are at week days 1 (twice), 2, 9 and 40, so they fall on four days and in at least
        // two weeks; the latest is about 660 days back.
        Date weekStart = DateUtil.getBeginWeek(new Date(System.currentTimeMillis() - 700 * DAY));
        Date[] times = {
            new Date(weekStart.getTime() + DAY + 10 * HOUR),
            new Date(weekStart.getTime() + DAY + 11 * HOUR),
            new Date(weekStart.getTime() + 2 * DAY + 10 * HOUR),
            new Date(weekStart.getTime() + 9 * DAY + 10 * HOUR),
            new Date(weekStart.getTime() + 40 * DAY + 10 * HOUR) };
        String point = "test.periods." + System.nanoTime();
        for (Date t : times) {
            write(point, t);
        }

        // A 600-day cutoff reaches past every row, and the two day-1 rows become one, leaving
        // four.
        run(new DailyMonitorDataRollup(), 600);
        assertEquals(expected(times, 0), actual(point));
        assertEquals(4, rows(point).size());

        // 80 weeks is 560 days, still before the newest row at about 660 days back.
        run(new WeeklyMonitorDataRollup(), 80);
        assertEquals(expected(times, 1), actual(point));

        // 19 months is at most about 590 days, so all rows are still past the cutoff.
        run(new MonthlyMonitorDataRollup(), 19);
        assertEquals(expected(times, 2), actual(point));
    }

    @Test
    void cutoffsCountWholePeriodsBackFromTheCurrentPeriod() throws Exception {
        Date now = new Date();
        // Two periods back from the start of the current hour: for example 10:00 becomes 08:00.
        assertEquals(new Date(DateUtil.getBeginHour(now).getTime() - 2 * HOUR), new HourlyMonitorDataRollup().getCutoffTimestamp(2));
        // Two weeks is 14 days before the start of the current week.
        assertEquals(new Date(DateUtil.getBeginWeek(now).getTime() - 14 * DAY),
            new WeeklyMonitorDataRollup().getCutoffTimestamp(2));
        Date monthly = new MonthlyMonitorDataRollup().getCutoffTimestamp(1);
        // Month lengths vary, so the monthly cutoff is checked by shape: a month start before the
        // current month's.
        assertEquals(DateUtil.getBeginMonth(monthly), monthly);
        assertTrue(monthly.before(DateUtil.getBeginMonth(now)));
        // the default number of periods is read under each rollup type's enum element
        AlvotoConfig.setProperty("monitor.rollup.type.enum.monthly.defaultcutoff", "2");
        assertEquals(2, new MonthlyMonitorDataRollup().getDefaultNumberOfPeriodsForCutoff());
    }
}
