package com.alvoto.vcrypt.tracker.dynamicactions.data;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

/** Dynamic Action Add and Update web forms.
 * 
 *
 */
public class DynamicActionsForm extends ActionForm {

	/**
	 * Every field starts non-null so form population can write into the nested beans without null
	 * checks.
	 */
	DynamicActionBean dynamicActionBean = new DynamicActionBean();
	ArrayList dynamicActionBeans = new ArrayList();
	RuntimeActionsBean runtimeActionBean = new RuntimeActionsBean();
	RuntimeActionInstance runtimeActionInstance = new RuntimeActionInstance();
	String command = "";
	String params = "";
	int runtime;
	long actionId;
	/** ID of runtime instance */
	long runtimeInstanceId;
		
    public long getRuntimeInstanceId() {
        return runtimeInstanceId;
    }
    public void setRuntimeInstanceId(long runtimeInstanceId) {
        this.runtimeInstanceId = runtimeInstanceId;
    }
    /**
	 * @return Returns the dynamicActionBean.
	 */
	public DynamicActionBean getDynamicActionBean() {
		return dynamicActionBean;
	}
	/**
	 * @param dynamicActionBean The dynamicActionBean to set.
	 */
	public void setDynamicActionBean(DynamicActionBean dynamicActionBean) {
		this.dynamicActionBean = dynamicActionBean;
	}
	/**
	 * @return Returns the command.
	 */
	public String getCommand() {
		return command;
	}
	/**
	 * @param command The command to set.
	 */
	public void setCommand(String command) {
		this.command = command;
	}
	/**
	 * @return Returns the params.
	 */
	public String getParams() {
		return params;
	}
	/**
	 * @param params The params to set.
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * @return Returns the dynamicActionBeans.
	 */
	public ArrayList getDynamicActionBeans() {
		return dynamicActionBeans;
	}
	/**
	 * @param dynamicActionBeans The dynamicActionBeans to set.
	 */
	public void setDynamicActionBeans(ArrayList dynamicActionBeans) {
		this.dynamicActionBeans = dynamicActionBeans;
	}
	
	public void addDynamicActionBean(DynamicActionBean bean) {
		dynamicActionBeans.add(bean);
	}

	/** 
	 * @return Returns the runtimeActionBean.
	 */
	public RuntimeActionsBean getRuntimeActionBean() {
		return runtimeActionBean;
	}

	/**
	 * @param runtimeActionBean The runtimeActionBean to set.
	 */
	public void setRuntimeActionBean(RuntimeActionsBean runtimeActionBean) {
		this.runtimeActionBean = runtimeActionBean;
	}

	/**
	 * @return Returns the runtimeActionInstance.
	 */
	public RuntimeActionInstance getRuntimeActionInstance() {
		return runtimeActionInstance;
	}

	/**
	 * @param runtimeActionInstance The runtimeActionInstance to set.
	 */
	public void setRuntimeActionInstance(RuntimeActionInstance runtimeActionInstance) {
		this.runtimeActionInstance = runtimeActionInstance;
	}

	/**
	 * @return Returns the runtime.
	 */
	public int getRuntime() {
		return runtime;
	}
	/**
	 * @param runtime The runtime to set.
	 */
	public void setRuntime(int runtime) {
		this.runtime = runtime;
	}
	/**
	 * @return Returns the actionId.
	 */
	public long getActionId() {
		return actionId;
	}
	/**
	 * @param actionId The actionId to set.
	 */
	public void setActionId(long actionId) {
		this.actionId = actionId;
	}

	/**
	 * Restores the starting state for reuse, but runtime becomes -1 here while a new form starts
	 * at 0; runtimeInstanceId is left unchanged.
	 */
	public void resetForm(){
		actionId = 0;
		command = "";
		dynamicActionBean = new DynamicActionBean();
		dynamicActionBeans = new ArrayList();
		params = "";
		runtime = -1;
		runtimeActionBean = new RuntimeActionsBean();
		runtimeActionInstance = new RuntimeActionInstance();
	}
}
