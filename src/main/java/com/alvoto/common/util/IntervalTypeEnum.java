package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.collections.Transformer;

/**
 * The class represents all the interval type.
 * It has various methods to handle the date axis (edges) used by 
 * the interval: e.g., finding the closest interval time for a given Date, 
 * finding the next time for an interval, format the interval with 
 * proper precision and format.
 *
 */
public abstract class IntervalTypeEnum {

	private static final Logger LOGGER = Logger.getLogger(IntervalTypeEnum.class);

	/**
	 * The subclass for the time based interval type.
	 * @see IntervalTypeEnum
	 */
	public static abstract class TimeBasedInterval extends IntervalTypeEnum {
		public Transformer getDateFormatter() {
			return getFormatAsTimeTransformer();
		}

		public String getDateFormatXMLName() {
			return "time";
		}

		public String formatDate(Date aDate) {
			return formatAsTime(aDate);
		}
	
		/**
		 * A time-based bucket is labelled by its end time, so a 09:30 to 09:35 bucket shows as
		 * 09:35.
		 */
		public Date pickDisplayDateFromInterval(Date[] range) {
			//pick the end time.
			return range[1];
		}
	}
	
	/**
	 * The subclass for the date based interval type.
	 * @see IntervalTypeEnum
	 */
	public static abstract class DateBasedInterval extends IntervalTypeEnum {
		public Transformer getDateFormatter() {
			return getFormatAsDateTransformer();
		}

		public String getDateFormatXMLName() {
			return "date";
		}
		
		public String formatDate(Date aDate) {
			return formatAsDate(aDate);
		}
	
		/**
		 * A date-based bucket is labelled by its start date, so a daily bucket shows as the day it
		 * covers.
		 */
		public Date pickDisplayDateFromInterval(Date[] range) {
			//pick the time as the start time.
			return range[0];
		}
	}

	public static final IntervalTypeEnum FIVE_MINUTES = new TimeBasedInterval() {
		// The input is rounded down first. So 09:32 gives 09:35, not 09:37, and repeated calls
		// walk along the 5-minute grid.
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			result.add(Calendar.MINUTE, 5);
			return result;
		}
		
		public Calendar roundTime(Calendar  aTime) {
			// Returns a new Calendar in the default zone, so the caller's Calendar is never
			// changed.
			Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getMinutesBeginDate(aTime.getTime(), 5));
			return result;
		}
	
		public String toString() {
			return "Five Minute Interval";
		}
	};

	public static final IntervalTypeEnum ONE_HOUR = new TimeBasedInterval() {
	
		public Calendar roundTime(Calendar aTime) {
			Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginHour(aTime.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			// Calendar.HOUR and HOUR_OF_DAY both add one hour here, because add() only carries the
			// hours forward.
			result.add(Calendar.HOUR, 1);
			return result;
		}
	
		public String toString() {
			return "One Hour Interval";
		}
	};

	public static final IntervalTypeEnum ONE_DAY = new DateBasedInterval() {
	
		public Calendar roundTime(Calendar aTime) {
	    	Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginDay(aTime.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			// Steps by calendar day, not by 24 hours, so days stay aligned across daylight-saving
			// changes.
			result.add(Calendar.DATE, 1);
			return result;
		}
	
		public String toString() {
			return "One Day Interval";
		}
	};

	public static final IntervalTypeEnum ONE_WEEK = new DateBasedInterval() {
	
		public Calendar roundTime(Calendar thisTime) {
	    	Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginWeek(thisTime.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			// Steps 7 days from the start of the week, so the result is always the next week's
			// start.
			result.add(Calendar.DATE, 7);
			return result;
		}
	
		public String toString() {
			return "One Week Interval";
		}
	};

	public static final IntervalTypeEnum ONE_MONTH = new DateBasedInterval() {
	
		public Calendar roundTime(Calendar aDate) {
	    	Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginMonth(aDate.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			result.add(Calendar.MONTH, 1);
			return result;
		}
	
		public String toString() {
			return "One Month Interval";
		}
	};
	
	public static final IntervalTypeEnum ONE_QUARTER = new DateBasedInterval() {
	
		public Calendar roundTime(Calendar aDate) {
	    	Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginQuarter(aDate.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			// One quarter is three months, added to the first day of the quarter.
			result.add(Calendar.MONTH, 3);
			return result;
		}
	
		public String toString() {
			return "One Quarter Interval";
		}
	};

	public static final IntervalTypeEnum ONE_YEAR = new DateBasedInterval() {
	
		public Calendar roundTime(Calendar aDate) {
	    	Calendar result = Calendar.getInstance();
			result.setTime(DateUtil.getBeginYear(aDate.getTime()));
			return result;
		}
	
		public Calendar getNextTime(Calendar thisTime) {
			Calendar result = roundTime(thisTime);
			result.add(Calendar.YEAR, 1);
			return result;
		}
	
		public String toString() {
			return "One Year Interval";
		}
	};

    /**
     * Compares against the configured enum values, so the mapping follows configuration. An
     * unknown value is logged with a stack trace and null is returned, so callers must check for
     * null.
     */
    public static IntervalTypeEnum getIntervalTypeForEnumValue(int trendingType) {
        if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "5minutes") == trendingType) {
            return FIVE_MINUTES;
        } else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "hourly") == trendingType) {
            return ONE_HOUR;
        } else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "daily") == trendingType) {
            return ONE_DAY;
        } else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "weekly") == trendingType) {
            return ONE_WEEK;
        } else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "monthly") == trendingType) {
            return ONE_MONTH;
		} else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "quarterly") == trendingType) {
			return ONE_QUARTER;
		} else if (UserDefEnum.getElementValue("alvoto.trending.interval.type.enum", "yearly") == trendingType) {
			return ONE_YEAR;
		} else {
            LOGGER.error("Trending type " + trendingType + " is not supported yet.", new Throwable().fillInStackTrace());
        }
        return null;
        
    }
    
    public static Transformer getFormatAsTimeTransformer() {
		Transformer dateFormatTransformer = new Transformer() {
			public Object transform(Object obj) {
				// The argument must be a non-null Date, or a ClassCastException or
				// NullPointerException is thrown.
				return DateUtil.getTimeString(((Date)obj).getTime());
			}
			public String toString() {
				return "time";
			}
		};
		return dateFormatTransformer;
	}

    public static Transformer getFormatAsDateTransformer() {
		Transformer dateFormatTransformer = new Transformer() {
			public Object transform(Object obj) {
				return DateUtil.getDateString((Date)obj);
			}
			public String toString() {
				return "date";
			}
		};
		return dateFormatTransformer;
	}

	public static String formatAsTime(Date aDate) {
		return DateUtil.getTimeString(aDate.getTime());
	}

	public static String formatAsDate(Date aDate) {
    	return DateUtil.getDateString(aDate);
	}

	/**
	 * @param aDate time to be adjusted according to the interval type.
	 * @return a Date with time rounded to the the beginning of an interval. 
	 * For example, if the interval is 5 minutes, and the input is 09:32:21,
	 * then the method will return Date for 09:30:00.
	 */
	public abstract Calendar roundTime(Calendar aDate);
	
	/**
	 * @see IntervalTypeEnum#roundTime(Calendar) 
	 */
	public Calendar roundTime(Date aDate) {
		// Wraps the Date in a Calendar in the default zone, so rounding follows local time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		return roundTime(cal);
	}
	
	public abstract Calendar getNextTime(Calendar aTime);

	public Calendar getNextTime(Date aDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		return getNextTime(cal);
	}

	public abstract Transformer getDateFormatter();

	public abstract String getDateFormatXMLName();

	/**
	 * Format the input date according to the intervalType.
	 * @param aDate the date to be formatted.
	 * @return the formatted date.
	 */
	public abstract String formatDate(Date aDate);

	/**
	 * pickDisplayDateFromInterval. 
	 * @param range a 2-item array, the start time is first, and second one being the end time
	 * @return the display date. It is decided by the sub-class.
	 */
	public abstract Date pickDisplayDateFromInterval(Date[] range);

}
