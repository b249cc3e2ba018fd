/*
 * Turns the time of day in a source element's date into a single number built from hours, minutes,
 * seconds and milliseconds. genData reads the raw object stored under the first source key and
 * accepts either a Date or a String parsed by DateUtil.getDate. It splits the date with a
 * GregorianCalendar and packs the parts using decimal weights. validateDataGenParam only requires
 * a non-empty target key, and prapareDataGenParam builds the scheme's parameter object tied to the
 * "extracttime" element.
 */
package com.alvoto.vcrypt.tracker.transaction.datagen;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * The Time Extraction Scheme is used to get time from a date field
 * For e.g. if we have element in form <SESSION_DATE> having value <2006-04-07 16:26:35.421> (ie 7 Apr 2006 16:26:35 421 milliseconds),
 * we can then use time extraction scheme to extract hour, minute, seconds and milli seconds and create a long value <162635421>  
 * Usage Scenario: 
 * 			Set A [SESSION_DATE]
 * 			Set A [SESSION_TIME] of Time Extraction Scheme using SourceElements as <SESSION_DATE> 
 * 
 */
public class TimeExtractionScheme extends DataGenScheme {

	private static final Logger logger = Logger.getLogger(TimeExtractionScheme.class);

	/**
	 * Shared by the inherited source-element check in genData and by the parameter subclass.
	 */
	private static final UserDefEnumElement TIMEEXTRACTION_SCHEME_ENUM_ELEM = DATAGEN_SCHEME_ENUM.getElementById("extracttime");
	
	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#genData(java.lang.String, java.lang.String[], java.util.Map, com.alvoto.vcrypt.tracker.transaction.datagen.DataGenParam)
	 */
	public String genData(String pElemDefKey, String pSrcElemDefKey[], Map contextMap, DataGenParam dataGenParam) {
		if(logger.isDebugEnabled()) {
			logger.debug("genData : Element DefKey [" + pElemDefKey + "] Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
					+" Context Map [" + ((contextMap != null) ? ("Size:" + contextMap.size()) :  null) + "]"
					+" DataGenParam [" + dataGenParam + "]"
			);
		}
		
		String retValue = null;
		
		// dataGenParam is passed to the inherited check as it is. The map is read with a plain get
		// rather than getValueFromMap, so the stored object itself is examined, not a string form
		// of it.
		if(contextMap != null
				&& isRequiredNumberOfSrcElemAvailable(TIMEEXTRACTION_SCHEME_ENUM_ELEM, pSrcElemDefKey, dataGenParam, contextMap)) {
			
			// We always get value from first src element key
			Object value = contextMap.get(pSrcElemDefKey[0]);
			// A value of any other type, or a missing value, leaves the result null.
			if(value != null
					&& (value instanceof Date
							|| value instanceof String)) {
				
				Date sourceDate = null;
				if (value instanceof Date) {
					sourceDate = (Date)value;
				} else if (value instanceof String) {
					sourceDate = DateUtil.getDate((String)value);
				} 
				
				// If a String does not parse to a date, all four parts stay 0 and the result is
				// "0" rather than null.
				int hour = 0;
				int minute = 0;
				int seconds = 0;
				int milliSeconds = 0;
				
				if (sourceDate != null) {
					// The no-argument GregorianCalendar uses the default time zone, so the hour is
					// read in the JVM's zone.
					Calendar cal = new GregorianCalendar();
					cal.setTime(sourceDate);
					hour = cal.get(Calendar.HOUR_OF_DAY);
					minute = cal.get(Calendar.MINUTE);
					seconds = cal.get(Calendar.SECOND);
					milliSeconds = cal.get(Calendar.MILLISECOND);
				}
				
				// For 09:05:07.008 this gives 90000000 + 500000 + 7000 + 8 = 90507008, so hours
				// below 10 produce an 8-digit number. The sum is computed as an int before
				// widening to long. The largest case, 23:59:59.999, is 235959999, which fits.
				long timeValue = (hour * 10000000) + (minute * 100000) + (seconds * 1000) + milliSeconds;
				
				retValue = timeValue + "";
			}
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("genData : Element DefKey [" + pElemDefKey + "] Src ElemDefKey [" + toString(pSrcElemDefKey) + "]"
					+" Context Map [" + ((contextMap != null) ? ("Size:" + contextMap.size()) :  null) + "]"
					+" DataGenParam [" + dataGenParam + "]"
					+" Returning [" + retValue + "]"					
			);
		}
		
		return retValue;
	}
	
	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#prapareDataGenParam(java.lang.String)
	 */
	public DataGenParam prapareDataGenParam(String dataGenParamStr) {
		if(logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]");
		}
		
		DataGenParam retObj = new DataGenParam4TimeExtractionScheme();
		retObj.parseParamString(dataGenParamStr);
		
		if(logger.isDebugEnabled()) {
			logger.debug("prapareDataGenParam : Data Gen Param String [" + dataGenParamStr + "]"
					+" Returning DataGenParam [" + retObj + "]");
		}
		
		return retObj;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.transaction.datagen.DataGenScheme#validateDataGenParam(java.lang.String, com.alvoto.vcrypt.tracker.transaction.datagen.DataGenParam)
	 */
	public boolean validateDataGenParam(String pElemDefKey, DataGenParam dataGenParam) 
	throws ValidationException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("validateDataGenParam : Element DefKey [" + pElemDefKey + "]"
					+" DataGenParam [" + dataGenParam + "]"
			);
		}

		boolean retValue = true;
		// Only the target key is checked. Failure is signalled by returning false with a warning,
		// not by throwing an exception.
		if (StringUtil.isEmpty(pElemDefKey)) {
			logger.warn("DataGenParam validation failed as for TimeExtractionScheme, value is required for ElemDefKey..");
			retValue = false;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("validateDataGenParam : Element DefKey [" + pElemDefKey + "]"
					+" DataGenParam [" + dataGenParam + "]"
					+" Returning [" + retValue + "]"
			);
		}

		return retValue;
	}
	
	/**
	 * Inner class that hands the "extracttime" scheme element to the DataGenParam base.
	 */
	public class DataGenParam4TimeExtractionScheme extends DataGenParam {

		protected UserDefEnumElement getSchemeEnumElem() {
			return TimeExtractionScheme.TIMEEXTRACTION_SCHEME_ENUM_ELEM;
		}
	}
	
}
