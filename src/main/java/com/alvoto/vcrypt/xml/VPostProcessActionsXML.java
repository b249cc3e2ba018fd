/*
 * Maps VPostProcessActions beans to and from XML and reconciles an imported bean with a stored
 * one, in the same pattern as VPolicyXML. toXML writes one element keyed by a global_id attribute,
 * and toObject rebuilds a bean from name/value pairs. The compare and update methods diff or merge
 * the portable fields. updateAllReferenceIds replaces the local actionId. This bean carries no
 * reference to another bean, so toXML writes every bean, and the reference step always returns
 * true unless a lookup throws.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPostProcessActions;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPostProcessActionsXML
extends AlvotoBaseBeanXML
{
	static Logger logger = Logger.getLogger(VPostProcessActionsXML.class);

	public VPostProcessActionsXML()
	{
		super();
	}

	public void toXML(Document doc, Element parentElement, Object beanObject)
	throws Exception
	{
		VPostProcessActions object = (VPostProcessActions) beanObject;
		String objectTag = "VPostProcessActions";
		String globalId  = object.getGlobalId();

		// No reference lookup happens before writing. Dates are written as epoch milliseconds or
		// an empty string, the same form toObject reads back.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime()==null ? "" : ""+object.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime()==null ? "" : ""+object.getUpdateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "actionId", object.getActionId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "runtimeType", object.getRuntimeType());
		XMLUtil.attachChildNode(doc, objectElement, "actionType", ""+object.getActionType());
		XMLUtil.attachChildNode(doc, objectElement, "sortOrder", ""+object.getSortOrder());
		XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
		XMLUtil.attachChildNode(doc, objectElement, "isDefault", ""+object.getIsDefault());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	public Object toObject(Map xmlAttrNVList, Map paramNVList)
	throws Exception
	{
		// Blank values are skipped and others trimmed before matching, and unknown keys are logged
		// rather than thrown.
		VPostProcessActions object = new VPostProcessActions();
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext())
		{
			String key   = (String) iter.next();
			String value = (String) paramNVList.get(key);
			if(value==null || value.trim().length()==0)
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
			else if (key.equalsIgnoreCase("actionId"))
			{
				object.setActionId(new Long(value));
			}
			else if (key.equalsIgnoreCase("globalId"))
			{
				object.setGlobalId(value);
			}
			else if (key.equalsIgnoreCase("runtimeType"))
			{
				// runtimeType is built with the Integer constructor, while the fields below are
				// parsed with Integer.parseInt.
				object.setRuntimeType(new Integer(value));
			}
			else if (key.equalsIgnoreCase("actionType"))
			{
				object.setActionType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("sortOrder"))
			{
				object.setSortOrder(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("status"))
			{
				object.setStatus(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("isDefault"))
			{
				// new Boolean(String) gives true only for "true" in any letter case. Any other
				// text, such as "yes" or "1", reads as false.
				object.setIsDefault(new Boolean(value));
			}
			else if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
			}
			else
			{
				logger.error("Unknown element "+key + " for class VPostProcessActions");
			}
		}
		return(object);
	}

	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		// actionId, createTime and updateTime are left out of the comparison, so local ids and
		// timestamps never count as differences. The stored value goes first in each diff.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPostProcessActions");

		VPostProcessActions obj1 = (VPostProcessActions) dbObj;
		VPostProcessActions obj2 = (VPostProcessActions) xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getRuntimeType(), obj2.getRuntimeType()))
		{
			beanDiff.addDiff(obj1.getRuntimeType(), obj2.getRuntimeType(), "com.alvoto.vcrypt.xml.runtimeType");
		}
		if(obj1.getActionType()!=obj2.getActionType())
		{
			beanDiff.addDiff(""+obj1.getActionType(), ""+obj2.getActionType(), "com.alvoto.vcrypt.xml.actionType");
		}
		if(obj1.getSortOrder()!=obj2.getSortOrder())
		{
			beanDiff.addDiff(""+obj1.getSortOrder(), ""+obj2.getSortOrder(), "com.alvoto.vcrypt.xml.sortOrder");
		}
		if(obj1.getStatus()!=obj2.getStatus())
		{
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		// isDefault is compared with != and recorded as text, for example "true" against "false".
		if(obj1.getIsDefault()!=obj2.getIsDefault())
		{
			beanDiff.addDiff(""+obj1.getIsDefault(), ""+obj2.getIsDefault(), "com.alvoto.vcrypt.xml.isDefault");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return(beanDiff);
	}

	/**
	 * Copies changed portable attributes onto the database object.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
	throws Exception
	{
		// Each diff is recorded before the value is overwritten, so it keeps the stored value.
		// Fields outside the portable set, such as actionId and the timestamps, stay as they are
		// on the stored bean.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPostProcessActions");

		VPostProcessActions obj1 = (VPostProcessActions) dbObj;
		VPostProcessActions obj2 = (VPostProcessActions) xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if(!compareObjects(obj1.getRuntimeType(), obj2.getRuntimeType()))
		{
			beanDiff.addDiff(obj1.getRuntimeType(), obj2.getRuntimeType(), "com.alvoto.vcrypt.xml.runtimeType");
			obj1.setRuntimeType(obj2.getRuntimeType());
		}
		if(obj1.getActionType()!=obj2.getActionType())
		{
			beanDiff.addDiff(""+obj1.getActionType(), ""+obj2.getActionType(), "com.alvoto.vcrypt.xml.actionType");
			obj1.setActionType(obj2.getActionType());
		}
		if(obj1.getSortOrder()!=obj2.getSortOrder())
		{
			beanDiff.addDiff(""+obj1.getSortOrder(), ""+obj2.getSortOrder(), "com.alvoto.vcrypt.xml.sortOrder");
			obj1.setSortOrder(obj2.getSortOrder());
		}
		if(obj1.getStatus()!=obj2.getStatus())
		{
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if(obj1.getIsDefault()!=obj2.getIsDefault())
		{
			beanDiff.addDiff(""+obj1.getIsDefault(), ""+obj2.getIsDefault(), "com.alvoto.vcrypt.xml.isDefault");
			obj1.setIsDefault(obj2.getIsDefault());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return(beanDiff);
	}

	public boolean updateAllReferenceIds(Object obj)
	throws Exception
	{
		VPostProcessActions beanObj = (VPostProcessActions) obj;
		String refGlobalId = null;
		// The only id to resolve is the bean's own: actionId is replaced by the id the lookup
		// returns for globalId.
		Long actionId_fromxml = getObjectIdByGlobalId(VPostProcessActions.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getActionId(), actionId_fromxml))
		{
			beanObj.setActionId(actionId_fromxml);
		}
		return(true);
	}

}
