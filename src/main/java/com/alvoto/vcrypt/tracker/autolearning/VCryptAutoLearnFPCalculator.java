/*
 * Turns a rule parameter (VPatternParam) and an observed value into a fingerprint fragment, with
 * one handler per value type: boolean, string, float, long, date and time of day. Each handler
 * reads the parameter's compare operator and tests the value against it. On a match it returns
 * sep, the parameter name, sep and a label, which is the rule value, the observed value or a
 * range. Range operators hand the value to the two calculateMidRange helpers, which find the
 * fixed-width step bucket holding it. Matches set the shared matchStatus flag, which handlers only
 * ever set to true, so one instance builds up a result across calls until setMatchStatus resets
 * it.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPatternParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * The class VCryptAutoLearnFPCalculator provides helper methods that build fingerprint fragments for pattern
 * parameters. The public method isPatternMatch can be used to get the match status.
 * 
 */
public class VCryptAutoLearnFPCalculator implements VCryptPatternConstants {
    /**
     * Logger.
     */
    static Logger logger = Logger.getLogger(VCryptAutoLearnFPCalculator.class);

    /**
     * Whether a parameter has matched; false by default.
     */
    protected boolean matchStatus = false;

    /**
     * The separator used in fingerprints.
     */
    protected String sep = StringUtil.getDelimiter();

    /**
     * The date format used to parse dates.
     */
    private static ThreadLocal<SimpleDateFormat> myDateFormat = new ThreadLocal<SimpleDateFormat>() {
        // Each thread gets its own SimpleDateFormat through this ThreadLocal, because one
        // SimpleDateFormat instance must not be used by several threads at once; initialValue runs
        // once per thread on its first get.
        @Override
        protected SimpleDateFormat initialValue() {
            // The no-argument constructor uses the default pattern and symbols of the default
            // locale, so the text a rule must hold to parse in handleDateParam depends on the
            // JVM's locale.
            return new SimpleDateFormat();
        }
    };

    /**
     * Returns whether the pattern is matched or not.
     * 
     */
    public boolean isPatternMatch() {
        // Handlers only ever set this flag to true, so after several handler calls on one instance
        // it reports whether any of them matched; it is not cleared between calls.
        return matchStatus;
    }

    /**
     * Sets the pattern status.
     * 
     */
    public void setMatchStatus(boolean matchStatus) {
        // This is the only way to clear the flag; call it with false before reusing an instance
        // for a new evaluation.
        this.matchStatus = matchStatus;
    }

    /**
     * Finds if the specified VPatternParam and boolean value referenced by <code> param </code> and
     * <code> aParamValue </code>are equal or not.
     * 
     */
    public String handleBoolParam(VPatternParam aParam, Boolean aParamValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering handleBoolParam(param, Boolean): param = " + aParam + ", value = " + aParamValue);
        }

        // Stays empty unless a branch matches; the operator is tested in separate if statements,
        // but it holds one value, so at most one branch adds to the string.
        String fp = "";
        Boolean paramConditionBoolean;

        if (aParam.getCompareOperator() == COMPARE_EQUALS) {
            // new Boolean(String) yields true only for "true" ignoring case; any other text, null
            // included, yields false, so a rule value of "yes" behaves like "false".
            paramConditionBoolean = new Boolean(aParam.getParamValue());

            if (aParamValue.equals(paramConditionBoolean)) {
                // For a parameter named flag with rule value true the fragment is sep + "flag" +
                // sep + "true".
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            paramConditionBoolean = new Boolean(aParam.getParamValue());

            if (!aParamValue.equals(paramConditionBoolean)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            // The no-condition operator always matches and records the observed value rather than
            // the rule value, so the fingerprint varies with the input.
            fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
            setMatchStatus(true);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting handleBoolParam(param, Boolean): retValue = " + fp);
        }
        return fp;
    }

    /**
     * Finds whether the parameter value specified in the rule <code> aParam </code>and template value <code> aParamValue
     * </code> matches or not. Allows for case where the value of aParamValue (string) is equal to or match or not match
     * or matches a reg expression.
     * 
     */
    public String handleStringParam(VPatternParam aParam, String aParamValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering handleStringParam(param, String): param = " + aParam + ", value = " + aParamValue);
        }

        // Same shape as handleBoolParam: independent operator checks, each appending one fragment
        // and setting the match flag on success.
        String fp = "";

        if (aParam.getCompareOperator() == COMPARE_EQUALS) {
            // Case-sensitive comparison with the rule value as receiver, so a null observed value
            // simply does not match.
            if (aParam.getParamValue().equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            if (!aParam.getParamValue().equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
            setMatchStatus(true);
        }
        if (aParam.getCompareOperator() == COMPARE_LIKE) {
            try {
                // Pattern.matches needs the whole value to match the expression: rule "ab.*"
                // matches "abc", but rule "b" does not match "abc".
                if (java.util.regex.Pattern.matches(aParam.getParamValue(), aParamValue)) {
                    fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                    setMatchStatus(true);
                }
            } catch (Exception e) {
                // A malformed expression or a null value lands here; the fragment stays empty and
                // the flag is not changed.
                logger.fatal("Exception e = " + e.getLocalizedMessage());
            }
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_LIKE) {
            // This branch has no try block, so a PatternSyntaxException from the rule's expression
            // propagates to the caller.
            if (!java.util.regex.Pattern.matches(aParam.getParamValue(), aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_IN) {
            // Tokens are split on commas only and are not trimmed: with rule "a, b" the tokens are
            // "a" and " b", so the value "b" is not in the list.
            StringTokenizer tok = new StringTokenizer(aParam.getParamValue(), ",", false);

            boolean matched = false;

            while (tok.hasMoreTokens()) {

                if (tok.nextToken().equals(aParamValue)) {
                    if (!matched) {
                        fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                        setMatchStatus(true);
                        matched = true;
                        // Leaving after the first equal token adds the fragment once, even if the
                        // list repeats the value.
                        break;
                    }
                }
            }
        }

        // The list is scanned in full, and the fragment, which holds the whole rule list, is added
        // only when no token equals the value.
        if (aParam.getCompareOperator() == COMPARE_NOT_IN) {
            StringTokenizer tok = new StringTokenizer(aParam.getParamValue(), ",", false);

            boolean matched = false;

            while (tok.hasMoreTokens()) {

                if (tok.nextToken().equals(aParamValue)) {
                    if (!matched) {
                        matched = true;
                    }
                }
            }

            if (!matched) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting handleStringParam(param, String): retValue = " + fp);
        }
        return fp;
    }

    /**
     * Finds whether the specified VPatternParam and float value referenced by <code> param </code> and
     * <code> aParamValue</code> matches or not. Allows for equality, inequality, no-condition and range operators.
     * 
     */
    public String handleFloatParam(VPatternParam aParam, Float aParamValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering handleFloatParam(param, Float): param = " + aParam + ", value = " + aParamValue);
        }

        String fp = "";
        Float aParamConditionValue = null;
        if (aParam.getParamValue() != null) {
            // Float.valueOf runs before the operator is looked at, so a non-numeric rule value
            // throws NumberFormatException for every operator, including no-condition and range.
            aParamConditionValue = Float.valueOf(aParam.getParamValue());
        }
        if (aParam.getCompareOperator() == COMPARE_EQUALS) {
            // Float.equals compares exact float bits, so rule "0.1" matches only an observed value
            // that is that same float.
            if (aParamConditionValue != null && aParamConditionValue.equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            if ((aParamConditionValue != null) && (!aParamConditionValue.equals(aParamValue))) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
            setMatchStatus(true);
        }

        if (aParam.getCompareOperator() == COMPARE_RANGE) {
            // Range tests compare int values, truncating the float; begin is exclusive and end
            // inclusive, so with begin 10 the value 10.7 (int 10) fails 10 < 10 and is not
            // bucketed.
            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() != null)
                    && (aParam.getBeginRange().intValue() < aParamValue.intValue())
                    && (aParam.getEndRange().intValue() >= aParamValue.intValue())) {
                // Example: begin 0, end 100, step 10 and value 25.5 give int 25; the helper walks
                // 0, 10, 20 and returns "20..30". The helper, not this method, sets the match
                // flag, and only when it finds a bucket.
                String tempFP = calculateMidRangeFPFloatValue(aParam, aParam.getEndRange(), aParamValue);
                // The name is appended even when the helper finds no bucket: with end 100 and
                // value 100 the walk stops after 90 (90 <= 100 < 100 fails), so fp becomes sep +
                // name + sep.
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() == null)
                    && (aParam.getRangeIncrementStep() != null)
                    && (aParam.getBeginRange().intValue() <= aParamValue.intValue())) {
                // A missing end range is treated as open up to Integer.MAX_VALUE. A value below
                // begin is skipped; the bucket walk does the rest of the filtering.
                String tempFP = calculateMidRangeFPFloatValue(aParam, new Integer(Integer.MAX_VALUE), aParamValue);
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() == null)
                    && (aParam.getBeginRange().intValue() < aParamValue.intValue())
                    && (aParam.getEndRange().intValue() >= aParamValue.intValue())) {
                // Without a step the label is the whole configured range, for example "0..100",
                // and the flag is set here directly.
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getBeginRange() + ".." + aParam.getEndRange());
                setMatchStatus(true);
            }

        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting handleFloatParam(param, Float): retValue = " + fp);
        }
        return fp;
    }

    /**
     * Handles Long type parameter.
     * 
     */
    public String handleLongParam(VPatternParam aParam, Long aParamValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering handleLongParam(param, Long): param = " + aParam + ", value = " + aParamValue);
        }

        String fp = "";
        String pValue;
        Long paramContionValue = null;
        StringTokenizer tok;

        // IN and NOT_IN return early and never parse the rule value as a single number, since it
        // holds a comma-separated list.
        if (aParam.getCompareOperator() == COMPARE_IN) {
            pValue = aParam.getParamValue();
            tok = new StringTokenizer(pValue, ",");

            while (tok.hasMoreElements()) {
                try {
                    // Tokens are not trimmed, so " 6" in "5, 6" throws NumberFormatException and
                    // is logged and skipped rather than compared.
                    Long newLong = new Long(tok.nextToken());

                    // There is no break here, unlike the string IN branch: a list "5,5" with value
                    // 5 appends the fragment twice.
                    if (aParamValue.equals(newLong)) {
                        fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                        setMatchStatus(true);
                    }
                } catch (NumberFormatException e) {
                    logger.warn("handleLongParam(): Got Exception for incorrect pa", e);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Exiting handleLongParam(param, Long): retValue = " + fp);
            }

            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_IN) {
            pValue = aParam.getParamValue();
            tok = new StringTokenizer(pValue, ",");

            boolean matched = false;
            while (tok.hasMoreElements()) {
                try {
                    Long nValue = new Long(tok.nextToken());

                    if (aParamValue.equals(nValue)) {
                        if (!matched) {
                            matched = true;
                        }
                    }
                } catch (NumberFormatException e) {
                    logger.warn("handleLongParam(): Got Exception for incorrect pa", e);
                }
            }
            if (!matched) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }

            // Returns without writing the exit debug log that the other paths write.
            return fp;
        }

        try {
            // Only operators that compare against a single rule number parse it; a parse failure
            // is logged and leaves paramContionValue null.
            if ((aParam.getCompareOperator() != COMPARE_EQUALS_NONE) && (aParam.getParamValue() != null)) {
                paramContionValue = new Long(aParam.getParamValue());
            }
        } catch (NumberFormatException e) {
            logger.warn("handleLongParam(): Got Exception for incorrect pa", e);
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS) {

            if (paramContionValue.equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }

            return fp;
        }

        // Unlike the other operators this branch does not return; control falls through checks
        // that cannot match the same operator, down to the exit log.
        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            if (!paramContionValue.equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            // The label is the observed value, so each distinct input gives its own fragment.
            fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
            setMatchStatus(true);
            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_LESS) {
            // rule.compareTo(value) > 0 means the observed value is below the rule value: rule 100
            // and value 50 match, and the label is the observed 50, not the rule value.
            if (paramContionValue.compareTo(aParamValue) > 0) {
                fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
                setMatchStatus(true);
            }

            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_GREATER) {
            // Mirror of LESS: matches when the observed value is above the rule value, so rule 100
            // and value 150 give the label 150.
            if (paramContionValue.compareTo(aParamValue) < 0) {
                fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
                setMatchStatus(true);
            }

            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_L_E) {
            // Inclusive form of LESS: matches when the observed value is at or below the rule
            // value.
            if (paramContionValue.compareTo(aParamValue) >= 0) {
                fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
                setMatchStatus(true);
            }

            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_G_E) {
            // Inclusive form of GREATER: matches when the observed value is at or above the rule
            // value.
            if (paramContionValue.compareTo(aParamValue) <= 0) {
                fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
                setMatchStatus(true);
            }

            return fp;
        }

        if (aParam.getCompareOperator() == COMPARE_RANGE) {
            // Long.intValue keeps only the low 32 bits, so range checks and buckets work on values
            // within int range; as in handleFloatParam, begin is exclusive and end inclusive.
            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() != null)
                    && (aParam.getBeginRange().intValue() < aParamValue.intValue())
                    && (aParam.getEndRange().intValue() >= aParamValue.intValue())) {
                String tempFP = calculateMidRangeFPLongValue(aParam, aParam.getEndRange(), aParamValue);
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() == null)
                    && (aParam.getRangeIncrementStep() != null)
                    && (aParam.getBeginRange().intValue() <= aParamValue.intValue())) {
                // With no end range the bucket walk is capped at Integer.MAX_VALUE; values below
                // begin are kept out by the condition above.
                String tempFP = calculateMidRangeFPLongValue(aParam, new Integer(Integer.MAX_VALUE), aParamValue);
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() == null)
                    && (aParam.getBeginRange().intValue() < aParamValue.intValue())
                    && (aParam.getEndRange().intValue() >= aParamValue.intValue())) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getBeginRange() + ".." + aParam.getEndRange());
                setMatchStatus(true);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting handleFloatParam(param, Long): retValue = " + fp);
        }

        return fp;
    }

    /**
     * Finds if the specified VPatternParam and Date value referenced by <code> param </code> and
     * <code> aParamValue </code>are equal or not. This method handles only the equality, inequality and no-condition
     * cases.
     * 
     */
    public String handleDateParam(VPatternParam aParam, Date aParamValue) {
        final String funcName = "handleDateParam(VPatternParam, Date)";

        if (logger.isDebugEnabled()) {
            logger.debug("Entering " + funcName + ": " + "param = " + aParam + ", value = " + aParamValue);
        }

        String fp = "";
        Date paramConditionValue = null;

        // A parse failure is logged and leaves paramConditionValue null, so EQUALS and NOT_EQUAL
        // then never match and the result is empty.
        try {
            if (aParam.getParamValue() != null) {
                paramConditionValue = myDateFormat.get().parse(aParam.getParamValue());
            }
        } catch (ParseException e) {
            logger.fatal("handleDateParam(VPatternParam, Date): Exception in date parsing = "
                    + e.getLocalizedMessage(), e);
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS) {
            // Date.equals compares milliseconds, so the parsed rule date must equal the observed
            // instant exactly.
            if ((paramConditionValue != null) && paramConditionValue.equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            if ((paramConditionValue != null) && !paramConditionValue.equals(aParamValue)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }

        if (aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            // The label is Date.toString of the observed value, which is written in the default
            // time zone.
            fp = fp.concat(sep + aParam.getName() + sep + aParamValue);
            setMatchStatus(true);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    /**
     * Returns the fingerprint for the hour and minute of the specified date <code> aParamValue </code> compared
     * against the rule parameter <code> aParam </code>.
     * 
     */
    public String handleTimeHoursParam(VPatternParam aParam, Date aParamValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering handleTimeHoursParam(param, Date): param = " + aParam + ", value = " + aParamValue);
        }

        String fp = "";
        // Trimming lets surrounding blanks in the rule text still pass the equality tests below.
        String paramConditionValue = aParam.getParamValue();
        if (paramConditionValue != null) {
            paramConditionValue = paramConditionValue.trim();
        }
        // The calendar uses the default time zone, so hours and minutes are wall-clock values in
        // the JVM's zone.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(aParamValue);

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        if (aParam.getCompareOperator() == COMPARE_EQUALS) {
            // The rule text is compared with hours, sep and minutes without zero padding: 09:05
            // becomes "9" + sep + "5", so a rule holding "09" or "05" never matches.
            if (paramConditionValue != null && paramConditionValue.equals(hours + sep + minutes)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        }
        if (aParam.getCompareOperator() == COMPARE_NOT_EQUAL) {
            if (paramConditionValue != null && !paramConditionValue.equals(hours + sep + minutes)) {
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getParamValue());
                setMatchStatus(true);
            }
        } /* check for EQUALS_NONE condition */
        // Unlike the other handlers, the no-condition case here needs a non-null rule value; the
        // label joins hours and minutes with a dot, so 09:05 becomes "9.5".
        if (paramConditionValue != null && aParam.getCompareOperator() == COMPARE_EQUALS_NONE) {
            fp = fp.concat(sep + aParam.getName() + sep + hours + "." + minutes);
            setMatchStatus(true);
        }

        /* Hours is a special case since we allow ranges from .. to .. */
        if (aParam.getCompareOperator() == COMPARE_RANGE) {
            // Hour ranges include both ends, unlike the float and long handlers, where begin is
            // exclusive.
            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() != null)
                    && (aParam.getBeginRange().intValue() <= hours)
                    && (aParam.getEndRange().intValue() >= hours)) {
                // Passing null keeps the helper on the rule's own end range. Example: begin 0, end
                // 24, step 6 and 14:30 give hour 14 and the bucket "12..18"; an hour equal to end
                // finds no bucket and only the name is appended.
                String tempFP = calculateMidRangeFPLongValue(aParam, null, new Long(hours));
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() == null)
                    && (aParam.getRangeIncrementStep() != null)) {
                // There is no begin check here: an hour below begin finds no bucket and the name
                // is appended with an empty label; the walk is capped at 24.
                String tempFP = calculateMidRangeFPLongValue(aParam, new Integer(24), new Long(hours));
                fp = fp.concat(sep + aParam.getName() + sep + tempFP);
            }

            if ((aParam.getBeginRange() != null) && (aParam.getEndRange() != null)
                    && (aParam.getRangeIncrementStep() == null)
                    && (aParam.getBeginRange().intValue() <= hours)
                    && (aParam.getEndRange().intValue() >= hours)) {
                // Without a step the whole configured range, such as "8..18", is the label.
                fp = fp.concat(sep + aParam.getName() + sep + aParam.getBeginRange() + ".." + aParam.getEndRange());
                setMatchStatus(true);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting handleDateParam(param, Date): retValue = " + fp);
        }
        return fp;
    }

    /**
     * Calculates the step range of the template <code> aParam </code> that contains the float value. The range end
     * is overridden by <code> maxValue</code> when given. Returns an empty string if no match found.
     * 
     */
    protected String calculateMidRangeFPFloatValue(VPatternParam aParam, Integer maxValue, Float fValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering calculateMidRangeFPFloatValue(): aParam = " + aParam + ", maxValue = " + maxValue
                    + ", fValue = " + fValue);
        }
        String fp = "";
        // begin and step are used without null checks; every caller in this class checks both
        // before calling.
        Integer begin = aParam.getBeginRange();
        Integer end = aParam.getEndRange();
        // A non-null maxValue replaces the rule's end; handleFloatParam passes either the rule's
        // end or Integer.MAX_VALUE.
        if (maxValue != null) {
            end = maxValue;
        }
        Integer step = aParam.getRangeIncrementStep();

        // An inverted range, such as begin 50 and end 10, yields an empty string without any walk.
        if (end != null && begin.compareTo(end) > 0) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Exiting calculateMidRangeFPLongValue(): returning fp (no match) begin and end range are not "
                                + "right= " + fp);
            }
            return fp;
        }
        // Falls back to Integer.MAX_VALUE when neither maxValue nor the rule gives an end.
        int maxIValue = (end != null) ? end.intValue() : Integer.MAX_VALUE;

        // Buckets are half-open, [i, i + step), and start at begin rather than zero: begin 5 and
        // step 10 give 5..15, 15..25 and so on. The last bucket may pass end: begin 0, end 25,
        // step 10 and value 22 return "20..30".
        for (int i = begin.intValue(); i < maxIValue; i += step.intValue()) {

            // The float is truncated toward zero, so 29.9 falls in 20..30 and -0.5 counts as 0.
            if (((i <= fValue.intValue()) && (fValue.intValue() < (i + step.intValue())))) {
                // if in the range return the corresponding range
                Integer temp = new Integer(i + step.intValue());

                fp = fp.concat(i + ".." + temp);
                // This is the only place a range branch with a step gets its match flag set.
                setMatchStatus(true);

                if (logger.isDebugEnabled()) {
                    logger.debug("Exiting calculateMidRangeFPFloatValue(): returning fp (match) = " + fp);
                }

                return fp;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting calculateMidRangeFPFloatValue(): returning fp (no match) = " + fp);
        }

        // Reached when the value lies below begin or beyond the last bucket that starts before
        // end; callers still append the empty result after the name.
        return fp;
    }

    /**
     * Calculates the step range of the template <code>aParam </code> that contains the Long value. The range end is
     * overridden by <code> maxValue</code> when given. Returns an empty string if no match found.
     * 
     */
    protected String calculateMidRangeFPLongValue(VPatternParam aParam, Integer maxValue, Long lValue) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering calculateMidRangeFPLongValue(): aParam = " + aParam + ", maxValue = " + maxValue
                    + ", lValue = " + lValue);
        }
        String fp = "";
        // Same walk as calculateMidRangeFPFloatValue, with the Long narrowed by intValue instead
        // of a float being truncated.
        Integer begin = aParam.getBeginRange();
        Integer end = aParam.getEndRange();
        if (maxValue != null) {
            end = maxValue;
        }
        Integer step = aParam.getRangeIncrementStep();

        // An inverted range yields an empty string, and the flag is left as it was.
        if (end != null && begin.compareTo(end) > 0) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Exiting calculateMidRangeFPLongValue(): returning fp (no match) begin and end range are not "
                                + "right= " + fp);
            }
            return fp;
        }
        int maxIValue = (end != null) ? end.intValue() : Integer.MAX_VALUE;

        // Example from handleTimeHoursParam: begin 0, end 24, step 6 and hour 14; i runs 0, 6, 12,
        // and 12 <= 14 < 18 returns "12..18".
        for (int i = begin.intValue(); i < maxIValue; i += step.intValue()) {
            if (((i <= lValue.intValue()) && (lValue.intValue() < (i + step.intValue())))) {
                // if in the range return the corresponding range
                Integer temp = new Integer(i + step.intValue());

                fp = fp.concat(i + ".." + temp);
                // Range branches of handleLongParam and handleTimeHoursParam that have a step rely
                // on this line to mark the match.
                setMatchStatus(true);

                if (logger.isDebugEnabled()) {
                    logger.debug("Exiting calculateMidRangeFPLongValue(): returning fp (match) = " + fp);
                }

                return fp;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting calculateMidRangeFPLongValue(): returning fp (no match) = " + fp);
        }

        // No bucket held the value, so the empty string goes back and the match flag keeps its
        // previous value.
        return fp;
    }
}
