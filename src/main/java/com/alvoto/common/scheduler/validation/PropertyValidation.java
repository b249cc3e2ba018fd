package com.alvoto.common.scheduler.validation;

import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;

/**
 *         This class describes the validation of a property contained within a scheduled task. Each property is
 *         defined by a UserDefEnumElement. The type of the property is determined by the registered validation class,
 *         which parses, formats and validates the property's string values.
 */
public abstract class PropertyValidation implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean required;

    /**
     * This method creates an instance of a PropertyValidation object from the specified UserDefEnumElement. This
     * instance will initialize itself with the supplied configuration from the element. The classname is
     * taken from the element's "validation" property; if no value is found, then the generic String validation
     * is returned as the implementation object.
     *
     * @param element    the UserDefEnumElement containing configuration properties for this object instance
     * @param taskTypeId the current task type id
     * @return PropertyValidation the initialized property for this task
     * @throws Exception when this object cannot be initialized for whatever reason
     */
    public static PropertyValidation create(UserDefEnumElement element, String taskTypeId) throws Exception {
        PropertyValidation pv = null;

        String className = element.getProperty("validation");
        // Without a validation class, any string is accepted apart from the required check.
        if (className == null) {
            pv = new GenericValidation();
        } else {
            // The class must have a public no-argument constructor and extend PropertyValidation.
            // If it does not, create throws.
            pv = (PropertyValidation) Class.forName(className).newInstance();
        }

        // required is set only here, so a new instance counts as not required until initialize
        // runs.
        pv.initialize(element, taskTypeId);
        return pv;
    }

    /**
     * This method returns true if this is a list
     */
    public boolean isList() {
        return false;
    }

    /**
     * This method returns true if the supplied string is a valid specification for this property.
     *
     * @param value
     * @return boolean
     */
    public abstract boolean validate(String value);

    /**
     * This method returns the object value of the supplied string.
     *
     * @param value the string value that will be converted to an object
     * @return Object the object result used in further comparison
     */
    public abstract Object parse(String value);

    /**
     * This method returns a formatted string for the supplied object. This resultant string value can then be easily parsed and re-validated later.
     *
     * @param anObject
     * @return String
     */
    public abstract String format(Object anObject) throws ClassCastException;

    /**
     * This method initializes the property with the supplied element and task type specified.
     *
     * @param element the element where this property has been defined
     * @param task    the id of the task type that contains this property
     * @throws Exception when this property cannot be initialized
     */
    protected abstract void initialize(UserDefEnumElement element, String task) throws Exception;

    public boolean isRequired() {
        return this.required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

}
