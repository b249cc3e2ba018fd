/*
 * Pairs a value with the DataElemDef it belongs to. The constructor turns raw values for numeric
 * elements (index above 10) into scaled BigDecimals, matching how TransactionLogData reads numeric
 * columns. All other values are kept as given.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ValueData {
    private Object value;
    private static Logger logger = Logger.getLogger(ValueData.class);
    DataElemDef dataDefElem;

    public ValueData(DataElemDef dataDefElem, Object inValue) {
         if (logger.isDebugEnabled()) {
             logger.debug("ValueData constructor dataDefElem="+dataDefElem +", value="+inValue);
        }
        // dataDefElem must be non-null. Any index above 10 counts as numeric here:
        // TrackerEntityFactory converts the raw value to a BigInteger, which is then scaled by
        // NUMERIC_DATA_DECIMALS. A null value stays null.
        if(dataDefElem.getIndex() > 10) {  // a number
            // Convert BigInteger retrieved from DB to BigDecimal
            if(inValue != null) {
                BigInteger longValue = TrackerEntityFactory.numericDataFromObjectToBigInteger(inValue);
                BigDecimal outValue= new BigDecimal(longValue, TrackerEntityFactory.NUMERIC_DATA_DECIMALS);
                this.value=outValue;
            } else
               this.value=null;
        } else
          this.value = inValue;
        this.dataDefElem=dataDefElem;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Stores the string as given, with no numeric conversion, even for numeric elements. This
     * setter is visible only within the package.
     */
    void setValue(String value) {
        this.value = value;
    }

    /**
     * Reports the element's declared data type, not the Java class of the value held.
     */
    public int getValueType() {
       return dataDefElem.getDataType();
    }


    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", dataDefElem=" + dataDefElem +
                '}';
    }
}
