/*
 * Tracks a month as midnight on its first day and turns the month into the VT_WF_MONTHS column
 * that holds it. setCalendar snaps the constructor date to that point. The jump methods and go
 * then move the shared GregorianCalendar by whole months and refresh both mDate and the cached
 * mMonth, which getColumnName reads.
 */
package com.alvoto.common.wf.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Finite State Machine for navigating through the vt_wf_months table.
 */

public class WFMonthsCalculatorFSM extends WFTimeCalculatorFSMBase {
    
    static String mTableName = "VT_WF_MONTHS";
    /**
     * Keys are Calendar.MONTH values, which start at 0 for January, so January maps to MONTH_1 and
     * December (11) to MONTH_12.
     */
    static HashMap columnNames = new HashMap();
    static {
        columnNames.put(new Integer(0), "MONTH_1");
        columnNames.put(new Integer(1), "MONTH_2");
        columnNames.put(new Integer(2), "MONTH_3");
        columnNames.put(new Integer(3), "MONTH_4");
        columnNames.put(new Integer(4), "MONTH_5");
        columnNames.put(new Integer(5), "MONTH_6");
        columnNames.put(new Integer(6), "MONTH_7");
        columnNames.put(new Integer(7), "MONTH_8");
        columnNames.put(new Integer(8), "MONTH_9");
        columnNames.put(new Integer(9), "MONTH_10");
        columnNames.put(new Integer(10), "MONTH_11");
        columnNames.put(new Integer(11), "MONTH_12");
        columnNames.put(new Integer(12), "MONTH_13");
    }
    
    protected Date mDate = null;
    protected int mMonth = 0;
    protected Calendar mCal = null;
    
    public WFMonthsCalculatorFSM() {
        this(new Date());
    }
    
    public WFMonthsCalculatorFSM(Date aDate) {
        mDate = aDate;
        mCal = new GregorianCalendar();
        setCalendar(aDate);
    }
    
    protected void setCalendar(Date aDate) {
        mCal.setTime(aDate);
        // Captured before the reset below; getMonthOfTheYear returns this cached value rather than
        // the calendar field.
        mMonth = mCal.get(mCal.MONTH);

        //rest all time. set is the 1st day of the month and midnight 12
        mCal.set(getYear(), getMonthOfTheYear(), 1, 0, 0, 0);
        // Milliseconds are cleared separately because the six-argument set leaves them as they
        // were.
        mCal.set(Calendar.MILLISECOND, 0);
    }
    
    /**
     * jumps to the next month
     */
    public int jumpForward() {
        return jumpForward(1);
    }
    
    public int jumpForward(int byHowMuch) {
        if (byHowMuch < 0) 
            return mMonth; 
        
        // Because the day is pinned to 1, adding months never has to clamp a day: November (10)
        // plus 3 gives February of the next year, so mMonth becomes 1 and the column is MONTH_2.
        mCal.add(mCal.MONTH, byHowMuch);
        mDate = mCal.getTime();
        mMonth = mCal.get(mCal.MONTH);
        
        return mMonth;
    }
    
    public int jumpBackward(int byHowMuch) {
        if (byHowMuch < 0) 
            return mMonth;
        mCal.add(mCal.MONTH, -1 * byHowMuch);
        mDate = mCal.getTime(); 
        mMonth = mCal.get(mCal.MONTH);
        
        return mMonth;
    }
    
    public int jumpBackward() {
        return jumpBackward(1);
    }
    
    public int go(int numOfMonths) {
        // Zero returns the cached month; a negative count is negated and passed to jumpBackward.
        if (numOfMonths == 0) 
            return mMonth;
        else 
            return (numOfMonths < 0 ? jumpBackward(-numOfMonths) : jumpForward(numOfMonths));
    }
    
    public int getMonthOfTheYear() {
        return mMonth;
    }
    
    public int getYear() {
        return mCal.get(mCal.YEAR);
    }
    
    public int getHourOfTheDay(){
        return mCal.get(mCal.HOUR_OF_DAY);
    }
         
    public int getDayOfTheMonth(){
        return mCal.get(mCal.DAY_OF_MONTH);
    }
    
    public String getColumnName(){
        return (String) columnNames.get(new Integer(getMonthOfTheYear()));
    }
    
    public Date getDate(){ 
        return mCal.getTime();
    }
    
    public String getTableName() {
        return mTableName;
    }
}
