/*
 * Converts VTDataDef beans to and from XML, and reconciles a stored bean with one read from XML.
 * toXML writes one VTDataDef element carrying a global_id attribute, with one child element per
 * field; dates are written as epoch milliseconds and numbers and flags as their string forms.
 * toObject rebuilds a bean from a map of child names to text values. compareForPortableAttributes
 * reports the fields that differ, and updatePortableAttributes reports them and also copies them
 * onto the stored bean. updateAllReferenceIds then replaces the bean's own id with the one found
 * for its global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDef;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTDataDefXML extends AlvotoBaseBeanXML
{
	/**
	 * Shared by every instance; only toObject writes to it, and only for keys it does not
	 * recognise.
	 */
	static Logger logger = Logger.getLogger(VTDataDefXML.class);

	public VTDataDefXML()
	{
		super();
	}

	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception
	{
		// The cast throws ClassCastException for any bean that is not a VTDataDef, before anything
		// is attached to the document.
		VTDataDef object = (VTDataDef) beanObject;
		String objectTag = "VTDataDef";
		String globalId = object.getGlobalId();
		// The new element is appended under parentElement, and each field below becomes a child of
		// it, in the order written here.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute( "global_id", globalId );
	
	    // A null date is written as empty text, and toObject skips blank values, so the setter is
	    // never called for it on the way back in.
	    XMLUtil.attachChildNode( doc, objectElement, "createTime", ( object.getCreateTime() == null ) ? "" : "" + object.getCreateTime().getTime() );
		XMLUtil.attachChildNode( doc, objectElement, "updateTime", ( object.getUpdateTime() == null ) ? "" : "" + object.getUpdateTime().getTime() );
		XMLUtil.attachChildNode( doc, objectElement, "dataDefId", object.getDataDefId() );
		XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
		XMLUtil.attachChildNode( doc, objectElement, "name", object.getName() );
		XMLUtil.attachChildNode( doc, objectElement, "nameRBKey", object.getNameRBKey() );
		XMLUtil.attachChildNode( doc, objectElement, "description", object.getDescription() );
		XMLUtil.attachChildNode( doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey() );
		XMLUtil.attachChildNode( doc, objectElement, "dataDefKey", object.getDataDefKey() );
		// String concatenation turns the numeric and flag getters into text such as "3" or "true",
		// which toObject parses back with Integer.parseInt and the Boolean constructor.
		XMLUtil.attachChildNode( doc, objectElement, "status", "" + object.getStatus() );
		XMLUtil.attachChildNode( doc, objectElement, "dataDefType", "" + object.getDataDefType() );
		XMLUtil.attachChildNode( doc, objectElement, "isRequired", "" + object.getIsRequired() );
		XMLUtil.attachChildNode( doc, objectElement, "isAutoCreated", "" + object.getIsAutoCreated() );
		XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );
	
	}

	/**
	 * Only paramNVList is read; xmlAttrNVList, including the global_id attribute, is ignored, so
	 * globalId comes from its child element.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList)
			throws Exception
	{
		VTDataDef object = new VTDataDef();

		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// Null, empty or whitespace-only values are skipped, so those fields keep whatever the
			// new VTDataDef starts with.
			if (value == null || value.trim().length() == 0)
			{
				continue;
			}
			else
			{
				value = value.trim();
			}

			// Keys are matched ignoring case, so "CREATETIME" sets the same field as "createTime".
			if (key.equalsIgnoreCase("createTime"))
			{
				// A value that is not a whole number makes Long.parseLong throw
				// NumberFormatException, which escapes through the throws clause and stops the
				// whole conversion.
				object.setCreateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("updateTime"))
			{
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("dataDefId"))
			{
				object.setDataDefId(new Long(value));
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
			else if (key.equalsIgnoreCase("dataDefKey"))
			{
				object.setDataDefKey(value);
			}
			else if (key.equalsIgnoreCase("status"))
			{
				// Integer.parseInt accepts "42" but throws on "42.0" or on any value outside the
				// int range.
				object.setStatus(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("dataDefType"))
			{
				object.setDataDefType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("isRequired"))
			{
				// The Boolean string constructor yields true only for "true" in any case, so
				// "TRUE" gives true while "yes" or "1" quietly give false.
				object.setIsRequired(new Boolean(value));
			}
			else if (key.equalsIgnoreCase("isAutoCreated"))
			{
				object.setIsAutoCreated(new Boolean(value));
			}
			else if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
			}
			
			else
				logger.error("Unknown element " + key + " for class VTDataDef");
		}
		return object;
	}

	/**
	 * Read-only check over the same fields that updatePortableAttributes copies; createTime,
	 * updateTime and dataDefId are left out. Each diff records the dbObj value first and the
	 * xmlObj value second, under a per-field label.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VTDataDef");

		VTDataDef obj1 = (VTDataDef) dbObj;
		VTDataDef obj2 = (VTDataDef) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");

		if (!compareObjects(obj1.getName(), obj2.getName()))
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");

		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");

		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");

		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey()))
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");

		if (!compareObjects(obj1.getDataDefKey(), obj2.getDataDefKey()))
			beanDiff.addDiff(obj1.getDataDefKey(), obj2.getDataDefKey(),
					"com.alvoto.vcrypt.xml.dataDefKey");

		// These getters are compared with != and turned into strings so that addDiff receives
		// text, just as it does for the string fields.
		if ( obj1.getStatus() != obj2.getStatus() )
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(),
					"com.alvoto.vcrypt.xml.status");

		if ( obj1.getDataDefType() != obj2.getDataDefType() )
			beanDiff.addDiff(""+obj1.getDataDefType(), ""+obj2.getDataDefType(),
					"com.alvoto.vcrypt.xml.dataDefType");

		if ( obj1.getIsRequired() != obj2.getIsRequired() )
			beanDiff.addDiff(""+obj1.getIsRequired(), ""+obj2.getIsRequired(),
					"com.alvoto.vcrypt.xml.isRequired");

		if ( obj1.getIsAutoCreated() != obj2.getIsAutoCreated() )
			beanDiff.addDiff(""+obj1.getIsAutoCreated(), ""+obj2.getIsAutoCreated(),
					"com.alvoto.vcrypt.xml.isAutoCreated");

		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");

		return beanDiff;
	}

	/**
	 * Runs the same checks as compareForPortableAttributes, but each mismatch also copies the
	 * xmlObj value onto dbObj. The returned diff therefore lists the old value next to the new one
	 * for every field that changed.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
			throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VTDataDef");

		VTDataDef obj1 = (VTDataDef) dbObj;
		VTDataDef obj2 = (VTDataDef) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			// The diff is recorded before the setter runs, so it still captures the old dbObj
			// value.
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}

		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}

		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}

		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}

		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}

		if (!compareObjects(obj1.getDataDefKey(), obj2.getDataDefKey()))
		{
			beanDiff.addDiff(obj1.getDataDefKey(), obj2.getDataDefKey(),
					"com.alvoto.vcrypt.xml.dataDefKey");
			obj1.setDataDefKey(obj2.getDataDefKey());
		}

		if ( obj1.getStatus() != obj2.getStatus() )
		{
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(),
					"com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}

		if ( obj1.getDataDefType() != obj2.getDataDefType() )
		{
			beanDiff.addDiff(""+obj1.getDataDefType(), ""+obj2.getDataDefType(),
					"com.alvoto.vcrypt.xml.dataDefType");
			obj1.setDataDefType(obj2.getDataDefType());
		}

		if ( obj1.getIsRequired() != obj2.getIsRequired() )
		{
			beanDiff.addDiff(""+obj1.getIsRequired(), ""+obj2.getIsRequired(),
					"com.alvoto.vcrypt.xml.isRequired");
			obj1.setIsRequired(obj2.getIsRequired());
		}

		if ( obj1.getIsAutoCreated() != obj2.getIsAutoCreated() )
		{
			beanDiff.addDiff(""+obj1.getIsAutoCreated(), ""+obj2.getIsAutoCreated(),
					"com.alvoto.vcrypt.xml.isAutoCreated");
			obj1.setIsAutoCreated(obj2.getIsAutoCreated());
		}

		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}

	public boolean updateAllReferenceIds(Object obj)
			throws Exception
	{
		VTDataDef beanObj = (VTDataDef) obj;
		String refGlobalId = null;
		
		// The lookup depends on globalId, so a call to updatePortableAttributes that changed
		// globalId has to come before this one for the new global id to be used.
		Long dataDefId_fromxml = getObjectIdByGlobalId( VTDataDef.class, beanObj.getGlobalId() );
		if ( ! compareObjects( beanObj.getDataDefId(), dataDefId_fromxml ) )
			beanObj.setDataDefId( dataDefId_fromxml );
			
		
		// Returns true on every path that does not throw, whether or not the id changed.
		return true;
	}

}
