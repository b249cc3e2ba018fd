package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.regex.Pattern;

/**
 *         This class describes a property validation that uses a regext test for validation;
 */
public class RegexValidation extends PropertyValidation {
    private static final long serialVersionUID = 1L;

    // the pattern that values must match
    Pattern regex;

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#format(java.lang.Object)
     */
    public String format(Object anObject) throws ClassCastException {
        // Casting a value that is not a String throws ClassCastException.
        return (String) anObject;
    }

    /**
     * This method returns true if this is a list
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
        String pattern = element.getProperty("regex");
        if (pattern != null)
            setRegex(pattern);
    }

    /**
     * @see com.alvoto.common.scheduler.validation.PropertyValidation#parse(java.lang.String)
     */
    public Object parse(String value) {
        return value;
    }

    /**
     * This method returns true if the supplied string is a valid specification for this property.
     *
     * @param value
     * @return boolean
     */
    public boolean validate(String value) {
        if (StringUtil.isEmpty(value)) {
            return !required;
        }
        // If no pattern is set, every non-empty value passes.
        if (regex == null) {
            return true;
        }
        // matches() must match the whole value, not just part of it.
        return regex.matcher(value).matches();
    }

    public String getRegex() {
        if (regex == null) {
            return null;
        }
        return regex.pattern();
    }

    public void setRegex(String regex) {
        // An empty pattern clears the check; an invalid pattern throws PatternSyntaxException.
        if (StringUtil.isEmpty(regex)) {
            this.regex = null;
        } else {
            this.regex = Pattern.compile(regex);
        }
    }
}
