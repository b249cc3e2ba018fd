/*
 * Holds a progress snapshot of completed and total counts plus elapsed milliseconds, and derives
 * percentage, rate per minute and a linear time-to-completion estimate from them.
 */
package com.alvoto.common.scheduler;

import java.util.HashMap;
import java.util.Map;

public class ProgressData {
    final long totalCount;
    final long completeCount;
    final long elapsedTime;
    Map<String,String> otherInfo = new HashMap<String,String>(17);

    public ProgressData(long completeCount, long elapsedTime, long totalCount) {
        this.completeCount = completeCount;
        this.elapsedTime = elapsedTime;
        this.totalCount = totalCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getCompleteCount() {
        return completeCount;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getPercentComplete() {
        if (totalCount <= 0)
            return 0;
        // Integer division truncates, so 37 done of 40 gives 3700 / 40 = 92 rather than 92.5.
        return (int) (completeCount * 100 / totalCount);
    }

    public double getAveragePerMinute() {
        if ( elapsedTime <= 0 )
            return 0;
        // Elapsed milliseconds divided by 60000 gives minutes: 300 items in 120000 ms is 300 / 2 =
        // 150 per minute. Zero or negative elapsed time returns 0 instead of dividing by zero.
        return completeCount / ((double)elapsedTime / 60000);
    }

    /**
     * @return -1 if no ETA can be computed, otherwise the estimated number of milliseconds to completion
     */
    public long getEstimateTimeToComplete() {
        if (completeCount == totalCount) {
            // completed
            return 0;
        }

        if (completeCount == 0) {
            // unknown what the time may be
            return -1;
        }

        // Assumes each remaining item takes as long as a finished one: 25 of 100 done in 10000 ms
        // gives factor 75 / 25 = 3 and an estimate of 30000 ms.
        double remainingFactor = (totalCount - completeCount)/(double)completeCount;
        return (long)(elapsedTime*remainingFactor);
    }


    public Map<String, String> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String aName, String aValue) {
        otherInfo.put(aName, aValue);
    }

    public String toString() {
        return "ProgressData(" + elapsedTime + "ms: " + completeCount + "/" + totalCount + ")";
    }


}
