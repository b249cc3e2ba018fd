/*
 * Wraps one VDynamicActionParam so it can be read and edited as a bean. Every getter and setter
 * forwards straight to the wrapped object, and equals, hashCode and toString delegate to it too.
 * The action id, param id and update time can only be read through this wrapper; to change them,
 * work on the object returned by getParamData.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.data;

import com.alvoto.vcrypt.bean.VDynamicActionParam;

import java.util.Date;

/**
 * Wrapper for a VDynamicActionParam.
 */
public class DynamicActionParamInfo {
	
    /**
     * Held by reference, not copied. The one-argument constructor and setParamData store whatever
     * they are given, so a null here makes every accessor below throw NullPointerException.
     */
    private VDynamicActionParam dbParam = null;
	
	/**
	 * default constructor
	 */
	public DynamicActionParamInfo() {
        // The default constructor gives each instance its own new parameter object, so the
        // accessors work without any further setup.
        dbParam = new VDynamicActionParam();
	}

	/**
	 * The same object is shared with the caller, so edits made through this wrapper change the
	 * caller's VDynamicActionParam itself.
	 */
	public DynamicActionParamInfo(VDynamicActionParam dbActionParam) {
		this.dbParam = dbActionParam;
	}
	/**
     * @return Returns the dbParam.
     */
    public VDynamicActionParam getParamData() {
        return dbParam;
    }
    /**
     * @param dbParam The dbParam to set.
     */
    public void setParamData(VDynamicActionParam dbParam) {
        this.dbParam = dbParam;
    }
    
    // actual bean methods follow
    public Long getActionId(){
        return dbParam.getActionId();
    }

    public String getDefaultValue(){
        return dbParam.getDefaultValue();
    }

    public String getDescription(){
        return dbParam.getDescription();
    }

    public String getDescriptionRBKey(){
        return dbParam.getDescriptionRBKey();
    }

    public String getGlobalId(){
        return dbParam.getGlobalId();
    }

    public String getNotes(){
        return dbParam.getNotes();
    }

    public Long getParamId(){
        return dbParam.getParamId();
    }

    public String getParamName(){
        return dbParam.getParamName();
    }

    public String getParamNameRBKey(){
        return dbParam.getParamNameRBKey();
    }

    public String getPromptLabel(){
        return dbParam.getPromptLabel();
    }

    public String getPromptLabelRBKey(){
        return dbParam.getPromptLabelRBKey();
    }

    public int getStatus(){
        return dbParam.getStatus();
    }

    public Date getUpdateTime(){
        return dbParam.getUpdateTime();
    }

    public String getValidations(){
        return dbParam.getValidations();
    }

    public String getValueSubType(){
        return dbParam.getValueSubType();
    }

    public int getValueType(){
        return dbParam.getValueType();
    }
	

    // setters
    public void setDefaultValue(String defaultValue){
        dbParam.setDefaultValue(defaultValue);
    }

    public void setDescription(String description){
        dbParam.setDescription(description);
    }

    public void setDescriptionRBKey(String descriptionRBKey){
        dbParam.setDescriptionRBKey(descriptionRBKey);
    }

    public void setGlobalId(String globalId){
        dbParam.setGlobalId(globalId);
    }

    public void setNotes(String notes){
        dbParam.setNotes(notes);
    }

    /**
     * DynamicActionBean.removeActionParam matches entries by calling equals on this name. Changing
     * it therefore changes which entry that method removes, and a null name makes that method
     * throw NullPointerException.
     */
    public void setParamName(String paramName){
        dbParam.setParamName(paramName);
    }

    public void setParamNameRBKey(String paramNameRBKey){
        dbParam.setParamNameRBKey(paramNameRBKey);
    }

    public void setPromptLabel(String promptLabel){
        dbParam.setPromptLabel(promptLabel);
    }

    public void setPromptLabelRBKey(String promptLabelRBKey){
        dbParam.setPromptLabelRBKey(promptLabelRBKey);
    }

    public void setStatus(int status){
        dbParam.setStatus(status);
    }

    public void setValidations(String validations){
        dbParam.setValidations(validations);
    }

    public void setValueSubType(String valueSubType){
        dbParam.setValueSubType(valueSubType);
    }

    public void setValueType(int valueType){
        dbParam.setValueType(valueType);
    }
    
	/**
	 * Two wrappers are equal when their wrapped parameters are equal. Any other object, including
	 * a bare VDynamicActionParam, gives false, unlike DynamicActionBean, whose equals also accepts
	 * the unwrapped object.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof DynamicActionParamInfo)) {
            return false;
        }
        return dbParam.equals(((DynamicActionParamInfo) obj).dbParam);
	}
    
    public String toString(){
        return dbParam.toString();
    }
    
    /**
     * Delegating to the same wrapped object that equals compares keeps hashCode consistent with
     * equals, so wrappers behave correctly in hash-based collections.
     */
    public int hashCode(){
		return dbParam.hashCode();
    }
}
