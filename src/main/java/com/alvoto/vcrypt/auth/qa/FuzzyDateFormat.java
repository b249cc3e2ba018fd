/*
 * Decides whether two date answers mean the same calendar date even when they are written in
 * different layouts. It strips separator characters from both strings, parses the first with every
 * "source" pattern and the second with every "target" pattern, and compares the resulting dates.
 * The pattern lists come from configuration, with built-in defaults, and are compiled once into a
 * single shared instance. Each call clones the stored formatters before parsing.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FuzzyDateFormat {
  private static Logger logger = Logger.getLogger(FuzzyDateFormat.class);
  private static FuzzyDateFormat instance = null;
  /**
   * Strict parsers for the stored answer; this is null when the configured pattern list is null or
   * empty, which getSourceDates checks before looping.
   */
  private SimpleDateFormat[] mSourceDateFormats;
  private SimpleDateFormat[] mTargetDateFormats;
  private String[] mExtraCharacters;
  private FuzzyDateFormat() {
    init();
  }
 
  private void init() {
    String lSourceFormatters =     "MMdyy,MMMdyy,MMMMdyy,MMddyy,MMMddyy,MMMMddyy," +
                                   "MMdyyyy,MMMdyyyy,MMMMdyyyy,MMddyyyy,MMMddyyyy,MMMMddyyyy," +
                                   "MMd,MMMd,MMMMd,MMdd,MMMdd,MMMMddyy," +
                                   "yyyyddMMMyy,ddMMMMyy,ddMMMyyyy,ddMMMMyyyy,ddMMM,ddMMMM";

    String lTargetFormatters =     "Mdyy,MMdyy,MMMdyy,MMMMdyy,Mddyy,MMddyy,MMMddyy,MMMMddyy," +
                                   "Mdyyyy,MMdyyyy,MMMdyyyy,MMMMdyyyy,Mddyyyy,MMddyyyy,MMMddyyyy,MMMMddyyyy," +
                                   "Md,MMd,MMMd,MMMMd,Mdd,MMdd,MMMdd,MMMMdd," +
                                   "yy,yyyydMyy,dMMyy,dMMMyy,dMMMMyy,ddMyy,ddMMyy,ddMMMyy,ddMMMMyy,dMyyyy,dMMyyyy,dMMMyyyy,dMMMMyyyy,ddMyyyy,ddMMyyyy,ddMMMyyyy,ddMMMMyyyy,dM,dMM,dMMM,dMMMM,ddM,ddMM,ddMMM,ddMMMM";
    // The built-in lists are defaults, overridable through configuration
    String[] lSourceFormattersArray = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.kba.answer.fuzzyDate.sourceDateFormatterCSV", lSourceFormatters));
    mSourceDateFormats = genFormatters(lSourceFormattersArray);
    String[] lTargetFormattersArray = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.kba.answer.fuzzyDate.targetDateFormatterCSV", lTargetFormatters));
    mTargetDateFormats = genFormatters(lTargetFormattersArray);
    if (logger.isDebugEnabled()) {
      logger.debug("Date Source Formatters = [" + lSourceFormattersArray.toString() + "]" + ", Date Target Formatters = [" + lTargetFormattersArray.toString() + "]");
    }
    // Each entry is used as a regex by replaceAll, so the four-character Java literal becomes the
    // regex for a single backslash.
    mExtraCharacters = new String[] {" ", "/", "\\\\", ",", "-", ":"};
  }
  
  /**
   * The SimpleDateFormat constructor throws IllegalArgumentException for a malformed pattern, and
   * that pattern is silently dropped. The method returns null for a null or empty array, and an
   * empty array if every pattern fails.
   */
  private SimpleDateFormat[] genFormatters(String[] pFormattersArray) {
    // build strict date formatters, skipping empty or invalid patterns
    if ((pFormattersArray != null) && (pFormattersArray.length > 0)) {
      List lDateFormatList = new ArrayList();
      SimpleDateFormat lDateFormat = null;
      String lFormat;
      for (int i = 0; i < pFormattersArray.length; i++) {
        lFormat = pFormattersArray[i];
        if (!StringUtil.isEmpty(lFormat)) {
          try {
            lDateFormat = new SimpleDateFormat(lFormat);
            // With strict parsing, out-of-range values such as month 13 or day 32 are rejected
            // instead of rolling into the next month.
            lDateFormat.setLenient(false);
            lDateFormatList.add(lDateFormat);
          }
          catch (Exception e) {
          }
        }
      }
      return (SimpleDateFormat[])lDateFormatList.toArray(new SimpleDateFormat[lDateFormatList.size()]);
    }
    return null;
  }
  /**
   * Creates the instance lazily under a class lock, so the configuration is read on first use and
   * the built list is shared by all callers.
   */
  public static FuzzyDateFormat getInstance() {
    if (instance == null) {
      synchronized (FuzzyDateFormat.class) {
        if (instance == null) {
          instance = new FuzzyDateFormat();
        }
      }
    }
    return instance;
  }
  /**
   * This method returns a score based on what permuatations
   * of pSource can match with the pTarget.
   */
  public int getScore(String pSource, String pTarget) {
    
	// Both arguments must be non-null. For example, "12/25/1990" becomes "12251990", which parses
	// with source "MMddyyyy" and target "MMddyyyy" to the same date, so the score is 100.
	for (int i = 0 ; i < mExtraCharacters.length; i++ ) {
		pSource = pSource.replaceAll(mExtraCharacters[i], "");
		pTarget = pTarget.replaceAll(mExtraCharacters[i], "");
	}

    List lSourceLst = getSourceDates(pSource);
    List lTargetLst = getTargetDates(pTarget);
    int lScore = 0;
    for (int i = 0; i < lSourceLst.size(); i++) {
      for (int j = 0; j < lTargetLst.size(); j++) {
        // Date.equals compares exact milliseconds. A pattern without a year parses into the
        // default year 1970, so an answer with no year only matches a target that also has no
        // year.
        if (lSourceLst.get(i).equals(lTargetLst.get(j)) ) {
            lScore = 100;
            if (logger.isDebugEnabled()) {
	            logger.debug("getScore() found a match for pSource = " + pSource + " pTarget = " + pTarget);
            }
            break;
        }
      }
    }
    // The score is either 100 or 0, with no partial credit.
    return lScore;
  }
  private List getSourceDates(String pDate) {
    Date lParsedDate = null;
    List retList = new ArrayList();
    SimpleDateFormat formatter = null;    
    if ((mSourceDateFormats != null) && (mSourceDateFormats.length > 0)) {
      for (int i = 0; i < mSourceDateFormats.length; i++) {
        try {
          // The instance is shared across callers and a SimpleDateFormat keeps parse state, so
          // each attempt works on its own clone.
          formatter = (mSourceDateFormats[i] != null) ? (SimpleDateFormat) mSourceDateFormats[i].clone() : null;
          if (formatter != null) {
            // A pattern that cannot parse the text throws, and that pattern is skipped. The
            // returned list holds only successful parses and may contain the same date more than
            // once.
            lParsedDate = formatter.parse(pDate.trim());
            retList.add(lParsedDate);
          }
        }
        catch(Exception ex) {
        }
      }
    }
    return retList;
  }
  private List getTargetDates(String pDate) {
    Date lParsedDate = null;
    List retList = new ArrayList();
    SimpleDateFormat formatter = null;    
    if ((mTargetDateFormats != null) && (mTargetDateFormats.length > 0)) {
      for (int i = 0; i < mTargetDateFormats.length; i++) {
        try {
          formatter = (mTargetDateFormats[i] != null) ? (SimpleDateFormat) mTargetDateFormats[i].clone() : null;
          if (formatter != null) {
            lParsedDate = formatter.parse(pDate.trim());
            retList.add(lParsedDate);
          }
        }
        catch(Exception ex) {
        }
      }
    }
    return retList;
  }
}
