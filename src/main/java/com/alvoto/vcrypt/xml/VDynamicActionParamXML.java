/*
 * Converts VDynamicActionParam beans to and from XML and reconciles two copies of the same bean.
 * toXML writes each field as a child element and records the referenced VDynamicAction by its
 * global id next to the numeric actionId. toObject rebuilds a bean from a map of element names to
 * string values. compareForPortableAttributes and updatePortableAttributes record field
 * differences in a BeanDiff, and the update variant also copies the XML values onto the dbObj
 * argument. updateAllReferenceIds swaps numeric ids for ones looked up by global id through
 * inherited helpers.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionParam;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VDynamicActionParamXML extends AlvotoBaseBeanXML {        

	static Logger logger = Logger.getLogger(VDynamicActionParamXML.class);

	/**
	 * Appends one VDynamicActionParam element under parentElement. Numbers and dates are written
	 * as strings so toObject can parse them back. It writes nothing when the action reference
	 * cannot be resolved.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		VDynamicActionParam object = (VDynamicActionParam) beanObject;

		String objectTag = "VDynamicActionParam";
		String globalId = object.getGlobalId();

		//check if object has reference id set.  If it has, but the reference object does not have global_id set,
		//its an error condition
		String actionId_ref_globalId = getGlobalIdForObject(VDynamicAction.class, object.getActionId());
		// The check only trips when actionId is set but the referenced action has no global id.
		// The early return leaves parentElement unchanged, so this bean is silently missing from
		// the output apart from the log entry.
		if ( (object.getActionId() != null) && (actionId_ref_globalId == null) ) {
			logger.error("Reference object not found for class=VDynamicActionParam, attribute=actionId, object="+object, new Throwable().fillInStackTrace());
			return;
		}			

		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id is written twice, once as this attribute and once as the globalId child
		// below. toObject reads only the child elements it is handed.
		objectElement.setAttribute("global_id", globalId);
		XMLUtil.attachChildNode(doc, objectElement, "paramId", object.getParamId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "actionId", object.getActionId());
		// The same lookup as above is repeated, so this element carries the action's global id
		// that updateAllReferenceIds and updatePortableAttributes later resolve back into a local
		// actionId.
		XMLUtil.attachChildNode(doc, objectElement, "_actionId_globalId", getGlobalIdForObject(VDynamicAction.class, object.getActionId()));
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", ""+object.getVersionNumber());
		XMLUtil.attachChildNode(doc, objectElement, "paramName", object.getParamName());
		XMLUtil.attachChildNode(doc, objectElement, "paramNameRBKey", object.getParamNameRBKey());
		// Dates are stored as epoch milliseconds, so a createTime one second after the epoch is
		// written as "1000". A null date becomes an empty string, which toObject skips, so null
		// round-trips as null.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()) );
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()) );
		XMLUtil.attachChildNode(doc, objectElement, "status",  ""+object.getStatus());
		XMLUtil.attachChildNode(doc, objectElement, "promptLabel", object.getPromptLabel());
		XMLUtil.attachChildNode(doc, objectElement, "promptLabelRBKey", object.getPromptLabelRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "valueType", ""+object.getValueType());
		XMLUtil.attachChildNode(doc, objectElement, "valueSubType", object.getValueSubType());
		XMLUtil.attachChildNode(doc, objectElement, "validations", object.getValidations());
		XMLUtil.attachChildNode(doc, objectElement, "defaultValue", object.getDefaultValue());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

	}

	/**
	 * Builds a new bean from paramNVList, where each key is an element name and each value is its
	 * text. Keys missing from the map leave the bean's defaults in place.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VDynamicActionParam object = new VDynamicActionParam();	

		String key, value;
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext()) {
			key = (String) iter.next();
			value = (String)paramNVList.get(key);
			// Blank or whitespace-only values are skipped rather than parsed. This keeps the empty
			// strings toXML writes for null dates from reaching Long.parseLong.
			if ((value == null) || (value.trim().length() == 0)) {
				continue;// Optional fields
			}
			// Trimming before parsing lets a value such as " 42 " parse as 42. A value that is
			// still not numeric throws NumberFormatException out of the method.
			value = value.trim();			

			
			// Keys are matched without regard to case, so "PARAMID" and "paramId" both set the
			// same field.
			if (key.equalsIgnoreCase("paramId")) {
				object.setParamId(new Long(value));
				
			} else if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
				
			} else if (key.equalsIgnoreCase("actionId")) {
				object.setActionId(new Long(value));
				
			} else if (key.equalsIgnoreCase("_actionId_globalId")) {
				object.set_actionId_globalId(value);
				
			} else if (key.equalsIgnoreCase("versionNumber")) {
				object.setVersionNumber(Integer.parseInt(value));
				
			} else if (key.equalsIgnoreCase("paramName")) {
				object.setParamName(value);
				
			} else if (key.equalsIgnoreCase("paramNameRBKey")) {
				object.setParamNameRBKey(value);
				
			} else if (key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
				
			} else if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
				
			} else if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
				
			} else if (key.equalsIgnoreCase("promptLabel")) {
				object.setPromptLabel(value);
				
			} else if (key.equalsIgnoreCase("promptLabelRBKey")) {
				object.setPromptLabelRBKey(value);
				
			} else if (key.equalsIgnoreCase("description")) {
				object.setDescription(value);
				
			} else if (key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
				
			} else if (key.equalsIgnoreCase("valueType")) {
				object.setValueType(Integer.parseInt(value));
				
			} else if (key.equalsIgnoreCase("valueSubType")) {
				object.setValueSubType(value);
				
			} else if (key.equalsIgnoreCase("validations")) {
				object.setValidations(value);
				
			} else if (key.equalsIgnoreCase("defaultValue")) {
				object.setDefaultValue(value);
				
			} else if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
				
			} else {
				// An unrecognised key is logged and skipped, and the loop goes on with the
				// remaining keys.
				logger.error("Unknown element " + key +" for class VDynamicActionParam");
			}
		}

		return object;
	}

	/**
	 * Compares the two beans field by field without changing either one. paramId, actionId,
	 * createTime and updateTime are not compared. Each mismatch is added with a dotted label
	 * naming the field.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicActionParam");

		VDynamicActionParam obj1 = (VDynamicActionParam) dbObj;
		VDynamicActionParam obj2 = (VDynamicActionParam) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		// The int fields versionNumber, status and valueType are compared with != and recorded as
		// decimal strings.
		if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
		}
		if (!compareObjects(obj1.getParamName(), obj2.getParamName())) {
			beanDiff.addDiff(obj1.getParamName(), obj2.getParamName(), "com.alvoto.vcrypt.xml.paramName");
		}
		if (!compareObjects(obj1.getParamNameRBKey(), obj2.getParamNameRBKey())) {
			beanDiff.addDiff(obj1.getParamNameRBKey(), obj2.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey");
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		if (!compareObjects(obj1.getPromptLabel(), obj2.getPromptLabel())) {
			beanDiff.addDiff(obj1.getPromptLabel(), obj2.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel");
		}
		if (!compareObjects(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey())) {
			beanDiff.addDiff(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if (obj1.getValueType() != obj2.getValueType()) {
			beanDiff.addDiff(""+obj1.getValueType(), ""+obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType");
		}
		if (!compareObjects(obj1.getValueSubType(), obj2.getValueSubType())) {
			beanDiff.addDiff(obj1.getValueSubType(), obj2.getValueSubType(), "com.alvoto.vcrypt.xml.valueSubType");
		}
		if (!compareObjects(obj1.getValidations(), obj2.getValidations())) {
			beanDiff.addDiff(obj1.getValidations(), obj2.getValidations(), "com.alvoto.vcrypt.xml.validations");
		}
		if (!compareObjects(obj1.getDefaultValue(), obj2.getDefaultValue())) {
			beanDiff.addDiff(obj1.getDefaultValue(), obj2.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}

		return beanDiff;
	}

	/**
	 * Runs the same field checks as compareForPortableAttributes, but also copies each differing
	 * XML value onto obj1. The returned BeanDiff therefore lists exactly the fields that were
	 * overwritten.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VDynamicActionParam");

		VDynamicActionParam obj1 = (VDynamicActionParam) dbObj;
		VDynamicActionParam obj2 = (VDynamicActionParam) xmlObj;

		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		// The action's global id is copied across unconditionally, before the numeric id is
		// resolved from it.
		obj1.set_actionId_globalId(obj2.get_actionId_globalId());
   		// The local actionId is taken from a lookup of the XML's action global id, not from obj2's
   		// numeric actionId.
   		Long actionId_fromxml = getObjectIdByGlobalId(VDynamicAction.class, obj2.get_actionId_globalId());
		if (!compareObjects(obj1.getActionId(), actionId_fromxml)) {
			// The second value recorded is the raw actionId read from XML, not the resolved one.
			beanDiff.addDiff(obj1.getActionId(), obj2.getActionId(), "com.alvoto.vcrypt.xml.actionId");
			// obj1 takes the resolved id, so after this call its actionId matches the action whose
			// global id came from the XML.
			obj1.setActionId(actionId_fromxml);
		}
		if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
			beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
			obj1.setVersionNumber(obj2.getVersionNumber());
		}
		if (!compareObjects(obj1.getParamName(), obj2.getParamName())) {
			beanDiff.addDiff(obj1.getParamName(), obj2.getParamName(), "com.alvoto.vcrypt.xml.paramName");
			obj1.setParamName(obj2.getParamName());
		}
		if (!compareObjects(obj1.getParamNameRBKey(), obj2.getParamNameRBKey())) {
			beanDiff.addDiff(obj1.getParamNameRBKey(), obj2.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey");
			obj1.setParamNameRBKey(obj2.getParamNameRBKey());
		}
		if (obj1.getStatus() != obj2.getStatus()) {
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (!compareObjects(obj1.getPromptLabel(), obj2.getPromptLabel())) {
			beanDiff.addDiff(obj1.getPromptLabel(), obj2.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel");
			obj1.setPromptLabel(obj2.getPromptLabel());
		}
		if (!compareObjects(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey())) {
			beanDiff.addDiff(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey");
			obj1.setPromptLabelRBKey(obj2.getPromptLabelRBKey());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if (obj1.getValueType() != obj2.getValueType()) {
			beanDiff.addDiff(""+obj1.getValueType(), ""+obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType");
			obj1.setValueType(obj2.getValueType());
		}
		if (!compareObjects(obj1.getValueSubType(), obj2.getValueSubType())) {
			beanDiff.addDiff(obj1.getValueSubType(), obj2.getValueSubType(), "com.alvoto.vcrypt.xml.valueSubType");
			obj1.setValueSubType(obj2.getValueSubType());
		}
		if (!compareObjects(obj1.getValidations(), obj2.getValidations())) {
			beanDiff.addDiff(obj1.getValidations(), obj2.getValidations(), "com.alvoto.vcrypt.xml.validations");
			obj1.setValidations(obj2.getValidations());
		}
		if (!compareObjects(obj1.getDefaultValue(), obj2.getDefaultValue())) {
			beanDiff.addDiff(obj1.getDefaultValue(), obj2.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue");
			obj1.setDefaultValue(obj2.getDefaultValue());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		return beanDiff;
	}

	/**
	 * Replaces the numeric ids of a bean built by toObject with ids found through its global ids.
	 * It returns false only when an action global id is present but cannot be resolved.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VDynamicActionParam beanObj = (VDynamicActionParam) obj;

		String refGlobalId = null;

		// The bean's own paramId is replaced by the id looked up from its globalId, and whatever
		// that lookup returns is stored.
		Long paramId_fromxml = getObjectIdByGlobalId(VDynamicActionParam.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getParamId(), paramId_fromxml)) {
			beanObj.setParamId(paramId_fromxml);
		}

		refGlobalId = beanObj.get_actionId_globalId();
		Long actionId_fromxml = getObjectIdByGlobalId(VDynamicAction.class, refGlobalId);
		// Only a non-null global id that fails to resolve counts as a missing reference. A bean
		// without an action global id goes on to the update below.
		if ((refGlobalId != null) && (actionId_fromxml == null)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Reference object not found. src="+obj+", referenceClass=VDynamicAction, referenceGlobalId="+refGlobalId);
			}
			// By this point paramId may already have been changed, while actionId is still left as
			// it was.
			return false;
		}
		if (!compareObjects(beanObj.getActionId(), actionId_fromxml)) {
			beanObj.setActionId(actionId_fromxml);
		}

		// Both ids have now been replaced by their looked-up values.
		return true;
	}

	/**
	 * Returns paramName as the bean's name.
	 */
	public Object getName(Object obj) throws Exception {
		VDynamicActionParam beanObj = (VDynamicActionParam) obj;
		return beanObj.getParamName();
	}

	/**
	 * Returns paramNameRBKey, the counterpart key to the name that getName returns.
	 */
	public Object getNameRBKey(Object obj) throws Exception {
		VDynamicActionParam beanObj = (VDynamicActionParam) obj;
		return beanObj.getParamNameRBKey();
	}
}
