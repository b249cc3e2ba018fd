/*
 * Converts VAlvotoEnumElementAttribute beans to XML and back, and merges imported beans into
 * stored ones. The link to the owning VAlvotoEnumElement is exported twice: as the numeric
 * elementId and as that element's global id. On import the global id is the one used to rebuild
 * the local reference. updatePortableAttributes and updateAllReferenceIds both turn the referenced
 * global id back into a local elementId. updateAllReferenceIds also resolves the bean's own
 * attributeId from its globalId, and reports failure when the referenced element is missing.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VAlvotoEnumElementAttribute beans to and from XML. The elementId reference travels as the
 * referenced element's global id, so it can be re-resolved to a local id on import.
 */
public class VAlvotoEnumElementAttributeXML extends AlvotoBaseBeanXML {
	/**
	 * Logs unresolved references on export, unknown keys on import, and missing referenced
	 * elements during id resolution.
	 */
	static Logger logger = Logger.getLogger(VAlvotoEnumElementAttributeXML.class);

    @Override
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		// The cast fails with ClassCastException if any other bean type is passed in.
		VAlvotoEnumElementAttribute object = (VAlvotoEnumElementAttribute)beanObject;

		String objectTag = "VAlvotoEnumElementAttribute";
		String globalId = object.getGlobalId();

		// The owning element's global id is resolved before anything is attached to the document.
		String elementId_ref_globalId = getGlobalIdForObject(VAlvotoEnumElement.class, object.getElementId());
	    // If the element id is set but the global id cannot be resolved, the error is logged and
	    // the method returns early. The attribute is then left out of the export entirely, rather
	    // than written with a reference that cannot be resolved.
	    if (object.getElementId() != null && elementId_ref_globalId == null) {
			logger.error("Reference object not found for class=VAlvotoEnumElementAttribute, " +
				         "attribute=elementId, object=" + object, new Throwable().fillInStackTrace());
			return;
	    }

	    Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);

		// A null time is written as an empty string and read back as null; any other time is
		// written as epoch milliseconds.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":""+object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":""+object.getUpdateTime().getTime());

		XMLUtil.attachChildNode(doc, objectElement, "attributeId", object.getAttributeId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "elementId", object.getElementId());
	    // This is the value that updateAllReferenceIds and updatePortableAttributes resolve on
	    // import, rather than the numeric elementId above.
	    XMLUtil.attachChildNode(doc,objectElement,"_elementId_globalId",getGlobalIdForObject(VAlvotoEnumElement.class,object.getElementId()));
		XMLUtil.attachChildNode(doc, objectElement, "attributeName", object.getAttributeName());
		XMLUtil.attachChildNode(doc, objectElement, "attributeValue", object.getAttributeValue());
		XMLUtil.attachChildNode(doc, objectElement, "propertyName", object.getPropertyName());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }

    @Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VAlvotoEnumElementAttribute object = new VAlvotoEnumElementAttribute();

		// Keys are matched case-insensitively, values are trimmed, and malformed numbers throw
		// NumberFormatException.
		for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Blank values are skipped, just as for VAlvotoConfig. Empty elements therefore read
			// back as null fields.
			if (value == null || value.trim().length() == 0)
				continue;
			value = value.trim();

	        // The _elementId_globalId key only fills the reference field on the bean. Turning it
	        // into an elementId happens later, in the update methods.
	        if (key.equalsIgnoreCase("createTime"))
	        	object.setCreateTime(new java.util.Date(Long.parseLong(value)));
	        else if (key.equalsIgnoreCase("updateTime"))
	        	object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
	        else if (key.equalsIgnoreCase("attributeId"))
	        	object.setAttributeId(new Long(value));
	        else if (key.equalsIgnoreCase("globalId"))
	        	object.setGlobalId(value);
	        else if (key.equalsIgnoreCase("elementId"))
	        	object.setElementId(new Long(value));
	        else if (key.equalsIgnoreCase("_elementId_globalId"))
	        	object.set_elementId_globalId(value);
	        else if (key.equalsIgnoreCase("attributeName"))
	        	object.setAttributeName(value);
	        else if (key.equalsIgnoreCase("attributeValue"))
	        	object.setAttributeValue(value);
	        else if (key.equalsIgnoreCase("propertyName"))
	        	object.setPropertyName(value);
	        else if (key.equalsIgnoreCase("notes"))
	        	object.setNotes(value);
	        else
				logger.error("Unknown element " + key + " for class VAlvotoEnumElementAttribute");
		}
		// Unrecognised keys have only been logged, so the returned bean may be partly filled.
		return object;
	}

    @Override
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// attributeId, elementId and the timestamps are not compared here. Only
		// updatePortableAttributes deals with the element reference.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnumElementAttribute");
		VAlvotoEnumElementAttribute obj1 = (VAlvotoEnumElementAttribute)dbObj;
		VAlvotoEnumElementAttribute obj2 = (VAlvotoEnumElementAttribute)xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");

        if (!compareObjects(obj1.getAttributeName(), obj2.getAttributeName()))
        	beanDiff.addDiff(obj1.getAttributeName(), obj2.getAttributeName(), "com.alvoto.vcrypt.xml.attributeName");

        if (!compareObjects(obj1.getAttributeValue(), obj2.getAttributeValue()))
        	beanDiff.addDiff(obj1.getAttributeValue(), obj2.getAttributeValue(), "com.alvoto.vcrypt.xml.attributeValue");

        if (!compareObjects(obj1.getPropertyName(), obj2.getPropertyName()))
        	beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");

        if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
        	beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

		// Neither bean is modified; each entry pairs the stored value with the XML value.
		return beanDiff;
    }

    @Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		// Each differing field is recorded in the diff first, and then the XML value is copied
		// onto the stored bean, which the caller persists.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoEnumElementAttribute");
		VAlvotoEnumElementAttribute obj1 = (VAlvotoEnumElementAttribute)dbObj;
		VAlvotoEnumElementAttribute obj2 = (VAlvotoEnumElementAttribute)xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        	obj1.setGlobalId(obj2.getGlobalId());
        }

	    // Resolve the element reference through its global id
	    obj1.set_elementId_globalId(obj2.get_elementId_globalId());
	    // The reference global id is copied onto the stored bean first, whatever it is. Then the
	    // global id is resolved to this system's element id, because numeric ids from another
	    // system cannot be used directly.
	    Long elementId_fromxml = getObjectIdByGlobalId(VAlvotoEnumElement.class,obj2.get_elementId_globalId());
	    if(!compareObjects(obj1.getElementId(),elementId_fromxml)) {
	    	// This diff records the old local id against the XML's numeric elementId, not the
	    	// resolved one.
	    	beanDiff.addDiff(obj1.getElementId(),obj2.getElementId(),"com.alvoto.vcrypt.xml.elementId");
	    	// The stored bean gets the resolved local id, not the numeric id carried in the XML.
	    	obj1.setElementId(elementId_fromxml);
	    }

		if (!compareObjects(obj1.getAttributeName(), obj2.getAttributeName())) {
			beanDiff.addDiff(obj1.getAttributeName(), obj2.getAttributeName(), "com.alvoto.vcrypt.xml.attributeName");
			obj1.setAttributeName(obj2.getAttributeName());
		}

		if (!compareObjects(obj1.getAttributeValue(), obj2.getAttributeValue())) {
			beanDiff.addDiff(obj1.getAttributeValue(), obj2.getAttributeValue(), "com.alvoto.vcrypt.xml.attributeValue");
			obj1.setAttributeValue(obj2.getAttributeValue());
		}

		if (!compareObjects(obj1.getPropertyName(), obj2.getPropertyName())) {
			beanDiff.addDiff(obj1.getPropertyName(), obj2.getPropertyName(), "com.alvoto.vcrypt.xml.propertyName");
			obj1.setPropertyName(obj2.getPropertyName());
		}

		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		// The diff lists only the fields that changed, each with its old and new value.
		return beanDiff;
    }

    @Override
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VAlvotoEnumElementAttribute beanObj = (VAlvotoEnumElementAttribute)obj;

		String refGlobalId = null;

		// The bean's own id is resolved first, from its globalId. It is set even if the element
		// reference below fails, so a false return can still leave attributeId changed.
		Long attributeId_fromxml = getObjectIdByGlobalId(VAlvotoEnumElementAttribute.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getAttributeId(), attributeId_fromxml))
			beanObj.setAttributeId(attributeId_fromxml);

		refGlobalId = beanObj.get_elementId_globalId();
        Long elementId_fromxml = getObjectIdByGlobalId(VAlvotoEnumElement.class, refGlobalId);
        // A global id that is present but unresolved makes the method return false and leaves
        // elementId untouched, so the owning element has to exist before this bean can be
        // resolved.
        if (refGlobalId != null && elementId_fromxml == null) {
				if (logger.isDebugEnabled())
					logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VAlvotoEnumElement" + ", referenceGlobalId=" + refGlobalId);
				return false;
		}
        // When the reference resolves, the XML's numeric elementId is replaced by the local one.
        if (!compareObjects(beanObj.getElementId(), elementId_fromxml))
			beanObj.setElementId(elementId_fromxml);

        return true;
	}

	@Override
	public boolean isHavingStatus() {
		// Attribute beans carry no status field for the import to handle.
		return false;
	}
}
