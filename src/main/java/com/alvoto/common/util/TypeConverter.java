/*
 * Converts loosely typed values such as strings, numbers, arrays, collections and calendars into
 * Long, Integer, Double, Float, Boolean, Date, number arrays, string lists and IP addresses. Most
 * public toX methods return null for null or empty-text input and return a value already of the
 * target type unchanged. Otherwise they call a private convertToX method and log success at a
 * configurable level. When that conversion throws, most of them pass the value to the current
 * CantConvertHandler, which either logs and returns null or throws. toType picks among these by
 * target class, and the chainable setters configure one converter instance.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class TypeConverter {

    private static final Logger LOG = Logger.getLogger(TypeConverter.class);

    /**
     * Starts as the shared class logger; setLogger replaces it for this converter only, and the
     * handlers read it at call time, so a later swap still applies to them.
     */
    Logger logger = LOG;

    /**
     * Success messages are built only when the logger is enabled for this level, FINER by default,
     * so no message string is built for routine conversions while that level is off.
     */
    Level logLevelForConversionSuccess = Level.FINER;

    /**
     * Level at which ReturnNullWhenCantConvert reports a failed conversion; the throwing handler
     * does not use it.
     */
    Level logLevelForConversionFailure = Level.WARNING;

    /**
     * Prefixed verbatim to every success and failure message with no separator, so a caller who
     * wants one must include it, e.g. "order 12: ".
     */
    String additionalLogInfo = "";

    /**
     * Decides the outcome of a failed conversion; callers cast its result to the requested type,
     * so an implementation must return null or an instance of that type.
     */
    interface CantConvertHandler {
        Object handleCantConvert(Object aValue, Class aType);
    }

    /**
     * Default strategy: logs the failure if the failure level is enabled and returns null, so for
     * example toLong("abc") yields null.
     */
    class ReturnNullWhenCantConvert implements CantConvertHandler {
        public Object handleCantConvert(Object aValue, Class aType) {
            if (logger.isEnabledFor(logLevelForConversionFailure)) {
                logger.log(logLevelForConversionFailure, buildCantConvertMessage(aValue, aType));
            }
            return null;
        }
    }

    /**
     * Because the toX methods call the handler from inside their catch blocks, this unchecked
     * exception escapes to the caller of toLong, toDate and the rest.
     */
    class ThrowExceptionWhenCantConvert implements CantConvertHandler {
        public Object handleCantConvert(Object aValue, Class aType) {
            throw new RuntimeException(buildCantConvertMessage(aValue, aType));
        }
    }

    /**
     * Replaced, never mutated, by the two fluent methods below; toInt and toIPAddress deal with
     * their own failures instead of passing them here.
     */
    CantConvertHandler handler = new ReturnNullWhenCantConvert();

    public TypeConverter() {
    }

    /**
     * Chainable; each call installs a fresh handler, and the last call before a conversion decides
     * its failure behaviour.
     */
    public TypeConverter returnNullWhenConversionFails() {
        handler = new ReturnNullWhenCantConvert();
        return this;
    }

    public TypeConverter throwExceptionWhenConversionFails() {
        handler = new ThrowExceptionWhenCantConvert();
        return this;
    }

    public String getAdditionalLogInfo() {
        return additionalLogInfo;
    }

    public TypeConverter setAdditionalLogInfo(String additionalLogInfo) {
        this.additionalLogInfo = additionalLogInfo;
        return this;
    }

    public Logger getLogger() {
        return logger;
    }

    public TypeConverter setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Level getLogLevelForConversionFailure() {
        return logLevelForConversionFailure;
    }

    public TypeConverter setLogLevelForConversionFailure(Level logLevelForConversionFailure) {
        this.logLevelForConversionFailure = logLevelForConversionFailure;
        return this;
    }

    public Level getLogLevelForConversionSuccess() {
        return logLevelForConversionSuccess;
    }

    public TypeConverter setLogLevelForConversionSuccess(Level logLevelForConversionSuccess) {
        this.logLevelForConversionSuccess = logLevelForConversionSuccess;
        return this;
    }

    /**
     * Calls aValue.getClass(), so aValue must be non-null; every caller here has already returned
     * for null before it reaches a handler.
     */
    String buildCantConvertMessage(Object aValue, Class aType) {
        return additionalLogInfo + "could not convert " + aValue + " of type " + aValue.getClass() + " to " + aType;
    }

    /**
     * Same prefix and layout as the failure message; used for each success log at
     * logLevelForConversionSuccess.
     */
    String buildConvertedMessage(Object aValue, Class aType) {
        return additionalLogInfo + "converted " + aValue + " of type " + aValue.getClass() + " to " + aType;
    }

    public Object toType(Object o, Class type) {

        if (o == null) {
            return null;
        }

        // For any type.
        if (type.isInstance(o)) {
            return o;
        }

        // Certain types that we have a separate type converter specifically for
        else if (type == Long.class) {
            return toLong(o);
        } else if (type == BigInteger.class) {
            // BigInteger is built from the long result, so the input must fit a long and parse as
            // an integer: "123" gives 123, while "1.5" makes toLong fail and the handler decides
            // the outcome.
            Long value = toLong(o);
            return value == null ? null : BigInteger.valueOf(value.longValue());
        } else if (type == Integer.class) {
            return toInteger(o);
        } else if (type == Float.class || type == Double.class || type == BigDecimal.class) {
            return toDouble(o);
        } else if (type == Boolean.class) {
            return toBoolean(o);
        } else if (type == Date.class) {
            return toDate(o);
        } else if (type == Integer[].class) {
            return toIntegerArray(o);
        } else if (type == int[].class) {
            return toIntArray(o);
        } else if (type == Collection.class) {
            return toListOfString(o);
        }

        // Let the handler decide what happens if no conversion is supported.
        return handler.handleCantConvert(o, type);
    }

    /**
     * Constructs a Long using the most generic method of conversion.
     * 
     * @param o converted to a long
     * @return long
     */
    public Long toLong(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Long) {
            return (Long) o;
        }

        // Any exception from conversion, such as NumberFormatException for "abc", is routed to the
        // handler, and the cast assumes it returns null or a Long.
        try {
            Long result = convertToLong(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Long.class));
            }

            return result;

        } catch (Exception ex) {

            return (Long) handler.handleCantConvert(o, Long.class);
        }
    }

    /**
     * Same flow as toLong; numbers pass through doubleValue, so an Integer 3 gives 3.0, and text
     * like "2.5e3" parses to 2500.0.
     */
    public Double toDouble(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Double) {
            return (Double) o;
        }

        try {
            Double result = convertToDouble(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Double.class));
            }

            return result;

        } catch (Exception ex) {
            return (Double) handler.handleCantConvert(o, Double.class);
        }
    }

    public Float toFloat(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Float) {
            return (Float) o;
        }

        try {
            Float result = convertToFloat(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Float.class));
            }

            return result;

        } catch (Exception ex) {
            return (Float) handler.handleCantConvert(o, Float.class);
        }
    }

    /**
     * Numbers are narrowed by longValue, so 3.9 becomes 3. Anything else is parsed from this
     * class's toString, where a one-element collection ["42"] gives "42" and thus 42, while a
     * decimal string like "4.2" throws.
     */
    private Long convertToLong(Object o) {
        if (o instanceof Number) {
            return new Long(((Number) o).longValue());
        }
        return new Long(toString(o));
    }

    private Double convertToDouble(Object o) {
        if (o instanceof Number) {
            return new Double(((Number) o).doubleValue());
        }
        return new Double(toString(o));
    }

    /**
     * Numbers go through doubleValue and are then narrowed to float.
     */
    private Float convertToFloat(Object o) {
        if (o instanceof Number) {
            return new Float(((Number) o).doubleValue());
        }
        return new Float(toString(o));
    }

    /**
     * Constructs an int starting with the most generic form of the argument and working to the specific forms.
     * 
     * @param o object that we're converting to an integer.
     * @return integer value representing the exact value received in the object
     */
    public Integer toInteger(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Integer) {
            return (Integer) o;
        }

        try {
            Integer result = convertToInteger(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Integer.class));
            }

            return result;

        } catch (Exception ex) {

            return (Integer) handler.handleCantConvert(o, Integer.class);
        }
    }

    /**
     * The default -1 is also returned for null, empty and unconvertible input, so a result of -1
     * may mean either a real -1 or a failure.
     */
    public int toInt(Object o) {
        return toInt(o, -1);
    }

    public int toInt(Object o, int defaultValue) {
        if (o == null) {
            return defaultValue;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return defaultValue;
        } else if (o instanceof Integer) {
            return (Integer) o;
        }

        // Failures are logged at error level and answered with defaultValue instead of going to
        // the handler; a RuntimeException thrown by the handler inside a nested toInteger call is
        // caught here too.
        try {
            Integer result = convertToInteger(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Integer.class));
            }

            // Null arises when o is a one-element array whose element converts to null, e.g. new
            // String[]{"x"} under the null-returning handler.
            if (result == null) {
                return defaultValue;
            }

            return result.intValue();

        } catch (Exception ex) {

            logger.error("Can't convert to integer. object=" + o, ex);

            return defaultValue;
        }
    }

    /**
     * Numbers keep only the low 32 bits through intValue, so Long 4294967297 becomes 1. A
     * one-element array such as new String[]{"7"} unwraps to 7 through toInteger; arrays of any
     * other length are parsed from their String.valueOf text.
     */
    private Integer convertToInteger(Object o) {
        if (o instanceof Number) {
            return new Integer(((Number) o).intValue());
        } else if (o.getClass().isArray()) {
            if (Array.getLength(o) == 1) {
                return toInteger(Array.get(o, 0));
            }
        }
        return new Integer(toString(o));
    }

    /**
     * Unlike the other converters there is no empty check: a String, empty or not, is returned as
     * is, and every other object goes through convertToString.
     */
    public String toString(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof String) {
            return (String) o;
        }

        try {
            String result = convertToString(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, String.class));
            }

            return result;

        } catch (Exception ex) {

            return (String) handler.handleCantConvert(o, String.class);
        }
    }

    /**
     * Collections flatten recursively: empty gives "", one element gives that element's string,
     * and more are comma-joined with no spaces, so [1, [2, 3]] gives "1,2,3". Anything else uses
     * String.valueOf.
     */
    private String convertToString(Object o) {
        if (o instanceof Collection) {
            Collection c = (Collection) o;
            if (c.isEmpty()) {
                return "";
            } else if (c.size() == 1) {
                return toString(c.iterator().next());
            } else {
                StringBuffer b = new StringBuffer();
                Iterator i = c.iterator();
                while (i.hasNext()) {
                    b.append(toString(i.next()));
                    if (i.hasNext()) {
                        b.append(',');
                    }
                }
                return b.toString();
            }
        }
        return String.valueOf(o);
    }

    public Boolean toBoolean(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Boolean) {
            return (Boolean) o;
        }

        try {
            Boolean result = convertToBoolean(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Boolean.class));
            }

            return result;

        } catch (Exception ex) {

            return (Boolean) handler.handleCantConvert(o, Boolean.class);
        }
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so "yes", "1" or "on" give false
     * rather than a failure.
     */
    private Boolean convertToBoolean(Object o) {
        return Boolean.valueOf(toString(o));
    }

    /**
     * Converts the given object into a Long[].
     * 
     * @param o Object or null
     * @return Long[]
     */
    public Long[] toLongArray(Object o) {
        // Only an existing Long[] is returned unchanged; other object arrays, Integer[] included,
        // are rebuilt element by element.
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Long[]) {
            return (Long[]) o;
        }

        try {

            Long[] result = convertToLongArray(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Long[].class));
            }

            return result;

        } catch (Exception ex) {

            return (Long[]) handler.handleCantConvert(o, Long[].class);
        }
    }

    /**
     * Converts the given object into a Object[].
     * 
     * @param o
     * @return Object[] or null
     */
    public Object[] toObjectArray(Object o) {

        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        }

        try {
            Object[] result = convertToObjectArray(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Object[].class));
            }

            return result;

        } catch (Exception ex) {

            return (Object[]) handler.handleCantConvert(o, Object[].class);
        }
    }

    /**
     * Elements convert one by one through toLong, so under the default handler a failing element
     * becomes null instead of failing the array: "1,x,3" gives [1, null, 3]. Collections go
     * through toArray and other objects are split on commas, and both re-enter the Object[]
     * branch.
     */
    private Long[] convertToLongArray(Object o) {
        if (o instanceof Object[]) {
            Object[] value = (Object[]) o;
            Long[] retValue = new Long[value.length];
            for (int i = 0; i < value.length; i++) {
                retValue[i] = toLong(value[i]);
            }
            return retValue;
        } else if (o instanceof long[]) {
            long[] longArray = (long[]) o;
            Long[] values = new Long[longArray.length];
            for (int i = 0; i < longArray.length; i++) {
                values[i] = new Long(longArray[i]);
            }
            return values;
        } else if (o instanceof Collection) {
            return convertToLongArray(((Collection) o).toArray());
        }
        return convertToLongArray(String.valueOf(o).split(","));
    }

    /**
     * Converts the given object into an Integer[] using the following conversion rules:
     * 
     * <ol>
     * <li>If <key>obj</key> already is an instance of Integer[] then <key>obj</key> is returned
     * <li>If <key>obj</key> is an instance of Object[] then each array element is <code>toInteger</code>'d
     * <li>If <key>obj</key> is an instance of int[] then each array element is transformed into a Integer object
     * <li>If <key>obj</key> is an instance of Collection then each collection element is <code>toInteger</code>'d
     * <li>In all other conversion cases, <code>obj.toString</code> is invoked and the results are split on ','. Then
     * <code>toInteger</code> is called on each intermediary string.
     * </ol>
     * 
     * @param o
     * @return Integer[] or null
     */
    public Integer[] toIntegerArray(Object o) {

        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Integer[]) {
            return (Integer[]) o;
        }

        try {
            Integer[] result = convertToIntegerArray(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Integer[].class));
            }

            return result;

        } catch (Exception ex) {
            return (Integer[]) handler.handleCantConvert(o, Integer[].class);
        }
    }

    /**
     * Same shape as convertToLongArray, with int[] boxed instead of long[]; an existing Integer[]
     * never gets here because toIntegerArray returns it first.
     */
    private Integer[] convertToIntegerArray(Object o) {
        if (o instanceof Object[]) {
            Object[] value = (Object[]) o;
            Integer[] retValue = new Integer[value.length];
            for (int i = 0; i < value.length; i++) {
                retValue[i] = toInteger(value[i]);
            }
            return retValue;
        } else if (o instanceof int[]) {
            int[] intArray = (int[]) o;
            Integer[] values = new Integer[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                values[i] = new Integer(intArray[i]);
            }
            return values;
        } else if (o instanceof Collection) {
            return convertToIntegerArray(((Collection) o).toArray());
        }
        return convertToIntegerArray(String.valueOf(o).split(","));
    }

    /**
     * An existing int[] is returned as the same array; Integer[] and other inputs go through
     * convertToIntArray.
     */
    public int[] toIntArray(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof int[]) {
            return (int[]) o;
        }

        try {
            int[] result = convertToIntArray(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, int[].class));
            }

            return result;

        } catch (Exception ex) {
            return (int[]) handler.handleCantConvert(o, int[].class);
        }
    }

    /**
     * Elements go through toInt, so a failing element becomes -1 instead of null or a handler
     * call: "4,x,6" gives [4, -1, 6], and toInt logs an error for "x".
     */
    private int[] convertToIntArray(Object o) {
        if (o instanceof Object[]) {
            Object[] value = (Object[]) o;
            int[] retValue = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                retValue[i] = toInt(value[i]);
            }
            return retValue;
        } else if (o instanceof Collection) {
            return convertToIntArray(((Collection) o).toArray());
        }
        return convertToIntArray(String.valueOf(o).split(","));
    }

    /**
     * No element conversion happens here: an Object[] is returned as the same array, a Collection
     * as its toArray result, and anything else as its text split on commas, so "a,b" gives {"a",
     * "b"}.
     */
    private Object[] convertToObjectArray(Object o) {
        if (o instanceof Object[]) {
            return (Object[]) o;
        } else if (o instanceof Collection) {
            return ((Collection) o).toArray();
        }
        return String.valueOf(o).split(",");
    }

    public Date toDate(Object o) {

        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof Date) {
            return (Date) o;
        }

        try {
            Date result = convertToDate(o);

            if (logger.isEnabledFor(logLevelForConversionSuccess)) {
                logger.log(logLevelForConversionSuccess, buildConvertedMessage(o, Date.class));
            }

            return result;

        } catch (Exception ex) {
            return (Date) handler.handleCantConvert(o, Date.class);
        }
    }

    /**
     * A Calendar gives its instant through getTime; every other type, numbers included, is turned
     * into text and parsed by DateUtil, and any exception it throws reaches the handler in toDate.
     */
    private Date convertToDate(Object o) {
        if (o instanceof Calendar) {
            return ((Calendar) o).getTime();
        }
        return getDateFromString(toString(o));
    }

    private Date getDateFromString(String value) {
        return DateUtil.getDateFromString(value);
    }

    /**
     * Numbers are passed to IPAddress as a long and other values are parsed from their text; a
     * failed parse is logged as a warning and yields null whatever handler is configured.
     */
    public IPAddress toIPAddress(Object o) {

        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o instanceof IPAddress) {
            return (IPAddress) o;
        } else if (o instanceof Number) {
            return new IPAddress((((Number) o).longValue()));
        }

        try {
            return new IPAddress(String.valueOf(o));

        } catch (Exception ex) {

            logger.warn("Error adding IP address. addIPAddressInList() ipAddress=" + o);
        }
        return null;
    }

    /**
     * Returns a new list, empty rather than null for null or empty input; entries toIPAddress
     * cannot convert are dropped, so the result may be shorter than ipList.
     */
    public List toListOfIPAddresses(List ipList) {
        ArrayList result = new ArrayList();
        if (ipList == null || ipList.size() == 0) {
            return result;
        }

        Object each;
        IPAddress addr;
        for (Iterator iter = ipList.iterator(); iter.hasNext();) {
            each = iter.next();
            addr = toIPAddress(each);
            if (addr == null) {
                continue;
            }
            result.add(addr);
        }

        return result;
    }

    /**
     * Converts the given <code>o</code> into a List object of Strings. For a null or empty Object, <code>null</code>
     * is returned. For an object that isn't an array or an instance of a Collection, {@link Object#toString()} is
     * called and the String is broken apart using "," as a delimiter, and each String is put in a String List.
     * 
     * @param o an Object
     * @return A List, or null for a null or empty Object.
     */
    public List toListOfString(Object o) {
        if (o == null) {
            return null;
        } else if (StringUtil.isEmpty(String.valueOf(o))) {
            return null;
        } else if (o.getClass().isArray()) {

            // Reflection lets primitive arrays work too, so new int[]{1, 2} gives ["1", "2"]; null
            // and empty-text elements are skipped, so the list can be shorter than the array.
            int size = Array.getLength(o);
            List result = new ArrayList(size);

            Object each;
            for (int i = 0; i < Array.getLength(o); i++) {
                each = Array.get(o, i);
                if (each == null || StringUtil.isEmpty(String.valueOf(each))) {
                    continue;
                }
                result.add(each.toString());
            }

            return result;

        } else if (o instanceof Collection) {

            // Handled like arrays: null and empty-text elements are skipped and the rest are
            // stored through their toString.
            Collection c = (Collection) o;
            List result = new ArrayList(c.size());

            Object each;

            for (Iterator iter = c.iterator(); iter.hasNext();) {
                each = iter.next();
                if (each == null || StringUtil.isEmpty(String.valueOf(each))) {
                    continue;
                }
                result.add(each.toString());
            }

            return result;

        } else {
            // For all other cases, it's either something like "a,b,c" or just
            // a random string,
            // both of which we'd like to just use split() for, but keep the
            // values in a List rather than an array.
            return toListOfString(o.toString().split(","));
        }
    }
}
