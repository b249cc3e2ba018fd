/*
 * Holds one failure count with the time it last changed, and converts to and from the "count,date"
 * text that ChallengeQuestionFailureCounter stores, using DateUtil's date format.
 */
package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.util.DateUtil;

import java.util.Date;

public class FailureCountData {
    int count;
    Date updateDate;

    /**
     * Expects "count,date" as written by toData; the date text goes through DateUtil.getDate.
     */
    public FailureCountData(String data) {
        String[] fData = data.split(",");
        this.count = Integer.valueOf(fData[0]).intValue();
        this.updateDate = DateUtil.getDate(fData[1]);

    }

    public FailureCountData(int count) {
        this(count, new Date());
    }

    /**
     * A null date is replaced by the current time, so updateDate is never null after construction.
     */
    public FailureCountData(int count, Date date) {
        this.count = count;
        this.updateDate = date == null ? new Date() : date;
    }

    public void reset() {
        // Records the reset time as the update date.
        updateDate = new Date();
        count = 0;
    }

    /**
     * As in the constructor, a null date becomes the current time.
     */
    public void setCount(int count, Date updateDate) {
        this.updateDate = updateDate == null ? new Date() : updateDate;
        this.count = count;
    }

    /**
     * Each increment also stamps the current time.
     */
    public void increment() {
        updateDate = new Date();
        count++;
    }

    public int getCount() {
        return count;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public String toData() {
        return count + "," + DateUtil.getFormattedDate(updateDate);
    }

    public String toString() {
        return toData();
    }
}
