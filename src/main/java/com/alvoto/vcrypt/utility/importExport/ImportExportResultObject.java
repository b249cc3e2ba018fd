package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.util.UserDefEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a result object from Import/Export utility than contains the list of result of 
 * Each Import/Export operation. The structure being a nested obj
 * ImportExportResult -> list -> (name,result)<br>
 * ImportExportResultObject -> list -> (name,result)<br>
 * 'ContextBased' has a list
 */
public class ImportExportResultObject 
implements Serializable
{
	public static final int CONDITION_TYPE = 1;
	public static final int PARAM_TYPE = 2;
	public static final int LIST_TYPE = 3;
		
	private int objectType;
	/**
	 * Starts as the localized "notUpdated" status until setResult changes it.
	 */
	private String result = UserDefEnum.getLocalizedElementName("imported.object.status.enum","notUpdated");
	private String name;
	private Object oldObject;
	private Object newObject;
	
	/**
	 * The list is never null; null children are ignored by addChildNodes.
	 */
	private List childNodes= new ArrayList();
		

	
	/**
	 * Constructs an Import Export Result Object Bean containing the details of 
	 * the status of a particular set of import/export functionality
	 */
	public ImportExportResultObject()
	{
	}
	/**
	 * Constructs an object based on the passed parameters
	 * @param objectType The type of the current Object
	 * @param name The name of the current Object
	 * @param newObject The new Object that is result
	 */
	public ImportExportResultObject(int objectType,String name,
			Object newObject)
	{
		
		
		this.objectType = objectType;
		this.name = name;
		this.newObject = newObject;
	}
	/**
	 * Constructs an object based on the passed parameters
	 * @param objectType The type of the current Object
	 * @param name The name of the current Object
	 * @param oldObject The old Object that was retrieved from the database
	 * @param newObject The new Object that is result
	 */
	public ImportExportResultObject(int objectType,String name,Object oldObject,
			Object newObject)
	{
		
		
		this.objectType = objectType;
		this.name = name;
		this.oldObject = oldObject;
		this.newObject = newObject;
	}
	/**
	 * Get the list of child nodes that resulted from the current update
	 */
	public List getChildNodes()
	{
		// This returns the live list, so changes made by the caller show up in this object.
		return this.childNodes;
	}
	/**
	 * Add the child nodes list resulted after an update in this pr
	 */
	public void addChildNodes(Object objResult)
	{
		if(objResult != null)
			childNodes.add(objResult);
	}
	/**
	 * Gets the name of the Rule condition to which 
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * Sets the name for the current object
	 * @param pName The name to set.
	 */
	public void setName(String pName)
	{
		name = pName;
	}
	/**
	 * Gets the rule condition after the update
	 * @return The new Object created after the successful update of the condition
	 */
	public Object getNewObject()
	{
		return newObject;
	}
	/**
	 * Sets the result object that would hold the current object details after the new 
	 * details are loaded from the input file
	 * @param pNewObject The new object that is contained as a result of this transaction
	 */
	public void setNewObject(Object pNewObject)
	{
		newObject = pNewObject;
	}
	/**
	 * Gets the type of parameter
	 * @return Returns the type of the current object
	 */
	public int getObjectType()
	{
		return objectType;
	}
	/**
	 * Sets the type of the contruct for which the update 
	 * @param pObjectType The type of the update
	 */
	public void setObjectType(int pObjectType)
	{
		objectType = pObjectType;
	}
	/**
	 * Gets the old object prior to the changes being applied
	 * @return The previous version of the object that was later replaced
	 */
	public Object getOldObject()
	{
		return oldObject;
	}
	/**
	 * Sets the old object prior to the attributes of the child ojects being replaced
	 * @param pOldObject The old object prior to the attributes of the child ojects being replaced
	 */
	public void setOldObject(Object pOldObject)
	{
		oldObject = pOldObject;
	}
	/**
	 * Gets the result in string format
	 * @return Returns the string describing the result of an update to any construct
	 * @value UPDATED The update was succesful and the changes were imported to the data
	 * @value NOT UPDATED The update was not performed as the changes were identical to
	 * what existed in the database
	 * @value FAILED Something failed during the transaction
	 */
	public String getResult()
	{
		return result;
	}
	/**
	 * Sets the result of the update process
	 * @param pResult The pResult to set to the bean
	 * @value UPDATED The update was succesful and the changes were imported to the data
	 * @value NOT UPDATED The update was not performed as the changes were identical to
	 * what existed in the database
	 * @value FAILED Something failed during the transaction
	 */
	public void setResult(String pResult)
	{
		result = pResult;
	}
}
