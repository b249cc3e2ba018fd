package com.alvoto.vcrypt.tracker.dynamicactions.data;

import com.alvoto.vcrypt.bean.VDynamicAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** This DynamicActionBean class is a wrapper class for VDynamicAction
 * together with its action parameters.
 *
 */
public class DynamicActionBean {

    private VDynamicAction actionData;
    /**
     * Holds new or edited params only; params removed through removeActionParam move to
     * deletedParams, so the two lists together describe the pending changes.
     */
    private List actionParams = new ArrayList();    // list of DynamicActionParamInfo object -- these might be new action params
                                                    // or modified action params
	private List deletedParams = new ArrayList();

    /**
     * Default constructor
     */
    public DynamicActionBean(){
		// Starts with an empty action so the delegating getters and setters work before
		// setActionData is called; passing null to setActionData makes them all throw.
		actionData = new VDynamicAction();
    }

	/** 
	 * Set the actionData
	 * @param actionData VDynamicAction object to be set as action data
	 */
	public void setActionData(VDynamicAction actionData) {
		this.actionData = actionData;
	}

	/**
	 * @return Returns the actionData.
	 */
	public VDynamicAction getActionData() {
		return this.actionData;
	}

	/**
	 * @return Returns the actionParams.
	 */
	public List getActionParams() {
		return this.actionParams;
	}

	/**
	 * @param actionParams The actionParams to set.
	 */
	public void setActionParams(List actionParams) {
		this.actionParams = actionParams;
	}

	/**
	 * add an action param info to the actionParams list.
	 * @param actionParamInfo the action param info to be added.
	 * @return always true.
	 */
	public boolean addActionParam(DynamicActionParamInfo actionParamInfo) {
		// Null params are dropped silently, yet the method still returns true.
		if(actionParamInfo != null)
			actionParams.add(actionParamInfo);
		return true;
	}
	
	/**
	 * Remove the param with the given name and keep it in the deleted params.
	 * @param paramName param name to search for and to delete.
	 * @return true if the deletion is a success false otherwise
	 */
	public boolean removeActionParam(String paramName){
		// Only the first param whose name matches is moved to deletedParams; later duplicates stay
		// in the list. A param with a null name throws here.
		for(int i=0;i<actionParams.size();i++){
			DynamicActionParamInfo tempBean = (DynamicActionParamInfo)actionParams.get(i);
			if(tempBean != null && tempBean.getParamName().equals(paramName)){
				deletedParams.add(tempBean);
				actionParams.remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * method to return the deleted params.
	 * @return list of the deleted params
	 */
	public List getDeletedParams() {
		return deletedParams;
	}
    /**
     * Setter for the deletedParams.
     * @param deletedParams The deletedParams to set.
     */
    public void setDeletedParams(ArrayList deletedParams) {
        this.deletedParams = deletedParams;
    }
    
    // actual bean methods follow
    
    public Long getActionId(){
        return actionData.getActionId();
    }
    
    public int getActionType(){
		return actionData.getActionType();
    }
    
    public Date getCreateTime(){
		return actionData.getCreateTime();
    }
    
    public String getDescription(){
		return actionData.getDescription();
    }
    
    public String getDescriptionRBKey(){
		return actionData.getDescriptionRBKey();
    }
    
    public String getDynamicActionName(){
		return actionData.getDynamicActionName();
    }
    
    public String getDynamicActionNameRBKey(){
		return actionData.getDynamicActionNameRBKey();
    }
    
    public String getGlobalId(){
		return actionData.getGlobalId();
    }
    
    public String getJavaClass(){
		return actionData.getJavaClass();
    }
    
    public String getNotes(){
		return actionData.getNotes();
    }
    
    public int getStatus(){
		return actionData.getStatus();
    }
    
    public Date getUpdateTime(){
		return actionData.getUpdateTime();
    }
    
	/**
	 * Set the action type.
	 * @param actionType to be set.
	 */
	public void setActionType(int actionType) {
		actionData.setActionType(actionType);
	}
	/**
	 * Set the description of the action.
	 * @param description to be set.
	 */
	public void setDescription(String description) {
		actionData.setDescription(description);
	}

	/**
	 * Set the key in the resource bundle for the description
	 * @param descriptionRBKey resource bundle key of the description.
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		actionData.setDescriptionRBKey(descriptionRBKey);
	}
	/**
	 * Set a proper name for the dynamic action.
	 * @param dynamicActionName to be set.
	 */
	public void setDynamicActionName(String dynamicActionName) {
		actionData.setDynamicActionName(dynamicActionName);
	}

	/**
	 * Set the key in the resource bundle for the dynamic action
	 * @param dynamicActionNameRBKey resource bundle key for the dynamic action.
	 */
	public void setDynamicActionNameRBKey(String dynamicActionNameRBKey) {
		actionData.setDynamicActionNameRBKey(dynamicActionNameRBKey);
	}

	/**
	 * Set the global id
	 * @param globalId -  globalId.
	 */
	public void setGlobalId(String globalId) {
		actionData.setGlobalId(globalId);
	}
	/**
	 * Set the java class to be associated with action
	 * @param javaClass java class name.
	 */
	public void setJavaClass(String javaClass) {
		actionData.setJavaClass(javaClass);
	}
	/**
	 * Set the notes to be stored as part of action
	 * @param notes miscellaneous data about action.
	 */
	public void setNotes(String notes) {
		actionData.setNotes(notes);
	}
	/**
	 * Set the status to the action bean.
	 * @param status status of the dynamic action.
	 */
	public void setStatus(int status) {
		actionData.setStatus(status);
	}
	
	/**
	 * hashCode, toString and equals all delegate to the wrapped action, so this bean is compared
	 * like its VDynamicAction; equals unwraps another DynamicActionBean before comparing.
	 */
	public int hashCode(){
		return actionData.hashCode();
	}
	
	public String toString(){
		return actionData.toString();
	}
	
	public boolean equals(Object object){
		if(object instanceof DynamicActionBean)
			return actionData.equals(((DynamicActionBean)object).actionData);
		return actionData.equals(object);
	}
}
