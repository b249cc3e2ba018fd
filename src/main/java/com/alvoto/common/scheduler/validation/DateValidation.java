package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Calendar;
import java.util.Date;

/**
 *         This class implements the validation logic for defining date properties.
 */
public class DateValidation extends PropertyValidation {
    private static final long serialVersionUID = 1L;

    // attributes for how to apply
    Integer maxAge;
    Integer maxAgeCalendarField;
    boolean allowFutureDates;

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
        this.allowFutureDates = Boolean.valueOf(element.getProperty("allowFutureDates", "true")).booleanValue();
        // A missing or negative maxAge turns the age check off. The same is true for the calendar
        // field.
        int value = element.getProperty("maxAge", -1);
        this.maxAge = value < 0 ? null : new Integer(value);
        value = element.getProperty("maxAgeCalendarField", -1);
        this.maxAgeCalendarField = value < 0 ? null : new Integer(value);
    }

    /**
     * This method checks to ensure that the string value can be interpreted as a date. It uses the underlying
     * DateUtil.getDateFromString method to parse the value.
     *
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#validate(java.lang.String)
     */
    public boolean validate(String value) {
        Date date = (Date) parse(value);
        if (date == null) {
            // An empty value is valid only when the property is not required; an unparseable one
            // is never valid.
            return !required && StringUtil.isEmpty(value);
        }
        // "Future" is measured against the clock at validation time, not when the schedule was
        // saved.
        if (!this.allowFutureDates) {
            if (date.after(new Date())) {
                return false;
            }
        }
        // The age limit applies only when both maxAge and its field are set.
        if (maxAge == null || maxAgeCalendarField == null) {
            return true;
        }
        // the date must not be older than maxAge units of the calendar field
        Calendar cutoff = Calendar.getInstance();
        // For example, with maxAge 7 and field Calendar.DATE, the cutoff is the same moment seven
        // days ago. A date exactly at the cutoff passes.
        cutoff.add(maxAgeCalendarField.intValue(), -maxAge.intValue());
        return !date.before(cutoff.getTime());
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#parse(java.lang.String)
     */
    public Object parse(String value) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }

        try {
            return DateUtil.getDateFromString(value);
        } catch (Exception ex) {
            // Any parse failure gives null, so callers cannot tell bad input from empty input.
            return null;
        }
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#format(java.lang.Object)
     */
    public String format(Object anObject) throws ClassCastException {
        if (anObject == null) {
            return null;
        }
        return DateUtil.getFormattedDate((Date) anObject);
    }

    public Integer getMaxAge() {
        return this.maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public Integer getMaxAgeCalendarField() {
        return this.maxAgeCalendarField;
    }

    public void setMaxAgeCalendarField(Integer maxAgeCalendarField) {
        this.maxAgeCalendarField = maxAgeCalendarField;
    }

    public boolean allowsFutureDates() {
        return this.allowFutureDates;
    }

    public void setAllowFutureDates(boolean allowFutureDates) {
        this.allowFutureDates = allowFutureDates;
    }

}
