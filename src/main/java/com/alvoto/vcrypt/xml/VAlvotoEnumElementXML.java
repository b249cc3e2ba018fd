/*
 * Writes an enum element bean as a child node of a portable XML document and rebuilds a bean from
 * the name/value map read back from such a node. The parent enum reference is written twice: as
 * the source database's numeric enumId and as _enumId_globalId. On import, _enumId_globalId is
 * resolved to a local id through getObjectIdByGlobalId. compareForPortableAttributes only reports
 * differences, while updatePortableAttributes records each difference and then copies the XML
 * value onto the database bean. updateAllReferenceIds swaps the imported bean's elementId and
 * enumId for the target database's ids, and returns false when the enum reference cannot be
 * resolved.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VAlvotoEnumElement beans to and from portable XML and reconciles an imported element with
 * the stored one. The parent enum is carried by its global id, because numeric ids differ between
 * databases.
 */
public class VAlvotoEnumElementXML extends AlvotoBaseBeanXML
{
	/**
	 * One logger shared by all instances: it records errors for unresolved export references and
	 * unknown import keys, and debug lines for unresolved import references.
	 */
	static Logger logger = Logger.getLogger(VAlvotoEnumElementXML.class);

	/**
	* convert the object into portable XML format and add to the document
	* for objectType VAlvotoEnumElement
	* @param doc: Document of the portable XML
	* @param parentElement: element to which to attach the bean attributes		
	* @param beanObject: object to convert to XML
	* @throws Exception
	*/
	@Override
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception 
	{
		VAlvotoEnumElement object = (VAlvotoEnumElement) beanObject;
		String objectTag = "VAlvotoEnumElement";
		String globalId = object.getGlobalId();
		// A null result while enumId is set is treated as a missing parent enum by the check that
		// follows; a null enumId passes that check.
		String enumId_ref_globalId = getGlobalIdForObject(VAlvotoEnum.class, object.getEnumId());
		//Can't form xml for the object if we don't have reference object declaration
		if(object.getEnumId() != null && enumId_ref_globalId == null){
			logger.error("Reference object not found for class=VAlvotoEnumElement, attribute=enumId, object="+object, new Throwable().fillInStackTrace());
			// The element is left out of the document entirely and only the log line records it,
			// so an export can be missing elements without failing.
			return;
		}

		//Generate the XML
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id is written both as this attribute and as the globalId child, so the value
		// reaches either map handed to toObject.
		objectElement.setAttribute("global_id", globalId);

		//Add attribute
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "enumId", object.getEnumId());
		// This repeats the lookup above; on import, this global id, not the numeric enumId, is
		// what gets resolved to the target database's enum.
		XMLUtil.attachChildNode(doc, objectElement, "_enumId_globalId", getGlobalIdForObject(VAlvotoEnum.class, object.getEnumId()));
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "propertyName", object.getPropertyName());
		// Numbers and booleans are turned into strings by concatenation; toObject parses them back
		// with Integer.parseInt and new Boolean.
		XMLUtil.attachChildNode(doc, objectElement, "numericValue", ""+object.getNumericValue());
		XMLUtil.attachChildNode(doc, objectElement, "stringValue", object.getStringValue());
		XMLUtil.attachChildNode(doc, objectElement, "isEnabled", ""+object.getIsEnabled());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

	} //end of method toXML

	/**
	* build an object of type VAlvotoEnumElement from its portable XML values
	* @param xmlAttrNVList: attributes of the XML element
	* @param paramNVList: names and values of the XML child elements
	* @throws Exception
	*/
	@Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception 
	{
		Iterator iter = paramNVList.keySet().iterator();
		VAlvotoEnumElement object = new VAlvotoEnumElement();

		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Null or blank values are skipped, so the field keeps the default of a new bean, and
			// a field exported as empty comes back unset.
			if(value == null || value.trim().length()==0) continue;
			value = value.trim();

			if(key.equalsIgnoreCase("createTime")){
				// Keys match regardless of case; malformed numeric text throws
				// NumberFormatException out of toObject and aborts the whole bean.
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("elementId")){
				object.setElementId(new Long(value));
			}else if(key.equalsIgnoreCase("globalId")){
				object.setGlobalId(value);
			}else if(key.equalsIgnoreCase("enumId")){
				// This is still the source database's id; updateAllReferenceIds or
				// updatePortableAttributes later replaces it with the target id.
				object.setEnumId(new Long(value));
			}else if(key.equalsIgnoreCase("_enumId_globalId")){
				object.set_enumId_globalId(value);
			}else if(key.equalsIgnoreCase("name")){
				object.setName(value);
			}else if(key.equalsIgnoreCase("nameRBKey")){
				object.setNameRBKey(value);
			}else if(key.equalsIgnoreCase("description")){
				object.setDescription(value);
			}else if(key.equalsIgnoreCase("descriptionRBKey")){
				object.setDescriptionRBKey(value);
			}else if(key.equalsIgnoreCase("propertyName")){
				object.setPropertyName(value);
			}else if(key.equalsIgnoreCase("numericValue")){
				object.setNumericValue(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("stringValue")){
				object.setStringValue(value);
			}else if(key.equalsIgnoreCase("isEnabled")){
				// new Boolean(value) is true only for "true" in any case, so any other text
				// imports as false.
				object.setIsEnabled(new Boolean(value));
			}else if(key.equalsIgnoreCase("notes")){
				object.setNotes(value);
			}else{
				// Unknown keys are only logged, so parsing continues with the remaining keys.
				logger.error("Unknown element "+key+" for class VAlvotoEnumElement");
			}
		} //end of parsing XML attribute

		return object;
	} //end of method toObject


	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// Neither bean is changed; the times, elementId and the enum reference are not compared.
		// Each diff holds the database value first, then the XML value, under a key naming the
		// field.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnumElement");
		VAlvotoEnumElement obj1 = (VAlvotoEnumElement)dbObj;
		VAlvotoEnumElement obj2 = (VAlvotoEnumElement)xmlObj;
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if(!compareObjects(obj1.getPropertyName(), obj2.getPropertyName())){
			beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");
		}
		if(obj1.getNumericValue() != obj2.getNumericValue()){
			beanDiff.addDiff(""+obj1.getNumericValue(), ""+obj2.getNumericValue(), "com.alvoto.vcrypt.xml.numericValue");
		}
		if(!compareObjects(obj1.getStringValue(), obj2.getStringValue())){
			beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue");
		}
		if(obj1.getIsEnabled() != obj2.getIsEnabled()){
			beanDiff.addDiff(""+obj1.getIsEnabled(), ""+obj2.getIsEnabled(), "com.alvoto.vcrypt.xml.isEnabled");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;		
	}


	/**
	 * Copies each differing portable field from the XML bean onto the database bean and records
	 * it.
	 */
	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) 
		throws Exception 
	{
		// The checks run in the same order as in compareForPortableAttributes, except that the
		// enum reference is also reconciled. Each diff is added before the setter runs, so it
		// keeps the old stored value.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnumElement");
		VAlvotoEnumElement obj1 = (VAlvotoEnumElement)dbObj;
		VAlvotoEnumElement obj2 = (VAlvotoEnumElement)xmlObj;
		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}

		// The reference global id is copied without a diff, so the database bean carries the XML's
		// reference for later reference resolution.
		obj1.set_enumId_globalId(obj2.get_enumId_globalId());

		// The locally resolved id, not the XML's numeric enumId, decides whether the reference
		// changed and is the value that gets stored.
		Long enumId_fromxml = getObjectIdByGlobalId(VAlvotoEnum.class, obj2.get_enumId_globalId());
		if(!compareObjects(obj1.getEnumId(), enumId_fromxml)){
			// Records the XML's source-side enumId, not the looked-up id.
			beanDiff.addDiff(obj1.getEnumId(), obj2.getEnumId(), "com.alvoto.vcrypt.xml.enumId");
			obj1.setEnumId(enumId_fromxml);
		}
		if(!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if(!compareObjects(obj1.getPropertyName(), obj2.getPropertyName())){
			beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");
			obj1.setPropertyName(obj2.getPropertyName());
		}
		if(obj1.getNumericValue() != obj2.getNumericValue()){
			beanDiff.addDiff(""+obj1.getNumericValue(), ""+obj2.getNumericValue(), "com.alvoto.vcrypt.xml.numericValue");
			obj1.setNumericValue(obj2.getNumericValue());
		}
		if(!compareObjects(obj1.getStringValue(), obj2.getStringValue())){
			beanDiff.addDiff(obj1.getStringValue(), obj2.getStringValue(), "com.alvoto.vcrypt.xml.stringValue");
			obj1.setStringValue(obj2.getStringValue());
		}
		if(obj1.getIsEnabled() != obj2.getIsEnabled()){
			beanDiff.addDiff(""+obj1.getIsEnabled(), ""+obj2.getIsEnabled(), "com.alvoto.vcrypt.xml.isEnabled");
			obj1.setIsEnabled(obj2.getIsEnabled());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;		

	} //end of method updatePortableAttributes
	


	@Override
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VAlvotoEnumElement beanObj = (VAlvotoEnumElement)obj;
		String refGlobalId = null;
		// The element's own global id is looked up in the target database, so an element already
		// stored there takes the target's elementId instead of the source's.
		Long elementId_fromxml = getObjectIdByGlobalId(VAlvotoEnumElement.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getElementId(), elementId_fromxml)){
			beanObj.setElementId(elementId_fromxml);
		}

		refGlobalId = beanObj.get_enumId_globalId();
		Long enumId_fromxml = getObjectIdByGlobalId(VAlvotoEnum.class, refGlobalId);

		//If we could not find reference object in the target database, 
		//the source object could not be born
		if(refGlobalId != null && enumId_fromxml == null){
			if(logger.isDebugEnabled()){
				logger.debug("Reference object not found. src="+obj+", referenceClass="+"VAlvotoEnum"+", referenceGlobalId="+ refGlobalId );
			}
			return false;

		} else {
			if(!compareObjects(beanObj.getEnumId(), enumId_fromxml)){
				beanObj.setEnumId(enumId_fromxml);
			}
		}
		// True means every reference on the bean now holds target database ids.
		return true;
	}


}  //end of class.
