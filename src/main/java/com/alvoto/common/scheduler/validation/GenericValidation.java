package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

/**
 *         This is an implementation of a validation that works for all values (strings) at the cost of not having any
 *         validation performed.
 */
public class GenericValidation extends PropertyValidation {
    /**
     * This type is used by PropertyValidation.create when no validation class is configured.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#format(java.lang.Object)
     */
    public String format(Object anObject) throws ClassCastException {
        // A null object is formatted as the text "null", not as null.
        return String.valueOf(anObject);
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#initialize(com.alvoto.common.util.UserDefEnumElement,
     *      java.lang.String)
     */
    protected void initialize(UserDefEnumElement element, String taskTypeId) {
        this.required = Boolean.valueOf(element.getProperty("required", "false")).booleanValue();
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#parse(java.lang.String)
     */
    public Object parse(String value) {
        return value;
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#validate(java.lang.String)
     */
    public boolean validate(String value) {
        // The value passes unless it is required and empty.
        return !required || !StringUtil.isEmpty(value);
    }

}
