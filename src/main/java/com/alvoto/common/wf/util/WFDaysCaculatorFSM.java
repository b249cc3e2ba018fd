/*
 * Tracks a single day as a calendar position truncated to midnight and turns its day of the month
 * into the VT_WF_DAYS column that holds it. The constructor fixes the start date through
 * setCalendar. jumpForward, jumpBackward and go then move the shared GregorianCalendar by whole
 * days and cache the resulting day in mDay, which getColumnName and getDayOfTheMonth read back.
 */
package com.alvoto.common.wf.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Finite State Machine to navigate through the vt_wf_days table.
 */

public class WFDaysCaculatorFSM extends WFTimeCalculatorFSMBase {
    
    protected Date mDate = null;
    protected int mDay = 0;
    protected Calendar mCal = null;
    static String mTableName = "VT_WF_DAYS";
    /**
     * Keys are 1-based days of the month, so day 1 maps to DAY_1 and day 31 to DAY_31;
     * getColumnName returns null for any day not listed.
     */
    static HashMap columnNames = new HashMap();
    static {
        columnNames.put(new Integer(1), "DAY_1");
        columnNames.put(new Integer(2), "DAY_2");
        columnNames.put(new Integer(3), "DAY_3");
        columnNames.put(new Integer(4), "DAY_4");
        columnNames.put(new Integer(5), "DAY_5");
        columnNames.put(new Integer(6), "DAY_6");
        columnNames.put(new Integer(7), "DAY_7");
        columnNames.put(new Integer(8), "DAY_8");
        columnNames.put(new Integer(9), "DAY_9");
        columnNames.put(new Integer(10), "DAY_10");
        columnNames.put(new Integer(11), "DAY_11");
        columnNames.put(new Integer(12), "DAY_12");
        columnNames.put(new Integer(13), "DAY_13");
        columnNames.put(new Integer(14), "DAY_14");
        columnNames.put(new Integer(15), "DAY_15");
        columnNames.put(new Integer(16), "DAY_16");
        columnNames.put(new Integer(17), "DAY_17");
        columnNames.put(new Integer(18), "DAY_18");
        columnNames.put(new Integer(19), "DAY_19");
        columnNames.put(new Integer(20), "DAY_20");
        columnNames.put(new Integer(21), "DAY_21");
        columnNames.put(new Integer(22), "DAY_22");
        columnNames.put(new Integer(23), "DAY_23");
        columnNames.put(new Integer(24), "DAY_24");
        columnNames.put(new Integer(25), "DAY_25");
        columnNames.put(new Integer(26), "DAY_26");
        columnNames.put(new Integer(27), "DAY_27");
        columnNames.put(new Integer(28), "DAY_28");
        columnNames.put(new Integer(29), "DAY_29");
        columnNames.put(new Integer(30), "DAY_30");
        columnNames.put(new Integer(31), "DAY_31");
        columnNames.put(new Integer(32), "DAY_32");
    } 
    
    public WFDaysCaculatorFSM() {
        this(new Date());
    }
    
    public WFDaysCaculatorFSM(Date aDate) {
        mDate = aDate;
        mCal = new GregorianCalendar();
        setCalendar(aDate);
    }
    
    protected void setCalendar(Date aDate) {
    	// mDay must be read here, before the set call below, because getDayOfTheMonth returns mDay
    	// rather than the calendar field.
    	mCal.setTime(aDate);
        mDay = mCal.get(mCal.DATE);
        
        // take off the time info from the date
        mCal.set(getYear(), getMonthOfTheYear(), getDayOfTheMonth(),  0, 0, 0);
        // Milliseconds are cleared separately because the six-argument set leaves them as they
        // were.
        mCal.set(Calendar.MILLISECOND, 0);
    }
    
    // jump 1 day forward
    public int jumpForward() {
        return jumpForward(1);
    }
    
    public int jumpForward(int byHowMuch) {
        // A negative step is ignored and the current day is returned unchanged; go is the entry
        // point that accepts both signs.
        if (byHowMuch < 0) 
            return mDay;
        
        // Calendar.add carries over month and year boundaries: January 31 plus 1 gives February 1,
        // so mDay becomes 1.
        mCal.add(mCal.DATE, byHowMuch);
        mDay = mCal.get(mCal.DATE);
        return mDay;
    }
    
    public int jumpBackward(int byHowMuch) {
        if (byHowMuch < 0) 
            return mDay; 
        
        mCal.add(mCal.DATE, -byHowMuch);
        mDay = mCal.get(mCal.DATE);
        return mDay;
    }
    
    public int jumpBackward() {
        return jumpBackward(1);
    }
    
    public int go(int numOfDays) {
        // Zero leaves the calendar untouched; a negative count is negated and sent to
        // jumpBackward, so go(-3) moves back three days.
        if (numOfDays == 0)
            return mDay;
        else
            return (numOfDays < 0 ? jumpBackward(-numOfDays) : jumpForward(numOfDays));
    }
        
    public int getDayOfTheMonth() {
        return mDay;
    }
    
    public int getMonthOfTheYear() {
        return mCal.get(mCal.MONTH);
    }
    
    public int getYear() {
        return mCal.get(mCal.YEAR);
    }
    
    public String getColumnName() {
        return (String) columnNames.get(new Integer(getDayOfTheMonth()));
    }
    
    /**
     * Returns the calendar's current position, which is midnight of the current day, not the date
     * passed to the constructor.
     */
    public Date getDate() {
        return mCal.getTime();
    }
    
    public String getTableName() {
        return mTableName;
    }
}
