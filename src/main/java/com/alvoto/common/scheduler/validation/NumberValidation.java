package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 *         This class implements the validation logic for defining number properties, which for this implementation
 *         is simply the NumberFormat implementation. The format method uses the NumberFormat instance for the
 *         current locale. The parse method parses against the current locale to extract the
 *         number. The "required", "minValue" or "maxValue" attributes may be specified in the task properties of the
 *         schedule metadata. An empty value is valid only when the property is not required; any other value
 *         must be a number within the min and max.
 */
public class NumberValidation extends PropertyValidation {
    private static final long serialVersionUID = 1L;

    // min and max values
    Number minValue;
    Number maxValue;

    /**
     * This method formats the number using the current user's locale.
     *
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#format(java.lang.Object)
     */
    public String format(Object anObject) throws ClassCastException {
        if (anObject == null) {
            return null;
        }
        return NumberFormat.getNumberInstance(AlvotoLocale.getCurrentLocaleForFormatting()).format(anObject);
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#isList()
     */
    public boolean isList() {
        return false;
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#initialize(com.alvoto.common.util.UserDefEnumElement,
     *      java.lang.String)
     */
    protected void initialize(UserDefEnumElement element, String taskTypeId) {
        this.required = Boolean.valueOf(element.getProperty("required", "false")).booleanValue();

        String value = element.getProperty("minValue");
        // The bounds are read in the default locale, but input values are parsed in the user's
        // locale.
        this.minValue = parse(value, Locale.getDefault());
        value = element.getProperty("maxValue");
        this.maxValue = parse(value, Locale.getDefault());
    }

    /**
     * This method performs a number parse against the current user's locale in order to pull the number value
     * out of the string.
     *
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#parse(java.lang.String)
     */
    public Object parse(String value) {
        return parse(value, AlvotoLocale.getCurrentLocaleForFormatting());
    }

    /**
     * This protected helper method provides the core parsing code to parse a number with the appropriate locale
     * instance. It is called from the parse method for the current locale and is called from initialize using the
     * default locale.
     *
     * @param value
     * @param locale
     * @return Number
     */
    protected Number parse(String value, Locale locale) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        try {
            // NumberFormat.parse reads only a leading number, so a value like "12abc" parses as
            // 12.
            return NumberFormat.getNumberInstance(locale).parse(value);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * This method validates the string to ensure that it can be interpretted into a number and then against the value
     * only returns true if it is betwen the boundaries of the defined minValue and maxValue in the schedule. The
     * same number is valid for both if the min = max.
     *
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#validate(java.lang.String)
     */
    public boolean validate(String value) {
        Number number = (Number) parse(value);
        if (number == null) {
            // An empty value is valid only if the property is not required; an unparseable
            // value is never valid.
            return StringUtil.isEmpty(value) && !required;
        }
        double dValue = number.doubleValue();

        if (this.minValue != null) {
            // Both bounds are inclusive, and the comparison uses double values.
            if (dValue < this.minValue.doubleValue()) {
                return false;
            }
        }
        if (this.maxValue == null) {
            return true;
        }
        return (dValue <= this.maxValue.doubleValue());
    }

    public Number getMinValue() {
        return this.minValue;
    }

    public void setMinValue(Number minValue) {
        this.minValue = minValue;
    }

    public Number getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(Number maxValue) {
        this.maxValue = maxValue;
    }

}
