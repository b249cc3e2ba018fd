/*
 * Tracks a position in time truncated to the start of its hour and turns the hour of day into the
 * VT_WF_HOURS column that holds it. The constructor fixes the start through setCalendar. The jump
 * methods and go move the shared GregorianCalendar by whole hours and cache the resulting hour in
 * mHour, which getColumnName reads.
 */
package com.alvoto.common.wf.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Finite State Machine for navigation through the vt_wf_hours table.
 */

public class WFHoursCalculatorFSM extends WFTimeCalculatorFSMBase {
    protected Date mDate = null;
    protected int mHour = 0;
    protected Calendar mCal = null;
    static String mTableName = "VT_WF_HOURS";
    /**
     * Keys are hours of the day from 0, shifted up by one in the name, so hour 0 maps to HOUR_1
     * and hour 23 to HOUR_24.
     */
    static HashMap columnNames = new HashMap();
    static {
    	columnNames.put(new Integer(0), "HOUR_1");
        columnNames.put(new Integer(1), "HOUR_2");
        columnNames.put(new Integer(2), "HOUR_3");
        columnNames.put(new Integer(3), "HOUR_4");
        columnNames.put(new Integer(4), "HOUR_5");
        columnNames.put(new Integer(5), "HOUR_6");
        columnNames.put(new Integer(6), "HOUR_7");
        columnNames.put(new Integer(7), "HOUR_8");
        columnNames.put(new Integer(8), "HOUR_9");
        columnNames.put(new Integer(9), "HOUR_10");
        columnNames.put(new Integer(10), "HOUR_11");
        columnNames.put(new Integer(11), "HOUR_12");
        columnNames.put(new Integer(12), "HOUR_13");
        columnNames.put(new Integer(13), "HOUR_14");
        columnNames.put(new Integer(14), "HOUR_15");
        columnNames.put(new Integer(15), "HOUR_16");
        columnNames.put(new Integer(16), "HOUR_17");
        columnNames.put(new Integer(17), "HOUR_18");
        columnNames.put(new Integer(18), "HOUR_19");
        columnNames.put(new Integer(19), "HOUR_20");
        columnNames.put(new Integer(20), "HOUR_21");
        columnNames.put(new Integer(21), "HOUR_22");
        columnNames.put(new Integer(22), "HOUR_23");
        columnNames.put(new Integer(23), "HOUR_24");
        columnNames.put(new Integer(24), "HOUR_25");
    } 
     
    public WFHoursCalculatorFSM() {
        this(new Date());
    }
    
    public WFHoursCalculatorFSM(Date aDate) {
        mDate = aDate;
        mCal = new GregorianCalendar();
        setCalendar(aDate);
    }
    
    protected void setCalendar(Date aDate) {
        mCal.setTime(aDate);
        // mHour is captured before the set call below because getHourOfDay returns it; that call
        // keeps year, day and hour and clears minutes and seconds.
        mHour = mCal.get(mCal.HOUR_OF_DAY);
        mCal.set(getYear(), getMonthOfTheYear(), getDayOfMonth(),  getHourOfDay(), 0, 0);
        mCal.set(Calendar.MILLISECOND, 0);
    }
    
    // jumps one hour forward
    public int jumpForward() {
        return jumpForward(1);
    }
    
    public int jumpForward(int byHowMuch) {
        // Negative steps are ignored and the current hour is returned; use go for signed moves.
        if (byHowMuch < 0) 
            return mHour;
        
        // Adding hours rolls into the next day when needed: 23:00 plus 2 gives 01:00 of the
        // following day, so mHour becomes 1 and getDayOfMonth advances.
        mCal.add(mCal.HOUR_OF_DAY, byHowMuch);
        mHour = mCal.get(mCal.HOUR_OF_DAY);
        return mHour;
    }
    
    public int jumpBackward(int byHowMuch) {
        if (byHowMuch < 0) 
            return mHour; 
        
        mCal.add(mCal.HOUR_OF_DAY, -byHowMuch);
        mHour = mCal.get(mCal.HOUR_OF_DAY);
        return mHour;
    }
    
    public int jumpBackward() {
        return jumpBackward(1);
    }
    
    public int go(int numOfHours) {
        // Zero returns the cached hour; negative counts are negated and passed to jumpBackward.
        if (numOfHours == 0)
            return mHour;
        else
            return (numOfHours < 0 ? jumpBackward(-numOfHours) : jumpForward(numOfHours));
    }
    
    public int getHourOfDay() {
        return mHour;
    }
    
    public int getDayOfMonth() {
        return mCal.get(mCal.DATE);
    }
    
    public int getMonthOfTheYear() {
        return mCal.get(mCal.MONTH);
    }
    
    public int getYear() {
        return mCal.get(mCal.YEAR);
    }
    
    public String getColumnName() {
        return (String) columnNames.get(new Integer(getHourOfDay()));
    }
    
    public Date getDate() {
        return mCal.getTime();
    }
    
    public String getTableName() {
        return mTableName;
    }
}
