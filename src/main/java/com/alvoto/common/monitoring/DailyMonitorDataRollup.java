/*
 * Supplies the parent MonitorDataRollup with the daily version of its rollup parts. These are a
 * query over v_monitor_data that groups rows by day, monitor type, fingerprint, data value and
 * server, the day column and attribute names, and a cutoff date. Counts and times are summed,
 * begin and minimum times take the smallest value, end and maximum times the largest. Only rows
 * whose aggr_day is at or before the #cutoffDate placeholder are selected.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
* this class rolls up daily data to be more manageable.
*
*
 **/

public class DailyMonitorDataRollup extends MonitorDataRollup {
    public DailyMonitorDataRollup() throws AlvotoDBException {
        super();
    }

    protected StringBuffer buildSelectMonitorDataQuery() {
        // log_id comes back null, and aggr_day fills the create, update and hour columns, so each
        // grouped row has the same columns as a single monitor row.
        StringBuffer queryString = new StringBuffer("select null log_id, temp.* from ( ");
        queryString.append("select aggr_day create_time, aggr_day update_time, ");
        queryString.append("monitor_type, fprint_id, data_value, sum(monitor_count) monitor_count, ");
        queryString.append("min(begin_time) begin_time, max(end_time) end_time, ");
        queryString.append("sum(running_time) running_time, sum(elaplsed_time) elaplsed_time, min(min_time) min_time, ");
        queryString.append("max(max_time) max_time, ");
        queryString.append("aggr_day aggr_hour, aggr_day, aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ");
        queryString.append("from v_monitor_data ");
        queryString.append("where aggr_day <= #cutoffDate ");
        queryString.append("group by aggr_day, monitor_type, fprint_id, data_value, ");
        queryString.append("aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ) temp ");
        return queryString;
    }

    protected String getAggregateField() {
        return "aggr_day";
    }


    protected String getAggregateAttribute() {
        return "day";
    }


    protected Date getCutoffTimestamp (int periods) {
        Calendar cutoffCalendar = Calendar.getInstance();
        cutoffCalendar.setTime(DateUtil.getBeginDay(new Date()));
        // The cutoff is midnight at the start of today minus the given number of days. For
        // example, periods 3 gives the start of the day three days back, whatever time it is now.
        cutoffCalendar.add(Calendar.DATE, -periods);
        return cutoffCalendar.getTime();
    }


    protected int getDefaultNumberOfPeriodsForCutoff() {
        // Three days when the property is not set.
        return AlvotoConfig.getInt("monitor.rollup.type.enum.daily.defaultcutoff", 3);
    }

}
