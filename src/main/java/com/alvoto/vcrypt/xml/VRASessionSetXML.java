/*
 * Converts VRASessionSet beans to and from XML, and reconciles a bean parsed from XML with its
 * database copy. toXML emits one VRASessionSet element with a global_id attribute and one child
 * node per field. toObject reads the same tag names back from a name-to-text map, so adding a
 * field means changing both of them and the two diff methods. compareForPortableAttributes only
 * reports differences, while updatePortableAttributes also copies them onto the database bean.
 * Neither diff method covers createTime, updateTime or setId; updateAllReferenceIds resolves setId
 * from the globalId instead.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRASessionSet;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRASessionSetXML extends AlvotoBaseBeanXML
{
	/**
	 * Used by toObject to report keys that match no field.
	 */
	static Logger logger = Logger.getLogger(VRASessionSetXML.class);

	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
	{
		// get BEAN
		VRASessionSet object = (VRASessionSet) beanObject;
		String objectTag = "VRASessionSet";
		// get global ID
		String globalId = object.getGlobalId();
		// create element
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// toObject sets globalId from the globalId entry of paramNVList, not from this attribute,
		// so the globalId child node is what restores the field.
		objectElement.setAttribute("global_id", globalId);

		// add the BEAN fields
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "setId", object.getSetId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "dbQuery", object.getDbQuery());
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", "" + object.getVersionNumber());
		// beginTime and endTime use the same epoch-millisecond form as the timestamps and are
		// empty when null; for example new Date(1500) is written as 1500, and Long.parseLong reads
		// it back into an equal Date.
		XMLUtil.attachChildNode(doc, objectElement, "beginTime", object.getBeginTime() == null ? "" : "" + object.getBeginTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "endTime", object.getEndTime() == null ? "" : "" + object.getEndTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "setType", "" + object.getSetType());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

		return;
	}

	/**
	 * Starts from a new bean and fills only fields whose trimmed value is not blank, matching keys
	 * case-insensitively; a bad number in any time, id, version or type entry throws
	 * NumberFormatException, and no bean is returned.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
	{
		VRASessionSet object = new VRASessionSet();
		// loop through the NODE name-value list
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// skip this entry, if value is null or empty
			if (value == null || value.trim().length() == 0)
				continue;

			// Because of this trim, " 7 " parses as 7 for versionNumber, and string fields such as
			// name and dbQuery lose their leading and trailing whitespace.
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
			if (key.equalsIgnoreCase("setId"))
			{
				object.setSetId(new Long(value));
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
			if (key.equalsIgnoreCase("dbQuery"))
			{
				object.setDbQuery(value);
				continue;
			}
			if (key.equalsIgnoreCase("versionNumber"))
			{
				object.setVersionNumber(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("beginTime"))
			{
				object.setBeginTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("endTime"))
			{
				object.setEndTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("setType"))
			{
				object.setSetType(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
				continue;
			}
			// Unrecognised keys are logged but do not stop the loop.
			logger.error("Unknown element " + key + " for class VRASessionSet");
		}
		return object;
	}

	/**
	 * Leaves both beans untouched; each differing field adds one diff entry labelled with its
	 * com.alvoto.vcrypt.xml key, with numeric fields turned into strings first.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRASessionSet");
		VRASessionSet obj1 = (VRASessionSet) dbObj;
		VRASessionSet obj2 = (VRASessionSet) xmlObj;

		// compare original object from DB VS object created from XML file
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		if (!compareObjects(obj1.getName(), obj2.getName()))
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		if (!compareObjects(obj1.getDbQuery(), obj2.getDbQuery()))
			beanDiff.addDiff(obj1.getDbQuery(), obj2.getDbQuery(), "com.alvoto.vcrypt.xml.dbQuery");
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
		// Dates go through compareObjects like the strings, and are passed to addDiff as Date
		// objects rather than strings.
		if (!compareObjects(obj1.getBeginTime(), obj2.getBeginTime()))
			beanDiff.addDiff(obj1.getBeginTime(), obj2.getBeginTime(), "com.alvoto.vcrypt.xml.beginTime");
		if (!compareObjects(obj1.getEndTime(), obj2.getEndTime()))
			beanDiff.addDiff(obj1.getEndTime(), obj2.getEndTime(), "com.alvoto.vcrypt.xml.endTime");
		if (obj1.getSetType() != obj2.getSetType())
			beanDiff.addDiff("" + obj1.getSetType(), "" + obj2.getSetType(), "com.alvoto.vcrypt.xml.setType");
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

		return beanDiff;
	}

	/**
	 * Copies each differing portable field from the XML bean onto the DB bean.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRASessionSet");
		VRASessionSet obj1 = (VRASessionSet) dbObj;
		VRASessionSet obj2 = (VRASessionSet) xmlObj;

		//	update fields
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			// addDiff runs before the setter so that the old database value is captured; after the
			// setter both beans would hold the XML value.
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (!compareObjects(obj1.getDbQuery(), obj2.getDbQuery()))
		{
			beanDiff.addDiff(obj1.getDbQuery(), obj2.getDbQuery(), "com.alvoto.vcrypt.xml.dbQuery");
			obj1.setDbQuery(obj2.getDbQuery());
		}
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}
		if (!compareObjects(obj1.getBeginTime(), obj2.getBeginTime()))
		{
			beanDiff.addDiff(obj1.getBeginTime(), obj2.getBeginTime(), "com.alvoto.vcrypt.xml.beginTime");
			obj1.setBeginTime(obj2.getBeginTime());
		}
		if (!compareObjects(obj1.getEndTime(), obj2.getEndTime()))
		{
			beanDiff.addDiff(obj1.getEndTime(), obj2.getEndTime(), "com.alvoto.vcrypt.xml.endTime");
			obj1.setEndTime(obj2.getEndTime());
		}
		if (obj1.getSetType() != obj2.getSetType())
		{
			beanDiff.addDiff("" + obj1.getSetType(), "" + obj2.getSetType(), "com.alvoto.vcrypt.xml.setType");
			obj1.setSetType(obj2.getSetType());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}

	/**
	 * Overwrites setId with the id found for this globalId when compareObjects reports a
	 * difference, so the stored setId always comes from the lookup and not from the XML; it
	 * returns true in every case.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		boolean isValid = true;
		VRASessionSet beanObj = (VRASessionSet) obj;
		String refGlobalId = null;
		Long setId_fromxml = null;
		// resolve ID attribute setId
		setId_fromxml = (Long) getObjectIdByGlobalId(VRASessionSet.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getSetId(), setId_fromxml))
			beanObj.setSetId(setId_fromxml);
		return isValid;
	}

	/**
	 * Returns false, so this type reports no status field, unlike VRAConfigXML, which names
	 * configStatus.
	 */
	public boolean isHavingStatus()
	{
		return false;
	}
}
