/*
 * Checks that a free-text answer matches a date pattern taken from the validation bean or, failing
 * that, from configuration. The constructor builds a strict formatter for the pattern. When the
 * pattern has no year letter and the year option is on, it also builds a second strict formatter
 * with "-yyyy" appended. isValid normalises whitespace according to configuration and rejects null
 * or over-long answers. It then requires one formatter to consume the whole answer; failures carry
 * the bean's error key plus the question, answer and pattern as parameters.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateValidator extends AbstractValidator {
	private static Logger logger = Logger.getLogger(DateValidator.class);
	private VCryptValidation validation = null;
	
	private String datePattern = null;
	private DateFormat formatter = null;
	private DateFormat mWithYearFormatter = null;
	
	public DateValidator(VCryptValidation validation){
	    this.validation = validation;
	    
	    this.datePattern = validation.getValidationScript();
	    if(this.datePattern==null)
	    {
	    	this.datePattern = AlvotoConfig.get("kba.default.date.pattern", "MM/dd/yyyy");
	    }
		
		formatter = instanceDateFormat(datePattern);
	    
		// The lower-case check treats both 'y' and 'Y' as a year field.
		if( AlvotoConfig.getBoolean("kba.date.validation.include.year.if.not.present.in.pattern", true)
				&& datePattern.toLowerCase().indexOf("y")==-1)
		{
			mWithYearFormatter = instanceDateFormat(instanceWithYearPattern(datePattern));
		}
	}
	
	public ValidationResult isValid(String pQuestionText, String pAnswer) 
	{
		ValidationResult result = new ValidationResult();
		
		String answer = pAnswer;
		if( answer != null )
		{
			// remove the leading and trailing spaces  
			if(AlvotoConfig.getBoolean("vcrypt.kba.date.validator.ignore.white.spaces", true))
			{
				answer = answer.trim();
			}

			if(AlvotoConfig.getBoolean("vcrypt.kba.date.validator.ignore.white.spaces.in.between", false))
			{
				answer = answer.replaceAll(" ", "");
			}
		}

		// Answers longer than the widest date the pattern accepts are rejected before parsing.
		int max = maxAnswerLength(datePattern);
		
		if(answer == null)
		{
			result.setIsValid(false);
			result.setErrorMessageRBKey("kba.error.nonnull.source.required");
			result.setErrorText(AlvotoConfig.get("kba.error.nonnull.source.required", "Non null source required"));
		}
		else if(answer.length() > max)
		{
			result.setIsValid(false);
			result.setErrorMessageRBKey(validation.getErrorText());
			result.setErrorMessageParams(new String[]{pQuestionText, answer, datePattern});
			result.setErrorText(getFormattedString(validation.getErrorText(), new Object[]{pQuestionText, answer, datePattern}));
		}
		else
		{
	
			ParsePosition pp = new ParsePosition(0);
			Date lDate = formatter.parse(answer, pp);
			if(logger.isDebugEnabled())logger.debug("isValid : ParsePosition index is ["+pp.getIndex()+"]" + " Formatted Date ["+lDate+"]");
			
			boolean lParseStatus = false;
			
			// Success requires the parse to stop at the end of the answer, so a parse that leaves
			// trailing characters fails even when it produced a Date.
			if(answer.length()==pp.getIndex())
			{
				lParseStatus = true;
			}
			
			if(AlvotoConfig.getBoolean("kba.date.validation.include.year.if.not.present.in.pattern", true))
			{
				// The fallback runs only when the first parse returned null. It appends "-2008" to
				// match the "-yyyy" suffix, so under strict checking an answer such as "02/29" for
				// the pattern "MM/dd" can parse against the leap year 2008.
				if(!lParseStatus && lDate==null && mWithYearFormatter!=null)
				{
					String lWithYearAnswer = instanceWithYearAnswer(answer);
					pp = new ParsePosition(0);
					lDate = mWithYearFormatter.parse(lWithYearAnswer, pp);
					if(logger.isDebugEnabled())logger.debug("isValid : ParsePosition index is ["+pp.getIndex()+"]" + " Formatted Date ["+lDate+"] with WithYearFormatter ["+mWithYearFormatter+"]");
					if(lWithYearAnswer.length()==pp.getIndex())
					{
						lParseStatus = true;
					}
				}
			}

			// On success the result is returned as constructed, with no setter called on it.
			if(!lParseStatus)
			{
				result.setIsValid(false);
				result.setErrorMessageRBKey(validation.getErrorText());
				result.setErrorMessageParams(new String[]{pQuestionText, answer, datePattern});
				result.setErrorText(getFormattedString(validation.getErrorText(), new Object[]{pQuestionText, answer, datePattern}));
			}

		
		}
		return result;
	}
	
	private DateFormat instanceDateFormat(String pPattern)
	{
		DateFormat retFormatter = new SimpleDateFormat(pPattern);
		// Make the Date Parsing Strict.
		retFormatter.setLenient(false);
		return retFormatter;
	}
	
	private int maxAnswerLength(String pPattern)
	{
		// Starts from the pattern length and widens it to the longest rendering of the 28th of
		// each month in 2008, with any run of three or more M expanded to full month names. For
		// example, "dd MMM yyyy" in an English locale yields "28 September 2008", which is 17
		// characters.
		int lMax = pPattern.length();
		DateFormat lFullFormatter = new SimpleDateFormat(pPattern.replaceAll("M{3,}", "MMMM"));
		for(int m = Calendar.JANUARY; m <= Calendar.DECEMBER; m++)
		{
			lMax = Math.max(lMax, lFullFormatter.format(new GregorianCalendar(2008, m, 28).getTime()).length());
		}
		return lMax;
	}
	
	private String instanceWithYearPattern(String pPattern)
	{
		String lWithYearPattern = pPattern+"-"+"yyyy";
		return lWithYearPattern;
	}
	
	private String instanceWithYearAnswer(String pAnswer)
	{
		String lWithYearAnswer = pAnswer+"-"+"2008";
		return lWithYearAnswer;
	}

}
