/*
 * Supplies the parent MonitorDataRollup with the hourly version of its rollup parts. These are a
 * query that groups v_monitor_data rows by hour, monitor type, fingerprint, data value and the
 * wider period columns and server, the hour column and attribute names, and a cutoff time. Counts
 * and times are summed, begin and minimum times take the smallest value, end and maximum times the
 * largest. Only rows whose aggr_hour is at or before #cutoffDate are selected.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
* this class rolls up hourly data
* into a summarized state.
 **/

public class HourlyMonitorDataRollup extends MonitorDataRollup {

    public HourlyMonitorDataRollup() throws AlvotoDBException {
        super();
    }

    protected StringBuffer buildSelectMonitorDataQuery() {
        StringBuffer queryString = new StringBuffer("select null log_id, temp.* from ( ");
        // log_id comes back null, and aggr_hour fills the create and update columns, so grouped
        // rows keep the single-row column shape.
        queryString.append("select aggr_hour create_time, aggr_hour update_time, ");
        queryString.append("monitor_type, fprint_id, data_value, sum(monitor_count) monitor_count, ");
        queryString.append("min(begin_time) begin_time, max(end_time) end_time, ");
        queryString.append("sum(running_time) running_time, sum(elaplsed_time) elaplsed_time, min(min_time) min_time, ");
        queryString.append("max(max_time) max_time, ");
        queryString.append("aggr_hour, aggr_day, aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ");
        queryString.append("from v_monitor_data ");
        queryString.append("where aggr_hour <= #cutoffDate ");
        queryString.append("group by aggr_hour, monitor_type, fprint_id, data_value, ");
        queryString.append("aggr_day, aggr_week, aggr_month, aggr_quarter, aggr_year, server_id ) temp ");
        return queryString;
    }

    protected String getAggregateField() {
        return "aggr_hour";
    }


    protected String getAggregateAttribute() {
        return "hour";
    }


    protected Date getCutoffTimestamp (int periods) {
        Calendar cutoffCalendar = Calendar.getInstance();
        cutoffCalendar.setTime(DateUtil.getBeginHour(new Date()));
        // The cutoff is the start of the current hour minus the given number of hours. For
        // example, run at 14:37 with periods 2, it goes to 14:00 and then to 12:00.
        cutoffCalendar.add(Calendar.HOUR_OF_DAY, -periods);
        return cutoffCalendar.getTime();
    }


    protected int getDefaultNumberOfPeriodsForCutoff() {
        // Two hours when the property is not set.
        return AlvotoConfig.getInt("monitor.rollup.type.enum.hourly.defaultcutoff", 2);
    }


}
