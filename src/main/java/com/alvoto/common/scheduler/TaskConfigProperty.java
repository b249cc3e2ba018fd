/*
 * Defines one configurable task property: name, label, description, resource-bundle keys, category
 * id, optional validation and the current selected value. Instances are built directly or from a
 * user-defined enum element, whose "default" property becomes the initial selection. When present,
 * the validation gates every change of the selected value, decides whether a select list exists
 * and turns the stored string into a typed value. Text setters trim whitespace and keep null.
 */
package com.alvoto.common.scheduler;

import com.alvoto.common.scheduler.validation.ListValidation;
import com.alvoto.common.scheduler.validation.PropertyValidation;
import com.alvoto.common.util.StringNameValuePair;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * This is the definition of a configuration property. A category identifies
 * and places the property in a set of properties that are organized together
 * to control some aspect of the system.
 * <p/>
 * This property has a name and if there are no values from the select list
 * then a selectedValue maybe set. This is the default value for the property.
 * <p/>
 *
 */
public class TaskConfigProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    String propertyName;
    String label;
    String labelRBKey;
    String description;
    String descriptionRBKey;
    String selectedValue;
    String categoryId;
    /**
     * When null, any selected value is accepted and getValue returns the raw string.
     */
    PropertyValidation validation;

    public static TaskConfigProperty create(UserDefEnumElement element, String taskTypeId) throws Exception {
        String name = element.getName();
        String label = element.getLocalizedProperty("label");
        String labelRBKey = element.getElementId() + ".label";
        String description = element.getLocalizedProperty("description");
        String descriptionRBKey = element.getElementId() + ".description";
        String categoryId = element.getProperty("category");
        // The validation is built from the same element together with the task type id.
        PropertyValidation validation = PropertyValidation.create(element, taskTypeId);

        TaskConfigProperty taskConfigProperty = new TaskConfigProperty(name, label, labelRBKey, description, descriptionRBKey, categoryId, validation);
        // The default is applied after construction so that it passes through the validation; if
        // rejected, the false result is ignored and selectedValue stays null.
        taskConfigProperty.setSelectedValue(element.getProperty("default"));
        return taskConfigProperty;
    }

    /**
     * This constructor leaves the resource-bundle keys, description and category id null.
     */
    public TaskConfigProperty(String propertyName, String label, PropertyValidation validation) {
        setPropertyName(propertyName);
        setLabel(label);
        setValidation(validation);
    }

    public TaskConfigProperty(String propertyName, String label, String labelRBKey, String description, String descriptionRBKey,
                              String categoryId, PropertyValidation validation) {
        setPropertyName(propertyName);
        setLabel(label);
        setLabelRBKey(labelRBKey);
        setDescription(description);
        setDescriptionRBKey(descriptionRBKey);
        setCategoryId(categoryId);
        setValidation(validation);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        if (propertyName != null) {
            propertyName = propertyName.trim();
        }
        this.propertyName = propertyName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        if (label != null) {
            label = label.trim();
        }
        this.label = label;
    }

    public String getLabelRBKey() {
        return labelRBKey;
    }

    public void setLabelRBKey(String labelRBKey) {
        if (labelRBKey != null) {
            labelRBKey = labelRBKey.trim();
        }
        this.labelRBKey = labelRBKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (description != null) {
            description = description.trim();
        }
        this.description = description;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        if (descriptionRBKey != null) {
            descriptionRBKey = descriptionRBKey.trim();
        }
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public boolean setSelectedValue(String selectedValue) {
        if (selectedValue != null) {
            selectedValue = selectedValue.trim();
        }
        // Trimming happens first, so " 5 " is checked as "5". A rejected value keeps the previous
        // selection and returns false; with no validation every value, null included, is stored.
        if (validation != null && !validation.validate(selectedValue)) {
            return false;
        }
        this.selectedValue = selectedValue;
        return true;
    }

    public PropertyValidation getValidation() {
        return validation;
    }

    public void setValidation(PropertyValidation validation) {
        this.validation = validation;
    }
    
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        if (categoryId != null) {
            categoryId = categoryId.trim();
        }
        this.categoryId = categoryId;
    }

    public boolean hasSelectList() {
        return validation != null && validation.isList();
    }

    public List<StringNameValuePair> getListValues() {
        // Without a list validation an empty immutable list is returned, so callers can iterate
        // without a null check.
        if (!hasSelectList()) {
            return Collections.emptyList();
        }
        // The cast holds only if every validation reporting isList() is a ListValidation;
        // otherwise a ClassCastException is thrown.
        return ((ListValidation)validation).getValueList();
    }

    public Object getValue() {
        if (validation == null) {
            return selectedValue;
        }
        // The stored string is handed to the validation's parse, so the result type depends on the
        // validation in use.
        return validation.parse(selectedValue);
    }

    public String toString() {
        // For the property named "mapping.db.password" with a non-empty value, a placeholder
        // replaces the value in the text; an empty value is printed as is.
        if ("mapping.db.password".equals(propertyName) && !StringUtil.isEmpty(selectedValue)) {
            return "TaskConfigProperty(" + propertyName + "=<encrypted>)";
        }
        return "TaskConfigProperty(" + propertyName + "=" + selectedValue + ")";
    }
}
