/*
 * Holds one monitoring sample: type, data point label, optional fingerprint id, operation count,
 * total running time in microseconds, elapsed wall time in milliseconds, timestamp, and optional
 * min and max microseconds. It derives per-minute and per-operation rates for display and converts
 * itself into a VMonitorData bean for storage, placing the sample in hour, day, week, month,
 * quarter and year buckets based on its timestamp.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VMonitorData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class MonitorData {
    
    /**
     * Grouping with two decimals, e.g. 1234.5 formats as "1,234.50".
     */
    final private static NumberFormat FORMAT = new DecimalFormat("#,###,###,##0.00");

    int type;
    String dataPoint;
    Long fingerprintId;
    int count;
    long runningTimeInMicroseconds;
    long elapsedTimeInMilliseconds;
    Date timestamp;
    /**
     * Set only by the nine-argument constructor; otherwise both stay 0.
     */
    long minMicroseconds;
    long maxMicroseconds;

    public MonitorData(
        int aType,
        String aDataPoint,
        Long aFingerprintId,
        int aCount,
        long someMicroseconds,
        long someMilliseconds,
        Date aTimestamp) {

        setDataPoint(aDataPoint);
        setType(aType);
        setCount(aCount);
        setRunningTimeInMicroseconds(someMicroseconds);
        setElapsedTimeInMilliseconds(someMilliseconds);
        setTimestamp(aTimestamp);
        // fingerprintId has no setter, so it is fixed here.
        this.fingerprintId = aFingerprintId;
    }

    public MonitorData(
        int aType,
        String aDataPoint,
        Long aFingerprintId,
        int aCount,
        long someMicroseconds,
        long someMilliseconds,
        Date aTimestamp,
        long aMinMicroseconds,
        long aMaxMicroseconds){
           this(aType, aDataPoint, aFingerprintId, aCount, someMicroseconds, someMilliseconds, aTimestamp);
           minMicroseconds = aMinMicroseconds;
           maxMicroseconds = aMaxMicroseconds;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int aCount) {
        count = aCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDataPoint() {
        return dataPoint;
    }

    public void setDataPoint(String aDataPoint) {
        dataPoint = aDataPoint;
    }

    public void setElapsedTimeInMilliseconds(long someMilliseconds) {
        elapsedTimeInMilliseconds = someMilliseconds;
    }

    public long getElapsedTimeInMilliseconds() {
        return elapsedTimeInMilliseconds;
    }

    public long getRunningTimeInMicroseconds() {
        return runningTimeInMicroseconds;
    }

    public void setRunningTimeInMicroseconds(long someMicroseconds) {
        runningTimeInMicroseconds = someMicroseconds;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date aTimestamp) {
        timestamp = aTimestamp;
    }

    /**
     * Operations per minute, e.g. 30 over 15000 ms gives 30 / 15000 * 60000 = 120; zero elapsed
     * time returns 0 instead of dividing by zero.
     */
    public double getCountPerMinute() {
        if (elapsedTimeInMilliseconds == 0) {
            return 0;
        }
        return ((double) count / (double) elapsedTimeInMilliseconds) * 60000.0;
    }

    /**
     * Average cost per operation, e.g. 5000 µs over 20 ops gives 250; a zero count returns 0.
     */
    public double getMicrosecondsPerOperation() {
        if (count == 0) {
            return 0;
        }
        return (double) runningTimeInMicroseconds / (double) count;
    }

    /**
     * The timestamp is treated as the end of the interval, and the begin time is derived from it:
     * 12:01:00 with 60000 ms elapsed gives 12:00:00. A null timestamp throws a
     * NullPointerException at getTime(). The update time is the moment of conversion.
     */
    public VMonitorData toVMonitorData() {
        VMonitorData bean = new VMonitorData();
        bean.setCount(getCount());
        bean.setCreateTime(getTimestamp());
        bean.setDataValue(getDataPoint());
        bean.setFingerPrintId(fingerprintId);
        bean.setElapsedTime(getElapsedTimeInMilliseconds());
        bean.setMonitorType(getType());
        bean.setRunningTime(getRunningTimeInMicroseconds());
        bean.setServerId(AlvotoConfig.getServerName());
        bean.setUpdateTime(new Date());
        bean.setEndTime(getTimestamp());
        bean.setHour(DateUtil.getBeginHour(getTimestamp()));
        bean.setDay(DateUtil.getBeginDay(getTimestamp()));
        bean.setWeek(DateUtil.getBeginWeek(getTimestamp()));
        bean.setMonth(DateUtil.getBeginMonth(getTimestamp()));
        bean.setQuarter(DateUtil.getBeginQuarter(getTimestamp()));
        bean.setYear(DateUtil.getBeginYear(getTimestamp()));
        bean.setMinTime(minMicroseconds);
        bean.setMaxTime(maxMicroseconds);
        bean.setBeginTime(new Date(
                getTimestamp().getTime()-
                getElapsedTimeInMilliseconds()));
                
        return bean;
    }

    /**
     * Renders the type, data point, count, and the two derived rates formatted by FORMAT.
     */
    public String toString() {
        return timestamp + ":" + type + "(" + dataPoint + ")=" + count + " ops @ " + FORMAT.format(getMicrosecondsPerOperation()) + " \u03bcS/op (" + FORMAT.format(getCountPerMinute()) + "/minute)";
    }

}
