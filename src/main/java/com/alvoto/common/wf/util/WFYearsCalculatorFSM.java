/*
 * Maps a calendar year onto one of eight rotating VT_WF_YEARS columns by counting its distance
 * from a configurable epoch year. setCalendar snaps the date to January 1 at midnight. Every move
 * by the jump methods or go recomputes the year id through setYearId, which getColumnName turns
 * into a column name.
 */
package com.alvoto.common.wf.util;

import com.alvoto.common.util.AlvotoPropertyInt;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * The workflow engine finite state machine for navigating the vt_wf_years table.
 */

public class WFYearsCalculatorFSM extends WFTimeCalculatorFSMBase {

    /**
     * Number of year ids before they repeat; it has to stay within the eight keys of columnNames,
     * or getColumnName returns null.
     */
    protected int circularAfter = 8;
    // configurable epoch year from which the year ids are counted
    static public AlvotoPropertyInt alvotoEpochYear = new AlvotoPropertyInt("tracker.workflow.epochYear", 2000);
    
    protected Date mDate = null;
    protected int mYear = 0;
    protected Calendar mCal = null;
    static String mTableName = "VT_WF_YEARS";
    static HashMap columnNames = new HashMap();
    static {
        columnNames.put(new Integer(0), "YEAR_1");
        columnNames.put(new Integer(1), "YEAR_2");
        columnNames.put(new Integer(2), "YEAR_3");
        columnNames.put(new Integer(3), "YEAR_4");
        columnNames.put(new Integer(4), "YEAR_5");
        columnNames.put(new Integer(5), "YEAR_6");
        columnNames.put(new Integer(6), "YEAR_7");
        columnNames.put(new Integer(7), "YEAR_8");
    } 
    
    public WFYearsCalculatorFSM() {
        this(new Date());
    } 
    
    public WFYearsCalculatorFSM(Date aDate) {
        mDate = aDate;
        mCal = new GregorianCalendar();
        setCalendar(aDate);
    }
    
    protected void setCalendar(Date aDate) {
        mCal.setTime(aDate);
        setYearId();
        mCal.set(getYear(), 0, 1, 0, 0, 0);
        mCal.set(Calendar.MILLISECOND, 0);
    }
    
    protected void setYearId() {
    	// The epoch is re-read on each call, so a changed property shifts later ids. Distance is
    	// taken in either direction before the modulo: with epoch 2000, year 2013 gives 13 % 8 = 5
    	// (YEAR_6), and 1995 gives 5 as well (also YEAR_6).
    	if ( mCal.get(mCal.YEAR) < alvotoEpochYear.getValue()) {
    		mYear = (alvotoEpochYear.getValue() - mCal.get(mCal.YEAR)) % circularAfter;
    	} else {
	        mYear = (mCal.get(mCal.YEAR) - alvotoEpochYear.getValue()) % circularAfter;
    	}
    }
    
    // jumps one year forward
    public int jumpForward() {
        return jumpForward(1);
    }
    
    public int jumpForward(int byHowMuch) {
        // Negative steps are ignored and the current id is returned; go handles signed moves.
        if (byHowMuch < 0) 
            return mYear;
        
        // After the add, setYearId recomputes the id: with epoch 2000, one step forward from 2007
        // (id 7) gives 2008 and id 0, wrapping to YEAR_1.
        mCal.add(mCal.YEAR, byHowMuch);
        mDate = mCal.getTime(); 
        setYearId();
        return mYear;
    }
    
    public int jumpBackward(int byHowMuch) {
        if (byHowMuch < 0) 
            return mYear;
        mCal.add(mCal.YEAR, -1 * byHowMuch);
        mDate = mCal.getTime(); 
        setYearId();
        return mYear;
    }
    
    public int jumpBackward() {
        return jumpBackward(1);
    }
    
    public int go(int numOfYears) {
        if (numOfYears == 0) 
            return mYear;
        else 
            return (numOfYears < 0 ? jumpBackward(-numOfYears) : jumpForward(numOfYears));
    }
    
    public int getYearId() {
        return mYear;
    }
    
    public int getYear() {
        return mCal.get(mCal.YEAR);
    }

    public String getColumnName(){
        return (String) columnNames.get(new Integer(getYearId()));
    }
    
    public Date getDate(){
        return mCal.getTime();
    }
    
            
    public String getTableName() {
        return mTableName;
    }
}
