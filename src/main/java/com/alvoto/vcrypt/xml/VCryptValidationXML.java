/*
 * Converts VCryptValidation beans to and from an XML form and reconciles a bean read from XML with
 * a stored one. toXML writes one child element per field under a VCryptValidation element, and
 * toObject rebuilds a bean from a map of field-name strings to value strings.
 * compareForPortableAttributes and updatePortableAttributes check the same fixed list of fields in
 * the same order; the first only records differences in a BeanDiff, and the second also copies
 * each differing value onto the stored bean. validationId and the two timestamps are written and
 * parsed but never compared. updateAllReferenceIds sets validationId from the id found for the
 * bean's global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VCryptValidationXML extends AlvotoBaseBeanXML
{
	/**
	 * Used only by toObject, to report keys that match no field.
	 */
	static Logger logger = Logger.getLogger(VCryptValidationXML.class);

	/**
	 * Exports the java bean into an external XML representation. 
	 * @param doc Document node under which tags need to be created.
	 * @param parentElement The parent element to which the current object need to be added..
	 * @param beanObject Java bean to be written out as XML.
	 */
	@Override
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		// The cast throws ClassCastException if any other bean type is passed in; the same holds
		// for the casts in the other methods.
		VCryptValidation object = (VCryptValidation)beanObject;
		
		String objectTag = "VCryptValidation";
		String globalId = object.getGlobalId();
		
		Element objectElement = XMLUtil.attachChildNode( doc, parentElement, objectTag );
		// The global id is written twice: here as an attribute of the wrapper element, and again
		// below as a globalId child element.
		objectElement.setAttribute( "global_id",  globalId);
	    
	    XMLUtil.attachChildNode(doc, objectElement, "validationId", object.getValidationId());
	    XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
	    // Concatenating with an empty string turns the int into its decimal text, so a version of
	    // 3 is written as "3", which toObject reads back with Integer.parseInt.
	    XMLUtil.attachChildNode(doc, objectElement, "versionNumber", ""+object.getVersionNumber());
	    XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
	    XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
	    XMLUtil.attachChildNode(doc, objectElement, "validationScope", ""+object.getValidationScope());
	    XMLUtil.attachChildNode(doc, objectElement, "help", object.getHelp());
	    XMLUtil.attachChildNode(doc, objectElement, "errorText", object.getErrorText());
	    XMLUtil.attachChildNode(doc, objectElement, "validationScheme", ""+object.getValidationScheme());
	    XMLUtil.attachChildNode(doc, objectElement, "validationScript", object.getValidationScript());
	    XMLUtil.attachChildNode(doc, objectElement, "javaClass", object.getJavaClass());
	    // Each timestamp is written as epoch milliseconds, or as an empty string when it is null.
	    // Because toObject skips blank values, a null date comes back as null, and a value written
	    // as "1000" is read back as new Date(1000).
	    XMLUtil.attachChildNode(doc, objectElement, "createTime",object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
	    XMLUtil.attachChildNode(doc, objectElement, "updateTime",object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());
	    XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
	    XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
	    XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
		
	}

	/**
	 * Creates a java bean object from an external XML file. 
	 * @param xmlAttrNVList A map containing values from the XML file.
	 * @param paramNVList A map containing values to be stored in the new object.
	 * @return The newly created java object.
	 */
	@Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		// Fields whose key is absent from the map, or whose value is blank, keep whatever default
		// the new bean has.
		VCryptValidation object = new VCryptValidation();
		
		String key;
        String value;
        // Values are read only from paramNVList; each key is matched against the field names used
        // by toXML.
        Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			key = (String)iter.next();
			value = (String)paramNVList.get(key);
            // Null and whitespace-only values are skipped before any parsing, so an empty numeric
            // field leaves its default instead of throwing NumberFormatException.
            if ((value == null) || (value.trim().length() == 0))
            {
               continue;
            }
            // Trimming lets padded text such as " 42 " parse as 42 and keeps stray whitespace out
            // of string fields.
            value = value.trim();
            
            // Matching ignores case, so "VALIDATIONID" and "validationid" both set this field.
            if (key.equalsIgnoreCase("validationId"))
            {
        		// Non-numeric text throws NumberFormatException here. Nothing catches it, so it
        		// leaves toObject and no bean is returned.
        		object.setValidationId(new Long(value));
        		
            }else if (key.equalsIgnoreCase("globalId"))
            {
        		object.setGlobalId(value);
        		
            }else if (key.equalsIgnoreCase("versionNumber"))
            {
        		// Integer.parseInt accepts only whole decimal numbers, so text such as "2.0"
        		// throws and ends the whole conversion.
        		object.setVersionNumber(Integer.parseInt(value));
        		
            }else if (key.equalsIgnoreCase("name"))
            {
        		object.setName(value);
        		
            }else if (key.equalsIgnoreCase("nameRBKey"))
            {
        		object.setNameRBKey(value);
        		
            }else if (key.equalsIgnoreCase("validationScope"))
            {
        		object.setValidationScope(Integer.parseInt(value));
        		
            }else if (key.equalsIgnoreCase("help"))
            {
        		object.setHelp(value);
        		
            }else if (key.equalsIgnoreCase("errorText"))
            {
        		object.setErrorText(value);
        		
            }else if (key.equalsIgnoreCase("validationScheme"))
            {
        		object.setValidationScheme(Integer.parseInt(value));
        		
            }else if (key.equalsIgnoreCase("validationScript"))
            {
        		object.setValidationScript(value);
        		
            }else if (key.equalsIgnoreCase("javaClass"))
            {
        		object.setJavaClass(value);
        		
            }else if (key.equalsIgnoreCase("createTime"))
            {
        		// The value must be epoch milliseconds, the same form toXML writes.
        		object.setCreateTime( new Date( Long.parseLong(value) ));
        		
            }else if (key.equalsIgnoreCase("updateTime"))
            {
        		object.setUpdateTime( new Date( Long.parseLong(value) ));
        		
            }else if (key.equalsIgnoreCase("description"))
            {
        		object.setDescription(value);
        		
            }else if (key.equalsIgnoreCase("descriptionRBKey"))
            {
        		object.setDescriptionRBKey(value);
        		
            }else if (key.equalsIgnoreCase("notes"))
            {
        		object.setNotes(value);
        		
            }else
			{
				// An unrecognised key is logged and skipped, and the loop goes on, so one stray
				// element does not stop the bean from being built.
				logger.error("Unknown element " + key + " for class VCryptValidation");
				
			}
		}
        
		return object;
	}

	/**
	 * Compare two java objects and return back their differences.
	 * @param dbObj Existing java object, presumably originated from this entity's DB table.
	 * @param xmlObj New java object, presumably originated from XML file.
	 * @return The difference between the two java bean objects.
	 */
	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		// Each addDiff call below records the stored value, the XML value and a key naming the
		// field. Numeric fields are passed as strings.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptValidation");
		VCryptValidation obj1 = (VCryptValidation)dbObj;
		VCryptValidation obj2 = (VCryptValidation)xmlObj;
		
		// Object fields go through the inherited compareObjects, while int fields are compared
		// with != below. validationId, createTime and updateTime are not checked, so they never
		// show up as a difference.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			// The ints are turned into text for the diff, so versions 1 and 2 are recorded as "1"
			// and "2".
			beanDiff.addDiff(obj1.getVersionNumber()+"", obj2.getVersionNumber()+"", "com.alvoto.vcrypt.xml.versionNumber");
		}
		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if (obj1.getValidationScope() != obj2.getValidationScope())
		{
			beanDiff.addDiff(obj1.getValidationScope()+"", obj2.getValidationScope()+"", "com.alvoto.vcrypt.xml.validationScope");
		}
		if (!compareObjects(obj1.getHelp(), obj2.getHelp()))
		{
			beanDiff.addDiff(obj1.getHelp(), obj2.getHelp(), "com.alvoto.vcrypt.xml.help");
		}
		if (!compareObjects(obj1.getErrorText(), obj2.getErrorText()))
		{
			beanDiff.addDiff(obj1.getErrorText(), obj2.getErrorText(), "com.alvoto.vcrypt.xml.errorText");
		}
		if (obj1.getValidationScheme() != obj2.getValidationScheme())
		{
			beanDiff.addDiff(obj1.getValidationScheme()+"", obj2.getValidationScheme()+"", "com.alvoto.vcrypt.xml.validationScheme");
		}
		if (!compareObjects(obj1.getValidationScript(), obj2.getValidationScript()))
		{
			beanDiff.addDiff(obj1.getValidationScript(), obj2.getValidationScript(), "com.alvoto.vcrypt.xml.validationScript");
		}
		if (!compareObjects(obj1.getJavaClass(), obj2.getJavaClass()))
		{
			beanDiff.addDiff(obj1.getJavaClass(), obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		
        // If every compared field matches, the returned BeanDiff has no entries added.
        return beanDiff;
	}

	/**
	 * Synchronize the new java object into existing one. Do not change other 
	 * fields that should not be updated from file.
	 * @param dbObj Existing java object, presumably originated from this entity's DB table.
	 * @param xmlObj New java object, presumably originated from XML file.
	 * @return The differences that were applied to the existing object.
	 */
	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception
	{
		// Walks the same fields as compareForPortableAttributes, but also writes each differing
		// XML value onto dbObj.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptValidation");
		VCryptValidation obj1 = (VCryptValidation)dbObj;
		VCryptValidation obj2 = (VCryptValidation)xmlObj;
		
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			// addDiff has to run before the setter. Otherwise the stored value would already be
			// overwritten, and the diff would show the XML value on both sides.
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff(obj1.getVersionNumber()+"", obj2.getVersionNumber()+"", "com.alvoto.vcrypt.xml.versionNumber");
			// Fields that are equal are left untouched, and fields that are never compared, such
			// as validationId and the timestamps, keep their stored values.
			obj1.setVersionNumber(obj2.getVersionNumber());
		}
		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if (obj1.getValidationScope() != obj2.getValidationScope())
		{
			beanDiff.addDiff(obj1.getValidationScope()+"", obj2.getValidationScope()+"", "com.alvoto.vcrypt.xml.validationScope");
			obj1.setValidationScope(obj2.getValidationScope());
		}
		if (!compareObjects(obj1.getHelp(), obj2.getHelp()))
		{
			beanDiff.addDiff(obj1.getHelp(), obj2.getHelp(), "com.alvoto.vcrypt.xml.help");
			obj1.setHelp(obj2.getHelp());
		}
		if (!compareObjects(obj1.getErrorText(), obj2.getErrorText()))
		{
			beanDiff.addDiff(obj1.getErrorText(), obj2.getErrorText(), "com.alvoto.vcrypt.xml.errorText");
			obj1.setErrorText(obj2.getErrorText());
		}
		if (obj1.getValidationScheme() != obj2.getValidationScheme())
		{
			beanDiff.addDiff(obj1.getValidationScheme()+"", obj2.getValidationScheme()+"", "com.alvoto.vcrypt.xml.validationScheme");
			obj1.setValidationScheme(obj2.getValidationScheme());
		}
		if (!compareObjects(obj1.getValidationScript(), obj2.getValidationScript()))
		{
			beanDiff.addDiff(obj1.getValidationScript(), obj2.getValidationScript(), "com.alvoto.vcrypt.xml.validationScript");
			obj1.setValidationScript(obj2.getValidationScript());
		}
		if (!compareObjects(obj1.getJavaClass(), obj2.getJavaClass()))
		{
			beanDiff.addDiff(obj1.getJavaClass(), obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass");
			obj1.setJavaClass(obj2.getJavaClass());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		
		// dbObj has been changed in place; the returned diff lists exactly the fields that were
		// overwritten.
		return beanDiff;
	}

	/**
	 * Updates all the reference bean IDs using the global IDs.
	 */
	@Override
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VCryptValidation beanObj = (VCryptValidation)obj;
		String refGlobalId=null;
		// The inherited getObjectIdByGlobalId looks up the id that belongs to this global id, so
		// the id carried in the XML is replaced rather than kept.
		Long validationId_fromxml = getObjectIdByGlobalId(VCryptValidation.class, beanObj.getGlobalId());
		// The setter is called only when the looked-up id differs from the one the bean already
		// holds.
		if (!compareObjects(beanObj.getValidationId(), validationId_fromxml))
		{
			beanObj.setValidationId(validationId_fromxml);
		}
		// Every path that returns reaches this line, so the method gives true whenever it does not
		// throw.
		return true;
	}
	/**
	 * Does this bean has any state or not
	 */
	@Override
	public boolean isHavingStatus(){
		// Always false for this bean type.
		return false;
	}
	/**
	 * Gets name or title of the object. Used for matching while checking duplicates.
	 */
	@Override
	public Object getName(Object obj) throws Exception
	{
		VCryptValidation beanObj = (VCryptValidation)obj;
		// Returns the bean's name unchanged, including null when no name was set.
		return beanObj.getName();
	}
	/**
	 * Gets RBKey of the object. Used for matching while checking duplicates.
	 */
	@Override
	public Object getNameRBKey(Object obj) throws Exception
	{
		VCryptValidation beanObj = (VCryptValidation)obj;
		// Returns the resource-bundle key as stored on the bean, with no lookup of the text it
		// names.
		return beanObj.getNameRBKey();
	}
}
