package com.alvoto.vcrypt.tracker.rules;

/**
 * Imported custom parameter, tied to its condition map through conditionMapGlobalId. Every field
 * is a plain String with no conversion or defaults.
 */
public class ImportedVRuleParamCustom {

    /**
     * This must match the conditionMapGlobalId of the ImportedVRuleConditionMap it belongs to,
     * since this field is the only link between the two.
     */
    private String  conditionMapGlobalId;
    private String  paramGlobalId;
    /**
     * Kept as raw text, with no conversion to the parameter's own type.
     */
    private String	defaultValue;
    private String	description;
    private String	descriptionRBKey;
    private String	paramName;
    private String	paramNameRBKey;
    private String	label;
    private String	labelRBKey;
    /**
     * @return Returns the conditionMapGlobalId.
     */
    public String getConditionMapGlobalId() {
        return conditionMapGlobalId;
    }
    /**
     * @param conditionMapGlobalId The conditionMapGlobalId to set.
     */
    public void setConditionMapGlobalId(String conditionMapGlobalId) {
        this.conditionMapGlobalId = conditionMapGlobalId;
    }
    /**
     * @return Returns the defaultValue.
     */
    public String getDefaultValue() {
        return defaultValue;
    }
    /**
     * @param defaultValue The defaultValue to set.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return Returns the descriptionRBKey.
     */
    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }
    /**
     * @param descriptionRBKey The descriptionRBKey to set.
     */
    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }
    /**
     * @return Returns the label.
     */
    public String getLabel() {
        return label;
    }
    /**
     * @param label The label to set.
     */
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * @return Returns the labelRBKey.
     */
    public String getLabelRBKey() {
        return labelRBKey;
    }
    /**
     * @param labelRBKey The labelRBKey to set.
     */
    public void setLabelRBKey(String labelRBKey) {
        this.labelRBKey = labelRBKey;
    }
    /**
     * @return Returns the paramGlobalId.
     */
    public String getParamGlobalId() {
        return paramGlobalId;
    }
    /**
     * @param paramGlobalId The paramGlobalId to set.
     */
    public void setParamGlobalId(String paramGlobalId) {
        this.paramGlobalId = paramGlobalId;
    }
	/**
	 * @return Returns the paramName.
	 */
	public String getParamName() {
		return paramName;
	}
	/**
	 * @param paramName The paramName to set.
	 */
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	/**
	 * @return Returns the paramNameRBKey.
	 */
	public String getParamNameRBKey() {
		return paramNameRBKey;
	}
	/**
	 * @param paramNameRBKey The paramNameRBKey to set.
	 */
	public void setParamNameRBKey(String paramNameRBKey) {
		this.paramNameRBKey = paramNameRBKey;
	}
    
}
