package com.alvoto.vcrypt.tracker.rules.util;

import com.alvoto.common.logger.Logger;

/**
 * Operator codes 1 to 6 compare in order, 7 to 9 are string-only tests.
 */
public class GenericCompare
{
    public static final int EQUAL_TO = 1;
    public static final int LESS_THAN = 2;
    public static final int GREATER_THAN = 3;
    public static final int LESS_THAN_EQUAL_TO = 4;
    public static final int MORE_THAN_EQUAL_TO = 5;
    public static final int NOT_EQUAL_TO = 6;
    //for Strings
    public static final int CONTAINS = 7;
    public static final int STARTS_WITH = 8;
    public static final int ENDS_WITH = 9;
    static Logger logger = Logger.getLogger(GenericCompare.class);

    public GenericCompare()
    {
    }

    /**
     * Attempts to detect if String str1 and String str2 are actually
     * Longs, and if they are, performs a numeric comparison of the values.
     * If they are not Longs, tries a Float comparison, and if they are
     * not numbers at all, performs a String compare of the values
     * and returns that value.
     *
     * @param str1 String 1 to compare
     * @param str2 String 2 to compare
     * @return int negative if str1 < str2, 0 if str1 == str2, and positive if str1 > str2
     */
    public static int detectTypeCompare(String str1, String str2)
    {   
        // Long is tried first so integers compare exactly; a value that overflows Long falls
        // through to Float.
        try
        {
            // try and parse str1 as a Long...
            Long arg1 = new Long( str1 );
            Long arg2 = new Long( str2 );
            logger.debug("Performing a Long comparison: " + arg1+ ", " + arg2);
            // both values are numbers...do a numeric comparison
            return arg1.compareTo( arg2 );
        }
        catch ( NumberFormatException nfe ) {
            // One of them was not an integer, try floats
        }
        // Float comparison may lose precision on long decimal strings; "10" versus "9.5" compares
        // numerically here.
        try
        {
          // try and parse str1 as a Float...
          Float arg1 = new Float( str1 );
          Float arg2 = new Float( str2 );
          logger.debug("Performing a Float comparison: " + arg1 + ", " + arg2);
          // both values are numbers...do a numeric comparison
          return arg1.compareTo( arg2 );
        }
        catch ( NumberFormatException nfe1 )
        {
            // one of the values was not a number...do a String compare
        }

        logger.debug("Performing a String comparison: " + str1 + ", " + str2);
        // A mix such as "10" and "abc" compares as text, so "10" sorts before "9" when either side
        // is not numeric.
        return str1.compareTo(str2);
    }

    
    /**
     * Null name, operator or value always gives false, even for NOT_EQUAL_TO.
     */
    public static boolean compareValues(String name, Integer operator, String value ) {

      //Check for null value
      if(name==null || operator==null || value==null)
          return false;

      int operation = operator.intValue();
      int resultVal = 0;

      //string operators don't need a typed comparison
      if(operation!=CONTAINS && operation != STARTS_WITH && operation != ENDS_WITH)
        resultVal = detectTypeCompare(name, value);

      if ( operation == EQUAL_TO )
      {
        if ( resultVal == 0 ) return true;
      }
      else if ( operation == LESS_THAN )
      {
        if ( resultVal < 0 ) return true;
      }
      else if ( operation == GREATER_THAN )
      {
        if ( resultVal > 0 ) return true;
      }
      else if ( operation == LESS_THAN_EQUAL_TO )
      {
        if ( resultVal <= 0 ) return true;
      }
      else if ( operation == MORE_THAN_EQUAL_TO )
      {
        if ( resultVal >= 0 ) return true;
      }
      else if ( operation == NOT_EQUAL_TO)
      {
        if ( resultVal != 0 ) return true;
      }
      else if ( operation == GenericCompare.CONTAINS )
      {
        //do a string, not Long compare
        resultVal = name.indexOf(value);
        if ( resultVal >= 0 ) return true;
      }

      else if ( operation == GenericCompare.STARTS_WITH )
      {
        if ( name.startsWith(value) )
          return true;
      }

      else if ( operation == GenericCompare.ENDS_WITH )
      {
        if ( name.endsWith(value) )
          return true;
      }
      else
      {
        // An unknown operator code gives false.
        logger.debug("unrecognized or not implemented operator::"+operation);
      }

      return false;
    }
    
    
    
    
    /**Returns true if it is any one of the following
     * 1=EQUAL_TO
     * 2=LESS_THAN
     * 3=GREATER_THAN
     * 4=LESS_THAN_EQUAL_TO
     * 5=MORE_THAN_EQUAL_TO
     * 6=NOT_EQUAL_TO
     */
     public static boolean isArithmaticOperator(Integer operator){
        boolean retValue = false;
        if(operator==null)
            return retValue;
        int operation = operator.intValue();
        switch(operation){
            case  EQUAL_TO:
            case LESS_THAN:
            case GREATER_THAN:
            case LESS_THAN_EQUAL_TO:
            case MORE_THAN_EQUAL_TO:
            case NOT_EQUAL_TO:
                retValue = true;
            break;
            default:
                retValue = false;
        }

        return retValue;
    }

  /**
   * Any non-arithmetic operator, including the string operators and null, gives false; NaN makes
   * every case false except NOT_EQUAL_TO.
   */
  public static boolean compareValues(double valueOne, Integer operator, double valueTwo){
      boolean retValue = false;
      if(!isArithmaticOperator(operator))
          return retValue;
      int operation = operator.intValue();

      switch(operation){

      case  EQUAL_TO:
          retValue = (valueOne==valueTwo);
          break;
      case LESS_THAN:
          retValue = (valueOne<valueTwo);
          break;
      case GREATER_THAN:
          retValue = (valueOne>valueTwo);
          break;
      case LESS_THAN_EQUAL_TO:
          retValue = (valueOne<=valueTwo);
          break;
      case MORE_THAN_EQUAL_TO:
          retValue = (valueOne>=valueTwo);
          break;
      case NOT_EQUAL_TO:
          retValue = (valueOne!=valueTwo);
          break;


      }
      return retValue;
      }
}
