/*
 * Converts question-validation map beans, each linking a user question to a validation, to and
 * from XML and reconciles an imported bean with the stored one. toXML writes the fields plus the
 * global ids of both referenced objects. toObject rebuilds a bean from parsed name/value pairs.
 * updateAllReferenceIds turns those global ids back into local ids. The compare and update methods
 * report, or apply, differences between the stored bean and the XML bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VCryptQuestionValidationMapXML extends AlvotoBaseBeanXML {
	static Logger logger = Logger.getLogger (VCryptQuestionValidationMapXML.class);

	@Override
	public void toXML (Document doc, Element parentElement, Object beanObject) throws Exception {
		VCryptQuestionValidationMap object = (VCryptQuestionValidationMap)beanObject;	
		String objectTag = "VCryptQuestionValidationMap";
		String globalId = object.getGlobalId();
		
		// The question reference is checked before the validation reference. If either is set but
		// has no global id, the error names that attribute, the method returns, and the bean is
		// left out of the document.
		String questionId_ref_globalId = getGlobalIdForObject(VCryptUserQuestion.class, object.getQuestionId());
		if (object.getQuestionId() != null && questionId_ref_globalId == null) {
			logger.error("Reference object not found for class=VCryptQuestionValidationMap, attribute=questionId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		String validationId_ref_globalId = getGlobalIdForObject(VCryptValidation.class, object.getValidationId());
		if (object.getValidationId() != null && validationId_ref_globalId == null) {
			logger.error("Reference object not found for class=VCryptQuestionValidationMap, attribute=validationId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		
		Element objectElement = XMLUtil.attachChildNode (doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);
		// mapId and the reference ids are passed to XMLUtil as objects rather than concatenated
		// into strings as versionNumber is.
		XMLUtil.attachChildNode (doc, objectElement, "mapId", object.getMapId());
		XMLUtil.attachChildNode (doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode (doc, objectElement, "versionNumber", "" + object.getVersionNumber());
		XMLUtil.attachChildNode (doc, objectElement, "questionId", object.getQuestionId());
		// Each reference carries its global id next to its raw local id, because on import the
		// reference is resolved through the global id.
		XMLUtil.attachChildNode (doc, objectElement, "_questionId_globalId", getGlobalIdForObject(VCryptUserQuestion.class, object.getQuestionId()));
		XMLUtil.attachChildNode (doc, objectElement, "validationId", object.getValidationId());
		XMLUtil.attachChildNode (doc, objectElement, "_validationId_globalId", getGlobalIdForObject(VCryptValidation.class, object.getValidationId()));
		
		// Timestamps are written as epoch milliseconds, or as an empty element when unset; for
		// example, a createTime 2500 ms after the epoch is written as "2500".
		XMLUtil.attachChildNode (doc, objectElement, "createTime", object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
		XMLUtil.attachChildNode (doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());
	}
	
	@Override
	public Object toObject (Map xmlAttrNVList, Map paramNVList) throws Exception {
		VCryptQuestionValidationMap object = new VCryptQuestionValidationMap();
		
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
			} else if (key.equalsIgnoreCase("questionId")) {
				object.setQuestionId(new Long(value));
			} else if (key.equalsIgnoreCase("_questionId_globalId")) {
				object.set_questionId_globalId(value);
			} else if (key.equalsIgnoreCase("validationId")) {
				object.setValidationId(new Long(value));
			} else if (key.equalsIgnoreCase("_validationId_globalId")) {
				object.set_validationId_globalId(value);
			} else if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
			} else {
				// Unknown key in the DTD
				logger.error("Unknown element " + key +	" for class VCryptQuestionValidationMap");
			}
		}
		
		return object;
	}
	
	@Override
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionValidationMap");
		
		VCryptQuestionValidationMap obj1 = (VCryptQuestionValidationMap) dbObj;
		VCryptQuestionValidationMap obj2 = (VCryptQuestionValidationMap) xmlObj;
		
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		
		if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
		}
		
		
		return beanDiff;
	}
	
	@Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptQuestionValidationMap");
		
		VCryptQuestionValidationMap obj1 = (VCryptQuestionValidationMap) dbObj;
		VCryptQuestionValidationMap obj2 = (VCryptQuestionValidationMap) xmlObj;
		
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
		obj1.set_questionId_globalId(obj2.get_questionId_globalId());
		// The stored questionId is replaced by the id looked up from the XML global id, not by the
		// XML bean's own questionId.
		Long questionId_fromxml = getObjectIdByGlobalId(VCryptUserQuestion.class, obj2.get_questionId_globalId());
		if (!compareObjects(obj1.getQuestionId(), questionId_fromxml)) {
			beanDiff.addDiff(obj1.getQuestionId(), obj2.getQuestionId(), "com.alvoto.vcrypt.xml.questionId");
			obj1.setQuestionId(questionId_fromxml);
		}
		
		// Compare the reference id with the one looked up by the global id from xml
		// Assign to the parent object only when there is a mismatch in them
		obj1.set_validationId_globalId(obj2.get_validationId_globalId());
		// Handled like the question reference, but the lookup is made against the validation
		// beans.
		Long validationId_fromxml = getObjectIdByGlobalId(VCryptValidation.class, obj2.get_validationId_globalId());
		if (!compareObjects(obj1.getValidationId(), validationId_fromxml)) {
			beanDiff.addDiff(obj1.getValidationId(), obj2.getValidationId(), "com.alvoto.vcrypt.xml.validationId");
			obj1.setValidationId(validationId_fromxml);
		}
		
		return beanDiff;
	}
	
	@Override
	public boolean updateAllReferenceIds (Object obj) throws Exception {
		VCryptQuestionValidationMap beanObj = (VCryptQuestionValidationMap) obj;
		
		String refGlobalId = null;
	
		Long mapId_fromxml = getObjectIdByGlobalId(VCryptQuestionValidationMap.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getMapId(), mapId_fromxml))
			beanObj.setMapId(mapId_fromxml);
	
		refGlobalId = beanObj.get_questionId_globalId();
		Long questionId_fromxml = getObjectIdByGlobalId(VCryptUserQuestion.class, refGlobalId);
		if (refGlobalId != null && questionId_fromxml == null) {
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VCryptUserQuestion" + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getQuestionId(), questionId_fromxml))
			beanObj.setQuestionId(questionId_fromxml);
	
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
	
	@Override
	public boolean isHavingStatus () {
		return false;
	}
}
