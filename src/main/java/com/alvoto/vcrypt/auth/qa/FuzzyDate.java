/*
 * Breaks a date string into year, month and day and scores another string against it part by part.
 * The constructor parses once into the three fields, with -1 marking a part that could not be
 * read. computeMatchScore builds a second instance from its argument and compares the fields.
 * Parsing first tries MM/dd/yyyy and otherwise reads month, day and year tokens in that order,
 * accepting month names through prefix or fuzzy matching.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Implements the parsing and matching algorithm for date strings
 * @see FuzzyString
 */
public class FuzzyDate
{
	int m_year = -1;
	int m_month = -1;
	int m_day = -1;
	static Logger logger = Logger.getLogger(FuzzyDate.class);

	/** Constructor - takes a date string  */
	public FuzzyDate(String pStr)
	{
		parseDate(pStr);
	}
	
	/**
	 * Returns a score in the range 0 to 100 indicating how well two date strings match.
	 * Matching day and year add 40 each and a matching month adds 20, so a score
	 * of 100 implies that all parts are the same and a score of 0 implies that no part matched.
	 */
	public int computeMatchScore(String pStr)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Accessing computeMatchScore()");
		}
		
		FuzzyDate lDate = new FuzzyDate(pStr);
		int lScore=0;
		// A part scores only when this instance read it, so two unreadable parts never count as a
		// match; for example, "07/04/1976" against "7/4/1977" scores 40+20=60.
		if ((m_day == lDate.m_day) && (m_day != -1) )
		{
			lScore+=40;
		}
		if ((m_month == lDate.m_month) && (m_month != -1) )
		{
			lScore+=20;
		}
		if ((m_year == lDate.m_year) && (m_year != -1) )
		{
			lScore+=40;
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Value of score: " + lScore);
		}
		
		return lScore;
	}
	
	/** Parse the date string and store the year, month and day. */
	private void parseDate(String pStr)
	{
		Date lParseDate=null;
		
		if (logger.isDebugEnabled())
			{
				logger.debug("Accessing parseDate()");
			}
		
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			lParseDate= formatter.parse(pStr.trim());
			Calendar lCalObj=Calendar.getInstance();
			lCalObj.setTime(lParseDate);
			m_year = lCalObj.get(Calendar.YEAR);
			// Calendar months are zero-based; adding 1 keeps the 1-12 range that the token
			// fallback also uses.
			m_month = lCalObj.get(Calendar.MONTH)+1;
			m_day = lCalObj.get(Calendar.DATE);
			// Years below 100 pivot at 50: 51-99 become 1951-1999 and 0-50 become 2000-2050.
			if (m_year < 100)
			{
				if (m_year>50)
				{
					m_year += 1900;
				}
				else
				{
					m_year += 2000;
				}
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("Year [" + m_year + "] Month [" + m_month + "] Day [" + m_day + "]");
			}
			
		}
		catch(Exception pException) 
		{
			logger.warn("Error in ParseDate() ");
			
			char[] lDelim = {' ', '/', '\'', ',', (char)145};
			String lDelimStr = new String( lDelim );
			
			StringTokenizer tokens = new StringTokenizer(pStr, lDelimStr);
			String lStrTokens[] = new String[tokens.countTokens()];
			int lIdx=0;
			int lCurrTokenCount=0;
			
			while(tokens.hasMoreTokens())
			{
				lStrTokens[lCurrTokenCount++]= tokens.nextToken().trim();
			}			

			// The fallback starts each part from -1, so any part it cannot read stays unmatched.
			m_month = -1;
			m_day = -1;
			m_year = -1;

			// Skips tokens that are blank after trimming before each part is read.
			while ((lIdx<lStrTokens.length)?(lStrTokens[lIdx].trim().length()==0):false)
			{
				lIdx++;
			}
			if (lIdx < lStrTokens.length)
			// Get the month first
			{
				String lMonthStr= lStrTokens[lIdx++].trim();
				try
				{
					m_month = Integer.parseInt(lMonthStr);
				}
				catch(Exception pException1)
				{
					String[] lMonthsName = {"JANUARY","FEBRUARY","MARCH","APRIL","MAY","JUNE","JULY","AUGUST","SEPTEMBER","OCTOBER","NOVEMBER","DECEMBER"};
					for(int idx=0;idx< lMonthsName.length;idx++)
					{
						// Months are checked in calendar order and the first hit wins. A prefix
						// such as "Jul" gives 7 and a lone "J" gives 1; otherwise a fuzzyMatch
						// score of at least 80 is accepted.
						if(lMonthsName[idx].startsWith(lMonthStr.toUpperCase()) || 
								FuzzyString.fuzzyMatch(lMonthsName[idx],lMonthStr) >= 80 )
						{
							m_month=idx+1;
							break;
						}
					}
				}
			}
			
			while ((lIdx<lStrTokens.length)?(lStrTokens[lIdx].trim().length()==0):false)
			{
				lIdx++;
			}			
			if (lIdx < lStrTokens.length)
			{
				try
				{
					// The index advances before parseInt runs, so an unreadable day still consumes
					// its token and the year is read from the next one.
					m_day = Integer.parseInt(lStrTokens[lIdx++]);
				}
				catch(Exception pException2)
				{
					logger.error("Some error has occured: "+pException2);
				}
			}

			while ((lIdx<lStrTokens.length)?(lStrTokens[lIdx].trim().length()==0):false)
			{
				lIdx++;
			}					
			if (lIdx < lStrTokens.length)			
			{
				try
				{
					m_year = Integer.parseInt(lStrTokens[lIdx++]);
					if (m_year < 100)
					{
						if (m_year>50)
						{
							m_year += 1900;
						}
						else
						{
							m_year += 2000;
						}
					}
				}
				catch(Exception pException3)
				{
					logger.error("Some error has occured: "+pException3);
				}
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("Year [" + m_year + "] Month [" + m_month + "] Day [" + m_day + "]");
			}
			 
		}
	}
}
