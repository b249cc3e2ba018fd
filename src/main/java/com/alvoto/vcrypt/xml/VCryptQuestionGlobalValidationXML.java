/*
 * Converts question-to-validation beans to and from XML and reconciles an imported bean with the
 * stored one. toXML writes the bean's fields plus the global id of its referenced validation.
 * toObject turns the parsed name/value pairs back into a bean. updateAllReferenceIds then swaps in
 * local ids found by global id, and compareForPortableAttributes and updatePortableAttributes
 * report, or apply, the differences against the stored bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VCryptQuestionGlobalValidationXML extends AlvotoBaseBeanXML {
	static Logger logger = Logger.getLogger (VCryptQuestionGlobalValidationXML.class);

	@Override
	public void toXML (Document doc, Element parentElement, Object beanObject) throws Exception {
		VCryptQuestionGlobalValidation object = (VCryptQuestionGlobalValidation)beanObject;	
		String objectTag = "VCryptQuestionGlobalValidation";
		String globalId = object.getGlobalId();
		
		// A validation reference that is set but has no global id cannot be rebuilt from the XML,
		// so the whole bean is skipped: the error is logged with a stack trace and nothing is
		// attached to the parent element.
		String validationId_ref_globalId = getGlobalIdForObject(VCryptValidation.class, object.getValidationId());
		if (object.getValidationId() != null && validationId_ref_globalId == null) {
			logger.error("Reference object not found for class=VCryptQuestionGlobalValidation, attribute=validationId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		
		Element objectElement = XMLUtil.attachChildNode (doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);
		XMLUtil.attachChildNode (doc, objectElement, "mapId", object.getMapId());
		XMLUtil.attachChildNode (doc, objectElement, "globalId", object.getGlobalId());
		// Primitive fields become text by string concatenation, so a version number of 3 is
		// written as "3".
		XMLUtil.attachChildNode (doc, objectElement, "versionNumber", "" + object.getVersionNumber());
		XMLUtil.attachChildNode (doc, objectElement, "validationId", object.getValidationId());
		// Written next to the raw validationId because on import both updatePortableAttributes and
		// updateAllReferenceIds resolve the reference through this global id, not through the raw
		// id.
		XMLUtil.attachChildNode (doc, objectElement, "_validationId_globalId", getGlobalIdForObject(VCryptValidation.class, object.getValidationId()));
		XMLUtil.attachChildNode (doc, objectElement, "status", "" + object.getStatus());
		
		// Timestamps are written as milliseconds since the epoch, or as an empty element when
		// unset; toObject reverses this, so "1000" becomes a Date one second after the epoch.
		XMLUtil.attachChildNode (doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
		XMLUtil.attachChildNode (doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
	}
	
	@Override
	public Object toObject (Map xmlAttrNVList, Map paramNVList) throws Exception {
		VCryptQuestionGlobalValidation object = new VCryptQuestionGlobalValidation();
		
		Iterator iter = paramNVList.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			
			if (value == null || value.trim().length() == 0)
				continue;
			
			value = value.trim();
			
			if (key.equalsIgnoreCase("mapId")) {
				object.setMapId(new Long(value));
			} else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
			} else if (key.equalsIgnoreCase("versionNumber")) {
				object.setVersionNumber(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("validationId")) {
				object.setValidationId(new Long(value));
			} else if (key.equalsIgnoreCase("_validationId_globalId")) {
				object.set_validationId_globalId(value);
			} else if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
			} else {
				// Unknown key in the DTD
				logger.error("Unknown element " + key +	" for class VCryptQuestionGlobalValidation");
			}
		}
		
		return object;
	}
	
	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionGlobalValidation");
		
		VCryptQuestionGlobalValidation obj1 = (VCryptQuestionGlobalValidation) dbObj;
		VCryptQuestionGlobalValidation obj2 = (VCryptQuestionGlobalValidation) xmlObj;
		
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		
		if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
		}
		
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		
		return beanDiff;
	}
	
	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionGlobalValidation");
		
		VCryptQuestionGlobalValidation obj1 = (VCryptQuestionGlobalValidation) dbObj;
		VCryptQuestionGlobalValidation obj2 = (VCryptQuestionGlobalValidation) xmlObj;
		
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		
		if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}
		
		// Compare the reference id with the one looked up by the global id from xml
		// Assign to the parent object only when there is a mismatch in them
		obj1.set_validationId_globalId(obj2.get_validationId_globalId());
		// The stored validationId is replaced by the id looked up from the XML global id, not by
		// the XML bean's own validationId.
		Long validationId_fromxml = getObjectIdByGlobalId(VCryptValidation.class, obj2.get_validationId_globalId());
		if (!compareObjects(obj1.getValidationId(), validationId_fromxml)) {
			beanDiff.addDiff(obj1.getValidationId(), obj2.getValidationId(), "com.alvoto.vcrypt.xml.validationId");
			obj1.setValidationId(validationId_fromxml);
		}
		
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		
		return beanDiff;
	}
	
	@Override
	public boolean updateAllReferenceIds (Object obj) throws Exception {
		VCryptQuestionGlobalValidation beanObj = (VCryptQuestionGlobalValidation) obj;
		
		String refGlobalId = null;
	
		Long mapId_fromxml = getObjectIdByGlobalId(VCryptQuestionGlobalValidation.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getMapId(), mapId_fromxml))
			beanObj.setMapId(mapId_fromxml);
	
		refGlobalId = beanObj.get_validationId_globalId();
		Long validationId_fromxml = getObjectIdByGlobalId(VCryptValidation.class, refGlobalId);
		if (refGlobalId != null && validationId_fromxml == null) {
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VCryptValidation" + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getValidationId(), validationId_fromxml))
			beanObj.setValidationId(validationId_fromxml);
	
		return true;
	}
}
