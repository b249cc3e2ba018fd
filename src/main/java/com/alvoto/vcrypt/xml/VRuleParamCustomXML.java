/*
 * Converts VRuleParamCustom beans to and from XML, compares and merges them with database copies,
 * and resolves their two references, to VRuleParam and VRuleConditionMap, through global ids.
 * toXML writes each field together with the global id of each reference, and toObject rebuilds a
 * bean from a map of string values. updatePortableAttributes then copies XML values onto the
 * database bean and records every change, and updateAllReferenceIds turns stored global ids back
 * into local ids. A record has no global id of its own: getGlobalId and getObjectByGlobalId
 * identify it by the pair of referenced global ids.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRuleParamCustomXML extends AlvotoBaseBeanXML {
	static Logger logger = Logger.getLogger(VRuleParamCustomXML.class);
	
	/**
	 * If a non-null reference id has no global id, nothing is attached and the method returns
	 * after logging, so a bean whose reference cannot be resolved is left out of the document
	 * instead of being written half-linked.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception{
		VRuleParamCustom object = (VRuleParamCustom)beanObject;
		String objectTag = "VRuleParamCustom";
		
		// Both reference checks run before any element is created, so a rejected bean never leaves
		// an empty element under parentElement.
		String paramId_ref_globalId = getGlobalIdForObject(VRuleParam.class, object.getRuleParamId());
		if(object.getRuleParamId()!=null &&paramId_ref_globalId==null) {
			logger.error("Reference object not found for class=VRuleParamCustom, attribute=paramId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		String ruleConditionMapId_ref_globalId = getGlobalIdForObject(VRuleConditionMap.class, object.getRuleConditionMapId());
		if(object.getRuleConditionMapId()!=null && ruleConditionMapId_ref_globalId==null) {
			logger.error("Reference object not found for class=VRuleParamCustom, attribute=ruleConditionMapId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}

		
		
		// Every field below becomes a child of this element named after the field; toObject reads
		// them back by the same names.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		
		XMLUtil.attachChildNode(doc, objectElement, "customId", object.getCustomId());
		XMLUtil.attachChildNode(doc, objectElement, "paramName", object.getParamName());
		XMLUtil.attachChildNode(doc, objectElement, "paramNameRBKey", object.getParamNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "promptLabel", object.getPromptLabel());
		XMLUtil.attachChildNode(doc, objectElement, "promptLabelRBKey", object.getPromptLabelRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "ruleParamId", object.getRuleParamId());
		// The local id is written beside the global id of the same reference; on import the global
		// id is what getObjectIdByGlobalId resolves to a local id.
		XMLUtil.attachChildNode(doc, objectElement, "_ruleParamId_globalId", getGlobalIdForObject(VRuleParam.class, object.getRuleParamId()));
		XMLUtil.attachChildNode(doc, objectElement, "ruleConditionMapId", object.getRuleConditionMapId());
		XMLUtil.attachChildNode(doc, objectElement, "_ruleConditionMapId_globalId", getGlobalIdForObject(VRuleConditionMap.class, object.getRuleConditionMapId()));
		// Times are written as epoch milliseconds, or as an empty string when null; a Date 1500 ms
		// after the epoch becomes "1500", and toObject skips the empty string, so a null time is
		// read back as null.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null ? "" : ""+object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null ? "" : ""+object.getUpdateTime().getTime());
		
		XMLUtil.attachChildNode(doc, objectElement, "defaultValue", object.getDefaultValue());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
		
	}
	
	/**
	 * Keys are matched case-insensitively and values are trimmed; blank or null values are skipped
	 * and leave the field at its default. Non-numeric text in an id or time field makes new Long
	 * or Long.parseLong throw NumberFormatException, which propagates, and a non-String value
	 * fails the cast.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception{
		VRuleParamCustom object = new VRuleParamCustom();
		
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			
			if(value==null || value.trim().length()==0) continue;
			value = value.trim();
			
			if(key.equalsIgnoreCase("customId")) {
				// For example, " 42 " is trimmed to "42" and stored as 42L.
				object.setCustomId(new Long(value));
			}else if(key.equalsIgnoreCase("paramName")) {
				object.setParamName(value);
			}else if(key.equalsIgnoreCase("paramNameRBKey")) {
				object.setParamNameRBKey(value);
			}else if(key.equalsIgnoreCase("promptLabel")) {
				object.setPromptLabel(value);
			}else if(key.equalsIgnoreCase("promptLabelRBKey")) {
				object.setPromptLabelRBKey(value);
			}else if(key.equalsIgnoreCase("description")) {
				object.setDescription(value);
			}else if(key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
			}else if(key.equalsIgnoreCase("ruleParamId")) {
				object.setRuleParamId(new Long(value));
			}else if(key.equalsIgnoreCase("_ruleParamId_globalId")) { 
				// The global id is kept as text; the local ids read above may come from another
				// database and are replaced once updateAllReferenceIds or updatePortableAttributes
				// resolves these global ids.
				object.set_ruleParamId_globalId(value);
			}else if(key.equalsIgnoreCase("ruleConditionMapId")) {
				object.setRuleConditionMapId(new Long(value));
			}else if(key.equalsIgnoreCase("_ruleConditionMapId_globalId")) {
				object.set_ruleConditionMapId_globalId(value);
			}else if(key.equalsIgnoreCase("createTime")) {
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));

			}else if(key.equalsIgnoreCase("defaultValue")) {
				object.setDefaultValue(value);
			}else if(key.equalsIgnoreCase("notes")) {
				object.setNotes(value);

			}else {
				// An unrecognised key is only logged; the loop goes on, so one extra element does
				// not stop the bean being built.
				logger.error("Unknown element "+key+" for class VRuleParamCustom");
			}
		}//eof while
		return object;
	}
	
	

	/**
	 * Compare portable attributes 
	 *
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
		// Only the eight text fields are compared; ids, references and times are ignored. Each
		// diff records the database value first and the XML value second.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParamCustom");	
				VRuleParamCustom obj1 = (VRuleParamCustom) dbObj;
		VRuleParamCustom obj2 = (VRuleParamCustom) xmlObj;
		
		if( !compareObjects(obj1.getParamName(), obj2.getParamName())) {
			beanDiff.addDiff(obj1.getParamName(), obj2.getParamName(), "com.alvoto.vcrypt.xml.paramName");
		}
		if( !compareObjects(obj1.getParamNameRBKey(), obj2.getParamNameRBKey())) {
			beanDiff.addDiff(obj1.getParamNameRBKey(), obj2.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey");
		}
		if( !compareObjects(obj1.getPromptLabel(), obj2.getPromptLabel())) {
			beanDiff.addDiff(obj1.getPromptLabel(), obj2.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel");
		}
		if( !compareObjects(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey())) {
			beanDiff.addDiff(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey");
		}
		if( !compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if( !compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		if( !compareObjects(obj1.getDefaultValue(), obj2.getDefaultValue())) {
			beanDiff.addDiff(obj1.getDefaultValue(), obj2.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue");
		}
		if( !compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;
	}
	
	/**
	 * Update the fields from the xml object and record the differences.
	 *
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		// References are handled before the text fields. For each reference, the database bean
		// takes the XML global id, the id is resolved locally, and a change is recorded and
		// applied only when the resolved id differs.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleParamCustom");	
		
		///objects
		VRuleParamCustom obj1 = (VRuleParamCustom) dbObj;
		VRuleParamCustom obj2 = (VRuleParamCustom) xmlObj;
		
		////////////////////////////////////////
		/// checking each field
		////////////////////////////////////////
		
		///first handle all fields of reference objects (globalIds)
		
		obj1.set_ruleParamId_globalId(obj2.get_ruleParamId_globalId()); //set the source global id first
		// The XML bean's local id may belong to another database, so the id stored on obj1 comes
		// from this global-id lookup and not from obj2.getRuleParamId().
		Long paramId_fromxml = getObjectIdByGlobalId(VRuleParam.class, obj2.get_ruleParamId_globalId());
		if( !compareObjects(obj1.getRuleParamId(), paramId_fromxml) ) {
			// The diff shows the XML bean's own id as the new value, while obj1 receives the
			// locally resolved id.
			beanDiff.addDiff(obj1.getRuleParamId(), obj2.getRuleParamId(), "com.alvoto.vcrypt.xml.ruleParamId");
			obj1.setRuleParamId(paramId_fromxml);
		}
		
		
		obj1.set_ruleConditionMapId_globalId(obj2.get_ruleConditionMapId_globalId()); //set the source global id first
		Long ruleConditionMapId_fromxml = getObjectIdByGlobalId(VRuleConditionMap.class, obj2.get_ruleConditionMapId_globalId());
		if( !compareObjects(obj1.getRuleConditionMapId(), ruleConditionMapId_fromxml) ) {
			beanDiff.addDiff(obj1.getRuleConditionMapId(), obj2.getRuleConditionMapId(), "com.alvoto.vcrypt.xml.ruleConditionMapId");
			obj1.setRuleConditionMapId(ruleConditionMapId_fromxml);
		}

		
		//compare next fields of this object (non-pointer fields)
		if( !compareObjects(obj1.getParamName(), obj2.getParamName())) {
			// Text fields are copied whenever they differ, including to null when the XML bean
			// lacks the value, because toObject skipped it as blank.
			beanDiff.addDiff(obj1.getParamName(), obj2.getParamName(), "com.alvoto.vcrypt.xml.paramName");
			obj1.setParamName(obj2.getParamName());
		}
		if( !compareObjects(obj1.getParamNameRBKey(), obj2.getParamNameRBKey())) {
			beanDiff.addDiff(obj1.getParamNameRBKey(), obj2.getParamNameRBKey(), "com.alvoto.vcrypt.xml.paramNameRBKey");
			obj1.setParamNameRBKey(obj2.getParamNameRBKey());
		}
		if( !compareObjects(obj1.getPromptLabel(), obj2.getPromptLabel())) {
			beanDiff.addDiff(obj1.getPromptLabel(), obj2.getPromptLabel(), "com.alvoto.vcrypt.xml.promptLabel");
			obj1.setPromptLabel(obj2.getPromptLabel());
		}
		if( !compareObjects(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey())) {
			beanDiff.addDiff(obj1.getPromptLabelRBKey(), obj2.getPromptLabelRBKey(), "com.alvoto.vcrypt.xml.promptLabelRBKey");
			obj1.setPromptLabelRBKey(obj2.getPromptLabelRBKey());
		}
		if( !compareObjects(obj1.getDescription(), obj2.getDescription())) {
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if( !compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())) {
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if( !compareObjects(obj1.getDefaultValue(), obj2.getDefaultValue())) {
			beanDiff.addDiff(obj1.getDefaultValue(), obj2.getDefaultValue(), "com.alvoto.vcrypt.xml.defaultValue");
			obj1.setDefaultValue(obj2.getDefaultValue());
		}
		if( !compareObjects(obj1.getNotes(), obj2.getNotes())) {
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		

		return beanDiff;
	}
	/**
	 * 
	 * @param obj object with referencing ids set according to xml
	 * @return boolean => true if all references found, false otherwise
	 * contract => if object is modified, its up to outside world to persist it
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception {
		// The param reference is checked first. If a non-null global id does not resolve, the
		// method returns false at once, so a failure there leaves the condition map id unchanged.
		// Ids are written only when they differ from the resolved value.
		VRuleParamCustom beanObj = (VRuleParamCustom) obj;
		
		String refGlobalId = null;
		refGlobalId = beanObj.get_ruleParamId_globalId();
		Long paramId_fromxml = getObjectIdByGlobalId(VRuleParam.class, refGlobalId);
		if(refGlobalId!=null && paramId_fromxml==null) {
			if(logger.isDebugEnabled()) 
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VRuleParam" + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if(!compareObjects(beanObj.getRuleParamId(), paramId_fromxml)) {
			beanObj.setRuleParamId(paramId_fromxml);
		}
		
		refGlobalId = beanObj.get_ruleConditionMapId_globalId();
		Long ruleConditionMapId_fromxml = getObjectIdByGlobalId(VRuleConditionMap.class, refGlobalId);
		if(refGlobalId!=null && ruleConditionMapId_fromxml==null) {
			if(logger.isDebugEnabled()) 
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VRuleConditionMap" + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if(!compareObjects(beanObj.getRuleConditionMapId(), ruleConditionMapId_fromxml)) {
			beanObj.setRuleConditionMapId(ruleConditionMapId_fromxml);
		}
		return true;
	}
	/**
	 * Reports false, so callers treat this bean as having no status.
	 */
	public boolean isHavingStatus() {
		return false;
	}

	public Object getGlobalId(Object obj) throws Exception {
		VRuleParamCustom ruleParamCustom = (VRuleParamCustom) obj;
		// Builds a composite key of the condition map global id, "#", then the param global id;
		// for example "m1" and "p7" give "m1#p7", and a missing id appears as the text "null".
		return ruleParamCustom.get_ruleConditionMapId_globalId() + "#" + ruleParamCustom.get_ruleParamId_globalId();
	}
	
	public Object getObjectByGlobalId(Object obj) throws Exception {
		VRuleParamCustom object = (VRuleParamCustom) obj;
		VRuleDataAccess ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
		
		// Both references are looked up by global id, and the row matching that pair of local ids
		// is returned. If either lookup yields null, the getParamId or getMapId call throws
		// NullPointerException.
		VRuleConditionMap ruleConditionMap = ruleDataAccess.getVRuleConditionMapByGlobalId(object.get_ruleConditionMapId_globalId());
		VRuleParam ruleParam = ruleDataAccess.getVRuleParamByGlobalId(object.get_ruleParamId_globalId());
		
		VRuleParamCustom ruleParamCustom = ruleDataAccess.getVRuleParamCustomByParamIdAndRuleConditionMapId(ruleParam.getParamId(), ruleConditionMap.getMapId());
		return ruleParamCustom;
	}
	
	@Override
	public Object getName(Object obj) throws Exception {
		VRuleParamCustom beanObj = (VRuleParamCustom)obj;
		// The param name serves as this bean's name.
		return beanObj.getParamName();
	}
	
	public Object getNameRBKey (Object obj) throws Exception
	{
		VRuleParamCustom beanObj = (VRuleParamCustom)obj;
		// Returns the paramNameRBKey value as the counterpart of the name returned by getName.
		return beanObj.getParamNameRBKey();
	}
}
