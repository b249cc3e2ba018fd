/*
 * Supplies the monthly settings for MonitorDataRollup: a query that collapses monitor data into
 * one row per month, the column and attribute naming that month level, and a cutoff date with its
 * default number of periods.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class MonthlyMonitorDataRollup extends MonitorDataRollup {

    public MonthlyMonitorDataRollup() throws AlvotoDBException {
    }

    protected StringBuffer buildSelectMonitorDataQuery() {

        // Each group is one aggr_month per monitor type, fingerprint, data value, quarter, year
        // and server. Counts and times are summed, min and max are kept, and the hour and day
        // columns are filled with aggr_month. Only rows at or before the #cutoffDate token are
        // included.
        final StringBuffer queryString =
            new StringBuffer("select null log_id, temp.* from ( ")
                .append(
                    "select aggr_month create_time, aggr_month update_time, monitor_type, fprint_id, data_value, sum(monitor_count) monitor_count, ")
                .append("min(begin_time) begin_time, max(end_time) end_time, sum(running_time) running_time, sum(elaplsed_time) elaplsed_time, ")
                .append("min(min_time) min_time, max(max_time) max_time, aggr_month aggr_hour, aggr_month aggr_day, min(aggr_week) aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ")
                .append("from v_monitor_data ")
                .append("where aggr_month <= #cutoffDate ")
                .append(
                    "group by aggr_month, monitor_type, fprint_id, data_value, aggr_quarter, aggr_year, server_id ) temp ");

        return queryString;

    }

    protected String getAggregateField() {
        return "aggr_month";
    }

    protected String getAggregateAttribute() {
        return "month";
    }

    /**
     * Takes the date DateUtil.getBeginMonth returns for now and moves it back periods calendar
     * months. For example, periods 6 turns a date in May into the same day in the previous
     * November.
     */
    protected Date getCutoffTimestamp(int periods) {
        final Calendar cutoffCalendar = Calendar.getInstance();
        cutoffCalendar.setTime(DateUtil.getBeginMonth(new Date()));
        cutoffCalendar.add(Calendar.MONTH, -periods);
        return cutoffCalendar.getTime();
    }

    protected int getDefaultNumberOfPeriodsForCutoff() {
        // Reads the configured number of months and uses 6 when the key is not set.
        return AlvotoConfig.getInt("monitor.rollup.type.enum.monthly.defaultcutoff", 6);
    }

}
