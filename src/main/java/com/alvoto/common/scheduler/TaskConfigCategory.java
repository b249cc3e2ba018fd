/*
 * Describes a named group of task configuration properties with label, description and their
 * resource-bundle keys, built directly or from a user-defined enum element. Properties are held by
 * name in one map that serves both lookups and the listing.
 */
package com.alvoto.common.scheduler;

import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskConfigCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    String name;
    String label;
    String labelRBKey;
    String description;
    String descriptionRBKey;
    /**
     * Keyed by property name in insertion order; adding another property with the same name
     * replaces the first but keeps its original position.
     */
    final Map<String, TaskConfigProperty> properties = new LinkedHashMap<String, TaskConfigProperty>();

    public static TaskConfigCategory create(UserDefEnumElement element) {
        String name = element.getName();
        String label = element.getLocalizedProperty("label");
        // The keys are the element id with a ".label" or ".description" suffix, so id "cat1" gives
        // "cat1.label".
        String labelRBKey = element.getElementId() + ".label";
        String description = element.getLocalizedProperty("description");
        String descriptionRBKey = element.getElementId() + ".description";
        return new TaskConfigCategory(name, label, labelRBKey, description, descriptionRBKey);
    }

    public TaskConfigCategory(String name, String label, String labelRBKey, String description, String descriptionRBKey) {
        setName(name);
        setLabel(label);
        setLabelRBKey(labelRBKey);
        setDescription(description);
        setDescriptionRBKey(descriptionRBKey);
    }

    /**
     * Assigns the name as given, without the trimming the setters apply, and leaves every other
     * text field null.
     */
    public TaskConfigCategory(String name) {
        this.name = name;
    }

    public TaskConfigProperty getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public void addProperty(TaskConfigProperty property) {
        // The key is read from the property when it is added; renaming the property later does not
        // move its entry.
        properties.put(property.getPropertyName(), property);
    }

    public Collection<TaskConfigProperty> getProperties() {
        // Returns the map's live values view in insertion order, so later additions show up in it.
        return properties.values();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Each setter trims surrounding whitespace and passes null through unchanged.
        if (name != null) {
            name = name.trim();
        }
        this.name = name;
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

    public String toString() {
        return "TaskConfigCategory(" + name + ")";
    }
}
