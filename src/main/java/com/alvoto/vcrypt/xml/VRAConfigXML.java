/*
 * Converts VRAConfig beans to and from XML, and reconciles a bean read from XML with its database
 * copy. toXML writes one VRAConfig element with a global_id attribute and one child node per
 * field. toObject reads the same tag names back from a name-to-text map, so the two methods must
 * change together. The two diff methods cover only the portable fields, leaving out the timestamps
 * and configId, which updateAllReferenceIds resolves from the globalId instead.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRAConfig;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRAConfigXML extends AlvotoBaseBeanXML
{
	/**
	 * Shared by all instances; toObject uses it to report entries it does not recognise.
	 */
	static Logger logger = Logger.getLogger(VRAConfigXML.class);

	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
	{
		// get BEAN
		VRAConfig object = (VRAConfig) beanObject;
		String objectTag = "VRAConfig";
		// get global ID
		String globalId = object.getGlobalId();
		// create element
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);

		// add the BEAN fields
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
		// Timestamps are written as epoch milliseconds from getTime(), or as an empty string when
		// null; toObject skips blank values, so a null time stays unset after a round trip instead
		// of failing in Long.parseLong.
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "configId", object.getConfigId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		// The tag is configConfigStatus, not configStatus; toObject and both diff methods use this
		// same name, while getStatusField reports the property name configStatus.
		XMLUtil.attachChildNode(doc, objectElement, "configConfigStatus", "" + object.getConfigStatus());
		XMLUtil.attachChildNode(doc, objectElement, "configType", "" + object.getConfigType());
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", "" + object.getVersionNumber());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

		return;
	}

	/**
	 * Builds a new bean from the paramNVList entries, matching keys case-insensitively and
	 * trimming each value; blank or null values leave the field at the bean's default. For example
	 * createTime " 1500 " becomes new Date(1500), but "abc" throws NumberFormatException and
	 * aborts the whole conversion.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
	{
		VRAConfig object = new VRAConfig();
		// loop through the NODE name-value list
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// skip this entry, if value is null or empty
			if (value == null || value.trim().length() == 0)
				continue;

			value = value.trim();
			// add the BEAN fields
			if (key.equalsIgnoreCase("createTime"))
			{
				object.setCreateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("updateTime"))
			{
				object.setUpdateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("configId"))
			{
				object.setConfigId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("globalId"))
			{
				object.setGlobalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("name"))
			{
				object.setName(value);
				continue;
			}
			if (key.equalsIgnoreCase("configConfigStatus"))
			{
				object.setConfigStatus(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("configType"))
			{
				object.setConfigType(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("versionNumber"))
			{
				object.setVersionNumber(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
				continue;
			}
			// A key that matches no field is logged and skipped, and the bean is still returned.
			logger.error("Unknown element " + key + " for class VRAConfig");
		}
		return object;
	}

	/**
	 * Records differences without changing either bean; createTime, updateTime and configId are
	 * not compared, so beans that differ only there produce a BeanDiff with nothing added.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRAConfig");
		VRAConfig obj1 = (VRAConfig) dbObj;
		VRAConfig obj2 = (VRAConfig) xmlObj;

		// compare original object from DB VS object created from XML file
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		if (!compareObjects(obj1.getName(), obj2.getName()))
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		// The numeric fields are compared with != and turned into strings for the diff, while the
		// string fields go through compareObjects.
		if (obj1.getConfigStatus() != obj2.getConfigStatus())
			beanDiff.addDiff("" + obj1.getConfigStatus(), "" + obj2.getConfigStatus(), "com.alvoto.vcrypt.xml.configConfigStatus");
		if (obj1.getConfigType() != obj2.getConfigType())
			beanDiff.addDiff("" + obj1.getConfigType(), "" + obj2.getConfigType(), "com.alvoto.vcrypt.xml.configType");
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

		return beanDiff;
	}

	/**
	 * Copies each differing portable field from the XML bean onto the DB bean and records the
	 * change.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRAConfig");
		VRAConfig obj1 = (VRAConfig) dbObj;
		VRAConfig obj2 = (VRAConfig) xmlObj;

		//	update fields
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			// The diff is added before the setter so that it holds the database value as the old
			// side; swapping the two lines would record the XML value on both sides.
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (obj1.getConfigStatus() != obj2.getConfigStatus())
		{
			beanDiff.addDiff("" + obj1.getConfigStatus(), "" + obj2.getConfigStatus(), "com.alvoto.vcrypt.xml.configConfigStatus");
			obj1.setConfigStatus(obj2.getConfigStatus());
		}
		if (obj1.getConfigType() != obj2.getConfigType())
		{
			beanDiff.addDiff("" + obj1.getConfigType(), "" + obj2.getConfigType(), "com.alvoto.vcrypt.xml.configType");
			obj1.setConfigType(obj2.getConfigType());
		}
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}

	/**
	 * Replaces configId with the id looked up by globalId whenever compareObjects reports a
	 * difference, so the local id comes from that lookup and not from the XML; it returns true in
	 * every case.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		boolean isValid = true;
		VRAConfig beanObj = (VRAConfig) obj;
		String refGlobalId = null;
		Long configId_fromxml = null;
		// resolve ID attribute configId
		configId_fromxml = (Long) getObjectIdByGlobalId(VRAConfig.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getConfigId(), configId_fromxml))
			beanObj.setConfigId(configId_fromxml);
		return isValid;
	}
	public String getStatusField()
	{
		// Names the bean property that holds the status, which differs from the configConfigStatus
		// XML tag.
		return "configStatus";
	}
}
