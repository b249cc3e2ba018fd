/*
 * Builds a fingerprint string for one transaction log against one auto-learning pattern and
 * records which of the pattern's parameters matched. The instance holds the log, the pattern and a
 * map from parameter name to a match flag. initMapMatch seeds each of the pattern's parameters
 * with false, and a type handler flips a flag to true when its calculator reports a match.
 * createFingerPrint(String) walks the pattern's parameters, fetches each value, dispatches on the
 * parameter type and concatenates the pieces. wasThereAMatch is true only when every flag is true.
 * Flags accumulate across calls until the constructor or setPattern resets them.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VCryptPatternMatcher implements VCryptPatternConstants
{
    static Logger logger = Logger.getLogger(VCryptPatternMatcher.class);

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built with the
     * default pattern and locale; it is used only to parse DATE_STRING values.
     */
    private static ThreadLocal<SimpleDateFormat> myDateFormat = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected SimpleDateFormat initialValue()
        {
            return new SimpleDateFormat();
        }
    };

    /**
     * A single converter shared by every instance, used to coerce raw transaction values to the
     * type each handler expects.
     */
    private static final TypeConverter typeConverter = new TypeConverter();

    /**
     * The log whose data is read; getActivePatternsForRealTime, createFingerPrint and
     * getParamValue dereference it.
     */
    protected VTransactionLog mTrxLog = null;

    /**
     * Keyed by parameter name, so two parameters with the same name share one flag.
     */
    protected HashMap<String, Boolean> mMatchMap = new HashMap<String, Boolean>();

    protected VPattern mPattern = null;

    public VCryptPatternMatcher()
    {
        this(null);
    }

    public VCryptPatternMatcher(VTransactionLog aLog)
    {
        this(aLog, null);
    }

    /**
     * initMapMatch reads mPattern, so it has to run after the field is assigned.
     */
    public VCryptPatternMatcher(VTransactionLog aLog, VPattern aPattern)
    {
        mTrxLog = aLog;
        mPattern = aPattern;
        initMapMatch();
    }
    
    /**
     * Keeps the active real-time patterns whose transaction definition id equals the log's;
     * patterns with no definition id are skipped before the comparison.
     */
    public List<VPattern> getActivePatternsForRealTime()
    {
        ArrayList<VPattern> ret = new ArrayList<VPattern>();
        List<VPattern> activePatterns = VCryptPatternManager.getInstance().getActiveRealTimePatterns();
        for (Iterator<VPattern> it = activePatterns.iterator(); it.hasNext();)
        {
            VPattern pat = it.next();
            if (pat.getTrxDefId() == null)
            {
                continue;
            }

            if (pat.getTrxDefId().equals(mTrxLog.getTrxDefId()))
            {
                ret.add(pat);
            }
        }
        return ret;
    }
    
    /**
     * Selects by the "auth" prefix of the global id alone; the request id plays no part in the
     * filtering.
     */
    public List<VPattern> getAuthPatternsForRealTime(String aRequestId)
    {
        ArrayList<VPattern> ret = new ArrayList<VPattern>();
        List<VPattern> activePatterns = VCryptPatternManager.getInstance().getActiveRealTimePatterns();
        for (Iterator<VPattern> it = activePatterns.iterator(); it.hasNext();)
        {
            VPattern pat = it.next();
            if (pat.getGlobalId().startsWith("auth"))
            {
                ret.add(pat);
            }
        }
        return ret;
    }

    /**
     * Each parameter contributes its own piece with no separator. For example, pieces "20.30" and
     * "" give "20.30". A null pattern, null log or null originalFP gives "", and so does an empty
     * parameter list.
     */
    public String createFingerPrint(String originalFP)
    {
        String funcName = "createFingerPrint(String)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": originalFP = " + originalFP);
        }

        StringBuilder fp = new StringBuilder("");
        if (((mPattern == null) || (mTrxLog == null)) || 
            originalFP == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ": Invalid params, pattern, nodeLog or fp");
            }
            return fp.toString();
        }
       
        List<VPatternParam> patternParams = getPatternParams(mPattern);

        if (patternParams == null || patternParams.isEmpty())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ":, nothing to do, empty paramList, fp = " + fp);
            }
            return fp.toString();
        }
        
        // Load up the Transaction Data
        TransactionLogData txData = null;
        // A failed load is logged and leaves txData null, which leads to the empty-fingerprint
        // return below.
        try
        {
            txData = TransactionHandler.getInstance().getTransactionLogData(mTrxLog.getLogId());
        }
        catch (AlvotoException e)
        {
            logger.fatal(funcName + ": Encountered Error: " + e.getLocalizedMessage());
        }
        // The loaded data only gates the loop; each parameter's value is fetched separately by
        // getParamValue.
        if (txData == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ": Could not load transaction info");
            }
            return fp.toString();                        
        }

        for (Iterator<VPatternParam> it = patternParams.iterator(); it.hasNext();)
        {
            VPatternParam paramForFP = it.next();

            // A null value makes createFingerPrint(param, Object) return "", so that parameter
            // adds nothing and its flag stays unchanged.
            Object inValue = getParamValue(paramForFP);            
            fp = fp.append(createFingerPrint(paramForFP, inValue));
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": originalFP = " + originalFP + ", calculated fp = "
                + fp + ", returnValue = " + fp + ", was there a pattern match ? "
                + wasThereAMatch(mPattern));
        }
        return fp.toString();
    }

    /**
     * Returns a fresh empty list for a null pattern or a null or empty global id, so callers can
     * iterate without checking; otherwise the manager supplies the list.
     */
    public List<VPatternParam> getPatternParams(VPattern aPattern)
    {
        return (aPattern == null || aPattern.getGlobalId() == null || aPattern.getGlobalId().equals("")) ? 
                new ArrayList<VPatternParam>() 
                : VCryptPatternManager.getInstance().getPatternParams(aPattern.getGlobalId());
    }

    /**
     * Finds the step-sized bucket (i, i+step] that holds the value, starting at begin and bounded
     * by end, or by maxValue when given, or by Integer.MAX_VALUE. It returns "i.(i+step)" and
     * flags the parameter. Example: begin 0, step 10, end 100, value 25: i=0 and i=10 fail, i=20
     * gives "20.30". Value 150 runs out at i=90 and returns "". begin and step are unboxed
     * unchecked, so both must be set.
     */
    protected String calculateMidRangeFPLongValue(VPatternParam aParam, Integer maxValue, Long lValue)
    {
        String funcName = "calculateMidRangeFPLongValue(VPatternParam, Integer, Long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": aParam = " + aParam + ", maxValue = "
                + maxValue + ", lValue = " + lValue);
        }

        String fp = "";
        Integer begin = aParam.getBeginRange();
        Integer end = aParam.getEndRange();
        if (maxValue != null)
        {
            end = maxValue;
        }
        Integer step = aParam.getRangeIncrementStep();

        // An inverted range yields "" without touching the match flag.
        if (end != null && begin.compareTo(end) > 0)
        {
            // Problem
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ": Problem with begin and end values, returning fp (no match) = " + fp);
            }
            return fp;
        }

        int maxIValue = ((end != null) ? end.intValue() : Integer.MAX_VALUE);

        // The i < value bound means a value at or below begin never matches; with begin 0, the
        // value 0 returns "" at once.
        for (int i = begin.intValue(); i < maxIValue && i < lValue.intValue(); i += step.intValue())
        {
            if ((i < lValue.intValue()) && (lValue.intValue() <= (i + step
                .intValue())))
            {
                Integer temp = Integer.valueOf(i + step.intValue());
                fp = fp.concat(i + "." + temp.toString());
                updateForMatch(aParam, true);
                if (logger.isDebugEnabled())
                {
                    logger.debug("Exiting " + funcName + ": returning fp (match) = " + fp);
                }
                return fp;
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": returning fp (no match) = " + fp);
        }
        return fp;
    }

    /**
     * Same bucketing as the long version, but the value is truncated by intValue first. So 25.7
     * becomes 25 and gives "20.30", while 20.5 becomes 20 and falls in (10,20], giving "10.20".
     */
    protected String calculateMidRangeFPFloatValue(VPatternParam aParam, Integer maxValue, Float fValue)
    {
        String funcName = "calculateMidRangeFPFloatValue(VPatternParam, Integer, Float)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": aParam = " + aParam + ", maxValue = "
                + maxValue + ", fValue = " + fValue);
        }

        String fp = "";
        Integer begin = aParam.getBeginRange();
        Integer end = aParam.getEndRange();
        if (maxValue != null)
        {
            end = maxValue;
        }
        Integer step = aParam.getRangeIncrementStep();

        if (end != null && begin.compareTo(end) > 0)
        {
            // Problem
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ": Problem with begin and end values, returning fp (no match) = " + fp);
            }
            return fp;
        }

        int maxIValue = ((end != null) ? end.intValue() : Integer.MAX_VALUE);

        for (int i = begin.intValue(); i < maxIValue && i < fValue.intValue(); i += step.intValue())
        {
            if ((i < fValue.intValue()) && (fValue.intValue() <= (i + step
                .intValue())))
            {
                Integer temp = Integer.valueOf(i + step.intValue());
                fp = fp.concat(i + "." + temp.toString());
                updateForMatch(aParam, true);
                if (logger.isDebugEnabled())
                {
                    logger.debug("Exiting " + funcName + ": returning fp (match) = " + fp);
                }
                return fp;
            }
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": returning fp (no match) = " + fp);
        }
        return fp;
    }

    /**
     * @return Returns the pattern.
     */
    public VPattern getPattern()
    {
        return mPattern;
    }

    /**
     * @param pattern
     *          The pattern to set.
     */
    public void setPattern(VPattern pattern)
    {
        // Changing the pattern discards all earlier match flags.
        mPattern = pattern;
        initMapMatch();
    }

    /**
     * A null pattern leaves the map empty, which makes wasThereAMatch return false.
     */
    protected void initMapMatch()
    {
        if (mMatchMap != null)
        {
            mMatchMap.clear();
        }
        else
        {
            mMatchMap = new HashMap<String, Boolean>();
        }

        if (mPattern == null)
        {
            return;
        }

        List<VPatternParam> patternParams = getPatternParams(mPattern);

        for (Iterator<VPatternParam> it = patternParams.iterator(); it.hasNext();)
        {
            VPatternParam param = it.next();
            mMatchMap.put(param.getName(), Boolean.FALSE);
        }
    }

    /**
     * Recreates the map if it is null. A name that was not seeded by initMapMatch is added and
     * then counts in wasThereAMatch.
     */
    protected void updateForMatch(VPatternParam aParam, boolean match)
    {
        if (mMatchMap == null)
        {
            mMatchMap = new HashMap<String, Boolean>();
        }

        mMatchMap.put(aParam.getName(), match);
    }
    
    public boolean wasThereAMatch(VPattern aPattern)
    {
        
        // The pattern is compared by reference, not equals. A pattern with no parameters leaves
        // the map empty and so never reports a match.
        if ((mPattern == aPattern) && (!mMatchMap.isEmpty() && !mMatchMap.containsValue(Boolean.FALSE)))
        {
            return true;
        }
        return false;
    }

    /**
     * Each handler delegates to a fresh calculator and returns its fingerprint. Only a reported
     * match updates the flag, so a non-match leaves the earlier value (false after initMapMatch).
     */
    public String handleBoolParam(VPatternParam aParam, Boolean aParamValue)
    {
        String funcName = "handleBoolParam(VPatternParam aParam, Boolean)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleBoolParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    public String handleStringParam(VPatternParam aParam, String aParamValue)
    {
        String funcName = "handleStringParam(VPatternParam aParam, String)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleStringParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    public String handleFloatParam(VPatternParam aParam, Float aParamValue)
    {
        String funcName = "handleFloatParam(VPatternParam aParam, Float)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleFloatParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    public String handleLongParam(VPatternParam aParam, Long aParamValue)
    {
        String funcName = "handleLongParam(VPatternParam aParam, Long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleLongParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    public String handleDateParam(VPatternParam aParam, Date aParamValue)
    {
        String funcName = "handleDateParam(VPatternParam, Date)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleDateParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    /**
     * The same Date is passed on as in handleDateParam; the calculator's time-hours handling
     * decides the fingerprint.
     */
    public String handleTimeHoursParam(VPatternParam aParam, Date aParamValue)
    {
        String funcName = "handleTimeHoursParam(VPatternParam, Date)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": param = " + aParam + ", value = "
                + aParamValue);
        }

        VCryptAutoLearnFPCalculator calc = new VCryptAutoLearnFPCalculator();
        String fp = calc.handleTimeHoursParam(aParam, aParamValue);
        if (calc.isPatternMatch())
            updateForMatch(aParam, true);

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting " + funcName + ": retValue = " + fp);
        }

        return fp;
    }

    /**
     * Returns "" for a null parameter or null value, and for any type code without a case.
     */
    public String createFingerPrint(VPatternParam aParam, Object aParamValue)
    {
        String funcName = "createFingerPrint(VPatternParam, Object)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering " + funcName + ": aParam = " + aParam + ", aParamValue = "
                + aParamValue);
        }

        String fp = "";

        if ((aParam == null) || (aParamValue == null))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Exiting " + funcName + ": Nothing to do, createFingerPrint(param, object, String): retValue = " + fp);
            }
            return fp;
        }

        switch (aParam.getParamType())
        {
        case PARAM_TYPE_BOOL:
            fp = handleBoolParam(aParam, typeConverter.toBoolean(aParamValue));
            break;
        // INT values share the long handler, so both integer types are fingerprinted as Long.
        case PARAM_TYPE_INT:
            fp = handleLongParam(aParam, typeConverter.toLong(aParamValue));
            break;
        case PARAM_TYPE_LONG:
            fp = handleLongParam(aParam, typeConverter.toLong(aParamValue));
            break;
        case PARAM_TYPE_FLOAT:
            fp = handleFloatParam(aParam, typeConverter.toFloat(aParamValue));
            break;
        case PARAM_TYPE_STRING:
            fp = handleStringParam(aParam, typeConverter.toString(aParamValue));
            break;
        case PARAM_TYPE_DATE:
            fp = handleDateParam(aParam, typeConverter.toDate(aParamValue));
            break;
        case PARAM_TYPE_TIME_HOURS:
            fp = handleTimeHoursParam(aParam, typeConverter.toDate(aParamValue));
            break;
        case PARAM_TYPE_BOOL_STRING:
            fp = handleBoolParam(aParam, typeConverter.toBoolean(aParamValue));
            break;
        // Parses the String with the thread-local format. A ParseException or a non-String value
        // (ClassCastException) is only logged, and the converter's own date conversion is tried
        // instead.
        case PARAM_TYPE_DATE_STRING:
        {
            Date tempDate = null;
            try
            {
                tempDate = myDateFormat.get().parse((String) aParamValue);
            }
            catch (ParseException e)
            {
                logger.warn("Parse exception ", e);
            }
            catch (ClassCastException cce)
            {
                logger.warn("ClassCastException", cce);
            }

            if (tempDate != null)
            {
                fp = handleDateParam(aParam, tempDate);
            }
            else
            {
                fp = handleDateParam(aParam, typeConverter.toDate(aParamValue));
            }
        }
            break;
        default:
            fp = "";
            break;
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Exiting createFingerPrint(param, object): retValue = " + fp);
        }

        return fp;
    }

    protected Object getParamValue(VPatternParam aParam)
    {
        String funcName = "getParamValue(VPatternParam)";
        // A key without "#" is treated as built-in and read through an auth pattern matcher built
        // from the user node log for this log's request id. Its result, including null, is
        // returned as is. A database error is logged and falls through to the transaction-data
        // lookup.
        if (aParam != null && aParam.getParamKey() != null && !aParam.getParamKey().contains("#")) // built-in param
        {
            try
            {
                return new VCryptAuthPatternMatcher(RuleCache.getInstance().getVCryptTrackerUserNodeLog(mTrxLog.getRequestId()), mPattern).getParamValue(aParam);
            }
            catch (AlvotoDBException e)
            {
                logger.error(funcName+": "+"Exception getting built-in value for "+aParam, e);
            }
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": " + "Entering, aParam = " + aParam);
        }
        Object retObj = null;

        // An empty key also enters the built-in branch above first, since it holds no "#"; it
        // reaches this check only if that branch threw.
        if ((aParam == null) || (aParam.getParamKey() == null) || 
            aParam.getParamKey().equals(""))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(funcName + ": " + "Exiting, Nothing to do, retObj = "
                    + retObj);
            }
            return retObj;
        }

        // Lookup transaction replacement object for this parameter
        TransactionDTO dto = TransactionHandler.getInstance().getData(mTrxLog.getLogId(), aParam.getParamKey());
        
        if(dto != null){
        	retObj = dto.getObj();
        }
        else{
        	logger.warn(funcName + ", " + "DTO is NULL for key = " + aParam.getParamKey());
        }

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": " + "Exiting, All done, retObj = " + retObj);
        }
        return retObj;
    }    
}
