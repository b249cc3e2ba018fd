/*
 * Supplies the weekly settings for MonitorDataRollup: a query that collapses monitor data into one
 * row per week, the column and attribute naming that week level, and a cutoff date with its
 * default number of periods.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class WeeklyMonitorDataRollup extends MonitorDataRollup {

    public WeeklyMonitorDataRollup() throws AlvotoDBException {
    }

    protected StringBuffer buildSelectMonitorDataQuery() {

        // Groups by aggr_week together with monitor type, fingerprint, data value, month, quarter,
        // year and server. Counts and times are summed and min/max are kept. The hour and day
        // columns take aggr_week, and only weeks at or before the #cutoffDate token are included.
        final StringBuffer queryString =
            new StringBuffer("select null log_id, temp.* from ( ")
                .append(
                    "select aggr_week create_time, aggr_week update_time, monitor_type, fprint_id, data_value, sum(monitor_count) monitor_count, ")
                .append("min(begin_time) begin_time, max(end_time) end_time, sum(running_time) running_time, sum(elaplsed_time) elaplsed_time, ")
                .append("min(min_time) min_time, max(max_time) max_time, aggr_week aggr_hour, aggr_week aggr_day, aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ")
                .append("from v_monitor_data ")
                .append("where aggr_week <= #cutoffDate ")
                .append(
                    "group by aggr_week, monitor_type, fprint_id, data_value, aggr_month, aggr_quarter, aggr_year, server_id ) temp ");

        return queryString;

    }

    protected String getAggregateField() {
        return "aggr_week";
    }

    protected String getAggregateAttribute() {
        return "week";
    }

    protected Date getCutoffTimestamp(int periods) {
        final Calendar cutoffCalendar = Calendar.getInstance();
        cutoffCalendar.setTime(DateUtil.getBeginWeek(new Date()));
        // Moves back by days, seven per period. For example, 14 periods subtracts 98 days from the
        // date DateUtil.getBeginWeek returns for now.
        cutoffCalendar.add(Calendar.DAY_OF_MONTH, -(periods * 7));
        return cutoffCalendar.getTime();
    }

    protected int getDefaultNumberOfPeriodsForCutoff() {
        // Reads the configured number of weeks and uses 14 when the key is not set.
        return AlvotoConfig.getInt("monitor.rollup.type.enum.weekly.defaultcutoff", 14);
    }

}
