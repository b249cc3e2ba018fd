package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {
  private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);
  
  protected VCryptTrackerSession vts;
  
  protected static UserDefEnum dataTypeEnum = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum");
  
  protected static UserDefEnum conditionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
  
  protected static UserDefEnum aggregrateFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.aggregrate.functions.enum");
  


  /**
   * Tests whether a date element of the current transaction lies between two dates; a missing
   * element or any failure gives false. Inclusive mode accepts the end points, exclusive mode
   * rejects them.
   */
  protected boolean isDateElementBetweenDates(String dataElementDefFQKey, Date beginDate, Date endDate, Boolean isInclusive)
  {
    boolean isDateElementBetweenDates = false;
    if (logger.isDebugEnabled())
    {
      logger.debug("Enter: isDateElementBetweenDates(): RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]");
    }
    
    Object dataValue = null;
    try
    {
      dataValue = getElementValueFromCurrentTransaction(dataElementDefFQKey);
      if (dataValue != null)
      {
        // The element's string form is parsed, so the stored value may be a Date or a date string.
        Date dateValue = DateUtil.getDate(dataValue.toString(), true);
        if (isInclusive.booleanValue())
        {
          if ((dateValue.compareTo(beginDate) >= 0) && 
            (dateValue.compareTo(endDate) <= 0)) {
            isDateElementBetweenDates = true;
          }
        } else if ((dateValue.after(beginDate)) && (dateValue.before(endDate))) {
          isDateElementBetweenDates = true;
        }
      }
    } catch (Exception ex) {
      logger.error("Error: isDateElementBetweenDates() RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]" + "", ex);
    }
    

    if (logger.isDebugEnabled()) {
      logger.debug("Exit: isDateElementBetweenDates():  Returning Value = [" + isDateElementBetweenDates + "], RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]");
    }
    
    return isDateElementBetweenDates;
  }
  
  /**
   * Returns the entity mapped to the relation type in the key only when the session's current
   * transaction is of the same definition as the key; otherwise null.
   */
  @Override
  public Entity getEntityFromCurrentTransaction(String entityMapDefFQKey)
  {
    Entity entity = null;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: getEntityFromCurrentTransaction() entityMapDefFQKey = [" + entityMapDefFQKey + "]");
    }
    try {
      TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
      String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
      TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
      TransactionLogData logData = this.vts.getCurrentTransaction();
      if ((trxDef != null) && (logData != null))
      {
        Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
        // Rules written for one transaction type must not read entities from a different type's
        // transaction, even when the relation type names match.
        if (currentTxnDefId.equals(trxDef.getTransactionDefId()))
        {
          String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
          TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
          if (entityInstance != null) {
            entity = logData.getEntityByDefMapId(entityInstance.getTrxEntDefMapId());
          }
        } else if (logger.isDebugEnabled()) {
          logger.debug("Current Transaction in the session does not match the TxnDef specified in the rule condition. Current TxnDef: " + currentTxnDefId + ", " + "RuleTxnDefId: " + trxDef.getTransactionDefId());
        }
      }
    }
    catch (Exception e)
    {
      logger.error("Error: getEntityFromCurrentTransaction() entityMapDefFQKey = [" + entityMapDefFQKey + "]", e);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Exit: getEntityFromCurrentTransaction() Returning Entity: [" + entity + "], entityMapDefFQKey = [" + entityMapDefFQKey + "]");
    }
    return entity;
  }
  
  @Override
  public Object getElementValueFromCurrentTransaction(String elementDefFQKey) {
    return TransactionHandler.getInstance().getElementValueFromCurrentTransaction(this.vts, elementDefFQKey);
  }
  


  /**
   * Returns false without querying when the value is null or the list name is null or empty;
   * lookup errors are logged and also give false.
   */
  protected boolean isValueInList(Object value, String listName)
    throws AlvotoDBException
  {
    if ((listName == null) || (StringUtil.isEmpty(listName)) || (value == null))
    {
      if (logger.isDebugEnabled()) {
        logger.debug("isValueInList() - " + this.vts.getRequestId() + " - The value or the list name is null." + listName);
      }
      return false;
    }
    try
    {
      return ValueListUtil.getInstance().isValueInListByListName(value, true, listName);
    } catch (Exception e) {
      logger.error("isValueInList() - " + this.vts.getRequestId() + " - Error while checking if value is in list " + listName, e);
    }
    return false;
  }
  


  /**
   * Linear search by definition key; returns the first match, or null when the definition is null
   * or no element matches.
   */
  static final DataElemDef getMatchingDataElemDef(TransactionDef trxDef, String txnElementDefKey)
  {
    DataElemDef elemDef = null;
    if (trxDef != null)
    {
      List dataElemDefs = trxDef.getTransactionDataElemDefs();
      for (int i = 0; i < dataElemDefs.size(); i++)
      {
        DataElemDef dataElemDef = (DataElemDef)dataElemDefs.get(i);
        // Assumes every element definition has a non-null key; a null key throws here.
        if (dataElemDef.getDefKey().equals(txnElementDefKey))
        {
          elemDef = dataElemDef;
          break;
        }
      }
    }
    return elemDef;
  }
  

  /**
   * Maps an aggregate enum id to its function name; unrecognised ids give null.
   */
  static final String getAggregrateFunctionName(int aggregrateFunctionType)
  {
    String functionName = null;
    
    if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("sum").getValue()) {
      functionName = "sum";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("avg").getValue()) {
      functionName = "avg";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("min").getValue()) {
      functionName = "min";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("max").getValue()) {
      functionName = "max";
    }
    return functionName;
  }
  

  /**
   * Maps a function enum id to a database function name. "none" gives an empty string while an
   * unknown id gives null, so callers can tell them apart.
   */
  static final String getDBFunctionName(int functionType)
  {
    // The enum is looked up on each call rather than held in a static field like the other enums.
    UserDefEnum functionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.functions.enum");
    
    String functionName = null;
    
    if (functionType == functionTypeEnum.getElementById("none").getValue()) {
      functionName = "";
    }
    else if (functionType == functionTypeEnum.getElementById("round").getValue()) {
      functionName = "round";
    }
    else if (functionType == functionTypeEnum.getElementById("ceil").getValue()) {
      functionName = "ceil";
    }
    else if (functionType == functionTypeEnum.getElementById("floor").getValue()) {
      functionName = "floor";
    }
    else if (functionType == functionTypeEnum.getElementById("substring").getValue()) {
      // Both substring and endstring use substr; they differ only in the arguments the caller
      // builds.
      functionName = "substr";
    }
    else if (functionType == functionTypeEnum.getElementById("endstring").getValue()) {
      functionName = "substr";
    }
    else if (functionType == functionTypeEnum.getElementById("upper").getValue()) {
      functionName = "upper";
    }
    else if (functionType == functionTypeEnum.getElementById("lower").getValue()) {
      functionName = "lower";
    }
    return functionName;
  }
  






  /**
   * Coerces the filter value, and for boolean and date also the actual value, to the element's
   * declared data type before comparing; an unknown data type yields false.
   */
  protected boolean checkActualValueWithFilterValue(DataElemDef elemDef, Integer conditionEnum, Object filterValue, Object actualValue)
  {
    boolean returnValue = false;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkActualValueWithFilterValue()  RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]");
    }
    

    try
    {
      int dataType = elemDef.getDataType();
      if (dataType == dataTypeEnum.getElementById("numeric").getValue()) {
        // Only the filter value is converted for numeric elements; the actual value must already
        // be a Number for the numeric comparison to be chosen.
        Float filterFloatValue = new Float(getFloat(filterValue));
        returnValue = checkCondition(actualValue, conditionEnum, filterFloatValue);
      } else if (dataType == dataTypeEnum.getElementById("string").getValue()) {
        returnValue = checkCondition(actualValue, conditionEnum, filterValue);
      } else if (dataType == dataTypeEnum.getElementById("boolean").getValue()) {
        Boolean filterBooleanValue = new Boolean(getBoolean(filterValue));
        Boolean actualBooleanValue = new Boolean(getBoolean(actualValue));
        returnValue = checkCondition(actualBooleanValue, conditionEnum, filterBooleanValue);
      } else if (dataType == dataTypeEnum.getElementById("date").getValue()) {
        Date filterDateValue = getDate(filterValue);
        Date actualDateValue = getDate(actualValue);
        returnValue = checkCondition(actualDateValue, conditionEnum, filterDateValue);
      }
    } catch (Exception e) {
      logger.debug("Error: checkActualValueWithFilterValue()  RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]", e);
    }
    


    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkActualValueWithFilterValue()  Return Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]");
    }
    

    return returnValue;
  }
  



  /**
   * Evaluates one rule condition between a value and an operand using the operator id from the
   * condition enum; it never throws and returns false on any unsupported combination.
   */
  public boolean checkCondition(Object leftHandSideValue, Integer specifiedConditionEnum, Object rightHandSideValue)
  {
    boolean returnValue = false;
    String conditionStr = null;
    try {
      int specifiedCondition = specifiedConditionEnum.intValue();
      conditionStr = conditionTypeEnum.getElementStrValue(specifiedCondition);
      
      // IP addresses are compared by their numeric value
      if ((rightHandSideValue instanceof IPAddress)) {
        // Only the right-hand side is converted to its numeric long form; a left-hand IPAddress
        // stays an object and falls through to the generic branches below.
        rightHandSideValue = new Long(((IPAddress)rightHandSideValue).getIPLong());
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Enter: checkCondition()  RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
      }
      
      if (specifiedCondition == conditionTypeEnum.getElementById("isnull").getValue()) {
        // A null value and one whose string form is empty are both treated as null, so ""
        // satisfies isnull.
        if ((leftHandSideValue == null) || (StringUtil.isEmpty(getString(leftHandSideValue)))) {
          returnValue = true;
        } else {
          returnValue = false;
        }
      } else if (specifiedCondition == conditionTypeEnum.getElementById("isnotnull").getValue()) {
        if ((leftHandSideValue == null) || (StringUtil.isEmpty(getString(leftHandSideValue)))) {
          returnValue = false;
        } else {
          returnValue = true;
        }
      } else if (specifiedCondition == conditionTypeEnum.getElementById("in").getValue()) {
        // For in and notin the right-hand side must be a list name String; any other type throws
        // ClassCastException, which is caught and yields false for both.
        returnValue = isValueInList(leftHandSideValue, (String)rightHandSideValue);
      } else if (specifiedCondition == conditionTypeEnum.getElementById("notin").getValue()) {
        // A null value or empty list name makes isValueInList return false, so notin is true in
        // those cases.
        returnValue = !isValueInList(leftHandSideValue, (String)rightHandSideValue);
      } else {
        // Past isnull, isnotnull, in and notin, the comparison depends on the left-hand value's
        // runtime type: Number, String, Boolean, Date, then any other object including null.
        if ((leftHandSideValue instanceof Number))
        {
          // Both sides are converted to BigDecimal and compared with compareTo, so 5 and 5.0 count
          // as equal even when one is an Integer and the other a Float.
          BigDecimal leftHandSideValueDouble = TrackerEntityFactory.numericDataFromObjectToBigDecimal(leftHandSideValue);
          BigDecimal rightHandSideValueDouble = TrackerEntityFactory.numericDataFromObjectToBigDecimal(rightHandSideValue);
          if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) == 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) != 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("lessthan").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) < 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("lessthanequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) <= 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthan").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) > 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthanequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) >= 0;
          }
          else {
            logger.warn("checkCondition(): Unsupported condition operator for numeric values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
            

            returnValue = false;
          }
        } else { double leftHandSideValueDouble;
          if ((leftHandSideValue instanceof String))
          {
            String leftHandSideValueStr = (String)leftHandSideValue;
            String rightHandSideValueStr = getString(rightHandSideValue);
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideValueStr.equals(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
              // Inequality on strings ignores case while "equals" above is case-sensitive, so
              // "Abc" vs "abc" is false for both equals and notequals.
              returnValue = !leftHandSideValueStr.equalsIgnoreCase(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("equalsignorecase").getValue()) {
              returnValue = leftHandSideValueStr.equalsIgnoreCase(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("like").getValue()) {
              String leftHandSideLower = leftHandSideValueStr.toLowerCase();
              String rightHandSideLower = rightHandSideValueStr.toLowerCase();
              // A case-insensitive substring hit is accepted first; only when that fails is the
              // right-hand side tried as a regular expression against the original-case value.
              if (leftHandSideLower.indexOf(rightHandSideLower) >= 0) {
                returnValue = true;
              } else {
                // matches() requires the whole string to match and throws on a malformed pattern,
                // which the outer catch turns into a false result.
                returnValue = leftHandSideValueStr.matches(rightHandSideValueStr);
              }
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notlike").getValue())
            {
              String leftHandSideLower = leftHandSideValueStr.toLowerCase();
              String rightHandSideLower = rightHandSideValueStr.toLowerCase();
              // notlike mirrors like: it is true when there is no substring hit, and otherwise
              // only when the pattern also fails to match the whole value.
              if (leftHandSideLower.indexOf(rightHandSideLower) < 0) {
                returnValue = true;
              } else {
                returnValue = !leftHandSideValueStr.matches(rightHandSideValueStr);
              }
            }
            else {
              // Ordering operators on strings fall back to numeric comparison; both sides must
              // parse, so "10" > "9" is true here where a text compare would say false.
              double rightHandSideValueDouble = StringUtil.toDoubleValue(rightHandSideValueStr);
              leftHandSideValueDouble = StringUtil.toDoubleValue(leftHandSideValueStr);
              if ((Double.isNaN(rightHandSideValueDouble)) || (Double.isNaN(leftHandSideValueDouble)))
              {
                logger.warn("checkCondition(): Unsupported condition operator for String values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
                returnValue = false;
              }
              else {
                // Recursing with Double operands routes the comparison through the Number branch,
                // so string and numeric ordering share one implementation.
                returnValue = checkCondition(new Double(leftHandSideValueDouble), specifiedConditionEnum, new Double(rightHandSideValueDouble));
              }
            }
          }
          else if ((leftHandSideValue instanceof Boolean))
          {
            Boolean leftHandSideBoolean = (Boolean)leftHandSideValue;
            Boolean rightHandSideBoolean = new Boolean(getBoolean(rightHandSideValue));
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideBoolean.equals(rightHandSideBoolean);
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
              returnValue = !leftHandSideBoolean.equals(rightHandSideBoolean);
            } else {
              logger.warn("checkCondition(): Unsupported condition operator for Boolean values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
              

              returnValue = false;
            }
          }
          else if ((leftHandSideValue instanceof Date))
          {
            Date leftHandSideDate = (Date)leftHandSideValue;
            Date rightHandSideDate = getDate(rightHandSideValue);
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) == 0;
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) != 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("lessthan").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) < 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("lessthanequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) <= 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthan").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) > 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthanequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) >= 0;
            }
            else
            {
              logger.warn("checkCondition(): Unsupported condition operator for Date values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
              

              returnValue = false;
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
            // With a null left side and non-null right side, equals leaves the default false.
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = true;
            } else if (leftHandSideValue != null) {
              returnValue = leftHandSideValue.equals(rightHandSideValue);
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = false;
            } else if ((leftHandSideValue == null) && (rightHandSideValue != null)) {
              returnValue = true;
            } else {
              // Reaching here means the left side is non-null, since both null-left cases are
              // handled above.
              returnValue = !leftHandSideValue.equals(rightHandSideValue);
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("like").getValue()) {
            // For generic objects like only succeeds when both sides are null; any non-null pair
            // stays false.
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = true;
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notlike").getValue()) {
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = false;
            }
            else if ((leftHandSideValue == null) && (rightHandSideValue != null)) {
              returnValue = true;
            }
            else if ((leftHandSideValue != null) && (rightHandSideValue == null))
            {
              returnValue = true;
            }
          } else {
            logger.warn("checkCondition(): Unsupported condition operator for generic Objects. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
            

            returnValue = false;
          }
        }
      }
    } catch (Exception e) {
      logger.error("Error: checkCondition()  RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]", e);
    }
    


    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkCondition()  Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
    }
    

    return returnValue;
  }
  



  /**
   * Applies the filter to the session's current transaction; any error is logged and the result is
   * false.
   */
  protected boolean checkCurrentTransactionAttributeWithFilterValue(Filter filter)
  {
    boolean returnValue = false;
    String requestId = this.vts.getRequestId();
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkCurrentTransactionAttributeWithFilterValue()  RequestId = [" + requestId + "], Filter = [" + filter + "]");
    }
    




    try
    {
      TransactionLogData currentTransaction = this.vts.getCurrentTransaction();
      returnValue = checkTransactionAttributeWithFilterValue(currentTransaction, filter);
    } catch (Exception e) {
      logger.error("Error: checkCurrentTransactionAttributeWithFilterValue(): Error ", e);
    }
    

    return returnValue;
  }
}
