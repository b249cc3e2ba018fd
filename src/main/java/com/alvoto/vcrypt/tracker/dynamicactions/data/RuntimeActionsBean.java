/*
 * Holds a list of runtime action instances plus a runtime type, and moves each removed instance
 * into a separate deleted list.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.data;

import java.util.ArrayList;

public class RuntimeActionsBean
{
	protected ArrayList  runtimeActionsInfo =  new ArrayList();;
	protected ArrayList  deletedRuntimeActionsInfo =  new ArrayList();
	protected int 				runtimeType     =  0;

	public RuntimeActionsBean() {

	}

	/**
	 * Accepts duplicates and null without checks and always returns true.
	 */
	public boolean addRuntimeAction( RuntimeActionInstance	newRuntimeAction ) 
	{
		runtimeActionsInfo.add(newRuntimeAction);
		return true;
	}

	/**
	 * remove a runtime action 
	 */
	public boolean removeRuntimeAction( RuntimeActionInstance	 inRuntimeAction ) 
	{
		// Matches by RuntimeActionInstance.equals, so a different object with the same instance id
		// counts. Only the first match is moved to the deleted list, and false means nothing
		// matched.
		for ( int i = 0; i < runtimeActionsInfo.size(); i++ )
		{
			RuntimeActionInstance tmpRuntimeAction = (RuntimeActionInstance) runtimeActionsInfo.get( i );
			if ( tmpRuntimeAction.equals(inRuntimeAction)){
				deletedRuntimeActionsInfo.add(tmpRuntimeAction);
				runtimeActionsInfo.remove(tmpRuntimeAction);
				return true;
			}
		}
		return false;
	}

	public RuntimeActionInstance [] getRuntimeActions() 
	{
		RuntimeActionInstance [] actions = null;
		// Returns null rather than an empty array when no actions are held.
		if(runtimeActionsInfo!=null && runtimeActionsInfo.size()>0) {
			actions = new RuntimeActionInstance [runtimeActionsInfo.size()];
			actions = (RuntimeActionInstance [])runtimeActionsInfo.toArray(actions);
		}
		return actions;
	}

	public int getRuntimeType()
	{
		return runtimeType;
	}

	public void setRuntimeType(int runtimeType )
	{
		this.runtimeType = runtimeType;
	}

	public String getRuntimeName() {
		return null;
	}
}
