/*
 * Maps the integer time-unit codes used by date rule parameters onto java.util.Calendar field
 * constants, so callers can pass the result straight to Calendar methods such as add or get.
 * getCalendarField is the only method; it switches on the eight codes below and logs the chosen
 * unit at debug level.
 */
package com.alvoto.vcrypt.tracker.util;

import com.alvoto.common.logger.Logger;

import java.util.Calendar;

/**
 * Helper class for definitions of time units used in rule parameters
 * that refer to dates.
 *
 */
public class TimeUnit {
	
	static Logger logger = Logger.getLogger(TimeUnit.class);

	/**
	 * The codes run from 1 to 8 and do not equal the Calendar constants they map to, so a caller
	 * must always go through getCalendarField.
	 */
	public static final int SECOND=1;
	public static final int MILLISECOND=2;
	public static final int MINUTE=3;
	public static final int HOUR=4;
	public static final int DAY=5;
	public static final int WEEK=6;
	public static final int MONTH=7;
	public static final int YEAR=8;

	/**
	 * Any code outside 1 to 8, including 0 or a negative value, falls to DAY_OF_YEAR, so an
	 * unknown unit is treated as days rather than rejected.
	 */
	public static int getCalendarField(int timeUnitType) {

		int calField = -1;

        switch(timeUnitType) {

          case SECOND:
		      calField = Calendar.SECOND;
              if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: SECOND");
              }
			  break;
          case MILLISECOND:
		      calField = Calendar.MILLISECOND;
              if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: MILLISECOND");          
              }
			  break;
		  case MINUTE:
		      calField = Calendar.MINUTE;
              if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: MINUTE");
              }
			  break;
		  case HOUR:
		      // Calendar.HOUR is the hour within the AM/PM half; with Calendar.add it still steps
		      // by whole hours.
		      calField = Calendar.HOUR;
              if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: HOUR");
              }
			  break;
          case DAY:
		      calField = Calendar.DAY_OF_YEAR;
               if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: DAY");
               } 
			  break;
          case WEEK:
		      calField = Calendar.WEEK_OF_YEAR;
               if (logger.isDebugEnabled()) {
		           logger.debug("Using time unit of: WEEK");
               } 
			  break;
          case MONTH:
		      calField = Calendar.MONTH;
               if (logger.isDebugEnabled()) {
		           logger.debug("Using time unit of: MONTH");
               } 
			  break;
		  case YEAR:
		      calField = Calendar.YEAR;
               if (logger.isDebugEnabled()) {
		          logger.debug("Using time unit of: YEAR");
               } 
			  break;

	      default:
              calField = Calendar.DAY_OF_YEAR;
              if (logger.isDebugEnabled()) {
                  logger.debug("Using default time unit of: DAY");
              }
		      break;
		}
		return calField;

	}

}
