/*
 * Converts data-definition element translations between beans and XML, and merges an imported one
 * into its database copy. References to the owning translation and to the destination element are
 * written both as local ids and as global ids. On import the global ids are resolved back to this
 * database's ids, because the numeric ids come from the exporting database. toXML writes nothing
 * for an entry whose set reference has no global id. toObject parses name-value pairs,
 * compareForPortableAttributes and updatePortableAttributes diff and copy fields, and
 * updateAllReferenceIds remaps ids. Timestamps travel as millisecond counts.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTDataDefElementTranslationXML extends AlvotoBaseBeanXML
{
	static Logger logger = Logger.getLogger(VTDataDefElementTranslationXML.class);

	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
	{
		VTDataDefElementTranslation object = (VTDataDefElementTranslation)beanObject;
		String objectTag = "VTDataDefElementTranslation";
		String globalId = object.getGlobalId();
		// Both references are resolved before anything is attached. If a set id has no global id,
		// the method returns having written no element for this object rather than a partial one.
		// A null id is allowed and simply carries no reference global id.
		String translationId_ref_globalId = getGlobalIdForObject(VTDataDefTranslation.class, object.getTranslationId());
		if(object.getTranslationId() != null && translationId_ref_globalId == null) 
		{
			logger.error("Reference object not found for class=VTDataDefElementTranslation, attribute=translationId, object="+object,new Throwable().fillInStackTrace());
			return;
		}
		String destElementDefId_ref_globalId = getGlobalIdForObject(VTDataDefElement.class, object.getDestElementDefId());
		if(object.getDestElementDefId() != null && destElementDefId_ref_globalId == null) 
		{
			logger.error("Reference object not found for class=VTDataDefElementTranslation, attribute=destElementDefId, object="+object,new Throwable().fillInStackTrace());
			return;
		}
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id",globalId);		
		// Dates are written as milliseconds since the epoch, or as an empty string when null, so a
		// createTime of 1500 ms becomes "1500". toObject skips empty values, so a null date stays
		// null after a round trip.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "destMapId", object.getDestMapId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		// Int fields become text through +"", so a scheme of 2 is written as "2" and read back
		// with Integer.parseInt.
		XMLUtil.attachChildNode(doc, objectElement, "translationScheme", object.getTranslationScheme()+"");
		XMLUtil.attachChildNode(doc, objectElement, "translationParams", object.getTranslationParams());
		XMLUtil.attachChildNode(doc, objectElement, "translationId", object.getTranslationId());
		// These reference global ids are what updatePortableAttributes and updateAllReferenceIds
		// resolve into local ids on import.
		XMLUtil.attachChildNode(doc, objectElement, "_translationId_globalId", getGlobalIdForObject(VTDataDefTranslation.class, object.getTranslationId()));
		XMLUtil.attachChildNode(doc, objectElement, "destElementDefId", object.getDestElementDefId());
		XMLUtil.attachChildNode(doc, objectElement, "_destElementDefId_globalId", getGlobalIdForObject(VTDataDefElement.class, object.getDestElementDefId()));
		XMLUtil.attachChildNode(doc, objectElement, "status", object.getStatus()+"");
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}
	
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
	{
		VTDataDefElementTranslation object = new VTDataDefElementTranslation();
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Missing or blank values are skipped, keys match case-insensitively, and values are
			// trimmed. Non-numeric times, ids, scheme or status throw NumberFormatException out of
			// this method.
			if ((value == null) ||
			(value.trim().length() == 0))
			{
				continue;
			}
			value = value.trim();
			if (key.equalsIgnoreCase("createTime"))
			{
				object.setCreateTime(new Date(Long.parseLong(value)));
			} 
			else if (key.equalsIgnoreCase("updateTime"))
			{
				object.setUpdateTime(new Date(Long.parseLong(value)));
			} 
			else if (key.equalsIgnoreCase("destMapId"))
			{
				object.setDestMapId(new Long(value));
			} 
			else if (key.equalsIgnoreCase("globalId"))
			{
				object.setGlobalId(value);
			} 
			else if (key.equalsIgnoreCase("name"))
			{
				object.setName(value);
			} 
			else if (key.equalsIgnoreCase("nameRBKey"))
			{
				object.setNameRBKey(value);
			} 
			else if (key.equalsIgnoreCase("description"))
			{
				object.setDescription(value);
			} 
			else if (key.equalsIgnoreCase("descriptionRBKey"))
			{
				object.setDescriptionRBKey(value);
			} 
			else if (key.equalsIgnoreCase("translationScheme"))
			{
				object.setTranslationScheme(Integer.parseInt(value));
			} 
			else if (key.equalsIgnoreCase("translationParams"))
			{
				object.setTranslationParams(value);
			} 
			else if (key.equalsIgnoreCase("translationId"))
			{
				// The numeric ids read here belong to the exporting database; the matching
				// _globalId entries are what later decide the local ids.
				object.setTranslationId(new Long(value));
			} 
			else if (key.equalsIgnoreCase("_translationId_globalId"))
			{
				object.set_translationId_globalId(value);
			} 
			else if (key.equalsIgnoreCase("destElementDefId"))
			{
				object.setDestElementDefId(new Long(value));
			} 
			else if (key.equalsIgnoreCase("_destElementDefId_globalId"))
			{
				object.set_destElementDefId_globalId(value);
			} 
			else if (key.equalsIgnoreCase("status"))
			{
				object.setStatus(Integer.parseInt(value));
			} 
			else if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
			} 
			else
			{
				// An unrecognised key is only logged, and parsing continues.
				logger.error("Unknown element "+key+" for class VTDataDefElementTranslation");
			}
		}
		return object;
	}
	
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,"com.alvoto.vcrypt.xml.VTDataDefElementTranslation");
		VTDataDefElementTranslation obj1 = (VTDataDefElementTranslation)dbObj;
		VTDataDefElementTranslation obj2 = (VTDataDefElementTranslation)xmlObj;
		// Compares the descriptive and configuration fields only. Timestamps, destMapId and the
		// two reference ids are left out. The int fields scheme and status are compared with !=
		// and recorded as strings.
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");    
		if(!compareObjects(obj1.getName(), obj2.getName())) beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");    
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");    
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");    
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");    
		if(obj1.getTranslationScheme() != obj2.getTranslationScheme()) beanDiff.addDiff(obj1.getTranslationScheme()+"", obj2.getTranslationScheme()+"", "com.alvoto.vcrypt.xml.translationScheme");    
		if(!compareObjects(obj1.getTranslationParams(), obj2.getTranslationParams())) beanDiff.addDiff(obj1.getTranslationParams(), obj2.getTranslationParams(), "com.alvoto.vcrypt.xml.translationParams");    
		if(obj1.getStatus() != obj2.getStatus()) beanDiff.addDiff(obj1.getStatus()+"", obj2.getStatus()+"", "com.alvoto.vcrypt.xml.status");    
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");    
		
		return beanDiff;
	}
	
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,"com.alvoto.vcrypt.xml.VTDataDefElementTranslation");
		VTDataDefElementTranslation obj1 = (VTDataDefElementTranslation)dbObj;
		VTDataDefElementTranslation obj2 = (VTDataDefElementTranslation)xmlObj;
		// Each differing field is recorded in the diff and copied from the XML bean onto the
		// database bean, so afterwards obj1 holds the imported values. Fields equal in both beans
		// are not touched.
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) 
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");    
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(!compareObjects(obj1.getName(), obj2.getName())) 
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");    
			obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())) 
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");    
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())) 
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");    
			obj1.setDescription(obj2.getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) 
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");    
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if(obj1.getTranslationScheme() != obj2.getTranslationScheme()) 
		{
			beanDiff.addDiff(obj1.getTranslationScheme()+"", obj2.getTranslationScheme()+"", "com.alvoto.vcrypt.xml.translationScheme");    
			obj1.setTranslationScheme(obj2.getTranslationScheme());
		}
		if(!compareObjects(obj1.getTranslationParams(), obj2.getTranslationParams())) 
		{
			beanDiff.addDiff(obj1.getTranslationParams(), obj2.getTranslationParams(), "com.alvoto.vcrypt.xml.translationParams");    
			obj1.setTranslationParams(obj2.getTranslationParams());
		}
		// For each reference, the XML's global id is copied first and then resolved to a local id.
		// The diff shows the XML bean's raw id, while obj1 receives the resolved id.
		// destElementDefId is handled the same way below.
		obj1.set_translationId_globalId(obj2.get_translationId_globalId());
		Long translationId_fromxml = (Long)getObjectIdByGlobalId(VTDataDefTranslation.class, obj2.get_translationId_globalId());
		if(!compareObjects(obj1.getTranslationId(), translationId_fromxml)) 
		{
			beanDiff.addDiff(obj1.getTranslationId(), obj2.getTranslationId(), "com.alvoto.vcrypt.xml.translationId");    
			obj1.setTranslationId(translationId_fromxml);
		}
		obj1.set_destElementDefId_globalId(obj2.get_destElementDefId_globalId());
		Long destElementDefId_fromxml = (Long)getObjectIdByGlobalId(VTDataDefElement.class, obj2.get_destElementDefId_globalId());
		if(!compareObjects(obj1.getDestElementDefId(), destElementDefId_fromxml)) 
		{
			beanDiff.addDiff(obj1.getDestElementDefId(), obj2.getDestElementDefId(), "com.alvoto.vcrypt.xml.destElementDefId");    
			obj1.setDestElementDefId(destElementDefId_fromxml);
		}
		if(obj1.getStatus() != obj2.getStatus()) 
		{
			beanDiff.addDiff(obj1.getStatus()+"", obj2.getStatus()+"", "com.alvoto.vcrypt.xml.status");    
			obj1.setStatus(obj2.getStatus());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())) 
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");    
			obj1.setNotes(obj2.getNotes());
		}
		
		return beanDiff;
	}
	
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		VTDataDefElementTranslation beanObj = (VTDataDefElementTranslation) obj;
		String refGlobalId = null;
		// destMapId is set to the id of the stored translation that has this bean's own global id.
		// This step has no failure return, unlike the two references below.
		Long destMapId_fromxml = (Long)getObjectIdByGlobalId(VTDataDefElementTranslation.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getDestMapId(), destMapId_fromxml)) 
		{
			beanObj.setDestMapId(destMapId_fromxml);
		}

		refGlobalId = beanObj.get_translationId_globalId();
		Long translationId_fromxml = (Long)getObjectIdByGlobalId(VTDataDefTranslation.class, refGlobalId);
		// A present global id that resolves to nothing returns false at once. By then destMapId
		// has already been updated on the bean, and so has translationId when the failure is on
		// destElementDefId. A null global id does not fail; the id is set to whatever the lookup
		// returns.
		if ((refGlobalId != null) && (translationId_fromxml == null))
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTDataDefTranslation"+", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getTranslationId(), translationId_fromxml)) 
		{
			beanObj.setTranslationId(translationId_fromxml);
		}

		refGlobalId = beanObj.get_destElementDefId_globalId();
		Long destElementDefId_fromxml = (Long)getObjectIdByGlobalId(VTDataDefElement.class, refGlobalId);
		if ((refGlobalId != null) && (destElementDefId_fromxml == null))
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Reference object not found. src="+obj+", referenceClass="+"VTDataDefElement"+", referenceGlobalId="+refGlobalId);
			}
			return false;
		}
		if(!compareObjects(beanObj.getDestElementDefId(), destElementDefId_fromxml)) 
		{
			beanObj.setDestElementDefId(destElementDefId_fromxml);
		}

		// Reached only when every present reference global id resolved to a local id.
		return true;
	}
	
	public Object getNameRBKey(Object obj) throws Exception
	{
        // The same resource-bundle key is returned whatever object is passed.
        return "oaam.snapshot.objectName.mapping.rbkey";
	}
	
}
