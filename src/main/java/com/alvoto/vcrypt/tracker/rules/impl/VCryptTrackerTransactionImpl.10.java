package com.alvoto.vcrypt.tracker.rules.impl;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction 
{
    private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

    protected Map keyValueMap;

    protected VCryptTrackerSession vts;

    protected static UserDefEnum conditionTypeEnum = 
        UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");

    protected static UserDefEnum simpleFiltersEnum = 
        UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");

    protected Long internalUserId = null;
    protected RuleCache ruleCache = null;

    private static UserDefEnum riskScoreClassificationEnum = 
        UserDefEnum.getEnum(
            "oracle.oaam.common.rules.riskscore.classification.enum");

    /**
     * Evaluates one simple filter against the logged transaction. It returns false when the key is
     * empty, when it matches none of the known simple filters, or when any exception is thrown, so
     * a broken filter never matches.
     */
    protected boolean checkTransactionAttributeWithFilterValue(TransactionLogData transactionData, Filter filter) 
    {
        if(logger.isDebugEnabled())
            logger.error("Enter: checkTransactionAttributeWithFilterValue()  RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]");

        boolean filterResult = false;
        try 
        {
            String filterAttributeName = filter.getFilterKey();
            if(!StringUtil.isEmpty(filterAttributeName)) 
            {
                Object txnAttributeValue = null;
                Object filterValue = FilterExpr.getFilterValue(filter, vts);
                VTransactionLog vTransactionLog = transactionData.getVTransactionLog();
    
                // simple filter values are pre-defined so there will be specific handling of each filter type
                if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("ext_transaction_id").getElementId()))
                {
                    txnAttributeValue = vTransactionLog.getExtTransactionId();
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_type").getElementId()))
                {
                    txnAttributeValue = new Integer(vTransactionLog.getTransactionType());
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                        simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("requestid").getElementId()))
                {
                    txnAttributeValue = vTransactionLog.getRequestId();
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_time").getElementId()))
                {
                    int conditionEnumInt = filter.getConditionEnum();
                    String formattedTime = DateUtil.getFromattedDateString(vTransactionLog.getUpdateTime(), "HH:mm:ss");
    
                    // Ordering conditions compare numeric seconds. The in and notin conditions
                    // compare the "HH:mm:ss" text to the raw filter value instead, so list entries
                    // must be written in that exact format.
                    if(!(conditionEnumInt == conditionTypeEnum.getElementById("in").getValue() || 
                            conditionEnumInt == conditionTypeEnum.getElementById("notin").getValue())) 
                    {
                        int hoursValue = 0;
                        int minutesValue = 0;
                        int secondsValue = 0;
    
                        StringTokenizer strTokenizer = new StringTokenizer(formattedTime, ":");
                        if(strTokenizer.hasMoreTokens()) 	// Hours
                        {
                            hoursValue = getInt(strTokenizer.nextToken());
                            if(strTokenizer.hasMoreTokens()) 	// Minutes
                            {
                                minutesValue = getInt(strTokenizer.nextToken());
                                if(strTokenizer.hasMoreTokens()) 		// Seconds
                                    secondsValue = getInt(strTokenizer.nextToken());
                            }
                        }
                        // Time-of-day in whole seconds since midnight: "14:30:15" gives 14*3600 +
                        // 30*60 + 15 = 52215. Missing trailing parts count as zero, so "14" gives
                        // 50400.
                        int txnTimeInSeconds = hoursValue * 3600 + minutesValue * 60 + secondsValue;

                        hoursValue = 0;
                        minutesValue = 0;
                        secondsValue = 0;
    
                        // The filter value is cut the same way, so both sides of the comparison
                        // are seconds since midnight. A filter value that is not a String fails
                        // the cast, and the catch below turns the result into false.
                        strTokenizer = new StringTokenizer((String)filterValue, ":");
                        if(strTokenizer.hasMoreTokens()) 	// Hours
                        {
                            hoursValue = getInt(strTokenizer.nextToken());
                            if(strTokenizer.hasMoreTokens()) 	// Minutes
                            {
                                minutesValue = getInt(strTokenizer.nextToken());
                                if(strTokenizer.hasMoreTokens()) 		// Seconds
                                    secondsValue = getInt(strTokenizer.nextToken());
                            }
                        }
                        int filterTimeInSeconds = hoursValue * 3600 + minutesValue * 60 + secondsValue;
    
                        filterResult = checkCondition(new Integer(txnTimeInSeconds), filter.getConditionEnum(), new Integer(filterTimeInSeconds));
                    }
                    else 
                    {
                        filterResult = checkCondition(formattedTime, filter.getConditionEnum(), filterValue);
                    }
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_datetime").getElementId())) 
                {
                    int conditionEnumInt = filter.getConditionEnum();
                    Date txnDateValue = vTransactionLog.getUpdateTime();
    
                    // Ordering conditions parse the filter string into a Date first. The in and
                    // notin conditions pass the raw filter value through unchanged.
                    if(!(conditionEnumInt == conditionTypeEnum.getElementById("in").getValue() || 
                            conditionEnumInt == conditionTypeEnum.getElementById("notin").getValue())) 
                    {
                        Date filterDateValue = DateUtil.getDate((String)filterValue, true);
                        filterResult = checkCondition(txnDateValue, filter.getConditionEnum(), filterDateValue);
                    }
                    else 
                    {
                        filterResult = checkCondition(txnDateValue, filter.getConditionEnum(), filterValue);
                    }
                }
                else if(filterAttributeName.equals(
                        simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_status").getElementId()))
                {
                    txnAttributeValue = new Integer(vTransactionLog.getStatus());
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }

            }
            else 
            {
                logger.warn("checkTransactionAttributeWithFilterValue(): Invalid enum value [" + filter.getFilterKey() + "] for simpleFilter Enum");
            }
        }
        catch(Exception e) 
        {
            logger.error("Error: checkTransactionAttributeWithFilterValue()  RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]", e);
        }

        if(logger.isDebugEnabled())
            logger.error("Exit: checkTransactionAttributeWithFilterValue()  Returning Value = [" + filterResult + "], RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]");
        return filterResult;
    }

    /**
     * Accepts a Date or a String parsed by DateUtil. Any other type, or null, gives null.
     */
    @Override
    public Date getDate(Object value) 
    {
        if(value == null)
            return null;

        if(value instanceof Date)
            return (Date)value;

        if(value instanceof String)
            return DateUtil.getDate((String)value, true);

        return null;
    }

    /**
     * Only a Boolean true or the text "true", in any letter case, gives true. Everything else,
     * including null, gives false.
     */
    @Override
    public boolean getBoolean(Object value) 
    {
        boolean booleanValue = false;

        if(value instanceof Boolean) 
        {
            booleanValue = ((Boolean)value).booleanValue();
        }
        else if(value instanceof String) 
        {
            String booleanStr = ((String)value).toLowerCase();
            if(booleanStr != null && booleanStr.equals("true"))
                booleanValue = true;
        }
        return booleanValue;
    }

    public long getLong(Object value) 
    {
        // Returns -1 for null and for types that are neither numbers nor strings. Callers cannot
        // tell this apart from a real value of -1.
        long longValue = -1;

        if(value instanceof Number) 
        {
            longValue = ((Number)value).longValue();
        }
        else if(value instanceof String) 
        {
            try 
            {
                longValue = Long.parseLong((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                // A string that is not a plain number is read as a time value, and the result is
                // multiplied by 1000. This is the same fallback used by getInt, getFloat and
                // getDouble.
                longValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return longValue;
    }

    @Override
    public int getInt(Object value) 
    {
        // Returns -1 for null and for types that are neither numbers nor strings.
        int intValue = -1;

        if(value instanceof Number) 
        {
            intValue = ((Number)value).intValue();
        }
        else if(value instanceof String) 
        {
            try 
            {
                intValue = Integer.parseInt((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                // The int product can overflow for large time values, since the multiplication is
                // done in int arithmetic.
                intValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return intValue;
    }

    @Override
    public float getFloat(Object value) 
    {

        float floatValue = -1;

        if(value instanceof Number) 
        {
            floatValue = ((Number)value).floatValue();
        }
        else if(value instanceof String)
        {
            try 
            {
                floatValue = Float.parseFloat((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                floatValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return floatValue;
    }

    public double getDouble(Object value) 
    {
        double doubleValue = -1;

        if(value instanceof Number) 
        {
            doubleValue = ((Number)value).doubleValue();
        }
        else if(value instanceof String)
        {
            try 
            {
                doubleValue = Double.parseDouble((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                doubleValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return doubleValue;
    }

    /**
     * Null becomes an empty string, never null. Any other non-string value uses its toString().
     */
    @Override
    public String getString(Object value) 
    {
        String strValue = null;

        if(value == null) 
        {
            strValue = "";
        }
        else if(value instanceof String) 
        {
            strValue = (String)value;
        }
        else 
        {
            strValue = value.toString();
        }

        return strValue;
    }

    /**
     * Looked up once per instance and then cached. A failed lookup leaves the field null, so the
     * next call tries the lookup again.
     */
    protected Long getInternalUserId() throws AlvotoDBException 
    {
        if(internalUserId == null) 
        {
            VTUser vtUser = ruleCache.getVTUser(vts.getRequestId());
            if(vtUser != null)
                internalUserId = vtUser.getLocalUserId();
        }
        if(internalUserId == null)
            logger.warn("Internal UserId NULL for the request : [" + vts.getRequestId() + "]");
        return internalUserId;
    }

    private final Date getLastTransactionDate() 
    {
        // Falls back to the current time when there is no session.
        return (vts == null ? new Date() : vts.getLastTransactionTime());
    }

    // return format string for trunc function
    private String getTimeTruncFormatStr(int timeUnitEnum) 
    {
        String ret = "DDD";

        if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "hour")) 
        {
            ret = "HH24";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "day")) 
        {
            ret = "DDD";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "week")) 
        {
            ret = "IW";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "month")) 
        {
            ret = "MONTH";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "year")) 
        {
            ret = "YEAR";
        }

        return ret;
    }

    private  String getCreateTimeColumnName(int timeUnitEnum) 
    {
        // Any unrecognised unit falls back to the raw createTime column.
        String ret = "createTime";

        if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "hour")) 
        {
            ret = "createdHour";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "day")) 
        {
            ret = "createdDay";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "week")) 
        {
            ret = "createdWeek";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "month")) 
        {
            ret = "createdMonth";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "year")) 
        {
            ret = "createdYear";
        }

        return ret;
    }
    
    /**
     * Returns the caller's default when the type is null or not positive, when the range is
     * incomplete, or when no score is in the context. It returns true only when min <= score <=
     * max, with both ends included. For example, a range of 0 to 300 matches a score of 300.
     */
    @Override
    public boolean checkRiskScoreClassification(Integer classificationTypeToCheck, Boolean defaultReturnValue)
    {
        // Unboxing a null defaultReturnValue throws here.
        boolean result = defaultReturnValue.booleanValue();
        String requestId = vts.getRequestId();
        if(logger.isDebugEnabled())
            logger.debug("Enter: checkRiskScoreClassification() RequestId = [" + requestId + "], ClassificationType = [" + classificationTypeToCheck + "]");
        
        if(classificationTypeToCheck != null && classificationTypeToCheck.intValue() > 0 )
        {
            UserDefEnumElement riskScoreClassification = 
                riskScoreClassificationEnum.getElement(classificationTypeToCheck.intValue());

            // A missing min or max property reads as -1, which marks the range as invalid.
            int min = riskScoreClassification.getProperty("min", -1);
            int max = riskScoreClassification.getProperty("max", -1);
            
            if( min >= 0 && max >= 0 )
            {
                // The score is read from the context map under a configurable key. It may be
                // stored as any object whose toString parses as an int.
                String oaamRiskScoreKey = AlvotoConfig.get("oaam.riskscore.context.key", "OAAMRiskScore");
                Object currentScoreObj = this.keyValueMap.get(oaamRiskScoreKey);
                Integer currentScore = null;

                if( currentScoreObj != null )
                {
                    // Text that is not an integer throws NumberFormatException. This is not caught
                    // here.
                    currentScore = Integer.parseInt(currentScoreObj.toString());
                }
                
                if( currentScore != null )
                {
                    if( currentScore.intValue() >= min && currentScore.intValue() <= max )
                        result = true;
                }
                else
                {
                    logger.info("checkRiskScoreClassification(). Risk Score not found in context map. RequestId ["+requestId+"]. Returning default value.");
                }
            }
            else
            {
                logger.info("checkRiskScoreClassification(). Invalid Score range for classification type ["+riskScoreClassification.getName()+"]. Returning default value.");
            }
        }

        if(logger.isDebugEnabled())
            logger.debug("Exit: checkRiskScoreClassification(), Returning [" + result + "] RequestId = [" + requestId + "], ClassificationType = [" + classificationTypeToCheck + "]");
        
        return result;
    }

    /**
     * Resolves a fully qualified entity-map key, in the form of a transaction def plus a relation
     * type, to the entity attached to this log. It returns null on any mismatch, any missing
     * piece, or any exception.
     */
    public Entity getEntityFromTransaction(TransactionLogData logData, String entityMapDefFQKey) 
    {
        Entity entity = null;
        
        if(logger.isDebugEnabled())
            logger.debug("Enter: getEntityFromTransaction() entityMapDefFQKey = ["+entityMapDefFQKey+"]");
        
        try {
    		// Get transaction definition key
    		TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
    		String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
    		TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
    		if(trxDef != null && logData != null) {
    		    // check that the transaction types match for the def in the rule condition and the transaction log
                Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
                // Entities are only taken from a log of the same transaction def the rule names.
                // Otherwise a relation type could pick an entity from an unrelated transaction.
                if(currentTxnDefId.equals(trxDef.getTransactionDefId())) {
    			    String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
    				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
    				if(entityInstance != null) {
    					entity = logData.getEntityByDefMapId(entityInstance.getTrxEntDefMapId());
    				}	
                }
                else if(logger.isDebugEnabled())
                    logger.debug("Transaction Log does not match the TxnDef specified in the rule condition. Transaction Log TxnDef: " + 
                        currentTxnDefId + ", RuleTxnDefId: " + trxDef.getTransactionDefId());
    		}
        } catch(Exception e) {
            logger.error("Error: getEntityFromTransaction() entityMapDefFQKey = ["+entityMapDefFQKey+"]", e);
        }
        if(logger.isDebugEnabled())
            logger.debug("Exit: getEntityFromTransaction() Returning Entity: ["+entity+"], entityMapDefFQKey = ["+entityMapDefFQKey+"]");
        return entity;
    }
}
