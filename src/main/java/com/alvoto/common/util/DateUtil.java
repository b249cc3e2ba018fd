package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the server's time zone. Dates are written as text with getFormattedDate
 * ("MM/dd/yyyy HH:mm") and its variants; getDate and getDateFromString read that text back.
 * Calendar values (month, day of week...) are those of java.util.Calendar, e.g. months count
 * from 0.
 */
public class DateUtil {

	static Logger logger = Logger.getLogger(DateUtil.class);

	public static final String DATE_FORMAT = "MM/dd/yyyy";
	public static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm";
	public static final String DATE_TIME_SECS_FORMAT = "MM/dd/yyyy HH:mm:ss";
	public static final String DATE_TIME_MILLIS_FORMAT = "MM/dd/yyyy HH:mm:ss.SSS";
	public static final String DATE_TIME_TZ_FORMAT = "MM/dd/yyyy HH:mm:ss z";
	public static final String TIME_FORMAT = "HH:mm";
	public static final String TIME_SECS_FORMAT = "HH:mm:ss";
	public static final String FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
	/** Locale and zone independent form, used in exported files. */
	public static final String GLOBAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/** The formats getDate reads without the extra-formats flag, most precise first. */
	static final String[] OWN_FORMATS = { DATE_TIME_TZ_FORMAT, DATE_TIME_MILLIS_FORMAT,
		DATE_TIME_SECS_FORMAT, DATE_TIME_FORMAT, DATE_FORMAT };

	/** Further formats accepted where text may come from elsewhere. */
	static final String[] OTHER_FORMATS = { GLOBAL_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy" };

	// ---- text to date

	/**
	 * Reads a date written by getFormattedDate or one of its variants (with seconds, milliseconds,
	 * time zone, or the date only); null for empty or other text.
	 */
	public static Date getDate(String value) {
		return getDate(value, false);
	}

	/**
	 * As getDate(String); with pAllFormats also ISO forms ("yyyy-MM-dd...", the global format) and
	 * the text of Date.toString(), as values handed in by clients and stored Date objects take.
	 */
	public static Date getDate(String value, boolean pAllFormats) {
		// The extra formats are tried only when none of the own formats reads the whole text.
		Date date = parse(value, OWN_FORMATS);
		if (date == null && pAllFormats) {
			date = parse(value, OTHER_FORMATS);
		}
		return date;
	}

	/**
	 * Reads a date entered or stored as text, in any format getDate(value, true) reads; null for
	 * empty or unreadable text.
	 */
	public static Date getDateFromString(String value) {
		return getDate(value, true);
	}

	/**
	 * Reads a date and drops its time of day (midnight of that day); null for empty or unreadable
	 * text.
	 */
	public static Date getDateFromStringNoTime(String value) {
		Date date = getDateFromString(value);
		return date == null ? null : getBeginDay(date);
	}

	private static Date parse(String value, String[] formats) {
		// Null, empty and blank text give null without logging.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String text = value.trim();
		for (int i = 0; i < formats.length; i++) {
			// A new SimpleDateFormat is made per call because the class is not thread-safe.
			// Locale.US keeps day names, month names and zone names the same whatever the server's
			// locale.
			SimpleDateFormat format = new SimpleDateFormat(formats[i], Locale.US);
			// Non-lenient parsing rejects out-of-range fields such as month 13 or February 30
			// instead of rolling them into the next month.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(text, pos);
			// The whole trimmed text must be used. For example, "01/02/2020 10:00" read with
			// "MM/dd/yyyy" stops at index 10 of 16, so it falls through to a format with time.
			if (date != null && pos.getIndex() == text.length()) {
				return date;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Not a date in a known format: " + value);
		}
		return null;
	}

	// ---- date to text

	public static String getFormattedDate(Date date) {
		return format(date, DATE_TIME_FORMAT);
	}

	public static String getFormattedDateWithSecs(Date date) {
		return format(date, DATE_TIME_SECS_FORMAT);
	}

	public static String getFormattedDateWithMilliSecs(Date date) {
		return format(date, DATE_TIME_MILLIS_FORMAT);
	}

	public static String getFormattedDateWithTZ(Date date) {
		return format(date, DATE_TIME_TZ_FORMAT);
	}

	/**
	 * Gives the same text as getFormattedDateWithTZ.
	 */
	public static String getFormattedDateWithTimezone(Date date) {
		return format(date, DATE_TIME_TZ_FORMAT);
	}

	/**
	 * The pattern goes straight to SimpleDateFormat, so an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getFromattedDateString(Date date, String pattern) {
		return format(date, pattern);
	}

	/** The date only, "MM/dd/yyyy". */
	public static String getDateString(Date date) {
		return format(date, DATE_FORMAT);
	}

	/** A time stamp usable in file names, "yyyyMMdd_HHmmss". */
	public static String getDateStringForFile(Date date) {
		return format(date, FILE_DATE_FORMAT);
	}

	public static String getDateTimeInGlobalFormat(Date date) {
		return format(date, GLOBAL_FORMAT);
	}

	/** The time of day, "HH:mm". */
	public static String getTimeString(long time) {
		// The time is in milliseconds since the epoch, shown in the server's time zone.
		return format(new Date(time), TIME_FORMAT);
	}

	/** The time of day, "HH:mm:ss". */
	public static String getTimeStringWithSeconds(long time) {
		return format(new Date(time), TIME_SECS_FORMAT);
	}

	/** The date in the pattern; "" for null. */
	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// Patterns use Locale.US and the server's default time zone.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	// ---- arithmetic

	public static Date addDays(Date date, int days) {
		Calendar cal = getCalendarFromDate(date);
		// Calendar.add carries across months and years, e.g. January 31 plus 1 gives February 1.
		// Negative days go back.
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** Now plus the hours. */
	public static Date getExtendedDate(int hours) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, hours);
		return cal.getTime();
	}

	/** Now less the seconds. */
	public static Date getDateMinusSeconds(int seconds) {
		// The 1000L forces long arithmetic, so seconds above 2147483 do not overflow int.
		return new Date(System.currentTimeMillis() - seconds * 1000L);
	}

	/** Midnight starting the day that lies the number of days before today; today's for null. */
	public static Date getFloorDate(Integer days) {
		// The days are negated, so a negative count gives a future day.
		Date date = addDays(new Date(), days == null ? 0 : -days.intValue());
		return getBeginDay(date);
	}

	/**
	 * The time rounded down to a multiple of the minutes within its hour, seconds cleared, e.g.
	 * 10:07:42 with 5 gives 10:05:00.
	 */
	public static Date getMinutesBeginDate(Date date, int minutes) {
		Calendar cal = getCalendarFromDate(date);
		// Zero or negative minutes leave the minute as it is and only clear seconds and
		// milliseconds. Minutes over 59 round down to the start of the hour.
		if (minutes > 0) {
			cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE) / minutes) * minutes);
		}
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static Date getBeginHour(Date date) {
		Calendar cal = getCalendarFromDate(date);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** Midnight starting the day. */
	public static Date getBeginDay(Date date) {
		Calendar cal = getCalendarFromDate(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** The midnight that ends the given day: the end of a default date range, which includes today. */
	public static Date resetTimeToMidnight(Date date) {
		Calendar cal = getCalendarFromDate(getBeginDay(date));
		// This adds one calendar day rather than 24 hours, so the result is midnight even on a 23-
		// or 25-hour day.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/** Midnight starting the week (its first day as the default locale has it). */
	public static Date getBeginWeek(Date date) {
		Calendar cal = getCalendarFromDate(getBeginDay(date));
		// DAY_OF_WEEK runs from 1 to 7. With Monday first (2), a Sunday (1) gives -1, which wraps
		// to 6 days back.
		int offset = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();
		if (offset < 0) {
			offset += 7;
		}
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		return cal.getTime();
	}

	public static Date getBeginMonth(Date date) {
		Calendar cal = getCalendarFromDate(getBeginDay(date));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/** Midnight of the first day of the quarter: January, April, July or October 1. */
	public static Date getBeginQuarter(Date date) {
		Calendar cal = getCalendarFromDate(getBeginMonth(date));
		// Months count from 0, so May (4) gives 4/3*3 = 3, which is April. Starting from day 1
		// keeps the month change from rolling over, e.g. from the 31st.
		cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH) / 3) * 3);
		return cal.getTime();
	}

	public static Date getBeginYear(Date date) {
		Calendar cal = getCalendarFromDate(getBeginMonth(date));
		// Day 1 is set first, so changing the month cannot roll past the month's end.
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		return cal.getTime();
	}

	// ---- calendar fields

	public static Calendar getCalendarFromDate(Date date) {
		// The date must not be null. Fields use the default time zone and locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	public static int getMinute(Date date) {
		return getCalendarFromDate(date).get(Calendar.MINUTE);
	}

	public static int getHourOfDay(Date date) {
		return getCalendarFromDate(date).get(Calendar.HOUR_OF_DAY);
	}

	/** 1 (Sunday) to 7 (Saturday). */
	public static int getDayOfWeek(Date date) {
		return getCalendarFromDate(date).get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfMonth(Date date) {
		return getCalendarFromDate(date).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The result depends on the default locale's first day of the week and its minimal days in the
	 * first week.
	 */
	public static int getWeekOfMonth(Date date) {
		return getCalendarFromDate(date).get(Calendar.WEEK_OF_MONTH);
	}

	public static int getWeekOfYear(Date date) {
		return getCalendarFromDate(date).get(Calendar.WEEK_OF_YEAR);
	}

	/** 0 (January) to 11 (December). */
	public static int getMonth(Date date) {
		return getCalendarFromDate(date).get(Calendar.MONTH);
	}
}
