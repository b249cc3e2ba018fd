/*
 * Decides whether two free-text answers name the same calendar date. isValid hands both strings to
 * parseDate, which tries the default-locale FULL, LONG, MEDIUM and SHORT date formats, then a
 * digits-only layout, then a delimited month-day-year layout. It stops at the first layout that
 * yields a Date. The answer is valid only if both strings parse and the resulting Dates are equal;
 * a missing year becomes 1970 on both sides, so yearless answers compare by month and day. No
 * state is kept between calls.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class DateAnswerHint implements AnswerHint {
	private static Logger logger = Logger.getLogger(DateAnswerHint.class);
	
	private static final int s_defaultYear = 1970;
	
	/**
	 * The hint bean is ignored; the class holds no per-instance settings.
	 */
	public DateAnswerHint(VCryptAnswerHint pVah) {

	}
	
	/**
	 * Checks whether both input strings denote the same date.
	 */
	public ValidationResult isValid(String pSource, String pTarget)	throws ValidationException
	{
		if( logger.isDebugEnabled() )
			logger.debug( "isValid : Source [***length="+(pSource==null?0:pSource.length())+"***] Target [***length="+(pTarget==null?0:pTarget.length())+"***]" );
		
		ValidationResult result = new ValidationResult();
		try
		{
			result.setIsValid(matchDateStrings(pSource, pTarget) );
		}
		catch( Exception pException )
		{
			// Any runtime failure during parsing is treated as a mismatch rather than propagated.
			logger.error( "Error in abbrList", pException );
			result.setIsValid( false );
		}
		return result;
	}	
	
	
	// convenience methods for dates
	private static boolean matchDateStrings(String str1, String str2) 
	{
		Date source = parseDate(str1);
		Date target = parseDate(str2);
		
		boolean ret = (source != null && target != null && source.equals(target));
		if (logger.isDebugEnabled()) logger.debug("matchDateStrings() = " + ret);
		return ret;
	}

	private static Date parseDate(String str) 
	{
		if (str == null || str.length() == 0)
		{
			return null;
		}
		
		// Trimming can only shrink the string, so the second emptiness test catches
		// whitespace-only input.
		str = str.trim();
		if (str == null || str.length() == 0)
		{
			return null;
		}
		
		Date ret = null; 

		ret = javaStandardDateParse(str);
		
		if (ret == null)
		{
			ret = numericDateParse(str);
		}
		
		if (ret == null)
		{
			ret = nonNumericDateParse(str);
		}
		
		return ret;
	}

	private static Date javaStandardDateParse(String strDate) 
	{
		DateFormat[] formats = {
				DateFormat.getDateInstance(DateFormat.FULL), 
				DateFormat.getDateInstance(DateFormat.LONG), 
				DateFormat.getDateInstance(DateFormat.MEDIUM),
				DateFormat.getDateInstance(DateFormat.SHORT)
			};
		
		// The first style whose parse succeeds wins; a parse error moves on to the next, shorter
		// style.
		for (int i = 0; i < formats.length; i++) {
			try
			{
				return formats[i].parse(strDate);
			}
			catch (Exception excp)
			{
				// fall-thru
			}
		}
		
		return null;
	}

	private static Date numericDateParse(String str)
	{
		// as no delimiters, treat as nnn[n[n[n]]]

		if (!StringUtil.isAllNumeric(str))
		{
			return null;
		}

		int day = -1;
		int month = -1;
		int year = s_defaultYear;

		// Length selects the layout. For example, "070415" (6 digits) gives month
		// parseMonth("07")=6, day 4 and year parseYear("15")=2015, while "704" (3 digits) gives
		// July 4 with the default year 1970.
		switch (str.length()) 
		{
			// performs simplistic parsing of sequences of numbers, minimizing fallacy by enforcing minimal lengths

			case 6: // mmddyy
			case 8: // mmddyyyy
				month = parseMonth(str.substring(0,2));
				day = parseDay(str.substring(2,4));
				year = parseYear(str.substring(4,str.length()));
				break;

			case 5: // mddyy
			case 7: // mddyyyy
				month = parseMonth(str.substring(0,1));
				day = parseDay(str.substring(1,3));
				year = parseYear(str.substring(3,str.length()));
				break;
			
			case 4: // mmdd
				month = parseMonth(str.substring(0,2));
				day = parseDay(str.substring(2,4));
				break;
			
			case 3: // mdd
				month = parseMonth(str.substring(0,1));
				day = parseDay(str.substring(1,3));
				break;

			default:
				return null;
		}

		if (year < 0 || month < 0 || day < 0)
		{
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		// Clearing zeroes the time-of-day fields, so two parses of the same date produce equal
		// Date values in matchDateStrings; otherwise the current clock time would carry into each
		// result.
		cal.clear();

		cal.set(year, month, day);
		return cal.getTime();
	}

	
	private static Date nonNumericDateParse(String str)
	{
		String delimiters = "/- ,"; /* valid delims for month */
		StringTokenizer tokenizer = new StringTokenizer(str, delimiters);
		Vector tokens = new Vector();
		while (tokenizer.hasMoreTokens())
		{
			tokens.add(tokenizer.nextToken());
		}

		// Needs at least a month and a day. For example, "July 4th, 1976" splits into July, 4th
		// and 1976, giving month 6, day 4 and year 1976.
		if (tokens.size() < 2)
		{
			return null;
		}
		
		int month = parseMonth((String)tokens.get(0));
		int day = parseDay((String)tokens.get(1));
		
		// A missing third token, or one parseYear cannot read, falls back to 1970.
		int year = (tokens.size() > 2) ? parseYear((String)tokens.get(2)) : s_defaultYear;
		
		if (month == -1 || day == -1)
		{
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.clear();

		cal.set(year, month, day);
		return cal.getTime();
	}


	
	private static int parseDay(String str)
	{
		if (str == null || str.length() == 0)
		{
			return -1;
		}
		
		str = str.toLowerCase();

		// At most one ordinal suffix is stripped after lower-casing, so "4TH" and "4th" both give
		// 4.
		String[] suffix = {"st", "nd", "rd", "th"};
		for (int i = 0; i < suffix.length; i++)
		{
			if (str.endsWith(suffix[i]))
			{
				str = str.substring(0, str.length() - (suffix[i].length()));
				break;
			}
		}
			
		int day;
		
		try
		{
			day = Integer.parseInt(str);
		}
		catch (Exception excp)
		{
			return -1;
		}
		
		return day;
	}
	
	

	private static int parseMonth(String str)
	{
		if (str == null || str.length() == 0)
		{
			return -1;
		}
		
		int month;
		
		try
		{
			// first try numeric month
			
			month = Integer.parseInt(str) - 1; /* 1 based to zero-based for Java */
		}
		catch (Exception excp)
		{
			// now try locale-based month

			DateFormatSymbols dfs = new DateFormatSymbols();
			
			// Names are matched case-insensitively against the default locale's full month names,
			// then its abbreviations; the array index is already zero-based.
			str = str.toUpperCase();
			String[] months = dfs.getMonths();
			if (months != null)
			{
				for (int i = 0; i < months.length; i++)
				{
					if (months[i].toUpperCase().equals(str))
					{
						month = i;
						return month;
					}
				}
			}

			months = dfs.getShortMonths();
			if (months != null)
			{
				for (int i = 0; i < months.length; i++)
				{
					if (months[i].toUpperCase().equals(str))
					{
						month = i;
						return month;
					}
				}
			}

			return -1;
		}
		
		return month;
	}

	private static int parseYear(String str)
	{
		if (str == null || str.length() == 0)
		{
			return s_defaultYear;
		}
		
		int year;
		
		try
		{
			 year = Integer.parseInt(str);
			 
			 // Two-digit years pivot at 50: 0-49 map to 2000-2049 and 50-99 map to 1950-1999,
			 // while larger values pass through unchanged; for example "76" gives 1976.
			 if (year >= 0 && year < 50)
			 {
			 	year += 2000;
			 }
			 else if (year < 100)
			 {
			 	year += 1900;
			 }
		}
		catch (Exception excp)
		{
			return s_defaultYear;
		}
		
		return year;
	}
	
}
