/*
 * Keeps user-defined enums and their elements consistent across two in-memory registries and the
 * AlvotoConfig property store. Each change updates two things: the copy reached through getEnum,
 * which is the enumListForUI map of UserDefEnumFactory, and the matching copy returned by
 * UserDefEnum.getEnum. It also writes the configuration keys elementId, elementId.name,
 * elementId.description and elementId.<property>. Elements are indexed by id, name and value, so
 * any rename or value change must remove the old key before the new one is put. The static search
 * and listing helpers only read the UI map or element data, and they sort what they return.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 *	Helper to facilitate easier modification of Enums
 **/
public class EnumHandlerUtil {

	private static Logger logger=Logger.getLogger(EnumHandlerUtil.class);

	/**
 	 * Checks if user defined enums are editable depending on the load type of the property
	 **/
  public static boolean isEnumEditable(String pPropertyId)
  {
    // A property is editable when its load type equals the value of the database element of the
    // load-type enum. Otherwise, including when the property id is unknown, the answer falls back
    // to the alvoto.config.property.loadtype.editable flag, which is false by default.
    UserDefEnum loadTypeEnum = getEnum("alvoto.config.property.load.type.enum");
    UserDefEnumElement loadTypeElement = loadTypeEnum.getElementById("alvoto.config.property.load.type.enum.database");
    AlvotoProperty lAlvotoProperty = AlvotoConfig.getProperty(pPropertyId);
    if(lAlvotoProperty != null)
    {
      if(loadTypeElement.getValue() == lAlvotoProperty.getLoadType())
      {
        return true;
      }
    }
    return AlvotoConfig.getBoolean("alvoto.config.property.loadtype.editable",false);
  }

	/**
	 * Uses UserDefEnumElement to store Enable Property
	**/
	public static boolean isElementEnabled(UserDefEnumElement pElement)
	{
		boolean lIsEnabled = false;
		if(pElement != null)
		{
			// The enabled property defaults to "true". Boolean's string constructor yields true
			// only for "true" in any letter case, so any other stored text such as "yes" counts as
			// disabled. A null element is disabled.
			lIsEnabled = new Boolean(pElement.getProperty("enabled", "true")).booleanValue();
		}
		return lIsEnabled;
	}
	public void removeProperty(UserDefEnumElement pElement, String pName)
	{
		logger.debug("removeProperty: "+pName);
		if(pElement != null)
		{
			// The config key is elementId plus the property name, so removing "name" deletes
			// elementId.name; the in-memory state is then cleared according to the kind of
			// property.
			AlvotoConfig.removeProperty(pElement.getElementId()+"."+pName);
			UserDefEnum lEnum = UserDefEnum.getEnum(pElement.getEnumId());
			UserDefEnumElement lElement = lEnum.getElementById(pElement.getElementId());
			// The name is matched ignoring case here, while setProperty matches it exactly.
			if(pName.equalsIgnoreCase("name"))
			{
				String lOldName = pElement.getName();
				pElement.name = null;
				String lEnumId = pElement.getEnumId();
				UserDefEnum lEnumForUI = getEnum(lEnumId);
				// The old name is dropped from both name maps so that lookups by that name no
				// longer find the element; its id and value entries stay.
				if(lOldName != null) lEnumForUI.elementsByName.remove(lOldName);
				if(lElement !=null && lElement.getName() != null) lEnum.elementsByName.remove(lElement.getName());
			}
			else if(pName.equalsIgnoreCase("description"))
			{
				// Description is not kept in the property name list.
			}
			else {
				// Ordinary properties only need removing from the name lists, which
				// getAllPropertiesForElement reads.
				pElement.propertyNameList.remove(pName);//remove the name from list
				if(lElement !=null)
					lElement.propertyNameList.remove(pName);
			}
		}
	}

	public void setProperty(UserDefEnumElement pElement, String name, String pValue) 
	{
		logger.debug("setProperty: "+name+ " "+AlvotoProperty.getMaskedValue(name,pValue));
		if(pElement != null)
		{
			// A null value is stored as an empty string, so the configuration always holds a
			// string.
			String lValue = (pValue == null)?"":pValue;
			AlvotoConfig.setProperty(pElement.getElementId()+"."+name, lValue);
			UserDefEnum lEnum = getEnum(pElement.getEnumId());
			UserDefEnum lEnumFromEnumList = UserDefEnum.getEnum(pElement.getEnumId());
			UserDefEnumElement lElement = lEnumFromEnumList.getElementById(pElement.getElementId());
			if(name.equals("name"))
			{
				// The element is keyed by its old name in both registries. The old key is removed
				// before the new name is put, otherwise the old name would still resolve to the
				// element.
				if(pElement.getName() != null) lEnum.elementsByName.remove(pElement.getName());
				if(lElement != null && lElement.getName() != null) lEnumFromEnumList.elementsByName.remove(lElement.getName());
				pElement.name = lValue;
				lEnum.elementsByName.put(lValue, pElement);
				if(lElement !=null)
				{
					lElement.name =  lValue;
					lEnumFromEnumList.elementsByName.put(lValue, lElement);
				}
			}
			else if(name.equals("description"))
			{
				// Description is not kept in the property name list.
			}
			else
			{
				// The list may be the immutable Collections.EMPTY_LIST set by
				// removePropertyNameList or setEnumElement. Adding to it throws
				// UnsupportedOperationException, so it is replaced by a fresh ArrayList holding
				// the new name.
				try
				{
					if(name != null && !pElement.propertyNameList.contains(name))
						pElement.propertyNameList.add(name);//add new property name to list
				} catch(UnsupportedOperationException e) {
					pElement.propertyNameList = new ArrayList();
					pElement.propertyNameList.add(name);
				}
				try
				{
					if(lElement !=null && name != null && !lElement.propertyNameList.contains(name))
						lElement.propertyNameList.add(name);
				} catch(UnsupportedOperationException e) {
					lElement.propertyNameList = new ArrayList();
					lElement.propertyNameList.add(name);
				}
			}
			// The enabled state is mirrored into the registry copy. An enabled element missing
			// from it is added, and a present element that is now disabled is dropped from its id,
			// name and value maps; the UI copy keeps disabled elements.
			if(lElement == null && new Boolean(pElement.getProperty("enabled", "true")).booleanValue())
			{
				lEnumFromEnumList.addElement(pElement.getElementId(), pElement.getName(), pElement.getValue(), pElement.strValue,pElement.propertyNameList);
			}
			else if(lElement != null && !new Boolean(pElement.getProperty("enabled", "true")).booleanValue())
			{
				lEnumFromEnumList.elementsById.remove(pElement.getElementId());
				lEnumFromEnumList.elementsByName.remove(pElement.getName());
				lEnumFromEnumList.elementsByValue.remove(new Integer(pElement.getValue()));
			}
			// The registry copy is written back under its enum id.
			UserDefEnumFactory.getInstance().enumList.put(lEnumFromEnumList.getEnumId(),lEnumFromEnumList);
		}
	}

	public UserDefEnumElement setEnumElement(UserDefEnum pEnum, String pElementId, int PElementValue, String pElementName,String pElementDesc ) 
	{
		if(pEnum != null)
		{
			UserDefEnum lEnumFromEnumList = UserDefEnum.getEnum(pEnum.getEnumId()); 
			UserDefEnumElement lElement = lEnumFromEnumList.getElementById(pElementId);
			UserDefEnumElement elementObj = (UserDefEnumElement)pEnum.elementsById.get(pElementId);
			// strValue is the element id with the enum id and one separator character stripped.
			// For example, enum "a.b" and element "a.b.x" give "x", so the element id must be
			// longer than the enum id.
			String strValue = pElementId.substring(pEnum.getEnumId().length()+1);
			if(elementObj != null)
			{
				// A changed or missing name is removed from the name maps of both copies before
				// the element takes the new name.
				if(elementObj.getName() == null || !elementObj.getName().equals(pElementName))
				{
				  if(elementObj.getName() != null) pEnum.elementsByName.remove(elementObj.getName());	
					elementObj.name = pElementName;
					if(lElement != null)
					{
						if(lElement.getName() != null) lEnumFromEnumList.elementsByName.remove(lElement.getName());
					    lElement.name = pElementName;
					}
				}
				// The old value key is removed in the same way, so value lookups never return the
				// element under a stale number.
				if(elementObj.getValue() != PElementValue)
				{
					pEnum.elementsByValue.remove(new Integer(elementObj.getValue()));
					elementObj.setValue(PElementValue);
					if(lElement != null)
					{
						lEnumFromEnumList.elementsByValue.remove(new Integer(lElement.getValue()));
					  lElement.setValue(PElementValue);
					}
				}
				//Update all maps
				pEnum.elementsByName.put(pElementName, elementObj);
				pEnum.elementsByValue.put(new Integer(PElementValue), elementObj);
				pEnum.elementsById.put(pElementId, elementObj);
				if(lElement != null)
				{
					lEnumFromEnumList.elementsByName.put(pElementName,lElement);
					lEnumFromEnumList.elementsByValue.put(new Integer(PElementValue), lElement);
					lEnumFromEnumList.elementsById.put(pElementId,lElement);
				}
			}else {
				// A new element starts with an empty immutable property list in both copies;
				// setProperty replaces that list when a property is added.
				elementObj = pEnum.addElement(pElementId,pElementName,PElementValue,strValue,Collections.EMPTY_LIST);
				lElement = lEnumFromEnumList.addElement(pElementId,pElementName,PElementValue,strValue,Collections.EMPTY_LIST);
			}
			// The value, name and description are persisted under elementId, elementId.name and
			// elementId.description, the same keys removeElement deletes.
			AlvotoConfig.setProperty(pElementId,new Integer(PElementValue).toString());
			AlvotoConfig.setProperty(pElementId+"."+"name",pElementName);
			AlvotoConfig.setProperty(pElementId+"."+"description",pElementDesc);
			return elementObj;
		}
		// A null enum changes nothing and yields null.
		return null;
	}

	/**
	 * Removes the element's extended properties from the configuration and clears its property name list
	**/
	public void removePropertyNameList(UserDefEnumElement pElement)
	{
		if(pElement.propertyNameList.size() > 0)
		{
			for(int i=0;i < pElement.propertyNameList.size();i++)
			{
				AlvotoConfig.removeProperty(pElement.elementId+"."+pElement.propertyNameList.get(i).toString());
			}
		}
		// The shared immutable empty list means later additions go through the fallback in
		// setProperty.
		pElement.propertyNameList = Collections.EMPTY_LIST;
	}
	public void removeElement(UserDefEnum pEnum, String id) 
	{
		logger.debug("removeElement: "+id);
		if(pEnum != null)
		{
			UserDefEnum lEnum = UserDefEnum.getEnum(pEnum.getEnumId());
			UserDefEnumElement elementObj = (UserDefEnumElement)
				pEnum.elementsById.get(id);
			UserDefEnumElement lElement = lEnum.getElementById(id);
			if(elementObj != null)
			{
				//remove all property names related to the elements.
				removePropertyNameList(elementObj);
			}
			// Configuration keys are removed even when pEnum does not hold the id. Map entries are
			// removed only from copies that actually hold the element.
			AlvotoConfig.removeProperty(id+"."+"name");
			AlvotoConfig.removeProperty(id+"."+"description");
			AlvotoConfig.removeProperty(id);
			pEnum.elementsById.remove(id);
			if(elementObj != null)
			{
				pEnum.elementsByName.remove(elementObj.getName());
				pEnum.elementsByValue.remove(new Integer(elementObj.getValue()));
			}
			if(lElement !=null)
			{
  		lEnum.elementsById.remove(id);
   	lEnum.elementsByName.remove(lElement.getName());
   	lEnum.elementsByValue.remove(new Integer(lElement.getValue()));
			}
		}
	}

	public void removeEnumElements(String enumId) 
	{
		logger.debug("removeEnumElements: "+enumId);	
		UserDefEnum userDefEnum = getEnum(enumId);
		if ((userDefEnum != null)) {
		  // Element ids come from UserDefEnum.getAllElementIds, and removeElement removes each one
		  // from both copies and from the configuration.
		  String[] elementIds = UserDefEnum.getAllElementIds(enumId);
		 logger.debug("No of elements for this enum: "+elementIds.length);
			for (int i = 0; i < elementIds.length; i++) {
				logger.debug("elementId "+elementIds[i]);
				removeElement(userDefEnum, elementIds[i]);
			}
		}
	}
    
	/**
	 * Screen Methods *
	 **/
    
	public static List getAllEnumIds() {
		// The ids are the keys of the UI map, sorted in natural string order.
		ConcurrentHashMap enumList = UserDefEnumFactory.getInstance().enumListForUI;
		List retList = new ArrayList(enumList.size());
		Enumeration elements = enumList.keys();
		int i = 0;
		while (elements.hasMoreElements()) {
			retList.add(elements.nextElement());
			i++;
		}
		Collections.sort(retList);
		return retList;
	}

	public static List searchEnumIds(String pSearchKey)
	{
		ConcurrentHashMap enumList = UserDefEnumFactory.getInstance().enumListForUI;
		List retList = new ArrayList();
		Enumeration elements = enumList.keys();
		int i=0;
		while(elements.hasMoreElements())
		{
			String enumId = (elements.nextElement()).toString();
			// The match is a case-insensitive substring test; for example, the key "Load" matches
			// "alvoto.config.property.load.type.enum".
			if(enumId.toLowerCase().indexOf(pSearchKey.toLowerCase()) != -1)
				retList.add(enumId);
			i++;
		}
		Collections.sort(retList);
		return retList;
	}

	public static List searchEnumElements(UserDefEnum pEnum, String pSearchKey) {
		List retList = new ArrayList();
		List elementList =  pEnum.getOrderedEnumElementsAsList("",true);
		if (elementList != null && elementList.size() > 0) {
			//iterate through each element and add the matching ones to the return list
			ListIterator lIter = elementList.listIterator();
			while (lIter.hasNext()) {
				UserDefEnumElement lUserDefEnumElement = (UserDefEnumElement) lIter.next();
				// The match is a case-sensitive substring test against the element's strValue.
				if(lUserDefEnumElement.getStrValue().indexOf(pSearchKey) != -1)
					retList.add(lUserDefEnumElement);
			}
		}
		return retList;
	}

	/**
	 * Property Management Methods *
	 **/

	public static List searchElementProperties(
		UserDefEnumElement pElement,
		String pSearchKey) {
		List retList = new ArrayList();
		List lPropertyList = getAllPropertiesForElement(pElement);
		if (lPropertyList != null && lPropertyList.size() > 0) {
			//iterate through each property and add the matching ones to the return list
			ListIterator lIter = lPropertyList.listIterator();
			while (lIter.hasNext()) {
				String lProperty = (String) lIter.next();
				// This is a case-sensitive substring match against the names from
				// getAllPropertiesForElement, so "name" and "description" can match too.
				if (lProperty.indexOf(pSearchKey) != -1)
					retList.add(lProperty);
			}
		}
		return retList;
	}

 	/**
 	 * UserDefEnum Management Methods *
 	 **/

	public UserDefEnum setEnum(String id, String desc) 
	{
	  	UserDefEnum lUserDefEnumForUI = 
			(UserDefEnum) 
			UserDefEnumFactory.getInstance().enumListForUI.get(id);
		UserDefEnum lUserDefEnum = 
			UserDefEnum.getEnum(id);
		// An existing enum only gets its description changed in both copies; otherwise a fresh
		// instance is created for each registry. Either way both maps are updated, and the
		// description is stored under the enum id.
		if(lUserDefEnumForUI != null)
		{
			lUserDefEnumForUI.setDescription(desc);
		 	lUserDefEnum.setDescription(desc);
		}
		else{
			lUserDefEnumForUI = 
				new UserDefEnum(id, desc);
			lUserDefEnum = 
				new UserDefEnum(id, desc);
		}
		UserDefEnumFactory.getInstance().enumListForUI.put(id,lUserDefEnumForUI);
		UserDefEnumFactory.getInstance().enumList.put(id,lUserDefEnum);
		AlvotoConfig.setProperty(id,desc);
		return lUserDefEnumForUI;
	}

	public void removeEnum(String id) 
	{
		logger.debug("removeEnum: "+id);	
		UserDefEnum enumObj =
			(UserDefEnum) 
			UserDefEnumFactory.getInstance().enumListForUI.get(id);
		// Removal goes ahead only if the UI map knows the id. Elements go first because
		// removeEnumElements looks the enum up in that map, so the map entries must be removed
		// after it.
		if (enumObj != null) 
		{
			logger.debug("enumObj is not null "+enumObj.getEnumId());
			removeEnumElements(id);
			AlvotoConfig.removeProperty(id);
			UserDefEnumFactory.getInstance().enumListForUI.remove(id);
		  UserDefEnumFactory.getInstance().enumList.remove(id);
		}
	}

	/**
	 * Get Methods *
	 **/
	public static UserDefEnum getEnum(String enumId) 
	{
		// Reads only the UI map; the other registry is reached through UserDefEnum.getEnum.
		return (UserDefEnum) UserDefEnumFactory.getInstance().enumListForUI.get(enumId);
	}

	public static List getAllPropertiesForElement(
		UserDefEnumElement pElement) {
		List lProperties = new ArrayList();
		if (pElement != null) {
			if (pElement.getName() != null
				&& !lProperties
					.contains("name"))
				lProperties.add("name");
			if (pElement.getDescription() != null
				&& !lProperties.contains(
					"description"))
				lProperties.add(
					"description");
			// Custom names are inserted before the last built-in entry, but the sort makes their
			// position irrelevant. For example, name, description and custom "color" end up as
			// color, description, name.
			lProperties.addAll(
				lProperties.size() >= 1 ? lProperties.size() - 1 : 0,
				pElement.getPropertyNameList());
		}
		if (lProperties.size() > 0) Collections.sort(lProperties);
		return lProperties;
	}
}
