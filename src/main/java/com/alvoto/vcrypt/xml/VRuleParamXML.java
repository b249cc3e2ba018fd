/*
 * Converts VRuleParam beans to XML elements and back, and reconciles a bean read from XML with
 * another VRuleParam passed in as dbObj. toXML writes one element per bean: numeric ids, the
 * global ids of the referenced VRule, VRuleCondition and VRuleVersion, and every attribute as a
 * string. toObject rebuilds a bean from element name/value pairs. updateAllReferenceIds then turns
 * the stored global ids back into local numeric ids, and compareForPortableAttributes and
 * updatePortableAttributes report differing fields, the second also copying them onto dbObj. All
 * id/global-id lookups go through getGlobalIdForObject and getObjectIdByGlobalId, inherited from
 * AlvotoBaseBeanXML.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Supplies the VRuleParam field list for each conversion step; every method casts its Object
 * argument to VRuleParam and throws ClassCastException for any other type.
 */
public class VRuleParamXML extends AlvotoBaseBeanXML {
	/**
	 * Shared by all instances; toXML and toObject log errors here, and updateAllReferenceIds logs
	 * debug messages only when debug is enabled.
	 */
	static Logger logger = Logger.getLogger(VRuleParamXML.class);
	
	/**
	 * No instance state exists, so a single instance can be reused for any number of beans.
	 */
	public VRuleParamXML() {}
	
	
	/**
	 * All three references are resolved before anything is attached, so a bean with an
	 * unresolvable reference produces no element at all rather than a partial one. A null foreign
	 * key passes its check whatever the lookup returns. The method reports such a skip only
	 * through the log and returns normally, so callers cannot tell a skipped bean from a written
	 * one.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		VRuleParam object = (VRuleParam) beanObject;
		
		String objectTag = "VRuleParam";
		String globalId = object.getGlobalId();
		
		// For example, a ruleId of 7 with no VRule global id for 7 makes the check below log and
		// return, and nothing is written for this bean.
		String ruleId_ref_globalId = getGlobalIdForObject(VRule.class, object.getRuleId());
		
		if(object.getRuleId() != null && ruleId_ref_globalId == null) {
			// The Throwable is never thrown; fillInStackTrace only attaches the current call stack
			// to the log entry.
			logger.error("Reference object not found for class=VRuleParam, attribute=ruleId"+", object="+object, (new Throwable()).fillInStackTrace());
			return;
		}
		
		// Same rule as for ruleId: a non-null conditionId must map to a VRuleCondition global id
		// or the bean is skipped.
		String conditionId_ref_globalId = getGlobalIdForObject(VRuleCondition.class, object.getConditionId());
		
		if(object.getConditionId() != null && conditionId_ref_globalId == null) {
			logger.error("Reference object not found for class=VRuleParam, attribute=conditionId"+", object="+object, (new Throwable()).fillInStackTrace());
			return;
		}
		
		String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
		
		// versionId is the last reference checked; passing this check means every non-null
		// reference has a global id.
		if(object.getVersionId() != null && versionId_ref_globalId == null) {
			logger.error("Reference object not found for class=VRuleParam, attribute=versionId"+", object="+object, (new Throwable()).fillInStackTrace());
			return;
		}
		
	
		// Children follow in a fixed order. Each foreign key is written twice, as its local number
		// and as its referenced global id. Dates are written as epoch milliseconds, or as an empty
		// string when null, and ints are written through string concatenation. toObject parses
		// these same text forms back.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global_id attribute repeats the globalId child element; toObject reads only the
		// child element.
		objectElement.setAttribute("global_id", globalId);

		
		//master element: paramId
		XMLUtil.attachChildNode(doc, objectElement, "paramId", object.getParamId());
		
		//master element: globalId
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		
		//foreign key id
		XMLUtil.attachChildNode(doc, objectElement, "ruleId", object.getRuleId());
		//foreign key global id
		XMLUtil.attachChildNode(doc, objectElement, "_ruleId_globalId", getGlobalIdForObject(VRule.class, object.getRuleId()));
		
		//foreign key id
		XMLUtil.attachChildNode(doc, objectElement, "conditionId", object.getConditionId());
		//foreign key global id
		XMLUtil.attachChildNode(doc, objectElement, "_conditionId_globalId", getGlobalIdForObject(VRuleCondition.class, object.getConditionId()));
		
		//foreign key id
		XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
		//foreign key global id
		XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
		
		//object attribute: paramName
		XMLUtil.attachChildNode(doc, objectElement, "paramName", object.getParamName());
		
		//object attribute: paramNameRBKey
		XMLUtil.attachChildNode(doc, objectElement, "paramNameRBKey", object.getParamNameRBKey());
		
		//object attribute: createTime
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime() == null ? "" : (""+object.getCreateTime().getTime()));
		
		//object attribute: updateTime
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime() == null ? "" : (""+object.getUpdateTime().getTime()));
		
		//object attribute: paramStatus
		XMLUtil.attachChildNode(doc, objectElement, "paramStatus", ""+object.getParamStatus());
		
		//object attribute: promptLabel
		XMLUtil.attachChildNode(doc, objectElement, "promptLabel", object.getPromptLabel());
		
		//object attribute: promptLabelRBKey
		XMLUtil.attachChildNode(doc, objectElement, "promptLabelRBKey", object.getPromptLabelRBKey());
		
		//object attribute: description
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		
		//object attribute: descriptionRBKey
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		
		//object attribute: orderNumber
		XMLUtil.attachChildNode(doc, objectElement, "orderNumber", ""+object.getOrderNumber());
		
		//object attribute: compareOperator
		XMLUtil.attachChildNode(doc, objectElement, "compareOperator", ""+object.getCompareOperator());
		
		//object attribute: javaClass
		XMLUtil.attachChildNode(doc, objectElement, "javaClass", object.getJavaClass());
		
		//object attribute: valueType
		XMLUtil.attachChildNode(doc, objectElement, "valueType", ""+object.getValueType());
		
		//object attribute: valueSubType
		XMLUtil.attachChildNode(doc, objectElement, "valueSubType", object.getValueSubType());
		
		//object attribute: validations
		XMLUtil.attachChildNode(doc, objectElement, "validations", object.getValidations());
		
		//object attribute: defaultValue
		XMLUtil.attachChildNode(doc, objectElement, "defaultValue", object.getDefaultValue());
		
		//object attribute: notes
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
		
		// Reached only after the element and all its children are attached; the three early
		// returns above are the only other exits.
		return;
	}
	
	
	/**
	 * Only paramNVList is read; xmlAttrNVList is ignored, so globalId comes from the globalId
	 * child and not from the global_id attribute. Numeric values go through new Long,
	 * Long.parseLong or Integer.parseInt, so a malformed number throws NumberFormatException out
	 * of this method and no bean is returned. Foreign keys keep the numbers found in the XML, and
	 * their global ids are kept in the _..._globalId fields for later resolution.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VRuleParam object = new VRuleParam();
		String key;
		String value;
		
		// Keys are handled in the map's iteration order. Each key sets a distinct field, so the
		// order matters only when two keys differ just in case, such as "notes" and "NOTES": both
		// hit the same branch and the later one wins.
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()) {
			key = (String) iter.next();
			// Every value must be a String; any other type throws ClassCastException here.
			value = (String) paramNVList.get(key);
			// Blank values are skipped and the field keeps the bean's default. An empty
			// createTime, which toXML writes for a null date, therefore reads back as an unset
			// date rather than failing in Long.parseLong.
			if(value == null || value.trim().length() == 0) continue;
			// Trimming applies to text fields too, so a notes value of "  abc " is stored as
			// "abc", and " 42 " parses as 42.
			value = value.trim();

			// Names match case-insensitively, and the first matching branch wins, so each key sets
			// at most one field.
			if(key.equalsIgnoreCase("paramId")) {
				// master attribute
				object.setParamId(new Long(value));
				
			}else if(key.equalsIgnoreCase("globalId")) {
				// master attribute
				object.setGlobalId(value);
				
			}else if(key.equalsIgnoreCase("ruleId")) {
				// foreign key id
				object.setRuleId(new Long(value));
				
			}else if(key.equalsIgnoreCase("_ruleId_globalId")) {
				// foreign key global id
				object.set_ruleId_globalId(value);
				
			}else if(key.equalsIgnoreCase("conditionId")) {
				// foreign key id
				object.setConditionId(new Long(value));
				
			}else if(key.equalsIgnoreCase("_conditionId_globalId")) {
				// foreign key global id
				object.set_conditionId_globalId(value);
				
			}else if(key.equalsIgnoreCase("versionId")) {
				// foreign key id
				object.setVersionId(new Long(value));
				
			}else if(key.equalsIgnoreCase("_versionId_globalId")) {
				// foreign key global id
				object.set_versionId_globalId(value);
				
			}else if(key.equalsIgnoreCase("paramName")) {
				// object attribute
				object.setParamName(value);
				
			}else if(key.equalsIgnoreCase("paramNameRBKey")) {
				// object attribute
				object.setParamNameRBKey(value);
				
			}else if(key.equalsIgnoreCase("createTime")) {
				// object attribute
				object.setCreateTime(new Date(Long.parseLong(value)));
				
			}else if(key.equalsIgnoreCase("updateTime")) {
				// object attribute
				object.setUpdateTime(new Date(Long.parseLong(value)));
				
			}else if(key.equalsIgnoreCase("paramStatus")) {
				// object attribute
				object.setParamStatus(Integer.parseInt(value));
				
			}else if(key.equalsIgnoreCase("promptLabel")) {
				// object attribute
				object.setPromptLabel(value);
				
			}else if(key.equalsIgnoreCase("promptLabelRBKey")) {
				// object attribute
				object.setPromptLabelRBKey(value);
				
			}else if(key.equalsIgnoreCase("description")) {
				// object attribute
				object.setDescription(value);
				
			}else if(key.equalsIgnoreCase("descriptionRBKey")) {
				// object attribute
				object.setDescriptionRBKey(value);
				
			}else if(key.equalsIgnoreCase("orderNumber")) {
				// object attribute
				object.setOrderNumber(Integer.parseInt(value));
				
			}else if(key.equalsIgnoreCase("compareOperator")) {
				// object attribute
				object.setCompareOperator(Integer.parseInt(value));
				
			}else if(key.equalsIgnoreCase("javaClass")) {
				// object attribute
				object.setJavaClass(value);
				
			}else if(key.equalsIgnoreCase("valueType")) {
				// object attribute
				object.setValueType(Integer.parseInt(value));
				
			}else if(key.equalsIgnoreCase("valueSubType")) {
				// object attribute
				object.setValueSubType(value);
				
			}else if(key.equalsIgnoreCase("validations")) {
				// object attribute
				object.setValidations(value);
				
			}else if(key.equalsIgnoreCase("defaultValue")) {
				// object attribute
				object.setDefaultValue(value);
				
			}else if(key.equalsIgnoreCase("notes")) {
				// object attribute
				object.setNotes(value);
				
			}else {
				// An unknown name is logged and skipped; parsing continues and the bean is still
				// returned.
				logger.error("Unknown element "+key+" for class VRuleParam");
			}
		}
		
		// The numeric ids in the returned bean, paramId and the three foreign keys, are the values
		// found in the XML; local ids come only from updateAllReferenceIds.
		return object;
	}
	
	
	/**
	 * Compares only the portable fields: globalId plus the descriptive and type fields. paramId,
	 * the three foreign keys and both timestamps are never compared. Object fields go through
	 * compareObjects and int fields through !=, and neither bean is changed.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// The class label and each field label passed to BeanDiff are fixed strings, so diff
		// entries name fields the same way in both compare and update.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParam");
		
		VRuleParam dbBean = (VRuleParam) dbObj;
		VRuleParam xmlBean = (VRuleParam) xmlObj;
		
		//Portable attribute: globalId
		if(!compareObjects(dbBean.getGlobalId(), xmlBean.getGlobalId())) { beanDiff.addDiff(dbBean.getGlobalId(), xmlBean.getGlobalId(), "com.alvoto.vcrypt.xml.globalId"); }
		
		//Portable attribute: paramName
		if(!compareObjects(dbBean.getParamName(), xmlBean.getParamName())) { beanDiff.addDiff(dbBean.getParamName(), xmlBean.getParamName(), "com.alvoto.vcrypt.xml.paramName"); }
		
		//Portable attribute: paramNameRBKey
		if(!compareObjects(dbBean.getParamNameRBKey(), xmlBean.getParamNameRBKey())) { beanDiff.addDiff(dbBean.getParamNameRBKey(), xmlBean.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey"); }
		
		//Portable attribute: paramStatus
		if(dbBean.getParamStatus() != xmlBean.getParamStatus()) { beanDiff.addDiff(""+dbBean.getParamStatus(), ""+xmlBean.getParamStatus(), "com.alvoto.vcrypt.xml.paramStatus"); }
		
		//Portable attribute: promptLabel
		if(!compareObjects(dbBean.getPromptLabel(), xmlBean.getPromptLabel())) { beanDiff.addDiff(dbBean.getPromptLabel(), xmlBean.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel"); }
		
		//Portable attribute: promptLabelRBKey
		if(!compareObjects(dbBean.getPromptLabelRBKey(), xmlBean.getPromptLabelRBKey())) { beanDiff.addDiff(dbBean.getPromptLabelRBKey(), xmlBean.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey"); }
		
		//Portable attribute: description
		if(!compareObjects(dbBean.getDescription(), xmlBean.getDescription())) { beanDiff.addDiff(dbBean.getDescription(), xmlBean.getDescription(), "com.alvoto.vcrypt.xml.description"); }
		
		//Portable attribute: descriptionRBKey
		if(!compareObjects(dbBean.getDescriptionRBKey(), xmlBean.getDescriptionRBKey())) { beanDiff.addDiff(dbBean.getDescriptionRBKey(), xmlBean.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey"); }
		
		//Portable attribute: orderNumber
		if(dbBean.getOrderNumber() != xmlBean.getOrderNumber()) { beanDiff.addDiff(""+dbBean.getOrderNumber(), ""+xmlBean.getOrderNumber(), "com.alvoto.vcrypt.xml.orderNumber"); }
		
		//Portable attribute: compareOperator
		if(dbBean.getCompareOperator() != xmlBean.getCompareOperator()) { beanDiff.addDiff(""+dbBean.getCompareOperator(), ""+xmlBean.getCompareOperator(), "com.alvoto.vcrypt.xml.compareOperator"); }
		
		//Portable attribute: javaClass
		if(!compareObjects(dbBean.getJavaClass(), xmlBean.getJavaClass())) { beanDiff.addDiff(dbBean.getJavaClass(), xmlBean.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass"); }
		
		//Portable attribute: valueType
		if(dbBean.getValueType() != xmlBean.getValueType()) { beanDiff.addDiff(""+dbBean.getValueType(), ""+xmlBean.getValueType(), "com.alvoto.vcrypt.xml.valueType"); }
		
		//Portable attribute: valueSubType
		if(!compareObjects(dbBean.getValueSubType(), xmlBean.getValueSubType())) { beanDiff.addDiff(dbBean.getValueSubType(), xmlBean.getValueSubType(), "com.alvoto.vcrypt.xml.valueSubType"); }
		
		//Portable attribute: validations
		if(!compareObjects(dbBean.getValidations(), xmlBean.getValidations())) { beanDiff.addDiff(dbBean.getValidations(), xmlBean.getValidations(), "com.alvoto.vcrypt.xml.validations"); }
		
		//Portable attribute: defaultValue
		if(!compareObjects(dbBean.getDefaultValue(), xmlBean.getDefaultValue())) { beanDiff.addDiff(dbBean.getDefaultValue(), xmlBean.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue"); }
		
		//Portable attribute: notes
		if(!compareObjects(dbBean.getNotes(), xmlBean.getNotes())) { beanDiff.addDiff(dbBean.getNotes(), xmlBean.getNotes(), "com.alvoto.vcrypt.xml.notes"); }
		
		
		// An empty diff means every portable field matched.
		return beanDiff;
	}
	
	/**
	 * Records the same field differences as compareForPortableAttributes and also copies each
	 * differing xmlBean value onto dbBean. It additionally reconciles the three references through
	 * their global ids, which the compare method skips. dbBean is changed in place, and the
	 * returned BeanDiff lists what was changed.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParam");
		
		VRuleParam dbBean = (VRuleParam) dbObj;
		VRuleParam xmlBean = (VRuleParam) xmlObj;
		
		//Portable attribute: globalId
		if(!compareObjects(dbBean.getGlobalId(), xmlBean.getGlobalId())) {
			beanDiff.addDiff(dbBean.getGlobalId(), xmlBean.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			// globalId is updated first, before the references are resolved.
			dbBean.setGlobalId(xmlBean.getGlobalId());
		}
		
		//Portable reference object: _ruleId_globalId
		
		dbBean.set_ruleId_globalId(xmlBean.get_ruleId_globalId());
		// The reference's global id is copied over unconditionally, then looked up to get this
		// side's local id for the same VRule. Whatever the lookup returns, including null, becomes
		// dbBean's ruleId when it differs.
		Long ruleId_fromxml = getObjectIdByGlobalId(VRule.class, xmlBean.get_ruleId_globalId());
		if(!compareObjects(dbBean.getRuleId(), ruleId_fromxml)) {
			// The new value shown in the diff is xmlBean's own ruleId, the number from the XML,
			// while the value stored below is ruleId_fromxml. For example, a diff reading 12 may
			// coincide with a stored 40.
			beanDiff.addDiff(dbBean.getRuleId(), xmlBean.getRuleId(), "com.alvoto.vcrypt.xml.ruleId");
			dbBean.setRuleId(ruleId_fromxml);
		}
		
		//Portable reference object: _conditionId_globalId
		
		dbBean.set_conditionId_globalId(xmlBean.get_conditionId_globalId());
		// Same steps as for ruleId, against VRuleCondition.
		Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, xmlBean.get_conditionId_globalId());
		if(!compareObjects(dbBean.getConditionId(), conditionId_fromxml)) {
			// As with ruleId, the diff shows xmlBean's conditionId while conditionId_fromxml is
			// stored.
			beanDiff.addDiff(dbBean.getConditionId(), xmlBean.getConditionId(), "com.alvoto.vcrypt.xml.conditionId");
			dbBean.setConditionId(conditionId_fromxml);
		}
		
		//Portable reference object: _versionId_globalId
		
		dbBean.set_versionId_globalId(xmlBean.get_versionId_globalId());
		// Same steps as for ruleId, against VRuleVersion.
		Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, xmlBean.get_versionId_globalId());
		if(!compareObjects(dbBean.getVersionId(), versionId_fromxml)) {
			beanDiff.addDiff(dbBean.getVersionId(), xmlBean.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
			// The resolved local id is stored, not xmlBean's versionId.
			dbBean.setVersionId(versionId_fromxml);
		}
		
		
		//Portable attribute: paramName
		if(!compareObjects(dbBean.getParamName(), xmlBean.getParamName())) {
			beanDiff.addDiff(dbBean.getParamName(), xmlBean.getParamName(), "com.alvoto.vcrypt.xml.paramName");
			dbBean.setParamName(xmlBean.getParamName());
		}
		
		//Portable attribute: paramNameRBKey
		if(!compareObjects(dbBean.getParamNameRBKey(), xmlBean.getParamNameRBKey())) {
			beanDiff.addDiff(dbBean.getParamNameRBKey(), xmlBean.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey");
			dbBean.setParamNameRBKey(xmlBean.getParamNameRBKey());
		}
		
		//Portable attribute: paramStatus
		if(dbBean.getParamStatus() != xmlBean.getParamStatus()) {
			// Int fields are recorded as strings, so a status going from 1 to 2 is recorded as "1"
			// and "2".
			beanDiff.addDiff(""+dbBean.getParamStatus(), ""+xmlBean.getParamStatus(), "com.alvoto.vcrypt.xml.paramStatus");
			dbBean.setParamStatus(xmlBean.getParamStatus());
		}
		
		//Portable attribute: promptLabel
		if(!compareObjects(dbBean.getPromptLabel(), xmlBean.getPromptLabel())) {
			beanDiff.addDiff(dbBean.getPromptLabel(), xmlBean.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel");
			dbBean.setPromptLabel(xmlBean.getPromptLabel());
		}
		
		//Portable attribute: promptLabelRBKey
		if(!compareObjects(dbBean.getPromptLabelRBKey(), xmlBean.getPromptLabelRBKey())) {
			beanDiff.addDiff(dbBean.getPromptLabelRBKey(), xmlBean.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey");
			dbBean.setPromptLabelRBKey(xmlBean.getPromptLabelRBKey());
		}
		
		//Portable attribute: description
		if(!compareObjects(dbBean.getDescription(), xmlBean.getDescription())) {
			beanDiff.addDiff(dbBean.getDescription(), xmlBean.getDescription(), "com.alvoto.vcrypt.xml.description");
			dbBean.setDescription(xmlBean.getDescription());
		}
		
		//Portable attribute: descriptionRBKey
		if(!compareObjects(dbBean.getDescriptionRBKey(), xmlBean.getDescriptionRBKey())) {
			beanDiff.addDiff(dbBean.getDescriptionRBKey(), xmlBean.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			dbBean.setDescriptionRBKey(xmlBean.getDescriptionRBKey());
		}
		
		//Portable attribute: orderNumber
		if(dbBean.getOrderNumber() != xmlBean.getOrderNumber()) {
			beanDiff.addDiff(""+dbBean.getOrderNumber(), ""+xmlBean.getOrderNumber(), "com.alvoto.vcrypt.xml.orderNumber");
			// orderNumber is compared and copied like the other ints; no reordering of sibling
			// params happens here.
			dbBean.setOrderNumber(xmlBean.getOrderNumber());
		}
		
		//Portable attribute: compareOperator
		if(dbBean.getCompareOperator() != xmlBean.getCompareOperator()) {
			beanDiff.addDiff(""+dbBean.getCompareOperator(), ""+xmlBean.getCompareOperator(), "com.alvoto.vcrypt.xml.compareOperator");
			dbBean.setCompareOperator(xmlBean.getCompareOperator());
		}
		
		//Portable attribute: javaClass
		if(!compareObjects(dbBean.getJavaClass(), xmlBean.getJavaClass())) {
			beanDiff.addDiff(dbBean.getJavaClass(), xmlBean.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass");
			dbBean.setJavaClass(xmlBean.getJavaClass());
		}
		
		//Portable attribute: valueType
		if(dbBean.getValueType() != xmlBean.getValueType()) {
			beanDiff.addDiff(""+dbBean.getValueType(), ""+xmlBean.getValueType(), "com.alvoto.vcrypt.xml.valueType");
			dbBean.setValueType(xmlBean.getValueType());
		}
		
		//Portable attribute: valueSubType
		if(!compareObjects(dbBean.getValueSubType(), xmlBean.getValueSubType())) {
			beanDiff.addDiff(dbBean.getValueSubType(), xmlBean.getValueSubType(), "com.alvoto.vcrypt.xml.valueSubType");
			dbBean.setValueSubType(xmlBean.getValueSubType());
		}
		
		//Portable attribute: validations
		if(!compareObjects(dbBean.getValidations(), xmlBean.getValidations())) {
			beanDiff.addDiff(dbBean.getValidations(), xmlBean.getValidations(), "com.alvoto.vcrypt.xml.validations");
			dbBean.setValidations(xmlBean.getValidations());
		}
		
		//Portable attribute: defaultValue
		if(!compareObjects(dbBean.getDefaultValue(), xmlBean.getDefaultValue())) {
			beanDiff.addDiff(dbBean.getDefaultValue(), xmlBean.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue");
			dbBean.setDefaultValue(xmlBean.getDefaultValue());
		}
		
		//Portable attribute: notes
		if(!compareObjects(dbBean.getNotes(), xmlBean.getNotes())) {
			beanDiff.addDiff(dbBean.getNotes(), xmlBean.getNotes(), "com.alvoto.vcrypt.xml.notes");
			// notes is the last portable field; timestamps and paramId are never copied by this
			// method.
			dbBean.setNotes(xmlBean.getNotes());
		}
		
		
		return beanDiff;
	}
	
	
	/**
	 * Rewrites the bean's numeric ids from global ids, in the order paramId, ruleId, conditionId,
	 * versionId. It returns false at the first reference whose global id is set but has no local
	 * match. Ids changed before that point stay changed, so a false result can leave the bean
	 * partly updated. It returns true once all three references pass.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		VRuleParam beanObj = (VRuleParam) obj;
		
		// Reused for each reference in turn, holding the global id currently being resolved.
		String refGlobalId = null;
		
		//master field: paramId
		Long paramId_fromxml = getObjectIdByGlobalId(VRuleParam.class, beanObj.getGlobalId());
		// No failure check applies to paramId, so an unknown own global id sets paramId to
		// whatever the lookup returns and never makes the method return false.
		if(!compareObjects(beanObj.getParamId(), paramId_fromxml)) { beanObj.setParamId(paramId_fromxml); }
		
		refGlobalId = beanObj.get_ruleId_globalId();
		
		Long ruleId_fromxml = getObjectIdByGlobalId(VRule.class, refGlobalId);
		
		// A null refGlobalId skips the failure case, and the else branch then sets ruleId to the
		// lookup result if it differs.
		if(refGlobalId != null && ruleId_fromxml == null) {
			if(logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass=VRule"+", referenceGlobalId="+refGlobalId);
			// Returning here leaves conditionId and versionId untouched, so they keep the numbers
			// read from the XML.
			return false;
		} else if(!compareObjects(beanObj.getRuleId(), ruleId_fromxml)) {
			beanObj.setRuleId(ruleId_fromxml);
		}
		refGlobalId = beanObj.get_conditionId_globalId();
		
		Long conditionId_fromxml = getObjectIdByGlobalId(VRuleCondition.class, refGlobalId);
		
		// Same rule as for ruleId: a set but unknown VRuleCondition global id fails the whole
		// call.
		if(refGlobalId != null && conditionId_fromxml == null) {
			if(logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass=VRuleCondition"+", referenceGlobalId="+refGlobalId);
			return false;
		} else if(!compareObjects(beanObj.getConditionId(), conditionId_fromxml)) {
			beanObj.setConditionId(conditionId_fromxml);
		}
		refGlobalId = beanObj.get_versionId_globalId();
		
		Long versionId_fromxml = getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
		
		// Same rule again for VRuleVersion; this is the last check before success.
		if(refGlobalId != null && versionId_fromxml == null) {
			if(logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass=VRuleVersion"+", referenceGlobalId="+refGlobalId);
			return false;
		} else if(!compareObjects(beanObj.getVersionId(), versionId_fromxml)) {
			beanObj.setVersionId(versionId_fromxml);
		}
		
		// Reached only when every set reference global id resolved to a local id.
		return true;
	}
	
	
	/**
	 * The returned name matches the paramStatus element, setter and diff label used above.
	 */
	public String getStatusField() { return "paramStatus"; }
	
	
	/**
	 * Returns paramName unchanged, the same field compared as a portable attribute.
	 */
	public Object getName(Object obj) throws Exception {
		VRuleParam beanObj = (VRuleParam) obj;
		return beanObj.getParamName();
	}
	
	/**
	 * Returns paramNameRBKey unchanged; like getName, it throws ClassCastException for anything
	 * but a VRuleParam.
	 */
	public Object getNameRBKey(Object obj) throws Exception {
		VRuleParam beanObj = (VRuleParam) obj;
		return beanObj.getParamNameRBKey();
	}
}
